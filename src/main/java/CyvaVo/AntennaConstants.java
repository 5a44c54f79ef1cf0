package CyvaVo;

/**
 * Ionosonde Antenna Constants interface definition.
 */
public interface AntennaConstants
{
  /**
   * Maximum number of ionosonde receive antennas.
   */
  public static final int MAX_NUMBER_OF_ANTENNAS = 7;

}
