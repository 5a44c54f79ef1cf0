package IxreDor.Data.SST;

import General.IllegalDataFieldException;
import General.Quantities.U_ms;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.FieldStruct;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Represents a Meta-Schedule list entry that is part of a {@link MetaSchedule}.
 * <BR> Consists only of fields. Field values can be accessed from {@link FieldStruct} methods,
 * most notably {@link #longValue} & {@link #put(String,long)}.
 * <br> Meta-Schedule List Entry consists of following parts:
 * Schedule number,
 * Schedule length (5-bytes, milliseconds),
 * optional SST Extension number (1-byte).
 */
public class MetaScheduleEntry extends FieldStruct implements Serializable {

    public static final String MNEMONIC = "MSCHE";
    public static final String NAME = "MetaSchedule Entry";

    /** Does extension exist in this version */
    private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();

    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String [] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];

    private static final long serialVersionUID =1L;

    /**
     * Sample entry used only for the length queries. It must stay below SST_EXTENSION_EXISTS,
     * because setFields() reads that flag during construction.
     */
    private static MetaScheduleEntry mse = new MetaScheduleEntry();

    /**
     * Create from byte, set offset.
     * @param data the field bytes
     * @exception IllegalDataFieldException when some field is bad
     */
    public MetaScheduleEntry(byte [] data) throws IllegalDataFieldException {
        this(data, 0);
    }

    /**
     * Create from byte[data] at offset. Set offset.
     * @param data the field bytes
     * @param offset offset into data[] at which the fields start
     * @exception IllegalDataFieldException when some field is bad
     */
    public MetaScheduleEntry(byte [] data, int offset) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        // Fields must be registered before extract(), because their order defines how the bytes
        // are read: SN, LEN, then the optional extension number.
        setFields();
        extract(data, offset);
        // Offsets are computed after the values are in place.
        calcOffset();
    }

    /**
     * Create with schedNumber and offsetInMillisec.
     * calculates offset.
     * @throws IllegalArgumentException if check() returns non-null
     */
    public MetaScheduleEntry(int schedNumber, long offsetInMillisec) {
        super(MNEMONIC, NAME);
        setFields();
        putSchedNumber(schedNumber);
        putLength_ms(offsetInMillisec);
        // When the extension field does not exist, this call is ignored.
        putSSTExtNumber(0);
        // Field range checks run here. For example, a negative length fails because
        // FD_MetaSchedEntryLength has a minimum of 0.
        String errMsg = check();
        if (errMsg != null) throw new IllegalArgumentException(errMsg);
        calcOffset();
    }

    /**
     * Create with schedNumber, lengthInMillisec and sstExtNumber.
     * calculates offset.
     * @throws IllegalArgumentException if check() returns non-null
     */
    public MetaScheduleEntry(int schedNumber, long lengthInMillisec, int sstExtNumber) {
        super(MNEMONIC, NAME);
        // Fails before any field is added when this build has no SST extension.
        if (!SST_EXTENSION_EXISTS) throw new RuntimeException("illegal call");
        setFields();
        putSchedNumber(schedNumber);
        putLength_ms(lengthInMillisec);
        putSSTExtNumber(sstExtNumber);
        String errMsg = check();
        if (errMsg != null) throw new IllegalArgumentException(errMsg);
        calcOffset();
    }

    /** Construct a sample MetaScheduleEntry. */
    public MetaScheduleEntry() {
        super(MNEMONIC, NAME);
        setFields();
        calcOffset();
     }

    /**
     * Serialized form is the MetaScheduleEntryPar holding the field values, not the field
     * structure itself.
     */
    public Object writeReplace() throws ObjectStreamException {
        return getPar();
    }

    public Object readResolve() throws ObjectStreamException {
        // make a dummy representative object
        return new MetaScheduleEntryPar();
    }

    public MetaScheduleEntryPar getPar() {
        MetaScheduleEntryPar par = new MetaScheduleEntryPar();
        par.schedNumber = getSchedNumber();
        par.length_ms = getLength_ms();
        // Without the extension, sstExtNumber keeps its default in par.
        if (SST_EXTENSION_EXISTS) par.sstExtNumber = getSSTExtNumber();
        return par;
    }

    public void put(MetaScheduleEntryPar par) {
        putSchedNumber(par.schedNumber);
        putLength_ms(par.length_ms);
        if (SST_EXTENSION_EXISTS) putSSTExtNumber(par.sstExtNumber);
    }

    /** Set all fields in the field collection */
    private void setFields() {
        // Insertion order is the byte layout used by extract() and by the length queries.
        add(new F_ScheduleNumber());
        add(new F_MetaSchedEntryLength());
        if (SST_EXTENSION_EXISTS) add(new F_SSTExtNumber());
    }

    public static int getMinLength() {
        // Layout depends only on SST_EXTENSION_EXISTS, so the sample entry's bounds hold for every
        // entry.
        return mse.getMinWholeBytesLength();
    }

    public static int getMaxLength() {
        return mse.getMaxWholeBytesLength();
    }

    ///////////////////// Getters & Setters

    /**
     * Get Schedule Number from Meta-Schedule List Entry. A schedule number of 0
     * refers to no schedule.
     */
    public int getSchedNumber() {
        return (int) longValue("SN");
    }

    /**
     * Get Schedule Length from Meta-Schedule List Entry, milliseconds.
     */

    public long getLength_ms() {
        return longValue(FD_MetaSchedEntryLength.MNEMONIC);
    }

    public double getLength(Units<?> units) {
        long length = longValue(FD_MetaSchedEntryLength.MNEMONIC);
        // The stored value is in milliseconds and is converted through the field's external units.
        return FD_MetaSchedEntryLength.desc.getExtUnits().qy(length).get(units);
    }

    /**
     * Gets SST extension number from Meta-Schedule List Entry.
     */
    public int getSSTExtNumber() {
        if (!SST_EXTENSION_EXISTS) throw new RuntimeException("illegal call");
        return (int) longValue(FD_SSTExtNumber.MNEMONIC);
    }

    /** set SchedNumber in Meta-Schedule List Entry */
    public void putSchedNumber(int schedNumber) {
        put("SN", schedNumber);
    }

    /** set Length, milliseconds, in Meta-Schedule List Entry */
    public void putLength_ms(long length_ms) {
        put(FD_MetaSchedEntryLength.MNEMONIC, length_ms);
    }

    public void putLength(double length, Units<?> units) {
        // The cast truncates toward zero. For example, 0.0025 s gives 2.5 ms, which is stored as
        // 2.
        putLength_ms((long) units.qy(length).get(U_ms.get()));
    }

    /** set SST Extension number in Meta-Schedule List Entry */
    public void putSSTExtNumber(int sstExtNumber) {
        // Silently ignored when the extension field does not exist.
        if (SST_EXTENSION_EXISTS) put(FD_SSTExtNumber.MNEMONIC, sstExtNumber);
    }

    /**
     * Check for logical problems with the fields.
     * @return null if there are no consistency problems with any field.
     * Otherwise return a message saying what is wrong.
     */
    @Override
    public String check() {
        return super.check();
    }

    /** recalculate schedule characteristics for the schedule from the AllSchedules list referenced by this entry */
    public void recalculateChars(AllSchedules schedules) {
        int schedNumber = getSchedNumber();
        // Schedule number 0 means no schedule and is skipped. Positive numbers are mapped to a
        // list index by AllSchedules.numberToIndex.
        if (schedNumber > 0) schedules.getSchedule(AllSchedules.numberToIndex(schedNumber)).recalculateChars();
    }

    /** return a new entry that represents an empty entry, with schedule number and length 0 */
    public static MetaScheduleEntry getEmptyEntry() {
        // Values of 0 pass check(), because both the length minimum and the schedule number 0 are
        // accepted.
        return new MetaScheduleEntry(0,0);
    }
}
