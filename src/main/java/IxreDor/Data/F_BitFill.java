/*
 * Integer field tied to the shared FD_BitFill description; nothing else added.
 */
package IxreDor.Data;

public class F_BitFill extends IntegerField {

	public F_BitFill() {
		super(FD_BitFill.desc);
	}

}
