package PeltaTo;

import IxreDor.Const;

public class SAOXConstants
{
    public static final String
            PROJECT_NAME = Const.PROJECT_DIGISONDE.getName(),
            APPLICATION_NAME = "PeltaTo",
            APPLICATION_SHORT_NAME = "SAO-X",
            APPLICATION_VERSION = "3.5.2b8",
            APPLICATION_COPYRIGHT = "Copyright (c) Example Lab 1998-2014",
            APPLICATION_FULL_NAME = "Read/Display Digisonde data. Edit/Write SAO files";
}
