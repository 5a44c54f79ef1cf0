/*
 * Writes the located sources of one SKY record to a text file as a fixed-width table. The public
 * run checks the record and its data, deletes any earlier file of the same name, opens a FileRW
 * and hands it to the private run. Errors and success are reported through Util dialogs, and the
 * file is closed in finally. The private run writes a station line, a line describing the filter
 * and a column-title row. It then writes one row for each source that SKYSourcesEnumeration
 * yields, with azimuths rotated from the header's coordinate system into the requested one.
 */
package CyvaVo;

import General.AbstractStation;
import General.C;
import General.FC;
import General.FileRW;
import General.LocalCoordSys;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;

/**
    Izvoz zapisa izmerjenih lokacij v tekstovno datoteko.
*/
public class SKYExport {
    /*
        Sirine stolpcev morajo biti vecje od dolzine naslovov stolpcev.
    */
    private static final String COL_FREQ     = "F,kHz";   
    private static final String COL_RANGE    = "R,km";
    private static final String COL_ZENITH   = "Zen,deg";
    private static final String COL_AZIM     = "Az,deg";
    private static final String COL_DOPP     = "Dop,Hz";
    private static final String COL_RMS_ERR  = "Error";   
    private static final String COL_AMPLITUDE= "Amp,dB";
    /**
     * Every row pads each field to these widths with FC.padLeft, so the columns line up under the
     * titles.
     */
    private static final int COL_WD_FREQ     = 10;   
    private static final int COL_WD_RANGE    = 10;
    private static final int COL_WD_ZENITH   = 10;
    private static final int COL_WD_AZIM     = 10;
    private static final int COL_WD_DOPP     = 10;
    private static final int COL_WD_RMS_ERR  = 10;   
    private static final int COL_WD_AMPLITUDE= 10;   
    //
    static { 
        // Runs once at class load: if any width is not strictly greater than its title's length,
        // loading the class fails. For example, "Zen,deg" has 7 characters against a width of 10,
        // which passes.
        if ((COL_WD_FREQ <= COL_FREQ.length()) ||
            (COL_WD_RANGE <= COL_RANGE.length()) ||
            (COL_WD_ZENITH <= COL_ZENITH.length()) ||
            (COL_WD_AZIM <= COL_AZIM.length()) ||
            (COL_WD_DOPP <= COL_DOPP.length()) ||
            (COL_WD_RMS_ERR <= COL_RMS_ERR.length()) ||
            (COL_WD_AMPLITUDE <= COL_AMPLITUDE.length())) {
            // Ta dogodek ni mogoc, razen ce je design napacen
            throw new RuntimeException("Design error");
        } // if
    }
    //
    private SKYExport() { }
    
    /**
     * A null record, or a record with null data, returns quietly and writes no file. Exceptions
     * other than IOException are not caught here.
     */
    public static void run(SKYRecord record, LocalCoordSys coordSys, SKYSourcesFilter filter) {
        // V primeru, da record ni definiran, se izvoz ne izvede
        if (record == null) return;
        //
        SKYEntryData entryData = (SKYEntryData)record.getData();
        if (entryData == null) return;
        //
        String filename = getExportFilename(record);
        FileRW fileRW = null;
        boolean ok = false; 
        try {
            // The result of delete is ignored, so it is not an error when no earlier file exists.
            new File(filename).delete();
            fileRW = new FileRW(filename, "rw");
            run(record, coordSys, fileRW, filter);
            // Set only after the private run returns normally, so the success message in finally
            // shows only for a complete write.
            ok = true;
        } catch (IOException ex) {
            Util.showError("Error during SKY measurement export"+C.EOL+
                           ex.toString());
        } finally {
            // Closing runs whether or not writing failed. A failure to close is only logged, and
            // does not stop the success message.
            if (fileRW != null) {
                try {
                    fileRW.close();
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                }
            } //if
            if (ok){
                Util.showMsg("textual export file "+filename+" has been created");
            }
        } //finally
    }

    /**
     * Expects the station to be a Station, because of the cast below, and expects coordSys to be
     * non-null, because shortName is called on it.
     */
    private static void run(SKYRecord record, LocalCoordSys coordSys, FileRW fileRW,
                                               SKYSourcesFilter filter) throws IOException {
        boolean noFilter = false;
        // A null filter is replaced by a default SKYSourcesFilter, because the enumeration calls
        // the filter without a null check. The flag only selects which description line is
        // written.
        if (filter == null) {
            noFilter = true;
            filter = new SKYSourcesFilter();
        }
        AbstractStation station = record.getStation();
        TimeScale time = record.getTime();
        //
        SKYEntryData entryData = (SKYEntryData)record.getData();
        SKYEntryHeader header = entryData.getHeader();
        // The LocalCoord uses the X-axis declination of the station's system at the header time,
        // and is placed at the station's latitude and longitude with a fixed third value of 300.
        LocalCoord localCoord = new LocalCoord(
            ((Station)station).getSys(header.getTime()).getXAxisDeclination()
        );
        localCoord.setTime(header.getTime());
        localCoord.setCoord(station.getLatitude(), station.getLongitude(), 300.d);
        LocalCoordSys coordSysFromHeader = header.getCoordinateSystem();
        double angle_deg = 0.d;
        // This is a reference comparison. When the same object is passed, the angle stays 0 and
        // azimuths are written unchanged. The added angle is not wrapped, so a written azimuth can
        // fall below 0 or reach 360 or more.
        if (coordSys != coordSysFromHeader) {
            angle_deg = -localCoord.getRotationAngle(coordSysFromHeader, coordSys);
        } //if
        
        // Glava
        fileRW.write(station.getName()+", "+
                     "lat "+FC.doubleToString(station.getLatitude(), 2, true)+", "+
                     "lon "+FC.doubleToString(station.getLongitude(), 2, true)+", "+
                     time.toShortUT() +", "+
                     "coord "+coordSys.shortName()+C.EOL);
        
        // Opis filtra
        if (noFilter) {
            fileRW.write("No filter has been applied"+C.EOL);
        } else {
            fileRW.write("The following filter has been applied:"+C.EOL+
                         filter.toString()+C.EOL);
        } //if
        
        // Glava tabele
        fileRW.write(FC.padLeft(COL_FREQ, COL_WD_FREQ)+
                     FC.padLeft(COL_RANGE, COL_WD_RANGE)+
                     FC.padLeft(COL_ZENITH, COL_WD_ZENITH)+
                     FC.padLeft(COL_AZIM, COL_WD_AZIM)+
                     FC.padLeft(COL_DOPP, COL_WD_DOPP)+
                     FC.padLeft(COL_RMS_ERR, COL_WD_RMS_ERR)+
                     FC.padLeft(COL_AMPLITUDE, COL_WD_AMPLITUDE)+
                     C.EOL);
        
        // Tabela
        SKYEntryData data           = (SKYEntryData)record.getData();
        SKYSourcesEnumeration enumer =
                new SKYSourcesEnumeration(record, filter);
        //
        double freqRes_Hz = 1.0/data.getHeader().getCalculatedLengthOfCIT();
        while (enumer.hasMoreElements()) {
            SKYSourceLocation loc = enumer.nextElement();
            // Each location is resolved back to its subcase and source through the indices the
            // enumeration produced.
            SKYSubcase subcase = data.getSubcase(loc.citIndex,
                                                 loc.subcaseIndex,
                                                 loc.polIndex);
            SKYSource s = subcase.sources[loc.sourceIndex];
            // The cast truncates rather than rounds: 5.1234 MHz gives 5123.4, which is written as
            // 5123.
            int freq_kHz = (int)(1000.0*subcase.frequency_MHz);
            double range_km = subcase.range_km;
            //
            fileRW.write(FC.padLeft("" + freq_kHz, COL_WD_FREQ) +
                         FC.padLeft(FC.doubleToString(range_km, 1, false), COL_WD_RANGE) +
                         FC.padLeft(FC.doubleToString(s.getZenith_deg(), 1, false), COL_WD_ZENITH) +
                         FC.padLeft(FC.doubleToString((s.getAzimuth_deg()+angle_deg), 1, false), COL_WD_AZIM) +
                         FC.padLeft(FC.doubleToString((s.getDopNumber()*freqRes_Hz), 4, false),COL_WD_DOPP) +
                         FC.padLeft(FC.doubleToString(s.getError(), 1, false), COL_WD_RMS_ERR) +
                         FC.padLeft(FC.doubleToString(s.getAmp_dB(), 1, false), COL_WD_AMPLITUDE) +
                         C.EOL);
        } // while
    }
    
    /**
     * The name comes from record.createName, which depends on the record's station, with ".txt"
     * appended.
     */
    private static String getExportFilename(SKYRecord record) {
        return record.createName()+".txt";
    }
    
}
