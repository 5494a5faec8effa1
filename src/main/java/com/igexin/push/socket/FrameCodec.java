/*
 * Writes and reads the socket link's frames. transform packs one RawMessage, or an array of them,
 * into one byte array, and resolveValue reads a single frame back from the socket reader. Each
 * frame is a fixed 15-byte header followed by the body, in ByteBuffer's default big-endian order.
 */
package com.igexin.push.socket;

import com.igexin.codec.ChainNode;
import com.igexin.push.task.message.RawMessage;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The bottom node of the link's codec chain: a {@link RawMessage} travels as one frame, the body's length (int),
 * then type, flag, subtype (bytes), sequence, flags (ints) and the body.
 */
public final class FrameCodec extends ChainNode {

    /**
     * Header size: 4 bytes of length, 3 single bytes, 4 of sequence and 4 of flags make 15 bytes
     * before each body.
     */
    private static final int HEADER = 15;

    public FrameCodec() {
        super(FrameCodec.class.getSimpleName(), (byte) 0);
    }

    @Override
    public Object transform(Object value) {
        RawMessage[] raws = value instanceof RawMessage[] ? (RawMessage[]) value : new RawMessage[]{(RawMessage) value};
        int size = 0;
        for (RawMessage raw : raws) {
            // Sizing first lets one allocation hold every frame. For example, two bodies of 10 and
            // 0 bytes need 25 + 15 = 40 bytes.
            size += HEADER + raw.body.length;
        }
        ByteBuffer out = ByteBuffer.allocate(size);
        for (RawMessage raw : raws) {
            out.putInt(raw.body.length).put(raw.type).put(raw.flag).put(raw.subtype)
                    .putInt(raw.sequence).putInt(raw.flags).put(raw.body);
        }
        return out.array();
    }

    @Override
    public Object resolveValue(Object in) throws IOException {
        byte[] header = new byte[HEADER];
        ((SocketInputReader) in).readFully(header);
        ByteBuffer head = ByteBuffer.wrap(header);
        RawMessage raw = new RawMessage();
        byte[] body = new byte[head.getInt()];
        raw.type = head.get();
        raw.flag = head.get();
        raw.subtype = head.get();
        raw.sequence = head.getInt();
        raw.flags = head.getInt();
        ((SocketInputReader) in).readFully(body);
        raw.body = body;
        return raw;
    }
}
