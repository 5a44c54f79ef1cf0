package BRIRIRIX.Data.ScData.Preface;

import General.IllegalDataFieldException;
import General.Quantities.U_deg;
import General.Quantities.U_m;
import General.Quantities.Units;

import IxreDor.Data.FieldStruct;

/** Header field containing information about geometry of antennas */
public class AntConf extends FieldStruct {

  public static final String MNEMONIC = "ANT_CONF";
  public static final String NAME = "Antennas' Configuration";

  /**
   * Template instance that lets the static length queries work without real data.
   */
  private static AntConf ac = new AntConf ();

  /**
   * constructs new object and initializes basing on specified byte array
   * @param data raw containment chunk
   * @throws General.IllegalDataFieldException
   */
  public AntConf (byte[] data) throws IllegalDataFieldException {
    this(data, 0);
  }

  /**
   * constructs new object and initializes basing on specified byte array
   * @param data raw containment chunk
   * @param offset offset of first byte to interpret as first
   *        field of object
   * @throws General.IllegalDataFieldException
   */
  public AntConf (byte[] data, int offset) throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    // Fields must be registered before extract, which fills them in that order.
    setFields();
    extract(data, offset);
    // Run last, once all fields are filled, to work out the final offsets.
    calcOffset();
  }

  /**
   * constructs 100% initialized object
   * @param layout one of ANT_LAYOUT_XXX
   * @param deviation_deg see {@link FD_AntDev}
   * @param maxDist_m see {@link FD_AntMaxDist}
   * @param xAxisDeclination_deg see {@link FD_XAxisDeclination}
   * @param coordinates_m array of arrays of 3 coordinates (for X, Y
   *        and Z) for instance'th antenna
   * @throws General.IllegalDataFieldException
   * @throws IllegalArgumentException in case check of resulting object fails
   */
  public AntConf (int layout, double deviation_deg, double maxDist_m, double xAxisDeclination_deg,
                  double[][] coordinates_m) throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    setFields();
    putLayout(layout);
    putDeviation(deviation_deg, U_deg.get());
    putMaxDistance(maxDist_m, U_m.get());
    putXAxisDeclination(xAxisDeclination_deg, U_deg.get());
    putAntCoords(coordinates_m, U_m.get());
    // Built values are checked right away, so a bad object is never returned.
    String errMsg = check();
    if (errMsg != null)
      throw new IllegalArgumentException(errMsg);
    calcOffset();
  }

  /** 0-size constructor for masquerading */
  public AntConf () {
    super(MNEMONIC, NAME);
    setFields();
    calcOffset();
  }

  /** sets fields */
  private void setFields () {
    add(new F_NumberOfAntennas());
    add(new F_AntLayout());
    add(new F_AntDev());
    add(new F_AntMaxDist());
    add(new F_XAxisDeclination());
    add(new FA_AntCoords());
    // The coordinate array's length is taken from ANT_NUM, so that field has to come before the
    // array.
    setArrayType("ANT_COOR_ARRAY", "ANT_NUM");
  }

  /**
   * gets value of <i>minWholeBytesLength</i>; useful in handling intersection situations
   */
  public static int getMinLength () {
    return ac.getMinWholeBytesLength();
  }

  /**
   * gets value of <i>maxWholeBytesLength</i>; useful in handling intersection situations
   */
  public static int getMaxLength () {
    return ac.getMaxWholeBytesLength();
  }

  /**
   * gets number of antennas in the array, from {@link F_NumberOfAntennas}
   */
  public int getNumberOfAntennas () {
    // The count here also sets how many coordinate entries are read and returned.
    return (int) longValue("ANT_NUM");
  }

  /** gets antenna's layout, from {@link FD_AntLayout} */
  public int getLayout () {
    return (int )longValue(FD_AntLayout.MNEMONIC);
  }

  /**
   * gets deviation as raw value from object, from {@link F_AntDev}
   */
  public int getDeviation () {
    return (int) longValue(FD_AntDev.MNEMONIC);
  }

  /**
   * gets deviation as value in specified units from object i.e. in degrees (of equator),
   * from {@link F_AntDev}
   * @param units units to convert value to
   */
  public double getDeviation (Units<?> units) {
    // The raw value is in hundredths of a degree, so for example 4500 gives 45 degrees.
    return U_deg.get().qy(getDeviation()/(double)FD_AntDev.UNITS_PER_DEGREE)
                      .get(units);
  }

  /**
   * gets maximal arm of antennas' common region, from {@link FD_AntMaxDist}
   */
  public int getMaxDistance () {
    return (int) longValue("ANT_MAXD");
  }

  /**
   * gets maximal arm of antennas' common region in specified units as floating,
   * from {@link FD_AntMaxDist}
   * @param units units to convert value to
   */
  public double getMaxDistance (Units<?> units) {
    return FD_AntMaxDist.desc.getExtUnits().qy(getMaxDistance()).get(units);
  }

  /**
   * gets angle declination of X axis from compass north, from {@link F_XAxisDeclination}
   */
  public int getXAxisDeclination () {
    return (int) longValue("X_AXIS_DECL");
  }

  /**
   * gets angle declination of X axis from compass north in specifed units as floating,
   * from {@link F_XAxisDeclination}
   * @param units units to convert value to
   */
  public double getXAxisDeclination (Units<?> units) {
    // Scaled by FD_XAxisDeclination.UNITS_PER_DEGREE before unit conversion.
    return U_deg.get().qy(getXAxisDeclination()/(double)FD_XAxisDeclination.UNITS_PER_DEGREE)
                        .get(units);
  }

  /**
   * gets arrays of coordinates of all the antennas, from {@link FA_AntCoords}
   * @return array of size [{@link #getNumberOfAntennas}][3]
   */
  public int[][] getAntCoords () {
    int size = getNumberOfAntennas();
    int[][] values = new int[size][3];
    FA_AntCoords arrayOfAntCoords = (FA_AntCoords)getProField("ANT_COOR_ARRAY");
    for (int i = 0; i < size; i++) {
      AntCoords antCoord = arrayOfAntCoords.getProField(i);
      values[i][0] = antCoord.getAntXCoor();
      values[i][1] = antCoord.getAntYCoor();
      values[i][2] = antCoord.getAntZCoor();
    }
    return values;
  }

  /**
   * gets coordinates of all the antennas in specified units,
   * from {@link FA_AntCoords}
   * @param units units to convert values to
   * @return array of size [{@link #getNumberOfAntennas}][3]
   */
  public double[][] getAntCoords (Units<?> units) {
    int size = getNumberOfAntennas();
    double[][] values = new double[size][3];
    FA_AntCoords arrayOfAntCoords = (FA_AntCoords)getProField("ANT_COOR_ARRAY");
    for (int i = 0; i < size; i++) {
      AntCoords antCoord = arrayOfAntCoords.getProField(i);
      values[i][0] = antCoord.getAntXCoor(units);
      values[i][1] = antCoord.getAntYCoor(units);
      values[i][2] = antCoord.getAntZCoor(units);
    }
    return values;
  }

  /**
   * sets layout to object
   * @param value see ANT_LAYOUT_XXX
   */
  public void putLayout (int value) {
    put(FD_AntLayout.MNEMONIC, value);
  }

  /**
   * sets deviation value to object
   * @param value deviation in degrees multiplied on {@link FD_AntDev#UNITS_PER_DEGREE}
   */
  public void putDeviation (int value) {
    put(FD_AntDev.MNEMONIC, value);
  }

  /**
   * sets deviation value to object, with conversion
   * @param value deviation
   * @param units units of value
   */
  public void putDeviation (double value, Units<?> units) {
    // Truncates toward zero after scaling, so 12.345 degrees is stored as 1234.
    putDeviation((int)(FD_AntDev.UNITS_PER_DEGREE*units.qy(value).get(U_deg.get())));
  }

  /**
   * sets maximal arm of antennas' common region
   * @param value maximal arm of antennas' common region, in meters
   */
  public void putMaxDistance (int value) {
    put("ANT_MAXD", value);
  }

  /**
   * sets maximal arm of antennas' common region, with conversion
   * @param value maximal arm of antennas' common region
   * @param units units of value
   */
  public void putMaxDistance (double value, Units<?> units) {
    // Converts to the field's external units and truncates to an integer.
    putMaxDistance((int)(units.qy(value).get(FD_AntMaxDist.desc.getExtUnits())));
  }

  /**
   * sets angle declination of X axis from compass north
   * @param value angle declination of X axis from compass north multiplied on {@link FD_XAxisDeclination#UNITS_PER_DEGREE}
   */
  public void putXAxisDeclination (int value) {
    put("X_AXIS_DECL", value);
  }

  /**
   * sets angle declination of X axis from compass north
   * @param value angle declination of X axis from compass north
   * @param units units of value
   */
  public void putXAxisDeclination (double value, Units<?> units) {
    putXAxisDeclination((int)(FD_XAxisDeclination.UNITS_PER_DEGREE*units.qy(value).get(U_deg.get())));
  }

  /**
   * sets arrays of coordinates of all the antennas
   * @param value set of size [{@link #getNumberOfAntennas}][3]
   */
  public void putAntCoords (int[][] value) {
    int size = value.length;
    // ANT_NUM is set before the array entries are touched, so the array has the matching count of
    // entries.
    put("ANT_NUM", size);
    FA_AntCoords arrayOfAntCoords = (FA_AntCoords)getProField("ANT_COOR_ARRAY");
    for (int i = 0; i < size; i++) {
      AntCoords antCoord = arrayOfAntCoords.getProField(i);
      antCoord.putAntXCoor(value[i][0]);
      antCoord.putAntYCoor(value[i][1]);
      antCoord.putAntZCoor(value[i][2]);
      // Each entry is written back after it is updated.
      arrayOfAntCoords.put(i, antCoord);
    }
  }

  /**
   * sets arrays of coordinates of all the antennas, with conversion
   * @param value set of size [{@link #getNumberOfAntennas}][3]
   * @param units units of value
   */
  public void putAntCoords (double[][] value , Units<?> units) {
    int size = value.length;
    put("ANT_NUM", size);
    FA_AntCoords arrayOfAntCoords = (FA_AntCoords)getProField("ANT_COOR_ARRAY");
    for (int i = 0; i < size; i++) {
      AntCoords antCoord = arrayOfAntCoords.getProField(i);
      antCoord.putAntXCoor(value[i][0], units);
      antCoord.putAntYCoor(value[i][1], units);
      antCoord.putAntZCoor(value[i][2], units);
      arrayOfAntCoords.put(i, antCoord);
    }
  }

  /**
   * checks naming and contents (sections) and returns corresponding error
   * text if required
   */
  @Override
  public String check () {
    return super.check();
  }

}
