/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk), which no registry serves:
 * the error body of a Weibo open API answer ("error", "error_code", "request").
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
    public String error = "";
    public String error_code = "";
    public String request = "";

    /**
     * A message that is not such a JSON body is kept whole as the error.
     */
    public static ErrorInfo parse(String message) {
        ErrorInfo info = new ErrorInfo();
        if (message == null) {
            return info;
        }
        try {
            JSONObject json = new JSONObject(message);
            info.error = json.optString("error", "");
            info.error_code = json.optString("error_code", "");
            info.request = json.optString("request", "");
        } catch (JSONException e) {
            info.error = message;
        }
        return info;
    }

    @Override
    public String toString() {
        return "error: " + error + ", error_code: " + error_code + ", request: " + request;
    }
}
