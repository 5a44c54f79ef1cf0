/*
 * Hosts five editor panels for one progsched in a tab pane, with a bottom bar that shows the
 * edited file, switches to the active progsched and activates edits. Each editor panel reports
 * edits through its own listener. The matching handler records that tab's changed flag in a shared
 * array, pushes the flags to the tab pane as diff markers and may fire a progsched-modified event
 * to registered listeners. Change listeners are wired only while the progsched is writable, and
 * setProgsched adds or removes them when that flips. saveEditedFields and verify commit pending
 * list edits into the progsched in tab order, and activation asks for confirmation, delegates to
 * the client progsched manager and reports the outcome.
 */
package IxreDor.Control;

import General.C;
import General.KeyPressedAware;
import General.ThreeBtnMsgWin;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Data.ErrorsInProgSched;
import IxreDor.Data.ProgSched;
import IxreDor.Editors.MetaSchedulesChangedEvent;
import IxreDor.Editors.MetaSchedulesChangedListener;
import IxreDor.Editors.MetaSchedulesPanel;
import IxreDor.Editors.ProgramsChangedEvent;
import IxreDor.Editors.ProgramsChangedListener;
import IxreDor.Editors.ProgramsPanel;
import IxreDor.Editors.SSTsChangedEvent;
import IxreDor.Editors.SSTsChangedListener;
import IxreDor.Editors.SSTsPanel;
import IxreDor.Editors.SchedulesChangedEvent;
import IxreDor.Editors.SchedulesChangedListener;
import IxreDor.Editors.SchedulesPanel;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

@SuppressWarnings("serial")
public class ProgschedPanels  extends JPanel  implements KeyPressedAware
{ private IxreDor_ControlPar cp;
  /**
   * The progsched being shown. Its read-only flag decides whether the change handlers do anything
   * and which buttons appear.
   */
  private ProgSched progsched;
  /**
   * Client-side control object, taken from cp once in the constructor. saveEditedFields and both
   * activation buttons go through it.
   */
  private ClnIxreDor_ControlPar clnCP;



  private ProgschedTabbedPane progschedTabbedPane;
  private ProgramsPanel programsPanel;
  private SchedulesPanel schedulesPanel;
  private MetaSchedulesPanel metaSchedulesPanel;
  private SSTsPanel sstsPanel;
  private SSTBuildOptionsPanel sstBuildOptionsPanel;


  /**
   * Kind of file being edited. Type 2 gets attention colours, skips the overwrite confirmation and
   * selects the update messages. Types 1 and other values select the replace and new-progsched
   * messages.
   */
  private int editedProgschedType = 0;
  private String editedProgschedName = Const.EDITED_PROGSCHED_NAMES[editedProgschedType];

  /**
   * One flag per tab, indexed by ProgschdTab ordinal. The length 5 must cover every ProgschdTab
   * value, or isChanged and isOthersChanged would index past the end.
   */
  private boolean[] changed = new boolean [5];


  /**
   * The listeners are kept in fields so that setProgsched can later remove exactly the instances
   * it added.
   */
  private ProgramsChangedListener programsChangedListener = new ProgramsChangedListener()
                                                             { public void stateChanged (ProgramsChangedEvent e) { programsChanged( e); } };

  private SchedulesChangedListener schedulesChangedListener = new SchedulesChangedListener()
                                                             { public void stateChanged (SchedulesChangedEvent e) { schedulesChanged( e); } };

  private MetaSchedulesChangedListener metaSchedulesChangedListener = new MetaSchedulesChangedListener()
                                                             { public void stateChanged (MetaSchedulesChangedEvent e) { metaSchedulesChanged( e); } };

  private SSTsChangedListener sstsChangedListener = new SSTsChangedListener()
                                                             { public void stateChanged (SSTsChangedEvent e) { sstsChanged( e); } };

  private SSTBuildChangedListener sstBuildChangedListener = new SSTBuildChangedListener()
                                                             { public void stateChanged (SSTBuildChangedEvent e) { sstBuildChanged( e); } };

  private BorderLayout borderLayout = new BorderLayout();
  private FlowLayout flowLayout = new FlowLayout( FlowLayout.LEFT, 10, 2);
  private JPanel editControlPanel = new JPanel();
  private JButton btnSwitchProgschd = new JButton();
  private JButton btnActivate = new JButton();
  private JButton btnSaveActive = new JButton();
  private JLabel lblEditedFile = new JLabel();
  private JPanel pnlEditedFile = new JPanel(new FlowLayout( FlowLayout.CENTER, 10, 2));
  private JLabel lblObsoleteWarning = new JLabel();
  private JPanel pnlObsoleteWarning = new JPanel(new FlowLayout( FlowLayout.CENTER, 10, 2));



  /**
   * Tabs default to the left side.
   */
  public ProgschedPanels ( IxreDor_ControlPar cp, ProgSched progsched) { this( cp, progsched, JTabbedPane.LEFT); }
  public ProgschedPanels ( IxreDor_ControlPar cp, ProgSched progsched, int tabPlacement)
  { this.cp =cp;
    this.progsched =progsched;
    clnCP = cp.getClnCP();
    programsPanel = new ProgramsPanel( cp, this);
    schedulesPanel = new SchedulesPanel( cp, this);
    metaSchedulesPanel = new MetaSchedulesPanel( cp, this);
    sstsPanel = new SSTsPanel( cp, this);
    sstBuildOptionsPanel = new SSTBuildOptionsPanel( cp, this);
    progschedTabbedPane = new ProgschedTabbedPane( progsched.isReadonly(),
                                                   programsPanel, schedulesPanel, metaSchedulesPanel, sstsPanel, sstBuildOptionsPanel, tabPlacement);
    // A read-only progsched gets no change listeners, so its editor panels never drive the changed
    // flags.
    if ( ! progsched.isReadonly())
    { programsPanel.addProgramsChangedListener (programsChangedListener);
      schedulesPanel.addSchedulesChangedListener (schedulesChangedListener);
      metaSchedulesPanel.addMetaSchedulesChangedListener (metaSchedulesChangedListener);
      sstsPanel.addSSTsChangedListener (sstsChangedListener);
      sstBuildOptionsPanel.addSSTBuildChangedListener (sstBuildChangedListener);
    }
    // jbInit runs after the tab pane exists because it adds that pane to this panel.
    jbInit();
    // One event object, built last, is reused for every modified notification.
    MODIFIED_EVENT = new ProgschedModifiedEvent( this);
  }

  public void programsChanged  ( ProgramsChangedEvent e)
  { if ( progsched.isReadonly()) return;

    // Reads the list panel's current state rather than the event, so the flag can turn false again
    // as well as true.
    changed[ProgschdTab.PROGRAMS.ordinal()] =programsPanel.getListPanel().isChanged();
    progschedTabbedPane.setDiff( changed);
    // A modified event goes out only when no other tab is marked changed, that is when this
    // tab's change may alter the overall modified state of the progsched.
    if ( ! isOthersChanged( ProgschdTab.PROGRAMS))
       fireProgschedModifiedEvent();
  }


  public void schedulesChanged ( SchedulesChangedEvent e)
  { if ( progsched.isReadonly()) return;

    changed[ProgschdTab.SCHEDULES.ordinal()] =schedulesPanel.getListPanel().isChanged();
    progschedTabbedPane.setDiff( changed);
    if ( ! isOthersChanged( ProgschdTab.SCHEDULES))
       fireProgschedModifiedEvent();
  }


  public void metaSchedulesChanged ( MetaSchedulesChangedEvent e)
  { if ( progsched.isReadonly()) return;

    changed[ProgschdTab.METASCHEDULES.ordinal()] =metaSchedulesPanel.getListPanel().isChanged();
    progschedTabbedPane.setDiff( changed);
    if ( ! isOthersChanged( ProgschdTab.METASCHEDULES))
       fireProgschedModifiedEvent();
  }


  public void sstsChanged ( SSTsChangedEvent e)
  { if ( progsched.isReadonly()) return;

    // This tab and the options tab ask the panel itself for its state rather than a list panel.
    changed[ProgschdTab.SST_QUEUE.ordinal()] =sstsPanel.isChanged();
    progschedTabbedPane.setDiff( changed);
    if ( ! isOthersChanged( ProgschdTab.SST_QUEUE))
       fireProgschedModifiedEvent();
  }


  public void sstBuildChanged ( SSTBuildChangedEvent e)
  { if ( progsched.isReadonly()) return;

    changed[ProgschdTab.OPTIONS.ordinal()] =sstBuildOptionsPanel.isChanged();
    progschedTabbedPane.setDiff( changed);
    if ( ! isOthersChanged( ProgschdTab.OPTIONS))
       fireProgschedModifiedEvent();
  }


  /**
   * True when at least one tab flag is set. On a fresh instance all flags are false.
   */
  public boolean isChanged()
  { for ( ProgschdTab tab : ProgschdTab.values())
      if ( changed[tab.ordinal()]) return true;
    return false;
  }

  /**
   * Example: with only SCHEDULES set, passing SCHEDULES gives false, so a schedules change goes on
   * to fire the modified event.
   */
  public boolean isOthersChanged( ProgschdTab excludedTab)
  { for ( ProgschdTab tab : ProgschdTab.values())
      if ( tab != excludedTab && changed[tab.ordinal()]) return true;
    return false;
  }

  private void jbInit()
  { Insets btnInsets = new Insets( 0, 1, 0, 1);

    btnSwitchProgschd.setText( "<HTML>Show Active <b>PROGSCHED</b></HTML>");
    btnSwitchProgschd.setMargin (btnInsets);
    btnSwitchProgschd.setToolTipText( "<HTML>Show currently active <b>PROGSCHED</b> (editing not possible)</HTML>");
    btnSwitchProgschd.addActionListener (new ActionListener() { public void actionPerformed ( ActionEvent e)
    { btnSwitchProgschd_actionPerformed( e);  } } );

    btnActivate.setText( "Activate changes");
    btnActivate.setMargin (btnInsets);
    btnActivate.setToolTipText( "<HTML>Check edited <b>PROGSCHED</b>, send it to DESC,<BR>and save as new active <b>PROGSCHED</b> file" +
                                "</HTML>");
    btnActivate.addActionListener (new ActionListener() { public void actionPerformed ( ActionEvent e)
    { btnActivate_actionPerformed( e);  } } );

    btnSaveActive.setText( "Save as active");
    btnSaveActive.setMargin (btnInsets);
    btnSaveActive.setToolTipText( "<HTML>Check edited <b>PROGSCHED</b>, save as new active <b>PROGSCHED</b> file,<BR>do not interrupt <b>DESC</b></HTML>");
    btnSaveActive.addActionListener (new ActionListener() { public void actionPerformed ( ActionEvent e)
    { btnSaveActive_actionPerformed( e);  } } );

    pnlEditedFile.add( lblEditedFile);

    // Stays hidden until an active-progsched event from another client arrives while a type 2 file
    // is edited.
    lblObsoleteWarning.setText( " Active PROGSCHED has been overwritten through FTP");
    pnlObsoleteWarning.setBackground( Const.HAZARDOUS_OP_BGCOLOR);
    pnlObsoleteWarning.setForeground( Const.HAZARDOUS_OP_FGCOLOR);
    pnlObsoleteWarning.setVisible( false);
    pnlObsoleteWarning.add( lblObsoleteWarning);

    editControlPanel.setLayout( flowLayout);
    // The three edit buttons are added only in online mode with unattended mode possible. The file
    // label is always shown, and the overwrite warning only in online mode.
    if ( cp.isInstrumentOnlineMode() && Const.getUnattendedModePossible())
    { editControlPanel.add( btnSwitchProgschd);
      editControlPanel.add( btnActivate);
      editControlPanel.add( btnSaveActive);
    }
    editControlPanel.add( pnlEditedFile);
    if ( cp.isInstrumentOnlineMode())
      editControlPanel.add( pnlObsoleteWarning);

    setLayout( borderLayout);
    add( progschedTabbedPane, BorderLayout.CENTER);
    add( editControlPanel, BorderLayout.SOUTH);

    // Sets button texts and visibility once. The listeners registered below repeat this whenever
    // unattended mode or the interface options change.
    refreshAdaptiveControls( cp.getUnattendedModeEnabled(), cp.getClnCP().getDevelopmentInterfaceEnabled());

    cp.proc.addUnattendedModeListener( new UnattendedModeListener()
                                      { public void stateChanged ( UnattendedModeEvent e) { unattendedModeStateChanged( e); } } );

    cp.getClnCP().getClnGeneralOptions().addInterfaceChangedListener( new InterfaceChangedListener()
                                      { public void interfaceChanged ( InterfaceChangedEvent e) { setInterface(); } } );

    // Only an editable instance follows active-progsched changes, since only it updates its file
    // label or raises the warning.
    if ( ! progsched.isReadonly())
      cp.addActiveProgschedListener( new SysProgschedListener()
                                     { public void stateChanged ( SysProgschedEvent e) { activeProgschedModified( e); } } );
  }

  public void setTabPosition ( int tabPlacement) { progschedTabbedPane.setTabPosition( tabPlacement); }



  public ProgramsPanel getProgramsPanel() { return programsPanel; }
  public SchedulesPanel getSchedulesPanel() { return schedulesPanel; }
  public MetaSchedulesPanel getMetaSchedulesPanel() { return metaSchedulesPanel; }
  public SSTsPanel getSSTsPanel() { return sstsPanel; }
  public SSTBuildOptionsPanel getSSTBuildOptionsPanel() { return sstBuildOptionsPanel; }

  public ProgSched getProgsched() { return progsched; }
  /**
   * Listeners are added or removed only when the read-only flag flips, so a writable-to-writable
   * swap keeps one registration per panel. The changed flags are then cleared for the new
   * progsched. The diff markers are refreshed only if a flag was set, and no modified event is
   * fired.
   */
  public void setProgsched ( ProgSched progsched)
  { boolean isPreviousReadonly =this.progsched.isReadonly();
    this.progsched =progsched;
    programsPanel.setProgsched( progsched);
    schedulesPanel.setProgsched( progsched);
    metaSchedulesPanel.setProgsched( progsched);
    sstsPanel.setProgsched( progsched);
    sstBuildOptionsPanel.setProgsched( progsched);
    if ( progsched.isReadonly() != isPreviousReadonly)
    { if ( ! progsched.isReadonly())
      { programsPanel.addProgramsChangedListener (programsChangedListener);
        schedulesPanel.addSchedulesChangedListener (schedulesChangedListener);
        metaSchedulesPanel.addMetaSchedulesChangedListener (metaSchedulesChangedListener);
        sstsPanel.addSSTsChangedListener (sstsChangedListener);
        sstBuildOptionsPanel.addSSTBuildChangedListener (sstBuildChangedListener);
      }
      else
      { programsPanel.removeProgramsChangedListener (programsChangedListener);
        schedulesPanel.removeSchedulesChangedListener (schedulesChangedListener);
        metaSchedulesPanel.removeMetaSchedulesChangedListener (metaSchedulesChangedListener);
        sstsPanel.removeSSTsChangedListener (sstsChangedListener);
        sstBuildOptionsPanel.removeSSTBuildChangedListener (sstBuildChangedListener);
      }
    }

    boolean modified = changed[ProgschdTab.PROGRAMS.ordinal()] ||
                       changed[ProgschdTab.SCHEDULES.ordinal()] ||
                       changed[ProgschdTab.METASCHEDULES.ordinal()] ||
                       changed[ProgschdTab.SST_QUEUE.ordinal()] ||
                       changed[ProgschdTab.OPTIONS.ordinal()];
    changed[ProgschdTab.PROGRAMS.ordinal()] = changed[ProgschdTab.SCHEDULES.ordinal()] =
                changed[ProgschdTab.METASCHEDULES.ordinal()] = changed[ProgschdTab.SST_QUEUE.ordinal()] =
                changed[ProgschdTab.OPTIONS.ordinal()] = false;
    if ( modified)
      progschedTabbedPane.setDiff( changed);
  }


  /**
   * Commits list edits of three tabs and the options regardless of their save results. It then
   * refreshes the schedule and meta-schedule panels and lets the progsched check itself, returning
   * its error set.
   */
  public ErrorsInProgSched verify()
  { programsPanel.getListPanel().saveEdited( true);
    schedulesPanel.getListPanel().saveEdited( true);
    metaSchedulesPanel.getListPanel().saveEdited( true);  // update progsched anyway
    schedulesPanel.update();
    metaSchedulesPanel.update();
    sstBuildOptionsPanel.accept();
    return progsched.verify();
  }

  /**
   * Key events are forwarded unchanged to the tab pane.
   */
  @Override public void keyTyped   ( KeyEvent e) { progschedTabbedPane.keyTyped( e); }
  @Override public void keyPressed  ( KeyEvent e) { progschedTabbedPane.keyPressed( e); }
  @Override public void keyReleased ( KeyEvent e) { progschedTabbedPane.keyReleased( e); }



  // Forces the edits of all tabs to be saved to the progsched without asking the user
  public boolean saveEditedFields()
  {   // Programs
    // Saving goes through the client's edited panels, while focus on failure goes to this
    // instance's matching list. The first tab that fails stops the sequence and leaves the later
    // tabs unsaved. The SST queue tab has no save step here.
    if ( ! clnCP.getEditedProgramsPanel().getListPanel().saveEdited( true))
    { programsPanel.getListPanel().requestFocus();
      return false;
    }
    // Schedules
    if ( ! clnCP.getEditedSchedulesPanel().getListPanel().saveEdited( true))
    { schedulesPanel.getListPanel().requestFocus();
      return false;
    }
    // Refreshed only after the schedule save succeeds. The meta-schedule update below follows the
    // same rule.
    schedulesPanel.update();
    // MetaSchedules
    if ( ! clnCP.getEditedMetaSchedulesPanel().getListPanel().saveEdited( true))
    { metaSchedulesPanel.getListPanel().requestFocus();
      return false;
    }
    metaSchedulesPanel.update();

    // Options are accepted only when all three list saves succeeded, so a true result means every
    // step ran.
    sstBuildOptionsPanel.accept();
    return true;
  }



  /**
   * Type 2 gets attention colours, and other types take this panel's own colours. Every call also
   * hides the overwrite warning.
   */
  public void setEditedFilename ( int type, String name)
  { editedProgschedType = type;
    editedProgschedName = name;
    lblEditedFile.setText( "  File: " + name);
    if ( type == 2)
    { pnlEditedFile.setBackground( Const.ATTENTION_OP_BGCOLOR);
      pnlEditedFile.setForeground( Const.ATTENTION_OP_FGCOLOR);
    }
    else
    { pnlEditedFile.setBackground( getBackground());
      pnlEditedFile.setForeground( getForeground());
    }
    pnlObsoleteWarning.setVisible( false);
  }

  /**
   * Switching changes which progsched is shown, so the button texts and visibility are recomputed.
   */
  private void btnSwitchProgschd_actionPerformed ( ActionEvent e)
  { clnCP.switchVisibleProgsched();
    refreshAdaptiveControls( cp.getUnattendedModeEnabled(), cp.getClnCP().getDevelopmentInterfaceEnabled());
  }

  /**
   * In the editable view with unattended mode possible, Activate is shown. Save as active appears
   * only for unattended off and development interface on, for example false and true giving
   * visible. An editable view without unattended mode possible leaves the buttons untouched.
   */
  private void refreshAdaptiveControls ( boolean unattendedModeEnabled, boolean devlTabIsVisible)
  { if ( ! progsched.isReadonly())
    { if ( Const.getUnattendedModePossible())
      { btnSwitchProgschd.setText( "Show Active PROGSCHED");
        btnActivate.setVisible( true);
        btnSaveActive.setVisible( ! unattendedModeEnabled && devlTabIsVisible);
      }
    }
    else  // readonly (active) progsched is being shown
    { btnSwitchProgschd.setText( "Show Edited PROGSCHED");
      btnActivate.setVisible( false);
      btnSaveActive.setVisible( false);
    }
  }

  private void unattendedModeStateChanged ( UnattendedModeEvent e)
  { boolean state = cp.getUnattendedModeEnabled(); if ( e != null) state = e.getState();
    refreshAdaptiveControls( state, cp.getClnCP().getDevelopmentInterfaceEnabled());
  }

  /**
   * activateCD gets true here and false from Save as active. Success is reported only when it
   * returns true.
   */
  private void btnActivate_actionPerformed ( ActionEvent e)
  { if ( ! warnUserActivation())
      return;
    if ( clnCP.clnProgSchedManager.activateCD( true))
      reportSuccessfulActivation();
  }

  private void btnSaveActive_actionPerformed ( ActionEvent e)
  { if ( ! warnUserActivation())
      return;
    if ( clnCP.clnProgSchedManager.activateCD( false))
      reportSuccessfulActivation();
  }

  /**
   * The confirmation appears only when the edited file is not type 2 and the active progsched is
   * not empty. Activation then proceeds unless the window returns exit code 1. In all other cases
   * it proceeds without asking.
   */
  private boolean warnUserActivation()
  { if ( editedProgschedType != 2 &&
         ! cp.proc.getActiveProgsched().isEmpty())
    { ThreeBtnMsgWin mesW =
          new ThreeBtnMsgWin( null,
                              "WARNING window", true,
                              "You were editing an external, non-active PROGSCHED file." + C.EOL +
                              "Now you are commanding to save it as Active PROGSCHED. " + C.EOL +
                              "Existing active specifications will be overwritten entirely with your new design. " + C.EOL + C.EOL +
                              "Are you sure to proceed?"
                            );
      mesW.setTwoButtonsMode();
      mesW.setVisible( true);
      if ( mesW.getExitCode() != 1)
        return true;
      return false;
    }
    return true;
  }

  /**
   * With a command queue, the messages say the change is in progress; otherwise they say it is
   * done. The edited type picks the wording, and type 1 names the file.
   */
  private void reportSuccessfulActivation()
  { if ( cp.proc.commandQueueExists())
    { if ( editedProgschedType == 2)
        Util.showMsg( "Update of active PROGSCHED has been started...");
      else if ( editedProgschedType == 1)
        Util.showMsg( "PROGSCHED is being replaced with edited file " + editedProgschedName + "...");
      else Util.showMsg( "New PROGSCHED is being activated...");
    }
    else
    { if ( editedProgschedType == 2)
        Util.showMsg( "Active PROGSCHED has been updated");
      else if ( editedProgschedType == 1)
        Util.showMsg( "Active PROGSCHED is replaced with edited file " + editedProgschedName);
      else Util.showMsg( "New active PROGSCHED is now available");
    }
  }



  /**
   * Called when the client's interface options change, so Save as active follows the development
   * interface setting.
   */
  private void setInterface() { refreshAdaptiveControls( cp.getUnattendedModeEnabled(), cp.getClnCP().getDevelopmentInterfaceEnabled()); }

  /**
   * Events with a nonzero client type only raise the overwrite warning, and only while type 2 is
   * edited. Type 0 events switch the label to type 2, which hides the warning, and report return
   * codes 0 and 1; other codes stay silent.
   */
  private void activeProgschedModified ( SysProgschedEvent e)
  { if ( e.getClientType() != 0)
    { if ( editedProgschedType == 2)
        pnlObsoleteWarning.setVisible( true);
      return;
    }

    setEditedFilename( 2, Const.EDITED_PROGSCHED_NAMES[2]);
    if ( e.getReturnCode() == 0)
      Util.showMsg( "Active PROGSCHED has been updated");
    else if ( e.getReturnCode() == 1)
      Util.showMsg( "Nothing to save: no difference between progscheds");
  }



  /**
   * Guarded by syncChangedListeners for add, remove and fire. Listeners run while that lock is
   * held.
   */
  private transient Vector<ProgschedModifiedListener> changedListeners =
          new Vector<ProgschedModifiedListener>();
  private final transient Object syncChangedListeners = new Object();

  /**
   * Assigned at the end of the constructor, after jbInit.
   */
  private final transient ProgschedModifiedEvent MODIFIED_EVENT;

  public void addProgschedModifiedListener ( ProgschedModifiedListener listener)
  { synchronized ( syncChangedListeners)
    { changedListeners.add( listener);
    }
  }

  public void removeProgschedModifiedListener ( ProgschedModifiedListener listener)
  { synchronized ( syncChangedListeners)
    { changedListeners.remove( listener);
    }
  }

  private void fireProgschedModifiedEvent()
  { synchronized ( syncChangedListeners)
    { for ( ProgschedModifiedListener listener : changedListeners)
        listener.stateChanged( MODIFIED_EVENT);
    }
  }


}
