/*
 * Holds one DFT measurement per antenna, made of amplitude and phase spectra of one power-of-two
 * length, with its time, frequency, range, gain and polarization, and turns it into a SKYSubcase.
 * createSKY gets per-antenna most probable and maximum amplitudes from calcMPA and chooses Doppler
 * line ranges with getDopRanges. It then tosses weak, unbalanced, boundary and isolated lines,
 * runs the direction calculator on each remaining line in range and collects one SKYSource per
 * accepted result. getDopplerLineBySeqNumber maps array indices to signed Doppler line numbers.
 */
package CyvaVo;

import General.CastAwaySLOptions;
import General.DirOfArrivalCalc;
import General.ExtMath;

import java.util.Vector;

public class DFTSubcase implements Cloneable {
    /**
     * Width in dB of one histogram bin; amplitudes reported in the SKYSubcase are also floored to
     * multiples of it.
     */
    private static final double AMP_PRECISION=1.5;
    private static final int MAX_AMP_DB=96;
    /**
     * Bins are round(amp/1.5): 96/1.5=64, plus one gives 65 bins, 0..64. An amplitude below -0.75
     * dB or at 96.75 dB and above is counted in the nearest end bin in calcMPA.
     */
    private static final int MAX_AMP_RAW_VALUES=(int)Math.round((double)MAX_AMP_DB/AMP_PRECISION)+1;//+1 for the MAX_AMP_DB bin
    /**
     * Column indices into the per-antenna rows returned by calcMPA: most probable amplitude and
     * maximum amplitude.
     */
    private static final int INDEX_MPA=0;
    private static final int INDEX_MAX=1;

    private double time;
    private double frequency_kHz;
    private double range_km; // virtual range
    private double gain_dB;
    private int polarization=0; // 0 - ordinary, 1 - extraordinary
    private int antQty;
    private int lengthOfSpectrum;
    private double amplitudes[][]; // [ant][dopС-1]
    private double phases[][];     // [ant][dopС-1]
    private double maxAmplitudeRange_km=-1.0;
    
    /**
     * Stays true for subcases made by the metadata-only constructor; setup clears it only after
     * every check passes.
     */
    private boolean empty=true;
    /**
     * Scratch histogram refilled for each antenna in calcMPA; it carries no state between calls.
     */
    private transient int histo[]=new int[MAX_AMP_RAW_VALUES];

    /**
     * Sets metadata only: antQty and lengthOfSpectrum stay 0 and the arrays stay null, so the
     * empty flag remains true and the array getters throw.
     */
    public DFTSubcase(double time,double frequency_kHz,double range_km,
                      double gain_dB,int polarization,
                      double maxAmplitudeRange_km) {                          

        this.time=time;
        this.frequency_kHz=frequency_kHz;
        this.range_km=range_km;
        this.gain_dB=gain_dB;
        this.polarization=polarization;
        this.maxAmplitudeRange_km=maxAmplitudeRange_km;
    }

    /**
     * Delegates with maxAmplitudeRange_km set to -1.0, the same value the field starts with.
     */
    public DFTSubcase(double time,double frequency_kHz,double range_km,
                      double gain_dB,
                      int polarization,int antQty,int lengthOfSpectrum,
                      double amplitudes[][],double phases[][]) {

        this(time,frequency_kHz,range_km,gain_dB,
             polarization,antQty,lengthOfSpectrum,
             amplitudes,phases,-1.0);
    }

    public DFTSubcase(double time,double frequency_kHz,double range_km,
                      double gain_dB,
                      int polarization,int antQty,int lengthOfSpectrum,
                      double amplitudes[][],double phases[][],
                      double maxAmplitudeRange_km) {

        setup(time,frequency_kHz,range_km,gain_dB,
              polarization,antQty,lengthOfSpectrum,
              amplitudes,phases,
              maxAmplitudeRange_km);
    }
    
    /**
     * Validates everything before assigning any field, so a failed check leaves the object with
     * its defaults. The arrays are stored by reference, not copied, so later changes by the caller
     * show through the getters.
     */
    private void setup(double time,double frequency_kHz,double range_km,
                      double gain_dB,
                      int polarization,int antQty,int lengthOfSpectrum,
                      double amplitudes[][],double phases[][],
                      double maxAmplitudeRange_km) {


        if (frequency_kHz<=0) throw new IllegalArgumentException("frequency is not positive");
        if (range_km<0) throw new IllegalArgumentException("range is negative");
        if (polarization!=0 &&
            polarization!=1) throw new IllegalArgumentException("illegal polarization parameter");
        if (antQty<=0) throw new IllegalArgumentException("number of antennas is not positive");
        if (lengthOfSpectrum<=0) throw new IllegalArgumentException("length of spectrum is not positive");
        // Rounds log2 of the length to the nearest integer and compares back: 8 gives 3 and 2^3=8,
        // so it passes; 6 gives about 2.585, which rounds to 3, and 8≠6, so it throws; 1 gives
        // 2^0=1 and passes.
        if (lengthOfSpectrum!=Math.round(Math.pow(2,Math.round(ExtMath.log(lengthOfSpectrum,2))))) {
            throw new IllegalArgumentException("length of spectrum is not power of 2");
        }//if


        if (amplitudes==null) throw new IllegalArgumentException("amplitudes is null");
        if (phases==null) throw new IllegalArgumentException("phases is null");
        if (amplitudes.length!=antQty) {
            throw new IllegalArgumentException("amplitudes 1st dimension is not equal to quantity of antennas");
        }//if

        if (phases.length!=antQty) {
            throw new IllegalArgumentException("phases 1st dimension is not equal to quantity of antennas");
        }//if

        for (int ant=0;ant<antQty;ant++) {
            if (amplitudes[ant]==null || amplitudes[ant].length!=lengthOfSpectrum) throw new IllegalArgumentException("amplitudes 2nd dimension is not equal to length of spectrum");
            if (phases[ant]==null || phases[ant].length!=lengthOfSpectrum) throw new IllegalArgumentException("phases 2nd dimension is not equal to length of spectrum");
        }//for ant

        this.time=time;
        this.frequency_kHz=frequency_kHz;
        this.range_km=range_km;
        this.gain_dB=gain_dB;
        this.polarization=polarization;
        this.antQty=antQty;
        this.lengthOfSpectrum=lengthOfSpectrum;
        this.amplitudes=amplitudes;
        this.phases=phases;
        this.maxAmplitudeRange_km=maxAmplitudeRange_km;
        empty=false;
    }

//
// emulation of deep cloning
//
    public Object clone() {
        DFTSubcase cloned=null;
        
        try {
            cloned=(DFTSubcase)super.clone();
            // A metadata-only subcase has no arrays to copy, so the shallow copy is returned as
            // is.
            if (antQty<=0 || lengthOfSpectrum<=0 || amplitudes==null) return cloned;

            // Fresh arrays are filled element by element, so the clone and the original never
            // share amplitude or phase rows.
            cloned.amplitudes=new double[antQty][lengthOfSpectrum];
            for (int i=0;i<antQty;i++) {
                for (int j=0;j<lengthOfSpectrum;j++) {
                    cloned.amplitudes[i][j]=amplitudes[i][j];
                }//for j
            }//for i

            cloned.phases=new double[antQty][lengthOfSpectrum];
            for (int i=0;i<antQty;i++) {
                for (int j=0;j<lengthOfSpectrum;j++) {
                    cloned.phases[i][j]=phases[i][j];
                }//for j
            }//for i
        }catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }//try

        return cloned;
    }//clone

//
// empty flag check
//
    public boolean getEmptyFlag() {
        return empty;
    }

//
// getters
//
    public double getTime() {
        return time;
    }

    public double getFrequency_kHz() {
        return frequency_kHz;
    }

    public double getRange_km() {
        return range_km;
    }

    public double getGain_dB() {
        return gain_dB;
    }

    public int getPolarizationMode() {
        return polarization;
    }

    public boolean isOrdinary() {
        if (polarization==0) return true;
        return false;
    }

    public boolean isExtraOrdinary() {
        if (polarization==1) return true;
        return false;
    }

    int getQtyOfAntennas() {
        return antQty;
    }

    public int getLengthOfSpectrum() {
        return lengthOfSpectrum;
    }

    /**
     * Each array getter tests amplitudes for null; setup sets amplitudes and phases together, so
     * this covers phases too. The returned arrays are the stored ones.
     */
    public double[][] getAmplitudes() {
        if (amplitudes==null) throw new IllegalArgumentException("Empty subcase!");
        return amplitudes;
    }

    public double[][] getPhases() {
        if (amplitudes==null) throw new IllegalArgumentException("Empty subcase");
        return phases;
    }

    public double[] getAmplitudes(int antIndex) {
        if (amplitudes==null) throw new IllegalArgumentException("Empty subcase");
        if (antIndex<0 || antIndex>=antQty) throw new IllegalArgumentException("Bad antenna index, "+antIndex);
        return amplitudes[antIndex];
    }

    public double[] getPhases(int antIndex) {
        if (amplitudes==null) throw new IllegalArgumentException("Empty subcase");
        if (antIndex<0 || antIndex>=antQty) throw new IllegalArgumentException("Bad antenna index, "+antIndex);
        return phases[antIndex];
    }

    public double getMaxAmplitudeRange() {
        return maxAmplitudeRange_km;
    }

    /**
     * Fills the SKYSubcase header fields first, so every early return still yields a subcase with
     * time, frequency in MHz, range, gain, polarization and amplitude statistics. Sources are set
     * only at the end, and only when at least one line survives.
     */
    public SKYSubcase createSKY(DirOfArrivalCalc dirCalc,
                                SDOptions options,
                                SKYEntryHeader header) {
        SKYSubcase subcase=new SKYSubcase(getTime());
        subcase.zenithMax=dirCalc.getMaxZenith_deg();
        subcase.frequency_MHz=frequency_kHz/1000.0;
        subcase.range_km=range_km;
        subcase.gain_dB=gain_dB;
        subcase.isOrdinary=(polarization==0);
        subcase.spectralLineCleaningThreshold=options.getSpectralLineSNR();
//
// calculation of Most Probable (as max freq from histogram) Amplitude (MPA) in AMP_PRECISION steps
//
        double ampStat[][]=calcMPA();
        subcase.mostProbableAmplitude_dB=0;
        subcase.maxAmplitudeInSpectrum_dB=0;
        for (int i=0;i<antQty;i++) {
            subcase.mostProbableAmplitude_dB+=ampStat[i][INDEX_MPA];
            subcase.maxAmplitudeInSpectrum_dB+=ampStat[i][INDEX_MAX];
        }//for i
        subcase.mostProbableAmplitude_dB/=(double)antQty;
        subcase.maxAmplitudeInSpectrum_dB/=(double)antQty;
        // Floors the antenna average down to a multiple of AMP_PRECISION. The added 0.01 keeps a
        // value just under a step from dropping: 4.49 gives 4.50/1.5=3, so 4.5 dB, while 4.48
        // gives 2.993, so 3.0 dB.
        subcase.mostProbableAmplitude_dB=AMP_PRECISION*(int)((subcase.mostProbableAmplitude_dB+0.01)/AMP_PRECISION);
        subcase.maxAmplitudeInSpectrum_dB=AMP_PRECISION*(int)((subcase.maxAmplitudeInSpectrum_dB+0.01)/AMP_PRECISION);
//-----------------------------------------------------
//--  number of sources getting
//-----------------------------------------------------
        int dopRanges[][]=getDopRanges(options,lengthOfSpectrum);
        // Null means the cast-away options leave no Doppler line to search, so no sources are set.
        if (dopRanges==null) return subcase;

        boolean rmsErrThresholdEnabled=options.getRMSErrThresholdEnabled();
        double rmsErrThreshold=options.getRMSErrThreshold_deg();

        // The calculator must get this subcase's frequency before calc is called on any line
        // below.
        dirCalc.setFreq_kHz(frequency_kHz);

        double dopplerResolution_Hz=header.getDopplerResolution();
        double timeBetweenAntennas_s=1.0/(double)header.getPulsesPerSecond();
        double dopplerResolution_deg=360.0*dopplerResolution_Hz*timeBetweenAntennas_s;
        if (header.getComplementaryCodeEnable()) dopplerResolution_deg*=2.0;

        double minAntAmp_dB=options.getMinAntAmpDB();
        double maxAntAmpDiff_dB=options.getMaxAntAmpDBDiff();
//
// Calculation of threshold for cleaning
//
        double thresholds[]=new double[antQty];
        for (int i=0;i<antQty;i++) {
            // A line counts only if it rises the configured SNR above the antenna's most probable
            // amplitude. If any antenna's peak never reaches that, no line can pass, so the method
            // returns early.
            thresholds[i]=ampStat[i][INDEX_MPA]+(double)subcase.spectralLineCleaningThreshold;
            if (ampStat[i][INDEX_MAX]<thresholds[i]) return subcase;
        }//for i
//
// spectrum cleaning
//
        boolean tossLines[]=new boolean[lengthOfSpectrum];//no toss lines by default
        int numberOfTossedLines=0;

//
// deactivation of lines with amplitude less than threshold or MinAmp
//
        for (int line=0;line<lengthOfSpectrum;line++) {
            // min starts above any binned amplitude and max at 0. Both only see antennas checked
            // before a toss, and they are used only when no antenna tossed the line.
            double min=MAX_AMP_DB+1;
            double max=0;
            for (int ant=0;ant<antQty;ant++) {
                double amp=amplitudes[ant][line];
                // Each increment happens only when the line is not yet tossed, so
                // numberOfTossedLines counts each line once and equals lengthOfSpectrum exactly
                // when all lines are tossed.
                if (amp<thresholds[ant] || amp<=minAntAmp_dB) {
                    tossLines[line]=true;
                    numberOfTossedLines++;
                    break;//for ant
                }//if
//
// calculation of min and max amp on line
//
                if (amp<min) min=amp;
                if (amp>max) max=amp;
            }//for ant

//
// deactivation of lines with big difference between amplitudes of different antennas
//
            if (!tossLines[line]) {
                if (max-min>maxAntAmpDiff_dB) {
                    tossLines[line]=true;
                    numberOfTossedLines++;
                }//if
            }//if
        }//for line

//
// deactivation of boundary lines if they are active
//
        if (!tossLines[0]) {
            // The first and last lines are always dropped, whatever their amplitudes.
            tossLines[0]=true;
            numberOfTossedLines++;
        }//if

        if (!tossLines[lengthOfSpectrum-1]) {
            tossLines[lengthOfSpectrum-1]=true;
            numberOfTossedLines++;
        }//if

//
// deactivation of single active lines
//
        for (int line=1;line<lengthOfSpectrum-1;line++) {
            if (tossLines[line]) continue;//for line    
            if (tossLines[line-1] && tossLines[line+1]) {
                tossLines[line]=true;
                numberOfTossedLines++;
            }//if
        }//for line

        if (numberOfTossedLines==lengthOfSpectrum) return subcase;

//------------------------------------------------------------
//---------direction calculation
//------------------------------------------------------------
        Vector<SKYSource> vSources=new Vector<SKYSource>(50,50);
        double[] ph=new double[antQty];

        for (int diapason=0;diapason<dopRanges.length;diapason++) {
            for (int line=dopRanges[diapason][0];line<=dopRanges[diapason][1];line++) {
                if (!tossLines[line]) {
//
// line direction calculation
//
                    double amp=0;
                    for (int ant=0;ant<antQty;ant++) {
                        ph[ant]=phases[ant][line];
                        amp+=amplitudes[ant][line];
                    }//for ant
                    amp/=(double)antQty;
                    // Averages the antennas' amplitudes on the line and floors the result to a 1.5
                    // dB step, with the same 0.01 tolerance as above, before converting it to
                    // linear for the source.
                    amp=AMP_PRECISION*(int)((amp+0.01)/AMP_PRECISION);

                    double res[]=dirCalc.calc(ph);

                    // res[2] is compared with the RMS error threshold in degrees; a negative value
                    // rejects the line whether or not the threshold is enabled.
                    if (res[2]<0) continue;//for line

                    if (rmsErrThresholdEnabled) {
                        if (res[2]>rmsErrThreshold) continue;//for line
                    }//if
//-----------------------------------------------------------
//-----------------------------------------------------------
// Adding of source
//-----------------------------------------------------------
//-----------------------------------------------------------
                    SKYSource source=new SKYSource(res[0],res[1],
                                                   ExtMath.dbToLin(amp),
                                                   getDopplerLineBySeqNumber(line),
                                                   res[2]);
//
// source to vSources
//
                    vSources.add(source);
                }//if not tossLines[line]
            }//for line
        }//for diapason

        // When no line yields a source, numberOfSources and sources are left as SKYSubcase sets
        // them.
        if (vSources.size()>0) {
            subcase.numberOfSources=vSources.size();
            subcase.sources=new SKYSource[subcase.numberOfSources];
            vSources.copyInto(subcase.sources);
        }//if

        return subcase;
    }//createSKY

    /**
     * Maps an array index to a signed Doppler line number with no zero: for length 8 the half is
     * 4, so indices 0..3 give -4..-1 and indices 4..7 give 1..4.
     */
    private int getDopplerLineBySeqNumber(int seqDopNumber) {
        int halfOfDopplers=lengthOfSpectrum/2;
        if (seqDopNumber>=halfOfDopplers) return seqDopNumber-halfOfDopplers+1; // here are removed zero Doppler line, inactive lineZero will be correct
        else return seqDopNumber-halfOfDopplers;
    }//getDopplerLineBySeqNumber

    /**
     * Returns, per antenna, the most probable amplitude as a bin value in AMP_PRECISION steps, and
     * the maximum amplitude. The maximum starts at 0, so an antenna with only negative amplitudes
     * reports 0.
     */
    private double[][] calcMPA() {
        double result[][]=new double[antQty][2];// all values are 0 now; result[*][INDEX_MPA]-must be calculated, result[*][INDEX_MAX]-must be added
        for (int ant=0;ant<antQty;ant++) {
//
// clean the histogram
//
            for (int i=0;i<MAX_AMP_RAW_VALUES;i++) histo[i]=0;

//
// calculate histogram of amplitudes distribution for the antenna
//
            for (int dop=0;dop<lengthOfSpectrum;dop++) {
                double amp=amplitudes[ant][dop];
                // The bin is round(amp/1.5) clamped to 0..64: 4.4 dB gives 2.93, so bin 3; -2 dB
                // gives bin 0; 120 dB gives bin 64.
                histo[(int)Math.max(0,Math.min(MAX_AMP_RAW_VALUES-1,Math.round(amp/AMP_PRECISION)))]++;
                if (amp>result[ant][1]) result[ant][1]=amp;
            }//for dop
//
// find the most probable amplitude using the histogram
//
            int mpa=0,pairCount,maxPairCount=0; // mpa=most probable amplitude
            // Finds the pair of adjacent bins with the largest total; >= makes the highest such
            // pair win ties. i stops at 63, so i+1 and mpa+1 stay inside the array.
            for (int i=0;i<MAX_AMP_RAW_VALUES-1;i++) {
                pairCount=histo[i]+histo[i+1];
                if (pairCount>=maxPairCount) {
                    maxPairCount=pairCount;
                    mpa=i;
                }//if
            }//for i

            // Picks the fuller bin of the winning pair, or the lower one on a tie: histo[3]=5 and
            // histo[4]=7 give mpa 4, so 6.0 dB.
            if (histo[mpa+1]>histo[mpa]) mpa++;
            result[ant][0]=mpa*AMP_PRECISION;
        }//for ant
        return result;
    }//calcMPA

    /**
     * Returns inclusive index ranges of Doppler lines to search: the whole spectrum by default, or
     * null when the options leave nothing. With length 16 (half 8) and range 3, keep middle gives
     * 5..10, keep both sides gives 0..2 and 13..15, toss both sides gives 3..12, and toss middle
     * gives 0..4 and 11..15.
     */
    private static int[][] getDopRanges(SDOptions options,int lengthOfSpectrum) {
        int dopRanges[][]=new int[][]{{0,lengthOfSpectrum-1}};
        int range;
        if (options.getCastAwaySomeSLEnable()) {
            CastAwaySLOptions op=options.getCastAwaySL();
            range=op.getRange();
            if (op.getKeepEnable()) {//what to keep
                if (!op.getHighEnable()) {//middle lines
                    // In keep mode a non-positive range keeps nothing, while a range of half the
                    // length or more keeps the full default range.
                    if (range<=0) dopRanges=null;
                    else if (range<lengthOfSpectrum/2) {
                        dopRanges=new int[][]{{lengthOfSpectrum/2-range,lengthOfSpectrum/2-1+range}};
                    }//if range...
                }else {//lines at both sides
                    if (range<=0) dopRanges=null;
                    else if (range<lengthOfSpectrum/2) {
                        dopRanges=new int[][]{{0,range-1},
                                              {lengthOfSpectrum-range,lengthOfSpectrum-1}};
                    }//if range
                }//if HighEnable
            }else {//what to toss
                if (op.getHighEnable()) {//lines at both sides
                    // In toss mode the cases flip: a range of half the length or more tosses
                    // everything, and a non-positive range tosses nothing.
                    if (range>=lengthOfSpectrum/2) dopRanges=null;
                    else if (range>0) {
                        dopRanges=new int[][]{{range,lengthOfSpectrum-1-range}};
                    }//else if range
                }else {//middle lines
                    if (range>=lengthOfSpectrum/2) dopRanges=null;
                    else if (range>0) {
                        dopRanges=new int[][]{{0,lengthOfSpectrum/2-1-range},
                                              {lengthOfSpectrum/2+range,lengthOfSpectrum-1}};
                    }//else if range
                }//if HighEnable
            }//if KeepEnable
        }//if CastAwaySomeSLEnable
        return dopRanges;
    }//getDopRanges
}

//end of  DFTSubcase.java
//---------------------------------------------------------------------------
