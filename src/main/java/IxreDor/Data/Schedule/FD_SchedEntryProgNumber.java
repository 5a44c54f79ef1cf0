/*
 * Describes the one-byte program number of a schedule entry, which ScheduleEntry.getProgNumber
 * reads back through this MNEMONIC.
 */
package IxreDor.Data.Schedule;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Schedule Entry Program Number
 *
 */
public final class FD_SchedEntryProgNumber extends ByteFieldDesc {
   public static final String NAME = "Program Number";
   public static final String MNEMONIC = "PRN";
   public static final int LENGTH = 1;
   public static final String DESCRIPTION = "Schedule Entry Program Number";
   public static final FD_SchedEntryProgNumber desc = new FD_SchedEntryProgNumber();
    
   /**
    * Unlike the offset and duration descriptors, this constructor sets no minimum or maximum.
    */
   private FD_SchedEntryProgNumber() {
      super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
      checkInit();
   }

}
