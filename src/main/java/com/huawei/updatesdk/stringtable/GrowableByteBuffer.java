/*
 * Collects byte chunks in an array that grows as needed and turns the content into a string, with
 * a static hex helper.
 */
package com.huawei.updatesdk.stringtable;

import apkmanager.stringen.decode.StringDecoder;

import java.io.UnsupportedEncodingException;

public class GrowableByteBuffer {
  private int count;
  private byte[] buffer;
  private int initialCapacity = 1024;

  public GrowableByteBuffer() {
    this.count = 0;
    this.buffer = new byte[1024];
  }

  public static String toHex(byte[] bytes) {
    char[] DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    // Two upper-case digits per byte, high nibble first: byte -1 (0xFF) gives "FF" and 10 gives
    // "0A".
    char[] chars = new char[bytes.length * 2];
    int i = 0;
    for (byte b : bytes) {
      chars[(i++)] = DIGITS[(b >>> 4 & 0xF)];
      chars[(i++)] = DIGITS[(b & 0xF)];
    }
    return String.valueOf(chars);
  }

  public String asString() {
    // An empty buffer gives null, not an empty string.
    if (this.count <= 0) {
      return null;
    }
    String myStr = null;
    try {
      myStr = new String(this.buffer, 0, this.count, StringDecoder._se_v1("").intern());
    } catch (UnsupportedEncodingException e) {
      // unsupported charset: no string is returned
    }
    return myStr;
  }

  /**
   * Appends the first len bytes of b after the current content; a len of 0 or less is ignored.
   */
  public void append(byte[] b, int len) {
    if (len <= 0) {
      return;
    }
    if (this.buffer.length - this.count >= len) {
      System.arraycopy(b, 0, this.buffer, this.count, len);
    } else {
      // grow to twice the size needed
      byte[] newBuffer = new byte[this.buffer.length + len << 1];
      System.arraycopy(this.buffer, 0, newBuffer, 0, this.count);
      System.arraycopy(b, 0, newBuffer, this.count, len);
      this.buffer = newBuffer;
    }
    this.count += len;
  }
}
