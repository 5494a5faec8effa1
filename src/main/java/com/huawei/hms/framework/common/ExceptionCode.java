/*
 * Maps an exception to one integer code for reporting; null and any unrecognised type give
 * UNKNOWN.
 */
package com.huawei.hms.framework.common;

import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/** Error codes reported for request exceptions. */
public final class ExceptionCode {
    public static final int UNKNOWN = 10000000;
    public static final int NETWORK_IO_EXCEPTION = 10000801;
    public static final int UNKNOWN_HOST = 10000802;
    public static final int CONNECT_FAILED = 10000803;
    public static final int READ_TIMEOUT = 10000804;
    public static final int SSL_ERROR = 10000805;
    public static final int INTERRUPTED = 10000806;
    public static final int FILE_NOT_FOUND = 10000807;

    private ExceptionCode() {
    }

    public static int getErrorCodeFromException(Exception e) {
        if (e == null) {
            return UNKNOWN;
        }
        // The checks run from most to least specific. Every listed type before the final check is
        // an IOException, so moving the IOException check up would report all of them as
        // NETWORK_IO_EXCEPTION.
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (e instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        // Must stay before the InterruptedIOException check, because SocketTimeoutException is a
        // subclass of it and would otherwise be reported as INTERRUPTED.
        if (e instanceof SocketTimeoutException) {
            return READ_TIMEOUT;
        }
        if (e instanceof SSLException) {
            return SSL_ERROR;
        }
        if (e instanceof InterruptedIOException) {
            return INTERRUPTED;
        }
        if (e instanceof FileNotFoundException) {
            return FILE_NOT_FOUND;
        }
        if (e instanceof java.io.IOException) {
            return NETWORK_IO_EXCEPTION;
        }
        return UNKNOWN;
    }
}
