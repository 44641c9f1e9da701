/*
 * Checks whether the running app's package is signed by a certificate from a configured trusted
 * set and reports the outcome. verify picks a check by API level: from API 28 it reads
 * SigningInfo, otherwise the legacy signatures array. Each check hashes every signature with a
 * message digest, Base64-encodes it and compares it against trustedSigners.trustedHashes. On a
 * mismatch, recordSignatures logs the hashes and the parsed X.509 certificates. The result is
 * stored, errors are logged, and a failure is reported through resultSink with the current session
 * id. String constants come from two helpers that transform byte arrays in place and then intern
 * the decoded text.
 */
package app.startup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import app.usage.ContextHolder;
import app.math.MixOps;
import app.receiver.SecureRandomHolder;
import app.session.SessionInfo;
import app.support.BitMixer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * Extends ArrayOps and overrides verify; all four public fields are set once in the constructor
 * and are final.
 */
public final class SignatureVerifier extends ArrayOps {
    public final SessionLoader config;
    /**
     * Supplies the session whose id accompanies a failure report in verify, and receives that
     * report.
     */
    public final NetworkState resultSink;
    public final CheckReporter logger;
    /**
     * Its trustedHashes entries are matched by exact String.equals against Base64 digests without
     * line breaks, so they must use the same encoding.
     */
    public final CheckConfig trustedSigners;

    static {
        // Both calls run once when the class is initialised, and their return values are
        // discarded.
        SignatureVerifier.decodeSecretAndIntern(new byte[]{}, new byte[]{});
        SignatureVerifier.decodeSecretAndIntern(new byte[]{}, new byte[]{});
    }

    /**
     * The context holder goes only to the superclass; the remaining collaborators are stored as
     * fields.
     */
    public SignatureVerifier(ContextHolder contextHolder, CheckReporter logger, NetworkState resultSink, CheckConfig trustedSigners, SessionLoader config) {
        super(contextHolder);
        this.logger = logger;
        this.resultSink = resultSink;
        this.trustedSigners = trustedSigners;
        this.config = config;
    }

    /**
     * Used from API 28. Returns true when the package info or its signingInfo is missing, when
     * every current signer is trusted, or when any certificate in the signing history is trusted.
     * Empty signer arrays, untrusted signers and hashing failures return false.
     * NameNotFoundException from the package manager propagates to the caller.
     */
    public final boolean checkSigningInfo(Context context) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // A null package manager or package name leaves pi null, and the method then falls through
        // to the final return true.
        PackageInfo pi = pm != null && packageName != null ? pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES) : null;
        try {
            if (pi != null && pi.signingInfo != null) {
                // With several signers, every current signer must be trusted. The single-signer
                // branch below accepts a single trusted entry from the rotation history.
                if (pi.signingInfo.hasMultipleSigners()) {
                    Signature[] sigs = pi.signingInfo.getApkContentsSigners();
                    if (sigs != null && sigs.length != 0) {
                        ArrayList<String> signersHashes = SignatureVerifier.hashSignatures(sigs);
                        if (!this.allSignersTrusted(signersHashes)) {
                            // Logs the hashes and certificates under a branch-specific tag before
                            // rejecting.
                            this.recordSignatures(SignatureVerifier.decodeBytesAndIntern(new byte[]{-110}, new byte[]{}), sigs, signersHashes);
                            return false;
                        }
                    } else {
                        // An empty signer list fails explicitly here. Passed to allSignersTrusted,
                        // it would count as trusted, because that loop would never run.
                        this.reportFailure(SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}), SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}));
                        return false;
                    }
                } else {
                    // The signing certificate history can include earlier certificates from key
                    // rotation as well as the current one.
                    Signature[] sigs = pi.signingInfo.getSigningCertificateHistory();
                    if (sigs != null && sigs.length != 0) {
                        ArrayList<String> signersHashes = SignatureVerifier.hashSignatures(sigs);
                        // One trusted certificate anywhere in the signing history is enough.
                        for (String hash : signersHashes)
                            for (String trusted : this.trustedSigners.trustedHashes) {
                                if (hash.equals(trusted)) {
                                    return true;
                                }
                            }

                        // Reached only after every hash has been compared with every trusted entry
                        // and none matched.
                        this.recordSignatures(SignatureVerifier.decodeBytesAndIntern(new byte[]{-1}, new byte[]{}), sigs, signersHashes);
                        return false;
                    }
                    this.reportFailure(SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}), SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}));
                    return false;
                }
            }
            // Reached when pi or signingInfo is null, or when the multiple-signer branch found
            // every signer trusted.
            return true;
        } catch (UsageException e) {
            // A null exception message is replaced by a fixed decoded string, so reportFailure
            // receives a non-null detail.
            this.reportFailure(SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}), e.getMessage() == null ? SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}) : e.getMessage());
            return false;
        }
    }

    /**
     * Fallback for devices below API 28. Returns true when pi is null or when every entry in the
     * signatures array is trusted. It fails on an empty array, on an untrusted signature, or when
     * hashing fails.
     */
    public final boolean checkLegacySignatures(Context context) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm != null && packageName != null ? pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES) : null;
        if (pi != null) {
            try {
                Signature[] sigs = pi.signatures;
                if (sigs == null || sigs.length == 0) {
                    this.reportFailure(SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}), SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}));
                    return false;
                }
                ArrayList<String> signersHashes = SignatureVerifier.hashSignatures(sigs);
                if (!this.allSignersTrusted(signersHashes)) {
                    // An empty type tag means the log labels built in recordSignatures get no
                    // suffix for this path.
                    this.recordSignatures("", sigs, signersHashes);
                    return false;
                }
            } catch (UsageException e) {
                this.reportFailure(SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}), e.getMessage() == null ? SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}) : e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false at the first hash that matches no trusted entry, and true otherwise. The
     * labelled continue moves on to the next hash as soon as a match is found. For example, hashes
     * [A, B] with trusted [A]: A matches, B finds nothing, so the result is false. An empty list
     * returns true.
     */
    public final boolean allSignersTrusted(ArrayList<String> signersHashes) {
        block0:
        for (String hash : signersHashes) {
            for (String trusted : this.trustedSigners.trustedHashes) {
                if (hash.equals(trusted)) continue block0;
            }
            return false;
        }
        return true;
    }

    /**
     * Digests the signature's raw bytes, Base64-encodes them without line wrapping and returns the
     * text. A missing digest algorithm is wrapped in UsageException, so callers handle a single
     * checked type.
     */
    public static String hashSignature(Signature signature) throws UsageException {
        byte[] signatureBytes = signature.toByteArray();
        byte[] allHashes;
        try {
            MessageDigest digest = MessageDigest.getInstance(SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}));
            allHashes = digest.digest(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new UsageException(SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}), e);
        }
        // NO_WRAP keeps the result free of newline characters, which is required for the exact
        // equality comparison against the trusted hashes.
        String encoded = Base64.encodeToString(allHashes, Base64.NO_WRAP);
        // Overwrite the digest once it has been encoded.
        if (allHashes != null) {
            SecureRandomHolder.random.nextBytes(allHashes);
        }
        return encoded;
    }

    /**
     * Keeps the input order, one hash per signature. The first hashing failure aborts the whole
     * list with UsageException.
     */
    public static ArrayList<String> hashSignatures(Signature[] signatures) throws UsageException {
        ArrayList<String> hashes = new ArrayList<>();
        for (Signature sig : signatures) {
            hashes.add(SignatureVerifier.hashSignature(sig));
        }
        return hashes;
    }

    /**
     * Diagnostics only; it never throws. The hashes are logged first, and each signature is then
     * parsed into a certificate. If parsing fails partway, the hash log has already been written
     * but the certificate log is skipped, and the exception is passed to reportFailure instead.
     */
    public final void recordSignatures(String type, Signature[] signatures, ArrayList<String> hashes) {
        try {
            this.logSigners(SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}) + type, hashes);
            ArrayList<X509Certificate> certs = new ArrayList<>();
            for (Signature sig : signatures) {
                certs.add(SignatureVerifier.toCertificate(sig));
            }
            this.logCertificates(SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}) + type, certs);
        } catch (Exception e) {
            this.reportFailure(SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}), e.getMessage() == null ? SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}) : e.getMessage());
        }
    }

    /**
     * Treats the signature bytes as an encoded certificate. generateCertificate throws
     * CertificateException on malformed input, and the result is cast to X509Certificate.
     */
    public static X509Certificate toCertificate(Signature signature) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance(SignatureVerifier.decodeBytesAndIntern(new byte[]{}, new byte[]{}));
        InputStream is = new ByteArrayInputStream(signature.toByteArray());
        return (X509Certificate) factory.generateCertificate(is);
    }

    /**
     * Runs the check through the inherited runCheck and stores the CheckResult under a decoded
     * key. When the result carries an error, a message is logged. When it did not pass, the
     * current session id is read at report time and sent to resultSink along with a decoded label.
     */
    @Override
    public final void verify(Context context) {
        CheckResult modern = runCheck(() -> {
            // SigningInfo, with its signer history, is only available from Android P (API 28), so
            // older releases use the deprecated signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return this.checkSigningInfo(context);
            }
            return this.checkLegacySignatures(context);
        });
        SessionInfo session = this.resultSink.session;
        session.currentId();
        this.storeResult(SignatureVerifier.decodeSecretAndIntern(new byte[]{}, new byte[]{}), modern);
        if (modern.hasError()) {
            String message = SignatureVerifier.decodeSecretAndIntern(new byte[]{}, new byte[]{});
            session.currentId();
            this.logMessage(message);
        }
        if (!modern.passed) {
            Integer sessionId = session.currentId();
            this.resultSink.report(sessionId, SignatureVerifier.decodeSecretAndIntern(new byte[]{}, new byte[]{}));
        }
    }

    // XORs input with keys in place, driven by an opaque state machine.
    public static void decodeBytes(byte[] input, byte[] keys) {
        // Each loop pass computes a dispatch value from state, which is a fixed function of it, so
        // every state constant assigned below selects one case. The method returns only through
        // case 399486784.
        byte[] key = null;
        int index = 0;
        int next = 0;
        int state = -1850458006;
        byte[] data = null;
        while (true) {
            int high = state >>> 8;
            int flag = 1;
            int mixed = high - 1 - (~((0x1000000 & state) * (state | 0x1000000) + (0xfeffffff & state) * (~state & 0x1000000)) | high);
            int folded = -1700147435 - (mixed & 2 | 2028104049 - mixed);
            // State is reset before dispatch, so a case that does not assign state falls back to
            // this value on the next pass.
            state = -1396193641;
            switch (0xaebb822b ^ ~folded + (folded | 1) * 2) {
                case -1940167324: {
                    byte current = key[index];
                    int negated = (byte) 0 - (byte) current;
                    // Uses the identity (x & ~y) - (~x & y) = x - y. With y = -x this stores 2x
                    // truncated to a byte, for example 3 becomes 6 and 100 becomes -56.
                    key[index] = (byte) ((byte) (current & ~negated) - (byte) (~current & negated));
                    state = 614229416;
                    continue;
                }
                case -360299937: {
                    double value = (byte) key[next];
                    if ((value < Double.NaN ? -1 : value == Double.NaN ? 0 : 1) <= -1) {
                        flag = 0;
                    }
                    if (flag == 0) {
                        state = 427928065;
                    }
                    if (flag != 0) {
                        state = 614229416;
                    }
                    index = next;
                    continue;
                }
                case 399486784:
                    return;
                case 585276366:
                    // Stores the arrays in the loop variables and starts from position zero. An
                    // empty input takes a different state from a non-empty one.
                    if (input.length <= 0) {
                        state = -1396193641;
                    } else {
                        state = 1985663266;
                    }
                    data = input;
                    key = keys;
                    next = 0;
                    continue;
                case 1733787683: {
                    byte plain = data[index];
                    byte mask = key[index];
                    // The expression a + b - 2(a & b) equals a XOR b, so each data byte is XORed
                    // in place with the key byte at the same index. The key must therefore be at
                    // least as long as the data that is processed.
                    data[index] = (byte) ((byte) ((byte) mask + (byte) plain) - (byte) ((byte) 2 * (byte) (mask & plain)));
                    // The expression (i ^ 1) + (i & 1) * 2 equals i + 1. For example, i = 3 gives
                    // 2 + 2 = 4.
                    next = (index ^ 1) + (index & 1) * 2;
                    long position = next;
                    long limit = data.length;
                    // The comparison yields -1 only when next is below data.length, and its sign
                    // bit keeps the loop in this case until every byte is processed.
                    if (((position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1) != 0) {
                        state = 1985663266;
                        continue;
                    }
                    break;
                }
                default:
                    break;
            }
            state = -1396193641;
        }
    }

    /**
     * Mutates the caller's array, then decodes the bytes as UTF-8 and interns the result, so equal
     * decoded strings share one instance.
     */
    private static String decodeBytesAndIntern(byte[] input, byte[] keys) {
        decodeBytes(input, keys);
        return new String(input, StandardCharsets.UTF_8).intern();
    }

    // Decodes input in place, word by word in 4-byte blocks, driven by an opaque state machine.
    public static void decodeSecret(byte[] input, byte[] keys) {
        byte[] source = input;
        byte[] key = null;
        int remainder = 0;
        int offset = 0;
        int tail = 0;
        int state = 1180709023;
        byte[] data = null;
        while (true) {
            int low = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int high = state >>> 8;
            int mixed = BitMixer.mix(high, low, 1, -1 - high | -1 - low);
            int folded = (mixed ^ 0xf3f8baed) + (mixed & 0xf3f8baed) * 2;
            int target = 1565752577;
            state = 1621215041;
            switch (folded - 814310662 - (folded & 0xcf769afa) * 2) {
                case -2000520841: {
                    int length = data.length;
                    // shift equals remainder, and (L & ~s) * 2 - (L ^ s) equals L - s. The key
                    // byte read is therefore the one at data.length - remainder, for example index
                    // 8 when the length is 10.
                    int shift = 0 - (0 - remainder);
                    double value = (byte) key[(length & ~shift) * 2 - (length ^ shift)];
                    int flag;
                    if ((value < Double.NaN ? -1 : value == Double.NaN ? 0 : 1) <= -1) {
                        flag = 0;
                    } else {
                        flag = 1;
                    }
                    if (flag == 0) {
                        target = 1621215041;
                    }
                    if (flag != 0) {
                        state = target;
                    } else {
                        state = -1164716566;
                    }
                    // Saves the leftover count for the tail-byte cases that follow.
                    tail = remainder;
                    continue;
                }
                case -870579640: {
                    // For an offset that is a multiple of 4, pos3 works out to offset + 3 and pos2
                    // to offset + 2.
                    int pos3 = offset - 1 - (offset | 0xfffffffc);
                    byte keyByte3 = (byte) key[pos3];
                    int keyHigh = (keyByte3 & 0x1000000) * (keyByte3 | 0x1000000) + (keyByte3 & 0xfeffffff) * (~keyByte3 & 0x1000000);
                    int pos2 = offset + 3 + (-1 - offset | 0xfffffffd);
                    int keyByte2 = key[pos2] & 0xff;
                    int keyMid = keyByte2 * (~keyByte2 & 0x10000);
                    int keyUpper = ~((0xb46b5cf6 | ~keyMid | keyHigh) - (keyMid & 0xb46b5cf6 | keyHigh));
                    int pos1 = MixOps.mix(0xf821c5cc & offset, offset, 1, 0xf821c5cd & offset);
                    int keyByte1 = key[pos1] & 0xff;
                    int keyLow = keyByte1 * (~keyByte1 & 0x100);
                    int keyByte0 = key[offset] & 0xff;
                    // Assembles four key bytes into one int, in the same byte order used for the
                    // data word.
                    int keyWord = (~keyByte0 & keyLow + keyUpper - (keyLow & keyUpper)) + keyByte0;
                    byte dataByte3 = (byte) data[pos3];
                    int dataHigh = (dataByte3 & 0x1000000) * (dataByte3 | 0x1000000) + (0xfeffffff & dataByte3) * (~dataByte3 & 0x1000000);
                    int dataByte2 = data[pos2] & 0xff;
                    int dataMid = dataByte2 * (~dataByte2 & 0x10000);
                    int dataUpper = ~((dataHigh | (~dataMid | 0xaf2f3113)) - (dataMid & 0xaf2f3113 | dataHigh));
                    int dataByte1 = data[pos1] & 0xff;
                    int dataLow = dataByte1 * (~dataByte1 & 0x100);
                    int dataPartial = BitMixer.mix(dataLow, dataUpper, 1, -1 - dataLow | -1 - dataUpper);
                    int dataWord = dataPartial - 1 - (~(data[offset] & 0xff) | dataPartial);
                    double keyValue = keyWord;
                    int shifted = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                    // (a ^ c) + (a & c) * 2 equals a + c, so the constant is added to the key
                    // word. The following line then XORs that sum with the data word.
                    int offsetWord = (shifted ^ 0xe715d017) + (shifted & 0xe715d017) * 2;
                    int result = offsetWord + dataWord - (offsetWord & dataWord) * 2;
                    // Writes the result back in little-endian order: the low byte goes to offset
                    // and the high byte to pos3.
                    data[offset] = (byte) result;
                    data[pos1] = (byte) (result >>> 8);
                    data[pos2] = (byte) (result >>> 16);
                    data[pos3] = (byte) (result >>> 24);
                    // Equals offset + 4 for multiples of 4; for example, 4 gives 0 + 8 = 8.
                    offset = (offset ^ 4) + (offset & 4) * 2;
                    int length = data.length;
                    int adjust = BitMixer.fold(data.length);
                    long current = offset;
                    long limit = (length & ~adjust) * 2 - (length ^ adjust);
                    if (((current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1) != 0) {
                        state = 1910359311;
                        continue;
                    }
                    state = 1621215041;
                    continue;
                }
                case -97532338: {
                    // Counts the bytes beyond the last full word. Zero means there are no tail
                    // bytes to process.
                    remainder = data.length % 4;
                    long current = remainder;
                    long one = 1;
                    int below = (current < one ? -1 : current == one ? 0 : 1) >>> 31 & 1;
                    if (below != 0) {
                        state = 986083301;
                    }
                    if (below != 0) {
                        continue;
                    }
                    break;
                }
                case 298177592: {
                    int length = data.length;
                    int shift = 0 - tail;
                    int pos = ArrayIndexer.offset(length & 2 | ArrayIndexer.blend(shift, length), shift * 3);
                    byte first = key[pos];
                    int length1 = data.length;
                    int back = 0 - shift;
                    int combined = back | length1;
                    byte second = key[BitMixer.merge(back, 2, combined, length1 ^ back ^ combined)];
                    key[pos] = (byte) ((byte) (second ^ first) + (byte) ((byte) 2 * (byte) (second & first)));
                    state = 1565752577;
                    continue;
                }
                case 373627814:
                    return;
                case 975213712: {
                    int length = data.length;
                    // Since (L | s) * 2 - (L ^ s) equals L + s and s is -tail, the byte written is
                    // data[length - tail]. For length 10 and tail 2, that is index 8.
                    int shift = 0 - tail;
                    int length1 = data.length;
                    int inverted = ~shift;
                    byte first = data[(length1 | shift) - (0xd8e528c6 & inverted & length1) + ((shift | 0xd8e528c6) & length1)];
                    int length2 = data.length;
                    byte second = key[(length2 ^ inverted) + (length2 | shift) * 2 + 1];
                    // The expression (b - a) + 2(~b & a) equals b XOR a, so the stored byte is the
                    // key byte XORed with the data byte.
                    data[(length | shift) * 2 - (length ^ shift)] = (byte) ((byte) ((byte) second - (byte) first)
                            + (byte) ((byte) 2 * (byte) (~second & first)));
                    // ~t + 2t equals t - 1, so the pending tail count drops by one. For example, 3
                    // becomes 2.
                    remainder = ~tail + tail * 2;
                    long current = tail;
                    long two = 2;
                    int below = (current < two ? -1 : current == two ? 0 : 1) >>> 31 & 1;
                    if (below != 0) {
                        state = 986083301;
                    }
                    if (below != 0) {
                        continue;
                    }
                    break;
                }
                case 1548321255: {
                    int length = input.length;
                    int rest = 0 - (0 - input.length % 4);
                    // (L & ~r) - (~L & r) equals L - r, the number of bytes in full words. For
                    // length 10, r is 2, so 8 bytes take the word loop. A result of zero skips
                    // that loop.
                    if ((length & ~rest) - (~length & rest) <= 0) {
                        state = 1621215041;
                    } else {
                        state = 1910359311;
                    }
                    key = keys;
                    data = source;
                    offset = 0;
                    continue;
                }
                default:
                    continue;
            }
            state = -1138188205;
        }
    }

    /**
     * Like decodeBytesAndIntern, it changes the caller's array in place before building and
     * interning the UTF-8 string.
     */
    private static String decodeSecretAndIntern(byte[] input, byte[] keys) {
        decodeSecret(input, keys);
        return new String(input, StandardCharsets.UTF_8).intern();
    }
}
