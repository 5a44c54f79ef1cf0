/*
 * Holds the measurement-saving settings as plain fields that are seeded from Const defaults, read
 * from and written to ApplicationProperties under keys built as prefix plus a fixed name, copied
 * by set and clone, and compared by equals. get passes each current value as the default, so
 * calling setDefaults and then get yields a stored value where a key exists and the Const default
 * where it does not. put and get use the same key names, and the incomplete-measurement mode is
 * stored as its enum name.
 */
package IxreDor.Control;

import General.ApplicationProperties;

import IxreDor.Const;
import IxreDor.Data.ScData.IncompleteMeas;

import java.util.Objects;

/**
 * Options of saving the measurements: output folder and its grouping, individual, shared or day
 * files, and what to do with incomplete measurements. Saved under keys that start with prefix.
 */
public class SaveMeasOptions
{
	/**
	 * Folder the measurements are written to; may be null, and equals treats two nulls as equal.
	 */
	private String outgoingDataFolder;
	private boolean groupDataByDayFolders;
	private boolean groupDataByTypeFolders;
	/**
	 * Only a value here: this class never decides whether day or type folders nest first.
	 */
	private boolean groupDataByDayFirst;
	private boolean saveMeasAsIndividualFiles;
	private boolean saveMeasAsDayfiles;
	/**
	 * Name of the shared output file; like the folder, compared with Objects.equals so null is
	 * allowed.
	 */
	private String sharedOutputFile;
	private IncompleteMeas saveIncompleteMeasurement;

	/**
	 * Put in front of every property key, so one properties store can hold several option sets;
	 * with prefix "A." the folder key becomes "A.OutgoingDataFolder".
	 */
	private String prefix = "";

	//************************************************************
	public SaveMeasOptions()
	{ this(""); }

	//************************************************************
	public SaveMeasOptions(String aPrefix)
	{
		prefix = aPrefix;
		// Defaults come first so that a later get finds a value to keep for every key absent from
		// the properties.
		setDefaults();
	}

	//************************************************************
	public void setPrefix(String aPrefix)
	{ prefix = aPrefix; }

	//************************************************************
	public void setDefaults()
	{
		outgoingDataFolder        = Const.getDefaultOutgoingDataFolder();
		groupDataByDayFolders     = Const.getGroupDataByDayFoldersEnabled();
		groupDataByTypeFolders    = Const.getGroupDataByTypeFoldersEnabled();
		groupDataByDayFirst       = Const.getGroupDataByDayFirstEnabled();
		saveMeasAsIndividualFiles = Const.getSaveMeasAsIndividualFilesEnabled();
		saveMeasAsDayfiles        = Const.getSaveMeasAsDayfilesEnabled();
		sharedOutputFile          = Const.getSharedOutputFile();
		saveIncompleteMeasurement = Const.getSaveIncompleteMeasurementMode();
	}

	//************************************************************
	public void get(ApplicationProperties ap)
	{
		// Each read falls back to the field's current value, so a missing key leaves that field as
		// it was.
		outgoingDataFolder        = ap.get(prefix + "OutgoingDataFolder", outgoingDataFolder);
		groupDataByDayFolders     = ap.get(prefix + "GroupDataByDayFolders", groupDataByDayFolders);
		groupDataByTypeFolders    = ap.get(prefix + "GroupDataByTypeFolders", groupDataByTypeFolders);
		groupDataByDayFirst       = ap.get(prefix + "GroupDataByDayFirst", groupDataByDayFirst);
		saveMeasAsIndividualFiles = ap.get(prefix + "SaveMeasAsIndividualFiles", saveMeasAsIndividualFiles);
		saveMeasAsDayfiles        = ap.get(prefix + "SaveMeasAsDayfiles", saveMeasAsDayfiles);
		sharedOutputFile          = ap.get(prefix + "SharedOutputFile", sharedOutputFile);
		// An unknown name keeps the current value.
		String s = ap.get(prefix + "SaveIncompleteMeasurement", saveIncompleteMeasurement.name());
		try { saveIncompleteMeasurement = Enum.valueOf(IncompleteMeas.class, s); }
		catch (IllegalArgumentException e) { }
	}

	//************************************************************
	public void put(ApplicationProperties ap)
	{
		ap.put(prefix + "OutgoingDataFolder", outgoingDataFolder);
		ap.put(prefix + "GroupDataByDayFolders", groupDataByDayFolders);
		ap.put(prefix + "GroupDataByTypeFolders", groupDataByTypeFolders);
		ap.put(prefix + "GroupDataByDayFirst", groupDataByDayFirst);
		ap.put(prefix + "SaveMeasAsIndividualFiles", saveMeasAsIndividualFiles);
		ap.put(prefix + "SaveMeasAsDayfiles", saveMeasAsDayfiles);
		ap.put(prefix + "SharedOutputFile", sharedOutputFile);
		// Written by name, the same form get parses back.
		ap.put(prefix + "SaveIncompleteMeasurement", saveIncompleteMeasurement.name());
	}

	//************************************************************
	public void set(SaveMeasOptions o)
	{
		// The prefix is copied too, so the copy reads and writes the same keys as the original.
		prefix                    = o.prefix;
		outgoingDataFolder        = o.outgoingDataFolder;
		groupDataByDayFolders     = o.groupDataByDayFolders;
		groupDataByTypeFolders    = o.groupDataByTypeFolders;
		groupDataByDayFirst       = o.groupDataByDayFirst;
		saveMeasAsIndividualFiles = o.saveMeasAsIndividualFiles;
		saveMeasAsDayfiles        = o.saveMeasAsDayfiles;
		sharedOutputFile          = o.sharedOutputFile;
		saveIncompleteMeasurement = o.saveIncompleteMeasurement;
	}

	//************************************************************
	@Override
	public Object clone()
	{
		// The no-argument constructor runs setDefaults first, then set overwrites every field, the
		// prefix included.
		SaveMeasOptions o = new SaveMeasOptions();
		o.set(this);
		return o;
	}

	//************************************************************
	@Override
	public boolean equals(Object obj)
	{
		// The prefix is not compared: two option sets stored under different keys are equal when
		// their values match.
		if ( obj==null || !(obj instanceof SaveMeasOptions) ) return false;
		SaveMeasOptions o = (SaveMeasOptions)obj;
		return     Objects.equals(outgoingDataFolder, o.outgoingDataFolder)
				&& groupDataByDayFolders     == o.groupDataByDayFolders
				&& groupDataByTypeFolders    == o.groupDataByTypeFolders
				&& groupDataByDayFirst       == o.groupDataByDayFirst
				&& saveMeasAsIndividualFiles == o.saveMeasAsIndividualFiles
				&& saveMeasAsDayfiles        == o.saveMeasAsDayfiles
				&& Objects.equals(sharedOutputFile, o.sharedOutputFile)
				&& saveIncompleteMeasurement == o.saveIncompleteMeasurement;
	}

	//************************************************************
	public String getOutgoingDataFolder()
	{ return outgoingDataFolder; }

	//************************************************************
	public void setOutgoingDataFolder(String val)
	{ outgoingDataFolder = val; }

	//************************************************************
	public boolean getGroupDataByDayFolders()
	{ return groupDataByDayFolders; }

	//************************************************************
	public void setGroupDataByDayFolders(boolean val)
	{ groupDataByDayFolders = val; }

	//************************************************************
	public boolean getGroupDataByTypeFolders()
	{ return groupDataByTypeFolders; }

	//************************************************************
	public void setGroupDataByTypeFolders(boolean val)
	{ groupDataByTypeFolders = val; }

	//************************************************************
	public boolean getGroupDataByDayFirst()
	{ return groupDataByDayFirst; }

	//************************************************************
	public boolean getSaveMeasAsIndividualFilesEnable()
	{ return saveMeasAsIndividualFiles; }

	//************************************************************
	public void setSaveMeasAsIndividualFilesEnable(boolean val)
	{ saveMeasAsIndividualFiles = val; }

	//************************************************************
	public boolean getSaveMeasAsDayfilesEnable()
	{ return saveMeasAsDayfiles; }

	//************************************************************
	public String getSharedOutputFile()
	{ return sharedOutputFile; }

	//************************************************************
	public IncompleteMeas getSaveIncompleteMeasurementOption()
	{ return saveIncompleteMeasurement; }

	//************************************************************
	public void setSaveIncompleteMeasurementOption(IncompleteMeas val)
	{ saveIncompleteMeasurement = val; }
}
