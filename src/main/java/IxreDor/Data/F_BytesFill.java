/*
 * Passes one F_ByteFill template and the count to ArrayOfProFields under name and mnemonic _FILL_.
 */
package IxreDor.Data;

public class F_BytesFill extends ArrayOfProFields<F_ByteFill> {

	public F_BytesFill(int length) {
		super("_FILL_", "_FILL_", new F_ByteFill(), length);
	}

}
