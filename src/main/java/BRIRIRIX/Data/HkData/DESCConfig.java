package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.ScData.Preface.FD_BRIRIRIXVersion;

import General.C;
import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.ESCConfigConst;
import IxreDor.Data.HkData.ESCConfig_Ix;

import java.util.Vector;

/**
Structure for the DESC configuration field.
@see #isCompatibleWithCART()
@see #isCompatibleWithHW()
**/
public class DESCConfig extends FieldStruct implements ESCConfig_Ix {
/*-------------------------------------------------------------------------------
Minor version for ESC is controlled (if true) during DESC structure verification
or not(if false)
-------------------------------------------------------------------------------*/
	private static final boolean ESC_MINOR_VERSION_MAINTAINED =
			Const.getESCMinorVersionMaintained();

/**
Mnemonic for the DESC configuration.
**/
	public static final String MNEMONIC = "DESC_CONF";

/**
Name for DESC configuration
**/
	public static final String NAME = "DESC Configuration";

/**
Number of consistency errors (there are none)
**/
	public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

/**
Text descriptions of inconsistencies in a structure.
**/
	public static final String[] errConsistencies = new String[0];
/*-------------------------------------------------------------------------------
	       Empty configuration used to report field lengths
-------------------------------------------------------------------------------*/
	private static DESCConfig conf = new DESCConfig();

/**
Constructor, which reads the configuration from the beginning of the buffer.
@param data byte buffer
@throws IllegalDataFieldException if config info in data is illegal
**/
	public DESCConfig(byte[] data) throws IllegalDataFieldException {
		this(data, 0);
	}

/**
Constructor, which reads the configuration from the buffer.
@param data byte buffer
@param startIx starting index in data.
@throws IllegalDataFieldException if config info in data is illegal
**/
	public DESCConfig(byte[] data, int startIx) throws IllegalDataFieldException {
		// setFields must run before extract, because extract reads the bytes into the fields in
		// the order they were added.
		super(MNEMONIC, NAME);
		setFields();
		// Only the field values are read here. Unlike the value constructor, no check() is run, so
		// inconsistent bytes are not reported by this constructor.
		extract(data, startIx);
		calcOffset();
	}

/**
Constructor, which creates an object from input data.
@param escVersion input esc version.
@param descFlag DESC flag input data.
@param prepCardPresence preprocessor card presence flag input data.
@param prepCardVersion prepprocessor card version.
@param txCardPresence transmitter card presence flag input data.
@param txCardVersion transmitter card version
@param rxCardPresence receiver card presence flag input data.
@param rxCardVersion receiver card version
@param bitCardPresence BIT card presence flag input data.
@param bitCardVersion BIT card version
@param tr1CardPresence tracker card presence flag input data.
@param tr1CardVersion tracker card version
@param tr2CardPresence tracker card presence flag input data.
@param tr2CardVersion tracker card version
@param tr3CardPresence tracker card presence flag input data.
@param tr3CardVersion tracker card version
@param tr4CardPresence tracker card presence flag input data.
@param tr4CardVersion tracker card version.
@param antSwCardPresence antenna switch card presence flag input data.
@param antSwCardVersion antenna switch card version.
@throws IllegalDataFieldException if input data is bad.
**/
	public DESCConfig(String escVersion, int descFlag,
			boolean prepCardPresence, int prepCardVersion,
			boolean txCardPresence, int txCardVersion,
			boolean rxCardPresence, int rxCardVersion,
			boolean bitCardPresence, int bitCardVersion,
			boolean tr1CardPresence, int tr1CardVersion,
			boolean tr2CardPresence, int tr2CardVersion,
			boolean tr3CardPresence, int tr3CardVersion,
			boolean tr4CardPresence, int tr4CardVersion,
			boolean antSwCardPresence, int antSwCardVersion
	) throws IllegalDataFieldException {
		super(MNEMONIC, NAME);
		// Fields must exist before any put; each put looks its field up by mnemonic, such as
		// "PP_PRESENCE".
		setFields();
		putESCVersion(escVersion);
		putCardPresent(DESCConfigConst.PREPROCESSOR.mnem, prepCardPresence);
		putCardVersion(DESCConfigConst.PREPROCESSOR.mnem, prepCardVersion);
		putCardPresent(DESCConfigConst.TRANSMITTER.mnem, txCardPresence);
		putCardVersion(DESCConfigConst.TRANSMITTER.mnem, txCardVersion);
		putCardPresent(DESCConfigConst.RECEIVER.mnem, rxCardPresence);
		putCardVersion(DESCConfigConst.RECEIVER.mnem, rxCardVersion);
		putCardPresent(DESCConfigConst.BIT.mnem, bitCardPresence);
		putCardVersion(DESCConfigConst.BIT.mnem, bitCardVersion);
		putCardPresent(DESCConfigConst.TRACKER1.mnem, tr1CardPresence);
		putCardVersion(DESCConfigConst.TRACKER1.mnem, tr1CardVersion);
		putCardPresent(DESCConfigConst.TRACKER2.mnem, tr2CardPresence);
		putCardVersion(DESCConfigConst.TRACKER2.mnem, tr2CardVersion);
		putCardPresent(DESCConfigConst.TRACKER3.mnem, tr3CardPresence);
		putCardVersion(DESCConfigConst.TRACKER3.mnem, tr3CardVersion);
		putCardPresent(DESCConfigConst.TRACKER4.mnem, tr4CardPresence);
		putCardVersion(DESCConfigConst.TRACKER4.mnem, tr4CardVersion);
		putCardPresent(DESCConfigConst.ANTENNA_SWITCH.mnem, antSwCardPresence);
		putCardVersion(DESCConfigConst.ANTENNA_SWITCH.mnem, antSwCardVersion);
		putDESCFlag(descFlag);
		// Validation runs only after every field is set, so it judges the complete structure.
		String errMsg = check();
		if (errMsg != null) throw new IllegalDataFieldException(errMsg);
		calcOffset();
	}

/**
Empty constructor.
**/
	public DESCConfig() {
		super(MNEMONIC, NAME);
		setFields();
		calcOffset();
	}

/***
Set up fields in their turn
***/
	private void setFields() {
		// The order of add calls is the byte layout of the field. Reordering them changes how
		// existing data is read.
		add(new F_ESCVersion());
		add(new F_DESCFlag());
		add(new F_PrepCardPresence());
		add(new F_PrepCardVersion());
		add(new F_TxCardPresence());
		add(new F_TxCardVersion());
		add(new F_RxCardPresence());
		add(new F_RxCardVersion());
		add(new F_BITCardPresence());
		add(new F_BITCardVersion());
		add(new F_Tr1CardPresence());
		add(new F_Tr1CardVersion());
		add(new F_Tr2CardPresence());
		add(new F_Tr2CardVersion());
		add(new F_Tr3CardPresence());
		add(new F_Tr3CardVersion());
		add(new F_Tr4CardPresence());
		add(new F_Tr4CardVersion());
		add(new F_AntSwCardPresence());
		add(new F_AntSwCardVersion());
	}

/**
Minimum possible length of the field in bytes.
**/
	public static int getMinLength() {
		// conf is a shared empty instance that is kept only to answer these length queries without
		// a real buffer.
		return conf.getMinWholeBytesLength();
	}

/**
Maximum possible length of the field in bytes.
**/
	public static int getMaxLength() {
		return conf.getMaxWholeBytesLength();
	}

/**
@inheritDoc
**/
	public boolean isCompatibleWithCART() {
		F_AppVersion appVersion =
				new F_AppVersion(FD_BRIRIRIXVersion.desc);
		appVersion.putVersion(Const.getApplicationVersion());
		F_ESCVersion escVersion = getESCVersionField();
		// The major number must always match the application version.
		if (appVersion.getMajorNumber() != escVersion.getMajorNumber())
			return false; 
		// The minor number is compared only when Const enables it; otherwise, for example, 2.3 and
		// 2.5 count as compatible.
		if (ESC_MINOR_VERSION_MAINTAINED){
			if (appVersion.getMinorNumber() != escVersion.getMinorNumber())
				return false;
		}
		return true;
	}

/**
@inheritDoc
**/
	public boolean isCompatibleWithHW() {
		// && binds tighter than ||. The config is rejected when the DMA flag is set with PP
		// version 1, or clear with PP version 2; any other PP version passes.
		if ((isDESCwithDMA()) && (getCardVersion("PP") == 1) ||
	    (!isDESCwithDMA()) && (getCardVersion("PP") == 2))
		{
			return false;
		}
		return true;
	}


/**
@inheritDoc
**/
	public F_ESCVersion getESCVersionField() {
		return ((F_ESCVersion) getProField("ESC_VER"));
	}

/**
@inheritDoc
**/
	public String getESCVersion() {
		return getESCVersionField().getVersion();
	}

/**
Reports whether the DESC flag is set (DESC with DMA).
**/
	public boolean isDESCwithDMA() {
		// Any nonzero flag value counts as DESC with DMA.
		if ((int) longValue("DESC_FLAG") != 0) {
			return true;
		} else {
			return false;
		}
	}

/**
@inheritDoc
**/
	public boolean isCardPresent(String cardMnem) {
		// Only a stored value of exactly 1 counts as present; any other value reads as absent.
		if (longValue(cardMnem +"_PRESENCE") == 1) {
			return true;
		} else {
			return false;
		}
	}

/**
@inheritDoc
**/
	public int getCardVersion(String cardMnem) {
		// The field mnemonic is the card mnemonic plus "_VERSION"; for example, "TX" gives
		// "TX_VERSION".
		return (int) longValue(cardMnem + "_VERSION");
	}

/**
@inheritDoc
**/
	public String getCardVerName(String cardMnem) {
		int version = getCardVersion(cardMnem);
		return DESCConfigConst.getVerName(cardMnem, version);
	}

/**
@inheritDoc
**/
	public String[] getMissingCards() {           

		Vector<String> vMnems = new Vector<String>();
		// CARDS is the array that DESCConfigConst's static block fills with the nine DESC cards,
		// in that order.
		for (int i = 0; i < ESCConfigConst.CARDS.length; i++) {
			if (!isCardPresent(ESCConfigConst.CARDS[i].mnem))
				vMnems.add(ESCConfigConst.CARDS[i].mnem);
		}
		// Returns an empty array, never null, when every card is present.
		if (vMnems.size() == 0) return new String[0];
		String[] mnems = new String[vMnems.size()];
		vMnems.copyInto(mnems);
		return mnems;
	}
/**
@inheritDoc
**/
	public String[] getIllegalVersionCards() {
		Vector<String> vMnems = new Vector<String>();
		for (int i = 0; i < ESCConfigConst.CARDS.length; i++) {
			// Each card judges its own version code against its legal codes.
			if (!(DESCConfigConst.getCard(ESCConfigConst.CARDS[i].mnem)).
							isLegalVerCode(getCardVersion(ESCConfigConst.CARDS[i].mnem)))
				vMnems.add(ESCConfigConst.CARDS[i].mnem);
		}
		if (vMnems.size() == 0) return new String[0];
		String[] mnems = new String[vMnems.size()];
		vMnems.copyInto(mnems);
		return mnems;
	}
	
		
/**
@inheritDoc
**/
	public boolean isCriticalCardAbsent() {
		// True when at least one absent card is marked critical. Of the DESC cards, PP, TX, RX and
		// AS are critical.
		for (int i = 0; i < ESCConfigConst.CARDS.length; i++) {
			if (!isCardPresent(ESCConfigConst.CARDS[i].mnem) &&
					ESCConfigConst.CARDS[i].critical) return true;
		}
		return false;
	}
/**
Sets ESC version.
@param strVer version string.
**/
	public void putESCVersion(String strVer) {
		getESCVersionField().putVersion(strVer);
	}

/**
Sets the DESC flag.
@param value DESC flag value.
**/
	public void putDESCFlag(int value) {
		put("DESC_FLAG", value);
	}
/**
Sets presence flag for a card.
@param cardMnem card mnemonic.
@param present presence flag.
**/
	public void putCardPresent(String cardMnem, boolean present) {
		put(cardMnem+"_PRESENCE", (present ? 1 : 0));
	}

/**
Sets version of the card.
@param cardMnem card mnemonic.
@param ver version number.
**/
	public void putCardVersion(String cardMnem, int ver) {
		put(cardMnem+"_VERSION", ver);
	}

/**
Checks self-consistency. Error message is supplemented by the name of the structure.
@return error message or <code>null</code>.
**/
	public String check() {
		String errMsg = super.check();
		// The structure name goes on its own line after the message from the superclass.
		if (errMsg != null) errMsg += C.EOL + getName();
		return errMsg;
	}

}
