package General;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  Class intended for run external programs
 */
public class Exec
{
  /**
   *  Return error code meaning external program is hung
   */
  public static final int  PROGRAM_HUNG_ERROR = -999999;

  /**
   *  Return error code meaning I/O error occured when trying to run external
   *  program
   */
  public static final int  IO_ERROR = -999998;

  private static final Runtime rt = Runtime.getRuntime();
  /**
   * The working directory is read once, when the class loads.
   */
  private static final File wDir = new File(CommonConst.getWorkingDir());

  private int     waitTimeInMillisec = 5000;

  private String  fullExeName = "";
  private String  paramDefault = "";
  private String  exeName = "";

  /**
   *  Create instance for describing external program properties
   *  @param  fullExeName        full path to program executable file
   *  @param  waitTimeInMillisec expected execution time, in milliseconds. After this time
   *                             program is terminated and PROGRAM_HUNG_ERROR error code is returned by
   *                             run() method
   */
  public Exec(String fullExeName, int waitTimeInMillisec)
  {
    this(fullExeName, waitTimeInMillisec, "");
  }

  /**
   *  Create instance for describing external program properties
   *  @param  fullExeName        full path to program executable file
   *  @param  waitTimeInMillisec expected execution time, in milliseconds. After this time
   *                             program is terminated and PROGRAM_HUNG_ERROR error code is returned by
   *                             run() method
   *  @param  paramDefault       default parameters string
   */
  public Exec(String fullExeName,
              int    waitTimeInMillisec,
              String paramDefault)
  {
    this.fullExeName = fullExeName;
    this.waitTimeInMillisec = waitTimeInMillisec;
    this.paramDefault = paramDefault;
    exeName = new File(fullExeName).getName();
  }

  public int run()
  {
    return run(null);
  }

  public int run(String param)
  {
    return run(param, wDir);
  }

  /**
   *  Run program
   *  @param params can be of String type or of String[] type
   */
  public int run(Object params, File workingDir)
  {
    // Only null, String or String[] are accepted. Any other type fails before anything is
    // launched.
    if ((params != null) && 
        !(params instanceof String) && 
        !(params instanceof String[]))
    {
      throw new IllegalArgumentException("params is type of " + 
                                         params.getClass().getName() + 
                                         ", but should be either " + String.class + " or " + 
                                         String[].class);
    }

    String strParams = null;
    String[] paramTokens = (String[])null;
    if (params == null)
    {
      strParams = paramDefault;
    }
    else
    {
      if (params instanceof String)
      {
        strParams = (String)params;
      }
      else
      {
        paramTokens = (String[])params;
      }
    }

    int  exitValue = 0;

    Process proc = null;
    long execTime = 0;
    try
    {
      // The single-string form, taken for a non-empty string or default, is split on whitespace
      // by Runtime.exec, so a path or argument containing spaces becomes several tokens.
      if ((strParams != null) && !strParams.equals(""))
      {
        proc = rt.exec(fullExeName + 
            (strParams.equals("") ? "" : " ") + 
            strParams, null, workingDir);
      }
      else
      {
        // The array form passes each argument as one token with no splitting. The executable
        // always comes first.
        String[] allTokens;
        if ((paramTokens == null) || (paramTokens.length == 0))
        {
          allTokens = new String[] { fullExeName };
        }
        else
        {
          allTokens = new String[paramTokens.length + 1];
          allTokens[0] = fullExeName;
          for (int i = 0; i < paramTokens.length; i++)
          {
            allTokens[i + 1] = paramTokens[i];
          }
        }
            
        proc = rt.exec(allTokens, null, workingDir);
      }
      // The program's output is read and dropped, so a full pipe never stops it.
      drain(proc.getInputStream());
      drain(proc.getErrorStream());

      // exitValue throws IllegalThreadStateException while the process runs, so that exception
      // means "poll again".
      while (true)
      {
        try
        {
          exitValue = proc.exitValue();
          break;
        }
        catch (IllegalThreadStateException e)
        {
        }

        try
        {
          // Interrupts are ignored and polling continues.
          Thread.sleep(200);
        }
        catch (InterruptedException e1)
        {
        }
        // Only sleep time is counted. Example: a 5000 ms limit kills the process at the 26th poll,
        // once 5200 ms have been counted.
        execTime += 200;
        if (execTime > waitTimeInMillisec)
        {
          // After a kill the process's own exit code is discarded and PROGRAM_HUNG_ERROR is
          // returned instead.
          proc.destroy();
          exitValue = PROGRAM_HUNG_ERROR;

          System.out.println(exeName + " is running more than " + 
                             FC.doubleToString(waitTimeInMillisec / 1000.0, 3, true) + 
                             " sec - killed!");
          break;
        }
      }
    }
    catch (IOException e)
    {
      System.out.println(e.toString());
      // Reached when the process cannot be started.
      exitValue = IO_ERROR;
    }

    return exitValue;
  }

  private static void drain(final InputStream in)
  {
    Thread thread = new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          in.transferTo(OutputStream.nullOutputStream());
        }
        catch (IOException e)
        {
        }
      }
    });
    thread.setDaemon(true);
    thread.start();
  }

  /**
   *  Return true if error code is returned by external program during 
   *  execution; return false if error code is I/O error or error code 
   *  meaning program is hung
   */
  public static boolean isExternalError(int errorCode)
  {
    if ((errorCode != IO_ERROR) && (errorCode != PROGRAM_HUNG_ERROR))
      return true;
    else
      return false;
  }
}
