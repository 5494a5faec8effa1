package com.huawei.hms.scankit.codec;

/** Data Matrix Base 256 encodation (mode 5): a length field, then the bytes, each with the 255-state randomising. */
final class Base256Encoder implements Encoder {
    @Override
    public int getLength() {
        return 5;
    }

    @Override
    public void encode(EncodedTextBuffer buffer) {
        StringBuilder data = new StringBuilder();
        data.append('\u0000');
        while (buffer.hasMore()) {
            data.append(buffer.currentChar());
            buffer.position++;
            if (CompactionSelector.chooseMode(buffer.getText(), buffer.position, getLength()) != getLength()) {
                buffer.setMark(0);
                break;
            }
        }
        int dataCount = data.length() - 1;
        int currentSize = buffer.outputLength() + dataCount + 1;
        buffer.ensureCache(currentSize);
        boolean mustPad = buffer.getCache().getCapacity() - currentSize > 0;
        if (buffer.hasMore() || mustPad) {
            if (dataCount <= 249) {
                data.setCharAt(0, (char) dataCount);
            } else if (dataCount <= 1555) {
                data.setCharAt(0, (char) (dataCount / 250 + 249));
                data.insert(1, (char) (dataCount % 250));
            } else {
                throw new IllegalStateException("Base 256 run of " + dataCount);
            }
        }
        for (int i = 0; i < data.length(); i++) {
            int pseudoRandom = 149 * (buffer.outputLength() + 1) % 255 + 1;
            int value = data.charAt(i) + pseudoRandom;
            buffer.appendChar((char) (value <= 255 ? value : value - 256));
        }
    }
}
