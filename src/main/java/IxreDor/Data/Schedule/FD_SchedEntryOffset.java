/*
 * Describes the four-byte millisecond offset of a schedule entry as one shared descriptor; the
 * minimum of -1 admits ScheduleEntry.ASAP, which getOffset(Units) returns as -1.0 instead of
 * converting.
 */
package IxreDor.Data.Schedule;

import General.Quantities.U_ms;

import IxreDor.Data.ByteFieldDesc;

/**
 * Schedule Entry Offset
 *
 */
public final class FD_SchedEntryOffset extends ByteFieldDesc {
   public static final String NAME = "Offset";
   public static final String MNEMONIC = "OFF";
   public static final int LENGTH = 4;
   public static final String DESCRIPTION = "Schedule Entry Offset in milliseconds";
   public static final FD_SchedEntryOffset desc = new FD_SchedEntryOffset();
    
   private FD_SchedEntryOffset() {
      super(NAME, U_ms.get(), 1, LENGTH, MNEMONIC, DESCRIPTION);
      setMinVal(-1.0);
      checkInit();
   }

}
