/*
 * Swing editor panel for a sounding program: jbInit builds and lays out the controls,
 * setEditorFields copies an OpSpec_Sounding into them, and setProgramFromEditorFields writes them
 * back into a program. Numeric text fields keep a "previous" value on focus gain and pass it as
 * the fallback to checkNumericFieldValue on focus loss or Enter, after which calculateProgramChars
 * recomputes the info labels and warnings. The data-product combo lists only the processes marked
 * true in allowableProcesses, and the file-format and bin choices are remembered per process in
 * formatIndex and binIndex. allProc is rebuilt from the optional-step check boxes, fieldParams
 * decides enabling against the preface's applied steps, and a TxStations listener refreshes the
 * oblique-mode station list. While initFields is true, several handlers skip their recalculation,
 * so the order of selections in setEditorFields matters.
 */
package BRIRIRIX.Editors;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.Control.TxStationsEvent;
import BRIRIRIX.Control.TxStationsListener;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_RangeStep;
import BRIRIRIX.Data.Program.FD_StartRange;
import BRIRIRIX.Data.TxStations;
import General.Quantities.U_kHz;
import General.Search;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.DataProductionChangedEvent;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Control.GainHelper;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.RxGainLayoutChangedEvent;
import IxreDor.Control.RxGainLayoutChangedListener;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_FineFreqStep;
import IxreDor.Data.Program.FD_FixedFreq;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_UpperFreqLimit;
import IxreDor.Editors.AntennaSelectorPanel;
import IxreDor.Editors.ProgramEditor;
import IxreDor.Editors.ProgramEditorListener;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;
import java.awt.Window;
import javax.swing.JLabel;
import javax.swing.JTextField;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.FD_FreqSelected;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import CyvaVo.Station;
import General.Quantities.U_km;
import General.Util;
import IxreDor.Data.Program.FD_AutoGainControl;
import IxreDor.Data.Program.FD_FineStepMultiplexing;
import IxreDor.Data.Program.FD_FixedFreqRep;
import IxreDor.Data.Program.FD_InterPulsePeriod;
import IxreDor.Data.Program.FD_InterpulsePhaseSwitching;
import IxreDor.Data.Program.FD_NumberOfFineSteps;
import IxreDor.Data.Program.FD_NumberOfIntegReps;
import IxreDor.Data.Program.FD_Polarizations;
import java.awt.BorderLayout;
import java.awt.Color;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.BRIRIRIX_Util;
import BRIRIRIX.Data.Program.F_AntennaOption;
import General.C;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.Preface.UniPreface;
import java.awt.Graphics;
import javax.swing.JCheckBox;
import BRIRIRIX.Data.Program.FD_BottomOfRangeWindow;
import BRIRIRIX.Data.Program.FD_TopOfRangeWindow;
import BRIRIRIX.Data.Program.FD_TxStationModel;
import BRIRIRIX.Data.Program.F_Waveform;
import CyvaVo.DigisondeModel;
import General.FC;
import General.Quantities.U_Hz;
import General.StrParams;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FD_FreqSteppingLaw;
import IxreDor.Data.Program.FD_RxGain;
import javax.swing.SwingUtilities;
import BRIRIRIX.Data.Program.FD_PulseOrderingCode;
import CyvaVo.SystemSpecs;
import General.Quantities.U_s;
import General.StrUtil;
import IxreDor.Editors.DataProcessingEditorDialog;
import javax.swing.JRadioButton;
import BRIRIRIX.Data.Program.FD_NumberOfRangesToOutput;
import IxreDor.IxreDor_Util;
import IxreDor.UnitsConverter;
import General.IllegalDataFieldException;
import BRIRIRIX.Data.Program.FD_SamplingStartDelay;
import General.AbstractStation;
import General.DebugParam;
import General.ExtMath;
import IxreDor.Data.FieldStruct;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
  * class PEP_Sounding - editor for Sounding program parameters
  * Program editor for sounding programs.
  * The sounding program editor.
  * Editor for a sounding program. setEditorFields copies an OpSpec_Sounding into the controls, and
  * the tx-station handlers keep the oblique-mode controls in line with the current station list.
  * Program editor for the sounding operation. Field enabling goes through fieldParams, which is
  * built for an OpSpec_Sounding.
  **/
public class PEP_Sounding extends ProgramEditor
{
  /**
    * Internal constants and variables
    **/
  private static final int RFIM_POS;
  /**
   * Positions of optional-step idents inside BRIRIRIX_Constants.SND_OPTIONAL_STEPS, assigned in
   * the static block below; setAllProcFromFields uses them as slots in its eight-element switch
   * array.
   */
  private static final int CEQ_APPL_POS;
  private static final int DESPIKER_POS;
  private static final int TWIN_FREQ_POS;
  private static final int CHIP_COMP_POS;

  /**
   * Data-process descriptions for operation code 1; the six names below and the codes in
   * DATA_PROCESSES_CODES are read from it at class load.
   */
  private static final OperationDPs OPERATION_DP = AllProcSteps.getOperationDPs(1);
  /**
   * Position i in every DATA_PROCESSES_* table describes the process with code
   * DATA_PROCESSES_CODES[i]; the codes equal their positions here, so getProcIndByDPCode(3)
   * returns 3.
   */
  private static final int[] DATA_PROCESSES_CODES = {0, 1, 2, 3, 4, 5};
	// collection of data processes and their visual interface
  private static final String[] DATA_PROCESSES_CHOICES =
                                  {OPERATION_DP.getNameByDPIndex(0),
                                   OPERATION_DP.getNameByDPIndex(1),
                                   OPERATION_DP.getNameByDPIndex(2),
                                   OPERATION_DP.getNameByDPIndex(3),
                                   OPERATION_DP.getNameByDPIndex(4),
                                   OPERATION_DP.getNameByDPIndex(5)};

  /**
   * Row i lists the format idents offered for process i, in the order they appear in cbFileFormat;
   * setProgramFromEditorFields maps combo index j to DATA_PROCESSES_FORMATS_IDENTS[i][j], e.g.
   * process 4 with combo index 1 gives ident 2.
   */
  private static final int[][] DATA_PROCESSES_FORMATS_IDENTS = {{0}, {0}, {0}, {0, 1},
                                                                {0, 2, 3}, {0}};
  /**
   * Same shape as DATA_PROCESSES_FORMATS_IDENTS: one display name per format ident, taken from
   * BRIRIRIX_Constants.FILE_FORMAT_NAMES.
   */
  private static final String[][] DATA_PROCESSES_FORMATS_NAMES =
        {{BRIRIRIX_Constants.FILE_FORMAT_NAMES[0]}, {BRIRIRIX_Constants.FILE_FORMAT_NAMES[0]},
         {BRIRIRIX_Constants.FILE_FORMAT_NAMES[0]}, {BRIRIRIX_Constants.FILE_FORMAT_NAMES[0],
                                                  BRIRIRIX_Constants.FILE_FORMAT_NAMES[1]},
         {BRIRIRIX_Constants.FILE_FORMAT_NAMES[0], BRIRIRIX_Constants.FILE_FORMAT_NAMES[2],
                                                BRIRIRIX_Constants.FILE_FORMAT_NAMES[3]},
         {BRIRIRIX_Constants.FILE_FORMAT_NAMES[0]}};

  /**
   * Same shape again; a true entry makes cbDataProduct_actionPerformed show that format name in
   * red HTML and cbFileFormat_actionPerformed highlight the combo with an attention tooltip.
   */
  private static final boolean[][] DATA_PROCESSES_FORMATS_LIMITED_USAGE =
        {{false}, {false}, {false}, {true, false}, {true, false, false}, {false}};

  /**
   * Only the first format of each process has bin names. Later formats carry an empty array.
   */
	// Format//Binary File Format Version
  private static final String[][][] DATA_PROCESSES_FORMAT_BIN_NAMES =
        {{{"full x 4"}},
         {{"full x 4"}},
         {{"full x 4"}},
         {{"full x 4",
           "compressed x 4"},
          new String[0]},
         {{"full x 4",
           "compressed x 4",
           "full x 1",
           "compressed x 1",
           "RSF-like databin",
           "non-dir full x 1",
           "non-dir compressed x 1",
           "non-dir SBF-like databin"},
          new String[0],
          new String[0]},
         {{"full x 4",
           "compressed x 4"}}};

  /**
   * Starting sets for allowableProcesses: without a preface the processes at positions 1 and 2 are
   * left out; with a preface all six start allowed and reduceProcessesIfNeeded then removes some.
   */
  private static final boolean[] ALLOWABLE_PROCESSES_WITHOUT_PREFACE = {true, false, false, true, true, true};
  private static final boolean[] ALLOWABLE_PROCESSES_WITH_PREFACE = {true, true, true, true, true, true};

  /**
   * The five positions are found by searching for idents 1, 7, 10, 9 and 11; the RFIM, CCEQ,
   * D-Spike and ChipComp check boxes register with fieldParams under 1, 7, 10 and 11.
   */
  static
  {
    RFIM_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 1);
    CEQ_APPL_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 7);
    DESPIKER_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 10);
    TWIN_FREQ_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 9);
    CHIP_COMP_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 11);
  }

   // ---- raw data format ----------------------------------------------
  private static final String FILE_EXT_RAW_DATA = Const.getFileExtRawData();

  // 200 kHz expressed in fine frequency units
  private static final int DEFAULT_LINEAR_COARSE_FREQ_STEP =
        (int) Math.round(U_kHz.get().qy(200.0).get(Const.getFreqFineUnits()));
	//----------------- Frequency constraints ------------------------
  private static final int MIN_LIN_COARSE_FREQ_STEP = Const.getMinLinCoarseFreqStep();
  /**
   * Range applied to the coarse step while the linear law is active; the logarithmic law switches
   * minCoarseFreqStep/maxCoarseFreqStep to 1..100 instead.
   */
  private static final int MAX_LIN_COARSE_FREQ_STEP = Const.getMaxLinCoarseFreqStep();


	  
	  /**
	   * Per-process memory of the chosen format and, per format, the chosen binary version.
	   * Switching data product restores these choices.
	   */
  // current format// Format//Binary File Format Version for all Data Processes
  private int[] formatIndex = {0, 0, 0, 0, 1, 0}, binIndex[] = {{0}, {0}, {0}, {0, -1}, {3, -1, -1}, {1}};
  /**
   * Highest selectable bin index for each process and format, filled in the constructor from
   * DATA_PROCESSES_FORMAT_BIN_NAMES; setEditorFields clamps the program's bin format to it, e.g.
   * process 4 format 0 has eight names, so the limit is 7. Formats with empty name arrays get 0.
   */
  private int[][] maxBinIndex;

  /**
   * Window packed by resizeWindow after visibility changes; left alone when null or when it is
   * cp.mainFrame.
   */
  private Window parentWindow;
  /**
   * Control parameters from Const.getCP(); source of the gain helper, persistent options, receiver
   * station and global processing parameters.
   */
  private IxreDor_ControlPar cp;
  /**
   * Gain helper from cp; supplies receiver-gain combo names and, in online mode, layout-change
   * events.
   */
  private GainHelper gh;
  // Persistent state-options.
  private PersistentStateOptions persistentOptions;
  /**
   * Shared transmitter-station registry; the constructor registers txStationsListener on it and
   * cleanup removes it.
   */
  private TxStations ts = TxStations.getTransmitterStations();
  /**
   * Listener objects are kept in fields so cleanup can unregister exactly the instances registered
   * in the constructor.
   */
  private InterfaceChangedListener interfaceChangedListener;
  private TxStationsListener txStationsListener;
  private DataProductionChangedListener dataProductionChangedListener;
  private RxGainLayoutChangedListener rxGainLayoutChangedListener;

  /**
   * Coarse-frequency, fine-frequency and distance fields are grouped into SameUnitsFields arrays
   * in the constructor, together with their descriptors and unit labels.
   */
  private JTextField tfLowerFreqLimit = new JTextField(), tfUpperFreqLimit = new JTextField(),
                     tfCoarseFreqStep = new JTextField(), tfFixedFreq = new JTextField(),
                     tfFineFreqStep = new JTextField(), tfStartRange = new JTextField(),
                     tfEndRange = new JTextField(), tfRangeStep = new JTextField();
  private JLabel lblLowerFreqLimitUnits = new JLabel(), lblUpperFreqLimitUnits = new JLabel(),
                     lblCoarseFreqStepUnits = new JLabel(), lblFixedFreqUnits = new JLabel(),
                     lblFineFreqStepUnits = new JLabel(), lblStartRangeUnits = new JLabel(),
                     lblEndRangeUnits = new JLabel(), lblRangeStepUnits = new JLabel();
  /**
   * Built in the constructor and handed to the superclass through getFreqCoarseUnitsFields,
   * getFreqFineUnitsFields and getDistUnitsFields.
   */
  private SameUnitsFields[] freqCoarseUnitsFields, freqFineUnitsFields, distUnitsFields;
  private AntennaSelectorPanel pnlAntennaSelector = new AntennaSelectorPanel(4);

  /**
   * Set by setPolarizationsAppearance while it empties and refills cbPolarizations, so the combo's
   * action listener does not call calculateProgramChars on the transient selections.
   */
  private transient boolean internalCbPolarizations = false;
  /**
   * Set while cbFileFormat and cbBinFormat are emptied and refilled; removeAllItems and addItem
   * change the selection and fire action events, which would otherwise overwrite formatIndex and
   * binIndex with transient indexes.
   */
  private transient boolean internalFileBinComboCall = false;
  /**
   * Set by txStationsChanged while cbTxStation is rebuilt, so cbTxStation_actionPerformed ignores
   * the events fired by removeAllItems, addItem and the reselection.
   */
  private transient boolean txStationsComboRebuild = false;

	// Previous values of parameters
	private int prevLinearCoarseFreqStep = DEFAULT_LINEAR_COARSE_FREQ_STEP; // for linear stepping.
	/**
	 * Field initializers run in declaration order, so this takes the value
	 * prevLinearCoarseFreqStep has just been given.
	 */
  // storage for calculations.
   private int prevCoarseFreqStep = prevLinearCoarseFreqStep;
   /**
    * Last accepted path length; tfDistance is reset to it when the typed text is not all digits.
    */
   private int prevDistance = 0;
   /**
    * Controls registered through fieldParams.add are recorded here against a sounding operation
    * spec, keyed by a parameter name, a list of names or an int.
    */
	// fields
   private FieldParams fieldParams =
      new FieldParams(new OpSpec_Sounding());
	/**
	 * Snapshot whose timestamp is used by readTxStation to read station systems; txStationsChanged
	 * replaces it together with legalTxStations.
	 */
	private TxStations.Snapshot txSnapshot = ts.getSnapshot();
   /**
    * Evaluated once at construction, after the superclass constructor has run, so ts and
    * txSnapshot must already be set by then. cbTxStation lists these stations in this same order.
    */
	// tx stations
   private Station[] legalTxStations = ts.getLegalTxStations(txSnapshot);
   /**
    * With hideTwinFreqInterface true, cbTwinFreqsSelected is hidden in jbInit, never registered
    * with fieldParams, and setTwinFreqsSelectedVisibility returns at once; the D-Spike and
    * ChipComp check boxes stay shown because their flags are false.
    */
   private boolean hideTwinFreqInterface = true;
   private boolean hideDSpikerInterface = false;
   private boolean hideChipCompInterface = false;
   /**
    * jbInit replaces this border and borderPulseIntegration with etched borders in fixed colours
    * and other titles before they are set on the panels.
    */
   private Border borderSampledRanges = new TitledBorder(getEtchedBorder(),
                                                         " RANGES TO SAMPLE ");
   private Border borderFreqStepping = new TitledBorder(getEtchedBorder(),
                                                        " FREQUENCY STEPPING ");
   private Border borderPulseIntegration = new TitledBorder(getEtchedBorder(),
                                                            " PULSE REPEATS ");
   private Border borderSystemSettings = new TitledBorder(getEtchedBorder(),
                                                          " SYSTEM SETTINGS ");
   private Border borderDataProcessing = new TitledBorder(getEtchedBorder(),
                                                          " DATA PROCESSING ");
   private Border borderOutputFiles    = new TitledBorder(getEtchedBorder(),
                                                          " OUTPUT FILES ");
   /**
    * GridLayout(0, 1) gives one column and as many rows as components added.
    */
   private GridLayout gridLayoutFreqSteppingLabels = new GridLayout(0, 1);
   private GridLayout gridLayoutFreqSteppingFields = new GridLayout(0, 1);
   private GridLayout gridLayoutFreqSteppingUnits = new GridLayout(0, 1);
   private GridLayout gridLayoutInfoFrequency = new GridLayout(0, 1);
   private GridLayout gridLayoutInfoRanges = new GridLayout(0, 1);
   private BorderLayout borderLayoutPulseIntegration =
      new BorderLayout(5, 5);
   private GridLayout gridLayoutPulseIntegrationLabels = new GridLayout(0, 1);
   private GridLayout gridLayoutPulseIntegrationFields = new GridLayout(0, 1);

   /**
    * Sub-panels composed in jbInit and placed into this editor's GridBagLayout at its end.
    */
   private JPanel pnlFreqStepping = new JPanel();
   private JPanel pnlInfoTimes = new JPanel();
   private JPanel pnlSampledRanges = new JPanel();
   private JPanel pnlPulseIntegration = new JPanel();
   private JPanel pnlSystemSettings = new JPanel();
   private JPanel pnlFreqSteppingLabels = new JPanel();
   private JPanel pnlFreqSteppingFields = new JPanel();
   private JPanel pnlFreqSteppingUnits = new JPanel();
   private JPanel pnlInfoFrequency = new JPanel();
   private JPanel pnlInfoRanges = new JPanel();
   private JPanel pnlRangeCoverageData = new JPanel();
   private JPanel pnlPulseIntegrationLabels = new JPanel();
   private JPanel pnlPulseIntegrationFields = new JPanel();
	//---------------- GUI objects -----------------------------
   private JComboBox cbFreqSteppingLaw = new JComboBox<>();
   private JLabel lblFreqSteppingLaw = new JLabel();
   private JLabel lblLowerFreqLimit = new JLabel();
   private JLabel lblUpperFreqLimit = new JLabel();
   private JLabel lblCoarseFreqStep = new JLabel();
   private JLabel lblFixedFreq = new JLabel();
   private JLabel lblFixedFreqRep = new JLabel();
   private JTextField tfFixedFreqRep = new JTextField();
   private JLabel lblFixedFreqRepUnits = new JLabel();
   private JLabel lblFineFreqStep = new JLabel();
   private JLabel lblNumberOfFineSteps = new JLabel();
   private JComboBox cbNumberOfFineSteps = new JComboBox<>();
   private JLabel lblNumberOfFineStepsUnits = new JLabel();
   private JLabel lblMultiplexingFineSteps = new JLabel();
   private JComboBox cbMultiplexingFineSteps = new JComboBox<>();
   private JLabel lblMultiplexingFineStepsUnits = new JLabel();
   private JComboBox cbInterpulsePhaseSwitching = new JComboBox<>();
   private JLabel lblInterpulsePhaseSwitching = new JLabel();
   private JComboBox cbIntegratedRepeats = new JComboBox<>();
   private JLabel lblIntegratedRepeats = new JLabel();
   private JComboBox cbWaveform = new JComboBox<>();
   private JLabel lblWaveform = new JLabel();
   private JComboBox cbConstantGain = new JComboBox<>();
   private JButton btnConstantGain = new JButton();
   // Etched border shared by the titled borders above
   private static Border getEtchedBorder() {
      return BorderFactory.createEtchedBorder();
   }
   private JPanel pnlProcessing = new JPanel();
   private JPanel pnlOutputFiles = new JPanel();
   private JPanel pnlInfoTelemetry = new JPanel();
   private JPanel pnlPGH2ionogram = new JPanel();
   /**
    * The three sounding-mode radio buttons share bgrpSoundingMode, so selecting one deselects the
    * others; soundingMode tracks which one was last handled.
    */
   private JRadioButton rbCompatibleSounding = new JRadioButton();
   private ButtonGroup bgrpSoundingMode = new ButtonGroup();
   /**
    * Hidden until refreshEnabledControls sees stepping-law index 3; its handler shows
    * flexListEditor.
    */
   private JButton btnFlexListEditor = new JButton();
   private JButton btnViewProcessChain = new JButton();
   private JLabel lblTrafficVolume = new JLabel(), lblTrafficFlow = new JLabel(),
                  lblLabelTotalFrequencies = new JLabel(), lblLabelPulsesPerFrequency = new JLabel(),
                  lblLabelCITTime = new JLabel(), lblRangeCoverage = new JLabel(),
                  lblRangeOutOf = new JLabel(), lblNumReducedRanges = new JLabel(),
                  lblRangesNum = new JLabel(), lblSearchWindow = new JLabel(),
                  lblSearchWindowUnits = new JLabel(), lblToSearch = new JLabel(),
                  lblInterPulsePeriod = new JLabel(), lblFreqOverride = new JLabel(),
                  lblFinalProcStep = new JLabel(), lblAntenna = new JLabel(),
                  lblStartRange = new JLabel(), lblEndRange = new JLabel(), lblRangeStep = new JLabel(),
                  lblStartRangeSimple = new JLabel(), lblStartRangeSimpleUnits = new JLabel(),
                  lblNumberOfSamplesSimple = new JLabel(), lblNumberOfSamplesUnits = new JLabel();
   private GridLayout gridLayout1 = new GridLayout(), gridLayout5 = new GridLayout(),
                      gridLayout6 = new GridLayout();
   private GridBagLayout gridBagLayout1 = new GridBagLayout(), gridBagLayout2 = new GridBagLayout(),
                         gridBagLayout3 = new GridBagLayout(), gridBagLayout4 = new GridBagLayout(),
                         gridBagLayout5 = new GridBagLayout(), gridBagLayout6 = new GridBagLayout(),
                         gridBagLayout7 = new GridBagLayout();
   private BorderLayout borderLayout1 = new BorderLayout();
   private Border border1 = BorderFactory.createEmptyBorder(), border2 = BorderFactory.createEmptyBorder(),
                  border4 = BorderFactory.createEmptyBorder(), border6 = BorderFactory.createEmptyBorder();

	// Set true on each filling of the editor fields
    private boolean firstTimeSettingOpOption = true;
	// Remembered indexes of "constant gain" combo-boxes
    private int prevIndexOfConstantGainForLoopback = -1;
    /**
     * Both remembered indexes are -1 when nothing has been saved; setOperationOption stores the
     * combo index under the option being left and restores it when that option comes back.
     */
    private int prevIndexOfConstantGainForMeas = -1;

	// Data processing specifications
    private AllDataProcessing allProc;
    /**
     * Filled from gh names; refreshRxGainAppearance refills it when the display mode or preface
     * changes, keeping the selected index.
     */
    private JComboBox cbRxGain = new JComboBox();
    private JButton btnRxGain = new JButton();
    /**
     * When selected, tfInterPulsePeriod is read-only and holds calcAutoIPP_rPulseUnits;
     * setEditorFields selects it only when the stored IPP equals the computed value.
     */
    private JCheckBox ckbAutoIPPselection = new JCheckBox();
    /**
     * Holds only the allowable processes, so its index is converted with getProcIndByCbInd and
     * getDPCodeByCbInd before use.
     */
    private JComboBox cbDataProduct = new JComboBox();
    /**
     * Registered with fieldParams under step ident 1; toggling it rebuilds allProc and enables
     * ckbApplyRFIMinDESC.
     */
    private JCheckBox ckbRFIM = new JCheckBox();
  // Do Preproc RFIM in DESC
    private JCheckBox ckbApplyRFIMinDESC = new JCheckBox();
    /**
     * Placed in the same grid cell as ckbApplyRFIMinDESC; setProgram shows it instead when the
     * preface already ends with RFIM.
     */
    private JCheckBox ckbReapplyRFIM = new JCheckBox();
      //is updated in setProgram() and setLegalDPs()
	// process types
    private boolean[] allowableProcesses =
                                     ALLOWABLE_PROCESSES_WITHOUT_PREFACE.clone();

      //suppresses tooltip updates while the receiver gain combo box is refilled
    private transient boolean internalCall;
	// Model descriptors of all transmitters used
	public static final DigisondeModel[] TX_MODELS = DigisondeModel.getTxModels();
	/**
	 * Coarse-step memory per law: the linear value uses the descriptor's units, while the
	 * logarithmic value is a plain number shown with a "%" label and kept within 1..100.
	 */
	private int prevLogarithmicCoarseFreqStep = 1; // for logarithmic stepping.
	/**
	 * Bounds passed to checkNumericFieldValue for the coarse step; switched between the linear
	 * constants and 1..100 with the law.
	 */
	private int minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
	private int maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
	/**
	 * The program's own coarse step as loaded; setProgramFromEditorFields writes it back unchanged
	 * for laws other than linear and logarithmic.
	 */
	private int initialCoarseFreqStep; // For the first change of Coarse Freq Step
	//----------------- Range constraints ------------------------
	private int prevStartRange = 0;
	/**
	 * Range memory used as fallbacks when a typed start, end or step is rejected.
	 */
	private int prevEndRange = 48;
	private int prevRangeStep = 1;

	// Previous waveform
	private F_Waveform prevWaveform = new F_Waveform();
	// Previous state of "polarization" selection
	private int polarizations;
	/**
	 * ESC processing read from the program; setProgramFromEditorFields replaces it with one
	 * derived from allProc and the FPGA check box.
	 */
	private ESCDataProcessing descProc;
	/**
	 * Station 0 of the legal list until readTxStation picks another; a negative SID disables
	 * automatic distance.
	 */
	private Station txStation = ts.getStation(txSnapshot, 0);
	/**
	 * True when cbTxStationModel may be chosen by hand: the UDD case, station 0, or a station with
	 * no system record.
	 */
	private boolean manuallyChooseTxStationModel;
	/**
	 * True when the program's transmitter SID is not in legalTxStations;
	 * refreshObliqueRelatedStuff then shows lblTxStationProblem and btnTxStationProblem in place
	 * of the station combo.
	 */
	private boolean txUDDProblem; // for the non-registered (UDD) transmitters.
	/**
	 * True when a registered station's model differs from the model chosen;
	 * btnTxStationModelProblem replaces cbTxStationModel while it holds.
	 */
	private boolean txModelProblem; // for registered transmitters.
	private JComboBox cbAutogain = new JComboBox<>();
	private JLabel lblTxStationProblem = new JLabel("Tx station:");
	private JButton btnTxStationProblem = new JButton();
	private JComboBox cbTxStation = new JComboBox<>();
	/**
	 * Items are TX_MODELS in order, so getTxStationModel reads TX_MODELS[selected
	 * index].getCode().
	 */
	private JComboBox cbTxStationModel = new JComboBox<>(PEP_Sounding.TX_MODELS);
	private JButton btnTxStationModelProblem = new JButton();
	private JTextField tfDistance = new JTextField();
	private JTextField tfSamplingDelay = new JTextField();
	private JCheckBox ckbAutoDistance = new JCheckBox();
	private JCheckBox ckbAutoSamplingDelay = new JCheckBox();
	/**
	 * Holds the user's frequency list for the flex-list law; setEditorFields clears it and reloads
	 * it only for that law.
	 */
	private FlexListEditor flexListEditor = new FlexListEditor();
	/**
	 * Simple start-range choices in km; selecting one recomputes tfStartRange and tfEndRange from
	 * it, the range step and the chosen sample count.
	 */
	private JComboBox cbStartRangeSimple = new JComboBox<>(new Object[]{"0", "80"});
	/**
	 * Simple sample-count choices; the end range becomes start + step * (count - 1).
	 */
	private JComboBox cbNumberOfSamplesSimple = new JComboBox<>(new Object[]{"256", "512"});
	private JTextField tfInterPulsePeriod = new JTextField();
	private JLabel lblInterPulsePeriodUnits = new JLabel();
	private JComboBox cbPolarizations = new JComboBox<>();
	private JCheckBox ckbCEQ = new JCheckBox();
	private JCheckBox ckbDeSpiker = new JCheckBox();
	private JCheckBox ckbChipComp = new JCheckBox();
	private JCheckBox ckbSaveRawData = new JCheckBox();
	private JComboBox cbTwinFreqsSelected = new JComboBox<>();
	private JCheckBox ckbIonoReduction = new JCheckBox();
	private JLabel lblPGH2ionogram = new JLabel();
	private JTextField tfNumReducedRanges = new JTextField();
	private JTextField tfBottomRange = new JTextField();
	private JTextField tfTopRange = new JTextField();
  /**
   * Set only in setProgramFromEditorFields: the flex editor's array when the law's external value
   * is 3, otherwise null.
   */
  private int[]                           flexListFrequencies;
  /**
   * System record of txStation at txSnapshot's timestamp; when null, getModelFromStation falls
   * back to FD_TxStationModel.DEFAULT_MODEL.
   */
  private SystemSpecs                     txStationSys;

  private JLabel         lblRadarRangeData                   = new JLabel();

  private JLabel         lblRangeCoverageData                = new JLabel();

  private JLabel         lblDataPulsesPerFrequency           = new JLabel();

  private JLabel         lblDataTotalFrequencies             = new JLabel();

  private JLabel         lblDataRunningTime                  = new JLabel();

  private JLabel         lblDataCITTime                      = new JLabel();

  /**
   * Rebuilt by createDataProcEditorDialog whenever allProc is replaced; btnViewProcessChain shows
   * it.
   */
  private DataProcessingEditorDialog allDataProcEditorDialog;

  private JLabel           lblTrafficVolumeVal                 = new JLabel();

  private JLabel           lblTrafficFlowVal                   = new JLabel();

  private JLabel           lblOnDiskVolume                     = new JLabel();

  private JLabel           lblOnDiskVolumeVal                  = new JLabel();

  /**
   * Items depend on the selected data product and are rebuilt by cbDataProduct_actionPerformed;
   * its index is a position in that product's DATA_PROCESSES_FORMATS_IDENTS row.
   */
  private JComboBox        cbFileFormat                        = new JComboBox();

  /**
   * Holds the bin names of the current product and format; hidden when that format has none.
   */
  private JComboBox        cbBinFormat                         = new JComboBox();

  private JCheckBox        ckbSaveProductFile                  = new JCheckBox();

  /**
   * Visible only for the fixed-frequency law with data-product code 3;
   * cbDataProduct_actionPerformed clears it for any other code.
   */
  private JCheckBox        ckbFreqOverride                     = new JCheckBox();

	  
// Tx: passive mode
  private JCheckBox        ckbRadioSilence                     = new JCheckBox();

// RX (active/passive): mode selection  
// Active mode: standard/oblique sounding
// Passive mode: radio silence/oblique receiver
  private JRadioButton     rbStandardSounding                  = new JRadioButton();

  /**
   * Selecting it shows the transmitter-station, model, path and delay controls through
   * refreshObliqueRelatedStuff.
   */
  private JRadioButton     rbOblique                           = new JRadioButton();
	
	/**
	 * Fallback for the lower limit, starting at the descriptor minimum.
	 */
	private int prevLowerFreqLimit = (int)FD_LowerFreqLimit.desc.getMinValue();
	private int prevUpperFreqLimit = (int)FD_LowerFreqLimit.desc.getMaxValue();

	/**
	 * Fallbacks for rejected input; the fine step, fixed frequency and repeats start at the values
	 * jbInit types into their fields (50, 1000, 20).
	 */
	private int prevFineFreqStep = 50;
	private int prevNumReducedRanges = 8;
	private int prevBottomOfRangeWindow = 30;
	private int prevTopOfRangeWindow = 200;
	private int prevInterPulsePeriod = 1;
	  private int prevFixedFreq = 1000;
	  private int prevFixedFreqRep = 20;
	  private JLabel lblLabelRunningTime = new JLabel();
	  private JLabel lblPolarizations = new JLabel();
	  /**
	   * cbTwinFreqsSelected switches to the warning text when a twin code is chosen with radio
	   * silence on, outside oblique reception from a DPS_4D model.
	   */
	  private String normalTooltipForTwinFreqsSelected = "Choose frequencies: main, main+15kHz, main-15KHz or all three";
	  private String warningTooltipForTwinFreqsSelected = "(ATT: Transmitting is OFF) Choose frequencies: main, main+15kHz, main-15KHz or all three";

	  private JPanel pnlIonogramOptions = new JPanel();
	  private JPanel pnlDriftOptions = new JPanel();
	  /**
	   * One flag per entry in cbFileFormat, rebuilt on each data-product change and indexed by the
	   * combo's selection.
	   */
	  private boolean[] limitedUsageFormats; // limited usage format// Format//Binary File Format Version
	  /**
	   * Set by initDataProduct while it refills cbDataProduct, so cbDataProduct_actionPerformed
	   * returns without rebuilding allProc.
	   */
	  private transient boolean initDataProductComboBox;
	private JLabel           lblAutogain           =new JLabel();
	/**
	 * Station, model, path and delay controls are shown only in oblique mode.
	 */
	private JLabel           lblTxStation          =new JLabel("Tx station:");
	private JLabel           lblTxStationModel     =new JLabel("Tx station model:");
	private JLabel           lblDistance           =new JLabel("Path=",JLabel.RIGHT);
	private JLabel           lblSamplingDelay      =new JLabel("Delay=",JLabel.RIGHT);
	private JLabel           lblSamplingDelay_km   =new JLabel(FD_SamplingStartDelay.UNITS.getNameSq());
	private JLabel           lblkm                 =new JLabel("[km]");
	private JPanel           pnlSoundingMode       =new JPanel();

	// 0 - standard, 1 - oblique, 2 - compatible sounding
	private int              soundingMode        =0;


  /**
    * constructor
    **/
  public PEP_Sounding(Window parentWindow, ProgramEditorListener peListener)
  {
    // Field initializers, including fieldParams, legalTxStations and txStation, run after this
    // superclass call and before the next line.
    super(peListener);
    // Only the first format of each process has bin names, so its limit is the name count minus
    // one and every other format gets 0.
    maxBinIndex = new int[][]{{DATA_PROCESSES_FORMAT_BIN_NAMES[0][0].length - 1},
                              {DATA_PROCESSES_FORMAT_BIN_NAMES[1][0].length - 1},
                              {DATA_PROCESSES_FORMAT_BIN_NAMES[2][0].length - 1},
                              {DATA_PROCESSES_FORMAT_BIN_NAMES[3][0].length - 1, 0},
                              {DATA_PROCESSES_FORMAT_BIN_NAMES[4][0].length - 1, 0, 0},
                              {DATA_PROCESSES_FORMAT_BIN_NAMES[5][0].length - 1}};
    // The unit conversions for each group use the descriptor paired with each field; the arrays
    // are ready before setFreqCoarseUnits and the other unit setters below.
    freqCoarseUnitsFields = new SameUnitsFields[] {
      new SameUnitsFields(tfLowerFreqLimit, FD_LowerFreqLimit.desc, lblLowerFreqLimitUnits),
      new SameUnitsFields(tfUpperFreqLimit, FD_UpperFreqLimit.desc, lblUpperFreqLimitUnits),
      new SameUnitsFields(tfCoarseFreqStep, FD_CoarseFreqStep.desc, lblCoarseFreqStepUnits),
      new SameUnitsFields(tfFixedFreq, FD_FixedFreq.desc, lblFixedFreqUnits)};
    freqFineUnitsFields = new SameUnitsFields[] {
      new SameUnitsFields(tfFineFreqStep, FD_FineFreqStep.desc, lblFineFreqStepUnits)};
    distUnitsFields = new SameUnitsFields[] {
      new SameUnitsFields(tfStartRange, FD_StartRange.desc, lblStartRangeUnits),
      new SameUnitsFields(tfEndRange, FD_EndRange.desc, lblEndRangeUnits),
      new SameUnitsFields(tfRangeStep, FD_RangeStep.desc, lblRangeStepUnits)};

    this.parentWindow = parentWindow;
    cp = Const.getCP();
    gh = cp.getGainHelper();
    // The persistent options hold the constant-gain and receiver-gain display modes toggled by
    // btnConstantGain and btnRxGain.
    persistentOptions = (PersistentStateOptions)(cp.getClnCP().getPersistentStateOptions());
    // initFields stays true during jbInit so that stepping-law, fine-step, autogain and ChipComp
    // handlers fired by initial selections skip recalculation.
    initFields = true;
    pnlAntennaSelector.setProgramEditor(this);
    jbInit();
    initFields = false;

    // The first entry of each human-unit list is the starting unit.
    setFreqCoarseUnits(Const.getFreqHumanCoarseUnits()[0]);
    setFreqFineUnits(Const.getFreqHumanFineUnits()[0]);
    setDistUnits(Const.getDistanceUnits());

    txStationsListener = new TxStationsListener()
    {
      public void stateChanged(TxStationsEvent e)
      { txStationsChanged(e);
      }

    };

    // setInterface and the FPGA handler run once so the RFIM sub-box gets its visibility, tooltip
    // and colours before any program is loaded.
    setInterface();
    ckbApplyRFIMinDESC_actionPerformed(null);
    // Listeners are registered only after jbInit has built every control their handlers touch;
    // cleanup removes each of them.
    ts.addTxStationsListener(txStationsListener);
    interfaceChangedListener = new InterfaceChangedListener()
    {
      public void interfaceChanged(InterfaceChangedEvent e)
      { setInterface();
      }
    };
    cp.getClnCP().getClnGeneralOptions().addInterfaceChangedListener(interfaceChangedListener);
    dataProductionChangedListener = new DataProductionChangedListener()
    { public void stateChanged(DataProductionChangedEvent e)
      { calculateProgramChars();
      }
    };
    cp.addDataProductionChangedListener(dataProductionChangedListener);
    // The receiver-gain layout listener exists only in online mode; setProgram with a preface
    // removes it again.
    if (cp.isInstrumentOnlineMode())
    { rxGainLayoutChangedListener = new RxGainLayoutChangedListener()
      { public void stateChanged(RxGainLayoutChangedEvent e)
        { rxGainLayoutChanged(e);
        }
      };
      gh.addRxGainLayoutChangedListener(rxGainLayoutChangedListener);
    }

    requestFocus();
  }

   // Builds the editor's components, their listeners and the panel layout
   private void jbInit() {
      // Shared by the constant-gain, receiver-gain and process-chain buttons.
      final Insets btnInsets = new Insets(0, 1, 0, 1);

      borderPulseIntegration =
         new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
         new Color(156, 156, 158)), " PULSE INTEGRATION ");
      borderSampledRanges =
         new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
         new Color(156, 156, 158)), " RANGE SAMPLING  ");
      // Appended to most field labels.
      String colon = ":";

      // Placeholder info texts; calculateProgramChars overwrites them once a program is loaded.
      lblTrafficVolume.setText("DESC-to-BRIRIRIX volume ");
      lblTrafficVolumeVal.setText("80 packets = 100 kB");
      lblTrafficFlow.setText("DESC-to-BRIRIRIX flow ");
      lblTrafficFlowVal.setText("25 kbit/s");
      lblOnDiskVolume.setText("Exact on-disk volume");
      lblOnDiskVolumeVal.setText("129,250 KB");
      lblTrafficVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblTrafficFlowVal.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblTrafficVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblTrafficFlow.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblOnDiskVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblOnDiskVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblTrafficVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblTrafficFlowVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblTrafficVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblTrafficFlow.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblOnDiskVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblOnDiskVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);

      // Pulse Integration
      pnlPulseIntegrationLabels.setBorder(border1);
      // Freq Stepping
      lblFreqSteppingLaw.setOpaque(true);
      lblFreqSteppingLaw.setText("Freq Stepping Law" + colon);
      // The stepping-law combo is filled before its listener is attached, so filling it runs no
      // handler.
      initSteppingLawComboBox();
      cbFreqSteppingLaw.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {cbFreqSteppingLaw_actionPerformed(e);}
      });
      // Registering with a mnemonic resolves its processing steps at once; an unknown mnemonic
      // throws IllegalArgumentException here, during construction.
      fieldParams.add(cbFreqSteppingLaw, "F_STEPLAW");
      btnFlexListEditor.setBorder(border2);
      btnFlexListEditor.setVisible(false);
      btnFlexListEditor.setText("Flex freq");
      btnFlexListEditor.setToolTipText("Create/View/modify frequency list");
      btnFlexListEditor.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {btnFlexListEditor_actionPerformed(e);}
      });
      // Same mnemonic as the law combo, so both are enabled or disabled together.
      fieldParams.add(btnFlexListEditor, "F_STEPLAW");
      lblLowerFreqLimit.setText("Lower Freq Limit" + colon);
      // Column count is the digit count of the descriptor maximum, so the widest legal value fits.
      tfLowerFreqLimit.setColumns(String.valueOf(FD_LowerFreqLimit.desc.getMaxValue()).length());
      tfLowerFreqLimit.setHorizontalAlignment(SwingConstants.RIGHT);
      tfLowerFreqLimit.setText(String.valueOf(FD_LowerFreqLimit.desc.getMinValue()));
      // Focus gain records the current value as the fallback; focus loss validates the text
      // against it.
      tfLowerFreqLimit.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfLowerFreqLimit_focusGained(e);}

         public void focusLost(FocusEvent e) {tfLowerFreqLimit_focusLost(e);}
      });
      tfLowerFreqLimit.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfLowerFreqLimit_actionPerformed(e);}
      });
      lblLowerFreqLimitUnits.setText(freqCoarseUnits.getNameSq());
      fieldParams.add(tfLowerFreqLimit, "LL");
      lblUpperFreqLimit.setText("Upper Freq Limit" + colon);
      tfUpperFreqLimit.setColumns(String.valueOf(FD_UpperFreqLimit.desc.getMaxValue()).length());
      tfUpperFreqLimit.setHorizontalAlignment(SwingConstants.RIGHT);
      tfUpperFreqLimit.setText(String.valueOf(FD_UpperFreqLimit.desc.getMaxValue()));
      tfUpperFreqLimit.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfUpperFreqLimit_focusGained(e);}

         public void focusLost(FocusEvent e) {tfUpperFreqLimit_focusLost(e);}
      });
      tfUpperFreqLimit.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfUpperFreqLimit_actionPerformed(e);}
      });
      lblUpperFreqLimitUnits.setText(freqCoarseUnits.getNameSq());
      fieldParams.add(tfUpperFreqLimit, "UU");

      lblCoarseFreqStep.setText("Coarse Freq Step" + colon);
      tfCoarseFreqStep.setColumns(String.valueOf(FD_CoarseFreqStep.desc.getMaxValue()).length());
      tfCoarseFreqStep.setHorizontalAlignment(SwingConstants.RIGHT);
      // Initial coarse step comes from prevCoarseFreqStep, the 200 kHz default.
      setText(tfCoarseFreqStep, prevCoarseFreqStep, FD_CoarseFreqStep.desc, freqFineUnits);
      tfCoarseFreqStep.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfCoarseFreqStep_focusGained(e);}

         public void focusLost(FocusEvent e) {tfCoarseFreqStep_focusLost(e);}
      });
      tfCoarseFreqStep.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfCoarseFreqStep_actionPerformed(e);}
      });
      lblCoarseFreqStepUnits.setText(freqCoarseUnits.getNameSq());
      fieldParams.add(tfCoarseFreqStep, "CFS");
      lblFixedFreq.setText("Fixed Frequency" + colon);
      tfFixedFreq.setColumns(String.valueOf(FD_FixedFreq.desc.getMaxValue()).length());
      tfFixedFreq.setHorizontalAlignment(SwingConstants.RIGHT);
      tfFixedFreq.setText("1000");
      tfFixedFreq.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfFixedFreq_focusGained(e);}

         public void focusLost(FocusEvent e) {tfFixedFreq_focusLost(e);}
      });
      tfFixedFreq.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfFixedFreq_actionPerformed(e);}
      });
      lblFixedFreqUnits.setText(freqCoarseUnits.getNameSq());
      fieldParams.add(tfFixedFreq, "FF");

      // Fixed Freq Repeats
      lblFixedFreqRep.setText("Fixed Freq Repeats" + colon);
      tfFixedFreqRep.setColumns(
         String.valueOf(FD_FixedFreqRep.desc.getMaxValue()).length());
      tfFixedFreqRep.setHorizontalAlignment(SwingConstants.RIGHT);
      tfFixedFreqRep.setText("20");
      tfFixedFreqRep.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfFixedFreqRep_focusGained(e);}

         public void focusLost(FocusEvent e) {tfFixedFreqRep_focusLost(e);}
      });
      tfFixedFreqRep.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfFixedFreqRep_actionPerformed(e);}
      });
      fieldParams.add(tfFixedFreqRep, "FF_REP");
      lblFineFreqStep.setText("Fine Freq Step" + colon);
      tfFineFreqStep.setColumns(String.valueOf(FD_FineFreqStep.desc.getMaxValue()).length());
      tfFineFreqStep.setHorizontalAlignment(SwingConstants.RIGHT);
      tfFineFreqStep.setText("50");
      tfFineFreqStep.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfFineFreqStep_focusGained(e);}

         public void focusLost(FocusEvent e) {tfFineFreqStep_focusLost(e);}
      });
      tfFineFreqStep.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfFineFreqStep_actionPerformed(e);}
      });
      lblFineFreqStepUnits.setText(freqFineUnits.getNameSq());
      fieldParams.add(tfFineFreqStep, "FFS");

      // Combo items come from descriptor names, so the selected index converts to and from
      // external values through the same descriptor.
      Util.initComboBox(cbNumberOfFineSteps, FD_NumberOfFineSteps.desc.getNames());
      lblNumberOfFineSteps.setText("Number of Fine Steps" + colon);
      cbNumberOfFineSteps.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {cbNumberOfFineSteps_actionPerformed(e);}
      });
      fieldParams.add(cbNumberOfFineSteps, "NFS");

      // "Fine Step Multiplexing"
      Util.initComboBox(cbMultiplexingFineSteps, FD_FineStepMultiplexing.desc.getNames());
      lblMultiplexingFineSteps.setText("Fine Step Multiplexing:  ");
      cbMultiplexingFineSteps.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            calculateProgramChars();
         }
      });
      fieldParams.add(cbMultiplexingFineSteps, "MXFS");
      // Interpulse Phase Switching
      Util.initComboBox(cbInterpulsePhaseSwitching, FD_InterpulsePhaseSwitching.desc.getNames());
      lblInterpulsePhaseSwitching.setText("Interpulse Phase Switching" + colon);
      // This combo has no action listener; its value is only read in setProgramFromEditorFields.
      fieldParams.add(cbInterpulsePhaseSwitching, "IPS");

      // Integrated Repeats
      Util.initComboBox(cbIntegratedRepeats, FD_NumberOfIntegReps.desc.getNames());
      lblIntegratedRepeats.setText("Number of Integrated Repeats:");
      cbIntegratedRepeats.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {calculateProgramChars();}
      });
      fieldParams.add(cbIntegratedRepeats, "N_LOOKS");

      // Wave Form
      Util.initComboBox(cbWaveform, FD_Waveform.desc.getNames());
      lblWaveform.setText("Wave Form" + colon);
      cbWaveform.addActionListener(new ActionListener() {
         // The minimum look period depends on the waveform, so the automatic IPP is recomputed
         // before the info labels.
         public void actionPerformed(ActionEvent e) {
            // Calc auto Inter-Pulse Period
            if (ckbAutoIPPselection.isSelected()) {
               tfInterPulsePeriod.setText(String.valueOf(calcAutoIPP_rPulseUnits()));
            }
            calculateProgramChars();
         }
      });
      fieldParams.add(cbWaveform, "W");
      Util.initComboBox(cbAutogain, FD_AutoGainControl.desc.getNames());
      lblAutogain.setText("Auto Gain Control" + colon);
      cbAutogain.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbAutogain_actionPerformed(e);
         }
      });
      fieldParams.add(cbAutogain, "AGC");

      cbConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>"
                                    +"<BR>This gain will be applied to all data of the measurement"
                                    +"</HTML>");
      cbConstantGain.setMaximumRowCount(12);
      // Names depend on whether operationOption is 1 and on the persisted total-gain display mode.
      Util.initComboBox(cbConstantGain,
                        FD_ConstantGain.getNames(operationOption == 1,
                           persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));
      btnConstantGain.setText("Constant Gain"+colon);
      btnConstantGain.setBorder(new EmptyBorder(2, 4, 2, 4));
      btnConstantGain.setBackground(Util.changeMin(this.getBackground()));
      btnConstantGain.setMargin(btnInsets);
      // The tooltip describes the current display and what a click switches to;
      // btnConstantGain_actionPerformed sets the same texts after each toggle.
      if (persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled())
         btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>"
                                    +"<BR>This gain will be applied to all data of the measurement"
                                    +"<BR>You see total constant gain values"
                                    +"<BR><B>Click left mouse button to see attenuation relative to"
                                    +"<BR>maximum possible total constant gain</B></HTML>");
      else
         btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>"
                                    +"<BR>This gain will be applied to all data of the measurement"
                                    +"<BR>You see attenuation relative to maximum possible constant gain"
                                    +"<BR><B>Click left mouse button to see total constant gain values</B></HTML>");
      btnConstantGain.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnConstantGain_actionPerformed(e);
         }
      });
      // Hovering re-enables the button even after fieldParams or read-only mode disabled it, so
      // the display toggle stays usable.
      btnConstantGain.addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent e) {
            if (!btnConstantGain.isEnabled()) {
               btnConstantGain.setEnabled(true);
            }

            btnConstantGain.setForeground(Color.BLUE);
         }

         public void mouseExited(MouseEvent e) {
            btnConstantGain.setForeground(Color.BLACK);
         }
      });
      fieldParams.add(cbConstantGain, "CA");
      cbRxGain.setToolTipText("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>");
      // Initial names do not use a preface; refreshRxGainAppearance switches to preface-based
      // names later.
      Util.initComboBox(cbRxGain,
                        gh.getRxGainComboboxNames(persistentOptions.getShowTrueRxGainForSoundingProgramEnabled()));
      cbRxGain.setFont(new Font("Courier", Font.BOLD, 12));
      cbRxGain.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbRxGain_actionPerformed(e);
         }
      });
      btnRxGain.setText("Rx Gain" + colon);
      btnRxGain.setBorder(new EmptyBorder(2, 4, 2, 4));
      btnRxGain.setBackground(Util.changeMin(this.getBackground()));
      btnRxGain.setMargin(btnInsets);
      if (persistentOptions.getShowTrueRxGainForSoundingProgramEnabled())
         btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>"
                                    +"<BR><BR>You see true receiver gain values,"
                                    +"<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB"
                                    +"<BR><BR><B>Click left mouse button to see attenuations relative to"
                                    +"<BR>maximum possible receiver gain</B></HTML>"));
      else
         btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>"
                                    +"<BR><BR>You see attenuations relative to maximum possible receiver gain"
                                    +"<BR><BR><B>Click left mouse button to see true receiver gain values,"
                                    +"<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>"));
      btnRxGain.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnRxGain_actionPerformed(e);
         }
      });
      btnRxGain.addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent e) {
            if (!btnRxGain.isEnabled()) {
               btnRxGain.setEnabled(true);
            }

            btnRxGain.setForeground(Color.BLUE);
         }

         public void mouseExited(MouseEvent e) {
            btnRxGain.setForeground(Color.BLACK);
         }
      });
      // Button and combo share the mnemonic, so both follow the same enabling rule.
      fieldParams.add(btnRxGain, "RX_A");
      fieldParams.add(cbRxGain, "RX_A");
      String tooltip =
         "List all data processing steps (both in DESC and BRIRIRIX)";
      btnViewProcessChain.setToolTipText(tooltip);
      btnViewProcessChain.setText("View Process Chain");
      btnViewProcessChain.setMargin(btnInsets);
      btnViewProcessChain.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnViewProcessChain_actionPerformed(e);
         }
      });
      btnViewProcessChain.addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent e) {
            if (!btnViewProcessChain.isEnabled()) {
               btnViewProcessChain.setEnabled(true);
            }
         }
      });
      // Registered with the number 1000000 instead of a mnemonic, so its enabling depends on
      // whether the preface's processing covers that number.
      fieldParams.add(btnViewProcessChain, 1000000);
      Util.initComboBox(cbPolarizations, FD_Polarizations.desc.getNames());
      lblPolarizations.setText("Polarizations" + colon);
      lblAntenna.setText("Antennas enabled:");
      cbPolarizations.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Skipped while setPolarizationsAppearance refills the combo.
            if (!internalCbPolarizations) calculateProgramChars();
         }
      });
      fieldParams.add(cbPolarizations, "POL");
      lblLabelPulsesPerFrequency.setText("Pulses/freq : CIT : total  ");
      lblDataPulsesPerFrequency.setText("128");
      lblLabelPulsesPerFrequency.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblDataPulsesPerFrequency.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblLabelTotalFrequencies.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblDataTotalFrequencies.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblLabelRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblDataRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblLabelCITTime.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblDataCITTime.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblLabelPulsesPerFrequency.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblDataPulsesPerFrequency.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblLabelTotalFrequencies.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblDataTotalFrequencies.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblLabelRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblDataRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblLabelCITTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblDataCITTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblLabelTotalFrequencies.setText("Total frequencies");
      lblDataTotalFrequencies.setText("150");
      lblLabelRunningTime.setText("Running Time");
      lblDataRunningTime.setText("2m 20s");
      lblLabelCITTime.setText("CIT time");
      lblDataCITTime.setText("10m 20s 10ms");

      pnlFreqStepping.setBorder(borderFreqStepping);
      pnlFreqStepping.setLayout(gridBagLayout2);
      pnlFreqSteppingLabels.setLayout(gridLayoutFreqSteppingLabels);
      pnlFreqSteppingFields.setLayout(gridLayoutFreqSteppingFields);
      pnlFreqSteppingUnits.setLayout(gridLayoutFreqSteppingUnits);
      gridLayout1.setColumns(1);
      gridLayout1.setRows(0);
      pnlProcessing.setLayout(gridBagLayout3);
      pnlOutputFiles.setLayout(gridBagLayout7);
      ckbRFIM.setText("RFIM");
      ckbRFIM.setToolTipText("Check to apply Radio Frequency Interference Mitigation");
      ckbRFIM.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbRFIM_actionPerformed(e);
         }
      });
      // Processing-control registrations use step idents; ckbRFIM uses 1, the same ident whose
      // position RFIM_POS holds.
      fieldParams.add(ckbRFIM, 1);
      ckbApplyRFIMinDESC.setText("in FPGA");
      ckbApplyRFIMinDESC.setToolTipText("If available, perform RFIM in Preprocessor FPGA (hardware implementation)");
      ckbApplyRFIMinDESC.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbApplyRFIMinDESC_actionPerformed(e);
         }
      });
      // Step 0 is also the value FieldParams.setPreface puts first in appliedProcSteps.
      fieldParams.add(ckbApplyRFIMinDESC, 0);
      // Starts hidden; setProgram shows it when the preface's last step is RFIM.
      ckbReapplyRFIM.setVisible(false);
      ckbReapplyRFIM.setText("ReApply");
      ckbReapplyRFIM.setToolTipText("Reapply RFIM ");
      ckbReapplyRFIM.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbReapplyRFIM_actionPerformed(e);
         }
      });
      ckbCEQ.setText("CCEQ");
      ckbCEQ.setToolTipText("Check to apply Cross-Channel EQualizing");
      ckbCEQ.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbCEQ_actionPerformed(e);
         }
      });
      fieldParams.add(ckbCEQ, 7);

      ckbDeSpiker.setText("D-Spike");
      ckbDeSpiker.setToolTipText("Check to apply D-Spike");
      ckbDeSpiker.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbDeSpiker_actionPerformed(e);
         }
      });
      // A hidden check box is not registered, so fieldParams never changes its enabling.
      if (hideDSpikerInterface) {
         ckbDeSpiker.setVisible(false);
      } else {
         fieldParams.add(ckbDeSpiker, 10);
      }
      ckbChipComp.setText("ChipComp");
      ckbChipComp.setToolTipText("Check to apply Chip Compression");
      ckbChipComp.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbChipComp_actionPerformed(e);
         }
      });
      if (hideChipCompInterface) {
         ckbChipComp.setVisible(false);
      } else {
         fieldParams.add(ckbChipComp, 11);
      }
      ckbIonoReduction.setText("Clear data below MPA");
      ckbIonoReduction.setToolTipText(
            "<HTML>Data with amplitude \u2264 MPA will be lost,"
            +"<BR>which is not much of concern in most cases"
            +"<BR>Compression coefficient is 2-3 times better, and so,"
            +"<BR>it takes 2-3 times less space in DIDB</HTML>");
      ckbIonoReduction.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbIonoReduction_actionPerformed();
         }
      });
      fieldParams.add(ckbIonoReduction, "IONO_REDUC");
      lblPGH2ionogram.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
      lblPGH2ionogram.setText("2-frequency PGH (5 kHz)");
      lblPGH2ionogram.setToolTipText(
         "<HTML>The following condition declare Precision Group Height mode:" +
         "<BR><UL><LI>" +
         "<FONT FACE=\"New Courier\" SIZE=\"4\">" +
         "<B>N</B>umber of <B>F</B>ine <B>S</B>teps (<B>NFS</B>) is <FONT SIZE=\"5\" COLOR=\"RED\"><B>2</B></FONT>" +
         "</FONT>, and</LI>" +
         "<LI><FONT FACE=\"New Courier\" SIZE=\"4\"><B>F</B>ine <B>F</B>requency <B>S</B>tep (<B>FFS</B>) is <FONT SIZE=\"5\" COLOR=\"RED\"><B>5</B></FONT> kHz</FONT>, and</LI>" +
         "<LI><FONT FACE=\"New Courier\" SIZE=\"4\"><B>C</B>oarse <B>F</B>requency <B>S</B>tep (<B>CFS</B>) is greater than <FONT SIZE=\"5\" COLOR=\"RED\"><B>10</B></FONT> kHz</FONT>" +
         "</LI></UL></HTML>");
      lblPGH2ionogram.setOpaque(true);
      lblPGH2ionogram.setBackground(Const.ATTENTION_OP_BGCOLOR);
      lblPGH2ionogram.setForeground(Const.ATTENTION_OP_FGCOLOR);
      // Shown by calculateProgramChars and setEditorFields whenever the program reports PGH mode.
      lblPGH2ionogram.setVisible(false);
      lblFinalProcStep.setText("Final Processing Step:");

      // The three mode buttons register with step 0, like the other oblique-mode controls.
      rbStandardSounding.setVisible(true);
      rbStandardSounding.setSelected(true);
      rbStandardSounding.setText("Standard");
      rbStandardSounding.setToolTipText("Standard sounding, neither Oblique nor DPS-4 compatible");
      rbStandardSounding.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            rbStandardSounding_actionPerformed(e);
         }
      });
      fieldParams.add(rbStandardSounding, 0);
      rbOblique.setVisible(true);
      rbOblique.setText("Oblique");
      rbOblique.setToolTipText("Receiving transmitted signals from other station");
      rbOblique.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            rbOblique_actionPerformed(e);
         }
      });
      fieldParams.add(rbOblique, 0);
      rbCompatibleSounding.setVisible(true);
      rbCompatibleSounding.setText("Compatible");
      rbCompatibleSounding.setToolTipText("DPS-4 compatible sounding");
      rbCompatibleSounding.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            rbCompatibleSounding_actionPerformed(e);
         }
      });
      fieldParams.add(rbCompatibleSounding, 0);
      pnlSoundingMode.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      pnlSoundingMode.setBackground(new Color(180, 180, 180));
      pnlSoundingMode.add(rbStandardSounding);
      pnlSoundingMode.add(rbOblique);
      pnlSoundingMode.add(rbCompatibleSounding);

      bgrpSoundingMode.add(rbStandardSounding);
      bgrpSoundingMode.add(rbOblique);
      bgrpSoundingMode.add(rbCompatibleSounding);

      // Items follow legalTxStations order, so a combo index is also an index into that array for
      // readTxStation and getLegalTxIndex.
      cbTxStation.removeAllItems();
      for (int i = 0; i < legalTxStations.length; i++) {
         cbTxStation.addItem(legalTxStations[i].getUrsi());
      }

      cbTxStation.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbTxStation_actionPerformed(e);
         }
      });
      fieldParams.add(cbTxStation, 0);
      // Black disabled text keeps an automatically computed path readable while the field is
      // disabled.
      tfDistance.setDisabledTextColor(Color.black);
      tfDistance.setHorizontalAlignment(SwingConstants.RIGHT);
      tfDistance.setText("" + prevDistance);
      tfDistance.setColumns(4);
      tfDistance.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {
            tfDistance_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfDistance_focusLost(e);
         }
      });
      tfDistance.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfDistance_actionPerformed(e);
         }
      });
      fieldParams.add(tfDistance, 0);
      ckbAutoDistance.setText("auto");
      ckbAutoDistance.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbAutoDistance_actionPerformed(e);
         }
      });
      fieldParams.add(ckbAutoDistance, 0);
      tfSamplingDelay.setDisabledTextColor(Color.black);
      tfSamplingDelay.setHorizontalAlignment(SwingConstants.RIGHT);
      tfSamplingDelay.setText("0");
      tfSamplingDelay.setColumns(1);
      fieldParams.add(tfSamplingDelay, 0);
      ckbAutoSamplingDelay.setText("auto");
      ckbAutoSamplingDelay.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbAutoSamplingDelay_actionPerformed(e);
         }
      });
      fieldParams.add(ckbAutoSamplingDelay, 0);
      gridLayout5.setColumns(2);
      gridLayout5.setRows(3);
      gridLayout6.setColumns(2);
      gridLayout6.setRows(3);
      pnlIonogramOptions.setBorder(border4);
      pnlIonogramOptions.setLayout(borderLayout1);
      // Shared by the label and the field; 0 in the field means all ranges.
      tooltip = "Number of ranges to output, 0 means All Ranges";
      lblNumReducedRanges.setText("Select");
      lblNumReducedRanges.setToolTipText(tooltip);
      fieldParams.add(lblNumReducedRanges, "NRO");
      tfNumReducedRanges.setToolTipText(tooltip);
      // Default text only; setEditorFields writes 8 or the program's value.
      tfNumReducedRanges.setText("16"); // default
      tfNumReducedRanges.setColumns(3);
      tfNumReducedRanges.setHorizontalAlignment(SwingConstants.RIGHT);
      tfNumReducedRanges.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfNumReducedRanges_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfNumReducedRanges_focusLost(e);
         }
      });
      tfNumReducedRanges.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfNumReducedRanges_actionPerformed(e);
         }
      });
      fieldParams.add(tfNumReducedRanges, "NRO");
      lblRangesNum.setText("best ranges");
      fieldParams.add(lblRangesNum, "NRO");
      lblSearchWindow.setText("in window");
      lblSearchWindow.setToolTipText("Search window for strongest echo");
      fieldParams.add(lblSearchWindow, "BOT_RANGE");
      tfBottomRange.setToolTipText("Bottom value of search window");
      tfBottomRange.setText("110"); // default
      tfBottomRange.setColumns(4);
      tfBottomRange.setHorizontalAlignment(SwingConstants.RIGHT);
      tfBottomRange.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfBottomRange_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfBottomRange_focusLost(e);
         }
      });
      tfBottomRange.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfBottomRange_actionPerformed(e);
         }
      });
      fieldParams.add(tfBottomRange, "BOT_RANGE");
      lblToSearch.setText("to");
      fieldParams.add(lblToSearch, "TOP_RANGE");
      tfTopRange.setText("250"); // default
      tfTopRange.setToolTipText("Top value of search window");
      tfTopRange.setColumns(4);
      tfTopRange.setHorizontalAlignment(SwingConstants.RIGHT);
      tfTopRange.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfTopRange_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfTopRange_focusLost(e);
         }
      });
      tfTopRange.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfTopRange_actionPerformed(e);
         }
      });
      fieldParams.add(tfTopRange, "TOP_RANGE");
      lblSearchWindowUnits.setText(U_km.get().getNameSq());
      fieldParams.add(lblSearchWindowUnits, "TOP_RANGE");
      ckbFreqOverride.setText("from latest ionogram");
      fieldParams.add(ckbFreqOverride, "AUTO_DRIFT");
      pnlDriftOptions.setBorder(border6);
      pnlDriftOptions.setLayout(gridBagLayout6);
      // Hidden until refreshDataProductOption sees data-product code 3.
      pnlDriftOptions.setVisible(false);
      lblTxStationProblem.setVisible(false);

      // Occupies the same grid cell as lblTxStation; refreshObliqueRelatedStuff shows one or the
      // other according to txUDDProblem.
      lblTxStationProblem.setText("UDD-file problem");
      lblTxStationProblem.setOpaque(true);
      lblTxStationProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
      lblTxStationProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
      btnTxStationProblem.setVisible(false);

      // Its text becomes "<SID>.UDD"; txStationsChanged and setProgramFromEditorFields parse the
      // SID back by cutting at the last dot.
      btnTxStationProblem.setToolTipText(
         "Push to substitute with UNKNOWN station");
      btnTxStationProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
      btnTxStationProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
      btnTxStationProblem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnTxStationProblem_actionPerformed(e);
         }
      });
      fieldParams.add(btnTxStationProblem, 0);
      cbTxStationModel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbTxStationModel_actionPerformed(e);
         }
      });
      fieldParams.add(cbTxStationModel, 0);
      btnTxStationModelProblem.setVisible(false);

      btnTxStationModelProblem.setToolTipText(
         "Push to set consistent model");
      btnTxStationModelProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
      btnTxStationModelProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
      btnTxStationModelProblem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnTxStationModelProblem_actionPerformed(e);
         }
      });
      fieldParams.add(btnTxStationModelProblem, 0);

      // Drift options: row 0 holds the number of best ranges, row 1 the search window from bottom
      // to top in km.
      pnlDriftOptions.add(lblNumReducedRanges,
                          new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0
                                                 , GridBagConstraints.WEST
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 5, 0, 5)
                                                 , 0, 0));
      pnlDriftOptions.add(tfNumReducedRanges,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 0, 0, 0)
                                                 , 0, 0));
      pnlDriftOptions.add(lblSearchWindow,
                          new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0
                                                 , GridBagConstraints.WEST
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 5, 0, 0)
                                                 , 0, 0));
      pnlDriftOptions.add(tfBottomRange,
                          new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.EAST
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 0, 0, 0)
                                                 , 0, 0));
      pnlDriftOptions.add(lblToSearch,
                          new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER
                                                 , GridBagConstraints.NONE
                                                 , new Insets(0, 5, 0, 5)
                                                 , 0, 0));
      pnlDriftOptions.add(tfTopRange,
                          new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST
                                                 , GridBagConstraints.NONE
                                                 , new Insets(0, 0, 0, 0)
                                                 , 0, 0));

      // Filled before its listener is attached; initDataProduct also sets initDataProductComboBox
      // to mute handler calls.
      initDataProduct();
      cbDataProduct.setToolTipText("Choose Data Product");
      cbDataProduct.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbDataProduct_actionPerformed(e);
         }
      });
      fieldParams.add(cbDataProduct, 1000000);
      fieldParams.add(lblFinalProcStep, 1000000);
      ckbSaveProductFile.setText("Save product data");
      ckbSaveProductFile.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbSaveProductFile_actionPerformed(e);
         }
      });
      // The check box shows the inverse of the DONT_SAVE_PRODUCT flag.
      fieldParams.add(ckbSaveProductFile, "DONT_SAVE_PRODUCT");
      Util.initComboBox(cbTwinFreqsSelected, FD_FreqSelected.NAMES);
      cbTwinFreqsSelected.setToolTipText(normalTooltipForTwinFreqsSelected);
      cbTwinFreqsSelected.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbTwinFreqsSelected_actionPerformed(e);
         }
      });
      if (hideTwinFreqInterface) {
         cbTwinFreqsSelected.setVisible(false);
      } else {
         fieldParams.add(cbTwinFreqsSelected, "SEL_FREQS");
      }
      // Label text includes the raw-data file extension from Const.
      ckbSaveRawData.setText("Save " + FILE_EXT_RAW_DATA + " data");
      ckbSaveRawData.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbSaveRawData_actionPerformed(e);
         }
      });
      fieldParams.add(ckbSaveRawData, "SAVE_RAW_DATA");
      cbFileFormat.setToolTipText("Choose Product File Format for chosen Data Process");
      cbFileFormat.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbFileFormat_actionPerformed(e);
         }
      });
      fieldParams.add(cbFileFormat, "FILE_FORMAT");
      cbBinFormat.setToolTipText("Choose Databin Format for chosen Data Process and Product File Format");
      cbBinFormat.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbBinFormat_actionPerformed(e);
         }
      });
      fieldParams.add(cbBinFormat, "BIN_FORMAT");
      pnlInfoTelemetry.setLayout(gridLayout6);
      ckbRadioSilence.setText("Radio Silent");
      ckbRadioSilence.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {ckbRadioSilence_actionPerformed(e);}
      });
      // Radio silence is written as transmitter mode 0 and its absence as 1.
      fieldParams.add(ckbRadioSilence, "TM");
      pnlSampledRanges.setBorder(borderSampledRanges);
      pnlSampledRanges.setLayout(gridBagLayout5);
      pnlPulseIntegrationLabels.setLayout(gridLayoutPulseIntegrationLabels);
      pnlPulseIntegrationFields.setLayout(gridLayoutPulseIntegrationFields);
      // COMPOSE <PULSE INTEGRATION> PANEL
      pnlPulseIntegrationLabels.add(lblIntegratedRepeats);
      pnlPulseIntegrationLabels.add(lblInterpulsePhaseSwitching);
      pnlPulseIntegrationFields.add(cbIntegratedRepeats);
      pnlPulseIntegrationFields.add(cbInterpulsePhaseSwitching);
      pnlPulseIntegration.setBorder(borderPulseIntegration);
      pnlPulseIntegration.setLayout(borderLayoutPulseIntegration);
      pnlPulseIntegration.add(pnlPulseIntegrationFields, BorderLayout.CENTER);
      pnlPulseIntegration.add(pnlPulseIntegrationLabels, BorderLayout.WEST);
      pnlInfoFrequency.setLayout(gridLayoutInfoFrequency);
      pnlInfoFrequency.setBorder(new EmptyBorder(0, 4, 4, 0));
      pnlInfoFrequency.add(lblLabelTotalFrequencies, null);
      pnlInfoFrequency.add(lblDataTotalFrequencies, null);
      gridLayoutInfoFrequency.setColumns(2);
      pnlInfoRanges.setLayout(gridLayoutInfoRanges);
      pnlInfoRanges.setBorder(new EmptyBorder(0, 4, 4, 0));
      pnlInfoRanges.add(lblRangeCoverage, null);
      pnlInfoRanges.add(pnlRangeCoverageData, null);
      pnlRangeCoverageData.add(lblRangeCoverageData, null);
      pnlRangeCoverageData.add(lblRangeOutOf, null);
      pnlRangeCoverageData.add(lblRadarRangeData, null);
      gridLayoutInfoRanges.setColumns(2);
      pnlInfoTimes.setBorder(new EmptyBorder(0, 6, 6, 0));
      pnlInfoTimes.add(lblLabelPulsesPerFrequency, null);
      pnlInfoTimes.add(lblDataPulsesPerFrequency, null);
      pnlInfoTimes.add(lblLabelCITTime, null);
      pnlInfoTimes.add(lblDataCITTime, null);
      pnlInfoTimes.add(lblLabelRunningTime, null);
      pnlInfoTimes.add(lblDataRunningTime, null);
      pnlInfoTimes.setLayout(gridLayout5);
      pnlInfoTelemetry.add(lblTrafficVolume);
      pnlInfoTelemetry.add(lblTrafficVolumeVal);
      pnlInfoTelemetry.add(lblTrafficFlow);
      pnlInfoTelemetry.add(lblTrafficFlowVal);
      pnlInfoTelemetry.add(lblOnDiskVolume);
      pnlInfoTelemetry.add(lblOnDiskVolumeVal);
      pnlProcessing.setBorder(borderDataProcessing);
      pnlOutputFiles.setBorder(borderOutputFiles);
      pnlSystemSettings.setBorder(borderSystemSettings);
      pnlSystemSettings.setLayout(gridBagLayout4);

      // Frequency-stepping grid: column 0 labels, column 1 inputs, column 2 units; row 5 holds the
      // override check box.
      pnlFreqStepping.add(lblFreqSteppingLaw, new GridBagConstraints(0, 0, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblLowerFreqLimit, new GridBagConstraints(0, 1, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblUpperFreqLimit, new GridBagConstraints(0, 2, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblCoarseFreqStep, new GridBagConstraints(0, 3, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFixedFreq, new GridBagConstraints(0, 4, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFixedFreqRep, new GridBagConstraints(0, 6, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblNumberOfFineSteps, new GridBagConstraints(0, 7, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFineFreqStep, new GridBagConstraints(0, 8, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblMultiplexingFineSteps, new GridBagConstraints(0, 9, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));

      pnlFreqStepping.add(cbFreqSteppingLaw, new GridBagConstraints(1, 0, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfLowerFreqLimit, new GridBagConstraints(1, 1, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfUpperFreqLimit, new GridBagConstraints(1, 2, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfCoarseFreqStep, new GridBagConstraints(1, 3, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfFixedFreq, new GridBagConstraints(1, 4, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfFixedFreqRep, new GridBagConstraints(1, 6, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(cbNumberOfFineSteps, new GridBagConstraints(1, 7, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfFineFreqStep, new GridBagConstraints(1, 8, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(cbMultiplexingFineSteps, new GridBagConstraints(1, 9, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(btnFlexListEditor, new GridBagConstraints(2, 0, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));

      pnlFreqStepping.add(lblLowerFreqLimitUnits, new GridBagConstraints(2, 1, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblUpperFreqLimitUnits, new GridBagConstraints(2, 2, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblCoarseFreqStepUnits, new GridBagConstraints(2, 3, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFixedFreqUnits, new GridBagConstraints(2, 4, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFixedFreqRepUnits, new GridBagConstraints(2, 6, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblNumberOfFineStepsUnits, new GridBagConstraints(2, 7, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFineFreqStepUnits, new GridBagConstraints(2, 8, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblMultiplexingFineStepsUnits, new GridBagConstraints(2, 9, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      lblStartRange.setText("Start Range" + colon);
      lblStartRangeUnits.setText(distUnits.getNameSq());
      // Default start text; setEditorFields replaces it from the program.
      tfStartRange.setText("12");
      tfStartRange.setColumns(String.valueOf(FD_StartRange.desc.getMaxValue()).length());
      tfStartRange.setHorizontalAlignment(SwingConstants.CENTER);
      tfStartRange.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfStartRange_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfStartRange_focusLost(e);
         }
      });
      tfStartRange.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfStartRange_actionPerformed(e);
         }
      });
      fieldParams.add(tfStartRange, "START_RANGE");
      cbStartRangeSimple.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbStartRangeSimple_actionPerformed(e);
         }
      });
      // Registered under three mnemonics; FieldParam merges their processing steps without
      // duplicates.
      fieldParams.add(cbStartRangeSimple, new String[]{"START_RANGE",
                      "END_RANGE",
                      "IPP"});
      cbNumberOfSamplesSimple.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbNumberOfSamplesSimple_actionPerformed(e);
         }
      });
      lblEndRange.setText("End Range:");
      lblEndRangeUnits.setText(distUnits.getNameSq());
      tfEndRange.setColumns(String.valueOf(FD_EndRange.desc.getMaxValue()).length());
      tfEndRange.setHorizontalAlignment(SwingConstants.CENTER);
      tfEndRange.setText("48");
      tfEndRange.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfEndRange_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfEndRange_focusLost(e);
         }
      });
      tfEndRange.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfEndRange_actionPerformed(e);
         }
      });
      fieldParams.add(tfEndRange, "END_RANGE");
      lblRangeStep.setText("Range Step" + colon);
      lblRangeStepUnits.setText(distUnits.getNameSq());
      tfRangeStep.setText("1");
      tfRangeStep.setHorizontalAlignment(SwingConstants.CENTER);
      tfRangeStep.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {
            tfRangeStep_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfRangeStep_focusLost(e);
         }

      });
      tfRangeStep.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfRangeStep_actionPerformed(e);
         }
      });
      fieldParams.add(tfRangeStep, "RANGE_STEP");
      // Auto IPP starts selected, so the IPP field starts read-only and its unit label disabled.
      ckbAutoIPPselection.setSelected(true);
      ckbAutoIPPselection.setText("auto");
      ckbAutoIPPselection.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbAutoIPPselection_actionPerformed(e);
         }
      });
      fieldParams.add(ckbAutoIPPselection, "IPP");
      lblInterPulsePeriod.setText("Inter-Pulse Period:");
      lblInterPulsePeriodUnits.setText(FD_InterPulsePeriod.desc.getExtUnits().getNameSq());
      lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());
      tfInterPulsePeriod.setText("1");
      tfInterPulsePeriod.setHorizontalAlignment(SwingConstants.CENTER);
      tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
      tfInterPulsePeriod.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfInterPulsePeriod_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfInterPulsePeriod_focusLost(e);
         }
      });
      tfInterPulsePeriod.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfInterPulsePeriod_actionPerformed(e);

         }
      });
      fieldParams.add(tfInterPulsePeriod, "IPP");

      // Placeholder texts until calculateProgramChars fills the coverage and radar range.
      lblRadarRangeData.setText("unknown");
      lblRangeCoverage.setText("Range coverage");
      lblRangeCoverageData.setText("unknown");
      lblRangeCoverage.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblRadarRangeData.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblRangeCoverageData.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblRangeOutOf.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblRangeCoverage.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblRangeCoverageData.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblRangeOutOf.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblRadarRangeData.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblTxStationModel.setOpaque(true);

      // Only the simple start and sample-count combos and the IPP row are placed in the
      // range-sampling panel.
      pnlSampledRanges.add(lblStartRangeSimple,      new GridBagConstraints(0, 1, 2, 1, 0.2, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      pnlSampledRanges.add(lblNumberOfSamplesSimple, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 5, 0, 0), 0, 0));
      pnlSampledRanges.add(cbStartRangeSimple,       new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSampledRanges.add(cbNumberOfSamplesSimple,  new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSampledRanges.add(lblStartRangeSimpleUnits, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 5, 0, 5), 0, 0));
      pnlSampledRanges.add(lblNumberOfSamplesUnits,  new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 5, 0, 5), 0, 0));
      pnlSampledRanges.add(lblInterPulsePeriod,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 5, 0, 5), 0, 0));
      pnlSampledRanges.add(ckbAutoIPPselection,      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 0, 0, 0), 0, 0));
      pnlSampledRanges.add(tfInterPulsePeriod,       new GridBagConstraints(2, 3, 1, 1, 0.1, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),0, 0));
      pnlSampledRanges.add(lblInterPulsePeriodUnits, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 5, 0, 5), 0, 0));
      pnlOutputFiles.add(ckbSaveProductFile, new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pnlOutputFiles.add(ckbSaveRawData, new GridBagConstraints(1, 0, 1, 1, 0.7, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pnlOutputFiles.add(cbFileFormat, new GridBagConstraints(0, 1, 1, 1, 0.3, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlOutputFiles.add(cbBinFormat, new GridBagConstraints(1, 1, 1, 1, 0.7, 0.0
                                            , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(btnConstantGain, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbConstantGain, new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
      pnlSystemSettings.add(lblAutogain, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbAutogain, new GridBagConstraints(1, 1, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
      pnlSystemSettings.add(btnRxGain, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbRxGain, new GridBagConstraints(1, 2, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));

      pnlSystemSettings.add(lblWaveform, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbWaveform, new GridBagConstraints(1, 3, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
      pnlSystemSettings.add(lblPolarizations, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbPolarizations, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
      pnlSystemSettings.add(lblAntenna, new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(pnlAntennaSelector, new GridBagConstraints(4, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 5), 0, 0));

      pnlSystemSettings.add(ckbRadioSilence, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pnlSystemSettings.add(pnlSoundingMode, new GridBagConstraints(1, 5, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

      pnlSystemSettings.add(lblTxStation, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbTxStation, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // Problem label and button share the station row cells with lblTxStation and cbTxStation;
      // only one pair is visible at a time.
      pnlSystemSettings.add(lblTxStationProblem, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(btnTxStationProblem, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSystemSettings.add(lblDistance, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(tfDistance, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSystemSettings.add(lblkm, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
      pnlSystemSettings.add(ckbAutoDistance, new GridBagConstraints(5, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(lblTxStationModel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbTxStationModel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // Shares the model cell with cbTxStationModel; txModelProblem decides which is visible.
      pnlSystemSettings.add(btnTxStationModelProblem, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSystemSettings.add(lblSamplingDelay, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(tfSamplingDelay, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSystemSettings.add(lblSamplingDelay_km, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      pnlSystemSettings.add(ckbAutoSamplingDelay, new GridBagConstraints(5, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

      pnlFreqStepping.add(lblFreqOverride, new GridBagConstraints(0, 5, 2, 1, 0.1, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      pnlFreqStepping.add(ckbFreqOverride, new GridBagConstraints(1, 5, 2, 1, 0.1, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlDriftOptions.add(lblRangesNum,
                          new GridBagConstraints(2, 0, 3, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 5, 0, 0)
                                                 , 0, 0));
      pnlPGH2ionogram.add(lblPGH2ionogram);
      pnlProcessing.add(ckbRFIM, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                    , new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(ckbApplyRFIMinDESC, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                    , new Insets(0, 0, 0, 0), 0, 0));
      // Same cell as ckbApplyRFIMinDESC; at most one of the two is shown.
      pnlProcessing.add(ckbReapplyRFIM, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                    , new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(ckbCEQ, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(cbTwinFreqsSelected, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(ckbDeSpiker, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(ckbChipComp, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(btnViewProcessChain, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
      pnlProcessing.add(cbDataProduct, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      // Ionogram and drift option panels overlap in column 2; refreshDataProductOption shows at
      // most one of them.
      pnlProcessing.add(pnlIonogramOptions, new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      pnlProcessing.add(pnlDriftOptions, new GridBagConstraints(2, 1, 1, 3, 0.1, 0.1
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 3), 0, 0));
      pnlProcessing.add(pnlPGH2ionogram,     new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pnlIonogramOptions.add(ckbIonoReduction, BorderLayout.NORTH);
      pnlDriftOptions.add(lblSearchWindowUnits,
            new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
                  , GridBagConstraints.CENTER
                  , GridBagConstraints.NONE
                  , new Insets(0, 5, 0, 3)
                  , 0, 0));

      // Left column: frequency stepping, frequency info, range sampling, range info, pulse
      // integration, timing info; right column: system settings, data processing, output files,
      // telemetry info.
      setLayout(gridBagLayout1);
      add(pnlSystemSettings,    new GridBagConstraints(1, 0, 1, 2, 0.0, 0.1
                                    ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      add(pnlProcessing,        new GridBagConstraints(1, 2, 1, 2, 0.0, 0.1
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
      add(pnlOutputFiles,       new GridBagConstraints(1, 6, 1, 3, 0.0, 0.1
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
      add(pnlFreqStepping,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));
      add(pnlPulseIntegration,  new GridBagConstraints(0, 6, 1, 3, 0.0, 0.3
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 8), 0, 0));
      add(pnlInfoTelemetry,  new GridBagConstraints(1, 9, 1, 2, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 10), 0, 0));
      add(pnlInfoTimes, new GridBagConstraints(0, 9, 1, 3, 0.0, 0.1
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 8), 0, 0));
      add(pnlInfoFrequency,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
      add(pnlInfoRanges,        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
      add(pnlSampledRanges,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.2
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 8), 0, 0));
      // Runs last because it reads cbDataProduct's selection, which getProcIndByCbInd rejects
      // while the combo is empty.
      refreshEnabledControls();
   }


/**
 * Extends super-class method in order to update the allowable data processes
 * and the controls depending on the preface.
 */
protected void setProgram(AbstractProgram program, UniPreface pref)
{
// Rebuilds the allowable processes for the new preface before the superclass loads the program,
// then reapplies preface-based enabling and the RFIM reapply option.
int dp;
DataProcessing dataProcessing;

    // Without a preface, the allowable set is reset only when the previous program had one;
    // otherwise the current set is kept.
    if (pref == null) {
        if (preface != null)
            allowableProcesses = ALLOWABLE_PROCESSES_WITHOUT_PREFACE.clone();
    } else {
        // With a preface every process starts allowed and reduceProcessesIfNeeded removes the ones
        // the preface rules out.
        allowableProcesses =  ALLOWABLE_PROCESSES_WITH_PREFACE.clone();
        reduceProcessesIfNeeded(pref);
    }

    // The combo must hold the new allowable set before super.setProgram selects a product in it.
    initDataProduct();
    super.setProgram(program, pref);
    // Selecting the current index again still makes JComboBox fire an action event, so
    // cbDataProduct_actionPerformed rebuilds allProc and the format combos.
    cbDataProduct.setSelectedIndex(cbDataProduct.getSelectedIndex());

    // setInitialEnablings enables each registered control unless the preface's processing covers
    // one of its steps.
    fieldParams.setPreface(pref);
    fieldParams.setInitialEnablings();

    ckbReapplyRFIM.setSelected(false);
    dataProcessing = fieldParams.getDataProcessing();
    if (pref != null) {
        // With the program editable, RFIM checked but disabled, and RFIM as the preface's last
        // step, ReApply replaces the FPGA box, and a repeat count above 1 is copied into allProc.
        if (!readonly && ckbRFIM.isSelected() && !ckbRFIM.isEnabled() &&
                                       dataProcessing.getIdentOfTheLastStep() ==
                                                              Const.getPsCodeRFIM()) {
            ckbApplyRFIMinDESC.setVisible(false);
            ckbReapplyRFIM.setVisible(true);
            ckbReapplyRFIM.setEnabled(true);
            dp = dataProcessing.getNumberOfRepeatsForOptionalStepIdent(1);
            if (dp > 1)
                allProc.setOptionalStepRepeats(1, dp);
        } else
            ckbReapplyRFIM.setVisible(false);

        // With a preface, gain names come from the preface, and rxGainLayoutChanged ignores events
        // anyway, so the listener is dropped and the appearance refreshed once.
        if (rxGainLayoutChangedListener != null) {
            gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
            rxGainLayoutChangedListener = null;
        }
        refreshRxGainAppearance();
    } else {
        // Without a preface, an editable program gets its visibility and styling refreshed.
        if (!readonly)
            refreshEnabledControls();
    }

    // The auto-IPP box ends up disabled after every program load.
    fieldParams.setEnabled(ckbAutoIPPselection, false);
}

/**
 * Extends super-class method in order to update combo box {@code cbDataProduct}
 * if there is a non-null preface.
 */
public void setLegalDPs(int[] list)
{
    // The superclass stores the new legal list first, so reduceProcessesIfNeeded sees it in
    // legalDPs.
    super.setLegalDPs(list);
    if (preface != null) {
        allowableProcesses =  ALLOWABLE_PROCESSES_WITH_PREFACE.clone();
        reduceProcessesIfNeeded(preface);
        initDataProduct();
        cbDataProduct.setSelectedIndex(cbDataProduct.getSelectedIndex());
    }
}

/**
 * Extends super-class method in order to update the "save product file"
 * setting and the program characteristics when the read-only state changes.
 */
public void setReadonly(boolean ro)
{
// On a read-only change with a program present, the save-product box is recomputed, since its rule
// depends on readonly, and the info labels are refreshed.
OpSpec_Sounding operation;

    super.setReadonly(ro);
    if (editedProgram != null) {
        operation = (OpSpec_Sounding)editedProgram.getOperation();
        setSaveProductFile(operation);
        calculateProgramChars();
    }
}

/**
 * Extends super-class method in such a way that if there is no preface,
 * it is checked whether ESC is a start part of All Data Processing.
 * If this is not the case, then it is treated as incorrect.
 */
protected String check(AbstractProgram program)
{
// Adds a rule after a passing superclass check: without a preface, ESC processing must start All
// processing; a message from this rule gets the operation name appended.
DataProcessing allDP, escDP;
String msg;

    msg = super.check(program);
    if (msg == null) {
        if (preface == null) {
            allDP = program.getAllDataProcessing();
            escDP = program.getESCDataProcessing();
            if (!allDP.startsWith(escDP, false))
                msg = "ESC Data Processing is not a start part of All Data Processing";
        }
        // Only reached when the superclass check passed, so only the ESC message gets the
        // operation name.
        if (msg != null)
            msg += C.EOL + program.getOperation().getName();
    }
    return msg;
}

/**
 * Turns off every process before the one the preface's steps lead to, and from that one on also
 * removes processes missing from legalDPs; code 5 is removed when the edited operation has
 * transmitting enabled. Example: steps leading to index 3 leave positions 0 to 2 false and keep 3
 * to 5 subject to legalDPs.
 */
private void reduceProcessesIfNeeded(UniPreface pref)
{
boolean dpIndexReached;
int dpIndex, i;
OperationDPs operationDPs;
int[] allDPsByPsCodes, sounding_cwis;

    operationDPs = AllProcSteps.getOperationDPs(1);
    allDPsByPsCodes = pref.getAppliedProcSteps();
    sounding_cwis = new int[allDPsByPsCodes.length + 1];
    // The raw-data code is put in front of the preface's applied steps to form the full sequence
    // looked up below.
    sounding_cwis[0] = Const.getPsCodeRaw();
    System.arraycopy(allDPsByPsCodes, 0, sounding_cwis, 1, allDPsByPsCodes.length);
    dpIndex = operationDPs.getDataProcessing(sounding_cwis).getDPIndex();
    dpIndexReached = false;
    for (i = 0; i < allowableProcesses.length; i++) {
        if (!dpIndexReached && DATA_PROCESSES_CODES[i] == dpIndex)
            dpIndexReached = true;
        // With legalDPs null the loop stops at the reached process, leaving it and all later ones
        // allowed; if the index is never reached, every position ends false.
        if (dpIndexReached) {
            //some of the processing steps could be "illegal", i.e. produce not
            //interpretable products, so here we excludes them
            if (legalDPs == null)
                break;

            if (Search.scan(legalDPs, DATA_PROCESSES_CODES[i]) < 0)
                allowableProcesses[i] = false;
            else
            if (DATA_PROCESSES_CODES[i] == 5) {
                if (((OpSpec_Sounding)editedOperation).getTransmitterModeEnabled())
                    allowableProcesses[i] = false;
            }
        } else
            allowableProcesses[i] = false;
    }
}

/** @exclude */
protected void paintComponent(Graphics grx)
{
    // Rendering hints are set before the superclass paints.
    Util.setQualityRendering(grx);
    super.paintComponent(grx);
}

/** @exclude */
protected SameUnitsFields[] getFreqCoarseUnitsFields()
{
    return freqCoarseUnitsFields;
}

/** @exclude */
protected SameUnitsFields[] getFreqFineUnitsFields()
{
    return freqFineUnitsFields;
}

/** @exclude */
protected SameUnitsFields[] getDistUnitsFields()
{
    return distUnitsFields;
}

/**
 * Position of a process code in DATA_PROCESSES_CODES; an unknown code throws RuntimeException.
 */
private int getProcIndByDPCode(int code)
{
int i;

    i = Search.scan(DATA_PROCESSES_CODES, code);
    if (i < 0)
        throw new RuntimeException("illegal dpCode, " + code);

    return i;
}

/**
 * Maps a combo index to a table position by counting allowed entries. With allowable
 * {T,F,F,T,T,T}, index 1 is the second allowed entry, position 3; an index of -1 or past the last
 * allowed entry throws.
 */
private int getProcIndByCbInd(int ind)
{
int i, j;

    j = -1;
    for (i = 0; i < allowableProcesses.length; i++) {
        if (!allowableProcesses[i])
            continue;

        j++;
        if (j == ind)
            return i;
    }

    throw new RuntimeException("illegal index");
}

/**
 * Inverse of getProcIndByCbInd: counts allowed entries up to the code's position. With allowable
 * {T,F,F,T,T,T}, code 4 counts positions 0, 3 and 4, giving index 2; a code that is not allowed
 * throws.
 */
private int getCbIndByDPCode(int code)
{
int i, j;
    j = getProcIndByDPCode(code);
    if (!allowableProcesses[j])
        throw new RuntimeException("not allowable dpCode, " + code);

    i = -1;
    for (j = 0; j <= getProcIndByDPCode(code); j++) {
        if (allowableProcesses[j])
            i++;
    }
    return i;
}

/**
 * Chains getProcIndByCbInd and DATA_PROCESSES_CODES, so it throws on the same indexes.
 */
private int getDPCodeByCbInd(int cbInd)
{
    return DATA_PROCESSES_CODES[getProcIndByCbInd(cbInd)];
}

/**
 * Position of a format ident inside a process's row, which is also cbFileFormat's index for it; an
 * ident not in the row throws.
 */
private int getCbIndByFormatIdent(int dpIndex, int formatIdent)
{
int i;

    i = Search.scan(DATA_PROCESSES_FORMATS_IDENTS[dpIndex], formatIdent);
    if (i < 0)
        throw new RuntimeException("illegal *formatIdent*, " + formatIdent +
                                   ", for DP index " + getDPCodeByCbInd(dpIndex));

    return i;
}

/**
 * Recalculates characteristics of the edited program and sets a warning if
 * needed. In particular, the following warnings are generated:
 * <ul>
 *   <li>some of the selected directional antennas are damaged;
 *   <li>in oblique sounding mode, the transmitter station is not in a normal
 *   state or is inconsistent with the transmitter model;
 *   <li>(DFT-specific) inappropriate Fine Frequency Step for the "DFT" output format.
 * </ul>
 */
public void calculateProgramChars()
{
// Runs three checks in priority order and keeps only the first message; a warning is posted only
// when a check fails, and the labels are always refreshed by the overload.
AbstractProgram prog;
OpSpec_Sounding operation;
GlobalProcessingParameters params;
int len, i, fineFreqStep, state;
boolean[] antGoStatus;
boolean[] antSelected;
String msg;
TxStations.Snapshot snapshot;

    // A null program means there is nothing to evaluate, so neither labels nor warnings change.
    prog = getProgramForCalculateChars();
    if (prog == null)
        return;

    operation = (OpSpec_Sounding)prog.getOperation();
    params = (GlobalProcessingParameters)cp.getGlobalProcessingParameters();

    msg = null;

//antennas damage check
    if (!operation.isTestPattern() && params.isAntennasDamaged() &&
                               operation.getAllDataProcessing().getDPIndex() == 4 &&
                               operation.isDirectional()) {
        // Antenna check runs only outside test patterns, with damage reported, data-process index
        // 4 and a directional operation.
        antGoStatus = params.getAntennasGoStatus();
        antSelected = ((F_AntennaOption)operation.getProField("A")).getSelectedStatus();

        //will consider two arrays antGoStatus and antSelected of a different length
        len = Math.min(antGoStatus.length, antSelected.length);

        // Collects 1-based numbers of antennas selected but not in go state. Example: go {T,F,T,F}
        // and selected {T,T,T,F} give "2".
        for (i = 0; i < len; i++) {
            if (!antGoStatus[i] && antSelected[i]) {
                if (msg == null)
                    msg = "" + (i + 1);
                else
                    msg += ", " + (i + 1);
            }
        }
        if (msg != null) {
            msg = "Damaged antenna(s): " + params.getAntennasDamagedStrList() +
                                                                  C.EOL +
                  "Advice: disable damaged antenna(s) " + msg + " and choose SBF-format file or UMS-format file with non-directional bins";
        }
    }

//oblique sounding check
    if (msg == null && !operation.isTestPattern() && operation.isObliqueSoundingMode()) {
        // A fresh snapshot is taken here rather than using txSnapshot, so the state reflects the
        // registry now; a nonzero state selects its text from UDD_STATES.
        snapshot = ts.getSnapshot();
        state = operation.getTransmitterState(snapshot);
        if (state != 0)
            msg = "Oblique sounding: " + TxStations.UDD_STATES[state];
        else if (!operation.isTxModelConsistentWithTxStation(snapshot))
            msg = "Oblique sounding: transmitter model is inconsistent with transmitter station " +
                                                                            "UDD-file";
    }

//DFT-format fine frequency step check
    if (msg == null) {
        // Fine step rounded to whole kHz. Example: 25 gives 25 % 10 = 5, so a saved format-1
        // product with fine stepping gets the warning; 20 or 0 do not.
        fineFreqStep = (int)Math.round(operation.getFineFreqStep(U_kHz.get()));
        if (operation.getOutputFormat() == 1 &&
                    !operation.getDontSaveProductEnabled() &&
                                         operation.isFineFrequencySteppingEnabled() &&
                                                                           fineFreqStep != 0 &&
                         fineFreqStep%10 != 0) {
            msg = "DFT-format stores Fine Frequency Step in " +
                      10 + "kHz units." + C.EOL +
                  "Your step, " + fineFreqStep + ", is not multiple to " +
                      10 + "." + C.EOL +
                  "So, after retrieving from DFT-format, Fine Frequency Step will be incorrect." +
                                                                                      C.EOL +
                  "Good news are this value will be used only for displaying purpose," + C.EOL +
                  "and frequencies itself are stored in 1kHz units in DFT-format";
        }
    }

    if (msg != null)
        listener.setWarningMessage(msg);

    calculateProgramChars(prog);
}

/**
 * Extends super-class method in order to update the constant gain combo box
 * when switching between measurement, internal loopback and other options,
 * the polarizations appearance when the measurement option changes (or is
 * not set at the first call), and the test-pattern dependent controls.
 */
public void setOperationOption(int optionValue)
{
boolean wasInternalLoopback;
boolean nowInternalLoopback;
boolean wasTestPattern;
boolean nowTestPattern;
boolean wasMeasurement;
boolean nowMeasurement;
int code, index;

    // Old and new states are captured before super.setOperationOption changes operationOption.
    wasInternalLoopback = operationOption == 1;
    nowInternalLoopback = optionValue == 1;
    wasTestPattern = isTestPattern();
    nowTestPattern = isTestPattern(optionValue);
    wasMeasurement = operationOption == 0;
    nowMeasurement = optionValue == 0;

    super.setOperationOption(optionValue);

    // The index is remembered under the option being left: 0 fills the measurement slot, 1 the
    // loopback slot, and other options remember nothing.
    index = cbConstantGain.getSelectedIndex();
    if (wasMeasurement)
        prevIndexOfConstantGainForMeas = index;
    else if (wasInternalLoopback)
        prevIndexOfConstantGainForLoopback = index;

    // After the first call, a change in the loopback or measurement state rebuilds the names for
    // the new loopback state and picks the entry to show.
    if (!firstTimeSettingOpOption &&
                (nowInternalLoopback != wasInternalLoopback || nowMeasurement != wasMeasurement)) {
        code = (int)FD_ConstantGain.desc.getExtValueByIndex(index);
        Util.initComboBox(cbConstantGain,
                          FD_ConstantGain.getNames(nowInternalLoopback,
                                                   persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));
        // Entering loopback restores its remembered index, else the measurement value mapped by
        // getNearestForMeas, else external value 0; leaving it does the mirror for measurement,
        // and any other option selects external value 0.
        if (nowInternalLoopback != wasInternalLoopback) {
            if (nowInternalLoopback) {
                if (prevIndexOfConstantGainForLoopback >= 0)
                    cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForLoopback);
                else {
                    if (prevIndexOfConstantGainForMeas >= 0) {
                        code = (int)FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForMeas);
                        code = FD_ConstantGain.getNearestForMeas(code);
                    } else
                        code = 0;

                    index = FD_ConstantGain.desc.getIndexByExtValue(code);
                    cbConstantGain.setSelectedIndex(index);
                }
            } else {
                if (nowMeasurement) {
                    if (prevIndexOfConstantGainForMeas >= 0)
                        cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
                    else {
                        if (prevIndexOfConstantGainForLoopback >= 0) {
                            code = (int)FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
                            code = FD_ConstantGain.getNearestForLoopback(code);
                        } else
                            code = 0;

                        index = FD_ConstantGain.desc.getIndexByExtValue(code);
                        cbConstantGain.setSelectedIndex(index);
                    }
                } else {
                    index = FD_ConstantGain.desc.getIndexByExtValue(0.0);
                    cbConstantGain.setSelectedIndex(index);
                }
            }
        } else {
            // Measurement state changed with loopback unchanged: measurement gets its remembered
            // or mapped value, other options get external value 0.
            if (nowMeasurement) {
                if (prevIndexOfConstantGainForMeas >= 0)
                    cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
                else {
                    if (prevIndexOfConstantGainForLoopback >= 0) {
                        code = (int)FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
                        code = FD_ConstantGain.getNearestForLoopback(code);
                    } else
                        code = 0;

                    index = FD_ConstantGain.desc.getIndexByExtValue(code);
                    cbConstantGain.setSelectedIndex(index);
                }
            } else {
                index = FD_ConstantGain.desc.getIndexByExtValue(0.0);
                cbConstantGain.setSelectedIndex(index);
            }
        }
    }

    // Polarization appearance changes when the measurement state flips, or on the first call when
    // the new option is not measurement, because the combo starts in measurement form.
    if (!firstTimeSettingOpOption && nowMeasurement != wasMeasurement ||
            firstTimeSettingOpOption && !nowMeasurement)
        setPolarizationsAppearance(nowMeasurement);

    // Options 2 and 3 count as test patterns; crossing that line changes which gain, mode and
    // station controls are visible.
    if (nowTestPattern != wasTestPattern) {
        setTestPatternDependentVisibility();
        calculateProgramChars();
    }

    resizeWindow();

    // Cleared so later calls compare against the option just set.
    firstTimeSettingOpOption = false;
}

private void btnConstantGain_actionPerformed(ActionEvent e)
{
int index;
boolean showTotalGain;

    // Flips the persisted display mode, then refills the names keeping the selected index, so the
    // same entry stays chosen under the other display.
    showTotalGain = !persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled();
    persistentOptions.setShowTrueConstantGainForSoundingProgramEnabled(showTotalGain);

    index = cbConstantGain.getSelectedIndex();
    Util.initComboBox(cbConstantGain,
                      FD_ConstantGain.getNames(operationOption == 1,
                                               showTotalGain));
    cbConstantGain.setSelectedIndex(index);

    if (showTotalGain) {
        btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>" +
                                                                                                          "<BR>" +
                            "This gain will be applied to all data of the measurement" +
                                                                        "<BR>" +
                            "You see total constant gain values" +
                            "<BR>" +
                            "<B>Click left mouse button to see attenuation relative to" +
                            "<BR>" +
                            "maximum possible total constant gain</B></HTML>");

    } else {
        btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>" +
                                                                                                          "<BR>" +
                            "This gain will be applied to all data of the measurement" +
                                                                        "<BR>" +
                            "You see attenuation relative to maximum possible constant gain" +
                            "<BR>" +
                            "<B>Click left mouse button to see total constant gain values</B></HTML>");

    }

    resizeWindow();
}

private void cbRxGain_actionPerformed(ActionEvent e)
{
    // Skipped while refreshRxGainAppearance refills the combo.
    if (internalCall)
        return;

    cbRxGain.setToolTipText(BRIRIRIX_Util.getRxGainTooltips(cbRxGain.getSelectedIndex(),
                                                         preface,
                                                         persistentOptions.getShowTrueRxGainForSoundingProgramEnabled()));
}

private void btnRxGain_actionPerformed(ActionEvent e)
{
boolean showTotalGain;

    // Flips the persisted receiver-gain display mode; refreshRxGainAppearance applies it.
    showTotalGain = !persistentOptions.getShowTrueRxGainForSoundingProgramEnabled();
    persistentOptions.setShowTrueRxGainForSoundingProgramEnabled(showTotalGain);
    refreshRxGainAppearance();
}

private void refreshRxGainAppearance()
{
boolean showTotalGain;
int index;

    // Refills names for the current display mode, from the preface when there is one, and restores
    // the previous index afterwards.
    showTotalGain = persistentOptions.getShowTrueRxGainForSoundingProgramEnabled();
    index = cbRxGain.getSelectedIndex();
    // internalCall stops cbRxGain_actionPerformed from updating the tooltip for the transient
    // selections during the refill.
    internalCall = true;
    if (preface == null)
        Util.initComboBox(cbRxGain, gh.getRxGainComboboxNames(showTotalGain));
    else
        Util.initComboBox(cbRxGain, gh.getRxGainComboboxNames(preface, showTotalGain));
    internalCall = false;
    cbRxGain.setSelectedIndex(index);

    if (showTotalGain) {
        btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>" +
                                                                             "<BR>" +
                            "<BR>" +
                            "You see true receiver gain values," +
                                                      "<BR>" +
                            "which include non-programmable part of receiver amplifier, <b>" + "$(NPRG)" + "</b> dB" +
                                                      "<BR>" +
                            "<BR>" +
                            "<B>Click left mouse button to see attenuations relative to" +
                                                           "<BR>" +
                            "maximum possible receiver gain</B></HTML>"));
    } else {
        btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>" +
                                                                             "<BR>" +
                            "<BR>" +
                            "You see attenuations relative to maximum possible receiver gain" +
                                                      "<BR>" +
                            "<BR>" +
                            "<B>Click left mouse button to see true receiver gain values," +
                                                           "<BR>" +
                            "which include non-programmable part of receiver amplifier, <b>" + "$(NPRG)" + "</b> dB</B></HTML>"));
    }
}

	@Override
	protected synchronized void setEditorFields(final AbstractProgram pr) {
		// Resets per-program memory: waveform to 1, first-option flag set, remembered gain indexes
		// cleared.
		prevWaveform.put(1);
		firstTimeSettingOpOption = true;
		prevIndexOfConstantGainForLoopback = -1;
		prevIndexOfConstantGainForMeas = -1;
		OpSpec_Sounding prog = (OpSpec_Sounding)pr.getOperation();
		// initFields stays true until near the end, so the stepping-law, fine-step, autogain and
		// ChipComp handlers fired by the selections below skip recalculation.
		initFields = true;
		// Initializing the data processing related stuffs
		allProc = (AllDataProcessing)prog.getAllDataProcessing();
		descProc = (ESCDataProcessing)prog.getESCDataProcessing();
		createDataProcEditorDialog(allProc);
		// Fill the optional data processing step controls
		ckbRFIM.setSelected(allProc.isOptionalStepIdentActive(1));
		// The FPGA box is checked when ESC has RFIM or All does not; it is unchecked only when All
		// has RFIM and ESC lacks it, the same case setProgramFromEditorFields turns back into the
		// smallest ESC processing.
		ckbApplyRFIMinDESC.setSelected(descProc.isOptionalStepIdentActive(1) ||
				! allProc.isOptionalStepIdentActive(1)); // in all cases except ALL w/o RFIM
		fieldParams.setEnabled(ckbApplyRFIMinDESC, ckbRFIM.isSelected());
		ckbCEQ.setSelected(allProc.isOptionalStepIdentActive(7));
		ckbDeSpiker.setSelected(allProc.isOptionalStepIdentActive(10));
		ckbChipComp.setSelected(allProc.isOptionalStepIdentActive(11));
		// Fill the data products related controls
		int tmpInt = getProcIndByDPCode(allProc.getDPIndex());
		formatIndex[tmpInt] = getCbIndByFormatIdent(tmpInt, prog.getOutputFormat());
		binIndex[tmpInt][formatIndex[tmpInt]] = Math.min(prog.getBinFormat(), maxBinIndex[tmpInt][formatIndex[tmpInt]]);
		// This selection fires cbDataProduct_actionPerformed, which rebuilds allProc from the
		// check boxes just set and refills the format combos from formatIndex and binIndex.
		cbDataProduct.setSelectedIndex(getCbIndByDPCode(allProc.getDPIndex()));
		// Filling the frequencies section
		cbFreqSteppingLaw.setSelectedIndex(FD_FreqSteppingLaw.desc.getIndexByExtValue(prog.getFreqSteppingLaw()));
		setText(tfLowerFreqLimit, prog.getLowerFreqLimit(), FD_LowerFreqLimit.desc, freqCoarseUnits);
		setText(tfUpperFreqLimit, prog.getUpperFreqLimit(), FD_UpperFreqLimit.desc, freqCoarseUnits);

		// Coarse frequency step setup, with different units for linear
		// and logarithmic stepping
		// ---> Just to remember the last coarse frequency step
		initialCoarseFreqStep = prog.getCoarseFreqStep();
		// ---> Initializing the remembered coarse frequency step(s)
		prevCoarseFreqStep = initialCoarseFreqStep;
		// Defaults for the law not in use, so switching law later starts from 200 kHz or 1.
		prevLinearCoarseFreqStep = DEFAULT_LINEAR_COARSE_FREQ_STEP;
		prevLogarithmicCoarseFreqStep = 1;
		minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
		maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
		// ---> Handling two separate cases: linear and logarithmic stepping
		if (prog.getFreqSteppingLaw() == FD_FreqSteppingLaw.LINEAR) {
			prevLinearCoarseFreqStep = prevCoarseFreqStep;
			setText(tfCoarseFreqStep, prevCoarseFreqStep, FD_CoarseFreqStep.desc, freqFineUnits);
			minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
			maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
		} else if (prog.getFreqSteppingLaw() == FD_FreqSteppingLaw.LOG) {
			prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
			tfCoarseFreqStep.setText(prevCoarseFreqStep + "");
			minCoarseFreqStep = 1;
			maxCoarseFreqStep = 100;
		}
		// --->Finished coarse frequency step setup
		// Possible flexible list of users frequencies
		flexListEditor.clear();
		if (prog.getFreqSteppingLaw() == FD_FreqSteppingLaw.FLEX_LIST) {
			flexListEditor.setIntegerValues(prog.getFlexListFrequencies());
		}

		setText(tfFixedFreq, prog.getFixedFreq(), FD_FixedFreq.desc, freqCoarseUnits);
		tfFixedFreqRep.setText(FC.IntegerToString(prog.getFixedFreqRep()));
		cbNumberOfFineSteps.setSelectedIndex(FD_NumberOfFineSteps.desc.getIndexByExtValue(prog.getNumberOfFineSteps()));
		setText(tfFineFreqStep, prog.getFineFreqStep(), FD_FineFreqStep.desc, freqFineUnits);
		cbMultiplexingFineSteps.setSelectedIndex(FD_FineStepMultiplexing.desc.getIndexByExtValue(prog
				.getFineStepMultiplexing()));
		cbInterpulsePhaseSwitching.setSelectedIndex(FD_InterpulsePhaseSwitching.desc.getIndexByExtValue(prog
				.getInterpulsePhaseSwitching()));
		cbIntegratedRepeats.setSelectedIndex(FD_NumberOfIntegReps.desc.getIndexByExtValue(prog.getNumberOfIntegReps()));
		// Filling the "Begin Range", "End range", "Range step" controls
		setText(tfStartRange, prog.getStartRange(), FD_StartRange.desc, distUnits);
		setText(tfEndRange, prog.getEndRange(), FD_EndRange.desc, distUnits);
		setText(tfRangeStep, prog.getRangeStep(), FD_RangeStep.desc, distUnits);
		prevStartRange = prog.getStartRange();
		prevEndRange = prog.getEndRange();
		prevRangeStep = prog.getRangeStep();
		// Both simple-range selections fire their handlers, which do not check initFields: start 0
		// selects "0" and any other start "80"; 256 ranges select "256" and any other count "512".
		// The handlers rewrite the start and end fields from those choices.
		if (prog.getStartRange() == 0) {
			cbStartRangeSimple.setSelectedIndex(0);
		} else {
			cbStartRangeSimple.setSelectedIndex(1);
		}
		if (prog.getNumberOfRanges() == 256) {
			cbNumberOfSamplesSimple.setSelectedIndex(0);
		} else {
			cbNumberOfSamplesSimple.setSelectedIndex(1);
		}
		setDistFactor(prog.getRangeStep());
		tfInterPulsePeriod.setText(FC.IntegerToString(prog.getInterPulsePeriod()));
		// The waveform is taken only for pulse processing outside data product 5
		if (allProc.getDPIndex() != 5 && prog.isPulseProcessingEnabled()) {
			cbWaveform.setSelectedIndex(FD_Waveform.desc.getIndexByExtValue(prog.getWaveform().getIdent()));
			prevWaveform = (F_Waveform)((F_Waveform)prog.getWaveform()).clone();
		}
		// Names follow the program's loopback flag before the stored gain code is selected.
		Util.initComboBox(cbConstantGain,
				FD_ConstantGain.getNames(prog.isInternalLoopback(),
				persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));
		cbConstantGain.setSelectedIndex(FD_ConstantGain.desc.getIndexByExtValue(prog.getConstantGainCode()));
		cbAutogain.setSelectedIndex(FD_AutoGainControl.desc.getIndexByExtValue(prog.getAutoGainControl()));
		cbRxGain.setSelectedIndex(FD_RxGain.desc.getIndexByExtValue(prog.getRxGainCode()));
		// Setting up polarization settings
		polarizations = prog.getPolarizations();
		cbPolarizations.setSelectedIndex(FD_Polarizations.desc.getIndexByExtValue(prog.getPolarizations()));
		// Filling Receiving Antennas panel
		pnlAntennaSelector.set(prog.getAntennaOption());
		// Oblique sounding editor parameters
		StrParams editorParams = prog.getEditorParams();
		StrParams.Param obliquePath_km = editorParams.getParam("obliquePath_km");
		StrParams.Param autoCalcDist = editorParams.getParam("obliqueAutoCalcDist");
		StrParams.Param autoCalcDelay = editorParams.getParam("obliqueAutoCalcDelay");
		if (obliquePath_km != null && obliquePath_km.getValue() != null) {
			tfDistance.setText(obliquePath_km.getValue());
		}
		ckbAutoDistance.setSelected(autoCalcDist != null && autoCalcDist.getValue() != null
				&& autoCalcDist.getValue().equals("true"));
		ckbAutoSamplingDelay.setSelected(autoCalcDelay != null && autoCalcDelay.getValue() != null
				&& autoCalcDelay.getValue().equals("true"));
		txModelProblem = false;
		int model; // Tx station model
		// setSelected fires no ActionEvent, so each mode handler is called directly after
		// selecting its radio button.
		if (prog.isObliqueSoundingMode()) {
			rbOblique.setSelected(true);
			rbOblique_actionPerformed(null);
			tfSamplingDelay.setText(FC.IntegerToString(prog.getSamplingStartDelay())); // Before auto delay!
			// A transmitter ID of 0 becomes -1 and is looked up like any other SID.
			int txSID = FC.StringToInteger(prog.getTransmitterID()); // Before reading the Tx station.
			if (txSID == 0) txSID = -1; // A UDD transmitter.
			int stationIndex = getLegalTxIndex(txSID);
			// The SID is not among the legal stations: station 0 is read, the model comes from the
			// program or the default, and the problem button shows "<SID>.UDD" with the UDD state
			// as the label's tooltip.
			if (stationIndex == -1) { // Non-existing (UDD) transmitter
				txUDDProblem = true;
				readTxStation(0); // Reading nothing
				manuallyChooseTxStationModel = true;
				model = prog.getTxStationModel();
				int modelIndex = FD_TxStationModel.getIndex(model);
				if (modelIndex >= 0) {
					cbTxStationModel.setSelectedIndex(modelIndex);
				}
				else {
					cbTxStationModel.setSelectedIndex(FD_TxStationModel.getDefaultIndex());
				}
				cbTxStation.setSelectedIndex(0);
				int state = ts.getUDDState(txSnapshot, txSID);
				lblTxStationProblem.setToolTipText(TxStations.UDD_STATES[state]);
				btnTxStationProblem.setText(Station.getSIDstring(txSID) + ".UDD");
			} else { // Regular TX stations in operation
				// Known station: the model may be chosen by hand only for station 0; for other
				// stations a stored model that differs from the station's sets txModelProblem.
				readTxStation(stationIndex);
				model = prog.getTxStationModel();
				int modelIndex = FD_TxStationModel.getIndex(model);
				manuallyChooseTxStationModel = (stationIndex == 0);
				cbTxStation.setSelectedIndex(stationIndex);
				cbTxStationModel.setSelectedIndex(modelIndex);
				txModelProblem = false;
				if (modelIndex < 0) {
					model = getModelFromStation();
					modelIndex = FD_TxStationModel.getIndex(model);
				} else {
					if (stationIndex != 0 && /* this is for regular transmitters only */
							model != getModelFromStation()) {
						txModelProblem = true;
						btnTxStationModelProblem.setText(TX_MODELS[model].getName());
					}
				}
				ckbAutoDistance_actionPerformed(null);
			}
		} else { // Standard or compatible (DPS-4) sounding
			// Outside oblique mode, a stored DPS_4 model code selects compatible sounding and any
			// other code standard sounding.
			model = prog.getTxStationModel();
			boolean standard = (model != (DigisondeModel.DPS_4).getCode());
			if (standard) {
				rbStandardSounding.setSelected(true);
				rbStandardSounding_actionPerformed(null);
			} else {
				rbCompatibleSounding.setSelected(true);
				rbCompatibleSounding_actionPerformed(null);
			}
			readTxStation(0); // Reading nothing
			manuallyChooseTxStationModel = true;
			cbTxStationModel.setSelectedIndex(FD_TxStationModel.getDefaultIndex());
			cbTxStation.setSelectedIndex(0);
		}
		setLblTxStationModelAppearance(model);
		// Automatic distance needs a station with a non-negative SID.
		fieldParams.setEnabled(ckbAutoDistance, txStation.getSID() >= 0);
		if (ckbAutoDistance.isSelected() && txStation.getSID() >= 0) {
			ckbAutoDistance_actionPerformed(null);
		}
		if (ckbAutoSamplingDelay.isSelected()) {
			ckbAutoSamplingDelay_actionPerformed(null);
		}
		setDistanceEnabling();
		setSamplingDelayEnabling();
		// Stores the program's coarse step again for its law after the handler calls above.
		if (prog.getFreqSteppingLaw() == FD_FreqSteppingLaw.LINEAR) {
			prevLinearCoarseFreqStep = prog.getCoarseFreqStep();
		} else if (prog.getFreqSteppingLaw() == FD_FreqSteppingLaw.LOG) {
			prevLogarithmicCoarseFreqStep = prog.getCoarseFreqStep();
		}
		// Example: a stored IPP equal to calcAutoIPP_rPulseUnits checks auto IPP and makes the
		// field read-only; any other value leaves it editable.
		ckbAutoIPPselection.setSelected(calcAutoIPP_rPulseUnits() == FC.StringToInteger(tfInterPulsePeriod.getText()));
		tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
		lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());
		lblPGH2ionogram.setVisible(prog.getIonoPGHModeEnabled());
		ckbFreqOverride.setSelected(prog.getAutoDriftEnabled());
		ckbSaveRawData.setSelected(prog.getSaveRawDataEnabled());
		setSaveProductFile(prog);
		ckbIonoReduction.setSelected(prog.getIonoReductionEnabled());
		// Twin offset is half the chip frequency in fine units, rounded. Example: 30000 Hz in kHz
		// fine units gives 15, so the names are "-15" and "+15" followed by the unit name, for
		// codes 2 and 1.
		double chipFreq_Hz = prog.getWaveform().getChipFreq_Hz();
		int twinFreqOffset = (int)Math.round(U_Hz.get().qy(chipFreq_Hz / 2).get(BRIRIRIX_Constants.FREQ_FINE_UNITS));
		int[] codes = new int[] {2, 1};
		String[] names = new String[] {"-" + twinFreqOffset + BRIRIRIX_Constants.FREQ_FINE_UNITS.getName(),
				"+" + twinFreqOffset + BRIRIRIX_Constants.FREQ_FINE_UNITS.getName()};
		Util.initComboBox(cbTwinFreqsSelected, FD_FreqSelected.getModifiedNames(codes, names));
		// An unknown twin code shows an error and falls back to the main-frequency code 0.
		if ((tmpInt = FD_FreqSelected.getIndexByCode(prog.getFreqsSelectedCode())) < 0) {
			Util.showError("PEP_Sounding.setEditorFields(): Illegal Twin Frequency code, "
					+ prog.getFreqsSelectedCode() + ", Main Frequency Code will be used");
			tmpInt = FD_FreqSelected.getIndexByCode(0);
		}
		cbTwinFreqsSelected.setSelectedIndex(tmpInt);
		// Range window parameters
		setText(tfBottomRange, prog.getBottomOfRangeWindow(), FD_BottomOfRangeWindow.desc, U_km.get());
		setText(tfTopRange, prog.getTopOfRangeWindow(), FD_TopOfRangeWindow.desc, U_km.get());
		// The number of output ranges applies only to process index 3; other processes show 8.
		if (allProc.getDPIndex() != 3) {
			tfNumReducedRanges.setText("8");
		} else {
			tfNumReducedRanges.setText("" + prog.getNumberOfRangesToOutput());
		}

		// Reading "Radio silence" flag
		ckbRadioSilence.setSelected(!prog.getTransmitterModeEnabled());
		// Cleared before the follow-up refreshes so their handlers run in full.
		initFields = false;
		cbWaveform.setVisible(prog.isPulseProcessingEnabled() && getDPCodeByCbInd(cbDataProduct.getSelectedIndex())
				!= 5);
		// Visibility, RFIM styling, enabling and iono-reduction styling are reapplied for the
		// loaded program.
		setInterface();
		ckbApplyRFIMinDESC_actionPerformed(null);
		refreshEnabledControls();
		ckbIonoReduction_actionPerformed(); // To regulate enabling/disabling.
	}

	private void rxGainLayoutChanged(RxGainLayoutChangedEvent e) {
		// Only without a preface; the refresh is deferred to the Swing event thread through
		// invokeLater.
		if (preface == null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refreshRxGainAppearance();
				}
			});
		}
	}

	// Replaces "$(NPRG)" with the non-programmable part of the Rx gain.
	private String setNPRG(String str) {
		// Value is the non-programmable receiver gain in dB for the current preface.
		String strGain = cp.getNonProgrammablePartRxGain_dB(preface) + "";
		return str.replace("$(NPRG)", strGain);
	}

	/**
	 * Refreshes the visibility of controls that depend on the interface settings.
	 */
	private void setInterface() {
		// The FPGA sub-box is visible only in the development interface and while RFIM is checked.
		ckbApplyRFIMinDESC.setVisible(cp.getClnCP().getDevelopmentInterfaceEnabled() && ckbRFIM.isSelected());
		setTwinFreqsSelectedVisibility();
	}

	private synchronized void txStationsChanged(final TxStationsEvent e) {
		int txSID;
		// The SID is taken before the rebuild, from the combo or, in the UDD case, parsed from the
		// problem button's "<SID>.UDD" text, with 0 again becoming -1.
		if (!txUDDProblem) {
			int index = cbTxStation.getSelectedIndex();
			txSID = legalTxStations[index].getSID();
		} else {
			String strSID = btnTxStationProblem.getText();
			strSID = strSID.substring(0, strSID.lastIndexOf('.'));
			txSID = FC.StringToInteger(strSID);
			if (txSID == 0) txSID = -1; // A UDD transmitter.
		}
		txSnapshot = ts.getSnapshot();
		legalTxStations = ts.getLegalTxStations(txSnapshot);
		// The rebuild flag mutes cbTxStation_actionPerformed during removeAllItems, addItem and
		// the reselection.
		txStationsComboRebuild = true;
		cbTxStation.removeAllItems();
		for (int i = 0; i < legalTxStations.length; i++) {
			cbTxStation.addItem(legalTxStations[i].getUrsi());
		}
		// If the SID is still legal its station is reread and reselected; otherwise the editor
		// switches to the UDD problem display with the current state text.
		int index = getLegalTxIndex(txSID);
		if (index >= 0) {
			txUDDProblem = false;
			readTxStation(index);
			cbTxStation.setSelectedIndex(index);
		} else {
			txUDDProblem = true;
			txModelProblem = false;
			lblTxStationProblem.setToolTipText(TxStations.UDD_STATES[ts.getUDDState(txSnapshot, txSID)]);
			btnTxStationProblem.setText(Station.getSIDstring(txSID) + ".UDD");
		}
		txStationsComboRebuild = false;
		// Checking the selected transmitter model against the station
		int model = TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode();
		// The model check runs only for a known station other than index 0; the UDD case and
		// station 0 clear txModelProblem.
		if (!txUDDProblem && index > 0) {
			int stModel = txStation.getSys(txSnapshot.getTimestamp()).getModelCode();
			txModelProblem = (model != stModel);
			if (txModelProblem) {
				btnTxStationModelProblem.setText(TX_MODELS[model].getName());
			}
		} else { // UDD or "None"
			txModelProblem = false;
		}
		refreshObliqueRelatedStuff();
	}
  
 /** Removes the listeners registered by the editor. */
 @Override
 public void cleanup() {
    // txStationsListener is nulled after removal; the other listeners are removed while their
    // fields stay set.
    if (txStationsListener != null) {
      ts.removeTxStationsListener(txStationsListener);
      txStationsListener = null;
    }
    if (this.interfaceChangedListener!=null)
      this.cp.getClnCP().getClnGeneralOptions().removeInterfaceChangedListener(interfaceChangedListener);
    if (this.dataProductionChangedListener!=null)
      this.cp.removeDataProductionChangedListener(dataProductionChangedListener);
    if (this.rxGainLayoutChangedListener!=null)
      this.gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
  }
  
 private synchronized void readTxStation(int index) {
    // The system record is read at the snapshot's timestamp and may be null.
    txStation = legalTxStations[index];
    txStationSys = txStation.getSys(txSnapshot.getTimestamp());
  }
  
 private int getModelFromStation() {
    return txStationSys==null ? FD_TxStationModel.DEFAULT_MODEL.getCode() : txStationSys.getModelCode();
  }
  
  private void createDataProcEditorDialog(DataProcessing dp) {
    // The dialog is built around the largest branch that contains dp's index, with every optional
    // step off, and then given dp itself.
    OperationDPs operationDPs = AllProcSteps.getOperationDPs(1);
    //create new DataProcessing allowing for THE LARGEST branch of current dp
    int dpIndexOfLargestBranch = operationDPs.getDPIndexOfGreatest(dp.getDPIndex());
    String name = operationDPs.getNameByDPIndex(dpIndexOfLargestBranch);
    int numberOfOptionalSteps = operationDPs.getNumberOfOptionalSteps();
    // optional steps all switched off; the actual dp is supplied via setDataProcessing()
    boolean[] optionalProcStepSwitches = new boolean[numberOfOptionalSteps];
    DataProcessing dpOfLargestBranch;
    try {
      dpOfLargestBranch = new DataProcessing(name, name, 1, dpIndexOfLargestBranch, optionalProcStepSwitches);
    } catch (IllegalDataFieldException e) {
      throw new RuntimeException(e);
    }
    allDataProcEditorDialog = new DataProcessingEditorDialog(cp, "Processes", dpOfLargestBranch, -1, true);
    allDataProcEditorDialog.setDataProcessing(dp);
  }
  
  /* calculate characteristics of the program and update labels */
  @Override
  protected void calculateProgramChars(AbstractProgram program) {
    // Fills the info labels from the operation; estimateTimes runs before the duration and CIT
    // values are read.
    OpSpec_Sounding   prog                = (OpSpec_Sounding)program.getOperation();
             
    lblPGH2ionogram.setVisible(prog.getIonoPGHModeEnabled());
    
    int pulsesPerFreq = prog.getNumberOfPulsesPerFreq();
    int totNumberOfFineFreqs = prog.getTotalNumberOfFreqs();
    // Format "pulses per frequency : pulses per CIT : total". Example: 8 per frequency over 150
    // frequencies shows "8 : n : 1200".
    lblDataPulsesPerFrequency.setText(pulsesPerFreq+" : "+prog.getNumberOfPulsesPerCIT()+" : "+pulsesPerFreq*totNumberOfFineFreqs);

    lblDataTotalFrequencies.setText(totNumberOfFineFreqs+"");

    prog.estimateTimes();
    
    lblDataRunningTime.setText(FC.timeIntervalToString(prog.getDuration_us()));
    lblDataCITTime.setText(FC.timeIntervalToString(prog.getCIT_us()));

    long[] dataVolume = prog.getTelemetryDataVolume();  // number of packets and data volume
    lblTrafficVolumeVal.setText(dataVolume[0]+ " packets = " +
        Util.getInfoVolSizeAsStr(dataVolume[1]));
    // Flow is bytes times 8, divided by 1000 and by the duration in seconds, rounded. Example:
    // 100000 bytes over 40 s gives 20 kbit/s.
    lblTrafficFlowVal.setText(StrUtil.toTriplets((int)(8*dataVolume[1]/1000./prog.getDuration(U_s.get())+0.5))+" kbit/s");
    displayOnDiskVolumeInfo(prog, lblOnDiskVolume, lblOnDiskVolumeVal);

    lblRangeCoverageData.setText(FC.doubleToString(prog.getStartRange(U_km.get()), 1, true)+ " to " +
                                  FC.doubleToString(prog.getEndRange(U_km.get()), 1, true));
    lblRadarRangeData.setText(FC.doubleToString(prog.getRadarRange(U_km.get()), 1, true)+" km");
    // Overshooting colours the coverage red and the radar range blue.
    boolean rangeOvershooting = prog.checkRangeOvershooting();
    lblRangeCoverageData.setForeground(rangeOvershooting ? Color.red : BRIRIRIX_Constants.INFO_COLOR);
    lblRadarRangeData.setForeground(rangeOvershooting ? Color.blue : BRIRIRIX_Constants.INFO_COLOR);

    // Waveform controls, and ChipComp unless hidden, are visible only with pulse processing and a
    // process index other than 5; D-Spike only needs the index not to be 5.
    boolean visible = prog.isPulseProcessingEnabled() && (prog.getAllDataProcessing().getDPIndex()!=5);
    lblWaveform.setVisible(visible);
    cbWaveform.setVisible(visible);
    ckbChipComp.setVisible(visible && !hideChipCompInterface);
    ckbDeSpiker.setVisible(!hideDSpikerInterface && prog.getAllDataProcessing().getDPIndex()!=5);
  }
  
  /* set accepted program from the editor fields */
  @Override
  public synchronized void setProgramFromEditorFields(AbstractProgram program) {
    // The operation code comes from acceptedProgram before the operation is read back.
    program.putOperationCode(acceptedProgram.getOperationCode());
    OpSpec_Sounding prog = (OpSpec_Sounding)program.getOperation();
    int i;
    
    prog.putOperationOption(operationOption);

    // set allDataProcessing
    prog.putAllDataProcessing(allProc);

    // create descDataProcessing from allDataProcessing
    descProc = new ESCDataProcessing(prog.getOperationCode());    //set OperationCode in DP
    if (allProc.isOptionalStepIdentActive(1) && !ckbApplyRFIMinDESC.isSelected())
       DataProcessing.setOneOfTheSmallestDataProcessing(descProc);
    else {
      descProc.putDPIndex(allProc.getDPIndex());
      descProc.putOptionalProcStepSwitches(allProc.getOptionalProcStepSwitches());
    }
    prog.putESCDataProcessing(descProc);

    // File format ident comes from the product's row; a bin index of -1, when the bin combo is
    // empty, is written as 0.
    int i1 = cbDataProduct.getSelectedIndex();
    int i2 = getProcIndByCbInd(i1);
    i = cbFileFormat.getSelectedIndex();
    int fileFormat = DATA_PROCESSES_FORMATS_IDENTS[i2][i];
    prog.putFileFormat(fileFormat);
    i = cbBinFormat.getSelectedIndex();
    if (i < 0) i = 0;
    prog.putBinFormat(i);
     
    prog.putTransmitterMode(ckbRadioSilence.isSelected() ? 0 : 1);
    
    // The flex list is taken only for external law value 3 and is null for every other law.
    i = (int)FD_FreqSteppingLaw.desc.getExtValueByIndex(cbFreqSteppingLaw.getSelectedIndex());
    if (i == 3) flexListFrequencies = flexListEditor.getIntegerArray();
    else flexListFrequencies = null;

    prog.putLowerFreqLimit(getFromTextField(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits));
    prog.putUpperFreqLimit(getFromTextField(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits));
    prog.putFreqSteppingLaw((int)FD_FreqSteppingLaw.desc.getExtValueByIndex(cbFreqSteppingLaw.getSelectedIndex()));
    prog.putFlexListSize(flexListFrequencies == null ? 0 : flexListFrequencies.length);
    // The linear and logarithmic laws use the coarse step last kept in prevCoarseFreqStep. Every
    // other law uses initialCoarseFreqStep.
    if (prog.getFreqSteppingLaw() == FD_FreqSteppingLaw.LINEAR ||
        prog.getFreqSteppingLaw() == FD_FreqSteppingLaw.LOG)
      prog.putCoarseFreqStep(prevCoarseFreqStep);
    else
      prog.putCoarseFreqStep(initialCoarseFreqStep);

    prog.putFixedFreq(getFromTextField(tfFixedFreq, FD_FixedFreq.desc, freqCoarseUnits));
    prog.putFixedFreqRep(FC.StringToInteger(tfFixedFreqRep.getText()));
    prog.putNumberOfFineSteps((int)FD_NumberOfFineSteps.desc.getExtValueByIndex(cbNumberOfFineSteps.getSelectedIndex()));
    prog.putFineFreqStep(getFromTextField(tfFineFreqStep, FD_FineFreqStep.desc, freqFineUnits));
    prog.putFineStepMultiplexing((int)FD_FineStepMultiplexing.desc.getExtValueByIndex(cbMultiplexingFineSteps.getSelectedIndex()));

    prog.putAntennaOption(pnlAntennaSelector.getAntennaOption());
    // Multiple-frequency operation is written as 0.
    prog.putMultipleFreqOperation(0);
    
    // Process index 5, or radio silence in standard mode, forces waveform 2; otherwise the chosen
    // waveform is written and kept in prevWaveform for later product switches.
    if (allProc.getDPIndex()==5 || (ckbRadioSilence.isSelected() && rbStandardSounding.isSelected()))
      prog.putWaveform(2);
    else {
      prevWaveform.put((int)FD_Waveform.desc.getExtValueByIndex(cbWaveform.getSelectedIndex()));
      prog.putWaveform(prevWaveform.getIdent());
    }
    prog.putConstantGainCode((int)FD_ConstantGain.desc.getExtValueByIndex(cbConstantGain.getSelectedIndex()));
    prog.putRxGainCode((int)FD_RxGain.desc.getExtValueByIndex(cbRxGain.getSelectedIndex()));
    prog.putAutoGainControl((int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex()));
    // Outside measurement the combo means pulse counts: index 1 ("2 pulses") writes 0, and index 0
    // keeps the stored value, turning 0 into 1. In measurement the combo's external value is
    // written.
    if (operationOption!=0) {
      if (cbPolarizations.getSelectedIndex()==1) polarizations = 0;
      else
      if (polarizations == 0) polarizations = 1;
    }
    else polarizations = (int)FD_Polarizations.desc.getExtValueByIndex(cbPolarizations.getSelectedIndex());
    prog.putPolarizations(polarizations);
    prog.putInterpulsePhaseSwitching((int)FD_InterpulsePhaseSwitching.desc.getExtValueByIndex(cbInterpulsePhaseSwitching.getSelectedIndex()));
    prog.putNumberOfIntegReps((int)FD_NumberOfIntegReps.desc.getExtValueByIndex(cbIntegratedRepeats.getSelectedIndex()));
    prog.putInterPulsePeriod(FC.StringToInteger(tfInterPulsePeriod.getText()));
    prog.putStartRange(getFromTextField(tfStartRange, FD_StartRange.desc, distUnits));
    prog.putEndRange  (getFromTextField(tfEndRange,   FD_EndRange.desc, distUnits));
    prog.putRangeStep (getFromTextField(tfRangeStep,  FD_RangeStep.desc, distUnits));
    prog.putFlexListFrequencies(flexListFrequencies);
    prog.putAutoDriftEnabled(ckbFreqOverride.isSelected());
    prog.putSaveRawDataEnabled(ckbSaveRawData.isSelected());
    prog.putDontSaveProductEnabled(!ckbSaveProductFile.isSelected());
    // Twin codes are written only when isTwinModeEligible; otherwise code 0.
    if (isTwinModeEligible())
      prog.putFreqsSelectedCode(FD_FreqSelected.CODES[cbTwinFreqsSelected.getSelectedIndex()]);
    else prog.putFreqsSelectedCode(0);

    
    // Iono reduction and PGH are written only for process index 4; PGH needs 2 fine steps, a 5 kHz
    // fine step and a coarse step above 10 kHz. Example: a 20 kHz coarse step qualifies.
    if (allProc.getDPIndex()==4) {
      prog.putIonoReductionEnabled(ckbIonoReduction.isSelected());
  
      if (prog.getNumberOfFineSteps()==2 && prog.getFineFreqStep(U_kHz.get())==5.0
          && prog.getCoarseFreqStep(U_kHz.get())>10)
        prog.putIonoPGHModeEnabled(true);
      else prog.putIonoPGHModeEnabled(false);      
    }
    else {
      prog.putIonoReductionEnabled(false);
      prog.putIonoPGHModeEnabled(false);      
    }
    
    prog.putBottomOfRangeWindow(getFromTextField(tfBottomRange, FD_BottomOfRangeWindow.desc, U_km.get()));
    prog.putTopOfRangeWindow(   getFromTextField(tfTopRange,    FD_TopOfRangeWindow.desc, U_km.get()));
    // The number of output ranges is written only for process index 3; other processes get 0.
    if (allProc.getDPIndex()!=3) prog.putNumberOfRangesToOutput(0);
    else prog.putNumberOfRangesToOutput(FC.StringToInteger(tfNumReducedRanges.getText()));

    // Pulse ordering default depends only on whether fine-step multiplexing has external value 1.
    boolean multiplexed = (int)FD_FineStepMultiplexing.desc.getExtValueByIndex(cbMultiplexingFineSteps.getSelectedIndex())==1;
    prog.putOrderOfPulseSequencing(FD_PulseOrderingCode.getDefault(multiplexed));
    
    // Oblique, non-test-pattern programs store delay, model and transmitter ID, the ID passed
    // through FC.padLeft with width 6 and '0'; other cases store delay 0, the default or DPS_4
    // model, and six spaces.
    if (rbOblique.isSelected() && !isTestPattern()) {
      prog.putSamplingStartDelay(FC.StringToInteger(tfSamplingDelay.getText()));     
      prog.putTxStationModel(TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode());
      
      String txUDD;
      if (!txUDDProblem) {
        int stationIndex = cbTxStation.getSelectedIndex();
        txUDD = legalTxStations[stationIndex].getSIDstring();
      }
      else {
        txUDD = btnTxStationProblem.getText();
        txUDD = txUDD.substring(0, txUDD.lastIndexOf('.'));
      }
      prog.putTransmitterID(FC.padLeft(txUDD, 6, '0'));
    } else { // standard mode
      prog.putSamplingStartDelay(0);
      if (!rbCompatibleSounding.isSelected())
        prog.putTxStationModel(FD_TxStationModel.DEFAULT_MODEL.getCode());
      else
        prog.putTxStationModel(DigisondeModel.DPS_4.getCode());
      prog.putTransmitterID(StrUtil.repeat(' ', 6));      
    }
    
    // The three editor parameters are expected to exist in the operation; their values are written
    // from the path text and the two auto check boxes.
    StrParams editorParams = prog.getEditorParams();
    StrParams.Param obliquePath_km = editorParams.getParam("obliquePath_km");
    StrParams.Param autoCalcDist = editorParams.getParam("obliqueAutoCalcDist");
    StrParams.Param autoCalcDelay = editorParams.getParam("obliqueAutoCalcDelay");
    obliquePath_km.setValue(tfDistance.getText());    
    if (ckbAutoDistance.isSelected()) autoCalcDist.setValue("true");
    else autoCalcDist.setValue("false");
    if (ckbAutoSamplingDelay.isSelected()) autoCalcDelay.setValue("true");
    else autoCalcDelay.setValue("false");    
  }

  /**
   * Re-derives visibility from the stepping law, fine-step count, data product and modes, and
   * re-runs the styling handlers with null events so colours and tooltips match the current state.
   */
  private void refreshEnabledControls() {
    btnFlexListEditor.setVisible(cbFreqSteppingLaw.getSelectedIndex() == 3);
    
    // frequency controls
    lblLowerFreqLimit.setVisible(coarseFrequencyStepping());
    tfLowerFreqLimit.setVisible(coarseFrequencyStepping());
    lblLowerFreqLimitUnits.setVisible(coarseFrequencyStepping());
    lblUpperFreqLimit.setVisible(coarseFrequencyStepping());
    tfUpperFreqLimit.setVisible(coarseFrequencyStepping());
    lblUpperFreqLimitUnits.setVisible(coarseFrequencyStepping());
    lblCoarseFreqStep.setVisible(coarseFrequencyStepping());
    tfCoarseFreqStep.setVisible(coarseFrequencyStepping());
    lblCoarseFreqStepUnits.setVisible(coarseFrequencyStepping());
    
    lblFixedFreq.setVisible(fixedFrequency());
    tfFixedFreq.setVisible(fixedFrequency());
    lblFixedFreqUnits.setVisible(fixedFrequency());
    lblFixedFreqRep.setVisible(fixedFrequency());
    tfFixedFreqRep.setVisible(fixedFrequency());
    
    lblFineFreqStep.setVisible(fineFrequencyStepping());
    tfFineFreqStep.setVisible(fineFrequencyStepping());
    lblFineFreqStepUnits.setVisible(fineFrequencyStepping());
    lblMultiplexingFineSteps.setVisible(fineFrequencyStepping());
    cbMultiplexingFineSteps.setVisible(fineFrequencyStepping());
    lblNumberOfFineStepsUnits.setVisible(fineFrequencyStepping());
    // The auto-IPP box is disabled here as well as in setProgram.
    fieldParams.setEnabled(ckbAutoIPPselection, false);
    
    refreshDataProductOption();

    ckbRadioSilence_actionPerformed(null);
    ckbSaveRawData_actionPerformed(null);
    ckbSaveProductFile_actionPerformed(null);
    refreshObliqueRelatedStuff();
    
    // The override applies only to the fixed-frequency law with data-product code 3.
    boolean overrideAllowed = fixedFrequency() && (getDPCodeByCbInd(cbDataProduct.getSelectedIndex()) == 3);
    ckbFreqOverride.setVisible(overrideAllowed);
    lblFreqOverride.setVisible(overrideAllowed);
    
    setTestPatternDependentVisibility();
    setRxGainEnabling();
    setRunningTimeType();
  }


	/**
	 * Gets true if the number of fine frequency steps is more than 1.
	 *
	 * @return true if the number of fine frequency steps is more than 1.
	 */

	private boolean fineFrequencyStepping()
		{
		// Compares the selection with the index of value 1; any other selection means fine
		// stepping is on.
		if (cbNumberOfFineSteps.getSelectedIndex()!=FD_NumberOfFineSteps.desc.getIndexByIntValue(1.0))
			return true;
		return false;
		}


	/**
	 * Gets true if a linear or logarithmic stepping law is specified.
	 *
	 * @return true if a linear or logarithmic stepping law is specified.
	 */

	private boolean coarseFrequencyStepping()
	{
	// Indexes 0 and 1 show the lower, upper and coarse-step controls.
	if ((cbFreqSteppingLaw.getSelectedIndex() == 0) ||
	    (cbFreqSteppingLaw.getSelectedIndex() == 1)) return true;
	    return false;
       }


	/**
	 * Gets true if a fixed frequency stepping law is specified.
	 *
	 * @return true if a fixed frequency stepping law is specified.
	 */

	private boolean fixedFrequency()
		{
		// Index 2 shows the fixed frequency and its repeat count.
		if (cbFreqSteppingLaw.getSelectedIndex()==2)
			return true;
		return false;
		}

	/**
	 * The info labels are recomputed after the editor is shown.
	 */
	private void btnFlexListEditor_actionPerformed(ActionEvent e) {
		flexListEditor.setVisible(true);
		calculateProgramChars();
	}

	/**
	 * Makes specific actions on a stepping law change.
	 * 
	 */

	private void cbFreqSteppingLaw_actionPerformed(ActionEvent e) {

		// Restyles limited-usage laws, swaps the coarse-step memory, units and bounds for the new
		// law, and recomputes unless initFields is set.
		int index = cbFreqSteppingLaw.getSelectedIndex();
		int code = (int) FD_FreqSteppingLaw.desc.getExtValueByIndex(index);

		if (isLimitedUsageSteppingLaw(index)) {
			lblFreqSteppingLaw.setBackground(Const.ATTENTION_OP_BGCOLOR);
			cbFreqSteppingLaw.setBackground(Const.ATTENTION_OP_BGCOLOR);
			lblFreqSteppingLaw
					.setToolTipText("<HTML><B>Attention!</B><BR>This Stepping Law still has limited usage in applications</HTML>");
			cbFreqSteppingLaw
					.setToolTipText("<HTML><B>Attention!</B><BR>This Stepping Law still has limited usage in applications</HTML>");
		} else {
			lblFreqSteppingLaw.setBackground(getBackground());
			cbFreqSteppingLaw.setBackground(getBackground());
			lblFreqSteppingLaw.setToolTipText(null);
			cbFreqSteppingLaw.setToolTipText(null);
		}

		// External value 0 restores the linear memory and bounds; 1 restores the logarithmic
		// memory with range 1..100 and a "%" label; 3 opens the flex-list editor, except while
		// fields are being filled.
		if (code == 0) {
			prevCoarseFreqStep = prevLinearCoarseFreqStep;
			setText(tfCoarseFreqStep, prevCoarseFreqStep,
					FD_CoarseFreqStep.desc, freqFineUnits);
			minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
			maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
			lblCoarseFreqStepUnits.setText(freqCoarseUnits.getNameSq());
		} else if (code == 1) {
			prevCoarseFreqStep = prevLogarithmicCoarseFreqStep;
			tfCoarseFreqStep.setText("" + prevCoarseFreqStep);
			minCoarseFreqStep = 1;
			maxCoarseFreqStep = 100;
			lblCoarseFreqStepUnits.setText("%");
		} else if (code == 3 && !initFields) {
			btnFlexListEditor_actionPerformed(null);

		}
		if (!initFields) {
			calculateProgramChars();
			refreshEnabledControls();
		}

	}

	private void initSteppingLawComboBox() {
		// The selection is cleared before removal, and every name is added, red HTML for limited
		// laws, so combo indexes stay equal to descriptor indexes.
		cbFreqSteppingLaw.setSelectedIndex(-1);
		cbFreqSteppingLaw.removeAllItems();
		String[] names = FD_FreqSteppingLaw.desc.getNames();
		for (int i = 0; i < names.length; i++) {
			if (!isLimitedUsageSteppingLaw(i))
				cbFreqSteppingLaw.addItem(names[i]);
			else
				cbFreqSteppingLaw
						.addItem("<HTML><FONT COLOR=\"#FF3205\">" + names[i]
								+ "</FONT></HTML>");
		}
	}

	private boolean isLimitedUsageSteppingLaw(int index) {
		// External law values 1 and 3 count as limited usage.
		int code = (int) FD_FreqSteppingLaw.desc.getExtValueByIndex(index);
		if (code == 1 || code == 3)
			return true;
		return false;
	}

	private void cbStartRangeSimple_actionPerformed(ActionEvent e)
		{
		// Adding 1e-3 km before converting stops a result landing just below a whole unit from
		// being truncated one unit low by the int cast. End range = start + step * (count - 1);
		// example: start 0, step 1, 256 samples gives 255.
		int startRange = (int)U_km.get().qy(FC.StringToInteger((String)cbStartRangeSimple.getSelectedItem())+1.e-3).get(BRIRIRIX_Constants.DISTANCE_UNITS);
		int rangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits);
		int numberOfSamples = FC.StringToInteger((String)cbNumberOfSamplesSimple.getSelectedItem());
		int endRange = startRange+rangeStep*(numberOfSamples-1);
		setText(tfStartRange, startRange, FD_StartRange.desc,distUnits,distFactor);				savePrevStartRange();
		setText(tfEndRange, endRange, FD_EndRange.desc,distUnits,distFactor);					savePrevEndRange();
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void cbNumberOfSamplesSimple_actionPerformed(ActionEvent e)
		{
		// Keeps the typed start and step, recomputes the end for the new count, and runs the
		// end-range handler to validate it and refresh the automatic IPP.
		int startRange = getFromTextField(tfStartRange, FD_StartRange.desc, distUnits);
		int rangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits);
		int numberOfSamples = FC.StringToInteger((String)cbNumberOfSamplesSimple.getSelectedItem());
		int endRange = startRange+rangeStep*(numberOfSamples-1);
		setText(tfEndRange, endRange, FD_EndRange.desc,distUnits,distFactor);					tfEndRange_actionPerformed(null);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfStartRange_actionPerformed(ActionEvent e)
		{
		savePrevStartRange();
		common_actionPerformed(e);
		calculateProgramChars();
		}


	private void tfStartRange_focusGained(FocusEvent e)
		{
		// Value on entry becomes the fallback for a rejected edit.
		prevStartRange = getFromTextField(tfStartRange, FD_StartRange.desc, distUnits);
		common_focusGained(e);
		}

	private void tfStartRange_focusLost(FocusEvent e)
		{
		savePrevStartRange();
		calculateProgramChars();
		common_focusLost(e);
		}

	private void savePrevStartRange()
		{
		// The validated value becomes the new fallback; the old prevStartRange is passed in as the
		// value to fall back to.
		prevStartRange = checkNumericFieldValue(tfStartRange, FD_StartRange.desc,
				                                distUnits, (int)FD_StartRange.desc.getMinValue(),
					                            (int)FD_StartRange.desc.getMaxValue(), prevStartRange);
		}


	private void tfEndRange_actionPerformed(ActionEvent e)
		{
		savePrevEndRange();
		common_actionPerformed(e);
		// The minimum IPP depends on the end range, so the automatic value is recomputed after the
		// end is validated.
		if (ckbAutoIPPselection.isSelected())
			tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
		calculateProgramChars();
		}

	private void tfEndRange_focusGained(FocusEvent e)
		{
		prevEndRange = getFromTextField(tfEndRange, FD_EndRange.desc, distUnits);
		common_focusGained(e);
		}

	private void tfEndRange_focusLost(FocusEvent e)
		{
		savePrevEndRange();
		if (ckbAutoIPPselection.isSelected())
			tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
		calculateProgramChars();
		common_focusLost(e);
		}

	private void savePrevEndRange()
		{
		int maxValue;
		// With auto IPP the end range may reach the descriptor maximum; with a manual IPP the
		// limit is the largest range that IPP can cover.
		if (ckbAutoIPPselection.isSelected())
			maxValue = (int)FD_EndRange.desc.getMaxValue();
		else
			maxValue = IxreDor_Util.calcMaxPossibleRange_ExtUnits(FC.StringToInteger(tfInterPulsePeriod.getText()));

		prevEndRange = checkNumericFieldValue(tfEndRange, FD_EndRange.desc,
				                              distUnits, (int)FD_EndRange.desc.getMinValue(),
					                          maxValue, prevEndRange);
		}


	private void tfRangeStep_actionPerformed(ActionEvent e)
		{
		prevRangeStep = checkNumericFieldValue(tfRangeStep, FD_RangeStep.desc, distUnits,
				                               (int)FD_RangeStep.desc.getMinValue(),
				                               (int)FD_RangeStep.desc.getMaxValue(), prevRangeStep);
		// The distance factor follows the accepted range step, converted from the displayed units.
		setDistFactor(UnitsConverter.fromHuman(FC.StringToDouble(tfRangeStep.getText()), FD_RangeStep.desc, distUnits));
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfRangeStep_focusGained(FocusEvent e)
		{
		prevRangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits);
		common_focusGained(e);
		}

	private void tfRangeStep_focusLost(FocusEvent e)
		{
		prevRangeStep = checkNumericFieldValue(tfRangeStep, FD_RangeStep.desc, distUnits,
											   (int)FD_RangeStep.desc.getMinValue(),
											   (int)FD_RangeStep.desc.getMaxValue(), prevRangeStep);
		setDistFactor(UnitsConverter.fromHuman(FC.StringToDouble(tfRangeStep.getText()), FD_RangeStep.desc, distUnits));
		calculateProgramChars();
		common_focusLost(e);
		}


	private void tfNumReducedRanges_actionPerformed(ActionEvent e)
		{
		// The reduced-range count is unitless, so the overload without descriptor and units is
		// used.
		prevNumReducedRanges = checkNumericFieldValue(tfNumReducedRanges,
				                                      (int) FD_NumberOfRangesToOutput.desc.getMinValue(),
				                                      (int) FD_NumberOfRangesToOutput.desc.getMaxValue(),
				                                      prevNumReducedRanges);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfNumReducedRanges_focusGained(FocusEvent e)
		{
		prevNumReducedRanges = FC.StringToInteger(tfNumReducedRanges.getText());
		common_focusGained(e);
		}

	private void tfNumReducedRanges_focusLost(FocusEvent e)
		{
		prevNumReducedRanges = checkNumericFieldValue(tfNumReducedRanges,
				                                      (int) FD_NumberOfRangesToOutput.desc.getMinValue(),
				                                      (int) FD_NumberOfRangesToOutput.desc.getMaxValue(),
				                                      prevNumReducedRanges);
		common_focusLost(e);
		calculateProgramChars();
		}


	private void tfBottomRange_actionPerformed(ActionEvent e)
		{
		// Search-window limits are always entered in km, whatever distUnits is set to.
		prevBottomOfRangeWindow = checkNumericFieldValue(tfBottomRange, FD_BottomOfRangeWindow.desc, U_km.get(),
				                                         (int)FD_BottomOfRangeWindow.desc.getMinValue(),
				                                         (int)FD_BottomOfRangeWindow.desc.getMaxValue(), prevBottomOfRangeWindow);
		common_actionPerformed(e);
		calculateProgramChars();
		}

		private void tfBottomRange_focusGained(FocusEvent e)
		{
		prevBottomOfRangeWindow = getFromTextField(tfBottomRange, FD_BottomOfRangeWindow.desc, U_km.get());
		common_focusGained(e);
		}

	private void tfBottomRange_focusLost(FocusEvent e)
		{
		prevBottomOfRangeWindow = checkNumericFieldValue(tfBottomRange, FD_BottomOfRangeWindow.desc, U_km.get(),
				                                         (int)FD_BottomOfRangeWindow.desc.getMinValue(),
				                                         (int)FD_BottomOfRangeWindow.desc.getMaxValue(), prevBottomOfRangeWindow);
		calculateProgramChars();
		common_focusLost(e);
		}


	private void tfTopRange_actionPerformed(ActionEvent e)
		{
		prevTopOfRangeWindow = checkNumericFieldValue(tfTopRange, FD_TopOfRangeWindow.desc, U_km.get(),
				                                      (int)FD_TopOfRangeWindow.desc.getMinValue(),
				                                      (int)FD_TopOfRangeWindow.desc.getMaxValue(), prevTopOfRangeWindow);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfTopRange_focusGained(FocusEvent e)
		{
		prevTopOfRangeWindow = getFromTextField(tfTopRange, FD_TopOfRangeWindow.desc, U_km.get());
		common_focusGained(e);
		}

	private void tfTopRange_focusLost(FocusEvent e)
		{
		prevTopOfRangeWindow = checkNumericFieldValue(tfTopRange, FD_TopOfRangeWindow.desc, U_km.get(),
				                                      (int)FD_TopOfRangeWindow.desc.getMinValue(),
				                                      (int)FD_TopOfRangeWindow.desc.getMaxValue(), prevTopOfRangeWindow);
		calculateProgramChars();
		common_focusLost(e);
		}


	private void ckbAutoIPPselection_actionPerformed(ActionEvent e)
		{
		// Turning auto on or off toggles editability, and either way the field is set to the
		// computed minimum, so manual editing starts from it.
		tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
		lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());
		tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
		calculateProgramChars();
		}

	private int calcAutoIPP_rPulseUnits()
		{
		// The minimum look period comes from the end range and a waveform: the chosen one unless
		// the data-product code is 5 or radio silence is on in standard mode, in which case
		// waveform 2.
		int value = getFromTextField(tfEndRange, FD_EndRange.desc, distUnits);
		int ind = cbWaveform.getSelectedIndex();
		F_Waveform waveform;
		// The selected waveform is used only when the data product code is not 5 and either radio
		// silence is off or standard sounding is off. Every other case computes with waveform 2.
		if (getDPCodeByCbInd(cbDataProduct.getSelectedIndex())!=5 &&
				                  (!ckbRadioSilence.isSelected() || !rbStandardSounding.isSelected()))
			waveform = new F_Waveform((int)Math.round(FD_Waveform.desc.getExtValueByIndex(ind)));
		else
			waveform = new F_Waveform(2);
		return IxreDor_Util.calcMinPossibleLookPeriod_rPulseUnits(value, waveform);
		}


	private void tfInterPulsePeriod_actionPerformed(ActionEvent e)
		{
		// IPP is checked as a unitless integer within the descriptor bounds.
		prevInterPulsePeriod = checkNumericFieldValue(tfInterPulsePeriod, (int) FD_InterPulsePeriod.desc.getMinValue(),
				                                      (int) FD_InterPulsePeriod.desc.getMaxValue(), prevInterPulsePeriod);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfInterPulsePeriod_focusGained(FocusEvent e)
		{
		prevInterPulsePeriod = FC.StringToInteger(tfInterPulsePeriod.getText());
		common_focusGained(e);
		}

	private void tfInterPulsePeriod_focusLost(FocusEvent e)
		{
		prevInterPulsePeriod = checkNumericFieldValue(tfInterPulsePeriod, (int) FD_InterPulsePeriod.desc.getMinValue(),
				                                      (int) FD_InterPulsePeriod.desc.getMaxValue(), prevInterPulsePeriod);
		common_focusLost(e);
		calculateProgramChars();
		}




	private void cbNumberOfFineSteps_actionPerformed(ActionEvent e)
		{
		// Changing the fine-step count changes which fine-stepping controls are visible.
		if (!initFields)
			{
			calculateProgramChars();
			refreshEnabledControls();
			}
		}


	private void tfFineFreqStep_actionPerformed(ActionEvent e)
		{
		// The fine step uses fine units; the coarse-unit fields use freqCoarseUnits.
		prevFineFreqStep = checkNumericFieldValue(tfFineFreqStep, FD_FineFreqStep.desc, freqFineUnits,
				                                  (int) FD_FineFreqStep.desc.getMinValue(),
				                                  (int) FD_FineFreqStep.desc.getMaxValue(), prevFineFreqStep);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfFineFreqStep_focusGained(FocusEvent e)
		{
		prevFineFreqStep = getFromTextField(tfFineFreqStep, FD_FineFreqStep.desc, freqFineUnits);
		common_focusGained(e);
		}

	private void tfFineFreqStep_focusLost(FocusEvent e)
		{
		prevFineFreqStep = checkNumericFieldValue(tfFineFreqStep, FD_FineFreqStep.desc, freqFineUnits,
				                                  (int) FD_FineFreqStep.desc.getMinValue(),
				                                  (int) FD_FineFreqStep.desc.getMaxValue(), prevFineFreqStep);
		calculateProgramChars();
		common_focusLost(e);
		}


	private void tfLowerFreqLimit_actionPerformed(ActionEvent e)
		{
		prevLowerFreqLimit = checkNumericFieldValue(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits,
				                                    (int) FD_LowerFreqLimit.desc.getMinValue(),
				                                    (int) FD_LowerFreqLimit.desc.getMaxValue(), prevLowerFreqLimit);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfLowerFreqLimit_focusGained(FocusEvent e)
		{
		prevLowerFreqLimit = getFromTextField(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits);
		common_focusGained(e);
		}

	private void tfLowerFreqLimit_focusLost(FocusEvent e)
		{
		prevLowerFreqLimit = checkNumericFieldValue(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits,
				                                    (int) FD_LowerFreqLimit.desc.getMinValue(),
				                                    (int) FD_LowerFreqLimit.desc.getMaxValue(), prevLowerFreqLimit);
		common_focusLost(e);
		calculateProgramChars();
		}


	private void tfUpperFreqLimit_actionPerformed(ActionEvent e)
		{
		prevUpperFreqLimit = checkNumericFieldValue(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits,
				                                    (int) FD_UpperFreqLimit.desc.getMinValue(),
				                                    (int) FD_UpperFreqLimit.desc.getMaxValue(), prevUpperFreqLimit);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfUpperFreqLimit_focusGained(FocusEvent e)
		{
		prevUpperFreqLimit = getFromTextField(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits);
		common_focusGained(e);
		}

	private void tfUpperFreqLimit_focusLost(FocusEvent e)
		{
		prevUpperFreqLimit = checkNumericFieldValue(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits,
				                                    (int) FD_UpperFreqLimit.desc.getMinValue(),
				                                    (int) FD_UpperFreqLimit.desc.getMaxValue(), prevUpperFreqLimit);
		common_focusLost(e);
		calculateProgramChars();
		}


	private void tfCoarseFreqStep_actionPerformed(ActionEvent e)
		{
		// Linear law: checked with descriptor and units within the linear bounds. Logarithmic law:
		// checked as a plain integer within 1..100. Other laws store nothing; the value used later
		// stays in the law's memory.
		if (cbFreqSteppingLaw.getSelectedIndex()==0)
			{
			prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep, FD_CoarseFreqStep.desc, freqCoarseUnits,
					                                    minCoarseFreqStep,	maxCoarseFreqStep, prevCoarseFreqStep);
			prevLinearCoarseFreqStep = prevCoarseFreqStep;
			}
		else if (cbFreqSteppingLaw.getSelectedIndex()==1)
			{
			prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep, minCoarseFreqStep,
				                                    maxCoarseFreqStep, prevCoarseFreqStep);
			prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
			}
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfCoarseFreqStep_focusGained(FocusEvent e)
		{
		prevCoarseFreqStep = getFromTextField(tfCoarseFreqStep, FD_CoarseFreqStep.desc, freqCoarseUnits);
		common_focusGained(e);
		}

	  private void tfCoarseFreqStep_focusLost(FocusEvent e) {
	    if (cbFreqSteppingLaw.getSelectedIndex() == 0) {
	      prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep,
						      FD_CoarseFreqStep.desc,
						      freqCoarseUnits,
						      minCoarseFreqStep,
						      maxCoarseFreqStep,
						      prevCoarseFreqStep);
	      prevLinearCoarseFreqStep = prevCoarseFreqStep;
	    } else if (cbFreqSteppingLaw.getSelectedIndex() == 1) {
	      prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep,
						      minCoarseFreqStep,
						      maxCoarseFreqStep,
						      prevCoarseFreqStep);
	      prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
	    }
	    common_focusLost(e);
	    calculateProgramChars();
	  }
	  private void tfFixedFreq_actionPerformed(ActionEvent e) {
		    // Fixed-frequency handlers validate without recomputing the info labels.
		    prevFixedFreq = checkNumericFieldValue(tfFixedFreq,
		    					   FD_FixedFreq.desc,
		    					   freqCoarseUnits,
		    					   (int) FD_FixedFreq.desc.getMinValue(),
		    					   (int) FD_FixedFreq.desc.getMaxValue(),
		    					   prevFixedFreq);
		    common_actionPerformed(e);
		  }

		  private void tfFixedFreq_focusGained(FocusEvent e) {
		    prevFixedFreq = getFromTextField(tfFixedFreq, FD_FixedFreq.desc, freqCoarseUnits);
		    common_focusGained(e);
		  }

		  private void tfFixedFreq_focusLost(FocusEvent e) {
		    prevFixedFreq = checkNumericFieldValue(tfFixedFreq,
		    					   FD_FixedFreq.desc,
		    					   freqCoarseUnits,
		    					   (int) FD_FixedFreq.desc.getMinValue(),
		    					   (int) FD_FixedFreq.desc.getMaxValue(),
		    					   prevFixedFreq);
		    common_focusLost(e);
		  }
	  private void tfFixedFreqRep_actionPerformed(ActionEvent e) {
	    // The repeat count is unitless and checked within descriptor bounds, then the labels are
	    // recomputed.
	    prevFixedFreqRep = checkNumericFieldValue(tfFixedFreqRep,
	    					      (int) FD_FixedFreqRep.desc.getMinValue(),
	    					      (int) FD_FixedFreqRep.desc.getMaxValue(),
	    					      prevFixedFreqRep);
	    common_actionPerformed(e);
	    calculateProgramChars();
	  }

	  private void tfFixedFreqRep_focusGained(FocusEvent e) {
	    prevFixedFreqRep = FC.StringToInteger(tfFixedFreqRep.getText());
	    common_focusGained(e);
	  }

	  private void tfFixedFreqRep_focusLost(FocusEvent e) {
	    prevFixedFreqRep = checkNumericFieldValue(tfFixedFreqRep,
	    					      (int) FD_FixedFreqRep.desc.getMinValue(),
	    					      (int) FD_FixedFreqRep.desc.getMaxValue(),
	    					      prevFixedFreqRep);
	    common_focusLost(e);
	    calculateProgramChars();
	  }
	  
	  private void cbAutogain_actionPerformed(ActionEvent e) {
	    // Skipped during field filling; setEditorFields ends with refreshEnabledControls, which
	    // applies the same enabling and label.
	    if (initFields) {
	      return;
	    }
	    setRxGainEnabling();
	    setRunningTimeType();
	    calculateProgramChars();
	  }
	  private void tfDistance_actionPerformed(ActionEvent e) {
	    // Text that is not all digits is replaced by the last accepted path; accepted text
	    // recomputes the delay when auto delay is on.
	    if (!StrUtil.isOnlyDigits(tfDistance.getText())) {
	      tfDistance.setText(prevDistance + "");
	    } else if (ckbAutoSamplingDelay.isSelected()) {
	      recalculateDelay();
	    }
	    common_actionPerformed(e);
	  }

	  private void tfDistance_focusGained(FocusEvent e) {
	    prevDistance = FC.StringToInteger(tfDistance.getText());
	    common_focusGained(e);
	  }

	  private void tfDistance_focusLost(FocusEvent e) {
	    if (!StrUtil.isOnlyDigits(tfDistance.getText())) {
	      tfDistance.setText(prevDistance + "");
	    } else if (ckbAutoSamplingDelay.isSelected()) {
	      recalculateDelay();
	    }
	    common_focusLost(e);
	  }

	  private void setRxGainEnabling() {
	    // You can set rec gain only when Auto Gain Control is off
	    int index = (int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex());
	    // The combo is enabled only for autogain external value 0.
	    boolean enable = (index == 0);
	    fieldParams.setEnabled(cbRxGain, enable);
	  }
	  private void setRunningTimeType() {
	    // Autogain external value 1 labels the running time as a maximum; any other value labels
	    // it exact.
	    if ((int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex()) != 1) {
	      lblLabelRunningTime.setText("Exact Running Time");
	    } else {
	      lblLabelRunningTime.setText("Max Running Time");
	    }
	  }

	  private void btnViewProcessChain_actionPerformed(ActionEvent e) {
	    allDataProcEditorDialog.setVisible(true);
	  }
	  private void ckbRFIM_actionPerformed(ActionEvent e) {
	    // allProc is rebuilt first, then the FPGA sub-box is enabled only with RFIM checked and
	    // restyled; its visibility follows RFIM only in the development interface.
	    setAllProcFromFields();
	    // If RFIM is applied, you should enable DESC/.. option
	    fieldParams.setEnabled(ckbApplyRFIMinDESC, ckbRFIM.isSelected());
	    ckbApplyRFIMinDESC_actionPerformed(null);
	    if (cp.getClnCP().getClnGeneralOptions().getDevelopmentInterfaceEnabled()) {
	      ckbApplyRFIMinDESC.setVisible(ckbRFIM.isSelected());
	    }
	  }

	  private void ckbApplyRFIMinDESC_actionPerformed(ActionEvent e) {
	    // An unchecked FPGA box gets attention colours and a tooltip saying RFIM runs in BRIRIRIX
	    // software.
	    if (ckbApplyRFIMinDESC.isSelected()) {
	      ckbApplyRFIMinDESC.setToolTipText("If available, perform RFIM in Preprocessor FPGA (hardware implementation)");
	    } else {
	      ckbApplyRFIMinDESC.setToolTipText("Always apply RFIM in BRIRIRIX (software implementation)");
	    }
	    if (!ckbApplyRFIMinDESC.isSelected()) {
	      ckbApplyRFIMinDESC.setForeground(Const.ATTENTION_OP_FGCOLOR);
	      ckbApplyRFIMinDESC.setBackground(Const.ATTENTION_OP_BGCOLOR);
	    } else {
	      ckbApplyRFIMinDESC.setForeground(this.getForeground());
	      ckbApplyRFIMinDESC.setBackground(this.getBackground());
	    }
	  }

	  private void ckbReapplyRFIM_actionPerformed(ActionEvent e) {
	    // Checking adds one repeat of step 1 in allProc and unchecking removes one.
	    int reps = allProc.getNumberOfRepeatsForOptionalStepIdent(1);
	    if (ckbReapplyRFIM.isSelected()) {
	      reps++;
	    } else {
	      reps--;
	    }
	    allProc.setOptionalStepRepeats(1, reps);
	  }
	  private void ckbCEQ_actionPerformed(ActionEvent e) {
	    setAllProcFromFields();
	  }
	  private void ckbDeSpiker_actionPerformed(ActionEvent e) {
	    setAllProcFromFields();
	  }
	  private void ckbChipComp_actionPerformed(ActionEvent e) {
	    // Skipped during field filling, unlike CCEQ and D-Spike.
	    if (initFields) {
	      return;
	    }
	    setAllProcFromFields();
	  }
	  private void cbDataProduct_actionPerformed(ActionEvent e) {
	    // The product change rebuilds allProc, refills cbFileFormat with the mute flag set, then
	    // restores the remembered format, which fires cbFileFormat_actionPerformed to refill the
	    // bin combo.
	    if (initDataProductComboBox) {
	      return;
	    }
	    setAllProcFromFields();
	    int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
	    internalFileBinComboCall = true;
	    cbFileFormat.removeAllItems();
	    limitedUsageFormats = new boolean[DATA_PROCESSES_FORMATS_NAMES[procIndex].length];
	    for (int i = 0; i < DATA_PROCESSES_FORMATS_NAMES[procIndex].length; i++) {
	      limitedUsageFormats[i] = DATA_PROCESSES_FORMATS_LIMITED_USAGE[procIndex][i];
	      if (!limitedUsageFormats[i]) {
		cbFileFormat.addItem(DATA_PROCESSES_FORMATS_NAMES[procIndex][i]);
	      } else {
		cbFileFormat.addItem(new StringBuilder("<HTML><FONT COLOR=\"#FF3205\">").append(DATA_PROCESSES_FORMATS_NAMES[procIndex][i]).append("</FONT></HTML>").toString());
	      }
	    }
	    internalFileBinComboCall = false;
	    cbFileFormat.setSelectedIndex(formatIndex[procIndex]);
	    int dpCode = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());
	    // Codes other than 3 clear the override; codes other than 5 restore the remembered
	    // waveform when radio silence is on or the mode is not standard.
	    if (dpCode != 3) {
	      ckbFreqOverride.setSelected(false);
	    }
	    if (dpCode != 5 &&
		(ckbRadioSilence.isSelected() || !rbStandardSounding.isSelected())) {
	      cbWaveform.setSelectedIndex(FD_Waveform.desc.getIndexByExtValue(prevWaveform.getIdent()));
	    }
	    setTwinFreqsSelectedVisibility();
	    refreshEnabledControls();
	    calculateProgramChars();
	    resizeWindow();
	  }
	  private void refreshDataProductOption() {
	    // Code 4 shows the ionogram options, code 3 the drift options, and every other code
	    // neither.
	    int selection = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());
	    pnlDriftOptions.setVisible(false);
	    pnlIonogramOptions.setVisible(false);
	    if (selection == 4) {
	      pnlIonogramOptions.setVisible(true);
	    }
	    if (selection == 3) {
	      pnlDriftOptions.setVisible(true);
	    }
	  }

	  private void cbFileFormat_actionPerformed(ActionEvent e) {
	    // Ignored while the format combo is refilled.
	    if (internalFileBinComboCall) {
	      return;
	    }
	    int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
	    // The choice is remembered per process, so switching products and back restores it.
	    formatIndex[procIndex] = cbFileFormat.getSelectedIndex();
	    if (limitedUsageFormats[formatIndex[procIndex]]) {
	      cbFileFormat.setBackground(Const.ATTENTION_OP_BGCOLOR);
	      cbFileFormat.setToolTipText("<HTML><B>Attention:</B><BR>This format still has limited usage in applications</HTML>");
	    } else {
	      cbFileFormat.setBackground(getBackground());
	      cbFileFormat.setToolTipText("Choose Product File Format for chosen Data Process");
	    }
	    // Example: process 4, format index 1 has an empty name array, so the bin combo is hidden;
	    // format index 0 has eight names and restores the remembered bin, 3 by default.
	    int qty = DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length;
	    internalFileBinComboCall = true;
	    cbBinFormat.removeAllItems();
	    for (int i = 0; i < qty; i++) {
	      cbBinFormat.addItem(DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]][i]);
	    }
	    internalFileBinComboCall = false;
	    if (qty > 0) {
	      cbBinFormat.setSelectedIndex(binIndex[procIndex][formatIndex[procIndex]]);
	      cbBinFormat.setVisible(true);
	    } else {
	      cbBinFormat.setVisible(false);
	    }
	    calculateProgramChars();
	  }
	  private void cbBinFormat_actionPerformed(ActionEvent e) {
	    // Ignored during refills; the bin choice is stored only for formats that have bin names.
	    if (internalFileBinComboCall)
	      return;
	    int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
	    if (DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length > 0) {
	      binIndex[procIndex][formatIndex[procIndex]] = cbBinFormat.getSelectedIndex();
	    }
	    calculateProgramChars();
	  }
	  private void setAllProcFromFields() {
	    // Eight switch slots indexed by the positions from the static block; ChipComp is off in
	    // standard mode with radio silence even when its box is checked.
	    boolean[] unchainedSteps = new boolean[8];
	    unchainedSteps[RFIM_POS] = ckbRFIM.isSelected();
	    unchainedSteps[CEQ_APPL_POS] = ckbCEQ.isSelected();
	    unchainedSteps[DESPIKER_POS] = ckbDeSpiker.isSelected();
	    unchainedSteps[TWIN_FREQ_POS] = cbTwinFreqsSelected.getSelectedIndex() != FD_FreqSelected.getIndexByCode(0);
	    unchainedSteps[CHIP_COMP_POS] = ckbChipComp.isSelected() && !(ckbRadioSilence.isSelected() && rbStandardSounding.isSelected());
	    
	    try {
	      allProc = new AllDataProcessing(1,
					      getDPCodeByCbInd(cbDataProduct.getSelectedIndex()),
					      unchainedSteps);
	    } catch (IllegalDataFieldException e) {
	      // A failure becomes a RuntimeException carrying only the original's text.
	      throw new RuntimeException(e.toString());
	    }
	    createDataProcEditorDialog(allProc);
	  }


	  private void ckbRadioSilence_actionPerformed(ActionEvent e) {
		  Color background, foreground;
		  String tooltip;
		// Attention colours only when radio silence is on outside oblique mode; oblique reception
		// keeps normal colours with its own tooltip.
		if(ckbRadioSilence.isSelected()) {
		  if(!rbOblique.isSelected()) {
		    background = Const.ATTENTION_OP_BGCOLOR;
		    foreground = Const.ATTENTION_OP_FGCOLOR;
		    tooltip = "No signal will be transmitted (passive mode)";
		  } else {
		    background = this.getBackground();
		    foreground = this.getForeground();
		    tooltip = "No signal will be transmitted (oblique reception mode)";
		  }
		} else {
		  background = this.getBackground();
		  foreground = this.getForeground();
		  tooltip = "Sounding mode. Signal will be transmitted per each look";
		}

		ckbRadioSilence.setBackground(background);
		ckbRadioSilence.setForeground(foreground);
		ckbRadioSilence.setToolTipText(tooltip);

		setTwinFreqsSelectedVisibility();
		calculateProgramChars();
	  }

	  private void setTwinFreqsSelectedVisibility() {
	    // Returns at once while the twin interface is hidden; otherwise it is shown only in the
	    // development interface for eligible products.
	    if (hideTwinFreqInterface) {
	      return;
	    }
	    boolean developmentIx = cp.getClnCP().getDevelopmentInterfaceEnabled();
	    boolean visible = developmentIx && isTwinModeEligible();
	    cbTwinFreqsSelected.setVisible(visible);
	    if (visible) {
	      setAppearanceForTwinFreqsSelected();
	    }
	  }

	  private void setAppearanceForTwinFreqsSelected() {
	    int index = cbTwinFreqsSelected.getSelectedIndex();
	    // A warning is shown for a non-main twin code with radio silence on, unless the mode is
	    // oblique with a DPS_4D transmitter model.
	    if ((index >= 0) &&
	        (FD_FreqSelected.CODES[index] != 0) &&
	        ckbRadioSilence.isSelected() &&
		!(rbOblique.isSelected() && isDPS4D_TxStationModel()) ) {
	      cbTwinFreqsSelected.setToolTipText(warningTooltipForTwinFreqsSelected);
	      cbTwinFreqsSelected.setBackground(Const.ATTENTION_OP_BGCOLOR);
	    } else {
	      cbTwinFreqsSelected.setToolTipText(normalTooltipForTwinFreqsSelected);
	      cbTwinFreqsSelected.setBackground(this.getBackground());
	    }
	  }
	  private boolean isTwinModeEligible() {
	    // Test patterns are never eligible; otherwise data-product codes 0, 1 and 5 are excluded,
	    // leaving 2, 3 and 4.
	    if (isTestPattern()) {
	      return false;
	    }
	    int dpCode = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());
	    if (dpCode != 0 &&
	        dpCode != 1 &&
		dpCode != 5) {
	      return true;
	    }
	    return false;
	  }

	  private boolean isDPS4D_TxStationModel() {
	    if (this.getTxStationModel() == DigisondeModel.DPS_4D.getCode()) {
	      return true;
	    }
	    return false;
	  }
	  private int getTxStationModel() {
	    // The selected index must be valid, since it indexes TX_MODELS directly.
	    return TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode();
	  }
	  private void setPolarizationsAppearance(boolean measurement) {
	    // Measurement: restores polarization names; if the combo showed index 1 ("2 pulses") the
	    // value becomes 0, else a 0 value becomes 1, and that value is selected as an index. Other
	    // options: saves the external value and shows "1 pulse" for nonzero values and "2 pulses"
	    // for 0.
	    if (measurement) {
	      int numberOfPulses = cbPolarizations.getSelectedIndex();
	      lblPolarizations.setText("Polarizations:");
	      lblPolarizations.setToolTipText(null);
	      cbPolarizations.setToolTipText(null);
	      internalCbPolarizations = true;
	      cbPolarizations.setSelectedIndex(-1);
	      cbPolarizations.removeAllItems();
	      for (int i = 0; i < FD_Polarizations.desc.getNames().length; i++) {
		cbPolarizations.addItem(FD_Polarizations.desc.getNames()[i]);
	      }
	      if (numberOfPulses == 1) {
		polarizations = 0;
	      } else {
		if (polarizations == 0) {
		  polarizations = 1;
		}
	      }
	      internalCbPolarizations = false;
	      cbPolarizations.setSelectedIndex(polarizations);
	    } else {
	      polarizations = (int) FD_Polarizations.desc.getExtValueByIndex(cbPolarizations.getSelectedIndex());
	      lblPolarizations.setText("Number of pulses:");
	    lblPolarizations.setToolTipText("<HTML>This is not <B>Measurement mode</B>, polarizations does not have sense" +
						  "<BR>HW polarization bits are not changed. Instead of polarizations combo box" +
						  "<BR>you see this combo box with two items in it:" +
						  "<UL><LI><B>1 pulse</B>, command sequencing is similar to <B>O-</B> or <B>X-only</B> sequencing" +
						  "<BR></LI><LI><B>2 pulses</B>, command sequencing is similar to <B>O and X</B> sequencing," +
						  "<BR>two times more data than <B>1 pulse</B> produces" +
						  "</LI></HTML>");
	    cbPolarizations.setToolTipText("<HTML>This is not <B>Measurement mode</B>, polarizations does not have sense" +
						 "<BR>HW polarization bits are not changed. Instead of polarizations combo box" +
						 "<BR>you see this combo box with two items in it:" +
						 "<UL><LI><B>1 pulse</B>, command sequencing is similar to <B>O-</B> or <B>X-only</B> sequencing" +
						 "<BR></LI><LI><B>2 pulses</B>, command sequencing is similar to <B>O and X</B> sequencing," +
						 "<BR>two times more data than <B>1 pulse</B> produces" +
						 "</LI></HTML>");
	    internalCbPolarizations = true;
	    cbPolarizations.setSelectedIndex(-1);
	    cbPolarizations.removeAllItems();
	    cbPolarizations.addItem("1 pulse");
	    cbPolarizations.addItem("2 pulses");
	    internalCbPolarizations = false;
	    cbPolarizations.setSelectedIndex(polarizations != 0 ? 0: 1);
	    }
	  }

	  private void cbTwinFreqsSelected_actionPerformed(ActionEvent e) {
	    // The twin choice feeds a slot of allProc's switches, so allProc is rebuilt before
	    // restyling.
	    setAllProcFromFields();
	    setAppearanceForTwinFreqsSelected();
	    calculateProgramChars();
	  }

	  private void ckbSaveRawData_actionPerformed(ActionEvent e) {
	    // Checked raw-data saving gets attention colours and a disk-space tooltip.
	    if (ckbSaveRawData.isSelected()) {
	      ckbSaveRawData.setBackground(Const.ATTENTION_OP_BGCOLOR);
	      ckbSaveRawData.setForeground(Const.ATTENTION_OP_FGCOLOR);
	      ckbSaveRawData.setToolTipText("WARNING: Raw data require large disk space");
	    } else {
	      ckbSaveRawData.setBackground(this.getBackground());
	      ckbSaveRawData.setForeground(this.getForeground());
	      ckbSaveRawData.setToolTipText(null);
	    }
	    calculateProgramChars();
	  }

	private void ckbSaveProductFile_actionPerformed(ActionEvent e) {
		// Unchecked product saving gets hazardous colours; the format combo is visible only while
		// saving, and the bin combo additionally needs bin names for the current format.
		if(!ckbSaveProductFile.isSelected()) {
			ckbSaveProductFile.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
			ckbSaveProductFile.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
			ckbSaveProductFile.setToolTipText("WARNING: derived product data will be lost");
		} else {
			ckbSaveProductFile.setBackground(this.getBackground());
			ckbSaveProductFile.setForeground(this.getForeground());
			ckbSaveProductFile.setToolTipText(null);
		}
		cbFileFormat.setVisible(ckbSaveProductFile.isSelected());
		int procIndex=getProcIndByCbInd(cbDataProduct.getSelectedIndex());
		cbBinFormat.setVisible(
			ckbSaveProductFile.isSelected() &&
			DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length>0);
		calculateProgramChars();
	}

	private void rbStandardSounding_actionPerformed(ActionEvent e) {
		// Returns when already standard; leaving oblique mode runs refreshObliqueRelatedStuff,
		// which also recomputes, and leaving compatible mode just recomputes.
		if(soundingMode==0)
			return;
		if(soundingMode==1)
			refreshObliqueRelatedStuff();
		else
			calculateProgramChars();
		soundingMode=0;
	}

	private void ckbIonoReduction_actionPerformed() {
		// Unchecked reduction gets attention colours and a tooltip about the larger space used.
		if(ckbIonoReduction.isSelected()) {
			ckbIonoReduction.setBackground(this.getBackground());
			ckbIonoReduction.setToolTipText("<HTML>Data with amplitude \u2264 MPA "+
				"will be lost,<BR>which is not much of concern in most cases<BR>"+
				"Compression coefficient is 2-3 times better, and so,<BR>"+
				"it takes 2-3 times less space in DIDB</HTML>");
		} else {
			ckbIonoReduction.setBackground(Const.ATTENTION_OP_BGCOLOR);
			ckbIonoReduction.setToolTipText("<HTML><b>Attenntion!</b> "+
				"Without checking this box,<BR>data compression will be 2-3 times less<BR>"+
				"So, it takes 2-3 times more space in DIDB</HTML>");
		}
	}

	private void rbOblique_actionPerformed(ActionEvent e) {
		// Returns when already oblique; otherwise shows the station controls before recording mode
		// 1.
		if(soundingMode==1)
			return;
		refreshObliqueRelatedStuff();
		soundingMode=1;
	}
	private synchronized void refreshObliqueRelatedStuff() {
		// Outside oblique mode all station and model controls are hidden; inside it, each problem
		// flag picks the combo or its problem replacement.
		if(!rbOblique.isSelected()) {
			lblTxStation.setVisible(false);
			cbTxStation.setVisible(false);
			lblTxStationProblem.setVisible(false);
			btnTxStationProblem.setVisible(false);
			cbTxStationModel.setVisible(false);
			btnTxStationModelProblem.setVisible(false);
		} else {
			lblTxStation.setVisible(!txUDDProblem);
			cbTxStation.setVisible(!txUDDProblem);
			lblTxStationProblem.setVisible(txUDDProblem);
			btnTxStationProblem.setVisible(txUDDProblem);
			cbTxStationModel.setVisible(!txModelProblem);
			btnTxStationModelProblem.setVisible(txModelProblem);
		}
		lblTxStationModel.setVisible(rbOblique.isSelected());
		lblSamplingDelay.setVisible(rbOblique.isSelected());
		tfSamplingDelay.setVisible(rbOblique.isSelected());
		lblSamplingDelay_km.setVisible(rbOblique.isSelected());
		lblDistance.setVisible(rbOblique.isSelected());
		lblkm.setVisible(rbOblique.isSelected());
		ckbAutoSamplingDelay.setVisible(rbOblique.isSelected());
		tfDistance.setVisible(rbOblique.isSelected());
		ckbAutoDistance.setVisible(rbOblique.isSelected());
		// Radio-silence styling depends on the oblique selection, so it is reapplied before
		// recomputing and resizing.
		ckbRadioSilence_actionPerformed(null);
		calculateProgramChars();

		resizeWindow();

	}

	private void resizeWindow() {
		// Only a separate parent window is packed; the main frame keeps its size.
		if(parentWindow==null || parentWindow==cp.mainFrame)
			return;
		parentWindow.pack();
	}

	private void rbCompatibleSounding_actionPerformed(ActionEvent e) {
		// Returns when already compatible; leaving oblique mode refreshes the station controls,
		// otherwise the labels are recomputed.
		if(soundingMode==2)
			return;
		if(soundingMode==1)
			refreshObliqueRelatedStuff();
		else
			calculateProgramChars();
		soundingMode=2;
	}

	private synchronized void cbTxStation_actionPerformed(ActionEvent e) {
		// Ignored during a combo rebuild and when the selection is empty.
		if(txStationsComboRebuild)
			return;
		if(cbTxStation.getSelectedIndex()<0)
			return;
		readTxStation (cbTxStation.getSelectedIndex());
		int index;
		// A station with a system record sets the model from it and locks the model combo; without
		// one the current model stays and may be chosen by hand.
		if(txStationSys!=null) {
			int model=getModelFromStation();
			index=FD_TxStationModel.getIndex(model);
		} else {
			index=cbTxStationModel.getSelectedIndex();
			int model=TX_MODELS[index].getCode();
		}
		manuallyChooseTxStationModel=txStationSys==null;
		txModelProblem=false;
		if(txStationSys!=null)
			cbTxStationModel.setSelectedIndex(index);
		// Enabling of the model combo and the auto-distance box follows the station just read, and
		// the path is recomputed.
		fieldParams.setEnabled(cbTxStationModel, manuallyChooseTxStationModel);
		fieldParams.setEnabled(ckbAutoDistance, txStation.getSID()>=0);
		ckbAutoDistance_actionPerformed(null);
		refreshObliqueRelatedStuff();
	}

	private synchronized void btnTxStationProblem_actionPerformed(ActionEvent e) {
		// Replaces the unknown transmitter with legal station 0, clears the UDD flag and runs the
		// station handler for it.
		readTxStation(0);
		txUDDProblem=false;
		cbTxStation.setSelectedIndex(0);
		cbTxStation_actionPerformed(null);
		refreshObliqueRelatedStuff();
	}

	private void cbTxStationModel_actionPerformed(ActionEvent e) {
		// The label colours, the twin-frequency warning and the info labels all depend on the
		// model.
		setLblTxStationModelAppearance(TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode());
		setTwinFreqsSelectedVisibility();
		calculateProgramChars();
	}

	private synchronized void btnTxStationModelProblem_actionPerformed(ActionEvent e) {
		// Sets the model from the station, using the default index when that model is not listed,
		// and clears the problem display.
		txModelProblem=false;
		int model=getModelFromStation();
		int index=FD_TxStationModel.getIndex(model);
		if(index==-1)
			index=FD_TxStationModel.getDefaultIndex();
		cbTxStationModel.setSelectedIndex(index);
		setLblTxStationModelAppearance(model);
		cbTxStationModel_actionPerformed(null);
		refreshObliqueRelatedStuff();
	}

	private synchronized void setLblTxStationModelAppearance(int model) {
		// Precedence: a model problem gives hazardous colours; otherwise DPS_4 or DPS_1 get
		// attention colours with an autogain and SBF hint; any other model gets normal colours.
		if(txModelProblem) {
			lblTxStationModel.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
			lblTxStationModel.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
			lblTxStationModel.setToolTipText(
				"Model is inconsistent with transmitter station model taken from UDD-file");
		} else if(model==DigisondeModel.DPS_4.getCode() ||
				model==DigisondeModel.DPS_1.getCode()) {
			String modelName=TX_MODELS[model].getName();
			lblTxStationModel.setBackground(Const.ATTENTION_OP_BGCOLOR);
			lblTxStationModel.setForeground(Const.ATTENTION_OP_FGCOLOR);
			lblTxStationModel.setToolTipText("For "+modelName+", autogain and SBF-format must be chosen");
		} else {
			lblTxStationModel.setBackground(this.getBackground());
			lblTxStationModel.setForeground(this.getForeground());
			lblTxStationModel.setToolTipText(null);
		}
	}

	private void ckbAutoDistance_actionPerformed(ActionEvent e) {
		// The path is recomputed before the field's enabling is updated.
		recalculateDistance();
		setDistanceEnabling();
	}
	private void setDistanceEnabling() {
		// The path is editable when the station has a negative SID or auto distance is off.
		fieldParams.setEnabled(tfDistance, txStation.getSID()<0 || !ckbAutoDistance.isSelected());
		tfDistance.setEditable(txStation.getSID()<0 || !ckbAutoDistance.isSelected());
	}

	private synchronized void recalculateDistance() {
		// No receiver station leaves the field unchanged; a known station with auto on gets the
		// computed distance truncated to int, then the delay if auto delay is on.
		int stationIndex=cbTxStation.getSelectedIndex();
		AbstractStation rx=cp.getStation();
		if(rx==null)
			return;
		if(!txUDDProblem && txStation.getSID()>=0 && ckbAutoDistance.isSelected()) {
			Station tx=legalTxStations[stationIndex];
			tfDistance.setText(""+(int)ExtMath.onEarthDistance_deg(
				rx.getLatitude(),
				rx.getLongitude(),
				tx.getLatitude(),
				tx.getLongitude()));
			if(ckbAutoSamplingDelay.isSelected())
				recalculateDelay();
		}
	}

	private void recalculateDelay() {
		// Dividing a path in km by 299792.458 km/s gives a travel time in seconds, converted to
		// sampling-delay units and truncated. Example: 2997.92458 km gives 0.01 s.
		double distance=FC.StringToLong(tfDistance.getText());
		int dist=(int)U_s.get().qy(distance/299792.458d).get(FD_SamplingStartDelay.UNITS);
		tfSamplingDelay.setText(""+dist);
	}

	private void ckbAutoSamplingDelay_actionPerformed(ActionEvent e) {
		// Turning auto on recomputes the delay from the current path; turning it off keeps the
		// value for editing.
		boolean autosampling=ckbAutoSamplingDelay.isSelected();
		if(autosampling)
			recalculateDelay();
		setSamplingDelayEnabling();
	}
	private void setSamplingDelayEnabling() {
		// Auto delay makes the field read-only and disabled.
		boolean autosampling=ckbAutoSamplingDelay.isSelected();
		tfSamplingDelay.setEditable(!autosampling);
		fieldParams.setEnabled(tfSamplingDelay, !autosampling);
	}

	/** sets/clears visibility of such fields as Tx Station, mean delay, sounding pattern and so on,
	 * because setting them visible for Diagnostics or Calibration modes does not make sense
	 */
	private synchronized void setTestPatternDependentVisibility() {
		// Test patterns hide gain, radio-silence and mode controls; in oblique mode the station,
		// model, path and delay controls follow too, each problem flag picking which member of a
		// pair is shown.
		boolean visible=!isTestPattern();
		btnConstantGain        .setVisible(visible);
		cbConstantGain         .setVisible(visible);
		lblAutogain            .setVisible(visible);
		cbAutogain             .setVisible(visible);
		btnRxGain              .setVisible(visible);
		cbRxGain               .setVisible(visible);
		ckbRadioSilence        .setVisible(visible);
		pnlSoundingMode        .setVisible(visible);
		if(rbOblique.isSelected()) {
			if(!txUDDProblem) {
				lblTxStation      .setVisible(visible);
				cbTxStation       .setVisible(visible);
			} else {
				lblTxStationProblem.setVisible(visible);
				btnTxStationProblem.setVisible(visible);
			}
			if(!txModelProblem)
				cbTxStationModel  .setVisible(visible);
			else
				btnTxStationModelProblem.setVisible(visible);
			lblTxStationModel.setVisible(visible);
			lblDistance       .setVisible(visible);
			tfDistance        .setVisible(visible);
			lblkm             .setVisible(visible);
			ckbAutoDistance   .setVisible(visible);
			lblSamplingDelay  .setVisible(visible);
			tfSamplingDelay   .setVisible(visible);
			lblSamplingDelay_km.setVisible(visible);
			ckbAutoSamplingDelay.setVisible(visible);
		}
		setTwinFreqsSelectedVisibility();
	}

	private void initDataProduct() {
		// Rebuilds the combo from allowableProcesses with handlers muted and reselects the
		// previous item by name, or index 0. Example: the old item at position 4 with positions 1
		// and 2 removed lands at index 2.
		Object prevItem=cbDataProduct.getSelectedItem();
		initDataProductComboBox=true;
		cbDataProduct.setSelectedIndex(-1);
		cbDataProduct.removeAllItems();
		int
			newIndex=-1,
			index=-1;
		for(int i=0; i<DATA_PROCESSES_CHOICES.length; i++) {
			if(!allowableProcesses[i])
				continue;
			cbDataProduct.addItem(DATA_PROCESSES_CHOICES[i]);
			++index;
			if(DATA_PROCESSES_CHOICES[i].equals(prevItem))
				newIndex=index;
		}
		if(newIndex>=0)
			cbDataProduct.setSelectedIndex(newIndex);
		else
			cbDataProduct.setSelectedIndex(0);
		initDataProductComboBox=false;
	}

	private boolean isTestPattern() {
		return isTestPattern(operationOption);
	}
	private boolean isTestPattern(int optionValue) {
		// Options 2 and 3 are the test-pattern options.
		if(optionValue==2 || optionValue==3)
			return true;
		else
			return false;
	}
	private synchronized int getLegalTxIndex(int txSID) {
		// Linear search for the first station with the given SID; -1 when there is none.
		int index=-1;
		for(int i=0; i<legalTxStations.length; i++)
			if(legalTxStations[i].getSID()==txSID) {
				index=i;
				break;
			}
		return index;
	}

	private void setSaveProductFile(OpSpec_Sounding operation) {
		// Without a preface, or when read-only, the box follows the program and is enabled only
		// when editable; with a preface while editing it is forced checked and disabled.
		if(this.preface==null || this.readonly) {
			this.ckbSaveProductFile.setSelected(!operation.getDontSaveProductEnabled());
			fieldParams.setEnabled(ckbSaveProductFile, !this.readonly);
		} else {
			ckbSaveProductFile.setSelected(true);
			fieldParams.setEnabled(ckbSaveProductFile, false);
		}
	}
//-----------------------------------------------------------------
	private class FieldParams {
		// program
		private AbstractProgram program;

		// operation steps
		private OperationDPs operationDPs;
		/**
		 * Null when there is no preface; setEnabled then applies the requested state directly.
		 */
		private DataProcessing dataProcessing;

		// applied processing steps, in the given order, starting with standard
		private int[] appliedProcSteps;

		/**
		 * Keyed by component; registering a component again replaces its entry.
		 */
		private Hashtable<Component, FieldParam> table=new Hashtable<Component, FieldParam>(40);

		/**
		 * A null program throws; process descriptions come from the program's operation code.
		 */
		public FieldParams(AbstractProgram program) {
			if(program==null)
				throw new IllegalArgumentException("program is null");
			this.program=program;

			// set operation DPs
			operationDPs=AllProcSteps.getOperationDPs(program.getOperationCode());
		}

		/**
		 * Step 0 is put in front of the preface's applied steps, and the processing for that
		 * sequence becomes the coverage reference; a null preface clears both.
		 */
		public void setPreface(UniPreface preface) {
			if(preface!=null) {
				int[] steps=preface.getAppliedProcSteps();
				appliedProcSteps=new int[steps.length+1];
				appliedProcSteps[0]=0;
				System.arraycopy(steps,0,appliedProcSteps,1,steps.length);
				dataProcessing=operationDPs.getDataProcessing(appliedProcSteps);
			} else {
				appliedProcSteps=null;
				dataProcessing=null;
			}
		}
		public DataProcessing getDataProcessing() {
			return dataProcessing;
		}

		/**
		 * Single-step and single-mnemonic overloads wrap their argument in a one-element array.
		 */
		public void add(Component component, int procStep) {
			add(component, new int[]{procStep});
		}
		public void add(Component component, int[] procSteps) {
			table.put(component, new FieldParam(component, procSteps));
		}
		public void add(Component component, String paramMnem) {
			add(component, new String[]{paramMnem});
		}

		/**
		 * Mnemonics are resolved against the stored program when the component is registered, not
		 * when it is enabled.
		 */
		public void add(Component component, String[] paramMnems) {
			table.put(component, new FieldParam(program, component, paramMnems));
		}

		/**
		 * Unregistered components, or a missing preface, get the requested state as is; otherwise
		 * the FieldParam may turn an enable into a disable.
		 */
		public void setEnabled(Component component, boolean enable) {
			FieldParam fieldParam=table.get(component);
			if(fieldParam==null || dataProcessing==null)
				component.setEnabled(enable);
			else
				fieldParam.setEnabled(enable,dataProcessing);
		}
		/**
		 * Requests enabling for every registered component; each result is independent, so the
		 * Hashtable's key order does not matter.
		 */
		public void setInitialEnablings() {
			Enumeration<Component> keys=table.keys();
			while(keys.hasMoreElements())
				setEnabled(keys.nextElement(),true);
		}
	}



	/**
	 * Pairs a component with the processing-step numbers that decide whether it may be enabled.
	 */
	private static class FieldParam {
		private Component component;
		private int[]     procSteps;

		FieldParam(Component component, int procStep) {
			this(component, new int[]{procStep});
		}
		/**
		 * A null component, a null step array or an empty one throws IllegalArgumentException.
		 */
		FieldParam(Component component, int[] procSteps) {
			if(component==null)
				throw new IllegalArgumentException("component is null");
			if(procSteps==null)
				throw new IllegalArgumentException("procSteps is null");
			if(procSteps.length==0)
				throw new IllegalArgumentException("procSteps.length is 0");
			this.component=component;
			this.procSteps=procSteps;
		}

		FieldParam(AbstractProgram program, Component component,String paramMnem) {
			this(program, component, new String[]{paramMnem});
		}
		/**
		 * Each mnemonic is checked through the program cast to FieldStruct, then the steps of all
		 * mnemonics are merged in first-seen order. Example: steps {1,2} and {2,3} give {1,2,3}.
		 */
		FieldParam(AbstractProgram program, Component component,String[] paramMnems) {
			if(component==null)
				throw new IllegalArgumentException("component is null");
			if(paramMnems==null)
				throw new IllegalArgumentException("paramMnems is null");
			if(paramMnems.length==0)
				throw new IllegalArgumentException("paramMnems.length is 0");
			for(int i=0; i<paramMnems.length; i++)
				if(((FieldStruct)program).getIndex(paramMnems[i])<0)
					throw new IllegalArgumentException("paramMnems["+i+"]  contains illegal mnemonic, "+paramMnems[i]);
			this.component=component;
			Vector<Integer> vProcSteps=new Vector<Integer>();
			for(int i=0; i<paramMnems.length; i++) {
				int[] steps=program.getProcessingSteps(paramMnems[i]);
				add(vProcSteps,steps);
			}
			procSteps=new int[vProcSteps.size()];
			for(int i=0; i<procSteps.length; i++)
				procSteps[i]=vProcSteps.get(i).intValue();
		}

		public int[] getProcSteps() {
			return procSteps;
		}

		/**
		 * Disabling is applied as requested; enabling scans the steps in order, where a negative
		 * step ends the scan, -2 forcing disabled, and a step covered by the data processing also
		 * disables. Example: {3,-1,5} with 3 uncovered stops at -1 and stays enabled.
		 */
		public void setEnabled(boolean enable, DataProcessing dataProcessing) {
			if(enable)
				for(int i=0; i<procSteps.length; i++) {
					if(procSteps[i]<0) {
						if(procSteps[i]==-2)
							enable=false;
						break;
					} else {
						if(dataProcessing.isCoveredOperator(procSteps[i])) {
							enable=false;
							break;
						}
					}
				}
			component.setEnabled(enable);
		}

		/**
		 * Appends each ident not already present, keeping the order of first appearance.
		 */
		private void add(Vector<Integer> idents,int[] addIdents) {
			for(int i=0; i<addIdents.length; i++) {
				boolean found=false;
				int ident=addIdents[i];
				for(int j=0; j<idents.size(); j++)
					if(ident==idents.get(j).intValue()) {
						found=true;
						break;
					}
				if(!found)
					idents.add(Integer.valueOf(ident));
			}
		}
	}

	/**
	 * The debug message appears only for this exact class, not subclasses; super.finalize runs
	 * afterwards.
	 */
	@Override
	protected void finalize() throws Throwable {
		if(DebugParam.debug && this.getClass().getName().equals(PEP_Sounding.class.getName()))
			Util.showMsg(this.getClass().getName()+" --> GC");
		super.finalize();
	}

}
