/*
 * Keeps process-wide static settings: application names, directories, format patterns and one
 * shared ControlPar. All accessors are plain getters and setters with no checks, except
 * getTempDir. The directories start from the user.dir and java.io.tmpdir system properties when
 * the class loads. getTempDir makes sure the temp directory exists the first time it is called,
 * once per process, under a lock.
 */
package General;

import java.io.File;

public class CommonConst {

    private static String projectName;
    private static String applicationName;
    private static String applicationShortName;
    private static String applicationVersion;
    private static String applicationCopyright;
    private static String applicationFullName;

    /**
     * Read once when the class initializes; it has no setter, so it stays fixed for the run.
     */
    private static String workingDir = System.getProperty("user.dir");
    /**
     * userDir and shareResourcesDir start equal to workingDir, but setting one of them does not
     * change the others.
     */
    private static String userDir = workingDir;
    private static String shareResourcesDir = workingDir;
    /**
     * Defaults to the platform temp directory.
     */
    private static String tempDir = System.getProperty("java.io.tmpdir");

    /**
     * Only stored here; it has no effect inside this class.
     */
    private static boolean writeAccessToShareDir;

    private static String fileTimeFormat;

    private static String dataFormatOneDayPattern;
    private static String dataFormatIndividualPattern;

    /**
     * Lock used only for the first temp directory check.
     */
    private static final Object syncTempDirCreation = new Object();
    /**
     * volatile lets threads see the true written inside the lock while reading it outside the
     * lock.
     */
    private transient static volatile boolean tempDirWasChecked;

    private static ControlPar cp;

    public static String getProjectName() {
        return projectName;
    }

    public static void setProjectName(String value) {
        projectName = value;
    }

    public static String getApplicationName() {
        return applicationName;
    }

    public static void setApplicationName(String value) {
        applicationName = value;
    }

    public static String getApplicationShortName() {
        return applicationShortName;
    }

    public static void setApplicationShortName(String value) {
        applicationShortName = value;
    }

    public static String getApplicationVersion() {
        return applicationVersion;
    }

    public static void setApplicationVersion(String value) {
        applicationVersion = value;
    }

    public static String getApplicationCopyright() {
        return applicationCopyright;
    }

    public static void setApplicationCopyright(String value) {
        applicationCopyright = value;
    }

    public static String getApplicationFullName() {
        return applicationFullName;
    }

    public static void setApplicationFullName(String value) {
        applicationFullName = value;
    }

    public static String getWorkingDir() {
        return workingDir;
    }

    public static String getUserDir() {
        return userDir;
    }

    public static void setUserDir(String value) {
        userDir = value;
    }

    public static String getShareResourcesDir() {
        return shareResourcesDir;
    }

    public static void setShareResourcesDir(String value) {
        shareResourcesDir = value;
    }

    public static boolean getWriteAccessToShareDirEnabled() {
        return writeAccessToShareDir;
    }

    public static void setWriteAccessToShareDirEnabled(boolean value) {
        writeAccessToShareDir = value;
    }

    /**
     * Double-checked: the outer test skips the lock once the check has run, and the inner test
     * stops a second thread from repeating the check.
     */
    public static String getTempDir() {
        if (!tempDirWasChecked) {
            synchronized (syncTempDirCreation) {
                if (!tempDirWasChecked) {
                    File dir = new File(tempDir);
                    boolean dirExists = dir.isDirectory();
                    if (!dirExists) {
                        // File.mkdir creates only the last path element, so a missing parent makes
                        // it fail and shows the error.
                        dirExists = dir.mkdir();
                        if (!dirExists) {
                            Util.showError(
                                    "Can not create temporary directory: " + tempDir);
                        }
                    }
                    // Set whether or not creation succeeded, so a failure is reported once and the
                    // path is returned anyway.
                    tempDirWasChecked = true;
                }
            }
        }
        return tempDir;
    }

    /**
     * Does not reset tempDirWasChecked, so a directory set after the first getTempDir call is
     * never checked or created.
     */
    public static void setTempDir(String value) {
        tempDir = value;
    }

    public static String getFileTimeFormat() {
        return fileTimeFormat;
    }

    public static void setFileTimeFormat(String format) {
        fileTimeFormat = format;
    }

    public static String getDataFormatOneDayPattern() {
        return dataFormatOneDayPattern;
    }

    public static void setDataFormatOneDayPattern(String value) {
        dataFormatOneDayPattern = value;
    }

    public static String getDataFormatIndividualPattern() {
        return dataFormatIndividualPattern;
    }

    public static void setDataFormatIndividualPattern(String value) {
        dataFormatIndividualPattern = value;
    }

    public static ControlPar getCP() {
        return cp;
    }

    /**
     * getCP returns null until this is called.
     */
    public static void setCP(ControlPar value) {
        cp = value;
    }
}
