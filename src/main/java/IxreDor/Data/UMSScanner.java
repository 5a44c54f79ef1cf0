/*
 * Finds the next usable measurement in a raw data file, starting at the reader's current position.
 * For each measurement it reads the signature to tell science data from housekeeping data, checks
 * the version byte against that kind's ordered list, and reads the general measurement header for
 * length and completeness, then the preface or SEHKData. The first measurement that passes comes
 * back with its location, start time and station, and the reader is left just after it. Read
 * errors, unknown signatures or versions and bad lengths end the scan. One shared buffer and one
 * general header object serve every call, and scan is synchronized over them.
 */
package IxreDor.Data;

import General.C;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.ReadOptions;
import General.Search;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.HkData.FS_HKSignature;
import IxreDor.Data.HkData.SEHKData;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Data.ScData.MeasHeader;

import java.io.IOException;

public class UMSScanner
{
    private static final byte[] SD_SIGNATURE = Const.getMeasurementSignature();
    private static final byte[] HK_SIGNATURE = Const.getHKSignature();

    private static final int SD_SIGNATURE_LENGTH = SD_SIGNATURE.length;
    private static final int HK_SIGNATURE_LENGTH = HK_SIGNATURE.length;
    /**
     * Always read first, enough bytes to test either signature.
     */
    private static final int MAX_SIGNATURE_LENGTH = Math.max(SD_SIGNATURE_LENGTH, HK_SIGNATURE_LENGTH);
    private static final int SD_SIGNATURE_TYPE = 0;
    private static final int HK_SIGNATURE_TYPE = 1;

    private static final int[] SD_VERSIONS = Const.getUMSSVersions();
    private static final int[] HK_VERSIONS = Const.getUMSHVersions();

    private static final int MEAS_GEN_HEADER_MAX_LENGTH = MeasGenHeader.getMaxLength();

    private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();
    private static final boolean MAINTAIN_CHANNEL_EQUALIZING = Const.getMaintainChannelEqualizing();
    /**
     * With neither preface maintenance option on, the whole preface is read; otherwise only up to
     * the program field.
     */
    private static final boolean READ_WHOLE_PREFACE =
        !MAINTAIN_PROC_PARAMS_IN_PREFACE && !MAINTAIN_CHANNEL_EQUALIZING;

    /**
     * Reused for every measurement; together with buffer this is why scan is synchronized.
     */
    private MeasGenHeader measGenHeader;
    int maxScHeaderLength;
    int minScHeaderLength;
    int maxHkHeaderLength;
    int minHkHeaderLength;
    private int maxHeaderLength;
    private int minHeaderLength;

    private byte[] buffer;

    public UMSScanner()
    {
        MeasHeader mh = AppSpecificForge.getMeasHeader();
        measGenHeader = new MeasGenHeader();
        if(READ_WHOLE_PREFACE) maxScHeaderLength = mh.getMaxRoundUpBytesLength();
        else maxScHeaderLength = mh.getMaxLengthNotBeyondOfProgram(); /* to read preface only up to program field */
        minScHeaderLength = mh.getMinRoundUpBytesLength();
        // Housekeeping header: signature, one version byte, the largest general measurement header
        // and the largest SEHKData.
        maxHkHeaderLength = FS_HKSignature.LENGTH + 1 + MeasGenHeader.getMaxLength() +
            SEHKData.getMaxLength();
        minHkHeaderLength = FS_HKSignature.LENGTH + 1 + MeasGenHeader.getMinLength() +
            SEHKData.getMinLength();
        maxHeaderLength = Math.max(maxScHeaderLength, maxHkHeaderLength);
        minHeaderLength = Math.min(minScHeaderLength, minHkHeaderLength);
        // Sized to the larger of the two maximum header lengths, so either kind of header fits
        // from index 0.
        buffer = new byte[maxHeaderLength];
    }

    public synchronized UMSEntryLocAndIdent scan(FileRW reader, ReadOptions readOptions)
        throws IOException, IllegalDataFieldException
    {
        UMSEntryLocAndIdent locAndIdent = null;
        UMSEntryLocation location = null;
        AbstractScPreface preface = AppSpecificForge.getEmptyPreface();
        SEHKData seHKData = new SEHKData();
        AbstractHKData hkData = null;
        long lengthOfFile = reader.length();
        String filename = reader.getFileName();
        String errMsg = null;
        long offset = -1;
        int offsetInArray;
        int maxLengthToRead;
        long lengthOfMeasurement;
        int version;
        int signatureType;
        boolean readIncomplete = readOptions.getReadIncompleteRecordEnable();
        try
        {
            location = new UMSEntryLocation();
            // Starts at the reader's current position and steps by each measurement's length, so
            // skipped measurements are passed over whole.
            for(offset = reader.getFilePointer(); offset < lengthOfFile; offset += lengthOfMeasurement)
            {
                offsetInArray = 0;
                reader.seek(offset);
                int numberOfBytesRead = reader.read(buffer, 0, MAX_SIGNATURE_LENGTH);
                // A short read is an error if more bytes were left in the file; otherwise the file
                // ends inside a header, and null is returned because locAndIdent is set only just
                // before leaving the loop.
                if(numberOfBytesRead < MAX_SIGNATURE_LENGTH)
                {
                    if(numberOfBytesRead < lengthOfFile - offset)
                    {
                        Util.showError("Read error occurred at offset " + (offset + numberOfBytesRead) +
                                       " in file " + filename);
                        break;
                    }
                    Util.showWarn("Last measurement with offset " + offset + " in file " + filename + C.EOL +
                                  " is truncated at length less than 'minimal header length'");
                    return locAndIdent;
                }
                // Science data is tested before housekeeping data; offsetInArray then points to
                // the version byte right after the matched signature.
                if(startWith(buffer, offsetInArray, SD_SIGNATURE))
                {
                    signatureType = SD_SIGNATURE_TYPE;
                    maxLengthToRead = maxScHeaderLength;
                    offsetInArray += SD_SIGNATURE_LENGTH;
                }
                else if(startWith(buffer, offsetInArray, HK_SIGNATURE))
                {
                    signatureType = HK_SIGNATURE_TYPE;
                    maxLengthToRead = maxHkHeaderLength;
                    offsetInArray += HK_SIGNATURE_LENGTH;
                }
                else
                {
                    Util.showError("Unknown signature, 0x" +
                                   FC.bytes2HexStr(buffer, offsetInArray, MAX_SIGNATURE_LENGTH) +
                                   ", at offset " + offset + " in file " + filename);
                    break;
                }
                // The rest of the header is read behind the signature bytes, up to the maximum
                // header length of the detected kind.
                numberOfBytesRead = reader.read(buffer, MAX_SIGNATURE_LENGTH, maxLengthToRead - MAX_SIGNATURE_LENGTH);
                // A short read is an error only if more bytes remained; with maxLengthToRead 100,
                // MAX_SIGNATURE_LENGTH 4 and 50 bytes from offset to the end, reading 46 of the 96
                // requested bytes is accepted.
                if(numberOfBytesRead < maxLengthToRead - MAX_SIGNATURE_LENGTH &&
                   numberOfBytesRead < lengthOfFile - offset - MAX_SIGNATURE_LENGTH)
                {
                    Util.showError("Read error occurred at offset " + (offset + numberOfBytesRead) +
                                   " in file " + filename);
                    break;
                }
                // Too few header bytes at the end of the file: warns and returns null.
                if(numberOfBytesRead < minHeaderLength)
                {
                    Util.showWarn("Last measurement with offset " + offset + " in file " + filename + C.EOL +
                                  " is truncated at length less than 'minimal header length'");
                    return locAndIdent;
                }
                // The version byte read as unsigned, 0 to 255; it must be in the kind's version
                // list or the scan stops.
                version = buffer[offsetInArray] & 0xFF;
                if(signatureType == SD_SIGNATURE_TYPE)
                {
                    if(Search.scanOrdered(SD_VERSIONS, version) < 0)
                    {
                        Util.showError("Unknown science measurement version, " +
                                       version + ", at offset " + (offset + offsetInArray) + C.EOL +
                                       " in file " + filename);
                        break;
                    }
                    offsetInArray++;
                }
                else
                {
                    if(Search.scanOrdered(HK_VERSIONS, version) < 0)
                    {
                        Util.showError("Unknown housekeeping measurement version, " +
                                       version + ", at offset " + (offset + offsetInArray) + C.EOL +
                                       " in file " + filename);
                        break;
                    }
                    offsetInArray++;
                }
                // The general measurement header gives the length of the whole measurement and its
                // completeness.
                errMsg = readField(measGenHeader, buffer, offsetInArray);
                if(errMsg != null)
                {
                    Util.showError("Error in General Measurement Header at offset " +
                                   (offset + offsetInArray) + C.EOL + " in file " + filename + C.EOL + errMsg);
                                                 break;
                }
                lengthOfMeasurement = measGenHeader.getMeasLength();
                // A zero length, or one that runs past the end of the file, stops the scan; offset
                // 800 with length 500 in a 1200-byte file fails because 1300 exceeds 1200.
                if(lengthOfMeasurement != 0 && offset + lengthOfMeasurement <= lengthOfFile)
                {
                    // Incomplete measurements are passed over unless reading them is enabled; the
                    // loop then moves on by their length.
                    if(readIncomplete ||
                       measGenHeader.getMeasCompleteness() == 100)
                    {
                        // The next field starts after the general header's maximum length,
                        // whatever its actual length.
                        offsetInArray += MEAS_GEN_HEADER_MAX_LENGTH;
                        if(signatureType == SD_SIGNATURE_TYPE)
                        {
                            errMsg = extractPreface(preface, buffer, offsetInArray);
                            if(errMsg != null)
                            {
                                Util.showError("Error in preface at offset " + (offset + offsetInArray) + C.EOL +
                                               " in file " + filename + C.EOL + errMsg);
                                // A bad preface or bad SEHKData skips only this measurement:
                                // continue adds its length to offset and the scan goes on.
                                continue;
                            }
                        }
                        else
                        {
                            errMsg = readField(seHKData, buffer, offsetInArray);
                            if(errMsg != null)
                            {
                                Util.showError("Error in SEHKData at offset " + (offset + offsetInArray) + C.EOL +
                                               " in file " + filename + C.EOL + errMsg);
                                continue;
                            }
                        }
                        // The location object is filled only here, once per scan call.
                        location.offset = offset;
                        location.length = lengthOfMeasurement;
                        location.readOptions = readOptions;
                        locAndIdent = new UMSEntryLocAndIdent();
                        // Science results carry the preface's start time, station code and uniform
                        // preface; housekeeping results carry the SEHKData branch with its time
                        // and station ID.
                        if(signatureType == SD_SIGNATURE_TYPE)
                        {
                            locAndIdent.time = preface.getStartTime();
                            locAndIdent.stationID = preface.getStation().getUniqueCode();
                            locAndIdent.preface = preface.getUniPreface();
                        }
                        else
                        {
                            hkData = (AbstractHKData)seHKData.getBranch();
                            locAndIdent.time = hkData.getStartTime();
                            locAndIdent.stationID = hkData.getStationID();
                            locAndIdent.hkData = hkData;
                        }
                        locAndIdent.location = location;
                        // Leaves the reader at the start of the next measurement, so the next scan
                        // call continues there; offset 0 with length 500 leaves it at 500.
                        offset += lengthOfMeasurement;
                        reader.seek(offset);
                        break;
                    }
                }
                else
                {
                    Util.showError("Measurement at offset " + offset + " is corrupted somewhere beyond offset, " + C.EOL +
                                   "file " + filename);
                    break;
                }
            }
        }
        catch(IOException e)
        {
            // Prints the file and the measurement's offset in hex, then rethrows.
            System.out.println(e.toString());
            System.out.println("File: " + reader.getFullFileName());
            System.out.println("Record offset: " + offset + " (0x" + FC.int2HexStr((int)offset, 8) + ")");
            throw e;
        }
        return locAndIdent;
    }

    /**
     * Every call here passes offset 0, comparing the first bytes of buffer with the signature; the
     * result is false when the signature is longer than the buffer.
     */
    private boolean startWith(byte[] buffer, int offset, byte[] header)
    {
        if(header.length > buffer.length) return false;
        for(int i = 0; i < header.length; i++)
        {
            if(header[offset + i] != buffer[i]) return false;
        }
        return true;
    }

    /**
     * Reads the full preface as a ProField when READ_WHOLE_PREFACE is set, otherwise only its
     * shortened form up to the program field; a failure comes back as an error message rather than
     * an exception.
     */
    private String extractPreface(AbstractScPreface preface, byte[] buffer, int offset)
    {
        if(READ_WHOLE_PREFACE)
        {
            return readField((ProField)preface, buffer, offset);
        }
        String errMsg;
        try
        {
            errMsg = preface.extractShortened(buffer, offset); /* to read preface only up to program field */
        }
        catch(IllegalDataFieldException e)
        {
            errMsg = e.toString();
        }
        return errMsg;
    }

    /**
     * Turns an IllegalDataFieldException into its text, so callers test one string; null means the
     * field was extracted.
     */
    private String readField(ProField field, byte[] buffer, int offset)
    {
        String errMsg = null;
        try
        {
            errMsg = field.extract(buffer, offset);
        }
        catch(IllegalDataFieldException e)
        {
            errMsg = e.toString();
        }
        return errMsg;
    }
}
