/*
 * Turns text into an Aztec barcode bitmap. encode reads optional hints for charset,
 * error-correction percentage, layer count and margin, and falls back to ISO-8859-1, 33, 0 and 4.
 * encodeInternal rejects every format but AZTEC, converts the text to bytes and hands them to
 * SymbolEncoder. renderMatrix then scales the symbol's module matrix by one whole-number factor
 * into an output at least as large as requested, with the margin reserved.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer {
    // Scales the symbol to the requested size (plus margin) and centers it.
    private static BitMatrix renderMatrix(EncodedSymbol symbol, int width, int height, int margin) {
        BitMatrix source = symbol.getMatrix();
        if (source != null) {
            int inputWidth = source.getWidth();
            int inputHeight = source.getHeight();
            int doubleMargin = margin * 2;
            int paddedWidth = inputWidth + doubleMargin;
            int paddedHeight = inputHeight + doubleMargin;
            // The output never shrinks below the symbol plus a margin on each side, so a smaller
            // requested width or height is raised.
            int outputWidth = Math.max(width, paddedWidth);
            int outputHeight = Math.max(height, paddedHeight);
            // One integer factor for both axes keeps modules square; e.g. a 15x15 symbol with
            // margin 4 pads to 23, and a 100x80 request gives min(100/23, 80/23) = min(4, 3) = 3.
            int multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
            // In that example the left padding is (100 - 45) / 2 = 27 and the top padding is (80 -
            // 45) / 2 = 17, so the margin is absorbed into this leftover space rather than drawn
            // on its own.
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int outputY = topPadding;
            int inputY = 0;
            while (inputY < inputHeight) {
                int outputX = leftPadding;
                int inputX = 0;
                while (inputX < inputWidth) {
                    if (source.get(inputX, inputY)) {
                        // Each set input module becomes a block of set bits, multiple wide and
                        // multiple high.
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                outputY += multiple;
            }
            return output;
        }
        throw new IllegalStateException();
    }

    private static BitMatrix encodeInternal(String contents, BarcodeFormat format, int width, int height, Charset charset, int eccPercent, int layers, int margin) {
        if (format == BarcodeFormat.AZTEC) {
            // Characters the chosen charset cannot map are replaced, following String.getBytes.
            return renderMatrix(SymbolEncoder.encode(contents.getBytes(charset), eccPercent, layers), width, height, margin);
        }
        throw new IllegalArgumentException(StringDecoder.decode("").intern() + format);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers = 0;
        int margin = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Charset.forName throws for an unknown or illegal name, which ends the call.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                try {
                    // The hint is read through toString, so an Integer and a numeric String both
                    // work, while non-numeric text throws NumberFormatException to the caller.
                    eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
                } catch (Exception e) {
                    throw e;
                }
            }
            if (hints.containsKey(EncodeHintType.LAYERS)) {
                try {
                    layers = Integer.parseInt(hints.get(EncodeHintType.LAYERS).toString());
                } catch (Exception e2) {
                    throw e2;
                }
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                try {
                    margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                } catch (Exception e3) {
                    throw e3;
                }
            }
        }
        return encodeInternal(contents, format, width, height, charset, eccPercent, layers, margin);
    }
}
