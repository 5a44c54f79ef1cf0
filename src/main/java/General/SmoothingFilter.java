package General;

import java.util.Arrays;

/**
 * Smoothing filter object. Can be used to smooth discrete series or a
 * geometric shape.
 */
public class SmoothingFilter {
// Constants:
   public static final int TYPE_CUSTOM = 0;
   public static final int TYPE_CONSTANT_CENTERED = 1;
   public static final int TYPE_CONSTANT_CENTER_NOTCHED = 2;
   public static final int QTY_OF_TYPES = 3;
   private static final int DEFAULT_FILTER_TYPE = TYPE_CONSTANT_CENTERED;
   private static final int DEFAULT_WINDOW_LENGTH = 5;  // odd
   private static final double EPSILON = 1.0e-12;

// Fields:
   protected int length;
   protected int centerIndex;
   protected boolean reduceLengthSymmetrically = false;
   
   /**
    * Centered filter is the one where <code>centerIndex</code> is exactly at
    * the filter midpoint and the filter length is odd.
    */
   protected boolean centered;
   private int filterType;
   protected double[] filter;


   /**
   * Default is <code> TYPE_CONSTANT_CENTERED</code>
   * filter and the length of <code>DEFAULT_WINDOW_LENGTH</code>.
   */
   public SmoothingFilter() {
      this(DEFAULT_WINDOW_LENGTH);
   }


   /**
   * Constant filter of <code>TYPE_CONSTANT_CENTERED</code> type.
   */
   public SmoothingFilter(int filterLength) {
      this(filterLength, DEFAULT_FILTER_TYPE);
   }


   /**
   * Filter of the <code>filterType</code>
   * The length for the <code>TYPE_CONSTANT_CENTERED</code> filter type will
   * be set to the closest odd number equal or greater than the
   * <code>filterLength</code> given.
   * The length for the <code>TYPE_CONSTANT_CENTER_NOTCHED</code> filter type
   * will be set to the closest odd number equal or greater than the
   * <code>filterLength</code> given.
   */
   public SmoothingFilter(int filterLength, int filterType) {
      filter = buildFilter(filterLength, filterType);

      this.filterType = filterType;
      length = filter.length;
   }


   /**
   * The <code>centerIndex</code> is set to the filter array length divided
   * by 2.
   * @see setFilter
   */
   public SmoothingFilter(double[] filter) {
      this(filter, filter.length/2);
   } // --SmoothingFilter: constructor


   /**
   * All the elements of the <code>filter</code> will have their absolute
   * values summed. Then each element will be adjusted by dividing it by the
   * sum. The elements of the <code>filter</code> passed in are not modified.
   * @throws IllegalArgumentException if <code>filter == null</code>
   * @throws IllegalArgumentException if <code>filter.length == 0</code>
   * @throws IllegalArgumentException if <code>centerIndex < 0</code>
   * @throws IllegalArgumentException if <code>centerIndex >= filter.length</code>
   */
   public SmoothingFilter(double[] filter, int centerIndex) {
      this(filter, centerIndex, true);
   } // --SmoothingFilter: constructor


   /**
    * @see SmoothingFilter(double[], int) SmoothingFilter
    * @param reduceLengthSymmetrically controls how an "asymmetric" filter will
    * be reduced in size when it goes off-scale. If true then the filter
    * is made shrunk preserving proportions of the left/right side to reach the
    * requested filter size of the point. Otherwise the full range of
    * coefficients in the filter that fall within the series will be used,
    * which may not be symmetric.
    * Proportional reduction is not used if the <code>centerIndex</code> is at
    * either end of the filter - in that case the full range of coefficients
    * that fall within the series will be used.
    */
   public SmoothingFilter(double filter[], int centerIndex,
                          boolean reduceLengthSymmetrically) {
      setFilter(filter, centerIndex, reduceLengthSymmetrically);
      filterType = TYPE_CUSTOM;
   } // --SmoothingFilter: constructor


   protected void setFilter(double filter[], int centerIndex,
                            boolean reduceLengthSymmetrically) {
      if (filter == null) {
         throw new IllegalArgumentException("filter is null");
      }

      if (filter.length == 0) {
         throw new IllegalArgumentException("length of filter is 0");
      }

      if (centerIndex < 0) {
         throw new IllegalArgumentException("centerIndex < 0, " + centerIndex);
      }

      if (centerIndex >= filter.length) {
         throw new IllegalArgumentException("centerIndex >= filter.length, "
                                            + centerIndex);
      }

      // The caller's array is copied before normalizing so it is never modified.
      this.filter = Arrays.copyOf(filter, filter.length);
      normalizeFilter(this.filter);
      this.centerIndex = centerIndex;
      this.reduceLengthSymmetrically = reduceLengthSymmetrically;
      // Only an odd filter whose center is exactly its midpoint takes the symmetric path; an even
      // filter of length 4 with centerIndex 2 is uncentered.
      centered = (centerIndex == filter.length / 2) && (filter.length % 2 == 1);
      length = filter.length;
   }


   /**
   * @return the length of this filter
   */
   public int getLength() {
      return length;
   }


   public void setLength(int newLength) {
      if (newLength <= 0) {
         throw new IllegalArgumentException("newLength <= 0, " + newLength);
      }

      // Also skips rebuilding when the length is unchanged; note that buildFilter rounds even
      // lengths up, so asking for 4 on a length 5 filter still rebuilds.
      if (newLength == length) return;  // optimize

      // Custom coefficients cannot be regenerated at a new length, so the call prints a message
      // and keeps the current filter.
      if (filterType == TYPE_CUSTOM) {  // we don't have enough info
         System.out.println("Can't change length for custom filter");
         return;
      }

      // buildFilter resets centerIndex to the new midpoint before setFilter reads it, so the
      // passed centerIndex is the updated one.
      double newFilter[] = buildFilter(newLength, filterType);
      setFilter(newFilter, centerIndex, reduceLengthSymmetrically);
   } // --setLength


   public void setEnableReduceLengthSymmetrically(boolean flag) {
      reduceLengthSymmetrically = flag;
   }


   /**
   * The element of the filter at <code>centerIndex</code> is applied to the
   * point with corresponding index in the series.
   * Does not change the <code>series</code>.
   * At the ends, once the filter sticks out beyond the series end,
   * the window is still positioned at the related series point
   * (i.e. at filter center point) but some filter elements are not used and
   * therefore the weights of the used filter elements are divided by the sum
   * of their absolute values, preserving their relative quantities.
   *
   * <p>General formula for central point of the length of the filter:
   * <p>i - index of the series point to be adjusted,
   * <p>f - index of the filter element,
   * <p>n - length of <code>series</code>,
   * <p>m - length of the filter,
   * <p>index of the series will be equal i-(m-1)/2+f
   * <p>smoothedSeries[i] = series[i-(m-1)/2] * filterNorm[0] +
   *                        series[i-(m-1)/2+1] * filterNorm[1] +
   *                        ... as late as
   *                        series[i-(m-1)/2+(m-1)] * filterNorm[m-1]
   * if any index of the series is larger than the length of the series or less than 0
   * then the element is skipped. The filterNorm is a normalized filter.
   */
   public double[] smooth(double series[]) {
      double smoothedSeries[];

      if (centered) {
         smoothedSeries = smoothCentered(series);
      }
      else {
         smoothedSeries = smoothUncentered(series);
      }

      return smoothedSeries;
   } // --smooth: series


   private double[] smoothCentered(double series[]) {
      double smoothedSeries[] = new double[ series.length ];
      int half = length / 2;

      for (int i = 0; i < series.length; i++) {
         int seriesStart, filterStart, winLength;

         // Shrinks the window equally on both sides near the ends so it stays centered. Example:
         // length 5, series length 10, i 1 gives half 1 and a 3-element window using filter
         // indices 1..3.
         if (reduceLengthSymmetrically) {
            // Base filter adjustment on series range:
            half = Math.min(i, series.length - 1 - i);
            half = Math.min(half, (length / 2) );  // use filter length as limit

            seriesStart = i - half;
            filterStart = centerIndex - half;
            winLength = 2 * half + 1;
         }
         else {
            // Without symmetric reduction the window is simply cut at the series ends and may be
            // lopsided; filterStart shifts right by the number of cut-off left elements.
            seriesStart = Math.max(0, i - half);
            int seriesEnd = Math.min(series.length - 1, i + half);

            filterStart = centerIndex - (i - seriesStart);
            winLength = seriesEnd - seriesStart + 1;
         }

         double coeff = 0.0;
         double meanValue = 0.0;

         // A cut window's coefficients no longer sum to 1, so they are renormalized by their
         // absolute sum. Example: constant length 5 cut to 3 elements gives coeff 0.6, so each
         // weight becomes one third.
         if (winLength < length) {  // filter is out of series range
            // Calculate sum of the coefficients of the window:
            for (int j = 0; j < winLength; j++)
               coeff += Math.abs( filter[ filterStart + j ] );
            // A window whose absolute sum is near 0 uses its weights as they are.
            if (ExtMath.areClose(coeff, 0, EPSILON)) coeff = 1.0;
         }
         else {
            // The full filter was already normalized in setFilter, unless its absolute sum was
            // near 0, in which case the weights are used as they are.
            coeff = 1.0;  // the filter is already normalized
         }

         // Weighted sum over the window:
         for (int j = 0; j < winLength; j++) {
            meanValue += ( filter[ filterStart + j ] * series[ seriesStart + j ] );
         }
         meanValue /= coeff;
         smoothedSeries[ i ] = meanValue;
      } // --for: i

      return smoothedSeries;
   } // --smoothCentered


   private double[] smoothUncentered(double series[]) {
      double smoothedSeries[] = new double[ series.length ];
      int leftHalf = centerIndex;
      int rightHalf = length - 1 - centerIndex;
      double ratio = 1.0;
      boolean reduceLengthPropotionally = reduceLengthSymmetrically;

      // With the center at either end there is no ratio to keep, so the plain cut-off window is
      // used.
      if (( leftHalf == 0 ) || (rightHalf == 0)) {
         reduceLengthPropotionally = false;
      }
      else {
         ratio = (double) leftHalf / rightHalf;
      }

      for (int i = 0; i < series.length; i++) {
         int seriesStart, filterStart, winLength;

         if (reduceLengthPropotionally) {
            int left = Math.min(i, leftHalf);
            int right = Math.min(series.length - 1 - i, rightHalf);

            if ((left != 0) && (right != 0)) {
               double currentRatio = (double) left / right;

               // Shortens the longer side so the left/right ratio does not exceed the filter's.
               // Example: leftHalf 2, rightHalf 4 gives ratio 0.5; at i 1 with room 1 left and 4
               // right the right side becomes 2. Truncation by int cast can make the ratio
               // inexact.
               if (currentRatio != ratio) {
                  if (currentRatio < ratio) {  // maintain the left side length
                     right = (int) (left / ratio);
                  }
                  else {  // currentRatio > ratio, maintain right
                     left = (int) (right * ratio);
                  }
               }
            }
            else {  // center exactly on one of the extremes
               // reset all zeros to keep ratio the same
               left = 0;
               right = 0;
            }

            seriesStart = i - left;
            filterStart = centerIndex - left;
            winLength = left + 1 + right;
         }
         else {
            seriesStart = Math.max(0, i - leftHalf);
            int seriesEnd = Math.min(series.length - 1, i + rightHalf);

            filterStart = centerIndex - (i - seriesStart);
            winLength = seriesEnd - seriesStart + 1;
         }

         double coeff = 0.0;
         double meanValue = 0.0;

         if (winLength < length) {  // filter is out of series range
            // Calculate sum of the coefficients of the window:
            for (int j = 0; j < winLength; j++)
               coeff += Math.abs( filter[ filterStart + j ] );
         }
         else {
            coeff = 1.0;  // the filter is already normalized
         }

         // Weighted sum over the window:
         for (int j = 0; j < winLength; j++) {
            meanValue += ( filter[ filterStart + j ] * series[ seriesStart + j ] );
         }
         meanValue /= coeff;
         smoothedSeries[ i ] = meanValue;
      } // --for: i

      return smoothedSeries;
   } // --smoothUncentered


   /**
   * The similar formula will applied as for discrete series smoothing by
   * filter - please see desription in comments for
   * smooth(double[]); x and y values are smoothed independently.
   */
   public R2[] smooth(R2 curve[]) {
      R2[] smoothedCurve;

      if (centered) {
         smoothedCurve = smoothCentered(curve);
      }
      else {
         smoothedCurve = smoothUncentered(curve);
      }

      return smoothedCurve;
   } // --smooth: curve


   /**
    * Same windowing as the series version, applied to x and y with the same weights; each result
    * is a new R2.
    */
   private R2[] smoothCentered(R2 curve[]) {
      R2 smoothedCurve[] = new R2[ curve.length ];
      int half = length / 2;

      for (int i = 0; i < curve.length; i++) {
         int curveStart, filterStart, winLength;

         if (reduceLengthSymmetrically) {
            // Base filter adjustment on series range:
            half = Math.min(i, curve.length - 1 - i);
            half = Math.min(half, (length / 2) );  // use filter length as limit

            curveStart = i - half;
            filterStart = centerIndex - half;
            winLength = 2 * half + 1;
         }
         else {
            curveStart = Math.max(0, i - half);
            int curveEnd = Math.min(curve.length - 1, i + half);

            filterStart = centerIndex - (i - curveStart);
            winLength = curveEnd - curveStart + 1;
         }

         double coeff = 0.0;
         double meanXValue = 0.0;
         double meanYValue = 0.0;

         if (winLength < length) {  // filter is out of curve range
            // Calculate sum of the coefficients of the window:
            for (int j = 0; j < winLength; j++)
               coeff += Math.abs( filter[ filterStart + j ] );
            // A window whose absolute sum is near 0 uses its weights as they are.
            if (ExtMath.areClose(coeff, 0, EPSILON)) coeff = 1.0;
         }
         else {
            coeff = 1.0;  // the filter is already normalized
         }

         // Weighted sum over the window:
         for (int j = 0; j < winLength; j++) {
            R2 element = curve[ curveStart + j ];
            meanXValue += ( filter[ filterStart + j ] * element.getX() );
            meanYValue += ( filter[ filterStart + j ] * element.getY() );
         }
         meanXValue /= coeff;
         meanYValue /= coeff;
         smoothedCurve[ i ] = new R2(meanXValue, meanYValue);
      } // --for: i

      return smoothedCurve;
   } // --smoothCentered


   /**
    * Same windowing as the uncentered series version, applied to x and y independently.
    */
   private R2[] smoothUncentered(R2 curve[]) {
      R2 smoothedCurve[] = new R2[ curve.length ];
      int leftHalf = centerIndex;
      int rightHalf = length - 1 - centerIndex;
      double ratio = 1.0;
      boolean reduceLengthPropotionally = reduceLengthSymmetrically;

      if (( leftHalf == 0 ) || (rightHalf == 0)) {
         reduceLengthPropotionally = false;
      }
      else {
         ratio = (double) leftHalf / rightHalf;
      }

      for (int i = 0; i < curve.length; i++) {
         int curveStart, filterStart, winLength;

         if (reduceLengthPropotionally) {
            int left = Math.min(i, leftHalf);
            int right = Math.min(curve.length - 1 - i, rightHalf);

            if ((left != 0) && (right != 0)) {
               double currentRatio = (double) left / right;

               if (currentRatio != ratio) {
                  if (currentRatio < ratio) {  // maintain the left side length
                     right = (int) (left / ratio);
                  }
                  else {  // currentRatio > ratio, maintain right
                     left = (int) (right * ratio);
                  }
               }
            }
            else {  // center exactly on one of the extremes
               // reset all zeros to keep ratio the same
               left = 0;
               right = 0;
            }

            curveStart = i - left;
            filterStart = centerIndex - left;
            winLength = left + 1 + right;
         }
         else {
            curveStart = Math.max(0, i - leftHalf);
            int curveEnd = Math.min(curve.length - 1, i + rightHalf);

            filterStart = centerIndex - (i - curveStart);
            winLength = curveEnd - curveStart + 1;
         }

         double coeff = 0.0;
         double meanXValue = 0.0;
         double meanYValue = 0.0;

         if (winLength < length) {  // filter is out of curve range
            // Calculate sum of the coefficients of the window:
            for (int j = 0; j < winLength; j++)
               coeff += Math.abs( filter[ filterStart + j ] );
         }
         else {
            coeff = 1.0;  // the filter is already normalized
         }

         // Weighted sum over the window:
         for (int j = 0; j < winLength; j++) {
            R2 element = curve[ curveStart + j ];
            meanXValue += ( filter[ filterStart + j ] * element.getX() );
            meanYValue += ( filter[ filterStart + j ] * element.getY() );
         }
         meanXValue /= coeff;
         meanYValue /= coeff;
         smoothedCurve[ i ] = new R2(meanXValue, meanYValue);
      } // --for: i

      return smoothedCurve;
   }  // --smoothUncentered


   /**
    * Also sets centerIndex, centered and reduceLengthSymmetrically as side effects, so
    * constructors and setLength depend on calling it before reading those fields. Even lengths are
    * rounded up to odd, so 4 becomes 5.
    */
   private double[] buildFilter(int filterLength, int filterType) {

      if (filterLength <= 0) {
         throw new IllegalArgumentException("filterLength is <= 0, "
                                            + filterLength);
      }

      if ((filterType < TYPE_CUSTOM || filterType >= QTY_OF_TYPES)) {
         throw new IllegalArgumentException(
             "illegal filterType, " + filterType +
                 ", must be >= 0 and < " + QTY_OF_TYPES);
      }

      if (filterType == TYPE_CUSTOM) {
         throw new IllegalArgumentException(
             "Custom filter type, " + TYPE_CUSTOM +
                 " is illegal for this constructor");
      }

      double filter[] = (double[])null;

      switch (filterType) {
         case TYPE_CONSTANT_CENTERED:
            filterLength = ExtMath.closestGreaterOdd(filterLength);
            filter = buildConstantFilter(filterLength);
            centerIndex = filterLength / 2;
            centered = true;
            // The constant filter shrinks symmetrically near the ends; the notched one keeps the
            // cut-off window.
            reduceLengthSymmetrically = true;
            break;
         case TYPE_CONSTANT_CENTER_NOTCHED:
            filterLength = ExtMath.closestGreaterOdd(filterLength);
            filter = buildConstantCenterNotchedFilter(filterLength);
            centerIndex = filterLength / 2;
            centered = true;
            reduceLengthSymmetrically = false;
            break;
      }

      return filter;
   }


   /**
    * The absolute values of all the coefficients are equal (sum of them is 1).
    * The optimal length is an odd number.
    * Used only if filter is centered.
    * @see buildConstantCenterNotchedFilter
    */
   private double[] buildConstantFilter(int filterLength) {
      double[] filter = new double [filterLength];
      double value = 1.0 / filterLength;

      for (int j = 0; j < filterLength; j++) {
         filter[j] = value;
      }

      return filter;
   }


   /**
    * The absolute values of all the coefficients are equal (sum of them is 1).
    * This is the same as the the constant filter but with the center element
    * notched out.
    * The length must an odd number.
    * Used only if filter is centered.
    * @see setFilter
    */
   private double[] buildConstantCenterNotchedFilter(int filterLength) {
      return buildConstantNotchedFilter(filterLength, (filterLength / 2));
   }


   /**
    * The absolute values of all the coefficients are equal (sum of them is 1)
    * excepting the one at the <code>centerIndex</code>, which is 0.0 .
    * This is the same as the the constant filter but with the element
    * at the <code>centerIndex</code> removed.
    * The length must an odd number.
    * @see setFilter
    */
   private double[] buildConstantNotchedFilter(int filterLength, int centerIndex) {
      double[] filter = new double[filterLength];
      // Divides by length minus one because the notched center carries no weight, so the rest sums
      // to 1. Example: length 5 gives 0.25 at four positions. A length of 1 would divide by zero
      // and yield infinite values, then a zero center.
      double value = 1.0 / (filterLength - 1);

      for (int j = 0; j < filterLength; j++) {
         filter[j] = value;
      }

      filter[centerIndex] = 0.0;
      return filter;
   }


   /**
    * Divides each coefficient by the sum of absolute values of all the
    * coefficients, unless that sum is close to 0 or to 1.
    */
   private void normalizeFilter(double[] filter) {
      double sum = 0.0;
      int i;

      for (i = 0; i < filter.length; i++) {
         sum += Math.abs(filter[i]);
      }

      // A sum near 1 is already normalized, and a sum near 0 would blow up on division, so both
      // are left unchanged.
      if (ExtMath.areClose(sum, 0, EPSILON) || ExtMath.areClose(sum, 1, EPSILON)) {
         return;
      }

      for (i = 0; i < filter.length; i++) {
         filter[i] /= sum;
      }
   }
} // --class SmoothingFilter
