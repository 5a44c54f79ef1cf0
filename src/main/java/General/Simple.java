package General;

import java.io.File;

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
   * Counts the files of the folder with one of the extensions ("*" any, "" none), in its
   * sub-folders too if recursive; folders are counted as well unless onlyFiles. Extensions are
   * compared with case if caseSensitive.
   */
  public static int countFiles(String dir, boolean onlyFiles, boolean caseSensitive, String[] exts,
                               boolean recursive) {
    File[] files = new File(dir).listFiles();
    // listFiles gives null when dir is not a folder or cannot be read; that counts as 0.
    if (files == null) return 0;
    int count = 0;
    for (int i = 0; i < files.length; i++) {
      // Anything that is not a folder is tested as a file by its extension.
      if (!files[i].isDirectory()) {
        if (hasExt(files[i].getName(), exts, caseSensitive)) count++;
      } else {
        // A folder counts itself whatever the extensions, and only when onlyFiles is false.
        if (!onlyFiles) count++;
        if (recursive) count += countFiles(files[i].getPath(), onlyFiles, caseSensitive, exts, true);
      }
    }
    return count;
  }

  private static boolean hasExt(String name, String[] exts, boolean caseSensitive) {
    String ext = FileRW.getExt(name);
    for (int i = 0; i < exts.length; i++) {
      if (exts[i].equals("*") || (caseSensitive ? exts[i].equals(ext) : exts[i].equalsIgnoreCase(ext)))
        return true;
    }
    return false;
  }
}
