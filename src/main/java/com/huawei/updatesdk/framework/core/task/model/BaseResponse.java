/*
 * Holds the outcome of one server call. The caller sets its codes, a subclass reads the JSON body
 * in fromJson, and isSuccess combines the two codes. The error code and error message are stored
 * but not included in toJson.
 */
package com.huawei.updatesdk.framework.core.task.model;

import org.json.JSONException;
import org.json.JSONObject;

// A server reply: how the call went (responseCode 0 = answered, 1/2 = connection, 3 = no network, 5 = parameters,
// 6 = index), the HTTP status, and what a subclass reads from the JSON body.
public class BaseResponse {
    public enum ErrorCode {
        CONNECT_ERROR, PARAM_ERROR, UNKNOWN_ERROR, INDEX_ERROR, INTERRUPTED, IO_ERROR, NO_NETWORK, INVALID_RESPONSE
    }

    private int responseCode;
    private int httpStatusCode;
    private ErrorCode errorCode;
    private String errorMessage;

    /**
     * Does nothing here; subclasses override it to read their fields from the body.
     */
    public void fromJson(JSONObject json) throws JSONException {
    }

    /**
     * Writes only the response and HTTP codes, for example
     * {"responseCode":0,"httpStatusCode":200}.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("responseCode", this.responseCode);
            json.put("httpStatusCode", this.httpStatusCode);
        } catch (JSONException e) {
            // An empty string and not a partial object, so a caller can tell building failed.
            return "";
        }
        return json.toString();
    }

    public boolean isSuccess() {
        // Both codes must match: responseCode 0 with HTTP 404, or HTTP 200 with responseCode 3,
        // counts as failure.
        return this.responseCode == 0 && this.httpStatusCode == 200;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getHttpStatusCode() {
        return this.httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
