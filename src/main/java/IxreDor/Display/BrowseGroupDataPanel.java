/*
 * Browser that shows one data group of a measurement at a time, in the card of the data panel made
 * for that group's type. The reader's cursor is moved by first/prev/next/last or by the play
 * thread, and each step goes through show. show picks the panel, tells it whether the preface
 * (processing) changed, switches cards and refreshes the navigator buttons. The play thread calls
 * next on the event thread until the last group is reached or stop clears playThread.
 * putAbstractData lets other producers push a group into the same show path. close and cleanup
 * return the panel to its empty "No data" card.
 */
package IxreDor.Display;

import General.EventEnabledPanel;
import General.NavigationExecutor;
import General.NavigatorPanel;
import General.Util;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.Closeable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Group by group view of a measurement: each data group is shown in the group data panel of its
 * type, and the navigator steps through the groups of the measurement (or plays them).
 */
public class BrowseGroupDataPanel extends EventEnabledPanel
   implements AbstractBrowsePanel, NavigationExecutor, DataProducer, DataConsumer, Closeable {
   /**
    * Pause in milliseconds between two groups while playing.
    */
   private static final int PLAY_STEP_MS = 300;

   private Frame frame;
   private IxreDor_ControlPar cp;
   /**
    * Type names and panels are parallel arrays: the panel at index i is made for the class named
    * at index i, and that name is also its card key.
    */
   private String[] dataTypeNames = AppSpecificForge.getGroupDataTypeNames();
   private DataPanelInterface[] dataPanels = AppSpecificForge.createGroupDataPanels();
   private DataPanelInterface activePanel;
   private UMSReader reader;
   private GeneralDataGroup group;
   /**
    * Preface of the previously shown group. Only its identity is compared, to tell a panel when
    * the processing changed.
    */
   private Object lastPreface;
   private CardLayout cardLayout = new CardLayout();
   private JPanel pnlData = new JPanel(cardLayout);
   private NavigatorPanel pnlNavigator = new NavigatorPanel(this);
   private JLabel lblGroup = new JLabel();
   /**
    * Written by the event thread in play/stop and read by the play thread's loop, so every change
    * is seen at once. It is null while not playing.
    */
   private volatile Thread playThread;

   public BrowseGroupDataPanel(Frame frame, IxreDor_ControlPar cp) {
      this.frame = frame;
      this.cp = cp;
      // The empty name is the card key of the "No data" label, which close shows again.
      pnlData.add(new JLabel("No data", JLabel.CENTER), "");
      for (int i = 0; i < dataPanels.length; i++) {
         dataPanels[i].setParentFrame(frame);
         // Every panel starts closed. Only the panel of the shown group is opened, by show.
         dataPanels[i].dataClosed();
         pnlData.add((Component)dataPanels[i], dataTypeNames[i]);
      }
      JPanel pnlLower = new JPanel(new BorderLayout());
      pnlLower.add(pnlNavigator, BorderLayout.WEST);
      pnlLower.add(lblGroup, BorderLayout.CENTER);
      setLayout(new BorderLayout());
      add(pnlData, BorderLayout.CENTER);
      add(pnlLower, BorderLayout.SOUTH);
      setNavigationEnabled();
   }

   /** @param data the UMSReader of the measurement; its first group is shown */
   public void setData(Object data) {
      // Any running play is stopped before the reader is replaced. Clearing lastPreface makes the
      // first group of the new measurement count as a processing change.
      stop();
      reader = (UMSReader)data;
      lastPreface = null;
      show(reader == null ? null : reader.readFirst());
   }

   private int indexOf(GeneralDataGroup group) {
      // Returns the first type whose class the group is an instance of, so a superclass listed
      // before a subclass would take its groups. It returns -1 when no type matches. A type name
      // that does not resolve to a class throws unchecked.
      for (int i = 0; i < dataTypeNames.length; i++)
         try {
            if (Class.forName(dataTypeNames[i]).isInstance(group)) return i;
         }
         catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
         }
      return -1;
   }

   /** Shows the group in the panel of its type; the processing changes with the preface. */
   private void show(GeneralDataGroup group) {
      this.group = group;
      // A null group (empty reader or no reader) only updates the buttons. The previously active
      // card stays visible.
      if (group == null) {
         setNavigationEnabled();
         return;
      }
      int index = indexOf(group);
      if (index < 0) {
         Util.showError("no group data panel for " + group.getClass().getName());
         return;
      }
      // The flag compares preface objects by reference. For example, two consecutive groups that
      // share one preface give false, and the panel can keep its processing.
      boolean processingChanged = group.getPreface() != lastPreface;
      lastPreface = group.getPreface();
      DataPanelInterface panel = dataPanels[index];
      panel.setData(group, processingChanged);
      // Panels are switched only when the type changes: the old one is closed, the new one opened
      // and its card shown. Consecutive groups of one type reuse the open panel.
      if (panel != activePanel) {
         if (activePanel != null) activePanel.dataClosed();
         activePanel = panel;
         panel.dataOpened();
         cardLayout.show(pnlData, dataTypeNames[index]);
      }
      lblGroup.setText(reader == null ? ""
                       : "  group " + reader.getPos() + " of " + reader.getNumberOfDataGroups());
      setNavigationEnabled();
   }

   private void setNavigationEnabled() {
      // With no reader or no group every button is disabled except Stop, which is enabled only
      // while a play thread exists.
      boolean data = reader != null && group != null;
      pnlNavigator.setFirstEnabled(data && !reader.isFirst());
      pnlNavigator.setPrevEnabled(data && !reader.isFirst());
      pnlNavigator.setNextEnabled(data && !reader.isLast());
      pnlNavigator.setLastEnabled(data && !reader.isLast());
      // Play stays disabled while a play is running, so a second play thread cannot start from the
      // button.
      pnlNavigator.setPlayEnabled(data && !reader.isLast() && playThread == null);
      pnlNavigator.setStopEnabled(playThread != null);
   }

   public void first() { if (reader != null) show(reader.readFirst()); }
   public void prev()  { if (reader != null && !reader.isFirst()) show(reader.readPrev()); }
   public void next()  { if (reader != null && !reader.isLast()) show(reader.readNext()); }
   public void last()  { if (reader != null) show(reader.readLast()); }

   /** Steps through the following groups until the last one or stop. */
   public synchronized void play() {
      // Returns without starting when there is nothing to play or a play already runs.
      if (reader == null || playThread != null) return;
      playThread = new Thread("GroupDataPlay") {
         public void run() {
            try {
               // The loop ends when stop (or a newer play) has replaced playThread, when the
               // reader is gone, or at the last group. next runs on the event thread through
               // invokeAndWait, so the panels are only touched there.
               while (playThread == this && reader != null && !reader.isLast()) {
                  SwingUtilities.invokeAndWait(new Runnable() { public void run() { next(); } });
                  Thread.sleep(PLAY_STEP_MS);
               }
            }
            catch (Exception e) {
               // stopped
            }
            finally {
               // The field is cleared only if it still holds this thread, so a play started after
               // stop is not cleared by the old thread ending.
               synchronized (BrowseGroupDataPanel.this) {
                  if (playThread == this) playThread = null;
               }
               // The buttons are refreshed on the event thread after the play ends, because the
               // thread may end by itself at the last group.
               SwingUtilities.invokeLater(new Runnable() { public void run() { setNavigationEnabled(); } });
            }
         }
      };
      playThread.start();
      setNavigationEnabled();
   }

   public synchronized void stop() {
      Thread thread = playThread;
      // The field is cleared before interrupting, so the loop condition fails even if the thread
      // is between sleeps when the interrupt arrives.
      playThread = null;
      if (thread != null) thread.interrupt();
   }

   public Object getAbstractData() {
      return group;
   }

   public boolean putAbstractData(Object abstractData, boolean processingChanged) {
      // Returns false for anything that is not a data group, leaving the display unchanged.
      if (!(abstractData instanceof GeneralDataGroup)) return false;
      // When the producer reports a processing change, clearing lastPreface makes show pass true
      // even if the preface object is the same.
      if (processingChanged) lastPreface = null;
      show((GeneralDataGroup)abstractData);
      return true;
   }

   /** The Doppler image options changed: the Doppler panels redraw with them. */
   public void dopplerOptionsChanged() {
      // Only the Doppler panels take these options; the other panels are not touched.
      for (int i = 0; i < dataPanels.length; i++)
         if (dataPanels[i] instanceof GeneralDopplerDataPanel)
            ((GeneralDopplerDataPanel)dataPanels[i]).optionsChanged();
   }

   public void setRepaintAll() {
      for (int i = 0; i < dataPanels.length; i++) dataPanels[i].setRepaintAll();
      repaint();
   }

   public void close() {
      // Stops play and drops the reader and group, closes the active panel and returns to the "No
      // data" card. The panels themselves stay usable for the next setData.
      stop();
      reader = null;
      group = null;
      if (activePanel != null) activePanel.dataClosed();
      activePanel = null;
      cardLayout.show(pnlData, "");
      lblGroup.setText("");
      setNavigationEnabled();
   }

   public void cleanup() {
      // Unlike close, this also lets every data panel release its own resources.
      close();
      for (int i = 0; i < dataPanels.length; i++) dataPanels[i].cleanup();
   }

   /**
    * Key events go only to the panel of the shown group and are dropped while no panel is active.
    */
   public void keyTyped(KeyEvent e)    { if (activePanel != null) activePanel.keyTyped(e); }
   public void keyPressed(KeyEvent e)  { if (activePanel != null) activePanel.keyPressed(e); }
   public void keyReleased(KeyEvent e) { if (activePanel != null) activePanel.keyReleased(e); }
}
