/*
 * Integer field described by FD_AntDev.desc; it adds no behavior.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Antenna deviation field.
 */
public class F_AntDev extends IntegerField {
  public F_AntDev() {
    super(FD_AntDev.desc);
  }
}
