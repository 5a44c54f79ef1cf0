/*
 * Holds the outgoing data folder and saves it as an application property named by the prefix plus
 * a fixed name. The constructor applies the default, get overlays the stored value, and put writes
 * it back.
 */
package IxreDor.Control;

import General.ApplicationProperties;

import IxreDor.Const;

/**
 * Folders of the application saved to and loaded from application properties under keys that
 * start with prefix.
 */
public class DirectoryOptions
{
	private String outgoingDataFolder;     /*!< Folder of the outgoing data */

	private String prefix = "";

	//************************************************************
	public DirectoryOptions()
	{ this(""); }

	//************************************************************
	public DirectoryOptions(String aPrefix)
	{
		prefix = aPrefix;
		// Called here so the folder is set before any get.
		setDefaults();
	}

	//************************************************************
	public void setDefaults()
	{
		outgoingDataFolder = Const.getDefaultOutgoingDataFolder();
	}

	//************************************************************
	public void get(ApplicationProperties ap)
	{
		// With prefix "Dir." the key is "Dir.OutgoingDataFolder"; put uses the same key.
		outgoingDataFolder = ap.get(prefix + "OutgoingDataFolder", outgoingDataFolder);
	}

	//************************************************************
	public void put(ApplicationProperties ap)
	{
		ap.put(prefix + "OutgoingDataFolder", outgoingDataFolder);
	}

	//************************************************************
	public String getOutgoingDataFolder()
	{ return outgoingDataFolder; }

	//************************************************************
	public void setOutgoingDataFolder(String val)
	{ outgoingDataFolder = val; }
}
