/*
 * Command-bar panel that carries out the schedule actions on the current ProgSched's schedules,
 * working through the SchedulesPanel's list and editor panels. Clear and copy act on the table's
 * selected rows: copy fills a panel-local clipboard of schedules and author tags, and paste writes
 * it back starting at the hot row. Upload requests standby, sends the hot schedule and then
 * requests diag. Run can upload first and then posts a start payload for the hot index. Listeners
 * keep Run and Upload enabled only while connected and not unattended, and they relabel the
 * buttons when the interface mode changes; every content edit ends by notifying the info frame, if
 * open, through contentChanged.
 */
package IxreDor.Editors;

import General.KeyPressedAware;
import General.TimeScale;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Control.CommControl;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SSTExtSet;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ScheduleCommandPanel extends CommandPanel implements KeyPressedAware {

    // CONSTANTS
	private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();
     private static final boolean SCHEDULE_SST_EXTENSION_SET_EXISTS = Const.getScheduleSSTExtensionSetExists();
	/**
	 * Both flags must hold; paste checks this to decide whether the SSTExtSet of a pasted schedule
	 * is cloned as well.
	 */
	private static final boolean SCHEDULE_SST_EXTENSION_IN_USE = SST_EXTENSION_EXISTS && SCHEDULE_SST_EXTENSION_SET_EXISTS;

    // VARIABLES
    private IxreDor_ControlPar cp;
    private ClnIxreDor_ControlPar clnCP;
    private ProgSched progsched;
    private AllSchedules schedules;

    // windows
    private SchedulesPanel schedulesPanel;

    // clipboard
    private Schedule[] clipboardSchedule 	= { Schedule.getEmptySchedule() };
    private AuthorTag[] clipboardAuthorTag  = { new AuthorTag() };
    /**
     * Stays false until the first copy, so paste returns at once and the placeholder arrays above
     * are never pasted.
     */
    private boolean clipboard = false;
    /**
     * Written by uploadWithoutCheckingState and read by run right after upload(), to decide
     * whether the schedule may be started.
     */
    private boolean uploaded;

    // CONSTRUCTOR
    public ScheduleCommandPanel(IxreDor_ControlPar cp, ProgSched progsched, SchedulesPanel schedulesPanel) {
        super("schedule");

        // Variables OTHER:
        this.cp = cp;
        this.clnCP = cp.getClnCP();
        this.progsched = progsched;
        this.schedules = progsched.getSchedules();
        this.schedulesPanel = schedulesPanel;

        // Variables GUI:
        setEditEnabled(!progsched.isReadonly());

        // Listeners:
        connectionStateChanged(null);
        // The call above with a null event sets the initial enablings from clnCP's last known
        // connection state; this listener then follows later connection changes.
        cp.getCommControl().addConnectionListener(new ConnectionListener() {
            public void stateChanged(ConnectionEvent e) {
                connectionStateChanged(e);
            }
        });
        cp.proc.addUnattendedModeListener(new UnattendedModeListener() {
            public void stateChanged(UnattendedModeEvent e) {
                unattendedModeStateChanged(e);
            }
        });

        // Control Elements:
        setTitlePrefix("Operations with schedule ");
        // Hot selection:
        setTitle(schedules.hotIndex);
        // Paste stays disabled until copy has filled the clipboard.
        btnPaste.setEnabled(false);

        // On App interface:
        setInterface();
        // setInterface ran once above and runs again on every interface change, so the button
        // labels follow the current mode.
        clnCP.getClnGeneralOptions().addInterfaceChangedListener(new InterfaceChangedListener() {
            public void interfaceChanged(InterfaceChangedEvent e) {
                setInterface();
            }
        });

    }

    // METHODS
    public void setProgsched(ProgSched progsched) {
        // progsched and schedules are replaced together because every action reads schedules; edit
        // enabling is recomputed from the new read-only flag.
        this.progsched = progsched;
        this.schedules = progsched.getSchedules();
        setEditEnabled(!progsched.isReadonly());
    }


    // METHODS of CommandPanel

    // buttons update-rename, undo, redo, run, upload
    // and their methods

    public void displayInfo() {
        btnInfo.setEnabled(false);
        // An existing frame is refreshed and restored from the minimized state; otherwise a new
        // frame is built from the list and command panels, honouring read-only.
        if (infoFrame != null) {
            contentChanged();
            infoFrame.setState(Frame.NORMAL);
            infoFrame.setVisible(true);
        }
        else {
            infoFrame = new ScheduleInfoFrame(schedulesPanel.getListPanel(), schedulesPanel.getCommandPanel(),
                    progsched.isReadonly());
        } // else
    } // displayInfo


    public boolean runDesignValidation() {
        // Only commits pending edits from the list panel; the result is always false.
        schedulesPanel.getListPanel().saveEdited();
        return false;
    }

    public void clear() {
        int selectedRows[] = schedulesPanel.getListPanel().getTable().getSelectedRows();
        if (selectedRows.length == 0) return;							// nothing selected

        // Each selected row is cleared, shown in the editor, diff-checked and redrawn, so the
        // editor ends up showing the last selected row.
        for (int i=0; i<selectedRows.length; i++) {
            final int ind  = selectedRows[i];
            schedules.clear(ind);
            schedulesPanel.getEditorPanel().setSchedule(schedules.getSchedule(ind));
            schedulesPanel.getListPanel().checkForDiffWithPrevious(ind);
            schedulesPanel.getListPanel().updateTableRow(schedules.getAuthorTag(ind), ind);
        } // for selectedRows
        contentChanged();
    } // clear

    public void copy() {
        int selectedRows[] = schedulesPanel.getListPanel().getTable().getSelectedRows();
        if (selectedRows.length == 0) return;							// nothing selected
        // Pending editor changes are committed first, so the copy includes them.
        schedulesPanel.getListPanel().saveEdited();
        clipboardSchedule = new Schedule[selectedRows.length];
        clipboardAuthorTag   = new AuthorTag[selectedRows.length];
        for (int i=0; i<selectedRows.length; i++) {
            // No clone is taken here; paste clones each entry, so pasting the same clipboard twice
            // still gives every row its own Schedule object.
            clipboardSchedule[i] = schedules.getSchedule(selectedRows[i]);
            clipboardAuthorTag[i]  = new AuthorTag();
            clipboardAuthorTag[i].fill(schedules.getAuthorTag(selectedRows[i]));
        } // for selectedRows

        btnPaste.setEnabled(true);
        clipboard = true;
    } // copy

    public void paste() {
        if (!clipboard) return;
        // Pasting starts at the hot row and fills consecutive rows, one per copied schedule; three
        // copied schedules pasted at row 5 land in rows 5, 6 and 7. Rows past the end of the
        // table are not written.
        int ind = schedules.hotIndex;
        for (int i=0; i<clipboardSchedule.length; i++) {
            if (ind >= schedulesPanel.getListPanel().getTable().getRowCount()) break;
            final Schedule schedule = clipboardSchedule[i].clone();
            if (SCHEDULE_SST_EXTENSION_IN_USE)
                schedule.setSSTExtSet((SSTExtSet)schedule.getSSTExtSet().clone());
            schedules.setSchedule(schedule, ind);
            schedules.getAuthorTag(ind).fill(clipboardAuthorTag[i]);
            schedulesPanel.getEditorPanel().setSchedule(schedules.getSchedule(ind));
            schedulesPanel.getListPanel().checkForDiffWithPrevious(ind);
            schedulesPanel.getListPanel().updateTableRow(schedules.getAuthorTag(ind), ind);
            ind++;
        } // for clipboardSchedule
        // The editor was last set to the final pasted row, so the list selection is put back on
        // the hot row, where pasting began.
        schedulesPanel.getListPanel().setCurrentRow(schedules.hotIndex);
        contentChanged();
    } // paste

    public void rename() {
    	// On a yes from confirmRename for the hot row's author tag, the edit is committed and the
    	// info frame is refreshed.
    	if (confirmRename(schedules.getHotAuthorTag())) {
            schedulesPanel.getListPanel().saveEdited();
            contentChanged();
        } // yes
    } // rename

    public void redo() {
        // Undo and redo are held by the list panel; this panel only refreshes the info frame
        // afterwards.
        schedulesPanel.getListPanel().redo();
        contentChanged();
    } // redo

    public void undo() {
        schedulesPanel.getListPanel().undo();
        contentChanged();
    } // undo

    public void run(boolean loadAndRun) {
        // Nothing is sent while disconnected, while unattended mode is on, or while the ESC state
        // is 3.
        if (!cp.getCommControl().isConnected()
                || cp.getUnattendedModeEnabled()
                || cp.getESCState() == 3)
            return;
        // Load-and-run uploads the hot schedule first and stops if that upload did not complete.
        if (loadAndRun) {
            // focus at the chosen schedule:
            if (cp.mainFrame.isActive())
                setFocusAtCurrentListPosition();

            // uploads the chosen schedule:
            upload();
            if (!uploaded) return;
        } // if loadAndRun
        final CommControl commControl = cp.getCommControl();
        // The start command carries the hot index; an interruption while posting only shows a
        // warning and is not rethrown.
        final Payload payload = AppSpecificForge.getPayloadStartSchedule(schedules.hotIndex);
        try {
            commControl.post(payload);
        } // try
        catch (InterruptedException e) {
            Util.showWarn("ScheduleCommandPanel.run: interrupted!");
        }
    } // run

    public void upload() {
        // Reset first, so a true value left from an earlier upload cannot let run start after this
        // call fails.
        uploaded = false;
        int statePrev = cp.getESCState();
        if (cp.getCommControl().isConnected()
                && !cp.getUnattendedModeEnabled()
                && statePrev != 3
                && cp.util.sendStateStandby()) {
            // Diag is requested after the upload even when the upload returned early without
            // sending.
            uploadWithoutCheckingState();
            cp.util.sendStateDiag();
        }
    } // upload

    private void uploadWithoutCheckingState() {
        // Checks connection and unattended mode again, since it can be reached without upload's
        // checks.
        if (!cp.getCommControl().isConnected() || cp.getUnattendedModeEnabled()) return;
        // If the pending edits cannot be saved, nothing is sent and uploaded stays false.
        if (!schedulesPanel.getListPanel().saveEdited(true)) return;
        cp.util.uploadSchedule(schedules.hotIndex, schedules.getHotSchedule());
        uploaded = true;
    } // uploadWithoutCheckingState


    protected void setFocusAtCurrentListPosition() {
        schedulesPanel.getListPanel().requestFocus();
    } // setFocusAtCurrentListPosition

    public boolean confirm_update(int index) {
    	// The dialog shows a 1-based number: index 0 gives "RENAME SCHEDULE 1".
    	int schedule_no = index + 1;
		Object[] message = new Object[4];
		JPanel tp1 = new JPanel();
                    tp1.setBorder(BorderFactory.createTitledBorder("Enter new schedule title"));
                    tp1.setLayout(new BorderLayout());
                    JTextField titleField = new JTextField();
                    // The title field is prefilled from the list panel's newAuthorTag; the
                    // initials field starts empty.
                    titleField.setText(schedulesPanel.getListPanel().newAuthorTag.getTitle());
                    titleField.setMinimumSize(new Dimension(50, 25));
                    titleField.setEditable(true);
                    tp1.add(titleField, BorderLayout.CENTER);
                JPanel tp2 = new JPanel();
                    tp2.setBorder(BorderFactory.createTitledBorder("Enter your initials"));
                    tp2.setLayout(new BorderLayout());
                    JTextField nameField = new JTextField();
                    nameField.setText("");
                    nameField.setMinimumSize(new Dimension(50, 25));
                    nameField.setEditable(true);
                    tp2.add(nameField, BorderLayout.CENTER);
        message[0] = "RENAME SCHEDULE " + schedule_no;
		message[1] = "";
			message[2] = tp1;
			message[3] = tp2;
		String[] options = {"RENAME", "Cancel"};
		int result = JOptionPane.showOptionDialog(this
				, message
				, "Schedule rename"
				, JOptionPane.DEFAULT_OPTION
				, JOptionPane.QUESTION_MESSAGE
				, null
				, options
				, options[0]);
		// RENAME is option 0, which equals YES_OPTION, so only that button writes title, initials
		// and the current time into newAuthorTag; Cancel or closing the dialog returns false.
		if (result == JOptionPane.YES_OPTION) {
			schedulesPanel.getListPanel().newAuthorTag.setTitle(titleField.getText());
			schedulesPanel.getListPanel().newAuthorTag.setAuthor(nameField.getText());
			schedulesPanel.getListPanel().newAuthorTag.setDate(new TimeScale());
			return true;
		}
		else return false;
    } // confirm_update



    // METHODS of KeyPressedAware INTERFACE
    public void keyTyped(KeyEvent e) {}

    public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_F7: {
                // F7 with no modifier is consumed even when the run conditions fail, so it never
                // reaches the superclass handler. Outside the development interface it uploads and
                // then runs; inside it only runs.
                if (e.getModifiers() == 0) {
                    if (cp.isInstrumentOnlineMode() && cp.getCommControl().isConnected()
                            && !cp.getUnattendedModeEnabled())
                        run(!clnCP.getDevelopmentInterfaceEnabled());
                    e.consume();
                }
            } break;
        } // switch
        // All other keys, and F7 with modifiers, go to the CommandPanel handling.
        if (!e.isConsumed()) super.keyPressed(e);
    } // keyPressed

    public void keyReleased(KeyEvent e) { super.keyReleased(e); }

    void beforePositionChanged() {
        // Saves the open info frame before the position moves away.
        if (infoFrame != null) infoFrame.save();
    } // beforePositionChanged

    void contentChanged() {
        if (infoFrame != null) infoFrame.contentChanged();
    } // contentChanged

    void setBtnUndoEnabled(boolean enable) { btnUndo.setEnabled(enable);}
    void setBtnRedoEnabled(boolean enable) { btnRedo.setEnabled(enable);}
    void setBtnInfoEnabled(boolean enable) { btnInfo.setEnabled(enable);}

    // PRIVATE METHODS

    private void connectionStateChanged(ConnectionEvent e) {
        int state = clnCP.getLastConnectionState();
        // A null event, as in the constructor, keeps the last stored state.
        if (e != null) state = e.getState();
        // state 2 means connected
        setControlEnablings(state == 2, cp.getUnattendedModeEnabled());
    } // connectionStateChanged

    private void unattendedModeStateChanged(UnattendedModeEvent e) {
        boolean state = cp.getUnattendedModeEnabled();
        // A null event falls back to the current unattended setting from cp.
        if (e != null) state = e.getState();
        setControlEnablings(cp.getCommControl().isConnected(), state);
    } // unattendedModeStateChanged

    private void setControlEnablings(boolean connected, boolean unattended) {
        // Run and Upload share one rule: connected and not unattended.
        btnRun.setEnabled(connected && !unattended);
        btnUpload.setEnabled(connected && !unattended);
    } // setControlEnablings

    protected void setInterface() {
        final String projectName = Const.getProjectName();
        // In the normal interface only the Run button is relabelled, as a combined upload and run;
        // the development interface labels Upload and Run separately.
        if (!clnCP.getDevelopmentInterfaceEnabled()) {
            btnRun.setText("Run selected schedule");
            btnRun.setToolTipText("<HTML>Upload selected schedule into <b>" + projectName + "</b> and then run it, hot key <b>F8</b></HTML>");
        }
        else {
            btnUpload.setText("Upload schedule");
            btnUpload.setToolTipText("<HTML>Upload selected schedule into <b>" + projectName + "</b></HTML>");
            btnRun.setText("Run schedule");
            btnRun.setToolTipText("<HTML>Run selected schedule, hot key <b>F7</b></HTML>");
        }
        super.setInterface();
    } // setInterface

} // ScheduleCommandPanel
