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

public class KeyStoreSession extends AbstractCheck {
    public KeyStoreSession(app.usage.ContextHolder holder, Context context) { super(holder); }
    public SessionLoader loader;
    public PrefsAccess prefs;
    public static void decode(byte[] data, byte[] key) { }
    public void store(String tag, String message) { }
    public void generateKey(KeyStore keyStore) { }
    public static boolean verifyKeyPair(PublicKey publicKey, KeyStore.PrivateKeyEntry entry, String challenge) { return false; }
}
