/*
 * Encodes a byte array into a BitArray by searching over candidate EncodingState objects. For each
 * input byte, expand or expandShifted creates successor states from every live state through
 * latch, addBinaryValue and shift edges. prune then drops any state that another state
 * isBetterThan. After the last byte, the state with the lowest getCost writes the bits. The static
 * block fills modeTable, which gives each byte's code in five modes with 0 meaning not encodable,
 * and transitions, where -1 marks a mode pair with no entry. Four two-byte punctuation pairs are
 * consumed as one step.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitArray;

import apkmanager.stringen.decode.StringDecoder;
import com.huawei.hms.scankit.util.ArrayBounds;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * TextEncoder
 *
 */
public final class TextEncoder {
    /**
     * Pair code for ". " produced in encode, and checked in addShiftEdges.
     */
    private static final int SUB_MODE_PAIR = 3;

    /**
     * Pair code for ", " produced in encode, and checked in addShiftEdges.
     */
    private static final int SUB_MODE_MUL = 4;

    // mode indices into modeTable and transitions
    private static final int ASCII_UPCASE = 0;
    /**
     * Mode indices used as the row index into modeTable and transitions.
     */
    private static final int ASCII_LOWCASE = 1;
    private static final int ASCII_DIGIT = 2;
    private static final int ASCII_OTHER = 3;
    private static final int ASCII_IMPORTANT = 4;

    static final String[] stringTable = new String[] {
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern()};
    private static final int ASCII_CODE_0 = 48;
    private static final int ASCII_CODE_9 = 57;
    private static final int ASCII_CODE_DOT = 46;
    private static final int ASCII_CODE_COMMA = 44;
    private static final int ASCII_CODE_COLON = 58;
    private static final int ASCII_CODE_SPACE = 32;
    private static final int ASCII_CODE_CR = 13;
    private static final int ASCII_CODE_LF = 10;

    // Aztec latch codes between the modes (upper, lower, digit, mixed, punct): bit count << 16 | code bits
    static final int[][] emptyMatrix = new int[][] {
        {0, (5 << 16) + 28, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
        {(9 << 16) + (30 << 4) + 14, 0, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
        {(4 << 16) + 14, (9 << 16) + (14 << 5) + 28, 0, (9 << 16) + (14 << 5) + 29,
            (14 << 16) + (14 << 10) + (29 << 5) + 30},
        {(5 << 16) + 29, (5 << 16) + 28, (10 << 16) + (29 << 5) + 30, 0, (5 << 16) + 30},
        {(5 << 16) + 31, (10 << 16) + (31 << 5) + 28, (10 << 16) + (31 << 5) + 30, (10 << 16) + (31 << 5) + 29, 0}};

    /**
     * Number of rows in modeTable, one per mode index 0 through 4.
     */
    private static final int MODE_MAX = 5;
    /**
     * One column for each unsigned byte value from 0 to 255.
     */
    private static final int ITEM_COUNT = 256;
    private static final int ASCII_CODE_A_UPCASE = 65;
    private static final int ASCII_CODE_Z_UPCASE = 90;
    private static final int ASCII_CODE_a = 97;
    private static final int ASCII_CODE_z = 122;
    /**
     * Letters and digits start at code 2 because code 1 is space. For example, 'A' (65) maps to 2
     * and 'Z' (90) maps to 27.
     */
    private static final int BIT_OFFSET = 2;

    // Aztec (ISO/IEC 24778 table 2) mixed mode codes 0-27 (0 = P/S) and punctuation codes 0-30 (0 = FLG, 2-5 pairs)
    private static final int[] RESERVED = new int[] {
        0, ' ', 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 27, 28, 29, 30, 31, '@', '\\', '^', '_', '`', '|', '~', 127};
    /**
     * The zero entries at indices 0 and 2 through 5 are skipped when modeTable is filled, so only
     * index 1 ('\r') and indices 6 through 30 produce codes.
     */
    private static final int[] SUB_DELTA = new int[] {
        0, '\r', 0, 0, 0, 0, '!', '"', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',', '-', '.', '/', ':', ';', '<',
        '=', '>', '?', '[', ']', '{', '}'};
    /**
     * Every cell left at 0 means the byte cannot be encoded in that mode, and addCharEdges relies
     * on this.
     */
    private static final int[][] modeTable = new int[MODE_MAX][ITEM_COUNT];
    /**
     * transitions is 6 by 6, although the static block sets only entries whose row and column are
     * at most 4.
     */
    private static final int TRANS_MAX = MODE_MAX + 1;

    /**
     * Filled once in the static block. Within this class, only whether an entry is non-negative is
     * read.
     */
    static final int[][] transitions;

    static {
        // edit modeTable
        modeTable[ASCII_UPCASE][ASCII_CODE_SPACE] = 1;

        // Example: 'C' (67) gives 67 - 65 + 2 = 4.
        for (int i = ASCII_CODE_A_UPCASE; i <= ASCII_CODE_Z_UPCASE; ++i) {
            modeTable[ASCII_UPCASE][i] = (i - ASCII_CODE_A_UPCASE + BIT_OFFSET);
        }

        modeTable[ASCII_LOWCASE][ASCII_CODE_SPACE] = 1;
        for (int i = ASCII_CODE_a; i <= ASCII_CODE_z; ++i) {
            modeTable[ASCII_LOWCASE][i] = (i - ASCII_CODE_a + BIT_OFFSET);
        }

        modeTable[ASCII_DIGIT][ASCII_CODE_SPACE] = 1;
        for (int i = ASCII_CODE_0; i <= ASCII_CODE_9; ++i) {
            modeTable[ASCII_DIGIT][i] = (i - ASCII_CODE_0 + BIT_OFFSET);
        }

        // Digits take codes 2 through 11, so comma and dot follow them as 12 and 13.
        modeTable[ASCII_DIGIT][ASCII_CODE_COMMA] = 12;
        modeTable[ASCII_DIGIT][ASCII_CODE_DOT] = 13;

        // The array position becomes the code. For example, '@' is at index 20, so
        // modeTable[3][64] = 20, and space at index 1 gets code 1.
        for (int i = 0; i < 28; i++) {
            modeTable[ASCII_OTHER][RESERVED[i]] = i;
        }

        // Only positive entries are recorded. For example, '\r' gets 1 and '!' gets 6.
        for (int i = 0; i < 31; ++i) {
            if (SUB_DELTA[i] > 0) {
                modeTable[ASCII_IMPORTANT][SUB_DELTA[i]] = i;
            }
        }
        // edit 6 * 6 array
        transitions = new int[TRANS_MAX][TRANS_MAX];
        // Sets every entry to -1 first, so only the pairs assigned below count as allowed.
        int lenth = transitions.length;
        for (int i = 0; i < lenth; ++i) {
            Arrays.fill(transitions[i], -1);
        }

        try {
            // edit transitions
            if (ArrayBounds.inBounds(transitions, ASCII_UPCASE)
                && ArrayBounds.inBounds(
                transitions[ASCII_UPCASE], ASCII_IMPORTANT)) {
                // Allowed pairs get a non-negative value. The 28 and 15 below count only as
                // allowed in addCharEdges, the same as 0.
                transitions[ASCII_UPCASE][ASCII_IMPORTANT] = (0);
            }

            if (ArrayBounds.inBounds(transitions, ASCII_LOWCASE)
                && ArrayBounds.inBounds(
                transitions[ASCII_LOWCASE], ASCII_IMPORTANT)) {
                transitions[ASCII_LOWCASE][ASCII_IMPORTANT] = (0);
            }
            if (ArrayBounds.inBounds(transitions, ASCII_LOWCASE)
                && ArrayBounds.inBounds(
                transitions[ASCII_LOWCASE], ASCII_UPCASE)) {
                transitions[ASCII_LOWCASE][ASCII_UPCASE] = (28);
            }

            if (ArrayBounds.inBounds(transitions, ASCII_OTHER)
                && ArrayBounds.inBounds(
                transitions[ASCII_OTHER], ASCII_IMPORTANT)) {
                transitions[ASCII_OTHER][ASCII_IMPORTANT] = (0);
            }

            if (ArrayBounds.inBounds(transitions, ASCII_DIGIT)
                && ArrayBounds.inBounds(
                transitions[ASCII_DIGIT], ASCII_IMPORTANT)) {
                transitions[ASCII_DIGIT][ASCII_IMPORTANT] = (0);
            }

            if (ArrayBounds.inBounds(transitions, ASCII_DIGIT)
                && ArrayBounds.inBounds(
                transitions[ASCII_DIGIT], ASCII_UPCASE)) {
                transitions[ASCII_DIGIT][ASCII_UPCASE] = (15);
            }
        } catch (ArrayIndexOutOfBoundsException z) {
            throw z;
        }
    }

    /**
     * Kept as given without a copy, so encode reads the caller's array.
     */
    private final byte[] data;

    public TextEncoder(byte[] data) {
        this.data = data;
    }

    /**
     * Keeps only states that no other kept state isBetterThan. An incoming state is discarded as
     * soon as a kept state beats it, and otherwise it removes every kept state it beats before
     * being added. Two states where neither beats the other are both kept.
     */
    private static Collection<EncodingState> prune(Iterable<EncodingState> states) {
        Collection<EncodingState> pruned = new LinkedList<EncodingState>();
        for (EncodingState state : states) {
            boolean addIt = true;
            Iterator<EncodingState> iter = pruned.iterator();
            while (iter.hasNext()) {
                EncodingState other = iter.next();
                if (other.isBetterThan(state)) {
                    addIt = false;
                    break;
                } else if (state.isBetterThan(other)) {
                    iter.remove();
                }
            }
            if (addIt) {
                pruned.add(state);
            }
        }
        return pruned;
    }

    /**
     * Creates all successors for the byte at pos from every state, then prunes them together.
     */
    private Collection<EncodingState> expand(Iterable<EncodingState> states, int pos) {
        Collection<EncodingState> expanded = new LinkedList<EncodingState>();
        for (EncodingState state : states) {
            addCharEdges(state, pos, expanded);
        }
        return prune(expanded);
    }

    /**
     * Same as expand, but for a two-byte punctuation pair starting at pos, encoded by shiftValue.
     */
    private static Collection<EncodingState> expandShifted(Iterable<EncodingState> states, int pos, int shiftValue) {
        Collection<EncodingState> expanded = new LinkedList<EncodingState>();
        for (EncodingState state : states) {
            addShiftEdges(state, pos, shiftValue, expanded);
        }
        return prune(expanded);
    }

    private static void addShiftEdges(
        EncodingState state, int pos, int shiftValue,
        Collection<EncodingState> expanded) {
        // Every new edge except the binary-run extension is built on top of closeShift(pos).
        final EncodingState base = state.closeShift(pos);
        expanded.add(base.latch(ASCII_IMPORTANT, shiftValue));
        // A binary-value edge is offered only when the state is not already in mode 4.
        if (state.getMode() != ASCII_IMPORTANT) {
            expanded.add(base.addBinaryValue(ASCII_IMPORTANT, shiftValue));
        }
        // For ". " (3) and ", " (4), the pair can also go through digit mode as two codes. 16 - 3
        // = 13 is the digit code for '.' and 16 - 4 = 12 is the one for ',', followed by 1, which
        // is space.
        if (shiftValue == SUB_MODE_PAIR || shiftValue == SUB_MODE_MUL) {
            expanded.add(base.latch(ASCII_DIGIT, 16 - shiftValue).latch(
                ASCII_DIGIT, 1));
        }
        // Extends an existing binary run over both bytes of the pair.
        if (state.getCount() > 0) {
            expanded.add(state.shift(pos).shift(1 + pos));
        }
    }

    /**
     * A pos outside data adds nothing.
     */
    private void addCharEdges(EncodingState state, int pos, Collection<EncodingState> expanded) {
        if (ArrayBounds.inBounds(data, pos)) {
            // Masking turns the signed byte into 0..255 so it can index a 256-column row.
            char ch = (char) (data[pos] & 0xFF);
            // True when the state's current mode has a non-zero code for ch.
            boolean canStayMode = ArrayBounds.inBounds(modeTable, state.getMode())
                && ((ArrayBounds.inBounds(modeTable[state.getMode()], ch)
                && modeTable[state.getMode()][ch] > 0));
            EncodingState base = null;
            for (int modeMax = 0; modeMax <= ASCII_IMPORTANT; modeMax++) {
                int[][] modes = modeTable;
                int charCost = (ArrayBounds.inBounds(modes, modeMax) && ArrayBounds.inBounds(
                    modes[modeMax], ch)) ? modes[modeMax][ch] : 0;
                if (charCost > 0) {
                    if (null == base) {
                        base = state.closeShift(pos);
                    }

                    // If the current mode can encode ch, only staying in it or moving to digit
                    // mode is offered. Otherwise every mode with a code for ch gets a latch edge.
                    if (!canStayMode || (modeMax == state.getMode()) || (modeMax == ASCII_DIGIT)) {
                        expanded.add(base.latch(modeMax, charCost));
                    }
                    // A binary-value edge in another mode is added only when the current mode
                    // cannot encode ch and transitions allows that pair.
                    if (!canStayMode && (transitions[state.getMode()][modeMax] >= 0)) {
                        expanded.add(base.addBinaryValue(modeMax, charCost));
                    }
                }
            }

            // Adds ch to a binary run when a run is already open or the current mode has no code
            // for ch.
            if (ArrayBounds.inBounds(modeTable, state.getMode())
                && ArrayBounds.inBounds(modeTable[state.getMode()], ch)
                && ((state.getCount() > 0) || (modeTable[state.getMode()][ch] == 0))) {
                expanded.add(state.shift(pos));
            }
        }
    }

    /**
     * Starts from EncodingState.INITIAL. Empty data skips the loop, so INITIAL is the state that
     * encodes.
     */
    public BitArray encode() {

        Collection<EncodingState> states = Collections.singletonList(EncodingState.INITIAL);

        for (int pos = 0; pos < data.length; pos++) {
            int pairCode;
            // At the last byte, nextChar is 0, so no pair can match past the end.
            int nextChar = pos + 1 < data.length ? data[pos + 1] : 0;
            switch (data[pos]) {
                case ASCII_CODE_CR:
                    // CR followed by LF gives 2, and the three pairs below give 3 (". "), 4 (", ")
                    // and 5 (": ").
                    pairCode = nextChar == ASCII_CODE_LF ? 2 : 0;
                    break;
                case ASCII_CODE_DOT:
                    pairCode = nextChar == ASCII_CODE_SPACE ? 3 : 0;
                    break;
                case ASCII_CODE_COMMA:
                    pairCode = nextChar == ASCII_CODE_SPACE ? 4 : 0;
                    break;
                case ASCII_CODE_COLON:
                    pairCode = nextChar == ASCII_CODE_SPACE ? 5 : 0;
                    break;
                default:
                    pairCode = 0;
            }
            if (pairCode > 0) {
                // We have one of the four special PUNCT pairs.  Treat them specially.
                states = expandShifted(states, pos, pairCode);
                // Skips the pair's second byte, which expandShifted already covered, on top of the
                // loop's own increment.
                pos++;
            } else {
                // Otherwise, generate the normal encoding.
                states = expand(states, pos);
            }
        }

        // Picks the state with the lowest getCost using CostComparator.
        EncodingState minState = (EncodingState) Collections.min(states, new CostComparator());

        return minState.encode(data);
    }

    /**
     * CostComparator
     *
     */
    static class CostComparator<State> implements Comparator<EncodingState> {

        /**
         * Orders states by the difference of their costs, so a negative result means left is
         * cheaper.
         */
        @Override
        public int compare(EncodingState left, EncodingState right) {
            return left.getCost() - right.getCost();
        }
    }

}
