package app.startup;

import android.content.Context;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * The device-binding check's stored values: the primary value, the device properties and the saved public key.
 */
public class PrefsAccess {
    /** Entry of the public key of the device-binding key pair (X.509, Base64). */
    static final String PUBLIC_KEY = "publicKey";

    public KeyStoreEntries entries;

    public PrefsAccess(Context context) {
        this.entries = new KeyStoreEntries(context);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }

    /** The public key saved when the key pair was made, or null when none was saved or it cannot be read. */
    public PublicKey loadPublicKey() {
        String encoded = entries.get(PUBLIC_KEY);
        if (encoded == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
            return KeyFactory.getInstance(KeyStoreSession.KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(bytes));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
