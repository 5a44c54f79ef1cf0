package General;

import java.util.Vector;

/**
 * The parameters of a processing program: each put stores the value in the program's properties
 * and adds a "key = value" line to the description that getDescription gives under the program's
 * name and version.
 */
public class ParamDesc {

  /**
   * Lines end in CR LF whatever the platform.
   */
  private static final String EOL = "\r\n";

  private ApplicationProperties properties;
  private String name;
  private String version;
  private Vector<String> lines = new Vector<String>();

  public ParamDesc(ApplicationProperties properties, String name, String version) {
    this.properties = properties;
    this.name = name;
    this.version = version;
  }

  // drops the lines of the description (the properties keep their values)
  public void clearParameters() {
    lines.clear();
  }

  private void add(String key, String value) {
    lines.add(key + " = " + value);
  }

  public void put(String key, String value) {
    properties.put(key, value);
    add(key, value);
  }

  public void put(String key, boolean value) {
    properties.put(key, value);
    add(key, String.valueOf(value));
  }

  public void put(String key, int value) {
    properties.put(key, value);
    add(key, String.valueOf(value));
  }

  public void put(String key, double value) {
    properties.put(key, value);
    add(key, String.valueOf(value));
  }

  public void put(String key, float value) {
    // Stored as its string form, so 0.1f is kept as "0.1".
    properties.put(key, String.valueOf(value));
    add(key, String.valueOf(value));
  }

  /**
   * For example, name "Filter", version "2" and put("gain", 3) give "Filter v2\r\ngain = 3\r\n".
   */
  public String getDescription() {
    StringBuilder sb = new StringBuilder(name + " v" + version + EOL);
    for (String line : lines) sb.append(line).append(EOL);
    return sb.toString();
  }
}
