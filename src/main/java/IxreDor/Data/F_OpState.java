/*
 * Integer field whose descriptor is always FD_OpState.desc; it needs no arguments.
 */
package IxreDor.Data;

/**
 * Operational state.
 */
public class F_OpState extends IntegerField {
  public F_OpState() {
    super(FD_OpState.desc);
  }
}
