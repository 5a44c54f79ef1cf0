/*
 * Mutable settings for one application run: identity strings, JDBC driver, URL and user defaults,
 * log outputs, console and batch flags, a DBConnect held through ConnectContainer, and the screen
 * size. Screen resolution is computed from the real pixel size and the size set in centimetres or
 * inches once one is given; otherwise a conventional default is used. checkLocalDir is a
 * standalone helper that returns the absolute path of a directory, creating it if needed.
 */
package General;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JTextArea;

public class ControlPar
        implements ConnectContainer {

    /**
     * Public and final so that all code sharing this instance synchronizes on the same object.
     */
    public final Object taLogOutputLock = new Object();

    public String appName = "Untitled";
    public String appShortName = "Untitled";
    public String appVersion = "2.0";
    public String copyright = "Copyright (c) 2001-2012";
    public String fullName = "Untitled";

    public String driverName = "org.firebirdsql.jdbc.FBDriver";

    public String databaseURL = "jdbc:firebirdsql://localhost/<db filename>";

    public String user = "SYSDBA";
    /**
     * Has no default and stays null until assigned.
     */
    public String password;

    protected DBConnect connect;

    public String dataInputPath;

    private boolean consoleMode;
    private boolean batchMode;

    public PrintWriter logOutput;
    public JTextArea taLogOutput;
    public Frame mainFrame;

    /**
     * False until setScreenSizeCM succeeds; it decides between measured and default resolution.
     */
    private boolean screenSizeDefined;

    /**
     * -1 marks an unknown size; the inch getters then return a negative value.
     */
    private double screenWidthInCM = -1;
    private double screenHeightInCM = -1;

    // 72 pixels per inch, expressed per centimetre
    private double screenWidthResolutionInPPCM = C.CONVENTIONAL_SCR_RES_IN_PPI / C.INCH_TO_CM;
    private double screenHeightResolutionInPPCM = C.CONVENTIONAL_SCR_RES_IN_PPI / C.INCH_TO_CM;

    public boolean isConsoleMode() {
        return consoleMode;
    }

    public void setConsoleMode(boolean value) {
        consoleMode = value;
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    public void setBatchMode(boolean value) {
        batchMode = value;
    }

    @Override
    public DBConnect getConnect() {
        return connect;
    }

    @Override
    public void setConnect(DBConnect connect) {
        this.connect = connect;
    }

    public boolean isScreenSizeDefined() {
        return screenSizeDefined;
    }

    public double getScreenWidthCM() {
        return screenWidthInCM;
    }

    public double getScreenHeightCM() {
        return screenHeightInCM;
    }

    public double getScreenWidthInch() {
        return screenWidthInCM * C.CM_TO_INCH;
    }

    public double getScreenHeightInch() {
        return screenHeightInCM * C.CM_TO_INCH;
    }

    public void setScreenSizeInch(double width, double height) {
        if ((width <= 0) || (height <= 0)) {
            throw new IllegalArgumentException();
        }
        // Size is stored only in centimetres; inch values are converted first.
        setScreenSizeCM(width * C.INCH_TO_CM, height * C.INCH_TO_CM);
    }

    public void setScreenSizeCM(double width, double height) {
        // Rejecting non-positive sizes keeps the resolution getters from dividing by zero or going
        // negative.
        if ((width <= 0) || (height <= 0)) {
            throw new IllegalArgumentException();
        }
        screenWidthInCM = width;
        screenHeightInCM = height;
        screenSizeDefined = true;
    }

    public double getScreenWidthResolutionInPPC() {
        if (screenSizeDefined) {
            // Pixels across divided by centimetres, e.g. 1920 px over 50 cm gives 38.4 px/cm;
            // java.awt.Toolkit throws HeadlessException here in a headless environment.
            return Toolkit.getDefaultToolkit().getScreenSize().width / screenWidthInCM;
        }
        return screenWidthResolutionInPPCM;
    }

    public double getScreenHeightResolutionInPPC() {
        if (screenSizeDefined) {
            return Toolkit.getDefaultToolkit().getScreenSize().height / screenHeightInCM;
        }
        return screenHeightResolutionInPPCM;
    }

    public double getScreenWidthResolutionInPPI() {
        // Pixels per centimetre times centimetres per inch gives pixels per inch.
        return getScreenWidthResolutionInPPC() * C.INCH_TO_CM;
    }

    public double getScreenHeightResolutionInPPI() {
        return getScreenHeightResolutionInPPC() * C.INCH_TO_CM;
    }

    /**
     * Throws for a null or empty name; returns the absolute path of an existing or newly created
     * directory, or null after showing an error when a non-directory holds the name or creation
     * fails.
     */
    public static String checkLocalDir(String dirName) {
        if (dirName == null) {
            throw new IllegalArgumentException("dirName is null");
        }
        if (dirName.length() == 0) {
            throw new IllegalArgumentException("dirName.length() == 0");
        }

        File file = new File(dirName);
        // Fast path without the lock for a directory that already exists.
        if (file.isDirectory()) {
            return file.getAbsolutePath();
        }
        // The class lock makes concurrent callers create directories one at a time; the check is
        // repeated because another thread may have created the directory before the lock was
        // taken.
        synchronized (ControlPar.class) {
            if (file.isDirectory()) {
                return file.getAbsolutePath();
            }
            if (file.exists()) {
                Util.showError("checkLocalDir(): name " + dirName
                        + " is already ocuppied by file or volume object");
                return null;
            }
            // mkdir creates only the last path element, so a missing parent leads to the error
            // below.
            if (file.mkdir()) {
                return file.getAbsolutePath();
            }
            Util.showError(
                    "checkLocalDir(): can not create directory "
                            + dirName);
        }
        return null;
    }
}
