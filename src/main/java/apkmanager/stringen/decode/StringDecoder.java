/*
 * Rebuilds a string character by character, changing each one according to its index modulo 4;
 * _se_v1 simply forwards to decode.
 */
package apkmanager.stringen.decode;

public final class StringDecoder {

  private StringDecoder() {
  }

  public static String decode(String s) {
    final char[] chars = s.toCharArray();
    final StringBuilder builder = new StringBuilder();
    final int length = chars.length;
    for (int i = 0; i < length; i++) {
      final char c = chars[i];
      int mod = i % 4;
      // Positions 0 to 2 are XORed with fixed keys and position 3 is complemented; the char cast
      // keeps only the low 16 bits of the int result.
      builder.append((char) (switch (mod) {
        case 0 -> c ^ 0x52653336;
        case 1 -> c ^ 0xcb6c628c;
        case 2 -> c ^ 0xbc6b521a;
        default -> ~c;
      }));
    }
    return builder.toString();
  }

  public static String _se_v1(String s) {
    return decode(s);
  }
}
