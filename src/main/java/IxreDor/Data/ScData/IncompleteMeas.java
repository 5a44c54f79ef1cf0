package IxreDor.Data.ScData;

/**
 * What to do with a measurement that is not complete when it ends.
 */
public enum IncompleteMeas {
    /** The measurement is dropped. */
    DISCARD,
    /** The measurement is saved as if it were complete. */
    SAVE_AS_COMPLETE_MEASUREMENT,
    /** The measurement is saved, but in a file of its own. */
    SAVE_AS_INDIVIDUAL_FILE
}
