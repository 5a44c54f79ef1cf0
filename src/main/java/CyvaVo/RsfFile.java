package CyvaVo;

import BRIRIRIX.Data.ScData.BeamDirection_DPS;

import General.FC;
import General.FileRW;

import java.io.IOException;

public class RsfFile extends IonogramFile
{
  public RsfFile(Ionogram ionogram) 
  {
    super(ionogram);
  }

  /**
   * Read binary Digisonde 4D RSF file
   *
   * @param scalings Reference to Scalings whose DataPassport gets the preface
   * @param II reference to Ionogram to store currently read Ionogram
   * @param PZAD reference to PZAD color table
   * @param block 4096 bytes block which contains and preface block of rsf file
   * @param fin input ionogram file
   * @param mode = 1 for reading the amplitudes, otherwise they are skipped
   * @return status: 3 = bad preface, otherwise the last decoding status
   * (0 = end of ionogram, 1 = reading, 2 = end of buffer)
   * @throws BadDigisondeFileException
   * @throws IOException
   */
  public static int read(Scalings scalings, Ionogram II, PZADtoColor PZAD,
                         byte[] block, FileRW fin, int mode)
    throws IOException, BadDigisondeFileException
  {
    try
    {
      RsfFile rsfFile = new RsfFile(II);

      // Offset 2 skips the ident bytes at the start of the block.
      scalings.DP.unpack(block, 2 /*offset to skip ident*/);

      // An iFreq of 999.9 or more is treated as a bad preface, and the method returns before
      // loading a color table.
      if (scalings.DP.dim.iFreq >= 999.9)
        return 3;

      // The table is loaded after the preface is unpacked, because the file choice depends on z,
      // t, DFS and the system.
      PZAD.readTable(scalings.DP);

      // Ionogram memory is allocated only when amplitudes are read.
      if (mode == 1)
      {
        II.allocate_memory(scalings.DP);
        II.setMaxAmpForDisplay(15);
      }

      rsfFile.initDecoder();

      long saved_ptr;
      saved_ptr = -1;
      int retval;

      do
      {
        retval = rsfFile.decodeBlock(block, scalings.DP, PZAD, II, mode);

        if (retval == 1)
        {
          // Position before the next block is read. A later status 2 seeks back here so the
          // buffered block is read again.
          saved_ptr = fin.getFilePointer();
          // read one block
          int bytesRead = fin.read(block, 0, 4096);

          // At end of file the loop stops with status 1.
          if (bytesRead <= 0)
          {
            // end of file
            break;
          }
        }
      }
      while(retval == 1);

      // end of buffer: go back to the start of the last block read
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

  public static int writeFile(Ionogram ionogram, boolean useAmpOptimization, FileRW fout, int firstFreq)
  {
    boolean ok = false;
    int bytesWritten = 0;
    try
    {
    	RsfFile rsfFile = new RsfFile(ionogram);
    	rsfFile.useAmpOptimization = useAmpOptimization;

      if (rsfFile.setupWriter(fout))
      {
        bytesWritten = rsfFile.write(firstFreq);
        ok = true;
      }
      else
        System.err.println("Error exporting RSF ionogram file");
    }
    catch (IOException e)
    {
    	System.err.println("Error exporting RSF ionogram file");
    }
    finally
    {
      // Any failure reports 0 bytes written.
      if (ok == false)
        bytesWritten = 0;
    }

    return bytesWritten;
  }

  /** Private method used by read()
   * Reads one block and fill all ionogram data with appropriate colors.
   * @param block byte[] containing data from one file block
   * @param DP DataPassport with all info about data format
   * @param PZAD PZADtoColor reference to PZAD table
   * @param II reference to Ionogram to store currently read Ionogram
   * @param mode 1 to decode the amplitudes, otherwise they are skipped
   * @return 0 = end of ionogram, 1 = reading, 2 = end of buffer, 3 = bad group format
   */
  private int decodeBlock(byte[] block, DataPassport DP, PZADtoColor PZAD, Ionogram II, int mode)
  {
    int ht;
    int numGates;
    int numFreqGroups;
    int pol = -1;
    int sc_status;
    int lookno;
    int doppler;
    int theOverflow, normAmplitude, tmpAmp_dB, scrColor;

    // block[1] is a signed byte. A value of 0, or a value above 127 read as negative, means end of
    // buffer.
    int pos = block[1];
    int pos0 = pos;
    if (pos <= 0)
      return 2;

    switch (FC.low_nibble(block[pos]))
    {
      // Each group is a 6-byte header plus 2 bytes per gate. For example, 15 x 262 = 3930 bytes,
      // and 8 x 504 = 4032 bytes, and 4 x 1008 = 4032 bytes, all within a 4096-byte block.
      case 2: // 128 range bins
        numGates = 128;
        numFreqGroups = 15;
        break;
      case 3: // 249 range bins
        numGates = 249;
        numFreqGroups = 8;
        break;
      case 4: // 501 range bins
        numGates = 501;
        numFreqGroups = 4;
        break;
      default:
        return 3;
    }

    for (int iFreqgroup = 0; iFreqgroup < numFreqGroups; iFreqgroup++)
    {
      if (endOfBlock(block, pos))
        return 0;

      // High nibble 3 selects polarization 0. Any other value selects 1.
      pol = (FC.high_nibble(block[pos]) == 3) ? 0 : 1;

      // check if frequency index should be accepted
      if (!freq_index_from_prelude(block, pos, pol, DP))
      {
        // A rejected group is skipped as a whole: header plus range bin data.
        pos += 6 + numGates * 2;
        continue;
      }

      if (mode != 1)
      {
        // no amplitudes, skip the group header
        pos += 6;
      }
      else
      {
        // The auto gain uses bits 1..3 of byte 3 of the header.
        II.auto_gain_db[currentFreq] = DP.sp.auto_gain ? DP.getGain_dB(FC.low_nibble(block[pos + 3]) >> 1) : (byte)0;

        byte originalMPA = FC.BCD2toByte(block, pos + 5);
        // The high nibble of header byte 3. Code 15 marks the frequency as restricted.
        byte offsetCode = (byte)((block[pos + 3] & 0xF0) >> 4);

        if (offsetCode == 15)
          II.setRestricted(currentFreq);

        II.setFreqOffsetCode(offsetCode, currentFreq);

        pos += 6;

        int maxraweffmpa = 0;

        // Fill amplitudes
        for (ht = 0; ht < numGates; ht++)
        {
          // First byte of each bin: amplitude in the top 5 bits (0..31), Doppler in the low 3
          // bits.
          amplitudes[pol][ht] = (byte)((block[pos + ht * 2] & 0xF8) >> 3);
          if (amplitudes[pol][ht] > maxraweffmpa)
            maxraweffmpa = amplitudes[pol][ht];
        }

        // Compute MPA
        originalMPA = mostProbableAmplitude(32, amplitudes[pol], numGates);

        II.mpa_dB[pol][currentFreq] = (int)originalMPA * DP.sp.todb
                                 + II.auto_gain_db[currentFreq]
                                 + DP.baseGainContribution()
                                 + DP.sp.const_gain_db;

        // Shifts amplitudes so the group maximum maps to 15. For example, with a maximum of 20, an
        // amplitude of 12 becomes 7 and 3 becomes 0.
        theOverflow = maxraweffmpa - 15;

        // Fill II arrays
        for (ht = 0; ht < numGates; ht++)
        {
          // Amplitude
          II.setBinAmplitude(amplitudes[pol][ht], pol, currentFreq, ht);

          // calculate tmpAmp
          tmpAmp_dB = (int)(amplitudes[pol][ht]) * DP.sp.todb
                      + II.auto_gain_db[currentFreq]
                      + DP.baseGainContribution()
                      + DP.sp.const_gain_db;
          II.setRawAmplitude_dB(tmpAmp_dB, pol, currentFreq, ht);

          doppler = block[pos + ht * 2] & 0x07;
          II.setDoppler(DP.dopplerToIndex(doppler), pol, currentFreq, ht);

          // Second byte of each bin: phase adjustment in the top 5 bits, status in the low 3 bits.
          sc_status = block[pos + ht * 2 + 1] & 0x07; // 3 bits

          // The low nibble of lookno is the beam number. Bit 4 selects the zenith index.
          lookno = DP.sp.zt_to_status[DP.sp.z_prime][DP.sp.t_prime][sc_status];

          byte azimuth = (byte)(lookno & 0x0F);

          if (azimuth > 0)
            II.setAzimuth((azimuth - 1) * 30, pol, currentFreq, ht); // beam # -> azimuth
          else
            II.setAzimuth(0.0, pol, currentFreq, ht); // unknown

          II.pghAdjustment[pol][currentFreq][ht] = (block[pos + ht * 2 + 1] >> 3) & 0x1F;

          // Oblique beams get zenith index 1 when bit 4 is set and 2 otherwise. That gives 15 or
          // 30 degrees.
          byte zenith = (byte)(azimuth > 0 ? 2 - ((lookno & 0x10) >> 4) : 0); // zenith index, 0 == vertical
          II.setZenith((zenith * 15), pol, currentFreq, ht); // index -> degrees

          if (sc_status < 7)
            scrColor = PZAD.color[pol][zenith][azimuth][doppler];
          else
          { // status 7: no direction available
            II.setAzimuth(999.0, pol, currentFreq, ht);
            II.setZenith(999.0, pol, currentFreq, ht);
            scrColor = 0;
          }
          normAmplitude = amplitudes[pol][ht] - theOverflow;

          if (normAmplitude < 0)
            normAmplitude = 0;

          II.setDisplayAmpColor(normAmplitude, scrColor, pol, currentFreq, ht);
        }
      }

      pos += numGates * 2; // skip range bin data of this group
      // Decoding stops after polarization 1 of the last frequency.
      if (currentFreq >= (DP.dim.tFreq - 1) && pol == 1)
        return 0;

      if ((pos - pos0) > 4200)
        return 1;
    } // for freqgroups
    // All groups of this block were consumed, so the next block is needed.
    return 1;
  }

  @Override
  protected boolean setupGroups()
  {

    // Must match the group layouts read in decodeBlock: 256 heights write 249 bins, and 512
    // heights write 501.
    switch (dataPassport.total_heights())
    {
      case 128:
        numGroups = 15;
        numOutputHeights = 128;
        groupSizeEncoded = 2;
        break;
      case 256:
        numGroups = 8;
        numOutputHeights = 249;
        groupSizeEncoded = 3;
        break;
      case 512:
        numGroups = 4;
        numOutputHeights = 501;
        groupSizeEncoded = 4;
        break;
      default:
    	  return false;
    }
    return true;
  }

  @Override
  protected void writeRecordType() throws IOException
  {
    // Record type 7 marks the first block and 6 marks later blocks.
    writeByte(blockCounter == 0 ? 7 : 6);
  }

  @Override
  protected boolean writeOneGroup(int ifreq, int ipol) throws IOException
  {
    int v;
    int iht;
    boolean overflow = false;
    for (iht = 0; iht < numOutputHeights; iht++)
    {
      // A zero raw amplitude is written as two zero bytes.
      if (ionogram.getRawAmplitude_dB(ipol, ifreq, iht) == 0)
      {
        writeByte(0);
        writeByte(0);
        continue;
      }
      // hole is true if we are not including the detail for a point at or below
      // the mpa. otherwise false - full info included.
      boolean hole;
      // Compares in 3 dB steps. A bin at or below the MPA is written as the MPA, with Doppler
      // index 3 as a marker.
      if (useAmpOptimization &&
              Math.round(ionogram.getRawAmplitude_dB(ipol, ifreq, iht) / 3.0) <=
              Math.round(ionogram.mpa_dB[ipol][ifreq] / 3.0))
      {
        // put the mpa instead
        v = ionogram.mpa_dB[ipol][ifreq];
        hole = true;
      }
      else
      {
        v = ionogram.getRawAmplitude_dB(ipol, ifreq, iht);
        hole = false;
      }
      // change to rsf digitization of 3 dB steps
      v = (int)Math.round((v - ionogram.auto_gain_db[ifreq] - dataPassport.baseGainContribution() -
                           dataPassport.sp.const_gain_db) / 3.0);
      if (v > 31)
      {
        v = 31; // clamp to maximum 5bit
        overflow = true;
      }
      if (hole)
      {
        writeByte((v << 3) + 3); // doppler index 3 means mpa.
        writeByte(0); // dummy byte for pgh, beam, no restriction
      }
      else
      {
        writeByte((v << 3) + ionogram.getDoppler(ipol, ifreq, iht));
        int phase5bit = dataPassport.sp.pgh_available ? ionogram.pghAdjustment[ipol][ifreq][iht] : 0;
        // Phase in the top 5 bits and beam number in the low 3. Phase is written only when the
        // preface marks it available.
        writeByte((phase5bit << 3) +
                  BeamDirection_DPS.azimuthDigisondeToBeamNumber(
            ionogram.azimuthDigisonde(ipol, ifreq, iht), ionogram.zenithDigisonde(ipol, ifreq, iht),
            dataPassport.station.getSys()));
      }
    }
    // True when any bin in the group was clamped.
    return overflow;
  }
}
