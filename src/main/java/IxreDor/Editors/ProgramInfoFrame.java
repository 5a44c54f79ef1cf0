/*
 * Item-information frame titled for programs, passing the list panel, the command panel and the
 * read-only flag on to ItemInfoFrame.
 */
package IxreDor.Editors;

/**
 * Information of the hot program.
 */
public class ProgramInfoFrame extends ItemInfoFrame {

  public ProgramInfoFrame(ProgschedListPanel listPanel, ProgramCommandPanel commandPanel, boolean readonly) {
    super("Program information", listPanel, commandPanel, readonly);
  }
}
