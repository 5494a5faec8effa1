/*
 * Computes the delay, in milliseconds, that nextInterval hands back to the scheduler. Each call
 * refreshes the shared network flag in PushConfig and logs the current state. It returns a fixed
 * 20-minute delay unless the service is connected, running, initialized, outside quiet hours and
 * the expiry check holds. When all of those hold, the delay grows from PushConfig.intervalMillis,
 * which is written back so that successive calls climb step by step toward the cap.
 */
package com.igexin.push.task;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.core.PushConfig;

public final class AdaptiveIntervalProvider implements IntervalProvider {

    public static final String EMPTY = "";

    @Override
    public final long nextInterval() {
        boolean quiet = PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean expired = PushEnvironmentChecker.isExpired();
        // The value is stored in shared config rather than a local, so other readers such as
        // TaskFactory.create see the value fetched here.
        PushConfig.networkConnected = PushEnvironmentChecker.isNetworkConnected();
        boolean running = PushConfig.running;
        boolean initialized = PushConfig.initialized;

        PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(PushConfig.running)
                .append(StringDecoder._se_v1("").intern())
                .append(PushConfig.initialized)
                .append(StringDecoder._se_v1("").intern())
                .append(quiet)
                .append(StringDecoder._se_v1("").intern())
                .append(expired)
                .append(StringDecoder._se_v1("").intern())
                .append(PushConfig.networkConnected)
                .toString());

        // Any failing condition returns 1,200,000 ms and leaves intervalMillis untouched; the
        // growth path also needs isExpired to return true.
        if (!PushConfig.networkConnected || !PushConfig.running || !PushConfig.initialized
                || quiet || !expired) {
            PushLog.logWithArgs(StringDecoder._se_v1("").intern(), new Object[0]);
            return 1200000L;
        }

        // The step grows with the current interval; the result is capped at 20 minutes.
        long baseInterval;
        if (PushConfig.intervalMillis <= 0L) {
            // A zero or negative interval restarts at 1 ms, which the next call raises to 151.
            baseInterval = 1L;
        } else if (PushConfig.intervalMillis <= 300L) {
            baseInterval = PushConfig.intervalMillis + 150L;
        } else if (PushConfig.intervalMillis <= 10000L) {
            baseInterval = PushConfig.intervalMillis + 500L;
        } else if (PushConfig.intervalMillis <= 30000L) {
            baseInterval = PushConfig.intervalMillis + 1500L;
        } else {
            // Starting from 31,500, successive calls give 151,500, then 271,500 and so on, until
            // the tenth step reaches 1,231,500 and is capped.
            baseInterval = PushConfig.intervalMillis + 120000L;
        }

        PushConfig.intervalMillis = baseInterval;
        if (PushConfig.intervalMillis > 1200000L) {
            PushConfig.intervalMillis = 1200000L;
        }

        long delay = PushConfig.intervalMillis;
        String delayStr = String.valueOf(delay);
        PushLog.log(StringDecoder._se_v1("").intern().concat(delayStr));
        return delay;
    }
}
