package General;

import java.io.File;

/**
 * Name, kind, size and time of a file of a local or FTP folder.
 */
public class FileDesc {

  public String name;
  public boolean isDirectory;
  public long size;
  // last modification in ms since 1970, 0 when not known
  public long lastModified;

  public FileDesc(String name, boolean isDirectory, long size, long lastModified) {
    this.name = name;
    this.isDirectory = isDirectory;
    this.size = size;
    this.lastModified = lastModified;
  }

  public static FileDesc create(File file) {
    // Directories get size 0 whatever File.length() reports. File.lastModified() gives 0 when the
    // time is not known, which matches the rule of the field.
    return new FileDesc(file.getName(), file.isDirectory(), file.isDirectory() ? 0 : file.length(),
                        file.lastModified());
  }
}
