package BRIRIRIX.Data.ScData.Preface;

import General.IllegalDataFieldException;
import General.Quantities.Units;

import IxreDor.Data.FieldStruct;

/**
 * One antenna's X, Y and Z coordinates, stored as integers in the external units of each field
 * description.
 */
public class AntCoords extends FieldStruct {

  public static final String MNEMONIC = "ANT_COOR";
  public static final String NAME = "Antenna's Coordinates";

  /**
   * Template instance backing the static length queries.
   */
  private static AntCoords ac = new AntCoords();

  /**
   * constructs new object and initializes basing on specified byte array
   * @param data raw containment chunk
   * @throws General.IllegalDataFieldException
   */
  public AntCoords (byte[] data) throws IllegalDataFieldException {
    this(data, 0);
  }

  /**
   * constructs new object and initializes basing on specified byte array
   * @param data raw containment chunk
   * @param offset offset of first byte to interpret as first field of object
   * @throws General.IllegalDataFieldException
   */
  public AntCoords (byte[] data, int offset) throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    setFields();
    // The fields registered in setFields are extracted in order X, Y, Z.
    extract(data, offset);
    calcOffset();
  }

  /** 0-size constructor for masquerading */
  public AntCoords () {
    super(MNEMONIC, NAME);
    setFields();
    calcOffset();
  }

  /** sets fields */
  private void setFields () {
    add(new F_AntXCoor());
    add(new F_AntYCoor());
    add(new F_AntZCoor());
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

  /** gets X coordinate of antenna from {@link F_AntXCoor} */
  public int getAntXCoor () {
    return (int)longValue("ANT_X_COOR");
  }

  /**
   * gets X coordinate of antenna in specified units,
   * from {@link F_AntXCoor}
   * @param units units to convert value to
   */
  public double getAntXCoor (Units<?> units) {
    return FD_AntXCoor.desc.getExtUnits().qy(getAntXCoor()).get(units);
  }

  /** gets Y coordinate of antenna from {@link F_AntYCoor} */
  public int getAntYCoor () {
    return (int)longValue("ANT_Y_COOR");
  }

  /**
   * gets Y coordinate of antenna in specified units,
   * from {@link F_AntYCoor}
   * @param units units to convert value to
   */
  public double getAntYCoor (Units<?> units) {
    return FD_AntYCoor.desc.getExtUnits().qy(getAntYCoor()).get(units);
  }

  /** gets Z coordinate of antenna from {@link F_AntZCoor} */
  public int getAntZCoor () {
    return (int)longValue("ANT_Z_COOR");
  }

  /**
   * gets Z coordinate of antenna in specified units,
   * from {@link F_AntZCoor}
   * @param units units to convert value to
   */
  public double getAntZCoor (Units<?> units) {
    return FD_AntZCoor.desc.getExtUnits().qy(getAntZCoor()).get(units);
  }

  /** sets X coordinate of antenna to {@link F_AntXCoor} */
  public void putAntXCoor (int value) {
    put("ANT_X_COOR", value);
  }

  /**
   * sets X coordinate of antenna to {@link F_AntXCoor},
   * with conversion
   * @param value X coordinate of antenna, in external units
   * @param units units of value
   */
  public void putAntXCoor (double value, Units<?> units) {
    // The value is truncated toward zero after conversion to the field's external units.
    put("ANT_X_COOR", (int)units.qy(value).get(FD_AntXCoor.desc.getExtUnits()));
  }

  /** sets Y coordinate of antenna to {@link F_AntYCoor} */
  public void putAntYCoor (int value) {
    put("ANT_Y_COOR", value);
  }

  /**
   * sets Y coordinate of antenna to {@link F_AntYCoor},
   * with conversion
   * @param value Y coordinate of antenna, in external units
   * @param units units of value
   */
  public void putAntYCoor (double value, Units<?> units) {
    // Same conversion and truncation as for X.
    put("ANT_Y_COOR", (int)units.qy(value).get(FD_AntYCoor.desc.getExtUnits()));
  }

  /** sets Z coordinate of antenna to {@link F_AntZCoor} */
  public void putAntZCoor (int value) {
    put("ANT_Z_COOR", value);
  }

  /**
   * sets Z coordinate of antenna to {@link F_AntZCoor},
   * with conversion
   * @param value Z coordinate of antenna, in external units
   * @param units units of value
   */
  public void putAntZCoor (double value, Units<?> units) {
    // Same conversion and truncation as for X.
    put("ANT_Z_COOR", (int)units.qy(value).get(FD_AntZCoor.desc.getExtUnits()));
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
