package IxreDor.Data.ScData.Group;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractScPreface;

/** Look header. */
public class LookHeader extends ReceptionDataGroupHeader {

    public static final String MNEMONIC = "LOOK_HEADER";
    public static final String NAME = "Look Header";
	
/** Constructor.
  * @param preface preface structure which contains this data group
  * @param data array which contains byte sequence for initialization fields
  */    
    public LookHeader(AbstractScPreface preface, byte[] data)
                                                throws IllegalDataFieldException {
        // Reading without an offset is the same as reading from the start of the array.
        this(preface, data, 0);
    }
/** Constructor.
  * @param preface preface structure which contains this data group
  * @param data array which contains byte sequence for initialization fields
  * @param offset offset of field in "data" array
  */    
    public LookHeader(AbstractScPreface preface, byte[] data, int offset)
                                                throws IllegalDataFieldException {
	// The group number and start offset fields are passed in as look-specific fields, so the base
	// header stores look number and look start offset.
	super(LookHeader.MNEMONIC, LookHeader.NAME, preface, new F_LookNumber(),
	                                   new F_LookStartOffset(), data, offset);
    }
/** Constructor for AUTOGAIN_TECHNIQUE_ENABLED == false.
  * @param preface preface structure which contains this data group
  * @param groupNumber group number
  * @param groupStartOffset offset of data group start in extended science file
  * @param freqOffset mean shift of the frequency
  * @param restFreqFlag restricted frequency interval flag
  * @param saturation saturation frequency
  */
    public LookHeader(AbstractScPreface preface, long groupNumber,
         long groupStartOffset, int freqOffset, boolean restFreqFlag, int saturation) {
	// The base class rejects this constructor when the autogain technique is enabled.
	super(LookHeader.MNEMONIC, LookHeader.NAME, preface, new F_LookNumber(),
	        new F_LookStartOffset(), groupNumber, groupStartOffset, freqOffset, restFreqFlag, saturation);
    }
/** Constructor for AUTOGAIN_TECHNIQUE_ENABLED == true.
  * @param preface preface structure which contains this data group
  * @param groupNumber group number
  * @param groupStartOffset offset of data group start in extended science file
  * @param freqOffset mean shift of the frequency
  * @param restFreqFlag restricted frequency interval flag
  * @param attenuation_dB the receiver attenuation in dB
  * @param saturation saturation frequency
  */
    public LookHeader(AbstractScPreface preface, long groupNumber,
         long groupStartOffset, int freqOffset, boolean restFreqFlag, int attenuation_dB, int saturation) {
	// The base class rejects this constructor when the autogain technique is disabled.
	super(LookHeader.MNEMONIC, LookHeader.NAME, preface, new F_LookNumber(),
	        new F_LookStartOffset(), groupNumber, groupStartOffset, freqOffset, restFreqFlag, attenuation_dB, saturation);
    }
/** Constructor without specification of most fields.
  * @param preface preface structure which contains this data group
  */
    public LookHeader(AbstractScPreface preface) {
	// Builds the field layout only; no field values are set.
	super(LookHeader.MNEMONIC, LookHeader.NAME, preface, new F_LookNumber(),
	                                   new F_LookStartOffset());
    }

}
