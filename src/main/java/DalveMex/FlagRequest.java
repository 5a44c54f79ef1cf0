package DalveMex;

import CyvaVo.LocProperty;
import CyvaVo.Location;

import General.Dir;
import General.EMail;
import General.Filer;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;

import javax.mail.MessagingException;

public class FlagRequest{
  private DalveMex_ControlPar cp;
  private Location              location;
  private LocProperty           locProperty;
  private Client                client;  
  
  /**
   * Loop on DalveMex request and send request to Digisonde if required.
   */
  void run(DalveMex_ControlPar cp){
    // Declared outside the try so the finally block can close it even when building the statement
    // or selecting requests fails.
    Statement db = null;
    try {
      this.cp = cp;
      // Ends any transaction left open on the shared connection, so each per-request commit or
      // rollback below covers only that request's changes.
      cp.db.commit();                                             // clean transaction
      db = cp.db.createStatement();
      Requests requests = Requests.selectNeedRequested(db);       // get requests that need to be requested

      // Turns 1 on the first request that reaches the mode-handling branch, so the start and
      // finish messages are printed once per run and only when something is requested.
      int flagStarted = 0;                                        // flag of start sending requests, to report mode of work

      Request request = null;
      for ( int i = 0; i < requests.size(); i++ ){                // loop on DalveMex data requests
        boolean needToUpdateFlag = false;                         // flag need to be updated in DB
        // Holds the current time; the branch without a put path moves it forward three days, so it
        // is created fresh for each request.
        TimeScale reportTime = new TimeScale();					 
        Exception exception = null;
        try {
          // Assigned before anything that can throw, so the error report below names the station
          // of the failing request; an error on the first get would leave it null.
          request = requests.get(i);
          
          // A request whose end time has already passed is flagged without contacting the station,
          // since changing the mode can no longer help.
          if ( request.endUT.before(reportTime) ){                // if end time already before current time                
            request.updateFlagRequest(db);                        // flag should be reset
            
          } else if ( request.sysInstrID != 1 ){                     
          
            if ( flagStarted == 0 ){                              // only once if has something to request
              Util.showMsg("Started digisonde mode request");     // report that started
              flagStarted = 1;                                    // not report doing this action anymore
            }
          
            location = Location.read(db, request.locationID);
            locProperty = LocProperty.read(db,request.locationID);
            client = Client.read(db, request.clientID);
            
            // Without a put path the station cannot take a request file, so the operator is asked
            // by email instead.
            if ( locProperty.putPath == null || locProperty.putPath.equals("") ){
              // Field 6 of the time scale is advanced by 3, giving now plus three days.
              reportTime.add(6, 3);                               // now + 3 days
              // Only requests starting more than three days ahead are mailed; nearer ones stay
              // unflagged and are checked again on later runs.
              if ( request.startUT.after(reportTime) ){           // after this date can request older data
                needToUpdateFlag = askForDigisondeModeRequest(request);
              }
            } else {
              needToUpdateFlag = madeRequestToDigisonde(request);
            }
            
            if ( needToUpdateFlag ){
              request.updateFlagRequest(db);                       // update flag in db
            }
          }

          // Commits after each request so one failing request does not undo the flags already set
          // for earlier ones.
          cp.db.commit();                                         // commit changes

        } catch ( SQLException exc ){                             // catch db error
          exception = exc;
        } catch ( IOException exc ){                              // catch io error
          exception = exc;
        } catch ( MessagingException exc ){                       // catch mail error
          exception = exc;
        }

        // Rolls back only the current request's changes, then goes on with the next request.
        if ( exception != null ){                                 // error happened
          cp.db.rollback();
          Util.showError("Flag request error. Station ID " + request.locationID);
          Util.printThreadStackTrace(exception);
        }
      }

      if ( flagStarted == 1 ){                                    // if request start reported
        Util.showMsg("Finished digisonde mode request");          // if finished send request to Digisonde should be reported
      }

    } catch ( SQLException exc ){                                 // catch database error                       
      Util.showError("Flag request error:");
      Util.printThreadStackTrace(exc);
    } finally {
      if ( db != null ){                                          // close statement
        try {
          db.close();
        } catch ( SQLException exc ){
          Util.printThreadStackTrace(exc);
        }
      }
    }
  }
  
  /**
   * Returns true in every normal path, including no operator address and a failed send, so the
   * flag is set and the operator is never mailed twice for one request.
   */
  private boolean askForDigisondeModeRequest(Request request) 
    throws SQLException,MessagingException  {

    if ( locProperty.operatorEMail == null ){                                      // operator email null
      return true;                                                                 // return true to set has been requested flag
    }

    EMail emlObj = new EMail(cp.getAutoResponseSMTP(),cp.getAutoResponseFrom(),
                             cp.getAutoResponseEMail(),cp.getAutoResponsePassword(),
                             false
                             );
   
    // compose email
    String msg =  "Dear " + locProperty.operatorName + ",\n\n"
    + "In support of the " + client.campaign + " coordinated observation campaign,\n"
    + "please set the " + location.name + " Digisonde to the\n" 
    + client.getSysInstruction() + " for the period:\n\n"
    + " From: " + request.startUT.toShortUT() +  "\n"
    + " To  : " + request.endUT.toShortUT()   +  "\n\n"
    + "Thank you,\n"
    + "DalveMex Data Availability Monitor\n"
    + "UMLCAR\n";

    // message with admin and PI in the CC section
    String cc [] = { cp.getAdminEMail(), cp.getPIEMail() };
    // Admin and PI receive a copy of every mode request.
    emlObj.setCC( cc );

    // send to request to change Digisonde's mode
    try {
      // A send failure is only reported here and not passed on, so the request is still flagged.
      emlObj.post(msg,locProperty.operatorEMail,"Digisonde mode request");
      Util.showMsg("Change Digisonde mode request emailed to ");
    } catch ( MessagingException exc ){
      Util.showError(exc.toString());
      Util.printThreadStackTrace(exc);
      Util.showError("ERROR: Change Digisonde mode request emailed to ");
    }
    // Completes the message started above with the address, in both the success and error paths.
    Util.showMsg(locProperty.operatorEMail);
    Util.showMsg(" Station: " + location.name + ", URSI: " + location.ursiCode );
    Util.showMsg("Time UT: " + 
                 request.startUT.toShortUT() + " - " + request.endUT.toShortUT() );

    return true;    
  }
            
  /**
   * Writes an RCR file to the output dir and copies it to the station's put path; returns true
   * only if the copy succeeded, so a failed request is retried on the next run.
   */
  private boolean madeRequestToDigisonde(Request request) 
    throws SQLException, MessagingException, IOException {

    boolean flagCopied = false;
    
    // getCommand
    String command  = locProperty.getCommand(cp.db.createStatement(), client.sysInstrID);
    // No command for this client's system instruction means nothing can be sent; the flag stays
    // unset.
    if ( command == null ) return flagCopied;
    
    Dir workDir = new Dir(cp.getOutputDir());
    
    // form RCR data request 
    String str,filename;
    // File body: version line, then start, end and command on one line, for example "v01" then
    // "2000.01.02 03:04:05, 2000.01.02 09:00:00, " followed by the command.
    str = "v01\r\n"
    + request.startUT.toFormatUT("yyyy.MM.dd HH:mm:ss") + ", "
    + request.endUT.toFormatUT("yyyy.MM.dd HH:mm:ss") + ", " + command;
    // The name uses day of year, so a start at 2000.01.02 03:04:05 at URSI XX123 gives
    // XX123_2000002030405.RCR.
    filename = location.ursiCode + "_" + request.startUT.toFormatUT("yyyyDDDHHmmss") + ".RCR";
    workDir.putStrToLocalDir(str, filename);
    
    // create local and remote Dirs 
    Dir localDir  = workDir;
    Dir remoteDir = new Dir(locProperty.putPath);
    remoteDir.setUser(locProperty.putUserName, locProperty.putPassword);
    Filer filer = new Filer(localDir,remoteDir);
    
    // connect to remoteDir
    if ( filer.connect() ){                                                       // if successful connection
      flagCopied = filer.copy(filename);                                          // copy request file
      filer.disconnect();                                                         // disconnect from remote dir
      Util.showMsg("Request has been send to " + location.name );           // report                     
    } else {                                                                      // can't connect
      Util.showError("Could not connect to " + location.name);                    // report
      // On a failed connection the local request file is deleted; after a successful connection it
      // is kept whatever the copy result.
      File fileDelete = new File(cp.getOutputDir(), filename);
      fileDelete.delete();
    }
 
    return flagCopied;
  }
}
