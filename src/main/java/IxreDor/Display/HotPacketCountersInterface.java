package IxreDor.Display;

/**
 * Counters of the packets exchanged with the instrument, shown while online.
 */
public interface HotPacketCountersInterface {
   /**
    * Each inc method adds one.
    */
   public void incCommandCounter();
   public void incPmCounter();
   public void incSciencePacketCounter();
   public void incHkPacketCounter();
   public void incErrPacketCounter();
   public void incBadPktCounter();
   public void incUnknownPktCounter();
   /**
    * Adds the given number of bytes, not one.
    */
   public void incBadPreambleBytesCounter(long value);
}
