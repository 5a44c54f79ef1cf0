package IxreDor.Data.HkData;

import General.C;
import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.ArrayOfBytes;

import java.util.Arrays;

/**
 *  <p>Signature of the UMS housekeeping measurement</p>
 *
 *  @see IxreDor.Const
 */

public class FS_HKSignature extends ArrayOfBytes
{
      /**
       *  Signature of the UMS Housekeeping Measurement
       *
       *  @see IxreDor.Const
       */

    public static final byte [] SIGNATURE = Const.getHKSignature();

      /**
       *  Signature name
       */

    public static final String NAME = "Housekeeping Signature";

      /**
       *  Signature mnemonics
       *
       */

    public static final String MNEMONIC = "HK_SIGN";

      /**
       *  Length of field signature
       *
       *  @see #SIGNATURE
       */

    public static final int LENGTH = SIGNATURE.length;

      /**
       *  Measurement full description
       */

    public static final String DESCRIPTION =
                                    "Housekeeping Signature";

      /**
       *  Constructor
       */

    public FS_HKSignature() {
        // The field length follows the signature array, so a longer signature in Const makes the
        // field longer too.
        super(MNEMONIC, NAME, LENGTH);
    }

      /**
       *  Reads the signature and checks it
       *
       *  @return Null value if the signature is read and correct,
       *          otherwise error message.
       */

    @Override
    public String extract(byte[] data, int byteOffset, int bitOffset)
            throws IllegalDataFieldException {
        // A failed base read returns its message without comparing content. A read that succeeds
        // is then compared with SIGNATURE, which is taken from Const once, when this class is
        // loaded. A wrong signature therefore comes back as a message, not an exception.
        String errMsg = super.extract(data, byteOffset, bitOffset);
        if (errMsg == null) errMsg = check();
        return errMsg;
    }

      /**
       *  Check if the stored value of signature is correct
       *
       *  @return Null value if everything is ok,
       *          otherwise error message.
       */

    @Override
    public String check() {
        // The base check runs first; the signature is compared only if it passes.
        String errMsg = super.check();
        if (errMsg == null) {
            // Every byte is compared, so a value of the right length but different content is also
            // rejected.
            if (!Arrays.equals(byteValues(),SIGNATURE))
                                 errMsg = "Illegal Housekeeping Signature";
            // The field name is added on a new line so the message says which field failed.
            if (errMsg != null) errMsg += C.EOL + getName();
        }
        return errMsg;
    }
//=========================================================================
}
