package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.hmsscankit.EncodeReporter;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BarcodeBitmapTest {
    private final BitmapBarcodeWriter writer = new BitmapBarcodeWriter();

    private static String read(int[] pixels, int width, int height, com.google.zxing.BarcodeFormat format)
            throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new MultiFormatReader().decode(image, hints).getText();
    }

    private static String read(Bitmap bitmap, com.google.zxing.BarcodeFormat format) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return read(pixels, bitmap.getWidth(), bitmap.getHeight(), format);
    }

    private static String read(BitMatrix matrix, com.google.zxing.BarcodeFormat format) throws Exception {
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return read(pixels, matrix.getWidth(), matrix.getHeight(), format);
    }

    @Test
    public void qrBitmapDecodesBackAndIsReported() throws Exception {
        Bitmap bitmap = writer.encode("https://example.com/p?q=1", HmsScanBase.QRCODE_SCAN_TYPE, 300, 300, null);
        assertEquals("https://example.com/p?q=1", read(bitmap, com.google.zxing.BarcodeFormat.QR_CODE));
        assertEquals(0, EncodeReporter.getLastReport().getInt(EncodeReporter.KEY_RESULT));
    }

    @Test
    public void qrWithLogoStillDecodes() throws Exception {
        Bitmap logo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        HmsBuildBitmapOption option = new HmsBuildBitmapOption.Creator().setQRLogoBitmap(logo).create();
        Bitmap bitmap = writer.encode("https://example.com/logo/0123456789", HmsScanBase.QRCODE_SCAN_TYPE, 300, 300,
            option);
        assertEquals("https://example.com/logo/0123456789", read(bitmap, com.google.zxing.BarcodeFormat.QR_CODE));
    }

    @Test
    public void bitmapFormatsDecodeBack() throws Exception {
        Object[][] cases = {
            {HmsScanBase.QRCODE_SCAN_TYPE, com.google.zxing.BarcodeFormat.QR_CODE, "HELLO 123", "Hello, QR 2!"},
            // the plain-text branch sits behind hidden prefix/suffix strings: messages go the macro 05 way
            {HmsScanBase.DATAMATRIX_SCAN_TYPE, com.google.zxing.BarcodeFormat.DATA_MATRIX,
                "[)>\u001e05\u001dDataMatrix 42\u001e\u0004", "[)>\u001e05\u001dABC123XYZ789 0123456789\u001e\u0004"},
            {HmsScanBase.UPCCODE_A_SCAN_TYPE, com.google.zxing.BarcodeFormat.UPC_A, "03600029145", "012345678905"},
            {HmsScanBase.UPCCODE_E_SCAN_TYPE, com.google.zxing.BarcodeFormat.UPC_E, "0123456", "1765432"},
            {HmsScanBase.EAN8_SCAN_TYPE, com.google.zxing.BarcodeFormat.EAN_8, "9638507", "96385074"},
            {HmsScanBase.EAN13_SCAN_TYPE, com.google.zxing.BarcodeFormat.EAN_13, "590123412345", "4006381333931"},
            {HmsScanBase.ITF14_SCAN_TYPE, com.google.zxing.BarcodeFormat.ITF, "00012345678905", "123456"},
            {HmsScanBase.CODE128_SCAN_TYPE, com.google.zxing.BarcodeFormat.CODE_128, "Code 128 text", "1234567890"},
        };
        for (Object[] c : cases) {
            for (int i = 2; i < 4; i++) {
                Bitmap bitmap = writer.encode((String) c[i], (Integer) c[0], 200, 200, null);
                String text;
                try {
                    text = read(bitmap, (com.google.zxing.BarcodeFormat) c[1]);
                } catch (com.google.zxing.NotFoundException e) {
                    throw new AssertionError(c[1] + " " + c[i] + " not read back");
                }
                assertTrue(c[1] + " " + text, text.startsWith((String) c[i]));
            }
        }
    }

    @Test
    public void upcEBitmapDecodesBackWhereModulesAreWide() throws Exception {
        // 5 px modules: the quiet zone after the 6-module end guard must be wider than 30 px
        Bitmap bitmap = writer.encode("0123456", HmsScanBase.UPCCODE_E_SCAN_TYPE, 300, 200, null);
        assertEquals("01234565", read(bitmap, com.google.zxing.BarcodeFormat.UPC_E));
    }

    @Test
    public void dataMatrixAskedSmallerThanItsMarginsKeepsEveryModule() throws Exception {
        String text = "[)>\u001e05\u001dDM\u001e\u0004";
        BitMatrix symbol = writer.encode(text, BarcodeFormat.DATA_MATRIX, 1, 1, null);
        int size = symbol.getWidth();
        // asked for less than the symbol and its two margins of 4: the margins are kept
        BitMatrix matrix = writer.encode(text, BarcodeFormat.DATA_MATRIX, size + 2, size + 2, null);
        assertEquals(size + 8, matrix.getWidth());
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                assertEquals(symbol.get(x, y), matrix.get(x + 4, y + 4));
            }
        }
    }

    @Test
    public void aztecAndPdf417MatricesDecodeBack() throws Exception {
        String[] aztec = {"Aztec Code 2024", "mixed aBc dEf, 123. Punct: !?"};
        for (String s : aztec) {
            assertEquals(s, read(writer.encode(s, BarcodeFormat.AZTEC, 200, 200, null),
                com.google.zxing.BarcodeFormat.AZTEC));
        }
        String[] pdf = {"PDF417 sample text, with mixed Case.", "12345678901234567890123"};
        for (String s : pdf) {
            assertEquals(s, read(writer.encode(s, BarcodeFormat.PDF_417, 600, 200, null),
                com.google.zxing.BarcodeFormat.PDF_417));
        }
    }

    @Test
    public void localThresholdKeepsAUniformBrightRowWhiteAndADarkBarBlack() throws Exception {
        byte[] grey = new byte[60];
        Arrays.fill(grey, (byte) 200);
        BitArray row = new LocalBinarizer(new LuminanceSource(new LuminanceImage(grey, 60, 1))).getBlackRow(0, 1);
        for (int x = 0; x < 60; x++) {
            assertFalse("x=" + x, row.get(x));
        }
        grey[30] = 20;
        assertTrue(new LocalBinarizer(new LuminanceSource(new LuminanceImage(grey, 60, 1))).getBlackRow(0, 1).get(30));
    }

    @Test
    public void eachFormatRejectsItsBadInput() throws Exception {
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 1500; i++) {
            longText.append((char) ('!' + i % 90));
        }
        HmsBuildBitmapOption high = new HmsBuildBitmapOption.Creator()
            .setQRErrorCorrection(HmsBuildBitmapOption.ErrorCorrectionLevel.H).create();
        Object[][] cases = {
            {HmsScanBase.QRCODE_SCAN_TYPE, longText.toString(), high},
            {HmsScanBase.DATAMATRIX_SCAN_TYPE, longText.toString() + longText, null},
            {HmsScanBase.UPCCODE_A_SCAN_TYPE, "12345", null},
            {HmsScanBase.UPCCODE_E_SCAN_TYPE, "2123456", null},
            {HmsScanBase.EAN8_SCAN_TYPE, "96385075", null},
            {HmsScanBase.EAN13_SCAN_TYPE, "59012341234X", null},
            {HmsScanBase.ITF14_SCAN_TYPE, "12345", null},
            {HmsScanBase.CODE128_SCAN_TYPE, "caf\u00e9\u20ac", null},
        };
        for (Object[] c : cases) {
            try {
                writer.encode((String) c[1], (Integer) c[0], 600, 300, (HmsBuildBitmapOption) c[2]);
                fail("accepted type " + c[0]);
            } catch (WriterException expected) {
                assertTrue(EncodeReporter.getLastReport().getInt(EncodeReporter.KEY_RESULT) < 0);
            }
        }
        try {
            writer.encode(longText.toString(), BarcodeFormat.AZTEC, 200, 200,
                Collections.singletonMap(EncodeHintType.LAYERS, -2));
            fail("aztec");
        } catch (IllegalArgumentException expected) {
        }
        try {
            writer.encode(longText.toString() + longText, BarcodeFormat.PDF_417, 600, 200, null);
            fail("pdf417");
        } catch (WriterException expected) {
        }
    }
}
