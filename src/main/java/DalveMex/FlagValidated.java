package DalveMex;

import CyvaVo.Location;

import General.C;
import General.Dir;
import General.Util;

import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class FlagValidated{
  /* Not validated message is written to:                    */
  private static final String NOT_VALIDATED_REQUEST = "NotValidatedRequests.TXT";

  private Location location;
  private Client client;

  /**
   * Emails validation reports grouped by client and writes a list of requests not yet fully scaled
   * by a human.
   */
  void run(DalveMex_ControlPar cp){
    try {
      cp.db.commit();                                               // clean transaction

      Statement db = cp.db.createStatement();
      Requests requests = Requests.selectNeedValidated(db);         // get all requests that are not flagged validated

      // Set to -1 so the first request always triggers a read of its client and location.
      int locationID=-1;
      int clientID=-1;
      String clientName="";

      Request request = null;
      String strListOfNotValidated = "";
      Vector<Report> reports = new Vector<Report>(100,100);         // vector to collect completed Reports
      for ( int i=0; i < requests.size(); i++ ){                    // loop on DalveMex data requests
        try {
          request = requests.get(i);
          // Reports are sent in one email per client, which relies on the selected requests being
          // ordered by client; an unordered list would give several emails for the same client.
          if ( clientID != request.clientID ){                      // move to new client
            if ( reports.size() > 0 ){                              // if something in collection
              Report.email(cp, reports, false);                     // then email
              reports.clear();                                      // and clear
            }
            client = Client.read(db, request.clientID);             // read client info
            clientID = request.clientID;
            clientName = client.shortName;
          }
          if ( locationID != request.locationID ){                  // move to new location
            location = Location.read(db, request.locationID);
            locationID = request.locationID;
          }
          if ( request.allScaledByHuman(db) ){                      // all data scaled by Human
            Report report = Report.createInstance(cp, request);     // create report
            // The validated flag is set only when the report is filled in, so a request whose
            // report fails is checked again on the next run.
            if ( report.createReport() ){                           // populate report with info
              request.updateFlagValidate(db);                       // update Validated flag signaling confirmation is completed
              reports.add( report );                                // collect report
            }
          } else {                                                  // not all data are scaled by Human
            String tmpLine =  location.name  + " (URSI - " + location.ursiCode + ")"
                        + " from "    + request.startUT.toShortUT()
		       + " to "      + request.endUT.toShortUT()
                        + " not validated" + C.EOL;
            // Matching is on the station and period line without the client name, so a period
            // requested by several clients is listed once, under the first client.
            if ( strListOfNotValidated.indexOf(tmpLine) < 0 ){        // if twin request filed by other client do not include here
              strListOfNotValidated += (clientName + ", " + tmpLine);
            }
          }
          // Commits per request so one failure rolls back only that request's flag.
          cp.db.commit();
        } catch ( SQLException exc ){                               // catch database exception on this request
          cp.db.rollback();
          Util.showError("Flag validate. ClientID " + request.clientID
                      + ", StationID " + request.locationID
                      + ", from " + request.startUT.toShortUT()
                      + " to " + request.endUT.toShortUT());
          Util.printThreadStackTrace( exc );
        }
      }

      // Sends the reports of the last client, which no client change follows.
      if ( reports.size() > 0 ){                                    // if something left undelivered
        Report.email(cp, reports, false);                           // then send it
      }

      if ( strListOfNotValidated.length() > 0 ){                    // if there are not validated requests
        Dir workDir = new Dir(cp.getOutputDir());                   // create working dir
        if ( ! workDir.putStrToLocalDir(strListOfNotValidated, NOT_VALIDATED_REQUEST) ){
          Util.showError("Error of file creation: " 
                + NOT_VALIDATED_REQUEST + C.EOL + 
                "Content: " + C.EOL + 
                strListOfNotValidated);
        }
      } else {                                                      // all validated
        // When everything is validated the old list file is removed, so it never shows stale
        // entries.
        new File(cp.getOutputDir(), NOT_VALIDATED_REQUEST).delete();
      }

    } catch ( SQLException exc ){                                   // catch database exception
      Util.showError("Flag validate error:");
      Util.printThreadStackTrace(exc);
    }
  }
}
