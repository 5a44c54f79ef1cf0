/*
 * Pulls looks from the previous unit and, when pulse processing is enabled and the waveform is
 * coded, correlates each antenna's samples in place with the transmitted phase code. The first
 * look after the start or after an end-of-measurement marker triggers initMeasurement, which reads
 * the codes, the range step and the chip length. Those settings are reused for every later look
 * until the next marker. For each look, setCode picks the code from the look number,
 * applyCompression correlates, and normalize scales by one over the code length before the preface
 * is replaced.
 */
package IxreDor.Data.ScData;

import General.Complex;
import General.Quantities.U_km;

import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.ScData.Group.GeneralLook;

/**
 * This process unit performs pulse compression.
 * <P>If pulse processing is disabled for the operation, or waveform is not coded,
 * then this unit behaves as passive pipeline element
 * and just puts out same look as it is gotten as input at invoked <TT>get()</TT> method.
 */
public class PulseCompression extends ScienceDataOperator {
    /**
     * Is true only if signal is coded
     */
    protected boolean isSignalCoded;

    /**
     * Is true only if signal is complementary coded
     */
    
    protected boolean isComplementaryCoded;
    /**
     * Flag describing whether pulse processing is enabled or disabled.
     */
    protected boolean isPulseProcessingEnabled;
    

  /**
   * Taken from the first look of a measurement; when true, setCode also cycles through the negated
   * codes built by setInvertCodes.
   */
  protected boolean interpulsePhaseSwitchingEnabled;
    /**
     * 1st code number
     */
    protected int[] code1;
    /**
     * 2nd code number
     */
    protected int[] code2;

    /**
     * invert 1st code number
     */
    protected int[] invert_code1;

    /**
     * invert 2nd code number
     */
    protected int[] invert_code2;

    /**
     * Points to one of code1, code2, invert_code1 or invert_code2, chosen again for every look by
     * setCode.
     */
    private int[] code;
    private int codeLength;
    private double rangeStep_km, chipLength_us;
    /**
     * Derived in initMeasurement; a value of 0 makes get() skip compression for the look.
     */
    private int samplesPerChip;
    /**
     * True before the first look of a measurement, so the next look triggers initMeasurement.
     */
    private boolean measurementFinalized = true;
    
    /**
     * Constructor.
     */
    public PulseCompression()
    {
    }
    
    @Override
    public String[][] getParameters()
    {
        // No parameters are reported for this unit.
        return new String[][]{
        };
    }
    
    /**
     * Tells caller (previous data processing unit) that this process unit
     * changes data in place.
     * Returns true.
     */
    @Override
    public boolean isDataModifiedInPlace () { return true; }
    
    /**
     * Returns data object gotten from caller (previous processing unit),
     * with pulse compression done if necessary.
     */
    
     @Override
     public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
        GeneralLook data = null;
        if (eod) return null;
        
        AbstractDataGroup abstractData = processor.get();
        // Markers and null pass through unchanged; null also sets eod, so later calls return null
        // without pulling from the previous unit.
        if (abstractData == null || abstractData.isEndOfMeasurementMarker()) {
            if (!measurementFinalized) {
                measurementFinalized = true;
            }
            if (abstractData == null) {
                eod = true;
            }
            return abstractData;
        }
        
        // Every other group is cast to GeneralLook, so any other type ends in a
        // ClassCastException.
        data = (GeneralLook) abstractData;
        if (measurementFinalized) {
            initMeasurement(abstractData);
            measurementFinalized = false;
        }
        
        if (isPulseProcessingEnabled && isSignalCoded && samplesPerChip > 0) {
            setCode(data);
            for(int i = 0; i < data.getNumberOfAntennas(); i++) {
                // Each antenna's array is correlated in place and then scaled by one over the code
                // length, for example by 1/13 for a 13-chip code.
                applyCompression(data.getReIm()[i]);
                normalize(data.getReIm()[i], 1.0/code.length);
            }
        }
        data.setPreface(getOutPreface(data.getPreface()));
        return data;
    }

    protected void initMeasurement(AbstractDataGroup abstractData) {
        
        GeneralLook data = (GeneralLook) abstractData;
        
        AbstractWaveform waveform = data.getProgram().getWaveform();
        isSignalCoded = waveform.isCoded();
        isPulseProcessingEnabled = ((AbstractReceptionProgram) data.getProgram().getOperation()).isPulseProcessingEnabled();
        
        interpulsePhaseSwitchingEnabled = data.getInterpulsePhaseSwitchingEnabled();
        
        if (isPulseProcessingEnabled && isSignalCoded) {
            code1 = waveform.getCodeNumbers();
            if (!checkCode(code1)) {
                // A code entry other than 1 or -1 throws here, before codeLength or samplesPerChip
                // are set for this measurement.
                throw new IllegalArgumentException("Code 1 contains value(s) different from 1 and -1");
            }
            codeLength = code1.length;
            rangeStep_km = ((AbstractReceptionProgram) data.getOperation()).getRangeStep(U_km.get());
            chipLength_us = waveform.getChipLength_us();
            // The denominator is the round-trip time of one range step at 0.3 km per microsecond.
            // For example, a 0.15 km step gives 1 us per sample, so a 4 us chip gives 4 samples
            // per chip.
            samplesPerChip = (int) Math.round(chipLength_us/(2.0*rangeStep_km/0.3));
            isComplementaryCoded = waveform.getNumberOfCodes() == 2;
            if (isComplementaryCoded) {
                code2 = waveform.getComplCodeNumbers();
                if (!checkCode(code2)) {
                    throw new IllegalArgumentException("Code 2 contains value(s) different from 1 or -1");
                }
            }
            // The inverted codes are built only here, and setCode reads them only when phase
            // switching is on.
            if (interpulsePhaseSwitchingEnabled) {
                setInvertCodes();
            }
        }
    }
    
    /**
     * Unpacks the interleaved re/im pairs into Complex values and slides a window of 2*codeLength
     * samples, writing each result at the window's start. Samples are cloned because
     * calcOneTwinSample scales and rotates its buffer in place.
     */
    private void applyTwin(double[] reIm, boolean turnOverPios) {
        int halfSize = reIm.length/2;
        Complex[] s = new Complex[halfSize];
        int ind = 0;
        for (int i = 0; i < halfSize; i++) {
            s[i] = new Complex(reIm[ind], reIm[ind+1]);
            ind += 2;
        }
        ind = 0;
        Complex[] buffer = new Complex[2*codeLength];
        
        for (int i = 0; i < halfSize - buffer.length; i++) {
            for (int j = 0; j < buffer.length; j++) {
                buffer[j] = (Complex) s[i + j].clone();
            }
            Complex sample = calcOneTwinSample(buffer, turnOverPios);
            reIm[ind] = sample.getRe();
            reIm[ind + 1] = sample.getIm();
            ind += 2;
        }
    }
    
    /**
     * Each chip covers two consecutive samples; the pair is multiplied by the code value, with odd
     * chips negated once more. Sample k is rotated by phi plus k times delta, for example pi/4,
     * 3pi/4 and 5pi/4 when turnOverPios is true, and the buffer is then averaged.
     */
    private Complex calcOneTwinSample(Complex[] buffer, boolean turnOverPios) {
        
        int ind = 0;
        for (int i = 0; i < codeLength; i++) {
            double mult1 = code[i];
            if (i%2 == 1)
                mult1 = -mult1;
            buffer[ind].scalar(mult1);
            buffer[ind + 1].scalar(mult1);
            ind += 2;
        }
        
        double phi = turnOverPios? Math.PI/4.0: -Math.PI/4.0;
        double delta = turnOverPios? Math.PI/2.0: -Math.PI/2.0;
        
        for (int i = 0; i < buffer.length; i++) {
            buffer[i].rotate(phi);
            phi += delta;
        }
        Complex sample = new Complex();
        for (int i = 0; i < buffer.length; i++) {
            sample.add(buffer[i]);
        }
        sample.scalar(1.0/buffer.length);        
        return sample;
    }
    
    /**
     * v holds interleaved re,im pairs, so samples of the same component in consecutive chips lie
     * 2*samplesPerChip apart. Every offset is correlated separately for re and im; with 2 samples
     * per chip, shifts 0 to 3 use step 4.
     */
    private void applyCompression(double[] v) {
        for (int i = 0; i < samplesPerChip; i++) {
            apply0Compression(v,2*i,2*samplesPerChip);
            apply0Compression(v,2*i+1,2*samplesPerChip);
        }
    }
    
    private void apply0Compression(double[] s, int shift, int sampleStep) {
        // Counts the points at shift, shift+step and so on. For example, length 20, shift 1 and
        // step 4 give (20-1+3)/4 = 5 points: 1, 5, 9, 13, 17.
        int nOfPointsP = (s.length - shift + sampleStep - 1)/sampleStep;
        int len = codeLength;
        int km = 0;
        // Number of full code windows; when it is 0 or less the data is left unchanged, and the
        // trailing codeLength-1 points always keep their raw values.
        int nn = nOfPointsP - codeLength + 1;
        int ind = shift;
        for(int i = km; i < nn; i++) {
            double val = 0.0;
            int k = shift;
            for(int j = 0; j < len; j++) {
                if(code[j] == 1) val += s[k];
                else val -= s[k];
                // next point
                k += sampleStep;
            }
            // Writing at the window's first point is safe in place, because every later window
            // starts one step further and never reads that point again.
            s[ind] = val;
            // next point
            ind += sampleStep;
            shift += sampleStep;
        }
    }
    
    private void normalize(double[] s, double normalizedCoeff) {
        for(int i = 0; i < s.length; i++)
            s[i] *= normalizedCoeff;
    }
    
    private void invert(double[] s) {
        for(int i = 0; i < s.length; i++)
            s[i] = -s[i];
    }
    
    private void setCode(GeneralLook data) {
        if(!isComplementaryCoded)
        {
            // Without phase switching the same code is used for every look; with it, odd looks use
            // the negated code.
            if(!interpulsePhaseSwitchingEnabled) // == A A A A
                code = code1;
            else
            if(data.getLookNumber()%2 == 0)
                code = code1;
            else
                code = invert_code1;
        } else
        if(!interpulsePhaseSwitchingEnabled) // -- A B A B
        {
            // Complementary codes alternate, with even looks using code2 and odd looks using
            // code1.
            if(data.getLookNumber()%2 == 0)
                code = code2;
            else
                code = code1;
        } else
        if(data.getNumberOfPolarizations() > 1) // = A B A B | A* B* A* B*
        {
            // With more than one polarization the cycle is 8 looks: code2, code1 twice, then their
            // negations twice. For example, look 13 gives 13%8 = 5 and uses invert_code1.
            int ind = data.getLookNumber()%8;
            switch(ind)
            {
                case 0:
                    code = code2;
                    break;

                case 1:
                    code = code1;
                    break;

                case 2:
                    code = code2;
                    break;

                case 3:
                    code = code1;
                    break;

                case 4:
                    code = invert_code2;
                    break;

                case 5:
                    code = invert_code1;
                    break;

                case 6:
                    code = invert_code2;
                    break;

                case 7:
                    code = invert_code1;
                    break;
            }
        } else
        // :::: A B | A* B*
        {
            // With one polarization the cycle is 4 looks. For example, look 6 gives 6%4 = 2 and
            // uses invert_code2.
            int ind = data.getLookNumber()%4;
            switch(ind)
            {
                case 0:
                    code = code2;
                    break;

                case 1:
                    code = code1;
                    break;

                case 2:
                    code = invert_code2;
                    break;

                case 3:
                    code = invert_code1;
                    break;
            }
        }
    }
    
    /**
     * Sets inverted values of the codes
     */
    protected void setInvertCodes() {
        // Both inverted copies use codeLength, which is taken from code1 alone.
        invert_code1 = new int[codeLength];
        for(int i = 0; i < codeLength; i++)
            invert_code1[i] = -code1[i];
        if(isComplementaryCoded)
        {
            invert_code2 = new int[codeLength];
            for(int i = 0; i < codeLength; i++)
                invert_code2[i] = -code2[i];
            
        }
    }
    
    /**
     * Returns true for an empty array.
     */
    private boolean checkCode(int[] code) {
        boolean ok = true;
        for (int i = 0; i < code.length; i++) {
            if (code[i] != 1 && code[i] != -1) {
                ok = false;
                break;
            }
        }
        return ok;
    }
}
