/*
 * Holds two strings, each Base64-decoded with default flags and converted using the platform
 * charset once, when the class loads.
 */
package com.getui.gtc.constants;

import android.util.Base64;

import apkmanager.stringen.decode.StringDecoder;

public final class Constants {
  public static final String primary =
      new String(Base64.decode(StringDecoder._se_v1("").intern(), 0));
  public static final String secondary =
      new String(Base64.decode(StringDecoder._se_v1("").intern(), 0));
}
