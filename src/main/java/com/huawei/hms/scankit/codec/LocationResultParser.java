/*
 * Turns a scanned frame into a location-coordinate HmsScan when its text fully matches a
 * case-insensitive coordinate pattern. The first two capture groups are parsed as the two doubles,
 * and any other text gives null.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationResultParser extends ResultParser {
    private static final Pattern coordinatePattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);
    @Override
    public HmsScan parse(ScanFrame frame) {
        String result=ResultParser.extractText(frame);
        Matcher pattern = coordinatePattern.matcher(result);
        // matches() needs the whole text to fit the pattern, so text that only contains a
        // coordinate is rejected.
        if(pattern.matches()){
            double coordinate1;
            double coordinate2;
            try {
                coordinate1= Double.parseDouble(pattern.group(1));
                coordinate2= Double.parseDouble(pattern.group(2));
            }catch (NumberFormatException e){
                // If either group is not a valid double, the whole frame is rejected rather than
                // giving a partial coordinate.
                return null;
            }
            ParsedResult parsedResult=new ParsedResult(new HmsScan.LocationCoordinate(coordinate1,coordinate2));
            return new HmsScan(frame.getText(), ResultParser.toScanType(frame.getBarcodeFormat()), result, HmsScan.LOCATION_COORDINATE_FORM, frame.getRawBytes(), ResultParser.toCornerPoints(frame.getResultPoints()), null, parsedResult);
        }
        return null;
    }
}
