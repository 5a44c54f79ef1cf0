/*
 * Keeps one shared registry of transmitter stations, read from numbered UDD files in a shared
 * directory, and rereads only files whose length or modification time has changed. A reread copies
 * the published lists into working vNew* vectors and compares every listed file against them, as
 * new, modified, unchanged or gone. It parses the changed files, sorts the stations behind a fixed
 * slot 0 entry, and moves later holders of an already used URSI to a duplicate list. It then
 * reports errors, swaps the working vectors in under the object lock and notifies listeners.
 * Readers work on a Snapshot, so one lookup sequence sees the lists of a single reread.
 */
package BRIRIRIX.Data;

import BRIRIRIX.Control.TxStationsEvent;
import BRIRIRIX.Control.TxStationsListener;
import BRIRIRIX.Data.Program.FD_TxStationModel;

import CyvaVo.BadUddException;
import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;
import CyvaVo.UDDFile;

import General.C;
import General.CommonConst;
import General.FC;
import General.FiledescFilter;
import General.Mask;
import General.MaskBuilder;
import General.MaskStringFilter;
import General.Ordered;
import General.Search;
import General.Sort;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.io.File;
import java.util.Vector;

// This platform independent class encapsulates all the Digisonde stations known to the BRIRIRIX.
// The stations are kept in the "<SHARE>/UDD" directory as UDD-files.

public class TxStations 
{

	// UDD file reading results
	public static final int UDD_STATE_GOOD = 0, UDD_STATE_ILLEGAL_MODEL = 1, 
							UDD_STATE_ILLEGAL_DESC = 2, UDD_STATE_DUPLICATED_URSI = 3,
							UDD_STATE_OF_THIS_DIGISONDE = 4,
							UDD_STATE_FILE_DOES_NOT_EXIST = 5;

	/**
	 * Indexed by the UDD_STATE_* values, so entry k must describe state k (0 to 5).
	 */
	public static final String [] UDD_STATES 
		= { "The chosen transmitter station is correct",
	        "An illegal station model of chosen transmitter station",
	        "An illegal/inconsistent content found in transmitter UDD-file",
			"The URSI code of chosen transmitter UDD-file is found in other UDD-file",
			"The chosen transmitter UDD is equal to this digisonde UDD",
			"The chosen transmitter UDD file does not exist" };
								
	/**
	 * Read once when the class loads and passed to every UDDFile.read call.
	 */
	private static final boolean WRITE_ACCESS_TO_SHARE_DIR_ENABLED 
		= Const.getWriteAccessToShareDirEnabled();
	
	public static final String 
		UDD_PATH = new File( CommonConst.getShareResourcesDir(), "UDD" ).getPath();
	
	public static final String UDD_FILE_EXT = ".UDD";
	/**
	 * Cut from each listed file name to leave the digits that are parsed as the station id; an
	 * 8-character name keeps its first 4 characters.
	 */
	public static final int UDD_FILE_EXT_LENGTH = UDD_FILE_EXT.length();
	
	// The auxiliary transmitter station

	public static final int UNKNOWN_STATION_INDEX = 0;

	/**
	 * Files with these ids are skipped during the directory scan, so they are never read, and any
	 * entry already held for them is dropped as deleted.
	 */
	public static final int EXCLUDED_SIDs[] = {
		11,
		39,
		18,
		91
	};

	/**
	 * A listener count above this is reported by readTransmitterStations, once for each new
	 * maximum.
	 */
	public static final int MAX_REASONABLE_NUMBER_OF_LISTENERS = 50;
	
	/**
	 * Stays null when getTransmitterStations decides not to build an instance; txStationCreated
	 * records that the decision was made, either way.
	 */
	private static TxStations ts = null;
	private static boolean txStationCreated = false;
	
	/**
	 * Published lists. vStations and vDesc match index for index. vBadDesc holds files that failed
	 * to parse, and vDupDesc holds files whose URSI was already taken. A reread replaces these
	 * vectors whole instead of changing them.
	 */
	private Vector<Station> vStations = new Vector<Station>(100,100); 
	private Vector<FDesc> vDesc = new Vector<FDesc>( 100, 100 ), vBadDesc = new Vector<FDesc>( 10, 10 ),
	vDupDesc = new Vector<FDesc>( 10, 10 );
	private Vector<TxStationsListener> txStationsListeners = new Vector<TxStationsListener>();
	private Object txStationsListenersSync = new Object();
	
	/**
	 * Working copies used only during a reread. vNewOrderedDesc is vNewDesc sorted by id from slot
	 * 1, so classify can search it by id.
	 */
	private transient Vector<Station> vNewStations;
	private transient Vector<TxStations.FDesc>
		vNewDesc, vNewOrderedDesc, vNewBadDesc, vNewDupDesc;
	
	private TxStations() 
	{ 
		readTransmitterStations(); 
	}

	/**
	 * Double-checked creation. When there are no control parameters, or the emulator mode is on,
	 * no instance is built and every later call also returns null.
	 */
	public static TxStations getTransmitterStations()
	{
		if( !txStationCreated )
		{
			synchronized( TxStations.class )
			{
				if( !txStationCreated )
				{
                    IxreDor_ControlPar cp = Const.getCP();
                    if ( cp != null && !cp.isESCEmulator() ) {
                        ts = new TxStations();
                    }
					txStationCreated = true;
				}
			}
		}
		return ts;
	}
	
	private transient int prevNumberOfListeners = 0, prevMaxNumberOfListeners = 0;
	
	/**
	 * Synchronized so that two rereads never share the vNew* working vectors.
	 */
	public synchronized void readTransmitterStations()
	{
		Vector<TxStations.FDesc> newUDDFiles;
		int i, n, numberOfListeners;

		numberOfListeners = txStationsListeners.size();
		if( numberOfListeners != prevNumberOfListeners )
		{
			// Reports only growth past the largest count seen so far: counts 51 then 52 are both
			// reported, but a drop to 40 followed by 52 again is not.
			if( numberOfListeners > prevNumberOfListeners && numberOfListeners > prevMaxNumberOfListeners )
			{
				if( numberOfListeners > MAX_REASONABLE_NUMBER_OF_LISTENERS ) 
					Util.showError( "txStationsListeners.size() > " + MAX_REASONABLE_NUMBER_OF_LISTENERS
						+ ", " + numberOfListeners );
				prevMaxNumberOfListeners = numberOfListeners;
			}
			prevNumberOfListeners = numberOfListeners;
		}
		// Must come first, because classify and setDeleted remove entries from the vNew* copies it
		// builds.
		copyDescsToNew();
		newUDDFiles = new Vector<TxStations.FDesc>( 50, 50 );
		File dir = new File( UDD_PATH );
		boolean wereDeleted = false;
		if ( dir.exists() && dir.isDirectory() )
		{
			// Accepts names made of digits followed by the extension, matched without case when
			// the file system is case-insensitive.
			Mask mask[] =  		
				{
					MaskBuilder.anyNumberOfDigitsMask( true ),
					MaskBuilder.exactSymbolsMask( UDD_FILE_EXT, ! C.CASE_SENSITIVE_FILE_SYSTEM ) // extension
				}; // mask
	
			FiledescFilter filter = new FiledescFilter( new MaskStringFilter( mask ), 1 );
			String []list;
	
			list = dir.list( filter );
			if ( list != null )
			{
				// The following stuff is to report deleted  stations
				int sids [] = new int[ list.length ];
				int sid;
				Sort.qsort( list );
				// Sorting the names first makes the files get classified in name order; sids
				// collects the ids that are not excluded.
				for ( i = 0, n = 0; i < list.length; i++ )
				{
					sid = FC.StringToInteger( list [i].substring( 0, list[i].length() - UDD_FILE_EXT_LENGTH )  );
					if ( Search.scan( EXCLUDED_SIDs, sid ) < 0 ) // exclude excluded
					{
						if ( sid == 8 )
							sid = 8;
						classify( sid, newUDDFiles);
						sids[n++] = sid;
					}	
				}
				// setDeleted searches the sorted ids by binary search and gets the last valid
				// index, which is -1 when no file was kept.
				Sort.qsort( sids, 0, n - 1 );
				wereDeleted = setDeleted( sids, n - 1 );
				
				// When anything changed, files held back as duplicates are queued for reading
				// again, since the station that blocked them may have changed or vanished. The
				// duplicate list is then cleared so duplication is worked out afresh.
				if ( newUDDFiles.size() > 0 || wereDeleted )  // otherwise, do nothing (UDD-file not changed)
				{
					for ( i = 0; i < vNewDupDesc.size(); i++ )
						newUDDFiles.add( vNewDupDesc.get(i) );  // to report the duplicated URSI correctly
									// even if one UDD-file with great probability changes
					vNewDupDesc = new Vector<TxStations.FDesc>( 10, 10 ); // for rereading by readTransmitterStations
				}
			}
		}
		// Also runs when the directory is missing or unreadable; with nothing new and nothing
		// deleted, the copied lists are republished and no event fires.
		readTransmitterStations( newUDDFiles, wereDeleted  ); 
	} // readTransmitterStations
	
	private void readTransmitterStations( Vector<TxStations.FDesc> newUDDFiles, boolean wereDeleted )
	{
		boolean wereModified = newUDDFiles.size() > 0;
		String filename;
		File file;
		Vector<Station> vTmpStations = new Vector<Station>( 100, 100 );
		Vector<TxStations.FDesc> vTmpDesc = new Vector<TxStations.FDesc>( 100, 100 );
		Vector<TxStations.FDesc> vTmpBadDesc = new Vector<TxStations.FDesc>( 10, 10 );
		Vector<String> vDuplications = new Vector<String>( 5, 5 );
		String errMsg = null;
		int i, n, sid;
		File dir = new File( UDD_PATH );
		// One UDDFile is reused for every file, and its station is taken right after each
		// successful read.
		UDDFile uddFile = new UDDFile();
		
		for ( i = 0; i < newUDDFiles.size(); i++ )
		{
			file = new File( dir, Station.getSIDstring( newUDDFiles.get(i).sid ) + ".UDD" );
			filename = file.getPath();
			sid = newUDDFiles.get(i).sid;
			errMsg = readUDDFile( uddFile, filename );
			// A failing file keeps its parse message and goes to the bad list. A good file's
			// station gets the id taken from the file name.
			if ( errMsg != null )
			{
				newUDDFiles.get(i).setErrMsg( errMsg );
				vTmpBadDesc.add( newUDDFiles.get(i) );
			}
			else
			{
				Station station = uddFile.getStation();
				station.setSID( sid );
				vTmpStations.add( station );
				vTmpDesc.add( newUDDFiles.get(i) );
			}
		} // for newUDDFiles
		
		// New stations are appended after the existing ones. Setting vTmpStations to null then
		// tells the sorting step below that something was appended.
		if ( vTmpStations.size() > 0 ) // add vTmpStations and vTmpDesc to the working ones
		{
			for ( i = 0; i < vTmpStations.size(); i++ )
			{
				vNewStations.add( vTmpStations.get(i) );
				vNewDesc.add( vTmpDesc.get(i) );
			}
			vTmpStations = null;
			vTmpDesc = null;
		}
		
		if ( vTmpBadDesc.size() > 0 ) // same logics for bad descriptors
		{
			for ( i = 0; i < vTmpBadDesc.size(); i++ )
				vNewBadDesc.add( vTmpBadDesc.get(i) );
			vTmpBadDesc = null;
		}
		
		// Ordering vStations and vDesc by station value (i.e. ignoring 0-th (unknown) station)
		
		if ( vTmpStations == null ) // ordering only once, immediately after new stations being read
		{
			// order starts as 0,1,2,… and is used afterwards to rearrange vNewDesc the same way as
			// the sorted stations, so the two vectors stay parallel. Slot 0 is copied across
			// unchanged.
			int order[] = new int[ vNewStations.size() ];
			for ( i = 0; i < order.length; i++ ) order[i] = i;
			Sort.qsort( vNewStations, 1, vNewStations.size() - 1, order );
			vTmpDesc = new Vector<TxStations.FDesc>();
			vTmpDesc.setSize( vNewStations.size() );
			vTmpDesc.set( 0, vNewDesc.get(0) );
			for ( i = 1; i < vNewStations.size(); i++ )
				vTmpDesc.set( i, vNewDesc.get( order[i] ) );
			vNewDesc = vTmpDesc;
			vTmpDesc = null;
		}
		
		// Rescanning by stations to detect duplication of URSI and report it properly
		
		if ( wereModified  || wereDeleted )
		{
			// After the sort, equal URSIs sit next to each other. The first station of each run
			// stays; the later ones move to vNewDupDesc and leave both parallel lists. If three
			// files share an URSI, two are moved and a single message names all three files.
			Station station;
			station = vNewStations.get(0);
			boolean justDuplicated = false;
			for ( n = vNewStations.size(), i = 1; i < n; )
				if ( station.getUrsi().equals( vNewStations.get(i).getUrsi() ) )
				{
					if ( ! justDuplicated )
						vDuplications.add(  "URSI " + station.getUrsi() + " is found in: "
							+ vNewDesc.get(i-1).getName()  );
					vDuplications.set( vDuplications.size() - 1,
						vDuplications.lastElement() + ", " + vNewDesc.get(i).getName()  );
					justDuplicated = true;
					vNewDupDesc.add( vNewDesc.get(i) ); 
					vNewStations.remove(i);
					vNewDesc.remove(i);
					n--;
				}
				else
				{
					station = vNewStations.get(i++);
					justDuplicated = false;
				}
		}
		
		// Sorted by id so that the equals checks below and the binary searches in classify and
		// getUDDState work.
		Sort.qsort( vNewBadDesc );
		Sort.qsort( vNewDupDesc );
		
		// Shows an error only for an id that is new to the bad list or whose message has changed,
		// so a file that still fails in the same way is not reported again.
		if ( ! vNewBadDesc.equals( vBadDesc ) )
		{
			if ( vNewBadDesc.size() > 0 )
				 for ( i = 0; i < vNewBadDesc.size(); i++ )
				 {
					 sid = vNewBadDesc.get(i).sid;
					boolean newError = true;
					for ( int j = 0; j < vBadDesc.size(); j++ )
					{
						if ( vBadDesc.get(j).sid != sid ) continue;
							if ( vBadDesc.get(j).errMsg.equals( 
								 vNewBadDesc.get(i).errMsg ) ) newError = false;
							break;
					} // for j
					if ( newError ) Util.showError( vNewBadDesc.get(i).errMsg );
				 } // for i
			else Util.showMsg( "No bad UDD-files" );
		} // bad UDD-files
		
		// FDesc equality compares ids only, so this checks whether the set of duplicated ids
		// changed; if it did, every duplication message is shown again.
		if ( ! vNewDupDesc.equals( vDupDesc ) )
		{
			if ( vDuplications.size() > 0 )
				for ( i = 0; i < vDuplications.size(); i++ )
				 	Util.showError( vDuplications.get(i) );			
			else Util.showMsg( "No duplicated URSI codes" );
		} // duplicated URSI codes
		
		// getSnapshot holds the same lock, so a snapshot always takes all four vectors from one
		// reread.
		synchronized( this )  // just to make the effect clearly atomic
		{
			vStations = vNewStations;
			vDesc = vNewDesc;
			vBadDesc = vNewBadDesc;
			vDupDesc = vNewDupDesc;
		}
		// Listeners are told only when a file was read again or a station was removed.
		if ( wereModified || wereDeleted ) fireTxStationsChanged();
	} // readTransmitterStations
	
	/**
	 * Copies the published vectors into fresh working ones, so the reread never changes a vector a
	 * Snapshot may still hold.
	 */
	private void copyDescsToNew()
	{
		int i;
		vNewStations = new Vector<Station>(100,100);
		vNewDesc = new Vector<FDesc>( 100, 100 );
		vNewOrderedDesc = new Vector<FDesc>( 100, 100 );
		vNewBadDesc = new Vector<FDesc>( 10, 10 );
		vNewDupDesc = new Vector<FDesc>( 10, 10 );
		for ( i = 0; i < vStations.size(); i++ )
			vNewStations.add( vStations.get(i) );
		for ( i = 0; i < vDesc.size(); i++ )
			vNewDesc.add( vDesc.get(i) );
		for ( i = 0; i < vDesc.size(); i++ )
			vNewOrderedDesc.add( vDesc.get(i) );
		Sort.qsort( vNewOrderedDesc, 1, vNewOrderedDesc.size() - 1 ); // not for default station
		for ( i = 0; i < vBadDesc.size(); i++ )
			vNewBadDesc.add( vBadDesc.get(i) );
		for ( i = 0; i < vDupDesc.size(); i++ )
			vNewDupDesc.add( vDupDesc.get(i) );
		// On the very first read, the placeholder with id -1 fills slot 0, so index 0 exists from
		// then on.
		if ( vNewStations.size() == 0 )
		{
			vNewStations.add( new Station( -1, "UNKNO", "UNKNOWN", 0.0, 0.0 ));
			vNewDesc.add( new TxStations.FDesc( -1,
				0, 0 ) );
		}
	} // copyDescsToNew
	
	/**
	 * Checks the good list, then the bad list, then the duplicate list. A file unchanged in length
	 * and time stays where it was; a changed file is removed from its list and queued; a file in
	 * none of the lists is queued as new.
	 */
	private void classify( int sid, Vector<FDesc> newUDDFile )
	{
		int index;
		boolean newOrModified = false;
		
		File file = new File( UDD_PATH, Station.getSIDstring( sid ) + ".UDD" );
		TxStations.FDesc desc
			= new TxStations.FDesc( sid, file.length(), file.lastModified() );
		
		// cutting out from old lists (remained ones ranked finally as deleted)
		
		if ( (index = Search.scanOrdered( vNewOrderedDesc, desc, 1 )) >= 0 )
		{
			if ( desc.isModified( 
					 vNewOrderedDesc.get(index) ) )
			{
				vNewOrderedDesc.remove( index );
				// vNewDesc is ordered like the stations rather than by id, so its parallel index
				// is found by a linear scan.
				index = Search.scan( vNewDesc, desc, 1 ); // remove from vNewDesc and vNewStations as well
				vNewStations.remove( index );
				vNewDesc.remove( index );
				newOrModified = true;
			}
		}
		else if ( ( index = Search.scanOrdered( vNewBadDesc, desc ) ) >= 0 ) 
		{
			if ( desc.isModified( vNewBadDesc.get(index) ) )
			{
				vNewBadDesc.remove( index );
				newOrModified = true;
			}
		}
		else  if ( ( index = Search.scanOrdered( vNewDupDesc, desc ) ) >= 0 )
		{
			if ( desc.isModified( vNewDupDesc.get(index) ) )
			{
				vNewDupDesc.remove( index );
				newOrModified = true;
			}
		}
		else
			newOrModified = true; // is not any of vNew*Desc
		
		// decide whether it needs to be read
		if ( newOrModified ) newUDDFile.add( desc );
	} // classify
	
	/**
	 * n is the last valid index in sids. Only removals from the good list count as deletions for
	 * the caller; stale bad or duplicate entries are dropped quietly.
	 */
	private boolean setDeleted( int sids [], int n )
	{
		int i;
		boolean wereDeleted = false;
		
		for ( i = 1; i < vNewDesc.size();  )
			if ( Search.scanOrdered( sids, vNewDesc.get(i).sid, 0, n ) < 0 )
			{
				vNewStations.remove( i );
				vNewDesc.remove( i );
				wereDeleted = true;
			}
			else i++;
		
		
		for ( i = 0; i < vNewBadDesc.size();  )
			if ( Search.scanOrdered( sids, vNewBadDesc.get(i).sid, 0, n ) < 0 )
				vNewBadDesc.remove( i );
		else i++;
		
		for ( i = 0; i < vNewDupDesc.size();  )
			if ( Search.scanOrdered( sids, vNewDupDesc.get(i).sid, 0, n ) < 0 )
				vNewDupDesc.remove( i );
		else i++;
		
		return wereDeleted;
	} // setDeleted
	
	/**
	 * Tries a read with the second argument false, then with it true. Returns null if either read
	 * succeeds, otherwise the message from the second failure.
	 */
	private String readUDDFile( UDDFile uddFile, String filename )
	{
		boolean result = false;
		String errMsg = null;
		try
		{
			uddFile.read( filename, false, WRITE_ACCESS_TO_SHARE_DIR_ENABLED );
			result = true;
		}
		catch( BadUddException bue )
		{
		}
		if ( ! result )
		try
		{
			uddFile.read( filename, true, WRITE_ACCESS_TO_SHARE_DIR_ENABLED );
			result = true;
		}
		catch( BadUddException bue )
		{
			errMsg = bue.getMessage(); // this is error message for unreadable UDD-file
		}	
		return errMsg;
	} // readUDDFile
	
	public Station getStation( String ursi )
	{
		return getStation( getSnapshot(), ursi );
	} // getStation

	public Station getStation( Snapshot snapshot, String ursi )
	{
		return getStation( snapshot, (getIndex( snapshot, ursi )) );
	} // getStation
	
	public Station getStation( int index )
	{
		return getStation( getSnapshot(), index );
	} // getStation
	
	/**
	 * Any index out of range, including a failed lookup's negative result, gives null, so an
	 * unknown URSI or id yields a null station.
	 */
	public Station getStation( Snapshot snapshot, int index )
	{
		if ( index >= 0 && index < snapshot.vStations.size() )
			return snapshot.vStations.get(index);
		return null;
	} // getStation
		
	public Station getStationById( int sid )
	{
		return getStationById( getSnapshot(), sid );
	}
	
	public Station getStationById( Snapshot snapshot, int sid )
	{
		return getStation( snapshot, getIndex( snapshot, sid ) );
	} // getStationById

	public String getURSI( int index )
	{
		return getURSI( getSnapshot(), index );
	} 	// getURSI
	
	public String getURSI( Snapshot snapshot, int index )
	{
		if ( index >= 0 && index < snapshot.vStations.size() )
			return snapshot.vStations.get(index).getUrsi();
		return null;
	} // getURSI
	
	public int getIndex( String ursi ) 
	{ 	
		return getIndex( getSnapshot(), ursi );
	} // getIndex

	/**
	 * Binary search from slot 1 on the URSI-ordered list, so the placeholder is never matched.
	 */
	public int getIndex( Snapshot snapshot, String ursi )
	{
		return Search.scanOrdered( snapshot.vStations, new Station( ursi ), 1 );
	} // getIndex
	
	public int getIndex( int sid )
	{ 
		return getIndex( getSnapshot(), sid );
	}
	
	/**
	 * Linear search, because the list is ordered by URSI and not by id.
	 */
	public int getIndex( Snapshot snapshot, int sid )
	{
		for ( int i = 0; i < snapshot.vStations.size(); i++ )
			if ( snapshot.vStations.get(i).getSID() == sid ) return i;
		return -1;
	} // getIndex

	public Station [] getLegalTxStations()
	{
		return getLegalTxStations( getSnapshot() );
	} // getLegalTxStations

	/**
	 * Always starts with the slot 0 entry. It leaves out this system's own station (-999999 stands
	 * for none) and keeps stations whose model at snapshot time is a known transmitter model.
	 */
	public Station [] getLegalTxStations( Snapshot snapshot )
	{
		Vector<Station> vLegalStations = new Vector<Station>( 100, 100);
		vLegalStations.add( snapshot.vStations.get(0) ); // undefined	
		Station thisStation = (Station) Const.getCP().getStation(), station;
		int thisSID = thisStation != null ? thisStation.getSID() : -999999;
		SystemSpecs sys;
		for ( int i = 1; i < snapshot.vStations.size(); i++ )
		{
			station = snapshot.vStations.get(i);
			if ( station.getSID() == thisSID ) continue;
			sys = station.getSys( snapshot.timestamp );
			if ( FD_TxStationModel.getIndex( sys.getModelCode() ) >= 0 )
				vLegalStations.add( station );
		}
		Station [] legalStations = new Station[vLegalStations.size() ];
		vLegalStations.copyInto( legalStations );
		return legalStations;
	} // getLegalTxStations
	
	public Station [] getLegalHostStations()
	{
		return getLegalHostStations( getSnapshot() );
	}
	
	/**
	 * Leaves out slot 0 and keeps stations whose model code at snapshot time is at least that of
	 * DPS_4D.
	 */
	public Station [] getLegalHostStations( Snapshot snapshot )
	{
		Vector<Station> vLegalStations = new Vector<Station>( 100, 100 );
		SystemSpecs sys;
		Station station;
		for ( int i = 1; i < snapshot.vStations.size(); i++ )
		{
			station = snapshot.vStations.get(i);
			sys = station.getSys( snapshot.timestamp );
			if ( sys.getModelCode() >= DigisondeModel.DPS_4D.getCode() )
				vLegalStations.add( station );	
		} // for i
		Station [] legalStations = new Station[ vLegalStations.size() ];
		vLegalStations.copyInto( legalStations ); 
		return legalStations;
	} // getLegalHostStations
	
	/**
	 * Checks in order: the own station, a loaded station (good or illegal model), a bad file, a
	 * duplicate file, and otherwise a missing file.
	 */
	public int getUDDState( Snapshot snapshot, int sid )
	{
		Station station, thisStation; 
		if ( (thisStation = (Station) Const.getCP().getStation() ) != null )
			if ( sid == thisStation.getSID())
				return UDD_STATE_OF_THIS_DIGISONDE;
		SystemSpecs sys;

		for ( int i = 1; i < snapshot.vStations.size(); i++ )
		{
			station = snapshot.vStations.get(i);
			if ( station.getSID() == sid )
			{
				sys = station.getSys( snapshot.timestamp );
				if ( FD_TxStationModel.getIndex( sys.getModelCode() ) >= 0 )
					return UDD_STATE_GOOD;
				else return UDD_STATE_ILLEGAL_MODEL;
			}
		}
		
		FDesc desc = new FDesc( sid, 0, 0 );
		if ( Search.scanOrdered( snapshot.vBadDesc, desc ) >= 0 )
			return UDD_STATE_ILLEGAL_DESC; 
		if ( Search.scanOrdered( snapshot.vDupDesc, desc ) >= 0 )
			return UDD_STATE_DUPLICATED_URSI;
	
		return UDD_STATE_FILE_DOES_NOT_EXIST;
	} // getUDDState

	/**
	 * Returns the vectors themselves; a reread replaces them rather than changing them, so the
	 * snapshot stays consistent.
	 */
	public synchronized Snapshot getSnapshot()
	{
		return new Snapshot( vStations, vDesc, vBadDesc, vDupDesc );
	}
	
	public void addTxStationsListener( TxStationsListener listener )
	{
		synchronized( txStationsListenersSync )
		{
			txStationsListeners.add( listener );
		}
	} // addTxStationsListener 

	public void removeTxStationsListener( TxStationsListener listener )
	{
		synchronized( txStationsListenersSync )
		{
			txStationsListeners.remove( listener );
		}
	} // removeTxStationsListener

	/**
	 * Runs under the listener lock, so adding or removing a listener waits until every listener
	 * has been called.
	 */
	private void fireTxStationsChanged()
	{
		synchronized( txStationsListenersSync )
		{
			TxStationsEvent event = new TxStationsEvent( this );
			for ( int i = 0; i < txStationsListeners.size(); i++ )
			{
				txStationsListeners.get(i).stateChanged( event );
			}
		}
	} // fireTxStationsChanged

	// This class is for objects storing UDD-file names and their length and modification time;
	// UDD-files which have not been modified since the last reading are not to be read again     	 
	 
	public static class FDesc implements Ordered
	{
	 	
		public int sid;
		public long length;
		public long timestamp;
		public String errMsg;

		public FDesc( int sid, long length, long timestamp )
		{
			this.sid = sid;
			this.length = length;
			this.timestamp = timestamp;
		} // TxStations.FDesc

		/**
		 * Identity is the station id alone; length and timestamp are compared only by isModified.
		 */
		public boolean equiv( Object obj )
		{
			if ( obj == null || !( obj instanceof TxStations.FDesc ) ) return false;
			TxStations.FDesc desc = (TxStations.FDesc) obj;
			return this.sid == desc.sid ? true : false ;
		}

		/**
		 * Orders by id, which is the order binary search and sorting rely on for FDesc lists.
		 */
		public boolean before( Object obj )
		{
			if ( obj == null || !( obj instanceof TxStations.FDesc ) ) 
				throw new IllegalArgumentException( "obj is either null or not of FDesc type" );
			TxStations.FDesc desc = (TxStations.FDesc) obj;
			return this.sid < desc.sid ? true : false ;
		}

		public boolean equals( Object obj )
		{
			return equiv( obj );
		}
	
		public String getName()
		{
			return Station.getSIDstring( sid ) + ".UDD";
		}
	
		/**
		 * Returns false for a null argument; otherwise true when either length or modification
		 * time differs.
		 */
		public boolean isModified( TxStations.FDesc desc )
		{
			if ( desc != null )
				if ( ( ( this.timestamp == desc.timestamp ) &&
	 				( this.length == desc.length ) ) == false ) return true;
			return false;
		}
	
		public void setErrMsg( String s )
		{
			errMsg = s;
		}
	
	}
	
	/**
	 * Holds one reread's lists together with the time it was created, which getSys uses to pick
	 * each station's system specs.
	 */
	public static class Snapshot
	{
	
		private Vector<Station> vStations;
		private Vector<FDesc> vDesc, vBadDesc, vDupDesc;
		
		private Snapshot( Vector<Station> vStations, 
						  Vector<FDesc> vDesc, Vector<FDesc> vBadDesc, Vector<FDesc> vDupDesc )
		{
			this.vStations = vStations;
			this.vDesc = vDesc;
			this.vBadDesc = vBadDesc;
			this.vDupDesc = vDupDesc;
			timestamp = new TimeScale(); 
		}
		
		public TimeScale getTimestamp()
		{
			return this.timestamp;
		} // Snapshot.getTimestamp
	
		private TimeScale timestamp;
		
	}


}
