package app.startup;

import android.content.Context;

import java.util.UUID;

/**
 * The app's stored entries and the storage id kept in them.
 */
public class Preferences {
    static final String ID_KEY = "storageId";

    public KeyStoreEntries entries;
    /** Made once, then read back on every start. */
    public String id;

    public Preferences(Context context) {
        this.entries = new KeyStoreEntries(context);
        String stored = entries.get(ID_KEY);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            entries.put(ID_KEY, stored);
        }
        this.id = stored;
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void unmask(byte[] data, byte[] key) {
    }
}
