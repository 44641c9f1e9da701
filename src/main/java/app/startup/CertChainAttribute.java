/*
 * Writes a list of X509 certificates into a JSON object as an array of JsonAttribute-encoded
 * entries under one key.
 */
package app.startup;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CertChainAttribute extends JsonAttribute {
    public final String jsonKey;
    public final ArrayList certificates;

    public CertChainAttribute(String jsonKey, ArrayList certificates) {
        this.jsonKey = jsonKey;
        this.certificates = certificates;
    }

    @Override
    public final void writeJson(JSONObject object) throws JSONException {
        JSONArray array = new JSONArray();
        // Each element is cast to X509Certificate, so a non-certificate element throws
        // ClassCastException. Null elements are skipped, and an empty list writes an empty array.
        for(Object item: this.certificates) {
            X509Certificate certificate = (X509Certificate)item;
            if(certificate != null) {
                array.put(JsonAttribute.encodeCertificate(certificate));
            }
        }

        // JSONObject.put replaces any value already stored under jsonKey.
        object.put(this.jsonKey, array);
    }
}
