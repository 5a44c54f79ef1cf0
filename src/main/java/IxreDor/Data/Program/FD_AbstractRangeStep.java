/*
 * Describes a one-byte range-step field whose distance units and value bounds are supplied by a
 * subclass; the constructor passes a units-based description to the parent, then sets the bounds
 * and calls checkInit last.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * Descriptor of Range Step field.
 */
public abstract class FD_AbstractRangeStep extends ByteFieldDesc {
    /**
     * Name.
     */
    public static final String NAME = "Range Step";
    /**
     * Mnemonic name.
     */
    public static final String MNEMONIC = "RANGE_STEP";
    /**
     * Field length in bytes.
     */
    public static final int LENGTH = 1;

    // protected for super constructor only
    protected FD_AbstractRangeStep(final Units<?> distanceUnits,
                                   final int minRangeStep, final int maxRangeStep) {
        super(NAME, distanceUnits, 0, LENGTH, MNEMONIC,
                createDescription(distanceUnits));
        setMinMaxVal(minRangeStep, maxRangeStep);
        checkInit();
    }

    /**
     * Static because Java allows only static calls inside the super(...) arguments, which run
     * before the object exists.
     */
    private static String createDescription(final Units<?> distanceUnits) {
        return NAME + ", in " + distanceUnits.getNameSq() + " units";
    }
}
