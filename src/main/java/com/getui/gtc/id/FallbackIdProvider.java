/*
 * Recovers a stored ID from an encrypted file on external storage and returns it as text, or null.
 * readIdFromFile asks getIdFilePath for a location under the directory from
 * GtcProvider.getSdcardPath(), named after the app package. It reads the whole file into memory,
 * decrypts it with CryptoUtils and decodes the bytes with a charset name from StringDecoder.
 * Failures are logged, not thrown.
 */
package com.getui.gtc.id;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.util.crypto.CryptoUtils;
import com.getui.gtc.util.log.GtcLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 文件存储
 */

public final class FallbackIdProvider {

    /**
     * Returns null when the file is absent or when reading or decrypting throws. Any exception is
     * logged and swallowed.
     */
    public static String readIdFromFile(Context context) {
        String storedId = null;
        if ((new File((getIdFilePath(context)))).exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try {
                fis = new FileInputStream(getIdFilePath(context));
                baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1, so files of any size are read
                // whole.
                for (int len; (len = fis.read(buf)) != -1; ) {
                    baos.write(buf, 0, len);
                }
                byte[] fileData = baos.toByteArray();
                fileData = CryptoUtils.decrypt(fileData);
                storedId = new String(fileData, StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                GtcLog.error(e);
            } finally {
                // Each stream is closed in its own try, so a failure closing the first still lets
                // the second close.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                    GtcLog.error(e);
                }
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (Exception e) {
                    GtcLog.error(e);
                }
            }
        }
        return storedId;
    }

    /**
     * Has a side effect: it creates the storage directory if it is missing, even when the caller
     * only checks whether the file exists. The result of mkdirs is ignored.
     */
    private static String getIdFilePath(Context context) {
        if (context == null) return null;
        File dir = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Produces "<dir>/<package name><suffix>", so each app package gets its own file in the
        // shared directory.
        return dir.getAbsolutePath() + File.separator + context.getPackageName()
                + StringDecoder._se_v1("").intern();
    }

}
