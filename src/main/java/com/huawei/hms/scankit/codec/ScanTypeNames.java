/*
 * Lookup table from the HmsScanBase scan type constants to decoded short names, filled once in the
 * constructor. A type that is not in the table makes SparseArray.get return null.
 */
package com.huawei.hms.scankit.codec;

import android.util.SparseArray;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScanBase;

final class ScanTypeNames extends SparseArray<String> {
    ScanTypeNames() {
        put(HmsScanBase.AZTEC_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODABAR_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE39_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE93_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE128_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.DATAMATRIX_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.EAN8_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.EAN13_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.ITF14_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.PDF417_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.QRCODE_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.UPCCODE_A_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.UPCCODE_E_SCAN_TYPE, StringDecoder._se_v1("").intern());
        // FORMAT_UNKNOWN shares the empty name that ScanTimeReporter also uses as its default
        // scanTypeName.
        put(HmsScanBase.FORMAT_UNKNOWN, AppInfoCollector.emptyName);
    }
}
