package BRIRIRIX.Data.Error;

import General.IllegalDataFieldException;

/**
 * Event message of the instrument: message ident followed by its info items.
 */
public class EventMessage extends InfoItemsMessage {
	public static final String MNEMONIC = "EVENT_MES";
	public static final String NAME = "Event Message";

	/*-----------------------------------------------------------------------------
	Empty message used to report the lengths
	-----------------------------------------------------------------------------*/
	private static EventMessage mes = new EventMessage();

	/**
	 * Empty message for extract; one instance also serves the static length queries.
	 */
	public EventMessage() {
		super(MNEMONIC, NAME, FD_EventMessageID.desc);
	}

	/**
	 * Throws IllegalDataFieldException when the id or an info item does not fit its field.
	 */
	public EventMessage(int id, int[] infoItems) throws IllegalDataFieldException {
		super(MNEMONIC, NAME, FD_EventMessageID.desc, id, infoItems);
	}

	/**
	 * Whole bytes; the range comes from the empty message, as the number of info items varies.
	 */
	public static int getMinLength() {
		return mes.getMinWholeBytesLength();
	}

	public static int getMaxLength() {
		return mes.getMaxWholeBytesLength();
	}

	public int getMessageID() {
		return getID();
	}
}
