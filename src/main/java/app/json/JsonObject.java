/*
 * Wraps org.json's JSONObject and turns its checked JSONException into the app's own
 * JSONException, so callers catch one type. Parsing happens in the constructor, and getString
 * throws when the key is missing.
 */
package app.json;

import com.ixrovel.json.JSONException;

import org.json.JSONObject;

/**
 * A JSON object of the app, over org.json.
 */
public class JsonObject {
    public final JSONObject json;

    public JsonObject(String text) throws JSONException {
        try {
            json = new JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(String key) throws JSONException {
        try {
            return json.getString(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }
}
