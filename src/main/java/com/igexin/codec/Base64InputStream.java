/*
 * Decodes a character stream in which each group of four characters, taken from an alphabet string
 * or '=' as padding, yields one to three bytes. read hands out bytes one at a time from the
 * decoded array. Only when that array is used up does read pull the next four significant
 * characters from the wrapped stream, skipping CR and LF. A group ending in padding, or a clean
 * end of input, sets eof, after which read returns -1 without touching the wrapped stream.
 * decodeQuantum carries out the same decoding steps as a separate method.
 */
package com.igexin.codec;

import apkmanager.stringen.decode.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream
{
    /**
     * Bytes of the current group, each 0..255; null before the first read and after the empty
     * end-of-input group.
     */
    private int[] decoded;
    /**
     * Set once the input has ended or a padded group has been decoded.
     */
    private boolean eof;
    private InputStream in;
    /**
     * Index of the next byte to hand out from decoded.
     */
    private int position;

    public Base64InputStream(InputStream in)
    {
        position = 0;
        eof = false;
        this.in = in;
    }

    /**
     * Fills decoded from the next four alphabet or '=' characters. Any other character except
     * CR/LF throws IOException, and so does input that ends part-way through a group. Unlike read,
     * any byte after a padded group, even a line break, is an error.
     */
    private void decodeQuantum() throws IOException
    {
        char[] quantum = new char[4];
        int count = 0;
        String error;
        int length;
        String alphabet;
        do
        {
            int read = in.read();
            error = StringDecoder._se_v1("").intern();
            // Default of one byte, kept when the third and fourth characters are both padding.
            length = 1;
            if(read == -1)
            {
                if(count != 0)
                {
                    throw new IOException(error);
                }
                // Input ended cleanly between groups: empty result plus the end-of-stream flag.
                decoded = new int[0];
                eof = true;
                return;
            }
            char c = (char)read;
            alphabet = StringDecoder._se_v1("").intern();
            if(alphabet.indexOf(c) != -1 || c == '=')
            {
                int next = count + 1;
                quantum[count] = c;
                count = next;
            } else
            if(c != '\r' && c != '\n')
            {
                throw new IOException(error);
            }
        } while(count < 4);

        // padding may only appear at the end of a quantum
        boolean padding = false;
        // Rejects a non-padding character after a '=', so a group shaped c=cc fails while cc==
        // passes.
        for(int k = 0; k < 4; k++)
        {
            if(quantum[k] != '=')
            {
                if(padding)
                {
                    throw new IOException(error);
                }
            } else
            if(!padding)
            {
                padding = true;
            }
        }

        // One trailing '=' gives two bytes and two give one; a padded group must be the last thing
        // in the stream.
        if(quantum[3] == '=')
        {
            if(in.read() != -1)
            {
                throw new IOException(error);
            }
            eof = true;
            if(quantum[2] != '=')
            {
                length = 2;
            }
        } else
        {
            length = 3;
        }
        // Each character's alphabet index fills six bits from the top of a 24-bit value, e.g.
        // index 1 at position 0 contributes 1 << 18; padding contributes zero.
        int bits = 0;
        for(int k = 0; k < 4; k++)
        {
            if(quantum[k] != '=')
            {
                bits |= alphabet.indexOf(quantum[k]) << (3 - k) * 6;
            }
        }
        decoded = new int[length];
        for(int k = 0; k < length; k++)
        {
            // Bytes come from bits 23..16, 15..8 and 7..0, e.g. bits 0x414243 give 0x41, 0x42,
            // 0x43.
            decoded[k] = 255 & bits >>> (2 - k) * 8;
        }
    }

    @Override
    public final void close() throws IOException
    {
        in.close();
    }

    @Override
    public final int read() throws IOException
    {
        int[] current = decoded;
        // Refill when nothing has been decoded yet or every byte of the current group has been
        // handed out.
        if(current == null || position == current.length)
        {
            if(eof)
            {
                return -1;
            }
            char[] quantum = new char[4];
            int count = 0;
            // Inline copy of the group decoding; the loop exits with decoded holding one to three
            // bytes, or an empty array at end of input.
            while(true)
            {
                int read = in.read();
                String error = StringDecoder._se_v1("").intern();
                int length = 1;
                if(read == -1)
                {
                    if(count != 0)
                    {
                        throw new IOException(error);
                    }
                    decoded = new int[0];
                    eof = true;
                    break;
                }
                char c = (char)read;
                String alphabet = StringDecoder._se_v1("").intern();
                if(alphabet.indexOf(c) != -1 || c == '=')
                {
                    int next = count + 1;
                    quantum[count] = c;
                    count = next;
                } else
                if(c != '\r' && c != '\n')
                {
                    throw new IOException(error);
                }
                if(count < 4)
                {
                    continue;
                }

                // padding may only appear at the end of a quantum
                boolean padding = false;
                for(int k = 0; k < 4; k++)
                {
                    if(quantum[k] != '=')
                    {
                        if(padding)
                        {
                            throw new IOException(error);
                        }
                    } else
                    if(!padding)
                    {
                        padding = true;
                    }
                }

                if(quantum[3] == '=')
                {
                    // CR/LF after a padded group is allowed here; any other byte means data
                    // followed the padding and is an error.
                    int after = in.read();
                    while(after == '\r' || after == '\n')
                    {
                        after = in.read();
                    }
                    if(after != -1)
                    {
                        throw new IOException(error);
                    }
                    eof = true;
                    if(quantum[2] != '=')
                    {
                        length = 2;
                    }
                } else
                {
                    length = 3;
                }
                int bits = 0;
                for(int k = 0; k < 4; k++)
                {
                    if(quantum[k] != '=')
                    {
                        bits |= alphabet.indexOf(quantum[k]) << (3 - k) * 6;
                    }
                }
                decoded = new int[length];
                for(int k = 0; k < length; k++)
                {
                    decoded[k] = 255 & bits >>> (2 - k) * 8;
                }
                break;
            }
            // An empty array marks a clean end of input; eof is already set, so later calls return
            // -1 before reading again.
            if(decoded.length == 0)
            {
                decoded = null;
                return -1;
            }
            // New group: start handing out from its first byte.
            position = 0;
        }
        // Returns the next byte as 0..255; only the end markers above are negative.
        int[] values = decoded;
        int index = position;
        position = index + 1;
        return values[index];
    }
}
