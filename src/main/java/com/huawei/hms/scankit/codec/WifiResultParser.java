/*
 * Turns scanned barcode text that matches a case-insensitive pattern at its start into a Wi-Fi
 * connection result. The parse method takes the frame's text, drops the first five characters, and
 * reads the SSID, password and encryption fields, each ended by ';'. It builds a display string
 * and a WiFiConnectionInfo whose encryption code comes from parseEncryptionType.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiResultParser extends ResultParser
{
    private static final Pattern wifiPattern;
    
    static {
        // Flag 2 is Pattern.CASE_INSENSITIVE.
        wifiPattern = Pattern.compile(StringDecoder._se_v1("").intern(), 2);
    }
    
    /**
     * Maps the encryption field to a code: null or an unmatched name gives 0, one name gives 2,
     * any of four names gives 1, and another gives 3; every comparison ignores case.
     */
    private static int parseEncryptionType(final String s) {
        if (s == null) {
            return 0;
        }
        if (s.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        if (s.equalsIgnoreCase(StringDecoder._se_v1("").intern()) | s.equalsIgnoreCase(StringDecoder._se_v1("").intern()) | s.equalsIgnoreCase(StringDecoder._se_v1("").intern()) | s.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 1;
        }
        if (s.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 3;
        }
        return 0;
    }
    
    @Override
    public HmsScan parse(final ScanFrame scanFrame) {
        final String text = ResultParser.extractText(scanFrame);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        final Matcher matcher = WifiResultParser.wifiPattern.matcher(text);
        // Rejects text unless the first match begins at index 0, so a match found later in the
        // text does not count.
        if (matcher.find() && matcher.start() == 0) {
            String payload = text.substring(5);
            final String terminator = StringDecoder._se_v1("").intern();
            // Adds the decoded terminator only when it is absent, so it is never doubled.
            if (!payload.endsWith(terminator)) {
                payload = payload + terminator;
            }
            final String ssid = ResultParser.matchPrefixedField(StringDecoder._se_v1("").intern(), payload, ';', false);
            // A null or empty SSID makes parse return null.
            if (ssid != null && !ssid.isEmpty()) {
                final String password = ResultParser.matchPrefixedField(StringDecoder._se_v1("").intern(), payload, ';', false);
                final String encryption = ResultParser.matchPrefixedField(StringDecoder._se_v1("").intern(), payload, ';', false);
                final StringBuilder builder = new StringBuilder().append(ssid);
                String passwordPart;
                // With SSID "Home" and an empty password, the display string is just "Home".
                if (password != null && !password.isEmpty()) {
                    passwordPart = StringDecoder._se_v1("").intern() + password;
                }
                else {
                    passwordPart = "";
                }
                final String showResult = builder.append(passwordPart).toString();
                // A null password is passed on as it is.
                return new HmsScan(scanFrame.getText(), ResultParser.toScanType(scanFrame.getBarcodeFormat()), showResult, HmsScan.WIFI_CONNECT_INFO_FORM, scanFrame.getRawBytes(), ResultParser.toCornerPoints(scanFrame.getResultPoints()), null, new ParsedResult(new HmsScan.WiFiConnectionInfo(ssid, password, parseEncryptionType(encryption))));
            }
        }
        return null;
    }
}
