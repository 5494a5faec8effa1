/*
 * Base for single-row barcode writers. encode validates the input and picks the quiet-zone margin
 * from getMargin or the MARGIN hint. It then asks the subclass's encodeBits for one row of module
 * colours, and renderMatrix scales that row into a BitMatrix of the requested size. Subclasses can
 * use fillModules to build that row from run widths.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public abstract class BarcodeWriter implements Writer {
    public BarcodeWriter() {
    }

    // Writes alternating runs of the given widths and returns their total width
    protected static int fillModules(boolean[] modules, int quietZone, int[] widths, boolean startColor) {
        // Precondition: modules needs at least quietZone plus the sum of widths entries. Example:
        // widths {2,1}, quietZone 3 and startColor true set modules[3..4] true and modules[5]
        // false, and return 3, because the quiet-zone offset is not counted.
        boolean color = startColor;
        int pos = 0;
        int pos1 = quietZone;
        int[] widthList = widths;
        int count = widths.length;

        for(int index = 0; index < count; ++index) {
            int width = widthList[index];

            for(int j = 0; j < width; ++pos1) {
                modules[pos1] = color;
                ++j;
            }

            pos += width;
            color = !color;
        }

        return pos;
    }

    /**
     * Each true entry becomes a dark column band of widthbyMultiple pixels running the full
     * height, centred horizontally. A width or height of zero falls back to the minimum size.
     */
    private static BitMatrix renderMatrix(boolean[] code, int width, int height, int quietZone) {
        int originalWidth = code.length;
        int inputWidth = originalWidth + quietZone;
        int inputPadRight = Math.max(width, inputWidth);
        int inputHeight = Math.max(1, height);
        // Integer division makes the scale at least 1. Example: 50 modules, margin 10 and width
        // 200 give inputWidth 60, scale 3 and leftPadding (200-150)/2 = 25.
        int widthbyMultiple = inputPadRight / inputWidth;
        int leftPadding = (inputPadRight - originalWidth * widthbyMultiple) / 2;
        BitMatrix output = new BitMatrix(inputPadRight, inputHeight);
        int offset = 0;

        for(int xOffset = leftPadding; offset < originalWidth; xOffset += widthbyMultiple) {
            if (code[offset]) {
                output.setRegion(xOffset, 0, widthbyMultiple, inputHeight);
            }

            ++offset;
        }

        return output;
    }

    /**
     * Default quiet zone used when hints carry no MARGIN entry; subclasses may override it.
     */
    public int getMargin() {
        return 10;
    }

    /**
     * Empty contents, a negative width or height, or a MARGIN hint whose toString is not an
     * integer each raise IllegalArgumentException.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (width >= 0 && height >= 0) {
            int newMargin = this.getMargin();
            if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
                try {
                    newMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                }
            }

            boolean[] code = this.encodeBits(contents);
            return renderMatrix(code, width, height, newMargin);
        } else {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + width + "" + height);
        }
    }

    /**
     * Returns one entry per module; true entries are drawn dark by renderMatrix.
     */
    public abstract boolean[] encodeBits(String contents);
}
