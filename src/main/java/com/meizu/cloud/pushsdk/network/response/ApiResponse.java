/*
 * Wraps a request's outcome in one of two states made by the static factories: success with a
 * result, or failure with an ErrorDetail.
 */
package com.meizu.cloud.pushsdk.network.response;

import com.meizu.cloud.pushsdk.network.error.ErrorDetail;

/** Outcome of an HTTP request: the body on success, else the error. */
public class ApiResponse<T> {
    private final T result;
    private final ErrorDetail error;

    private ApiResponse(T result, ErrorDetail error) {
        this.result = result;
        this.error = error;
    }

    public static <T> ApiResponse<T> success(T result) {
        return new ApiResponse<T>(result, null);
    }

    public static <T> ApiResponse<T> failure(ErrorDetail error) {
        return new ApiResponse<T>(null, error);
    }

    /**
     * Success depends only on error being null, so success(null) still counts as success, with a
     * null result.
     */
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
