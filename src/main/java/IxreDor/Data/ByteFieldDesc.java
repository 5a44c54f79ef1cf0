package IxreDor.Data;

import General.Quantities.Units;

/**
 * Description of a data field that takes whole bytes and is aligned to a byte boundary.
 */
public abstract class ByteFieldDesc extends FieldDesc
{
    /**
     * The bit offset is always 0, so every such field starts on a byte boundary.
     */
    protected ByteFieldDesc(String name, Units<?> units, int iType, int length, String mnemonic)
    {
        super(name, units, iType, length, 0, mnemonic);
    }

    protected ByteFieldDesc(String name, Units<?> units, int iType, int length, String mnemonic,
                            String description)
    {
        super(name, units, iType, length, 0, mnemonic, true, description);
    }
}
