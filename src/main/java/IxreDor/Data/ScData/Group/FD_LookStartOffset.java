package IxreDor.Data.ScData.Group;

/**
 * Singleton look start offset, using the 4-byte millisecond layout of FD_GroupStartOffset.
 */
public final
class FD_LookStartOffset extends FD_GroupStartOffset {
   public static final String NAME = "Look Start Offset";
   public static final String MNEMONIC = "LOOK_START_OFFSET";
   public static final String DESCRIPTION = "Offset of the look start from the measurement start, ms";

   /**
    * The class is final and the constructor private, so desc is the only instance.
    */
   private
   FD_LookStartOffset() {
      super(NAME,MNEMONIC,DESCRIPTION);
   }

   /**
    * Created once, when the class is loaded.
    */
   public static final FD_LookStartOffset desc = new FD_LookStartOffset();
}
