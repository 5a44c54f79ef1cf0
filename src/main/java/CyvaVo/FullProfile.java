/*
 * Holds a vertical profile as three parallel arrays indexed together: heights, the frequency at
 * each height, and a density computed from each frequency through CONST.freq2Concentration. The
 * set methods copy caller data into freshly allocated arrays and fill density at the same time.
 * Most queries scan the frequency array and return the matching height, often interpolating
 * linearly between neighbouring samples, and return 9999.0 when no sample qualifies. calcAverage
 * and the median query both pass height/frequency pairs to the shared addElement helper, which
 * keeps heights sorted and merges those within 0.2 of each other.
 */
package CyvaVo;

import General.ExtMath;
import General.FC;
import General.OrderedMetric;
import General.R2;
import General.Search;
import General.Statistic;

import java.util.Vector;

public class FullProfile {

    /**
     * Only sets the starting capacity of the string builders; a wrong guess costs extra
     * reallocation, never truncation.
     */
    private static final int TENTATIVE_LENGTH = 100;

    public double[] height;
    public double[] frequency;
    public double[] density;

    public void init ()
    {
        density = null;
        frequency = null;
        height = null;
    }

    public boolean isEmpty ()
    {
        // A profile counts as empty if any one of the three arrays is null, so a new instance or
        // one after init() stays empty until set or allocateMemory runs.
        if (height == null || frequency == null || density == null)
            return true;
        return false;
    }

    /**
     * Replaces all three arrays with zero-filled ones of the same size, discarding earlier
     * contents.
     */
    public void allocateMemory (int size)
    {
        height = new double[size];
        frequency = new double[size];
        density = new double[size];
    }

    public void set (int size, double[] height, double[] frequency)
    {
        if (size <= 0)
            throw new IllegalArgumentException ("size <= 0");
        if (height == null)
            throw new IllegalArgumentException ("height == null");
        if (frequency == null)
            throw new IllegalArgumentException ("frequency == null");
        if (height.length < size)
            throw new IllegalArgumentException ("height.length < size");
        if (frequency.length < size)
            throw new IllegalArgumentException ("frequency.length < size");
        // Fresh arrays mean the profile never shares storage with the caller. Only the first size
        // entries are copied, so later changes to the input arrays do not reach it.
        allocateMemory(size);
        for (int i = 0; i < size; i++)
        {
            this.height[i] = height[i];
            this.frequency[i] = frequency[i];
            density[i] = CONST.freq2Concentration(frequency[i]);
        }
    }

    public void set (double[] height, double[] frequency)
    {
        if (height == null)
            throw new IllegalArgumentException ("height == null");
        if (frequency == null)
            throw new IllegalArgumentException ("frequency == null");
        if (height.length != frequency.length)
            throw new IllegalArgumentException ("height.length != frequency.length");
        set (height.length, height, frequency);
    }

    /**
     * Only the first height closer than 0.1 is updated, together with its density. When no height
     * is that close, false is returned and nothing changes.
     */
    public boolean updateOneHeight (double oneHeight, double newFrequency)
    {
        for (int i = 0; i < height.length; i++)
            if (Math.abs(height[i] - oneHeight) < 0.1)
            {
                frequency[i] = newFrequency;
                density[i] = CONST.freq2Concentration(frequency[i]);
                return true;
            }
        return false;
    }

    public FullProfile makeCopy ()
    {
        FullProfile toFullProfile = new FullProfile();
        // An empty source gives an empty copy, because passing its null arrays to set would throw.
        if (!isEmpty())
            toFullProfile.set (height, frequency);
        return toFullProfile;
    }

    public String getHeightsStr ()
    {
        StringBuilder strBuf = new StringBuilder(TENTATIVE_LENGTH*8);
        for (int i = 0; i < height.length; i++)
        {
            if (i > 0)
                strBuf.append(' ');
            strBuf.append(FC.doubleToString(height[i], 2, true));
        }
        return strBuf.toString();
    }

    public String getFreqsStr ()
    {
        StringBuilder strBuf = new StringBuilder(TENTATIVE_LENGTH*6);
        for (int i = 0; i < height.length; i++)
        {
            if (i > 0)
                strBuf.append(' ');
            strBuf.append(FC.doubleToString(frequency[i], 2, true));
        }
        return strBuf.toString();
    }

    public double getMaxFreq ()
    {
        return Statistic.max(frequency, frequency.length);
    }

    public double getFirstHeightForExactFreq (double oneFreq)
    {
        // Uses epsilon 0.01 and minHeight 0.0. The height bounds are exclusive, so a height of
        // exactly 0.0 is never returned.
        return getFirstHeightForExactFreq (oneFreq, 0.01);
    }

    public double getFirstHeightForExactFreq (double oneFreq, double minHeight, double epsilon)
    {
        return getFirstHeightForExactFreq(oneFreq, minHeight, Double.MAX_VALUE, epsilon);
    }

    public double getFirstHeightForExactFreq (double oneFreq, double epsilon)
    {
        return getFirstHeightForExactFreq(oneFreq, 0.0, epsilon);
    }

    public double getFirstHeightForExactFreq (double oneFreq, double minHeight, double maxHeight, double epsilon)
    {
        // Returns the first match in array order whose frequency is within epsilon, judged by
        // ExtMath.areClose, and whose height lies strictly between minHeight and maxHeight.
        for (int i = 0; i < frequency.length; i++)
            if (ExtMath.areClose(oneFreq, frequency[i], epsilon) && height[i] > minHeight && height[i] < maxHeight)
                return height[i];
        return 9999.0;
    }

    public double getPeakHeight ()
    {
        int peakIndex = 0;
        // The comparison is strict, so on ties the lowest index wins.
        for (int i = 1; i < frequency.length; i++)
            if (frequency[i] > frequency[peakIndex])
                peakIndex = i;
        return height[peakIndex];
    }

    public double getBottomsideHeightForFreq (double oneFreq)
    {
        int i;
        // Stops at the first sample whose frequency reaches oneFreq. With frequencies {2,4,6},
        // heights {100,120,140} and oneFreq 5, the scan stops at i=2 and the result is
        // 120+(5-4)*20/(6-4)=130. If index 0 already reaches oneFreq, height[0] is returned
        // without extrapolation.
        for (i = 0; i < frequency.length && frequency[i] < oneFreq; i++);
        if (i == frequency.length)
            return 9999.0;
        if (i == 0)
            return height[0];
        if (frequency[i] == oneFreq)
            return height[i];
        // frequency[i-1] < oneFreq < frequency[i] holds here, so the denominator is positive.
        return height[i-1] + (oneFreq - frequency[i-1])*(height[i] - height[i-1])/(frequency[i] - frequency[i-1]);
    }

    public int getBottomsideIndexForFreq (double oneFreq)
    {
        int i;
        for (i = 0; i < frequency.length && frequency[i] < oneFreq; i++);
        if (i == frequency.length)
            return -1;
        // Steps back to the sample just below the crossing unless the match is exact or already at
        // index 0. Returns -1 when oneFreq is never reached.
        if (frequency[i] > oneFreq	&& i > 0)
            i--;
        return i;
    }

    public double getBottomsideHeightForFreq_Upper (double oneFreq)
    {
        int i = frequency.length - 1;
        // Scans downward from the top and interpolates at the highest crossing. With frequencies
        // {2,6,4,7} and oneFreq 5 it interpolates between indices 2 and 3, whereas the bottomside
        // search interpolates between 0 and 1.
        if (frequency[i] < oneFreq)
            return 9999.0;
        for (; i >= 0 && frequency[i] > oneFreq; i--);
        // Every sample lies above oneFreq, so the lowest height is returned.
        if (i < 0)
            return height[0];
        if (frequency[i] == oneFreq)
            return height[i];
        // frequency[i] < oneFreq < frequency[i+1], so the denominator is positive.
        return height[i] + (oneFreq - frequency[i])*(height[i+1] - height[i])/(frequency[i+1] - frequency[i]);
    }

    public double getTopsideHeightForFreq (double oneFreq)
    {
        int i;
        // Moves down past samples whose frequency is below oneFreq, stopping at the highest index
        // that reaches it. Index 0 is never tested, and reaching it returns 9999.0.
        for (i = frequency.length - 1; i > 0 && frequency[i] < oneFreq; i--);
        if (i == 0)
            return 9999.0;
        // If the topmost sample already reaches oneFreq, its height is returned without
        // extrapolating upward.
        if (i == frequency.length - 1)
            return height[i];
        if (frequency[i] == oneFreq)
            return height[i];
        // Interpolates between index i (at or above oneFreq) and i+1 (below it). With frequencies
        // {2,8,4}, heights {100,120,140} and oneFreq 6, this gives 140-(6-4)*20/(8-4)=130.
        return height[i+1] - (oneFreq - frequency[i+1])*(height[i+1] - height[i])/(frequency[i] - frequency[i+1]);
    }

    public void scaleFreqs (double coef)
    {
        // Only frequency is multiplied; the density array is not touched here.
        for(int i = 0; i < frequency.length; i++) 
            frequency[i] *= coef;
    }

    public double getFreqForHeight (double oneHeight)
    {
        return R2.linearInter(oneHeight, height, frequency);
    }

    public double getMedianFreqAroundTheHeight (double oneHeight, double deltaHeight)
    {
        double freq;
        freq = 999.9;
        Vector<DoubleOrdered> vHeight = new Vector<DoubleOrdered> ();
        Vector<DoubleOrdered> vFreq = new Vector<DoubleOrdered> ();
        Vector<Integer> vCount = new Vector<Integer> ();
        int newSize;
        // Collects samples from the index Search.rightNearest returns for the lower bound up to
        // oneHeight + deltaHeight inclusive. Close heights are merged through addElement before
        // the median is taken, and 999.9 is returned when no sample falls in range.
        int i = Search.rightNearest(height, oneHeight - deltaHeight);
        if (i < 0)
            i = height.length;
        for (; i < height.length && height[i] <= oneHeight + deltaHeight ; i++)
            addElement(vHeight, vFreq, vCount, height[i], frequency[i]);
        newSize = vHeight.size();
        if (newSize > 0)
        {
            double[] tmpFreqArray = new double[newSize];
            for (i = 0; i < newSize; i++)
                tmpFreqArray[i] = vFreq.get(i).doubleValue();
            freq = Statistic.median(tmpFreqArray);
        }
        return freq;
    }

    public int getIndexForHeight (double height_km)
    {
        int index = Search.rightNearest(height, height_km);
        // Any negative index from the search is reported as -1.
        if (index >= 0)
            return index;
        else
            return -1;
    }

    public static FullProfile calcAverage(FullProfile[] inFpArray)
    {
        FullProfile outFp = new FullProfile();
        Vector<DoubleOrdered> vHeight = new Vector<DoubleOrdered>();
        Vector<DoubleOrdered> vFreq = new Vector<DoubleOrdered>();
        Vector<Integer> vCount = new Vector<Integer>();
        // Pools every sample of every input profile. Heights within 0.2 of an existing entry have
        // their frequencies averaged, and set then recomputes density. An empty input array gives
        // size 0, and set throws IllegalArgumentException.
        for (int i = 0; i < inFpArray.length; i++)
            for (int j = 0; j < inFpArray[i].height.length; j++)
                addElement (vHeight, vFreq, vCount, inFpArray[i].height[j], inFpArray[i].frequency[j]);
        int newSize = vHeight.size();
        double[] tmpHeightArray = new double[newSize];
        double[] tmpFreqArray = new double[newSize];
        for (int i = 0; i < newSize; i++)
        {
            tmpHeightArray[i] = vHeight.get(i).doubleValue();
            tmpFreqArray[i] = vFreq.get(i).doubleValue();
        }
        outFp.set(tmpHeightArray, tmpFreqArray);
        return outFp;
    }

    // Heights within 0.2 of an existing entry are merged by running average of frequency;
    // otherwise the height is inserted keeping the list ordered.
    private static void addElement (Vector<DoubleOrdered> vHeight,
                                    Vector<DoubleOrdered>	vFreq,
                                    Vector<Integer>	vCount,
                                    double height,
                                    double freq)
    {
        int atOldElement;
        atOldElement = Search.closest(vHeight, new DoubleOrdered(height));
        // A result of -1 from Search.closest means the pair is simply appended.
        if (atOldElement == -1)
        {
            vHeight.addElement(new DoubleOrdered(height));
            vFreq.addElement(new DoubleOrdered(freq));
            vCount.addElement(1);
        }
        else if (ExtMath.areClose(height, vHeight.get(atOldElement).doubleValue(), 0.2))
        {
            double oldFreq = vFreq.get(atOldElement).doubleValue();
            int oldCount = vCount.get(atOldElement).intValue();
            // Running mean weighted by the stored count: an old frequency of 5 with count 2 and a
            // new value of 7 gives (10+7)/3 ≈ 5.667.
            vFreq.set(atOldElement, new DoubleOrdered((oldFreq*oldCount + freq)/(oldCount + 1)));
            vCount.set(atOldElement, oldCount + 1);
        }
        else
        {
            // The new height goes before the nearest entry when it is lower, otherwise after it,
            // and is appended when the nearest entry is last. Inserting 104.5 into {100,110} finds
            // 100 as nearest and inserts at index 1.
            if (height > vHeight.get(atOldElement).doubleValue())
                if (atOldElement < vHeight.size() - 1)
                    atOldElement++;
                else
                    atOldElement = -1;
            if (atOldElement >= 0)
            {
                vHeight.insertElementAt(new DoubleOrdered(height), atOldElement);
                vFreq.insertElementAt(new DoubleOrdered(freq), atOldElement);
                vCount.insertElementAt(1, atOldElement);
            }
            else
            {
                vHeight.addElement(new DoubleOrdered(height));
                vFreq.addElement(new DoubleOrdered(freq));
                vCount.addElement(1);
            }
        }
    }


    /**
     * Wraps a double so Search.closest can order elements and measure distance through
     * OrderedMetric. Each method casts its argument to DoubleOrdered, so any other type throws
     * ClassCastException.
     */
    private static class DoubleOrdered extends OrderedMetric
    {
        double  value;

        DoubleOrdered(double value)
        {
            this.value = value;
        }

        double doubleValue()
        {
            return value;
        }

        @Override
        public boolean before (Object obj)
        {
            if (doubleValue() < ((DoubleOrdered)obj).doubleValue())
                return true;
            else
                return false;
        }

        @Override
        public boolean equiv (Object obj)
        {
            if (doubleValue() == ((DoubleOrdered)obj).doubleValue())
                return true;
            else
                return false;
        }

        @Override
        public double dist (Object obj)
        {
            return Math.abs(doubleValue() - ((DoubleOrdered)obj).doubleValue());
        }
    }


}
