/*
 * Holds the status code and the whole body in memory. body() offers helpers that read it as UTF-8
 * text or write it to a file, and returns null when there is no body array.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A reply: status code and body bytes. */
public final class Response {
    private final Request request;
    private final int code;
    private final byte[] body;

    public Response(Request request, int code, byte[] body) {
        this.request = request;
        this.code = code;
        this.body = body;
    }

    public Request request() {
        return request;
    }

    public int code() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Each call returns a new Body view over the same array.
     */
    public Body body() {
        return body == null ? null : new Body();
    }

    public final class Body {
        public String string() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Writes the body to the file (replacing it). */
        public void file(File file) throws IOException {
            // Creates missing parent directories; the result of mkdirs is not checked, so a
            // failure shows up as an exception from FileOutputStream.
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
        }
    }
}
