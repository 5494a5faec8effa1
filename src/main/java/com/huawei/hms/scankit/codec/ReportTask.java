/*
 * Timer task that flushes ScanTracker.instance each time it runs, logging failures instead of
 * throwing them, since an exception escaping run would stop the owning Timer.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import java.util.TimerTask;

public class ReportTask extends TimerTask {
    @Override
    public void run() {
        try {
            ScanTracker.instance.flush();
        } catch (Exception e) {
            SafeLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }
}
