/*
 * Holds the client-side settings and GUI state of the application and builds them in a fixed order
 * in the constructor. That order is: options with their defaults, project-specific defaults, the
 * ini file, command-line parameters and default programs. It then registers itself with cp and
 * returns early unless cp.isProject(). In project mode it goes on to build per-operation hot and
 * browse panels, the latest-HK-header panels, the edited and active Progsched panels with their
 * listeners, and a one-second clock. Default programs are kept as binary files in the user
 * directory and rebuilt from built-in ones when missing or unreadable. The frameInstalled flag,
 * set by setFrameInstalled, gates counter updates, countdown and clock display, and the saving of
 * options to file.
 */
package IxreDor;

import CyvaVo.DFTOptions;
import CyvaVo.DFTOptionsPanel;

import General.ApplicationProperties;
import General.C;
import General.ControlPar;
import General.ExecStringParam;
import General.IllegalDataFieldException;
import General.PortablePath;
import General.Search;
import General.SystemInfoFrame;
import General.ThreadInfoFrame;
import General.ThreeBtnMsgWin;
import General.TimeScale;
import General.Util;

import IxreDor.Control.AntennasStatusEvent;
import IxreDor.Control.AntennasStatusListener;
import IxreDor.Control.ClnGeneralOptions;
import IxreDor.Control.ClnProgSchedManager;
import IxreDor.Control.DevelopmentPanel;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ProgSchedManager;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Control.SSTBuildListener;
import IxreDor.Control.SSTBuildOptionsPanel;
import IxreDor.Control.SysProgschedEvent;
import IxreDor.Control.SysProgschedListener;
import IxreDor.Control.IxreDorReadOptions;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractStationSpecifics;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataManager;
import IxreDor.Data.ErrorsInProgSched;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Data.HkData.HKHeaderIx;
import IxreDor.Data.ProField;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.Campaigns;
import IxreDor.Data.SST.SchedulingRules;
import IxreDor.Data.ScData.IncompleteMeas;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Display.AbstractBrowsePanel;
import IxreDor.Display.AbstractHotPanel;
import IxreDor.Display.BrowseControlDataPanel;
import IxreDor.Display.DataPanelInterface;
import IxreDor.Display.DopImageOptionsDialog;
import IxreDor.Display.FreqReportFrame;
import IxreDor.Display.HKHeaderInfoPanel;
import IxreDor.Display.HKHeaderPanelIx;
import IxreDor.Display.HotControlDataPanel;
import IxreDor.Display.HotHousekeepingDataPanel;
import IxreDor.Display.HotPacketCountersInterface;
import IxreDor.Display.InfoFrame;
import IxreDor.Display.InfoPanel;
import IxreDor.Display.ProcessingQueuesControlFrame;
import IxreDor.Display.ProgSchedErrorsFrame;
import IxreDor.Editors.DataVisualizingChooserOptions;
import IxreDor.Editors.MetaSchedulesPanel;
import IxreDor.Editors.ProgramsPanel;
import IxreDor.Editors.SSTsPanel;
import IxreDor.Editors.SchedulesPanel;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.SwingUtilities;

public abstract class ClnIxreDor_ControlPar extends ControlPar
{
    /**
     * Size of the ring buffer of housekeeping headers and of the matching panel array; panel 0
     * shows the latest header, panel 1 the one before, and so on.
     */
    private static final int MAX_NUMBER_OF_LATEST_HKHEADERS = 6;

    // Project-neutral variables
    protected static File userDirFile = new File(Const.getUserDir());

    /**
     * Back reference to the owning control object; most methods read modes, operations and the
     * active Progsched (cp.proc) through it.
     */
    public IxreDor_ControlPar cp;               // exported variable

    /**
     * Created and loaded only by initProjectOptions, which runs only when not standalone, so in
     * standalone mode it stays null.
     */
    protected ApplicationProperties properties; // *.ini file properties
    /**
     * Set in the constructor to the project short name plus "_" in standalone mode and left empty
     * otherwise; it is prepended to every property key read or written here.
     */
    protected String                prefix       = "";
    /**
     * Base for the default log and ini file names below.
     */
    private   String                applicationName = Const.getApplicationName();
    private   String                logFileName     = applicationName + ".log";
    /**
     * Can be replaced by the "i" command-line value in setIniFile; resolved against the user
     * directory in initProjectOptions.
     */
    private   String                iniFile         = applicationName + ".ini";
    /**
     * Decides in saveProjectOptions whether the password itself is written or an empty value is
     * written instead.
     */
    private   boolean               savePassword;
    /**
     * These four paths start relative to the user directory and are replaced by get() when the ini
     * file supplies values.
     */
    private   PortablePath          dataInputPath    = new PortablePath(userDirFile, "data");
    private   PortablePath          exportPath       = new PortablePath(userDirFile, "export");
    private   PortablePath          controlDataPath  = new PortablePath(userDirFile, "progsched");
    private   PortablePath          commandingBusPath = new PortablePath(userDirFile, "cmdbus");

    // Options
    private   ClnGeneralOptions             clnGeneralOptions;
    /**
     * Its property keys carry the suffix "DOP" after the prefix.
     */
    private   DFTOptions                    dopOptions;
    private   GenPersistentStateOptions     persistentStateOptions;
    /**
     * One entry per data operation, in the same order as cp.getDataOperations();
     * getDataVisualizingChooserOptions finds the slot with Search.scan.
     */
    private   DataVisualizingChooserOptions[] dataVisualizingChooserOptions;

    /**
     * Replaced with the online global parameters on each getOfflineGlobalProcessingParameters call
     * while offline-specific parameters are disabled.
     */
    protected GenGlobalProcessingParameters offlineGlobalProcessingParameters;

    // Default user programs
    private   int                maxPossibleProgramLength;
    /**
     * One program per normal operation, indexed in the order of cp.getNormalOperations(); filled
     * by loadDefaultPrograms and replaced slot by slot by setDefaultProgram.
     */
    private   AbstractProgram[]  defaultPrograms;

    // Data
    private   DataManager            dataManager;

    // Measurement files creating
    private   MeasWriterParams writerParams;
    /**
     * Lock used only by getMeasWriterParams to create writerParams once.
     */
    private   final Object     syncWriterParams = new Object();

    // Auxiliary frames
    protected InfoFrame                    infoFrame;
    /**
     * The auxiliary frames are created on first use by their getters; cleanup releases those that
     * exist.
     */
    private   SystemInfoFrame              systemInfoFrame;
    private   FreqReportFrame              freqReportFrame;
    private   ThreadInfoFrame              threadInfoFrame;
    private   ProcessingQueuesControlFrame processingQueuesControlFrame;

    // DopImageOptionsDialog
    private DFTOptionsPanel     dopImageOptionsPanel;
    /**
     * Created together with dopImageOptionsPanel on the first getDopImageOptionsDialog call.
     */
    private DopImageOptionsDialog dopImageOptionsDialog;

    // Data for hot (on-line) processing
    private HotControlDataPanel[] hotControlPanels;
    /**
     * Each element is the AbstractHotPanel[] created for one data operation, which is why the
     * array is Object[] and getHotDataPanels casts.
     */
    private Object[]              hotPanels;

    // Data for browsable (off-line) processing
    private BrowseControlDataPanel[] browseControlPanels;
    /**
     * Each element is an AbstractBrowsePanel[] for one data operation; built only for one project
     * name in the constructor, otherwise this and browseControlPanels stay null.
     */
    private Object[]                 browsePanels;

    // Data for group processing
    private DataPanelInterface[]     groupDataPanels;

    // Packet counters
    private HotPacketCountersInterface hotPacketCountersPanel;

    // Several HkHeader panels
    private HKHeaderIx[] hkHeaders = new HKHeaderIx[MAX_NUMBER_OF_LATEST_HKHEADERS];
    /**
     * One panel per ring slot position, created in the constructor only in project mode;
     * addHKHeader uses a null first element to detect that they were not built.
     */
    private HKHeaderInfoPanel[] hkHeaderPanels = 
                                          new HKHeaderInfoPanel[MAX_NUMBER_OF_LATEST_HKHEADERS];
    /**
     * How many ring slots hold a header, from 0 up to MAX_NUMBER_OF_LATEST_HKHEADERS.
     */
    private int numberOfHKHeaders;
    /**
     * Slot of the newest header; advanced by one with wraparound on each addHKHeader call after
     * the first.
     */
    private int latestHKHeaderIndex;
    /**
     * Slot of the oldest shown header; stays 0 until the ring is full, then advances together with
     * latestHKHeaderIndex.
     */
    private int earliestHKHeaderIndex;

    // Development interface
    private DevelopmentPanel developmentPanel;

    // Program schedule manager
    public ClnProgSchedManager clnProgSchedManager;

    // Edited Progsched and its editor panels.
    // Type: 0 - new, 1 - opened from file, 2 - copy of active.
    private   ProgSched      editedProgsched          = new ProgSched(false);
    /**
     * Indexes Const.EDITED_PROGSCHED_NAMES to get the default save name; for type 1 the name is
     * instead the file that was opened.
     */
    private   int            editedProgschedType      = 0;     
    private   String         editedProgschedFilename  = Const.EDITED_PROGSCHED_NAMES[editedProgschedType];

    /**
     * Editor panels for editedProgsched; created in the constructor in project mode and used by
     * most Progsched editor methods.
     */
    protected ProgschedPanels       editedProgschedPanels;
    /**
     * Panels showing the running Progsched; created only in instrument online mode when unattended
     * mode is possible, otherwise null.
     */
    protected ProgschedPanels       activeProgschedPanels;
    /**
     * Always refers to either editedProgschedPanels or activeProgschedPanels; switched by
     * switchVisibleProgsched and the two set...Visible methods.
     */
    protected ProgschedPanels       visibleProgschedPanels;
    /**
     * Created on the first showProgSchedErrors call and reused afterwards.
     */
    private   ProgSchedErrorsFrame  progSchedErrorsFrame;

    // Other necessary fields
    protected     boolean frameInstalled;
    /**
     * getHotControlDataPanel and getBrowseControlDataPanel return null while this is false.
     */
    protected transient boolean constructorFinished;

    /**
     * Listeners registered before editedProgschedPanels exists wait here; addSSTBuildListeners
     * hands them to the panel and then sets this to null.
     */
    private transient Vector<SSTBuildListener> sstBuildListeners = new Vector<>();

    //****************************************************************************************************
    // Constructors, initialization
    //****************************************************************************************************
    
    // Standard application constructor
    public ClnIxreDor_ControlPar(IxreDor_ControlPar cp) 
    {
      // Empty arguments mean the default ini file name and no password override.
      this(cp, new String[0]);
    }

    // Constructor with command-line arguments
    public ClnIxreDor_ControlPar(IxreDor_ControlPar cp, String[] args)
    {
      // Assigned first because every following step reads modes and operations from cp.
      this.cp = cp;

      // Options (common part of Options creation must be done before 'initProjectSpecificDefaults')
      appName          = applicationName;
      appVersion       = Const.getApplicationVersion();
      copyright        = Const.getApplicationCopyright();
      fullName         = Const.getApplicationFullName();
    							
      // In standalone mode the prefix keeps this application's keys apart from those of other
      // applications in the same properties.
      prefix                  = cp.isStandalone() ? Const.getProjectShortName()+"_" : "";
      clnGeneralOptions       = new ClnGeneralOptions    (prefix);
      dopOptions              = new DFTOptions           (prefix + "DOP");
      // The persistent-state options come from the project-specific forge, so their concrete class
      // depends on the project.
      persistentStateOptions  = AppSpecificForge.getPersistentStateOptions(prefix);
      clnGeneralOptions.setDefaults();
      dopOptions.setDefaults();
      persistentStateOptions.setDefaults();

      // Data operations drive the size of every per-operation array built below.
      int   numberOfDataOperations = cp.getNumberOfDataOperations();
      int[] dataOperations         = cp.getDataOperations();

      // Computes the buffer size loadProgram needs; for example, if only operations 1 and 3 are
      // data operations and their built-in programs have maximum lengths 120 and 300, the result
      // is 300.
      if (!cp.isStandalone())
        {
          // Starts at 0 and stays 0 in standalone mode, where loadDefaultPrograms is not called
          // either.
          maxPossibleProgramLength = 0;
          for (int i=0; i<Const.getNumberOfOperations(); i++)
             if (Search.scan(dataOperations, i) != -1)
                 maxPossibleProgramLength = Math.max(maxPossibleProgramLength, 
                                                    ((ProField)AppSpecificForge.getBuiltInDefaultProgram(i)).getMaxWholeBytesLength());
        }
      // Each chooser option gets its defaults here so that get() later only overrides what the ini
      // file contains.
      dataVisualizingChooserOptions = new DataVisualizingChooserOptions[numberOfDataOperations];
      for (int i=0; i<numberOfDataOperations; i++) 
        {
          (dataVisualizingChooserOptions[i] = new DataVisualizingChooserOptions(prefix, dataOperations[i])).setDefaults();
        }

      // Built before the ini file is loaded.
      offlineGlobalProcessingParameters = AppSpecificForge.getOfflineGlobalProcessingParameters(prefix);

      // Option defaults project-specific initialization
      initProjectSpecificDefaults();

      //****************************************************************************************************
      // Load ini file for project.
      setIniFile(args);
      // Loads after all defaults are set, so the ini file's values override defaults while keys it
      // lacks keep the defaults passed to get().
      if (!cp.isStandalone())
        initProjectOptions();

      // Analysis of batch additional parameters.
      crackBatchParams(args);
      // Runs after the ini file and command-line parameters, so the rendering flag it applies
      // reflects the loaded options.
      setDependentParam();

      // Set default programs
      if (!cp.isStandalone())
        loadDefaultPrograms();
  
      // Registers this object with cp; from here on cp can reach the client parameters even when
      // the method returns early below.
      cp.setClnCP(this);

      // Non-project applications stop here, leaving panels, the data manager, Progsched panels and
      // the clock unset.
      if (!cp.isProject()) return;
      //**************************************************************************************************
      // Project-specific initialization
      // General purpose structures initialization
      IxreDor_Util.startLookAndFeel(this);

      //----------------------------------------------------------------
      // On-line data processing
      hotPanels = new Object[numberOfDataOperations];
      // One array of hot panels per data operation, created by the project-specific forge.
      for (int i=0; i<numberOfDataOperations; i++)
         hotPanels[i] = AppSpecificForge.createHotDataPanels(dataOperations[i]);
    
      // Each control panel is created for its operation and then attached to every hot panel of
      // that operation, so the panels of one operation share one controller.
      hotControlPanels = new HotControlDataPanel[numberOfDataOperations];
      for (int i=0; i<numberOfDataOperations; i++)
         {
            hotControlPanels[i] = new HotControlDataPanel(dataOperations[i], cp);
            // The cast relies on createHotDataPanels returning an AbstractHotPanel[] for each
            // operation.
            AbstractHotPanel[] hp = ((AbstractHotPanel[])hotPanels[i]);
            for (int j=0; j<hp.length; j++)
               hp[j].setHotControlDataPanel(hotControlPanels[i]);
         }

      //----------------------------------------------------------------
      // DataManager and browsable (offline) data processing
      dataManager = new DataManager(cp);

      // Browse panels are built only for this project name; in every other project
      // getBrowseControlDataPanel and getBrwoseDataPanels find null arrays.
      if(Const.getProjectName().equals("DSX-TNT"))
      {
          browsePanels = new Object[numberOfDataOperations];
          for (int i=0; i<numberOfDataOperations; i++)
             browsePanels[i] = AppSpecificForge.createBrowseDataPanels(dataOperations[i]);

          browseControlPanels = new BrowseControlDataPanel[numberOfDataOperations];
          for (int i=0; i<numberOfDataOperations; i++)
             {
                // Each browse control panel gets the same UMS data held by the data manager
                // created just above.
                browseControlPanels[i] = new BrowseControlDataPanel(dataOperations[i], cp);
                browseControlPanels[i].setUMSData(dataManager.getUMSData());
             }
      }

      //----------------------------------------------------------------
      // Data for group processing
      groupDataPanels = AppSpecificForge.createGroupDataPanels(); 

      //----------------------------------------------------------------
      // Latest HKHeaders panels
      for (int i=0; i<MAX_NUMBER_OF_LATEST_HKHEADERS; i++)
         {
            // All six panels are created up front, so addHKHeader only fills them with data.
            hkHeaderPanels[i] = new HKHeaderInfoPanel();
            // Empty message so panels not yet filled show no text.
            hkHeaderPanels[i].setNoDataMessage("");
         }

      //----------------------------------------------------------------
      // Program schedule manager
      clnProgSchedManager = new ClnProgSchedManager(cp);
        
      // Initialize Active Progsched execution monitoring tables
      // -------------------------------------------------------
      if (cp.isInstrumentOnlineMode() && Const.getUnattendedModePossible())
        {
          // If active Progsched file exists - try to read it
          if (new File(Const.getProgschedFileName()).exists())
             editedProgsched = ProgSchedManager.read(Const.getProgschedFileName(), false);
          // A missing file leaves the initial empty ProgSched in place, so null here means only
          // that ProgSchedManager.read failed.
          if (editedProgsched == null) 
            { // was error
              Util.showError("There was an error during reading active Progsched");
              editedProgsched = new ProgSched(false);
            }
          else // all was ok
            {
              // A successfully read active file is treated as a copy of the active Progsched (type
              // 2) and takes that type's default name.
              editedProgschedType     = 2;
              editedProgschedFilename = Const.EDITED_PROGSCHED_NAMES[editedProgschedType];
            }

          // Shows the Progsched the processor is currently running, not the file just read into
          // editedProgsched.
          activeProgschedPanels = new ProgschedPanels (cp, cp.proc.getActiveProgsched());
        }
        
      // Outside online mode and in projects with more than one station the panels are built with
      // the extra argument 1; otherwise with the two-argument constructor.
      if (!cp.isInstrumentOnlineMode() && !Const.getUniqueStationProject())
        editedProgschedPanels = new ProgschedPanels(cp, editedProgsched, 1);
      else
        editedProgschedPanels = new ProgschedPanels(cp, editedProgsched);
        
      // Tells the panels which of the three edit types applies and what name to show.
      editedProgschedPanels.setEditedFilename(editedProgschedType, editedProgschedFilename);
        
      // The running Progsched is shown first only in online unattended mode with the development
      // interface disabled; otherwise the editor is shown.
      if (cp.isInstrumentOnlineMode() && Const.getUnattendedModePossible() && !getDevelopmentInterfaceEnabled())
        visibleProgschedPanels = activeProgschedPanels;
      else
        visibleProgschedPanels = editedProgschedPanels;
            
      // Each change of the active Progsched is pushed into activeProgschedPanels by
      // setActiveProgschedInPanel.
      cp.addActiveProgschedListener(new SysProgschedListener()
                                        {public void stateChanged(SysProgschedEvent e)
                                                    { setActiveProgschedInPanel(); } 
                                        });                                                                                     
      // Antenna status changes trigger a recalculation of program characteristics in the program
      // editors.
      cp.addAntennasStatusListener(new AntennasStatusListener()
                                        {public void stateChanged(AntennasStatusEvent e)
                                                    { antennaGoStatusChanged(e); } 
                                        });                                                                                     
        
      // Must follow the creation of editedProgschedPanels, because it reads that panel's SST build
      // options panel and then drops the queue.
      addSSTBuildListeners();
      //****************************************************************************************************

      // Start realtime clock
      //----------------------
      if (!cp.isBrowserOnlyMode())
        startRealtimeClock();
           
    }
    
    // Redefinable in project-specific subclasses
    protected void initProjectSpecificDefaults()
    {
 
    }

    /**
     * Releases only frames and panels that were created; each is checked for null because they are
     * built on demand.
     */
    public void cleanup()
    {
      if (infoFrame != null)
          infoFrame.cleanup();
      if (systemInfoFrame != null)
          systemInfoFrame.cleanup();
      if (threadInfoFrame != null)
          threadInfoFrame.cleanup();
      if (processingQueuesControlFrame!= null)
          processingQueuesControlFrame.cleanup();
      if (dopImageOptionsPanel != null)
          dopImageOptionsPanel.cleanup();
    }
    
    /**
     * Recalculates program characteristics in the edited editor and, when it exists, in the active
     * one, since activeProgschedPanels is null outside online unattended mode.
     */
    private void antennaGoStatusChanged(AntennasStatusEvent e)
    {
      // editedProgschedPanels is not checked for null; the listener is only registered after it
      // has been created.
      editedProgschedPanels.getProgramsPanel().getEditorPanel().calculateProgramChars();
      if (activeProgschedPanels != null)
          activeProgschedPanels.getProgramsPanel().getEditorPanel().calculateProgramChars();
    }

    public boolean getFrameInstalled()
    {
      return frameInstalled;
    }
    
    /**
     * Marks the main frame as installed and pushes the current version, state and optional status
     * values from cp into the housekeeping panel and, if the info frame exists, its info panel.
     * After this call counters, countdowns, the clock and option saving become active.
     */
    public void setFrameInstalled()
    {
      frameInstalled = true;

      // getHotHkDataPanel is abstract; the subclass supplies the panel used for all values below.
      HotHousekeepingDataPanel hotHousekeepingDataPanel = getHotHkDataPanel();
      InfoPanel                infoPanel                = null;
      if (infoFrame != null)
          infoPanel = infoFrame.getInfoPanel();

      // The ESC version reaches the housekeeping panel only when not browser-only and when
      // unattended mode is not possible; the info panel gets it whenever it exists.
      if (!cp.isBrowserOnlyMode() && !Const.getUnattendedModePossible())
         hotHousekeepingDataPanel.setESCVersion(cp.getESCVer());
      if (infoPanel != null)
          infoPanel.setESCVersion(cp.getESCVer());

      // The housekeeping panel is updated only outside browser-only mode; the info panel is
      // updated independently of the mode.
      if (!cp.isBrowserOnlyMode())
          hotHousekeepingDataPanel.setOpState(cp.getESCState());
      if (infoPanel != null)
          infoPanel.setOpState(cp.getESCState());

      // Progsched version, RFIL version and battery state are each shown only when the project
      // maintains that item.
      if (Const.getProgschedVersionMaintained())
        {
          if (!cp.isBrowserOnlyMode())
            hotHousekeepingDataPanel.setPsVersion(cp.getProgschedVer());
          if (infoPanel != null)
            infoPanel.setPsVersion(cp.getProgschedVer());
        }
      if (Const.getRFILVersionMaintained())
        {
          if (!cp.isBrowserOnlyMode())
             hotHousekeepingDataPanel.setRfilVersion(cp.getRFILVer());
          if (infoPanel != null)
             infoPanel.setRfilVersion(cp.getRFILVer());
        }
      if (Const.getBatteryStatusMaintained())
        {
          if (!cp.isBrowserOnlyMode())
            hotHousekeepingDataPanel.setBatteryState(cp.getBatteryStatus());
          if (infoPanel != null)
              infoPanel.setBatteryState(cp.getBatteryStatus());
        }
    }

    // You can redefine it in more robust way in subclasses
    public void loadDefaultPrograms() 
    {
      // Fills one default program per normal operation, in the same order as
      // cp.getNormalOperations(), reading each from its file or falling back to the built-in
      // program.
      int   numberOfNormalOperations = cp.getNumberOfNormalOperations();
      int[] normalOperations         = cp.getNormalOperations();

      defaultPrograms = new AbstractProgram[numberOfNormalOperations]; 
      for (int i=0; i<numberOfNormalOperations; i++)
         defaultPrograms[i] = setupDefaultProgram(normalOperations[i]);
    }
    
    /**
     * Recalculates schedule characteristics in the edited editor panel and the edited model, and
     * in the active editor only in online unattended mode, the case in which activeProgschedPanels
     * exists.
     */
    public void dataProductionChanged()
    {
      editedProgschedPanels.getSchedulesPanel().getEditorPanel().recalculateChars();
      editedProgsched.getSchedules().recalculateChars();
      if (cp.isInstrumentOnlineMode() && Const.getUnattendedModePossible())
        activeProgschedPanels.getSchedulesPanel().getEditorPanel().recalculateChars();
    }

    /**
     * Registers directly on the SST build options panel once it exists; called earlier, the
     * listener is queued and attached by addSSTBuildListeners later in the constructor.
     */
    public void addSSTBuildListener(SSTBuildListener listener)
    {
      if (editedProgschedPanels != null)
          editedProgschedPanels.getSSTBuildOptionsPanel().addSSTBuildListener(listener);
      else // too early was called
          sstBuildListeners.add(listener);
    }

    /**
     * Before editedProgschedPanels exists this does nothing, so a listener still waiting in the
     * queue is not removed.
     */
    public void removeSSTBuildListener(SSTBuildListener listener)
    {
      if (editedProgschedPanels != null)
          editedProgschedPanels.getSSTBuildOptionsPanel().removeSSTBuildListener(listener);
    }

    /**
     * Called once from the constructor; setting the queue to null afterwards means a second call
     * would fail on the loop.
     */
    private void addSSTBuildListeners()
    {
      SSTBuildOptionsPanel sstBuildOptionsPanel = editedProgschedPanels.getSSTBuildOptionsPanel();
      for (SSTBuildListener listener : sstBuildListeners)
           sstBuildOptionsPanel.addSSTBuildListener(listener);
      sstBuildListeners = null;
    }

    //****************************************************************************************************
    // Gets and sets
    //****************************************************************************************************

    public DataManager getDataManager()
    {
      return dataManager;
    }

    // Redefinable in subclasses
    public String getFileChannelFolder()
    {
      return "";
    }

    /**
     * For a normal operation returns a clone, so the caller can change it without altering the
     * stored default; for any other operation code Search.scan gives a negative index and the
     * built-in program is returned.
     */
    public AbstractProgram getDefaultProgram(int operationCode)
    {
      int index = Search.scan(cp.getNormalOperations(), operationCode);  
      if (index >= 0) {
        return (AbstractProgram)defaultPrograms[index].clone();
      } else {
        return AppSpecificForge.getBuiltInDefaultProgram(operationCode);
      }   
    }
     
    /**
     * operationCode must be one of cp.getNormalOperations() and must match the program's own code;
     * the program replaces the stored default and is written to its file at once.
     */
    public void setDefaultProgram(int operationCode, AbstractProgram program)
    {
      if (program.getOperationCode() != operationCode)
          throw new IllegalArgumentException("program has different operation code");
      defaultPrograms[Search.scan(cp.getNormalOperations(), operationCode)] = program;
      saveProgram(program, getDefaultProgramFileName(operationCode));
    }
  
    /**
     * Reads the program from its file when not standalone and the file exists; if that gives
     * nothing, the built-in program is used and written out, so the file exists on the next start.
     */
    private AbstractProgram setupDefaultProgram(int operationCode)
    {
      AbstractProgram defaultProgram = null;
      String filename = getDefaultProgramFileName(operationCode);
      File   file     = new File(Const.getUserDir(), filename);

      // In standalone mode an existing file is ignored and rewritten from the built-in program.
      if (!cp.isStandalone() && file.exists())
          defaultProgram = loadProgram(filename);
      if (defaultProgram == null)
        {
          defaultProgram = AppSpecificForge.getBuiltInDefaultProgram(operationCode);
          saveProgram(defaultProgram, filename);
        }
      return defaultProgram;
    }
    
    /**
     * The name is the operation mnemonic followed by a fixed suffix; for a mnemonic "ABC" it is
     * "ABC_DefaultProg.dcd", resolved against the user directory by the callers.
     */
    private String getDefaultProgramFileName(int operationCode)
    {
      return AllProcSteps.getOpMnem(operationCode) + "_DefaultProg.dcd";
    }
  
    /**
     * Returns the program decoded from the file, or null when the file is missing or reading or
     * decoding fails; a failing file is deleted so the caller falls back to the built-in program
     * and rewrites it.
     */
    private AbstractProgram loadProgram(String filename)
    {
      AbstractProgram program  = null;
      File            file     = new File(Const.getUserDir(), filename);

      if (file.exists())
        {
          // The data buffer is sized by maxPossibleProgramLength from the constructor; the stream
          // buffer is capped, for example 300 for a 300-byte maximum but 4000 for a 10000-byte
          // one.
          byte[] buffer = new byte[maxPossibleProgramLength];
          int    bufferSize = Math.min(maxPossibleProgramLength, 4000);
          String errMsg = null;
          BufferedInputStream bis = null;

          try
            {
              bis = new BufferedInputStream(new FileInputStream(file), bufferSize);
              bis.read(buffer);
              // extract returns an error message, or null when the buffer decoded without error.
              program = AppSpecificForge.getEmptyProgram();
              errMsg = ((ProField)program).extract(buffer);
            }
          catch (Exception e)
            {
              // Any exception, including one from extract, is turned into the same error path as a
              // decoding message.
              errMsg = e.toString();
            }
          finally
            {
              // The error is shown before the stream is closed, and the stream is closed before
              // the file is deleted.
              if (errMsg != null)
                  Util.showError("ClnIxreDor_ControlPar.loadProgram(): " + errMsg);
              if (bis != null) 
                try { bis.close(); }
                catch (IOException ex) { Util.printThreadStackTrace(ex); }
              // On error the partly filled program is discarded so the caller does not use it.
              if (errMsg != null)
                {
                  program = null;
                  if (!file.delete())
                      Util.showError("ClnIxreDor_ControlPar.loadProgram(): can not " +
                                         "delete file " + filename);
                }
            }
        }
      return program;
    }
  
    /**
     * Writes the program as a packed binary image of exactly getRoundUpBytesLength bytes; I/O and
     * data-field errors are shown to the user, not thrown.
     */
    private void saveProgram(AbstractProgram program, String filename)
    {
      ((ProField)program).calcOffset();
      // calcOffset runs first because the length and the packing below depend on the computed
      // offsets.
      int length = ((ProField)program).getRoundUpBytesLength(); 
      File file = new File(Const.getUserDir(), filename);
      BufferedOutputStream bos = null;

      // The old file is deleted before writing; if packing then fails, no file is written.
      file.delete();
      try {
        byte[] buffer = new byte[length];
        ((ProField)program).pack(buffer);
        bos = new BufferedOutputStream(new FileOutputStream(file), length);
        bos.write(buffer);  
      } catch (IOException e) {
        Util.showError("IxreDor_ControlPar.saveProgram(): " + e);
      } catch (IllegalDataFieldException e){
        Util.showError("IxreDor_ControlPar.saveProgram(): " + e);
      } finally {
        if (bos != null) try {
          bos.close();
        } catch (IOException ex) {
          Util.showError(ex.toString());
        }
      }
    }

    //****************************************************************************************************
    // Progsched editor methods (working within graphics panel)
    //****************************************************************************************************

    public boolean saveProgschedEditedFields()
    {
      // Commits the values being edited in the panels into the model; false means they could not
      // be accepted and callers stop.
      return editedProgschedPanels.saveEditedFields();
    }

    /**
     * Starts a new empty Progsched of type 0 after the user has been given the chance to save or
     * has cancelled.
     */
    public void editFromScratch(Frame frame)
    {
      if (!tryToSaveProgschedIfModified("You are about to start a new empty PROGSCHD", frame))
          return;
      editedProgschedType     = 0;
      editedProgschedFilename = Const.EDITED_PROGSCHED_NAMES[editedProgschedType];
      editedProgsched = new ProgSched(false);
      editedProgschedPanels.setProgsched(editedProgsched);
      editedProgschedPanels.setEditedFilename(editedProgschedType, editedProgschedFilename);
    }
    
    /**
     * The edited Progsched becomes a clone of the active one, marked as edited, so editing it does
     * not change the running Progsched.
     */
    public void loadActiveProgsched(Frame frame)
    {
      if (!tryToSaveProgschedIfModified("You are about to open Active PROGSCHD file",
                                          frame))
         return;
      setEditedProgsched(cp.proc.getActiveProgsched().cloneAsEdited());
      editedProgschedType     = 2;
      editedProgschedFilename = Const.EDITED_PROGSCHED_NAMES[editedProgschedType];
      editedProgschedPanels.setEditedFilename(editedProgschedType, editedProgschedFilename);
    }
    
    /**
     * A null from selectCDfile is passed on and makes openProgsched(String) do nothing.
     */
    public void openProgsched(Frame frame)
    {
      String filename;

      if (!tryToSaveProgschedIfModified("You are about to open another Progsched file",
                                          frame))
          return;
      filename = clnProgSchedManager.selectCDfile(frame);
      openProgsched(filename);
    }

    public void openProgsched(Frame frame, String filename)
    {
      if (!tryToSaveProgschedIfModified("You are about to open another Progsched file",
                                        frame))
          return;
      openProgsched(filename);
    }

    /**
     * readCDfile returns the file name on success and null on failure; only on success does the
     * edit type become 1 with that name.
     */
    private void openProgsched(String filename)
    {
      if (filename != null) 
        {
          filename = clnProgSchedManager.readCDfile(filename);
          if (filename != null) // was welcome
            {
              editedProgschedType     = 1;
              editedProgschedFilename = filename;
              editedProgschedPanels.setEditedFilename(editedProgschedType, editedProgschedFilename);
            }
         }

    }
    
    /**
     * Asks whether to save a modified Progsched: exit code 0 writes it to editedProgschedFilename,
     * 2 returns false, and for any code other than 2 the stored event fires when the result is
     * still true.
     */
    public boolean saveEditedProgSched(String reason, Frame frame)
    {
      if (!saveProgschedEditedFields())
          return false;
      boolean        result = true;
      if (isProgschedModified())
        {
          ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(frame, "WARNING window", true,
                                                      reason + C.EOL +
                                                      "Progsched is modified, do you want " +
                                                      "to save it ?");
          mesW.setVisible(true);
          if (mesW.getExitCode() == 0)
              result = ProgSchedManager.write(getEditedProgsched(), editedProgschedFilename);
          if (mesW.getExitCode() == 2)
              result = false;
          else
            if (result)  // ok !
                clnProgSchedManager.fireStoredEvent();
        }
      return result;
    }
    
    /**
     * Decides whether the caller may discard the current Progsched: exit code 0 saves through
     * saveProgsched and returns its result, 2 cancels with false, any other code continues without
     * saving.
     */
    public boolean tryToSaveProgschedIfModified(String reason, Frame frame)
    {
      if (!saveProgschedEditedFields())
          return false;
      boolean        result = true;
      if (isProgschedModified())
        {
          ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(frame, "WARNING window", true,
                                                      reason + C.EOL +
                                                      "Current Progsched is modified, do you want " +
                                                      "to save it ?");
          mesW.setVisible(true);
          if (mesW.getExitCode() == 0)
              result = saveProgsched(frame, true);
          else
            if (mesW.getExitCode() == 2)
                result = false;
        }
      return result;
    }

    public boolean saveProgsched(Frame frame)
    {
      return saveProgsched(frame, false);
    }
    
    /**
     * Verifies the model and, when it has errors, asks whether to save anyway: exit code 0 goes on
     * to write, 1 shows the errors and returns true without writing, 2 shows the errors and
     * returns false.
     */
    public boolean saveProgsched(Frame frame, boolean doNotSaveEdited)
    {
      if (!doNotSaveEdited && !saveProgschedEditedFields())
          return false;
      ErrorsInProgSched errors         = editedProgsched.verify();
      ThreeBtnMsgWin    mesW;    

      if (errors.getNumberOfErrors() > 0)
        {
          mesW = new ThreeBtnMsgWin(frame, "WARNING window", true,
                                       "Progsched contains errors" + C.EOL +
                                       "Do you want to save it ?");
          mesW.setVisible(true);
          if (mesW.getExitCode() != 0)
              showProgSchedErrors(errors);
          if (mesW.getExitCode() == 1)
              return true;
          else
            if (mesW.getExitCode() == 2)
                return false;
        }
      // Writing goes through clnProgSchedManager, which is passed the frame for its dialogs.
      return clnProgSchedManager.writeCDfile(frame, true);
    }

    /**
     * True when any of the seven lists or panels of the edited Progsched reports a change.
     */
    public boolean isProgschedModified()
    {
      if (!isProgramsModified() && !isSchedulesModified() && 
           !isSSTsModified()    && !isRulesModified()       && !isCampaignsModified() &&
           !isSSTBuildOptionsModified() &&
           !isMetaSchedulesModified())
        return false;
      else
        return true;
    }

    public boolean isProgramsModified()
    {
      return  getEditedProgramsPanel().getListPanel().isChanged();
    }
    
    public boolean isSchedulesModified()
    {
      return  getEditedSchedulesPanel().getListPanel().isChanged();
    }
    
    public boolean isSSTsModified()
    {
      return  getEditedSSTsPanel().getSSTListPanel().isChanged();
    }
    
    public boolean isRulesModified()
    {
      return  getEditedSSTsPanel().getRuleListPanel().isChanged();
    }

    public boolean isCampaignsModified()
    {
      return  getEditedSSTsPanel().getCampaignListPanel().isChanged();
    }

    /**
     * accept commits the panel's fields before the check, so asking this has a side effect on the
     * panel.
     */
    public boolean isSSTBuildOptionsModified()
    {
      getEditedSSTBuildOptionsPanel().accept();
      return getEditedSSTBuildOptionsPanel().isChanged();
    }

    public boolean isMetaSchedulesModified()
    {
      return getEditedMetaSchedulesPanel().getListPanel().isChanged();
    }
    
    //****************************************************************************************************
    // Project options
    //****************************************************************************************************

    private void setIniFile(String[] args)
    {
      // Only the "i" value is used; a missing or empty value keeps the default ini file name.
      ExecStringParam execStringParam = new ExecStringParam(args);
      String value = execStringParam.getKeyValue("i");
      if ((value != null) && (!value.equals(""))) 
          iniFile = value;
    }

    /**
     * An "p" value sets the inherited password field; it runs after the ini file is loaded, so it
     * overrides a stored password.
     */
    private void crackBatchParams(String[] args)
    {
      ExecStringParam execStringParam = new ExecStringParam(args);
      String value = execStringParam.getKeyValue("p");
      if ((value != null) && (!value.equals(""))) 
          password = value;
      // Extend as necessary
    }

    /**
     * Loads the ini file from the user directory and applies its values through get(); only valid
     * in non-standalone mode, where it is called from the constructor.
     */
    private void initProjectOptions()
    {
      if (cp.isStandalone())
          throw new RuntimeException("illegal call");
      properties = new ApplicationProperties(new File(Const.getUserDir(),iniFile).getPath(), appName);
      properties.load();
      get(properties);
    }

    /**
     * In standalone mode nothing is written here.
     */
    public void saveProjectOptions()
    {
      if (!cp.isStandalone()) 
          saveProjectOptions(properties, true);
    }
    
    /**
     * Copies the options into the given properties without saving any file; used when another
     * application holds the properties.
     */
    public void put(ApplicationProperties properties)
    {
      saveProjectOptions(properties, false);
    }
    
    /**
     * Copies every option into properties and saves the file when saveToFile is set.
     */
    private void saveProjectOptions(ApplicationProperties properties, boolean saveToFile)
    {
      // Standalone mode has no properties of its own, so saving to file there is rejected.
      if (cp.isStandalone() && saveToFile)
          throw new RuntimeException("illegal call");
      if (!cp.isStandalone() && !frameInstalled) // Properties are not loaded yet => not save
          return;
      // The private put helper skips null values, so a null URL or user leaves the previous entry
      // untouched.
      put(properties, prefix + "DatabaseURL", databaseURL);
      put(properties, prefix + "User"       , user);  
      properties.put(prefix + "SavePassword", savePassword);
      // The password is stored only when savePassword is set. Otherwise the stored password is
      // cleared.
      if (savePassword)
          put(properties, prefix + "Password"   , password);
      else
          put(properties, prefix + "Password"   , "");
      // The PortablePath objects themselves are stored; their form in the file is up to
      // ApplicationProperties.
      properties.put(prefix + "DataInputPath"  , dataInputPath);
      properties.put(prefix + "ExportPath"     , exportPath);
      properties.put(prefix + "ControlDataPath", controlDataPath);
      properties.put(prefix + "CommandingBusPath", commandingBusPath);
      properties.put(prefix + "LogFileName", logFileName);

      clnGeneralOptions.put(properties);
      dopOptions.put(properties);
      persistentStateOptions.put(properties);
      // Chooser options exist in every mode but are written only when not standalone, matching
      // get().
      if (!cp.isStandalone())
          for (int i=0; i<cp.getNumberOfDataOperations(); i++)
             dataVisualizingChooserOptions[i].put(properties);

      if (saveToFile)
          properties.save();
    }

    /**
     * Reads every option with the current value as fallback, so absent keys keep their defaults.
     * Text values are trimmed, and in the log file name '/' becomes the platform separator, for
     * example "logs/app.log" becomes "logs\app.log" on Windows.
     */
    public void get(ApplicationProperties properties)
    {
      user             = properties.get(prefix + "User"            , user);  
      password         = properties.get(prefix + "Password"        , password);
      savePassword     = properties.get(prefix + "SavePassword"    , savePassword);
      databaseURL      = properties.get(prefix + "DatabaseURL"     , databaseURL).trim();
      // Paths go through their setters, which store the text in the PortablePath objects.
      setDataInputPath(properties.get(prefix + "DataInputPath"  , dataInputPath).trim());
      setExportPath(properties.get(prefix + "ExportPath"     , exportPath).trim());
      setControlDataPath(properties.get(prefix + "ControlDataPath", controlDataPath).trim());
      setCommandingBusPath(properties.get(prefix + "CommandingBusPath", commandingBusPath).trim());
      logFileName = properties.get(prefix + "LogFileName"   , logFileName).trim().replace('/', File.separatorChar);

      clnGeneralOptions.get(properties);
      dopOptions.get(properties);
      persistentStateOptions.get(properties);
      if (!cp.isStandalone())
          for (int i=0; i<cp.getNumberOfDataOperations(); i++)
             dataVisualizingChooserOptions[i].get(properties);

    }

    private void setDependentParam()
    {
      // Applies the rendering option globally once options are known.
      Util.setQualityRendering(clnGeneralOptions.getQualityRenderingEnable());
    }

    /**
     * While offline-specific parameters are disabled, each call copies the current online global
     * parameters into the offline object before returning it.
     */
    public GenGlobalProcessingParameters getOfflineGlobalProcessingParameters()
    {
      if (!Const.getGlobalProcParamsForOfflineProcessingEnabled())
          offlineGlobalProcessingParameters.set(cp.getGlobalProcessingParameters());
      return offlineGlobalProcessingParameters;
    }

    /**
     * The active panels are repainted only in the mode in which they exist.
     */
    public void setStationChanged()
    {
      editedProgschedPanels.repaint();
      if (cp.isInstrumentOnlineMode() && Const.getUnattendedModePossible())
        activeProgschedPanels.repaint();
    }
    
    protected AbstractStationSpecifics createAbstractStationSpecific()
    {
      return new AbstractStationSpecifics();
    }

    public void movePreviousFiles()
    {
      // Redefinable in project-specific subclasses
    }
    
    //****************************************************************************************************
    // Getters
    //****************************************************************************************************

    public ApplicationProperties     getProperties()             { return properties; }
    public ClnGeneralOptions         getClnGeneralOptions()      { return clnGeneralOptions; }
    public DFTOptions                getDOPOptions()             { return dopOptions; } 
    public GenPersistentStateOptions getPersistentStateOptions() { return persistentStateOptions; }
    /**
     * Search.scan finds the slot of operationCode in the data operations; an unknown code gives -1
     * and an out-of-range index.
     */
    public DataVisualizingChooserOptions getDataVisualizingChooserOptions(int operationCode)
                                                             { return dataVisualizingChooserOptions[Search.scan(cp.getDataOperations(),
                                                                                                                operationCode)]; }
    /**
     * False only when the rocket interface is possible and the option disables the development
     * interface; true in every other case.
     */
    public boolean getDevelopmentInterfaceEnabled()                  
      { 
        if (Const.getRocketInterfacePossible() && !clnGeneralOptions.getDevelopmentInterfaceEnabled()) return false;
        else  return true;
      }                                                                 

    /**
     * Null until constructorFinished is set, and in non-project mode, where hotControlPanels is
     * never built.
     */
    public HotControlDataPanel       getHotControlDataPanel(int operationCode) 
    {
      if (constructorFinished && cp.isProject())
        return hotControlPanels[Search.scan(cp.getDataOperations(), operationCode)]; 
      else
        return null;
    }
    /**
     * Casts the per-operation element back to the array type created in the constructor.
     */
    public AbstractHotPanel[]        getHotDataPanels(int operationCode)       
          { return (AbstractHotPanel[])hotPanels[Search.scan(cp.getDataOperations(), 
                                                              operationCode)]; }
    /**
     * Depends on constructorFinished only; the array itself exists only for the one project that
     * builds browse panels.
     */
    public BrowseControlDataPanel    getBrowseControlDataPanel(int operationCode)
    {
      if (constructorFinished)
        return browseControlPanels[Search.scan(cp.getDataOperations(), operationCode)]; 
      else
        return null;
    }
    public AbstractBrowsePanel[]     getBrwoseDataPanels(int operationCode) 
      { return (AbstractBrowsePanel[])browsePanels[Search.scan(cp.getDataOperations(), operationCode)]; }
    public DataPanelInterface[]      getGroupDataPanels()       { return groupDataPanels; }

    /**
     * Returns cp's file extensions plus "rpt" when incomplete records may be read and "eng" when
     * test-pattern files are included. For example, ["a","b"] with both enabled gives
     * ["a","b","rpt","eng"].
     */
    public String[] getFileChoosableExtensions()
    {
      String[]          exts    = cp.getAllFileExtensions();
      IxreDorReadOptions options = clnGeneralOptions.getReadOptions();

      int qty = exts.length;
      if (options.getReadIncompleteRecordEnable())           qty++;
      if (options.getIncludeTestPatternFileExtensionEnable()) qty++;

      if (qty > exts.length)
        {
          // Arrays.copyOf leaves cp's array unchanged and pads the copy with nulls that the lines
          // below fill.
          String[] newExts = Arrays.copyOf(exts, qty);
          // qty is reused as the write position, starting just after the copied extensions.
          qty = exts.length;
          if (options.getReadIncompleteRecordEnable())           newExts[qty++] = "rpt"; 
          if (options.getIncludeTestPatternFileExtensionEnable()) newExts[qty++] = "eng";
          exts = newExts;
        }
      return exts;
    }


    /**
     * Created on first call with a null first argument and the save-as-complete mode for
     * incomplete measurements; the check is repeated inside the lock so two threads cannot both
     * create it.
     */
    public MeasWriterParams getMeasWriterParams()
    {
      if (writerParams == null) 
        {
          synchronized(syncWriterParams) 
            {
              if (writerParams == null) 
                {
                  writerParams = new MeasWriterParams(null,
                    				                IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT);
                }
            }
       }
       return writerParams;
    }
    
    public void tuneToolTipManager()
    {
      Util.tuneToolTipManager();
    }

    /**
     * The subclass supplies the housekeeping panel that setFrameInstalled, the countdown and the
     * clock write to.
     */
    public abstract HotHousekeepingDataPanel getHotHkDataPanel();
    public abstract void setHKParams(HKHeaderInfo hkHeader);

    public void setActiveOperation(int operationCode)
    {
      // Redefinable in project-specific subclasses
    }

    // Keeps the latest HKHeaders in a ring buffer and shows them from the latest to the earliest
    public void addHKHeader(HKHeaderIx hkHeader)
    {
      // Returns at once in non-project mode, where the constructor returned before creating the
      // panels.
      if (hkHeaderPanels[0] == null) return;
      if (numberOfHKHeaders > 0)
        {
          // Once the ring is full, both ends advance with wraparound, so the new header overwrites
          // the oldest one.
          if (numberOfHKHeaders == MAX_NUMBER_OF_LATEST_HKHEADERS)
            {
              if (latestHKHeaderIndex < MAX_NUMBER_OF_LATEST_HKHEADERS - 1)
                  latestHKHeaderIndex++;
              else
                  latestHKHeaderIndex = 0;
              if (earliestHKHeaderIndex < MAX_NUMBER_OF_LATEST_HKHEADERS -1)
                  earliestHKHeaderIndex++;
              else
                  earliestHKHeaderIndex = 0;
            }
          else
            {
              // Until the ring is full, only the newest index advances and the count grows;
              // earliestHKHeaderIndex stays 0.
              if (latestHKHeaderIndex < MAX_NUMBER_OF_LATEST_HKHEADERS - 1)
                  latestHKHeaderIndex++;
              else
                  latestHKHeaderIndex = 0;
              numberOfHKHeaders++;
            }
          hkHeaders[latestHKHeaderIndex] = hkHeader;
          // Walks backwards from the newest slot to the oldest, filling panels 0, 1, 2 and so on.
          // With six headers and the newest in slot 0, the walk visits slots 0, 5, 4, 3, 2, 1.
          int n = latestHKHeaderIndex, k = 0;
          while (true)
            {
              // k never passes the number of stored headers, which is at most the number of
              // panels.
              hkHeaderPanels[k++].setData(hkHeaders[n]);
              if (n == earliestHKHeaderIndex)
                  break;
              if (n > 0)  n--;
              else        n = MAX_NUMBER_OF_LATEST_HKHEADERS - 1;
            }
        }
      else
        {
          // First header: slot 0 becomes both newest and oldest, since both indices are still 0.
          hkHeaders[0] = hkHeader;
          hkHeaderPanels[0].setData(hkHeader);
          numberOfHKHeaders = 1;
        }       
    }
    
    /**
     * Exposes the panel array under the HKHeaderPanelIx[] type.
     */
    public HKHeaderPanelIx[] getHKHeaderPanels() { return hkHeaderPanels; }

    public DevelopmentPanel getDevelopmentPanel() { return developmentPanel; }
    public void             setDevelopmentPanel(DevelopmentPanel value) { developmentPanel = value; }

    public String getDataInputPath()  
    {
      // The internal form of the path is returned, the same text that get() stores through the
      // setter.
      return dataInputPath.getInternal();
    }
                                                           
    public void setDataInputPath(String value) 
    {
      dataInputPath.setInternal(value); 
    }

    public String getExportPath()     
    {
      return exportPath.getInternal();
    }

    public void setExportPath(String value)    
    {
      exportPath.setInternal(value); 
    }

    public String getControlDataPath() 
    {
      return controlDataPath.getInternal();
    }
                                                        
    public void setControlDataPath(String value)  
    {
      controlDataPath.setInternal(value); 
    }
       
    public String getCommandingBusPath()
    {
       return commandingBusPath.getInternal();
    }
                                                       
    public void setCommandingBusPath(String value) 
    {
      commandingBusPath.setInternal(value); 
    }

    // Redefinable in project-specific subclasses
    public int getNumberOfFirstZeroFilledSamples()
    {
      return 0;
    }
                                                                
    // Redefinable in project-specific subclasses
    public int getNumberOfLastZeroFilledSamples()
    {
      return 0;
    }


    public InfoFrame getInfoFrame()
    {
      // Created on first request and kept, so later calls return the same frame.
      if (infoFrame == null)
          infoFrame = new InfoFrame(cp);
      return infoFrame;
    }
               
    public SystemInfoFrame getSystemInfoFrame()
    {
      if (systemInfoFrame == null)
          systemInfoFrame = new SystemInfoFrame(clnGeneralOptions.getLayout().getSystemInfoFrame());
       return systemInfoFrame;
    }
               
    public FreqReportFrame getFreqReportFrame()
    {
      if (freqReportFrame == null)
          freqReportFrame  = new FreqReportFrame (cp);
      return freqReportFrame;
    }

    public ThreadInfoFrame getThreadInfoFrame()
    {
      if (threadInfoFrame == null)
          threadInfoFrame = new ThreadInfoFrame(clnGeneralOptions.getLayout().getThreadInfoFrame(),
                                                    persistentStateOptions);
      return threadInfoFrame;
    }
               
    public ProcessingQueuesControlFrame getProcessingQueuesControlFrame()
    {
      if (processingQueuesControlFrame == null)
          processingQueuesControlFrame = new ProcessingQueuesControlFrame(cp);
      return processingQueuesControlFrame;
    }

    /**
     * On first call builds the panel and dialog, fills the dialog from the DOP options and
     * requests focus; later calls return the same dialog without refreshing its fields.
     */
    public DopImageOptionsDialog getDopImageOptionsDialog()
    { 
      if (dopImageOptionsDialog == null)
        {
          dopImageOptionsPanel  = new DFTOptionsPanel();
          dopImageOptionsDialog = new DopImageOptionsDialog(null, dopImageOptionsPanel);
          dopImageOptionsDialog.setFields(getDOPOptions());
          dopImageOptionsDialog.requestFocus();
        }
      return dopImageOptionsDialog;
    }

    /**
     * Always throws: with offline parameters enabled, a subclass must provide this method;
     * otherwise the call is not allowed.
     */
    public void editOfflineGlobalProcessingParams(Frame frame)
    {
      if (Const.getGlobalProcParamsForOfflineProcessingEnabled()) 
          throw new RuntimeException("this method must be redefined in subclass"); 
      else
          throw new RuntimeException("illegal call");
    }
 

    //****************************************************************************************************
    // Additional GUI methods 
    //****************************************************************************************************

    public abstract void dockHotHkDataPanel();
    
    /**
     * Counter updates are ignored until setFrameInstalled; once the frame is installed,
     * setHotPacketCountersPanel must already have been called, since the panel is not checked for
     * null.
     */
    public void incCommandCounter()
    {
      if (frameInstalled) 
          hotPacketCountersPanel.incCommandCounter();
    }

    public void incPmCounter()
    {
      if (frameInstalled) 
          hotPacketCountersPanel.incPmCounter();
    }

    public void incSciencePacketCounter()
    {
      if (frameInstalled) 
          hotPacketCountersPanel.incSciencePacketCounter();
    }

    public void incHkPacketCounter()
    {
      if (frameInstalled) 
          hotPacketCountersPanel.incHkPacketCounter();
    }

    public void incErrPacketCounter()
    {
      if (frameInstalled) 
          hotPacketCountersPanel.incErrPacketCounter();
    }

    public void incBadPktCounter()
    {
      if (frameInstalled) 
          hotPacketCountersPanel.incBadPktCounter();
    }

    public void incUnknownPktCounter()
    {
      if (frameInstalled) 
          hotPacketCountersPanel.incUnknownPktCounter();
    }

    /**
     * Adds value bad preamble bytes at once instead of counting one event.
     */
    public void incBadPreambleBytesCounter(long value)
    {
      if (frameInstalled) 
          hotPacketCountersPanel.incBadPreambleBytesCounter(value);
    }

    public void setHotPacketCountersPanel(HotPacketCountersInterface panel)
    {
      hotPacketCountersPanel = panel;
    }

    public HotPacketCountersInterface getHotPacketCountersPanel()
    {
      return hotPacketCountersPanel;
    }

    /**
     * Countdown and progress go to the housekeeping panel only after the frame is installed.
     */
    public void displayCountdown(String text)
    {
      if (frameInstalled)
          getHotHkDataPanel().setCountdown(text);
    }
   
    public void displayProgress(int schedNumber, int progNumber, int percent)
    {
      if (frameInstalled)
          getHotHkDataPanel().displayProgress(schedNumber, progNumber, percent);
    }

    /**
     * Same as the one-argument form, with a foreground colour for the text.
     */
    public void displayCountdown(String text, Color fg)
    {
      if (frameInstalled)
          getHotHkDataPanel().setCountdown(text, fg);
    }



    public ProgSched getEditedProgsched()        { return editedProgsched; }
    public ProgschedPanels getEditedProgschedPanels() { return editedProgschedPanels; }
    /**
     * These editor accessors all go through editedProgschedPanels, which exists only in project
     * mode.
     */
    public ProgramsPanel   getEditedProgramsPanel()   { return editedProgschedPanels.getProgramsPanel(); }

    public SchedulesPanel  getEditedSchedulesPanel()  { return editedProgschedPanels.getSchedulesPanel(); }
    public SSTsPanel       getEditedSSTsPanel()       { return editedProgschedPanels.getSSTsPanel(); }
    public SSTBuildOptionsPanel getEditedSSTBuildOptionsPanel() { return editedProgschedPanels.getSSTBuildOptionsPanel(); }
    public MetaSchedulesPanel getEditedMetaSchedulesPanel() { return editedProgschedPanels.getMetaSchedulesPanel(); }

    /**
     * Reads the active Progsched straight from the processor each time, not from the panels.
     */
    public ProgSched getActiveProgsched()        { return cp.proc.getActiveProgsched(); }
    /**
     * The active-panel accessors need activeProgschedPanels, which exists only in online
     * unattended mode.
     */
    public ProgramsPanel   getActiveProgramsPanel()   { return activeProgschedPanels.getProgramsPanel(); }

    public SchedulesPanel  getActiveSchedulesPanel()  { return activeProgschedPanels.getSchedulesPanel(); }
    public SSTsPanel       getActiveSSTsPanel()       { return activeProgschedPanels.getSSTsPanel(); }
    /**
     * Returns whichever of the two panel sets was last made visible.
     */
    public ProgschedPanels getVisibleProgschedPanels(){ return visibleProgschedPanels; }
    public ProgramsPanel   getVisibleProgramsPanel()  { return visibleProgschedPanels.getProgramsPanel(); }

    public SchedulesPanel  getVisibleSchedulesPanel() { return visibleProgschedPanels.getSchedulesPanel(); }
    public MetaSchedulesPanel  getVisibleMetaSchedulesPanel() { return visibleProgschedPanels.getMetaSchedulesPanel(); }
    public SSTsPanel       getVisibleSSTsPanel()      { return visibleProgschedPanels.getSSTsPanel(); }

    /**
     * Toggles between the active and edited panel sets by comparing references; when the active
     * set is null and not visible, this makes the null active set visible.
     */
    public void switchVisibleProgsched()
    {
      if (visibleProgschedPanels == activeProgschedPanels)
          setEditedProgschedVisible();
      else
          setActiveProgschedVisible();
    }           
               
    public void setActiveProgschedVisible()
    {
      visibleProgschedPanels = activeProgschedPanels;
    }
               
    public void setEditedProgschedVisible()
    {
      visibleProgschedPanels = editedProgschedPanels;
    }

    /**
     * Replaces the edited Progsched while keeping the hot indices of programs, schedules and SSTs.
     * The indices are read from the old model and written into the new one, then the panels are
     * pointed at it.
     */
    public void setEditedProgsched(ProgSched value)
    {
      // Save hot (non-editable) indeces
      // --------------------------------
      int progIndex  = getEditedPrograms().hotIndex;
      int schedIndex = getEditedSchedules().hotIndex;
      int sstIndex   = getEditedSSTs().hotIndex;

      editedProgsched = value;
      // Schedule characteristics are recalculated before the panels receive the new model.
      editedProgsched.getSchedules().recalculateChars();

      // Restore hot (non-editable) indeces
      // ---------------------------------
      getEditedPrograms().hotIndex  = progIndex;
      getEditedSchedules().hotIndex = schedIndex;
      getEditedSSTs().hotIndex      = sstIndex;

      editedProgschedPanels.setProgsched(editedProgsched);
    }

    private void setActiveProgschedInPanel()
    {
      // Called from the active-Progsched listener, so the panels always show the processor's
      // current Progsched.
      activeProgschedPanels.setProgsched(cp.proc.getActiveProgsched());
    }

    public AllPrograms       getEditedPrograms()        { return editedProgsched.getPrograms(); }
    public AllSchedules      getEditedSchedules()       { return editedProgsched.getSchedules(); }
    public AllSSTs           getEditedSSTs()            { return editedProgsched.getSSTs(); }
    public SchedulingRules   getEditedSchedulingRules() { return editedProgsched.getSchedulingRules(); }
    public Campaigns         getEditedCampaigns()       { return editedProgsched.getCampaigns(); }

    /**
     * Verifies through the editor panels, while saveProgsched verifies the model directly.
     */
    public ErrorsInProgSched verifyEditedProgsched()
    { 
      return editedProgschedPanels.verify();
    }
           
    public void showProgSchedErrors(ErrorsInProgSched errors)
    {

      // Reusing the frame restores it from an iconified state before showing the new errors.
      if (progSchedErrorsFrame == null)
          progSchedErrorsFrame = new ProgSchedErrorsFrame(cp);
      else
          progSchedErrorsFrame.setState(Frame.NORMAL);
      progSchedErrorsFrame.setProgSchedErrors(errors);
      progSchedErrorsFrame.setVisible(true);
    }

    public int getLastConnectionState()
    {
      return cp.getLastConnectionState();
    }

    // State names and colors
    public String getStandbyStateName()             { return "Standby"; }
    /**
     * Standby and diagnostic names and colours are fixed here, while operational ones come from
     * Const.
     */
    public Color  getStandbyStateBG()               { return new Color(237, 221, 146); }
    public Color  getStandbyStateFG()               { return Color.BLACK; }
    public String getDiagnosticStateName()          { return "Diagnostic"; }
    public Color  getDiagnosticStateBG()            { return Color.BLUE; }
    public Color  getDiagnosticStateFG()            { return Color.WHITE; }
    public String getOperationalStateName()         { return Const.getOperationalStateName(); }
    public Color  getOperationalStateBG()           { return Const.UNATTENDED_OP_BGCOLOR; }
    public Color  getOperationalStateFG()           { return Const.UNATTENDED_OP_FGCOLOR; }


    /**
     * Schedules setTime every 1000 ms at a fixed rate on cp's timer, starting on a whole second
     * between one and two seconds ahead. For example, a start at 12:00:00.700 plus 2 s is
     * 12:00:02.700, truncated to 12:00:02.000.
     */
    private void startRealtimeClock()
    {
      TimerTask task = new TimerTask() 
        {
          @Override
          public void run() { setTime(); }
        };
      TimeScale time = new TimeScale();
      time.add(Calendar.SECOND, 2);
      time.set(Calendar.MILLISECOND, 0);
      cp.getTimer().scheduleAtFixedRate(task, new Date(time.getTimeInMilliSeconds()), 1000);
    }

    /**
     * Skips updates in browser-only mode and before the frame is installed. The 10 ms added means
     * a time up to 10 ms short of a whole second is shown as that second, since the display drops
     * milliseconds.
     */
    private void setTime()
    {
      if (cp.isBrowserOnlyMode() || !frameInstalled) return;
      TimeScale time = new TimeScale();
      time.add(Calendar.MILLISECOND, 10);
      // The panel is updated on the Swing event thread because the timer runs on its own thread.
      SwingUtilities.invokeLater(new Runnable() 
        {
          @Override
          public void run() 
                {
                  getHotHkDataPanel().setTimeNoMsec(time);
                }
        });
    }

    /**
     * Skips null values so an existing entry is not overwritten and no null is put into the
     * properties.
     */
    private void put(ApplicationProperties properties, String key, String value) 
    {
      if (value != null)  
          properties.put(key, value);
    }
}
