/*
 * Holds one equipment entry: its ident plus the ionosonde and antenna objects it refers to, all
 * loaded through the same Statement.
 */
package CyvaVo;

import java.sql.Statement;

public class EquipmentObj
{
	public int ident;
	public IonosondeRec ionosondeRec;
	public AntennaObj antennaObj;
	
	public EquipmentObj()
	{
		ident = -1;
		ionosondeRec = null;
		antennaObj = null;
	}
	
	public EquipmentObj( Statement st, int identValue )
    {
    	ident = -1;
		ionosondeRec = null;
		antennaObj = null;
    	
    	fill( st, identValue );
    }
	
	public void assignValues( int _ident, IonosondeRec _ionosondeRec, AntennaObj _antennaObj )
	{
		ident = _ident;
		ionosondeRec = _ionosondeRec;
		antennaObj = _antennaObj;
	}

	/**
	 * Loads the Equipment row for identValue, then loads the ionosonde and antenna by the IDs
	 * found in that row. The results are stored through assignValues.
	 */
	public EquipmentObj fill( Statement st, int identValue )
    {
		IonosondeRec _ionosondeRec = null;
		AntennaObj _antennaObj = null;
		
	    EquipmentRec rec = new EquipmentRec( st, identValue );
	    
	    if ( rec != null )
	    {
	    	_ionosondeRec = new IonosondeRec( st, rec.ionosondeID );
	    	
	    	_antennaObj = new AntennaObj( st, rec.antennaID );
	    	
	    	assignValues( rec.ident, _ionosondeRec, _antennaObj );
	    }
	    
	    return this;
    }
	
	/**
	 * Copies references, so both objects share the same ionosonde and antenna instances
	 * afterwards.
	 */
	public EquipmentObj assign( EquipmentObj other )
	{
		ident = other.ident;
    	ionosondeRec = other.ionosondeRec;
		antennaObj = other.antennaObj;
	    	
		return this;
	}
}
