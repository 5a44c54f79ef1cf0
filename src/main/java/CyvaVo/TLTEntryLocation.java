package CyvaVo;

import General.EntryLocation;

/** TLT entry location structure and entry ident
*/
public class TLTEntryLocation extends EntryLocation
{
	/**
	 * create empty value.
	*/
	public TLTEntryLocation()
  {
		super();
	}

	/**
	 * deep clone
	*/
	public Object clone()
	{
		// This class adds no fields, so the EntryLocation clone covers everything.
		return( super.clone() );
  }

}
