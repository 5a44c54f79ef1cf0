package CyvaVo;

import General.InputStreamOperator;

import java.io.IOException;

/**
 * Passes a SKY record on with the signature of a record start: a first line that is a
 * subheader ("SKS ") is made a header ("SKY "). The length does not change.
 */
public class SetSKYSignature extends InputStreamOperator
{
  /**
   * Replaces the first four bytes of the stream, whatever they hold.
   */
  private static final byte[] HEADER = {'S', 'K', 'Y', ' '};
  private long position;

  public int read() throws IOException
  {
    int b = super.read();
    // The header byte is taken from position before it is advanced. End of stream (-1) is passed
    // on unchanged.
    if (b >= 0 && position < HEADER.length) b = HEADER[(int)position];
    if (b >= 0) position++;
    return b;
  }

  public int read(byte[] buf, int off, int len) throws IOException
  {
    int n = super.read(buf, off, len);
    // A read that straddles the header rewrites only the bytes still below four. At position 2,
    // buf[off] and buf[off+1] get 'Y' and ' '.
    for (int i = 0; i < n && position + i < HEADER.length; i++) buf[off + i] = HEADER[(int)position + i];
    if (n > 0) position += n;
    return n;
  }
}
