/*
 * A Swing panel edits the offline global processing parameters: raw-data range zeroing, RF
 * interference mitigation (RFIM), the de-spiker, Doppler options, and zenith, direction-finding
 * and amplitude choices for ionograms. setFields loads a parameters object into the widgets and
 * keeps a clone of it as prevParameters. Widget listeners funnel into common_actionPerformed,
 * which forwards to generateExternal_actionPerformed only while internalSettings is false, so
 * programmatic loading raises no external events. accept reads every widget back into the held
 * parameters object and records whether anything changed; the isChanged* queries compare that
 * object against the snapshot. accept, reset and the isChanged* queries read parameters or
 * prevParameters, so they depend on setFields having run, either directly or through the
 * constructor with a non-null argument.
 */
package BRIRIRIX.Control;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.BRIRIRIX_ControlPar;

import General.EventEnabledPanel;
import General.FC;
import General.PosIntegerField;
import General.Quantities.U_us;
import General.RealField;
import General.StrUtil;

import Graph.Draw;

import IxreDor.Const;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
  * This class contains a JPanel with fields to deal with global processing
  * parameters.
  */
public class OfflineGlobalProcessingParametersPanel extends EventEnabledPanel {
//
  private static final Color
    RBG_BG_COLOR   = new Color(224, 224, 224),
    RBG_BRD_COLOR  = new Color(160, 160, 160);
//
  private static final int
    MIN_MAX_NUMBER_OF_RFIM_ITRERATIONS = 1,
    MAX_MAX_NUMBER_OF_RFIM_ITRERATIONS = 99,
    MAX_MAX_ZENITH_FOR_VERT = 20;
//
  private BRIRIRIX_ControlPar cp;
  /**
   * Client-side control parameters taken from cp in init; setEnablings and setMaxZenithEnabling
   * read the development-interface flag from it.
   */
  private ClnBRIRIRIX_ControlPar clnCP;

  /**
   * The object setFields received, held by reference, so the writes accept makes through
   * parameters.set reach the caller's own object.
   */
  private OfflineGlobalProcessingParameters parameters = null;
  /**
   * Clone taken by setFields and again at the start of each accept; the isChanged* methods compare
   * parameters against it.
   */
  private OfflineGlobalProcessingParameters prevParameters = null;
  /**
   * Set by accept when the accepted values differ from the snapshot, and cleared by setFields.
   */
  private boolean changed = false;

  private JPanel pnlRaw = new JPanel();
  private JLabel lblFirstRangesToZero = new JLabel();
  private JSpinner spinFirstRangesToZero = new JSpinner();
  private JLabel lblLastRangesToZero = new JLabel();
  private JSpinner spinLastRangesToZero = new JSpinner();
  private JLabel lblMaxNumberOfRFIMIterations = new JLabel();
  private JSpinner spinRFIMs = new JSpinner();
  private JLabel lblRefAntennaForRFIM = new JLabel();
  private JComboBox cbRefAntennaForRFIM = new JComboBox();
  private JLabel lblThresholdInterferenceForRFIM = new JLabel();
  private PosIntegerField tfThresholdInterferenceForRFIM = new PosIntegerField();
  private JLabel lblWindowLengthForRFIM = new JLabel();
  private RealField tfWindowLengthForRFIM = new RealField();

  private JPanel pnlRFIM = new JPanel();
  private Border borderRawPanel = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), " RAW DATA PRE-PROCESSING ");
  private Border borderRFIMPanel = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), " R.F. INTERFERENCE MITIGATION ");
  private Border borderDeSpikerPanel = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), " DE-SPIKER ");
  private JPanel pnlDeSpiker = new JPanel();
  private JLabel lblMinPeakThreshold = new JLabel();
  private RealField tfMinPeakThreshold = new RealField();
  private JLabel lblMaxDropThreshold = new JLabel();
  private RealField tfMaxDropThreshold = new RealField();
  private JLabel lblMaxSpikeLength = new JLabel();
  private PosIntegerField tfMaxSpikeLength = new PosIntegerField();

  private Border borderDopplerCalcPanel = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), " DOPPLER CALCULATIONS ");
  private JPanel pnlDopplerCalc = new JPanel();
  private GridLayout gridLayoutDopplerCalc = new GridLayout(0, 3);
  private JCheckBox ckbApplyDopplerShift = new JCheckBox();
  private JCheckBox ckbApplyDopplerConvolution = new JCheckBox();

  private Border borderIonogramExportPanel = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), " IONOGRAM PROCESSING ");
  private JPanel pnlIonogramExport = new JPanel();
  private GridLayout gridLayoutIonogramExport = new GridLayout();
  //
  private JPanel pnlZenith = new JPanel();
  private JLabel lblZenithAngle = new JLabel();
  private JSpinner spinZenith = new JSpinner();
  private JLabel lblZenithDegrees = new JLabel();
  //
  private JPanel pnlMaxZenith = new JPanel();
  private JLabel lblMaxZenithAngle = new JLabel();
  private JSpinner spinMaxZenith = new JSpinner();
  private JLabel lblMaxZenithDegrees = new JLabel();
  //
  private ButtonGroup rbgDirectionFindingMethod = new ButtonGroup();
  private JRadioButton rbPhaseMinimizationAnalisys = new JRadioButton();
  private JRadioButton rbPredefinedBeamsAnalisys = new JRadioButton();
  private JPanel pnlDirectionFindingMethod = new JPanel();
  //
  private ButtonGroup rbgAmplitudeCalc = new ButtonGroup();
  private JRadioButton rbPowerAmplitude = new JRadioButton();
  private JRadioButton rbPhaseCorrelatedAmplitude = new JRadioButton();
  private JPanel pnlAmplitudeCalc = new JPanel();

  private JLabel lblGlobalProcessingOptions = new JLabel();

  private GridBagLayout
    gridBagLayout2 = new GridBagLayout(),
    gridBagLayout3 = new GridBagLayout(),
    gridBagLayout4 = new GridBagLayout();

  /**
   * True only while setFields pushes values into widgets; common_actionPerformed checks it so the
   * change events those setters fire are not forwarded.
   */
  private transient boolean internalSettings;
  /**
   * Text each validated field held when it gained focus; its focus-lost handler restores this text
   * when the new entry is rejected.
   */
  private transient String
    prevWindowLengthForRFIM,
    prevMinPeakThreshold,
    prevMaxDropThreshold,
    prevMaxSpikeLength;

//------------------------------------------------------------------------------
//
  public OfflineGlobalProcessingParametersPanel() {
    // Passes null, so init skips setFields and the widgets keep the defaults jbInit gives them
    // until setFields is called.
    this(null);
  }
//
  public OfflineGlobalProcessingParametersPanel(OfflineGlobalProcessingParameters parameters) {
    // All construction goes through init, which fetches control parameters before building
    // widgets, because jbInit ends in setEnablings, which reads them.
    init(parameters);
  } // constructor
//
//------------------------------------------------------------------------------
  public void setFields(OfflineGlobalProcessingParameters parameters) {
    internalSettings = true; // Prevents call-back from doing stuff

    // The reference is stored, not copied, so reset reloads the same object and accept writes back
    // into it.
    this.parameters = parameters;
    // A fresh snapshot on each load makes the isChanged* queries report no difference until the
    // next accept.
    prevParameters = (OfflineGlobalProcessingParameters) parameters.clone();
    changed = false;
//
    spinFirstRangesToZero.setValue(parameters.getNumberOfFirstZeroFilledSamples());
    spinLastRangesToZero.setValue(parameters.getNumberOfLastZeroFilledSamples());
//
    spinRFIMs.setValue(parameters.getMaxNumberOfRFIMIterations());
    // Stored antenna numbers start at 1 while combo indices start at 0, so antenna 3 selects index
    // 2; getParamsFromFields adds the 1 back.
    cbRefAntennaForRFIM.setSelectedIndex(parameters.getRefAntennaForRFIM()-1);
    // The threshold is shown as stored, with no default for zero or negative values, unlike the
    // window length and de-spiker fields below.
    tfThresholdInterferenceForRFIM.setText(""+parameters.getThresholdInterferenceForRFIM());
    double dbl = parameters.getWindowLengthForRFIM();
    // A window length of zero or below is shown as the BRIRIRIX_Constants default, so the text field
    // always holds a positive number for the focus-lost check to fall back on.
    if (dbl<=0) dbl = BRIRIRIX_Constants.WINDOW_LENGTH_FOR_RFIM_HZ;
    String str = FC.doubleToString(dbl, 1);
    tfWindowLengthForRFIM.setText(str);
//
    dbl = parameters.getMinPeakThreshold_dB();
    // Zero or negative de-spiker values are shown as 14 dB, 8 dB and 530 µs, so each field starts
    // with a positive number, as its focus-lost check requires.
    if (dbl<=0) dbl = 14;
    str = FC.doubleToString(dbl, 1);
    tfMinPeakThreshold.setText(str);
    dbl = parameters.getMaxDropThreshold_dB();
    if (dbl<=0) dbl = 8;
    str = FC.doubleToString(dbl, 1);
    tfMaxDropThreshold.setText(str);
    int val = parameters.getMaxSpikeLength_us();
    if (val<=0) val = 530;
    tfMaxSpikeLength.setText(""+val);
//
    ckbApplyDopplerShift.setSelected(parameters.getApplyDopplerShiftEnabled());
    ckbApplyDopplerConvolution.setSelected(parameters.getApplyDopplerConvolutionEnabled());

    // Clamped to the spinner maximum, so a stored 35 degrees is shown as 20; accept then writes
    // back 20.
    spinZenith.setValue(Math.min(MAX_MAX_ZENITH_FOR_VERT, parameters.getZenithAngle_deg()));
    // Not clamped here; the spinner model built in jbInit allows 0 to 90.
    spinMaxZenith.setValue(parameters.getMaxZenithAngle_deg());
    // Both radio buttons belong to one ButtonGroup, so selecting one clears the other; multibeam
    // analysis maps to the predefined-beams button.
    if( parameters.getUseMultibeamAnalysisEnabled() )
      rbPredefinedBeamsAnalisys.setSelected(true);
    else
      rbPhaseMinimizationAnalisys.setSelected(true);
    if( parameters.getSimpleAntennaAverageAmplitudeEnabled() )
      rbPowerAmplitude.setSelected(true);
    else
      rbPhaseCorrelatedAmplitude.setSelected(true);

    // Enablement is worked out again on each load, because it depends on the control parameters
    // and on the direction-finding button just selected.
    setEnablings();

    internalSettings = false;
  } // setFields
//
  private void init(OfflineGlobalProcessingParameters parameters) {
    // cp and clnCP must be set before jbInit, since jbInit ends by calling setEnablings, which
    // reads both.
    cp = (BRIRIRIX_ControlPar) Const.getCP();
    clnCP = (ClnBRIRIRIX_ControlPar) cp.getClnCP();

    // Widgets are built first, then filled by setFields, then focus goes to the RFIM iterations
    // spinner.
    jbInit();
    if (parameters != null) setFields(parameters);
//
    requestFocus();
  } // init
//
  private void jbInit() {
    // Heading label; it is configured but is not added to any panel in jbInit.
    lblGlobalProcessingOptions.setFont(new Font("Tahoma", Font.BOLD, 18));
    lblGlobalProcessingOptions.setText("Global Processing Parameters:");
//
    lblFirstRangesToZero.setText("Number of first ranges to be zeroed:");
    // Allows 0 to 99 ranges, starting at 0, in steps of 1.
    spinFirstRangesToZero.setModel(new SpinnerNumberModel(0, 0, 99, 1));
    ((JSpinner.DefaultEditor) spinFirstRangesToZero.getEditor()). getTextField().setColumns(2);
    // Spinner change events carry no ActionEvent, so null is forwarded; common_actionPerformed
    // accepts a null event.
    spinFirstRangesToZero.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) { common_actionPerformed(null); }
    });
//
    lblLastRangesToZero.setText("Number of last ranges to be zeroed:");
    spinLastRangesToZero.setModel(new SpinnerNumberModel(0, 0, 99, 1));
    ((JSpinner.DefaultEditor) spinLastRangesToZero.getEditor()). getTextField().setColumns(2);
    spinLastRangesToZero.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) { common_actionPerformed(null); }
    });
    // Hidden, yet still loaded by setFields and read back by getParamsFromFields, so the stored
    // value passes through accept unchanged unless it falls outside the spinner's 0 to 99 range.
    lblLastRangesToZero.setVisible(false);
    spinLastRangesToZero.setVisible(false);
//
    pnlRaw.setLayout(gridBagLayout2);
    pnlRaw.setBorder(borderRawPanel);
    pnlRaw.add(lblFirstRangesToZero, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlRaw.add(spinFirstRangesToZero, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlRaw.add(spinLastRangesToZero, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlRaw.add(lblLastRangesToZero, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
//
    String tmpStr = "Enter maximum number of iterations for Radio Frequency Interference Mitigation algorithm";
    lblMaxNumberOfRFIMIterations.setText("Max number of RFIM iterations: ");
    lblMaxNumberOfRFIMIterations.setToolTipText(tmpStr);
    spinRFIMs.setToolTipText(tmpStr);
    // Iterations range from 1 to 99, starting at 1.
    spinRFIMs.setModel(new SpinnerNumberModel(1, 1, MAX_MAX_NUMBER_OF_RFIM_ITRERATIONS, 1));
    ((JSpinner.DefaultEditor) spinRFIMs.getEditor()). getTextField().setColumns(2);
    spinRFIMs.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) { common_actionPerformed(null); }
    });
//
    lblRefAntennaForRFIM.setText("Referenced antenna: ");
    // Item i-1 holds the text of antenna number i, which matches the index mapping in setFields
    // and getParamsFromFields.
    for (int i=1; i<=Const.getMaxNumberOfAntennas(); i++) cbRefAntennaForRFIM.addItem(""+i); // numbers 1..MaxNAnt
    cbRefAntennaForRFIM.setPreferredSize(new Dimension(40, 19));
    cbRefAntennaForRFIM.setToolTipText("Referenced antenna used to find maximum frequency amplitude");
    cbRefAntennaForRFIM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { common_actionPerformed(null); }
    });
//
    lblThresholdInterferenceForRFIM.setText("Threshold interference, %: ");
    tfThresholdInterferenceForRFIM.setColumns(4);
    tfThresholdInterferenceForRFIM.setToolTipText("Minimum interference percent that RFIM consider");
    tfThresholdInterferenceForRFIM.setHorizontalAlignment(SwingConstants.RIGHT);
    // Enter and focus loss on this field only forward the event; unlike the real-valued fields, no
    // focus-gained snapshot or text restore is done.
    tfThresholdInterferenceForRFIM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { tfThresholdInterferenceForRFIM_actionPerformed(e); }
    });
    tfThresholdInterferenceForRFIM.addFocusListener(new java.awt.event.FocusListener() {
      public void focusLost(FocusEvent e) { tfThresholdInterferenceForRFIM_focusLost(e); }
      public void focusGained(FocusEvent e) { common_focusGained(e); }
    });
//
    lblWindowLengthForRFIM.setText("Window length, "+Const.getRFIMFrequencyUnits().getName()+": ");
    tfWindowLengthForRFIM.setColumns(4);
    tfWindowLengthForRFIM.setToolTipText("Window length in frequency domain, "+Const.getRFIMFrequencyUnits().getName());
    tfWindowLengthForRFIM.setHorizontalAlignment(SwingConstants.RIGHT);
    tfWindowLengthForRFIM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { tfWindowLengthForRFIM_actionPerformed(e); }
    });
    // Focus gained records the current text; focus lost validates against that record.
    tfWindowLengthForRFIM.addFocusListener(new java.awt.event.FocusListener() {
      public void focusLost(FocusEvent e) { tfWindowLengthForRFIM_focusLost(e); }
      public void focusGained(FocusEvent e) { tfWindowLengthForRFIM_focusGained(e); }
    });
//
    pnlRFIM.setLayout(gridBagLayout4);
    pnlRFIM.setBorder(borderRFIMPanel);
    pnlRFIM.add(lblMaxNumberOfRFIMIterations, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlRFIM.add(spinRFIMs, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlRFIM.add(lblRefAntennaForRFIM, new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlRFIM.add(cbRefAntennaForRFIM, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlRFIM.add(lblThresholdInterferenceForRFIM, new GridBagConstraints(0, 2, 1, 1, 0.2, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlRFIM.add(tfThresholdInterferenceForRFIM, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlRFIM.add(lblWindowLengthForRFIM, new GridBagConstraints(0, 3, 1, 1, 0.2, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlRFIM.add(tfWindowLengthForRFIM, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
//
    lblMinPeakThreshold.setText("Min peak threshold: ");
    tfMinPeakThreshold.setColumns(4);
    tfMinPeakThreshold.setToolTipText("Minimum Peak Threshold for Spike Interference, in dB");
    tfMinPeakThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMinPeakThreshold.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { tfMinPeakThreshold_actionPerformed(e); }
    });
    tfMinPeakThreshold.addFocusListener(new java.awt.event.FocusListener() {
      public void focusLost(FocusEvent e) { tfMinPeakThreshold_focusLost(e); }
      public void focusGained(FocusEvent e) { tfMinPeakThreshold_focusGained(e); }
    });
//
    lblMaxDropThreshold.setText("Max drop threshold: ");
    tfMaxDropThreshold.setColumns(4);
    tfMaxDropThreshold.setToolTipText("Maximum Drop Threshold at the edges of Spike Interference, in dB");
    tfMaxDropThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMaxDropThreshold.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { tfMaxDropThreshold_actionPerformed(e); }
    });
    tfMaxDropThreshold.addFocusListener(new java.awt.event.FocusListener() {
      public void focusLost(FocusEvent e) { tfMaxDropThreshold_focusLost(e); }
      public void focusGained(FocusEvent e) { tfMaxDropThreshold_focusGained(e); }
    });
//
    lblMaxSpikeLength.setText("Max Spike length: ");
    tfMaxSpikeLength.setColumns(4);
    tfMaxSpikeLength.setToolTipText("Maximum length of Spike Interference, in "+U_us.get().getName());
    tfMaxSpikeLength.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMaxSpikeLength.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { tfMaxSpikeLength_actionPerformed(e); }
    });
    tfMaxSpikeLength.addFocusListener(new java.awt.event.FocusListener() {
      public void focusLost(FocusEvent e) { tfMaxSpikeLength_focusLost(e); }
      public void focusGained(FocusEvent e) { tfMaxSpikeLength_focusGained(e); }
    });
//
    pnlDeSpiker.setLayout(gridBagLayout3);
    pnlDeSpiker.setBorder(borderDeSpikerPanel);
    // Two threshold pairs share row 0 in columns 0 to 3; the spike length pair is alone on row 1.
    pnlDeSpiker.add(lblMinPeakThreshold, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlDeSpiker.add(tfMinPeakThreshold, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlDeSpiker.add(lblMaxDropThreshold, new GridBagConstraints(2, 0, 1, 1, 0.2, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlDeSpiker.add(tfMaxDropThreshold, new GridBagConstraints(3, 0, 1, 1, 0.2, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlDeSpiker.add(lblMaxSpikeLength, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlDeSpiker.add(tfMaxSpikeLength, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
//
    ckbApplyDopplerShift.setText("Apply 1/2 Doppler shift");
    // Both Doppler boxes start checked; setFields replaces these defaults with the stored flags.
    ckbApplyDopplerShift.setSelected(true);
    ckbApplyDopplerShift.setToolTipText("Check to apply 1/2 doppler shift");
    ckbApplyDopplerShift.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { common_actionPerformed(e); }
    });
    ckbApplyDopplerShift.addFocusListener(new java.awt.event.FocusListener() {
      public void focusGained(FocusEvent e) { common_focusGained(e); }
      public void focusLost(FocusEvent e) { common_focusLost(e); }
    });
//
    ckbApplyDopplerConvolution.setText("Apply Doppler convolution");
    ckbApplyDopplerConvolution.setSelected(true);
    ckbApplyDopplerConvolution.setToolTipText("Check to apply doppler convolution");
    ckbApplyDopplerConvolution.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { common_actionPerformed(e); }
    });
    ckbApplyDopplerConvolution.addFocusListener(new java.awt.event.FocusListener() {
      public void focusGained(FocusEvent e) { common_focusGained(e); }
      public void focusLost(FocusEvent e) { common_focusLost(e); }
    });
//
    gridLayoutDopplerCalc.setColumns(2);
    gridLayoutDopplerCalc.setRows(1);
    pnlDopplerCalc.setLayout(gridLayoutDopplerCalc);
    pnlDopplerCalc.setBorder(borderDopplerCalcPanel);
    pnlDopplerCalc.add(ckbApplyDopplerShift);
    pnlDopplerCalc.add(ckbApplyDopplerConvolution);

    tmpStr = "It is used for RSF/RSF-like bin-formats, ionogram presentation, and for Beam-processing";
    lblZenithAngle.setText("Max Zenith angle for vertical echoes:");
    lblZenithDegrees.setText("deg.");
    lblZenithAngle.setToolTipText(tmpStr);
    spinZenith.setToolTipText(tmpStr);
    spinZenith.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) { common_focusGained(e); }
      public void focusLost(FocusEvent e) { common_focusLost(e); }
    });
    // Limited to 0 to MAX_MAX_ZENITH_FOR_VERT (20) degrees; setFields clamps the loaded value to
    // the same bound.
    spinZenith.setModel(new SpinnerNumberModel(0, 0, MAX_MAX_ZENITH_FOR_VERT, 1));
    ((JSpinner.DefaultEditor) spinZenith.getEditor()).getTextField().setColumns(2);
    // Notifies on every step, not only on focus loss.
    spinZenith.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) { common_actionPerformed(null); }
    });
    pnlZenith.setLayout(new FlowLayout(FlowLayout.RIGHT));
    pnlZenith.add(lblZenithAngle);
    pnlZenith.add(spinZenith);
    pnlZenith.add(lblZenithDegrees);

    tmpStr = "Maximum Eligible Zenith angle for directional ionogram data";
    lblMaxZenithAngle.setText("Maximum eligible zenith angle for directions:");
    lblMaxZenithDegrees.setText("deg.");
    lblMaxZenithAngle.setToolTipText(tmpStr);
    spinMaxZenith.setToolTipText(tmpStr);
    spinMaxZenith.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) { common_focusGained(e); }
      public void focusLost(FocusEvent e) { common_focusLost(e); }
    });
    // Eligible zenith for directions allows 0 to 90 degrees.
    spinMaxZenith.setModel(new SpinnerNumberModel(0, 0, 90, 1));
    ((JSpinner.DefaultEditor) spinMaxZenith.getEditor()).getTextField().setColumns(2);
    spinMaxZenith.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) { common_actionPerformed(null); }
    });
    pnlMaxZenith.setLayout(new FlowLayout(FlowLayout.RIGHT));
    pnlMaxZenith.add(lblMaxZenithAngle);
    pnlMaxZenith.add(spinMaxZenith);
    pnlMaxZenith.add(lblMaxZenithDegrees);

    rbPhaseMinimizationAnalisys.setText("Phases' Difference Minimization analysis");
    rbPhaseMinimizationAnalisys.setToolTipText("Find direction with the least sum of squred phase differences");
    rbPhaseMinimizationAnalisys.setBackground(RBG_BG_COLOR);
    // Both direction-finding buttons start disabled; setEnablings later passes pnlIonogramExport,
    // which contains them, to Draw.setEnabled.
    rbPhaseMinimizationAnalisys.setEnabled(false);
    rbPhaseMinimizationAnalisys.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) { common_focusGained(e); }
      public void focusLost(FocusEvent e) { common_focusLost(e); }
    });
    // Updates the max-zenith enabling before notifying, so any listener sees pnlMaxZenith already
    // adjusted for the new method.
    rbPhaseMinimizationAnalisys.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setMaxZenithEnabling();
        common_actionPerformed(e);
      }
    });
    rbPredefinedBeamsAnalisys.setText("Beam-proccessing (predefined directions) analysis ");
    // The tooltip describes seven directions: one vertical and six oblique at about twice the
    // vertical-echo zenith limit.
    rbPredefinedBeamsAnalisys.setToolTipText("One vertical and 6 oblique, with zenith \u2248 2*(Max Zenith for vertical echoes), directions");
    rbPredefinedBeamsAnalisys.setBackground(RBG_BG_COLOR);
    rbPredefinedBeamsAnalisys.setEnabled(false);
    rbPredefinedBeamsAnalisys.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) { common_focusGained(e); }
      public void focusLost(FocusEvent e) { common_focusLost(e); }
    });
    rbPredefinedBeamsAnalisys.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setMaxZenithEnabling();
        common_actionPerformed(e);
      }
    });
    rbgDirectionFindingMethod.add(rbPhaseMinimizationAnalisys);
    rbgDirectionFindingMethod.add(rbPredefinedBeamsAnalisys);
    pnlDirectionFindingMethod.setLayout(new GridLayout(0, 1));
    pnlDirectionFindingMethod.setBorder(new TitledBorder(new LineBorder(RBG_BRD_COLOR, 1), "Direction Finding method"));
    pnlDirectionFindingMethod.setBackground(RBG_BG_COLOR);
    pnlDirectionFindingMethod.add(rbPhaseMinimizationAnalisys);
    pnlDirectionFindingMethod.add(rbPredefinedBeamsAnalisys);

    // Default selection is phase minimization, applied before setMaxZenithEnabling runs so that
    // its first evaluation sees a selected button.
    rbPhaseMinimizationAnalisys.setSelected(true);
    setMaxZenithEnabling();

    rbPowerAmplitude.setText("Average over antenna's magnitudes");
    rbPowerAmplitude.setBackground(RBG_BG_COLOR);
    rbPowerAmplitude.setEnabled(false);
    rbPowerAmplitude.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { common_actionPerformed(e); }
    });
    rbPowerAmplitude.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) { common_focusGained(e); }
      public void focusLost(FocusEvent e) { common_focusLost(e); }
    });
    rbPhaseCorrelatedAmplitude.setText("Magnitude of average phase-coherent sum");
    rbPhaseCorrelatedAmplitude.setToolTipText("Magnitude of average phase-coherent sum of antenna's quadratures");
    rbPhaseCorrelatedAmplitude.setBackground(RBG_BG_COLOR);
    rbPhaseCorrelatedAmplitude.setEnabled(false);
    rbPhaseCorrelatedAmplitude.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { common_actionPerformed(e); }
    });
    rbPhaseCorrelatedAmplitude.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) { common_focusGained(e); }
      public void focusLost(FocusEvent e) { common_focusLost(e); }
    });
    rbgAmplitudeCalc.add(rbPowerAmplitude);
    rbgAmplitudeCalc.add(rbPhaseCorrelatedAmplitude);
    pnlAmplitudeCalc.setLayout(new GridLayout(0, 1));
    pnlAmplitudeCalc.setBorder(new TitledBorder(new LineBorder(RBG_BRD_COLOR, 1), "Amplitude calculation method"));
    pnlAmplitudeCalc.setBackground(RBG_BG_COLOR);
    pnlAmplitudeCalc.add(rbPowerAmplitude);
    pnlAmplitudeCalc.add(rbPhaseCorrelatedAmplitude);
    // Default amplitude method is the antenna-magnitude average; setFields picks from the stored
    // flag.
    rbPowerAmplitude.setSelected(true);

    gridLayoutIonogramExport.setColumns(1);
    gridLayoutIonogramExport.setRows(4);
    // The BoxLayout stacks the zenith rows and the two method groups vertically.
    pnlIonogramExport.setLayout(new BoxLayout(pnlIonogramExport, BoxLayout.Y_AXIS));
    pnlIonogramExport.setBorder(borderIonogramExportPanel);
    pnlIonogramExport.add(pnlZenith);
    pnlIonogramExport.add(pnlMaxZenith);
    pnlIonogramExport.add(pnlDirectionFindingMethod);
    pnlIonogramExport.add(pnlAmplitudeCalc);

    // Left column rows 0 to 3 hold the raw, RFIM, de-spiker and Doppler panels; the ionogram panel
    // occupies column 1 across rows 0 to 2.
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
//
    add(pnlRaw, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(pnlRFIM, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(pnlDeSpiker, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(pnlDopplerCalc, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(pnlIonogramExport, new GridBagConstraints(1, 0, 1, 3, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
//
    setEnablings();
  } // jbInit
//
//------------------------------------------------------------------------------
  public void accept() {
    // The snapshot must come before parameters.set mutates the held object; taken afterwards, it
    // would equal the new values and changed would always be false.
    prevParameters = (OfflineGlobalProcessingParameters)parameters.clone();
//
    parameters.set(getParamsFromFields());
    // For example, raising RFIM iterations from 3 to 5 leaves prevParameters at 3 and parameters
    // at 5, so changed becomes true.
    changed = !parameters.equals(prevParameters);
  } // accept
//
  public boolean isFieldsChanged() {
    // Builds a fresh object from the widgets and compares it with the held parameters without
    // modifying either, so it can be polled before accept.
    return !getParamsFromFields().equals(parameters);
  } // isFieldsChanged
//
  private OfflineGlobalProcessingParameters getParamsFromFields() {
    // A new object is filled from every widget, so hidden controls such as the last-ranges spinner
    // are included too.
    final OfflineGlobalProcessingParameters params = new OfflineGlobalProcessingParameters();

    params.setNumberOfFirstZeroFilledSamples((Integer) spinFirstRangesToZero.getValue());
    params.setNumberOfLastZeroFilledSamples((Integer) spinLastRangesToZero.getValue());
//
    params.setMaxNumberOfRFIMIterations((Integer)spinRFIMs.getValue());
    // Converts the 0-based combo index back to a 1-based antenna number.
    params.setRefAntennaForRFIM(cbRefAntennaForRFIM.getSelectedIndex()+1);
    // Text fields are parsed with FC.StringToInteger and FC.StringToDouble; whatever text survived
    // focus-lost validation is what gets parsed.
    params.setThresholdInterferenceForRFIM(FC.StringToInteger(tfThresholdInterferenceForRFIM.getText()));
    params.setWindowLengthForRFIM(FC.StringToDouble(tfWindowLengthForRFIM.getText()));
//
    params.setMinPeakThreshold_dB( FC.StringToDouble(tfMinPeakThreshold.getText()));
    params.setMaxDropThreshold_dB( FC.StringToDouble(tfMaxDropThreshold.getText()));
    params.setMaxSpikeLength_us( FC.StringToInteger(tfMaxSpikeLength.getText()));
//
    params.setApplyDopplerShiftEnabled(ckbApplyDopplerShift.isSelected());
    params.setApplyDopplerConvolutionEnabled(ckbApplyDopplerConvolution.isSelected());
    params.setZenithAngle_deg((Integer)spinZenith.getValue());
    params.setMaxZenithAngle_deg((Integer)spinMaxZenith.getValue());
    // A selected phase-minimization button means multibeam analysis is off; otherwise the
    // predefined-beams button is selected and it is on.
    if( rbPhaseMinimizationAnalisys.isSelected() )
      params.setUseMultibeamAnalysisEnabled(false);
    else
      params.setUseMultibeamAnalysisEnabled(true);
    // The power-amplitude button corresponds to the simple antenna-average flag.
    if( rbPowerAmplitude.isSelected() )
      params.setSimpleAntennaAverageAmplitudeEnabled(true);
    else
      params.setSimpleAntennaAverageAmplitudeEnabled(false);

    return params;
  } // getParamsFromFields
//
//------------------------------------------------------------------------------
  public void reset() { setFields(parameters); }
  /**
   * Reflects the last accept only; editing widgets does not update it, so use isFieldsChanged for
   * pending edits.
   */
  public boolean isChanged() { return changed; }
//
//------------------------------------------------------------------------------
  public OfflineGlobalProcessingParameters getParameters() { return parameters; }
//
  public boolean isChangedApplyDopplerShift() {
    // XOR is true only when the flag differs between the last accepted values and the snapshot
    // taken just before them.
    return parameters.getApplyDopplerShiftEnabled() ^
           prevParameters.getApplyDopplerShiftEnabled();
  } // isChangedApplyDopplerShift
//
  public boolean isChangedMaxNumberOfRFIMIterations() {
    // Compares the accepted iteration count with the snapshot, for example 3 before and 5 after
    // gives true.
    if (parameters.getMaxNumberOfRFIMIterations() != prevParameters.getMaxNumberOfRFIMIterations()) return true;
//
    return false;
  } // isChangedMaxNumberOfRFIMIterations
//
  public boolean isChangedApplyDopplerConvolution() {
    return parameters.getApplyDopplerConvolutionEnabled() ^
           prevParameters.getApplyDopplerConvolutionEnabled();
  } // isChangedApplyDopplerConvolution
//
//------------------------------------------------------------------------------
  public void requestFocus() { spinRFIMs.requestFocus(); }
//
//------------------------------------------------------------------------------
  private void common_actionPerformed(ActionEvent e) {
    // Every listener path reaches generateExternal_actionPerformed through this check, so
    // setFields can change widgets silently.
    if (!internalSettings) generateExternal_actionPerformed(e);
  }
//
  private void common_focusGained(FocusEvent e) { runFocusMonitor(); isFocused = true; }
  /**
   * Clears the isFocused flag that common_focusGained sets; common_focusGained also calls
   * runFocusMonitor first.
   */
  private void common_focusLost(FocusEvent e) { isFocused = false; }
//
  private void tfThresholdInterferenceForRFIM_actionPerformed(ActionEvent e) {
    // Threshold edits are forwarded as entered, without the restore check the other text fields
    // apply.
    common_actionPerformed(e);
  }
//
  private void tfThresholdInterferenceForRFIM_focusLost(FocusEvent e) {
    // The focus-lost path forwards a null event, the same as spinner changes.
    common_actionPerformed(null);
  }
//
  private void tfWindowLengthForRFIM_actionPerformed(ActionEvent e) {
    // Enter goes through the focus-lost handler, so pressing Enter and leaving the field apply the
    // same validation.
    tfWindowLengthForRFIM_focusLost(null);
  }
//
  private void tfWindowLengthForRFIM_focusGained(FocusEvent e) {
   // The text at focus gain becomes the fallback used if the edit is rejected.
   prevWindowLengthForRFIM = tfWindowLengthForRFIM.getText();
//
   common_focusGained(e);
  } // tfWindowLengthForRFIM_focusGained
//
  private void tfWindowLengthForRFIM_focusLost(FocusEvent e) {
    // a changed text is reformatted if it is a positive number, otherwise the previous text is restored
    final String str = tfWindowLengthForRFIM.getText();

    // Unchanged text skips validation but still notifies; for example, with "20.0" recorded, "-3"
    // restores "20.0", while "12.345" is rewritten by FC.doubleToString with one as the digits
    // argument.
    if (!str.equals(prevWindowLengthForRFIM)) {
      double val;
      // The && short-circuit ensures Double.valueOf runs only on text StrUtil.isFloating accepts;
      // zero fails the > 0 test and is restored.
      if (StrUtil.isFloating(str) && (val=Double.valueOf(str))>0) {
        tfWindowLengthForRFIM.setText(FC.doubleToString(val, 1));
      } else tfWindowLengthForRFIM.setText(prevWindowLengthForRFIM);
    }
//
    common_actionPerformed(null);
  } // tfWindowLengthForRFIM_focusLost
//
  private void tfMinPeakThreshold_actionPerformed(ActionEvent e) {
    // Enter routes through the focus-lost validation, as for the window length field.
    tfMinPeakThreshold_focusLost(null);
  }
//
  private void tfMinPeakThreshold_focusGained(FocusEvent e) {
   // The text at focus gain becomes the fallback for a rejected peak threshold.
   prevMinPeakThreshold = tfMinPeakThreshold.getText();
//
   common_focusGained(e);
  } // tfMinPeakThreshold_focusGained
//
  private void tfMinPeakThreshold_focusLost(FocusEvent e) {
    // a changed text is reformatted if it is a positive number, otherwise the previous text is restored
    final String str = tfMinPeakThreshold.getText();

    // Same rule as the window length: a positive number is reformatted, and anything else brings
    // back the recorded text.
    if (!str.equals(prevMinPeakThreshold)) {
      double val;
      if (StrUtil.isFloating(str) && (val=Double.valueOf(str))>0) {
        tfMinPeakThreshold.setText(FC.doubleToString(val, 1));
      } else tfMinPeakThreshold.setText(prevMinPeakThreshold);
    }
//
    common_actionPerformed(null);
  } // tfMinPeakThreshold_focusLost
//
  private void tfMaxDropThreshold_actionPerformed(ActionEvent e) {
    // Enter routes through the focus-lost validation.
    tfMaxDropThreshold_focusLost(null);
  }
//
  private void tfMaxDropThreshold_focusGained(FocusEvent e) {
   // The text at focus gain becomes the fallback for a rejected drop threshold.
   prevMaxDropThreshold = tfMaxDropThreshold.getText();
//
   common_focusGained(e);
  } // tfMaxDropThreshold_focusGained
//
  private void tfMaxDropThreshold_focusLost(FocusEvent e) {
    // a changed text is reformatted if it is a positive number, otherwise the previous text is restored
    final String str = tfMaxDropThreshold.getText();

    // Same rule as the window length: a positive number is reformatted, and anything else brings
    // back the recorded text.
    if (!str.equals(prevMaxDropThreshold)) {
      double val;
      if (StrUtil.isFloating(str) && (val=Double.valueOf(str))>0) {
        tfMaxDropThreshold.setText(FC.doubleToString(val, 1));
      } else tfMaxDropThreshold.setText(prevMaxDropThreshold);
    }
//
    common_actionPerformed(null);
  } // tfMaxDropThreshold_focusLost
//
  private void tfMaxSpikeLength_actionPerformed(ActionEvent e) {
    // Enter routes through the focus-lost validation.
    tfMaxSpikeLength_focusLost(null);
  }
//
  private void tfMaxSpikeLength_focusGained(FocusEvent e) {
   // The text at focus gain becomes the fallback for a rejected spike length.
   prevMaxSpikeLength = tfMaxSpikeLength.getText();
//
   common_focusGained(e);
  } // tfMaxSpikeLength_focusGained
//
  private void tfMaxSpikeLength_focusLost(FocusEvent e) {
    // a changed text that is not a positive integer is replaced by the previous text
    final String str = tfMaxSpikeLength.getText();

    // Accepted integers are left as typed, with no reformatting.
    if (!str.equals(prevMaxSpikeLength)) {
      // Text that FC.StringToInteger maps to zero or below is replaced, so "0" or "-5" brings back
      // the recorded text.
      if (FC.StringToInteger(str)<=0) tfMaxSpikeLength.setText(prevMaxSpikeLength);
    }
//
    common_actionPerformed(null);
  } // tfMaxSpikeLength_focusLost
//
//------------------------------------------------------------------------------
  private void setEnablings() {
    // The development interface enables the panels regardless of mode.
    boolean developmentInterface = clnCP.getDevelopmentInterfaceEnabled();
    // In instrument online mode, without the development interface, all five groups are disabled.
    boolean fullRunningMode = cp.isInstrumentOnlineMode();

    // Each of the five panels gets the same flag: true when the development interface is on or the
    // instrument is not online.
    Draw.setEnabled(pnlRaw, (developmentInterface || !fullRunningMode));
    Draw.setEnabled(pnlDopplerCalc, (developmentInterface || !fullRunningMode));
    Draw.setEnabled(pnlRFIM, (developmentInterface || !fullRunningMode));
    Draw.setEnabled(pnlDeSpiker, (developmentInterface || !fullRunningMode));
    Draw.setEnabled(pnlIonogramExport, (developmentInterface || !fullRunningMode));
    // Runs after the panel-wide calls, so its choice for pnlMaxZenith, which sits inside
    // pnlIonogramExport, is applied last.
    setMaxZenithEnabling();
  } // setEnablings
//
  private void setMaxZenithEnabling() {
	    // Only under the development interface is pnlMaxZenith tied to the method choice;
	    // otherwise it keeps the state set by the earlier panel-wide calls.
	    boolean developmentInterface = clnCP.getDevelopmentInterfaceEnabled();
	    // When active, the max-zenith row is enabled only with phase minimization selected and
	    // disabled with predefined beams.
	    if( developmentInterface )
	    	Draw.setEnabled( pnlMaxZenith, rbPhaseMinimizationAnalisys.isSelected() );
  } // setMaxZenithEnabling
//
} // class OfflineGlobalProcessingParametersPanel
