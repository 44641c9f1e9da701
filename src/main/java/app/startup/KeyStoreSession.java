package app.startup;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;

/**
 * State of the device-binding check (KeyEventTask kind 0): a key pair kept in the Android KeyStore whose public
 * half is saved in the app's entries, the stored primary value and the device's build properties.
 */
public class KeyStoreSession extends AbstractCheck {
    static final String KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_EC;
    static final String SIGNATURE_ALGORITHM = "SHA256withECDSA";

    public SessionLoader loader;
    public PrefsAccess prefs;

    public KeyStoreSession(app.usage.ContextHolder holder, Context context) {
        super(holder);
        this.loader = SessionLoader.primaryLock.obtain(context);
        this.prefs = new PrefsAccess(context);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }

    /** Makes the signing key pair in the given KeyStore and saves its public key. */
    public void generateKey(KeyStore keyStore) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM, keyStore.getProvider());
        generator.initialize(new KeyGenParameterSpec.Builder(alias(), KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .build());
        KeyPair pair = generator.generateKeyPair();
        prefs.entries.put(PrefsAccess.PUBLIC_KEY, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    /** Whether the challenge signed with the private key verifies with the saved public key. */
    public static boolean verifyKeyPair(PublicKey publicKey, KeyStore.PrivateKeyEntry entry, String challenge)
            throws GeneralSecurityException {
        byte[] data = challenge.getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance(SIGNATURE_ALGORITHM);
        signer.initSign(entry.getPrivateKey());
        signer.update(data);
        byte[] signature = signer.sign();
        Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
        verifier.initVerify(publicKey);
        verifier.update(data);
        return verifier.verify(signature);
    }

    /** The key's alias: the hidden name that the check looks the key up by. */
    private static String alias() {
        byte[] aliasBytes = {};
        decode(aliasBytes, new byte[]{});
        return new String(aliasBytes, StandardCharsets.UTF_8).intern();
    }
}
