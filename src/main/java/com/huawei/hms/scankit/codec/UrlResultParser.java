/*
 * Accepts a frame whose full text matches a case-insensitive URL pattern and returns a URL-form
 * HmsScan, or null otherwise. The LinkUrl is built from two empty strings, so callers get the
 * matched text only through the raw-text and original-value arguments.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlResultParser extends ResultParser {
    private static final Pattern urlPattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);
    @Override
    public HmsScan parse(ScanFrame frame) {
        String result=ResultParser.extractText(frame);
        // TextUtils.isEmpty is also true for null, so the matcher never receives a null input.
        if(TextUtils.isEmpty(result)){
            return null;
        }
        Matcher pattern = urlPattern.matcher(result);
        // The whole text must match, so a URL embedded in longer text yields null.
        if(pattern.matches()){
            HmsScan.LinkUrl urlZone=new HmsScan.LinkUrl("","");
            ParsedResult parsedResult=new ParsedResult(urlZone);
            return new HmsScan(frame.getText(), ResultParser.toScanType(frame.getBarcodeFormat()), result, HmsScan.URL_FORM, frame.getRawBytes(), ResultParser.toCornerPoints(frame.getResultPoints()), null, parsedResult);
        }
        return null;
    }
}
