package DIDB_Fill;

import General.ApplicationProperties;
import General.ControlPar;
import General.ExecStringParam;
import General.StrUtil;

/**
 * Settings of the data ingestion, read from the ini file named by the key -i (DIDB_Fill.ini when
 * there is none). The database settings may be overwritten by the caller afterwards.
 */
public class DIDB_Fill_ControlPar extends ControlPar {
	/** The file extensions ingested when no special ones are asked for. */
	static final String STANDARD_EXTENSIONS = "RSF;SBF;SAO";

	/**
	 * Relative names are resolved against the working folder.
	 */
	String
	iniFile = "DIDB_Fill.ini",
	tempDir = ApplicationProperties.tempDir(),
	dataInputDir = "input",
	logFileName = "DIDB_Fill.log";
	boolean
	useDirRecursively = true,
	useSpecExtensions = false;
	String[]
	extensions;

	public DIDB_Fill_ControlPar(String[] args) {
		appName = "DIDB_Fill";
		ExecStringParam p = new ExecStringParam(args);
		// -i has to be read first, since it names the file the other settings come from.
		if (p.isKeyExists("i")) iniFile = p.getKeyValue("i");
		ApplicationProperties properties = new ApplicationProperties(iniFile, "DIDB_Fill");
		properties.load();
		// Each key falls back to the value the field already holds, so an absent key keeps the
		// default above or the inherited one.
		user              = properties.get("User", user);
		password          = properties.get("Password", password);
		databaseURL       = properties.get("DatabaseURL", databaseURL);
		tempDir           = properties.get("TempDir", tempDir);
		dataInputDir      = properties.get("DataInputDir", dataInputDir);
		logFileName       = properties.get("LogFileName", logFileName);
		useDirRecursively = properties.get("UseDirRecursively", useDirRecursively);
		useSpecExtensions = properties.get("UseSpecExtensions", useSpecExtensions);
		// Special extensions replace the standard ones only when asked for.
		extensions = StrUtil.listToArray(useSpecExtensions ?
			properties.get("SpecExtensions", STANDARD_EXTENSIONS) : STANDARD_EXTENSIONS, ';');
	}

}
