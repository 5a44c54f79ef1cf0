package CyvaVo;

import General.CommonConst;
import General.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Reads colors, definition from PZAD file
 */

public class PZADtoColor
{
  /**
   * The status values returned by readTable. On a completed load it returns NATURAL. It returns
   * ERROR when no title line is found. When the loaded table is reused it returns a literal 1,
   * which has the value of PRESET.
   */
  static final int ERROR = 0;
  static final int PRESET = 1;
  static final int USER_DEFINED = 2;
  static final int NATURAL = 3;

  public static final int MAX_POLARIZATIONS = 2;
  public static final int MAX_ZENITHS = 3;
  public static final int MAX_DIRECTIONS = 13;
  public static final int MAX_DOPPLERS = 8;
  public static final int MAX_COLORS = 16;

  private static final String PZAD_PATH = new File(CommonConst.getShareResourcesDir(), "PZAD").getPath();

  public int status;
  /* color[polarization][zenith][azimuth][doppler] = color index
   *
   * color = byte[MAX_POLARIZATIONS][MAX_ZENITHS][MAX_DIRECTIONS][MAX_DOPPLERS]
   */
  public byte[][][][] color;

  /* name[0] = "NoVal"
   * name 1 - 15 = color name
   */
  public String[] name;
  public String title;
  public String filePathName = PZAD_PATH;

  int current_z; // active zt table
  int current_t; // active zt table
  long current_ionogram_dfs; // ionogram DFS
  int current_system; // ionogram system, DGS or DPS


  // zz is z from Preface modulo 8
  // tt is t from Preface modulo 4, plus 4 if t >= 8 (noise bit)

  public PZADtoColor()
  {
    status   = ERROR;
    // 255 can never equal a computed zz or tt, which both lie in 0..7, so the first readTable call
    // always loads a file.
    current_z = 255;
    current_t = 255;
    color = new byte[MAX_POLARIZATIONS][MAX_ZENITHS][MAX_DIRECTIONS][MAX_DOPPLERS];
    name = new String[MAX_COLORS];
    name[0] = "NoVal";
  }

  /** Choose PZAD-file for appropriate t and z,
   *  and read color specifications from PZAD file into structure color
   *  Optimization is done by comparing current t and z with passed t and z
   *  @param DP Reference to DataPassport (frequently updated during ionogram reading)
   *  @return 1 if the loaded table is still valid, 0 on error, otherwise 3
   */
  public int readTable(DataPassport DP) throws BadUddException
  {
    int system = (DP.is_DPS() ? 1 : 0);
    int zz = DP.sp.z % 8;

    // tt keeps t modulo 4 and adds 4 when t >= 8. For example, t = 9 gives 1 + 4 = 5, and t = 3
    // gives 3.
    int tt = DP.sp.t;
    int tnoisebit = (tt >= 8) ? 4 : 0;
    tt = tt % 4;
    tt += tnoisebit;

    // The file is reloaded only when z, t, DFS or the system changes, or when the previous load
    // failed.
    if (current_z == zz &&
        current_t == tt &&
        current_ionogram_dfs == DP.ionogram_dfs &&
        system == current_system &&
        status != ERROR)
        return 1;

    // Names from the previous file are cleared so colors missing from the new file are not named.
    // Index 0, "NoVal", is kept.
    for (int i = 1; i < name.length; i++)
      name[i] = null; // reset this previously loaded colorNames


    current_z = zz;
    current_t = tt;
    current_ionogram_dfs = DP.ionogram_dfs;
    current_system = system;
    // Setting ERROR before loading means a failed or rejected load never matches the reuse check
    // on the next call.
    status = ERROR;
    filePathName = PZAD_PATH;

    if (DP.is_DPS())
    {
      // Beam tables are used when tt is 3 or when bit 1 of the ionogram DFS is set. Otherwise the
      // Doppler table is used.
      if ((tt == 3) ||
          (DP.ionogram_dfs & 2L) != 0)
      {
        switch (DP.station.getSys().getAntPattern())
        {
          case 0:
          case 3:
            filePathName = new File(PZAD_PATH, "BEAM_STD.PZA").getPath();
            break;
          case 1:
            filePathName = new File(PZAD_PATH, "BEAM_ROT.PZA").getPath();
            break;
          case 2:
            filePathName = new File(PZAD_PATH, "BEAM_MIR.PZA").getPath();
            break;
          // An antenna pattern outside 0..3 leaves status at ERROR, so the next call tries again.
          default: status = ERROR; return 0;
        }
      }
      else
        filePathName = new File(PZAD_PATH, "DOPPLER.PZA").getPath();
    }
    else
    {
      // For example, zz = 2 and tt = 5 give DGS_25.PZA.
      filePathName = new File(PZAD_PATH, "DGS_" + String.valueOf(zz) + String.valueOf(tt) + ".PZA").getPath();
    }
    status = readTable(filePathName);
    return status;
  }


  /**
   * The first line of at least 2 characters that does not start with ';' is the title. Each later
   * line holds: a color index, a name, and four digit strings for polarization, zenith, azimuth
   * and Doppler. Every combination of those digits gets the color, and later lines overwrite
   * earlier ones. For example, "5 Red 0 1 0ab 7" sets azimuths 0, 10 and 11.
   */
  private int readTable(String filePathName) throws BadUddException
  {
    String one_line;

    int clr;
    String token1, token2, token3, token4;

    FileReader fr = null;
    BadUddException exception = null;
    try
    {
      fr = new FileReader(filePathName);
      BufferedReader br = new BufferedReader(fr);
      // read title line
      do
      {
        one_line = br.readLine();

        if (null == one_line)
        {
          System.err.println("Problem with contents of PZAD file " + filePathName);
          return ERROR;
        }
      }
      while(one_line.length() < 2 || one_line.charAt(0) == ';');

      title = new String(one_line);

      // read color lines
      while ((one_line = br.readLine()) != null)
      {
        if (one_line.length() < 2 || one_line.charAt(0) == ';')
          continue;

        // scan line
        StringTokenizer st = new StringTokenizer(one_line);
        // A malformed line throws an unchecked exception, which is not caught here.
        clr = Integer.parseInt(st.nextToken());
        name[clr] = new String(st.nextToken());
        token1 = st.nextToken();
        token2 = st.nextToken();
        token3 = st.nextToken();
        token4 = st.nextToken();

        int iObl, iz, ia, ivd;
        int indexPol, indexZen, indexAz, indexDoppl;
        // unpack line
        for (iObl = 0; iObl < token1.length(); iObl++)
          for (iz = 0; iz < token2.length(); iz++)
            for (ia = 0; ia < token3.length(); ia++)
              for (ivd = 0; ivd < token4.length(); ivd++)
              {
                indexPol = token1.charAt(iObl) - '0';
                indexZen = token2.charAt(iz) - '0';
                if (token3.charAt(ia) <= '9')
                  indexAz = token3.charAt(ia) - '0';
                else
                  indexAz = token3.charAt(ia) - 'a' + 10;
                indexDoppl = token4.charAt(ivd) - '0';
                color[indexPol][indexZen][indexAz][indexDoppl] = (byte) clr;
              }
      }
    }
    catch (IOException ex)
    {
      exception = new BadUddException(ex.getMessage());
      // The throw in the finally block replaces this return, so an IOException reaches the caller
      // as BadUddException.
      return NATURAL;
    }
    finally
    {
      if (fr != null)
        try
        {
          fr.close();
        }
        catch (IOException ex2)
        {
          Util.showError(ex2.getMessage());
        }
      if (exception != null)
      {
        Util.printThreadStackTrace(exception);
        throw exception;
      }
    }
    return NATURAL;
  }
}
