package IxreDor.Data.ScData;

/**
 * Direction of arrival of an echo found by multi-beam processing, with the amplitude and phase
 * (radians) of the antenna signals summed in phase for that direction.
 */
public class BeamDirection {

    /** Zenith angle below which a beam counts as vertical, unless given otherwise. */
    public static final double DEFAULT_ZENITH_THRESHOLD_DEG = 15.0;

    public double azimuth_deg;
    public double zenith_deg;
    public double summedInPhaseAmp;
    public double summedInPhasePhase;
    /** Zenith angle below which the beam counts as vertical. */
    public double zenithThreshold_deg;

    /**
     * Takes the default vertical threshold of 15 degrees zenith.
     */
    public BeamDirection() {
        this(DEFAULT_ZENITH_THRESHOLD_DEG);
    }

    /**
     * The threshold is stored as given, with no range check.
     */
    public BeamDirection(double zenithThreshold_deg) {
        this.zenithThreshold_deg = zenithThreshold_deg;
    }
}
