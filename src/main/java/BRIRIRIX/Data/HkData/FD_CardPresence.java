/*
 * Describes the one-byte presence flag of each DESC card as a coded field, where 0 means absent
 * and 1 means present. One shared descriptor per card is built when the class loads, from the card
 * mnemonic and name in DESCConfigConst. The package's presence field classes hand these constants
 * to IntegerField. Because the constructor is private, the nine constants are the only instances.
 */
package BRIRIRIX.Data.HkData;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field descriptor: presence flag of a DESC card. The mnemonic is the card mnemonic followed by
 * "_PRESENCE"; there is one descriptor per card.
 */
public final class FD_CardPresence extends ByteFieldDesc
{
     /** Code: the card is absent */
     public static final int CODE_ABSENT = 0;

     /** Code: the card is present */
     public static final int CODE_PRESENT = 1;

     /** Length in bytes */
     public static final int LENGTH = 1;

     /**
      * CODES and NAMES must stay declared above the card constants, because static fields
      * initialise in text order and the constructors below would otherwise receive null arrays.
      */
     private static final int[] CODES = new int[]{CODE_ABSENT, CODE_PRESENT};

     /**
      * Paired with CODES by index, so code 0 reads as "absent" and code 1 as "present".
      */
     private static final String[] NAMES = new String[]{"absent", "present"};

     public static final FD_CardPresence PREPROCESSOR =
          new FD_CardPresence(DESCConfigConst.PREPROCESSOR_MNEM, DESCConfigConst.PREPROCESSOR_NAME);
     public static final FD_CardPresence TRANSMITTER =
          new FD_CardPresence(DESCConfigConst.TRANSMITTER_MNEM, DESCConfigConst.TRANSMITTER_NAME);
     public static final FD_CardPresence RECEIVER =
          new FD_CardPresence(DESCConfigConst.RECEIVER_MNEM, DESCConfigConst.RECEIVER_NAME);
     public static final FD_CardPresence BIT =
          new FD_CardPresence(DESCConfigConst.BIT_MNEM, DESCConfigConst.BIT_NAME);
     public static final FD_CardPresence TRACKER1 =
          new FD_CardPresence(DESCConfigConst.TRACKER1_MNEM, DESCConfigConst.TRACKER1_NAME);
     public static final FD_CardPresence TRACKER2 =
          new FD_CardPresence(DESCConfigConst.TRACKER2_MNEM, DESCConfigConst.TRACKER2_NAME);
     public static final FD_CardPresence TRACKER3 =
          new FD_CardPresence(DESCConfigConst.TRACKER3_MNEM, DESCConfigConst.TRACKER3_NAME);
     public static final FD_CardPresence TRACKER4 =
          new FD_CardPresence(DESCConfigConst.TRACKER4_MNEM, DESCConfigConst.TRACKER4_NAME);
     public static final FD_CardPresence ANTENNA_SWITCH =
          new FD_CardPresence(DESCConfigConst.ANTENNA_SWITCH_MNEM, DESCConfigConst.ANTENNA_SWITCH_NAME);

     private FD_CardPresence(String cardMnem, String cardName) {
          // A card mnemonic M yields the field mnemonic M_PRESENCE, which gives each card its own
          // key in the data.
          super(cardName + " presence", U_code.get(), 0, LENGTH,
                cardMnem + "_PRESENCE", cardName + " presence flag");
          setCodesNames(CODES, NAMES);
          checkInit();
     }
}
