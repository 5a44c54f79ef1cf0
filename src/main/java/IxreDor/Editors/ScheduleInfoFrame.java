/*
 * Information frame of the hot schedule, built on ItemInfoFrame with the schedule list and command
 * panels.
 */
package IxreDor.Editors;

/**
 * Information of the hot schedule.
 */
public class ScheduleInfoFrame extends ItemInfoFrame {

  public ScheduleInfoFrame(ProgschedListPanel listPanel, ScheduleCommandPanel commandPanel, boolean readonly) {
    super("Schedule information", listPanel, commandPanel, readonly);
  }
}
