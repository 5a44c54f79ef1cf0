/*
 * Specializes the reception group header for data grouped by frequency, wiring in a frequency
 * group number field and a frequency group start offset field. Every constructor passes the
 * preface through checkPreface before delegating, so a null preface, or one not marked as
 * frequency-grouped, throws IllegalArgumentException. Public constructors use this class's own
 * mnemonic and name, while the protected ones let subclasses supply theirs. Each form either
 * parses bytes, takes explicit field values with or without an rx attenuation, or leaves the
 * fields to be filled later.
 */
package IxreDor.Data.ScData.Group;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractScPreface;

public class FreqGroupHeader extends ReceptionDataGroupHeader {
    
    public static final String MNEMONIC = "FREQ_GROUP_HEADER";
    public static final String NAME = "Frequency Group Header";
    
    /**
     * Parses from the start of data, the same as passing offset 0.
     */
    public FreqGroupHeader(AbstractScPreface preface, byte[] data) throws IllegalDataFieldException {
        this (preface, data, 0);
    } // end of FreqGroupHeader ()
    
    public FreqGroupHeader(AbstractScPreface preface, byte[] data, int offset) throws IllegalDataFieldException {
        
        // A new pair of field objects is created for each header built.
        super(MNEMONIC, NAME, checkPreface(preface),
                new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
                data, offset);
        
    } // end of FreqGroupHeader ()
    
    /**
     * Builds the header from explicit values; the next constructor differs only by also taking
     * rxAttenuation.
     */
    public FreqGroupHeader(AbstractScPreface preface,
            long groupNumber,
            long groupStartOffset,
            int freqOffset,
            boolean restFreqFlag,
            int saturation) {
        
        super(MNEMONIC, NAME, checkPreface(preface),
                new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
                groupNumber,
                groupStartOffset,
                freqOffset,
                restFreqFlag,
                saturation);
        
    } // end of FreqGroupHeader ()
    
    public FreqGroupHeader(AbstractScPreface preface,
            long groupNumber,
            long groupStartOffset,
            int freqOffset,
            boolean restFreqFlag,
            int rxAttenuation,
            int saturation) {
        
        super(MNEMONIC, NAME, checkPreface(preface),
                new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
                groupNumber,
                groupStartOffset,
                freqOffset,
                restFreqFlag,
                rxAttenuation,
                saturation);
        
    } // end of FreqGroupHeader ()
    
    /**
     * Creates the header without filling its fields from bytes or values, for later extraction or
     * setting.
     */
    public FreqGroupHeader(AbstractScPreface preface) {
        
        super(MNEMONIC, NAME, checkPreface(preface),
                new F_FreqGroupNumber(), new F_FreqGroupStartOffset());
        
    } // end of FreqGroupHeader ()
    
    protected FreqGroupHeader(String mnemonic, String name, AbstractScPreface preface, byte[] data) throws IllegalDataFieldException {
        // checkPreface runs here and again in the delegated constructor; since it returns the same
        // object, the second call repeats the same checks on it.
        this (mnemonic, name, checkPreface(preface), data, 0);
    } // end of FreqGroupHeader ()
    
    protected FreqGroupHeader(String mnemonic, String name, AbstractScPreface preface, byte[] data, int offset) throws IllegalDataFieldException {
        
        super(mnemonic, name, checkPreface(preface),
                new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
                data, offset);
        
    } // end of FreqGroupHeader ()
    
    protected FreqGroupHeader(String mnemonic, String name, AbstractScPreface preface, long groupNumber,
            long groupStartOffset,
            int freqOffset,
            boolean restFreqFlag,
            int saturation) {
        
        super(mnemonic, name, checkPreface(preface),
                new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
                groupNumber,
                groupStartOffset,
                freqOffset,
                restFreqFlag,
                saturation);
        
    } // end of FreqGroupHeader ()
    
    protected FreqGroupHeader(String mnemonic, String name, AbstractScPreface preface, long groupNumber,
            long groupStartOffset,
            int freqOffset,
            boolean restFreqFlag,
            int rxAttenuation,
            int saturation) {
        
        super(mnemonic, name, checkPreface(preface),
                new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
                groupNumber,
                groupStartOffset,
                freqOffset,
                restFreqFlag,
                rxAttenuation,
                saturation);
        
    } // end of FreqGroupHeader ()
    
    protected FreqGroupHeader(String mnemonic, String name, AbstractScPreface preface) {
        
        super(mnemonic, name, checkPreface(preface),
                new F_FreqGroupNumber(), new F_FreqGroupStartOffset());
        
    } // end of FreqGroupHeader ()
    
    /**
     * Checks null first so the second test never dereferences null, then requires the
     * frequency-grouped flag of the universal preface. Being static, it can run inside the
     * super(...) argument list before the object exists.
     */
    private static AbstractScPreface checkPreface(AbstractScPreface preface) {
        
        if (preface == null) throw new IllegalArgumentException ("*preface* is null");
        
        if (!preface.getUniPreface().isFrequencyGroupData()) {
            throw new IllegalArgumentException ("*preface* does not correspond to data groupped by frequency");
        }
        
        return preface;
        
    } // end of checkPreface ()
    
} // end of class FreqGroupHeader
