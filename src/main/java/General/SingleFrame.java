package General;

/**
 * Frame of one EventEnabledPanel (set with setPanel): the panel gets the key events of the frame
 * and is closed with it.
 */
public abstract class SingleFrame extends SimpleFrame {

   /**
    * Escape handling stays at SimpleFrame's default.
    */
   public SingleFrame() {
      super();
   }

   /**
    * @param redispatchEscape if <code>true</code> then Escape closes this frame.
    */
   public SingleFrame(boolean redispatchEscape) {
      super(redispatchEscape);
   }
}
