/*
 * Formats progress and sizes for display: whole-number percentages, a locale percent string,
 * megabyte sizes through a string resource, and a null-or-empty list check.
 */
package com.huawei.updatesdk.util;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils {
    public static int getPercent(long current, long total) {
        // A zero or negative total gives 0 and avoids dividing by zero. For example, current 50
        // and total 200 round to 25, and a current above the total is capped at 100; only the
        // upper end is capped.
        if (total <= 0) {
            return 0;
        }
        int min = (int) Math.round((((double) current) / total) * 100.0);
        return Math.min(min, 100);
    }

    public static String formatPercent(int i) {
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMinimumFractionDigits(0);
        // The input is a whole percent, so 45 becomes 0.45, which prints as 45% in an English
        // locale.
        return percentInstance.format(i / 100.0);
    }

    public static String formatSize(Context context, long size) {
        String str = StringDecoder._se_v1("").intern();
        // A zero size uses the same resource with a fixed argument instead of a computed number.
        if (size == 0) {
            return context.getString(ResourceUtils.lookupResourceId(context, str), new Object[]{StringDecoder._se_v1("").intern()});
        }
        DecimalFormat decimalFormat;
        // The thresholds are about a tenth (104857) and a hundredth (10485) of 1048576 bytes. Each
        // range gets its own pattern, and sizes of 10485 or less skip formatting and use a fixed
        // argument.
        if (size > 104857) {
            decimalFormat = new DecimalFormat(StringDecoder._se_v1("").intern());
        } else if (size > 10485) {
            decimalFormat = new DecimalFormat(StringDecoder._se_v1("").intern());
        } else {
            decimalFormat = null;
        }
        if (decimalFormat != null) {
            // Bytes are divided by 1048576 before the pattern is applied; for example, 2097152
            // bytes becomes 2.0.
            return context.getString(ResourceUtils.lookupResourceId(context, str), new Object[]{decimalFormat.format(((double) size) / 1048576.0d)});
        }
        return context.getString(ResourceUtils.lookupResourceId(context, str), new Object[]{StringDecoder._se_v1("").intern()});
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() <= 0;
    }
}
