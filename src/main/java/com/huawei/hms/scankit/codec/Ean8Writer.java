/*
 * Produces the module pattern for an EAN-8 barcode. encode() rejects any other format and defers
 * to the EanWriter superclass. encodeBits() first brings the input to eight digits: it appends a
 * computed check digit to seven-digit input and verifies the check digit on eight-digit input. It
 * then lays out the start guard, four left digits, the middle guard, four right digits and the end
 * guard.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;

import java.util.Map;

/**
 * This object renders a EAN8 code as a {@link BitMatrix}.
 */

public final class Ean8Writer extends EanWriter {

    @Override
    public BitMatrix encode(String contents,
            BarcodeFormat format,
            int width, int height,
            Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.EAN_8) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }

        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeBits(String contents) {
        int length = contents.length();
        switch (length) {
            // No check digit present, calculate it and add it
            case 7:
                int check;
                try {
                    check = EanCodes.computeChecksum(contents);
                } catch (DecodeException ise) {
                    throw new IllegalArgumentException(ise);
                }
                // The int check digit is appended as text, so a checksum of 0 turns "1234567" into
                // "12345670".
                contents += check;
                break;
            case 8:
                try {
                    // An invalid check digit and a DecodeException from the check both surface as
                    // IllegalArgumentException.
                    if (!EanCodes.isChecksumValid(contents)) {
                        String tag = StringDecoder._se_v1("").intern();
                        throw new IllegalArgumentException(tag);
                    }
                } catch (DecodeException ise) {
                    String TAG = StringDecoder._se_v1("").intern();
                    throw new IllegalArgumentException(TAG);
                }
                break;
            default:
                throw new IllegalArgumentException(
                        StringDecoder._se_v1("").intern() + length);
        }

        // EAN-8 uses 3 modules per outer guard, 5 for the middle guard and 7 per digit: 3 + 4×7 +
        // 5 + 4×7 + 3 = 67.
        boolean[] result = new boolean[67];
        int pos = 0;
        // fillModules returns how many modules it wrote, and adding that to pos moves past each
        // pattern in turn.
        pos += BarcodeWriter.fillModules(result, pos, EanCodes.GUARD_PATTERN, true);
        for (int i = 0; i <= 3; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            // Left-half digits start with a space (false) and right-half digits with a bar (true),
            // as the EAN-8 layout requires.
            pos += BarcodeWriter.fillModules(result, pos, EanCodes.DIGIT_PATTERNS[digit], false);
        }
        pos += BarcodeWriter.fillModules(result, pos, EanCodes.MIDDLE_PATTERN, false);
        for (int i = 4; i <= 7; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            pos += BarcodeWriter.fillModules(result, pos, EanCodes.DIGIT_PATTERNS[digit], true);
        }
        BarcodeWriter.fillModules(result, pos, EanCodes.GUARD_PATTERN, true);

        return result;
    }
}
