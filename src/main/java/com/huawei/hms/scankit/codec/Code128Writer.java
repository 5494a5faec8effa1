/*
 * Turns a string of ASCII characters into Code 128 module bits. encodeBits asks chooseSet for a
 * code set at each position and emits a start value or a switch value whenever the set changes. It
 * then adds the symbol values, a modulo 103 check value and the stop value, and expands each value
 * through WIDTHS into alternating bar and space runs. Set C takes two digits per value, while sets
 * A and B take one character each. encode only admits the CODE_128 format before handing off to
 * the base writer.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

import java.util.Map;

/**
 * Code 128 (ISO/IEC 15417): code set C for runs of four or more digit pairs, code set B for printable ASCII,
 * code set A where a control character (0-31) comes; modulo 103 check character and the stop pattern.
 */
public final class Code128Writer extends BarcodeWriter {
    /** Symbol character values 0-105 as six element widths (bar first), and the stop pattern (106). */
    private static final String[] WIDTHS = {
        "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
        "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
        "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
        "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
        "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
        "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
        "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
        "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
        "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
        "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
        "114131", "311141", "411131", "211412", "211214", "211232", "2331112"
    };
    private static final int CODE_A = 101;
    private static final int CODE_B = 100;
    private static final int CODE_C = 99;
    /**
     * Only the first set choice emits one of these start values; every later change emits the
     * switch value 99, 100 or 101 instead.
     */
    private static final int START_A = 103;
    private static final int START_B = 104;
    private static final int START_C = 105;
    private static final int STOP = 106;

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        if (format != BarcodeFormat.CODE_128) {
            throw new IllegalArgumentException("Code128Writer: format " + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    private static int digitRun(String s, int from) {
        int n = 0;
        while (from + n < s.length() && Character.isDigit(s.charAt(from + n))) {
            n++;
        }
        return n;
    }

    /** The code set to use at {@code i}: C before a run of 4+ digits (2+ at the start and end), else A or B. */
    private static int chooseSet(String s, int i, int current) {
        // run counts the digits from i onward. Set C is picked for four or more digits anywhere,
        // or for an even run of two or more that reaches the end of the string. For example, "A12"
        // at i=1 has run 2 reaching the end, so it goes to C; "12A" at i=0 does not reach the end,
        // so it stays in A or B.
        int run = digitRun(s, i);
        boolean atEdge = i == 0 || i + run == s.length();
        if (run >= 4 || (atEdge && run >= 2 && run == s.length() - i && run % 2 == 0)) {
            return CODE_C;
        }
        // Once in C, a remaining pair keeps C. So "12345" becomes 12 and 34 in C, and then 5 in B
        // after a switch.
        if (current == CODE_C && run >= 2) {
            return CODE_C;
        }
        char c = s.charAt(i);
        // Control characters 0-31 exist only in set A, so they force it.
        if (c < 32) {
            return CODE_A;
        }
        // Staying in A for characters below 96, which A also holds, avoids a switch value;
        // lower-case letters and higher characters go to B.
        if (current == CODE_A && c < 96) {
            return CODE_A;
        }
        return CODE_B;
    }

    @Override
    public boolean[] encodeBits(String contents) {
        int length = contents.length();
        // Contents must be 1 to 80 characters, and any character above 127 is rejected before
        // encoding starts.
        if (length < 1 || length > 80) {
            throw new IllegalArgumentException("Code128Writer: length " + length);
        }
        for (int i = 0; i < length; i++) {
            char c = contents.charAt(i);
            if (c > 127) {
                throw new IllegalArgumentException("Code128Writer: character " + (int) c);
            }
        }
        List<Integer> values = new ArrayList<>();
        // A set of 0 means no start value has been emitted yet.
        int set = 0;
        int i = 0;
        while (i < length) {
            int wanted = chooseSet(contents, i, set);
            if (wanted != set) {
                if (set == 0) {
                    values.add(wanted == CODE_A ? START_A : wanted == CODE_B ? START_B : START_C);
                } else {
                    values.add(wanted);
                }
                set = wanted;
            }
            if (set == CODE_C) {
                // chooseSet returns C only when at least two digits remain, so the pair always
                // exists. The pair's number is the value, for example "07" gives 7.
                values.add(Integer.parseInt(contents.substring(i, i + 2)));
                i += 2;
            } else {
                char c = contents.charAt(i);
                // Set A maps control characters 0-31 to 64-95 and other characters to c-32; set B
                // always uses c-32, so 'A' gives 33.
                values.add(set == CODE_A ? (c < 32 ? c + 64 : c - 32) : c - 32);
                i++;
            }
        }
        // The start value has weight 1 and each later value is weighted by its position. For "AB"
        // in set B: 104 + 1*33 + 2*34 = 205, and 205 % 103 = 102.
        int check = values.get(0);
        for (int k = 1; k < values.size(); k++) {
            check += k * values.get(k);
        }
        values.add(check % 103);
        values.add(STOP);
        // Each value takes 11 modules and the stop takes 13. "AB" gives a start, two data values
        // and a check, so 4*11 + 13 = 57 modules.
        int total = 0;
        for (int v : values) {
            total += v == STOP ? 13 : 11;
        }
        boolean[] result = new boolean[total];
        int pos = 0;
        for (int v : values) {
            String w = WIDTHS[v];
            int[] widths = new int[w.length()];
            for (int k = 0; k < widths.length; k++) {
                widths[k] = w.charAt(k) - '0';
            }
            // Widths alternate bar and space starting with a bar (true). pos advances by the count
            // that fillModules returns.
            pos += BarcodeWriter.fillModules(result, pos, widths, true);
        }
        return result;
    }
}
