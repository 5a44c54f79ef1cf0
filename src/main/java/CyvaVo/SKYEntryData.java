/*
 * Holds the data part of a SKY sky-map entry as two-dimensional arrays of SKYSubcase objects,
 * indexed by CIT and by subcase within a CIT, with one array per polarization (O and X). It works
 * in one of two modes. In reading mode, read parses a header line and its subcases from the host
 * entry's file and offset; readForReference scans a file only to find where each record starts and
 * ends. In production mode, the object is filled through the full constructor or through
 * initProducedData plus setSubcase, and write encodes it into DPS text blocks through a pooled
 * character buffer. The header, the subcase arrays and the three count fields must stay
 * consistent, because every loop in the class is bounded by the counts and not by the array
 * lengths.
 */
package CyvaVo;

import General.AbstractStation;
import General.C;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.Msg;
import General.MsgLogManager;
import General.PersistentEntryData;
import General.PoolObjectDesc;
import General.PoolOfObjects;
import General.ReadOptions;
import General.TimeScale;
import General.Util;

import java.io.IOException;

/**
 * SKYEntryData represents data part of the SKY (integrated sky map data)
 * entry.
 * The only limitation with SKYEntryData is that it can NOT create a
 * DGS file (digisonde 256) from memory.
 *
 */
public class SKYEntryData extends PersistentEntryData {
    /**
     * Constructor which has no parameter.
     */
    public SKYEntryData() {}

    /**
     * Constructs and initializes a SKYEntryData object in Reading operation mode from the 
     * specified SKYEntry object.
     * 
     * @param host the SKYEntry object from which the new SKYEntryData object will be created.
     * 
     * @throws IOException thrown by the superclass constructor.
     * @throws IllegalDataFieldException thrown by the superclass constructor.
     * @throws BadPrefaceException thrown by the superclass constructor.
     * @throws BadUddException thrown by the superclass constructor.
     */
    public SKYEntryData(SKYEntry host) throws IOException, IllegalDataFieldException,
                                              BadPrefaceException, BadUddException {
        // In reading mode the subcase arrays and counts are not set here; read fills them later,
        // using the file name, offset and location that it takes from host.
        super(host);
    }

    /**
     * Constructor of SKYEntryData which sets all the parameters. Note, the input arrays
     * are stored by reference, not copied.
     *
     * @param header the header to be used.
     * @param oSubcases the O-polarized subcases (if only X-polarized data are here - may be null).
     * @param xSubcases the X-polarized subcases (if only O-polarized data are here - may be null).
     * @param times      the array of 'start times' to be used.
     */
    public SKYEntryData(SKYEntryHeader header, SKYSubcase[][] oSubcases, 
                        SKYSubcase[][] xSubcases, TimeScale times[]) {
        // Production mode needs a header whose values are set, because write and writeDPS read the
        // format, frequencies, heights and block layout from it.
        if (header == null) {
            throw new IllegalArgumentException("*header* is null for Production Mode");
        }
        else if (!header.areValuesSet()) {
            throw new IllegalArgumentException("*header* is not set for Production Mode");
        }

        if (times == null) {
            throw new IllegalArgumentException("*times* is null for Production Mode");
        }
        else if (times.length == 0) {
            throw new IllegalArgumentException("length of array *times* is 0");
        }        
        // The number of CITs comes from times, so each subcase array passed in must have exactly
        // one row per start time.
        numberOfCITs = times.length;
        
        if (oSubcases == null && xSubcases == null) {
          throw new IllegalArgumentException("at least one of *oSubcases* or *xSubcases* "+
                  "should be set for Production Mode");
        } 
        else {
          if (oSubcases != null) {
            if (oSubcases.length != times.length) {
              throw new IllegalArgumentException ("*oSubcases* length is not equal to "+
                     "length of array *times*, "+oSubcases.length+"!="+times.length);
            }
            // Every row must be non-null, non-empty and as long as row 0, so that row 0's length
            // can stand for the number of subcases in every CIT.
            for (int i = 0; i < numberOfCITs; i++) {
              if (oSubcases[i] == null || oSubcases[i].length == 0 || 
                  oSubcases[i].length != oSubcases[0].length) {
                throw new IllegalArgumentException ("all the elements of *oSubcases* should "+
                                                                  "be arrays of the same length");
              }
            }
            numberOfSubcasesInCIT = oSubcases[0].length;
          } 
          if (xSubcases != null) {
            if (xSubcases.length != times.length) {
              throw new IllegalArgumentException ("*xSubcases* length is not equal to "+
                  "length of array *times*, "+xSubcases.length+"!="+times.length);
            }
            for (int i = 0; i < numberOfCITs; i++) {
              if (xSubcases[i] == null || xSubcases[i].length == 0 || 
                  xSubcases[i].length != xSubcases[0].length) {
                throw new IllegalArgumentException ("all the elements of *xSubcases* should "+
                                                              "be arrays of the same length");
              }
            }  
            // With only X data the per-CIT count comes from xSubcases. With both, the two widths
            // must match: for example, oSubcases[3][8] and xSubcases[3][8] give 3 CITs, 8 subcases
            // per CIT and 2 polarizations, while a width of 8 against 6 is rejected.
            if (oSubcases == null) {
              numberOfSubcasesInCIT = xSubcases[0].length;
            } else if (oSubcases[0].length != xSubcases[0].length) {
              throw new IllegalArgumentException ("arrays *oSubcases* and *xSubcases* have "+
                                                            "different dimensions");
            }
          }
          
          // One non-null array means a single-polarization entry; isOnlyOMode and isOnlyXMode
          // later tell which one by checking which array is non-null.
          if (oSubcases != null && xSubcases != null) {
            numberOfPolarizations = 2;
          }
          else {
            numberOfPolarizations = 1;
          }
        }

        // The arrays are kept by reference, so later changes the caller makes to them show up in
        // this object and in anything it writes.
        this.header = header;
        this.oSubcases = oSubcases;
        this.xSubcases = xSubcases;
        this.times = times;
        // The produce flag is what allows setSubcase and both write methods; an object built by
        // the reading constructor never has it set.
        produce = true;
    }
    
    /**
     * Fills SKYEntryData in produce mode with placeholders of specified dimensions. Throws
     * exception if SKYEntryData object is already opened and persistently connected to a file.
     * In produce mode after creation of placeholders specific subcases should be set.
     * @param numberOfPolarizations 1 or 2
     * @param numberOfCITs number of CITs for this entry
     * @param numberOfSubcasesInCIT number of subcases per polarization in one CIT.
     * @param onlyOMode for 1-polarization case should specify whether only O-polarized subcases are
     * here (if false - only X-polarized subcases are here). It is ignored for 2-polarization case.
     */
    public void initProducedData(int numberOfPolarizations, int numberOfCITs, 
                                        int numberOfSubcasesInCIT, boolean onlyOMode) 
    throws IOException {
      // A non-null host means the object is tied to a persistent entry, and placeholders would
      // discard the data read from it.
      if (host != null) {
        throw new IOException("Should close persistent data first!");
      }
      if (numberOfPolarizations != 1 && numberOfPolarizations != 2) {
        throw new IOException("Illegal polarization number: "+
                              numberOfPolarizations);
      }
      
      // Zero or negative sizes are refused because the allocations below and every later loop use
      // these counts directly.
      if (numberOfCITs <= 0 || numberOfSubcasesInCIT <= 0) {
        throw new IOException("NumberOfCITs and numberOfSubcasesInCIT shoukd be positive!");
      }

      // Any earlier arrays and the header are cleared. With one polarization only the array chosen
      // by onlyOMode is allocated, so isOnlyOMode and isOnlyXMode report that choice. Every slot
      // stays null until setSubcase fills it.
      oSubcases = null;
      xSubcases = null;
      header = null;
      this.numberOfPolarizations = numberOfPolarizations;
      this.numberOfCITs = numberOfCITs;
      this.numberOfSubcasesInCIT = numberOfSubcasesInCIT;
      if (numberOfPolarizations == 1) {
        if (onlyOMode) {
          oSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
        }
        else { 
          xSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
        }
      }
      else { // number of Polarizations = 2
        oSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
        xSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
      }
      
      produce = true;
    }

  /**
   * Gets the SKYEntryHeader object of this dataEntry.
   * 
   * @return a normal reference to the SKYEntry header.
   */
    public SKYEntryHeader getHeader() {
        return header;
    }

    public int getQtyOfPolarizations() {
        return numberOfPolarizations;
    }

    public int getQtyOfCITs() {
        return numberOfCITs;
    }

    public int getQtyOfSubcasesInCIT() {
        return numberOfSubcasesInCIT;
    }

    /** 
     * Gets SKYSubcase object at indexOfCIT and indexOfSubcaseInCIT, for given 
     * polarization (0 - O-polarizations, 1 - x-polarization).
     */     
    public SKYSubcase getSubcase(int indexOfCIT, int indexOfSubcaseInCIT, 
                                                             int polarization) {
      // Any polarization value other than 1 reads the O array, and in only-X data that array is
      // null.
      if (polarization == 1) {
        return xSubcases[indexOfCIT][indexOfSubcaseInCIT];
      } 
      else { // polarization == 0
        return oSubcases[indexOfCIT][indexOfSubcaseInCIT];
      }
    }

    /** 
     * Sets SKYSubcase object at indexOfCIT and indexOfSubcaseInCIT, for given 
     * polarization (0 - O-polarizations, 1 - x-polarization). 
     */
    public void setSubcase(SKYSubcase subcase, int indexOfCIT, int indexOfSubcaseInCIT, 
                                                                          int polarization) 
    throws IOException {
      // Here 0 selects the O array and any other value selects the X array. The target array must
      // have been allocated by the constructor or by initProducedData.
      if (produce) {
        if (polarization == 0) {
          oSubcases[indexOfCIT][indexOfSubcaseInCIT] = subcase;
        }  
        else {     
          xSubcases[indexOfCIT][indexOfSubcaseInCIT] = subcase;
        }
      }
      else {
        throw new IOException("This method should be used only in produce mode!");
      }
    }

    public boolean isOnlyOMode() {
        // True only for single-polarization data whose surviving array is the O one; with two
        // polarizations both arrays exist and the result is false.
        if (numberOfPolarizations == 1 && oSubcases != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isOnlyXMode() {
        if (numberOfPolarizations == 1 && xSubcases != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public int getOSourcesQty() {
        return getSourcesQty(0);
    }

    public int getXSourcesQty() {
        return getSourcesQty(1);
    }
    
    public int getSourcesQty() {
        return getSourcesQty(2);
    }

    /**
     * The value of polToShow selects what is counted: 0 for O, 1 for X, 2 for both. The method
     * adds up the lengths of the sources arrays over every non-null slot. For example, two O
     * subcases with 3 and 4 sources and one X subcase with 2 give 7, 2 and 9 for the three values.
     */
    public int getSourcesQty(int polToShow) {
        int qty = 0;
        if (polToShow == 0 || polToShow == 2) {
            if (oSubcases != null) {
                for (int i = 0; i < numberOfCITs; i++) {
                    for (int j = 0; j < numberOfSubcasesInCIT; j++) {
                        if (oSubcases[i][j] != null) {
                            qty += oSubcases[i][j].sources.length;
                        }
                    }
                }
            }
        }
        if (polToShow == 1 || polToShow == 2) {
            if (xSubcases != null) {
                for (int i = 0; i < numberOfCITs; i++) {
                    for (int j = 0; j < numberOfSubcasesInCIT; j++) {
                        if (xSubcases[i][j] != null) {
                            qty += xSubcases[i][j].sources.length;
                        }
                    }
                }
            }
        }
        return qty;
    }
    
    /**
     * Creates a "deep" clone of this PersistentEntryData instance which does not
     * refer to any persistent file. Read data fields are coyied only and if really
     * needed it is user's responsibility to produce all the nessecary changes to this
     * object and write it into indicated file.
     *
     * @param host the host object.
     * @return the cloned object.
     */
    public synchronized Object clone(SKYEntry host) {
        SKYEntryData dataEntry = null;
        // The superclass clone gives the copy its new host. The outer array, each row and each
        // subcase are then cloned in turn, so that the copy shares no array or SKYSubcase with
        // this object.
        dataEntry = (SKYEntryData)super.clone(host);
        if (oSubcases != null) {
            dataEntry.oSubcases = oSubcases.clone();
            for (int i = 0; i < numberOfCITs; i++) {
                dataEntry.oSubcases[i] = oSubcases[i].clone();
                for (int j = 0; j < numberOfSubcasesInCIT; j++) {
                    dataEntry.oSubcases[i][j] = (SKYSubcase)oSubcases[i][j].clone();
                }
            }
        }
        if (xSubcases != null) {
            dataEntry.xSubcases = xSubcases.clone();
            for (int i = 0; i < numberOfCITs; i++) {
                dataEntry.xSubcases[i] = xSubcases[i].clone();
                for (int j = 0; j < numberOfSubcasesInCIT; j++) {
                    dataEntry.xSubcases[i][j] = (SKYSubcase)xSubcases[i][j].clone();
                }
            }
        }
        // Start times are copied one by one for the first numberOfCITs entries. In reading mode
        // times is null, so the copy keeps whatever the superclass clone gave it.
        if (times != null) {
            dataEntry.times = new TimeScale[numberOfCITs];
            for (int i = 0; i < numberOfCITs; i++) {
                dataEntry.times[i] = (TimeScale)times[i].clone();
            }
        }
        return dataEntry;
    }

    /**
     * Writes this dataEntry into the specified file (only DPS format is allowed).
     * This method can be used in Production Mode only.
     * 
     * @param fileName the name of the target file.
     * @throws IOException
     */
    public void write(String fileName) throws IOException {
      // Entries loaded from a file cannot be written here. Only a DPS-format header can be
      // encoded; any other format raises a RuntimeException.
      if (!produce) {
        throw new RuntimeException("can be called only in Production Mode");
      }
      if (header.isDPS()) {
        writeDPS(fileName);
      }
      else {
        throw new RuntimeException("Can not create DGS (Digisonde 256)file from memory");
      } 
    }
    
    /**
     * Writes this dataEntry into the specified FileRW object (only DPS format is allowed).
     * This method can be used in Production Mode only.
     *
     * @param writer the FileRW object.
     * @throws IOException
     */
    public void write(FileRW writer) throws IOException {
      if (!produce) {
        throw new RuntimeException("can be called only in Production Mode");
      }
      if (header.isDPS()) {
        writeDPS(writer);
      }
      else {
        throw new RuntimeException("Can not create DGS (Digisonde 256)file from memory");
      } 
    }
    
    private void writeDPS(String fileName) throws IOException {
      // The old file is deleted first, because opening in "rw" mode would otherwise keep any
      // content past the end of the new data.
      FileRW.deleteFile(fileName);
    
      FileRW writer = null;
      try {
        writer = new FileRW(fileName, "rw");
        writeDPS(writer);
      }
      finally {
        if (writer != null) {
          writer.close();
        }
      }
    }
    
    private void writeDPS(FileRW writer) throws IOException {
      // The header's time is saved because the loop below calls setTime for each CIT, so that
      // encoded block headers carry that CIT's start time; the finally block puts the saved time
      // back.
      TimeScale time = header.getTime();
      
      int numberOfHeights = header.getNumberOfHeightsToOutput();
      int numberOfFreqs = header.getFineFreqStepsQty();

      boolean isMultiplexed = header.getFreqMultiplexingEnable();

      // In multiplexed mode one CIT holds every fine frequency, so each CIT is one case. Otherwise
      // each frequency has its own CIT. For example, 12 CITs with 3 fine frequencies give 4 cases
      // of 3 CITs each.
      int numberOfCases;
      if (isMultiplexed) {
        numberOfCases = numberOfCITs;
      } 
      else {
        numberOfCases = numberOfCITs / numberOfFreqs;
      }

      // Maximum number of subcases one encoded block may hold; it depends on antenna sequencing
      // and the number of Dopplers. A new header is encoded each time a block starts.
      int numberOfSubcasesInBlock = DFTBlock.getMaximumSubcasesInBlock( 
                                                   header.getMultiAntennaSequencing(), 
                                                   header.getNumberOfDopplers());
      
      // Number of characters already placed in strBuf and not yet written to the file.
      int offset = 0;

      // Index 0 holds O subcases (X when only X is present) and 1 holds X, matching the pol loop.
      SKYSubcase[][][] subcases = new SKYSubcase[2][][];
      subcases[0] = (oSubcases != null) ? oSubcases : xSubcases;
      // Slot 1 is used only when numberOfPolarizations is 2, and in that case both arrays exist.
      subcases[1] = xSubcases;
      // Passed to header.encode, so only the first block header in the output is encoded with
      // firstBlock true.
      boolean firstBlock = true;
      
      PoolObjectDesc<StringBuilder> bufferDesc  = null;
      StringBuilder strBuf = null;      
      
      try {
        // The buffer is borrowed from a shared pool and returned in the finally block. Its length
        // is already STR_BUF_SIZE, so encoders can write at any offset below that.
        bufferDesc = BUFFERS_POOL.get();
        strBuf = bufferDesc.object;
      
        int numberOfHeightsOutputSoFar = 0;
        // This count carries over across frequencies, polarizations and CITs, so one block can
        // hold heights from several of them until it is full.
        int currentNumberOfSubcasesInBlock = 0;
        // Traversal order is case, then fine frequency, then polarization, then height. For each
        // pass, citIndex and subcaseIndex are recomputed so that they point at the run of
        // numberOfHeights subcases for that frequency.
        for (int i = 0, citIndex=0; i < numberOfCases; i++) {
          // in multiplexed mode subcaseIndex advances by numberOfHeights per frequency
          for (int j = 0, subcaseIndex=0; j < numberOfFreqs; j++, subcaseIndex += numberOfHeights) {
          
            // Example with 3 frequencies and 4 heights. Multiplexed, case i uses CIT i, and
            // frequency j covers subcases 4j to 4j+3 (0-3, 4-7, 8-11). Not multiplexed, case 1 and
            // frequency 2 use CIT 1*3+2 = 5 from subcase 0.
            if (isMultiplexed)  {
              citIndex = i;
            }
            else {
              citIndex = i * numberOfFreqs + j;
              subcaseIndex = 0;
            }
              
            // A null start time ends the frequency loop for the current case; the case loop then
            // goes on with the next case.
            if (times[citIndex] == null) {
              break;
            }
            
            header.setTime(times[citIndex]);
            
            for(int pol = 0; pol < numberOfPolarizations; pol++) {
              numberOfHeightsOutputSoFar = 0;

              while(numberOfHeightsOutputSoFar < numberOfHeights ) {

                // A piece is what fits both in the rest of the current block and in the rest of
                // this polarization's heights. Example with a block size of 8 and 5 heights: O
                // gives a piece of 5; X gives a piece of min(3, 5) = 3, which fills the block; the
                // last 2 X heights then start a new block.
                int numberOfSubcaseInPiece = Math.min(
                         numberOfSubcasesInBlock - currentNumberOfSubcasesInBlock, 
                         numberOfHeights - numberOfHeightsOutputSoFar);              
              
                // The estimate is an upper bound based on the maximum encoded sizes, plus room for
                // a header when this piece opens a new block. It is used only to decide whether to
                // flush first, so that encoding never runs past STR_BUF_SIZE.
                int estimatedNumberOfBytesInPiece = numberOfSubcaseInPiece * 
                                                (SKYSubcase.MAX_NUMBER_OF_CHARS);

                if (currentNumberOfSubcasesInBlock == 0) {
                  estimatedNumberOfBytesInPiece += SKYEntryHeader.MAX_NUMBER_OF_CHARS;
                }

                // flush the buffer if the next piece may not fit
                if (offset + estimatedNumberOfBytesInPiece > STR_BUF_SIZE) {
                  // Only the first offset characters are valid; anything after them in the builder
                  // is left over from earlier use and is overwritten once offset returns to 0.
                  for (int k = 0; k < offset; k++) {
                    writer.write(strBuf.charAt(k));      
                  }
                  offset = 0;
                }

                // A block header is encoded only at the start of a block, and encode returns the
                // number of characters it added.
                if (currentNumberOfSubcasesInBlock == 0) {
                  offset += header.encode(numberOfSubcasesInBlock,
                                  firstBlock, strBuf, offset);
                }

                for (int k = 0; k < numberOfSubcaseInPiece; k++) {
                  // Null slots are skipped, but k still moves on, so each subcase that is written
                  // keeps its own position, currentNumberOfSubcasesInBlock + k, inside the block.
                  if (subcases[pol][citIndex][subcaseIndex + numberOfHeightsOutputSoFar + k] != 
                                                                                       null) {
                    offset += subcases[pol][citIndex][subcaseIndex + numberOfHeightsOutputSoFar + k]
                            .encodeSubcase(currentNumberOfSubcasesInBlock + k, strBuf, offset);
                  }
                }

                firstBlock = false;
                
                numberOfHeightsOutputSoFar += numberOfSubcaseInPiece;

                currentNumberOfSubcasesInBlock += numberOfSubcaseInPiece;
                    
                // A full block resets the count, so the next piece begins with a fresh header. A
                // block that is only partly full stays open for the next polarization or CIT.
                if (currentNumberOfSubcasesInBlock == numberOfSubcasesInBlock) {
                  currentNumberOfSubcasesInBlock = 0;
                }
              }
            }
          }
        } 
      } 
      finally {
        // This runs on success and on failure, so the header never keeps the time of the last CIT
        // that was encoded.
        header.setTime(time);
        
        // Characters still in the buffer are written out. An IOException at this point is printed
        // rather than thrown, so the buffer still goes back to the pool on the next line.
        if (strBuf != null && offset > 0) {
          try {
            for (int k = 0; k < offset; k++) {
              writer.write(strBuf.charAt(k));      
            }
         
          } 
          catch (IOException e) {
            System.out.println(e.toString());
          }
        }
        BUFFERS_POOL.free(bufferDesc);
      }
      
    }

   
    /**
     * Read SkyMap from file.
     */
    @Override
    protected synchronized void read(ReadOptions readOptions) 
    throws IOException, IllegalDataFieldException {
      // The host entry supplies the file name, the byte offset of the record and its location,
      // which may already hold a subcase count found by readForReference.
      String fileName = host.getFileName();
      long offset = -1;
      FileRW reader = null;
      SKYSubcase subcase = null;
      boolean ok = true;
      int oCITIndex;
      int oSubcaseIndex;
      int xCITIndex;
      int xSubcaseIndex;
      double timeInMinutes;
      int numberOfSubcasesInCITOfBothPolarizations;
      SKYSubcase[][]  subcases;
      boolean ordinary;

      if (fileName == null) {
          throw new IOException("No location specified for SKY-entry!");
      }

      offset = host.getOffset();
      
      int numberOfSubcasesFromHost = ((SKYEntryLocation )host.getLocation()).numberOfSubcases;
      
      // With no options given, the options stored in the location are used; they are cast to
      // DriftReadOptions, and readIncomplete stays false if they are null.
      if (readOptions == null) {
          readOptions = host.getLocation().readOptions;
      }
      boolean readIncomplete = false;
      DriftReadOptions dftReadOptions = (DriftReadOptions)readOptions;
      if (dftReadOptions != null) {
        readIncomplete = readOptions.getReadIncompleteRecordEnable();
      }

      try {
        reader = new FileRW(fileName, "r");
        // The record starts at the host's offset, and its first line must be the SKY header.
        reader.seek(offset);

        if (reader.ready()) {
          String line = reader.readLine();
          if (line == null) {
            throw new IOException("Unexpected EOF of SkyMap file "+fileName
                        +" at position "+offset);
          }
          header = new SKYEntryHeader(line);
          
          // A subcase count stored in the location overrides the repetitions field of the header.
          // For example, 96 subcases with 2 fine frequencies, 8 heights and 2 polarizations give
          // 96/32 = 3 repetitions. A count smaller than one repetition still gives 1.
          if (numberOfSubcasesFromHost > 0) {
            
            int n = (header.getFineFreqStepsQty() * header.getNumberOfHeightsToOutput() *
                       header.getNumberOfPolarizations()); 
            n = Math.max(numberOfSubcasesFromHost/n, 1);
            header.setNumberOfRepetetions(n);
          }
          
          // The three dimensions are worked out from the header that was just parsed.
          // Polarizations must come first, because getNumberOfCITs divides by the per-CIT and
          // per-polarization counts.
          numberOfPolarizations = getNumberOfPolarizations();
          numberOfSubcasesInCIT = getNumberOfSubcasesInCIT();
          numberOfCITs = getNumberOfCITs();
          subcases = null;
          ordinary = true;
          // For one polarization, subcases go into a neutral array and are assigned to O or X only
          // after reading, once the isOrdinary flag of the first subcase is known.
          if (numberOfPolarizations == 1) {
            oSubcases = null;
            xSubcases = null;
            subcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
          }
          else { // number of Polarizations = 2
            oSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
            xSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
          }
          numberOfSubcasesInCITOfBothPolarizations = numberOfPolarizations * 
                                                            numberOfSubcasesInCIT;
          subcase = null;
          ok = true;
          oCITIndex = 0;
          oSubcaseIndex = 0;
          xCITIndex = 0;
          xSubcaseIndex = 0;
          // Each subcase is built with the previous subcase's time, starting from the header's
          // time, so the time of each subcase follows on from the one before it.
          timeInMinutes = header.getTime().getTimeInMinutes();
            
          for (int i = 0; i < numberOfCITs; i++) {
            for (int j = 0; j < numberOfSubcasesInCITOfBothPolarizations; j++) {
                subcase = new SKYSubcase(timeInMinutes);
                ok = subcase.read(reader);
                // A subcase that cannot be read is an error unless incomplete records are allowed.
                // If they are, the break leaves only the loop over the current CIT's subcases.
                if (!ok) {
                  if (!readIncomplete) {
                      throw new IOException("Unexpected error in SkyMap file "+fileName
                                    +" at position "+offset);
                  }
                  break;
                }
                else {
                  timeInMinutes = subcase.getTimeInMinutes();
                }
                
                if (numberOfPolarizations == 1) {
                  // The first subcase fixes the polarization of a single-polarization record; any
                  // later subcase of the other polarization makes the record invalid.
                  if ((i == j) && (i == 0)) {
                    ordinary = subcase.isOrdinary;
                  }
                  else if (ordinary != subcase.isOrdinary) {
                    throw new IOException("Different polarizations are encountered in "+
                                                       "1-polarization mode!");
                  }
                  subcases[i][j] = subcase;
                }
                else { // numberOfPolarizations == 2
                  // O and X subcases each have their own running CIT and subcase indices, so they
                  // may arrive interleaved in any order. Each array fills row by row, and more
                  // than numberOfCITs rows of either one is rejected.
                  if (subcase.isOrdinary) {
                    if (oCITIndex >= numberOfCITs) {
                        throw new IOException("Too many O-Subcases in 2-polarization "+
                                                                 "mode measurement!");
                    }
                    oSubcases[oCITIndex][oSubcaseIndex] = subcase;
                    oSubcaseIndex++;
                    if (oSubcaseIndex >= numberOfSubcasesInCIT) {
                        oCITIndex++;
                        oSubcaseIndex = 0;
                    }
                  }
                  else { // xPolarization
                    if (xCITIndex >= numberOfCITs) {
                        throw new IOException("Too many X-Subcases in 2-polarization "+
                                                                  "mode measurement!");
                    }
                    xSubcases[xCITIndex][xSubcaseIndex] = subcase;
                    xSubcaseIndex++;
                    if (xSubcaseIndex >= numberOfSubcasesInCIT) {
                        xCITIndex++;
                        xSubcaseIndex = 0;
                    }
                  }  
                }
            }
          }
          // The neutral array goes to whichever polarization was found, leaving the other one
          // null, which is what isOnlyOMode and isOnlyXMode test.
          if (numberOfPolarizations == 1) {
            if (ordinary) {
              oSubcases = subcases;
            }
            else {
              xSubcases = subcases;
            }
          }
          
          // Records with a major version below 5 have their source directions rotated, based on
          // the coordinate system that the header's rotation code maps to; compass data and data
          // in the older geomagnetic frame are each handled, and any other system is left as read.
          if (header.getMajorVersion() < 5) {
              LocalCoordSys localCoordSys = Rotata.getCoordSys(header.getRotata());
              if (localCoordSys == LocalCoordSys.COM) {
                  rotateToTrueCompass();
              }
              else if (localCoordSys == LocalCoordSys.GM) {
                  rotateToTrueGeomag();
              }
          }
        }
        else {
          throw new IOException("Unexpected EOF of SkyMap file "+fileName
                        +" at position "+offset);
        }
      }
      catch (BadUddException e) {
          throw new IOException(e.toString());
      }
      finally {
        if (reader != null) {
            reader.close();
        }
      }
    }
    
    public DVLEntryData createDVL(VCOptions options, AbstractStation station) {
      Util.showError("java velocity calculator not implemented yet");
      return null;
    }
    
    /**
     * Rotates the data from the compass coordinate system to the true one.
     * @throws BadUddException
     */
    private void rotateToTrueCompass() throws BadUddException {
        // The angle comes from the station's local coordinates at the header time and is negated,
        // so the sources are turned back by the compass offset.
        LocalCoord coord = getLocalCoord();
        rotate(-coord.getRotationAngle(LocalCoordSys.COM));
    }
    
    /**
     * Same as the compass case, but the angle is the correction from the older geomagnetic frame
     * to the current one, also negated.
     */
    private void rotateToTrueGeomag() throws BadUddException {
        LocalCoord coord = getLocalCoord();
        rotate(-coord.getRotationAngleFromObsoleteGeomagToGeomag());
    }
    
    private void rotate(double rotationAngle_deg) {
        // The slots are arranged as in writeDPS: with one polarization, slot 0 holds whichever
        // array exists. Null subcases and null sources arrays are skipped, and each source is
        // rotated in place.
        SKYSubcase[][][] subs = new SKYSubcase[2][][];
        if (numberOfPolarizations == 2) {
            subs[0] = oSubcases;
            subs[1] = xSubcases;
        }
        else {
            if (oSubcases != null) {
                subs[0] = oSubcases; 
            }
            else {
                subs[0] = xSubcases;                 
            }
        }
        for (int pol = 0; pol < numberOfPolarizations; pol++) {
            for (int i = 0; i < numberOfCITs; i++) {
                for (int j = 0; j < numberOfSubcasesInCIT; j++) {
                    if (subs[pol][i][j] != null) {
                        SKYSource[] sources = subs[pol][i][j].sources;
                        if (sources != null) {
                            for (int k = 0; k < sources.length; k++) {
                                sources[k].rotate(rotationAngle_deg);
                            }
                        }
                    }
                }
            }
        }
    }
    
    private LocalCoord getLocalCoord() throws BadUddException {
        // Builds local coordinates for the station named in the header, using that station's
        // x-axis declination at the header time, together with its latitude, longitude and the
        // same time.
        TimeScale time = header.getTime();
        Station station = Station.getStationFromUDD(header.getStationID());
        double xAxisDecl_deg = station.getSys(time).getXAxisDeclination();
        LocalCoord coord = new LocalCoord(xAxisDecl_deg);
        coord.setCoord(station.getLatitude(), station.getLongitude());
        coord.setTime(time);
        return coord;
    } 

    /**
     * Fast reading of the SKY record for further usage as key.
     * It reads only the record header line and skips the subcases of the record
     * according to readOptions.
     *
     * @param reader an opened file to read from.
     * @param mlm manager to report for possible incomplete record warnings.
     * @param readOptions DriftReadOptions options describing how records are separated.
     * @return an SKYEntryLocAndIdent object if data in reader are consistent and
     * it is possible to read a separate SKYEntry from reader or null otherwise.
     */
    public synchronized SKYEntryLocAndIdent readForReference( FileRW reader, 
                      MsgLogManager mlm, ReadOptions readOptions) 
    throws IOException, BadUddException, IllegalDataFieldException {

      SKYEntryLocAndIdent locAndIdent = null;
      SKYEntryLocation location = null;
      SKYEntryHeader header = null;
      TimeScale time;
      int stationID;
      LocalCoordSys coord;
      boolean skipIsOK = false;
      
      int subcasesInCIT = 0;
      long offset;
      String line;
      boolean readIncompleteRecord = false;
      boolean relyOnNumberOfRepetitions = true;
      DriftReadOptions dftReadOptions;
      // With null options the shared defaults are used. They are cloned below before any change,
      // so the static DEFAULT_READ_OPTIONS object is never modified.
      if (readOptions != null) {
        dftReadOptions = (DriftReadOptions)readOptions;
      }
      else {
        dftReadOptions = DEFAULT_READ_OPTIONS;
      }

      readIncompleteRecord = dftReadOptions.getReadIncompleteRecordEnable();
      relyOnNumberOfRepetitions = dftReadOptions.getSeparation().getRelyOnNumberOfRepetitionsHeaderFieldEnable();
      // Lines are read until the first header or subheader line; everything before it is skipped.
      // Only one record is handled per call, after which the loop breaks.
      while(reader.ready()) {
        location = new SKYEntryLocation();
        offset = reader.getFilePointer();
        line = reader.readLine();
        if (line == null ) {
          break;
        }

        if (!SKYEntryHeader.isHeaderOrSubheaderLine(line)) {
          continue;
        }
        
        time = null;
        stationID = -1;
        coord = null;
        
        try {  

          header = new SKYEntryHeader(line);
          // The repetitions field is trusted only for DPS headers with a start frequency above the
          // end frequency, or equal to it with a nonzero coarse step. That is the branch where
          // getNumberOfSubcases takes the coarse step value as the coarse-frequency count. In
          // every other case a private clone of the options records that the field is not used.
          if (relyOnNumberOfRepetitions && 
              (!header.isDPS() || 
               (header.getStartFrequency() == header.getEndFrequency() &&
                header.getCoarseFreqStep() == 0.0) ||
               header.getStartFrequency() < header.getEndFrequency())) {
              dftReadOptions = (DriftReadOptions)dftReadOptions.clone();
              dftReadOptions.getSeparation().setRelyOnNumberOfRepetitionsHeaderFieldEnable(false);
              relyOnNumberOfRepetitions = false;
          }
          time = header.getTime();
          stationID = header.getStationID();
          coord = SKYEntryHeader.getCoordinateSystemFromHeader(line);   
          int numberOfPolarizations = header.getNumberOfPolarizations();
          // Subcases per CIT across all polarizations; the divisibility checks below compare the
          // counted total against this value.
          subcasesInCIT = numberOfPolarizations * getNumberOfSubcasesInCIT(line); 
          // Three separation methods follow: the count taken from the header; a fixed count of
          // per-CIT subcases times the repetitions in the options times the polarizations (method
          // 2); or counting subcases until the next header or a time gap.
          if (relyOnNumberOfRepetitions) {
            int numberOfSubcases = getNumberOfSubcases(line);
            skipIsOK = skipSubcases(reader, numberOfSubcases, dftReadOptions);
          } 
          else if (dftReadOptions.getSeparation().getOtherSepMethod() == 2) {
            int numberOfSubcases = getNumberOfSubcasesInCIT(line) *
                                   dftReadOptions.getSeparation().getNumberOfRepetitions() * 
                                   header.getNumberOfPolarizations();
            // In method 2 the result of skipSubcases is ignored, so the location is always
            // recorded, with the fixed count.
            skipSubcases(reader, numberOfSubcases, dftReadOptions);
            location.numberOfSubcases = numberOfSubcases;
            skipIsOK = true;
          }
          else {
            int numberOfSubcases = skipMeasurement( reader, time, dftReadOptions.getSeparation()); 
            // Example with 2 polarizations and 32 subcases per CIT: 64 counted subcases is
            // complete, while 70 raises an IOException unless incomplete records are enabled.
            if ((numberOfSubcases % numberOfPolarizations != 0 || 
                                       numberOfSubcases % subcasesInCIT != 0) && 
                                                            !readIncompleteRecord) {
              throw new IOException ("No of subcases in rec (" + numberOfSubcases 
                                   + ") is not multiple of " + subcasesInCIT +
                                   "(no of subcases in CIT)"+C.EOL+
                                   "Offset = " + offset + " (0x" + 
                                   FC.int2HexStr((int)offset, 8) + "), Time = " + time);
            }
            // With method 1 the count is not stored in the location, so a later read uses the
            // header's own repetitions field.
            if (dftReadOptions.getSeparation().getOtherSepMethod() != 1) {
              location.numberOfSubcases = numberOfSubcases;
            }
            skipIsOK = true;
            // A partial record that was allowed through is flagged incomplete in the location, and
            // a warning goes to the log manager or to standard output.
            if (numberOfSubcases % numberOfPolarizations != 0 || 
                                       numberOfSubcases % subcasesInCIT != 0) {
                location.incomplete = true;
                Msg msg = new SKYIncompleteRecordWarningMessage( 
                                         numberOfSubcases, 
                                         numberOfPolarizations, 
                                         subcasesInCIT,
                                         offset, time );
                warning(msg, mlm);
            }
          }
          // The location covers the bytes from the record's header line to the current file
          // pointer. A failed header-based skip leaves locAndIdent null, even though the loop
          // still ends.
          if (skipIsOK) {
              location.offset = offset;
              location.length = reader.getFilePointer() - offset;
              location.readOptions = dftReadOptions;
              locAndIdent = new SKYEntryLocAndIdent();            
              locAndIdent.time = time;
              locAndIdent.stationID = stationID;
              locAndIdent.location = location;
              locAndIdent.coord = coord;
          }
          break;
        }
        catch (IllegalDataFieldException e) {
          // Each failure type prints the file name and, if the header gave one, the record time,
          // and is then rethrown unchanged.
          System.out.println("File: "+reader.getFullFileName());
          if (time != null) {
              System.out.println("Record time: "+time);
          }
          throw e;
        }
        catch (BadUddException e) {
          System.out.println("File: "+reader.getFullFileName());
          if (time != null) {
              System.out.println("Record time: "+time);
          }
          throw e;
        }
        catch (IOException e) {
          System.out.println("File: "+reader.getFullFileName());
          if (time != null) {
              System.out.println("Record time: "+time);
          }
          throw e;
        }
      }
      return locAndIdent;
    }
  
  
    /**
     * Messages go to the log manager when there is one, and otherwise to standard output.
     */
    private static void warning(Msg msg, MsgLogManager mlm) {
      if (mlm != null) {
          mlm.add(msg);
      }
      else {
          System.out.println(msg.get());
      }
    }
    
    
    private synchronized int getNumberOfPolarizations() {
      return getNumberOfPolarizations(header);
    }
    
    /**
     * Example: 512 total subcases, 16 per CIT and 2 polarizations give 512/16/2 = 16 CITs. A null
     * header gives 0.
     */
    private synchronized int getNumberOfCITs() throws IOException {
      if (header == null) {
        return 0;
      }
      return getNumberOfSubcases() /
               getNumberOfSubcasesInCIT() / 
                getNumberOfPolarizations();
    }
    
    
    private synchronized int getNumberOfSubcasesInCIT() {
      if (header == null) {
        return 0;
      }
      // Reads the subcases-per-CIT inputs from the parsed header; the static overload that takes a
      // header line reads the same values from the preface, without building a full header object.
      int fineFreqStepQty = header.getFineFreqStepsQty();
      int numberOfHeightToOutput = header.getNumberOfHeightsToOutput();
      boolean isMultiplexed = header.getFreqMultiplexingEnable();
      return getNumberOfSubcasesInCIT(fineFreqStepQty, numberOfHeightToOutput, isMultiplexed);
    }
      
    /* static metods are used during optimized reading */
   
    private static synchronized int getNumberOfPolarizations( SKYEntryHeader header) {
      if (header == null) {
        return 0;
      }
      return header.getNumberOfPolarizations();
    }
  
  
    private static synchronized int getNumberOfSubcasesInCIT(String headerLine) 
    throws IllegalDataFieldException, BadUddException {
      // Reads only the preface of a header line, so readForReference can size records without
      // keeping a parsed header.
      String preface = SKYEntryHeader.getPrefaceSubstring(headerLine);
      int fineFreqStepQty = SKYEntryHeader.getFineFreqStepsQtyFromPreface(preface);
      int numberOfHeightToOutput = SKYEntryHeader.getNumberOfHeightsToOutputFromPreface(preface);
      boolean isMultiplexed = SKYEntryHeader.getFreqMultiplexingEnableFromPreface(preface);
      return getNumberOfSubcasesInCIT(fineFreqStepQty, numberOfHeightToOutput, isMultiplexed);
    }
      
  
    private synchronized int getNumberOfSubcases() throws IOException {
      if (header == null) {
        return 0;
      }
      // Uses the header's adjusted coarse step, while the static overload that takes a header line
      // uses the raw coarse step from the preface.
      double startFreq = header.getStartFrequency();
      double endFreq = header.getEndFrequency();
      double coarseFreqStep = header.getAdjustedCoarseFreqStep();
      int fineFreqStepQty = header.getFineFreqStepsQty();
      int numberOfHeightToOutput = header.getNumberOfHeightsToOutput();
      int numberOfPolarizations = header.getNumberOfPolarizations();
      return getNumberOfSubcases(startFreq, endFreq, coarseFreqStep,
                                      fineFreqStepQty, numberOfHeightToOutput,
                                                 numberOfPolarizations);
    }
     
  
    private static synchronized int getNumberOfSubcases( String headerLine) 
    throws IllegalDataFieldException, BadUddException {
      String preface = SKYEntryHeader.getPrefaceSubstring(headerLine);
      double startFreq = SKYEntryHeader.getStartFrequencyLLFromPreface(preface);
      double endFreq = SKYEntryHeader.getEndFrequencyLLFromPreface(preface);
      double coarseFreqStep = SKYEntryHeader.getCoarseFreqStepFromPreface(preface);
      int fineFreqStepQty = SKYEntryHeader.getFineFreqStepsQtyFromPreface(preface);
      int numberOfHeightToOutput = SKYEntryHeader.getNumberOfHeightsToOutputFromPreface(preface);
      int numberOfPolarizations = SKYEntryHeader.getNumberOfPolarizationsFromPreface(preface);
      return getNumberOfSubcases(startFreq, endFreq, coarseFreqStep,
                                      fineFreqStepQty, numberOfHeightToOutput,
                                                 numberOfPolarizations);
    }
  
  
    private static synchronized int getNumberOfSubcases( double startFreq, double endFreq, 
                                                          double coarseFreqStep,
                                                          int fineFreqStepQty, 
                                                          int numberOfHeightToOutput, 
                                                          int numberOfPolarizations) {
      int coarseFreqQty = 1;
      // For a rising sweep, the number of coarse steps is the span divided by the step and
      // truncated. For example, 2.0 to 10.0 in steps of 0.5 gives 16, and with 2 fine frequencies,
      // 8 heights and 2 polarizations the result is 16*2*8*2 = 512. Otherwise the coarse step
      // value itself is used as the count.
      if (startFreq < endFreq) {
        coarseFreqQty = (int)((endFreq - startFreq) / coarseFreqStep);
      } 
      else { //startFreq = endFreq  && coarseFreqStep== 0 or startFreq>endFreq
        coarseFreqQty = (int)coarseFreqStep;
      }
      return (coarseFreqQty * fineFreqStepQty * 
                 numberOfHeightToOutput * numberOfPolarizations);  
    }  
    
  
    private static synchronized int getNumberOfSubcasesInCIT(int fineFreqStepQty, 
                                                              int numberOfHeightToOutput,
                                                               boolean isMultiplexed) {
      // Multiplexed CITs hold every fine frequency, for example 2 frequencies times 8 heights = 16
      // subcases; otherwise a CIT holds a single frequency's heights.
      if (isMultiplexed) {
        return (fineFreqStepQty * numberOfHeightToOutput);
      } 
      else {
        return numberOfHeightToOutput;
      }
    }
    
  
    private static synchronized boolean skipSubcases(FileRW reader,
                            int numberOfSubcases, ReadOptions readOptions) 
    throws IOException {
      boolean result = true;
      boolean readIncomplete = false;
      if (readOptions != null) {
          readIncomplete = readOptions.getReadIncompleteRecordEnable();
      }
      int nSubcasesRead = 0;
      // The result is false when a skip fails, unless incomplete records are allowed and at least
      // one subcase was skipped. For example, a request for 32 that stops after 20 succeeds only
      // with readIncomplete; one that stops at 0 always fails.
      while(numberOfSubcases > 0) {
          if (SKYSubcase.skip(reader)) {
            numberOfSubcases--;
            nSubcasesRead++;
          }
          else {
            if (!readIncomplete || nSubcasesRead == 0) {       
              result = false;
            }
            break;
          }
      }
      return result;
    }
    
    
    private static synchronized int skipMeasurement(FileRW reader,  
                           TimeScale startTime, 
                           UnmarkedDriftRecordSepMethodOptions sep)
    throws IOException, IllegalDataFieldException {

      int qtyOfSubcases = 0;
      TimeScale prev = new TimeScale(startTime.getTimeInMinutes());
      TimeScale now = null;
      double minGapBetweenRecords = -1.0;
      long offset;
      String line;
      
      // Method 0 ends a record at a time gap, using minGapBetweenRecords; method 1 ignores
      // subheaders, so only a header line or the end of the file ends the record.
      int sepMethod = sep.getOtherSepMethod();
      if (sepMethod == 0) {
          minGapBetweenRecords = sep.getMinGapBetweenRecords();
      }

      while(reader.ready()) {
        offset = reader.getFilePointer();
        line = reader.readLine();
        if (line == null) {
            break;
        }
        // A new header line belongs to the next record, so the file pointer is moved back to its
        // start before returning.
        if (SKYEntryHeader.isHeaderLine(line)) {
          reader.seek(offset);
          break;
        }
        else if (SKYEntryHeader.isSubheaderLine(line)) {
            if (sepMethod == 1) {
                continue;
            }
            now = SKYEntryHeader.getTimeFromPreface(SKYEntryHeader.getPrefaceSubstring(line));
            // A subheader whose time difference from the previous one is below the minimum gap
            // continues the record and becomes the new reference. A larger gap ends the record,
            // and the pointer goes back so the subheader starts the next scan.
            if (now.diffIn(13, prev) < minGapBetweenRecords) {
              prev = now;
            }
            else {
              reader.seek(offset);
              break;
            }
        }
        else if (line.startsWith("   ") && line.length()<=47) {
          reader.seek(offset);
          if (SKYSubcase.skip(reader)) {
            qtyOfSubcases++;
          }
          else {
            break;
          }
        }
      }
      return qtyOfSubcases;
    }
    
    /**
     * Capacity of each pooled buffer in characters; writeDPS flushes before a piece whose
     * estimated size would go past it.
     */
    private static final int STR_BUF_SIZE = 100000;

    private static class StrBuffersPool extends PoolOfObjects<StringBuilder> {
      protected StringBuilder[] createArrayOfObjects(int numberOfObjects) {
        return new StringBuilder[numberOfObjects];
      }
      
      protected StringBuilder createInstanceOfObject() {
        StringBuilder strBuffer = new StringBuilder(STR_BUF_SIZE);
        // Setting the length makes every index below STR_BUF_SIZE valid at once, so charAt and
        // encoding at any offset work without appending.
        strBuffer.setLength(STR_BUF_SIZE);
        return strBuffer;
      }
    }
  
    /**
     * One pool is shared by all instances, so each writeDPS call borrows a buffer and must return
     * it.
     */
    private static final StrBuffersPool BUFFERS_POOL = new StrBuffersPool();

    /**
     * In reading mode this is parsed by read; in production mode it is supplied by the
     * constructor, and initProducedData clears it.
     */
    private SKYEntryHeader header;
    /**
     * Indexed by CIT and then by subcase within the CIT; null when the entry has no O data.
     */
    private SKYSubcase[][] oSubcases;
    private SKYSubcase[][] xSubcases;
    /**
     * Start time of each CIT, set only by the production constructor; writeDPS reads it, and read
     * leaves it unchanged.
     */
    private TimeScale[] times;
    /**
     * These counts, not the array lengths, bound every loop over the subcase arrays, so they must
     * match the arrays.
     */
    private int numberOfPolarizations;
    private int numberOfCITs;
    private int numberOfSubcasesInCIT;

    /**
     * Used by readForReference when no options are given: incomplete records are refused, the
     * header's repetitions field is trusted where allowed, and otherwise the time-gap method
     * applies with a gap of 60.0, with a fixed repetitions value of 16.
     */
    private static final DriftReadOptions DEFAULT_READ_OPTIONS = new DriftReadOptions();
    static {
        DEFAULT_READ_OPTIONS.setReadIncompleteRecordEnable(false);
        DEFAULT_READ_OPTIONS.getSeparation().setRelyOnNumberOfRepetitionsHeaderFieldEnable(true);
        DEFAULT_READ_OPTIONS.getSeparation().setOtherSepMethod(0);
        DEFAULT_READ_OPTIONS.getSeparation().setMinGapBetweenRecords(60.0);
        DEFAULT_READ_OPTIONS.getSeparation().setNumberOfRepetitions(16);
    }        

} // end of SKYEntryData class
