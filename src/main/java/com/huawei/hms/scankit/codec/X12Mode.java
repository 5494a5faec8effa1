package com.huawei.hms.scankit.codec;

/** Data Matrix X12 encodation (mode 3): CR, '*', '>', space, digits and capitals, three values in two codewords. */
final class X12Mode extends C40Encoder {
    @Override
    public int getLength() {
        return 3;
    }

    @Override
    public void encode(EncodedTextBuffer buffer) {
        StringBuilder values = new StringBuilder();
        while (buffer.hasMore()) {
            char c = buffer.currentChar();
            buffer.position++;
            encodeChar(c, values);
            if (values.length() % 3 == 0) {
                writeNextTriplet(buffer, values);
                if (CompactionSelector.chooseMode(buffer.getText(), buffer.position, getLength()) != getLength()) {
                    buffer.setMark(0);
                    break;
                }
            }
        }
        handleEOD(buffer, values);
    }

    @Override
    int encodeChar(char c, StringBuilder buffer) {
        if (c == '\r') {
            buffer.append('\u0000');
        } else if (c == '*') {
            buffer.append('\u0001');
        } else if (c == '>') {
            buffer.append('\u0002');
        } else if (c == ' ') {
            buffer.append('\u0003');
        } else if (c >= '0' && c <= '9') {
            buffer.append((char) (c - '0' + 4));
        } else if (c >= 'A' && c <= 'Z') {
            buffer.append((char) (c - 'A' + 14));
        } else {
            CompactionSelector.throwIllegalChar(c);
        }
        return 1;
    }

    @Override
    void handleEOD(EncodedTextBuffer buffer, StringBuilder values) {
        buffer.ensureCacheForOutput();
        int available = buffer.getCache().getCapacity() - buffer.outputLength();
        // the values left over are encoded again in ASCII
        buffer.position -= values.length();
        if (buffer.getRemaining() > 1 || available > 1 || buffer.getRemaining() != available) {
            buffer.appendChar('\u00fe');
        }
        if (buffer.getMark() < 0) {
            buffer.setMark(0);
        }
    }
}
