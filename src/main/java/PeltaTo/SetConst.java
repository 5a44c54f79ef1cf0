package PeltaTo;

import General.CommonConst;

/**
 * Puts the names of this application into the shared constants; called after BRIRIRIX.SetConst,
 * whose project settings it keeps, so that the application names are PeltaTo's.
 */
public final class SetConst
{
	/**
	 * Each call overwrites the shared names, so whichever set() runs last decides the names the
	 * application shows.
	 */
	public static void set()
	{
		CommonConst.setApplicationName(SAOXConstants.APPLICATION_NAME);
		CommonConst.setApplicationShortName(SAOXConstants.APPLICATION_SHORT_NAME);
		CommonConst.setApplicationVersion(SAOXConstants.APPLICATION_VERSION);
		CommonConst.setApplicationCopyright(SAOXConstants.APPLICATION_COPYRIGHT);
		CommonConst.setApplicationFullName(SAOXConstants.APPLICATION_FULL_NAME);
	}
}
