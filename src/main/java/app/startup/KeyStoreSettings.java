package app.startup;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Singleton that reads integer values from a {@link KeyStoreEntries} store.
 */
public final class KeyStoreSettings {
    public static volatile KeyStoreSettings instance;
    public final KeyStoreEntries store;

    // Strings are decoded once at class load; the results are not kept.
    static {
        byte[] encoded = {};
        mix(encoded, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        new String(encoded, charset).intern();
        byte[] encoded1 = {};
        mix(encoded1, new byte[]{});
        new String(encoded1, charset).intern();
        byte[] encoded2 = {};
        mix(encoded2, new byte[]{});
        new String(encoded2, charset).intern();
        byte[] encoded3 = {};
        mix(encoded3, new byte[]{});
        new String(encoded3, charset).intern();
    }

    public KeyStoreSettings(final KeyStoreEntries keyStoreEntries) {
        super();
        this.store = keyStoreEntries;
    }
    
    public static KeyStoreSettings getInstance(final KeyStoreEntries keyStoreEntries) {
        if (KeyStoreSettings.instance == null) {
            synchronized (KeyStoreSettings.class) {
                if (KeyStoreSettings.instance == null) {
                    KeyStoreSettings.instance = new KeyStoreSettings(keyStoreEntries);
                }
            }
        }
        return KeyStoreSettings.instance;
    }

    /**
     * Decodes {@code enc} in place by XOR with {@code key}, byte by byte.
     */
    public static void mix(byte[] enc, byte[] key) {
        for (int i = 0; i < enc.length; i++) {
            enc[i] = (byte) (enc[i] ^ key[i]);
        }
    }
    
    public final int readCount() {
        byte[] encoded = {};
        mix(encoded, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        final String value = this.store.get(new String(encoded, charset).intern());
        return (value != null) ? Integer.parseInt(value) : 0;
    }
    
    public final int readLimit() {
        byte[] encoded = {};
        mix(encoded, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        final String value = this.store.get(new String(encoded, charset).intern());
        return (value != null) ? Integer.parseInt(value) : 0;
    }
}
