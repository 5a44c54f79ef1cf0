package General;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The ini file of a program: typed properties loaded from and saved to one file, under a header
 * line naming the program.
 */
public class ApplicationProperties extends StrictProperties {

  private String fileName;
  private String header;

  public ApplicationProperties(String fileName, String header) {
    this.fileName = fileName;
    this.header = header;
  }

  // the folder for temporary files
  public static String tempDir() {
    return System.getProperty("java.io.tmpdir");
  }

  // loads the ini file, if there is one; true when it was read
  public boolean load() {
    // A missing file gives false without an error message.
    return new File(fileName).exists() && loadFromFile(fileName, false);
  }

  // reads the file, after dropping the present entries if clearFirst; true when it was read
  public boolean loadFromFile(String path, boolean clearFirst) {
    FileInputStream in = null;
    try {
      in = new FileInputStream(path);
      // Read into a separate object first, so a failed read leaves the present entries, even with
      // clearFirst.
      StrictProperties read = new StrictProperties();
      read.load(in);
      if (clearFirst) clear();
      // Keys read overwrite present ones; other present keys stay unless cleared.
      putAll(read);
      return true;
    } catch (IOException e) {
      System.err.println("Can not read properties from " + path + ": " + e);
      return false;
    } finally {
      // Errors on close are ignored; the result is already decided.
      if (in != null) try { in.close(); } catch (IOException e) { }
    }
  }

  // writes the ini file; true on success
  public boolean save() {
    return saveToFile(fileName);
  }

  public boolean saveToFile(String path) {
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(path);
      store(out, header);
      return true;
    } catch (IOException e) {
      System.err.println("Can not write properties to " + path + ": " + e);
      return false;
    } finally {
      if (out != null) try { out.close(); } catch (IOException e) { }
    }
  }

  // the stored portable path in native form (relative paths stay relative), else the default's
  public String get(String key, PortablePath def) {
    String v = getProperty(key);
    // The default is used only when the key is missing; '/' becomes the native separator either
    // way.
    return (v == null ? def.getPortable() : v).replace('/', File.separatorChar);
  }

  public void put(String key, PortablePath value) {
    setProperty(key, value.getPortable());
  }

  public TimeScale get(String key, TimeScale def) {
    String v = getProperty(key);
    if (v == null) return def;
    try {
      return new TimeScale(v);
    } catch (IllegalArgumentException e) {
      return def;
    }
  }

  public void put(String key, TimeScale value) {
    setProperty(key, value.toString());
  }
}
