/*
 * Drives ARTIST autoscaling of the ionogram records held in a SourcesList, loaded from one file
 * or, day by day, from database queries, with a window or from the console. For each record,
 * readSession loads it and resets the scaling, and nextStep advances the trace recognizer until it
 * finishes. The NHPC program then inverts the traces into a profile, validateScalingResults sets
 * confidence and bounds, and drawAndSaveResults writes the enabled outputs and can store a
 * database scaling. The list, its scaling sl.SC, currentSession and the control parameters cp
 * carry state between these steps, so a record must be read before it is stepped and saved.
 */
package ARTIST;

import CyvaVo.AutoScaler;
import CyvaVo.ConnectDialog;
import CyvaVo.DIDBConnect;
import CyvaVo.DPSFileNames;
import CyvaVo.Edp2File;
import CyvaVo.Edp2PlusFile;
import CyvaVo.FullProfile;
import CyvaVo.ProfileRebuilder;
import CyvaVo.QueryBuilder;
import CyvaVo.QueryDialog;
import CyvaVo.SaoFile;
import CyvaVo.SaoXmlFile;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.ApplicationProperties;
import General.C;
import General.CommonConst;
import General.DBUtil;
import General.ErrorMsg;
import General.Exec;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MessageWindow;
import General.StrUtil;
import General.TimeScale;
import General.Util;
import General.WaitWindow;
import General.ExecStringParam;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;

import java.awt.FileDialog;
import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

public class Processor implements ARTIST.ArtistConstants {
    /**
     * The NHPC input and output files sit at fixed paths in the user directory.
     * calculateProfileWithNHPC overwrites them for each record and deletes each one only after a
     * successful run.
     */
    public static final String NHPC_INPUT_FILE = (new File(CommonConst.getUserDir(), "A5INSAO.SAO")).getPath();
    public static final String NHPC_OUTPUT_FILE = (new File(CommonConst.getUserDir(), "A5OUTSAO.SAO")).getPath();
    /**
     * Directory where copyInput2TimeoutErr puts copies of inputs that made NHPC or POLAN time out.
     */
    public static final String OUTPUT_DIR = (new File(CommonConst.getUserDir(), "Output")).getPath();

    /**
     * Temporary SAO file written for POLAN. It is deleted only once the POLAN output file has been
     * found.
     */
    public static final String POLAN_INPUT_FILE = (new File(CommonConst.getUserDir(), "SAO.SAO")).getPath();
    /**
     * Directory where the POLAN .POL output is looked up. The static block below creates it when
     * it is missing.
     */
    private static final String GAIM_EDP2_DIR = (new File(CommonConst.getUserDir(), "gaim_edp2")).getPath();

    /**
     * Control parameters shared with the recognizer and the frame. Several methods write back into
     * it, including the start and end times, db, dbOnLine and the mode flags.
     */
    private Artist_ControlPar cp;

    private MainFrame frame = null;
    private ConnectDialog connectDialog = null;

    /**
     * Does the step-by-step trace scaling. Its traceClassificator results feed the confidence
     * score and the uncertainty bounds.
     */
    public IonoRecConveyor recognizer;
    /**
     * Stays null in console mode. Each use is guarded by a console-mode check.
     */
    IonogramImageWithContent ionogramImage;

    /**
     * Index in sl of the record being processed. readSession, calculateProfileWithNHPC and the
     * save and log messages all use it, so it must match the record loaded in sl.
     */
    int currentSession = 0;
    SourcesList sl;

    /**
     * Copied from sl after connecting. It stays null without a database connection, and then the
     * constructor skips the scaler identifier lookup.
     */
    Statement statement = null;

    /**
     * Checked after each session in processList. Setting it to true from outside stops the loop
     * once the current session is done.
     */
    public boolean cancelProcessing = false;

    SelfConfidenceCriteria selfConfidence = new SelfConfidenceCriteria();

    /**
     * Counts only sessions whose ionogram was good and fully stepped (see processSession).
     * sessionProcessed, used by the progress bar, counts every loop pass instead.
     */
    private int sessionsProcessed = 0;
    /**
     * Running totals across all days of loadAndProcess. logCounters adds to them at the end of
     * each list.
     */
    private int sessionsProcessedTotal = 0;
    private int totalDays = 0;
    private TimeScale processStart;
    private TimeScale processEnd;

    String paramDesc;

    private String queryString;
    private String ursiCode;

    boolean editedData;
    boolean editEnabled;

    /**
     * These two flags drive nextStep. startPhaseDone marks that the once-per-record start message
     * was shown; eofProcess marks that recognition, inversion and validation are finished.
     * startOver clears both.
     */
    private boolean startPhaseDone;
    private boolean eofProcess;

    /**
     * Static, so every Processor shares one scaler identity and each new Processor replaces it.
     * startOver and validateScalingResults stamp it into every scaling.
     */
    static AutoScaler myself;
    
    static {
        // Runs once when the class loads, so the POLAN output directory exists before
        // addProfileInversionUncertainties looks in it.
        if(!((new File(GAIM_EDP2_DIR).exists()))){
            (new File(GAIM_EDP2_DIR)).mkdir();
        }
    }

    public Processor(
                        MainFrame frame,
                        SourcesList sl,
                        Artist_ControlPar cp
            ) {
        // Order matters here. The recognizer is built before setStepMode and setVerboseOption
        // forward their flags to it. The database connection is made before the scaler identifier
        // lookup, which needs the statement obtained while connecting.
        this.frame = frame;
        this.cp = cp;
        this.sl = sl;
        connectDialog = cp.connectDialog;

        recognizer = new ARTIST.IonoRecConveyor("Artist", cp);
        recognizer.setConsoleMode(cp.isConsoleMode());

        // The ionogram image is made only when there is a window; in console mode the recognizer
        // is given a null image.
        if (!cp.isConsoleMode()) {
            ionogramImage = new ARTIST.IonogramImageWithContent(null);
            IonogramImageWithContent.circleDiameter = cp.circleDiameter;
        }

        recognizer.setIonogramImage(ionogramImage);
        recognizer.setHostFrame(frame);
        recognizer.setFixThresholder(cp.fixThresholder);
        recognizer.setFixRecognizer(cp.fixRecognizer);

        recognizer.setSourcesList(sl);
        sl.SC.version_ARTIST = 5002;

        setStepMode(cp.stepMode);
        setVerboseOption(cp.verboseOption);

        connectToDatabase();
        //Init AutoScaler identifier
        try {
            myself = new AutoScaler(sl.SC,"ART");
            // The identifier is looked up only when a statement exists. Otherwise myself keeps
            // what the AutoScaler constructor gave it.
            if (statement != null) myself.ident = DIDBConnect.getScalerIdent(statement, myself);
        } catch (SQLException e) {
            // On an SQL error the transaction is rolled back, the failure is logged, and
            // construction goes on.
            DIDBRollback();
            cp.util.logIt(e.toString());
            cp.util.logIt("SQL error retrieving scaler ID");
        }

        if (frame != null)
            frame.showStatus();
    }

    private void connectToDatabase() {
        // Status text goes to the frame title only while the frame is showing; otherwise
        // Util.showMsg shows it.
        boolean visible = (frame != null) && frame.isVisible();
        String statusMes = "Connecting to "+connectDialog.getURL()+"...";
        // dbOnLine starts false and becomes true only in the success branch below. Any early
        // return or SQL error therefore leaves the processor offline.
        cp.dbOnLine = false;

        if (connectDialog.isConnectionChosen()) {

            DIDBConnect dbForQueryDialogList = null;
            try {
                if (visible)
                    frame.setTitle(statusMes);
                else
                    Util.showMsg(statusMes);

                // Only Firebird JDBC URLs are accepted; any other URL is reported, and the method
                // returns without connecting. Two separate connections with the EXPERT role are
                // opened: cp.db for the source list and this class, and a second one handed to the
                // query dialog.
                if (connectDialog.getURL().startsWith("jdbc:firebirdsql:")) {
                    cp.db = new DIDBConnect(
                            connectDialog.getUser(),
                            connectDialog.getPassword(), "EXPERT", "org.firebirdsql.jdbc.FBDriver",
                            connectDialog.getURL()+"?sql_role_name="+"EXPERT");
                            dbForQueryDialogList = new DIDBConnect(
                                    connectDialog.getUser(),
                                    connectDialog.getPassword(), "EXPERT", "org.firebirdsql.jdbc.FBDriver",
                                    connectDialog.getURL()+"?sql_role_name="+"EXPERT");
                    
                    cp.db.appName = cp.appName;
                    cp.db.appVersion = cp.appVersion;
                    cp.db.sendApplicationInfo();
                    sl.setDIDBConnect(cp.db);
                    statement = sl.statement;
                    // The query dialog is rebuilt on each connect and loaded from the saved
                    // properties, so setQueryString always uses a dialog bound to the current
                    // connection.
                    cp.queryDialog = new QueryDialog(cp.db, frame, "Query dialog");
                    cp.queryDialog.loadFromProperties(cp.properties);
                } else {
                    statusMes = "unknown driver: "+connectDialog.getURL();
                    if (visible)
                        frame.setTitle(statusMes);
                    else
                        cp.util.logIt(statusMes);
                    // Returns before the showStatus call at the end, so the frame title keeps the
                    // error text.
                    return;
                }
                if (cp.db != null) {
                    cp.queryDialog.setDIDBConnect(dbForQueryDialogList);
                    cp.dbOnLine = true;
                    if (!visible) Util.showMsg("Successfully connected");
                } else {
                    cp.dbOnLine = false;
                    new ErrorMsg("Can not connect to database");
                }
            } catch (SQLException ex) {
                // An SQL error leaves dbOnLine false. In console mode it is only logged.
                if (!cp.isConsoleMode())
                    DBUtil.showSQLError(ex, "Connect to DIDB");
                else
                    cp.util.logIt("Connect to DIDB error: "+ex.getMessage());
            }
        }

        if (visible) frame.showStatus();
    }

    void connect() {
        // The dialog result is read after it closes. Cancel does nothing; OK either reconnects or
        // disconnects.
        connectDialog.setVisible(true);
        connectDialog.dispose();
        if (!connectDialog.isActionCancel()) { // OK or disconnect
            // Loaded records belong to the old connection, so they must be closed first. The user
            // can decline (exit code 1), and if closing leaves records open the switch is
            // abandoned.
            if (sl.totalRecords() > 0) {
                MessageWindow mesW = new MessageWindow(frame, "CLOSE ALL", true,
                "Close all current records to open new connection.\r\n"+
                "Would you still like to connect/disconnect?");
                mesW.setOKButtonText("Yes");
                mesW.addCancelButton();
                mesW.setVisible(true);
                if( mesW.getExitCode() == 1) return;
                sl.close();
                if (sl.totalRecords() > 0) return;
            }
            // The old connection is always dropped before connecting anew or marking the dialog
            // disconnected.
            disconnect();
            if (connectDialog.isActionConnect()) {
                connectToDatabase();
            } else { // if disconnect
                connectDialog.disconnect();
            }
        }
    }

    private void DIDBRollback() {
        try {
            // Undoes uncommitted work on cp.db after a failed save or lookup. A rollback error is
            // itself only reported.
            cp.db.rollback();
        } catch (SQLException ex) {
            if (!cp.isConsoleMode())
                DBUtil.showSQLError(ex, "Rollback to DIDB");
            else
                cp.util.logIt("Rollback to DIDB error: "+ex.getMessage());
        }
    }

    private void disconnect() {
        if (cp.dbOnLine)
            try {
                cp.db.disconnect();
            } catch (SQLException ex) {
                if (!cp.isConsoleMode())
                    DBUtil.showSQLError(ex, "Disconnect");
                else
                    cp.util.logIt("Disconnect error: "+ex.getMessage());
            }
        // Cleared even when disconnect throws, so the processor counts as offline afterwards.
        cp.dbOnLine = false;
    }

    void loadAndProcess() {
        WaitWindow waitWindow=null;
        TimeScale start = null, end = null;

        // sessionProcessed is reset only here, not per day. processList keeps counting into it
        // when a wait window is passed in, so the progress bar spans the whole period. A
        // sessionTotal of -1 marks the estimate as not yet made.
        sessionProcessed = 0;
        sessionTotal = -1;

        // In window mode the query dialog supplies the period and station first. In console mode
        // the times and location already in cp are used.
        if (!cp.isConsoleMode() && (!setQueryString())) return;

        try {
            // Copies the start time so the day stepping below does not move cp.startTime. The
            // first window runs from the start to the end of that day, cut at cp.endTime. For
            // example, a start at 18:00 gives a first window of 18:00 to the end of that day, and
            // later windows cover whole days.
            start = new TimeScale(cp.startTime.getTimeInMinutes());
            end = start.endOfDay();
            if (end.after(cp.endTime)) end = cp.endTime;

            initCountersTotal();

            // One query and one processList pass per day, so only one day of records is loaded at
            // a time. A day whose query fails or finds nothing is skipped and not counted in
            // totalDays.
            while (start.before(cp.endTime)) {
                boolean result = makeList(start, end);
                if (result) {
                    // The total is estimated once, from the first day that loads: that day's
                    // record count is scaled by the whole period's span over that day's span. It
                    // only feeds the wait window text and the progress bar.
                    if (sessionTotal == -1) {
                        // count approximate sessions to process
                        sessionTotal = (int) (sl.totalRecords() / end.diffIn(12, start) * cp.endTime.diffIn(12, cp.startTime));

                        if (!cp.isConsoleMode()) {
                            waitWindow = new WaitWindow(frame, "Total "+sessionTotal+" sessions in process ...");
                            waitWindow.setProgressBarValue(0);
                            waitWindow.setVisible(true);
                        }
                    }
                    processList(waitWindow);
                    // Between days the garbage collector and finalization are run, and the thread
                    // pauses three seconds.
                    System.gc();
                    System.runFinalization();
                    try {Thread.sleep(3000);} catch (Exception e){};
                }

                // The next window starts at the beginning of the following day. The loop stops
                // once that start is no longer before cp.endTime.
                start.add(Calendar.DATE, 1);
                start = start.startOfDay();
                end = start.endOfDay();
                if (end.after(cp.endTime)) end = cp.endTime;
            } // while
            // Reached only if no exception escaped. An exception ends the whole period with a
            // stack trace, and the totals are not logged.
            logCountersTotal();
        }catch(Exception ex){
            cp.util.printStackTrace(ex);
        }finally {
            if (waitWindow != null) {
                waitWindow.dispose();
                waitWindow = null;
            }

            if (cp.isConsoleMode()){
                cp.util.logIt("End run "+cp.appName+" "+cp.appVersion);
            }
        }

    }

    void process() {
        // Does nothing on an empty list. processList sets multi-record mode again, from whether it
        // has a wait window.
        if (sl.totalRecords() > 0) {
            cp.setMultiRecordMode(true);
            processList();
        }
    }

//----------------------------------------------------

    boolean makeList() {
        // Interactive variant: the query dialog picks the query. Cancel leaves the current list
        // untouched; otherwise the list is closed and reloaded.
        boolean result = false;

        if (!setQueryString()) return result; // if query dialog was cancelled

        sl.close();

        return openQuery("Loading");
    }

    boolean makeList(TimeScale start, TimeScale end) {
        boolean result = false;

        // Batch variant: the query for the given window is built without a dialog, so the list is
        // always closed and reloaded.
        if (!setQueryString(start, end)) return result;

        sl.close();

        return openQuery("Loading");
    }

    private boolean setQueryString() {
        // Copies the query, station, period, session filter and location only when the user ran
        // the query. Cancelling keeps the previous values in cp.
        cp.queryDialog.setVisible(true);
        if (cp.queryDialog.runQuery) {
            queryString = cp.queryDialog.queryStr;
            ursiCode  = cp.queryDialog.ursiCode;
            cp.startTime = cp.queryDialog.getMinTime();
            cp.endTime = cp.queryDialog.getMaxTime();
            cp.whereOnSessionStr = cp.queryDialog.getWhereOnSessionStr();
            cp.lastLocationItem = cp.queryDialog.getLastLocationItem();
        }
        return cp.queryDialog.runQuery;
    }

    private boolean setQueryString(TimeScale start, TimeScale end) {
        // Uses cp.lastLocationItem both for the query and as the URSI code, so it depends on the
        // dialog or the control parameters having set it.
        QueryBuilder queryBuilder = new QueryBuilder(cp.db, start, end, cp.lastLocationItem);
        queryString = queryBuilder.getQuery();
        ursiCode = cp.lastLocationItem;

        return true;
    }

    private boolean openQuery(String tmpStr) {
        boolean result = true;
        WaitWindow waitWindow = null;
        // Loads the records for queryString into sl and returns false only when loading throws.
        try {
            if (!cp.isConsoleMode()) {
                waitWindow = new WaitWindow(frame, tmpStr+" session list from the Data Catalog ...");
                waitWindow.setAutomode(60);
                waitWindow.setVisible(true);
            }

            sl.readFromDIDB(statement, queryString, waitWindow, ursiCode);
            // Load warnings are shown once and then cleared, so they do not come back on the next
            // load.
            if (sl.warningString.length() > 0) {
                if (!cp.isConsoleMode())
                    new MessageWindow(frame,"Warning", true, sl.warningString).setVisible(true);
                else
                    cp.util.logIt("Warning: "+sl.warningString);
                sl.warningString = "";
            }
        } catch (Exception ex) {
            result = false;
            if (!cp.isConsoleMode())
                new MessageWindow(frame,"Session List loading error: "+ex.getMessage()).setVisible(true);
            else
                cp.util.logIt("Session List loading error: "+ex.getMessage());
            // A "NO DATA" message is expected for empty windows, so its stack trace is left out.
            // Any other failure is traced, including one with no message.
            if (ex.getMessage() == null || !ex.getMessage().trim().toUpperCase().equals("NO DATA"))
                cp.util.printStackTrace(ex);
        } finally {
            if (waitWindow != null) {
                waitWindow.dispose();
                waitWindow = null;
            }
            // The list's files are closed after every load, whether it succeeded or not.
            sl.closeFiles();
        }
        return result;
    }

    void processList() {
        processList(null);
    }

    void processList(WaitWindow waitWindow) {
        int gcCount = 0;
        try {
            // In window mode with no wait window from the caller, a new one is made. It counts
            // this list alone and is moved to the top of the screen. loadAndProcess instead passes
            // its own window so the count runs across days.
            if (!cp.isConsoleMode() && waitWindow == null) {
                sessionProcessed = 0;
                sessionTotal = sl.totalRecords();
                waitWindow = new WaitWindow(frame, 
                        "Total "+sessionTotal+" ionograms in process ...");
                waitWindow.setProgressBarValue(0);
                Point p = waitWindow.getLocation();
                p.y=0;
                waitWindow.setLocation(p);
                waitWindow.setVisible(true);
            }
            // Multi-record mode follows whether a wait window exists, so it is false here in
            // console mode. calculateProfileWithNHPC and addProfileInversionUncertainties read it
            // to hold back pop-ups during list runs.
            cp.setMultiRecordMode(waitWindow != null);

            // The parameter description is taken from the recognizer once per list.
            paramDesc=recognizer.getParamDesc();

            processListProlog();
            cancelProcessing = false;
            // The bound is read again on each pass. A session is counted in sessionProcessed only
            // if the loop was not cancelled during it.
            for (currentSession=0; currentSession < sl.totalRecords(); currentSession++){
                processCurrentSession();
                if(cancelProcessing) break;
                sessionProcessed++;

                // Clears the scaling after it was saved, so nothing from this record carries into
                // the next.
                startOver();
                ++gcCount;
                // Every 200 sessions the garbage collector and finalization are run, and the
                // thread pauses 500 ms.
                if(gcCount>=200){
                    gcCount=0;
                    System.gc();
                    System.runFinalization();
                    try {Thread.sleep(500);} catch (Exception e){};
                }
                // Fraction of sessions done. waitWindow is never null here in window mode, because
                // one is created above when none is passed.
                if (!cp.isConsoleMode()) waitWindow.setProgressBarValue(((double)sessionProcessed)/sessionTotal);
            }

            // With 10 records an uncancelled loop ends with currentSession at 10, and the
            // decrement leaves 9, the last record. A cancelled loop has already stopped on the
            // record it was processing.
            if (!cancelProcessing) currentSession--; // for EOFvalue

            processListEpilog();
        }finally{
            // Disposed even when processing threw.
            if (!cp.isConsoleMode() && waitWindow != null) {
                waitWindow.dispose();
                waitWindow = null;
            }
        }
    }

    private void processListProlog() {
        // Wall-clock start and end of the list pass, read by logCounters.
        processStart = new TimeScale();
        initCounters();
    }

    private void processListEpilog() {
        processEnd = new TimeScale();
        logCounters();
    }

    private void initCounters() {
        sessionsProcessed = 0;
    }

    private void initCountersTotal() {
        sessionsProcessedTotal = 0;
        totalDays = 0;
    }

    private void logCounters() {
        // The elapsed value is split into hours, minutes and seconds. For example, 3725 gives 5 s,
        // then 3720 / 60 = 62, which is 2 min and 1 h. The average is divided by the number of
        // good sessions only.
        int elapsedTime = (int) processEnd.diffIn(13, processStart);
        double averagePerSession = (double) elapsedTime / (double) sessionsProcessed;
        int elapsedSeconds = elapsedTime % 60;
        elapsedTime = (elapsedTime - elapsedSeconds) / 60;
        int elapsedMinutes = elapsedTime % 60;
        int elapsedHours = (elapsedTime - elapsedMinutes) / 60;

        // The logged span comes from the first and last records in the list, not from the query
        // window.
        TimeScale startUT = sl.getRecordTime(0);
        TimeScale endUT = sl.getRecordTime(sl.totalRecords() - 1);

        cp.util.logIt("Processed session list from "+startUT.toShortUT()+" to "+endUT.toShortUT());
        if (cp.dbOnLine) {
            cp.util.logIt("Saving results in DIDB database: " +
                (cp.saveInDatabase ? "ENABLED" : "DISABLED"));
        }
        cp.util.logIt("Sessions processed: "+sessionsProcessed);
        cp.util.logIt("Total elapsed time: "+elapsedHours+" hours "+elapsedMinutes+" min "+elapsedSeconds+" sec");
        cp.util.logIt("Average time per session: "+FC.DoubleToString(averagePerSession, 6, 2) +" sec");

        // Adds this list to the period totals and counts it as one day. So totalDays counts lists
        // processed, which is one per day in loadAndProcess.
        sessionsProcessedTotal += sessionsProcessed;
        totalDays++;
    }

    private void logCountersTotal() {
        cp.util.logIt("------");
        cp.util.logIt("For period from "+cp.startTime.toShortUT()+" to "+cp.endTime.toShortUT()+":");
        cp.util.logIt("Total sessions processed: "+sessionsProcessedTotal);
        cp.util.logIt("Total days processed: "+totalDays);
    }

    void processOnlyCurrentSession() {
        // Single-session run from the window. Multi-record mode is off so errors pop up, and only
        // the current record is processed and saved.
        cp.setMultiRecordMode(false);

        paramDesc = recognizer.getParamDesc();

        processCurrentSession();
    }

    void processCurrentSession() {
        // Guards against an index past the end. drawAndSaveResults runs even when processSession
        // returned early on a bad ionogram; the scaling it saves is then the one readSession
        // reset.
        if (currentSession < sl.totalRecords()) {
                processSession();
                drawAndSaveResults();
            }
    }

    private void processSession() {
        
        // readSession also calls startOver, so stepping always starts from a reset scaling.
        readSession(currentSession);
        
        // Bad ionograms are neither stepped nor counted. Otherwise nextStep is repeated until it
        // reports the record finished.
        if (!sl.II.good) return;

        while(nextStep()) ;

        sessionsProcessed++;
        // In console mode each finished session's time is logged as progress.
        if (cp.isConsoleMode()) cp.util.logIt(sl.getRecordTime(currentSession).toHumanUT());
    }
    
//-----------------------------------------------------------------------------------------------
    public boolean validateScalingResults(boolean profileSuccessful) {        
        // Stamps the version, build and scaler into the scaling. It returns false with confidence
        // 55 and a reason in the comments when traces exist (SC.F() or SC.E()) but inversion
        // failed, or when no F layer profile is available although value 0 exists. Otherwise it
        // adds bounds and returns true only when the confidence score reaches
        // cp.highConfidenceScoreLimit. Without the PACIFIC classifier the score stays 100.
        ProfileRebuilder profiler = new ProfileRebuilder(sl.SC.DP);
        // Replaces any earlier comment text, so later reasons are appended after this tag.
        sl.SC.comments = "AR.5002.47";
        sl.SC.version_ARTIST=5002;
        sl.SC.build_ARTIST=47;
        sl.SC.scaler.set(myself);
        sl.SC.setSpreadFlevel(recognizer.traceClassificator.results.getSpreadFcategory());
        if(!profileSuccessful
                && ( sl.SC.F() || sl.SC.E()) ){
            sl.SC.setConfidenceLevel(55);
            sl.SC.comments=sl.SC.comments+": NHPC could not invert traces to N(h)-profile";
            return false;
        }
        if(!sl.SC.th.isFlayerAvailable() && sl.SC.valueExist(0)){
            sl.SC.setConfidenceLevel(55);
            sl.SC.comments=sl.SC.comments+": Problems inverting F-trace to N(h)-profile";
            return false;
        }
        
        int recognizerConfidenceScore=100;
        // Only the PACIFIC classifier supplies a confidence score and failed-criteria text; both
        // are appended to the comments.
        if (recognizer.traceClassificator instanceof TC_PACIFIC_OX){
            PACIFIC_OX_Content content = (PACIFIC_OX_Content) recognizer.traceClassificator.results;
            recognizerConfidenceScore = content.status.confidenceScore;
            sl.SC.comments = sl.SC.comments + " Confidence: "+recognizerConfidenceScore+"%";
            String failed = content.status.getFailedCriteriaText();
            if(failed.length()>0){
                sl.SC.comments = sl.SC.comments + " PACIFIC flags: "+failed;
            }
        }
        
        selfConfidence.run(sl.SC);
        // Each bound is the value plus or minus a delta. The delta comes from the high-confidence
        // set when the score reaches the limit, otherwise from the low-ACL set; the bound type
        // always comes from the high set. For example, value 6.0 with upper delta 0.3 and lower
        // delta 0.2 gives bounds 6.3 and 5.8. Index 0 pairs with the foF2 deltas, 1 with foF1 and
        // 8 with foE.
        if(recognizer.traceClassificator.results.uncertainties.isfoF2available()){
            sl.SC.setUpperBound(0
                    , sl.SC.get(0)
                            + (recognizerConfidenceScore>=cp.highConfidenceScoreLimit
                                ? recognizer.traceClassificator.results.uncertainties.foF2upperDelta
                                : recognizer.traceClassificator.results.uncertainties_lowACL.foF2upperDelta
                            )
                    , recognizer.traceClassificator.results.uncertainties.boundType
            );
            sl.SC.setLowerBound(0
                    , sl.SC.get(0)
                        - (recognizerConfidenceScore>=cp.highConfidenceScoreLimit
                            ? recognizer.traceClassificator.results.uncertainties.foF2lowerDelta
                            : recognizer.traceClassificator.results.uncertainties_lowACL.foF2lowerDelta
                        )
                    , recognizer.traceClassificator.results.uncertainties.boundType
            );
        }
        if(recognizer.traceClassificator.results.uncertainties.isfoF1available()){
            sl.SC.setUpperBound(1
                    , sl.SC.get(1)
                            + (recognizerConfidenceScore>=cp.highConfidenceScoreLimit
                                ? recognizer.traceClassificator.results.uncertainties.foF1upperDelta
                                : recognizer.traceClassificator.results.uncertainties_lowACL.foF1upperDelta
                            )
                    , recognizer.traceClassificator.results.uncertainties.boundType
            );
            sl.SC.setLowerBound(1
                    , sl.SC.get(1)
                        - (recognizerConfidenceScore>=cp.highConfidenceScoreLimit
                            ? recognizer.traceClassificator.results.uncertainties.foF1lowerDelta
                            : recognizer.traceClassificator.results.uncertainties_lowACL.foF1lowerDelta
                        )
                    , recognizer.traceClassificator.results.uncertainties.boundType
            );
        }
        if(recognizer.traceClassificator.results.uncertainties.isfoEavailable()){
            sl.SC.setUpperBound(8
                    , sl.SC.get(8)
                            + (recognizerConfidenceScore>=cp.highConfidenceScoreLimit
                                ? recognizer.traceClassificator.results.uncertainties.foEupperDelta
                                : recognizer.traceClassificator.results.uncertainties_lowACL.foEupperDelta
                            )
                    , recognizer.traceClassificator.results.uncertainties.boundType
            );
            sl.SC.setLowerBound(8
                    , sl.SC.get(8)
                        - (recognizerConfidenceScore>=cp.highConfidenceScoreLimit
                            ? recognizer.traceClassificator.results.uncertainties.foElowerDelta
                            : recognizer.traceClassificator.results.uncertainties_lowACL.foElowerDelta
                        )
                    , recognizer.traceClassificator.results.uncertainties.boundType
            );
        }
        
        // Profile uncertainties are computed only when an upper bound exists at index 0 or 8.
        // Value 39 is copied into peakScaleHeight before the calculation. POLAN uncertainties and
        // the export files follow only if cp enables them.
        if(sl.SC.upperBoundExists(0) || sl.SC.upperBoundExists(8)){
            /*calculate uncertainty for profile*/
            sl.SC.th.peakScaleHeight = sl.SC.get(39);
            profiler.calculateProfileUncertainties(sl.SC);
            if(cp.addPolanUncertainties) addProfileInversionUncertainties(sl.SC, profiler);
            if(cp.exportEdpUncertainties) exportUncertaintyData(sl.SC);
        }

        if(recognizerConfidenceScore>=cp.highConfidenceScoreLimit) return true;
        else return false;
    }
        
    public void drawAndSaveResults() {
        if (cp.writeSingleSaoFiles) {
            if (!sl.isUMSData()) {
                // Writes each output that cp enables for the current record, then may store it in
                // the database. The single SAO file is deleted before writing, so an older file
                // with the same name does not remain if writing fails. UMS data gets no SAO
                // output.
                String saofilename = createFileNameOfCurrent()+".SAO";
                (new File(cp.getDataOutputDir(), saofilename)).delete();
                saveSaoFile((new File(cp.getDataOutputDir(), saofilename)).getPath(), cp.outputSaoFormat);
            } else
                cp.util.logIt("SAO format not supported for UMS ionogram data");
        }
        
        int confidenceLevel;
        
        // The confidence shown and passed to EDP2 is the PACIFIC score when that classifier is
        // used, otherwise the scaling's confidence level.
        if (recognizer.traceClassificator instanceof TC_PACIFIC_OX){
            confidenceLevel = ((PACIFIC_OX_Content) recognizer.traceClassificator.results).status.confidenceScore;
        } else confidenceLevel = sl.SC.getConfidenceLevel();
            
        drawIonogram("Autoscaling & NHPC complete. Spread F = " +
            SpreadFdetector.getText(sl.SC.getSpreadFlevel()) + ", Confidence Level = " + 
            confidenceLevel + "%");

        if (cp.writeSingleXmlFiles) {
            saveSaoXmlFile(
                cp.getDataOutputDir()+File.separator+createFileNameOfCurrent()+
                    cp.saoxmlOutputExtension);
        }
        
        // The EDP2 name is the URSI code, an underscore, then year, day of year, hour and minute.
        // The file is flagged low confidence when the level is below cp.highConfidenceScoreLimit.
        if (cp.writeSingleEdp2Files) {
            saveEDP2File(
                cp.getDataOutputDir()+File.separator+
                sl.SC.DP.station.getLoc().ursi.trim()+"_"+ //four letter ursi code
                sl.SC.DP.ts.toFormatUT("yyyyDDDHHmm")+".edp2"
            , confidenceLevel < cp.highConfidenceScoreLimit);
        }

        if (cp.writeDailySaoFiles) {
            // Daily SAO and GRM files are appended to, one per station and day, named by
            // createFileNameOfDailyFile.
            if (!sl.isUMSData())
                appendToDailySaoFiles();
            else
                cp.util.logIt("SAO format not supported for UMS ionogram data");
        }

        if (cp.writeDailyGrmFiles)
            appendToDailyGrmFiles();
        
        if(cp.writeSingleMufFile)
            saveMufFile(
                cp.getDataOutputDir()+File.separator
                    +createFileNameOfCurrent()+".MUF");

        // the drift frequency is chosen on the F trace, so only when foF2 was scaled
        if (cp.autodriftAlgorithm > 0 && sl.SC.isAvailable(0))
            new AutoFrequencyController().run(sl, cp);
        
        long measurementID = sl.getMeasurementID();
        // Database storage is skipped in step mode, when offline, when saving is off, or when the
        // record has no measurement ID (-1). The record is written as SAOXML to a temporary file
        // in the user directory, registered as the current record's scaling file, and stored with
        // saveScaling. Commit happens only when saveScaling returns more than zero.
        if (!cp.stepMode && cp.dbOnLine && cp.saveInDatabase &&
            measurementID != -1) {
            try {
                String databaseFilename =
                    (new File(CommonConst.getUserDir(), createFileNameOfCurrent())).getPath() + cp.saoxmlOutputExtension;
                saveSaoXmlRecord(databaseFilename);
                // saveSaoXmlRecord deletes its file when writing or closing failed. A missing file
                // here therefore means the write failed, and it is turned into an IOException that
                // leads to a rollback.
                if (!(new File(databaseFilename)).exists())
                    throw new IOException("Cannot write " + databaseFilename);
                sl.setScalingFileType("SAOXML");
                sl.setScalingFileName(databaseFilename);
                sl.setScalingOffset(0);
                sl.setScalingLength((new File(databaseFilename)).length());
                // delete old scalings if we override scaling
                if (cp.db.saveScaling(statement, sl,
                    sl.currentRecord, true, ApplicationProperties.tempDir()) > 0) {
                    cp.db.commit();
                }
                FileRW.deleteFile(databaseFilename);
            } catch(SQLException e) {
                DIDBRollback();
                cp.util.logIt(e.toString());
                cp.util.logIt("SQL error during saving scaling, UT = " +
                    sl.getRecordTime(currentSession).toShortUT());
            } catch(IOException e) {
                DIDBRollback();
                cp.util.logIt(e.toString());
                cp.util.logIt("I/O error during saving scaling, UT = " +
                    sl.getRecordTime(currentSession).toShortUT());
            } catch(Exception e) {
                // Any other exception is only shown, with no rollback.
                Util.showError(e.toString());
            }
        }
    } // drawAndSaveResults()

    /**
     * Writes a complete SAOXML document: start, one record, finish. An output selection of -1
     * keeps the writer's default optional output.
     */
    public void saveSaoXmlFile(String filepathname) {
        FileRW fout = null;
        SaoXmlFile saoXml = new SaoXmlFile();
        if (cp.saoxmlOutputSelection != -1L) {
            saoXml.setOptionalOutput(cp.saoxmlOutputSelection);
        }

        try {
            fout = new FileRW(filepathname);

            SaoXmlFile.startFile(fout);
            saoXml.saveOneRecord(sl, fout);
            SaoXmlFile.finishFile(fout);

        } catch(IllegalDataFieldException ex) {
            Util.printThreadStackTrace(ex);
        } catch(IOException ex) {
            Util.printThreadStackTrace(ex);
        } finally {
            if (fout != null) try {fout.close();} catch(IOException ex) { Util.printThreadStackTrace(ex); }
        }
    }

    /**
     * Writes a single SAOXML record without document start and finish, for database storage. The
     * file is deleted unless both writing and closing succeeded.
     */
    public void saveSaoXmlRecord(String filepathname) {
        FileRW fout = null;
        SaoXmlFile saoXmlWriter = new SaoXmlFile();
        boolean written = false;
        try {
            fout = new FileRW(filepathname);
            saoXmlWriter.saveOneRecord(sl, fout);
            written = true;

        } catch(IllegalDataFieldException ex) {
            Util.printThreadStackTrace(ex);
        } catch(IOException ex) {
            Util.printThreadStackTrace(ex);
        } finally {
            if (fout != null) try {fout.close();} catch(IOException ex) { written = false; Util.printThreadStackTrace(ex); }
            if (!written) FileRW.deleteFile(filepathname);
        }
    }

    public void saveEDP2File(String filepathname, boolean lowConfidence) {
        FileRW fout = null;
        Edp2File edp2Writer = new Edp2File();
        try {
            fout = new FileRW(filepathname);
            edp2Writer.saveOneRecord(sl.SC, fout, cp.edp2HeightStep_km, false, lowConfidence,cp.edp2Topside_km);
        } catch(IOException ex) {
            Util.printThreadStackTrace(ex);
        } finally {
            if (fout != null) try {fout.close();} catch(IOException ex) { Util.printThreadStackTrace(ex); }
            // An empty EDP2 file left by a failed write is deleted, so only files with content
            // remain.
            if (FileRW.getLength(filepathname) == 0L) FileRW.deleteFile(filepathname);
        }
    }

    private void appendToDailySaoFiles() {
        FileRW fout = null;
        SaoFile saoWriter = new SaoFile();
        try {
            // append one SAO file with ionosonde name and starting day
                fout = new FileRW((new File(cp.getDataOutputDir(),
                    createFileNameOfDailyFile()+".SAO")).getPath(), "rw");
                // Positioned at the current end, so each record goes after the day's earlier
                // records.
                fout.seek(fout.length());
                saoWriter.saveOneRecord(sl.SC, fout, cp.outputSaoFormat);
                fout.close();
        } catch(IOException ex) {
            Util.printThreadStackTrace(ex);
        } finally {
            if (fout != null) try {fout.close();} catch(IOException ex) { Util.printThreadStackTrace(ex); }
        }
    }

    private void appendToDailyGrmFiles() {
        FileRW fout = null;
        // GRM output needs the raw ionogram. Without one an error is shown and nothing is written.
        if (!sl.isIonogram()) {
            Util.showError("Ionogram record does not exist...");
            return;
        }
        try {
            // append one GRM file with ionosonde name and starting day
            fout = new FileRW((new File(cp.getDataOutputDir(),
                createFileNameOfDailyFile()+".GRM")).getPath(), "rw");
            fout.seek(fout.length());
            sl.writeIonogram(fout);
            fout.close();
        } catch(IOException ex) {
            Util.printThreadStackTrace(ex);
        } finally {
            if (fout != null) try {fout.close();} catch(IOException ex) { Util.printThreadStackTrace(ex); }
        }
    }
    
    public void saveMufFile(String filepathname){
        // Needs value 0. MUFD is called before muf_frequency is read for the table. The lines
        // written are: station code and time; a column heading; a row at distance 0000 holding
        // value 0; then one row per Scalings.muf_distance entry with a four-digit zero-padded
        // distance (500 becomes 0500) and the frequency with one decimal, padded to six
        // characters.
        if(!sl.SC.isAvailable(0)) return;
        sl.SC.MUFD();
        FileRW fout = null;
        try{
            fout = new FileRW(filepathname);
            fout.write(sl.SC.DP.station.getUrsi()
                    +" "+sl.SC.DP.ts.toFormatUT("yyyyDDDMMddHHmmss")+"\n");
            fout.write("D(km) MUF(MHz)\n");
            fout.write(" 0000"+
                    FC.padLeft(FC.doubleToString(sl.SC.get(0), 1), 6, ' ')
                    +"\n");
            for(int i=0; i<Scalings.muf_distance.length; i++){
                fout.write(" "+
                    FC.IntegerToString((int)Scalings.muf_distance[i], 4, '0')
                    +FC.padLeft(FC.doubleToString(sl.SC.muf_frequency[i], 1), 6, ' ')
                    +"\n");
            }
        } catch(IOException ex) {
            Util.printThreadStackTrace(ex);
        } finally {
            if (fout != null) try {fout.close();} catch(IOException ex) { Util.printThreadStackTrace(ex); }
        }        
    };

    /**
     * Per-record base name: the trimmed URSI code, an underscore, then the UT time with the day of
     * year in parentheses before the clock time. SAO, SAOXML, MUF, database temp and timeout-copy
     * names all use it.
     */
    public String createFileNameOfCurrent() {
        return sl.SC.DP.station.getLoc().ursi.trim()+"_"+
               sl.SC.DP.ts.toFormatUT("yyyyMMdd(DDD)HHmmss");
    } // createFileNameOfCurrent()

    /**
     * The same stem without the time of day, so all records of one station and day share a daily
     * file.
     */
    public String createFileNameOfDailyFile() {
        return sl.SC.DP.station.getLoc().ursi.trim()+"_"+
               sl.SC.DP.ts.toFormatUT("yyyyMMdd(DDD)");
    } // createFileNameOfDailyFile()


    public boolean calculateProfileWithNHPC() {
        sl.SC.needCalcProfile = false;

        String fullExeName =
            (new File(CommonConst.getShareResourcesDir(), DPSFileNames.NHPC)).getPath();
        boolean success=false;

        // NHPC params: input SAO file, output SAO file, height tabulation step, QP accuracy
        //   (the last two are 0 when not used)
String[] param = new String[4];
// NHPC gets four arguments, both as the array param and as the quoted string args; the last two
// are 0 when their option is off. For example, tabulation on with step 5 and QP accuracy off gives
// the quoted input path, the quoted output path, 5 and 0.
param[0] = NHPC_INPUT_FILE;
param[1] = NHPC_OUTPUT_FILE;
String args = StrUtil.quote(NHPC_INPUT_FILE)+" "+StrUtil.quote(NHPC_OUTPUT_FILE);

if (cp.useHeightTabulation) {
  param[2] = ""+cp.stepOfHeightTabulation;
  args += " "+param[2];
}else{
    param[2]="0";
    args+=" 0";
}

if (cp.useQpAccuracy) {
    param[3] = ""+cp.qpAccuracy;
    args += " "+param[3];
}else{
    param[3]="0";
    args+=" 0";
}
// param[1] - name of NHPC output file...
          
        boolean r = saveSaoFile(NHPC_INPUT_FILE, 43);
        // The scaling was written to the input file as SAO format 43. If that failed, the method
        // gives up before running NHPC.
        if (!r) {
            String msg = "Can't write to a temporary file.";
            if (!cp.isConsoleMode())
                new MessageWindow(frame, msg).setVisible(true);
            else
                cp.util.logIt(msg);
            return false;
        }

        // The old output is deleted before the run, so a leftover file cannot pass the existence
        // and length checks below.
        File nhpcFile = new File(NHPC_OUTPUT_FILE);
        nhpcFile.delete();
        Exec exec = new Exec(fullExeName, 10000,
            args);
        // Runs in the shared resources directory. -999999 and -999998 are the timeout and
        // I/O-error codes checked below.
        int exitValue = exec.run(param, new File(CommonConst.getShareResourcesDir()));

        String errMsg = null;

        if (exitValue == -999999) { // time out
            copyInput2TimeoutErr(true);
            errMsg = "NHPC process timeout while processing "+createFileNameOfCurrent();
        } else if (exitValue == -999998) { // I/O error (exception)
            errMsg = "NHPC process I/O error while processing "+createFileNameOfCurrent();
        } else if (exitValue != 0 || !nhpcFile.exists() || nhpcFile.length() <= 0) { // NHPC error
            errMsg = "NHPC ("+fullExeName+
                ") could not produce a good output file, "+
                "error code "+exitValue;
        } else {
            success = true;
            // The input file is deleted only after success. On a timeout it is also copied into
            // the Output directory.
            FileRW.deleteFile(NHPC_INPUT_FILE);
        }

        // On any error the output file is deleted. A pop-up appears only in single-record window
        // mode, and the error is always logged.
        if (errMsg != null) { // NHPC error
            nhpcFile.delete();
            if (! (cp.isConsoleMode()||cp.isMultiRecordMode())) new MessageWindow(frame, errMsg).setVisible(true);
            cp.util.logIt(errMsg);
        }
        // read calculated NHPC profile
        // put file to sl
        if (success) {
            // The NHPC output is registered as the current record's scaling (a SAO file, not from
            // the database) and read back into the record with readRecord.
            sl.setScalingFileName(NHPC_OUTPUT_FILE);
            sl.setScalingFromDbFlag(sl.currentRecord, false);
            sl.setScalingOffset(0);
            sl.setScalingLength(nhpcFile.length());
            sl.setScalingFileType("SAO");
            sl.setScalingInfo(true);
            try {
                sl.readRecord(currentSession, 0);
            } catch(Exception e) {
                Util.showError("Error of reading scaling after profile calculation "+e.toString());
                // If reading back fails, the output file is kept, confidence is set to 55,
                // predicted values are restored and false is returned.
                sl.SC.setConfidenceLevel(55);
                sl.SC.comments=sl.SC.comments+": Problems reading NHPC output file";
                sl.SC.setPredictedValues();
                return false;
            }
            FileRW.deleteFile(NHPC_OUTPUT_FILE);
        }

        return success;
    } // calculateProfileWithNHPC()

    private void copyInput2TimeoutErr(boolean nhpc) {
        // copy input file to OUTPUT_DIR as createFileNameOfCurrent()+".SAO.timeout" or ".SAO.polanTimeout"
        File badFile = new File(OUTPUT_DIR, createFileNameOfCurrent()+".SAO."+(nhpc ? "timeout" : "polanTimeout"));
        badFile.delete();
        try {
            FileRW.fileCopy(nhpc ? NHPC_INPUT_FILE : POLAN_INPUT_FILE, badFile.getPath());
        } catch (IOException ex) {
            Util.showError(ex.toString());
        }
    } // copyInput2TimeoutErr()

    private boolean saveSaoFile(String SAOout, int format) {
        // Deletes the target, marks the scaling type as SAO and writes the current record in the
        // given format. Returns true only if the write finished; the list's files are closed in
        // every case.
        boolean result = false;
        (new File(SAOout)).delete();
        try {
            sl.setScalingFileType("SAO");
            sl.writeSAORecord(SAOout, format);
            result = true;
        } catch (IOException ex) {
            String msg = "Error creating "+SAOout;
            if (!cp.isConsoleMode())
                new MessageWindow(frame, msg).setVisible(true);
            else {
                cp.util.logIt(msg);
                cp.util.printStackTrace(ex);
            }
        } catch (Exception ex) {
            String msg = "Error in file "+SAOout;
            if (!cp.isConsoleMode())
                new MessageWindow(frame, msg).setVisible(true);
            else {
                cp.util.logIt(msg);
                cp.util.printStackTrace(ex);
            }
        } finally {
            sl.closeFiles();
        }
        return result;
    } // saveSaoFile()

    void readSession(int sessionNumber) {
    
        try {
            // Loads record sessionNumber into sl with mode 2 and marks it as having no scaling
            // info. A read error is only printed.
            sl.readRecord(sessionNumber, 2);
            sl.setScalingInfo(false);
            
            if (sl.II.good) {
                // The image setup and edit reset happen only for good ionograms.
                setupIonogram();

                editedData = false;
                setEditEnabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs even when reading failed, so the scaling is always reset.
        startOver();
    } // readSession()

    public void startOver() {
        // Resets per-record state in this order: phase flags; a cleared scaling stamped with
        // version, build and scaler; time-dependent parameters and predicted values;
        // setNoiseThreshold_dB(6) and fillUsingMPA on the ionogram; and last the recognizer, so it
        // starts from the prepared data.
        startPhaseDone = false;
        eofProcess = false;
        sl.SC.clearScaling();
        sl.SC.version_ARTIST=5002;
        sl.SC.build_ARTIST=47;
        sl.SC.comments = "";
        sl.SC.scaler.set(myself);
        sl.SC.DP.calcTimeDependentParams();
        sl.SC.setPredictedValues();

        sl.II.setNoiseThreshold_dB(6);
        sl.II.fillUsingMPA();

        recognizer.startOver();
    } // startOver()

    public boolean nextStep() {
        // Each call advances the recognizer by one step and returns true while steps remain. The
        // first call for a record enables editing and shows the station and time. When
        // recognizer.nextStep reports no further step, the profile is inverted and the result
        // validated. If validation fails and cp.removeLowConfidenceData is set, traces are
        // cleared. After that it returns false until startOver.
        if (!eofProcess) {
            if (!startPhaseDone) {
                setEditEnabled(true);
                Util.showMsg("Ionogram: "+sl.SC.DP.station.getLoc().ursi+" "+sl.SC.DP.ts.toHumanUT());
                startPhaseDone = true;
            }
            if (!recognizer.nextStep()) {
                boolean inversionSuccess=calculateProfileWithNHPC();
                if(!validateScalingResults(inversionSuccess) && cp.removeLowConfidenceData) removeLowConfidenceData();
                eofProcess = true;
                setEditEnabled(false);
            }
            // Editing then follows the recognizer, which overrides the false set just above.
            setEditEnabled(recognizer.dataEditable());

        }
        return !eofProcess;
    } // nextStep()

    private void removeLowConfidenceData(){
        // Es data is cleared when value 5 is more than 0.5 below value 30. E traces are removed
        // only when no Es remains. F traces and the profile are always cleared, and the reason is
        // appended to the comments.
        if(sl.SC.Es() && sl.SC.get(5)<sl.SC.get(30)-0.5) {
            sl.SC.clearEsData();
        }
        if(!sl.SC.Es()) sl.SC.clearEtraces();
        sl.SC.clearFtraces();
        sl.SC.clearProfile();
        sl.SC.comments = sl.SC.comments
                + (". Ionogram quality insufficient for autoscaling");
    }
    
    private void setupIonogram() {
        // Only with a window: attaches the image to the list and frame, uses printer colours, and
        // sets the axes to the data's dimensions with frequency starting at 0.
        if (!cp.isConsoleMode()) {
            ionogramImage.setupSourcesList(sl);
            ionogramImage.setupTmpFrame(frame);
            ionogramImage.setPrinterColorScheme();

                ionogramImage.startHeight = sl.SC.DP.dim.sHeight;
                ionogramImage.endHeight = sl.SC.DP.dim.eHeight;
                ionogramImage.startFreq = 0.0;
                ionogramImage.endFreq = sl.SC.DP.dim.eFreq;

                ionogramImage.setupMainProgramNameVersion(cp.appName+" "+cp.appVersion);
        }
    }

    void drawIonogram(String title) {
        if (!cp.isConsoleMode()) {
            ionogramImage.setTitle(title);
            ionogramImage.repaint();
        }
    }


    boolean loadFromDB() {
        boolean result = false;

        // Loads a new list through the query dialog; if records came back, resets and reads the
        // first so it is shown. Returns false when the dialog was cancelled or loading failed, and
        // true for a loaded but empty list.
        result = makeList();
        if ((result)&&(sl.totalRecords() > 0)) {
            currentSession = 0;

            startOver();
            if (!cp.isConsoleMode())
                recognizer.setGraphics(ionogramImage.getGraphics());

            readSession(currentSession); // includes setupIonogram() 
        }
        
        return result;
    }

    boolean loadFromFile(boolean addSessions) {
        boolean result = false;

        String inputFile = chooseFile(addSessions);

        if (inputFile != null) {
            result = loadFromFile(inputFile, addSessions);
        }
        return result;
    }

    String chooseFile(boolean addSessions) {
        String inputFile = null;

        FileDialog fd;
        String tmpStr;
        if (addSessions) tmpStr = "Add ionogram file to the session list";
        else tmpStr = "Open ionogram file";

        fd = new FileDialog(frame, tmpStr, FileDialog.LOAD);
        fd.setDirectory(cp.dataInputPath);
        fd.setFile("*.*");
        fd.setVisible(true);
        // The directory is remembered even if the dialog was cancelled. A path is returned only
        // when both a directory and a file were chosen, joined by plain concatenation.
        cp.dataInputPath = fd.getDirectory();

        if (cp.dataInputPath != null && fd.getFile() != null)
            inputFile = cp.dataInputPath  + fd.getFile();
        fd.dispose();
        fd = null;
        return inputFile;
    }

    boolean loadFromFile(String inputFile, boolean addSessions) {
        boolean isOpened = false;
        WaitWindow waitWindow=null;
        if (!cp.isConsoleMode()) {
            waitWindow = new WaitWindow(frame, "Loading ionogram file ...");
            waitWindow.setProgressBarValue(0);
            waitWindow.setVisible(true);
        }

        try {
            // With addSessions false the list is emptied first, so the file replaces it; with true
            // its records are added. currentSession goes back to 0 either way. In console mode the
            // first session is not read here, because processList reads each one.
            if (!addSessions) sl.close();
            sl.readFile(inputFile, waitWindow,true);
            currentSession = 0;
            startOver();
            // True once the file was read, before the window-only steps.
            isOpened = true;
            if (!cp.isConsoleMode()) {
                recognizer.setGraphics(ionogramImage.getGraphics());

                readSession(currentSession); // includes setupIonogram() 
            }

        } catch (IOException ex) {
            // I/O errors and other errors get separate messages: a pop-up with a window, otherwise
            // a log entry with a stack trace.
            String msg = "Open one file IO error";
            if (!cp.isConsoleMode()) {
                new MessageWindow(frame, msg).setVisible(true);
            } else {
                cp.util.logIt(msg);
                cp.util.printStackTrace(ex);
            }
        } catch (Exception ex) {
            String msg = "Open one file error";
            if (!cp.isConsoleMode()) {
                new MessageWindow(frame, msg).setVisible(true);
            } else {
                cp.util.logIt(msg);
                cp.util.printStackTrace(ex);
            }
        } finally {
            if (!cp.isConsoleMode() && waitWindow != null) {
                waitWindow.dispose();
                waitWindow = null;
            }
            sl.closeFiles();
        }
        return isOpened;
    }

    void btnClear() {
        // Marks the data as edited, clears the ionogram data and redraws with the title "Clear".
        editedData = true;
        clearIonogram();
        drawIonogram("Clear");
    }

    private void clearIonogram() {
        sl.II.clear();
    }

    void setFrame(MainFrame frame) {
        this.frame = frame;
        // The frame is also passed to the recognizer, and the status is refreshed when a frame is
        // given.
        recognizer.setHostFrame(frame);
        if (frame != null) frame.showStatus();
    }

    void setBatchMode(boolean flag) {
        // These setters keep cp and the recognizer in step.
        cp.setBatchMode(flag);
        recognizer.setBatchMode(flag);
    }

    void setStepMode(boolean flag) {
        cp.stepMode = flag;
        recognizer.setStepMode(flag);
    }
    
    void setVerboseOption(boolean flag) {
        cp.verboseOption = flag;
        recognizer.setVerboseOption(flag);
    }
    
    private void setEditEnabled(boolean flag) {
        // Without a frame the flag is kept in editEnabled; with one it is passed to the frame.
        if (frame == null) set_EditEnabled(flag);
        else frame.setEditEnabled(flag);
    }

    void set_EditEnabled(boolean flag) {
        editEnabled = flag;
    }

    void setParameters() {
        recognizer.tuneParameters();
    }

    public void setSpreadFdetectorEnabled(boolean value) {
      recognizer.setSpreadFdetectorEnabled(value);
    }
  
    public void setAdjustWithPGHEnabled(boolean value) {
      recognizer.setAdjustWithPGHEnabled(value); 
    }
    
    /**
     * Progress counters. sessionProcessed counts loop passes, and sessionTotal is the denominator,
     * -1 until loadAndProcess estimates it.
     */
    private int sessionProcessed;
    private int sessionTotal;
    
//-----------------------------------------------------------------------------------------------

    public boolean addProfileInversionUncertainties(Scalings SC, ProfileRebuilder profiler){
        /* 1. save to file
         * 2. run get_POLAN_profile
         * 3. read output
         * 4. add the POLAN profile uncertainties to the scaling
         */
        String polanEdpFilePathName;
        // Writes the current scaling as SAO format 42 to POLAN_INPUT_FILE, runs
        // get_POLAN_profile.EXE and merges its profile into the uncertainties. Returns false on a
        // write failure, a run failure, or a missing output. On a timeout, a missing output or an
        // output that cannot be opened, default uncertainties are added instead.
        if(!saveSaoFile(POLAN_INPUT_FILE, 42)){
            String msg = "Can't write to a temporary file for POLAN input.";
            if (!cp.isConsoleMode())
                new MessageWindow(frame, msg).setVisible(true);
            else
                cp.util.logIt(msg);
            return false;
        }
        
        String fullExeName =
                    (new File(CommonConst.getShareResourcesDir(), "get_POLAN_profile.EXE")).getPath();      
        boolean success = false;
       String errMsg=null;
        Exception exception=null;
       try{
            // Run with no arguments. -999998 returns false with no message; a timeout or any other
            // non-zero code is logged.
            Exec exec = new Exec(fullExeName,10000);
            int r = exec.run(null);
            if(r==-999998) return false;
            else if(r==-999999) {
                profiler.addDefaultProfileUncertainties(sl.SC);
                copyInput2TimeoutErr(false);
                errMsg="POLAN process timeout while processing "+createFileNameOfCurrent();
            } else if(r!=0) {
                errMsg = "POLAN process reports error code "+r+C.EOL
                        +"launching string: "+fullExeName;
                            }
        }catch(Exception e){
            errMsg="Can't calculate the POLAN profile: "+e.getMessage();
            exception = e;
        }
        if(errMsg!=null){
            cp.util.logIt(errMsg);
            if(exception!=null) cp.util.printStackTrace(exception);
            if (!(cp.isConsoleMode()||cp.isMultiRecordMode())) new MessageWindow(frame, errMsg).setVisible(true);
            return false;
        }
        // The output is expected in GAIM_EDP2_DIR as the URSI code, an underscore, year, day of
        // year, hour, minute and .POL. The POLAN input is deleted only once this file is found.
        polanEdpFilePathName = (new File(GAIM_EDP2_DIR
                , SC.DP.station.getUrsi()+"_"+SC.DP.ts.toFormatUT("yyyyDDDHHmm")+".POL")).getPath();
         
        if(!((new File(polanEdpFilePathName)).exists())){
            profiler.addDefaultProfileUncertainties(sl.SC);
            String msg = "get_Polan_profile output file "+polanEdpFilePathName+" could not be located.";
            if (!(cp.isConsoleMode()||cp.isMultiRecordMode())) new MessageWindow(frame, msg).setVisible(true);
            else cp.util.logIt(msg);
            return false;
        } else {
            FileRW.deleteFile(POLAN_INPUT_FILE);
        }
        //reading polan profile file
        FullProfile polanProfile= new FullProfile();
        Edp2PlusFile polanReader = new Edp2PlusFile();
        FileRW polanFile = null;
        try{ // read POLAN profile
            polanFile=new FileRW(polanEdpFilePathName,"r");
            // When a record is read, the v2 alternative uncertainties are added and then the
            // per-point uncertainty is computed. success is the v2 result, and it stays false when
            // no record is read.
            if(polanReader.readOneRecord(polanFile, polanProfile)){
                success = profiler.addAlternativeProfileUncertainties_v2(sl.SC, polanProfile);
                profiler.calculatePerPointUncertainty(sl.SC);
            }
        }catch(IOException e){
            profiler.addDefaultProfileUncertainties(sl.SC);
            String msg = "get_POLAN_Profile output file "+polanEdpFilePathName+" could not be opened.";
            if (!(cp.isConsoleMode()||cp.isMultiRecordMode())) new MessageWindow(frame, msg).setVisible(true);
            else cp.util.logIt(msg);
        }finally{
            // Once the .POL file was opened, it is closed and deleted, together with an SAO.XML
            // file of the same station in POLAN_Output whose time stamp includes seconds.
            if(polanFile!=null){
                try{
                    polanFile.close();
                    FileRW.deleteFile(polanEdpFilePathName);
                    // also remove it's xml twin
                    String polanSaoxmlFilePathName = (new File((new File(CommonConst.getUserDir(), "POLAN_Output"))
                                    , SC.DP.station.getUrsi()+"_"+SC.DP.ts.toFormatUT("yyyyDDDHHmmss")+".SAO.XML")).getPath();
                    if( (new File(polanSaoxmlFilePathName)).exists()) FileRW.deleteFile(polanSaoxmlFilePathName);
                }catch(IOException e){Util.printThreadStackTrace(e);}
            }
        }
        return success;
    }
    
    /**
     * Appends per-point deltas between the profile and its internal and external bounds to two
     * text files in the user directory, one for densities and one for heights. The suffix comes
     * from spread level and confidence: level 1 with a confident scaling gives
     * EDP-densities-export-MC.dat. Level 3 writes nothing, and other levels get no letter. Without
     * PACIFIC, a confidence level below 44 counts as confident.
     */
    public void exportUncertaintyData(Scalings SC){
        /* Appends profile deltas to the export files, named by spread F category
         * (-Q, -M, -H) and confidence (C = confident, L = low confidence).
         */
        FileWriter out1=null;  //D
        FileWriter out2=null;  //H
        String filename1 = (new File(CommonConst.getUserDir(), "EDP-densities-export")).getPath();
        String filename2 = (new File(CommonConst.getUserDir(), "EDP-heights-export")).getPath();
        boolean goodACL=false;
        if (recognizer.traceClassificator instanceof TC_PACIFIC_OX){
            int confidenceScore =  ((PACIFIC_OX_Content) recognizer.traceClassificator.results).status.confidenceScore;
            if(confidenceScore>=cp.highConfidenceScoreLimit) goodACL=true;
        } else {
            int confidenceLevel = sl.SC.getConfidenceLevel();
            if(confidenceLevel<44) goodACL=true;
        }
        String suffix="";
        if(SC.getSpreadFlevel()==0) suffix="-Q";/*Quiescent*/
        if(SC.getSpreadFlevel()==1) suffix="-M";/*Moderate*/
        if(SC.getSpreadFlevel()==2) suffix="-H";/*High*/
        if(SC.getSpreadFlevel()==3) return;/*The lost cause*/
        
        if(goodACL) suffix+="C.dat";
        else suffix+="L.dat";
        try{
            out1 = new FileWriter(new File(filename1+suffix), true);
            // Both files are opened in append mode, so lines accumulate over runs and sessions.
            out2 = new FileWriter(new File(filename2+suffix), true);

            /*calculate deltas of quantities*/
            if(SC.th!=null
                    && SC.thInternalBound!=null
                    && SC.thExternalBound!=null
             ){ 
                // Density lines hold frequency, delta, and delta as a percent of frequency; 6.00
                // against a bound of 5.70 gives 0.30 and 5.0. The internal pass starts at the
                // bound's first height and above 140, ignores frequencies below 1.0 and stops
                // above value 31. boundRunner only moves forward, pairing each point with the
                // first bound point at or above its height. Negative deltas are skipped.
                int numberOfPoints = SC.th.fullProfile.height.length;
                /*calculate density delta*/
                /*internal*/
                //find starting point
                int j=0;
                while(SC.th.fullProfile.height[j]<SC.thInternalBound.fullProfile.height[0])j++;
                //find top borderline point
                while(SC.th.fullProfile.height[j]<=140) j++;
                int boundRunner=0;
                for(int i=j;i<numberOfPoints;i++){
                    if(SC.th.fullProfile.frequency[i]<1.0) continue;
                    if(SC.th.fullProfile.height[i]>SC.get(31)) break;
                    while(boundRunner<SC.thInternalBound.fullProfile.frequency.length
                            && SC.thInternalBound.fullProfile.height[boundRunner]<SC.th.fullProfile.height[i]) boundRunner++;
                    if(boundRunner>=SC.thInternalBound.fullProfile.frequency.length)continue;
                    double freq_delta = SC.th.fullProfile.frequency[i]-SC.thInternalBound.fullProfile.frequency[boundRunner];
                    if(freq_delta<0) continue;
                    out1.write(FC.DoubleToString(SC.th.fullProfile.frequency[i],5,2)+" "
                            +FC.DoubleToString(freq_delta,5,2)+" "
                            +FC.DoubleToString((freq_delta*100)/SC.th.fullProfile.frequency[i],4,1)
                            +"\n"
                    );
                }
                /*external*/
                boundRunner=0;
                // The external pass uses the same limits, except the start does not depend on the
                // bound, and the delta is bound minus profile.
                j=0;
                //find starting point
                while(SC.th.fullProfile.height[j]<=140)j++;
                for(int i=j;i<numberOfPoints;i++){
                    if(SC.th.fullProfile.frequency[i]<1.0) continue;
                    if(SC.th.fullProfile.height[i]>SC.get(31)) break;
                    while(boundRunner<SC.thExternalBound.fullProfile.frequency.length
                            && SC.thExternalBound.fullProfile.height[boundRunner]<SC.th.fullProfile.height[i])boundRunner++;
                    if(boundRunner>=SC.thExternalBound.fullProfile.frequency.length)continue;
                    double freq_delta = SC.thExternalBound.fullProfile.frequency[boundRunner]-SC.th.fullProfile.frequency[i];
                    if(freq_delta<0) continue;
                    out1.write(FC.DoubleToString(SC.th.fullProfile.frequency[i],5,2)+" "
                            +FC.DoubleToString(freq_delta,5,2)+" "
                            +FC.DoubleToString((freq_delta*100)/SC.th.fullProfile.frequency[i],4,1)
                            +"\n"
                    );
                }
                /*calculate height delta*/
                /*underside*/
                boundRunner=0;
                // Height passes walk all points and skip any whose frequency drops below the
                // highest seen so far. Each point is paired with the first external-bound point
                // whose frequency reaches it. Underside delta is profile height minus bound
                // height: 300 against 285 gives 15 and 5.0 percent.
                double previousFreq=0;
                for(int i=0;i<numberOfPoints;i++){
                    if(SC.th.fullProfile.frequency[i]<previousFreq) continue;
                    previousFreq=SC.th.fullProfile.frequency[i];
                    while(boundRunner<SC.thExternalBound.fullProfile.height.length
                            && SC.thExternalBound.fullProfile.frequency[boundRunner]<SC.th.fullProfile.frequency[i])boundRunner++;
                    double h_delta = SC.th.fullProfile.height[i]-SC.thExternalBound.fullProfile.height[boundRunner];
                    if(h_delta<0) continue;
                    out2.write(FC.DoubleToString(SC.th.fullProfile.height[i],5,0)+" "
                            +FC.DoubleToString(h_delta,5,0)+" "
                            +FC.DoubleToString((h_delta*100)/SC.th.fullProfile.height[i],4,1)
                            +"\n"
                    );
                }
                /*upside*/
                boundRunner=0;
                // Upside delta is the internal bound's height at that paired index minus the
                // profile height.
                previousFreq=0;
                for(int i=0;i<numberOfPoints;i++){
                    if(SC.th.fullProfile.frequency[i]<previousFreq) continue;
                    previousFreq=SC.th.fullProfile.frequency[i];
                    while(boundRunner<SC.thExternalBound.fullProfile.height.length
                            && SC.thExternalBound.fullProfile.frequency[boundRunner]<SC.th.fullProfile.frequency[i])boundRunner++;
                    double h_delta = SC.thInternalBound.fullProfile.height[boundRunner]-SC.th.fullProfile.height[i];
                    if(h_delta<0) continue;
                    out2.write(FC.DoubleToString(SC.th.fullProfile.height[i],5,0)+" "
                            +FC.DoubleToString(h_delta,5,0)+" "
                            +FC.DoubleToString((h_delta*100)/SC.th.fullProfile.height[i],4,1)
                            +"\n"
                    );
                }
            }
        }catch (IOException e) {
        }finally{
            // Write errors are discarded. The files are closed only when both were opened.
            try{
                if(out1!=null && out2!=null){
                    out1.close();
                    out2.close();
                }
            }catch(IOException e){}
        }
    }
    
    public boolean isGoodIonogram(){
        // False when there is no list or no ionogram.
        if(sl==null) return false;
        if(sl.II==null) return false;
        return sl.II.good;
    } // isGoodIonogram()

    /**
     * Starts ARTIST: a window, or with -c the console run that scales the file of -f, else the
     * period -st..-et of station -u from the database. Keys: see Artist_ControlPar; -sd:dir shared
     * resources (UDD) directory.
     */
    public static void main(String[] args) {
        // Key errors end the program with code 1 before anything is built. The constants, names,
        // the optional -sd shared directory, the forge and BRIRIRIX_ControlPar are set before
        // Artist_ControlPar and the Processor are created. In window mode main returns once the
        // frame is shown.
        ExecStringParam p = new ExecStringParam(args);
        String errMsg = p.checkKeyParams(Artist_ControlPar.KEYS, Artist_ControlPar.KEY_TYPES);
        if (errMsg != null) Util.printMessageAndExit(errMsg, 1);
        BRIRIRIX.SetConst.set();
        CommonConst.setApplicationName(APPLICATION_NAME);
        CommonConst.setApplicationShortName(APPLICATION_NAME);
        CommonConst.setApplicationVersion(APPLICATION_VERSION);
        if (p.isKeyExists("sd")) Const.setShareResourcesDir(p.getKeyValue("sd"));
        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
        new BRIRIRIX_ControlPar(new String[0], 2);
        Artist_ControlPar cp = new Artist_ControlPar(args);
        SourcesList sl = new SourcesList(cp.appName);
        MainFrame frame = cp.isConsoleMode() ? null : new MainFrame(cp);
        Processor processor = new Processor(frame, sl, cp);
        if (frame != null) {
            frame.setProcessor(processor);
            frame.setVisible(true);
            return;
        }
        // Console run: batch mode on. An input file takes precedence over the database, and with
        // neither, nothing is scaled.
        cp.setBatchMode(true);
        try {
            if (cp.inputFile != null) {
                if (processor.loadFromFile(cp.inputFile, false)) processor.process();
            } else if (cp.dbOnLine) processor.loadAndProcess();
            else cp.util.logIt("Nothing to scale: give -f:file or a database connection in " + cp.iniFile);
        } catch (Throwable e) {
            // the windows built for the connection and step dialogs would keep the program alive
            cp.util.printStackTrace(e);
            System.exit(1);
        }
        // The exit is explicit in the success case as well.
        System.exit(0);
    }
} // class Processor
