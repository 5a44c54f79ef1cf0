/*
 * Holds one restricted frequency interval as a start field and an end field, both in coarse
 * frequency units. It can be built from a byte buffer, from coarse integers, or from doubles in
 * any units, which are rounded to coarse first. The validating constructor runs check(), which
 * rejects a start above the end after the inherited field checks pass. The Ordered methods rank
 * intervals by start, and isRestricted tests a frequency against the inclusive bounds.
 */
package IxreDor.Data.Program.RestFreq;

import General.C;
import General.IllegalDataFieldException;
import General.Ordered;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.FieldStruct;
import IxreDor.UnitsConverter;

public class RestFreqInterval extends FieldStruct implements Ordered {

    public static final String MNEMONIC = "RFI";
    public static final String NAME = "RestFreqInterval";

    private static final Units<?> freqUnits = Const.getFreqCoarseUnits();

    // CHECKING OF SELF-CONSISTENCY
    public static final int ERROR_START_IS_GREATER_THAN_END = 0;

    /**
     * When the cast truncates, doubles beyond the int range saturate at the int limits rather than
     * wrapping.
     */
    private static final int toCoarseFreqUnits(double val, Units<?> units) {
        // round in coarse units before truncating to int
        val = UnitsConverter.round(val, units, freqUnits);
        return (int)UnitsConverter.convert(val, units, freqUnits);
    }

    private static final double fromCoarseFreqUnits(int freq, Units<?> units) {
        return UnitsConverter.convert(freq, freqUnits, units);
    }

    // CHECK CONSISTENCY
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 1;
    /**
     * Indexed by ERROR_START_IS_GREATER_THAN_END, and its length matches
     * NUMBER_OF_CONSISTENCY_ERRORS.
     */
    public static final String[] errConsistencies = { "Start Frequency greater than End Frequency!" };

    /**
     * A shared prototype, used only by getMinLength and getMaxLength, so those lengths can be read
     * without any data.
     */
    private static RestFreqInterval rfi = new RestFreqInterval();

    public RestFreqInterval(byte[] buf) throws IllegalDataFieldException {
        this(buf, 0);
    }

    /**
     * The fields are added before extract so that it has a layout to read into.
     */
    public RestFreqInterval(byte[] buf, int fromIndex) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields();
        extract(buf, fromIndex);
        calcOffset();
    }

    public RestFreqInterval(double startFreq, double endFreq, Units<?> units) throws IllegalDataFieldException {
        this(toCoarseFreqUnits(startFreq, units), toCoarseFreqUnits(endFreq, units));
    }

    // TABULATED FORMAT CONSTRUCTOR
    public RestFreqInterval(int startFreq, int endFreq) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields();
        putStartFreq(startFreq);
        putEndFreq(endFreq);
        
        // Validation runs only after both fields are stored. Equal bounds pass: (50, 50) is a
        // one-point interval, while (60, 50) throws.
        String errMsg = check();
        if (errMsg != null) {
            throw new IllegalDataFieldException(errMsg);
        }
        calcOffset();
    }

    public RestFreqInterval() {
        super(MNEMONIC, NAME);
        setFields();
        calcOffset();
    }


// IMPLEMENTS Ordered.

    public boolean before(Object elt) {
        // Compares only start frequencies, and strictly, so two intervals with equal starts are
        // never before each other.
        if (elt == null || !(elt instanceof RestFreqInterval)) return false;
        RestFreqInterval itr = (RestFreqInterval)elt;
        return (getStartFreq() < itr.getStartFreq());
    }

    public boolean equiv(Object elt) {
        if (elt == null || !(elt instanceof RestFreqInterval)) return false;
        RestFreqInterval itr = (RestFreqInterval)elt;
        // Both bounds must match, so the same start with different ends is neither before nor
        // equiv.
        return (getStartFreq() == itr.getStartFreq() && getEndFreq() == itr.getEndFreq());
    }


// *****  data access

    private void setFields() {
        add(new F_StartRestFreq());
        add(new F_EndRestFreq());
    }

    public static int getMinLength() { return rfi.getMinWholeBytesLength(); }
    public static int getMaxLength() { return rfi.getMaxWholeBytesLength(); }

    public int getStartFreq() { return (int)longValue(FD_StartRestFreq.MNEMONIC); }

    public double getStartFreq(Units<?> units) { return fromCoarseFreqUnits(getStartFreq(), units); }
    
    public int getEndFreq() { return (int)longValue(FD_EndRestFreq.MNEMONIC); }

    public double getEndFreq(Units<?> units) { return fromCoarseFreqUnits(getEndFreq(), units); }

    public void putStartFreq(int par) { put(FD_StartRestFreq.MNEMONIC, par); }

    public void putStartFreq(double par, Units<?> units) {
        put(FD_StartRestFreq.MNEMONIC, toCoarseFreqUnits(par, units));
    }
    
    public void putEndFreq(int par) { put(FD_EndRestFreq.MNEMONIC, par); }
    
    public void putEndFreq(double par, Units<?> units) {
        put(FD_EndRestFreq.MNEMONIC, toCoarseFreqUnits(par, units));
    }

    public boolean isRestricted(double freq, Units<?> units) {
        // The stored coarse bounds are converted into the caller's units before comparing. Both
        // bounds are inclusive, so a frequency equal to the start or the end counts as restricted.
        if (freq < getStartFreq(units) ||
         freq > getEndFreq(units)) return false;
            
        return true;
    }        



// *****   general check

    public String check() {
        String errMsg = super.check();
        
        if (errMsg == null) {
            // Reached only when the inherited checks pass. The interval's name goes on a new line
            // so the reader can tell which interval failed.
            if (getStartFreq() > getEndFreq()) {
                errMsg = errConsistencies[ERROR_START_IS_GREATER_THAN_END];
                errMsg = errMsg + C.EOL + getName();
            }
        }
            
        return errMsg;
    }

}
