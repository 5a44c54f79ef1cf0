/*
 * Starts the application by parsing command-line keys into static start modes, showing an optional
 * fading splash window and redirecting System.out and System.err so that each printed line is both
 * shown and collected. It then builds the control parameters, the processor and, unless in console
 * mode, the frame. main must run setStartModes before anything reads the static mode fields. The
 * constructor then hands the collected lines to the log keeper and connects, either at once in
 * console mode or after the frame is up. The nested Watchdog thread polls incoming traffic and
 * log-file sizes, and ends the application when unattended running stalls or the error log grows
 * too fast.
 */
package BRIRIRIX;

import BRIRIRIX.Control.RefreshFromFiles_DPS;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import General.C;
import General.ExecStringParam;
import General.FileRW;
import General.Search;
import General.TimeScale;
import General.Util;

import Graph.Draw;

import IxreDor.Comm.PayloadDispatcher;
import IxreDor.Const;
import IxreDor.Control.CommControl;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.DataPayloadCracker;
import IxreDor.FileChannel;
import IxreDor.LogKeeper;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * This is the first class to be executed in BRIRIRIX Application.
 * <p>
 * It determines parameters, specifies modes of running and then it runs the BRIRIRIX_Processor and then
 * if requested ( see run parameters ) it runs the GUI.
 */
public class BRIRIRIX_2 {
    
    // parameter names
    private final static String[] KEYS = {  // parameter names
        "nos",  // No Splash window at the start
        "c",    // Console mode running, without GUI
        "d3d",  // enable Direct 3D for DirectDraw (for FullScreen mode)
        "pt",   // Planning Tools mode, otherwise full running mode
        "noda", // No OffLine Data ANalysis
        "ud",   // User Directory
        "sd",   // Share resources Directory
        "h",    // help
        "now",  // no Watchdog thread running mode
    };
    // parameter types for checkKeyParams
    private final static int[] KEY_TYPES = {
        0, // "nos", No Splash window at the start
        0, // "c", Console mode running, without GUI
        0, // "d3d",  // enable Direct 3D for DirectDraw (for FullScreen mode)
        0, // "pt", Planning Tools mode, otherwise full running mode
        0, // "noda";       //  NO Data Analisys
        2, // "ud"; User Directory
        1, // "sd"; Shared Resources Directory
        0, // "h", help
        0, // "now",  // no Watchdog thread
    };
    
    /**
     * Name of the probe file that checkFullAccessForDir creates, deletes and lists on Windows to
     * detect a virtualized folder; after a successful check it is left in the directory.
     */
    private static final String CHECK_FILE = "dont_delete";
    
    /**
     * Read once at class load; checkFullAccessForDir compares it with the prefix "Windows " (with
     * a trailing space) to decide whether the probe-file test runs.
     */
    private static final String OS_NAME = System.getProperty("os.name");
    
    /**
     * Shared by AnimateSplash, which shows and disposes it, and by setOpacity, which passes it to
     * the reflective opacity call; it stays null when the splash is off.
     */
    static JFrame splashStart;
    
    /**
     * Set by setStartModes from -c; in console mode the constructor connects at once and builds no
     * frame.
     */
    private static boolean consoleMode;
    private static boolean showSplash;
    private static boolean runWatchdog;
    /**
     * Chosen in setStartModes from -pt, -noda and -br (2, 3, 4 or a mask from Const), then passed
     * to Const.isInstrumentOnlineMode and to the control parameters.
     */
    private static int runningMode;
    
    private static String userDir;
    /**
     * If sd is not defined or if sd is defined erroneously, then this string is null.
     */
    private static String shareDir;
    /**
     * True only if checkFullAccessForDir returns no error for shareDir, or for the working
     * directory when no -sd is given.
     */
    private static boolean writeAccessToShareDir;
    
    /**
     * Each line written to System.err or System.out after main installs InitOutputStream lands in
     * these vectors, which the constructor then passes to createLogKeeper.
     */
    private static Vector<String> errors = new Vector<String>();
    private static Vector<String> outputs = new Vector<String>();
    
    /**
     * Stays null when AWTUtilities.setWindowOpacity can't be found, and setOpacity then returns
     * without doing anything.
     */
    private static Method mSetWindowOpacity;
    
    static {
        // KEYS and KEY_TYPES are parallel arrays handed together to checkKeyParams, so a key added
        // to one without the other fails at class load.
        if (KEYS.length != KEY_TYPES.length) {
            throw new RuntimeException("KEYS.length != KEY_TYPES.length");
        }
    }
    
    /** Creates a new instance of BRIRIRIX_2 */
    public BRIRIRIX_2(BRIRIRIX_ControlPar cp) {
        
        // Must come first, so that the log keeper receives the lines collected in outputs and
        // errors while main was starting up.
        cp.createLogKeeper(outputs, errors);
        
        BRIRIRIX_Processor processor = new BRIRIRIX_Processor(cp);
        
        // Console mode connects right away because no frame will be built.
        if (consoleMode) {
            processor.startConnect();
        }
        
        cp.movePreviousFiles();
        
        // The file channel is started only when both the running mode is instrument-online and
        // file-channel commanding is enabled.
        if (Const.isInstrumentOnlineMode(runningMode) &&
                Const.getFileChannelCommandingEnabled()) {
            
            startChannelProcess(cp);
        }
        
        new RefreshFromFiles_DPS(3731).start();
        
        // Skipped when -now was given.
        if (runWatchdog) {
            new Watchdog().start();
        }
        
        if (!consoleMode) {
            new BRIRIRIX_Frame(cp, processor);
            // In instrument-online mode, connecting waits until the frame reports it is installed,
            // polling every 250 ms; an interrupt ends the wait early and the connection is started
            // anyway.
            if (cp.isInstrumentOnlineMode()) {
                try {
                    while (cp.getClnCP() == null || !cp.getClnCP().getFrameInstalled()) {
                        Thread.sleep(250);
                    }
                } catch (InterruptedException e) {}
            }
            
            processor.startConnect();
            
        }
        
    }
    
    
    
    /**
     * The main method of the application.
     */
    public static void main(String[] args) {
        
        // Stays null unless startup throws; then it holds the time passed to terminate.
        TimeScale timeOfError = null;
        BRIRIRIX_ControlPar cp = null;
        
        try {
            // May end the process itself on bad keys or -h, before any splash or stream
            // redirection happens.
            setStartModes(args);
            
            Thread animateSplash = null;
            
            // set Splash Window
            if (!consoleMode && showSplash) {
                splashStart = new SplashStart();
                animateSplash = new AnimateSplash();
                animateSplash.start();
                Const.setSplashThread(animateSplash);
            }
            
            // set Constants
            SetConst.set();
            
            // The directory values found by setStartModes are published to Const here, before the
            // control parameters are built; shareDir is passed on only when -sd named a valid
            // directory.
            Const.setUserDir(userDir);
            Const.setWriteAccessToShareDirEnabled(writeAccessToShareDir);
            if (shareDir != null) {
                Const.setShareResourcesDir(shareDir);
            }
            
            // set Application-Sturctures factory
            AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
            
            // From here each byte printed still reaches the console, and each completed line is
            // also stored in outputs or errors.
            System.setOut(new PrintStream(
                    new InitOutputStream(System.out, outputs)));
            System.setErr(new PrintStream(
                    new InitOutputStream(System.err, errors)));
            
            cp = new BRIRIRIX_ControlPar(args, 0, runningMode);
            new BRIRIRIX_2(cp);
        } catch (Throwable ex) {
            timeOfError = new TimeScale();
            // ThreadDeath and any non-Error exception are only printed; an Error after cp exists
            // goes to terminate with the time of failure. Every path then waits 2 s and exits with
            // status 1.
            if (ex instanceof ThreadDeath) {
                Util.printThreadStackTrace(ex);
            } else if (ex instanceof Error && cp != null) {
                cp.util.terminate(ex, timeOfError);
            } else {
                Util.printThreadStackTrace(ex);
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {}
            System.exit(1);
        }
        
    }
    
    
    /**
     * Builds the file channel from the folder and file names known to cp, stores it in cp and then
     * starts it, so cp already holds it once the channel is running.
     */
    private static void startChannelProcess(BRIRIRIX_ControlPar cp) {
        
        FileChannel fileChannel = new FileChannel(
                cp.getFileChannelFolder(),
                Const.getFileChannelFileNames(),
                4000);
        cp.setFileChannel(fileChannel);
        
        fileChannel.start();
    }
    
    
    
    /**
     * Defines start modes of the application.
     */
    private static void setStartModes(String[] args) {
        
        // errMsg collects the first error found; the nested checks below only run while it is
        // still null, and it is reported once at the end.
        String errMsg = null;
        
        ExecStringParam execStringParam = new ExecStringParam(args);
        
        errMsg = execStringParam.checkKeyParams(KEYS, KEY_TYPES);
        // A key outside KEYS, or one with the wrong kind of value, prints the help with the
        // message and exits.
        if (errMsg != null) {
            showHelpAndExit(errMsg);
        }
        
        //----- find if console mode -----//
        consoleMode = execStringParam.isKeyOnlyExists("c");
        
        // Both flags are on by default; -nos turns the splash off and -now turns the watchdog off.
        showSplash = !execStringParam.isKeyOnlyExists("nos");
        
        runWatchdog = !execStringParam.isKeyOnlyExists("now");
        
        //----- determine running mode -----//
        boolean checkFullAccessForUserDir = false;
        // -br is tested here and below although it is absent from KEYS.
        if (execStringParam.isKeyOnlyExists("pt") &&
            execStringParam.isKeyOnlyExists("br")) {

            errMsg = "Planning Tools (pt) and Browser Only (br) modes are incompatible";
            
        } else if (execStringParam.isKeyOnlyExists("noda") &&
                   execStringParam.isKeyOnlyExists("br")) {

            errMsg = "NO Data Analisys (noda) and Browser Only (br) modes are incompatible";
            
        } else {
            // Mode choice: -pt with -noda gives 2, -pt alone the offline mask, -noda alone 3, -br
            // alone 4, and no key the full mask. For example "-pt -noda" yields runningMode 2.
            if (execStringParam.isKeyOnlyExists("pt")) {
                if (execStringParam.isKeyOnlyExists("noda")) {
                    runningMode = 2;
                } else {
                    runningMode = Const.getOfflineRunningModeMask();
                }
            } else if (execStringParam.isKeyOnlyExists("noda")){
                runningMode = 3;
            } else if (execStringParam.isKeyOnlyExists("br")){
                runningMode = 4;
            } else {
                runningMode = Const.getFullRunningModeMask();
            }
            
            //----- determine user directory if it is defined -----//
            if (execStringParam.isKeyExists("ud")) {
                // A value-less -ud yields null here; that branch creates one level under the user
                // home and skips the full-access check, unlike the other two branches.
                userDir = execStringParam.getKeyValue("ud");
                // If -ud is given without a value, the BRIRIRIX folder in the user home is used; it
                // is created if missing. Only one level is created, through mkdir.
                if (userDir == null) {
                    // For a user home of /home/u this gives /home/u/BRIRIRIX.
                    userDir = new File(System.getProperty("user.home"), "BRIRIRIX").getPath();
                    if (!new File(userDir).exists()) {
                        if (!new File(userDir).mkdir()) {
                            errMsg = "Can not create directory " + userDir;
                        }
                    } else if (!new File(userDir).isDirectory()) {
                        errMsg = userDir + " already exists as a file";
                    }
                } else {
                    // An explicit -ud:dir must name an existing directory; it is canonicalised so
                    // that later paths don't depend on the working directory.
                    if (new File(userDir).isDirectory()) {
                        try {
                            userDir = new File(userDir).getCanonicalPath();
                            checkFullAccessForUserDir = true;
                        } catch (IOException e) {
                            errMsg = e.toString();
                        }
                    } else {
                        errMsg = "Illegal directory " + userDir + " does not exist";
                    }
                }
            } else {
                // Without -ud the working directory is used and is checked for full access below.
                userDir = System.getProperty("user.dir");
                checkFullAccessForUserDir = true;
            }
            
            
            //----- determine share directory if it is defined -----//
            /**
             * If sd is not defined or if sd is defined erroneously, then this string is null.
             */
            if (errMsg == null) {
                // shareDir stays null when -sd is absent; when present it must be an existing
                // directory and is canonicalised.
                if (execStringParam.isKeyExists("sd")) {
                    shareDir = execStringParam.getKeyValue("sd");
                    if (new File(shareDir).isDirectory()) {
                        try {
                            shareDir = new File(shareDir).getCanonicalPath();
                        } catch (IOException e) {
                            errMsg = e.toString();
                        }
                    } else {
                        errMsg = "Illegal directory " + shareDir + " does not exist";
                    }
                }
                
                if (errMsg == null) {
                    // The assignment inside the condition stores the user-directory check result
                    // in errMsg; only when that check passes, or is skipped, do the
                    // share-directory check, the Direct3D property and the console-mode test run.
                    if (!checkFullAccessForUserDir || (errMsg = checkFullAccessForDir(userDir)) == null) {
                        // A failed share-directory check is not an error; it only clears
                        // writeAccessToShareDir.
                        writeAccessToShareDir = (
                            checkFullAccessForDir(shareDir != null ? shareDir : System.getProperty("user.dir")) == null
                        );
                        
                        if (!execStringParam.isKeyOnlyExists("d3d")) {
                            // Direct3D stays off in Java2D unless -d3d is given; the property has
                            // to be set before any window is created, which is why it is set here.
                            System.setProperty("sun.java2d.d3d", "false");
                        }
                        // if console mode && instrument current mode then error
                        if (consoleMode && !Const.isInstrumentOnlineMode(runningMode)) {
                            errMsg = "Console mode (-c) and Planning Tools mode (-pt) are inconsistent";
                        }
                        
                    }
                }
            }
        }
        
        // print error messgae
        if (errMsg != null) {
            // An error exits with status 1; otherwise -h prints the help and also exits, even when
            // all other keys are valid.
            Util.printMessageAndExit(errMsg, 1);
        } else if (execStringParam.isKeyOnlyExists("h")) {
            showHelpAndExit(null);
        }
    }
    
    
    /**
     * Returns null when the directory is fully usable, otherwise a message naming the first failed
     * check: read, then write, then, on Windows, the probe-file test.
     */
    private static String checkFullAccessForDir(String dir) {
        String errMsg = null;
        
        File file = new File(dir);
        if (!file.canRead()) {
            errMsg = "Security Manager: no read access to " + dir;
        } else if (!file.canWrite()) {
            errMsg = "Security Manager: no write access to " + dir;
        }
        if (errMsg == null) {
            // Additional check for Windows: detect virtualized folders
            if (OS_NAME.startsWith("Windows ")) {
                // The probe file is created if missing and then deleted. If its name still appears
                // in the listing after the delete, the folder is taken as virtualized; otherwise
                // the file is created again.
                File checkFile = new File(dir, CHECK_FILE);
                if (!checkFile.isFile()) {
                    errMsg = createCheckFile(checkFile);
                }
                if (errMsg == null) {
                    if (checkFile.delete()) {
                        // File.list returns null when the directory can't be read as a directory,
                        // which is reported here as its own error.
                        String[] list = new File(dir).list();
                        if (list != null) {
                            if (Search.scanStr(list, CHECK_FILE) >= 0) {
                                errMsg = "can not work with virtualized folder " + dir;
                            } else {
                                errMsg = createCheckFile(checkFile);
                            }
                        } else {
                            errMsg = "can not get list of files from " + dir;
                        }
                    } else {
                        errMsg = "No write access to " + dir;
                    }
                }
            }
        }
        
        return errMsg;
    }
    
    /**
     * Creates the file, or opens it if it exists, by opening it in "rw" mode and closing it at
     * once; returns null on success, or a message on IOException. The message always names
     * userDir, even when the probe is in another directory.
     */
    static String createCheckFile(File checkFile) {
        String errMsg = null;
        
        FileRW fileRW = null;
        try {
            fileRW = new FileRW(checkFile.getPath(), "rw");
        } catch (IOException e) {
            errMsg = "No write access to " + userDir;
        } finally {
            if (fileRW != null) {
                try {fileRW.close();} catch (IOException e) {}
            }
        }
        
        return errMsg;
    }
    
    
    
    /**
     * Prints the optional error and the usage text, then exits with status 1 even when no error
     * was given, as for -h.
     */
    private static void showHelpAndExit(String errMsg) {
        if (errMsg != null) {
            System.out.println(errMsg);
            System.out.println();
        }
        System.out.println("Sample calls: ");
        System.out.println();
        System.out.println("BRIRIRIX.exe");
        System.out.println("BRIRIRIX.exe -noda");
        System.out.println("BRIRIRIX.exe -ud");
        System.out.println("BRIRIRIX.exe -pt");
        System.out.println("BRIRIRIX.exe -pt -ud");
        System.out.println("BRIRIRIX.exe -ud:dir");
        System.out.println("BRIRIRIX.exe -pt -ud:dir");
        System.out.println("BRIRIRIX.exe -sd:dir");
        System.out.println();
        System.out.println("-ud         user directory assigned to user home directory");
        System.out.println("-ud:dir     user directory assigned to dir");
        System.out.println("  note: if do not use this key then user directory assigned to working dir");
        System.out.println("-sd:dir     Shared resources directory, such as UDD-files, URSI data and so on");
        System.out.println("-pt         reduced running mode - Planning Tools");
        System.out.println("-noda       No Off-line Data Analysis");
        System.out.println("-nos        suppress splash window at the start");
        System.out.println("-c          console mode, does not compatible with -pt");
        System.out.println("-h          print this help and terminate");
        System.out.println();
        Util.printMessageAndExit(null, 1);
    }
    
    
    /**
     * Looks the method up by reflection, so a runtime without com.sun.awt.AWTUtilities still
     * starts; each failure is swallowed and leaves mSetWindowOpacity null.
     */
    private static void setClassAndMethod() {
        try {
            Class<?> awtUtilitiesClass = Class.forName("com.sun.awt.AWTUtilities");
            mSetWindowOpacity = awtUtilitiesClass.getMethod("setWindowOpacity", Window.class, float.class);
        } catch (NoSuchMethodException | SecurityException |
                 ClassNotFoundException | IllegalArgumentException e) {
        }
    }
    
    /**
     * Values above 1 are clamped to 1, and the static method is invoked with a null receiver on
     * splashStart. Failures are ignored, so the splash then just keeps its current opacity.
     */
    static void setOpacity(double opacity) {
        if (mSetWindowOpacity == null) {
            return;
        }
        
        opacity = Math.min(opacity, 1);
        
        try {
            mSetWindowOpacity.invoke(null, splashStart, (float) opacity);
        } catch (SecurityException | IllegalAccessException |
                 IllegalArgumentException | InvocationTargetException e) {}
    }
    
    /**
     * Undecorated, always-on-top frame holding the splash panel. It resolves the opacity method
     * during construction, so setOpacity can work once the animation starts.
     */
    private static class SplashStart extends JFrame {
        
        public SplashStart() {
            
            SplashPanel sp = new SplashPanel(BRIRIRIX_Constants.APPLICATION_NAME, "1.5.1", // version
                    "Copyright (c) Sample Research Center 2006-2013");
            
            sp.setBorder(null);
            add(sp);
            
            setUndecorated(true);
            setAlwaysOnTop(true);
            
            setClassAndMethod();
            
            pack();
            Draw.centerPosition(this);
        }
    }
    
    /**
     * Shows the splash, then raises its opacity in steps on the Swing thread. It then waits until
     * it is interrupted or until 10 s have passed, and finally disposes the frame.
     */
    static class AnimateSplash extends Thread {
                
        private final float startOpacity =  0.0f;
        private final float   endOpacity =  1.0f;
        private final int opacityTimeInc_ms = 100;
        /**
         * With these values numberOfOpacityChanges is 3000/100+1 = 31 and opacityInc is 1/30,
         * about 0.0333.
         */
        private final int totalTime_ms    =  3000;

        /**
         * Lock shared by interrupt and the dispose in finally, so an interrupt that arrives while
         * the frame is being disposed waits until dispose returns.
         */
        private Object sync = new Object();
        
        AnimateSplash() {
            super("AnimateSplash");
            setPriority(Thread.MIN_PRIORITY + 1);
        }
        
        public void run() {
            int numberOfOpacityChanges = totalTime_ms/opacityTimeInc_ms + 1;
            
            double opacityInc = (endOpacity-startOpacity)/(numberOfOpacityChanges-1);
            
            double opacity = startOpacity;
            
            try {
                // Both local classes are passed to invokeLater, so showing the frame and each
                // opacity change run on the event dispatch thread and not on this thread.
                class ShowSplashFrame implements Runnable {
                    private AnimateSplash animateSplash;

                    ShowSplashFrame(AnimateSplash animateSplash) {
                        this.animateSplash = animateSplash;
                    }
                    
                    public void run() {
                        splashStart.setVisible(true);
                    }
                }
                
                class SetSplashOpacity implements Runnable {
                    private double opacity;
                    private AnimateSplash animateSplash;
                    
                    SetSplashOpacity(AnimateSplash animateSplash, double opacity) {
                        this.opacity = opacity;
                        this.animateSplash = animateSplash;
                    }
                    
                    public void run() {
                        BRIRIRIX_2.setOpacity(opacity);
                    }
                }
                
                SwingUtilities.invokeLater(new ShowSplashFrame(this));
                opacity += opacityInc;
                
                // Posts opacities 1/30, 2/30 up to 30/30, one per 100 ms, about 3 s in all; the
                // small margin keeps the last step when the summed increments come out just above
                // 1.
                while (opacity < 1.00001) { // slightly more than 1 is for rounding
                    // A fresh local copy is captured for each posted task, since opacity keeps
                    // changing after the task is queued.
                    double finalOpacity = opacity;
                    SwingUtilities.invokeLater(new SetSplashOpacity(this, finalOpacity));
                    Thread.sleep(opacityTimeInc_ms);
                    opacity += opacityInc;
                }
                
                // Will be awaked by method interrupt
                synchronized (this) {
                    // Either an interrupt, which throws InterruptedException, or the end of the 10
                    // s timeout leads to the finally block, so the frame is disposed in both
                    // cases.
                    wait(10000);
                }
            } catch (InterruptedException e) {
            } finally {
                synchronized (sync) {
                    splashStart.dispose();
                }
            }
        }
        
        public void interrupt() {
            /**
             * to resolve troubles from awaking this waiting thread
             * in SwingUtilities.invokeLater
             */
            synchronized (sync) {
                super.interrupt();
            }
        }
    }

    
    /**
     * Copies each byte to the wrapped stream, and collects text into complete lines (end-of-line
     * sequence included) that are added to the shared vector.
     */
    private static class InitOutputStream extends OutputStream {
        private static final int LEN_EOL = C.EOL.length();
        
        private OutputStream out;
        private Vector<String> outs;
        
        private transient StringBuilder line = new StringBuilder();
        private transient int nextPos = 0;
        
        private transient char c;
        
        
        public InitOutputStream(OutputStream out, Vector<String> outs) {
            this.out = out;
            this.outs = outs;
        }
        
        public void write(int b) throws IOException {
            out.write(b);
            // Each byte is masked to 0..255 and appended as one char, so a multi-byte character is
            // stored as several chars.
            c = (char)(b&0xff);
            line.append(c);
            // nextPos counts how many characters of C.EOL have matched so far; for a two-character
            // EOL the line is stored once both have been seen, and the buffer and counter are
            // reset.
            if (c == C.EOL.charAt(nextPos)) {
                nextPos++;
                if (nextPos == LEN_EOL) {
                    outs.add(line.toString());
                    line.setLength(0);
                    nextPos = 0;
                }
            }
        }
        
        
        /**
         * Adds the pending incomplete line to the collected lines;
         * the underlying stream is not flushed.
         */
        public void flush() throws IOException {
            if (line.length() > 0) {
                outs.add(line.toString());
            }
        }
        
    }
    
    
    /**
     * Runs every 7783 ms, and while connected in unattended mode ends the application through
     * terminate on any of three stalls: no incoming packets, an output log that no longer changes
     * size, or an error log growing too fast.
     */
    private static class Watchdog extends Thread {
        
        private final static int SLEEP_INTERVAL_MS = 7783;
        
        private final static int
            RESTART_AFTER_OUTPUT_LOG_CHANGING_SILENCE_INTERVAL_MS = 180000, // 3 min
            RESTART_AFTER_INCOMING_SILENCE_INTERVAL_MS = 40000, // 40 sec
            ERROR_LOG_ALERT_INCREASE_LEVEL_CHARS_PER_SEC = 800,
            RESTART_AFTER_ERROR_LOG_ALERT_INCREASE_LEVEL_DURING_SEC = 60;
        
        /**
         * Read once when the class is initialised, so Const must already hold the control
         * parameters; the constructor starts the watchdog only after cp exists.
         */
        private static BRIRIRIX_ControlPar cp = (BRIRIRIX_ControlPar)Const.getCP();
        private static CommControl commControl = cp.getCommControl();
        
        private final static String NAME_PREFIX =
                Const.getApplicationName().toLowerCase() + "_";
        
        /**
         * A value of -1 means "not yet measured". run puts these back to -1 whenever the checks
         * are not running, so each check restarts its timing from scratch.
         */
        private long
            timeOfLastIncomingPacket = -1,
            prevOutputFileSize = -1, outputFileSize = -1,
            timeOfLastChangeOfLogSize = 0;
        
        private long[] prevErrorLogSizes;
        private int
                prevErrorLogSizesDim,
                // Error Log file queue size to analyze its incoming (as a ring 
                // queue with incomplete start)
                prevErrorLogSizesFirstIndex = -1, prevErrorLogSizesLastIndex = -1,
                // (maxAdmissibleChangeForErrorLog =
                // ERROR_LOG_ALERT_INCREASE_LEVEL_CHARS_PER_SEC * RESTART_AFTER_ERROR_LOG_ALERT_INCREASE_LEVEL_DURING_SEC)
                maxAdmissibleChangeForErrorLog =
                ERROR_LOG_ALERT_INCREASE_LEVEL_CHARS_PER_SEC * RESTART_AFTER_ERROR_LOG_ALERT_INCREASE_LEVEL_DURING_SEC;
        
        
        private Watchdog() {
            super("Watchdog");
            setPriority(Thread.MAX_PRIORITY - 2);
            // 60000/7783 + 1 = 8 slots, so the ring spans 8 × 7783 = 62264 ms, about the 60 s
            // window of the error-log limit.
            prevErrorLogSizesDim = 60000 / SLEEP_INTERVAL_MS + 1;
            prevErrorLogSizes = new long[prevErrorLogSizesDim];
        }
        
        public void run() {
            for (;;) {
                
                // checks run only when connected and in unattended mode
                if (commControl.isConnected() && cp.getUnattendedModeEnabled()) {

                    if (!checkIncomingPackets()) {
                        cp.util.terminate(
                                new RuntimeException(
                                        "No incoming traffic"),
                                new TimeScale());
                    }
                    if (!checkOutputLogFileChangingInSize()) {
                        cp.util.terminate(
                                new RuntimeException("Output Log file is not changed in size"),
                                new TimeScale());
                    }
                    if (!checkErrorLogFileIncreaseTooFast()) {
                        cp.util.terminate(
                                new RuntimeException("Error Log file increases too fast"),
                                new TimeScale());
                    }

                } else {
                    timeOfLastIncomingPacket = -1;
                    outputFileSize = -1;
                    prevOutputFileSize = -1;
                    prevErrorLogSizesFirstIndex = -1;
                }

                try {
                    Thread.sleep(SLEEP_INTERVAL_MS);
                } catch (InterruptedException e) {}
            }
        }
        
        
        private boolean checkIncomingPackets() {
            boolean result = true;
            // The received flag is cleared after each tick, so each tick sees only packets that
            // arrived since the previous one. The first silent tick records the time; with 7783 ms
            // ticks, the sixth silent tick after that (46698 ms) is the first past 40000 ms and
            // fails.
            if (!PayloadDispatcher.getDataPacketReceivedFlag()) {
                if (timeOfLastIncomingPacket < 0) {
                    timeOfLastIncomingPacket = System.currentTimeMillis();
                } else {    
                    if (System.currentTimeMillis() - timeOfLastIncomingPacket >
                            RESTART_AFTER_INCOMING_SILENCE_INTERVAL_MS) { // millisec
                        result = false;
                    }
                }
            } else {
                timeOfLastIncomingPacket = System.currentTimeMillis();
            }
            PayloadDispatcher.clearDataPacketReceivedFlag();
            return result;
        }
        
        
        // to check if Output Log is under working
        private boolean checkOutputLogFileChangingInSize() {
            boolean result = true;

            // The log name is built from the prefix, the output thread name and today's UT date,
            // so a new day's file is measured under its new name.
            File outputFile = new File(Const.getUserDir(), NAME_PREFIX +
                    LogKeeper.createThreadName(false) + "_" +
                    new TimeScale().toFormatUT(Const.getDataFormatOneDayPattern()) +
                    "." + "log");
            
            // The first tick only stores the size and time. Later a size change restarts the 3 min
            // timer, and an unchanged size past 180000 ms (about 24 ticks) fails unless a data
            // packet was seen.
            if (prevOutputFileSize < 0) {
                prevOutputFileSize = outputFile.length();
                timeOfLastChangeOfLogSize = System.currentTimeMillis();
            } else {
                outputFileSize = outputFile.length();
                if (outputFileSize != prevOutputFileSize) {
                    prevOutputFileSize = outputFileSize;
                    timeOfLastChangeOfLogSize = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - timeOfLastChangeOfLogSize >
                        RESTART_AFTER_OUTPUT_LOG_CHANGING_SILENCE_INTERVAL_MS) { // 3 min
                    if (!DataPayloadCracker.getDataPacketReceivedFlag()) {
                        result = false;
                    } else {
                        // A seen packet only clears the flag; the timer is not restarted, so the
                        // next tick checks the flag again.
                        DataPayloadCracker.clearDataPacketReceivedFlag();
                    }
                }
            }
            return result;
        }

        
        // to check Error Log growing and alert in case of too fast growing
        private boolean checkErrorLogFileIncreaseTooFast() {
            boolean result = true;

            File errorFile = new File(Const.getUserDir(), NAME_PREFIX +
                    LogKeeper.createThreadName(true) + "_" +
                    new TimeScale().toFormatUT(Const.getDataFormatOneDayPattern()) +
                    "." + "log");
            
            // File.length gives 0 for a missing file, so a missing or empty error log resets the
            // ring through the else branch.
            long size = errorFile.length();

            /* checks if there is data in Error Log,
             * if yes then start the following logics
             * if no (next iteration) then start from scratch
             */
            if (size > 0) {
                
                // if Error Log queue is under fill
                if (prevErrorLogSizesFirstIndex >= 0) {
                    // now move first and last indexes
                    changeErrorLogSizesIndexes();
                    
                    // if Error Log queue is full
                    if (isErrorLogSizesArrayFull()) {
                        
                        // When the full test passes, the check fails if the value in the last slot
                        // exceeds the value in the first slot by more than 48000 (800 chars/s × 60
                        // s).
                        if ((prevErrorLogSizes[prevErrorLogSizesLastIndex] -
                                prevErrorLogSizes[prevErrorLogSizesFirstIndex]) >
                                maxAdmissibleChangeForErrorLog) {
                            result = false;
                        }
                    }
                    
                // else, if Error Log queue is not filled yet
                } else {
                    // Starts the ring with one entry at slot 0 holding the current size.
                    prevErrorLogSizesFirstIndex = 0;
                    prevErrorLogSizesLastIndex = 0;
                    prevErrorLogSizes[0] = size;
                }
                
            // Initialize fields to start next iteration from scratch
            } else {
                prevErrorLogSizesFirstIndex = -1;
            }

            return result;
        }
        
        
        /**
         * Moves the first and last indexes forward by one, each wrapping to 0 on reaching
         * prevErrorLogSizesDim (8).
         */
        private void changeErrorLogSizesIndexes() {
            prevErrorLogSizesFirstIndex++;
            if (prevErrorLogSizesFirstIndex >= prevErrorLogSizesDim) {
                prevErrorLogSizesFirstIndex = 0;
            }
            prevErrorLogSizesLastIndex++;
            if (prevErrorLogSizesLastIndex >= prevErrorLogSizesDim) {
                prevErrorLogSizesLastIndex = 0;
            }
        }
        
        // check if Error Log queue is full
        private boolean isErrorLogSizesArrayFull() {
            // The ring is treated as full when the last index sits just before the first one,
            // which includes the wrap case of first 0 and last dim-1; a negative first index means
            // the ring is empty.
            if (prevErrorLogSizesFirstIndex >= 0) {
                if ((prevErrorLogSizesFirstIndex > 0 &&
                     prevErrorLogSizesLastIndex == prevErrorLogSizesFirstIndex - 1) ||
                    (prevErrorLogSizesFirstIndex == 0 &&
                     prevErrorLogSizesLastIndex == prevErrorLogSizesDim - 1)) {

                    return true;
                }
            }
            return false;
        }
        
    }

    
}
