package CyvaVo;

import General.InputStreamOperator;

import java.io.IOException;

/**
 * Passes a DFT record on with the signature of a record start: its first block is marked as
 * the first block of a measurement (DFTBlock.FIRST_BLOCK). The length does not change.
 */
public class SetDFTSignature extends InputStreamOperator
{
  /**
   * Number of bytes already passed on. Only position 0 is rewritten.
   */
  private long position;

  public int read() throws IOException
  {
    int b = super.read();
    // Post-increment: the test sees 0 only for the first byte, and position never returns to 0.
    if (b >= 0 && position++ == 0) b = DFTBlock.FIRST_BLOCK;
    return b;
  }

  public int read(byte[] buf, int off, int len) throws IOException
  {
    int n = super.read(buf, off, len);
    // Only the first byte of the first non-empty bulk read is rewritten. The rest of the data is
    // passed on unchanged.
    if (n > 0 && position == 0) buf[off] = DFTBlock.FIRST_BLOCK;
    if (n > 0) position += n;
    return n;
  }
}
