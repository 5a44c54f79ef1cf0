/*
 * Adds reception-specific accessors to a data group. Values fixed for the whole operation, such as
 * ranges, fine steps, integration repetitions and CIT, are read from the universal preface, while
 * per-group values such as saturation, attenuation, gain, frequency offset and the restricted flag
 * come from the group header cast to ReceptionDataGroupHeader. Polarization and code are looked up
 * in the preface by this group's number. The constructor accepts only a ReceptionDataGroupHeader,
 * which is what those casts expect of the header passed in.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.Units;

import IxreDor.Data.AbstractReceptionProgram;

/**
 * This class contains all data (group header and databins, bound to a preface)
 * related to one elementary reception operation, that is the one that allows
 * data collection in one polarization & one pseudorandom code state during
 * one Coherent Integration Time (cohid).
 */

public abstract class GeneralReceptionDataGroup  extends GeneralDataGroup {
    
    public GeneralReceptionDataGroup(ReceptionDataGroupHeader aGroupHeader) {
        super(aGroupHeader);
    } // end of GeneralReceptionDataGroup ()
    
    public boolean isSaturated () {
        return ((ReceptionDataGroupHeader) groupHeader).isSaturated();
    }
    
    /**
     * operation is taken from the program set with the preface; the cast requires it to be a
     * reception program.
     */
    public AbstractReceptionProgram getRcpOperation () {
        return (AbstractReceptionProgram) operation;
    }
    
    public int getPolarization () {
        return preface.getUniPreface().getPolarizationByGroupNo (groupHeader.getGroupNumber());
    }
    
    public int getCode () {
        return preface.getUniPreface().getCodeByGroupNo (groupHeader.getGroupNumber());
    }
    
    public int getNumberOfRanges () { return preface.getUniPreface().getNumberOfRanges(); }
    
    public int getNumberOfFineSteps () { return preface.getUniPreface().getNumberOfFineSteps(); }
    
    public int getNumberOfIntegReps () { return preface.getUniPreface().getNumberOfIntegReps(); }
    
    public long getCIT_us () { return preface.getUniPreface().getCIT_us(); }
    
    public double getCIT (Units<?> desiredUnits) {
        return preface.getUniPreface().getCIT (desiredUnits);
    }
    
    public int getRxAttenuation_dB () {
        return ((ReceptionDataGroupHeader) groupHeader).getRxAttenuation_dB();
    }
    
    public int getRxGain_dB (boolean withoutNonProgrammablePart) {
        
        return ((ReceptionDataGroupHeader) groupHeader).getRxGain_dB(withoutNonProgrammablePart);
        
    } // end of getRxGain_dB ()
    
    public int getSaturation () {
        return ((ReceptionDataGroupHeader) groupHeader).getSaturation();
    }
    
    /**
     * Applied frequency is the preface's suggested frequency for this group plus the header's
     * offset, both in the same units; e.g. 5000000 Hz suggested and an offset of -2000 Hz give
     * 4998000 Hz.
     */
    public double getAppliedFreq (Units<?> units) {
        return getSuggestedFreq (units) + ((ReceptionDataGroupHeader) groupHeader).getFreqOffset(units);
    } // end of getAppliedFreq ()
    
    public boolean getRestrictedFreqFlag () {
        return ((ReceptionDataGroupHeader) groupHeader).getRestrictedFreqFlag();
    }
    
    /**
     * With fine-step multiplexing enabled the count is the preface's fine-step number; otherwise
     * only one frequency is used.
     */
    public int getNumberOfMultiplexedFreqs () {
        if (getRcpOperation().getFineStepMultiplexingEnabled()) return preface.getUniPreface().getNumberOfFineSteps();
        else return 1;
    }
    
    public boolean getComplementaryCodeEnabled () {
        return getRcpOperation().getComplementaryCodeEnabled();
    }
    
    public boolean getInterpulsePhaseSwitchingEnabled () {
        return getRcpOperation().getInterpulsePhaseSwitchingEnabled();
    }
    
    
} // end of class GeneralReceptionDataGroup
