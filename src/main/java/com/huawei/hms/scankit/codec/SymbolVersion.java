package com.huawei.hms.scankit.codec;

import static apkmanager.stringen.decode.StringDecoder.decode;

public class SymbolVersion {
  static final SymbolVersion[] EMPTY_VERSIONS = new SymbolVersion[0];

  private static SymbolVersion[] VERSIONS = EMPTY_VERSIONS;

  private final boolean isMicro;
  private final int versionNumber;
  private final int totalCodewords;

  public final int rows;

  public final int columns;
  private final int wordBits;
  private final int divisor;
  private final int alignmentSize;


  /**
   * Constructor; divisor and alignment size default to versionNumber and totalCodewords
   */
  public SymbolVersion(boolean isMicro, int versionNumber, int totalCodewords, int columns,
                       int rows, int wordBits) {
    this(isMicro, versionNumber, totalCodewords, columns, rows, wordBits, versionNumber, totalCodewords);
  }

  SymbolVersion(boolean isMicro, int versionNumber, int totalCodewords, int columns, int rows,
                int wordBits, int divisor, int alignmentSize) {
    this.isMicro = isMicro;
    this.versionNumber = versionNumber;
    this.totalCodewords = totalCodewords;
    this.columns = columns;
    this.rows = rows;
    this.wordBits = wordBits;
    this.divisor = divisor;
    this.alignmentSize = alignmentSize;
  }

  /**
   * find the first version matching the options and size bounds
   */
  public static SymbolVersion findVersion(int versionNumber, EncodeOptions options, Dimension minSize,
      Dimension maxSize, boolean throwException) {
    for (SymbolVersion version : VERSIONS) {
      if (options == EncodeOptions.NON_MICRO && version.isMicro) {
        continue;
      }
      if (options == EncodeOptions.MICRO && !version.isMicro) {
        continue;
      }
      if (minSize != null) {
        if (version.getSymbolWidth() < minSize.getWidth() || version.getSymbolHeight() < minSize.getHeight()) {
          continue;
        }
      }
      if (maxSize != null) {
        if (version.getSymbolWidth() > maxSize.getWidth() || version.getSymbolHeight() > maxSize.getHeight()) {
          continue;
        }
      }
      if (versionNumber <= version.versionNumber) {
        return version;
      }
    }
    if (!throwException) {
      return null;
    }
    throw new IllegalArgumentException(decode("").intern() + versionNumber);
  }


  private int getWidthFactor() {
    switch (wordBits) {
      case 1:
        return 1;
      case 2:
      case 4:
        return 2;
      case 16:
        return 4;
      case 36:
        return 6;
      default:
        throw new IllegalStateException(decode("").intern());
    }
  }


  private int getHeightFactor() {
    switch (wordBits) {
      case 1:
      case 2:
        return 1;
      case 4:
        return 2;
      case 16:
        return 4;
      case 36:
        return 6;
      default:
        throw new IllegalStateException(decode("").intern());
    }
  }

  /**
   *
   * @return getVersionNumber
   */
  public final int getVersionNumber() {
    return versionNumber;
  }
  
  public int getEcBlockCount(int dataLength) {
    return  divisor;
  }

  public final int getTotalCodewords() {
    return totalCodewords;
  }
  
  public final int getAlignmentSize(int index) {
    return alignmentSize;
  }

  public int getDataCapacity() {
    return versionNumber / divisor;
  }

  public final int getDataHeight() {
    return getHeightFactor() * rows;
  }

  public final int getDataWidth() {
    return getWidthFactor() * columns;
  }

  public final int getSymbolHeight() {
    return getDataHeight() + getHeightFactor() * 2;
  }

  public final int getSymbolWidth() {
    return getDataWidth() + getWidthFactor() * 2;
  }


  @Override
  public final String toString() {
    return (isMicro ? decode("").intern() : decode("").intern())
            + decode("").intern() + columns + 'x' + rows + decode("").intern()
            + getSymbolWidth() + 'x' + getSymbolHeight() + decode("").intern()
            + getDataWidth() + 'x' + getDataHeight() + decode("").intern()
            + versionNumber + '+' + totalCodewords;
  }
}
