package IxreDor.Display;

import java.awt.Frame;

/**
 * Contract of a component that shows one piece of processed data: it is given its parent frame,
 * the data (with a flag telling whether the processing changed since the previous data) and the
 * message it shows while there is no data.
 */
public interface DataImageInterface {
   public void setParentFrame(Frame frame);
   /**
    * processingChanged is true when the data were processed differently from the previous data.
    */
   public void setData(Object data, boolean processingChanged);
   public void setNoDataMessage(String message);
}
