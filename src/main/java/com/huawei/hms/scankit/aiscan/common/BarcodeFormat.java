package com.huawei.hms.scankit.aiscan.common;

/** The barcode symbologies the encoder and the readers know. */
public enum BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, PDF_417, QR_CODE, UPC_A, UPC_E
}
