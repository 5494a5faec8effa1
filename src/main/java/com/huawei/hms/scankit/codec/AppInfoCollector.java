/*
 * Gathers app and device details into an insertion-ordered string map when constructed, and
 * answers whether a region restriction applies. The constructor creates the map and stores the
 * context before calling populate, which depends on both. populate puts app entries first and
 * device entries second, in separate try blocks, so a failure in the first group still lets the
 * second run. A failure partway through a group keeps only the entries put before it. The static
 * tables map integer codes to strings, with fixed defaults for unknown codes.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.scankit.util.ArrayBounds;
import com.huawei.hms.scankit.util.Logger;

import java.util.LinkedHashMap;

abstract class AppInfoCollector
{
    volatile long timestamp;
    
    LinkedHashMap<String, String> info;
    
    Context context;
    
    static String emptyName = "";
    
    static String emptyLabel = "";
    
    static SparseArray<String> nameTable = new ScanTypeNames();
    
    static SparseArray<String> labelTable = new BarcodeFormatMap();
    
    AppInfoCollector(Bundle bundle, Context context)
    {
        info = new LinkedHashMap<String, String>();
        this.context = context;
        populate(bundle);
    }
    
    /**
     * Returns emptyName rather than null for any code absent from nameTable.
     */
    static String getName(int i)
    {
        return nameTable.get(i, emptyName);
    }
    
    private String readBundleString(Bundle bundle)
    {
        // Keys are tried in array order and the first with a non-null value wins; a null bundle
        // skips the loop and gets the fallback returned at the end.
        String[] keys = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
        if (bundle != null)
        {
            for (String key : keys)
            {
                if (bundle.getString(key) != null)
                {
                    return bundle.getString(key);
                }
            }
        }
        return StringDecoder._se_v1("").intern();
    }
    
    private String getOsVersionTag()
    {
        // API level 24 gets its own tag, and every other level shares one.
        if (24 == Build.VERSION.SDK_INT)
        {
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }
    
    static String getLabel(int i)
    {
        return labelTable.get(i, emptyLabel);
    }
    
    private void populate(Bundle bundle)
    {
        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try
        {
            String packageName = context.getPackageName();
            info.put(StringDecoder._se_v1("").intern(), packageName);
            String key = StringDecoder._se_v1("").intern();
            // A value supplied in the bundle under this key overrides the package name; without
            // the key, or with no bundle, the package name is stored under it.
            if (bundle != null && bundle.containsKey(key))
            {
                info.put(key, bundle.getString(key));
            }
            else
            {
                info.put(key, packageName);
            }
            PackageManager packageManager = context.getPackageManager();
            // Flag 128 is PackageManager.GET_META_DATA, which makes applicationInfo.metaData
            // available for readBundleString.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
            info.put(StringDecoder._se_v1("").intern(), applicationInfo.loadLabel(packageManager).toString());
            info.put(StringDecoder._se_v1("").intern(), readBundleString(applicationInfo.metaData));
            info.put(StringDecoder._se_v1("").intern(), getVersionName());
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
            // An unknown package ends this group early, so label, meta-data and version entries
            // are absent from the map.
            Logger.error(tag, StringDecoder._se_v1("").intern());
        }
        catch (Exception ignored)
        {
            Logger.error(tag, message);
        }
        // Device entries are collected in their own try, so they are gathered even when the app
        // lookup failed.
        try
        {
            info.put(StringDecoder._se_v1("").intern(), getOsVersionTag());
            // isSupported always returns true, so the first branch is the one taken.
            if (isSupported())
            {
                info.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
            else
            {
                info.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
            info.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            info.put(StringDecoder._se_v1("").intern(), DeviceUtils.getNetworkOperator(context));
            info.put(StringDecoder._se_v1("").intern(), DeviceUtils.getNetworkType(context));
            info.put(StringDecoder._se_v1("").intern(), DeviceUtils.getCountryCode(context, false));
            info.put(StringDecoder._se_v1("").intern(), DeviceUtils.getSystemProperty());
            info.put(StringDecoder._se_v1("").intern(), DeviceUtils.getOsVersion());
            info.put(StringDecoder._se_v1("").intern(), DeviceUtils.getDeviceModel());
            info.put(StringDecoder._se_v1("").intern(), DeviceUtils.getDeviceBrand());
        }
        catch (RuntimeException ignored)
        {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        }
        catch (Exception ignored)
        {
            Logger.error(tag, message);
        }
    }
    
    private String getVersionName()
    {
        // Stays the result when the package lookup throws, since the exception is swallowed.
        String versionName = StringDecoder._se_v1("").intern();
        try
        {
            PackageManager packageManager = context.getPackageManager();
            // The package queried comes from this constant, not from context.getPackageName().
            String packageName = StringDecoder._se_v1("").intern();
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        }
        catch (Exception ignored)
        {
        
        }
        return versionName;
    }
    
    private boolean isSameRegion()
    {
        boolean result;
        String regionCode = StringDecoder._se_v1("").intern();
        try
        {
            String property = SystemPropUtils.getProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(StringDecoder._se_v1("").intern());
            String networkCountryIso = telephonyManager.getNetworkCountryIso();
            String simCountryIso = telephonyManager.getSimCountryIso();
            // All three sources must equal the region code, ignoring case; a null from a telephony
            // call just makes that comparison false.
            result = regionCode.equalsIgnoreCase(property) && regionCode.equalsIgnoreCase(networkCountryIso) && regionCode.equalsIgnoreCase(simCountryIso);
        }
        catch (Exception ignored)
        {
            // Any failure, including a missing telephony service that leaves telephonyManager
            // null, counts as a different region.
            result = false;
        }
        return result;
    }
    
    private boolean isSupported()
    {
        return true;
    }
    
    boolean isRestricted()
    {
        boolean result = false;
        // The skip check takes precedence and answers false before any other test runs.
        if (ArrayBounds.shouldSkipRegionCheck(context))
        {
            Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        try
        {
            // Because isSupported returns true, the || short-circuits here, so isSameRegion and
            // the secure setting are not read and result becomes true.
            if (isSupported() || isSameRegion() || android.provider.Settings.Secure.getInt(context.getContentResolver(), StringDecoder._se_v1("").intern(), 0) == 1)
            {
                result = true;
            }
            return result;
        }
        catch (Exception ignored)
        {
            // An exception from the checks is reported as not restricted.
            return false;
        }
    }
}
