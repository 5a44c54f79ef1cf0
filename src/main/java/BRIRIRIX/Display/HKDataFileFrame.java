/*
 * Opens a housekeeping measurement file chosen by the user, splits it into consecutive
 * measurements and lets the user step through them with first, previous, next and last buttons. A
 * subclass builds its view, passes it to jbInit from its own constructor and implements showData.
 * read fills the measurement list and sets the current index, and showCurrent turns that index
 * into button states, the position label and a showData call, where index -1 means no data.
 * cleanup writes the frame's bounds back into the shared layout options rectangle and then
 * disposes the frame.
 */
package BRIRIRIX.Display;

import BRIRIRIX.LayoutOptions;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Data.HkData.HKMeasurement;
import IxreDor.Data.ProField;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Frame that opens a file of housekeeping measurements (as the online program saves them) and
 * shows its measurements one at a time.
 */
public abstract class HKDataFileFrame extends JFrame {
  protected final IxreDor_ControlPar cp;
  private final String fileExt;
  private final Rectangle bounds;
  /**
   * Branches of the measurements read, in file order. current indexes into this list and is -1
   * whenever no measurement has been read.
   */
  private Vector<ProField> measurements = new Vector<ProField>();
  private int current = -1;
  private JButton btnOpen = new JButton("Open..."), btnFirst = new JButton("|<"),
      btnPrev = new JButton("<"), btnNext = new JButton(">"), btnLast = new JButton(">|");
  private JLabel lblPosition = new JLabel();

  /**
   * @param bounds the frame bounds kept in the layout options, or null
   */
  protected HKDataFileFrame(IxreDor_ControlPar cp, String title, String fileExt, Rectangle bounds) {
    super(title);
    this.cp = cp;
    this.fileExt = fileExt;
    // The layout is not built here; the subclass calls jbInit once its view exists. jbInit ends in
    // showData, which uses the subclass's fields, and those are only initialized after this
    // constructor returns.
    this.bounds = bounds;
  }

  /**
   * Casts the general layout options to this project's class, which holds the saved bounds of each
   * frame. It is static so that subclasses can call it inside their super(...) argument list.
   */
  protected static LayoutOptions getLayoutOptions(IxreDor_ControlPar cp) {
    return (LayoutOptions)cp.getClnCP().getClnGeneralOptions().getLayout();
  }

  /** Lays out the frame around the component that shows a measurement. */
  protected void jbInit(Component view) {
    JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton[] buttons = {btnOpen, btnFirst, btnPrev, btnNext, btnLast};
    // Each button's position in this array is the case number that buttonPressed switches on, so
    // the array order and the switch must be changed together.
    for (int i = 0; i < buttons.length; i++) {
      final int button = i;
      buttons[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { buttonPressed(button); }
      });
      pnlButtons.add(buttons[i]);
    }
    pnlButtons.add(lblPosition);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(pnlButtons, BorderLayout.NORTH);
    getContentPane().add(view, BorderLayout.CENTER);
    // Closing only hides the frame, so the measurements already read are still there when the
    // frame is shown again.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    // Saved bounds are used as they are; without them the frame opens at 700 by 500.
    if (bounds != null)
      setBounds(bounds);
    else
      setSize(700, 500);
    // Shows the empty state before any file is read: "no data", with all four navigation buttons
    // disabled.
    showCurrent();
  }

  /**
   * The index is moved without range checks. This relies on showCurrent having disabled every
   * button that would step outside the list; for example, with 3 measurements and current 2, Next
   * and Last are off.
   */
  private void buttonPressed(int button) {
    switch (button) {
      case 0: open(); return;
      case 1: current = 0; break;
      case 2: current--; break;
      case 3: current++; break;
      case 4: current = measurements.size() - 1; break;
    }
    showCurrent();
  }

  private void open() {
    // The chooser starts in the outgoing data folder and lists only files with this frame's
    // extension.
    JFileChooser chooser = new JFileChooser(cp.getOutgoingDataFolder());
    chooser.setFileFilter(new FileNameExtensionFilter(fileExt + " files", fileExt));
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      String errMsg = read(chooser.getSelectedFile());
      // After an error the frame still shows whatever measurements were read before the bad one.
      if (errMsg != null)
        Util.showError(getTitle() + ": " + errMsg);
      showCurrent();
    }
  }

  /**
   * Reads all measurements of a file, one after the other; reading stops at the first bad one.
   * @return error message, or null
   */
  public String read(File file) {
    // The old list is cleared first, so a file that fails to read never leaves measurements from
    // two files mixed together.
    measurements.clear();
    current = -1;
    byte[] data;
    try {
      data = Files.readAllBytes(file.toPath());
    } catch (IOException e) {
      return e.toString();
    }
    int offset = 0;
    // Each pass gives the extractor a copy of the bytes from the offset to the end of the file,
    // and the next offset comes from the length of the measurement just read.
    while (offset < data.length) {
      HKMeasurement measurement = new HKMeasurement();
      byte[] rest = new byte[data.length - offset];
      System.arraycopy(data, offset, rest, 0, rest.length);
      String errMsg;
      try {
        errMsg = measurement.extract(rest);
      } catch (IllegalDataFieldException e) {
        errMsg = e.toString();
      }
      if (errMsg != null) {
        current = measurements.isEmpty() ? -1 : 0;
        // Measurements read before the bad one are kept, and the view starts at the first of them.
        // The count in the message starts at 1, so a bad third measurement gives "measurement 3".
        return "measurement " + (measurements.size() + 1) + ": " + errMsg;
      }
      measurements.add(measurement.getHKData().getBranch());
      // Advances by the rounded-up byte length rather than the exact one, so the next measurement
      // is read from that rounded offset.
      offset += measurement.getRoundUpBytesLength();
    }
    current = measurements.isEmpty() ? -1 : 0;
    return null;
  }

  private void showCurrent() {
    int n = measurements.size();
    btnFirst.setEnabled(current > 0);
    btnPrev.setEnabled(current > 0);
    btnNext.setEnabled(current >= 0 && current < n - 1);
    btnLast.setEnabled(current >= 0 && current < n - 1);
    // For example, the first of 5 measurements reads "1 of 5".
    lblPosition.setText(current < 0 ? "no data" : (current + 1) + " of " + n);
    showData(current < 0 ? null : measurements.get(current));
  }

  /** Shows one measurement's data, or clears the view for null. */
  protected abstract void showData(ProField data);

  /** Keeps the frame bounds in the layout options and closes the frame. */
  public void cleanup() {
    // The rectangle is the one held by the layout options, so updating it in place keeps this
    // frame's position and size there.
    if (bounds != null)
      bounds.setBounds(getBounds());
    dispose();
  }
}
