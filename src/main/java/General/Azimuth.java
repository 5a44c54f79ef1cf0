package General;

/**
 *@noinspection ALL
 */

public class Azimuth {

  // initial values to prevent errors when calc() is not called
  public double azimuth_DEG = 200;             // east of north
  /**
   * Both fields are reset on every calc() call, so a failed call leaves these defaults and not
   * stale results.
   */
  public double distance_KM = 0;

  //лат1, долг1, лат2, долг2 are in degrees, units of output: degrees, km
  public void calc(double lat1, double long1, double lat2, double long2) {
    azimuth_DEG = 200;
    distance_KM = 0;
    if (Math.abs(lat1) > 90 || Math.abs(lat2) > 90)
      throw new IllegalArgumentException("Azimuth: latitude is greater than 90 deg!");
    // Points with opposite latitudes whose longitudes differ by an odd multiple of 180 (or the two
    // poles) are rejected as antipodes, since every great circle through them has the same length
    // and the azimuth is undefined.
    if (lat1 == -lat2 && (Math.abs(lat1) == 90 || Math.abs((long1 - long2) % 360) == 180))
      throw new IllegalArgumentException("Azimuth: two points are antipodes!");
    if (lat1 == lat2 && (long1 - long2) % 360 == 0)
      throw new IllegalArgumentException("Azimuth: Coordinates are the same!");
  // if a latitude is 90 deg, then the longitude actually doesn't matter!
    if (Math.abs(lat1) == 90) long1 = long2;
    if (Math.abs(lat2) == 90) long2 = long1;
    //overwrites input data!!!
    long1 = Math.toRadians(long1);
    long2 = Math.toRadians(long2);
    lat1 = Math.toRadians(lat1);
    lat2 = Math.toRadians(lat2);
    calcIt1(lat1, long1, lat2, long2);
  }

  /*
    Method uses the cosine definition
    cos(1x2)=cos(1x?)cos(?x2)+sin(1x?)sin(?x2)*cos(<1?2)
     Azimuth1= <1?2 -  <2?1= -<2?1
     Formula for azimuth from 1 to 2:

         cos(<2?1)= (sin??-sin?cos1x2)/(cos?sin1x2)
         cos(<2?1)= (sin?2-sin?1cos1x2)/(cos?1sin1x2)

     after conversion
         cos(Azi_1_2)= (sin?2-sin?1cos1x2)/(cos?1sin1x2)
*/
   private void calcIt1 (double lat1,double long1, double lat2, double long2){
    double cos_1x2= Math.cos(long2-long1)*Math.cos(lat1)*Math.cos(lat2)+
                    Math.sin(lat1)*Math.sin(lat2);
    double angle_1x2= Math.acos(ExtMath.restrictValue(cos_1x2, -1.0, 1.0));                //in radians
    // The law of cosines gives the angle 0..180 only; the sign of sin(long2-long1) below puts
    // eastward targets at positive and westward at negative degrees.
    azimuth_DEG=Math.acos(Math.max(-1.0, Math.min(1.0,
        (Math.sin(lat2)-Math.sin(lat1)*cos_1x2)/(Math.cos(lat1)*Math.sin(angle_1x2)))));
    if ((Math.sin(long2-long1))>0)
       azimuth_DEG=Math.toDegrees(azimuth_DEG);
    else
       azimuth_DEG=-Math.toDegrees(azimuth_DEG);
    //Mean Earth Radius=6371.2km
    distance_KM=6371.2*angle_1x2;                      //distance between two points on a great circle

  }

}
