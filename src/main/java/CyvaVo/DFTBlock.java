package CyvaVo;

import General.FileRW;
import General.PrematureEOMException;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One block of BLOCK_SIZE bytes of a DFT (drift Doppler spectra) file:
 * <pre>
 *  0 record type: FIRST_BLOCK for the first block of a measurement, NEXT_BLOCK for the others
 *  1 number of subcases in the block
 *  2 format version
 *  3 the preface of the measurement (DFTEntryHeader.toPrefaceBytes), with the time of the CIT
 * 60 the subcases, each SUBCASE_HEADER_SIZE bytes and the spectra:
 *    frequency, 100 Hz (4), range, 0.1 km (2), gain dB (1), polarization (1; 255 = empty slot),
 *    antennas (1), log2 of the spectrum length (1), then for each antenna and Doppler line the
 *    amplitude in 0.5 dB (1) and the phase in 360/256 degrees (1)
 * </pre>
 * A block of another record type is a foreign block (of another instrument in mixed files).
 */
public class DFTBlock
{
  public static final int BLOCK_SIZE = 4096;
  public static final byte FIRST_BLOCK = 13;
  public static final byte NEXT_BLOCK = 12;
  public static final int VERSION = 1;
  /**
   * 3 record bytes plus the 57-byte preface, so subcases start at byte 60.
   */
  private static final int DATA_START = 3 + DFTEntryHeader.PREFACE_LENGTH;
  private static final int SUBCASE_HEADER_SIZE = 10;
  private static final int EMPTY = 255;

  private final byte[] block = new byte[BLOCK_SIZE];
  private DFTEntryHeader header = new DFTEntryHeader();
  private DFTSubcase[] subcases = new DFTSubcase[0];
  private int numberOfSubcases;
  private boolean firstBlock;
  private boolean foreignBlock;

  /** How many subcases of numberOfDopplers lines, with the antennas of the sequencing, fit in a block. */
  public static int getMaximumSubcasesInBlock(int multiAntennaSequencing, int numberOfDopplers)
  {
    int antennas = Math.max(1, Math.min(4, multiAntennaSequencing));
    // Antennas are clamped to 1..4 as in getNumberOfAntennas. Example: 4 antennas and 64 Dopplers
    // give 4036 / (10 + 2*4*64) = 4036 / 522 = 7 subcases.
    return (BLOCK_SIZE - DATA_START) / (SUBCASE_HEADER_SIZE + 2 * antennas * Math.max(numberOfDopplers, 1));
  }

  public DFTEntryHeader getHeader() { return header; }
  public DFTSubcase[] getSubcases() { return subcases; }
  public int getNumberOfSubcases() { return numberOfSubcases; }
  public boolean isFirstBlock() { return firstBlock; }
  public boolean isForeignBlock() { return foreignBlock; }

  // writing ======================================================================================
  public void write(FileRW fout, DFTEntryHeader header, DFTSubcase[] subcases, boolean firstBlock) throws IOException
  {
    ByteBuffer b = ByteBuffer.wrap(block);
    // The buffer is reused, so zeroing it keeps the bytes after the last subcase from holding the
    // previous block.
    java.util.Arrays.fill(block, (byte)0);
    b.put(firstBlock ? FIRST_BLOCK : NEXT_BLOCK);
    // The count includes null and empty slots. More than 255 entries would wrap.
    b.put((byte)subcases.length);
    b.put((byte)VERSION);
    b.put(header.toPrefaceBytes());
    for (DFTSubcase s : subcases)
    {
      if (s == null || s.getEmptyFlag())
      {
        // Empty slot: a 10-byte header with polarization 255 and no spectrum. The reader skips it
        // and leaves null in its place.
        b.putInt(0); b.putShort((short)0); b.put((byte)0); b.put((byte)EMPTY); b.put((byte)0); b.put((byte)0);
        continue;
      }
      int ants = s.getAmplitudes().length;
      int len = s.getLengthOfSpectrum();
      // Checked before writing, so an oversized subcase gives an IOException and not a buffer
      // overflow.
      if (b.position() + SUBCASE_HEADER_SIZE + 2 * ants * len > BLOCK_SIZE)
        throw new IOException("DFT subcases do not fit in a block");
      // Stored in units of 100 Hz, so 5000.0 kHz becomes 50000.
      b.putInt((int)Math.round(s.getFrequency_kHz() * 10.0));
      b.putShort((short)Math.round(s.getRange_km() * 10.0));
      b.put((byte)Math.round(s.getGain_dB()));
      b.put((byte)s.getPolarizationMode());
      b.put((byte)ants);
      // The length must be a power of two, because only its log2 is stored. For example, 64 is
      // stored as 6.
      b.put((byte)Integer.numberOfTrailingZeros(len));
      double[][] amp = s.getAmplitudes();
      double[][] ph = s.getPhases();
      for (int a = 0; a < ants; a++)
        for (int d = 0; d < len; d++)
        {
          // Half-dB steps clamped to one unsigned byte, which covers 0..127.5 dB.
          b.put((byte)Math.max(0, Math.min(255, Math.round(amp[a][d] * 2.0))));
          // Folds any phase, including a negative one, into 0..360. For example, -90 becomes 270.
          double p = ((ph[a][d] % 360.0) + 360.0) % 360.0;
          // A phase that rounds to 256 steps, such as 359.9 degrees, wraps to 0.
          b.put((byte)((int)Math.round(p * 256.0 / 360.0) & 0xFF));
        }
    }
    fout.write(block, 0, BLOCK_SIZE);
  }

  // reading ======================================================================================
  /** Reads and decodes the next block; false at the end of the file. */
  public boolean read(FileRW reader) throws IOException, BadPrefaceException, BadUddException
  {
    return readMixed(reader, 0);
  }

  /**
   * Reads the next block of a file that may hold foreign blocks.
   * @param foreignBlockMode 0 - a foreign block is read as such (isForeignBlock), 1 - a foreign
   *   block ends the measurement (PrematureEOMException), 4 - foreign blocks are skipped
   * @return false at the end of the file
   */
  public boolean readMixed(FileRW reader, int foreignBlockMode) throws IOException, BadPrefaceException, BadUddException
  {
    return next(reader, foreignBlockMode, true);
  }

  /** As readMixed, but the spectra are not decoded (getSubcases is not filled). */
  public boolean readForScan(FileRW reader, int foreignBlockMode) throws IOException, BadPrefaceException, BadUddException
  {
    return next(reader, foreignBlockMode, false);
  }

  /**
   * @throws BadPrefaceException when the preface gives more subcases than fit in the block
   * @throws BadUddException not thrown by the format itself; declared for readers of the record
   */
  private boolean next(FileRW reader, int foreignBlockMode, boolean decode)
      throws IOException, BadPrefaceException, BadUddException
  {
    while (true)
    {
      // A short trailing block counts as the end of the file and is dropped.
      if (reader.read(block, 0, BLOCK_SIZE) != BLOCK_SIZE) return false;
      foreignBlock = block[0] != FIRST_BLOCK && block[0] != NEXT_BLOCK;
      if (!foreignBlock) break;
      if (foreignBlockMode == 4) continue;
      if (foreignBlockMode == 1) throw new PrematureEOMException("Foreign block ends the DFT measurement");
      // A foreign block comes back with no subcases. The header keeps the values of the last own
      // block.
      firstBlock = false;
      numberOfSubcases = 0;
      subcases = new DFTSubcase[0];
      return true;
    }
    firstBlock = block[0] == FIRST_BLOCK;
    numberOfSubcases = block[1] & 0xFF;
    byte[] preface = new byte[DFTEntryHeader.PREFACE_LENGTH];
    System.arraycopy(block, 3, preface, 0, preface.length);
    header = new DFTEntryHeader();
    header.fromPrefaceBytes(preface);
    // Checked against the preface settings before any spectrum bytes are trusted.
    if (numberOfSubcases > getMaximumSubcasesInBlock(header.getMultiAntennaSequencing(), header.getNumberOfDopplers()))
      throw new BadPrefaceException("More subcases in the DFT block than fit in it");
    if (!decode) return true;

    subcases = new DFTSubcase[numberOfSubcases];
    ByteBuffer b = ByteBuffer.wrap(block, DATA_START, BLOCK_SIZE - DATA_START);
    // Every subcase of the block takes the time of the block preface.
    double time = header.getTime().getTimeInMinutes();
    for (int i = 0; i < numberOfSubcases; i++)
    {
      if (b.remaining() < SUBCASE_HEADER_SIZE) throw new IOException("DFT block is corrupted");
      double freq_kHz = b.getInt() / 10.0;
      double range_km = b.getShort() / 10.0;
      // Read as a signed byte, so gains round-trip only within -128..127 dB.
      double gain = b.get();
      int pol = b.get() & 0xFF;
      int ants = b.get() & 0xFF;
      int len = 1 << b.get();
      // Empty slots stay null in subcases, but they are still counted in numberOfSubcases.
      if (pol == EMPTY) continue;
      if (b.remaining() < 2 * ants * len) throw new IOException("DFT block is corrupted");
      double[][] amp = new double[ants][len];
      double[][] ph = new double[ants][len];
      for (int a = 0; a < ants; a++)
        for (int d = 0; d < len; d++)
        {
          // Inverse of the write step: half-dB steps, and phases in 360/256-degree steps.
          amp[a][d] = (b.get() & 0xFF) / 2.0;
          ph[a][d] = (b.get() & 0xFF) * 360.0 / 256.0;
        }
      subcases[i] = new DFTSubcase(time, freq_kHz, range_km, gain, pol, ants, len, amp, ph);
    }
    return true;
  }
}
