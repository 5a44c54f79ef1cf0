package IxreDor.Data.ScData.Preface;

import General.IllegalDataFieldException;

import IxreDor.Data.IntegerField;

/**
 * Preface whose stored form is led by its own version field, packed and read before the versioned
 * body at the following byte offset.
 */
public class     SEVPreface extends VPreface {
  public static final IntegerField  VERSION_FIELD = new F_PrefaceVersion();
  public static final int     VER_FIELD_LENGTH = VERSION_FIELD.getRoundUpBytesLength();
  /**
   * Each instance keeps its own copy of the version field so extracting or packing one preface
   * does not overwrite the shared template.
   */
  private             IntegerField  versionField = (IntegerField) VERSION_FIELD.clone();
private static SEVPreface pref = new SEVPreface(); 
public SEVPreface clone() {
 SEVPreface sevPref = (SEVPreface) super.clone();
 // The version field is copied again so the clone and the original do not share one mutable field.
 sevPref.versionField = (IntegerField) versionField.clone();
 return sevPref;
}
/**
 * The version is read first and set as the switch code, so the body that follows is decoded as
 * that version; a nonzero bit offset is rejected.
 */
public String extract(byte[] data, int byteOffset, int bitOffset)
                                                   throws IllegalDataFieldException {
  String errMsg;
  if (bitOffset != 0) throw new IllegalArgumentException("bitOffset is "+bitOffset+
                                                          ", but should be 0 here");
  errMsg=versionField.extract(data,byteOffset,bitOffset);
  if (errMsg != null) return errMsg;
  setVersion(versionField.intValue());
  // The body starts right after the whole bytes of the version field.
  return super.extract(data,byteOffset+VER_FIELD_LENGTH,bitOffset);
}
public String extractShortened(byte[] data, int byteOffset) throws IllegalDataFieldException {
  String errMsg;
  errMsg=versionField.extract(data,byteOffset);
  if (errMsg != null) return errMsg;
  setVersion(versionField.intValue());
  return super.extractShortened(data,byteOffset+VER_FIELD_LENGTH);
}
/**
 * The current version is put into the field before packing, so the stored version always matches
 * the packed body.
 */
public void pack(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
  if (bitOffset != 0) throw new IllegalArgumentException("bitOffset is "+bitOffset+
                                                          ", but should be 0 here");
  versionField.put(getVersion());
  versionField.pack(data,byteOffset,bitOffset);
  super.pack(data,byteOffset+VER_FIELD_LENGTH,bitOffset);
}
public void packShortened(byte[] data, int byteOffset) throws IllegalDataFieldException {
  versionField.put(getVersion());
  versionField.pack(data,byteOffset,0);
  super.packShortened(data,byteOffset+VER_FIELD_LENGTH);
}

/**
 * Every length adds the version field's bits, e.g. a one-byte version field adds 8 bits.
 */
public int  getLengthInBits() {
  return VER_FIELD_LENGTH*8 + super.getLengthInBits();
}
public int  getMinLengthInBits() {
  return VER_FIELD_LENGTH*8 + super.getMinLengthInBits();
}
public int  getMaxLengthInBits() {
  return VER_FIELD_LENGTH*8 + super.getMaxLengthInBits();
}
public int  getMaxLengthNotBeyondOfProgram() {  
  return VER_FIELD_LENGTH*8 + super.getMaxLengthNotBeyondOfProgram();  
}
/**
 * Static bounds come from one shared default instance, not from any preface that was read.
 */
public static int  getMinLength() {   return pref.getMinWholeBytesLength(); }
public static int  getMaxLength() {
  return pref.getMaxWholeBytesLength();  
}
  public int getLength() {
    return getRoundUpBytesLength();
}      

}
