package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * Descriptor of End Range field.
 */
public abstract class FD_AbstractEndRange extends ByteFieldDesc {
    /**
     * Name.
     */
    public static final String NAME = "End Range";
    /**
     * Mnemonic name.
     */
    public static final String MNEMONIC = "END_RANGE";
    /**
     * Field length in bytes.
     */
    public static final int LENGTH = 2;

    /**
     * Subclasses give the distance units, which also name the units in the description, and the
     * bounds of the value.
     */
    protected FD_AbstractEndRange(final Units<?> distanceUnits,
                                    final int minEndRange, final int maxEndRange) {
        // Two bytes long, like Start Range; the offset argument is 0 as in the other descriptors.
        super(NAME, distanceUnits, 0, LENGTH, MNEMONIC,
                createDescription(distanceUnits));
        // The bounds of the end range value; set before checkInit runs.
        setMinMaxVal(minEndRange, maxEndRange);
        // Called last, once name, length, units and bounds are all in place.
        checkInit();
    }

    private static String createDescription(final Units<?> distanceUnits) {
        // Built statically because it is needed as a super constructor argument, before the
        // instance exists.
        return NAME + ", in " + distanceUnits.getNameSq() + " units";
    }
}
