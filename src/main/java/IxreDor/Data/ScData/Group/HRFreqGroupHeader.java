package IxreDor.Data.ScData.Group;

import General.IllegalDataFieldException;
import General.Quantities.U_m;
import General.Quantities.Units;

import IxreDor.Data.AbstractScPreface;

/**
 * Height Reduced Frequency Group Header.
 */
public class HRFreqGroupHeader extends FreqGroupHeader {

    public static final String MNEMONIC = "HR_FREQ_GROUP_HEADER";
    public static final String NAME = "Height Reduced Frequency Group Header";

/** Constructor.
 *  @param preface preface structure which contains this data group
 *  @param data array which contains byte sequence for initialization fields
 */    
    public HRFreqGroupHeader(AbstractScPreface preface, byte[] data) throws IllegalDataFieldException {
        // The preface is validated inside the super call because no statement may precede it; a
        // preface without height-reduced frequency group data is rejected before any field is
        // built.
        super(HRFreqGroupHeader.MNEMONIC, HRFreqGroupHeader.NAME, checkPreface(preface), data);
	this.preface = preface;
	// The start height field is added after the inherited fields, so it follows them in the layout
	// that extract reads.
	setFields();
	extract(data);
	calcOffset();
    }
/** Constructor.
 *  @param preface preface structure which contains this data group
 *  @param data array which contains byte sequence for initialization fields
  *  @param offset offset of field in "data" array
  */    
    public HRFreqGroupHeader(AbstractScPreface preface, byte[] data, int offset)
                                                throws IllegalDataFieldException {
        super(HRFreqGroupHeader.MNEMONIC, HRFreqGroupHeader.NAME, checkPreface(preface), data, offset);
	this.preface = preface;
	setFields();
	extract(data, offset);
	calcOffset();
    }
/** Constructor for AUTOGAIN_TECHNIQUE_ENABLED == false.
  * @param preface preface structure which contains this data group
  * @param groupNumber group number
  * @param groupStartOffset offset of data group start in extended science file
  * @param freqOffset mean shift of the frequency
  * @param restFreqFlag restricted frequency interval flag
  * @param startHeight_m starting height in meters of this data group 
  * @param saturation saturation frequency
  */
    public HRFreqGroupHeader(AbstractScPreface preface, long groupNumber, long groupStartOffset, int freqOffset,
                                                boolean restFreqFlag, long startHeight_m, int saturation) {
	// This constructor does not assign the preface itself; methods that use it rely on the
	// superclass having set it.
	super(HRFreqGroupHeader.MNEMONIC, HRFreqGroupHeader.NAME, checkPreface(preface),
	  groupNumber, groupStartOffset, freqOffset, restFreqFlag, saturation);
	setFields();
	// The start height is written before check() runs, so the check sees a complete header.
	putStartHeight_m(startHeight_m);
        String errMsg = check();
	if(errMsg != null) throw new IllegalArgumentException(errMsg);

        // The offset is computed last, once every field has been added and filled.
        calcOffset();
    }
/** Constructor for AUTOGAIN_TECHNIQUE_ENABLED == true.
 * @param preface preface structure which contains this data group
 * @param groupNumber group number
 * @param groupStartOffset offset of data group start in extended science file
 * @param freqOffset mean shift of the frequency
 * @param restFreqFlag restricted frequency interval flag
 * @param startHeight_m starting height in meters of this data group 
 * @param attenuation_dB attenuation of the receiver dB
 * @param saturation saturation frequency
 */
    public HRFreqGroupHeader(AbstractScPreface preface, long groupNumber, long groupStartOffset, int freqOffset,
                                     boolean restFreqFlag, long startHeight_m, int attenuation_dB, int saturation) {
	super(HRFreqGroupHeader.MNEMONIC, HRFreqGroupHeader.NAME, checkPreface(preface),
	  groupNumber, groupStartOffset, freqOffset, restFreqFlag, attenuation_dB, saturation);
	setFields();
	putStartHeight_m(startHeight_m);
	String errMsg = check();
	if(errMsg != null) throw new IllegalArgumentException(errMsg);

        calcOffset();
    }
/** Constructor without specification of most fields.
  * @param preface preface structure which contains this data group
  */
    public HRFreqGroupHeader(AbstractScPreface preface) {
        // Only the layout is built here; no values are written and no offset is computed.
        super(HRFreqGroupHeader.MNEMONIC, HRFreqGroupHeader.NAME, checkPreface(preface));
	setFields();
    }

    private void setFields() {
        add(new F_StartHeight_m());
    }

    public long getStartHeight_m() {
        return longValue("S_HGT");
    }
    public double getStartHeight(Units<?> units) {
        // The stored integer is taken in the field's external units and converted to the requested
        // units.
        return FD_StartHeight_m.desc.getExtUnits().qy(getStartHeight_m()).get(units);
    }
    public int getStartIndex() {
        // The start index is an index into the full range list of the preface at the group's start
        // height in meters.
        return preface.getUniPreface().getIndexByRange(getStartHeight(U_m.get()), U_m.get());
    }

    public void putStartHeight_m(long value) {
        put("S_HGT", value);
    }
    public void putStartHeight(double value, Units<?> units) {
        // The converted value is cast to long, so any fractional part is dropped toward zero
        // before storing.
        putStartHeight_m((long)units.qy(value).get(FD_StartHeight_m.desc.getExtUnits()));
    }
    @Override
    public double getStartRange(Units<?> units) {
        return getStartHeight(units);
    }
    @Override
    public double getEndRange(Units<?> units){
        // The last group index is the preface's range count minus one, offset by the start index,
        // so the result can lie past the preface's own end range.
        return getRangeByIndex(preface.getUniPreface().getNumberOfRanges() - 1, units);
    }
    @Override
    public double getRangeByIndex(int index, Units<?> units){
        // Indexes are relative to the group start: with a start index of 10, index 0 maps to
        // preface range 10.
        return preface.getUniPreface().getRangeByIndex((getStartIndex() + index), units);
    }
    @Override
    public int getIndexByRange(double range, Units<?> units){
        return _getIndexByRange(range, units, false);
    }
    @Override
    public int getIndexByRange(double range, Units<?> units, boolean unsafe){
        return _getIndexByRange(range, units, unsafe);
    }
    private int _getIndexByRange(double range, Units<?> units, boolean unsafe){
        // The preface's absolute index is shifted back by the start index to make it relative to
        // this group.
        int ind = preface.getUniPreface().getIndexByRange(range, units, unsafe) - getStartIndex();
	// In unsafe mode the relative index is returned unclamped and may be negative or too large.
	if(unsafe) return ind;
	// Otherwise the index is clamped to 0 .. number of ranges - 1; for example, with 256 ranges,
	// -3 gives 0 and 300 gives 255.
	if(ind < 0) {ind = 0; return ind;}
	if(ind >= preface.getUniPreface().getNumberOfRanges()) {
    	    ind = preface.getUniPreface().getNumberOfRanges() - 1;
	    return ind;
	}
	return ind;
    }
    
    private static AbstractScPreface checkPreface(AbstractScPreface preface) {
	if(preface == null) throw new IllegalArgumentException("preface is null");
	// Only height-reduced frequency group data is accepted; other data fails here with a
	// RuntimeException.
	if(!preface.getUniPreface().isHRFrequencyGroupData())
	     throw new RuntimeException("preface does not correspond to height-reduced data");
	return preface;
    }
}
