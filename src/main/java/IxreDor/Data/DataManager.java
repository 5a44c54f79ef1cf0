/*
 * Lets the user pick UMS data files or a directory in a Swing chooser and passes the choice to the
 * one UMSData built from the control parameters. Each public action is one of two private choosers
 * with its multiple-or-recursive and add flags set. The last directory used is kept so the next
 * dialog starts there.
 */
package IxreDor.Data;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Opens the UMS data files that the user chooses, for browsing. "Open" replaces the data held,
 * "add" adds to them.
 */
public class DataManager {
    private UMSData umsData;
    /**
     * Null makes the first chooser start in the user's default directory.
     */
    private File lastDir = null;

    public DataManager(IxreDor_ControlPar cp) {
        umsData = new UMSData(cp);
    }

    public UMSData getUMSData() {
        return umsData;
    }

    public void openFile()           { chooseFiles(false, false); }
    public void addFile()            { chooseFiles(false, true); }
    public void openFiles()          { chooseFiles(true, false); }
    public void addFiles()           { chooseFiles(true, true); }
    public void openDirectory()      { chooseDirectory(false, false); }
    public void addDirectory()       { chooseDirectory(false, true); }
    public void openDirRecursively() { chooseDirectory(true, false); }
    public void addDirRecursively()  { chooseDirectory(true, true); }

    private void chooseFiles(boolean multiple, boolean add) {
        JFileChooser chooser = new JFileChooser(lastDir);
        chooser.setMultiSelectionEnabled(multiple);
        // Only files with the raw-data extension are listed.
        chooser.setFileFilter(new FileNameExtensionFilter("UMS data", Const.getFileExtRawData()));
        // On cancel or error nothing is opened and lastDir keeps its value.
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return;
        // This is the directory the dialog was showing, that is, the parent of the chosen files.
        lastDir = chooser.getCurrentDirectory();
        if (multiple) umsData.openFromFiles(chooser.getSelectedFiles(), add);
        else          umsData.openFromFile(chooser.getSelectedFile(), add);
    }

    private void chooseDirectory(boolean recursive, boolean add) {
        JFileChooser chooser = new JFileChooser(lastDir);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return;
        // This stores the chosen directory itself, not its parent, so the next dialog opens inside
        // it.
        lastDir = chooser.getSelectedFile();
        // Only files with the raw-data extension are asked for, and both flags are passed on
        // unchanged.
        umsData.openFromDirectory(chooser.getSelectedFile(), new String[] { Const.getFileExtRawData() },
                                  add, recursive);
    }
}
