package DalveMex;

import General.Util;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Recreates report of requests which have validated mark.
 */
public class RecreateReport {

/**
 * Recreates report of requests which have validated mark. Reports are sent to email clients.
 */
void run(DalveMex_ControlPar cp)
{
	Statement st;
	Request request = null;
	try {
		// Commits before starting so the selection below begins in a new transaction.
		cp.db.commit();
		st = cp.db.createStatement();
  		Requests requests = Requests.selectForUpdatedScaling(st);
  		int clientID = -1;
		Vector<Report> reports = new Vector<Report>(100, 100);
 		for(int i = 0; i < requests.size(); i++) {
  			try {
 				request = requests.get(i);
 				// Requests are emailed in groups, one mail per run of equal clientID, so the order
 				// of the list decides the grouping.
 				if(clientID != request.clientID) {
 					if(reports.size() > 0) {
 						Report.email(cp, reports, true);
 						reports.clear();
 					}
 					clientID = request.clientID;
 				}
			    Report report = Report.createInstance(cp, request);
			    if(report.createReport()) {
 					request.updateFlagValidate(st);
 					reports.add(report);
					// Each validated request is committed on its own, so a later failure does not
					// undo it.
					cp.db.commit();
			     } 
  			} catch(SQLException e) {
  				// On failure the current request is rolled back and this client's pending reports
  				// are dropped without an email.
  				cp.db.rollback();
				Util.showError("Recreate report error. Station ID " + request.locationID);
				Util.printThreadStackTrace(e);
				reports.clear();
			}
		}
 		// Sends the last group, which the loop never flushes.
 		if(reports.size() > 0) Report.email(cp, reports, true);
	} catch(SQLException e) {
		Util.showError("Recreate report error:");
		Util.printThreadStackTrace(e);
	}
}	// end of run(DalveMex_ControlPar cp)

}	// end of Recreating report
