package DIDB_Fill;

import CyvaVo.DIDBConnect;
import CyvaVo.SourcesList;

import General.C;
import General.FileRW;
import General.Util;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Statement;
import java.util.Vector;

/**
 * Ingests the data files of the input folder into the DIDB: the ionograms and the scalings of
 * every record of each file.
 */
public class MainProcess {

	private DIDB_Fill_ControlPar cp;

	public MainProcess(Frame mainFrame, DIDB_Fill_ControlPar cp) {
		this.cp = cp;
		cp.mainFrame = mainFrame;
	}

	/**
	 * Connects, ingests every file found and disconnects.
	 * @return true when the connection was made and every file was ingested without an error
	 */
	public boolean startLoadProcess() {
		boolean ok = false;
		DIDBConnect db = null;
		try {
			// Appends to the log and flushes each line. If it can't be opened, the run goes on
			// with messages shown only.
			cp.logOutput = new PrintWriter(new FileWriter(cp.logFileName, true), true);
		} catch (IOException e) {
			Util.showError("can not open log file " + cp.logFileName + ": " + e);
		}
		try {
			String url = Util.changeInterbaseToFirebirdsql(cp.databaseURL);
			db = new DIDBConnect(cp.user, cp.password, DIDBConnect.ROLE_COMMON,
				cp.driverName, url + "?sql_role_name=" + DIDBConnect.ROLE_COMMON);
			if (!db.isConnected()) {
				log("Can't connect to database " + cp.databaseURL, true);
				// The finally block still closes the connection and the log on this early return.
				return false;
			}
			db.appName = cp.appName;
			db.appVersion = cp.appVersion;
			db.sendApplicationInfo();
			Statement statement = db.createStatement();
			File[] files = collectFiles();
			log("Files to ingest from " + cp.dataInputDir + ": " + files.length, false);
			// Set only once connected. One failed file makes the result false, but the later files
			// are still ingested.
			ok = true;
			for (int i = 0; i < files.length; i++)
				if (!ingestFile(db, statement, files[i])) ok = false;
			statement.close();
		} catch (Exception e) {
			ok = false;
			log(e.toString(), true);
			Util.printThreadStackTrace(e);
		} finally {
			if (db != null) db.close();
			if (cp.logOutput != null) {
				cp.logOutput.close();
				cp.logOutput = null;
			}
		}
		return ok;
	}

	/**
	 * The files of the input folder (and of its subfolders when UseDirRecursively is set) that
	 * have one of the extensions to ingest, in name order.
	 */
	File[] collectFiles() {
		Vector<File> files = new Vector<File>();
		collectFiles(new File(cp.dataInputDir), files);
		File[] result = new File[files.size()];
		files.copyInto(result);
		return result;
	}

	private void collectFiles(File dir, Vector<File> files) {
		File[] list = dir.listFiles();
		// null when the path is not a readable folder; it then adds nothing.
		if (list == null) return;
		// Sorting makes the order repeatable; subfolders are descended at the point where they
		// sort.
		java.util.Arrays.sort(list);
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()) {
				if (cp.useDirRecursively) collectFiles(list[i], files);
			} else if (hasExtensionToIngest(list[i].getName())) {
				files.addElement(list[i]);
			}
		}
	}

	private boolean hasExtensionToIngest(String name) {
		String ext = FileRW.getExt(name);
		for (int i = 0; i < cp.extensions.length; i++)
			if (cp.extensions[i].trim().equalsIgnoreCase(ext)) return true;
		return false;
	}

	/**
	 * Saves the ionogram and the scaling of every record of the file; the file's records are
	 * committed together, or rolled back on an error.
	 */
	private boolean ingestFile(DIDBConnect db, Statement statement, File file) {
		SourcesList sl = new SourcesList(cp.appName);
		int ionograms = 0, scalings = 0;
		try {
			sl.readFile(file.getPath(), null, false);
			// A record may have an ionogram, a scaling, both or neither; each part is read just
			// before it is saved.
			for (int i = 0; i < sl.totalRecords(); i++) {
				if (sl.getIonogramFileName(i) != null) {
					sl.readRecord(i, 2);
					if (db.saveIonogram(statement, sl, i, false, cp.tempDir) == DIDBConnect.RESULT_ERROR)
						throw new Exception("can not save the ionogram of record " + i);
					ionograms++;
				}
				if (sl.getScalingFileName(i) != null) {
					sl.readRecord(i, 1);
					if (db.saveScaling(statement, sl, i, cp.tempDir) == DIDBConnect.RESULT_ERROR)
						throw new Exception("can not save the scaling of record " + i);
					scalings++;
				}
			}
			// One commit per file: any failure rolls back every record of that file, not only the
			// failing one.
			db.commit();
			log(file.getName() + ": " + ionograms + " ionogram(s), " + scalings + " scaling(s)", false);
			return true;
		} catch (Exception e) {
			try {
				// A failed rollback is logged, and the original error is still reported after it.
				db.rollback();
			} catch (Exception e2) {
				log(e2.toString(), true);
			}
			log(file.getName() + ": " + e, true);
			return false;
		} finally {
			// The list is closed on success and on failure.
			sl.close();
		}
	}

	private void log(String message, boolean error) {
		if (error) Util.showError(message);
		else Util.showMsg(message);
		if (cp.logOutput != null) cp.logOutput.println(message);
		if (cp.taLogOutput != null) {
			// The text area is appended under the shared lock.
			synchronized (cp.taLogOutputLock) {
				cp.taLogOutput.append(message + C.EOL);
			}
		}
	}

}
