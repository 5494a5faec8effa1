/*
 * Turns a scanned code whose text is a telephone entry into an HmsScan that holds the phone
 * number. The text from extractText must match TEL_PATTERN in full; otherwise parse returns null.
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
 * TelParser
 *
 */
public final class TelParser extends ResultParser {
    /**
     * Compiled once and matched case-insensitively; its first capture group supplies the phone
     * number.
     */
    private static final Pattern TEL_PATTERN =
            Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);
    /**
     * parse
     *
     * @param scanResult ScanResult bar code and QR code result in AI analysis .
     * @return HmsScan parsed result
     */
    @Override
    public HmsScan parse(ScanFrame scanResult) {
        String rawText = extractText(scanResult);
        // Null or empty text yields null before any matching.
        if (TextUtils.isEmpty(rawText)) {
            return null;
        }

        Matcher matcher = TEL_PATTERN.matcher(rawText);
        // matches() requires the whole text to fit the pattern, not just a part of it.
        if (!matcher.matches()) {
            return null;
        }

        String phoneNumber = matcher.group(1);

        // The number is always tagged with OTHER_USE_TYPE; no other part of the text is read to
        // choose a use type.
        HmsScan.TelPhoneNumber telPhoneNumber = new HmsScan.TelPhoneNumber(
            HmsScan.TelPhoneNumber.OTHER_USE_TYPE, phoneNumber);

        ParsedResult parsedResult = new ParsedResult(telPhoneNumber);

        // The original scan text is passed first, while the extracted number becomes the display
        // value under TEL_PHONE_NUMBER_FORM.
        return new HmsScan(scanResult.getText(), toScanType(scanResult.getBarcodeFormat()), phoneNumber,
            HmsScan.TEL_PHONE_NUMBER_FORM, scanResult.getRawBytes(), toCornerPoints(scanResult.getResultPoints()),
            null, parsedResult);
    }
}
