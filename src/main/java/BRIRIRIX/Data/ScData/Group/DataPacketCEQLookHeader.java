/*
 * Models the look header of a channel-equalizing sounding data packet on top of
 * DataPacketLookHeader, adding up to three optional fields (group frequency, polarization, code)
 * whose presence is fixed by Const debug flags. Every constructor runs setFields before
 * calcOffset. The byte-array constructors extract between those two steps, and the value
 * constructor writes the optional fields and then validates with check. Accessors read and write
 * these fields by string key and convert frequency to and from Hz through the field's external
 * units. A static prototype instance supplies the minimum and maximum byte lengths.
 */
package BRIRIRIX.Data.ScData.Group;

import BRIRIRIX.Data.Program.OpSpec_Sounding;

import General.IllegalDataFieldException;
import General.Quantities.U_Hz;

import IxreDor.Const;
import IxreDor.Data.ScData.DataPacketHeader;
import IxreDor.Data.ScData.Group.DataPacketLookHeader;
import IxreDor.Data.ScData.Group.FD_GroupFrequency;
import IxreDor.Data.ScData.Group.F_Code;
import IxreDor.Data.ScData.Group.F_GroupFrequency;
import IxreDor.Data.ScData.Group.F_Polarization;

public class DataPacketCEQLookHeader extends DataPacketLookHeader {
    
    /**
     * Read once at class load and fixed for the whole run. Each flag decides both whether a field
     * joins the layout and whether its getter works.
     */
    private static final boolean DEBUG_FREQUENCY = Const.getDebugFrequency();
    private static final boolean DEBUG_POLARIZATION = Const.getDebugPolarization();
    private static final boolean DEBUG_CODE = Const.getDebugCode();
    
    public static final String MNEMONIC = "CEQ_PACKET_LOOK_HEADER";
    public static final String NAME = "Channel equalizing Data Packet Look Header";
    
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String errConsistencies[] =
        new String[NUMBER_OF_CONSISTENCY_ERRORS];

    /**
     * Prototype used only for the static length queries. It must stay declared after the flags:
     * the flags come from method calls, not constants, so if this line came first they would still
     * be false while it was built, and the prototype would lack the optional fields.
     */
    private static DataPacketCEQLookHeader lookHeader = new DataPacketCEQLookHeader();
    
    
    // CONSTRUCTOR REGION
    
    public DataPacketCEQLookHeader(final DataPacketHeader sdph,
            final byte data[]) throws IllegalDataFieldException {
        // Parsing starts at the first byte of data.
        this(sdph, data, 0);
    }
    
    public DataPacketCEQLookHeader(final DataPacketHeader sdph,
            final byte data[], final int offset)
        throws IllegalDataFieldException {
            super(MNEMONIC, NAME, sdph);
            // Fields must be added before extract so that extraction covers the optional fields;
            // calcOffset runs last, once the layout is final.
            checkScDataPacketHeader(sdph);
            setFields();
            extract(data, offset);
            calcOffset();
        }
    
    /**
     * When a flag is off, the matching put call does nothing, so its argument is ignored. A
     * non-null message from check becomes an IllegalArgumentException.
     */
    public DataPacketCEQLookHeader(final DataPacketHeader sdph,
    	int groupStartOffset, boolean restFreqFlag, int gain, int saturation,
    	long frequency, int polarization, int code) throws IllegalDataFieldException {
        super(MNEMONIC, NAME, sdph,
        		groupStartOffset, restFreqFlag, gain, saturation);
        checkScDataPacketHeader(sdph);
        setFields();
        // Takes the value in the field's own units, not in Hz.
        putSuggestedFrequency(frequency); //Here it is without redundunt checks
        putPolarization(polarization);
        putCode(code);

        final String errMsg = check();
        if (errMsg != null) { throw new IllegalArgumentException(errMsg); }
        calcOffset();
    }
    
    public DataPacketCEQLookHeader(final DataPacketHeader sdph) {
        super(MNEMONIC, NAME, sdph);
        checkScDataPacketHeader(sdph);
        setFields();
        calcOffset();
    }
    
    /**
     * Skips the sounding-header check because there is no header; this is the form used to build
     * the static prototype.
     */
    public DataPacketCEQLookHeader() {
        super(MNEMONIC, NAME);
        setFields();
        calcOffset();
    }
    
    //======  basic implementations of virtual methods region  ============

    @Override
    public boolean isListenOnlyOperation() { return false; }

    
    //==========  private region  ==============================
    private void setFields() {
        // Only flagged fields are added, so the byte length grows with each flag that is on.
        if (DEBUG_FREQUENCY) {add(new F_GroupFrequency());}
        if (DEBUG_POLARIZATION) {add(new F_Polarization());}
        if (DEBUG_CODE) {add(new F_Code());}
    }
    
    
    /**
     * Both lengths are taken from the prototype, so they reflect the flag settings of this run.
     */
    public static int getMinLength() {
        return lookHeader.getMinWholeBytesLength();
    }
    public static int getMaxLength() {
        return lookHeader.getMaxWholeBytesLength();
    }
    
    /**
     * Unlike the setters, the getters throw RuntimeException when their field is absent instead of
     * returning a default.
     */
    public long getSuggestedFrequency() {
        if (DEBUG_FREQUENCY) {return longValue("GROUP_FREQ");}
        throw new RuntimeException("ScDataPacketSLookHeader.getSuggestedFrequency(): is illegal method");
    }

    public long getSuggestedFrequency_Hz() {
        // Wraps the raw stored number in the field's external units, converts that quantity to Hz
        // and truncates the result to long.
        if (DEBUG_FREQUENCY) {return (long)FD_GroupFrequency.desc.getExtUnits().qy(longValue("GROUP_FREQ")).get(U_Hz.get());}
        throw new RuntimeException("ScDataPacketSLookHeader.getSuggestedFrequency_Hz(): is illegal method");
    }

    public int getPolarization() {
        // The stored long is narrowed to int; any higher bits are dropped.
        if (DEBUG_POLARIZATION) {return (int)longValue("POL");}
        throw new RuntimeException("ScDataPacketSLookHeader.getPolarization(): illegal method");
    }
    
    public int getCode() {
        if (DEBUG_CODE) {return (int)longValue("CODE");}
        throw new RuntimeException("ScDataPacketSLookHeader.getCode(): illegal method");
    }
    
    public void putSuggestedFrequency(long value) {
        if (DEBUG_FREQUENCY) {put("GROUP_FREQ", value);}
    }

    /**
     * Runs the getter's conversion in reverse, from Hz into the field's external units, before
     * storing.
     */
    public void putSuggestedFrequency_Hz(long value) {
        if (DEBUG_FREQUENCY) {put("GROUP_FREQ", 
             U_Hz.get().qy(value).get(FD_GroupFrequency.desc.getExtUnits())
             );
        }
    }

    public void putPolarization(int value) {
        if (DEBUG_POLARIZATION) {put("POL", value);}
    }
    
    public void putCode(int value) {
        if (DEBUG_CODE) {put("CODE", value);}
    }
    
    /**
     * Adds no checks of its own; null means the parent found nothing wrong.
     */
    public String check() {
	final String errMsg = super.check();
	if (errMsg!=null) {return errMsg;}
	return null;
    }
    
    /**
     * Rejects a null header, and any header whose program operation is not an OpSpec_Sounding; the
     * message names the actual operation class.
     */
    private static void checkScDataPacketHeader(final DataPacketHeader sdph) {
        if (sdph==null) {throw new IllegalArgumentException("sdph should not be null");}
        if (!(sdph.getPreface().getProgram().getOperation()
              instanceof OpSpec_Sounding)) {
            throw new IllegalArgumentException("sdph Operation " +
                                               "should be of Sounding type, "+
                                               "but is " +
                                               sdph.getPreface().getProgram().
                                               getOperation().getClass().
                                               getName());
        }
    }   
}
