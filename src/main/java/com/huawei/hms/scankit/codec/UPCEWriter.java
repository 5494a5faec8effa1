package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;

import java.util.EnumMap;
import java.util.Map;

/**
 * UPC-E (GS1 General Specifications 5.2.2.4.2): number system 0 or 1, six digits and the check digit of the
 * UPC-A code it stands for; the six digits in number sets A/B by a pattern chosen by number system and check
 * digit, between the normal guard and the special end guard. 7 digits get their check digit added.
 */
public final class UPCEWriter extends EanWriter {
    private static final int CODE_WIDTH = 3 + 7 * 6 + 6;
    private static final int[] END_PATTERN = {1, 1, 1, 1, 1, 1};
    /** Bit 5 for the first of the six digits; 1 = number set B (even parity). */
    private static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERNS = {
        {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
        {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}
    };

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        if (format != BarcodeFormat.UPC_E) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }
        // The margin is split over both sides, and a reader wants more quiet zone after the 6-module end guard than
        // the guard is wide: UPC-E takes a margin of at least 13 modules.
        Map<EncodeHintType, Object> wide = new EnumMap<>(EncodeHintType.class);
        if (hints != null) {
            wide.putAll(hints);
        }
        Object margin = wide.get(EncodeHintType.MARGIN);
        wide.put(EncodeHintType.MARGIN, Math.max(margin == null ? getMargin() : Integer.parseInt(margin.toString()), 13));
        return super.encode(contents, format, width, height, wide);
    }

    /** The UPC-A digits (11, without check digit) that a UPC-E code of 7 or 8 digits stands for. */
    static String toUpcA(String upce) {
        char[] d = upce.substring(1, 7).toCharArray();
        StringBuilder sb = new StringBuilder(12).append(upce.charAt(0));
        char last = d[5];
        switch (last) {
            case '0':
            case '1':
            case '2':
                sb.append(d, 0, 2).append(last).append("0000").append(d, 2, 3);
                break;
            case '3':
                sb.append(d, 0, 3).append("00000").append(d, 3, 2);
                break;
            case '4':
                sb.append(d, 0, 4).append("00000").append(d[4]);
                break;
            default:
                sb.append(d, 0, 5).append("0000").append(last);
                break;
        }
        return sb.toString();
    }

    @Override
    public boolean[] encodeBits(String contents) {
        int length = contents.length();
        if (length != 7 && length != 8) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + length);
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(contents.charAt(i))) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
        }
        int check;
        try {
            check = EanCodes.computeChecksum(toUpcA(contents));
        } catch (DecodeException e) {
            throw new IllegalArgumentException(e);
        }
        if (length == 7) {
            contents = contents + check;
        } else if (Character.digit(contents.charAt(7), 10) != check) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        int numberSystem = Character.digit(contents.charAt(0), 10);
        if (numberSystem != 0 && numberSystem != 1) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        int parities = NUMSYS_AND_CHECK_DIGIT_PATTERNS[numberSystem][check];
        boolean[] result = new boolean[CODE_WIDTH];
        int pos = BarcodeWriter.fillModules(result, 0, EanCodes.GUARD_PATTERN, true);
        for (int i = 1; i <= 6; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            if (((parities >> (6 - i)) & 1) == 1) {
                digit += 10;
            }
            pos += BarcodeWriter.fillModules(result, pos, EanCodes.PARITY_PATTERNS[digit], false);
        }
        BarcodeWriter.fillModules(result, pos, END_PATTERN, false);
        return result;
    }
}
