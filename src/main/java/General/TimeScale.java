package General;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time of the whole program: a Gregorian calendar kept in Universal Time unless another zone
 * is given. Months passed to the constructors count from 0 as in Calendar; the static checks and
 * month names count them from 1.
 */
public class TimeScale extends GregorianCalendar implements TimeConstants, Ordered, TimeMarked {

  /**
   * Every constructor uses UTC except TimeScale(TimeZone).
   */
  public static final TimeZone tzUTC = TimeZone.getTimeZone("UTC");

  private static final String[] MONTH_NAMES =
    { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

  /**
   * February has 29 days here, so checkDay(month, day) accepts Feb 29; checkDay(year, month, day)
   * refuses it in common years.
   */
  private static final int[] DAYS_IN_MONTH = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

  private static final long MS_IN_MINUTE = 60000L;

  // the current time
  public TimeScale() {
    super(tzUTC);
  }

  // the current time, kept in the given zone
  public TimeScale(TimeZone zone) {
    super(zone);
  }

  // milliseconds since 1970.01.01 00:00 UT
  public TimeScale(long timeInMilliSeconds) {
    super(tzUTC);
    setTimeInMillis(timeInMilliSeconds);
  }

  // minutes since 1970.01.01 00:00 UT
  public TimeScale(double timeInMinutes) {
    // Rounded to the nearest millisecond: 1.5 minutes gives 90000 ms.
    this(Math.round(timeInMinutes * MS_IN_MINUTE));
  }

  // month counts from 0
  public TimeScale(int year, int month, int day, int hour, int minute, int second) {
    super(tzUTC);
    // clear drops the current time's milliseconds, which set does not touch; without it the time
    // would keep them.
    clear();
    set(year, month, day, hour, minute, second);
    // A field out of range rolls over, because the calendar is lenient.
    complete();
  }

  /**
   * Reads the time from a string whose numbers come in the order year, month (1-12), day, hour,
   * minute, second, millisecond, with any separators, e.g. "2005.03.21 10:15:00.500",
   * "2005-03-21 10:15" or "2005.03.21"; a group in brackets (day of year) is skipped. Missing
   * trailing fields are 0 (day and month: 1).
   */
  public TimeScale(String str) {
    this(fieldsToMillis(parseFields(str)));
  }

  // the string in the SimpleDateFormat pattern, read in UT
  public TimeScale(String str, String pattern) throws ParseException {
    this(parse(str, pattern));
  }

  private static long parse(String str, String pattern) throws ParseException {
    // Locale.US makes month and day names in the pattern read the same on every system.
    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
    sdf.setTimeZone(tzUTC);
    // Not lenient: "2005.02.30" throws ParseException instead of rolling into March.
    sdf.setLenient(false);
    return sdf.parse(str).getTime();
  }

  private static int[] parseFields(String str) {
    int[] f = { 0, 1, 1, 0, 0, 0, 0 };
    int n = 0;
    int i = 0;
    int len = str.length();
    // Numbers after the seventh are ignored.
    while (i < len && n < f.length) {
      char c = str.charAt(i);
      if (c == '(') {
        int close = str.indexOf(')', i);
        // A bracket that is never closed skips the rest of the string.
        i = close < 0 ? len : close + 1;
      } else if (Character.isDigit(c)) {
        int j = i;
        while (j < len && Character.isDigit(str.charAt(j))) j++;
        String num = str.substring(i, j);
        // The padding reads the digits as a decimal fraction: ".5" gives 500 ms and ".12345" gives
        // 123.
        if (n == 6) {
          // fraction of a second: only its first three digits are milliseconds
          num = (num + "00").substring(0, 3);
        }
        f[n++] = Integer.parseInt(num);
        i = j;
      } else {
        i++;
      }
    }
    // A string with no digit is refused rather than read as year 0.
    if (n == 0) throw new IllegalArgumentException("No date in \"" + str + "\"");
    return f;
  }

  private static long fieldsToMillis(int[] f) {
    GregorianCalendar c = new GregorianCalendar(tzUTC);
    c.clear();
    // The month goes back to Calendar's count from 0; fields out of range roll over, so day 32 of
    // January gives February 1.
    c.set(f[0], f[1] - 1, f[2], f[3], f[4], f[5]);
    c.set(MILLISECOND, f[6]);
    return c.getTimeInMillis();
  }

  /**
   * Decodes the time at the start of a string in the form "yyyy.MM.dd HH:mm:ss[.SSS]" (log
   * lines). Returns year, month (from 0), day, hour, minute, second and millisecond.
   */
  public static int[] decode(String str) throws IllegalDateTimeStringException {
    String s = str.trim();
    // 19 characters is the length of "yyyy.MM.dd HH:mm:ss", the shortest accepted form.
    if (s.length() < 19) throw new IllegalDateTimeStringException(str);
    // sep.charAt(k) is the character expected just before field k; the character at index 0 is
    // never checked.
    String sep = " .. ::";
    // These are the start positions of the fields in "yyyy.MM.dd HH:mm:ss".
    int[] pos = { 0, 5, 8, 11, 14, 17 };
    int[] len = { 4, 2, 2, 2, 2, 2 };
    int[] t = new int[7];
    for (int k = 0; k < pos.length; k++) {
      String num = s.substring(pos[k], pos[k] + len[k]);
      if (!StrUtil.isOnlyDigits(num)) throw new IllegalDateTimeStringException(str);
      if (k > 0 && s.charAt(pos[k] - 1) != sep.charAt(k)) throw new IllegalDateTimeStringException(str);
      t[k] = Integer.parseInt(num);
    }
    // The month is returned counted from 0; checkDate below adds the 1 back.
    t[1]--;
    // Milliseconds are read only when three digits follow the point; otherwise they are 0, and any
    // characters after them are ignored.
    if (s.length() >= 23 && s.charAt(19) == '.' && StrUtil.isOnlyDigits(s.substring(20, 23))) {
      t[6] = Integer.parseInt(s.substring(20, 23));
    }
    if (!checkDate(t[0], t[1] + 1, t[2]) || !checkTime(t[3], t[4], t[5]))
      throw new IllegalDateTimeStringException(str);
    return t;
  }

  /**
   * Time from date fields, -1 standing for a field not given: month and day from 1, day of year
   * used when given. With no field given at all (a fixed name) it is the present time; else the
   * year must be given; null when the fields form no valid time.
   */
  public static TimeScale createFromFields(int year, int month, int dayOfMonth, int dayOfYear,
                                           int hour, int minute, int second) {
    // All seven -1 means that no field was given.
    if (year == -1 && month == -1 && dayOfMonth == -1 && dayOfYear == -1 && hour == -1
        && minute == -1 && second == -1) return new TimeScale();
    if (year < 0) return null;
    if (hour == -1) hour = 0;
    if (minute == -1) minute = 0;
    if (second == -1) second = 0;
    if (!checkTime(hour, minute, second)) return null;
    // January 1 of the year, so getActualMaximum below sees that year's length, 365 or 366.
    TimeScale ts = new TimeScale(year, 0, 1, hour, minute, second);
    if (dayOfYear != -1) {
      if (dayOfYear < 1 || dayOfYear > ts.getActualMaximum(DAY_OF_YEAR)) return null;
      ts.set(DAY_OF_YEAR, dayOfYear);
    } else {
      if (month == -1) month = 1;
      if (dayOfMonth == -1) dayOfMonth = 1;
      if (!checkDate(year, month, dayOfMonth)) return null;
      ts.set(MONTH, month - 1);
      ts.set(DAY_OF_MONTH, dayOfMonth);
    }
    ts.complete();
    return ts;
  }

  public static TimeScale getTimestampFromString(String str, String pattern) throws ParseException {
    return new TimeScale(parse(str, pattern));
  }

  // month from 1; day valid in that month of some year
  public static boolean checkDay(int month, int day) {
    return month >= 1 && month <= 12 && day >= 1 && day <= DAYS_IN_MONTH[month - 1];
  }

  // month from 1
  public static boolean checkDay(int year, int month, int day) {
    if (!checkDay(month, day)) return false;
    // This GregorianCalendar serves only isLeapYear, which uses the Julian rule before the 1582
    // cutover.
    return !(month == 2 && day == 29 && !new GregorianCalendar().isLeapYear(year));
  }

  // month from 1
  public static boolean checkDate(int year, int month, int day) {
    // Year 0 is accepted; negative years are not.
    return year >= 0 && checkDay(year, month, day);
  }

  public static boolean checkTime(int hour, int minute, int second) {
    return hour >= 0 && hour < 24 && minute >= 0 && minute < 60 && second >= 0 && second < 60;
  }

  // "Jan".."Dec" (also full names, any case) to 1..12; 0 for no month name
  public static int monthToNumber(String name) {
    String s = name.trim();
    // Only the first three letters count: "March" and "Marxyz" both give 3.
    if (s.length() < 3) return 0;
    s = s.substring(0, 3);
    for (int i = 0; i < MONTH_NAMES.length; i++) {
      if (MONTH_NAMES[i].equalsIgnoreCase(s)) return i + 1;
    }
    return 0;
  }

  // month from 1
  public static String shortNameOfMonth(int month) {
    // Throws ArrayIndexOutOfBoundsException for a month outside 1..12.
    return MONTH_NAMES[month - 1];
  }

  /**
   * Shift of local time from UT in minutes at a longitude (degrees, east positive) for a time
   * type of TimeConstants: none for UT, 4 minutes a degree for local mean time, whole hours of the
   * nearest 15-degree zone for zone time.
   */
  public static double getLocalTimeShiftInMin(double longitude, int timeType) {
    // % keeps the sign, so lon lies in (-360, 360) until the two corrections bring it into
    // -180..180: 200 gives -160, -350 gives 10.
    double lon = longitude % 360.0;
    if (lon > 180.0) lon -= 360.0;
    if (lon < -180.0) lon += 360.0;
    switch (timeType) {
      case TIME_TYPE_LOCAL_MEAN:
        // One degree is 4 minutes: 30.5 E gives 122 minutes.
        return lon * 4.0;
      case TIME_TYPE_ABSTRACT_ZONE:
        // This is the nearest whole zone: 37.6 E is 2.51 zones, rounded to 3, which is 180
        // minutes.
        return Math.round(lon / 15.0) * 60.0;
      default:
        return 0.0;
    }
  }

  public static TimeScale convertUT2Local(double longitude, TimeScale ut, int timeType) {
    return new TimeScale(ut.getTimeInMilliSeconds()
        + Math.round(getLocalTimeShiftInMin(longitude, timeType) * MS_IN_MINUTE));
  }

  // local mean time of day at a longitude (degrees, east positive) for a UT time of day in hours
  public static RealHours getLongitudeHours(float longitude, double utHours) {
    // 15 degrees of longitude make one hour: 30 E adds 2 hours.
    return new RealHours(utHours + longitude / 15.0);
  }

  // the message after the local time and the separator
  public static String prefixWithLocalTime(String message, String separator) {
    // This uses the system's default zone, because toFormatUT formats in the calendar's own zone.
    return new TimeScale(TimeZone.getDefault()).toFormatUT("yyyy.MM.dd HH:mm:ss") + separator + message;
  }

  @Override
  public void complete() {
    super.complete();
  }

  // the time of a calendar or of a TimeMarked object in ms, NaN for other objects
  private static double timeOf(Object obj) {
    // TimeMarked minutes are turned into ms so they can be compared with getTimeInMillis.
    if (obj instanceof Calendar) return ((Calendar) obj).getTimeInMillis();
    if (obj instanceof TimeMarked) return ((TimeMarked) obj).getTimeInMinutes() * MS_IN_MINUTE;
    // NaN makes before, after and equiv all false for any other object.
    return Double.NaN;
  }

  // earlier than the other calendar or TimeMarked object
  @Override
  public boolean before(Object obj) {
    return getTimeInMillis() < timeOf(obj);
  }

  // later than the other calendar or TimeMarked object
  @Override
  public boolean after(Object obj) {
    return getTimeInMillis() > timeOf(obj);
  }

  // at the same time as the other calendar or TimeMarked object
  public boolean equiv(Object obj) {
    return getTimeInMillis() == timeOf(obj);
  }

  public long getTimeInMilliSeconds() {
    return getTimeInMillis();
  }

  public void setTimeInMilliSeconds(long ms) {
    setTimeInMillis(ms);
  }

  public long getTimeInSeconds() {
    return getTimeInMillis() / 1000;
  }

  public double getTimeInMinutes() {
    return getTimeInMillis() / (double) MS_IN_MINUTE;
  }

  public void setTimeInMinutes(double timeInMinutes) {
    setTimeInMillis(Math.round(timeInMinutes * MS_IN_MINUTE));
  }

  public long getWholeTimeInMinutes() {
    // floorDiv rounds down before 1970 as well: -1 ms gives -1, not 0.
    return Math.floorDiv(getTimeInMillis(), MS_IN_MINUTE);
  }

  // length of a unit of a fixed-length field in ms, 0 for month and year
  private static long unitInMs(int field) {
    switch (field) {
      case MILLISECOND: return 1L;
      case SECOND: return 1000L;
      case MINUTE: return MS_IN_MINUTE;
      case HOUR: case HOUR_OF_DAY: return 60L * MS_IN_MINUTE;
      case DAY_OF_MONTH: case DAY_OF_YEAR: case DAY_OF_WEEK: return 24L * 60L * MS_IN_MINUTE;
      case WEEK_OF_YEAR: case WEEK_OF_MONTH: return 7L * 24L * 60L * MS_IN_MINUTE;
      // 0 marks fields of varying length; callers use the calendar fields for these.
      case MONTH: case YEAR: return 0L;
      default: throw new IllegalArgumentException("Field " + field + " is no unit of time");
    }
  }

  private long localMillis() {
    // The offsets shift UT to this calendar's wall clock, so units count from local midnight of
    // 1970.01.01; in UT both offsets are 0.
    return getTimeInMillis() + get(ZONE_OFFSET) + get(DST_OFFSET);
  }

  /**
   * Number of whole units of the field (millisecond to year) from 1970.01.01 to this time, in this
   * calendar's zone.
   */
  public long getWholeTimeIn(int field) {
    long unit = unitInMs(field);
    // floorDiv keeps counting down for times before 1970.
    if (unit > 0) return Math.floorDiv(localMillis(), unit);
    long years = get(YEAR) - 1970L;
    // Months since January 1970: March 2005 gives 35*12 + 2 = 422.
    return field == YEAR ? years : years * 12L + get(MONTH);
  }

  // the whole units up to this time, rounded up
  public long getNextWholeTimeIn(int field) {
    long whole = getWholeTimeIn(field);
    long unit = unitInMs(field);
    boolean exact;
    if (unit > 0) {
      // Exact only when the time lies on a unit boundary of the local clock.
      exact = Math.floorMod(localMillis(), unit) == 0;
    } else {
      TimeScale start = field == YEAR ? startOfYear() : startOfMonth();
      // Exact only at the first millisecond of the year or month.
      exact = start.getTimeInMillis() == getTimeInMillis();
    }
    return exact ? whole : whole + 1;
  }

  // this time less the other, in units of the field (millisecond to week)
  public double diffIn(int field, TimeScale other) {
    long unit = unitInMs(field);
    if (unit == 0) throw new IllegalArgumentException("Months and years have no fixed length");
    // The fraction is kept: 90 s in MINUTE gives 1.5.
    return (getTimeInMillis() - other.getTimeInMillis()) / (double) unit;
  }

  // whole units of the field between the other time and this one
  public long diffWholeIn(int field, TimeScale other) {
    long unit = unitInMs(field);
    if (unit == 0) throw new IllegalArgumentException("Months and years have no fixed length");
    // Integer division truncates toward zero: -90 s in MINUTE gives -1, not -2.
    return (getTimeInMillis() - other.getTimeInMillis()) / unit;
  }

  // a copy with the fields below the given one set to their least values
  private TimeScale truncate(int field) {
    // The change is made on a clone, so this time stays as it is.
    TimeScale ts = (TimeScale) clone();
    int[] order = { MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND };
    // For YEAR every listed field is reset; for any other field only the fields after it in the
    // order are reset.
    boolean below = field == YEAR;
    for (int i = 0; i < order.length; i++) {
      if (below) ts.set(order[i], ts.getActualMinimum(order[i]));
      if (order[i] == field) below = true;
    }
    ts.complete();
    return ts;
  }

  // the last millisecond of the period of the field that holds this time
  private TimeScale endOf(int field) {
    TimeScale ts = truncate(field);
    // One period on, then one ms back: the end of March 2005 is 2005.03.31 23:59:59.999.
    ts.add(field, 1);
    ts.add(MILLISECOND, -1);
    return ts;
  }

  public TimeScale startOfYear() { return truncate(YEAR); }
  public TimeScale startOfMonth() { return truncate(MONTH); }
  public TimeScale startOfDay() { return truncate(DAY_OF_MONTH); }
  public TimeScale startOfHour() { return truncate(HOUR_OF_DAY); }

  public TimeScale endOfYear() { return endOf(YEAR); }
  public TimeScale endOfMonth() { return endOf(MONTH); }
  public TimeScale endOfDay() { return endOf(DAY_OF_MONTH); }
  public TimeScale endOfHour() { return endOf(HOUR_OF_DAY); }
  public TimeScale endOfMinute() { return endOf(MINUTE); }

  // the time in a SimpleDateFormat pattern, in this calendar's zone (UT unless another was given)
  public String toFormatUT(String pattern) {
    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
    // The calendar's own zone, which is UT except for the TimeScale(TimeZone) constructor.
    sdf.setTimeZone(getTimeZone());
    return sdf.format(new Date(getTimeInMillis()));
  }

  // "2005.03.21 10:15:00"
  public String toUT() { return toFormatUT("yyyy.MM.dd HH:mm:ss"); }

  // "2005.03.21 (080) 10:15:00"
  public String toHumanUT() { return toFormatUT("yyyy.MM.dd (DDD) HH:mm:ss"); }

  // "2005.03.21 10:15"
  public String toShortUT() { return toFormatUT("yyyy.MM.dd HH:mm"); }

  // "2005.03.21"
  public String toShortDateUT() { return toFormatUT("yyyy.MM.dd"); }

  // "10:15:00"
  public String toTimeUT() { return toFormatUT("HH:mm:ss"); }

  // SQL time stamp literal "2005-03-21 10:15:00.000"
  public String toTimestamp() { return toFormatUT("yyyy-MM-dd HH:mm:ss.SSS"); }

  // "2005.03.21 10:15:00"
  public String getAsString() { return toUT(); }

  // "20050321101500", for file names and keys
  public String getTimeString() { return toFormatUT("yyyyMMddHHmmss"); }

  // "20050321_101500", for file names
  public String toFilename() { return toFormatUT("yyyyMMdd_HHmmss"); }

  // "2005.03.21 10:15:00.000"
  @Override
  public String toString() { return toFormatUT("yyyy.MM.dd HH:mm:ss.SSS"); }
}
