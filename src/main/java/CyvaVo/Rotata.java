package CyvaVo;

import General.LocalCoordSys;

/**
 * The coordinate system in which the directions of a SKY record are given, with the angle by
 * which it is turned from the local system of the sounder (degrees, from the sounder's x axis).
 */
public class Rotata
{
  private final LocalCoordSys coordSys;
  private final double angle_deg;

  public Rotata(LocalCoordSys coordSys, double angle_deg)
  {
    this.coordSys = coordSys;
    this.angle_deg = angle_deg;
  }

  public LocalCoordSys getCoordSys() { return coordSys; }

  public double getAngle_deg() { return angle_deg; }

  /** The system of rotata, the sounder's (COM) when there is none. */
  public static LocalCoordSys getCoordSys(Rotata rotata)
  {
    // A null rotata means the sounder's own system.
    return rotata == null ? LocalCoordSys.COM : rotata.coordSys;
  }
}
