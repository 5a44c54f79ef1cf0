/*
 * Program entry point. main sends output to a log file and reads the command-line keys into the
 * static shareDir and consoleMode. It then runs the SetConst setups, applies the share directory
 * and checks that a UDD directory exists. Last, it installs the data forge and builds the control
 * parameters. The constructor then starts either the window (MainFrame) or, in console mode, a
 * batch MainProcess on its own thread. setStartModes must run before the constructor, because the
 * constructor reads consoleMode.
 */
package DalveMex;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import General.C;
import General.CommonConst;
import General.ExecStringParam;
import General.JavaConsole;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;

import java.io.File;
import java.io.IOException;




public class DalveMex_2 {

    /**
     * Each KEYS entry pairs with the KEY_TYPES entry at the same index when both are passed to
     * checkKeyParams.
     */
    private static final String[] KEYS = {
        "sd", "c", "i", "m", "p", "h"
    };


    private static final int KEY_TYPES[] = {
        1,
        0,
        1,
        1,
        1,
        0
    };


    private static String  shareDir;
    private static boolean consoleMode;

    static {
        // Checked when the class loads, so a length mismatch stops the program before any argument
        // is parsed.
        if (KEYS.length != KEY_TYPES.length) {
            throw new RuntimeException("KEYS.length != KEY_TYPES.length");
        }
    }



    public DalveMex_2(DalveMex_ControlPar cp) throws IOException {

        cp.setConsoleMode(consoleMode);

        if (!cp.isConsoleMode()) {
            new MainFrame(cp, new JavaConsole(true));
        } else {
            // Console mode always runs in batch mode, on a new thread with a null second argument
            // to MainProcess.
            cp.setBatchMode(true);
            new Thread(new MainProcess(cp, null)).start();
        }
    }


    public static void main(String[] args) {

        try {
            Util.redirectToFile(DalveMexConstants.APPLICATION_NAME + ".log", true, true);
            setStartModes(args);
            BRIRIRIX.SetConst.set();
            SetConst.set();

            // The share directory is applied before checkWorkEnviroment, which looks for UDD under
            // the share resources directory.
            if (shareDir != null) Const.setShareResourcesDir(shareDir);

            String errMsg = checkWorkEnviroment();
            if (errMsg != null) Util.printMessageAndExit(errMsg, 1);
            AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
            new BRIRIRIX_ControlPar(new String[0], 2);
            new DalveMex_2(new DalveMex_ControlPar(args));
        }
        catch (Throwable ex) {
            Util.printThreadStackTrace(ex);
            try {Thread.sleep(1500);} catch (InterruptedException e) {}
            System.exit(1);
        }

    }


    private static void setStartModes(String[] args) {

        ExecStringParam execStringParam = new ExecStringParam(args);
        String errMsg = execStringParam.checkKeyParams(KEYS, KEY_TYPES);

        // An argument that fails checkKeyParams prints the message with the help text and ends the
        // program.
        if (errMsg != null) showHelpAndExit(errMsg);

        if (execStringParam.isKeyExists("sd")) {
            shareDir = execStringParam.getKeyValue("sd");
            // -sd must name an existing directory, which is stored as its canonical path.
            if (new File(shareDir).isDirectory()) {
                try {shareDir = new File(shareDir).getCanonicalPath();} catch (IOException e) {errMsg = e.toString();}
            } else {errMsg = "Illegal directory " + shareDir + " does not exist";}
        }

        if (errMsg == null && execStringParam.isKeyExists("c")) {
            // -c takes no value; "-c:x" is an error.
            if (execStringParam.getKeyValue("c") != null) errMsg = "options -c should not have value";
            else                                          consoleMode= true;
        }

        if (errMsg != null) Util.printMessageAndExit(errMsg, 1);
        else if (execStringParam.isKeyOnlyExists("h")) showHelpAndExit(null);
    }



    private static String checkWorkEnviroment() {

        File uddDir = new File(CommonConst.getShareResourcesDir(), "UDD");

        if (!(uddDir.exists() && uddDir.isDirectory())) {
            // Returns an error message when UDD is missing or is not a directory, and null
            // otherwise.
            return "UDD directory doesn't exist, " + uddDir.getPath() + "\r\n";
        }

        return null;
    }


    private static void showHelpAndExit(String errMsg) {

        if (errMsg != null) {
            System.out.println(errMsg);
            System.out.println();
        }
        System.out.println("Sample calls: ");
        System.out.println();
        System.out.println(DalveMexConstants.APPLICATION_NAME + ".exe -m:f");
        System.out.println(DalveMexConstants.APPLICATION_NAME + ".exe -c -m:rr");
        System.out.println(DalveMexConstants.APPLICATION_NAME + ".exe -sd:dir -m:lr");
        System.out.println();
        System.out.println("-m          mode of works," + C.EOL +
                            DalveMexConstants.getModeDesc("            "));
        System.out.println("-c          console mode, does not compatible with -pt");
        System.out.println("-sd:dir     Shared resources directory, such as UDD-files, URSI data and so on");
        System.out.println("-i:ini_file ini-file, by default DalveMex.ini is used");
        System.out.println("-p:pass     password for DIDB");
        System.out.println("-h          print this help and terminate");
        System.out.println();
        // The program exits with status 1 even when help was asked for with -h.
        Util.printMessageAndExit(null, 1);
    }

}
