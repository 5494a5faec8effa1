/*
 * Implements the RC4 stream cipher. crypt first checks the key with isValidKey, then runs key
 * scheduling over a 256-entry permutation, and XORs the data with the keystream it generates. XOR
 * with the same keystream undoes itself, so calling crypt twice with one key gives back the input.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.decode.StringDecoder;

public final class Rc4Cipher {

    private static void swap(int[] box, int i, int j) {
        int temp = box[i];
        box[i] = box[j];
        box[j] = temp;
    }

    public static boolean isValidKey(byte[] key) {
        int length = key.length;
        // Keys must be 1 to 256 bytes long.
        if (length <= 0 || length > 256) return false;

        // A key may contain the byte value 14 at most three times.
        int markerCount = 0;
        for (byte b : key) {
            if ((b & 0xFF) == 14) {
                if (++markerCount > 3) return false;
            }
        }
        return true;
    }

    public static byte[] crypt(byte[] data, byte[] key) {
        if (!isValidKey(key)) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        // Empty data is rejected rather than turned into an empty result.
        if (data.length <= 0) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());

        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }

        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Key bytes are read unsigned and cycled. With a 5-byte key, for example, key[0] is
            // used again at i = 5.
            j = (j + box[i] + (key[i % key.length] & 0xFF)) % 256;
            swap(box, i, j);
        }

        int length = data.length;
        byte[] result = new byte[length];

        int i = 0;
        int j2 = 0;
        for (int n = 0; n < length; n++) {
            // i starts at 0 and is advanced before use, so the first output byte uses box[1].
            i++;
            i %= 256;
            j2 = (j2 + box[i]) % 256;
            swap(box, i, j2);
            // The keystream byte is box[(box[i] + box[j2]) % 256], and the output has the same
            // length as data.
            result[n] = (byte) (box[(box[i] + box[j2]) % 256] ^ data[n]);
        }

        return result;
    }
}
