package CyvaVo;

import java.awt.Frame;

/**
 * A step that thresholds the ionogram of a SourcesList before its traces are recognized.
 * Thresholders are loaded as plugins; Threshold is their base.
 */
public interface Thresholder
{
  /** Name shown while the thresholder works. */
  String getName();

  /** Name of the program that runs the thresholder. */
  void setHostName(String hostName);

  /** Window of the program that runs the thresholder, null in console mode. */
  void setHostFrame(Frame hostFrame);

  /** The list whose current ionogram (SL.II) is thresholded. */
  void setSL(SourcesList SL);

  /** Thresholds the ionogram. */
  void run();
}
