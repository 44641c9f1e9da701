package app.startup;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values a JsonPayload carries; its text is their JSON object.
 */
public class PayloadData {
    public final Map<String, Object> values;

    public PayloadData(Map<String, ?> values) {
        this.values = new LinkedHashMap<>(values);
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
