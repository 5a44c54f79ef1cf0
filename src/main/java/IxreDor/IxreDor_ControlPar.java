/*
 * Holds the server's runtime configuration and live state in one object, and passes itself to
 * Const.setCP during construction. The constructor checks the environment type and running mode,
 * sets option defaults, loads the ini file (with a backup copy), builds the station, runs the
 * single-copy check and reads command-line flags, in that order. Changes to sensors description,
 * imposed restrictions, global parameters, antennas status and data production are pushed to
 * listener lists, each guarded by its own lock object and notified while that lock is held. It
 * also keeps per-session and accumulated packet counters, and decides where measurement output
 * goes: individual files, a packet-stream file, or a shared or daily file that a UT-midnight job
 * reopens. Subclasses supply the util object, station, ESC version and state, and the answers that
 * the overridable hooks here give as null, 0 or false.
 */
package IxreDor;

import General.AbstractStation;
import General.ApplicationProperties;
import General.BinSemaphore;
import General.C;
import General.ControlPar;
import General.DebugParam;
import General.Dir;
import General.DirOfArrivalCalc;
import General.ExecStringParam;
import General.FC;
import General.FileRW;
import General.MSQueue;
import General.MessageWindow;
import General.Search;
import General.SharedFileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.BasicParser;
import IxreDor.Comm.Payload;
import IxreDor.Control.AmpSwFreqsChangedListener;
import IxreDor.Control.AntennasStatusEvent;
import IxreDor.Control.AntennasStatusListener;
import IxreDor.Control.CommControl;
import IxreDor.Control.CommOptions;
import IxreDor.Control.ConnectionOptions;
import IxreDor.Control.Countdown;
import IxreDor.Control.DataProcessingOptions;
import IxreDor.Control.DataProductionChangedEvent;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Control.DevelopmentOptions;
import IxreDor.Control.GainHelper;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Control.GlobalParamChangedEvent;
import IxreDor.Control.GlobalParamChangedListener;
import IxreDor.Control.HardwareChangedEvent;
import IxreDor.Control.HardwareChangedListener;
import IxreDor.Control.ImposedRestrictionsIO;
import IxreDor.Control.PacketFileInputStreamOptions;
import IxreDor.Control.ProcessingQueueEvent;
import IxreDor.Control.ProcessingQueueListener;
import IxreDor.Control.ProgSchedManager;
import IxreDor.Control.RFILChangedEvent;
import IxreDor.Control.RFILChangedListener;
import IxreDor.Control.SSTAutoBuildModeListener;
import IxreDor.Control.SSTBuildListener;
import IxreDor.Control.SSTBuildOptions;
import IxreDor.Control.SaveMeasOptions;
import IxreDor.Control.SaveMeasOptionsEvent;
import IxreDor.Control.SaveMeasOptionsListener;
import IxreDor.Control.SensorsDescChangedEvent;
import IxreDor.Control.SensorsDescChangedListener;
import IxreDor.Control.SensorsDescIO;
import IxreDor.Control.SrvGeneralOptions;
import IxreDor.Control.SysProgschedEvent;
import IxreDor.Control.SysProgschedListener;
import IxreDor.Data.AbstractStationSpecifics;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.HkData.ESCConfigConst;
import IxreDor.Data.HkData.ESCConfig_Ix;
import IxreDor.Data.HkData.SensorsDesc;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.IncompleteMeas;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.MultibeamProcessor;
import IxreDor.Data.ScData.Preface.UniPreface;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.Permission;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract: subclasses must implement createUtil, getEmptyStation, setOutgoingDataFolder,
 * getNumberOfBitsPerESCSample, getESCVer, getESCState and setESCInitialState. They may also
 * override the hooks that return null, 0, false or an empty string here.
 */
public abstract class IxreDor_ControlPar extends ControlPar {

  /**
   * These are the only accepted environment types. Both constructors reject any other value, and
   * isProject, isESCEmulator and isStandalone each compare the stored type against one of them.
   */
  public static final int ENVIRONMENT_TYPE_PROJECT    = 0;
  public static final int ENVIRONMENT_TYPE_ESC_EMUL   = 1;
  public static final int ENVIRONMENT_TYPE_STANDALONE = 2;

  /**
   * These flags are read once from Const when the class loads, so they cannot change while the
   * program runs.
   */
  private static final boolean PROGSCHED_VER_MAINTAINED    = Const.getProgschedVersionMaintained();
  private static final boolean RFIL_VER_MAINTAINED         = Const.getRFILVersionMaintained();
  private static final boolean BATTERY_STATUS_MAINTAINED   = Const.getBatteryStatusMaintained();
  /**
   * These three flags set the folder layout built by getOutgoingDataFolder(TimeScale, String):
   * whether to add a day level, whether to add a type level, and which of the two comes first.
   */
  private static final boolean GROUP_DATA_BY_DAY_FOLDERS   = Const.getGroupDataByDayFoldersEnabled();
  private static final boolean GROUP_DATA_BY_TYPE_FOLDERS  = Const.getGroupDataByTypeFoldersEnabled();
  private static final boolean GROUP_DATA_BY_DAY_FIRST     = Const.getGroupDataByDayFirstEnabled();

  /**
   * Each selection value is an index into DATA_PRODUCTS_NAMES. flipDataProductsGenerationMode
   * counts up through the values and wraps to NONE once it reaches
   * NUMBER_OF_DATA_PRODUCTS_OPTIONS.
   */
  public static final int DATA_PRODUCTS_NONE = 0;
  public static final int DATA_PRODUCTS_ALL  = 1;

  public static final String[] DATA_PRODUCTS_NAMES = {"NONE", "ALL"};
  public static final int NUMBER_OF_DATA_PRODUCTS_OPTIONS = DATA_PRODUCTS_NAMES.length;

  /**
   * Each raw-data value is an index into RAW_DATA_OPTION_NAMES. For example, flipping from
   * RAW_DATA_PER_PROGRAM (2) gives 3, which is not below NUMBER_OF_RAW_DATA_OPTIONS (3), so it
   * wraps to RAW_DATA_NONE.
   */
  public static final int RAW_DATA_NONE        = 0;
  public static final int RAW_DATA_ALL         = 1;
  public static final int RAW_DATA_PER_PROGRAM = 2;

  public static final String[] RAW_DATA_OPTION_NAMES = {"NONE", "ALL", "Per Program"};
  public static final int NUMBER_OF_RAW_DATA_OPTIONS = RAW_DATA_OPTION_NAMES.length;

  /**
   * When set, and only in the project environment in instrument-online mode, the constructor reads
   * latest.ceq into ceqData.
   */
  private static final boolean MAINTAIN_CHANNEL_EQUALIZING = Const.getMaintainChannelEqualizing();

  /**
   * isPacketLogFilename hard-codes the matching ".log" suffix, so changing this extension also
   * needs that check changed.
   */
  private static final String PACKET_LOG_FILENAME_EXT = "log";


  /**
   * Assigned from outside this class. fireDataProductionStateChanged tests it for null, but
   * connectionStateChanged calls it directly whenever the environment is the project one.
   */
  public  Processor             proc = null;
  /**
   * Built by setDependentParam through the createUtil hook. getDayOutputFilename dereferences it,
   * so the constructor must have passed setDependentParam first.
   */
  public  IxreDor_Util          util = null;
  /**
   * Optional client-side peer. Every forward to it first checks for null, and calls that touch its
   * window also require getFrameInstalled to be true.
   */
  protected ClnIxreDor_ControlPar clnCP;

  /**
   * A mask of running modes, checked by Const.isLegalRunningMode in the constructor. Every
   * isXxxMode query delegates to Const with this value.
   */
  private int runningMode = Const.getFullRunningModeMask();
  private String applicationName = Const.getApplicationName();
  /**
   * Defaults to the application name plus ".ini". An "i" key with a non-empty value on the command
   * line replaces it before loadProperties runs.
   */
  protected String iniFile = applicationName + ".ini";
  protected ApplicationProperties properties;
  /**
   * Serialises loadProperties. saveProperties does not take this lock.
   */
  protected final Object syncProperties = new Object();
  private   String logFileName = applicationName + ".log";
  /**
   * Runs the UT-midnight job registered under the tag "SharedOut", which reopens the shared daily
   * measurement file.
   */
  private IxreDor_Timer  timer = new IxreDor_Timer();
  private LogKeeper  logKeeper;
  protected AbstractStationSpecifics  stationSpecifics;
  protected GenImposedRestrictions  imposedRestrictions;
  protected ImposedRestrictionsIO    imposedRestrictionsIO;
  protected SensorsDesc     sensorsDesc;
  protected SensorsDescIO   sensorsDescIO;
  protected AbstractStation station;

  protected boolean digitalTransceiverEnabled = true;

  /**
   * Operation codes taken from AllProcSteps. dataTypeNames and onlineDataProcessingOptions are
   * parallel to dataOperations and are indexed by the position Search.scan finds for an operation
   * code.
   */
  protected int numberOfDataOperations;
  protected int[] dataOperations;
  protected int numberOfNormalOperations;
  protected int[] normalOperations;

  private SrvGeneralOptions                srvGeneralOptions;
  private ConnectionOptions                connectionOptions   = new ConnectionOptions();
  private CommOptions                      commOptions         = new CommOptions();
  private PacketFileInputStreamOptions     packetFileInputStreamOptions;
  private DevelopmentOptions               developmentOptions  = new DevelopmentOptions();
  private String                           projectSubdir;
  /**
   * loadProperties reads these options from the ini file, but saveProperties does not write them
   * back.
   */
  private SSTBuildOptions                  sstBuildingOptionsFromIniFile         = new SSTBuildOptions();
  protected GenGlobalProcessingParameters  globalProcessingParameters;
  /**
   * Allocated only when processing is not driven by program and the mode is not browser-only.
   * Every read or write of this array repeats that same test first.
   */
  protected DataProcessingOptions[]        onlineDataProcessingOptions;

  /**
   * A plain flag that setUnstableSystem and clearUnstableSystem flip. Nothing in this class acts
   * on it.
   */
  private boolean unstableSystem;

  /**
   * Each element holds the String[] that AppSpecificForge returns for one data operation;
   * getDataTypeNames casts it back.
   */
  private Object[]   dataTypeNames;
  private String[]   groupDataTypeNames;



  protected CommControl            commControl = null;

  /**
   * Swapped in setFileChannel and marked in setStationChanged, both under fileChannelSync.
   * getFileChannelSync exposes that lock to outside code.
   */
  private FileChannel              fileChannel;
  private Object                   fileChannelSync = new Object();


  public ProgSchedManager progSchedManager;
  private boolean smartCompareOfStartTimes = false;

  /**
   * Starts as ALL and NONE, so the constructor's final setFilesProductionDefaultMode call sees a
   * change and fires a data-production event.
   */
  protected int dataProductsSelection = DATA_PRODUCTS_ALL;
  protected int rawDataProduction = RAW_DATA_NONE;


  private int environmentType = ENVIRONMENT_TYPE_PROJECT;


  /**
   * Created lazily by getMeasWriterParams and replaced by setMeasWriterParams. Both do so while
   * holding syncWriterParams.
   */
  private MeasWriterParams writerParams;
  private final Object syncWriterParams = new Object();


  /**
   * Used to name packet log and packet-stream output files. Building those names throws
   * IllegalArgumentException while this is null.
   */
  protected TimeScale timeOfFirstPacket;
  /**
   * Stored trimmed. When null or empty, parser output names are returned with no directory in
   * front.
   */
  protected String packetsOutputDir;


  /**
   * Holds at most 20 commands. interpretCommand skips posting when the queue is full, so surplus
   * commands are dropped.
   */
  private MSQueue commandQueue = new MSQueue(20);
  /**
   * True only when the "cs" key is present on the command line.
   */
  private boolean continuousSending = false;

  /**
   * Overridden by the ErrorDir key in the ini file and written back, trimmed, by saveProperties.
   */
  private String errorDir = "Error";


  // 0 - disconnected
  protected int connectionState = 0;

  /**
   * Set once at construction; it marks when this object was created.
   */
  private TimeScale startedTime;
  private TimeScale lastConnectedTime;
  private TimeScale lastDisconnectedTime;
  private int  numberOfDisconnections;
  /**
   * Holds only the seconds of sessions that have closed. getConnectionTime_sec adds the open
   * session when asked.
   */
  private long connectionTime_sec;

  /**
   * Running totals from previous sessions. The matching per-session counter is added into each one
   * when a new connection is reported, and the getXxxTotPktCounter getters return total plus
   * session.
   */
  private long cmdTotPktCounter;
  private long pmTotPktCounter;
  private long sciTotPktCounter;
  private long hkTotPktCounter;
  private long errTotPktCounter;
  private long badTotPktCounter;
  private long badTotPreambleBytesCounter;
  private long unknownTotPktCounter;
  private long badTotPktLengthCounter;

  /**
   * Per-session counters. They grow through the incXxx methods and are zeroed after being folded
   * into the totals on each connect.
   */
  private long cmdPktCounter;
  private long pmPktCounter;
  private long sciPktCounter;
  private long hkPktCounter;
  private long errPktCounter;
  private long badPktCounter;
  private long badPreambleBytesCounter;
  private long unknownPktCounter;
  private long badPktLengthCounter;

  /**
   * Run-wide counters that nothing in this class ever resets.
   */
  private long filesCounter;
  private long filesVolume;
  private long numberOfIonoSuccessfulDirCalc;
  private long numberOfIonoFailedDirCalc;
  private long numberOfUniqueProgs;

  /**
   * Indexed directly by operation code and sized by Const.getNumberOfOperations. Only
   * data-producing, non-housekeeping entries are ever written.
   */
  private int[] processingQueueSize;



  /**
   * Filled from latest.ceq at startup in project online mode, or replaced through setCEQData.
   */
  private CEQData ceqData = null;


  /**
   * Built once, on first call to getESCEmulatorVersion, and cached afterwards.
   */
  private F_ESCVersion escEmulatorVersion = null;


  public int mode = -1;

  /**
   * Written under syncESCConfig together with semESCConfReceived, so a post of the semaphore
   * always pairs with a stored configuration.
   */
  private ESCConfig_Ix escConfig;
  /**
   * Cleared by clearESCConfiguration and posted by setESCConfiguration. waitForESCConfigReceived
   * pends on it with a timeout.
   */
  private BinSemaphore semESCConfReceived = new BinSemaphore();
  private Object syncESCConfig = new Object();


  /**
   * Unlike the other listener lists, this one and processingQueueListeners use the Vector itself
   * as their lock.
   */
  private Vector<SysProgschedListener> sysProgschedListeners  = new Vector<SysProgschedListener>();


  private Vector<ProcessingQueueListener> processingQueueListeners  = new Vector<ProcessingQueueListener>();

  public final BinSemaphore outputSync = new BinSemaphore(true);
  /**
   * A single shared helper that tracks progsched uploads; one upload is allowed at a time.
   */
  private UploadingProgschedMsgHelper upsMsgHelper = new UploadingProgschedMsgHelper();


  /**
   * Each listener list below is paired with its own lock object. Add, remove and fire all hold
   * that lock, so listeners are called one after another and never during a registration.
   */
  private Vector<GlobalParamChangedListener> globalParamChangedListeners  = new Vector<GlobalParamChangedListener>();
  private Object  globalParamSync  = new Object();

  private Vector<HardwareChangedListener> hardwareChangedListeners  = new Vector<HardwareChangedListener>();
  private Object  hardwareSync  = new Object();

  private Vector<SensorsDescChangedListener> sensorsDescChangedListeners  = new Vector<SensorsDescChangedListener>();
  private Object  sensorsDescSync  = new Object();

  private Vector<RFILChangedListener> rfilChangedListeners  = new Vector<RFILChangedListener>();
  private Object  rfilChangedSync  = new Object();


  private Vector<AntennasStatusListener> antennasStatusListeners  = new Vector<AntennasStatusListener>();
  private Object  antennaSync  = new Object();


  private Vector<DataProductionChangedListener> dataProductionChangedListeners  = new Vector<DataProductionChangedListener>();
  private Object  dataProductionChangedSync  = new Object();





  /**
   * Keeps the lock file stream opened by anotherCopyRunning. No method in this class closes it.
   */
  private FileOutputStream dirExclusiveAccessOutputStream;


  /**
   * Created last in the constructor because it is given this object. setCommControl may then ask
   * it to create a connection listener.
   */
  private GainHelper gainHelper;


    /**
     * Uses the full running-mode mask, so every mode is enabled.
     */
    public IxreDor_ControlPar(String[] args, int environmentType)
    {
      this(args, environmentType, Const.getFullRunningModeMask());
    }


    /**
     * The order of steps matters. Defaults are set before the ini file is loaded so loaded values
     * override them, projectSubdir is read only after loading, and setDependentParam creates util
     * before anything that needs it.
     */
    public IxreDor_ControlPar(String[] args, int environmentType, int runningMode)
  {
      super();
      int i;

      // Environment and mode are checked before any state is touched, so an illegal value leaves
      // no partly registered object behind.
      if ((environmentType != ENVIRONMENT_TYPE_PROJECT  ) &&
        (environmentType != ENVIRONMENT_TYPE_ESC_EMUL ) &&
          (environmentType != ENVIRONMENT_TYPE_STANDALONE))
        throw new IllegalArgumentException("Illegal environmentType, " + environmentType);


      // Const.isLegalRunningMode decides which masks are accepted.
      if (!Const.isLegalRunningMode(runningMode))
        throw new IllegalArgumentException("Illegal runningMode, " + runningMode);


      appName      = applicationName;
      appVersion   = Const.getApplicationVersion();
      copyright    = Const.getApplicationCopyright();
      fullName     = Const.getApplicationFullName();

      this.environmentType = environmentType;
      this.runningMode = runningMode;


    dataInputPath = "";
    // Records the construction time that getStartedTime returns.
    startedTime = new TimeScale();


    // Registration with Const happens before any option object exists.
    Const.setCP(this);


    // These option objects must exist before loadProperties reads into them.
    srvGeneralOptions             = new SrvGeneralOptions();
      packetFileInputStreamOptions  = new PacketFileInputStreamOptions();
      globalProcessingParameters    = AppSpecificForge.getGlobalProcessingParameters();


    // Overridable hook; the base version returns a plain AbstractStationSpecifics.
    stationSpecifics = createAbstractStationSpecific();
      imposedRestrictions = AppSpecificForge.getEmptyImposedRestrictions();

    sensorsDesc         = new SensorsDesc();


        // Defaults first, so any key absent from the ini file keeps these values.
        connectionOptions.setDefaults();
      commOptions.setDefaults();
        packetFileInputStreamOptions.setDefaults();
      developmentOptions.setDefaults();

      stationSpecifics.setDefaults();

      // The operation tables must be filled before the online-options loop and the dataTypeNames
      // loop, which both size their arrays from numberOfDataOperations.
      numberOfDataOperations   = AllProcSteps.getNumberOfDataProducingOperations();
      dataOperations           = AllProcSteps.getDataProducingOperations();
      numberOfNormalOperations = AllProcSteps.getNumberOfNormalOperations();
      normalOperations         = AllProcSteps.getNormalOperations();

    // Must run before loadProperties so that an ini file named on the command line is the one
    // loaded.
    setIniFile(args);


    // Allocated before loadProperties, which fills each entry from the ini file under the same
    // condition.
    if (!(Const.getDataProcessingDrivenByProgram())  && (!isBrowserOnlyMode()))
    {
      onlineDataProcessingOptions = new DataProcessingOptions[numberOfDataOperations];
      for (i = 0; i < numberOfDataOperations; i++)
      {
        onlineDataProcessingOptions[i] = new DataProcessingOptions("Online_", dataOperations[i]);
          // A standalone run never loads the ini file, so each operation is given one of the
          // smallest data processings instead.
          if (isStandalone())
            onlineDataProcessingOptions[i].setDataProcessing(DataProcessing.getOneOfTheSmallestDataProcessing(dataOperations[i]));
      }
    }


    // In standalone mode nothing is loaded and properties stays null. saveProperties returns early
    // for the same reason.
    if (!isStandalone()) {
          loadProperties();
    }

      // Read after loading so it reflects the ini file. getProjectSubdir throws if it is still
      // null.
      projectSubdir = srvGeneralOptions.getProjectSubdir();

      // Overridable hook, empty here, so station stays null unless a subclass sets it. Several
      // methods check station for null before using it.
      createAbstractStation();




    // The single-copy check and temp-dir cleanup run only outside standalone and in
    // instrument-online mode.
    synchronized (this) {
      if ((!(isStandalone()))   &&
            isInstrumentOnlineMode()
                    ) {

        // Either returns once no other copy holds the lock file, or ends the process.
        checkForNoOtherCopyRunning();

           // Clears the temp directory only after this copy owns the lock.
           Dir.deleteFiles(Const.getTempDir());
      }
    }


      // Sets console mode from key "c" and continuousSending from key "cs".
      crackBatchParams(args);
      // Runs after loadProperties, so the debug flags reflect the ini file, and it creates util.
      setDependentParam();

      // One slot per operation code, all starting at zero.
      processingQueueSize = new int[Const.getNumberOfOperations()];


      // Stored in the order of dataOperations, matching the index getDataTypeNames looks up.
      dataTypeNames      = new Object[numberOfDataOperations];
      for (i = 0; i < numberOfDataOperations; i++)
          dataTypeNames[i] = AppSpecificForge.getDataTypeNames(dataOperations[i]);
      groupDataTypeNames = AppSpecificForge.getGroupDataTypeNames();

      // Created after the options are loaded.
      progSchedManager = new ProgSchedManager();


    // Reads latest.ceq only in the project environment, in instrument-online mode, and when
    // channel equalizing is maintained.
    if (isProject() && isInstrumentOnlineMode() && MAINTAIN_CHANNEL_EQUALIZING) {
        readLatestCEQData();
    }


    // With the field defaults (ALL, NONE) this counts as a change, so it fires
    // fireDataProductionStateChanged. At this point proc and clnCP are still null.
    setFilesProductionDefaultMode();

     // Each change of the save-measurement options rebuilds the writer parameters from the new and
     // old values.
     srvGeneralOptions.addSaveMeasOptionsListener(new SaveMeasOptionsListener() {
      public void stateChanged(SaveMeasOptionsEvent e) {
        setMeasWriterParams(e.getNewValue(), e.getOldValue());
      }
    });

    // Created last so that the helper receives a fully initialised object.
    gainHelper = new GainHelper(this);
  }

    /**
     * Throws if called before the constructor has read projectSubdir, for example from a hook that
     * runs earlier.
     */
    public String getProjectSubdir() {
        if (projectSubdir == null)
            throw new RuntimeException("software design error: projectSubdir == null");
        return projectSubdir;
    }

  public GainHelper getGainHelper(){
    return gainHelper;
  }
  /**
   * Captured once when the class loads; setOriginalSecurityManager restores exactly this value.
   */
  private static SecurityManager ORIGINAL_SECURITY_MANAGER = System.getSecurityManager();
  /**
   * Forwards each check to the manager captured at class load, and allows everything when there
   * was none. Window, clipboard and event-queue checks become checkPermission calls with the
   * matching AWT permission.
   */
  protected static class SecurityManagerStub extends SecurityManager {
    public void checkAccept(String host, int port) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkAccept(host, port);
    }
    public void checkAccess(Thread t) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkAccess(t);
    }
    public void checkAccess(ThreadGroup g) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkAccess(g);
    }
    public void checkExit(int status) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkExit(status);
    }
    public  void checkExec(String cmd) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkExec(cmd);
    }
    public  void checkLink(String lib) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkLink(lib);
    }
    public void checkRead(FileDescriptor fd) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkRead(fd);
    }
    public void checkRead(String file) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkRead(file);
    }
    public void checkRead(String file, Object context) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkRead(file, context);
    }
    public void checkWrite(FileDescriptor fd) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkWrite(fd);
    }
    public      void checkWrite(String file) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkWrite(file);
    }
    public void checkDelete(String file) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkDelete(file);
    }
    public void checkConnect(String host, int port) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkConnect(host, port);
    }
    public void checkConnect(String host, int port, Object context) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkConnect(host, port, context);
    }
    public void checkListen(int port) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkListen(port);
    }
    public void checkMulticast(InetAddress maddr) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkMulticast(maddr);
    }
    public void checkPropertiesAccess() {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkPropertiesAccess();
    }
    public void checkPropertyAccess(String key) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkPropertyAccess(key);
    }
    /**
     * Returns false instead of throwing when the permission is refused, and true when no original
     * manager exists.
     */
    public boolean checkTopLevelWindow(Object window) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        try { ORIGINAL_SECURITY_MANAGER.checkPermission(new java.awt.AWTPermission("showWindowWithoutWarningBanner")); return true; }
        catch (SecurityException e) { return false; }
      else
        return true;
    }
    public void checkPrintJobAccess() {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkPrintJobAccess();
    }
    /**
     * Maps clipboard access to checkPermission with the "accessClipboard" AWT permission.
     */
    public void checkSystemClipboardAccess() {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkPermission(new java.awt.AWTPermission("accessClipboard"));
    }
    public void checkAwtEventQueueAccess() {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkPermission(new java.awt.AWTPermission("accessEventQueue"));
    }
    public void checkPackageAccess(String pkg) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkPackageAccess(pkg);
    }
    public void checkPackageDefinition(String pkg) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkPackageDefinition(pkg);
    }
    public void checkSetFactory() {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkSetFactory();
    }
    /**
     * Only non-public member access is checked, against the "accessDeclaredMembers" runtime
     * permission. Public access passes without any check.
     */
    public void checkMemberAccess(Class<?> clazz, int which) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        if (which != java.lang.reflect.Member.PUBLIC) ORIGINAL_SECURITY_MANAGER.checkPermission(new RuntimePermission("accessDeclaredMembers"));
    }
    public void checkSecurityAccess(String target) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkSecurityAccess(target);
    }
    public void checkPermission(Permission perm) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkPermission(perm);
    }
    public void checkPermission(Permission perm, Object context) {
      if (ORIGINAL_SECURITY_MANAGER != null)
        ORIGINAL_SECURITY_MANAGER.checkPermission(perm, context);
    }
  }
  /**
   * Empty in this class, so no stub is installed here.
   */
  public void setSecurityManager() {
  }
  /**
   * Reinstalls the manager captured at class load, which may be null.
   */
  public void setOriginalSecurityManager() {
    System.setSecurityManager(ORIGINAL_SECURITY_MANAGER);
  }
  /**
   * Clearing the semaphore together with the configuration makes a later waitForESCConfigReceived
   * wait for a fresh setESCConfiguration.
   */
  public void clearESCConfiguration() {
    synchronized (syncESCConfig) {
      semESCConfReceived.clear();
      escConfig = null;
    }
  }
  /**
   * Stores the configuration before posting, inside the same lock, so a waiter woken by the post
   * finds it set.
   */
  public void setESCConfiguration(ESCConfig_Ix config) {
    synchronized(syncESCConfig) {
      escConfig = config;
      semESCConfReceived.post();
    }
  }
  public void reflectESCConfig() {}
  public ESCConfig_Ix getESCConfiguration() {
    return escConfig;
  }
  /**
   * Returns the result of pend with the timeout from Const.getWaitForConfiguration_ms, and false
   * when the wait is interrupted.
   */
  public boolean waitForESCConfigReceived() {
    try {
     return semESCConfReceived.pend(Const.getWaitForConfiguration_ms());
    } catch (InterruptedException iex) {
      return false;
    }
  }

  /**
   * Returns null here, so both gain methods return 0 and setCommControl skips the gain listener
   * unless a subclass overrides this.
   */
  public ESCConfigConst.Card getReceiverCard() {
    return null;
  }
  /**
   * Picks the receiver version to look up, then asks the card for the fixed gain at that version.
   */
  public int getNonProgrammablePartRxGain_dB(UniPreface preface) {
     ESCConfigConst.Card receiver = getReceiverCard();
     if (receiver == null) {
       return 0;
     }
     int rxVersion;
     // With a preface, the revision recorded in it wins, for example 3 gives version 3. When the
     // preface holds -1, the card's last version is used.
     if (preface!=null) {
       rxVersion = receiver.getLastVersion();
       int rxVer = preface.getRxRevision();
       // -1 means the revision is not recorded in the preface
       if (rxVer!=  -1) {
         rxVersion = rxVer;
       }
     } else {
       // Without a preface, the card's current version is used.
       rxVersion = receiver.getVersion();
     }
     return receiver.getNonProgrammablePartGain_dB(rxVersion);
   }
   /**
    * Same version choice as getNonProgrammablePartRxGain_dB, but asks the card for the maximum
    * programmable gain.
    */
   public int getMaxProgrammablePartRxGain_dB(UniPreface preface) {
    ESCConfigConst.Card receiver = getReceiverCard();
    if (receiver == null) {
      return 0;
    }
    int rxVersion;
    if (preface!=null) {
      rxVersion = receiver.getLastVersion();
      int rxVer = preface.getRxRevision();
      if (rxVer!=  -1) {
        rxVersion = rxVer;
      }
    } else {
      rxVersion = receiver.getVersion();
    }
    return receiver.getMaxProgrammablePartGain_dB(rxVersion);
  }





  public ClnIxreDor_ControlPar getClnCP() {
      return clnCP;
  }
  public void setClnCP(ClnIxreDor_ControlPar value) {
    clnCP = value;
  }

  /**
   * A relative folder name; setOutgoingDataFolder is left to subclasses.
   */
  public String getOutgoingDataFolder() {
    return "Outgoing";
  }
  public abstract void setOutgoingDataFolder(String folder);

  /**
   * Appends the day and type levels, as the class flags require, to the base outgoing folder. It
   * tries to create the resulting directory and returns the path even when creation fails, which
   * is only reported.
   */
  public String getOutgoingDataFolder(TimeScale startTime, String dataType) {
    if (startTime == null) {
      throw new IllegalArgumentException("startTime is null");
    }
    if (dataType == null) {
      throw new IllegalArgumentException("dataType is null");
    }
    String outFolder = getOutgoingDataFolder();
    String timeFolder = null;
    // The day folder name is built only when day grouping is on; otherwise timeFolder stays null
    // and is never appended.
    if (GROUP_DATA_BY_DAY_FOLDERS) {
      // Calendar.MONTH counts from zero, hence the +1. Month index 2 and day 5 give the digits
      // "03" and "05" after the year, padded to two characters.
      timeFolder = startTime.get(Calendar.YEAR) +
                   FC.padLeft(String.valueOf(startTime.get(Calendar.MONTH) + 1), 2, '0') +
                   FC.padLeft(String.valueOf(startTime.get(Calendar.DAY_OF_MONTH)), 2, '0');
    }
    // With both flags set and day-first, the path is Outgoing/<yyyyMMdd>/<dataType>.
    if (GROUP_DATA_BY_DAY_FIRST) {
      if (GROUP_DATA_BY_DAY_FOLDERS) {
        outFolder += File.separator + timeFolder;
      }
      if (GROUP_DATA_BY_TYPE_FOLDERS) {
        outFolder += File.separator + dataType;
      }
    } else {
      // With type first, the same flags give Outgoing/<dataType>/<yyyyMMdd>.
      if (GROUP_DATA_BY_TYPE_FOLDERS) {
        outFolder += File.separator + dataType;
      }
      if (GROUP_DATA_BY_DAY_FOLDERS) {
        outFolder += File.separator + timeFolder;
      }
    }
    // mkdirs creates any parent levels too. An existing folder skips creation.
    File file = new File(outFolder);
    if (!file.exists() && !file.mkdirs()) {
      Util.showError("Can't create directory " + outFolder);
    }
    return outFolder;
  }

  public boolean getGroupDataByDayFoldersEnabled() {
    return GROUP_DATA_BY_DAY_FOLDERS;
  }
  public boolean getGroupDataByTypeFoldersEnabled() {
    return GROUP_DATA_BY_TYPE_FOLDERS;
  }
  public boolean getGroupDataByDayFirstEnabled() {
    return GROUP_DATA_BY_DAY_FIRST;
  }

  /**
   * The hooks below return an empty string or null in this class; subclasses that need these files
   * or objects override them.
   */
  public String getFileChannelFolder() {
    return "";
  }

  public String getImposedRestrictionsFile() {
    return null;
  }

  public String getSensorsDescFile() {
    return null;
  }

  public String getAmplSwitchFreqsDescFile() {
    return null;
  }


  /**
   * Factory hooks that return null here; callers must cope with a null result unless a subclass
   * overrides them.
   */
  public AbstractFileChannelInterpreter createFileChannelInterpreter() {
    return null;
  }
  public MultibeamProcessor createMultibeamProcessor() {
    return null;
  }
  public DirOfArrivalCalc createDirOfArrivalCalc(AbstractStation station, TimeScale time) {
    return null;
  }


    /**
     * When the old channel still has a pending station-changed mark, the mark is carried over to
     * the new channel so it is not lost by the swap. In that case channel must not be null.
     */
    public void setFileChannel(FileChannel channel)
  {
    synchronized(fileChannelSync)
    {
      // The check and the swap share fileChannelSync, so concurrent setStationChanged calls mark
      // either the old or the new channel, never neither.
      if (fileChannel != null && fileChannel.getStationChanged())
          channel.setStationChanged();
      this.fileChannel = channel;
    }
  }
   /**
    * Marks the file channel only when file-channel commanding is enabled, and marks the client
    * only when its window is installed.
    */
   public void setStationChanged() {
        if(Const.getFileChannelCommandingEnabled()) {
            synchronized(fileChannelSync)
            {
                if (fileChannel != null)
                    fileChannel.setStationChanged();
            }
        }
        // The client is told independently of the file-channel setting.
        if( (clnCP != null) && clnCP.getFrameInstalled() )
            clnCP.setStationChanged();
    }

    /**
     * Guards the lazy build in getAllFileExtensions.
     */
    private transient Object syncFilesExtensions = new Object();

    public String[][] getGroupedFileExtensions()
    {
      return Const.getGroupedFileExtensions();
    }
    /**
     * Codes outside 0 to Const.getNumberOfOperations minus 1 throw IllegalArgumentException. The
     * same range check is repeated in each single-opcode getter below.
     */
    public String[] getGroupedFileExtensions(int opCode)
    {
      if ((opCode >= 0) && (opCode < Const.getNumberOfOperations()))
        return Const.getGroupedFileExtensions()[opCode];
      else
        throw new IllegalArgumentException("illegal opCode, " + opCode);
    }
    public char[][] getCharIdentsForProducts()
    {
      return Const.getCharIdentsForProducts();
    }
    public char[] getCharIdentsForProducts(int opCode)
    {
      if ((opCode >= 0) && (opCode < Const.getNumberOfOperations()))
        return Const.getCharIdentsForProducts()[opCode];
      else
        throw new IllegalArgumentException("illegal opCode, " + opCode);
    }
    public String[][] getNamesForProducts() {
      return Const.getNamesForProducts();
    }
    public String[] getNamesForProducts(int opCode) {
      if ((opCode >= 0) && (opCode < Const.getNumberOfOperations()))
        return Const.getNamesForProducts()[opCode];
      else
        throw new IllegalArgumentException("illegal opCode, " + opCode);
    }
    public int[][][] getFinalStepsForProducts() {
      return Const.getFinalStepsForProducts();
    }
    public int[][] getFinalStepsForProducts(int opCode) {
      if ((opCode >= 0) && (opCode < Const.getNumberOfOperations()))
        return Const.getFinalStepsForProducts()[opCode];
      else
        throw new IllegalArgumentException("illegal opCode, " + opCode);
    }
    public int[][] getParentIndexesForProducts() {
      return Const.getParentIndexesForProducts();
    }
    public int[] getParentIndexesForProducts(int opCode) {
      if ((opCode >= 0) && (opCode < Const.getNumberOfOperations()))
        return Const.getParentIndexesForProducts()[opCode];
      else
        throw new IllegalArgumentException("illegal opCode, " + opCode);
    }
    public String[] getAllMixedFileExtensions()
    {
      return Const.getAllMixedFileExtensions();
    }

    /**
     * Builds the full list once, then returns the cached array. Grouped extensions are
     * deduplicated in first-seen order and null groups are skipped; mixed extensions are appended
     * without deduplication.
     */
    public String[] getAllFileExtensions()
    {
      // Fast path taken without the lock once the cache is filled.
      if (allFilesExtensions != null)
        return allFilesExtensions;

      synchronized(syncFilesExtensions)
      {
        // Checked again under the lock so that two threads racing past the fast path build the
        // list only once.
        if (allFilesExtensions == null)
        {
          Vector<String> vExts = new Vector<String>(20, 20);
          String[][] groupedExts = getGroupedFileExtensions();
          String[]    mixedExts = getAllMixedFileExtensions();

          // For example, groups {a,b} and {b,c} with mixed {m} give a, b, c, m.
          for (int i = 0; i < groupedExts.length; i++)
          {
            if (groupedExts[i] != null)
              for (int j = 0; j < groupedExts[i].length; j++)
                if (Search.scan(vExts, groupedExts[i][j]) < 0)
                  vExts.add(groupedExts[i][j]);
          }

          // The mixed extensions follow the grouped ones in the same array.
          String[] exts = new String[vExts.size() + mixedExts.length];
          vExts.copyInto(exts);
          System.arraycopy(mixedExts, 0, exts, vExts.size(), mixedExts.length);
          allFilesExtensions = exts;
        }

        return allFilesExtensions;
      }
    }
    /**
     * The cached result; it stays null until the first call.
     */
    private transient String[] allFilesExtensions;
    /**
     * Exposes the lock that guards fileChannel so that outside code can coordinate with
     * setFileChannel.
     */
    public Object getFileChannelSync() {
        return (fileChannelSync);
    }

    /**
     * Names the daily shared file for the current time.
     */
    private String getDayOutputFilename(boolean midnightJob) {
      TimeScale time = new TimeScale();
      // Moves the time one minute ahead so a midnight job that fires slightly early still names
      // the new day's file.
      if (midnightJob) {
        time.add(Calendar.MINUTE, +1);
      }
      return getDayOutputFilename(time);
    }
    /**
     * Uses the first mixed extension, the same one movePreviousUMSDayFiles moves.
     */
    private String getDayOutputFilename(TimeScale time) {
      return util.standardOneDayDataFileName(time, Const.getAllMixedFileExtensions()[0]);
    }
    /**
     * Registered under the tag "SharedOut" so removeShareOutputMidnightJob can drop it. It
     * reapplies the current options as both old and new with midnightJob true, so only the
     * day-file name decides whether a new file is opened.
     */
    private void addShareOutputMidnightJob() {
      timer.addUTMidnightJob(new Runnable() {
        public void run() {
          SaveMeasOptions options = srvGeneralOptions.getSaveMeasOptions();
          // Passing the same object as old and new means the incomplete-measurement option never
          // differs, so an unchanged file name returns without reopening.
          setMeasWriterParams(options, options, true, false);
        }
      }, "SharedOut");
    }
    /**
     * Removes every job registered under the tag, so repeated calls are harmless.
     */
    private void removeShareOutputMidnightJob() {
      timer.removeUTMidnightJobs("SharedOut");
    }

    /**
     * Creates the parameters on first use from a clone of the current options. It passes no old
     * options, so the call is treated as a first setup.
     */
    public MeasWriterParams getMeasWriterParams() {
      if (writerParams == null) {
        synchronized (syncWriterParams) {
          if (writerParams == null) {
            // The clone keeps later edits to the live options from changing the values this setup
            // was built from.
            setMeasWriterParams((SaveMeasOptions) srvGeneralOptions.getSaveMeasOptions().clone(), null);
          }
        }
      }
      return writerParams;
    }
    public void setMeasWriterParams(SaveMeasOptions newOptions, SaveMeasOptions oldOptions) {
      setMeasWriterParams(newOptions, oldOptions, false, false);
    }
    /**
     * Rebuilds writerParams and hands them to commControl, which must already be set. There are
     * three cases: individual files; packet-input-stream mode, with a fresh .ums file named after
     * the first packet; and live shared output to a fixed file or a daily file opened for
     * appending.
     */
    public void setMeasWriterParams(SaveMeasOptions newOptions, SaveMeasOptions oldOptions, boolean midnightJob, boolean packetInputStreamMode) {
      synchronized (syncWriterParams) {
        // Shared output means individual files are disabled.
        boolean newIsSharedOutputFile = !newOptions.getSaveMeasAsIndividualFilesEnable();
        boolean newSaveMeasInDayfile = newOptions.getSaveMeasAsDayfilesEnable();
        boolean oldSaveMeasInDayfile = false;
        IncompleteMeas oldIncompleteMeas = null;
        // Without old options, the old day-file flag counts as false and the old
        // incomplete-measurement option as null.
        if (oldOptions != null) {
          oldSaveMeasInDayfile = oldOptions.getSaveMeasAsDayfilesEnable();
          oldIncompleteMeas = oldOptions.getSaveIncompleteMeasurementOption();
        }
        String outgoingDataFolder = newOptions.getOutgoingDataFolder();
        boolean groupDataByDayFolders = newOptions.getGroupDataByDayFolders();
        boolean groupDataByTypeFolders = newOptions.getGroupDataByTypeFolders();
        boolean groupDataByDayFirst = newOptions.getGroupDataByDayFirst();
        String newSharedOutputFileName = newOptions.getSharedOutputFile();
        IncompleteMeas newIncompleteMeas = newOptions.getSaveIncompleteMeasurementOption();

        // Individual files need no open handle and no midnight reopening, so the job is removed
        // and the parameters carry no shared file.
        if (!newIsSharedOutputFile) {
          removeShareOutputMidnightJob();
          writerParams = new MeasWriterParams(outgoingDataFolder, groupDataByDayFolders, groupDataByTypeFolders, groupDataByDayFirst, null, newIncompleteMeas);
          commControl.setMeasWriterParams(writerParams, null);
        } else {
          // In packet-stream mode the file name comes from the first packet's time, not the clock,
          // so no midnight job is kept.
          if (packetInputStreamMode) {
            removeShareOutputMidnightJob();
            // timeOfFirstPacket must be set; otherwise building the name throws
            // IllegalArgumentException.
            String name = getParserOutputFilename(timeOfFirstPacket, "ums");
            // The old file is deleted first so the stream output starts empty instead of being
            // appended to.
            new File(name).delete();
            FileRW fileRW = null;
            // The error flag stays true unless opening succeeds, so the finally block closes a
            // handle only when it was created but setup then failed.
            boolean error = true;
            try {
              fileRW = new FileRW(name, "rw");
              error = false;
            } catch (IOException ex) {
              Util.printThreadStackTrace(ex);
            } finally {
              if (error && fileRW != null) {
                try {
                  fileRW.close();
                } catch (IOException ex) {
                  Util.printThreadStackTrace(ex);
                }
              }
            }
            // On failure, writerParams keeps its previous value and commControl is not told.
            if (!error) {
              writerParams = new MeasWriterParams(outgoingDataFolder, groupDataByDayFolders, groupDataByTypeFolders, groupDataByDayFirst, new SharedFileRW(fileRW), newIncompleteMeas);
              commControl.setMeasWriterParams(writerParams, null);
            }
          } else {
            // A midnight job is registered unless the previous writer already had a shared file
            // and the old options already used daily files.
            boolean needToAddMidnightJob = oldOptions == null || writerParams == null || writerParams.getSharedFileRW() == null || !oldSaveMeasInDayfile;
            FileRW fileRW = null;
            String name = newSharedOutputFileName;
            // Daily files override the fixed shared file name.
            if (newSaveMeasInDayfile) {
              name = getDayOutputFilename(midnightJob);
            }
            // When the target is the file already open, the existing handle is kept instead of
            // being reopened.
            if (oldOptions != null && writerParams != null && writerParams.getSharedFileRW() != null) {
              File oldFile = new File(writerParams.getSharedFileRW().getFullFileName());
              File newFile = new File(name);
              if (newFile.equals(oldFile)) {
                // The options are compared by reference. With the same file and the same option
                // nothing changes, which is the usual result of a midnight job before the day has
                // turned.
                if (newIncompleteMeas != oldIncompleteMeas) {
                  writerParams = new MeasWriterParams(outgoingDataFolder, groupDataByDayFolders, groupDataByTypeFolders, groupDataByDayFirst, writerParams.getSharedFileRW(), newIncompleteMeas);
                  commControl.setMeasWriterParams(writerParams, null);
                  if (needToAddMidnightJob) {
                    addShareOutputMidnightJob();
                  }
                }
                // Returns with the current handle still open and commControl untouched.
                return;
              }
            }
            boolean error = true;
            try {
              // Opened read-write and positioned at the end, so new measurements are appended
              // after whatever the file already holds.
              fileRW = new FileRW(name, "rw");
              // If seeking fails, the flag is still true, so the finally block closes the
              // half-opened handle.
              fileRW.seek(fileRW.length());
              error = false;
            } catch (IOException ex) {
              Util.printThreadStackTrace(ex);
            } finally {
              // Closes only a handle that was created; a constructor failure leaves fileRW null.
              if (error && fileRW != null) {
                try {
                  fileRW.close();
                } catch (IOException ex) {
                  Util.printThreadStackTrace(ex);
                }
              }
            }
            // On failure, the previous writerParams and handle stay in place.
            if (!error) {
              writerParams = new MeasWriterParams(outgoingDataFolder, groupDataByDayFolders, groupDataByTypeFolders, groupDataByDayFirst, new SharedFileRW(fileRW), newIncompleteMeas);
              Runnable action = null;
              // Only a midnight switch carries an action: moving the previous days' files.
              if (midnightJob) {
                action = new Runnable() {
                  public void run() {
                    // The move runs on its own thread so the thread that runs the action is not
                    // held up by file operations.
                    new Thread(new Runnable() {
                      public void run() {
                        movePreviousUMSDayFiles();
                      }
                    }, "").start();
                  }
                };
              }
              // commControl receives the new parameters together with the optional action.
              commControl.setMeasWriterParams(writerParams, action);
              // Registered after the switch, so the job reopens a file that has now been set.
              if (needToAddMidnightJob) {
                addShareOutputMidnightJob();
              }
            }
          }
        }
      }
    }



    public abstract int getNumberOfBitsPerESCSample();
    public GenImposedRestrictions getImposedRestrictions() {
        return imposedRestrictions;
    }
    public ImposedRestrictionsIO getImposedRestrictionsIO() {
        return imposedRestrictionsIO;
    }
  /**
   * Browser-only mode never reads. A successful read replaces imposedRestrictions and notifies
   * RFIL listeners, and a failed read keeps the old restrictions.
   */
  public void readImposedRestrictions() {
    GenImposedRestrictions newImposedRestrictions = AppSpecificForge.getEmptyImposedRestrictions();
    // imposedRestrictionsIO is not assigned in this class, so a subclass must set it before this
    // runs outside browser-only mode.
    if (!isBrowserOnlyMode() && imposedRestrictionsIO.read(newImposedRestrictions)) {
      fireRFILStateChanged(newImposedRestrictions);
    }
  }
    public SensorsDesc getSensorsDesc() {
        return sensorsDesc;
    }
    /**
     * A null read keeps the current description and fires nothing. sensorsDescIO is not assigned
     * in this class either.
     */
    public void readSensorsDesc() {
      SensorsDesc newSensorsDesc = sensorsDescIO.read();
      if (newSensorsDesc != null) {
        fireSensorsDescChanged(newSensorsDesc);
      }
    }





  /**
   * Adding, removing and firing share globalParamSync, so a registration from another thread waits
   * for any fire in progress.
   */
  public void addGlobalParamChangedListener(GlobalParamChangedListener listener)
  {
    synchronized(globalParamSync)
    {
      globalParamChangedListeners.add(listener);
    }
  }

  public void removeGlobalParamChangedListener(GlobalParamChangedListener listener)
  {
    synchronized(globalParamSync)
    {
      globalParamChangedListeners.remove(listener);
    }
  }

  /**
   * Listeners are called in registration order while the lock is held.
   */
  private void fireGlobalParamChanged(GenGlobalProcessingParameters oldGlobalParams, GenGlobalProcessingParameters newGlobalParams) {
    synchronized(globalParamSync)
    {
      GlobalParamChangedEvent event = new GlobalParamChangedEvent(this, oldGlobalParams, newGlobalParams);
      // A listener that blocks here also blocks every other thread that is adding or removing
      // global-parameter listeners.
      for(int i=0; i < globalParamChangedListeners.size(); i++)
        (globalParamChangedListeners.get(i)).stateChanged(event);
    }
  }

  public void addHardwareChangedListener(HardwareChangedListener listener)
  {
    synchronized(hardwareSync)
    {
      hardwareChangedListeners.add(listener);
    }
  }

  public void removeHardwareChangedListener(HardwareChangedListener listener)
  {
    synchronized(hardwareSync)
    {
      hardwareChangedListeners.remove(listener);
    }
  }

  /**
   * Protected so subclasses can signal a hardware change; the event carries only this object as
   * source.
   */
  protected void fireHardwareChanged()
  {
    synchronized (hardwareSync)
    {
      HardwareChangedEvent event = new HardwareChangedEvent(this);
      for(int i=0; i < hardwareChangedListeners.size(); i++)
        (hardwareChangedListeners.get(i)).stateChanged(event);
    }
  }

  public void addSensorsDescChangedListener(SensorsDescChangedListener listener)
  {
    synchronized(sensorsDescSync)
    {
      sensorsDescChangedListeners.add(listener);
    }
  }

  public void removeSensorsDescChangedListener(SensorsDescChangedListener listener)
  {
    synchronized(sensorsDescSync)
    {
      sensorsDescChangedListeners.remove(listener);
    }
  }

  /**
   * The field is swapped inside the lock, so the event's old value always matches what the
   * previous fire stored.
   */
  private void fireSensorsDescChanged(SensorsDesc newDesc)
  {
    synchronized(sensorsDescSync)
    {
      // The old description goes into the event so listeners can compare old and new.
      SensorsDesc oldDesc = sensorsDesc;
      sensorsDesc = newDesc;
      SensorsDescChangedEvent event = new SensorsDescChangedEvent(this, oldDesc, newDesc);
      for(int i = 0; i < sensorsDescChangedListeners.size(); i++)
        (sensorsDescChangedListeners.get(i)).stateChanged(event);
    }
  }

  public void addRFILChangedListener(RFILChangedListener listener)
  {
    synchronized(rfilChangedSync)
    {
      rfilChangedListeners.add(listener);
    }
  }

  public void removeRFILChangedListener(RFILChangedListener listener)
  {
    synchronized(rfilChangedSync)
    {
      rfilChangedListeners.remove(listener);
    }
  }

  /**
   * Swaps imposedRestrictions inside rfilChangedSync, for the same reason as
   * fireSensorsDescChanged.
   */
  private void fireRFILStateChanged(GenImposedRestrictions newRestrictions)
  {
    synchronized(rfilChangedSync)
    {
      GenImposedRestrictions oldRestrictions = imposedRestrictions;
      imposedRestrictions = newRestrictions;
      RFILChangedEvent event = new RFILChangedEvent(this, oldRestrictions, newRestrictions);
      for(int i=0; i < rfilChangedListeners.size(); i++)
        (rfilChangedListeners.get(i)).stateChanged(event);
    }
  }

  public void addAntennasStatusListener(AntennasStatusListener listener)
  {
    synchronized( antennaSync )
    {
      antennasStatusListeners.add(listener);
    }
  }

  public void removeAntennasStatusListener(AntennasStatusListener listener)
  {
    synchronized( antennaSync )
    {
      antennasStatusListeners.remove(listener);
    }
  }

  /**
   * Called by setGlobalProcessingParameters only when the two status arrays differ.
   */
  private void fireAntennasStatusChanged(boolean[] oldState, boolean[] newState)
  {
    synchronized(antennaSync)
    {
      AntennasStatusEvent event = new AntennasStatusEvent(this, oldState, newState);
      for(int i=0; i < antennasStatusListeners.size(); i++)
        (antennasStatusListeners.get(i)).stateChanged(event);
    }
  }

  public void addDataProductionChangedListener(DataProductionChangedListener listener) {
    synchronized(dataProductionChangedSync)
    {
      dataProductionChangedListeners.add(listener);
    }
  }
  public void removeDataProductionChangedListener(DataProductionChangedListener listener) {
    synchronized (dataProductionChangedSync) {
      dataProductionChangedListeners.remove(listener);
    }
  }
  /**
   * Recalculates the active schedules first, then updates the client, then notifies listeners, so
   * listeners see the updated schedules.
   */
  protected void fireDataProductionStateChanged()
  {
    synchronized(dataProductionChangedSync)
    {
      // Runs only with proc set, in instrument-online mode, when unattended mode is possible. In
      // that case proc.getActiveProgsched() must not return null.
      if( (proc != null) && isInstrumentOnlineMode() && Const.getUnattendedModePossible())
      {
        proc.getActiveProgsched().getSchedules().recalculateChars();
      }

      // The client is updated only when its window is installed.
      if ((clnCP != null)  && (clnCP.getFrameInstalled()))
          clnCP.dataProductionChanged();

      // Listeners are told only that production changed; they read the new selection through the
      // getters.
      DataProductionChangedEvent event = new DataProductionChangedEvent(this);
      for(int i=0; i < dataProductionChangedListeners.size(); i++)
        (dataProductionChangedListeners.get(i)).stateChanged(event);
    }
  }

  /**
   * No-op registration methods in this class; subclasses that track amplifier switch frequencies
   * override them.
   */
  public void addAmpSwFreqsChangedListener(AmpSwFreqsChangedListener listener) {
  }
  public void removeAmpSwFreqsChangedListener(AmpSwFreqsChangedListener listener) {
  }
  protected void fireAmpSwFreqsChangedChanged(int newAmpSwFreqs[]) {
  }


  public boolean isProject() {
    if (environmentType == ENVIRONMENT_TYPE_PROJECT)
      return true;

    return false;
  }
    public boolean isESCEmulator()
    {
      if (environmentType == ENVIRONMENT_TYPE_ESC_EMUL)
        return true;

      return false;
    }
    public boolean isStandalone()
    {
      if (environmentType == ENVIRONMENT_TYPE_STANDALONE)
        return true;

      return false;
    }

    /**
     * Only an "i" key with a non-empty value replaces the default ini file name.
     */
    private void setIniFile(String[] args)
    {
      ExecStringParam execStringParam = new ExecStringParam(args);

      String value = execStringParam.getKeyValue("i");
      // An empty value leaves the default in place.
      if ((value != null) && (!value.equals("")))
        iniFile = value;
    }
    /**
     * Both flags depend only on whether the key is present; any value given is ignored.
     */
    private void crackBatchParams(String[] args)
    {
      ExecStringParam execStringParam = new ExecStringParam(args);

      setConsoleMode(execStringParam.isKeyExists("c"));
      continuousSending = execStringParam.isKeyExists("cs");
    }


  /**
   * Loads the main ini file, falls back to the backup, then lets each option group read its own
   * keys. Messages are errors in instrument-online mode and warnings otherwise.
   */
  public void loadProperties() {
    synchronized (syncProperties) {
      File main = new File(Const.getUserDir(), iniFile);
      File backup = new File(Const.getBackupPath(), iniFile);
      // May restore the main file from the backup, or create the backup from the main file, before
      // loading.
      boolean fileExists = checkExistence(main, backup);
      // The properties object is bound to the main file's path even when its content is loaded
      // from the backup.
      properties = new ApplicationProperties(main.getPath(), appName + " " + appVersion);
      // If loading the main file fails, the backup is tried. The message is shown only when both
      // fail, or when no backup exists.
      if (fileExists) {
        if (!properties.loadFromFile(main.getPath(), true))
          if (!backup.exists() || !properties.loadFromFile(backup.getPath(), true))
            showWarnErr("Can not load ini-file", isInstrumentOnlineMode());
      } else {
        // A main file that is still absent after checkExistence leads to loading the backup
        // directly, if there is one.
        if (backup.exists()) {
          if (!properties.loadFromFile(backup.getPath(), true))
            showWarnErr("Can not load ini-file",  isInstrumentOnlineMode());
        }
      }

      // The current value is passed as the default, so a missing key keeps the value already set.
      logFileName = properties.get("LogFileName", logFileName);
      srvGeneralOptions.get(properties);
      sstBuildingOptionsFromIniFile.get(properties);
      connectionOptions.get(properties);
      commOptions.get(properties);
      packetFileInputStreamOptions.get(properties);
      stationSpecifics.get(properties);
      developmentOptions.get(properties);

      // Trimmed here, so stray spaces in the ini file do not become part of the directory name.
      errorDir = properties.get("ErrorDir", errorDir).trim();

      // Uses the same test as the allocation in the constructor, so the array is never touched
      // when it was not created.
      if (!(Const.getDataProcessingDrivenByProgram())  && (!isBrowserOnlyMode()))
        for (int i = 0; i < numberOfDataOperations; i++)
          onlineDataProcessingOptions[i].get(properties);

    }
  }

  /**
   * Returns true when the main file exists afterwards. A missing main file is copied from the
   * backup (true only if the copy succeeds), and with both files absent it returns false.
   */
  private boolean checkExistence(File main, File backup) {
    boolean exists = true;
    if (!main.exists()) {
      if (backup.exists()) {
        exists = false;
        try {
          showWarnErr("file " + main.getName() + " does not exist, backup will be used", isInstrumentOnlineMode());
          // exists is set to true only after this copy returns, so a failed copy leaves it false.
          FileRW.fileCopy(backup.getPath(), main.getPath());
          exists = true;
        } catch (IOException e) {
          Util.printThreadStackTrace(e);
        }
      } else {
        showWarnErr("file " + main.getName() + " does not exist", isInstrumentOnlineMode());
        exists = false;
      }
    } else {
      if (!backup.exists()) {
        try {
          // A main file without a backup gets one made here; a copy failure is only logged.
          FileRW.fileCopy(main.getPath(), backup.getPath());
        } catch (IOException e) {
          Util.printThreadStackTrace(e);
        }
      }
    }
    return exists;
  }

  /**
   * Chooses an error when error is true and a warning otherwise.
   */
  private void showWarnErr(String msg, boolean error) {
    if (error) {
      Util.showError(msg);
    } else {
      Util.showWarn(msg);
    }
  }
  /**
   * Must run after loadProperties so the debug flags and verbose level come from the ini file.
   */
  private void setDependentParam() {
    DebugParam.debug = srvGeneralOptions.getDebugInfoEnable();
      DebugParam.verboseLevel = srvGeneralOptions.getVerboseLevel();
    // util is created here and nowhere else in this class.
    util = createUtil(this);
  }

  protected abstract IxreDor_Util createUtil(IxreDor_ControlPar cp_);

  protected AbstractStationSpecifics createAbstractStationSpecific() {
    return new AbstractStationSpecifics();
  }
  /**
   * Hook that is empty here; a subclass assigns station.
   */
  protected void createAbstractStation() {
  }
    public IxreDor_Timer getTimer()
    {
      return timer;
    }
  /**
   * Moves the previous days' measurement files, then the old packet log files.
   */
  public void movePreviousFiles() {
    movePreviousUMSDayFiles();
    IxreDor_Util.movePreviousPacketLogFiles();
  }
  public void movePreviousUMSDayFiles() {
    movePreviousDayFiles(Const.getAllMixedFileExtensions()[0]);
  }


  /**
   * One lock per extension, so moves for the same extension run one at a time while different
   * extensions can move in parallel.
   */
  private transient Object syncMoveHashtable = new Object();
  private transient Hashtable<Object, Object> syncMove = new Hashtable<Object, Object>();
  /**
   * Does nothing while station is null.
   */
  public void movePreviousDayFiles(String ext) {
    if( station != null)
    {
      // The first lookup runs without syncMoveHashtable; Hashtable's own methods are synchronized.
      Object sync = syncMove.get(ext);
      if (sync == null) {
        // Looked up again under the lock so that two threads never create two locks for the same
        // extension.
        synchronized (syncMoveHashtable) {
          sync = syncMove.get(ext);
          if (sync == null) {
            sync = new Object();
            syncMove.put(ext, sync);
          }
        }
      }
      // Holds the extension's lock for the whole move.
      synchronized (sync) {
        IxreDor_Util.movePreviousDayFiles(ext);
      }
    }
  }

  public void createLogKeeper() {
    createLogKeeper(new Vector<String>(), new Vector<String>());
  }
  /**
   * On IOException the error is printed to stderr and no file-change task is scheduled.
   */
  public void createLogKeeper(Vector<String> outs, Vector<String> errs) {
    try {
      logKeeper = new LogKeeper(outs,errs);
      // Files left from earlier runs are moved before the change task is scheduled.
      LogKeeper.movePreviousFiles(getOutgoingDataFolder());
      // Runs only after the keeper and the file move have succeeded.
      logKeeper.scheduleLogFileChangeTask();
    } catch (IOException e) {
      System.err.println("Error during creating Log Keeper: "+e.toString());
    }
  }

  public LogKeeper getLogKeeper() {
    return logKeeper;
  }

  /**
   * Copies every option group back into properties, but does not write them to disk. In standalone
   * it returns at once, including before the client part, because properties was never loaded.
   */
  public void saveProperties() {
    // The early return also skips clnCP.put, which could not work with a null properties object.
    if (isStandalone()) {
      return;
    } else {
      properties.put("LogFileName", logFileName);
      srvGeneralOptions.put(properties);
      connectionOptions.put(properties);
      commOptions.put(properties);
      packetFileInputStreamOptions.put(properties);

      stationSpecifics.put(properties);
      developmentOptions.put(properties);
      properties.put("ErrorDir", errorDir);

      if (!(Const.getDataProcessingDrivenByProgram())  && (!isBrowserOnlyMode()))
        for (int i = 0; i < numberOfDataOperations; i++)
          onlineDataProcessingOptions[i].put(properties);

    }

    // The client stores its own settings into the same properties object.
    if (clnCP != null) {
      clnCP.put(properties);
    }
  }

  public ApplicationProperties getProperties()
  {
      return properties;
  }

  public AbstractStation getStation() {
        return station;
    }

      /**
       * The filename is not used. The result is 0 unless the project uses a unique station, and
       * then station must be set.
       */
      public int getStationIdByFilename(String filename) {
        if (!Const.getUniqueStationProject()) {
          return 0;
        }
        return station.getUniqueCode();
    }
  public abstract AbstractStation getEmptyStation();


    public CommControl getCommControl() {
        return commControl;
    }
    /**
     * Stores the control first; the gain helper's connection listener is created only in
     * instrument-online mode with a receiver card, which the base getReceiverCard never returns.
     */
    public void setCommControl(CommControl value) {
      commControl = value;
      // setMeasWriterParams calls commControl, so this must be called before any save-options
      // change.
      if (isInstrumentOnlineMode() &&
          ((getReceiverCard() != null))
         ) {
        gainHelper.createConnectionListener();
      }
    }

  public SrvGeneralOptions getSrvGeneralOptions() {
    return srvGeneralOptions;
  }
    public SSTBuildOptions getSSTBuildingOptionsFromIniFile() {
        return sstBuildingOptionsFromIniFile;
    }
    public ConnectionOptions getConnectionOptions() {
        return connectionOptions;
    }
    public CommOptions getCommOptions() {
        return commOptions;
    }
    public PacketFileInputStreamOptions getPacketFileInputStreamOptions() {
        return packetFileInputStreamOptions;
    }
    public DevelopmentOptions getDevelopmentOptions() {
        return developmentOptions;
    }



    public boolean getDigitalTransceiverEnabled() {
        return digitalTransceiverEnabled;
    }

  public int[] getDataOperations() {
    return dataOperations;
  }

  public int[] getNormalOperations() {
    return normalOperations;
  }

  public int getNumberOfDataOperations() {
    return numberOfDataOperations;
  }

  public int getNumberOfNormalOperations() {
    return numberOfNormalOperations;
  }

  /**
   * Search.scan gives the position of the code in dataOperations. A code not in that array gives a
   * negative index, which the array access rejects.
   */
  public String[] getDataTypeNames(int operationCode) {
    return (String[]) dataTypeNames[Search.scan(dataOperations, operationCode)];
  }

  public String[] getGroupDataTypeNames() {
    return groupDataTypeNames;
  }

  /**
   * Throws RuntimeException in the modes where the options array was never created.
   */
  public DataProcessingOptions getOnlineDataProcessingOptions(int operationCode)
  {
    if (!(Const.getDataProcessingDrivenByProgram())  && (!isBrowserOnlyMode()))
      return onlineDataProcessingOptions[Search.scan(dataOperations, operationCode)];
    else
      throw new RuntimeException("illegal call");
  }
  public void setActiveOperation(int operationCode){
      if((clnCP != null)  && (clnCP.getFrameInstalled()) )
          clnCP.setActiveOperation(operationCode);
  }


  public AbstractStationSpecifics getStationSpecifics() {
        return stationSpecifics;
    }



    public boolean getContinuousSending() {
        return continuousSending;
    }

  /**
   * Gives false whenever unattended mode is impossible, whatever commOptions holds.
   */
  public boolean getUnattendedModeEnabled()
  {
    if (Const.getUnattendedModePossible())
      return commOptions.getUnattendedModeEnabled();
    else
      return false;
  }
  /**
   * Ignored when unattended mode is impossible, so the stored option never changes in that case.
   */
  public void setUnattendedModeEnabled(boolean value)
  {
    if (Const.getUnattendedModePossible())
        commOptions.setUnattendedModeEnabled(value);
  }

  /**
   * Set and cleared only through the two methods below.
   */
  public boolean isUnstableSystem() {
    return unstableSystem;
  }

  public void setUnstableSystem() {
    unstableSystem = true;
  }

  public void clearUnstableSystem() {
    unstableSystem = false;
  }

  public int[] getAmpSwFreqs() {
    return null;
  }

  public boolean isAutoSSTBuildingUserControllable()
  {
    return false;
  }

  public boolean isSnapToTimeGridUserControllable()
  {
    return false;
  }

  /**
   * The base class reports user control as false, so the result then depends only on Const. When a
   * subclass allows user control, both the user option and Const must be true.
   */
  public boolean getAutoSSTAdditionEnabled()
  {
    if (isAutoSSTBuildingUserControllable())
    {
      if (srvGeneralOptions.getAutoSSTAdditionEnabled() && Const.getAutoSSTAdditionIsPossible())
        return true;
      else
        return false;
    }
    else
      return Const.getAutoSSTAdditionIsPossible();
  }

  /**
   * Always stored, even though the getter ignores the stored value while user control is off.
   */
  public void setAutoSSTAdditionEnabled(boolean value)
  {
      srvGeneralOptions.setAutoSSTAdditionEnabled(value);
  }

  /**
   * Returns false whenever snapping is impossible, whatever the options say.
   */
  public boolean getSnapToTimeGridEnabled(SSTBuildOptions sstBuildOptions)
  {
    if (!Const.getSnapToTimeGridIsPossible())
        return false;
     return sstBuildOptions.getSnapToTimeGridEnabled();
  }

  public boolean getSnapCampaignsToTimeGridEnabled(SSTBuildOptions sstBuildOptions)
  {
    if (!Const.getSnapToTimeGridIsPossible())
        return false;
    return sstBuildOptions.getSnapCampaignsToTimeGridEnabled();
  }

  public int getSnapOffsetFromHour_ms(SSTBuildOptions sstBuildOptions)
  {
     return sstBuildOptions.getSnapOffsetFromHour_ms();
  }

  public boolean getSmartCompareOfStartTimesEnabled()
  {
    return smartCompareOfStartTimes;
  }

  /**
   * NONE goes to ALL, and ALL wraps to NONE.
   */
  public void flipDataProductsGenerationMode()
  {
    int mode = dataProductsSelection + 1;

    if (mode >= NUMBER_OF_DATA_PRODUCTS_OPTIONS)
      mode = DATA_PRODUCTS_NONE;

    seDatatProductsSelection(mode);
  }
  /**
   * Cycles NONE, ALL, PER_PROGRAM, then back to NONE.
   */
  public void flipRawDataProductionMode()
  {
    int mode = rawDataProduction + 1;

    if (mode >= NUMBER_OF_RAW_DATA_OPTIONS)
      mode = RAW_DATA_NONE;

    setRawDataProduction(mode);
  }
  /**
   * Both settings are reset in one call, so at most one event fires.
   */
  public void setFilesProductionDefaultMode()
  {
    setDataProduction(DATA_PRODUCTS_NONE, RAW_DATA_NONE);
  }
  public boolean isNoDataProductsSelected()
  {
    if (dataProductsSelection == DATA_PRODUCTS_NONE)
      return true;
    else
      return false;
  }
  public int getDataProductsSelection()
  {
    return dataProductsSelection;
  }
  public boolean getSaveRawDataEnabled()
  {
    if (rawDataProduction == RAW_DATA_ALL)
      return true;
    else
      return false;
  }
  public boolean getSaveRawDataPerProgramEnabled()
  {
    if (rawDataProduction == RAW_DATA_PER_PROGRAM)
      return true;
    else
      return false;
  }
  public int getRawDataProduction()
  {
    return rawDataProduction;
  }

  /**
   * Rejects values outside the option range. Setting the current value returns without firing.
   */
  public void seDatatProductsSelection(int dataProductsSelection)
  {
    if ((dataProductsSelection < 0) || (dataProductsSelection >= NUMBER_OF_DATA_PRODUCTS_OPTIONS))
      throw new IllegalArgumentException("illegal dataProductsSelection, " + dataProductsSelection);
    // The unchanged check keeps listeners from being told about a change that did not happen.
    if (this.dataProductsSelection == dataProductsSelection)
      return;

    this.dataProductsSelection = dataProductsSelection;
    fireDataProductionStateChanged();
  }
  public void setRawDataProduction(int rawDataProduction)
  {
    if ((rawDataProduction < 0) || (rawDataProduction >= NUMBER_OF_RAW_DATA_OPTIONS))
      throw new IllegalArgumentException("illegal rawDataProduction, " + rawDataProduction);
    if (this.rawDataProduction == rawDataProduction)
      return;

    this.rawDataProduction = rawDataProduction;
    fireDataProductionStateChanged();
  }
  /**
   * Both values are checked before either is stored, so a bad second argument leaves both
   * unchanged. A single event fires when either differs.
   */
  public void setDataProduction(int dataProductsSelection, int rawDataProduction)
  {
    if ((dataProductsSelection < 0) || (dataProductsSelection >= NUMBER_OF_DATA_PRODUCTS_OPTIONS))
      throw new IllegalArgumentException("illegal dataProductsSelection, " + dataProductsSelection);
    if ((rawDataProduction < 0) || (rawDataProduction >= NUMBER_OF_RAW_DATA_OPTIONS))
      throw new IllegalArgumentException("illegal rawDataProduction, " + rawDataProduction);
    // Returns without firing only when both values already match.
    if ((this.dataProductsSelection == dataProductsSelection) && (this.rawDataProduction == rawDataProduction))
      return;

    this.dataProductsSelection = dataProductsSelection;
    this.rawDataProduction = rawDataProduction;
    fireDataProductionStateChanged();
  }




  public GenGlobalProcessingParameters getGlobalProcessingParameters() {
    return globalProcessingParameters;
  }

  /**
   * Stores the new parameters, lets the subclass hook react, fires the antennas event if the
   * statuses differ, then fires the global event. Both objects must be non-null, since their
   * antenna statuses are read.
   */
  public void setGlobalProcessingParameters(GenGlobalProcessingParameters newGlobalParams) {
    GenGlobalProcessingParameters oldGlobalParams = globalProcessingParameters;

    globalProcessingParameters = newGlobalParams;

    // The hook runs after the new parameters are stored, so it sees the new state through the
    // getter.
    checkSpecificChangeInGlobalParams(oldGlobalParams, newGlobalParams);

    boolean[] oldAntennasGoStatus = oldGlobalParams.getAntennasGoStatus();
    boolean[] newAntennasGoStatus = newGlobalParams.getAntennasGoStatus();
    // Arrays.equals treats two null arrays as equal. For example, {true,true} changing to
    // {true,false} fires the antennas event before the global one.
    if (!Arrays.equals(oldAntennasGoStatus, newAntennasGoStatus)) {
      fireAntennasStatusChanged(oldAntennasGoStatus, newAntennasGoStatus);
    }

    // Fired even when nothing differs except object identity.
    fireGlobalParamChanged(oldGlobalParams, newGlobalParams);
  }

  /**
   * Hook that is empty here, for subclass-specific reactions.
   */
  protected void checkSpecificChangeInGlobalParams(GenGlobalProcessingParameters oldGlobalParams,
                                                   GenGlobalProcessingParameters newGlobalParams) {
  }

  /**
   * The base class allows zenith angles up to 90 degrees.
   */
  public double getMaxDirectionalIonoDataZenith_deg(UniPreface preface) {
    return 90;
  }

  public boolean  getUseMultibeamAnalysisEnabled(UniPreface preface) {
    return false;
  }

  public boolean getSavePacketLogEnabled()
  {
    return packetFileInputStreamOptions.getSavePacketLogEnable();
  }

  public void setSavePacketLogEnabled(boolean value)
  {
    packetFileInputStreamOptions.setSavePacketLogEnable(value);
  }

  /**
   * Named from the first packet's time, so it throws until setTimeOfFirstPacket has been called.
   */
  public String getPacketLogFilename() {
    return getParserOutputFilename(timeOfFirstPacket, PACKET_LOG_FILENAME_EXT);
  }

  public String getPacketLogFilenameOnly() {
    return getParserOutputFilenameOnly(getParserOutputFilenamePreface(), timeOfFirstPacket, null, PACKET_LOG_FILENAME_EXT);
  }

  /**
   * Accepts only prefix + "_" + 15 time characters + ".log" in which the time part parses. For a
   * prefix "abc", the name must be exactly 4 + 15 + 4 = 23 characters.
   */
  public boolean isPacketLogFilename(String filename) {
    String prefix = getParserOutputFilenamePreface() + "_";
    int prefLength = prefix.length();
    String suffix = ".log";
    int suffLength = suffix.length();
    String pattern = "yyyyMMdd_HHmmss";
    int timeStrLength = pattern.length();
    // The length test rejects most other names before any string or parse work.
    if (filename.length() != prefLength + timeStrLength + suffLength) {
      return false;
    }
    // Detects a case-insensitive file system by comparing File objects for "a" and "A", and then
    // compares names in lower case.
    boolean ignoreCase = new File("a").equals(new File("A"));
    if (ignoreCase) {
      filename = filename.toLowerCase();
      prefix = prefix.toLowerCase();
      suffix = suffix.toLowerCase();
    }
    if (filename.startsWith(prefix) && filename.endsWith(suffix)) {
      // The offsets are valid because the length was checked. Lower-casing does not change length
      // for these characters.
      String timeStr = filename.substring(prefLength, prefLength + timeStrLength);
      try {
        new TimeScale(timeStr, pattern);
        return true;
      } catch (ParseException e) {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Returns null for any name isPacketLogFilename rejects, so callers get either a parsed time or
   * null.
   */
  public TimeScale extractTimeFromPacketLogFilename(String filename) {
    if(!isPacketLogFilename(filename)) {
      return null;
    }
    // The +1 skips the underscore that follows the preface.
    int prefLength = getParserOutputFilenamePreface().length() + 1;
    String pattern = "yyyyMMdd_HHmmss";
    int timeStrLength = pattern.length();
    String timeStr = filename.substring(prefLength, prefLength + timeStrLength);
    try {
      return new TimeScale(timeStr, pattern);
    } catch (ParseException e) {
      return null;
    }
  }

  public TimeScale getTimeOfFirstPacket() {
    return timeOfFirstPacket;
  }
  public void setTimeOfFirstPacket(TimeScale time) {
    timeOfFirstPacket = time;
  }
    /**
     * Trimmed so that spaces from a setting do not end up in file paths.
     */
    public void setPacketsOutputDir(String directory)
    {
      if(directory == null)
          packetsOutputDir = null;
      else
          packetsOutputDir = directory.trim();
    }

  /**
   * Uses the station's URSI in lower case. Without a station the prefix is "unknown" and a message
   * is logged.
   */
  public String getParserOutputFilenamePreface() {
    String prefix = "unknown";
    if (station != null) {
      prefix = station.getUrsi().toLowerCase();
    } else {
      IxreDor_Util.logStationIsNotSetMsg();
    }
    return prefix;
  }

  public String getParserOutputFilename(TimeScale time, String ext)
  {
    return getParserOutputFilename(getParserOutputFilenamePreface(), time, ext);
  }

  public String getParserOutputFilename(TimeScale time, String suffix, String ext) {
    return getParserOutputFilename(getParserOutputFilenamePreface(), time, suffix, ext);
  }

  public String getParserOutputFilename(String prefix, TimeScale time, String ext) {
    return getParserOutputFilename(prefix, time, null, ext);
  }

  /**
   * Puts packetsOutputDir in front of the name when one is set.
   */
  public String getParserOutputFilename(String prefix, TimeScale time, String suffix, String ext)
  {
    String name = getParserOutputFilenameOnly(prefix, time, suffix, ext);

    if ((packetsOutputDir == null) || (packetsOutputDir.length() == 0))
        return name;
    else
        return packetsOutputDir + File.separator + name;
  }

  /**
   * Builds prefix_yyyyMMdd_HHmmss + suffix + "." + ext. The suffix is attached without a
   * separator, and a null or empty suffix adds nothing.
   */
  public String getParserOutputFilenameOnly(String prefix, TimeScale time, String suffix, String ext)
  {
      if (time == null)
          throw new IllegalArgumentException("time is null");

      // For example, prefix "abc", no suffix and ext "log" give "abc_" + 15 time characters +
      // ".log".
      return prefix +
             "_" + getPacketsLogTimeString(time) +
             ((suffix == null || suffix.length() == 0) ? "" : suffix) +
             "." + ext;
  }

  /**
   * Formatted in UT, so names do not depend on the local time zone.
   */
  public String getPacketsLogTimeString(TimeScale time)
  {
      if (time == null)
          throw new IllegalArgumentException("time is null");

      return time.toFormatUT("yyyyMMdd_HHmmss");
  }

  public TimeScale getStartedTime() {
    return startedTime;
  }

  public int getLastConnectionState() {
    return connectionState;
  }

  /**
   * If connected but no time has been recorded yet, stamps the current time. commControl must be
   * set.
   */
  public TimeScale getLastConnectedTime()
  {
    if (getCommControl().isConnected() && (lastConnectedTime == null))
        lastConnectedTime = new TimeScale();

    return (lastConnectedTime);
  }

  public TimeScale getLastDisconnectedTime() {
    return lastDisconnectedTime;
  }

  public int getNumberOfDisconnections() {
    return numberOfDisconnections;
  }

  /**
   * Adds the open session to the closed ones. For example, 100 s closed plus a connection made 30
   * s ago gives 130.
   */
  public long getConnectionTime_sec() {
    if (getCommControl().isConnected()) {
      if (lastConnectedTime == null) {
        lastConnectedTime = new TimeScale();
      }
      // Stamps a missing start time here as well, so the open session counts from this call.
      return connectionTime_sec + new TimeScale().diffWholeIn(Calendar.SECOND, lastConnectedTime);
    } else {
      return connectionTime_sec;
    }
  }

  public long getCmdPktCounter() {
    return cmdPktCounter;
  }

  public long getPmPktCounter() {
    return pmPktCounter;
  }

  public long getSciPktCounter() {
    return sciPktCounter;
  }

  public long getHkPktCounter() {
    return hkPktCounter;
  }

  public long getErrPktCounter() {
    return errPktCounter;
  }

  public long getBadPktCounter() {
    return badPktCounter;
  }

  public long getBadPreambleBytesCounter() {
    return badPreambleBytesCounter;
  }

  public long getUnknownPktCounter() {
        return unknownPktCounter;
    }

    public long getBadPktLengthCounter() {
        return badPktLengthCounter;
    }

    /**
     * Each total is the previous sessions plus the current session, so it keeps growing across
     * reconnects.
     */
    public long getCmdTotPktCounter() {
        return cmdTotPktCounter + cmdPktCounter;
    }

    public long getPmTotPktCounter() {
        return pmTotPktCounter + pmPktCounter;
    }

    public long getSciTotPktCounter() {
        return sciTotPktCounter + sciPktCounter;
    }

    public long getHkTotPktCounter() {
        return hkTotPktCounter + hkPktCounter;
    }

    public long getErrTotPktCounter() {
        return errTotPktCounter + errPktCounter;
    }

    public long getBadTotPktCounter() {
        return badTotPktCounter + badPktCounter;
    }

    public long getBadTotPreambleBytesCounter() {
        return badTotPreambleBytesCounter + badPreambleBytesCounter;
    }

    public long getUnknownTotPktCounter() {
        return unknownTotPktCounter + unknownPktCounter;
    }

    public long getBadTotPktLengthCounter() {
        return badTotPktLengthCounter + badPktLengthCounter;
    }

  public long getFilesCounter() {
    return filesCounter;
  }

  public long getFilesVolume() {
    return filesVolume;
  }

  public long getNumberOfIonoSuccessfulDirCalc() {
    return numberOfIonoSuccessfulDirCalc;
  }

  public long getNumberOfIonoFailedDirCalc() {
    return numberOfIonoFailedDirCalc;
  }

  public long getNumberOfUniqueProgs() {
    return numberOfUniqueProgs;
  }

  /**
   * Records the new state, updates the statistics for a connect (2) or a disconnect (0), then
   * informs proc in the project environment.
   */
  public void connectionStateChanged(int state) {
      connectionState = state;
      // 2 - connected
      if (state == 2) {
        lastConnectedTime = new TimeScale();

        // On connect, session counts are folded into the totals. For example, a total of 5 and a
        // session count of 3 become a total of 8 and a session count of 0.
        cmdTotPktCounter += cmdPktCounter;
        pmTotPktCounter += pmPktCounter;
        sciTotPktCounter += sciPktCounter;
        hkTotPktCounter += hkPktCounter;
        errTotPktCounter += errPktCounter;
        badTotPktCounter += badPktCounter;
        badTotPreambleBytesCounter += badPreambleBytesCounter;
        unknownTotPktCounter += unknownPktCounter;
        badTotPktLengthCounter += badPktLengthCounter;

        // Zeroed after folding, so the session getters count only this connection while the total
        // getters stay continuous.
        cmdPktCounter = 0;
        pmPktCounter = 0;
        sciPktCounter = 0;
        hkPktCounter = 0;
        errPktCounter = 0;
        badPktCounter = 0;
        badPktLengthCounter = 0;
        unknownPktCounter = 0;
        badPreambleBytesCounter = 0;

      // 0 - disconnected
      } else if (state == 0) {
        // Every report of state 0 counts as a disconnection.
        lastDisconnectedTime = new TimeScale();
        // Counted even when no connect was seen before.
        numberOfDisconnections++;
        // Without a recorded connect time, no duration is added.
        if (lastConnectedTime != null) {
          connectionTime_sec += lastDisconnectedTime.diffWholeIn(Calendar.SECOND, lastConnectedTime);
        }
      }
    // In the project environment proc must be set. On disconnect, automatic SST building is
    // stopped before proc is told of the new state.
    if (isProject()) {
      if (connectionState == 0)
        proc.stopAutoSSTBuildingProcess();

      proc.newConnectionStateAction(connectionState);
    }
  }

  /**
   * Each increment is mirrored to the client when one exists.
   */
  public void incCommandCounter() {
    cmdPktCounter++;
    if(clnCP != null)
        clnCP.incCommandCounter();
  }
  public void incPmCounter() {
    pmPktCounter++;
    if(clnCP != null)
        clnCP.incPmCounter();
  }
  public void incSciencePacketCounter() {
    sciPktCounter++;
    if(clnCP != null)
        clnCP.incSciencePacketCounter();
  }
  public void incHkPacketCounter() {
    hkPktCounter++;
    if(clnCP != null)
        clnCP.incHkPacketCounter();
  }
  public void incErrPacketCounter() {
    errPktCounter++;
    if(clnCP != null)
        clnCP.incErrPacketCounter();
  }
  public void incBadPktCounter() {
    badPktCounter++;
    if(clnCP != null)
        clnCP.incBadPktCounter();
  }
  public void incBadPreambleBytesCounter(long value) {
    badPreambleBytesCounter += value;
    if(clnCP != null)
        clnCP.incBadPreambleBytesCounter(value);
  }
  public void incUnknownPktCounter() {
    unknownPktCounter++;
    if(clnCP != null)
        clnCP.incUnknownPktCounter();
  }

  /**
   * Unlike the other counters, this one is not mirrored to the client.
   */
  public void incBadPktLengthCounter() {
    badPktLengthCounter++;
  }

  /**
   * qty is added as given, so a negative value lowers the count.
   */
  public void incFilesCounter(int qty) {
    filesCounter += qty;
  }

  public void incFilesVolume(long qty) {
    filesVolume += qty;
  }

  public void incNumberOfIonoSuccessfulDirCalc() {
        numberOfIonoSuccessfulDirCalc++;
    }

  public void incNumberOfIonoFailedDirCalc() {
    numberOfIonoFailedDirCalc++;
  }

  public void incNumberOfUniqueProgs() {
    numberOfUniqueProgs++;
  }

    /**
     * Packs the embedded version into one int, once. Major 2 and minor 5 give (2<<16)+(5<<8) =
     * 132352 when the build part is maintained, (2<<8)+5 = 517 when only the minor part is, and 2
     * otherwise.
     */
    public F_ESCVersion getESCEmulatorVersion()
    {
      if (escEmulatorVersion == null)
      {
          int version = Const.getEmbeddedMajorVersionNumber();

          // The build-version form leaves the lowest byte as zero.
          if (Const.getESCBldVersionMaintained())
              version = (version << 16) +
                        (Const.getEmbeddedMinorVersionNumber() << 8);
          else if (Const.getESCMinorVersionMaintained())
              version = (version << 8) +
                        Const.getEmbeddedMinorVersionNumber();

          escEmulatorVersion = new F_ESCVersion();
          escEmulatorVersion.put(version);
      }
      return escEmulatorVersion;
    }



    public abstract String getESCVer();
    public String getESCVerSuffix() {
      return "";
    }



    /**
     * Incompatibility found first returns at once; a null configuration then keeps the status that
     * checkIncompatibility gave.
     */
    public Const.ECCheckStatus checkForESCConfiguration(boolean afterRebooting) {
      // Incompatibility is checked first, then the cards reported by getMissingCards, then cards
      // with illegal versions. A fatal result gets a reboot instruction appended.
      Const.ECCheckStatus status = new Const.ECCheckStatus();
      status.errorCode = Const.ECEConst.OK;
      // The status set just above is replaced by this result, which must not be null.
      status = checkIncompatibility(escConfig,afterRebooting);
      if (status.errorCode != Const.ECEConst.OK) {
        return status;
      }

      // With no configuration there are no cards to check, so the incompatibility status is
      // returned as is.
      if (escConfig == null) {
        return status;
      }



      // Both lists are read up front; the version list is used only if the card check has not
      // already turned fatal.
      String missingCards[] = escConfig.getMissingCards();
      String illegalVersionCards[] = escConfig.getIllegalVersionCards();

      // One card gives a one-line message; several give a heading with one line per card.
      if (missingCards.length > 0) {
        String errMsg = null;
        String errMsg1 = null;
        String errMsg2 = "";
        // Each card name starts a new line in errMsg2.
        if (missingCards.length!=1) {
          errMsg1 = "The following cards are missing or not responding to revision inquiry:";
          for (int i=0; i<missingCards.length; i++) {
            errMsg2+=C.EOL+ESCConfigConst.getCard(missingCards[i]).name;
          }
        } else {
          errMsg1 = ESCConfigConst.getCard(missingCards[0]).name +
                   " is missing or not responding to revision inquiry";
        }

        // An absent critical card in unattended mode is fatal without asking. Otherwise, outside
        // console mode, the user is asked in an alert window.
        if (escConfig.isCriticalCardAbsent()&&getUnattendedModeEnabled()) {
          errMsg = errMsg1 + errMsg2;
        } else if (!isConsoleMode()) {
          MessageWindow mw = createHardwareAlertWindow(errMsg1,errMsg2);
          mw.setVisible(true);
          // a non-zero exit code means the user declined to proceed
          if (mw.getExitCode()!=0) {
            errMsg = errMsg1 + errMsg2;
          }
        }
        // Declining the alert makes the result fatal; proceeding only shows the message.
        if (errMsg!=null) {
          status.errorCode = Const.ECEConst.FATAL_CARDS_FAILURE;
          status.fatalErrorMes = errMsg;
        } else {
          Util.showError(errMsg1+errMsg2);
        }
      }

      // Version problems are checked only while the result is OK or a minor card failure.
      if ((status.errorCode == Const.ECEConst.OK) ||
          (status.errorCode == Const.ECEConst.MINOR_CARDS_FAILURE)) {
        if (illegalVersionCards.length > 0) {
          String errMsg = null;
          String errMsg1 = null;
          String errMsg2 = "";
          if (illegalVersionCards.length!=1) {
            errMsg1 = "The following cards have illegal version code:";
            for (int i=0; i<illegalVersionCards.length; i++) {
              errMsg2 += C.EOL + ESCConfigConst.getCard(illegalVersionCards[i]).name +
                "  has version code " + escConfig.getCardVersion(illegalVersionCards[i]);
            }
          } else {
            errMsg1 = ESCConfigConst.getCard(illegalVersionCards[0]).name +
              " has illegal version code, " + escConfig.getCardVersion(illegalVersionCards[0]);
          }

          // Console mode never asks, so illegal versions there are reported but not fatal.
          if (!isConsoleMode()) {
            MessageWindow mw = createHardwareAlertWindow(errMsg1,errMsg2);
            mw.setVisible(true);
            if (mw.getExitCode()!=0) {
              errMsg = errMsg1 + errMsg2;
            }
          }

          if (errMsg!=null) {
            status.errorCode = Const.ECEConst.FATAL_CARDS_FAILURE;
            status.fatalErrorMes = errMsg;
          } else {
            Util.showError(errMsg1+errMsg2);
          }
        }
      }
      // Every fatal result, from either check, gets the reboot instruction appended.
      if (status.errorCode == Const.ECEConst.FATAL_CARDS_FAILURE) {
        String fatalErrorMes = status.fatalErrorMes;
        status.fatalErrorMes = fatalErrorMes+
                C.EOL+"Fix problem and then reboot " + Const.getEmbeddedApplicationName();
      }
      return status;
    }

    /**
     * Returns null here; checkForESCConfiguration reads errorCode from the result, so any subclass
     * that calls that method overrides this to return a status.
     */
    public Const.ECCheckStatus checkIncompatibility(ESCConfig_Ix escConfig, boolean afterRebooting) {
      return null;
    }

    public abstract int getESCState();
    public abstract void setESCInitialState();

    /**
     * Throws in every case; the message tells whether a subclass must override it or must not call
     * it.
     */
    public int getProgschedVer()
    {
        if (PROGSCHED_VER_MAINTAINED)
          throw new RuntimeException("Method *getProgschedVer* has to be implemented according to parameter PROGSCHED_VERSION_MAINTAINED");
        else
            throw new RuntimeException("Illegal call according to parameter PROGSCHED_VERSION_MAINTAINED");
    }

    public int getRFILVer()
    {
        if (RFIL_VER_MAINTAINED)
           throw new RuntimeException("Method *getRFILVer* has to be implemented according to parameter RFIL_VERSION_MAINTAINED");
        else
            throw new RuntimeException("Illegal call according to parameter RFIL_VERSION_MAINTAINED");

    }

    public int getBatteryStatus()
    {
        if (BATTERY_STATUS_MAINTAINED)
             throw new RuntimeException("Method *getBatteryStatus* has to be implemented according to parameter BATTERY_STATUS_MAINTAINED");
        else
            throw new RuntimeException("Illegal call according to parameter BATTERY_STATUS_MAINTAINED");
    }
    /**
     * Adds the preamble length plus one when the basic parser is disabled or the connection type
     * is 1. For example, a 4-byte preamble adds 5.
     */
    public int getPacketAuxLength()
  {
    int auxLen = BasicParser.PACKET_AUX_LENGTH;
    // Either condition alone is enough to add the extra bytes.
    if (!commOptions.getBasicParserEnable() || connectionOptions.getConnectionType() == 1) {
      auxLen += Const.getPreamble().length + 1;
    }
    return auxLen;
  }

  /**
   * Blocks until a command is posted, with no timeout.
   */
  public Payload waitNextCommand() throws InterruptedException {
    // 0 - wait without timeout
    return (Payload) commandQueue.pend(0);
  }

  /**
   * Only the ESC emulator queues commands. A full queue silently drops them.
   */
  public void interpretCommand(Payload command) throws InterruptedException {

    if (isESCEmulator() && !commandQueue.isFull()){
      commandQueue.post(command,1);
    }
  }
  /**
   * Countdown events end any running program before the new countdown is created.
   */
  public void eventProgramCountdown(int schedNumber, int progNumber, long timeLeft_sec) throws InterruptedException {
    synchronized(runningProgramSync) {
      runningProgram = null;
    }
    new Countdown(schedNumber,progNumber,timeLeft_sec);
  }
  public void eventScheduleCountdown(int schedNumber, long timeLeft_sec) throws InterruptedException {
    synchronized(runningProgramSync) {
      runningProgram = null;
    }
    new Countdown(schedNumber,0,timeLeft_sec);
  }

  private final transient Object runningProgramSync = new Object();
  private transient Countdown runningProgram = null;
  // negative countdown values mark program events: -1 started, -2 finished, -3 stopped
  public void eventProgramStarted(int schedNumber, int progNumber) throws InterruptedException {
    // Keeps the started countdown, so isProgramRunning is true and progress updates reach it until
    // a finish, stop or countdown event clears it.
    runningProgram = new Countdown(schedNumber,progNumber,-1L);
  }
  public boolean isProgramRunning() {
    return runningProgram != null;
  }
  /**
   * Progress is forwarded only while a program is running.
   */
  public void setPercentOfRunningProgramSoFar(int percent) {
    // The unlocked test skips the lock when nothing runs; the second test, under the lock, guards
    // against a clear in between.
    if (runningProgram != null) {
      synchronized (runningProgramSync) {
        if (runningProgram != null) {
          runningProgram.setPercentOfRunningProgramSoFar(percent);
        }
      }
    }
  }
  public void eventProgramFinished(int schedNumber, int progNumber) throws InterruptedException {
    synchronized(runningProgramSync) {
      runningProgram = null;
    }
    new Countdown(schedNumber,progNumber,-2L);
  }
  public void eventProgramStopped(int schedNumber, int progNumber) throws InterruptedException {
    synchronized(runningProgramSync) {
      runningProgram = null;
    }
    new Countdown(schedNumber,progNumber,-3L);
  }

  /**
   * Only data-producing, non-housekeeping operations get a limit; every other operation gets 0,
   * like the three queue-size getters below.
   */
  public int getMaxProcessingAccumulativeNumber(int opCode)
  {
    if ((AllProcSteps.getOpProduceData(opCode)) && (!AllProcSteps.getOpHousekeepingData(opCode)))
      return Const.getMaxProcessingAccumulativeNumber();
    else
      return 0;
  }

  public int getProcessingQueueMaxSize(int opCode)
  {
    if ((AllProcSteps.getOpProduceData(opCode)) && (!AllProcSteps.getOpHousekeepingData(opCode)))
      return Const.getProcessingQueueMaxSize();
    else
      return 0;
  }
  public int getProcessingQueueAlertSize(int opCode)
  {
    if ((AllProcSteps.getOpProduceData(opCode)) && (!AllProcSteps.getOpHousekeepingData(opCode)))
      return Const.getProcessingQueueAlertSize();
    else
      return 0;
  }
  public int getProcessingQueueDangerousSize(int opCode)
  {
    if ((AllProcSteps.getOpProduceData(opCode)) && (!AllProcSteps.getOpHousekeepingData(opCode)))
      return Const.getProcessingQueueDangerousSize();
    else
      return 0;
  }
  /**
   * Other operations are ignored, and no event is fired for them.
   */
  public void setProcessingQueueSize(int opCode, int queueSize)
  {
    if ((AllProcSteps.getOpProduceData(opCode)) && (!AllProcSteps.getOpHousekeepingData(opCode)))
    {
      // The opCode must lie within processingQueueSize, which has Const.getNumberOfOperations
      // slots.
      processingQueueSize[opCode] = queueSize;

        fireProcessingQueueEvent(new ProcessingQueueEvent(this, opCode, queueSize));
    }
  }
  public int getProcessingQueueSize(int opCode)
  {
    if ((AllProcSteps.getOpProduceData(opCode)) && (!AllProcSteps.getOpHousekeepingData(opCode)))
      return processingQueueSize[opCode];
    else
      return 0;
  }


  /**
   * The base class assumes one antenna; readLatestCEQData sizes its data from this value.
   */
  public int getNumberOfAntennas() {
    return 1;
  }

    /**
     * Reads latest.ceq relative to the working directory. A format error or an open failure is
     * reported, but ceqData still refers to the new object.
     */
    private void readLatestCEQData() {
        FileRW f = null;
        // Created before opening, so ceqData is never null after this call, even when the file
        // cannot be read.
        ceqData = new CEQData(getNumberOfAntennas(), 0);
        try {
            // Opened read-only and closed in the finally block on every path.
            f = new FileRW("latest.ceq","r");
           if ( !ceqData.importFromTextFile(f) ) {
             Util.showError("Format error in Default Channel Equalizer file latest.ceq");
           }
       }
       catch (IOException e) {
           Util.showError("Problems opening latest.ceq channel equalizing data file:"+C.EOL+e);
       } finally {
        if( f != null)
           try {
            f.close();
          }
          catch(IOException e) {
            Util.printThreadStackTrace(e);
          }
        }
    }

    public CEQData getCEQData() {
        return ceqData;
    }

    public void setCEQData(CEQData ceqData) {
        this.ceqData = ceqData;
    }

    /**
     * Returns the single shared helper, so all callers see the same counters.
     */
    public UploadingProgschedMsgHelper getUPSMsgHelper() {
        return upsMsgHelper;
    }

  /**
   * The Vector itself is the lock for adding, removing and firing.
   */
  public void addActiveProgschedListener(SysProgschedListener listener)
  {
    synchronized(sysProgschedListeners)
    {
      sysProgschedListeners.addElement(listener);
    }
  }

  public void removeSysProgschedListener(SysProgschedListener listener)
  {
    synchronized(sysProgschedListeners)
    {
      sysProgschedListeners.remove(listener);
    }
  }

  public void fireSysProgschedEvent(SysProgschedEvent event)
  {
    synchronized(sysProgschedListeners)
    {
      // Iterates under the same lock that add and remove take, so the list cannot change during a
      // fire.
      for (SysProgschedListener listener : sysProgschedListeners)
        listener.stateChanged(event);
    }
  }

  public void addProcessingQueueListener(ProcessingQueueListener listener)
  {
    synchronized(processingQueueListeners)
    {
      processingQueueListeners.addElement(listener);
    }
  }

  public void removeProcessingQueueListener(ProcessingQueueListener listener)
  {
    synchronized(processingQueueListeners)
    {
      processingQueueListeners.remove(listener);
    }
  }

  public void fireProcessingQueueEvent(ProcessingQueueEvent event)
  {
    synchronized(processingQueueListeners)
    {
      for (ProcessingQueueListener listener : processingQueueListeners)
        listener.stateChanged(event);
    }
  }

  /**
   * These four methods delegate to srvGeneralOptions, which keeps those listener lists.
   */
  public void addSSTAutoBuildModeListener(SSTAutoBuildModeListener listener) {
    srvGeneralOptions.addSSTAutoBuildModeListener(listener);
  }

  public void removeSSTAutoBuildModeListener(SSTAutoBuildModeListener listener) {
    srvGeneralOptions.removeSSTAutoBuildModeListener(listener);
  }

  public void addSSTBuildingListener(SSTBuildListener listener) {
    srvGeneralOptions.addSSTBuildingListener(listener);
  }

  public void removeSSTBuildingListener(SSTBuildListener listener) {
    srvGeneralOptions.removeSSTBuildingListener(listener);
  }

  /**
   * These mode queries all test runningMode through Const.
   */
  public boolean isInstrumentOnlineMode() {
    return Const.isInstrumentOnlineMode(runningMode);
  }

  public boolean isPlanningToolsMode() {
    return Const.isPlanningToolsMode(runningMode);
  }

  public boolean isOfflineDataAnalysisMode() {
    return Const.isOfflineDataAnalysisMode(runningMode);
  }

  public boolean isBrowserOnlyMode() {
    return Const.isBrowserOnlyMode(runningMode);
  }

  public boolean isPlanningToolsOnlyMode() {
    return Const.isPlanningToolsOnlyMode(runningMode);
  }

  /**
   * Interrupts the splash thread, then checks once a second up to ten times. It returns as soon as
   * the lock is free, and otherwise ends the process with code 1 after about ten seconds.
   */
  private void checkForNoOtherCopyRunning() {
    if (anotherCopyRunning()) {
      try {
        // The splash thread is interrupted only when one exists.
        if (Const.getSplashThread() != null)
          Const.getSplashThread().interrupt();
        // Each pass prints the seconds left, from 10 down to 1, before sleeping.
        for (int i = 0; i < 10; i++) {
          System.out.println("This is the second running copy of " + Const.getApplicationName() +
                             ", closing in " + (10 - i) + " sec");
          Thread.sleep(1000);
          if (!anotherCopyRunning()) {
            System.out.println("Clear, - starting...");
            return;
          }
        }
      } catch (InterruptedException e) {}
      // Also reached when the wait is interrupted.
      System.exit(1);
    }
  }

  /**
   * A lock file that exists but cannot be deleted, or a failure to open it for writing, means
   * another copy runs. On success the open stream is kept in dirExclusiveAccessOutputStream.
   */
  private boolean anotherCopyRunning() {
    // the lock file is kept open for the lifetime of the running copy
    File dirExclusiveAccess = new File(Const.getTempDir(), "EXCLUSIVE");
    // Deleting first lets a lock file left by a copy that has ended be replaced.
    if (dirExclusiveAccess.isFile() && !dirExclusiveAccess.delete())
      return true;
    try {
      // Each successful call replaces the field with the newly opened stream.
      dirExclusiveAccessOutputStream = new FileOutputStream(dirExclusiveAccess);
      return false;
    } catch (IOException e) {
      return true;
    }
  }


    /**
     * Tracks one progsched upload at a time. Five counters are raised and lowered by other code,
     * and the upload counts as acknowledged once all of them are zero.
     */
    public static class UploadingProgschedMsgHelper
    {
      private TimeScale startOfProgschedUploading;
      private TimeScale endOfProgschedUploading;
      private boolean progschedIsUploading;
      private int standbyCounter;
      private int flushSSTQueueCounter;
      private int uploadProgramCounter;
      private int uploadScheduleCounter;
      private int uploadSSTCounter;

      /**
       * Pended by startProgschedUploading and posted only by showFinishProgschedUploading, so
       * uploads cannot overlap.
       */
      private BinSemaphore working = new BinSemaphore(true);

      /**
       * Blocks until the previous upload has finished, then zeroes the counters and stamps the
       * start time. Every start needs a later finish or terminate, or the next start waits
       * forever.
       */
      public void startProgschedUploading() throws InterruptedException
      {
        // A timeout of 0 means waiting without a limit.
        working.pend(0);

               zeroProgschedUploadingCounters();

               startOfProgschedUploading = new TimeScale();
               endOfProgschedUploading = null;


               progschedIsUploading = true;

               Util.showMsg("Start progsched uploading");
      }

      /**
       * Allows up to 20 checks 100 ms apart, about 2 s, for the counters to reach zero.
       */
      public void finishProgschedUploading() {
        finishIt(20, false);
      }
      /**
       * Allows only 10 checks, about 1 s, and always reports a premature end.
       */
      public void terminateProgschedUploading()
      {
        finishIt(10, true);
      }

      /**
       * Clears the uploading flag at once, then waits and reports on a separate thread so the
       * caller is not blocked.
       */
      public void finishIt(final int counter, final boolean termination)
      {

        // Cleared before the wait, so isProgschedUploading turns false while acknowledgements may
        // still be arriving.
        progschedIsUploading = false;
        new Thread("WaitPSFinished")
        {
          public void run() {
            // wait until all uploaded packets are acknowledged or the attempts run out
            int attemptsLeft = counter;
            try {
              while (attemptsLeft-- > 0) {
                if (isZeroProgschedUploadingCounters())
                  break;
                else
                  Thread.sleep(100);
              }
            } catch (InterruptedException e) {}
            // Runs even after an interrupt, so the working semaphore is still posted.
            showFinishProgschedUploading(termination);
          }
        }.start();
      }

      public boolean isProgschedUploading()
      {
        return (progschedIsUploading);
      }


      public boolean isZeroStandbyCounter()
      {
        if (standbyCounter == 0)
          return true;
        else
          return false;
      }

      public synchronized void incStandbyCounter()
      {
        standbyCounter++;
      }

      /**
       * Never drops below zero; it returns false when the counter was already zero.
       */
      public synchronized boolean decStandbyCounterIfNotZero()
      {
        if (standbyCounter > 0)
        {
          standbyCounter--;
          return true;
        }
        else
          return false;
      }

      public boolean isZeroFlushSSTQueueCounter()
      {
        if (flushSSTQueueCounter == 0)
          return true;
        else
          return false;
      }

      public synchronized void incFlushSSTQueueCounter()
      {
        flushSSTQueueCounter++;
      }

      public synchronized boolean decFlushSSTQueueCounterIfNotZero()
      {
        if (flushSSTQueueCounter > 0)
        {
          flushSSTQueueCounter--;
          return true;
        }
        else
          return false;
      }

      public boolean isZeroUploadPprogramCounter()
      {
        if (uploadProgramCounter == 0)
          return true;
        else
          return false;
      }

      public synchronized void incUploadPprogramCounter()
      {
        uploadProgramCounter++;
      }
      public synchronized boolean decUploadPprogramCounterIfNotZero()
      {
        if (uploadProgramCounter > 0)
        {
          uploadProgramCounter--;
          return true;
        }
        else
          return false;
      }
      public boolean isZeroUploadScheduleCounter()
      {
        if (uploadScheduleCounter == 0)
          return true;
        else
          return false;
      }
      public synchronized void incUploadScheduleCounter()
      {
        uploadScheduleCounter++;
      }

      public synchronized boolean decUploadScheduleCounterIfNotZero()
      {
        if (uploadScheduleCounter > 0)
        {
          uploadScheduleCounter--;
          return true;
        }
        else
          return false;
      }

      public boolean isZeroUploadSSTCounter()
      {
        if (uploadSSTCounter == 0)
          return true;
        else
          return false;
      }

      public synchronized void incUploadSSTCounter()
      {
        uploadSSTCounter++;
      }

      public synchronized boolean decUploadSSTCounterIfNotZero()
      {
        if (uploadSSTCounter > 0)
        {
          uploadSSTCounter--;
          return true;
        }
        else
          return false;
      }


      /**
       * Reports how long the upload took. On a normal finish, counters still above zero are
       * reported as an error. The working semaphore is posted last in every case.
       */
      final void showFinishProgschedUploading(boolean termination)
      {
        endOfProgschedUploading = new TimeScale();


        // The millisecond difference is cast to int.
        int millisec = (int) endOfProgschedUploading.diffWholeIn(Calendar.MILLISECOND, startOfProgschedUploading);

        // A termination skips the counter check, since some packets are expected to remain
        // unacknowledged.
        if (!termination)
        {
          if (isZeroProgschedUploadingCounters())
          {
               Util.showMsg("Finish progsched uploading, " + millisec + " ms");
          }
          else
          {
              Util.showError("Not all packets were acknowledged during Progsched uploading");
          }
        }
        else
        {
          Util.showMsg("Uploading was terminated prematurely");
        }
        // Posting frees the next startProgschedUploading.
        working.post();
      }

      /**
       * Synchronized like the increment and decrement methods, so a reset does not interleave with
       * them.
       */
      private synchronized void zeroProgschedUploadingCounters()
      {
        standbyCounter = 0;
        flushSSTQueueCounter = 0;
        uploadProgramCounter = 0;
        uploadScheduleCounter = 0;
        uploadSSTCounter = 0;
      }

      /**
       * True only when all five counters are zero.
       */
      final boolean isZeroProgschedUploadingCounters()
      {
        if ( (standbyCounter == 0) &&
             (flushSSTQueueCounter == 0) &&
             (uploadProgramCounter == 0) &&
             (uploadScheduleCounter == 0) &&
             (uploadSSTCounter == 0) )
          return true;
        else
          return false;
      }
    }

    /**
     * The message ends with a question, and a Cancel button is added. checkForESCConfiguration
     * treats any non-zero exit code from this window as refusal.
     */
    private MessageWindow createHardwareAlertWindow(String line_1, String line_2) {
      MessageWindow mw = new MessageWindow(  (Frame) null,
                                             "ALERT window",
                                             true,
                                             line_1+C.EOL+line_2+C.EOL+C.EOL+"Are you sure to proceed ?",
                                             0,10);
      mw.setFont(new Font("Courier",Font.BOLD,16));
      mw.setBgColor(Color.LIGHT_GRAY);
      mw.setFgColor(Color.RED);
      // The Cancel button gives the user a way to decline.
      mw.addCancelButton();
      return mw;
    }




  }
