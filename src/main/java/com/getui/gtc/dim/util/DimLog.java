/*
 * Routes the module's log calls through one Logger built on first use: the nested Holder creates
 * the single DimLog when any static method first touches it, and each method forwards to the
 * matching Logger level.
 */
package com.getui.gtc.dim.util;

import apkmanager.stringen.decode.He269d5a8;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class DimLog {

  static final class Holder {
    private static DimLog instance = new DimLog();
  }

  private Logger mLogger;

  private DimLog() {
    // GtcProvider.context() must already be usable when the first log call arrives, because the
    // Logger is built at that moment.
    mLogger = new Logger(GtcProvider.context());
    mLogger.setGlobalTag(He269d5a8._se_v1("").intern());
    mLogger.setFileEnableProperty(He269d5a8._se_v1("").intern());
    // Logcat output is switched off here, so what gets recorded depends on the file-enable
    // property set above.
    mLogger.setLogcatEnable(false);
    mLogger.setLogFileNameSuffix(He269d5a8._se_v1("").intern());
    mLogger.setStackOffset(1);
  }

  public static void error(Throwable throwable) {
    DimLog.Holder.instance.mLogger.e(throwable);
  }

  public static void debug(String message) {
    DimLog.Holder.instance.mLogger.d(message);
  }

  public static void warnMessage(String message) {
    DimLog.Holder.instance.mLogger.w(message);
  }

  public static void warn(Throwable throwable) {
    DimLog.Holder.instance.mLogger.w(throwable);
  }
}
