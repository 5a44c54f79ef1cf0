/*
 * Describes a packet header profile tagged "CEQDPH" that carries an ESC version field in addition
 * to the basic header fields registered by the superclass. Each constructor builds on a fresh
 * DataPacketGenHeader and then either decodes bytes at an offset, assembles the header from given
 * parts and validates it with check, or leaves it empty, always finishing with calcOffset. A
 * shared static empty instance exists only to answer the minimum and maximum whole-byte lengths.
 * The ESC version accessors all work on the field stored under "ESC_VER".
 */
package BRIRIRIX.Data.ScData;

import BRIRIRIX.Data.ScData.GHeader.DataPacketGenHeader;
import BRIRIRIX.Data.ScData.Preface.PacketPreface;

import General.IllegalDataFieldException;

import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.ScData.DataPacketHeader;

public class CEQDataPacketHeader extends DataPacketHeader {

    public final static String MNEMONIC = "CEQDPH";
    public final static String NAME = "Channel Equalizing Data Packet Header";
    
    public final static int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    /**
     * Zero-length array, because NUMBER_OF_CONSISTENCY_ERRORS is 0.
     */
    public final static String[] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];

    // The instance of this class is used only for retrieving min and max length of profile:
    private static CEQDataPacketHeader rsdph = new CEQDataPacketHeader(); 

    /**
     * Same as decoding from offset 0 of the array.
     */
    public CEQDataPacketHeader(byte[] data) throws IllegalDataFieldException {
        this(data, 0);
    }
    
    /**
     * calcOffset runs only after extract has filled the fields from data at the given offset.
     */
    public CEQDataPacketHeader(byte[] data, int offset) throws IllegalDataFieldException {
        super(MNEMONIC, NAME, new DataPacketGenHeader());
        extract(data, offset);
        calcOffset();
    }

    public CEQDataPacketHeader(F_ESCVersion escVersion, DataPacketGenHeader genHeader, PacketPreface preface)
    throws IllegalDataFieldException {
        super(MNEMONIC, NAME,
              escVersion,
                new DataPacketGenHeader(),
                genHeader,
                preface
        );
        // A non-null check result is error text; it is raised as an unchecked
        // IllegalArgumentException, so callers can get that as well as the declared
        // IllegalDataFieldException.
        String errMsg = check();   
        if (errMsg != null) throw new IllegalArgumentException(errMsg);
        calcOffset();
    }
    
    /**
     * Empty header; the static rsdph instance is built this way.
     */
    public CEQDataPacketHeader() {
        super(MNEMONIC, NAME, new DataPacketGenHeader());
        calcOffset();
    }

    @Override
    protected void setFields() {
        // The ESC version field is registered before the base fields that super.setFields adds.
        add(new F_ESCVersion());
        super.setFields(); //adds basic fields
    }
    
    /**
     * Both length bounds come from the shared empty instance, so they do not depend on any decoded
     * packet.
     */
    public static int getMinLength() {        
        return rsdph.getMinWholeBytesLength(); 
    }
    
    public static int getMaxLength() {
        return rsdph.getMaxWholeBytesLength();
    }


    // ESC Version

    /**
     * @return Enhanced Science Capabilities software version.
     */
    @Override
    public String getESCVersion() {
        // The cast relies on setFields having registered an F_ESCVersion under "ESC_VER".
        F_ESCVersion escVersion = (F_ESCVersion)getProField("ESC_VER");
        return escVersion.getVersion();        
    }

    /**
     * @return Enhanced Science Capabilities software version field (F_ESCVersion).
     */
    @Override
    public F_ESCVersion getESCVersionField() {
        return (F_ESCVersion)getProField("ESC_VER");
    }

    /**
     *  Puts Enhanced Science Capabilities software version.
     */
    @Override
    public void putESCVersion(String strValue) {
        F_ESCVersion escVersion = (F_ESCVersion)getProField("ESC_VER");
        escVersion.putVersion(strValue);
    }

    /**
     * Puts Enhanced Science Capabilities software version.
     */
    @Override
    public void putESCVersion(F_ESCVersion escVersion) {
        // Replaces the whole field object under "ESC_VER", whereas the String overload updates the
        // existing field in place.
        put("ESC_VER", escVersion);
    }

    
    /** Check the consistency of data */
    @Override
    public String check() {
        return super.check();
    }
}
