/*
 * Packs text as 6-bit values and writes them into an EncodedTextBuffer, turning every four values
 * into three output characters. encode converts each input character with appendChar and flushes
 * each full group through unpackChunk. After each flush it asks CompactionSelector whether to stay
 * in this mode. It then appends value 31 as an end marker and passes the leftover group to
 * encodeChunks. Based on the room in the buffer's cache, encodeChunks writes that group, drops it,
 * or rewinds the input position.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

final class AsciiEncoder implements Encoder {

    /**
     * Packs up to four 6-bit values from begin into 24 bits, first value highest and missing
     * values as 0, and returns the top 1, 2 or 3 bytes for 1, 2, or 3 or 4 values. Values 1,2,3,4
     * give bits 270532 and chars 4, 32, 196. Empty input throws.
     */
    private static String unpackChunk(CharSequence data, int begin) {
        int remaining = data.length() - begin;
        if (remaining == 0) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        int bits = ((char) data.charAt(begin) << 18)
                + ((remaining >= 2 ? (char) data.charAt(begin + 1) : (char) 0) << 12)
                + ((remaining >= 3 ? (char) data.charAt(begin + 2) : (char) 0) << 6)
                + (remaining >= 4 ? (char) data.charAt(begin + 3) : (char) 0);
        char c1 = (char) (bits >> 16 & 0xff);
        char c2 = (char) (bits >> 8 & 0xff);
        char c3 = (char) (bits & 0xff);
        StringBuilder buffer = new StringBuilder(3);
        buffer.append((char) c1);
        if (remaining >= 2) {
            buffer.append((char) c2);
        }
        if (remaining >= 3) {
            buffer.append((char) c3);
        }
        return buffer.toString();
    }

    private static void appendChar(char c, StringBuilder sb) {
        // 32–63 pass through and 64–94 drop to 0–30, so every result fits in 6 bits; 'A' (65)
        // becomes 1.
        if (c >= 32 && c <= 63) {
            sb.append((char) c);
        } else if (c >= 64 && c <= 94) {
            sb.append((char) (c - 64));
        } else {
            CompactionSelector.throwIllegalChar(c);
        }
    }

    // 分块编码
    private static void encodeChunks(EncodedTextBuffer buffer, CharSequence raw) {
        try {
            int length = raw.length();

            if (length == 0) {
                return;
            }

            // A lone end marker is not written when the buffer's remaining count fits the free
            // cache space and at most 2 slots are free.
            if (length == 1) {
                buffer.ensureCacheForOutput();
                int available = buffer.getCache().getCapacity() - buffer.outputLength();
                int remainingChars = buffer.getRemaining();
                if (remainingChars > available) {
                    //数据长度已经大于cache中当前可以存储的空间。
                    buffer.ensureCache(buffer.outputLength() + 1);
                    available = buffer.getCache().getCapacity() - buffer.outputLength();
                }
                if (remainingChars <= available && available <= 2) {
                    return;
                }

            }

            // 不能数据大于4个字符
            if (length > 4) {
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
            }

            int remaining = length - 1;
            String dataPart = unpackChunk(raw, 0);
            // roomInBlock is true only when input is used up and at most 2 values follow the
            // first; 3 or more free cache slots then turn it false so the packed chunk is written.
            boolean roomInBlock = !buffer.hasMore() && remaining <= 2;

            if (remaining <= 2) {
                buffer.ensureCache(buffer.outputLength() + (remaining));
                if ((buffer.getCache().getCapacity() - buffer.outputLength()) >= 3) {//判断当前的cache空间可以存储一组值
                    buffer.ensureCache(buffer.outputLength() + (dataPart.length()));
                    roomInBlock = false;
                }
            }
            // Clearing the cache and moving position back by remaining makes those input
            // characters get read again later.
            if (roomInBlock) {
                buffer.clearCache();
                // 返回编码数据末尾
                buffer.position -= remaining;
            } else {
                buffer.appendString(dataPart);
            }
        } finally {
            buffer.setMark(0);
        }
    }

    /**
     * Mode id compared with CompactionSelector.chooseMode in encode; any other result ends this
     * encoder's loop.
     */
    public int getLength() {
        return 4;
    }

    @Override
    public void encode(EncodedTextBuffer buffer) {
        StringBuilder buf = new StringBuilder();

        while (buffer.hasMore()) {
            appendChar(buffer.currentChar(), buf);
            buffer.position++;
            // After each flush the selector looks ahead from the new position; leaving the mode
            // sets the mark to 0 before breaking.
            if (buf.length() >= 4) {
                buffer.appendString(unpackChunk(buf, 0));
                buf.delete(0, 4);
                int mode = CompactionSelector.chooseMode(buffer.getText(), buffer.position, getLength());
                // 模式改变时结束
                if (mode != getLength()) {
                    buffer.setMark(0);
                    break;
                }
            }
        }

        // 追加结束标记字符
        buf.append((char) 31);
        encodeChunks(buffer, buf);
    }
}
