package IxreDor.Data.ScData;

import General.C;
import General.DebugParam;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.Search;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.HkData.FS_HKSignature;
import IxreDor.Data.HkData.HKMeasurement;

import java.io.IOException;

/**
 *  <p>UMS Housekeeping Measurement Reader:
 *     reads the measurement elements (HKMeasurement) from UMS Housekeeping
 *     data file</p>
 *
 *  @see General.FileRW
 *  @see IxreDor.Const
 *  @see IxreDor.Data.HkData.HKMeasurement
 *  @see IxreDor.Data.HkData.AbstractHKData
 */

public final class HKReader
{
//=============================================================================
//== CLASS DATA ===============================================================
//=============================================================================

      /**
       *  Complete file name
       */

    private String fileName;

      /**
       *  File offset (amount of bytes skipped in the beginning of file)
       */

    private long offset;

      /**
       *  FileRW for Housekeeping file
       */

    private FileRW fileRW;

      /**
       *  File length (complete)
       */

    private long lengthOfFile;

      /**
       *  Length of measurement in bytes
       */

    private int lengthOfMeasurement;

      /**
       *  Number of Measurements in the data file
       */

    private long numberOfMeasurements = 1;

      /**
       *  First HKMeasurement
       */

    private AbstractHKData firstHKMeas;

      /**
       *  BOF mark
       */

    private boolean bof = false;

      /**
       *  EOF mark
       */

    private boolean eof = false;

      /**
       *  Last error message
       */

    private String errMsg = null;

      /**
       *  Read error mark
       */

    private boolean readError = false;

      /**
       *  Error of structure
       */

    private boolean illegalStructure = false;

      /**
       *  Measurement buffer
       */

    private byte [] buffer;

      /**
       *  Position in the file last was read
       */

    private long pos;

      /**
       *  Current measurement number (start from the first measurement which have number 1)
       */

    private long measurementNumber = 1;

      /**
       *  Mark that the readNext() operator is used after readPrev() forward
       *  Initial value - true (just "forward")
       */

    private boolean isPrevForward = true;

//=============================================================================
//== CONSTRUCTORS =============================================================
//=============================================================================

      /**
       *  Create a reader for data file with a specified name (at the beginning of file)
       *
       *  @param filename          Source filename
       *
       *  @throws IOException      If any I/O errors occur
       *
       *  @throws IllegalArgumentException  If some of that parameters is illegal
       */

    public HKReader(String filename)
       throws IOException, IllegalDataFieldException
    {
        this(filename,0,null,false);
    }

      /**
       *  Create a reader for data file with a specified name (at the beginning of file)
       *
       *  @param filename          Source filename
       *  @param dataClass         Class of data file elements
       *
       *  @throws IOException      If any I/O errors occur
       *
       *  @throws IllegalArgumentException  If some of that parameters is illegal
       */

    public HKReader(String filename, Class<?> dataClass)
       throws IOException, IllegalDataFieldException
    {
        this(filename,0,dataClass,false);
    }

      /**
       *  Create a reader for data file with a specified name (at the beginning of file)
       *
       *  @param filename          Source filename
       *  @param dataClass         Class of data file elements
       *  @param manyMeasurements  true if the file is expected to hold many
       *                           measurements; then a warning is shown if the
       *                           file length is not a multiple of the measurement length
       *
       *  @throws IOException      If any I/O errors occur
       *
       *  @throws IllegalArgumentException  If some of that parameters is illegal
       */

    public HKReader(String filename, Class<?> dataClass,boolean manyMeasurements)
       throws IOException, IllegalDataFieldException
    {
        this(filename,0,dataClass,manyMeasurements);
    }

      /**
       *  Create a reader for data file with a specified name and offset.
       *
       *  @param filename          Source filename
       *  @param offset            File offset (amount of bytes skipped in the beginning of file)
       *
       *  @throws IOException      If any I/O errors occur
       *
       *  @throws IllegalArgumentException  If some of that parameters is illegal
       */

    public HKReader(String filename, long offset)
       throws IOException, IllegalDataFieldException
    {
        this(filename,offset,null,false);
    }

      /**
       *  Create a reader for data file with a specified name and offset.
       *
       *  @param filename          Source filename
       *  @param offset            File offset (amount of bytes skipped in the beginning of file)
       *  @param manyMeasurements  true if the file is expected to hold many
       *                           measurements; then a warning is shown if the
       *                           file length is not a multiple of the measurement length
       *
       *  @throws IOException      If any I/O errors occur
       *
       *  @throws IllegalArgumentException  If some of that parameters is illegal
       */

    public HKReader(String filename, long offset, boolean manyMeasurements)
       throws IOException, IllegalDataFieldException
    {
        this(filename,offset,null,manyMeasurements);
    }

      /**
       *  Create a reader for data file with a specified name and offset.
       *
       *  @param filename          Source filename
       *  @param offset            File offset (amount of bytes skipped in the beginning of file)
       *  @param dataClass         Class of data file elements
       *
       *  @throws IOException      If any I/O errors occur
       *
       *  @throws IllegalArgumentException  If some of that parameters is illegal
       */

    public HKReader(String filename, long offset, Class<?> dataClass)
       throws IOException, IllegalDataFieldException
    {
        this(filename,offset,dataClass,false);
    }

      /**
       *  Create a reader for data file with a specified name and offset.
       *
       *  @param filename          Source filename
       *  @param offset            File offset (amount of bytes skipped in the beginning of file)
       *  @param dataClass         Class of data file elements
       *  @param manyMeasurements  true if the file is expected to hold many
       *                           measurements; then a warning is shown if the
       *                           file length is not a multiple of the measurement length
       *
       *  @throws IOException      If any I/O errors occur
       *
       *  @throws IllegalArgumentException  If some of that parameters is illegal
       *
       *  @throws IllegalDataFieldException If error in header of the first measurement
       */

    public HKReader(String filename, long offset, Class<?> dataClass, boolean manyMeasurements)
       throws IOException, IllegalDataFieldException
    {
          // ===== Check the parameters
        if (filename == null) throw new IllegalArgumentException("filename is null");
        // Offset 0 is allowed; an offset equal to or past the end of the file is rejected once the
        // length is known.
        if (offset < 0) throw new IllegalArgumentException("offset < 0");
        fileName = filename;
        this.offset = offset;
          // ===== Create FileRW
        fileRW = new FileRW(fileName, "r");
        lengthOfFile = fileRW.length();
        if (offset >= lengthOfFile)
                     throw new IllegalArgumentException("offset >= Length of file");
          // ===== The rest length of file should be at least the header length
        int minLength = FS_HKSignature.LENGTH + 1 +  // Signature + version
        	        MeasGenHeader.getMaxLength();    // Rest of header
        // At least one full header must fit after the offset, or the measurement length cannot be
        // read.
        if ((lengthOfFile - offset) < minLength)
          throw new IllegalDataFieldException("lengthOfFile - offset (" +
                   lengthOfFile + "-" + offset + "=" + (lengthOfFile - offset) +
                   ") is less than minimum measurement length, " + minLength);
          // ===== Get the measurement signature and check it
        buffer = new byte [minLength];
        fileRW.seek(offset);
        // The header bytes are read once, here; the signature, version and measurement length all
        // come from this buffer.
        fileRW.read(buffer);
        checkHKSignVersion(buffer,offset,filename);
          // ===== Get the measurements length from the header
        MeasGenHeader measGenHeader = new MeasGenHeader(buffer,FS_HKSignature.LENGTH+1);
        // The general header starts right after the signature and the one version byte.
        lengthOfMeasurement = (int)measGenHeader.getMeasLength();
        // A zero length would cause division by zero in the measurement count below and would stop
        // the reader from moving forward.
        if (lengthOfMeasurement == 0)
           throw new IllegalDataFieldException("Measurement beyond offset " +
                      offset + " in file " + filename + " is corrupted");
          // ===== Check if the entire measurement is in the data file
        if ((lengthOfFile - offset) < lengthOfMeasurement)
                     throw new IllegalDataFieldException("Measurement beyond offset " +
                         offset + " in file " + filename + " is truncated due eraly end of file");
          // ===== Get all measurement and extract first one
        buffer = new byte [lengthOfMeasurement];
          // ===== Seek to first position
        fileRW.seek(offset);
          // ===== Find first measurement
        firstHKMeas = readNext(false);
          // ===== Check the correspondence
        if ((dataClass != null) && (!dataClass.isInstance(firstHKMeas)))
             throw new IllegalDataFieldException(
                 "this file contains " + firstHKMeas.getClass() + ", but " +
                 "you need " + dataClass.getName());
          // ===== Now BOF is in file beginning
        measurementNumber = 1;
        bof = false;
          // ===== Okay, calculate number of measurements
        eof = false;
        // Integer division drops a trailing partial record. Example: 1000 bytes after the offset
        // with 300-byte records gives 3 measurements and 100 bytes that are ignored.
        numberOfMeasurements = (lengthOfFile - offset) / lengthOfMeasurement;
          // ===== Seek to beginning
        pos = offset; // Look at setPositionAtTheBeginning() method!
        // The first measurement has already been read to check its class, so the position goes
        // back to the offset and reading starts again from record 1.
        fileRW.seek(pos);
          // ===== There are no *prev()* ticks
        isPrevForward = true;
          // ===== Warning and debug info
        if (manyMeasurements && (lengthOfFile - offset) % lengthOfMeasurement != 0) {
            // Shown only when many measurements are expected, because a single-record file may
            // have trailing bytes.
            Util.showWarn("HKReader.constructor(): file '" + filename + "', offset " + offset + C.EOL +
                          "LengthOfFile - offset is not multiple to LengthOfMeasurement, " +
                          lengthOfMeasurement);
        }
        if (DebugParam.debug || DebugParam.verboseLevel >= 3) {
            Util.showMsg("HKReader.constructor(): open file, " + filename +
                         ", offset " + offset);
            Util.showMsg("HKReader.constructor(): length of HK measurement " +
                                             lengthOfMeasurement + " bytes");
            Util.showMsg("HKReader.constructor(): number of measurements, " +
                         numberOfMeasurements);
        }
    }

//=============================================================================
//== CLASS METHODS ============================================================
//=============================================================================

      /**
       *  Get the number of Measurements in the data file
       *
       *  @return Number of Measurements in the data file
       */

    public long getNumberOfMeasurements() {
        return numberOfMeasurements;
    }

      /**
       *  Get the value of last read Measurement number
       *
       *  @return The number of last read Measurement
       */

    public long getPos() {
        return measurementNumber;
    }

      /**
       *  Set the file position to the specified Measurement number
       *
       *  @param targetPosition  Position to set
       *
       *  @see #getPos()
       */

    public void setPos(long targetPosition) {
        if (targetPosition < 1) {
            Util.showError("HKReader.setPos(): target position less than 1. Set to 1");
            targetPosition = 1;
        } else if (targetPosition > (numberOfMeasurements + 1)) {
            Util.showError("HKReader.setPos(): target position greater than " +
                           (numberOfMeasurements + 1) + ". Set to " + (numberOfMeasurements + 1));
            targetPosition = numberOfMeasurements + 1;
        }
        measurementNumber = targetPosition;
        // Example: offset 16, length 300, target 3 gives position 616. A target of
        // numberOfMeasurements+1 is the end of file, so the next read returns null.
        pos = offset + lengthOfMeasurement * (measurementNumber - 1);
        bof = false;
        eof = false;
        isPrevForward = true;
        try {fileRW.seek(pos);}
        catch (IOException ioe) {Util.showError("HKReader.setPos(): " + ioe);}
    }

      /**
       *  Get the first measurement in the file
       *
       *  @return The first measurement in the file
       */

    public AbstractHKData getFirstMeas() {
        return firstHKMeas;
    }

      /**
       *  Read next measurement
       *
       *  @return Measurement has read, or null if EOF reached or error occurs
       *
       *  @see IxreDor.Data.HkData.HKMeasurement#extract(byte[])
       *  @see #isOK()
       */

    public AbstractHKData readNext() {
        AbstractHKData result = null;
        Exception ex = null;
        try {
            // The public form reports errors instead of throwing, so any exception caught here
            // would mean a broken internal rule.
            result = readNext(true);
        } catch (IOException ioe) {
            ex = ioe;
        } catch (IllegalDataFieldException idfe) {
            ex = idfe;
        } finally {
            if (ex != null)
                throw new RuntimeException("should not happen:" + C.EOL + ex);
        }
        return result;
    }

      /**
       *  Internal readNext()
       *
       *  @param withoutExceptions if true, errors are reported and not thrown
       *
       *  @return Measurement has read, or null if EOF reached or error occurs
       *
       *  @see IxreDor.Data.HkData.HKMeasurement#extract(byte[])
       *  @see #isOK()
       */

    private AbstractHKData readNext(boolean withoutExceptions)
       throws IOException, IllegalDataFieldException
    {
        HKMeasurement hkMeasurement = null;
        AbstractHKData res = null;
        errMsg = null;
        readError = false;
        illegalStructure = false;
        // After cleanup fileRW is null, so a reader closed because of a bad record returns null
        // from then on.
        if (eof || fileRW == null) return null;
        try {
            // readPrev leaves the pointer on the record it just returned; move one record forward
            // so that this read does not repeat it.
            if (!isPrevForward) { // prev() was executed and forward was
                                  // switch to reverse; current measurement number
                                  // is pointer back
                if (measurementNumber <= numberOfMeasurements) {
                    pos += lengthOfMeasurement;
                    ++measurementNumber;
                    fileRW.seek(pos);
                    bof = false;
                  }
                isPrevForward = true; // that reverse to forward after prev()
            }
            // measurementNumber is one-based and points at the next record to read.
            if (measurementNumber > numberOfMeasurements) { // end of file has come
                 eof = true;
                 return null;
            }
              // ===== Read byte bufer
            hkMeasurement = new HKMeasurement();
            fileRW.read(buffer);
            pos += lengthOfMeasurement;
            ++measurementNumber;
            // After record 1 has been read the counter is 2, so BOF is true only while the record
            // just read is the first one.
            bof = measurementNumber < 3;  // it means 1st : first and 2nd : 0th(not ex)
            eof = measurementNumber > numberOfMeasurements;
              // ===== Parse the stream
            errMsg = hkMeasurement.extract(buffer);
            if (errMsg != null) {
                errMsg = "HKReader: file '" + fileName + "' contains bad " +
                         "Measurement #" + (measurementNumber-1) +
                         C.EOL + errMsg;
                if (withoutExceptions) {
                    Util.showError(errMsg);
                    // A bad record closes the file, so later reads return null until a new reader
                    // is made.
                    cleanup();
                    return null;
                } else {
                    throw new IllegalDataFieldException(errMsg);
                }
            }
            res = (AbstractHKData)hkMeasurement.getHKData().getBranch();
            // A station ID of 0 is filled in from the file name, except in single-station
            // projects.
            if ((res.getStationID() == 0) && !Const.getUniqueStationProject())
                  res.setStationID(Const.getCP().getStationIdByFilename(fileName));
        }
        catch (IOException ioe) {
            if (!withoutExceptions) {
                throw ioe;
            } else {
                Util.showError(ioe.toString());
                readError = true;
                errMsg = ioe.toString();
            }
        }
        catch (IllegalDataFieldException ilf) {
            if (!withoutExceptions) {
                throw ilf;
            } else {
                Util.showError(ilf.toString());
                illegalStructure = true;
            }
        }
        return res;
    }

      /**
       *  Read previous measurement
       *
       *  @return  Measurement has read, or null if BOF reached or error occurs
       *
       *  @see IxreDor.Data.HkData.HKMeasurement#extract(byte[])
       *  @see #isOK()
       */

    public AbstractHKData readPrev() {
        AbstractHKData result = null;
        errMsg = null;
        readError = false;
        illegalStructure = false;
        try {
            if (bof || fileRW == null) return null;
            if (isPrevForward) { // readNext() was executed by forward
                                 // and now measurementNumber is pointer forward
                if (measurementNumber <= 2) { // (only one previous that first)
                    setPositionAtTheBeginning();
                    bof = true;
                    return null;
                  }
                // Moving forward left the counter one past the last record read; stepping back two
                // records lands on the record before it.
                pos -= 2*lengthOfMeasurement;
                measurementNumber -= 2;
                fileRW.seek(pos);
                isPrevForward = false; // that forward to reverse
            } else { // already done prev() -> there is
                     // no need to do the pos =- 2*PACKET_LENGTH;
                if (measurementNumber <= 1) { // and at least at the bof border
                    bof = true;
                    return null;                   // if previous is bof it means NULL packet
                }
                pos -= lengthOfMeasurement;
                measurementNumber -= 1;
                fileRW.seek(pos);
            }

            // readNext returns null at once while eof is set.
            eof = false; // without it readNext() won't work.

            // This stops readNext from also applying its own one-record correction for backward
            // movement.
            isPrevForward = true;      // to avoid recursive in readNext()

            result = readNext();       // this will read 1st pos back
                                       // it's result

            isPrevForward = false;     // to avoid recursive

            // Step back over the record just read so that the next readPrev or readNext sees the
            // pointer on it.
            measurementNumber -= 1;
            pos -= lengthOfMeasurement;
            eof = false;
            bof = (measurementNumber == 1)? true : false;
            if (fileRW != null) fileRW.seek(pos);
        } catch (IOException ioe) {
              Util.showError(ioe.toString());
              result = null;
              readError = true;
              errMsg = ioe.toString();
          }
        return result;
    }

      /**
       *  Read first measurement. It also sets the pointer appropriately
       *
       *  @return First measurement in the file, or null if some I/O error occurs
       *
       *  @see IxreDor.Data.HkData.HKMeasurement#extract(byte[])
       *  @see #isOK()
       */

    public AbstractHKData readFirst() {
        AbstractHKData result = null;
        if (fileRW == null) return null;
        bof = false;
        eof = false;
        errMsg = null;
        readError = false;
        illegalStructure = false;
        try {
            pos = offset;
            fileRW.seek(pos);
            measurementNumber = 1;
            isPrevForward = true;
            result = readNext();
        } catch (IOException ioe) {
              Util.showError(ioe.toString());
              readError = true;
              errMsg = ioe.toString();
          }
        return result;
    }

      /**
       *  Read last measurement in the file. It also sets the pointer appropriately
       *
       *  @return Last measurement in the file, or null if some I/O error occurs
       *
       *  @see IxreDor.Data.HkData.HKMeasurement#extract(byte[])
       *  @see #isOK()
       */

    public AbstractHKData readLast() {
        AbstractHKData result = null;
        if (fileRW == null) return null;
        bof = false;
        eof = false;
        errMsg = null;
        readError = false;
        illegalStructure = false;
        try {
            measurementNumber = numberOfMeasurements;
            // Example: 5 records of 300 bytes at offset 0 gives position 1200. With no complete
            // records the position would come before the offset.
            pos = offset + lengthOfMeasurement * (measurementNumber-1);
            isPrevForward  = true;
            fileRW.seek(pos);
            result = readNext();
        } catch (IOException ioe) {
              Util.showError(ioe.toString());
              readError = true;
              errMsg = ioe.toString();
          }
        return result;
    }

      /**
       *  Check if the last read measurement is the first one in the file
       *
       *  @return True if it is the first one (and false in all other case)
       */

    public boolean isFirst() {
        if (fileRW == null) return false;
        if (measurementNumber == 1) return true;
        return false;
    }

      /**
       *  Check if the last read measurement is the last one in the file
       *
       *  @return True if it is the last one, and false in all other case
       */

    public boolean isLast() {
        if (fileRW == null) return false;
        // measurementNumber counts the next record after a forward read, so this is true only
        // while the pointer rests on the last record, for example after a backward move.
        if (measurementNumber == numberOfMeasurements) return true;
        return false;
    }

      /**
       *  Check if beginning of file is reached
       *
       *  @return True if beginning of file is reached, and false in all other case
       */

    public boolean isBOF() {
        return bof;
    }

      /**
       *  Check if end of file is reached
       *
       *  @return True if the last reading attmpt cause end of file, and false in all other case
       */

    public boolean isEOF() {
        return eof;
    }

      /**
       *  Check if all OK in the last read
       *
       *  @return true if all ok
       *
       *  @see #readError
       *  @see #illegalStructure
       */

    public boolean isOK() {
        return ((!readError) && (!illegalStructure));
    }

      /**
       *  Get the error message for the last read operation
       *
       *  @return Error message, or null if there is no error in the last
       *          reading operation
       */

    public String getErrorMessage() {
        return errMsg;
    }

      /**
       *  Set the file pointer to the position stored in the class field
       *  {@link #offset}
       *
       *  @see #offset
       */

    public void setPositionAtTheBeginning() {
        errMsg = null;
        readError = false;
        illegalStructure = false;
        if (fileRW == null) return;
        try {
             pos = offset;     // Look at readNext() & readPrev()
             bof = false;
             eof = false;
             measurementNumber = 1;
             isPrevForward = true;
             fileRW.seek(pos);
        } catch (IOException ioe) {
            Util.showError(ioe.toString());
            readError = true;
            errMsg = ioe.toString();
        }
    }

      /**
       *  Return back file pointer on a specified number of measurement records
       *
       *  @param numberOfMeasurementsToSkip   How many measuement records will
       *                                      be skipped
       */

    public void skipBack(int numberOfMeasurementsToSkip)
    {
        errMsg = null;
        readError = false;
        illegalStructure = false;
        if (fileRW == null) return;
        try {
             bof = false;
             eof = false;
             isPrevForward = true;
             // Asking to move back past record 1 clamps the position to the start and marks the
             // operation as a read error.
             if (numberOfMeasurementsToSkip >= measurementNumber) {
                 pos = offset;
                 measurementNumber = 1;
                 errMsg = "Can't complete skipBack operation!";
                 readError = true;
             } else {
                 measurementNumber -= numberOfMeasurementsToSkip;
                 pos = offset + lengthOfMeasurement * (measurementNumber-1);
             }
             fileRW.seek(pos);
             if (errMsg != null) Util.showError(errMsg);
        } catch (IOException ioe) {
            Util.showError(ioe.toString());
            readError = true;
            errMsg = ioe.toString();
        }
    }

      /**
       *  Close associated FileRW, release associated system resources and leave
       *  this object in the final state
       *
       *  @see General.FileRW#close()
       */

    public void close() {
        cleanup();
    }

      /**
       *  Closes associated FileRW and release all associated system resources
       *
       *  @throws Throwable   exceptional event occured
       *
       *  @see java.lang.Object#finalize()
       */

    @Override
    protected void finalize()
    throws Throwable {
        // Cleanup can run twice without harm because fileRW is set to null after the first close.
        cleanup();
    }

//==============================================================================
//== PRIVATE CLASS METHODS =====================================================
//==============================================================================

      /**
       *  Check if the signature and the version of measurement is correct
       *
       *  @param buffer  Input byte buffer for checking.
       *                 Note! The minimum buffer length is always
       *                 {@link IxreDor.Data.HkData.FS_HKSignature#LENGTH} +
       *                 1 (version length)
       *
       *  @param offset  File offset (in bytes). Used in creating exceptions
       *
       *  @param filename  Filename. Used in creating exceptions
       *
       *  @throws IllegalDataFieldException  If data are invalid
       */

    private static void checkHKSignVersion(byte [] buffer, long offset, String filename)
       throws IllegalDataFieldException
    {
        String errMsg = (new FS_HKSignature()).extract(buffer);
        if (errMsg != null) {
            throw new IllegalDataFieldException(
                     "Measurement at offset " + offset + " in file " + filename +
                     " contains illegal signature, 0x" +
                         FC.bytes2HexStr(buffer,0,FS_HKSignature.SIGNATURE.length));
        }
        // The version byte follows the signature and is read as unsigned, from 0 to 255.
        int version = 0xff & buffer[FS_HKSignature.LENGTH];
        // Only versions listed in Const are accepted, not simply any value inside a range.
        if (Search.scan(Const.getUMSHVersions(),version) < 0) {
            throw new IllegalDataFieldException(
                     "Measurement at offset " + offset + " in file " + filename +
                     " contains illegal version, " + version);
        }
    }

//=============================================================================
//== CLASS UTILITIES ==========================================================
//=============================================================================

      /**
       *  Close associated FileRW and release all associated system resources
       *
       *  @see General.FileRW#close()
       */

    private void cleanup() {
        if (fileRW != null) {
              try {fileRW.close();}
              catch (IOException ignored) {}
              // Setting fileRW to null is what makes every later read method return null or stop
              // early.
              fileRW = null;
        }
    }

//=============================================================================
}
