package General;

/**
 * A value kept in two forms: the internal one the program works with and a portable one that is
 * written to files and read back on another machine.
 */
public interface Portable {

  String getInternal();

  void setInternal(String value);

  /**
   * The form to write to files; setPortable takes such a form back.
   */
  String getPortable();

  void setPortable(String value);
}
