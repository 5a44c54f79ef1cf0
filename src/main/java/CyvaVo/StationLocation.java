/*
 * Holds a station's URSI code, name, coordinates and three WMO identifiers as public fields.
 * 9999.0 marks unset coordinates.
 */
package CyvaVo;

public class StationLocation
{
    public String ursi = null;
    public String name = null;

    public double lat = 9999.0;
    public double lon = 9999.0;

    public String wmoid1 = null;
    public String wmoid2 = null;
    public String wmoid3 = null;

    public void init()
    {
        ursi = null;
        name = null;
        lat = 9999.0;
        lon = 9999.0;
        wmoid1 = null;
        wmoid2 = null;
        wmoid3 = null;
    }

    /**
     * Ignores the WMO identifiers, so a record with only those set still counts as null.
     */
    public boolean isNull()
    {
        if ((ursi == null) && (name == null) && (lat == 9999.0) && (lon == 9999.0))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

} // end of StationLocation
