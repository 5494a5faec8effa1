/*
 * Recognises a driver-information text payload and turns it into HmsScan.DriverInfo. parse accepts
 * only text longer than 34 characters that has a fixed prefix and a marker at positions 4 to 8. It
 * takes the field and record separators from characters 1 and 3, and the driver number from
 * positions 21 and 22. parseDriverInfo maps each field to a slot by its three-character prefix. It
 * also fills rawText, which parse reads right after, so both calls must run in that order on one
 * instance.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.List;

public class DriverInfoParser extends ResultParser {
    private static final List<String> FIELD_PREFIXES = new FieldPrefixList();
    private String rawText = "";

    public HmsScan.DriverInfo parseDriverInfo(String[] fields, String driverNum) {
        // Fourteen slots feed the DriverInfo arguments in order, and any field that is not found
        // stays empty.
        String[] data = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        data[0] = driverNum;
        boolean flag = false;
        for (String field : fields) {
            // A single field of three characters or fewer rejects the whole payload.
            if (field.length() <= 3) {
                return null;
            }
            // Unknown prefixes are skipped, and when a prefix repeats the last value wins.
            int index = FIELD_PREFIXES.indexOf(field.substring(0, 3));
            if (index != -1) {
                data[index] = field.substring(3).trim();
                flag = true;
            }
        }
        // At least one recognised field is required for a result.
        if (flag) {
            String separator = StringDecoder._se_v1("").intern();
            rawText = data[0] + separator + data[3] + separator + data[1];
            return new HmsScan.DriverInfo(data[0], data[1], data[2], data[3], data[4], data[5], data[6], data[7],
                    data[8], data[9], data[10], data[11], data[12], data[13], null, null, null, null);
        }
        return null;
    }

    @Override
    public HmsScan parse(ScanFrame frame) {
        String value = ResultParser.extractText(frame);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (value.startsWith(StringDecoder._se_v1("").intern()) && value.length() > 34
                && value.substring(4, 8).equals(StringDecoder._se_v1("").intern())) {
            String schemeRegex1 = String.valueOf(value.charAt(1));
            String schemeRegex2 = String.valueOf(value.charAt(3));
            String driverNum = value.substring(21, 23);
            // Starts after the driver number's next occurrence from index 23 on. If it does not
            // occur again, indexOf returns -1 and the text starts at index 1.
            String temp = value.substring(value.indexOf(driverNum, 23) + 2);
            String[] result = temp.split(schemeRegex2);
            // Only the first record, cut at the record separator, is split into fields.
            String[] fields = result[0].split(schemeRegex1);
            HmsScan.DriverInfo driverInfo = parseDriverInfo(fields, driverNum);
            if (null != driverInfo) {
                return new HmsScan(frame.getText(), ResultParser.toScanType(frame.getBarcodeFormat()), rawText,
                        HmsScan.DRIVER_INFO_FORM, frame.getRawBytes(),
                        ResultParser.toCornerPoints(frame.getResultPoints()), null, new ParsedResult(driverInfo));
            }
        }
        return null;
    }
}
