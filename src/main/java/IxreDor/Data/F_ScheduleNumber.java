/*
 * Integer field whose descriptor is always FD_ScheduleNumber.desc; it needs no arguments.
 */
package IxreDor.Data;

/**
 * Schedule number.
 */
public class F_ScheduleNumber extends IntegerField {
  public F_ScheduleNumber() {
    super(FD_ScheduleNumber.desc);
  }
}
