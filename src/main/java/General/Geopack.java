package General;

import java.io.IOException;
import java.util.Vector;

/**
 * Transformations between geophysical coordinate systems:
 * GEO (geographic, x to the Greenwich meridian on the equator, z to the north pole),
 * GEI (geocentric equatorial inertial, x to the vernal equinox) and
 * MAG (geomagnetic: z along the axis of the centred dipole to the north geomagnetic pole,
 * y perpendicular to the geographic and the dipole axes, x completing the right-handed set).
 * <br>recalc(time) sets the dipole axis (from the IGRF dipole coefficients g10, g11, h11, read
 * from the resource geopackdata.txt, interpolated between epochs and changed by the secular
 * variation after the last one) and the Greenwich sidereal time for the instance.
 * <br>Arrays of 3: Cartesian [x, y, z] (Earth radii), spherical [r (Earth radii), theta (colatitude,
 * rad), phi (longitude, rad)] and map [latitude (deg), longitude (deg, 0 to 360), altitude (Earth
 * radii above the surface)]. The static conversions work in place.
 */
public class Geopack {

  /** Start of the first epoch of the data. */
  public static final TimeScale MIN_DATE = new TimeScale(1965, 0, 1, 0, 0, 0);
  public static final double MIN_DATE_IN_MINUTES = MIN_DATE.getTimeInMinutes();

  private static final String DATA_RESOURCE = "/geopackdata.txt";

  private static double[] epochs;
  /** [epoch][g10, g11, h11] */
  private static double[][] dipole;
  private static double[] sv;

  /** rows: the x, y and z axes of MAG in GEO */
  private double[][] mag = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
  /** Greenwich mean sidereal time, rad */
  private double gst = 0.0;

  /**
   * Sets the dipole axis and the sidereal time for the time (UT).
   */
  public void recalc(TimeScale ut) {
    // Loads the tables once; a missing or malformed resource throws a RuntimeException.
    load();
    double year = IGRF.decimalYear(ut);
    if (year < epochs[0]) {
      throw new IllegalArgumentException("Geopack: date " + ut.toHumanUT() + " is before " + epochs[0]);
    }
    double[] d = new double[3];
    int last = epochs.length - 1;
    // From the last epoch on, the values are extrapolated linearly. For example, 5 years after
    // that epoch adds 5 times sv.
    if (year >= epochs[last]) {
      for (int i = 0; i < 3; i++) {
        d[i] = dipole[last][i] + sv[i] * (year - epochs[last]);
      }
    } else {
      int k = 0;
      // Always ends, because year < epochs[last] here. This needs ascending epochs; f then lies in
      // [0, 1).
      while (year >= epochs[k + 1]) {
        k++;
      }
      double f = (year - epochs[k]) / (epochs[k + 1] - epochs[k]);
      for (int i = 0; i < 3; i++) {
        d[i] = dipole[k][i] + f * (dipole[k + 1][i] - dipole[k][i]);
      }
    }
    // north geomagnetic pole: opposite to (g11, h11, g10)
    double[] z = {-d[1], -d[2], -d[0]};
    normalize(z);
    double[] y = {-z[1], z[0], 0.0};  // geographic z axis times z
    normalize(y);
    // x = y cross z, so the rows are orthonormal and right-handed, and together they form the
    // rotation from GEO to MAG.
    double[] x = {y[1] * z[2] - y[2] * z[1], y[2] * z[0] - y[0] * z[2], y[0] * z[1] - y[1] * z[0]};
    mag = new double[][] {x, y, z};

    // Greenwich mean sidereal time from the Julian date
    double jd = ut.getTimeInMinutes() / 1440.0 + 2440587.5;
    // Days from the J2000.0 epoch.
    double t = jd - 2451545.0;
    double deg = 280.46061837 + 360.98564736629 * t
        + 0.000387933 * Math.pow(t / 36525.0, 2);
    // Java's % keeps the sign of the dividend, so adding 360 and taking % again keeps negative
    // angles (times before J2000) in [0, 360).
    gst = Math.toRadians(((deg % 360.0) + 360.0) % 360.0);
  }

  private static void normalize(double[] v) {
    // A zero vector gives NaN components.
    double l = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    for (int i = 0; i < 3; i++) {
      v[i] /= l;
    }
  }

  /** GEO to GEI (Cartesian). */
  public void GeoToGei(double[] geo, double[] gei) {
    // Rotation about the common z axis by the sidereal time. Both inputs are read before any
    // write, so geo and gei may be one array.
    double c = Math.cos(gst), s = Math.sin(gst);
    double x = c * geo[0] - s * geo[1];
    double y = s * geo[0] + c * geo[1];
    gei[0] = x;
    gei[1] = y;
    gei[2] = geo[2];
  }

  /** GEO to MAG (Cartesian). */
  public void GeoToMag(double[] geo, double[] magC) {
    // Works through a temporary, so geo and magC may be one array; the map conversions rely on
    // this.
    double[] r = new double[3];
    for (int i = 0; i < 3; i++) {
      r[i] = mag[i][0] * geo[0] + mag[i][1] * geo[1] + mag[i][2] * geo[2];
    }
    System.arraycopy(r, 0, magC, 0, 3);
  }

  /** MAG to GEO (Cartesian). */
  public void MagToGeo(double[] magC, double[] geo) {
    double[] r = new double[3];
    for (int i = 0; i < 3; i++) {
      // Uses the transpose of the GEO to MAG matrix, which is its inverse because the rows are
      // orthonormal.
      r[i] = mag[0][i] * magC[0] + mag[1][i] * magC[1] + mag[2][i] * magC[2];
    }
    System.arraycopy(r, 0, geo, 0, 3);
  }

  /** Geographic map coordinates to geomagnetic ones. */
  public void geomapToMagmap(double[] geomap, double[] magmap) {
    // The clone leaves geomap unchanged and lets it be the same array as magmap.
    double[] v = geomap.clone();
    geomapToSpher(v);
    spherToCart(v);
    GeoToMag(v, v);
    cartToSpher(v);
    spherToGeomap(v);
    System.arraycopy(v, 0, magmap, 0, 3);
  }

  /** Geomagnetic map coordinates to geographic ones. */
  public void magmapToGeomap(double[] magmap, double[] geomap) {
    double[] v = magmap.clone();
    geomapToSpher(v);
    spherToCart(v);
    MagToGeo(v, v);
    cartToSpher(v);
    spherToGeomap(v);
    System.arraycopy(v, 0, geomap, 0, 3);
  }

  /** [x, y, z] to [r, theta, phi], in place; phi from 0 to 2 PI. */
  public static void cartToSpher(double[] v) {
    double x = v[0], y = v[1], z = v[2];
    double r = Math.sqrt(x * x + y * y + z * z);
    // Clamped because rounding can push z/r just past 1 and make acos NaN. The origin gets theta
    // 0.
    double theta = r == 0.0 ? 0.0 : Math.acos(Math.max(-1.0, Math.min(1.0, z / r)));
    double phi = (x == 0.0 && y == 0.0) ? 0.0 : Math.atan2(y, x);
    if (phi < 0.0) {
      phi += 2.0 * Math.PI;
    }
    v[0] = r;
    v[1] = theta;
    v[2] = phi;
  }

  /** [r, theta, phi] to [x, y, z], in place. */
  public static void spherToCart(double[] v) {
    double r = v[0], st = Math.sin(v[1]);
    double x = r * st * Math.cos(v[2]);
    double y = r * st * Math.sin(v[2]);
    double z = r * Math.cos(v[1]);
    v[0] = x;
    v[1] = y;
    v[2] = z;
  }

  /** [latitude, longitude, altitude] to [r, theta, phi], in place. */
  public static void geomapToSpher(double[] v) {
    double lat = v[0], lon = v[1], alt = v[2];
    // Altitude is in Earth radii, so r = 1 + altitude. For example, latitude 30 gives theta 60
    // degrees (in radians).
    v[0] = 1.0 + alt;
    v[1] = Math.toRadians(90.0 - lat);
    v[2] = Math.toRadians(lon);
  }

  /** [r, theta, phi] to [latitude, longitude (0 to 360), altitude], in place. */
  public static void spherToGeomap(double[] v) {
    double r = v[0], theta = v[1], phi = v[2];
    // For example, phi -PI/2 gives -90 % 360 = -90, which becomes 270.
    double lon = Math.toDegrees(phi) % 360.0;
    if (lon < 0.0) {
      lon += 360.0;
    }
    v[0] = 90.0 - Math.toDegrees(theta);
    v[1] = lon;
    v[2] = r - 1.0;
  }

  private static synchronized void load() {
    // epochs is assigned last, so once it is non-null the other tables are set. Every reader calls
    // this synchronized method first.
    if (epochs != null) {
      return;
    }
    try {
      Vector<String[]> lines = CopyUtil.resourceDataLines(DATA_RESOURCE);
      if (lines == null) {
        throw new RuntimeException("Geopack: resource " + DATA_RESOURCE + " not found");
      }
      Vector<double[]> rows = new Vector<double[]>();
      double[] s = null;
      for (String[] t : lines) {
        if (t.length != 4) {
          throw new RuntimeException("Geopack: bad data line: " + String.join(" ", t));
        }
        double[] v = {Double.parseDouble(t[1]), Double.parseDouble(t[2]), Double.parseDouble(t[3])};
        // An SV line holds the secular variation per year, and only the last one counts. Every
        // other line starts with its epoch year.
        if (t[0].equals("SV")) {
          s = v;
        } else {
          // Rows keep file order, so the file must list the epochs in ascending order.
          rows.add(new double[] {Double.parseDouble(t[0]), v[0], v[1], v[2]});
        }
      }
      if (rows.isEmpty() || s == null) {
        throw new RuntimeException("Geopack: no data in " + DATA_RESOURCE);
      }
      double[] eps = new double[rows.size()];
      double[][] dip = new double[rows.size()][];
      for (int i = 0; i < eps.length; i++) {
        eps[i] = rows.get(i)[0];
        dip[i] = new double[] {rows.get(i)[1], rows.get(i)[2], rows.get(i)[3]};
      }
      dipole = dip;
      sv = s;
      epochs = eps;
    } catch (IOException e) {
      throw new RuntimeException("Geopack: cannot read " + DATA_RESOURCE + ": " + e);
    }
  }

}
