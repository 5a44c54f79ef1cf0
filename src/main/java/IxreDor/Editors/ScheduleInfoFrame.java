package IxreDor.Editors;

/**
 * Information of the hot schedule.
 */
public class ScheduleInfoFrame extends ItemInfoFrame {
  private ScheduleCommandPanel commandPanel;

  public ScheduleInfoFrame(ProgschedListPanel listPanel, ScheduleCommandPanel commandPanel, boolean readonly) {
    super("Schedule information", listPanel, readonly);
    this.commandPanel = commandPanel;
  }

  protected void closed() {
    commandPanel.setBtnInfoEnabled(true);
  }
}
