package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.IntegerField;
import IxreDor.Data.ProField;

/**
 * Header of a science measurement in a UMS file: the measurement signature, the version of the
 * measurement format (the latest for a new header), the general header of the measurement and
 * the preface.
 */
public class MeasHeader extends FieldStruct {

    public static final String MNEMONIC = "MEAS_HEADER";
    public static final String NAME = "Measurement Header";

    private String prefaceMnemonic;

    /** Empty header, to be extracted. */
    public MeasHeader() {
        super(MNEMONIC, NAME);
        setFields(AppSpecificForge.getEmptyPreface(), new MeasGenHeader());
        // calcOffset runs last, after every field has been added.
        calcOffset();
    }

    /** Header of a measurement with the given preface and general header. */
    public MeasHeader(AbstractScPreface preface, MeasGenHeader measGenHeader) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields(preface, measGenHeader);
        // The signature and version are put only for a new header; an empty header gets them when
        // it is extracted.
        put(FS_MeasSignature.MNEMONIC, FS_MeasSignature.SIGNATURE);
        int[] versions = Const.getUMSSVersions();
        // Latest version is the last entry of Const.getUMSSVersions(): {1, 2, 3} gives 3.
        put(FD_UMSSVersion.MNEMONIC, versions[versions.length - 1]);
        // calcOffset runs only after the fields are added and filled.
        calcOffset();
    }

    private void setFields(AbstractScPreface preface, MeasGenHeader measGenHeader) {
        // The preface type depends on the application, so its mnemonic is kept for getPreface() to
        // look it up.
        prefaceMnemonic = ((ProField) preface).getMnemonic();
        // Fields are added in this order: signature, version, general header, preface;
        // getMaxLengthNotBeyondOfProgram sums them in the same order.
        add(new FS_MeasSignature());
        add(new IntegerField(FD_UMSSVersion.desc));
        add(measGenHeader);
        add((ProField) preface);
    }

    public MeasGenHeader getMeasGenHeader() { return (MeasGenHeader) getProField(MeasGenHeader.MNEMONIC); }

    public AbstractScPreface getPreface() { return (AbstractScPreface) getProField(prefaceMnemonic); }

    /** @return version of the measurement format */
    public int getVersion() { return (int) longValue(FD_UMSSVersion.MNEMONIC); }

    /** @return minimum length in bytes of a header of this application */
    public int getRuntimeMinLength() { return getMinRoundUpBytesLength(); }

    /** @return maximum length in bytes of a header of this application */
    public int getRuntimeMaxLength() { return getMaxRoundUpBytesLength(); }

    /** @return maximum length in bytes of the header up to and including the program */
    public int getMaxLengthNotBeyondOfProgram() {
        // The LENGTH constants are in bytes, hence the factor 8 to get bits.
        int bits = 8 * FS_MeasSignature.LENGTH + 8 * FD_UMSSVersion.LENGTH +
                   getMeasGenHeader().getMaxLengthInBits() +
                   getPreface().getMaxLengthNotBeyondOfProgram();
        // Rounds up to whole bytes: 17 bits give 3 bytes.
        return (bits + 7) / 8;
    }
}
