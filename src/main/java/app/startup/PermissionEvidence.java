package app.startup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Evidence that a package holds a whole group of permissions: a label and the group.
 */
public class PermissionEvidence extends JsonAttribute {
    public final String label;
    public final List permissions;

    public PermissionEvidence(String label, List permissions) {
        this.label = label;
        this.permissions = permissions;
    }

    @Override
    public void writeJson(JSONObject object) throws JSONException {
        object.put(label, new JSONArray(permissions));
    }
}
