/*
 * Builds and runs the application's main window. The two-argument constructor reads the operation
 * lists and the online, offline-analysis and planning-tools modes from the control parameters. It
 * prepares per-operation hot control data panels with their own frames, plus a housekeeping-header
 * frame and a development frame, and places them in a central tabbed panel. jbInit then builds
 * menus whose contents depend on those modes. Detachable panels move between a tab and a separate
 * frame: removing the tab shows the frame, and closing the frame returns the panel to a tab. Menu
 * handlers create dialogs and viewer frames on first use and reuse them. Listeners on connection,
 * unattended mode, interface and station changes update menu enablement and the title. Exiting
 * runs cleanup, which may cancel, then saves properties and calls System.exit.
 */
package BRIRIRIX;

import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Control.GlobalProcessingParametersDialog;
import BRIRIRIX.Control.GlobalProcessingParametersPanel;
import BRIRIRIX.Control.TxStationsEvent;
import BRIRIRIX.Control.TxStationsListener;
import BRIRIRIX.Data.StationSpecifics;
import BRIRIRIX.Data.StationSpecificsDialog;
import BRIRIRIX.Data.StationSpecificsPanel;
import BRIRIRIX.Data.TxStations;
import BRIRIRIX.Display.BITDataFrame;
import BRIRIRIX.Display.TrkCalDataFrame;

import CyvaVo.RemoteControlDialog;
import CyvaVo.Station;

import General.AboutBox;
import General.C;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KeyboardEventDispatcher;
import General.Search;
import General.SingleFrame;
import General.SunBug4783068Fixer;
import General.SystemInfoFrame;
import General.ThreadInfoFrame;
import General.TimeScale;
import General.Util;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.CommOptionsDialog;
import IxreDor.Control.CommOptionsPanel;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.ConnectionOptionsDialog;
import IxreDor.Control.ConnectionOptionsPanel;
import IxreDor.Control.DevelopmentFrame;
import IxreDor.Control.DevelopmentPanel;
import IxreDor.Control.GeneralOptions;
import IxreDor.Control.GeneralOptionsDialog;
import IxreDor.Control.GeneralOptionsPanel;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.TabRemovedEvent;
import IxreDor.Control.TabRemovedListener;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Display.BrowseControlDataPanel;
import IxreDor.Display.DopImageOptionsDialog;
import IxreDor.Display.EchogramFrame;
import IxreDor.Display.FreqReportFrame;
import IxreDor.Display.GroupDataFrame;
import IxreDor.Display.HKHeaderFrame;
import IxreDor.Display.HotControlDataFrame;
import IxreDor.Display.HotControlDataPanel;
import IxreDor.Display.InfoFrame;
import IxreDor.Display.IonogramFrame;
import IxreDor.Display.Terminal;
import IxreDor.Editors.ProgramEditorDialog;
import IxreDor.IxreDor_Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

//////////////////////////////////////////////////////////////////////////////////////
/**
 * Main GUI of {@code BRIRIRIX}.
 */
public class BRIRIRIX_Frame
extends SingleFrame {

/** Default frame width */
public static final int  MAIN_FRAME_WIDTH_START = 1024;
/** Default frame height */
public static final int  MAIN_FRAME_HEIGHT_START = 734;

/**
 * Shared control parameters, set only by the two-argument constructor and read by almost every
 * handler and by jbInit.
 */
private BRIRIRIX_ControlPar cp;
/**
 * Client-side control parameters built from cp with an empty argument array; it supplies the
 * panels, dialogs, data manager and progsched operations used throughout.
 */
private ClnBRIRIRIX_ControlPar clnCP;
private BRIRIRIX_Processor proc;
/**
 * Copied from cp once in the constructor and never refreshed, so menu composition and title text
 * follow the mode in force at startup.
 */
private boolean instrumentOnlineMode;
/**
 * Always equals dataOperationIdents.length; index i here lines up with hotControlDataFrames,
 * hotControlDataPanels and browseControlDataPanels, and dataOperationIdents[i] is the tab id
 * passed to centralPanel.
 */
private int numberOfDataOperations;
private int[] dataOperationIdents;
/**
 * Always equals normalOperationIdents.length; index i lines up with miDefaultPrograms[i], so a
 * menu item's position yields its operation code.
 */
private int numberOfNormalOperations;
private int[] normalOperationIdents;
/**
 * Public and created on first use of the Terminal menu item; its closing listener sets it back to
 * null, so cleanup only disposes a terminal that is still open.
 */
public Terminal terminal = null;
/**
 * Refers to this object; set in the constructor and passed where a parent frame is needed,
 * including the keyboard dispatcher and the progsched save prompt.
 */
private JFrame frame;
/**
 * Installed on the current keyboard focus manager in the constructor, so it sees key events before
 * the focused component does.
 */
private KeyEventDispatcher keyEventDispatcher;
/**
 * Top-level menu buttons with hot keys; keyPressed calls setKeys on a lone Alt press, and
 * keyReleased or a handled menu hot key calls removeKeys.
 */
private HotKeyButtons menuBarButtons;
private GeneralOptionsPanel pnlGeneralOptions;
private ConnectionOptionsPanel pnlConnectionOptions;
private CommOptionsPanel pnlCommOptions;
/**
 * Created at the end of the constructor and loaded from properties; cleanup writes its settings
 * back and only cleans it up once isVisual reports it has been built.
 */
private RemoteControlDialog remoteControlDialog;
/**
 * One frame per data operation, in the same order as dataOperationIdents; each matching panel sits
 * either in a central tab or in its frame's content pane, never both.
 */
private HotControlDataFrame[] hotControlDataFrames;
private HotControlDataPanel[] hotControlDataPanels;
/**
 * Filled only when offline analysis mode and the browser switch are both on; otherwise it stays
 * null and only the branches under the same switch read it.
 */
private BrowseControlDataPanel[] browseControlDataPanels;
private HKHeaderFrame hkHeaderFrame;
/**
 * The single component shared between the central housekeeping tab and hkHeaderFrame; the move and
 * close methods compare its parent to find where it currently lives.
 */
private Component hkHeadersPane;
private DevelopmentFrame developmentFrame;
private DevelopmentPanel developmentPanel;
/**
 * Viewer frames stay null until their menu item is first used, which is why cleanup checks each
 * one for null.
 */
private GroupDataFrame groupDataFrame;
private IonogramFrame ionogramFrame;
private EchogramFrame echogramFrame;
private BITDataFrame bitDataFrame;
private TrkCalDataFrame trkCalDataFrame;
/**
 * Options panels and dialogs below are built on the first menu use and then reused, so their state
 * persists between openings.
 */
private StationSpecificsPanel pnlStationSpecifics;
private GlobalProcessingParametersDialog parametersDialog;
private GlobalProcessingParametersPanel pnlGlobalProcessingParameters;
private GeneralOptionsDialog generalOptionsDialog;
private ConnectionOptionsDialog connectionOptionsDialog;
private CommOptionsDialog commOptionsDialog;
private StationSpecificsDialog stationSpecificsDialog;
private ProgramEditorDialog programEditorDialog;

/**
 * Shared transmitter stations object; the constructor registers txStationsListener on it so any
 * change refreshes the station and the title.
 */
private TxStations ts = TxStations.getTransmitterStations();
private TxStationsListener txStationsListener;
private BorderLayout borderLayout = new BorderLayout();
/**
 * Null until the constructor picks one of the CentralPanel variants by mode; jbInit adds it to the
 * content pane.
 */
private CentralPanel centralPanel = null;
private JMenuBar menuBar = new JMenuBar();
private JMenu mFile = new JMenu();
private JMenu mDataManager = new JMenu();
private JMenuItem miOpenFile = new JMenuItem();
private JMenuItem miAddFile = new JMenuItem();
private JMenuItem miOpenDirectory = new JMenuItem();
private JMenuItem miAddDirectory = new JMenuItem();
private JMenuItem miOpenDirRecursively = new JMenuItem();
private JMenuItem miAddDirRecursively = new JMenuItem();
private JMenuItem miOpenFiles = new JMenuItem();
private JMenuItem miAddFiles = new JMenuItem();
private JMenuItem miNewProgsched = new JMenuItem();
private JMenuItem miOpenProgsched = new JMenuItem();
private JMenuItem miOpenActiveProgsched = new JMenuItem();
private JMenuItem miSaveProgsched = new JMenuItem();
private JMenu mAction = new JMenu();
private JMenuItem miConnect = new JMenuItem();
private JMenuItem miDisconnect = new JMenuItem();
private JMenuItem miCheckProgSched = new JMenuItem();
private JMenuItem miViewGroupDataFile = new JMenuItem();
private JMenuItem miViewIonogramFile = new JMenuItem();
private JMenuItem miViewEchogramFile = new JMenuItem();
private JMenuItem miViewBITDataFile = new JMenuItem();
private JMenuItem miViewTrkCalDataFile = new JMenuItem();
private JMenuItem miExit = new JMenuItem();
private JMenuItem miSetAutoModeAndExit = new JMenuItem();
private JMenu mTools = new JMenu();
private JMenuItem miRemoteControl = new JMenuItem();
private JMenuItem miApplicationInfo = new JMenuItem();
private JMenuItem miSystemInfo = new JMenuItem();
private JMenuItem miThreadInfo = new JMenuItem();
private JMenuItem miMonitorProcessingQueues = new JMenuItem();
private JMenuItem miTerminal = new JMenuItem();
private JMenuItem miFreqReport = new JMenuItem();
private JMenu mOption = new JMenu();
private JMenuItem miGeneralOptions = new JMenuItem();
private JMenuItem miConnectionOptions = new JMenuItem();
private JMenuItem miCommOptions = new JMenuItem();
private JMenuItem miStationSpecifics = new JMenuItem();
private JMenu mGlobalProcessingParameters = new JMenu();
private JMenuItem miOnlineGlobalProcessingParameters = new JMenuItem();
private JMenuItem miOfflineGlobalProcessingParameters = new JMenuItem();
private JMenu mDefaultProgramOptions = new JMenu();
/**
 * Sized in jbInit to numberOfNormalOperations; the handler finds the clicked item's index and maps
 * it through normalOperationIdents.
 */
private JMenuItem[] miDefaultPrograms; // one for each normal operation
private JMenuItem miDopImageOptions = new JMenuItem();
private JMenu mHelp = new JMenu();
private JMenuItem miHelpAbout = new JMenuItem();

/**
 * Switch enabling the browser-mode code paths.
 */
private boolean hackSwitchForBrowserMode = false;

/**
 * Runs only jbInit, without setting cp, proc, clnCP or the operation arrays that jbInit reads.
 */
public BRIRIRIX_Frame() {
  jbInit();
}

/**
 * The order matters: clnCP must exist before the panels are fetched from it, the panels before
 * CentralPanel receives them, CentralPanel before jbInit adds it to the content pane, and jbInit
 * before the state handlers read the menu items they enable.
 */
public BRIRIRIX_Frame(BRIRIRIX_ControlPar cp, BRIRIRIX_Processor proc) {
  this.cp = cp;
  this.proc = proc;
  frame = this;
  // Built before finishUpHotControlDataPanels, which asks it for each operation's panel.
  clnCP = new ClnBRIRIRIX_ControlPar(cp, new String[]{});
  instrumentOnlineMode = cp.isInstrumentOnlineMode();
  dataOperationIdents = cp.getDataOperations();
  numberOfDataOperations = dataOperationIdents.length;
  normalOperationIdents = cp.getNormalOperations();
  numberOfNormalOperations = normalOperationIdents.length;
  // Must run before CentralPanel is built, since the online variant receives hotControlDataPanels,
  // and before jbInit, which loops over hotControlDataFrames to attach listeners.
  finishUpHotControlDataPanels();
  // Browse panels are made only when offline analysis mode and the browser switch are both on; the
  // constructor branches that pass browseControlDataPanels sit under the same two conditions.
  if (cp.isOfflineDataAnalysisMode() && hackSwitchForBrowserMode)
    finishUpBrowseControlDataPanels();
  // The frame is built from the housekeeping header panels held by clnCP; its pane is then taken
  // out so it can start as a central tab.
  hkHeaderFrame = new HKHeaderFrame(cp, clnCP.getHKHeaderPanels());
  hkHeadersPane = hkHeaderFrame.getHKHeadersPane();
  developmentFrame = new DevelopmentFrame(cp);
  developmentPanel = developmentFrame.getDevelopmentPanel();
  // The development panel is first parented to its own frame; the tab and frame move methods
  // re-parent it as it moves.
  developmentPanel.setParentFrame(developmentFrame);
  clnCP.setDevelopmentPanel(developmentPanel);
  // The progsched manager's name and extension are set before the central panel fetches the
  // visible progsched panels.
  clnCP.clnProgSchedManager.setNameAndExt("SoftDPS", "DCD");
  // Variant by mode: online gets progsched panels, hot panels, the housekeeping pane and the
  // development panel; offline with the switch gets browse panels and the housekeeping pane, plus
  // progsched panels only in planning mode; every other case gets progsched panels, an empty
  // browse array and no housekeeping pane.
  if (instrumentOnlineMode)
    centralPanel = new CentralPanel(
      this, cp, clnCP.getVisibleProgschedPanels(),
      hotControlDataPanels, hkHeadersPane, developmentPanel);
  else if (cp.isOfflineDataAnalysisMode()) {
    // With the switch off, offline mode falls through to the same panel set as the plain planning
    // case below.
    if (hackSwitchForBrowserMode) {
      // Planning plus offline browsing keeps the progsched panels next to the browse panels;
      // offline browsing alone shows only browse panels and headers.
      if (cp.isPlanningToolsMode())
        centralPanel = new CentralPanel(
          this, cp, clnCP.getVisibleProgschedPanels(),
          browseControlDataPanels, hkHeadersPane);
      else
        centralPanel = new CentralPanel(this, cp, browseControlDataPanels, hkHeadersPane);
    } else
      centralPanel = new CentralPanel(
        this, cp, clnCP.getVisibleProgschedPanels(),
        new BrowseControlDataPanel[0], null);
  } else
    centralPanel = new CentralPanel(
      this, cp, clnCP.getVisibleProgschedPanels(),
      new BrowseControlDataPanel[0], null);
  // Registered with clnCP and with the parent frame before jbInit, so the later menu and listener
  // setup works with the final central panel.
  clnCP.setCentralPanel(centralPanel);
  setPanel(centralPanel);
  jbInit();
  // cp gets its frame reference only after jbInit has built the menus.
  cp.mainFrame = this;
  setTitle();
  // Initial visibility of the Terminal item; accepting the connection options dialog updates it
  // again.
  miTerminal.setVisible(cp.getConnectionOptions().getTerminalEnabled());
  // The dispatcher is added globally, so it stays registered for the life of the application;
  // cleanup does not remove it.
  KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
  keyEventDispatcher = new KeyboardEventDispatcher(frame);
  keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
  // A null event makes each handler read the current stored state instead of an event value, so
  // the menus start consistent with the connection and unattended mode.
  connectionStateChanged(null);
  unattendedModeStateChanged(null);
  // Applies the operator or advanced interface once at startup; later changes arrive through the
  // interface listener that jbInit registers.
  setInterface();
  // In online mode cp is notified through eventProgramFinished(1, 0); an interruption during that
  // call is ignored.
  if (instrumentOnlineMode)
    try { cp.eventProgramFinished(1, 0); } catch(InterruptedException ie) { }
  // Told to clnCP after the frame and menus exist and before the splash thread is interrupted.
  clnCP.setFrameInstalled();
  clnCP.tuneToolTipManager();
  // Interrupting the splash thread, when one exists, ends the splash display once the main frame
  // is built.
  if (Const.getSplashThread() != null)
    Const.getSplashThread().interrupt();
  // Any change to the transmitter stations re-runs refreshStation, which rebuilds or refreshes the
  // station and then the title.
  txStationsListener = new TxStationsListener() {
    public void stateChanged(TxStationsEvent e) {
      refreshStation();
    }
  };
  ts.addTxStationsListener(txStationsListener);
  // The tab-removed listener is only needed where the central panel holds detachable tabs: online
  // mode, or offline mode with the browser switch.
  if (instrumentOnlineMode || (hackSwitchForBrowserMode && cp.isOfflineDataAnalysisMode()))
    centralPanel.getTabbedPane().addTabRemovedListener(new TabRemovedListener() {
      public void stateChanged(TabRemovedEvent e) {
        // Removing a detachable tab moves its panel into a separate frame instead of losing it.
        tabRemoved(e.getComponent());
      }
    });
  // The saved main-frame rectangle from the layout options is applied first; setSizeAndPos then
  // gets the 1024 x 734 default dimension.
  setRectangle(((LayoutOptions)clnCP.getClnGeneralOptions().getLayout()).getMainFrame());
  setSizeAndPos(new Dimension(MAIN_FRAME_WIDTH_START, MAIN_FRAME_HEIGHT_START));
  // Shown on the event thread: laying the frame out here, under the AWT tree lock, waits for the
  // log pane's document, which the event thread holds while it waits for the tree lock.
  SwingUtilities.invokeLater(new Runnable() { public void run() { setVisible(true); } });
  // The remote control dialog is built after the frame is asked to show, and cleanup only touches
  // it when it is non-null.
  remoteControlDialog = new RemoteControlDialog(this, true);
  // Settings saved by a previous cleanup are restored here; cleanup writes them back before
  // properties are saved.
  remoteControlDialog.loadFromProperties(cp.getProperties());
} // BRIRIRIX_Frame()


/**
 * Dispatches a removed tab to the matching move method: a hot control data panel by its index, the
 * housekeeping pane or the development panel; any other component is ignored.
 */
private void tabRemoved(Component component) {
  // A negative index is taken as the component not being among the hot panels, and the identity
  // checks below run instead.
  int index = Search.strictScan(hotControlDataPanels, component);
  if (index >= 0) {
    moveHotDataPanelIntoSeparateFrame(index);
  } else
    if (component == hkHeadersPane)
      moveHKHeaderPanelIntoSeparateFrame(null);
    else
      if (component == developmentPanel)
        moveDevelopmentToolsPanelIntoSeparateFrame(null);
} // tabRemoved()


/**
 * Fills the parallel frame and panel arrays in dataOperationIdents order; for idents {3, 7},
 * element 0 serves operation 3 and element 1 serves operation 7.
 */
private void finishUpHotControlDataPanels() {
  hotControlDataFrames = new HotControlDataFrame[ numberOfDataOperations ];
  hotControlDataPanels = new HotControlDataPanel[ numberOfDataOperations ];
  for (int i = 0; i < dataOperationIdents.length; i++) {
    hotControlDataFrames[i] = new HotControlDataFrame(dataOperationIdents[i], cp);
    hotControlDataPanels[i] = clnCP.getHotControlDataPanel(dataOperationIdents[i]);
    // Each panel starts parented to this frame, since it begins life as a central tab;
    // createDataShow runs only after that parent is set.
    hotControlDataPanels[i].setParentFrame(this);
    hotControlDataPanels[i].createDataShow();
  }
} // finishUpHotControlDataPanels()


/**
 * Same ordering as the hot panels, so browse panel i belongs to dataOperationIdents[i]; no
 * separate frames are made for these panels.
 */
private void finishUpBrowseControlDataPanels() {
  browseControlDataPanels = new BrowseControlDataPanel[ numberOfDataOperations ];
  for (int i = 0; i < dataOperationIdents.length; i++) {
    browseControlDataPanels[i] = clnCP.getBrowseControlDataPanel(dataOperationIdents[i]);
    browseControlDataPanels[i].setParentFrame(this);
  }
} // finishUpBrowseControlDataPanels()


//////////////////////////////////////////////////////////////////////////////////////////
private void jbInit() {
  // Collects the five top-level menus as hot-key buttons, in the order they later appear on the
  // menu bar.
  List<HotKeyButton> lstMenuBarButtons = new ArrayList<HotKeyButton>();
  // this
  setTitle();
  setEnabled(true);
  // mFile
  lstMenuBarButtons.add( new HotKeyButton(mFile, "File", 'F', KeyEvent.ALT_DOWN_MASK, null) );
  // mAction
  lstMenuBarButtons.add( new HotKeyButton(mAction, "Action", 'A', KeyEvent.ALT_DOWN_MASK, null) );
  // mTools
  lstMenuBarButtons.add( new HotKeyButton(mTools, "Tools", 'T', KeyEvent.ALT_DOWN_MASK, null) );
  // mOption
  lstMenuBarButtons.add( new HotKeyButton(mOption, "Options", 'O', KeyEvent.ALT_DOWN_MASK, null) );
  // mHelp
  lstMenuBarButtons.add( new HotKeyButton(mHelp, "Help", 'H', KeyEvent.ALT_DOWN_MASK, null) );
  menuBarButtons = new HotKeyButtons(lstMenuBarButtons, true, true, true);
  menuBarButtons.setColor(C.COLOR_HOT_KEY);
  // The keys are removed right after setup; keyPressed only sets them when Alt alone is pressed
  // and no menu is open.
  menuBarButtons.removeKeys();
  // mDataManager
  C.setHotKey(mDataManager, "Data Manager", 'D');
  // miOpenFile
  C.setHotKey(miOpenFile, "Open file", 'f');
  miOpenFile.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miOpenFile_actionPerformed(e);
    }
  });
  // miAddFile
  C.setHotKey(miAddFile, "Add file", 'A');
  miAddFile.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miAddFile_actionPerformed(e);
    }
  });
  // miOpenDirectory
  C.setHotKey(miOpenDirectory, "Open directory", 'd');
  miOpenDirectory.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miOpenDirectory_actionPerformed(e);
    }
  });
  // miAddDirectory
  C.setHotKey(miAddDirectory, "Add directory", 'y');
  miAddDirectory.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miAddDirectory_actionPerformed(e);
    }
  });
  // miOpenDirRecursively
  C.setHotKey(miOpenDirRecursively, "Open directory recursively", 'r');
  miOpenDirRecursively.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miOpenDirRecursively_actionPerformed(e);
    }
  });
  // miAddDirRecursively
  C.setHotKey(miAddDirRecursively, "Add directory recursively", 'c');
  miAddDirRecursively.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miAddDirRecursively_actionPerformed(e);
    }
  });
  // miOpenFiles
  C.setHotKey(miOpenFiles, "Open files", 's');
  miOpenFiles.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miOpenFiles_actionPerformed(e);
    }
  });
  // miAddFiles
  C.setHotKey(miAddFiles, "Add files", 'e');
  miAddFiles.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miAddFiles_actionPerformed(e);
    }
  });
  // miNewProgsched
  SunBug4783068Fixer.attach(miNewProgsched);
  C.setHotKey(miNewProgsched, "New PROGSCHD", 'N');
  miNewProgsched.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miNewProgsched_actionPerformed(e);
    }
  });
  // miOpenProgsched
  SunBug4783068Fixer.attach(miOpenProgsched);
  C.setHotKey(miOpenProgsched, "Open PROGSCHD", 'O');
  miOpenProgsched.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miLoadProgsched_actionPerformed(e);
    }
  });
  // miOpenActiveProgsched
  SunBug4783068Fixer.attach(miOpenActiveProgsched);
  C.setHotKey(miOpenActiveProgsched, "Open Active PROGSCHD", 'A');
  miOpenActiveProgsched.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miOpenActiveProgsched_actionPerformed(e);
    }
  });
  // miSaveProgsched
  C.setHotKey(miSaveProgsched, "Save PROGSCHD", 'S');
  miSaveProgsched.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miSaveProgsched_actionPerformed(e);
    }
  });
  // miExit
  C.setHotKey(miExit, "Exit", 'x');
  SunBug4783068Fixer.attach(miExit);
  miExit.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miExit_actionPerformed(e);
    }
  });
  // miSetAutoModeAndExit
  C.setHotKey(miSetAutoModeAndExit, "Set Auto Mode and Exit", 'e');
  SunBug4783068Fixer.attach(miSetAutoModeAndExit);
  miSetAutoModeAndExit.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miSetAutoModeAndExit_actionPerformed(e);
    }
  });
  // miConnect
  C.setHotKey(miConnect, "Connect", 'C');
  SunBug4783068Fixer.attach(miConnect);
  miConnect.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miConnect_actionPerformed(e);
    }
  });
  // miDisconnect
  C.setHotKey(miDisconnect, "Disconnect", 'D');
  SunBug4783068Fixer.attach(miDisconnect);
  miDisconnect.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miDisconnect_actionPerformed(e);
    }
  });
  // miCheckProgSched
  C.setHotKey(miCheckProgSched, "Check Prog/Sched/SST", 'k');
  miCheckProgSched.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miCheckProgSched_actionPerformed(e);
    }
  });
  // miViewGroupDataFile
  C.setHotKey(miViewGroupDataFile, "View Group data", 'G');
  miViewGroupDataFile.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miViewGroupDataFile_actionPerformed(e);
    }
  });
  // miViewIonogramFile
  C.setHotKey(miViewIonogramFile, "View Ionogram", 'I');
  miViewIonogramFile.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miViewIonogramFile_actionPerformed(e);
    }
  });
  // miViewEchogramFile
  C.setHotKey(miViewEchogramFile, "View Echogram", 5);
  miViewEchogramFile.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miViewEchogramFile_actionPerformed(e);
    }
  });
  // miViewBITDataFile
  C.setHotKey(miViewBITDataFile, "View BIT data", 'B');
  miViewBITDataFile.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miViewBITDataFile_actionPerformed(e);
    }
  });
  // miViewTrkCalDataFile
  C.setHotKey(miViewTrkCalDataFile, "View Tracker calibration data", 'T');
  miViewTrkCalDataFile.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miViewTrkCalDataFile_actionPerformed(e);
    }
  });
  // miRemoteControl
  miRemoteControl.setVisible(!instrumentOnlineMode);
  C.setHotKey(miRemoteControl, "DPS-4D Remote Control", 'R');
  miRemoteControl.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miRemoteControl_actionPerformed(e);
    }
  });
  // miApplicationInfo
  C.setHotKey(miApplicationInfo, "Application information", 'A');
  miApplicationInfo.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miApplicationInfo_actionPerformed(e);
    }
  });
  // miSystemInfo
  C.setHotKey(miSystemInfo, "System information", 'S');
  miSystemInfo.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miSystemInfo_actionPerformed(e);
    }
  });
  // miFreqReport
  C.setHotKey(miFreqReport, "Frequency Report", 'F');
  miFreqReport.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miFreqReport_actionPerformed(e);
    }
  });
  // miThreadInfo
  C.setHotKey(miThreadInfo, "Thread information", 'T');
  miThreadInfo.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miThreadInfo_actionPerformed(e);
    }
  });
  // miMonitorProcessingQueues
  C.setHotKey(miMonitorProcessingQueues, "Monitor Processing Queues", 'M');
  // Shows the shared processing queues frame and restores it if it was minimized; the frame comes
  // from clnCP, so repeated use shows the same frame.
  miMonitorProcessingQueues.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      clnCP.getProcessingQueuesControlFrame().setVisible(true);
      clnCP.getProcessingQueuesControlFrame().setState(JFrame.NORMAL);
    }
  });
  // miTerminal
  C.setHotKey(miTerminal, "Terminal", 'e');
  miTerminal.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miTerminal_actionPerformed(e);
    }
  });
  // miGeneralOptions
  C.setHotKey(miGeneralOptions, "General", 'G');
  miGeneralOptions.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miGeneralOptions_actionPerformed(e);
    }
  });
  // miConnectionOptions
  C.setHotKey(miConnectionOptions, "Connection", 'C');
  miConnectionOptions.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miConnectionOptions_actionPerformed(e);
    }
  });
  // miCommOptions
  C.setHotKey(miCommOptions, "Communication", 'm');
  miCommOptions.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miCommOptions_actionPerformed(e);
    }
  });
  // miStationSpecifics
  C.setHotKey(miStationSpecifics, "Station", 'S');
  miStationSpecifics.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miStationSpecifics_actionPerformed(e);
    }
  });
  // mGlobalProcessingParameters
  C.setHotKey(mGlobalProcessingParameters, "Global parameters", 'b');
  // miOnlineGlobalProcessingParameters
  if (instrumentOnlineMode) {
    // When both online and offline modes are on, the two parameter items share a submenu and get
    // the short labels On-line and Off-line; with only one mode the item sits directly in Options
    // as Global parameters.
    if (cp.isOfflineDataAnalysisMode())
      C.setHotKey(miOnlineGlobalProcessingParameters, "On-line", 'n');
    else
      C.setHotKey(miOnlineGlobalProcessingParameters, "Global parameters", 'G');
    // The listener is attached only in online mode, matching the only case in which this item is
    // added to a menu.
    miOnlineGlobalProcessingParameters.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miOnlineGlobalProcessingParameters_actionPerformed(e);
      }
    });
  }
  // miOfflineGlobalProcessingParameters
  if (cp.isOfflineDataAnalysisMode()) {
    // The listener and label are set only in offline mode; the item's menu placement follows the
    // same mode test in the Options composition below.
    if (instrumentOnlineMode)
      C.setHotKey(miOfflineGlobalProcessingParameters, "Off-line", 'f');
    else
      C.setHotKey(miOfflineGlobalProcessingParameters, "Global parameters", 'b');
    miOfflineGlobalProcessingParameters.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miOfflineGlobalProcessingParameters_actionPerformed(e);
      }
    });
  }
  // mDefaultProgramOptions
  C.setHotKey(mDefaultProgramOptions, "Default Programs", 'P');
  // miDefaultPrograms
  miDefaultPrograms = new JMenuItem[ numberOfNormalOperations ];
  // Each label is numbered from 1 and the mnemonic is the first digit of that number: i = 0 gives
  // "1. name" with '1', and i = 9 gives "10. name" with '1' again.
  for (int i = 0; i < numberOfNormalOperations; i++) {
    miDefaultPrograms[i] = new JMenuItem();
    C.setHotKey(miDefaultPrograms[i], (i + 1) + ". " + AllProcSteps.getOpName(normalOperationIdents[i]), 
                (new StringBuilder().append(i + 1)).toString().charAt(0));
    miDefaultPrograms[i].addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miDefaultPrograms_actionPerformed(e);
      }
    });
  }
  // miDopImageOptions
  C.setHotKey(miDopImageOptions, "Doppler image", 'D');
  miDopImageOptions.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miDopImageOptions_actionPerformed(e);
    }
  });
  // miHelpAbout
  C.setHotKey(miHelpAbout, "About", 'A');
  miHelpAbout.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      miHelpAbout_actionPerformed(e);
    }
  });
  // mDataManager composition
  mDataManager.add(miOpenFile);
  mDataManager.add(miAddFile);
  mDataManager.add(miOpenDirectory);
  mDataManager.add(miAddDirectory);
  mDataManager.add(miOpenDirRecursively);
  mDataManager.add(miAddDirRecursively);
  mDataManager.add(miOpenFiles);
  mDataManager.add(miAddFiles);
  // mFile composition
  if (!instrumentOnlineMode && hackSwitchForBrowserMode && cp.isOfflineDataAnalysisMode())
    mFile.add(mDataManager);
  // New and Open come before Open Active, and Save after both, so the File menu order stays the
  // same whatever mix of modes is on; Exit is always present.
  if (cp.isPlanningToolsMode()) {
    mFile.add(miNewProgsched);
    mFile.add(miOpenProgsched);
  }
  if (instrumentOnlineMode)
    mFile.add(miOpenActiveProgsched);
  if (cp.isPlanningToolsMode())
    mFile.add(miSaveProgsched);
  mFile.add(miExit);
  if (instrumentOnlineMode)
    mFile.add(miSetAutoModeAndExit);
  // mAction composition
  if (instrumentOnlineMode) {
    // Connect and Disconnect exist only online; connectionStateChanged and
    // unattendedModeStateChanged keep their enablement current.
    mAction.add(miConnect);
    mAction.add(miDisconnect);
  }
  if (cp.isPlanningToolsMode())
    mAction.add(miCheckProgSched);
  // The file viewers are offered only in offline analysis mode; each opens a frame that is created
  // once and reused.
  if (cp.isOfflineDataAnalysisMode()) {
    mAction.add(miViewGroupDataFile);
    mAction.add(miViewIonogramFile);
    mAction.add(miViewEchogramFile);
    mAction.add(miViewBITDataFile);
    mAction.add(miViewTrkCalDataFile);
  }
  // mTools composition
  if (cp.isPlanningToolsMode())
    mTools.add(miRemoteControl);
  // Application, system and thread information are always in Tools, though setInterface can hide
  // the thread item in the operator interface.
  mTools.add(miApplicationInfo);
  mTools.add(miSystemInfo);
  mTools.add(miThreadInfo);
  if (instrumentOnlineMode)
    mTools.add(miMonitorProcessingQueues);
  if (instrumentOnlineMode)
    mTools.add(miTerminal);
  if (cp.isPlanningToolsMode())
    mTools.add(miFreqReport);
  // mDefaultProgramOptions composition
  for (int i = 0; i < numberOfNormalOperations; i++)
    mDefaultProgramOptions.add(miDefaultPrograms[i]);
  // mOption composition
  mOption.add(miGeneralOptions);
  // These options only apply to a live connection; setInterface also hides them in the operator
  // interface.
  if (instrumentOnlineMode) {
    mOption.add(miConnectionOptions);
    mOption.add(miCommOptions);
  }
  if (instrumentOnlineMode || cp.isPlanningToolsMode())
    mOption.add(miStationSpecifics);
  // Placement of the global parameter items: both modes put the online and offline items in a
  // submenu, online alone adds the online item directly, offline alone adds the offline item
  // directly, and with neither mode none is added.
  if (instrumentOnlineMode) {
    if (cp.isOfflineDataAnalysisMode()) {
      mGlobalProcessingParameters.add(miOnlineGlobalProcessingParameters);
      mGlobalProcessingParameters.add(miOfflineGlobalProcessingParameters);
      mOption.add(mGlobalProcessingParameters);
    } else
      mOption.add(miOnlineGlobalProcessingParameters);
  } else
      if (cp.isOfflineDataAnalysisMode())
        mOption.add(miOfflineGlobalProcessingParameters);
  // Default program editing belongs to planning mode; the submenu holds one item per normal
  // operation.
  if (cp.isPlanningToolsMode())
    mOption.add(mDefaultProgramOptions);
  // Doppler image options are shown whenever data can be displayed, online or offline.
  if (instrumentOnlineMode || cp.isOfflineDataAnalysisMode())
    mOption.add(miDopImageOptions);
  // mHelp composition
  mHelp.add(miHelpAbout);
  // The bar order File, Action, Tools, Options, Help matches the order of the hot-key buttons
  // built at the top.
  menuBar.add(mFile);
  menuBar.add(mAction);
  menuBar.add(mTools);
  menuBar.add(mOption);
  menuBar.add(mHelp);
  setJMenuBar(menuBar);
  // Closing any hot data frame, by window close or by Alt+F4, returns its panel to a central tab
  // rather than discarding it.
  for (int i = 0; i < hotControlDataFrames.length; i++)
    hotControlDataFrames[i].addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        hotDataFrameClosing(e);
      }
    });
  for (int i = 0; i < hotControlDataFrames.length; i++)
    hotControlDataFrames[i].addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        hotDataFrameKeyPressed(e);
      }
    });
  // The housekeeping and development frames get the same close and Alt+F4 handling, each returning
  // its panel to the central tabs.
  hkHeaderFrame.addWindowListener(new WindowAdapter() {
    public void windowClosing(WindowEvent e) {
      hkHeaderFrameClosing(e);
    }
  });
  hkHeaderFrame.addKeyListener(new KeyAdapter() {
    public void keyPressed(KeyEvent e) {
      hkHeaderFrameKeyPressed(e);
    }
  });
  developmentFrame.addWindowListener(new WindowAdapter() {
    public void windowClosing(WindowEvent e) {
      developmentFrameClosing(e);
    }
  });
  developmentFrame.addKeyListener(new KeyAdapter() {
    public void keyPressed(KeyEvent e) {
      developmentFrameKeyPressed(e);
    }
  });
  // The central panel fills the content pane; the menu bar sits outside the content pane.
  this.getContentPane().setLayout(borderLayout);
  this.getContentPane().add(centralPanel, BorderLayout.CENTER);
  // Connection changes reach connectionStateChanged through the comm control listener, which
  // updates Connect and Disconnect.
  cp.getCommControl().addConnectionListener(new ConnectionListener() {
    public void stateChanged(ConnectionEvent e) {
      connectionStateChanged(e);
    }
  });
  // Unattended mode changes from the processor update the exit items, Disconnect and the title.
  proc.addUnattendedModeListener(new UnattendedModeListener() {
    public void stateChanged(UnattendedModeEvent e) {
      unattendedModeStateChanged(e);
    }
  });
  // A switch between operator and advanced interface in the general options re-runs setInterface.
  clnCP.getClnGeneralOptions().addInterfaceChangedListener(new InterfaceChangedListener() {
    public void interfaceChanged(InterfaceChangedEvent e) {
      setInterface();
    }
  });
} // jbInit()


/**
 * Called with null at startup and with an event on each change; without an event the last state
 * stored by clnCP is used.
 */
private void connectionStateChanged(ConnectionEvent e) {
  int state = clnCP.getLastConnectionState();
  if (e != null)
    state = e.getState();
  // state 0 means disconnected
  miConnect.setEnabled(state == 0);
  // Disconnect also stays disabled in unattended mode, matching unattendedModeStateChanged.
  miDisconnect.setEnabled(state != 0 && !cp.getUnattendedModeEnabled());
} // connectionStateChanged()


/**
 * Unattended mode disables both exit items and Disconnect; without an event the stored flag from
 * cp is used.
 */
private void unattendedModeStateChanged(UnattendedModeEvent e) {
  boolean state = cp.getUnattendedModeEnabled();
  if (e != null)
    state = e.getState();
  miExit.setEnabled(!state);
  miSetAutoModeAndExit.setEnabled(!state);
  // Disconnect is enabled outside unattended mode when the link is connected or the connection
  // options report a connect status of 1.
  miDisconnect.setEnabled(!state && (proc.getCommControl().isConnected() || cp.getConnectionOptions().getConnectStatus() == 1));
  setTitle();
} // unattendedModeStateChanged()


/**
 * Applies the operator or advanced interface to tabs, frames and menu items; called at startup and
 * on each interface change.
 */
private void setInterface() {
  boolean developmentInterface = clnCP.getDevelopmentInterfaceEnabled();
  // Operator interface: for each operation not visible to the operator, its frame is closed first,
  // which returns the panel to a tab, and the tab is then removed, so the panel ends up in neither
  // place.
  if (!developmentInterface) {
    for (int i = 0; i < numberOfDataOperations; i++)
      if (!Const.getOperationVisibleToOperator()[ dataOperationIdents[i] ]) {
        hotDataFrameClosing(i);
        centralPanel.removeControlDataTab(dataOperationIdents[i]);
      }
    // The housekeeping headers go through the same close-then-remove sequence; the development tab
    // does so only online, where it exists.
    hkHeaderFrameClosing(null);
    centralPanel.removeHKHeaderTab();
    if (instrumentOnlineMode) {
      developmentFrameClosing(null);
      centralPanel.removeDevelopmentTab();
    }
    miThreadInfo.setVisible(!instrumentOnlineMode);
    miMonitorProcessingQueues.setVisible(false);
    miConnectionOptions.setVisible(false);
    miCommOptions.setVisible(false);
  } else { // advance
    // Advanced interface: the hidden operations get their tabs back, along with the housekeeping
    // tab and, online, the development tab.
    for (int i = 0; i < numberOfDataOperations; i++)
      if (!Const.getOperationVisibleToOperator()[ dataOperationIdents[i] ])
        centralPanel.addControlDataTab(dataOperationIdents[i]);
    centralPanel.addHKHeaderTab();
    if (instrumentOnlineMode)
      centralPanel.addDevelopmentTab();
    miThreadInfo.setVisible(true);
    miMonitorProcessingQueues.setVisible(true);
    miConnectionOptions.setVisible(true);
    miCommOptions.setVisible(true);
  }
  // If Options or Tools is open while item visibility changes, its popup is repacked later on the
  // event thread so its size follows the new items.
  final JPopupMenu popupMenu;
  if (mOption.getPopupMenu().isShowing())
    popupMenu = mOption.getPopupMenu();
  else
    if (mTools.getPopupMenu().isShowing())
      popupMenu = mTools.getPopupMenu();
    else
      popupMenu = null;
  if (popupMenu != null)
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        popupMenu.pack();
      }
    });
  setTitle();
} // setInterface()


/**
 * Recomputes the whole title from current state; called after every connection, unattended mode,
 * interface or station change.
 */
public void setTitle() {
  setTitle(getMainTitle());
} // setTitle()


/**
 * Example online with a station: " App v1.0  Name, model M (X is not connected)"; offline only
 * without planning: " App v1.0    UMS Browser (Data Analysis)".
 */
private String getMainTitle() {
  String title = " " + cp.appName + " v" + cp.appVersion;
  if (instrumentOnlineMode) {
    Station station = (Station)cp.getStation();
    if (station != null)
      title += "  " + station.getName() + ", model " + station.getSys(new TimeScale()).getModelName();
    else {
      // A station id of 0 or less reports that no station was specified; a positive id without a
      // station object reports that it does not exist.
      int sid = ((StationSpecifics)cp.getStationSpecifics()).getSID();
      title += "  Attention: station NOT " + ((sid <= 0) ? "SPECIFIED" : "EXISTS") + " ("
                 + (clnCP.getDevelopmentInterfaceEnabled() ? "" : "switch to advance interface, ")
                 + "set station in Options->Station, relaunch BRIRIRIX"  + ")";
    }
    // The connection suffix appears only when a station exists; otherwise the title already
    // carries the setup instructions.
    if (station != null)
      if (!cp.getCommControl().isConnected())
        title += " (" + Const.getEmbeddedApplicationName() + " is not connected)";
      else
        title += " (" + Const.getEmbeddedApplicationName() + " connected since " + cp.getLastConnectedTime() + ")";
  } else
    if (cp.isPlanningToolsMode() && cp.isOfflineDataAnalysisMode())
      title += "    Planning and Data Analysis";
    else
      if (cp.isPlanningToolsMode())
        title += "    Planning Tools";
      else
        title += "    UMS Browser (Data Analysis)";
  return title;
} // getMainTitle()


/**
 * Cleans up the frame before allowing a system exit.
 * Returns {@code false} if the modified progsched was not saved and exit should be cancelled.
 * The frames are cleaned up and the properties are saved.
 */
@Override
public boolean cleanup() {
  // A declined or failed progsched save returns false here, which makes both exit paths and the
  // window close abort.
  if (!clnCP.tryToSaveProgschedIfModified("You are about to exit BRIRIRIX", this))
    return false;
  // Properties are cleared before the cleanups below, so what saveProperties stores at the end is
  // what those cleanups and the remote control dialog write back.
  cp.getProperties().clear();
  super.cleanup();
  // The terminal is non-null only while its window is open, since its closing listener resets the
  // field.
  if (terminal != null) {
    terminal.cleanup();
    terminal.dispose();
  }
  clnCP.cleanup();
  // Each hot data frame is cleaned whether it is currently showing or not.
  for (int i = 0; i < hotControlDataFrames.length; i++)
    if (hotControlDataFrames[i] != null)
      hotControlDataFrames[i].cleanup();
  if (groupDataFrame != null)
    groupDataFrame.cleanup();
  if (ionogramFrame != null)
    ionogramFrame.cleanup();
  if (echogramFrame != null)
    echogramFrame.cleanup();
  if (bitDataFrame != null)
    bitDataFrame.cleanup();
  if (trkCalDataFrame != null)
    trkCalDataFrame.cleanup();
  if (hkHeaderFrame != null)
    hkHeaderFrame.cleanup();
  if (developmentFrame != null)
    developmentFrame.cleanup();
  // Remote control settings are always written back, but the dialog itself is only cleaned up once
  // it has been built.
  if (remoteControlDialog != null) {
    remoteControlDialog.saveToProperties(cp.getProperties());
    if (remoteControlDialog.isVisual())
      remoteControlDialog.cleanup();
  }
  // Properties are written last, after every component has had its chance to store its values.
  cp.saveProperties();
  return true;
} // cleanup()


@Override
protected void processWindowEvent(WindowEvent e) {
  // In unattended mode, or when cleanup cancels, the method returns before the superclass call, so
  // the window does not close.
  if (e.getID() == WindowEvent.WINDOW_CLOSING) {
    if (cp.getUnattendedModeEnabled())
      return;
    if (!cleanup())
      return;
    // The same exit sequence as the Exit menu item: cleanup, then the termination message, then
    // System.exit.
    issueTerminateMessage();
    System.exit(0);
  }
  super.processWindowEvent(e);
} // processWindowEvent()


/**
 * Connecting needs a station; without one the user gets a message and proc is never asked to
 * connect.
 */
private void miConnect_actionPerformed(ActionEvent e) {
  if (cp.getStation() == null) {
    IxreDor_Util.showWinStationIsNotSetMsg();
    return;
  }
  proc.connect();
} // miConnect_actionPerformed()


private void miDisconnect_actionPerformed(ActionEvent e) {
  proc.disconnect();
} // miDisconnect_actionPerformed()


/**
 * The edited progsched is verified and any errors found are shown by clnCP.
 */
private void miCheckProgSched_actionPerformed(ActionEvent e) {
  clnCP.showProgSchedErrors(clnCP.verifyEditedProgsched());
} // miCheckProgSched_actionPerformed()


/**
 * The first use creates the frame; later uses bring the existing one forward and restore it from
 * minimized before it is shown.
 */
private void miViewGroupDataFile_actionPerformed(ActionEvent e) {
  if (groupDataFrame == null)
    groupDataFrame = new GroupDataFrame(cp);
  else {
    groupDataFrame.toFront();
    groupDataFrame.setState(JFrame.NORMAL);
  }
  groupDataFrame.setVisible(true);
} // miViewGroupDataFile_actionPerformed()


private void miViewIonogramFile_actionPerformed(ActionEvent e) {
  // The ionogram frame comes from AppSpecificForge instead of a constructor; after that it is
  // reused like the other viewers.
  if (ionogramFrame == null)
    ionogramFrame = AppSpecificForge.getIonogramFrame();
  else {
    ionogramFrame.toFront();
    ionogramFrame.setState(JFrame.NORMAL);
  }
  ionogramFrame.setVisible(true);
} // miViewIonogramFile_actionPerformed()


private void miViewEchogramFile_actionPerformed(ActionEvent e) {
  if (echogramFrame == null)
    echogramFrame = new EchogramFrame(cp);
  else {
    echogramFrame.toFront();
    echogramFrame.setState(JFrame.NORMAL);
  }
  echogramFrame.setVisible(true);
} // miViewEchogramFile_actionPerformed()


private void miViewBITDataFile_actionPerformed(ActionEvent e) {
  if (bitDataFrame == null)
    bitDataFrame = new BITDataFrame(cp);
  else {
    bitDataFrame.toFront();
    bitDataFrame.setState(JFrame.NORMAL);
  }
  bitDataFrame.setVisible(true);
} // miViewBITDataFile_actionPerformed()


private void miViewTrkCalDataFile_actionPerformed(ActionEvent e) {
  if (trkCalDataFrame == null)
    trkCalDataFrame = new TrkCalDataFrame(cp);
  else {
    trkCalDataFrame.toFront();
    trkCalDataFrame.setState(JFrame.NORMAL);
  }
  trkCalDataFrame.setVisible(true);
} // miViewTrkCalDataFile_actionPerformed()


/**
 * The parent check makes repeated calls harmless: a panel already in its frame is just shown and
 * restored, without removing its tab again.
 */
private void moveHotDataPanelIntoSeparateFrame(int index) {
  if (hotControlDataPanels[index].getParent() != hotControlDataFrames[index].getContentPane()) {
    centralPanel.removeControlDataTab(dataOperationIdents[index]);
    // The panel is re-parented to its frame before it is added there; hotDataFrameClosing
    // re-parents it back to this frame.
    hotControlDataPanels[index].setParentFrame(hotControlDataFrames[index]);
    hotControlDataFrames[index].addHotControlDataPanel();
  }
  hotControlDataFrames[index].setVisible(true);
  hotControlDataFrames[index].setState(JFrame.NORMAL);
} // moveHotDataPanelIntoSeparateFrame()


/**
 * The housekeeping pane is moved only if it is not already in the frame, then the frame is shown
 * and restored.
 */
private void moveHKHeaderPanelIntoSeparateFrame(ActionEvent e) {
  if (hkHeadersPane.getParent() != hkHeaderFrame.getContentPane()) {
    centralPanel.removeHKHeaderTab();
    hkHeaderFrame.getContentPane().add(hkHeadersPane);
  }
  hkHeaderFrame.setVisible(true);
  hkHeaderFrame.setState(JFrame.NORMAL);
} // moveHKHeaderPanelIntoSeparateFrame()


/**
 * Same pattern for the development panel, which also needs its parent frame updated.
 */
private void moveDevelopmentToolsPanelIntoSeparateFrame(ActionEvent e) {
  if (developmentPanel.getParent() != developmentFrame.getContentPane()) {
    centralPanel.removeDevelopmentTab();
    developmentPanel.setParentFrame(developmentFrame);
    developmentFrame.getContentPane().add(developmentPanel);
  }
  developmentFrame.setVisible(true);
  developmentFrame.setState(JFrame.NORMAL);
} // moveDevelopmentToolsPanelIntoSeparateFrame()


/**
 * The frame index comes from the event source, so one listener serves every hot data frame.
 */
private void hotDataFrameClosing(WindowEvent e) {
  hotDataFrameClosing(Search.strictScan(hotControlDataFrames, e.getSource()));
} // hotDataFrameClosing()


/**
 * Returns early when the frame is hidden, so setInterface can call it for panels still in tabs;
 * otherwise the frame is hidden, emptied, and the panel is re-parented to this frame, added back
 * as a tab and selected.
 */
private void hotDataFrameClosing(int index) {
  if (!hotControlDataFrames[index].isVisible())
    return;
  hotControlDataFrames[index].setVisible(false);
  hotControlDataFrames[index].removeHotControlDataPanel();
  hotControlDataPanels[index].setParentFrame(this);
  centralPanel.addControlDataTab(dataOperationIdents[index]);
  centralPanel.selectControlDataTab(dataOperationIdents[index]);
} // hotDataFrameClosing()


/**
 * Only Alt+F4 with no other modifiers closes the frame back into a tab; any other key is ignored
 * here.
 */
private void hotDataFrameKeyPressed(KeyEvent e) {
  if (e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == KeyEvent.ALT_MASK)
    hotDataFrameClosing(Util.getFrameIndex(hotControlDataFrames, (Component)e.getSource()));
} // hotDataFrameKeyPressed()


/**
 * Hidden frames are skipped; otherwise the pane leaves the frame and returns as a central tab.
 */
private void hkHeaderFrameClosing(WindowEvent e) {
  if (!hkHeaderFrame.isVisible())
    return;
  hkHeaderFrame.setVisible(false);
  hkHeaderFrame.getContentPane().remove(hkHeadersPane);
  centralPanel.addHKHeaderTab();
} // hkHeaderFrameClosing()


private void hkHeaderFrameKeyPressed(KeyEvent e) {
  if (e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == KeyEvent.ALT_MASK)
    hkHeaderFrameClosing(null);
} // hkHeaderFrameKeyPressed()


/**
 * Same as the housekeeping case, with the panel's parent frame reset to this frame before its tab
 * is re-added.
 */
private void developmentFrameClosing(WindowEvent e) {
  if (!developmentFrame.isVisible())
    return;
  developmentFrame.setVisible(false);
  developmentFrame.getContentPane().remove(developmentPanel);
  developmentPanel.setParentFrame(this);
  centralPanel.addDevelopmentTab();
} // developmentFrameClosing()


private void developmentFrameKeyPressed(KeyEvent e) {
  if (e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == KeyEvent.ALT_MASK)
    developmentFrameClosing(null);
} // developmentFrameKeyPressed()


/**
 * Server and client options are combined into one GeneralOptions holder for the dialog; isAccepted
 * is read right after setVisible(true), so this relies on the dialog blocking until closed.
 */
private void miGeneralOptions_actionPerformed(ActionEvent e) {
  if (pnlGeneralOptions == null)
    pnlGeneralOptions = new GeneralOptionsPanel();
  if (generalOptionsDialog == null)
    generalOptionsDialog = new GeneralOptionsDialog(this, pnlGeneralOptions);
  GeneralOptions generalOptions = new GeneralOptions();
  generalOptions.setSrvOptions(cp.getSrvGeneralOptions());
  generalOptions.setClnOptions(clnCP.getClnGeneralOptions());
  generalOptionsDialog.setFields(generalOptions);
  generalOptionsDialog.requestFocus();
  generalOptionsDialog.setVisible(true);
  if (generalOptionsDialog.isAccepted()) {
    cp.saveProperties();
    // If the interface or auto SST setting changed while connected, the hot housekeeping panel is
    // refreshed with the current ESC state; a quality rendering change triggers a repaint.
    if ((pnlGeneralOptions.isChangedInterface() || pnlGeneralOptions.isChangedAutoSST())
          && cp.getCommControl().isConnected())
      clnCP.getHotHkDataPanel().setOpState(cp.getESCState());
    if (pnlGeneralOptions.isChangedQualityRendering())
      repaint();
  }
  generalOptionsDialog.setVisible(false);
} // miGeneralOptions_actionPerformed()


/**
 * On acceptance the Terminal item's visibility follows the new setting before properties are
 * saved.
 */
private void miConnectionOptions_actionPerformed(ActionEvent e) {
  if (pnlConnectionOptions == null)
    pnlConnectionOptions = new ConnectionOptionsPanel();
  if (connectionOptionsDialog == null)
    connectionOptionsDialog = new ConnectionOptionsDialog(this, pnlConnectionOptions);
  connectionOptionsDialog.setFields(cp.getConnectionOptions());
  connectionOptionsDialog.requestFocus();
  connectionOptionsDialog.setVisible(true);
  if (connectionOptionsDialog.isAccepted()) {
    miTerminal.setVisible(cp.getConnectionOptions().getTerminalEnabled());
    cp.saveProperties();
  }
  connectionOptionsDialog.setVisible(false);
} // miConnectionOptions_actionPerformed()


/**
 * Accepted comm options are saved by proc, which is told whether the periodic message flag or its
 * interval changed.
 */
private void miCommOptions_actionPerformed(ActionEvent e) {
  if (pnlCommOptions == null)
    pnlCommOptions = new CommOptionsPanel();
  if (commOptionsDialog == null)
    commOptionsDialog = new CommOptionsDialog(this, pnlCommOptions);
  commOptionsDialog.setFields(cp.getCommOptions());
  commOptionsDialog.requestFocus();
  commOptionsDialog.setVisible(true);
  if (commOptionsDialog.isAccepted())
    proc.saveCommOptions(pnlCommOptions.isChangedSendPeriodicMessage(),
                         pnlCommOptions.isChangedSendPeriodicMessageInterval());
  commOptionsDialog.setVisible(false);
} // miCommOptions_actionPerformed()


/**
 * Properties are saved and the group data frame told about new Doppler options only when the
 * dialog was accepted and its panel reports a change.
 */
private void miDopImageOptions_actionPerformed(ActionEvent e) {
  DopImageOptionsDialog dialog = clnCP.getDopImageOptionsDialog();
  dialog.setVisible(true);
  if (dialog.isAccepted())
    if (dialog.getPanel().isChanged()) {
      cp.saveProperties();
      if (groupDataFrame != null)
        groupDataFrame.getPanel().dopplerOptionsChanged();
    }
} // miDopImageOptions_actionPerformed()


/**
 * The dialog is built on first use. Its status is checked both before showing, where the save
 * prompt can cancel the whole action, and after it closes.
 */
private void miRemoteControl_actionPerformed(ActionEvent e) {
  if (!remoteControlDialog.isVisual())
    remoteControlDialog.create(cp);
  if (remoteControlDialog.getStatus() == 1)
    // ask to save the edited progsched first
    if (!clnCP.saveEditedProgSched("You are working with remote Progsched file", frame))
      return;
  remoteControlDialog.setVisible(true);
  // open the file chosen in the dialog
  if (remoteControlDialog.getStatus() == 1)
    clnCP.openProgsched(this, remoteControlDialog.getFileName());
} // miRemoteControl_actionPerformed()


/**
 * The information frame is refreshed before it is shown, restored and brought to the front, so it
 * reflects the current state.
 */
private void miApplicationInfo_actionPerformed(ActionEvent e) {
  InfoFrame infoFrame = cp.getClnCP().getInfoFrame();
  infoFrame.refresh();
  infoFrame.setVisible(true);
  infoFrame.setState(JFrame.NORMAL);
  infoFrame.toFront();
} // miApplicationInfo_actionPerformed()


private void miSystemInfo_actionPerformed(ActionEvent e) {
  SystemInfoFrame systemInfoFrame = clnCP.getSystemInfoFrame();
  systemInfoFrame.refresh();
  systemInfoFrame.setVisible(true);
  systemInfoFrame.setState(JFrame.NORMAL);
} // miSystemInfo_actionPerformed()


/**
 * Like Connect, the frequency report needs a station and stops with a message when none is set.
 */
private void miFreqReport_actionPerformed(ActionEvent e) {
  if (cp.getStation() == null) {
    IxreDor_Util.showWinStationIsNotSetMsg();
    return;
  }
  FreqReportFrame freqReportFrame = clnCP.getFreqReportFrame();
  freqReportFrame.setVisible(true);
  freqReportFrame.setState(JFrame.NORMAL);
} // miFreqReport_actionPerformed()


/**
 * Refreshed before showing, like the system information frame.
 */
private void miThreadInfo_actionPerformed(ActionEvent e) {
  ThreadInfoFrame threadInfoFrame = clnCP.getThreadInfoFrame();
  threadInfoFrame.refresh();
  threadInfoFrame.setVisible(true);
  threadInfoFrame.setState(JFrame.NORMAL);
} // miThreadInfo_actionPerformed()


/**
 * Exit is ignored in unattended mode and cancelled if cleanup returns false; otherwise the process
 * ends with status 0.
 */
private void miExit_actionPerformed(ActionEvent e) {
  if (cp.getUnattendedModeEnabled())
    return;
  if (!cleanup())
    return;
  issueTerminateMessage();
  System.exit(0);
} // miExit_actionPerformed()


/**
 * Shows the termination message, hides the frame and waits one second before returning to the
 * caller, which then exits; an interrupt cuts the wait short.
 */
private void issueTerminateMessage() {
  Util.showMsg(Const.getApplicationName() + " normally terminated");
  setVisible(false);
  try { Thread.sleep(1000); } catch(InterruptedException ie) {}
} // issueTerminateMessage()


/**
 * Unattended mode is set after cleanup has already saved properties, so properties are saved a
 * second time to store the flag before exiting.
 */
private void miSetAutoModeAndExit_actionPerformed(ActionEvent e) {
  if (cp.getUnattendedModeEnabled())
    return;
  if (!cleanup())
    return;
  cp.setUnattendedModeEnabled(true);
  cp.saveProperties();
  issueTerminateMessage();
  System.exit(0);
} // miSetAutoModeAndExit_actionPerformed()


/**
 * A new modal about box is made each time, centred on this frame and disposed once closed.
 */
private void miHelpAbout_actionPerformed(ActionEvent e) {
  AboutBox dlg = new AboutBox(this, cp);
  Draw.centerPosition(dlg, this);
  dlg.setModal(true);
  dlg.setVisible(true);
  dlg.dispose();
} // miHelpAbout_actionPerformed()


/**
 * A closed terminal sets the field back to null, so the next use builds a new terminal; an open
 * one is restored and brought to the front.
 */
private void miTerminal_actionPerformed(ActionEvent e) {
  if (terminal == null) {
    terminal = new Terminal(cp);
    terminal.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
          terminal = null;
      }
    });
  }
  if (!terminal.isVisible())
    terminal.setVisible(true);
  terminal.setState(JFrame.NORMAL);
  terminal.toFront();
} // miTerminal_actionPerformed()


/**
 * The superclass sees the key first, and the central panel gets it only if it was not consumed.
 */
@Override
public void keyTyped(KeyEvent e) {
  super.keyTyped(e);
  if (!e.isConsumed())
    centralPanel.keyTyped(e);
} // keyTyped()


/**
 * Key handling in order: Alt alone shows the menu hot keys unless a menu is open; Alt+F4 runs the
 * Exit handler; Ctrl+PageDown or Ctrl+Q moves to the next tab; Ctrl+PageUp or Ctrl+Shift+Q moves
 * to the previous one; otherwise a menu hot key or the central panel handles it.
 */
@Override
public void keyPressed(KeyEvent e) {
  int keyCode = e.getKeyCode();
  int modifiers = e.getModifiersEx();
  if (keyCode == KeyEvent.VK_ALT) { // 18
    // Modifiers must equal exactly ALT_DOWN_MASK, so Alt combined with Ctrl or Shift does not show
    // the hot keys.
    if (modifiers == KeyEvent.ALT_DOWN_MASK) { // 512
      if (!Util.isMenuOpened(menuBar))
        menuBarButtons.setKeys();
      e.consume();
    } // if
  } else
    if (keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK) // 115, 512
      miExit_actionPerformed(null);
    else
      if (modifiers == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_PAGE_DOWN) { // 128, 34
        centralPanel.moveToNextTab();
        e.consume();
      } else
        if (modifiers == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_PAGE_UP) { // 128, 33
          centralPanel.moveToPrevTab();
          e.consume();
        } else
          if (modifiers == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_Q) { // 128, 81
            centralPanel.moveToNextTab();
            e.consume();
          } else
            if (modifiers == (KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK) && keyCode == KeyEvent.VK_Q) {
              centralPanel.moveToPrevTab(); // 128 | 64, 81
              e.consume();
            } else
              if (Util.respondToMenuHotKey(e, menuBar))
                menuBarButtons.removeKeys();
              else
                centralPanel.keyPressed(e);
} // keyPressed()


/**
 * Releasing Alt always removes the hot keys; every other release goes to the central panel.
 */
@Override
public void keyReleased(KeyEvent e) {
  if (e.getKeyCode() == KeyEvent.VK_ALT) {
    menuBarButtons.removeKeys();
    e.consume();
  } else
    centralPanel.keyReleased(e);
} // keyReleased()


/**
 * The data manager handlers below all delegate to the same data manager held by clnCP.
 */
private void miOpenFile_actionPerformed(ActionEvent e) {
  clnCP.getDataManager().openFile();
} // miOpenFile_actionPerformed()


private void miAddFile_actionPerformed(ActionEvent e) {
  clnCP.getDataManager().addFile();
} // miAddFile_actionPerformed()


private void miOpenDirectory_actionPerformed(ActionEvent e) {
  clnCP.getDataManager().openDirectory();
} // miOpenDirectory_actionPerformed()


private void miAddDirectory_actionPerformed(ActionEvent e) {
  clnCP.getDataManager().addDirectory();
} // miAddDirectory_actionPerformed()


private void miOpenDirRecursively_actionPerformed(ActionEvent e) {
  clnCP.getDataManager().openDirRecursively();
} // miOpenDirRecursively_actionPerformed()


private void miAddDirRecursively_actionPerformed(ActionEvent e) {
  clnCP.getDataManager().addDirRecursively();
} // miAddDirRecursively_actionPerformed()


private void miOpenFiles_actionPerformed(ActionEvent e) {
  clnCP.getDataManager().openFiles();
} // miOpenFiles_actionPerformed()


private void miAddFiles_actionPerformed(ActionEvent e) {
  clnCP.getDataManager().addFiles();
} // miAddFiles_actionPerformed()


/**
 * Processes the menu item {@code miNewProgsched}.
 * Starts editing a new progsched from scratch.
 *
 * @param   e   {@link ActionEvent} of a menu action.
 */
private void miNewProgsched_actionPerformed(ActionEvent e) {
  clnCP.editFromScratch(this);
} // miNewProgsched_actionPerformed()


private void miLoadProgsched_actionPerformed(ActionEvent e) {
  clnCP.openProgsched(this);
} // miLoadProgsched_actionPerformed()


/**
 * Processes the menu item {@code miOpenActiveProgsched}.
 * Loads the active progsched for editing.
 *
 * @param   e   {@link ActionEvent} of a menu action.
 */
private void miOpenActiveProgsched_actionPerformed(ActionEvent e) {
  clnCP.loadActiveProgsched(this);
} // miOpenActiveProgsched_actionPerformed()


/**
 * Processes the menu item {@code miSaveProgsched}.
 * Saves the current progsched.
 *
 * @param   e   {@link ActionEvent} of a menu action.
 */
private void miSaveProgsched_actionPerformed(ActionEvent e) {
  clnCP.saveProgsched(this);
} // miSaveProgsched_actionPerformed()


/**
 * On acceptance properties are saved, the station is rebuilt or refreshed, and an open group data
 * frame is told to repaint everything.
 */
private void miStationSpecifics_actionPerformed(ActionEvent e) {
  if (pnlStationSpecifics == null)
    pnlStationSpecifics = new StationSpecificsPanel();
  if (stationSpecificsDialog == null)
    stationSpecificsDialog = new StationSpecificsDialog(this, pnlStationSpecifics);
  stationSpecificsDialog.setFields((StationSpecifics)cp.getStationSpecifics());
  stationSpecificsDialog.setVisible(true);
  if (stationSpecificsDialog.isAccepted()) {
    cp.saveProperties();
    refreshStation();
    if (groupDataFrame != null)
      groupDataFrame.setRepaintAll();
  }
  stationSpecificsDialog.setVisible(false);
} // miStationSpecifics_actionPerformed()


/**
 * With no station, an abstract one is created; otherwise station-specific components are
 * refreshed. Either way the title is recomputed.
 */
private void refreshStation() {
  if (cp.getStation() == null)
    cp.createAbstractStation();
  else
    cp.refreshStationSpecificComponents();
  setTitle();
} // refreshStation()


/**
 * The panel and dialog are created once; each opening loads the current global processing
 * parameters from cp.
 */
private void miOnlineGlobalProcessingParameters_actionPerformed(ActionEvent e) {
  if (pnlGlobalProcessingParameters == null)
    pnlGlobalProcessingParameters = new GlobalProcessingParametersPanel();
  if (parametersDialog == null)
    parametersDialog = new GlobalProcessingParametersDialog(this, pnlGlobalProcessingParameters);
  parametersDialog.setFields((GlobalProcessingParameters)cp.getGlobalProcessingParameters());
  parametersDialog.setVisible(true);
} // miOnlineGlobalProcessingParameters_actionPerformed()


/**
 * Offline parameters are edited through clnCP rather than a dialog held by this frame.
 */
private void miOfflineGlobalProcessingParameters_actionPerformed(ActionEvent e) {
  clnCP.editOfflineGlobalProcessingParams(this);
} // miOfflineGlobalProcessingParameters_actionPerformed()


/**
 * The clicked item's index picks the operation: the second item maps to normalOperationIdents[1].
 * The editor is repacked for each program, but only centred the first time it is built.
 */
private void miDefaultPrograms_actionPerformed(ActionEvent e) {
  int opCode = normalOperationIdents[ Search.strictScan(miDefaultPrograms, e.getSource()) ];
  boolean firstTime = false;
  if (programEditorDialog == null) {
    programEditorDialog = new ProgramEditorDialog(cp, this);
    firstTime = true;
  }
  programEditorDialog.setTitle("Edit " + AllProcSteps.getOpName(opCode) + " Default Program");
  programEditorDialog.setProgram(clnCP.getDefaultProgram(opCode));
  programEditorDialog.setFixedOperationCodeEnabled(true);
  programEditorDialog.pack();
  if (firstTime)
    Draw.centerPosition(programEditorDialog, this);
  programEditorDialog.setVisible(true);
  // The default program is stored only when the editor was closed with OK.
  if (programEditorDialog.getOK())
    clnCP.setDefaultProgram(opCode, programEditorDialog.getProgram());
} // miDefaultPrograms_actionPerformed()


} // class BRIRIRIX_Frame

//////////////////////////////////////////////////////////////////////////////////////
