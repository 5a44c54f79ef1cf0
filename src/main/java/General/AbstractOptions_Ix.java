package General;

/**
 * A set of options kept in properties under its prefix: it can be read from and written to
 * StrictProperties, reset to its defaults, copied from another set and cloned.
 */
public interface AbstractOptions_Ix extends Cloneable {

  /**
   * The prefix under which the keys of these options are kept in the properties.
   */
  String getPrefix();

  void setPrefix(String prefix);

  void setDefaults();

  /** Reads the options from the properties. */
  void get(StrictProperties properties);

  /** Writes the options into the properties. */
  void put(StrictProperties properties);

  /** Copies the values of the given options (of the same kind) into this one. */
  void set(AbstractOptions_Ix options);

  /**
   * Public here, as Object.clone is protected.
   */
  Object clone();
}
