package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLogger;
import com.xiaomi.push.IoHelper;
import com.xiaomi.stats.data.BaseRecord;
import com.xiaomi.stats.data.PerfRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CacheFiles
{
  public static String buildKey(PerfRecord paramPerfRecord)
  {
    int i = paramPerfRecord.category;
    String str = StringDecoder.decode("").intern();
    return i + str + paramPerfRecord.packageName + str + paramPerfRecord.latencyType + str + paramPerfRecord.code;
  }

  public static List<String> readRecords(String paramString)
  {
    List<String> localList = new ArrayList<>();
    if ((TextUtils.isEmpty(paramString)) || (!new File(paramString).exists()))
      return localList;
    FileLock localFileLock = null;
    File localFile = null;
    RandomAccessFile localRandomAccessFile = null;
    BufferedReader localBufferedReader = null;
    try
    {
      // Lock a companion file while the cache file is being read
      localFile = new File(paramString + StringDecoder.decode("").intern());
      IoHelper.prepareFile(localFile);
      localRandomAccessFile = new RandomAccessFile(localFile, StringDecoder.decode("").intern());
      localFileLock = localRandomAccessFile.getChannel().lock();
      localBufferedReader = new BufferedReader(new FileReader(paramString));
      while (true)
      {
        String str = localBufferedReader.readLine();
        if (str == null)
          break;
        String[] arrayOfString = str.split(StringDecoder.decode("").intern());
        if ((arrayOfString.length >= 2) && (!TextUtils.isEmpty(arrayOfString[0])) && (!TextUtils.isEmpty(arrayOfString[1])))
        {
          PerfRecord localPerfRecord = parseRecord(arrayOfString[0]);
          long[] arrayOfLong;
          if ((localPerfRecord != null) && ((arrayOfLong = parseValues(arrayOfString[1])) != null))
          {
            localPerfRecord.count = arrayOfLong[0];
            localPerfRecord.latency = arrayOfLong[1];
          }
          else
          {
            localPerfRecord = null;
          }
          if (localPerfRecord != null)
            localList.add(localPerfRecord.toReportString());
        }
      }
    }
    catch (Exception localException)
    {
      PushLogger.logThrowable(localException);
    }
    finally
    {
      if ((localFileLock != null) && (localFileLock.isValid()))
      {
        try
        {
          localFileLock.release();
        }
        catch (IOException localIOException)
        {
          PushLogger.logThrowable(localIOException);
        }
      }
      IoHelper.closeQuietly(localRandomAccessFile);
      IoHelper.closeQuietly(localBufferedReader);
      if (localFile != null)
        localFile.delete();
    }
    return localList;
  }

  private static void writeMap(String paramString, HashMap<String, String> paramHashMap)
  {
    if ((TextUtils.isEmpty(paramString)) || (paramHashMap == null) || (paramHashMap.size() == 0))
      return;
    File localFile = new File(paramString);
    if (localFile.exists())
      localFile.delete();
    BufferedWriter localBufferedWriter = null;
    try
    {
      localBufferedWriter = new BufferedWriter(new FileWriter(localFile));
      for (String str2 : paramHashMap.keySet())
      {
        String str3 = paramHashMap.get(str2);
        localBufferedWriter.write(str2 + StringDecoder.decode("").intern() + str3);
        localBufferedWriter.newLine();
      }
    }
    catch (Exception localException)
    {
      PushLogger.logThrowable(localException);
    }
    finally
    {
      IoHelper.closeQuietly(localBufferedWriter);
    }
  }

  public static void appendRecords(String paramString, BaseRecord[] paramArrayOfBaseRecord)
  {
    if ((paramArrayOfBaseRecord.length <= 0) || (TextUtils.isEmpty(paramString)))
      return;
    FileLock localFileLock = null;
    RandomAccessFile localRandomAccessFile = null;
    try
    {
      // Lock a companion file while the cache file is rewritten
      File localFile = new File(paramString + StringDecoder.decode("").intern());
      IoHelper.prepareFile(localFile);
      localRandomAccessFile = new RandomAccessFile(localFile, StringDecoder.decode("").intern());
      localFileLock = localRandomAccessFile.getChannel().lock();
      HashMap<String, String> localHashMap = readMap(paramString);
      for (BaseRecord localBaseRecord : paramArrayOfBaseRecord)
      {
        if (localBaseRecord != null)
        {
          String str1 = buildKey((PerfRecord)localBaseRecord);
          long l1 = ((PerfRecord)localBaseRecord).count;
          long l2 = ((PerfRecord)localBaseRecord).latency;
          if ((!TextUtils.isEmpty(str1)) && (l1 > 0L) && (l2 >= 0L))
          {
            String str2 = localHashMap.get(str1);
            boolean bool = TextUtils.isEmpty(str2);
            String str3 = StringDecoder.decode("").intern();
            String str4;
            if (bool)
            {
              str4 = l1 + str3 + l2;
            }
            else
            {
              // Add the values already stored for this key
              long[] arrayOfLong = parseValues(str2);
              if ((arrayOfLong != null) && (arrayOfLong[0] > 0L) && (arrayOfLong[1] >= 0L))
                str4 = (l1 + arrayOfLong[0]) + str3 + (l2 + arrayOfLong[1]);
              else
                str4 = l1 + str3 + l2;
            }
            localHashMap.put(str1, str4);
          }
        }
      }
      writeMap(paramString, localHashMap);
    }
    catch (Throwable localThrowable)
    {
      PushLogger.warn(StringDecoder.decode("").intern());
    }
    finally
    {
      if ((localFileLock != null) && (localFileLock.isValid()))
      {
        try
        {
          localFileLock.release();
        }
        catch (IOException localIOException)
        {
          PushLogger.logThrowable(localIOException);
        }
      }
      IoHelper.closeQuietly(localRandomAccessFile);
    }
  }

  private static long[] parseValues(String paramString)
  {
    long[] arrayOfLong = new long[2];
    try
    {
      String[] arrayOfString = paramString.split(StringDecoder.decode("").intern());
      if (arrayOfString.length >= 2)
      {
        arrayOfLong[0] = Long.parseLong(arrayOfString[0].trim());
        arrayOfLong[1] = Long.parseLong(arrayOfString[1].trim());
      }
      return arrayOfLong;
    }
    catch (Exception localException)
    {
      PushLogger.logThrowable(localException);
      return null;
    }
  }

  private static HashMap<String, String> readMap(String paramString)
  {
    HashMap<String, String> localHashMap = new HashMap<>();
    if ((TextUtils.isEmpty(paramString)) || (!new File(paramString).exists()))
      return localHashMap;
    BufferedReader localBufferedReader = null;
    try
    {
      localBufferedReader = new BufferedReader(new FileReader(paramString));
      while (true)
      {
        String str1 = localBufferedReader.readLine();
        if (str1 == null)
          break;
        String[] arrayOfString = str1.split(StringDecoder.decode("").intern());
        if ((arrayOfString.length >= 2) && (!TextUtils.isEmpty(arrayOfString[0])) && (!TextUtils.isEmpty(arrayOfString[1])))
        {
          localHashMap.put(arrayOfString[0], arrayOfString[1]);
        }
      }
    }
    catch (Exception localException)
    {
      PushLogger.logThrowable(localException);
    }
    finally
    {
      IoHelper.closeQuietly(localBufferedReader);
    }
    return localHashMap;
  }

  private static PerfRecord parseRecord(String paramString)
  {
    PerfRecord localPerfRecord = null;
    try
    {
      String[] arrayOfString;
      if (TextUtils.isEmpty(paramString))
        arrayOfString = null;
      else
        arrayOfString = paramString.split(StringDecoder.decode("").intern());
      if ((arrayOfString != null) && (arrayOfString.length >= 4) && (!TextUtils.isEmpty(arrayOfString[0])) && (!TextUtils.isEmpty(arrayOfString[1]))
          && (!TextUtils.isEmpty(arrayOfString[2])) && (!TextUtils.isEmpty(arrayOfString[3])))
      {
        localPerfRecord = new PerfRecord();
        localPerfRecord.category = Integer.parseInt(arrayOfString[0]);
        localPerfRecord.packageName = arrayOfString[1];
        localPerfRecord.latencyType = Integer.parseInt(arrayOfString[2]);
        localPerfRecord.code = Integer.parseInt(arrayOfString[3]);
      }
    }
    catch (Exception localException)
    {
      PushLogger.warn(StringDecoder.decode("").intern());
    }
    return localPerfRecord;
  }
}
