/*
 * Integer field described by FD_NumberOfAntennas.desc; it adds no behavior of its own.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Number of antennas field.
 */
public class F_NumberOfAntennas extends IntegerField {
  public F_NumberOfAntennas() {
    super(FD_NumberOfAntennas.desc);
  }
}
