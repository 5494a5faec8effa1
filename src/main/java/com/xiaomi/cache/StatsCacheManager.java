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
  private HashMap<String, HashMap<String, BaseRecord>> cacheMap;
  protected Context context;

  public StatsCacheManager(Context paramContext)
  {
    this.context = paramContext;
  }

  @Override
  public final void addRecord(BaseRecord paramBaseRecord)
  {
    if (!(paramBaseRecord instanceof PerfRecord))
      return;
    if (this.cacheMap == null)
      return;
    PerfRecord localPerfRecord = (PerfRecord)paramBaseRecord;
    String str = String.valueOf(localPerfRecord.category) + StringDecoder.decode("").intern() + localPerfRecord.packageName;
    String localKey = CacheFiles.buildKey(localPerfRecord);
    HashMap<String, BaseRecord> localHashMap = this.cacheMap.get(str);
    if (localHashMap == null)
      localHashMap = new HashMap<>();
    PerfRecord localPerfRecord1 = (PerfRecord)localHashMap.get(localKey);
    // Merge with a record already cached under the same key
    if (localPerfRecord1 != null)
    {
      localPerfRecord.count += localPerfRecord1.count;
      localPerfRecord.latency += localPerfRecord1.latency;
    }
    localHashMap.put(localKey, localPerfRecord);
    this.cacheMap.put(str, localHashMap);
  }

  @Override
  public final void flushToFiles()
  {
    HashMap<String, HashMap<String, BaseRecord>> localCacheMap = this.cacheMap;
    if (localCacheMap == null)
      return;
    if (localCacheMap.size() > 0)
    {
      for (String str : this.cacheMap.keySet())
      {
        HashMap<String, BaseRecord> localHashMap = this.cacheMap.get(str);
        if ((localHashMap != null) && (localHashMap.size() > 0))
        {
          BaseRecord[] arrayOfBaseRecord = new BaseRecord[localHashMap.size()];
          localHashMap.values().toArray(arrayOfBaseRecord);
          BaseRecord localBaseRecord = arrayOfBaseRecord[0];
          int i = localBaseRecord.category;
          String str2 = localBaseRecord.packageName;
          String str4 = (i > 0) && (!TextUtils.isEmpty(str2))
              ? String.valueOf(i) + StringDecoder.decode("").intern() + str2 : "";
          File localDir = this.context.getExternalFilesDir(StringDecoder.decode("").intern());
          String str1 = null;
          String str3;
          if (localDir == null)
          {
            PushLogger.log(StringDecoder.decode("").intern());
            str3 = null;
          }
          else
          {
            if (!localDir.exists())
              localDir.mkdirs();
            str3 = localDir.getAbsolutePath() + File.separator + str4;
          }
          // Use the first of up to 20 numbered files that is still usable
          if (!TextUtils.isEmpty(str3))
          {
            for (int j = 0; j < 20; j++)
            {
              String str5 = str3 + j;
              if (FileStorage.isUsable(this.context, str5))
              {
                str1 = str5;
                break;
              }
            }
          }
          if (!TextUtils.isEmpty(str1))
            CacheFiles.appendRecords(str1, arrayOfBaseRecord);
        }
      }
    }
    this.cacheMap.clear();
  }

  @Override
  public final void loadCachedFiles()
  {
    Context localContext = this.context;
    String str = StringDecoder.decode("").intern();
    String str1 = StringDecoder.decode("").intern();
    FileStorage.moveFiles(localContext, str, str1);
    File[] arrayOfFile = FileStorage.listFiles(this.context, str1);
    if ((arrayOfFile != null) && (arrayOfFile.length > 0))
    {
      for (File localFile : arrayOfFile)
      {
        if (localFile != null)
        {
          List<String> localList = CacheFiles.readRecords(localFile.getAbsolutePath());
          localFile.delete();
          uploadLines(localList);
        }
      }
    }
  }

  @Override
  public final void setCacheMap(HashMap<String, HashMap<String, BaseRecord>> paramHashMap)
  {
    this.cacheMap = paramHashMap;
  }

  public void uploadLines(List<String> paramList)
  {
    FileStorage.upload(this.context, paramList);
  }
}
