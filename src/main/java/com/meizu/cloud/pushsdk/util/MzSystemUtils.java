package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import com.meizu.cloud.pushsdk.logging.SystemPropertyReader;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** System facts the push SDK asks about: device brand, Flyme version, region, packages, processes, screen. */
public class MzSystemUtils {
    /** System property holding the region of the device (overseas when not China). */
    public static final String REGION_PROPERTY = "ro.product.locale.region";
    /** Action the push system app answers; resolving it yields the push service package. */
    public static final String PUSH_SERVICE_ACTION = "com.meizu.cloud.pushservice.action.PUSH_SERVICE_START";

    public static String getDocumentsPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOCUMENTS);
        }
        return dir.getAbsolutePath();
    }

    public static boolean isBrandMeizu(Context context) {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        return (brand != null && brand.toLowerCase(Locale.US).contains("meizu"))
                || (manufacturer != null && manufacturer.toLowerCase(Locale.US).contains("meizu"));
    }

    /** The Flyme major version read from the build display string, or 0 when it is not Flyme. */
    public static int getFlymeVersion() {
        String display = Build.DISPLAY;
        if (display == null || !display.toLowerCase(Locale.US).contains("flyme")) {
            return 0;
        }
        Matcher m = Pattern.compile("(\\d+)").matcher(display);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    public static boolean isOverseas() {
        String region = SystemPropertyReader.getProperty(REGION_PROPERTY);
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return !TextUtils.isEmpty(region) && !"CN".equalsIgnoreCase(region);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    public static boolean isRunningProcess(Context context, String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (processName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sends the intent as a broadcast with the given action to the given package only. */
    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        context.sendBroadcast(intent);
    }

    /** The package of the push system app when one answers the push service action, else null. */
    public static String getMzPushServicePackageName(Context context) {
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(PUSH_SERVICE_ACTION), 0);
        if (services != null && !services.isEmpty() && services.get(0).serviceInfo != null) {
            return services.get(0).serviceInfo.packageName;
        }
        return null;
    }
}
