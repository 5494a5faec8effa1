/*
 * Turns a scanned code whose text fits URL_PATTERN into an HmsScan of URL form. After a full
 * match, the first four characters are dropped. The rest is rebuilt from PREFIX_PATTERN's capture
 * when that pattern matches, and the result goes through normalize to become the display value.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <Url Parser>
 */
public final class UrlParser extends ResultParser {
    /**
     * Both patterns are compiled once and matched case-insensitively against whole strings.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(),
            Pattern.CASE_INSENSITIVE);
    private static final Pattern PREFIX_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(),
            Pattern.CASE_INSENSITIVE);
    /**
     * parse
     *
     * @param scanResult ScanResult bar code and QR code result in AI analysis .
     * @return HmsScan parsed result
     */
    @Override
    public HmsScan parse(ScanFrame scanResult) {
        String rawText = extractText(scanResult);
        // Null or empty text yields null.
        if (TextUtils.isEmpty(rawText)) {
            return null;
        }

        Matcher start = URL_PATTERN.matcher(rawText);
        // Text that does not fit URL_PATTERN from end to end is not treated as a URL, and null is
        // returned.
        if (!start.matches()) {
            return null;
        }

        // text after the first four characters
        String prefix = rawText.substring(4);
        // PREFIX_PATTERN is tried on the remainder only, not on the full text.
        Matcher prefixMatcher = PREFIX_PATTERN.matcher(prefix);

        // On a match, the value keeps the remainder's first four characters, adds a fixed string,
        // then appends capture group 1; with no match the remainder is used unchanged, and either
        // way normalize receives it.
        String realProtocol = normalize(prefixMatcher.matches()
                ? prefix.substring(0, 4) + StringDecoder._se_v1("").intern() + prefixMatcher.group(1) : prefix);

        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", "");

        ParsedResult parsedResult = new ParsedResult(linkUrl);

        // realProtocol, not the raw text, becomes the display value, while the scan's own text is
        // still passed as the first argument.
        return new HmsScan(scanResult.getText(), toScanType(scanResult.getBarcodeFormat()), realProtocol,
                HmsScan.URL_FORM, scanResult.getRawBytes(), toCornerPoints(scanResult.getResultPoints()), null, parsedResult);
    }
}
