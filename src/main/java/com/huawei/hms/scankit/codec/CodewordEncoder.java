package com.huawei.hms.scankit.codec;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

/** Data Matrix ECC 200 check codewords: Reed-Solomon over GF(256) (0x12D), blocks interleaved per the symbol size. */
final class CodewordEncoder {
    private CodewordEncoder() {
    }

    static String encode(String codewords, SymbolVersion symbolVersion) {
        int capacity = symbolVersion.getCapacity();
        if (codewords.length() != capacity) {
            throw new IllegalArgumentException("codewords " + codewords.length() + " for capacity " + capacity);
        }
        // getDataCapacity() is the number of interleaved blocks, getEcBlockCount/getAlignmentSize the data and check
        // codewords of a block, getTotalCodewords() all check codewords
        int blocks = symbolVersion.getDataCapacity();
        StringBuilder sb = new StringBuilder(capacity + symbolVersion.getTotalCodewords());
        sb.append(codewords);
        sb.setLength(capacity + symbolVersion.getTotalCodewords());
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(GenericGF.DATA_MATRIX_FIELD_256);
        for (int block = 0; block < blocks; block++) {
            int dataLength = symbolVersion.getEcBlockCount(block);
            int ecLength = symbolVersion.getAlignmentSize(block);
            int[] message = new int[dataLength + ecLength];
            for (int i = 0; i < dataLength; i++) {
                message[i] = codewords.charAt(block + i * blocks);
            }
            encoder.encode(message, ecLength);
            for (int i = 0; i < ecLength; i++) {
                sb.setCharAt(capacity + block + i * blocks, (char) message[dataLength + i]);
            }
        }
        return sb.toString();
    }
}
