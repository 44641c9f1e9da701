package app.startup;

import org.json.JSONObject;

/**
 * A detection's details: a key and the JSON that describes what was found.
 */
public class DetailRecord {
    public final String key;
    public final JSONObject details;

    public DetailRecord(String key, JSONObject details) {
        this.key = key;
        this.details = details;
    }
}
