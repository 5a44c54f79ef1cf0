/*
 * Presents the inclusive height-grid index range minIndex..maxIndex as an IncreasingDoubleArray.
 * Each element is computed on demand as sl.SC.DP.index_to_height(minIndex + ind) rather than
 * stored. The default range spans 0 to dim.tHeight - 1, and out-of-range positions throw
 * ArrayIndexOutOfBoundsException.
 */
package CyvaVo;

import General.IncreasingDoubleArray;

public class HeightArray extends IncreasingDoubleArray {

    private SourcesList sl;
    private int minIndex;
    private int maxIndex;

    public HeightArray (SourcesList sl)
    {
        this (sl, 0);
    }

    public HeightArray (SourcesList sl, int minIndex)
    {
        this (sl, minIndex, sl.SC.DP.dim.tHeight - 1);
    }

    public HeightArray (SourcesList sl, int minIndex, int maxIndex)
    {
        this.sl = sl;
        this.minIndex = minIndex;
        this.maxIndex = maxIndex;
    }

    @Override
    public int size ()
    {
        return maxIndex - minIndex + 1;
    }

    @Override
    public double element (int ind)
    {
        if (ind >= 0 && ind <= maxIndex - minIndex)
            return sl.SC.DP.index_to_height(minIndex + ind);
        throw new ArrayIndexOutOfBoundsException(ind);
    }

}
