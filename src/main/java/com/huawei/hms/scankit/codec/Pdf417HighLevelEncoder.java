/*
 * Turns a message string into PDF417 data codewords, each held as one char in the returned string,
 * using text, byte or numeric compaction as the standard defines them. encode either applies the
 * requested compaction to the whole message or, by default, walks the message and picks a mode for
 * each segment. The counting helpers find long digit runs and encodable spans for that choice.
 * Mode changes are written as latch or shift codewords. encodeTextCompaction returns the text
 * sub-mode it ends in, so a later text segment continues from it. The static initializer fills the
 * lookup tables that text compaction reads.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.util.ArrayBounds;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Pdf417HighLevelEncoder {
    // PDF417 (ISO/IEC 15438) text compaction: mixed and punctuation sub-mode values (0 = a latch/shift code)
    private static final byte[] MIXED_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '&', '\r', '\t', ',', ':',
        '#', '-', '.', '$', '/', '+', '%', '*', '=', '^', 0, ' ', 0, 0, 0};
    private static final byte[] PUNCT_CHARS = {';', '<', '>', '@', '[', '\\', ']', '_', '`', '~', '!', '\r', '\t', ',', ':',
        '\n', '-', '.', '$', '/', '"', '|', '*', '(', ')', '?', '{', '}', '\'', 0};
    /**
     * Map an ASCII character to its index in MIXED_CHARS or PUNCT_CHARS, or to -1 when it has
     * none; both have 128 entries.
     */
    private static final byte[] mixedLookup = new byte[128];
    private static final byte[] punctLookup = new byte[128];
    private static final Charset LATIN_1 = StandardCharsets.ISO_8859_1;

    static {
        // Every slot starts at -1 so absent characters read as not mixed. Only positive entries
        // are recorded, so the zero placeholders never claim slot 0. The byte cast is safe because
        // every positive byte is below 128.
        Arrays.fill(mixedLookup, (byte) -1);
        int i = 0;
        for (int b = 0; b < MIXED_CHARS.length; b++) {
            byte c = MIXED_CHARS[b];
            if (c > 0) {
                mixedLookup[c] = (byte) b;
            }
        }
        // Same filling for punctuation. The characters '\r', '\t', ',', ':', '-', '.', '$', '/'
        // and '*' appear in both tables, at the same index in each.
        Arrays.fill(punctLookup, (byte) -1);
        while (i < PUNCT_CHARS.length) {
            byte c2 = PUNCT_CHARS[i];
            if (c2 > 0) {
                punctLookup[c2] = (byte) i;
            }
            i++;
        }
    }

    /**
     * A null charset means Latin-1. Any other charset that isn't Latin-1 gets its ECI codewords
     * first, when CharsetEci.forName returns a match.
     */
    static String encode(String msg, Compaction compaction, Charset encoding) throws WriterException {
        StringBuilder sb = new StringBuilder(msg.length());
        if (encoding == null) {
            encoding = LATIN_1;
        } else if (!LATIN_1.equals(encoding)) {
            com.huawei.hms.scankit.aiscan.common.CharsetEci eci =
                    com.huawei.hms.scankit.aiscan.common.CharsetEci.forName(encoding.name());
            if (eci != null) {
                encodeEci(eci.getValue(), sb);
            }
        } else {
            com.huawei.hms.scankit.util.LogUtil.log(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        int len = msg.length();
        // TEXT needs no latch because data starts in text compaction, alpha sub-mode. BYTE passes
        // initialModeCode 1, so even a one-byte message gets a latch rather than shift 913.
        // NUMERIC writes latch 902 itself.
        switch (compaction) {
            case TEXT:
                encodeTextCompaction(msg, 0, len, sb, 0);
                break;
            case BYTE:
                byte[] bytes = msg.getBytes(encoding);
                encodeByteCompaction(bytes, 0, bytes.length, 1, sb);
                break;
            case NUMERIC:
                sb.append((char) 902);
                encodeNumericCompaction(msg, 0, len, sb);
                break;
            default:
                // Automatic mode. encodingMode tracks 0 for text, 1 for byte and 2 for numeric,
                // and textSubMode holds the sub-mode left by the last text segment; both start in
                // text/alpha.
                int p = 0;
                int encodingMode = 0;
                int textSubMode = 0;
                while (p < len) {
                    int n = countTextRun(msg, p);
                    // A run of thirteen or more switches to numeric compaction. The text sub-mode
                    // is reset because returning to text always goes through latch 900, which
                    // restarts in alpha.
                    if (n >= 13) {
                        sb.append((char) 902);
                        encodeNumericCompaction(msg, p, n, sb);
                        p += n;
                        textSubMode = 0;
                        encodingMode = 2;
                    } else {
                        int t = countDigitRun(msg, p);
                        // Fewer than five printable characters before the next long digit run go
                        // into byte compaction rather than text. The span comes from
                        // countEncodableRun, which also rejects characters the charset can't
                        // encode.
                        if (t < 5 && n != len) {
                            int byteCount = countEncodableRun(msg, p, encoding);
                            // A zero count still consumes one character, so p always advances and
                            // the loop ends.
                            if (byteCount == 0) {
                                byteCount = 1;
                            }
                            String tmp = msg.substring(p, byteCount + p);
                            byte[] bytes2 = tmp.getBytes(encoding);
                            // A byte latch (901 or 924) is written unless exactly one byte is met
                            // while in text mode. That case uses shift 913 and leaves encodingMode
                            // at 0.
                            if (bytes2.length != 1 || encodingMode != 0) {
                                encodeByteCompaction(bytes2, 0, bytes2.length, encodingMode, sb);
                                textSubMode = 0;
                                encodingMode = 1;
                            } else {
                                // a single byte is shifted, the current mode stays
                                encodeByteCompaction(bytes2, 0, 1, 0, sb);
                            }
                            p += byteCount;
                        } else {
                            // Text after byte or numeric mode needs latch 900, which restarts in
                            // alpha, hence the sub-mode reset.
                            if (encodingMode != 0) {
                                sb.append((char) 900);
                                encodingMode = 0;
                                textSubMode = 0;
                            }
                            // The returned sub-mode is kept, so a following text segment with no
                            // other mode between continues without an extra latch.
                            textSubMode = encodeTextCompaction(msg, p, t, sb, textSubMode);
                            p += t;
                        }
                    }
                }
                break;
        }
        return sb.toString();
    }

    /**
     * Converts count characters from startpos into base-30 values, starting in initialSubmode (0
     * alpha, 1 lower, 2 mixed, 3 punctuation). It packs them in pairs and returns the sub-mode
     * reached. A continue re-reads the same character after a latch, and idx-- before break
     * cancels the advance. Example "Ab" from alpha: 'A' gives 0, and 'b' gives latch 27 then 1.
     * Values 0, 27, 1 become codewords 0*30+27 = 27 and 1*30+29 = 59.
     */
    private static int encodeTextCompaction(CharSequence msg, int startpos, int count, StringBuilder sb, int initialSubmode) {
        StringBuilder tmp = new StringBuilder(count);
        int submode = initialSubmode;
        int idx = 0;
        while (true) {
            int ch = msg.charAt(startpos + idx);
            switch (submode) {
                case 0:
                    // In alpha, 27 latches to lower case and 28 to mixed. Anything else is sent
                    // with punctuation shift 29, which leaves the sub-mode unchanged.
                    if (!isUpperOrSpace((char) ch)) {
                        if (isLowerOrSpace((char) ch)) {
                            tmp.append((char) 27);
                            submode = 1;
                            continue;
                        } else if (isMixedChar((char) ch)) {
                            tmp.append((char) 28);
                            submode = 2;
                            continue;
                        } else {
                            tmp.append((char) 29);
                            tmp.append((char) punctLookup[ch]);
                            break;
                        }
                    } else if (ch == 32) {
                        tmp.append((char) 26);
                        break;
                    } else {
                        // Upper-case letters map to 0–25, with 'A' as 0. Space, which
                        // isUpperOrSpace also accepts, is caught above as 26.
                        tmp.append((char) (ch - 65));
                        break;
                    }
                case 1:
                    if (!isLowerOrSpace((char) ch)) {
                        if (!isUpperOrSpace((char) ch)) {
                            if (isMixedChar((char) ch)) {
                                tmp.append((char) 28);
                                submode = 2;
                                continue;
                            } else {
                                tmp.append((char) 29);
                                tmp.append((char) punctLookup[ch]);
                                break;
                            }
                        } else {
                            // In lower case, 27 shifts to alpha for this one letter, so submode
                            // stays 1.
                            tmp.append((char) 27);
                            tmp.append((char) (ch - 65));
                            break;
                        }
                    } else if (ch == 32) {
                        tmp.append((char) 26);
                        break;
                    } else {
                        // In lower case, 'a' maps to 0.
                        tmp.append((char) (ch - 97));
                        break;
                    }
                case 2:
                    // Space is in the mixed table as value 26, so it stays in mixed without a
                    // latch.
                    if (isMixedChar((char) ch)) {
                        tmp.append((char) mixedLookup[ch]);
                        break;
                    } else if (isUpperOrSpace((char) ch)) {
                        // From mixed, 28 latches to alpha and 27 to lower case. The idx-- makes
                        // the same character be encoded again in the new sub-mode.
                        tmp.append((char) 28);
                        submode = 0;
                        idx--;
                        break;
                    } else {
                        if (isLowerOrSpace((char) ch)) {
                            tmp.append((char) 27);
                            submode = 1;
                            idx--;
                            break;
                        } else {
                            // A punctuation character is latched into with 25 when the following
                            // character is punctuation too. Otherwise it is sent once with shift
                            // 29.
                            int nextPos = startpos + idx + 1;
                            if (nextPos >= count || !isPunctChar(msg.charAt(nextPos))) {
                                tmp.append((char) 29);
                                tmp.append((char) punctLookup[ch]);
                                break;
                            } else {
                                tmp.append((char) 25);
                                submode = 3;
                                continue;
                            }
                        }
                    }
                case 3:
                    // In punctuation sub-mode, any other character triggers 29, which latches back
                    // to alpha, and the character is then handled again there.
                    if (isPunctChar((char) ch)) {
                        tmp.append((char) punctLookup[ch]);
                        break;
                    } else {
                        tmp.append((char) 29);
                        idx--;
                        submode = 0;
                        break;
                    }
            }
            // The loop ends once count characters are consumed. A re-read character isn't counted
            // twice because its idx was never advanced.
            int idx2 = idx + 1;
            if (idx2 >= count) {
                break;
            }
            idx = idx2;
        }
        // two values of base 30 make one codeword
        char h = 0;
        int len = tmp.length();
        for (int idx3 = 0; idx3 < len; idx3++) {
            if (idx3 % 2 != 0) {
                h = (char) ((h * 30) + tmp.charAt(idx3));
                sb.append(h);
            } else {
                h = tmp.charAt(idx3);
            }
        }
        // An odd number of values is padded with 29, so the last codeword is h*30+29; a lone value
        // 1 gives 59.
        if (len % 2 != 0) {
            sb.append((char) ((h * 30) + 29));
        }
        // Shifts never change submode, so this is the last sub-mode latched into.
        return submode;
    }

    /**
     * ECI numbers below 900 take codeword 927 and one value. Numbers up to 810899 take 926 and two
     * values; 1000 gives 926, 0, 100, from 1000/900-1 and 1000%900. From 810900 to 811799 the code
     * is 925 and one value. Anything from 811800 up throws WriterException.
     */
    private static void encodeEci(int eci, StringBuilder sb) throws WriterException {
        if (eci >= 0 && eci < 900) {
            sb.append((char) 927);
            sb.append((char) eci);
        } else if (eci < 810900) {
            sb.append((char) 926);
            sb.append((char) (eci / 900 - 1));
            sb.append((char) (eci % 900));
        } else {
            if (eci >= 811800) {
                throw new WriterException(StringDecoder.decode("").intern() + eci);
            }
            sb.append((char) 925);
            sb.append((char) (810900 - eci));
        }
    }

    /**
     * Splits the digits into groups of at most 44 and prefixes each with "1" so leading zeros
     * survive. Each group is written in base 900, most significant first; "123" becomes 1123 =
     * 1*900+223, giving codewords 1 and 223. The span must be all digits, or BigInteger throws
     * NumberFormatException.
     */
    private static void encodeNumericCompaction(String msg, int startpos, int count, StringBuilder sb) {
        int i = 0;
        StringBuilder tmp = new StringBuilder(1 + (count / 3));
        BigInteger num900 = BigInteger.valueOf(900);
        BigInteger zero = BigInteger.valueOf(0);
        while (i < count) {
            tmp.setLength(0);
            int substrSize = Math.min(44, count - i);
            if (msg.length() > 0) {
                String part = "1" + msg.substring(startpos + i, startpos + i + substrSize);
                BigInteger bigint = new BigInteger(part);
                // Remainders come out least significant first, so tmp is copied out in reverse
                // below.
                do {
                    tmp.append((char) bigint.mod(num900).intValue());
                    bigint = bigint.divide(num900);
                } while (!bigint.equals(zero));
            }
            for (int j = tmp.length() - 1; j >= 0; j--) {
                sb.append(tmp.charAt(j));
            }
            i += substrSize;
        }
    }

    /**
     * Chooses the opening codeword: shift 913 for one byte from text mode, latch 924 when count is
     * a multiple of six, otherwise latch 901. initialModeCode matters only for this choice.
     */
    private static void encodeByteCompaction(byte[] bytes, int startpos, int count, int initialModeCode, StringBuilder sb) {
        if (count == 1 && initialModeCode == 0) {
            sb.append((char) 913);
        } else if (count % 6 == 0) {
            sb.append((char) 924);
        } else {
            sb.append((char) 901);
        }
        int idx = startpos;
        // Eight bytes, for example, give 901, one group of five codewords, then two codewords
        // holding the last two byte values directly.
        if (count >= 6) {
            // six bytes become five base 900 codewords
            char[] tempBuffer = new char[5];
            while (true) {
                if ((startpos + count) - idx < 6) {
                    break;
                }
                // Six bytes are packed big-endian into a 48-bit long. Five base-900 digits are
                // enough because 900^5 exceeds 2^48.
                long t = 0;
                for (int i = 0; i < 6; i++) {
                    t = (t << 8) + ((long) (bytes[idx + i] & 255));
                }
                for (int i2 = 0; i2 < 5; i2++) {
                    tempBuffer[i2] = (char) ((int) (t % 900));
                    t /= 900;
                }
                for (int i3 = 4; i3 >= 0; i3--) {
                    sb.append(tempBuffer[i3]);
                }
                idx += 6;
            }
        }
        // Leftover bytes, and all bytes when count is below six, take one codeword each with
        // values 0–255.
        while (idx < startpos + count) {
            sb.append((char) (bytes[idx] & 255));
            idx++;
        }
    }

    private static int countTextRun(CharSequence msg, int startpos) {
        return CompactionSelector.countDigits(msg, startpos);
    }

    /**
     * Counts printable characters from startpos up to the first run of 13 or more digits, stopping
     * early at a non-printable one; shorter digit runs are included. For "ab" followed by 14
     * digits, idx is 15 after 13 digits, and 15-0-13 gives 2.
     */
    private static int countDigitRun(CharSequence msg, int startpos) {
        int len = msg.length();
        int idx = startpos;
        while (idx < len) {
            char ch = msg.charAt(idx);
            int numDigits = 0;
            while (numDigits < 13 && isDigit(ch) && idx < len) {
                numDigits++;
                idx++;
                if (idx < len) {
                    ch = msg.charAt(idx);
                }
            }
            if (numDigits >= 13) {
                return (idx - startpos) - numDigits;
            }
            if (numDigits > 0) {
                // After a short digit run idx already points past it, so the outer loop resumes at
                // the next non-digit.
                continue;
            }
            if (!isPrintable(msg.charAt(idx))) {
                break;
            }
            idx++;
        }
        return idx - startpos;
    }

    /**
     * Counts characters from fromPos up to where 13 or more digits begin, or to the end. It throws
     * WriterException for any character in that span the charset can't encode. The digit lookahead
     * doesn't move idx, so digits in shorter runs are still checked one by one.
     */
    private static int countEncodableRun(String msg, int fromPos, Charset encoding) throws WriterException {
        CharsetEncoder encoder = encoding.newEncoder();
        int len = msg.length();
        int idx;
        for (idx = fromPos; idx < len; idx++) {
            char ch2 = msg.charAt(idx);
            int numDigits = 0;
            while (numDigits < 13 && isDigit(ch2)) {
                numDigits++;
                int next = idx + numDigits;
                if (next >= len) {
                    break;
                }
                ch2 = msg.charAt(next);
            }
            if (numDigits >= 13) {
                return idx - fromPos;
            }
            char c = msg.charAt(idx);
            if (!encoder.canEncode(c)) {
                throw new WriterException(StringDecoder.decode("").intern() + c + StringDecoder.decode("").intern() + ((int) c) + "");
            }
        }
        return idx - fromPos;
    }

    private static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    /**
     * A char that ArrayBounds.isValidIndex rejects for the 128-entry table raises
     * ArrayIndexOutOfBoundsException instead of a result.
     */
    private static boolean isMixedChar(char ch) {
        try {
            byte[] lookup = mixedLookup;
            if (!ArrayBounds.isValidIndex(lookup, ch)) {
                throw new ArrayIndexOutOfBoundsException();
            }
            return lookup[ch] != -1;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * Both tables have 128 entries, so the bounds check on mixedLookup also covers punctLookup.
     */
    private static boolean isPunctChar(char ch) {
        try {
            if (!ArrayBounds.isValidIndex(mixedLookup, ch)) {
                throw new ArrayIndexOutOfBoundsException();
            }
            return punctLookup[ch] != -1;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    private static boolean isUpperOrSpace(char ch) {
        if (ch == ' ' || (ch >= 'A' && ch <= 'Z')) {
            return true;
        }
        return false;
    }

    private static boolean isLowerOrSpace(char ch) {
        if (ch == ' ' || (ch >= 'a' && ch <= 'z')) {
            return true;
        }
        return false;
    }

    /**
     * Tab, line feed, carriage return and ASCII 0x20–0x7E count as printable; countDigitRun stops
     * at anything else.
     */
    private static boolean isPrintable(char ch) {
        if (ch == 9 || ch == 10 || ch == 13 || (ch >= ' ' && ch <= '~')) {
            return true;
        }
        return false;
    }
}
