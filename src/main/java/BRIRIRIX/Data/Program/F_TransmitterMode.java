/*
 * Integer field described by FD_TransmitterMode.desc; it adds no behavior.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Transmitter mode field.
 */
public class F_TransmitterMode extends IntegerField {
  public F_TransmitterMode() {
    super(FD_TransmitterMode.desc);
  }
}
