package com.meizu.cloud.pushsdk.network.response;

import com.meizu.cloud.pushsdk.network.error.ErrorDetail;

/** Outcome of an HTTP request: the body on success, else the error. */
public class AliasResult<T> {
    private final T result;
    private final ErrorDetail error;

    private AliasResult(T result, ErrorDetail error) {
        this.result = result;
        this.error = error;
    }

    public static <T> AliasResult<T> success(T result) {
        return new AliasResult<T>(result, null);
    }

    public static <T> AliasResult<T> failure(ErrorDetail error) {
        return new AliasResult<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public ErrorDetail getError() {
        return error;
    }
}
