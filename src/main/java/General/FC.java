package General;

import java.util.Locale;

/**
 * Format conversions: numbers to and from strings, hexadecimal, bytes (big-endian unless said
 * otherwise: the first byte is the most significant) and binary coded decimal (two digits a
 * byte, the high nibble first).
 */
public class FC {

  // ---------------------------------------------------------------- strings to numbers

  // the integer in str, 0 if there is none
  public static int StringToInteger(String str) {
    return StringToInteger(str, 0, 0);
  }

  // the integer in str, def if there is none
  public static int StringToInteger(String str, int def) {
    return StringToInteger(str, 0, def);
  }

  /**
   * The integer in str (white space around it allowed), def if there is none or if the trimmed
   * str is longer than maxLength symbols (maxLength 0 or less: any length).
   */
  public static int StringToInteger(String str, int maxLength, int def) {
    // maxLength is checked on the trimmed text.
    String s = checkedText(str, maxLength);
    if (s == null) return def;
    try {
      // "+5" gives 5; a number outside the int range gives def.
      return Integer.parseInt(s.startsWith("+") ? s.substring(1) : s);
    } catch (NumberFormatException e) {
      return def;
    }
  }

  /**
   * The integer that str starts with, trailing symbols (a fraction, units) ignored: "12.7 km"
   * gives 12; def when str does not start with a number or is longer than maxLength (maxLength 0
   * or less: any length).
   */
  public static int LenientStringToInteger(String str, int maxLength, int def) {
    String s = checkedText(str, maxLength);
    if (s == null) return def;
    // An optional sign, then the digits: "-3.9" gives -3 (cut, not rounded); "-" alone or "x12"
    // gives def.
    int end = (s.startsWith("-") || s.startsWith("+")) ? 1 : 0;
    int start = end;
    while (end < s.length() && Character.isDigit(s.charAt(end))) end++;
    if (end == start) return def;
    // Too many digits for an int give def.
    return StringToInteger(s.substring(0, end), 0, def);
  }

  // the long integer in str, 0 if there is none
  public static long StringToLong(String str) {
    String s = checkedText(str, 0);
    if (s == null) return 0L;
    try {
      // A number outside the long range gives 0.
      return Long.parseLong(s.startsWith("+") ? s.substring(1) : s);
    } catch (NumberFormatException e) {
      return 0L;
    }
  }

  // the number in str, 0 if there is none
  public static double StringToDouble(String str) {
    return StringToDouble(str, 0, 0.0);
  }

  // the number in str, def if there is none or the trimmed str is longer than maxLength
  public static double StringToDouble(String str, int maxLength, double def) {
    String s = checkedText(str, maxLength);
    if (s == null) return def;
    try {
      double d = Double.parseDouble(s);
      // "NaN", "Infinity" and overflowing text such as "1e999" are parsed by Java but give def
      // here.
      return Double.isNaN(d) || Double.isInfinite(d) ? def : d;
    } catch (NumberFormatException e) {
      return def;
    }
  }

  private static String checkedText(String str, int maxLength) {
    if (str == null) return null;
    String s = str.trim();
    if (s.length() == 0 || (maxLength > 0 && s.length() > maxLength)) return null;
    return s;
  }

  // ---------------------------------------------------------------- numbers to strings

  public static String IntegerToString(int value) {
    return Integer.toString(value);
  }

  // right-aligned in length symbols, padded with spaces
  public static String IntegerToString(int value, int length) {
    return padLeft(Integer.toString(value), length, ' ');
  }

  // right-aligned in length symbols, padded with c
  public static String IntegerToString(int value, int length, char c) {
    return padLeft(Integer.toString(value), length, c);
  }

  // decimals places, right-aligned in length symbols
  public static String DoubleToString(double value, int length, int decimals) {
    return padLeft(doubleToString(value, decimals), length, ' ');
  }

  // decimals places, no padding: doubleToString(2.345, 2) is "2.35"
  public static String doubleToString(double value, int decimals) {
    // Locale.US keeps the point as decimal separator whatever the default locale; negative
    // decimals count as 0.
    return String.format(Locale.US, "%." + Math.max(0, decimals) + "f", value);
  }

  // as doubleToString(value, decimals), with the trailing zeros of the fraction dropped if trim
  public static String doubleToString(double value, int decimals, boolean trim) {
    String s = doubleToString(value, decimals);
    if (trim && s.indexOf('.') >= 0) {
      // Only the fraction is trimmed: "2.500" gives "2.5", "3.000" gives "3", "100" stays; "-0.00"
      // ends as "0".
      int end = s.length();
      while (s.charAt(end - 1) == '0') end--;
      if (s.charAt(end - 1) == '.') end--;
      s = s.substring(0, end);
      if (s.equals("-0")) s = "0";
    }
    return s;
  }

  /**
   * value as mantissa (1 to 10) with decimals places, "E", sign and at least expDigits exponent
   * digits, right-aligned in length symbols: (123456.0, 9, 2, 2) gives " 1.23E+05".
   */
  public static String ScientificToString(double value, int length, int decimals, int expDigits) {
    int exp = 0;
    double mant = value;
    // Zero, NaN and infinity keep exponent 0: 0.0 with 2 decimals gives "0.00E+00".
    if (value != 0.0 && !Double.isNaN(value) && !Double.isInfinite(value)) {
      // 123456 gives exp 5 and mant 1.23456.
      exp = (int) Math.floor(Math.log10(Math.abs(value)));
      mant = value / Math.pow(10.0, exp);
      // rounding the mantissa may give 10.00
      if (Math.abs(round(mant, decimals)) >= 10.0) {
        exp++;
        mant /= 10.0;
      }
    }
    String s = doubleToString(mant, decimals) + "E" + (exp < 0 ? "-" : "+")
        + padLeft(Integer.toString(Math.abs(exp)), expDigits, '0');
    return padLeft(s, length, ' ');
  }

  // value rounded to decimals places
  public static double round(double value, int decimals) {
    double f = Math.pow(10.0, decimals);
    // Math.round takes halves up: round(2.5, 0) is 3.0, round(-2.5, 0) is -2.0.
    return Math.round(value * f) / f;
  }

  public static float round(float value, int decimals) {
    return (float) round((double) value, decimals);
  }

  // microseconds as "h:mm:ss.SSS"
  public static String timeIntervalToString(long microseconds) {
    // Rounded to the nearest ms; hours are not padded or limited to 24: 3723004000 gives
    // "1:02:03.004".
    long ms = Math.round(microseconds / 1000.0);
    String sign = ms < 0 ? "-" : "";
    ms = Math.abs(ms);
    return sign + (ms / 3600000L) + ":" + padLeft("" + (ms / 60000L) % 60, 2, '0') + ":"
        + padLeft("" + (ms / 1000L) % 60, 2, '0') + "." + padLeft("" + ms % 1000, 3, '0');
  }

  // ---------------------------------------------------------------- padding

  // str right-aligned in length symbols (a longer str is kept whole)
  public static String padLeft(String str, int length) {
    return padLeft(str, length, ' ');
  }

  public static String padLeft(String str, int length, char c) {
    // A length of 0 or less returns str as it is.
    if (str.length() >= length) return str;
    return StrUtil.repeat(c, length - str.length()) + str;
  }

  // str left-aligned in length symbols (a longer str is kept whole)
  public static String padRight(String str, int length) {
    return padRight(str, length, ' ');
  }

  public static String padRight(String str, int length, char c) {
    if (str.length() >= length) return str;
    return str + StrUtil.repeat(c, length - str.length());
  }

  // ---------------------------------------------------------------- arrays and lines

  // the first count values, each right-aligned in width symbols, separated by commas
  public static String intArrayToString(int[] values, int count, int width) {
    StringBuilder sb = new StringBuilder();
    // count must not exceed values.length.
    for (int i = 0; i < count; i++) {
      if (i > 0) sb.append(',');
      sb.append(padLeft(Integer.toString(values[i]), width));
    }
    return sb.toString();
  }

  // the first count values, each right-aligned in width symbols, separated by commas
  public static String byteArrayToString(byte[] values, int count, int width) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      if (i > 0) sb.append(',');
      sb.append(padLeft(Integer.toString(values[i]), width));
    }
    return sb.toString();
  }

  // all values with decimals places, each right-aligned in width symbols, separated by spaces
  public static String doubleArrayToString(double[] values, int decimals, int width) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < values.length; i++) {
      if (i > 0) sb.append(' ');
      sb.append(DoubleToString(values[i], width, decimals));
    }
    return sb.toString();
  }

  /**
   * Reads up to count integers separated by separator into values; returns how many were read.
   * An item that is no number is read as 0.
   */
  public static int stringToIntArray(String str, int[] values, char separator, int count) {
    String[] items = StrUtil.listToArray(str, String.valueOf(separator));
    // Extra items and items beyond count or the array are ignored.
    int n = Math.min(Math.min(count, items.length), values.length);
    for (int i = 0; i < n; i++) values[i] = StringToInteger(items[i]);
    return n;
  }

  // as stringToIntArray, each value cut to a byte
  public static int stringToByteArray(String str, byte[] values, char separator, int count) {
    String[] items = StrUtil.listToArray(str, String.valueOf(separator));
    int n = Math.min(Math.min(count, items.length), values.length);
    // The cast keeps the low 8 bits: 300 gives 44.
    for (int i = 0; i < n; i++) values[i] = (byte) StringToInteger(items[i]);
    return n;
  }

  // the lines of str, ended by "\r\n", "\n" or "\r"
  public static String[] str2LinesArray(String str) {
    // "\r\n" is tried first, so it counts as one break; limit -1 keeps trailing empty lines: "a\n"
    // gives {"a", ""}.
    return str.split("\r\n|\n|\r", -1);
  }

  // ---------------------------------------------------------------- hexadecimal

  // the value in at least digits upper-case hex digits (a negative value: its last digits)
  public static String int2HexStr(int value, int digits) {
    String s = Integer.toHexString(value).toUpperCase();
    // A negative value has 8 hex digits and keeps only the last ones: (-1, 4) gives "FFFF"; a
    // longer positive one stays whole: (0x12345, 4) gives "12345".
    if (value < 0 && s.length() > digits) return s.substring(s.length() - digits);
    return padLeft(s, digits, '0');
  }

  // the byte taken as unsigned
  public static String int2HexStr(byte value, int digits) {
    // Masking avoids sign extension: byte -1 gives "FF", not "FFFFFFFF".
    return int2HexStr(value & 0xFF, digits);
  }

  public static String long2HexStr(long value, int digits) {
    String s = Long.toHexString(value).toUpperCase();
    if (value < 0 && s.length() > digits) return s.substring(s.length() - digits);
    return padLeft(s, digits, '0');
  }

  // length bytes from offset, two hex digits each
  public static String bytes2HexStr(byte[] data, int offset, int length) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) sb.append(int2HexStr(data[offset + i], 2));
    return sb.toString();
  }

  // the hex number in str, -1 if it is none
  public static int hexStr2Int(String str) {
    String s = str.trim();
    // Up to eight digits; values from 80000000 up come out negative, and "FFFFFFFF" gives -1. A
    // null str throws.
    if (s.length() == 0 || s.length() > 8 || !StrUtil.isOnlyHexDigits(s)) return -1;
    return (int) Long.parseLong(s, 16);
  }

  // ---------------------------------------------------------------- bytes

  // length bytes from offset as a signed number
  public static int bytes2Int(byte[] data, int offset, int length) {
    int v = unsignedBytes2Int(data, offset, length);
    // Shifting up and back spreads the top bit: bytes FF FE with length 2 give -2; length 4 needs
    // no shift.
    int shift = 32 - 8 * length;
    return shift > 0 ? (v << shift) >> shift : v;
  }

  // length bytes (1 to 4) from offset as an unsigned number
  public static int unsignedBytes2Int(byte[] data, int offset, int length) {
    // Over 4 bytes the int cast keeps only the last four.
    return (int) unsignedBytes2Long(data, offset, length, false);
  }

  // length bytes from offset as an unsigned number; inverted: the first byte is the least
  // significant
  public static long unsignedBytes2Long(byte[] data, int offset, int length, boolean inverted) {
    long v = 0;
    for (int i = 0; i < length; i++) {
      // Inverted, the bytes 01 02 give 0x0201 instead of 0x0102.
      int b = data[inverted ? offset + length - 1 - i : offset + i] & 0xFF;
      v = (v << 8) | b;
    }
    return v;
  }

  // the low length bytes of value to data from offset
  public static void convertInt2Bytes(int value, byte[] data, int offset, int length) {
    // Filled from the last byte back: 0x1234 with length 2 gives 12 34; beyond 4 bytes the sign
    // fills in (-1 gives FF).
    for (int i = length - 1; i >= 0; i--) {
      data[offset + i] = (byte) value;
      value >>= 8;
    }
  }

  public static float bytes2Float(byte[] data, int offset) {
    // The four bytes are the IEEE bits, big-endian.
    return Float.intBitsToFloat((int) unsignedBytes2Long(data, offset, 4, false));
  }

  public static double bytes2Double(byte[] data, int offset) {
    return Double.longBitsToDouble(unsignedBytes2Long(data, offset, 8, false));
  }

  public static void convertFloat2Bytes(float value, byte[] data, int offset) {
    convertInt2Bytes(Float.floatToIntBits(value), data, offset, 4);
  }

  public static void convertDouble2Bytes(double value, byte[] data, int offset) {
    long bits = Double.doubleToLongBits(value);
    // High word first; >>> brings the high bits down without sign fill.
    convertInt2Bytes((int) (bits >>> 32), data, offset, 4);
    convertInt2Bytes((int) bits, data, offset + 4, 4);
  }

  public static int swapBytes(int value) {
    return Integer.reverseBytes(value);
  }

  public static short swapBytes(short value) {
    return Short.reverseBytes(value);
  }

  // the float whose bits were read in the opposite (little-endian) byte order
  public static float floatLE(int value) {
    return Float.intBitsToFloat(Integer.reverseBytes(value));
  }

  /**
   * Bits of the flags from the highest bit of the first byte on: flags[0] is bit 7 of byte 0,
   * flags[8] bit 7 of byte 1.
   */
  public static byte[] booleanArray2Bytes_left2right(boolean[] flags) {
    byte[] bytes = new byte[(flags.length + 7) / 8];
    for (int i = 0; i < flags.length; i++) {
      // i = 9 sets 0x40 of byte 1; unused low bits of the last byte stay 0.
      if (flags[i]) bytes[i / 8] |= (byte) (0x80 >> (i % 8));
    }
    return bytes;
  }

  // the first count bits of the bytes, from the highest bit of the first byte on
  public static boolean[] bytes2BooleanArray_left2right(byte[] bytes, int count) {
    boolean[] flags = new boolean[count];
    for (int i = 0; i < count; i++) {
      // bytes must hold at least (count + 7) / 8 bytes.
      flags[i] = (bytes[i / 8] & (0x80 >> (i % 8))) != 0;
    }
    return flags;
  }

  public static int high_nibble(byte b) {
    // The mask undoes sign extension: 0xF3 gives 15, not -1.
    return (b >> 4) & 0x0F;
  }

  public static int low_nibble(byte b) {
    return b & 0x0F;
  }

  // ---------------------------------------------------------------- binary coded decimal

  // the digits of digits nibbles from offset (high nibble of data[offset] first)
  private static int bcdDigits(byte[] data, int offset, int firstNibble, int digits) {
    int v = 0;
    // firstNibble 1 skips the high nibble of the first byte (the sign in the signed forms).
    // Nibbles above 9 are taken as they are.
    for (int i = firstNibble; i < firstNibble + digits; i++) {
      byte b = data[offset + i / 2];
      v = v * 10 + (i % 2 == 0 ? high_nibble(b) : low_nibble(b));
    }
    return v;
  }

  private static void toBCD(int value, byte[] data, int offset, int digits) {
    for (int i = digits - 1; i >= 0; i--) {
      int d = value % 10;
      value /= 10;
      int k = offset + i / 2;
      // Only the nibble of this digit changes; digits above the count are dropped: 1234567 in six
      // digits gives 234567.
      data[k] = (byte) (i % 2 == 0 ? (data[k] & 0x0F) | (d << 4) : (data[k] & 0xF0) | d);
    }
  }

  // one byte, two digits: 0x47 gives 47
  public static byte BCD2toByte(byte[] data, int offset) {
    return (byte) bcdDigits(data, offset, 0, 2);
  }

  // 0 to 99 as one byte of two digits: 47 gives 0x47
  public static byte byteToBCD2(byte value) {
    // Only the last two digits are kept: 123 gives 0x23.
    return (byte) (((value / 10) % 10) << 4 | (value % 10));
  }

  // two bytes, four digits
  public static short BCD4toShort(byte[] data, int offset) {
    return (short) bcdDigits(data, offset, 0, 4);
  }

  // 0 to 9999 as two bytes of four digits
  public static void shortToBCD4(short value, byte[] data, int offset) {
    toBCD(value, data, offset, 4);
  }

  // three bytes, six digits
  public static int BCD6toInt(byte[] data, int offset) {
    return bcdDigits(data, offset, 0, 6);
  }

  // 0 to 999999 as three bytes of six digits
  public static void intToBCD6(int value, byte[] data, int offset) {
    toBCD(value, data, offset, 6);
  }

  // two bytes: a sign nibble (0 positive, any other negative) and three digits
  public static short BCD3stoShort(byte[] data, int offset) {
    int v = bcdDigits(data, offset, 1, 3);
    // 0x10 0x25 gives -25: sign 1, digits 0, 2, 5.
    return (short) (high_nibble(data[offset]) == 0 ? v : -v);
  }

  /**
   * Three bytes: a sign nibble (0 positive, any other negative), a power-of-ten nibble (-8 to 7,
   * two's complement) and four digits of a mantissa below 1: 0x02 0x12 0x34 gives 0.1234E2 =
   * 12.34.
   */
  public static double AWStoDouble(byte[] data, int offset) {
    int exp = low_nibble(data[offset]);
    // The nibble is two's complement: 0xE is -2.
    if (exp > 7) exp -= 16;
    // Four digits over 10000: 1234 gives 0.1234.
    double mant = bcdDigits(data, offset + 1, 0, 4) / 10000.0;
    double v = mant * Math.pow(10.0, exp);
    return high_nibble(data[offset]) == 0 ? v : -v;
  }
}
