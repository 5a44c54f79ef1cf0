package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Output file format field.
 */
public class F_FileFormat extends IntegerField {
  public F_FileFormat() {
    // Bound to the shared FD_FileFormat.desc, which defines the field.
    super(FD_FileFormat.desc);
  }
}
