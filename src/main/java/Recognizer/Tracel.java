/*
 * A Dot that also carries a slope, with NO_SLOPE as the marker for a tracel that has none; clone
 * builds a new Tracel from all four fields.
 */
package Recognizer;

public class Tracel extends Dot{
  public Tracel() {}

  public Tracel(double x, double y, double weight, double slope){
    this.x = x;
    this.y = y;
    this.weight = weight;
    this.slope = slope;
  }

  public Tracel(Dot d, double slope){
    x = d.getX();
    y = d.getY();
    weight = d.getWeight();
    this.slope = slope;
  }

  public double slope;

  public final static double NO_SLOPE = Double.MAX_VALUE;

  public Object clone() {
    return new Tracel(x, y, weight, slope);
  }
}
