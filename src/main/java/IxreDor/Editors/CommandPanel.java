/*
 * Abstract bar of command buttons for a PROGSCHED list editor. Each button and each hot key only
 * calls an abstract operation that a subclass implements. The panel itself keeps the titled
 * border, the edit-enabled state and the rename dialog. setInterface() shows or hides run and
 * upload by the online mode and the development interface flag. Undo and redo start disabled, and
 * setEditEnabled() can only keep or clear their enabled state, never set it.
 */
package IxreDor.Editors;

import General.KeyPressedAware;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AuthorTag;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Buttons of the operations with the items of a PROGSCHED list (clear, copy, paste, rename,
 * undo, redo, info, upload, run), with Ctrl-C, Ctrl-V, Ctrl-Z, Ctrl-Y and Delete as hot keys. The
 * title names the hot item.
 */
public abstract class CommandPanel extends JPanel implements KeyPressedAware {
  protected JButton btnClear = new JButton("Clear");
  protected JButton btnCopy = new JButton("Copy");
  protected JButton btnPaste = new JButton("Paste");
  protected JButton btnRename = new JButton("Rename");
  protected JButton btnUndo = new JButton("Undo");
  protected JButton btnRedo = new JButton("Redo");
  protected JButton btnInfo = new JButton("Info");
  protected JButton btnUpload = new JButton("Upload");
  protected JButton btnRun = new JButton("Run");
  protected ItemInfoFrame infoFrame;

  private String itemName;
  private String titlePrefix = "";
  private TitledBorder border = BorderFactory.createTitledBorder("");
  private boolean editEnabled = true;

  public CommandPanel(String itemName) {
    this.itemName = itemName;
    Insets insets = new Insets(0, 2, 0, 2);
    // Buttons and actions are paired by index, so both arrays must keep the same order and length.
    // Run is called with loadAndRun true only when the development interface is off.
    JButton[] buttons = {btnClear, btnCopy, btnPaste, btnRename, btnUndo, btnRedo, btnInfo, btnUpload, btnRun};
    ActionListener[] actions = {
      new ActionListener() { public void actionPerformed(ActionEvent e) { clear(); } },
      new ActionListener() { public void actionPerformed(ActionEvent e) { copy(); } },
      new ActionListener() { public void actionPerformed(ActionEvent e) { paste(); } },
      new ActionListener() { public void actionPerformed(ActionEvent e) { rename(); } },
      new ActionListener() { public void actionPerformed(ActionEvent e) { undo(); } },
      new ActionListener() { public void actionPerformed(ActionEvent e) { redo(); } },
      new ActionListener() { public void actionPerformed(ActionEvent e) { displayInfo(); } },
      new ActionListener() { public void actionPerformed(ActionEvent e) { upload(); } },
      new ActionListener() { public void actionPerformed(ActionEvent e) { run(!getCP().getClnCP().getDevelopmentInterfaceEnabled()); } }};
    JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].setMargin(insets);
      buttons[i].addActionListener(actions[i]);
      pnlButtons.add(buttons[i]);
    }
    btnClear.setToolTipText("Clear the selected " + itemName + "s, Delete");
    btnCopy.setToolTipText("Copy the selected " + itemName + "s, Ctrl-C");
    btnPaste.setToolTipText("Paste the copied " + itemName + "s from the selected one on, Ctrl-V");
    btnRename.setToolTipText("Rename the selected " + itemName);
    btnUndo.setToolTipText("Undo the latest saved change, Ctrl-Z");
    btnRedo.setToolTipText("Redo the undone change, Ctrl-Y");
    btnInfo.setToolTipText("Show the information of the selected " + itemName);
    // Nothing in this class enables undo or redo again.
    btnUndo.setEnabled(false);
    btnRedo.setEnabled(false);
    // The border's title starts empty and is set later by setTitle().
    setBorder(border);
    setLayout(new BorderLayout());
    add(pnlButtons, BorderLayout.CENTER);
  }

  private static IxreDor_ControlPar getCP() {
    return Const.getCP();
  }

  public abstract void displayInfo();
  /** @return whether the validation passed */
  public abstract boolean runDesignValidation();
  public abstract void clear();
  public abstract void copy();
  public abstract void paste();
  public abstract void rename();
  public abstract void redo();
  public abstract void undo();
  public abstract void run(boolean loadAndRun);
  public abstract void upload();
  protected abstract void setFocusAtCurrentListPosition();
  /** Enables the info button again when the info frame is closed. */
  abstract void setBtnInfoEnabled(boolean enable);

  /** Upload and run are offered online; separate upload only with the development interface. */
  protected void setInterface() {
    // Offline, both run and upload are hidden; online, run is shown, and upload is shown only with
    // the development interface. revalidate() lays the buttons out again after their visibility
    // changes.
    IxreDor_ControlPar cp = getCP();
    boolean online = cp.isInstrumentOnlineMode();
    btnRun.setVisible(online);
    btnUpload.setVisible(online && cp.getClnCP().getDevelopmentInterfaceEnabled());
    revalidate();
  }

  public void setTitlePrefix(String prefix) {
    titlePrefix = prefix;
  }

  /** @param index index of the hot item; the title shows its number */
  public void setTitle(int index) {
    // The title is the prefix plus the 1-based number, e.g. prefix "Schedule " and index 0 give
    // "Schedule 1". The border is not a component, so the panel is repainted to show it.
    border.setTitle(titlePrefix + (index + 1));
    repaint();
  }

  public void setEditEnabled(boolean enabled) {
    // editEnabled also gates the hot keys in keyPressed(). Copy and Info are not touched here.
    // Paste, undo and redo keep their current state when enabled again, so after a false then a
    // true they stay off until something else enables them.
    editEnabled = enabled;
    btnClear.setEnabled(enabled);
    btnPaste.setEnabled(enabled && btnPaste.isEnabled());
    btnRename.setEnabled(enabled);
    btnUndo.setEnabled(enabled && btnUndo.isEnabled());
    btnRedo.setEnabled(enabled && btnRedo.isEnabled());
  }

  /**
   * Asks for the new title and the author of the item.
   * @return true if the user renamed it: the tag then holds the new title, author and date
   */
  public boolean confirmRename(AuthorTag tag) {
    JTextField tfTitle = new JTextField(tag.getTitle());
    JTextField tfAuthor = new JTextField(tag.getAuthor());
    // JOptionPane shows the strings as labels and the text fields as they are, stacked in this
    // order.
    Object[] message = {"Title of the " + itemName, tfTitle, "Your initials", tfAuthor};
    String[] options = {"Rename", "Cancel"};
    int result = JOptionPane.showOptionDialog(this, message, "Rename " + itemName,
      JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    // Only index 0 ("Rename") goes on; Cancel (1) and closing the dialog (-1) return false and
    // leave the tag untouched.
    if (result != 0) return false;
    // Title, author and date are all set together, and the texts are taken as typed, empty ones
    // included.
    tag.setTitle(tfTitle.getText());
    tag.setAuthor(tfAuthor.getText());
    tag.setDate(new TimeScale());
    return true;
  }

  public void keyTyped(KeyEvent e) {}

  public void keyPressed(KeyEvent e) {
    // With editing off, none of the hot keys act, Ctrl-C included.
    if (!editEnabled) return;
    // The modifiers are compared with ==, so Ctrl must be the only modifier: Ctrl-Shift-C does not
    // copy, and Delete acts only with no modifier at all.
    boolean ctrl = e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK;
    if (ctrl && e.getKeyCode() == KeyEvent.VK_C) copy();
    else if (ctrl && e.getKeyCode() == KeyEvent.VK_V) paste();
    else if (ctrl && e.getKeyCode() == KeyEvent.VK_Z) undo();
    else if (ctrl && e.getKeyCode() == KeyEvent.VK_Y) redo();
    else if (e.getModifiersEx() == 0 && e.getKeyCode() == KeyEvent.VK_DELETE) clear();
    else return;
    // Only a handled hot key is consumed; any other key returned above and goes on to other
    // listeners.
    e.consume();
  }

  public void keyReleased(KeyEvent e) {}
}
