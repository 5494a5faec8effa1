package com.igexin.push.message;

/** A message whose body starts with a one-byte result code. */
abstract class ResultMessage extends BaseMessage {

    public int result = -1;

    @Override
    public void decode(byte[] data) {
        result = data != null && data.length > 0 ? data[0] : -1;
    }

    @Override
    public byte[] encode() {
        return new byte[]{(byte) result};
    }
}
