package CyvaVo;

import General.FileRW;

import java.io.IOException;

/**
 * The block structure shared by the binary ionogram files (RSF, SBF). A file is a row of blocks of
 * BLOCK_SIZE bytes. Each block starts with its record type and the offset of its first frequency
 * group; the first block holds the preface between them (preface version at byte 2, then the
 * preface bytes). Each group is a prelude of PRELUDE_SIZE bytes and the data of its heights:
 * <pre>
 *   0  polarization code (high nibble: 3 - O, 2 - X) and group size code (low nibble)
 *   1  frequency in kHz, two bytes, most significant first
 *   3  frequency offset code (high nibble, 15 - restricted) and gain code times 2 (low nibble)
 *   4  1 when an amplitude of the group was clipped, else 0
 *   5  most probable amplitude code, BCD
 * </pre>
 * A group whose first byte is 0, or that would not fit in the block, ends the ionogram.
 * Subclasses give the group sizes, the record type and the coding of the heights.
 */
public abstract class IonogramFile
{
  public static final int BLOCK_SIZE = 4096;
  public static final int PRELUDE_SIZE = 6;
  protected static final int POLARIZATION_CODE_O = 3;
  protected static final int POLARIZATION_CODE_X = 2;
  /** Frequency offset code of a restricted frequency. */
  protected static final int RESTRICTED_OFFSET_CODE = 15;

  protected Ionogram ionogram;
  protected DataPassport dataPassport;
  /** Frequency index of the group being decoded. */
  protected int currentFreq;
  /** Amplitude codes of the group being decoded, [polarization][height]. */
  protected byte[][] amplitudes;
  /** With true, heights at or below the MPA are written as the MPA without their details. */
  protected boolean useAmpOptimization;

  // writer state: set by setupGroups
  protected int numGroups;
  protected int numOutputHeights;
  protected int groupSizeEncoded;
  protected int blockCounter;

  private FileRW fout;
  private byte[] block;
  private int pos;

  public IonogramFile(Ionogram ionogram)
  {
    this.ionogram = ionogram;
    this.dataPassport = ionogram.getDataPassport();
  }

  // decoding =====================================================================================
  protected void initDecoder()
  {
    // -1 means that no group has been decoded yet.
    currentFreq = -1;
    amplitudes = new byte[Ionogram.MAX_POLARIZATIONS][512];
  }

  protected boolean endOfBlock(byte[] block, int pos)
  {
    // The length test comes first so block[pos] is never read past the end. A group needs its
    // whole prelude in the block, and a first byte of 0 marks the end of the ionogram.
    return pos + PRELUDE_SIZE > block.length || block[pos] == 0;
  }

  /** Takes the frequency index from the group's prelude; false when it is outside the ionogram. */
  protected boolean freq_index_from_prelude(byte[] block, int pos, int pol, DataPassport DP)
  {
    // The frequency is two bytes, most significant first, each masked because Java bytes are
    // signed. For example 0x1B, 0x58 gives 27 * 256 + 88 = 7000 kHz, which becomes 7.0 MHz. The
    // index is negative when the frequency is outside the ionogram.
    int freq_kHz = ((block[pos + 1] & 0xFF) << 8) | (block[pos + 2] & 0xFF);
    currentFreq = DP.freq_to_index(freq_kHz / 1000.0);
    return currentFreq >= 0;
  }

  /** The most frequent of the first count amplitude codes, each below levels. */
  protected byte mostProbableAmplitude(int levels, byte[] amps, int count)
  {
    int[] hist = new int[levels];
    for (int i = 0; i < count; i++)
      if (amps[i] >= 0 && amps[i] < levels) hist[amps[i]]++;
    int best = 0;
    for (int i = 1; i < levels; i++)
      if (hist[i] > hist[best]) best = i;
    return (byte)best;
  }

  // encoding =====================================================================================
  /** Sets numGroups (groups a block), numOutputHeights and groupSizeEncoded; false if not codable. */
  protected abstract boolean setupGroups();

  /** Writes the record type that starts the current block. */
  protected abstract void writeRecordType() throws IOException;

  /** Writes the heights of one group; true when an amplitude had to be clipped. */
  protected abstract boolean writeOneGroup(int ifreq, int ipol) throws IOException;

  protected boolean setupWriter(FileRW fout) throws IOException
  {
    this.fout = fout;
    // setupGroups runs only when there is a passport.
    return dataPassport != null && setupGroups();
  }

  protected void writeByte(int value) throws IOException
  {
    block[pos++] = (byte)value;
  }

  /**
   * Writes the first numberOfFreqs frequencies of the ionogram.
   * @return bytes written
   */
  protected int write(int numberOfFreqs) throws IOException
  {
    // Each frequency has an O group, followed by an X group only when both polarizations are
    // sounded.
    int nPol = dataPassport.sp.o_and_x ? 2 : 1;
    numberOfFreqs = Math.min(numberOfFreqs, dataPassport.total_freqs());
    blockCounter = 0;
    int written = 0;
    int groupsInBlock = startBlock();
    for (int ifreq = 0; ifreq < numberOfFreqs; ifreq++) {
      for (int ipol = 0; ipol < nPol; ipol++) {
        // A full block is flushed before the next group is begun. The last block is flushed after
        // the loop even when it is only partly filled.
        if (groupsInBlock == numGroups) {
          written += flushBlock();
          blockCounter++;
          groupsInBlock = startBlock();
        }
        // The prelude start is kept so that the clip flag at byte 4 can be set once the heights
        // are written.
        int prelude = pos;
        writeByte(((ipol == 0 ? POLARIZATION_CODE_O : POLARIZATION_CODE_X) << 4) | groupSizeEncoded);
        int freq_kHz = (int)Math.round(dataPassport.index_to_freq(ifreq) * 1000.0);
        // writeByte keeps the low 8 bits, so the frequency fits only up to 65535 kHz. For example
        // 7000 kHz is written as 0x1B, 0x58.
        writeByte(freq_kHz >> 8);
        writeByte(freq_kHz);
        // The gain code (0..7) is stored times 2, giving 0..14 in the low nibble.
        writeByte((ionogram.isRestricted(ifreq) ? RESTRICTED_OFFSET_CODE << 4 : 0)
                  | (gainCode(ionogram.auto_gain_db[ifreq]) << 1));
        // This is the clip flag, 0 until writeOneGroup reports clipping.
        writeByte(0);
        // The MPA in dB is divided by todb, with todb at least 1. It is then clamped to 0..99 so
        // that it fits two BCD digits. For example 45 dB with todb 3 gives 15, written as 0x15.
        int mpaCode = Math.max(0, Math.min(99, ionogram.mpa_dB[ipol][ifreq] / Math.max(1, dataPassport.sp.todb)));
        writeByte(((mpaCode / 10) << 4) | (mpaCode % 10));
        if (writeOneGroup(ifreq, ipol)) block[prelude + 4] = 1;
        groupsInBlock++;
      }
    }
    written += flushBlock();
    return written;
  }

  /** The gain code whose gain is the given one, 0 if none. */
  private int gainCode(int gain_dB)
  {
    // An unmatched gain yields code 0, the same as a gain that matches code 0.
    for (int code = 0; code < 8; code++)
      if (dataPassport.getGain_dB(code) == gain_dB) return code;
    return 0;
  }

  private int startBlock() throws IOException
  {
    // A fresh zeroed block is used, so bytes not written stay 0 and end the ionogram when read.
    block = new byte[BLOCK_SIZE];
    pos = 0;
    writeRecordType();
    if (blockCounter == 0) {
      // In the first block, byte 1 holds the header length, which is the offset of the first
      // group. It is written as one byte, so only lengths up to 255 read back. The preface bytes
      // fill bytes 3 up to headerLength.
      int headerLength = dataPassport.header_length;
      writeByte(headerLength);
      writeByte(dataPassport.preface_version);
      System.arraycopy(dataPassport.preface, 0, block, 3, headerLength - 3);
      pos = headerLength;
    } else {
      // Later blocks carry no preface, so their first group starts at byte 2.
      writeByte(2);
    }
    // This is the group count of the new, empty block.
    return 0;
  }

  private int flushBlock() throws IOException
  {
    // The whole block is always written, including its zero tail.
    fout.write(block, 0, BLOCK_SIZE);
    return BLOCK_SIZE;
  }
}
