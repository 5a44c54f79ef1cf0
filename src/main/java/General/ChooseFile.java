package General;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser dialog for reading (choose) or writing (saveTo) one file, starting at the given
 * path and file name, optionally showing only the files of the given extensions.
 */
public class ChooseFile {

  private Frame frame;
  private String[] extensions;
  private String path = null;
  private String filename = null;
  private String title = null;

  public ChooseFile(Frame frame) {
    this(frame, null);
  }

  public ChooseFile(Frame frame, String[] extensions) {
    this.frame = frame;
    this.extensions = extensions;
  }

  public void setPath(String path) {
    this.path = path;
  }

  /**
   * @param filename a file name, or a full name whose folder then becomes the path
   */
  public void setFilename(String filename) {
    this.filename = filename;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * @param askIfNotExists if true, a chosen file that does not exist is let through only when the
   * user accepts it (or he tries another)
   * @return the full name of the chosen file, or null when cancelled
   */
  public String choose(boolean askIfNotExists) {
    while (true) {
      String name = show(false);
      // Cancelling returns null without asking.
      if (name == null || !askIfNotExists) return name;
      int answer = Util.askOpenFile(name);
      if (answer == Util.FILE_EXISTS || answer == Util.FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY) return name;
      // Any other answer shows the dialog again.
      if (answer == Util.FILE_DOES_NOT_EXIST_CANCEL) return null;
    }
  }

  /**
   * The extension (the first one given) is added to a name chosen without one. For an existing
   * file the user is asked whether to overwrite it.
   * @param deleteIfOverwrite if true, an existing file to be overwritten is deleted
   * @return the full name of the file to write, or null when cancelled
   */
  public String saveTo(boolean deleteIfOverwrite) {
    while (true) {
      String name = show(true);
      if (name == null) return null;
      // "*" stands for all files, so no extension is added; a name that has any extension keeps
      // it.
      if (extensions != null && extensions.length > 0 && !extensions[0].equals("*")
          && FileRW.getExt(name).length() == 0) {
        // Avoids a double dot: "data." with "txt" gives "data.txt".
        name += (name.endsWith(".") ? "" : ".") + extensions[0];
      }
      int answer = Util.askFileOverwrite(name, deleteIfOverwrite);
      if (answer == Util.FILE_EXISTS_OVERWRITE) return name;
      // Any other answer shows the dialog again.
      if (answer == Util.FILE_EXISTS_CANCEL) return null;
    }
  }

  private String show(boolean save) {
    JFileChooser chooser = new JFileChooser();
    if (title != null) chooser.setDialogTitle(title);
    if (extensions != null && extensions.length > 0)
      chooser.setFileFilter(new ExtFilter(extensions, true));
    File start = null;
    if (filename != null && filename.length() > 0) {
      start = new File(filename);
      // A relative name is resolved against path.
      if (!start.isAbsolute() && path != null) start = new File(path, filename);
    }
    // A folder name opens that folder with no file selected.
    if (start != null && start.isDirectory()) {
      chooser.setCurrentDirectory(start);
    }
    else {
      // A set path wins over the folder of the file name.
      if (path != null) chooser.setCurrentDirectory(new File(path));
      else if (start != null && start.getParentFile() != null)
        chooser.setCurrentDirectory(start.getParentFile());
      if (start != null) chooser.setSelectedFile(start);
    }
    int result = save ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
    if (result != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) return null;
    // Kept so the next dialog starts at the file and folder chosen now.
    filename = chooser.getSelectedFile().getPath();
    path = chooser.getSelectedFile().getParent();
    return filename;
  }
}
