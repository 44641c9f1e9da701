package app.startup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

/**
 * State of ContextTask kind 7: the app's signing certificates and package name against its settings.
 */
public class SignatureCheckState extends CheckState {
    /** The native answers that stand for a hook, an error and no certificate. */
    public byte[] hookMarker = HOOK_MARKER;
    public byte[] errorMarker = ERROR_MARKER;
    public byte[] emptyMarker = EMPTY_MARKER;

    public SignatureCheckState(app.usage.ContextHolder context) {
        super(context);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }

    /** The SHA-256 digest of the signing certificate, in Base64. */
    public static String signatureHash(Signature signature) throws SignatureHashException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new SignatureHashException(e.getMessage(), e);
        }
    }

    public static X509Certificate signatureCertificate(Signature signature) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
    }

    /** Records the certificate (Base64 of its DER encoding). */
    public void recordCertificate(String name, X509Certificate certificate) {
        record(name, JsonAttribute.encodeCertificate(certificate));
    }

    public void reportError(String name, String message) {
        reportFailure(name, message);
    }

    /**
     * SDK 28 and later: whether the signers are not trusted. With several signers each must be trusted, with one
     * a trusted certificate anywhere in its signing history is enough.
     */
    public boolean checkSigningInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
        SigningInfo signing = info.signingInfo;
        if (signing == null) {
            return false;
        }
        if (signing.hasMultipleSigners()) {
            return untrusted(signing.getApkContentsSigners(), true);
        }
        return untrusted(signing.getSigningCertificateHistory(), false);
    }

    /** Before SDK 28: whether any signer is not trusted. */
    public boolean checkSignatures(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return untrusted(info.signatures, true);
    }

    /**
     * Whether the signatures are untrusted: when all are needed, one not in the settings' hashes is enough,
     * else none of them in the hashes. Untrusted signers are recorded; none at all is a failure.
     */
    private boolean untrusted(Signature[] signatures, boolean all) {
        if (signatures == null || signatures.length == 0) {
            reportFailure("signers", "none");
            return true;
        }
        List<String> trusted = Arrays.asList(loader.certificateHashes);
        try {
            boolean anyTrusted = false;
            boolean allTrusted = true;
            for (Signature signature : signatures) {
                boolean known = trusted.contains(signatureHash(signature));
                anyTrusted |= known;
                allTrusted &= known;
            }
            if (all ? allTrusted : anyTrusted) {
                return false;
            }
            for (Signature signature : signatures) {
                record("signerHash", signatureHash(signature));
                recordCertificate("signerCertificate", signatureCertificate(signature));
            }
        } catch (SignatureHashException | CertificateException e) {
            reportFailure("signers", String.valueOf(e.getMessage()));
        }
        return true;
    }
}
