/*
 * Walks the requests returned by Requests.selectNeedAcquired, fetches and ingests missing daily
 * data for each one, and commits the acquired flag only when data exist in the database. Requests
 * are handled in the returned order, and their station lines are collected per client. When the
 * client ID changes, the lines gathered so far are e-mailed to that client's scalers and the
 * configured scalers, with admin and PI addresses in copy. Requests without data are rolled back
 * and listed in a text file in the output directory; that file is deleted when no request lacks
 * data.
 */
package DalveMex;

import DIDB_Fill.DIDB_Fill_ControlPar;

import CyvaVo.DIDBConnect;
import CyvaVo.LocProperty;
import CyvaVo.Location;

import General.ApplicationProperties;
import General.C;
import General.Dir;
import General.EMail;
import General.FC;
import General.FiledescFilter;
import General.FilerWithMask;
import General.ParsedFTPAddr;
import General.StrUtil;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import javax.mail.MessagingException;

public class FlagAcquired {
	final static String
	REQUESTS_WITH_NO_DATA = "RequestsWithNoData.TXT";
	//****************************************************
	private DalveMex_ControlPar
	cp;
	/**
	 * The current request's location, its properties and its client are set inside the loop.
	 * loadIntoDatabase, logCopy and sendValidationRequest read them, so those methods work only
	 * during run.
	 */
	private Location
	location;
	private LocProperty
	locProperty;
	private Client
	client;
	/**
	 * stationList holds one line per flagged request for the current client, and text holds the
	 * last mail body.
	 */
	private String
	text,
	stationList;
	//****************************************************

	void run(DalveMex_ControlPar controlPar) {
		try {
			this.cp = controlPar;
			// Ends any open transaction before the request list is queried.
			cp.db.commit();
			Statement st = cp.db.createStatement();
			Requests req = Requests.selectNeedAcquired( st);
			Request r = null;
			String listOfNoData = "";
			stationList = "";
			int clientID = -1;

			//go through requests
			for (int i=0; i<req.size(); i++) {
				Exception errEx = null;
				try {
					r = req.get(i);
					cp.db.commit();
					// Rereads the row in a fresh transaction and skips it when it is already
					// flagged acquired.
					r.reread(st);
					if (r.acquired != 0) continue;
					// This call stays uncommitted. The rollback below undoes it when no data are
					// found, and on success the flag is updated again and committed.
					r.updateFlagAcquire(st);
					//check if have to send prev stations
					if (r.clientID != clientID) {
						//send requests for validation for prev client
						if (stationList.length() > 0) sendValidationRequest();
						// The previous client's list was just sent. Only now are the list and
						// client replaced, because sendValidationRequest reads the client field.
						stationList = "";
						clientID = r.clientID;
						client = Client.read(st, r.clientID);
					}
					//check if have to process the Request
					locProperty = LocProperty.read( st, r.locationID);
					TimeScale tmScale = new TimeScale();
					TimeScale endUT = tmScale.endOfDay();
					// endUT is the end of today moved back by dataDelayDays; with a delay of 2 it
					// is the end of the day two days ago.
					endUT.add(Calendar.DAY_OF_YEAR, -locProperty.dataDelayDays);
					TimeScale startUT;
					// With dataKeepDays 30, startUT is the end of the day 31 days back. Zero or
					// less gives the zero time value, meaning no lower limit.
					if (locProperty.dataKeepDays > 0) {
						startUT = tmScale.endOfDay();
						startUT.add(Calendar.DAY_OF_YEAR, -locProperty.dataKeepDays-1);
					} else
						startUT = new TimeScale(0L);
					boolean dataAvailable = true;
					location = Location.read(st, r.locationID);
					//get files only if the request is within the data availability period
					if (r.endUT.before(endUT) && r.endUT.after(startUT)) {
						// Each day is checked separately and loaded only when the database has no
						// measurements for it. One failed day marks the request as lacking data,
						// but the remaining days are still tried.
						r.startDaySeparation();
						while (r.isNextDay())
							if (!DIDBConnect.isMeasurementsInTimeRange(st, r.locationID, r.getNextDayFrom(), r.getNextDayTo()))
								if (!loadIntoDatabase(r.getNextDayFrom(), r.getNextDayTo()))
									dataAvailable = false;
					} //if in the data availability period
					// Because of short-circuit evaluation, anyMeasurementsExist is queried only
					// when no day failed to load.
					if (!dataAvailable ||
							!r.anyMeasurementsExist(st)
						 ) {
						cp.db.rollback();
						listOfNoData+= client.shortName + "," + location.name + " (" + location.ursiCode + ")" + " from " +
													 r.startUT.toShortUT() + " to " + r.endUT.toShortUT() + " no data found" + C.EOL;
					} else {	//flag acquired
			      r.updateFlagAcquire(st);
			      cp.db.commit();
			      // Requests fully scaled by humans are flagged but not sent for validation.
			      if (!r.allScaledByHuman(st)) 	//if not all scaled by humans
			      	addForValidation(r);
					}
				} catch (SQLException ex) {
					errEx = ex;
				} catch (MessagingException ex) {
					errEx = ex;
				}
				// An SQL or mail error rolls back only the current request, logs its station ID
				// and continues with the next request.
				if (errEx != null) {
					cp.db.rollback();
					//log and continue
					cp.util.showError("Flag acquire error. Station ID " + r.locationID);
					cp.util.printThreadStackTrace(errEx);
				}
			} //for requests
			//send requests for validation
			if (stationList.length() > 0)
				sendValidationRequest();
			//create list of lacking data requests
			if (listOfNoData.length() > 0) {
				// Writes the no-data list to the output directory; otherwise it removes any file
				// left from an earlier run so no stale list remains.
				Dir dir = new Dir(cp.getOutputDir());
				if (!dir.putStrToLocalDir(listOfNoData, REQUESTS_WITH_NO_DATA))
					cp.util.showError("Error of file creation, " + REQUESTS_WITH_NO_DATA);
			} else {
				new File(cp.getOutputDir(), REQUESTS_WITH_NO_DATA).delete();
			}
		} catch (SQLException ex) {
			// An SQL error outside the per-request handling ends the whole run.
			cp.util.showError("Flag acquire error");
			cp.util.printThreadStackTrace(ex);
		}
	} //run

	//****************************************************

	private boolean loadIntoDatabase(TimeScale from, TimeScale to) throws SQLException {
		// Returns true only if files were copied without failures and the fill process succeeded.
		boolean result = false;
		//copy data from location to data input and ingest them
		if (locProperty.getPath == null) {
			cp.util.showError("No getPath for location: " + location.ursiCode);
			return result;
		}
		if (locProperty.getPath == null ||
				locProperty.getPath.length() == 0) {
			return result;
		}
		String sep;
		//choose directory separator by protocol
		if (!ParsedFTPAddr.isFTPProtocol(locProperty.getPath))
			sep = File.separator;
		else
			sep = "/";
		//split path into directory and file mask
		int index = locProperty.getPath.lastIndexOf(sep);
		String pathToFiles      = locProperty.getPath.substring(0, index);
		String locationFileMask = locProperty.getPath.substring(index+1);
		FiledescFilter
		filter = FilerWithMask.createFiledescFilterByMask(locationFileMask, from, to, false);
		Dir
		locationDir = new Dir(pathToFiles, filter); //remote dir.
		locationDir.setUser(locProperty.getUserName, locProperty.getPassword);
		Dir
		localDir = new Dir(cp.getInputDir()); //local dir.
		FilerWithMask
		filer = new FilerWithMask(locationDir, localDir, from, to);
		// The input directory is emptied before and after copying, so the fill step sees only this
		// day's files.
		Dir.purgeLocalDir(cp.getInputDir());
		result = filer.copyFiles();
		logCopy(from, to, filer);
		if (result) {
			// A successful copyFiles is not enough: every listed file must be copied and at least
			// one file must exist.
			result = ( filer.getIndOfNotCopied().length == 0) &&
			           ( filer.getQtyOfCopied() > 0);
		}
		if (result) {
			//Loading data into the database
			String fileName = "DalveMex_Fill";
			String iniFile = fileName + ".ini";
			String logFile = fileName + ".log";
			ApplicationProperties prop = new ApplicationProperties(iniFile, "");
			prop.load();
			prop.put("TempDir",                cp.getTempDir());
			prop.put("DataInputDir",           cp.getInputDir());
			prop.put("LogFileName",            logFile);
			prop.put("UseDirRecursively",      false);
			prop.put("UseSpecExtensions",      false);
			prop.save();
			cp.util.showMsg("Ingesting data for: " + location.name);
			String[] par = new String[]{"-i:" + iniFile};
			DIDB_Fill_ControlPar cpf = new DIDB_Fill_ControlPar(par);
			// Set after construction, so output, credentials and database URL come from this
			// process rather than from the fill ini file.
			cpf.taLogOutput      = cp.taLogOutput;
			cpf.user             = cp.user;
			cpf.password         = cp.password;
			cpf.databaseURL      = cp.databaseURL;
			DIDB_Fill.MainProcess
			load = new DIDB_Fill.MainProcess(cp.mainFrame, cpf);
			result = load.startLoadProcess();
			if (result)
				cp.util.showMsg("Ingestion done.");
			else
				cp.util.showError("Ingestion failed.");
		} else	{
			cp.util.showWarn("Nothing was ingested: " + location.name);
		}
		Dir.purgeLocalDir(cp.getInputDir());
		return result;
	} //loadIntoDatabase

	/**
	 * Appends a line such as "Name (CODE) from X to Y" to the current client's list; always
	 * returns true.
	 */
	private boolean addForValidation(Request r) throws SQLException, MessagingException {
	  //add request in list of request for scalers validation
    stationList += location.name + " (" + location.ursiCode + ")" + " from " +
                        r.startUT.toShortUT() + " to " + r.endUT.toShortUT() + "\n";
    return true;
	} //addForValidation

	/**
	 * Without any scalers, the mail goes to the admin with the PI in copy and greets "scalers".
	 * Otherwise it goes to the client's scalers followed by the configured scalers, greets them by
	 * name, and copies admin and PI. Mail errors are logged, not thrown, and the method returns
	 * true either way.
	 */
	private boolean sendValidationRequest() {
		// E-mailing request to scalers for validation
		EMail eMail = new EMail(cp.getAutoResponseSMTP(), cp.getAutoResponseFrom(), cp.getAutoResponseEMail(), cp.getAutoResponsePassword(),
														false);
		String[][]
		clientScalers = getNamesAndEMails(client.scalers);
		String[]
		clientScalersNames = (clientScalers != null) ? clientScalers[0] : null,
		clientScalersEMails = (clientScalers != null) ? clientScalers[1] : null,
		emailsToBeAddressed,
		emailNamesToBeAddressed;
		String
		dearWhom = "scalers";
		String[]
		emailRecipients = new String[] {cp.getPIEMail()},
		emailTo = new String[] {cp.getAdminEMail()},
		scalerEMails = cp.getScalers()[0],
		scalerNames = cp.getScalers()[1];
		//join client scalers and own scalers arrays
		emailsToBeAddressed   = joinArrays(clientScalersEMails, scalerEMails);
		emailNamesToBeAddressed = joinArrays(clientScalersNames, scalerNames);
		// The choice is keyed on the name list; the address list is joined the same way from the
		// parallel arrays.
		if (emailNamesToBeAddressed != null) {
			dearWhom = toList(emailNamesToBeAddressed);
			emailRecipients = new String[] {cp.getAdminEMail(), cp.getPIEMail()};
			emailTo = emailsToBeAddressed;
		}
		text = "Dear " + dearWhom + ",\n\n" +
					 "This is to inform you that the Digisonde data for station(s):\n" +
					 stationList +
					 "are successfully acquired and now available for validation.\n\n" +
					 "Thank you,\n" +
					 "DalveMex Data Availability Monitor\n" +
					 "GEOLAB\n";
		eMail.setCC(emailRecipients);
		try {
			eMail.post(text, emailTo, "Digisonde data are available for validation");
			cp.util.showMsg("Scalers was asked to validate data for: " + C.EOL + stationList);
		} catch (MessagingException e) {
			cp.util.showError(e.toString());
			cp.util.showError("during sending e-mail \"scalers was asked to validate data for: ...\"");
			cp.util.printThreadStackTrace(e);
		}
		return true;
	} //sendValidationRequest

	/**
	 * Returns null when both inputs are null or empty, and one input array itself when the other
	 * is empty. Only when both have entries does it build a new array, s1 first; lengths 2 and 1
	 * give a new array of 3.
	 */
	private String[]
	joinArrays(String[] s1, String[] s2) {
		final int
		l1 = (s1 != null) ? s1.length : 0,
		l2 = (s2 != null) ? s2.length : 0;
		String[]
		s;
		if ( l1 + l2 > 0 ) {
			if ( (l1>0) && (l2>0) ) {
				s = new String[l1+l2];
				for (int i=0; i<l1; i++)
					s[i]    = s1[i];
				for (int i=0; i<l2; i++)
					s[l1+i] = s2[i];
			} else
				if (l1 == 0)
					s = s2;
				else
					s = s1;
		} else
			s = null;
		return s;
	} //joinArrays

	/**
	 * Joins entries with a comma and a space, so {A, B, C} becomes "A, B, C"; null or empty input
	 * gives an empty string.
	 */
	private String
	toList(String[] s) {
		String
		list;
		if (s != null) {
			if (s.length > 0 ) {
				list = null;
				for (int i=0; i<s.length; i++)
					if (i>0)
						list += ", " + s[i];
					else
						list = s[i];
			} else
				list = "";
		} else
			list = "";
		return list;
	} //toList

	/**
	 * Splits the client's scalers list into pairs, with names at even positions and addresses at
	 * odd ones. "N1;E1;N2;E2" gives names {N1, N2} and addresses {E1, E2}. A trailing unpaired
	 * entry is dropped, and fewer than two entries give null. Row 0 holds the names and row 1 the
	 * addresses.
	 */
	private String[][]
	getNamesAndEMails(String namesAndEmails) {
		String[][]
		s2;
		if (namesAndEmails != null && namesAndEmails.length() != 0) {
			String[]
			it = StrUtil.listToArray(client.scalers, ';');
			if (it.length < 2) return null;
			String[]
			tmpClientScalersEMails = new String[it.length/2],
			  tmpClientScalersNames  = new String[it.length/2];
			for (int i=0; i<it.length/2; i++) {
				tmpClientScalersNames[i]  = it[2*i];
				tmpClientScalersEMails[i] = it[2*i+1];
			}
			s2 = new String[][] {
				tmpClientScalersNames,
				tmpClientScalersEMails
			};
		} else
			s2 = null;
		return s2;
	} //getNamesAndEMails

	/**
	 * Logs the outcome of one copy. Errors and the names of uncopied files appear only when the
	 * filer reports failure, followed by statistics when anything was copied.
	 */
	private void
	logCopy(TimeScale from, TimeScale to, FilerWithMask filer) {
		String
		copyInform,
		clientCode = client.shortName,
		locationCode = location.ursiCode;
		cp.util.showMsg("RESULT FOR COPYING FOR REQUEST:");
		cp.util.showMsg("  " + clientCode + ", " + locationCode + ", " +
										from.toHumanUT() + " - " + to.toHumanUT());
		if (filer.getResult()) {
			if (filer.getQtyOfCopied() > 0) {
				cp.util.showMsg("All files have been copied successfully");
			}
		} else {
			copyInform = "There were errors during copying:";
			for (int i=0; i<filer.getErros().size(); i++)
				copyInform += C.EOL + filer.getErros().elementAt(i);
			cp.util.showError(copyInform);
			if (filer.getIndOfNotCopied().length > 0) {
				copyInform = "Files that haven't been copied:";
				for (int i=0; i<filer.getIndOfNotCopied().length; i++)
					copyInform += C.EOL + filer.getFileDesc()[filer.getIndOfNotCopied()[i]].name;
				cp.util.showWarn(copyInform);
			}
		}
		copyInform = "Statistics:";
		if (filer.getQtyOfCopied() == 0)
			copyInform += C.EOL + "  None have been copied";
		else {
			copyInform += C.EOL + "  files copied - " + filer.getQtyOfCopied();
			copyInform += C.EOL + "  bytes copied - " + filer.getSizeCopied();
			copyInform += C.EOL + "  elapsed sec  - " + filer.getTotalInSeconds();
			// Rate with two decimals: 1000 bytes in 4 seconds prints 250.00.
			copyInform += C.EOL + "  bytes / sec  - " +
										FC.DoubleToString( (double)filer.getSizeCopied() / (double)filer.getTotalInSeconds(), 12, 2);
		}
		cp.util.showMsg(copyInform);
	} //logCopy

} //FlagAcquired
