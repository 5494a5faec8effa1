/*
 * Resolves resource ids by handing a decoded name and type to the shared ResourceFinder, which
 * looks them up in the calling app's package. Most methods pass one fixed name/type pair.
 * getFlymeNotificationIconId instead chooses its name from the Flyme version given by
 * MzSystemUtils. When that version is outside 1 to 8, it chooses from the display density instead.
 * No state is kept here; each call fetches the ResourceFinder singleton with the Context it
 * receives.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;
import android.util.DisplayMetrics;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class NotificationResourceIds {
    /**
     * Like every other getter here, this returns whatever getIdentifier yields, so 0 signals that
     * the app has no matching resource.
     */
    public static int getNotificationIconId(Context context) {
        return ResourceFinder.getInstance(context).getResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getNotificationSmallIconId(Context context) {
        return ResourceFinder.getInstance(context).getResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    /**
     * Every branch shares resourceType, so only the name varies with the version or the density.
     */
    public static int getFlymeNotificationIconId(Context context) {
        ResourceFinder resourceFinder = ResourceFinder.getInstance(context);
        String name;
        int flymeVersion = MzSystemUtils.getFlymeVersion();
        String resourceType = StringDecoder._se_v1("").intern();
        // Choose the resource by Flyme version, or by screen density otherwise
        if(flymeVersion > 0 && flymeVersion <= 6) {
            name = StringDecoder._se_v1("").intern();
        } else if(flymeVersion == 7) {
            name  = StringDecoder._se_v1("").intern();
        } else if(flymeVersion == 8) {
            name = StringDecoder._se_v1("").intern();
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float density = metrics.density;
            // This truncates rather than rounds, keeping three characters of the float's text:
            // 2.75f becomes "2.75" and then "2.7", while 3.0f stays "3.0".
            String densityStr = String.valueOf(density);
            if (densityStr.length() > 3) {
                densityStr = densityStr.substring(0, 3);
            }
            // Four density strings share one name, and the match is exact on the truncated text,
            // so a density of 2.625 is tested as "2.6".
            if (StringDecoder._se_v1("").intern().equals(densityStr) ||
                    StringDecoder._se_v1("").intern().equals(densityStr) ||
                    StringDecoder._se_v1("").intern().equals(densityStr) ||
                    StringDecoder._se_v1("").intern().equals(densityStr)) {
                name = StringDecoder._se_v1("").intern();
            } else if (StringDecoder._se_v1("").intern().equals(densityStr)) {
                name = StringDecoder._se_v1("").intern();
            } else {
                // Any density not matched above falls through to this name.
                name = StringDecoder._se_v1("").intern();
            }
        }
        return resourceFinder.getResourceId(context, name, resourceType);
    }

    public static int getLargeIconId(Context context) {
        return ResourceFinder.getInstance(context).getResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getBigPictureIconId(Context context) {
        return ResourceFinder.getInstance(context).getResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getStatusBarIconId(Context context) {
        return ResourceFinder.getInstance(context).getResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getActionIconId(Context context) {
        return ResourceFinder.getInstance(context).getResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getChannelIconId(Context context) {
        return ResourceFinder.getInstance(context).getResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getBadgeIconId(Context context) {
        return ResourceFinder.getInstance(context).getResourceId(
                context,
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
        );
    }

    public static int getProgressIconId(Context context) {
        return ResourceFinder.getInstance(context).getResourceId(
                context,
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
        );
    }

    public static int getAvatarIconId(Context context) {
        return ResourceFinder.getInstance(context).getResourceId(
                context,
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
        );
    }

    public static int getSoundIconId(Context context) {
        return ResourceFinder.getInstance(context).getResourceId(
                context,
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
        );
    }

    /**
     * As with the other getters, once the finder exists the Context passed here is used only for
     * the lookup itself.
     */
    public static int getAppIconId(Context context){
        return ResourceFinder.getInstance(context).getResourceId(
               context,
               StringDecoder._se_v1("").intern(),
               StringDecoder._se_v1("").intern()
        );
    }
}
