package IxreDor.Display;

import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.IxreDor_ControlPar;

/**
 * A hot panel that builds its picture from all the data groups of one sounding (e.g. the
 * frequency groups of an ionogram) instead of showing only the latest group. A group of another
 * sounding (another start time) or of changed processing starts a new picture.
 */
public abstract class AbstractAccumulativeHotPanel extends AbstractHotPanel {
   /** Start time of the sounding being accumulated, -1 before the first one. */
   protected long accumulationStartTime_ms = -1;

   public AbstractAccumulativeHotPanel(IxreDor_ControlPar cp) {
      super(cp);
   }

   /**
    * Tells whether the group begins a new accumulation, and remembers its sounding when it does.
    */
   protected boolean isNewAccumulation(GeneralDataGroup data, boolean processingChanged) {
      long startTime_ms = data.getStartTime().getTimeInMillis();
      // Changed processing restarts even at the same start time. The first group always starts one
      // unless its start time is -1.
      if (processingChanged || startTime_ms != accumulationStartTime_ms) {
         // Remembered before returning, so the next groups of this sounding accumulate.
         accumulationStartTime_ms = startTime_ms;
         return true;
      }
      return false;
   }
}
