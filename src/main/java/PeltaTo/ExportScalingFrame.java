/*
 * Builds a read-only window that lists the current record of a SourcesList as ASCII text. The text
 * holds the record time, station and IGRF values, software versions, 49 ionospheric
 * characteristics, and the regular and auroral true height profiles. The constructor lays out the
 * components, registers a key dispatcher with the global focus manager, fills the text and then
 * focuses OK. Calling fill again rebuilds the whole text. The window is centred on the parent only
 * on the first fill, and OK, Enter or Escape hide it.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.FC;
import General.KeyboardEventDispatcher;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

/**
 * <p>Title: Export Scaling Frame</p>
 * <p>Description: Frame to export Digisonde scaling parameters in ASCII format</p>
 */

public class ExportScalingFrame extends JFrame {
    /**
     * Shown in place of a characteristic whose value is at or above its threshold from
     * Scalings.no_value.
     */
    public static final String STR_NO_VALUE = "NoValue";
    /**
     * Parent window; fill uses it only to centre this window the first time it runs.
     */
    private Frame frame;
    /**
     * Dispatcher that jbInit adds to the current KeyboardFocusManager.
     */
    private KeyEventDispatcher keyEventDispatcher;
    
    private JPanel pnlControl = new JPanel();
    private JPanel pnlData = new JPanel();
    private JButton btnOK = new JButton();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JScrollPane scpData = new JScrollPane();
    private JTextArea taData = new JTextArea();
    private BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Cleared after the first fill, so later refills keep the window's current position.
   */
  private boolean firstTime = true;

  /**
   * Constructor
   * @param frame Frame  parent frame
   * @param sl SourcesList  source of the scaling data to export
   */
  public ExportScalingFrame(Frame frame, SourcesList sl) {
        // The parent must be stored before fill runs, because the first fill centres on it.
        this.frame = frame;
        // Components must exist before fill writes into taData and centres the sized window.
        jbInit();
        fill(sl);
        btnOK.requestFocus();
    }

    /**
     * Component initialization
     */
    private void jbInit() {
        // Placeholder only; fill replaces it through setText.
        taData.setText("data");
        // A fixed-width font keeps the padRight columns lined up.
        taData.setFont(new Font("Monospaced", Font.PLAIN, 12));
        taData.setEditable(false);
        scpData.setPreferredSize(new Dimension(560, 72));
        scpData.setBorder(BorderFactory.createTitledBorder("ASCII Text"));
        scpData.getVerticalScrollBar().setUnitIncrement(10);
        scpData.getViewport().add(taData);
        pnlData.setLayout(borderLayout1);
        pnlData.setBorder(new BevelBorder(BevelBorder.RAISED));
        pnlData.add(scpData, BorderLayout.CENTER);
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        pnlControl.add(btnOK);
        setTitle("Scaling Export");
        this.getContentPane().setLayout(borderLayout2);
        getContentPane().add(pnlData, BorderLayout.CENTER);
        getContentPane().add(pnlControl, BorderLayout.SOUTH);
        // This size, set before fill, is what the first fill uses when centring.
        setSize(600, 500);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                thisKeyReleased(e);
            }
        });
        keyEventDispatcher = new KeyboardEventDispatcher(this);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
    }

    /**
     * Replaces any earlier text: the time line is written with setText and everything after it is
     * appended. The time comes from sl.currentRecord and every other value from sl.SC.
     */
    public void fill(SourcesList sl) {
        String dateTime;
        String addStr = "";
        // Date & station info
        dateTime = sl.getTimeString(sl.currentRecord);
        taData.setText(dateTime + "\n");
        taData.append("Station name: " + sl.SC.DP.station.getLoc().name + "\n");
        taData.append("URSI code: " + sl.SC.DP.station.getLoc().ursi + "\n");
        taData.append("Ionosonde model: " + sl.SC.DP.station.getSys().getModelName() + "\n");
        taData.append("Geographic coordinates: ");
        taData.append("latitude = " + (float) sl.SC.DP.station.getLoc().lat + 
            ", longitude = " + (float) sl.SC.DP.station.getLoc().lon + "\n");
        taData.append("Gyrofrequency (IGRF): ");
        taData.append((float) sl.SC.DP.fce + " MHz\n");
        taData.append("Dip angle (IGRF): ");
        taData.append((float) sl.SC.DP.dip + " Deg\n");
        taData.append("Declination (IGRF): ");
        taData.append((float) sl.SC.DP.declination + " Deg\n");
        taData.append("Sun spot number original (from record): ");
        taData.append(sl.SC.DP.sunSpotNumberOriginal + "\n");
        taData.append("Sun spot number smoothed (from Sunspt.asc): ");
        taData.append(sl.SC.DP.sunSpotNumberSmoothed + "\n");
        // Versions
        if (sl.SC.version_ARTIST > 0) {
            taData.append("ARTIST version: ");
            // Prints the version in a 4-wide field with spaces changed to zeros, so a field such
            // as "  42" becomes "0042".
            taData.append(FC.IntegerToString(sl.SC.version_ARTIST, 4).replace(' ', '0') + "\n");
            int confLevel = sl.SC.getConfidenceLevel();
            // 9999 means no confidence level available
            if (confLevel != 9999) taData.append("C-level " + confLevel + "\n");
        }
        if (sl.SC.version_NH > 0) {
            taData.append("NH version: ");
            taData.append((float) sl.SC.version_NH + "\n");
        }
        if (sl.SC.version_ADEP > 0) {
            taData.append("ADEP version: ");
            taData.append((float) sl.SC.version_ADEP + "\n");
        }
        // A VIEWER version is listed only when the string is non-empty; the numeric versions are
        // listed only when they are positive.
        if (sl.SC.original_version_VIEWER.length() > 0) {
            taData.append("VIEWER version: ");
            taData.append(sl.SC.original_version_VIEWER + "\n");
        }
        taData.append("\n");
        // Ionogram parameters
        taData.append("Ionospheric characteristics\n");
        double param;
        // Characteristics 0 to 48 are read by index, so CH.NAME and CH.FORMAT must hold at least
        // 49 entries. CH.FORMAT[i] gives the width and the decimals. Each row pads the name to 9
        // columns and the trimmed value to 10.
        for (int i=0; i<49; i++) {
            param = sl.SC.get(i);
            // Any value at or above the per-index threshold counts as absent rather than as a
            // number.
            if (param>=Scalings.no_value(i)) {
                addStr = STR_NO_VALUE;
            } else {
                addStr = FC.DoubleToString(param,CH.FORMAT[i][0],CH.FORMAT[i][1]).trim();
            }
            taData.append(FC.padRight(CH.NAME[i],9) + FC.padRight(addStr,10) + "\n");
        }
        // Full profile
        taData.append("\n");
        taData.append("Regular true height profile\n");
        // Writes heights on one line and frequencies on the next, each value in an 8-wide field
        // with 3 decimals.
        if (sl.SC.th.fullProfile != null && !sl.SC.th.fullProfile.isEmpty()) {
            addStr = "";
            for (int j=0; j<sl.SC.th.fullProfile.height.length; j++) {
                addStr += FC.DoubleToString(sl.SC.th.fullProfile.height[j],8,3);
            }
            taData.append(addStr+"\n");
            addStr = "";
            for (int j=0; j<sl.SC.th.fullProfile.frequency.length; j++) {
                addStr += FC.DoubleToString(sl.SC.th.fullProfile.frequency[j],8,3);
            }
            taData.append(addStr+"\n");
        } else {
            taData.append(" NO FULL PROFILE DATA \n");
        }
        // Full profile - AURORAL
        taData.append("\n");
        taData.append("Auroral true height profile\n");
        // Uses the same two-line layout as the regular profile; this branch tests only for null.
        if (sl.SC.aTh.fullProfile != null) {
            addStr = "";
            for (int j=0; j<sl.SC.aTh.fullProfile.height.length; j++) {
                addStr += FC.DoubleToString(sl.SC.aTh.fullProfile.height[j],8,3);
            }
            taData.append(addStr+"\n");
            addStr = "";
            for (int j=0; j<sl.SC.aTh.fullProfile.frequency.length; j++) {
                addStr += FC.DoubleToString(sl.SC.aTh.fullProfile.frequency[j],8,3);
            }
            taData.append(addStr+"\n");
        } else {
            taData.append(" NO AURORAL PROFILE DATA \n");
        }
        taData.append("\n");
    // Centring on the parent happens only once for each instance.
    if (firstTime) {
      Draw.centerPosition(this, frame);
      firstTime = false;
    }
    }
    /**
     * Handler for OK button
     * @param e ActionEvent
     */
    private void btnOK_actionPerformed(ActionEvent e) {
        // The window is only hidden, so the same instance can be refilled and shown again.
        this.setVisible(false);
    }
    /**
     * Handler for key released
     * @param e KeyEvent
     */
    private void thisKeyReleased(KeyEvent e) {
        int key=e.getKeyCode();
        // Enter and Escape are consumed and handled the same as pressing OK; the null event is not
        // read.
        if (key==KeyEvent.VK_ENTER || key== KeyEvent.VK_ESCAPE) {
            e.consume();
            btnOK_actionPerformed(null);
        }
    }
}
