/*
 * Decodes a range of a byte array into a String with a given charset; the ISO-8859-1 form maps
 * each byte to exactly one character.
 */
package General;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Bytes to text.
 */
public class StrDecoder {

  public static String run(byte[] data, int offset, int length, Charset charset) {
    return new String(data, offset, length, charset);
  }

  // one character a byte
  public static String runISO_8859_1(byte[] data, int offset, int length) {
    return run(data, offset, length, StandardCharsets.ISO_8859_1);
  }
}
