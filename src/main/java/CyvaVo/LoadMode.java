package CyvaVo;

/**
 * Stores options like "loadMode" command line argument,
 * to provide one source of information about supported UDB modes.
 */
public enum LoadMode
{
	FILL_NEW_DATA		("n","FILL NEW DATA", "Fill only new data, existing data are not replaced"),
	REPLACE_DATA		("r","REPLACE DATA", "Fill only new data, allow to replace existing data"),
	PERSISTENT_FILL_NEW_DATA	("pn","PERSISTENT FILL NEW DATA", "Persistent fill new data, existing data are not replaced"),
	PERSISTENT_REPLACE_DATA    	("pr","PERSISTENT REPLACE DATA", "Persistent fill new data, allow to replace existing data");

    /**
     * Display name such as "FILL NEW DATA". Enum.name() still returns the constant name, e.g.
     * FILL_NEW_DATA.
     */
    private final String name;
    private final String keyValue;
    private final String desc;

    /**
     * Create LoadMode. The only way to make an instance.
     * @param keyValue The command line key of this mode
     * @param name
     * @param desc
     */
    private LoadMode(String keyValue, String name, String desc)
    {
        // Argument order is key, then display name, matching the constants above, which list the
        // key first.
        this.keyValue = keyValue;
    	this.name = name;
    	this.desc = desc;
    }

    /**
     * Name of this mode.
     * @return Name of this mode
     */
    public String getName()
    {
    	return name;
    }

    /**
     * Key value of this mode in the command line.
     * @return Key value of this mode
     */
    public String getKeyValue()
    {
        return keyValue;
    }

    /**
     * Description of this mode.
     * @return Description of this mode
     */
    public String getDesc()
    {
    	return desc;
    }

    /**
     * Get the sign of persistent mode or not.
     * @return true if the mode is persistent, else - false.
     */
    public boolean isPersistent()
    {
        // True only for "pn" and "pr".
        return (this == PERSISTENT_FILL_NEW_DATA) || (this == PERSISTENT_REPLACE_DATA);
    }

    /**
     * Get the sign of replace mode or not.
     * @return true if the mode is replace, else - false.
     */
    public boolean isReplace()
    {
        // True only for "r" and "pr". Replace and persistence are independent flags.
        return (this == REPLACE_DATA) || (this == PERSISTENT_REPLACE_DATA);
    }
}
