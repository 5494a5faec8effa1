/*
 * Resolves an id string for a package and app id by falling through sources in order: a preset id
 * from IdSettings, else a device id gated by IdSettings.isIdEnabled, or, in the type-keyed path, a
 * cached hash, else a meta-data id held on the shared config from ConfigHolder. Values read from
 * SystemInfo are written into that shared config so later calls reuse them.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

public abstract class IdProvider {
    /**
     * Returns the preset id, or loads one when there is none
     */
    public static String resolveId(Context context, String packageName, String appId) {
        // TextUtils.isEmpty treats both null and "" as missing, so either one sends the call to
        // loadId.
        if (TextUtils.isEmpty(IdSettings.getPresetId(packageName, appId))) {
            Logger.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return loadId(context, packageName, appId);
        }
        return IdSettings.getPresetId(packageName, appId);
    }

    /**
     * Loads the id for one of the known types, else returns an empty string
     */
    public static String resolveByType(Context context, String packageName, String appId) {
        if (appId.equals(StringDecoder.decode("").intern())) {
            return loadIdFromStore(context, packageName, appId);
        } else if (appId.equals(StringDecoder.decode("").intern())) {
            return loadIdFromStore(context, packageName, appId);
        } else if (appId.equals(StringDecoder.decode("").intern())) {
            return loadIdFromStore(context, packageName, appId);
        } else if (appId.equals(StringDecoder.decode("").intern())) {
            return loadIdFromStore(context, packageName, appId);
        } else {
            // Any app id matching none of the four types is logged with the id appended, and an
            // empty string is returned.
            String msg = StringDecoder.decode("").intern() + appId;
            Logger.error(StringDecoder.decode("").intern(), msg);
            return "";
        }
    }


    public static String loadId(Context context, String packageName, String appId) {
        if (IdSettings.isIdEnabled(packageName, appId)) {
            // The device id is read from SystemInfo only while the cache is empty, then stored on
            // the shared config.
            if (TextUtils.isEmpty(IdCache.getAndroidId())) {
                String idStr = SystemInfo.getAndroidId(context);
                ConfigHolder.getInstance().getConfig().setAndroidId(idStr);
            }
            return IdCache.getAndroidId();
        }
        return "";
    }

    /**
     * Returns the cached id, else the stored one, reading it from the meta-data when missing
     */
    public static String loadIdFromStore(Context context, String packageName, String appId) {
        if (!TextUtils.isEmpty(CacheHelper.getHash(packageName, appId))) {
            return CacheHelper.getHash(packageName, appId);
        }
        IdConfig config = ConfigHolder.getInstance().getConfig();
        String idString = config.getMetaDataId();
        if (TextUtils.isEmpty(idString)) {
            String infoStr = SystemInfo.getMetaData(context);
            // Meta-data failing the 256 length check is stored as an empty string, so every later
            // call with no cached hash reads the meta-data again.
            idString = !InputChecks.isLengthWithin(StringDecoder.decode("").intern(), infoStr, 256) ? "" : infoStr;
            config.setMetaDataId(idString);
        }
        return config.getMetaDataId();
    }
}
