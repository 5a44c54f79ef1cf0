/*
 * Abstract base for descriptions of one-bit fields. Each constructor forwards its name and
 * optional units, mnemonic, alignment and description to FieldDesc with the same fixed values 0, 0
 * and 1, so the variants differ only in these trailing arguments.
 */
package IxreDor.Data;

import General.Quantities.U_number;
import General.Quantities.Units;

/**
 *    Description of an elementary data part of one bit size (bitfield).
 */
public abstract class BitFieldDesc extends FieldDesc
{

    //-----------------------------------
    //-----------------------------------
    protected BitFieldDesc(String name)
    {
        // Falls back to the units from U_number.get() when none are given.
        this(name, U_number.get());
    }

    //-----------------------------------
    protected BitFieldDesc(String name,
                           Units<?> units)
    {
        super(name,
              units,
              0,
              0,
              1);
    }

    //-----------------------------------
    protected BitFieldDesc(String name,
                           Units<?> units,
                           String mnemonic)
    {
        super(name,
              units,
              0,
              0,
              1,
              mnemonic);
    }
    //-----------------------------------
    protected BitFieldDesc(String name,
                           Units<?> units,
                           String mnemonic,
                           boolean aligned)
    {
        // This variant passes the aligned flag through unchanged, and all the others leave
        // alignment to FieldDesc.
        super(name,
              units,
              0,
              0,
              1,
              mnemonic,
              aligned);
    }
    //-----------------------------------
    protected BitFieldDesc(String name,
                           Units<?> units,
                           String mnemonic,
                           boolean aligned,
                           String description)
    {
        super(name,
              units,
              0,
              0,
              1,
              mnemonic,
              aligned,
              description);
    }
    
    
}
