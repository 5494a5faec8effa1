package com.huawei.hms.scankit.codec;

import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

/**
 * Turns the text of a decoded barcode into a typed {@link HmsScan}. Each subclass knows one kind of content
 * (URL, phone number, SMS, e-mail, Wi-Fi, geo, contact cards, calendar event, ISBN, driver licence) and returns
 * null from {@link #parse} when the text is not of its kind. {@link #parseFrame} is the dispatcher: it asks each
 * parser in turn and falls back to plain text (or an article number for retail 1D codes).
 */
public abstract class ResultParser {
    protected static final String[] EMPTY_STRINGS = new String[0];

    /** The HmsScan of the frame's text, or null when the text is not of this parser's kind. */
    public abstract HmsScan parse(ScanFrame frame);

    private static ResultParser[] parsers() {
        // the most specific kinds first: structured cards and events, then schemes, then the loose patterns
        return new ResultParser[] {
            new VCardParser(), new EventScanParser(), new ContactParser(), new ContactResultParser(),
            new WifiResultParser(), new EmailResultParser(), new SmsResultParser(), new TelParser(),
            new LocationResultParser(), new DriverInfoParser(), new IsbnScanParser(), new UrlParser(),
            new UrlResultParser(), new UrlScanParser()
        };
    }

    /** The dispatcher: the first parser that recognises the frame's text gives the result. */
    public static HmsScan parseFrame(ScanFrame frame) {
        if (frame == null) {
            return null;
        }
        for (ResultParser parser : parsers()) {
            HmsScan scan;
            try {
                scan = parser.parse(frame);
            } catch (RuntimeException e) {
                scan = null;
            }
            if (scan != null) {
                return scan;
            }
        }
        String text = extractText(frame);
        int type = toScanType(frame.getBarcodeFormat());
        boolean article = type == HmsScanBase.EAN13_SCAN_TYPE || type == HmsScanBase.EAN8_SCAN_TYPE
                || type == HmsScanBase.UPCCODE_A_SCAN_TYPE || type == HmsScanBase.UPCCODE_E_SCAN_TYPE;
        return new HmsScan(text, type, text, article ? HmsScan.ARTICLE_NUMBER_FORM : HmsScan.PURE_TEXT_FORM,
                frame.getRawBytes(), toCornerPoints(frame.getResultPoints()), null, new ParsedResult(text));
    }

    /** The frame's text, never null. */
    protected static String extractText(ScanFrame frame) {
        String text = frame == null ? null : frame.getText();
        return text == null ? "" : text;
    }

    /** The HmsScanBase type code of a format. */
    protected static int toScanType(BarcodeFormat format) {
        if (format == null) {
            return HmsScanBase.FORMAT_UNKNOWN;
        }
        switch (format) {
            case QR_CODE: return HmsScanBase.QRCODE_SCAN_TYPE;
            case AZTEC: return HmsScanBase.AZTEC_SCAN_TYPE;
            case DATA_MATRIX: return HmsScanBase.DATAMATRIX_SCAN_TYPE;
            case PDF_417: return HmsScanBase.PDF417_SCAN_TYPE;
            case CODE_39: return HmsScanBase.CODE39_SCAN_TYPE;
            case CODE_93: return HmsScanBase.CODE93_SCAN_TYPE;
            case CODE_128: return HmsScanBase.CODE128_SCAN_TYPE;
            case EAN_13: return HmsScanBase.EAN13_SCAN_TYPE;
            case EAN_8: return HmsScanBase.EAN8_SCAN_TYPE;
            case ITF: return HmsScanBase.ITF14_SCAN_TYPE;
            case UPC_A: return HmsScanBase.UPCCODE_A_SCAN_TYPE;
            case UPC_E: return HmsScanBase.UPCCODE_E_SCAN_TYPE;
            case CODABAR: return HmsScanBase.CODABAR_SCAN_TYPE;
            default: return HmsScanBase.FORMAT_UNKNOWN;
        }
    }

    /** The points as integer android Points (rounded). */
    protected static Point[] toCornerPoints(ScanPoint[] points) {
        if (points == null) {
            return new Point[0];
        }
        Point[] out = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            out[i] = points[i] == null ? null
                    : new Point(Math.round(points[i].getX()), Math.round(points[i].getY()));
        }
        return out;
    }

    /** The URL trimmed, its scheme (before the first ':') in lower case. */
    protected static String normalize(String url) {
        if (url == null) {
            return "";
        }
        String s = url.trim();
        int colon = s.indexOf(':');
        if (colon > 0) {
            s = s.substring(0, colon).toLowerCase(java.util.Locale.ROOT) + s.substring(colon);
        }
        return s;
    }

    /** The value of a hex digit, or -1. */
    protected static int hexValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    /** The value with its backslash escapes removed ("\;" gives ";"). */
    protected static String unescapeValue(String escaped) {
        if (escaped == null || escaped.indexOf('\\') < 0) {
            return escaped;
        }
        StringBuilder sb = new StringBuilder(escaped.length());
        boolean escape = false;
        for (int i = 0; i < escaped.length(); i++) {
            char c = escaped.charAt(i);
            if (escape) {
                sb.append(c);
                escape = false;
            } else if (c == '\\') {
                escape = true;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The first value in {@code text} that follows {@code prefix} and ends at an unescaped {@code endChar} (or the
     * text's end), unescaped; trimmed when {@code trim}; null when the prefix is absent.
     */
    protected static String matchPrefixedField(String prefix, String text, char endChar, boolean trim) {
        if (text == null || prefix == null) {
            return null;
        }
        int i = text.indexOf(prefix);
        if (i < 0) {
            return null;
        }
        int start = i + prefix.length();
        int end = start;
        while (end < text.length()) {
            char c = text.charAt(end);
            if (c == '\\') {
                end += 2;
                continue;
            }
            if (c == endChar) {
                break;
            }
            end++;
        }
        String value = unescapeValue(text.substring(start, Math.min(end, text.length())));
        return trim ? value.trim() : value;
    }
}
