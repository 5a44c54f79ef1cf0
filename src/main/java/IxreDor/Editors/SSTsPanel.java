/*
 * Shows three tables over the current PROGSCHED: its SST queue, scheduling rules and campaigns.
 * Each table gets its rows from a ListAccess adapter that reads the progsched field at call time.
 * Below them sit a manual campaign editor and a shared status line. When the editor fires its
 * "campaigns" property change, the panel passes it on as an SSTsChangedEvent to its registered
 * listeners. setProgsched swaps the PROGSCHED and takes a new loaded state for each list, and
 * isChanged compares the three lists with that state.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Control.ProgschedPanels;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Data.SST.SchedulingRules;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The SST queue of a PROGSCHED with its scheduling rules and campaigns, and the manual editor of
 * campaigns.
 */
public class SSTsPanel extends JPanel implements KeyPressedAware {
  /**
   * Same pattern string as SSTManualEditorPanel.TIME_PATTERN, so the times shown here are in the
   * form the manual editor parses.
   */
  private static final String TIME_PATTERN = "yyyy.MM.dd HH:mm:ss";

  private IxreDor_ControlPar cp;
  private ProgSched progsched;
  private SSTListPanel sstListPanel;
  private SSTListPanel ruleListPanel;
  private SSTListPanel campaignListPanel;
  private SSTManualEditorPanel manualEditorPanel;
  private SSTEditorsStatus status = new SSTEditorsStatus();
  private Vector<SSTsChangedListener> listeners = new Vector<SSTsChangedListener>();

  /**
   * The adapters read progsched on every call instead of holding a list, so after setProgsched
   * they serve the new PROGSCHED without being rebuilt. snapshot returns a clone, which
   * SSTListPanel keeps as the loaded state and later compares with equals.
   */
  private SSTListPanel.ListAccess sstAccess = new SSTListPanel.ListAccess() {
    public int size() { return progsched.getSSTs().getNumberOfSST(); }
    public String[] getRow(int index) {
      AbstractSST sst = progsched.getSSTs().getSST(index);
      // The two cells match the column titles "Schedule" and "Start (UT)"; SSTListPanel puts the
      // row number in front as column 0.
      return new String[] {String.valueOf(sst.getScheduleNumber()), sst.getStartTime().toFormatUT(TIME_PATTERN)};
    }
    public Object snapshot() { return progsched.getSSTs().clone(); }
  };

  private SSTListPanel.ListAccess ruleAccess = new SSTListPanel.ListAccess() {
    public int size() { return progsched.getSchedulingRules().getNumberOfRules(); }
    public String[] getRow(int index) {
      SchedulingRules rules = progsched.getSchedulingRules();
      // Rules are read by index from SchedulingRules itself, not fetched as item objects like SSTs
      // and campaigns.
      return new String[] {String.valueOf(rules.getScheduleNumber(index)), rules.getCondition(index)};
    }
    public Object snapshot() { return progsched.getSchedulingRules().clone(); }
  };

  private SSTListPanel.ListAccess campaignAccess = new SSTListPanel.ListAccess() {
    public int size() { return progsched.getCampaigns().getNumberOfCampaigns(); }
    public String[] getRow(int index) {
      AbstractCampaign campaign = progsched.getCampaigns().getCampaign(index);
      return new String[] {String.valueOf(campaign.getScheduleNumber()),
                           campaign.getStartTime().toFormatUT(TIME_PATTERN),
                           campaign.getEndTime().toFormatUT(TIME_PATTERN)};
    }
    public Object snapshot() { return progsched.getCampaigns().clone(); }
  };

  public SSTsPanel(IxreDor_ControlPar cp, ProgschedPanels progschedPanels) {
    this.cp = cp;
    progsched = progschedPanels.getProgsched();
    // Each column array must have as many titles as the cells its adapter's getRow returns,
    // because SSTListPanel indexes the row with col - 1.
    sstListPanel = new SSTListPanel("SST queue", new String[] {"Schedule", "Start (UT)"}, sstAccess);
    ruleListPanel = new SSTListPanel("Scheduling rules", new String[] {"Schedule", "Condition"}, ruleAccess);
    campaignListPanel = new SSTListPanel("Campaigns", new String[] {"Schedule", "Start (UT)", "End (UT)"},
                                         campaignAccess);
    // The editor gets the campaign list panel so it can refresh the table after adding a campaign,
    // and the status line shared with this panel.
    manualEditorPanel = AppSpecificForge.getSSTManualEditorPanel(cp, progsched, campaignListPanel, status);
    // The editor fires "campaigns" with false and then true after each successful add. Because the
    // values differ, the event is always delivered, and each add reaches the SSTsChanged
    // listeners.
    manualEditorPanel.addPropertyChangeListener("campaigns", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) { fireSSTsChanged(); }
    });
    JPanel pnlLists = new JPanel(new GridLayout(1, 3, 4, 0));
    pnlLists.add(sstListPanel);
    pnlLists.add(ruleListPanel);
    pnlLists.add(campaignListPanel);
    JPanel pnlLower = new JPanel(new BorderLayout());
    pnlLower.add(manualEditorPanel, BorderLayout.CENTER);
    pnlLower.add(status, BorderLayout.SOUTH);
    setLayout(new BorderLayout());
    add(pnlLists, BorderLayout.CENTER);
    add(pnlLower, BorderLayout.SOUTH);
  }

  /**
   * The field is set before the lists are reset, because setAccess takes its snapshot through the
   * adapters, which read progsched. In the other order the new loaded state would be cloned from
   * the old PROGSCHED. Setting the message to null clears the message left over from the previous
   * PROGSCHED.
   */
  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
    manualEditorPanel.setProgsched(progsched);
    sstListPanel.setAccess(sstAccess);
    ruleListPanel.setAccess(ruleAccess);
    campaignListPanel.setAccess(campaignAccess);
    status.setMessage(null);
  }

  /** The schedules changed: the lists show their state anew. */
  public void update() {
    // Only redraws the tables; the loaded states are kept, so edits made since loading still count
    // in isChanged.
    sstListPanel.refresh();
    ruleListPanel.refresh();
    campaignListPanel.refresh();
  }

  public boolean isChanged() {
    // Stops at the first list that differs from its loaded state.
    return sstListPanel.isChanged() || ruleListPanel.isChanged() || campaignListPanel.isChanged();
  }

  public SSTListPanel getSSTListPanel() { return sstListPanel; }
  public SSTListPanel getRuleListPanel() { return ruleListPanel; }
  public SSTListPanel getCampaignListPanel() { return campaignListPanel; }

  /**
   * Vector's add and remove are synchronized on the vector itself, the same lock fireSSTsChanged
   * holds while delivering, so they wait until delivery ends.
   */
  public void addSSTsChangedListener(SSTsChangedListener listener) {
    listeners.add(listener);
  }

  public void removeSSTsChangedListener(SSTsChangedListener listener) {
    listeners.remove(listener);
  }

  private void fireSSTsChanged() {
    SSTsChangedEvent e = new SSTsChangedEvent(this);
    synchronized (listeners) {
      for (SSTsChangedListener listener : listeners) listener.stateChanged(e);
    }
  }

  /**
   * Key events go to the manual editor.
   */
  public void keyTyped(KeyEvent e)    { manualEditorPanel.keyTyped(e); }
  public void keyPressed(KeyEvent e)  { manualEditorPanel.keyPressed(e); }
  public void keyReleased(KeyEvent e) { manualEditorPanel.keyReleased(e); }
}
