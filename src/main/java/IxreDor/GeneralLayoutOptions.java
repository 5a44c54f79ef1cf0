package IxreDor;

import General.ApplicationProperties;

import java.awt.Rectangle;

/**
 * Bounds of the application frames, saved under keys prefix + frame name + "X", "Y", "Width" and
 * "Height". A negative width means the frame has no stored bounds yet (see SimpleFrame).
 */
public class GeneralLayoutOptions
{
	/// Bounds of the main frame
	private Rectangle mainFrame;

	/// Bounds of the system info frame
	private Rectangle systemInfoFrame;

	/// Bounds of the thread info frame
	private Rectangle threadInfoFrame;

	protected String prefix;



	/**
	 * Constructor. The frames are created by setDefaults().
	 */
	public GeneralLayoutOptions(String prefix)
	{
		this.prefix = prefix;
	}



	/**
	 * Only later get and put calls use the new prefix; values stored under the old keys stay
	 * there.
	 */
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}



	/**
	 * Sets all options to their default values.
	 */
	public void setDefaults()
	{
		// get, put, set and equals work on the three rectangles, which exist only after this first
		// call; later calls reset them in place.
		mainFrame = setDefaults(mainFrame);
		systemInfoFrame = setDefaults(systemInfoFrame);
		threadInfoFrame = setDefaults(threadInfoFrame);
	}



	/**
	 * Returns the given rectangle reset to "no bounds stored" (negative size), or a new such one
	 * when it is null, so that objects that already hold it see the reset.
	 */
	protected Rectangle setDefaults(Rectangle r)
	{
		if (r == null)
			return new Rectangle(0, 0, -1, -1);
		r.setBounds(0, 0, -1, -1);
		return r;
	}



	/**
	 * Reads used properties and stores them.
	 */
	public void get(ApplicationProperties ap)
	{
		get(ap, "MainFrame", mainFrame);
		get(ap, "SystemInfoFrame", systemInfoFrame);
		get(ap, "ThreadInfoFrame", threadInfoFrame);
	}



	/**
	 * Writes all properties into the given ApplicationProperties object.
	 */
	public void put(ApplicationProperties ap)
	{
		put(ap, "MainFrame", mainFrame);
		put(ap, "SystemInfoFrame", systemInfoFrame);
		put(ap, "ThreadInfoFrame", threadInfoFrame);
	}



	/**
	 * Reads the bounds stored under name into r; absent keys keep the values of r.
	 */
	protected void get(ApplicationProperties ap, String name, Rectangle r)
	{
		// A frame never stored reads back width and height -1, so it still counts as having no
		// bounds.
		r.setBounds(ap.get(prefix + name + "X", r.x),
		            ap.get(prefix + name + "Y", r.y),
		            ap.get(prefix + name + "Width", r.width),
		            ap.get(prefix + name + "Height", r.height));
	}



	protected void put(ApplicationProperties ap, String name, Rectangle r)
	{
		// Keys are prefix + name + field; for example, prefix "A" gives "AMainFrameX" and
		// "AMainFrameWidth".
		ap.put(prefix + name + "X", r.x);
		ap.put(prefix + name + "Y", r.y);
		ap.put(prefix + name + "Width", r.width);
		ap.put(prefix + name + "Height", r.height);
	}



	/**
	 * Sets all options identical to the given GeneralLayoutOptions.
	 */
	public void set(GeneralLayoutOptions co)
	{
		// Copies the values into this object's own rectangles instead of sharing co's. Holders of
		// the rectangles from the getters see the change.
		mainFrame.setRect(co.mainFrame);
		systemInfoFrame.setRect(co.systemInfoFrame);
		threadInfoFrame.setRect(co.threadInfoFrame);
	}



	/**
	 * Only the bounds are compared; the prefix plays no part.
	 */
	@Override
	public boolean equals(Object o)
	{
		if ((o == null) || !(o instanceof GeneralLayoutOptions))
			return false;
		GeneralLayoutOptions co = (GeneralLayoutOptions)o;
		return mainFrame.equals(co.mainFrame)
		    && systemInfoFrame.equals(co.systemInfoFrame)
		    && threadInfoFrame.equals(co.threadInfoFrame);
	}



	/**
	 * Returns the stored rectangle itself. Changes made through it are what put writes.
	 */
	public Rectangle getMainFrame()
	{
		return mainFrame;
	}



	public Rectangle getSystemInfoFrame()
	{
		return systemInfoFrame;
	}



	public Rectangle getThreadInfoFrame()
	{
		return threadInfoFrame;
	}
}
