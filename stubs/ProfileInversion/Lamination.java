/*
 * Part of the stand-ins for ARTIST's outside true-height programs nhpc and get_POLAN_profile.EXE
 * (see Nhpc and GetPolanProfile): the true-height inversion both of them run on the O-traces of
 * a scaling.
 */
package ProfileInversion;

import CyvaVo.CONST;
import CyvaVo.FullProfile;
import CyvaVo.ProfileRebuilder;
import CyvaVo.Scalings;

/**
 * Lamination of the O-traces of E, F1 and F2 (in that order, rising frequency): the profile
 * starts at the virtual height of the lowest frequency; each further trace frequency f is
 * reflected one slab higher, the slab thickness being what is left of its virtual height after
 * the group delay of f in the slabs below. The electron density is linear in height within a
 * slab. Without the field the group index is 1/sqrt(1-X); with it, the O-mode group index of
 * the Appleton-Hartree formula for the gyrofrequency and dip of the scaling. The E and F2 peaks
 * are fitted as parabolic layers to the top of their traces and foE/foF2; above the F2 peak an
 * alpha-Chapman topside with the scale height of that parabola follows.
 */
public class Lamination
{
  private static final double MIN_STEP_KM = 0.1;
  private static final double TOP_FIT_FRACTION = 0.7;
  private static final int E = 0, F1 = 1, F2 = 2;
  private static final double[] GAUSS_X = {-0.9602898565, -0.7966664774, -0.5255324099, -0.1834346425,
                                           0.1834346425, 0.5255324099, 0.7966664774, 0.9602898565};
  private static final double[] GAUSS_W = {0.1012285363, 0.2223810345, 0.3137066459, 0.3626837834,
                                           0.3626837834, 0.3137066459, 0.2223810345, 0.1012285363};

  /** Profile points from the bottom up, the topside included. */
  public double[] height = new double[0];
  public double[] frequency = new double[0];
  /** First and last point (the peak, where one was fitted) of E, F1 and F2; -1 without the layer. */
  private int[] first = {-1, -1, -1};
  private int[] last = {-1, -1, -1};
  /** Peak height and parabolic half thickness of E, F1 and F2 (9999 when not known). */
  private double[] peak = {9999, 9999, 9999};
  private double[] halfThickness = {9999, 9999, 9999};

  private final double fH;
  private final double cosTheta2;
  private int n;

  /** withField: the group index with the magnetic field of the scaling (fce and dip), else without. */
  public Lamination(Scalings SC, boolean withField)
  {
    fH = withField ? SC.DP.fce : 0.0;
    double sinDip = Math.sin(Math.toRadians(SC.DP.dip));
    cosTheta2 = sinDip * sinDip;
    height = new double[Scalings.MAX_TRACE_LENGTH + 40];
    frequency = new double[height.length];
    int[][] range = {{SC.start_E(), SC.end_E()}, {SC.start_F1(), SC.end_F1()}, {SC.start_F2(), SC.end_F2()}};
    double[] critical = {SC.isAvailable(8) ? SC.get(8) : 0, 0, SC.isAvailable(0) ? SC.get(0) : 0};
    double h0 = 0;
    for (int layer = E; layer <= F2; layer++)
    {
      if (range[layer][0] < 0) continue;
      for (int p = range[layer][0]; p <= range[layer][1] && p < SC.oH.length; p++)
      {
        double f = SC.DP.pixels_to_freq(p);
        if (!Scalings.isEcho(SC.oH[p]) || (n > 0 && f <= frequency[n - 1])) continue;
        if (n == 0) h0 = SC.oH[p];
        add(n == 0 ? h0 : reflection(f, SC.oH[p] - h0), f);
        if (first[layer] < 0) first[layer] = n - 1;
        last[layer] = n - 1;
      }
      if (first[layer] < 0) continue;
      fitPeak(layer, Math.max(critical[layer], frequency[last[layer]]));
      if (layer != F1 && peak[layer] < 9999 && frequency[last[layer]] < critical[layer])
      {
        add(Math.max(peak[layer], height[n - 1] + MIN_STEP_KM), critical[layer]);
        last[layer] = n - 1;
      }
      peak[layer] = height[last[layer]];
    }
    if (last[F2] >= 0 && last[F2] == n - 1 && halfThickness[F2] < 9999)
    {
      double scale = halfThickness[F2] / 2, fm = frequency[n - 1], hm = height[n - 1];
      for (double z = 0.5; z <= 6.0; z += 0.5)
        add(hm + z * scale, fm * Math.sqrt(Math.exp(0.5 * (1 - z - Math.exp(-z)))));
    }
    height = java.util.Arrays.copyOf(height, n);
    frequency = java.util.Arrays.copyOf(frequency, n);
  }

  private void add(double h, double f)
  {
    height[n] = h;
    frequency[n] = f;
    n++;
  }

  /** True height of f: one slab above the profile so far, by the virtual height hv above its bottom. */
  private double reflection(double f, double hv)
  {
    double delay = 0;
    for (int j = 1; j < n; j++)
      delay += (height[j] - height[j - 1]) * meanGroupIndex(f, frequency[j - 1], frequency[j]);
    double step = (hv - delay) / meanGroupIndex(f, frequency[n - 1], f);
    return height[n - 1] + Math.max(step, MIN_STEP_KM);
  }

  /** Mean group index of f in a slab whose density goes linearly from plasma frequency fa to fb (fb <= f). */
  private double meanGroupIndex(double f, double fa, double fb)
  {
    double sa = Math.sqrt(Math.max(0, 1 - fa * fa / (f * f))), sb = Math.sqrt(Math.max(0, 1 - fb * fb / (f * f)));
    if (fH <= 0 || sa - sb < 1e-9)
      return 2 / (sa + sb);
    // X = 1 - s^2 over the slab, so that the 1/s of the index at reflection cancels
    double sum = 0;
    for (int k = 0; k < GAUSS_X.length; k++)
    {
      double s = (sa + sb) / 2 + (sa - sb) / 2 * GAUSS_X[k];
      sum += GAUSS_W[k] * groupIndex(1 - s * s, fH / f) * 2 * s;
    }
    return sum * (sa - sb) / 2 / (sa * sa - sb * sb);
  }

  /** O-mode group index n + f dn/df at X, Y: with X ~ 1/f^2, Y ~ 1/f, f d/df = -2X d/dX - Y d/dY. */
  private double groupIndex(double X, double Y)
  {
    double d = 1e-6, dx = 1e-3 * (1 - X);
    double n2 = refractiveIndex2(X, Y);
    double dX = (refractiveIndex2(X + dx, Y) - refractiveIndex2(X - dx, Y)) / (2 * dx);
    double dY = (refractiveIndex2(X, Y + d) - refractiveIndex2(X, Y - d)) / (2 * d);
    return Math.sqrt(n2) - (2 * X * dX + Y * dY) / (2 * Math.sqrt(n2));
  }

  /** Appleton-Hartree n^2 of the O-mode without collisions, for the wave normal along the vertical. */
  private double refractiveIndex2(double X, double Y)
  {
    double yL2 = Y * Y * cosTheta2, yT2 = Y * Y - yL2;
    double a = yT2 / (2 * (1 - X));
    return 1 - X / (1 + yL2 / (a + Math.sqrt(a * a + yL2)));
  }

  /**
   * Peak height and half thickness of the parabolic layer fc^2 (1 - ((h - hm)/ym)^2) fitted (least
   * squares of h = hm - ym u, u = sqrt(1 - f^2/fc^2)) to the points of the layer above 0.7 fc.
   */
  private void fitPeak(int layer, double fc)
  {
    int from = first[layer];
    while (from < last[layer] - 1 && frequency[from] < TOP_FIT_FRACTION * fc) from++;
    int m = last[layer] - from + 1;
    if (m < 2) return;
    double su = 0, sh = 0, suu = 0, suh = 0;
    for (int i = from; i <= last[layer]; i++)
    {
      double u = Math.sqrt(Math.max(0, 1 - frequency[i] * frequency[i] / (fc * fc)));
      su += u;
      sh += height[i];
      suu += u * u;
      suh += u * height[i];
    }
    double det = m * suu - su * su;
    if (det <= 0) return;
    double ym = -(m * suh - su * sh) / det;
    if (ym <= 0) return;
    peak[layer] = (sh + ym * su) / m;
    halfThickness[layer] = ym;
  }

  /** The profile as a FullProfile, at the points of the lamination, or every step km when step > 0 (and it spans two steps). */
  public FullProfile profile(double step)
  {
    FullProfile fp = new FullProfile();
    int m = step > 0 ? (int)Math.floor(height[n - 1] / step) - (int)Math.ceil(height[0] / step) + 1 : 0;
    if (m < 2)
    {
      fp.set(n, height, frequency);
      return fp;
    }
    double[] h = new double[m], f = new double[m];
    for (int i = 0, j = 0; i < m; i++)
    {
      h[i] = (Math.ceil(height[0] / step) + i) * step;
      while (j < n - 2 && height[j + 1] < h[i]) j++;
      double w = (h[i] - height[j]) / (height[j + 1] - height[j]);
      f[i] = Math.sqrt(Math.max(0, frequency[j] * frequency[j] * (1 - w) + frequency[j + 1] * frequency[j + 1] * w));
    }
    fp.set(m, h, f);
    return fp;
  }

  /**
   * Puts the profile into SC: the layer coefficients (the project's Chebyshev fit of each layer from
   * its first point to its peak), the tabulated profile and the characteristics that follow from
   * it. The valley stays model 0 (none): the density rises from E to F monotonically.
   */
  public void putInto(Scalings SC, double step)
  {
    if (first[F2] >= 0) SC.th.cf = ProfileRebuilder.fitChebyshevLayer(height, frequency, first[F2], last[F2], terms(F2));
    if (first[F1] >= 0) SC.th.cf1 = ProfileRebuilder.fitChebyshevLayer(height, frequency, first[F1], last[F1], terms(F1));
    if (first[E] >= 0) SC.th.ce = ProfileRebuilder.fitChebyshevLayer(height, frequency, first[E], last[E], terms(E));
    SC.th.fullProfile = profile(step);
    if (first[E] >= 0)
    {
      SC.set(14, peak[E], 0);
      if (halfThickness[E] < 9999) SC.set(15, halfThickness[E], 0);
    }
    if (first[F1] >= 0)
    {
      SC.set(32, peak[F1], 0);
      if (halfThickness[F1] < 9999) SC.set(37, halfThickness[F1], 0);
    }
    if (first[F2] < 0) return;
    double hm = peak[F2], fm = frequency[last[F2]];
    SC.set(31, hm, 0);
    if (halfThickness[F2] < 9999)
    {
      SC.set(36, halfThickness[F2], 0);
      SC.set(39, halfThickness[F2] / 2, 0);
    }
    // the bottomside of F from the point below its first (the top of E, if any)
    int from = Math.max(0, (first[F1] >= 0 ? first[F1] : first[F2]) - 1);
    FullProfile bottom = new FullProfile();
    bottom.set(java.util.Arrays.copyOfRange(height, from, last[F2] + 1), java.util.Arrays.copyOfRange(frequency, from, last[F2] + 1));
    double hHalf = bottom.getBottomsideHeightForFreq(fm * Math.sqrt(0.5));
    SC.set(33, hHalf, 0);
    double b0 = hm - bottom.getBottomsideHeightForFreq(fm * Math.sqrt(0.24));
    if (b0 > 0 && hm - hHalf > 0 && hm - hHalf < b0)
    {
      double x = (hm - hHalf) / b0;
      SC.set(40, b0, 0);
      SC.set(41, Math.log(-Math.log(0.5 * Math.cosh(x))) / Math.log(x), 0);
    }
    double tec = 0;
    for (int i = 1; i < n; i++)
      tec += (height[i] - height[i - 1]) * 1000 * (CONST.freq2density_m3(frequency[i]) + CONST.freq2density_m3(frequency[i - 1])) / 2;
    SC.set(38, tec / 1e16, 0);
  }

  /** Number of Chebyshev terms of a layer: 4 for E, 5 for F1, 6 for F2, fewer for a short trace. */
  private int terms(int layer)
  {
    return Math.min(4 + layer, last[layer] - first[layer] + 1);
  }
}
