package app.startup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept by the checks, over the app's private SharedPreferences.
 */
public class KeyStoreEntries {
    /** The file that holds the entries. */
    static final String FILE = "guard_entries";

    public SharedPreferences prefs;
    /** The Context the entries were opened with. */
    public final Context context;

    public KeyStoreEntries(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored value, or null. */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
