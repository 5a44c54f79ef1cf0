package General;

/**
 * Local Cartesian coordinate systems at a station, by the direction of the x axis: the
 * commanded (compass, to the magnetic line), the geomagnetic (to the geomagnetic north pole) and
 * the geographic (to the north pole) one. The ordinal is the code stored with the data.
 */
public enum LocalCoordSys {

  /**
   * Declaration order gives the stored codes (COM 0, GM 1, GEO 2), so new systems must go at the
   * end and none may be reordered.
   */
  COM("COM", "Compass"),
  GM("GM", "Geomagnetic"),
  GEO("GEO", "Geographic");

  private final String shortName;
  private final String name;

  private LocalCoordSys(String shortName, String name) {
    this.shortName = shortName;
    this.name = name;
  }

  public String shortName() {
    return shortName;
  }

  public String fullName() {
    return name;
  }

  /**
   * The system with the code (its ordinal); IllegalArgumentException for an unknown code.
   */
  public static LocalCoordSys get(int code) {
    LocalCoordSys[] all = values();
    if (code < 0 || code >= all.length) {
      // A negative code or one past the last (for example 3) is rejected rather than mapped.
      throw new IllegalArgumentException("Illegal local coordinate system code: " + code);
    }
    return all[code];
  }

}
