/*
 * Extends Properties with typed get and put overloads. Each get reads the stored string and falls
 * back to the given default when the key is absent or the text does not parse as the type asked
 * for. Each array put joins its items with joinItems, and splitItems reverses that. For the text
 * form, load(String) and loadFromGeneric read entries, while getPropertiesString writes them
 * through store without comment and blank lines; toString returns the same text.
 */
package General;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Properties with typed values: a get returns its default when the key is missing or its value
 * does not read as the type asked for. Arrays are kept as comma-separated items, a comma or
 * backslash inside an item escaped with a backslash.
 */
public class StrictProperties extends Properties {

  public StrictProperties() {
    super();
  }

  public void load(FileInputStream in) throws IOException {
    super.load(in);
  }

  public void store(FileOutputStream out, String comments) throws IOException {
    super.store(out, comments);
  }

  // reads entries written in the form of getPropertiesString
  public void load(String propertiesString) {
    try {
      super.load(new StringReader(propertiesString));
    } catch (IOException e) {
      // The IOException is rethrown unchecked, so callers of this form need no throws clause.
      throw new IllegalArgumentException(e.toString());
    }
  }

  /**
   * Reads entries from the form of getPropertiesString, or from the "{key=value, ...}" form of a
   * Hashtable's string.
   */
  public void loadFromGeneric(String str) {
    String s = str.trim();
    if (s.startsWith("{") && s.endsWith("}")) {
      // Items are split on ", " exactly, the separator a Hashtable string uses: "{a=1, b=2}" gives
      // the items "a=1" and "b=2".
      String[] items = StrUtil.listToArray(s.substring(1, s.length() - 1), ", ");
      for (int i = 0; i < items.length; i++) {
        int eq = items[i].indexOf('=');
        // The split is at the first '=', so a value may itself hold '=': "k=a=b" sets k to "a=b".
        // An item with no '=' or with an empty key (eq <= 0) is skipped.
        if (eq > 0) setProperty(items[i].substring(0, eq), items[i].substring(eq + 1));
      }
    } else {
      load(s);
    }
  }

  // the entries in the text form of a properties file, without comment lines
  public String getPropertiesString() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Properties.store writes a date comment line first even when comments is null; the loop
      // below drops it along with any other line starting with #.
      super.store(out, null);
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
    String text = new String(out.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
    StringBuilder sb = new StringBuilder();
    // The text is split on '\n' and each line is trimmed, which also removes a '\r' left by the
    // platform line separator.
    String[] lines = StrUtil.listToArray(text, '\n');
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i].trim();
      if (line.length() > 0 && !line.startsWith("#")) sb.append(line).append('\n');
    }
    return sb.toString();
  }

  @Override
  public synchronized String toString() {
    return getPropertiesString();
  }

  public String get(String key, String def) {
    String v = getProperty(key);
    return v == null ? def : v;
  }

  public boolean get(String key, boolean def) {
    String v = getProperty(key);
    if (v == null) return def;
    v = v.trim();
    // The value is trimmed and compared case-insensitively, so " TRUE " gives true, while "yes" or
    // "1" gives the default rather than false.
    if (v.equalsIgnoreCase("true")) return true;
    if (v.equalsIgnoreCase("false")) return false;
    return def;
  }

  public int get(String key, int def) {
    try {
      String v = getProperty(key);
      // The value is trimmed before parsing; text such as "12.5" or "" throws
      // NumberFormatException, and the default is returned.
      return v == null ? def : Integer.parseInt(v.trim());
    } catch (NumberFormatException e) {
      return def;
    }
  }

  public double get(String key, double def) {
    try {
      String v = getProperty(key);
      return v == null ? def : Double.parseDouble(v.trim());
    } catch (NumberFormatException e) {
      return def;
    }
  }

  public float get(String key, float def) {
    try {
      String v = getProperty(key);
      return v == null ? def : Float.parseFloat(v.trim());
    } catch (NumberFormatException e) {
      return def;
    }
  }

  public String[] get(String key, String[] def) {
    String v = getProperty(key);
    return v == null ? def : splitItems(v);
  }

  public int[] get(String key, int[] def) {
    String v = getProperty(key);
    if (v == null) return def;
    String[] items = splitItems(v);
    int[] res = new int[items.length];
    try {
      // A single item that does not parse makes the whole result the default: "1,x,3" gives def,
      // not a partial array.
      for (int i = 0; i < items.length; i++) res[i] = Integer.parseInt(items[i].trim());
    } catch (NumberFormatException e) {
      return def;
    }
    return res;
  }

  public boolean[] get(String key, boolean[] def) {
    String v = getProperty(key);
    if (v == null) return def;
    String[] items = splitItems(v);
    boolean[] res = new boolean[items.length];
    for (int i = 0; i < items.length; i++) {
      String item = items[i].trim();
      // Each item must read as true or false in any case; any other item returns def for the whole
      // array.
      if (item.equalsIgnoreCase("true")) res[i] = true;
      else if (!item.equalsIgnoreCase("false")) return def;
    }
    return res;
  }

  public void put(String key, String value) {
    // A null value removes the key instead, because a Hashtable-based Properties cannot hold null
    // values.
    if (value == null) remove(key);
    else setProperty(key, value);
  }

  public void put(String key, boolean value) {
    setProperty(key, String.valueOf(value));
  }

  public void put(String key, int value) {
    setProperty(key, String.valueOf(value));
  }

  public void put(String key, double value) {
    setProperty(key, String.valueOf(value));
  }

  public void put(String key, String[] values) {
    String[] items = new String[values.length];
    // Null items are written as empty items, so they read back as "".
    for (int i = 0; i < values.length; i++) items[i] = values[i] == null ? "" : values[i];
    setProperty(key, joinItems(items));
  }

  public void put(String key, int[] values) {
    String[] items = new String[values.length];
    for (int i = 0; i < values.length; i++) items[i] = String.valueOf(values[i]);
    setProperty(key, joinItems(items));
  }

  public void put(String key, boolean[] values) {
    String[] items = new String[values.length];
    for (int i = 0; i < values.length; i++) items[i] = String.valueOf(values[i]);
    setProperty(key, joinItems(items));
  }

  public boolean isKeyExists(String key) {
    return containsKey(key);
  }

  private static String joinItems(String[] items) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < items.length; i++) {
      if (i > 0) sb.append(',');
      String item = items[i];
      for (int j = 0; j < item.length(); j++) {
        char c = item.charAt(j);
        // Escaping commas and backslashes lets splitItems restore each item: {"a,b", "c\"} is
        // written as a\,b,c\\.
        if (c == ',' || c == '\\') sb.append('\\');
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // an empty value has no items
  private static String[] splitItems(String v) {
    java.util.Vector<String> items = new java.util.Vector<String>();
    // An empty value has no items, so storing {""} and storing an empty array both give "", and
    // both read back as an empty array.
    if (v.length() == 0) return new String[0];
    StringBuilder sb = new StringBuilder();
    for (int j = 0; j < v.length(); j++) {
      char c = v.charAt(j);
      // A backslash makes the next character literal; a backslash at the very end has nothing to
      // escape and is kept as itself.
      if (c == '\\' && j + 1 < v.length()) {
        sb.append(v.charAt(++j));
      } else if (c == ',') {
        items.add(sb.toString());
        sb.setLength(0);
      } else {
        sb.append(c);
      }
    }
    // The text after the last comma is always added as an item, so "a," gives the two items "a"
    // and "".
    items.add(sb.toString());
    return items.toArray(new String[items.size()]);
  }
}
