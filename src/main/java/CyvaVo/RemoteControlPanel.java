/*
 * Lets the user pick a file path, by typing it or through a native file dialog, and reports the
 * choice through status and fileName once the owning dialog is hidden. createPanel must run before
 * the dialog is shown, because it builds the components and wires every listener. fileName changes
 * only when Open is pressed or properties are loaded, so typing and then pressing Cancel leaves
 * the earlier name in place.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.EventEnabledPanel;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel of the remote control dialog: the remote program schedule file to work with. Open sets
 * the status to 1 (a remote file is chosen) and closes the dialog, Cancel sets it to 0.
 */
public class RemoteControlPanel extends EventEnabledPanel
{
  public static final int STATUS_NONE = 0;
  public static final int STATUS_OPEN = 1;
  private static final String KEY_FILE_NAME = "RemoteControl.FileName";

  private final RemoteControlDialog owner;
  private int status = STATUS_NONE;
  /**
   * The last confirmed name; the text field may hold an edited one that is not yet confirmed.
   */
  private String fileName = "";

  private JTextField tfFileName = new JTextField(40);
  private JButton btnBrowse = new JButton("Browse...");
  private JButton btnOpen = new JButton("Open");
  private JButton btnCancel = new JButton("Cancel");

  public RemoteControlPanel(RemoteControlDialog owner)
  {
    this.owner = owner;
  }

  public void createPanel(RemoteControlDialog dialog, Font font)
  {
    setLayout(new BorderLayout());
    JLabel label = new JLabel("Remote Progsched file:");
    label.setFont(font);
    tfFileName.setText(fileName);
    JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    filePanel.add(label);
    filePanel.add(tfFileName);
    filePanel.add(btnBrowse);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(btnOpen);
    buttonPanel.add(btnCancel);
    add(filePanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);

    // Each edit of the field checks again whether Open may be pressed.
    tfFileName.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { checkButtonEnabled(); }
      public void removeUpdate(DocumentEvent e) { checkButtonEnabled(); }
      public void changedUpdate(DocumentEvent e) { checkButtonEnabled(); }
    });
    btnBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { browse(); }
    });
    btnOpen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // The typed text is taken over, trimmed, as the chosen file only here.
        fileName = tfFileName.getText().trim();
        status = STATUS_OPEN;
        // Hiding the owner ends the dialog after status and fileName are already set.
        owner.setVisible(false);
      }
    });
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Cancel leaves fileName as it was.
        status = STATUS_NONE;
        owner.setVisible(false);
      }
    });
    // Sets the starting state of Open from the initial text, before any edit.
    checkButtonEnabled();
  }

  private void browse()
  {
    FileDialog fd = new FileDialog(owner, "Remote Progsched file", FileDialog.LOAD);
    File current = new File(tfFileName.getText().trim());
    // A bare name or empty text has no parent, so the dialog then opens in its own default folder.
    if (current.getParent() != null) fd.setDirectory(current.getParent());
    fd.setVisible(true);
    // getFile is null when the user cancels the file dialog, and the field keeps its text.
    if (fd.getFile() != null) tfFileName.setText(new File(fd.getDirectory(), fd.getFile()).getPath());
    fd.dispose();
  }

  /** Open is enabled only with a file name. */
  public void checkButtonEnabled()
  {
    btnOpen.setEnabled(tfFileName.getText().trim().length() > 0);
  }

  /** Forgets the choice of the last showing of the dialog. */
  public void startClearStatus()
  {
    status = STATUS_NONE;
  }

  public int getStatus() { return status; }

  public String getFileName() { return fileName; }

  public void loadFromProperties(ApplicationProperties props)
  {
    fileName = props.get(KEY_FILE_NAME, fileName);
    // The loaded name is also put in the field, so the next showing displays it.
    tfFileName.setText(fileName);
  }

  public void saveToProperties(ApplicationProperties props)
  {
    // Saves the last confirmed name, not unconfirmed text in the field.
    props.put(KEY_FILE_NAME, fileName);
  }
}
