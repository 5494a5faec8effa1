package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitArray;

import apkmanager.stringen.decode.StringDecoder;
import com.huawei.hms.scankit.util.ArrayBounds;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Locale;

final class EncodingState {
    // The initial state.
    static final EncodingState INITIAL = new EncodingState(Token.EMPTY, 0, 0, 0);

    private final Token node; // node representing current list of tokens
    private final int  mode; // current mode
    private final int  count; // bytes in the current binary shift
    private final int  cost; // bits used so far

    private EncodingState(Token node, int mode, int count, int cost) {
        this.node = node;
        this.mode = mode;
        this.count = count;
        this.cost = cost;
    }

    int getCount() {
        return count;
    }

    BitArray encode(byte[] msgBytes) {
        // Combine the tokens in a node to a bit array
        Deque<Token> list = new LinkedList<>();
        for (Token node = closeShift(msgBytes.length).node; node != null; node = node.getPrevious()) {
            list.addFirst(node);
        }

        BitArray bits = new BitArray();
        for (Token first : list) {
            first.appendTo(bits, msgBytes);
        }

        return bits;
    }

    // Return a new EncodingState with one more byte in the binary shift;
    // the shift is closed once it holds 2078 bytes
    EncodingState shift(int current) {
        Token node = this.node;
        int shiftCost = this.cost;
        int mode = this.mode;

        if (this.mode == 4 || this.mode == 2) {
            int shiftToBinaryShiftRecord = TextEncoder.emptyMatrix[mode][0];
            node = node.add(shiftToBinaryShiftRecord & 0xffff, shiftToBinaryShiftRecord >> 16);
            shiftCost += shiftToBinaryShiftRecord >> 16;
            mode = 0;
        }

        // Cost of the next byte depends on how many bytes the shift already holds
        int characterShiftCost = 0;
        if (this.count == 0 || this.count == 31) {
            characterShiftCost = 18;
        } else if (this.count == 62) {
            characterShiftCost = 9;
        } else {
            characterShiftCost = 8;
        }
        EncodingState shiftState = new EncodingState(node, mode, this.count + 1, shiftCost + characterShiftCost);
        if (shiftState.count == 2078) {
            shiftState = shiftState.closeShift(current + 1);
        }
        return shiftState;
    }

    // Return a new EncodingState representing this state with a latch to
    // a (not necessarily different) mode, and then a value.
    EncodingState latch(int mode, int value) {
        int cost = this.cost;
        Token node = this.node;

        if (mode != this.mode) {
            int record = TextEncoder.emptyMatrix[this.mode][mode];
            node = node.add(record & 0xFFFF, record >> 16);
            cost += record >> 16;
        }

        int latchBits = mode == 2 ? 4 : 5;
        node = node.add(value, latchBits);

        return new EncodingState(node, mode, 0, cost + latchBits);
    }

    // Whether this state, latched to the other state's mode, costs no more than it
    boolean isBetterThan(EncodingState state) {
        int dominatingCost = this.cost + (TextEncoder.emptyMatrix[mode][state.mode] >> 16);
        int dominatingCount = this.count;

        if (state.count > 0 && (dominatingCount == 0 || dominatingCount > state.count)) {
            dominatingCost += 10;
        }
        return dominatingCost <= state.cost;
    }

    int getCost() {
        return cost;
    }

    EncodingState closeShift(int position) {
        if (count == 0) {
            return this;
        }

        Token node = this.node.addBinaryShift(position - count, count);
        return new EncodingState(node, this.mode, 0, this.cost);
    }

    EncodingState addBinaryValue(int current, int value) {
        Token node = this.node;
        int cost = this.cost;
        int mode = this.mode;
        int byteLengthCount = 5;

        if (mode == 2) {
            byteLengthCount = 4;
        }

        if (mode >= 0 && mode < TextEncoder.transitions.length
                && current >= 0 && current < TextEncoder.transitions[mode].length) {
            int record = TextEncoder.transitions[mode][current];
            node = node.add(record, byteLengthCount);
        }

        node = node.add(value, 5);
        return new EncodingState(node, this.mode, 0, cost + byteLengthCount + 5);
    }

    int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        if (!ArrayBounds.isValidIndex(TextEncoder.stringTable, mode)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return String.format(Locale.ENGLISH, StringDecoder.decode("").intern(),
                TextEncoder.stringTable[mode], cost, count);
    }
}
