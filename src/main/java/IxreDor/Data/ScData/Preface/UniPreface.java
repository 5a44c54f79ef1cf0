package IxreDor.Data.ScData.Preface;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.Quantities.Units;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.HkData.CondCEQData;
import IxreDor.Data.ProField;
import IxreDor.Data.ProcessingParams;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Group.HRFreqGroupHeader;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Data.ScData.MeasHeader;
import IxreDor.Data.Upgradeable;

import java.util.Arrays;

/**
 * Common preface for science data; optional parts depend on constants that are fixed when the
 * class loads.
 */
public abstract class       UniPreface extends UniCommonScPreface implements AbstractScPreface, Upgradeable {

private static final boolean  MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();
private static final boolean  MAINTAIN_CHANNEL_EQUALIZING = Const.getMaintainChannelEqualizing();
private static final boolean  APPEND_CEQ_DATA_TO_PREFACE  = Const.getAppendCEQDataToPreface();
private static MeasGenHeader measGenHeader = new MeasGenHeader(0L,0,true,1);

 private CondCEQData  condCEQData;
 private   CEQData            ceqData;
 private transient GeneralDataGroup emptyDataGroup;
 transient MeasHeader measHeader;

 public UniPreface(String mnemonic, String name) {
   super(mnemonic,name);
 }
 public UniPreface(String mnemonic, String  name, boolean fake, TimeScale startTime, int schedNumber,
                                                       int progNumber, AbstractProgram program) {
   super(mnemonic,name,fake,startTime,schedNumber,progNumber,program);

 }
 public UniPreface(String mnemonic, String name, TimeScale startTime, int schedNumber, int progNumber,
                                      AbstractProgram program, int apsVer, int rfilVer) {
   super(mnemonic,name,startTime,schedNumber,progNumber,program,apsVer,rfilVer);
 }
public UniPreface getUniPreface() { return this; }
/**
 * Processing parameters and channel equalizing data are added only when their constants are set;
 * otherwise their getters and setters throw.
 */
protected void addFields() {
    super.addFields();
    if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
        add(new ProcessingParams());
        try {
            putProcessingParams(new ProcessingParams(null,null));
        } catch (IllegalDataFieldException idfe) {
            // The default parameters are expected to always be accepted, so a failure here is
            // turned into an unchecked exception.
            throw new RuntimeException(idfe.toString());
        }
        setArrayType("ARR_STEP_PARAMS","APS");
    }
    if (MAINTAIN_CHANNEL_EQUALIZING) {
        condCEQData = new CondCEQData();
        // The conditional wrapper starts with empty equalizing data, and ceqData refers to the
        // wrapper's own instance, so putCEQData updates what gets appended.
        condCEQData.getCEQData().put(CEQData.getEmptyCEQData());
        ceqData   = condCEQData.getCEQData();
        if (APPEND_CEQ_DATA_TO_PREFACE) add(condCEQData);
    }
}
/**
 * A preface without the GLOBAL_PARAMS field is the shortened form.
 */
public boolean isShortenedPreface() { return (getIndex("GLOBAL_PARAMS") < 0 ?  true : false); }
// reads the fields up to the program field only, then drops the rest
public String extractShortened(byte[] data, int byteOffset) throws IllegalDataFieldException {
  ProField nullProgram = (ProField) AppSpecificForge.getNullProgram();
  String errMsg = extractNotBeyondOf(nullProgram.getClass(),true,data,byteOffset,0);
  if (errMsg != null) return errMsg;
  deleteFieldsAfter(nullProgram.getMnemonic());
  return null;
}
/**
 * Packs only up to and including the program field, mirroring extractShortened.
 */
public void packShortened(byte[] data, int byteOffset) throws IllegalDataFieldException {
  packNotBeyondOf(AppSpecificForge.getNullProgram().getClass(),true,data,byteOffset,0);
}
/** Copy whose large fields are shared with this preface. */
public abstract UniPreface shallowClone();
public abstract F_AppVersion getESCVersion();
public abstract F_AppVersion getCARTVersion();
public abstract String       getCARTVersionStr();
public abstract long  getRuntime();
public abstract double getRuntime(Units<?>  units);
public ProcessingParams getProcessingParams() {
  if (MAINTAIN_PROC_PARAMS_IN_PREFACE) return (ProcessingParams) getProField("ARR_STEP_PARAMS");
  else throw new RuntimeException("illegal call");
}
 public CEQData getCEQData() {
   if (MAINTAIN_CHANNEL_EQUALIZING) return ceqData;
   else throw new RuntimeException("illegal call");
}


public Upgradeable   upgradeFromPreviousVersion(Upgradeable previousData) {
  throw new RuntimeException("illegal call");
}
public UniPreface   upgradeFromPreviousVersion(UniPreface previousPreface) {
  throw new RuntimeException("illegal call");
}

 public GeneralDataGroupHeader    createEmptyDataGroupHeader() {
  return createEmptyDataGroupHeader(this);

}
 /**
  * Only prefaces of reception programs have data groups; time domain or averaged height data take
  * priority over the frequency group kinds.
  */
 public static GeneralDataGroupHeader  createEmptyDataGroupHeader(AbstractScPreface preface) {
  if (!(preface.getOperation() instanceof AbstractReceptionProgram))
    throw new IllegalArgumentException("preface is not produced by reception program");
  UniPreface uniPreface = preface.getUniPreface();
  if (uniPreface.isTimeDomainData() || uniPreface.isAvgHeightsApplied()) return new LookHeader (preface);
  else if (uniPreface.isHRFrequencyGroupData())  return new HRFreqGroupHeader(preface);
  else  if (uniPreface.isIonogramData())         return new FreqGroupHeader(preface);
  else  if (uniPreface.isDopplerData())          return new FreqGroupHeader(preface);
  else throw new IllegalArgumentException("unknown reception preface");
}

public boolean isVariableDatabinSize() {  return getEmptyDataGroup().isVariableDatabinSize(); }
public int  getExpectedDatabinSize()  {  return getEmptyDataGroup().getExpectedDatabinSize(); }
public boolean isVariableNumberOfDatabinsPerGroup(){  return getEmptyDataGroup().isVariableNumberOfDatabins(); }
public int            getExpectedNumberOfDatabinsPerGroup() { return getEmptyDataGroup().getExpectedNumberOfDatabins(); }
@Override
public boolean        isVariableSizeDataGroup() { return getEmptyDataGroup().isVariableSize(); }
public int            getExpectedSizeOfDataGroup() { return getEmptyDataGroup().getExpectedSize(); }
/**
 * Measurement size is the header length plus the group count times the expected group size, e.g.
 * 40 + 10*200 = 2040 bytes.
 */
@Override
public long  getExpectedSizeOfMeasurement() {
 return getMeasHeader().getRoundUpBytesLength() + getNumberOfGroups()*getExpectedSizeOfDataGroup();
}

@Override
public boolean getDigitalEnabled() { return true; }
/**
 * With a known station, the count is capped by the antennas the station had at the start time.
 */
public int  getNumberOfAntennas() {
 AbstractStation station = getStation();
 AbstractProgram program = getProgram();
 if (station != null) return Math.min(program.getNumberOfAntennas(),station.getNumberOfAntennas(getStartTime()));
 else return program.getNumberOfAntennas();
}

 /**
  * Appends one step number through putAppliedProcSteps, so the cached group and header are also
  * cleared.
  */
 public void addAppliedProcStep(int psNumber) {
  int[] appliedProcSteps = Arrays.copyOf(getAppliedProcSteps(),getAppliedProcSteps().length+1);
  appliedProcSteps[appliedProcSteps.length-1] = psNumber;
  putAppliedProcSteps(appliedProcSteps);
}
 /**
  * Applied steps change the data layout, so the cached empty data group and measurement header are
  * dropped and rebuilt on the next request.
  */
 public void putAppliedProcSteps(int[] appliedProcSteps) {
  super.putAppliedProcSteps(appliedProcSteps);
  emptyDataGroup = null;
  measHeader     = null;
}
public abstract void putRuntime(long runtime);
public abstract void putRuntime(double runtime, Units<?>  units);

public void putProcessingParams(ProcessingParams procParams)  {
 if (MAINTAIN_PROC_PARAMS_IN_PREFACE) put("ARR_STEP_PARAMS",procParams);
 else throw new RuntimeException("illegal call");
 }
 public void putCEQData(CEQData ceqData) {
   if (MAINTAIN_CHANNEL_EQUALIZING) this.ceqData.put(ceqData);
   else throw new RuntimeException("illegal call");
}
 /**
  * Only valid when equalizing data is appended to the preface; otherwise condCEQData is not part
  * of it.
  */
 public void setCEQDataAppendStatus(boolean append) {
   if (APPEND_CEQ_DATA_TO_PREFACE) condCEQData.setStatus(append);
   else throw new RuntimeException("illegal call");
}
public void copyAppendix(UniPreface targetPreface) { }
public int  getSelectedTwinFreqsCode() {  return 0; }
/**
 * Built lazily and cached until the applied steps change; transient, so it is rebuilt after
 * deserialization.
 */
private GeneralDataGroup  getEmptyDataGroup() {
 if (emptyDataGroup == null)  emptyDataGroup = AppSpecificForge.getEmptyDataGroup(this);
 return emptyDataGroup;
}
private MeasHeader getMeasHeader()   {
 if (measHeader == null)  measHeader = AppSpecificForge.getMeasHeader(this,measGenHeader);
 return measHeader;
}




}
