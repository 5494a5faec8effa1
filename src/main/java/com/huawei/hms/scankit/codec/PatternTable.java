package com.huawei.hms.scankit.codec;

/**
 * Code 93 characters as 9-bit module patterns (1 = bar), from the element widths of the symbology's character
 * table (AIM USS-93): 0-9, A-Z, - . space $ / + %, the shift characters ($) (%) (/) (+), and the start/stop (47).
 */
final class PatternTable {
    private static final String[] WIDTHS = {
        "131112", "111213", "111312", "111411", "121113", "121212", "121311", "111114", "131211", "141111",
        "211113", "211212", "211311", "221112", "221211", "231111", "112113", "112212", "112311", "122112",
        "132111", "111123", "111222", "111321", "121122", "131121", "212112", "212211", "211122", "211221",
        "221121", "222111", "112122", "112221", "122121", "123111", "121131", "311112", "311211", "321111",
        "112131", "113121", "211131", "121221", "312111", "311121", "122211", "111141"
    };

    static final int[] PATTERNS = new int[WIDTHS.length];

    static {
        for (int i = 0; i < WIDTHS.length; i++) {
            int bits = 0;
            boolean bar = true;
            for (int k = 0; k < WIDTHS[i].length(); k++) {
                int w = WIDTHS[i].charAt(k) - '0';
                for (int m = 0; m < w; m++) {
                    bits = (bits << 1) | (bar ? 1 : 0);
                }
                bar = !bar;
            }
            PATTERNS[i] = bits;
        }
    }

    private PatternTable() {
    }
}
