package apkmanager.stringen.decode;

/** The second name under which the code reads its hidden strings: the same role as {@link StringDecoder}. */
public final class He269d5a8 {

  private He269d5a8() {
  }

  public static String _se_v1(String s) {
    return StringDecoder.decode(s);
  }
}
