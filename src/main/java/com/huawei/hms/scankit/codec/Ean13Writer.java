/*
 * Produces the module pattern of an EAN-13 barcode. encode accepts only the EAN_13 format and
 * passes everything else to the EanWriter superclass. encodeBits first normalizes the input to 13
 * digits. It then lays down the start guard, left half, middle guard, right half and end guard in
 * that order through BarcodeWriter.fillModules.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;

import java.util.Map;

public final class Ean13Writer extends EanWriter {
    public Ean13Writer() {
        super();
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if(format != BarcodeFormat.EAN_13) {
            StringBuilder message = new StringBuilder();
            message.append(StringDecoder._se_v1("").intern()).append(format);
			throw new IllegalArgumentException(message.toString());
        }
		
        return super.encode(contents, format, width, height, hints);
    }

    /**
     * Twelve digits get a computed check digit appended, while thirteen must already carry a valid
     * one. Any other length throws IllegalArgumentException, and checksum failures are rethrown as
     * that same exception type.
     */
    @Override
    public boolean[] encodeBits(String contents) {
        int length = contents.length();
        if(length != 12) {
            if(length != 13) {
                StringBuilder message = new StringBuilder();
                message.append(StringDecoder._se_v1("").intern()).append(length);
				throw new IllegalArgumentException(message.toString());
            }

            try {
                if(!EanCodes.isChecksumValid(((CharSequence)contents))) {
					throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                }
            }
            catch(DecodeException e) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
			
        }
        else {
            // 12 位时补上校验位
            try {
                contents = contents + EanCodes.computeChecksum(contents);
            }
            catch(DecodeException e) {
                throw new IllegalArgumentException(((Throwable)e));
            }

        }

        int firstDigit = Character.digit(contents.charAt(0), 10);
        // The first digit is never drawn as bars. It selects a six-bit parity word whose bits
        // choose, digit by digit, between the two left-hand encodings.
        int parities = ParityTables.FIRST_DIGIT_PARITY[firstDigit];
        // The 95 modules follow the EAN-13 layout: 3 guard, 6×7 left, 5 middle, 6×7 right and 3
        // guard.
        boolean[] modules = new boolean[95];
        int position = BarcodeWriter.fillModules(modules, 0, EanCodes.GUARD_PATTERN, true);
        int index;
        for(index = 1; index <= 6; ++index) {
            int digit = Character.digit(contents.charAt(index), 10);
            // Shifting by 6 - index reads the word from its highest bit, so index 1 uses bit 5 and
            // index 6 uses bit 0. A set bit adds 10 to pick the alternate pattern row, so digit 4
            // becomes row 14.
            if((parities >> 6 - index & 1) == 1) {
                digit += 10;
            }

            position += BarcodeWriter.fillModules(modules, position, EanCodes.PARITY_PATTERNS[digit], false);
        }

        position += BarcodeWriter.fillModules(modules, position, EanCodes.MIDDLE_PATTERN, false);
        // Right-half digits all use DIGIT_PATTERNS with no parity choice, because the first
        // digit's parity affects only the left half.
        for(index = 7; index <= 12; ++index) {
            position += BarcodeWriter.fillModules(modules, position, EanCodes.DIGIT_PATTERNS[Character.digit(contents.charAt(index), 10)], true);
        }

        // The returned width is ignored because nothing is written after the end guard.
        BarcodeWriter.fillModules(modules, position, EanCodes.GUARD_PATTERN, true);
        return modules;
    }
}
