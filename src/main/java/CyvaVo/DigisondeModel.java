package CyvaVo;

/**
 * The models of sounder. The code of a model is its index in the array of all known models, which
 * is also the array of transmitter models.
 */
public final class DigisondeModel {
  /**
   * Declared before the constants because static fields start in textual order. Each constructor
   * stores into this array, which would still be null if it came later.
   */
  private static final DigisondeModel[] ALL = new DigisondeModel[5];

  public static final DigisondeModel DGS_256 = new DigisondeModel(0, "DGS-256");
  public static final DigisondeModel DPS_1 = new DigisondeModel(1, "DPS-1");
  public static final DigisondeModel DPS_4 = new DigisondeModel(2, "DPS-4");
  public static final DigisondeModel DPS_4S = new DigisondeModel(3, "DPS-4S");
  public static final DigisondeModel DPS_4D = new DigisondeModel(4, "DPS-4D");
  /** Stands for a model that no code or name gives; it is in no list. */
  public static final DigisondeModel UNKNOWN = new DigisondeModel(-1, "Unknown");

  private final int code;
  private final String name;

  private DigisondeModel(int code, String name) {
    this.code = code;
    this.name = name;
    // UNKNOWN's code of -1 keeps it out of the array, so get(int) and getTxModels never return it.
    if (code >= 0) ALL[code] = this;
  }

  public int getCode() { return code; }

  public String getName() { return name; }

  public String toString() { return name; }

  /** True for the DPS family of sounders. */
  public boolean isDPS() { return this == DPS_1 || this == DPS_4 || this == DPS_4S || this == DPS_4D; }

  /** Returns the model of the code, or null when no model has it. */
  public static DigisondeModel get(int code) {
    return (code >= 0 && code < ALL.length) ? ALL[code] : null;
  }

  /** Returns the model of the name (case and separators ignored), or null. */
  public static DigisondeModel get(String name) {
    // A null name throws here. For example, "dps_4d" and "DPS 4D" both reduce to DPS4D ignoring
    // case and match DPS-4D.
    String n = name.replaceAll("[-_ ]", "");
    for (int i = 0; i < ALL.length; i++)
      if (ALL[i].name.replaceAll("[-_ ]", "").equalsIgnoreCase(n)) return ALL[i];
    return null;
  }

  /** The transmitter models, in code order. */
  public static DigisondeModel[] getTxModels() {
    // Returns a copy, so callers cannot change the array that get(int) looks in.
    return ALL.clone();
  }
}
