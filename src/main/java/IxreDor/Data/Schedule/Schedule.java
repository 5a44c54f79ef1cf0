package IxreDor.Data.Schedule;

import General.C;
import General.IllegalDataFieldException;
import General.Quantities.Units;

import IxreDor.Data.AllPrograms;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.IntegerField;
import IxreDor.Data.SSTExtSet;

/**
 * A schedule: its duration and the list of entries, each of them a program to start at an offset
 * from the start of the schedule.
 */
public class Schedule extends FieldStruct {
   public static final String MNEMONIC = "SCHED";
   public static final String NAME = "Schedule";

   public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
   public static final String[] errConsistencies = {};

   /** All fields as template */
   private static Schedule sched = new Schedule();

   /** SST extensions of the schedule */
   private SSTExtSet sstExtSet = new SSTExtSet();

   /**
    * Empty schedule: no entries, duration 0
    */
   public Schedule() {
      super(MNEMONIC, NAME);
      setFields();
      put(FD_SchedDuration.MNEMONIC, 0);
      put(FD_SchedTotEntries.MNEMONIC, 0);
      // Offsets are computed after the values, since the entry count decides the array size.
      calcOffset();
   }

   /**
    * Constructor out of a byte array at index offset
    */
   public Schedule(byte[] data, int offset) throws IllegalDataFieldException {
      super(MNEMONIC, NAME);
      setFields();
      // extract reports an illegal value as a message, which is turned into the exception here.
      String errMsg = extract(data, offset);
      if (errMsg != null) throw new IllegalDataFieldException(errMsg);
      calcOffset();
   }

   /**
    * Constructor
    * @param durationInMillisec duration of the schedule
    * @param entries entries of the schedule
    * @throws IllegalDataFieldException a value is illegal
    */
   public Schedule(int durationInMillisec, ScheduleEntry[] entries) throws IllegalDataFieldException {
      super(MNEMONIC, NAME);
      setFields();
      put(FD_SchedDuration.MNEMONIC, durationInMillisec);
      // The count is put before the entries, because the count field sizes the array.
      put(FD_SchedTotEntries.MNEMONIC, entries.length);
      put(FA_ScheduleEntries.MNEMONIC, entries);
      // Values are checked before offsets are computed; an illegal schedule is never built.
      String errMsg = check();
      if (errMsg != null) throw new IllegalDataFieldException(errMsg);
      calcOffset();
   }

   /**
    * Field order defines the byte layout: duration, number of entries, entries.
    */
   private void setFields() {
      add(new IntegerField(FD_SchedDuration.desc));
      add(new IntegerField(FD_SchedTotEntries.desc));
      add(new FA_ScheduleEntries());
      // Binds the size of the entry array to the TE field.
      setArrayType(FA_ScheduleEntries.MNEMONIC, FD_SchedTotEntries.MNEMONIC);
   }

   /**
    * @return an empty schedule of the application
    */
   public static Schedule getEmptySchedule() {
      try {
         // Built through AppSpecificForge so the application's schedule type is returned.
         return AppSpecificForge.getSchedule(0, new ScheduleEntry[0]);
      } catch (IllegalDataFieldException e) {
         // An empty schedule is not expected to fail, so the checked exception is rethrown
         // unchecked.
         throw new RuntimeException("Schedule.getEmptySchedule: " + e.toString());
      }
   }

   public static int getMinLength() {
      return sched.getMinWholeBytesLength();
   }

   public static int getMaxLength() {
      return sched.getMaxWholeBytesLength();
   }

   public int getDuration() {
      return (int) longValue(FD_SchedDuration.MNEMONIC);
   }

   public double getDuration(Units<?> units) {
      return FD_SchedDuration.UNITS.qy(getDuration()).get(units);
   }

   public int getNumberOfEntries() {
      return (int) longValue(FD_SchedTotEntries.MNEMONIC);
   }

   public ScheduleEntry getEntry(int index) {
      return ((FA_ScheduleEntries) getProField(FA_ScheduleEntries.MNEMONIC)).getProField(index);
   }

   public int getProgNumber(int index) {
      return getEntry(index).getProgNumber();
   }

   public boolean isEmpty() {
      return getNumberOfEntries() == 0;
   }

   public SSTExtSet getSSTExtSet() {
      return sstExtSet;
   }

   public void setSSTExtSet(SSTExtSet sstExtSet) {
      this.sstExtSet = sstExtSet;
   }

   /**
    * Brings the number of entries and the offsets of the fields in line with the entries held.
    */
   public void recalculateChars() {
      // Call after entries are added or removed; otherwise the count and offsets do not match the
      // array.
      put(FD_SchedTotEntries.MNEMONIC,
          ((FA_ScheduleEntries) getProField(FA_ScheduleEntries.MNEMONIC)).getSize());
      calcOffset();
   }

   @Override
   public Schedule clone() {
      Schedule schedule = (Schedule) super.clone();
      // The copy gets its own clone of the SST extensions instead of sharing the original's.
      schedule.sstExtSet = (SSTExtSet) sstExtSet.clone();
      return schedule;
   }

   /**
    * Warns of entries that start an empty or missing program.
    * @param allPrograms programs the entries refer to
    * @return null, or the warning
    */
   public String checkWarning(AllPrograms allPrograms) {
      // Only the first offending entry is reported, numbered from 1.
      for (int i = 0; i < getNumberOfEntries(); i++) {
         int progNumber = getProgNumber(i);
         // Program number 0 is not checked.
         if (progNumber == 0) continue;
         // Checked first, so isEmpty is only asked about an index below MAX_ITEMS.
         if (AllPrograms.numberToIndex(progNumber) >= AllPrograms.MAX_ITEMS)
            return "Entry " + (i + 1) + " starts program " + progNumber + ", which does not exist" + C.EOL + getName();
         if (allPrograms.isEmpty(AllPrograms.numberToIndex(progNumber)))
            return "Entry " + (i + 1) + " starts empty program " + progNumber + C.EOL + getName();
      }
      return null;
   }
}
