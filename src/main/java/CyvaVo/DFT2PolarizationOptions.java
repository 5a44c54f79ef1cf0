/*
 * Holds three display settings, a show-both flag, an interlace-group index and a polarization
 * index, and stores them in ApplicationProperties under keys that begin with the prefix. The
 * indices are written as names from DX_NographConstants arrays and read back through DFTOptions
 * lookups, with the current value passed as the fallback. set copies the three values from another
 * instance, and equals compares those three values but not the prefix.
 */
package CyvaVo;

import General.ApplicationProperties;

public class DFT2PolarizationOptions {

    private boolean showBoth = true;
    private int interlaceGroup = 0;
    private int polarization = 0;
    private String prefix = "";

    public DFT2PolarizationOptions() {
        this("");
    }

    public DFT2PolarizationOptions(String prefix) {
        this.prefix = prefix;
        setDefaults();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Both indices point at the first entry of their name arrays by default.
     */
    public void setDefaults() {
        showBoth = true;
        interlaceGroup = 0;
        polarization = 0;
    }

    /**
     * Each stored value falls back to the current one, so a missing key leaves that field
     * unchanged.
     */
    public void get(ApplicationProperties properties) {
        showBoth = properties.get(prefix + "ShowBoth",
            showBoth);
        interlaceGroup = DFTOptions.getDFTItemID(
            properties.get(prefix + "InterlaceGroup", DX_NographConstants.DFT_ITEMS[interlaceGroup]),
            interlaceGroup);
        polarization = DFTOptions.getPolarizationID(
            properties.get(prefix + "Polarization", DX_NographConstants.POLARIZATIONS[polarization]),
            polarization);
    }

    /**
     * Both indices must lie within their name arrays, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public void put(ApplicationProperties properties) {
        properties.put(prefix + "ShowBoth", showBoth);
        properties.put(prefix + "InterlaceGroup", DX_NographConstants.DFT_ITEMS[interlaceGroup]);
        properties.put(prefix + "Polarization", DX_NographConstants.POLARIZATIONS[polarization]);
    }

    public void set(DFT2PolarizationOptions options) {
        showBoth = options.showBoth;
        interlaceGroup = options.interlaceGroup;
        polarization = options.polarization;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof DFT2PolarizationOptions) {
            DFT2PolarizationOptions options = (DFT2PolarizationOptions) obj;

            result = this.showBoth == options.showBoth
                && this.interlaceGroup == options.interlaceGroup
                && this.polarization == options.polarization;
        }
        return result;
    }

    @Override
    public Object clone() {
        DFT2PolarizationOptions options = new DFT2PolarizationOptions();

        options.showBoth = this.showBoth;
        options.interlaceGroup = this.interlaceGroup;
        options.polarization = this.polarization;
        return options;
    }

    public boolean getShowBothEnable() {
        return showBoth;
    }

    public void setShowBothEnable(boolean value) {
        showBoth = value;
    }

    public int getInterlaceGroup() {
        return interlaceGroup;
    }

    public void setInterlaceGroup(int value) {
        interlaceGroup = value;
    }

    public int getPolarization() {
        return polarization;
    }

    public void setPolarization(int value) {
        polarization = value;
    }
}
