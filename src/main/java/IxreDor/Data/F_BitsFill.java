/*
 * Long field whose description is built per instance from the given length.
 */
package IxreDor.Data;

public class F_BitsFill extends LongField {

	public F_BitsFill(int length) {
		super(new FD_BitsFill(length));
	}
}
