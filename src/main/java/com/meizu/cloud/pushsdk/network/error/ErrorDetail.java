package com.meizu.cloud.pushsdk.network.error;

/** Why an HTTP request failed: the status code (or -1 when no answer came), a message and the body the server sent. */
public class ErrorDetail {
    private final int errorCode;
    private final String errorMessage;
    private final String errorBody;

    public ErrorDetail(int errorCode, String errorMessage, String errorBody) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
