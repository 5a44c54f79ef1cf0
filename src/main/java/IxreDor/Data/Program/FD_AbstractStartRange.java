/*
 * Describes a two-byte start-range field in distance units chosen by a subclass, built the same
 * way: a description from the units, then the bounds, then checkInit.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * Descriptor of Start Range field.
 */
public abstract class FD_AbstractStartRange extends ByteFieldDesc {
    /**
     * Name.
     */
    public static final String NAME = "Start Range";
    /**
     * Mnemonic name.
     */
    public static final String MNEMONIC = "START_RANGE";
    /**
     * Field length in bytes.
     */
    public static final int LENGTH = 2;

    protected FD_AbstractStartRange(final Units<?> distanceUnits,
                                    final int minRangeStep, final int maxRangeStep) {
        // Offset 0 goes to the parent, and the description is built while the super arguments are
        // evaluated, so its helper has to be static.
        super(NAME, distanceUnits, 0, LENGTH, MNEMONIC,
                createDescription(distanceUnits));
        setMinMaxVal(minRangeStep, maxRangeStep);
        checkInit();
    }

    private static String createDescription(final Units<?> distanceUnits) {
        return NAME + ", in " + distanceUnits.getNameSq() + " units";
    }
}
