/*
 * Concrete, single-instance group-number descriptor for frequency looks; its length and units come
 * from FD_GroupNumber, and only the name strings are supplied here.
 */
package IxreDor.Data.ScData.Group;

public final
class FD_FreqGroupNumber extends FD_GroupNumber {
//===========================================================================

   public static final String NAME = "Freq Group Number";
   public static final String MNEMONIC = "FREQ_GROUP_NUMBER";
   public static final String DESCRIPTION = "Frequency Look Number";

   private 
   FD_FreqGroupNumber() {
      super(NAME,MNEMONIC,DESCRIPTION);
   }
   public static final FD_FreqGroupNumber desc = new FD_FreqGroupNumber();
}
