/*
 * Reads a profile from a text file with three header lines. It counts the data lines, rewinds to
 * the start and reads them again into height and frequency arrays, taking whitespace-separated
 * columns 0 and 7.
 */
package CyvaVo;

import General.FC;
import General.FileRW;

import java.io.IOException;

public class Edp2PlusFile extends Edp2File 
{
	public boolean readOneRecord( FileRW fin, FullProfile polanProfile ) throws IOException
	{
		fin.readLine();
		fin.readLine();
		fin.readLine();

		int len = 0;

		while ( fin.readLine() != null )
			len++;
		
		if ( len == 0 )
			return false;
		
		fin.seek( 0 );
		
		fin.readLine();
		fin.readLine();
		fin.readLine();

		double[] heights = new double[len];
		double[] freqs = new double[len];
		
		for ( int ind = 0; ind < len; ind++ )
		{
			String line = fin.readLine();
			line = line.trim();
			// Each data line needs at least eight tokens, or tokens[7] throws.
			String[] tokens = line.split("\\s\\s*");
			heights[ind] = FC.StringToDouble( tokens[0] );
			freqs[ind] = FC.StringToDouble( tokens[7] );
		}
		
		polanProfile.set( len, heights, freqs );
		
		return true;
	}
}
