/*
 * Keeps performance counters in text files, one line per key, where the key holds category,
 * package name, latency type and code and the value holds a count and a total latency.
 * appendRecords takes an exclusive channel lock on a file derived from the cache path. It reads
 * the existing lines into a map, adds each new record's count and latency to the stored pair, and
 * rewrites the whole file through writeMap. readRecords takes a lock in the same way, parses each
 * line back into a PerfRecord through parseRecord and parseValues, and returns report strings.
 */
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
  /**
   * The four fields are joined with one separator so that parseRecord can split them back into
   * category, package name, latency type and code. A null package name becomes the text "null"
   * through string concatenation.
   */
  public static String buildKey(PerfRecord record)
  {
    int category = record.category;
    String separator = StringDecoder.decode("").intern();
    return category + separator + record.packageName + separator + record.latencyType + separator + record.code;
  }

  /**
   * Returns an empty list when the path is empty or the file is missing. Malformed lines are
   * skipped. If an exception occurs, the list holds the lines parsed before the failure.
   */
  public static List<String> readRecords(String path)
  {
    List<String> lines = new ArrayList<>();
    if ((TextUtils.isEmpty(path)) || (!new File(path).exists()))
      return lines;
    FileLock fileLock = null;
    File lockFile = null;
    RandomAccessFile randomAccessFile = null;
    BufferedReader reader = null;
    try
    {
      // Lock a companion file while the cache file is being read
      lockFile = new File(path + StringDecoder.decode("").intern());
      IoHelper.prepareFile(lockFile);
      randomAccessFile = new RandomAccessFile(lockFile, StringDecoder.decode("").intern());
      // lock() blocks until this process holds an exclusive lock on the channel.
      fileLock = randomAccessFile.getChannel().lock();
      reader = new BufferedReader(new FileReader(path));
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        String[] fields = line.split(StringDecoder.decode("").intern());
        if ((fields.length >= 2) && (!TextUtils.isEmpty(fields[0])) && (!TextUtils.isEmpty(fields[1])))
        {
          PerfRecord record = parseRecord(fields[0]);
          long[] values;
          // A record is kept only if both the key and the value parse. parseValues returns {0, 0}
          // when the value has fewer than two fields, so such a line still yields a record with
          // count 0 and latency 0.
          if ((record != null) && ((values = parseValues(fields[1])) != null))
          {
            record.count = values[0];
            record.latency = values[1];
          }
          else
          {
            record = null;
          }
          if (record != null)
            lines.add(record.toReportString());
        }
      }
    }
    catch (Exception e)
    {
      PushLogger.logThrowable(e);
    }
    finally
    {
      // The lock is released before the channel and reader are closed, and only if it was acquired
      // and is still valid.
      if ((fileLock != null) && (fileLock.isValid()))
      {
        try
        {
          fileLock.release();
        }
        catch (IOException e)
        {
          PushLogger.logThrowable(e);
        }
      }
      IoHelper.closeQuietly(randomAccessFile);
      IoHelper.closeQuietly(reader);
      // The lock file is deleted after reading, whereas appendRecords leaves its lock file in
      // place.
      if (lockFile != null)
        lockFile.delete();
    }
    return lines;
  }

  /**
   * Returns without touching the existing file when the map is null or empty. Otherwise it deletes
   * the file and writes one line per entry in HashMap iteration order, which is unspecified. A
   * write failure after the delete leaves a partial file.
   */
  private static void writeMap(String path, HashMap<String, String> map)
  {
    if ((TextUtils.isEmpty(path)) || (map == null) || (map.size() == 0))
      return;
    File file = new File(path);
    if (file.exists())
      file.delete();
    BufferedWriter writer = null;
    try
    {
      writer = new BufferedWriter(new FileWriter(file));
      for (String key : map.keySet())
      {
        String value = map.get(key);
        writer.write(key + StringDecoder.decode("").intern() + value);
        writer.newLine();
      }
    }
    catch (Exception e)
    {
      PushLogger.logThrowable(e);
    }
    finally
    {
      IoHelper.closeQuietly(writer);
    }
  }

  /**
   * records must not be null, because its length is read before any check. Every non-null element
   * is cast to PerfRecord. A ClassCastException reaches the Throwable handler before writeMap
   * runs, so nothing is written.
   */
  public static void appendRecords(String path, BaseRecord[] records)
  {
    if ((records.length <= 0) || (TextUtils.isEmpty(path)))
      return;
    FileLock fileLock = null;
    RandomAccessFile randomAccessFile = null;
    try
    {
      // Lock a companion file while the cache file is rewritten
      File lockFile = new File(path + StringDecoder.decode("").intern());
      IoHelper.prepareFile(lockFile);
      randomAccessFile = new RandomAccessFile(lockFile, StringDecoder.decode("").intern());
      fileLock = randomAccessFile.getChannel().lock();
      // Reading and rewriting happen while the lock is held, so the read, merge and write form one
      // step for any other code that takes the same lock.
      HashMap<String, String> map = readMap(path);
      for (BaseRecord record : records)
      {
        if (record != null)
        {
          String key = buildKey((PerfRecord)record);
          long count = ((PerfRecord)record).count;
          long latency = ((PerfRecord)record).latency;
          // Records with a count of zero or less, or a negative latency, are ignored.
          if ((!TextUtils.isEmpty(key)) && (count > 0L) && (latency >= 0L))
          {
            String stored = map.get(key);
            boolean nothingStored = TextUtils.isEmpty(stored);
            String separator = StringDecoder.decode("").intern();
            String value;
            if (nothingStored)
            {
              value = count + separator + latency;
            }
            else
            {
              // Add the values already stored for this key
              long[] storedValues = parseValues(stored);
              // Example: stored count 3 and latency 120 plus a record with count 2 and latency 50
              // gives 5 and 170. An unparseable or out-of-range stored value is replaced by the
              // new values alone.
              if ((storedValues != null) && (storedValues[0] > 0L) && (storedValues[1] >= 0L))
                value = (count + storedValues[0]) + separator + (latency + storedValues[1]);
              else
                value = count + separator + latency;
            }
            // Writing back into the map means that two records with the same key in one call add
            // up, because the second one finds the first one's sum.
            map.put(key, value);
          }
        }
      }
      writeMap(path, map);
    }
    catch (Throwable e)
    {
      PushLogger.warn(StringDecoder.decode("").intern());
    }
    finally
    {
      if ((fileLock != null) && (fileLock.isValid()))
      {
        try
        {
          fileLock.release();
        }
        catch (IOException e)
        {
          PushLogger.logThrowable(e);
        }
      }
      IoHelper.closeQuietly(randomAccessFile);
    }
  }

  /**
   * Returns {count, latency}, or {0, 0} when there are fewer than two fields. It returns null on a
   * number format error or a null input, because the resulting exception is caught.
   */
  private static long[] parseValues(String value)
  {
    long[] values = new long[2];
    try
    {
      String[] fields = value.split(StringDecoder.decode("").intern());
      if (fields.length >= 2)
      {
        values[0] = Long.parseLong(fields[0].trim());
        values[1] = Long.parseLong(fields[1].trim());
      }
      return values;
    }
    catch (Exception e)
    {
      PushLogger.logThrowable(e);
      return null;
    }
  }

  /**
   * Takes no lock of its own, so callers that need consistency hold the lock. A later line with
   * the same key overwrites an earlier one, and fields after the second are dropped.
   */
  private static HashMap<String, String> readMap(String path)
  {
    HashMap<String, String> map = new HashMap<>();
    if ((TextUtils.isEmpty(path)) || (!new File(path).exists()))
      return map;
    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new FileReader(path));
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        String[] fields = line.split(StringDecoder.decode("").intern());
        if ((fields.length >= 2) && (!TextUtils.isEmpty(fields[0])) && (!TextUtils.isEmpty(fields[1])))
        {
          map.put(fields[0], fields[1]);
        }
      }
    }
    catch (Exception e)
    {
      PushLogger.logThrowable(e);
    }
    finally
    {
      IoHelper.closeQuietly(reader);
    }
    return map;
  }

  /**
   * Returns null unless the key splits into at least four non-empty fields and the first, third
   * and fourth parse as integers. Extra fields are ignored.
   */
  private static PerfRecord parseRecord(String key)
  {
    PerfRecord record = null;
    try
    {
      String[] fields;
      if (TextUtils.isEmpty(key))
        fields = null;
      else
        fields = key.split(StringDecoder.decode("").intern());
      if ((fields != null) && (fields.length >= 4) && (!TextUtils.isEmpty(fields[0])) && (!TextUtils.isEmpty(fields[1]))
          && (!TextUtils.isEmpty(fields[2])) && (!TextUtils.isEmpty(fields[3])))
      {
        record = new PerfRecord();
        record.category = Integer.parseInt(fields[0]);
        record.packageName = fields[1];
        record.latencyType = Integer.parseInt(fields[2]);
        record.code = Integer.parseInt(fields[3]);
      }
    }
    catch (Exception e)
    {
      PushLogger.warn(StringDecoder.decode("").intern());
    }
    return record;
  }
}
