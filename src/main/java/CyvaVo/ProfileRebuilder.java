package CyvaVo;

/**
 * Builds the uncertainty bounds of a true height profile and refits its layers.
 * <p>The inner bound (thInternalBound) has the lower plasma frequencies, the outer bound
 * (thExternalBound) the higher ones. calculateProfileUncertainties carries the bounds of foE and
 * foF2 (relative to their values) to the whole profile, interpolated in height between the E
 * and the F2 peak; the other methods widen the bounds by the uncertainty of the inversion.
 */
public class ProfileRebuilder
{
  /** Height uncertainty of the inversion at the F2 peak, km, when no other is known. */
  public static final double DEFAULT_PEAK_HEIGHT_UNCERTAINTY_KM = 10.0;
  private static final double BOTTOM_HEIGHT_KM = 90.0;

  private final DataPassport DP;

  public ProfileRebuilder(DataPassport DP)
  {
    this.DP = DP;
  }

  /**
   * Sets the profile bounds of SC from the bounds of foF2 (index 0) and foE (index 8) and the
   * per-point uncertainty; nothing without a profile.
   */
  public void calculateProfileUncertainties(Scalings SC)
  {
    FullProfile fp = SC.th.fullProfile;
    if (fp == null || fp.isEmpty()) return;
    double[] lowF2 = relativeBounds(SC, 0);
    double[] lowE = relativeBounds(SC, 8);
    // When only one of foF2 and foE has bounds, that one is used for both. With neither, the
    // bounds are left unchanged.
    if (lowF2 == null) lowF2 = lowE;
    if (lowE == null) lowE = lowF2;
    if (lowF2 == null) return;
    // Without height 14, the E height defaults to 90 + 20 = 110 km.
    double hE = SC.isAvailable(14) ? SC.get(14) : BOTTOM_HEIGHT_KM + 20.0;
    double hF2 = SC.isAvailable(31) ? SC.get(31) : fp.getPeakHeight();
    int n = fp.height.length;
    double[] inner = new double[n], outer = new double[n];
    for (int i = 0; i < n; i++)
    {
      // w is 0 at or below hE and 1 at or above hF2, and linear between. For example hE 110 and
      // hF2 250 at 180 km give w = 0.5. When hF2 is not above hE, every point takes the F2 bounds.
      double w = hF2 > hE ? Math.max(0.0, Math.min(1.0, (fp.height[i] - hE) / (hF2 - hE))) : 1.0;
      // Example: E bounds {0.05, 0.05}, F2 bounds {0.1, 0.2} and w = 0.5 give down 0.075 and up
      // 0.125. A point at 5 MHz then gets an inner bound of 4.625 and an outer bound of 5.625.
      double down = lowE[0] + w * (lowF2[0] - lowE[0]);
      double up = lowE[1] + w * (lowF2[1] - lowE[1]);
      inner[i] = fp.frequency[i] * (1.0 - down);
      outer[i] = fp.frequency[i] * (1.0 + up);
    }
    SC.thInternalBound = boundOf(fp.height, inner);
    SC.thExternalBound = boundOf(fp.height, outer);
    calculatePerPointUncertainty(SC);
  }

  /** {lower, upper} bound of characteristic i relative to its value, null when it has none. */
  private static double[] relativeBounds(Scalings SC, int i)
  {
    if (!SC.isAvailable(i) || SC.get(i) <= 0 || !SC.upperBoundExists(i) || !SC.lowerBoundExists(i))
      return null;
    // The bounds are relative and clamped at 0. For example foF2 8 with bounds 7.6 and 8.8 gives
    // {0.05, 0.1}.
    return new double[] {Math.max(0.0, (SC.get(i) - SC.getLowerBound(i)) / SC.get(i)),
                         Math.max(0.0, (SC.getUpperBound(i) - SC.get(i)) / SC.get(i))};
  }

  private static TrueHeight boundOf(double[] height, double[] frequency)
  {
    TrueHeight th = new TrueHeight();
    th.fullProfile = new FullProfile();
    th.fullProfile.set(height.length, height, frequency);
    return th;
  }

  /**
   * Widens the bounds by the default height uncertainty of the inversion: growing linearly from
   * 0 at the bottom of the profile to DEFAULT_PEAK_HEIGHT_UNCERTAINTY_KM at its peak, the outer
   * bound is lowered and the inner bound raised by it.
   */
  public void addDefaultProfileUncertainties(Scalings SC)
  {
    // Bounds are built on demand. If they still do not exist, nothing is widened.
    if (!SC.profileBoundsExist()) calculateProfileUncertainties(SC);
    if (!SC.profileBoundsExist()) return;
    double bottom = SC.th.fullProfile.height[0];
    double peak = SC.th.fullProfile.getPeakHeight();
    shift(SC.thExternalBound.fullProfile, bottom, peak, -1.0);
    shift(SC.thInternalBound.fullProfile, bottom, peak, 1.0);
    calculatePerPointUncertainty(SC);
  }

  private static void shift(FullProfile fp, double bottom, double peak, double sign)
  {
    double[] h = new double[fp.height.length];
    for (int i = 0; i < h.length; i++)
    {
      // The weight is the same ramp as in calculateProfileUncertainties. For example bottom 100,
      // peak 300 and height 200 give a 5 km shift. When the peak is not above the bottom, every
      // point is shifted the full 10 km.
      double w = peak > bottom ? Math.max(0.0, Math.min(1.0, (fp.height[i] - bottom) / (peak - bottom))) : 1.0;
      h[i] = fp.height[i] + sign * w * DEFAULT_PEAK_HEIGHT_UNCERTAINTY_KM;
    }
    fp.set(h.length, h, fp.frequency.clone());
  }

  /**
   * Widens the bounds so that they hold the alternative profile of the same ionogram.
   * @return false when there are no bounds or no alternative profile
   */
  public boolean addAlternativeProfileUncertainties_v2(Scalings SC, FullProfile alternative)
  {
    if (alternative == null || alternative.isEmpty()) return false;
    if (!SC.profileBoundsExist()) calculateProfileUncertainties(SC);
    if (!SC.profileBoundsExist()) return false;
    FullProfile inner = SC.thInternalBound.fullProfile;
    FullProfile outer = SC.thExternalBound.fullProfile;
    for (int i = 0; i < inner.height.length; i++)
    {
      double f = alternative.getFreqForHeight(inner.height[i]);
      // A value of 999.9 or more is taken as no frequency at that height. The inner bound keeps
      // the lower frequency and the outer bound the higher.
      if (f < 999.9) inner.frequency[i] = Math.min(inner.frequency[i], f);
    }
    for (int i = 0; i < outer.height.length; i++)
    {
      double f = alternative.getFreqForHeight(outer.height[i]);
      if (f < 999.9) outer.frequency[i] = Math.max(outer.frequency[i], f);
    }
    inner.set(inner.height.length, inner.height, inner.frequency);
    outer.set(outer.height.length, outer.height, outer.frequency);
    return true;
  }

  /**
   * Sets SC.fpPerPointUncertainty: for each point of the profile the larger of its distances in
   * frequency to the two bounds at its height (0 where no bound reaches).
   */
  public void calculatePerPointUncertainty(Scalings SC)
  {
    FullProfile fp = SC.th.fullProfile;
    // Without a profile or bounds, fpPerPointUncertainty keeps its old value.
    if (fp == null || fp.isEmpty() || !SC.profileBoundsExist()) return;
    int n = fp.height.length;
    double[] u = new double[n];
    for (int i = 0; i < n; i++)
    {
      double fIn = SC.thInternalBound.fullProfile.getFreqForHeight(fp.height[i]);
      double fOut = SC.thExternalBound.fullProfile.getFreqForHeight(fp.height[i]);
      double d = 0.0;
      // A bound lying on the wrong side of the profile adds nothing, so d never goes below 0.
      if (fIn < 999.9) d = Math.max(d, fp.frequency[i] - fIn);
      if (fOut < 999.9) d = Math.max(d, fOut - fp.frequency[i]);
      u[i] = d;
    }
    SC.fpPerPointUncertainty = new FullProfile();
    SC.fpPerPointUncertainty.set(n, fp.height, u);
  }

  /**
   * Least squares fit of the heights i1..i2 of a layer by n Chebyshev polynomials of the plasma
   * frequency, mapped from [frequency[i1], frequency[i2]] to [-1, 1].
   * @return the coefficients, with the frequency and height extents of the layer and the RMS
   *   error of the fit; n = 0 when the points are too few
   */
  public static Coefficients fitChebyshevLayer(double[] height, double[] frequency, int i1, int i2, int n)
  {
    Coefficients c = new Coefficients();
    // i1 and i2 may be given in either order.
    int lo = Math.min(i1, i2), hi = Math.max(i1, i2);
    n = Math.min(n, c.c.length);
    // The fit needs at least n points and distinct end frequencies; otherwise the mapping to [-1,
    // 1] would divide by zero.
    if (lo < 0 || hi >= height.length || hi >= frequency.length || hi - lo + 1 < n || n <= 0
        || frequency[hi] == frequency[lo])
      return c;
    double f1 = frequency[lo], f2 = frequency[hi];
    // These are the normal equations: the sum of t t^T, with the sum of t times height as the
    // augmented column.
    double[][] a = new double[n][n + 1];
    for (int i = lo; i <= hi; i++)
    {
      // f1 maps to -1 and f2 to 1. For example with f1 2 and f2 4, a frequency of 3 maps to 0.
      double[] t = chebyshev(2.0 * (frequency[i] - f1) / (f2 - f1) - 1.0, n);
      for (int r = 0; r < n; r++)
      {
        for (int k = 0; k < n; k++) a[r][k] += t[r] * t[k];
        a[r][n] += t[r] * height[i];
      }
    }
    double[] x = solve(a, n);
    if (x == null) return c;
    System.arraycopy(x, 0, c.c, 0, n);
    c.n = n;
    double sum = 0.0;
    for (int i = lo; i <= hi; i++)
    {
      double[] t = chebyshev(2.0 * (frequency[i] - f1) / (f2 - f1) - 1.0, n);
      double h = 0.0;
      for (int k = 0; k < n; k++) h += x[k] * t[k];
      sum += (h - height[i]) * (h - height[i]);
    }
    // This is the RMS over all hi - lo + 1 points.
    c.error = Math.sqrt(sum / (hi - lo + 1));
    c.start_freq = f1;
    c.end_freq = f2;
    c.start_height = height[lo];
    // The height at the higher index is taken as the peak.
    c.peak_height = height[hi];
    c.zhalfNm = 9999;
    return c;
  }

  private static double[] chebyshev(double x, int n)
  {
    double[] t = new double[n];
    t[0] = 1.0;
    if (n > 1) t[1] = x;
    // This is T_k = 2x T_(k-1) - T_(k-2). For example x = 0.5 gives 1, 0.5, -0.5.
    for (int k = 2; k < n; k++) t[k] = 2.0 * x * t[k - 1] - t[k - 2];
    return t;
  }

  /** Gauss elimination with partial pivoting of the n x (n+1) augmented matrix; null if singular. */
  private static double[] solve(double[][] a, int n)
  {
    for (int col = 0; col < n; col++)
    {
      int p = col;
      for (int r = col + 1; r < n; r++) if (Math.abs(a[r][col]) > Math.abs(a[p][col])) p = r;
      // A pivot below 1e-12 counts as singular, and the fit then returns without coefficients.
      if (Math.abs(a[p][col]) < 1e-12) return null;
      double[] tmp = a[p]; a[p] = a[col]; a[col] = tmp;
      for (int r = col + 1; r < n; r++)
      {
        double m = a[r][col] / a[col][col];
        for (int k = col; k <= n; k++) a[r][k] -= m * a[col][k];
      }
    }
    double[] x = new double[n];
    // Back substitution runs from the last row upward.
    for (int r = n - 1; r >= 0; r--)
    {
      double s = a[r][n];
      for (int k = r + 1; k < n; k++) s -= a[r][k] * x[k];
      x[r] = s / a[r][r];
    }
    return x;
  }
}
