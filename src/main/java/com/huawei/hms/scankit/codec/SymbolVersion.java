/*
 * Holds a fixed table of symbol sizes and picks one for an encoder. findVersion walks the table,
 * filters it by the shape option and the optional size bounds, and returns the first entry whose
 * versionNumber reaches the request. Module dimensions are derived rather than stored. wordBits
 * selects how many regions lie across and down, each region holds columns by rows data modules,
 * and each region adds two border modules in each direction.
 */
package com.huawei.hms.scankit.codec;

import static apkmanager.stringen.decode.StringDecoder.decode;

public class SymbolVersion {
  static final SymbolVersion[] EMPTY_VERSIONS = new SymbolVersion[0];

  // Data Matrix ECC 200 symbol sizes (ISO/IEC 16022 tables 7 and 8): data and check codewords, region size, regions,
  // and for the interleaved sizes the data and check codewords per block; 144x144 (unequal blocks) is not listed
  private static SymbolVersion[] VERSIONS = {
      new SymbolVersion(false, 3, 5, 8, 8, 1),
      new SymbolVersion(false, 5, 7, 10, 10, 1),
      new SymbolVersion(true, 5, 7, 16, 6, 1),
      new SymbolVersion(false, 8, 10, 12, 12, 1),
      new SymbolVersion(true, 10, 11, 14, 6, 2),
      new SymbolVersion(false, 12, 12, 14, 14, 1),
      new SymbolVersion(true, 16, 14, 24, 10, 1),
      new SymbolVersion(false, 18, 14, 16, 16, 1),
      new SymbolVersion(false, 22, 18, 18, 18, 1),
      new SymbolVersion(true, 22, 18, 16, 10, 2),
      new SymbolVersion(false, 30, 20, 20, 20, 1),
      new SymbolVersion(true, 32, 24, 16, 14, 2),
      new SymbolVersion(false, 36, 24, 22, 22, 1),
      new SymbolVersion(false, 44, 28, 24, 24, 1),
      new SymbolVersion(true, 49, 28, 22, 14, 2),
      new SymbolVersion(false, 62, 36, 14, 14, 4),
      new SymbolVersion(false, 86, 42, 16, 16, 4),
      new SymbolVersion(false, 114, 48, 18, 18, 4),
      new SymbolVersion(false, 144, 56, 20, 20, 4),
      new SymbolVersion(false, 174, 68, 22, 22, 4),
      new SymbolVersion(false, 204, 84, 24, 24, 4, 102, 42),
      new SymbolVersion(false, 280, 112, 14, 14, 16, 140, 56),
      new SymbolVersion(false, 368, 144, 16, 16, 16, 92, 36),
      new SymbolVersion(false, 456, 192, 18, 18, 16, 114, 48),
      new SymbolVersion(false, 576, 224, 20, 20, 16, 144, 56),
      new SymbolVersion(false, 696, 272, 22, 22, 16, 174, 68),
      new SymbolVersion(false, 816, 336, 24, 24, 16, 136, 56),
      new SymbolVersion(false, 1050, 408, 18, 18, 36, 175, 68),
      new SymbolVersion(false, 1304, 496, 20, 20, 36, 163, 62)};

  private final boolean isMicro;
  private final int versionNumber;
  private final int totalCodewords;

  /**
   * Data modules down and across one region; getDataHeight and getDataWidth multiply them by the
   * region factors.
   */
  public final int rows;

  public final int columns;
  /**
   * Selects the region layout: 1, 2, 4, 16 or 36 give 1x1, 2x1, 2x2, 4x4 or 6x6 regions across by
   * down. Any other value makes the factor getters throw.
   */
  private final int wordBits;
  /**
   * Defaults to versionNumber; getEcBlockCount returns it and getDataCapacity divides by it.
   */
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
    // Entries are in non-decreasing versionNumber order, so the first match is the smallest that
    // fits. For example, a request of 20 with NON_MICRO and no bounds passes 3, 5, 8, 12 and 18
    // and returns the 22 entry, whose 18x18 region gives a 20x20 symbol.
    for (SymbolVersion version : VERSIONS) {
      // Any other option value accepts both kinds of entry, and null bounds are not checked.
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
    // When nothing fits, the result is null or an exception naming the requested number.
    if (!throwException) {
      return null;
    }
    throw new IllegalArgumentException(decode("").intern() + versionNumber);
  }


  /**
   * Gives the regions across; for example, 2 for wordBits 4, so a region 20 wide gives 40 data
   * modules and 44 symbol modules.
   */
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
  
  /**
   * dataLength is ignored and the result is the stored divisor.
   */
  public int getEcBlockCount(int dataLength) {
    return  divisor;
  }

  public final int getTotalCodewords() {
    return totalCodewords;
  }
  
  /**
   * index is ignored. alignmentSize equals totalCodewords for six-argument entries and is 42 for
   * the 204 entry.
   */
  public final int getAlignmentSize(int index) {
    return alignmentSize;
  }

  /** Data codewords the symbol holds. */
  public final int getCapacity() {
    return versionNumber;
  }

  /**
   * Returns versionNumber divided by divisor: 1 for six-argument entries, 204 / 102 = 2 and 1304 /
   * 163 = 8 for the larger ones.
   */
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
    // Adds two border modules per region row; for example, 4 regions of 14 rows give 4 * 14 + 8 =
    // 64.
    return getDataHeight() + getHeightFactor() * 2;
  }

  public final int getSymbolWidth() {
    return getDataWidth() + getWidthFactor() * 2;
  }


  @Override
  public final String toString() {
    // Joins the shape label, the region columns by rows, the symbol size, the data size, and then
    // versionNumber plus totalCodewords.
    return (isMicro ? decode("").intern() : decode("").intern())
            + decode("").intern() + columns + 'x' + rows + decode("").intern()
            + getSymbolWidth() + 'x' + getSymbolHeight() + decode("").intern()
            + getDataWidth() + 'x' + getDataHeight() + decode("").intern()
            + versionNumber + '+' + totalCodewords;
  }
}
