package General;

import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

/**
 * The main geomagnetic field of the International Geomagnetic Reference Field at a place and time.
 * <br>The coefficients are read once from the resource igrfdata.txt (the published table: lines
 * "g|h n m" with one value per epoch and the secular variation after the last epoch). Between
 * epochs they are interpolated linearly; after the last one they change by the secular variation.
 * <br>calc() sets the public fields: the geocentric spherical components bR (up), bT (south), bF
 * (east) and the total intensity B in nT, the declination dec and the inclination dip in degrees
 * (geodetic frame) and the electron gyrofrequency fce in MHz.
 */
public class IGRF {

  /** Start of the first epoch of the data. */
  public static final TimeScale MIN_DATE = new TimeScale(1900, 0, 1, 0, 0, 0);
  public static final double MIN_DATE_IN_MINUTES = MIN_DATE.getTimeInMinutes();

  private static final String DATA_RESOURCE = "/igrfdata.txt";
  /** reference radius, km */
  private static final double RE = 6371.2;
  /** WGS84 semi-axes, km */
  private static final double A_WGS84 = 6378.137, B_WGS84 = 6356.752314245;
  /** electron gyrofrequency per nT, MHz */
  private static final double FCE_PER_NT = 2.799249e-5;

  private static int nMax;
  private static double[] epochs;
  /** [epoch][index of (g|h, n, m)] */
  private static double[][] coefs;
  private static double[] sv;
  private static int[][] gIndex, hIndex;

  public double bR, bT, bF;
  public double B;
  public double dec, dip;
  public double fce;

  /**
   * Computes the field at the geodetic latitude and longitude (degrees) and altitude (km) for the
   * time (UT).
   */
  public void calc(TimeScale ut, double latitude, double longitude, double altitudeKm) {
    // Loads the tables once; a missing or malformed resource throws a RuntimeException.
    load();
    double year = decimalYear(ut);
    if (year < epochs[0]) {
      throw new IllegalArgumentException("IGRF: date " + ut.toHumanUT() + " is before " + epochs[0]);
    }
    double[] c = coefficientsAt(year);

    // geodetic to geocentric
    double lat = Math.toRadians(latitude);
    double clat = Math.cos(lat), slat = Math.sin(lat);
    double a2 = A_WGS84 * A_WGS84, b2 = B_WGS84 * B_WGS84;
    double one = a2 * clat * clat, two = b2 * slat * slat, three = one + two;
    double rho = Math.sqrt(three);
    // r is the geocentric distance in km. At altitude 0 it gives A_WGS84 on the equator and
    // B_WGS84 at the poles.
    double r = Math.sqrt(altitudeKm * (altitudeKm + 2.0 * rho) + (a2 * one + b2 * two) / three);
    // cd and sd are the cosine and sine of the angle between the geodetic and geocentric
    // latitudes; they are used again below to rotate the field back.
    double cd = (altitudeKm + rho) / r;
    double sd = (a2 - b2) / rho * clat * slat / r;
    double cosT = slat * cd - clat * sd;  // cos of the geocentric colatitude
    double sinT = clat * cd + slat * sd;
    // Clamped at the poles, because bF divides by sinT.
    if (sinT < 1e-10) {
      sinT = 1e-10;
    }

    // Schmidt semi-normalised associated Legendre functions and their theta derivatives
    double[][] p = new double[nMax + 1][nMax + 1];
    double[][] dp = new double[nMax + 1][nMax + 1];
    p[0][0] = 1.0;
    for (int n = 1; n <= nMax; n++) {
      for (int m = 0; m <= n; m++) {
        if (n == m) {
          // Sectoral terms: P(1,1) = sin theta, and from n = 2 on the Schmidt factor
          // sqrt((2n-1)/2n) applies. For example, P(2,2) = sqrt(3)/2 sin^2 theta.
          double k = n == 1 ? 1.0 : Math.sqrt((2.0 * n - 1.0) / (2.0 * n));
          p[n][n] = k * sinT * p[n - 1][n - 1];
          dp[n][n] = k * (sinT * dp[n - 1][n - 1] + cosT * p[n - 1][n - 1]);
        } else {
          double k1 = 2.0 * n - 1.0;
          // This is the recurrence with factors (2n-1) and sqrt((n-1)^2 - m^2) over sqrt(n^2 -
          // m^2). Terms with m > n-2 drop out, and k3 is never 0 because m < n here.
          double k2 = n >= 2 ? Math.sqrt((n - 1.0) * (n - 1.0) - m * m) : 0.0;
          double k3 = Math.sqrt((double) n * n - m * m);
          double p2 = n >= 2 && m <= n - 2 ? p[n - 2][m] : 0.0;
          double dp2 = n >= 2 && m <= n - 2 ? dp[n - 2][m] : 0.0;
          p[n][m] = (k1 * cosT * p[n - 1][m] - k2 * p2) / k3;
          dp[n][m] = (k1 * (cosT * dp[n - 1][m] - sinT * p[n - 1][m]) - k2 * dp2) / k3;
        }
      }
    }

    double phi = Math.toRadians(longitude);
    double br = 0.0, bt = 0.0, bf = 0.0;
    for (int n = 1; n <= nMax; n++) {
      // Radial factor (RE/r)^(n+2) of the gradient of the potential.
      double ar = Math.pow(RE / r, n + 2);
      for (int m = 0; m <= n; m++) {
        double g = c[gIndex[n][m]];
        double h = m > 0 ? c[hIndex[n][m]] : 0.0;
        double cm = Math.cos(m * phi), sm = Math.sin(m * phi);
        double gh = g * cm + h * sm;
        br += (n + 1) * ar * gh * p[n][m];
        bt -= ar * gh * dp[n][m];
        bf -= ar * m * (-g * sm + h * cm) * p[n][m] / sinT;
      }
    }
    bR = br;
    bT = bt;
    bF = bf;

    // components north, east, down in the geodetic frame
    double xc = -bt, zc = -br;
    double x = xc * cd + zc * sd;
    double z = zc * cd - xc * sd;
    double y = bf;
    double h = Math.sqrt(x * x + y * y);
    B = Math.sqrt(h * h + z * z);
    // Declination is positive east of north; inclination is positive downward.
    dec = Math.toDegrees(Math.atan2(y, x));
    dip = Math.toDegrees(Math.atan2(z, h));
    // For example, 50000 nT gives about 1.4 MHz.
    fce = FCE_PER_NT * B;
  }

  /** The year with its fraction, e.g. 2015.5 for the middle of 2015. */
  static double decimalYear(TimeScale ut) {
    int year = ut.get(Calendar.YEAR);
    double start = new TimeScale(year, 0, 1, 0, 0, 0).getTimeInMinutes();
    double end = new TimeScale(year + 1, 0, 1, 0, 0, 0).getTimeInMinutes();
    // Divides by the length of that year, so leap years count 366 days. For example, noon of day
    // 183 of a 365-day year gives year + 182.5 / 365 = year + 0.5.
    return year + (ut.getTimeInMinutes() - start) / (end - start);
  }

  private static double[] coefficientsAt(double year) {
    int last = epochs.length - 1;
    double[] c = new double[sv.length];
    // After the last epoch, c = last value + sv * (years since that epoch).
    if (year >= epochs[last]) {
      for (int i = 0; i < c.length; i++) {
        c[i] = coefs[last][i] + sv[i] * (year - epochs[last]);
      }
    } else {
      int k = 0;
      // Always ends, because year < epochs[last] here. This needs ascending epochs.
      while (year >= epochs[k + 1]) {
        k++;
      }
      double f = (year - epochs[k]) / (epochs[k + 1] - epochs[k]);
      for (int i = 0; i < c.length; i++) {
        c[i] = coefs[k][i] + f * (coefs[k + 1][i] - coefs[k][i]);
      }
    }
    return c;
  }

  private static synchronized void load() {
    if (epochs != null) {
      return;
    }
    try {
      Vector<String[]> rows = CopyUtil.resourceDataLines(DATA_RESOURCE);
      if (rows == null) {
        throw new RuntimeException("IGRF: resource " + DATA_RESOURCE + " not found");
      }
      double[] eps = null;
      Vector<String[]> lines = new Vector<String[]>();
      int maxN = 0;
      for (String[] t : rows) {
        // The first row is the header. Fields 3 to length-2 are the epochs, and the last field
        // labels the secular variation.
        if (eps == null) {
          // header: g/h n m epoch... sv-label
          eps = new double[t.length - 4];
          for (int i = 0; i < eps.length; i++) {
            eps[i] = Double.parseDouble(t[3 + i]);
          }
        } else {
          // Each data line holds g or h, n, m, one value per epoch, then the secular variation.
          if (t.length != eps.length + 4) {
            throw new RuntimeException("IGRF: bad data line: " + String.join(" ", t));
          }
          lines.add(t);
          // nMax is the largest degree in the file, and the index tables and Legendre arrays are
          // sized by it.
          maxN = Math.max(maxN, Integer.parseInt(t[1]));
        }
      }
      if (eps == null || lines.isEmpty()) {
        throw new RuntimeException("IGRF: no data in " + DATA_RESOURCE);
      }
      int[][] gi = new int[maxN + 1][maxN + 1], hi = new int[maxN + 1][maxN + 1];
      double[][] cs = new double[eps.length][lines.size()];
      double[] s = new double[lines.size()];
      for (int j = 0; j < lines.size(); j++) {
        String[] t = lines.get(j);
        int n = Integer.parseInt(t[1]), m = Integer.parseInt(t[2]);
        if (t[0].equals("g")) {
          gi[n][m] = j;
        } else {
          hi[n][m] = j;
        }
        for (int i = 0; i < eps.length; i++) {
          cs[i][j] = Double.parseDouble(t[3 + i]);
        }
        s[j] = Double.parseDouble(t[3 + eps.length]);
      }
      // epochs is assigned last, so once it is non-null all tables are set. Every reader calls
      // this synchronized method first.
      nMax = maxN;
      gIndex = gi;
      hIndex = hi;
      coefs = cs;
      sv = s;
      epochs = eps;
    } catch (IOException e) {
      throw new RuntimeException("IGRF: cannot read " + DATA_RESOURCE + ": " + e);
    }
  }

}
