/*
 * Holds nine communication settings and saves them as application properties whose keys are the
 * prefix followed by a fixed name. A new object starts from setDefaults, get overlays the stored
 * values, and put writes the same keys back, so put followed by get under one prefix gives back
 * the same values. set and clone copy every field including the prefix, while equals compares the
 * nine settings but not the prefix.
 */
package IxreDor.Control;

import General.ApplicationProperties;

import IxreDor.Const;

/**
 * Communication settings (queues, periodic message, unattended mode) saved to and loaded from
 * application properties under keys that start with prefix.
 */
public class CommOptions
{
	private boolean basicParser;                 /*!< Use the basic (length-type-data) parser */
	private int queueSize;                       /*!< Size of payload and framer queues */
	private int postQueueWait;                   /*!< Wait in ms when posting to a full queue */
	private boolean sendPeriodicMessage;         /*!< Send periodic message (PM) */
	private int sendPeriodicMessageInterval;     /*!< PM interval in seconds */
	private int uploadSSTTimeout_ms;             /*!< Timeout of SST uploading in ms */
	private boolean useLocalTime;                /*!< Use local time instead of UT */
	private boolean unattendedMode;              /*!< Unattended mode */
	private int iAmAliveInterval;                /*!< Interval of "I am alive" packets in seconds */

	/**
	 * Put in front of every property key; the empty string gives the bare names, such as
	 * "QueueSize".
	 */
	private String prefix = "";

	//************************************************************
	public CommOptions()
	{ this(""); }

	//************************************************************
	public CommOptions(String aPrefix)
	{
		prefix = aPrefix;
		// Defaults are filled in here, so every field has a set value before get is first called,
		// and get has a current value to pass with each key.
		setDefaults();
	}

	//************************************************************
	public void setDefaults()
	{
		basicParser                 = false;
		queueSize                   = 100;
		postQueueWait               = 100;
		sendPeriodicMessage         = true;
		sendPeriodicMessageInterval = 60;
		// Unlike the other defaults, this one comes from Const, so it follows that class rather
		// than a literal here.
		uploadSSTTimeout_ms         = Const.getUploadSSTDefaultTimeout_ms();
		useLocalTime                = false;
		unattendedMode              = false;
		// In seconds, like the periodic message interval of 60 set above.
		iAmAliveInterval            = 10;
	}

	//************************************************************
	public void get(ApplicationProperties ap)
	{
		// Each key is the prefix plus a fixed name, so with prefix "Comm." this line reads
		// "Comm.BasicParser". The field's present value is passed along with the key, so a get
		// right after construction passes the defaults.
		basicParser                 = ap.get(prefix + "BasicParser", basicParser);
		queueSize                   = ap.get(prefix + "QueueSize", queueSize);
		postQueueWait               = ap.get(prefix + "PostQueueWait", postQueueWait);
		sendPeriodicMessage         = ap.get(prefix + "SendPeriodicMessage", sendPeriodicMessage);
		sendPeriodicMessageInterval = ap.get(prefix + "SendPeriodicMessageInterval", sendPeriodicMessageInterval);
		uploadSSTTimeout_ms         = ap.get(prefix + "UploadSSTTimeout_ms", uploadSSTTimeout_ms);
		useLocalTime                = ap.get(prefix + "UseLocalTime", useLocalTime);
		unattendedMode              = ap.get(prefix + "UnattendedMode", unattendedMode);
		iAmAliveInterval            = ap.get(prefix + "IAmAliveInterval", iAmAliveInterval);
	}

	//************************************************************
	public void put(ApplicationProperties ap)
	{
		// Writes the same nine keys that get reads, under the same prefix, which keeps the two
		// methods symmetric. A new setting has to be added here, in get, in set and in equals.
		ap.put(prefix + "BasicParser", basicParser);
		ap.put(prefix + "QueueSize", queueSize);
		ap.put(prefix + "PostQueueWait", postQueueWait);
		ap.put(prefix + "SendPeriodicMessage", sendPeriodicMessage);
		ap.put(prefix + "SendPeriodicMessageInterval", sendPeriodicMessageInterval);
		ap.put(prefix + "UploadSSTTimeout_ms", uploadSSTTimeout_ms);
		ap.put(prefix + "UseLocalTime", useLocalTime);
		ap.put(prefix + "UnattendedMode", unattendedMode);
		ap.put(prefix + "IAmAliveInterval", iAmAliveInterval);
	}

	//************************************************************
	public void set(CommOptions co)
	{
		// The prefix is copied too, so after set this object reads and writes the keys of co.
		prefix                      = co.prefix;
		basicParser                 = co.basicParser;
		queueSize                   = co.queueSize;
		postQueueWait               = co.postQueueWait;
		sendPeriodicMessage         = co.sendPeriodicMessage;
		sendPeriodicMessageInterval = co.sendPeriodicMessageInterval;
		uploadSSTTimeout_ms         = co.uploadSSTTimeout_ms;
		useLocalTime                = co.useLocalTime;
		unattendedMode              = co.unattendedMode;
		iAmAliveInterval            = co.iAmAliveInterval;
	}

	//************************************************************
	@Override
	public Object clone()
	{
		// The no-argument constructor gives an empty prefix and the defaults, and set then
		// overwrites all of them, so the clone equals this object and uses its keys.
		CommOptions co = new CommOptions();
		co.set(this);
		return co;
	}

	//************************************************************
	@Override
	public boolean equals(Object o)
	{
		if ( o==null || !(o instanceof CommOptions) ) return false;
		CommOptions co = (CommOptions)o;
		// The prefix is not compared, so options with equal settings are equal even when they are
		// stored under different prefixes.
		return     basicParser                 == co.basicParser
				&& queueSize                   == co.queueSize
				&& postQueueWait               == co.postQueueWait
				&& sendPeriodicMessage         == co.sendPeriodicMessage
				&& sendPeriodicMessageInterval == co.sendPeriodicMessageInterval
				&& uploadSSTTimeout_ms         == co.uploadSSTTimeout_ms
				&& useLocalTime                == co.useLocalTime
				&& unattendedMode              == co.unattendedMode
				&& iAmAliveInterval            == co.iAmAliveInterval;
	}

	//************************************************************
	public boolean getBasicParserEnable()
	{ return basicParser; }

	//************************************************************
	public void setBasicParserEnable(boolean val)
	{ basicParser = val; }

	//************************************************************
	public int getQueueSize()
	{ return queueSize; }

	//************************************************************
	public void setQueueSize(int val)
	{ queueSize = val; }

	//************************************************************
	public int getPostQueueWait()
	{ return postQueueWait; }

	//************************************************************
	public void setPostQueueWait(int val)
	{ postQueueWait = val; }

	//************************************************************
	public boolean getSendPeriodicMessageEnable()
	{ return sendPeriodicMessage; }

	//************************************************************
	public void setSendPeriodicMessageEnable(boolean val)
	{ sendPeriodicMessage = val; }

	//************************************************************
	public int getSendPeriodicMessageInterval()
	{ return sendPeriodicMessageInterval; }

	//************************************************************
	public void setSendPeriodicMessageInterval(int val)
	{ sendPeriodicMessageInterval = val; }

	//************************************************************
	public int getUploadSSTimeout_ms()
	{ return uploadSSTTimeout_ms; }

	//************************************************************
	public void setUploadSSTimeout_ms(int val)
	{ uploadSSTTimeout_ms = val; }

	//************************************************************
	public boolean getUseLocalTimeEnable()
	{ return useLocalTime; }

	//************************************************************
	public void setUseLocalTimeEnable(boolean val)
	{ useLocalTime = val; }

	//************************************************************
	public boolean getUnattendedModeEnabled()
	{ return unattendedMode; }

	//************************************************************
	public void setUnattendedModeEnabled(boolean val)
	{ unattendedMode = val; }

	//************************************************************
	public int getIAmAliveInterval()
	{ return iAmAliveInterval; }
}
