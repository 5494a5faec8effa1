/*
 * Decodes a Codabar barcode from one row of bits. decodeRow has fillCounters turn the row into bar
 * and space run widths. decodeCharacters then finds a start guard and reads seven-run characters
 * up to a stop guard, and verifyWidths checks each run against width bounds before decodeRow turns
 * the pattern indices into text. The counters, counterCount, startOffset and result fields are
 * scratch state shared by these steps, and each decodeRow call overwrites them. Any failed step
 * throws DecodeException.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitArray;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CodabarReader extends OneDReader {
    /**
     * Indexed by pattern index, in charPatterns order, to give the character that a decoded
     * pattern stands for.
     */
    public static final char[] alphabet;
    // Codabar characters 0-9 - $ : / . + A B C D: the seven elements, 1 = wide
    public static final int[] charPatterns = {0x03, 0x06, 0x09, 0x60, 0x12, 0x42, 0x21, 0x24, 0x30, 0x48, 0x0C,
        0x18, 0x45, 0x51, 0x54, 0x15, 0x1A, 0x29, 0x0B, 0x0E};
    private static final char[] startEndChars = {'A', 'B', 'C', 'D'};
    /**
     * Run widths: index 0 is always a zero-width space run, odd indices hold bars and even indices
     * from 2 hold spaces.
     */
    private int[] counters = new int[80];
    private int counterCount = 0;
    private int startOffset;
    /**
     * Holds pattern indices until decodeRow replaces them with characters from alphabet.
     */
    private final StringBuilder result = new StringBuilder(20);

    static {
        alphabet = StringDecoder.decode("").intern().toCharArray();
    }

    /**
     * Example: the 80th write fills the initial array, which is replaced by one of 160 before the
     * next write.
     */
    private void addCounter(int i) throws DecodeException {
        try {
            int[] iArr = this.counters;
            int i2 = this.counterCount;
            iArr[i2] = i;
            int i3 = i2 + 1;
            this.counterCount = i3;
            // grow the buffer once it is full
            if (i3 >= iArr.length) {
                int[] iArr2 = new int[(i3 * 2)];
                System.arraycopy(iArr, 0, iArr2, 0, i3);
                this.counters = iArr2;
            }
        } catch (NumberFormatException unused) {
            throw DecodeException.getInstance();
        }
    }

    // Records the run lengths of alternating bars and spaces, starting at the first set bit.
    private void fillCounters(BitArray bitArray) throws DecodeException {
        this.counterCount = 0;
        // getNextSet returns the row size when no bit is set, so an empty row reaches the
        // DecodeException below.
        this.startOffset = bitArray.getNextSet(0);
        int size = bitArray.getSize();
        if (this.startOffset < size) {
            int i = this.startOffset;
            // z true means a space run is being counted; the bit at startOffset is set, so index 0
            // gets a zero-width space run and counting switches to the bar.
            boolean z = true;
            int i2 = 0;
            while (i < size) {
                if (bitArray.get(i) ^ z) {
                    i2++;
                } else {
                    addCounter(i2);
                    i2 = 1;
                    z = !z;
                }
                i++;
            }
            addCounter(i2);
            return;
        }
        throw DecodeException.getInstance();
    }

    public static boolean contains(char[] cArr, char c2) {
        if (cArr != null) {
            for (char c3 : cArr) {
                if (c3 == c2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the counter index of the first character and the index just past the space after the
     * last one. Each character spans seven runs plus one separating space, hence the step of 8.
     */
    private int[] decodeCharacters() throws DecodeException {
        int findStartGuard = findStartGuard();
        this.result.setLength(0);
        int i = findStartGuard;
        while (true) {
            int patternIndex = toPatternIndex(i);
            if (patternIndex != -1) {
                // The pattern index is stored rather than the character because verifyWidths looks
                // up charPatterns by it.
                this.result.append((char) patternIndex);
                i += 8;
                if (this.result.length() > 1 && contains(startEndChars, alphabet[patternIndex])) {
                    break;
                } else if (i >= this.counterCount) {
                    break;
                }
            } else {
                throw DecodeException.getInstance();
            }
        }
        // trailing whitespace must be at least half the width of the last character
        int i2 = this.counters[i - 1];
        int i3 = 0;
        for (int i4 = -8; i4 < -1; i4++) {
            i3 += this.counters[i + i4];
        }
        if (i >= this.counterCount || i2 >= i3 / 2) {
            verifyWidths(findStartGuard);
            return new int[]{findStartGuard, i};
        }
        throw DecodeException.getInstance();
    }

    /**
     * Tries each bar run (odd index) as a character start. Index 1 skips the preceding-space test
     * because counters[0] is the zero-width run; anywhere else that space must be at least half
     * the sum of the seven runs.
     */
    private int findStartGuard() throws DecodeException {
        for (int i = 1; i < this.counterCount; i += 2) {
            int patternIndex = toPatternIndex(i);
            if (patternIndex != -1 && contains(startEndChars, alphabet[patternIndex])) {
                int i2 = 0;
                for (int i3 = i; i3 < i + 7; i3++) {
                    i2 += this.counters[i3];
                }
                if (i == 1 || this.counters[i - 1] >= i2 / 2) {
                    return i;
                }
            }
        }
        throw DecodeException.getInstance();
    }

    // Classifies the seven runs at the given offset as wide or narrow and looks up the resulting pattern.
    private int toPatternIndex(int i) {
        int i2 = i + 7;
        int i3 = 0;
        if (i2 >= this.counterCount) {
            return -1;
        }
        int[] iArr = this.counters;
        // The threshold is the integer mean of the distinct widths. Example: runs 2,2,2,2,5,5,2
        // give {2,5} and a threshold of 3; the fifth and sixth runs are wide and set 0x04 and
        // 0x02, so pattern 0x06 matches index 1. Seven equal runs give 0, which matches nothing.
        Set<Integer> hashSet = new HashSet<>();
        for (int i4 = i; i4 < i2; i4++) {
            hashSet.add(iArr[i4]);
        }
        int i5 = 0;
        for (Integer intValue : hashSet) {
            i5 += intValue.intValue();
        }
        if (hashSet.size() > 0) {
            int size = i5 / hashSet.size();
            int i6 = 0;
            int i7 = 128;
            for (int i8 = 0; i8 < 7; i8++) {
                i7 >>= 1;
                if (iArr[i + i8] > size) {
                    i6 |= i7;
                }
            }
            while (true) {
                int[] iArr2 = charPatterns;
                if (i3 < iArr2.length) {
                    if (iArr2[i3] == i6) {
                        return i3;
                    }
                    i3++;
                } else {
                    break;
                }
            }
        }
        return -1;
    }

    // Checks that every run lies within the width bounds of its category (bar or space, narrow or wide).
    private void verifyWidths(int i) throws DecodeException {
        int[] iArr = {0, 0, 0, 0};
        int[] iArr2 = {0, 0, 0, 0};
        int length = this.result.length() - 1;
        int i2 = 0;
        int i3 = i;
        int i4 = 0;
        while (true) {
            int i5 = charPatterns[this.result.charAt(i4)];
            for (int i6 = 6; i6 >= 0; i6--) {
                // Category is (position & 1) + wide * 2: 0 narrow bar, 1 narrow space, 2 wide bar,
                // 3 wide space. Positions run from 6 to 0 while bits leave from the low end, so
                // each bit meets its own run.
                int i7 = (i6 & 1) + (i5 & 1) * 2;
                iArr[i7] = iArr[i7] + this.counters[i3 + i6];
                iArr2[i7] = iArr2[i7] + 1;
                i5 >>= 1;
            }
            if (i4 < length) {
                i3 += 8;
                i4++;
            } else {
                float[] fArr = new float[4];
                float[] fArr2 = new float[4];
                // Narrow runs must lie between 0 and the midpoint of the narrow and wide averages,
                // and wide runs between that midpoint and (2 * wide sum + 1.5) / wide count.
                // Example: narrow bars averaging 2 and three wide bars summing 18 allow narrow
                // bars of 0 to 4 and wide bars of 4 to 12.5.
                while (i2 < 2) {
                    fArr2[i2] = 0.0f;
                    float f = (float) iArr[i2];
                    float f2 = (float) iArr2[i2];
                    int i8 = i2 + 2;
                    float f3 = (float) iArr[i8];
                    float f4 = (float) iArr2[i8];
                    fArr2[i8] = ((f / f2) + (f3 / f4)) / 2.0f;
                    fArr[i2] = fArr2[i8];
                    fArr[i8] = ((iArr[i8] * 2.0f) + 1.5f) / ((float) iArr2[i8]);
                    i2++;
                }
                int i9 = 0;
                while (true) {
                    int i11 = charPatterns[this.result.charAt(i9)];
                    for (int i12 = 6; i12 >= 0; i12--) {
                        int i13 = (i12 & 1) + (i11 & 1) * 2;
                        float f5 = (float) this.counters[i + i12];
                        if (f5 < fArr2[i13] || f5 > fArr[i13]) {
                            throw DecodeException.getInstance();
                        }
                        i11 >>= 1;
                    }
                    if (i9 < length) {
                        i += 8;
                        i9++;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Accepts only results longer than three characters that start and end with a guard character;
     * row number i is the second coordinate of both result points.
     */
    @Override
    public ScanFrame decodeRow(int i, BitArray bitArray, Map<DecodeHintType, ?> map) throws DecodeException {
        Arrays.fill(this.counters, 0);
        fillCounters(bitArray);
        int[] decodeCharacters = decodeCharacters();
        int i2 = decodeCharacters[0];
        int i3 = decodeCharacters[1];
        for (int i4 = 0; i4 < this.result.length(); i4++) {
            StringBuilder sb = this.result;
            sb.setCharAt(i4, alphabet[sb.charAt(i4)]);
        }
        if (contains(startEndChars, this.result.charAt(0))) {
            StringBuilder sb2 = this.result;
            if (contains(startEndChars, sb2.charAt(sb2.length() - 1))) {
                if (this.result.length() > 3) {
                    // Start x adds every run before the first character to startOffset; end x adds
                    // the runs of the characters but not the space after the last one.
                    int start = this.startOffset;
                    for (int i5 = 0; i5 < i2; i5++) {
                        start += this.counters[i5];
                    }
                    float f = (float) start;
                    int end = start;
                    for (int i6 = i2; i6 < i3 - 1; i6++) {
                        end += this.counters[i6];
                    }
                    String sb3 = this.result.toString();
                    ScanPoint[] scanPointArr = {new ScanPoint(f, (float) i), new ScanPoint((float) end, (float) i)};
                    return new ScanFrame(sb3, null, scanPointArr, BarcodeFormat.CODABAR);
                }
                throw DecodeException.getInstance();
            }
        }
        throw DecodeException.getInstance();
    }
}
