/*
 * Holds the results of one true-height profile calculation: Chebyshev coefficient sets for the E,
 * F1 and F layers, valley parameters, QP segments, a fixed 1000-point simple profile and an
 * optional full profile. The constructor calls init, which puts every part in its "no data" state,
 * and isEmpty tests that state. The valley getters choose between two stored parameter pairs by
 * valley.model. refitChebyshevRepresentation rebuilds the layer coefficients from the full
 * profile, so it needs fullProfile to be set first.
 */
package CyvaVo;

public class TrueHeight
{
  static final int MAX_PROFILE_LENGTH=1000;
  public static final int BOUNDS_STATUS_OK=0;
  public static final int BOUNDS_STATUS_NO_PROFILE=1;
  public static final int BOUNDS_STATUS_FOE_BOUNDS_MISSING=2;
  public static final int BOUNDS_STATUS_FOF1_BOUNDS_MISSING=3;
  public static final int BOUNDS_STATUS_FOF2_BOUNDS_MISSING=4;
  public static final int BOUNDS_STATUS_E_LOWERBOUND_ERROR=5;
  public static final int BOUNDS_STATUS_E_UPPERBOUND_ERROR=6;
  public static final int BOUNDS_STATUS_F1_LOWERBOUND_ERROR=7;
  public static final int BOUNDS_STATUS_F1_UPPERBOUND_ERROR=8;
  public static final int BOUNDS_STATUS_F2_LOWERBOUND_ERROR=9;
  public static final int BOUNDS_STATUS_F2_UPPERBOUND_ERROR=10;

  public String    algorithm; //! Calculation algorithm name
  public String    version; // Program version data
  public Coefficients ce=new Coefficients(); //! E coefficients
  public Coefficients cf=new Coefficients(); //! F coefficients
  public Coefficients cf1=new Coefficients(); //! F1 coefficients
  public Valley    valley=new Valley(); //! Valley parameters
  public QPSegment[]  qpSegment; //! QP-Segments
  public double[]     simpleProfile=new double[MAX_PROFILE_LENGTH]; //! From simple profile
  public FullProfile  fullProfile; //! From full profile
  public double    earth_radius; //! Earth radius
  public double    peakScaleHeight; //! Scale height at NmF2

  public TrueHeight()
  {
    init();
  }

  /**
   * Zeroes the count n of each coefficient set, sets valley.model to 0, drops segments and full
   * profile, and fills simpleProfile with the 9999 sentinel, so isEmpty returns true afterwards.
   */
  public void init()
  {
    Coefficients ce=this.ce;
    Coefficients cf1=this.cf1;
    Coefficients cf=this.cf;
    ce.n=0;
    cf1.n=0;
    cf.n=0;
    valley.model=0;
    qpSegment=null;
    fullProfile=null;
    for( int ii=0; ii<MAX_PROFILE_LENGTH; ii++)
    {
      simpleProfile[ii]=9999.;
    }
    algorithm=null;
    version=null;
    peakScaleHeight=9999.;
  }

  /**
   * Only coefficient counts, qpSegment and fullProfile are checked, so a filled simpleProfile or
   * valley alone still counts as empty.
   */
  public boolean isEmpty()
  {
    if (cf.n > 0 || cf1.n > 0 || ce.n > 0)
      return false;
    if (qpSegment!=null)
      return false;
    if (fullProfile!=null)
      return false;
    return true;
  }


  public boolean isFlayerAvailable()
  {
    if(cf.n > 0)
      return true;
    return false;
  }
  
  /**
   * Replaces any earlier array and fills every slot with a new QPSegment, so callers can write
   * into slots directly; size 0 gives an empty array.
   */
  public void allocateMemoryForQPSegment( int size )
  {
    qpSegment=null;
    qpSegment=new QPSegment[size];
    for( int i=0; i<size; i++)
    {
      qpSegment[i]=new QPSegment();
    }
  }

  /**
   * Model 4 gives depthUlcar, model 2 gives depthPolan, and any other model returns 999.9.
   */
  public double getValleyDepth()
  {
    if(valley.model==4)  // Ulcar
      return valley.depthUlcar;
    else
      if(valley.model==2)
        return valley.depthPolan;
    return 999.9;  
  }

  /**
   * Same model choice as getValleyDepth, but the fallback is 9999.
   */
  public double getValleyWidth()
  {
     if(valley.model==4)  // Ulcar
        return valley.widthUlcar;
     else
        if(valley.model==2)
           return valley.widthPolan;
    return 9999.;  
  }

  /**
   * For each layer with coefficients, the start and peak heights are mapped to full-profile
   * indexes, and the field is replaced by a new fit over that index range with the same order n.
   */
  public boolean refitChebyshevRepresentation()
  {
    int 	i1, i2;
    if(fullProfile == null)
       return false;
   if(ce.isAvailable())
   {
      i1 = fullProfile.getIndexForHeight(ce.start_height);
      i2 = fullProfile.getIndexForHeight(ce.peak_height);
      ce = ProfileRebuilder.fitChebyshevLayer(fullProfile.height, fullProfile.frequency, i1, i2, ce.n);
   }
   if(cf1.isAvailable())
   {
      i1 = fullProfile.getIndexForHeight(cf1.start_height);
      i2 = fullProfile.getIndexForHeight(cf1.peak_height);
      cf1 = ProfileRebuilder.fitChebyshevLayer(fullProfile.height, fullProfile.frequency, i1, i2, cf1.n);
   }

   if(cf.isAvailable())
   {
      i1 = fullProfile.getIndexForHeight(cf.start_height);
      i2 = fullProfile.getIndexForHeight(cf.peak_height);
      cf = ProfileRebuilder.fitChebyshevLayer(fullProfile.height, fullProfile.frequency, i1, i2, cf.n);
   }
   return true;
  }

}
