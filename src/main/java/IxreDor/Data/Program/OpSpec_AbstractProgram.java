/*
 * Base for program structures made of fields. Subclasses declare their fields in setFields, and
 * the constructor then computes offsets. The measurement, engineering, loopback and test-pattern
 * classification is delegated to the operation option descriptor for this program's operation
 * code. To estimate measurement size, the class builds a faked preface from a null program
 * carrying this operation. It then adds the bytes for optional preface extras that Const switches
 * on.
 */
package IxreDor.Data.Program;

import General.Quantities.U_s;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

public abstract class OpSpec_AbstractProgram
    extends FieldStruct
    implements AbstractProgram
{
    private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE   = Const.getMaintainProcParamsInPreface();
    private static final boolean MAINTAIN_CHANNEL_EQUALIZING       = Const.getMaintainChannelEqualizing();
    private static final boolean APPEND_CEQ_DATA_TO_PREFACE        = Const.getAppendCEQDataToPreface();

    public OpSpec_AbstractProgram(String suffixOfMnemonic, String addToClassName){
        super(suffixOfMnemonic, addToClassName);
        // setFields runs from this constructor before any subclass field initializers. calcOffset
        // needs the complete field list, so it must come after setFields.
        setFields();
        calcOffset();
    }
    protected abstract void setFields();

    @Override
    public boolean isMeasurement(){
        // Each classification query looks up the option descriptor for the current operation code,
        // then asks it about the current operation option.
        return AppSpecificForge.getOperationOptionDesc(getOperationCode()).isMeasurement(getOperationOption());
    }
    
    @Override
    public boolean isEngineering(){
        return AppSpecificForge.getOperationOptionDesc(getOperationCode()).isEngineering(getOperationOption());
    }
    
    @Override
    public boolean isInternalLoopback(){
        return AppSpecificForge.getOperationOptionDesc(getOperationCode()).isInternalLoopback(getOperationOption());
    }
    
    @Override
    public boolean isTestPattern(){
        return AppSpecificForge.getOperationOptionDesc(getOperationCode()).isTestPattern(getOperationOption());
    }

    // return raw preface, ignoring data processing specified by the operation
    public AbstractScPreface getFakedRawPreface(){
    	// Uses the smallest data processing allowed for this operation code, so the resulting
    	// preface reflects the data before any further processing.
    	return getFakedPreface(DataProcessing.getOneOfTheSmallestDataProcessing(getOperationCode()));
    }

    // return preface built with the data processing in effect for the operation
    public AbstractScPreface getFakedPreface(){
        DataProcessing dp;
        // When processing is driven by the program, use the program's own processing; otherwise
        // use the largest processing allowed for the operation.
        if(Const.getDataProcessingDrivenByProgram()) dp = getAllDataProcessing();
        else                                         dp = DataProcessing.getOneOfTheGreatestDataProcessing(getOperationCode(), true);
        return getFakedPreface(dp);
    }
    private AbstractScPreface getFakedPreface(DataProcessing dp){
    	// A fresh null program is given this operation code and this operation. The preface is
    	// then faked from that program plus the operator idents, with no-op entries excluded.
    	AbstractProgram abstractProgram = AppSpecificForge.getNullProgram();
    	abstractProgram.putOperationCode(getOperationCode());
    	abstractProgram.putOperation(this);
    	return AppSpecificForge.getFakedPreface(abstractProgram, dp.getOperatorIdentsWithoutNoOp());
    }
    
    @Override
    public double getConsumedEnergy_J(){
        // Both paths throw; only the message tells whether energy awareness is unsupported.
        if(!Const.getEnergyAwarenessSupported()) throw new RuntimeException("illegal call");
        throw new RuntimeException("method getEnergyConsumed_J() is not implemented");
    }

    @Override
    public double getVariablePartOfIdleConsumedEnergy_J(){
        if(!Const.getEnergyAwarenessSupported()) throw new RuntimeException("illegal call");
        // Example: over-estimated idle power 5 W, idle power 3 W and a duration of 10 s give
        // (5-3)*10 = 20 J.
        return (Const.getOverEstimatedIdlePower_W()-Const.getIdlePower_W())*getDuration(U_s.get());
    }

    @Override
    public boolean isVariableSizeMeasurment(){ return isVariableSizeMeasurment(getFakedPreface()); }
    @Override
    public long getExpectedSizeOfMeasurement(){ return getExpectedSizeOfMeasurement(getFakedPreface()); }
    @Override
    public boolean isVariableSizeRawMeasurment(){ return isVariableSizeMeasurment(getFakedRawPreface()); }
    @Override
    public long getExpectedSizeOfRawMeasurement(){ return getExpectedSizeOfMeasurement(getFakedRawPreface()); }

    private boolean isVariableSizeMeasurment(AbstractScPreface preface){
        // Size counts as variable if the preface's data group is variable, if processing
        // parameters are kept in the preface, or if equalizing data is appended.
        if(preface.isVariableSizeDataGroup() ||
           MAINTAIN_PROC_PARAMS_IN_PREFACE   ||
           MAINTAIN_CHANNEL_EQUALIZING && APPEND_CEQ_DATA_TO_PREFACE) return true;
        return false;
    }
    private long getExpectedSizeOfMeasurement(AbstractScPreface preface){
    	UniPreface uniPreface = preface.getUniPreface();
        long length = preface.getExpectedSizeOfMeasurement();

        IxreDor_ControlPar cp = Const.getCP();

        // "saveESCData" section
        if(MAINTAIN_PROC_PARAMS_IN_PREFACE){
            // && binds tighter than ||, so per-program saving only counts for a general-reception
            // program that has raw saving enabled.
            boolean saveESCData = cp.getSaveRawDataEnabled() ||
                                  cp.getSaveRawDataPerProgramEnabled() &&
                                  this instanceof OpSpec_AbstractGeneralReception &&
                                  ((OpSpec_AbstractGeneralReception)this).getSaveRawDataEnabled();

            // Adds 1 + 11 ("saveESCData") + 1 + the length of the boolean text. That is 17 bytes
            // for "true" and 18 for "false".
            length += ( 1 +
            	        "saveESCData".length() +
            	        1 +
            	        new StringBuilder().append(saveESCData).toString().length() );
        }
        if(MAINTAIN_CHANNEL_EQUALIZING && APPEND_CEQ_DATA_TO_PREFACE)
            length += CEQData.getLength(uniPreface.getNumberOfGroups());
        return length;
    }    

    @Override
    public String[] getMnemsOfMutableFields(){ return null; }

    @Override
    public int hashCode(){ return super.hashCode(getMnemsOfMutableFields()); }

    /**
     * Always reports that the frequency list must be recalculated, while recalcUniqueFrequencyList
     * below does nothing at this level.
     */
    @Override
    public boolean needToRecalcUniqueFrequencyList(AbstractProgram previousProgram){ return true; }
    @Override
    public void recalcUniqueFrequencyList(){}

    /**
     * A duty cycle of 0 is reported for every program of this base type unless a subclass
     * overrides it.
     */
    @Override
    public double getDutyCycle(){ return 0.; }
}
