package app.network.http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a backend reply {"dm_error":..,"error_msg":..,...}: its code and message, success when the
 * code is 0 and the subclass could read the data it wants.
 */
public abstract class BaseResponseParser {
    public boolean success;
    public int errorCode = -1;
    public String errorMessage = "";

    /** Reads the envelope's code and message. */
    public JSONObject parseJson(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        errorCode = json.optInt("dm_error", -1);
        errorMessage = json.optString("error_msg", "");
        success = errorCode == 0;
        return json;
    }

    /** Reads the data of the reply; false when it holds none. */
    public abstract boolean parseData(String originString, JSONObject data);

    public void parse(String body) {
        try {
            JSONObject json = parseJson(body);
            success = success && parseData(body, json);
        } catch (JSONException e) {
            success = false;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
