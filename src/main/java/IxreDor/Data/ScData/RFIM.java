/*
 * Removes narrowband interference from each look of multi-antenna complex samples, changing the
 * look in place. get() pulls a GeneralLook from the supplying processor and, on the first look of
 * a measurement, derives the line width, window size, FFT and work arrays, which every later look
 * of that measurement reuses. applyRFIM then repeatedly transforms the reference antenna, picks
 * the strongest or best local peak and rates it against the nearby noise. While that rating
 * reaches the threshold, it estimates a fractional frequency, fits amplitude and phase of that
 * tone for each antenna and subtracts it. End-of-measurement markers reset the setup, and a null
 * ends the data.
 */
package IxreDor.Data.ScData;

import General.Complex;
import General.DebugParam;
import General.Distribution;
import General.ExtMath;
import General.FC;
import General.Quantities.U_Hz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.ScData.Group.GeneralLook;

import jnt.FFT.ComplexDoubleFFT;
import jnt.FFT.ComplexDoubleFFT_Mixed;
import jnt.FFT.ComplexDoubleFFT_Radix2;

public class RFIM extends ScienceDataOperator { 

    /**
     * Lower bound for halfWind; with the three lines around a peak excluded, a half-width of 2
     * still leaves two lines for the noise average in getInterferencePercent, so that division
     * never has zero lines.
     */
    private static final int MIN_LENGTH_OF_HALF_WINDOW = 2;

    /**
     * Zero-based index requested through the constructor, kept so each new measurement can clamp
     * refAntIndex against its own antenna count.
     */
    private int desiredRefAntIndex;
    /**
     * Antenna whose spectrum is searched for interference; equals desiredRefAntIndex unless the
     * measurement has fewer antennas, in which case the last antenna is used.
     */
    private int refAntIndex;
    /**
     * A peak is removed while its level above the local noise average, in percent, is not below
     * this value.
     */
    private int thresholdPercent;
    private int maxIteration;
    private double windowLength_Hz;
    /**
     * Half-width, in spectral lines, of the window around a peak; recomputed from windowLength_Hz
     * at the start of each measurement.
     */
    private int halfWind;
    /**
     * Number of leading complex samples on every antenna that are set back to zero after each
     * subtraction pass.
     */
    private int numberOfFirstZeroFilledSamples;

    /**
     * The transient fields below are set from the first look of a measurement and reused for all
     * its later looks.
     */
    private transient AbstractReceptionProgram program;  
    private transient double rangeStep_km;
    private transient double sampleLength_us;
    private transient int digitizingFreq_HZ;
    private transient int numberOfRanges;
    private transient int numberOfAntennas;
    private transient double spectralLineWidth_kHz;
    /**
     * Transforms interleaved re/im arrays in place; chosen as radix-2 or mixed-radix for the range
     * count.
     */
    private transient ComplexDoubleFFT complexFFT;
    private transient double[] antData;
    private transient double[] antFreqAmp;
    /**
     * Fitted tone for one antenna, interleaved re/im, subtracted from that antenna's samples.
     */
    private transient double[] interfere;
    /**
     * cosArr and sinArr hold the tone phase for each sample index and are shared by all antennas
     * within one iteration.
     */
    private transient double[] cosArr;
    private transient double[] sinArr;
    
    /**
     * Set to false once setup has run for a measurement and back to true on an end-of-measurement
     * marker or null.
     */
    private transient boolean measurementFinalized = true; //true - a new measurement

    /**
     * When true, the peak is the local maximum with the highest interference percent instead of
     * the single strongest line.
     */
    private transient boolean useLocalMaximum = false;

//======================================
    public RFIM(int refAntenna, int thresholdPercent, int maxIteration, 
                  double windowLength_Hz, int numberOfFirstZeroFilledSamples) {
        super();
        // refAntenna is one-based; it is stored below as a zero-based index.
        if (refAntenna < 1)
            throw new IllegalArgumentException("refAntenna, "+refAntenna+", is less than 1");
        if (refAntenna > Const.getMaxNumberOfAntennas())
            throw new IllegalArgumentException("refAntenna, "+refAntenna+
                                               ", is greater than maximum admissible, "+Const.getMaxNumberOfAntennas());
        if (thresholdPercent <= 0)
            throw new IllegalArgumentException("thresholdPercent, "+thresholdPercent);
        if (maxIteration <= 0)
            throw new IllegalArgumentException("maxIteration, "+maxIteration);
        if (windowLength_Hz <= 0)
            throw new IllegalArgumentException("windowLength_Hz, "+windowLength_Hz);
        desiredRefAntIndex = refAntenna-1;
        refAntIndex = refAntenna-1;
        this.thresholdPercent = thresholdPercent;
        this.maxIteration = maxIteration;
        this.windowLength_Hz = windowLength_Hz;
        this.numberOfFirstZeroFilledSamples = numberOfFirstZeroFilledSamples;
    } 

//======================================
    public String[][] getParameters() {
        // The window length is reported in the configured RFIM frequency units, not necessarily
        // Hz.
        String strWindowLength_Hz = Util.getValInOtherUnitsAsStr(
                    Const.getRFIMFrequencyUnits(), Const.getRFIMDecimalsForFreq(), U_Hz.get(), windowLength_Hz);
        // refAntIndex reflects clamping by the latest measurement, so the reported antenna can
        // differ from the requested one.
        return new String[][] {
            {"RefAntenna",                            ""+(refAntIndex+1)},
            {"ThresholdPercent",                      ""+thresholdPercent},
            {"MaxIterations",                         ""+maxIteration},
            {"WindowLength_Hz",                       strWindowLength_Hz},
            {"NumberOfFirstZeroFilledSamples",        ""+numberOfFirstZeroFilledSamples}
            };
    }
//======================================
    public boolean isDataModifiedInPlace() {  return true;  }
//======================================
    public AbstractDataGroup get() 
                 throws RequestForChangeDataProcessingException, InterruptedException {
        // Once a null has arrived, every later call returns null without asking the processor.
        if (eod)  return null;
        GeneralLook data = null;
        AbstractDataGroup abstractData = processor.get();
        if ((abstractData != null) && !abstractData.isEndOfMeasurementMarker()) {
            data = (GeneralLook)abstractData;
            // Setup runs only for the first look after construction or after an end marker, so
            // later looks of a measurement are assumed to share its range and antenna counts.
            if (measurementFinalized) {
                numberOfRanges = data.getNumberOfRanges();
                numberOfAntennas = data.getNumberOfAntennas();
                if (desiredRefAntIndex < numberOfAntennas) refAntIndex = desiredRefAntIndex;
                else refAntIndex = numberOfAntennas-1;
                program = (AbstractReceptionProgram)data.getPreface().getOperation();
                rangeStep_km = program.getRangeStep(U_km.get());
                // Range step becomes round-trip time at 0.3 km/us: a 1.5 km step gives 2*1.5/0.3 =
                // 10 us per sample, hence digitizingFreq_HZ = 100000.
                sampleLength_us = 2*rangeStep_km/0.3;
                digitizingFreq_HZ = (int)Math.round(1000000/sampleLength_us);
                // Width of one FFT line; with 100000 Hz and 256 ranges, 0.001*100000/256 =
                // 0.390625 kHz.
                spectralLineWidth_kHz = 0.001*digitizingFreq_HZ/numberOfRanges;
                // With windowLength_Hz 10000 and that line width, (10000-0.39)/2000/0.390625 is
                // about 12.8, rounded to 13, so the window spans 27 lines.
                halfWind = (int)Math.round((windowLength_Hz-spectralLineWidth_kHz)/2000/spectralLineWidth_kHz);
                if (2*halfWind+1 > numberOfRanges)  // window cannot be bigger than array
                    halfWind = (numberOfRanges-1)/2;
                // The minimum is applied after the size clamp, so with fewer than five ranges the
                // window can still exceed the array; applyRFIM then leaves the data untouched.
                if (halfWind < MIN_LENGTH_OF_HALF_WINDOW)  halfWind = MIN_LENGTH_OF_HALF_WINDOW;
                // A non-negative result from Util.getExactLogOf2 selects the radix-2 transform;
                // any other length uses the mixed-radix one.
                if (Util.getExactLogOf2(numberOfRanges) >= 0)
                    complexFFT = new ComplexDoubleFFT_Radix2(numberOfRanges);
                else complexFFT = new ComplexDoubleFFT_Mixed(numberOfRanges);
                // Complex arrays hold re at even and im at odd indices, hence twice the range
                // count.
                antData = new double[2*numberOfRanges];
                antFreqAmp = new double[numberOfRanges];
                interfere = new double[2*numberOfRanges];
                cosArr = new double[numberOfRanges];
                sinArr = new double[numberOfRanges];
                measurementFinalized = false;
            }
            applyRFIM(data);
            // getOutPreface builds the output preface once and caches it in the processor, so all
            // later looks receive that same preface.
            data.setPreface(getOutPreface(data.getPreface()));
        } else {
            // Markers and nulls pass through unchanged; the reset forces setup on the next real
            // look.
            if (!measurementFinalized) measurementFinalized = true;
            if (abstractData == null) eod = true;
        }
        return abstractData;
    }
//==============================================================================
    private void applyRFIM(GeneralLook data) {
        if (2*halfWind+1 > numberOfRanges)  return;
        int exactFreqIndex = 0;
        double proratedFreqIndex = 0;
        double freq_kHz = data.getAppliedFreq(U_kHz.get());
        double firstInterf_dB = 0;
        double lastInterf_dB = 0;
        int iteration = 0;
        double interferencePercent = 0;
        while (iteration < maxIteration) {
            // Each pass re-reads the reference antenna after the previous subtraction, so the next
            // strongest line is found; copying keeps the in-place FFT from overwriting the look.
            System.arraycopy(data.getReIm()[refAntIndex], 0, antData, 0, 2*numberOfRanges);
            complexFFT.transform(antData);
            calcAmplitues(antData, antFreqAmp);
            if (!useLocalMaximum) {
                exactFreqIndex = findMaxAmplFreqIndex(antFreqAmp);
                interferencePercent = getInterferencePercent(antFreqAmp, exactFreqIndex);
            } if (useLocalMaximum) {
                double[] res = findBestLocalMax(antFreqAmp);
                exactFreqIndex = (int)res[0];
                interferencePercent = res[1];
            }
            // The loop stops at the first peak below threshold or after maxIteration subtractions.
            if (interferencePercent < thresholdPercent)  break;
            iteration++;
            // Peak magnitude scaled by 1/N; used only for the dB figures in the verbose output.
            double exectAmp = Math.sqrt(antData[2*exactFreqIndex]*antData[2*exactFreqIndex] +
                                     antData[2*exactFreqIndex+1]*antData[2*exactFreqIndex+1])/numberOfRanges;
            // The frequency comes from the reference antenna alone, while amplitude and phase are
            // fitted separately for every antenna.
            proratedFreqIndex = calcProratedFreqIndex(antData, exactFreqIndex);
            calcCosSinArray(proratedFreqIndex);
            for (int i = 0; i < numberOfAntennas; i++) {
                Complex interferingFreq = calcInterferingFreq(data.getReIm()[i]);
                calcInterfere(interferingFreq);
                subtractInterfere(data, i);
            }
            // The fitted tone covers every sample, including the zero-filled leading ones, so they
            // are reset after each pass.
            fillZeroFilledSamples(data);
            if (DebugParam.verboseLevel >= 3) {
                if (iteration == 1) {
                    if (DebugParam.verboseLevel >= 4)
                        System.out.println("Frequency [kHz]  [Hz] % toN   Line#  [dB]");
                    firstInterf_dB = ExtMath.linToDb(exectAmp);
                }
                // Lines at or above N/2 are negative frequencies: with 256 ranges, index 200.5
                // gives offset -55.5 and, after the half-spectrum shift, line index 72.5.
                double proratedFreqLineOffset = (proratedFreqIndex < numberOfRanges/2)? 
                    proratedFreqIndex : proratedFreqIndex-numberOfRanges;
                double proratedFreqLineIndex = (proratedFreqIndex < numberOfRanges/2)?
                    proratedFreqIndex+numberOfRanges/2 : proratedFreqIndex-numberOfRanges/2;
                double interfFreqOffset_kHz = spectralLineWidth_kHz * proratedFreqLineOffset;
                double interfFreq_kHz = freq_kHz + interfFreqOffset_kHz;
                // The nearest whole kHz and the remainder in Hz: 3001.234 kHz gives 3001 and 234.
                int interfFreqExact_kHz = (int)Math.round(freq_kHz+interfFreqOffset_kHz);
                int freqDiff_Hz = (int)Math.round((interfFreq_kHz-interfFreqExact_kHz)*1000);
                lastInterf_dB = ExtMath.linToDb(exectAmp);
                if (DebugParam.verboseLevel >= 4)
                    System.out.println(
                      FC.DoubleToString(interfFreq_kHz, 9, 3)+" "+FC.IntegerToString(interfFreqExact_kHz, 5)+" "+
                      FC.IntegerToString(freqDiff_Hz, 5)+" "+
                      FC.IntegerToString((int)FC.round(interferencePercent, 0), 5)+" "+
                      FC.DoubleToString(proratedFreqLineIndex, 7, 2)+" "+FC.DoubleToString(lastInterf_dB, 5, 1));
            }
        }
        if (DebugParam.verboseLevel >= 2) {
            if ((iteration > 0) && (DebugParam.verboseLevel >= 3)) {
                System.out.println("RFIM for freq [kHz] = "+freq_kHz+", pulse# = "+data.getLookNumber());
                // Cleaning is the dB drop from the first removed peak to the last removed one, not
                // the residual left after the final pass.
                System.out.println("Total iterations = "+iteration+" with cleaning ~ "+
                                   ((int)Math.round(firstInterf_dB-lastInterf_dB)));
            }
        }
    }

//======================================
    private int findMaxAmplFreqIndex(double[] amp) {
        // Strict comparison keeps the lowest index among equal maxima.
        int maxInd = 0;
        double maxVal = amp[0];
        for (int i = 1; i < numberOfRanges; i++) {
            if (amp[i] > maxVal) {
                maxVal = amp[i];
                maxInd = i;
            }
        }
        return maxInd;
    }
//======================================
    private double[] findBestLocalMax(double[] amp) {
        int indexOfBestMaximum = 0;
        double bestInterferencePercent = -1;

        int i = 0;
        while (i < numberOfRanges) {
            double interferencePercent;
            if (isLocalMaximum(amp, i)) {
                interferencePercent = getInterferencePercent(amp, i);
                if (interferencePercent > bestInterferencePercent) {
                    indexOfBestMaximum = i;
                    bestInterferencePercent = interferencePercent;
                }
                // The lines within halfWind after a local maximum are no larger than it, so they
                // are skipped; the scan itself does not wrap, only the window tests do.
                i += halfWind+1;
            } else i++;
        }
        // The index travels as a double next to the percent so one array carries both; applyRFIM
        // casts it back.
        return new double[] {indexOfBestMaximum, bestInterferencePercent};
    }
//======================================
    private boolean isLocalMaximum(double[] ampl, int index) {
        boolean result = true;
        double centerValue = ampl[index];
        int start = index - (halfWind);
        int end = index + (halfWind);

        // The window wraps around the spectrum ends like the circular FFT; the centre lies inside
        // it, and equal values do not disqualify it.
        for (int i = start; i <= end; i++) {
            int k = i;
            if (k < 0) k += numberOfRanges;
            else if (k >= numberOfRanges) k -= numberOfRanges;
            if (ampl[k] > centerValue) {
                result = false;
                break;
            }
        }

        return result;
    }
//======================================
    private double getInterferencePercent(double[] amp, int maxFreqIndex) {
        //returns interference percent to noise
        double maxAmpl = amp[maxFreqIndex];
        // With halfWind 2, only lines k-2 and k+2 enter the average; in general 2*halfWind-2 lines
        // do.
        int left = maxFreqIndex-halfWind;
        int right = maxFreqIndex+halfWind;
        int total = 0;
        double avgAmpl = 0;
        for (int i = left; i <= right; i++) {
            // the max line and its two neighbours are excluded from the noise average
            if ((i < maxFreqIndex-1) || (i > maxFreqIndex+1)) {
                int k = i;
                if (k < 0) k += numberOfRanges;
                else if (k >= numberOfRanges) k -= numberOfRanges;
                avgAmpl += amp[k];
                total++;
            }
        }
        avgAmpl /= total;
        // For a very quiet neighbourhood the ratio is not used: below an average of 10, a peak
        // above 5000 counts as 1000 percent and any other as 0.
        if (avgAmpl < 10.0) {
             if (maxAmpl > 5000.) return 1000.;   //total interference
             else return 0.;  //no interference
        } else {
            // An average of 50 and a peak of 200 give 300 percent; with thresholdPercent 300 that
            // peak is still removed, since applyRFIM stops only below the threshold.
            return 100*(maxAmpl-avgAmpl)/avgAmpl;
        }
    }
//======================================
    private double calcProratedFreqIndex(double[] data, int exactFreqIndex) { //Data contains antenna signal after FFT
        double leftPhasedAmpl,rightPhasedAmpl,ampl,a,b;
        double proratedFreqIndex;
        double proportion;
        double maxAmpl = Math.sqrt(data[2*exactFreqIndex]*data[2*exactFreqIndex] +
                                   data[2*exactFreqIndex+1]*data[2*exactFreqIndex+1]);
        int leftInd = 2*(exactFreqIndex-1);
        if (leftInd < 0) leftInd = data.length-2;
        a = data[exactFreqIndex*2]-data[leftInd];
        b = data[exactFreqIndex*2+1]-data[leftInd+1];
        leftPhasedAmpl = a*a + b*b;
        int rightInd = 2*(exactFreqIndex+1);
        if (rightInd >= data.length) rightInd = 0;
        a = data[exactFreqIndex*2]-data[rightInd];
        b = data[exactFreqIndex*2+1]-data[rightInd+1];
        rightPhasedAmpl = a*a + b*b;
        // The neighbour whose complex value differs more from the peak is taken as the side where
        // the true frequency lies.
        if (rightPhasedAmpl > leftPhasedAmpl) {
            ampl = Math.sqrt(data[rightInd]*data[rightInd]+data[rightInd+1]*data[rightInd+1]);
            proportion = calcProportion(ampl, maxAmpl);
            proratedFreqIndex = exactFreqIndex + proportion;
        } else {
            ampl = Math.sqrt(data[leftInd]*data[leftInd]+data[leftInd+1]*data[leftInd+1]);
            proportion = calcProportion(ampl, maxAmpl);
            proratedFreqIndex = exactFreqIndex - proportion;
        }
        if (proratedFreqIndex < 0) proratedFreqIndex += data.length/2;
        return proratedFreqIndex;
    }
//======================================
    private void calcCosSinArray(double freqIndex) {
        int len = cosArr.length;
        // The phase advances by 2*pi*freqIndex/N per sample, so a fractional index gives a tone
        // between FFT lines.
        double deltaPhi = freqIndex*2*Math.PI/len;
        double phi = 0;
        for (int i = 0; i < len; i++) {
            sinArr[i] = Math.sin(phi);
            cosArr[i] = Math.cos(phi);
            phi += deltaPhi;
        }
    }
//======================================
    private Complex calcInterferingFreq(double[] data) {
        double re = 0;
        double im = 0;
        int len = data.length/2;
        int k = 0;
        // Multiplies each sample by the conjugate of the tone and averages, giving the complex
        // amplitude of that frequency in this antenna's data.
        for (int i = 0; i < len; i++) {
            re += data[k]*cosArr[i]+data[k+1]*sinArr[i];
            im += -data[k]*sinArr[i]+data[k+1]*cosArr[i];
            k += 2;
        }
        return new Complex(re/len, im/len);
    }
//======================================
    private void calcInterfere(Complex interferingFreq) {
        int len = cosArr.length;
        int k = 0;
        double cos = interferingFreq.getRe();
        double sin = interferingFreq.getIm();
        for (int i = 0; i < len; i++) {
            // Rebuilds the tone as that complex amplitude times exp(j*phi), so subtraction removes
            // only the fitted component.
            interfere[k] = cos*cosArr[i]-sin*sinArr[i];
            interfere[k+1] = cos*sinArr[i]+sin*cosArr[i];
            k += 2;
        }
    }
//======================================
    private void subtractInterfere(GeneralLook data, int antIndex) {
        // The length comes from the look, not the field, so it must match the interfere array
        // built for this measurement.
        int len = 2*data.getNumberOfRanges();
        double[] re_im = data.getReIm()[antIndex];
        for (int i = 0; i < len; i++) re_im[i] -= interfere[i];
    }
//======================================
    private static double calcProportion(double ampl, double maxAmpl) {
        // Offset in lines towards the chosen neighbour: equal magnitudes give 0.5 and a zero
        // neighbour gives 0, so the shift stays within half a line when the neighbour is no larger
        // than the peak.
        return ampl/(maxAmpl+ampl);
    }
//======================================
    private void fillZeroFilledSamples(GeneralLook data) {
        // Assumes the count does not exceed the number of ranges; zero returns at once and a
        // negative count zeroes nothing.
        if (numberOfFirstZeroFilledSamples == 0) return;
        for (int ant = 0; ant < data.getNumberOfAntennas(); ant++) {
            double[] re_im = data.getReIm()[ant];
            for (int i = 0; i < numberOfFirstZeroFilledSamples*2; i++) re_im[i] = 0;
        }
    }
//======================================
    private void calcAmplitues(double[] re_im, double[] ampl) {
        // Magnitude of each line, read from the interleaved FFT output.
        int k = 0;
        for (int i = 0; i < numberOfRanges; i++) {
            ampl[i] = Math.sqrt(re_im[k]*re_im[k] + re_im[k+1]*re_im[k+1]);
            k += 2;
        }
    }

//==============================================================================
    private void doPulseMitigation(GeneralLook data) {
        for (int i = 0; i < numberOfAntennas; i++)
            doPulseMitigation(data.getReIm()[i]);
    }
//======================================
    private void doPulseMitigation(double[] data) {
        int len = data.length/2;
        double[] amp = new double[len];
        double max = 0;
        amp[0] = Math.sqrt(data[0]*data[0]+data[1]*data[1]);
        int indOfMax = 0;
        int k = 2;
        for (int i = 0; i < len-1; i++) {
            amp[i+1] = Math.sqrt(data[k]*data[k]+data[k+1]*data[k+1]);
            amp[i] = (amp[i]+amp[i+1])/2;
            if (max < amp[i]) {
                max = amp[i];
                indOfMax = i;
            }
            k += 2;
        }
        Distribution distr = new Distribution(true, 8, 64);
        distr.calculate(amp);
        boolean cleanIt = true;        
        for (int iteration = 0; iteration < 50; iteration++) {
            cleanIt = false;
            if (max/distr.mode > 5) {
                final int PULSE_LENGTH = 32;
                int start = indOfMax-PULSE_LENGTH;
                int end = indOfMax+PULSE_LENGTH;
                if (start < 0) start = 0;
                if (end > len-1) end = len-1;
                int pulseStartInd = indOfMax-1;
                for (; pulseStartInd >= start; pulseStartInd--) {
                    if (amp[pulseStartInd] <= distr.mode+distr.step*2) {
                        pulseStartInd++;
                        break;
                    }
                }
                if (pulseStartInd < 0) pulseStartInd = 0;
                
                cleanIt = false;
                int pulseLastPoint = indOfMax;
                for (; pulseLastPoint < len; pulseLastPoint++) {
                    if (amp[pulseLastPoint] <= distr.mode+distr.step*2) {
                        cleanIt = pulseLastPoint-pulseStartInd+1 <= PULSE_LENGTH;
                        pulseLastPoint--;
                        break;
                    }
                }
                if (pulseLastPoint >= len) pulseLastPoint = len-1;
                for (int i = pulseStartInd; i <= pulseLastPoint; i++) {
                    if (cleanIt) {
                        data[i*2] = distr.mean;
                        data[i*2+1] = 0;
                    }
                    amp[i] = 0;
                }
            }
            max = 0;
            indOfMax = 0;
            for (int i = 0; i < len; i++) {
                if (max < amp[i]) {
                    max = amp[i];
                    indOfMax = i;
                }
                k += 2;
            }
        }
    }

}
