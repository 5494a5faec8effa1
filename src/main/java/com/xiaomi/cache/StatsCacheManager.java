/*
 * Buffers PerfRecords in memory, grouped by category and package name, and merges the count and
 * latency of records that share a key. flushToFiles writes each group to a numbered cache file
 * under the app's external files directory, then empties the map. loadCachedFiles moves cached
 * files into a read folder, turns each file into report lines and deletes it, then hands the lines
 * to uploadLines. Records are kept only after setCacheMap supplies a map; until then addRecord and
 * flushToFiles do nothing.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLogger;
import com.xiaomi.push.FileStorage;
import com.xiaomi.stats.data.BaseRecord;
import com.xiaomi.stats.data.PerfRecord;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class StatsCacheManager
  implements StatsCache
{
  /**
   * The outer key is category plus package name, and the inner key comes from CacheFiles.buildKey.
   * The field stays null until setCacheMap is called.
   */
  private HashMap<String, HashMap<String, BaseRecord>> cacheMap;
  protected Context context;

  public StatsCacheManager(Context context)
  {
    this.context = context;
  }

  @Override
  public final void addRecord(BaseRecord record)
  {
    if (!(record instanceof PerfRecord))
      return;
    if (this.cacheMap == null)
      return;
    PerfRecord perfRecord = (PerfRecord)record;
    String groupKey = String.valueOf(perfRecord.category) + StringDecoder.decode("").intern() + perfRecord.packageName;
    String key = CacheFiles.buildKey(perfRecord);
    HashMap<String, BaseRecord> group = this.cacheMap.get(groupKey);
    if (group == null)
      group = new HashMap<>();
    PerfRecord cached = (PerfRecord)group.get(key);
    // Merge with a record already cached under the same key
    if (cached != null)
    {
      // Example: a cached count of 4 with latency 200, plus an incoming count of 1 with latency
      // 30, gives 5 and 230. The incoming object is modified and replaces the cached one.
      perfRecord.count += cached.count;
      perfRecord.latency += cached.latency;
    }
    group.put(key, perfRecord);
    // The group is put back because a newly created group is not yet in the outer map.
    this.cacheMap.put(groupKey, group);
  }

  @Override
  public final void flushToFiles()
  {
    if (this.cacheMap == null)
      return;
    if (this.cacheMap.size() > 0)
    {
      for (String groupKey : this.cacheMap.keySet())
      {
        HashMap<String, BaseRecord> group = this.cacheMap.get(groupKey);
        if ((group != null) && (group.size() > 0))
        {
          BaseRecord[] records = new BaseRecord[group.size()];
          group.values().toArray(records);
          // Every record in a group shares category and package name, so the first record decides
          // the file name.
          BaseRecord first = records[0];
          int category = first.category;
          String packageName = first.packageName;
          // The name is empty when the category is zero or less or the package name is empty.
          // Files are then named only by the directory path, a separator and the index.
          String fileName = (category > 0) && (!TextUtils.isEmpty(packageName))
              ? String.valueOf(category) + StringDecoder.decode("").intern() + packageName : "";
          File dir = this.context.getExternalFilesDir(StringDecoder.decode("").intern());
          String path = null;
          String basePath;
          if (dir == null)
          {
            PushLogger.log(StringDecoder.decode("").intern());
            basePath = null;
          }
          else
          {
            if (!dir.exists())
              dir.mkdirs();
            basePath = dir.getAbsolutePath() + File.separator + fileName;
          }
          // Use the first of up to 20 numbered files that is still usable
          if (!TextUtils.isEmpty(basePath))
          {
            for (int j = 0; j < 20; j++)
            {
              String candidate = basePath + j;
              if (FileStorage.isUsable(this.context, candidate))
              {
                path = candidate;
                break;
              }
            }
          }
          // When the directory is unavailable or none of the 20 candidates is usable, this group
          // is skipped and its records are lost when the map is cleared.
          if (!TextUtils.isEmpty(path))
            CacheFiles.appendRecords(path, records);
        }
      }
    }
    // The map is cleared even if some writes failed or were skipped. Because setCacheMap stores
    // the caller's map, that map is emptied too.
    this.cacheMap.clear();
  }

  @Override
  public final void loadCachedFiles()
  {
    String cacheFolder = StringDecoder.decode("").intern();
    String readFolder = StringDecoder.decode("").intern();
    FileStorage.moveFiles(this.context, cacheFolder, readFolder);
    File[] files = FileStorage.listFiles(this.context, readFolder);
    if ((files != null) && (files.length > 0))
    {
      for (File file : files)
      {
        if (file != null)
        {
          // Each file is deleted right after it is read, whether or not parsing succeeded, and
          // before its lines are uploaded.
          List<String> lines = CacheFiles.readRecords(file.getAbsolutePath());
          file.delete();
          uploadLines(lines);
        }
      }
    }
  }

  @Override
  public final void setCacheMap(HashMap<String, HashMap<String, BaseRecord>> cacheMap)
  {
    this.cacheMap = cacheMap;
  }

  /**
   * This method is public and not final, so subclasses can change where the lines are sent.
   */
  public void uploadLines(List<String> lines)
  {
    FileStorage.upload(this.context, lines);
  }
}
