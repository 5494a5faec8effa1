/*
 * Turns a scan frame whose whole text matches SMS_PATTERN into an HmsScan of SMS form, carrying
 * the number and any message after it. Empty or non-matching text gives null.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmsResultParser extends ResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, and parse requires the whole text to match.
     */
    private static final Pattern SMS_PATTERN = Pattern.compile(
            StringDecoder.decode("").intern(), 2);

    @Override
    public HmsScan parse(ScanFrame frame) {
        String result = ResultParser.extractText(frame);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        Matcher matcher = SMS_PATTERN.matcher(result);

        if (!matcher.matches()) {
            return null;
        }
        // The first six characters are dropped before the rest is split.
        String smsURIWithoutPrefix = result.substring(6);

        String number;
        String query;

        // Character 58 is ':', and only the first one separates number from message, so "123:a:b"
        // gives number 123 and message "a:b".
        int possibleQueryStart = smsURIWithoutPrefix.indexOf(58);
        if (possibleQueryStart >= 0) {
            number = smsURIWithoutPrefix.substring(0, possibleQueryStart);

            query = smsURIWithoutPrefix.substring(possibleQueryStart + 1);
        } else {
            number = smsURIWithoutPrefix;
            query = "";
        }

        // Without a message the display text is just the number.
        String showResult = query.isEmpty() ? number : number + StringDecoder.decode("").intern() + query;

        // SmsContent takes the message first and the number second.
        return new HmsScan(frame.getText(), ResultParser.toScanType(frame.getBarcodeFormat()), showResult,
                HmsScan.SMS_FORM, frame.getRawBytes(), ResultParser.toCornerPoints(frame.getResultPoints()), null,
                new ParsedResult(new HmsScan.SmsContent(query, number)));
    }
}
