package IxreDor.Display;

import General.MSQueue;

/**
 * A data producer that keeps its own queue of data to show in the hot (online) viewers.
 */
public interface DataShowQueueContainer {
   /**
    * The queue from which the hot viewers take this producer's data.
    */
   public MSQueue getDataShowQueue();
}
