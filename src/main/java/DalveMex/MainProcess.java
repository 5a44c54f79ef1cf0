package DalveMex;

import CyvaVo.DIDBConnect;

import General.C;
import General.Util;

import java.io.File;
import java.sql.SQLException;

/**
 * Main process. Implement Runnable so it can be run in separate thread.
 * Depend to cp.mode executes input data file processing.
 */

public class MainProcess implements Runnable {

/**
 * variables for internal use
 */
private DalveMex_ControlPar cp;
private MainFrame mainFrame;

/**
 * Standard constructor to execute by thread mechanism.
 */
public MainProcess(DalveMex_ControlPar cp, MainFrame mainFrame) {
	this.cp = cp;
	this.mainFrame = mainFrame;
}

/**
 * Standard method to execute by thread mechanism.
 */
public void run() {
	startMainProcess();
}

/**
 * Main process. Depend to cp.mode executes input data file processing:
 * - run all.
 */
private void startMainProcess()
{
	boolean ok = false;
	// mainFrame may be null, so the process can run without a window.
	if(mainFrame != null) {
		mainFrame.startMainProcessCleanUp();
	}
	try {
		/*
		 * Start main processing
		 */
		cp.db = connectToDIDB(cp);		// It is disconnected if from finally block
		Util.showMsgAsIs(".........................................................." + C.EOL, false);
		Util.showMsg(cp.databaseURL);
		Util.showMsg("Start of DIDB Request Processor");
		Util.showMsg("DalveMex 1.2.12");

		// A failed connection or input directory is reported and leaves ok false, so batch mode
		// exits with status 1.
		if(cp.db == null) {
			Util.showError("Can't connect to database " + cp.databaseURL);
		} else if(isDirectory(cp.getInputDir()) == false) {
			Util.showError("  ***ERROR - data input " + cp.getInputDir() + " is not directory");
		} else if(canRead(cp.getInputDir()) == false) {
			Util.showError("  ***ERROR - whether media is not inserted or" + C.EOL + 
			"             apllication doesn't have permission" + C.EOL + 
			"             for reading data input from " + cp.getInputDir());
		} else {
			Util.showMsg("  Data input directory - " + cp.getInputDir());
			Util.showMsg("  Data output directory - " + cp.getOutputDir());
			// Each stage checks the stop flag first, so a stop request skips every stage not yet
			// started.
			if(cp.stopDemandFromUser == false) {
				if(cp.mode == 0 || cp.mode == 1) {
					Util.showMsg("Load request started");
					(new LoadRequest()).run(cp);
				}
			}
			if(cp.stopDemandFromUser == false) {
				if(cp.mode == 0 || cp.mode == 2) {
					Util.showMsg("Flag request started");
					(new FlagRequest()).run(cp);
				}
			}
			if(cp.stopDemandFromUser == false) {
				if(cp.mode == 0 || cp.mode == 3) {
					Util.showMsg("Flag acquired started");
					(new FlagAcquired()).run(cp);
				}
			}
			if(cp.stopDemandFromUser == false) {
				if(cp.mode == 0 || cp.mode == 4) {
					Util.showMsg("Flag validated started");
					(new FlagValidated()).run(cp);
				}
			}
			if(cp.stopDemandFromUser == false) {
				if(cp.mode == 5) {
					Util.showMsg("Recreate all reports started");
					(new RecreateReport()).run(cp);
				}
			}
			// Reached only when no exception escapes; an exception leaves ok false, so batch mode
			// exits with 1.
			ok = true;
		}
	} catch (Exception ex) {
		Util.printThreadStackTrace(ex);
	} finally {
		/*
		 * FInish DIDB processing, disconnect from DIDB, log if needs
		 */
		if(cp.db != null) {
			if(cp.db.isConnected()) {
				cp.db.close();
				if(cp.stopDemandFromUser == false) {
					Util.showMsg("End of DIDB Request Processing");
				} else {
					// The stop flag is reset only after a stop while connected, so the next run
					// can start clean.
					cp.stopDemandFromUser = false;
					Util.showWarn("+++warning: DIDB Request Processing was interrupted by the user");
				}

			} else {
				Util.showError("Can't connect to database " + cp.databaseURL);
			}
		}
	}
	if(mainFrame != null) {
		mainFrame.finishMainProcessCleanUp();
	}
	// Batch mode ends the JVM here, after the menu items are restored.
	if(cp.isBatchMode()) System.exit(ok ? 0 : 1);

}	// end of startMainProcess()

/**
 * Tries to connect to DIDB to database is defined in cp.
 * @return DIDBConnect object with link to database if connection is done or
 * null if connection is happened error.
 */
public static DIDBConnect connectToDIDB(DalveMex_ControlPar cp)
{
	DIDBConnect db = null;
	try {
		String url = Util.changeInterbaseToFirebirdsql(cp.databaseURL);
		// A reference comparison: the rewritten URL is saved only when a new string instance is
		// returned.
		if(url != cp.databaseURL) {
			cp.databaseURL = url;
			cp.saveProperties();
		}
		if(cp.databaseURL.startsWith("jdbc:firebirdsql:")) {
			// The role name COMMON is passed both as an argument and as a URL parameter.
			db = new DIDBConnect(cp.user, cp.password, "COMMON",
			"org.firebirdsql.jdbc.FBDriver", cp.databaseURL + "?sql_role_name=" + "COMMON");
		} else Util.showError("unknown driver: " + cp.databaseURL);
	} catch(SQLException e) {
		Util.printThreadStackTrace(e);
		return null;
	}
	// Callers get null both for an unsupported URL and for a failed connection.
	if(db == null || db.isConnected() == false) {
		return null;
	}
	db.appName = "DalveMex";
	db.appVersion = "1.2.12";
	db.sendApplicationInfo();
	return db;
}

/**
 * Dummy.
 */
void printStatistics() {
}

//------------------------------- start file methods

/*
* @return true if fileName is directory else false.
*/
private boolean isDirectory(String fileName)
{
	return new File(fileName).isDirectory();
}

/*
* @return true if filename is valid file name else false.
*/
private boolean isFile(String filename)
{
	return new File(filename).isFile();
}

/*
* @return true if filename is valid file or directory name else false.
*/
private boolean isFileOrDirectory(String filename)
{
    File file = new File(filename);
    if(file.isFile() == false && file.isDirectory() == false) return false;
    return true;
}

/*
* @return true if filename is valid file name and it is can be read else false.
* @param filename - filename is valid filename or directory.
*/
private boolean canRead(String filename)
{
	return new File(filename).canRead();
}

//------------------------------- end file methods

}	// end of class MainProcess
