package IxreDor.Editors;

/**
 * Information of the hot program.
 */
public class ProgramInfoFrame extends ItemInfoFrame {
  private ProgramCommandPanel commandPanel;

  public ProgramInfoFrame(ProgschedListPanel listPanel, ProgramCommandPanel commandPanel, boolean readonly) {
    super("Program information", listPanel, readonly);
    this.commandPanel = commandPanel;
  }

  protected void closed() {
    commandPanel.setBtnInfoEnabled(true);
  }
}
