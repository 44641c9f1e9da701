package app.startup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One piece of evidence about a package: a label and its value (tracked-package index, APK digest, installer).
 */
public class DetailEvidence extends JsonAttribute {
    public final String label;
    public final String value;

    public DetailEvidence(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public void writeJson(JSONObject object) throws JSONException {
        object.put(label, value);
    }
}
