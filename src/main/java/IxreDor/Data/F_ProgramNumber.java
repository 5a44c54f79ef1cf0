/*
 * Integer field whose descriptor is always FD_ProgramNumber.desc; it needs no arguments.
 */
package IxreDor.Data;

/**
 * Program number.
 */
public class F_ProgramNumber extends IntegerField {
  public F_ProgramNumber() {
    super(FD_ProgramNumber.desc);
  }
}
