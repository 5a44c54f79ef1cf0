package Recognizer;

import General.R2;

/**
 * One point of a dot pattern: a position in image coordinates with the weight of the echo.
 */
public class Dot extends R2 {
  /**
   * Public and not set by the constructor, so callers assign it directly.
   */
  public double weight;

  public Dot() {}

  public double getWeight() {
    return weight;
  }
}
