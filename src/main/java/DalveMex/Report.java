package DalveMex;

import CyvaVo.Location;
import CyvaVo.SourcesList;

import General.EMail;
import General.Util;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.mail.MessagingException;

/**
 * Executes report creating and sending. It implements Strategy task by
 * format of creating report.
 * There are instances:
 *    - SAO_REPORT
 *    - SAOXML_REPORT
 *    - TXT_REPORT
 */

abstract public class Report {

/*
* constants equals with reportFormat in DIDB
*/

public static final int SAO_REPORT = 1;
public static final int SAOXML_REPORT = 2;
public static final int TXT_REPORT = 3;

/*
* control parameters
*/

protected DalveMex_ControlPar cp;
protected Request request;
protected SourcesList sl;
protected Client client;
protected Location location;

/**
 * Standard constructor for subclasses: needs to input all important data so it
 * need to create to all needs objects.
 */
protected Report(DalveMex_ControlPar cp, Request request) throws SQLException {
	// The subclass constructor opens its own SourcesList and loads client and location again,
	// separate from the one used in createInstance.
	sl = new SourcesList("DalveMex");
	client = new Client();
	location = new Location();
	this.cp = cp;
	this.request = request;
	sl.setDIDBConnect(cp.db);
	Statement st = sl.statement;
	client.fill(st, request.clientID);
	location.fill(st, request.locationID);
}

public abstract String getFileExtension();
public abstract boolean createReport();

/**
 * Creates proper object for creating report depend to configuration data:
 *   - request, and
 *   - data has stored in database about client.
 */
public static Report createInstance(DalveMex_ControlPar cp, Request request)
throws SQLException
{
	Client client = new Client();
	SourcesList sl = new SourcesList("DalveMex");
	sl.setDIDBConnect(cp.db);
	Statement st = sl.statement;
	client.fill(st, request.clientID);
	// Format codes match reportFormat values stored in DIDB; SAO and SAOXML share one class.
	if(client.reportFormat == SAO_REPORT || client.reportFormat == SAOXML_REPORT) {
		return new SaoReport(cp, request);
	} else if(client.reportFormat == TXT_REPORT) {
		return new TxtReport(cp, request);
	}
	// Any other format code is unchecked, so it escapes the SQLException handler in RecreateReport
	// and ends that run.
	throw new RuntimeException("client.reportFormat == " + client.reportFormat);
}

/**
 * Prepares report filename from the station URSI code, the request start and
 * end times and the file extension.
 */
protected String getFilename() {
	return getFileNameWithoutExtension() + getFileExtension();
}

private String getFileNameWithoutExtension() {
	// For example ursiCode "AB123" becomes "ab123_" followed by the start, "_", the end and the
	// extension.
	return location.ursiCode.toLowerCase() + "_" + request.startUT.toFilename() +
	"_" + request.endUT.toFilename();
}

/**
 * Sends email with reports as text to client. The text is not attached with
 * report file. The first report from vector of report is used to obtain client
 * reference. It assumed that client is the same as is in all of reports.
 *
 * @param vReports - all reports which are gone to client.
 * @param updatedReports - true if reports are updated version. There is necessarily
 * info to client in result message.
 */
public static void email(DalveMex_ControlPar cp, Vector<Report> vReports,
boolean updatedReports)
{
	EMail e = new EMail(cp.getAutoResponseSMTP(), cp.getAutoResponseFrom(),
	cp.getAutoResponseEMail(), cp.getAutoResponsePassword(), false);
	// Greeting and recipient come from the first report only; vReports must not be empty.
	String text = "Dear " + vReports.get(0).client.contactPerson + ",\n\n" +
	"the following " + (updatedReports ? "updated reports" : "requests") + " have been completed,\n";
	for(Report report: vReports) {
		text += report.location.name + " from " +
		report.request.startUT.toShortUT() + " to " +
		report.request.endUT.toShortUT() + "\n";
	}
	text += "\nThe report files can be found in folder reports of your ftp-root at data.example\n\n" +
	"Thank you,\n" + "DalveMex Data Availability Monitor\n" + "Ionosonde Data Center\n";

	// Admin and PI receive a copy of every client email.
	e.setCC(new String[] { cp.getAdminEMail(), cp.getPIEMail() } );
	try {
		e.post(text, vReports.get(0).client.eMail, "Ionospheric Report");
	} catch(MessagingException ex) {
		// Send failures are only logged; requests have already been committed as validated.
		Util.printThreadStackTrace(ex);
	}
}

}	// end of Report
