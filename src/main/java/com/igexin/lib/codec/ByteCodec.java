package com.igexin.lib.codec;

/** Another name of {@link com.igexin.base.codec.ByteCodec}. */
public class ByteCodec extends com.igexin.base.codec.ByteCodec {
}
