package Recognizer;

/**
 * Holds the neighbourhood radius shared by all dot sets: two dots closer than it are close.
 */
public class Ruler {
  /**
   * This is static, so setRadius changes the radius for every user at once. The default is 15.
   */
  private static double radius = 15.0;

  public static void setRadius(double value) {
    radius = value;
  }

  public static double getRadius() {
    return radius;
  }
}
