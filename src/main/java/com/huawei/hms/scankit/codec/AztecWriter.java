package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer {
    // Scales the symbol to the requested size (plus margin) and centers it.
    private static BitMatrix renderMatrix(EncodedSymbol symbol, int i, int i2, int i3) {
        BitMatrix source = symbol.getMatrix();
        if (source != null) {
            int d = source.getWidth();
            int b = source.getHeight();
            int i4 = i3 * 2;
            int i5 = d + i4;
            int i6 = b + i4;
            int max = Math.max(i, i5);
            int max2 = Math.max(i2, i6);
            int min = Math.min(max / i5, max2 / i6);
            int i7 = (max - (d * min)) / 2;
            int i8 = min;
            int i9 = (max2 - (b * min)) / 2;
            BitMatrix bitMatrix = new BitMatrix(max, max2);
            int i10 = i9;
            int i11 = 0;
            while (i11 < b) {
                int i12 = i7;
                int i13 = 0;
                while (i13 < d) {
                    if (source.get(i13, i11)) {
                        bitMatrix.setRegion(i12, i10, i8, i8);
                    }
                    i13++;
                    i12 += i8;
                }
                i11++;
                i10 += i8;
            }
            return bitMatrix;
        }
        throw new IllegalStateException();
    }

    private static BitMatrix encodeInternal(String str, BarcodeFormat barcodeFormat, int i, int i2, Charset charset, int i3, int i4, int i5) {
        if (barcodeFormat == BarcodeFormat.AZTEC) {
            return renderMatrix(SymbolEncoder.encode(str.getBytes(charset), i3, i4), i, i2, i5);
        }
        throw new IllegalArgumentException(StringDecoder.decode("").intern() + barcodeFormat);
    }

    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int i, int i2, Map<EncodeHintType, ?> map) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int i3 = 33;
        int i4 = 0;
        int i5 = 4;
        if (map != null) {
            if (map.containsKey(EncodeHintType.CHARACTER_SET)) {
                charset = Charset.forName(map.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (map.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                try {
                    i3 = Integer.parseInt(map.get(EncodeHintType.ERROR_CORRECTION).toString());
                } catch (Exception e) {
                    throw e;
                }
            }
            if (map.containsKey(EncodeHintType.LAYERS)) {
                try {
                    i4 = Integer.parseInt(map.get(EncodeHintType.LAYERS).toString());
                } catch (Exception e2) {
                    throw e2;
                }
            }
            if (map.containsKey(EncodeHintType.MARGIN)) {
                try {
                    i5 = Integer.parseInt(map.get(EncodeHintType.MARGIN).toString());
                } catch (Exception e3) {
                    throw e3;
                }
            }
        }
        return encodeInternal(str, barcodeFormat, i, i2, charset, i3, i4, i5);
    }
}
