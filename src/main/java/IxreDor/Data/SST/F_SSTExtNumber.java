package IxreDor.Data.SST;

import IxreDor.Data.IntegerField;

/**
 * SST extension number of a meta-schedule entry.
 */
public class F_SSTExtNumber extends IntegerField {
  public F_SSTExtNumber() {
    // Every field of this type shares the one descriptor instance.
    super(FD_SSTExtNumber.desc);
  }
}
