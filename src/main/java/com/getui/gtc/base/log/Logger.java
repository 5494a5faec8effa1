/*
 * Sends each log call down two paths: to logcat through a simple formatter when logcatEnable is
 * set, and through ConfigLogController to a detailed formatter that writes the log file, when the
 * controller allows it. The constructor wires destination, formatter and controller in that order
 * because each takes the one before it. The setters change the formatters' and destination's
 * settings in place, and several of them act on both paths at once.
 */
package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.controller.ConfigLogController;
import com.getui.gtc.base.log.destination.DefaultLogDestination;
import com.getui.gtc.base.log.destination.FileLogDestination;
import com.getui.gtc.base.log.format.DetailedLogFormatter;
import com.getui.gtc.base.log.format.SimpleLogFormatter;

import java.io.File;

/**
 * A named log: lines go to logcat (when enabled) and, when the config property named by
 * {@link #setFileEnableProperty} is true, in detail to the log file.
 */
public class Logger {
    /**
     * Added to the offset from setStackOffset to give both formatters' stackDepth; offset 1 gives
     * 8.
     */
    private static final int BASE_STACK_DEPTH = 7;
    private final FileLogDestination fileDestination;
    private final DetailedLogFormatter fileFormatter;
    private final SimpleLogFormatter logcatFormatter;
    private final ConfigLogController controller;
    private boolean logcatEnable = true;

    public Logger(Context context) {
        fileDestination = new FileLogDestination(context);
        fileFormatter = new DetailedLogFormatter(context, fileDestination);
        controller = new ConfigLogController(context, fileFormatter);
        logcatFormatter = new SimpleLogFormatter(new DefaultLogDestination());
        // Starts both formatters at depth 7.
        setStackOffset(0);
    }

    public void setGlobalTag(String tag) {
        fileFormatter.tag = tag;
        logcatFormatter.tag = tag;
    }

    public void setFileEnableProperty(String property) {
        controller.loadConfig(property);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        // Appends to the current name, so two calls with "_a" leave the name with "_a_a" added;
        // the file is then rebuilt in the same directory.
        fileDestination.fileName = fileDestination.fileName + suffix;
        fileDestination.logFile = new File(fileDestination.logFile.getParentFile(), fileDestination.fileName);
    }

    /** How many calls lie between the code that logs and this logger (wrappers such as DimLog). */
    public void setStackOffset(int offset) {
        fileFormatter.stackDepth = BASE_STACK_DEPTH + offset;
        logcatFormatter.stackDepth = BASE_STACK_DEPTH + offset;
    }

    public void d(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public void w(String msg) {
        log(Log.WARN, msg, null);
    }

    public void w(Throwable tr) {
        log(Log.WARN, null, tr);
    }

    public void e(String msg) {
        log(Log.ERROR, msg, null);
    }

    public void e(Throwable tr) {
        log(Log.ERROR, null, tr);
    }

    /**
     * The logcat path checks only logcatEnable, while the file path asks the controller, passing a
     * null tag.
     */
    private void log(int priority, String msg, Throwable tr) {
        if (logcatEnable) {
            logcatFormatter.log(priority, null, msg, tr);
        }
        if (controller.isLoggable(priority, null)) {
            controller.log(priority, null, msg, tr);
        }
    }
}
