package util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient reader of a JSON object: a missing key, or a text that is not a JSON object, reads as
 * empty.
 */
public class JsonWrapper {

    private JSONObject mJsonObject;

    public JsonWrapper(String json) {
        try {
            // Text that does not parse falls back to an empty object, so every getter can run.
            mJsonObject = new JSONObject(json);
        } catch (JSONException e) {
            mJsonObject = new JSONObject();
        }
    }

    /**
     * Numbers and booleans come back as their text, e.g. 401 as "401".
     */
    public String getString(String key) {
        return mJsonObject.optString(key, "");
    }

    public long getLong(String key) {
        // optLong gives 0 for a missing or non-numeric value.
        return mJsonObject.optLong(key);
    }

    public JSONObject getJsonObject(String key) {
        // Unlike the other getters, this returns null when the key is missing or not an object.
        return mJsonObject.optJSONObject(key);
    }
}
