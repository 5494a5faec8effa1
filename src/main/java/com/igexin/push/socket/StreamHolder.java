package com.igexin.push.socket;

import java.io.OutputStream;

/** The socket's output stream, as the writer task holds it. */
public final class StreamHolder {
    final OutputStream outputStream;

    public StreamHolder(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
