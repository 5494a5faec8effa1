/*
 * Gives this module one shared Logger, created lazily on first use with logcat output off and with
 * its tag, file-enable property and file-name suffix taken from StringDecoder. Static methods
 * forward errors and warnings to it.
 */
package com.getui.gtc.dyc.logging;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class DycLogger {
    private Logger logger;

    /**
     * The holder class is initialized on first access, so the Logger is built once, thread-safely,
     * when a static method is first called.
     */
    private static class LoggerHolder {
        private static DycLogger instance = new DycLogger();
    }

    private DycLogger() {
        // Reads GtcProvider.context() at that moment of first use.
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(StringDecoder._se_v1("").intern());
        logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static Logger getLogger() {
        return LoggerHolder.instance.logger;
    }

    public static void logError(String content) {
        LoggerHolder.instance.logger.e(content);
    }

    public static void logWarning(Throwable throwable) {
        LoggerHolder.instance.logger.w(throwable);
    }

    public static void logException(Throwable throwable) {
        LoggerHolder.instance.logger.e(throwable);
    }
}
