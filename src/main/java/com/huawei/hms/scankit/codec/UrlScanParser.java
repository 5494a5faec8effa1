/*
 * Recognizes URL text in a scan and returns a URL-form HmsScan whose ParsedResult wraps a link, or
 * null when the text is rejected.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlScanParser extends ResultParser {

    private static final Pattern fullUrlPattern = Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

    private static final Pattern urlPattern =
            Pattern.compile(
                    StringDecoder.decode("").intern(),
                    Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String scanResult = extractText(scanFrame);
        if (!fullUrlPattern.matcher(scanResult).matches()) {
            return null;
        }
        Matcher matcher1 = UrlScanParser.urlPattern.matcher(scanResult);

        // When the second pattern also matches, the text is rebuilt from its first four
        // characters, a decoded constant and capture group 1.
        if (matcher1.matches()) {
            scanResult = scanResult.substring(0, 4) + StringDecoder.decode("").intern() + matcher1.group(1);
        }

        // Normalizing comes after the rewrite, so the length check sees the final value; a result
        // of exactly 7 characters is rejected.
        scanResult = normalize(scanResult);
        if (scanResult.length() == 7) {
            return null;
        }
        // The link carries the rewritten, normalized text, while the frame's raw text is still
        // passed as the first HmsScan argument.
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", scanResult);
        return new HmsScan(scanFrame.getText(), toScanType(scanFrame.getBarcodeFormat()), scanResult,
                HmsScan.URL_FORM, scanFrame.getRawBytes(), toCornerPoints(scanFrame.getResultPoints()), null, new ParsedResult(linkUrl));
    }
}
