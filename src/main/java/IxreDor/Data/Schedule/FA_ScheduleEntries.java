package IxreDor.Data.Schedule;

import IxreDor.Data.ArrayOfProFields;

/**
 * Array of the entries of a schedule; its size is given by the Total Entries field (TE).
 */
public class FA_ScheduleEntries extends ArrayOfProFields<ScheduleEntry> {

   /**
    * Schedule links this array to its entry count under this mnemonic.
    */
   public static final String MNEMONIC = "ET";
   public static final String NAME = "Schedule Entries";

   public FA_ScheduleEntries() {
      // The ScheduleEntry passed is the template for every element.
      super(MNEMONIC, NAME, new ScheduleEntry());
   }
}
