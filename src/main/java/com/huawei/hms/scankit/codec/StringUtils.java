/*
 * Static string helpers that truncate times and that split, join and expand names around decoded
 * separator and marker strings. Most of them first compare their input with a decoded marker and
 * pass it through, or treat it specially, when it matches.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.util.Pair;

import apkmanager.stringen.decode.StringDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public abstract class StringUtils
{
    /**
     * Example: a pattern holding only year, month and day maps any time of a day to midnight of
     * that day in the default time zone. A parse failure is logged and gives 0.
     */
    public static long toTimeMillis(final String pattern, final long timeMillis) {
        try {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            // formatting and parsing back drops the fields the pattern does not contain
            return simpleDateFormat.parse(simpleDateFormat.format(timeMillis)).getTime();
        }
        catch (ParseException e) {
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return 0L;
        }
    }
    
    public static Pair<String, String> splitPair(final String s) {
        if (!StringDecoder._se_v1("").intern().equals(s)) {
            // s must not be null, and the decoded separator is used as a regex. With more than two
            // pieces, the second value is the last piece and the first is s cut before it, less
            // one character for the separator: a length of 9 with a last piece of 3 gives
            // s.substring(0, 5). With a single piece, the second value is empty.
            final String[] split = s.split(StringDecoder._se_v1("").intern());
            if (split.length > 2) {
                final String last = split[split.length - 1];
                return new Pair<>(s.substring(0, s.length() - last.length() - 1), last);
            }
            return new Pair<>(split[0], split.length > 1 ? split[1] : "");
        }
        else {
            return new Pair<>(s, "");
        }
    }
    
    /**
     * Kinds 0 to 3 each have their own decoded name. Any other value, negative ones included, gets
     * the default name.
     */
    public static String getKindName(final int kind) {
        switch (kind) {
            case 0: {
                return StringDecoder._se_v1("").intern();
            }
            case 1: {
                return StringDecoder._se_v1("").intern();
            }
            case 2: {
                return StringDecoder._se_v1("").intern();
            }
            case 3: {
                return StringDecoder._se_v1("").intern();
            }
            default: {
                return StringDecoder._se_v1("").intern();
            }
        }
    }
    
    /**
     * When base equals the decoded marker, it is returned without the separator or the suffix.
     */
    public static String appendSuffix(final String base, final String suffix) {
        if (!StringDecoder._se_v1("").intern().equals(base)) {
            return base + StringDecoder._se_v1("").intern() + suffix;
        }
        return base;
    }
    
    public static String joinParts(final String head, final String middle, final String tail) {
        StringBuilder sb;
        String connector;
        // A head equal to the marker drops head and middle and yields the first connector plus
        // tail. Otherwise the result is head, a separator, middle, the second connector and tail.
        if (StringDecoder._se_v1("").intern().equals(head)) {
            sb = new StringBuilder();
            connector = StringDecoder._se_v1("").intern();
        }
        else {
            sb = new StringBuilder().append(head).append(StringDecoder._se_v1("").intern()).append(middle);
            connector = StringDecoder._se_v1("").intern();
        }
        return sb.append(connector).append(tail).toString();
    }
    
    /**
     * Each item other than the marker becomes three strings: item, separator and one of three
     * decoded endings. The marker itself is kept as is. The result is a new set, so duplicates
     * merge.
     */
    public static Set<String> expandVariants(final Set<String> set) {
        if (set == null || set.size() == 0) {
            return new HashSet<String>();
        }
        final HashSet<String> result = new HashSet<String>();
        for (final String item : set) {
            final String none = StringDecoder._se_v1("").intern();
            if (!none.equals(item)) {
                final String separator = StringDecoder._se_v1("").intern();
                final String first = item + separator + StringDecoder._se_v1("").intern();
                final String second = item + separator + StringDecoder._se_v1("").intern();
                final String third = item + separator + StringDecoder._se_v1("").intern();
                result.add(first);
                result.add(second);
                result.add(third);
            }
            else {
                result.add(none);
            }
        }
        return result;
    }
}
