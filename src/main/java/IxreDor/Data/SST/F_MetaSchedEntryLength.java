package IxreDor.Data.SST;

import IxreDor.Data.LongField;

/**
 * Length of a meta-schedule entry, milliseconds.
 */
public class F_MetaSchedEntryLength extends LongField {
  public F_MetaSchedEntryLength() {
    // A long field, so lengths in milliseconds beyond the int range fit.
    super(FD_MetaSchedEntryLength.desc);
  }
}
