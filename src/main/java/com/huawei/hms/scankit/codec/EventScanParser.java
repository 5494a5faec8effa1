/*
 * Recognises event-style scan text and turns it into an HmsScan that carries EventInfo. parse
 * rejects text without a fixed prefix, then runs every lookup through VCardParser.parseProperties
 * on the text with a fixed suffix appended. For the single-valued fields the last match wins,
 * while start and end times collect every match and feed them in order through
 * EventTimeFiller.apply into one EventTime each. Both times begin with every numeric field set to
 * -1, so a time that never matches keeps those values.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.List;

public final class EventScanParser extends ResultParser {
    /**
     * Takes the first element of the last match, so a repeated property yields its later
     * occurrence; a null or empty match list gives an empty string instead of null.
     */
    private static String matchLastValue(CharSequence charSequence, String text, boolean isCaseless) {
        List<List<String>> list = VCardParser.parseProperties(charSequence, text, isCaseless, false);
        return (list == null || list.isEmpty()) ? "" : list.get(list.size() - 1).get(0);
    }

    /**
     * Every string is applied in order to the same EventTime; a null or empty array leaves it
     * untouched.
     */
    private static void setTimeByStrings(String[] strArr, HmsScan.EventTime eventTime) {
        if (strArr != null && strArr.length != 0) {
            for (String str : strArr) {
                EventTimeFiller.apply(str, eventTime);
            }
        }
    }

    /**
     * Keeps the first element of each match in match order, and returns an empty array rather than
     * null so setTimeByStrings simply does nothing.
     */
    private static String[] matchAllValues(CharSequence charSequence, String text, boolean isCaseless) {
        List<List<String>> list = VCardParser.parseProperties(charSequence, text, isCaseless, false);
        if (list == null || list.isEmpty()) {
            return new String[0];
        }
        String[] strArr = new String[list.size()];
        for (int i = 0; i < strArr.length; i++) {
            strArr[i] = list.get(i).get(0);
        }
        return strArr;
    }

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String text = extractText(scanFrame);
        // Text lacking the fixed prefix is not handled here, and null is returned instead of a
        // result.
        if (!text.startsWith(StringDecoder._se_v1("").intern())) {
            return null;
        }
        // Every later lookup searches fullText, not text, so the appended suffix is present for
        // all of them.
        String fullText = text + StringDecoder._se_v1("").intern();
        // Each lookup matches the property name case-insensitively and passes false as the fourth
        // argument.
        String origin = matchLastValue(StringDecoder._se_v1("").intern(), fullText, true);
        String organizer = matchLastValue(StringDecoder._se_v1("").intern(), fullText, true);
        String address = matchLastValue(StringDecoder._se_v1("").intern(), fullText, true);
        String venue = matchLastValue(StringDecoder._se_v1("").intern(), fullText, true);
        String description = matchLastValue(StringDecoder._se_v1("").intern(), fullText, true);
        String[] startTimeStrings = matchAllValues(StringDecoder._se_v1("").intern(), fullText, true);
        String[] endTimeStrings = matchAllValues(StringDecoder._se_v1("").intern(), fullText, true);
        HmsScan.EventTime startTime = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        HmsScan.EventTime endTime = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        setTimeByStrings(startTimeStrings, startTime);
        setTimeByStrings(endTimeStrings, endTime);
        HmsScan.EventInfo eventInfo = new HmsScan.EventInfo(origin, startTime, endTime, organizer, venue, address, description);
        // origin serves both as the displayed value and as the first EventInfo field, while the
        // raw text comes from scanFrame.getText() rather than from the extracted text.
        return new HmsScan(scanFrame.getText(), toScanType(scanFrame.getBarcodeFormat()), origin, HmsScan.EVENT_INFO_FORM, scanFrame.getRawBytes(), toCornerPoints(scanFrame.getResultPoints()), null, new ParsedResult(eventInfo));
    }
}
