package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 * <code>FD_BottomOfRangeWindow</code> describes a
 * <em>Bottom Range of Search Window</em>
 * programmable parameter.
 */
public final class FD_BottomOfRangeWindow extends ByteFieldDesc {

    /* distance units
     */
    public static final Units<?> distanceUnits =
	Const.getDistanceUnits();

    /**
     * The range limits come from the shared constants, so they apply to every window field using
     * them.
     */
    public static final int MIN_DIST =
	Const.getMinDistance();
    public static final int MAX_DIST =
	Const.getMaxDistance();

    /**
     * Name of this parameter.
     * <br>Value is "Bottom Range of Search Window for the strongest echo".
     */
    public static final String NAME = 
	"Bottom Range of Search Window for the strongest echo";

    /**
     * Mnemonic string.
     * Upper case characters and underscore only.
     * <br>Value is "BOT_RANGE".
     */
    public static final String MNEMONIC =
	"BOT_RANGE";

    /**
     * Length of the binary representation.
     * <br>Value is 2.
     */
    public static final int LENGTH = 2;

    /**
     * Description of this parameter.
     */
    public static final String DESCRIPTION =
	NAME+C.EOL+
	"Search Window is used to select a subset of ranges (see NRO) "+
	"around the strongest echo, in "+distanceUnits.getNameSq()+" units";

    /** Single constant instance of this field descriptor. */
    public static final FD_BottomOfRangeWindow desc =
	new FD_BottomOfRangeWindow();

    private FD_BottomOfRangeWindow() {
	super(
	    NAME,distanceUnits,
	    0,LENGTH,
	    MNEMONIC,DESCRIPTION);
	setMinMaxVal(MIN_DIST,MAX_DIST);
	checkInit();
    }
}
