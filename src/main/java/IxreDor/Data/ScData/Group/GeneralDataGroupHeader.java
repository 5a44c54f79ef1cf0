package IxreDor.Data.ScData.Group;

import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.FieldStruct;

/**
 * Header of a data group: the group number and the start offset of the group (ms), followed by
 * the fields of the kind of group. The preface the group belongs to is kept beside it.
 */
public abstract class GeneralDataGroupHeader extends FieldStruct {

    /** Set when the packet that carried the group had a checksum error. */
    public boolean checksumError = false;

    /**
     * This is a plain member, not added with add(), so it is not one of the header fields.
     */
    protected AbstractScPreface preface;

    private final String groupNumberMnemonic;
    private final String groupStartOffsetMnemonic;

    public GeneralDataGroupHeader(String mnemonic, String name, F_GroupNumber fldGroupNumber,
                                  F_GroupStartOffset fldGroupStartOffset) {
        super(mnemonic, name);
        // The mnemonics are kept so the accessors reach the number and offset fields, whichever
        // kind of group supplied them.
        groupNumberMnemonic = fldGroupNumber.getMnemonic();
        groupStartOffsetMnemonic = fldGroupStartOffset.getMnemonic();
        // These two are added first, number before offset, so the fields of the kind of group come
        // after them.
        add(fldGroupNumber);
        add(fldGroupStartOffset);
    }

    public GeneralDataGroupHeader(String mnemonic, String name, F_GroupNumber fldGroupNumber,
                                  F_GroupStartOffset fldGroupStartOffset, long groupNumber,
                                  long groupStartOffset) {
        this(mnemonic, name, fldGroupNumber, fldGroupStartOffset);
        // The values are put only after both fields are added, because put finds them by mnemonic.
        putGroupNumber(groupNumber);
        putStartOffset_ms(groupStartOffset);
    }

    public AbstractScPreface getPreface() { return preface; }

    public void setPreface(AbstractScPreface preface) {
        // A null is refused, so this method can't clear a preface once it is set.
        if (preface == null) throw new IllegalArgumentException("preface is null");
        this.preface = preface;
    }

    public long getGroupNumber() { return longValue(groupNumberMnemonic); }

    public void putGroupNumber(long groupNumber) { put(groupNumberMnemonic, groupNumber); }

    /** @return offset of the group start from the measurement start, ms */
    public long getStartOffset_ms() { return longValue(groupStartOffsetMnemonic); }

    public void putStartOffset_ms(long offset_ms) { put(groupStartOffsetMnemonic, offset_ms); }

    /** Puts the factor the data of the group were scaled by. */
    public abstract void putScaleFactor(double value);
}
