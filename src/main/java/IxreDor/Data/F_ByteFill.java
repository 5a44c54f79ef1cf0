/*
 * Integer field tied to the shared FD_ByteFill description; nothing else added.
 */
package IxreDor.Data;

public class F_ByteFill extends IntegerField {

	public F_ByteFill() {
		super(FD_ByteFill.desc);
	}

}
