/*
 * Provides string helpers for URL encoding, hashing text to a hex string, parsing hex into bytes,
 * and testing whether trimmed text starts and ends with given markers. hashString encodes the text
 * to bytes and passes them to digestToHex, and hashToLowerCase lowercases that result. These three
 * return null on empty input or on failure, and failures are logged through UpdateLog.
 */
package com.huawei.updatesdk.stringtable;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

import com.huawei.updatesdk.log.UpdateLog;

public abstract class StringCodec
{
  public static String urlEncode(String src)
  {
    if (src == null) {
      return null;
    }
    try
    {
      // After URLEncoder encodes the text, three literal replacements run in order. Each replaces
      // every occurrence, and each later one works on the output of the earlier ones.
      String url = URLEncoder.encode(src, StringDecoder._se_v1("")
        .intern());
      url = url.replace(StringDecoder._se_v1("")
        .intern(), StringDecoder._se_v1("")
        .intern());
      url = url.replace(StringDecoder._se_v1("")
        .intern(), StringDecoder._se_v1("")
        .intern());
      url = url.replace(StringDecoder._se_v1("")
        .intern(), StringDecoder._se_v1("")
        .intern());
      return url;
    }
    catch (UnsupportedEncodingException e)
    {
      UpdateLog.error(StringDecoder
        ._se_v1("").intern(), StringDecoder
        ._se_v1("").intern(), e);
    }
    // Reached only when the charset name is not supported.
    return null;
  }

  public static String digestToHex(byte[] bytes)
  {
    String tag = StringDecoder._se_v1("").intern();
    try
    {
      MessageDigest digest = MessageDigest.getInstance(StringDecoder
        ._se_v1("").intern());
      digest.update(bytes);
      // Each digest byte is formatted with a decoded pattern under Locale.ENGLISH, so the digits
      // do not depend on the device locale.
      StringBuilder sb = new StringBuilder(256);
      byte[] digestBytes = digest.digest();
      byte[] hashBytes;
      int length = (hashBytes = digestBytes).length;
      for (int i = 0; i < length; i++)
      {
        byte b = hashBytes[i];
        String entry = StringDecoder._se_v1("").intern();
        sb.append(String.format(Locale.ENGLISH, entry, new Object[] { Byte.valueOf(b) }));
      }
      return sb.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      UpdateLog.warn(tag, StringDecoder._se_v1("").intern());
    }
    catch (IllegalFormatException e)
    {
      UpdateLog.warn(tag, StringDecoder._se_v1("").intern());
    }
    catch (Exception e)
    {
      UpdateLog.warn(tag, StringDecoder._se_v1("").intern());
    }
    return null;
  }

  public static String hashToLowerCase(String obj)
  {
    String hash = hashString(obj);
    // A null hash from hashString passes through as null instead of being lowercased.
    return hash == null ? null : hash.toLowerCase(Locale.getDefault());
  }

  /**
   * Reads two hex characters per byte, high nibble first; a trailing odd character is ignored. For
   * example, "ff" gives (15 << 4) | 15 = 255, which becomes -1 below. A null string throws
   * NullPointerException at toCharArray.
   */
  public static byte[] hexToBytes(String hexString)
  {
    char[] chs = hexString.toCharArray();

    byte[] bytes = new byte[chs.length / 2];
    for (int i = 0; i < bytes.length; i++)
    {
      int dight = Character.digit(chs[(i * 2)], 16);
      dight <<= 4;
      dight |= Character.digit(chs[(i * 2 + 1)], 16);
      // Byte.valueOf rejects values above 127, so 128..255 are shifted into -128..-1 before
      // parsing.
      if (dight > 127) {
        dight -= 256;
      }
      bytes[i] = Byte.valueOf(String.valueOf(dight));
    }
    return bytes;
  }

  /**
   * Null gives false. Both checks use the trimmed text, so leading and trailing whitespace is
   * ignored.
   */
  public static boolean isWrapped(String source)
  {
    return (source != null) && (source.trim()
      .startsWith(StringDecoder._se_v1("")
      .intern())) && (source.trim()
      .endsWith(StringDecoder._se_v1("")
      .intern()));
  }

  /**
   * Null or empty text gives null, and so does an unsupported charset name; otherwise the encoded
   * bytes are digested by digestToHex.
   */
  public static String hashString(String obj)
  {
    if (TextUtils.isEmpty(obj)) {
      return null;
    }
    byte[] bytes = null;
    try
    {
      bytes = obj.getBytes(StringDecoder
        ._se_v1("").intern());
    }
    catch (UnsupportedEncodingException e)
    {
      UpdateLog.warn(StringDecoder
        ._se_v1("").intern(), StringDecoder
        ._se_v1("").intern());
      return null;
    }
    return digestToHex(bytes);
  }
}
