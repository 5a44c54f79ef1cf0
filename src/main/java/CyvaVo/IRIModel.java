package CyvaVo;

import General.CommonConst;
import General.ExtMath;
import General.FC;
import General.Geopack;
import General.GroundSolar;
import General.IGRF;
import General.RealHours;
import General.SunSpots;
import General.TimeScale;
import General.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

public
class IRIModel
{

  public static final double	NO_FOF1 = 999.9;

  public static final double	ALTITUDE_KM = 300;

  
  private SunSpots		sunspots;


  private GroundSolar groundSolar;

  private double foEP, foF1P, foF1probability, foF2P; //predicted values in MHz

  private double latitude, longitude;	//degree
  
  private double magLatitude, magLongitude;	//degree

  private TimeScale ut;			//Universal Time

  private int month;		//1-12

  private int dayOfYear;	//1-366

  private RealHours realHours;
  
  private Geopack geopack = new Geopack();
  
  public  IGRF igrf = new IGRF();

  private int monthPrev = -1;
  
  private double rgPrev = -1;
  
  private double [][][]f2 = new double[2][76][13];
  
  public  double xma;	//Northward
  public  double yma;	//Eastward
  public  double zma;	//Vertical
  public  double bet;	//Magnetic field intensity
  public  double dip;	//inclination (dip) angle, degree
  public  double dec;	//Magnetic declination, degree
  public  double modip;	//Magnetic modip angle, degree
  public  double fce;	//Gyro frequency in Mhz

  


  public
  IRIModel()
  {
  }


  @Override
  public String
  toString()
  {
    String retVal = groundSolar.toString();
    retVal += "\r\n" + "sun spot number = " + FC.DoubleToString(sunspots.getNumber(), 5, 1);
    retVal += "\r\n" + "latitude = " + FC.DoubleToString(latitude, 7, 2);
    retVal += "\r\n" + "longitude = " + FC.DoubleToString(longitude, 7, 2);
    retVal += "\r\n" + "ut = " + ut.toHumanUT();
    retVal += "\r\n" + "critical frequency of E-layer = " + foEP;
    retVal += "\r\n" + "critical frequency of F1-layer = " + foF1P;
    retVal += "\r\n" + "critical frequency of F2-layer = " + foF2P;
    retVal += "\r\n" + "Dec = " + dec;
    retVal += "\r\n" + "Dip = " + dip;
    retVal += "\r\n" + "fce = " + fce;
    return retVal;
  }
  

  public void
  calculate(double latitude, double longitude)
  {
    calculate(latitude, longitude, new TimeScale());
  }
  
  
  public void
  calculate(double latitude, double longitude, TimeScale ut)
  {
    // Order matters: location and time must be set before solar activity, field and coefficients,
    // and calcPrediction needs all of them.
    setTime(ut);
    setLocation(latitude, longitude);
    setSolarActivity();
    setMagneticField();
    loadCoefficients();
    calcPrediction();
  }
  
  
  public void  
  setTime(TimeScale ut)
  {
    this.ut = ut;
    month = ut.get(Calendar.MONTH) + 1;
    dayOfYear = ut.get(Calendar.DAY_OF_YEAR);
    int ihr = ut.get(Calendar.HOUR_OF_DAY);
    int imn = ut.get(Calendar.MINUTE);
    int isec = ut.get(Calendar.SECOND);
    int imsec = ut.get(Calendar.MILLISECOND);
    realHours = new RealHours(ut);
  }


  public void
  setLocation(double latitude, double longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  
  public void
  setMagneticField()
  {
    igrf.calc(ut, latitude, longitude, ALTITUDE_KM);

    xma = -igrf.bT / 100000; //northward
    yma = igrf.bF / 100000;  //eastward
    zma = -igrf.bR / 100000; //vertical
    bet = igrf.B / 100000;   //Magnetic field intensity
    dip = igrf.dip;          //in degree
    dec = igrf.dec;          //in degree
    fce = igrf.fce;          //in Mhz


    //ATTENTION: modip used only by model!
    double dipInRadian = ExtMath.toRadian(dip);
    // Modified dip angle; dipdiv is clamped to [-1, 1] so asin never returns NaN from rounding.
    double dipdiv = dipInRadian  / Math.sqrt(dipInRadian * dipInRadian + Math.cos(ExtMath.toRadian(latitude)));
    if (dipdiv > 1)
      dipdiv = 1d;
    else if (dipdiv < -1)
      dipdiv = -1d;
    modip = Math.asin(dipdiv);
    modip = ExtMath.toDegree(modip);

    /*
     *calculate magnetic latitude and longitude
     */
    double []geoLatLong = new double[3];
    double []magLatLong = new double[3];
    geoLatLong[0] = latitude;
    geoLatLong[1] = longitude;
    geoLatLong[2] = 0.;

    // Geopack must be recalculated for the current time before the coordinate conversion.
    geopack.recalc(ut);
    geopack.geomapToMagmap(geoLatLong, magLatLong);
    magLatitude = magLatLong[0];
    magLongitude = magLatLong[1];
  
  }


  public void
  setSolarActivity()
  {
    this.sunspots = SunSpots.get(ut);
  }

  
  public double   
  getLatitude()
  {
    return latitude;
  }

  public double   
  getLongitude()
  {
    return longitude;
  }

  public double
  getMagLatitude()
  {
    return magLatitude;
  }

  public double
  getMagLongitude()
  {
    return magLongitude;
  }

  public TimeScale
  getTimeUT()
  {
    return ut;
  }

  
  public float
  getSunspotNumber()
  {
    return sunspots.getNumber();
  }


  public boolean
  isSunspotNumberPredicted()
  {
    return sunspots.isPredicted();
  }
  
  
  public boolean
  isSunspotNumberAvailable()
  {
    return sunspots.isAvailable();
  }

  
  public GroundSolar
  getGroundSolar()
  {
    return groundSolar;
  }


  public double
  getFoEP()
  {
    return foEP;
  }


  public double
  getFoF1P()
  {
    return foF1P;
  }

  public double
  getFoF1Probability()
  {
    return foF1probability;
  }


  public double
  getFoF2P()
  {
    return foF2P;
  }

  
  public boolean
  isAuroralPossible()
  {
    if (magLatitude >= 60.)
      return true;
    else
      return false;
  }


  public double[][]
  getCoefs_foF2()
  {
    return f2[0];
  }
  
  
  public double[][]
  getCoefs_hmF2()
  {
    return f2[0];
  }
  
  
  public void
  loadCoefficients()
  {
    String fileURSI;
    String line;
    BufferedReader in = null;
    
    // Sunspot number is capped at 150 before use; a value of 200 is treated as 150, so the mixing
    // weight rr2 never exceeds 1.5.
    double rg = sunspots.getNumber() > 150 ? 150 : sunspots.getNumber();
    
    // The coefficient file is reread and remixed only when month or capped sunspot number changed
    // since the last load; otherwise f2[0] keeps the mixed set from before.
    if (month != monthPrev || rg != rgPrev) {
      
      // open URSI coefficients file
      File file = new File(CommonConst.getShareResourcesDir(), 
                "URSI" + (10 + month) + "." + "ASC");
      fileURSI = file.getPath();

      int i = 0; //full coefficients array counter
      int j = 0; //number row for partial coefficients array
      int k = 0; //number column for partial coefficients array
      try {

        in = new BufferedReader(new FileReader(file));
        out:
        while (in.ready()) {
          line = in.readLine();
          if (line == null) {
            break out;
          }
          //there are 4 columns in each line
          for (int m = 0; m < 4; ++m) {
            // Each line holds four fixed-width fields of 15 characters starting at column 1, so a
            // line must be at least 61 characters long or substring throws.
            f2[i][j][k] = FC.StringToDouble(line.substring(1 + 15 * m, 1 + 15 * (m + 1)));

            // Values fill f2 in order k (13 per row), then j (76 rows), then i (2 sets); 76*13*2 =
            // 1976 values are read, 494 lines of four.
            if (++k >= 13) {
              k = 0;
              if (++j >= 76) {
                j = 0;
                ++i;
              }
            }
          }
          // Reading stops once both coefficient sets are full, so any extra lines in the file are
          // ignored.
          if (i == 2) {
            break out;
          }
        }

      } catch (IOException ex) {
        // A read failure is printed and the cache record is cleared, so the mixing below is skipped
        // and the file is read again on the next call.
        System.out.println("Can't read file " + fileURSI + " !");
        System.out.println(ex.toString());
        monthPrev = -1;
        return;
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException ex) {
            Util.printThreadStackTrace(ex);
          }
        }
      }

      
      //----- Mixing the two coefficient sets according to the sunspot number
      //----- All 76 blocks of coefficients are mixed
      
      double rr2 = rg/100.0;
      double rr1 = 1.0 - rr2;
      for (i = 0; i < 76; ++i)
        for (j = 0; j < 13; ++j) {
          // Linear mix of the two sets by sunspot number: with rg = 60, rr1 = 0.4 and rr2 = 0.6.
          // The result overwrites set 0, so the file must be reread before the next mix.
          f2[0][i][j] = f2[0][i][j] * rr1 + f2[1][i][j] * rr2;
        }
      
      
      // Recorded only after mixing so the cache check above matches the contents of f2[0].
      monthPrev = month; 
      rgPrev = rg;
    }
    
  }

  public void
  setCoefficients(double [][]coeff)
  {
    for (int i = 0; i < 76; ++i)
      for (int j = 0; j < 13; ++j) {
        f2[0][i][j] = coeff[i][j];
      }
  }
  
  
  private void
  calcPrediction()
  {
    double utHour = realHours.getRealHours();
    
    double lcHour = TimeScale.getLongitudeHours(
            (float)longitude,
            utHour).
      getRealHours();


    //create an instance of the basic parameters of the solar radiation at
    //the ground for use in the model of IRI

    groundSolar = new GroundSolar(latitude, longitude, ut);

    
    double rg = sunspots.getNumber() > 150 ? 150 : sunspots.getNumber();

    
    // Solar activity index from capped sunspot number; rg = 100 gives 63.75 + 100*(0.728 + 0.089)
    // = 145.45.
    double ph = 63.75 + rg * (0.728 + rg * 0.00089);

    
    //----- CRITICAL FREQUENCY of E-layer

    
    double abslat = Math.abs(latitude); //abs. value of latitude

    foEP = foEpIRI(ph, groundSolar.getZenith(), groundSolar.getNoonZenith(), abslat);


    //----- season number, shifted by half a year in the southern hemisphere

    int season = (dayOfYear + 45) / 92;
    if (season < 1)	season = 4;
    if (latitude < 0.) {
      //changeover summer and winter
      season = season - 2;
      if (season < 1)
	season = season + 4;
    }

  

    //----- IF F1-LAYER NOT EXIST : FLAG=NO_FOF1
    //-----
    double magbr;
    double absmbr; /* abs. value of magnetic lat. */
    
    // Magnetic latitude from dip by tan(I) = 2 tan(lat).
    magbr = Math.atan(0.5 * Math.tan(ExtMath.toRadian(dip)));
    magbr = ExtMath.toDegree(magbr);
    absmbr = Math.abs(magbr);

    foF1P = NO_FOF1;
    foF1probability = 0d;
    // if F1-Layer exists
    if (!groundSolar.isNight(lcHour)) {

      // foF1 must not be below foE
      foF1P = foF1ED(absmbr, sunspots.getNumber(), groundSolar.getZenith());
      // An F1 value below foE, including 0 when the zenith angle is past chim, is replaced by
      // NO_FOF1 with probability 0.
      if (foF1P < foEP)
      	foF1P = NO_FOF1;
      else
        foF1probability = getF1Probability(magLatitude, sunspots.getNumber(), groundSolar.getZenith());
    }

    //----- GO TO CENTRAL ROUTINE FOR  F2 CALCULATION
    //-----

    foF2P = f2Out(modip, latitude, longitude, f2[0], utHour);
  }


  private static double
  foEpIRI(double cov,
          double zenith,
          double noonZenith,
          double absLatitude)
  {

    //CCIR-REPRESENTATION DIURNAL AND THEIR LATITUDE- AND SEASONAL- DEPENDENCE
    
    double a = 1 + 0.0094 * ( cov - 66 );
    double sl = Math.cos(ExtMath.toRadian(absLatitude));
    double sp, sm, c;
    if (absLatitude < 32) {
      sm =-1.93 + 1.92*sl;
      c  = 23   + 116 *sl;
    } else {
      sm =0.11 - 0.49*sl;
      c  = 92 + 35*sl;
    }
    // Keeps the cosine positive so pow with a negative exponent stays finite.
    if (noonZenith >= 90) noonZenith = 89.999;
    double b = Math.pow((Math.cos(ExtMath.toRadian(noonZenith))),sm);
    if (absLatitude > 12) sp = 1.2;
    else sp = 1.31;
    // Smoothly limits the effective zenith angle near 90 degrees so the night value does not drop
    // to zero.
    double xhic = zenith - 3.* Math.log( 1 + Math.exp((zenith - 89.98)/3.));
    double d = Math.pow((Math.cos(ExtMath.toRadian(xhic))),sp);
    double foEpIRI = a*b*c*d;
    double smin = ( 0.121+0.0015*(cov-60));
    smin = smin*smin;
    // Lower bound on the fourth power of foE, applied before the fourth root.
    if (foEpIRI < smin)  foEpIRI = smin;
    return Math.pow(foEpIRI, 0.25);
  }


  private static double
  foF1ED(double yLati,
         double r,
         double chi)
  {
    double foF1ED = 0;

    double dla = yLati;
    double chi0 = 49.84733 + 0.349504 * dla;
    double chi100 = 38.96113 + 0.509932 * dla;
    // Limiting zenith angle, interpolated linearly between sunspot numbers 0 and 100.
    double chim = chi0 + (chi100 - chi0)*r/100.;


    //----- F1 is computed only for zenith angles up to chim
    //-----
    if (chi <= chim) {

      // f0,   F1-LAYER: RZ12=0
      // f100, F1-LAYER: RZ12=100
      // fs,   F1-LAYER: interpolated according to sunspot number r
      
      double f0 = 4.35 + dla*(0.0058-0.00012*dla);
      double f100   = 5.348 + dla*( 0.011-0.00023*dla);
      double fs = f0 + (f100-f0)*r/100.;

      // xmue , F1-LAYER EXPONENT
      
      double xmue = ( 0.093+dla*(0.0046-5.4e-5*dla) )+3.e-4*r;
      foF1ED = fs*Math.pow((Math.cos(ExtMath.toRadian(chi))), xmue);
    }

    return foF1ED;
  }
  
  
  private static double
  getF1Probability(
	double	magLat,		//magnetic latitude
  	double	ssn,
  	double	zenith_deg) //Solar zenith angle, degree
  {
    double xarg = 0.5+0.5 * Math.cos( ExtMath.toRadian(zenith_deg));
    double a = 2.98 + 0.0854* ssn;
    double b = 0.0107-0.0022* ssn;
    double c = -0.000256 + 0.0000147* ssn;
    double gamma = a + (b + c*magLat) * magLat;
    double f1pr = Math.pow(xarg,gamma);
    // Probabilities below 0.001 are treated as zero.
    if (f1pr < 0.001) f1pr = 0.;
    return f1pr;
  }
  
  private static double
  f2Out(double modip,      // MAGNETIC DIPANGLE (degree)
	double latitude,   // LATITUDE (-90<0<90)(degree)
	double longitude,  // LONGITUDE(   0<L<360)(degree)
	double [][]coeffs,
	double utHour
        )
  {
    //nq: max. degree of the spherical functions for each multiple of the longitude
    int [] nq = new int [9];
    // Only entries 0..4 are set; remaining entries stay 0, so each later longitude multiple uses
    // one sine-power term.
    nq[0] = 11; nq[1] = 11; nq[2] = 8; nq[3] = 4; nq[4] = 1;



    int ll=6;       //order of the time of day harmonics
    int nl = 9;	//order of multiple longitude
    int nf = 76;
    int nt = 13;   //length coefficients block
    int nc = nf*nt;   //general length of table

    return gamma1(modip, latitude, longitude, utHour, ll, nq, nl, nf, nt, nc, coeffs);
  }
  

  /**
   * Calculation of foF2.
   * @param latitude double
   * @param longitude double
   * @return double Calculated foF2 for new location in current ut.
   */
  public double
  foF2NewLocation(double latitude, double longitude)
  {
    // Replaces the stored location, so later getters and foF2NewTime use it.
    this.latitude = latitude;
    this.longitude = longitude;
    setMagneticField();
    // Uses the coefficients and UT from the last calculate call.
    return f2Out(modip, latitude, longitude, f2[0], realHours.getRealHours());
  }
  
  
  public double
  foF2NewTime(double ut_hours)
  {
    return f2Out(modip, latitude, longitude, f2[0], ut_hours);
  }
  
  private static double
  gamma1(double smodip,      // MAGNETIC DIPANGLE (degree)
	 double latitude,   // LATITUDE (-90<0<90)(degree)
	 double longitude,  // LONGITUDE(   0<L<360)(degree)
	 double hour,       // UT (time in hours)
	 int timeOrder,
	 int []nq,          // table of max. degree the spherical function
				// for different longitudes
	 int numLongitudeTerms,     // number of longitude multiples
	 int numCoefs,     // number of coefficient rows
	 int numDiurnal,
	 int numSlots,  // size of the coefficients table
      double [][]coefficients
	 )
  {
    double sum;       // return value
    double []xsinx = new double[13]; // sin(I)^n
    double  []coef = getSphericalCoefficients(hour, timeOrder, numCoefs, coefficients);
    sum  = coef[0];
    double ss = Math.sin(ExtMath.toRadian(smodip));
    double s3 = ss;
    xsinx[0] = 1;
    int index = nq[0];
    int j;
    // Terms sin(modip)^1..nq[0]; xsinx keeps the powers for the longitude terms below.
    for (j = 0; j < index; j++) {
      sum  = sum + coef[j+1]*ss;
      xsinx[j+1] = ss;
      ss = ss*s3;
    }
    xsinx[nq[0]+1] = ss;
    int np = nq[0]+1;
    ss = Math.cos(ExtMath.toRadian(latitude));
    s3 = ss;
    for (j = 1; j < numLongitudeTerms; j++) {
      double s0 = ExtMath.toRadian(longitude*j);
      double s1 = Math.cos(s0);
      double s2 = Math.sin(s0);
      index = nq[j]+1;
      for (int l = 0; l < index; l++) {
        np = np + 1;
        // Each longitude multiple j and power l takes two consecutive coefficients, cosine then
        // sine; np counts through them in that order.
        sum = sum + coef[np-1]*xsinx[l]*ss*s1;
        np = np + 1;
        sum = sum + coef[np-1]*xsinx[l]*ss*s2;
      }
      // Each longitude multiple j is weighted by cos(latitude)^j.
      ss = ss*s3;
    }

    return sum;
  }
  
  
  public static double []
  getSphericalCoefficients(
      double hour,     // UT (time in hours)
      int timeOrder,
      int numCoefs,    // number of coefficient rows
      double [][]coefficients
      )
  {
    double []c = new double[12];
    double []s = new double[12];
    double hou;
    double []coef = new double[numCoefs];

    // Hour angle measured from local midnight at UT 0: hour 12 gives 0 radians.
    hou = ExtMath.toRadian(15.0*hour-180.0);
    s[0] = Math.sin(hou);
    c[0] = Math.cos(hou);
    int i;
    for (i = 1; i < timeOrder; i++) {
      // Angle-addition recurrence for cos and sin of (i+1) times the hour angle.
      c[i] = c[0]*c[i-1] - s[0]*s[i-1];  //c(i+1)=((c(1)*c(i)-s(1)*s(i))
      s[i] = c[0]*s[i-1] + s[0]*c[i-1];  //s(i+1)=((c(1)*s(i)+s(1)*c(i))
    }
    for (i = 0; i < numCoefs; i++) {
      // on the start coef(i) is a table of the first coefficients,
      // after return - table of spherical coefficients at hour
      coef[i] = coefficients[i][0];
      for (int j = 0; j < timeOrder; j++) {
        // Each row holds the mean followed by sine and cosine pairs, so it needs 2*timeOrder+1
        // columns; 13 for timeOrder 6.
        coef[i] = coef[i] + coefficients[i][2*j+1]*s[j] + coefficients[i][2*j+2]*c[j];
      }
    }
    return coef;
  }
  
  
  public static double []
  getDiurnalCoefficients(
    double smodip, double latitude, double longitude,
    int []nq,       // table of max. degree the spherical function
                    // for different longitudes
    int numLongitudeTerms,  // number of longitude multiples
    int numDiurnal,         // number of diurnal coefficients
    double [][]coefficients
      )
  {
    double []coef = new double[numDiurnal];
    double []xsinx = new double[13]; // sin(I)^n
    for (int i = 0; i < numDiurnal; i++) {
      double sum = coefficients[0][i];
      double ss  = Math.sin(ExtMath.toRadian(smodip));
      double s3 = ss;
      xsinx[0] = 1;
      int index = nq[0];
      int j;
      for (j = 0; j < index; j++) {
        sum  = sum + coefficients[j+1][i]*ss;
        xsinx[j+1] = ss;
        ss = ss * s3;
      }
      xsinx[nq[0]+1] = ss;
      int np = nq[0]+1;
      ss = Math.cos(ExtMath.toRadian(latitude));
      s3 = ss;
      for (j = 1; j < numLongitudeTerms; j++) {
        double s0 = ExtMath.toRadian(longitude*j);
        double s1 = Math.cos(s0);
        double s2 = Math.sin(s0);
        index = nq[j]+1;
        for (int l = 0; l < index; l++) {
          np = np + 1;
          sum = sum + coefficients[np-1][i]*xsinx[l]*ss*s1;
          np = np + 1;
          sum = sum + coefficients[np-1][i]*xsinx[l]*ss*s2;
        }
        ss = ss * s3;
      }
      coef[i] = sum;
    }
    return coef;
  }
  
  
}
