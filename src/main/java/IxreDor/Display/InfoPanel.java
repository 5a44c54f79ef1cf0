/*
 * Builds a tabbed Swing panel that shows status rows, version rows, traffic counters, log tails
 * and the restricted and amplifier-switching frequency lists, all read from the shared
 * control-parameter object cp. Static flags read once from Const decide which tabs exist and at
 * which index. init() maps each index to its panels and collects the InfoLine rows, and jbInit()
 * then lays them out, adds the tabs and registers the button, tab, connection and antenna
 * listeners. refresh() copies current values from cp into the labels; it runs from the Refresh
 * button, Ctrl-R, selection of the Counters tab and connection changes, and listener callbacks
 * queue their component updates through SwingUtilities.invokeLater.
 */
package IxreDor.Display;

import General.C;
import General.DebugParam;
import General.EventEnabledPanel;
import General.FC;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.InfoLine;
import General.Quantities.Units;
import General.StrUtil;
import General.SunBug4783068Fixer;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.AmpSwFreqsChangedEvent;
import IxreDor.Control.AmpSwFreqsChangedListener;
import IxreDor.Control.AntennasStatusEvent;
import IxreDor.Control.AntennasStatusListener;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Control.RFILChangedEvent;
import IxreDor.Control.RFILChangedListener;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.HkData.ESCConfigConst;
import IxreDor.Data.HkData.ESCConfig_Ix;
import IxreDor.Data.Program.RestFreq.RestFreqList;
import IxreDor.IxreDor_ControlPar;
import IxreDor.UnitsConverter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Incorporates information panels and their behaviors.
 */

public class InfoPanel extends EventEnabledPanel {
  // Statics
  private static final IxreDor_ControlPar cp = Const.getCP();

  /**
   * The fine unit that fillFreqListTextArea truncates each interval bound to before display; any
   * fraction smaller than one of these units is dropped.
   */
  private static final Units<?> FREQ_FINE_UNITS = Const.getFreqFineUnits();


  /**
   * When versioning support is off, both version arrays stay null. jbInit reads them only under
   * the same flag and shows the last entry of each, so when the flag is on each array must hold at
   * least one element.
   */
  private static final boolean DATA_VERSIONING_SUPPORT = Const.getDataVersioningSupportEnabled();
  private static final int[] PREFACE_VERSIONS = DATA_VERSIONING_SUPPORT ? Const.getPrefaceVersions() : null;
  private static final int[] PROGRAM_VERSIONS = DATA_VERSIONING_SUPPORT ? Const.getProgramVersions() : null;
  /**
   * These flags decide whether the PROGSCHED and RFIL version rows are added to the Versions tab
   * (online mode only) and whether refresh() updates them.
   */
  private static final boolean PROGSCHED_VER_MAINTAINED = Const.getProgschedVersionMaintained();
  private static final boolean RFIL_VER_MAINTAINED = Const.getRFILVersionMaintained();
  /**
   * Shown as YES or NO in the "Support Global Params in Data" row; it is never re-read after class
   * load.
   */
  private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();

  /**
   * When set, the battery row joins the Status tab in online mode, jbInit colours it from cp, and
   * refresh() updates it on every call.
   */
  private static final boolean BATTERY_STATUS_MAINTANED = Const.getBatteryStatusMaintained();
  /**
   * Placeholder texts: "---" replaces an ESC version of "-1" or "0" and PROGSCHED or RFIL versions
   * below 1; UNKNOWN_BATTERY_STATUS is the battery label's text before any state arrives.
   */
  private static final String UNKNOWN_ESC_VERSION = "---";
  private static final String UNKNOWN_PS_VERSION = "---";
  private static final String UNKNOWN_RFIL_VERSION = "---";
  private static final String UNKNOWN_BATTERY_STATUS  = "UNKNOWN";



  /**
   * Cards listed on the Versions tab, one row each. A null list becomes an empty array, so every
   * per-card loop in fillInfoLines, refresh and setESCConfiguration simply runs zero times.
   */
  private static final ESCConfigConst.Card[] CARDS = AppSpecificForge.getESCConfigCards() != null
          ? AppSpecificForge.getESCConfigCards() : new ESCConfigConst.Card[]{};

  /**
   * Maximum tail lengths requested from the log keeper for the Errors and Output tabs. They also
   * appear in the tab descriptions and size the StringBuilder in refresh().
   */
  private static final int ERROR_LOG_LINES = 100;
  private static final int OUTPUT_LOG_LINES = 300;

  /**
   * TWO_RFIL_SUPPORT splits the frequency list into separate iono and drift tabs.
   * ANTENNA_DAMAGE_SUPPORT adds the antenna damage row and its change listener.
   */
  private static final boolean TWO_RFIL_SUPPORT = Const.getTwoRFILSupportEnabled();
  private static final boolean ANTENNA_DAMAGE_SUPPORT = Const.getAntennaDamageSupportEnabled();

  /**
   * The amplifier switching tab exists only when the feature is supported and the instrument is in
   * online mode. Both conditions are evaluated once, at class load.
   */
  private static final boolean AMPLIFIER_SWITCHING_FREQS_USED = Const.getAmpSwFreqsSupported() && Const.getCP().isInstrumentOnlineMode();
  private static final Units<?> AMPLIFIER_SWITCHING_FREQS_UNITS = Const.getAmpSwFreqsUnits();

  /**
   * Tells do we process multibeam data (extra statistic counters).
   */
  protected static final boolean MULTIBEAM_PROCESSING = Const.getMultibeamProcessing();


  /**
   * Gaps passed to every InfoLine through setGaps in jbInit.
   */
  private static final int H_GAP = 5;
  private static final int V_GAP = 0;


  // Fields
  private JTabbedPane tpInfo = new JTabbedPane();

  /**
   * Created at the end of jbInit from the Refresh button. keyPressed and keyReleased forward every
   * key event to it.
   */
  private HotKeyButtons hotKeyButtons;


  /**
   * Status tab. The root panel holds the scroll pane in its centre, plus the shared Refresh panel
   * at the bottom when the tab asks for it. The scroll pane's view is the BorderLayout panel
   * below, with the row list placed at its north edge.
   */
  private JPanel pnlRootStatus = new JPanel();
  private JScrollPane scrPaneStatus = new JScrollPane();

  // and it's subcomponents (put into it)...
  // ...transparent
  private JPanel pnlAdjustedListStatus = new JPanel(new BorderLayout());
  // ...very wide list
  private JPanel pnlListStatus = new JPanel();
  // ...that "locks" the width
  private BoxLayout boxLayoutListStatus = new BoxLayout(pnlListStatus, BoxLayout.Y_AXIS);


  /**
   * Versions tab components, nested the same way as the Status tab.
   */
  private JPanel pnlRootVersion = new JPanel();
  private JScrollPane scrPaneVersion = new JScrollPane();

  // and it's subcomponents (put into it)...
  // ...transparent
  private JPanel pnlAdjustedListVersion = new JPanel(new BorderLayout());
  // ...very wide list
  private JPanel pnlListVersion = new JPanel();
  // ...that "locks" the width
  private BoxLayout boxLayoutListVersion = new BoxLayout(pnlListVersion, BoxLayout.Y_AXIS);


  /**
   * Counters tab components, nested the same way as the Status tab.
   */
  private JPanel pnlRootCounter = new JPanel();
  private JScrollPane scrPaneCounter = new JScrollPane();

  // and it's subcomponents (put into it)...
  // ...transparent
  private JPanel pnlAdjustedListCounter = new JPanel(new BorderLayout());
  // ...very wide list
  private JPanel pnlListCounter = new JPanel();
  // ...that "locks" the width
  private BoxLayout boxLayoutListCounter = new BoxLayout(pnlListCounter, BoxLayout.Y_AXIS);

  /**
   * Errors tab: a read-only text area whose whole text is replaced with the error log tail on each
   * refresh().
   */
  private JPanel pnlRootErrorLog = new JPanel();
  private JScrollPane scrPaneErrorLog = new JScrollPane();
  private JTextArea taErrorLog = new JTextArea();

  /**
   * Output tab: the same arrangement as the Errors tab, filled with the output log tail.
   */
  private JPanel pnlRootOutputLog = new JPanel();
  private JScrollPane scrPaneOutputLog = new JScrollPane();
  private JTextArea taOutputLog = new JTextArea();

  /**
   * Root panel and scroll pane for the single-list case. Its view is still taIonoRFIL, which then
   * carries the only restricted list.
   */
  private JPanel pnlRootRFIL = new JPanel();
  private JScrollPane scrPaneRFIL = new JScrollPane();

  /**
   * Iono list tab, or the single RFIL text when only one list is supported; _refreshRFIL fills the
   * text area.
   */
  private JPanel pnlRootIonoRFIL = new JPanel();
  private JScrollPane scrPaneIonoRFIL = new JScrollPane();
  private JTextArea taIonoRFIL = new JTextArea();

  /**
   * Drift list tab, used only with TWO_RFIL_SUPPORT.
   */
  private JPanel pnlRootDriftRFIL = new JPanel();
  private JScrollPane scrPaneDriftRFIL = new JScrollPane();
  private JTextArea taDriftRFIL = new JTextArea();

  /**
   * Amplifier switching frequencies tab; _refreshAmpSwFreqs fills its text area.
   */
  private JPanel pnlRootAmpSwFreqs = new JPanel();
  private JScrollPane scrPaneAmpSwFreqs = new JScrollPane();
  private JTextArea taAmpSwFreqs = new JTextArea();

  /**
   * One border instance is shared by every InfoLine on the list tabs: a light grey outline with 1
   * px top padding and 5 px side padding.
   */
  private Border borderInfoLine = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), BorderFactory.createEmptyBorder(1, 5, 0, 5));

  /**
   * Fixed slots of the five tabs that always exist. They index TAB_TITLES, rootPanels, lines and
   * the other per-tab arrays. They also match tpInfo positions, because these five are always
   * added first and in this order; setVersionTabAlertColor relies on that.
   */
  private static final int TAB_INDEX_STATUS = 0;
  private static final int TAB_INDEX_VERSION = 1;
  private static final int TAB_INDEX_COUNTER = 2;
  private static final int TAB_INDEX_ERROR_LOG = 3;
  private static final int TAB_INDEX_OUTPUT_LOG = 4;

  /**
   * The optional tabs follow the fixed ones. With both flags on: iono 5, drift 6, amplifier 7,
   * NUMBER_OF_TABS 8. With both off, all three constants are 5 and NUMBER_OF_TABS is 6, so the one
   * slot stands for the single RFIL tab.
   */
  private static final int TAB_INDEX_IONO_RFIL = 5;
  private static final int TAB_INDEX_DRIFT_RFIL = TAB_INDEX_IONO_RFIL + (TWO_RFIL_SUPPORT ? 1 : 0);
  private static final int TAB_INDEX_AMPLFIER_FREQS = TAB_INDEX_DRIFT_RFIL + (AMPLIFIER_SWITCHING_FREQS_USED ? 1 : 0);


  /**
   * One past the last used slot, so it counts every configured tab.
   */
  private static final int NUMBER_OF_TABS = TAB_INDEX_AMPLFIER_FREQS + 1;

  /**
   * Per-tab metadata filled by the static block. Entries it leaves unset keep the Java defaults
   * (null strings, false flags), so the amplifier tab never gets the Refresh panel and never
   * refreshes on selection.
   */
  private static final String[] TAB_TITLES = new String[NUMBER_OF_TABS];
  private static final String[] TAB_DESCS = new String[NUMBER_OF_TABS];
  /**
   * TAB_MANUAL_REFRESH makes tpStateChanged attach the shared Refresh panel to that tab.
   * TAB_REFRESH_ON_TAB_CHANGE makes selecting the tab call refresh().
   */
  private static final boolean[] TAB_MANUAL_REFRESH = new boolean[NUMBER_OF_TABS];
  private static final boolean[] TAB_REFRESH_ON_TAB_CHANGE = new boolean[NUMBER_OF_TABS];

  static {
    // i counts the configured entries; index picks the slot being written.
    int i;
    int index;

    i = 0;
    index = TAB_INDEX_STATUS;
    TAB_TITLES[index] = "Status";
    TAB_DESCS[index] = "Current statuses";
    TAB_MANUAL_REFRESH[index] = false;
    TAB_REFRESH_ON_TAB_CHANGE[index] = false;
    i++;

    index = TAB_INDEX_VERSION;
    // This entry writes its title and description at slot i rather than index. i is 1 here,
    // matching TAB_INDEX_VERSION, only while the Status entry precedes it and the constant stays
    // 1.
    TAB_TITLES[i] = "Versions";
    TAB_DESCS[i] = "Versions of various parts of the system";
    TAB_MANUAL_REFRESH[index] = false;
    TAB_REFRESH_ON_TAB_CHANGE[index] = false;
    i++;

    index = TAB_INDEX_COUNTER;
    // Counters is the only tab that refreshes on selection, so elapsed times and packet counts are
    // current whenever it is opened. It also gets the Refresh button.
    TAB_TITLES[index] = "Counters";
    TAB_DESCS[index] = "Counters, time stamps and similar";
    TAB_MANUAL_REFRESH[index] = true;
    TAB_REFRESH_ON_TAB_CHANGE[index] = true;
    i++;

    index = TAB_INDEX_ERROR_LOG;
    // The log tabs get the Refresh button but do not refresh on selection. Their text changes only
    // when refresh() runs.
    TAB_TITLES[index] = "Errors";
    TAB_DESCS[index] = "Tail of Error Logs (no more than " + ERROR_LOG_LINES + ")";
    TAB_MANUAL_REFRESH[index] = true;
    TAB_REFRESH_ON_TAB_CHANGE[index] = false;
    i++;

    index = TAB_INDEX_OUTPUT_LOG;
    TAB_TITLES[index] = "Output";
    TAB_DESCS[index] = "Tail of Output Logs (no more than " + OUTPUT_LOG_LINES + ")";

    TAB_MANUAL_REFRESH[index] = true;
    TAB_REFRESH_ON_TAB_CHANGE[index] = false;
    i++;


    // With two lists, TAB_INDEX_DRIFT_RFIL is 6 and gets its own entry. Otherwise both constants
    // are 5 and the else branch names that one slot "RFIL".
    if (TWO_RFIL_SUPPORT) {
      index = TAB_INDEX_IONO_RFIL;
      TAB_TITLES[index] = "Iono RFIL";
      TAB_DESCS[index] = "Weak Restricted Frequencies Intervals List (for ionogram mode)";

      TAB_MANUAL_REFRESH[index] = false;
      TAB_REFRESH_ON_TAB_CHANGE[index] = false;
      i++;

      index = TAB_INDEX_DRIFT_RFIL;
      TAB_TITLES[index] = "Drift RFIL";
      TAB_DESCS[index] = "Strong Restricted Frequencies Intervals List (for drift mode)";

      TAB_MANUAL_REFRESH[index] = false;
      TAB_REFRESH_ON_TAB_CHANGE[index] = false;
      i++;
    }
    else {
      index = TAB_INDEX_IONO_RFIL;
      TAB_TITLES[index] = "RFIL";
      TAB_DESCS[index] = "Restricted Frequencies Intervals List";

      TAB_MANUAL_REFRESH[index] = false;
      TAB_REFRESH_ON_TAB_CHANGE[index] = false;
      i++;
    }

    if (AMPLIFIER_SWITCHING_FREQS_USED) {
      // Only the title and description are set here; both refresh flags stay false.
      index = TAB_INDEX_AMPLFIER_FREQS;
      TAB_TITLES[index] = "Ampl Freqs";
      TAB_DESCS[index] = "Amplifier Switching Frequencies";
    }
  }


  /**
   * Initial contents only. init() replaces this array, and the four below, with arrays of length
   * NUMBER_OF_TABS filled slot by slot from the TAB_INDEX constants.
   */
  private JPanel[] rootPanels = TWO_RFIL_SUPPORT ?
          new JPanel[]{
                  pnlRootStatus,
                  pnlRootVersion,
                  pnlRootCounter,
                  pnlRootErrorLog,
                  pnlRootOutputLog,
                  pnlRootIonoRFIL,
                  pnlRootDriftRFIL
          } :
          new JPanel[]{
                  pnlRootStatus,
                  pnlRootVersion,
                  pnlRootCounter,
                  pnlRootErrorLog,
                  pnlRootOutputLog,
                  pnlRootRFIL,
          };


  /**
   * Replaced in init() in the same way as rootPanels.
   */
  private JScrollPane[] scrPanes = TWO_RFIL_SUPPORT ?
          new JScrollPane[]{
                  scrPaneStatus,
                  scrPaneVersion,
                  scrPaneCounter,
                  scrPaneErrorLog,
                  scrPaneOutputLog,
                  scrPaneIonoRFIL,
                  scrPaneDriftRFIL
          } :
          new JScrollPane[]{
                  scrPaneStatus,
                  scrPaneVersion,
                  scrPaneCounter,
                  scrPaneErrorLog,
                  scrPaneOutputLog,
                  scrPaneRFIL,
          };


  /**
   * In init() these list-related arrays are rebuilt per tab and hold null for every text-area tab;
   * jbInit never reads those null slots.
   */
  private JPanel[] adjustedListPanels = TWO_RFIL_SUPPORT ?
          new JPanel[]{
                  pnlAdjustedListStatus,
                  pnlAdjustedListVersion,
                  pnlAdjustedListCounter,
          } :
          new JPanel[]{
                  pnlAdjustedListStatus,
                  pnlAdjustedListVersion,
                  pnlAdjustedListCounter,
          };

  private JPanel[] listPanels = TWO_RFIL_SUPPORT ?
          new JPanel[]{
                  pnlListStatus,
                  pnlListVersion,
                  pnlListCounter,
          } :
          new JPanel[]{
                  pnlListStatus,
                  pnlListVersion,
                  pnlListCounter,
          };


  private BoxLayout[] listPanelBoxLayouts = TWO_RFIL_SUPPORT ?
          new BoxLayout[]{
                  boxLayoutListStatus,
                  boxLayoutListVersion,
                  boxLayoutListCounter,
          } :
          new BoxLayout[]{
                  boxLayoutListStatus,
                  boxLayoutListVersion,
                  boxLayoutListCounter,
          };

  /**
   * A single Refresh panel shared by all tabs. tpStateChanged moves it to whichever selected tab
   * has TAB_MANUAL_REFRESH.
   */
  private JPanel pnlRefresh = new JPanel();
  private JButton btnRefresh = new JButton();

  /**
   * Each row pairs a caption label with a value label (or value panel) in an InfoLine. Captions
   * are fixed here; values are set in jbInit or refresh().
   */
  private JLabel lblWorkingDir = new JLabel("Working dir:");
  private JLabel lblWorkingDirVal = new JLabel();
  private InfoLine lineWorkingDir = new InfoLine(lblWorkingDir, lblWorkingDirVal);

  private JLabel lblUserDir = new JLabel("User dir:");
  private JLabel lblUserDirVal = new JLabel();
  private InfoLine lineUserDir = new InfoLine(lblUserDir, lblUserDirVal);

  private JLabel lblSharedResourcesDir = new JLabel("Shared resources dir:");
  private JLabel lblSharedResourcesDirVal = new JLabel();
  private InfoLine lineSharedResourcesDir = new InfoLine(lblSharedResourcesDir, lblSharedResourcesDirVal);

  private JLabel lblTempDir = new JLabel("Temp dir:");
  private JLabel lblTempDirVal = new JLabel();
  private InfoLine lineTempDir = new InfoLine(lblTempDir, lblTempDirVal);

  private JLabel lblSensorFile = new JLabel("Sensor's descriptions are located in file:");
  private JLabel lblSensorFileVal = new JLabel();
  private InfoLine lineSensorFile = new InfoLine(lblSensorFile, lblSensorFileVal);

  private JLabel lblStartedTime = new JLabel("Started time:");
  private JLabel lblStartedTimeVal = new JLabel();
  private InfoLine lineStartedTime = new InfoLine(lblStartedTime, lblStartedTimeVal);

  /**
   * Connection row. refresh() sets its value to "Connected" or "Disconnected" from cp's comm
   * control.
   */
  private JLabel lblIsConnected = new JLabel(Const.getEmbeddedApplicationName() + " connection status:");
  private JLabel lblIsConnectedVal = new JLabel();
  private InfoLine lineIsConnected = new InfoLine(lblIsConnected, lblIsConnectedVal);

  /**
   * The state value is a label centred in a coloured panel, so setOpState can colour the
   * background behind the text.
   */
  private JLabel lblXESCState = new JLabel(Const.getEmbeddedApplicationName() + " state:");
  private JPanel pnlXESCStateVal = new JPanel();
  private JLabel lblXESCStateVal = new JLabel();
  private BorderLayout borderLayoutStateValue = new BorderLayout();
  private InfoLine lineXESCState = new InfoLine(lblXESCState, pnlXESCStateVal);

  /**
   * Battery value, also a label in a coloured panel. It starts as white text on black until a
   * state is applied.
   */
  private JLabel lblBatteryStatus = new JLabel("Battery status:");
  private JLabel lblBatteryStatusVal = new JLabel();
  private JPanel pnlBatteryStatusVal = new JPanel();
  private BorderLayout borderLayoutBatteryStatusVal = new BorderLayout();
  private InfoLine lineBatteryStatus = new InfoLine(lblBatteryStatus, pnlBatteryStatusVal);
  
  /**
   * Antenna damage value in a left-aligned FlowLayout panel.
   * HotHousekeepingDataPanel.setAntDamageStatus fills it.
   */
  private JLabel lblAntennaDamageStatus = new JLabel("Antenna's damage status:");
  private JLabel lblAntennaDamageStatusVal = new JLabel();
  private JPanel pnlAntennaDamageStatusVal = new JPanel();
  private InfoLine lineAntennaDamageStatus = new InfoLine(lblAntennaDamageStatus, pnlAntennaDamageStatusVal);

  /**
   * The application's own version, set once in jbInit.
   */
  private JLabel lblXCARTVersion = new JLabel(Const.getApplicationName() + " version:");
  private JLabel lblXCARTVersionVal = new JLabel();
  private InfoLine lineXCARTVersion = new InfoLine(lblXCARTVersion, lblXCARTVersionVal);

  /**
   * Embedded version row. init() makes its label opaque so the alert background from setESCVersion
   * actually shows.
   */
  private JLabel lblXESCVersion = new JLabel(Const.getEmbeddedApplicationName() + " version:");
  private JLabel lblXESCVersionVal = new JLabel();
  private InfoLine lineXESCVersion = new InfoLine(lblXESCVersion, lblXESCVersionVal);

  /**
   * Added to the Versions tab only in online mode and only when the matching *_VER_MAINTAINED flag
   * is set.
   */
  private JLabel lblPSVersion = new JLabel("PROGSCHED version:");
  private JLabel lblPSVersionVal = new JLabel();
  private InfoLine linePSVersion = new InfoLine(lblPSVersion, lblPSVersionVal);

  private JLabel lblRFILVersion = new JLabel("RFIL version:");
  private JLabel lblRFILVersionVal = new JLabel();
  private InfoLine lineRFILVersion = new InfoLine(lblRFILVersion, lblRFILVersionVal);

  /**
   * Data versioning rows; their values come from Const and are set once in jbInit.
   */
  private JLabel lblDataVersioningSupportVersion = new JLabel("Data versioning support:");
  private JLabel lblDataVersioningSupportVersionVal = new JLabel();
  private InfoLine lineDataVersioningSupportVersion = new InfoLine(lblDataVersioningSupportVersion, lblDataVersioningSupportVersionVal);

  private JLabel lblMeasurementVersion = new JLabel("Measurement data version:");
  private JLabel lblMeasurementVersionVal = new JLabel();
  private InfoLine lineMeasurementVersion = new InfoLine(lblMeasurementVersion, lblMeasurementVersionVal);

  private JLabel lblPrefaceVersion = new JLabel("Measurement preface version:");
  private JLabel lblPrefaceVersionVal = new JLabel();
  private InfoLine linePrefaceVersion = new InfoLine(lblPrefaceVersion, lblPrefaceVersionVal);

  private JLabel lblProgramVersion = new JLabel("Measurement program version:");
  private JLabel lblProgramVersionVal = new JLabel();
  private InfoLine lineProgramVersion = new InfoLine(lblProgramVersion, lblProgramVersionVal);


  /**
   * Shows YES or NO from MAINTAIN_PROC_PARAMS_IN_PREFACE.
   */
  private JLabel lblSupportGlobalParInData = new JLabel("Support Global Params in Data:");
  private JLabel lblSupportGlobalParInDataVal = new JLabel();
  private InfoLine lineSupportGlobalParInData = new InfoLine(lblSupportGlobalParInData, lblSupportGlobalParInDataVal);


  /**
   * Arrays parallel to CARDS: element i belongs to CARDS[i]. fillInfoLines fills them for every
   * card in every mode, so refresh and setESCConfiguration can always write to them.
   */
  private JLabel[] lblCards = new JLabel[CARDS.length];
  private JLabel[] lblCardVals = new JLabel[CARDS.length];
  private InfoLine[] lineCards = new InfoLine[CARDS.length];


  /**
   * Shows "N/A" until cp reports a time.
   */
  private JLabel lblLastConnectedTime = new JLabel("Last connected time:");
  private JLabel lblLastConnectedTimeVal = new JLabel();
  private InfoLine lineLastConnectedTime = new InfoLine(lblLastConnectedTime, lblLastConnectedTimeVal);

  private JLabel lblLastDisconnectedTime = new JLabel("Last disconnected time:");
  private JLabel lblLastDisconnectedTimeVal = new JLabel();
  private InfoLine lineLastDisconnectedTime = new InfoLine(lblLastDisconnectedTime, lblLastDisconnectedTimeVal);

  /**
   * Shows "N/A" while cp has no last-connected time, even though the count itself comes from a
   * different getter.
   */
  private JLabel lblNumberOfDisconnections = new JLabel("Number of disconnections:");
  private JLabel lblNumberOfDisconnectionsVal = new JLabel();
  private InfoLine lineNumberOfDisconnections = new InfoLine(lblNumberOfDisconnections, lblNumberOfDisconnectionsVal);

  /**
   * Time since cp's started time, formatted by secondsToHumanStr; the Connected time row below
   * uses the same formatter on cp's connection seconds.
   */
  private JLabel lblElapsedTime = new JLabel("Elapsed time:");
  private JLabel lblElapsedTimeVal = new JLabel();
  private InfoLine lineElapsedTime = new InfoLine(lblElapsedTime, lblElapsedTimeVal);

  private JLabel lblConnectionTime = new JLabel("Connected time:");
  private JLabel lblConnectionTimeVal = new JLabel();
  private InfoLine lineConnectionTime = new InfoLine(lblConnectionTime, lblConnectionTimeVal);

  /**
   * Per-connection counters. Each shows "N/A" until a last-connected time exists, then cp's value
   * formatted by StrUtil.toTriplets.
   */
  private JLabel lblCmdPktCounter = new JLabel("Cmd pkts since last connection:");
  private JLabel lblCmdPktCounterVal = new JLabel();
  private InfoLine lineCmdPktCounter = new InfoLine(lblCmdPktCounter, lblCmdPktCounterVal);

  private JLabel lblPmPktCounter = new JLabel("Pm pkts since last connection:");
  private JLabel lblPmPktCounterVal = new JLabel();
  private InfoLine linePmPktCounter = new InfoLine(lblPmPktCounter, lblPmPktCounterVal);

  private JLabel lblSciPktCounter = new JLabel("Sci pkts since last connection:");
  private JLabel lblSciPktCounterVal = new JLabel();
  private InfoLine lineSciPktCounter = new InfoLine(lblSciPktCounter, lblSciPktCounterVal);

  private JLabel lblHkPktCounter = new JLabel("Hk pkts since last connection:");
  private JLabel lblHkPktCounterVal = new JLabel();
  private InfoLine lineHkPktCounter = new InfoLine(lblHkPktCounter, lblHkPktCounterVal);

  private JLabel lblErrPktCounter = new JLabel("Err pkts since last connection:");
  private JLabel lblErrPktCounterVal = new JLabel();
  private InfoLine lineErrPktCounter = new InfoLine(lblErrPktCounter, lblErrPktCounterVal);

  private JLabel lblBadPktCounter = new JLabel("Bad pkts since last connection:");
  private JLabel lblBadPktCounterVal = new JLabel();
  private InfoLine lineBadPktCounter = new InfoLine(lblBadPktCounter, lblBadPktCounterVal);

  private JLabel lblBadPreambleCounter = new JLabel("Bad preamble bytes since last connection:");
  private JLabel lblBadPreambleCounterVal = new JLabel();
  private InfoLine lineBadPreambleCounter = new InfoLine(lblBadPreambleCounter, lblBadPreambleCounterVal);

  private JLabel lblUnknownPktCounter = new JLabel("Unknown pkts since last connection:");
  private JLabel lblUnknownPktCounterVal = new JLabel();
  private InfoLine lineUnknownPktCounter = new InfoLine(lblUnknownPktCounter, lblUnknownPktCounterVal);

  private JLabel lblBadPktLengthCounter = new JLabel("Bad pkts length since last connection:");
  private JLabel lblBadPktLengthCounterVal = new JLabel();
  private InfoLine lineBadPktLengthCounter = new InfoLine(lblBadPktLengthCounter, lblBadPktLengthCounterVal);

  /**
   * Totals since start. They are always formatted as numbers but are only listed outside
   * browser-only mode.
   */
  private JLabel lblCmdTotPktCounter = new JLabel("Cmd pkts since started:");
  private JLabel lblCmdTotPktCounterVal = new JLabel();
  private InfoLine lineCmdTotPktCounter = new InfoLine(lblCmdTotPktCounter, lblCmdTotPktCounterVal);

  private JLabel lblPmTotPktCounter = new JLabel("Pm pkts since started:");
  private JLabel lblPmTotPktCounterVal = new JLabel();
  private InfoLine linePmTotPktCounter = new InfoLine(lblPmTotPktCounter, lblPmTotPktCounterVal);

  private JLabel lblSciTotPktCounter = new JLabel("Sci pkts since started:");
  private JLabel lblSciTotPktCounterVal = new JLabel();
  private InfoLine lineSciTotPktCounter = new InfoLine(lblSciTotPktCounter, lblSciTotPktCounterVal);

  private JLabel lblHkTotPktCounter = new JLabel("Hk pkts since started:");
  private JLabel lblHkTotPktCounterVal = new JLabel();
  private InfoLine lineHkTotPktCounter = new InfoLine(lblHkTotPktCounter, lblHkTotPktCounterVal);

  private JLabel lblErrTotPktCounter = new JLabel("Err pkts since started:");
  private JLabel lblErrTotPktCounterVal = new JLabel();
  private InfoLine lineErrTotPktCounter = new InfoLine(lblErrTotPktCounter, lblErrTotPktCounterVal);

  private JLabel lblBadTotPktCounter = new JLabel("Bad pkts since started:");
  private JLabel lblBadTotPktCounterVal = new JLabel();
  private InfoLine lineBadTotPktCounter = new InfoLine(lblBadTotPktCounter, lblBadTotPktCounterVal);

  private JLabel lblBadTotPreambleCounter = new JLabel("Bad preamble bytes since started:");
  private JLabel lblBadTotPreambleCounterVal = new JLabel();
  private InfoLine lineBadTotPreambleCounter = new InfoLine(lblBadTotPreambleCounter, lblBadTotPreambleCounterVal);

  private JLabel lblUnknownTotPktCounter = new JLabel("Unknown pkts since started:");
  private JLabel lblUnknownTotPktCounterVal = new JLabel();
  private InfoLine lineUnknownTotPktCounter = new InfoLine(lblUnknownTotPktCounter, lblUnknownTotPktCounterVal);

  private JLabel lblBadTotPktLengthCounter = new JLabel("Bad pkts length since started:");
  private JLabel lblBadTotPktLengthCounterVal = new JLabel();
  private InfoLine lineBadTotPktLengthCounter = new InfoLine(lblBadTotPktLengthCounter, lblBadTotPktLengthCounterVal);

  /**
   * Count of files created and their total volume; the volume is formatted by
   * Util.getInfoVolSizeAsStr.
   */
  private JLabel lblFilesCounter = new JLabel("Files created:");
  private JLabel lblFilesCounterVal = new JLabel();
  private InfoLine lineFilesCounter = new InfoLine(lblFilesCounter, lblFilesCounterVal);


  private JLabel lblFilesVolume = new JLabel("Files volume:");
  private JLabel lblFilesVolumeVal = new JLabel();
  private InfoLine lineFilesVolume = new InfoLine(lblFilesVolume, lblFilesVolumeVal);

  /**
   * Listed only with MULTIBEAM_PROCESSING, though refresh() sets their values in every mode.
   */
  private JLabel lblNumberOfIonoSuccessfulDirCalc = new JLabel("Successful iono dir calc:");
  private JLabel lblNumberOfIonoSuccessfulDirCalcVal = new JLabel();
  private InfoLine lineNumberOfIonoSuccessfulDirCalc = new InfoLine(lblNumberOfIonoSuccessfulDirCalc, lblNumberOfIonoSuccessfulDirCalcVal);

  private JLabel lblNumberOfIonoFailedDirCalc = new JLabel("Failed iono dir calc:");
  private JLabel lblNumberOfIonoFailedDirCalcVal = new JLabel();
  private InfoLine lineNumberOfIonoFailedDirCalc = new InfoLine(lblNumberOfIonoFailedDirCalc, lblNumberOfIonoFailedDirCalcVal);

  /**
   * Listed only in offline data analysis mode.
   */
  private JLabel lblNumberOfUniqueProgs = new JLabel("Number of unique programs in cache:");
  private JLabel lblNumberOfUniqueProgsVal = new JLabel();
  private InfoLine lineNumberOfUniqueProgs = new InfoLine(lblNumberOfUniqueProgs, lblNumberOfUniqueProgsVal);

  /**
   * A raw array, because Java cannot create an array of a parameterized type. There is one list
   * per tab slot, filled by fillInfoLines; the text-area tabs keep empty lists.
   */
  private List<InfoLine>[] lines = new ArrayList[NUMBER_OF_TABS];

  /**
   * Construction order matters. init() builds the per-tab arrays and rows, jbInit() lays them out
   * and adds the listeners, and only then can the selected tab be handled and the values filled.
   */
  public InfoPanel() {
    super();

    // jbInit indexes rootPanels, scrPanes, listPanels and lines, which exist only after init().
    init();
    jbInit();

    // Preferred size, 580 x 450 px.
    setPreferredSize(new Dimension(580, 450));

    // The ChangeListener is registered after the tabs are added, so the initial selection never
    // reaches it and is applied by hand here.
    tpStateChanged();
    // Fills every value label once so the panel is not blank before any event arrives.
    refresh();


    // Make corresponding tab be painting with appropriate color, if the version
    // is incompatible.
    if (cp.getCommControl().isConnected())
      setVersionTabAlertColor(cp.getESCConfiguration());

    // Each RFIL change rebuilds the restricted-list text areas on the Swing event thread.
    cp.addRFILChangedListener(new RFILChangedListener() {
      @Override
      public void stateChanged(RFILChangedEvent e) {
        refreshRFIL();
      }
    });

    // Registered only when the amplifier tab exists. repaint() is requested at once from the
    // calling thread, while the text update itself is queued.
    if (AMPLIFIER_SWITCHING_FREQS_USED) {
      cp.addAmpSwFreqsChangedListener(new AmpSwFreqsChangedListener() {
        @Override
        public void stateChanged(AmpSwFreqsChangedEvent e) {
          refreshAmpSwFreqs();
          repaint();
        }
      });
    }
  }

  /**
   * Configures the text areas, then rebuilds the per-tab arrays sized to NUMBER_OF_TABS and
   * collects the rows.
   */
  private void init() {
    // Both log areas wrap at word boundaries, are read-only and use a 12 pt monospaced font.
    taErrorLog.setLineWrap(true);
    taErrorLog.setWrapStyleWord(true);
    taErrorLog.setEditable(false);
    taErrorLog.setFont(new Font("Courier", Font.PLAIN, 12));

    taOutputLog.setLineWrap(true);
    taOutputLog.setWrapStyleWord(true);
    taOutputLog.setEditable(false);
    taOutputLog.setFont(new Font("Courier", Font.PLAIN, 12));

    // One bold 18 pt font instance is shared by the three frequency-list areas.
    Font font = new Font("Courier", Font.BOLD, 18);
    taIonoRFIL.setLineWrap(true);
    taIonoRFIL.setWrapStyleWord(true);
    taIonoRFIL.setEditable(false);
    taIonoRFIL.setFont(font);

    taDriftRFIL.setLineWrap(true);
    taDriftRFIL.setWrapStyleWord(true);
    taDriftRFIL.setEditable(false);
    taDriftRFIL.setFont(font);

    taAmpSwFreqs.setLineWrap(true);
    taAmpSwFreqs.setWrapStyleWord(true);
    taAmpSwFreqs.setEditable(false);
    taAmpSwFreqs.setFont(font);

    // Replaces the field-initialized arrays. Each slot below is assigned from its TAB_INDEX
    // constant, so slot order follows the constants and not array literals.
    rootPanels = new JPanel[NUMBER_OF_TABS];
    scrPanes = new JScrollPane[NUMBER_OF_TABS];

    adjustedListPanels = new JPanel[NUMBER_OF_TABS];
    listPanels = new JPanel[NUMBER_OF_TABS];
    listPanelBoxLayouts = new BoxLayout[NUMBER_OF_TABS];

    int index;

    index = TAB_INDEX_STATUS;
    rootPanels[index] = pnlRootStatus;
    scrPanes[index] = scrPaneStatus;

    adjustedListPanels[index] = pnlAdjustedListStatus;
    listPanels[index] = pnlListStatus;
    listPanelBoxLayouts[index] = boxLayoutListStatus;

    index = TAB_INDEX_VERSION;
    rootPanels[index] = pnlRootVersion;
    scrPanes[index] = scrPaneVersion;

    adjustedListPanels[index] = pnlAdjustedListVersion;
    listPanels[index] = pnlListVersion;
    listPanelBoxLayouts[index] = boxLayoutListVersion;

    index = TAB_INDEX_COUNTER;
    rootPanels[index] = pnlRootCounter;
    scrPanes[index] = scrPaneCounter;

    adjustedListPanels[index] = pnlAdjustedListCounter;
    listPanels[index] = pnlListCounter;
    listPanelBoxLayouts[index] = boxLayoutListCounter;

    index = TAB_INDEX_ERROR_LOG;
    rootPanels[index] = pnlRootErrorLog;
    scrPanes[index] = scrPaneErrorLog;

    // Text-area tabs have no list panels. The jbInit loop skips these indices, so the nulls are
    // never dereferenced.
    adjustedListPanels[index] = null;
    listPanels[index] = null;
    listPanelBoxLayouts[index] = null;

    index = TAB_INDEX_OUTPUT_LOG;
    rootPanels[index] = pnlRootOutputLog;
    scrPanes[index] = scrPaneOutputLog;

    adjustedListPanels[index] = null;
    listPanels[index] = null;
    listPanelBoxLayouts[index] = null;


    // With two lists, slots 5 and 6 get the iono and drift components. Otherwise slot 5 gets
    // pnlRootRFIL and scrPaneRFIL.
    if (TWO_RFIL_SUPPORT) {
      index = TAB_INDEX_IONO_RFIL;
      rootPanels[index] = pnlRootIonoRFIL;
      scrPanes[index] = scrPaneIonoRFIL;

      adjustedListPanels[index] = null;
      listPanels[index] = null;
      listPanelBoxLayouts[index] = null;

      index = TAB_INDEX_DRIFT_RFIL;

      rootPanels[index] = pnlRootDriftRFIL;
      scrPanes[index] = scrPaneDriftRFIL;

      adjustedListPanels[index] = null;
      listPanels[index] = null;
      listPanelBoxLayouts[index] = null;
    }
    else {
      index = TAB_INDEX_IONO_RFIL;
      rootPanels[index] = pnlRootRFIL;
      scrPanes[index] = scrPaneRFIL;

      adjustedListPanels[index] = null;
      listPanels[index] = null;
      listPanelBoxLayouts[index] = null;

      // These are the same title, description and flags the static block already stored for this
      // slot.
      TAB_TITLES[index] = "RFIL";
      TAB_DESCS[index] = "Restricted Frequencies Intervals List";

      TAB_MANUAL_REFRESH[index] = false;
      TAB_REFRESH_ON_TAB_CHANGE[index] = false;
    }

    // Only when the amplifier tab exists, so its slot is distinct from the drift or RFIL slot.
    if (AMPLIFIER_SWITCHING_FREQS_USED) {
      index = TAB_INDEX_AMPLFIER_FREQS;
      rootPanels[index] = pnlRootAmpSwFreqs;
      scrPanes[index] = scrPaneAmpSwFreqs;

      adjustedListPanels[index] = null;
      listPanels[index] = null;
      listPanelBoxLayouts[index] = null;
    }

    // Rows must be collected before jbInit adds them to the list panels.
    fillInfoLines();
    // JLabel paints no background unless opaque, and the alert background set by setESCVersion and
    // refresh needs to be visible.
    lblXESCVersionVal.setOpaque(true);
  }


  /**
   * Builds the row list for each tab according to the run mode and flags. The order of add calls
   * is the order on screen.
   */
  private void fillInfoLines() {
    int i;

    // Every slot gets a list, including text-area tabs, which stay empty.
    for (i = 0; i < NUMBER_OF_TABS; i++)
      lines[i] = new ArrayList<InfoLine>();

    // Directory and start-time rows are always present; connection, state, battery and antenna
    // rows appear only in instrument online mode.
    lines[TAB_INDEX_STATUS].add(lineWorkingDir);
    lines[TAB_INDEX_STATUS].add(lineUserDir);
    lines[TAB_INDEX_STATUS].add(lineSharedResourcesDir);
    lines[TAB_INDEX_STATUS].add(lineTempDir);
    lines[TAB_INDEX_STATUS].add(lineSensorFile);

    lines[TAB_INDEX_STATUS].add(lineStartedTime);
    if (cp.isInstrumentOnlineMode()) {
      lines[TAB_INDEX_STATUS].add(lineLastConnectedTime);
      lines[TAB_INDEX_STATUS].add(lineIsConnected);
      lines[TAB_INDEX_STATUS].add(lineXESCState);
      if (BATTERY_STATUS_MAINTANED)
        lines[TAB_INDEX_STATUS].add(lineBatteryStatus);
      if (ANTENNA_DAMAGE_SUPPORT)
        lines[TAB_INDEX_STATUS].add(lineAntennaDamageStatus);
    }

    // The application version, the data-versioning rows and the global-params row are always
    // listed; embedded, PROGSCHED, RFIL and card rows only in online mode.
    lines[TAB_INDEX_VERSION].add(lineXCARTVersion);

    if (cp.isInstrumentOnlineMode()) {
      lines[TAB_INDEX_VERSION].add(lineXESCVersion);
      if (PROGSCHED_VER_MAINTAINED)
        lines[TAB_INDEX_VERSION].add(linePSVersion);
      if (RFIL_VER_MAINTAINED)
        lines[TAB_INDEX_VERSION].add(lineRFILVersion);
    }
    lines[TAB_INDEX_VERSION].add(lineDataVersioningSupportVersion);

    if (DATA_VERSIONING_SUPPORT) {
      lines[TAB_INDEX_VERSION].add(lineMeasurementVersion);
      lines[TAB_INDEX_VERSION].add(linePrefaceVersion);
      lines[TAB_INDEX_VERSION].add(lineProgramVersion);
    }
    lines[TAB_INDEX_VERSION].add(lineSupportGlobalParInData);
    // Card labels are created for every card regardless of mode; only their addition to the tab
    // depends on online mode. The value labels are opaque so status colours show.
    for (i = 0; i < CARDS.length; i++) {
      lblCards[i] = new JLabel(CARDS[i].name);
      lblCardVals[i] = new JLabel();
      lblCardVals[i].setOpaque(true);
      lineCards[i] = new InfoLine(lblCards[i], lblCardVals[i]);
      if (cp.isInstrumentOnlineMode())
        lines[TAB_INDEX_VERSION].add(lineCards[i]);
    }

    // Elapsed time and the two file rows are always added, which guarantees the Counters list is
    // never empty.
    if (cp.isInstrumentOnlineMode())
      lines[TAB_INDEX_COUNTER].add(lineLastDisconnectedTime);
    if (cp.isInstrumentOnlineMode())
      lines[TAB_INDEX_COUNTER].add(lineNumberOfDisconnections);
    lines[TAB_INDEX_COUNTER].add(lineElapsedTime);
    if (cp.isInstrumentOnlineMode()) {
      lines[TAB_INDEX_COUNTER].add(lineConnectionTime);
      lines[TAB_INDEX_COUNTER].add(lineCmdPktCounter);
      lines[TAB_INDEX_COUNTER].add(linePmPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineSciPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineHkPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineErrPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineBadPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineBadPreambleCounter);
      lines[TAB_INDEX_COUNTER].add(lineUnknownPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineBadPktLengthCounter);
    }

    // Total counters are hidden in browser-only mode, but refresh() still writes their labels.
    if (!cp.isBrowserOnlyMode()) { // total counters
      lines[TAB_INDEX_COUNTER].add(lineCmdTotPktCounter);
      lines[TAB_INDEX_COUNTER].add(linePmTotPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineSciTotPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineHkTotPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineErrTotPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineBadTotPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineBadTotPreambleCounter);
      lines[TAB_INDEX_COUNTER].add(lineUnknownTotPktCounter);
      lines[TAB_INDEX_COUNTER].add(lineBadTotPktLengthCounter);

    }

    lines[TAB_INDEX_COUNTER].add(lineFilesCounter);
    lines[TAB_INDEX_COUNTER].add(lineFilesVolume);

    if (MULTIBEAM_PROCESSING) {
      lines[TAB_INDEX_COUNTER].add(lineNumberOfIonoSuccessfulDirCalc);
      lines[TAB_INDEX_COUNTER].add(lineNumberOfIonoFailedDirCalc);
    }

    if (cp.isOfflineDataAnalysisMode())
      lines[TAB_INDEX_COUNTER].add(lineNumberOfUniqueProgs);

    // Filled directly rather than queued, so the text areas have content before the first layout.
    _refreshRFIL();
    _refreshAmpSwFreqs();
  }

  /**
   * Entry point for the RFIL listener: defers the rebuild to the Swing event dispatch thread.
   */
  private void refreshRFIL() {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        _refreshRFIL();
      }
    });
  }

  /**
   * Uses the first of the coarse human units for display. In single-list mode the combined list
   * goes into taIonoRFIL, the view of the single RFIL tab.
   */
  private void _refreshRFIL() {
    GenImposedRestrictions imposedRestrictions = cp.getImposedRestrictions();

    Units<?> units = Const.getFreqHumanCoarseUnits()[0];
    if (TWO_RFIL_SUPPORT) {
      fillFreqListTextArea(imposedRestrictions.getIonoRFIL(), taIonoRFIL, units);
      fillFreqListTextArea(imposedRestrictions.getDriftRFIL(), taDriftRFIL, units);
    }
    else {
      fillFreqListTextArea(imposedRestrictions.getRFIL(), taIonoRFIL, units);
    }
  }

  /**
   * Entry point for the amplifier listener: defers the rebuild to the Swing event dispatch thread.
   */
  private void refreshAmpSwFreqs() {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        _refreshAmpSwFreqs();
      }
    });
  }

  /**
   * Does nothing when the amplifier tab does not exist.
   */
  private void _refreshAmpSwFreqs() {
    if (AMPLIFIER_SWITCHING_FREQS_USED) {
      fillAmpSwFreqsTextArea(cp.getAmpSwFreqs(), taAmpSwFreqs, AMPLIFIER_SWITCHING_FREQS_UNITS);
    }
  }


  /**
   * Sets fixed values, builds every tab, and wires the Refresh button, hot key and listeners. It
   * runs once, after init().
   */
  private void jbInit() {
    List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();

    // Concatenating with "" turns a null directory into the text "null" rather than throwing.
    lblWorkingDirVal.setText("" + Const.getWorkingDir());
    lblUserDirVal.setText("" + Const.getUserDir());
    lblSharedResourcesDirVal.setText("" + Const.getShareResourcesDir());
    lblTempDirVal.setText("" + Const.getTempDir());
    lblSensorFileVal.setText(cp.getSensorsDescFile());
    lblStartedTimeVal.setText("" + cp.getStartedTime());

    lblXCARTVersionVal.setText(Const.getApplicationVersion());

    // Initial text and colour of the state value; they hold only until refresh() calls setOpState.
    lblXESCStateVal.setText("Safe");
    lblXESCStateVal.setFont(new Font("Dialog", Font.PLAIN, 11));
    lblXESCStateVal.setForeground(Color.black);
    lblXESCStateVal.setHorizontalAlignment(SwingConstants.CENTER);
    pnlXESCStateVal.setLayout(borderLayoutStateValue);
    pnlXESCStateVal.setBackground(HotHousekeepingDataPanel.SAFE_STATE_COLOR);
    pnlXESCStateVal.add(lblXESCStateVal, BorderLayout.CENTER);


    // Battery value starts as "UNKNOWN", white on black. It is recoloured at once from cp when
    // battery status is maintained.
    lblBatteryStatusVal.setText(UNKNOWN_BATTERY_STATUS);
    lblBatteryStatusVal.setFont(new Font("Dialog", Font.PLAIN, 11));
    lblBatteryStatusVal.setForeground(Color.WHITE);
    lblBatteryStatusVal.setHorizontalAlignment(SwingConstants.CENTER);

    pnlBatteryStatusVal.setLayout(borderLayoutBatteryStatusVal);
    pnlBatteryStatusVal.setBackground(Color.BLACK);
    pnlBatteryStatusVal.add(lblBatteryStatusVal, BorderLayout.CENTER);

    pnlAntennaDamageStatusVal.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pnlAntennaDamageStatusVal.setBorder(BorderFactory.createEmptyBorder(0, 5, 2, 2));

    pnlAntennaDamageStatusVal.add(lblAntennaDamageStatusVal);
    
    // Queues the first antenna damage update; later updates come from the antennas listener.
    if (ANTENNA_DAMAGE_SUPPORT)
      setAntennaDamageStatus();

    if (BATTERY_STATUS_MAINTANED) {
      HotHousekeepingDataPanel.setBatteryState(cp.getBatteryStatus(), pnlBatteryStatusVal, lblBatteryStatusVal);
    }

    lblDataVersioningSupportVersionVal.setText(DATA_VERSIONING_SUPPORT ? "YES" : "NO");
    if (DATA_VERSIONING_SUPPORT) {
      lblMeasurementVersionVal.setText("" + Const.getMaxUMSSVersion());
      // Shows the last entry of each version array; both arrays must be non-empty here.
      lblPrefaceVersionVal.setText("" + PREFACE_VERSIONS[PREFACE_VERSIONS.length - 1]);
      lblProgramVersionVal.setText("" + PROGRAM_VERSIONS[PROGRAM_VERSIONS.length - 1]);
    }

    lblSupportGlobalParInDataVal.setText(MAINTAIN_PROC_PARAMS_IN_PREFACE ? "YES" : "NO");

    tpInfo.setFocusable(false);

    taErrorLog.setFocusable(false);
    taOutputLog.setFocusable(false);
    taIonoRFIL.setFocusable(false);
    taDriftRFIL.setFocusable(false);
    taAmpSwFreqs.setFocusable(false);

    // Builds each tab's content. With both optional flags off, slots 0 to 2 become row lists, 3
    // and 4 logs, and 5 matches the iono, drift and amplifier constants at once. The first
    // matching branch then puts taIonoRFIL in the single RFIL tab.
    for (int i = 0; i < NUMBER_OF_TABS; i++) {
      if (i != TAB_INDEX_ERROR_LOG &&
              i != TAB_INDEX_OUTPUT_LOG &&
              i != TAB_INDEX_IONO_RFIL &&
              i != TAB_INDEX_DRIFT_RFIL &&
              i != TAB_INDEX_AMPLFIER_FREQS) {
                // A list tab: 10 px padding around a vertical BoxLayout of rows, each with the
                // shared border and gaps.
                listPanels[i].setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                listPanels[i].setLayout(listPanelBoxLayouts[i]);
                for (InfoLine line : lines[i]) {
                  line.setBorder(borderInfoLine);
                  line.setGaps(H_GAP, V_GAP);

                  listPanels[i].add(line);
                }
                // Placing the list at NORTH keeps the rows at their natural height at the top
                // instead of stretching them over the viewport.
                adjustedListPanels[i].add(listPanels[i], BorderLayout.NORTH);

                scrPanes[i].setViewportView(adjustedListPanels[i]);
                // One scroll unit equals one row's height. This needs a non-empty list, which
                // holds because Status, Versions and Counters each always have at least one row.
                scrPanes[i].getVerticalScrollBar().
                        setUnitIncrement(lines[i].get(0).getPreferredSize().height);
      }
      else if (i == TAB_INDEX_ERROR_LOG)
        scrPanes[i].setViewportView(taErrorLog);
      else if (i == TAB_INDEX_OUTPUT_LOG)
        scrPanes[i].setViewportView(taOutputLog);
      else if (i == TAB_INDEX_IONO_RFIL)
        scrPanes[i].setViewportView(taIonoRFIL);
      else if (i == TAB_INDEX_DRIFT_RFIL)
        scrPanes[i].setViewportView(taDriftRFIL);
      else if (i == TAB_INDEX_AMPLFIER_FREQS)
        scrPanes[i].setViewportView(taAmpSwFreqs);

      // The scroll pane fills the centre; the south position is left for the Refresh panel.
      rootPanels[i].setLayout(new BorderLayout(10, 0));
      rootPanels[i].add(scrPanes[i], BorderLayout.CENTER);

      // In browser-only mode the RFIL tabs are not added, so tpInfo then has fewer tabs than
      // NUMBER_OF_TABS. All other tabs are added in slot order.
      if ((i != TAB_INDEX_IONO_RFIL && i != TAB_INDEX_DRIFT_RFIL) || !cp.isBrowserOnlyMode())
        tpInfo.addTab(TAB_TITLES[i], null, rootPanels[i], TAB_DESCS[i]);
    }


    setLayout(new BorderLayout());
    add(tpInfo, BorderLayout.CENTER);

    // Buttons
    SunBug4783068Fixer.attach(btnRefresh);

    {
      // Ctrl-R refreshes only when the button is enabled and showing, that is, only on a tab that
      // currently holds the Refresh panel.
      KeyListener keyListener = new KeyAdapter() {
                  @Override
        public void keyPressed(KeyEvent e) {
          if (btnRefresh.isEnabled() && btnRefresh.isShowing())
            refresh();
        }
      };
      // Binds the Refresh button to Ctrl-R with the key listener above.
      lstHotKeyButtons.add(new HotKeyButton(btnRefresh, "Refresh", 'R', KeyEvent.CTRL_DOWN_MASK, keyListener));
      btnRefresh.setToolTipText("<HTML>Push to refresh content, hot key: <b>Ctrl-R</b></HTML");
      // A click refreshes regardless of which tab is selected.
      btnRefresh.addActionListener(new ActionListener() {
                  @Override
        public void actionPerformed(ActionEvent e) {
          refresh();
        }
      });

    }

    pnlRefresh.setBorder(BorderFactory.createRaisedBevelBorder());
    pnlRefresh.add(btnRefresh);

    // Each tab switch may move the Refresh panel and may trigger refresh().
    tpInfo.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
        tpStateChanged();
      }
    });

    // Connection changes from cp's comm control refresh the panel and update the state colours on
    // the Swing thread.
    cp.getCommControl().addConnectionListener(new ConnectionListener() {
      @Override
      public void stateChanged(ConnectionEvent e) {
        connectionStateChanged(e);
      }
    });

    // Registered only with antenna damage support, matching the row's presence.
    if (ANTENNA_DAMAGE_SUPPORT)
      cp.addAntennasStatusListener(new AntennasStatusListener() {
        @Override
        public void stateChanged(AntennasStatusEvent e) {
          setAntennaDamageStatus();
        }
      });

    // Wraps the collected hot-key buttons and sets their highlight colour.
    hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
    hotKeyButtons.setColor(C.COLOR_HOT_KEY);
    hotKeyButtons.removeKeys();
  }


  // Methods
  public void refresh() {
    // Reads the connection state once; the connected and disconnected branches below depend on it.
    boolean isConnected = cp.getCommControl().isConnected();

    lblIsConnectedVal.setText(isConnected ? "Connected" : "Disconnected");
    // When disconnected, the embedded version and every card row show "N/A" in the panel's own
    // colours, clearing any alert colour and card tooltip.
    if (!isConnected) {
      lblXESCVersionVal.setText("N/A");
      lblXESCVersionVal.setForeground(getForeground());
      lblXESCVersionVal.setBackground(getBackground());

      for (int i = 0; i < CARDS.length; i++) {
        lblCardVals[i].setText("N/A");
        lblCardVals[i].setBackground(getBackground());
        lblCardVals[i].setForeground(getForeground());
        lblCardVals[i].setToolTipText(null);
      }
    }
    else {
      // When connected, version and card rows are rebuilt from cp's current configuration.
      setESCVersion(cp.getESCVer());
      setESCConfiguration(cp.getESCConfiguration());
    }

    if (PROGSCHED_VER_MAINTAINED)
      setPsVersion(cp.getProgschedVer());
    if (RFIL_VER_MAINTAINED)
      setRfilVersion(cp.getRFILVer());
    // Operating state is applied on every refresh; battery state only when it is maintained.
    setOpState(cp.getESCState());
    if (BATTERY_STATUS_MAINTANED)
      setBatteryState(cp.getBatteryStatus());

    TimeScale time = cp.getLastConnectedTime();
    // A null last-connected time shows "N/A"; otherwise the TimeScale's string form is shown.
    lblLastConnectedTimeVal.setText(time == null ? "N/A" : "" + time);

    lblLastDisconnectedTimeVal.setText(cp.getLastDisconnectedTime() == null ? "N/A" : "" + cp.getLastDisconnectedTime());
    lblNumberOfDisconnectionsVal.setText(cp.getLastConnectedTime() == null ? "N/A" : "" + cp.getNumberOfDisconnections());

    // 13 is the time unit code for seconds
    lblElapsedTimeVal.setText(secondsToHumanStr(new TimeScale().diffWholeIn(13, cp.getStartedTime())));
    // Connection time is formatted the same way as elapsed time.
    lblConnectionTimeVal.setText(secondsToHumanStr(cp.getConnectionTime_sec()));

    TimeScale lastConnectedTime = cp.getLastConnectedTime();

    // The per-connection counters are gated on a last-connected time, so before the first
    // connection they show "N/A" rather than zeros.
    lblCmdPktCounterVal.setText(lastConnectedTime != null ? StrUtil.toTriplets(cp.getCmdPktCounter()) : "N/A");
    lblPmPktCounterVal.setText(lastConnectedTime != null ? StrUtil.toTriplets(cp.getPmPktCounter()) : "N/A");
    lblSciPktCounterVal.setText(lastConnectedTime != null ? StrUtil.toTriplets(cp.getSciPktCounter()) : "N/A");
    lblHkPktCounterVal.setText(lastConnectedTime != null ? StrUtil.toTriplets(cp.getHkPktCounter()) : "N/A");
    lblErrPktCounterVal.setText(lastConnectedTime != null ? StrUtil.toTriplets(cp.getErrPktCounter()) : "N/A");
    lblBadPktCounterVal.setText(lastConnectedTime != null ? StrUtil.toTriplets(cp.getBadPktCounter()) : "N/A");
    lblBadPreambleCounterVal.setText(lastConnectedTime != null ? StrUtil.toTriplets(cp.getBadPreambleBytesCounter()) : "N/A");
    lblUnknownPktCounterVal.setText(lastConnectedTime != null ? StrUtil.toTriplets(cp.getUnknownPktCounter()) : "N/A");
    lblBadPktLengthCounterVal.setText(lastConnectedTime != null ? StrUtil.toTriplets(cp.getBadPktLengthCounter()) : "N/A");


    // Totals are always shown as numbers.
    lblCmdTotPktCounterVal.setText(StrUtil.toTriplets(cp.getCmdTotPktCounter()));
    lblPmTotPktCounterVal.setText(StrUtil.toTriplets(cp.getPmTotPktCounter()));
    lblSciTotPktCounterVal.setText(StrUtil.toTriplets(cp.getSciTotPktCounter()));
    lblHkTotPktCounterVal.setText(StrUtil.toTriplets(cp.getHkTotPktCounter()));
    lblErrTotPktCounterVal.setText(StrUtil.toTriplets(cp.getErrTotPktCounter()));
    lblBadTotPktCounterVal.setText(StrUtil.toTriplets(cp.getBadTotPktCounter()));
    lblBadTotPreambleCounterVal.setText(StrUtil.toTriplets(cp.getBadTotPreambleBytesCounter()));
    lblUnknownTotPktCounterVal.setText(StrUtil.toTriplets(cp.getUnknownTotPktCounter()));
    lblBadTotPktLengthCounterVal.setText(StrUtil.toTriplets(cp.getBadTotPktLengthCounter()));

    lblFilesCounterVal.setText(StrUtil.toTriplets(cp.getFilesCounter()));
    // Volume is formatted by Util.getInfoVolSizeAsStr, unlike the counts.
    lblFilesVolumeVal.setText(Util.getInfoVolSizeAsStr(cp.getFilesVolume()));

    // These labels are written even when their rows are not listed.
    lblNumberOfIonoSuccessfulDirCalcVal.setText(StrUtil.toTriplets(cp.getNumberOfIonoSuccessfulDirCalc()));
    lblNumberOfIonoFailedDirCalcVal.setText(StrUtil.toTriplets(cp.getNumberOfIonoFailedDirCalc()));
    lblNumberOfUniqueProgsVal.setText(StrUtil.toTriplets(cp.getNumberOfUniqueProgs()));

    {
      // Capacity is 80 chars times max(100, 300), that is 24,000. The same builder is reused for
      // the output log after setLength(0).
      StringBuilder strBuf = new StringBuilder(80 * Math.max(ERROR_LOG_LINES, OUTPUT_LOG_LINES));
      String logTail[] = cp.getLogKeeper().getErrorLogTail(ERROR_LOG_LINES);

      // Tail entries are appended with no separator, so the text area shows them exactly as
      // returned.
      for (int i = 0; i < logTail.length; i++)
        strBuf.append(logTail[i]);
      taErrorLog.setText(new String(strBuf));

      logTail = cp.getLogKeeper().getOutputLogTail(OUTPUT_LOG_LINES);
      strBuf.setLength(0);
      for (int i = 0; i < logTail.length; i++)
        strBuf.append(logTail[i]);
      taOutputLog.setText(new String(strBuf));
    }
  }

  /**
   * version must be non-null, since equals is called on it.
   */
  public void setESCVersion(String version) {
    // "-1" or "0" shows "---" and returns before any colour change, so the previous colours stay.
    if (version.equals("-1") || version.equals("0")) {
      lblXESCVersionVal.setText(UNKNOWN_ESC_VERSION);
      return;
    }

    ESCConfig_Ix escConfig = cp.getESCConfiguration();
    
    // With no configuration, or one compatible with both the application and the hardware, the
    // version is shown with its suffix in the panel's normal colours.
    if (escConfig == null ||
            (escConfig != null &&
            escConfig.isCompatibleWithCART() &&
            escConfig.isCompatibleWithHW()))
    {
      lblXESCVersionVal.setText(version + cp.getESCVerSuffix());
      lblXESCVersionVal.setForeground(getForeground());
      lblXESCVersionVal.setBackground(getBackground());
      return;
    }

    // When both checks fail, the application incompatibility is reported in preference to the
    // hardware one.
    if (!escConfig.isCompatibleWithCART())
      lblXESCVersionVal.setText(version + cp.getESCVerSuffix() + "    Incompatible with " + Const.getApplicationName() + " version");
    else
      lblXESCVersionVal.setText(version + cp.getESCVerSuffix() + "    Incompatible with hardware");

    // Either incompatibility gets the alert colours; refresh() restores normal colours when
    // disconnected.
    lblXESCVersionVal.setForeground(Const.ALERT_OP_FGCOLOR);
    lblXESCVersionVal.setBackground(Const.ALERT_OP_BGCOLOR);
  }


  /**
   * Sets one value label per card from the configuration, choosing text, colours and tooltip.
   */
  private void setESCConfiguration(ESCConfig_Ix escConfig) {
    // Be sure that the last refresh was a proper one!
    if (!cp.getCommControl().isConnected()) {
      // If the link dropped since the caller checked, every card is reset to "N/A" and escConfig
      // is ignored.
      for (int i = 0; i < CARDS.length; i++) {
        lblCardVals[i].setText("N/A");
        lblCardVals[i].setBackground(getBackground());
        lblCardVals[i].setForeground(getForeground());
        lblCardVals[i].setToolTipText(null);
      }
      return;
    }

    int ver;

    // Each card ends in one of five states: legacy (version 0), illegal version code, valid
    // version, missing, or no configuration at all.
    for (int i = 0; i < CARDS.length; i++) {
      if (escConfig != null) {
        if (escConfig.isCardPresent(CARDS[i].mnem)) {
          ver = escConfig.getCardVersion(CARDS[i].mnem);
          if (ver == 0) { // a legacy model, version does not supported
            // A version of 0 gets attention colours and a fixed text.
            lblCardVals[i].setText("  Legacy model, does not support version");
            lblCardVals[i].setBackground(Const.ATTENTION_OP_BGCOLOR);
            lblCardVals[i].setForeground(Const.ATTENTION_OP_FGCOLOR);
            lblCardVals[i].setToolTipText(null);
          }
          else if (!CARDS[i].isLegalVerCode(ver)) {
            // A nonzero code that the card rejects gets hazardous colours, with the raw code in
            // the text.
            lblCardVals[i].setText("  " + ver + "     " + " illegal version code");
            lblCardVals[i].setBackground(Const.HAZARDOUS_OP_BGCOLOR);
            lblCardVals[i].setForeground(Const.HAZARDOUS_OP_FGCOLOR);
            lblCardVals[i].setToolTipText(null);
          }
          else {
            // A valid version shows the card's HTML name, with its description appended when
            // non-empty; the version specs become the tooltip.
            String desc = CARDS[i].getVerDescs(ver);

            String name = CARDS[i].getHTMLVerName(ver);
            if (desc.length() > 0) {
              String htmlEnd = "</FONT></HTML>";
              // The description is spliced before the closing tags, so it stays inside the HTML.
              // For example, "<HTML><FONT ...>X</FONT></HTML>" with desc "D" becomes "<HTML><FONT
              // ...>X, D</FONT></HTML>", while a plain "X" becomes "X, D".
              if (name.endsWith(htmlEnd)) // only HTML vesrion can contain "</FONT></HTML>"
                name = name.substring(0, name.length() - htmlEnd.length()) + ", " + desc + htmlEnd;
              else
                name = name + ", " + desc;
            }

            lblCardVals[i].setText(name);
            lblCardVals[i].setBackground(getBackground());
            lblCardVals[i].setForeground(getForeground());
            lblCardVals[i].setToolTipText(CARDS[i].getVerSpecs(ver));
          }
        }
        else {
          // A card the configuration lacks gets alert colours.
          lblCardVals[i].setText(" missing or not responding to revision inquiry");
          lblCardVals[i].setBackground(Const.ALERT_OP_BGCOLOR);
          lblCardVals[i].setForeground(Const.ALERT_OP_FGCOLOR);
          lblCardVals[i].setToolTipText(null);
        }
      }
      else // no configuration information
        if (!Const.getAskForConfigurationAtConnect()) {
          // Without a configuration request at connect, a missing configuration is expected and
          // shows plain "N/A"; otherwise it is shown as an alert.
          lblCardVals[i].setText("N/A");
          lblCardVals[i].setBackground(getBackground());
          lblCardVals[i].setForeground(getForeground());
          lblCardVals[i].setToolTipText(null);
        }
        else {
          lblCardVals[i].setText("  no " + Const.getEmbeddedApplicationName() + " configuration information");
          lblCardVals[i].setBackground(Const.ALERT_OP_BGCOLOR);
          lblCardVals[i].setForeground(Const.ALERT_OP_FGCOLOR);
          lblCardVals[i].setToolTipText(null);
      }
    }
  }

  /**
   * 0 and negative values show "---". Any value of 1 or more is formatted by FC.IntegerToString.
   */
  public void setPsVersion(int version) {
    if (version < 1)
      lblPSVersionVal.setText(UNKNOWN_PS_VERSION);
    else
      lblPSVersionVal.setText(FC.IntegerToString(version));
  }

  /**
   * Same rule as setPsVersion, for the RFIL version.
   */
  public void setRfilVersion(int version) {
    if (version < 1)
      lblRFILVersionVal.setText(UNKNOWN_RFIL_VERSION);
    else
      lblRFILVersionVal.setText(FC.IntegerToString(version));
  }

  /**
   * Delegates to HotHousekeepingDataPanel's static helper, so this panel colours the state exactly
   * as that panel does.
   */
  public void setOpState(int state) {
    HotHousekeepingDataPanel.setOpState(state, pnlXESCStateVal, lblXESCStateVal);
  }

  /**
   * Same delegation for the battery; connectionStateChanged passes -1 when its state is 0.
   */
  public void setBatteryState(int state) {
    HotHousekeepingDataPanel.setBatteryState(state, pnlBatteryStatusVal, lblBatteryStatusVal);
  }

  /**
   * Delegates tab cycling to Util; the pair is public so an outer component can step through these
   * tabs.
   */
  public void moveToNextTab() {
    Util.moveToNextTab(tpInfo);
  }

  public void moveToPrevTab() {
    Util.moveToPrevTab(tpInfo);
  }

  /**
   * Forwards to the hot-key buttons; Ctrl-R reaches refresh() through the key listener registered
   * with the Refresh button.
   */
  @Override
  public void keyPressed(KeyEvent e) {
    hotKeyButtons.keyPressed(e);

    if (e.isConsumed()) // was processed by hot-key?
      return;
  }

  @Override
  public void keyReleased(KeyEvent e) {
    hotKeyButtons.keyReleased(e);
  }

  /**
   * Handles a new tab selection: attaches the Refresh panel where needed and refreshes the
   * Counters tab.
   */
  private void tpStateChanged() {
    int tabIndex = tpInfo.getSelectedIndex();

    // getSelectedIndex is -1 when tpInfo has no tabs.
    if (tabIndex >= 0) {
      // Container.add detaches the panel from its previous parent, so the single Refresh panel
      // moves to the newly selected tab. Tabs without the flag do not take it, so it stays on the
      // last tab that did.
      if (TAB_MANUAL_REFRESH[tabIndex])
        rootPanels[tabIndex].add(pnlRefresh, BorderLayout.SOUTH);

      if (TAB_REFRESH_ON_TAB_CHANGE[tabIndex])
        refresh();
    }
  }

  /**
   * Acts only when configuration is requested at connect. Alert colours (no config, either
   * incompatibility, or missing cards) outrank hazardous colours (illegal card versions). In any
   * other case the colours are left as they are; only state 0 in connectionStateChanged resets
   * them.
   */
  private void setVersionTabAlertColor(ESCConfig_Ix escConfig) {
    if (Const.getAskForConfigurationAtConnect()) {
      if (escConfig == null || !escConfig.isCompatibleWithCART() ||
              !escConfig.isCompatibleWithHW() || escConfig.getMissingCards().length > 0) {
        tpInfo.setBackgroundAt(TAB_INDEX_VERSION, Const.ALERT_OP_BGCOLOR);
        tpInfo.setForegroundAt(TAB_INDEX_VERSION, Const.ALERT_OP_FGCOLOR);
      }
      else if (escConfig.getIllegalVersionCards().length > 0) {
        tpInfo.setBackgroundAt(TAB_INDEX_VERSION, Const.HAZARDOUS_OP_BGCOLOR);
        tpInfo.setForegroundAt(TAB_INDEX_VERSION, Const.HAZARDOUS_OP_FGCOLOR);
      }
    }
  }

  /**
   * Runs on the Swing thread: refreshes everything, then applies state-specific colours.
   */
  private void connectionStateChanged(final ConnectionEvent e) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        int state;

        // A null event falls back to the last connection state kept by cp.getClnCP().
        if (e == null)
          state = cp.getClnCP().getLastConnectionState();
        else
          state = e.getState();

        // refresh() runs first, so labels reflect the new connection before the state-specific
        // updates.
        refresh();

        ESCConfig_Ix escConfig = cp.getESCConfiguration();

        switch (state) {
          // State 0 sets op state 0 and battery -1, and returns the Versions tab to the panel's
          // own colours.
          case 0:
            setOpState(0);
            setBatteryState(-1);
            tpInfo.setBackgroundAt(TAB_INDEX_VERSION, getBackground());
            tpInfo.setForegroundAt(TAB_INDEX_VERSION, getForeground());

            break;

          // State 1 only sets op state -1.
          case 1:
            setOpState(-1);
            break;

          // State 2 sets op state 1 and evaluates the Versions tab alert colours from the current
          // configuration.
          case 2:
            setOpState(1);
            setVersionTabAlertColor(escConfig);
            break;

          // Any other code gets only the refresh above.
          default:
            break;
        }
      }
    });
  }
  
  /**
   * Called from jbInit and the antennas listener; the actual update is queued for the Swing
   * thread.
   */
  private void setAntennaDamageStatus() {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          HotHousekeepingDataPanel.setAntDamageStatus(pnlAntennaDamageStatusVal, lblAntennaDamageStatusVal, false);
        }
      });
  }

  /**
   * Writes a header naming the source file and units, then the intervals as "start-end" joined by
   * ", ". For example, [a, b] and [c, d] give "a-b, c-d".
   */
  private void fillFreqListTextArea(RestFreqList restFreqList, JTextArea ta, Units<?> units) {
    String unitsStr = units.getName();

    String str = "";

    int numberOfIntervals = restFreqList.getNumberOfIntervals();
    double freqs[][] = restFreqList.getFreqs(units);

    // setText discards the previous list; the intervals are appended after the header.
    ta.setText("Restricted frequencies' descriptions are located in file " + cp.getImposedRestrictionsFile() + C.EOL + "Frequencies are given in " + unitsStr + C.EOL + C.EOL);

    str = "";

    // oneUnit is one fine unit expressed in the display units. If, say, a display unit held 1000
    // fine units, oneUnit would be 0.001.
    double oneUnit = FREQ_FINE_UNITS.qy(1.0).get(units);

        // Do not convert/display whole and fractional parts that are less than
    // display threshold!

    for (int i = 0; i < numberOfIntervals; i++) {
      // Converts to fine units, truncates toward zero with the int cast and scales back. With
      // oneUnit 0.001, 3.14159 becomes 3141.59, then 3141, then 3.141. Values beyond the int range
      // would not survive the cast.
      double start = oneUnit * (int) UnitsConverter.convert(freqs[i][0], units, FREQ_FINE_UNITS);
      double end = oneUnit * (int) UnitsConverter.convert(freqs[i][1], units, FREQ_FINE_UNITS);

      String strStart = FC.doubleToString(start, 10, true);
      String strEnd = FC.doubleToString(end, 10, true);

      String s;
      // Only the first interval omits the leading ", ".
      if (i == 0)
        s = strStart + "-" + strEnd;
      else
        s = ", " + strStart + "-" + strEnd;

      str += s;
    }
    // An empty list leaves just the header.
    ta.append(str);
  }

  /**
   * Writes a header, then the integer frequencies as given, joined by ", ". For example, {3, 7,
   * 12} gives "3, 7, 12"; an empty array leaves just the header.
   */
  private void fillAmpSwFreqsTextArea(int[] freqs, JTextArea ta, Units<?> units) {
    String unitsStr = units.getName();


        ta.setText("Amplifier switch frequencies are located in file " + cp.getAmplSwitchFreqsDescFile() + C.EOL + "Frequencies are given in " + unitsStr + C.EOL + C.EOL);

        String str = "";
        for (int i = 0; i < freqs.length; i++) {
          if (i == 0)
            str = "" + freqs[i];
          else
            str += ", " + freqs[i];
        }
        ta.append(str);
  }

  /**
   * Splits a second count into days, hours, minutes and seconds, omitting zero parts. For example,
   * 90061 gives "1 days 1 hr 1 min 1 sec", and 3600 gives "1 hr".
   */
  private String secondsToHumanStr(long seconds) {
    String str = "";
    long rest =seconds;
    int tmp;

    // Remainder seconds; a zero remainder is left out of the text.
    tmp = (int) (rest % 60L);
    if (tmp != 0)
      str = tmp + " sec";
    rest = rest / 60L;

    // Larger units are examined only while some whole minutes remain.
    if (rest != 0) {
      tmp = (int) (rest % 60L);
      if (tmp != 0) {
        if (str.length() > 0)
          str = tmp + " min " + str;
        else
          str = tmp + " min";
      }
      rest = rest / 60L;

      if (rest != 0) {
        tmp = (int) (rest % 24L);
        if (tmp != 0) {
          if (str.length() > 0)
            str = tmp + " hr " + str;
          else
            str = tmp + " hr";
        }
        rest = rest / 24L;

        // Days are the largest unit and are not wrapped, so 400 days stays "400 days".
        if (rest != 0) {
            if (str.length() > 0)
              str = rest + " days " + str;
            else
              str = rest + " days";
          }
      }
    }

    // 0 seconds, or any input that left every part zero, gives "0 sec".
    if (str.length() == 0)
      str = "0 sec";

    return str;
  }

  @Override
  @SuppressWarnings("FinalizeDeclaration")
  protected void finalize() throws Throwable {
    // The exact class-name comparison limits the debug message to plain InfoPanel instances,
    // excluding subclasses.
    if (DebugParam.debug && getClass().getName().equals(InfoPanel.class.getName()))
      Util.showMsg(getClass().getName() + " --> GC");

    super.finalize();
  }
}
