/*
 * Runs one request on an AsyncTask, retrying connection failures and giving the result to a
 * listener from the background thread and again after completion. doInBackground registers the
 * task with TaskManager, then executeWithRetry repeats doRequest until shouldRetry says stop and
 * stores the final response in lastResult. doRequest builds a response of the method's type
 * through TaskFactory, posts the body and maps outcomes and exceptions to numeric response codes.
 * onPostExecute unregisters the task and delivers lastResult.
 */
package com.huawei.updatesdk.core.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.updatesdk.framework.runtime.context.AppContextHolder;
import com.huawei.updatesdk.framework.core.task.model.BaseResponse;
import com.huawei.updatesdk.framework.core.task.model.RequestDispatcher;
import com.huawei.updatesdk.framework.core.task.model.ResponseListener;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.net.HttpConnection;
import com.huawei.updatesdk.stringtable.StringCodec;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.task.UserAgent;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class RequestTask extends AsyncTask<RequestDispatcher, Void, BaseResponse> {
    /**
     * Final response of executeWithRetry; onPostExecute hands this field to the listener.
     */
    private BaseResponse lastResult = null;
    private ResponseListener listener;
    /**
     * Connection of the current attempt, replaced on each doRequest so cancelRequest can
     * disconnect it.
     */
    private HttpConnection httpRequester = null;
    /**
     * Counts failed retryable attempts for shouldRetry's limit and the failure log; nothing here
     * resets it.
     */
    private int retryCount = 0;
    protected RequestDispatcher request;

    public RequestTask(RequestDispatcher request, ResponseListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * Fills the response from the JSON body and sets code 0 only if parsing succeeds; a parse
     * failure is logged and the response comes back with its code unchanged.
     */
    private BaseResponse parseResponse(String responseBody, BaseResponse response) {
        try {
            response.fromJson(new JSONObject(responseBody));
            response.setResponseCode(0);
        } catch (Exception e) {
            UpdateLog.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }
        return response;
    }

    /**
     * Does nothing when doRequest failed before any response object existed; doRequest then builds
     * a code 5 fallback.
     */
    private void applyError(BaseResponse response, int responseCode, BaseResponse.ErrorCode errorCode, Throwable e) {
        if (response != null) {
            response.setResponseCode(responseCode);
            response.setErrorCode(errorCode);
            response.setErrorMessage(e.toString());
        }
    }

    /**
     * Maps the exception to a response code and error code; shouldRetry repeats only codes 1 and
     * 2. Order matters: ConnectException, SocketTimeoutException and InterruptedIOException all
     * extend IOException, and both timeout types extend InterruptedIOException, so moving a later
     * check up would turn a retryable timeout into code 0 or a plain IO_ERROR.
     */
    private void handleFailure(BaseResponse response, Throwable error, String url) {
        if (error instanceof ConnectException) {
            applyError(response, 1, BaseResponse.ErrorCode.CONNECT_ERROR, error);
        } else if ((error instanceof SocketTimeoutException) || (error instanceof ConnectTimeoutException)) {

            applyError(response, 2, BaseResponse.ErrorCode.CONNECT_ERROR, error);
        } else if (error instanceof IllegalArgumentException) {
            applyError(response, 5, BaseResponse.ErrorCode.PARAM_ERROR, error);
        } else if (error instanceof IllegalAccessException) {
            applyError(response, 1, BaseResponse.ErrorCode.UNKNOWN_ERROR, error);
        } else if (error instanceof ArrayIndexOutOfBoundsException) {
            applyError(response, 6, BaseResponse.ErrorCode.INDEX_ERROR, error);
        } else if ((error instanceof InterruptedException) || (error instanceof InterruptedIOException)) {
            // Code 0 stops the retry loop, so an interrupted attempt is not repeated.
            applyError(response, 0, BaseResponse.ErrorCode.INTERRUPTED, error);
            UpdateLog.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        } else if (error instanceof IOException) {
            applyError(response, 1, BaseResponse.ErrorCode.IO_ERROR, error);
        } else if (response != null) {
            response.setErrorMessage(error.toString());
        }
        logFailure(url, error);
    }

    /**
     * call is the URL, which is still null if the failure came before getUrl ran; the same message
     * is logged with and without the stack trace.
     */
    private void logFailure(String call, Throwable error) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(error.getClass().getName());
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(call);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(this.request.getMethod());
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(this.retryCount);

        String message = sb.toString();
        String tag = StringDecoder._se_v1("").intern();

        UpdateLog.error(tag, message, error);
        UpdateLog.error(tag, StringDecoder._se_v1("").intern() + message);

    }

    private void logResponse(String responseBody) {
        boolean emptybody = TextUtils.isEmpty(responseBody);
        UpdateLog.error(StringDecoder._se_v1("").intern(), emptybody
                ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern());
    }

    /**
     * Empty bodies and bodies that StringCodec does not treat as wrapped are both rejected before
     * JSON parsing.
     */
    private boolean isInvalidResponse(String responseBody) {
        return TextUtils.isEmpty(responseBody) || !StringCodec.isWrapped(responseBody);
    }

    /**
     * Skipped when the task is cancelled or has no listener. A null response is replaced by a new
     * instance of the method's type with UNKNOWN_ERROR or, if that type cannot be built, a plain
     * BaseResponse with PARAM_ERROR; both get code 1.
     */
    private void notifyListener(BaseResponse response) {
        String decodedString = StringDecoder._se_v1("").intern();
        if (!isCancelled() && this.listener != null) {
            if (response == null) {
                String tag = StringDecoder._se_v1("").intern();
                UpdateLog.warn(tag, StringDecoder._se_v1("").intern());
                try {

                    response = TaskFactory.create(this.request.getMethod());
                } catch (InstantiationException | IllegalAccessException e) {
                    UpdateLog.error(tag, decodedString + this.request.getMethod(), e);
                }
                BaseResponse.ErrorCode errorcode;
                if (response == null) {
                    response = new BaseResponse();
                    errorcode = BaseResponse.ErrorCode.PARAM_ERROR;
                } else {
                    errorcode = BaseResponse.ErrorCode.UNKNOWN_ERROR;
                }
                response.setErrorCode(errorcode);
                response.setResponseCode(1);
            }
            this.listener.onResult(this.request, response);
        }
    }

    private String getUserAgent() {
        String agent = UserAgent.getUserAgent();
        return TextUtils.isEmpty(agent) ? StringDecoder._se_v1("").intern() : agent;
    }

    private void deliverLastResult() {
        notifyListener(this.lastResult);
    }

    /**
     * Codes set here: 0 for a parsed body or a 5xx status, 1 for an invalid body, 3 for no
     * network, plus those from handleFailure. If the type lookup fails, body stays null and the
     * result is a plain BaseResponse with code 5 and PARAM_ERROR.
     */
    protected BaseResponse doRequest() {
        String bodyPrefix = StringDecoder._se_v1("").intern();
        String urlPrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        String url = null;
        Object body = null;
        BaseResponse result = null;

        Throwable error = null;
        try {
            // Throws InstantiationException for an unknown method; result then stays null and
            // handleFailure only logs.
            body = TaskFactory.create(this.request.getMethod());
            result = (BaseResponse) body;
            // Code 3 is not retried, so with no network the task ends after one check and sends no
            // request.
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext())) {
                result.setResponseCode(3);
                result.setErrorCode(BaseResponse.ErrorCode.NO_NETWORK);
            } else {
                String requestBody = this.request.getRequestBody();
                url = this.request.getUrl();
                UpdateLog.debug(tag, StringDecoder._se_v1("").intern() + this.request.getMethod() + urlPrefix + url + bodyPrefix + requestBody);
                HttpConnection requester = this.httpRequester = new HttpConnection();
                String contentType = StringDecoder._se_v1("").intern();
                HttpConnection.Response response = requester.post(url, requestBody, contentType, getUserAgent(), AppContextHolder.getInstance().getContext());
                String responseBody = response.getBody();
                int responseCode = response.getResponseCode();
                result.setHttpStatusCode(responseCode);
                UpdateLog.info(tag, StringDecoder._se_v1("").intern() + result.getHttpStatusCode());
                // Server errors are returned as they are, without a retry
                if (responseCode / 100 == 5) {
                    // Code 0 ends retrying while httpStatusCode keeps the real status, e.g. 503 /
                    // 100 = 5.
                    result.setResponseCode(0);
                    return result;
                }
                if (isInvalidResponse(responseBody)) {
                    // Code 1 is retryable, so an empty or unwrapped body leads to another attempt
                    // while the limit allows.
                    result.setResponseCode(1);
                    result.setErrorCode(BaseResponse.ErrorCode.INVALID_RESPONSE);
                    logResponse(responseBody);
                    return result;
                }

                result = parseResponse(responseBody, result);
                body = result;
                UpdateLog.debug(tag, StringDecoder._se_v1("").intern() + this.request.getMethod() + urlPrefix + url + bodyPrefix + requestBody + StringDecoder._se_v1("").intern() + result.toJson());
            }
        } catch (Throwable e) {
            error = e;
            handleFailure(result, error, url);
        }

        // Reached by every path that did not return early; body is null only when no response
        // object could be created.
        if (body == null) {
            result = new BaseResponse();
            body = result;
            result.setResponseCode(5);
            result.setErrorCode(BaseResponse.ErrorCode.PARAM_ERROR);
        }
        return (BaseResponse) body;
    }

    @Override
    protected BaseResponse doInBackground(RequestDispatcher... requests) {
        String message = StringDecoder._se_v1("").intern() + this.request.getMethod();
        UpdateLog.debug(StringDecoder._se_v1("").intern(), message);
        TaskManager.addTask(this);
        BaseResponse response = executeWithRetry();
        ResponseListener responseListener = this.listener;
        if (responseListener != null) {
            responseListener.onResultInBackground(this.request, response);
        }
        return response;
    }

    @Override
    protected void onPostExecute(BaseResponse response) {
        String message = StringDecoder._se_v1("").intern() + this.request.getMethod();
        UpdateLog.debug(StringDecoder._se_v1("").intern(), message);
        TaskManager.getTasks().remove(this);
        deliverLastResult();
    }

    public final void executeOn(Executor executor) {
        executeOnExecutor(executor, this.request);
    }

    /**
     * Closes only the current attempt's connection and does not cancel the AsyncTask; shouldRetry
     * stops only on isCancelled or a code other than 1 or 2.
     */
    public void cancelRequest() {
        HttpConnection requester = this.httpRequester;
        if (requester != null) {
            requester.disconnect();
            this.httpRequester = null;
        }
    }

    /**
     * Makes at least one attempt; before each repeat it logs the previous code and the retry
     * count.
     */
    public final BaseResponse executeWithRetry() {
        BaseResponse response = null;
        boolean retry = true;
        while (retry) {
            if (this.retryCount > 0 && response != null) {
                String message = StringDecoder._se_v1("").intern() + response.getResponseCode() + StringDecoder._se_v1("").intern()
                        + this.retryCount;
                UpdateLog.debug(StringDecoder._se_v1("").intern(), message);
            }
            response = doRequest();
            retry = shouldRetry(response);
        }
        this.lastResult = response;
        return response;
    }

    /**
     * Repeats only codes 1 and 2 while the task is not cancelled. The post-increment compares the
     * old count: failures at counts 0, 1 and 2 retry, the fourth failure sees 3 and stops, so at
     * most four requests are made and retryCount ends at 4.
     */
    private boolean shouldRetry(BaseResponse response) {
        if (isCancelled()) {
            return false;
        }
        int responseCode = response.getResponseCode();
        if (responseCode != 1 && responseCode != 2) {
            return false;
        }
        int previousCount = this.retryCount++;
        String tag = StringDecoder._se_v1("").intern();
        String code = StringDecoder._se_v1("").intern();
        if (previousCount < 3) {
            UpdateLog.debug(tag, StringDecoder._se_v1("").intern() + this.retryCount + code + response.getResponseCode());
            return true;
        }
        UpdateLog.debug(tag, StringDecoder._se_v1("").intern() + this.retryCount + code + response.getResponseCode());
        return false;
    }
}
