package app.startup;

import android.util.Base64;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An attribute of a finding that writes itself into a JSON object.
 */
public abstract class JsonAttribute {
    public JsonAttribute() {
    }

    public abstract void writeJson(JSONObject object) throws JSONException;

    /** The certificate's DER encoding in Base64, or null when it cannot be encoded. */
    public static String encodeCertificate(X509Certificate certificate) {
        try {
            return Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP);
        } catch (CertificateEncodingException e) {
            return null;
        }
    }
}
