/*
 * Supplies shared behaviour for stations identified by URSI code when fixed and by name when
 * mobile: equality, hashing, ordering and text all switch on isMobile(). Fixed stations answer
 * time-dependent position queries with their plain coordinates, and the GEI, magnetic map and
 * geographic map positions all start from getGEOPosition(time).
 */
package General;

// Common implementation of simple AbstractStation methods.
abstract public class GeneralStation implements AbstractStation, Ordered
{
	/**
	 * Accepts a String or an AbstractStation and compares case-insensitively; which field of the
	 * other station is used follows this station's mobility, not the other's.
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		String str = null;

		if		 ( object instanceof String					) str = (String)object;
		else if( object instanceof AbstractStation )
		{
			if( !isMobile() ) str = ((AbstractStation)object).getUrsi();
			else							str =	((AbstractStation)object).getName();
		}

		if( str != null ) result = getUniqueName().equalsIgnoreCase(str);

		return result;
	}

	@Override
	public int hashCode()
	{
		// Upper-casing gives equal hashes to names that equalsIgnoreCase treats as equal.
		return getUniqueName().toUpperCase().hashCode();
	}

	@Override
	public String toString()
	{
		if( !isMobile() ) return getUrsi();
		else return getName();
	}

	@Override
	public boolean equiv(Object object)
	{
		return equals(object);
	}

	@Override
	public boolean before(Object object)
	{
		if( object != null && object instanceof AbstractStation )
		{
			if( compareTo((AbstractStation)object) < 0 ) return true;
			else return false;
		}
		else return false;
	}

	// ordered by URSI code, or by name for mobile stations
	@Override
	public int compareTo(AbstractStation station)
	{
		// before() relies on this order, which is case-insensitive like equals.
		if( !isMobile() ) return getUrsi().compareToIgnoreCase(station.getUrsi());
		else return getName().compareToIgnoreCase(station.getName());
	}

	@Override
	public double getLatitude(TimeScale time)
	{
		// Mobile stations throw here, so they need their own implementation.
		if( !isMobile() ) return getLatitude();
		else throw new RuntimeException("Should be reimplemented for mobile stations");
	}

	@Override
	public double getLongitude(TimeScale time)
	{
		if( !isMobile() ) return getLongitude();
		else throw new RuntimeException("Should be reimplemented for mobile stations");
	}

	@Override
	public double getLocalTimeShiftInMin(int typeOfLocalTime)
	{
		return TimeScale.getLocalTimeShiftInMin(getLongitude(), typeOfLocalTime);
	}

	@Override
	public double[] getGEIPosition(TimeScale time)
	{
		Geopack geopack = new Geopack();
		// Geopack is recalculated for the given time before converting, and each call builds its
		// own instance.
		geopack.recalc(time);
		double[] geo = getGEOPosition(time);
		double[] gei = new double[3];
		geopack.GeoToGei(geo, gei);

		return gei;
	}

	public double[] getMagmapPosition(TimeScale time)
	{
		Geopack geopack = new Geopack();
		geopack.recalc(time);
		double[] geo = getGEOPosition(time);
		double[] magmap = new double[3];
		geopack.GeoToMag(geo, magmap);
		Geopack.cartToSpher(magmap);
		Geopack.spherToGeomap(magmap);

		return magmap;
	}

	public double[] getGeomapPosition(TimeScale time)
	{
		double[] coord;
		coord = getGEOPosition(time);
	  Geopack.cartToSpher(coord);
	  Geopack.spherToGeomap(coord);
	  return coord;
	}

	@Override
	public String getUniqueName()
	{
		if( !isMobile() ) return getUrsi();
		else return getName();
	}

	public String getGeographicCoordinatesAsString()
	{
		return getGeographicCoordinatesAsString(false);
	}

	public String getGeographicCoordinatesAsString(boolean fullName)
	{
		String str;
		str = FC.DoubleToString(Math.abs(getLatitude()), 4, 1).trim() + " " + getDirName(getLatitude() >= 0? 'N': 'S', fullName) + "   ";
		// Longitudes above 180 print as west: 350.0 shows as 10.0 W.
		if( getLongitude() <= 180.0 )
			str += FC.DoubleToString(Math.abs(getLongitude()), 5, 1).trim() + " " + getDirName('E', fullName);
		else str += FC.DoubleToString(Math.abs(360.0 - getLongitude()), 5, 1).trim() + " " + getDirName('W', fullName);
		return str;
	}

	private static String getDirName(char dirCode, boolean fullName)
	{
		String dirName = "" + dirCode;

		if( fullName )
		{
			if		 ( dirCode == 'N' ) dirName = "North";
			else if( dirCode == 'S' ) dirName = "South";
			else if( dirCode == 'E' ) dirName = "East";
			else if( dirCode == 'W' ) dirName = "West";
		}

		return dirName;
	}
}
