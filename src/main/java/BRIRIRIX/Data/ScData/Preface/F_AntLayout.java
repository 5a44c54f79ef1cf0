/*
 * Integer field described by FD_AntLayout.desc; it adds no behavior.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Antenna layout field.
 */
public class F_AntLayout extends IntegerField {
  public F_AntLayout() {
    super(FD_AntLayout.desc);
  }
}
