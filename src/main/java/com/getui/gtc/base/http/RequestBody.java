/*
 * Pairs the bytes to send with an optional content type; send() writes content as the request body
 * and uses contentType for the header.
 */
package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

/** The bytes a request sends, with their content type. */
public final class RequestBody {
    public final MediaType contentType;
    public final byte[] content;

    public RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    /**
     * Encodes the text as UTF-8; a null content throws a NullPointerException from getBytes.
     */
    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(contentType, content.getBytes(StandardCharsets.UTF_8));
    }
}
