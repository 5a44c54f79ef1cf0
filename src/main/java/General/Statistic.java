/*
 * Computes descriptive statistics over a count or a start/length window of double, float or int
 * arrays and Double vectors. median and percentile sort through Sort.qsort, so they reorder the
 * caller's array in place before reading positions from it. getMostProbableInterval builds a fixed
 * histogram of the gaps between consecutive TimeOrderedMetric elements and returns the mean gap of
 * its fullest bin.
 */
package General;

import java.util.Vector;

public class Statistic {
  
  /**
   * Number of histogram bins. Any gap that rounds to this index or higher is counted in the last
   * bin.
   */
  private static final int HIST_LEN_IN_MIN = 60; // for the mode interval
  /**
   * Bin width, in the units returned by TimeOrderedMetric.dist; a gap d falls in bin round(d /
   * width).
   */
  private static final double HIST_INT_IN_MIN = 1; // for the mode interval
  
  public static double mean(double[] values) {
    return mean(values, values.length);
  }
  
  public static double mean(double[] values, int length) {
    return mean(values, 0, length);
  }

  public static double mean(double[] values, int start, int length) {
    double avg = 0;
    // A zero length returns 0 instead of dividing by zero.
    if (length > 0) {      
      for(int i=start; i<start+length; i++) avg += values[i];
      avg /= length;
    }
    return avg;
  }

  public static double mean(Vector<Double> values) {
    return mean(values, values.size());
  }

  public static double mean(Vector<Double> values, int length) {
    return mean(values, 0, length);
  }

  public static double mean(Vector<Double> values, int start, int length) {
    double avg = 0;
    for(int i=start; i<start+length; i++) avg += values.elementAt(i).doubleValue();
    // There is no length guard here: a zero length gives 0/0, which is NaN, unlike the array
    // version.
    avg /= length;
    return avg;
  }

  public static double weighedMean(double[] values, double[] weights) {
    return weighedMean(values, weights, 0, values.length);
  }

  public static double weighedMean(double[] values, double[] weights, int start, int length) {
    double weighedAvg = 0, totWeight = 0;
    for(int i=start; i<start+length; i++) {
      weighedAvg += weights[i] * values[i];
      totWeight += weights[i];
    }
    // Weights that sum to 0 give NaN or infinity. Example: values {2,4} with weights {1,3} give
    // (2+12)/4 = 3.5.
    weighedAvg /= totWeight;
    return weighedAvg;
  }

  public static double weighedMean(Vector<Double> values, Vector<Double> weights) {
    return weighedMean(values, weights, 0, values.size());
  }

  public static double weighedMean(Vector<Double> values, Vector<Double> weights, int start, int length) {
    double weighedAvg = 0, totWeight = 0;
    double value = 0, weight = 0;
    for(int i=start; i<(start+length); i++) {
      value = values.elementAt(i).doubleValue();
      weight = weights.elementAt(i).doubleValue();
      weighedAvg += weight * value;
      totWeight += weight;
    }
    weighedAvg /= totWeight;
    return weighedAvg;
  }

  public static double deviation(double[] values) {
    return deviation(values, mean(values));
  }

  public static double deviation(double[] values, int start, int length) {
    return deviation(values, start, length, mean(values, start, length));
  }

  public static double deviation(double[] values, double mean) {
    return deviation(values, 0, values.length, mean);
  }

  public static double deviation(double[] values, int start, int length, double mean) {
    double deviation = 0.0;
    for(int i=start; i<start+length; i++) deviation += (values[i] - mean)*(values[i] - mean);
    // Population form that divides by length, not length-1. Values {2,4} with mean 3 give
    // sqrt((1+1)/2) = 1.
    deviation = Math.sqrt (deviation / length);
    return deviation;
  }

  public static double median(double[] array) {
    return median(array, array.length);
  }

  public static double median(double[] array, int len) {
    // Sorts the first len entries of the caller's array in place before taking the middle.
    Sort.qsort(array, 0, len-1);
    return midPointOfArray(array, 0, len-1);
  }

  public static float median(float[] array) {
    return median(array, array.length);
  }

  public static float median(float[] array, int len) {
    Sort.qsort(array, 0, len-1);
    return midPointOfArray(array, 0, len-1);
  }

  /**
   * Widens the int median to float, so an even-length middle pair is already truncated: {1,2,3,4}
   * gives 2.0, not 2.5.
   */
  public static float median(int[] array) {
    return median(array, array.length);
  }

  public static int median(int[] array, int len) {
    Sort.qsort(array, 0, len-1);
    return midPointOfArray(array, 0, len-1);
  }

  /**
   * A len of 0 returns positive infinity; max likewise returns negative infinity.
   */
  public static double min(double[] array, int len) {
    double min = Double.POSITIVE_INFINITY;
    for (int i=0; i<len; i++)
      if (array[i] < min) min = array[i];
    return min;
  }

  public static double max(double[] array, int len) {
    double max = Double.NEGATIVE_INFINITY;
    for (int i=0; i<len; i++)
      if (array[i] > max) max = array[i];
    return max;
  }

  public static double mode(double[] array, int len, int levels) {
    Distribution d = new Distribution (levels);
    d.calculate(array, len);
    return d.mode;
  }

  public static double midPointOfArray(double[] array, int first, int last) {
    int len = last - first + 1;
    // An odd length takes the single middle entry and an even length averages the two middle
    // entries. Example: first=0, last=3 over {1,2,3,4} gives (2+3)/2 = 2.5.
    if (len % 2 == 1)
      return array[first + len/2];
    else
      return (array[first + len/2 - 1] + array[first + len/2])/2;
  }

  public static float midPointOfArray(float[] array, int first, int last) {
    int len = last - first + 1;
    if (len % 2 == 1)
      return array[first + len/2];
    else
      return (array[first + len/2 - 1] + array[first + len/2])/(float)2;
  }

  /**
   * Integer division truncates the even-length average: {1,2,3,4} yields 2.
   */
  public static int midPointOfArray(int[] array, int first, int last) {
    int len = last - first + 1;
    if (len % 2 == 1)
      return array[first + len/2];
    else
      return (array[first + len/2 - 1] + array[first + len/2])/2;
  }
  
  // mode-like (but where the look-mode is best mode of histogram, similar to mode of discrete distributions) interval in time between 
  // nearest elements in a list of time ordered metrics
  public static double getMostProbableInterval(Vector vTOM) {
    if(vTOM.size() <= 1) return 0;
    return getMostProbableInterval(vTOM, 0, vTOM.size()-1);
  }
  
  // std mode of histogram (typed for time series similarly to discrete distributions)
  public static double getMostProbableInterval(Vector vTOM, TimeScale time1, TimeScale time2) {
    if (time2.before(time1)) throw new IllegalArgumentException("time1 > time2");
    int ind1 = Search.rightNearest(vTOM, time1);
    int ind2 = Search.leftNearest(vTOM, time2);
    // When the two located indexes do not span at least one pair, there is no gap to measure.
    if (ind1 >= ind2) return 0;
    return getMostProbableInterval(vTOM, ind1, ind2);
  }
  
  // ind1 and ind2 are left and right indexes
  public static double getMostProbableInterval(Vector vTOM, int ind1, int ind2) {
    if ( (ind1 < 0) || (ind2 >= vTOM.size()) || (ind1 > ind2) )
      throw new IllegalArgumentException("indexes ind1/ind2 incorrect");
    double diff = 0;
    TimeOrderedMetric tom1 = null;
    TimeOrderedMetric tom2 = null;
    int[] hist = new int[HIST_LEN_IN_MIN];
    double[] avg = new double[HIST_LEN_IN_MIN];
    for(int i=0; i<HIST_LEN_IN_MIN; i++) hist[i] = 0;
    // Each consecutive pair adds its gap to one bin count and one bin sum. Equal times are
    // allowed, but a decrease prints both times and throws.
    for(int i=ind1; i<ind2; i++) {
      tom1 = (TimeOrderedMetric)vTOM.elementAt(i);
      tom2 = (TimeOrderedMetric)vTOM.elementAt(i+1);
      if(tom2.before(tom1)) {
        System.out.println("i = "+i+", "+new TimeScale(tom1.getTimeInMinutes()).toHumanUT());
        System.out.println("i+1 = "+(i+1)+", "+new TimeScale(tom2.getTimeInMinutes()).toHumanUT());
        throw new IllegalArgumentException("elements are not increasing");
      }
      diff = tom1.dist(tom2);
      // Example: a gap of 5.4 rounds to bin 5, 12.6 rounds to bin 13, and 75 is capped into bin
      // 59.
      int index = Math.min((int)Math.round(diff/HIST_INT_IN_MIN), HIST_LEN_IN_MIN-1);
      hist[index]++;
      avg[index] += diff;
    }
    int hitIndex = 0;
    double hitValue = hist[0];
    // The strict > keeps the lowest index on ties. If ind1 == ind2, no gap is counted, hitValue
    // stays 0 and the result is 0/0, which is NaN.
    for(int i=1; i<HIST_LEN_IN_MIN; i++) {
      if(hist[i] > hitValue) {
        hitIndex = i;
        hitValue = hist[i];
      }
    }
    // Averages the actual gaps in the winning bin instead of returning the bin's center. Gaps 5,
    // 5.2 and 10 fall in bins 5, 5 and 10, giving 5.1.
    return avg[hitIndex] / hitValue;
  }
  
  public static double percentile(double[] array, int len, int percent) {
    Sort.qsort(array, 0, len-1);
    // For len=10 and percent=90, i = (int)9.0 - 1 = 8, the ninth smallest value. percent=5 gives
    // (int)0.5 - 1 = -1 before the next two lines adjust it.
    int i = (int)(((double)len*percent/100.0d))-1;
    i = ExtMath.greaterOf(i, 0);
    i = ExtMath.smallerOf(i, len-1);
    return array[i];
  }


}
