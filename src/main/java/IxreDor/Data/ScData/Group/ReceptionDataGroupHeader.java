package IxreDor.Data.ScData.Group;

import General.IllegalDataFieldException;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.HkData.ESCConfigConst;

/** Reception data group header (basic class). */
public class ReceptionDataGroupHeader extends GeneralDataGroupHeader {

    /**
     * These values are read once at class load, so every header in the process shares the same
     * field layout.
     */
    private static final boolean AUTOGAIN_TECHNIQUE_ENABLED = Const.getAutogainTechniqueEnabled();
    private static final int ZERO_CODE_RECEIVER_GAIN_DB = Const.getZeroCodeReceiverGain_dB();
    private static ESCConfigConst.Card RECEIVER = Const.getCP().getReceiverCard();

/** Constructor.
  * @param mnemonic mnemonic of concrete subclass
  * @param name name of concrete subclass
  * @param preface preface structure which contains this data group
  * @param fldGroupNumber field "group number"
  * @param fldGroupStartOffset field "offset of data group start in extended science file"
  * @param data array which contains byte sequence for initialization fields
  * @param offset offset of field in "data" array
  */    
    public ReceptionDataGroupHeader(String mnemonic, String name, AbstractScPreface preface,
            F_GroupNumber fldGroupNumber, F_GroupStartOffset fldGroupStartOffset, byte[] data, int offset)
	                                                        throws IllegalDataFieldException {
        super(mnemonic, name, fldGroupNumber, fldGroupStartOffset);
	// The preface is checked before setFields, because isListenOnly casts the preface's operation
	// to AbstractReceptionProgram.
	checkPreface(preface);
	this.preface = preface;
	// The field layout must exist before extract reads bytes into it.
	setFields();
	extract(data, offset);
	calcOffset();
    }

/** Constructor.
  * @param mnemonic mnemonic of concrete subclass
  * @param name name of concrete subclass
  * @param preface preface structure which contains this data group
  * @param fldGroupNumber field "group number"
  * @param fldGroupStartOffset field "offset of data group start in extended science file"
  * @param groupNumber group number
  * @param groupStartOffset offset of data group start in extended science file
  * @param freqOffset mean shift of the frequency
  * @param restFreqFlag restricted frequency interval flag
  * @param saturation saturation frequency
  */    
    public ReceptionDataGroupHeader(String mnemonic, String name, AbstractScPreface preface,
            F_GroupNumber fldGroupNumber, F_GroupStartOffset fldGroupStartOffset,
            long groupNumber, long groupStartOffset, int freqOffset, boolean restFreqFlag, int saturation) {
        super(mnemonic, name, fldGroupNumber, fldGroupStartOffset, groupNumber, groupStartOffset);
        checkPreface(preface);
	this.preface = preface;
	// Each value constructor fits only one autogain setting, because that setting decides whether
	// the attenuation field exists.
	if(AUTOGAIN_TECHNIQUE_ENABLED) throw new RuntimeException
	                                            ("illegal constructor for AUTOGAIN_TECHNIQUE_ENABLED == true");
	setFields();
	putFreqOffset(freqOffset);
	// Listen-only operations have no restricted frequency field, so the flag argument is ignored
	// for them.
	if(!isListenOnly()) putRestrictedFreqFlag(restFreqFlag);
	// The scale factor always starts at 1 on construction.
	putScaleFactor(1);
	putSaturation(saturation);
        String errMsg = check();
	if(errMsg != null) throw new IllegalArgumentException(errMsg);
	calcOffset();
    }
/** Constructor.
  * @param mnemonic mnemonic of concrete subclass
  * @param name name of concrete subclass
  * @param preface preface structure which contains this data group
  * @param fldGroupNumber field "group number"
  * @param fldGroupStartOffset field "offset of data group start in extended science file"
  * @param groupNumber group number
  * @param groupStartOffset offset of data group start in extended science file
  * @param freqOffset mean shift of the frequency
  * @param restFreqFlag restricted frequency interval flag
  * @param attenuation_dB attenuation in dB
  * @param saturation saturation frequency
  */    
    public ReceptionDataGroupHeader(String mnemonic, String name, AbstractScPreface preface,
            F_GroupNumber fldGroupNumber, F_GroupStartOffset fldGroupStartOffset,
            long groupNumber, long groupStartOffset, int freqOffset, boolean restFreqFlag, int attenuation_dB, int saturation) {
        super(mnemonic, name, fldGroupNumber, fldGroupStartOffset, groupNumber, groupStartOffset);
        checkPreface(preface);
	this.preface = preface;
	// This constructor is only legal when the attenuation field is present.
	if(!AUTOGAIN_TECHNIQUE_ENABLED) throw new RuntimeException
	                                            ("illegal constructor for AUTOGAIN_TECHNIQUE_ENABLED == false");
	setFields();
	putFreqOffset(freqOffset);
	if(!isListenOnly()) putRestrictedFreqFlag(restFreqFlag);
	putScaleFactor(1);
	// The attenuation must be set before check() runs.
	putAttenuation_dB(attenuation_dB);
	putSaturation(saturation);
        String errMsg = check();
	if(errMsg != null) throw new IllegalArgumentException(errMsg);
	calcOffset();
    }

/** Constructor without specification of most fields.
  * @param mnemonic mnemonic of concrete subclass
  * @param name name of concrete subclass
  * @param preface preface structure which contains this data group
  * @param fldGroupNumber field "group number"
  * @param fldGroupStartOffset field "offset of data group start in extended science file"
  */    
    public ReceptionDataGroupHeader(String mnemonic, String name, AbstractScPreface preface,
            F_GroupNumber fldGroupNumber, F_GroupStartOffset fldGroupStartOffset) {
         super(mnemonic, name, fldGroupNumber, fldGroupStartOffset);
         checkPreface(preface);
	this.preface = preface;
	setFields();
	calcOffset();
    }

    private void setFields() {
        add(new F_FreqOffset());
	// Field order fixes the byte layout: the restricted-frequency field and the attenuation field
	// are each present only in some configurations, which shifts the offsets of the fields after
	// them.
	if(!isListenOnly()) add(new F_RestFreqFlag());
	add(new F_ScaleFactor());
        if(AUTOGAIN_TECHNIQUE_ENABLED) add(new F_DataGroupAbsProgAttenuation_dB());
	add(new F_Saturation());
    }

    public boolean isListenOnly() {
	return ((AbstractReceptionProgram)preface.getOperation()).isListenOnlyOperation();
    }

    private int getProgAbsAttenuation_dB() {
        // Without autogain there is no attenuation field, so 0 is returned.
        if(AUTOGAIN_TECHNIQUE_ENABLED) return (int)longValue(FD_DataGroupAbsProgAttenuation_dB.MNEMONIC);
	else return 0;
    }
/** Returns current receiver total attenuation (dB).
  * @return current receiver total attenuation
  */
    public int getRxAttenuation_dB() {
        // The total equals the zero-code gain plus the stored absolute attenuation, the inverse of
        // putAttenuation_dB; for example, with zero code 10 and a stored value of 5, the total is
        // 15.
        if(AUTOGAIN_TECHNIQUE_ENABLED) return ZERO_CODE_RECEIVER_GAIN_DB + getProgAbsAttenuation_dB();
	else return 0;
    }
/** Returns current programmed receiver gain (dB).
  * @param withoutNonProgrammablePart no nonProgrammablePart
  * @return current receiver gain
  */
    public int getRxGain_dB(boolean withoutNonProgrammablePart) {
        // The parameter is not used; the result is the receiver card's latest-version fixed gain
        // minus the stored attenuation.
        if(AUTOGAIN_TECHNIQUE_ENABLED) return RECEIVER.getNonProgrammablePartGain_dB(RECEIVER.getLastVersion()) - getProgAbsAttenuation_dB();
	else throw new RuntimeException("illegal call");
    }


    public int getSaturation() {
        return (int)longValue("SAT");
    }
/** Returns true if current frequency is saturated.
  * @return true iff saturated
  */
    public boolean isSaturated() {
        // Only the exact code 0x8000 counts as saturated.
        if(((int)longValue("SAT")) == 0x8000) return true;
	else return false;
    }
    public int getFreqOffset() {
        return (int)longValue("F_OFF");
    }
    public double getFreqOffset(Units<?> units) {
        return FD_FreqOffset.desc.getExtUnits().qy(getFreqOffset()).get(units);
    }
    public boolean getRestrictedFreqFlag() {
        // Listen-only headers have no flag field and always report false.
        if(!isListenOnly()) return (longValue("RFF") != 0);
	else return false;
    }
    public double getScaleFactor() {
        return doubleValue("SCALE_FACTOR");
    }

    public void putFreqOffset(int value) {
        put("F_OFF", value);
    }
    public void putFreqOffset(double value, Units<?> units) {
        putFreqOffset((int)units.qy(value).get(FD_FreqOffset.desc.getExtUnits()));
    }
    public void putRestrictedFreqFlag(int value) {
	if(!isListenOnly()) put("RFF", value);
	else throw new RuntimeException("DataGroupHeader.putRestrictedFreqFlag(): illegal for listen-only mode");
    }
    public void putRestrictedFreqFlag(boolean value) {
        putRestrictedFreqFlag(value ? 1 : 0);
    }
/** Puts scale factor to the data group header.
  * @param value scale factor for frequency interval
  */
    @Override
    public void putScaleFactor(double value) {
        put("SCALE_FACTOR", value);
    }
/** Puts attenuation_dB to the data group header.
  * @param attenuation_dB attenuation_dB in dB of the receiver
  */
    public void putAttenuation_dB(int attenuation_dB) {
        if(AUTOGAIN_TECHNIQUE_ENABLED) {
            // A negative total attenuation is rejected; with autogain off the call does nothing at
            // all.
            if(attenuation_dB < 0) throw new IllegalArgumentException("attenuation_dB < 0");
	    // The total attenuation is stored relative to the zero-code gain: with zero code 10, a
	    // total of 25 is stored as 15.
	    putProgAbsAttenuation_dB(-ZERO_CODE_RECEIVER_GAIN_DB + attenuation_dB);
	}
    }
/** Puts absolute programmable attenuation_dB in dB to the data group header.
  * @param absAttenuation_dB absolute programmable attenuation_dB in dB of the receiver
  */
    private void putProgAbsAttenuation_dB(int absAttenuation_dB) {
        if(AUTOGAIN_TECHNIQUE_ENABLED)
	    put(FD_DataGroupAbsProgAttenuation_dB.MNEMONIC, absAttenuation_dB);
    }

/** Puts saturation flag to the data group header.
  * @param value HF saturation flag
  */
    public void putSaturation(int value) {
        put("SAT", value);
    }

/** Number of checked internal consistency errors. */
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
/** Textual descriptions of checked internal consistency errors. */
    public static final String[] errConsistencies = {
    };
/** Checks a consistency of internal data record entry values.
  * @return textual description of the inconsistency or null
  * if no inconsistencies were found
  */
    @Override
    public String check() {
        return super.check();
    }

/** Universal getter of data group header.
  * @param preface preface data structure which contains this data group
  * @param data array which contains byte sequence for initialization fields
  * @param offset offset of field in "data" array
  */
    public static ReceptionDataGroupHeader getDataGroupHeader(AbstractScPreface preface, byte[] data, int offset)
                                                throws IllegalDataFieldException {
	if(preface == null) throw new IllegalArgumentException("preface is null");
        // The preface chooses the concrete header class; the cast fails if that class is not a
        // reception header.
        ReceptionDataGroupHeader dgh = (ReceptionDataGroupHeader)preface.createEmptyDataGroupHeader();
	// extract reports a problem by returning a message, which is turned into an exception here.
	String errMsg = dgh.extract(data, offset);
	if(errMsg != null) throw new IllegalDataFieldException(errMsg);
	return dgh;
    }
    
/** Returns starting range of this data group.
  * @param units specified units (m, km, or us)
  * @return starting range of this data group in given units
  */    
    public double getStartRange(Units<?> units){
        return preface.getUniPreface().getStartRange(units);
    }
/** Returns ending range of this data group.
  * @param units specified units (m, km, or us)
  * @return ending range of this data group in given units
  */    
    public double getEndRange(Units<?> units){
        return preface.getUniPreface().getEndRange(units);
    }
/** Returns range corresponding to field with specified index from this data group.
  * @param index specified index of field
  * @param units specified units (m, km, or us)
  * @return range corresponding to field with specified index in given units
  */    
    public double getRangeByIndex(int index, Units<?> units){
        return preface.getUniPreface().getRangeByIndex(index, units);
    }
/** Returns index of field corresponding to specified range.
  * @param range specified range
  * @param units given units (m, km, or us)
  * @return index of field corresponding to given range
  */    
    public int getIndexByRange(double range, Units<?> units){
        return getIndexByRange(range, units, false);
    }
    public int getIndexByRange(double range, Units<?> units, boolean unsafe){
        // These defaults cover the whole preface range list; subclasses such as the height-reduced
        // header override them with group-relative indexing.
        return preface.getUniPreface().getIndexByRange(range, units, unsafe);
    }
    private static void checkPreface(AbstractScPreface preface) {
	if(preface == null) throw new IllegalArgumentException("preface is null");
	// A reception program is required because listen-only status is read from it.
	if(!(preface.getOperation() instanceof AbstractReceptionProgram)) 
	    throw new IllegalArgumentException("preface is not an instance of AbstractReceptionProgram");
    }
}
