/*
 * Declares the logging operations: tagged messages at debug, info, warn and error level, an error
 * variant that carries a Throwable, a log directory setting, a flush that may run asynchronously,
 * and a debug switch.
 */
package com.meizu.cloud.pushsdk.logging;

/** The logger contract shared by LoggerFacade and its BufferedLogger delegate. */
public interface Logger {
    void setLogDirectory(String path);

    void logDebug(String tag, String message);

    void logInfo(String tag, String message);

    void logWarn(String tag, String message);

    void logErrorMessage(String tag, String message);

    void logError(String tag, String message, Throwable exception);

    void flush(boolean async);

    boolean isDebugEnabled();

    void setDebugEnabled(boolean enabled);
}
