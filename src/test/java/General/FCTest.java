/*
 * Checks FC conversions: packed BCD to and from numbers, hex text, fixed-width number formatting,
 * multi-byte integers and floats, and bit-packed boolean arrays.
 */
package General;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FCTest {

  @Test
  public void bcdRoundTrips() {
    byte[] b = new byte[8];
    // The six digits of 907150 fill three bytes from index 1, two digits per byte, so b[1] is
    // 0x90; the four digits 0366 go into b[4] and b[5].
    FC.intToBCD6(907150, b, 1);
    FC.shortToBCD4((short) 366, b, 4);
    b[0] = FC.byteToBCD2((byte) 47);
    assertEquals(0x47, b[0]);
    assertEquals(0x90, b[1] & 0xFF);
    assertEquals(907150, FC.BCD6toInt(b, 1));
    assertEquals(366, FC.BCD4toShort(b, 4));
    assertEquals(47, FC.BCD2toByte(b, 0));
    // The two inputs differ only in the top nibble, 1 versus 0, and give -123 versus 123.
    assertEquals(-123, FC.BCD3stoShort(new byte[] { 0x11, 0x23 }, 0));
    assertEquals(123, FC.BCD3stoShort(new byte[] { 0x01, 0x23 }, 0));
    assertEquals(-12.34, FC.AWStoDouble(new byte[] { 0x12, 0x12, 0x34 }, 0), 1e-9);
  }

  @Test
  public void hexAndPadding() {
    // (byte) 0x80 widens to -128, and width 2 keeps only the last two hex digits, just as -1 gives
    // "FF".
    assertEquals("80", FC.int2HexStr((byte) 0x80, 2));
    assertEquals("FF", FC.int2HexStr(-1, 2));
    assertEquals("000A", FC.int2HexStr(10, 4));
    assertEquals("0A1BFF", FC.bytes2HexStr(new byte[] { 10, 27, -1 }, 0, 3));
    assertEquals(255, FC.hexStr2Int("ff"));
    // -1 signals the invalid digit "g".
    assertEquals(-1, FC.hexStr2Int("fg"));
    assertEquals("  7", FC.IntegerToString(7, 3));
    // padLeft does not truncate, so "12345" stays whole at width 3.
    assertEquals("12345", FC.padLeft("12345", 3));
    assertEquals("ab..", FC.padRight("ab", 4, '.'));
    // -0.05 rounds away from zero to -0.1 and is right-aligned in 6 characters.
    assertEquals("  -0.1", FC.DoubleToString(-0.05, 6, 1));
    assertEquals("2.5", FC.doubleToString(2.50, 2, true));
    assertEquals(" 1.23E+05", FC.ScientificToString(123456.0, 9, 2, 2));
  }

  @Test
  public void bytesAndText() {
    byte[] b = new byte[4];
    FC.convertInt2Bytes(-2, b, 1, 2);
    assertEquals(-2, FC.bytes2Int(b, 1, 2));
    assertEquals(0xFFFE, FC.unsignedBytes2Int(b, 1, 2));
    // With true, the two bytes are read in the opposite order to bytes2Int, so 0xFFFE comes back
    // as 0xFEFF.
    assertEquals(0xFEFFL, FC.unsignedBytes2Long(b, 1, 2, true));
    FC.convertFloat2Bytes(1.5f, b, 0);
    assertEquals(1.5f, FC.bytes2Float(b, 0), 0f);
    // Swapping the bytes of the float bits and then reading them little-endian cancel each other
    // out.
    assertEquals(1.5f, FC.floatLE(FC.swapBytes(Float.floatToIntBits(1.5f))), 0f);
    boolean[] flags = { true, false, false, false, false, false, false, true, true };
    byte[] packed = FC.booleanArray2Bytes_left2right(flags);
    // The first flag lands in the highest bit, so flags 1 and 8 make 0x81, and the ninth flag
    // starts a second byte as 0x80.
    assertArrayEquals(new byte[] { (byte) 0x81, (byte) 0x80 }, packed);
    // The count 9 is needed because the two bytes carry 16 bits.
    assertArrayEquals(flags, FC.bytes2BooleanArray_left2right(packed, 9));
    assertEquals(-999, FC.StringToInteger("1234", 3, -999));
    // Leading blanks are skipped and reading stops at ".", giving 12 without rounding.
    assertEquals(12, FC.LenientStringToInteger(" 12.7 km", 0, -1));
    int[] v = new int[3];
    assertEquals(3, FC.stringToIntArray(FC.intArrayToString(new int[] { 5, -60, 700 }, 3, 4), v, ',', 3));
    assertArrayEquals(new int[] { 5, -60, 700 }, v);
  }
}
