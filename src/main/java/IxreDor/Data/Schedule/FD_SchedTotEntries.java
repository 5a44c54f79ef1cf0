/*
 * Describes the one-byte count of entries in a schedule, limited to the range zero through the
 * maximum supplied by Const.
 */
package IxreDor.Data.Schedule;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 * Schedule Total Entries: LENGTH (1 Byte): Total number of entries in the schedule
 */
public final class FD_SchedTotEntries extends ByteFieldDesc {
   public static final String NAME = "Total Entries";
   public static final String MNEMONIC = "TE";
   public static final int LENGTH = 1;
   public static final String DESCRIPTION = "Schedule Total Entries";
   /**
    * Computed when the class loads, so it must stay above desc; if it were declared below, the
    * constructor would see 0 as the maximum.
    */
   public static final int MAX_ENTRIES = Const.getMaxEntriesInSchedule();
   public static final FD_SchedTotEntries desc = new FD_SchedTotEntries();

   private FD_SchedTotEntries() {    super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
      setMinMaxVal(0.0, MAX_ENTRIES);
      checkInit();
   }
}
