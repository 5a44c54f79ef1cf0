package IxreDor.Data.ScData.Group;

/**
 * Singleton look number, using the 4-byte layout of FD_GroupNumber.
 */
public final
class FD_LookNumber extends FD_GroupNumber {
   public static final String NAME = "Look Number";
   public static final String MNEMONIC = "LOOK_NUMBER";
   public static final String DESCRIPTION = "Look Number";

   /**
    * The class is final and the constructor private, so desc is the only instance.
    */
   private
   FD_LookNumber() {
      super(NAME,MNEMONIC,DESCRIPTION);
   }

   /**
    * Created once, when the class is loaded.
    */
   public static final FD_LookNumber desc = new FD_LookNumber();
}
