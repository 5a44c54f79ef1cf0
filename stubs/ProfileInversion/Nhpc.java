/*
 * Stand-in for nhpc, ARTIST's outside true-height program (run by
 * ARTIST.Processor.calculateProfileWithNHPC as <shared folder>/nhpc through the launcher
 * stubs/bin/nhpc). It inverts the O-traces of the scaling by lamination (Lamination, without the
 * magnetic field) and gives the scaling back with its profile.
 */
package ProfileInversion;

import CyvaVo.SaoFile;
import CyvaVo.SourcesList;

import General.FC;
import General.FileRW;

/**
 * nhpc input.SAO output.SAO heightStep QpAccuracy: reads the one SAO record of input.SAO, puts
 * the profile into it (layer coefficients of groups 37..39, the profile of groups 51..53 tabulated
 * at the lamination points or every heightStep km when it is not 0, the characteristics that
 * follow from it) and writes it, traces and characteristics carried through, as output.SAO
 * (format 43). A scaling without traces goes through without a profile. QpAccuracy is the
 * accuracy of quasi-parabolic segments, which no SAO group holds: it is taken and not used.
 * Exit code 0 on success, 1 when the files cannot be read or written.
 */
public class Nhpc
{
  public static void main(String[] args)
  {
    try
    {
      SourcesList sl = new SourcesList("nhpc");
      FileRW fin = new FileRW(args[0], "r");
      try
      {
        SaoFile.readOneRecord(sl.SC, fin, 1);
      }
      finally
      {
        fin.close();
      }
      double step = args.length > 2 ? FC.StringToDouble(args[2]) : 0;
      Lamination lamination = new Lamination(sl.SC, false);
      if (lamination.height.length > 1) lamination.putInto(sl.SC, step);
      sl.writeSAORecord(args[1], 43);
    }
    catch (Exception e)
    {
      System.err.println("nhpc: " + e);
      System.exit(1);
    }
  }
}
