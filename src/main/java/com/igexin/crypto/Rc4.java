/*
 * RC4 stream cipher: crypt builds a 256-entry permutation from the key, then XORs each data byte
 * with the next keystream byte, so the same call both encrypts and decrypts. Each call starts from
 * a fresh state, and decrypt is the same operation with a string key.
 */
package com.igexin.crypto;

import apkmanager.stringen.decode.StringDecoder;

public final class Rc4
{
    private static final String EMPTY = "";

    private static String nullValue()
    {
        return null;
    }

    private static void swap(int[] state, int i, int j)
    {
        int k = state[i];
        state[i] = state[j];
        state[j] = k;
    }

    /**
     * Accepts a key of 1 to 256 bytes that contains the byte value 14 at most three times; a
     * fourth occurrence rejects it. Rejecting an empty key also keeps the key-length modulo in
     * crypt from dividing by zero.
     */
    private static boolean isValidKey(byte[] key)
    {
        boolean flag = false;
        int i = key.length;
        if(i > 0 && i <= 256)
        {
            int j = 0;
            int k = key.length;
            for(int index = 0; index < k; index++)
            {
                byte value = key[index];
                if((value & 0xff) == 14 && ++j > 3)
                {
                    return flag;
                }
            }

            flag = true;
        }
        return flag;
    }

    public static byte[] crypt(byte[] data, String key)
    {
        // String keys are turned into bytes with the platform default charset.
        return crypt(data, key.getBytes());
    }

    public static byte[] crypt(byte[] data, byte[] key)
    {
        if(!isValidKey(key))
        {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        // Empty data is rejected with IllegalArgumentException.
        if(data.length <= 0)
        {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        int[] state = new int[256];
        for(int index = 0; index < 256; index++)
        {
            state[index] = index;
        }

        int j = 0;
        for(int index = 0; index < 256; index++)
        {
            // Key bytes are read unsigned and repeat cyclically, e.g. with a 5-byte key, index 7
            // uses key[2].
            j = (j + state[index] + (0xff & key[index % key.length])) % 256;
            swap(state, index, j);
        }

        int length = data.length;
        byte[] output = new byte[length];
        int x = 0;
        int y = 0;
        for(int index = 0; index < length; index++)
        {
            x++;
            x %= 256;
            y = (y + state[x]) % 256;
            swap(state, x, y);
            // x and y carry over between bytes; the output is data XOR state[(state[x] + state[y])
            // % 256].
            output[index] = (byte)(data[index] ^ state[(state[x] + state[y]) % 256]);
        }

        return output;
    }

    public static byte[] decrypt(byte[] data, String key)
    {
        return crypt(data, key.getBytes());
    }
}
