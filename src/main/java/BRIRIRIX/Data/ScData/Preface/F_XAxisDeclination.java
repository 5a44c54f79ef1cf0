/*
 * Integer field described by FD_XAxisDeclination.desc; it adds no behavior of its own.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * X axis declination field.
 */
public class F_XAxisDeclination extends IntegerField {
  public F_XAxisDeclination() {
    super(FD_XAxisDeclination.desc);
  }
}
