package IxreDor.Display;

import General.MSQueue;
import General.Search;
import General.Util;

import IxreDor.Data.HotDataViewer;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;

import javax.swing.JPanel;

/**
 * Hot (online) data display of one operation: one hot panel per data type of the operation, the
 * panel of the latest data shown. The data come through the operation's hot data queue, read by
 * the data show thread, or straight through a hot viewer of one data type.
 */
public class HotControlDataPanel extends GeneralControlDataPanel {
   private CardLayout cardLayout = new CardLayout();
   private JPanel pnlData = new JPanel(cardLayout);
   private Thread dataShowThread;
   private Class<?> lastDataClass;
   private Object lastPreface;

   public HotControlDataPanel(int operationCode, IxreDor_ControlPar cp) {
      super(operationCode, cp);
      // Each element must be an AbstractHotPanel. Its card is named after the matching entry of
      // allDataTypeNames.
      allDataPanels = cp.getClnCP().getHotDataPanels(operationCode);
      setDataPanel();
      for (int i = 0; i < allDataPanels.length; i++) {
         ((AbstractHotPanel)allDataPanels[i]).setNoDataMessage("Waiting for " + operationName + " data");
         // The card name is the data type name, which showData matches against the class name of
         // the data.
         pnlData.add((AbstractHotPanel)allDataPanels[i], allDataTypeNames[i]);
      }
      cardLayout.show(pnlData, activeDataTypeName);
      setLayout(new BorderLayout());
      add(pnlData, BorderLayout.CENTER);
   }

   public void setParentFrame(Frame frame) {
      this.frame = frame;
      for (int i = 0; i < allDataPanels.length; i++)
         ((AbstractHotPanel)allDataPanels[i]).setParentFrame(frame);
   }

   /**
    * Starts the thread that shows the data of the operation's hot data queue as they come. Once
    * only: later calls do nothing.
    */
   public synchronized void createDataShow() {
      // Synchronized together with this check, so at most one show thread is ever started.
      if (dataShowThread != null) return;
      final MSQueue queue = cp.getCommControl().getHotDataViewerQueue(operationCode);
      // With no queue, no thread is started, and a later call may try again.
      if (queue == null) return;
      dataShowThread = new Thread("HotDataShow-" + operationMnemonic) {
         public void run() {
            // Runs until pend is interrupted. Each call blocks until the next data arrives.
            try {
               while (true) showData(queue.pend());
            }
            catch (InterruptedException e) {
               // the show ends
            }
         }
      };
      // Daemon, so the thread does not keep the JVM running.
      dataShowThread.setDaemon(true);
      dataShowThread.start();
   }

   /**
    * Shows the data in the panel of their type; that panel becomes the shown one. The processing
    * is taken as changed when the type or the preface differs from the previous data.
    */
   public void showData(Object data) {
      if (data == null) return;
      // Matched by exact class name, so a subclass of a listed type finds no panel.
      int index = Search.scan(allDataTypeNames, data.getClass().getName());
      if (index < 0) {
         Util.showError(operationName + ": no hot panel for " + data.getClass().getName());
         return;
      }
      Object preface = (data instanceof GeneralDataGroup) ? ((GeneralDataGroup)data).getPreface() : null;
      // The preface is compared by reference. An equal preface held in a different object still
      // counts as a processing change.
      boolean processingChanged = data.getClass() != lastDataClass || preface != lastPreface;
      lastDataClass = data.getClass();
      lastPreface = preface;
      // Selects the panel before filling it.
      selectPanel(index);
      ((AbstractHotPanel)allDataPanels[index]).setData(data, processingChanged);
   }

   private void selectPanel(int index) {
      // The card switch is posted to the event thread because this code runs on the show thread.
      // The name is copied into a final local, so later selections cannot change a switch that is
      // already posted.
      if (index == activeDataPanelIndex) return;
      activeDataPanelIndex = index;
      activeDataPanel = allDataPanels[index];
      activeDataTypeName = allDataTypeNames[index];
      final String name = activeDataTypeName;
      javax.swing.SwingUtilities.invokeLater(new Runnable() {
         public void run() { cardLayout.show(pnlData, name); }
      });
   }

   /**
    * @return a viewer that hands each data of the given type straight to its hot panel (every
    * data is shown, none is dropped as in the queue), null if the operation has no such type
    */
   public HotDataViewer getHotViewer(String dataTypeName) {
      final int index = Search.scan(allDataTypeNames, dataTypeName);
      if (index < 0) return null;
      return new HotDataViewer() {
         // The caller supplies processingChanged. This path does not update lastDataClass or
         // lastPreface.
         public boolean putAbstractData(Object data, boolean processingChanged) {
            if (data == null) return false;
            selectPanel(index);
            ((AbstractHotPanel)allDataPanels[index]).setData(data, processingChanged);
            return true;
         }
      };
   }
}
