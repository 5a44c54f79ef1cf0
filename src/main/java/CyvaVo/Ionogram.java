package CyvaVo;

import General.R2;

import IxreDor.Data.ScData.IonogramFreqData;

/**
 * One ionogram in memory: for each polarization (0 - O, 1 - X), frequency and height the raw
 * amplitude, the amplitude left after cleaning, Doppler, direction, precise group height and the
 * colour to display, with the most probable amplitude and gain of each frequency.
 * <p>getAmplitude_dB and getAmplitudes give the cleaned amplitudes: the raw ones that stand above
 * the most probable amplitude of their frequency by more than the noise threshold, less what the
 * remove* methods take away.
 */
public class Ionogram
{
  public static final int MAX_POLARIZATIONS = 2;
  /** Zenith or azimuth of an echo whose direction is unknown. */
  public static final double NO_DIRECTION = 999.0;
  /** An echo weaker than the other polarization's echo in the same cell by this much is leakage. */
  public static final int POLARIZATION_LEAKAGE_dB = 10;

  public boolean good = false;
  /** Automatic gain of each frequency, dB. */
  public byte[] auto_gain_db = new byte[0];
  /** Most probable amplitude [polarization][frequency], dB. */
  public int[][] mpa_dB = new int[MAX_POLARIZATIONS][0];
  /** Precise group height adjustment [polarization][frequency][height], 0..31 of one height step. */
  public int[][][] pghAdjustment = new int[MAX_POLARIZATIONS][0][0];

  private DataPassport DP;
  private int nFreqs;
  private int nHeights;
  private int[][][] rawAmp_dB;
  private int[][][] amplitude;
  private byte[][][] binAmp;
  private byte[][][] doppler;
  private float[][][] azimuth;
  private float[][][] zenith;
  private byte[][][] displayAmp;
  private byte[][][] color;
  private boolean[] restricted;
  private byte[] freqOffsetCode;

  private int maxAmpForDisplay = 15;
  private int noiseThreshold_dB = 6;
  private double zenithThreshold_deg = 0.0;
  private int codeLeakageThresholdLevel_dB = 17;
  private boolean simpleAntennaAverageAmplitudeEnabled = false;

  /** Sizes all arrays to the frequencies and heights of the passport and empties them. */
  public void allocate_memory(DataPassport DP)
  {
    this.DP = DP;
    // Negative totals from the passport give empty arrays rather than an exception.
    nFreqs = Math.max(DP.total_freqs(), 0);
    nHeights = Math.max(DP.total_heights(), 0);
    // New arrays are made every time, so arrays taken earlier from getAmplitudes or the public
    // fields no longer belong to this ionogram. Settings such as thresholds are kept.
    rawAmp_dB = new int[MAX_POLARIZATIONS][nFreqs][nHeights];
    amplitude = new int[MAX_POLARIZATIONS][nFreqs][nHeights];
    binAmp = new byte[MAX_POLARIZATIONS][nFreqs][nHeights];
    doppler = new byte[MAX_POLARIZATIONS][nFreqs][nHeights];
    azimuth = new float[MAX_POLARIZATIONS][nFreqs][nHeights];
    zenith = new float[MAX_POLARIZATIONS][nFreqs][nHeights];
    displayAmp = new byte[MAX_POLARIZATIONS][nFreqs][nHeights];
    color = new byte[MAX_POLARIZATIONS][nFreqs][nHeights];
    pghAdjustment = new int[MAX_POLARIZATIONS][nFreqs][nHeights];
    mpa_dB = new int[MAX_POLARIZATIONS][nFreqs];
    auto_gain_db = new byte[nFreqs];
    restricted = new boolean[nFreqs];
    freqOffsetCode = new byte[nFreqs];
  }

  /** Empties the ionogram, keeping its sizes. */
  public void clear()
  {
    good = false;
    // Before the first allocate_memory, only good is reset.
    if (DP != null) allocate_memory(DP);
  }

  public DataPassport getDataPassport() { return DP; }

  // settings =====================================================================================
  public void setMaxAmpForDisplay(int maxAmp) { maxAmpForDisplay = maxAmp; }
  public int getMaxAmpForDisplay() { return maxAmpForDisplay; }
  public void setNoiseThreshold_dB(int threshold) { noiseThreshold_dB = threshold; }
  public int getNoiseThreshold_dB() { return noiseThreshold_dB; }
  /** Echoes whose zenith is at most this angle count as vertical. */
  public void setZenithThreshold_deg(double threshold) { zenithThreshold_deg = threshold; }
  public void setCodeLeakageThresholdLevel_dB(int level) { codeLeakageThresholdLevel_dB = level; }
  /** With true, live data give the antennas' average power instead of the best beam's amplitude. */
  public void setSimpleAntennaAverageAmplitudeEnabled(boolean enabled) { simpleAntennaAverageAmplitudeEnabled = enabled; }

  // cells ========================================================================================
  public void setRestricted(int freq) { restricted[freq] = true; }
  public boolean isRestricted(int freq) { return freq >= 0 && freq < nFreqs && restricted[freq]; }
  public void setFreqOffsetCode(byte code, int freq) { freqOffsetCode[freq] = code; }

  public void setBinAmplitude(int amp, int pol, int freq, int ht) { binAmp[pol][freq][ht] = (byte)amp; }
  public int getBinAmplitude(int pol, int freq, int ht) { return binAmp[pol][freq][ht]; }
  public void setRawAmplitude_dB(int amp, int pol, int freq, int ht) { rawAmp_dB[pol][freq][ht] = amp; }
  public int getRawAmplitude_dB(int pol, int freq, int ht) { return rawAmp_dB[pol][freq][ht]; }
  public void setDoppler(int dopplerIndex, int pol, int freq, int ht) { doppler[pol][freq][ht] = (byte)dopplerIndex; }
  public int getDoppler(int pol, int freq, int ht) { return doppler[pol][freq][ht]; }
  public void setAzimuth(double az, int pol, int freq, int ht) { azimuth[pol][freq][ht] = (float)az; }
  public double getAzimuth(int pol, int freq, int ht) { return azimuth[pol][freq][ht]; }
  public void setZenith(double zen, int pol, int freq, int ht) { zenith[pol][freq][ht] = (float)zen; }
  public double getZenith(int pol, int freq, int ht) { return zenith[pol][freq][ht]; }

  public void setDisplayAmpColor(int amp, int scrColor, int pol, int freq, int ht)
  {
    // The cap applies when the value is stored, so lowering maxAmpForDisplay later leaves cells
    // already set unchanged.
    displayAmp[pol][freq][ht] = (byte)Math.min(amp, maxAmpForDisplay);
    color[pol][freq][ht] = (byte)scrColor;
  }
  public int getDisplayAmp(int pol, int freq, int ht) { return displayAmp[pol][freq][ht]; }
  public int getColor(int pol, int freq, int ht) { return color[pol][freq][ht]; }

  /** Cleaned amplitude in dB, 0 where nothing is left. */
  public int getAmplitude_dB(int pol, int freq, int ht) { return amplitude[pol][freq][ht]; }

  /** Cleaned amplitudes of one polarization, [frequency][height]. */
  public int[][] getAmplitudes(int pol) { return amplitude[pol]; }

  /** Cleaned amplitude at the cell nearest to point (x - frequency index, y - height index). */
  public double getAmplitudeValue(R2 p, int pol)
  {
    // Rounds to the nearest cell; outside the grid the value is 0.
    int freq = (int)Math.round(p.getX());
    int ht = (int)Math.round(p.getY());
    if (freq < 0 || freq >= nFreqs || ht < 0 || ht >= nHeights) return 0.0;
    return amplitude[pol][freq][ht];
  }

  /** Precise group height in km: the height of the cell moved by its adjustment. */
  public int pgh_km(int pol, int freq, int ht)
  {
    double step = DP.dim.iHeight;
    // An adjustment of 0..31 moves the height by -0.5 to +0.47 of a step. With a 5 km step at 300
    // km, 16 keeps 300 and 0 gives 297.5, which rounds to 298.
    return (int)Math.round(DP.index_to_height(ht) + (pghAdjustment[pol][freq][ht] / 32.0 - 0.5) * step);
  }

  /** Azimuth code: 0 vertical, 1..12 the 30 degree sectors from north, 999 unknown. */
  public int azimuthDigisonde(int pol, int freq, int ht)
  {
    if (azimuth[pol][freq][ht] >= NO_DIRECTION || zenith[pol][freq][ht] >= NO_DIRECTION) return (int)NO_DIRECTION;
    if (zenith[pol][freq][ht] <= zenithThreshold_deg) return 0;
    // For azimuths 0..360, 350 gives (365 % 360) / 30 + 1 = 1 and 20 gives 35 / 30 + 1 = 2, so
    // sector 1 is centred on north.
    return (int)((azimuth[pol][freq][ht] + 15.0) % 360.0) / 30 + 1;
  }

  /** Zenith code: 0 vertical, else the zenith in 15 degree steps (at least 1), 999 unknown. */
  public int zenithDigisonde(int pol, int freq, int ht)
  {
    double zen = zenith[pol][freq][ht];
    if (zen >= NO_DIRECTION) return (int)NO_DIRECTION;
    if (zen <= zenithThreshold_deg) return 0;
    // A non-vertical echo below 7.5 degrees would round to 0, the vertical code, so it is raised
    // to 1. For example, 40 degrees gives 3.
    return Math.max(1, (int)Math.round(zen / 15.0));
  }

  // filling ======================================================================================
  /** Puts the data of one frequency, as measured, into the ionogram and keeps its echoes above MPA plus threshold. */
  public void fillFreqData(IonogramFreqData data, PZADtoColor PZAD)
  {
    int freq = (int)data.getGroupHeader().getGroupNumber();
    // The group number is the frequency index, and groups outside the grid are dropped.
    if (freq < 0 || freq >= nFreqs) return;
    if (data.getRestrictedFreqFlag()) setRestricted(freq);
    int nPol = Math.min(data.getNumberOfPolarizations(), MAX_POLARIZATIONS);
    int nRanges = Math.min(data.getNumberOfRanges(), nHeights);
    for (int pol = 0; pol < nPol; pol++) {
      for (int ht = 0; ht < nRanges; ht++) {
        // The coherent beam amplitude is used only when directions exist and the simple antenna
        // average is off.
        double amp = (simpleAntennaAverageAmplitudeEnabled || !data.isDirectionsAvailable())
            ? data.getAmplitude_dB(pol, ht) : data.getCoherentIntegrationAmp_dB(pol, ht);
        // A non-positive amplitude counts as an empty cell, 0.
        rawAmp_dB[pol][freq][ht] = amp > 0 ? (int)Math.round(amp) : 0;
        // Uses 3 dB per step, capped at 31: 100 dB gives 33, which is stored as 31.
        binAmp[pol][freq][ht] = (byte)Math.min(31, rawAmp_dB[pol][freq][ht] / 3);
        doppler[pol][freq][ht] = (byte)data.getDoppler(pol, ht);
        if (data.isDirectionsAvailable() && data.isZenAzCalculable(pol, ht)) {
          zenith[pol][freq][ht] = (float)data.getZenith(pol, ht);
          azimuth[pol][freq][ht] = (float)data.getAzimuth(pol, ht);
        } else {
          zenith[pol][freq][ht] = (float)NO_DIRECTION;
          azimuth[pol][freq][ht] = (float)NO_DIRECTION;
        }
        if (DP.sp.pgh_available) {
          // A phase difference of -180..180 degrees maps to 0..31. A difference of 0 gives 15.5,
          // which rounds to 16, the unmoved height.
          int adj = (int)Math.round((data.getPhaseDiff(pol, ht) / 360.0 + 0.5) * 31);
          pghAdjustment[pol][freq][ht] = Math.max(0, Math.min(31, adj));
        }
      }
      // MPA is taken after every height of this polarization is in and over the whole row, so
      // heights beyond nRanges count as empty.
      mpa_dB[pol][freq] = mostProbableAmplitude(rawAmp_dB[pol][freq]);
      for (int ht = 0; ht < nRanges; ht++) {
        int az = azimuthDigisonde(pol, freq, ht);
        int scrColor = 0;
        if (az != (int)NO_DIRECTION) {
          // Zenith and Doppler are clamped into the colour table, and the azimuth code wraps by
          // the table's direction count.
          int zen = Math.min(zenithDigisonde(pol, freq, ht), PZADtoColor.MAX_ZENITHS - 1);
          int dop = Math.min(Math.max(doppler[pol][freq][ht], 0), PZADtoColor.MAX_DOPPLERS - 1);
          scrColor = PZAD.color[pol][zen][az % PZADtoColor.MAX_DIRECTIONS][dop];
        }
        // Display amplitude is counted in 3 dB steps above MPA, with none below. Raw 45 and MPA 30
        // give 5.
        int norm = (int)Math.round((rawAmp_dB[pol][freq][ht] - mpa_dB[pol][freq]) / 3.0);
        setDisplayAmpColor(Math.max(norm, 0), scrColor, pol, freq, ht);
      }
    }
    // Runs for both polarizations, including one this frequency had no data for.
    fillOneFrequencyUsingMPA(freq);
  }

  /** Most probable of the amplitudes (empty cells count as 0), on a grid of 3 dB. */
  private static int mostProbableAmplitude(int[] amps)
  {
    // Uses 64 bins of 3 dB, and amplitudes from 189 dB on fall into the last bin.
    int[] counts = new int[64];
    for (int a : amps)
      counts[Math.max(0, Math.min(a / 3, counts.length - 1))]++;
    int best = 0;
    // The comparison is strict, so on a tie the lower bin wins. For example, 31, 32 and 50 put two
    // in bin 10, so MPA is 30.
    for (int i = 1; i < counts.length; i++)
      if (counts[i] > counts[best]) best = i;
    return best * 3;
  }

  /** Keeps, in every frequency, the raw amplitudes above its MPA plus the noise threshold. */
  public void fillUsingMPA()
  {
    for (int freq = 0; freq < nFreqs; freq++) fillOneFrequencyUsingMPA(freq);
  }

  /**
   * Rebuilds the cleaned amplitudes from the raw ones, so anything the remove* methods took from
   * this frequency comes back. Clean after filling.
   */
  public void fillOneFrequencyUsingMPA(int freq)
  {
    for (int pol = 0; pol < MAX_POLARIZATIONS; pol++) {
      int level = mpa_dB[pol][freq] + noiseThreshold_dB;
      for (int ht = 0; ht < nHeights; ht++) {
        int raw = rawAmp_dB[pol][freq][ht];
        // Keeps only values strictly above MPA plus the threshold: with MPA 30 and threshold 6, 37
        // is kept and 36 is dropped.
        amplitude[pol][freq][ht] = (raw > level && raw > 0) ? raw : 0;
      }
    }
  }

  // cleaning =====================================================================================
  /** Removes the echoes of the second and third hop where the first hop shows at 1/2 or 1/3 height. */
  public void removeMultiples()
  {
    for (int pol = 0; pol < MAX_POLARIZATIONS; pol++)
      for (int freq = 0; freq < nFreqs; freq++)
        for (int ht = nHeights - 1; ht >= 0; ht--) {
          int amp = amplitude[pol][freq][ht];
          if (amp <= 0) continue;
          double height = DP.index_to_height(ht);
          for (int hop = 2; hop <= 3; hop++) {
            // A negative index means no such height and is skipped. One lower echo that is
            // stronger or equal is enough.
            int first = DP.height_to_index(height / hop);
            if (first >= 0 && first != ht && amplitude[pol][freq][first] >= amp) {
              amplitude[pol][freq][ht] = 0;
              break;
            }
          }
        }
  }

  /** Removes the echoes that come from farther off the vertical than the zenith threshold. */
  public void removeNotVertical()
  {
    for (int pol = 0; pol < MAX_POLARIZATIONS; pol++)
      for (int freq = 0; freq < nFreqs; freq++)
        for (int ht = 0; ht < nHeights; ht++) {
          double zen = zenith[pol][freq][ht];
          // Echoes of unknown direction (999) stay.
          if (zen < NO_DIRECTION && zen > zenithThreshold_deg) amplitude[pol][freq][ht] = 0;
        }
  }

  /** Where both polarizations echo in one cell and one is much weaker, the weaker is leakage. */
  public void removePolarizationLeakage()
  {
    for (int freq = 0; freq < nFreqs; freq++)
      for (int ht = 0; ht < nHeights; ht++) {
        int o = amplitude[0][freq][ht];
        int x = amplitude[1][freq][ht];
        if (o <= 0 || x <= 0) continue;
        // For example, O 40 and X 28 drop X, while O 40 and X 32 keep both.
        if (o - x >= POLARIZATION_LEAKAGE_dB) amplitude[1][freq][ht] = 0;
        else if (x - o >= POLARIZATION_LEAKAGE_dB) amplitude[0][freq][ht] = 0;
      }
  }

  /** Removes, in every frequency, what is weaker than its strongest echo by the leakage level. */
  public void removeCodeLeakage()
  {
    for (int pol = 0; pol < MAX_POLARIZATIONS; pol++)
      for (int freq = 0; freq < nFreqs; freq++) {
        int max = 0;
        for (int ht = 0; ht < nHeights; ht++) max = Math.max(max, amplitude[pol][freq][ht]);
        for (int ht = 0; ht < nHeights; ht++)
          if (amplitude[pol][freq][ht] < max - codeLeakageThresholdLevel_dB) amplitude[pol][freq][ht] = 0;
      }
  }

  /**
   * Fills each run of empty frequencies no wider than maxHole_kHz, between two frequencies with
   * data, with the weaker of the two neighbours' amplitudes at each height.
   */
  public void fillSmallHoles(double maxHole_kHz)
  {
    for (int pol = 0; pol < MAX_POLARIZATIONS; pol++) {
      // Frequency 0 and the last frequency can never be in a hole, which needs a neighbour with
      // data on both sides.
      int freq = 1;
      while (freq < nFreqs - 1) {
        if (!isEmptyFrequency(pol, freq) || isEmptyFrequency(pol, freq - 1)) { freq++; continue; }
        int end = freq;
        while (end < nFreqs && isEmptyFrequency(pol, end)) end++;
        // The run must end before the last index. Its width is the count of frequencies times
        // iFreq times 1000, and 1e-9 lets an exact match through despite rounding. With iFreq
        // 0.05, two empty frequencies are 100.
        if (end < nFreqs && (end - freq) * DP.dim.iFreq * 1000.0 <= maxHole_kHz + 1e-9) {
          for (int f = freq; f < end; f++)
            for (int ht = 0; ht < nHeights; ht++)
              amplitude[pol][f][ht] = Math.min(amplitude[pol][freq - 1][ht], amplitude[pol][end][ht]);
        }
        // end has data or is past the grid, so the scan goes on after it.
        freq = end + 1;
      }
    }
  }

  private boolean isEmptyFrequency(int pol, int freq)
  {
    for (int ht = 0; ht < nHeights; ht++)
      if (amplitude[pol][freq][ht] > 0) return false;
    return true;
  }
}
