package com.selnotro.atwork.api.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the parts of the backend's answer envelope {status, message, result} from its raw text.
 */
public class NetWorkHttpResultHelper {

    /** The business status, or -1 when the text is no envelope. */
    public static int getResultStatus(String body) {
        JSONObject envelope = parse(body);
        return null == envelope ? -1 : envelope.optInt("status", -1);
    }

    public static String getResultMessage(String body) {
        JSONObject envelope = parse(body);
        return null == envelope ? "" : envelope.optString("message", "");
    }

    /** The "result" part as JSON text, or "" when there is none. */
    public static String getResultText(String body) {
        JSONObject envelope = parse(body);
        if (null == envelope || envelope.isNull("result")) {
            return "";
        }
        return String.valueOf(envelope.opt("result"));
    }

    private static JSONObject parse(String body) {
        if (null == body) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
