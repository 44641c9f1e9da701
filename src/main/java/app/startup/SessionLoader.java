package app.startup;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.cache.Counter;
import app.receiver.ConfigSettings;
import config.LoadedConfig;

/**
 * Holds the app's settings and, once it is loaded, the configuration that the checks compare against.
 */
public class SessionLoader {
    /** Hands out the SessionLoader of a Context. */
    public static class Lock {
        public synchronized SessionLoader obtain(Context context) {
            SessionLoader fallback = sFallbackInstance;
            SessionLoader loader = new SessionLoader(fallback == null ? null : fallback.settings);
            loader.context = context.getApplicationContext();
            return loader;
        }
    }

    public static final Object secondaryLock = new Object();
    public static final Lock primaryLock = new Lock();
    public static SessionLoader sFallbackInstance;

    public final ConfigSettings settings;
    public Context context;
    public LoadedConfig result;
    public final CallbackHolder readyLatch = new CallbackHolder();
    /** Delivers the session's reports in order. */
    public final Counter executor = new Counter(0x16, null);

    public SessionLoader(ConfigSettings settings) {
        this.settings = settings;
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decodeBytes(byte[] data, byte[] key) {
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }

    /** The device's primary identifier (its ANDROID_ID), or null without a Context. */
    public String getPrimary() {
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device's secondary identifier: its build id. */
    public String getSecondary() {
        return Build.ID;
    }
}
