/*
 * Maps character sets to their ECI numbers, and names back to character sets. Each constant
 * carries one or more ECI values and optional Java charset aliases, and a name table built once
 * from all constants serves forName.
 */
package com.huawei.hms.scankit.aiscan.common;

import java.util.HashMap;
import java.util.Map;

/** Extended Channel Interpretation assignments (AIM ECI) of character sets. */
public enum CharsetEci {
    /**
     * A constant built with an int array has several ECI numbers, and getValue reports the first,
     * so Cp437 gives 0 and ASCII gives 27.
     */
    Cp437(new int[] {0, 2}), ISO8859_1(new int[] {1, 3}, "ISO-8859-1"), ISO8859_2(4, "ISO-8859-2"),
    ISO8859_3(5, "ISO-8859-3"), ISO8859_4(6, "ISO-8859-4"), ISO8859_5(7, "ISO-8859-5"), ISO8859_6(8, "ISO-8859-6"),
    ISO8859_7(9, "ISO-8859-7"), ISO8859_8(10, "ISO-8859-8"), ISO8859_9(11, "ISO-8859-9"),
    ISO8859_10(12, "ISO-8859-10"), ISO8859_11(13, "ISO-8859-11"), ISO8859_13(15, "ISO-8859-13"),
    ISO8859_14(16, "ISO-8859-14"), ISO8859_15(17, "ISO-8859-15"), ISO8859_16(18, "ISO-8859-16"),
    SJIS(20, "Shift_JIS"), Cp1250(21, "windows-1250"), Cp1251(22, "windows-1251"), Cp1252(23, "windows-1252"),
    Cp1256(24, "windows-1256"), UnicodeBigUnmarked(25, "UTF-16BE", "UnicodeBig"), UTF8(26, "UTF-8"),
    ASCII(new int[] {27, 170}, "US-ASCII"), Big5(28), GB18030(29, "GB2312", "EUC_CN", "GBK"), EUC_KR(30, "EUC-KR");

    /**
     * The static block below fills this table, and it runs after all constants are built, so every
     * constant's names are set when it is read.
     */
    private static final Map<String, CharsetEci> BY_NAME = new HashMap<>();

    static {
        for (CharsetEci eci : values()) {
            BY_NAME.put(eci.name(), eci);
            // Aliases map to their constant, so "GBK", "GB2312", "EUC_CN" and "GB18030" all look
            // up GB18030. Lookups are exact and case-sensitive.
            for (String name : eci.otherNames) {
                BY_NAME.put(name, eci);
            }
        }
    }

    private final int[] values;
    private final String[] otherNames;

    CharsetEci(int value, String... otherNames) {
        this(new int[] {value}, otherNames);
    }

    CharsetEci(int[] values, String... otherNames) {
        this.values = values;
        this.otherNames = otherNames;
    }

    public int getValue() {
        return values[0];
    }

    /** The ECI of a Java charset name, or null when the charset has none. */
    public static CharsetEci forName(String name) {
        return BY_NAME.get(name);
    }
}
