package com.huawei.hms.scankit.codec;

/** Data Matrix ASCII encodation (mode 0): digit pairs, single characters, upper shift, latches to the other modes. */
final class NumericEncoder implements Encoder {
    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public void encode(EncodedTextBuffer buffer) {
        String text = buffer.getText();
        if (CompactionSelector.countDigits(text, buffer.position) >= 2) {
            buffer.appendChar((char) ((text.charAt(buffer.position) - '0') * 10
                + (text.charAt(buffer.position + 1) - '0') + 130));
            buffer.position += 2;
            return;
        }
        char c = buffer.currentChar();
        int mode = CompactionSelector.chooseMode(text, buffer.position, getLength());
        if (mode != getLength()) {
            // latch codewords of C40, Text, X12, EDIFACT and Base 256
            char[] latches = {0, 230, 239, 238, 240, 231};
            buffer.appendChar(latches[mode]);
            buffer.setMark(mode);
        } else if (CompactionSelector.isExtendedAscii(c)) {
            buffer.appendChar((char) 235);
            buffer.appendChar((char) (c - 128 + 1));
            buffer.position++;
        } else {
            buffer.appendChar((char) (c + 1));
            buffer.position++;
        }
    }
}
