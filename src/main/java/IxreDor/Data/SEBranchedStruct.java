/*
 * Lays out a switch field followed by the branch it selects in one bit stream. Extraction,
 * packing, offset calculation and length all find the branch start through getBranchBitPos. When
 * the branch is aligned, it starts at the next byte boundary, so padding bits may lie between the
 * switch field and the branch.
 */
package IxreDor.Data;

import General.C;
import General.IllegalDataFieldException;

/**
 * {@link BranchedStruct} whose switch field is stored in the data ahead of the branch, so the
 * branch is chosen while extracting.
 */
public class SEBranchedStruct extends BranchedStruct
{
    public SEBranchedStruct(String mnemonic, String name, ProField switchField, ProField[] branches)
    {
        super(mnemonic, name, switchField, branches);
    }

    public SEBranchedStruct(String mnemonic, String name, ProField switchField, ProField[] branches,
                            byte[] data, int byteOffset) throws IllegalDataFieldException
    {
        super(mnemonic, name, switchField, branches);
        // A non-null message from extract means the data did not fit, and it is turned into an
        // exception.
        String errMsg = extract(data, byteOffset);
        if (errMsg != null)
            throw new IllegalDataFieldException(errMsg);
        calcOffset();
    }

    /** Bit position of the branch after the switch field */
    private int getBranchBitPos(int bitPos)
    {
        bitPos += getSwitchField().getLengthInBits();
        // With the switch field 3 bits long, starting at bit 10: the position becomes 13, and for
        // an aligned branch it becomes 8*((13+7)/8) = 16, which is byte 2, bit 0.
        if (getBranch() != null && getBranch().getAligned())
            bitPos = 8 * ((bitPos + 7) / 8);
        return bitPos;
    }

    @Override
    public boolean getAligned()
    {
        // The switch field comes first, so its alignment is that of the whole struct.
        return getSwitchField().getAligned();
    }

    @Override
    public String extract(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        String errMsg = getSwitchField().extract(data, byteOffset, bitOffset);
        // The struct name is added on a new line, so the message shows where the failure occurred.
        if (errMsg != null)
            return errMsg + C.EOL + getName();
        putSwitchCode(getSwitchCode());
        int bitPos = getBranchBitPos(8 * byteOffset + bitOffset);
        return extractBranch(data, bitPos / 8, bitPos % 8);
    }

    @Override
    public void pack(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        checkValueSet();
        getSwitchField().pack(data, byteOffset, bitOffset);
        int bitPos = getBranchBitPos(8 * byteOffset + bitOffset);
        super.pack(data, bitPos / 8, bitPos % 8);
    }

    @Override
    public int getLengthInBits()
    {
        // Counting from 0 includes any padding: a 3-bit switch field before an aligned branch
        // counts as 8 bits.
        return getBranchBitPos(0) + super.getLengthInBits();
    }

    @Override
    public int getMinLengthInBits()
    {
        // The minimum leaves out padding.
        return getSwitchField().getLengthInBits() + super.getMinLengthInBits();
    }

    @Override
    public int getMaxLengthInBits()
    {
        // The maximum rounds the switch field up to whole bytes, so it covers the padding before
        // an aligned branch.
        return 8 * ((getSwitchField().getLengthInBits() + 7) / 8) + super.getMaxLengthInBits();
    }

    @Override
    public void calcOffset(int byteOffset, int bitOffset)
    {
        // Offsets follow the same order as pack: the switch field first, then the branch at the
        // derived position.
        getSwitchField().calcOffset(byteOffset, bitOffset);
        int bitPos = getBranchBitPos(8 * byteOffset + bitOffset);
        super.calcOffset(bitPos / 8, bitPos % 8);
    }
}
