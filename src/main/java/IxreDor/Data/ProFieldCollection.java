package IxreDor.Data;

/**
 * Base class of the Face Elements that are made of other Face Elements
 * (structures and arrays); it holds their mnemonic and name.
 */
public abstract class ProFieldCollection extends ProFieldStruct
{
    /**
     * Left null by the no-argument constructor until a subclass sets them.
     */
    protected String mnemonic;
    protected String name;

    public ProFieldCollection() {
        super();
    }

    /**
     * Mnemonic and name are stored as given, without any check.
     */
    public ProFieldCollection(String mnemonic, String name) {
        super();
        this.mnemonic = mnemonic;
        this.name = name;
    }

    @Override
    public String getMnemonic() {
        return mnemonic;
    }

    @Override
    public String getName() {
        return name;
    }
}
