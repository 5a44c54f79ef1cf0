package ARTIST;

/**
 * Uncertainty deltas (MHz) of the critical frequencies scaled by a trace classificator. The deltas
 * are settings; the availability flags say which values the current ionogram has scaled.
 */
public class Uncertainties {
    public static final double DEFAULT_DELTA_MHZ = 0.3;

    public double foF2upperDelta, foF2lowerDelta;
    public double foF1upperDelta, foF1lowerDelta;
    public double foEupperDelta, foElowerDelta;
    /** Bound type passed to Scalings.setUpperBound/setLowerBound */
    public int boundType = 0;

    boolean foF2available, foF1available, foEavailable;

    public Uncertainties() {
        // A new instance starts with the default deltas and with no value available.
        reset();
    }

    /**
     * Default deltas, nothing available.
     */
    public void reset() {
        foF2upperDelta = foF2lowerDelta = DEFAULT_DELTA_MHZ;
        foF1upperDelta = foF1lowerDelta = DEFAULT_DELTA_MHZ;
        foEupperDelta = foElowerDelta = DEFAULT_DELTA_MHZ;
        // boundType is reset along with the deltas.
        boundType = 0;
        setAvailable(false, false, false);
    }

    public void setAvailable(boolean foF2, boolean foF1, boolean foE) {
        foF2available = foF2;
        foF1available = foF1;
        foEavailable = foE;
    }

    public boolean isfoF2available() { return foF2available; }

    public boolean isfoF1available() { return foF1available; }

    public boolean isfoEavailable() { return foEavailable; }
}
