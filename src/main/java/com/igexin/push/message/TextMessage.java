/*
 * Base for messages whose body is one UTF-8 string; a null body or null content maps to empty in
 * both directions.
 */
package com.igexin.push.message;

import java.nio.charset.StandardCharsets;

/** A message whose body is one UTF-8 text. */
abstract class TextMessage extends BaseMessage {

    public String content = "";

    @Override
    public void decode(byte[] data) {
        content = data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] encode() {
        return content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }
}
