package IxreDor.Data.Schedule;

import java.io.Serializable;

/**
 * Parameters of a {@link ScheduleEntry}, the form in which an entry is serialized.
 */
public class ScheduleEntryPar implements Serializable {
   /**
    * Fixed, so serialized entries stay readable when this class changes.
    */
   private static final long serialVersionUID = 4568225467977746602L;

   public int progNumber;
   public int offset_ms;
}
