package CyvaVo;

/**
 * A scaler together with the header of its scaling of one measurement.
 */
public class ScalerForMeasurement
{
  public final Scaler scaler;
  public final ScalingHeader scalingHeader;

  /**
   * Both references are stored as given, without checks.
   */
  public ScalerForMeasurement(Scaler scaler, ScalingHeader scalingHeader)
  {
    this.scaler = scaler;
    this.scalingHeader = scalingHeader;
  }
}
