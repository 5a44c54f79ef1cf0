/*
 * Holds the request processor's run-time settings and builds them in a fixed order. The
 * constructor first picks the ini file from the "i" command-line key, then loads values from that
 * file. It then lets the "c", "m" and "p" command-line keys override them, and finally derives
 * values that depend on the loaded ones. Other classes read the settings through getters, and
 * saveProperties writes them back to the same file. Per-client subfolders are prepared under the
 * input and output roots, and generated files are moved from the local per-client output folder to
 * the client's remote directory.
 */
package DalveMex;

import CyvaVo.DIDBConnect;

import General.ApplicationProperties;
import General.ControlPar;
import General.Dir;
import General.ExecStringParam;
import General.FileRW;
import General.Filer;
import General.StrUtil;
import General.Util;

import java.io.File;

public class DalveMex_ControlPar extends ControlPar {
	boolean
	stopDemandFromUser;
	/**
	 * Connection used by FlagAcquired for statements, commits and rollbacks.
	 */
	DIDBConnect
	db;
	/**
	 * Created in setDependentParam and used for messages, errors and request file name handling.
	 */
	DalveMex_Util
	util;
	private ApplicationProperties
	properties;
	/**
	 * Each default here is kept when the ini file lacks the matching key; iniFile itself may be
	 * replaced by the "i" key.
	 */
	private String
	logFileName = "DalveMex.log",
	iniFile = "DalveMex.ini";
	private boolean
	savePassword = false;
	private String
	dataInputDir = "input",
	dataOutputDir = "output",
	temporaryDir = "temp",
	autoResponseSMTP = "smtp.gmail.com",
	autoResponseEMail   = "autoresponse@mail.example",
	autoResponsePassword = "CHANGE_ME",
	autoResponseFrom,
	scalerEMails = "",
	adminEMail = "Data.Admin@institute.example",
	piEMail = "Lead.Scientist@institute.example",
	timeFormat = "yyyy.MM.dd (DDD) HH:mm:ss";
	/**
	 * Two parallel rows: row 0 holds scaler e-mail addresses and row 1 the matching full names.
	 * Both rows stay empty unless extractScalers finds addresses.
	 */
	private String[][]
	scalers = new String[2][0];
	private boolean
	showQDletters;
	/**
	 * Stays 0 unless the "m" key matches a key in DalveMexConstants.MK, in which case it holds
	 * that entry's code.
	 */
	int
	mode = 0;

	public DalveMex_ControlPar() {
		this(new String[0]);
	}

	public DalveMex_ControlPar(String[] args) {
		appName = "DalveMex";
		appVersion = "1.2.12";
		//parse init file name
		setIniFile(args);
		loadProperties();
		//overwrite data from command line parameters
		crackBatchParams(args);
		// Runs last, because the derived values use the final e-mail settings.
		setDependentParam();
	} //constructor


	//------------- get/set methods -------------

	public String getAdminEMail() {
		return adminEMail;
	}

	public String getPIEMail() {
		return piEMail;
	}

	public String getAutoResponseSMTP() {
		return autoResponseSMTP;
	}

	public String getAutoResponseEMail() {
		return autoResponseEMail;
	}

	public String getAutoResponsePassword() {
		return autoResponsePassword;
	}

	public String getAutoResponseFrom() {
		return autoResponseFrom;
	}

	public String[][] getScalers() {
		return scalers;
	}

	public String getAdminFullname() {
		return Util.getFullnameFromEMail(adminEMail);
	}

	public String getPIFullname() {
		return Util.getFullnameFromEMail(piEMail);
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public boolean getShowQDLettersEnabled() {
		return showQDletters;
	}

	//-------------- local methods --------------

	private void setIniFile(String[] args) {
		ExecStringParam p = new ExecStringParam(args);
		if (p.isKeyExists("i")) iniFile = p.getKeyValue("i");
	} //setIniFile

	private void crackBatchParams(String[] args) {
		ExecStringParam p = new ExecStringParam(args);
		// Console mode is set on every call and becomes false when "c" is absent.
		setConsoleMode(p.isKeyExists("c"));
		if (p.isKeyExists("m")) {
			String
			key = p.getKeyValue("m");
			// The first MK entry whose key equals the argument wins. An unknown key leaves mode at
			// 0 and batch mode unchanged.
			for (int i=0; i<DalveMexConstants.MK.length; i++)
				if (key.equals(DalveMexConstants.MK[i].key)) {
					mode = DalveMexConstants.MK[i].code;
					setBatchMode(true);
					break;
				}
		}
		if (p.isKeyExists("p")) password = p.getKeyValue("p");
	} //crackBatchParams

	private void loadProperties() {
		properties = new ApplicationProperties(iniFile, "DalveMex");
		properties.load();
		// Each get returns the stored value, or the current field value when the key is absent, so
		// a missing or partial ini file keeps the defaults.
		user								 = properties.get("User", user);
		password							 = properties.get("Password", password);
		savePassword   = properties.get("SavePassword", savePassword);
		databaseURL					 = properties.get("DatabaseURL", databaseURL);
		dataInputDir					 = properties.get("DataInputDir", dataInputDir);
		dataOutputDir					 = properties.get("DataOutputDir", dataOutputDir);
		temporaryDir					 = properties.get("TemporaryDir", temporaryDir);
		logFileName						 = properties.get("LogFileName", logFileName);
		autoResponseSMTP			 = properties.get("AutoResponseSMTP", autoResponseSMTP);
		autoResponseEMail			 = properties.get("AutoResponseEMail", autoResponseEMail);
		autoResponsePassword	 = properties.get("AutoResponsePassword", autoResponsePassword);
		scalerEMails							 = properties.get("ScalerEMails", scalerEMails);
		adminEMail							 = properties.get("AdminEMail", adminEMail);
		piEMail								 = properties.get("PIEMail", piEMail);
		showQDletters							 = properties.get("ShowQDletters", showQDletters);
		timeFormat						 = properties.get("TimeFormat", timeFormat);
	} //loadProperties

	private void setDependentParam() {
		// The helper receives this object, so it is built only after all settings are final.
		util               = new DalveMex_Util(this);
		//prepare variables needed for e-mail notifications
		autoResponseFrom   =  "GEOLAB DIDBASE REQUEST PROCESSOR <" + autoResponseEMail + ">";
		extractScalers();
	} //setDependentParam

	void saveProperties() {
		// Clearing first drops any key not written below from the saved file.
		properties.clear();
		properties.put("DatabaseURL",              databaseURL);
		properties.put("User",                     user);
		properties.put("SavePassword",             savePassword);
		// The local put skips null, so an unset password leaves the key out even when saving is
		// enabled.
		if (savePassword)
			put("Password",                            password);
		properties.put("DataInputDir",             dataInputDir);
		properties.put("DataOutputDir",            dataOutputDir);
		properties.put("TemporaryDir",             temporaryDir);
		put("LogFileName",                     logFileName);
		properties.put("AutoResponseSMTP",         autoResponseSMTP);
		properties.put("AutoResponseEMail",        autoResponseEMail);
		properties.put("AutoResponsePassword",     autoResponsePassword);
		properties.put("ScalerEMails",             scalerEMails);
		properties.put("AdminEMail",               adminEMail);
		properties.put("PIEMail",                  piEMail);
		properties.put("ShowQDletters",            showQDletters);
		properties.put("TimeFormat",            timeFormat);
		properties.save();
	} //saveProperties

	public String getInputDir() {
		return dataInputDir;
	} //getInputDir

	public String getOutputDir() {
		return dataOutputDir;
	} //getOutputDir

	public String getTempDir() {
		return temporaryDir;
	} //getTempDir

	public boolean getSavePasswordEnabled() {
		return savePassword;
	} //getSavePasswordEnabled

	public void setSavePasswordEnabled(boolean saveFlag) {
		savePassword = saveFlag;
	} //setSavePasswordEnabled

	//****************************************************

	private void put(String key, String value) {
		if (value != null) properties.put(key, value);
	} //put

	/**
	 * Writes the text into the client's local output folder and moves it to the remote directory
	 * only if that write succeeded. Returns true only when both steps succeed.
	 */
	public boolean putStrToClientDirs(String s, String filename,
	                                  Client client) {
		boolean
		resultFlag = false;
		String
		path = checkLocalOutputDir(client);
		if (Dir.putStrToLocalDir(s, filename, path))
			resultFlag = moveFileToClientRemoteDir(filename, client);
		return resultFlag;
	} //putStrToClientDirs

	/**
	 * Copies the file from the local per-client output folder to client.putPath using the client's
	 * put credentials. Returns false when the connection cannot be opened.
	 */
	public boolean moveFileToClientRemoteDir(String filename,
	                                         Client client) {
		boolean
		resultFlag = false;
		String
		localPath = checkLocalOutputDir(client);
		Dir
		localDir = new Dir(localPath);
		Dir
		clientDir = new Dir(client.putPath);
		clientDir.setUser( client.putUserName, client.putPassword);
		Filer
		filer = new Filer(localDir, clientDir);
		if (filer.connect()) {
			resultFlag = filer.copy(filename);
			// The local file is deleted only after a successful copy, so a failed transfer leaves
			// it in place.
			if (resultFlag)
				FileRW.deleteFile(localPath, filename);
			filer.disconnect();
		}
		return resultFlag;
	} //moveFileToClientRemoteDir

	/**
	 * Same as putStrToClientDirs but without the remote move, so the file stays local.
	 */
	public boolean putStrToClientLocalDir(String s, String filename,
	                                      Client client) {
		String
		path = checkLocalOutputDir(client);
		return Dir.putStrToLocalDir(s, filename, path);
	} //putStrToClientLocalDir

	/**
	 * Runs checkLocalDir on the output root before its subfolder named by the client's short name,
	 * and returns that subfolder path. For example, short name ABC with the default root gives
	 * "output" plus the platform separator plus "ABC".
	 */
	public String checkLocalOutputDir(Client client) {
		checkLocalDir(dataOutputDir);
		String
		path = new File(dataOutputDir, client.shortName).getPath();
		checkLocalDir(path);
		return path;
	} //checkLocalOutputDir

	/**
	 * Input-side counterpart of checkLocalOutputDir, using the input root.
	 */
	public String checkLocalInputDir(Client client) {
		checkLocalDir(dataInputDir);
		String
		path = new File(dataInputDir, client.shortName).getPath();
		checkLocalDir(path);
		return path;
	} //checkLocalInputDir

	/**
	 * Splits the semicolon-separated ScalerEMails setting into addresses and derives a full name
	 * for each. For example, "a@x;b@y" gives the address row {a@x, b@y} and a row of their two
	 * names. When the split yields no entries, scalers keeps its two empty rows.
	 */
	private void extractScalers() {
		final String[]
		eMails = StrUtil.listToArray(scalerEMails, ';');
		if (eMails.length > 0) {
			String[]
			names = new String[eMails.length];
			for (int i=0; i<names.length; i++)
				names[i] = Util.getFullnameFromEMail(eMails[i]);
			scalers = new String[][] {eMails, names};
		}
	} //extractScalers

} //DalveMex_ControlPar
