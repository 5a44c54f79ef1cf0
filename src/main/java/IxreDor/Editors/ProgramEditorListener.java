package IxreDor.Editors;

/**
 * Told by a {@link ProgramEditor} about the state of the program being edited.
 */
public interface ProgramEditorListener {
  /** @param message result of the last check of the edited program, null when it passed */
  public void setErrorMessage(String message);
  /** @param message a remark on the edited program that does not stop it, null for none */
  public void setWarningMessage(String message);
  /** @param modified whether the edited program differs from the accepted one */
  public void setModified(boolean modified);
}
