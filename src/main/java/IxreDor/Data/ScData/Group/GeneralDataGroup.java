package IxreDor.Data.ScData.Group;

import General.IllegalDataFieldException;
import General.Quantities.Units;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.ProField;
import IxreDor.Data.ScData.AbstractDataGroup;

import java.util.Arrays;

/**
 * This class contains all data (group header and databins, bound to a preface)
 * related to one elementary processing operation, i.e. the one that allows data collection in one
 * polarization & one pseudorandom code state during one Coherent Integration Time (cohid).
 */

public abstract class GeneralDataGroup  extends AbstractDataGroup {
    
    
    // Instance related data:
    
    protected GeneralDataGroupHeader groupHeader;
    protected AbstractScPreface preface;  // all data from this operation must have one set of preface data
    
    protected TimeScale startTime; // start time of data collection
    protected AbstractProgram program;
    protected AbstractProgram operation;
    protected int numberOfAntennas;
    
    private double maxScaleValue = -1; // value to which the ESC samples were
    // scaled -- only for ESC data;
    // negative value means 'undefined'
    
    public GeneralDataGroup(GeneralDataGroupHeader aGroupHeader) {
        super();
        // Must be set before setPreface, because setPreface passes the preface on to the header.
        groupHeader = aGroupHeader;
        setPreface (aGroupHeader.getPreface());
    }
    
    /**
     * Scale factor written into the header by pack().
     */
    protected abstract double getFactor ();
    
    public abstract void extractData (byte[] array, int offset) throws IllegalDataFieldException;
    public abstract void packData (byte[] array, int offset) throws IllegalDataFieldException;
    
    /**
     * Header problems come back as a message, not an exception; null means success. Databins are
     * read right after the header's whole bytes.
     */
    public String extract (byte[] array, int offset) throws IllegalDataFieldException {
        
        String errMsg = groupHeader.extract (array, offset);
        if (errMsg != null) return errMsg;
        
        errMsg = groupHeader.check ();
        if (errMsg != null) return errMsg;
        
        extractData (array, offset + groupHeader.getWholeBytesLength());
        
        return null;
    }
    
    public void pack (byte[] array, int offset) throws IllegalDataFieldException {
        
        // Refreshes the header's scale factor from getFactor() before packing, so the packed
        // header matches the data.
        groupHeader.putScaleFactor (getFactor());
        groupHeader.pack (array, offset);
        offset += groupHeader.getWholeBytesLength();
        
        packData (array, offset);
        
    } // end of pack ()
    
    public boolean isVariableDatabinSize() { return false; }
    
    /**
     * Subclasses that report a variable databin size must override this, or it throws.
     */
    public int getDatabinSize () {
        
        if (!isVariableDatabinSize()) return getExpectedDatabinSize();
        
        throw new RuntimeException ("method GeneralDataGroup.getDatabinSize() must be redefined for variable size of serialized databin");
        
    }  // end of getDatabinSize ()
    
    public abstract int getExpectedDatabinSize ();
    
    public boolean isVariableNumberOfDatabins () { return false; }
    
    /**
     * Subclasses that report a variable number of databins must override this, or it throws.
     */
    public int getNumberOfDatabins () {
        
        if (!isVariableNumberOfDatabins()) return getExpectedNumberOfDatabins();
        
        throw new RuntimeException ("method GeneralDataGroup.getNumberOfDatabins() must be redefined for variable number of databins");
        
    }  // end of getNumberOfDatabins ()
    
    public abstract int getExpectedNumberOfDatabins ();
    
    /**
     * Checks whether the object is of variable size that means changes of some field may lead
     * to the change of the serialized data size.
     *
     * @return boolean value: true if changes of some field may lead
     * to the change of the serialized data size; false otherwise.
     */
    public boolean isVariableSize () {
        
        if (isVariableDatabinSize() || isVariableNumberOfDatabins() ||
                groupHeader.isVariableSize()) return true;
        return false;
        
    }  // end of isVariableSize ()
    
    /**
     * Returns the value of number of bytes required for serialized data array.
     *
     * @return int value: the value of number of bytes required for serialized data array.
     */
    public int getSize () {
        return groupHeader.getRoundUpBytesLength() +
                getNumberOfDatabins() * getDatabinSize();
    } //  end of getSize ()
    
    /**
     * Returns the expected value of number of bytes required for serialized data array.
     * This method is useful when the 'isVariableSize' returns true, otherwise it returns the
     * result identical to the result of the 'getSize' method.
     *
     * @return int value: the expected value of number of bytes required for serialized data array.
     */
    public int getExpectedSize () {
        return groupHeader.getRoundUpBytesLength() +
                getExpectedNumberOfDatabins() * getExpectedDatabinSize();
    } //  end of getExpectedSize ()
    
    /**
     * The header is cloned as well, so changing the clone's header leaves the original's
     * unchanged.
     */
    public Object clone() {
        
        Object out = super.clone();
        
        GeneralDataGroup data = (GeneralDataGroup) out;
        data.groupHeader = (GeneralDataGroupHeader) groupHeader.clone();
        
        return out;
    } // end of clone ( )
    
    /**
     * Both checks run before any field changes, so a rejected preface leaves the object as it was.
     */
    public void setPreface (AbstractScPreface sPreface) {
        
        checkPreface (sPreface);
        
        // Once a program is known, later prefaces must carry an equal program.
        if (program != null && !program.equals(sPreface.getProgram())) {
            throw new IllegalArgumentException ("preface contains program that is incompatible with previous one");
        }
        
        groupHeader.setPreface(sPreface);
        preface = sPreface;
        program = sPreface.getProgram();
        startTime = sPreface.getStartTime();
        
        // Operation and antenna count are derived from the new preface on every call.
        operation = (AbstractProgram) program.getOperation();
        numberOfAntennas = preface.getUniPreface().getNumberOfAntennas();
        
    } // end of setPreface ()
    
    private void checkPreface (AbstractScPreface sPreface) {
        
        if (sPreface == null) throw new IllegalArgumentException ("preface is null");
        
        if (!((ProField) sPreface).isValueSet()) {
            throw new IllegalArgumentException ("preface value is not set");
        }
        
    } // end of checkPreface ()
    
    public AbstractScPreface getPreface () { return preface; }
    
    public TimeScale getStartTime () { return startTime; }
    
    public int[] getAppProc () {
        return preface.getAppliedProcSteps();
    }
    
    public AbstractProgram getProgram () { return program; }
    
    public AbstractProgram getOperation () { return operation; }
    
    public String getESCVersion () {
        return preface.getUniPreface().getESCVersionStr();
    }
    
    public F_AppVersion getESCVersionField () {
        return preface.getUniPreface().getESCVersion();
    }
    
    public int getProgSchedVersion () {
        return preface.getProgSchedVersion();
    }
    
    public int getRFILVersion () {
        return preface.getRFILVersion();
    }
    
    public int getSchedNumber () {
        return preface.getSchedNumber();
    }
    
    public int getProgNumber () {
        return preface.getProgNumber();
    }
    
    public int getNumberOfAntennas () { return numberOfAntennas; }
    
    public GeneralDataGroupHeader getGroupHeader () { return groupHeader; }
    
    public double getSuggestedFreq_Hz () {
        return preface.getUniPreface().getFrequencyByGroupNo_Hz(groupHeader.getGroupNumber());
    }
    
    public double getSuggestedFreq (Units<?> units) {
        return preface.getUniPreface().getFrequencyByGroupNo (groupHeader.getGroupNumber(), units);
    }
    
    public long getTimeOffset_ms () {
        return groupHeader.getStartOffset_ms();
    }
    
    public int getNumberOfPolarizations () {
        return operation.getNumberOfPolarizations();
    }
    
    public int getNumberOfCodes () {
        return operation.getNumberOfCodes();
    }
    
    public boolean getOverFlowHappened () {
        return false;
    }
    
    /**
     * Computed once and cached; a negative field means not yet computed. For example, 16 bits per
     * ESC sample gives 2^15 - 1 = 32767.
     */
    public double getMaxScaleValue () {
        
        if (this.maxScaleValue >= 0) return maxScaleValue;
        
        maxScaleValue =
                (int) Math.pow(2, getPreface().getUniPreface().getNumberOfBitsPerESCSample () - 1) - 1;
        
        return maxScaleValue;
        
    } // end of getMaxScaleValue ()
    
    public String textExport(int level) {
        return null;
    }
        
    /**
     * Adds codes of Processing Steps to the applied processing steps stored in
     * the preface.
     *
     * @param operatorCodes  codes of processing steps (in the order they should be added to the storage
     *                       array).
     *
     * @return boolean value (always true).
     */
    public boolean addAppliedOperators(int [] operatorCodes) {
        
        int [] tmp = getPreface().getAppliedProcSteps();
        
        int[] operatorsApplied = new int [tmp.length + operatorCodes.length];
        
        System.arraycopy(tmp, 0, operatorsApplied, 0, tmp.length);
        System.arraycopy(operatorCodes, 0, operatorsApplied, tmp.length, operatorCodes.length);
        
        getPreface().putAppliedProcSteps(operatorsApplied);
        
        return true;
    } // end of addAppliedOperators ()
    
    /**
     * Adds code of Processing Step to the applied processing steps stored in
     * the preface.
     *
     * @param operatorCode  code of processing step.
     *
     * @return boolean value (always true).
     */
    public boolean addAppliedOperator(int operatorCode) {
        
        int[] tmp = getPreface().getAppliedProcSteps();
        int[] operatorsApplied = Arrays.copyOf(tmp, tmp.length+1);
        operatorsApplied[operatorsApplied.length-1] = operatorCode;
        
        this.getPreface().putAppliedProcSteps(operatorsApplied);
        return true;
    }
    
    /**
     * Returns 'true' if a specified processing step was applied to the data.
     *
     * @param operatorCode  code of Processing Step. 
     *
     * @return flag.
     */
    public boolean isOperatorApplied(int operatorCode) {
        
        boolean result = false;
        
        int [] operatorsApplied = getPreface().getAppliedProcSteps();
        
        for (int i=0; i<operatorsApplied.length; i++) {
            if (operatorsApplied[i] == operatorCode) {
                result = true;
                break;
            }
        }
        return result;
        
    }  // end of isOperatorApplied ()
    
    /**
     * With no steps applied, returns the raw-data processing code rather than failing.
     */
    public int getLastOperatorApplied() {
    	int[] operatorsApplied = this.getPreface().getAppliedProcSteps();
        if (operatorsApplied.length == 0) return Const.getPsCodeRaw();
        return operatorsApplied[operatorsApplied.length-1];
    }
    
} // end of class GeneralDataGroup
