/*
 * Each wrap returns a new object that calls the wrapped one inside a catch of Throwable, so even
 * an Error thrown while logging is swallowed and the log call returns normally.
 */
package com.getui.gtc.base.log.wrapper;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

/** Wraps a formatter or destination so that a failure in it never reaches the code that logs. */
public final class LogDestinationWrapper {
    private LogDestinationWrapper() {
    }

    /**
     * The overload is chosen by static type, so an object implementing both interfaces needs a
     * cast to pick one.
     */
    public static ILogFormatter wrap(final ILogFormatter formatter) {
        return new ILogFormatter() {
            @Override
            public void log(int priority, String tag, String msg, Throwable tr) {
                try {
                    formatter.log(priority, tag, msg, tr);
                } catch (Throwable ignored) {
                }
            }
        };
    }

    /**
     * On failure the line is dropped silently; nothing is retried or reported.
     */
    public static ILogDestination wrap(final ILogDestination destination) {
        return new ILogDestination() {
            @Override
            public void log(int priority, String tag, String message) {
                try {
                    destination.log(priority, tag, message);
                } catch (Throwable ignored) {
                }
            }
        };
    }
}
