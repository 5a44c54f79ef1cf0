package General;

import java.util.Calendar;

/**
 * The sun seen from a place (geographic latitude and longitude in degrees, height in km) at a
 * time (UT): the solar zenith angle, the zenith angle at local noon, and the sunrise and sunset of
 * that UT day. At a height the sun rises and sets lower, by the dip of the horizon.
 * Solar declination and equation of time follow the Fourier series of Spencer (1971), accurate to
 * a few hundredths of a degree and about a minute; the horizon includes 0.833 degrees for
 * refraction and the sun's radius.
 */
public class GroundSolar {

  private static final double EARTH_RADIUS_KM = 6371.2;
  private static final double HORIZON_ZENITH = 90.833;

  private double latitude, longitude, height;
  private TimeScale time;
  /** declination (rad) and equation of time (min) of the day */
  private double decl, eqTime;
  private double zenith;
  /** hour angle of sunrise (deg); NaN when the sun is always above or below */
  private double riseHourAngle;
  private boolean alwaysAbove, alwaysBelow;

  public GroundSolar(double latitude, double longitude, TimeScale time) {
    this(latitude, longitude, 0.0, time);
  }

  public GroundSolar(double latitude, double longitude, double heightKm, TimeScale time) {
    this.latitude = latitude;
    this.longitude = longitude;
    // Negative heights count as sea level, so the acos in horizonDip never gets a ratio above 1.
    this.height = Math.max(heightKm, 0.0);
    // A new TimeScale is built from the minute count, so this instance does not share the caller's
    // object.
    this.time = new TimeScale(time.getTimeInMinutes());
    double hour = new RealHours(this.time).getRealHours();
    setDay(this.time.get(Calendar.DAY_OF_YEAR), hour);
    // True solar time in minutes is UT plus the equation of time plus 4 minutes per degree of east
    // longitude. For example, 12:00 UT at longitude 15 with eqTime 0 gives 780 minutes, an hour
    // angle of 15 degrees.
    zenith = zenithAtSolarTime(hour * 60.0 + eqTime + 4.0 * longitude);

    double horizon = Math.toRadians(HORIZON_ZENITH + horizonDip());
    double lat = Math.toRadians(latitude);
    // cosH is the hour angle at which the zenith equals the horizon. When |cosH| > 1 the sun never
    // crosses the horizon that day.
    double cosH = (Math.cos(horizon) - Math.sin(lat) * Math.sin(decl))
                  / (Math.cos(lat) * Math.cos(decl));
    alwaysAbove = cosH < -1.0;
    alwaysBelow = cosH > 1.0;
    riseHourAngle = (alwaysAbove || alwaysBelow) ? Double.NaN : Math.toDegrees(Math.acos(cosH));
  }

  /** Dip of the horizon seen from the height, degrees. */
  private double horizonDip() {
    // For example, 10 km up gives acos(6371.2 / 6381.2), about 3.2 degrees.
    return Math.toDegrees(Math.acos(EARTH_RADIUS_KM / (EARTH_RADIUS_KM + height)));
  }

  private void setDay(int dayOfYear, double hour) {
    // Year angle in radians, centred on noon; day 1 at 12 UT gives 0.
    double g = 2.0 * Math.PI / 365.0 * (dayOfYear - 1 + (hour - 12.0) / 24.0);
    // 229.18 is 1440 / 2 PI, turning radians into minutes.
    eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                       - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
    decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
           - 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g)
           - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
  }

  /** Zenith angle (deg) at the true solar time in minutes of the day. */
  private double zenithAtSolarTime(double solarMinutes) {
    double ha = Math.toRadians(solarMinutes / 4.0 - 180.0);
    double lat = Math.toRadians(latitude);
    double cosZ = Math.sin(lat) * Math.sin(decl) + Math.cos(lat) * Math.cos(decl) * Math.cos(ha);
    return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cosZ))));
  }

  /** Solar zenith angle at the time, degrees. */
  public double getZenith() {
    return zenith;
  }

  /** Solar zenith angle at the local (solar) noon of the day, degrees. */
  public double getNoonZenith() {
    return Math.abs(latitude - Math.toDegrees(decl));
  }

  /** The sun stays above the horizon the whole day (polar day). */
  public boolean isAlwaysAbove() {
    return alwaysAbove;
  }

  /** The sun stays below the horizon the whole day (polar night). */
  public boolean isAlwaysBelow() {
    return alwaysBelow;
  }

  /**
   * Whether the sun is below the horizon at the local mean time (hours) of the day.
   */
  public boolean isNight(double localHour) {
    if (alwaysAbove) {
      return false;
    }
    if (alwaysBelow) {
      return true;
    }
    // The local mean time already includes the longitude, so only the equation of time is added.
    double solarMinutes = localHour * 60.0 + eqTime;
    // Folds the hour angle into 0..180 degrees for any hour. For example, solar minutes 0 give
    // -180, which folds to 180.
    double ha = Math.abs(((solarMinutes / 4.0 - 180.0) % 360.0 + 540.0) % 360.0 - 180.0);
    return ha > riseHourAngle;
  }

  /** Sunrise of the UT day of the time; null for polar day or night. */
  public TimeScale getSunriseTimeUT() {
    return eventTime(-1.0);
  }

  /** Sunset of the UT day of the time; null for polar day or night. */
  public TimeScale getSunsetTimeUT() {
    return eventTime(1.0);
  }

  private TimeScale eventTime(double sign) {
    if (Double.isNaN(riseHourAngle)) {
      return null;
    }
    // Solar noon in UT minutes is 720 - 4 * longitude - eqTime, and the event lies 4 *
    // riseHourAngle minutes before or after it. For example, longitude 0, angle 90 and eqTime 0
    // give sunrise at 360 minutes (06:00). The result can fall outside the day.
    double minutes = 720.0 - 4.0 * (longitude - sign * riseHourAngle) - eqTime;
    TimeScale day = new TimeScale(time.get(Calendar.YEAR), time.get(Calendar.MONTH),
                                  time.get(Calendar.DATE), 0, 0, 0);
    return new TimeScale(day.getTimeInMinutes() + minutes);
  }

  @Override
  public String toString() {
    return "solar zenith angle = " + zenith + "\r\n" + "noon zenith angle = " + getNoonZenith();
  }

}
