package BRIRIRIX.Data.Program;

import General.Quantities.U_kHz;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * <code>FD_AmpSwitchingFreq</code> describes a
 * <em>Amplifier Switching Frequency</em>
 * programmable parameter.
 */
public final class FD_AmpSwitchingFreq extends
    ByteFieldDesc {

    /* frequency units
     */
    private static final Units<?> FREQ_UNITS =
	U_kHz.get();

    /**
     * Minimal value of
     * <em>Amplifier Switching Frequency, in kHz</em>.
     */
    private static final int MIN_FREQ = 1;

    /**
     * Name of this parameter.
     * <br>Value is "Amplifier Switching Frequency".
     */
    public static final String NAME = "Amplifier Switching Frequency";

    /**
     * Mnemonic string.
     * Upper case characters and underscore only.
     * <br>Value is "FREQ".
     */
    public static final String MNEMONIC =
	"FREQ";

    /**
     * Length of the binary representation.
     * <br>Value is 2.
     */
    public static final int LENGTH = 2;

    /**
     * Description of this parameter.
     * <br>Value is
     * "Amplifier Switching Frequency, in [<em>FREQ_UNITS</em>]".
     */
    public static final String DESCRIPTION = "Amplifier Switching Frequency"
	+", in ["+FREQ_UNITS.getName()+"]";

    /** Single constant instance of this field descriptor. */
    public static final FD_AmpSwitchingFreq desc =
	new FD_AmpSwitchingFreq();

    /**
     * Only a lower bound is set; the upper bound is whatever the 2-byte length allows by default.
     */
    private FD_AmpSwitchingFreq() {
	super(
	    NAME,FREQ_UNITS,
	    0,LENGTH,MNEMONIC,DESCRIPTION);
	// Zero is not a valid switching frequency; values start at 1 kHz.
	setMinVal(MIN_FREQ);
	checkInit();
    }
}
