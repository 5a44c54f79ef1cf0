/*
 * Holds an optional block of CEQ data behind a one-byte status flag and reads and writes it at a
 * whole-byte offset. extract reads the flag and rejects any code above 1. When the flag is off,
 * extract resets the inner block to empty; when it is on, it passes the following bytes to the
 * inner block. pack writes the flag, and writes the inner block only when the flag is on. Length,
 * equality and hash all follow the flag, so an off instance counts as one byte whatever its inner
 * block holds.
 */
package IxreDor.Data.HkData;

import General.C;
import General.IllegalDataFieldException;

import IxreDor.Data.ProFieldStruct;

/**
 * CEQ data that is present in the data only when its status is on: one status byte (0 or 1),
 * followed by the CEQ data when the status is 1.
 */
public class CondCEQData extends ProFieldStruct {

    public static final String MNEMONIC = "COND_CEQ_DATA";
    public static final String NAME = "Conditional Channel Equalizing Data";

    private boolean status = false;
    private CEQData ceqData = CEQData.getEmptyCEQData();

    public CondCEQData() {
        // A fresh instance, off with empty CEQ data, is already counted as having a value.
        valueSet = true;
    }

    public CEQData getCEQData() { return ceqData; }

    public boolean getStatus() { return status; }

    /** @param status whether the CEQ data goes into the data */
    public void setStatus(boolean status) { this.status = status; }

    @Override public String getMnemonic() { return MNEMONIC; }
    @Override public String getName() { return NAME; }
    @Override public boolean getAligned() { return true; }

    @Override
    public void clearValue() {
        status = false;
        ceqData.clearValue();
    }

    @Override public Object get() { return this; }

    @Override
    public void put(Object value) {
        CondCEQData cond = (CondCEQData) value;
        status = cond.status;
        // The other instance's CEQ data is passed to this object's own put, so the reference to
        // the other's inner block is not stored.
        ceqData.put(cond.ceqData);
    }

    @Override
    public String check(Object value) {
        if (!(value instanceof CondCEQData)) return "Not a conditional CEQ data" + C.EOL + getName();
        return null;
    }

    @Override
    public String extract(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
        if (bitOffset != 0) throw new IllegalArgumentException("bitOffset is " + bitOffset + ", but should be 0 here");
        // A buffer too short for the status byte gives an error message, not an exception.
        if (byteOffset >= data.length) return "CEQ status beyond the buffer" + C.EOL + getName();
        int code = data[byteOffset] & 0xff;
        if (code > 1) return "illegal CEQ status, " + code + C.EOL + getName();
        status = code == 1;
        if (!status) {
            // Clears CEQ data left over from an earlier extract, so an off instance holds no stale
            // values.
            ceqData.put(CEQData.getEmptyCEQData());
            return null;
        }
        // The CEQ data starts right after the status byte, and its error message, if any, becomes
        // this call's result.
        return ceqData.extract(data, byteOffset + 1, 0);
    }

    @Override
    public void pack(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
        if (bitOffset != 0) throw new IllegalArgumentException("bitOffset is " + bitOffset + ", but should be 0 here");
        data[byteOffset] = (byte) (status ? 1 : 0);
        // With the status off, only data[byteOffset] = 0 is written and the bytes after it stay as
        // they were.
        if (status) ceqData.pack(data, byteOffset + 1, 0);
    }

    /** @return the status byte and, when on, the CEQ data packed into a new array */
    public byte[] getBytes() throws IllegalDataFieldException {
        byte[] data = new byte[getRoundUpBytesLength()];
        pack(data);
        return data;
    }

    @Override
    public int getLengthInBits() { return 8 + (status ? ceqData.getLengthInBits() : 0); }

    @Override public int getMinLengthInBits() { return 8; }

    @Override public int getMaxLengthInBits() { return 8 + ceqData.getMaxLengthInBits(); }

    @Override public void calcOffset(int byteOffset, int bitOffset) { }

    @Override
    public String getMnemonicOfUnset(String namePrefix) { return null; }

    /** Equal when both are off, or both are on with equal CEQ data. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CondCEQData)) return false;
        CondCEQData cond = (CondCEQData) obj;
        return status == cond.status && (!status || ceqData.equals(cond.ceqData));
    }

    @Override
    public int hashCode() {
        // Every off instance hashes to 0, which matches equals ignoring the CEQ data when off.
        return status ? ceqData.hashCode() : 0;
    }

    @Override
    public CondCEQData clone() {
        CondCEQData cond = (CondCEQData) super.clone();
        // The copy gets its own cloned CEQ data, so a change to the inner block of one does not
        // show in the other.
        cond.ceqData = ceqData.clone();
        return cond;
    }
}
