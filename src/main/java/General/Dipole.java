package General;

public class Dipole{

  public static final int TRACE_NORTH =  1;
  public static final int TRACE_SOUTH = -1;

  // magnetic dipole L shell for a given magnetic latitude (deg)
  public static double lShell(double re, double mlatDegree){
    // L = re / cos²(mlat); for example, re = 1 at 60° gives 1/0.25 = 4.
    return re/Math.pow(Math.cos(ExtMath.toRadian(mlatDegree)), 2);
  }

  // magnetic dipole magnetic latitude (deg) for a given L
  public static double iLat(double lshell){
    // Inverse of lShell with re = 1: cos²(lat) = 1/L, so L = 4 gives 60°. L below 1 yields NaN.
    return ExtMath.toDegree(Math.acos(Math.sqrt(1/lshell)));
  }

  // L shell magnetic field line arc length below given magnetic latitude (Re)
  private static final double SQRT_3 = Math.sqrt(3);
  /**
   * Uses the closed-form integral of the dipole field-line element L·cos(λ)·sqrt(3sin²λ+1) dλ,
   * measured between inGmLat and the latitude where the line reaches radius 1.
   */
  public static double arcLength(double lShell, double inGmLat, int traceDir){
	double iLat = Math.acos(Math.sqrt(1/lShell));
	double gmLat = ExtMath.toRadian(inGmLat);
	double SQRT1 = Math.sqrt(3*Math.sin(iLat)*Math.sin(iLat) + 1);
	double SQRT2 = Math.sqrt(3*Math.sin(gmLat)*Math.sin(gmLat) + 1);
	// North: from inGmLat up to the northern footpoint. Otherwise: down to the southern footpoint
	// at -iLat, which gives the sign changes in the terms.
	if( traceDir == TRACE_NORTH )
      return lShell*( 0.5*(Math.sin(iLat)*SQRT1 - Math.sin(gmLat)*SQRT2)
                        + ((1.0/6)*SQRT_3)
                          *Math.log((Math.sin(iLat)*SQRT_3 + SQRT1)/(Math.sin(gmLat)*SQRT_3 + SQRT2)) );
	else
      return lShell*( 0.5*(Math.sin(gmLat)*SQRT2 + Math.sin(iLat)*SQRT1)
                        + ((1.0/6)*SQRT_3)
                          *Math.log((Math.sin(gmLat)*SQRT_3 + SQRT2)/(SQRT1 - Math.sin(iLat)*SQRT_3)) );
  }

}
