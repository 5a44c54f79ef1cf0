package BRIRIRIX.Data.HkData;

import General.StrUtil;

import IxreDor.Data.HkData.ESCConfigConst;

/**
Constants and related features for the DESC configuration.
**/
public class DESCConfigConst extends ESCConfigConst {
/**
Preprocessor card mnemonic.
**/
	public static final String PREPROCESSOR_MNEM = "PP";
/**
Preprocessor card name.
**/
	public static final String PREPROCESSOR_NAME = "Preprocessor card";

/**
Transmitter card mnemonic.
**/
	public static final String TRANSMITTER_MNEM = "TX";
/**
Transmitter card name.
**/
	public static final String TRANSMITTER_NAME = "Transmitter card";

/**
Receiver card mnemonic.
**/
	public static final String RECEIVER_MNEM = "RX";
/**
Receiver card name.
**/
	public static final String RECEIVER_NAME = "Receiver card";

/**
BIT card mnemonic.
**/
	public static final String BIT_MNEM = "BIT";
/**
BIT card name.
**/
	public static final String BIT_NAME = "BIT card";

/**
Tracker 1 card mnemonic.
**/
	public static final String TRACKER1_MNEM = "TR1";
/**
Tracker 1 card name.
**/
	public static final String TRACKER1_NAME = "Tracker 1 card";

/**
Tracker 2 card mnemonic.
**/
	public static final String TRACKER2_MNEM = "TR2";
/**
Tracker 2 card name.
**/
	public static final String TRACKER2_NAME = "Tracker 2 card";

/**
Tracker 3 card mnemonic.
**/
	public static final String TRACKER3_MNEM = "TR3";
/**
Tracker 3 card name.
**/
	public static final String TRACKER3_NAME = "Tracker 3 card";

/**
Tracker 4 card mnemonic.
**/
	public static final String TRACKER4_MNEM = "TR4";
/**
Tracker 4 card name.
**/
	public static final String TRACKER4_NAME = "Tracker 4 card";

/**
Antenna switch card mnemonic.
**/
	public static final String ANTENNA_SWITCH_MNEM = "AS";
/**
Antenna switch card name.
**/
	public static final String ANTENNA_SWITCH_NAME = "Antenna switch";

/**
Default revision of the receiver card.
**/
	public static final int RX_DEFAULT_REV_FOR_MEASUREMENT = 2;

/**
Color of a number in version name.
**/
	public static final String COLOR_VER_NUMBER = "#000000";
/**
Color of other text in version name.
**/
	public static final String COLOR_VER_OTHER = "#505050";

	/*-----------------------------------------------------------------------------
	HTML tags
	-----------------------------------------------------------------------------*/
		private static final String
			OTHER_TAG = "<FONT COLOR=\"" + COLOR_VER_OTHER + "\">",
			NUM_TAG = "<FONT COLOR=\"" + COLOR_VER_NUMBER + "\">",
			EF_TAG = "</FONT>";

	/*-------------------------------------------------------------------------------
	FOR HTML
	-------------------------------------------------------------------------------*/
		private static final String[] STARTS = {"Rev.", "U"};
		/**
		 * STARTS and ENDS are used as a pair by toHTML: "Rev." or "U" opens a number part, and ","
		 * or a space closes it.
		 */
		private static final String[] ENDS = {",", " "};

	/*-----------------------------------------------------------------------------
	Card
	-----------------------------------------------------------------------------*/
	public static class DESCCard extends ESCConfigConst.Card {
		/**
		Constructor.
		@see ESCConfigConst.Card#Card(String, String, int[], String[], String[], String[], int, boolean, boolean[], int[], int[])
		**/
		public DESCCard(String mnem, String name, int[] vCodes,
		String[] vNames, String[] vDescs, String[] vSpecs,
		int defaultVer, boolean critical,
		boolean[] includesAmplifier,
		int[] nonProgrammablePartGain_dB,
		int[] maxProgrammablePartGain_dB) {
			// All card data passes straight to Card. This subclass changes only how version names
			// are rendered as HTML.
			super(mnem, name, vCodes, vNames, vDescs, vSpecs,
			defaultVer, critical,
			includesAmplifier, nonProgrammablePartGain_dB,
			maxProgrammablePartGain_dB);
		}
		/**
		@inheritDoc
		**/
		protected String[] toHTMLNames(String[] names) {
			// The result has exactly one HTML name per input name, in the same order.
			String[] htmlNames = new String[names.length];
			for (int i = 0; i < names.length; i++) {
				htmlNames[i] =
						toHTML(names[i], STARTS, ENDS);
			}
			return htmlNames;
		}
	}


/**
Preprocessor card
**/
	public static final ESCConfigConst.Card PREPROCESSOR =
	new DESCCard(PREPROCESSOR_MNEM, PREPROCESSOR_NAME,
	FD_PrepCardVersion.CODES, FD_PrepCardVersion.NAMES,
	FD_PrepCardVersion.DESCS, FD_PrepCardVersion.SPECS,
	1, true,
	null, null, null);

/**
Transmitter card
**/
	public static final ESCConfigConst.Card TRANSMITTER =
	new DESCCard(TRANSMITTER_MNEM, TRANSMITTER_NAME,
	FD_TxCardVersion.CODES, FD_TxCardVersion.NAMES,
	FD_TxCardVersion.DESCS, FD_TxCardVersion.SPECS,
	1, true,
	null, null, null);

/**
Receiver card
**/
	public static final ESCConfigConst.Card RECEIVER =
	new DESCCard(RECEIVER_MNEM, RECEIVER_NAME,
	FD_RxCardVersion.CODES, FD_RxCardVersion.NAMES,
	FD_RxCardVersion.DESCS, FD_RxCardVersion.SPECS,
	1, true,
	FD_RxCardVersion.INCLUDES_AMLIFIER,
	FD_RxCardVersion.NON_PROGRAMMABLE_PART_GAIN_DB,
	FD_RxCardVersion.MAX_PROGRAMMABLE_PART_GAIN_DB);

/**
BIT card
**/
	public static final ESCConfigConst.Card BIT =
	new DESCCard(BIT_MNEM, BIT_NAME,
	FD_BITCardVersion.CODES, FD_BITCardVersion.NAMES,
	FD_BITCardVersion.DESCS, FD_BITCardVersion.SPECS,
	1, false,
	null, null, null);

/**
Tracker 1 card
**/
	public static final ESCConfigConst.Card TRACKER1 =
	new DESCCard(TRACKER1_MNEM, TRACKER1_NAME,
	FD_Tr1CardVersion.CODES, FD_Tr1CardVersion.NAMES,
	FD_Tr1CardVersion.DESCS, FD_Tr1CardVersion.SPECS,
	1, false,
	FD_Tr1CardVersion.INCLUDES_AMLIFIER,
	FD_Tr1CardVersion.NON_PROGRAMMABLE_PART_GAIN_DB,
	FD_Tr1CardVersion.MAX_PROGRAMMABLE_PART_GAIN_DB);

/**
Tracker 2 card
**/
	public static final ESCConfigConst.Card TRACKER2 =
	new DESCCard(TRACKER2_MNEM, TRACKER2_NAME,
	FD_Tr2CardVersion.CODES, FD_Tr2CardVersion.NAMES,
	FD_Tr2CardVersion.DESCS, FD_Tr2CardVersion.SPECS,
	1, false,
	FD_Tr2CardVersion.INCLUDES_AMLIFIER,
	FD_Tr2CardVersion.NON_PROGRAMMABLE_PART_GAIN_DB,
	FD_Tr2CardVersion.MAX_PROGRAMMABLE_PART_GAIN_DB);

/**
Tracker 3 card
**/
	public static final ESCConfigConst.Card TRACKER3 =
	new DESCCard(TRACKER3_MNEM, TRACKER3_NAME,
	FD_Tr3CardVersion.CODES, FD_Tr3CardVersion.NAMES,
	FD_Tr3CardVersion.DESCS, FD_Tr3CardVersion.SPECS,
	1, false,
	FD_Tr3CardVersion.INCLUDES_AMLIFIER,
	FD_Tr3CardVersion.NON_PROGRAMMABLE_PART_GAIN_DB,
	FD_Tr3CardVersion.MAX_PROGRAMMABLE_PART_GAIN_DB);

/**
Tracker 4 card
**/
	public static final ESCConfigConst.Card TRACKER4 =
	new DESCCard(TRACKER4_MNEM, TRACKER4_NAME,
	FD_Tr4CardVersion.CODES, FD_Tr4CardVersion.NAMES,
	FD_Tr4CardVersion.DESCS, FD_Tr4CardVersion.SPECS,
	1, false,
	FD_Tr4CardVersion.INCLUDES_AMLIFIER,
	FD_Tr4CardVersion.NON_PROGRAMMABLE_PART_GAIN_DB,
	FD_Tr4CardVersion.MAX_PROGRAMMABLE_PART_GAIN_DB);

/**
Antenna switch card
**/
	public static final ESCConfigConst.Card ANTENNA_SWITCH =
	new DESCCard(ANTENNA_SWITCH_MNEM, ANTENNA_SWITCH_NAME,
	FD_AntSwCardVersion.CODES, FD_AntSwCardVersion.NAMES,
	FD_AntSwCardVersion.DESCS, FD_AntSwCardVersion.SPECS,
	1, true,
	FD_AntSwCardVersion.INCLUDES_AMLIFIER,
	FD_AntSwCardVersion.NON_PROGRAMMABLE_PART_GAIN_DB,
	FD_AntSwCardVersion.MAX_PROGRAMMABLE_PART_GAIN_DB);


/**
Cards (DESCCard set).
**/
	static {
		// Static initializers run in textual order, so this block must stay after the card
		// constants. If it were moved above them, CARDS would hold nulls. The array order is also
		// the order in which the card lists are reported.
		CARDS = new Card[] {
				PREPROCESSOR, TRANSMITTER, RECEIVER, BIT,
				TRACKER1, TRACKER2, TRACKER3, TRACKER4,
				ANTENNA_SWITCH
				};
		}

/**
Reports if the card mnemonic is among legal mnemonics.
@param cardMnem card mnemonic.
**/
	public static boolean isLegalCard(String cardMnem) {
		// A card mnemonic is legal exactly when getCard finds a card for it.
		if (getCard(cardMnem) != null) return true;
		return false;
	}

/**
Decodes the version name for the card.
@param cardMnem card mnemonic.
@param verCode the version code.
@throws IllegalArgumentException if the card mnemonic is illegal.
**/
	public static String getVerName(
	String cardMnem,
	int verCode
	) {
		Card card = getCard(cardMnem);
		// An unknown mnemonic is an error here, rather than yielding a null name.
		if (card == null)
			throw new IllegalArgumentException(
					"illegal card mnemonic, " + cardMnem);
		return (card.getVerName(verCode));
	}

/**
Reports the constant defining the receiver card
**/
	public static Card getReceiverCard() {
		// Accessor for the receiver card, which is the one whose gain arrays are set in this
		// class, not null.
		return RECEIVER;
	}

	/*-------------------------------------------------------------------------------
	Wraps the number parts of a version name in NUM_TAG, the rest in OTHER_TAG
	-------------------------------------------------------------------------------*/
		private static String toHTML(
		String name,
		String[] starts,
		String[] ends
		) {
			// The output opens with OTHER_TAG, so any text before the first start marker gets the
			// other-text colour.
			String htmlName = "<HTML>" + OTHER_TAG;
			int[] pos = new int[2];
			while (pos[1] < name.length()) {
				int p1 = pos[1];
				// The code treats pos[0] and pos[1] as the start and end of the marker found. Text
				// up to and including the marker stays in the other-text colour.
				pos = StrUtil.sniffStr(name, starts, pos[1]);
				htmlName += name.substring(p1, Math.min(pos[1], name.length()));
				// When no start marker is found, the end position passes the name's length, which
				// ends the loop without opening a number tag.
				if (pos[1] > name.length()) continue;
				htmlName += NUM_TAG;
				p1 = pos[1];
				// Text up to the end marker gets the number colour. The end marker itself follows
				// the closing tag, back in the other-text colour.
				pos = StrUtil.sniffStr(name, ends, pos[1]);
				htmlName += name.substring(p1, pos[0]) +
						EF_TAG + name.substring(pos[0], pos[1]);
				}
			// Closes the OTHER_TAG opened at the start, so the opening and closing tags stay
			// balanced.
			htmlName += EF_TAG + "</HTML>";
			return htmlName;
		}

}
