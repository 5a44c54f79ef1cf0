package BRIRIRIX;

import General.ApplicationProperties;

import IxreDor.Const;
import IxreDor.GeneralLayoutOptions;

import java.awt.Rectangle;

/**
 * DPS IxreDor specific LayoutOptions definition.
 */
public class LayoutOptions extends GeneralLayoutOptions
{
	/// Bounds of the BITData frame
	private Rectangle bitDataFrame;

	/// Bounds of the TrkCalData frame
	private Rectangle trkCalDataFrame;

	// bounds of the Remote Control Frame (only used if not standalone)
	private Rectangle remoteControlFrame;




	/**
	 * Constructor.
	 */
	public LayoutOptions(String prefix)
	{
		super(prefix);
	}



	/**
	 * Sets all options to their default values.
	 */
	@Override
	public void setDefaults()
	{
		super.setDefaults();

		// The frames are not created in the constructor; until setDefaults() runs, the getters
		// return null and set() and equals() would fail.
		bitDataFrame = setDefaults(bitDataFrame);
		trkCalDataFrame = setDefaults(trkCalDataFrame);

		remoteControlFrame = setDefaults(remoteControlFrame);
	}



	/**
	 * Reads used properties and stores them.
	 */
	@Override
	public void get(ApplicationProperties ap)
	{
		super.get(ap);

		get(ap, "BITDataFrame", bitDataFrame);
		get(ap, "TrkCalDataFrame", trkCalDataFrame);

		// In standalone mode the remote control frame is neither read nor written, so it keeps its
		// default bounds.
		if(!Const.getCP().isStandalone())
		{
			get(ap, "RemoteControlFrame", remoteControlFrame);
		}
	}



	/**
	 *Writes all properties into the given ApplicationProperties object.
	 */
	@Override
	public void put(ApplicationProperties ap)
	{
		super.put(ap);

		put(ap, "BITDataFrame", bitDataFrame);
		put(ap, "TrkCalDataFrame", trkCalDataFrame);

		if(!Const.getCP().isStandalone())
		{
			put(ap, "RemoteControlFrame", remoteControlFrame);
		}
	}



	/**
	 * Sets all options identical to the given LayoutOptions.
	 */
	public void set(LayoutOptions co)
	{
		super.set(co);

		// setRect() copies the values, so this object does not share the Rectangle instances of
		// co.
		bitDataFrame.setRect(co.bitDataFrame);
		trkCalDataFrame.setRect(co.trkCalDataFrame);

		if(!Const.getCP().isStandalone())
		{
			remoteControlFrame.setRect(co.remoteControlFrame);
		}
	}



	/**
	 * Returns <code>true</code> if <code>o</code> is a LayoutOptions object and contains the same values
	 * as this LayoutOptions.
	 */
	@Override
	public boolean equals(Object o)
	{
		boolean result;
		LayoutOptions co;

		// on default return value
		result = false;

		// check for type of given Object
		if(o != null)
		{
			if(o instanceof LayoutOptions)
			{
				// typecast the given Object
				co = (LayoutOptions)o;

				// compare the inherited properties first
				result = super.equals(o);

				// now compare own properties, if inherited properties are equal
				if(result)
				{
					result = bitDataFrame.equals(co.bitDataFrame);
				}

				if(result)
				{
					result = trkCalDataFrame.equals(co.trkCalDataFrame);
				}

				if(result)
				{
					// In standalone mode the remote control frame is left out of the comparison,
					// so two objects that differ only there count as equal.
					if(!Const.getCP().isStandalone())
					{
						result = remoteControlFrame.equals(co.remoteControlFrame);
					}
				}
			}
		}

		return result;
	}



	/**
	 * Returns the bounds of the BITData frame, or <code>null</code> if never initialized.
	 */
	public Rectangle getBITDataFrame()
	{
		return bitDataFrame;
	}



	/**
	 * Returns the bounds of the TrkCalData frame, or <code>null</code> if never initialized.
	 */
	public Rectangle getTrkCalDataFrame()
	{
		return trkCalDataFrame;
	}



	/**
	 * Returns the bounds of the RemoteControlFrame frame, or <code>null</code> if never initialized.
	 */
	public Rectangle getRemoteControlFrame()
	{
		return remoteControlFrame;
	}

}
