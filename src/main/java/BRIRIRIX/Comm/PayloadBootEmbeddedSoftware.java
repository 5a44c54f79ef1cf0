/*
 * Defines the reboot command for the instrument link; PayloadCommand supplies its empty data,
 * command counting and report.
 */
package BRIRIRIX.Comm;

/**
 * Command to reboot the embedded software (DESC).
 */
public class PayloadBootEmbeddedSoftware extends PayloadCommand {
	public static final String NAME = "REBOOT_DESC";
	public static final int TYPE = 121;

	public PayloadBootEmbeddedSoftware() {
		super(NAME, TYPE);
	}

	public PayloadBootEmbeddedSoftware(byte[] data, int length) {
		super(NAME, TYPE, data, length);
	}
}
