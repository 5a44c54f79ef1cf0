package BRIRIRIX.Data.ScData;

import CyvaVo.SystemSpecs;

import General.ExtMath;

import IxreDor.Data.ScData.BeamDirection;

/**
 * This class describes concrete beam direction behavior in the case of DPS Digisondes.
 * @see IxreDor.Data.ScData.BeamDirection
 */

public class BeamDirection_DPS extends BeamDirection {
    
    public static final int ZENITH_VERTICAL = 0;
    public static final int ZENITH_NOT_VERTICAL = 1;

    /**
     * This is default threshold for deciding if the beam is vertical.
     */
    public static final double DEFAULT_ZENITH_THRESHOLD_DEG = 15.0;

    /**
     * Both tables are indexed by azimuth code 1..12. Index 0 stays 0, so a non-vertical beam with
     * azimuth code 0 maps to beam 0.
     */
    private static final int[] BEAM_NUM_STANDARD; // this array indicated by azimuth code
    private static final int[] BEAM_NUM_MIRRORED; // this array indicated by azimuth code

    /**
     * This value lies outside the beam range 0..6 that the tables and the vertical case produce.
     */
    public static final int UNDEFINED_BEAM = 7;

    static {
        // Adjacent 30 degree sectors share a beam, except that in this table codes 12 and 1 share
        // beam 6. The length of 13 makes codes 0..12 valid indices.
        BEAM_NUM_STANDARD = new int[13]; 
        BEAM_NUM_STANDARD[1] = 6; BEAM_NUM_STANDARD[2] = 5;
        BEAM_NUM_STANDARD[3] = 5; BEAM_NUM_STANDARD[4] = 4;
        BEAM_NUM_STANDARD[5] = 4; BEAM_NUM_STANDARD[6] = 3;
        BEAM_NUM_STANDARD[7] = 3; BEAM_NUM_STANDARD[8] = 2;
        BEAM_NUM_STANDARD[9] = 2; BEAM_NUM_STANDARD[10] = 1;
        BEAM_NUM_STANDARD[11] = 1; BEAM_NUM_STANDARD[12] = 6;

        BEAM_NUM_MIRRORED = new int[13]; 
        BEAM_NUM_MIRRORED[1] = 5; BEAM_NUM_MIRRORED[2] = 6;
        BEAM_NUM_MIRRORED[3] = 6; BEAM_NUM_MIRRORED[4] = 1;
        BEAM_NUM_MIRRORED[5] = 1; BEAM_NUM_MIRRORED[6] = 2;
        BEAM_NUM_MIRRORED[7] = 2; BEAM_NUM_MIRRORED[8] = 3;
        BEAM_NUM_MIRRORED[9] = 3; BEAM_NUM_MIRRORED[10] = 4;
        BEAM_NUM_MIRRORED[11] = 4; BEAM_NUM_MIRRORED[12] = 5;
    }
    
    
    /**
     * Constructor creates beam direction object with given threshold for detection of vertical direction of observation.
     * @param zenithThreshold_deg zenith threshold of vertical direction in degrees
     */
    public BeamDirection_DPS(double zenithThreshold_deg) {
        super(zenithThreshold_deg);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Methods impementation.                                                        /
    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Translates zenith angle into Digisonde code of zenith:  0 - if vertical,
     *                                          1 - not vertical.
     * Threshold parameter is used in the detection of vertical direction of observation.
     * @param zenith_deg zenith angle in degrees
     * @return zenith code according to the Digisonde convention.
     */
    public int zenithDigisonde(double zenith_deg) {
        // A zenith of exactly 999.0 is classed as not vertical before any normalisation.
        if(zenith_deg == 999.0) return ZENITH_NOT_VERTICAL;
        zenith_deg = ExtMath.rangeAngle_degrees(zenith_deg);
        // The comparison is strict, so a zenith equal to the threshold (15.0 by default) counts as
        // not vertical.
        if (zenith_deg < zenithThreshold_deg) return ZENITH_VERTICAL;
        else return ZENITH_NOT_VERTICAL;
    }

    /**
     * Translates azimuth angle into Digisonde azimuth code.
     * Azimuth angle zero is N.
     * @param zenith_deg zenith angle in degrees
     * @param azimuth_deg azimuth angle
     * @return Digisonde code: 0 - vertical beam,
     *                         1..12 - 30 degree sectors, starting from N.
     */
    public int azimuthDigisonde(double azimuth_deg, double zenith_deg) {

        // Any azimuth is ignored for a vertical beam.
        if (zenithDigisonde(zenith_deg) == 0)  return(0);

        azimuth_deg = ExtMath.rangeAngle_degrees(azimuth_deg);

        // The 15 degree shift centres each sector on a multiple of 30. For example, 350 gives 365
        // % 360 = 5, which is sector 0 and code 1; 20 gives 35, which is sector 1 and code 2.
        int shiftedAzimuth = (int) ((azimuth_deg + 15.) % 360.);
        int unit30deg = shiftedAzimuth / 30;
        return unit30deg + 1;
    }


    /**
     * Translates Digisonde azimuth code into Digisonde beam number numbers. 
     * @param azimuth Digisonde azimuth code
     * @param zenith zenith code: 0 - vertical
     * @param system describes Digisonde system 
     * @return Digisonde beam number: 0 - vertical,
     *              1..6 - oblique beams,
     *              UNDEFINED_BEAM - if azimuth is undefined.
     * @throws IllegalArgumentException if given azimuth code is illegal
     */
    public static int azimuthDigisondeToBeamNumber(int azimuth, int zenith, SystemSpecs system) {

        if (zenith == 0)   return(0); // vertical beam

        // The int code 999 compares equal to 999.0 and yields UNDEFINED_BEAM.
        if (azimuth == 999.0) return UNDEFINED_BEAM;

        if(azimuth < 0) throw new IllegalArgumentException("Digisonde azimuth code is negative, " + azimuth);

        // Patterns 0 and 3 use the standard table and 2 the mirrored one. Any other pattern throws
        // RuntimeException instead of IllegalArgumentException.
        switch (system.getAntPattern()) 
        {
            case 0:
            case 3:
                if(azimuth >= BEAM_NUM_STANDARD.length) 
                    throw new IllegalArgumentException("Digisonde azimuth code is illegal, " + azimuth);
                return  BEAM_NUM_STANDARD[azimuth];
            case 2:
                if(azimuth >= BEAM_NUM_MIRRORED.length) 
                    throw new IllegalArgumentException("Digisonde azimuth code is illegal, " + azimuth);
                return  BEAM_NUM_MIRRORED[azimuth]; 
            default:
                throw new RuntimeException("Rotated Antenna Pattern is illegal here");
        }
    }

}
