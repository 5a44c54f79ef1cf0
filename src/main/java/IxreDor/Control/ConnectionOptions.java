/*
 * Holds one set of communication settings: connection type, TCP/IP and multicast addresses and
 * ports, serial and terminal port parameters, a check interval and the last connect status.
 * Defaults come from Const and fixed literals at construction; get overlays values read from an
 * ApplicationProperties store and put writes them back, every key starting with a prefix so
 * several sets can share one store. A usual cycle is construct, get, edit through the setters,
 * then put. set and clone copy the whole set, prefix included, while equals compares every setting
 * but leaves the prefix out.
 */
package IxreDor.Control;

import General.ApplicationProperties;
import General.Search;

import IxreDor.Const;

public class ConnectionOptions
{
	/**
	 * Index into Const.CONNECTION_TYPE_NAMES; it is stored by name, so get and put both throw if
	 * it is out of that array's range.
	 */
	private	int connectionType;           /*!< Connection type ident */
	private	boolean listenOnly;           /*!< Listen only mode */

	private String ipAddress;             /*!< ip address */
	private String ipClientAddress;       /*!< TcpClient connected from this address */
	private boolean	acceptAnyIPAddress;   /*!< True=any address can connect */
	private boolean	connectAsClient;      /*!< Connect as client */

	private int port;                     /*!< IP port number */
	private String ipMulticastAddress;
	private int multicastPort;            /*!< IP port number */

	private int rcvBufferSize;            /*!< IP receive buffer size */

	private String comName;               /*!< Serial port name */
	private int rate;                     /*!< Serial port rate (e.g. 57600, 115200) */
	private boolean hardwareFlowControl;  /*!< Enables hardware flow conrol like RTS/CTS */
	
	private boolean terminalEnabled;      /*!< Open another COM port to display responses from */
	private String terminalPortName;      /*!< Another COM port name */
	private int    terminalPortRate;      /*!< Another COM port rate */

	private int checkCommunicationInterval;  /*!< Interval to check for communication with controller */

	/**
	 * Kept to 0, 1 or 2 by setConnectStatus, the same numbers as ConnectionEvent's DISCONNECTED,
	 * CONNECTING and CONNECTED; get reads it from the store without that check.
	 */
	private int connectStatus;               /*!< Last connect status */
	/**
	 * Put in front of every property key, e.g. prefix "Aux" turns "Port" into "AuxPort"; the
	 * no-argument constructor passes no prefix, so its keys are the bare names.
	 */
	private String prefix = "";

	//************************************************************
	public ConnectionOptions()
	{ this(""); }

	//************************************************************
	public ConnectionOptions(String aPrefix)
	{
		prefix = aPrefix;
		// Fields hold defaults from the start, so a later get falls back to these values for every
		// key that is missing.
		setDefaults();
	}

	//************************************************************
	public String getPrefix(){ return prefix; }

	//************************************************************
	public void setPrefix(String aPrefix){ prefix = aPrefix; }

	//************************************************************
	public void setDefaults()
	{
		// Must be a valid index into CONNECTION_TYPE_NAMES, because get and put turn it into a
		// name and throw otherwise.
		connectionType       = Const.getDefaultConnectionType();
		listenOnly           = false;
		ipAddress            = Const.getIPAddresss();
		ipClientAddress      = "localhost";
		acceptAnyIPAddress   = true;
		connectAsClient      = true;
		port                 = Const.getPort();
		// Unlike the Const-backed values around them, the multicast, buffer and terminal defaults
		// are fixed literals.
		ipMulticastAddress   = "228.5.7.7";
		multicastPort        = 4321;
		rcvBufferSize        = 400000;
		comName              = Const.getSerialPortName();
		rate                 = Const.getSerialPortRate();
		hardwareFlowControl  = false;
		terminalEnabled      = false;
		terminalPortName     = "COM6";
		terminalPortRate     = 57600;
		checkCommunicationInterval = Const.getCommTimeout();
		// 0 is the number ConnectionEvent uses for DISCONNECTED.
		connectStatus        = 0;
	}

	//************************************************************
	public void get(ApplicationProperties ap)
	{
		// The type is read as a name, with the current type's name as fallback, then mapped back
		// to an index; a stored name that matches no entry, in any letter case, becomes index 0
		// rather than the current type.
		connectionType          = getConnectionTypeIdent(ap.get(prefix + "ConnectionType", getConnectionTypeName(connectionType)), 0);
		// Each remaining read passes the current field as fallback, so a missing key leaves the
		// value from setDefaults or an earlier get as it was.
		listenOnly              = ap.get(prefix + "ListenOnly", listenOnly);

		ipAddress               = ap.get(prefix + "IPAddress", ipAddress);
		ipClientAddress         = ap.get(prefix + "IPClientAddress", ipClientAddress);
		acceptAnyIPAddress      = ap.get(prefix + "AcceptAnyIPAddress", acceptAnyIPAddress);
		connectAsClient         = ap.get(prefix + "ConnectAsClient", connectAsClient);
		
		port                    = ap.get(prefix + "Port", port);
		ipMulticastAddress      = ap.get(prefix + "IPMulticastAddress", ipMulticastAddress);
		multicastPort           = ap.get(prefix + "MulticastPort", multicastPort);

		rcvBufferSize           = ap.get(prefix + "RcvBufferSize", rcvBufferSize);  

		comName                 = ap.get(prefix + "ComName", comName);
		rate                    = ap.get(prefix + "Rate", rate);
		hardwareFlowControl     = ap.get(prefix + "HardwareFlowControl", hardwareFlowControl);
		
		terminalEnabled  = ap.get(prefix + "TerminalEnabled", terminalEnabled);
		// The capitalised key wins when present; only if it is absent is the lowercase-first key
		// tried, and put writes only the capitalised one, so one load and save moves an old
		// setting to the new key.
		if (ap.isKeyExists(prefix + "TerminalPortName")) terminalPortName   = ap.get(prefix + "TerminalPortName", terminalPortName);
		else terminalPortName   = ap.get(prefix + "terminalPortName", terminalPortName); // !!! OBSOLETE - use TerminalPortName
		
		if (ap.isKeyExists(prefix + "TerminalPortRate")) terminalPortRate   = ap.get(prefix + "TerminalPortRate", terminalPortRate);
		else terminalPortRate   = ap.get(prefix + "terminalPortRate", terminalPortRate); // !!! OBSOLETE - use TerminalPortRate

		checkCommunicationInterval = ap.get(prefix + "CheckCommunicationInterval", checkCommunicationInterval);
		
		// This reads the status without the 0 to 2 check that setConnectStatus applies.
		connectStatus           = ap.get(prefix + "ConnectStatus", connectStatus);
	}

	//************************************************************
	public void put(ApplicationProperties ap)
	{
		// Keys match the ones get reads, so a put followed by a get with the same prefix restores
		// every field.
		ap.put(prefix + "ConnectionType", getConnectionTypeName(connectionType));
		ap.put(prefix + "ListenOnly", listenOnly);

		ap.put(prefix + "IPAddress", ipAddress);
		ap.put(prefix + "IPClientAddress", ipClientAddress);
		ap.put(prefix + "AcceptAnyIPAddress", acceptAnyIPAddress);
		ap.put(prefix + "ConnectAsClient", connectAsClient);
		
		ap.put(prefix + "Port", port);
		ap.put(prefix + "IPMulticastAddress", ipMulticastAddress);
		ap.put(prefix + "MulticastPort", multicastPort);

		ap.put(prefix + "RcvBufferSize", rcvBufferSize);

		ap.put(prefix + "ComName", comName);
		ap.put(prefix + "Rate", rate);
		ap.put(prefix + "HardwareFlowControl", hardwareFlowControl);

		ap.put(prefix + "TerminalEnabled", terminalEnabled);
		ap.put(prefix + "TerminalPortName", terminalPortName);
		ap.put(prefix + "TerminalPortRate", terminalPortRate);
		
		ap.put(prefix + "CheckCommunicationInterval", checkCommunicationInterval);

		ap.put(prefix + "ConnectStatus", connectStatus);
	}

	//************************************************************
	public void set(ConnectionOptions co)
	{
		// The prefix is copied too, so the copy loads and saves under the same keys as the source;
		// String fields share their objects, which cannot change.
		prefix                     = co.prefix;
		connectionType             = co.connectionType;
		listenOnly                 = co.listenOnly;

		ipAddress                  = co.ipAddress;
		ipClientAddress            = co.ipClientAddress;
		acceptAnyIPAddress         = co.acceptAnyIPAddress;
		connectAsClient            = co.connectAsClient;

		port                       = co.port;
		ipMulticastAddress         = co.ipMulticastAddress;
		multicastPort              = co.multicastPort;

		rcvBufferSize              = co.rcvBufferSize;

		comName                    = co.comName;
		rate                       = co.rate;
		hardwareFlowControl        = co.hardwareFlowControl;

		terminalEnabled            = co.terminalEnabled;
		terminalPortName           = co.terminalPortName;
		terminalPortRate           = co.terminalPortRate;
		
		checkCommunicationInterval = co.checkCommunicationInterval;

		connectStatus              = co.connectStatus;
	}

	//************************************************************
	@Override
	public Object clone()
	{
		// The no-argument constructor fills defaults under no prefix, then set overwrites every
		// field, prefix included.
		ConnectionOptions co = new ConnectionOptions();
		co.set(this);
		return co;
	}

	//************************************************************
	@Override
	public boolean equals(Object o)
	{
		// The prefix takes no part in the comparison, so two sets with equal settings under
		// different prefixes compare equal.
		if ( o==null || !(o instanceof ConnectionOptions) ) return false;
		else
		{
			ConnectionOptions co = (ConnectionOptions)o;
			// equals is called on this object's String fields, so those must not be null; the
			// other side's may be, and then the result is false.
			return     connectionType             == co.connectionType
					&& listenOnly                 == co.listenOnly

					&& ipAddress                  .equals( co.ipAddress )
					&& ipClientAddress            .equals( co.ipClientAddress )
					&& acceptAnyIPAddress         == co.acceptAnyIPAddress
					&& connectAsClient            == co.connectAsClient

					&& port                       == co.port
					&& ipMulticastAddress         .equals( co.ipMulticastAddress )
					&& multicastPort              == co.multicastPort

					&& rcvBufferSize              == co.rcvBufferSize
					
					&& comName                    .equals( co.comName )
					&& rate                       == co.rate
					&& hardwareFlowControl        == co.hardwareFlowControl

					&& terminalEnabled            == co.terminalEnabled
					&& terminalPortName           .equals( co.terminalPortName )
					&& terminalPortRate           == co.terminalPortRate

					&& checkCommunicationInterval == co.checkCommunicationInterval

					&& connectStatus              == co.connectStatus;
		}
	}

	//************************************************************
	public int getConnectionType()
	{ return connectionType; }

	//************************************************************
	public void setConnectionType(int val)
	{ connectionType = val; }

	//************************************************************
	public boolean getListenOnlyEnabled()
	{ return listenOnly; }
	
	//************************************************************
	public void setListenOnlyEnabled(boolean val)
	{ listenOnly = val; }

	//************************************************************
	public String getIPAddress()
	{ return ipAddress; }

	//************************************************************
	public void setIPAddress(String val)
	{ ipAddress = val; }

	//************************************************************
	public String getIPClientAddress()
	{ return ipClientAddress; }

	//************************************************************
	public void setIPClientAddress(String val)
	{ ipClientAddress = val; }

	//************************************************************
	public boolean getAcceptAnyIPAddressEnable()
	{ return acceptAnyIPAddress; }

	//************************************************************
	public void setAcceptAnyIPAddressEnable(boolean val)
	{ acceptAnyIPAddress = val; }

	//************************************************************
	public boolean getConnectAsClientEnable()
	{ return connectAsClient; }

	//************************************************************
	public void setConnectAsClientEnable(boolean val)
	{ connectAsClient = val; }

	//************************************************************
	public int getPort()
	{ return port; }

	//************************************************************
	public void setPort(int val)
	{ port = val; }

	//************************************************************
	public String getIPMulticastAddress()
	{ return ipMulticastAddress; }

	//************************************************************
	public void setIPMulticastAddress(String val)
	{ ipMulticastAddress = val; }
	
	//************************************************************
	public int getMulticastPort()
	{ return multicastPort; }

	//************************************************************
	public void setMulticastPort(int val)
	{ multicastPort = val; }
	
	//************************************************************
	public int getRcvBufferSize()
	{ return rcvBufferSize; }

	//************************************************************
	public void setRcvBufferSize(int val)
	{ rcvBufferSize = val; }
	
	//************************************************************
	public String getComName()
	{ return comName; }

	//************************************************************
	public void setComName(String val)
	{ comName = val; }

	//************************************************************
	public int getRate()
	{ return rate; }

	//************************************************************
	public void setRate(int val)
	{ rate = val; }

	//************************************************************
	public boolean getHardwareFlowControlEnable()
	{ return hardwareFlowControl; }

	//************************************************************
	public void setHardwareFlowControlEnable(boolean val)
	{ hardwareFlowControl = val; }

	//************************************************************
	public boolean getTerminalEnabled()
	{ return terminalEnabled; }

	//************************************************************
	public void setTerminalEnabled(boolean val)
	{ terminalEnabled = val; }

	//************************************************************
	public String getTerminalPortName()
	{ return terminalPortName; }

	//************************************************************
	public void setTerminalPortName(String val)
	{ terminalPortName = val; }

	//************************************************************
	public int getTerminalPortRate()
	{ return terminalPortRate; }

	//************************************************************
	public void setTerminalPortRate(int val)
	{ terminalPortRate = val; }

	//************************************************************
	public int getCheckCommunicationInterval()
	{ return checkCommunicationInterval; }

	//************************************************************
	public void setCheckCommunicationInterval(int val)
	{ checkCommunicationInterval = val; }

	//************************************************************
	public int getConnectStatus()
	{ return connectStatus; }

	//************************************************************
	public void setConnectStatus(int status)
	{
		// Only the three ConnectionEvent state numbers are accepted; anything else throws and
		// leaves the old status in place.
		if ( status!=2 && status!=0 && status!=1)
			throw new IllegalArgumentException("Illegal argument status, "+status);

		connectStatus = status;
	}

	//************************************************************
	public String getConnectionTypeName(int ident)
	{
		// Maps an index to its name in CONNECTION_TYPE_NAMES, e.g. 0 gives the first entry, while
		// -1 or the array length throws IllegalArgumentException.
		if (ident>=0 && ident<Const.CONNECTION_TYPE_NAMES.length) return Const.CONNECTION_TYPE_NAMES[ident];
		else throw new IllegalArgumentException("Connection Type Ident is illegal, " + ident);
	}

	//************************************************************
	public int getConnectionTypeIdent(String name, int defaultIdent)
	{
		// The lookup ignores letter case; a negative result is taken as no match and replaced by
		// defaultIdent, which get passes as 0.
		int ident = Search.scanStrIgnoreCase(Const.CONNECTION_TYPE_NAMES, name);
		if (ident < 0) ident = defaultIdent;
		return ident;
	}

	//##############################################
	//##############################################
	//##############################################
}
