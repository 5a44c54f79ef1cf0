/*
 * Describes a 7-bit receiver-gain code. Each step of the code lowers the gain by a fixed dB
 * increment from the gain at code 0. The static initializer reads the receiver card from the
 * control parameters to build the attenuation labels, so class loading fails when no receiver card
 * is configured.
 */
package IxreDor.Data.Program;

import General.C;
import General.Quantities.U_code;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.FieldDesc;
import IxreDor.Data.HkData.ESCConfigConst;

public final class FD_RxGain
    extends FieldDesc
{
    public static final String NAME = "Rx Gain";
    public static final int NUMBER_OF_RECEIVER_GAIN_CODES = Const.getNumberOfReceiverGainCodes();
    public static final int ZERO_CODE_RECEIVER_GAIN_DB = Const.getZeroCodeReceiverGain_dB();
    public static final int INCREMENT_RECEIVER_GAIN_DB = Const.getIncrementReceiverGain_dB();
    public static final String MNEMONIC = "RX_A";
    public static final int    LENGTH_IN_BITS = 7;
    public static final String DESCRIPTION;

    public static final int[] codes;
    private static String[] attenNames;

    static{
        // The code count must stay below 2^7 = 128, so that every code 0..count-1 fits in
        // LENGTH_IN_BITS.
        if(NUMBER_OF_RECEIVER_GAIN_CODES>=(1<<LENGTH_IN_BITS))
            throw new RuntimeException("");
        DESCRIPTION = "Rx gain:" + C.EOL +
                      "  0 - " + (NUMBER_OF_RECEIVER_GAIN_CODES-1) +
                      ", in " + INCREMENT_RECEIVER_GAIN_DB +
                      "dB units, starting from maximum gain, " + ZERO_CODE_RECEIVER_GAIN_DB + "dB";
        codes = new int[NUMBER_OF_RECEIVER_GAIN_CODES];
        for(int i=0; i<NUMBER_OF_RECEIVER_GAIN_CODES; i++) codes[i] = i;
        // A missing receiver card throws here, which aborts class initialization, so `desc` can
        // never be created.
        ESCConfigConst.Card receiver = Const.getCP().getReceiverCard();
        if(receiver==null) throw new RuntimeException("illegal call");
        int cardVersion = receiver.getVersion();
        int nonProgGain_dB = receiver.getNonProgrammablePartGain_dB(cardVersion);
        // createAttenNames sizes its arrays from codes.length, so `codes` must be filled first.
        attenNames = createAttenNames(nonProgGain_dB);
    }

    public static final FD_RxGain desc;
    static{ desc = new FD_RxGain(); }
    private FD_RxGain(){
        // Declares a bit field that starts at offset 0 and spans LENGTH_IN_BITS bits.
        super(NAME, U_code.get(), 0, 0, LENGTH_IN_BITS, MNEMONIC, false, DESCRIPTION);
        setCodesNames(codes, attenNames);
        checkInit();
    }

    public static int getGain_dB(int code, boolean withoutNonProgrammablePart){
        ESCConfigConst.Card receiver = Const.getCP().getReceiverCard();
        if(receiver==null) throw new RuntimeException("illegal call");
        // Example: with a zero-code gain of 60 dB, an increment of 2 dB and code 5, this gives 60
        // - 10 = 50 dB. The card's non-programmable gain is then added unless the caller asks to
        // leave it out.
        int gain_dB = ZERO_CODE_RECEIVER_GAIN_DB - code*INCREMENT_RECEIVER_GAIN_DB;
        if(!withoutNonProgrammablePart)
            gain_dB += receiver.getNonProgrammablePartGain_dB(receiver.getVersion());
        return gain_dB;
    }

    public static int getAtten_dB(int code){
        // Attenuation is measured relative to code 0. Code 5 with a 2 dB increment gives 10 dB.
        return code * INCREMENT_RECEIVER_GAIN_DB;
    }

    private static String[] createAttenNames(int nonProgGain_dB){
        int[] atten_val_dB = new int[codes.length];
        for(int i=0; i<atten_val_dB.length; i++) atten_val_dB[i] = i * INCREMENT_RECEIVER_GAIN_DB;
        // Labels are built from each code's attenuation together with the card's non-programmable
        // gain.
        return Util.getNames(new String[codes.length], atten_val_dB, false, nonProgGain_dB);
    }
}
