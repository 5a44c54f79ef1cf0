/*
 * Frame showing the author tag of the hot item of a list panel, with the comment in a text area
 * that is editable unless read-only. The constructor fills the fields and makes the frame visible
 * at once. Closing the window saves the comment into the shown tag and enables the command panel's
 * info button again. contentChanged() replaces the shown tag and the text, so a comment not saved
 * by save() first is lost.
 */
package IxreDor.Editors;

import IxreDor.Data.AuthorTag;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Information of the hot item of a PROGSCHED list: its author tag, with the comment editable
 * (unless read-only). save() writes the comment into the tag; contentChanged() shows the tag of
 * the (new) hot item.
 */
public abstract class ItemInfoFrame extends JFrame {
  protected ProgschedListPanel listPanel;
  private CommandPanel commandPanel;
  private boolean readonly;
  private JLabel lblTitle = new JLabel(), lblAuthor = new JLabel(), lblDate = new JLabel();
  private JTextArea taComment = new JTextArea(6, 40);
  /**
   * Tag whose comment save() writes; null when the hot item has no tag.
   */
  private AuthorTag shownTag;

  public ItemInfoFrame(String title, ProgschedListPanel listPanel, CommandPanel commandPanel, boolean readonly) {
    super(title);
    this.listPanel = listPanel;
    this.commandPanel = commandPanel;
    this.readonly = readonly;
    taComment.setEditable(!readonly);
    JPanel pnlTag = new JPanel(new GridLayout(3, 1));
    pnlTag.add(lblTitle);
    pnlTag.add(lblAuthor);
    pnlTag.add(lblDate);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(pnlTag, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(taComment), BorderLayout.CENTER);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        save();
        commandPanel.setBtnInfoEnabled(true);
      }
    });
    // The fields are filled before pack(), so the frame is sized to their text.
    contentChanged();
    pack();
    setVisible(true);
  }

  public void save() {
    // Read-only, or with no tag shown, save() changes nothing.
    if (!readonly && shownTag != null) shownTag.setComment(taComment.getText());
  }

  public void contentChanged() {
    shownTag = listPanel.getAuthorTag(listPanel.getHotIndex());
    // The number is 1-based, e.g. hot index 0 shows "No 1"; title, author and comment are blank
    // for a null tag, and the date is blank also when the tag has none.
    int number = listPanel.getHotIndex() + 1;
    lblTitle.setText("  No " + number + ": " + (shownTag == null ? "" : shownTag.getTitle()));
    lblAuthor.setText("  Author: " + (shownTag == null ? "" : shownTag.getAuthor()));
    lblDate.setText("  Date: " + (shownTag == null || shownTag.getDate() == null ? ""
                                  : shownTag.getDate().toFormatUT("yyyy.MM.dd HH:mm:ss")));
    taComment.setText(shownTag == null ? "" : shownTag.getComment());
  }
}
