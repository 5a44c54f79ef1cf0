/*
 * Starts the application. main first turns the command-line keys into a user directory, an
 * optional shared-resources directory and an executable-extension system property, exiting with a
 * message on any invalid value. It then sets the global constants and requires a UDD directory
 * under the shared-resources directory. When the user directory differs from the working
 * directory, it copies the two ini files into it, then installs the data forge. Finally the
 * constructor builds the control-parameter objects and the main SAOX_Frame; if that throws, the
 * trace is printed and the process exits with status 1. userDir and shareDir are static fields
 * written by setStartModes and read by main, so parsing has to come first.
 */
package PeltaTo;

import ARTIST.Artist_ControlPar;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import General.C;
import General.CommonConst;
import General.ExecStringParam;
import General.FileRW;
import General.JavaConsole;
import General.Search;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;

import java.io.File;
import java.io.IOException;

public class PeltaTo_2
{
    private static final String APP_NAME = "PeltaTo";
    /**
     * Command-line keys and their kinds, paired by index and handed together to checkKeyParams;
     * the static block below stops class loading if the two arrays differ in length.
     */
    private static final String[] KEYS = { "ud", "sd", "h", "ee"};
    private static final int[] KEY_TYPES = { 2, 1, 0, 2 };
    static
    {
        if(KEYS.length != KEY_TYPES.length) throw new RuntimeException("KEYS.length != KEY_TYPES.length");
    }

    /**
     * Name of the probe file that checkFullAccessForUserDir creates, deletes and recreates inside
     * the user directory.
     */
    private static final String CHECK_FILE = "dont_delete";
    private static String userDir;
    /**
     * Stays null unless -sd names an existing directory, in which case main replaces the default
     * shared-resources directory with its canonical path.
     */
    private static String shareDir;

    /**
     * Construct the frame
     */
    public PeltaTo_2(String[] args)
    {
        try
        {
            JavaConsole console = new JavaConsole();
            Util.showMsg(SAOXConstants.APPLICATION_NAME + " " + SAOXConstants.APPLICATION_VERSION + " started...");
            BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(new String[]{}, 2);
            ClnBRIRIRIX_ControlPar clnCp = new ClnBRIRIRIX_ControlPar(cp, new String[]{});
            // Reads its settings from ARTIST5_SAOX.ini, named through the -i: argument.
            Artist_ControlPar artistCp = new Artist_ControlPar(new String[]{"-i:ARTIST5_SAOX.ini"}, true);
            SAOX_Frame frame = new SAOX_Frame(cp, artistCp, console, args);
        }
        catch (Exception e)
        {
            Util.printThreadStackTrace(e);
            // Waits 1.5 seconds after printing the trace, then ends the process with status 1.
            try { Thread.sleep(1500); } catch (InterruptedException ie) {}
            System.exit(1);
        }
    }

    /**
     * Main method
     */
    public static void main(String[] args)
    {
        // Must run before Const.setUserDir below, because it fills userDir and shareDir; any error
        // found here ends the process.
        setStartModes(args);
        BRIRIRIX.SetConst.set();
        SetConst.set();
        Const.setUserDir(userDir);
        if(shareDir != null) Const.setShareResourcesDir(shareDir);
        // Runs after the shared directory is applied, because it looks for UDD under
        // CommonConst.getShareResourcesDir().
        String errMsg = checkWorkEnviroment();
        if(errMsg != null) Util.printMessageAndExit(errMsg, 1);

        // File.equals compares path names without resolving them, so only identical paths skip the
        // ini copy; with -ud:dir the user directory is already canonical at this point.
        if(!(new File(CommonConst.getUserDir()).equals(new File(CommonConst.getWorkingDir()))))
        {
            Util.copyFileFromWorkingToUserDir(SAOXConstants.APPLICATION_NAME + ".ini");
            Util.copyFileFromWorkingToUserDir("artist5_saox.ini");
        }

        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());

        PeltaTo_2 mainApp = new PeltaTo_2(args);
    }

    private static void setStartModes(String[] args)
    {
        ExecStringParam execStringParam = new ExecStringParam(args);
        String errMsg = execStringParam.checkKeyParams(KEYS, KEY_TYPES);
        if(errMsg != null) showHelpAndExit(errMsg);
        boolean checkFullAccessForUserDir = false;
        // The do-while(false) runs its body once and lets each break jump straight to the error
        // exit after the loop.
        do // once
        {
            if(execStringParam.isKeyExists("ud"))
            { // key present
                userDir = execStringParam.getKeyValue("ud"); // value of "ud" key
                // "-ud" with no value selects user.home/PeltaTo, creating it if needed; that
                // default directory skips the full access check.
                if(userDir == null)  // default value
                {
                    // For example, with user.home set to /home/u this becomes /home/u/PeltaTo;
                    // mkdir creates only this last level.
                    userDir = System.getProperty("user.home") + File.separator + APP_NAME;
                    if(!(new File(userDir)).exists())
                    {
                        if(!(new File(userDir)).mkdir()) errMsg = "Can not create directory " + userDir;
                    }
                    else if(!(new File(userDir)).isDirectory())
                        errMsg =  userDir + " already exists as a file";
                }
                else if((new File(userDir)).isDirectory())
                {
                    try
                    {
                        // A named, existing directory is canonicalized and, unlike the default
                        // one, gets the full access check.
                        userDir = (new File(userDir)).getCanonicalPath();
                        checkFullAccessForUserDir = true;
                    }
                    catch(IOException e)
                    {
                        errMsg = e.toString();
                        break;
                    }
                }
                else errMsg = "directory " + userDir + " does not exist";
            }
            else
            { // key not present
                // Without -ud the process working directory is used, and it must also pass the
                // full access check.
                userDir = System.getProperty("user.dir");
                checkFullAccessForUserDir = true;
            }
            if(errMsg == null)
            {
                if(execStringParam.isKeyExists("sd"))
                { // key present
                    shareDir = execStringParam.getKeyValue("sd"); // value of "sd" key
                    // -sd must name an existing directory; it is canonicalized, and an IOException
                    // there leaves the loop early through break.
                    if((new File(shareDir)).isDirectory())
                    {
                        try
                        {
                            shareDir = (new File(shareDir)).getCanonicalPath();
                        }
                        catch(IOException e)
                        {
                            errMsg = e.toString();
                            break;
                        }
                    }
                    else errMsg = "Illegal directory " + shareDir + " does not exist";
                }
                if(errMsg == null)
                {
                    // A -ee value, when given, replaces the extension from Util.getSysExeExt(); a
                    // bare -ee falls back to that default.
                    if (execStringParam.isKeyExists("ee") && execStringParam.getKeyValue("ee") != null)
                    {
                        System.getProperties().setProperty("system.executable.ext",
                                                           execStringParam.getKeyValue("ee"));
                    }
                    else System.getProperties().setProperty("system.executable.ext", Util.getSysExeExt());
                    // Reached only when both directory checks passed.
                    if(checkFullAccessForUserDir)
                        errMsg = checkFullAccessForUserDir();
                }
            }
        }
        while(false);
        if(errMsg != null) Util.printMessageAndExit(errMsg, 1);
        // Help is reached only after every check above succeeded, so a bad directory ends with its
        // own error rather than the help text.
        if(execStringParam.isKeyOnlyExists("h")) showHelpAndExit(null);

    }

    /**
     * Returns null when the user directory is readable and writable and behaves as a real folder;
     * otherwise it returns an error message followed by a hint about -ud.
     */
    private static String checkFullAccessForUserDir()
    {
        String errMsg = null;
        File udFile = new File(userDir);
        if(!udFile.canRead()) errMsg = "Security Manager: no read access to " + userDir;
        else if(!udFile.canWrite()) errMsg = "Security Manager: no write access to " + userDir;
        if(errMsg == null)
        {
            // The probe makes sure the check file exists, deletes it, then lists the directory; if
            // the name is still listed, the deletion did not show through and the folder is
            // reported as virtualized.
            File checkFile = new File(userDir, CHECK_FILE);
            if(!checkFile.isFile())
                errMsg = createCheckFile(checkFile);
            if(errMsg == null)
            {
                if(checkFile.delete())
                {
                    String[] list = new File(userDir).list();
                    if(list != null)
                    {
                        // A non-negative index from scanStr counts as the name still being
                        // present; otherwise the check file is recreated, so a successful check
                        // leaves it in the directory.
                        if(Search.scanStr(list, CHECK_FILE) >= 0)
                            errMsg = "can not work with virtualized folder " + userDir;
                        else errMsg = createCheckFile(checkFile);
                    }
                    else errMsg = "can not get list of files from " + userDir;
                }
                else errMsg =  "No write access to " + userDir;
            }
        }
        if(errMsg != null) errMsg += C.EOL + "Try to use parameter -ud in application call string";
        return errMsg;
    }

    /**
     * Creates checkFile by opening it through FileRW in "rw" mode and closing it at once. It
     * returns null on success or the text of the exception from opening; a failure on close is
     * only printed.
     */
    private static String createCheckFile(File checkFile)
    {
        String errMsg = null;
        FileRW fileRW = null;
        try
        {
            fileRW = new FileRW(checkFile.getAbsolutePath(), "rw");
        }
        catch(IOException e)
        {
            errMsg = e.toString();
        }
        finally
        {
            if(fileRW != null) try
            {
                fileRW.close();
            }
            catch (IOException e)
            {
                Util.printThreadStackTrace(e);
            }
        }
        return errMsg;
    }

    /**
     * Prints errMsg, if any, and the usage text, then ends through printMessageAndExit with a null
     * message and status 0, also when errMsg was given.
     */
    private static void showHelpAndExit(String errMsg)
    {
        if(errMsg != null)
        {
            System.out.println(errMsg);
            System.out.println();
        }
        System.out.println("Sample calls: ");
        System.out.println();
        System.out.println("PeltaTo");
        System.out.println("PeltaTo -ud");
        System.out.println("PeltaTo -sd:<share resources dir>");
        System.out.println();
        System.out.println("-ud         user directory assigned to User_Home_Dir/PeltaTo");
        System.out.println("-ud:user_dir user directory assigned to user_dir directory");
        System.out.println("  note: if do not use this key then user directory assigned to working dir");
        System.out.println("-sd         Shared resources directory, such as UDD-files, URSI data and so on");
        System.out.println("-h          print this help and terminate");
        System.out.println();
        Util.printMessageAndExit(null, 0);
    }

    /**
     * Returns null when <shared resources dir>/UDD is an existing directory; otherwise it returns
     * a message with that path, ending in CRLF.
     */
    private static String checkWorkEnviroment()
    {
        File uddDir = new File(CommonConst.getShareResourcesDir(), "UDD");
        if(uddDir.exists() && uddDir.isDirectory()) return null;
        else
            return "UDD directory doesn't exist, " +
            uddDir.getPath() + "\r\n";
    }
}
