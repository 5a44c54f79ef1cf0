package CyvaVo;

/** The magnetic latitudes that bound the choice of coordinate system for a station. */
public class MagLatitudeOptions
{
    private double lowMagLatitude;
    private double highMagLatitude;

    /**
     * The values are stored as given; low is not checked against high.
     */
    public MagLatitudeOptions(double lowMagLatitude, double highMagLatitude)
    {
        this.lowMagLatitude = lowMagLatitude;
        this.highMagLatitude = highMagLatitude;
    }

    public double getLowMagLatitude() { return lowMagLatitude; }
    public double getHighMagLatitude() { return highMagLatitude; }
}
