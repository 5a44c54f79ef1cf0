package IxreDor.Display;

import IxreDor.Data.HkData.HKHeaderIx;

/**
 * A panel that shows one housekeeping header of the instrument, or a message while there is
 * none.
 */
public interface HKHeaderPanelIx {
   /**
    * Shows the given header.
    */
   public void setData(HKHeaderIx hkHeader);
   /**
    * Text shown while there is no header.
    */
   public void setNoDataMessage(String message);
}
