/*
 * Chooses, for one ionogram, an F-region and an E-region frequency with the heights at those
 * frequencies, writes them to a small text file and logs the F frequency. run stores the source
 * list and control parameters in fields and reloads the shared static restrictions. It then picks
 * the F frequency with one of three searches chosen by cp.autodriftAlgorithm, while the E
 * frequency always uses the window search. Every search helper reads the sl.SC arrays and skips
 * pixels that are restricted or hold empty amplitudes, so run must set sl and cp before any helper
 * is called.
 */
package ARTIST;

import BRIRIRIX.Control.ImposedRestrictions;

import CyvaVo.SourcesList;

import General.FC;
import General.FileRW;
import General.Quantities.U_MHz;
import General.R2;
import General.Util;

import IxreDor.Data.AppSpecificForge;

import java.io.File;
import java.io.IOException;


public class AutoFrequencyController {

  /**
   * Compared against cp.autodriftAlgorithm in run; any other value leaves the F frequency
   * unselected, so 0 is written for it.
   */
  public final static int ALGORITHM_F_BOTTOM = 1;
  public final static int ALGORITHM_F_PEAK   = 2;
  public final static int ALGORITHM_F_PEAK2  = 3;
  
  /**
   * Static, so every instance shares one restriction set, and run refills it on each call before
   * any isRestricted check.
   */
  private static ImposedRestrictions restrictedFrequencies = new ImposedRestrictions();
  
  //Fields
  private SourcesList sl;
  private Artist_ControlPar cp;
  private String autoFreqFileName = "AUTOFREQ.REM";
  /**
   * Results of the latest run: frequencies in kHz rounded to 100 kHz, and heights read from
   * sl.SC.oH and truncated to int; run resets them to 0, so a region with no selection is reported
   * as 0.
   */
  private int autoFreq_F = 0, autoFreq_E = 0, autoHeight_F = 0, autoHeight_E = 0;

  
    
//----------------------------------------------------------------
  public void run(SourcesList sl, Artist_ControlPar cp)
//----------------------------------------------------------------
{
  // Nothing is computed or written for an ionogram not flagged as good, so an earlier output file
  // is left as it was.
  if (!sl.II.good) return;
  this.sl = sl;
  this.cp = cp;
  
  loadRestrictedFrequencies();
  
  
  autoFreq_F = 0; autoFreq_E = 0; autoHeight_F = 0; autoHeight_E = 0;
  // Stays -1 when the F region has no entries or no start, which skips the conversion below.
  int freqIndex = -1;

  //F region  
  if (sl.SC.how_many(7)>0 && sl.SC.start_F2()!=-1) {
    if (cp.autodriftAlgorithm==ALGORITHM_F_BOTTOM) {
      freqIndex = findBestFrequencyForDrift_bottom(sl.SC.start_F2(), sl.SC.end_F2());
    }  
  
    if (cp.autodriftAlgorithm==ALGORITHM_F_PEAK) {
      freqIndex = findBestFrequencyForDrift_peak(sl.SC.start_F2(), sl.SC.end_F2());
    }  
  
    if (cp.autodriftAlgorithm==ALGORITHM_F_PEAK2) {
      freqIndex = findBestFrequencyForDrift_peak2(sl.SC.start_F2(), sl.SC.end_F2());
    }  
  }
  
  
  // A result of 0 is handled like -1, so frequency index 0 is never reported.
  if (freqIndex>0) {
    double f = sl.SC.DP.index_to_freq(freqIndex);
    // Rounds MHz to tenths and scales to kHz, e.g. f=5.37 gives Math.round(53.7)=54 and 5400 kHz.
    autoFreq_F = (int)Math.round(f*10) * 100;
    
    int fpixel = sl.SC.DP.freqIndex_to_pixels(freqIndex);
    // Guards the oH read; when the pixel lies past its end the height stays 0.
    if (fpixel<sl.SC.oH.length) {
      autoHeight_F = (int)sl.SC.oH[fpixel];
    }
  }
    
  
  
  //E region (only bottom algorithm)  
  freqIndex = -1;
  if (sl.SC.how_many(17)>0 && sl.SC.start_E()!=-1) {
    // The E range must span more than 7 pixels, otherwise no search is tried.
    if (sl.SC.end_E()-sl.SC.start_E()>7) {
      freqIndex = findBestFrequencyForDrift_bottom(sl.SC.start_E(), sl.SC.end_E());
    }
  }
  
  if (freqIndex>0) {
    double f = sl.SC.DP.index_to_freq(freqIndex);
    autoFreq_E = (int)Math.round(f*10) * 100;
    
    int fpixel = sl.SC.DP.freqIndex_to_pixels(freqIndex);
    if (fpixel<sl.SC.oH.length) {
      autoHeight_E = (int)sl.SC.oH[fpixel];
    }
  }
  
  // The file is written even when nothing was selected, and then carries zeros.
  outputToFile();
  
  outputToLog();
  
} //run  
  
      
  //------------------------------------------------------------
  private int findBestFrequencyForDrift_bottom(int start, int end)
  //------------------------------------------------------------
{
  int bestFreqIndex = -1;
  // Window width in frequency steps, e.g. a 0.5 MHz sweep with 0.05 MHz steps gives 10+1=11.
  int n = (int)(cp.driftFrequencySweep_MHz/sl.SC.DP.dim.iFreq)+1;
  
  // Pixels are turned into frequency indices below by subtracting this offset, which treats the
  // two as advancing one to one.
  int startFreqInPixel = sl.SC.DP.freq_to_pixels(sl.SC.DP.dim.sFreq);

  double criterium = Double.MAX_VALUE;
   
  // Only centres whose whole window of n pixels lies inside [start, end] are tried; if the range
  // is narrower than n the loop does not run and -1 is returned.
  for (int pixelIndex=start+n/2; pixelIndex<=end-n/2; pixelIndex++) {
     
    int tmpFreqIndex = pixelIndex-startFreqInPixel;
    double c = calcBestFreqCriteria(pixelIndex, tmpFreqIndex, n);

    if (c<criterium) {
      criterium = c;
      bestFreqIndex = tmpFreqIndex;
    }
  }
  
  if (criterium==Double.MAX_VALUE) return -1;
  // Returns the lowest index of the best window, not its centre: with n=11 a best centre at index
  // 40 gives 35.
  return bestFreqIndex - n/2;
} //findBestFrequencyForDrift
  
  
//------------------------------------------------------------------------
  private double calcBestFreqCriteria(int pixelIndex, int freqIndex, int n)
//------------------------------------------------------------------------
{  
  R2[] series = new R2[n];
  double snr = 0;
  
  for (int i=0; i<n; i++) {
    // Each point pairs frequency times 100 with the oH height, and the same offset i-n/2 moves the
    // pixel and the frequency index together.
    series[i] = new R2(sl.SC.DP.index_to_freq(freqIndex+i-n/2)*100, sl.SC.oH[pixelIndex+i-n/2]);
    snr += getSNR(sl, pixelIndex+i-n/2, freqIndex+i-n/2);
  }
  
  snr /= (double)n;
  
  // A zero mean SNR means every pixel in the window was restricted, empty or out of range;
  // returning Double.MAX_VALUE makes the caller skip the window because it only accepts c<criterium.
  if (snr==0) return Double.MAX_VALUE;
  
  double slope = Math.abs(R2.getSeriesSlope(series));
  
  // Lower is better: the slope term divided by 2π penalises height changing with frequency and
  // 2-snr penalises weak echoes, e.g. slope 3.14 and mean SNR 1.5 give 0.5+0.5=1.0.
  return slope/Math.PI/2 + (2-snr);
} //calcBestFreqCriteria


  //------------------------------------------------------------
  private static double getSNR(SourcesList sl, int freqPixel, int freqIndex)
  //------------------------------------------------------------
{
  // Checked first so mpa_dB is never indexed at or past total_freqs.
  if (freqIndex>=sl.SC.DP.total_freqs()) return 0; 
  if (isRestricted(freqPixel, sl)) return 0;
  if (isEmpty(freqPixel, sl)) return 0;
  // Ratio of the pixel amplitude to the mpa_dB entry for the same frequency index.
  return sl.SC.oA[freqPixel]/sl.II.mpa_dB[0][freqIndex];
}

  

  //------------------------------------
  private static void loadRestrictedFrequencies()
  //------------------------------------
{ 
   // Fills the shared static object through the application's restrictions reader.
   AppSpecificForge.getImposedRestrictionsIO().read(restrictedFrequencies);
}

  //------------------------------------
  private static boolean isRestricted(int pFreq, SourcesList sl)
  //------------------------------------
{ double frequency_MHz = sl.SC.DP.pixels_to_freq(pFreq);
  // Restrictions are queried in MHz, so the pixel is converted first.
  return restrictedFrequencies.isFreqRestricted(frequency_MHz, U_MHz.get());
}
  
  //----------------------------------------------------------
  private static boolean isEmpty(int pFreq, SourcesList sl)
  //----------------------------------------------------------
{
  // Amplitudes of exactly 0 or 9999 count as empty.
  if (sl.SC.oA[pFreq]==0 || sl.SC.oA[pFreq]==9999) return true;
  return false;
}



  //-----------------------------------------------------------
  private int findBestFrequencyForDrift_peak(int pStart, int pEnd)
  //-----------------------------------------------------------
{
  // Walks down from pEnd to the highest usable pixel, usable meaning neither restricted nor empty.
  int pLastGoodFreq = pEnd;

  while (pLastGoodFreq >= pStart
         && (isRestricted(pLastGoodFreq, sl) || isEmpty(pLastGoodFreq, sl))) {
    pLastGoodFreq--;
  }
    
  if (pLastGoodFreq < pStart) return -1;

  int n = (int)(cp.driftFrequencySweep_MHz/sl.SC.DP.dim.iFreq)+1;
  // The candidate lies n pixels below the highest usable one, e.g. 120-11=109.
  int pBestFreq = pLastGoodFreq - n;
  if (pBestFreq < pStart) {
    
    // When the candidate falls below pStart the lowest usable pixel is taken instead; the loop
    // always finds one because pLastGoodFreq is usable.
    for (int i=pStart; i<=pLastGoodFreq; i++) {
      if (isRestricted(i, sl)) continue;
      if (isEmpty(i, sl)) continue;
      pBestFreq = i;
      break;
    }

  }
  else {//pBestFreq >= start
    
    if (isRestricted(pBestFreq, sl) || isEmpty(pBestFreq, sl)) {
      // Steps down to the next usable pixel; running past pStart leaves pStart-1, which the next
      // line replaces with pLastGoodFreq.
      while (--pBestFreq >= pStart) {
        if (isRestricted(pBestFreq, sl) || isEmpty(pBestFreq, sl)) continue;
        break;
      }
      
      if (pBestFreq<pStart) pBestFreq=pLastGoodFreq;
    }
  }
  
  // Unlike the window search, this converts the chosen pixel with f_pixels_to_index.
  return sl.SC.DP.f_pixels_to_index(pBestFreq);  
} //findBestFrequencyForDrift_peak





  //----------------------------------------------------------
  private int findBestFrequencyForDrift_peak2(int pStart, int pEnd)
  //----------------------------------------------------------
{
  int pLastGoodFreq = pEnd;

  while (pLastGoodFreq >= pStart
         && (isRestricted(pLastGoodFreq, sl) || isEmpty(pLastGoodFreq, sl))) {
    pLastGoodFreq--;
  }
    
  if (pLastGoodFreq < pStart) return -1;

  int n = (int)(cp.driftFrequencySweep_MHz/sl.SC.DP.dim.iFreq)+1;
  // The candidate is three windows below the top usable pixel, e.g. 120-33=87, and an unusable
  // candidate moves up toward pLastGoodFreq instead of down.
  int pBestFreq = pLastGoodFreq - 3*n;
  if (pBestFreq < pStart) {
    
    for (int i=pStart; i<=pLastGoodFreq; i++) {
      if (isRestricted(i, sl)) continue;
      if (isEmpty(i, sl)) continue;
      pBestFreq = i;
      break;
    }

  }
  else {//pBestFreq >= start
    
    if (isRestricted(pBestFreq, sl) || isEmpty(pBestFreq, sl)) {
      // Stops at pLastGoodFreq at the latest, which is usable.
      while (pBestFreq < pLastGoodFreq) {
        if (isRestricted(pBestFreq, sl) || isEmpty(pBestFreq, sl)) {
          pBestFreq++;
        }
        else {
          break;
        }
      }
    }
  }
  
  return sl.SC.DP.f_pixels_to_index(pBestFreq);
  
} //findBestFrequencyForDrift_peak2



  //--------------------------
  void outputToFile()
  //--------------------------
{
  // Writes one value per line: time in seconds, F frequency, F height, E frequency, E height, two
  // empty lines, then the UT time in parentheses.
  FileRW autoFreqFile = null;
  
  try
  {
    //delete existing file
    File tmpFile = new File(autoFreqFileName);
    tmpFile.delete();  
    
    //initialize file for writting
    autoFreqFile = new FileRW(autoFreqFileName);  
      
    //write current time
    autoFreqFile.write(Integer.toString((int)sl.SC.DP.ts.getTimeInSeconds()));
    autoFreqFile.newLine();
    
    //write F freq and height
    autoFreqFile.write(Integer.toString(autoFreq_F));
    autoFreqFile.newLine();
    autoFreqFile.write(Integer.toString(autoHeight_F));
    autoFreqFile.newLine();
    
    //write E freq and height
    autoFreqFile.write(Integer.toString(autoFreq_E));
    autoFreqFile.newLine();
    autoFreqFile.write(Integer.toString(autoHeight_E));
    autoFreqFile.newLine();
    
    //write comment line
    autoFreqFile.newLine();
    autoFreqFile.newLine();
    autoFreqFile.write("(" + sl.SC.DP.ts.toUT() + " UT)");
    autoFreqFile.newLine();
    autoFreqFile.close();
  }
  catch (IOException ex) { 
    // A write failure is only printed; run still goes on to the log entry.
    Util.printThreadStackTrace(ex); 
  }
  finally {
    // Closes the file when a write threw before the close inside the try.
    if (autoFreqFile != null) 
      try {autoFreqFile.close();} catch(IOException ex) {Util.printThreadStackTrace(ex);}          
  }  
}


  
//-----------------------------
   void outputToLog()
//-----------------------------
{
 // cp is null until run has passed its first check.
 if (cp==null) return;
 // Only the F frequency is logged.
 cp.util.logIt("Autodrift selection for " +sl.SC.DP.ts.toUT()+ " : " 
               +FC.IntegerToString(autoFreq_F, 5)+" kHz");
}
  

}//AutoFrequencyController
