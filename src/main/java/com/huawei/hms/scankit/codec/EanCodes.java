package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.aiscan.common.DecodeException;

/** EAN/UPC symbol data (GS1 General Specifications, 5.2.1): guard bars, digit codes as run widths, check digit. */
public final class EanCodes {
    /** Start and end guard: bar, space, bar. */
    public static final int[] GUARD_PATTERN = {1, 1, 1};
    /** Centre guard: space, bar, space, bar, space. */
    static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};
    /** Number set A (L) of each digit as four run widths, starting with a space. */
    static final int[][] DIGIT_PATTERNS = {
        {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
        {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}
    };
    /** Number sets A (L, 0-9) then B (G, 10-19, the mirror images of A). */
    public static final int[][] PARITY_PATTERNS = new int[20][];

    static {
        for (int i = 0; i < 10; i++) {
            PARITY_PATTERNS[i] = DIGIT_PATTERNS[i];
            int[] widths = DIGIT_PATTERNS[i];
            int[] reversed = new int[widths.length];
            for (int j = 0; j < widths.length; j++) {
                reversed[j] = widths[widths.length - 1 - j];
            }
            PARITY_PATTERNS[i + 10] = reversed;
        }
    }

    private EanCodes() {
    }

    /** The check digit of the digits (weights 3 and 1 from the right). */
    static int computeChecksum(CharSequence digits) throws DecodeException {
        int length = digits.length();
        int sum = 0;
        for (int i = length - 1; i >= 0; i -= 2) {
            int d = digits.charAt(i) - '0';
            if (d < 0 || d > 9) {
                throw DecodeException.getInstance();
            }
            sum += d;
        }
        sum *= 3;
        for (int i = length - 2; i >= 0; i -= 2) {
            int d = digits.charAt(i) - '0';
            if (d < 0 || d > 9) {
                throw DecodeException.getInstance();
            }
            sum += d;
        }
        return (1000 - sum) % 10;
    }

    /** Whether the last digit is the check digit of the others. */
    public static boolean isChecksumValid(CharSequence digits) throws DecodeException {
        int length = digits.length();
        if (length == 0) {
            return false;
        }
        int check = Character.digit(digits.charAt(length - 1), 10);
        return computeChecksum(digits.subSequence(0, length - 1)) == check;
    }
}
