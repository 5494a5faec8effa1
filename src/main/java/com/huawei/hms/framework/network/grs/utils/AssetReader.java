/*
 * Loads a whole file from the app's assets into a string. An empty file name or any read failure
 * returns an empty string.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    private static final String TAG = "";

    public static String readAsset(String fileName, Context context) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream inStream = null;
        try {
            inStream = context.getAssets().open(fileName);
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1, so the whole asset is held in
            // memory before it is decoded.
            while (true) {
                int nRead = inStream.read(buffer);
                if (nRead != -1) {
                    out.write(buffer, 0, nRead);
                } else {
                    out.flush();
                    byte[] byteArray = out.toByteArray();
                    // An unknown charset name here throws UnsupportedEncodingException, which is
                    // an IOException, so it reaches the same catch and yields an empty string.
                    return new String(byteArray, StringDecoder._se_v1("").intern());
                }
            }
        } catch (IOException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), fileName);
            return "";
        } finally {
            IoUtils.closeSecure(out);
            IoUtils.closeSecure(inStream);
        }
    }
}
