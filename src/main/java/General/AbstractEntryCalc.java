package General;

/**
 * A calculation that makes a new entry of data from an entry of another kind (e.g. sources from a
 * Doppler entry, velocities from sources) for a station with given options.
 */
public abstract class AbstractEntryCalc {

  /**
   * Sets the station and the options of the calculation (each calculation accepts its own kind
   * of options); true when they are accepted.
   */
  public abstract boolean setOptions(AbstractStation station, AbstractOptions_Ix options);

  /**
   * The entry calculated from the given entry, or null when it cannot be made.
   */
  public abstract PersistentEntry createEntry(PersistentEntry entry);

}
