/*
 * Reads and writes ionograms in the single-byte format through the block machinery of
 * IonogramFile. read unpacks the preface from the first block, prepares the colour table and the
 * ionogram memory, then calls decodeBlock while it returns 1, reading the next block each time.
 * decodeBlock walks the frequency groups of a block and splits each height byte into an amplitude
 * code (upper 5 bits, 3 dB steps) and a Doppler code (lower 3 bits). writeFile hands the ionogram
 * to the superclass writer, which calls writeRecordType and writeOneGroup to pack each byte the
 * other way; setupGroupsFor fixes the group count and heights per total height count.
 */
package CyvaVo;

import General.FC;
import General.FileRW;

import java.io.IOException;

/**
 * The single byte format of ionograms: the blocks of IonogramFile with one byte a height, the
 * amplitude in 3 dB steps (5 bits) and the Doppler index (3 bits); no directions.
 */
public class SbfFile extends IonogramFile
{
  public SbfFile(Ionogram ionogram)
  {
    super(ionogram);
  }

  /**
   * Reads one SBF ionogram whose first block is in block.
   * @param mode 1 reads the amplitudes, otherwise they are skipped
   * @return 0 = end of ionogram, 1 = reading, 2 = end of buffer, 3 = bad preface
   */
  public static int read(Scalings scalings, Ionogram II, PZADtoColor PZAD,
                         byte[] block, FileRW fin, int mode)
    throws IOException, BadDigisondeFileException
  {
    try
    {
      // The preface is unpacked from byte 4 of the first block.
      scalings.DP.unpack(block, 4);
      // A frequency of 999.9 or more is treated as a bad preface, and 3 is returned before any
      // decoding.
      if (scalings.DP.dim.iFreq >= 999.9)
        return 3;
      PZAD.readTable(scalings.DP);
      // Mode 1 allocates the ionogram; other modes only walk the blocks.
      if (mode == 1)
      {
        II.allocate_memory(scalings.DP);
        II.setMaxAmpForDisplay(15);
      }
      SbfFile sbfFile = new SbfFile(II);
      sbfFile.initDecoder();
      // Holds the file position before the last block read; when decoding then returns 2, that
      // block held no groups and the file is moved back so it can be read again.
      long saved_ptr = -1;
      int retval;
      do
      {
        retval = sbfFile.decodeBlock(block, scalings.DP, PZAD, mode);
        if (retval == 1)
        {
          saved_ptr = fin.getFilePointer();
          // A short or failed read ends the loop with retval still 1.
          if (fin.read(block, 0, BLOCK_SIZE) <= 0)
            break;
        }
      }
      while (retval == 1);
      if (retval == 2 && saved_ptr != -1)
        fin.seek(saved_ptr);
      II.fillUsingMPA();
      II.good = true;
      return retval;
    }
    catch (BadPrefaceException e)
    {
      throw new BadDigisondeFileException(e);
    }
    catch (BadUddException e)
    {
      throw new BadDigisondeFileException(e);
    }
  }

  public static int writeFile(Ionogram ionogram, boolean useAmpOptimization, FileRW fout, int numberOfFreqs)
  {
    try
    {
      SbfFile sbfFile = new SbfFile(ionogram);
      sbfFile.useAmpOptimization = useAmpOptimization;
      if (sbfFile.setupWriter(fout))
        return sbfFile.write(numberOfFreqs);
    }
    catch (IOException e)
    {
      // reported below
    }
    // Reached when the writer setup fails or an IOException occurs; 0 is returned.
    System.err.println("Error exporting SBF ionogram file");
    return 0;
  }

  private int decodeBlock(byte[] block, DataPassport DP, PZADtoColor PZAD, int mode)
  {
    // Byte 1 gives the offset of the first group; 0 means the block holds no groups, returned as
    // 2.
    int pos = block[1] & 0xFF;
    if (pos <= 0)
      return 2;
    if (!setupGroupsFor(DP.total_heights()))
      return 3;
    for (int group = 0; group < numGroups; group++)
    {
      if (endOfBlock(block, pos))
        return 0;
      // The high nibble of the prelude's first byte picks O (0) or X (1).
      int pol = (FC.high_nibble(block[pos]) == POLARIZATION_CODE_O) ? 0 : 1;
      // A group whose frequency cannot be placed is skipped by its full size.
      if (!freq_index_from_prelude(block, pos, pol, DP))
      {
        pos += PRELUDE_SIZE + numOutputHeights;
        continue;
      }
      if (mode == 1)
      {
        ionogram.auto_gain_db[currentFreq] = DP.sp.auto_gain ? DP.getGain_dB(FC.low_nibble(block[pos + 3]) >> 1) : (byte)0;
        if (((block[pos + 3] & 0xF0) >> 4) == RESTRICTED_OFFSET_CODE)
          ionogram.setRestricted(currentFreq);
        int offset_dB = ionogram.auto_gain_db[currentFreq] + DP.baseGainContribution() + DP.sp.const_gain_db;
        int data = pos + PRELUDE_SIZE;
        for (int ht = 0; ht < numOutputHeights; ht++)
          amplitudes[pol][ht] = (byte)((block[data + ht] & 0xF8) >> 3);
        byte mpa = mostProbableAmplitude(32, amplitudes[pol], numOutputHeights);
        // Codes become dB as code * 3 + offset_dB, e.g. code 13 with an offset of 20 gives 59 dB;
        // code 0 stays 0.
        ionogram.mpa_dB[pol][currentFreq] = mpa * 3 + offset_dB;
        for (int ht = 0; ht < numOutputHeights; ht++)
        {
          int code = amplitudes[pol][ht];
          ionogram.setBinAmplitude(code, pol, currentFreq, ht);
          ionogram.setRawAmplitude_dB(code == 0 ? 0 : code * 3 + offset_dB, pol, currentFreq, ht);
          ionogram.setDoppler(DP.dopplerToIndex(block[data + ht] & 0x07), pol, currentFreq, ht);
          ionogram.setAzimuth(Ionogram.NO_DIRECTION, pol, currentFreq, ht);
          ionogram.setZenith(Ionogram.NO_DIRECTION, pol, currentFreq, ht);
          // The display amplitude is the code above the most probable one, never below 0.
          ionogram.setDisplayAmpColor(Math.max(code - mpa, 0), PZAD.color[pol][0][0][block[data + ht] & 0x07], pol, currentFreq, ht);
        }
      }
      pos += PRELUDE_SIZE + numOutputHeights;
      // The ionogram ends at the last frequency, after its X group when both polarizations are
      // recorded.
      if (currentFreq >= DP.dim.tFreq - 1 && (pol == 1 || !DP.sp.o_and_x))
        return 0;
    }
    // 1 tells read that more groups follow in the next block.
    return 1;
  }

  @Override
  protected boolean setupGroups()
  {
    return setupGroupsFor(dataPassport.total_heights());
  }

  private boolean setupGroupsFor(int totalHeights)
  {
    switch (totalHeights)
    {
      // 128 heights give 30 groups of 128, 256 give 15 of 249, 512 give 7 of 501; any other count
      // returns false, and decodeBlock then returns 3.
      case 128:
        numGroups = 30;
        numOutputHeights = 128;
        groupSizeEncoded = 2;
        return true;
      case 256:
        numGroups = 15;
        numOutputHeights = 249;
        groupSizeEncoded = 3;
        return true;
      case 512:
        numGroups = 7;
        numOutputHeights = 501;
        groupSizeEncoded = 4;
        return true;
      default:
        return false;
    }
  }

  @Override
  protected void writeRecordType() throws IOException
  {
    // Record type 9 for the first block, 8 for the others.
    writeByte(blockCounter == 0 ? 9 : 8);
  }

  @Override
  protected boolean writeOneGroup(int ifreq, int ipol) throws IOException
  {
    boolean overflow = false;
    int offset_dB = ionogram.auto_gain_db[ifreq] + dataPassport.baseGainContribution() + dataPassport.sp.const_gain_db;
    for (int iht = 0; iht < numOutputHeights; iht++)
    {
      int raw = ionogram.getRawAmplitude_dB(ipol, ifreq, iht);
      // A zero amplitude, or with optimization one not above the most probable amplitude in 3 dB
      // units, is written as a 0 byte with no Doppler.
      if (raw == 0 || (useAmpOptimization && Math.round(raw / 3.0) <= Math.round(ionogram.mpa_dB[ipol][ifreq] / 3.0)))
      {
        writeByte(0);
        continue;
      }
      // The inverse of reading: raw 59 with offset 20 gives 13; values above 31 are capped and
      // reported as overflow, and negative values become 0.
      int v = (int)Math.round((raw - offset_dB) / 3.0);
      if (v > 31)
      {
        v = 31;
        overflow = true;
      }
      // The code goes into the top 5 bits and the Doppler into the bottom 3.
      writeByte((Math.max(v, 0) << 3) + (ionogram.getDoppler(ipol, ifreq, iht) & 0x07));
    }
    return overflow;
  }
}
