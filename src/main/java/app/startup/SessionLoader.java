package app.startup;

import android.content.*;
import android.content.pm.*;
import android.location.*;
import android.net.wifi.*;
import java.io.*;
import java.nio.*;
import java.nio.charset.*;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.*;
import java.util.*;
import java.util.concurrent.*;
import org.json.*;

public class SessionLoader {
    /** type of 'primaryLock' is not named anywhere in the sources */
    public static class LockT {
        public SessionLoader obtain(Context context) { return null; }
    }
    public static Object secondaryLock;
    public static LockT primaryLock;
    public static SessionLoader sFallbackInstance;
    public config.LoadedConfig result;
    public Object readyLatch;   // cast to CountDownLatch (DispatchFunction) and to CallbackHolder (StartupInitializer)
    public Object executor;     // cast to app.cache.Counter
    public SessionLoader(app.receiver.ConfigSettings settings) { }
    public static void decodeBytes(byte[] data, byte[] key) { }
    public static void decode(byte[] data, byte[] key) { }
    public String getPrimary() { return null; }
    public String getSecondary() { return null; }
}
