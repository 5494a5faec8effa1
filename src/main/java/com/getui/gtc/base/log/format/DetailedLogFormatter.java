/*
 * Turns each log call into one text line and hands it to the wrapped destination. The line holds a
 * timestamp, the process id, the cached process name, a priority label, the tag joined to the
 * calling method, and the formatted message. The constructor looks up the process name once. Each
 * log call then reads the current thread's stack to name its caller. formatMessage folds any
 * throwable's trace into the text, re-indents text that parses as JSON, and adds the caller's
 * class and line only when no throwable is given.
 */
package com.getui.gtc.base.log.format;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.wrapper.LogDestinationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** 增加了进程、调用方法的详细日志格式 */
public final class DetailedLogFormatter implements ILogFormatter {
  /**
   * One instance formats the time for every log call.
   */
  private SimpleDateFormat dateFormat =
      new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
  public String tag = "";
  private String processName = "";
  /**
   * Index into the Thread.getStackTrace array used by both caller lookups; an index past the end
   * throws inside their try blocks, so that part becomes an empty string.
   */
  public int stackDepth = 8;
  private ILogDestination destination;

  public DetailedLogFormatter(Context context, ILogDestination destination) {
    this.destination = LogDestinationWrapper.wrap(destination);
    // Resolved once here and reused for every line, so log itself never queries the activity
    // manager.
    processName = getProcessName(context.getApplicationContext());
  }

  private String getCallerMethod() {
    try {
      // Keeps the class name after the last occurrence of the separator; if it is absent,
      // lastIndexOf gives -1 and +1 keeps the whole name.
      StackTraceElement ste = Thread.currentThread().getStackTrace()[stackDepth];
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

  /** 获取进程名称 */
  private static String getProcessName(Context context) {
    // Stays at this default when the lookup throws (for example a null service or process list) or
    // no running process has this pid.
    String processName = StringDecoder._se_v1("").intern();
    try {
      int myPid = Process.myPid();
      ActivityManager activityManager =
          (ActivityManager)
              context.getSystemService(StringDecoder._se_v1("").intern());
      for (ActivityManager.RunningAppProcessInfo appProcess :
          activityManager.getRunningAppProcesses()) {
        if (appProcess.pid == myPid) {
          processName = appProcess.processName;
          break;
        }
      }
    } catch (Throwable ignore) {
    }
    return processName;
  }

  private String formatMessage(String msg, Throwable tr) {
    // 合并
    if (tr != null) {
      if (msg != null) {
        // With both a message and a throwable, the message is joined to the printed trace by a
        // separator.
        msg =
            new StringBuilder(msg)
                .append(StringDecoder._se_v1("").intern())
                .append(getStackTraceString(tr))
                .toString();
      }
    }
    if (tr != null) {
      if (msg == null) {
        // With only a throwable, its trace becomes the whole message.
        msg = getStackTraceString(tr);
      }
    }

    // 默认文本
    if (TextUtils.isEmpty(msg)) {
      // Null or empty text is replaced here, so trim and the JSON checks never see null.
      msg = StringDecoder._se_v1("").intern();
    }
    msg = msg.trim();

    /** JSON格式美化 */
    if (msg.startsWith(StringDecoder._se_v1("").intern())
        && msg.endsWith(StringDecoder._se_v1("").intern())) {
      // 尝试获取JSON对象
      try {
        JSONObject json = new JSONObject(msg);
        // Re-indents by two spaces; a parse failure is swallowed and leaves the trimmed text
        // unchanged.
        msg = json.toString(2);
      } catch (Throwable ignore) {
      }
    }
    if (msg.startsWith(StringDecoder._se_v1("").intern())
        && msg.endsWith(StringDecoder._se_v1("").intern())) {
      // 尝试获取JSON数组
      try {
        // Runs on the result of the object step; a failed parse again leaves the text as it was.
        JSONArray json = new JSONArray(msg);
        msg = json.toString(2);
      } catch (Throwable ignore) {
      }
    }

    // 附加调用位置
    String callerLocation = getCallerLocation();
    // Only messages without a throwable get the caller location; with one, the printed trace ends
    // the text.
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
    // printStackTrace writes the cause chain too; toString decodes the bytes with the platform
    // default charset.
    tr.printStackTrace(pw);
    pw.flush();
    return array.toString();
  }

  /** 获取调用位置 */
  private String getCallerLocation() {
    try {
      // Pairs the shortened class name plus a suffix with the frame's line number, which can be
      // negative when the line is unknown.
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
    StringBuilder newMsg = new StringBuilder();
    newMsg
        .append(dateFormat.format(new Date()))
        .append(StringDecoder._se_v1("").intern())
        .append(Process.myPid())
        .append(StringDecoder._se_v1("").intern())
        .append(processName)
        .append(StringDecoder._se_v1("").intern());
    // Priorities 1 to 5 each get their own label; any other value falls to the default label.
    switch (priority) {
      case 1:
        newMsg.append(StringDecoder._se_v1("").intern());
        break;
      case 2:
        newMsg.append(StringDecoder._se_v1("").intern());
        break;
      case 3:
        newMsg.append(StringDecoder._se_v1("").intern());
        break;
      case 4:
        newMsg.append(StringDecoder._se_v1("").intern());
        break;
      case 5:
        newMsg.append(StringDecoder._se_v1("").intern());
        break;
      default:
        newMsg.append(StringDecoder._se_v1("").intern());
    }
    newMsg.append(StringDecoder._se_v1("").intern());
    String callerMethod = getCallerMethod();
    // An empty tag argument falls back to the field; if both are empty only the caller method is
    // written.
    String logTag = TextUtils.isEmpty(tag) ? this.tag : tag;
    newMsg
        .append(
            !TextUtils.isEmpty(logTag)
                ? logTag + StringDecoder._se_v1("").intern() + callerMethod
                : callerMethod)
        .append(StringDecoder._se_v1("").intern())
        .append(formatMessage(msg, tr));

    msg = newMsg.toString();
    // Appends the closing suffix only when it is absent, so it is never doubled.
    if (!msg.endsWith(StringDecoder._se_v1("").intern())) {
      msg += StringDecoder._se_v1("").intern();
    }
    // The destination receives the tag argument as passed, not the fallback, together with the
    // fully built line.
    destination.log(priority, tag, msg);
  }
}
