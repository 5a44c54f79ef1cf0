/*
 * Fits a model E-layer trace to an ionogram by grid search and keeps the best fit as a Trace. run
 * narrows frequency and height limits around a given foE estimate, builds a trace from
 * getModelHeight_km for every foE, yE and zmE combination, and keeps the combination with the
 * largest amplitude sum; the winner is rebuilt, trimmed and dropped if too short or mostly empty.
 * The grid values live in the public fields that the model height methods read, so they must be
 * set before tracels are built. isAvailable, show and getLastPoint_km report on the trace left by
 * the last run.
 */
package ARTIST;

import CyvaVo.DataPassport;
import CyvaVo.Ionogram;
import CyvaVo.SourcesList;

import Recognizer.Tracel;


public class ElayerFitter {
  
    /**
     * Half-width of the foE search around the rounded estimate.
     */
    public static final double DELTA_FOE_MHZ = 0.3;
    
    /**
     * Search ranges for zmE_km and yE_km, each stepped by 5 km in run.
     */
    public static final double START_ZME_KM  = 90;
    public static final double STOP_ZME_KM   = 120;
   
    public static final double START_YE_KM = 10;
    public static final double STOP_YE_KM  = 40;

    public static final int    MAX_GAPS_QUANTITY = 40;
  
  
    SourcesList sl; 
    DataPassport DP; 
    Ionogram II;
    IonogramImageWithElements ionogramImage;  

    public double foE_MHz, zmE_km, yE_km, hminE;

    public Trace trace;

//-----------------------------------------------------------
    public void setIonogramImage(IonogramImageWithElements ionogramImage)
//-----------------------------------------------------------
{
  this.ionogramImage = ionogramImage;
}

  //----------------------------------------------
    public void run(SourcesList sl, double foEp)
  //----------------------------------------------
  {
    this.sl = sl;
    DP = sl.SC.DP;
    
    trace = null;
    
    
    //*** frequency limits 
    double foEpRounded = Math.round(foEp/DP.dim.iFreq)*DP.dim.iFreq;
    
    double stopFreq = Math.min(foEpRounded + DELTA_FOE_MHZ, DP.index_to_freq(DP.total_freqs()-1));
    // The search must reach above the fourth frequency, sFreq+3*iFreq; otherwise no fit is tried
    // and trace stays null.
    if (stopFreq < DP.dim.sFreq + 3*DP.dim.iFreq) return;
    
    double startFreq = foEpRounded - DELTA_FOE_MHZ;
    if (startFreq < DP.dim.sFreq + 3*DP.dim.iFreq) 
                             startFreq = DP.dim.sFreq + 3*DP.dim.iFreq;
    
    
    //*** height limits    
    double stopHeight = STOP_ZME_KM;
    // The zmE range is clipped to the ionogram's first height, and the fit is abandoned when 120
    // km lies below it.
    if (stopHeight < DP.dim.sHeight) return;

    double startHeight = START_ZME_KM;
    if (startHeight < DP.dim.sHeight) startHeight = DP.dim.sHeight;

    
    //*** search half-depth   
    trace = new Trace(sl, 0);
    
    double best_foE=0, best_yE=0, best_zmE=0;
    double bestSum = 0;
    
    // The grid fields are the loop counters themselves, giving 7 yE values times 7 zmE values for
    // each 0.2 MHz foE step.
    for (foE_MHz=startFreq; foE_MHz<=stopFreq; foE_MHz+=0.2) {
      
      // Tracels cover frequency indices 0 to length-1, those below the index returned for foE_MHz.
      int length = DP.freq_to_index(foE_MHz);
      Tracel[] tracels = new Tracel[length];

      for (yE_km=START_YE_KM; yE_km<=STOP_YE_KM; yE_km+=5) {
        
        for (zmE_km=startHeight; zmE_km<=stopHeight; zmE_km+=5) {                 
          
          //calculate list of frequencies and amplitudes
          for (int freqIndex=length-1; freqIndex>=0; freqIndex--) {
             // The model height is stored as a fractional height index.
             tracels[freqIndex] = new Tracel(freqIndex, getModelHeight_icoord(freqIndex), 0, Double.MAX_VALUE);
          }
          
          trace.setTracels(tracels);
          trace.calcAmplitudesProperties();
          
          // Strictly greater, so the first combination reaching a sum wins and an all-zero grid
          // leaves bestSum at 0.
          if (trace.amplitudeSum>bestSum) {
            bestSum = trace.amplitudeSum;
            best_foE=foE_MHz; best_yE=yE_km; best_zmE=zmE_km;
          }
          
          
         } //for (zm)
       }  //for (ye)  
     }  //for (foE)  


//*** final calculations     
    if (bestSum>0) {
      // Restores the best grid values, because the model height methods read these fields.
      foE_MHz = best_foE;
      yE_km   = best_yE;
      zmE_km  = best_zmE;
      
      int length = DP.freq_to_index(foE_MHz);
      Tracel[] tracels = new Tracel[length];

      for (int freqIndex=length-1; freqIndex>=0; freqIndex--) 
      {  double h = getModelHeight_icoord(freqIndex);
         tracels[freqIndex] = new Tracel(freqIndex, h, 0, Double.MAX_VALUE);
      }

      trace.setTracels(tracels);
      // Trimming may shorten the trace, and fewer than 2 tracels means no usable fit.
      trace.trim();
      
      if (trace.tracels.length<2) {
        trace=null; return;
      }
      
      trace.calcAllProperties();
      hminE = trace.heightMin;
      // hminE is kept even when the trace is dropped for having more than 70 percent empty
      // amplitude.
      if (trace.amplitudeEmptyPercent>70) trace=null;
    }
    else trace=null;
    
} //run

  

  //-----------------------------------------------------------------  
  private double getModelHeight_km(double freq_MHz)
  //-----------------------------------------------------------------  
{
   // Virtual height of a parabolic layer: zmE-yE at zero frequency, growing without bound as the
   // frequency nears foE, e.g. zmE 110, yE 20 and f = foE/2 give 90 + 5·ln 3 ≈ 95.5 km.
   return zmE_km - yE_km + 0.5*yE_km * (freq_MHz/foE_MHz) * Math.log((foE_MHz+freq_MHz)/(foE_MHz-freq_MHz));  
} //getModelHeight_km


  //-----------------------------------------------------------------  
  private double getModelHeight_icoord(int freq_iCoord)
  //-----------------------------------------------------------------  
{
 double height_km = getModelHeight_km(DP.index_to_freq(freq_iCoord));
 
 return DP.height_to_floatIndex(height_km);
} //getModelHeight_icoord


  //-----------------------------------------------------------------  
  private int getModelHeight_pixels(int freq_pixels)
  //-----------------------------------------------------------------  
{
 double height_km = getModelHeight_km(DP.pixels_to_freq(freq_pixels));
 
 return DP.height_to_pixels(height_km);
} //getModelHeight_pixels



//-----------------------------------------------------------------  
  public void show()
//-----------------------------------------------------------------  
{
 // Call only when isAvailable() is true, since trace is dereferenced.
 trace.setIonogramImage(ionogramImage);
 trace.show();
}//show

//-----------------------------------------------------------------  
  public boolean isAvailable()
//-----------------------------------------------------------------  
{
 if (trace!=null) return true;
 return false;
}//isAvailable


//-----------------------------------------------------------------  
  public double getLastPoint_km()
//-----------------------------------------------------------------  
{
  // 9999 is returned when no fit is available.
  return isAvailable() ? trace.heightMax : 9999;
}//getLastPoint_km
  
  
}//class
