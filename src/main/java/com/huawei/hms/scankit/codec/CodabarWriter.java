/*
 * Encodes a Codabar message into a row of boolean modules, true for bar and false for space.
 * encodeBits first settles the start and stop guards, then sizes the array from the inner
 * characters. It then looks up each character's 7-bit pattern in CodabarReader's alphabet and
 * charPatterns tables and writes it out, with a one-module gap between characters.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

public final class CodabarWriter extends BarcodeWriter {
    private static final char[] START_STOP_CHARS = {'A', 'B', 'C', 'D'};

    private static final char[] ALT_START_CHARS = {'T', 'N', '*', 'E'};

    private static final char[] EXTENDED_CHARS = {'/', ':', '+', '.'};

    private static final char GUARD_CHAR = START_STOP_CHARS[0];

    @Override
    public boolean[] encodeBits(String s) {
        // Verify input.
        if (s.length() < 2) {
            // Add start/stop characters if not already present.
            s = GUARD_CHAR + s + GUARD_CHAR;
        } else {
            char start = Character.toUpperCase(s.charAt(0));
            char end = Character.toUpperCase(s.charAt(s.length() - 1));
            boolean isStartT = CodabarReader.contains(START_STOP_CHARS, start);
            boolean isEndT = CodabarReader.contains(START_STOP_CHARS, end);
            boolean isStartN = CodabarReader.contains(ALT_START_CHARS, start);
            boolean isEndN = CodabarReader.contains(ALT_START_CHARS, end);
            String errorMessage = StringDecoder._se_v1("").intern();
            // Both ends must come from the same guard set: A-D with A-D, or T, N, * and E with
            // each other. Lowercase guards pass because both ends are uppercased. When the start
            // is no guard, a guard at the end is rejected rather than wrapped.
            if (isStartT) {
                if (!isEndT) {
                    throw new IllegalArgumentException(errorMessage);
                }
            } else if (isStartN) {
                if (!isEndN) {
                    throw new IllegalArgumentException(errorMessage);
                }
            } else {
                if (!isEndN && !isEndT) {
                    // Add start/stop characters if not already present.
                    s = GUARD_CHAR + s + GUARD_CHAR;
                } else {
                    throw new IllegalArgumentException(errorMessage);
                }
            }
        }

        // The 20 covers the two guards, the loop adds 9 or 10 for each inner character, and the
        // last step adds one gap module per pair of neighbours; e.g. "A1A" gives 20 + 9 + 2 = 31.
        // Inner characters other than digits, '-', '$', '/', ':', '+' and '.' throw, letters
        // included.
        int resultLength = 20;
        for (int i = 1; i < s.length() - 1; i++) {
            if (Character.isDigit(s.charAt(i)) || s.charAt(i) == '-' || s.charAt(i) == '$') {
                resultLength += 9;
            } else if (CodabarReader.contains(EXTENDED_CHARS, s.charAt(i))) {
                resultLength += 10;
            } else {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + s.charAt(i) + "");
            }
        }
        resultLength += s.length() - 1;
        boolean[] result = new boolean[resultLength];

        // Position of next bit in the result array.
        int position = 0;

        for (int index = 0; index < s.length(); index++) {
            // Retrieve the next character in given contents.
            char charAtIndex = Character.toUpperCase(s.charAt(index));

            if (index == 0 || index == s.length() - 1) {
                // Map the alternative start/stop characters onto A-D.
                switch (charAtIndex) {
                    case 'T':
                        charAtIndex = 'A';
                        break;
                    case 'N':
                        charAtIndex = 'B';
                        break;
                    case '*':
                        charAtIndex = 'C';
                        break;
                    case 'E':
                        charAtIndex = 'D';
                        break;
                }
            }

            // If the character is not in the alphabet, code stays 0 and all seven elements are
            // written one module wide.
            int code = 0;
            for (int codeIndex = 0; codeIndex < CodabarReader.alphabet.length; codeIndex++) {
                // Found the character.
                if (charAtIndex == CodabarReader.alphabet[codeIndex]) {
                    code = CodabarReader.charPatterns[codeIndex];
                    break;
                }
            }

            // Append next character to the result array; a wide element takes two modules.
            boolean color = true;
            int counter = 0;
            int barIndex = 0;
            // Elements alternate colour starting with a bar, and the bits are read from bit 6
            // down. A set bit keeps the colour for one more module through counter, so a pattern
            // is seven modules plus one per set bit.
            while (barIndex < 7) {
                result[position] = color;
                position++;
                if (((code >> (6 - barIndex)) & 1) == 0 || counter == 1) {
                    color = !color;
                    barIndex++;
                    counter = 0;
                } else {
                    counter++;
                }
            }

            // Append a narrow space after each character, except at the end.
            if (index < s.length() - 1) {
                result[position] = false;
                position++;
            }
        }

        return result;
    }
}
