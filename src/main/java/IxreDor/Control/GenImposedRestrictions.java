package IxreDor.Control;

import General.Quantities.Units;

import IxreDor.Data.Program.RestFreq.RestFreqList;

/**
* Imposed restrictions, including lists of restricted frequencies.
*/

public abstract class GenImposedRestrictions {
/**
* Gets version of these parameters.
*/
public abstract int getVersion();
/**
* Sets version of these parameters.
*/
public abstract void setVersion(int value);
/**
* Returns true if this frequency is restricted, otherwise false.
*/
public abstract boolean isFreqRestricted(double freq, Units<?> freqUnits);
/**
* Returns the regular RFI list.
*/
public abstract RestFreqList getRFIL();
/**
* Sets the regular RFI list.
*/
public abstract void setRFIL(RestFreqList value);
/**
* Returns the drift RFI list.
*/
public abstract RestFreqList getDriftRFIL();
/**
* Sets the drift RFI list.
*/
public abstract void setDriftRFIL(RestFreqList value);
/**
* Returns the iono RFI list.
*/
public abstract RestFreqList getIonoRFIL();
/**
* Sets the iono RFI list.
*/
public abstract void setIonoRFIL(RestFreqList value);
}
