package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

/** Options for building a barcode bitmap: margin, colours, QR error correction and an optional centre logo. */
public class HmsBuildBitmapOption {
    /** QR error correction levels; {@code value} is the level's name as the QR encoder reads it. */
    public enum ErrorCorrectionLevel {
        L("L"), M("M"), Q("Q"), H("H");

        public final String value;

        ErrorCorrectionLevel(String value) {
            this.value = value;
        }
    }

    /** Quiet zone in modules; 1 means "the format's default". */
    public int margin = 1;
    /** Colour of the dark modules; -1 means the default (black). */
    public int bimapColor = -1;
    /** Colour of the light modules; -1 means the default. */
    public int bitmapBackgroundColor = -1;
    public ErrorCorrectionLevel QRErrorCorrection;
    public Bitmap logoBitmap;

    public static class Creator {
        private final HmsBuildBitmapOption option = new HmsBuildBitmapOption();

        public Creator setBitmapMargin(int margin) {
            option.margin = margin;
            return this;
        }

        public Creator setBitmapColor(int color) {
            option.bimapColor = color;
            return this;
        }

        public Creator setBitmapBackgroundColor(int color) {
            option.bitmapBackgroundColor = color;
            return this;
        }

        public Creator setQRErrorCorrection(ErrorCorrectionLevel level) {
            option.QRErrorCorrection = level;
            return this;
        }

        public Creator setQRLogoBitmap(Bitmap logo) {
            option.logoBitmap = logo;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return option;
        }
    }
}
