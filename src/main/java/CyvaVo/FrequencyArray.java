/*
 * Presents a window of the sounding's frequency grid as an increasing array. Each element is
 * computed on demand from DP.index_to_freq rather than stored. For example, minIndex 10 and
 * maxIndex 19 give size 10, and element(0) is the frequency of grid index 10.
 */
package CyvaVo;

import General.GraphConstants;
import General.IncreasingDoubleArray;

public class FrequencyArray extends IncreasingDoubleArray implements GraphConstants
{
	private SourcesList sl;
	private int minIndex;
	private int maxIndex;
	private int type;
	
	public FrequencyArray( SourcesList _sl )
	{
		this( _sl, 0 );
	}
	
	public FrequencyArray( SourcesList _sl, int _minIndex )
	{
		// By default the window runs to the last grid index, tFreq - 1.
		this( _sl, _minIndex, _sl.SC.DP.dim.tFreq - 1 );
	}

	public FrequencyArray( SourcesList _sl, int _minIndex, int _maxIndex )
	{
		super();
		sl = _sl;
		minIndex = _minIndex;
		maxIndex = _maxIndex;
		
		type = 3;
	}

	@Override
	public int size() 
	{
		return maxIndex - minIndex + 1;
	}

	@Override
	public double element( int ind )
	{
		if ( ind < 0 || ind > maxIndex - minIndex )
			throw new ArrayIndexOutOfBoundsException(ind);
		
		return sl.SC.DP.index_to_freq( minIndex + ind );
	}
}
