/*
 * Decodes one UPC-E row: six digits after the start guard, each matched against number set A or B,
 * then the 6-module end guard. The set A/B pattern of the six digits selects the number system and
 * the check digit from NUMSYS_AND_CHECK_DIGIT_PATTERNS. The base class then checks the guards, the
 * quiet zone and the checksum; the checksum runs on the string expanded by convertUPCEtoUPCA.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.common.BitArray;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

public final class UpcEReader extends UpcEanReader {

    // UPC-E: parity of the six digits (bit 5 = first digit, 1 = set B) for check digits 0-9, number system 0 then 1
    public static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERNS = new int[][]{
        {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
        {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}};
    private static final int[] MIDDLE_END_PATTERN = new int[]{1, 1, 1, 1, 1, 1};
    private final int[] decodeMiddleCounters = new int[4];

    // Rebuilds the full digit string; the last of the seven digits decides where a filler is inserted.
    public static String convertUPCEtoUPCA(String strTwelve) {
        // Index 6 is the last of the six data digits, after the number system at index 0.
        char lastChar = strTwelve.charAt(6);

        StringBuilder result = new StringBuilder(12).append(strTwelve.charAt(0));

        char[] strTwelveTemp = new char[6];
        strTwelve.getChars(1, 7, strTwelveTemp, 0);
        String infix = StringDecoder._se_v1("").intern();
        String infix2 = StringDecoder._se_v1("").intern();
        switch (lastChar) {
            case '0':
            case '1':
            case '2':
                result.append(strTwelveTemp, 0, 2).append(lastChar).append(infix2).append(strTwelveTemp, 2, 3);
                break;
            case '3':
                result.append(strTwelveTemp, 0, 3).append(infix).append(strTwelveTemp, 3, 2);
                break;
            case '4':
                result.append(strTwelveTemp, 0, 4).append(infix).append(strTwelveTemp[4]);
                break;
            default:
                result.append(strTwelveTemp, 0, 5).append(infix2).append(lastChar);
        }

        // An 8-character input keeps its check digit at the end; with 7 it is left off.
        if (strTwelve.length() >= 8) {
            result.append(strTwelve.charAt(7));
        }

        return result.toString();
    }

    // Prepends the table row and appends the column of the entry matching the parity pattern.
    private static void determineNumSysAndCheckDigit(StringBuilder result, int valueParity) throws com.huawei.hms.scankit.aiscan.common.DecodeException {
        // The first table entry equal to the pattern wins. Example: 0x38 (111000) is row 0, column
        // 0, so '0' goes in front and '0' goes at the end.
        for (int parityType = 0; parityType <= 1; ++parityType) {
            for (int value = 0; value < 10; ++value) {
                if (valueParity == NUMSYS_AND_CHECK_DIGIT_PATTERNS[parityType][value]) {
                    result.insert(0, (char) (parityType + 48));
                    result.append((char) (value + 48));
                    return;
                }
            }
        }

        // A pattern found in neither row is not a UPC-E symbol.
        throw com.huawei.hms.scankit.aiscan.common.DecodeException.getInstance();
    }

    /**
     * Records four run widths from start into counters and returns the index of the closest
     * pattern. A match must score below 0.45, with 0.7 allowed per run; indexes 10 to 19 mean set
     * B.
     */
    private int decodeDigit(BitArray row, int[] counters, int start, int[][] decodedResult) throws com.huawei.hms.scankit.aiscan.common.DecodeException {
        recordPattern(row, start, counters);
        int bestScanFormat = decodedResult.length;
        int bestMatch = -1;
        float bestMatchScore = 0.45F;

        for (int index = 0; index < bestScanFormat; ++index) {
            float score = patternMatchVariance(counters, decodedResult[index], 0.7F);
            if (score < bestMatchScore) {
                bestMatch = index;
                bestMatchScore = score;
            }

        }

        if (bestMatch < 0) {
            throw com.huawei.hms.scankit.aiscan.common.DecodeException.getInstance();
        } else {
            return bestMatch;
        }
    }

    @Override
    protected int decodeMiddle(BitArray row, int[] startGuardRange, StringBuilder stringBuilder) throws com.huawei.hms.scankit.aiscan.common.DecodeException {

        int[] decodeSpare = this.decodeMiddleCounters;
        java.util.Arrays.fill(decodeSpare, 0);
        int nextStart = row.getSize();
        int rowOffset = startGuardRange[1];
        int lgPatternFound = 0;

        // These track the smallest and largest pixels per module among the six digits.
        float minWidth = 10000.0F;
        float maxWidth = 0.0F;
        // The loop also stops once rowOffset reaches the row end.
        for (int x = 0; x < 6 && rowOffset < nextStart; ++x) {
            int bestPattnernIndex = this.decodeDigit(row, decodeSpare, rowOffset, L_AND_G_PATTERNS);

            // Index modulo 10 gives the digit, whichever set matched.
            stringBuilder.append((char) (bestPattnernIndex % 10 + 48));
            float sum = 0f;
            for (int counter : L_AND_G_PATTERNS[bestPattnernIndex]) {
                sum += counter;
            }
            // Pixels per module for this digit: counted pixels over the pattern's module count.
            // Example: 14 pixels over a 7-module digit gives 2.0.
            float widthfactor = (decodeSpare[0] + decodeSpare[1] + decodeSpare[2] + decodeSpare[3]) / sum;
            if (widthfactor > maxWidth) {
                maxWidth = widthfactor;
            }
            if (widthfactor < minWidth) {
                minWidth = widthfactor;
            }

            for (int counter : decodeSpare) {
                rowOffset += counter;
            }

            // A set B digit sets bit 5 - x, so the first digit is bit 5, as in the table.
            if (bestPattnernIndex >= 10) {
                lgPatternFound |= 1 << 5 - x;
            }
        }
        // Rejects a row whose widest digit is over 2.89 times as wide per module as its narrowest.
        // Example: 2.0 and 6.0 give a ratio of 3, which is rejected.
        if (maxWidth / minWidth > 2.89) {
            throw com.huawei.hms.scankit.aiscan.common.DecodeException.getInstance();
        }
        // After this the builder holds eight characters: the number system, the six digits and the
        // check digit.
        determineNumSysAndCheckDigit(stringBuilder, lgPatternFound);
        return rowOffset;
    }

    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

    @Override
    public boolean isQuietZoneClear(int offset, int width, BitArray data) {
        // Requires white from the end of the guard for as many pixels as the guard is wide: offset
        // is the guard start and width is its end.
        return data.isRange(width, width - offset + width, false);
    }

    @Override
    protected boolean checkChecksum(String rawResult) throws com.huawei.hms.scankit.aiscan.common.DecodeException {

        // The UPC-A check rule is applied to the expanded digits.
        return super.checkChecksum(convertUPCEtoUPCA(rawResult));
    }

    @Override
    boolean guardsMatch(int[] startGuardPattern, int[] endGuardPattern) throws com.huawei.hms.scankit.aiscan.common.DecodeException {
        // The start guard spans 3 modules and the end guard 6, so these give a module width from
        // each guard, and from both together over 9 modules.
        double moduleStart = (startGuardPattern[1] - startGuardPattern[0]) / 3.0;
        double moduleEnd = (endGuardPattern[1] - endGuardPattern[0]) / 6.0;
        double moduleLength = (endGuardPattern[1] - endGuardPattern[0] + (startGuardPattern[1] - startGuardPattern[0])) / 9.0;

        // Total modules from the start of the start guard to the end of the end guard; a UPC-E
        // symbol is 3 + 42 + 6 = 51.
        int guardRatio = (int) Math.round((endGuardPattern[1] - startGuardPattern[0]) / moduleLength);

        // About 20% off 51 is allowed. Both guards must also give module widths within 20% of each
        // other. Example: 2.0 against 2.5 gives 1 - 0.8 = 0.2, which is rejected.
        if (Math.abs(guardRatio - 51) > 10.200000000000001) {
            return false;
        } else if (Math.abs(1.0 - (moduleStart / moduleEnd)) >= 0.20) {
            return false;
        }
        return true;
    }

    @Override
    protected int[] decodeEnd(BitArray row, int rowOffset) throws com.huawei.hms.scankit.aiscan.common.DecodeException {

        // The end guard is searched starting with a white run, since the last digit ends on a bar.
        return UpcEanReader.findGuardPattern(row, rowOffset, true, MIDDLE_END_PATTERN);
    }
}
