/*
 * Deserializes a whole response body into an instance of the class supplied at construction and
 * keeps the result for getValue(). parse() clears the previous value, runs the base JSON parse,
 * then maps the raw string through JsonUtils. Any failure is logged and leaves the value null.
 */
package app.login.network;

import android.text.TextUtils;

import app.common.lib.json.JsonUtils;
import app.network.http.response.BaseResponseParser;
import com.quavatro.ingkee.logger.Logger;

import org.json.JSONObject;

public class ResponseParser<E> extends BaseResponseParser {


    public Class<E> valueType;
    public E value;

    public ResponseParser(Class<E> type) {
        this.valueType = type;
    }


    /**
     * 解析data对象
     *
     * @param data data段
     */
    @Override
    public boolean parseData(String originString, JSONObject data) {
        // Maps the original string rather than the data object, so E must mirror the full response
        // body. A null result makes this return false.
        value = JsonUtils.fromJson(originString, valueType);
        return value != null;
    }

    /**
     * 解析原始字符串
     *
     * @param body 需要解析的字符串
     */
    @Override
    public void parse(String body) {
        // Resetting first means a failed or empty parse leaves null behind, never the previous
        // response's value.
        value = null;
        try {
            // parseJson runs before the emptiness check, so an exception it throws on a bad body
            // is caught below and logged, and value stays null.
            JSONObject responseObject = parseJson(body);
            if (!TextUtils.isEmpty(body)) {
                parseData(body, responseObject);
            }
        } catch (Exception e) {
            Logger.error(e, "ResponseParser parse failed");
        }
    }

    public E getValue() {

        return value;
    }


}
