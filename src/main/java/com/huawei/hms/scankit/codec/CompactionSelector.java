/*
 * Picks one of six mode indices for the text ahead and runs the matching encoder to fill a
 * codeword string. chooseMode scans forward from a position and adds a fractional cost per
 * character for every mode. findMinimums and sumCounts then find the cheapest mode and whether the
 * minimum is shared. encode passes one EncodedTextBuffer through the encoder for the current index
 * and switches index whenever an encoder leaves a mark. Afterwards it pads the output up to the
 * capacity the buffer reports. The indices in encode's encoder array line up with the cost slots
 * in chooseMode.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.scankit.util.ArrayBounds;

import java.util.Arrays;

public final class CompactionSelector {

    /**
     * Pad value for 1-based position i: (i*149 % 253) + 1 + firstCW, wrapped by subtracting 254
     * above 254. Example: firstCW 0x81 (129), i 5: 745 % 253 = 239, +1 +129 = 369, gives 115.
     */
    private static char shiftChar(char firstCW, int i) {
        char I;
        int j = i * 149 % 253 + 1 + firstCW;
        I = j > 254 ? (char) (j - 254) : (char) j;
        return I;
    }

    /**
     * Counts consecutive digits starting at position, and returns 0 when position is at or past
     * the end. The inner bounds check stops the count at the end of the input, so a stale last
     * character is never counted twice.
     */
    public static int countDigits(CharSequence msgBytes, int position) {
        int result = 0;
        int msgLen = msgBytes.length();
        int i = position;
        if (i < msgLen) {
            char c = msgBytes.charAt(i);
            while (isDigit(c) && i < msgLen) {
                result++;
                i++;
                if (i < msgLen) {
                    c = msgBytes.charAt(i);
                }
            }
        }
        return result;
    }

    /**
     * Returns currentMode unchanged when start is past the end. Otherwise it accumulates costs
     * until one mode clearly wins, or until the input ends.
     */
    static int chooseMode(CharSequence str, int start, int currentMode) {
        if (start >= str.length()) {
            return currentMode;
        }

        float[] charCounts;
        // Starting costs: when the current mode is 0, every other mode carries a switch cost of 1
        // (1.25 for mode 5). When another mode is current, that mode starts at 0 and all others
        // pay one more.
        if (currentMode == 0) {
            charCounts = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.25f};
        } else {
            charCounts = new float[]{1.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.25f};
            charCounts[currentMode] = 0.0f;
        }

        int charsProcessed = 0;

        while (true) {
            if (start + charsProcessed == str.length()) {
                // End of input: pick the mode with the lowest accumulated cost
                byte[] mins = new byte[6];
                int[] intCharCounts = new int[6];
                // Costs are rounded up before comparing, and mode 0 wins any tie for the minimum.
                // Modes 5, 4, 2 and 3 win only as the single minimum; anything else falls back to
                // 1.
                int min = findMinimums(charCounts, intCharCounts, Integer.MAX_VALUE, mins);
                int minCount = sumCounts(mins);
                if (ArrayBounds.isValidIndex(intCharCounts, 0) && intCharCounts[0] == min) {
                    return 0;
                }

                if (minCount == 1 && ArrayBounds.isValidIndex(mins, 5) && mins[5] > 0) {
                    return 5;
                }

                if (minCount == 1 && ArrayBounds.isValidIndex(mins, 4) && mins[4] > 0) {
                    return 4;
                }

                if (minCount == 1 && ArrayBounds.isValidIndex(mins, 2) && mins[2] > 0) {
                    return 2;
                }

                if (minCount == 1 && ArrayBounds.isValidIndex(mins, 3) && mins[3] > 0) {
                    return 3;
                }

                return 1;
            }

            char ch = str.charAt(start + charsProcessed++);
            if (isDigit(ch)) {
                // Digits cost half a codeword in mode 0, so "12" adds 0.5 + 0.5 = 1. Any other
                // character first rounds a pending half up, then adds 1, or 2 for extended
                // characters.
                charCounts[0] += 0.5f;
            } else if (isExtendedAscii(ch)) {
                charCounts[0] = (float) Math.ceil((double) charCounts[0]);
                ++charCounts[0];
                ++charCounts[0];
            } else {
                charCounts[0] = (float) Math.ceil((double) charCounts[0]);
                ++charCounts[0];
            }

            if (1 < charCounts.length) {
                if (isC40Char(ch)) {
                    charCounts[1] += 2.0f / 3.0f;
                } else if (isExtendedAscii(ch)) {
                    charCounts[1] += 8.0f / 3.0f;
                } else {
                    charCounts[1] += 4.0f / 3.0f;
                }
            }

            if (2 < charCounts.length) {
                if (isTextChar(ch)) {
                    charCounts[2] += 2.0f / 3.0f;
                } else if (isExtendedAscii(ch)) {
                    charCounts[2] += 8.0f / 3.0f;
                } else {
                    charCounts[2] += 4.0f / 3.0f;
                }
            }

            if (3 < charCounts.length) {
                if (isX12Char(ch)) {
                    charCounts[3] += 2.0f / 3.0f;
                } else if (isExtendedAscii(ch)) {
                    charCounts[3] += 13.0f / 3.0f;
                } else {
                    charCounts[3] += 10.0f / 3.0f;
                }
            }

            if (4 < charCounts.length) {
                if (isEdifactChar(ch)) {
                    charCounts[4] += 0.75f;
                } else if (isExtendedAscii(ch)) {
                    charCounts[4] += 4.25f;
                } else {
                    charCounts[4] += 3.25f;
                }
            }

            if (5 < charCounts.length) {
                if (isBase256Only(ch)) {
                    charCounts[5] += 4.0f;
                } else {
                    charCounts[5] += 1.0f;
                }
            }

            // No early decision is made until at least four characters have been costed.
            if (charsProcessed < 4) {
                continue;
            }

            int[] intCharCounts = new int[6];
            byte[] mins = new byte[6];
            findMinimums(charCounts, intCharCounts, Integer.MAX_VALUE, mins);
            int minCount = sumCounts(mins);
            if (intCharCounts[0] < intCharCounts[5] && intCharCounts[0] < intCharCounts[1] && intCharCounts[0] < intCharCounts[2] && intCharCounts[0] < intCharCounts[3] && intCharCounts[0] < intCharCounts[4]) {
                return 0;
            }

            // Mode 5 wins when it is strictly cheaper than mode 0, or when the minimum is held
            // only by modes 0 and 5. Mode 0 has already lost the strict-minimum test above, so
            // this covers a tie between them.
            if (intCharCounts[5] < intCharCounts[0] || mins[1] + mins[2] + mins[3] + mins[4] == 0) {
                return 5;
            }

            if (minCount == 1 && mins[4] > 0) {
                return 4;
            }

            if (minCount == 1 && mins[2] > 0) {
                return 2;
            }

            if (minCount == 1 && mins[3] > 0) {
                return 3;
            }

            // Mode 1 needs a margin of more than one codeword over modes 0, 5, 4 and 2. On a tie
            // with mode 3, the remaining text decides: an X12 separator found before any non-X12
            // character selects 3, otherwise 1. With no winner, the loop reads the next character.
            if (intCharCounts[1] + 1 < intCharCounts[0] && intCharCounts[1] + 1 < intCharCounts[5] && intCharCounts[1] + 1 < intCharCounts[4] && intCharCounts[1] + 1 < intCharCounts[2]) {
                if (intCharCounts[1] < intCharCounts[3]) {
                    return 1;
                }

                if (intCharCounts[1] == intCharCounts[3]) {
                    for (int i = start + charsProcessed + 1; i < str.length(); ++i) {
                        char c = str.charAt(i);
                        if (!isX12Separator(c)) {
                            if (!isX12Char(c)) {
                                break;
                            }
                            continue;
                        }
                        return 3;
                    }

                    return 1;
                }
            }
        }
    }

    private static int sumCounts(byte[] counts) {
        int sum = 0;

        for (byte b : counts) {
            sum += b;
        }

        return sum;
    }

    /**
     * Rounds each cost up into minimums and tracks the running minimum, which starts from i. Each
     * new lower value clears the flags, and every index equal to the current minimum is flagged.
     * Example: costs 1.5 and 1.67 both round to 2, so both are flagged. The return value is the
     * minimum.
     */
    private static int findMinimums(float[] values, int[] minimums, int i, byte[] debugScores2) {
        Arrays.fill(debugScores2, (byte) 0);

        int i2;
        for (i2 = 0; i2 < 6; ++i2) {
            minimums[i2] = (int) Math.ceil((double) values[i2]);
            int current = minimums[i2];
            if (i > current) {
                Arrays.fill(debugScores2, (byte) 0);
                i = current;
            }

            if (i == current) {
                debugScores2[i2] = (byte) (debugScores2[i2] + 1);
            }
        }

        return i;

    }

    public static String encode(String dataStr, EncodeOptions options, Dimension minSize, Dimension maxSize) {
        Encoder[] encoders = new Encoder[6];
        encoders[0] = new NumericEncoder();
        encoders[1] = new C40Encoder();
        encoders[2] = new TextMode();
        encoders[3] = new X12Mode();
        encoders[4] = new AsciiEncoder();
        encoders[5] = new Base256Encoder();
        int encodingMode = 0;
        EncodedTextBuffer buffer = new EncodedTextBuffer(dataStr);
        buffer.setEncodingMode(options);
        buffer.setTables(minSize, maxSize);
        // When the input has either of two fixed prefix/suffix pairs, a single marker character is
        // written, and the read position moves 7 characters ahead before normal encoding starts.
        if (dataStr.startsWith(StringDecoder._se_v1("").intern()) && dataStr.endsWith(StringDecoder._se_v1("").intern())) {
            buffer.appendChar('ì');
            buffer.setOffset(2);
            buffer.position += 7;
        } else if (dataStr.startsWith(StringDecoder._se_v1("").intern()) && dataStr.endsWith(StringDecoder._se_v1("").intern())) {
            buffer.appendChar('í');
            buffer.setOffset(2);
            buffer.position += 7;
        }

        // Each encoder consumes input from the shared buffer. A non-negative mark names the next
        // mode and is cleared so the switch is applied once.
        while (buffer.hasMore()) {
            if (encodingMode >= 0 && encodingMode < 6) {
                Encoder encoder = encoders[encodingMode];
                encoder.encode(buffer);
            }

            if (buffer.getMark() >= 0) {
                encodingMode = buffer.getMark();
                buffer.clearMark();
            }
        }

        int outputLength = buffer.outputLength();
        buffer.ensureCacheForOutput();
        int codewordsRemaining = buffer.getCache().getCapacity();
        // An unlatch value 254 is added only when room remains and the final mode is not 0, 4 or
        // 5.
        if (outputLength < codewordsRemaining && encodingMode != 0 && encodingMode != 5 && encodingMode != 4) {
            buffer.appendChar('þ');
        }

        StringBuilder result = buffer.getOutput();
        if (result.length() < codewordsRemaining) {
            // The first pad is 0x81 itself; later pads go through shiftChar with the 1-based
            // position. Example: length 5, capacity 6: 6*149 % 253 = 135, +1 +129 = 265, wrapped
            // to 11.
            result.append('\u0081');
        }

        while (result.length() < codewordsRemaining) {
            char ch = shiftChar('\u0081', result.length() + 1);
            result.append(ch);
        }

        return buffer.getOutput().toString();
    }

    static void throwIllegalChar(char ch) {
        String hexadecimal = Integer.toHexString(ch);
        // A char's hex form has at most four digits, so the padding length 4 - length is never
        // negative, and the prefix of a fixed string brings the code up to four digits.
        String padding = StringDecoder._se_v1("").intern().substring(0, 4 - hexadecimal.length());
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + ch + StringDecoder._se_v1("").intern() + padding + hexadecimal + ')');
    }

    static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    static boolean isExtendedAscii(char ch) {
        // Covers 128 to 255; these characters cost extra in every mode.
        return ch >= 128 && ch <= 255;
    }

    private static boolean isC40Char(char ch) {
        return ch == ' ' || ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'Z';
    }

    private static boolean isEdifactChar(char ch) {
        // Covers the contiguous range from space (32) to '^' (94).
        return ch >= ' ' && ch <= '^';
    }

    private static boolean isTextChar(char ch) {
        return ch == ' ' || ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z';
    }

    private static boolean isX12Char(char ch) {
        return isX12Separator(ch) || ch == ' ' || ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'Z';
    }

    private static boolean isBase256Only(char ch) {
        return false;
    }

    private static boolean isX12Separator(char ch) {
        // Carriage return (13), '*' and '>'.
        return ch == 13 || ch == '*' || ch == '>';
    }
}
