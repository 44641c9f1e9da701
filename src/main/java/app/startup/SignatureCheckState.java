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

public class SignatureCheckState extends CheckState {
    public byte[] hookMarker;
    public byte[] errorMarker;
    public byte[] emptyMarker;
    public SignatureCheckState(app.usage.ContextHolder context) { super(context); }
    public static void decode(byte[] data, byte[] key) { }
    public static String signatureHash(Signature signature) throws SignatureHashException { return null; }
    public static X509Certificate signatureCertificate(Signature signature) throws CertificateException { return null; }
    public void recordCertificate(String name, X509Certificate certificate) { }
    public void reportError(String name, String message) { }
    public boolean checkSigningInfo(Context context) throws PackageManager.NameNotFoundException { return false; }
    public boolean checkSignatures(Context context) throws PackageManager.NameNotFoundException { return false; }
}
