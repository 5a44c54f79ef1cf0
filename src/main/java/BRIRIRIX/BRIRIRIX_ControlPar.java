/*
 * Holds and persists this application's run-time settings on top of IxreDor_ControlPar: directory,
 * picture and log-tail settings, the current station, a pool of multibeam processors, amplifier
 * switching frequencies and checks that the DESC firmware matches. The constructor fixes the order
 * of start-up. The base class is built first, then the directory defaults and the two control
 * holders. Project options are then read from properties, followed by the restrictions and sensors
 * files, the amplifier frequencies in online mode, and the periodic log-tail HTML task. Global
 * parameter changes are written to a history file and, when they come from the DESC configuration,
 * also saved to properties. When the DESC software or its DMA mode does not match,
 * checkIncompatibility copies a matching image from the boot directory.
 */
package BRIRIRIX;

import BRIRIRIX.Control.AmpSwitchingFreqsUDDIO;
import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Data.AutodriftMessage;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DESCConfigConst;
import BRIRIRIX.Data.Program.AmpSwitchingFreqs;
import BRIRIRIX.Data.ScData.MultibeamProcessor_DPS;
import BRIRIRIX.Data.ScData.Preface.FD_BRIRIRIXVersion;
import BRIRIRIX.Data.StationSpecifics;
import BRIRIRIX.Data.TopSSTTime;
import BRIRIRIX.Data.TxStations;

import CyvaVo.BadUddException;
import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;

import General.AbstractStation;
import General.ApplicationProperties;
import General.C;
import General.DirOfArrivalCalc;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.Search;
import General.Sort;
import General.StrUtil;
import General.TimeScale;
import General.Util;

import IxreDor.AbstractFileChannelInterpreter;
import IxreDor.Const;
import IxreDor.Control.AmpSwFreqsChangedEvent;
import IxreDor.Control.AmpSwFreqsChangedListener;
import IxreDor.Control.DirectoryOptions;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractStationSpecifics;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.HkData.ESCConfigConst;
import IxreDor.Data.HkData.ESCConfig_Ix;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Data.ScData.MultibeamProcessor;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Display.LogTail2HTML;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.io.File;
import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

public class BRIRIRIX_ControlPar extends IxreDor_ControlPar {

    /**
     * Upper bound for the multibeamProcessors pool; getMultibeamProcessor throws a
     * RuntimeException when this many exist and all are privatized.
     */
    private static final int MAX_MULTIBEAM_PROCESSORS_POOL_SIZE = 50;

    /**
     * Fallback list used by readAmpSwitchingFreqs whenever the station-specific file is missing,
     * cannot be read or yields no frequencies.
     */
    private static final int[] DEFAULT_AMP_SW_FREQS =
            {1690, 2450, 4100, 5550, 10950, 16150, 22100};
    /**
     * Parameter code handed to AmpSwitchingFreqsUDDIO to select the frequency entry inside the
     * station-specific file.
     */
    private static final int PAR_CODE_AMP_SW_FREQS = 936;

    private static final String DEFAULT_LOG_TAIL_FILE_DIR = "../WWW/control";
    private static final String DEFAULT_LOG_TAIL_FILE_NAME = "briririx_screen.html";
    /**
     * 2*60 = 120 seconds; startLogTail2HTML passes it to LogTail2HTML and also uses it as the
     * timer period, 120 * 1000 = 120000 ms.
     */
    private static final int DEFAULT_LOG_TAIL_FILE_RELOAD_INTERVAL_SEC = 2*60;

    public static final String DEFAULT_BIT_REPORT_HTML_DIR = "../WWW/control";

    public static final String DEFAULT_ION_PIC_DIR = "../WWW/IonoGIF";
    public static final String DEFAULT_ION_PIC_SECURE_DIR = "../WWW/IonoGIF.secure";
    public static final String DEFAULT_SKY_PIC_DIR = "../WWW/SkyGIF";
    public static final String DEFAULT_SKY_PIC_SECURE_DIR = "../WWW/SkyGIF.secure";
    public static final String DEFAULT_VEL_PIC_DIR = "../WWW/VelGIF";
    public static final String DEFAULT_VEL_PIC_SECURE_DIR = "../WWW/VelGIF.secure";
    public static final String DEFAULT_DRG_PIC_DIR = "../WWW/DrgGIF";
    public static final String DEFAULT_DRG_PIC_SECURE_DIR = "../WWW/DrgGIF.secure";

    /**
     * Directory name placed beside the working directory; findDESCExeFiles looks for DESC images
     * there.
     */
    private static final String BOOT_DIR = "tftpboot";

    /**
     * Name of the boot image that copyToBootDesc overwrites, and the prefix of versioned
     * candidates shaped as ddesc_<major>-<minor>-<build><suffix>.
     */
    private static final String DESC_EXE_FILE_NAME = "ddesc";
    private static final String DESC_EXE_START = DESC_EXE_FILE_NAME;
    /**
     * The two suffixes tell the DMA and non-DMA images apart; findDESCExeFiles matches them with
     * endsWith and buildErrMsgSW/buildErrMsgHW put them into the expected file name.
     */
    private static final String DESC_EXE_WITH_DMA_SUFFIX = "_DMA";
    private static final String DESC_EXE_WITHOUT_DMA_SUFFIX = "_PIO";

    /**
     * Both values come from Const when the class loads, before any instance exists;
     * saveGlobalParamsInHistory uses them to name history files.
     */
    public static final String HISTORY_TIME_FILE_SUFFIX;
    public static final String HISTORY_GLOBAL_PARAMS_PREFIX;
    static {
        HISTORY_TIME_FILE_SUFFIX = Const.getHistoryTimeFileSuffix();
        HISTORY_GLOBAL_PARAMS_PREFIX = Const.getHistoryGlobalParamsPrefix();
    }

    /**
     * Lazily computed by getOutgoingDataFolder and reset to null by setOutgoingDataFolder, so the
     * next read resolves the new path; guarded by syncOnCreateCanonicalOutgoing.
     */
    private String canonicalOutgoingDataFolder;
    /**
     * Lock for canonicalOutgoingDataFolder; it is still null while the superclass constructor
     * runs, which getOutgoingDataFolder tests for.
     */
    private Object syncOnCreateCanonicalOutgoing = new Object();

    /**
     * Relative default, replaced by the FileChannelFolder property when project options are read.
     */
    private String fileChannelFolder = "../DPSMAIN/AUX2DPS";
    private AutodriftMessage autodriftMessage;

    private String logTailFileDir = DEFAULT_LOG_TAIL_FILE_DIR;
    private String logTailFileName = DEFAULT_LOG_TAIL_FILE_NAME;
    private int logTailFileReloadInterval_sec = DEFAULT_LOG_TAIL_FILE_RELOAD_INTERVAL_SEC;

    private String bitReportHTMLDir = DEFAULT_BIT_REPORT_HTML_DIR;

    private String ionPicDir = DEFAULT_ION_PIC_DIR;
    private String ionPicSecureDir = DEFAULT_ION_PIC_SECURE_DIR;
    private String skyPicDir = DEFAULT_SKY_PIC_DIR;
    private String skyPicSecureDir = DEFAULT_SKY_PIC_SECURE_DIR;
    private String velPicDir = DEFAULT_VEL_PIC_DIR;
    private String velPicSecureDir = DEFAULT_VEL_PIC_SECURE_DIR;
    private String drgPicDir = DEFAULT_DRG_PIC_DIR;
    private String drgPicSecureDir = DEFAULT_DRG_PIC_SECURE_DIR;
    /**
     * False unless the CreateIonPicWithoutScaling property sets it.
     */
    private boolean createIonPicWithoutScaling;

    /**
     * One file serves the sensors description and the amplifier switching frequencies, as
     * getSensorsDescFile and getAmplSwitchFreqsDescFile both return it.
     */
    private String stationSpecificFile = "stationSpecific.udd";
    /**
     * Starts as the same name, but the ImposedRestrictionsFile property can point it elsewhere.
     */
    private String imposedRestrictionsFile = stationSpecificFile;

    /**
     * Null until the first fireAmpSwFreqsChangedChanged; each later fire replaces it with a new
     * object built from the new array.
     */
    private AmpSwitchingFreqs ampSwFreqs;

    private DirectoryOptions directoryOptions = new DirectoryOptions();

    protected BRIRIRIX_Controls bririRix;
    private DESC_Controls dEsc;

    /**
     * Grows up to MAX_MULTIBEAM_PROCESSORS_POOL_SIZE and nothing here removes entries; a processor
     * is reused only once it stops reporting isPrivatized.
     */
    private Vector<MultibeamProcessor> multibeamProcessors = new Vector();

    /**
     * The one scheduled log-tail task; startLogTail2HTML cancels it before scheduling a
     * replacement, so at most one runs from here.
     */
    private TimerTask logTail2HTMLTask;

    /**
     * Accessed only while holding ampSwFreqsChangedSync, including while listeners are notified.
     */
    private Vector<AmpSwFreqsChangedListener> ampSwFreqsChangedListeners = new Vector();
    private Object ampSwFreqsChangedSync = new Object();

    /**
     * Uses the offline running mode mask when the caller gives none.
     */
    public BRIRIRIX_ControlPar(String[] args, int environmentType) {
        this(args, environmentType, Const.getOfflineRunningModeMask());
    }

    public BRIRIRIX_ControlPar(String[] args, int environmentType, int runningMode) {
        // Field initializers of this class run only after this call returns, so the defaults
        // declared above are in force from the next line on.
        super(args, environmentType, runningMode);

        // Defaults first, then an offline override to the relative folder "Outgoing";
        // setProjectSpecificOptions may replace both from properties. The canonical cache is still
        // null, so setting the folder directly on directoryOptions needs no reset.
        directoryOptions.setDefaults();
        if (!isInstrumentOnlineMode())
            directoryOptions.setOutgoingDataFolder("Outgoing");

        // Both holders exist before any reading starts; DESC_Controls takes the emulator version
        // from this object as it is created.
        bririRix = new BRIRIRIX_Controls();
        dEsc = new DESC_Controls(this);

        // Properties are read only outside standalone mode, matching saveProperties, which does
        // nothing there.
        if (!isStandalone())
            setProjectSpecificOptions();

        // These IO helpers must be set before readImposedRestrictions and readSensorsDesc below
        // use them.
        imposedRestrictionsIO = AppSpecificForge.getImposedRestrictionsIO();
        sensorsDescIO = AppSpecificForge.getSensorsDescIO();

        if (isProject()) {

            readImposedRestrictions();
            readSensorsDesc();

            // Outside online mode ampSwFreqs stays null until fireAmpSwFreqsChangedChanged is
            // called by other code.
            if (isInstrumentOnlineMode())
                readAmpSwitchingFreqs();

            // Creation of Log Tail to HTML file is independent
            // of online or offline or other mode
            startLogTail2HTML();
        }
    }

    /**
     * Bits per sample from the station's system at the current time: 16 with no station, 12 for
     * DPS_4S, 16 for DPS_4D and 12 for any other model.
     */
    public int getNumberOfBitsPerESCSample() {
        if (station == null)
            return 16;

        SystemSpecs ss = ((Station)station).getSys(
                new TimeScale());

        if (ss.getModel() == DigisondeModel.DPS_4S)
            return 12;

        if (ss.getModel() == DigisondeModel.DPS_4D)
            return 16;

        return 12;
    }

    public AbstractFileChannelInterpreter createFileChannelInterpreter() {
        return new FileChannelInterpreter_DPS();
    }

    /**
     * Factory that getMultibeamProcessor calls when the pool has no free processor.
     */
    public MultibeamProcessor createMultibeamProcessor() {
        return new MultibeamProcessor_DPS();
    }

    /**
     * Built from the antenna geographic coordinates of the station's system valid at the given
     * time; the argument must be a Station.
     */
    public DirOfArrivalCalc createDirOfArrivalCalc(
            AbstractStation abstractStation, TimeScale time) {
        Station station = (Station)abstractStation;
        return new DirOfArrivalCalc(
                station.getSys(time).getAntGeographicCoords());
    }

    protected IxreDor_Util createUtil(IxreDor_ControlPar cp) {
        return new BRIRIRIX_Util((BRIRIRIX_ControlPar)cp);
    }

    protected AbstractStationSpecifics createAbstractStationSpecific() {
        return new StationSpecifics();
    }

    /**
     * Station resolution: a SID above 0 loads the station from the UDD and stamps it with the
     * current time. A model code below DPS_4D is reported and gives no station, as do a SID of 0
     * or below and a BadUddException. setStationChanged runs in every case, so dependants see the
     * outcome.
     */
    protected void createAbstractStation() {
        try {
            int sid = ((StationSpecifics)stationSpecifics).getSID();
            if (sid > 0) {
                Station st = Station.getStationFromUDD(sid);
                st.setTime(new TimeScale());
                if (st.getSys().getModelCode() < DigisondeModel.DPS_4D.getCode()) {
                    Util.showError("station "+st.getUrsi()+" has illegal model, "+
                            st.getSys().getModelName());
                    station = null;
                } else {
                    station = st;
                }
            } else {
                station = null;
            }
        } catch (BadUddException ex) {
            Util.showError("BRIRIRIX_ControlPar.createAbstractStation: "+C.EOL+ex);
            station = null;
        }
        setStationChanged();

    }

    public AbstractStation getEmptyStation() {
        return new Station();
    }

    /**
     * The bare file name must have '_' at index 5. Its first five characters, lowercased, are
     * looked up among the transmitter stations, so "AB123_..." looks for "ab123". A match returns
     * its SID, and every other case returns 0.
     */
    public int getStationIdByFilename(String filename) {
        String ursi = FileRW.getFileNameOnly(filename);
        if (ursi.length() >= 6 && ursi.charAt(5) == '_') {
            ursi = ursi.substring(0, 5).toLowerCase();
            Station st = TxStations.getTransmitterStations().getStation(ursi);
            if (st != null)
                return st.getSID();
        }
        return 0;
    }

    public AutodriftMessage getAutodriftMessage() {
        return autodriftMessage;
    }

    public void setAutodriftMessage(AutodriftMessage autodriftMessage) {
        this.autodriftMessage = autodriftMessage;
    }

    /**
     * Besides the base-class moves, previous-day "btd2" files are moved, but only while a station
     * is set.
     */
    public void movePreviousFiles() {
        super.movePreviousFiles();
        if (station != null)
            movePreviousDayFiles("btd2");
    }

    /**
     * Each property is read with the current field value as default, so a missing key keeps the
     * built-in default. The keys are the ones saveProperties writes. Names stored for the two
     * selection options are mapped back to indices, and unknown names get the helpers' fallback
     * index.
     */
    private void setProjectSpecificOptions() {
        directoryOptions.get(properties);
        globalProcessingParameters.get(properties);

        fileChannelFolder = properties.get(
                "FileChannelFolder", fileChannelFolder);
        imposedRestrictionsFile = properties.get(
                "ImposedRestrictionsFile", imposedRestrictionsFile);
        dataProductsSelection = getDataProductsSelectionByName(
                properties.get("DataProductsSelection", DATA_PRODUCTS_NAMES[1]));
        rawDataProduction = getRawDataProductionByName(
                properties.get("RawDataProduction", RAW_DATA_OPTION_NAMES[0]));

        logTailFileDir = properties.get(
                "LogTailFileDir", logTailFileDir);
        logTailFileName = properties.get(
                "LogTailFileName", logTailFileName);
        logTailFileReloadInterval_sec = properties.get(
                "LogTailFileReloadInterval_sec", logTailFileReloadInterval_sec);

        bitReportHTMLDir = properties.get(
                "BITReportHTMLDir", bitReportHTMLDir);

        ionPicDir = properties.get(
                "IonPicDir", ionPicDir);
        ionPicSecureDir = properties.get(
                "IonPicSecureDir", ionPicSecureDir);
        skyPicDir = properties.get(
                "SkyPicDir", skyPicDir);
        skyPicSecureDir = properties.get(
                "SkyPicSecureDir", skyPicSecureDir);
        velPicDir = properties.get(
                "VelPicDir", velPicDir);
        velPicSecureDir = properties.get(
                "VelPicSecureDir", velPicSecureDir);
        drgPicDir = properties.get(
                "DrgPicDir", drgPicDir);
        drgPicSecureDir = properties.get(
                "DrgPicSecureDir", drgPicSecureDir);
        createIonPicWithoutScaling = properties.get(
                "CreateIonPicWithoutScaling", createIonPicWithoutScaling);
    }

    /**
     * Unlike createAbstractStation, this reloads the existing Station object in place through
     * setStation. A SID of -1 clears the station and returns before setStationChanged, while an
     * IOException or an illegal model also clears it but still notifies.
     */
    public void refreshStationSpecificComponents() {
        int sid = ((StationSpecifics)stationSpecifics).getSID();
        if (sid == -1) {
            station = null; // "Empty Station" is selected
            return;
        } else {
            try {
                Station st = (Station)station;
                st.setStation(sid);
                if (st.getSys(new TimeScale()).getModelCode() < DigisondeModel.DPS_4D.getCode()) {
                    Util.showError("station "+st.getUrsi()+" has illegal model, "+
                            st.getSys(new TimeScale()).getModelName());
                    station = null;
                }
            } catch (IOException ex) {
                Util.showError("problems reading UDD file for Station ID "+sid+C.EOL+ex.toString());
                station = null;
            }
        }
        setStationChanged();
    }

    /**
     * After the base class has reacted, digitalTransceiverEnabled is refreshed from the new
     * station.
     */
    public void setStationChanged() {
        super.setStationChanged();
        setDigitalTransceiver();
    }

    /**
     * Writes every key that setProjectSpecificOptions reads, holding syncProperties so concurrent
     * saves do not interleave.
     */
    public void saveProperties() {

        if (isStandalone())
            return; // no access to properties for the Standalone

        synchronized (syncProperties) {
            super.saveProperties();

            directoryOptions.put(properties);
            globalProcessingParameters.put(properties);

            properties.put("FileChannelFolder", fileChannelFolder);
            properties.put("ImposedRestrictionsFile", imposedRestrictionsFile);
            // Stored by name, not index, so getDataProductsSelectionByName and
            // getRawDataProductionByName can map the values back on the next start.
            properties.put("DataProductsSelection", DATA_PRODUCTS_NAMES[dataProductsSelection]);
            properties.put("RawDataProduction", RAW_DATA_OPTION_NAMES[rawDataProduction]);

            properties.put("LogTailFileDir", logTailFileDir);
            properties.put("LogTailFileName", logTailFileName);
            properties.put("LogTailFileReloadInterval_sec", logTailFileReloadInterval_sec);

            properties.put("BITReportHTMLDir", bitReportHTMLDir);

            properties.put("IonPicDir", ionPicDir);
            properties.put("IonPicSecureDir", ionPicSecureDir);
            properties.put("SkyPicDir", skyPicDir);
            properties.put("SkyPicSecureDir", skyPicSecureDir);
            properties.put("VelPicDir", velPicDir);
            properties.put("VelPicSecureDir", velPicSecureDir);
            properties.put("DrgPicDir", drgPicDir);
            properties.put("DrgPicSecureDir", drgPicSecureDir);
            properties.put("CreateIonPicWithoutScaling", createIonPicWithoutScaling);

            // A copy goes to the backup path under the same ini file name before the main save.
            properties.saveToFile(new File(Const.getBackupPath(), iniFile).getPath());
            properties.save();
        }
    }

    public ApplicationProperties getProperties() {
        return properties;
    }

    public DirectoryOptions getDirectoryOptions() {
        return directoryOptions;
    }

    /**
     * Synchronized, so two callers never get the same processor. The first pooled processor that
     * is not privatized is privatized and returned. Only when none is free is a new one created,
     * privatized and added, up to the pool limit.
     */
    public synchronized MultibeamProcessor getMultibeamProcessor() {
        MultibeamProcessor multibeamProcessor = null;
        for (int i = 0; i < multibeamProcessors.size(); i++) {
            MultibeamProcessor temp = multibeamProcessors.elementAt(i);
            if (!temp.isPrivatized()) {
                temp.privatize();
                multibeamProcessor = temp;
                break;
            }
        }
        if (multibeamProcessor == null) {
            if (multibeamProcessors.size() >= MAX_MULTIBEAM_PROCESSORS_POOL_SIZE)
                throw new RuntimeException("BRIRIRIX_ControlPar.getMultibeamProcessor():"
                    +" pool of multibeam processors exceeds "+MAX_MULTIBEAM_PROCESSORS_POOL_SIZE);
            multibeamProcessor = createMultibeamProcessor();
            multibeamProcessor.privatize();
            multibeamProcessors.addElement(multibeamProcessor);
        }
        return multibeamProcessor;
    }

    public synchronized void startLogTail2HTML() {
        startLogTail2HTML(logTailFileReloadInterval_sec);
    }

    /**
     * Any running task is cancelled first, even when the directory is missing, so a missing
     * directory turns the HTML output off. Timer.schedule rejects a period of zero or less with
     * IllegalArgumentException, so reloadInterval_sec must be positive.
     */
    public synchronized void startLogTail2HTML(int reloadInterval_sec) {
        if (logTail2HTMLTask != null) {
            logTail2HTMLTask.cancel();
            logTail2HTMLTask = null;
        }
        if (!(new File(logTailFileDir)).exists())
            return;

        File file = new File(logTailFileDir, logTailFileName);
        // Final so the anonymous TimerTask below can capture it; each run delegates to the same
        // LogTail2HTML instance.
        final LogTail2HTML logTail2HTML =
                new LogTail2HTML(file.getPath(),
                    reloadInterval_sec);
        logTail2HTMLTask = new TimerTask() {

            public void run() {
                logTail2HTML.run();
            }
        };
        getTimer().schedule(
                logTail2HTMLTask, 
                0/*First execution will take place immediately*/, 
                reloadInterval_sec*1000/*Reload interval in ms*/);
    }


    /**
     * Index of the name in DATA_PRODUCTS_NAMES, or 1 when Search.scanStr reports a negative
     * result.
     */
    private static int getDataProductsSelectionByName(String name) {
        int index = Search.scanStr(DATA_PRODUCTS_NAMES, name, true);
        if (index < 0)
            index = 1;
        return index;
    }

    /**
     * Index of the name in RAW_DATA_OPTION_NAMES, or 2 when the name is not found.
     */
    private static int getRawDataProductionByName(String name) {
        int index = Search.scanStr(RAW_DATA_OPTION_NAMES, name, true);
        if (index < 0)
            index = 2;
        return index;
    }

    /**
     * Loads the frequencies from the station-specific file. A null read result is reported as an
     * error, and an empty list only warns, and only in online mode. Both are discarded, as is a
     * missing file, and the defaults are used instead. Every path ends by firing the change event,
     * so listeners are notified even when the values did not change.
     */
    public void readAmpSwitchingFreqs() {
        AmpSwitchingFreqs freqs = null;
        if ((new File(stationSpecificFile)).exists()) {
            AmpSwitchingFreqsUDDIO reader = new AmpSwitchingFreqsUDDIO(
                    stationSpecificFile, PAR_CODE_AMP_SW_FREQS);
            freqs = reader.read();
            // Was file read successfully???
            if (freqs == null || freqs.getNumberOfFreqs() == 0) {
                if (freqs == null)
                    Util.showError("Error was encountered during Amplifier Switching Freqs reading");
                else if (isInstrumentOnlineMode())
                    Util.showWarn("Amplifier Switching Freqs are not given");
                freqs = null;
            }
        } else {
            Util.showWarn("File "+stationSpecificFile+" does not exist");
        }

        // Did reader read Amplifier Switching Freqs successfully???
        if (freqs == null) {
            freqs = new AmpSwitchingFreqs(DEFAULT_AMP_SW_FREQS);
            Util.showWarn("Default Amplifier Switching Freqs will be used");
        }

        // The fire method also stores the frequencies in ampSwFreqs, which getAmpSwFreqs then
        // reads.
        fireAmpSwFreqsChangedChanged(freqs.getFreqs());
    }

    public int[] getAmpSwFreqs() {
        return ampSwFreqs.getFreqs();
    }

    /**
     * Always the DESC receiver card, whatever the current configuration.
     */
    public ESCConfigConst.Card getReceiverCard() {
        return DESCConfigConst.getReceiverCard();
    }

    public boolean isAutoSSTBuildingUserControllable() {
        return true;
    }

    public boolean isSnapToTimeGridUserControllable() {
        return true;
    }

    /**
     * The preface must carry CommonGlobalProcessingParameters; the cast fails otherwise.
     */
    public double getMaxDirectionalIonoDataZenith_deg(
            UniPreface preface) {
        return ((CommonGlobalProcessingParameters)
            preface.getGlobalProcessingParameters())
                .getMaxZenithAngle_deg();
    }

    public boolean getUseMultibeamAnalysisEnabled(
            UniPreface preface) {
        return ((CommonGlobalProcessingParameters)
            preface.getGlobalProcessingParameters())
                .getUseMultibeamAnalysisEnabled();
    }

    public String getBITReportHTMLDir() {
        return bitReportHTMLDir;
    }

    public String getIonPicDir() {
        return ionPicDir;
    }

    public String getIonSecurePicDir() {
        return ionPicSecureDir;
    }

    public String getSkyPicDir() {
        return skyPicDir;
    }

    public String getSkySecurePicDir() {
        return skyPicSecureDir;
    }

    public String getVelPicDir() {
        return velPicDir;
    }

    public String getVelSecurePicDir() {
        return velPicSecureDir;
    }

    public String getDrgPicDir() {
        return drgPicDir;
    }

    public String getDrgSecurePicDir() {
        return drgPicSecureDir;
    }

    public boolean getCreateIonPicWithoutScaling() {
        return createIonPicWithoutScaling;
    }

    public BRIRIRIX_Controls getBRIRIRIX() {
        return bririRix;
    }

    public DESC_Controls getDESC() {
        return dEsc;
    }

    public String getESCVer() {
        return bririRix.getDESCVersion();
    }

    public boolean getConsiderAutoGainProgramsForFreqReport() {
        return false;
    }

    /**
     * Describes the DMA mode of the current ESC configuration, with a leading space, or returns an
     * empty string when none has been received.
     */
    public String getESCVerSuffix() {
        DESCConfig config = (DESCConfig)getESCConfiguration();
        if (config != null) {
            return config.isDESCwithDMA() ?
                " with DMA" : " without DMA";
        }
        return "";
    }

    /**
     * Compares the DESC configuration against this BRIRIRIX version and the preprocessor card; on a
     * mismatch it tries, unless this call follows a reboot, to copy a matching DESC image into the
     * boot file so that a reboot fixes it.
     */
    public Const.ECCheckStatus checkIncompatibility(
            ESCConfig_Ix escConfig, boolean afterRebooting) {

        // Starts as OK and is returned unchanged when no incompatibility is found.
        Const.ECCheckStatus status = new Const.ECCheckStatus();
        status.errorCode = Const.ECEConst.OK;
        DESCConfig descConfig = (DESCConfig)escConfig;
        // Major and minor numbers of this application; they form the required DESC file name
        // pattern and the messages below.
        F_AppVersion briririxVer = new F_AppVersion(FD_BRIRIRIXVersion.desc);
        briririxVer.putVersion(Const.getApplicationVersion());
        int briririxMajorVerNumber = briririxVer.getMajorNumber();
        int briririxMinorVerNumber = briririxVer.getMinorNumber();
        int majorVerNumber = 0;
        int minorVerNumber = 0;
        String strVer = "";
        // With a configuration, strVer reads major.minor.build, e.g. 3, 1 and 7 give "3.1.7";
        // without one it stays empty.
        if (escConfig != null) {
            F_ESCVersion escVer = escConfig.getESCVersionField();
            majorVerNumber = escVer.getMajorNumber();
            minorVerNumber = escVer.getMinorNumber();
            int buildNumber = escVer.getBuildNumber();
            strVer = majorVerNumber+"."+minorVerNumber+"."+buildNumber;
        }
        boolean replaced = false;
        boolean incompatible = false;

        String msg = null;
        String copyErrMsg = null;

        // Three cases: no configuration arrived, the DESC software is reported incompatible, or
        // the preprocessor card's DMA mode disagrees with the DESC build.
        if (escConfig == null) {
            incompatible = true;
            msg = "did not receive cofiguration packet during "
                +Const.getWaitForConfiguration_ms()+" ms, try to reboot/reconnect";
        } else
        if (!escConfig.isCompatibleWithCART()) {
            incompatible = true;
            msg = "DESC "+strVer+" is incompatible with BRIRIRIX "+Const.getCP().appVersion;

            // After a reboot no image is copied again; only the manual instructions are appended.
            if (!afterRebooting) {
                findDESCExeFiles();

                String descVer = descWithDMAver;
                String descFilename = descWithDMAfilename;
                String strDMA = "with DMA";
                // The with-DMA image is preferred. The without-DMA image is chosen when no
                // with-DMA file exists or when the configuration reports a build without DMA (&&
                // binds before ||).
                if (descFilename == null
                        || descConfig != null
                            && !descConfig.isDESCwithDMA()) {
                    // No with-DMA file or DESC is already without DMA
                    descVer = descWithoutDMAver;
                    descFilename = descWithoutDMAfilename;
                    strDMA = "without DMA";
                }

                // A copy is attempted only when the boot directory exists and a candidate file was
                // found; a successful copy marks replaced.
                if (bootDirFullNameExist && descFilename != null) {
                    // Auto-update
                    copyErrMsg = copyToBootDesc(descFilename);
                    if (copyErrMsg != null) {
                        msg += C.EOL+"Try to eliminate the following I/O error:"
                                +C.EOL+copyErrMsg;
                    } else { // No I/O error => reboot DESC
                        replaced = true;
                    }
                } else { // No directory bootDirFullName or not found correct *-x-{pio,dma} file
                    if (!bootDirFullNameExist) { // Error: Can not find directory bootDirFullName
                        String tmpMsg = "Can not find directory "+bootDirFullName;
                        Util.showError(tmpMsg);
                        msg += C.EOL+"Try to eliminate the following I/O error:"
                                +C.EOL+tmpMsg;
                    } else { // Error: Can not find correct *-x-{pio,dma} file
                        String tmpMsg = "Can not find DESC "+briririxMajorVerNumber+"."+briririxMinorVerNumber+".x ";
                        if (descConfig != null)
                            tmpMsg += strDMA;
                        Util.showError(tmpMsg);
                        msg += buildErrMsgSW(descConfig, briririxMajorVerNumber, briririxMinorVerNumber);
                    }
                }
                // On success the whole message is replaced by the reboot notice, dropping the
                // incompatibility text.
                if (replaced) {
                    msg = "Rebooting DESC "+descVer+" "+strDMA+" ("+descFilename+")"+C.EOL
                            +"Please wait...";
                }
            } else {
                msg += buildErrMsgSW(descConfig, briririxMajorVerNumber, briririxMinorVerNumber);
            }
        } else {
            // Preprocessor card version; per the inline notes, 1 means without DMA and 2 means
            // with DMA.
            int ver = escConfig.getCardVersion(DESCConfigConst.PREPROCESSOR.mnem);

            // A missing card or an illegal version code skips the check, so the configuration
            // counts as compatible.
            if (escConfig.isCardPresent(DESCConfigConst.PREPROCESSOR.mnem)
                    && DESCConfigConst.PREPROCESSOR.isLegalVerCode(ver)) {

                // DMA build on a non-DMA card: the newest non-DMA image is copied into place.
                if (descConfig.isDESCwithDMA()
                        && ver == 1/*"WITHOUT DMA"*/) {
                    incompatible = true; // Incompatibility was encountered
                    msg = "DESC "+strVer+" with DMA is incompatible with Preproc "
                            +DESCConfigConst.PREPROCESSOR.getVerName(1);
                    if (!afterRebooting) {
                        findDESCExeFiles();
                        if (bootDirFullNameExist && descWithoutDMAfilename != null) {
                            // Auto-update
                            copyErrMsg = copyToBootDesc(descWithoutDMAfilename);
                            if (copyErrMsg != null) {
                                msg += C.EOL+"Try to eliminate the following I/O error:"
                                        +C.EOL+copyErrMsg;
                            } else { // No I/O error => reboot DESC
                                replaced = true;
                            }
                        } else { // No directory bootDirFullName or not found *-x-pio file
                            if (!bootDirFullNameExist) { // Error: Can not find directory bootDirFullName
                                String tmpMsg = "Can not find directory "+bootDirFullName;
                                Util.showError(tmpMsg);
                                msg += C.EOL+"Try to eliminate the following I/O error:"
                                        +C.EOL+tmpMsg;
                            } else { // Error: Can not find *-x-pio file
                                String tmpMsg = "Can not find DESC "+briririxMajorVerNumber+"."+briririxMinorVerNumber+".x without DMA";
                                Util.showError(tmpMsg);
                                msg += buildErrMsgHW(descConfig, briririxMajorVerNumber, briririxMinorVerNumber);
                            }
                        }
                        if (replaced) {
                            msg = "Rebooting DESC "+descWithoutDMAver+" without DMA ("+descWithoutDMAfilename+")"+C.EOL
                                    +"Please wait...";
                        }
                    } else {
                        msg += buildErrMsgHW(descConfig, briririxMajorVerNumber, briririxMinorVerNumber);
                    }
                } else if (!descConfig.isDESCwithDMA()
                        && ver == 2/*"WITH DMA"*/) {
                    incompatible = true; // Incompatibility was encountered
                    msg = "DESC "+strVer+" without DMA is incompatible with Preproc "
                            +DESCConfigConst.PREPROCESSOR.getVerName(2);
                    if (!afterRebooting) {
                        findDESCExeFiles();
                        if (bootDirFullNameExist && descWithDMAfilename != null) {
                            // Auto-update
                            copyErrMsg = copyToBootDesc(descWithDMAfilename);
                            if (copyErrMsg != null) {
                                msg += C.EOL+"Try to eliminate the following I/O error:"
                                        +C.EOL+copyErrMsg;
                            } else { // No I/O error => reboot DESC
                                replaced = true;
                            }
                        } else { // No directory bootDirFullName or not found *-x-dma file
                            if (!bootDirFullNameExist) { // Error: Can not find directory bootDirFullName
                                String tmpMsg = "Can not find directory "+bootDirFullName;
                                Util.showError(tmpMsg);
                                msg += C.EOL+"Try to eliminate the following I/O error:"
                                        +C.EOL+tmpMsg;
                            } else { // Error: Can not find *-x-dma file
                                String tmpMsg = "Can not find DESC "+briririxMajorVerNumber+"."+briririxMinorVerNumber+".x with DMA";
                                Util.showError(tmpMsg);
                                msg += buildErrMsgHW(descConfig, briririxMajorVerNumber, briririxMinorVerNumber);
                            }
                        }
                        if (replaced) {
                            msg = "Rebooting DESC "+descWithDMAver+" with DMA ("+descWithDMAfilename+")"+C.EOL
                                    +"Please wait...";
                        }
                    } else {
                        msg += buildErrMsgHW(descConfig, briririxMajorVerNumber, briririxMinorVerNumber);
                    }
                }
            }
        }

        if (!incompatible) {
            return status;
        }

        // A missing configuration and a completed copy both map to REBOOTABLE_INCOMPATIBILITY with
        // rebootInfoMes. An incompatibility without a successful copy maps to
        // FATAL_INCOMPATIBILITY with fatalErrorMes.
        if (escConfig == null) { // Assume this is reboot info
            status.errorCode = Const.ECEConst.REBOOTABLE_INCOMPATIBILITY;
            status.rebootInfoMes = msg;
        } else
        if (!replaced) {
            status.errorCode = Const.ECEConst.FATAL_INCOMPATIBILITY;
            status.fatalErrorMes = msg;
        } else {
            status.errorCode = Const.ECEConst.REBOOTABLE_INCOMPATIBILITY;
            status.rebootInfoMes = msg;
        }

        return status;
    }

    /**
     * Manual instructions for a software mismatch. With a configuration the name uses its DMA
     * mode, e.g. version 3.1 with DMA gives "ddesc_3-1-x_DMA". Without one both suffixes are
     * offered, written as "_DMA/_PIO".
     */
    private String buildErrMsgSW(DESCConfig descConfig,
    int briririxMajorVerNumber, int briririxMinorVerNumber) {
        String strDMA = "with DMA";
        if (descConfig != null
                && !descConfig.isDESCwithDMA()) {
            strDMA = "without DMA";
        }
        String msg;
        if (descConfig != null) {
            msg = C.EOL+"Try to find DESC "+briririxMajorVerNumber
                        +"."+briririxMinorVerNumber+".x "+strDMA
                        +" and put this file into directory"+C.EOL
                        +bootDirFullName+" under the name "
                        +DESC_EXE_FILE_NAME
                        +"_"+briririxMajorVerNumber
                        +"-"+briririxMinorVerNumber
                        +"-x"
                        +(descConfig.isDESCwithDMA() ? DESC_EXE_WITH_DMA_SUFFIX
                                                    : DESC_EXE_WITHOUT_DMA_SUFFIX);
        } else {
            msg = C.EOL+"Try to find DESC "+briririxMajorVerNumber
                        +"."+briririxMinorVerNumber+".x "+"with/without DMA "
                        +"and put this file into directory "+C.EOL
                        +bootDirFullName+" under the name "
                        +DESC_EXE_FILE_NAME
                        +"_"+briririxMajorVerNumber
                        +"-"+briririxMinorVerNumber
                        +"-x"
                        +DESC_EXE_WITH_DMA_SUFFIX+"/"+DESC_EXE_WITHOUT_DMA_SUFFIX;
        }
        msg += C.EOL+"Then reboot DESC";
        return msg;
    }

    /**
     * Instructions for a hardware mismatch, chosen by the preprocessor card version: 1 gives the
     * _PIO suffix and any other value _DMA. descConfig must not be null.
     */
    private String buildErrMsgHW(DESCConfig descConfig,
    int briririxMajorVerNumber, int briririxMinorVerNumber) {
        int ver = descConfig.getCardVersion(DESCConfigConst.PREPROCESSOR.mnem);
        String strDMA = "with DMA";
        String suffix = DESC_EXE_WITH_DMA_SUFFIX;
        if (ver == 1/*"WITHOUT DMA"*/) {
            strDMA = "without DMA";
            suffix = DESC_EXE_WITHOUT_DMA_SUFFIX;
        }
        String msg = C.EOL+"Try to find DESC "+briririxMajorVerNumber
                    +"."+briririxMinorVerNumber+".x "+strDMA
                    +" and put this file into directory"+C.EOL
                    +bootDirFullName+" under the name "
                    +DESC_EXE_FILE_NAME
                    +"_"+briririxMajorVerNumber
                    +"-"+briririxMinorVerNumber
                    +"-x"
                    +suffix;
        msg += C.EOL+"Then reboot DESC";
        return msg;
    }

    /**
     * Results of the last findDESCExeFiles run, reset at its start and read by
     * checkIncompatibility, buildErrMsgSW, buildErrMsgHW and copyToBootDesc.
     */
    private transient boolean bootDirFullNameExist = false;
    private transient String bootDirFullName;
    private transient String descWithDMAfilename;
    private transient String descWithoutDMAfilename;
    private transient String descWithDMAver;
    private transient String descWithoutDMAver;

    /**
     * Overwrites the boot image "ddesc" with the chosen versioned file in the same directory. It
     * returns null on success, or the exception text after printing the stack trace.
     */
    private String copyToBootDesc(String filename) {
        File file = new File(bootDirFullName, filename);
        File bootFile = new File(bootDirFullName, DESC_EXE_FILE_NAME);
        try {
            FileRW.fileCopy(file.getPath(), bootFile.getPath());
            return null;
        } catch (IOException e) {
            Util.printThreadStackTrace(e);
            return e.toString();
        }
    }

    /**
     * Looks for DESC images for this application's major and minor version in the boot directory
     * and keeps the highest build for each suffix. For example, files ddesc_3-1-4_DMA,
     * ddesc_3-1-12_DMA and ddesc_3-1-x_DMA select build 12, because "x" fails the digit test.
     * Results land in the transient fields above.
     */
    private void findDESCExeFiles() {
        bootDirFullNameExist = false;
        descWithDMAfilename = null;
        descWithoutDMAfilename = null;
        descWithDMAver = null;
        descWithoutDMAver = null;

        String workDir = Const.getWorkingDir();
        int pos = workDir.lastIndexOf(File.separatorChar);
        // No separator, or one only at index 0, leaves no parent directory; bootDirFullNameExist
        // stays false.
        if (pos <= 0)
            return;
        bootDirFullNameExist = true;

        // The slice keeps the trailing separator, so "/opt/briririx/work" gives
        // "/opt/briririx/tftpboot".
        bootDirFullName = workDir.substring(0, pos+1)+BOOT_DIR;
        if (!new File(bootDirFullName).isDirectory()) {
            bootDirFullNameExist = false;
            return;
        }
        F_AppVersion ver = new F_AppVersion(FD_BRIRIRIXVersion.desc);
        ver.putVersion(Const.getApplicationVersion());
        int majorVerNumber = ver.getMajorNumber();
        int minorVerNumber = ver.getMinorNumber();
        String startOfName = DESC_EXE_FILE_NAME
                                +"_"+majorVerNumber
                                +"-"+minorVerNumber
                                +"-";
        int lengthOfStart = startOfName.length();
        int highestBuildNumberWithDMA = -1;
        int highestBuildNumberWithoutDMA = -1;
        int lengthOfWithDMAsuffix = DESC_EXE_WITH_DMA_SUFFIX.length();
        int lengthOfWithoutDMAsuffix = DESC_EXE_WITHOUT_DMA_SUFFIX.length();
        // A null listing (an I/O error) returns with the directory flag still true but no file
        // names found.
        String[] list = new File(bootDirFullName).list();
        if (list == null)
            return;
        for (int i = 0; i < list.length; i++) {
            // Only regular files count; subdirectories with matching names are skipped.
            if (!(new File(bootDirFullName, list[i])).isFile())
                continue;
            if (list[i].startsWith(startOfName)) {
                if (list[i].endsWith(DESC_EXE_WITH_DMA_SUFFIX)) {
                    // The length test ensures at least one character lies between the prefix and
                    // the suffix before it is checked for digits.
                    if (list[i].length() > lengthOfStart+lengthOfWithDMAsuffix) {
                        String strNum = list[i].substring(
                            lengthOfStart, list[i].length()-lengthOfWithDMAsuffix);
                        if (StrUtil.isOnlyDigits(strNum)) {
                            int num = FC.StringToInteger(strNum);
                            if (num > highestBuildNumberWithDMA) {
                                highestBuildNumberWithDMA = num;
                            }
                        }
                    }
                } else
                if (list[i].endsWith(DESC_EXE_WITHOUT_DMA_SUFFIX)) {
                    if (list[i].length() > lengthOfStart+lengthOfWithoutDMAsuffix) {
                        String strNum = list[i].substring(
                            lengthOfStart, list[i].length()-lengthOfWithoutDMAsuffix);
                        if (StrUtil.isOnlyDigits(strNum)) {
                            int num = FC.StringToInteger(strNum);
                            if (num > highestBuildNumberWithoutDMA) {
                                highestBuildNumberWithoutDMA = num;
                            }
                        }
                    }
                }
            }
        }
        // A build number of -1 means no file matched, so the name and version fields stay null.
        if (highestBuildNumberWithDMA >= 0) {
            descWithDMAfilename = startOfName+highestBuildNumberWithDMA+DESC_EXE_WITH_DMA_SUFFIX;
            descWithDMAver = majorVerNumber+"."+minorVerNumber+"."+highestBuildNumberWithDMA;
        }
        if (highestBuildNumberWithoutDMA >= 0) {
            descWithoutDMAfilename = startOfName+highestBuildNumberWithoutDMA+DESC_EXE_WITHOUT_DMA_SUFFIX;
            descWithoutDMAver = majorVerNumber+"."+minorVerNumber+"."+highestBuildNumberWithoutDMA;
        }
    }

    public int getESCState() {
        return this.bririRix.getOpState();
    }

    /**
     * The state diagnostic request is sent only while the connection is up.
     */
    public void setESCInitialState() {
        if (commControl.isConnected())
            util.sendStateDiag();
    }

    /**
     * Wraps a bare header with the source label "unknown".
     */
    public void setHKParams(HKHeader hk, boolean connectingMode) {
        setHKParams(new HKHeaderInfo(hk, "unknown"), connectingMode);
    }

    /**
     * The packet counter is bumped first. Both modes record the DESC version, which logs a message
     * on first report or change, and only connecting mode also takes the operating state. The info
     * is then forwarded to clnCP when one is set.
     */
    public void setHKParams(HKHeaderInfo hkInfo, boolean connectingMode) {

        incHkPacketCounter();

        HKHeader hk = (HKHeader)hkInfo.getHKHeader();

        if (!connectingMode) {
            this.bririRix.setDESCVersion(hk.getESCVer());
        } else {
            this.bririRix.setOpState(hk.getOpState());
            this.bririRix.setDESCVersion(hk.getESCVer());
        }
        if (clnCP != null)
            clnCP.setHKParams(hkInfo);
    }

    /**
     * Compares after the base class has applied the new parameters. Only a real change writes the
     * previous parameters to the history file.
     */
    public void setGlobalProcessingParameters(GenGlobalProcessingParameters newGlobalParams) {
        GenGlobalProcessingParameters oldGlobalParams = globalProcessingParameters;
        super.setGlobalProcessingParameters(newGlobalParams);
        if (!globalProcessingParameters.equals(oldGlobalParams))
            saveGlobalParamsInHistory(oldGlobalParams);
    }

    /**
     * Writes the previous parameters as "key = value" lines sorted by key. The file sits in the
     * history period directory and is named with the prefix plus the current UT time in the suffix
     * format.
     */
    private void saveGlobalParamsInHistory(GenGlobalProcessingParameters oldGlobalParams) {

        String[][] params = oldGlobalParams.getParameters();

        int len = params.length;
        String[] keys = new String[len];
        for (int i = 0; i < len; i++)
            keys[i] = params[i][0];
        Sort sort = new Sort(keys);
        params = sort.doSort(params);

        TimeScale ts = new TimeScale();
        File dir = Const.getHistoryPeriodPath(ts);
        File file = new File(dir,
            HISTORY_GLOBAL_PARAMS_PREFIX+ts.toFormatUT(HISTORY_TIME_FILE_SUFFIX.toString()));

        // Any file with the same name is removed first, so the write starts from an empty file.
        file.delete();

        FileRW fileRW = null;
        boolean result = false;
        try {
            fileRW = new FileRW(file.getPath(), "rw");
            for (int i = 0; i < params.length; i++)
                fileRW.write(params[i][0]+" = "+params[i][1]+C.EOL);
            result = true;
        } catch (IOException e) {
            Util.showError(e.toString());
        } finally {
            if (fileRW != null)
                try { fileRW.close(); } catch (IOException ex) { Util.showError(ex.toString()); }
            // On a write failure the partial file is deleted, so history never keeps an incomplete
            // record.
            if (!result)
                file.delete();
        }
    }

    public void reflectESCConfig() {
        DESCConfig descConfig = (DESCConfig)getESCConfiguration();
        if (descConfig != null)
            reflectDESCConfigInDESCGlobalParam(descConfig);
    }

    /**
     * reflectDESCConfig returns parameters adjusted to the configuration. Only when they differ
     * are they applied, which also writes history, and then saved to properties.
     */
    private void reflectDESCConfigInDESCGlobalParam(DESCConfig descConfig) {
        GlobalProcessingParameters newGlobalParams = ((GlobalProcessingParameters)globalProcessingParameters)
                .reflectDESCConfig(descConfig);
        // Have relevant changes in globalProcessingParameters been made???
        if (!newGlobalParams.equals(globalProcessingParameters)) {
            setGlobalProcessingParameters(newGlobalParams);
            saveProperties();
        }

    }

    /**
     * Both checks are independent: a toggle of CEQ history keeping fires a data-production change,
     * and a hardware difference fires a hardware change, so one call can fire both.
     */
    protected void checkSpecificChangeInGlobalParams(
            GenGlobalProcessingParameters oldGenGlobalParams,
            GenGlobalProcessingParameters newGenGlobalParams) {
        GlobalProcessingParameters oldGlobalParams =
                (GlobalProcessingParameters)oldGenGlobalParams;
        GlobalProcessingParameters newGlobalParams =
                (GlobalProcessingParameters)newGenGlobalParams;
        if (oldGlobalParams.getKeepHistoryOfCEQFilesEnabled() !=
                newGlobalParams.getKeepHistoryOfCEQFilesEnabled())
            fireDataProductionStateChanged();
        //________________ react on change of hard connections __________________
        if (!newGlobalParams.isTheSameHardware(oldGlobalParams))
            fireHardwareChanged();
    }

    /**
     * Resolves the folder once and caches it. The path is first taken relative to the user
     * directory, and the current directory is tried only if that threw. If both fail, the user
     * directory itself is used.
     */
    public String getOutgoingDataFolder() {
        if (syncOnCreateCanonicalOutgoing == null)
            // For the case when this method is called from
            // the constructor of IxreDor_ControlPar, before
            // the fields of BRIRIRIX_ControlPar are initialized
            return super.getOutgoingDataFolder();
        synchronized (syncOnCreateCanonicalOutgoing) {
            if (canonicalOutgoingDataFolder == null) {
                String outgoingDataFolder = directoryOptions.getOutgoingDataFolder();
                try { // Folder relative to the user directory
                    canonicalOutgoingDataFolder = new File(Const.getUserDir(), outgoingDataFolder).getCanonicalPath();
                } catch (IOException e) {
                }
                if (canonicalOutgoingDataFolder == null) { // Folder relative to the current directory
                    try {
                        canonicalOutgoingDataFolder = new File(outgoingDataFolder).getCanonicalPath();
                    } catch (IOException ex) {
                        Util.showError("in BRIRIRIX_ControlPar.getOutgoingDataFolder(), "+ex.toString());
                        Util.showError("in BRIRIRIX_ControlPar.getOutgoingDataFolder(), problem file is "+outgoingDataFolder);
                        Util.showWarn("User Directory, "+Const.getUserDir()+", will be used as Outgoing Data Folder");
                        canonicalOutgoingDataFolder = Const.getUserDir();
                    }
                }
            }
            return canonicalOutgoingDataFolder;
        }
    }

    /*
     * The canonical folder is recreated on the next
     * request after the path has been changed.
     */
    public void setOutgoingDataFolder(String path) {
        // Done under the same lock as the lazy resolve, so a reader never caches a path built from
        // the old folder after the change.
        synchronized (syncOnCreateCanonicalOutgoing) {
            directoryOptions.setOutgoingDataFolder(path);
            canonicalOutgoingDataFolder = null;
        }
    }

    public String getFileChannelFolder() {
        return fileChannelFolder;
    }

    public String getImposedRestrictionsFile() {
        return imposedRestrictionsFile;
    }

    public String getSensorsDescFile() {
        return stationSpecificFile;
    }

    public String getAmplSwitchFreqsDescFile() {
        return stationSpecificFile;
    }

    public void setFilesProductionDefaultMode() {
        setDataProduction(1, 2);
    }

    /**
     * A fixed count of 4, independent of the station.
     */
    public int getNumberOfAntennas() {
        return 4;
    }

    public void addAmpSwFreqsChangedListener(AmpSwFreqsChangedListener listener) {
        synchronized (ampSwFreqsChangedSync) {
           ampSwFreqsChangedListeners.add(listener);
        }
    }

    public void removeAmpSwFreqsChangedListener(AmpSwFreqsChangedListener listener) {
        synchronized (ampSwFreqsChangedSync) {
            ampSwFreqsChangedListeners.remove(listener);
        }
    }

    /**
     * The old frequencies come from ampSwFreqs, or an empty array on the first call. The new array
     * is stored before notifying. Listeners run while the lock is held, so another thread adding
     * or removing a listener waits until all have been called.
     */
    protected void fireAmpSwFreqsChangedChanged(int[] newAmpSwFreqs) {
        synchronized (ampSwFreqsChangedSync) {
            int[] oldFreqs;
            if (ampSwFreqs != null) {
                oldFreqs = ampSwFreqs.getFreqs();
            } else {
                oldFreqs = new int[0];
            }
            // remember new freqs for later access
            ampSwFreqs = new AmpSwitchingFreqs(newAmpSwFreqs);

            AmpSwFreqsChangedEvent event = new AmpSwFreqsChangedEvent(
                    this, oldFreqs, newAmpSwFreqs);
            for (int i = 0; i < ampSwFreqsChangedListeners.size(); i++) {
                ampSwFreqsChangedListeners.get(i).stateChanged(event);
            }
        }
    }
    
    /**
     * With no station the previous flag value is kept.
     */
    private void setDigitalTransceiver() {
        if (station == null)
            return;
        digitalTransceiverEnabled = ((Station)station).getDigitalTransceiverEnabled(true);
    }

    /**
     * Latest operating state and DESC version reported by housekeeping packets; "-1" marks a
     * version not yet reported, and init restores both starting values.
     */
    public static class BRIRIRIX_Controls {

        private int opStatus = 0;
        private String descVersion = "-1";

        public void init() {
            opStatus = 0;
            descVersion = "-1";
        }
        
        public int getOpState() {
            return this.opStatus;
        }
        
        public void setOpState(int v) {
            this.opStatus = v;
        }

        public String getDESCVersion() {
            return descVersion;
        }

        /**
         * The first report logs the version, a later different value logs a warning and an equal
         * one stays silent. After the first report v must not be null.
         */
        public void setDESCVersion(String v) {
            if (descVersion.equals("-1"))
                Util.showMsg("DESC version "+v);
            else
            if (!v.equals(descVersion))
                Util.showWarn("DESC version changed from "+descVersion+" to "+v);
            descVersion = v;
        }
    } // End of BRIRIRIX_Controls class
    
    
    /**
     * Emulated DESC side: the operating state starts at 1 and the version comes from the control
     * parameters' emulator version.
     */
    public static class DESC_Controls {

        private int opStatus = 1;
        private String descVersion = "1.0";
        
        DESC_Controls(IxreDor_ControlPar cp) {
            this.descVersion = cp.getESCEmulatorVersion().getVersion();
        }
        
        public int getOpState() {
            return this.opStatus;
        }
        
        public void setOpState(int v) {
            this.opStatus = v;
        }

        public String getDESCVersionAsStr() {
            return descVersion;
        }
        
        /**
         * Builds a header from the emulated version and state, stamped with the current time; an
         * IllegalDataFieldException is rethrown as a RuntimeException carrying its text.
         */
        public HKHeader getHKHeader() {
            try {
                return new HKHeader(getDESCVersionAsStr(),
                    getOpState(), new TimeScale(), new TopSSTTime(new TimeScale()), 0);
            } catch (IllegalDataFieldException e) {
                throw new RuntimeException(e.toString());
            }
        }
    } // End of DESC_Controls class

}
