package IxreDor.Data;

import General.Quantities.Units;

/**
 * Base class for structured Face Elements, which have no own
 * string value, internal units or description.
 */
public abstract class ProFieldStruct extends ProField
{
    public ProFieldStruct() {
        super();
    }

    @Override
    protected String getStrValue() {
        // A null string value makes textExport print only the name, and only the mnemonic when
        // names-only export is used.
        return null;
    }

    @Override
    protected Units<?> getIntUnits() {
        // A null here makes textExport omit units and max length for structured fields.
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
