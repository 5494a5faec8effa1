/*
 * Runs environment and configuration checks for the push SDK: device rules, network and screen
 * state, notification permission, manifest declarations, and a dependency graph read from JSON.
 * Most rule checks read a string from SdkConfig and split it on a separator decoded at run time. A
 * value equal to a decoded sentinel means "no rules". Each piece is then compared with Build
 * fields, installed packages or an input string. Manifest checks query PackageManager for the
 * SDK's own components, metadata and permissions, and validateManifest throws GetuiPushException
 * at the first mismatch. Several helpers read PushConfig.appContext, and two write
 * PushConfig.networkState or screenState, so the context must be set before they run.
 */
package com.igexin.push.check;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.log.user.ServiceMessenger;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static; the only mutable state is the cached debuggable flag.
 */
public class PushEnvironmentChecker {

    private static final String PLACEHOLDER_A = "";
    private static final String PLACEHOLDER_B = "";
    /**
     * Log tag, also used as a prefix for PushLog lines; assigned once in the static initializer.
     */
    private static final String TAG;
    /**
     * Tri-state cache for isDebuggable: null until the first call, then 1 for debuggable or -1
     * otherwise, so later calls ignore the Context they pass.
     */
    private static Integer cachedDebuggable;

    static {
        TAG = "";
    }

    /**
     * Finds the class name of a service in this app's own package that handles intentAction.
     * Returns the first match with a non-empty name, or null when nothing matches or the query
     * throws.
     */
    private static String findServiceName(Context context, String intentAction) {
        Iterator<ResolveInfo> cursor;

        Intent svcIntent = new Intent();
        svcIntent.setAction(intentAction);
        svcIntent.setPackage(context.getPackageName());
        try {
            for (cursor = context.getPackageManager().queryIntentServices(svcIntent, 0).iterator(); cursor.hasNext(); ) {
                ResolveInfo resolveInfo = cursor.next();
                if (resolveInfo.serviceInfo != null && !TextUtils.isEmpty(resolveInfo.serviceInfo.name)) {
                    return resolveInfo.serviceInfo.name;
                }
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Removes the node for str, then takes one incoming reference off each id in its dependencies
     * and removes, recursively, any node whose count reaches zero. Ids absent from the map are
     * skipped. The node for str must be in the map, or reading its dependencies throws. Example:
     * with A→B→C and counts B=1, C=1, removing A drops B to 0 and removes it, which drops C to 0
     * and removes it too.
     */
    private static void removeWithDependents(Map<String, DependencyNode> map, String str) {
        DependencyNode node = map.get(str);
        map.remove(str);
        for (String d : node.dependencies) {
            DependencyNode other = map.get(d);
            if (other != null) {
                other.refCount--;
                if (other.refCount == 0) {
                    removeWithDependents(map, d);
                }
            }
        }
    }

    /**
     * Returns true only when the package blocklist is not the sentinel, no listed package is
     * installed, the property rules are not the sentinel, and every rule lookup returns null. Any
     * other outcome, including an exception, gives false.
     */
    public static boolean isSuspiciousEnvironment() {
        // Both the separator and the "none" sentinel are decoded at run time and reused for the
        // two rule lists below.
        String separator = StringDecoder._se_v1("").intern();
        String noneValue = StringDecoder._se_v1("").intern();
        try {
            if (noneValue.equals(SdkConfig.packageBlockList)) {
                return false;
            }
            for (String pkg : SdkConfig.packageBlockList.split(separator)) {
                if (isPackageInstalled(pkg)) {
                    return false;
                }
            }
            if (noneValue.equals(SdkConfig.systemPropertyRules)) {
                return false;
            }
            String[] rules = SdkConfig.systemPropertyRules.split(separator);
            // Loads a class and its one-String-argument method by decoded names; invokeAndCheck
            // then calls that method once per rule.
            Class<?> sys = Class.forName(StringDecoder._se_v1("").intern());
            Method getStatic = sys.getMethod(StringDecoder._se_v1("").intern(), new Class[]{String.class});
            getStatic.setAccessible(true);
            for (String rule : rules) {
                // The first rule whose lookup counts as a hit ends the check with false.
                if (invokeAndCheck(sys, getStatic, rule)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns true when timestamp's hour falls inside a daily window that starts at quietStartHour
     * and lasts quietHours hours; a length of 0 turns the window off.
     */
    public static boolean isInQuietHours(long timestamp) {
        if (SdkConfig.quietHours == 0) {
            return false;
        }
        Date timeToCheck = new Date(timestamp);
        Calendar cal = Calendar.getInstance();
        cal.setTime(timeToCheck);
        // Field 11 is Calendar.HOUR_OF_DAY, 0 to 23 in the default time zone.
        int currentHour = cal.get(11);
        int endHour = SdkConfig.quietHours;
        int startHour = SdkConfig.quietStartHour;

        // Wraps the end hour past midnight: start 22 with length 8 gives 30, reduced to 6.
        int computedEnd = startHour + endHour;
        if (computedEnd >= 24) {
            computedEnd -= 24;
        }

        // Same-day window with an exclusive end: start 9 and length 3 give end 12, so hours 9 to
        // 11 match and 12 does not.
        if (startHour < computedEnd) {
            if (currentHour < startHour || currentHour >= computedEnd) {
                return false;
            }
            return true;
        } else if (startHour > computedEnd) {
            if ((currentHour < 0 || currentHour >= computedEnd) && (currentHour < startHour || currentHour >= 24)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE. The answer is cached on the first call,
     * so the context passed to later calls is not consulted.
     */
    public static boolean isDebuggable(Context ctx) {
        if (cachedDebuggable == null) {
            cachedDebuggable = (ctx.getApplicationInfo().flags & 2) != 0
                    ? 1 : -1;
        }
        return cachedDebuggable > 0;
    }

    /**
     * True only when cls resolves as an activity and its manifest entry uses exactly
     * Theme_Translucent_NoTitleBar. A null context, no match, another theme or any exception logs
     * an error and returns false.
     */
    public static boolean isActivityRegistered(Context context, Class cls) {
        try {
            if (context == null) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
                return false;
            }

            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(context, cls);
            List<ResolveInfo> resolved = pm.queryIntentActivities(intent, 0);
            if (resolved == null || resolved.size() <= 0) {
                StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                sb.append(cls.getName());
                sb.append(StringDecoder._se_v1("").intern());
                Log.e(TAG, sb.toString());
                return false;
            }
            ComponentName cn = new ComponentName(context.getPackageName(), cls.getName());
            // 128 is PackageManager.GET_META_DATA. A component missing from this package throws
            // NameNotFoundException, which the catch turns into false.
            ActivityInfo info = pm.getActivityInfo(cn, 128);
            // Compares resource ids exactly, so a custom theme that merely inherits from this one
            // does not pass.
            if (info.theme == android.R.style.Theme_Translucent_NoTitleBar) {
                return true;
            }
            Log.e(TAG, cls.getName() + StringDecoder._se_v1("").intern());
            return false;
        } catch (Throwable t) {
            PushLog.logLine(TAG + StringDecoder._se_v1("").intern() + t.toString());
            return false;
        }
    }

    /**
     * True when at least one service in the manifest answers intent; a null context, an empty
     * result or a query failure gives false.
     */
    public static boolean isServiceResolvable(Intent intent, Context context) {
        if (context == null) {
            return false;
        }
        try {
            List<ResolveInfo> resolved = context.getPackageManager().queryIntentServices(intent, 0);
            if (resolved == null || resolved.size() <= 0) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            PushLog.logLine(TAG + StringDecoder._se_v1("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Counts as a hit when the reflective call returns non-null or throws. An inaccessible or
     * failing lookup therefore also makes isSuspiciousEnvironment return false.
     */
    private static boolean invokeAndCheck(Class<?> cls, Method method, String str) {
        try {
            return method.invoke(cls, new Object[]{str}) != null;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True when the named package has a launcher entry. It reads PushConfig.appContext, and any
     * exception, including a missing context or package, gives false.
     */
    public static boolean hasLaunchIntent(String str) {
        try {
            if (PushConfig.appContext.getPackageManager().getLaunchIntentForPackage(str) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks that a service class is declared in the manifest, logging under tag when it is not. A
     * null serviceClass means "check the SDK's default intent service instead".
     */
    private static <T extends Service> boolean checkComponent(String tag, Context context, Class<T> serviceClass) {
        try {
            // With no class given, loads the default intent service by its configured class name
            // and requires it to resolve.
            if (serviceClass == null && !isServiceResolvable(new Intent(context, Class.forName(CoreConstants.INTENT_SERVICE_CLASS)), context)) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return false;
            } else if (serviceClass != null && CoreConstants.INTENT_SERVICE_CLASS.equals(serviceClass.getName()) && !isServiceResolvable(new Intent(context, serviceClass), context)) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return false;
            } else if (serviceClass == null || isServiceResolvable(new Intent(context, serviceClass), context)) {
                if (serviceClass != null) {
                    Class.forName(serviceClass.getName());
                }
                return true;
            } else {
                Log.e(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(serviceClass.getName()).append(StringDecoder._se_v1("").intern()).toString());
                return false;
            }
        } catch (Throwable th) {
            Log.e(TAG, th.toString());
            PushLog.logLine(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    /**
     * Builds a graph from the array of dependency entries in jsonObject and reports true when some
     * nodes cannot be removed by cascading from unreferenced roots, that is, a cycle. Parse or
     * cast failures return false.
     */
    public static boolean checkDependencyConfig(JSONObject jsonObject) {
        String DEP_TYPE1 = StringDecoder._se_v1("").intern();
        String DEP_TYPE2 = StringDecoder._se_v1("").intern();
        String DEP_SINGLE = StringDecoder._se_v1("").intern();
        String DEP_GROUP = StringDecoder._se_v1("").intern();
        String DEP_SINGLE_C = StringDecoder._se_v1("").intern();
        String DEP_SINGLE_D = StringDecoder._se_v1("").intern();
        String ARRAY_KEY = StringDecoder._se_v1("").intern();
        String TYPE_KEY = StringDecoder._se_v1("").intern();
        String ID_KEY = StringDecoder._se_v1("").intern();
        String type;
        String ref;
        try {
            // Keyed by entry id; a later entry with the same id replaces the earlier one.
            Map<String, DependencyNode> nodeMap = new HashMap<>();
            JSONArray deps = jsonObject.getJSONArray(StringDecoder._se_v1("").intern());
            DependencyNode node;
            List<String> refs;
            String DEP_GROUP_VAL;
            int i;
            List<DependencyNode> values;
            for (i = 0; i < deps.length(); i += 1) {
                // Each element is cast to JSONObject; any other element type throws, and the outer
                // catch returns false.
                JSONObject dep = (JSONObject) deps.get(i);
                node = new DependencyNode();
                if (dep.has(ID_KEY)) {
                    if (nodeMap.containsKey(node.id)) {
                        return true;
                    }
                    node.id = dep.getString(ID_KEY);
                    refs = new ArrayList<>();
                    // Only entries carrying both an id and a type are collected
                    if (dep.has(TYPE_KEY)) {
                        type = dep.getString(TYPE_KEY);
                        DEP_GROUP_VAL = StringDecoder._se_v1("").intern();
                        boolean isGroup = DEP_GROUP_VAL.equals(type);
                        String CHILD_KEY = StringDecoder._se_v1("").intern();

                        // Group entries collect the child key from every object in their array,
                        // plus their own child key.
                        if (isGroup) {
                            if (dep.has(ARRAY_KEY)) {
                                JSONArray refArr = dep.getJSONArray(ARRAY_KEY);
                                for (int j = 0; j < refArr.length(); j = j + 1) {
                                    if (((JSONObject) refArr.get(j)).has(CHILD_KEY)) {
                                        refs.add(((JSONObject) refArr.get(j)).getString(CHILD_KEY));
                                    }
                                }
                            }
                            if (dep.has(CHILD_KEY)) {
                                ref = dep.getString(CHILD_KEY);
                                refs.add(ref);
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (dep.has(DEP_SINGLE_D)) {
                                refs.add(dep.getString(DEP_SINGLE_D));
                            }
                            if (dep.has(CHILD_KEY)) {
                                ref = dep.getString(CHILD_KEY);
                                refs.add(ref);
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (dep.has(DEP_SINGLE_C)) {
                                refs.add(dep.getString(DEP_SINGLE_C));
                            }
                            if (dep.has(DEP_SINGLE)) {
                                ref = dep.getString(DEP_SINGLE);
                                refs.add(ref);
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (dep.has(DEP_GROUP)) {
                                refs.add(dep.getString(DEP_GROUP));
                            }
                            if (dep.has(DEP_TYPE1)) {
                                refs.add(dep.getString(DEP_TYPE1));
                            }
                            if (dep.has(CHILD_KEY)) {
                                ref = dep.getString(CHILD_KEY);
                                refs.add(ref);
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (dep.has(DEP_TYPE2)) {
                                refs.add(dep.getString(DEP_TYPE2));
                            }
                            if (dep.has(CHILD_KEY)) {
                                ref = dep.getString(CHILD_KEY);
                                refs.add(ref);
                            }
                        } else if (!StringDecoder._se_v1("").intern().equals(type) && dep.has(CHILD_KEY)) {
                            ref = dep.getString(CHILD_KEY);
                            refs.add(ref);
                        }

                        // An entry with no reference keys still becomes a node with an empty list,
                        // so it is a root that removes cleanly.
                        node.dependencies = refs;
                        nodeMap.put(node.id, node);
                    }
                }
            }
            // values starts as every node; the loop below drops each node that something
            // references, so what remains are the roots.
            values = new ArrayList<>(nodeMap.values());
            Iterator<Map.Entry<String, DependencyNode>> entryIterator = nodeMap.entrySet().iterator();

            // Count incoming references; nodes that nobody references are the roots
            while (entryIterator.hasNext()) {
                List<String> dependencies = entryIterator.next().getValue().dependencies;
                if (dependencies != null) {
                    Iterator<String> it = dependencies.iterator();

                    while (it.hasNext()) {
                        // References to ids with no node are ignored, so a dangling reference
                        // neither counts nor blocks removal.
                        DependencyNode target = nodeMap.get(it.next());
                        if (target != null) {
                            target.refCount += 1;
                            if (values.contains(target)) {
                                values.remove(target);
                            }
                        }
                    }
                }
            }

            // Example: with A→B only, A is the root; removing it drops B to 0 and removes B,
            // leaving an empty map and false. With A→B and B→A, both counts are 1 and there is no
            // root, so 2 nodes remain and the result is true.
            Iterator<DependencyNode> rootIterator = values.iterator();
            while (rootIterator.hasNext()) {
                removeWithDependents(nodeMap, rootIterator.next().id);
            }
            // Whatever is left could not be reached from a root, i.e. it forms a cycle
            if (nodeMap.size() > 0) {
                PushLog.logLine(TAG + StringDecoder._se_v1("").intern());
                return true;
            }
            return false;
        } catch (Throwable th) {
            PushLog.logLine(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    /**
     * Combines two flags according to a named rule in str; an empty or unrecognized name returns
     * false.
     */
    private static boolean evaluateFlagRule(boolean firstFlag, boolean secondFlag, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Rule name is matched by hash code first, then by the decoded name
        int mode = -1;
        switch (str.hashCode()) {
            case -1655966961:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    mode = 0;
                }
                break;
            case -109592092:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    mode = 1;
                }
                break;
            case 105888445:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    mode = 2;
                }
                break;
            case 110331239:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    mode = 3;
                }
                break;
            case 1984153269:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    mode = 4;
                }
                break;
            default:
                break;
        }

        // Mode 0 keeps firstFlag, modes 1 and 3 AND the flags, mode 2 ORs them, and mode 4 takes
        // secondFlag. For flags true and false these give true, false, true and false
        // respectively.
        switch (mode) {
            case 0:
                break;
            case 1:
            case 3:
                firstFlag = firstFlag && secondFlag;
                break;
            case 2:
                firstFlag = firstFlag || secondFlag;
                break;
            case 4:
                firstFlag = secondFlag;
                break;
            default:
                return false;
        }
        return firstFlag;
    }

    /**
     * Strict comparison in epoch milliseconds: the exact instant of expireTime is not yet expired.
     */
    public static boolean isExpired() {
        return System.currentTimeMillis() > SdkConfig.expireTime;
    }

    /**
     * Reports whether this app may post notifications, choosing the check by API level. Every
     * failure path assumes they are enabled.
     */
    public static boolean areNotificationsEnabled(Context context) {
        // API 24 and above: calls a no-argument method on NotificationManager, named by a decoded
        // string, and returns its boolean result.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
                return ((Boolean) NotificationManager.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]).invoke(nm, new Object[0])).booleanValue();
            } catch (Throwable th) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT < 19) {
            return true;
        } else {
            try {
                // API 19 to 23: asks AppOpsManager, through reflection, for the mode of an
                // operation whose code is read from a decoded field, for this app's uid and
                // package.
                AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(StringDecoder._se_v1("").intern());
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                return ((Integer) appOpsClass.getMethod(StringDecoder._se_v1("").intern(), new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(mAppOpsManager, new Object[]{Integer.valueOf(((Integer) appOpsClass.getDeclaredField(StringDecoder._se_v1("").intern()).get(Integer.class)).intValue()), Integer.valueOf(uid), pkg})).intValue() == /* AppOpsManager.MODE_ALLOWED */0;
            } catch (Throwable th) {
                return true;
            }
        }
    }

    /**
     * True when intent resolves to at least one activity; a null intent or context, an empty
     * result or a failure gives false.
     */
    public static boolean hasActivityFor(Intent intent, Context context) {
        if (!(intent == null || context == null)) {
            try {
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
                if (list != null && list.size() > 0) {
                    return true;
                }
                return false;
            } catch (Throwable th) {
                return false;
            }
        }
        return false;
    }

    /**
     * True when str starts with any prefix from SdkConfig.prefixRules. Empty rules, the sentinel
     * value or any exception, such as a null str, give false.
     */
    public static boolean startsWithConfiguredPrefix(String str) {
        try {
            boolean result = false;
            if (TextUtils.isEmpty(SdkConfig.prefixRules)) {
                return false;
            } else if (StringDecoder._se_v1("").intern().equals(SdkConfig.prefixRules)) {
                return false;
            } else {
                List<String> pkg = Arrays.asList((SdkConfig.prefixRules).split(StringDecoder._se_v1("").intern()));
                // pos counts the prefixes still to try and idx walks forward. For example, a rules
                // string made only of separators splits to an empty array, so the loop never runs.
                // With prefixes "com.a" and "com.b" and str "com.b.x", the first fails and the
                // second sets result.
                int pos = pkg.isEmpty() ? 0 : pkg.size();
                int idx = 0;
                while (pos > 0) {
                    if (!str.startsWith(pkg.get(idx))) {
                        pos--;
                        idx++;
                    } else {
                        result = true;
                        break;
                    }
                }
                return result;
            }
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Validates the app's manifest setup and throws GetuiPushException with a decoded message at
     * the first failed requirement. Order: native library, metadata, PushService, GActivity,
     * PushActivity, PushReceiver, permissions, service exports, GTIntentService, then one required
     * class.
     */
    public static void validateManifest(Context appContext) throws GetuiPushException {
        if (appContext == null) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        appContext = appContext.getApplicationContext();
        // Non-debuggable builds return here, so release apps skip every check below.
        if (!isDebuggable(appContext)) {
            return;
        }
        boolean libFound = false;
        // The library file, named by a decoded string, must exist in the app's nativeLibraryDir.
        File libFile = new File(appContext.getApplicationInfo().nativeLibraryDir, StringDecoder._se_v1("").intern());
        if (!libFile.exists()) {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(libFile.getAbsolutePath());
            sb.append(StringDecoder._se_v1("").intern());
            ServiceMessenger.getInstance().log(new StringBuilder(StringDecoder._se_v1("").intern()).append(TAG).append(StringDecoder._se_v1("").intern()).append(sb.toString()).toString());
        } else {
            libFound = true;
        }

        // A missing library has already been logged through ServiceMessenger; the exception stops
        // validation here.
        if (!libFound) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        try {
            // Metadata must exist, and at least one of two decoded keys must be non-empty.
            // NameNotFoundException is swallowed, skipping this check.
            ApplicationInfo applicationInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 128);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            } else if (TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder._se_v1("").intern())) && TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        List<ResolveInfo> rsis = appContext.getPackageManager().queryIntentServices(new Intent(appContext, PushService.class), 0);
        if (rsis == null || rsis.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        ServiceInfo si = rsis.get(0).serviceInfo;
        String processSuffix = StringDecoder._se_v1("").intern();
        // The same decoded process-name suffix is required of PushService, both activities and the
        // ServiceLookup result below; only the first resolved match is inspected.
        if (si != null && !si.processName.endsWith(processSuffix)) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }

        List<ResolveInfo> aars = appContext.getPackageManager().queryIntentActivities(new Intent(appContext, GActivity.class), 0);
        if (aars == null || aars.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        ActivityInfo info = aars.get(0).activityInfo;
        // GActivity is checked in order for process suffix, exact translucent theme and exported
        // flag.
        if (info != null) {
            if (!info.processName.endsWith(processSuffix)) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            } else if (info.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            } else if (!info.exported) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
        }

        List<ResolveInfo> rsi = appContext.getPackageManager().queryIntentActivities(new Intent(appContext, PushActivity.class), 0);
        if (rsi == null || rsi.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        info = rsi.get(0).activityInfo;
        // PushActivity gets the same process and theme checks but no exported check.
        if (info != null) {
            if (!info.processName.endsWith(processSuffix)) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            } else if (info.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
        }

        // PushReceiver only needs to resolve as a broadcast receiver.
        List<ResolveInfo> ars = appContext.getPackageManager().queryBroadcastReceivers(new Intent(appContext, PushReceiver.class), 0);
        if (ars == null || ars.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        try {
            // 4096 is PackageManager.GET_PERMISSIONS. A null or empty requestedPermissions list
            // throws before the six individual checks, each of which has its own message.
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 4096);
            if (packageInfo != null) {
                String[] strings = packageInfo.requestedPermissions;
                if (strings == null || strings.length == 0) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                List<String> permissions = Arrays.asList(strings);
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
            }
        } catch (PackageManager.NameNotFoundException e2) {
        }

        // Only the first element of ServiceLookup.find's result is used, cast to ServiceInfo; a
        // null element fails.
        ServiceInfo pushServiceInfo = (ServiceInfo) ServiceLookup.find(appContext, PushService.class).first;
        if (pushServiceInfo == null) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        if (!pushServiceInfo.processName.endsWith(processSuffix)) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        // PushService must be exported and must declare no permission.
        if (!pushServiceInfo.exported) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        if (!TextUtils.isEmpty(pushServiceInfo.permission)) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        if ((ServiceInfo) ServiceLookup.find(appContext, GTIntentService.class).first == null) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        try {
            // The last requirement is that a class named by a decoded string can be loaded;
            // ClassNotFoundException becomes GetuiPushException.
            Class.forName(StringDecoder._se_v1("").intern());
            return;
        } catch (ClassNotFoundException e) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Type 1 is ConnectivityManager.TYPE_WIFI. With no try block, a null PushConfig.appContext
     * throws to the caller.
     */
    public static boolean isWifiConnected() {
        NetworkInfo activeNetInfo = ((ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder._se_v1("").intern())).getActiveNetworkInfo();
        if (activeNetInfo == null || activeNetInfo.getType() != 1) {
            return false;
        }
        return true;
    }

    /**
     * True when str contains any keyword from SdkConfig.keywordRules as a substring. An empty str,
     * empty rules, the sentinel or any exception gives false.
     */
    public static boolean containsConfiguredKeyword(String str) {
        try {
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(SdkConfig.keywordRules)) {
                return false;
            } else if (StringDecoder._se_v1("").intern().equals(SdkConfig.keywordRules)) {
                return false;
            } else {
                List<String> keywords = new ArrayList<>();
                keywords.addAll(Arrays.asList((SdkConfig.keywordRules).split(StringDecoder._se_v1("").intern())));
                if (keywords.isEmpty()) {
                    return false;
                }
                for (String keyword : keywords) {
                    if (str.contains(keyword)) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * getNetworkInfo(1) asks for the Wi-Fi network. CONNECTING counts the same as CONNECTED and
     * sets networkState to 1; any other state, or no Wi-Fi info, sets 0.
     */
    public static void updateNetworkState() {
        NetworkInfo wifiInfo = ((ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder._se_v1("").intern())).getNetworkInfo(1);
        NetworkInfo.State state = wifiInfo == null ? null : wifiInfo.getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            PushConfig.networkState = 1;
        } else {
            PushConfig.networkState = 0;
        }
    }

    /**
     * True when the app's metadata, read with GET_META_DATA, holds a non-empty value for a decoded
     * key; any failure gives false.
     */
    private static boolean hasMetaDataKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (appInfo == null) {
                return false;
            }
            if (appInfo.metaData != null && !TextUtils.isEmpty(appInfo.metaData.getString(StringDecoder._se_v1("").intern()))) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Decides by str's flag rule for devices listed in SdkConfig.deviceRules. It returns true when
     * there are no rules or none matches, and false when rule parsing throws.
     */
    public static boolean matchesDeviceRule(String str) {
        String DELIMITER = StringDecoder._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(SdkConfig.deviceRules)) {
                return true;
            } else if (StringDecoder._se_v1("").intern().equalsIgnoreCase(SdkConfig.deviceRules)) {
                return true;
            } else {
                String[] splitStr = (SdkConfig.deviceRules).split(StringDecoder._se_v1("").intern());
                if (splitStr.length <= 0) {
                    return true;
                }
                String brand = Build.BRAND;
                int sdk = Build.VERSION.SDK_INT;
                // Lowercased so manufacturer keyword matching below ignores case.
                String manufacturer = DeviceInfo.getManufacturerName().toLowerCase();
                // Each rule: brand, minimum SDK, manufacturer keywords, pair of flags
                for (String rule : splitStr) {
                    String[] splitArr = rule.split(StringDecoder._se_v1("").intern());
                    if (splitArr.length != 4) {
                        continue;
                    }
                    String ruleBrand = splitArr[0];
                    // A non-numeric minimum SDK throws out of the loop, and the catch makes the
                    // whole check false.
                    int version = Integer.parseInt(splitArr[1]);
                    String keywords = splitArr[2];
                    String[] flags = splitArr[3].split(DELIMITER);
                    // Example: for a rule whose brand matches, with minimum 23 on an SDK 28 device
                    // and flags "true" and "false", evaluation goes on. An OR rule in str then
                    // yields true, and an AND rule yields false.
                    if (!brand.equalsIgnoreCase(ruleBrand) || sdk < version || flags.length != 2) {
                        continue;
                    }
                    boolean firstFlag = Boolean.parseBoolean(flags[0]);
                    boolean secondFlag = Boolean.parseBoolean(flags[1]);
                    // A keyword field equal to the decoded sentinel matches any manufacturer. The
                    // first matching rule decides, and later rules are not read.
                    if (StringDecoder._se_v1("").intern().equals(keywords)) {
                        return evaluateFlagRule(firstFlag, secondFlag, str);
                    }
                    String[] keywordList = keywords.split(DELIMITER);
                    if (keywordList.length > 0) {
                        for (String keyword : keywordList) {
                            if (manufacturer.contains(keyword.toLowerCase())) {
                                return evaluateFlagRule(firstFlag, secondFlag, str);
                            }
                        }
                    }
                }
                return true;
            }
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Stores 1 in PushConfig.screenState when the screen is on and 0 otherwise; it reads
     * PushConfig.appContext.
     */
    public static void updateScreenState() {
        PowerManager pm = (PowerManager) PushConfig.appContext.getSystemService(StringDecoder._se_v1("").intern());
        if (pm.isScreenOn()) {
            PushConfig.screenState = 1;
        } else {
            PushConfig.screenState = 0;
        }
    }

    /**
     * Same native library check as in validateManifest, but it logs through ServiceMessenger and
     * returns false instead of throwing.
     */
    private static boolean checkNativeLibrary(Context ctx) {
        String libName = StringDecoder._se_v1("").intern();
        File libFile = new File(ctx.getApplicationInfo().nativeLibraryDir, libName);
        if (!libFile.exists()) {
            String sb1 = new StringBuilder(StringDecoder._se_v1("").intern()).append(libFile.getAbsolutePath()).append(StringDecoder._se_v1("").intern()).toString();
            StringBuilder logPar = new StringBuilder(StringDecoder._se_v1("").intern());
            logPar.append(TAG).append(StringDecoder._se_v1("").intern()).append(sb1);
            ServiceMessenger.getInstance().log(logPar.toString());
            return false;
        } else {
            return true;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            PushConfig.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when the active network is in the CONNECTED state. It logs the network type (0 is
     * mobile, 1 is Wi-Fi) and logs failures, returning false on a missing service or any
     * exception.
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder._se_v1("").intern());
            if (cm == null) {
                PushLog.logLine(TAG + StringDecoder._se_v1("").intern());
                return false;
            }
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            PushLog.logLine(TAG + StringDecoder._se_v1("").intern() + activeNetworkInfo);
            if (activeNetworkInfo == null || activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
                PushLog.logLine(TAG + StringDecoder._se_v1("").intern());
                return false;
            }
            StringBuilder sb = new StringBuilder(TAG);
            if (activeNetworkInfo.getType() == 0) {
                sb.append(StringDecoder._se_v1("").intern());
            } else if (activeNetworkInfo.getType() == 1) {
                sb.append(StringDecoder._se_v1("").intern());
            } else {
                sb.append(StringDecoder._se_v1("").intern());
            }
            sb.append(StringDecoder._se_v1("").intern());
            PushLog.logLine(sb.toString());
            return true;
        } catch (Throwable th) {
            PushLog.logLine(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    /** Whether this app is the phone's default SMS app. */
    public static boolean isEnabledFor(Context context) {
        try {
            // Any Throwable, including the call being unavailable at the device's API level, gives
            // false.
            return context.getPackageName().equals(android.provider.Telephony.Sms.getDefaultSmsPackage(context));
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Compares the current time, inclusively, against a fixed epoch-millisecond constant.
     */
    public static boolean isAfterCutoffDate() {
        return System.currentTimeMillis() >= 1182566108138L;
    }

    /**
     * True when Build.BRAND matches, case-insensitively, a rule's brand and the SDK level is
     * within its inclusive range. Example: min 26 and max 29 accept SDK 28 and reject 30.
     */
    public static boolean matchesBrandVersionRule() {
        String RANGE_SPLITTER = StringDecoder._se_v1("").intern();
        String PAIR_SPLITTER = StringDecoder._se_v1("").intern();
        String rules = SdkConfig.brandVersionRules;
        if (TextUtils.isEmpty(rules)) {
            return false;
        }
        try {
            // Each rule: brand, then a minimum and maximum SDK level
            for (String pair : rules.split(StringDecoder._se_v1("").intern())) {
                // Rules lacking either splitter, or without exactly two version numbers, are
                // skipped. A non-numeric version throws and ends the loop, so the result is false.
                if (pair.contains(PAIR_SPLITTER) && pair.contains(RANGE_SPLITTER)) {
                    String brand = pair.substring(0, pair.indexOf(PAIR_SPLITTER));
                    String[] versions = pair.substring(pair.indexOf(PAIR_SPLITTER) + 1).split(RANGE_SPLITTER);
                    if (versions.length == 2) {
                        int min = Integer.parseInt(versions[0]);
                        int max = Integer.parseInt(versions[1]);
                        if (Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
        return false;
    }
}
