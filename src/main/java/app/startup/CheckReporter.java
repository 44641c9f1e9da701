package app.startup;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the verdict flags that the checks report, and the app's stored values: its install id store (which
 * also holds the key type the stored values are kept with) and its options.
 */
public class CheckReporter {
    /** Where the stored values record their key type: the name of a {@link KeyType}. */
    public static final String KEY_TYPE = "keyType";

    /** The verdict flags reported so far (read by the engine's report). */
    public final Map<CheckFlag, Boolean> flags = new EnumMap<>(CheckFlag.class);
    public InstallIdStore idStore;
    public CheckOptions options;

    /** The mode (26 for the app's reporter, 0 for the storage check's) changes nothing here. */
    public CheckReporter(Context context, int mode) {
        this.idStore = new InstallIdStore(context);
        this.options = new CheckOptions();
    }

    public void report(CheckFlag flag, boolean value) {
        flags.put(flag, value);
    }

    /** The key type the stored values record; values that record none are plain, under the primary key. */
    public KeyType readKeyType() {
        String stored = idStore.get(KEY_TYPE);
        return stored == null ? KeyType.PLAIN_PRIMARY : KeyType.valueOf(stored);
    }
}
