package CyvaVo;

import General.ApplicationProperties;
import General.TimeConstants;

public class TimeAxisOptions implements TimeConstants
{
	/**
	 * These are the default bounds of the measure range offered by getMeasures() and
	 * getMeasureID().
	 */
	public static final int MIN_MEASURE=1;
	public static final int MAX_MEASURE=5;
	private int minMeasure=MIN_MEASURE;
	private int maxMeasure=MAX_MEASURE;
	private boolean forceTimeMeasure=false;
	/**
	 * This is an index into TIME_MEASURE_NAMES, not a name; get() and put() convert through column
	 * 2.
	 */
	private int timeMeasure=3;
	private boolean rolloverTimeNotation=true;
	private boolean showTimeLabel=true;
	private String prefix="";

	public TimeAxisOptions()
	{
		this( "" );
	}

	public TimeAxisOptions( String prefix )
	{
		this.prefix = prefix;
		// setDefaults() leaves the prefix and the measure range untouched.
		setDefaults();
	}

	/**
	 * Get prefix for distinguish properties
	 * @return prefix for these options
	*/
	public String getPrefix()
	{
		return (prefix);
	}

	/**
	 * Set prefix for distinguish properties
	 * @param prefix prefix for these options
	*/
	public void setPrefix( String prefix )
	{
		this.prefix = prefix;
	}

	public void setDefaults()
	{
		forceTimeMeasure=false;
		timeMeasure		  =3;
		rolloverTimeNotation=true;
		showTimeLabel=true;
	}

	public void setMeasuresRange( int minMeasure, int maxMeasure )
	{
		// Bounds outside 0..9, or min greater than max, are ignored silently and the old range is
		// kept.
		if( minMeasure < 0 || maxMeasure >= 10 || minMeasure > maxMeasure )
			return;
		this.minMeasure = minMeasure;
		this.maxMeasure = maxMeasure;
	}

	public int getMinMeasure()
	{
		return( minMeasure );
	}

	public int getMaxMeasure()
	{
		return( maxMeasure );
	}

	/**
	 * Get time axis options from application properties by key
	 * @param properties  application environment options
	*/
	public void get( ApplicationProperties properties )
	{
		forceTimeMeasure		= properties.get( prefix+"ForceTimeMeasure",		forceTimeMeasure );
		// The measure is stored by name. A name that is unknown, or outside the current range,
		// keeps the current index.
		timeMeasure       	= getMeasureID( properties.get( prefix+"TimeMeasure", TIME_MEASURE_NAMES[timeMeasure][2] ), timeMeasure );
		rolloverTimeNotation= properties.get( prefix+"RolloverTimeNotation",	rolloverTimeNotation );
		showTimeLabel				= properties.get( prefix+"ShowTimeLabel", showTimeLabel );
	}

	/**
	 * Put time axis options to application properties by key
	 * @param properties  application environment options
	*/
	public void put( ApplicationProperties properties )
	{
		properties.put( prefix+"ForceTimeMeasure",		forceTimeMeasure );
		// timeMeasure must be a valid index here; setTimeMeasure() does not check it.
		properties.put( prefix+"TimeMeasure",       	TIME_MEASURE_NAMES[timeMeasure][2] );
		properties.put( prefix+"RolloverTimeNotation",	rolloverTimeNotation );
		properties.put( prefix+"ShowTimeLabel", showTimeLabel );
	}

	/**
	 * Set toAssign settings to this TimeAxisOptions
	 * @param toAssign settings for this TimeAxis
	*/
	public void set( TimeAxisOptions toAssign )
	{
		this.forceTimeMeasure		= toAssign.forceTimeMeasure;
		this.timeMeasure				= toAssign.timeMeasure;
		this.rolloverTimeNotation	= toAssign.rolloverTimeNotation;
		this.showTimeLabel			= toAssign.showTimeLabel;
	}

	/**
	 * Create deep cloning
	 * @return clone of this TimeAxisOptions
	*/
	public Object clone()
	{
		// The measure range is not copied, so the clone starts with MIN_MEASURE..MAX_MEASURE.
		TimeAxisOptions clone = new TimeAxisOptions();
		clone.prefix 					= this.prefix;
		clone.forceTimeMeasure		= this.forceTimeMeasure;
		clone.timeMeasure				= this.timeMeasure;
		clone.rolloverTimeNotation	= this.rolloverTimeNotation;
		clone.showTimeLabel			= this.showTimeLabel;
		return( clone );
	}

	/**
	 * Compares this Object with obj for equality
	 * @return <code>true</code> if this Object is the same as the obj argument; <code>false</code> otherwise
	*/
	public boolean equals( Object obj )
	{
		boolean result=false;
		// Compares only the four display settings; the prefix and the measure range are ignored.
		if( obj != null && obj instanceof TimeAxisOptions )
		{
			TimeAxisOptions compare = (TimeAxisOptions)obj;
			result =	 forceTimeMeasure			== compare.forceTimeMeasure &&
							 		timeMeasure						== compare.timeMeasure &&
													rolloverTimeNotation	== compare.rolloverTimeNotation &&
																showTimeLabel				== compare.showTimeLabel;
		}
		return( result );
	}

	public boolean getForceTimeMeasureEnable()
	{
		return( forceTimeMeasure );
	}

	public void setForceTimeMeasureEnable( boolean value )
	{
		this.forceTimeMeasure = value;
	}

	public int getTimeMeasure()
	{
		return( timeMeasure );
	}

	public void setTimeMeasure( int value )
	{
		this.timeMeasure = value;
	}

	public boolean getRolloverTimeNotationEnable()
	{
		return( rolloverTimeNotation );
	}

	public void setRolloverTimeNotationEnable( boolean value )
	{
		this.rolloverTimeNotation = value;
	}

	public boolean getShowTimeLabelEnable()
	{
		return( showTimeLabel );
	}

	public void setShowTimeLabelEnable( boolean value )
	{
		this.showTimeLabel = value;
	}

	public int getMeasureID( String fullName, int defaultID )
	{
		int ident=defaultID;
		// Matching ignores case and only checks indices within minMeasure..maxMeasure.
		for( int i=minMeasure; i<=maxMeasure; i++ )
			if( fullName.equalsIgnoreCase( TIME_MEASURE_NAMES[i][2] ) ) {
				ident = i;
				break;
			}
		return( ident );
	}

	public String[] getMeasures()
	{
		// Position p holds the name for index minMeasure+p. With the default range 1..5, this
		// gives 5 names.
		String[]	measures = new String[maxMeasure-minMeasure+1];
		int				next=0;
		
		for( int i=minMeasure; i<=maxMeasure; i++ )
			measures[next++] = TIME_MEASURE_NAMES[i][2];
		return( measures );
	}
}
