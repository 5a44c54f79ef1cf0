/*
 * Abstract packet header built as a FieldStruct of two subfields, a data packet general header and
 * a packet preface, which are later read and replaced by mnemonic. setFields installs the given
 * general-header template and an empty preface from AppSpecificForge, recording the preface's
 * mnemonic. The full constructor then fills in the ESC version, general header and preface, while
 * the short constructor leaves the template fields in place. Storing the ESC version is left to
 * subclasses.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ProField;
import IxreDor.Data.ScData.GHeader.AbstractDataPacketGenHeader;
import IxreDor.Data.ScData.Preface.UniPacketPreface;

public abstract class DataPacketHeader extends FieldStruct {
    
    /**
     * No consistency errors are defined, so the count stays 0 to match the empty message table.
     */
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = {
    };

    private AbstractDataPacketGenHeader implDataPacketGenHeader;
    private String prefaceMnemonic = "UNKNOWN_PREFACE_MNEMONIC";


    public DataPacketHeader (String mnemo, String description,
                             F_ESCVersion escVersion,
                             AbstractDataPacketGenHeader implDataPacketGenHeader,
                             AbstractDataPacketGenHeader genHeader,
                             UniPacketPreface aPreface)
           throws IllegalDataFieldException {
        
        super (mnemo, description);

        this.implDataPacketGenHeader = implDataPacketGenHeader;
        // The fields must exist before the put calls below, which locate them by mnemonic.
        setFields ();

        putESCVersion (escVersion);
        putDataPacketGenHeader (genHeader);
        putPreface (aPreface);
    }

    public DataPacketHeader (String mnemo, String description, AbstractDataPacketGenHeader implDataPacketGenHeader) {

        super (mnemo, description);
        this.implDataPacketGenHeader = implDataPacketGenHeader;
        setFields ();
    }

    protected void setFields() {

        ProField preface = (ProField) AppSpecificForge.getEmptyPacketPreface ();
        prefaceMnemonic = preface.getMnemonic ();

        add (implDataPacketGenHeader);
        add (preface);
    }

    public abstract String getESCVersion ();
    public abstract F_ESCVersion getESCVersionField ();
    public AbstractDataPacketGenHeader getDataPacketGenHeader () {
        // Looks up by the template's mnemonic, so a replacement general header is found only under
        // that same mnemonic.
        return (AbstractDataPacketGenHeader) getProField (implDataPacketGenHeader.getMnemonic ());
                          }
    public UniPacketPreface getPreface () {
        return (UniPacketPreface) getProField (prefaceMnemonic);
                          }

    public abstract void putESCVersion (String s);
    public abstract void putESCVersion (F_ESCVersion escVersion);
    public void putDataPacketGenHeader (AbstractDataPacketGenHeader genHeader) {
        put (implDataPacketGenHeader.getMnemonic (), genHeader);
                          }
    public void putPreface (UniPacketPreface aPreface) {
        // Keyed by the supplied preface's own mnemonic while getPreface looks up the one recorded
        // in setFields, so both address the same field only when these mnemonics match.
        put (aPreface.getMnemonic (), aPreface);
                          }


    public String check () {
        return super.check ();
    }

}
