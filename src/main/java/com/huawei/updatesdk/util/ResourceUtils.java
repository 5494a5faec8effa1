/*
 * Looks up resource ids by name in the app's own package, with one wrapper per resource-type
 * string, and getStringByName turns a name straight into text. The first Context passed in stores
 * its Resources and package name in static fields. Every later lookup uses those stored values,
 * even when a different Context is given.
 */
package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.decode.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;

public final class ResourceUtils {
    private static String packageName;
    private static Resources resources;

    public static int getResourceId(Context context, String str) {
        return getIdentifier(context, str, StringDecoder._se_v1("").intern());
    }

    private static int getIdentifier(Context context, String str, String type) {
        if (resources == null) {
            resources = context.getResources();
        }
        // Resources.getIdentifier returns 0 when no resource matches, and callers such as
        // FormatUtils pass that id on unchanged.
        return resources.getIdentifier(str, type, getPackageName(context));
    }

    private static String getPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static int findResourceId(Context context, String str) {
        return getIdentifier(context, str, StringDecoder._se_v1("").intern());
    }

    public static int lookupResourceId(Context context, String str) {
        return getIdentifier(context, str, StringDecoder._se_v1("").intern());
    }

    public static String getStringByName(Context context, String str) {
        try {
            // The text is read through the given context's Resources, while the id comes from the
            // stored lookup. An id of 0 makes getString throw NotFoundException, which is caught:
            // the name is logged and an empty string is returned.
            return context.getResources().getString(getIdentifier(context, str, StringDecoder._se_v1("").intern()));
        } catch (Resources.NotFoundException e) {
            String message = StringDecoder._se_v1("").intern();
            message = message + str;
            String tag = StringDecoder._se_v1("").intern();
            UpdateLog.error(tag, message);
            return "";
        }
    }
}
