package app.startup;

import android.content.Context;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Persistent install ID store.
 */
public final class InstallIdStore extends KeyStoreEntries {
    public final String installId;
    public final Preferences storage;

    // Strings are decoded once at class load; the results are not kept.
    static {
        byte[] encoded = {};
        mix(encoded, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        new String(encoded, charset).intern();
        byte[] encoded1 = {};
        mix(encoded1, new byte[]{});
        new String(encoded1, charset).intern();
    }
    
    public InstallIdStore(final Context ctx) {
        super(ctx);
        byte[] encoded = {};
        mix(encoded, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        final String stored = this.get(new String(encoded, charset).intern());
        if (stored == null) {
            this.installId = UUID.randomUUID().toString();
            byte[] encodedKey = {};
            mix(encodedKey, new byte[]{});
            this.put(new String(encodedKey, charset).intern(), this.installId);
        }
        else {
            this.installId = stored;
        }
        this.storage = new Preferences(ctx);
    }

    /**
     * Decodes {@code enc} in place with {@code key}.
     */
    public static void mix(final byte[] enc, final byte[] key) {
        // Whole 4-byte little-endian words: XOR with the key word plus a fixed offset
        int wordsEnd = enc.length - enc.length % 4;
        for (int offset = 0; offset < wordsEnd; offset += 4) {
            int keyWord = ((key[offset + 3] & 0xFF) << 24) | ((key[offset + 2] & 0xFF) << 16)
                    | ((key[offset + 1] & 0xFF) << 8) | (key[offset] & 0xFF);
            int encWord = ((enc[offset + 3] & 0xFF) << 24) | ((enc[offset + 2] & 0xFF) << 16)
                    | ((enc[offset + 1] & 0xFF) << 8) | (enc[offset] & 0xFF);
            int value = (keyWord + 418000873) ^ encWord;
            enc[offset] = (byte) value;
            enc[offset + 1] = (byte) (value >>> 8);
            enc[offset + 2] = (byte) (value >>> 16);
            enc[offset + 3] = (byte) (value >>> 24);
        }

        // Remaining trailing bytes: plain XOR with the key
        for (int i = wordsEnd; i < enc.length; i++) {
            enc[i] = (byte) (enc[i] ^ key[i]);
        }
    }
    
}
