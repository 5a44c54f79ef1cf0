package CyvaVo;

import General.TimeScale;

/** TLT entry location structure and item ident
*/
public class TLTEntryLocAndIdent
{
	/**
	 * station
	*/
	public Station station	=null;

	/**
	 * entry time
	*/
	public TimeScale time		=null;

	/**
	 * full entry location descriptor
	*/
	public TLTEntryLocation location=null;

	/**
	 * Create empty value.
	*/
	public TLTEntryLocAndIdent()
  {
	}

}
