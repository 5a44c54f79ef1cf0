package General;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Small helpers: classes by name, counting files.
 */
public class Simple {

  // the class of the name; a missing class is an error of the program
  public static Class getClassByName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("Class not found: " + name);
    }
  }

  /**
   * Counts the files of the folder with one of the extensions ("*" any), in its sub-folders too
   * if recursive; folders are counted as well unless onlyFiles. Extensions are compared with case
   * if caseSensitive.
   */
  public static int countFiles(String dir, boolean onlyFiles, boolean caseSensitive, String[] exts,
                               boolean recursive) {
    FilenameFilter filter = caseSensitive ? new ExtFilter(exts, true) : new InsensitiveExtFilter(exts, true);
    String[] names = new File(dir).list(filter);
    if (names == null) return 0;
    int count = 0;
    for (int i = 0; i < names.length; i++) {
      File file = new File(dir, names[i]);
      if (!file.isDirectory()) {
        count++;
      } else {
        if (!onlyFiles) count++;
        if (recursive) count += countFiles(file.getPath(), onlyFiles, caseSensitive, exts, true);
      }
    }
    return count;
  }
}
