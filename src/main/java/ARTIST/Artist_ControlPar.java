/*
 * Collects the ARTIST run settings in one object. The constructor records the embedded flag and
 * the application names, then takes the ini file name from the command line. It then loads every
 * setting from that ini file over the field defaults, and finally applies the remaining
 * command-line keys, which override the file. The steps must run in this order: the ini name has
 * to be known before loading, util has to exist before times are parsed, and the output directory
 * is created only after the ini file may have replaced its path.
 */
package ARTIST;

import CyvaVo.ConnectDialog;
import CyvaVo.DIDBConnect;
import CyvaVo.DIDBConnectDialog;
import CyvaVo.QueryDialog;

import General.ApplicationProperties;
import General.CommonConst;
import General.ControlPar;
import General.ExecStringParam;
import General.TimeScale;
import General.Util;

import java.awt.Font;
import java.io.File;
import java.text.ParseException;

/**
 * Settings of ARTIST, read from the ini file (key -i, default ARTIST5.ini) and then from the
 * command line: -c console mode, -f:file ionogram file to scale, -u:URSI station, -st and -et
 * start and end time (yyyy.MM.dd HH:mm) of the period to scale from the database, -sd:dir the shared
 * resources directory (read by the start, Processor.main).
 */
public class Artist_ControlPar extends ControlPar implements ArtistConstants {
	/**
	 * KEYS and KEY_TYPES pair up by index, and both hold 7 entries; "c" is the only key of type 0,
	 * and the constructor tests it only for presence.
	 */
	public static final String[] KEYS = { "i", "c", "f", "u", "st", "et", "sd" };
	public static final int[] KEY_TYPES = { 1, 0, 1, 1, 1, 1, 1 };

	public ApplicationProperties properties;
	public Util util;
	public ConnectDialog connectDialog;
	public QueryDialog queryDialog;
	public DIDBConnect db;
	public boolean dbOnLine = false;
	/** true when ARTIST serves another program (PeltaTo) instead of running on its own */
	public boolean embedded;

	/**
	 * Replaced by the -i value only when that value is non-null, so a bare -i keeps this default.
	 */
	public String iniFile = DEFAULT_INI_FILE;
	public String inputFile;
	/**
	 * Defaults to an Output folder under the user directory; the ini key DataOutputDir can replace
	 * it, and the constructor creates whichever path results.
	 */
	private String dataOutputDir = new File(CommonConst.getUserDir(), "Output").getPath();
	/**
	 * Not read from the ini file or the command line; only setMultiRecordMode changes it.
	 */
	private boolean multiRecordMode = false;

	public boolean stepMode = false;
	public boolean verboseOption = false;
	public boolean fixThresholder = true;
	public boolean fixRecognizer = true;
	public boolean spreadFdetector = true;
	public int circleDiameter = 2;
	public int maxDotCountForAnna = 3000;
	public int highConfidenceScoreLimit = 75;
	public boolean removeLowConfidenceData = false;

	public boolean saveInDatabase = false;
	public boolean writeSingleSaoFiles = true;
	public boolean writeSingleXmlFiles = false;
	public boolean writeSingleEdp2Files = false;
	public boolean writeSingleMufFile = false;
	public boolean writeDailySaoFiles = false;
	public boolean writeDailyGrmFiles = false;
	public int outputSaoFormat = 43;
	public String saoxmlOutputExtension = ".SAO.XML";
	public long saoxmlOutputSelection = -1L;
	public double edp2HeightStep_km = 10;
	public double edp2Topside_km = 0;

	public boolean useHeightTabulation = false;
	public double stepOfHeightTabulation = 10;
	public boolean useQpAccuracy = false;
	public double qpAccuracy = 0.1;
	public boolean addPolanUncertainties = false;
	public boolean exportEdpUncertainties = false;

	/** 0 - no automatic drift frequency, else the AutoFrequencyController.ALGORITHM_ that chooses it */
	public int autodriftAlgorithm = 0;
	public double driftFrequencySweep_MHz = 0.5;

	/**
	 * Default period runs from the start of today to now; it is kept when -st or -et is absent or
	 * cannot be parsed.
	 */
	public TimeScale startTime = new TimeScale().startOfDay();
	public TimeScale endTime = new TimeScale();
	public String lastLocationItem = "";
	public String whereOnSessionStr = "";

	/**
	 * Standalone use: the embedded flag is false, so -c can switch on console mode.
	 */
	public Artist_ControlPar(String[] args) {
		this(args, false);
	}

	public Artist_ControlPar(String[] args, boolean embedded) {
		this.embedded = embedded;
		appName = APPLICATION_NAME;
		appShortName = APPLICATION_NAME;
		appVersion = APPLICATION_VERSION;
		ExecStringParam p = new ExecStringParam(args);
		// The ini name must be settled before loadProperties, which opens that file.
		if (p.isKeyExists("i") && p.getKeyValue("i") != null) iniFile = p.getKeyValue("i");
		// Anonymous Util subclass whose instance initializer points its controlPar back at this
		// object; it is created before the -st and -et keys because parseTime logs through it.
		util = new Util() { { controlPar = Artist_ControlPar.this; } };
		loadProperties();
		// An embedded instance never runs in console mode, even when -c is given.
		setConsoleMode(!embedded && p.isKeyExists("c"));
		if (p.isKeyExists("f")) inputFile = p.getKeyValue("f");
		// Read after loadProperties, so a non-null -u value overrides the LastLocationItem from
		// the ini file.
		if (p.isKeyExists("u") && p.getKeyValue("u") != null) lastLocationItem = p.getKeyValue("u");
		// A value that does not match yyyy.MM.dd HH:mm is logged, and the current default is
		// returned unchanged.
		if (p.isKeyExists("st")) startTime = parseTime(p.getKeyValue("st"), startTime);
		if (p.isKeyExists("et")) endTime = parseTime(p.getKeyValue("et"), endTime);
		// The dialog has no owner window, and its connection settings come from the same
		// properties that were just loaded.
		connectDialog = new DIDBConnectDialog(null, new Font("Monospaced", Font.PLAIN, 12));
		connectDialog.loadFromProperties(properties);
		// Runs last so that it uses the path possibly taken from the ini file; a directory that
		// already exists is left as it is.
		new File(dataOutputDir).mkdirs();
	}

	/**
	 * Each get passes the field's current value as the fallback, so a key missing from the ini
	 * file keeps the default declared above.
	 */
	private void loadProperties() {
		properties = new ApplicationProperties(iniFile, APPLICATION_NAME);
		properties.load();
		// dataInputPath is inherited from ControlPar; it is read from the ini file but set by no
		// command-line key here.
		dataInputPath = properties.get("DataInputPath", dataInputPath);
		dataOutputDir = properties.get("DataOutputDir", dataOutputDir);
		stepMode = properties.get("StepMode", stepMode);
		verboseOption = properties.get("Verbose", verboseOption);
		fixThresholder = properties.get("FixThresholder", fixThresholder);
		fixRecognizer = properties.get("FixRecognizer", fixRecognizer);
		spreadFdetector = properties.get("SpreadFdetector", spreadFdetector);
		circleDiameter = properties.get("CircleDiameter", circleDiameter);
		maxDotCountForAnna = properties.get("MaxDotCountForAnna", maxDotCountForAnna);
		highConfidenceScoreLimit = properties.get("HighConfidenceScoreLimit", highConfidenceScoreLimit);
		removeLowConfidenceData = properties.get("RemoveLowConfidenceData", removeLowConfidenceData);
		saveInDatabase = properties.get("SaveInDatabase", saveInDatabase);
		writeSingleSaoFiles = properties.get("WriteSingleSaoFiles", writeSingleSaoFiles);
		writeSingleXmlFiles = properties.get("WriteSingleXmlFiles", writeSingleXmlFiles);
		writeSingleEdp2Files = properties.get("WriteSingleEdp2Files", writeSingleEdp2Files);
		writeSingleMufFile = properties.get("WriteSingleMufFile", writeSingleMufFile);
		writeDailySaoFiles = properties.get("WriteDailySaoFiles", writeDailySaoFiles);
		writeDailyGrmFiles = properties.get("WriteDailyGrmFiles", writeDailyGrmFiles);
		outputSaoFormat = properties.get("OutputSaoFormat", outputSaoFormat);
		saoxmlOutputExtension = properties.get("SaoxmlOutputExtension", saoxmlOutputExtension);
		// Read through the double getter and cast to long, so a fractional value in the ini file
		// loses its fraction.
		saoxmlOutputSelection = (long) properties.get("SaoxmlOutputSelection", (double) saoxmlOutputSelection);
		edp2HeightStep_km = properties.get("Edp2HeightStep_km", edp2HeightStep_km);
		edp2Topside_km = properties.get("Edp2Topside_km", edp2Topside_km);
		useHeightTabulation = properties.get("UseHeightTabulation", useHeightTabulation);
		stepOfHeightTabulation = properties.get("StepOfHeightTabulation", stepOfHeightTabulation);
		useQpAccuracy = properties.get("UseQpAccuracy", useQpAccuracy);
		qpAccuracy = properties.get("QpAccuracy", qpAccuracy);
		addPolanUncertainties = properties.get("AddPolanUncertainties", addPolanUncertainties);
		exportEdpUncertainties = properties.get("ExportEdpUncertainties", exportEdpUncertainties);
		autodriftAlgorithm = properties.get("AutodriftAlgorithm", autodriftAlgorithm);
		driftFrequencySweep_MHz = properties.get("DriftFrequencySweep_MHz", driftFrequencySweep_MHz);
		lastLocationItem = properties.get("LastLocationItem", lastLocationItem);
	}

	/** Time given as yyyy.MM.dd HH:mm; a wrong one is reported and the default kept */
	private TimeScale parseTime(String value, TimeScale def) {
		try {
			return new TimeScale(value, "yyyy.MM.dd HH:mm");
		} catch (ParseException e) {
			// Reports through util, which is why util is built before any time is parsed.
			util.logIt("Wrong time " + value + ", expected yyyy.MM.dd HH:mm");
			return def;
		}
	}

	public String getDataOutputDir() {
		return dataOutputDir;
	}

	public boolean isMultiRecordMode() {
		return multiRecordMode;
	}

	public void setMultiRecordMode(boolean flag) {
		multiRecordMode = flag;
	}
}
