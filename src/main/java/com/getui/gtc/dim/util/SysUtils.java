/*
 * Static helpers for the module: file byte I/O, a tagged byte format for storing objects, network
 * and foreground checks, permission checks, command execution and reflective TelephonyManager
 * calls. serialize and deserialize form a pair, because the first byte written by serialize
 * selects the reader in deserialize. Failures in most helpers are logged through DimLog and turned
 * into a default value instead of being thrown.
 */
package com.getui.gtc.dim.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.decode.He269d5a8;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.io.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SysUtils {
  /**
   * Prefix-to-result table used by lookupPrefix, in which several keys share one value; HashMap
   * iteration order is unspecified, so a value that matches two keys may get either result.
   */
  private static final Map<String, String> prefixMap = new HashMap<String, String>() {
    {
      String key = He269d5a8._se_v1("").intern();
      String value = He269d5a8._se_v1("").intern();
      put(key, value);
      put(He269d5a8._se_v1("").intern(), value);
      put(He269d5a8._se_v1("").intern(), value);
      put(He269d5a8._se_v1("").intern(), value);
      key = He269d5a8._se_v1("").intern();
      value = He269d5a8._se_v1("").intern();
      put(key, value);
      put(He269d5a8._se_v1("").intern(), value);
      put(He269d5a8._se_v1("").intern(), value);
      key = He269d5a8._se_v1("").intern();
      value = He269d5a8._se_v1("").intern();
      put(key, value);
      put(He269d5a8._se_v1("").intern(), value);
      put(He269d5a8._se_v1("").intern(), value);
      put(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());
      put(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());
    }

  };

  /**
   * Reads the whole file into memory in 521-byte chunks; a missing or unreadable file throws, and
   * both streams are closed in every case.
   */
  public static byte[] readFileBytes(File file) throws Exception {
    FileInputStream input = null;
    ByteArrayOutputStream output = null;
    try {
      input = new FileInputStream(file);
      output = new ByteArrayOutputStream();
      int cnt;
      byte[] buffer = new byte[521];
      while ((cnt = input.read(buffer)) != -1) {
        output.write(buffer, 0, cnt);
      }
      output.flush();
      return output.toByteArray();
    } finally {
      IOUtils.close(input);
      IOUtils.close(output);
    }
  }

  /**
   * Returns false only for null data; otherwise it overwrites the file and returns true, while
   * write errors are thrown to the caller.
   */
  public static boolean writeBytesToFile(byte[] data, File file) throws Exception {
    if (data == null) {
      return false;
    }
    ByteArrayInputStream input = null;
    FileOutputStream output = null;
    try {
      input = new ByteArrayInputStream(data);
      output = new FileOutputStream(file);
      int cnt;
      byte[] buffer = new byte[521];
      while ((cnt = input.read(buffer)) != -1) {
        output.write(buffer, 0, cnt);
      }
      output.flush();
    } finally {
      IOUtils.close(input);
      IOUtils.close(output);
    }
    return true;
  }

  /**
   * Produces the marshalled Parcel behind tag byte 1, for example a 40-byte parcel becomes a
   * 41-byte array whose first byte is 1.
   */
  private static byte[] marshalParcelable(Parcelable parcelable) {
    Parcel targetParcel = null;
    try {
      targetParcel = Parcel.obtain();
      // writeParcelable records the object's class name with its data, which lets
      // unmarshalParcelable find the creator later.
      targetParcel.writeParcelable(parcelable, 0);
      byte[] valueBytes = targetParcel.marshall();
      byte[] result = new byte[valueBytes.length + 1];
      result[0] = 1;
      System.arraycopy(valueBytes, 0, result, 1, valueBytes.length);
      return result;
    } finally {
      if (targetParcel != null) {
        targetParcel.recycle();
      }
    }
  }

  /**
   * Java-serialized bytes behind tag byte 0, the format that deserializeObject reads back.
   */
  private static byte[] serializeObject(Serializable serializable) throws IOException {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    ObjectOutputStream objectOutput = null;
    try {
      objectOutput = new ObjectOutputStream(outputStream);
      objectOutput.writeObject(serializable);
      byte[] objBytes = outputStream.toByteArray();
      byte[] result = new byte[objBytes.length + 1];
      result[0] = 0;
      System.arraycopy(objBytes, 0, result, 1, objBytes.length);
      return result;
    } finally {
      try {
        outputStream.close();
      } catch (Throwable ignored) {
      }

      try {
        // If the ObjectOutputStream constructor threw, objectOutput is still null and the
        // resulting exception is swallowed here.
        objectOutput.close();
      } catch (Throwable ignored) {
      }

    }
  }

  /**
   * Chooses the format in this order: Parcelable, then a List whose first element is Parcelable,
   * then Serializable. An ArrayList of Parcelables therefore takes the Parcel path even though it
   * is Serializable. An empty List throws at get(0), and a null value reaches getClass() and
   * throws a NullPointerException.
   */
  public static byte[] serialize(Object value) throws Exception {
    if (value instanceof Parcelable) {
      return marshalParcelable((Parcelable) value);
    } else if ((value instanceof List) && (((List) value).get(0) instanceof Parcelable)) {
      return marshalParcelable(new ParcelableList((List<Parcelable>) value));
    }
    if (value instanceof Serializable) {
      return serializeObject((Serializable) value);
    } else {
      throw new IllegalArgumentException(He269d5a8._se_v1("").intern() + value.getClass().getName());
    }
  }

  /**
   * Returns the parameter types of the first matching overload that has parameters; if only
   * parameterless overloads match, it returns the last one's empty array, and null if no method
   * matches.
   */
  private static Class[] findTelephonyParamTypes(String methodName) {
    Class[] paramTypes = null;

    try {
      Method[] methods = TelephonyManager.class.getDeclaredMethods();

      for (int i = 0; i < methods.length; ++i) {
        if (methodName.equals(methods[i].getName())) {
          paramTypes = methods[i].getParameterTypes();
          if (paramTypes.length > 0) {
            break;
          }
        }
      }
    } catch (Throwable t) {
      DimLog.warn(t);
    }

    return paramTypes;
  }

  public static Object deserialize(byte[] data) throws Exception {
    // The first byte tags the payload: 0 = Serializable, 1 = Parcelable
    byte type = data[0];
    // Drops the tag byte, so 41 input bytes give a 40-byte payload; an empty array already fails
    // when data[0] is read.
    byte[] payload = new byte[data.length - 1];
    System.arraycopy(data, 1, payload, 0, data.length - 1);
    if (type == 0) {
      return deserializeObject(payload);
    } else if (type == 1) {
      Object value = unmarshalParcelable(payload);
      // Lists wrapped by serialize come back as the plain item list, so callers get back the type
      // they stored.
      if (value instanceof ParcelableList) {
        value = ((ParcelableList) value).items;
      }

      return value;
    } else {
      throw new RuntimeException(He269d5a8._se_v1("").intern());
    }
  }

  private static Object unmarshalParcelable(byte[] data) {
    Parcel parcel = null;
    try {
      parcel = Parcel.obtain();
      // unmarshall leaves the read position at the end, so it must be reset to 0 before
      // readParcelable.
      parcel.unmarshall(data, 0, data.length);
      parcel.setDataPosition(0);
      // The context's class loader is needed to resolve the application classes named in the
      // parcel.
      return parcel.readParcelable(GtcProvider.context().getClassLoader());
    } finally {
      if (parcel != null) {
        parcel.recycle();
      }
    }
  }

  /**
   * Returns null after logging any failure, so a caller cannot tell a stored null from a read
   * error.
   */
  private static Object deserializeObject(byte[] data) {
    ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
    ObjectInputStream objectInput = null;
    try {
      ObjectInputStream stream = new ObjectInputStream(inputStream);
      objectInput = stream;
      return stream.readObject();
    } catch (Throwable t) {
      DimLog.warn(t);
    } finally {
      try {
        inputStream.close();
      } catch (Throwable ignored) {
      }

      try {
        objectInput.close();
      } catch (Throwable ignored) {
      }
    }
    return null;
  }

  public static PackageInfo getPackageInfo2(Context context, String packageName) {
    PackageInfo packageInfo = null;

    try {
      // The flags 4 and 128 are PackageManager.GET_SERVICES and GET_META_DATA; a failed lookup,
      // such as an uninstalled package, is logged and gives null.
      packageInfo = context.getPackageManager().getPackageInfo(packageName, 4 | 128);
    } catch (Throwable t) {
      DimLog.warn(t);
    }

    return packageInfo;
  }

  /**
   * Runs a fixed command and scans its output for a line whose first column equals ip, ignoring
   * case, and returns that line's fifth column with a pattern removed. An empty ip, one excluded
   * address or no match gives the empty string.
   */
  public static String getMacFromArp(String ip) {
    String mac = "";
    if (!TextUtils.isEmpty(ip)) {
      if (He269d5a8._se_v1("").intern().equalsIgnoreCase(ip)) {
        return mac;
      } else {
        Process process = null;
        BufferedReader reader = null;

        try {
          process = Runtime.getRuntime().exec(He269d5a8._se_v1("").intern());
          reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
          String line = null;
          int count = 0;
          while ((line = reader.readLine()) != null) {
            try {
              // A line is skipped unless it contains one of two markers, and it is also skipped
              // when it contains a third.
              if ((!line.contains(He269d5a8._se_v1("").intern()) && !line.contains(He269d5a8._se_v1("").intern())) ||
                  line.contains(He269d5a8._se_v1("").intern())) {
                continue;
              }
              String[] columns = line.split(He269d5a8._se_v1("").intern());
              // Only lines with at least six columns are compared and counted; a failure on one
              // line is logged and the scan goes on.
              if (columns.length >= 6) {
                // Gives up after 257 matching entries
                if (count > 256) {
                  break;
                }
                count++;
                // The candidate is computed for every counted line, but it is kept only when
                // column 0 matches.
                String candidate = columns[4].replaceAll(He269d5a8._se_v1("").intern(), "");
                if (ip.equalsIgnoreCase(columns[0])) {
                  mac = candidate;
                  break;
                }
              }
            } catch (Throwable t) {
              DimLog.warn(t);
            }
          }
        } catch (Throwable t) {
          DimLog.warn(t);

        } finally {
          if (reader != null) {
            try {
              reader.close();
            } catch (IOException e) {
              DimLog.warn(e);
            }
          }

          // The child process is destroyed even after a match, because the loop may stop before
          // all output is read.
          if (process != null) {
            try {
              process.destroy();
            } catch (Throwable t) {
              DimLog.warn(t);
            }
          }

        }
      }
    }
    return mac;
  }

  public static boolean isMobileNetwork(Context context) {
    boolean result = false;

    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(He269d5a8._se_v1("").intern());
      NetworkInfo info = manager.getActiveNetworkInfo();
      if (info == null) {
        return false;
      }

      // Type 0 is ConnectivityManager.TYPE_MOBILE; a null active network or any error gives false.
      if (info.getType() == 0) {
        return true;
      }
    } catch (Throwable t) {
      DimLog.warn(t);
    }

    return result;
  }

  public static boolean isWifiNetwork(Context context) {
    boolean result = false;

    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(He269d5a8._se_v1("").intern());
      NetworkInfo info = manager.getActiveNetworkInfo();
      if (info == null) {
        return false;
      }

      // Type 1 is ConnectivityManager.TYPE_WIFI, and the checks follow the same order as
      // isMobileNetwork.
      if (info.getType() == 1) {
        return true;
      }
    } catch (Throwable t) {
      DimLog.warn(t);
    }

    return result;
  }

  public static boolean isNetworkAvailable(Context context) {
    boolean result = false;

    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(He269d5a8._se_v1("").intern());
      NetworkInfo info = manager.getActiveNetworkInfo();
      if (info == null) {
        return false;
      }

      // Only the active network is checked, so a usable but inactive network still gives false.
      if (info.isAvailable()) {
        return true;
      }
    } catch (Throwable t) {
      DimLog.warn(t);
    }

    return result;
  }

  /**
   * Runs a fixed prefix followed by cmd and returns the output lines joined with no separator, so
   * the lines "a" and "b" give "ab"; any Exception gives defValue.
   */
  public static String execCommand(String cmd, String defValue) {
    StringBuilder cmdBuilder = new StringBuilder(He269d5a8._se_v1("").intern());
    cmdBuilder.append(He269d5a8._se_v1("").intern())
        .append(cmd);
    StringBuilder cmdOutBuilder = new StringBuilder();
    try {
      Process process = Runtime.getRuntime().exec(cmdBuilder.toString());
      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        cmdOutBuilder.append(line);
      }

      return cmdOutBuilder.toString();
    } catch (Exception e) {
      return defValue;
    }
  }

  /**
   * True only when a process named exactly as the package has importance 100
   * (IMPORTANCE_FOREGROUND), so other processes of the same app are not counted.
   */
  public static boolean isAppInForeground(Context context) {
    boolean result = false;

    try {
      ActivityManager activityManager = (ActivityManager) context.getSystemService(He269d5a8._se_v1("").intern());
      if (activityManager == null) {
        return false;
      }

      List processes = activityManager.getRunningAppProcesses();
      if (processes == null) {
        return false;
      }

      Iterator iterator = processes.iterator();

      while (iterator.hasNext()) {
        ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
        if (info.processName.equals(context.getPackageName()) && info.importance == 100) {
          return true;
        }
      }
    } catch (Throwable t) {
      // Failures here are logged at error level, unlike the warnings in the other checks.
      DimLog.error(t);
    }

    return result;
  }

  public static boolean hasPermission(Context context, String permission) {
    // Starts as true, so if checkPermission throws, the permission is reported as granted; 0 is
    // PERMISSION_GRANTED.
    boolean granted = true;

    try {
      if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != 0) {
        granted = false;
      }
    } catch (Throwable t) {
      DimLog.warn(t);
    }

    return granted;
  }

  public static void requirePermission(Context context, String permission, boolean granted) {
    try {
      // The check result replaces the granted argument, which only takes effect when the check
      // throws.
      granted = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    } catch (Throwable t) {
      DimLog.warn(t);
    }
    if (!granted) {
      StringBuilder message = new StringBuilder(He269d5a8._se_v1("").intern());
      message.append(permission).append(He269d5a8._se_v1("").intern());
      // A missing permission throws IllegalStateException with the permission name in the message.
      throw new IllegalStateException(message.toString());
    }
  }

  /**
   * Reads the int lowest byte first: 0x0100A8C0 gives 192, 168, 0 and 1 joined by the separator.
   * Masking with 255 keeps each part between 0 and 255 even for negative ints.
   */
  public static String ipFromInt(int i) {
    String separator = He269d5a8._se_v1("").intern();
    return new StringBuilder().append(i & 255).append(separator)
        .append(i >> 8 & 255).append(separator)
        .append(i >> 16 & 255).append(separator)
        .append(i >> 24 & 255)
        .toString();
  }

  public static String lookupPrefix(String value) {
    String defaultValue = He269d5a8._se_v1("").intern();

    try {
      // A null or empty value returns the default without scanning the table.
      if (TextUtils.isEmpty(value)) {
        return defaultValue;
      }

      Iterator iterator = prefixMap.entrySet().iterator();

      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        // The first entry whose key starts the value wins; if no key matches, the default is
        // returned.
        if (value.startsWith((String) entry.getKey())) {
          return (String) entry.getValue();
        }
      }
    } catch (Throwable t) {
      DimLog.warn(t);
    }

    return defaultValue;
  }

  public static Object invokeTelephony(int slot, String methodName, Context context) {
    Object result = null;

    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(He269d5a8._se_v1("").intern());
      // A negative slot or a null manager skips the call and returns null.
      if (telephonyManager != null && slot >= 0) {
        // Always passes slot as the only argument, so the call succeeds only when the overload
        // types from findTelephonyParamTypes accept a single int; otherwise the exception is
        // logged and null is returned.
        result = telephonyManager.getClass().getMethod(methodName, findTelephonyParamTypes(methodName)).invoke(telephonyManager, slot);
      }
    } catch (Throwable t) {
      DimLog.warn(t);
    }
    return result;
  }
}
