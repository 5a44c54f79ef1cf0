/*
 * Main window that holds the record list SL and builds the characteristics table, the menus and
 * the data-request buttons. Records enter SL in two ways: files chosen under File, which are
 * added, sorted and read from the first record; or a DIDB request, which replaces SL with a new
 * list and gives that list to the ionogram frame. The view and export frames are created on demand
 * and read SL and the table rows through the public members here. The DIDB connection is opened by
 * connect, which guards also call when needed. Scalings are saved either to SAO files or into the
 * DIDB, one record per transaction or all records under a single commit. Settings are loaded from
 * the application properties at construction and written back only by exit.
 */
package PeltaTo;

import ARTIST.Artist_ControlPar;

import BRIRIRIX.BRIRIRIX_ControlPar;

import CyvaVo.CH;
import CyvaVo.DIDBConnect;
import CyvaVo.DIDBConnectDialog;
import CyvaVo.Location;
import CyvaVo.QueryBuilder;
import CyvaVo.SaoXmlFile;
import CyvaVo.Scaler;
import CyvaVo.SourcesList;

import DalveMex.Client;
import DalveMex.ClientDialog;
import DalveMex.Clients;
import DalveMex.Request;
import DalveMex.Requests;

import General.ApplicationProperties;
import General.CommonConst;
import General.FileRW;
import General.JavaConsole;
import General.MessageWindow;
import General.Util;
import General.WaitWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The main window of PeltaTo: the records loaded from files or from the DIDB, the table of the
 * characteristics to show, and the frames that show them (ionogram, characteristics, dynagram,
 * directogram, exports). For data requests it selects a client, loads the next request waiting
 * for validation and saves the scalings back to the DIDB.
 */
public class SAOX_Frame extends JFrame
{
    /** SAO output format of the saved files */
    static final int SAO_FORMAT = 43;
    /**
     * Column positions in each row vector: the constructor adds the show flag at 0 and the index
     * at 3, and the table model and the accessors read them here.
     */
    private static final int COLUMN_SHOW = 0, COLUMN_INDEX = 3;

    public SourcesList SL;
    public String txtoutPath;
    public boolean
        charsFromListOnly = false,
        charsShowEmpty = false,
        charsShowCScore = false,
        charsShowQDletters = false,
        charsShowStatistics = false,
        charsShowHeader = false;
    /** rows of the characteristics table: show flag, name, description, characteristic index */
    public Vector<Vector<Object>> vCharacteristics = new Vector<Vector<Object>>();

    private JavaConsole console;
    private ApplicationProperties properties;
    /**
     * Null until connect succeeds, or again after a connection attempt throws.
     */
    private DIDBConnect db;
    private Client client;
    /**
     * Cached list of requests that wait for validation, with nextRequest as the cursor into it;
     * null means the list must be queried again on the next load.
     */
    private Requests requests;
    private int nextRequest;
    /**
     * Last directory used for opening or saving SAO files; it is stored as "SaoPath" on exit.
     */
    private String saoPath;

    private OptionFrame optionFrame;
    private IonogramFrame ionogramFrame;

    private JMenuBar menuBar = new JMenuBar();
    private JMenu menuFile = new JMenu();
    private JMenu menuView = new JMenu();
    private JMenu menuDIDB = new JMenu();
    private JMenuItem menuOpen = new JMenuItem();
    private JMenuItem menuSaveCurrent = new JMenuItem();
    private JMenuItem menuSaveAll = new JMenuItem();
    private JMenuItem menuOptions = new JMenuItem();
    private JMenuItem menuExit = new JMenuItem();
    private JMenuItem menuIonogram = new JMenuItem();
    private JMenuItem menuCharacteristics = new JMenuItem();
    private JMenuItem menuDynagram = new JMenuItem();
    private JMenuItem menuDirectogram = new JMenuItem();
    private JMenuItem menuExportIonogram = new JMenuItem();
    private JMenuItem menuExportScaling = new JMenuItem();
    private JMenuItem menuConnect = new JMenuItem();
    private JMenuItem menuDIDBCharacteristics = new JMenuItem();
    private JMenuItem menuDIDBFastCharacteristics = new JMenuItem();
    private JPanel pnlRequest = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JButton btnSelectClient = new JButton();
    private JButton btnLoadNextRequest = new JButton();
    private JButton btnSaveCurrent = new JButton();
    private JButton btnSaveAll = new JButton();
    private JLabel lStatus = new JLabel();
    private DefaultTableModel tableModel;
    private JTable tblCharacteristics;
    private JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    public SAOX_Frame(BRIRIRIX_ControlPar cp, Artist_ControlPar artistCp, JavaConsole console, String[] args)
    {
        // Dialogs of both control parameter sets open over this window.
        cp.mainFrame = this;
        artistCp.mainFrame = this;
        this.console = console;
        SL = new SourcesList(SAOXConstants.APPLICATION_NAME);
        // The settings file lives in the user directory and is named after the application, with
        // an ".ini" extension.
        properties = new ApplicationProperties(
            new File(CommonConst.getUserDir(), SAOXConstants.APPLICATION_NAME + ".ini").getPath(),
            SAOXConstants.APPLICATION_NAME);
        properties.load();
        // The options are loaded before any frame reads them.
        OptionFrame.load(properties);
        txtoutPath = properties.get("TxtoutPath", (String)null);
        saoPath = properties.get("SaoPath", CommonConst.getUserDir());
        // One row per characteristic index from 0 to CH.NUMBER_OF_CHARS - 1; only row 0 starts
        // with its show flag set.
        for (int i = 0; i < CH.NUMBER_OF_CHARS; i++)
        {
            Vector<Object> row = new Vector<Object>();
            row.addElement(Boolean.valueOf(i == 0));
            row.addElement(CH.NAME[i]);
            row.addElement(CH.DESCRIPTION[i]);
            row.addElement(Integer.valueOf(i));
            vCharacteristics.addElement(row);
        }
        // jbInit needs the rows already built, because the table model is created from
        // vCharacteristics.
        jbInit();
        setRequestButtonsEnabled();
        setSize(new Dimension(800, 700));
        setVisible(true);
        showStatus();
    }

    private void jbInit()
    {
        setTitle(SAOXConstants.APPLICATION_NAME + " " + SAOXConstants.APPLICATION_VERSION);
        // Closing is handled by processWindowEvent so that settings are saved before the process
        // ends.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        menuFile.setText("File");
        addItem(menuFile, menuOpen, "Open files...", new ActionListener() {
            public void actionPerformed(ActionEvent e) { menuOpen_actionPerformed(e); } });
        menuSaveCurrent.setText("Save current SAO...");
        menuSaveCurrent.addActionListener(new MainFrame_menuSaveCurrent_actionAdapter(this));
        menuFile.add(menuSaveCurrent);
        menuSaveAll.setText("Save all SAO...");
        menuSaveAll.addActionListener(new MainFrame_menuSaveAll_actionAdapter(this));
        menuFile.add(menuSaveAll);
        addItem(menuFile, menuOptions, "Options...", new ActionListener() {
            public void actionPerformed(ActionEvent e) { menuOptions_actionPerformed(e); } });
        addItem(menuFile, menuExit, "Exit", new ActionListener() {
            public void actionPerformed(ActionEvent e) { exit(); } });
        menuView.setText("View");
        addItem(menuView, menuIonogram, "Ionogram", new ActionListener() {
            public void actionPerformed(ActionEvent e) { menuIonogram_actionPerformed(e); } });
        addItem(menuView, menuCharacteristics, "Characteristics", new ActionListener() {
            public void actionPerformed(ActionEvent e) { showTXTout(new TXToutFrame(SAOX_Frame.this, "Characteristics")); } });
        addItem(menuView, menuDynagram, "Dynagram", new ActionListener() {
            public void actionPerformed(ActionEvent e) { showTXTout(new DynagramFrame(SAOX_Frame.this, "Dynagram")); } });
        addItem(menuView, menuDirectogram, "Directogram", new ActionListener() {
            public void actionPerformed(ActionEvent e) { menuDirectogram_actionPerformed(e); } });
        addItem(menuView, menuExportIonogram, "Export ionogram", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (hasRecords()) new ExportIonogramFrame(SAOX_Frame.this, SL).setVisible(true); } });
        addItem(menuView, menuExportScaling, "Export scaling", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (hasRecords()) new ExportScalingFrame(SAOX_Frame.this, SL).setVisible(true); } });
        menuDIDB.setText("DIDB");
        addItem(menuDIDB, menuConnect, "Connect...", new ActionListener() {
            public void actionPerformed(ActionEvent e) { connect(); } });
        addItem(menuDIDB, menuDIDBCharacteristics, "Characteristics from DIDB", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isConnected()) showTXTout(new DIDBIonoCharFrame(SAOX_Frame.this, "DIDB Characteristics")); } });
        addItem(menuDIDB, menuDIDBFastCharacteristics, "Characteristics from DIDB, fast", new ActionListener() {
            public void actionPerformed(ActionEvent e) { menuDIDBFastCharacteristics_actionPerformed(e); } });
        menuBar.add(menuFile);
        menuBar.add(menuView);
        menuBar.add(menuDIDB);
        setJMenuBar(menuBar);

        btnSelectClient.setText("Select client");
        btnSelectClient.addActionListener(new MainFrame_btnSelectClient_actionAdapter(this));
        btnLoadNextRequest.setText("Load next request");
        btnLoadNextRequest.addActionListener(new MainFrame_btnLoadNextRequest_actionAdapter(this));
        btnSaveCurrent.setText("Save current");
        btnSaveCurrent.setToolTipText("Save the scaling of the current record into the DIDB");
        btnSaveCurrent.addActionListener(new MainFrame_btnSaveCurrent_actionAdapter(this));
        btnSaveAll.setText("Save all");
        btnSaveAll.setToolTipText("Save the scalings of all records into the DIDB");
        btnSaveAll.addActionListener(new MainFrame_btnSaveAll_actionAdapter(this));
        pnlRequest.add(btnSelectClient);
        pnlRequest.add(btnLoadNextRequest);
        pnlRequest.add(btnSaveCurrent);
        pnlRequest.add(btnSaveAll);
        pnlRequest.add(lStatus);

        Vector<String> columnNames = new Vector<String>();
        columnNames.addElement("Show");
        columnNames.addElement("Name");
        columnNames.addElement("Description");
        columnNames.addElement("Index");
        tableModel = new DefaultTableModel(vCharacteristics, columnNames) {
            public Class<?> getColumnClass(int column) {
                // A Boolean column class makes the Show column render and edit as check boxes.
                return column == COLUMN_SHOW ? Boolean.class : (column == COLUMN_INDEX ? Integer.class : String.class);
            }
            public boolean isCellEditable(int row, int column) {
                return column == COLUMN_SHOW;
            }
        };
        // The model keeps the same row vectors, so vCharacteristics follows the table.
        vCharacteristics = castRows(tableModel.getDataVector());
        tblCharacteristics = new JTable(tableModel);
        tblCharacteristics.getColumnModel().getColumn(COLUMN_SHOW).setMaxWidth(50);
        tblCharacteristics.getColumnModel().getColumn(1).setMaxWidth(80);
        tblCharacteristics.getColumnModel().getColumn(COLUMN_INDEX).setMaxWidth(50);
        splitPane.setTopComponent(new JScrollPane(tblCharacteristics));
        splitPane.setBottomComponent(console);
        splitPane.setResizeWeight(0.6);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlRequest, BorderLayout.NORTH);
        getContentPane().add(splitPane, BorderLayout.CENTER);
    }

    @SuppressWarnings("unchecked")
    private static Vector<Vector<Object>> castRows(Vector<?> rows)
    {
        return (Vector<Vector<Object>>)rows;
    }

    private static void addItem(JMenu menu, JMenuItem item, String text, ActionListener listener)
    {
        item.setText(text);
        item.addActionListener(listener);
        menu.add(item);
    }

    protected void processWindowEvent(WindowEvent e)
    {
        // exit ends the process through System.exit, so for a closing event the call to super
        // never runs.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) exit();
        super.processWindowEvent(e);
    }

    private void exit()
    {
        // The properties are filled in first and saved once; txtoutPath is written only after
        // something has set it.
        OptionFrame.save(properties);
        if (txtoutPath != null) properties.put("TxtoutPath", txtoutPath);
        properties.put("SaoPath", saoPath);
        properties.save();
        // The DIDB connection is closed before the process exits.
        if (db != null) db.close();
        System.exit(0);
    }

    // characteristics table ======================================================================
    public boolean isCharacteristicSelected(int row)
    {
        // Anything other than Boolean.TRUE, including null, counts as not selected.
        return Boolean.TRUE.equals(vCharacteristics.get(row).get(COLUMN_SHOW));
    }

    public Integer getCharacteristicIndex(int row)
    {
        return (Integer)vCharacteristics.get(row).get(COLUMN_INDEX);
    }

    /** The row of the table that shows the characteristic, -1 when none does. */
    public int getRowIndex(int characteristicIndex)
    {
        // Linear search over the rows, comparing each row's stored index.
        for (int row = 0; row < vCharacteristics.size(); row++)
            if (getCharacteristicIndex(row).intValue() == characteristicIndex) return row;
        return -1;
    }

    /** Each row has its own hue, spread evenly around the colour circle. */
    public Color getCharacteristicColor(int row)
    {
        // With 40 rows, row 10 gets hue 10/40 = 0.25 and row 0 gets hue 0; saturation and
        // brightness are the same for all rows.
        return Color.getHSBColor((float)row / vCharacteristics.size(), 0.9f, 1.0f);
    }

    // records ====================================================================================
    private boolean hasRecords()
    {
        // This guard tells the user when it returns false, so callers just return.
        if (SL.totalRecords() > 0) return true;
        new MessageWindow(this, "No records are loaded").setVisible(true);
        return false;
    }

    private void showStatus()
    {
        String status = SL.totalRecords() + " record(s)";
        if (client != null) status += ", client " + client.shortName;
        lStatus.setText(status);
    }

    /**
     * A name for files of all loaded records: the station's URSI code with the times of the first
     * and the last record, e.g. AB123_20121001200_20121002355.
     */
    public String createFileNameOfAll()
    {
        // With no records the application name is used; with one record only its time follows the
        // station part, with no second time.
        int n = SL.totalRecords();
        if (n == 0) return SAOXConstants.APPLICATION_NAME;
        String ursi = SL.SC.DP.station.getLoc().ursi;
        // A null or blank URSI code drops the station part and its underscore.
        String name = (ursi == null || ursi.trim().length() == 0) ? "" : ursi.trim() + "_";
        name += SL.getRecordTime(0).toFormatUT("yyyyDDDHHmm");
        if (n > 1) name += "_" + SL.getRecordTime(n - 1).toFormatUT("yyyyDDDHHmm");
        return name;
    }

    void menuOpen_actionPerformed(ActionEvent e)
    {
        JFileChooser chooser = new JFileChooser(saoPath);
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        File[] files = chooser.getSelectedFiles();
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) names[i] = files[i].getPath();
        // The directory of the first chosen file becomes the starting point for the next open or
        // save.
        if (files.length > 0) saoPath = files[0].getParent();
        openFiles(names);
    }

    private void openFiles(String[] names)
    {
        WaitWindow ww = new WaitWindow(this, "Reading files ...");
        try
        {
            ww.setVisible(true);
            for (int i = 0; i < names.length; i++)
            {
                // Each file is read separately, so a failing file is reported and the others are
                // still read.
                try
                {
                    SL.readFile(names[i], ww, false);
                }
                catch (Exception ex)
                {
                    Util.showError(names[i] + ": " + ex);
                }
            }
            // Sorting comes after every file is read, so records from all files and from earlier
            // loads are in one order before record 0 is read.
            SL.sort();
            readFirstRecord();
        }
        finally
        {
            // The wait window is disposed even if sorting or reading the first record throws.
            ww.dispose();
        }
        if (SL.warningString.length() > 0)
        {
            Util.showWarn(SL.warningString);
            // The text is cleared after it is shown, so the same warnings do not appear again on
            // the next load.
            SL.warningString = "";
        }
        showStatus();
    }

    private void readFirstRecord()
    {
        // An empty list leaves everything as it is.
        if (SL.totalRecords() == 0) return;
        try
        {
            SL.readRecord(0, 0);
        }
        catch (Exception ex)
        {
            Util.showError(ex.toString());
        }
        // An open ionogram frame switches to the first record; a hidden one is updated when it is
        // next shown from the View menu.
        if (ionogramFrame != null && ionogramFrame.isVisible()) ionogramFrame.showRecord(0);
    }

    void menuSaveCurrent_actionPerformed(ActionEvent e)
    {
        if (!hasRecords()) return;
        // The default name is the current record's time in "yyyyDDDHHmm" form plus ".SAO".
        String fileName = chooseSaoFile(SL.getRecordTime(SL.currentRecord).toFormatUT("yyyyDDDHHmm") + ".SAO");
        if (fileName == null) return;
        try
        {
            SL.writeSAORecord(fileName, SAO_FORMAT);
        }
        catch (Exception ex)
        {
            Util.showError(fileName + ": " + ex);
        }
    }

    void menuSaveAll_actionPerformed(ActionEvent e)
    {
        if (!hasRecords()) return;
        String fileName = chooseSaoFile(createFileNameOfAll() + ".SAO");
        if (fileName == null) return;
        // The current record is remembered because the loop reads every record in turn.
        int current = SL.currentRecord;
        try
        {
            SL.createOutFile(fileName, SAO_FORMAT);
            for (int i = 0; i < SL.totalRecords(); i++)
            {
                SL.readRecord(i, 3);
                SL.addInOutFile(i);
            }
            SL.finishOutFile();
            // The record that was current before the export is read again.
            SL.readRecord(current, 0);
        }
        catch (Exception ex)
        {
            Util.showError(fileName + ": " + ex);
        }
    }

    private String chooseSaoFile(String defaultName)
    {
        FileDialog fd = new FileDialog(this, "Save SAO-file", FileDialog.SAVE);
        fd.setDirectory(saoPath);
        fd.setFile(defaultName);
        fd.setVisible(true);
        // A cancelled dialog has no file, and the caller treats null as cancel.
        if (fd.getDirectory() == null || fd.getFile() == null) return null;
        saoPath = fd.getDirectory();
        return new File(fd.getDirectory(), fd.getFile()).getPath();
    }

    void menuOptions_actionPerformed(ActionEvent e)
    {
        // One option frame is created and then reused.
        if (optionFrame == null) optionFrame = new OptionFrame(this);
        optionFrame.showOptions();
    }

    void menuIonogram_actionPerformed(ActionEvent e)
    {
        if (!hasRecords()) return;
        if (ionogramFrame == null) ionogramFrame = new IonogramFrame(this);
        // A negative current index is raised to 0, so a list with no record read yet opens on its
        // first record.
        ionogramFrame.showRecord(Math.max(0, SL.currentRecord));
        ionogramFrame.setVisible(true);
    }

    void menuDirectogram_actionPerformed(ActionEvent e)
    {
        if (!hasRecords()) return;
        DDGFrame frame = new DDGFrame(this, "Directogram");
        frame.getData();
        frame.initTimeZoom();
        frame.setVisible(true);
    }

    void menuDIDBFastCharacteristics_actionPerformed(ActionEvent e)
    {
        // Both guards can show dialogs: isConnected may open the connect dialog, and hasRecords
        // may report an empty list.
        if (!isConnected() || !hasRecords()) return;
        DIDBFastIonoCharFrame frame = new DIDBFastIonoCharFrame(this, "DIDB Characteristics");
        // The time range runs from the first loaded record to the last.
        frame.setTimeRange(SL.getRecordTime(0), SL.getRecordTime(SL.totalRecords() - 1));
        showTXTout(frame);
    }

    private void showTXTout(TXToutFrame frame)
    {
        if (!hasRecords()) return;
        // The frame is reloaded before it is shown, so it opens with content from the current
        // records and table selection.
        frame.reload();
        frame.setVisible(true);
    }

    // DIDB =======================================================================================
    private boolean isConnected()
    {
        // If there is no live connection, the user is offered the connect dialog once, and the
        // result of that attempt is returned.
        if (db != null && db.isConnected()) return true;
        connect();
        return db != null && db.isConnected();
    }

    private void connect()
    {
        DIDBConnectDialog dialog = new DIDBConnectDialog(this, new Font("Monospaced", Font.PLAIN, 12));
        dialog.loadFromProperties(properties);
        dialog.setVisible(true);
        // Cancelling the dialog keeps the existing connection and settings as they are.
        if (!dialog.isActionConnect()) return;
        dialog.saveToProperties(properties);
        // The old connection is closed before the new attempt, so a failed attempt leaves the
        // window unconnected.
        if (db != null) db.close();
        try
        {
            db = new DIDBConnect(dialog.getUser(), dialog.getPassword(), DIDBConnect.ROLE_SCALER,
                DIDBConnect.JAYBIRD_DRIVER, Util.changeInterbaseToFirebirdsql(dialog.getURL()));
        }
        catch (SQLException ex)
        {
            db = null;
            Util.showError(ex.toString());
        }
        if (db != null && db.isConnected())
        {
            db.appName = SAOXConstants.APPLICATION_NAME;
            db.appVersion = SAOXConstants.APPLICATION_VERSION;
            db.sendApplicationInfo();
            // Only a live connection is passed to the list.
            SL.setDIDBConnect(db);
        }
        else
            new MessageWindow(this, "Can't connect to " + dialog.getURL()).setVisible(true);
        // The buttons are refreshed after both success and failure, so they match the new state.
        setRequestButtonsEnabled();
    }

    private void setRequestButtonsEnabled()
    {
        boolean connected = db != null && db.isConnected();
        btnSelectClient.setEnabled(connected);
        // Loading a request needs both a connection and a selected client.
        btnLoadNextRequest.setEnabled(connected && client != null);
        btnSaveCurrent.setEnabled(connected);
        btnSaveAll.setEnabled(connected);
    }

    void btnSelectClient_actionPerformed(ActionEvent e)
    {
        if (!isConnected()) return;
        try
        {
            Clients clients = new Clients();
            clients.fill(SL.statement);
            ClientDialog dialog = new ClientDialog(this, "Client", true, clients);
            dialog.setVisible(true);
            // A cancelled dialog keeps the previous client and its cached requests.
            if (dialog.cancel) return;
            client = new Client();
            client.fill(SL.statement, dialog.clientID);
            // A new client drops the cached request list, so the next load queries it again from
            // the start.
            requests = null;
        }
        catch (SQLException ex)
        {
            Util.showError(ex.toString());
        }
        setRequestButtonsEnabled();
        showStatus();
    }

    /**
     * Loads the records of the client's next request that waits for validation, in place of the
     * records loaded before.
     */
    void btnLoadNextRequest_actionPerformed(ActionEvent e)
    {
        // isConnected is checked second, so without a client no connect dialog appears.
        if (client == null || !isConnected()) return;
        try
        {
            Statement statement = SL.statement;
            if (requests == null)
            {
                requests = Requests.selectNeedValidated(statement);
                nextRequest = 0;
            }
            // The cursor skips requests of other clients: with clients A, B, A and client A
            // selected, the first load takes index 0, the second skips 1 and takes 2, and the
            // third finds none.
            while (nextRequest < requests.size() && requests.get(nextRequest).clientID != client.ident)
                nextRequest++;
            if (nextRequest >= requests.size())
            {
                new MessageWindow(this, "No more requests of " + client.shortName + " wait for validation").setVisible(true);
                // Clearing the cache makes the next click query the waiting requests again from
                // the start.
                requests = null;
                return;
            }
            // The cursor moves past this request before loading, so a failed load is not retried
            // on the next click.
            Request request = requests.get(nextRequest++);
            Location location = new Location();
            location.fill(statement, request.locationID);
            // The old list is closed and replaced, so records loaded earlier are not kept; the new
            // list receives the connection before it queries.
            SL.close();
            SL = new SourcesList(SAOXConstants.APPLICATION_NAME);
            SL.setDIDBConnect(db);
            String query = new QueryBuilder(request.startUT, request.endUT, request.locationID).getQuery();
            SL.readFromDIDB(SL.statement, query, null, location.ursiCode);
            Util.showMsg("Request loaded: " + location.name + " from " + request.startUT.toShortUT()
                + " to " + request.endUT.toShortUT());
            // The ionogram frame holds its own reference to the list and must be given the new
            // one.
            if (ionogramFrame != null) ionogramFrame.setSourcesList(SL);
            readFirstRecord();
        }
        catch (SQLException ex)
        {
            Util.showError(ex.toString());
        }
        showStatus();
    }

    void btnSaveCurrent_actionPerformed(ActionEvent e)
    {
        if (!hasRecords() || !isConnected()) return;
        // saveScaling rolls back when it fails, so commit runs only after a successful save.
        if (saveScaling(SL.currentRecord)) commit();
    }

    void btnSaveAll_actionPerformed(ActionEvent e)
    {
        if (!hasRecords() || !isConnected()) return;
        int current = SL.currentRecord;
        boolean ok = true;
        // The loop stops at the first record that cannot be read or saved, and then nothing is
        // committed.
        for (int i = 0; i < SL.totalRecords() && ok; i++)
        {
            try
            {
                SL.readRecord(i, 1);
            }
            catch (Exception ex)
            {
                Util.showError(ex.toString());
                ok = false;
                break;
            }
            // Records without any scaling are skipped.
            if (SL.isAnyScaling()) ok = saveScaling(i);
        }
        // A single commit covers every record saved in the loop.
        if (ok) commit();
        try
        {
            // The previously current record is read again whether or not the save succeeded.
            SL.readRecord(current, 0);
        }
        catch (Exception ex)
        {
            Util.showError(ex.toString());
        }
    }

    /**
     * Writes the scaling of record i, the one last read, as the scaling of the connected scaler
     * (the Scaler row of the login) to a temporary SAO.XML file and stores it in the DIDB in place
     * of that scaler's scaling there; on an error the transaction is rolled back.
     */
    private boolean saveScaling(int i)
    {
        // The record index in the name keeps temporary files of different records apart.
        File tmp = new File(ApplicationProperties.tempDir(), createFileNameOfAll() + "_" + i + ".SAO.XML");
        // The record's own scaling source is saved here so the finally block can point the record
        // back to it.
        String fileName = SL.getScalingFileName(i), fileType = SL.getScalingFileType(i);
        long offset = SL.getScalingOffset(i), length = SL.getScalingLength(i);
        FileRW fout = null;
        try
        {
            // The scaling is marked as made by a human scaler whose log name is the upper-cased
            // DIDB user.
            SL.SC.scaler.logName = db.getUser().toUpperCase();
            SL.SC.scaler.fName = db.getScalerFirstName();
            SL.SC.scaler.lName = db.getScalerLastName();
            SL.SC.scaler.setNature(Scaler.HUMAN);
            fout = new FileRW(tmp.getPath(), "rw");
            // Truncating the file clears any content left in a file of the same name.
            fout.setLength(0);
            new SaoXmlFile().saveOneRecord(SL, fout);
            fout.close();
            // Setting fout to null after closing keeps the finally block from closing it a second
            // time.
            fout = null;
            SL.setScalingFileType("SAOXML");
            // The record's scaling source is pointed at the whole temporary file, from offset 0
            // for its full length, while db.saveScaling runs.
            SL.setScalingFileName(tmp.getPath());
            SL.setScalingOffset(0);
            SL.setScalingLength(tmp.length());
            // Nothing is committed here; the callers commit only after their saves succeed.
            db.saveScaling(SL.statement, SL, i, true, SL.SC.scaler.logName, ApplicationProperties.tempDir());
            return true;
        }
        catch (Exception ex)
        {
            Util.showError("Scaling of " + SL.getTimeString(i) + " was not saved: " + ex);
            try
            {
                db.rollback();
            }
            catch (SQLException ex2)
            {
                Util.showError(ex2.toString());
            }
            return false;
        }
        finally
        {
            // The close here runs only when writing failed before the normal close.
            if (fout != null) try { fout.close(); } catch (Exception ex) { Util.showError(ex.toString()); }
            // The record keeps its own source, the temporary file is gone.
            SL.setScalingFileName(fileName);
            SL.setScalingFileType(fileType);
            SL.setScalingOffset(offset);
            SL.setScalingLength(length);
            tmp.delete();
        }
    }

    private void commit()
    {
        try
        {
            // Everything saved by saveScaling since the last commit is committed together.
            db.commit();
            Util.showMsg("Scalings saved into the DIDB");
        }
        catch (SQLException ex)
        {
            Util.showError(ex.toString());
        }
    }
}
