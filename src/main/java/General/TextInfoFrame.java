/*
 * Base frame for a scrollable, read-only text report. Subclasses supply getInfoText, and refresh
 * puts its result into a monospaced text area and scrolls back to the top. The constructor builds
 * the panel with Refresh and Close buttons, then hands the frame the rectangle and sizes it, with
 * 600 by 400 as the default.
 */
package General;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Frame that shows a text report (built by getInfoText) with Refresh and Close buttons; Escape
 * closes it. Its size and location are kept in the given rectangle.
 */
abstract class TextInfoFrame extends SimpleFrame {

  private static final int DEFAULT_FRAME_WIDTH = 600;
  private static final int DEFAULT_FRAME_HEIGHT = 400;

  private EventEnabledPanel pnlInfo = new EventEnabledPanel();
  private JTextArea taInfo = new JTextArea();
  private JPanel pnlControl = new JPanel();
  private JButton btnRefresh = new JButton("Refresh");
  private JButton btnClose = new JButton("Close");

  TextInfoFrame(String title, Rectangle rectangle) {
    // Passing true makes Escape close the frame, as the Close tooltip states.
    super(true);
    setTitle(title);
    setPanel(pnlInfo);
    jbInit();
    setRectangle(rectangle);
    setSizeAndPos(new Dimension(DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT));
  }

  private void jbInit() {
    taInfo.setEditable(false);
    taInfo.setFont(new Font("Monospaced", Font.PLAIN, 12));
    pnlInfo.setLayout(new BorderLayout());
    pnlInfo.add(new JScrollPane(taInfo), BorderLayout.CENTER);
    btnRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refresh();
      }
    });
    btnClose.setToolTipText("<HTML>Close this window, <b>Esc</b></HTML>");
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Close only hides the frame, so the frame can be shown again with its content.
        setVisible(false);
      }
    });
    pnlControl.add(btnRefresh);
    pnlControl.add(btnClose);
    getContentPane().setLayout(borderLayout1);
    getContentPane().add(pnlInfo, BorderLayout.CENTER);
    getContentPane().add(pnlControl, BorderLayout.SOUTH);
  }

  /** Builds the report anew and shows it. */
  public void refresh() {
    taInfo.setText(getInfoText());
    // Setting the caret to 0 scrolls the area back to the first line instead of leaving it at the
    // end of the new text.
    taInfo.setCaretPosition(0);
  }

  protected abstract String getInfoText();
}
