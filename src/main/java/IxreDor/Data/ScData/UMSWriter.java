package IxreDor.Data.ScData;

import General.FileRW;
import General.IllegalDataFieldException;
import General.Quantities.U_ms;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.ScData.Group.GeneralDataGroup;

import java.io.IOException;

// UMSWriter, GMSWriter, SMSWriter.
public class UMSWriter extends AbstractMeasurementWriter{
  //
  private static final boolean MAINTAIN_CHANNEL_EQUALIZING = 
    Const.getMaintainChannelEqualizing();
  /**
   * Both flags are read once per class and decide whether CEQ data enlarges the preface, which
   * changes header offsets.
   */
  private static final boolean APPEND_CEQ_DATA_TO_PREFACE = 
    Const.getAppendCEQDataToPreface();

  private AbstractScPreface preface;
  private long numberOfGroups; // number of Data Groups in Preface
  private long maxPossibleLengthOfMeasurement;
  private boolean isVariableGroupSize;
  private String ext; // file extension
  //
  private MeasHeader measHeader;
  private FileRW fileRW;
  private long offset;

  private byte[] buffer;
  
  private long lengthSoFar; // length in bytes so far
  private long numberOfGroupsSoFar; // current number of Data Groups
  
  private long lastGroupOffset_ms; // offset since start of measurement of last group
  
  /**
   * Group numbers in the preface run from 0 to numberOfGroups-1, as the range check in add and the
   * truncation test in finalizeData show.
   */
  private long prevGroupNumber; // number of the last writen Data Group
  private long currentGroupNumber; // to check sequence of groups
  private long numberOfGaps; // number of gaps in measurement
  private boolean truncated; // if last group is not equal to max group number
  private boolean completed; // if not gaps
  private boolean errorOccurred;
  //
  public UMSWriter(){}
  //
  public boolean isMergeableToUMSDayfile(){ return true;}
  
  /** Write dummy Measurement Header at the current file position. */
  public boolean initialize( GeneralDataGroup gdg, 
			     FileRW fileRW){
    this.fileRW = fileRW;
    Exception exception = null;

    // set state variables
    boolean error = true;
    // Starting at -1 means a first group numbered 0 is not counted as a gap.
    prevGroupNumber = -1;
    errorOccurred = false;
    lengthSoFar = 0;
    numberOfGroupsSoFar = 0;
    numberOfGaps = 0;
    truncated = false;
    completed = false; 
    
    preface = gdg.getPreface();
    preface.getStartTime().getTimeInMinutes();
    numberOfGroups = preface.getUniPreface().getNumberOfGroups();
    ext = preface.getUniPreface().getFileExtension();
    fileRW.getFullFileName();
	
    // This header is a placeholder. finalizeData fills in the real length, completeness,
    // truncation and gap count, then writes it over the same bytes.
    MeasGenHeader measGenHeader = new MeasGenHeader( 0, 0, true, 1);
    measHeader = AppSpecificForge.getMeasHeader(preface, measGenHeader);
    setCEQDataAppendStatus();
    isVariableGroupSize = gdg.isVariableSize();
    // The maximum length uses the rounded-up header length, and it is the denominator for
    // completeness.
    maxPossibleLengthOfMeasurement = measHeader.getRoundUpBytesLength()+
      numberOfGroups * gdg.getExpectedSize();
    // One buffer serves both the header and each group, so it takes the larger of the two sizes.
    buffer = new byte[ Math.max( measHeader.getWholeBytesLength(),
				 gdg.getExpectedSize())];
    try{
      // write dummy Measurement Header 
      offset = fileRW.getFilePointer();
      measHeader.pack(buffer);
      fileRW.write(buffer, 0, measHeader.getWholeBytesLength());
      lengthSoFar = measHeader.getWholeBytesLength();
      error = false;
    }catch(IllegalDataFieldException e){
      exception = e;
    }catch(IOException e){
      exception = e;
    }finally{
      if( error){
	errorOccurred = true;
	if( exception != null){
	  Util.showError("UMSWriter.initialize(): "+exception.toString());
	}
      }
    }
    return !errorOccurred;
  }
  /** Add data group to measurement file. */
  public boolean add( GeneralDataGroup gdg){
    // After any error the writer stays failed, so a broken measurement is never extended or
    // finalized.
    if( errorOccurred) return false; // do nothing if error on previous call

    if( fileRW == null){
      errorOccurred = true;
      Util.showError("UMSWriter.add(): initialize() has not been called");
      return false;
    }
    String errMsg = null;
    currentGroupNumber = gdg.getGroupHeader().getGroupNumber();
    lastGroupOffset_ms = gdg.getGroupHeader().getStartOffset_ms();
    // A jump of more than one in group number counts as one gap, however many groups are missing.
    if( currentGroupNumber - prevGroupNumber > 1) numberOfGaps++;
    try{
      if( currentGroupNumber <= prevGroupNumber){
	errMsg = "reverse sequence of data groups, "+
	  "group "+currentGroupNumber+
	  " follows after "+prevGroupNumber;
      }else if( currentGroupNumber >= numberOfGroups){
	errMsg = "group number "+currentGroupNumber+
	  " is greater than number of groups, "+
	  numberOfGroups;
      }else{
	// write current data group to file and set variables for next group
	gdg.pack(buffer,0);
	fileRW.write(buffer, 0, gdg.getSize());
	prevGroupNumber = currentGroupNumber;
	numberOfGroupsSoFar++;
	// lengthSoFar starts at the header length, so it is the total measurement length that is later
	// stored in the header.
	lengthSoFar += gdg.getSize(); // actual length (for variable size groups)
      }
    }catch(IllegalDataFieldException e){
      errMsg = e.toString();
    }catch(IOException e){
      errMsg = e.toString();
    }finally{
      if( errMsg != null){ 
	errorOccurred = true;
	Util.showError("UMSWriter.add(): "+errMsg);
      }
    }
    return !errorOccurred;
  }
  /** Finalize measurement. */
  public boolean finalizeData( ){
    if( errorOccurred) return false; // do nothing if error on previous call
    
    String msgPrefix = "UMSWriter.finalizeData():";
    if( lengthSoFar > maxPossibleLengthOfMeasurement){
      Util.showError(msgPrefix+" real length, "+
		     lengthSoFar+
		     " is greater than max possible length, "+
		     maxPossibleLengthOfMeasurement);
      errorOccurred = true;
      return false;
    }
    int completeness;
    if( !isVariableGroupSize){      
      // set values
      completeness = (int)(100*lengthSoFar/ maxPossibleLengthOfMeasurement);
    }else{
      completeness = (int)(100*numberOfGroupsSoFar/ numberOfGroups);
    }
    // Missing groups at the end count as one further gap. For example, with 10 groups and the last
    // written group numbered 7, truncated is true.
    truncated = prevGroupNumber < numberOfGroups-1;
    if( truncated) numberOfGaps++;
    completed = numberOfGaps == 0; 
    boolean error = true;
    try{
      // write Measurement Header to the File
      measHeader.getMeasGenHeader().putMeasLength(lengthSoFar);
      measHeader.getMeasGenHeader().putMeasCompleteness(completeness);
      measHeader.getMeasGenHeader().putMeasTruncated(truncated);
      measHeader.getMeasGenHeader().putMeasNumberOfGaps((int)numberOfGaps);
      int groupDuration_ms = 0;
      // The runtime is the start offset of the last written group, because the group duration is
      // added as 0.
      measHeader.getPreface().getUniPreface().putRuntime(lastGroupOffset_ms+groupDuration_ms,U_ms.get());
      String errMsg = measHeader.check();
      if( errMsg != null){
	Util.showError(msgPrefix+" "+errMsg);
      }else{
	fileRW.seek(offset);
	// The CEQ append status and header offsets are recomputed before packing, because they decide
	// the header layout written over the placeholder.
	setCEQDataAppendStatus();
	measHeader.pack(buffer);
	fileRW.write( buffer, 0, measHeader.getWholeBytesLength());
	// Leaving the pointer at the end of the file lets the next measurement be appended after this
	// one.
	fileRW.seek(fileRW.length());
	error = false;
      }
    }catch(IllegalDataFieldException e){
      Util.showError(msgPrefix+" during writing "+ext+
		     " file: "+e.toString());
    }catch( IOException e){
      Util.showError(msgPrefix+" during writing "+ext+
		     " file: "+e.toString());
    }finally{
      // A failed header check leaves error true, so the writer is marked failed and the
      // measurement incomplete.
      errorOccurred = error;
      if( error){
	completed = false;
      }
    }
    return !errorOccurred;
  }
  
  /** Returns true if measurement has no gaps. */
  public boolean isCompleted(){ return completed;}
  /** Length of measurement as currently known. */
  public long getLengthOfmeasurement(){ 
    return lengthSoFar;
  }
  
  ////////////////////////////////////////////////////////////////////
  private void setCEQDataAppendStatus(){
    // The header offsets are recalculated only when channel equalizing is maintained, because only
    // then can the preface length change.
    if( MAINTAIN_CHANNEL_EQUALIZING){
      CEQData ceqData = preface.getUniPreface().getCEQData();
      if( APPEND_CEQ_DATA_TO_PREFACE){
	preface.getUniPreface().setCEQDataAppendStatus
	  ( !ceqData.empty() && preface.getUniPreface().isTimeDomainData());
      }
      // recalculate measurement header offsets
      measHeader.calcOffset();
    }
  }
}
