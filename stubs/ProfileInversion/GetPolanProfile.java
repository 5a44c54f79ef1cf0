/*
 * Stand-in for get_POLAN_profile.EXE, ARTIST's outside program of the alternative profile (run
 * by ARTIST.Processor.addProfileInversionUncertainties as <shared folder>/get_POLAN_profile.EXE,
 * without arguments, in ARTIST's working folder, through the launcher
 * stubs/bin/get_POLAN_profile.EXE). It inverts the O-traces of the scaling by the same lamination
 * as the nhpc stand-in, but with the O-mode group index of the magnetic field of the scaling, so
 * that the two inversions differ as two methods do.
 */
package ProfileInversion;

import CyvaVo.CONST;
import CyvaVo.FullProfile;
import CyvaVo.SaoFile;
import CyvaVo.SourcesList;

import General.CommonConst;
import General.FileRW;

import java.io.File;
import java.util.Locale;

/**
 * get_POLAN_profile [-sd:dir]: reads SAO.SAO (one record) of the working folder and writes its
 * profile to gaim_edp2/URSI_yyyyDDDHHmm.POL there: three header lines (station and time, its
 * place, the column names), then a row a profile point: height (km), latitude, longitude, year,
 * day of year, hour, minute, plasma frequency (MHz), electron density (m^-3). The launcher gives
 * -sd: the folder it was started from (the shared folder), where the station's UDD is. Exit code
 * 0 on success, 1 without a profile or when the files cannot be read or written.
 */
public class GetPolanProfile
{
  public static void main(String[] args)
  {
    try
    {
      if (args.length > 0 && args[0].startsWith("-sd:")) CommonConst.setShareResourcesDir(args[0].substring(4));
      SourcesList sl = new SourcesList("get_POLAN_profile");
      FileRW fin = new FileRW("SAO.SAO", "r");
      try
      {
        SaoFile.readOneRecord(sl.SC, fin, 1);
      }
      finally
      {
        fin.close();
      }
      Lamination lamination = new Lamination(sl.SC, true);
      if (lamination.height.length < 2)
      {
        System.err.println("get_POLAN_profile: no traces to invert");
        System.exit(1);
      }
      FullProfile fp = lamination.profile(0);
      String ursi = sl.SC.DP.station.getUrsi();
      double lat = sl.SC.DP.station.getLatitude(), lon = sl.SC.DP.station.getLongitude();
      new File("gaim_edp2").mkdirs();
      FileRW fout = new FileRW(new File("gaim_edp2", ursi + "_" + sl.SC.DP.ts.toFormatUT("yyyyDDDHHmm") + ".POL").getPath(), "rw");
      try
      {
        fout.setLength(0);
        fout.write(ursi + " " + sl.SC.DP.ts.toFormatUT("yyyyDDDHHmmss") + "\n");
        fout.write(String.format(Locale.US, "%8.2f%8.2f\n", lat, lon));
        fout.write("  height     lat     lon  year doy hh mm    freq      density\n");
        String time = sl.SC.DP.ts.toFormatUT("yyyy DDD HH mm");
        for (int i = 0; i < fp.height.length; i++)
          fout.write(String.format(Locale.US, "%8.2f%8.2f%8.2f %s%8.3f%13.4E\n", fp.height[i], lat, lon, time,
                                   fp.frequency[i], CONST.freq2density_m3(fp.frequency[i])));
      }
      finally
      {
        fout.close();
      }
    }
    catch (Exception e)
    {
      System.err.println("get_POLAN_profile: " + e);
      System.exit(1);
    }
  }
}
