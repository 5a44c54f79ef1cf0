/*
 * Wraps the schedule editor and, when the SST extension exists, puts it in a tab beside an
 * SSTExtSetPanel. Schedule, ProgSched, number and accept calls go to both panels, and a change in
 * either counts as unsaved. Program refresh and checks go to the editor alone. Keystrokes go to
 * whichever tab is selected, or to the editor when there are no tabs.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Const;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JTabbedPane;

public class ScheduleEditorsPanel extends FineControls.Panel implements KeyPressedAware {

    // CONSTANTS
    private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();

    // COMPONENTS
    private ScheduleEditorPanel editorPanel;
    /**
     * This field and tabbedPane stay null when the extension is absent; every method that forwards
     * here tests for that.
     */
    private SSTExtSetPanel sstExtSetPanel;
    private JTabbedPane tabbedPane;

    public ScheduleEditorsPanel(IxreDor_ControlPar cp, ProgSched progsched, SchedulesPanel schedulesPanel) {
        setLayout(new BorderLayout(0, 0));
        this.editorPanel = new ScheduleEditorPanel(cp, progsched, schedulesPanel);
        // Only the editor panel is given the hot schedule here; the extension panel gets a
        // schedule on the first setSchedule call.
        this.editorPanel.setSchedule(progsched.getSchedules().getHotSchedule());

        if (SST_EXTENSION_EXISTS) {
            sstExtSetPanel = new SSTExtSetPanel(cp, progsched, schedulesPanel);
            tabbedPane = new JTabbedPane();
            tabbedPane.addTab("schedule content", editorPanel);
            tabbedPane.addTab("bound " + Const.getSSTExtensionDisplayName() + "s", sstExtSetPanel);
            add(tabbedPane, BorderLayout.CENTER);
        }
        else add(editorPanel, BorderLayout.CENTER);
    } // constructor

    // METHODS
    public void setProgsched(ProgSched progsched) {
        editorPanel.setProgsched(progsched);
        if (sstExtSetPanel != null) sstExtSetPanel.setProgsched(progsched);
    } // setProgsched

    public void recalculateChars() {
        editorPanel.recalculateChars();
    } // recalculateChars

    public void setSchedule(Schedule schedule) {
        editorPanel.setSchedule(schedule);
        if (sstExtSetPanel != null) sstExtSetPanel.setSchedule(schedule);
    } // setSchedule

    public void setScheduleNumber(int schedNumber) {
        editorPanel.setScheduleNumber(schedNumber);
        if (sstExtSetPanel != null) sstExtSetPanel.setScheduleNumber(schedNumber);
    } // setScheduleNumber

    public void refreshProgramDefinitions() {
        // Program definitions and checks concern only the editor panel, so the extension panel is
        // not called.
        editorPanel.refreshProgramDefinitions();
    } // refreshProgramDefinitions

    public String check(AllPrograms aprg) {
        return editorPanel.check(aprg);
    } // check

    public boolean isObjectInEditorChanged() {
        // An unsaved change in either panel counts as a change; e.g. an edited extension tab alone
        // still makes this true.
        if (editorPanel.isObjectInEditorChanged()
                || (sstExtSetPanel != null && sstExtSetPanel.isObjectInEditorChanged()))  return true;
        return false;
    } // isObjectInEditorChanged

    public void accept() {
        // Both panels commit their edits, the editor first.
        editorPanel.accept();
        if (sstExtSetPanel != null) sstExtSetPanel.accept();
    } // accept

    // METHODS of KeyPressedAware INTERFACE
    public void keyTyped(KeyEvent e) {
        ((KeyPressedAware)(tabbedPane != null ? tabbedPane.getSelectedComponent() : editorPanel)).keyTyped(e);
    } // keyTyped
    /**
     * Keys go to the selected tab, which must implement KeyPressedAware. tabbedPane is null when
     * the SST extension is absent, so keys then go to the editor panel.
     */
    public void keyPressed(KeyEvent e) {
        ((KeyPressedAware)(tabbedPane != null ? tabbedPane.getSelectedComponent() : editorPanel)).keyPressed(e);
    } // keyPressed
    /**
     * Routed like keyPressed, to the selected tab or, without tabs, to the editor.
     */
    public void keyReleased(KeyEvent e) {
        ((KeyPressedAware)(tabbedPane != null ? tabbedPane.getSelectedComponent() : editorPanel)).keyReleased(e);
    } // keyReleased
} // ScheduleEditorsPanel
