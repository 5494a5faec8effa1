/*
 * Renders a digit string as an Interleaved 2 of 5 pattern. encode() accepts only the ITF format
 * and defers to the superclass for the matrix. encodeBits() takes the digits in pairs: the first
 * digit of each pair is drawn as bars and the second as the spaces between them, framed by fixed
 * start and end patterns.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * This object renders an ITF code as a {@link BitMatrix}.
 */

public final class ItfWriter extends BarcodeWriter {

    private static final int[] startPattern = {1, 1, 1, 1};
    private static final int[] endPattern = {3, 1, 1};

    @Override
    public BitMatrix encode(
            String code, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
                throws WriterException {
        if (format != BarcodeFormat.ITF) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }
        return super.encode(code, format, width, height, hints);
    }

    @Override
    public boolean[] encodeBits(String contents) {
        int length = contents.length();
        // Digits are encoded two at a time, so odd-length input is rejected. An empty string
        // passes and yields only the start and end patterns.
        if (length % 2 != 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        if (length > 80) {
            throw new IllegalArgumentException(
                    StringDecoder._se_v1("").intern() + length);
        }

        // The start pattern takes 4 modules and the end pattern 5, making 9, plus 9 modules per
        // digit. Two digits give 9 + 18 = 27.
        boolean[] resultBits = new boolean[9 + 9 * length];
        int pos = BarcodeWriter.fillModules(resultBits, 0, startPattern, true);
        for (int i = 0; i < length; i += 2) {
            int one = Character.digit(contents.charAt(i), 10);
            int two = Character.digit(contents.charAt(i + 1), 10);
            int[] encoding = new int[10];
            // Even slots hold the first digit's widths and odd slots the second's. Because
            // fillModules starts on a bar, the widths alternate bar, space, bar across both
            // digits.
            for (int j = 0; j < 5; j++) {
                int fiveMore = j * 2;
                encoding[fiveMore] = ItfPatterns.digitPatterns[one][j];
                encoding[fiveMore + 1] = ItfPatterns.digitPatterns[two][j];
            }
            pos += BarcodeWriter.fillModules(resultBits, pos, encoding, true);
        }
        BarcodeWriter.fillModules(resultBits, pos, endPattern, true);

        return resultBits;
    }

}
