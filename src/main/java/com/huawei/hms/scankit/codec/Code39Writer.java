/*
 * Encodes text as a Code 39 barcode row of boolean modules. encode only checks that the requested
 * format is CODE_39 before handing off to BarcodeWriter. encodeBits validates the text and sums
 * the total width in a first pass, then writes the start pattern, each character and the stop
 * pattern in a second pass. fillWidths turns each 9-bit element pattern into narrow and wide
 * widths that BarcodeWriter.fillModules paints.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class Code39Writer
        extends BarcodeWriter
{

    // Expands a 9-bit pattern into module widths: set bits are wide (2), others narrow (1).
    private static void fillWidths(int pattern, int[] widths)
    {
        for (int index = 0; index < 9; index++)
        {
            int width;
            // Bit 8 maps to element 0, so bits are read most significant first; 148 gives widths
            // 1,2,1,1,2,1,2,1,1, summing to 12.
            if (((1 << (8 - index)) & pattern) != 0)
            {
                width = 2;
            }
            else
            {
                width = 1;
            }
            widths[index] = width;
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat hmsScanAllScanType, int width, int height,
            Map<EncodeHintType, ?> hints)
            throws WriterException
    {
        // Any other format is rejected before delegating, with the format appended to the message.
        if (hmsScanAllScanType != BarcodeFormat.CODE_39)
        {
            throw new IllegalArgumentException(
                    StringDecoder._se_v1("").intern() + hmsScanAllScanType);
        }

        return super.encode(contents, hmsScanAllScanType, width, height, hints);
    }

    @Override
    public boolean[] encodeBits(String contents)
    {
        int length = contents.length();
        int index = 0;
        // Inputs over 80 characters are rejected before anything is allocated.
        if (length > 80)
        {
            throw new IllegalArgumentException(
                    StringDecoder._se_v1("").intern() + length);
        }
        int[] widths = new int[9];
        // 25 covers the start pattern (12), the narrow gap after it (1) and the stop pattern (12);
        // adding length counts the one-module gap after each character, so empty text gives 25.
        int codeWidth = length + 25;
        String alphabet = StringDecoder._se_v1("").intern();
        for (int i = 0; i < length; i++)
        {
            // Every character must appear in the alphabet, and its position there selects its
            // pattern in Code39Reader.CHARACTER_ENCODINGS.
            int indexOf = alphabet.indexOf(contents.charAt(i));
            if (indexOf < 0)
            {
                throw new IllegalArgumentException(
                        StringDecoder._se_v1("").intern());
            }
            fillWidths(Code39Reader.CHARACTER_ENCODINGS[indexOf], widths);
            int sum = 0;
            while (index < 9)
            {
                sum += widths[index];
                index++;
            }
            codeWidth += sum;
            // Reset so the next character's widths are summed from element 0.
            index = 0;
        }
        boolean[] result = new boolean[codeWidth];
        // 148 is the start/stop pattern
        fillWidths(148, widths);
        // The return of fillModules is used as the number of modules written and advances the
        // position.
        int start = BarcodeWriter.fillModules(result, 0, widths, true) + 0;
        int[] narrowWhite = {1};
        int position = start + BarcodeWriter.fillModules(result, start, narrowWhite, false);
        for (int i = 0; i < length; i++)
        {
            // No bounds check is needed here because the first loop already rejected unknown
            // characters.
            int charIndex = alphabet.indexOf(contents.charAt(i));
            fillWidths(Code39Reader.CHARACTER_ENCODINGS[charIndex], widths);
            int afterChar = position + BarcodeWriter.fillModules(result, position, widths, true);
            position = afterChar + BarcodeWriter.fillModules(result, afterChar, narrowWhite, false);
        }
        fillWidths(148, widths);
        // The stop pattern ends exactly at codeWidth because the first pass counted the same runs.
        BarcodeWriter.fillModules(result, position, widths, true);
        return result;
    }
}
