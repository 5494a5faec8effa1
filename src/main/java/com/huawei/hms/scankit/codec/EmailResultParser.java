/*
 * Parses scanned text as an e-mail message. parse first requires CANDIDATE_PATTERN to match the
 * whole text. It then tries the primary, alternate and fallback formats in turn, each giving
 * address, subject and body as groups 1 to 3, and the first full match wins. Subject and body are
 * URL-decoded through urlDecode. The address is kept as matched and also becomes the result's
 * display value.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmailResultParser extends ResultParser {
    private static final Pattern CANDIDATE_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(),
            Pattern.CASE_INSENSITIVE);
    private static final Pattern PRIMARY_FORMAT_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(),
            Pattern.CASE_INSENSITIVE);
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, the same flag the other patterns use.
     */
    private static final Pattern ALTERNATE_FORMAT_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(),
            2);
    private static final Pattern FALLBACK_FORMAT_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(),
            Pattern.CASE_INSENSITIVE);

    /**
     * URLDecoder turns '+' into a space and decodes percent escapes. When decoding fails, as with
     * a malformed escape that throws IllegalArgumentException, the input is returned unchanged.
     */
    static String urlDecode(String encoded) {
        String charset = StringDecoder._se_v1("").intern();
        try {
            encoded = URLDecoder.decode(encoded, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
        }
        return encoded;
    }

    @Override
    public HmsScan parse(ScanFrame frame) {
        String value = ResultParser.extractText(frame);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Text outside the candidate shape returns null before any format is tried.
        if (!CANDIDATE_PATTERN.matcher(value).matches()) {
            return null;
        }
        String emailAddress;
        String subject;
        String body;
        try {
            Matcher primaryMatcher = PRIMARY_FORMAT_PATTERN.matcher(value);
            Matcher alternateMatcher = ALTERNATE_FORMAT_PATTERN.matcher(value);
            Matcher fallbackMatcher = FALLBACK_FORMAT_PATTERN.matcher(value);
            // Order matters: text that fits several formats takes its groups from the first one
            // tried.
            if (primaryMatcher.matches()) {
                emailAddress = primaryMatcher.group(1);
                subject = primaryMatcher.group(2);
                body = primaryMatcher.group(3);
            } else if (alternateMatcher.matches()) {
                emailAddress = alternateMatcher.group(1);
                subject = alternateMatcher.group(2);
                body = alternateMatcher.group(3);
            } else if (fallbackMatcher.matches()) {
                emailAddress = fallbackMatcher.group(1);
                subject = fallbackMatcher.group(2);
                body = fallbackMatcher.group(3);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        HmsScan.EmailContent emailContent = new HmsScan.EmailContent(emailAddress, urlDecode(subject),
                urlDecode(body), HmsScan.EmailContent.OTHER_USE_TYPE);
        return new HmsScan(frame.getText(), ResultParser.toScanType(frame.getBarcodeFormat()), emailAddress,
                HmsScan.EMAIL_CONTENT_FORM, frame.getRawBytes(), ResultParser.toCornerPoints(frame.getResultPoints()),
                null, new ParsedResult(emailContent));
    }

}
