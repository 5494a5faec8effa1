/*
 * Holds a type-37 reply as UTF-8 text; a null body decodes to an empty string.
 */
package com.igexin.push.task.message;

import com.igexin.push.message.BaseMessage;

import java.nio.charset.StandardCharsets;

/** The server's answer to a request (type 37): a text. */
public class ResponseMessage extends BaseMessage {

    public String content = "";

    public ResponseMessage() {
        this.type = 37;
    }

    @Override
    public void decode(byte[] data) {
        content = data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] encode() {
        // Unlike decode, this needs content to be non-null; it starts as an empty string.
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
