/*
 * Models the S look header of a sounding data packet on DataPacketLookHeader, with optional group
 * frequency, polarization and code fields that exist only when the matching Const debug flag is
 * set. Construction always calls setFields before calcOffset. Parsing constructors call extract in
 * between, and the value constructor stores the optional fields and then runs check. Frequency can
 * be read and written either raw or in Hz. A static prototype instance answers the minimum and
 * maximum length queries.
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

public class DataPacketSLookHeader extends DataPacketLookHeader {
    
    /**
     * Static finals set by method calls at class load. They select the optional fields and enable
     * their getters, and cannot change afterwards.
     */
    private static final boolean DEBUG_FREQUENCY = Const.getDebugFrequency();
    private static final boolean DEBUG_POLARIZATION = Const.getDebugPolarization();
    private static final boolean DEBUG_CODE = Const.getDebugCode();
    
    public static final String MNEMONIC = "DATA_PACKET_S_LOOK_HEADER";
    public static final String NAME = "Data Packet S Look Header";
    
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String errConsistencies[] =
        new String[NUMBER_OF_CONSISTENCY_ERRORS];

    /**
     * Must stay below the three flags: static fields initialize in textual order, so placed
     * earlier it would be built while the flags were still false and would report lengths without
     * the optional fields.
     */
    private static DataPacketSLookHeader lookHeader = new DataPacketSLookHeader();
    
    
    // CONSTRUCTOR REGION
    
    /**
     * @param sdph Scan Data packet header
     * @param data source extraction data
     * @throws IllegalDataFieldException
     */
    public DataPacketSLookHeader(final DataPacketHeader sdph,
            final byte data[]) throws IllegalDataFieldException {
        // Same as the three-argument form with offset 0.
        this(sdph, data, 0);
    }
    /**
     * @param sdph Scan Data packet header
     * @param data source extraction data
     * @param offset data array offset
     * @throws IllegalDataFieldException
     */
    public DataPacketSLookHeader(final DataPacketHeader sdph,
            final byte data[], final int offset)
        throws IllegalDataFieldException {
            super(MNEMONIC, NAME, sdph);
            checkScDataPacketHeader(sdph);
            // The optional fields are registered before extract, so the bytes are read into the
            // full layout; the offset is computed only after that.
            setFields();
            extract(data, offset);
            calcOffset();
        }
    
    /**
     * Disabled fields silently drop their argument. A failing check throws
     * IllegalArgumentException before calcOffset runs.
     */
    public DataPacketSLookHeader(final DataPacketHeader sdph,
			int groupStartOffset, boolean restFreqFlag, int gain, int saturation,
                       long frequency, int polarization,
                       int code) throws IllegalDataFieldException {
        super(MNEMONIC, NAME, sdph,
     		  groupStartOffset, restFreqFlag, gain, saturation);
        checkScDataPacketHeader(sdph);
        setFields();
        // Stores the value in the field's raw units.
        putSuggestedFrequency(frequency); //Here it is without redundunt checks
        putPolarization(polarization);
        putCode(code);

        final String errMsg = check();
        if (errMsg != null) { throw new IllegalArgumentException(errMsg); }
        calcOffset();
    }
    
    public DataPacketSLookHeader(final DataPacketHeader sdph) {
        super(MNEMONIC, NAME, sdph);
        checkScDataPacketHeader(sdph);
        setFields();
        calcOffset();
    }

    /**
     * No header is given, so no sounding check is done; the static prototype is built this way.
     */
    public DataPacketSLookHeader() {
        super(MNEMONIC, NAME);
        setFields();
        calcOffset();
    }
    
    //======  basic implementations of virtual methods  =====================

    public boolean isListenOnlyOperation() { return false; }
    
    
    //==========  private region  ==============================
    private void setFields() {
        // Adds a field only for each flag that is on, which is why the header length changes with
        // the flags.
        if (DEBUG_FREQUENCY) {add(new F_GroupFrequency());}
        if (DEBUG_POLARIZATION) {add(new F_Polarization());}
        if (DEBUG_CODE) {add(new F_Code());}
    }

    
    /**
     * Measured on the prototype, so the result depends on the flags in force for this run.
     */
    public static int getMinLength() {
        return lookHeader.getMinWholeBytesLength();
    }
    public static int getMaxLength() {
        return lookHeader.getMaxWholeBytesLength();
    }
    
    /**
     * Throws RuntimeException when the frequency field was not added, while the matching setter
     * just does nothing.
     */
    public long getSuggestedFrequency() {
        if (DEBUG_FREQUENCY) {return longValue("GROUP_FREQ");}
        throw new RuntimeException("ScDataPacketSLookHeader.getSuggestedFrequency(): is illegal method");
    }

    public long getSuggestedFrequency_Hz() {
        // Converts the raw stored value from the field's external units to Hz and casts the result
        // to long, dropping any fraction.
        if (DEBUG_FREQUENCY) {return (long)FD_GroupFrequency.desc.getExtUnits().qy(longValue("GROUP_FREQ")).get(U_Hz.get());}
        throw new RuntimeException("ScDataPacketSLookHeader.getSuggestedFrequency_Hz(): is illegal method");
    }

    public int getPolarization() {
        // The stored value is cast to int, so bits above 32 are lost.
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

	public void putSuggestedFrequency_Hz(long value) {
	    // Unlike the CEQ header, it converts by calling U_Hz convert toward
	    // FD_GroupFrequency.UNITS rather than going through getExtUnits.
	    if (DEBUG_FREQUENCY) {put("GROUP_FREQ", U_Hz.get().convert(value, FD_GroupFrequency.UNITS));}
	}

    public void putPolarization(int value) {
        if (DEBUG_POLARIZATION) {put("POL", value);}
    }
    
    public void putCode(int value) {
        if (DEBUG_CODE) {put("CODE", value);}
    }
    
    /**
     * Currently forwards the parent's result unchanged; a null result means valid.
     */
    public String check() {
	final String errMsg = super.check();
	if (errMsg!=null) {return errMsg;}
	return null;
    }
    
    /**
     * Throws IllegalArgumentException when the header is null or its operation is not a sounding
     * operation, and reports the actual operation class in the message.
     */
    private static void checkScDataPacketHeader(final DataPacketHeader sdph) {
        if (sdph==null) {throw new IllegalArgumentException("ScDataPacketSLookHeader.checkScDataPacketHeader(): " +
        													"*sdph* should not be null*");}
        if (!(sdph.getPreface().getProgram().getOperation()
              instanceof OpSpec_Sounding)) {
            throw new IllegalArgumentException("ScDataPacketSLookHeader.checkScDataPacketHeader(): " +
            								   "*sdph* Operation should be of Sounding type, " + 
            								   "but is " + sdph.getPreface().getProgram().getOperation().getClass().getName());
        }
    }   
}
