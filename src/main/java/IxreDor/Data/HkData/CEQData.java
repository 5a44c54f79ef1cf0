/*
 * Stores, per frequency, amplitude factors and phase shifts for each antenna, together with a
 * start time, the antenna count and a reference antenna index. The data move between three forms:
 * the objects held here, a packed big-endian binary record, and a fixed-width text form. extract
 * and importFromTextFile first build a separate instance and adopt it through put only after the
 * whole input has parsed, so a failure leaves this object unchanged. getNearestEntry and
 * createMinimalCEQData choose entries by the smallest frequency difference. The constructor marks
 * the value as set, so even an instance with no entries counts as set.
 */
package IxreDor.Data.HkData;

import General.C;
import General.FileRW;
import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.ProFieldStruct;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Channel equalizing (CEQ) data: for each frequency, the amplitude factor and the phase shift
 * (degrees) that bring each antenna channel to the reference antenna.
 * <p>Packed form: start time (ms, 8 bytes), number of antennas (1), reference antenna index (1),
 * number of entries (2), then per entry its frequency in Hz (4) and per antenna the amplitude and
 * phase corrections (4-byte floats).
 * <p>Text form: a header line "time_ms antennas refAntenna entries", then one line per entry:
 * frequency in Hz, then amplitude and phase correction per antenna, in fixed widths.
 */
public class CEQData extends ProFieldStruct {

    public static final String MNEMONIC = "CEQ_DATA";
    public static final String NAME = "Channel Equalizing Data";

    /**
     * 8 bytes of time, 1 byte for the antenna count, 1 for the reference index and 2 for the entry
     * count: 12 bytes.
     */
    private static final int HEADER_LENGTH = 8 + 1 + 1 + 2;
    private static final String HEADER_FORMAT = "%20d %3d %3d %6d";
    /**
     * 34 characters; this matches HEADER_FORMAT only while every number fits its field width, and
     * getLengthOfExportTextFile depends on it.
     */
    private static final int HEADER_TEXT_LENGTH = 20 + 1 + 3 + 1 + 3 + 1 + 6;
    private static final String FREQ_FORMAT = "%10d";
    private static final String CORR_FORMAT = " %12.6f %8.2f";
    private static final int FREQ_TEXT_LENGTH = 10;
    /**
     * 22 characters per antenna, matching CORR_FORMAT while amplitude and phase fit their widths.
     */
    private static final int CORR_TEXT_LENGTH = 1 + 12 + 1 + 8;

    /** Corrections of one frequency. */
    public static class Entry {
        private final long frequency_Hz;
        private final double[] ampCorr;
        private final double[] phaseCorr;

        public Entry(long frequency_Hz, double[] ampCorr, double[] phaseCorr) {
            if (ampCorr.length != phaseCorr.length)
                throw new IllegalArgumentException("different numbers of amplitude and phase corrections");
            this.frequency_Hz = frequency_Hz;
            // The arrays are kept as passed, not copied, so later writes to them by the caller
            // show up in the entry.
            this.ampCorr = ampCorr;
            this.phaseCorr = phaseCorr;
        }

        public long getFrequency_Hz() { return frequency_Hz; }
        /** @return amplitude factor of the antenna channel */
        public double getAmpCorr(int antIndex) { return ampCorr[antIndex]; }
        /** @return phase shift of the antenna channel, degrees */
        public double getPhaseCorr(int antIndex) { return phaseCorr[antIndex]; }
    }

    private int numberOfAntennas;
    private int refAntIndex;
    private TimeScale startTime = new TimeScale(0L);
    private Vector<Entry> entries = new Vector<Entry>();

    public CEQData(int numberOfAntennas, int refAntIndex) {
        // With zero antennas any non-negative reference index passes, e.g. (0, 5); with 4 antennas
        // only 0 to 3 pass.
        if (numberOfAntennas < 0 || refAntIndex < 0 || (numberOfAntennas > 0 && refAntIndex >= numberOfAntennas))
            throw new IllegalArgumentException("illegal reference antenna index, " + refAntIndex +
                                               ", for " + numberOfAntennas + " antennas");
        this.numberOfAntennas = numberOfAntennas;
        this.refAntIndex = refAntIndex;
        // Set at once, so a fresh instance with no entries still counts as set for pack and
        // getMnemonicOfUnset.
        valueSet = true;
    }

    public static CEQData getEmptyCEQData() { return new CEQData(0, 0); }

    // ***** access

    public int getNumberOfAntennas() { return numberOfAntennas; }
    public int getRefAntIndex() { return refAntIndex; }
    public int getNumberOfEntries() { return entries.size(); }
    public Entry getEntry(int index) { return entries.get(index); }
    public TimeScale getStartTime() { return startTime; }
    /**
     * Builds its own TimeScale from the milliseconds instead of keeping the caller's object.
     */
    public void setStartTime(TimeScale time) { startTime = new TimeScale(time.getTimeInMilliSeconds()); }
    public boolean empty() { return entries.isEmpty(); }

    public void addEntry(Entry entry) {
        // Entry has already made both arrays the same length, so checking one of them covers both;
        // duplicate frequencies are kept.
        if (entry.ampCorr.length != numberOfAntennas)
            throw new IllegalArgumentException("entry for " + entry.ampCorr.length + " antennas, but " +
                                               numberOfAntennas + " expected");
        entries.add(entry);
    }

    /** Takes the whole content of <code>other</code>. */
    public void put(CEQData other) {
        numberOfAntennas = other.numberOfAntennas;
        refAntIndex = other.refAntIndex;
        startTime = new TimeScale(other.startTime.getTimeInMilliSeconds());
        // A new list with the same Entry objects, so later adds on either side do not affect the
        // other.
        entries = new Vector<Entry>(other.entries);
        valueSet = true;
    }

    /**
     * @param freqs_Hz frequencies of a program
     * @return CEQ data with, for each frequency, the entry of the nearest frequency (each entry
     * once, in the order of this data)
     */
    public CEQData createMinimalCEQData(double[] freqs_Hz) {
        CEQData ceq = new CEQData(numberOfAntennas, refAntIndex);
        ceq.startTime = new TimeScale(startTime.getTimeInMilliSeconds());
        boolean[] used = new boolean[entries.size()];
        // For each frequency the strict < keeps the lowest index on ties. Example: entries at 100,
        // 200 and 300 Hz with freqs {190, 210, 290} mark 200 and 300. A query of 150 Hz picks 100.
        for (int i = 0; i < freqs_Hz.length && !entries.isEmpty(); i++) {
            int nearest = 0;
            for (int k = 1; k < entries.size(); k++)
                if (Math.abs(entries.get(k).frequency_Hz - freqs_Hz[i]) <
                    Math.abs(entries.get(nearest).frequency_Hz - freqs_Hz[i])) nearest = k;
            used[nearest] = true;
        }
        // Walking the used flags gives each chosen entry once, in this data's order, however many
        // frequencies chose it.
        for (int k = 0; k < used.length; k++)
            if (used[k]) ceq.entries.add(entries.get(k));
        return ceq;
    }

    /** @return the entry of the frequency nearest to <code>freq_Hz</code>, or null if empty */
    public Entry getNearestEntry(double freq_Hz) {
        Entry nearest = null;
        // Strict < keeps the earlier of two equally near entries.
        for (Entry entry : entries)
            if (nearest == null ||
                Math.abs(entry.frequency_Hz - freq_Hz) < Math.abs(nearest.frequency_Hz - freq_Hz))
                nearest = entry;
        return nearest;
    }

    // ***** lengths

    /** @return packed length in bytes of CEQ data of the given number of frequencies, all antennas */
    public static long getLength(long numberOfEntries) {
        // Sizes every entry for the maximum antenna count, not this instance's count: 4 frequency
        // bytes plus two 4-byte floats per antenna. If the maximum were 4, two entries would give
        // 12 + 2 × 36 = 84 bytes.
        return HEADER_LENGTH + numberOfEntries * (4 + 8L * Const.getMaxNumberOfAntennas());
    }

    /** @return length in bytes of the text file of the given numbers of antennas and frequencies */
    public static long getLengthOfExportTextFile(int numberOfAntennas, int numberOfEntries) {
        int eol = C.EOL.length();
        // Example with 2 antennas, 3 entries and a one-character EOL: 34 + 1 + 3 × (10 + 44 + 1) =
        // 200.
        return HEADER_TEXT_LENGTH + eol +
               (long) numberOfEntries * (FREQ_TEXT_LENGTH + numberOfAntennas * CORR_TEXT_LENGTH + eol);
    }

    // ***** text form

    public String getAsStr() {
        StringBuilder sb = new StringBuilder();
        // Locale.US keeps '.' as the decimal mark, which Double.parseDouble in importFromTextFile
        // requires.
        sb.append(String.format(Locale.US, HEADER_FORMAT, startTime.getTimeInMilliSeconds(),
                                numberOfAntennas, refAntIndex, entries.size())).append(C.EOL);
        for (Entry entry : entries) {
            sb.append(String.format(Locale.US, FREQ_FORMAT, entry.frequency_Hz));
            for (int a = 0; a < numberOfAntennas; a++)
                sb.append(String.format(Locale.US, CORR_FORMAT, entry.ampCorr[a], entry.phaseCorr[a]));
            sb.append(C.EOL);
        }
        return sb.toString();
    }

    public void exportToTextFile(FileRW file) throws IOException {
        file.write(getAsStr());
    }

    /**
     * Reads the text form; the content is taken only when the whole file is legal.
     * @return false on a format error
     */
    public boolean importFromTextFile(FileRW file) throws IOException {
        try {
            String line = file.smartReadLine();
            if (line == null) return false;
            StringTokenizer st = new StringTokenizer(line);
            if (st.countTokens() != 4) return false;
            long time = Long.parseLong(st.nextToken());
            int nAnt = Integer.parseInt(st.nextToken());
            int refAnt = Integer.parseInt(st.nextToken());
            int nEntries = Integer.parseInt(st.nextToken());
            // The constructor throws IllegalArgumentException for a bad reference index, and
            // addEntry throws it for a wrong antenna count. Both are caught below, so they become
            // a false result.
            CEQData ceq = new CEQData(nAnt, refAnt);
            ceq.startTime = new TimeScale(time);
            for (int i = 0; i < nEntries; i++) {
                line = file.smartReadLine();
                if (line == null) return false;
                st = new StringTokenizer(line);
                if (st.countTokens() != 1 + 2 * nAnt) return false;
                long freq = Long.parseLong(st.nextToken());
                double[] amp = new double[nAnt];
                double[] phase = new double[nAnt];
                for (int a = 0; a < nAnt; a++) {
                    amp[a] = Double.parseDouble(st.nextToken());
                    phase[a] = Double.parseDouble(st.nextToken());
                }
                ceq.addEntry(new Entry(freq, amp, phase));
            }
            // Only reached after every line has parsed; any earlier return leaves this object's
            // content as it was.
            put(ceq);
            return true;
        } catch (NumberFormatException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ***** ProField

    @Override public String getMnemonic() { return MNEMONIC; }
    @Override public String getName() { return NAME; }
    @Override public boolean getAligned() { return true; }

    /**
     * Keeps the antenna count, reference index and start time; only the entries go.
     */
    @Override
    public void clearValue() {
        entries = new Vector<Entry>();
        valueSet = false;
    }

    /**
     * Returns this object itself, so put(get()) on another instance copies it through
     * put(CEQData).
     */
    @Override public Object get() { return this; }

    @Override
    public void put(Object value) { put((CEQData) value); }

    @Override
    public String check(Object value) {
        if (!(value instanceof CEQData)) return "Not a CEQ data" + C.EOL + getName();
        return null;
    }

    @Override
    public String extract(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
        // The format is byte-aligned only.
        if (bitOffset != 0) throw new IllegalArgumentException("bitOffset is " + bitOffset + ", but should be 0 here");
        // Returns a message rather than throwing when the header or the entries would run past the
        // buffer.
        if (byteOffset + HEADER_LENGTH > data.length) return "CEQ data beyond the buffer" + C.EOL + getName();
        ByteBuffer bb = ByteBuffer.wrap(data, byteOffset, data.length - byteOffset);
        long time = bb.getLong();
        // Masked to unsigned: the antenna count and reference index range over 0–255, the entry
        // count over 0–65535.
        int nAnt = bb.get() & 0xff;
        int refAnt = bb.get() & 0xff;
        int nEntries = bb.getShort() & 0xffff;
        // Mirrors the constructor's rule, so building the CEQData below cannot throw.
        if (nAnt > 0 && refAnt >= nAnt) return "illegal reference antenna index, " + refAnt + C.EOL + getName();
        // At most 65535 × (4 + 8 × 255) = 133,953,540, which stays within int.
        if (bb.remaining() < nEntries * (4 + 8 * nAnt)) return "CEQ data beyond the buffer" + C.EOL + getName();
        CEQData ceq = new CEQData(nAnt, refAnt);
        ceq.startTime = new TimeScale(time);
        for (int i = 0; i < nEntries; i++) {
            // Read as unsigned, so the four bytes FF FF FF FF give 4294967295 Hz.
            long freq = bb.getInt() & 0xffffffffL;
            double[] amp = new double[nAnt];
            double[] phase = new double[nAnt];
            for (int a = 0; a < nAnt; a++) {
                // Floats widen to double, so after a pack/extract round trip the values keep only
                // float precision.
                amp[a] = bb.getFloat();
                phase[a] = bb.getFloat();
            }
            ceq.addEntry(new Entry(freq, amp, phase));
        }
        put(ceq);
        return null;
    }

    @Override
    public void pack(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
        if (bitOffset != 0) throw new IllegalArgumentException("bitOffset is " + bitOffset + ", but should be 0 here");
        checkValueSet();
        // Writing starts at byteOffset; the caller sizes the buffer by getLengthInBits, or the put
        // calls throw BufferOverflowException.
        ByteBuffer bb = ByteBuffer.wrap(data, byteOffset, data.length - byteOffset);
        bb.putLong(startTime.getTimeInMilliSeconds());
        // Only the low byte is written, which extract reads back unsigned.
        bb.put((byte) numberOfAntennas);
        bb.put((byte) refAntIndex);
        bb.putShort((short) entries.size());
        for (Entry entry : entries) {
            // Frequencies up to 4294967295 Hz survive the int cast, since extract masks them back
            // to unsigned.
            bb.putInt((int) entry.frequency_Hz);
            for (int a = 0; a < numberOfAntennas; a++) {
                bb.putFloat((float) entry.ampCorr[a]);
                bb.putFloat((float) entry.phaseCorr[a]);
            }
        }
    }

    @Override
    public int getLengthInBits() {
        // Uses this instance's antenna count, unlike getLength, so it is the exact packed size.
        return 8 * (HEADER_LENGTH + entries.size() * (4 + 8 * numberOfAntennas));
    }

    @Override public int getMinLengthInBits() { return 8 * HEADER_LENGTH; }

    @Override
    public int getMaxLengthInBits() {
        // 0xffff is the most entries the 2-byte count can hold.
        return 8 * (int) getLength(0xffff);
    }

    @Override public void calcOffset(int byteOffset, int bitOffset) { }

    @Override
    public String getMnemonicOfUnset(String namePrefix) {
        if (isValueSet()) return null;
        return namePrefix.equals("") ? MNEMONIC : namePrefix + "." + MNEMONIC;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CEQData)) return false;
        CEQData ceq = (CEQData) obj;
        // Compares the fields one by one rather than through equality of TimeScale.
        if (numberOfAntennas != ceq.numberOfAntennas || refAntIndex != ceq.refAntIndex ||
            startTime.getTimeInMilliSeconds() != ceq.startTime.getTimeInMilliSeconds() ||
            entries.size() != ceq.entries.size()) return false;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i), f = ceq.entries.get(i);
            // Arrays.equals on doubles compares bit patterns, so NaN equals NaN but 0.0 differs
            // from -0.0.
            if (e.frequency_Hz != f.frequency_Hz || !Arrays.equals(e.ampCorr, f.ampCorr) ||
                !Arrays.equals(e.phaseCorr, f.phaseCorr)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built only from counts, which equal objects always share, so it stays consistent with
        // equals.
        return 31 * (31 * numberOfAntennas + refAntIndex) + entries.size();
    }

    @Override
    public CEQData clone() {
        CEQData ceq = (CEQData) super.clone();
        ceq.startTime = new TimeScale(startTime.getTimeInMilliSeconds());
        // Its own entry list but the same Entry objects, as in put(CEQData).
        ceq.entries = new Vector<Entry>(entries);
        return ceq;
    }
}
