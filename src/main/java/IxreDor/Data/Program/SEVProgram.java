/*
 * Extends VProgram with a version field placed in front of the program bytes. extract reads the
 * version, applies it, and then parses the rest after it; pack writes the current version and then
 * the rest. All three length queries add the version field's width to the parent's value.
 */
package IxreDor.Data.Program;

import General.IllegalDataFieldException;

import IxreDor.Data.IntegerField;

public class SEVProgram extends VProgram 
{

protected static final IntegerField VERSION_FIELD = new F_ProgramVersion();
/**
 * Byte width of the version field, computed once from the shared template; it is the offset at
 * which the inherited data begins.
 */
private static int verFieldLength = VERSION_FIELD.getRoundUpBytesLength();
/**
 * Each instance works on its own copy of the template, so extracting into one program never
 * changes another.
 */
private IntegerField versionField  = (IntegerField)VERSION_FIELD.clone();	

public SEVProgram clone()
{
		SEVProgram sevProg = (SEVProgram)super.clone();
		// Replaces the copied reference, so the clone and the original do not share one version
		// field.
		sevProg.versionField = (IntegerField)versionField.clone();
		return sevProg;
}
public String extract(byte[] data,int byteOffset,int bitOffset) throws IllegalDataFieldException
{
		// The version prefix is byte-aligned, so any nonzero bit offset is rejected.
		if (bitOffset != 0)
							throw new IllegalArgumentException("bitOffset is " + bitOffset + 
																												", but should be 0 here");
		String errMsg = versionField.extract(data,byteOffset,bitOffset);
		if (errMsg != null)
			return errMsg;
		// The version is set before the remaining bytes are parsed. For example, with a one-byte
		// field at offset 10, the rest is read from byte 11.
		setVersion(versionField.intValue());
		return super.extract(data,byteOffset + verFieldLength,bitOffset);
}
public void pack(byte[] data,int byteOffset,int bitOffset) throws IllegalDataFieldException 
{
		if (bitOffset != 0)
							throw new IllegalArgumentException("bitOffset is " + bitOffset + 
																												", but should be 0 here");
		// The field is refreshed from getVersion first, so the packed prefix matches the current
		// version.
		versionField.put(getVersion());
		versionField.pack(data,byteOffset,bitOffset);
		super.pack(data,byteOffset + verFieldLength,bitOffset);
}
public int getLengthInBits()
{
		return verFieldLength * 8 + super.getLengthInBits();
}
public int getMinLengthInBits()
{
		return verFieldLength * 8 + super.getMinLengthInBits();
}
public int getMaxLengthInBits()
{
		return verFieldLength * 8 + super.getMaxLengthInBits();
}
private static SEVProgram prog = new SEVProgram();

/**
 * @return the minimum length of a program in bytes
 */
public static int getMinLength()
{
		return prog.getMinWholeBytesLength();
}

/**
 * @return the maximum length of a program in bytes
 */
public static int getMaxLength()
{
		return prog.getMaxWholeBytesLength();
}

public int getLength()
{
		return getRoundUpBytesLength();
}
}
