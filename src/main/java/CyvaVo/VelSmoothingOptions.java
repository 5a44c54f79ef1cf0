/*
 * Narrows the inherited smoothing options for velocities by capping the window length at
 * MAX_WIN_LEN and the tolerable error at MAX_TOLERABLE_ERROR; defaults, persistence, copying and
 * equality come from SmoothingOptions.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.SmoothingOptions;

public class VelSmoothingOptions extends SmoothingOptions
{

  public static final double MAX_WIN_LEN          = 200;
  public static final double MAX_TOLERABLE_ERROR  =  99.9;


  public VelSmoothingOptions()
  {
    this("");
  }

  public VelSmoothingOptions(String prefix)
  {
    super();
    setDefaults();
  }

  public void setDefaults()
  {
    super.setDefaults();
  }

  public void get(ApplicationProperties prop)
  {
    super.get(prop);
  }

  public void put(ApplicationProperties prop)
  {
    super.put(prop);
  }

  public void set(VelSmoothingOptions arg) {
    super.set(arg);
  }

  public Object clone()
  {
    VelSmoothingOptions result  = new VelSmoothingOptions();
    result.set(this);
    return result;
  }

  public boolean equals(Object arg)
  {
    // A plain SmoothingOptions with equal values does not count as equal, because the type is
    // checked first.
    if (arg != null && arg instanceof VelSmoothingOptions) {
      return super.equals(arg);
    }
    else return false;
  }

  // Validity
  /** The legal range is set by MAX_WIN_LEN */
  public boolean isLegalWinLen(int proposed) {
    // Both the inherited rule and the cap must hold; e.g. 250 is rejected even if the superclass
    // accepts it.
    if (super.isLegalWinLen(proposed) == true && proposed <= MAX_WIN_LEN) {
      return true;
    }
    else return false;
  }

  /** The maximum value is set by MAX_WIN_LEN */
  public double getCorrectedWinLen (double value, double id_fak) {
    // The superclass correction runs first and its result is then clamped; e.g. a corrected 230
    // becomes 200.
    value = super.getCorrectedWinLen (value, id_fak);
    if (value > MAX_WIN_LEN) {
      value = MAX_WIN_LEN;
    }
    return value;
  }

  /** The legal range is set by MAX_TOLERABLE_ERROR */
  public boolean isLegalTolerableError(double proposed) {
    if (super.isLegalTolerableError(proposed) && proposed <= MAX_TOLERABLE_ERROR) {
      return true;
    }
    else return false;
  }

  /** The maximum value is set by MAX_TOLERABLE_ERROR */
  public double getCorrectedTolerableError(double value, double id_fak) {
    // The same clamp applies to the error; e.g. a corrected 120.0 becomes 99.9.
    value = super.getCorrectedTolerableError(value, id_fak);
    if (value > MAX_TOLERABLE_ERROR) {
      value = MAX_TOLERABLE_ERROR;
    }
    return value;
  }

}
