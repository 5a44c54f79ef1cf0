/*
 * Checked exception for bad data fields; the second constructor appends the offset, length and
 * location after the message.
 */
package General;

public class IllegalDataFieldException extends Exception {

	public IllegalDataFieldException(String msg) {
		super(msg);
	}

	public IllegalDataFieldException(String msg, String where, int offset, int length) {
		super(C.EOL + "  " + msg + C.EOL + "  (offset " + offset + ", length " + length + " in "
				+ where + ")");
	}

}
