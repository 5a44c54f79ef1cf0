package CyvaVo;

import General.IllegalDataFieldException;
import General.TimeScale;

import java.io.IOException;

/** TLT lines record
*/
public class TLTRecord extends TLTEntry
{
	Station	station=null;

	/**
	 * constructs empty record for local access
	*/
	TLTRecord()
	{
	}

	/**
	 * constructs entpty record for local access
	*/
	TLTRecord( TimeScale time )
	{
		super( time );
  }

	/**
	 * constructs record from TLT line string
	*/
	TLTRecord( String ioiLine )
	{
		// If parsing fails, data is set to null and the error is only printed; time and station
		// may already have been set from the line.
		Exception ex=null;
		try {
			this.timeInMinutes = TLTEntryData.getTimeFromLine(ioiLine).getTimeInMinutes();
			this.station       = TLTEntryData.getStation( ioiLine );
			this.data          = new TLTEntryData(this);
			((TLTEntryData)this.data).fillFromLine( ioiLine );
   	}
   	catch (IOException e)                  { ex=e; }
   	catch (IllegalDataFieldException e)    { ex=e; }
   	catch (BadUddException e)              { ex=e; }
   	
   	if( ex != null ) {
			this.data = null;
      System.out.println( ex.toString() );
     }
  }

	/**
	 * create record from function parameters
	 *@param station station
	 *@param entry TLT entry
	*/
	TLTRecord( Station station, TLTEntry entry )
	{
		this.station = station;
		super.set( entry );
	}

	/**
	 * deep clone
	*/
	public Object clone()
	{
		TLTRecord entry = new TLTRecord();
		entry.set( this );
		return( entry );
  }

	/**
	 * Assign all data from given record. This record gets station, time and data from it.
	 * @param entry TLT record to assign from
	*/
	public void set( TLTRecord entry )
	{
		// The station reference is shared with the source record, not copied.
		this.station = entry.station;
		super.set( (TLTEntry)entry );
	}

}
