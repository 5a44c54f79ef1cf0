package CyvaVo;

import General.Azimuth;
import General.Geopack;
import General.IGRF;
import General.LocalCoordSys;
import General.R2;
import General.TimeScale;

/**
 * This class makes rotations between three local coordinate systems.
 * 
 * <p>There are three local coordinate system around a point:
 * <ul>
 * <li> local geographical coordinate system (GEO), 
 * <li> coordinate system meridian of geographical pole (COM), 
 * <li> coordinate system meridian of geomagnetic pole.
 * </ul>
 * 
 * <p>To use this class, set time, coordinates of point and declination
 * of x-axis. Then using method getRotationAngle () you can determine
 * the amount of rotation of coordinate system relative to one point.
 * 
 * <p>Declination of x-axis is equal to the difference between
 * true azimuth and the direction of x-axis on the sensor.
 * Rotation angle from the coordinate system of magnetic meridian to
 * Geographic system is equal to the declination of the magnetic
 * heading lines.
 * 
 * <p>The class does not return values, obtained from the sensors readings,
 * values in new coordinates. This job is given to other classes. 
 * A class is engaged in local coordinates.
 * 
 */
public class LocalCoord
{

  // PUBLIC INTERFACE
  
  /**
   * Creates new instance of this class.
   * 
   * <p> To work with this class you must set time, coordinates of
   * the point and angle of x-axis declination.
   * 
   */
  public LocalCoord()
  {
  }
  
  /**
   * Creates new instance of this class and sets declination of x-axis.
   */
  public LocalCoord(double xAxisDeclination_deg)
  {
    this.xAxisDeclination_deg = xAxisDeclination_deg;
    this.xAxisDeclinationIsSet = true;
  }
 
  /**
   * Sets local geographical latitude and longitude of observation point.
   * 
   * <p>If only two parameters are set, altitude becomes zero.
   * Call {@code setCoord(double lat_deg, double lon_deg, double alt_km)}
   * to set all three parameters for the point.
   * 
   * @param lat_deg Latitude of point (positive value is for northern 
   * latitude, negative - for southern)
   * @param lon_deg Longitude of point in degrees
   */
  public void setCoord(double lat_deg, double lon_deg)
  {
    setCoord(lat_deg, lon_deg, 0);
  }
  
  /**
   * Sets local geographical latitude and longitude of observation point.
   * 
   * @param alt_km Altitude of point over meantide.
   */
  public void setCoord(double lat_deg, double lon_deg, double alt_km)
  {
    // Only decCalculated is cleared here. Whether the declinations are really recomputed is
    // decided in calculateDeclinations, which compares against the prev* values.
    this.lat = lat_deg;
    this.lon = lon_deg;
    this.alt = alt_km;
    this.coordinateIsSet = true;
   
    // We will recalculate the angles for the new coordinates,
    // otherwise the calculation of the angle will not be performed.
    this.decCalculated = false;
  }
  
  /**
   * Sets declination of x-axis.
   * 
   * <p>User must call this method, because the instruments do not
   * have means to determine the angle of declination of the x-axis.
   * 
   * <p>User can call this method even if the current value of the
   * declination angle of x-axis is changed after its initial call.
   * 
   * @param xAxisDeclination_deg Declination angle of x-axis in degrees
   * measured from geographical north (W-SW: [0;-180];
   * E-NE: [0;180]).
   */
  public void setXAxisDeclination(double xAxisDeclination_deg)
  {
    this.xAxisDeclination_deg = xAxisDeclination_deg;
    this.xAxisDeclinationIsSet = true;
   
    // We will recalculate the angles for the new coordinates,
    // otherwise the calculation of the angle will not be performed.
    this.decCalculated = false;
  }
  
  /**
   * Sets time corresponding to time observation.
   * 
   * @param timeUT Time corresponding to time observation.
   *
   * @throws IllegalArgumentException if timeUT is null.
   */
  public void setTime(TimeScale timeUT)
  {
    if (timeUT == null)
      throw new IllegalArgumentException("timeUT is null");
    this.prevTimeUT = timeUT;
    this.timeUT = timeUT;
   
    // We will recalculate the angles for the new coordinates,
    // otherwise the calculation of the angle will not be performed.
    this.decCalculated = false;
  }
  
  /**
   * Angle of rotation of one of the three local Cartesian systems 
   * relative to x-axis, then this system will agree with 
   * coordinate system.
   *
   * @param toCoord Coordinate system, relative to which is measured
   * the angle of rotation.
   *
   * @throws RuntimeException Throws exception if x-axis declination
   * is not set.
   *
   * @return Angle of rotation in degrees.
   */
  public double getRotationAngle(LocalCoordSys toCoord)
  {
    // The x-axis declination is required even for COM and GM, because their angles are measured
    // from it.
    if (!this.xAxisDeclinationIsSet)
      throw new RuntimeException("xAxisDeclination is not set");
    
    // For geographical coordinate system angle is fixed
    if (toCoord == LocalCoordSys.GEO)
      return this.xAxisDeclination_deg;
    
    // Probably declination of lines will change
    if (!this.decCalculated)
      calculateDeclinations();

    // Example: an x-axis declination of 170 and a magnetic declination of -20 give 190 before
    // ensureInRange and -170 after it.
    double angle = this.xAxisDeclination_deg;
    if (toCoord == LocalCoordSys.COM)
      angle -= decOfMagneticLine;
    else if (toCoord == LocalCoordSys.GM)
      angle -= decOfGeomagNorthPole; 	
    
    // Bring angle into range <-180;180>.
    return ensureInRange(angle);
  }   
  
  /**
   * Angle of rotation of one of the three local Cartesian systems 
   * fromCoord relative to system toCoord, then these systems 
   * will agree with each other.
   *
   * @param fromCoord Coordinate system from which rotation is to 
   * be done.
   * @param toCoord Coordinate system where we want to rotate.
   *
   * @return Angle of rotation in degrees.
   */
  public double getRotationAngle(LocalCoordSys fromCoord, 
                                 LocalCoordSys toCoord)
  {
    // This overload does not use the x-axis declination, yet it still requires it to be set.
    if (!this.xAxisDeclinationIsSet)
      throw new RuntimeException("xAxisDeclination is not set");
    
    // Equal systems return 0 before calculateDeclinations runs, so coordinates and time are not
    // needed in that case.
    double angle = 0;
    // If coordinate systems are the same, angle is zero.
    if (toCoord == fromCoord)
      return angle;
    
    // Probably declination of lines will change
    if (!this.decCalculated)
      calculateDeclinations();
    
    // Each pair is antisymmetric: the angle from A to B is the negated angle from B to A. For
    // example, COM to GM is decOfMagneticLine - decOfGeomagNorthPole and GM to COM is the reverse.
    // A null fromCoord throws NullPointerException at the switch, and the default branch leaves
    // the angle 0.
    switch (fromCoord)
    {
      case GEO:
        if (toCoord == LocalCoordSys.COM)
          angle = -this.decOfMagneticLine;
        else
          angle = -this.decOfGeomagNorthPole;
        break;
      case COM:
        if (toCoord == LocalCoordSys.GEO)
          angle = this.decOfMagneticLine;
        else
          angle = this.decOfMagneticLine - this.decOfGeomagNorthPole;
        break;
      case GM:
        if (toCoord == LocalCoordSys.GEO)
          angle = this.decOfGeomagNorthPole;
        else
          angle = this.decOfGeomagNorthPole - this.decOfMagneticLine;
        break;
      default:
        break;
    }
    
    return ensureInRange(angle);
  }
  
  /**
   * Get angle of rotation from geomag system that used OBSOLETE 
   * coordinates of geomagnetic North Pole to actual geomag system.
   * 
   * @return Angle of rotation in degrees to rotate OBSOLETE geomagnetic 
   * system to new one.
   */
  public double getRotationAngleFromObsoleteGeomagToGeomag()
  {
    if (!this.xAxisDeclinationIsSet)
      throw new RuntimeException("xAxisDeclination is not set");

    // Probably declination of lines will change
    if (!this.decCalculated)
      calculateDeclinations();
    
    // NaN marks the obsolete-pole declination as not yet computed. It is computed here on first
    // request, not in calculateDeclinations.
    if (Double.isNaN(decOfObsoleteGeomagNorthPole))
      calcDecOfObsoleteGeomagNorthPole();
    return 
      ensureInRange(this.decOfObsoleteGeomagNorthPole - decOfGeomagNorthPole);
  }
  
  
  /**
   * Make transformation for all points but DO NOT change old array.
   * 
   * @param coords Coordinates of points.
   * 
   * @param coordSys Coordinate system from which rotation must be done.
   * 
   * @return New rotated coordinates
   * 
   * @see #getRotationAngle(LocalCoordSys)
   */
  public double[][] getTransformed(double[][] coords, 
                                   LocalCoordSys coordSys)
  {
    // Create a copy of old point coordinates
    int qty = coords.length;
    // Each input row must hold at least three values, or the copy throws
    // ArrayIndexOutOfBoundsException. Values past index 2 are not carried into the copy, and an
    // empty array gives an empty result.
    double[][] rotatedCoords = new double[qty][3];
    for (int i = 0; i < qty; i++)
    {
      rotatedCoords[i][0] = coords[i][0];
      rotatedCoords[i][1] = coords[i][1];
      rotatedCoords[i][2] = coords[i][2];
    }
    
    // Make transformation of new coordinates
    transform(rotatedCoords, coordSys);
    return rotatedCoords;
  }
  
  /**
   * Make transformation for all point BUT change old array.
   *
   * @param coordSys Coordinate system from which rotation must be done.
   * 
   * @param coords Coordinates of points.
   */
  public void transform(double[][] coords, LocalCoordSys coordSys)
  {
    // The angle is fetched once, before any row is touched, so if it throws the array is left
    // unchanged. Points are rotated by the negated angle; only x and y change and z is left as is.
    double angle_rad = -Math.toRadians(getRotationAngle(coordSys));
    R2 temp = new R2();
    for (int i = 0; i < coords.length; i++)
    {
      temp.setTo(coords[i][0], coords[i][1]);
      temp.rotate(angle_rad);
      coords[i][0] = temp.getX();
      coords[i][1] = temp.getY();     
    }
  }
  
  /**
   * Make transformation for one point but DO NOT change old point.
   * 
   * @param coord x- and y-coordinates of point, z-coordinate.
   * 
   * @param coordSys Coordinate system from which rotation must be done.
   * 
   * @return New rotated coordinate.
   * 
   * @see #getTransformed(double[][], LocalCoordSys)
   */
  public double[] getTransformed(double[] coord, LocalCoordSys coordSys)
  {
    // Create a copy of old point coordinates
    double[] rotatedCoord = new double[3];
    // coord must hold at least three values; the copy always has exactly three.
    rotatedCoord[0] = coord[0];
    rotatedCoord[1] = coord[1];
    rotatedCoord[2] = coord[2];
    
    // Make transformation of new coordinates
    transform(rotatedCoord, coordSys);
    return rotatedCoord;
  }

  
  /**
   * Make transformation for one point BUT change point coordinates.
   * 
   * @param coordSys Coordinate system from which rotation must be done.
   * 
   * @param coord x- and y-coordinates of point, z-coordinate.
   * 
   * @see #transform(double[][], LocalCoordSys)
   */
  public void transform(double[] coord, LocalCoordSys coordSys)
  {
    // Same rotation as the array form: only coord[0] and coord[1] change, by the negated rotation
    // angle.
    double angle_rad = -Math.toRadians(getRotationAngle(coordSys));
    R2 temp = new R2();
    temp.setTo(coord[0], coord[1]);
    temp.rotate(angle_rad);
    coord[0] = temp.getX();
    coord[1] = temp.getY();     
  }
  
  
  
  // PRIVATE METHODS
  /**
   * Calculate declination to all needed lines and points.
   * 
   * <p>Declinations are measured from north.
   * East turn from north is considered <0;180> degrees.
   * West turn from north is considered <0;-180> degrees.
   */
  private void calculateDeclinations()
  {
    // Position and time are checked only here, so they are needed only for angles that involve COM
    // or GM.
    if (!this.coordinateIsSet)  // This is bad situation
      throw new RuntimeException("Latitude/longitude is not set");
    if (this.timeUT == null)
      throw new RuntimeException("Time is not set");
    
    // If point coordinates or declination is changed, 
    // declinations must be recalculated.
    boolean pcIsChanged = 
      this.lat != this.prevLat ||
      this.lon != this.prevLon ||
      this.alt != this.prevAlt ||
      this.prevXAxisDeclination_deg != this.xAxisDeclination_deg ||
      this.timeUT != this.prevTimeUT;
    
    // The prev* fields start as NaN, and NaN differs from every double, so the first call always
    // recomputes.
    if (pcIsChanged)
    {
      calcDecOfMagneticLine();
      // Must run before calcDecOfGeomagNorthPole, which reads the pole latitude and longitude
      // written here.
      calcCoordOfGeomagNorthPole();
      calcDecOfGeomagNorthPole();
      this.decOfObsoleteGeomagNorthPole = Double.NaN;
      prevLat = this.lat;
      prevLon = this.lon;
      prevAlt = this.alt;
      prevTimeUT = this.timeUT;
    }
   
    this.decCalculated = true;
  }
  
  /**
   * Calculate declination of magnetic local line for the inner field 
   * (without ionosphere, magnetosphere), the layer of point.
   * Declination is measured from north.
   * East turn from north is considered <0;180> degrees.
   * West turn from north is considered <0;-180> degrees.
   * 
   * <p>NOTE: the declination, determined only for the inner field
   * of Earth without ionosphere and magnetosphere.
   */
  private void calcDecOfMagneticLine()
  {
    // The declination is taken from igrf.dec, which the calc call just above fills for this point,
    // time and altitude.
    this.igrf.calc(this.timeUT, this.lat, this.lon, this.alt);
    this.decOfMagneticLine = this.igrf.dec;
  }
  
  /**
   * Calculate geographical latitude and longitude of the geomagnetic 
   * pole for the internal sources.
   * 
   * <p>The geomagnetic North Pole is the point on the reference ellipsoid
   * at which the geocentric dipole axis intersects it in the Northern
   * hemisphere.
   */
  private void calcCoordOfGeomagNorthPole()
  {
    // The observation time is passed to recalc before magmapToGeomap, so the pole position follows
    // that time.
    this.geo.recalc(timeUT);
    // The output buffer is static and shared by all instances; its values are copied into fields
    // at once.
    this.geo.magmapToGeomap(NORTH_POLE_IN_MAP_COORD, NORTH_MAG_POLE_IN_GEOMAP_COORD);
    this.latOfGeomagNorthPole = NORTH_MAG_POLE_IN_GEOMAP_COORD[0];
    this.lonOfGeomagNorthPole = NORTH_MAG_POLE_IN_GEOMAP_COORD[1];
  }
  
  /**
   * Calculate declination of local line of point and geomagnetic North Pole.
   * Declination is measured from north.
   * East turn from north is considered <0;180> degrees.
   * West turn from north is considered <0;-180> degrees.
   */
  private void calcDecOfGeomagNorthPole()
  {
    this.azimuth.calc(this.lat, this.lon, 
                      this.latOfGeomagNorthPole, this.lonOfGeomagNorthPole);
    this.decOfGeomagNorthPole = this.azimuth.azimuth_DEG;
  }
  
  /**
   * Calculate declination of local line of point and the OBSOLETE
   * geomagnetic North Pole.
   */
  private void calcDecOfObsoleteGeomagNorthPole()
  {
    // Unlike the current pole, the obsolete pole has fixed coordinates, so this result depends
    // only on the point.
    this.azimuth.calc(this.lat, this.lon, 
                      OBSOLTETE_LAT_OF_GEOMAG_NORTH_POLE, 
                      OBSOLTETE_LON_OF_GEOMAG_NORTH_POLE);
    this.decOfObsoleteGeomagNorthPole = this.azimuth.azimuth_DEG;
  }
  
  /**
   * A single 360 shift is applied, so the result lies in (-180, 180] only for input in (-540,
   * 540]. Example: 190 gives -170, -180 gives 180, and 180 stays 180.
   */
  private double ensureInRange(double angle_deg)
  {
    // If angle becomes greater than 180 degrees,
    // it must be decreased by 360 degrees to get angle <-180;180>.
    if (angle_deg > 180)
      angle_deg -= 360;
    else if (angle_deg <= -180)
      angle_deg += 360;
    return angle_deg;
  }
  
  
  // FIELDS
  // Method parameters information for future calculation.
  private double lat, lon, alt, xAxisDeclination_deg;
  private TimeScale timeUT = null;
  private boolean coordinateIsSet = false;
  private boolean xAxisDeclinationIsSet = false;
 
  // Calculated values
  private double decOfMagneticLine; // With geographic line.
  private double decOfGeomagNorthPole;  // With geographic line.
  /**
   * NaN until getRotationAngleFromObsoleteGeomagToGeomag computes it for the current point.
   */
  private double decOfObsoleteGeomagNorthPole = Double.NaN;  // With geographic line.
  private double latOfGeomagNorthPole;
  private double lonOfGeomagNorthPole;

  // Calculated values for later check
  private double prevXAxisDeclination_deg = Double.NaN;
  private double prevLat = Double.NaN;
  private double prevLon = Double.NaN;
  private double prevAlt = Double.NaN;
  private TimeScale prevTimeUT = null;
  
  // Set once the declinations are calculated for the current parameters
  private boolean decCalculated = false;
  
  // Used classes
  private IGRF igrf = new IGRF();
  private Geopack geo = new Geopack();
  private Azimuth azimuth = new Azimuth();
  
  // Numerical constants
  /**
   * Geographic point in magnetic coordinates, which is geomagnetic North Pole.
   */
  final private static double NORTH_POLE_IN_MAP_COORD[] = new double[3];
  /**
   * Only index 0 is set, to 90; the remaining elements stay 0.
   */
  static
  { NORTH_POLE_IN_MAP_COORD[0] = 90; }
  
  /**
   * Buffer for geomagnetic pole GEOGRAPHIC coordinates.
   * 
   * <p>Used to avoid object creation, especially within conversion loops.
   */
  final private static double[] NORTH_MAG_POLE_IN_GEOMAP_COORD = new double[3];
  
  private final static double OBSOLTETE_LAT_OF_GEOMAG_NORTH_POLE = 80;
  private final static double OBSOLTETE_LON_OF_GEOMAG_NORTH_POLE = 280;
  
}
