/*
 * Formats numbers as strings no longer than a fixed width with a fixed count of decimals; a value
 * that does not fit becomes its sign followed by '*' fill. createFormat picks the width and
 * decimals from a value range and a granulation.
 */
package General;

// Used for texting out fixed format strings
public class FixedFormat
{
	public FixedFormat(int length, int decimals)
	{
		this(length, decimals, false);
	}

	public FixedFormat(int length, int decimals, boolean pointIsAlawaysNeeded)
	{
		if( length <= 1							) throw new IllegalArgumentException("length is less or equal than 1");
		if( decimals < 0						) throw new IllegalArgumentException("decimals is less than 0");
		if( ((pointIsAlwaysNeeded || decimals > 0)
			   && (length < decimals + 2))) throw new IllegalArgumentException("length is less than decimals + 2");

		this.length = length;
		this.decimals = decimals;
		this.pointIsAlwaysNeeded = pointIsAlawaysNeeded;
	}

	public boolean getPointIsAlwaysNeededEnabled()
	{
		return pointIsAlwaysNeeded;
	}

	/**
	 * With no decimals, the point is the only extra character, so the width grows or shrinks by
	 * one to keep room for the digits.
	 */
	public void setPointIsAlwaysNeededEnabled(boolean value)
	{
		if( value != pointIsAlwaysNeeded )
		{
			pointIsAlwaysNeeded = value;

			if( decimals == 0 )
				if( pointIsAlwaysNeeded ) ++length;
				else											--length;
		}
  }

	public boolean getDiscardTrailingZerosEnabled()
	{
		return discardTrailingZeros;
	}

	public void setDiscardTrailingZerosEnabled(boolean value)
	{
		discardTrailingZeros = value;
	}

	public String format(double value)
	{
		return format(value, discardTrailingZeros);
	}

	public String format(double value, boolean discardTrailingZeros)
	{
		String str;

		if( decimals > 0 )
		{
			str = FC.doubleToString(value, decimals, discardTrailingZeros);
		}
		else
		{
			if( !pointIsAlwaysNeeded ) str = Integer.toString((int)Math.round(value));
			else str = (int)Math.round(value) + ".";
		}

		// Overflow keeps the width exact: with length 4, 12345 becomes "+***"; zero and negative
		// values get '-'.
		if( str.length() > length ) str = (value > 0? "+": "-") + StrUtil.repeat('*', length - 1);

		return str;
	}
	
	public int getLength()
	{
		return length;
	}

	public int getDecimals()
	{
		return decimals;
	}

	public static FixedFormat createFormat(double minimum, double maximum, double granulation)
	{
		if( granulation <= 0 ) throw new IllegalArgumentException("granulation is <= 0, " + granulation);
		if( granulation > 1.0 ) granulation = 1.0;

		if( minimum >= 0 ) minimum = Math.rint(minimum);
		else minimum = Math.ceil(minimum);

		if( maximum >= 0 ) maximum = Math.rint(maximum);
		else maximum = Math.ceil(maximum);

		// Non-negative ends round to nearest and negative ones toward zero; the extra term adds
		// room for a minus sign when a small negative minimum becomes -0.0. Example: -12.3 to 45.6
		// gives 3 from "-12".
		int length = Math.max(Integer.toString((int)minimum).length() + (minimum == 0 && Double.compare(minimum, 0.0) < 0 && granulation < 1.0 ? 1 : 0), Integer.toString((int)maximum).length());
		int decimals = 0;
		if( granulation < 1.0 )
		{
			// Decimals is the digit count of 1/g - 1: g = 0.1 gives 9 and one decimal, 0.01 gives
			// 99 and two; at the cap of 1 this branch is skipped. The example above then totals 3
			// + 1 + 1 = 5.
			decimals = Integer.toString(Math.max(0, (int)(1 / granulation - 1))).length();
		}
		if( decimals > 0 ) length += 1 + decimals;

		return new FixedFormat(length, decimals);
	}

	// Data -----------------------------------------
	private int length, decimals;

	private boolean pointIsAlwaysNeeded = false;
	private boolean discardTrailingZeros = true;
}
