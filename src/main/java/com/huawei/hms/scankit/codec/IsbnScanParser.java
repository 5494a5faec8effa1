/*
 * Turns an EAN-13 scan into an ISBN-form HmsScan and returns null for any other input.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

public final class IsbnScanParser extends ResultParser {

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        int format = toScanType(scanFrame.getBarcodeFormat());
        if (format != HmsScanBase.EAN13_SCAN_TYPE) {
            return null;
        }
        String scanResult = extractText(scanFrame);
        // Both format and text are checked: the text must be exactly 13 characters and start with
        // one of two decoded prefixes.
        if (scanResult.length() != 13) {
            return null;
        }
        if (!scanResult.startsWith(StringDecoder.decode("").intern())
                && !scanResult.startsWith(StringDecoder.decode("").intern())) {
            return null;
        }
        // The checked 13-character text is passed alongside the frame's own text, raw bytes and
        // corner points.
        return new HmsScan(scanFrame.getText(), toScanType(scanFrame.getBarcodeFormat()), scanResult,
                HmsScan.ISBN_NUMBER_FORM, scanFrame.getRawBytes(), toCornerPoints(scanFrame.getResultPoints()), null, null);
    }
}
