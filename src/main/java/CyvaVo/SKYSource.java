/*
 * Represents one located point of a skymap: zenith, azimuth, linear amplitude, Doppler number and
 * error, with a cached amplitude in dB. It also converts between those angles and a planar
 * projection scaled so that a chosen maximum zenith lands at radius NORMALIZED_PROJ_RADIUS.
 */
package CyvaVo;

import General.ExtMath;

/**
    Tocka v skiogramu.
*/
public class SKYSource implements Cloneable {
   /**
       Polmer normirane projekcije na ravnino.
   */
   public static final double NORMALIZED_PROJ_RADIUS = 20;
   //
   private double  zenith_deg; // Defined for [0,90) interval.
   private double  azimuth_deg;
   private double  amplitude_lin;
   private int     dopNumber;
   private double    error;
   /**
    * Derived from amplitude_lin in the constructor and never recomputed.
    */
   private transient double amplitude_dB; 
   //
   public SKYSource(double zenith_deg, double azimuth_deg, double amplitude_lin, int dopNumber, double error) {
       // Accepted ranges are zenith in [0,90), azimuth in [0,360), and amplitude and error of 0 or
       // more. The Doppler number is not checked and may be negative.
       if (zenith_deg < 0) throw new IllegalArgumentException("negative zenith, "+zenith_deg);
       if (zenith_deg >= 90) throw new IllegalArgumentException("zenith > 90 deg, "+zenith_deg);
       if (azimuth_deg < 0) throw new IllegalArgumentException("negative azimuth, "+azimuth_deg);
       if (azimuth_deg >= 360) throw new IllegalArgumentException("azimuth >= 360, "+azimuth_deg);
       if (amplitude_lin < 0) throw new IllegalArgumentException("negative amplitude, "+amplitude_lin);
       if (error < 0) throw new IllegalArgumentException("negative error, "+error);
       //
       this.zenith_deg  = zenith_deg;
       this.azimuth_deg = azimuth_deg;
       this.amplitude_lin  = amplitude_lin;
       this.dopNumber = dopNumber;
       this.error = error;
       this.amplitude_dB  = ExtMath.linToDb(amplitude_lin);
       // Results below 0 dB are clamped, so an amplitude whose dB value is -3 is stored as 0.
       if (this.amplitude_dB < 0) this.amplitude_dB = 0;
   }
   public double getZenith_deg() {
       return zenith_deg;
   }
   public double getAzimuth_deg() {
       return azimuth_deg;
   }
   public double getAmp_lin() {
       return amplitude_lin;
   }
   public double getAmp_dB() {
       return amplitude_dB;
   }
   
   public int getDopNumber() {
       return dopNumber;
   }

   public double getError() {
       return error;
   }
   
   /**
    * A single wrap step keeps the azimuth in [0,360) when the angle lies within (-360,360). For
    * example, 350 plus 20 gives 10, and 5 minus 15 gives 350.
    */
   public void rotate(double angle_deg) {
       azimuth_deg += angle_deg;
       if (azimuth_deg >= 360) {
           azimuth_deg -= 360;
       } else if (azimuth_deg < 0) {
           azimuth_deg += 360;
       } // if
   }
   
   /**
    * Every field is primitive, so this shallow copy is fully independent. The class implements
    * Cloneable, so the catch is not reached.
    */
   public Object clone() {
       SKYSource cloned = null;
       try {
           cloned = (SKYSource)super.clone();
       } catch (CloneNotSupportedException e) {
           System.out.println(e.toString());
       }
       return cloned;
   }
   
   /**
      X koordinata tocke v projekciji na ravnino. Skala je odvisna od
      maksimalnega zenitnega kota.
   */
   public double getX(double maximumZenith) {
       // The scale is 20/sin(maxZenith). With a maximum zenith of 30 the scale is 40, so a point
       // at zenith 30 and azimuth 0 gives x = 40*0.5*1 = 20. Azimuth 0 lies along +x and azimuth
       // 90 along +y.
       double normalizedProjectionToPlane = Math.abs(
           SKYSource.NORMALIZED_PROJ_RADIUS/Math.sin(Math.toRadians(maximumZenith))
       );
       return normalizedProjectionToPlane*Math.abs(Math.sin(Math.toRadians(zenith_deg)))*Math.cos(Math.toRadians(azimuth_deg));
   }       
   
   /**
      Y koordinata tocke v projekciji na ravnino. Skala je odvisna od
      maksimalnega zenitnega kota.
   */
   public double getY(double maximumZenith) {
       double normalizedProjectionToPlane = Math.abs(
           SKYSource.NORMALIZED_PROJ_RADIUS/Math.sin(Math.toRadians(maximumZenith))
       );
       return normalizedProjectionToPlane*Math.abs(Math.sin(Math.toRadians(zenith_deg)))*Math.sin(Math.toRadians(azimuth_deg));
   }
   
   //------------------------------------------------------------------------------------
   
   public static double calcAzimuth_deg(double x, double y) {
       // atan2 returns a value in (-180,180], so negative values are shifted: (x=0, y=-1) gives
       // -90, which becomes 270. A tiny negative such as -1e-15 plus 360 rounds to 360, and the
       // second check folds that to 0.
       double phi = Math.toDegrees(Math.atan2(y, x));
       if (phi < 0) {
           phi += 360;
       }
       if (phi >= 360) {
           phi = 0;
       }
       return phi;
   }
   
   /**
    * This is the inverse of getX and getY. With a maximum zenith of 30 and r = 20, asin(20/40)
    * gives 30. If r is larger than the scale, asin returns NaN.
    */
   public static double calcZenith_deg(double x, double y, double maximumZenith) {
       double normalizedProjectionToPlane = Math.abs(
           SKYSource.NORMALIZED_PROJ_RADIUS/Math.sin(Math.toRadians(maximumZenith))
       );
       double r = Math.sqrt(x*x+y*y);
       return Math.toDegrees(Math.asin(r/normalizedProjectionToPlane));
   }
   
   //------------------------------------------------------------------------------------
}
