package IxreDor.Data.ScData;

import General.C;

import IxreDor.Const;
import IxreDor.Data.ArrayOfBytes;

import java.util.Arrays;

/**
 *  <p>Signature of the UMS measurement</p>
 *
 *  @see IxreDor.Const
 */

public class FS_MeasSignature extends ArrayOfBytes
{
      /**
       *  Signature of the UMS Measurement
       *
       *  @see IxreDor.Const
       */

    public static final byte [] SIGNATURE = Const.getMeasurementSignature();

      /**
       *  Signature name
       */

    public static final String NAME = "Measurement Signature";

      /**
       *  Signature mnemonics
       *
       */

    public static final String MNEMONIC = "MEAS_SIGN";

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
                                    "Measurement Signature";

      /**
       *  Constructor
       */

    public FS_MeasSignature() {
        // The field length follows the signature array, so a longer signature in Const makes the
        // field longer too.
        super(MNEMONIC, NAME, LENGTH);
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
                                 errMsg = "Illegal Measurement Signature";
            // The field name is added on a new line so the message says which field failed.
            if (errMsg != null) errMsg += C.EOL + getName();
        }
        return errMsg;
    }
//=========================================================================
}
