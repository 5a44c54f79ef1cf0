package CyvaVo;

import General.ApplicationProperties;

/**
 * Keeps the display choices for a two-polarization sky map: show both or one, overlaid or not, and
 * which single one; values persist under prefix-based property keys.
 */
public class SKY2PolarizationOptions {

    // fields in control parameters
    private boolean showBoth = true;
    private boolean showOverlaid = true;
    private int polarization = 0;

    private String prefix = "";

    public SKY2PolarizationOptions() {
        this("");
    }

    public SKY2PolarizationOptions(String prefix) {
        this.prefix = prefix;
        setDefaults();
    }

    /**
     * Gets the prefix used to form property keys.
     *
     * @return the prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Sets the prefix used to form property keys.
     *
     * @param prefix the prefix to set
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Sets defaults
     */
    public void setDefaults() {
        showBoth = true;
        showOverlaid = true;
        polarization = 0;
    }

    /**
     * Gets this object control parameters from props property manager.
     *
     * @param props is a property manager object
     * @see General.ApplicationProperties
     */
    public void get(ApplicationProperties props) {
        showBoth = props.get(prefix + "ShowBoth", showBoth);
        showOverlaid = props.get(prefix + "ShowOverlaid", showOverlaid);
        // The stored value is a name from POLARIZATIONS; the current index is both the name used
        // when the key is absent and the fallback index passed to getPolarizationID.
        polarization = DFTOptions.getPolarizationID(props.get(prefix + "Polarization", DX_NographConstants.POLARIZATIONS[polarization]), polarization);
    }

    /**
     * Puts this object control parameters to props property manager.
     *
     * @param props is a property manager object
     * @see General.ApplicationProperties
     */
    public void put(ApplicationProperties props) {
        props.put(prefix + "ShowBoth", showBoth);
        props.put(prefix + "ShowOverlaid", showOverlaid);
        // Saved as the POLARIZATIONS name, not the index, so polarization must be a valid index
        // into that array or this throws.
        props.put(prefix + "Polarization", DX_NographConstants.POLARIZATIONS[polarization]);
    }

    /**
     * Assigns this class internal values with copy of values from the argument
     * <code>ncp</code>.
     *
     * @param ncp object of this class type, is the source of values being
     * copied.
     */
    public void set(SKY2PolarizationOptions ncp) {
        // The prefix is copied too, so after set() this object reads and writes the same property
        // keys as ncp.
        prefix = ncp.prefix;
        showBoth = ncp.showBoth;
        showOverlaid = ncp.showOverlaid;
        polarization = ncp.polarization;
    }

    /**
     * Provides cloning.
     *
     * @return cloned object.
     */
    public Object clone() {
        // The no-argument constructor sets an empty prefix, but set() then overwrites it with this
        // object's prefix.
        SKY2PolarizationOptions copy = new SKY2PolarizationOptions();
        copy.set(this);
        return copy;
    }

    /**
     * Compares some of control parameters.
     *
     * @param obj is a Object.
     * @return boolean
     */
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj != null && obj instanceof SKY2PolarizationOptions) {
            SKY2PolarizationOptions ncp = (SKY2PolarizationOptions) obj;
            // The prefix is left out, so two objects with different key prefixes but the same
            // settings compare equal.
            res = showBoth == ncp.showBoth
                    && showOverlaid == ncp.showOverlaid
                    && polarization == ncp.polarization;
        }
        return res;
    }

    public boolean getShowBothEnable() {
        return showBoth;
    }

    public void setShowBothEnable(boolean enable) {
        showBoth = enable;
    }

    public boolean getShowOverlaidEnable() {
        return showOverlaid;
    }

    public void setShowOverlaidEnable(boolean enable) {
        showOverlaid = enable;
    }

    public int getPolarization() {
        return polarization;
    }

    public void setPolarization(int type) {
        polarization = type;
    }

    /**
     * Returns defaultValue when the entry or its data is null. With two polarizations: the
     * selected index when only one is shown, 0 when both are shown side by side, 2 when overlaid.
     * With a single polarization: 0 for O-mode only, 1 otherwise.
     */
    public int getFirstPolarizationToBe(SKYEntry entry, int defaultValue) {
        int first = defaultValue;
        if (entry != null && entry.getData() != null) {
            SKYEntryData skyData = (SKYEntryData) entry.getData();
            if (skyData.getHeader().getNumberOfPolarizations() == 2) {
                if (!getShowBothEnable()) {
                    //showing only 1 selected polarization
                    first = getPolarization();
                } else if (!getShowOverlaidEnable()) {
                    //showing 1st polarization
                    first = 0;
                } else {
                    //overlaid!
                    first = 2;
                }
            } else {
                if (skyData.isOnlyOMode()) {
                    //showing only 1 selected polarization and...
                    //...the entry contains OMODE only 
                    first = 0;
                } else {
                    //...the entry contains XMODE only 
                    first = 1;
                }
            }
        }
        return first;
    }

}
