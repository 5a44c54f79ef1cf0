/*
 * Describes a fixed station by its SID and location record, and loads its time-dependent
 * system-spec history from a UDD file read by SID only when first needed. Spec, model-code and
 * antenna queries first call loadSysHistFromUDDIfNeeded, which reads through a synchronized
 * one-entry cache of the last station read. setTime stores the specs for one time in sys, so later
 * getSys() calls return them without another lookup. getCoordSystem picks a local coordinate
 * system from magnetic-latitude bands.
 */
package CyvaVo;

import General.FC;
import General.GeneralStation;
import General.Geopack;
import General.LocalCoordSys;
import General.TimeScale;
import General.Util;

import java.io.IOException;

public class Station extends GeneralStation
{
    private static final String UNDEFINED_NAME = "UNDEFINED";
    public static final int SID_NOT_SET = -1;
    
    private int sid = SID_NOT_SET;
    
    private StationLocation loc = new StationLocation();
    
    private SystemSpecsHist sysHist;
    private SystemSpecs sys;
    
    private ContactInformation contact = new ContactInformation();

    
    public Station()
    {
    }

    public Station(String ursi)
    {
        this(SID_NOT_SET, ursi);
    }

    public Station(int sid, String ursi)
    {
        this(sid, ursi, null);
    }

    /**
     * The URSI code is trimmed and upper-cased, so a null ursi throws NullPointerException; a null
     * name becomes "UNDEFINED".
     */
    public Station(int sid, String ursi, String name)
    {
        this.sid = sid;
        this.loc.ursi = ursi.trim().toUpperCase();
        if (name != null)
        {
            this.loc.name = name.trim();
        }
        else
        {
            this.loc.name = UNDEFINED_NAME;
        }
    }

    /**
     * The URSI code doubles as the station name here.
     */
    public Station(int sid, String ursi, double lat, double lon)
    {
        this(sid, ursi, ursi, lat, lon);
    }
    
    public Station(int sid, String ursi, String name, double lat, double lon)
    {
        this.sid = sid;
        this.loc.ursi = ursi.trim().toUpperCase();
        if (name != null)
        {
            this.loc.name = name.trim();
        }
        else
        {
            this.loc.name = UNDEFINED_NAME;
        }
        this.loc.lat = lat;
        this.loc.lon = lon;
    }

    /**
     * Keeps the caller's StationLocation object itself, so later edits to it show through this
     * station.
     */
    public Station(StationLocation loc)
    {
        this.loc = loc;
    }

    /**
     * A null contact keeps the default empty ContactInformation instead of storing null.
     */
    public Station(int sid, StationLocation loc, SystemSpecsHist sysHist, ContactInformation contact)
    {
        this.sid = sid;
        this.loc = loc;
        this.sysHist = sysHist;
        if (contact != null)
            this.contact = contact;
    }

    /**
     * Clears only SID and spec state; loc and contact are kept.
     */
    public void init()
    {
        sid = SID_NOT_SET;
        sysHist = null;
        sys = null;
    }
    
    @Override
    public boolean isMobile()
    {
        return false;
    }

    @Override
    public int getUniqueCode()
    {
        return sid;
    }
    
    /**
     * One-entry cache shared by all callers. A repeated SID returns the same Station instance, so
     * changes made through it are seen by later callers.
     */
    private static transient int lastSID = -999999;
    private static transient Station lastStation = null;
    /**
     * If the read throws, the cache is left as it was, and the next call for that SID reads the
     * file again.
     */
    public static synchronized Station getStationFromUDD(final int sid) throws BadUddException
    {
        if (sid == lastSID)
        {
            return lastStation;
        }
        else
        {
            Station station = new Station();
            getStationFromUDD(station, sid);
            lastSID = sid;
            lastStation = station;
            return station;
        }
    }

    @Override
    public void setStation(final int sid) throws IOException
    {
        try
        {
            getStationFromUDD(this, sid);  // This one does NOT check for null
        }
        catch (BadUddException ex)
        {
            throw new IOException(ex);
        }
    }
    
    /**
     * fill does not copy contact, so it is copied here as a separate step.
     */
    private static void getStationFromUDD(Station station, final int sid) throws BadUddException
    {
        UDDFile uddFile = new UDDFile();
        uddFile.read(sid);
        Station fromFile = uddFile.getStation();
        station.fill(fromFile);
        station.contact = fromFile.contact;
    }
    
    /**
     * Copies references, not objects, and leaves sys and contact untouched.
     */
    public void fill(Station st)
    {
        sid = st.sid;
        loc = st.loc;
        sysHist = st.sysHist;
    }
    
    public StationLocation getLoc()
    {
        return loc;
    }
    
    @Override
    public String getUrsi()
    {
        return loc.ursi;
    }
    
    @Override
    public String getName()
    {
        return loc.name;
    }
    
    @Override
    public double getLatitude()
    {
        return loc.lat;
    }
    
    @Override
    public double getLongitude()
    {
        return loc.lon;
    }
    
    public ContactInformation getContact()
    {
        return contact;
    }
    
    /**
     * Caches the specs for this time in sys. If no history can be loaded, sys keeps its previous
     * value.
     */
    public void setTime(TimeScale time)
    {
        loadSysHistFromUDDIfNeeded();
        if (sysHist != null)
        {
            sys = sysHist.getSystemSpecs(time);
        }
    }

    public SystemSpecs getSys()
    {
        return sys;
    }
    
    /**
     * Unlike setTime, this does not update the cached sys.
     */
    public SystemSpecs getSys(final TimeScale time)
    {
        loadSysHistFromUDDIfNeeded();
        if (sysHist != null)
        {
            return sysHist.getSystemSpecs(time);
        }
        else
        {
            return null;
        }
    }

    /**
     * SID 0 is treated as unset, like -1. For a load failure with SID 42, the message uses
     * FC.padLeft("42", 3, '0') before ".UDD".
     */
    public int getModelCode(final TimeScale time)
    {
        loadSysHistFromUDDIfNeeded();
        if (sysHist != null)
        {
            return sysHist.getSystemSpecs(time).getModelCode();
        }

        else if (sid <= 0)
        {
            throw new RuntimeException("SID is not set, " + sid);
        }
        
        else
        {
            throw new RuntimeException("Can not find/read UDD file: " + FC.padLeft("" + sid, 3, '0') + ".UDD");
        }
    }

    @Override
    public int getNumberOfAntennas(final TimeScale time)
    {
        loadSysHistFromUDDIfNeeded();
        if (sysHist != null)
        {
            return sysHist.getSystemSpecs(time).getAntQty();
        }

        else if (sid <= 0)
        {
            throw new RuntimeException("SID is not set, " + sid);
        }
        
        else
        {
            throw new RuntimeException("Can not find/read UDD file: " + FC.padLeft("" + sid, 3, '0') + ".UDD");
        }
    }
    
    @Override
    public double[] getGEOPosition(final TimeScale time)
    {
        // Layout before conversion: latitude, longitude, then the radial slot. The two Geopack
        // calls rewrite the array in place.
        double r3[] = new double[3];
        r3[0] = loc.lat;
        r3[1] = loc.lon;
        r3[2] = 0.0; // r0

        Geopack.geomapToSpher(r3);

        Geopack.spherToCart(r3);

        return r3;
    }

    /**
     * Uses the absolute first element of the magnetic position. With high 60 and low 30: 60 gives
     * GM, 45 gives GEO, and 30 gives COM because the lower bound is strict.
     */
    public LocalCoordSys getCoordSystem(final MagLatitudeOptions latitudes, final TimeScale timeUT)
    {
        LocalCoordSys coordSystem = LocalCoordSys.COM;

        double magmap[] = getMagmapPosition(timeUT);
        double absMagLat = Math.abs(magmap[0]);
        if (absMagLat >= latitudes.getHighMagLatitude())
        {
            coordSystem = LocalCoordSys.GM;
        }
        else if (absMagLat > latitudes.getLowMagLatitude())
        {
            coordSystem = LocalCoordSys.GEO;
        }

        return coordSystem;
    }

    public int getSID()
    {
        return sid;
    }

    public String getSIDstring()
    {
        return getSIDstring(sid);
    }

    /**
     * SID_NOT_SET maps to "000". Other values, including 0, go through FC.padLeft.
     */
    public static String getSIDstring(final int sid)
    {
        if (sid == SID_NOT_SET)
        {
            return "000";
        }
        else
        {
            return FC.padLeft("" + sid, 3, '0');
        }
    }

    public void setSID(final int newValue)
    {
        sid = newValue;
    }

    @Override
    public void setUniqueCode(final int value)
    {
        setSID(value);
    }
    
    public void setSys(SystemSpecs newSys)
    {
        sys = newSys;
    }

    /**
     * Uses the time given by TimeScale's no-argument constructor. Falls back to defaultValue when
     * no spec history can be loaded.
     */
    public boolean getDigitalTransceiverEnabled(final boolean defaultValue)
    {
        SystemSpecs ss = getSys(new TimeScale());
        if (ss == null)
        {
            return defaultValue;
        }
        else
        {
            return ss.getDigitalTransceiverEnabled();
        }
    }

    /**
     * A failed read is reported through Util.showError and swallowed, leaving sysHist null, so
     * callers see null specs or the "Can not find/read" exception. A successful load also replaces
     * contact.
     */
    private void loadSysHistFromUDDIfNeeded()
    {
        if (sysHist == null && sid > 0)
        {
            try
            {
                final Station st = getStationFromUDD(sid);
                sysHist = st.sysHist;
                contact = st.contact;
            }
            catch (BadUddException e)
            {
                Util.showError(e.toString());
            }
        }
    }
}
