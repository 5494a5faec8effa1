package com.huawei.hms.scankit.codec;

import com.huawei.hms.hmsscankit.WriterException;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR Code encoder: mode, version, Reed-Solomon blocks, masking and the function patterns are done by the served
 * zxing core encoder; the result is handed on as this package's {@link QRCode}.
 */
final class QRCodeEncoder {
    private QRCodeEncoder() {
    }

    static QRCode encode(String contents, ErrorCorrectionLevel ecLevel, Map<EncodeHintType, ?> hints)
        throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> zxingHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        Object charset = hints == null ? null : hints.get(EncodeHintType.CHARACTER_SET);
        // an empty name means none was given
        if (charset != null && !charset.toString().isEmpty()) {
            zxingHints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, charset.toString());
        }
        com.google.zxing.qrcode.encoder.QRCode code;
        try {
            code = com.google.zxing.qrcode.encoder.Encoder.encode(contents,
                com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(ecLevel.name()), zxingHints);
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage());
        }
        com.google.zxing.qrcode.encoder.ByteMatrix source = code.getMatrix();
        ByteMatrix matrix = new ByteMatrix(source.getWidth(), source.getHeight());
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                matrix.set(x, y, source.get(x, y));
            }
        }
        QRCode qrCode = new QRCode();
        qrCode.setEcLevel(ecLevel);
        qrCode.setMode(Mode.valueOf(code.getMode().name()));
        qrCode.setVersion(new Version(code.getVersion().getVersionNumber()));
        qrCode.setMaskPattern(code.getMaskPattern());
        qrCode.setMatrix(matrix);
        return qrCode;
    }
}
