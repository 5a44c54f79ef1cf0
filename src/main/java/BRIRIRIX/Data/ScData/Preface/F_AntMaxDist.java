/*
 * Long field described by FD_AntMaxDist.desc; it adds no behavior.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.LongField;

/**
 * Maximal antenna distance field.
 */
public class F_AntMaxDist extends LongField {
  public F_AntMaxDist() {
    super(FD_AntMaxDist.desc);
  }
}
