package General;

/**
 * Computes min, max, sum, mean and a histogram-based mode over an array. Elements equal to
 * fillValue are skipped when fillValue is not NaN.
 */
public class Distribution
{
  private static final  int    DEFAULT_HISTOGRAM_LEVELS = 32;
  private static final  int    MAX_BINS_IN_HISTOGRAM = 16;
  private static final  int    MIN_BIN_SIZE = 8;
  private static final  int    DYNAMIC_RANGE_CALC_MODE = 0;
  private static final  int    FIXED_RANGE_CALC_MODE = 1;
  private static final  int    AUTO_BIN_QTY_CALC_MODE = 2;

  /**
   * NaN disables fill checking; NaN never compares equal to anything, so it could not be matched
   * anyway.
   */
  private double  fillValue = Double.NaN;
  private boolean cutTrailingFillValues = true;

  public  double       mode;
  public  double       max;
  public  double       min;
  public  double       mean;
  public  double       sum;
  public  double       step;

  private int          best;
  private int          calcMode = DYNAMIC_RANGE_CALC_MODE;
  private int          histogramLevels = DEFAULT_HISTOGRAM_LEVELS;
  private int          maxBinsInHistogram = MAX_BINS_IN_HISTOGRAM;
  private int          minBinSize = MIN_BIN_SIZE;
  private double       minRangeValue;
  private double       maxRangeValue;

  public Distribution()
  {
    setHistogramLevels(DEFAULT_HISTOGRAM_LEVELS);
  }

  public Distribution(int hl)
  {
    setHistogramLevels(hl);
  }

  public Distribution(boolean autoBinQtyCalc)
  {
    this(autoBinQtyCalc,
         MIN_BIN_SIZE, 
         MAX_BINS_IN_HISTOGRAM);
  }

  public Distribution(boolean autoBinQtyCalc,
                      int minBinSize, 
                      int maxBinsInHistogram)
  {
    setAutoBinQtyCalc(autoBinQtyCalc, minBinSize, maxBinsInHistogram);
  }

  public void setHistogramLevels(int levels)
  {
    this.histogramLevels = Math.max(levels, 1);
  }

  public void setAutoBinQtyCalc(boolean autoBinQtyCalc)
  {
    setAutoBinQtyCalc(autoBinQtyCalc, 
                      minBinSize,
                      maxBinsInHistogram);
  }

  public void setAutoBinQtyCalc(boolean autoBinQtyCalc,
                                int minBinSize,
                                int maxBinsInHistogram)
  {
    this.minBinSize = minBinSize;
    this.maxBinsInHistogram = maxBinsInHistogram;
    if (autoBinQtyCalc)
      calcMode = AUTO_BIN_QTY_CALC_MODE;
    else
      calcMode = DYNAMIC_RANGE_CALC_MODE;
  }

  public void setFixedRangeCalc(double minRangeValue, double maxRangeValue)
  {
    this.minRangeValue = minRangeValue;
    this.maxRangeValue = maxRangeValue;
    calcMode = FIXED_RANGE_CALC_MODE;
  }

  public void setDynamicRangeCalc(int histogramLevels)
  {
    setHistogramLevels(histogramLevels);
    calcMode = DYNAMIC_RANGE_CALC_MODE;
  }

  public void setFillValue(double fill)
  {
    this.fillValue = fill;
  }

  public void setCutTrailingFillValues(boolean flag)
  {
    this.cutTrailingFillValues = flag;
  }

  public void calculate(double[] values)
  {
    calculate(values, values.length);
  }

  public void calculate(double[] values, int len)
  {
    // With a fill value set and cutting on, the scan stops after the last element that is not the
    // fill value.
    int last_index = getLastIndex(values, len);

    int count = 0;
    int i;
    // Infinite seeds let the first kept value replace both. If nothing is kept, max stays negative
    // infinity and mean becomes 0/0 = NaN.
    min  =  Double.POSITIVE_INFINITY;
    max  =  Double.NEGATIVE_INFINITY;
    sum  =  0.0;
    boolean checkFillValue = !Double.isNaN(fillValue);
    for (i = 0; i <= last_index; i++)
      if (!checkFillValue || values[i] != fillValue)
      {
        count++;
        sum += values[i];
        if (values[i] > max)
        {
          max  =  values[i];
        }
        if (values[i] < min)
        {
          min = values[i];
        }
      }

    mean = (float)(sum / count);

    double  minValue;
    double  maxValue;

    // No value was kept, so there is no histogram to build.
    if (max == Double.NEGATIVE_INFINITY)
    {
      mode = Double.NEGATIVE_INFINITY;
    }
    else
    {
      int histLevels = histogramLevels;
      minValue = min;
      maxValue = max;
      if (calcMode == FIXED_RANGE_CALC_MODE)
      {
        minValue = minRangeValue;
        maxValue = maxRangeValue;
      }
      else if (calcMode == AUTO_BIN_QTY_CALC_MODE)
      {
        // One bin per minBinSize of range, capped at maxBinsInHistogram. Example: range 100,
        // minBinSize 8 gives 12 bins; a range under 8 gives 0, raised to 1 below.
        histLevels = Math.min(maxBinsInHistogram, (int)((max - min) / minBinSize));
        if (histLevels == 0)
        {
          histLevels = 1;
        }
      }

      if (histogramLevels != 1) 
      {
        // Example: range 0..10 with 5 levels gives step 2.
        step  =  (maxValue - minValue) / histLevels;
      
        int[]   histogram = new int[histLevels];
      
        int index;
        for (i = 0; i <= last_index; i++)
          if ((!checkFillValue || values[i] != fillValue) && !(values[i] < minValue) && !(values[i] > maxValue)) 
          {
            // Rounding centres bin i on minValue + i*step, so the top value rounds to histLevels
            // and is clamped. Example: 10 with min 0, step 2 gives 5, clamped to 4. Values outside
            // the range were skipped above.
            index = (int)Math.round((values[i] - minValue) / step);
            if (index > histLevels - 1)
              index = histLevels - 1;
            if (index < 0) 
              index = 0;
            histogram[index]++;
          }
      
        best = 0;
        // On equal counts the higher bin wins.
        for (i = 1; i < histLevels; i++)
        {
          if (histogram[i] >= histogram[best])
          {
            best = i;
          }
        }
        // Example: best 3, step 2, minValue 0 gives mode 6.
        mode  =  minValue + (best * step);
      }
      else 
        mode = mean;
    }
  }

  /**
   * Scratch buffer reused between calls. It grows to the largest kept count seen and is never
   * shrunk.
   */
  private transient double[] temp = new double[10];
  private transient int realQty;

  /**
   * perc is in percent, taken over the kept values after sorting. The index is clamped into
   * 0..realQty-1.
   */
  public double findPercentile(double[] values, int perc)
  {
    fillTempArray(values);

    Sort.qsort(temp, 0, realQty - 1);

    // Example: 10 kept values at 50 percent give index 4, the fifth value.
    int index = (int) (realQty * perc / 100.0 - 1);
    if (index > realQty - 1)
    {
      index = realQty - 1;
    }
    if (index < 0)
    {
      index = 0;
    }

    return temp[index];
  }

  /**
   * Packs the non-fill values into the first realQty slots of temp.
   */
  private double[] fillTempArray(double[] values)
  {
    int last_index = getLastIndex(values, values.length);
    realQty = getRealQty(values, 
                         last_index, 
                         fillValue);

    boolean checkFillValue = !Double.isNaN(fillValue);
    if (temp.length < realQty)
    {
      temp = new double[realQty];
    }

    if (checkFillValue)
    {
      int j = 0;
      for (int i = 0; i <= last_index; i++)
        if (values[i] != fillValue)
        {
          temp[j++] = values[i];
        }
    }
    else
    {
      // Without a fill value every element up to last_index is kept, so a straight copy is enough.
      System.arraycopy(values, 0, temp, 0, realQty);
    }

    return temp;
  }

  /**
   * Index 0 is never tested in the backward scan. When no later element differs from the fill
   * value, 0 is returned.
   */
  private int getLastIndex(double[] values, int length)
  {
    int last_index = Math.min(values.length - 1, length - 1);

    boolean checkFillValue = !Double.isNaN(fillValue);
    if (cutTrailingFillValues && checkFillValue)
    {
      boolean found = false;
      for (int i = values.length - 1; i > 0; i--)
      {
        if (values[i] != fillValue)
        {
          last_index = i;
          found = true;
          break;
        }
      }
      if (!found)
      {
        last_index = 0;
      }
    }
    return last_index;
  }

  /**
   * Number of kept elements in 0..last_index.
   */
  private static int getRealQty(double[] values, 
                                int last_index, 
                                double fillValue)
  {
    boolean checkFillValue = !Double.isNaN(fillValue);
    if (!checkFillValue)
      return last_index + 1;
    else
    {
      int qty = 0;
      for (int i = 0; i <= last_index; i++)
        if (values[i] != fillValue)
          qty++;
      return qty;
    }
  }
}
