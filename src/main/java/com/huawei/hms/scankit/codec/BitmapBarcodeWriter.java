/*
 * Turns text into a barcode Bitmap: the public encode checks size and content length, picks a
 * margin and colours (which an HmsBuildBitmapOption may override), and maps the scan-type constant
 * to a BarcodeFormat plus encoder hints. It then calls the Map-based encode, which hands off to a
 * format-specific Writer and returns a BitMatrix. That matrix is painted pixel by pixel into an
 * ARGB_8888 bitmap. QR codes with a logo get the scaled logo stamped in the centre, and other
 * codes may be rescaled to fit the request. Each outcome is reported through EncodeReporter with
 * the bundle built at entry.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.decode.He269d5a8;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.util.ArrayBounds;
import com.huawei.hms.scankit.util.Logger;

import java.util.Hashtable;
import java.util.Map;

public final class BitmapBarcodeWriter implements Writer {

    /**
     * Preconditions: width and height in 1..5120, and content non-empty and at most 2953
     * characters. Each failed check reports its own negative code and then throws. Returns null
     * without reporting when the inner encoder yields no matrix.
     */
    public Bitmap encode(String content, int type, int width, int height, HmsBuildBitmapOption hmsBuildBitmapOption) throws WriterException {

        int margin;
        int resultCode;
        String errorCorrection;
        BarcodeFormat format;
        int scaledHeight;
        int scaledWidth;


        // Built before any check so that every report, including a validation failure, carries the
        // original request.
        Bundle bundle = com.huawei.hms.hmsscankit.EncodeReporter.createBundle(content, type, width, height, hmsBuildBitmapOption);

        if (width <= 0 || height <= 0 || width > 5120 || height > 5120) {
            com.huawei.hms.hmsscankit.EncodeReporter.report(-1010, null, bundle);
            throw new WriterException(He269d5a8._se_v1("").intern());
        } else if (TextUtils.isEmpty(content)) {
            com.huawei.hms.hmsscankit.EncodeReporter.report(-1011, null, bundle);
            throw new WriterException(He269d5a8._se_v1("").intern());
        } else if (content.length() > 2953) {
            com.huawei.hms.hmsscankit.EncodeReporter.report(-1012, null, bundle);
            throw new WriterException(He269d5a8._se_v1("").intern());
        } else {
            // The default margin depends on type. For PDF417 it scales with width, so width 300
            // gives 10. The listed linear formats get 6, and QR and every other type get 1.
            if (type == HmsScanBase.QRCODE_SCAN_TYPE) {
                margin = 1;
            } else if (type == HmsScanBase.PDF417_SCAN_TYPE) {
                margin = width / 30;
            } else {
                if (type == HmsScanBase.EAN13_SCAN_TYPE || type == HmsScanBase.EAN8_SCAN_TYPE || type == HmsScanBase.CODE39_SCAN_TYPE || type == HmsScanBase.CODE93_SCAN_TYPE
                    || type == HmsScanBase.CODE128_SCAN_TYPE || type == HmsScanBase.CODABAR_SCAN_TYPE || type == HmsScanBase.ITF14_SCAN_TYPE
                    || type == HmsScanBase.UPCCODE_A_SCAN_TYPE || type == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
                    margin = 6;
                } else {
                    margin = 1;
                }
            }
            int color = -16777216;
            String errorCorrectionLevel = ErrorCorrectionLevel.L.toString();
            int backgroundColor = -197381;
            if (hmsBuildBitmapOption != null) {
                // An option margin equal to 1 keeps the type default computed above; any other
                // value replaces it.
                margin = hmsBuildBitmapOption.margin != 1 ? hmsBuildBitmapOption.margin : margin;
                // A value of -1 marks an unset colour in the option, so these fields override the
                // defaults only when set to something else.
                if (hmsBuildBitmapOption.bimapColor != -1) {
                    color = hmsBuildBitmapOption.bimapColor;
                }
                if (hmsBuildBitmapOption.bitmapBackgroundColor != -1) {
                    backgroundColor = hmsBuildBitmapOption.bitmapBackgroundColor;
                }
                HmsBuildBitmapOption.ErrorCorrectionLevel level = hmsBuildBitmapOption.QRErrorCorrection;
                // A null QR level falls back to L, the same as when no option is given.
                if (level == null) {
                    errorCorrection = ErrorCorrectionLevel.L.toString();
                } else {
                    errorCorrection = level.value;
                }
            } else {
                errorCorrection = errorCorrectionLevel;
            }
            // Hints passed to the format writer. Character set and margin are always present;
            // error correction is added only for PDF417 and QR.
            Hashtable hashtable = new Hashtable();
            hashtable.put(EncodeHintType.CHARACTER_SET, He269d5a8._se_v1("").intern());
            hashtable.put(EncodeHintType.MARGIN, margin);
            // resize stays true only for linear codes and PDF417; AZTEC, DATA_MATRIX and QR keep
            // the matrix size the writer returned.
            boolean resize = true;
            if (type == HmsScanBase.AZTEC_SCAN_TYPE) {
                format = BarcodeFormat.AZTEC;
                resize = false;
            } else if (type == HmsScanBase.DATAMATRIX_SCAN_TYPE) {
                format = BarcodeFormat.DATA_MATRIX;
                resize = false;
            } else if (type == HmsScanBase.PDF417_SCAN_TYPE) {
                format = BarcodeFormat.PDF_417;
                hashtable.put(EncodeHintType.ERROR_CORRECTION, 2);
            } else if (type == HmsScanBase.QRCODE_SCAN_TYPE) {
                format = BarcodeFormat.QR_CODE;
                hashtable.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
                resize = false;
            } else if (type == HmsScanBase.CODABAR_SCAN_TYPE) {
                format = BarcodeFormat.CODABAR;
            } else {
                if (type == HmsScanBase.CODE39_SCAN_TYPE) {
                    format = BarcodeFormat.CODE_39;
                } else if (type == HmsScanBase.CODE93_SCAN_TYPE) {
                    format = BarcodeFormat.CODE_93;
                } else if (type == HmsScanBase.CODE128_SCAN_TYPE) {
                    format = BarcodeFormat.CODE_128;
                } else if (type == HmsScanBase.EAN8_SCAN_TYPE) {
                    format = BarcodeFormat.EAN_8;
                } else if (type == HmsScanBase.EAN13_SCAN_TYPE) {
                    format = BarcodeFormat.EAN_13;
                } else if (type == HmsScanBase.ITF14_SCAN_TYPE) {
                    format = BarcodeFormat.ITF;
                } else if (type == HmsScanBase.UPCCODE_A_SCAN_TYPE) {
                    format = BarcodeFormat.UPC_A;
                } else if (type == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
                    format = BarcodeFormat.UPC_E;
                } else {
                    // Any unrecognised type falls back to a QR code with the chosen
                    // error-correction level.
                    format = BarcodeFormat.QR_CODE;
                    hashtable.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
                    resize = false;
                }
            }
            // A logo is accepted only for QR output. Supplying one with any other format throws
            // before encoding, and nothing is reported.
            if (!(hmsBuildBitmapOption == null || hmsBuildBitmapOption.logoBitmap == null || format == BarcodeFormat.QR_CODE)) {
                throw new WriterException(He269d5a8._se_v1("").intern());
            }
            Bitmap result = null;
            try {
                if (format == BarcodeFormat.QR_CODE && hmsBuildBitmapOption != null && hmsBuildBitmapOption.logoBitmap != null) {
                    // Logo mode replaces the caller's level with H, the highest QR
                    // error-correction level, and adds the QR_LOGO hint.
                    hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H.toString());
                    hashtable.put(EncodeHintType.QR_LOGO, true);
                    BitMatrix bitMatrix = encode(content, format, width, height, hashtable);
                    if (bitMatrix != null) {
                        // The logo half-size is one eighth of the matrix width minus both margins.
                        // A 300-wide matrix with margin 1 gives (300 - 2) / 8 = 37, so the logo is
                        // a 74-pixel square centred on the matrix.
                        int logoHalfSize = (bitMatrix.getWidth() - (margin * 2)) / 8;
                        int centerX = bitMatrix.getWidth() / 2;
                        int centerY = bitMatrix.getHeight() / 2;
                        Matrix matrix = new Matrix();
                        float logoSize = (float) (logoHalfSize * 2);
                        // Scales each axis separately to logoSize, so a non-square logo is
                        // stretched into a square.
                        matrix.setScale(logoSize / ((float) hmsBuildBitmapOption.logoBitmap.getWidth()), logoSize / ((float) hmsBuildBitmapOption.logoBitmap.getHeight()));
                        Bitmap logo = Bitmap.createBitmap(hmsBuildBitmapOption.logoBitmap, 0, 0, hmsBuildBitmapOption.logoBitmap.getWidth(), hmsBuildBitmapOption.logoBitmap.getHeight(), matrix, false);
                        int[] pixels = new int[(width * height)];
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                // Outside the centre square the code modules are drawn, inside it the scaled logo
                                if (x <= centerX - logoHalfSize || x >= centerX + logoHalfSize || y <= centerY - logoHalfSize || y >= centerY + logoHalfSize) {
                                    if (bitMatrix.get(x, y)) {
                                        pixels[(y * width) + x] = color;
                                    } else {
                                        pixels[(y * width) + x] = backgroundColor;
                                    }
                                } else {
                                    // Shifts x and y so that the centre square maps onto logo
                                    // coordinates starting at 0.
                                    pixels[(y * width) + x] = logo.getPixel((x - centerX) + logoHalfSize, (y - centerY) + logoHalfSize);
                                }
                            }
                        }
                        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        result.setPixels(pixels, 0, width, 0, 0, width, height);
                    } else {
                        return null;
                    }
                } else {
                    // Without a logo, the bitmap first takes the matrix's own size and may then be
                    // rescaled to the request.
                    BitMatrix bitMatrix = encode(content, format, width, height, hashtable);
                    if (bitMatrix != null) {
                        int matrixWidth = bitMatrix.getWidth();
                        int matrixHeight = bitMatrix.getHeight();
                        int[] pixels = new int[(matrixWidth * matrixHeight)];
                        for (int y = 0; y < matrixHeight; y++) {
                            int rowOffset = y * matrixWidth;
                            for (int x = 0; x < matrixWidth; x++) {
                                if (bitMatrix.get(x, y)) {
                                    pixels[rowOffset + x] = color;
                                } else {
                                    pixels[rowOffset + x] = backgroundColor;
                                }
                            }
                        }
                        result = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
                        result.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
                        float matrixWidthF = (float) matrixWidth;
                        // The ratios compare the matrix size with the requested size. Scaling
                        // happens only when resize is set and neither ratio is exactly 1.
                        float widthRatio = matrixWidthF / ((float) width);
                        float matrixHeightF = (float) matrixHeight;
                        float heightRatio = matrixHeightF / ((float) height);
                        if (!(widthRatio == 1.0f || heightRatio == 1.0f) && resize) {
                            // Fits by the larger ratio so the aspect is kept. A 200 x 100 matrix
                            // for a 400 x 400 request gives ratios 0.5 and 0.25, so the width
                            // becomes 400 and the height 100 / 0.5 = 200.
                            if (widthRatio > heightRatio) {
                                scaledWidth = width;
                                scaledHeight = (int) (matrixHeightF / widthRatio);
                            } else {
                                scaledWidth = (int) (matrixWidthF / heightRatio);
                                scaledHeight = height;
                            }
                            result = ArrayBounds.scaleBitmap(result, scaledWidth, scaledHeight);
                        } else {
                            // Reached when no rescale is done; it only logs.
                            Logger.log(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());
                        }
                    } else {
                        return null;
                    }
                }
            } catch (OutOfMemoryError e) {
                // Memory and encoder failures each report a distinct code, passing whatever bitmap
                // exists so far, and then rethrow as WriterException. format is always assigned
                // before the try, so the later handlers can name it.
                com.huawei.hms.hmsscankit.EncodeReporter.report(-1014, result, bundle);
                throw new WriterException(e.getMessage());
            } catch (IllegalArgumentException e) {
                com.huawei.hms.hmsscankit.EncodeReporter.report(-1016, result, bundle);
                throw new WriterException(e.getMessage(), format.toString());
            } catch (Exception e) {
                com.huawei.hms.hmsscankit.EncodeReporter.report(-1013, result, bundle);
                throw new WriterException(e.getMessage(), format.toString());
            }
            // A null result is reported with its own code but is still returned rather than
            // thrown.
            if (result == null) {
                resultCode = -1015;
            } else {
                resultCode = 0;
            }
            com.huawei.hms.hmsscankit.EncodeReporter.report(resultCode, result, bundle);
            return result;
        }
    }

    /**
     * Creates a new writer instance for each call and forwards every argument unchanged. A format
     * with no case throws IllegalArgumentException, which the Bitmap encode turns into its
     * argument-error report code.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        Writer writer;
        switch (format) {
            case AZTEC:
                writer = new AztecWriter();
                break;
            case CODABAR:
                writer = new CodabarWriter();
                break;
            case CODE_39:
                writer = new Code39Writer();
                break;
            case CODE_93:
                writer = new Code93Writer();
                break;
            case CODE_128:
                writer = new Code128Writer();
                break;
            case DATA_MATRIX:
                writer = new DataMatrixWriter();
                break;
            case EAN_8:
                writer = new Ean8Writer();
                break;
            case EAN_13:
                writer = new Ean13Writer();
                break;
            case ITF:
                writer = new ItfWriter();
                break;
            case PDF_417:
                writer = new Pdf417Writer();
                break;
            case QR_CODE:
                writer = new QRCodeWriter();
                break;
            case UPC_A:
                writer = new UPCAWriter();
                break;
            case UPC_E:
                writer = new UPCEWriter();
                break;
            default:
                throw new IllegalArgumentException(He269d5a8._se_v1("").intern() + format);
        }
        return writer.encode(contents, format, width, height, map);
    }
}
