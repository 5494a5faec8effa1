/*
 * Decodes one scanned row as a Code 39 barcode. decodeRow first clears the shared counters and
 * character buffer. findStartGuard then slides a nine-element window along the row until toPattern
 * gives the start pattern with a quiet zone before it. After that, recordPattern, toPattern and
 * patternToChar turn each following group of nine bars and spaces into one character until the
 * stop character appears. buildResult may check and strip a modulo-43 check character and may
 * expand shift pairs through decodeExtended, then returns a ScanFrame with the row's start and end
 * points. The counters array and StringBuilder are instance fields reused by every call, so
 * overlapping calls on one instance would mix their state.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitArray;

import apkmanager.stringen.decode.He269d5a8;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import java.util.Arrays;
import java.util.Map;

public final class Code39Reader extends OneDReader {
    public static final int[] CHARACTER_ENCODINGS;
    /**
     * When true, buildResult sends the decoded text through decodeExtended so that shift pairs
     * become single characters.
     */
    private final boolean extendedMode;
    /**
     * Reused per row; decodeRow empties it first, and it holds only the characters between the
     * start and stop characters.
     */
    private final StringBuilder decodedChars;
    /**
     * Widths of the nine elements (five bars, four spaces) of the character being read;
     * findStartGuard and decodeRow fill it in turn.
     */
    private final int[] counters;
    /**
     * When true, the last decoded character must equal the modulo-43 check and is removed from the
     * result.
     */
    private final boolean usingCheckDigit;

    static {
        // Code 39 (ISO/IEC 16388) characters 0-9, A-Z, - . space $ / + %, *: the nine elements, 1 = wide
        CHARACTER_ENCODINGS = new int[] {
            0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064,
            0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C,
            0x103, 0x043, 0x142, 0x013, 0x112, 0x052, 0x007, 0x106, 0x046, 0x016,
            0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184, 0x0C4, 0x0A8,
            0x0A2, 0x08A, 0x02A, 0x094};
    }

    /**
     * Defaults to no check character and no extended mode.
     */
    public Code39Reader() {
        this(false);
    }

    public Code39Reader(final boolean usingCheckDigit) {
        this(usingCheckDigit, false);
    }

    public Code39Reader(final boolean usingCheckDigit, final boolean extendedMode) {
        this.usingCheckDigit = usingCheckDigit;
        this.extendedMode = extendedMode;
        this.decodedChars = new StringBuilder(20);
        this.counters = new int[9];
    }

    // Maps an extended-mode shift character and the character after it to a full ASCII character
    private static char decodeExtendedChar(final char c, final char next) throws DecodeException {
        final int caseOffset = 32;
        switch (c) {
            case '$': {
                if (next >= 'A' && next <= 'Z') {
                    return (char)(next - 64);
                }
                throw DecodeException.getInstance();
            }
            case '%': {
                if (next >= 'A' && next <= 'E') {
                    return (char)(next - 38);
                }
                if (next >= 'F' && next <= 'J') {
                    return (char)(next - 11);
                }
                if (next >= 'K' && next <= 'O') {
                    return (char)(next + 16);
                }
                if (next >= 'P' && next <= 'T') {
                    return (char)(next + 43);
                }
                if (next == 'U') {
                    return '\0';
                }
                if (next == 'V') {
                    return '@';
                }
                if (next == 'W') {
                    return '`';
                }
                if (next == 'X') {
                    break;
                }
                if (next == 'Y') {
                    return '\u007f';
                }
                if (next == 'Z') {
                    return '\u007f';
                }
                throw DecodeException.getInstance();
            }
            case '+': {
                if (next >= 'A' && next <= 'Z') {
                    return (char)(next + caseOffset);
                }
                throw DecodeException.getInstance();
            }
            case '/': {
                if (next >= 'A' && next <= 'O') {
                    return (char)(next - caseOffset);
                }
                if (next == 'Z') {
                    return ':';
                }
                throw DecodeException.getInstance();
            }
            default: {
                return '\0';
            }
        }
        return '\u007f';
    }

    /**
     * The index of the matching table entry selects the character at the same index in the
     * alphabet string from He269d5a8._se_v1, so the table and that string must stay in the same
     * order. A pattern found nowhere throws.
     */
    private static char patternToChar(final int pattern) throws DecodeException {
        for (int i = 0; i < Code39Reader.CHARACTER_ENCODINGS.length; ++i) {
            if (Code39Reader.CHARACTER_ENCODINGS[i] == pattern) {
                return He269d5a8._se_v1("").intern().charAt(i);
            }
        }
        if (pattern == 148) {
            return '*';
        }
        throw DecodeException.getInstance();
    }
    /**
     * Example for the check character: if the characters before it have alphabet indices 10, 20
     * and 30, the total is 60 and 60 % 43 = 17, so the last character must be the one at index 17.
     * The result points run from the start guard's first pixel to the end of the stop character.
     */
    private ScanFrame buildResult(final StringBuilder sb, final int[] startGuard, final int lastStart, final int lastPatternSize, final int rowNumber) throws DecodeException {
        final String characters = He269d5a8._se_v1("").intern();
        if (this.usingCheckDigit) {
            final int checkPosition = sb.length() - 1;
            int i = 0;
            int total = 0;
            while (i < checkPosition) {
                total += characters.indexOf(this.decodedChars.charAt(i));
                ++i;
            }
            if (sb.charAt(checkPosition) != characters.charAt(total % 43)) {
                throw DecodeException.getInstance();
            }
            sb.setLength(checkPosition);
        }
        // Throws when the row held only start and stop characters, or only a check character.
        if (sb.length() == 0) {
            throw DecodeException.getInstance();
        }
        String extended;
        if (this.extendedMode) {
            extended = decodeExtended(sb);
        }
        else {
            extended = sb.toString();
        }
        return new ScanFrame(extended, null, new ScanPoint[] { new ScanPoint(startGuard[0], rowNumber), new ScanPoint(lastStart + lastPatternSize, rowNumber) }, BarcodeFormat.CODE_39);
    }
    /**
     * Each shift character uses up the character after it. A shift as the last character throws,
     * because it has no partner.
     */
    private static String decodeExtended(final CharSequence charSequence) throws DecodeException {
        final int length = charSequence.length();
        final StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            final char c = charSequence.charAt(i);
            if (c != '+' && c != '$' && c != '%' && c != '/') {
                sb.append(c);
            }
            else {
                i++;
                if (i >= length) {
                    throw DecodeException.getInstance();
                }
                sb.append(decodeExtendedChar(c, charSequence.charAt(i)));
            }
        }
        return sb.toString();
    }
    /**
     * Returns {start, end} of the start character, where end is the first pixel after it. When a
     * full window does not match, the first bar and space are dropped and the rest shifted down by
     * two. This keeps the window starting on a bar, and patternStart moves past the dropped
     * widths.
     */
    private static int[] findStartGuard(final BitArray bitArray, final int[] counters) throws DecodeException {
        final int width = bitArray.getSize();
        int i = bitArray.getNextSet(0);
        final int length = counters.length;
        int counterPosition = 0;
        int patternStart = i;
        boolean isWhite = false;
        while (i < width) {
            if (bitArray.get(i) != isWhite) {
                if (counterPosition < 0 || counterPosition >= counters.length) {
                    throw DecodeException.getInstance();
                }
                ++counters[counterPosition];
            }
            else {
                if (counterPosition == length - 1) {
                    // 148 is the pattern of the '*' start character; it must be preceded by a quiet zone
                    if (toPattern(counters) == 148 && bitArray.isRange(Math.max(0, patternStart - (i - patternStart) / 5), patternStart, false)) {
                        return new int[] { patternStart, i };
                    }
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    --counterPosition;
                }
                else {
                    ++counterPosition;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            ++i;
        }
        throw DecodeException.getInstance();
    }
    /**
     * Integer division: widths 1 and 7 give 7 > 6 and are rejected, while 1 and 6 pass. Such a
     * spread is read as noise rather than narrow and wide elements.
     */
    private static boolean isRatioTooLarge(final int[] counters) {
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (final int counter : counters) {
            if (counter < min) {
                min = counter;
            }
            if (counter > max) {
                max = counter;
            }
        }
        return max / min > 6;
    }
    /**
     * Returns a 9-bit value with bit 8 for the first element, each set bit marking a wide element,
     * or -1. Example: widths {2,2,6,2,6,2,2,6,2} give threshold 2, and the wide elements at 2, 4
     * and 7 give 64+16+2 = 82. Each 6*2=12 is below the total of 18, so 82 is returned.
     */
    private static int toPattern(final int[] counters) {
        final int length = counters.length;
        if (isRatioTooLarge(counters)) {
            return -1;
        }
        int maxNarrowCounter = 0;
        // Raise the narrow threshold until exactly three elements are wide
        while (true) {
            int minCounter = Integer.MAX_VALUE;
            for (final int counter : counters) {
                if (counter < minCounter && counter > maxNarrowCounter) {
                    minCounter = counter;
                }
            }
            int wideCounters = 0;
            int totalWideCountersWidth = 0;
            int pattern = 0;
            for (int i = 0; i < length; i++) {
                final int counter = counters[i];
                if (counter > minCounter) {
                    pattern |= 1 << length - 1 - i;
                    wideCounters++;
                    totalWideCountersWidth += counter;
                }
            }
            // Rejects the result when a single wide element takes at least half of the total wide
            // width, so that one oversized bar cannot pass as three wide elements.
            if (wideCounters == 3) {
                for (int i = 0; i < length && wideCounters > 0; i++) {
                    final int counter = counters[i];
                    if (counter > minCounter) {
                        wideCounters--;
                        if (counter * 2 >= totalWideCountersWidth) {
                            return -1;
                        }
                    }
                }
                return pattern;
            }
            // Fewer than three wide elements cannot become three by raising the threshold, so the
            // read fails. More than three means the threshold moves up to the current smallest
            // width.
            if (wideCounters <= 3) {
                return -1;
            }
            maxNarrowCounter = minCounter;
        }
    }
    @Override
    public ScanFrame decodeRow(final int rowNumber, final BitArray bitArray, final Map<DecodeHintType, ?> hints) throws DecodeException {
        final int[] counters = this.counters;
        Arrays.fill(counters, 0);
        final StringBuilder sb = this.decodedChars;
        sb.setLength(0);
        final int[] startGuard = findStartGuard(bitArray, counters);
        // Decoding starts at the first bar after the start character, skipping the gap between
        // characters. The start character itself is never added to the buffer.
        final int firstStart = bitArray.getNextSet(startGuard[1]);
        final int end = bitArray.getSize();
        int start = firstStart;
        while (true) {
            OneDReader.recordPattern(bitArray, start, counters);
            final int pattern = toPattern(counters);
            if (pattern < 0) {
                throw DecodeException.getInstance();
            }
            final char decodedChar = patternToChar(pattern);
            sb.append(decodedChar);
            int patternEnd = start;
            for (final int counter : counters) {
                patternEnd += counter;
            }
            // The next bar's position both begins the next character and measures the white gap
            // after this one.
            final int nextStart = bitArray.getNextSet(patternEnd);
            if (decodedChar == '*') {
                // The stop character is removed so that only the data characters reach
                // buildResult.
                sb.setLength(sb.length() - 1);
                int patternSize = 0;
                for (final int counter : counters) {
                    patternSize += counter;
                }
                // The stop character needs trailing white space of at least a fifth of its width unless the row ends
                if (nextStart == end || (nextStart - start - patternSize) * 5 >= patternSize) {
                    return this.buildResult(sb, startGuard, start, patternSize, rowNumber);
                }
                throw DecodeException.getInstance();
            }
            else {
                start = nextStart;
            }
        }
    }
}
