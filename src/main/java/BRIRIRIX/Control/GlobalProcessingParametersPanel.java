/*
 * Builds and runs a Swing editor for one GlobalProcessingParameters object, covering DESC hardware
 * settings, damaged antennas, raw-data zeroing, RF interference mitigation, de-spiking, Doppler
 * and ionogram options. setFields copies a parameters object into the widgets with
 * internalSettings raised, so events fired by those programmatic changes are not forwarded. User
 * edits pass through common_actionPerformed to the inherited generateExternal_actionPerformed.
 * accept later builds a fresh object from the widgets with getParamsFromFields and keeps the old
 * one as prevParameters for the isChanged* queries. Connection events switch the preprocessor,
 * antenna-switch and transmitter rows between user-chosen combo boxes and read-only labels showing
 * versions reported by DESC, and the development-interface flag and online mode decide which
 * blocks are editable.
 */
package BRIRIRIX.Control;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DESCConfigConst;

import General.C;
import General.EventEnabledPanel;
import General.FC;
import General.PosIntegerField;
import General.Quantities.U_us;
import General.RealField;
import General.Search;
import General.StrUtil;
import General.SunBug4783068Fixer;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Data.HkData.ESCConfigConst;
import IxreDor.Data.HkData.ESCConfig_Ix;
import IxreDor.Editors.AntennaSelectorPanel;

import java.awt.BorderLayout;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GlobalProcessingParametersPanel extends EventEnabledPanel
{
  /**
   * Read once when the class loads and used to size the damaged-antenna selector; the
   * reference-antenna combo in jbInit asks Const again for the same count.
   */
  private static final int MAX_NUMBER_OF_ANTENNAS = Const.getMaxNumberOfAntennas();

  /**
   * Background of the two radio-button group panels and of their buttons; RBG_BRD_COLOR below
   * draws the line of their titled borders.
   */
  private static final Color        RBG_BG_COLOR = new Color(224, 224, 224);
  private static final Color      RBG_BRD_COLOR = new Color(160, 160, 160);

  /**
   * Bounds of the spinRFIMs number model, which also starts at 1, so the spinner arrows cannot go
   * below one iteration or above 99.
   */
  private static final int MIN_MAX_NUMBER_OF_RFIM_ITRERATIONS = 1;
  private static final int MAX_MAX_NUMBER_OF_RFIM_ITRERATIONS = 99;

  /**
   * Upper bound of the vertical-echo zenith spinner. setFields clamps the stored angle to it with
   * Math.min, so a stored 35 is shown as 20 and is written back as 20 by the next accept.
   */
  private static final int MAX_MAX_ZENITH_FOR_VERT = 20;


  /**
   * Shared by the whole transmitter row: its panel, label, combo box, value label and both
   * transmitter checkboxes, so the row reads as one block.
   */
  private static final Color TRANSMITTER_PANEL_BACKGROUND = new Color(240, 242, 208);

  /**
   * Fetched from Const in init before jbInit runs, because jbInit and setEnablings query online
   * mode, the connection and the ESC configuration through it.
   */
  private BRIRIRIX_ControlPar    cp;
  /**
   * Companion control parameters taken from cp; they supply the development-interface flag and the
   * last connection state used when a null connection event is handled.
   */
  private ClnBRIRIRIX_ControlPar clnCP;

  /**
   * Last accepted parameters. Null until the first setFields; setFields uses null to detect its
   * first call, and connectionStateChanged does nothing while it is null.
   */
  private GlobalProcessingParameters parameters     = null;
  /**
   * Baseline for the isChanged* queries: a clone after setFields or reset, or the object replaced
   * by the latest accept. The card-version handlers write DESC-reported versions into both this
   * and parameters, so such versions never count as a user change.
   */
  private GlobalProcessingParameters prevParameters = null;
  /**
   * Result of the latest accept; setFields and therefore reset clear it.
   */
  private boolean changed = false;

  /**
   * Read-only, word-wrapped explanation placed under the title in the centre region of the full
   * layout.
   */
  private JTextArea    taDescription   = new JTextArea();
  private JScrollPane  scpDescription = new JScrollPane();

  /**
   * Hardware block: pnlCenterHardware holds a two-column grid of delay, tracker and oscillator
   * rows on the left and a one-column grid of card-version rows on the east, while pnlTransmitter
   * runs along the south edge.
   */
  private JPanel       pnlHardware = new JPanel();
  private JPanel       pnlCenterHardware = new JPanel(new BorderLayout(4,4));
  private JPanel       pnlCenterLeftHardware = new JPanel(new GridLayout(0, 2,4,4));
  private JPanel       pnlCenterEastHardware = new JPanel(new GridLayout(0, 1,4,4));
  private JPanel       pnlTransmitter = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));

  /**
   * Each delay row pairs a label with a spinner whose 0..255 model is set in jbInit.
   */
  private JPanel         pnlDelayFor0 = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));
  private JLabel         lblDelayFor0 = new JLabel();
  private JSpinner       spinDelayFor0 = new JSpinner();
  private JPanel         pnlDelayFor80 = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));
  private JLabel         lblDelayFor80 = new JLabel();
  private JSpinner       spinDelayFor80 = new JSpinner();

  private JPanel         pnlTrackerSwitchEnable = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));
  private JCheckBox      ckbTrackerSwitchEnable = new JCheckBox();

  /**
   * Oven oscillator DAC rows: two command/data pairs, each typed as two hex digits after a fixed
   * 0x label. Both command fields are disabled, so only the data bytes are user-editable.
   */
  private JPanel         pnlOCO_DAC = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,0));
  private JLabel          lblOCO_DAC = new JLabel("Oven Control Oscillator DAC:  ");
  private JPanel         pnlDAC_1 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,0));
  private JLabel          lblcmd1 = new JLabel("cmd1");
  private JPanel          pnlcmd1 = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
  private JLabel           lblcmd1_0x = new JLabel("0x");
  private JTextField       tfcmd1 = new JTextField(2);
  private JLabel          lbldata1 = new JLabel("data1");
  private JPanel          pnldata1 = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
  private JLabel           lbldata1_0x = new JLabel("0x");
  private JTextField       tfdata1 = new JTextField(2);
  private JPanel         pnlDAC_2 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,0));
  private JLabel          lblcmd2 = new JLabel("cmd2");
  private JPanel          pnlcmd2 = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
  private JLabel           lblcmd2_0x = new JLabel("0x");
  private JTextField       tfcmd2 = new JTextField(2);
  private JLabel          lbldata2 = new JLabel("data2");
  private JPanel          pnldata2 = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
  private JLabel           lbldata2_0x = new JLabel("0x");
  private JTextField       tfdata2 = new JTextField(2);

  /**
   * The four hex fields in fixed order; checkHexDigitField finds a field's slot here with
   * Search.scan and uses the same slot in ocoFieldPevVal.
   */
  private JComponent[] ocoFields = {tfcmd1, tfdata1, tfcmd2, tfdata2};
  /**
   * Last accepted value of each hex field, in ocoFields order, restored when typed text is
   * rejected. setFields overwrites all four, so these literals matter only if a field is rejected
   * before the first load.
   */
  private int[] ocoFieldPevVal = {1, 0x77, 0x24, 0x77};

  /**
   * Each card-version row pairs a combo box of the card's HTML version names with a value label in
   * one sub-panel. Only one of the two is visible at a time: setCardVer hides the combo and shows
   * the label when DESC reports a legal version.
   */
  private JPanel         pnlPreprocVer = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,0));
  private JLabel          lblPreprocVer = new JLabel();
  private JPanel         pnlPreprocVerVal = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
  private JComboBox       cbPreprocVer = new JComboBox(DESCConfigConst.PREPROCESSOR.getHTMLNames());
  private JLabel          lblPreprocVerVal = new JLabel();
  private JPanel         pnlAntSwitchRev = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,0));
  private JLabel          lblAntSwitchRev = new JLabel();
  private JPanel         pnlAntSwitchRevVal = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
  private JComboBox       cbAntSwitchRev = new JComboBox(DESCConfigConst.ANTENNA_SWITCH.getHTMLNames());
  private JLabel          lblAntSwitchRevVal = new JLabel();
  private JPanel         pnlTxRev = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,0));
  private JLabel          lblTxRev = new JLabel();
  private JPanel         pnlTxRevVal = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
  private JComboBox       cbTxRev = new JComboBox(DESCConfigConst.TRANSMITTER.getHTMLNames());
  private JLabel          lblTxRevVal = new JLabel();

/**
* Flag of checkbox ckbEquatorialMode.
* Used to decide whether to release or block the checkbox
* after user on-line changes in Tx revision combobox
* @See <CODE>cbTxRev_actionPerformed</CODE>, <CODE>setTxRevComboBox</CODE> for details
*/
  private JCheckBox       ckbEquatorialMode = new JCheckBox();
  /**
   * Equatorial-mode state kept apart from the checkbox: cbTxRev_actionPerformed stores the box
   * here and clears it when the first transmitter entry is chosen, then restores it when another
   * entry is chosen. setFields, accept and the checkbox handler resynchronise it.
   */
  private boolean               equatorialMode;

  /**
   * Its tooltip spells out the Tx phase differences and depends on both this box and
   * ckbEquatorialMode.
   */
  private JCheckBox       ckbReverseTxPolarization = new JCheckBox();

  /**
   * Hidden in jbInit, but the receive-polarization checkbox is still read by getParamsFromFields
   * and isESCFieldsChanged, so the loaded value round-trips through accept.
   */
  private JPanel         pnlReverseRxPolarization = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,0));
  private JCheckBox       ckbReverseRxPolarization = new JCheckBox();

  private JPanel         pnlAntennasGoStatus = new JPanel();
  /**
   * Damaged antenna/channel selector sized by MAX_NUMBER_OF_ANTENNAS; every change in it is
   * forwarded with a null event like any other edit.
   */
  private AntennaSelectorPanel pnlAntennaSelector = new AntennaSelectorPanel(MAX_NUMBER_OF_ANTENNAS);

  /**
   * Raw-data block: the first-ranges spinner is shown, while the last-ranges label and spinner are
   * built but hidden in jbInit.
   */
  private JPanel        pnlRaw = new JPanel();
  private JLabel         lblFirstRangesToZero = new JLabel();
  private JSpinner       spinFirstRangesToZero = new JSpinner();
  private JLabel         lblLastRangesToZero = new JLabel();
  private JSpinner       spinLastRangesToZero = new JSpinner();

  private JLabel         lblMaxNumberOfRFIMIterations = new JLabel();
  private JSpinner       spinRFIMs = new JSpinner();

  private JLabel lblRefAntennaForRFIM = new JLabel();
  /**
   * Items are the strings 1..N, so item index i-1 stands for antenna i; setFields subtracts one
   * from the stored number and getParamsFromFields adds it back.
   */
  private JComboBox cbRefAntennaForRFIM = new JComboBox();

  private JLabel lblThresholdInterferenceForRFIM = new JLabel();
  /**
   * Integer percentage, shown as the stored number and read back with FC.StringToInteger; its
   * Enter and focus-loss handlers forward without extra checks in this panel.
   */
  private PosIntegerField   tfThresholdInterferenceForRFIM = new PosIntegerField();

  private JLabel         lblWindowLengthForRFIM = new JLabel();
  /**
   * Window length text. On focus loss only positive numbers are kept; anything else restores the
   * text captured when focus was gained.
   */
  private RealField      tfWindowLengthForRFIM = new RealField();

  private JPanel         pnlRFIM = new JPanel();
  private Border         borderHardwarePanel =
                          BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED)," DESC PARAMETERS ");
  private Border         borderRawPanel =
                          BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED)," RAW DATA PRE-PROCESSING ");
  private Border         borderRFIMPanel =
                          BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED)," R.F. INTERFERENCE MITIGATION ");
  private Border         borderDeSpikerPanel =
                          BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED)," DE-SPIKER ");
  private JPanel         pnlDeSpiker = new JPanel();
  private JLabel         lblMinPeakThreshold = new JLabel();
  private RealField      tfMinPeakThreshold = new RealField();
  private JLabel         lblMaxDropThreshold = new JLabel();
  private RealField      tfMaxDropThreshold = new RealField();
  private JLabel         lblMaxSpikeLength = new JLabel();
  private PosIntegerField   tfMaxSpikeLength = new PosIntegerField();

  private Border         borderDopplerCalcPanel =
                          BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED)," DOPPLER CALCULATIONS ");
  private JPanel         pnlDopplerCalc = new JPanel();
  /**
   * Created with three columns, but jbInit reconfigures it to one row of two cells for the two
   * Doppler checkboxes.
   */
  private GridLayout     gridLayoutDopplerCalc = new GridLayout(0,3);
  private JCheckBox      ckbApplyDopplerShift = new JCheckBox();
  private JCheckBox      ckbApplyDopplerConvolution = new JCheckBox();

  private Border         borderIonogramExportPanel =
                          BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED)," IONOGRAM PROCESSING ");
  private JPanel         pnlIonogramExport = new JPanel();
  private GridLayout     gridLayoutIonogramExport = new GridLayout();

  private JPanel         pnlCEQHistory = new JPanel();
  private Border         borderCEQHistory =
                          BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
                                                           " CCEQ FILE HISTORY ");
  private JCheckBox      ckbKeepCEQHistory = new JCheckBox();
  private GridLayout     gridLayoutCEQHistory = new GridLayout();

  /**
   * Vertical-echo zenith row: label, spinner limited to 0..MAX_MAX_ZENITH_FOR_VERT and a degree
   * label.
   */
  private JPanel         pnlZenith    = new JPanel();
  private JLabel         lblZenithAngle = new JLabel();
  private JSpinner       spinZenith = new JSpinner();
  private JLabel         lblZenithDegrees = new JLabel();

/**
* Additional parameter under pnlZenith
* Used for directional analysis with phase minimization method
* @See pnlDirectionFindingMethod
*/
  private JPanel         pnlMaxZenith = new JPanel();
  private JLabel         lblMaxZenithAngle = new JLabel();
  private JSpinner       spinMaxZenith = new JSpinner();
  private JLabel         lblMaxZenithDegrees = new JLabel();

/**
* Tools for directional analysis method choice
* @See setMaxZenithEnabling
*/
  private ButtonGroup    rbgDirectionFindingMethod = new ButtonGroup();
  /**
   * The two direction-finding choices. Choosing phase minimization is what enables the
   * maximum-zenith row, and getParamsFromFields stores multibeam analysis as true only when the
   * predefined-beams button is selected.
   */
  private JRadioButton   rbPhaseMinimizationAnalisys = new JRadioButton();
  private JRadioButton   rbPredefinedBeamsAnalisys = new JRadioButton();
  private JPanel         pnlDirectionFindingMethod = new JPanel();

/**
* Tools for amplitude calculation method choice
*/
  private ButtonGroup rbgAmplitudeCalc = new ButtonGroup();
  /**
   * Average-magnitude choice; when selected, getParamsFromFields enables simple antenna averaging,
   * otherwise the phase-coherent method is stored.
   */
  private JRadioButton rbPowerAmplitude = new JRadioButton();
  private JRadioButton rbPhaseCorrelatedAmplitude = new JRadioButton();
  private JPanel pnlAmplitudeCalc = new JPanel();

  /**
   * Top-level regions: setLayout(false) places all three, setLayout(true) puts only pnlNorth in
   * the centre.
   */
  private JPanel         pnlNorth = new JPanel(new BorderLayout());
  private JPanel         pnlCenter = new JPanel(new BorderLayout());
  private JPanel         pnlSouth = new JPanel(new GridBagLayout());

  /**
   * Line border plus side padding, used with textFont by the three card-version value labels.
   */
  private Border         textBorder = BorderFactory.createCompoundBorder(
                            new LineBorder(Color.GRAY),new EmptyBorder(0,5,0,5));
  private Font           textFont = new Font("Arial",Font.PLAIN, 14);

  private BorderLayout   borderLayout = new BorderLayout();
  private JLabel         lblGlobalProcessingOptions = new JLabel();
  private GridBagLayout  gridBagLayoutRaw = new GridBagLayout();
  private GridBagLayout  gridBagLayoutDeSpiker = new GridBagLayout();
  private GridBagLayout  gridBagLayoutRFIM = new GridBagLayout();

/**
* A tool for enabling of suppressing internal processing of actionEvents and focusEvents
* arising while the components are set by text from general parameters
* or text components are finalized. The internal processing must happen only
* if a user actually changes components appearance and wants to access the general parameters.
* @See internalComboBoxTxRevChange
*/
  private transient boolean     internalSettings;

/**
* Another tool for enabling of suppressing internal processing of actionEvents.
* Its need is determined by detailed JComboBox logic.
* Namely, resetting the combo box selected index throws actionEvent to its listeners.
* It may save parameters in not-yet-defined state or reset the parameters
* leading to checkbox cbEquatorialMode blocking (See in setTxRevComboBox)
* @See cbTxRev_actionPerformed
*/
  private transient boolean internalComboBoxTxRevChange;

/**
* Auxiliary String-type tool holding previous version of tfWindowLengthForRFIM RealField
* to allow reverting when its read content is wrong
*/
  private transient String      prevWindowLengthForRFIM;

/**
* Auxiliary String-type tool holding previous version of tfMinPeakThreshold RealField
* to allow reverting when its read content is wrong
*/
  private transient String      prevMinPeakThreshold;

/**
* Auxiliary String-type tool holding previous version of tfMaxDropThreshold RealField
* to allow reverting when its read content is wrong
*/
  private transient String      prevMaxDropThreshold;

/**
* Auxiliary String-type tool holding previous version of tfMaxSpikeLength PosIntegerField
* to allow reverting when its read content is wrong
*/
  private transient String      prevMaxSpikeLength;

  /**
   * Builds the widgets without data. setFields must be called before accept, reset or any
   * isChanged* query, since those read parameters and prevParameters.
   */
  public GlobalProcessingParametersPanel()
  {
    this((GlobalProcessingParameters)null);
  }

  /**
   * Builds the widgets and, when parameters is non-null, fills them at once through init.
   */
  public GlobalProcessingParametersPanel(GlobalProcessingParameters parameters)
  {
    init(parameters);
  }

  /**
   * Loads a parameters object into every widget and makes it the new baseline: prevParameters
   * becomes its clone and changed is cleared, so the isChanged* queries report no change until the
   * next accept. parameters must not be null, since it is cloned. internalSettings stays raised
   * for the whole fill, so spinner change events and combo action events fired by the setters are
   * not forwarded.
   */
  public void setFields(GlobalProcessingParameters parameters)
  {
    boolean   firstTime;

    // True only on the first call; only then, with a live connection, are card versions taken from
    // the DESC configuration instead of from the parameters.
    firstTime = this.parameters == null;

    internalSettings = true;

    this.parameters     = parameters;
    // A separate clone, so later writes to parameters leave the baseline untouched; the card
    // handlers write DESC-reported versions into both on purpose.
    this.prevParameters = (GlobalProcessingParameters)parameters.clone();
    changed = false;

    // Spinner setValue fires the change listeners added in jbInit; internalSettings keeps them
    // from being forwarded.
    spinDelayFor0.setValue(parameters.getDelayFor0());
    spinDelayFor80.setValue(parameters.getDelayFor80());

    ckbTrackerSwitchEnable.setSelected(parameters.getTrackerSwitchEnabled());

    int value;
    // The getter value is taken as an unsigned byte (0..0xFF) before display, is also kept as the
    // revert value in ocoFieldPevVal, and int2HexStr renders it with 2 digits.
    value = parameters.getComByteOCODAC1() & 0xFF;
    // Example: a getter result of -1 masks to 255 (0xFF), becomes ocoFieldPevVal[0] and is
    // displayed upper-cased; a result of 0x24 stays 36.
    ocoFieldPevVal[0] = value;
    tfcmd1.setText(FC.int2HexStr(value, 2).toUpperCase());
    value = parameters.getDatByteOCODAC1() & 0xFF;
    ocoFieldPevVal[1] = value;
    tfdata1.setText(FC.int2HexStr(value, 2).toUpperCase());
    value = parameters.getComByteOCODAC2() & 0xFF;
    ocoFieldPevVal[2] = value;
    tfcmd2.setText(FC.int2HexStr(value, 2).toUpperCase());
    value = parameters.getDatByteOCODAC2() & 0xFF;
    ocoFieldPevVal[3] = value;
    tfdata2.setText(FC.int2HexStr(value, 2).toUpperCase());

    // Field and checkbox are loaded together so cbTxRev_actionPerformed starts from the loaded
    // state when it later clears or restores the box.
    equatorialMode = parameters.getTxEquatorialModeEnabled();
    ckbEquatorialMode.setSelected(equatorialMode);   

    ckbReverseTxPolarization.setSelected(parameters.getReverseTxPolarizationEnabled());

    ckbReverseRxPolarization.setSelected(parameters.getReverseRxPolarizationEnabled()); 

    pnlAntennaSelector.set(parameters.getAntennasGoStatus());
    // Only the first-ranges spinner is visible, but both counts are loaded so the hidden one
    // survives accept unchanged.
    spinFirstRangesToZero.setValue(parameters.getNumberOfFirstZeroFilledSamples());
    spinLastRangesToZero.setValue(parameters.getNumberOfLastZeroFilledSamples());

    // The stored iteration count is set as is; the model's 1..99 bounds only limit the spinner
    // arrows.
    spinRFIMs.setValue(parameters.getMaxNumberOfRFIMIterations());

// in case of GUI settings, Referenced antenna code is a number of item with this index
    cbRefAntennaForRFIM.setSelectedIndex(parameters.getRefAntennaForRFIM() - 1);

// Show INTEGER Threshold in % of interference (input from GUI is coerced to INTEGER in getParamsFromFields())
    tfThresholdInterferenceForRFIM.setText(new StringBuilder().append(parameters.getThresholdInterferenceForRFIM()).toString());

// Show REAL Window length (input from GUI is coerced to REAL in getParamsFromFields())
    double number = parameters.getWindowLengthForRFIM();
    // Non-positive stored values are shown as the defaults instead (window length from
    // BRIRIRIX_Constants, 14.0 dB, 8.0 dB, 530 us), so the user never sees zero in a field whose
    // editor rejects it.
    if (number <= 0.) number = BRIRIRIX_Constants.WINDOW_LENGTH_FOR_RFIM_HZ;
    // The focus-lost handlers apply the same one-decimal FC.doubleToString formatting to accepted
    // input, so loaded and typed values share one form.
    String text = FC.doubleToString(number, 1);
    tfWindowLengthForRFIM.setText(text);

// Show REAL minimal peak threshold (input from GUI is coerced to REAL in getParamsFromFields())
    number = parameters.getMinPeakThreshold_dB();
    // Example: a stored 0 or -2.5 dB is displayed as 14.0, and the next accept stores 14.0 because
    // getParamsFromFields reads the displayed text.
    if (number <= 0.) number = 14.0;
    text = FC.doubleToString(number, 1);
    tfMinPeakThreshold.setText(text);

// Show REAL maximal drop threshold (input from GUI is coerced to REAL in getParamsFromFields())
    number = parameters.getMaxDropThreshold_dB();
    if (number <= 0.) number = 8.0;
    text = FC.doubleToString(number, 1);
    tfMaxDropThreshold.setText(text);

// Show INTEGER maximal spike length (input from GUI is coerced to INTEGER in getParamsFromFields())
    value = parameters.getMaxSpikeLength_us();
    // A stored 0 shows as 530, and accept then saves 530 because the value is read back from the
    // field text.
    if(value <= 0) value = 530;
    tfMaxSpikeLength.setText(new StringBuilder().append(value).toString());

    ckbApplyDopplerShift.setSelected(parameters.getApplyDopplerShiftEnabled());
    ckbApplyDopplerConvolution.setSelected(parameters.getApplyDopplerConvolutionEnabled());

    ckbKeepCEQHistory.setSelected(parameters.getKeepHistoryOfCEQFilesEnabled());

    // Only angles above the maximum are clamped; negative angles pass unchanged.
    spinZenith.setValue(Math.min(MAX_MAX_ZENITH_FOR_VERT, parameters.getZenithAngle_deg()));

    spinMaxZenith.setValue(parameters.getMaxZenithAngle_deg());
    // setSelected on a grouped radio button deselects its partner but fires no action event, so
    // the button listener does not run and setMaxZenithEnabling is reached through setEnablings
    // instead.
    if (parameters.getUseMultibeamAnalysisEnabled()) rbPredefinedBeamsAnalisys.setSelected(true);
    else rbPhaseMinimizationAnalisys.setSelected(true);

    // Average-magnitude button when simple averaging is enabled, phase-coherent button otherwise;
    // getParamsFromFields applies the reverse mapping.
    if (parameters.getSimpleAntennaAverageAmplitudeEnabled()) rbPowerAmplitude.setSelected(true);
    else rbPhaseCorrelatedAmplitude.setSelected(true);

    // Must follow the radio and checkbox setters, since it recomputes the maximum-zenith and
    // equatorial-mode enabling from the newly loaded selections.
    setEnablings();

    // Read even when unused; the parameter overload of setCardVer is chosen when disconnected or
    // on later calls such as reset.
    ESCConfig_Ix descConfig = cp.getESCConfiguration();

    // On the first call with a live connection, setCardVer(descConfig) hides each combo whose card
    // reports a legal version and shows its label. Later calls only reselect versions from the
    // parameters and leave visibility as the connection handler last set it.
    if (firstTime && cp.getCommControl().isConnected()) setCardVer(descConfig);
    else setCardVer(parameters);

    // Checkbox setSelected fires no action event, so the equatorial and reverse-polarization
    // tooltips are rebuilt explicitly from the loaded states.
    setTxEquatorialModeTooltip();

    // Lowered only after every setter has run, so no event raised during the fill is forwarded.
    internalSettings = false;

  } // end of setFields method

//////////////////////
// Auxiliary Methods  
  private void init(GlobalProcessingParameters parameters)
  {
    // cp and clnCP must be set before jbInit, which reads online mode, the development flag and
    // the configuration through them.
    cp = (BRIRIRIX_ControlPar)Const.getCP();
    clnCP = (ClnBRIRIRIX_ControlPar)cp.getClnCP();

    jbInit();
 
    // The no-argument constructor skips the fill; setFields can be called later.
    if(parameters != null) setFields(parameters);
    // Goes through the overriding requestFocus, so the RFIM spinner receives the initial focus.
    requestFocus();

    // Registered after the widgets exist. connectionStateChanged defers the work to the Swing
    // event thread with invokeLater and ignores events until parameters are set.
    cp.getCommControl().addConnectionListener
       ( new ConnectionListener()
         {
           public void stateChanged(ConnectionEvent e)
           {
             connectionStateChanged(e);
           }
         }
       );

  } // end of method init

  /**
   * Creates, configures and lays out every widget and attaches all listeners; init calls it once.
   * Default selections made later in this method use setSelected, which raises no action events,
   * so nothing is forwarded while building. It ends by installing the full layout, hiding hardware
   * blocks outside online mode and computing the enablings.
   */
  private void jbInit()
  {
    // Padding for the three card-version labels, which become opaque so the status colours
    // setCardVer gives them can show.
    final int   lblSideInset = 5;
    final int   lblVertInset = 4;

    taDescription.setEditable(false);
    taDescription.setLineWrap(true);
    taDescription.setWrapStyleWord(true);
    taDescription.setForeground(Color.DARK_GRAY);
    taDescription.setBackground(Color.LIGHT_GRAY);
    taDescription.setFont(new Font("Courier",Font.PLAIN,12));
    taDescription.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    taDescription.setText
    ( "Global parameters are used to configure BRIRIRIX Data Processing Steps." + C.EOL +
      "BRIRIRIX does not have to be restarted if these parameters are modified." + C.EOL +
      "New parameter values are given to the Data Processing Steps " +
        "at the start of next measurement. So, they are not in effect while " +
        "the measurement progresses. It ensures consistency of " +
        "data processing. "
    );
    // With line wrapping on, the text reflows to the viewport width instead of scrolling sideways.
    scpDescription.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    lblDelayFor0.setText("Delay for 0 km:");
    // Delay in whole steps from 0 to 255, starting at 0; three editor columns fit the widest
    // value.
    spinDelayFor0.setModel(new SpinnerNumberModel(0, 0, 255, 1));
    ((JSpinner.DefaultEditor)spinDelayFor0.getEditor()).getTextField().setColumns(3);
    // Spinner edits arrive as ChangeEvents with no ActionEvent to pass on, so null is forwarded as
    // the event.
    spinDelayFor0.addChangeListener(new ChangeListener()
                                    {
                                      public void stateChanged(ChangeEvent e)
                                      {
                                        common_actionPerformed(null);
                                      }
                                    }
                                   );
    spinDelayFor0.addFocusListener(new FocusListener()
                                       {
                                         public void focusGained(FocusEvent e)
                                         {
                                           common_focusGained(e);
                                         }

                                         public void focusLost(FocusEvent e)
                                         {
                                           common_focusLost(e);
                                         }
                                       }
                                      );
    pnlDelayFor0.add(lblDelayFor0);
    pnlDelayFor0.add(spinDelayFor0);

    lblDelayFor80.setText("Delay for 80 km:");
    spinDelayFor80.setModel(new SpinnerNumberModel(0, 0, 255, 1));
    ((JSpinner.DefaultEditor)spinDelayFor80.getEditor()).getTextField().setColumns(3);
    spinDelayFor80.addChangeListener(new ChangeListener()
                                     {
                                       public void stateChanged(ChangeEvent e)
                                       {
                                         common_actionPerformed(null);
                                       }
                                     }
                                    );
    spinDelayFor80.addFocusListener(new FocusListener()
                                        {
                                          public void focusGained(FocusEvent e)
                                          {
                                            common_focusGained(e);
                                          }

                                          public void focusLost(FocusEvent e)
                                          {
                                            common_focusLost(e);
                                          }
                                        }
                                       );
    pnlDelayFor80.add(lblDelayFor80);
    pnlDelayFor80.add(spinDelayFor80);

    ckbTrackerSwitchEnable.setText("Tracker's Switch enabled ");
    ckbTrackerSwitchEnable.addActionListener(new ActionListener()
                                         {
                                           public void actionPerformed(ActionEvent e)
                                           {
                                             common_actionPerformed(e);
                                           }
                                         }
                                        );
    ckbTrackerSwitchEnable.addFocusListener(new FocusListener()
                                        {
                                          public void focusGained(FocusEvent e)
                                          {
                                            common_focusGained(e);
                                          }

                                          public void focusLost(FocusEvent e)
                                          {
                                            common_focusLost(e);
                                          }
                                        }
                                       );
    pnlTrackerSwitchEnable.add(ckbTrackerSwitchEnable);

    // Command bytes stay read-only; setEnablings disables both command fields again after applying
    // Draw.setEnabled to the hardware panel.
    tfcmd1.setEnabled(false);
    // Enter validates the two hex digits and forwards only a valid value; focus loss validates as
    // well and reverts bad text to the last good value.
    tfcmd1.addActionListener(new ActionListener()
                            {
                              public void actionPerformed(ActionEvent e)
                              {
                                twoHexDigitsField_actionPerformed(e);
                              }
                            }
                           );
    tfcmd1.addFocusListener(new FocusAdapter()
                           {
                              public void focusLost(FocusEvent e)
                              {
                                twoHexDigitsField_focusLost(e);
                              }
                              public void focusGained(FocusEvent e)
                              {
                                common_focusGained(e);
                              }
                           }
                             );
    // The data bytes share the same validation handlers; their position in ocoFields tells the
    // handlers which revert slot belongs to which field.
    tfdata1.addActionListener(new ActionListener()
                             {
                               public void actionPerformed(ActionEvent e)
                               {
                                 twoHexDigitsField_actionPerformed(e);
                               }
                             }
                            );
    tfdata1.addFocusListener(new FocusAdapter()
                            {
                               public void focusLost(FocusEvent e)
                               {
                                 twoHexDigitsField_focusLost(e);
                               }
                               public void focusGained(FocusEvent e)
                               {
                                 common_focusGained(e);
                               }
                            }
                              );

    tfcmd2.setEnabled(false);
    tfcmd2.addActionListener(new ActionListener()
                            {
                              public void actionPerformed(ActionEvent e)
                              {
                                twoHexDigitsField_actionPerformed(e);
                              }
                            }
                           );
    tfcmd2.addFocusListener(new FocusAdapter()
                           {
                              public void focusLost(FocusEvent e)
                              {
                                twoHexDigitsField_focusLost(e);
                              }
                              public void focusGained(FocusEvent e)
                              {
                                common_focusGained(e);
                              }
                           }
                             );
    tfdata2.addActionListener(new ActionListener()
                             {
                               public void actionPerformed(ActionEvent e)
                               {
                                 twoHexDigitsField_actionPerformed(e);
                               }
                             }
                            );
    tfdata2.addFocusListener(new FocusAdapter()
                            {
                               public void focusLost(FocusEvent e)
                               {
                                 twoHexDigitsField_focusLost(e);
                               }
                               public void focusGained(FocusEvent e)
                               {
                                 common_focusGained(e);
                               }
                            }
                              );
    pnlOCO_DAC.add(lblOCO_DAC);
    pnlcmd1.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    pnlcmd1.add(lblcmd1_0x);
    pnlcmd1.add(tfcmd1);
    pnldata1.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    pnldata1.add(lbldata1_0x);
    pnldata1.add(tfdata1);
    pnlcmd2.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    pnlcmd2.add(lblcmd2_0x);
    pnlcmd2.add(tfcmd2);
    pnldata2.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    pnldata2.add(lbldata2_0x);
    pnldata2.add(tfdata2);
    pnlDAC_1.add(lblcmd1);
    pnlDAC_1.add(pnlcmd1);
    pnlDAC_1.add(lbldata1);
    pnlDAC_1.add(pnldata1);
    pnlDAC_2.add(lblcmd2);
    pnlDAC_2.add(pnlcmd2);
    pnlDAC_2.add(lbldata2);
    pnlDAC_2.add(pnldata2);

   // JLabel is not opaque by default; making it opaque lets the alert, attention and hazard
   // colours set by setCardVer paint its background.
   lblPreprocVer.setOpaque(true);
    lblPreprocVer.setText("Preprocessor ");
    lblPreprocVer.setBorder(new EmptyBorder(lblVertInset,lblSideInset,lblVertInset,lblSideInset));
    // Selecting a preprocessor version refreshes its tooltip and value label, and copies the
    // version into the parameters only while the combo is hidden.
    cbPreprocVer.addActionListener(new ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                       cbPreprocVer_actionPerformed(e);
                                     }
                                   }
                                  );
    lblPreprocVerVal.setBorder(textBorder);
    lblPreprocVerVal.setFont(textFont);
    // Value label starts hidden, leaving the editable combo in view until DESC reports a legal
    // version for the card.
    lblPreprocVerVal.setVisible(false);
    pnlPreprocVerVal.add(cbPreprocVer);
    pnlPreprocVerVal.add(lblPreprocVerVal);

    lblAntSwitchRev.setOpaque(true);
    lblAntSwitchRev.setText("Antenna Switch ");
    lblAntSwitchRev.setBorder(new EmptyBorder(lblVertInset,lblSideInset,lblVertInset,lblSideInset));
    cbAntSwitchRev.addActionListener(new ActionListener()
                                     {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                         cbAntSwitchRev_actionPerformed(e);
                                       }
                                     }
                                    );
    lblAntSwitchRevVal.setBorder(textBorder);
    lblAntSwitchRevVal.setFont(textFont);
    lblAntSwitchRevVal.setVisible(false);
    pnlAntSwitchRevVal.add(cbAntSwitchRev);
    pnlAntSwitchRevVal.add(lblAntSwitchRevVal);

    lblTxRev.setOpaque(true);
    lblTxRev.setText("Transmitter ");
    lblTxRev.setBorder(new EmptyBorder(lblVertInset,lblSideInset,lblVertInset,lblSideInset));
    lblTxRev.setBackground(TRANSMITTER_PANEL_BACKGROUND);
    cbTxRev.setBackground(TRANSMITTER_PANEL_BACKGROUND);
    // Transmitter changes also clear or restore the equatorial checkbox; the handler ignores
    // events raised while setTxRevComboBox rebuilds the list.
    cbTxRev.addActionListener(new ActionListener()
                                     {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                         cbTxRev_actionPerformed(e);
                                       }
                                     }
                                    );
    lblTxRevVal.setBorder(textBorder);
    lblTxRevVal.setFont(textFont);
    lblTxRevVal.setBackground(TRANSMITTER_PANEL_BACKGROUND);
    lblTxRevVal.setVisible(false);
    pnlTxRevVal.add(cbTxRev);
    pnlTxRevVal.add(lblTxRevVal);

    ckbEquatorialMode.setText("Equatorial mode");
    ckbEquatorialMode.setBackground(TRANSMITTER_PANEL_BACKGROUND);
    // Initial tooltips come from the checkboxes' unselected build-time states; setFields rebuilds
    // them after loading.
    setTxEquatorialModeTooltip();
    ckbEquatorialMode.addActionListener(new ActionListener()
                                        {
                                          public void actionPerformed(ActionEvent e)
                                          {
                                            ckbEquatorialMode_actionPerformed(e);
                                          }
                                        }
                                       );

    // Unselected until setFields loads the stored state; the tooltip built just below reflects
    // this default until then.
    ckbReverseTxPolarization.setSelected(false);
    ckbReverseTxPolarization.setText("Reverse Transmit Polarization");
    ckbReverseTxPolarization.setBackground(TRANSMITTER_PANEL_BACKGROUND);
    setReverseTxPolarizationTooltip();
    ckbReverseTxPolarization.addActionListener(new ActionListener()
                                        {
                                          public void actionPerformed(ActionEvent e)
                                          {
                                            ckbReverseTxPolarization_actionPerformed(e);
                                          }
                                        }
                                       );

    ckbReverseRxPolarization.setSelected(false);
    ckbReverseRxPolarization.setText("Reverse Receive Polarization");
    setReverseRxPolarizationTooltip();
    ckbReverseRxPolarization.addActionListener(new ActionListener()
                                        {
                                          public void actionPerformed(ActionEvent e)
                                          {
                                            ckbReverseRxPolarization_actionPerformed(e);
                                          }
                                        }
                                       );
    pnlReverseRxPolarization.setVisible(false);
    pnlReverseRxPolarization.add(ckbReverseRxPolarization);

    pnlPreprocVer.add(lblPreprocVer);
    pnlPreprocVer.add(pnlPreprocVerVal);
    pnlAntSwitchRev.add(lblAntSwitchRev);
    pnlAntSwitchRev.add(pnlAntSwitchRevVal);
    pnlTxRev.setBackground(TRANSMITTER_PANEL_BACKGROUND);
    pnlTxRev.add(lblTxRev);
    pnlTxRev.add(pnlTxRevVal);
    pnlCenterLeftHardware.setLayout(new GridLayout(0,2,4,4));
    pnlCenterEastHardware.setLayout(new GridLayout(0,1,4,4));
    // The two-column grid fills left to right: delay for 0 km beside the oscillator label, delay
    // for 80 km beside the first DAC pair, tracker switch beside the second DAC pair.
    pnlCenterLeftHardware.add(pnlDelayFor0);
    pnlCenterLeftHardware.add(pnlOCO_DAC);
    pnlCenterLeftHardware.add(pnlDelayFor80);
    pnlCenterLeftHardware.add(pnlDAC_1);
    pnlCenterLeftHardware.add(pnlTrackerSwitchEnable);
    pnlCenterLeftHardware.add(pnlDAC_2);
    pnlCenterEastHardware.add(pnlPreprocVer);
    pnlCenterEastHardware.add(pnlAntSwitchRev);
    pnlCenterEastHardware.add(pnlReverseRxPolarization);
    pnlCenterHardware.add(pnlCenterLeftHardware, BorderLayout.CENTER);
    pnlCenterHardware.add(pnlCenterEastHardware, BorderLayout.EAST);
    pnlTransmitter.setBackground(TRANSMITTER_PANEL_BACKGROUND);
    pnlTransmitter.add(pnlTxRev);
    pnlTransmitter.add(ckbEquatorialMode);
    pnlTransmitter.add(ckbReverseTxPolarization);
    pnlHardware.setLayout(new BorderLayout());
    pnlHardware.setBorder(borderHardwarePanel);
    pnlHardware.setMinimumSize(new Dimension(100,140));
    pnlHardware.add(pnlCenterHardware, BorderLayout.CENTER);
    pnlHardware.add(pnlTransmitter, BorderLayout.SOUTH);

    pnlAntennaSelector.setAlert();
    // Any change in the damaged-antenna selection is forwarded with a null event.
    pnlAntennaSelector.addChangeListener(new ChangeListener()
                                         {
                                           public void stateChanged(ChangeEvent e)
                                           {
                                             common_actionPerformed(null);
                                           }
                                         }
                                        );
    pnlAntennasGoStatus.setLayout(new FlowLayout(FlowLayout.LEFT, 10,0));
    pnlAntennasGoStatus.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
                                         " DAMAGED ANTENNAS/CHANNELS "));
    pnlAntennasGoStatus.add(pnlAntennaSelector);

    // North region: hardware block on top, damaged-antenna selector below it.
    pnlNorth.add(pnlHardware, BorderLayout.NORTH);
    pnlNorth.add(pnlAntennasGoStatus, BorderLayout.CENTER);

    lblGlobalProcessingOptions.setFont(new Font("Tahoma", Font.BOLD, 18));
    lblGlobalProcessingOptions.setText("Global Processing Parameters:");
    scpDescription.setViewportView(taDescription);
    pnlCenter.add(lblGlobalProcessingOptions, BorderLayout.NORTH);
    pnlCenter.add(scpDescription, BorderLayout.CENTER);

    lblFirstRangesToZero.setText("Number of first ranges to be zeroed:");
    // Count of zeroed first ranges in 0..99; two editor columns fit it.
    spinFirstRangesToZero.setModel(new SpinnerNumberModel(0, 0, 99, 1));
    ((JSpinner.DefaultEditor)spinFirstRangesToZero.getEditor()).getTextField().setColumns(2);
    spinFirstRangesToZero.addChangeListener(new ChangeListener()
                                            {
                                              public void stateChanged(ChangeEvent e)
                                              {
                                                common_actionPerformed(null);
                                              }
                                            }
                                           );

    lblLastRangesToZero.setText("Number of last ranges to be zeroed:");
    spinLastRangesToZero.setModel(new SpinnerNumberModel(0, 0, 99, 1));
    ((JSpinner.DefaultEditor)spinLastRangesToZero.getEditor()).getTextField().setColumns(2);
    spinLastRangesToZero.addChangeListener(new ChangeListener()
                                           {
                                             public void stateChanged(ChangeEvent e)
                                             {
                                               common_actionPerformed(null);
                                             }
                                           }
                                          );
// To show one spinner only
    lblLastRangesToZero.setVisible(false);
    spinLastRangesToZero.setVisible(false);

    pnlRaw.setLayout(gridBagLayoutRaw);
    pnlRaw.setBorder(borderRawPanel);
    pnlRaw.add(lblFirstRangesToZero, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlRaw.add(spinFirstRangesToZero, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    // The last-ranges pair occupies row 1 under the visible pair; while hidden, GridBagLayout
    // gives it no space.
    pnlRaw.add(spinLastRangesToZero, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlRaw.add(lblLastRangesToZero, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

/**
* RFIM items
*/
    String tooltipText;

    // One tooltip text is shared by the label and the spinner.
    tooltipText = "Enter maximum number of iterations for Radio Frequency Interference Mitigation algorithm";

    lblMaxNumberOfRFIMIterations.setText("Max number of RFIM iterations: ");
    lblMaxNumberOfRFIMIterations.setToolTipText(tooltipText);

    spinRFIMs.setToolTipText(tooltipText);
    // Starting value 1 lies inside the 1..99 range given by the two constants.
    spinRFIMs.setModel(new SpinnerNumberModel(1, MIN_MAX_NUMBER_OF_RFIM_ITRERATIONS, MAX_MAX_NUMBER_OF_RFIM_ITRERATIONS, 1));
    ((JSpinner.DefaultEditor)spinRFIMs.getEditor()).getTextField().setColumns(2);
    spinRFIMs.addChangeListener(new ChangeListener()
                                {
                                  public void stateChanged(ChangeEvent e)
                                  {
                                    common_actionPerformed(null);
                                  }
                                }
                               );

    lblRefAntennaForRFIM.setText("Referenced antenna: ");

    // Item i is the string form of i, so the selected index is one less than the antenna number:
    // index 0 means antenna 1.
    for (int i = 1; i <= Const.getMaxNumberOfAntennas(); i++) cbRefAntennaForRFIM.addItem("" + i);
    cbRefAntennaForRFIM.setPreferredSize(new Dimension(40,19));
    cbRefAntennaForRFIM.setToolTipText("Referenced antenna used to find maximum frequency amplitude");
    cbRefAntennaForRFIM.addActionListener(new ActionListener()
                                          {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                              common_actionPerformed(null);
                                            }
                                          }
                                         );

    lblThresholdInterferenceForRFIM.setText("Threshold interference, %: ");

    tfThresholdInterferenceForRFIM.setColumns(4);
    tfThresholdInterferenceForRFIM.setToolTipText("Minimum interference percent that RFIM considers");
    tfThresholdInterferenceForRFIM.setHorizontalAlignment(SwingConstants.RIGHT);
    // Enter and focus loss both forward the threshold; no range check is made in this panel.
    tfThresholdInterferenceForRFIM.addActionListener(new ActionListener()
                                                     {
                                                       public void actionPerformed(ActionEvent e)
                                                       {
                                                         tfThresholdInterferenceForRFIM_actionPerformed(e);
                                                       }
                                                     }
                                                    );
    tfThresholdInterferenceForRFIM.addFocusListener(new FocusListener()
                                                    {
                                                      public void focusLost(FocusEvent e)
                                                      {
                                                        tfThresholdInterferenceForRFIM_focusLost(e);
                                                      }

                                                      public void focusGained(FocusEvent e)
                                                      {
                                                        common_focusGained(e);
                                                      }
                                                    }
                                                   );

    // Unit name comes from Const, so label and tooltip follow the configured RFIM frequency unit.
    lblWindowLengthForRFIM.setText("Window length, " + Const.getRFIMFrequencyUnits().getName() + ": ");

    tfWindowLengthForRFIM.setColumns(4);
    tfWindowLengthForRFIM.setToolTipText("Window length in frequency domain, " + Const.getRFIMFrequencyUnits().getName());
    tfWindowLengthForRFIM.setHorizontalAlignment(SwingConstants.RIGHT);
    // Enter runs the same validation as focus loss.
    tfWindowLengthForRFIM.addActionListener(new ActionListener()
                                            {
                                              public void actionPerformed(ActionEvent e)
                                              {
                                                tfWindowLengthForRFIM_actionPerformed(e);
                                              }
                                            }
                                           );
    // Focus gain snapshots the text that focus loss compares against and reverts to.
    tfWindowLengthForRFIM.addFocusListener(new FocusListener()
                                           {
                                             public void focusLost(FocusEvent e)
                                             {
                                               tfWindowLengthForRFIM_focusLost(e);
                                             }

                                             public void focusGained(FocusEvent e)
                                             {
                                               tfWindowLengthForRFIM_focusGained(e);
                                             }
                                           }
                                          );

    pnlRFIM.setLayout(gridBagLayoutRFIM);
    pnlRFIM.setBorder(borderRFIMPanel);
    // Two-column grid: labels to the west with weight 0.2, editors to the east in column 1, one
    // row per RFIM setting.
    pnlRFIM.add(lblMaxNumberOfRFIMIterations, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0
                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlRFIM.add(spinRFIMs, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlRFIM.add(lblRefAntennaForRFIM, new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0
                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlRFIM.add(cbRefAntennaForRFIM, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlRFIM.add(lblThresholdInterferenceForRFIM, new GridBagConstraints(0, 2, 1, 1, 0.2, 0.0
                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlRFIM.add(tfThresholdInterferenceForRFIM, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlRFIM.add(lblWindowLengthForRFIM, new GridBagConstraints(0, 3, 1, 1, 0.2, 0.0
                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlRFIM.add(tfWindowLengthForRFIM, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

/**
* De-Spiker items
*/
    lblMinPeakThreshold.setText("Min peak threshold: ");

    tfMinPeakThreshold.setColumns(4);
    tfMinPeakThreshold.setToolTipText("Minimum Peak Threshold for Spike Interference, in dB");
    tfMinPeakThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMinPeakThreshold.addActionListener(new ActionListener()
                                         {
                                           public void actionPerformed(ActionEvent e)
                                           {
                                             tfMinPeakThreshold_actionPerformed(e);
                                           }
                                         }
                                        );
    tfMinPeakThreshold.addFocusListener(new FocusListener()
                                        {
                                          public void focusLost(FocusEvent e)
                                          {
                                            tfMinPeakThreshold_focusLost(e);
                                          }

                                          public void focusGained(FocusEvent e)
                                          {
                                            tfMinPeakThreshold_focusGained(e);
                                          }
                                        }
                                       );

    lblMaxDropThreshold.setText("Max drop threshold: ");

    tfMaxDropThreshold.setColumns(4);
    tfMaxDropThreshold.setToolTipText("Maximum Drop Threshold at the edges of Spike Interference, in dB");
    tfMaxDropThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMaxDropThreshold.addActionListener(new ActionListener()
                                         {
                                           public void actionPerformed(ActionEvent e)
                                           {
                                             tfMaxDropThreshold_actionPerformed(e);
                                           }
                                         }
                                        );
    tfMaxDropThreshold.addFocusListener(new FocusListener()
                                        {
                                          public void focusLost(FocusEvent e)
                                          {
                                            tfMaxDropThreshold_focusLost(e);
                                          }

                                          public void focusGained(FocusEvent e)
                                          {
                                            tfMaxDropThreshold_focusGained(e);
                                          }
                                        }
                                       );

    lblMaxSpikeLength.setText("Max Spike length: ");

    tfMaxSpikeLength.setColumns(4);
    // The unit name comes from the microsecond quantity, matching the _us getter and setter for
    // this value.
    tfMaxSpikeLength.setToolTipText("Maximum length of Spike Interference, in "+U_us.get().getName());
    tfMaxSpikeLength.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMaxSpikeLength.addActionListener(new ActionListener()
                                       {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                           tfMaxSpikeLength_actionPerformed(e);
                                         }
                                       }
                                      );
    tfMaxSpikeLength.addFocusListener(new FocusListener()
                                      {
                                        public void focusLost(FocusEvent e)
                                        {
                                          tfMaxSpikeLength_focusLost(e);
                                        }

                                        public void focusGained(FocusEvent e)
                                        {
                                          tfMaxSpikeLength_focusGained(e);
                                        }
                                      }
                                     );

    pnlDeSpiker.setLayout(gridBagLayoutDeSpiker);
    pnlDeSpiker.setBorder(borderDeSpikerPanel);
    // De-spiker grid: both thresholds share row 0 across columns 0..3, and the spike length sits
    // alone in row 1.
    pnlDeSpiker.add(lblMinPeakThreshold, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0
                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlDeSpiker.add(tfMinPeakThreshold, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0
                                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlDeSpiker.add(lblMaxDropThreshold, new GridBagConstraints(2, 0, 1, 1, 0.2, 0.0
                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlDeSpiker.add(tfMaxDropThreshold, new GridBagConstraints(3, 0, 1, 1, 0.2, 0.0
                                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlDeSpiker.add(lblMaxSpikeLength, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlDeSpiker.add(tfMaxSpikeLength, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

    ckbKeepCEQHistory.setText("Keep history of Channel EQ records");
    ckbKeepCEQHistory.addActionListener(new ActionListener()
                                          {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                              common_actionPerformed(e);
                                            }
                                          }
                                       );
    ckbKeepCEQHistory.addFocusListener(new FocusListener()
                                   {
                                     public void focusGained(FocusEvent e)
                                     {
                                       common_focusGained(e);
                                     }

                                     public void focusLost(FocusEvent e)
                                     {
                                       common_focusLost(e);
                                     }
                                   }
                                 );
    // Shown only in online mode, yet its checkbox is still read by getParamsFromFields when
    // hidden, so the loaded value is kept.
    pnlCEQHistory.setVisible(cp.isInstrumentOnlineMode());
    pnlCEQHistory.setBorder(borderCEQHistory);
    pnlCEQHistory.setLayout(gridLayoutCEQHistory);
    pnlCEQHistory.add(ckbKeepCEQHistory);

    // Both Doppler options start selected; setFields replaces them with the stored values.
    ckbApplyDopplerShift.setText("Apply 1/2 Doppler shift");
    ckbApplyDopplerShift.setSelected(true);
    ckbApplyDopplerShift.setToolTipText("Check to apply 1/2 doppler shift");
    ckbApplyDopplerShift.addActionListener(new ActionListener()
                                          {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                              common_actionPerformed(e);
                                            }
                                          }
                                       );
    ckbApplyDopplerShift.addFocusListener(new FocusListener()
                                   {
                                     public void focusGained(FocusEvent e)
                                     {
                                       common_focusGained(e);
                                     }

                                     public void focusLost(FocusEvent e)
                                     {
                                       common_focusLost(e);
                                     }
                                   }
                                 );

    ckbApplyDopplerConvolution.setText("Apply Doppler convolution");
    ckbApplyDopplerConvolution.setSelected(true);
    ckbApplyDopplerConvolution.setToolTipText("Check to apply doppler convolution");
    ckbApplyDopplerConvolution.addActionListener(new ActionListener()
                                          {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                              common_actionPerformed(e);
                                            }
                                          }
                                       );
    ckbApplyDopplerConvolution.addFocusListener(new FocusListener()
                                   {
                                     public void focusGained(FocusEvent e)
                                     {
                                       common_focusGained(e);
                                     }

                                     public void focusLost(FocusEvent e)
                                     {
                                       common_focusLost(e);
                                     }
                                   }
                                 );

    // Overrides the three columns from the field initializer with one row of two cells.
    gridLayoutDopplerCalc.setColumns(2);
    gridLayoutDopplerCalc.setRows(1);
    pnlDopplerCalc.setLayout(gridLayoutDopplerCalc);
    pnlDopplerCalc.setBorder(borderDopplerCalcPanel);
    pnlDopplerCalc.add(ckbApplyDopplerShift);
    pnlDopplerCalc.add(ckbApplyDopplerConvolution);

// Ionogram Processing panel items
    tooltipText = "<HTML>It is used for:<UL>"
        + "<LI><B>RSF</B>/<B>RSF</B>-like bin-formats</LI>"
        + "<LI>Ionogram presentation</LI>"
        + "<LI><I><B>Beam Processing Analysis</B></I></LI></HTML>";

    // The HTML tooltip built above, explaining where this zenith limit is used, is shared by label
    // and spinner.
    lblZenithAngle.setText("Max Zenith for vertical echoes:");
    lblZenithDegrees.setText("deg.");

    lblZenithAngle.setToolTipText(tooltipText);
    spinZenith.setToolTipText(tooltipText);

    spinZenith.addFocusListener(new FocusAdapter() 
       {
         public void focusGained(FocusEvent e)
         {
           common_focusGained(e);
         }
         public void focusLost(FocusEvent e)
         {
           common_focusLost(e);
         }
       });

    // Range 0..MAX_MAX_ZENITH_FOR_VERT; setFields clamps the stored angle to the same bound before
    // setting it.
    spinZenith.setModel(new SpinnerNumberModel(0, 0, MAX_MAX_ZENITH_FOR_VERT, 1));
    ((JSpinner.DefaultEditor)spinZenith.getEditor()).getTextField().setColumns(2);
    spinZenith.addChangeListener(new ChangeListener()
                                    {
                                      public void stateChanged(ChangeEvent e)
                                      {
                                        common_actionPerformed(null);
                                      }
                                    }
                                  );

    pnlZenith.setLayout(new FlowLayout (FlowLayout.RIGHT));
    pnlZenith.add(lblZenithAngle);
    pnlZenith.add(spinZenith);
    pnlZenith.add(lblZenithDegrees);

    tooltipText = "<HTML>Maximum Eligible Zenith angle<BR>for directional ionogram data</HTML>";

    lblMaxZenithAngle.setText("Maximum eligible zenith angle for directions:");
    lblMaxZenithDegrees.setText("deg.");

    lblMaxZenithAngle.setToolTipText(tooltipText);
    spinMaxZenith.setToolTipText(tooltipText);

    spinMaxZenith.addFocusListener(new FocusAdapter() 
       {
         public void focusGained(FocusEvent e)
         {
           common_focusGained(e);
         }
         public void focusLost(FocusEvent e)
         {
           common_focusLost(e);
         }
       });

    // Maximum eligible zenith for directions ranges over 0..90 degrees.
    spinMaxZenith.setModel(new SpinnerNumberModel(0, 0, 90, 1));
    ((JSpinner.DefaultEditor)spinMaxZenith.getEditor()).getTextField().setColumns(2);
    spinMaxZenith.addChangeListener(new ChangeListener()
                                      {
                                        public void stateChanged(ChangeEvent e)
                                        {
                                          common_actionPerformed(null);
                                        }
                                      }
                                    );

    pnlMaxZenith.setLayout(new FlowLayout (FlowLayout.RIGHT));
    pnlMaxZenith.add(lblMaxZenithAngle);
    pnlMaxZenith.add(spinMaxZenith);
    pnlMaxZenith.add(lblMaxZenithDegrees);

    SunBug4783068Fixer.attach(rbPhaseMinimizationAnalisys);
    rbPhaseMinimizationAnalisys.setText("<HTML><I>Phases' Difference Minimization Analysis</I></HTML>");
    rbPhaseMinimizationAnalisys.setToolTipText
    ( "<HTML>Find direction with the least sum<BR>"
        + "of squared phase differences<BR><BR>"
        + "This is PRECISE but SLOWER method</HTML>"
    );
    rbPhaseMinimizationAnalisys.setBackground(RBG_BG_COLOR);
    // Starts disabled; setEnablings later applies Draw.setEnabled to the whole ionogram panel that
    // contains it.
    rbPhaseMinimizationAnalisys.setEnabled(false);

    rbPhaseMinimizationAnalisys.addFocusListener(new FocusAdapter()
                                                 {
                                                   public void focusGained(FocusEvent e)
                                                   {
                                                     common_focusGained(e);
                                                   }
                                                   public void focusLost(FocusEvent e)
                                                   {
                                                     common_focusLost(e);
                                                   }
                                                 });
    // Each direction button updates the maximum-zenith enabling before forwarding, so the row's
    // state is current when listeners are notified.
    rbPhaseMinimizationAnalisys.addActionListener(new ActionListener()
                                                       {
                                                         public void actionPerformed(ActionEvent e)
                                                         {
                                                           setMaxZenithEnabling();
                                                           common_actionPerformed(e);
                                                         }
                                                       }
                                                      );

    SunBug4783068Fixer.attach(rbPredefinedBeamsAnalisys);
    rbPredefinedBeamsAnalisys.setText("<HTML><I>Beam Proccessing Analysis</I></HTML>");
    rbPredefinedBeamsAnalisys.setToolTipText
    ( "<HTML>Seven predefined directions are used, one vertical and 6 oblique<BR>"
        + "All oblique ones have zenith = <CODE>2*(Max Zenith for vertical echoes)</CODE><BR>"
        + "and the same azimuth difference between adjacent directions, 60 degrees,<BR>"
        + "including geographical east and west directions.<BR>"
        + "Algorithm chooses the one that has the least sum of squared phase differences<BR><BR>"
        + "<DIV ALIGN=\"CENTER\">This is FAST but NOT PRECISE method</DIV></HTML>"
    );
    rbPredefinedBeamsAnalisys.setBackground(RBG_BG_COLOR);
    rbPredefinedBeamsAnalisys.setEnabled(false);

    rbPredefinedBeamsAnalisys.addFocusListener(new FocusAdapter()
                                                 {
                                                   public void focusGained(FocusEvent e)
                                                   {
                                                     common_focusGained(e);
                                                   }
                                                   public void focusLost(FocusEvent e)
                                                   {
                                                     common_focusLost(e);
                                                   }
                                                 });
    rbPredefinedBeamsAnalisys.addActionListener(new ActionListener()
                                                       {
                                                         public void actionPerformed(ActionEvent e)
                                                         {
                                                           setMaxZenithEnabling();
                                                           common_actionPerformed(e);
                                                         }
                                                       }
                                                      );
    // Grouping makes the two direction choices mutually exclusive.
    rbgDirectionFindingMethod.add(rbPhaseMinimizationAnalisys);
    rbgDirectionFindingMethod.add(rbPredefinedBeamsAnalisys);

    pnlDirectionFindingMethod.setLayout(new GridLayout(0, 1));
    pnlDirectionFindingMethod.setBorder(new TitledBorder
                                            (new LineBorder(RBG_BRD_COLOR, 1), "Direction Finding method"));
    pnlDirectionFindingMethod.setBackground(RBG_BG_COLOR);

    pnlDirectionFindingMethod.add(rbPhaseMinimizationAnalisys);
    pnlDirectionFindingMethod.add(rbPredefinedBeamsAnalisys);

    // Default choice before any parameters are loaded; setMaxZenithEnabling then matches the
    // max-zenith row to it.
    rbPhaseMinimizationAnalisys.setSelected(true);
    setMaxZenithEnabling();

    rbPowerAmplitude.setText("Average over antenna's magnitudes");
    rbPowerAmplitude.setBackground(RBG_BG_COLOR);
    rbPowerAmplitude.setEnabled(false);
    rbPowerAmplitude.addActionListener(new ActionListener()
                                       {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                           common_actionPerformed(e);
                                         }
                                       });
    rbPowerAmplitude.addFocusListener(new FocusAdapter()
                                                       {
                                                         public void focusGained(FocusEvent e)
                                                         {
                                                           common_focusGained(e);
                                                         }
                                                         public void focusLost(FocusEvent e)
                                                         {
                                                           common_focusLost(e);
                                                         }
                                                       });
    rbPhaseCorrelatedAmplitude.setText("Magnitude of average phase-coherent sum");
    rbPhaseCorrelatedAmplitude.setToolTipText("Magnitude of average phase-coherent sum of antenna's quadratures");
    rbPhaseCorrelatedAmplitude.setBackground(RBG_BG_COLOR);
    rbPhaseCorrelatedAmplitude.setEnabled(false);
    rbPhaseCorrelatedAmplitude.addActionListener(new ActionListener()
                                                         {
                                                           public void actionPerformed(ActionEvent e)
                                                           {
                                                             common_actionPerformed(e);
                                                           }
                                                         }
                                                      );
    rbPhaseCorrelatedAmplitude.addFocusListener(new FocusAdapter()
                                                   {
                                                     public void focusGained(FocusEvent e)
                                                     {
                                                       common_focusGained(e);
                                                     }
                                                     public void focusLost(FocusEvent e)
                                                     {
                                                       common_focusLost(e);
                                                     }
                                                   });

    rbgAmplitudeCalc.add(rbPowerAmplitude);
    rbgAmplitudeCalc.add(rbPhaseCorrelatedAmplitude);
    
    pnlAmplitudeCalc.setLayout(new GridLayout(0, 1));
    pnlAmplitudeCalc.setBorder(new TitledBorder
                                            (new LineBorder(RBG_BRD_COLOR, 1), "Amplitude calculation method"));
    pnlAmplitudeCalc.setBackground(RBG_BG_COLOR);

    pnlAmplitudeCalc.add(rbPowerAmplitude);
    pnlAmplitudeCalc.add(rbPhaseCorrelatedAmplitude);

    // Default amplitude method until setFields loads the stored one.
    rbPowerAmplitude.setSelected(true);

    gridLayoutIonogramExport.setColumns(1);
    gridLayoutIonogramExport.setRows(4);
    // BoxLayout stacks the two zenith rows and both method groups vertically.
    pnlIonogramExport.setLayout(new BoxLayout(pnlIonogramExport,BoxLayout.Y_AXIS));
    pnlIonogramExport.setBorder(borderIonogramExportPanel);
    pnlIonogramExport.add(pnlZenith);
    pnlIonogramExport.add(pnlMaxZenith);
    pnlIonogramExport.add(pnlDirectionFindingMethod);
    pnlIonogramExport.add(pnlAmplitudeCalc);

    // South grid: column 0 stacks raw, RFIM, de-spiker and Doppler blocks in rows 0..3; column 1
    // holds the ionogram block over rows 0..2 and the CEQ history block in row 3.
    pnlSouth.add(pnlRaw, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlSouth.add(pnlRFIM, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlSouth.add(pnlDeSpiker, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlSouth.add(pnlDopplerCalc, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlSouth.add(pnlIonogramExport, new GridBagConstraints(1, 0, 1, 3, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlSouth.add(pnlCEQHistory, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // The plain BorderLayout must be installed before setLayout(false) adds regions with
    // BorderLayout constraints.
    setLayout(borderLayout);
    setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    setLayout(false);

    // Outside online mode the hardware and damaged-antenna blocks are hidden; setLayout(false)
    // already hid the antenna block under the same condition.
    if (!cp.isInstrumentOnlineMode())
    {
      pnlHardware.setVisible(false);
      pnlAntennasGoStatus.setVisible(false);
    }

    // Final enabling pass once every widget exists; it reads cbTxRev's selection, which the combo
    // constructor set to the first entry.
    setEnablings();

  } // end of jbInit method

  /**
   * Rebuilds the panel content: all three regions when onlyForDESC is false, or only the north
   * block, with the damaged-antenna selector hidden, in the centre when true. removeAll runs
   * first, so repeated calls never stack components. In the full layout the antenna selector is
   * shown only in online mode.
   */
  public void setLayout(boolean onlyForDESC)
  {
    removeAll();

    if (!onlyForDESC)
    {
      pnlAntennasGoStatus.setVisible(cp.isInstrumentOnlineMode());
      add(pnlNorth, BorderLayout.NORTH);
      add(pnlCenter, BorderLayout.CENTER);
      add(pnlSouth, BorderLayout.SOUTH);
    }
    else
    {
      pnlAntennasGoStatus.setVisible(false);
      add(pnlNorth, BorderLayout.CENTER);
    }

  } // end of setLayout (additional) method

  /**
   * Commits the widget values: the current parameters become the comparison baseline, a fresh
   * object built from the widgets replaces them, and changed records whether the two differ by
   * equals. prevParameters is the previous object itself, not a copy, and equatorialMode is
   * resynchronised with the checkbox.
   */
  public void accept()
  {
    prevParameters = parameters;
    parameters = getParamsFromFields();
    // Example: if only the Doppler shift box was toggled, equals fails, changed becomes true,
    // isChangedApplyDopplerShift reports true and isChangedESCParam stays false, since it does not
    // look at Doppler flags.
    changed = !parameters.equals(prevParameters);
    equatorialMode = ckbEquatorialMode.isSelected();

  } // end of accept method

  /**
   * Compares a freshly built object with the accepted parameters without committing anything, so
   * it can be polled before accept.
   */
  public boolean isFieldsChanged()
  {
    return !getParamsFromFields().equals(parameters);

  } // end of isFieldsChanged method

  /**
   * Checks only hardware-related widgets and the RFIM iteration count against the accepted
   * parameters: both delays, tracker switch, four oscillator bytes, the three card codes and the
   * three transmit/receive checkboxes. Any mismatch returns true. Hex texts are parsed with
   * FC.hexStr2Int, and combo indices are turned into version codes through each card's vCodes
   * table.
   */
  public boolean isESCFieldsChanged()
  {
    if (parameters.getDelayFor0() == (Integer)spinDelayFor0.getValue()
           && parameters.getDelayFor80() == (Integer)spinDelayFor80.getValue()
           && parameters.getTrackerSwitchEnabled() == ckbTrackerSwitchEnable.isSelected()
           && parameters.getComByteOCODAC1() == FC.hexStr2Int(tfcmd1.getText())
           && parameters.getDatByteOCODAC1() == FC.hexStr2Int(tfdata1.getText())
           && parameters.getComByteOCODAC2() == FC.hexStr2Int(tfcmd2.getText())
           && parameters.getDatByteOCODAC2() == FC.hexStr2Int(tfdata2.getText())

           && parameters.getPreprocVersion() == DESCConfigConst.PREPROCESSOR.vCodes[cbPreprocVer.getSelectedIndex()]
           && parameters.getAntSwitchRevision() == DESCConfigConst.ANTENNA_SWITCH.vCodes[cbAntSwitchRev.getSelectedIndex()]
           && parameters.getTxRevision() == DESCConfigConst.TRANSMITTER.vCodes[cbTxRev.getSelectedIndex()]
           && parameters.getTxEquatorialModeEnabled() == ckbEquatorialMode.isSelected()
           && parameters.getReverseTxPolarizationEnabled() == ckbReverseTxPolarization.isSelected()
           && parameters.getReverseRxPolarizationEnabled() == ckbReverseRxPolarization.isSelected()

           && parameters.getMaxNumberOfRFIMIterations() == (Integer)spinRFIMs.getValue())
    {
      return false;
    }

    return true;

  } // end of isESCFieldsChanged method

  /**
   * Builds a new parameters object purely from the widgets and changes nothing in the panel.
   * Hidden widgets such as the last-ranges spinner, receive polarization and CEQ history are read
   * too, so their loaded values survive accept.
   */
  private GlobalProcessingParameters getParamsFromFields()
  {
    GlobalProcessingParameters params = new GlobalProcessingParameters();

    params.setDelayFor0((Integer)spinDelayFor0.getValue());
    params.setDelayFor80((Integer)spinDelayFor80.getValue());
    params.setTrackerSwitchEnabled(ckbTrackerSwitchEnable.isSelected());
    params.setComByteOCODAC1(FC.hexStr2Int(tfcmd1.getText()));
    params.setDatByteOCODAC1(FC.hexStr2Int(tfdata1.getText()));
    params.setComByteOCODAC2(FC.hexStr2Int(tfcmd2.getText()));
    params.setDatByteOCODAC2(FC.hexStr2Int(tfdata2.getText()));
    // Combo indices map to stored codes through each card's vCodes table; setCardVer performs the
    // reverse lookup with Search.scan.
    params.setPreprocVersion(DESCConfigConst.PREPROCESSOR.vCodes[cbPreprocVer.getSelectedIndex()]);
    params.setAntSwitchRevision(DESCConfigConst.ANTENNA_SWITCH.vCodes[cbAntSwitchRev.getSelectedIndex()]);
    params.setTxRevision(DESCConfigConst.TRANSMITTER.vCodes[cbTxRev.getSelectedIndex()]);
    params.setTxEquatorialModeEnabled(ckbEquatorialMode.isSelected());
    params.setReverseTxPolarizationEnabled(ckbReverseTxPolarization.isSelected());
    params.setReverseRxPolarizationEnabled(ckbReverseRxPolarization.isSelected());
    params.setAntennasGoStatus(pnlAntennaSelector.getAntennasAsBoolArray());
    params.setNumberOfFirstZeroFilledSamples((Integer)spinFirstRangesToZero.getValue());
    params.setNumberOfLastZeroFilledSamples((Integer)spinLastRangesToZero.getValue());
    params.setMaxNumberOfRFIMIterations((Integer)spinRFIMs.getValue());
    // Index plus one gives the antenna number, undoing the subtraction made in setFields.
    params.setRefAntennaForRFIM(cbRefAntennaForRFIM.getSelectedIndex() + 1);
    params.setThresholdInterferenceForRFIM(FC.StringToInteger(tfThresholdInterferenceForRFIM.getText()));
    params.setWindowLengthForRFIM(FC.StringToDouble(tfWindowLengthForRFIM.getText()));
    params.setMinPeakThreshold_dB(FC.StringToDouble(tfMinPeakThreshold.getText()));
    params.setMaxDropThreshold_dB(FC.StringToDouble(tfMaxDropThreshold.getText()));
    params.setMaxSpikeLength_us(FC.StringToInteger(tfMaxSpikeLength.getText()));
    params.setApplyDopplerShiftEnabled(ckbApplyDopplerShift.isSelected());
    params.setApplyDopplerConvolutionEnabled(ckbApplyDopplerConvolution.isSelected());
    params.setKeepHistoryOfCEQFilesEnabled(ckbKeepCEQHistory.isSelected());
    params.setZenithAngle_deg((Integer)spinZenith.getValue());

    params.setMaxZenithAngle_deg((Integer)spinMaxZenith.getValue());
    // Multibeam analysis is enabled exactly when the predefined-beams button is the selected one.
    if (rbPhaseMinimizationAnalisys.isSelected()) params.setUseMultibeamAnalysisEnabled(false);
    else params.setUseMultibeamAnalysisEnabled(true);

    if (rbPowerAmplitude.isSelected()) params.setSimpleAntennaAverageAmplitudeEnabled(true);
    else params.setSimpleAntennaAverageAmplitudeEnabled(false);

    return params;

  } // end of getParamsFromFields method

  /**
   * Reloads the accepted parameters and discards unaccepted edits; prevParameters becomes a fresh
   * clone and changed is cleared, so every isChanged* query reports no change afterwards.
   */
  public void reset()
  {
    setFields(parameters);

  } // end of reset method

  /**
   * Result of the latest accept, cleared by setFields and reset.
   */
  public boolean isChanged()
  {
    return changed;

  } // end of isChanged method

  /**
   * Returns the accepted object itself; the card handlers may later write a DESC-reported version
   * into it.
   */
  public GlobalProcessingParameters getParameters()
  {
    return parameters;

  } // end of getParameters method

  /**
   * Compares the accepted parameters with the baseline over the hardware fields and the RFIM
   * iteration count and returns true if any differs. After setFields or reset both sides are
   * equal, so it returns false until an accept changes one of them.
   */
  public boolean isChangedESCParam()
  {
    if (parameters.getDelayFor0() == prevParameters.getDelayFor0()
           && parameters.getDelayFor80() == prevParameters.getDelayFor80()
           && parameters.getTrackerSwitchEnabled() == prevParameters.getTrackerSwitchEnabled()
           && parameters.getComByteOCODAC1() == prevParameters.getComByteOCODAC1()
           && parameters.getDatByteOCODAC1() == prevParameters.getDatByteOCODAC1()
           && parameters.getComByteOCODAC2() == prevParameters.getComByteOCODAC2()
           && parameters.getDatByteOCODAC2() == prevParameters.getDatByteOCODAC2()

           && parameters.getPreprocVersion() == prevParameters.getPreprocVersion()
           && parameters.getAntSwitchRevision() == prevParameters.getAntSwitchRevision()
           && parameters.getTxRevision() == prevParameters.getTxRevision()
           && parameters.getTxEquatorialModeEnabled() == prevParameters.getTxEquatorialModeEnabled()
           && parameters.getReverseTxPolarizationEnabled() == prevParameters.getReverseTxPolarizationEnabled()

           && parameters.getMaxNumberOfRFIMIterations() == prevParameters.getMaxNumberOfRFIMIterations())
    {
      return false;
    }

    return true;

  } // end of isChangedESCParam method

  /**
   * Exclusive or: true only when the flag differs between accepted parameters and baseline, e.g.
   * true versus false gives true and true versus true gives false.
   */
  public boolean isChangedApplyDopplerShift()
  {
    return parameters.getApplyDopplerShiftEnabled() ^ prevParameters.getApplyDopplerShiftEnabled();

  } // end of isChangedApplyDopplerShift method

  /**
   * True only when the accepted RFIM iteration count differs from the baseline's.
   */
  public boolean isChangedMaxNumberOfRFIMIterations()
  {
    if (parameters.getMaxNumberOfRFIMIterations() != prevParameters.getMaxNumberOfRFIMIterations()) return true;

    return false;

  } // end of isChangedMaxNumberOfRFIMIterations method

  public boolean isChangedApplyDopplerConvolution()
  {
    return parameters.getApplyDopplerConvolutionEnabled() ^ prevParameters.getApplyDopplerConvolutionEnabled();

  } // end of isChangedApplyDopplerConvolution method

  /**
   * Sends focus to the RFIM spinner rather than to the panel itself.
   */
  public void requestFocus() { spinRFIMs.requestFocus(); }

   /**
    * Single forwarding point for user edits; the event may be null when it comes from spinners,
    * focus loss or card refreshes.
    */
   private void common_actionPerformed(ActionEvent e)
   {
// Activated only if not internal settings
     if (!internalSettings) generateExternal_actionPerformed(e);

   } // end of common_actionPerformed method

   /**
    * Starts the inherited focus monitor and sets the inherited isFocused mark; common_focusLost
    * clears the mark again.
    */
   private void common_focusGained(FocusEvent e)
   {
     runFocusMonitor();
     isFocused = true;

   } // end of common_focusGained method

   private void common_focusLost(FocusEvent e)
   {
     isFocused = false;

   } // end of common_focusLost method

   /**
    * Keeps the preprocessor tooltip and value label in step with the combo; an index of -1 (no
    * selection) clears the tooltips and text. The disconnect branch of connectionStateChanged also
    * calls it with null to refresh the text once the combo is visible again.
    */
   private void cbPreprocVer_actionPerformed(ActionEvent e)
   {
     String tooltip;

     int index = cbPreprocVer.getSelectedIndex();

     if (index >= 0)
     {
       tooltip = getTooltip(DESCConfigConst.PREPROCESSOR, index);
       cbPreprocVer.setToolTipText(tooltip);
       lblPreprocVerVal.setText(DESCConfigConst.PREPROCESSOR.getHTMLNames()[index]);
       lblPreprocVerVal.setToolTipText(tooltip);

/**
* Parameters follow the combo box only when the version is reported by DESC
* (the combo box is hidden then)
*/
       if (!cbPreprocVer.isVisible())
       {
         // Writing both objects keeps a DESC-reported version from later counting as a user change
         // in isChangedESCParam. It dereferences parameters, which is why connection events are
         // ignored until setFields has run.
         parameters.setPreprocVersion(DESCConfigConst.PREPROCESSOR.vCodes[cbPreprocVer.getSelectedIndex()]);
         prevParameters.setPreprocVersion(DESCConfigConst.PREPROCESSOR.vCodes[cbPreprocVer.getSelectedIndex()]);
       }
     }

     else
     {
       cbPreprocVer.setToolTipText(null);
       lblPreprocVerVal.setText("");
       lblPreprocVerVal.setToolTipText(null);
       lblPreprocVer.setToolTipText(null);
     }

     // Forwards even for internal refreshes; common_actionPerformed drops the event only while
     // internalSettings is raised.
     common_actionPerformed(e);

   } // end of cbPreprocVer_actionPerformed

   /**
    * Same scheme as the preprocessor handler, applied to the antenna switch card and its value
    * label.
    */
   private void cbAntSwitchRev_actionPerformed(ActionEvent e)
   {
     String tooltip;

     int  index = cbAntSwitchRev.getSelectedIndex();

     if (index >= 0)
     {
       tooltip = getTooltip(DESCConfigConst.ANTENNA_SWITCH, index);
       cbAntSwitchRev.setToolTipText(tooltip);
       lblAntSwitchRevVal.setText(DESCConfigConst.ANTENNA_SWITCH.getHTMLNames()[index]);
       lblAntSwitchRevVal.setToolTipText(tooltip);

/**
* Parameters follow the combo box only when the version is reported by DESC
* (the combo box is hidden then)
*/
       if (!cbAntSwitchRev.isVisible())
       {
         // Same dual write as for the preprocessor version, so a reported antenna switch revision
         // is never seen as an edit.
         parameters.setAntSwitchRevision(DESCConfigConst.ANTENNA_SWITCH.vCodes[cbAntSwitchRev.getSelectedIndex()]);
         prevParameters.setAntSwitchRevision(DESCConfigConst.ANTENNA_SWITCH.vCodes[cbAntSwitchRev.getSelectedIndex()]);
       }
     }

     else
     {
       cbAntSwitchRev.setToolTipText(null);
       lblAntSwitchRevVal.setText("");
       lblAntSwitchRevVal.setToolTipText(null);
       lblAntSwitchRev.setToolTipText(null);
     }

     common_actionPerformed(e);

   } // end of cbAntSwitchRev_actionPerformed

   /**
    * Transmitter counterpart of the card handlers, with extra handling of the equatorial checkbox
    * tied to the first transmitter entry.
    */
   private void cbTxRev_actionPerformed(ActionEvent e)
   {

/**
* Resetting the combo box by setTxRevComboBox() launches this
* actionListener. So, without the following command
* ckbEquatorialMode.setSelected(false)
* executes that blocks checkbox.
* But user may change the combo box as well.
* So this listener must allow internal "arbitrary" changes
* @See setTxRevComboBox()
*/
     if (internalComboBoxTxRevChange) return;

     String tooltip;

     int  index = cbTxRev.getSelectedIndex();

     if (index >= 0)
     {
       tooltip = getTooltip(DESCConfigConst.TRANSMITTER, index);
       cbTxRev.setToolTipText(tooltip);
       lblTxRevVal.setText(DESCConfigConst.TRANSMITTER.getHTMLNames()[index]);
       lblTxRevVal.setToolTipText(tooltip);

// Parameters follow the combo box only when the version is reported by DESC
// (the combo box is hidden then)
       if (!cbTxRev.isVisible())
       {
         parameters.setTxRevision(DESCConfigConst.TRANSMITTER.vCodes[cbTxRev.getSelectedIndex()]);
         prevParameters.setTxRevision(DESCConfigConst.TRANSMITTER.vCodes[cbTxRev.getSelectedIndex()]);
       }

       // The first entry forces equatorial mode off but remembers the box; other entries restore
       // it. Example: box checked and entry 0 chosen, so equatorialMode stays true and the box
       // clears; choosing entry 2 next re-checks it.
       if (index == 0)
       {
         equatorialMode = ckbEquatorialMode.isSelected();
         ckbEquatorialMode.setSelected(false);
       }

       else ckbEquatorialMode.setSelected(equatorialMode);
     }

     else
     {
       cbTxRev.setToolTipText(null);
       lblTxRevVal.setText("");
       lblTxRevVal.setToolTipText(null);
       lblTxRev.setToolTipText(null);
     }

      // Tooltip and enabled state are rebuilt from the checkbox state and transmitter entry just
      // set.
      setTxEquatorialModeTooltip();
      setTxEquatorialModeEnablings();

      common_actionPerformed(e);

   } // end of cbTxRev_actionPerformed

   /**
    * Builds an HTML tooltip for version entry verIndex of a card. The heading says DESC reports
    * the version only when connected and the card is present with a nonzero legal code; otherwise
    * it says the value is the user's choice. The card's spec text follows, then its description if
    * that is non-empty. The heading reflects the configuration, not whether verIndex matches the
    * reported version.
    */
   private String getTooltip(ESCConfigConst.Card card, int verIndex)
   {
     int      ver = 0;
     boolean  cardPresent = false;

     // When no configuration is available, ver stays 0 and cardPresent false, which always gives
     // the user's-choice heading.
     DESCConfig escConf = (DESCConfig)cp.getESCConfiguration();

     if (escConf != null)
     {
       ver = escConf.getCardVersion(card.mnem);
       cardPresent = escConf.isCardPresent(card.mnem);
     }

     String tooltip = "<HTML>";

     if (cp.getCommControl().isConnected() && cardPresent && ver != 0 && card.isLegalVerCode(ver))
       tooltip += "<b>DESC</b> <i>reports version of this card:</i><BR>";

     else tooltip += "<i>User's choice</i>:<BR>";

     tooltip += card.vSpecs[verIndex];

     if (card.vDescs[verIndex].length() > 0) tooltip += "<BR>" + card.vDescs [verIndex] + "</HTML>";
     else tooltip += "</HTML>";

     return tooltip;

   } // end of getTooltip method

   /**
    * Records the user's choice so cbTxRev_actionPerformed can restore it after the first
    * transmitter entry is chosen and left again.
    */
   private void ckbEquatorialMode_actionPerformed(ActionEvent e)
   {
     equatorialMode = ckbEquatorialMode.isSelected();
     setTxEquatorialModeTooltip();
     setTxEquatorialModeEnablings();
     common_actionPerformed(e);

   } // end of ckbEquatorialMode_actionPerformed method

    /**
     * Picks the equatorial tooltip from the checkbox, then rebuilds the reverse-polarization
     * tooltip, whose phase values depend on equatorial mode.
     */
    private void setTxEquatorialModeTooltip()
    {
      if (!ckbEquatorialMode.isSelected()) ckbEquatorialMode.setToolTipText("<HTML>Not equatorial mode:<br>Circular Tx polarization</HTML>");
      else ckbEquatorialMode.setToolTipText("<HTML>Equatorial mode:<br>Linear Tx polarization</HTML>");

      setReverseTxPolarizationTooltip();

    } // end of setTxEquatorialModeTooltip method

   /**
    * Only the tooltip changes here; the checkbox state itself is read later by
    * getParamsFromFields.
    */
   private void ckbReverseTxPolarization_actionPerformed(ActionEvent e)
   {
     setReverseTxPolarizationTooltip();
     common_actionPerformed(e);

   } // end of ckbReverseTxPolarization_actionPerformed method

    /**
     * Builds a tooltip stating the Tx channel phase difference for O- and X-mode: 90 and -90
     * degrees without equatorial mode, 180 and 0 with it; reversal swaps the pair. Example:
     * equatorial mode with reverse selected gives 0 degrees for O-mode and 180 for X-mode.
     */
    private void setReverseTxPolarizationTooltip()
    {
      String firstLine;
      String secondLine = "Phase difference between Tx channels is<br></code>";

      if (!ckbReverseTxPolarization.isSelected()) firstLine = "<HTML>Not <i>Reverse Transmit Polarization</i><br>";
      else firstLine = "<HTML><i>Reverse Transmit Polarization</i><br>";

      String oPolPhaseDiff;
      String xPolPhaseDiff;

      if (!ckbEquatorialMode.isSelected()) // not equatorial mode
      {
        if (!ckbReverseTxPolarization.isSelected())
        {
          oPolPhaseDiff = "90";
          xPolPhaseDiff = "-90";
        }
        else
        {
          oPolPhaseDiff = "-90";
          xPolPhaseDiff = "90";
        }
      }
      else // equatorial mode
      {
        if (!ckbReverseTxPolarization.isSelected())
        {
          oPolPhaseDiff = "180";
          xPolPhaseDiff = "0";
        }
        else
        {
          oPolPhaseDiff = "0";
          xPolPhaseDiff = "180";
        }
      }

      ckbReverseTxPolarization.setToolTipText
         (firstLine + secondLine + "&nbsp;&nbsp;"
                + oPolPhaseDiff + '\u00b0' + " for <b>O</b>-mode, and "
                + xPolPhaseDiff + '\u00b0' + " for <b>X</b>-mode"
                + "</code></HTML>");

    } // end of setReverseTxPolarizationTooltip method

   private void ckbReverseRxPolarization_actionPerformed(ActionEvent e)
   {
     setReverseRxPolarizationTooltip();
     common_actionPerformed(e);

   } // end of ckbReverseRxPolarization_actionPerformed method

    private void setReverseRxPolarizationTooltip()
    {
    }

    /**
     * Equatorial mode is editable only for a non-default transmitter revision and only with the
     * development interface; the revision is taken from the combo's selected index through vCodes.
     */
    private void setTxEquatorialModeEnablings()
    {
      boolean basicRevision
         = DESCConfigConst.TRANSMITTER.vCodes[cbTxRev.getSelectedIndex()]
              == DESCConfigConst.TRANSMITTER.defaultVer;

      ckbEquatorialMode.setEnabled(!basicRevision && clnCP.getDevelopmentInterfaceEnabled());

    } // end of setTxEquatorialModeEnablings method

   /**
    * Enter key: forwards only if checkHexDigitField accepts the text; rejected text has already
    * been reverted by then.
    */
   private void twoHexDigitsField_actionPerformed(ActionEvent e)
   {
     if (checkHexDigitField((JTextField)e.getSource())) common_actionPerformed(e);

   } // end of twoHexDigitsField_actionPerformed

   /**
    * Validates on focus loss, forwards a valid value with a null event, and in every case clears
    * the focus mark.
    */
   private void twoHexDigitsField_focusLost(FocusEvent e)
   {
     if (checkHexDigitField((JTextField)e.getSource())) common_actionPerformed(null);
     common_focusLost(e);

   } // end of twoHexDigitsField_focusLost

   /**
    * Accepts one or two hex digits after trimming, stores the parsed value as that field's revert
    * value and upper-cases the text; anything else, including empty text or three digits, restores
    * the last good value. Example: ' 7f ' becomes 7F, while '1G' or '123' revert. Returns whether
    * the text was accepted.
    */
   private boolean checkHexDigitField(JTextField tf)
   {
     // tf must be one of the four ocoFields; the index found selects its slot in ocoFieldPevVal.
     int  index = Search.scan(ocoFields, tf);

     String text = tf.getText().trim();

     if (StrUtil.isOnlyHexDigits(text) && text.length() > 0 && text.length() < 3)
     {
       ocoFieldPevVal[index] = FC.hexStr2Int(text);
       tf.setText(text.toUpperCase());
       return true;
     }

     else
     {
       tf.setText(FC.int2HexStr(ocoFieldPevVal[index], 2).toUpperCase());
       return false;
     }

   } // end of checkHexDigitField method

   /**
    * Forwards the threshold as typed; no range check is made here.
    */
   private void tfThresholdInterferenceForRFIM_actionPerformed(ActionEvent e)
   {
     common_actionPerformed(e);

   } // end of tfThresholdInterferenceForRFIM_actionPerformed

   private void tfThresholdInterferenceForRFIM_focusLost(FocusEvent e)
   {
     common_actionPerformed(null);

   } // end of tfThresholdInterferenceForRFIM_focusLost

   /**
    * Enter is handled as focus loss, so both paths validate the same way.
    */
   private void tfWindowLengthForRFIM_actionPerformed(ActionEvent e)
   {
     tfWindowLengthForRFIM_focusLost(null);

   } // end of tfWindowLengthForRFIM_actionPerformed

   /**
    * The snapshot taken on focus gain is both the comparison and the revert baseline for focus
    * loss.
    */
   private void tfWindowLengthForRFIM_focusGained(FocusEvent e)
   {
     prevWindowLengthForRFIM = tfWindowLengthForRFIM.getText();
     common_focusGained(e);

   } // end of tfWindowLengthForRFIM_focusGained

   /**
    * Only text that differs from the focus-gain snapshot is checked: a positive number is
    * reformatted to one decimal, anything else restores the snapshot. Example: '0' or 'abc'
    * reverts, '5' is kept and reformatted. The edit is forwarded in every case.
    */
   private void tfWindowLengthForRFIM_focusLost(FocusEvent e)
   {
// Code Execution if textfield was changed
     String text = tfWindowLengthForRFIM.getText();
     if (!text.equals(prevWindowLengthForRFIM))
     {
       double number;
       if (StrUtil.isFloating(text) && (number = Double.valueOf(text)) > 0.)
       {
 // Coercion: Positive imputed value is coerced to REAL with 1 digit after comma
         text = FC.doubleToString(number, 1);

         tfWindowLengthForRFIM.setText(text);
       }
       else tfWindowLengthForRFIM.setText(prevWindowLengthForRFIM);
     }

     common_actionPerformed(null);
     
   } // end of tfWindowLengthForRFIM_focusLost

   private void tfMinPeakThreshold_actionPerformed(ActionEvent e)
   {
     tfMinPeakThreshold_focusLost(null);

   } // end of tfMinPeakThreshold_actionPerformed

   private void tfMinPeakThreshold_focusGained(FocusEvent e)
   {
     prevMinPeakThreshold = tfMinPeakThreshold.getText();
     common_focusGained(e);

   } // end of tfMinPeakThreshold_focusGained

   /**
    * Same check as the window length: a changed positive number is kept at one decimal, while
    * zero, negatives or non-numbers restore the snapshot; e.g. '-3' reverts.
    */
   private void tfMinPeakThreshold_focusLost(FocusEvent e)
   {
// Code Execution if textfield was changed
     String text = tfMinPeakThreshold.getText();
     if (!text.equals(prevMinPeakThreshold))
     {
       double number;
       if (StrUtil.isFloating(text) && (number = Double.valueOf(text)) > 0.)
       {
 // Coercion: Positive imputed value is coerced to REAL with 1 digit after comma
         text = FC.doubleToString(number, 1);

         tfMinPeakThreshold.setText(text);
       }
       else tfMinPeakThreshold.setText(prevMinPeakThreshold);
     }

     common_actionPerformed(null);
     
   } // end of tfMinPeakThreshold_focusLost

   private void tfMaxDropThreshold_actionPerformed(ActionEvent e)
   {
     tfMaxDropThreshold_focusLost(null);

   } // end of tfMaxDropThreshold_actionPerformed

   private void tfMaxDropThreshold_focusGained(FocusEvent e)
   {
     prevMaxDropThreshold = tfMaxDropThreshold.getText();
     common_focusGained(e);

   } // end of tfMaxDropThreshold_focusGained

   /**
    * Same check again for the drop threshold, reverting to the focus-gain snapshot unless the
    * changed text is a positive number.
    */
   private void tfMaxDropThreshold_focusLost(FocusEvent e)
   {
// Code Execution if textfield was changed
     String text = tfMaxDropThreshold.getText();
     if (!text.equals(prevMaxDropThreshold))
     {
       double number;
       if (StrUtil.isFloating(text) && (number = Double.valueOf(text)) > 0.)
       {
 // Coercion: Positive imputed value is coerced to REAL with 1 digit after comma
         text = FC.doubleToString(number, 1);

         tfMaxDropThreshold.setText(text);
       }
       else tfMaxDropThreshold.setText(prevMaxDropThreshold);
     }

     common_actionPerformed(null);
     
   } // end of tfMaxDropThreshold_focusLost

   private void tfMaxSpikeLength_actionPerformed(ActionEvent e)
   {
     tfMaxSpikeLength_focusLost(null);

   } // end of tfMaxSpikeLength_actionPerformed

   private void tfMaxSpikeLength_focusGained(FocusEvent e)
   {
     prevMaxSpikeLength = tfMaxSpikeLength.getText();
     common_focusGained(e);

   } // end of tfMaxSpikeLength_focusGained

   /**
    * Reverts changed text when FC.StringToInteger gives zero or less; positive text is kept as
    * typed, without reformatting. Example: '0' reverts to the snapshot, '600' stays.
    */
   private void tfMaxSpikeLength_focusLost(FocusEvent e)
   {
// Code Execution if textfield was changed: non-positive value is reverted
     String text = tfMaxSpikeLength.getText();
     if (!text.equals(prevMaxSpikeLength) && FC.StringToInteger(text) <= 0)
     {
       tfMaxSpikeLength.setText(prevMaxSpikeLength);
     }

     common_actionPerformed(null);
     
   } // end of tfMaxSpikeLength_focusLost

   /**
    * Sets which blocks are editable: hardware, damaged antennas and CEQ history only with the
    * development interface, processing blocks also whenever the instrument is not in online mode.
    * It then refines the maximum-zenith row and the equatorial checkbox.
    */
   private void setEnablings()
   {
     boolean   developmentInterface = clnCP.getDevelopmentInterfaceEnabled();
     boolean   fullRunningMode = cp.isInstrumentOnlineMode();

     Draw.setEnabled(pnlHardware, developmentInterface);

   // OCO DAC command bytes are never editable
      tfcmd1.setEnabled(false);
      tfcmd2.setEnabled(false);

     Draw.setEnabled(pnlAntennasGoStatus, developmentInterface);
     // Example: online mode without the development interface disables the raw, Doppler, RFIM,
     // de-spiker and ionogram blocks; offline they stay editable.
     Draw.setEnabled(pnlRaw, developmentInterface || !fullRunningMode);
     Draw.setEnabled(pnlDopplerCalc, developmentInterface || !fullRunningMode);
     Draw.setEnabled(pnlCEQHistory, developmentInterface);
     Draw.setEnabled(pnlRFIM, developmentInterface || !fullRunningMode);
     Draw.setEnabled(pnlDeSpiker, developmentInterface || !fullRunningMode);
     Draw.setEnabled(pnlIonogramExport, developmentInterface || !fullRunningMode);

     setMaxZenithEnabling();
     setTxEquatorialModeEnablings();

   } // end of setEnablings method

    /**
     * Acts only with the development interface, enabling the max-zenith row exactly when phase
     * minimization is chosen; otherwise the row keeps the state setEnablings gave the ionogram
     * block.
     */
    private void setMaxZenithEnabling()
    {
      boolean   developmentInterface = clnCP.getDevelopmentInterfaceEnabled();

// Max zenith is relevant only for the phase minimization method
      if (developmentInterface) Draw.setEnabled(pnlMaxZenith, rbPhaseMinimizationAnalisys.isSelected());

    } // end of setMaxZenithEnabling method

   /**
    * Handles connection changes on the Swing event thread via invokeLater. State 0 returns all
    * three card rows to editable combos with neutral label colours and the full transmitter list;
    * state 2 applies versions from the DESC configuration and then trims the transmitter list.
    * Other states change nothing.
    */
   private void connectionStateChanged(final ConnectionEvent e)
   {
     SwingUtilities.invokeLater
     (
       new Runnable()
       {
         public void run()
         {

// Nothing to do until parameters are set
           if (parameters == null) return;

           int     state;
           // A null event falls back to the last state kept by clnCP.
           if (e == null) state = clnCP.getLastConnectionState();
           else state = e.getState();

           DESCConfig descConfig = (DESCConfig)cp.getESCConfiguration();

           switch(state)
           {
             case 0: // disconnected
              // The full transmitter list is restored first, so the later handler call sees every
              // entry.
              setTxRevComboBox(null, false);

               cbPreprocVer.setVisible(true);
               lblPreprocVerVal.setVisible(false);
               lblPreprocVer.setBackground(getBackground());
               lblPreprocVer.setForeground(getForeground());
               lblPreprocVer.setToolTipText(null);
               // Runs with the combo visible again, so it refreshes tooltip and label text without
               // touching the parameters.
               cbPreprocVer_actionPerformed(null);

               cbAntSwitchRev.setVisible(true);
               lblAntSwitchRevVal.setVisible(false);
               lblAntSwitchRev.setBackground(getBackground());
               lblAntSwitchRev.setForeground(getForeground());
               lblAntSwitchRev.setToolTipText(null);
               cbAntSwitchRev_actionPerformed(null);

               cbTxRev.setVisible(true);
               lblTxRevVal.setVisible(false);
               lblTxRev.setBackground(getBackground());
               lblTxRev.setForeground(getForeground());
               lblTxRev.setToolTipText(null);
               cbTxRev_actionPerformed(null);

             break;

            case 2: // online
              // Order matters: setCardVer selects the reported transmitter entry first, and
              // setTxRevComboBox then keeps that index while rebuilding the list.
              setCardVer(descConfig);
              setTxRevComboBox(descConfig, true);
              break;

            default:
              break;
           }
         }
       }
     );

   } // end of connectionStateChanged method

   /**
    * Applies DESC-reported versions to all three card rows, with each stored parameter version as
    * fallback.
    */
   private void setCardVer(ESCConfig_Ix escConf)
   {
     setCardVer
     ( DESCConfigConst.PREPROCESSOR, escConf,
       cbPreprocVer, lblPreprocVerVal, lblPreprocVer,
       parameters.getPreprocVersion()
     );

     setCardVer
     ( DESCConfigConst.ANTENNA_SWITCH, escConf,
       cbAntSwitchRev, lblAntSwitchRevVal, lblAntSwitchRev,
       parameters.getAntSwitchRevision()
     );

     setCardVer
     ( DESCConfigConst.TRANSMITTER, escConf,
       cbTxRev, lblTxRevVal, lblTxRev,
       parameters.getTxRevision()
     );

   } // end of setCardVer method

   /**
    * If the configuration shows the card present with a nonzero legal version, the combo is
    * hidden, the value label shown and the reported version selected, with neutral label colours.
    * Otherwise the combo is shown with the stored version, or the card default when the stored
    * code is unknown, and the row label is coloured: alert for an absent card or no configuration,
    * attention for version 0, hazardous for an illegal code.
    */
   private void setCardVer
   ( ESCConfigConst.Card card, ESCConfig_Ix escConf,
        JComboBox comboBox, JLabel textField, JLabel label,
        int verFromParams
   )
   {
     int      ver = 0;
     boolean  cardPresent = false;

     if (escConf != null)
     {
       ver = escConf.getCardVersion(card.mnem);
       cardPresent = escConf.isCardPresent(card.mnem);
     }

     if (cardPresent && ver != 0 && card.isLegalVerCode(ver))
     {
       int index = Search.scan(card.vCodes, ver);

       // Hiding must precede selection: selecting fires the card handler, which copies the version
       // into the parameters only while the combo is hidden.
       comboBox.setVisible(false);
       textField.setVisible(true);
       comboBox.setSelectedIndex(index);
       label.setBackground(getBackground());
       label.setForeground(getForeground());
       label.setToolTipText(null);
     }

     else
     {
       comboBox.setVisible(true);
       textField.setVisible(false);

       int index = Search.scan(card.vCodes, verFromParams);
       // Example: a stored code missing from vCodes gives -1, so the index of the card's default
       // version is used instead.
       if (index < 0) index = Search.scan(card.vCodes, card.defaultVer);

           comboBox.setSelectedIndex(index);

       if (!cardPresent)
       {
         label.setBackground(Const.ALERT_OP_BGCOLOR);
         label.setForeground(Const.ALERT_OP_FGCOLOR);
          if (escConf != null) label.setToolTipText("<HTML>DESC reports that this card<BR>is not responding to revision inquiry</HTML>");
          else label.setToolTipText("DESC did not send Configuraion info");
       }

       else if (ver == 0)
       {
         label.setBackground(Const.ATTENTION_OP_BGCOLOR);
         label.setForeground(Const.ATTENTION_OP_FGCOLOR);
         label.setToolTipText("<HTML>DESC reports that this card<BR>does not support version</HTML>");
       }

       else
       {
         label.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
         label.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
         label.setToolTipText("DESC reports illegal version code, " + ver);
       }
     }

   } // end of setCardVer method

// Selects card versions from the given parameters, falling back to default versions
   private void setCardVer(GlobalProcessingParameters parameters)
   {
     // Visibility of combos and labels is left unchanged; each selection also fires that card's
     // handler.
     int index = Search.scan(DESCConfigConst.PREPROCESSOR.vCodes, parameters.getPreprocVersion());
     if (index < 0) index = Search.scan(DESCConfigConst.PREPROCESSOR.vCodes, DESCConfigConst.PREPROCESSOR.defaultVer);

     cbPreprocVer.setSelectedIndex(index);
     lblPreprocVerVal.setText(DESCConfigConst.PREPROCESSOR.getHTMLNames()[index]);

     index = Search.scan(DESCConfigConst.ANTENNA_SWITCH.vCodes, parameters.getAntSwitchRevision());
     if (index < 0) index = Search.scan(DESCConfigConst.ANTENNA_SWITCH.vCodes, DESCConfigConst.ANTENNA_SWITCH.defaultVer);

     cbAntSwitchRev.setSelectedIndex(index);
     lblAntSwitchRevVal.setText(DESCConfigConst.ANTENNA_SWITCH.getHTMLNames()[index]);

     index = Search.scan(DESCConfigConst.TRANSMITTER.vCodes, parameters.getTxRevision());
     if (index < 0) index = Search.scan(DESCConfigConst.TRANSMITTER.vCodes, DESCConfigConst.TRANSMITTER.defaultVer);

     cbTxRev.setSelectedIndex(index);
     lblTxRevVal.setText(DESCConfigConst.TRANSMITTER.getHTMLNames()[index]);

   } // end of setCardVer method

   /**
    * Rebuilds the transmitter list with internalComboBoxTxRevChange raised, since removing and
    * adding items fires the combo's action events. When connected and DESC reports the transmitter
    * present with version 0, only the first two entries are offered and a selection beyond them
    * falls back to entry 0; otherwise all names are listed. The previous index is then restored.
    */
   private void setTxRevComboBox(DESCConfig descConf, boolean connected)
   {
     internalComboBoxTxRevChange = true;

     int index = cbTxRev.getSelectedIndex();

     cbTxRev.removeAllItems();

     int len = DESCConfigConst.TRANSMITTER.vNames.length;

     if (connected)
     {
       int ver = 0;

       if (descConf != null) ver = descConf.getCardVersion(DESCConfigConst.TRANSMITTER.mnem);

       if (descConf != null && descConf.isCardPresent(DESCConfigConst.TRANSMITTER.mnem) && ver == 0)
       {
         len = 2;
         // Example: entry 3 selected and the list cut to two entries, so entry 0 is selected;
         // entry 1 would have been kept.
         if (index > 1) index = 0;
       }
     }

     for (int i = 0; i < len; ++i) cbTxRev.addItem(DESCConfigConst.TRANSMITTER.getHTMLNames()[i]);

     // The guard is still raised, so the transmitter handler does not run for this selection and
     // its tooltip and equatorial state are not refreshed here.
     cbTxRev.setSelectedIndex(index);

     internalComboBoxTxRevChange = false;

   } // end of setTxRevComboBox method

} // end of GlobalProcessingParametersPanel
