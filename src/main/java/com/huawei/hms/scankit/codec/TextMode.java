package com.huawei.hms.scankit.codec;

/** Data Matrix Text encodation (mode 2): C40 with the cases of the basic set swapped. */
final class TextMode extends C40Encoder {
    @Override
    public int getLength() {
        return 2;
    }

    @Override
    int encodeChar(char c, StringBuilder buffer) {
        if (c == ' ') {
            buffer.append('\u0003');
            return 1;
        }
        if (c >= '0' && c <= '9') {
            buffer.append((char) (c - '0' + 4));
            return 1;
        }
        if (c >= 'a' && c <= 'z') {
            buffer.append((char) (c - 'a' + 14));
            return 1;
        }
        if (c < ' ') {
            buffer.append('\u0000').append(c);
            return 2;
        }
        if (c <= '/') {
            buffer.append('\u0001').append((char) (c - '!'));
            return 2;
        }
        if (c <= '@') {
            buffer.append('\u0001').append((char) (c - ':' + 15));
            return 2;
        }
        if (c >= '[' && c <= '_') {
            buffer.append('\u0001').append((char) (c - '[' + 22));
            return 2;
        }
        if (c == '`') {
            buffer.append('\u0002').append('\u0000');
            return 2;
        }
        if (c >= 'A' && c <= 'Z') {
            buffer.append('\u0002').append((char) (c - 'A' + 1));
            return 2;
        }
        if (c <= 127) {
            buffer.append('\u0002').append((char) (c - '{' + 27));
            return 2;
        }
        // shift 2, upper shift, then the character less 128
        buffer.append('\u0001').append('\u001e');
        return encodeChar((char) (c - 128), buffer) + 2;
    }
}
