/*
 * Computes a hex digest of a file's contents, closes a Closeable while logging any close error,
 * and deletes a file or a whole directory tree with children removed first. The methods are static
 * and share no state. Digest and close errors are logged through UpdateLog and not rethrown.
 */
package com.huawei.updatesdk.stringtable;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.huawei.updatesdk.log.UpdateLog;

public abstract class FileUtils
{
  /**
   * Returns null for an empty path, an unknown algorithm name, a file that cannot be opened or
   * read, or a file of zero bytes. Otherwise the file is fed to the digest in chunks of up to 1024
   * bytes and the result is converted to hex.
   */
  public static String computeFileDigest(String filePath, String digestName)
  {
    String closeFailed = StringDecoder._se_v1("").intern();
    String TAG = StringDecoder._se_v1("").intern();
    if (TextUtils.isEmpty(filePath)) {
      return null;
    }
    String result = null;
    FileInputStream inputStream = null;
    try
    {
      MessageDigest messageDigest = MessageDigest.getInstance(digestName);
      inputStream = new FileInputStream(filePath);
      byte[] buffer = new byte[1024];
      // totalLen counts the bytes read, so an empty file yields null rather than the digest of no
      // input.
      long totalLen = 0L;
      int len;
      while ((len = inputStream.read(buffer)) != -1)
      {
        messageDigest.update(buffer, 0, len);
        totalLen += len;
      }
      if (totalLen > 0L) {
        result = GrowableByteBuffer.toHex(messageDigest.digest());
      }
    }
    catch (NoSuchAlgorithmException e)
    {
      UpdateLog.error(TAG, StringDecoder
        ._se_v1("").intern(), e);
    }
    catch (FileNotFoundException e)
    {
      UpdateLog.error(TAG, StringDecoder
        ._se_v1("").intern(), e);
    }
    catch (IOException e)
    {
      UpdateLog.error(TAG, StringDecoder
        ._se_v1("").intern(), e);
    }
    catch (IllegalArgumentException e)
    {
      UpdateLog.error(TAG, StringDecoder
        ._se_v1("").intern(), e);
    }
    catch (IndexOutOfBoundsException e)
    {
      UpdateLog.error(TAG, StringDecoder
        ._se_v1("").intern(), e);
    }
    finally
    {
      // Closing in finally releases the stream whether reading succeeded or threw; a close error
      // only logs a warning and leaves result unchanged.
      if (inputStream != null) {
        try
        {
          inputStream.close();
        }
        catch (IOException e) {
          UpdateLog.warn(TAG, closeFailed);
        }
      }
    }
    return result;
  }

  public static void closeQuietly(Closeable obj)
  {
    if (obj == null) {
      return;
    }
    try
    {
      obj.close();
    }
    catch (IOException e)
    {
      UpdateLog.error(StringDecoder
        ._se_v1("").intern(), StringDecoder
        ._se_v1("").intern(), e);
    }
  }

  /**
   * Returns true when the argument is null or does not exist. Children are deleted before their
   * directory because a directory is removed only once it is empty. The results of the child
   * deletions are ignored, so the return value reflects only whether the top-level entry itself
   * was deleted.
   */
  public static boolean deleteRecursively(File sourceFile) {

    if (sourceFile == null) {
      return true;
    }
    if (!sourceFile.exists()) {
      return true;
    }
    if (sourceFile.isFile()) {
      return sourceFile.delete();
    }
    // listFiles can return null; the loop is then skipped and the final delete decides the result.
    File[] files = sourceFile.listFiles();
    if ((files != null) && (files.length > 0)) {
      for (File f : files) {
        deleteRecursively(f);
      }
    }

    return sourceFile.delete();
  }
}
