/*
 * Encodes written bytes as four-character groups. write packs up to three bytes into a 24-bit
 * accumulator, and flushBlock maps each six bits through an alphabet string, using '=' for the
 * missing characters when fewer than three bytes are held. A line separator string is written
 * before a group whenever the current line already holds lineLength characters; zero or less
 * disables wrapping. close emits any partial group before closing the wrapped stream, so output is
 * incomplete without it.
 */
package com.igexin.codec;

import apkmanager.stringen.decode.StringDecoder;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream
{
    private int bits;
    private int count;
    private OutputStream out;
    private int lineColumn;
    private int lineLength;

    private Base64OutputStream(OutputStream out)
    {
        this(out, 76);
    }

    public Base64OutputStream(OutputStream out, int lineLength)
    {
        bits = 0;
        lineColumn = 0;
        count = 0;
        this.out = out;
        this.lineLength = lineLength;
    }

    protected final void flushBlock() throws IOException
    {
        if (count <= 0) return;

        int limit = lineLength;
        if (limit > 0 && lineColumn == limit)
        {
            out.write(StringDecoder._se_v1("").intern().getBytes());
            lineColumn = 0;
        }

        // bits << 8 >>> 26 takes bits 23..18 as the first index; the later shifts take 17..12,
        // 11..6 and 5..0.
        int index = bits << 8 >>> 26;
        String alphabet = StringDecoder._se_v1("").intern();
        int first = alphabet.charAt(index);
        int second = alphabet.charAt(bits << 14 >>> 26);

        int third;
        // One held byte gives two characters plus "==", two bytes give three plus "=".
        if (count < 2)
            third = '=';
        else
            third = alphabet.charAt(bits << 20 >>> 26);

        int fourth;
        if (count >= 3)
            fourth = alphabet.charAt(bits << 26 >>> 26);
        else
            fourth = '=';

        out.write(first);
        out.write(second);
        out.write(third);
        out.write(fourth);
        lineColumn = lineColumn + 4;
        count = 0;
        bits = 0;
    }

    @Override
    public final void close() throws IOException
    {
        flushBlock();
        out.close();
    }

    @Override
    public final void write(int value) throws IOException
    {
        int current = count;
        // The first byte lands in bits 23..16, the second in 15..8 and the third in 7..0; only the
        // low eight bits of value are kept.
        bits = bits | (value & 255) << 16 - current * 8;
        count = current + 1;
        if(count == 3)
        {
            flushBlock();
        }
    }
}
