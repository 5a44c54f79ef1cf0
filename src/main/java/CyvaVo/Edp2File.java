/*
 * Writes one electron density profile record as fixed-width text: a column header, a peak line
 * with hmF2, foF2, their confidence, density and station position, then a table of per-height
 * frequency, uncertainty and density. saveOneRecord checks that the scalings, bounds and profile
 * points are present and derives the lowest reported frequency. It then hands the table to
 * reportPointUncertainties_v4, which reads uncertainties already stored in
 * SC.fpPerPointUncertainty. The v1 to v3 variants instead derive each point's uncertainty from the
 * internal and external bound profiles SC.thInternalBound and SC.thExternalBound.
 */
package CyvaVo;

import General.ExtMath;
import General.FileRW;

import java.io.IOException;

public class Edp2File 
{
	public boolean saveOneRecord( Scalings SC, FileRW fout, double heightStep_km, boolean includePeaks, boolean lowConfidence, double topside_km ) throws IOException
	{
		double foF2;
		double hmF2;
		double foF2_conf;
		
		// The header is written before any check, so a call that returns false has still put this
		// line into the output.
		fout.write( "    hmf2    fof2    conf         nmf2         conf     lat     lon\n" );

		if ( lowConfidence ) // there is not edp2 file for lowConfidence files
			return false;
	
// retrieve raw data
		
		if ( ! SC.profileBoundsExist() )
			return false;
		
		int numberOfPoints = SC.th.fullProfile.height.length;
		// A profile with no points gives no record.
		if ( numberOfPoints < 1 )
			return false;
		
		// scaling indices: 4 - lower frequency limit, 31 - hmF2, 0 - foF2
		if ( (! SC.isAvailable( 4 )) || (! SC.isAvailable( 31 )) || (! SC.isAvailable( 0 )) )
			return false;
		
		hmF2 = SC.get( 31 );
		foF2 = SC.get( 0 );
		
		// fmin starts at scaling 4. When SC.Es() is true it is raised to scaling 7 if that is
		// available, otherwise to scaling 6, so the table starts at the higher of the two.
		double fmin = SC.get( 4 );
		
		if ( SC.Es() )
		{
			if ( SC.isAvailable( 7 ) )
			{
				if ( fmin < SC.get( 7 ) )
					fmin = SC.get( 7 );
			}
			else
			{
				if ( fmin < SC.get( 6 ) )
					fmin = SC.get( 6 );
			}
		}
		
		double lowerBoundFreq = SC.getLowerBound( 0 );
		double upperBoundFreq = SC.getUpperBound( 0 );		
					
		// The confidence is ExtMath.greaterOf the gap below and the gap above foF2. For example,
		// foF2 6.0 with bounds 5.7 and 6.5 gives the candidates 0.3 and 0.5. Without both bounds a
		// fixed 1.0 is used.
		if ( SC.lowerBoundExists( 0 ) && SC.upperBoundExists( 0 ) )
			foF2_conf = ExtMath.greaterOf( foF2 - lowerBoundFreq, upperBoundFreq - foF2 );
		else
			foF2_conf = 1.0;
		
		// The density confidence is the density at foF2 plus its confidence minus the density at
		// foF2, both from CONST.freq2density_m3.
		fout.write( String.format( "%8.2f%8.2f%8.2f%13.4E%13.4E%8.2f%8.2f\n", hmF2, foF2, foF2_conf, CONST.freq2density_m3( foF2 ), CONST.freq2density_m3( foF2 + foF2_conf ) - CONST.freq2density_m3( foF2 ), SC.DP.station.getLatitude(), SC.DP.station.getLongitude() ) );
		
		fout.write( "  height    freq  f_conf      density density_conf\n" );
		reportPointUncertainties_v4( SC, hmF2, heightStep_km, fmin, topside_km, fout );
		
		return true;
	}
	
	
	void reportPointUncertainties_v1( Scalings SC, double hmF2, double heightStep_km, double fmin, FileRW fout ) throws IOException
	{
		double lowerBoundFreq;
		double upperBoundFreq;
		int innerRunner = 0;
		int outerRunner = 0;

		int numberOfPoints = SC.th.fullProfile.height.length;
		// first point is not needed
		for ( int ind = 1; ind < numberOfPoints; ind++ )
		{
			double height = SC.th.fullProfile.height[ind];
			if ( height > hmF2 )
				break;
			
			double freq = SC.th.fullProfile.frequency[ind];
			if ( freq < SC.get( 4 ) )
					continue;
			
			// The runners only move forward across iterations, so the pairing holds only while
			// profile heights increase.
			if ( height < SC.thInternalBound.fullProfile.height[innerRunner] )
				lowerBoundFreq = 0.0;
			else
			{
				while ( innerRunner < SC.thInternalBound.fullProfile.frequency.length && SC.thInternalBound.fullProfile.height[innerRunner] < height )
					innerRunner++;
				
				if ( innerRunner < SC.thInternalBound.fullProfile.frequency.length )
					lowerBoundFreq = SC.thInternalBound.fullProfile.frequency[innerRunner];
				else
					lowerBoundFreq = 0.0;
			}

			if ( height < SC.thExternalBound.fullProfile.height[innerRunner] )
				upperBoundFreq = 0.0;
			else
			{
				while ( outerRunner < SC.thExternalBound.fullProfile.frequency.length && SC.thExternalBound.fullProfile.height[outerRunner] < height )
					outerRunner++;
				
				if ( outerRunner < SC.thExternalBound.fullProfile.frequency.length )
					upperBoundFreq = SC.thExternalBound.fullProfile.frequency[outerRunner];
				else
					upperBoundFreq = 0.0;
			}
			
			// A point with neither bound is skipped.
			if ( (lowerBoundFreq == 0.0) && (upperBoundFreq == 0.0) )
				continue;
			
			double uncertFreq = ExtMath.greaterOf( freq - lowerBoundFreq, upperBoundFreq - freq );
			
			// A point whose uncertainty is larger than its own frequency is dropped.
			if ( uncertFreq > freq )
				continue;
			
			fout.write( String.format( "%8.2f%8.2f%8.2f%13.4E%13.4E\n", height, freq, uncertFreq, CONST.freq2density_m3( freq ), CONST.freq2density_m3( freq + uncertFreq ) - CONST.freq2density_m3( freq ) ) );
			
		}
	}
	
	
	void reportPointUncertainties_v2( Scalings SC, double hmF2, double heightStep_km, double fmin, FileRW fout ) throws IOException
	{
		double lowerBoundFreq;
		double upperBoundFreq;
		
		// Sampling starts at the first profile height rounded to a whole km: 87.6 becomes 88.
		// heightStep_km must be positive, or the loop never ends.
		int firstHeight = (int) (SC.th.fullProfile.height[0] + 0.5);
		
		for ( double height = firstHeight; height <= hmF2; height += heightStep_km )
		{
			double freq = SC.th.fullProfile.getFreqForHeight( height );
			
			if ( freq < fmin )
				continue;
			
			upperBoundFreq = SC.thExternalBound.fullProfile.getFreqForHeight( height );
			// A return of 999.9 is mapped to 0.0 so that it counts as a missing bound in the check
			// below.
			if ( upperBoundFreq == 999.9 )
				upperBoundFreq = 0.0;
			
			lowerBoundFreq = SC.thInternalBound.fullProfile.getFreqForHeight( height );
			if ( lowerBoundFreq == 999.9 )
				lowerBoundFreq = 0.0;
			
			
			if ( (lowerBoundFreq == 0.0) && (upperBoundFreq == 0.0) )
				continue;
			
			double uncertFreq = ExtMath.greaterOf( freq - lowerBoundFreq, upperBoundFreq - freq );
			
			if ( uncertFreq > freq )
				continue;

			
			fout.write( String.format( "%8.2f%8.2f%8.2f%13.4E%13.4E\n", height, freq, uncertFreq, CONST.freq2density_m3( freq ), CONST.freq2density_m3( freq + uncertFreq ) - CONST.freq2density_m3( freq ) ) );
		}
	}
	
	void reportPointUncertainties_v3( Scalings SC, double hmF2, double heightStep_km, double fmin, double topside_km, FileRW fout ) throws IOException
	{
		int firstHeight = (int) (SC.th.fullProfile.height[0] + 0.5);
		
		// Samples from the rounded first height to topside_km above hmF2. For each height it
		// measures the nearest approach, in units scaled by dim.iFreq and dim.iHeight, to a bound
		// curve above and one below the point. The roles of the two bound profiles swap at hmF2.
		for ( double height = firstHeight; height <= hmF2 + topside_km; height += heightStep_km )
		{
			double freq = SC.th.fullProfile.getFreqForHeight( height );
			
			if ( freq < fmin )
				continue;
			
			TrueHeight upperBoundary;
			if ( height >= hmF2 )
				upperBoundary = SC.thExternalBound;
			else
				upperBoundary = SC.thInternalBound;
			
			double stopHeight = upperBoundary.fullProfile.getBottomsideHeightForFreq_Upper( freq );
			// A result of 9999.0 is replaced by the boundary's peak height, so the search still
			// has an end.
			if ( stopHeight == 9999.0 )
				stopHeight = upperBoundary.fullProfile.getPeakHeight();
			
			double minDistanceInternal = Double.MAX_VALUE;
			for ( double checkHeight = height; checkHeight <= stopHeight; checkHeight += 0.5 )
			{
				double distance = 0.0;
				
				double freqBound = upperBoundary.fullProfile.getFreqForHeight( checkHeight );
				if ( freqBound == 999.9 )
					continue;
				
				// Scaling each axis by its grid step lets the frequency and height gaps be added
				// as one squared distance.
				double distanceX = (freq - freqBound)/SC.DP.dim.iFreq;
				double distanceY = (checkHeight - height)/SC.DP.dim.iHeight;
				distance = distanceX*distanceX + distanceY*distanceY;
				if ( distance < minDistanceInternal )
					minDistanceInternal = distance;
			}
			
			TrueHeight lowerBoundary;
			if ( height < hmF2 )
				lowerBoundary = SC.thExternalBound;
			else
				lowerBoundary = SC.thInternalBound;
				
			double startHeight = lowerBoundary.fullProfile.getBottomsideHeightForFreq( freq );
			
			double minDistanceExternal = Double.MAX_VALUE;
			for ( double checkHeight = startHeight; checkHeight <= height; checkHeight += 0.5 )
			{
				double distance = 0.0;
				
				double freqBound = lowerBoundary.fullProfile.getFreqForHeight( checkHeight );
				if ( freqBound == 999.9 )
					continue;

				
				double distanceX = (freqBound - freq)/SC.DP.dim.iFreq;
				double distanceY = (height - checkHeight)/SC.DP.dim.iHeight;
				distance = distanceX*distanceX + distanceY*distanceY;
				if ( distance < minDistanceExternal )
					minDistanceExternal = distance;
			}
			
			// The squared distance is converted back to frequency: 0.09 with iFreq 0.05 gives
			// 0.05*0.3 = 0.015. If neither search finds a point, both minima stay at
			// Double.MAX_VALUE, the result exceeds freq, and the point is dropped.
			double uncertFreq = SC.DP.dim.iFreq*Math.sqrt( ExtMath.greaterOf( minDistanceExternal, minDistanceInternal ) );
			

			if ( uncertFreq > freq )
				continue;

			
			fout.write( String.format( "%8.2f%8.2f%8.2f%13.4E%13.4E\n", height, freq, uncertFreq, CONST.freq2density_m3( freq ), CONST.freq2density_m3( freq + uncertFreq ) - CONST.freq2density_m3( freq ) ) );
		}
		
	}
	
	
	void reportPointUncertainties_v4( Scalings SC, double hmF2, double heightStep_km, double fmin, double topside_km, FileRW fout ) throws IOException
	{
		int numberOfPoints = SC.th.fullProfile.height.length;
		// Reports the stored profile points themselves, skipping those below fmin.
		for ( int ind = 0; ind < numberOfPoints; ind++ )
		{
			double height = SC.th.fullProfile.height[ind];
			
			double freq = SC.th.fullProfile.frequency[ind];
			if ( freq < fmin )
					continue;
			
			// The return ends the whole table at the first point above hmF2 plus topside_km, even
			// if later points would be lower.
			if ( height > hmF2 + topside_km)
				return;
			
			
			// SC.fpPerPointUncertainty.frequency is read at the profile's index, so it must have
			// an entry for each point written.
			double uncertFreq = SC.fpPerPointUncertainty.frequency[ind];
			
			fout.write( String.format( "%8.2f%8.2f%8.2f%13.4E%13.4E\n", height, freq, uncertFreq, CONST.freq2density_m3( freq ), CONST.freq2density_m3( freq + uncertFreq ) - CONST.freq2density_m3( freq ) ) );
		}
	}
}
