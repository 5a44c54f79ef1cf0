/*
 * Integer field described by FD_SaveRawData.desc; it adds no behavior.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Save-raw-data flag field.
 */
public class F_SaveRawData extends IntegerField {
  public F_SaveRawData() {
    super(FD_SaveRawData.desc);
  }
}
