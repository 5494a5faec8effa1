/*
 * Writes UPC-A by putting a 0 in front of the contents and handing them to the EAN-13 writer,
 * since an EAN-13 code with a leading 0 has the same bars as that UPC-A code.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class UPCAWriter implements Writer {
    private final Ean13Writer encoder = new Ean13Writer();

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (barcodeFormat == BarcodeFormat.UPC_A) {
            return encoder.encode("0" + contents, BarcodeFormat.EAN_13, width, height, hints);
        }
        // Any format other than UPC_A is rejected before any encoding.
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + barcodeFormat);
    }
}
