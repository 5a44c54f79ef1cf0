package CyvaVo;

import java.awt.Frame;

/**
 * Base of the thresholder plugins. This one keeps, at each frequency of the ionogram, the echoes
 * above the most probable amplitude plus the noise threshold of the ionogram; plugins override
 * run with their own rule.
 */
public class Threshold implements Thresholder
{
  protected String hostName = "";
  protected Frame hostFrame;
  protected SourcesList SL;

  public String getName()
  {
    return getClass().getSimpleName();
  }

  public void setHostName(String hostName) { this.hostName = hostName; }

  public void setHostFrame(Frame hostFrame) { this.hostFrame = hostFrame; }

  public void setSL(SourcesList SL) { this.SL = SL; }

  public void run()
  {
    // Does nothing when no list is set or its current ionogram is not good.
    if (SL != null && SL.II.good) SL.II.fillUsingMPA();
  }
}
