/*
 * A modal dialog that collects a time range and one or more stations, and on Search turns them
 * into a DFQuery that the caller reads after setVisible(true) returns. The station list is read
 * from the Location table into a combo box, with the arrays allIdents and allUrsiAndNames kept
 * index-aligned with the combo items. Each item starts with a fixed 25-character prefix: the URSI
 * code padded to 5, a space, the name padded to 18, and a space. A background FillTimeRange
 * thread, using its own connection, then appends each station's measurement time range to its
 * item. It shares allTimeRanges and two flags with the event thread, and it posts combo changes
 * through SwingUtilities.invokeLater. Callers typically construct the dialog, call
 * loadFromProperties, show it, then check runQuery and call getQuery and saveToProperties.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.DBConnect;
import General.DBUtil;
import General.DateRangePanel;
import General.DateRangePanelDBtn;
import General.FC;
import General.Interbase;
import General.KeyboardEventDispatcher;
import General.MessageWindow;
import General.TimeScale;
import General.WaitWindow;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog window in which you can specify the time range and the stations
 * for which you want to load the data from DFDB.
 */
public class DFQueryDialog extends JDialog {
    /**
     * Width of the URSI code at the start of every combo item and list entry, so substring(0,
     * F_LEN_URSI) recovers the code from either.
     */
    public static final int F_LEN_URSI = 5;

    /**
     * Padded width of the station name, which makes the fixed item prefix 5 + 1 + 18 + 1 = 25
     * characters; anything after that prefix is an appended time range.
     */
    public static final int F_LEN_STN_NAME = 18;

    /**
     * Evaluated once when the class loads, from the length of a default TimeScale's short UT date
     * string, so it follows whatever that format produces.
     */
    public static final int F_LEN_SHORT_TIME = (new TimeScale()).toShortDateUT().length();

    public static final String DFDB_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Registered with the global KeyboardFocusManager in the constructor and removed only in
     * finalize.
     */
    private KeyEventDispatcher keyEventDispatcher;

    public String timeFormat = DFDB_TIME_FORMAT;

    /**
     * Placeholder start until loadFromProperties or Search replaces it; after Search it holds the
     * panel's start time.
     */
    public TimeScale minTime = new TimeScale(2000, Calendar.JANUARY, 1, 0, 0, 0);

    /**
     * After Search this is the panel's end time minus one millisecond, and it is never earlier
     * than minTime.
     */
    public TimeScale maxTime = new TimeScale(2000, Calendar.JANUARY, 1, 0, 0, 0);

    /**
     * When false, one station is loaded, taken from the combo selection; when true, the stations
     * come from selectedLocations.
     */
    private boolean loadMultipleLocations;

    /**
     * Only takes effect together with loadMultipleLocations, because its checkbox is enabled only
     * while multiple loading is on; it disables the manual list and lets Run depend only on the
     * combo being non-empty.
     */
    private boolean loadAllLocations;

    /**
     * Normally holds 25-character "URSI name " prefixes. After loadFromProperties it may hold bare
     * URSI codes, which loadLocationList expands by matching them against the combo and drops if
     * unmatched.
     */
    private String[] selectedLocations = {};

    /**
     * Numeric Ident of the combo selection, kept as text; it is set on Search only when a station
     * is selected.
     */
    public String locationID;

    public String ursiCode;

    private DFDBConnect connect;

    /**
     * Created through connect.createConnect, so the time-range thread runs its queries apart from
     * the statements issued on the event thread.
     */
    private DFDBConnect loadStationInfoThreadConnect; // Connect used by the FillTimeRange thread.

    private Frame frame;

    private Font listFont;

    /**
     * Despite its name, this holds a bare URSI code, which is persisted under DFLastLocationItem.
     */
    public String lastLocationItem = "";

    /**
     * Reset to false each time the dialog is shown and set to true only by Search or Ctrl-Enter,
     * so after the modal dialog closes it tells the caller whether to run the query.
     */
    public boolean runQuery;

    private DFQuery dfQuery;

    /**
     * Ident values as text; position i matches combo item i, because both are filled in the same
     * loop in name order.
     */
    private String[] allIdents;

    /**
     * The 25-character prefixes exactly as first added to the combo, before any time range is
     * appended.
     */
    private String[] allUrsiAndNames;

    /**
     * Replaced with a new all-null array each time FillTimeRange starts; an entry stays null until
     * that station's range has been queried.
     */
    private String[] allTimeRanges;

    private DateRangePanel dateRangePanel = new DateRangePanel(null, null, true, true);

    /**
     * Wraps dateRangePanel. The tree handlers write their range into the inner panel, while Search
     * reads it back through this wrapper.
     */
    private DateRangePanelDBtn dateRangePanelDBtn = new DateRangePanelDBtn(dateRangePanel);

    /**
     * URSI code of the station to reselect after the combo is refilled; it is seeded from
     * properties and updated on Search and before each reload.
     */
    private String lastSelectedLocationItem = "";

    JComboBox cbLocationList = new JComboBox();

    private JButton btnReloadLocationList = new JButton();

    private JPanel pnlStations = new JPanel();

    private JCheckBox ckbLoadMultipleLocations = new JCheckBox();

    private JCheckBox ckbLoadAllLocations = new JCheckBox();

    private FlowLayout multipleLocationsOptionsFlowLayout = new FlowLayout(FlowLayout.LEFT, 10, 10);

    private JPanel pnlMultipleLocationsOptions = new JPanel();

    private JList lstSelectedLocations = new JList();

    private JScrollPane spSelectedLocations = new JScrollPane();

    private JButton btnAdd = new JButton();

    private JButton btnRemove = new JButton();

    private BoxLayout listControlsBoxLayout;

    private JPanel pnlListControls = new JPanel();

    private JPanel pnlSelectedLocations = new JPanel();

    private JButton btnStnInvTree = new JButton();

    private JButton btnCalendarInvTree = new JButton();

    private JButton btnOneStnInv = new JButton();

    private JButton btnAllStInv = new JButton();

    private JPanel pnlDFDBInventory = new JPanel();

    private BoxLayout dataSourceBoxLayout;

    private JPanel pnlDataSource = new JPanel();

    private BorderLayout mainParametersBorderLayout = new BorderLayout();

    private JPanel pnlMainParameters = new JPanel();

    private JButton btnRun = new JButton();

    private JButton btnCancel = new JButton();

    private JPanel pnlButtons = new JPanel();

    private BorderLayout mainBorderLayout = new BorderLayout();

    private JPanel pnlMain = new JPanel();

    /**
     * Held by the combo action listener while it reads the selected index and item and then
     * replaces that item.
     */
    private final transient Object synchUpdateSelectedItem = new Object();

    /**
     * Set to true before a FillTimeRange thread starts and cleared in that thread's finally block;
     * loadDFDBLocationList polls it to wait for a running thread to finish.
     */
    private transient boolean fillTimeRangeIsWorking;

    /**
     * Checked by FillTimeRange before each station; when set, the thread stops between queries
     * rather than during one.
     */
    private transient boolean requestTerminatefillTimeRange;

    /**
     * Ensures the dialog is packed only once, after the first fill, so it can widen to the longer
     * items; it is never reset.
     */
    private transient boolean comboboxResized;

    public DFQueryDialog(DFDBConnect connect, Frame frame, String title) {
        // A monospaced default font keeps the fixed-width URSI, name and date columns of the items
        // aligned.
        this(connect, frame, title, new Font("Courier", Font.BOLD, 14));
    }

    /**
     * The dialog is modal, so setVisible(true) blocks the caller until Search or Cancel hides it.
     * The station list is not loaded here; that is deferred until the first time the dialog is
     * shown.
     */
    public DFQueryDialog(DFDBConnect connect, Frame frame, String title, Font listFont) {
        super(frame, title, true);
        this.connect = connect;
        this.frame = frame;
        this.listFont = listFont;
        this.loadStationInfoThreadConnect = connect.createConnect();
        jbInit();
        this.dateRangePanelDBtn.setStart(minTime);
        this.dateRangePanelDBtn.setEnd(maxTime);
        this.cbLocationList.setFont(listFont);
        pack();
        // The dispatcher is installed application-wide, not on this dialog, and stays installed
        // until the dialog is finalized.
        KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        this.keyEventDispatcher = new KeyboardEventDispatcher( this, true );
        keyboardFocusManager.addKeyEventDispatcher( keyEventDispatcher );
        this.dateRangePanelDBtn.requestFocus();
    }

    /**
     * Initialize GUI components.
     */
    private void jbInit() {
        this.cbLocationList.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cbLocationList_actionPerformed(e);
            }
        });

        btnReloadLocationList.setText("Reload");
        btnReloadLocationList.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnReloadLocationList_actionPerformed(e);
            }
        });

        ckbLoadMultipleLocations.setText("Load multiple stations");
        ckbLoadMultipleLocations.setSelected(loadMultipleLocations);
        ckbLoadMultipleLocations.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ckbLoadMultipleLocations_actionPerformed(e);
            }
        });

        ckbLoadAllLocations.setText("Load all stations");
        ckbLoadAllLocations.setSelected(loadAllLocations);

        // The all-stations option only makes sense together with multiple loading, so its checkbox
        // follows the state of the other one.
        ckbLoadAllLocations.setEnabled(ckbLoadMultipleLocations.isSelected());
        ckbLoadAllLocations.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ckbLoadAllLocations_actionPerformed(e);
            }
        });

        pnlMultipleLocationsOptions.setLayout(multipleLocationsOptionsFlowLayout);

        pnlMultipleLocationsOptions.add(ckbLoadMultipleLocations);

        pnlMultipleLocationsOptions.add(ckbLoadAllLocations);

        // selectedLocations is still empty here, because loadFromProperties can only run after the
        // constructor.
        lstSelectedLocations.setListData(selectedLocations);
        lstSelectedLocations.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                lstSelectedLocations_valueChanged(e);
            }
        });

        spSelectedLocations.getViewport().setView(lstSelectedLocations);

        btnAdd.setText("Add");
        btnAdd.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnAdd_actionPerformed(e);
            }
        });

        btnRemove.setText("Del");
        btnRemove.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnRemove_actionPerformed(e);
            }
        });

        listControlsBoxLayout = new BoxLayout(pnlListControls, BoxLayout.Y_AXIS);
        pnlListControls.setLayout(listControlsBoxLayout);

        pnlListControls.add(btnAdd);
        pnlListControls.add(Box.createRigidArea(new Dimension(1, 10)));
        pnlListControls.add(btnRemove);

        pnlSelectedLocations.setBorder(BorderFactory.createTitledBorder("Stations selected for loading"));
        pnlSelectedLocations.add(spSelectedLocations);
        pnlSelectedLocations.add(pnlListControls);

        // The manual station list is usable only in multiple mode without "all stations"; in the
        // other modes it is greyed out.
        Draw.setEnabled(pnlSelectedLocations, this.loadMultipleLocations && !this.loadAllLocations);
        setListControlsEnabled();

        pnlStations.add(cbLocationList);
        pnlStations.add(btnReloadLocationList);

        btnStnInvTree.setText("Stations tree");
        btnStnInvTree.setMargin(new Insets(2, 7, 2, 7));
        btnStnInvTree.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnStnInvTree_actionPerformed(e);
            }
        });

        btnCalendarInvTree.setText("Calendar tree");
        btnCalendarInvTree.setMargin(new Insets(2, 7, 2, 7));
        btnCalendarInvTree.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnCalendarInvTree_actionPerformed(e);
            }
        });

        btnOneStnInv.setText("Current station");
        btnOneStnInv.setMargin(new Insets(2, 7, 2, 7));
        btnOneStnInv.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnOneStnInv_actionPerformed(e);
            }
        });

        btnAllStInv.setText("All stations");
        btnAllStInv.setMargin(new Insets(2, 7, 2, 7));
        btnAllStInv.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnAllStInv_actionPerformed(e);
            }
        });

        pnlDFDBInventory.setBorder(BorderFactory.createTitledBorder("DFDB Inventory"));
        pnlDFDBInventory.add(btnStnInvTree);
        pnlDFDBInventory.add(btnCalendarInvTree);
        pnlDFDBInventory.add(btnOneStnInv);
        pnlDFDBInventory.add(btnAllStInv);

        dataSourceBoxLayout = new BoxLayout(pnlDataSource, BoxLayout.Y_AXIS);
        pnlDataSource.setLayout(dataSourceBoxLayout);

        pnlDataSource.setBorder(BorderFactory.createTitledBorder("Data source"));
        pnlDataSource.add(pnlStations);
        pnlDataSource.add(pnlMultipleLocationsOptions);
        pnlDataSource.add(pnlSelectedLocations);
        pnlDataSource.add(pnlDFDBInventory);

        pnlMainParameters.setLayout(mainParametersBorderLayout);
        pnlMainParameters.add(dateRangePanelDBtn, BorderLayout.NORTH);
        pnlMainParameters.add(pnlDataSource, BorderLayout.CENTER);

        btnRun.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
        btnRun.setText("Search");
        btnRun.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnRun_actionPerformed(e);
            }
        });

        // The combo is still empty at this point, so Search and all four inventory buttons start
        // disabled until a list has been loaded.
        setRunButtonEnable();
        setInventoryButtonsEnable();

        btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });

        pnlButtons.add(btnRun);
        pnlButtons.add(btnCancel);

        pnlMain.setLayout(mainBorderLayout);
        pnlMain.add(pnlMainParameters, BorderLayout.CENTER);
        pnlMain.add(pnlButtons, BorderLayout.SOUTH);

        getContentPane().add(pnlMain);

        // This listener handles the same Esc, Alt-F4 and Ctrl-Enter shortcuts that the button
        // tooltips advertise.
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                DFQueryDialog.this.keyPressed(e);
            }
        });
    }

    public DFDBConnect getConnect() {
        return connect;
    }

    /**
     * Add needs a combo selection to copy, and Del needs at least one highlighted list entry; in
     * single or all-stations mode both stay off.
     */
    private void setListControlsEnabled() {
        if (this.loadMultipleLocations && !this.loadAllLocations) {
            this.btnAdd.setEnabled(cbLocationList.getSelectedIndex() >= 0);
            btnRemove.setEnabled(lstSelectedLocations.getSelectedIndices().length > 0);
        } else {
            this.btnAdd.setEnabled(false);
            btnRemove.setEnabled(false);
        }
    }

    /**
     * Search is enabled per mode: single mode needs a selected station, manual multiple mode needs
     * a non-empty list, and all-stations mode needs a non-empty combo.
     */
    private void setRunButtonEnable() {
        if (!this.loadMultipleLocations) {
            btnRun.setEnabled(cbLocationList.getSelectedIndex() >= 0);
        } else if (!this.loadAllLocations) {
            btnRun.setEnabled(this.selectedLocations.length > 0);
        } else {
            btnRun.setEnabled(this.cbLocationList.getItemCount() > 0);
        }
    }

    /**
     * The current-station actions need a selection, while the actions covering all stations only
     * need the combo to contain items.
     */
    private void setInventoryButtonsEnable() {
        btnOneStnInv.setEnabled(cbLocationList.getSelectedIndex() >= 0);
        btnStnInvTree.setEnabled(cbLocationList.getSelectedIndex() >= 0);
        btnAllStInv.setEnabled(this.cbLocationList.getItemCount() > 0);
        btnCalendarInvTree.setEnabled(this.cbLocationList.getItemCount() > 0);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Loads the station list lazily, on the first show only; later shows keep the existing
            // list unless Reload or setConnect refreshes it.
            if (this.allIdents == null) {
                loadLocationList();
            }
            setListControlsEnabled();
            Draw.centerPosition( this, frame );
            // Cleared before the blocking super.setVisible(true), so closing the dialog with
            // Cancel or Esc leaves runQuery false.
            runQuery = false;
        }
        super.setVisible(visible);
    }

    public void setConnect(DFDBConnect connect) {
        this.connect = connect;
        // The thread connection is recreated from the new connection before the reload, because
        // the reload starts a FillTimeRange thread that uses it.
        this.loadStationInfoThreadConnect = connect.createConnect();
        loadLocationList();
    }

    /**
     * Each value read falls back to the current field value when its key is absent. The list
     * widget is not refreshed here; the restored codes appear after the next loadLocationList.
     */
    public void loadFromProperties(ApplicationProperties properties) {
        this.minTime = properties.get("DFQueryMinTime", this.minTime);
        this.maxTime = properties.get("DFQueryMaxTime", this.maxTime);
        this.lastLocationItem = properties.get("DFLastLocationItem", this.lastLocationItem);
        this.loadMultipleLocations = properties.get("DFLoadMultipleStations", this.loadMultipleLocations);
        this.loadAllLocations = properties.get("DFLoadAllStations", this.loadAllLocations);
        this.selectedLocations = properties.get("DFSelectedStations", this.selectedLocations);
        dateRangePanelDBtn.setStart(minTime);
        dateRangePanelDBtn.setEnd(maxTime);
        ckbLoadMultipleLocations.setSelected(this.loadMultipleLocations);
        ckbLoadAllLocations.setSelected(this.loadAllLocations);
        ckbLoadAllLocations.setEnabled(this.loadMultipleLocations);
        Draw.setEnabled(pnlSelectedLocations, this.loadMultipleLocations && !this.loadAllLocations);
        // Makes the next list load reselect the station that was last used.
        lastSelectedLocationItem = lastLocationItem;
    }

    public void saveToProperties(ApplicationProperties properties) {
        properties.put("DFQueryMinTime", this.minTime);
        properties.put("DFQueryMaxTime", this.maxTime);
        properties.put("DFLastLocationItem", this.lastLocationItem);
        properties.put("DFLoadMultipleStations", this.loadMultipleLocations);
        properties.put("DFLoadAllStations", this.loadAllLocations);
        // Only the 5-character URSI code of each entry is saved; for example, an entry "XX000 Some
        // name        " is stored as "XX000", and the name is restored later from the database
        // list.
        String[] ursi = new String[this.selectedLocations.length];
        for (int i = 0; i < ursi.length; i++) {
            ursi[i] = this.selectedLocations[i].substring(0, DFQueryDialog.F_LEN_URSI);
        }
        properties.put("DFSelectedStations", ursi);
    }

    public String[] getAllUrsiAndNames() {
        return this.allUrsiAndNames;
    }

    public String[] getAllTimeRanges() {
        return this.allTimeRanges;
    }

    /**
     * Must run before correctEndTime, which compares the end time against this value.
     */
    private void correctStartTime() {
        minTime = dateRangePanelDBtn.getStart();
    }

    private void correctEndTime() {
        maxTime = dateRangePanelDBtn.getEnd();
        // Turns an exclusive end into an inclusive one; for example, an end of 00:00 on a day
        // becomes 23:59:59.999 on the day before.
        maxTime.add(Calendar.MILLISECOND, -1);
        if (this.maxTime.before(this.minTime)) {
            // If the adjusted end falls before the start, it is clamped to the start at minute
            // resolution, and the result is written back so the panel shows what will be queried.
            maxTime.setTimeInMinutes(this.minTime.getTimeInMinutes());
        }
        dateRangePanelDBtn.setEnd(maxTime);
    }

    private void btnRun_actionPerformed(ActionEvent e) {
        runQuery = true;
        // The panel is validated before its start and end are read.
        dateRangePanelDBtn.checkOK();
        correctStartTime();
        correctEndTime();
        int index = cbLocationList.getSelectedIndex();
        // With no selection, as is possible in multiple mode, locationID and ursiCode keep their
        // earlier values.
        if (index >= 0) {
            this.locationID = this.allIdents[index];
            this.ursiCode = getUrsiCodeFromItem((String) this.cbLocationList.getItemAt(index));
            this.lastLocationItem = this.ursiCode;
            lastSelectedLocationItem = this.ursiCode;
        }

        buildQuery();
        // Hiding the modal dialog returns control to the caller that is blocked in
        // setVisible(true).
        setVisible(false);
    }

    public void buildQuery() {
        // In single mode this uses locationID and ursiCode from the last Search; otherwise it uses
        // selectedLocations.
        this.dfQuery = new DFQuery(this.minTime, this.maxTime, getLocationIDs(), getLocationURSIcodes());
    }

    public DFQuery getQuery() {
        return this.dfQuery;
    }

    private String[] getLocationURSIcodes() {
        // Single mode yields a one-element array; multiple mode yields the code of each list
        // entry, in list order.
        if (!this.loadMultipleLocations) {
            return new String[] { this.ursiCode };
        }
        String[] ursiCodes = new String[selectedLocations.length];
        for (int i = 0; i < selectedLocations.length; i++) {
            ursiCodes[i] = selectedLocations[i].substring(0, DFQueryDialog.F_LEN_URSI);
        }
        return ursiCodes;
    }

    /**
     * Each selected URSI code is mapped to an Ident by a linear scan of the combo items, relying
     * on combo position j matching allIdents[j]. A code with no matching item leaves Java's
     * default 0 in its slot.
     */
    private int[] getLocationIDs() {
        if (!this.loadMultipleLocations) {
            return new int[] { FC.StringToInteger( this.locationID ) };
        }
        int[] locationIDs = new int[this.selectedLocations.length];
        String ursi = null;
        for (int i = 0; i < selectedLocations.length; i++) {
            ursi = this.selectedLocations[i].substring(0, DFQueryDialog.F_LEN_URSI);
            for (int j = 0; j < this.cbLocationList.getItemCount(); j++) {
                if ( ( (String) cbLocationList.getItemAt( j ) ).startsWith(ursi)) {
                    locationIDs[i] = FC.StringToInteger( this.allIdents[j] );
                    break;
                }
            }
        }
        return locationIDs;
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        setVisible(false);
    }

    private void cbLocationList_actionPerformed(ActionEvent e) {
        // Runs on the event dispatch thread, as FillTimeRange's item updates do, so the selected
        // index and item are read and replaced as one step.
        synchronized(this.synchUpdateSelectedItem) {
            int ind = cbLocationList.getSelectedIndex();
            String item = (String)cbLocationList.getSelectedItem();
            if (item == null) {
                return;
            }
            // Items are exactly 25 characters until a range is appended, so a shorter length means
            // this selected item still lacks its range. The remove, insert and select calls fire
            // this listener again, but by then the item is longer, so it does not rewrite it a
            // second time.
            if ( ( item.length() < ( F_LEN_URSI + 1 + F_LEN_STN_NAME + 1 ) ) && this.allTimeRanges != null && this.allTimeRanges[ind] != null) {
                this.cbLocationList.removeItemAt(ind);
                this.cbLocationList.insertItemAt(item + this.allTimeRanges[ind], ind);
                this.cbLocationList.setSelectedIndex(ind);
            }
            // Every path that changes the selection refreshes all three groups of buttons, because
            // each depends on the selection.
            setListControlsEnabled();
            setRunButtonEnable();
            setInventoryButtonsEnable();
        }
    }

    private void btnReloadLocationList_actionPerformed(ActionEvent e) {
        loadLocationList();
        // After a reload the selection and item count may have changed, so the button states are
        // recomputed.
        setListControlsEnabled();
        setRunButtonEnable();
        setInventoryButtonsEnable();
    }

    private void ckbLoadMultipleLocations_actionPerformed(ActionEvent e) {
        this.loadMultipleLocations = ckbLoadMultipleLocations.isSelected();
        ckbLoadAllLocations.setEnabled(this.loadMultipleLocations);
        // Toggling multiple mode changes which of the other controls apply, so they are all
        // re-evaluated together.
        Draw.setEnabled(pnlSelectedLocations, this.loadMultipleLocations && !this.loadAllLocations);
        setListControlsEnabled();
        setRunButtonEnable();
        setInventoryButtonsEnable();
    }

    private void ckbLoadAllLocations_actionPerformed(ActionEvent e) {
        this.loadAllLocations = ckbLoadAllLocations.isSelected();
        Draw.setEnabled(pnlSelectedLocations, this.loadMultipleLocations && !this.loadAllLocations);
        setListControlsEnabled();
        setRunButtonEnable();
        setInventoryButtonsEnable();
    }

    private void btnAdd_actionPerformed(ActionEvent e) {
        // Keeps only the 25-character prefix, so any time range already appended to the item is
        // not stored. Add is enabled only when there is a selection, so the selected item is
        // present here.
        String ursiAndName = ((String) cbLocationList.getSelectedItem()).substring(0, F_LEN_URSI + 1 + F_LEN_STN_NAME + 1);
        String ursi = ursiAndName.substring(0, F_LEN_URSI);
        boolean exists = false;
        for (int i = 0; i < this.selectedLocations.length; i++) {
            // Duplicates are detected by URSI code alone, so a station already in the list is not
            // added again.
            if (selectedLocations[i].startsWith(ursi)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            // A new array is built and assigned instead of changing the old one in place, and
            // setListData then shows it.
            String[] newSelectedLocations = Arrays.copyOf(this.selectedLocations, this.selectedLocations.length + 1);
            newSelectedLocations[this.selectedLocations.length] = ursiAndName;
            this.selectedLocations = newSelectedLocations;
            this.lstSelectedLocations.setListData(this.selectedLocations);
        }
        setRunButtonEnable();
        setInventoryButtonsEnable();
    }

    private void btnRemove_actionPerformed(ActionEvent e) {
        // JList returns the selected indices in increasing order, which the merge below relies on.
        // For example, with 4 entries and indices {1, 3}, entries 1 and 3 match and are skipped,
        // so the result holds entries 0 and 2.
        int[] indices = this.lstSelectedLocations.getSelectedIndices();
        if (indices.length > 0) {
            int next = 0;
            int nextInd = 0;
            boolean delete = false;
            // The result is sized as the current length minus the number of selected rows, because
            // each selected index matches exactly one entry.
            String[] newSelectedLocations = new String[selectedLocations.length - indices.length];
            for (int i = 0; i < selectedLocations.length; i++) {
                delete = false;
                // nextInd advances past each matched index, so later entries are compared only
                // with indices that have not been used yet.
                for (int j = nextInd; j < indices.length; j++) {
                    if (i == indices[j]) {
                        delete = true;
                        nextInd++;
                    }
                }
                if (!delete) {
                    newSelectedLocations[next] = this.selectedLocations[i];
                    next++;
                }
            }
            this.selectedLocations = newSelectedLocations;
            lstSelectedLocations.setListData(this.selectedLocations);
        }
        setRunButtonEnable();
        setInventoryButtonsEnable();
    }

    /**
     * Returns -1 before any list has been loaded or when the index is outside the list.
     */
    public int getLocationIdent(int index) {
        if (this.allIdents != null && index > -1 && index < allIdents.length) {
            return FC.StringToInteger( this.allIdents[index] );
        } else {
            return -1;
        }
    }

    /**
     * Looks the station up by its 25-character prefix and returns -1 when nothing matches.
     */
    public int getLocationIdent(String ursiAndName) {
        int index = this.getLocationIndex(ursiAndName);
        if (this.allIdents != null && index > -1 && index < this.allIdents.length) {
            return FC.StringToInteger( this.allIdents[index] );
        } else {
            return -1;
        }
    }

    /**
     * The argument must be the exact padded form stored in allUrsiAndNames, including the trailing
     * space; any time range already appended to an item is ignored in the comparison.
     */
    public int getLocationIndex(String ursiAndName) {
        int tmpStationIndex = -1;
        String tmpStr;
        for (int i = 0; i < this.cbLocationList.getItemCount(); i++) {
            tmpStr = ((String) this.cbLocationList.getItemAt(i)).substring(0, DFQueryDialog.F_LEN_URSI + 1 + DFQueryDialog.F_LEN_STN_NAME + 1);
            if ( ursiAndName.equals(tmpStr)) {
                tmpStationIndex = i;
                break;
            }
        }
        return tmpStationIndex;
    }

    private void loadLocationList() {
        WaitWindow f = new WaitWindow(frame, "Loading station list ............");
        f.setProgressBarValue(0.0);
        f.setVisible(true);
        // Any exception is printed and swallowed, and the finally block closes the wait window
        // even when loading fails.
        try {
            loadDFDBLocationList(f);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        } finally {
            f.dispose();
        }
        // The selected entries are reconciled with the new combo contents, keeping their order:
        // entries whose URSI is no longer listed are dropped, and bare codes restored from
        // properties gain their names.
        Vector<String> newSelectedLocations = new Vector<String>();
        String strLoc = null;
        String ursi = null;
        for (int i = 0; i < this.selectedLocations.length; i++) {
            ursi = this.selectedLocations[i].substring(0, DFQueryDialog.F_LEN_URSI);
            for (int j = 0; j < this.cbLocationList.getItemCount(); j++) {
                strLoc = ((String) cbLocationList.getItemAt(j)).substring(0, F_LEN_URSI + 1 + F_LEN_STN_NAME + 1);
                if (strLoc.startsWith(ursi)) {
                    newSelectedLocations.add(strLoc);
                    break;
                }
            }
        }
        this.selectedLocations = new String[newSelectedLocations.size()];
        newSelectedLocations.copyInto(this.selectedLocations);
        this.lstSelectedLocations.setListData(this.selectedLocations);
    }

    /**
     * Does nothing when no URSI code has been remembered. When no item matches, the combo keeps
     * the selection it got as items were added, which is the first item.
     */
    private void setLastSelectedLocation() {
        if ((lastSelectedLocationItem == null) || lastSelectedLocationItem.length() <= 0) {
            return;
        }
        int index = -1;
        for (int i = 0; i < cbLocationList.getItemCount(); i++) {
            if (lastSelectedLocationItem.equals( getUrsiCodeFromItem( (String) cbLocationList.getItemAt(i)))) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            cbLocationList.setSelectedIndex(index);
        }
    }

    private String getUrsiCodeFromItem(String str) {
        return str.substring(0, F_LEN_URSI);
    }

    /**
     * The count query sizes the parallel arrays, and the second query fills them together with the
     * combo, in name order, so that all three share one index.
     */
    private void loadDFDBLocationList(WaitWindow ww) {
        int index = 0;
        Statement st = null;
        ResultSet rs = null;
        int stQty = 0;
        String qryStr = "SELECT COUNT(*) FROM Location";
        try {
            // The commit comes first, so the queries see data committed since this connection's
            // last transaction.
            connect.commit();
            if (this.allIdents != null) {
                // Before the combo is cleared, the current selection's URSI is remembered so
                // setLastSelectedLocation can restore it.
                lastSelectedLocationItem = getUrsiCodeFromItem((String)cbLocationList.getSelectedItem());
            }
            st = connect.createStatement();
            rs = st.executeQuery(qryStr);
            if (rs.next()) {
                stQty = rs.getInt(1);
                // Clearing the combo fires its action listener with a null selected item, and that
                // listener returns early.
                cbLocationList.removeAllItems();
                this.allIdents       = new String[stQty];
                this.allUrsiAndNames = new String[stQty];
            }
            rs.close();
            qryStr = "SELECT Ident, UrsiCode, Name FROM Location ORDER BY name";
            rs = st.executeQuery(qryStr);
            ww.setText("Loading station list");
            while (rs.next()) {
                this.allIdents[index] = "" + rs.getInt(1);
                this.allUrsiAndNames[index] = FC.padRight(rs.getString(2), F_LEN_URSI) + " " + FC.padRight(rs.getString(3), F_LEN_STN_NAME) + " ";
                cbLocationList.addItem( this.allUrsiAndNames[index] );
                index++;
                // Progress is the fraction of rows loaded so far; for example, row 50 of 200 shows
                // 0.25.
                ww.setProgressBarValue( (double)index / stQty );
            }
            setLastSelectedLocation();
            if (this.loadStationInfoThreadConnect != null) {
                // A thread still filling the old list is asked to stop, and this method polls
                // every 200 ms until that thread clears its working flag, so that two fill threads
                // never run at once.
                if (this.fillTimeRangeIsWorking) {
                    this.requestTerminatefillTimeRange = true;
                    while (this.fillTimeRangeIsWorking) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException ie) {}
                    }
                    this.requestTerminatefillTimeRange = false;
                }
                // The flag is set before the thread starts, so a reload that arrives straight away
                // still sees a thread as running.
                this.fillTimeRangeIsWorking = true;
                Thread thread = new Thread(new FillTimeRange());
                thread.start();
            }
        } catch (SQLException e) {
            DBUtil.showSQLError(e, "Unable to execute query: \n" + qryStr);
        } finally {
            DBConnect.close(rs);
            DBConnect.close(st);
        }
    }

    private void btnAllStInv_actionPerformed(ActionEvent e) {
        MessageWindow mw = new MessageWindow(frame, "Warning", true, "It can take several minutes to get result.\nAre you sure?");
        mw.setOKButtonText("Yes");
        mw.addCancelButton();
        mw.setVisible(true);
        mw.dispose();
        // Exit code 1 is treated as the user declining the warning, so nothing is queried.
        if (mw.getExitCode() == 1) {
            return;
        }
        WaitWindow f = new WaitWindow(frame, "Collecting all station inventory table ...");
        f.setAutomode( 60 );
        f.setVisible(true);
        Statement st = null;
        ResultSet rs = null;
        // This query runs on the event thread through the main connection, so the dialog stays
        // blocked until it finishes.
        String qryStr = "SELECT * FROM InvAsCalendar";
        StringBuffer info = new StringBuffer();
        try {
            connect.commit();
            st = connect.createStatement();
            rs = st.executeQuery(qryStr);
            // The report begins with every combo item, then a table with an 8-character URSI
            // column followed by the year and twelve month columns, each padded to 4 so they line
            // up in the monospaced list font.
            for (int i = 0; i < this.cbLocationList.getItemCount(); i++) {
                info.append(this.cbLocationList.getItemAt(i));
                info.append("\n");
            }
            info.append("\n");
            info.append("URSI    Year Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec");
            info.append("\n");
            while (rs.next()) {
                info.append(FC.padRight(rs.getString(1), 8));
                info.append(FC.padLeft (rs.getString(2),  4));
                info.append(FC.padLeft (rs.getString(3),  4));
                info.append(FC.padLeft (rs.getString(4),  4));
                info.append(FC.padLeft (rs.getString(5),  4));
                info.append(FC.padLeft (rs.getString(6),  4));
                info.append(FC.padLeft (rs.getString(7),  4));
                info.append(FC.padLeft (rs.getString(8),  4));
                info.append(FC.padLeft (rs.getString(9),  4));
                info.append(FC.padLeft (rs.getString(10), 4));
                info.append(FC.padLeft (rs.getString(11), 4));
                info.append(FC.padLeft (rs.getString(12), 4));
                info.append(FC.padLeft (rs.getString(13), 4));
                info.append(FC.padLeft (rs.getString(14), 4));
                info.append("\n");
            }
            f.dispose();
            mw = new MessageWindow( frame, "Inventory information for all stations", true, info.toString() );
            mw.setFont(this.listFont);
            mw.setVisible(true);
        } catch (SQLException ex) {
            DBUtil.showSQLError( ex, "Unable to execute query: \n" + qryStr );
        } finally {
            DBConnect.close( rs );
            DBConnect.close( st );
            f.dispose();
        }
    }

    private void btnOneStnInv_actionPerformed(ActionEvent e) {
        MessageWindow mw = new MessageWindow(frame, "Warning", true, "It can take several minutes to get result.\nAre you sure?");
        mw.setOKButtonText("Yes");
        mw.addCancelButton();
        mw.setVisible(true);
        mw.dispose();
        if (mw.getExitCode() == 1) {
            return;
        }
        WaitWindow f = new WaitWindow(frame, "Collecting station inventory table ...");
        f.setAutomode( 60 );
        f.setVisible(true);
        Statement st = null;
        ResultSet rs = null;

        // The selected station's Ident is passed as the argument of the StnInvAsCalendar source.
        // The button is enabled only when a station is selected, so the index is at least 0.
        String qryStr = "SELECT * FROM StnInvAsCalendar(" + this.allIdents[cbLocationList.getSelectedIndex()] + ")";
        StringBuffer info = new StringBuffer();
        try {
            connect.commit();
            st = connect.createStatement();
            rs = st.executeQuery(qryStr);
            info.append(cbLocationList.getSelectedItem());
            info.append("\n");
            info.append("\n");
            info.append("Year Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec");
            info.append("\n");
            while (rs.next()) {
                // The year column is not padded here, because this table has no URSI column to
                // align after.
                info.append(rs.getString(1));
                info.append(FC.padLeft(rs.getString(2), 4));
                info.append(FC.padLeft(rs.getString(3), 4));
                info.append(FC.padLeft(rs.getString(4), 4));
                info.append(FC.padLeft(rs.getString(5), 4));
                info.append(FC.padLeft(rs.getString(6), 4));
                info.append(FC.padLeft(rs.getString(7), 4));
                info.append(FC.padLeft(rs.getString(8), 4));
                info.append(FC.padLeft(rs.getString(9), 4));
                info.append(FC.padLeft(rs.getString(10), 4));
                info.append(FC.padLeft(rs.getString(11), 4));
                info.append(FC.padLeft(rs.getString(12), 4));
                info.append(FC.padLeft(rs.getString(13), 4));
                info.append("\n");
            }
            f.dispose();
            mw = new MessageWindow( frame, "Inventory information for " + cbLocationList.getSelectedItem(), true, info.toString() );
            mw.setFont(this.listFont);
            mw.setVisible(true);
        } catch (SQLException ex) {
            DBUtil.showSQLError( ex, "Unable to execute query: \n" + qryStr );
        } finally {
            DBConnect.close( rs );
            DBConnect.close( st );
            f.dispose();
        }
    }

    private void btnStnInvTree_actionPerformed(ActionEvent e) {
        // The tree dialog is modal; a stationIndex of 0 or more means the user picked a station
        // along with a time span.
        DFStnInvTree stnInvTree = new DFStnInvTree(this, "Tree of location", frame);
        stnInvTree.setVisible(true);
        stnInvTree.dispose();
        if (stnInvTree.stationIndex >= 0) {
            // The range is written into the inner panel that the wrapper reads on Search.
            // Selecting the station fires the combo listener, which fills in its range and updates
            // the buttons.
            this.dateRangePanel.setStart(stnInvTree.startTime);
            this.dateRangePanel.setEnd(stnInvTree.endTime);
            this.dateRangePanel.checkOK();
            this.cbLocationList.setSelectedIndex(stnInvTree.stationIndex);
        }
    }

    private void btnCalendarInvTree_actionPerformed(ActionEvent e) {
        DFCalendarInvTree calendarInvTree = new DFCalendarInvTree(this, "Calendar tree", frame);
        calendarInvTree.setVisible(true);
        calendarInvTree.dispose();
        if (calendarInvTree.stationIndex >= 0) {
            // As with the station tree, the picked span and station are applied only when the user
            // chose one.
            this.dateRangePanel.setStart(calendarInvTree.startTime);
            this.dateRangePanel.setEnd(calendarInvTree.endTime);
            this.dateRangePanel.checkOK();
            this.cbLocationList.setSelectedIndex(calendarInvTree.stationIndex);
        }
    }

    private void lstSelectedLocations_valueChanged(ListSelectionEvent e) {
        // Only Del depends on the list selection, so only the list controls need to be updated.
        setListControlsEnabled();
    }

    private void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();
        // Modifiers must match exactly, so Shift+Esc or Ctrl+Shift+Enter do nothing. The handlers
        // ignore their event argument, so passing null is enough.
        if ((keyCode == KeyEvent.VK_ESCAPE && modifiers == 0)
                || (keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK)) {
            btnCancel_actionPerformed(null);
            e.consume();
        } else if (keyCode == KeyEvent.VK_ENTER && modifiers == InputEvent.CTRL_DOWN_MASK) {
            btnRun_actionPerformed( null );
            e.consume();
        }
    }

    @Override
    protected void finalize() {
        // This runs only when the garbage collector finalizes the dialog, so until then the
        // dispatcher stays registered.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this.keyEventDispatcher);
    }

    /**
     * Queries the time range of measurements for every station, starting with
     * the selected one, and appends it to the station's combo box item.
     */
    private class FillTimeRange implements Runnable {
        @Override
        public void run() {
            // allIdents is read once at the start; a reload waits for this thread to end before it
            // replaces the arrays.
            int stQty = allIdents.length;
            Statement st = null;
            ResultSet rs = null;
            String qryStr = null;
            String strIdent = null;
            String minTime;
            String maxTime;
            allTimeRanges = new String[stQty];
            // The selected station is queried first, so the item the user is looking at shows its
            // range soonest.
            int selectedIndex = cbLocationList.getSelectedIndex();
            try {
                st = loadStationInfoThreadConnect.createStatement();
                strIdent = selectedIndex >= 0 ? allIdents[selectedIndex] : null;
                if ( (selectedIndex >= 0) && (strIdent != null)) {
                    qryStr = "SELECT "
                                + "MIN(TimeUT), "
                                + "CAST( MIN(TimeUT) AS CHAR(24) ), "
                                + "MAX(TimeUT), "
                                + "CAST( MAX(TimeUT) AS CHAR(24) ) "
                                + "FROM Measurement WHERE LocationID = " + strIdent;
                    rs = st.executeQuery(qryStr);
                    // MIN and MAX without GROUP BY always return exactly one row, so the result of
                    // next() is not checked.
                    rs.next();
                    // Each timestamp is passed to Interbase.getTimescale as two columns, the
                    // native value and its 24-character text cast. The stored range is the two
                    // short dates joined by a space.
                    minTime = Interbase.getTimescale(rs, 1, 2).toShortDateUT();
                    maxTime = Interbase.getTimescale(rs, 3, 4).toShortDateUT();
                    allTimeRanges[selectedIndex] = minTime + " " + maxTime;
                    final int queriedIndex = selectedIndex;
                    final String range = allTimeRanges[selectedIndex];
                    // Only rewrites the item if the user has not changed the selection since the
                    // query began; otherwise that item is filled by the selection listener from
                    // allTimeRanges. The combo box is changed on the event dispatch thread.
                    SwingUtilities.invokeLater(() -> {
                        if (cbLocationList.getSelectedIndex() == queriedIndex ) {
                            String newItem = ((String)cbLocationList.getSelectedItem()).substring(0, F_LEN_URSI + 1 + F_LEN_STN_NAME + 1) + range;
                            cbLocationList.removeItemAt(queriedIndex);
                            cbLocationList.insertItemAt(newItem, queriedIndex);
                            cbLocationList.setSelectedIndex(queriedIndex);
                        }
                    });
                }
                // The termination flag is checked before each station, so a reload can stop this
                // loop between queries.
                for (int i = 0; i < stQty && !requestTerminatefillTimeRange; i++) {
                    if (i == selectedIndex) {
                        continue;
                    }
                    strIdent = allIdents[i];
                    if (strIdent != null) {
                        qryStr = "SELECT "
                                + "MIN(TimeUT), "
                                + "CAST( MIN(TimeUT) AS CHAR(24) ), "
                                + "MAX(TimeUT), "
                                + "CAST( MAX(TimeUT) AS CHAR(24) ) "
                                + "FROM Measurement WHERE LocationID = " + strIdent;
                        // Re-executing the same Statement implicitly closes the previous
                        // ResultSet, as JDBC requires, so only the last one needs closing in
                        // finally.
                        rs = st.executeQuery(qryStr);
                        rs.next();
                        minTime = Interbase.getTimescale(rs, 1, 2).toShortDateUT();
                        maxTime = Interbase.getTimescale(rs, 3, 4).toShortDateUT();
                        allTimeRanges[i] = minTime + " " + maxTime;
                        final int index = i;
                        final String range = allTimeRanges[i];
                        SwingUtilities.invokeLater(() -> {
                            // The selection is read again on the event dispatch thread because
                            // replacing item i deselects it when i is the selected item; in that
                            // case it is reselected so the user's choice survives.
                            int selected = cbLocationList.getSelectedIndex();
                            String item = (String)cbLocationList.getItemAt(index);
                            if ( item != null) {
                                String newItem = item.substring(0, F_LEN_URSI + 1 + F_LEN_STN_NAME + 1) + range;
                                cbLocationList.removeItemAt(index);
                                cbLocationList.insertItemAt(newItem, index);
                                if (index == selected) {
                                    cbLocationList.setSelectedIndex(selected);
                                }
                            }
                        });
                    }
                }
                // The dialog is packed once, after the loop, even if the loop was stopped early,
                // so that later reloads do not resize it.
                if (!comboboxResized) {
                    SwingUtilities.invokeLater(DFQueryDialog.this::pack);
                    comboboxResized = true;
                }
            } catch (SQLException e) {
                DBUtil.showSQLError( e, "Unable to execute query: \n" + qryStr );
            } finally {
                DBConnect.close( rs );
                DBConnect.close( st );
                // The flag is cleared in finally, so the waiting loop in loadDFDBLocationList ends
                // even when a query throws.
                fillTimeRangeIsWorking = false;
            }
        }
    }
}
