/*
 * Single shared four-byte descriptor for a distance in kilometres.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_km;

import IxreDor.Data.ByteFieldDesc;

public final
class FD_Distance_km extends ByteFieldDesc {
//===========================================================================

   public static final String NAME = "Distance in km";
   public static final String MNEMONIC = "DIST_KM";
   public static final int LENGTH = 4;
   public static final String DESCRIPTION = "Distance, in [km] units";
   
   private 
   FD_Distance_km() {
      super(NAME,U_km.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
      checkInit();
   }
   /**
    * Only instance, created once when the class loads; the private constructor prevents any other.
    */
   public static final FD_Distance_km desc =  new FD_Distance_km();
   
} // end of FD_Distance_km
