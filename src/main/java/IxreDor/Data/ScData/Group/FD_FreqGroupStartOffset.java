package IxreDor.Data.ScData.Group;

/**
 * Singleton frequency group start offset, using the 4-byte millisecond layout of
 * FD_GroupStartOffset.
 */
public final
class FD_FreqGroupStartOffset extends FD_GroupStartOffset {
   public static final String NAME = "Freq Group Start Offset";
   public static final String MNEMONIC = "FREQ_GROUP_START_OFFSET";
   public static final String DESCRIPTION = "Offset of the frequency group start from the measurement start, ms";

   /**
    * The class is final and the constructor private, so desc is the only instance.
    */
   private
   FD_FreqGroupStartOffset() {
      super(NAME,MNEMONIC,DESCRIPTION);
   }

   /**
    * Created once, when the class is loaded.
    */
   public static final FD_FreqGroupStartOffset desc = new FD_FreqGroupStartOffset();
}
