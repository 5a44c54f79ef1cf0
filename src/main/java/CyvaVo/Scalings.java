package CyvaVo;

/**
 * One scaling (SAO record) of an ionogram: the 49 scaled characteristics in SAO-4 order (see CH)
 * with their status flags and qualifying/descriptive letters, the traces, the true height
 * profile with its uncertainty bounds, the versions of the programs that made it, the scaler,
 * and the confidence and spread F levels.
 * <p>The traces are kept on the frequency pixel grid of the DataPassport (pixel = frequency /
 * frequency step): oH/oA/oD hold the O-trace heights, amplitudes and Doppler numbers of the E,
 * F1 and F2 layers, each layer over its own pixel range [start, end]; esH/esA/esD the Es trace,
 * eaH/eaA the auroral E trace. A pixel without an echo has height 0.
 */
public class Scalings
{
  /**
   * The count of characteristics comes from CH, so every per-characteristic array below has that
   * length.
   */
  public static final int NUMBER_OF_CHARS = CH.NUMBER_OF_CHARS;
  /**
   * Size of every trace array; pixel() clamps into 0..MAX_TRACE_LENGTH-1, and the range loops stop
   * at this length too.
   */
  public static final int MAX_TRACE_LENGTH = 1000;
  /** Confidence level when none is known. */
  public static final int NO_CONFIDENCE_LEVEL = 9999;
  /** Spread F level when none is known. */
  public static final int NO_SPREAD_F_LEVEL = 9;
  /** Form of get(index, form) that gives the value as a height index of the ionogram. */
  public static final int HEIGHT_INDEX = 16;

  /** Ground distances, km, of muf_frequency. */
  public static final double[] muf_distance = {100, 200, 500, 1000, 1500, 2000, 3000, 4000};
  private static final double EARTH_RADIUS_KM = 6371.0;

  /**
   * init() never replaces the DataPassport, so it outlives clearing the scaling.
   */
  public DataPassport DP;
  public TrueHeight th = new TrueHeight();
  /** Profile of the auroral E layer. */
  public TrueHeight aTh = new TrueHeight();
  /** Inner and outer uncertainty bounds of the profile, null when there are none. */
  public TrueHeight thInternalBound;
  public TrueHeight thExternalBound;
  /** Frequency uncertainty of each point of th.fullProfile (in frequency), null when none. */
  public FullProfile fpPerPointUncertainty;

  public double[] oH = new double[MAX_TRACE_LENGTH];
  public double[] oA = new double[MAX_TRACE_LENGTH];
  public int[] oD = new int[MAX_TRACE_LENGTH];
  public double[] esH = new double[MAX_TRACE_LENGTH];
  public double[] esA = new double[MAX_TRACE_LENGTH];
  public int[] esD = new int[MAX_TRACE_LENGTH];
  public double[] eaH = new double[MAX_TRACE_LENGTH];
  public double[] eaA = new double[MAX_TRACE_LENGTH];

  /** Status of each characteristic: bit 0 and bit 2 mark an edited value. */
  public int[] status_flag = new int[NUMBER_OF_CHARS];
  public String qual_letter;
  public String desc_letter;
  /** Analysis flags. */
  public byte[] iquale = new byte[20];
  /** Trace types present: 0 - o, 1 - kb, 2 - ka, 3 - x. */
  public int[] trace_flag = new int[4];
  public double[] muf_frequency = new double[muf_distance.length];

  public String comments = "";
  public Scaler scaler = new Scaler();
  public int version_ARTIST;
  public int build_ARTIST;
  public double version_NH;
  public double version_ADEP;
  public String original_version_VIEWER = "";
  public boolean needCalcProfile;

  private double[] value = new double[NUMBER_OF_CHARS];
  private double[] upperBound = new double[NUMBER_OF_CHARS];
  private double[] lowerBound = new double[NUMBER_OF_CHARS];
  private int[] boundType = new int[NUMBER_OF_CHARS];
  private int confidenceLevel;
  private int spreadFlevel;

  // trace extents: E, F1, F2, Es, Ea
  private static final int L_E = 0, L_F1 = 1, L_F2 = 2, L_ES = 3, L_EA = 4;
  /**
   * Pixel extents per layer, -1 when the layer is absent. The presence tests look at end only.
   */
  private int[] start = new int[5];
  private int[] end = new int[5];

  public Scalings(SourcesList sl)
  {
    DP = new DataPassport(sl);
    init();
  }

  /** Empties the scaling; the DataPassport stays. */
  public void init()
  {
    for (int i = 0; i < NUMBER_OF_CHARS; i++)
    {
      // The status flag is reset along with the value; the bounds are reset further down by
      // clearProfile.
      value[i] = no_value(i);
      status_flag[i] = 0;
    }
    // One blank per characteristic, so both letter strings stay index-aligned with value.
    StringBuilder blank = new StringBuilder();
    for (int i = 0; i < NUMBER_OF_CHARS; i++) blank.append(' ');
    qual_letter = blank.toString();
    desc_letter = blank.toString();
    java.util.Arrays.fill(iquale, (byte)0);
    java.util.Arrays.fill(trace_flag, 0);
    // 999.9 marks a MUF as not computed, as MUFD also writes.
    java.util.Arrays.fill(muf_frequency, 999.9);
    clearTrace(oH, oA, oD);
    clearTrace(esH, esA, esD);
    clearTrace(eaH, eaA, null);
    java.util.Arrays.fill(start, -1);
    java.util.Arrays.fill(end, -1);
    // clearProfile also resets every bound and bound type, which the loop above leaves alone.
    clearProfile();
    comments = "";
    scaler.init();
    version_ARTIST = 0;
    build_ARTIST = 0;
    version_NH = 0;
    version_ADEP = 0;
    original_version_VIEWER = "";
    needCalcProfile = false;
    confidenceLevel = NO_CONFIDENCE_LEVEL;
    spreadFlevel = NO_SPREAD_F_LEVEL;
  }

  public void clearScaling()
  {
    init();
  }

  private static void clearTrace(double[] h, double[] a, int[] d)
  {
    java.util.Arrays.fill(h, 0.0);
    java.util.Arrays.fill(a, 0.0);
    if (d != null) java.util.Arrays.fill(d, 0);
  }

  private void clearRange(int layer, double[] h, double[] a, int[] d)
  {
    // E, F1 and F2 share oH/oA/oD, so only this layer's own pixels are zeroed. The other layers'
    // echoes stay.
    if (start[layer] >= 0)
      for (int p = start[layer]; p <= end[layer] && p < MAX_TRACE_LENGTH; p++)
      {
        h[p] = 0.0;
        a[p] = 0.0;
        if (d != null) d[p] = 0;
      }
    start[layer] = -1;
    end[layer] = -1;
  }

  private void clearChars(int[] indices)
  {
    for (int i : indices)
    {
      value[i] = no_value(i);
      // status_flag and boundType are not touched here, only the values and bounds.
      upperBound[i] = no_value(i);
      lowerBound[i] = no_value(i);
    }
  }

  /** Removes the Es trace and the Es characteristics. */
  public void clearEsData()
  {
    clearTrace(esH, esA, esD);
    // The whole Es arrays are cleared above, so only the extent needs resetting, not a pixel
    // range.
    start[L_ES] = end[L_ES] = -1;
    clearChars(new int[] {5, 13, 20, 35, 47, 48});
  }

  /** Removes the E and auroral E traces and their characteristics. */
  public void clearEtraces()
  {
    clearRange(L_E, oH, oA, oD);
    // The auroral E arrays belong to that trace alone and are cleared in full.
    clearTrace(eaH, eaA, null);
    start[L_EA] = end[L_EA] = -1;
    clearChars(new int[] {7, 8, 12, 14, 15, 17, 19, 22, 43, 44});
  }

  /** Removes the F traces and the F characteristics. */
  public void clearFtraces()
  {
    clearRange(L_F1, oH, oA, oD);
    clearRange(L_F2, oH, oA, oD);
    clearChars(new int[] {0, 1, 2, 3, 6, 9, 10, 11, 16, 18, 21, 24, 25, 26, 28, 29, 31, 32, 33,
                          36, 37, 38, 39, 40, 41, 42, 45, 46});
  }

  /** Removes the true height profile and its bounds. */
  public void clearProfile()
  {
    th.init();
    aTh.init();
    thInternalBound = null;
    thExternalBound = null;
    fpPerPointUncertainty = null;
    for (int i = 0; i < NUMBER_OF_CHARS; i++)
    {
      upperBound[i] = no_value(i);
      lowerBound[i] = no_value(i);
      boundType[i] = 0;
    }
  }

  // characteristics ==============================================================================
  /** The value that marks characteristic i as not scaled: 999.9 for frequencies, else 9999. */
  public static double no_value(int i)
  {
    // Index 26 takes the frequency marker too, whatever its unit in CH.UNITS.
    if (CH.UNITS[i] == 1 || i == 26) return 999.9;
    return 9999.0;
  }

  public double get(int i)
  {
    return value[i];
  }

  /**
   * Characteristic i as an index of the ionogram: of heights for form HEIGHT_INDEX, else of
   * frequencies; -1 when it is not scaled or outside the ionogram.
   */
  public int get(int i, int form)
  {
    if (!isAvailable(i)) return -1;
    // freq_to_index and height_to_index give the ionogram grid index. -1 is already returned above
    // for unscaled values.
    return form == HEIGHT_INDEX ? DP.height_to_index(value[i]) : DP.freq_to_index(value[i]);
  }

  /** Sets characteristic i with its status flag. */
  public void set(int i, double v, int status)
  {
    // An out-of-range index is ignored silently. get and isAvailable have no such check.
    if (i < 0 || i >= NUMBER_OF_CHARS) return;
    value[i] = v;
    status_flag[i] = status;
  }

  public boolean isAvailable(int i)
  {
    // Scaled means strictly inside (-marker, marker), so the marker and its negative both count as
    // missing. For a frequency, 999.9 and -999.9 both count as missing.
    return value[i] < no_value(i) && value[i] > -no_value(i);
  }

  public boolean valueExist(int i)
  {
    return isAvailable(i);
  }

  /** Sets the predicted foEp, foF1p and foF2p of the IRI model of the DataPassport. */
  public void setPredictedValues()
  {
    set(27, DP.iriModel.getFoEP(), 0);
    set(30, DP.iriModel.getFoF1P(), 0);
    set(34, DP.iriModel.getFoF2P(), 0);
  }

  /**
   * Fills muf_frequency: for each distance of muf_distance the MUF of a one-hop path reflected
   * at the F2 peak height (zmF2, else h'F) over the spherical earth, foF2 / cos(incidence).
   */
  public void MUFD()
  {
    // Falls back to h'F when zmF2 is missing. If both are missing, height is 9999 and every MUF is
    // set to 999.9.
    double height = isAvailable(31) ? get(31) : get(10);
    for (int i = 0; i < muf_distance.length; i++)
    {
      if (!isAvailable(0) || height >= 9999.0 || height <= 0)
      {
        muf_frequency[i] = 999.9;
        continue;
      }
      // Half the central angle of the hop. For 1000 km, theta = 1000 / 12742 ≈ 0.0785 rad.
      double theta = muf_distance[i] / (2.0 * EARTH_RADIUS_KM);
      // Incidence angle at the reflection point. From that point, the ground end lies R·sinθ
      // across and R + h - R·cosθ down, both scaled by R.
      double phi = Math.atan2(Math.sin(theta), 1.0 + height / EARTH_RADIUS_KM - Math.cos(theta));
      // With h = 300 km and 1000 km, tan(phi) ≈ 1.56, phi ≈ 57.4°, and 1/cos(phi) ≈ 1.86. foF2 = 5
      // MHz gives about 9.3 MHz.
      muf_frequency[i] = get(0) / Math.cos(phi);
    }
  }

  // bounds =======================================================================================
  public void setUpperBound(int i, double v, int type)
  {
    // Upper and lower bound share one bound type per characteristic; the last setter called
    // decides it.
    upperBound[i] = v;
    boundType[i] = type;
  }

  public void setLowerBound(int i, double v, int type)
  {
    lowerBound[i] = v;
    boundType[i] = type;
  }

  public double getUpperBound(int i) { return upperBound[i]; }
  public double getLowerBound(int i) { return lowerBound[i]; }
  public int getBoundType(int i) { return boundType[i]; }

  public boolean upperBoundExists(int i)
  {
    // Only values below the marker count as present here; unlike isAvailable, a negative marker is
    // not excluded.
    return upperBound[i] < no_value(i);
  }

  public boolean lowerBoundExists(int i)
  {
    return lowerBound[i] < no_value(i);
  }

  public boolean profileBoundsExist()
  {
    // Both profiles must be present and non-empty. One bound alone does not count.
    return thInternalBound != null && thExternalBound != null
        && thInternalBound.fullProfile != null && thExternalBound.fullProfile != null
        && !thInternalBound.fullProfile.isEmpty() && !thExternalBound.fullProfile.isEmpty();
  }

  // levels =======================================================================================
  /** ARTIST confidence level (11 best .. 55 worst), NO_CONFIDENCE_LEVEL when none. */
  public int getConfidenceLevel() { return confidenceLevel; }
  public void setConfidenceLevel(int level) { confidenceLevel = level; }

  /** Confidence score in percent of the confidence level, -1 when none. */
  public int getConfidenceScore()
  {
    return AutoScaler.getConfidenceScoreFromLevel(confidenceLevel);
  }

  /** Spread F level: 0 quiescent, 1 moderate, 2 high, 3 severe, NO_SPREAD_F_LEVEL unknown. */
  public int getSpreadFlevel() { return spreadFlevel; }
  public void setSpreadFlevel(int level) { spreadFlevel = level; }

  /**
   * The ARTIST version as year and month, yyyymm (a version coded MMYY as in ARTIST files), or
   * the version times 100 plus the build for ARTIST 5 and later (coded 5000 and above).
   */
  public int getUniformedArtistVersion()
  {
    // ARTIST 5 and later keep their build. Version 5003 with build 7 gives 500307.
    if (version_ARTIST >= 5000) return version_ARTIST * 100 + build_ARTIST;
    int month = version_ARTIST / 100;
    int yy = version_ARTIST % 100;
    // A YY above 50 is read as 19YY, and 50 or below as 20YY. The month comes from the leading
    // digits, so an unset version 0 gives 200000, not 0.
    int year = yy > 50 ? 1900 + yy : 2000 + yy;
    return year * 100 + month;
  }

  // traces =======================================================================================
  /**
   * Sets the pixel extents of the layers from the characteristics: E from fminE to foE, F1 from
   * fminF to foF1, F2 from above F1 (or from fminF) to foF2, Es from fminEs to foEs, Ea from
   * fminE to foEa. A layer whose critical frequency is not scaled is absent.
   */
  public void snapLayers()
  {
    snap(L_E, 7, 8);
    snap(L_F1, 6, 1);
    snap(L_F2, 6, 0);
    // Overlapping F1 and F2 are split: F2 then starts right after F1. F1 10..40 and F2 10..60 make
    // F2 start at 41. The min keeps start <= end, so F2 ending at 35 becomes 35..35.
    if (F1() && F2() && start[L_F2] <= end[L_F1]) start[L_F2] = Math.min(end[L_F1] + 1, end[L_F2]);
    snap(L_ES, 35, 5);
    snap(L_EA, 7, 43);
  }

  private void snap(int layer, int minIndex, int criticalIndex)
  {
    if (!isAvailable(criticalIndex))
    {
      start[layer] = end[layer] = -1;
      return;
    }
    end[layer] = pixel(get(criticalIndex));
    // Without a minimum frequency the layer is the single pixel of its critical frequency. The min
    // keeps start <= end when the minimum lies above the critical frequency.
    start[layer] = isAvailable(minIndex) ? Math.min(pixel(get(minIndex)), end[layer]) : end[layer];
  }

  private int pixel(double freq)
  {
    int p = DP.freq_to_pixels(freq);
    // Frequencies off the grid land on its first or last pixel rather than outside the arrays.
    return Math.max(0, Math.min(MAX_TRACE_LENGTH - 1, p));
  }

  /**
   * Presence checks end only, so a setter that leaves start at -1 still reports the layer as
   * present.
   */
  public boolean E() { return end[L_E] >= 0; }
  public boolean F1() { return end[L_F1] >= 0; }
  public boolean F2() { return end[L_F2] >= 0; }
  public boolean F() { return F1() || F2(); }
  public boolean Es() { return end[L_ES] >= 0; }
  public boolean Ea() { return end[L_EA] >= 0; }

  public int start_E() { return start[L_E]; }
  public int end_E() { return end[L_E]; }
  public int start_F1() { return start[L_F1]; }
  public int end_F1() { return end[L_F1]; }
  public int start_F2() { return start[L_F2]; }
  public int end_F2() { return end[L_F2]; }
  public int start_Es() { return start[L_ES]; }
  public int end_Es() { return end[L_ES]; }
  public int start_Ea() { return start[L_EA]; }
  public int end_Ea() { return end[L_EA]; }
  /** First pixel of the F trace: of F1 when there is one, else of F2. */
  public int start_F() { return F1() ? start[L_F1] : start[L_F2]; }

  /**
   * The setters take any value. The range loops only guard against pixels at or beyond
   * MAX_TRACE_LENGTH.
   */
  public void start_E(int p) { start[L_E] = p; }
  public void end_E(int p) { end[L_E] = p; }
  public void start_F1(int p) { start[L_F1] = p; }
  public void end_F1(int p) { end[L_F1] = p; }
  public void start_F2(int p) { start[L_F2] = p; }
  public void end_F2(int p) { end[L_F2] = p; }
  public void start_Es(int p) { start[L_ES] = p; }
  public void end_Es(int p) { end[L_ES] = p; }
  public void start_Ea(int p) { start[L_EA] = p; }
  public void end_Ea(int p) { end[L_EA] = p; }

  /**
   * Number of values of SAO-4 data group n: 49 for the characteristics (4), the echoes of the
   * O-traces of F2 (7, 9, 10, 11), F1 (12, 14, 15, 16), E (17, 19, 20, 21), Es (43..46) and
   * auroral E (47, 48, 50); 0 for the others.
   */
  public int how_many(int group)
  {
    switch (group)
    {
      case 4: return NUMBER_OF_CHARS;
      // Every group of one layer gives the same count, taken from the height trace only.
      case 7: case 9: case 10: case 11: return countEchoes(oH, L_F2);
      case 12: case 14: case 15: case 16: return countEchoes(oH, L_F1);
      case 17: case 19: case 20: case 21: return countEchoes(oH, L_E);
      case 43: case 44: case 45: case 46: return countEchoes(esH, L_ES);
      case 47: case 48: case 50: return countEchoes(eaH, L_EA);
      default: return 0;
    }
  }

  private int countEchoes(double[] h, int layer)
  {
    // An absent layer has no echoes, whatever its arrays hold.
    if (start[layer] < 0) return 0;
    int n = 0;
    for (int p = start[layer]; p <= end[layer] && p < MAX_TRACE_LENGTH; p++)
      if (isEcho(h[p])) n++;
    return n;
  }

  /** True for a trace height that is an echo. */
  public static boolean isEcho(double height)
  {
    // Both 0 (no echo) and 9999 and above are excluded.
    return height > 0 && height < 9999.0;
  }
}
