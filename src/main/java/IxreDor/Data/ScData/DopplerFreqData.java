/*
 * Holds Doppler spectra as amplitude/phase pairs indexed by polarization, range, antenna and
 * Doppler, and converts them to and from a byte buffer. Constructors either build an empty header
 * or parse one, then extractData decodes the bytes after it. setData installs a caller's array
 * instead. packData writes the array back using the same databin format, re-read from the preface
 * before every encode or decode. Within the innermost dimension even indices hold amplitudes and
 * odd indices hold phases in degrees. A sliding-window search picks the range block with the
 * strongest Doppler peaks.
 */
package IxreDor.Data.ScData;

import General.ExtMath;
import General.FC;
import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;

public class DopplerFreqData extends GeneralReceptionDataGroup {
    // NOTE: autogain technique will create headers big enough to hold all the required gains;
    //       for technique where no autogain specified, a minimum size header must be created;


    //===========================
    //===  Databin Format Part ==
    //===========================
      public static final int DBF_2BYTES_PER_AMP_PH = 0;
      public static final int DBF_1BYTE_PER_AMP_PH = 1;
      public static final int DBF_QTY = 2;

      /**
       * Indexed by the DBF_* format code; each databin is one amplitude/phase pair, so the 2-byte
       * format needs 4 bytes and the 1-byte format needs 2.
       */
      public static final int[]  DBF_SIZES = {4, 2};  // how many bytes for one Amp/Ph
      public static final String[] DBF_NAMES = {"2-byte Amp/Ph", "1-byte Amp(dB)/Ph(360/256deg)"};
    //===========================
    //===========================
    //===========================


    public double amp_ph[][][][];  // [pol][range][aNo][2*dopplerNo]: {A,Phi}, Phi in degrees

    /**
     * Transient and derived from binFormat; setBinFormat recomputes both before each pack, extract
     * or size query, so they never need serializing.
     */
    private transient int bytesPerDatabin;
    private transient int binFormat;

//==============================
//===  Access Methods  ========
//==============================

     public DopplerFreqData(AbstractScPreface p) throws IllegalDataFieldException {
        // When autogain is enabled the header factory is called with one extra int argument; both
        // calls pass zero counts and a false flag.
        this((ReceptionDataGroupHeader) (Const.getAutogainTechniqueEnabled() ?
                // NOTE: autogain techniques will use more gains than one; what is the icount to
                //  be passed to generalreceptiondata header (number of GAINS)?!!!
                //  So, headers are allocated big enough for any number of gains;
                //      extract/pack data methods are OK;
                AppSpecificForge.createDataGroupHeader(p, 0L, 0L, 0, false, 0L, 0, 0) :
                AppSpecificForge.createDataGroupHeader(p, 0L, 0L, 0, false, 0L, 0)));
     }
    
    public DopplerFreqData(ReceptionDataGroupHeader h) throws IllegalDataFieldException {
        super(h);
        init();
    }

    public DopplerFreqData(AbstractScPreface p, byte[] buff, int offset) throws IllegalDataFieldException {
       // The header is parsed from buff at offset, and the data section starts right after the
       // header's whole byte length.
       this(ReceptionDataGroupHeader.getDataGroupHeader(p, buff, offset));
       extractData(buff, offset+groupHeader.getWholeBytesLength());
    }

    public DopplerFreqData(ReceptionDataGroupHeader h, byte[] buff, int offset) throws IllegalDataFieldException {
        this(h);
        // Here offset must already point past the header, because the header object is supplied
        // separately.
        extractData(buff, offset);
    }

    public DopplerFreqData(ReceptionDataGroupHeader h, double amp_ph[][][][]) throws IllegalDataFieldException {
        super(h);
        init();
        setData(amp_ph);
    }




    /**
     * Only the first element at each nesting level is checked, so the whole array must be
     * rectangular for later loops that use these sizes. The array reference is stored as is, not
     * copied.
     */
    protected void setData(double amp_ph[][][][]) {
        if (amp_ph==null) throw new RuntimeException("amp_ph is null");

        AbstractReceptionProgram operation = (AbstractReceptionProgram) program.getOperation();
        int noOfPolarizations = operation.getNumberOfPolarizations();
        int noOfDopplers = getNumberOfDopplers();

        int noOfRanges = getNumberOfRanges();

        if (amp_ph.length != noOfPolarizations)
           throw new RuntimeException("amp_ph.length != numberOfPolarizations");
        if (amp_ph[0] == null || amp_ph[0].length != noOfRanges)
            throw new RuntimeException("amp_ph[0].length != noOfRanges");
        if (amp_ph[0][0] == null || amp_ph[0][0].length != numberOfAntennas)
            throw new RuntimeException("amp_ph[0][0].length != noOfAntennas");
        if (amp_ph[0][0][0] == null || amp_ph[0][0][0].length != 2*noOfDopplers)
            throw new RuntimeException("amp_ph[0][0][0].length != 2 * numberOfDopplers");

        this.amp_ph = amp_ph;
    }

//================================
//===  Data Processing Part ======
//================================

    private void init() {
        setBinFormat();
    }

    private void setBinFormat() {
        // The format code from the preface indexes DBF_SIZES directly, so a code outside 0..1
        // throws ArrayIndexOutOfBoundsException here, before the switch in extractData or packData
        // can reject it.
        binFormat = preface.getUniPreface().getBinFormat();
        bytesPerDatabin = DBF_SIZES[binFormat];
    }


    /**
     * Deep-copies all four array levels, so a clone can be edited without touching the original.
     * Inner loop bounds come from the first sub-array at each level, which relies on a rectangular
     * array.
     */
    public Object clone() {
       Object o = super.clone();
       DopplerFreqData dopClone = (DopplerFreqData) o;

       if (amp_ph != null) {
          dopClone.amp_ph = amp_ph.clone();
          for (int p=0; p<amp_ph.length; p++) {
          dopClone.amp_ph[p] = amp_ph[p].clone();
          for (int r=0; r<amp_ph[0].length; r++) {
          dopClone.amp_ph[p][r] = amp_ph[p][r].clone();
          for (int i=0; i<amp_ph[0][0].length; i++)
                dopClone.amp_ph[p][r][i] = amp_ph[p][r][i].clone();
          }
          }
       }
       return o;
    }

    /**
     * Unlike clone, the result shares the same amp_ph array with this object.
     */
    public Object shallowClone() {
       return super.clone();
    }


    public int getNumberOfDopplers() {
       // The Doppler count is the integration-repetition count from the superclass, so the
       // innermost array length is twice that value.
       return getNumberOfIntegReps();
    }

    /**
     * Scans only the even (amplitude) slots for the largest absolute value and divides it by
     * 65535. At that scale the peak maps to the top of an unsigned 16-bit field, for example a
     * peak of 131070 gives 2.0. It returns 1 when amplitudes are all zero or there are none.
     */
    protected double getFactor() {
        double factor=1, maxValue=0;
        int noOfPolarizations = getNumberOfPolarizations();
        int noOfDopplers = getNumberOfDopplers();
        int noOfRanges = getNumberOfRanges();
        int index,t;
        double tmp;
        for (int p=0; p<noOfPolarizations; p++) {
           for (int r=0; r<noOfRanges; r++) {
              for (int i=0; i<numberOfAntennas; i++) {
                 for (t=0,index=0; t<noOfDopplers; t++) {
                     tmp = Math.abs(amp_ph[p][r][i][index]);
                     if (tmp > maxValue) maxValue = tmp;
                     index += 2;
                 }
              }
           }
        }
        if (maxValue > 0) factor = maxValue/65535.;

        return factor;
    }


//=======================
//===  Extract Data =====
//=======================

    public void extractData(byte[] buff, int offset) {
        // databin format could be reset/changed in between constructor and
        // this code executes;
        setBinFormat();

        // An unknown format code that still indexes DBF_SIZES reaches the default and throws.
        switch(binFormat) {
           case DBF_2BYTES_PER_AMP_PH:
                 extractData_2bytesPerAmpPh(buff, offset);
                 break;
           case DBF_1BYTE_PER_AMP_PH:
                 extractData_1bytePerAmpPh(buff, offset);
                 break;
           default: throw new RuntimeException("Illegal databin format");
       }
    }

    private void extractData_2bytesPerAmpPh(byte[] buff, int offset) {
        int noOfPolarizations = getNumberOfPolarizations();
        int noOfDopplers = getNumberOfDopplers();
        int noOfRanges = getNumberOfRanges();
        // Raw 16-bit amplitudes are multiplied by the header's scale factor; packing divides by
        // the same factor.
        double factor = ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
        double phaseFactor = 360./65535.;

        // A fresh array is allocated on every decode, so any previous amp_ph contents are
        // replaced, not merged.
        amp_ph = new double[noOfPolarizations][noOfRanges][numberOfAntennas][2*noOfDopplers];
        for (int p=0; p<noOfPolarizations; p++) {
           for (int r=0; r<noOfRanges; r++) {
              for (int i=0; i<numberOfAntennas; i++) {
                 for (int t=0, dopplerIndex=0; t<noOfDopplers; t++) {
                     amp_ph[p][r][i][dopplerIndex] = factor*FC.unsignedBytes2Int(buff, offset, 2);
                     offset += 2;

                     // Phase spans 0..65535 over a full circle, e.g. raw 16383 gives about 90.0
                     // degrees.
                     amp_ph[p][r][i][dopplerIndex+1] = FC.unsignedBytes2Int(buff, offset, 2)*phaseFactor;
                     // A raw 65535 decodes to exactly 360, which is wrapped to 0 so phases stay in
                     // [0, 360).
                     if (amp_ph[p][r][i][dopplerIndex+1] >= 360) amp_ph[p][r][i][dopplerIndex+1] = 0;
                     offset += 2;

                     dopplerIndex += 2;
                 }
              }
           }
          }
    }

    private void extractData_1bytePerAmpPh(byte[] buff, int offset) {
        int noOfPolarizations = getNumberOfPolarizations();
        int noOfDopplers = getNumberOfDopplers();
        int noOfRanges = getNumberOfRanges();
        double factor = ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
        // The low 7 bits of the first byte hold amplitude in dB steps of 96/127, so 127 means 96
        // dB and 0 means 0 dB.
        double amp_dBFactor = 96./127.;
        double phaseFactor = 360./512;

        amp_ph = new double[noOfPolarizations][noOfRanges][numberOfAntennas][2*noOfDopplers];
        for (int p=0; p<noOfPolarizations; p++) {
           for (int r=0; r<noOfRanges; r++) {
              for (int i=0; i<numberOfAntennas; i++) {
                 for (int t=0, dopplerIndex=0; t<noOfDopplers; t++) {
                    // Example: first byte 0xC0 gives amplitude bits 64, about 48.4 dB, before
                    // ExtMath.dbToLin and the header scale factor.
                    amp_ph[p][r][i][dopplerIndex] =
                        factor*ExtMath.dbToLin(amp_dBFactor*(buff[offset]&0x7F));
                     // The phase is 9 bits: its lowest bit is the top bit of the first byte and
                     // the other 8 are the second byte. With bytes 0xC0, 0x10 this gives 1 |
                     // (16<<1) = 33, about 23.2 degrees at 360/512 per step.
                     amp_ph[p][r][i][dopplerIndex+1] =
                        phaseFactor*(((buff[offset]&0x80) >> 7) |
                                    ((buff[offset + 1]&0xFF)<<1));
                     if (amp_ph[p][r][i][dopplerIndex+1] >= 360)
                         amp_ph[p][r][i][dopplerIndex+1] = 0;
                     // Amplitude and phase share two bytes here, so offset advances once per
                     // Doppler rather than twice.
                     offset += 2;
                     dopplerIndex += 2;
                 }
              }
           }
          }
    }

//===================================
//===  Compress and Pack Data =======
//===================================

    public void packData(byte[] buff, int offset) {
        // Re-read so the output uses the same format that getExpectedDatabinSize reports at the
        // time of packing.
        setBinFormat();
        switch(binFormat) {
           case DBF_2BYTES_PER_AMP_PH:
                 packData_2bytesPerAmpPh(buff, offset);
                 break;
           case DBF_1BYTE_PER_AMP_PH:
                 packData_1bytePerAmpPh(buff, offset);
                 break;
           default: throw new RuntimeException("Illegal databin format");
       }
    }

    private void packData_2bytesPerAmpPh(byte[] buff, int offset) {
        // The reciprocal of the header scale factor undoes the decode scaling; the cast to int
        // truncates rather than rounds.
        double factor = 1/((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
        double phaseFactor = 65535./360.;
        int phase;
        int noOfPolarizations = getNumberOfPolarizations();
        int noOfDopplers = getNumberOfDopplers();
        int noOfRanges = getNumberOfRanges();

        for (int p=0; p<noOfPolarizations; p++) {
           for (int r=0; r<noOfRanges; r++) {
              for (int i=0; i<numberOfAntennas; i++) {
                 for (int t=0, dopplerIndex=0; t<noOfDopplers; t++) {
                     FC.convertInt2Bytes((int)(amp_ph[p][r][i][dopplerIndex]*factor),
                                         buff, offset, 2);
                     offset += 2;

                     phase = (int)(amp_ph[p][r][i][dopplerIndex+1]*phaseFactor);
                     // Products above 65535, i.e. phases past 360 degrees, are written as 0.
                     if (phase > 65535) phase = 0;
                     FC.convertInt2Bytes(phase, buff, offset, 2);
                     offset += 2;

                     dopplerIndex += 2;
                 }
              }
           }
          }

    }

    private void packData_1bytePerAmpPh(byte[] buff, int offset) {
        double Ainv = 1/((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
        double factor = 127./96.; // 96 dB -> 127
        double phaseFactor = 512/360.;
        double amp;
        int A, Phi, bit0;
        int noOfPolarizations = getNumberOfPolarizations();
        int noOfDopplers = getNumberOfDopplers();
        int noOfRanges = getNumberOfRanges();

        for (int p=0; p<noOfPolarizations; p++) {
           for (int r=0; r<noOfRanges; r++) {
              for (int i=0; i<numberOfAntennas; i++) {
                 for (int t=0, dopplerIndex=0; t<noOfDopplers; t++) {
                     // NOTE: a scaled amplitude of 1 corresponds to 0 dB;
                     //   values at or below it are packed as 0
                     amp = Ainv*amp_ph[p][r][i][dopplerIndex];
                     if (amp <= 1) amp = 0;
                     else {
                          // Scaled amplitudes above 1 are converted to dB by ExtMath.linToDb and
                          // mapped so that 96 dB becomes 127. Anything louder is clamped so the
                          // value fits in 7 bits.
                          amp = factor*ExtMath.linToDb(amp);
                          if (amp > 127) amp = 127;
                     }
                     A = (int)amp;
                     Phi = (int)(amp_ph[p][r][i][dopplerIndex+1]*phaseFactor);
                     // Phase indices past 511 are written as 0, matching the decoder's wrap of 360
                     // degrees to 0.
                     if (Phi > 511) Phi = 0;
                     // The phase's lowest bit goes into bit 7 of the amplitude byte. For example,
                     // a phase of 23.2 degrees gives Phi 33, so bit 7 is set and the second byte
                     // gets 33 >> 1 = 16.
                     bit0 = (Phi&0x1) << 7;
                     A = A | bit0;
                     buff[offset] = (byte)A;
                     Phi = Phi >> 1;
                     buff[offset+1] = (byte)Phi;

                     offset += 2;
                     dopplerIndex += 2;
                 }
              }
           }
          }
    }

//==========================
//==== Other Data Access ====
//===========================

      public int getExpectedDatabinSize() {
          setBinFormat();
          // Bytes per databin for the current preface format, re-read on each call.
          return bytesPerDatabin;
      }



      public int getExpectedNumberOfDatabins() {
         AbstractProgram operation = (AbstractProgram) preface.getOperation();

         // Total bins is polarizations × ranges × antennas × Dopplers. Multiplying by
         // getExpectedDatabinSize gives the byte length of the data section.
         return operation.getNumberOfPolarizations()*
                      getNumberOfRanges()*numberOfAntennas*getNumberOfDopplers();
      }

   //==========================
   //==== Recon Methods  ======
   //==========================

   /**
    * call static method with the same name using object data;
    */
    public int findRangeIndexOfBestEcho(int bottomIndex, int topIndex, int polInd, int antIndex) {
       int noOfDopplers = getNumberOfDopplers();
       OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
       // The window width passed to the static search is the operation's ranges-per-chip count.
       int rangesPerChip = operation.getNumberOfRangesPerChip();

       return  findRangeIndexOfBestEcho(bottomIndex, topIndex, polInd, antIndex,
                                        amp_ph, noOfDopplers, rangesPerChip);
   }

   /**
    * Finds a best height index in a range [bottomIndex, topIndex] for which the
    * sum of the maximum Doppler amplitudes over m consecutive ranges is the highest;
    * m=rangesPerChip;
    *
    * @param bottomIndex:   a range index to start search
    * @param topIndex:   a range index to finish search
    * @param polInd:    a polarization index
    * @param antIndex:  an antenna index
    * @param noOfDopplers:  number of independent Doppler amplitude values
    * @param rangesPerChip: how many heights must be added (assume consecutive);
    * @param amp_ph: a 4D array of amp/phase values; range/Doppler are the inner 2 dimensions;
    *                NOTE: the method does not check the array dimensions;
    * @return                 a range index of a "best height"
    */
   public static int findRangeIndexOfBestEcho(int bottomIndex, int topIndex,
                                              int polInd, int antIndex, double amp_ph[][][][],
                                              int noOfDopplers, int rangesPerChip) {
       int rIndex, tIndex, dIndex, rangesdIndex, bestHtIndex, ind;
       double bestDoppSum, currSum, maxVal;

       //======
       // trivial methods
       if (topIndex < bottomIndex) {
          throw new IllegalArgumentException(
           "topIndex < bottomIndex, " +topIndex+" < " +bottomIndex);
       }
       if (rangesPerChip < 1) {
          throw new IllegalArgumentException(
           "rangesPerChip < 1, " +rangesPerChip+" < " +1);
       }

       // When the window is wider than the searched span no full block fits, so the bottom of the
       // span is returned.
       if (rangesPerChip > topIndex-bottomIndex+1) return bottomIndex;

       //======


       // maxDopplerAmps=[topIndex-bottomIndex+1]
       double[] maxDopplerAmps = new double[topIndex-bottomIndex+1];
       // for each height, find a Doppler element with the highest power:
       for (rIndex=bottomIndex,ind=0; rIndex<=topIndex; rIndex++) {
         // Only even (amplitude) slots are compared, starting from slot 0, so noOfDopplers must be
         // at least 1.
         maxVal = amp_ph[polInd][rIndex][antIndex][0];
         for (tIndex=1, dIndex=2; tIndex<noOfDopplers; tIndex++) {
             if (amp_ph[polInd][rIndex][antIndex][dIndex] > maxVal)
                 maxVal = amp_ph[polInd][rIndex][antIndex][dIndex];
             dIndex += 2;
         }
         maxDopplerAmps[ind++] = maxVal;
       }

       //=========
       // Find a best group of rangesPerChip consecutive ranges:
       for (bestDoppSum=0,tIndex=0; tIndex<rangesPerChip; tIndex++)
          bestDoppSum += maxDopplerAmps[tIndex];
       // bestHtIndex is an offset into maxDopplerAmps, not an absolute range index.
       bestHtIndex = 0;
       currSum = bestDoppSum;
       for (rIndex=1, tIndex=0, rangesdIndex=rangesPerChip;
            rIndex<=maxDopplerAmps.length-rangesPerChip;
            rIndex++, tIndex++, rangesdIndex++) {
            // Each step adds the range entering the window and drops the one leaving. For peaks
            // [1,5,3,4] with width 2 the sums are 6, 8, 7, so offset 1 wins.
            currSum += maxDopplerAmps[rangesdIndex] - maxDopplerAmps[tIndex];
            // The comparison is strict, so ties keep the lowest range block.
            if (currSum > bestDoppSum) {
               bestDoppSum = currSum;
               bestHtIndex = rIndex;
            }
       }

       // Converts the window offset back to an absolute range index.
       return bottomIndex+bestHtIndex;
   }

   /**
    * Provides a normalizing factor for available processing gain; always 1 here.
    */
    public double getProcessingGainFactor() {
        return 1.D;
    }
 }
