/*
 * Encodes text as a QR code and scales its module grid into a BitMatrix of at least the requested
 * size. encode checks the arguments and takes error correction, margin and auto-zoom from the
 * hints. It then has QRCodeEncoder build the code, and renderMatrix turns each dark module into a
 * zoom-by-zoom square of set pixels centred in the output.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class QRCodeWriter implements Writer {
    /**
     * There are two sizing modes. With autoZoom the margin is pixels taken off the output before
     * dividing; otherwise it is modules added to the code, so the quiet zone grows with the zoom.
     * Example for a 21×21 code, a 200×200 request and margin 4: autoZoom gives zoom (200 - 8) / 21
     * = 9 and padding (200 - 189) / 2 = 5; otherwise zoom is 200 / 29 = 6 and padding (200 - 126)
     * / 2 = 37.
     */
    private static BitMatrix renderMatrix(QRCode qr, int renderingWidth, int renderingHeight, int margin, boolean autoZoom) {
        int zoomTimes;
        int outWidth;
        int outHeight;

        ByteMatrix matrix = qr.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();

        if (autoZoom) {
            int maxWidth = Math.max(renderingWidth, matrixWidth);
            int maxHeight = Math.max(renderingHeight, matrixHeight);
            zoomTimes = Math.min((maxWidth - margin * 2) / matrixWidth, (maxHeight - margin * 2) / matrixHeight);
            outWidth = maxWidth;
            outHeight = maxHeight;
        } else {
            int outWidth2 = (margin * 2) + matrixWidth;
            int outHeight2 = (margin * 2) + matrixHeight;
            int outWidth3 = Math.max(renderingWidth, outWidth2);
            // The output is never smaller than the code plus its margin, so the zoom on this
            // branch is at least 1.
            outHeight = Math.max(renderingHeight, outHeight2);
            zoomTimes = Math.min(outWidth3 / outWidth2, outHeight / outHeight2);
            outWidth = outWidth3;
        }
        // Integer halving centres the code; an odd leftover pixel ends up on the right or bottom.
        int leftPadding = (outWidth - (matrixWidth * zoomTimes)) / 2;
        int topPadding = (outHeight - (matrixHeight * zoomTimes)) / 2;
        BitMatrix result = new BitMatrix(outWidth, outHeight);
        int outputY = topPadding;
        for (int inputY = 0; inputY < matrixHeight; inputY++) {
            int outputX = leftPadding;
            for (int inputX = 0; inputX < matrixWidth; inputX++) {
                if (matrix.get(inputX, inputY) == 1) {
                    result.setRegion(outputX, outputY, zoomTimes, zoomTimes);
                }
                outputX += zoomTimes;
            }
            outputY += zoomTimes;
        }
        return result;
    }

    @Override // com.huawei.hms.scankit.codec.Writer
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        // These defaults hold unless a hint overrides them: level L, a 4-module margin and no
        // auto-zoom.
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int margin = 4;
        Boolean autoZoom = false;
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + format);
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + width + "" + height);
        } else {
            if (map != null) {
                if (map.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                    // The hint may be the enum constant or its name; an unknown name makes valueOf
                    // throw IllegalArgumentException.
                    errorCorrectionLevel = ErrorCorrectionLevel.valueOf(map.get(EncodeHintType.ERROR_CORRECTION).toString());
                }
                if (map.containsKey(EncodeHintType.MARGIN)) {
                    try {
                        margin = Integer.parseInt(map.get(EncodeHintType.MARGIN).toString());
                    } catch (Exception e2) {
                        throw e2;
                    }
                }
                if (map.containsKey(EncodeHintType.AUTO_ZOOM)) {
                    try {
                        autoZoom = (Boolean) map.get(EncodeHintType.AUTO_ZOOM);
                    } catch (Exception e3) {
                        throw e3;
                    }
                }
            }
            return renderMatrix(QRCodeEncoder.encode(contents, errorCorrectionLevel, map), width, height, margin, autoZoom.booleanValue());
        }
    }
}
