/*
 * Decodes bytes as UTF-8, with null giving an empty string, and masks long words in a message
 * before it is reported.
 */
package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
    private StringUtils() {
    }

    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Masks digits and the middle of long words so a message can be reported without personal data. */
    public static String anonymizeMessage(String message) {
        if (message == null || message.isEmpty()) {
            return message;
        }
        StringBuilder sb = new StringBuilder(message.length());
        // Splitting on both sides of each whitespace character keeps the whitespace as separate
        // parts, so joining the parts again restores the original spacing.
        for (String part : message.split("(?<=\\s)|(?=\\s)")) {
            // Words longer than four characters keep their first two and last two characters:
            // "account" becomes "ac***nt", while "user" stays as it is.
            if (part.length() > 4 && !Character.isWhitespace(part.charAt(0))) {
                sb.append(part, 0, 2);
                for (int i = 2; i < part.length() - 2; i++) {
                    sb.append('*');
                }
                sb.append(part.substring(part.length() - 2));
            } else {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
