/*
 * Indexed, read-only sequence of doubles that also reports its own minimum and maximum.
 */
package General;

public interface DoubleArray
{
  public int size();

  public double element(int i);

  public double getMinData();

  public double getMaxData();
}
