package CyvaVo;

import General.Entry;
import General.EntryLocation;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.PersistentEntry;
import General.PersistentEntryData;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;
import java.util.GregorianCalendar;

/** Single entry of tilt data.
  * @see TLTEntryData
*/
public class TLTEntry extends PersistentEntry implements TimeProratableData
{
	/**
	 * constructs for empty entry.
	*/
	public TLTEntry()
	{
		// Starts with no data and no location; read() or set() supplies them later.
		this(false);
  }

	/**
	 * constructs for empty entry with or empty data.
	 * @param fillEmpty if set data and location are allocated.
	*/
	public TLTEntry(boolean fillEmpty)
	{
		// Without fillEmpty both data and location stay null, and zero(), scalar() and noData()
		// then treat the entry as empty.
		if (fillEmpty) {
			data = new TLTEntryData();
			location = new TLTEntryLocation();
		}
  }

	/**
	 * constructs for empty entry at given time.
	 * @param time time
	*/
	public TLTEntry(TimeScale time)
	{
		this(time, false);
	}

	/**
	 * constructs for empty entry at given time.
	 * @param time time
	 * @param fillEmpty if set data and location are allocated.
	*/
	public TLTEntry(TimeScale time, boolean fillEmpty)
	{
		// Only the minute value of time is kept; the TimeScale object itself is not stored.
		this(time.getTimeInMinutes(), fillEmpty);
  }

	/**
	 * constructs for empty entry at given time assigned as timeInMinutes.
	 * @param timeInMinutes date & time
	*/
	public TLTEntry(double timeInMinutes)
	{
		this(timeInMinutes, false);
	}

	/**
	 * constructs for empty entry at given time assigned as timeInMinutes.
	 * @param timeInMinutes date & time
	 * @param fillEmpty if set data and location are allocated.
	*/
	public TLTEntry(double timeInMinutes, boolean fillEmpty)
	{
		super(timeInMinutes);
		if (fillEmpty) {
			data = new TLTEntryData();
			location = new TLTEntryLocation();
		}
  }

	/**
	 * creates empty instance of this entry location.
	*/
	public EntryLocation createEmptyLocation()
	{
		return (new TLTEntryLocation());
  }

	/**
	 * creates empty instance of this entry.
	*/
	public PersistentEntry createEmptyPersistentEntry()
	{
		return (new TLTEntry());
	}

	/**
	 * creates empty instance of this entry with timeInMinutes assigned.
	*/
	public PersistentEntry createEmptyPersistentEntry(double timeInMinutes)
	{
		return (new TLTEntry(timeInMinutes));
	}

	/**
	 * deep clone
	*/
	public synchronized Object clone()
	{
		return (super.clone());
  }

	/**
	 * 	Read TLT entry location and identification for reference.
	 * @param fw FileRW image file for load
	 * @param msgLog message log to return messages
	 * @return locAndIdent TLT entry
	 * @throws IOException for I/O error
	*/
	public static TLTEntryLocAndIdent readForReference( FileRW fw, MsgLogManager msgLog )
	throws IOException
	{
		return (TLTEntryData.readForReference( fw, msgLog ));
	}

	/**
	 * 	Open this entry, creating its data on first open.
	 * @throws IOException for I/O error
	 * @throws IllegalDataFieldException for illegal data
	*/
	public synchronized void read()
	throws IOException, IllegalDataFieldException
	{
		// New data is built only when increaseOpenCount() returns 0; later opens keep the data
		// already loaded.
		if (increaseOpenCount() == 0)
			data = new TLTEntryData( this );
	}

	/**
	 * Assign all data from given entry to this one.
	 * Clone entry makes no sence for assignation data to null
	 * (entry locatin & data for record should exists anyway).
	 * @param entry TLT entry to assign
	*/
	public void set( Entry entry )
	{
		if( !(entry instanceof TLTEntry) )
			System.out.println( "TLTEntry.set: entry ("+entry.getTimeInMinutes()+") is not of TLTEntry type!" );
		TLTEntry tltEntry = (TLTEntry)entry;
		// Time is always copied; data is copied only when the source has some, so this entry must
		// already hold a data object in that case.
		this.timeInMinutes = tltEntry.timeInMinutes;
		if( tltEntry.data != null )
			((TLTEntryData)data).set( tltEntry.data );
	}

	/**
	 * Set all data to ZERO values.
	*/
	public void zero()
	{
		// An entry without data is left as it is.
		if( data != null )
			((TLTEntryData)data).zero();
	}

	/**
	 * Multiplay all data to scalar.
	 * @param scalar scalar value
	*/
	public void scalar( double scalar )
	{
		if( data != null )
			((TLTEntryData)data).scalar( scalar );
	}

	/**
	 * Add all data from given entry to current data.
	 * Add all data from given entry to this one.
	 * Clone entry makes no sence for assignation data from null.
	 * @param entry TLT entry data source
	*/
	public void add( Object entry )
	{
		if( entry == null || !(entry instanceof TLTEntry) )
			System.out.println( "TLTEntry.add: entry is null not of TLTEntry type!" );
		TLTEntry tltEntry = (TLTEntry)entry;
		if( data != null )
			((TLTEntryData)data).add( tltEntry.data );
	}

	/**
	 * Prorate data on factor of proportion.
	 * @param entry1 data for interpolation
	 * @param proratedTime required time of prorated entry
	 * @return new entry with prorated data
	 */
	public Object prorate( Object entry1, TimeScale proratedTime )
	{
		return( prorate( entry1, proratedTime.getTimeInMinutes() ) );
	}

	/**
	 * Prorate data on factor of proportion.
	 * @param entry1 data for interpolation
	 * @param proratedTimeInMinutes required time in minutes of prorated entry
	 * @return new entry with prorated data
	 */
	public Object prorate( Object entry1, double proratedTimeInMinutes )
	{
		TLTEntry prorated=null;
		// Returns null when this entry has no data or entry1 is not a TLTEntry.
		if( data == null || !(entry1 instanceof TLTEntry) ){
			System.out.println( "TLTEntry.prorate: entry is null not of TLTEntry type!" );
			return( null );
		}

		if( data != null ) {
			// fillEmpty allocates the location; the data allocated with it is replaced by the
			// prorated result on the next line.
			prorated = new TLTEntry( proratedTimeInMinutes, true );
			prorated.data = (PersistentEntryData)((TLTEntryData)data).prorate( ((TLTEntry)entry1).data, proratedTimeInMinutes );
      try {
      	// Points the new data back at its own entry; an IOException is only printed and the entry
      	// is still returned.
      	prorated.data.setHost( prorated );
      }
      catch( java.io.IOException e ) { System.out.println(e.toString()); }
    }

		return( prorated );
	}

	/**
	 * returns version/stationID/URSI code/coordinates/time/data string
	 *@param station station
	 *@return formatted line with station ID and coordinates followed by time and data
	*/
	public String toTLTString( Station station )
	{
		// The SID is padded to 3 characters, with zeros when non-negative (7 gives "007") and with
		// spaces otherwise (-1 gives " -1").
		String sid= FC.padLeft( ""+station.getSID(), 3, station.getSID() >= 0 ? '0' : ' ' );
		// Five spaces are appended before cutting, so the URSI field is always exactly 5 wide:
		// "AB12" becomes "AB12 ", and longer codes are truncated.
		return( "TLT V"+ TLTEntryData.getUpToDateVersion() +" "+
						sid +" "+
						(station.getUrsi()+"     ").substring(0,5)+" "+
						FC.DoubleToString( station.getLatitude(), 5, 1 )+" "+
						FC.DoubleToString( station.getLongitude(), 5, 1 )+" "+
						toTLTString() );
	}

	/**
	 * returns date, day of year, time and data string
	*/
	public String toTLTString()
	{
		TimeScale	timeObj = getTime();
		// Day of year is zero-padded to 3 digits, for example 32 gives "032"; the data part is
		// left out when there is no data.
		return( timeObj.toShortDateUT()+" "+
 						FC.padLeft( ""+timeObj.get(GregorianCalendar.DAY_OF_YEAR), 3, '0')+" "+
 						timeObj.toTimeUT() +
 						( data != null ? " "+((TLTEntryData)data).toTLTString() : "") );
	}

	/**Returns true if data does not contains usefull information
	 * @return true if entry contains no data
	*/
	public boolean noData()
	{
		// An entry without a data object counts as having no data.
		if( data == null || ((TLTEntryData)data).noData() )
			return(true);
		else
			return(false);
	}

	/**
	 Returns default dalafile extension for this entry type.
	*/
	public String getDefaultDataFileExtension()
	{
		return( "tlt" );
	}

}
