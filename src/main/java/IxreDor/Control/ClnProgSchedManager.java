/*
 * Loads, saves and activates the ProgSched being edited on the client, working on the edited copy
 * held by the client control parameters. File names are picked with file-choosing dialogs, which
 * start at the remembered control data path and update it. The name last read, or the suggested
 * name, is offered on save. A successful save or activation raises a stored event to
 * ProgSchedStorage listeners, while fireRetrievedEvent is left to callers. setNameAndExt should
 * run first, since ext and the suggested name stay unset until then.
 */
package IxreDor.Control;

import General.C;
import General.ChooseFile;
import General.FileRW;
import General.MessageWindow;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.awt.Frame;
import java.io.File;
import java.util.Vector;

public class ClnProgSchedManager {
    private IxreDor_ControlPar cp;
    private ClnIxreDor_ControlPar clnCP;
    private String ext;
    private String prevFileName;
    private Vector<ProgSchedStorageListener> listeners = new Vector<ProgSchedStorageListener>();

    public ClnProgSchedManager(IxreDor_ControlPar cp) {
        this.cp = cp;
        clnCP = cp.getClnCP();
    }

    /**
     * For example, prefixName "Sched" and ext "psd" give the suggested save name "Sched_V01.psd".
     */
    public void setNameAndExt(String prefixName, String ext) {
        this.ext = ext;
        prevFileName = prefixName + "_V01." + ext;
    }

    /**
     * Only picks an existing file; reading it takes a separate call to readCDfile.
     */
    public String selectCDfile(Frame frame) {
        String filename;

        filename = requestReadFileName(frame, "Specify input " + ext + " file", ext);
        if (filename == null) {
            return null;
        }
        return filename;
    }

    /**
     * Returns the file name when the read succeeded and null when it failed. On success the new
     * ProgSched replaces the edited one, and its base name becomes the next suggested save name.
     */
    public String readCDfile(String filename) {
        // cpFlags is installed in IxreDor_Util.cc while the file is read, and
        // showIncompatibilityTips inspects it afterwards. finally removes it even when the read
        // throws.
        CPCH cpFlags = new CPCH(true);
        IxreDor_Util.cc.set(cpFlags);
        ProgSched progsched = null;

        try {
            progsched = ProgSchedManager.read(filename, false);
            showIncompatibilityTips(cpFlags);
        }
        catch (ProgschedForwardCompatibilityException e) {
            Util.showError("Error during reading ProgSched file " + filename);
            Util.printThreadStackTrace(e);
        }
        finally {
            IxreDor_Util.cc.remove();
        }

        if (progsched != null) {
            clnCP.setEditedProgsched(progsched);
            prevFileName = new File(filename).getName();
            return filename;
        }

        return null;
    }

    public boolean writeCDfile(Frame frame) {
        return writeCDfile(frame, false);
    }

    /**
     * Listeners hear a stored event only after the write succeeded. A cancelled dialog or a
     * refused file gives false and no event.
     */
    public boolean writeCDfile(Frame frame, boolean doNotSaveEdited) {

        if (writeCDfile(null, frame, doNotSaveEdited)) {
            fireStoredEvent();
            return true;
        }
        return false;
    }

    /**
     * Saves the edited fields first and sends nothing if that fails. With no command queue, the
     * ProgSched is set at once and the result is the outcome of that call. Otherwise the work is
     * queued as a thread, and the result only says whether queueing succeeded. The stored event
     * then fires later from that thread, if the set succeeds.
     */
    public boolean activateCD(final boolean uploadCD) {
        boolean result = false;

        if (!clnCP.saveProgschedEditedFields()) {
            return false;
        }

        if (!cp.proc.commandQueueExists()) {
            try {
                result = cp.proc.setSystemProgsched(0, clnCP.getEditedProgsched().cloneAsReadonly(), uploadCD);
            }
            catch (InterruptedException ex) {
            }
            if (result) {
                fireStoredEvent();
            }
        }
        else {
            Thread thread = new Thread() {
                public void run() {
                    try {
                        if (cp.proc.setSystemProgsched(0, clnCP.getEditedProgsched().cloneAsReadonly(), uploadCD)) {
                            fireStoredEvent();
                        }
                    }
                    catch (InterruptedException ex) {
                    }
                }
            };
            result = cp.proc.putToCommandQueue(thread);
        }
        return result;
    }

    public void fireStoredEvent() {
        // Type 1 marks a store and carries no ProgSched. fireRetrievedEvent uses type 0 and passes
        // the retrieved ProgSched.
        fireProgSchedStorageEvent(new ProgSchedStorageEvent(this, 1, null));
    }

    public void fireRetrievedEvent(ProgSched progsched) {
        fireProgSchedStorageEvent(new ProgSchedStorageEvent(this, 0, progsched));
    }

    private boolean writeCDfile(String filename, Frame frame, boolean doNotSaveEdited) {

        // doNotSaveEdited skips copying the editor fields into the edited ProgSched before it is
        // written.
        if (!doNotSaveEdited && !clnCP.saveProgschedEditedFields()) {
            return false;
        }

        if (filename == null) {
            filename = requestWriteFileName(frame, "Specify " + ext + "file for output", prevFileName);
        }
        if (filename == null) {
            return false;
        }
        // The chosen name is compared with the absolute path of the system ProgSched file, which
        // may never be written from here.
        String systemProgschedFilename = new File(Const.getProgschedFileName()).getAbsoluteFile().getPath();
        if (filename.equals(systemProgschedFilename)) {
            new MessageWindow(frame, "You try to overwrite System Progsched file" + C.EOL + "This is prohibited", 5).setVisible(true);
            return false;
        }
        return ProgSchedManager.write(clnCP.getEditedProgsched(), filename);
    }

    private String requestWriteFileName(Frame frame, String comment, String filename) {
        ChooseFile cf;

        cf = new ChooseFile(frame);
        // The dialog opens in the directory of the last control data path, and a confirmed choice
        // becomes the new path.
        cf.setPath(FileRW.getPath(clnCP.getControlDataPath()));
        cf.setFilename(filename);
        cf.setTitle(comment);
        filename = cf.saveTo(false);
        if (filename != null) {
            clnCP.setControlDataPath(filename);
        }
        return filename;
    }

    private String requestReadFileName(Frame frame, String comment, String fileExtension) {
        ChooseFile cf;

        cf = new ChooseFile(frame, new String[]{fileExtension});
        cf.setFilename(clnCP.getControlDataPath());
        cf.setTitle(comment);

        String filename = cf.choose(false);
        if (filename != null) {
            // A name chosen for a file that does not exist is reported and turned into null, and
            // the remembered path stays unchanged.
            if (!new File(filename).exists()) {
                Util.showError("File " + filename + " does not exist");
                filename = null;
            }
            else {
                clnCP.setControlDataPath(filename);
            }
        }
        return filename;
    }

    /**
     * Works in two passes: the first counts the incompatible sub-components and the second names
     * them. With one, say X, the text reads "list of X" and later "entry of X". With two, A and B,
     * it reads "lists of," then a line break and "A, B", and later refers to "any of these lists".
     */
    private void showIncompatibilityTips(CPCH cc) {
        int countIncompComp = 0;
        int count;
        ProgSched.SubComponent scFirst;
        for (ProgSched.SubComponent sc : ProgSched.SubComponent.values()) {
            if (cc.getIncompatible(sc)) {
                countIncompComp++;
            }
        }

        if (countIncompComp == 0) {
            return;
        }

        String msg = "We strongly recommend you to go through list" + (countIncompComp == 1 ? " of " : "s of," + C.EOL);
        count = 0;
        scFirst = null;
        for (ProgSched.SubComponent sc : ProgSched.SubComponent.values()) {
            if (cc.getIncompatible(sc)) {
                if (count == 0) {
                    msg += sc;
                    scFirst = sc;
                }
                else {
                    msg += ", " + sc;
                }
                count++;
            }
        }

        msg += C.EOL + "and, if at least one entry of ";
        if (countIncompComp == 1) {
            msg += scFirst;
        }
        else {
            msg += "any of these lists";
        }
        msg += " will occur modified," + C.EOL +
                "save these ProgSched and reread it again." + C.EOL +
                "It will guarantee you the correspondence between" + C.EOL +
                "ProgSched content and editors presentation.";

        new MessageWindow(msg).setVisible(true);
    }

    public synchronized void addProgSchedStorageListener(ProgSchedStorageListener listener) {
        listeners.addElement(listener);
    }

    public synchronized void removeProgSchedStorageListener(ProgSchedStorageListener listener) {
        listeners.remove(listener);
    }

    private synchronized void fireProgSchedStorageEvent(ProgSchedStorageEvent event) {
        ProgSchedStorageListener listener;

        // Listeners run from last to first while this object's lock is held, so a listener can
        // remove itself during its callback.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listener = listeners.elementAt(i);
            listener.actionPerformed(event);
        }
    }

}
