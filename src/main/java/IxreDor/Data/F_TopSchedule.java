/*
 * Integer field whose descriptor is always FD_TopSchedule.desc; it needs no arguments.
 */
package IxreDor.Data;

/**
 * Top schedule.
 */
public class F_TopSchedule extends IntegerField {
  public F_TopSchedule() {
    super(FD_TopSchedule.desc);
  }
}
