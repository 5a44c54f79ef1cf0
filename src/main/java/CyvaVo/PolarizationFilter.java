package CyvaVo;

/**
 * Chooses which polarization of an ionogram is shown or processed at each cell: the O channel,
 * the X channel, or both, where a cell shows the polarization with the stronger echo.
 */
public class PolarizationFilter
{
  public static final int O_CHANNEL = 0;
  public static final int X_CHANNEL = 1;
  public static final int OX_CHANNEL = 2;

  private Ionogram ionogram;
  private int channel = OX_CHANNEL;

  public void setIonogram(Ionogram ionogram) { this.ionogram = ionogram; }

  public void setOChannel() { channel = O_CHANNEL; }
  public void setXChannel() { channel = X_CHANNEL; }
  public void setOXChannel() { channel = OX_CHANNEL; }

  /** Polarization (0 - O, 1 - X) to take at a frequency and height index. */
  public int getPolarization(int freq, int ht)
  {
    // A fixed channel is returned even when there is no ionogram.
    if (channel != OX_CHANNEL) return channel;
    if (ionogram == null) return O_CHANNEL;
    // On equal amplitudes the O channel is taken.
    return ionogram.getAmplitude_dB(X_CHANNEL, freq, ht) > ionogram.getAmplitude_dB(O_CHANNEL, freq, ht)
        ? X_CHANNEL : O_CHANNEL;
  }
}
