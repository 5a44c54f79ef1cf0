package IxreDor.Control;

import General.ApplicationProperties;

/**
 * Options of the development tools: saving of the inbound and outbound packet streams. Saved
 * under keys that start with prefix.
 */
public class DevelopmentOptions
{
	private PacketStreamOptions packetStreamOptions;

	//************************************************************
	public DevelopmentOptions()
	{ this(""); }

	//************************************************************
	public DevelopmentOptions(String aPrefix)
	{
		// The prefix is passed down, so the keys are those of PacketStreamOptions under the same
		// prefix.
		packetStreamOptions = new PacketStreamOptions(aPrefix);
	}

	//************************************************************
	public void setDefaults()
	{
		// All options are held by the packet stream options, so everything here is delegated to
		// them.
		packetStreamOptions.setDefaults();
	}

	//************************************************************
	public void get(ApplicationProperties ap)
	{
		packetStreamOptions.get(ap);
	}

	//************************************************************
	public void put(ApplicationProperties ap)
	{
		packetStreamOptions.put(ap);
	}
}
