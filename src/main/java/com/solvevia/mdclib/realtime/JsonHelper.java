package com.solvevia.mdclib.realtime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the chat server's JSON text frames.
 */
public class JsonHelper {

    /**
     * @return the object, or null when the text is not a JSON object (such as "#1")
     */
    public JSONObject parse(String text) {
        try {
            // A JSON array text also throws and gives null.
            return new JSONObject(text);
        }
        catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return the value as text, numbers and booleans included, or null when it is absent
     */
    public String getString(String key, JSONObject obj) {
        // isNull is true both for an absent key and for JSON null, so neither becomes the text
        // "null".
        return obj.isNull(key) ? null : obj.optString(key);
    }

    /**
     * @return the object, or null when it is absent or not an object
     */
    public JSONObject getObject(String key, JSONObject obj) {
        return obj.optJSONObject(key);
    }
}
