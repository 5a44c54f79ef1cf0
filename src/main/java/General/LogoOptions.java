/*
 * Holds whether an external logo file is used and that file's path. It reads and writes both
 * values in ApplicationProperties under keys that start with prefix, and can copy, clone and
 * compare them.
 */
package General;

/**
 * Logo display options of an application in a neat wrapped form
 * to be used when passing between dialogs and holding in main frame.
 */
public class LogoOptions {
  // Constants
  // Static
  // Variables
  private boolean useExternal = false;
  private String externalFile = "";
  /**
   * Put in front of each property key; e.g. prefix "Main" gives "MainUseExternalLogo" and
   * "MainExternalLogoFile".
   */
  private String prefix = "";

  public LogoOptions() {
    this("");
  }

  public LogoOptions(String prefix) {
    this.prefix = prefix;
    setDefaults();
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public void setDefaults() {
    useExternal = false;
    externalFile = "";
  }

  /**
   * Each field's current value is passed to properties.get as the second argument, alongside its
   * key.
   */
  public void get(ApplicationProperties properties) {
    useExternal = properties.get(prefix + "UseExternalLogo",
        useExternal);
    externalFile = properties.get(prefix + "ExternalLogoFile",
        externalFile);
  }

  public void put(ApplicationProperties properties) {
    properties.put(prefix + "UseExternalLogo", useExternal);
    properties.put(prefix + "ExternalLogoFile", externalFile);
  }

  public void set(LogoOptions options) {
    this.prefix = options.prefix;
    this.useExternal = options.useExternal;
    this.externalFile = options.externalFile;
  }

  /**
   * Goes through set, so the clone also gets this prefix and not the empty one from the
   * constructor.
   */
  public Object clone() {
    LogoOptions options = new LogoOptions();
    options.set(this);
    return options;
  }

  /**
   * Compares only useExternal and externalFile, so two options with different prefixes can be
   * equal.
   */
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj != null && obj instanceof LogoOptions) {
      LogoOptions options = (LogoOptions)obj;
      result = useExternal == options.useExternal
          && (externalFile == null ? options.externalFile == null
              : externalFile.equals(options.externalFile));
    }
    return result;
  }

  public boolean getUseExternalEnable() {
    return useExternal;
  }

  public void setUseExternalEnable(boolean value) {
    useExternal = value;
  }

  public String getExternalFile() {
    return externalFile;
  }

  public void setExternalFile(String value) {
    externalFile = value;
  }
}
