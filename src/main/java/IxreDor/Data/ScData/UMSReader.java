package IxreDor.Data.ScData;

import General.C;
import General.DebugParam;
import General.FileRW;
import General.IllegalDataFieldException;
import General.ReadOptions;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniPreface;

import java.io.IOException;

// Common reader for UMS-, GMS-, SMS-files.
//
// Provides functionality for a measurement reading.
// Can read measurements and separate groups. Two reading modes are supported:
// 1. gets full file name, opens it, and read data,
// 2. gets FileRW which is already opened for read,
// Note, in this case FileRW may contain several measurements.
// Reader may provide random access within measurement.
// Reading of variable size data groups is not supported.

public final class UMSReader{
  private String      fileName;    // full file name, for messages
  /**
   * Byte position of the Measurement Header in the file; every group position below is computed
   * from it.
   */
  private long        offset;
  private FileRW      fileRW;
  /**
   * The reader closes only a FileRW it opened itself, so a caller sharing one file between several
   * measurements keeps it open.
   */
  private boolean     fileMode;    // if true, UMSReader got already opened FileRW and does not close it
  private MeasHeader  mh;          // Measurement Header
  private AbstractScPreface preface;  // Measurement Preface from Measurement Header
  private long        lengthOfFile;     // = fileRW.length()
  private long        lengthOfMeasurement; // measurement + header bytes
  /**
   * Set by readPrev when it backs up past the first group; readNext then reads group 1 without
   * skipping ahead.
   */
  private boolean     bom = false;      // true if we are at the beginning of measurement
  private boolean     eom = false;      // true if we are at the end of measurement
  private String      errMsg = null;    // = null if no error
                                        // readError & illegalStructure:
  private boolean     readError = false;       // true if IOException
  private boolean     illegalStructure = false; // true If IllegalDataFieldException
  //
  private byte[]      buffer;          // to store packed data from file
  private int         headerLength;    // length of Measurement Header
  private int         lengthOfDataGroup;         // length of individual Data Group
  private long        numberOfDataGroups;     // number of Data Groups in Measurement
  private long        pos;        // current position in file
  /**
   * One-based number of the group that the next forward read returns. It ranges from 1 to
   * numberOfDataGroups+1, and the top value means the position is past the last group.
   */
  private long        groupNumber = 1; // current number of group
                                // we read next group and increment groupNumber

  private boolean     isPrevForward = true; // if != current direction, we'll increment current pos
	
  /////////////////////////////////////////////////////////////////////////////////////////
  public UMSReader(String fullFileName) throws IOException, IllegalDataFieldException{
    this(fullFileName, 0);
  }
  ///////////////////////////////////////////////////////////////////////////////////////
  
  /** Constructor for one measurement in file. */
  public UMSReader(String fullFileName, long offset) 
    throws IOException, IllegalDataFieldException{
    if( fullFileName == null){
      throw new IllegalArgumentException("fileName is null");
    }
 
    FileRW fileRW=null;
    boolean ok = false;
	
    try{
      // Any exception from init leaves the constructor without returning an object, so the file
      // opened here must be released here.
      fileRW = new FileRW(fullFileName,"r");
      init( fileRW, offset, false);
      ok = true;
    }finally{
      if( !ok && fileRW!= null) close();	  
    }
  }
  ///////////////////////////////////////////////////////////////////////////////////////
  // Constructor for several measurements in file. Constructor gets opened for read fileRW, and offset.
  public UMSReader(FileRW fileRW, long offset) 
    throws IOException, IllegalDataFieldException{

    init( fileRW, offset, true);
  }
  ///////////////////////////////////////////////////////////////////////////////////////
  // reads and checks Measurement Header, prepares reading of Data Groups
  private void init( FileRW fileRW, long offset, boolean fileMode) 
    throws IOException, IllegalDataFieldException{

    // A negative offset could not be seeked to, so it is rejected before any I/O.
    if( offset < 0) throw new IllegalArgumentException("offset < 0");
    
    fileName = fileRW.getFullFileName(); // for debug output
    this.offset = offset;
    this.fileRW = fileRW;
    this.fileMode = fileMode;
    
    lengthOfFile = fileRW.length();
    fileRW.seek(offset);
    
    mh = AppSpecificForge.getMeasHeader();
    
    errMsg = null;
    
    int maxHeaderLength = mh.getRuntimeMaxLength();
    int minHeaderLength = mh.getRuntimeMinLength(); 
    // The buffer is sized for the largest header, because the real header length is known only
    // after extract.
    buffer = new byte[maxHeaderLength];
    
    // read Measurement Header, find it length
    int numberOfBytesRead = fileRW.read(buffer);
    // FileRW.read returns -1 only when no byte at all is left at the offset.
    if( numberOfBytesRead == -1){ // offset at end of file, no bytes read
      if( offset == 0){
	throw new IOException("File "+fileName+" is zero-length file");
      }else{
	throw new IOException("given offset, "+offset+", is already"+
			      " at the end of file "+fileName);
      }
    }
    // A short read means the file ends inside the header, which extract could not parse.
    if( numberOfBytesRead < minHeaderLength){
      if( offset == 0){
	throw new IOException
	  ("Length of file "+fileName+" less than minimal header length");
      }else{
	throw new IOException("starting from given offset, "+offset+", "+
			      "it is less than minimal header length bytes left in file "+fileName);
      }
    }
    errMsg = mh.extract(buffer);
    if( errMsg != null){
      throw new IOException("offset "+ offset+" in file "+fileName+
			    ", bad measurement header:"+C.EOL
			    +errMsg);
    }
    preface = mh.getPreface();
    lengthOfMeasurement = mh.getMeasGenHeader().getMeasLength();
    // The measurement length includes the header and must lie entirely inside the file. For
    // example, with offset 100, length 1064 and file length 1100, 1164 > 1100 makes the
    // measurement corrupted.
    if( lengthOfMeasurement == 0 ||
	offset + lengthOfMeasurement > lengthOfFile){
      throw new IOException("offset "+offset+" in file "+fileName+", "+
			    "measurement is corrupted");
    }
    
    // check measurement completeness
    if( mh.getMeasGenHeader().getMeasCompleteness() != 100){
      String msg = null;
      if( mh.getMeasGenHeader().isMeasTruncated() &&
	  mh.getMeasGenHeader().getMeasNumberOfGaps() == 1){ // only one truncation
	msg = "offset "+offset+" in file "+fileName+", "+
		"measurement is truncated";
      }else if( mh.getMeasGenHeader().getMeasNumberOfGaps() > 0){
	msg = "offset "+offset+" in file "+fileName+", "+
		"measurement is has gaps";
      }
      if( msg != null){
	ReadOptions options =
	  Const.getCP().getClnCP().getClnGeneralOptions().getReadOptions();
	if( options.getReadIncompleteRecordEnable()){
	  Util.showWarn(msg+C.EOL+"Direct group access may be misfunctioned");
	}else{
	  throw new IOException(msg+", skipped");
	}
      }
    }
    // now prepare reading of Data Groups
	
    headerLength = mh.getWholeBytesLength();
    UniPreface uniPreface = preface.getUniPreface();
    // get length of group
    GeneralDataGroup dataGroup = AppSpecificForge.getEmptyDataGroup(preface);
    // Group positions are computed as a multiple of one fixed group size, so variable-size groups
    // cannot be addressed.
    if( dataGroup.isVariableSize()){
      throw new IOException("reading of variable size data groups is not implemented");
    } 
    lengthOfDataGroup = dataGroup.getExpectedSize();
    // allocate buffer for new length
    buffer = new byte[ lengthOfDataGroup];
    
    // Integer division drops a trailing partial group. For example, a length of 1064, a header of
    // 40 and a group of 256 give 1024/256 = 4 groups.
    numberOfDataGroups = (lengthOfMeasurement - headerLength) / lengthOfDataGroup;
    if( numberOfDataGroups == 0){
      throw new IOException("offset "+offset+" in file "+fileName+C.EOL+
			    "length of measurement is less than one Data "+
			    "Group can fit, "+lengthOfDataGroup);
    }
    // This leaves the file positioned at group 1, consistent with groupNumber = 1.
    pos = offset + headerLength;
    fileRW.seek(pos);
    isPrevForward = true;
		
    // debug
    if( DebugParam.debug || DebugParam.verboseLevel >= 3){
      Util.showMsg("open file, "+fileName+", offset "+offset);
      Util.showMsg("length of Measurement Header "+
		   mh.getWholeBytesLength()+" bytes");
      Util.showMsg("length of Data Group, "+lengthOfDataGroup+" bytes");
      Util.showMsg("number of Data Groups, "+numberOfDataGroups);
    }
    if( DebugParam.debug || DebugParam.verboseLevel >= 2){
      if( (lengthOfMeasurement-headerLength) % lengthOfDataGroup != 0){
	Util.showWarn("warning, length of measurement without header, "+
		      (lengthOfMeasurement-headerLength)+C.EOL+
		      "is not multiple of length of Data Group, "+
		      lengthOfDataGroup);
      }else if( numberOfDataGroups < uniPreface.getNumberOfGroups()){
	Util.showWarn("warning, measurement is incomplete"+C.EOL+
		      "number of Data Groups is "+numberOfDataGroups+
		      ", but should be "+
		      uniPreface.getNumberOfGroups());
      }			
    }
  }
  ///////////////////////////////////////////////////////////////////////
  /** Returns Measurement Header from the header of this measurement. */
  public MeasHeader getMeasHeader(){ return mh;}
  ///////////////////////////////////////////////////////////////////////
  /** Returns Preface from Measurement Header. */
  public AbstractScPreface getPreface(){ return preface;}
  ///////////////////////////////////////////////////////////////////////
  /** Returns Program. */
  public AbstractProgram getProgram(){
	  return (AbstractProgram)preface.getOperation();
  }
  ///////////////////////////////////////////////////////////////////////
  /** Returns number of Data Groups in this file. */
  public long getNumberOfDataGroups(){ return numberOfDataGroups;}
  /** Returns current position in file in Data Groups. 
   * returns value from 1 to numberOfDataGroups
   */
  public long getPos(){ return groupNumber;}
  ///////////////////////////////////////////////////////////////////////
  /** Set current position in file in Data Groups. */
  public void setPos( long targetPos){
    if( targetPos < 1){
      Util.showError("target position less than 1. Set to 1");
      targetPos = 1;
    }else if( targetPos > numberOfDataGroups+1){
      Util.showError("target position greater than "+
		     (numberOfDataGroups+1)+
		     ", set to "+
		     (numberOfDataGroups+1));
      targetPos = numberOfDataGroups+1;
    }
    bom = false; eom = false; isPrevForward = true;
    groupNumber = targetPos;
    // With offset 100, header 40, group 256 and target 3, the position is 100 + 40 + 2*256 = 652.
    pos =  offset + headerLength + lengthOfDataGroup*(groupNumber-1);
    try{
      fileRW.seek( pos);
    }catch( IOException e){
      Util.showError("UMSReader.setPos(): "+e.toString());
    }
  }
  /////////////////////////////////////////////////////////////////////
  /** Returns next Data Group. Returns null if no Data Group found.
    If the previous read was backward, the current position is
    moved forward first.
    Using readNext() to get first Data Group is not guaranteed
    (because of possible problems). Use readFirst() instead.
    Increments groupNumber after reading a group. */
	
  public GeneralDataGroup readNext(){
    GeneralDataGroup dataGroup = null;
    GeneralDataGroupHeader dgh = null;
    errMsg = null;
    readError = false;
    illegalStructure = false;
    // Once eom is set, forward reads stop until a repositioning call clears it. A null fileRW
    // means the file was closed, for example after a bad group header.
    if( eom || fileRW == null){
      return null;
    }
    try{
      if( !isPrevForward){ // increment current pos
	if( groupNumber <= numberOfDataGroups){
          // When readPrev stopped at the beginning, the position is already on group 1, so nothing
          // is skipped.
          if( groupNumber > 1 || !bom) {
	    pos += lengthOfDataGroup;
	    groupNumber++;
	    fileRW.seek(pos);
          }
	  bom = false;
	}
	isPrevForward = true;
      }
      // This check comes after the direction fix-up, which can itself advance groupNumber past the
      // last group.
      if( groupNumber > numberOfDataGroups){ // end of measurement
	eom = true;
	return null;
      }
      bom = false;
      dgh = preface.createEmptyDataGroupHeader();
      // The byte count returned by read is not checked. A fixed-size buffer of one group is filled
      // from the current position.
      fileRW.read(buffer);
      // Position and groupNumber advance before the header is parsed, so an error message reports
      // groupNumber-1 as the failing group.
      pos += lengthOfDataGroup;
      groupNumber++;
      errMsg = dgh.extract( buffer);
      if( errMsg != null){
	Util.showError("UMSReader: file '"+fileName+"' contains bad Group Header"+
		       " in group #"+(groupNumber-1));
	Util.showError(errMsg);
	// For a reader that opened its own file this closes it, and every later read returns null.
	cleanup();
	return null;
      }
      dataGroup = AppSpecificForge.createDataGroup( dgh, buffer,
						    dgh.getWholeBytesLength(),
						    false);
    }catch( IOException e){
      Util.showError(e.toString());
      readError = true;
      errMsg = e.toString();
    }catch( IllegalDataFieldException e){
      Util.showError(e.toString());
      illegalStructure = true;
    }
    return dataGroup;
  }
  /////////////////////////////////////////////////////////////////////////
  /** Return read Data Group and decrement groupNumber before reading.
    Returns null if no Data Group found. */
	
  public GeneralDataGroup readPrev(){
    GeneralDataGroup dataGroup = null;
    errMsg = null;
    readError = false;
    illegalStructure = false;

    try{
      if( bom || fileRW == null) return null;
      // After forward reads the position lies just past the group last returned. Stepping back one
      // group re-reads that group, so two groups are needed to reach the one before it.
      if( isPrevForward){ // decrement current pos
	// At eom readNext did not advance, so the position is just past the last group, and one step
	// back lands on it.
	if( eom){
	  pos -= lengthOfDataGroup;
	  groupNumber--;
	  fileRW.seek(pos);
	}else{ // not at the end
	  // If the group last returned was group 1, there is nothing before it. The position is reset
	  // and bom is set so readNext will not skip group 1.
	  if( groupNumber <= 2){ // at the beginning of file
	    setPositionAtTheBeginning();
	    bom = true;
	    return null;
	  }
	  pos -= 2*lengthOfDataGroup;
	  groupNumber -= 2;
	  fileRW.seek(pos);
	}
	isPrevForward = false;
      }else{ // step back over the group last returned
	if( groupNumber <= 1){ // at the beginning of file
	  setPositionAtTheBeginning();
	  bom = true;
	  return null;
	}
	pos -= lengthOfDataGroup;
	groupNumber--;
	fileRW.seek(pos);
      }
      eom = false;
      // readNext is forced into forward mode so it does not apply its own step-over adjustment.
      isPrevForward = true;
      dataGroup = readNext();
      isPrevForward = false;

      // decrement groupNumber & position
      groupNumber--;
      pos -= lengthOfDataGroup;
      if( fileRW != null) fileRW.seek(pos);
    }catch( IOException e){
      Util.showError(e.toString());
      dataGroup = null;
      readError = true;
      errMsg = e.toString();
    }
    return dataGroup;
  }
  //////////////////////////////////////////////////////////////////////
  /** Sets current position to the first data group,
   * reads and returns the first data group.
   * Returns null if errror, or no data groups.
   */
  public GeneralDataGroup readFirst(){
    GeneralDataGroup dataGroup = null;
    if( fileRW == null) return null;
    bom = false;
    eom = false;
    errMsg = null;
    readError = false;
    illegalStructure = false;
    try{
      pos = offset + headerLength;
      // readFirst resets all direction and boundary flags, so it works from any state, including
      // after eom.
      fileRW.seek(pos);
      groupNumber = 1;
      isPrevForward = true;
      dataGroup = readNext();
    }catch( IOException e){
      Util.showError(e.toString());
      readError = true;
      errMsg = e.toString();
    }	
    return dataGroup;
  }
  //////////////////////////////////////////////////////////////////////
  /** Sets current position to last data group,
   * reads and returns the last data group.
   * Returns null if errror, or no data groups.
   */
  public GeneralDataGroup readLast(){
    GeneralDataGroup dataGroup = null;
    if( fileRW == null) return null;
    bom = false;
    eom = false;
    errMsg = null;
    readError = false;
    illegalStructure = false;
    try{
      // If numberOfDataGroups is 1 this is the same group that readFirst returns.
      groupNumber = numberOfDataGroups;
      pos =  offset + headerLength + lengthOfDataGroup*(groupNumber-1);
      isPrevForward = true;
      fileRW.seek(pos);	
      dataGroup = readNext();
    }catch( IOException e){
      Util.showError(e.toString());
      readError = true;
      errMsg = e.toString();
    }
    return dataGroup;
  }
  ////////////////////////////////////////////////////////////////////////
  /** Returns true if current position is at first Data Group,
    false - if not */
  public boolean isFirst(){
    if( fileRW == null) return false;
    if( groupNumber == 1) return true;
    return false;
  }
  ///////////////////////////////////////////////////////////////////////
  /** Returns true if current position is at last Data Group,
    false - if not */
  public boolean isLast(){
    if( fileRW == null) return false;
    if( groupNumber == numberOfDataGroups) return true;
    return false;
  }
  //////////////////////////////////////////////////////////////////////
  /** Returns true if previous readNext or readPrev had reached the
    beginning of measurement */
  public boolean isBOM(){ return bom;}
  ///////////////////////////////////////////////////////////////////////
  /** Returns true if previous readNext or readPrev had reached the
    end of measurement */
  public boolean isEOM(){ return eom;}
  ////////////////////////////////////////////////////////////////////////
  /** Returns true if there was no error during last read operation,
    false - if there was. */
  public boolean isOK(){
    if( readError || illegalStructure){ return false;}
    return true;
  }
  /////////////////////////////////////////////////////////////////////////
  /** Returns error message from previous read operation,
    or null if no error. */
  public String getErrorMessage(){
    return errMsg;
  }
  //////////////////////////////////////////////////////////////////////////
  /** Sets current position of this reader at the
    beginning of measurement. bom = false ! */
	
  public void setPositionAtTheBeginning(){
    errMsg = null;
    readError = false;
    illegalStructure = false;
    if( fileRW != null) {}
    else return;
    try{
      pos = offset + headerLength;
      bom = false;
      eom = false;
      groupNumber = 1;
      isPrevForward = true;
      fileRW.seek(pos);
    }catch( IOException e){
      Util.showError(e.toString());
      readError = true;
      errMsg = e.toString();
    }
  }
  ///////////////////////////////////////////////////////////////////////////
  /** Skip back given number of Data Groups. If skip back beyond
    beginning of measurment, sets current position to first Group
    and reports an error */
	
  public void skipBack(int numberOfGroupsToSkip){
    errMsg = null;
    readError = false;
    illegalStructure = false;
    if( fileRW != null) {}
    else { return;}
    try{
      bom = false;
      eom = false;
      isPrevForward = true;
		
      // Group numbers start at 1, so skipping at least groupNumber groups would go before the
      // first group. The position is clamped to group 1 and this is flagged as a read error.
      if( numberOfGroupsToSkip >= groupNumber){
	pos = offset + headerLength;
	groupNumber = 1;
	errMsg = "Can't complete skipBack operation!";
	readError = true;
      }else{
        groupNumber -= numberOfGroupsToSkip;
        pos = offset + headerLength + lengthOfDataGroup*(groupNumber-1);
      }
		
      fileRW.seek(pos);
      if( errMsg != null) Util.showError(errMsg);
    }catch( IOException e){
      Util.showError(e.toString());
      readError = true;
      errMsg = e.toString();
    }
  }
  ///////////////////////////////////////////////////////////////////////////
  /** Skip back on multiple of n groups.
    Moves to the nearest preceding group with number n*k + 1.
    If current group number already equals n*k + 1 and is greater than 1,
    skips back by n groups.
    Example for n = 4: we can go to beginning groups 1, 5, 9, etc.
    If n = 1, we obtain current position. */
	
  public void skipBackOnMultiple(int n){
    // n must be at least 1. For n = 4 and group 7 the result is 4*((7-1)/4)+1 = 5. From group 5
    // the result is 1, and from group 1 the position stays at 1.
    errMsg = null;
    readError = false;
    illegalStructure = false;
    if( fileRW != null) {}
    else { return;}
    try{
      bom = false;
      eom = false;
      isPrevForward = true;
			
      if( (groupNumber - 1) % n == 0){ // currentGroupNumber == n*k + 1
	if( groupNumber > 1) groupNumber -= n;
      }else groupNumber = n*( (groupNumber-1)/n) + 1;
			
      pos = offset + headerLength + lengthOfDataGroup*(groupNumber-1);
      fileRW.seek(pos);
    }catch( IOException e){
      Util.showError(e.toString());
      readError = true;
      errMsg = e.toString();
    }
  }
  /////////////////////////////////////////////////////////////////////////////
  /** Closes file */
  public void close(){
    cleanup();
  }
  ////////////////////////////////////////////////////////////////////////
  protected void finalize() throws Throwable{
    cleanup();
    super.finalize();
  }
  ////////////////////////////////////////////////////////////////////
  private void cleanup(){
    // A FileRW passed in by the caller belongs to the caller and is never closed here.
    if( !fileMode &&
	fileRW != null){
      try{
	fileRW.close();
      }catch( IOException e){}
      // A null fileRW makes every read and positioning method a no-op returning null or false.
      fileRW = null;
    }
  }
}
