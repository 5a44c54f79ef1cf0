/*
 * Swing status panel that shows the current time, antenna damage, configuration and card problems,
 * the embedded application, PS and RFIL versions, the operational state, the battery state, and a
 * bottom line that shows either countdown text or a progress bar. The constructor builds the
 * layout, queues initial values read from the shared control parameters, and then applies the last
 * known connection state. After that, connection events and antenna status events arrive through
 * listeners and drive the updates. Most setters hand their work to the Swing event thread with
 * invokeLater, so they can be called from other threads. The panel can float in its own
 * undecorated, always-on-top frame and be docked back through the client control parameters; the
 * docked flag and sizeWasSet link the docking logic with the progress bar sizing.
 */
package IxreDor.Display;

import General.FC;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.AntennasStatusEvent;
import IxreDor.Control.AntennasStatusListener;
import IxreDor.Control.CommControl;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.HkData.ESCConfig_Ix;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class HotHousekeepingDataPanel extends JPanel {

	// Parameters:
	private final static IxreDor_ControlPar cp = Const.getCP();
	/**
	 * These flags are read once, when the class loads, and decide which rows exist in the label
	 * and value columns; when UNATTENDED_MODE_POSSIBLE is true, the embedded application version
	 * row is left out.
	 */
	private final static boolean UNATTENDED_MODE_POSSIBLE = Const.getUnattendedModePossible();
	private final static boolean PROGSCHED_VER_MAINTAINED = Const.getProgschedVersionMaintained();
	private final static boolean RFIL_VER_MAINTAINED = Const.getRFILVersionMaintained();
	private final static boolean BATTERY_STATUS_MAINTANED = Const.getBatteryStatusMaintained();
	/**
	 * Placeholder texts are shown when a version is reported as unknown: the string "-1" or "0",
	 * or a number below 1.
	 */
	private final static String UNKNOWN_ESC_VERSION = "---";
	private final static String UNKNOWN_PS_VERSION = "---";
	private final static String UNKNOWN_RFIL_VERSION = "---";
	private final static String UNKNOWN_BATTERY_STATUS = "UNKNOWN";

	/**
	 * Background for state 0 ("Safe"), which is also the look the state cell starts with; it is
	 * public so other code can reuse the colour.
	 */
	public final static Color SAFE_STATE_COLOR = new Color(208,214,255);
	// Parameters that shall not be changed:
	private final static String DOCK_SIGN = "H";
	/**
	 * Shown on the button while docked, where a press floats the panel; DOCK_SIGN is shown while
	 * floating.
	 */
	private final static String UNDOCK_SIGN = "\u21a5";

	private CommControl commControl;
	
	/**
	 * Floating window; while undocked, the panel itself sits in this frame's content pane.
	 */
	private JFrame frame = new JFrame("Status");
	/**
	 * True at start and flipped only in _switchDocking, always together with
	 * setBtnUndockAppearance.
	 */
	private boolean docked = true;
	private JLabel lblTime = new JLabel();
  private JPanel pnlTime = new JPanel();
  private JButton btnUndock = new JButton();
  private JLabel lblAntDamage = new JLabel();
  private JPanel pnlAntDamage = new JPanel();
	private JLabel lblMissingCards = new JLabel();
	private JPanel pnlMissingCards = new JPanel();
  private JPanel pnlTimeAndAntDamage = new JPanel();
  private JLabel lblESCVersion = new JLabel();
  private JLabel lblPsVersion = new JLabel();
  private JLabel lblRfilVersion = new JLabel();
  private JLabel lblState = new JLabel();
  private JLabel lblBattery = new JLabel();
  /**
   * Zero rows and one column, so each added component becomes a new row; the values column uses
   * the same layout, so both columns must get their rows in the same order to line up.
   */
  private GridLayout gridLayoutLabels = new GridLayout(0,1,1,1);
  private JPanel   pnlLabels = new JPanel();
  private JLabel lblStateValue = new JLabel();
  private JLabel lblBatteryValue = new JLabel();
  private BorderLayout borderLayoutStateValue = new BorderLayout();
  private BorderLayout borderLayoutBatteryValue = new BorderLayout();
  private JLabel lblESCVersionValue = new JLabel();
  private JLabel lblPsVersionValue = new JLabel();
  private JLabel lblRfilVersionValue = new JLabel();
  private JPanel pnlStateValue = new JPanel();
  private JPanel pnlBatteryValue = new JPanel();
  private GridLayout gridLayoutValues = new GridLayout(0,1,1,1);
  private JPanel   pnlValues = new JPanel();
  private Border panelBorder = BorderFactory.createEmptyBorder(3,3,3,3);
  private GridBagLayout gridBagLayoutInfo = new GridBagLayout();
  private JPanel   pnlGeneralInfo = new JPanel();
  private JLabel lblCountdown = new JLabel();
  /**
   * Inner class that paints from progressPercent, so it must only be shown while that field holds
   * the current value.
   */
  private ProgressBar pnlProgressBar = new ProgressBar();
  private JPanel pnlCountdown = new JPanel();
  /**
   * Expected to be 0 to 100; ProgressBar scales the filled width by it.
   */
  private int progressPercent = 0;
  /**
   * True while the progress bar, not plain countdown text, occupies the bottom line.
   */
  private boolean progressBarActive = false;
  private BorderLayout borderLayout = new BorderLayout();

	/**
	 * Order matters: jbInit builds the components and registers the listeners, setValues queues
	 * the initial values, and connectionStateChanged(null) applies the last known connection state
	 * because no event exists yet.
	 */
	public HotHousekeepingDataPanel(CommControl commControl) {
		this.commControl = commControl;
		jbInit();
		setValues();
		connectionStateChanged(null);
	}

	private void jbInit() {
		frame.getContentPane().setLayout(new BorderLayout());
		frame.setUndecorated(true);
		frame.getRootPane().setWindowDecorationStyle(JRootPane.INFORMATION_DIALOG);
		frame.setAlwaysOnTop(true);
		// Placeholder time until setTime or setTimeNoMsec is called.
		lblTime.setText(new TimeScale().toTimestamp());
		setBtnUndockAppearance();
		// A fixed 14x14 size with zero margins keeps the one-character sign button small beside
		// the time label.
		btnUndock.setPreferredSize(new Dimension(14,14));
		btnUndock.setMargin(new Insets(0,0,0,0));
		btnUndock.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switchDocking();
			}
		});
		pnlTime.setLayout(new BorderLayout(4,0));
		pnlTime.setBorder(BorderFactory.createEmptyBorder(0,1,0,0));
		pnlTime.add(lblTime,java.awt.BorderLayout.WEST);
		pnlTime.add(btnUndock,java.awt.BorderLayout.EAST);
		pnlAntDamage.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		pnlAntDamage.setBorder(BorderFactory.createEmptyBorder(0,5,2,2));
		pnlAntDamage.add(lblAntDamage);
		setAntDamageStatus();
		pnlMissingCards.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		pnlMissingCards.setBorder(BorderFactory.createEmptyBorder(0,5,2,2));
		pnlMissingCards.add(lblMissingCards);
		pnlTimeAndAntDamage.setLayout(new GridLayout(0,1));
		pnlTimeAndAntDamage.add(pnlTime);
		// The antenna row is added only when support is enabled; the antenna listener still
		// updates its hidden components either way.
		if(Const.getAntennaDamageSupportEnabled())
			pnlTimeAndAntDamage.add(pnlAntDamage);
		pnlTimeAndAntDamage.add(pnlMissingCards);
		lblESCVersion.setText(" "+Const.getEmbeddedApplicationName()+" Ver:");
		lblESCVersion.setFont(new java.awt.Font("Dialog", 0, 11));
		lblPsVersion.setText(" PS Ver:");
		lblPsVersion.setFont(new java.awt.Font("Dialog", 0, 11));
		lblRfilVersion.setText(" RFIL Ver:");
		lblRfilVersion.setFont(new java.awt.Font("Dialog", 0, 11));
		lblState.setText(" STATE:");
		lblState.setFont(new java.awt.Font("Dialog", 0, 11));
		lblBattery.setText(" Battery:");
		lblBattery.setFont(new java.awt.Font("Dialog", 0, 11));
		lblESCVersionValue.setText(UNKNOWN_ESC_VERSION);
		if (!UNATTENDED_MODE_POSSIBLE)
			setESCVersion(cp.getESCVer());
		lblESCVersionValue.setFont(new java.awt.Font("Dialog", 0, 11));
		setESCVersion(cp.getESCVer());
		lblPsVersionValue.setText(UNKNOWN_PS_VERSION);
		if(PROGSCHED_VER_MAINTAINED)
			setPsVersion(cp.getProgschedVer());
		lblPsVersionValue.setFont(new java.awt.Font("Dialog", 0, 11));
		lblRfilVersionValue.setText(UNKNOWN_RFIL_VERSION);
		if(RFIL_VER_MAINTAINED)
			setRfilVersion(cp.getRFILVer());
		lblRfilVersionValue.setFont(new java.awt.Font("Dialog", 0, 11));
		// Starting look of the state cell, matching state 0, until the setOpState queued by
		// setValues runs.
		lblStateValue.setText("Safe");
		lblStateValue.setFont(new java.awt.Font("Dialog", 0, 11));
		lblStateValue.setForeground(Color.black);
		lblStateValue.setHorizontalAlignment(SwingConstants.CENTER);
		pnlStateValue.setLayout(borderLayoutStateValue);
		pnlStateValue.setBackground(SAFE_STATE_COLOR);
		pnlStateValue.add(lblStateValue, java.awt.BorderLayout.CENTER);
		lblBatteryValue.setText(UNKNOWN_BATTERY_STATUS);
		if(BATTERY_STATUS_MAINTANED)
			setBatteryState(cp.getBatteryStatus());
		lblBatteryValue.setFont(new java.awt.Font("Dialog", 0, 11));
		lblBatteryValue.setForeground(Color.WHITE);
		lblBatteryValue.setHorizontalAlignment(SwingConstants.CENTER);
		pnlBatteryValue.setLayout(borderLayoutBatteryValue);
		pnlBatteryValue.setBackground(Color.BLACK);
		pnlBatteryValue.add(lblBatteryValue, java.awt.BorderLayout.CENTER);
		pnlLabels.setLayout(gridLayoutLabels);
		pnlLabels.setBorder(panelBorder);
		// Each optional row is added under the same flag in both columns, so label row n always
		// faces value row n.
		if (!UNATTENDED_MODE_POSSIBLE)
			pnlLabels.add(lblESCVersion);
		if(PROGSCHED_VER_MAINTAINED)
			pnlLabels.add(lblPsVersion);
		if(RFIL_VER_MAINTAINED)
			pnlLabels.add(lblRfilVersion);
		pnlLabels.add(lblState);
		if(BATTERY_STATUS_MAINTANED)
			pnlLabels.add(lblBattery);
		pnlValues.setLayout(gridLayoutValues);
		pnlValues.setBorder(panelBorder);
		if (!UNATTENDED_MODE_POSSIBLE)
			pnlValues.add(lblESCVersionValue);
		if(PROGSCHED_VER_MAINTAINED)
			pnlValues.add(lblPsVersionValue);
		if(RFIL_VER_MAINTAINED)
			pnlValues.add(lblRfilVersionValue);
		pnlValues.add(pnlStateValue);
		if(BATTERY_STATUS_MAINTANED)
			pnlValues.add(pnlBatteryValue);
		pnlGeneralInfo.setLayout(gridBagLayoutInfo);
		// Weights 0.3 and 0.7 split extra horizontal space between the label and value columns in
		// a 30:70 ratio.
		pnlGeneralInfo.add(pnlLabels,
			    new GridBagConstraints(0, 0, 1, 1, 0.3, 1.0
											,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
											 new Insets(0, 0, 0, 0), 0, 0));
		pnlGeneralInfo.add(pnlValues,
				 new GridBagConstraints(1, 0, 1, 1, 0.7, 1.0
										,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
										 new Insets(0, 0, 0, 0), 0, 0));
		pnlCountdown.setFont(new java.awt.Font("Dialog", 0, 11));
		pnlCountdown.setBorder(BorderFactory.createEmptyBorder(2,5,2,5));
		pnlCountdown.setLayout(new BorderLayout(5,0));
		pnlCountdown.add(lblCountdown,BorderLayout.WEST);
		// Holds the info grid with the countdown line under it; the whole block goes to the
		// panel's south side.
		JPanel pnlSouth = new JPanel(new BorderLayout());
		pnlSouth.add(pnlGeneralInfo, BorderLayout.CENTER);
		pnlSouth.add(pnlCountdown, BorderLayout.SOUTH);
		this.setBorder(BorderFactory.createLoweredBevelBorder());
		this.setLayout(borderLayout);
		this.add(pnlTimeAndAntDamage, java.awt.BorderLayout.NORTH);
		this.add(pnlSouth, java.awt.BorderLayout.SOUTH);
		//------- listeners:
		commControl.addConnectionListener(new ConnectionListener() {
			public void stateChanged(ConnectionEvent e) {
				connectionStateChanged(e);
			}
		});
		cp.addAntennasStatusListener(new AntennasStatusListener() {
			public void stateChanged(AntennasStatusEvent e) {
				setAntDamageStatus();
			}
		});
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				frameClosing(e);
			}
		});
	}

	
	private void frameClosing(WindowEvent e) {
		switchDocking();
	}

	
	/**
	 * Defers the toggle to the event thread, so both the button and the window-closing handler end
	 * up in the same place.
	 */
	private void switchDocking() {
		SwingUtilities.invokeLater(new Runnable() { public void run() { _switchDocking(); } });
	}
	/**
	 * Adding this panel to the frame's content pane removes it from its current Swing parent, so
	 * the main frame is revalidated and repainted to close the gap. The preferred size is cleared
	 * and sizeWasSet reset so that pack uses the natural size and the size can be frozen again
	 * after re-docking. Docking back hides the frame and leaves placement to dockHotHkDataPanel.
	 */
	private void _switchDocking() {
		if( docked) {
			frame.getContentPane().add(this,BorderLayout.CENTER);
			cp.mainFrame.validate();
			cp.mainFrame.repaint();
			setPreferredSize(null);
			sizeWasSet = false;
			frame.pack();
			frame.setVisible(true);
			frame.getContentPane().validate();
			frame.getContentPane().repaint();
			docked = false;
			setBtnUndockAppearance();
		} else {
			frame.setVisible(false);
			cp.getClnCP().dockHotHkDataPanel();
			docked = true;
			setBtnUndockAppearance();
		}
	}
	
	
	/**
	 * The button always shows the action it will perform: float while docked, harbour while
	 * floating.
	 */
	private void setBtnUndockAppearance() {
		if( docked) {
			btnUndock.setText(UNDOCK_SIGN);
			btnUndock.setToolTipText("Push to float");
		} else {
			btnUndock.setText(DOCK_SIGN);
			btnUndock.setToolTipText("Push to harbour");
		}
	}

	/**
	 * Each setter called here queues its work with invokeLater, so the labels change after the
	 * constructor returns.
	 */
	private void setValues() {
		if (!UNATTENDED_MODE_POSSIBLE)
			setESCVersion(cp.getESCVer());
		setOpState(cp.getESCState());
		if (PROGSCHED_VER_MAINTAINED)
			setPsVersion(cp.getProgschedVer());
		if(RFIL_VER_MAINTAINED)
			setRfilVersion(cp.getRFILVer());
		if(BATTERY_STATUS_MAINTANED)
			setBatteryState(cp.getBatteryStatus());
	}
	
	
	/**
	 * Unlike most setters here, this one and setTimeNoMsec change the label directly on the
	 * calling thread.
	 */
	public void setTime(TimeScale time) {
		lblTime.setText(time.toTimestamp());
	}
	public void setTimeNoMsec(TimeScale time) {
		lblTime.setText(time.toHumanUT());
	}
	public void setESCVersion(String version) {
		SwingUtilities.invokeLater(new Runnable() { public void run() { setESCVersion0(version); } });
	}
	/**
	 * The strings "-1" and "0" mean unknown and show "---"; any other string is shown as given.
	 */
	private void setESCVersion0(String version) {
		if ((version.equals("-1")) || (version.equals("0")))
				lblESCVersionValue.setText(UNKNOWN_ESC_VERSION);
			else 
			{
				lblESCVersionValue.setText(version);
			}
	}
	public void setPsVersion(int version) {
		SwingUtilities.invokeLater(new Runnable() { public void run() { setPsVersion0(version); } });
	}
	/**
	 * Values below 1 show "---"; for example, 0 and -1 both do, while 7 is shown as
	 * FC.IntegerToString(7).
	 */
	private void setPsVersion0(int version) {
		if(version<1) {
			lblPsVersionValue.setText(UNKNOWN_PS_VERSION);
		} else
			lblPsVersionValue.setText(FC.IntegerToString(version));
	}
	public void setRfilVersion(int version) {
		SwingUtilities.invokeLater(new Runnable() { public void run() { setRfilVersion0(version); } });
	}
	private void setRfilVersion0(int version) {
		if(version<1)
			lblRfilVersionValue.setText(UNKNOWN_RFIL_VERSION);
		else
			lblRfilVersionValue.setText(FC.IntegerToString(version));
	}
	/**
	 * Applies the state to this panel's own state cell through the shared static version.
	 */
	public void setOpState(int state) {
		setOpState(state, pnlStateValue, lblStateValue);
	}
	/**
	 * Static and parameterised by the target components, so any panel and label pair can get the
	 * same state colouring; the update is queued on the event thread.
	 */
	public static void setOpState(final int state, final JPanel pnlStateValue, final JLabel lblStateValue) {
		SwingUtilities.invokeLater(new Runnable() { public void run() { setOpState0(state, pnlStateValue, lblStateValue); } });
	}
	/**
	 * Values 1, 2 and 3 take their colours and names from the client control parameters (standby,
	 * diagnostic, operational); 0 is Safe and -1 is Connecting. Any other value, such as 4 or -2,
	 * gives the black "Bad state" cell.
	 */
	private static void setOpState0(int state, JPanel pnlStateValue, JLabel lblStateValue) {
			if(state==1) {
				pnlStateValue.setBackground(cp.getClnCP().getStandbyStateBG());
				lblStateValue.setForeground(cp.getClnCP().getStandbyStateFG());
				lblStateValue.setText(cp.getClnCP().getStandbyStateName());
			} else if(state==2) {
				pnlStateValue.setBackground(cp.getClnCP().getDiagnosticStateBG());
				lblStateValue.setForeground(cp.getClnCP().getDiagnosticStateFG());
				lblStateValue.setText(cp.getClnCP().getDiagnosticStateName());
			} else if(state==3) {
				pnlStateValue.setBackground(cp.getClnCP().getOperationalStateBG());
				lblStateValue.setForeground(cp.getClnCP().getOperationalStateFG());
				lblStateValue.setText(cp.getClnCP().getOperationalStateName());
			} else if(state==0) {
				pnlStateValue.setBackground(SAFE_STATE_COLOR);
				lblStateValue.setForeground(Color.BLACK);
				lblStateValue.setText("Safe");
			} else if(state== -1) {
				pnlStateValue.setBackground(Color.WHITE);
				lblStateValue.setForeground(Color.BLACK);
				lblStateValue.setText("Connecting");
			} else {
				pnlStateValue.setBackground(Color.BLACK);
				lblStateValue.setText("Bad state");
				lblStateValue.setForeground(Color.WHITE);
			}
	}

	public void setBatteryState(int state) {
		setBatteryState(state, pnlBatteryValue, lblBatteryValue);
	}
	
	public static void setBatteryState(final int state, final JPanel pnlBatteryValue, final JLabel lblBatteryValue) {
		SwingUtilities.invokeLater(new Runnable() { public void run() { setBatteryState0(state, pnlBatteryValue, lblBatteryValue); } });
	}
	/**
	 * 0 shows GREEN and 1 shows YELLOW; every other value, including the -1 sent on disconnect,
	 * shows the grey unknown text.
	 */
	private static void setBatteryState0(int state, JPanel pnlBatteryValue, JLabel lblBatteryValue) {
			if(state==0) {
				pnlBatteryValue.setBackground(Const.UNATTENDED_OP_BGCOLOR);
				lblBatteryValue.setForeground(Const.UNATTENDED_OP_FGCOLOR);
				lblBatteryValue.setText("GREEN");
			}
			else if(state==1) {
				pnlBatteryValue.setBackground(Const.ATTENTION_OP_BGCOLOR);
				lblBatteryValue.setForeground(Const.ATTENTION_OP_FGCOLOR);
				lblBatteryValue.setText("YELLOW");
			} else  { // Unknown
				pnlBatteryValue.setBackground(Color.GRAY);
				lblBatteryValue.setForeground(Color.WHITE);
				lblBatteryValue.setText(UNKNOWN_BATTERY_STATUS);
			}
	}
	/**
	 * Countdown text in the default black colour.
	 */
	public void setCountdown(String text) {
		setCountdown(text,Color.BLACK);
	}
	public void setCountdown(final String text, final Color fg) {
		SwingUtilities.invokeLater(new Runnable() { public void run() { _setCountdown(text, fg); } });
	}
	/**
	 * Showing countdown text removes an active progress bar, so text and bar never share the
	 * bottom line.
	 */
	private void _setCountdown(String text, Color fg) {
		lblCountdown.setForeground(fg);
		lblCountdown.setText(text);
		if( progressBarActive)
			inactivateProgressBar();
	}
	
	// transient variables:
	private transient int prevProgressPercent = -1;
	/**
	 * Whether the preferred size has been frozen; it is reset when the panel floats.
	 */
	private transient boolean sizeWasSet = false;
	public void displayProgress(final int schedNumber, final int progNumber, final int percent) {
		SwingUtilities.invokeLater(new Runnable() { public void run() { _displayProgress(schedNumber,progNumber,percent); } });
	}
	/**
	 * The label reads, for example, "S3 P12" for schedule 3 and program 12. The first call adds
	 * the bar; later calls repaint only when the percent changes, so 40 then 40 repaints nothing,
	 * while 40 then 41 repaints once.
	 */
	private void _displayProgress(int schedNumber, int progNumber, int percent) {
		progressPercent = percent;
		lblCountdown.setForeground(Color.BLACK);
		lblCountdown.setText("S"+schedNumber+" P"+progNumber);
		if( !progressBarActive)
			activateProgressBar();
		else {
			if( progressPercent != prevProgressPercent) {
				pnlCountdown.repaint();
				prevProgressPercent = progressPercent;
			}
		}
	}
	
	/**
	 * After removing the bar, revalidate is needed so the layout drops its space before the
	 * repaint.
	 */
	private void inactivateProgressBar() {
		progressBarActive = false;
		progressPercent = 0;
		pnlCountdown.remove(pnlProgressBar);
		pnlCountdown.revalidate();
		pnlCountdown.repaint();
	}
	
	/**
	 * Freezes the current size once, and only while docked, so swapping between countdown text and
	 * the bar does not resize the panel.
	 */
	private void activateProgressBar() {
		if( !sizeWasSet && docked) {
			// fix the panel size to prevent resizing with either Countdown displayed or Progress bar displayed:
			setPreferredSize(new Dimension(getSize().width, getSize().height));
			sizeWasSet = true;
		}
		progressBarActive = true;
		prevProgressPercent = progressPercent;
		pnlCountdown.add(pnlProgressBar,BorderLayout.CENTER);
		pnlCountdown.revalidate();
		pnlCountdown.repaint();
	}
	
	/**
	 * true hides the row while no antenna is damaged.
	 */
	private void setAntDamageStatus() {
		setAntDamageStatus(pnlAntDamage, lblAntDamage, true);
	}
	public static void setAntDamageStatus(final JPanel pnlAntDamage, final JLabel lblAntDamage, final boolean hideGoodStatus) {
		SwingUtilities.invokeLater(new Runnable() { public void run() { setAntDamageStatus0(pnlAntDamage, lblAntDamage, hideGoodStatus); } });
	}
	/**
	 * Reads the global processing parameters on the event thread. With no damage, the row gets the
	 * unattended colours and is hidden if hideGoodStatus is set. With damage, it lists the bad
	 * antennas in alert colours and is always made visible.
	 */
	private static void setAntDamageStatus0(JPanel pnlAntDamage, JLabel lblAntDamage, boolean hideGoodStatus) {
		GenGlobalProcessingParameters param =  cp.getGlobalProcessingParameters();
		if( !param.isAntennasDamaged()) {
			lblAntDamage.setText("No antenna's damage");
			lblAntDamage.setForeground(Const.UNATTENDED_OP_FGCOLOR);
			pnlAntDamage.setBackground(Const.UNATTENDED_OP_BGCOLOR);
			if(hideGoodStatus)
				pnlAntDamage.setVisible(false);
		} else {
			lblAntDamage.setText("Bad antenna(s): "+param.getAntennasDamagedStrList());
			lblAntDamage.setForeground(Const.ALERT_OP_FGCOLOR);
			pnlAntDamage.setBackground(Const.ALERT_OP_BGCOLOR);
			pnlAntDamage.setVisible(true);
		}
	}
	
	
	/**
	 * Runs on the calling thread, not through invokeLater. State 2 walks the checks in order and
	 * stops at the first that applies: configuration query disabled (hidden), no configuration,
	 * incompatible with the application, incompatible with hardware, missing cards, illegal
	 * versions, and otherwise hidden. State 0 hides the row, and any other state leaves it
	 * unchanged.
	 */
	private void setMissingCards(int state) {
		ESCConfig_Ix conf = cp.getESCConfiguration();
		if( state == 2) { // connected
			if( !Const.getAskForConfigurationAtConnect()) {
				lblMissingCards.setText("");
				lblMissingCards.setForeground(Const.UNATTENDED_OP_FGCOLOR);
				pnlMissingCards.setBackground(Const.UNATTENDED_OP_BGCOLOR);
				pnlMissingCards.setVisible(false);
			} else if( conf == null) {
				// No info known about configuration
				lblMissingCards.setText("No "+Const.getEmbeddedApplicationName()+" config info");
				lblMissingCards.setForeground(Const.ALERT_OP_FGCOLOR);
				pnlMissingCards.setBackground(Const.ALERT_OP_BGCOLOR);
				pnlMissingCards.setVisible(true);
			} else if( !conf.isCompatibleWithCART()) {
				// ESC incompatible with CART
				lblMissingCards.setText("incompatible with "+Const.getApplicationName());
				lblMissingCards.setForeground(Const.ALERT_OP_FGCOLOR);
				pnlMissingCards.setBackground(Const.ALERT_OP_BGCOLOR);
				pnlMissingCards.setVisible(true);
			} else if( !conf.isCompatibleWithHW()) {
				// ESC incompatible with HW
				lblMissingCards.setText("incompatible with HW");
				lblMissingCards.setForeground(Const.ALERT_OP_FGCOLOR);
				pnlMissingCards.setBackground(Const.ALERT_OP_BGCOLOR);
				pnlMissingCards.setVisible(true);
			} else {
				// Missing cards take priority: when both lists are non-empty, only the missing
				// ones are shown.
				String[] missing = conf.getMissingCards();
				String[] withIllegalVersion = conf.getIllegalVersionCards();
				String str = "Missing: ";
				if( missing.length > 0) {
					str = "Missing: ";
					// Joins the names with ", ", so the array {"A","B"} gives "Missing: A, B".
					for(int i=0; i<missing.length; ++i) {
						if( i > 0)
							str += ", ";
						str += missing[i];
					}
					lblMissingCards.setText(str);
					lblMissingCards.setForeground(Const.ALERT_OP_FGCOLOR);
					pnlMissingCards.setBackground(Const.ALERT_OP_BGCOLOR);
					pnlMissingCards.setVisible(true);
				} else if( withIllegalVersion.length > 0) {
					str = "Illegal ver: ";
					for(int i=0; i<withIllegalVersion.length; ++i) {
						if( i > 0)
							str += ", ";
						str += withIllegalVersion[i];
					}
					lblMissingCards.setText(str);
					// Illegal versions use the hazardous colours, so they look different from the
					// alert colours used for missing cards.
					lblMissingCards.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
					pnlMissingCards.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
					pnlMissingCards.setVisible(true);
				} else {
					lblMissingCards.setText("All cards present");
					lblMissingCards.setForeground(Const.UNATTENDED_OP_FGCOLOR);
					pnlMissingCards.setBackground(Const.UNATTENDED_OP_BGCOLOR);
					pnlMissingCards.setVisible(false);
				}
			}
		} else if ( state == 0) { // disconnected
			pnlMissingCards.setVisible(false);
		}
	}
	
	/**
	 * When e is null, the last state from the client control parameters is used; otherwise the
	 * event's state wins.
	 */
	private void connectionStateChanged(ConnectionEvent e) {
		int state = cp.getClnCP().getLastConnectionState();
		if( e != null)
			state = e.getState();
		setMissingCards(state);
		// Disconnect shows Safe and unknown battery; connecting shows Connecting; connecting
		// succeeds into standby until a later setOpState call reports the real state. Other values
		// change only what setMissingCards handles.
		switch( state) {
			case 0: // disconnected
				setOpState(0);
				setBatteryState(-1);
				break;
			case 1: // connecting
				setOpState(-1);
				break;
			case 2: // connected
				setOpState(1);
				break;
			default:
				break;
		}
	}
	
	
	private class ProgressBar extends JPanel {
		/**
		 * Works on a copy of the Graphics, so the rendering hints and clip changes do not reach
		 * the caller's context.
		 */
		public void paintComponent(Graphics gMaster) {
			if( gMaster == null)
				return;
			Graphics g = gMaster.create();
			Util.setQualityRendering(g);
			int width = getSize().width;
			int height = getSize().height;
			// Integer arithmetic: width 101 at 50 percent gives (100*50)/100 = 50 filled pixels.
			int length = (width-1) * progressPercent / 100;
			Shape prevClip = g.getClip();

			g.setColor(Color.BLUE);
			g.drawRect(0,0,width-1,height-1);
			g.fillRect(0,0,length,height-1);
			String strPercent = progressPercent + "%";
			int strWidth = g.getFontMetrics().stringWidth(strPercent);
			// Draw string with clip of the non-filled area:
			int startXPos = (width - strWidth) / 2;
			int endXPos = startXPos + strWidth -1;
			// Putting the baseline at the ascent places the top of the text at y=0.
			int yPos = g.getFontMetrics().getAscent();
			// The part of the text over the unfilled area is drawn in black, clipped to that area.
			if( endXPos >= length) {
				g.setColor(Color.BLACK);
				// clipRect intersects with the existing clip, so the clip saved earlier is
				// restored before the white pass.
				g.clipRect(length,0,width-length,height);
				g.drawString(strPercent, startXPos,yPos);
				g.setClip(prevClip);
			}
			// Draw string with clip of the filled area:
			if (startXPos < length) {
				g.setColor(Color.WHITE);
				g.clipRect(0,0,length-1,height);
				g.drawString(strPercent, startXPos,yPos);
				g.setClip(prevClip);
			}
		}
	}

}
