package General;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * String helpers: splitting lists, checking the symbols a string consists of, padding.
 */
public class StrUtil {

  // the items between the separator strings, empty items kept; an empty string gives no items
  public static String[] listToArray(String str, String separator) {
    // This check comes first because otherwise an empty string would give one empty item.
    if (str.length() == 0) return new String[0];
    Vector<String> items = new Vector<String>();
    int from = 0;
    int pos;
    while ((pos = str.indexOf(separator, from)) >= 0) {
      items.add(str.substring(from, pos));
      // The search goes on after the whole separator: "a,,b" with "," gives "a", "", "b".
      from = pos + separator.length();
    }
    // The rest after the last separator is always an item, so a trailing separator gives a final
    // empty item.
    items.add(str.substring(from));
    return items.toArray(new String[items.size()]);
  }

  /**
   * With anyOfSymbols each symbol of delimiters separates items and empty items are dropped;
   * otherwise as listToArray(str, delimiters).
   */
  public static String[] listToArray(String str, String delimiters, boolean anyOfSymbols) {
    if (!anyOfSymbols) return listToArray(str, delimiters);
    StringTokenizer st = new StringTokenizer(str, delimiters);
    // The tokens are counted before any is read to size the array; an empty string or one of
    // delimiters only gives no items.
    String[] items = new String[st.countTokens()];
    for (int i = 0; i < items.length; i++) items[i] = st.nextToken();
    return items;
  }

  // the items between the separators, empty items dropped
  public static String[] listToArray(String str, char separator) {
    return listToArray(str, String.valueOf(separator), true);
  }

  // every symbol of str occurs in legalSymbols
  public static boolean consistOf(String str, String legalSymbols) {
    for (int i = 0; i < str.length(); i++) {
      if (legalSymbols.indexOf(str.charAt(i)) < 0) return false;
    }
    return true;
  }

  // no symbol other than 0-9 (true for an empty string)
  public static boolean isOnlyDigits(String str) {
    return consistOf(str, "0123456789");
  }

  // no symbol other than 0-9, a-f, A-F (true for an empty string)
  public static boolean isOnlyHexDigits(String str) {
    return consistOf(str, "0123456789abcdefABCDEF");
  }

  // an optional sign and at least one digit
  public static boolean isIntegerNumber(String str) {
    String s = str.trim();
    // Only one sign is dropped, so "+-5" is no integer.
    if (s.startsWith("-") || s.startsWith("+")) s = s.substring(1);
    return s.length() > 0 && isOnlyDigits(s);
  }

  // digits with at most one decimal point, no sign: "12", "12.5", ".5"
  public static boolean isFloatingPointNumber(String str) {
    String s = str.trim();
    int point = s.indexOf('.');
    if (point >= 0 && s.indexOf('.', point + 1) >= 0) return false;
    // With the point removed the rest must be digits; "." alone leaves nothing and fails.
    String digits = point >= 0 ? s.substring(0, point) + s.substring(point + 1) : s;
    return digits.length() > 0 && isOnlyDigits(digits);
  }

  // any number Double reads, sign and exponent included (not NaN or Infinity)
  public static boolean isFloating(String str) {
    try {
      double d = Double.parseDouble(str.trim());
      // parseDouble also reads "NaN", "Infinity" and values too large for a double, which become
      // Infinity; all of these are refused here.
      return !Double.isNaN(d) && !Double.isInfinite(d);
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public static String quote(String str) {
    return "\"" + str + "\"";
  }

  public static String repeat(char c, int count) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) sb.append(c);
    return sb.toString();
  }

  // the digits grouped by three: 1234567 gives "1 234 567"
  public static String toTriplets(long value) {
    String digits = Long.toString(Math.abs(value));
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < digits.length(); i++) {
      // A space goes before each digit whose count of remaining digits, itself included, is a
      // multiple of three: for "1234567" that is before the 2 and before the 5.
      if (i > 0 && (digits.length() - i) % 3 == 0) sb.append(' ');
      sb.append(digits.charAt(i));
    }
    return (value < 0 ? "-" : "") + sb.toString();
  }

  // without the leading white space
  public static String trimLeft(String str) {
    int i = 0;
    while (i < str.length() && Character.isWhitespace(str.charAt(i))) i++;
    return str.substring(i);
  }

  // without the leading symbols c
  public static String trimLeft(String str, char c) {
    int i = 0;
    while (i < str.length() && str.charAt(i) == c) i++;
    return str.substring(i);
  }

  /**
   * Finds the first of the markers in str at or after from; returns its start and end. With no
   * marker found both are the length of str.
   */
  /** Position of the first character at or after from that is not one of chars; -1 if none. */
  public static int sniffOthers(String str, String chars, int from) {
    // A negative from counts as 0.
    for (int i = Math.max(from, 0); i < str.length(); i++)
      if (chars.indexOf(str.charAt(i)) < 0) return i;
    return -1;
  }

  public static int[] sniffStr(String str, String[] markers, int from) {
    // Both at the length of str means no marker was found; the earliest start wins, and on equal
    // starts the earlier marker in the array wins.
    int[] pos = { str.length(), str.length() };
    for (int i = 0; i < markers.length; i++) {
      int p = str.indexOf(markers[i], from);
      if (p >= 0 && p < pos[0]) {
        pos[0] = p;
        pos[1] = p + markers[i].length();
      }
    }
    return pos;
  }
}
