/*
 * Turns a string-to-string config map into values stored in DimManager, both for the map returned
 * when the single instance is built and for each map later passed to the request callback.
 * applyConfig checks five config keys in a fixed order. Three are lists whose items are numbers,
 * each optionally tagged with a key group that expandKeys turns into one to three dimension keys.
 * The other two hold raw values that are stored as they are. The two interval lists are multiplied
 * by 1000 before storing, while the int list is not, and each config key is handled in its own try
 * block so a bad value is logged and the later keys are still applied.
 */
package com.getui.gtc.config;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.util.log.GtcLog;
import com.getui.gtc.request.Callback;
import com.getui.gtc.request.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Has no public constructor: the only instance is the one InstanceHolder creates.
 */
public final class RemoteConfigApplier {
    /**
     * Runs at most once, when InstanceHolder is initialized; it applies the map that
     * RequestHelper.requestWithFailover returns and registers the callback in the same call, so
     * both paths go through applyConfig.
     */
    private RemoteConfigApplier() {
        // Applies the config available now and every config delivered later.
        applyConfig(RequestHelper.requestWithFailover(new Callback() {
            // A failed request applies nothing and logs nothing here.
            @Override
            public final void onFailure(String message) {
            }

            // Only the received map is applied and current is ignored, so keys missing from
            // received are simply not set again by this call.
            @Override
            public final void onSuccess(Map<String, String> current, Map<String, String> received) {
                applyConfig(received);
            }
        }));
    }

    /**
     * Uses the holder-class idiom: the JVM initializes InstanceHolder, and so builds the instance
     * and starts the config request, only on first use such as the first getInstance call, and
     * class initialization makes that creation happen once even across threads.
     */
    public static final class InstanceHolder {
        private static final RemoteConfigApplier instance = new RemoteConfigApplier();

        public static RemoteConfigApplier getInstance() {
            return instance;
        }
    }

    /**
     * Static and package-visible so the constructor and the callback share one code path; it reads
     * only the map and stores values only through DimManager.getInstance().set. A null or empty
     * map is a no-op.
     */
    static void applyConfig(Map<String, String> config) {
        // These keys and separators are computed before the null check, so they are produced on
        // every call, including calls that return at once.
        String secondDimKey = StringDecoder._se_v1("").intern();
        String firstDimKey = StringDecoder._se_v1("").intern();
        String secondConfigKey = StringDecoder._se_v1("").intern();
        String firstConfigKey = StringDecoder._se_v1("").intern();
        String intListKey = StringDecoder._se_v1("").intern();
        String secondIntervalListKey = StringDecoder._se_v1("").intern();
        String firstIntervalListKey = StringDecoder._se_v1("").intern();
        // Both separators are passed to String.split, which reads them as regular expressions, not
        // as literal text.
        String itemSeparator = StringDecoder._se_v1("").intern();
        String pairSeparator = StringDecoder._se_v1("").intern();
        if (config == null || config.size() <= 0) {
            return;
        }
        // Each entry is either a plain value or a key group and a value joined by pairSeparator.
        try {
            if (config.containsKey(firstIntervalListKey)) {
                for (String value : config.get(firstIntervalListKey).split(itemSeparator)) {
                    String dimKey = StringDecoder._se_v1("").intern();
                    // For an item with a group, the number after pairSeparator is parsed once and
                    // stored, multiplied by 1000, under every key of the group; for example, a
                    // group that expands to two keys with value 30 sets both keys to "30000". An
                    // unknown group expands to nothing, but its number is still parsed first, so a
                    // non-numeric value still throws.
                    if (value.contains(pairSeparator)) {
                        // Only the first two parts are used; split drops trailing empty parts, so
                        // a group followed by pairSeparator and nothing else leaves pair[1] out of
                        // range, and that exception is caught and logged.
                        String[] pair = value.split(pairSeparator);
                        List<String> keys = expandKeys(pair[0]);
                        long longValue = Long.parseLong(pair[1]);
                        for (String key : keys) {
                            // The product is computed in long arithmetic, so a value above
                            // Long.MAX_VALUE / 1000 wraps around without any error.
                            DimManager.getInstance().set(dimKey, key, String.valueOf(longValue * 1000));
                        }
                    } else {
                        // A plain item applies to dimKey itself, used as both arguments of set;
                        // for example, "5" stores "5000".
                        long interval = Long.parseLong(value);
                        DimManager.getInstance().set(dimKey, dimKey, String.valueOf(interval * 1000));
                    }
                }
            }
        } catch (Throwable th) {
            GtcLog.log(th);
        }
        try {
            // Uses the same item format and scaling as the first list, in its own try block so a
            // failure there does not skip this one.
            if (config.containsKey(secondIntervalListKey)) {
                for (String value : config.get(secondIntervalListKey).split(itemSeparator)) {
                    String dimKey = StringDecoder._se_v1("").intern();
                    if (value.contains(pairSeparator)) {
                        String[] pair = value.split(pairSeparator);
                        List<String> keys = expandKeys(pair[0]);
                        long longValue = Long.parseLong(pair[1]);
                        for (String key : keys) {
                            DimManager.getInstance().set(dimKey, key, String.valueOf(longValue * 1000));
                        }
                    } else {
                        long packageInterval = Long.parseLong(value);
                        DimManager.getInstance().set(dimKey, dimKey, String.valueOf(packageInterval * 1000));
                    }
                }
            }
        } catch (Throwable th) {
            GtcLog.log(th);
        }
        try {
            // Uses the same item format, but values are ints stored unscaled: "30" stays "30", and
            // a number outside the int range throws NumberFormatException, which ends this list.
            if (config.containsKey(intListKey)) {
                for (String value : config.get(intListKey).split(itemSeparator)) {
                    String dimKey = StringDecoder._se_v1("").intern();
                    if (value.contains(pairSeparator)) {
                        String[] pair = value.split(pairSeparator);
                        List<String> keys = expandKeys(pair[0]);
                        // The value is parsed as an int, so a decimal or long-sized number is
                        // rejected here rather than truncated.
                        int intValue = Integer.parseInt(pair[1]);
                        for (String key : keys) {
                            DimManager.getInstance().set(
                                    dimKey,
                                    key,
                                    String.valueOf(
                                            intValue
                                    ));
                        }
                    } else {
                        DimManager.getInstance().set(
                                dimKey,
                                dimKey,
                                String.valueOf(
                                        Integer.parseInt(
                                                value)));
                    }
                }
            }
        } catch (Throwable e) {
            GtcLog.log(e);
        }
        try {
            // These two keys take the config value verbatim, with no parsing, under their own dim
            // key; a key that is present with a null value still reaches set.
            if (config.containsKey(firstConfigKey)) {
                String firstValue = config.get(firstConfigKey);
                DimManager.getInstance().set(firstDimKey, firstDimKey, firstValue);
            }
        } catch (Throwable th) {
            GtcLog.log(th);
        }
        // Kept in a separate try so that a failure while storing the first raw value does not skip
        // the second.
        try {
            if (config.containsKey(secondConfigKey)) {
                String secondValue = config.get(secondConfigKey);
                DimManager.getInstance().set(secondDimKey, secondDimKey, secondValue);
            }
        } catch (Throwable th) {
            GtcLog.log(th);
        }
    }

    // Maps a key group name to the dimension keys it covers; unknown names give an empty list.
    private static List<String> expandKeys(String keyExpr) {
        List<String> keys = new ArrayList<>();
        // index stays -1 unless keyExpr exactly equals one of the 25 group names; the first switch
        // narrows the choice by hash code, and the equals check rules out a different string that
        // has the same hash.
        int index = -1;
        // keyExpr comes from split, so it is never null here; matching is exact and
        // case-sensitive, so a group name with surrounding spaces counts as unknown.
        switch (keyExpr.hashCode()) {
            case -2067590209:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1969347631:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1340280539:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -57967328:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 3367:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 107855:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 113104:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 114381:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 3049826:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 3236040:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 3236474:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 3403373:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 34872228:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 93997959:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 100017508:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 14;
                }
                break;
            case 104069929:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 15;
                }
                break;
            case 312410100:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 16;
                }
                break;
            case 343836312:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 17;
                }
                break;
            case 440309782:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 18;
                }
                break;
            case 554360568:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 19;
                }
                break;
            case 722989291:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 20;
                }
                break;
            case 786283638:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 21;
                }
                break;
            case 1400869784:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 22;
                }
                break;
            case 1843485230:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 23;
                }
                break;
            case 2143468284:
                if (keyExpr.equals(StringDecoder._se_v1("").intern())) {
                    index = 24;
                }
                break;
            default:
                break;
        }
        String key;
        // Each matched group ends with one final key added after this switch; groups 4, 5 and 8
        // add one key before it and groups 9, 10 and 14 add two, so the returned list holds one,
        // two or three keys in that order.
        switch (index) {
            case 0:
                key = StringDecoder._se_v1("").intern();
                break;
            case 1:
                key = StringDecoder._se_v1("").intern();
                break;
            case 2:
                key = StringDecoder._se_v1("").intern();
                break;
            case 3:
                key = StringDecoder._se_v1("").intern();
                break;
            case 4:
                keys.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 5:
                keys.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 6:
                key = StringDecoder._se_v1("").intern();
                break;
            case 7:
                key = StringDecoder._se_v1("").intern();
                break;
            case 8:
                keys.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 9:
                keys.add(StringDecoder._se_v1("").intern());
                keys.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 10:
                keys.add(StringDecoder._se_v1("").intern());
                keys.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 11:
                key = StringDecoder._se_v1("").intern();
                break;
            case 12:
                key = StringDecoder._se_v1("").intern();
                break;
            case 13:
                key = StringDecoder._se_v1("").intern();
                break;
            case 14:
                keys.add(StringDecoder._se_v1("").intern());
                keys.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 15:
                key = StringDecoder._se_v1("").intern();
                break;
            case 16:
                key = StringDecoder._se_v1("").intern();
                break;
            case 17:
                key = StringDecoder._se_v1("").intern();
                break;
            case 18:
                key = StringDecoder._se_v1("").intern();
                break;
            case 19:
                key = StringDecoder._se_v1("").intern();
                break;
            case 20:
                key = StringDecoder._se_v1("").intern();
                break;
            case 21:
                key = StringDecoder._se_v1("").intern();
                break;
            case 22:
                key = StringDecoder._se_v1("").intern();
                break;
            case 23:
                key = StringDecoder._se_v1("").intern();
                break;
            case 24:
                key = StringDecoder._se_v1("").intern();
                break;
            // No match returns the empty list without reaching keys.add, so the caller sets
            // nothing for this item.
            default:
                return keys;
        }
        // The final key always goes last, after any extra keys the case added.
        keys.add(key);
        return keys;
    }
}
