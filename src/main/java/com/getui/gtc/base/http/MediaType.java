/*
 * Keeps the string exactly as given, with no parsing or checking; send() uses toString() as the
 * Content-Type header value.
 */
package com.getui.gtc.base.http;

/** A content type such as "application/json". */
public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
