package IxreDor.Data.ScData.Preface;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.BranchedStruct;
import IxreDor.Data.ProField;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.Upgradeable;
import IxreDor.Data.Upgrader;
import IxreDor.Data.Versionable;

/**
 * Preface whose body is a branch selected by the version switch code; data read in an older
 * version is upgraded after extraction.
 */
public class       VPreface extends BranchedStruct implements AbstractScPreface, Versionable, Upgradeable {

private static final int[] VERSIONS = Const.getPrefaceVersions();
private static final int NUMBER_OF_VERSIONS = VERSIONS.length;
/**
 * The last entry of the configured versions is taken as the current one, so the list has to be in
 * ascending order and must not be empty.
 */
private static final int LAST_VERSION   = VERSIONS[NUMBER_OF_VERSIONS - 1];
public  static final String MNEMONIC        = "PRF";
public  static final String NAME            = "Versioned Preface";
public  static final int    NUMBER_OF_CONSISTENCY_ERRORS = 0;
public  static final String[]  errConsistencies = new String[0];
private static  VPreface  pref = new VPreface();

private Upgrader upgrader;
private int versionOfPrefaceJustRead = -1;
private Upgradeable prefaceJustRead;
private boolean getLengthOfPrefaceJustRead = false;

/**
 * New prefaces start at the current version.
 */
public VPreface() {
  super(MNEMONIC,NAME,new F_PrefaceVersion(),AppSpecificForge.getPrefaces());
  putPrefaceVersion(LAST_VERSION);
  upgrader = new Upgrader(this);
}

public UniPreface getUniPreface() { return getPreface(); }
/**
 * Equal only when versions match and both bodies are equal or both are absent.
 */
public boolean equals(Object obj) {
  boolean equaled=false;
  if (obj != null && obj instanceof VPreface) {
    VPreface vPref = (VPreface) obj;
    if (vPref.getPrefaceVersion() == getPrefaceVersion()) {
       UniPreface pref = vPref.getPreface();
       if (pref != null && getPreface() != null) equaled = pref.equals(getPreface());
       else if (pref == null && getPreface() == null) equaled = true;
    }
  }
  return equaled;
}
@Override
public VPreface clone() {
  VPreface p = (VPreface) super.clone();
  // State left over from an earlier read is not carried into a clone.
  p.versionOfPrefaceJustRead = -1;
  p.prefaceJustRead = null;
  p.getLengthOfPrefaceJustRead = false;
  return p;
}
@Override
public AbstractScPreface shallowClone() { return (AbstractScPreface) super.shallowClone(); }
@Override
public int   getVersion() { return getPrefaceVersion(); }
@Override
public void setVersion(int version) { putPrefaceVersion(version); }
public String extract(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
   String errMsg = super.extract(data,byteOffset,bitOffset);
   if (errMsg != null) return errMsg;
   upgrade();
   return null;
}
/**
 * The version and body as read are kept before upgrading, so lengths as stored can still be
 * reported afterwards.
 */
private void  upgrade() {
  versionOfPrefaceJustRead = getPrefaceVersion();
  prefaceJustRead = getPreface();
  upgrader.upgrade(versionOfPrefaceJustRead,prefaceJustRead);
}
@Override
public Upgradeable   upgradeFromPreviousVersion(Upgradeable  previousData) {
  throw new RuntimeException("illegal call");
}
public GeneralDataGroupHeader    createEmptyDataGroupHeader() { return UniPreface.createEmptyDataGroupHeader(this); }
@Override
public String getESCVersionStr() { return getPrefaceWithChecking().getESCVersionStr(); }
@Override
public  AbstractStation getStation() {return getPrefaceWithChecking().getStation(); }
@Override
public TimeScale  getStartTime() { return getPrefaceWithChecking().getStartTime(); }
@Override
public int         getProgSchedVersion() {return getPrefaceWithChecking().getProgSchedVersion(); }
@Override
public int         getRFILVersion() {return getPrefaceWithChecking().getRFILVersion(); }
@Override
public int         getSchedNumber() {return getPrefaceWithChecking().getSchedNumber(); }
@Override
public int         getProgNumber()  {return getPrefaceWithChecking().getProgNumber(); }
@Override
public AbstractProgram getProgram() {return getPrefaceWithChecking().getProgram(); }
@Override
public ProField    getOperation() {return getPrefaceWithChecking().getOperation(); }
@Override
public int[]   getAppliedProcSteps()  { return getPrefaceWithChecking().getAppliedProcSteps(); }
@Override
public int         getIndexOfProcStepAppliedSoFar() { return getPrefaceWithChecking().getIndexOfProcStepAppliedSoFar(); }
@Override
public String extractShortened(byte[] data, int byteOffset) throws IllegalDataFieldException {
   String errMsg = getPrefaceWithChecking().extractShortened(data,byteOffset);
   if (errMsg != null) return errMsg;
   upgrade();
   return null;
}
@Override
public void packShortened(byte[] data, int byteOffset) throws IllegalDataFieldException {
   getPrefaceWithChecking().packShortened(data,byteOffset);
}
@Override
public boolean getDigitalEnabled() {  return getPrefaceWithChecking().getDigitalEnabled(); }
@Override
public boolean isVariableSizeDataGroup() { return getPrefaceWithChecking().isVariableSizeDataGroup(); }
/**
 * Adds the bytes of the version switch field to the size reported by the body.
 */
@Override
public long getExpectedSizeOfMeasurement() { return  getPrefaceWithChecking().getExpectedSizeOfMeasurement() + getSwitchField().getRoundUpBytesLength(); }
@Override
public int getMaxLengthNotBeyondOfProgram() { return  getPrefaceWithChecking().getMaxLengthNotBeyondOfProgram(); }
@Override
public void putStartTime(TimeScale time) { getPrefaceWithChecking().putStartTime(time); }
@Override
public void putProgSchedVersion(int value) {getPrefaceWithChecking().putProgSchedVersion(value); }
@Override
public void putRFILVersion(int value) {getPrefaceWithChecking().putRFILVersion(value); }
@Override
public void putSchedNumber(int value) {getPrefaceWithChecking().putSchedNumber(value); }
@Override
public void putProgNumber(int value)  {getPrefaceWithChecking().putProgNumber(value); }
@Override
public void putProgram(AbstractProgram program) {getPrefaceWithChecking().putProgram(program); }
@Override
public void putAppliedProcSteps(int[] steps)  {  getPrefaceWithChecking().putAppliedProcSteps(steps); }
/**
 * Only valid after a read; the flag makes getLengthInBits report the stored length, and is reset
 * after the call.
 */
public int  getWholeBytesLengthJustRead() {
 if (prefaceJustRead == null) throw new RuntimeException("this Preface was not read from storage");
 getLengthOfPrefaceJustRead = true;
 int length =  getWholeBytesLength();
 getLengthOfPrefaceJustRead = false;
 return length;
}
public int  getRoundUpBytesLengthJustRead() {
 if (prefaceJustRead == null) throw new RuntimeException("this Preface was not read from storage");
 getLengthOfPrefaceJustRead = true;
 int length =  getRoundUpBytesLength();
 getLengthOfPrefaceJustRead = false;
 return length;
}
public int  getExtraBitsLengthJustRead() {
 if (prefaceJustRead == null) throw new RuntimeException("this Preface was not read from storage");
 getLengthOfPrefaceJustRead = true;
 int length =  getExtraBitsLength();
 getLengthOfPrefaceJustRead = false;
 return length;
}
// while an older version is being read, the length is that of the preface as stored, not upgraded
public int  getLengthInBits() {
  // An older version reports the stored body's length while extract is on the call stack or a
  // just-read length was asked for; otherwise the upgraded length is reported.
  if (versionOfPrefaceJustRead != LAST_VERSION) {
    boolean extractInProgress=false;
    if (!getLengthOfPrefaceJustRead) extractInProgress = Util.checkMethodInStack("extract");
    if ((extractInProgress || getLengthOfPrefaceJustRead) && prefaceJustRead != null)
           return ((ProField)prefaceJustRead).getLengthInBits();
    else return super.getLengthInBits();
  }
  else return super.getLengthInBits();
}
public static int  getMinLength() {   return pref.getMinWholeBytesLength(); }
public static int  getMaxLength() {
  return pref.getMaxWholeBytesLength();
}
public int getLength() { return getRoundUpBytesLength(); }

public int             getPrefaceVersion() { return getSwitchCode(); }
public UniPreface      getPreface()        { return (UniPreface)getBranch(); }
/**
 * Every delegating accessor fails here when no body branch has been set yet.
 */
private UniPreface  getPrefaceWithChecking() {
  UniPreface pref = getPreface();
  if (pref == null) throw new RuntimeException("not initialized");
  else return pref;
}
public void putPrefaceVersion(int value)          { putSwitchCode(value); }
public void putPreface(Object obj)                { putBranch(obj); }

public String check() {
  return super.check();
}

@Override
public int[] getVersions() { return VERSIONS; }
@Override
public Upgradeable  getNotVersionedData() { return AppSpecificForge.getNotVersionedPreface(); }
@Override
public Upgradeable  getNotVersionedData(int version) { return AppSpecificForge.getNotVersionedPreface(version); }



}
