/*
 * Decodes a type-26 body as UTF-8 text and exposes that same string again as json, not parsed.
 */
package com.igexin.push.message;

/** A JSON answer of the server (type 26). */
public class JsonPayload extends TextMessage {

    public Object json;

    public JsonPayload() {
        this.type = 26;
    }

    public final boolean hasJson() {
        // True only for non-null text whose first non-blank character is an opening brace.
        return content != null && content.trim().startsWith("{");
    }

    @Override
    public void decode(byte[] data) {
        super.decode(data);
        json = content;
    }
}
