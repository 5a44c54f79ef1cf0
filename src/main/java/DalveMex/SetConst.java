package DalveMex;

import General.CommonConst;

public final class SetConst
{
	public static void set()
	{
		CommonConst.setProjectName(DalveMexConstants.PROJECT_NAME);
		CommonConst.setApplicationName("DalveMex");
		CommonConst.setApplicationShortName("DalveMex");
		CommonConst.setApplicationVersion("1.2.12");
		CommonConst.setApplicationCopyright("Copyright (c) Northvale Sounding Lab 2001-2012");
		CommonConst.setApplicationFullName("Automatic Data Request Executing Subsystem");
	}
}
