/*
 * Formats a log call without timestamp or process details: the calling method is joined to the
 * tag, and the message gets the same trace merging, JSON re-indenting and caller-location suffix
 * as the detailed formatter. Both then go to the wrapped destination. The no-argument constructor
 * uses a DefaultLogDestination.
 */
package com.getui.gtc.base.log.format;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.destination.DefaultLogDestination;
import com.getui.gtc.base.log.wrapper.LogDestinationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleLogFormatter implements ILogFormatter {
  public String tag = "";
  /**
   * Index into the current thread's stack array; if it is out of range, the caller lookups return
   * empty strings.
   */
  public int stackDepth = 8;
  private ILogDestination destination;

  public SimpleLogFormatter() {
    this(new DefaultLogDestination());
  }

  public SimpleLogFormatter(ILogDestination destination) {
    this.destination = LogDestinationWrapper.wrap(destination);
  }

  private String getCallerMethod() {
    try {
      StackTraceElement ste = Thread.currentThread().getStackTrace()[stackDepth];
      // A name without the separator is kept whole, because lastIndexOf returns -1.
      return String.format(
          StringDecoder._se_v1("").intern(),
          ste.getClassName()
              .substring(
                  ste.getClassName().lastIndexOf(StringDecoder._se_v1("").intern())
                      + 1),
          ste.getMethodName());
    } catch (Throwable ignore) {
    }
    return "";
  }

  private String formatMessage(String msg, Throwable tr) {
    // 合并
    if (tr != null) {
      if (msg != null) {
        // When both are present, the message comes first, then a separator, then the printed
        // trace.
        msg =
            new StringBuilder(msg)
                .append(StringDecoder._se_v1("").intern())
                .append(getStackTraceString(tr))
                .toString();
      }
    }
    if (tr != null) {
      if (msg == null) {
        msg = getStackTraceString(tr);
      }
    }

    // 默认文本
    if (TextUtils.isEmpty(msg)) {
      // Null or empty input becomes a default text before trimming.
      msg = StringDecoder._se_v1("").intern();
    }
    msg = msg.trim();

    /** JSON格式美化 */
    if (msg.startsWith(StringDecoder._se_v1("").intern())
        && msg.endsWith(StringDecoder._se_v1("").intern())) {
      // 尝试获取JSON对象
      try {
        JSONObject json = new JSONObject(msg);
        // Indents by two spaces; text that fails to parse is kept as it was.
        msg = json.toString(2);
      } catch (Throwable ignore) {
      }
    }
    if (msg.startsWith(StringDecoder._se_v1("").intern())
        && msg.endsWith(StringDecoder._se_v1("").intern())) {
      // 尝试获取JSON数组
      try {
        JSONArray json = new JSONArray(msg);
        msg = json.toString(2);
      } catch (Throwable ignore) {
      }
    }

    // 附加调用位置
    String callerLocation = getCallerLocation();
    // The caller location is appended only when no throwable was given.
    if (tr == null) {
      msg =
          new StringBuilder(msg)
              .append(StringDecoder._se_v1("").intern())
              .append(callerLocation)
              .toString();
    }
    return msg;
  }

  private static String getStackTraceString(Throwable tr) {
    if (tr == null) {
      return "";
    }

    Throwable t = tr;
    while (t != null) {
      t = t.getCause();
    }

    ByteArrayOutputStream array = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(array, false);
    // The cause chain is printed along with the top trace; bytes are decoded with the platform
    // charset.
    tr.printStackTrace(pw);
    pw.flush();
    return array.toString();
  }

  /** 获取调用位置 */
  private String getCallerLocation() {
    try {
      StackTraceElement ste = Thread.currentThread().getStackTrace()[stackDepth];
      return String.format(
          StringDecoder._se_v1("").intern(),
          new StringBuilder()
              .append(
                  ste.getClassName()
                      .substring(
                          ste.getClassName().lastIndexOf(StringDecoder._se_v1("")
                              .intern())
                              + 1))
              .append(StringDecoder._se_v1("").intern())
              .toString(),
          ste.getLineNumber());
    } catch (Throwable ignore) {
    }
    return "";
  }

  @Override
  public final void log(int priority, String tag, String msg, Throwable tr) {
    String callerMethod = getCallerMethod();
    if (TextUtils.isEmpty(tag)) {
      // The argument is overwritten here, so the fallback also reaches the destination.
      tag = this.tag;
    }
    // With tag "Net" and caller method M, the result is "Net", then the separator, then M; with
    // both tags empty it is just M.
    String newTag =
        !TextUtils.isEmpty(tag)
            ? tag + StringDecoder._se_v1("").intern() + callerMethod
            : callerMethod;
    String newMsg = formatMessage(msg, tr);
    // Unlike the detailed format, the caller method travels in the tag, and the message carries no
    // prefix.
    destination.log(priority, newTag, newMsg);
  }
}
