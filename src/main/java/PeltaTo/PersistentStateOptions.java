/*
 * Holds four boolean iono image options and moves them to and from ApplicationProperties under
 * keys that start with a prefix. get reads each key with the current value as its default, and put
 * writes all four. set, clone and equals work on the flags alone, never on the prefix.
 */
package PeltaTo;

import General.ApplicationProperties;

public class PersistentStateOptions
{
    private boolean ionoImagePrinterColorScheme = false;
    private boolean ionoImageQualityDisplay = true;
    private boolean ionoImageShowTrueGain = false;
    private boolean ionoImageShowRestricted = false;

    /**
     * Prepended to every key name; for example, prefix "Main." gives the key
     * "Main.IonoImageQualityDisplay". It is empty by default, so the keys are the bare names.
     */
    private String prefix = "";

    public PersistentStateOptions()
    {
        this("");
    }

    public PersistentStateOptions(String prefix) // constructor
    {
        // The prefix is set before setDefaults, though setDefaults does not read it.
        setPrefix(prefix);
        setDefaults();
    }

    public String getPrefix() {return prefix;}

    public void setPrefix(String prefix) {this.prefix = prefix;}

    /**
     * Empty, so the field initializers remain the defaults (quality display on, the other three
     * off), and calling it later changes nothing.
     */
    public void setDefaults()
    {
    }

    /**
     * A key missing from properties keeps the flag's current value, because that value is passed
     * as the default.
     */
    public void get(ApplicationProperties properties)
    {
        ionoImagePrinterColorScheme = properties.get(prefix + "IonoImagePrinterColorScheme", ionoImagePrinterColorScheme);
        ionoImageQualityDisplay = properties.get(prefix + "IonoImageQualityDisplay", ionoImageQualityDisplay);
        ionoImageShowTrueGain = properties.get(prefix + "IonoImageShowTrueGain", ionoImageShowTrueGain);
        ionoImageShowRestricted = properties.get(prefix + "IonoImageShowRestricted", ionoImageShowRestricted);
    }

    public void put(ApplicationProperties properties)
    {
        properties.put(prefix + "IonoImagePrinterColorScheme", ionoImagePrinterColorScheme);
        properties.put(prefix + "IonoImageQualityDisplay", ionoImageQualityDisplay);
        properties.put(prefix + "IonoImageShowTrueGain", ionoImageShowTrueGain);
        properties.put(prefix + "IonoImageShowRestricted", ionoImageShowRestricted);
    }

    /**
     * Copies the four flags from options but leaves this object's prefix as it is.
     */
    public void set(PersistentStateOptions options)
    {
        ionoImagePrinterColorScheme = options.ionoImagePrinterColorScheme;
        ionoImageQualityDisplay = options.ionoImageQualityDisplay;
        ionoImageShowTrueGain = options.ionoImageShowTrueGain;
        ionoImageShowRestricted = options.ionoImageShowRestricted;
    }

    /**
     * Builds a fresh instance with the empty prefix and copies only the flags, so the clone does
     * not keep this object's prefix.
     */
    public Object clone()
    {
        PersistentStateOptions options = new PersistentStateOptions();
        options.set(this);
        return options;
    }

    /**
     * Null and objects of other types give false; the prefix plays no part, so options stored
     * under different prefixes can still be equal.
     */
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null && obj instanceof PersistentStateOptions)
        {
            PersistentStateOptions options = (PersistentStateOptions)obj;
            // The same instance is always equal; otherwise two instances are equal when all flags
            // match.
            if (options == this) return true;
            result = ionoImagePrinterColorScheme == options.ionoImagePrinterColorScheme &&
                    ionoImageQualityDisplay == options.ionoImageQualityDisplay &&
                    ionoImageShowTrueGain == options.ionoImageShowTrueGain &&
                    ionoImageShowRestricted == options.ionoImageShowRestricted;
        }
        return result;
    }

    public boolean getIonoImagePrinterColorSchemeEnabled() {return ionoImagePrinterColorScheme;}

    public void setIonoImagePrinterColorSchemeEnabled(boolean flag) {ionoImagePrinterColorScheme = flag;}

    public boolean getIonoImageQualityDisplayEnabled() {return ionoImageQualityDisplay;}

    public void setIonoImageQualityDisplayEnabled(boolean flag) {ionoImageQualityDisplay = flag;}

    public boolean getIonoImageShowTrueGainEnabled() {return ionoImageShowTrueGain;}

    public void setIonoImageShowTrueGainEnabled(boolean flag) {ionoImageShowTrueGain = flag;}

    public boolean getIonoImageShowRestrictedEnabled() {return ionoImageShowRestricted;}

    public void setIonoImageShowRestrictedEnabled(boolean flag) {ionoImageShowRestricted = flag;}
}
