/*
 * Swing control strip for browsing the records of one operation: a combo box of entries with a
 * record count and navigator, per-panel presentation choosers, and export and preface buttons, all
 * placed above the active data panel. setUMSData registers a listener, and each data change calls
 * updateState, which sets button visibility and rebuilds the entry combo on the event thread.
 * Choosing an entry, from the combo, the navigator or a presentation change, goes through
 * cbEntries_actionPerformed. That handler reads the record and passes either housekeeping data or
 * a rewound reader to the active BrowseDataPanel. The field currentRecord is shared by navigation,
 * the combo model and record export, and setUMSData must run before any of them.
 */
package IxreDor.Display;

import General.EmptyEntry;
import General.Entry;
import General.FileRW;
import General.IllegalDataFieldException;
import General.NavigationExecutor;
import General.NavigatorPanel;
import General.Search;
import General.TimeScale;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.ProField;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.Data.UMSCluster;
import IxreDor.Data.UMSData;
import IxreDor.Data.UMSDataChangedEvent;
import IxreDor.Data.UMSDataChangedListener;
import IxreDor.Data.UMSDataList;
import IxreDor.Data.UMSEntryData;
import IxreDor.Data.UMSRecord;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class BrowseControlDataPanel extends  GeneralControlDataPanel
                                     implements NavigationExecutor {
   /**
    * The same pattern formats entry strings and, through its length, cuts the time back out in
    * getTime, so changing it changes the parsing too; as written it is 23 characters.
    */
   private static final String ENTRY_TIME_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";
   /**
    * Read once at class load; when true, entry strings never show the cluster sign.
    */
   private static final boolean SAVE_ONLY_RAW_DATA = Const.getSaveOnlyRawData();
   /**
    * Passed as the station index to every list lookup in this class.
    */
   private static final int ST_IND = 0;
   private String exportTimeFormat = ENTRY_TIME_FORMAT;
   private UMSData umsData;
   private UMSDataList umsDataList;
   private UMSRecord currentUMSRecord;
   /**
    * Position of the selected entry in the combo model; -1 is stored when the combo has no
    * selection.
    */
   private int currentRecord = 0;
   private UMSReader umsReader;
   private AbstractHKData hkData;
   private UMSDataChangedListener umsDataChangedListener;
   private BorderLayout borderLayout = new BorderLayout();
   private Border borderPnlUpper = BorderFactory.createBevelBorder(BevelBorder.RAISED);
   private FlowLayout flowLayout = new FlowLayout();
   private JPanel pnlUpper = new JPanel();
   private JButton btnChooseViewer = new JButton();
   private JComboBox[] cbChoosePresentation;
   private JPanel[]    pnlChoosePresentation;
   private JButton btnViewPreface = new JButton();
   private JButton btnListExport = new JButton();
   private JButton btnRecordExport = new JButton();
   /**
    * Replaced by a new combo on every updateState; all of them share cbModel.
    */
   private JComboBox cbEntries = null;
   private EntriesComboBoxDataModel cbModel = null;
   private NavigatorPanel pnlNavigator = new NavigatorPanel();
   private JLabel lblNumberOfRecords = new JLabel();
   private JPanel pnlEntries = new JPanel();
   private GridBagLayout gridBagLayout1 = new GridBagLayout();

   /**
    * Creates browse control panel for the given operation
    * @param operationCode allows to identify current operation
    * @param cp control parameters
    */
   public BrowseControlDataPanel(int operationCode, IxreDor_ControlPar cp) {
      // allDataPanels must be filled before setDataPanel and jbInit, because jbInit sizes the
      // presentation arrays from it and casts each element to BrowseDataPanel.
      super(operationCode, cp);
      allDataPanels = cp.getClnCP().getBrwoseDataPanels(operationCode);
      setDataPanel();
      // Kept in a field so detachUMSData can remove the same instance it registered.
      umsDataChangedListener = new UMSDataChangedListener() {
         public void stateChanged(UMSDataChangedEvent e) {
            updateState();
         }
      };
      // Set before jbInit, so jbInit skips the Display Options setup and never places that button.
      emptyDataProcessing = true;
      jbInit();
   }
   protected void jbInit() {
      btnViewPreface.setVisible(false);
      if (!AllProcSteps.getOpHousekeepingData(operationCode)) {
         btnViewPreface.setText("View Preface");
         btnViewPreface.setToolTipText("View Preface (including Program) of current data");
      }
      else {
         btnViewPreface.setText("View Program");
         btnViewPreface.setToolTipText("View Program of current data");
      }
      btnViewPreface.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnViewPreface_actionPerformed(e);
         }
      });
      btnViewPreface.addKeyListener(new KeyAdapter() {
         public void keyTyped(KeyEvent e) {
            btnViewPreface_keyTyped(e);
         }
      });
      btnListExport.setVisible(false);
      btnListExport.setText("Export all records");
      btnListExport.setToolTipText("Export all opened records to text file");
      btnListExport.addKeyListener(new KeyAdapter() {
         public void keyTyped(KeyEvent e) {
            btnListExport_keyTyped(e);
         }
      });
      btnListExport.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnListExport_actionPerformed(e);
         }
      });

      btnRecordExport.setVisible(false);
      btnRecordExport.setText("Export current record");
      btnRecordExport.setToolTipText("Export all data for current record to text file");
      btnRecordExport.addKeyListener(new KeyAdapter() {
         public void keyTyped(KeyEvent e) {
            btnRecordExport_keyTyped(e);
         }
      });

      btnRecordExport.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnRecordExport_actionPerformed(e);
         }
      });
      // With the constructor's setting, this branch is skipped.
      if (!emptyDataProcessing) {
         btnChooseViewer.setText("Display Options");
         btnChooseViewer.setToolTipText("Change the contents of data to display");
         btnChooseViewer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               btnChooseViewer_actionPerformed(e);
            }
         });
         btnChooseViewer.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
               btnChooseViewer_keyTyped(e);
            }
         });
      }

      // One presentation chooser per data panel, but only the active panel's chooser is placed,
      // and only when it offers more than one presentation.
      cbChoosePresentation = new JComboBox[allDataPanels.length];
      pnlChoosePresentation = new JPanel[allDataPanels.length];
      for(int i = 0; i < allDataPanels.length; i++) {
         cbChoosePresentation[i] = new JComboBox((((BrowseDataPanel)allDataPanels[i]).getAllPresentationNames()));
         cbChoosePresentation[i].setSelectedIndex(0);
         pnlChoosePresentation[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
         pnlChoosePresentation[i].add(new JLabel("Presentation "));
         pnlChoosePresentation[i].add(cbChoosePresentation[i]);
         pnlChoosePresentation[i].setVisible(false);
         // All choosers share one handler, which finds the source combo by scanning the array.
         cbChoosePresentation[i].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               cbChoosePresentation_actionPerformed(e);
            }
         });
      }
      // The model must exist before createComboBoxEntries binds the new combo to it.
      cbModel = new EntriesComboBoxDataModel();
      createComboBoxEntries();
      pnlNavigator.setExecutor(this);
      pnlNavigator.setLayout(0);
      pnlNavigator.setBorderEnabled(false);

      pnlEntries.setVisible(false);
      pnlEntries.setLayout(flowLayout);
      pnlEntries.add(cbEntries);
      pnlEntries.add(lblNumberOfRecords);
      pnlEntries.add(pnlNavigator);

      pnlUpper.setBorder(borderPnlUpper);
      pnlUpper.setLayout(gridBagLayout1);

      this.setLayout(borderLayout);

      // Clears earlier children so the grid is rebuilt from an empty panel.
      pnlUpper.removeAll();
      pnlUpper.add(pnlEntries, new GridBagConstraints(0, 0, 6, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      // x is the next free grid column after the entries panel's six. Each optional control takes
      // two columns, so with neither optional control the exports go to 6 and 7 and the preface
      // button to 8.
      int x = 6;
      if (!emptyDataProcessing && !AllProcSteps.getOpHousekeepingData(operationCode)) {
         pnlUpper.add(btnChooseViewer, new GridBagConstraints(x, 0, 2, 1, 0.0, 0.0
               ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
         x += 2;
      }
      if (cbChoosePresentation[activeDataPanelIndex].getItemCount() > 1) {
         pnlUpper.add(pnlChoosePresentation[activeDataPanelIndex], new GridBagConstraints(x, 0, 2, 1, 0.0, 0.0
               ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
         x += 2;
      }

      pnlUpper.add(btnRecordExport, new GridBagConstraints(x, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      x++;
      pnlUpper.add(btnListExport, new GridBagConstraints(x, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      x++;
      pnlUpper.add(btnViewPreface, new GridBagConstraints(x, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      removeAll();
      add(pnlUpper, BorderLayout.NORTH);

      // The active data panel must be a JComponent to sit in the centre area.
      add((JComponent)activeDataPanel, BorderLayout.CENTER);
      revalidate();
      repaint();
   }

   /**
    * Needs umsData to be set. Visibility is switched at once, while the combo rebuild is queued
    * for the event thread after the current event.
    */
   public void updateState() {
      umsDataList = umsData.getUMSDataList(getOperationCode());
      btnListExport.setVisible(!umsDataList.isTotalEmpty());
      btnRecordExport.setVisible(!umsDataList.isTotalEmpty());
      for(int i = 0; i < allDataPanels.length; i++)
         pnlChoosePresentation[i].setVisible(!umsDataList.isTotalEmpty());
      btnViewPreface.setVisible(!umsDataList.isTotalEmpty());
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            pnlEntries.removeAll();
            // The combo listens to its model. Detaching the discarded combo first keeps it from
            // receiving the contents change fired by dataChanged.
            cbModel.removeListDataListener(cbEntries);
            cbModel.dataChanged();
            createComboBoxEntries();
            // For five entries this shows "  Total: 5 records".
            lblNumberOfRecords.setText("  Total: " + cbModel.getSize() + " records");
            pnlEntries.setVisible(!umsDataList.isTotalEmpty());
            pnlEntries.add(cbEntries);
            pnlEntries.add(lblNumberOfRecords);
            pnlEntries.add(pnlNavigator);
            pnlEntries.validate();
            repaint();
         }
      });
   }
   /**
    * Detaching first keeps the shared listener off the old data. The view is not refreshed here;
    * it updates on the next change event.
    */
   public void setUMSData(UMSData umsData) {
      if (this.umsData != null) detachUMSData();
      this.umsData = umsData;
      umsDataList = umsData.getUMSDataList(operationCode);
      umsData.addUMSDataChangedListener(umsDataChangedListener);
   }
   /**
    * Afterwards umsData is null, so updateState needs a new setUMSData before it runs again.
    */
   public void detachUMSData() {
      if (this.umsData != null) {
         umsData.removeUMSDataChangedListener(umsDataChangedListener);
         umsData = null;
         umsDataList = null;
      }
   }
   public void setParentFrame(Frame frame) {
      this.frame = frame;
   }
   /**
    * Model bounds are inclusive, so with currentRecord 2 and last index 4 this moves to 3. The
    * handler is called directly because setting the model's selection fires no combo event.
    */
   public void next() {
      if (currentRecord + 1 <= cbModel.getLastInd()) {
         currentRecord++;
         cbModel.setSelectedIndex(currentRecord);
         cbEntries_actionPerformed(null);
      }
   }
   public void prev() {
      if (currentRecord - 1 >= cbModel.getFirstInd()) {
         currentRecord--;
         cbModel.setSelectedIndex(currentRecord);
         cbEntries_actionPerformed(null);
      }
   }
   public void first() {
      currentRecord = cbModel.getFirstInd();
      cbModel.setSelectedIndex(currentRecord);
      cbEntries_actionPerformed(null);
   }
   public void last() {
      currentRecord = cbModel.getLastInd();
      cbModel.setSelectedIndex(currentRecord);
      cbEntries_actionPerformed(null);
   }
   /**
    * These do nothing; setRecordChangedEnablings keeps play and stop disabled.
    */
   public void play() {}
   public void stop() {}
   public void keyTyped(KeyEvent e) {
      // The navigator gets the key first, and a consumed key stops here instead of also reaching
      // the superclass.
      pnlNavigator.keyTyped(e);
      if(e.isConsumed()) return;
      super.keyTyped(e);
   }
   /**
    * Loads the record now selected in the combo, which resolves its index from the model's
    * selected string, and hands its data to the active panel.
    */
   private void cbEntries_actionPerformed(ActionEvent e) {
      if (umsDataList == null || umsDataList.isTotalEmpty()) return;
      currentRecord = cbEntries.getSelectedIndex();
      if (currentRecord == -1) return;
      UMSRecord prevUMSRecord = currentUMSRecord;
      // The previous record is held in prevUMSRecord so that it can be closed after the new one is
      // chosen.
      currentUMSRecord = (UMSRecord)umsDataList.getRawestEntry(ST_IND, currentRecord);
      // For non-housekeeping operations the panel and the previous record's data are closed before
      // the new record is read.
      if (!AllProcSteps.getOpHousekeepingData(operationCode) && prevUMSRecord != null) {
         ((BrowseDataPanel)activeDataPanel).close();
         prevUMSRecord.closeData();
      }
      boolean result = false;
      try {
         currentUMSRecord.read();
         if (AllProcSteps.getOpHousekeepingData(operationCode)) {
            hkData = ((UMSEntryData)currentUMSRecord.getData()).getHkData();
            // hkData is kept so that record export can write the fields of the record loaded last.
            processedData = hkData;
            ((BrowseDataPanel)activeDataPanel).setData(processedData);
         }
         else {
            if (activeDataPanel instanceof BrowseDataPanel) {
               umsReader = ((UMSEntryData)currentUMSRecord.getData()).getUMSReader();
               processedData = umsReader.readFirst();
               // The reader is rewound after readFirst, so the panel starts at the first item.
               umsReader.setPositionAtTheBeginning();
               ((BrowseDataPanel)activeDataPanel).setData(umsReader);
            }
         }
         result = true;
      }
      catch(IOException ex) {
      }
      catch (IllegalDataFieldException ex) {
      }
      finally {
         // When reading fails, the exceptions are swallowed and the record is closed instead of
         // being left open.
         if (!result) currentUMSRecord.close();
      }
      setRecordChangedEnablings();
      cbEntries.hidePopup();
      cbEntries.repaint();
   }
   /**
    * With a single entry both bounds are equal, so isFirst and isLast are both true and all four
    * step buttons are disabled.
    */
   private boolean isFirst() {
      if (currentRecord == cbModel.getFirstInd()) return true;
      else return false;
   }
   private boolean isLast() {
      if (currentRecord == cbModel.getLastInd()) return true;
      else return false;
   }
   private void setRecordChangedEnablings() {
      pnlNavigator.setFirstEnabled(!isFirst());
      pnlNavigator.setPrevEnabled(!isFirst());
      pnlNavigator.setLastEnabled(!isLast());
      pnlNavigator.setNextEnabled(!isLast());
      pnlNavigator.setStopEnabled(false);
      pnlNavigator.setPlayEnabled(false);
   }
   /**
    * The method to create a new combobox with entries
    */
   private void createComboBoxEntries() {
      // Each call makes a new combo on the shared model; the JComboBox registers itself as a
      // listener of that model. The caller must add it to pnlEntries.
      cbEntries = new JComboBox(cbModel);
      cbEntries.setToolTipText("select data entry");
      cbEntries.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbEntries_actionPerformed(e);
         }
      });
   }

   private void cbChoosePresentation_actionPerformed(ActionEvent e) {
      // A negative index means the source is none of the presentation combos.
      int index = Search.scan(cbChoosePresentation, e.getSource());
      if (index < 0) throw new RuntimeException("Source of event not found");
      changePresentation(cbChoosePresentation[index].getSelectedIndex());
   }
   private void changePresentation(final int presentationIndex) {
      // Deferred to the event thread. The current record is then reloaded so the panel shows it
      // with the new presentation.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            ((BrowseDataPanel)activeDataPanel).setPresentation(presentationIndex);
            cbEntries_actionPerformed(null);
         }
      });
   }
   private void btnChooseViewer_actionPerformed(ActionEvent e) {
      chooseViewer();
   }
   private void btnChooseViewer_keyTyped(KeyEvent e) {
      // Enter runs the same action as a click, with a null event.
      if(e.getKeyChar() == '\n') btnChooseViewer_actionPerformed(null);
   }
   private void btnViewPreface_actionPerformed(ActionEvent e) {
      viewPreface();
   }
   private void btnViewPreface_keyTyped(KeyEvent e) {
      if(e.getKeyChar() == '\n') btnViewPreface_actionPerformed(null);
   }
   private void btnListExport_actionPerformed(ActionEvent e) {
      // The name is the export prefix followed by the first and last record times, joined by "-"
      // and ending in ".txt".
      String fileName = getExportFilePreface() + umsDataList.getFirstTime(ST_IND).toFormatUT("yyyy-MM-dd_HHmmss") + "-" +
      umsDataList.getLastTime(ST_IND).toFormatUT("yyyy-MM-dd_HHmmss") + ".txt";
      fileName = Util.browseFile(Const.getCP().mainFrame, fileName, 1);
      // A null result from the file dialog ends the export without writing anything.
      if (fileName == null) return;
      FileRW frw = null;
      try {
         // Any existing file is deleted first, so the output never depends on how FileRW treats an
         // existing file.
         new File(fileName).delete();
         frw = new FileRW(fileName);
         frw.write("Text export for operation " + getOperationName() + " for time interval: " +
            umsDataList.getFirstTime(ST_IND).toHumanUT() + " - " +
            umsDataList.getLastTime(ST_IND).toHumanUT());
         UMSRecord record = (UMSRecord)umsDataList.getRawestEntry(ST_IND, 0);
         // Only housekeeping operations get data rows; for other operations the file holds only
         // the title line.
         if (AllProcSteps.getOpHousekeepingData(operationCode)) {
            ProField hkData;
            for (int i = 0; i < umsDataList.getTotalSize(); i++) {
               record = (UMSRecord)umsDataList.getRawestEntry(ST_IND, i);
               record.read();
               hkData = (ProField)((UMSEntryData)record.getData()).getHkData();
               // The record's data is closed right after its fields are taken, so only one
               // record's data is open at a time.
               record.closeData();
               // The column header, starting with "Time", is written once from the first record's
               // fields; every record then adds one line with its time and values.
               if(i == 0) {
                  frw.newLine();
                  frw.write("                   Time" + hkData.textExport(2, ""));
               }
               frw.newLine();
               frw.write(record.getTime().toFormatUT(exportTimeFormat));
               frw.write(hkData.textExport(3, ""));
            }
         }
         frw.close();
      }
      catch(IOException ex) {ex.printStackTrace();}
      catch (IllegalDataFieldException ex) {ex.printStackTrace();}
      finally {
         if (frw != null) {
            try {frw.close();}
            catch (IOException ex) {Util.printThreadStackTrace(ex);}
         }
      }
   }
   private void btnListExport_keyTyped(KeyEvent e) {
      if(e.getKeyChar() == '\n') btnListExport_actionPerformed(null);
   }
   private void btnRecordExport_actionPerformed(ActionEvent e) {
      // The record comes from currentRecord, while the fields written below come from the hkData
      // kept by the last successful load.
      Entry record = umsDataList.getRawestEntry(ST_IND, currentRecord);
      String fileName = getExportFilePreface() + record.getTime().toFormatUT("yyyy-MM-dd_HHmmss_SSS") + ".txt";
      fileName = Util.browseFile(Const.getCP().mainFrame, fileName, 1);
      if (fileName == null) return;
      FileRW frw = null;
      try {
         new File(fileName).delete();
         frw = new FileRW(fileName);
         frw.write("Text export for operation " + getOperationName() +
                   " for time: " + record.getTime().toFormatUT(exportTimeFormat));
         frw.newLine();
         if (AllProcSteps.getOpHousekeepingData(operationCode))
            frw.write(((ProField)hkData).textExport(1, ""));
         frw.close();
         // Nulling after a successful close keeps the finally block from closing the file a second
         // time.
         frw = null;
      }
      catch(IOException ex) {Util.printThreadStackTrace(ex);}
      finally {
         if (frw != null) {
            try {frw.close();}
            catch (IOException ex) {Util.printThreadStackTrace(ex);}
         }
      }
   }
   private void btnRecordExport_keyTyped(KeyEvent e) {
      if (e.getKeyChar() == '\n') btnRecordExport_actionPerformed(null);
   }
   private String getExportFilePreface() {
      // The station name is left out for a unique-station project; otherwise the prefix is
      // "<station>_<mnemonic>_".
      return (Const.getUniqueStationProject() ? "" : umsDataList.getStation(ST_IND).getUniqueName() + "_")
             + getOperationMnemonic() + "_";
   }
   /**
    * Shows list positions startInd..endInd as HTML strings. The selection is stored as a string,
    * not an index, and selections made by string are matched back to list positions by time.
    */
   class EntriesComboBoxDataModel extends AbstractListModel implements ComboBoxModel{
      private String selectedItem = null;
      /**
       * Both bounds are -1 while the list is empty.
       */
      private int startInd = -1;  //first
      private int endInd = -1;    //last
      public Object getSelectedItem() {
         return selectedItem;
      }
      private String getEntryString(final int index) {
        // The index is relative to startInd. With bounds 0..4, an index of 5 gives null.
        if (startInd + index > endInd || index < startInd) return null;
        UMSCluster umsCluster = (UMSCluster)umsDataList.getRecord(ST_IND, startInd + index);
        UMSRecord umsRecord = (UMSRecord)umsCluster.getRawestEntry();
        // The cluster sign is added in blue only when raw-only saving is off and the cluster
        // description has more than one entry type.
        return
          "<HTML>" +
            umsRecord.getTime().toFormatUT(ENTRY_TIME_FORMAT) + " sch" + umsRecord.getSchedNumber() +
            " pr" + umsRecord.getProgNumber()
            + (!SAVE_ONLY_RAW_DATA && umsDataList.getUMSClusterDesc().getQtyOfEntryTypes() > 1 ? " <FONT COLOR=\"#0000FF\">" + umsCluster.getSignStr() + "</FONT>" : "") +
          "</HTML>";
      }
      private TimeScale getTime(final String entryString) {
        // The string must begin with the time, so callers strip the leading HTML tag first.
        return new TimeScale(entryString.substring(0, ENTRY_TIME_FORMAT.length()));
      }
      /**
       * A string, such as an item chosen in the combo, becomes a time-only entry and is located in
       * the list by time. The stored item is the rebuilt canonical string, and objects that are
       * neither strings nor entries are ignored.
       */
      public void setSelectedItem(Object anItem) {
         if (anItem != null) {
            if(anItem instanceof String) {
               // skip the leading "<HTML>" tag to get to the entry time
               anItem = new EmptyEntry(getTime(((String)anItem).substring(6)));
            }
            if(anItem instanceof Entry) {
               // The returned list position can be used as a model index because startInd is 0
               // whenever the list is non-empty.
               int index = umsDataList.indexOf(0, (Entry)anItem, startInd, endInd);
               selectedItem = getEntryString(index);
            }
         }
         else selectedItem = null;
      }
      public int getSize() {
         int length = 0;
         // Bounds 0..4 give 5; an empty list gives 0.
         if(startInd >= 0) length = endInd - startInd + 1;
         return length;
      }
      public Object getElementAt(int index) {
         return getEntryString(index);
      }
      private void _setStartEnd() {
         if (umsDataList == null || umsDataList.isTotalEmpty()) {
            startInd = -1;
            endInd = -1;
         }
         else {
            startInd = 0;
            // The model always covers the whole list for the station, from 0 to size minus 1.
            endInd = umsDataList.getSize(ST_IND) - 1;
         }
      }
      public int getFirstInd() {
         return startInd;
      }
      public int getLastInd() {
         return endInd;
      }
      /**
       * Only updates the selection and fires nothing, which is why the navigation methods call the
       * entry handler themselves.
       */
      public void setSelectedIndex(int index) {
        Object obj = getElementAt(index);
        if(obj != null) {
           selectedItem = (String)obj;
        }
        else selectedItem = null;
      }
      /**
       * Recomputes the bounds and tries to keep the current record. If currentRecord was 7 and the
       * list shrank to five entries, there is no entry at 7, so the first entry is selected.
       */
      public void dataChanged() {
         _setStartEnd();
         if(this.getSize() > 0) {
            Object obj = getElementAt(currentRecord);
            if(obj == null) setSelectedIndex(0);
            else setSelectedItem(obj);
         }
         else {
            setSelectedItem(null);
         }
         // Indices of -1 tell listeners the whole contents changed, not a range.
         fireContentsChanged(this, -1, -1);
      }

   }
}
