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

/**
  * class PEP_Sounding - editor for Sounding program parameters
  **/
public class PEP_Sounding extends ProgramEditor
{
  /**
    * Internal constants and variables
    **/
  private static final int RFIM_POS;
  private static final int CEQ_APPL_POS;
  private static final int DESPIKER_POS;
  private static final int TWIN_FREQ_POS;
  private static final int CHIP_COMP_POS;

  /**
   * Must stay declared above DATA_PROCESSES_CHOICES, because static initializers run in textual
   * order and the choices call this object while building the array.
   */
  private static final OperationDPs OPERATION_DP = AllProcSteps.getOperationDPs(1);
  /**
   * Entry i is the code of data process i. Every per-process array below is indexed the same way,
   * so all of them need exactly six rows.
   */
  private static final int[] DATA_PROCESSES_CODES = {0, 1, 2, 3, 4, 5};
  private static final String[] DATA_PROCESSES_CHOICES =
                                  {OPERATION_DP.getNameByDPIndex(0),
                                   OPERATION_DP.getNameByDPIndex(1),
                                   OPERATION_DP.getNameByDPIndex(2),
                                   OPERATION_DP.getNameByDPIndex(3),
                                   OPERATION_DP.getNameByDPIndex(4),
                                   OPERATION_DP.getNameByDPIndex(5)};

  /**
   * Row i lists the file format identifiers offered for process i. The rows of the formats, names,
   * limited-usage and bin-name arrays must keep matching lengths.
   */
  private static final int[][] DATA_PROCESSES_FORMATS_IDENTS = {{0}, {0}, {0}, {0, 1},
                                                                {0, 2, 3}, {0}};
  private static final String[][] DATA_PROCESSES_FORMATS_NAMES =
        {{BRIRIRIX_Constants.FILE_FORMAT_NAMES[0]}, {BRIRIRIX_Constants.FILE_FORMAT_NAMES[0]},
         {BRIRIRIX_Constants.FILE_FORMAT_NAMES[0]}, {BRIRIRIX_Constants.FILE_FORMAT_NAMES[0],
                                                  BRIRIRIX_Constants.FILE_FORMAT_NAMES[1]},
         {BRIRIRIX_Constants.FILE_FORMAT_NAMES[0], BRIRIRIX_Constants.FILE_FORMAT_NAMES[2],
                                                BRIRIRIX_Constants.FILE_FORMAT_NAMES[3]},
         {BRIRIRIX_Constants.FILE_FORMAT_NAMES[0]}};

  private static final boolean[][] DATA_PROCESSES_FORMATS_LIMITED_USAGE =
        {{false}, {false}, {false}, {true, false}, {true, false, false}, {false}};

  /**
   * Only the first format of each process has bin names. Later formats carry an empty array.
   */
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
   * Without a preface, processes 1 and 2 are not allowed. With one, all six are.
   */
  private static final boolean[] ALLOWABLE_PROCESSES_WITHOUT_PREFACE = {true, false, false, true, true, true};
  private static final boolean[] ALLOWABLE_PROCESSES_WITH_PREFACE = {true, true, true, true, true, true};

  /**
   * Resolves each optional step code to its position in SND_OPTIONAL_STEPS once, when the class
   * loads.
   */
  static
  {
    RFIM_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 1);
    CEQ_APPL_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 7);
    DESPIKER_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 10);
    TWIN_FREQ_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 9);
    CHIP_COMP_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 11);
  }

  private static final String FILE_EXT_RAW_DATA = Const.getFileExtRawData();

  // 200 kHz expressed in fine frequency units
  private static final int DEFAULT_LINEAR_COARSE_FREQ_STEP =
        (int) Math.round(U_kHz.get().qy(200.0).get(Const.getFreqFineUnits()));
  private static final int MIN_LIN_COARSE_FREQ_STEP = Const.getMinLinCoarseFreqStep();
  private static final int MAX_LIN_COARSE_FREQ_STEP = Const.getMaxLinCoarseFreqStep();


  /**
   * These are the default selection per process. For process 4, format index 1 (identifier 2) is
   * chosen and its first format keeps bin 3. A bin index of -1 marks a format that has no bin
   * names.
   */
  private int[] formatIndex = {0, 0, 0, 0, 1, 0}, binIndex[] = {{0}, {0}, {0}, {0, -1}, {3, -1, -1}, {1}};
  private int[][] maxBinIndex;

  private Window parentWindow;
  private IxreDor_ControlPar cp;
  private GainHelper gh;
  private PersistentStateOptions persistentOptions;
  private TxStations ts = TxStations.getTransmitterStations();
  private InterfaceChangedListener interfaceChangedListener;
  private TxStationsListener txStationsListener;
  private DataProductionChangedListener dataProductionChangedListener;
  private RxGainLayoutChangedListener rxGainLayoutChangedListener;

  private JTextField tfLowerFreqLimit = new JTextField(), tfUpperFreqLimit = new JTextField(),
                     tfCoarseFreqStep = new JTextField(), tfFixedFreq = new JTextField(),
                     tfFineFreqStep = new JTextField(), tfStartRange = new JTextField(),
                     tfEndRange = new JTextField(), tfRangeStep = new JTextField();
  private JLabel lblLowerFreqLimitUnits = new JLabel(), lblUpperFreqLimitUnits = new JLabel(),
                     lblCoarseFreqStepUnits = new JLabel(), lblFixedFreqUnits = new JLabel(),
                     lblFineFreqStepUnits = new JLabel(), lblStartRangeUnits = new JLabel(),
                     lblEndRangeUnits = new JLabel(), lblRangeStepUnits = new JLabel();
  private SameUnitsFields[] freqCoarseUnitsFields, freqFineUnitsFields, distUnitsFields;
  private AntennaSelectorPanel pnlAntennaSelector = new AntennaSelectorPanel(4);

  private transient boolean internalCbPolarizations = false;
  private transient boolean internalFileBinComboCall = false;
  private transient boolean txStationsComboRebuild = false;


  /**
    * constructor
    **/
  public PEP_Sounding(Window parentWindow, ProgramEditorListener peListener)
  {
    super(peListener);
    // The highest selectable bin per process and format. The first format gets its name count
    // minus one, so process 4 with 8 names gets 7. The remaining formats get 0.
    maxBinIndex = new int[][]{{DATA_PROCESSES_FORMAT_BIN_NAMES[0][0].length - 1},
                              {DATA_PROCESSES_FORMAT_BIN_NAMES[1][0].length - 1},
                              {DATA_PROCESSES_FORMAT_BIN_NAMES[2][0].length - 1},
                              {DATA_PROCESSES_FORMAT_BIN_NAMES[3][0].length - 1, 0},
                              {DATA_PROCESSES_FORMAT_BIN_NAMES[4][0].length - 1, 0, 0},
                              {DATA_PROCESSES_FORMAT_BIN_NAMES[5][0].length - 1}};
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
    persistentOptions = (PersistentStateOptions)(cp.getClnCP().getPersistentStateOptions());
    // initFields stays true only while jbInit builds the components.
    initFields = true;
    pnlAntennaSelector.setProgramEditor(this);
    jbInit();
    initFields = false;

    // The first entries of the human coarse and fine unit lists are the initial display units.
    // These calls come after jbInit because they update the fields and labels it lays out.
    setFreqCoarseUnits(Const.getFreqHumanCoarseUnits()[0]);
    setFreqFineUnits(Const.getFreqHumanFineUnits()[0]);
    setDistUnits(Const.getDistanceUnits());

    txStationsListener = new TxStationsListener()
    {
      public void stateChanged(TxStationsEvent e)
      { txStationsChanged(e);
      }

    };

    // Runs once before any listener is registered, so the RFIM checkbox handler is called with a
    // null event and has to accept it.
    setInterface();
    ckbApplyRFIMinDESC_actionPerformed(null);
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
    // The gain-layout listener exists only in instrument online mode. Otherwise
    // rxGainLayoutChangedListener stays null.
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

}
