/*
 * Shows the echoes of the current ionogram record as a read-only text table in a scrollable area.
 * getIonogramTextInfo builds the text and is static, so other frames can reuse it; fill puts that
 * text into the area and centers the window the first time. OK, Enter or Escape hide the window
 * without disposing it, so a later fill can refresh it.
 */
package PeltaTo;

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
 * This class implements frame for exported ionogram data in text format.
 */
public class ExportIonogramFrame extends JFrame {

	public static final String NO_VALUE = "NoValue";          // string value for non-available values
	private Frame           frame;
    private KeyEventDispatcher keyEventDispatcher;
	private JPanel pnlControl = new JPanel();
	private JPanel pnlData = new JPanel();
	private JButton btnOK = new JButton();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JScrollPane scpData = new JScrollPane();
	private JTextArea taData = new JTextArea();
	private BorderLayout borderLayout2 = new BorderLayout();
	/**
	 * Cleared after the first fill, so later refills keep the position the window has been moved
	 * to.
	 */
	private boolean firstTime = true;

    /**
     * Creates new ExportIonogramFrame
	 * @param frame
	 * @param sl
     */
    public ExportIonogramFrame(Frame frame, SourcesList sl) {
		this.frame = frame;
        jbInit();
		fill(sl);
        btnOK.requestFocus();
    }

    private void jbInit() {
		taData.setText("data");
		taData.setFont(new Font("Monospaced", 0, 12));
		taData.setEditable(false);
		scpData.getVerticalScrollBar().setUnitIncrement(10);
		scpData.setPreferredSize(new Dimension(560, 72));
		scpData.setBorder(BorderFactory.createTitledBorder("ASCII Text"));
		scpData.getViewport().add(taData);
		pnlData.setLayout(borderLayout1);
		pnlData.setBorder(new BevelBorder(BevelBorder.RAISED));
		pnlData.add(scpData, BorderLayout.CENTER);
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				btnOK_actionPerformed(e);
            }
        });
        pnlControl.add(btnOK);
        setTitle("Ionogram Export");
        getContentPane().setLayout(borderLayout2);
		getContentPane().add(pnlData, BorderLayout.CENTER);
        getContentPane().add(pnlControl, BorderLayout.SOUTH);
        setSize(600, 500);
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                thisKeyReleased(e);
            }
        });
        // The dispatcher is registered with the global keyboard focus manager, not only this
        // window.
        keyEventDispatcher = new KeyboardEventDispatcher(this);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);

    }

    /**
     * Fill frame content
     *
     * @param sl source list
     */
    public void fill(SourcesList sl) {
        taData.setText(getIonogramTextInfo(sl));
        if (firstTime) {
            Draw.centerPosition(this, frame);
            firstTime = false;
        }
    }

	/**
	 * One shared buffer serves every call, so the synchronized method lets only one caller build
	 * text at a time; setLength(0) clears output left by the previous call.
	 */
	private static final transient StringBuilder SB = new StringBuilder();

	/**
     * Return ionogram text representation. It can be used in other frames to show ionogram data.
	 *
     * @param sl source list
     * @return string with ionogram data
     */
	public static synchronized String getIonogramTextInfo(SourcesList sl) {

		SB.setLength(0);

		SB.append( sl.getTimeString(sl.currentRecord) + "\n" );
        SB.append("Station name: " + sl.SC.DP.station.getLoc().name + "\n");
        SB.append("URSI code: " + sl.SC.DP.station.getLoc().ursi + "\n");
        SB.append("Ionosonde model: " + sl.SC.DP.station.getSys().getModelName() + "\n");

        SB.append("  Freq  Range Pol MPA Amp Doppler    Az    Zn  PGH\n");

        int mpa;
		// Rows are ordered by frequency index, then o-mode before x-mode, then height index.
		// Restricted frequencies produce no rows.
		for (int i=0; i<sl.SC.DP.dim.tFreq; i++) {       //indByFreq
			if(sl.II.isRestricted(i)) continue;
			for (int k=0; k<2; k++) {               //0...o-mode, 1...x-mode
				// mpa depends only on mode and frequency, so it repeats on every row of that pair.
				mpa = sl.II.mpa_dB[k][i];
				for (int j=0; j<sl.SC.DP.dim.tHeight; j++) {
               		// Only cells with positive amplitude become rows. Polarization is written as "
               		// 90" for o-mode and "-90" for x-mode, and Doppler is looked up in
               		// doppler_table by the stored index.
               		if(sl.II.getAmplitude_dB(k, i, j)>0) {
                        SB.append(FC.DoubleToString(sl.SC.DP.index_to_freq(i), 6, 3) + " " +
                                         FC.DoubleToString(sl.SC.DP.index_to_height(j), 6, 1) + " " +
                                         ((k==0)? " 90" : "-90") + " " +
                                         FC.IntegerToString(mpa, 3) + " " +
                                         FC.IntegerToString(sl.II.getAmplitude_dB(k, i, j), 3) + " " +
                                         FC.DoubleToString(sl.SC.DP.sp.doppler_table[sl.II.getDoppler(k, i, j)], 7 ,3) + " " +
                                         FC.DoubleToString(sl.II.getAzimuth(k, i, j), 5, 1) + " " +
                                         FC.DoubleToString(sl.II.getZenith(k, i, j), 5, 1));
                        // The header always lists PGH, but values appear only when the sounder
                        // parameters report them as available.
                        if(sl.SC.DP.sp.pgh_available) {
                            SB.append(" "+FC.IntegerToString(sl.II.pgh_km(k, i, j), 4));
                        }
                        SB.append("\n");				
                    }
				}
            }
        }

		return SB.toString();
	}

    /**
     * Hides the frame and keeps the instance, so fill can show it again with new data.
     */
    private void btnOK_actionPerformed(ActionEvent e) {
        setVisible(false);
    }

    private void thisKeyReleased(KeyEvent e) {
        int key = e.getKeyCode();
        // Enter and Escape act like OK and are consumed here.
        if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ESCAPE) {
            e.consume();
            btnOK_actionPerformed(null);
        }
    }


}
