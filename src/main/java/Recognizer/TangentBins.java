package Recognizer;

import General.ExtMath;

/*
 * Range of angles is divided into bins by tangent value
 */

public class TangentBins{

    /**
     * Exception return constants
     */
    public static final int OUTSIDE_RANGE = -1;
	/**
	 * Float.MAX_VALUE widened to double, so the equality test in binToDegrees stays exact.
	 */
	public static final float BAD_BIN_NUMBER = Float.MAX_VALUE;
 
    double minRad;
    double maxRad;	

    double [] tanRad;

 
    public TangentBins()
    {
        reset(-89, 89, 90);
    }
    
    
    /**
     * Bin edges are evenly spaced in angle and stored as tangents, for example -89..89 over 90
     * bins gives 2-degree steps. totalBins must be at least 2.
     */
    public void reset(float minAngleDeg, float maxAngleDeg, int totalBins)
    {
        int ii;
        
        tanRad = new double[totalBins];
        double radIncr, rad;
      
       	minRad = ExtMath.toRadian(minAngleDeg);
    	maxRad = ExtMath.toRadian(maxAngleDeg);
      	radIncr = (maxRad - minRad) / (totalBins - 1);
        rad = minRad;
        tanRad[0] = Math.tan(rad);
 		
 		for (ii = 1; ii < totalBins; ii++) {
 			rad = rad + radIncr;
 			if (rad > maxRad) rad = maxRad;
	 		tanRad[ii] = Math.tan(rad);
 		}   
    }
    
    
	public int length()
	{
		return tanRad.length;
	}
	

   /**
     *	Converts tangent of specified direction (measured from X axes)
     *	to tangent bin index (counted from negative to positive rotation)
     *	@param dx
     *	@param dy
     *	@return value int - bin number responcible for specified direction 
     *	or -1 in case given coordinates falls outside scope defined during object creation
     */
	public int tanToBin(double dx, double dy)
 	{
 		double tan;
 		int    ii;

 		// Mirrors the direction into the right half-plane, so opposite vectors map to the same
 		// bin.
 		if (dx < 0) {		// unlimit parameters
 			dx = -dx;
 			dy = -dy;
 		}
 		
 		// A vertical direction goes to the first bin if pointing down, otherwise to the last.
 		if (dx == 0) {
 			return (dy < 0) ? 0 : (tanRad.length - 1);
 		}
 		
 		tan = dy / dx;

 		if (tan < tanRad[0] || tan > tanRad[tanRad.length - 1]) {
 			return OUTSIDE_RANGE;
 		}

 		else {
 			for (ii = 0; ii < tanRad.length; ii++) {
 				// Returns the first edge above tan; a tan equal to the top edge finds none and
 				// falls through to OUTSIDE_RANGE.
 				if (tanRad[ii] > tan) return ii;
 			}
 		}

 		return OUTSIDE_RANGE;
 	}
	

   /**
     *	Converts bin number to tangent for given bin
     *	to tangent bin index (counted from negative to positive rotation)
     *	@param bin Number
     *	@return double value - tangent for give bin 
     *	or BAD_BIN_NUMBER in case given coordinates falls outside scope defined during object creation
     */
 	public double binToTanRadians(int binNumber)
 	{
 		if (binNumber >= 0 && binNumber < tanRad.length) {
 			return tanRad[binNumber];
 		}

 		return BAD_BIN_NUMBER;
 	}
	

   /**
     *	Converts bin number to angle in degrees for given bin
     *	to tangent bin index (counted from negative to positive rotation)
     *	@param bin Number
     *	@return float angle in degrees or FLOAT.MAX_Value in case of conversion error
     */
 	public double binToDegrees(int binNumber)
 	{
 		double val = binToTanRadians(binNumber);
 	
 		// Bins with an invalid number return Float.MAX_VALUE rather than an angle.
 		if (val == BAD_BIN_NUMBER)
 		    return Float.MAX_VALUE;
 		else    
 		    return (float)ExtMath.toDegree(Math.atan(val));
 	}
}
