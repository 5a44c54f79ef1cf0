package General;

/**
 * The run modes that a processing step takes from its host program.
 */
public interface CommonControl {

  /**
   * The four modes are separate flags, each switched by its own setter.
   */
  void setBatchMode(boolean flag);

  void setConsoleMode(boolean flag);

  void setStepMode(boolean flag);

  void setVerboseOption(boolean flag);
}
