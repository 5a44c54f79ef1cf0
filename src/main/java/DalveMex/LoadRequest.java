package DalveMex;

import CyvaVo.Location;

import General.ArrVec;
import General.ControlPar;
import General.DateMaskStringFilter;
import General.Dir;
import General.EMail;
import General.FiledescFilter;
import General.Filer;
import General.MaskBuilder;
import General.Sort;
import General.TimeScale;
import General.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.MessagingException;

/* <p> This is main center to load DalveMex requests. </p>
 * <pre>
 *  Request has following format:
 *  mode(ADD|REM|REANALYZE)
 *  set of URSIcode,  start_date, end_date  -  on the new line for each URSI.
 *
 *  REANALYZE mode sets request level to 2.
 *
 *  example:
 *  Add
 *  CA-431, 1998.03.01 00:00:00, 1998.03.01 12:00:22
 *  CA-428, 1998.03.01 00:02:16, 1998.03.01 23:59:59
 *
 * </pre>
 */


public class LoadRequest{
  /** Request mode: ADD only non existing request.  */
  private static final int MODE_ADD = 0;
  /** Request mode: REM by delete request.  */
  private static final int MODE_REM = 1;
  /** Request mode: REAnalyze: set Request Level to 2.  */
  private static final int MODE_REANALYZE = 2;
 
  /**
   * Set by run and used by the helper methods.
   */
  private DalveMex_ControlPar cp;
  private DalveMex_Util util;
  private Client client;
  private Receipt receipt = new Receipt();
  /**
   * Holds the lines of the file being loaded plus its error messages; it is replaced for each file
   * and cleared when the file is accepted.
   */
  private Vector<String> errors;


/* Load new request from client - call from Control class
 */
  void run(DalveMex_ControlPar cp) throws SQLException{
    this.cp = cp;
    this.util = cp.util;

    Clients clients = new Clients();                              // get clients

    Statement db = null;
    try{
      db = cp.db.createStatement();
      clients.fill(db);                                            // fill clients

      for ( int i = 0; i < clients.size(); i ++){
        client = clients.get(i);                                  // get pointer to client
        loadClientRequests(db, client);
      }
    } catch ( Exception exc ){
      Util.showError("Load request error:");
      Util.printThreadStackTrace(exc);
    } finally {
      // Closing the statement here is not inside a try, so an SQLException from close leaves run.
      if ( db != null ){ db.close(); }
    }
  }

 /**
  * Collect request files from server, load them to DB and move them to the local input dir.
  * 
  * @param db statement to collect/save data from/in db.
  * @param client client.
  */
 private void loadClientRequests(Statement db, Client client) throws SQLException{

   TimeScale lastFileDate;
      // A client with no saved date starts from time 0, so every request file on the server
      // qualifies.
      if ( client.lastReqFileDate == null ) {
      lastFileDate = new TimeScale(0L);
    } else {
        lastFileDate = new TimeScale(client.lastReqFileDate.getTimeInMilliSeconds());
    }
    // Field 14 of the time scale is advanced by 1, so the file already loaded last is not picked
    // up again.
    lastFileDate.add(14,1);

  ControlPar.checkLocalDir(cp.getTempDir());            // check local temp dir
  // The temp dir is emptied before each client so files left from another client are not loaded
  // for this one.
  Dir.purgeLocalDir(cp.getTempDir());                   // purge it

    DateMaskStringFilter dmf
        = new DateMaskStringFilter(MaskBuilder.dateByMask("yyyyMMddHHmmss.[REQ,req]"),
                                   lastFileDate);

  // The same filter is used for the remote copy, the local load and the final move, so all three
  // steps see the same set of files.
  FiledescFilter df = new FiledescFilter(dmf,1);       // filter to get request files later than last 
  // Files are loaded and moved only if at least one was copied.
  if ( copyRequestsToLocal(client, df) ) {              // copy them from remote to local
    loadRequestsToDatabaseFromLocal(client, df);        // copy from local to db
    Filer.moveAll(cp.getTempDir(),                      // move request files to local input dir
                  cp.checkLocalInputDir(client),
                  df);
  }

 }

  // copy requests to local for processing
 private boolean copyRequestsToLocal(Client client, FiledescFilter df) {
   // False when the connection fails, so nothing is loaded for this client on this run.
   boolean flagCopied = false;                          // return true if successful copy at least one

   Dir remoteDir = new Dir(client.getPath, df);         // create remote input Dir filtered by date
   Dir localDir   = new Dir(cp.getTempDir());           // create local  input Dir
   remoteDir.setUser(client.getUserName,client.getPassword);

   Filer filer = new Filer(remoteDir,localDir);         // create Filer

   // first connect to remote dir
   if ( filer.connect() ){
     flagCopied = filer.copyFiles();                    // copy files to localDir
     filer.disconnect();                                // disconnect remote dir
   }

   return flagCopied;                                   // return flag
 }


/**
 * Loop on local request files. Accept every of them or reject.
 */
 private void loadRequestsToDatabaseFromLocal(Client client, FilenameFilter df) throws SQLException{
   boolean sendReceipt = true;
   File file;
   String rfiles[] = new File(cp.getTempDir()).list(df);                // get request files from the local temp storage
   if ( rfiles == null || rfiles.length == 0 ){ return; };               // check to have anything to run
   receipt.clear();                                                      // clear message buffer
   // Files are sorted by their timestamp names ('.' sorts before the digits, so a shorter name
   // comes first) and keep their own extension; the last accepted file then carries the latest date.
   Sort.qsort(rfiles);                                                   // sort files by name
   boolean isOK;
   int countOK = 0;                                                      // number of accepted request files
   int countER = 0;                                                      // number of denied  request files
   String acceptedFilename = null;

   Util.showMsg("Start of loading requests for " + client.shortName);
   Util.showMsg("Number of request files: " +rfiles.length);
   boolean flagSkip = false;
   for ( int i=0; i<rfiles.length; i++ ){
     file = new File(cp.getTempDir(), rfiles[i]);
     isOK = loadRequestFile(file);
     if ( isOK ) {                                                       // add to receipt
       countOK++;
       acceptedFilename = rfiles[i];                                    // save to calculate date
       // A blank line goes between an error block and the next accepted line.
       if ( flagSkip ) { receipt.addLine(""); }                         // separate previous error
       receipt.addLine("!!!OK: Request file is accepted - " +rfiles[i]);
       flagSkip = false;
     } else {
       countER++;
       // A blank line goes before each rejection except at the very start of the receipt.
       if ( i > 0 ) { receipt.addLine(""); }                            // do not separate first
       receipt.addLine("***ER: Request file is rejected - " + rfiles[i]);
       receipt.addLine("Content of this file:");
       // The rejected file's lines and error messages are copied into the receipt.
       receipt.addVector(errors);                                       // add file content
       flagSkip = true;
     }
   }

   // set last load file time
    if ( acceptedFilename != null ) {
      // The saved date comes from the last accepted file in name order; rejected files after it
      // have later names and are skipped on later runs.
      TimeScale ts = util.reqFileNameToDate(acceptedFilename);
      Statement st = cp.db.createStatement();
      client.setLastReqFileDate( st, ts);
      st.close();
      cp.db.commit();                                                     // save to database...
    }

  // report
   Util.showMsg("Number of accepted request files: " +countOK);
   Util.showMsg("Number of denied request files: " +countER);
   Util.showMsg("End of loading requests for " + client.shortName);

   String msg = "Dear " + client.contactPerson + ",\n"
                + "this is automatically generated receipt on your data request. "
                + "Please do not reply.\n\n"
                + receipt.getAsString() + "\n\n"
                + "Thank you,\n"
                + "DalveMex Data Availability Monitor\n"
                + "UMLCAR\n";

  // mail receipt
  if ( client.eMail != null && client.eMail.length() > 3 ){

      EMail eml = new EMail(cp.getAutoResponseSMTP(),cp.getAutoResponseFrom(),
                            cp.getAutoResponseEMail(),cp.getAutoResponsePassword(),
                            false);

    // message with admin and PI in the CC section
    String cc [] = { cp.getAdminEMail(), cp.getPIEMail() };
    eml.setCC( cc );

    try {
      eml.post(msg, client.eMail, "Receipt");
    } catch ( MessagingException exc ) {
      Util.showError(exc.toString());
      Util.printThreadStackTrace(exc);
    }
  }
}

// not used
private void putReceiptToDir(String msg){
   TimeScale ts = new TimeScale();
    String   fn = ts.getTimeString() + ".RRQ";
   cp.putStrToClientDirs(msg, fn, client);
}

/**
 * Read and parse request file.
 * If parsing is successful accept it and write to DB. If not then reject and report to client.
 */
  private boolean loadRequestFile(File file) throws SQLException{

    boolean isOK                = true;
    // The mode applies to every following data line until another mode keyword appears, and starts
    // as ADD for each file.
    int     requestLevel        = MODE_ADD;               // request level 0-add, 1-remove, 2-reanalyze
    BufferedReader br           = null;
    boolean flagReadError       = false;
    boolean flagSQLError        = false;
    boolean flagSyntaxError     = false;
    
    Util.showMsg("  Loading request file " + file.getPath());

    Statement db = cp.db.createStatement();
    // Ends any open transaction so the rollback or commit at the end covers only this file's
    // changes.
    cp.db.commit();
    errors = new Vector<String>();
    try {
      br = new BufferedReader( new FileReader(file) );
      String str = br.readLine();
      while (str != null){
        // Keywords match in any letter case because each line is upper-cased first; URSI codes are
        // upper-cased too.
        str = str.trim().toUpperCase();
        // Every line is recorded so a rejected file can be shown back to the client in the
        // receipt.
        errors.add(str);
        if ( str.equals("") ) {
          // nothing
        } else if ( str.equals("ADD") ){
          requestLevel = MODE_ADD;
        } else if ( str.equals("REANALYZE") ){
          requestLevel = MODE_REANALYZE;
        } else if ( str.equals("REM") ){
          requestLevel = MODE_REM;
        } else {
          RequestLine reqObj = new RequestLine(str);        // parse line
          int locationID = -1;                              // station index
          // A line with parse errors marks the file rejected but reading goes on, so errors on
          // later lines are also reported.
          if ( reqObj.countErrors > 0 ) {
            ArrVec.addVectorToVector(reqObj.errorMsg, errors);
            Util.showError("syntax error(s) were detected in file " + file.getPath());
            flagSyntaxError = true;
          } else {                                          // no errors detected then execute
            locationID = Location.seekLocationIdent(db, reqObj.ursi);    // check valid URSI
            if ( locationID < 0 ) {                         // not valid URSI
              String errLine = "URSI code " + reqObj.ursi + " is unknown";
              errors.add(errLine);
              Util.showError(errLine);
              flagSyntaxError = true;                       // process will end
            }
            if ( reqObj.startTime.after(reqObj.endTime) ){  // start later than end
              String errLine = "start time should be less than end time";
              errors.add(errLine);
              Util.showError(errLine);
              flagSyntaxError = true;                       // process will end
            }
            // Uses start and end time, which are set here because the line had no parse errors.
            long deltaTime = reqObj.endTime.getTimeInMilliSeconds() - reqObj.startTime.getTimeInMilliSeconds();
            // 86400000 ms is one day, so a period of exactly 24 hours is refused.
            if ( deltaTime >= 86400000L ){                  // too long request
              String errLine = "requested interval should be less than 1 day";
              errors.add(errLine);
              Util.showError(errLine);
              flagSyntaxError = true;                       // process will end
            }
            if ( flagSyntaxError ) {                        // process will not continue
              // Checking the station and interval stops the file at the first bad line; lines
              // already run are undone by the rollback below.
              break;
            }
            if ( requestLevel == MODE_ADD ){
              Request request = new Request();
              // Adds only requests not already held for this client, station and period, so
              // resubmitting a file does not create duplicates.
              if ( request.exist(db,client.ident,locationID,reqObj.startTime, reqObj.endTime) ){
                //nothing report that alread requested
              } else {
                // insert new request
                Request.insert(db, client.ident,locationID,reqObj.startTime, reqObj.endTime, client.sysInstrID);
              }
            } else if ( requestLevel == MODE_REANALYZE ){
              // this event happens once for request
              // so there is not need to check if request exist or not
              // request will be updated, and 'anal'or'noanal' flag will separate
              // was or not doublicate of client/station request
              Request.insertUpdateForReAnalyze(db,client.ident,locationID,reqObj.startTime, reqObj.endTime,
                                               client.sysInstrID);

            } else {
              // Any mode other than ADD and REANALYZE is REM.
              Request.delete(db,client.ident,locationID,reqObj.startTime, reqObj.endTime);
            }
          }                // else of no countError
        }                  // else of excess statement
        str = br.readLine();
      }                    // while
    } catch (IOException exc){
      flagReadError = true;
      Util.showError( exc.toString() );
    } catch (SQLException exc){                             // any SQL exception is mine
      flagSQLError = true;
      Util.showError( exc.toString() );
    } finally {
      if ( br != null ) {
        try {
          br.close();
        } catch (IOException exc2){
          Util.printThreadStackTrace(exc2);
        }
      }
      try {
        db.close();
      } catch (SQLException exc3){
        Util.printThreadStackTrace(exc3);
      }
    }

    // Any read, SQL or syntax error rejects the whole file and rolls back all of its lines.
    if ( flagReadError || flagSQLError || flagSyntaxError ){
      isOK = false;
    }
    if ( ! isOK ){                                                         // file was not accepted
      Util.showError("file " + file.getPath() +
                    " denied due to previous error(s)");
      cp.db.rollback();
    } else {                                                               // file was accepted
      // An accepted file needs no content in the receipt.
      errors.clear();
      cp.db.commit();                                                      // commit changes to DB
    }

    return isOK;
  }


//------------------------   NESTED CLASS   ---------------------------------------
/**
 * Parse request line of format URSI, start_time, end_time.
 * No check on URSI code and dates!  These checks are made at upper level.
 */

private static class RequestLine {
    String ursi;
    String startDate;
    String endDate;
    int countItems, countErrors;
    Vector<String> errorMsg = new Vector<String>();
    TimeScale startTime, endTime;
    private int currentToken;

 /**
  * Parse request line. Exit without exception - do not interrupt process because of low data priority.
  */
 public RequestLine(String str){
   // Splits on commas; each of the three expected items counts even when its date fails to parse.
   countItems = 0;

   StringTokenizer tok = new StringTokenizer(str,",");
   if (tok.hasMoreElements()) {
      ursi = tok.nextToken().trim();
      currentToken = 1;
      countItems++;
   }
   if (tok.hasMoreElements()) {
       startDate = tok.nextToken().trim();
       currentToken = 2;
       // Left null when the date fails to parse; the caller uses the times only when the error
       // count is zero.
       startTime = null;
       try {
           startTime = new TimeScale(startDate,"yyyy.MM.dd HH:mm:ss");
       } catch(ParseException exc) {
           addError("Error in start date - " + startDate);
       }
       countItems++;
   }
   if (tok.hasMoreElements()) {
       endDate = tok.nextToken().trim();
       currentToken = 3;
       endTime = null;
       try {
           endTime = new TimeScale(endDate,"yyyy.MM.dd HH:mm:ss");
       } catch(ParseException exc) {
           addError("Error in end date - " + endDate);
       }
       countItems++;
   }
   // Fewer than three items is an error; any token after the third is also an error.
   currentToken = countItems + 1;
   if (countItems  < 3 ){
        addError("insufficient number of items given");
   } else {
     if ( tok.hasMoreElements() ) {           // excessive tokens at the end
        addError("excessive tokens at the end");
     }
   }
 }

private void addError(String str){
  countErrors++;                             // increase error counter

  // compose error message
    String errMsg = "at token " + currentToken + " - " + str;
  errorMsg.add(errMsg);                      // record to message vector
      Util.showError(errMsg);
}

}
}
