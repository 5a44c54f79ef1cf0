/*
 * Declares what a station must supply: its names, a unique code, whether it is mobile, and its
 * position. Position, latitude, longitude and antenna count can also be asked for at a given
 * TimeScale.
 */
package General;

import java.io.IOException;

/**
 * Интерфейс для классов, представляющих станции
 * 
 */
public
interface AbstractStation
{

	String			getName();
	
	String			getUrsi();

	boolean			isMobile();

	double[]		getGEOPosition( TimeScale tscale );

	double[]		getGEIPosition( TimeScale tscale );
	
	double			getLatitude();
	
	double			getLatitude( TimeScale tscale );

	double			getLongitude();

	double			getLongitude( TimeScale tscale );

	int				compareTo( AbstractStation str );

	double			getLocalTimeShiftInMin(int year);

	String			getUniqueName();

	int				getUniqueCode();

	int				getNumberOfAntennas( TimeScale tscale );

	void			setUniqueCode( int code );

	void			setStation(int year) throws IOException;

}
