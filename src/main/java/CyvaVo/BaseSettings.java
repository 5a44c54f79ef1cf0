/*
 * Reads a settings text file line by line, keeping only parameter lines that start with '*', a
 * three-digit code and a value between angle brackets. Each getNextParameterText call moves to the
 * next such line and stores its code and raw value text. The parse and getter methods then read
 * that stored text, so they must follow a successful getNextParameterText call. End of stream
 * returns 0 and closes the file. Any format error also closes the file and throws BadUddException.
 */
package CyvaVo;

import General.C;
import General.FileRW;
import General.StrUtil;

import java.io.IOException;

//********************** class BaseSettings ***********************************************
public class BaseSettings
{	private String filename;
	/**
	 * Null once the file is closed, whether at end of stream, on a read or format error, or
	 * through close().
	 */
	private FileRW file;
	private String line;			// current line from file
	private int lineNumber=0;		// number of current line read from file
	private String strValue;
	/**
	 * Code of the last parameter line read, taken from the three characters after '*'; it is used
	 * in every parse error message.
	 */
	private int  parCode;
//-----------------------------------------------------------------------------------	

	public BaseSettings(String filename) throws CyvaVo.BadUddException
	{	if(filename==null)
			throw new IllegalArgumentException("filename is null");
		this.filename = filename;
		// An IOException from opening is rethrown as BadUddException with its text, so callers
		// deal with a single exception type.
		try	{ file = new FileRW(filename, "r");	}
		catch(IOException e){	throw new CyvaVo.BadUddException(e.toString());	}		
	}
//-----------------------------------------------------------------------------------	
	public BaseSettings(FileRW file){
		// This constructor reads from an already open FileRW and takes its full name only for
		// error messages.
		if(file==null)	throw new IllegalArgumentException("file is null");
		this.file = file;
		filename = file.getFullFileName();
	}
//-----------------------------------------------------------------------------------	
	public int getNextParameterText() throws CyvaVo.BadUddException
	{	int pos1, pos2;
		// Tells the finally block to close the file only when reading or parsing failed; a good
		// line leaves the file open for the next call.
		boolean error=false;
		try	{
			// Skips blank lines, comments and any line shorter than four characters or not
			// beginning with '*'.
			do {
				try {	line = file.readLine();	}
				catch(java.io.IOException e) { 
					error=true; 
					throw new CyvaVo.BadUddException("File error reading "+filename+C.EOL+e.toString());
				}
				if(line == null){ 	// normal end of stream
					try{ file.close(); } catch(IOException e) { e.toString(); }
					// With file null, this object must not be asked for another parameter after 0
					// is returned.
					file=null;
					return 0;
				}
				// Counts every line read, skipped ones included, so getLineNumber gives the file
				// line of the current parameter.
				lineNumber++;
			} 
			while(line.length()<4 || line.charAt(0)!='*');
			// line read. Get parameter code number Identifier
			try	{ parCode = Integer.parseInt(line.substring(1,4));	}
			catch(NumberFormatException e) {
				// Characters 1 to 3 must form an integer, so "*012 <5>" gives code 12, while
				// "*ab1" fails here.
				error=true;
				throw new CyvaVo.BadUddException("Bad parameter line in\t"+filename+":"+C.EOL+line);
			}
			// get text of parameter value
			try {
				// Example: "*012 < 3.5 >" puts pos1 after '<' and past the space onto '3'; pos2
				// starts before '>' and backs over the space to '5', giving "3.5".
				pos1 = line.indexOf('<')+1;
				while(line.charAt(pos1)==' ') pos1++;	// skip spaces	
				// An index running off the line, as with a missing '>', throws an exception, which
				// is caught below and reported as a bad format.
				pos2 = line.indexOf('>',pos1)-1;
				while(line.charAt(pos2)==' ') pos2--;	// skip spaces				
				// Brackets holding only spaces, or nothing, leave pos2 below pos1, so the value
				// becomes an empty string.
				if(pos2>=pos1)	strValue = line.substring(pos1,pos2+1);
				else			strValue = "";
			}
			catch(Exception e) {
				error=true; 
				throw new CyvaVo.BadUddException("Bad format of parameter in "+filename+":"+C.EOL+line);				
			}
		}
		finally {
			// At a normal end of stream the file is already null here, so it is not closed twice.
			if(error && file!=null) {
				try{ file.close(); } catch(IOException e) { System.out.println(e.toString());}
				file=null;
			}		
		}
		// The code and strValue stay valid until the next call replaces them.
		return parCode;
	}
//-----------------------------------------------------------------------------------
	public String getLine(){ return line; }	
//-----------------------------------------------------------------------------------	
	public String getString()	{	return strValue; }
//-----------------------------------------------------------------------------------	
	public int parseInteger() throws CyvaVo.BadUddException {
		// An empty value fails here too and is reported with the parameter code.
		try {	return Integer.parseInt(strValue);	}
		catch(NumberFormatException e)	{
			throw new CyvaVo.BadUddException("Bad integer format of parameter "+parCode+" in UDD file "+filename);
		}
	}
//-----------------------------------------------------------------------------------	
	public int[] parseIntArray() throws CyvaVo.BadUddException
	{	int[] values=null;
		// Space and comma are the delimiters; a single bad token makes the whole call fail.
		String[] strArr = StrUtil.listToArray(strValue, " ,", true);
		values = new int[strArr.length];
		for(int i=0;i<values.length;i++) 
			try {	values[i] = Integer.valueOf(strArr[i]);	}
			catch(NumberFormatException e)	{
				throw new CyvaVo.BadUddException("Bad integer format of parameter "+parCode+" in UDD file "+filename);
			}
		return values;
	}
//-----------------------------------------------------------------------------------	
	public int[][] parseIntPairsArray() throws CyvaVo.BadUddException
	{	int[][] values=null;
		String[] strArr = StrUtil.listToArray(strValue, " ,", true);
		values = new int[strArr.length][2];
		for(int i=0;i<values.length;i++) {
			// Each token is split at its first dash, so "3-7" gives {3, 7}; a minus sign at the
			// start of the first number would leave an empty left part and fail.
			int dashPos = strArr[i].indexOf('-');
			if(dashPos < 0) throw new CyvaVo.BadUddException(
				"Bad integer format of parameter "+parCode+" in UDD file "+filename+
				C.EOL+"No dash sign inside of pair");
			try {	values[i][0] = Integer.valueOf(strArr[i].substring(0,dashPos));
					values[i][1] = Integer.valueOf(strArr[i].substring(dashPos+1));	}
			catch(NumberFormatException e) {
				throw new CyvaVo.BadUddException("Bad integer format of parameter "+parCode+" in UDD file "+filename);
			}
		}
		return values;
	}
//-----------------------------------------------------------------------------------	
	public double parseDouble() throws CyvaVo.BadUddException	{
		// The value was trimmed of surrounding spaces when read, so only its own text must parse
		// as a double.
		try {	return Double.valueOf(strValue).doubleValue();	}
		catch(NumberFormatException e)	{
			throw new CyvaVo.BadUddException("Bad double format of parameter "+parCode+" in UDD file "+filename);
		}
	}
//-----------------------------------------------------------------------------------
	public double[] parseDoubleArray() throws CyvaVo.BadUddException
	{	double[] values=null;
		String[] strArr = StrUtil.listToArray(strValue, " ,", true);
		values = new double[strArr.length];
		for(int i=0;i<values.length;i++) 
			try {	values[i] = Double.valueOf(strArr[i]).doubleValue();	}
			catch(NumberFormatException e)	{
				throw new CyvaVo.BadUddException("Bad double format of parameter "+parCode+" in UDD file "+filename);
			}
		return values;
	}
//-----------------------------------------------------------------------------------	
	public void finalize() throws Throwable
	{	close();
	}
//-----------------------------------------------------------------------------------
	public int getLineNumber()	{ return lineNumber; }
	/**
	 * Stays at the last parameter's code even after end of stream returns 0.
	 */
	public int getParCode()		{ return parCode; }
//-----------------------------------------------------------------------------------
	public void close()	{
		// Can be called more than once, since the second call finds file null; a close error is
		// ignored.
		if(file==null) return;
		try{ file.close(); } catch(IOException e) {}
		file = null;
	}
//-----------------------------------------------------------------------------------
}
