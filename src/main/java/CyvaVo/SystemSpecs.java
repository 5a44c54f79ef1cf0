package CyvaVo;

import General.R2;

/**
 * The equipment of a station for one period: the sounder model, the antenna layout and the
 * coordinates of the receiving antennas in the local system of the sounder, whose x axis is
 * turned by the x-axis declination from the geographic north.
 */
public class SystemSpecs
{
    /** Repetition rates (pulses per second) selected by the two low bits of the old preface. */
    public static final int[] STANDARD_PULSE_REPETITION_RATES = {50, 100, 200, 400};

    private int modelCode;
    /**
     * -1 means no layout was given. The first constructor leaves it so, and also leaves devN,
     * maxDist and the declination at 0.
     */
    private int layout = -1;
    private double devN;
    private double maxDist;
    private double xAxisDeclination;
    private double[] antX;
    private double[] antY;
    private double[] antZ;
    private int antPattern;
    private int antRotation;
    /**
     * The two shorter constructors keep 1.0; only the fullest one sets another value.
     */
    private double pulseMultiplier = 1.0;
    private boolean falseHeightsDoubling;
    private boolean completelyDescribed = true;

    public SystemSpecs(int modelCode, double[] antX, double[] antY, double[] antZ,
                       int antPattern, int antRotation, double pulseMultiplier)
    {
        this.modelCode = modelCode;
        // The arrays are stored as given and the getters return these same arrays, so a caller's
        // change to one shows here.
        this.antX = antX;
        this.antY = antY;
        this.antZ = antZ;
        this.antPattern = antPattern;
        this.antRotation = antRotation;
        this.pulseMultiplier = pulseMultiplier;
    }

    public SystemSpecs(int modelCode, int layout, double devN, double maxDist, double xAxisDeclination,
                       double[] antX, double[] antY, double[] antZ, int antPattern, int antRotation)
    {
        this(modelCode, antX, antY, antZ, antPattern, antRotation, 1.0);
        this.layout = layout;
        this.devN = devN;
        this.maxDist = maxDist;
        this.xAxisDeclination = xAxisDeclination;
    }

    public SystemSpecs(int modelCode, int layout, double devN, double maxDist, double xAxisDeclination,
                       double[] antX, double[] antY, double[] antZ, int antPattern, int antRotation,
                       double pulseMultiplier, boolean falseHeightsDoubling)
    {
        this(modelCode, layout, devN, maxDist, xAxisDeclination, antX, antY, antZ, antPattern, antRotation);
        this.pulseMultiplier = pulseMultiplier;
        this.falseHeightsDoubling = falseHeightsDoubling;
    }

    public int getModelCode() { return modelCode; }
    public DigisondeModel getModel() { return DigisondeModel.get(modelCode); }
    public String getModelName()
    {
        DigisondeModel model = getModel();
        // A code with no known model gives the name of UNKNOWN rather than null.
        return (model != null) ? model.getName() : DigisondeModel.UNKNOWN.getName();
    }
    /** Only the DPS-4D has the digital transceiver. */
    public boolean getDigitalTransceiverEnabled() { return getModel() == DigisondeModel.DPS_4D; }
    public int getLayout() { return layout; }
    public double getDevN() { return devN; }
    public double getMaxDist() { return maxDist; }
    public double getXAxisDeclination() { return xAxisDeclination; }
    /** The rotation of the system sys from the sounder's: its x-axis declination, 0 for COM. */
    public Rotata getRotata(General.LocalCoordSys sys)
    {
        // COM is never turned; with the first constructor every other system also gets 0, since
        // the declination stays 0.
        return new Rotata(sys, sys == General.LocalCoordSys.COM ? 0.0 : xAxisDeclination);
    }
    public double[] getAntX() { return antX; }
    public double[] getAntY() { return antY; }
    public double[] getAntZ() { return antZ; }
    /**
     * Counts by antX only; antY and antZ must be at least as long, or getAntCoords fails on them.
     */
    public int getAntQty() { return antX.length; }
    public int getAntPattern() { return antPattern; }
    public int getAntRotation() { return antRotation; }
    public double getPulseMultiplier() { return pulseMultiplier; }
    public boolean getFalseHeightsDoubling() { return falseHeightsDoubling; }
    public boolean isCompletelyDescribed() { return completelyDescribed; }
    public void setCompletelyDescribed(boolean completelyDescribed) { this.completelyDescribed = completelyDescribed; }

    /** Antenna coordinates in the sounder's system, one row {x, y, z} an antenna. */
    public double[][] getAntCoords()
    {
        double[][] coords = new double[antX.length][3];
        for (int i = 0; i < antX.length; i++) {
            coords[i][0] = antX[i];
            coords[i][1] = antY[i];
            coords[i][2] = antZ[i];
        }
        return coords;
    }

    /** Antenna coordinates turned from the sounder's system to the geographic one. */
    public double[][] getAntGeographicCoords()
    {
        // getAntCoords builds a new array, so rewriting its rows leaves antX, antY and antZ
        // untouched.
        double[][] coords = getAntCoords();
        R2 temp = new R2();
        for (int i = 0; i < coords.length; i++) {
            temp.setTo(coords[i][0], coords[i][1]);
            // The declination is in degrees and is turned with its sign reversed. z is kept as it
            // is.
            temp.rotate(-Math.toRadians(xAxisDeclination));
            coords[i][0] = temp.getX();
            coords[i][1] = temp.getY();
        }
        return coords;
    }
}
