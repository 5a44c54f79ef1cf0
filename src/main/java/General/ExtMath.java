/*
 * Static numeric helpers: degree and radian conversion, angle normalization, comparisons with a
 * tolerance, integer divisor, prime, GCD and LCM routines, clamping, decibel conversion and
 * distance on a sphere. The one- and two-value getEpsilon methods scale a tolerance to the size of
 * the operands. areClose, isGreater and isLess use that tolerance when none is given, and
 * closestNotLess, closestNotGreater and isMultiple build on them. Prime factorization runs from
 * getPrimeFactorization through getAllPrimeDivisors, which calls addNextPrimeDivisor repeatedly
 * and grows one Vector of primes in ascending order. No method keeps state between calls.
 */
package General;

import java.util.Vector;

public final class ExtMath {

    private static final double LOG_10_BASE_E=Math.log(10);
    /**
     * Relative tolerance factor that the getEpsilon methods multiply by the size of the operands.
     */
    private static final double SMALL_NUMBER=1.0e-10;
    private static final double TO_RADIAN_FACTOR=Math.PI/180.0;
    private static final double TO_DEGREE_FACTOR=180.0/Math.PI;

    public static final double TWO_PI=2*Math.PI;

    /**
     * About 0.4343; multiplying a natural logarithm by it gives the base-10 logarithm.
     */
    public static final double NATURAL_TO_DECIMAL_LOG=1.0/LOG_10_BASE_E;

    //------------------------------------------------------------------
    public static double[] xunit={1,0,0};
    /**
     * These unit vectors are public and not final, so an element written by any caller is seen by
     * every other user.
     */
    public static double[] yunit={0,1,0};
    public static double[] zunit={0,0,1};
    //-------------------------------------------------------------------

    public static final double toRadian(double degree) {
        return TO_RADIAN_FACTOR*degree;
    }
    //******************************************************************
    public static final double toDegree(double radian) {
        return TO_DEGREE_FACTOR*radian;
    }
    //******************************************************************
    public static final double log10(double a) {
        return NATURAL_TO_DECIMAL_LOG*Math.log(a);
    }
    //******************************************************************
    public static final double log(double a, double b) {
        // Logarithm of a to base b by change of base, e.g. log(8, 2) = ln 8 / ln 2 = 3 up to
        // rounding; base 1 divides by ln 1 = 0.
        return Math.log(a)/Math.log(b);
    }

    public static double angleAB(double[] A, double[] B) {
        // Cosine of the angle between two 3D vectors as the dot product over the product of the
        // lengths; a zero-length vector makes this 0/0, i.e. NaN, which the clamps below do not
        // change.
        double argument=(
                A[0]*B[0] + A[1]*B[1] + A[2]*B[2]
        )/(Math.sqrt(
                A[0]*A[0] + A[1]*A[1] + A[2]*A[2])*
                Math.sqrt(B[0]*B[0] + B[1]*B[1] + B[2]*B[2]
                )
        );
        // Rounding can push the ratio slightly past 1 or -1 for parallel vectors, and acos would
        // then return NaN, so it is clamped; the result lies in 0 to pi.
        if(argument > 1) argument=1;
        if(argument < -1) argument=-1;
        return Math.acos(argument);
    }
    //***********************************************************************
    public static final boolean areClose(double val1, double val2) {
        return areClose(val1, val2, getEpsilon(val1, val2));
    }
    //***********************************************************************
    public static final boolean areClose(double val1, double val2, double epsilon) {
        // Strictly less than epsilon, so a difference exactly equal to epsilon does not count as
        // close.
        if(Math.abs(val1 - val2) < epsilon)
         return true;
        else
         return false;
    }
    //***********************************************************************
    public static final boolean isGreater(double val1, double val2) {
        return isGreater(val1, val2, getEpsilon(val1, val2));
    }
    //***********************************************************************
    public static final boolean isGreater(double val1, double val2, double epsilon) {
        // Values within epsilon of each other are neither greater nor less, so isGreater and
        // isLess can both be false while areClose is true.
        if(val1 - val2 > epsilon)
         return true;
        else
         return false;
    }
    //***********************************************************************
    public static final boolean isLess(double val1, double val2) {
        return isLess(val1, val2, getEpsilon(val1, val2));
    }
    //***********************************************************************
    public static final boolean isLess(double val1, double val2, double epsilon) {
        if(val2 - val1 > epsilon)
         return true;
        else
         return false;
    }
    //***********************************************************************
    public static final double closestNotLess(double borderValue, double factor) {
        // Smallest multiple of factor not below borderValue. Example 7 and 2: 7/2 = 3.5, floor
        // gives 3, 3*2 = 6 is less than 7, so 2 is added to give 8; for 6 and 2 the result is 6
        // itself.
        double minValue=borderValue/factor;
        // The small epsilon added before floor keeps a quotient such as 2.9999999999999996, which
        // rounding produces for 0.3/0.1, from dropping to 2.
        minValue=factor*Math.floor(minValue+getEpsilon(minValue));
        if(isLess(minValue, borderValue))
            minValue+=factor;
        return minValue;
    }
    //***********************************************************************
    public static final double closestNotGreater(double borderValue, double factor) {
        // Largest multiple of factor not above borderValue, e.g. 7 and 2 give 3*2 = 6; unlike
        // closestNotLess there is no upward correction afterwards.
        double maxValue=borderValue/factor;
        maxValue=factor*Math.floor(maxValue+getEpsilon(maxValue));
        return maxValue;
    }
    //***********************************************************************
    public static final boolean isMultiple(double value, double factor) {
        // True when the nearest multiple not below value matches value within tolerance, e.g. 0.3
        // and 0.1 give about 0.30000000000000004, which is close to 0.3.
        return areClose(closestNotLess(value, factor), value);
    }
    //******************************************************************
    public static int[] getAllDivisors(int dividend) {
        // Returns every positive divisor in ascending order, e.g. 12 gives 1, 2, 3, 4, 6, 12, and
        // 1 gives just 1.
        if(dividend <= 0)
            throw new RuntimeException("dividend <= 0");

        int[] divisors=new int[0];

        Vector<Integer> vDivisors=new Vector<Integer>(100, 100);
        // A negative previous divisor makes getNextDivisor start at 1; the loop ends when it
        // returns -1 after the number itself has been added.
        int divisor=getNextDivisor(dividend, -1);
        do {
            vDivisors.addElement(divisor);
            divisor=getNextDivisor(dividend, divisor);
        } while(divisor > 0);

        divisors=new int[vDivisors.size()];
        for(int i=0; i < divisors.length; i++)
            divisors[i]=vDivisors.elementAt(i);

        return divisors;
    }
    //******************************************************************
    public static int getGCD(int number1, int number2) {
        if(number1 <= 0)
            throw new IllegalArgumentException("number1 <= 0");
        if(number2 <= 0)
            throw new IllegalArgumentException("number2 <= 0");

        int gcd, greaterNumber;
        if(number1 <= number2)
            {gcd=number1;  greaterNumber=number2;}
        else
            {gcd=number2;  greaterNumber=number1;}

        int rest;
        // Euclid's algorithm on the remainders, e.g. 12 and 18: 18 % 12 = 6, then 12 % 6 = 0, so
        // the result is 6.
        while((rest=greaterNumber % gcd) != 0) {
            greaterNumber=gcd;
            gcd=rest;
        }

        return gcd;
    }
    //******************************************************************
    public static long getLCM(int number1, int number2) {
        if(number1 <= 0)
            throw new IllegalArgumentException("number1 <= 0");
        if(number2 <= 0)
            throw new IllegalArgumentException("number2 <= 0");

        // Dividing by the GCD before multiplying and widening to long keeps the product from
        // overflowing int, e.g. 12 and 18 give 12*(18/6) = 36.
        long lcm=(long)number1*(number2/getGCD(number1, number2));// long!

        return lcm;
    }
    //******************************************************************
    public static int[][] getPrimeFactorization(int naturalNumber) {
        // Returns one row per distinct prime as {prime, exponent} in ascending prime order, e.g.
        // 12 gives {2,2} and {3,1}.
        if(naturalNumber <= 1)
            throw new IllegalArgumentException("naturalNumber <= 1");

        int[] primeDivisors=getAllPrimeDivisors(naturalNumber);
        int[][] factorization=new int[primeDivisors.length][2];
        int tmp;
        for(int i=0; i < primeDivisors.length; i++) {
            factorization[i][0]=primeDivisors[i];
            factorization[i][1]=1;
            if(primeDivisors[i] != 1) {
                // The exponent starts at 1 for the known division and counts further divisions,
                // e.g. for 12 and 2: 6, then 3, which 2 no longer divides, so the exponent is 2.
                tmp=naturalNumber/primeDivisors[i];
                while(tmp >= primeDivisors[i] && tmp%primeDivisors[i] == 0) {
                    factorization[i][1]++;
                    tmp/=primeDivisors[i];
                }
            }
        }

        return factorization;
    }
    //******************************************************************
    public static int[] getAllPrimeDivisors(int naturalNumber) {
        // Returns the distinct prime divisors in ascending order; each call of addNextPrimeDivisor
        // appends one prime until it reports that none is left.
        if(naturalNumber <= 1)
            throw new IllegalArgumentException("naturalNumber <= 1");

        int[] divisors=new int[0];

        Vector<Integer> vPrimeDivisors=new Vector<Integer>(100, 100);

        while(addNextPrimeDivisor(naturalNumber, vPrimeDivisors));

        divisors=new int[vPrimeDivisors.size()];
        for(int i=0; i < divisors.length; i++)
            divisors[i]=vPrimeDivisors.elementAt(i);

        return divisors;
    }
    /**
     * True when naturalNumber is divisible by none of the listed numbers, and true for an empty
     * list; it is a primality test only relative to the primes passed in.
     */
    private static boolean isPrimeNumber(int naturalNumber, Vector<Integer> prevPrimeNumbers) {
        int primeNumber, size=prevPrimeNumbers.size();
        for(int i=0; i < size; i++) {
            primeNumber=prevPrimeNumbers.elementAt(i);
            if(naturalNumber%primeNumber == 0)
                return false;
        }

        return true;
    }
    /**
     * 1 is reported as prime here; for larger values the number is prime when its smallest divisor
     * above 1 is itself, e.g. 9 finds 3 and is not prime, 2 finds 2.
     */
    public static boolean isPrimeNumber(int naturalNumber) {
        if(naturalNumber < 1)
            throw new IllegalArgumentException("naturalNumber < 1");

        // 1
        if(naturalNumber == 1)
            return true;

        // others
        if(getNextDivisor(naturalNumber, 1) == naturalNumber)
            return true;
        else
            return false;
    }
    /**
     * Tries each following integer until one passes isPrimeNumber, e.g. 7 gives 11; since 1 counts
     * as prime, 0 gives 1.
     */
    public static int getNextPrime(int naturalNumber) {
        // naturalNumber > 1
        do {
            naturalNumber++;
        } while(!isPrimeNumber(naturalNumber));

        return naturalNumber;
    }
    //******************************************************************
    public static int getNextDivisor(int naturalNumber, int prevDivisor) {
        // Returns the smallest divisor above prevDivisor, 1 when prevDivisor is zero or negative,
        // and -1 once prevDivisor has reached naturalNumber, which ends the loop in
        // getAllDivisors.
        int divisor=-1;

        if(prevDivisor <= 0)
            divisor=1;
        else if(prevDivisor < naturalNumber){
            divisor=prevDivisor+1;
            int dividend_2=naturalNumber/2;
            // No proper divisor exceeds half the number, so the search stops there and jumps to
            // the number itself, e.g. 12 after 6 gives 12.
            while(divisor <= dividend_2 && naturalNumber%divisor != 0)
                divisor++;
            if(divisor > dividend_2)
                divisor=naturalNumber;
        }

        return divisor;
    }
    //******************************************************************
    private static boolean addNextPrimeDivisor(int naturalNumber, Vector<Integer> prevPrimeDivisors) {
        // Appends the next prime divisor of naturalNumber to prevPrimeDivisors and returns true,
        // or returns false when none is left. Trace for 12: the first call finds 2; the second
        // divides out 2 to get 3 and adds 3 itself; the third reduces to 1 and returns false.
        if(naturalNumber <= 1)
            throw new IllegalArgumentException("naturalNumber <= 1");

        boolean added=false;

        int primeDivisor, numberOfPrevDivisors=prevPrimeDivisors.size();

        // divide out the prime divisors found so far
        for(int i=0; i < numberOfPrevDivisors; i++) {
            primeDivisor=prevPrimeDivisors.elementAt(i);
            while(naturalNumber%primeDivisor == 0)
                naturalNumber/=primeDivisor;
        }

        int prevDivisor;
        if(numberOfPrevDivisors > 0)
            prevDivisor=prevPrimeDivisors.elementAt(numberOfPrevDivisors-1);
        else
            prevDivisor=1;

        int nextDivisor=-1, dividend_2;
        if(naturalNumber > 1) {
            nextDivisor=prevDivisor+1;
            dividend_2=naturalNumber/2;
            while(nextDivisor <= dividend_2) {
                if(naturalNumber%nextDivisor == 0) {
                    if(isPrimeNumber(nextDivisor, prevPrimeDivisors))
                        break;
                }
                nextDivisor++;
            }
            // Not finding a divisor up to half of the reduced number means that, when it is not
            // divisible by any listed prime, the reduced number is itself the next prime.
            if(nextDivisor <= dividend_2)
                added=true;
            else if(isPrimeNumber(naturalNumber, prevPrimeDivisors)) {
                nextDivisor=naturalNumber;
                added=true;
            }
        }

        if(added) {
            prevPrimeDivisors.addElement(new Integer(nextDivisor));
        }

        return added;
    }
    //******************************************************************
    private static final double getEpsilon(double val1, double val2) {
        // Tolerance is 1e-10 times the larger magnitude, e.g. 5 and 5.0000000001 give 5e-10, so
        // their difference of 1e-10 counts as close.
        double epsilon=SMALL_NUMBER*Math.max(Math.abs(val1), Math.abs(val2));
        // to provide precision sufficiency
        if(SMALL_NUMBER+epsilon == SMALL_NUMBER)
            epsilon=1.0e-11;
        return epsilon;
    }
    //******************************************************************
    private static final double getEpsilon(double val) {
        // Same scaling for one value, but the floor here is SMALL_NUMBER itself, ten times larger
        // than in the two-value form.
        double epsilon=SMALL_NUMBER*Math.abs(val);
        if(SMALL_NUMBER+epsilon == SMALL_NUMBER)
            epsilon=SMALL_NUMBER;
        return epsilon;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    // angles
    // 1.
    public static final boolean containsInAngleInterval(double testAngle, double startAngle,
     double endAngle) {
        // Works in degrees: the test angle is shifted by whole turns of 360 until it is not below
        // the start or not above the end, then the inclusive bounds are checked. Example: -10
        // against 350 to 370 becomes 350 and is inside; 400 against 0 to 90 becomes 40 and is
        // inside.
        if(testAngle < startAngle)
            while(testAngle < startAngle)
                testAngle+=360;
        else if(testAngle > endAngle)
            while(testAngle > endAngle)
                testAngle-=360;

        if(testAngle >= startAngle && testAngle <= endAngle)
            return true;
        else
            return false;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    // trigonometry
    // 1.
    // returns tanh(x)=(exp(x)-exp(-x))/(exp(x)+exp(-x));
    public static double tanh(double x) {
        double a, b;
        a=Math.exp(x);
        b=Math.exp(-x);
        return (a-b)/(a+b);
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    // accessory
    public static double restrictValue(double value, double min, double max) {
        // When min exceeds max the second check wins, so the result is max, e.g. value 5 with min
        // 10 and max 3 gives 3.
        if(value < min)
            value=min;
        if(value > max)
            value=max;
        return value;
    } public static int restrictValue(int value, int min, int max) {
        if(value < min)
            value=min;
        if(value > max)
            value=max;
        return value;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    // modulo functions
    public static double rangeAngle(double radians) {
        // Maps any angle into 0 up to but not including 2*pi; a negative angle has its remainder
        // taken on the positive value and subtracted from a full turn, e.g. -pi/2 gives 3*pi/2.
        if(radians >= TWO_PI) {
            radians=radians%TWO_PI;
        }
        else if(radians < 0) {
            radians=-radians%TWO_PI;
            if(radians > 0)
                radians=TWO_PI-radians;
        }

        return radians;
    }// degrees
    public static double rangeAngle_degrees(double degrees) {
        // Same mapping in degrees, into 0 up to but not including 360, e.g. -90 gives 270 and 720
        // gives 0.
        if(degrees >= 360) {
            degrees=degrees%360;
        }
        else if(degrees < 0) {
            degrees=-degrees%360;
            if(degrees > 0)
                degrees=360-degrees;
        }

        return degrees;
    }
    // angle --> signed angle
    public static double rangeAngleSigned(double radians) {
        // Result lies above -pi and up to pi inclusive, e.g. 3*pi/2 gives -pi/2 while pi stays pi.
        radians=rangeAngle(radians);
        if(radians > Math.PI)
            radians-=TWO_PI;

        return radians;
    } // degree
    public static double rangeAngleSigned_degrees(double degrees) {
        // Result lies above -180 and up to 180 inclusive, e.g. 270 gives -90.
        degrees=rangeAngle_degrees(degrees);
        if(degrees > 180)
            degrees-=360;

        return degrees;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    // accessory
    // 1.
    public static int closestGreaterOdd(int value) {
        // Odd values, negative ones included, are returned unchanged because their remainder is 1
        // or -1, e.g. -4 gives -3 and -3 stays -3.
        if(value%2 == 0)
            value++;
        return value;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // audio
    public static double dbToLin( double in ){
        // Amplitude ratio from decibels with the factor 20, e.g. -20 dB gives 0.1 and 6 dB gives
        // about 1.995.
        return Math.pow( 10.0, in/20.0 );
    }

    public static double linToDb( double in ){
        // Inverse of dbToLin; an input of 0 gives negative infinity and a negative input gives
        // NaN, as Math.log does.
        return 20*ExtMath.log10( in );
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    // accessory
    // 1.
    public static int greaterOf(int a, int b) {
        return a > b ? a : b;
    }
    // 2.
    public static int smallerOf(int a, int b) {
        return a > b ? b : a;
    }
    // 3.
    public static double greaterOf(double a, double b) {
        return a > b ? a : b;
    }
    // 4.
    public static double smallerOf(double a, double b) {
        return a > b ? b : a;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    // geofunctions
    public static double onEarthDistance_deg(double lat1_deg, double lon1_deg,
     double lat2_deg, double lon2_deg) {
         // Great-circle distance in kilometres on a sphere of radius 6371.2 km; inputs are degrees
         // converted with Math.toRadians.
         return onSphereDistance_rad(6371.2,
          Math.toRadians(lat1_deg), Math.toRadians(lon1_deg),
          Math.toRadians(lat2_deg), Math.toRadians(lon2_deg));
    }
    public static double onEarthDistance_rad(double lat1_rad, double lon1_rad,
     double lat2_rad, double lon2_rad) {
        return onSphereDistance_rad(6371.2,
         lat1_rad, lon1_rad, lat2_rad, lon2_rad);
    }
    public static double onSphereDistance_deg(
     double radius_km,
     double lat1_deg, double lon1_deg,
     double lat2_deg, double lon2_deg) {
        return onSphereDistance_rad(radius_km,
         Math.toRadians(lat1_deg), Math.toRadians(lon1_deg),
         Math.toRadians(lat2_deg), Math.toRadians(lon2_deg));
    }
    public static double onSphereDistance_rad(
     double radius_km,
     double lat1_rad, double lon1_rad,
     double lat2_rad, double lon2_rad) {

        // Spherical law of cosines for the central angle; rounding can push cosD just past 1 for
        // nearly identical points, hence the clamp before acos. Example: (0,0) to (0,90 degrees)
        // gives cosD near 0, an angle of pi/2 and about 10008 km.
        double cosD=Math.cos(lon2_rad-lon1_rad)*Math.cos(lat1_rad)*
         Math.cos(lat2_rad)+Math.sin(lat1_rad)*Math.sin(lat2_rad);
        return radius_km*Math.acos(restrictValue(cosD, -1.0, 1.0));
    }
}
