/*
 * Runs a modal Swing dialog that collects a time range, a station, an optional extra condition and
 * a manual-scaling flag, and turns them into a query string through QueryBuilder when Search is
 * pressed. The constructor fills the station combo box synchronously from DIDB or SPIDR on the
 * connection it is given. A later reload runs on a LoadStationList thread over a second connection
 * set by setDIDBConnect. That thread builds a new combo box and ident array and swaps both in on
 * the event thread under SYNC. closeDIDBConnect raises a stop flag and waits on the semaphore the
 * thread sets green when it finishes. Callers read runQuery, queryStr, locationID and ursiCode
 * after setVisible(true) returns, and keep settings between runs through loadFromProperties and
 * saveToProperties.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.BinSemaphore;
import General.DBUtil;
import General.DateRangePanel;
import General.DateRangePanelDBtn;
import General.FC;
import General.Interbase;
import General.MessageWindow;
import General.TimeScale;
import General.Util;
import General.WaitWindow;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Enables creating a query by user, hides the info of tables and SAO fields
 **/
public class QueryDialog extends JDialog
{
  // Length of the fields in the location list items
  public final static int F_LEN_URSI = 5; // need for keep alignment
  /**
   * Each list item is laid out as the 5-char URSI field, a space, this 18-char name field, a
   * space, then two short dates, so the first 25 characters identify a station.
   */
  public final static int F_LEN_STN_NAME = 18; // need for keep alignment
  /**
   * Width of one short date string, taken from the string a fresh TimeScale produces.
   */
  public final static int F_LEN_SHORT_TIME = (new TimeScale()).toShortDateUT().length();

  // dialog`s variables
  private TimeScale minTime = new TimeScale(2000, 0, 1, 0, 0, 0);
  /**
   * These defaults apply only until loadFromProperties replaces them; Search overwrites both from
   * the date panel.
   */
  private TimeScale maxTime = new TimeScale(2000, 0, 1, 0, 0, 0);
  /**
   * Extra condition text from the query area, trimmed on Search and passed to QueryBuilder as its
   * where string.
   */
  private String whereOnSessionStr = "";
  /**
   * Holds only the 5-char URSI code of the station last searched (see btnRun_actionPerformed), and
   * is matched against item prefixes to reselect it.
   */
  private String lastLocationItem = "";
  private boolean onlyManuallyScaled = false;
  /**
   * Results for the caller, valid only when runQuery is true after the modal dialog closes.
   */
  public String queryStr = "";
  public int locationID;
  public String ursiCode;
  public boolean runQuery;

  /**
   * Parallel to the combo items: locationIdents[i] is the Location key of item i. It is replaced
   * together with cbLocationList so the two always match.
   */
  private int[] locationIdents;
  /**
   * Station codes from the SPIDR stations table, in the same order as the combo items.
   */
  private String[] spidrLocationIdents;
  private Frame frame;

  /** Type of data base: 0 for DIDB and 1 for SPIDR */
  private int databaseType = 0;
  /** Database connection for usual Query and Session info */
  DIDBConnect didb;
  /** Database connection for location list of stations Thread */
  private DIDBConnect didbForLocationListThread;

  /**
   * Used for every combo box created here and for the inventory window, so the padded columns stay
   * aligned.
   */
  private Font listFont;

  /** Indicates that station list loading is currently running */
  private boolean threadLoadStationListRunning;

  // Components of dialog
  JComboBox cbLocationList;
  private JPanel pnlMain = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel pnlControl = new JPanel();
  private JPanel pnlButtons = new JPanel();
  private JButton btnCancel = new JButton();
  private JButton btnRun = new JButton();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel pnlMainParameters = new JPanel();
  private DateRangePanel dateRangePanel = new DateRangePanel(null, null, true, true);
  private DateRangePanelDBtn dateRangePanelDBtn = new DateRangePanelDBtn( dateRangePanel );
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel pnlDataSource = new JPanel();
  private JScrollPane spHints = new JScrollPane();
  private JScrollPane spQuery = new JScrollPane();
  private JTextArea taQueryText = new JTextArea();
  private JTextArea taHints = new JTextArea();
  private BorderLayout borderLayout7 = new BorderLayout();
  private JPanel pnlDIDBInventory = new JPanel();
  private JPanel pnlStations = new JPanel();
  private JButton btnReloadLocationList = new JButton();
  private JButton btnOneStnInv = new JButton();
  private JButton btnStnInvTree = new JButton();
  private JButton btnCalendarInvTree = new JButton();
  private JPanel pnlAdditionalCondition = new JPanel();
  private JPanel pnlScalingType = new JPanel();
  private BorderLayout borderLayout6 = new BorderLayout();
  private JCheckBox ckbOnlyManuallyScaled = new JCheckBox();
  /**
   * Guards the pair cbLocationList/locationIdents while the loader swaps them, so
   * getLocationIdent(String) never mixes an old list with a new array.
   */
  private final transient Object SYNC = new Object();
  /**
   * Red while a background load is in progress: set red just before the thread starts and set
   * green in the loader's finally block.
   */
  private transient BinSemaphore
    semStationListQueryIsNotRunning = new BinSemaphore( true );
  /**
   * Polled by the loader once per fetched row; closeDIDBConnect sets it and resets it afterwards.
   */
  private transient boolean requestToTerminateStationListQuery;


  /**
   * Creates a modal dialog to compose a query
   * @param connection to database
   * @param parent frame
   * @param title of dialog window
   */
  public QueryDialog(DIDBConnect didb, Frame frame, String title)
    throws SQLException
  {
    // A monospaced font keeps the padded URSI, name and date columns aligned in the combo box.
    this( didb, frame, title,
      new Font( "Courier", Font.BOLD, 14 ) );
  }

  /**
   * Creates a modal dialog to compose a query
   * @param connection to database
   * @param parent frame
   * @param title of dialog window
   * @param listFont font used in combo box with station list
   */
  public QueryDialog(DIDBConnect didb, Frame frame, String title,
      Font listFont )
    throws SQLException
  {
    // Type 0 selects DIDB, which enables the inventory buttons and the query area.
    this( didb, frame, title, listFont, 0 );
  }


  /**
   * Creates a modal dialog to compose a query
   * @param connection to database
   * @param parent frame
   * @param title of dialog window
   * @param listFont font used in combo box with station list
   * @param databaseType 0 for DIDB and 1 for SPIDR
   */
  public QueryDialog(DIDBConnect didb, Frame frame, String title,
      Font listFont, int databaseType )
    throws SQLException
  {
    // The order matters: the combo must exist before jbInit adds it to pnlStations, and the list
    // must be loaded before the saved fields are pushed into the widgets.
    super( frame, title, true );

    this.didb = didb;
    this.frame = frame;
    this.listFont = listFont;
    this.databaseType = databaseType;

    cbLocationList = createLocationListComboBox();

    jbInit();

    setControlsEnabled();

    // Runs synchronously on the caller's connection, so construction blocks until the list is read
    // and may throw SQLException.
    loadTempLocationList( didb );

    dateRangePanelDBtn.setStart( minTime );
    dateRangePanelDBtn.setEnd( maxTime );
    taQueryText.setText( whereOnSessionStr );
    ckbOnlyManuallyScaled.setSelected( onlyManuallyScaled );

    // For SPIDR the inventory buttons stay disabled and the query area is left out of the layout.
    if( databaseType != 0 )
    {
      btnStnInvTree.setEnabled( false );
      btnCalendarInvTree.setEnabled( false );
      btnOneStnInv.setEnabled( false );

      pnlControl.remove( spQuery );
    }

    // Replaces the placeholder hint set in jbInit. For DIDB, addSAOParamsHint reads the SAO
    // parameter list from the database, so this also issues a query.
    taHints.setText(
      "Specify the time interval." +
      "\n\r" +
      "Specify the Station/Location." +
      "\n\r" +
      "The Station defines URSI Code and Name." +
      "\n\r" +
      "Stations are sorted by Name." + addSAOParamsHint() +
      "\n\r" +
      "\n\r" +
      "Examples:" +
      "\n\r" +
      "\n\r" +
      "Select only with foF2>6:" + "\n\r" +
      " foF2>6" + "\n\r" +
      "\n\r" +
      "Select only with foF2>6 that have Q Letter U:" + "\n\r" +
      " foF2>6 and foF2$QLetter='U'" + "\n\r" +
      "\n\r" +
      "Select only with foF2<3 that have Q Letter different fom / and D letter F:" + "\n\r" +
      " foF2<36 and foF2$QLetter<>'/' and foF2$DLetter='F'" + "\n\r" +
      "\n\r" +
      "Select only PGH ionograms - Fine Frequency Step is 5 kHz in Program definition:" + "\n\r" +
      " P.FFS=0.005" + "\n\r" +
      "\n\r" +
      "Select only oblique ionograms - RadioSilent = 1 in Program definition:" + "\n\r" +
      " P.RadioSilent>0" + "\n\r" +
      "\n\r" +
      "Select only whole hours data:" + "\n\r" +
      " EXTRACT( MINUTE FROM m.timeUT )<3 or EXTRACT( MINUTE FROM m.timeUT )>57 " + "\n\r" +
      "\n\r" +
      "Note about characteristics name:" +
      "\n\r" +
      "You have to apply simple rule to SAO-characteristic name before using it in query,"+
      "\nLEAVE ONLY LETTERS AND NUMBERS" +
      "\n"
      );

    // Packed after the hint text is set so the size reflects the final content.
    pack();

    Draw.centerPosition(this, frame);
    dateRangePanelDBtn.requestFocus();
  }

  /**
   * Initializes the visual components of the form
   */
  private void jbInit()
  {
    // Builds the layout: the date panel, the data-source panel with the station list and inventory
    // buttons, and the scaling checkbox go north; the hints go in the centre; the query area goes
    // south and is the only removable part.
    pnlControl.setLayout(borderLayout2);
    pnlMainParameters.setLayout(borderLayout3);
    btnCalendarInvTree.setText("Calendar tree");
    btnCalendarInvTree.setMargin(new Insets(2, 7, 2, 7));
    ckbOnlyManuallyScaled.setMargin(new Insets(0, 0, 0, 10));
    ckbOnlyManuallyScaled.setText("Only manually scaled data");
    pnlAdditionalCondition.setLayout(borderLayout6);
    btnCalendarInvTree.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCalendarInvTree_actionPerformed(e);
      }
    });
    pnlMainParameters.add(dateRangePanelDBtn, BorderLayout.NORTH);
    pnlDataSource.setLayout(borderLayout7);
    pnlDataSource.setBorder(BorderFactory.createTitledBorder("Data source"));
    pnlDIDBInventory.setBorder(BorderFactory.createTitledBorder("DIDB Inventory"));
    btnStnInvTree.setText("Stations tree");
    btnStnInvTree.setMargin(new Insets(2, 7, 2, 7));
    btnStnInvTree.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnStnInvTree_actionPerformed(e);
      }
    });
    pnlDIDBInventory.add(btnStnInvTree, null);
    pnlDIDBInventory.add(btnCalendarInvTree, null);
    btnOneStnInv.setText("Current station");
    btnOneStnInv.setMargin(new Insets(2, 7, 2, 7));
    btnOneStnInv.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnOneStnInv_actionPerformed(e);
      }
    });
    pnlDIDBInventory.add(btnOneStnInv, null);
    pnlDataSource.add(pnlDIDBInventory, BorderLayout.CENTER);
    // cbLocationList must already be created here; the loader later replaces it at position 0 of
    // this panel.
    pnlStations.add(cbLocationList);
    pnlStations.add(btnReloadLocationList);
    btnReloadLocationList.setText("Reload");
    btnReloadLocationList.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnReloadLocationList_actionPerformed(e);
      }
    });

    pnlMainParameters.add(pnlAdditionalCondition, BorderLayout.SOUTH);
    pnlAdditionalCondition.add(pnlScalingType, BorderLayout.NORTH);
    pnlScalingType.add(ckbOnlyManuallyScaled, null);
    pnlDataSource.add(pnlStations, BorderLayout.NORTH);
    pnlMainParameters.add(pnlDataSource, BorderLayout.CENTER);
    pnlControl.add(pnlMainParameters,  BorderLayout.NORTH);

    spHints.setAutoscrolls(true);
    spHints.setBorder(BorderFactory.createTitledBorder(" Search Instructions "));
    taHints.setEditable(false);
    taHints.setBackground(new Color(185, 185, 185));
    taHints.setFont(new Font("Monospaced", 0, 12));
    taHints.setBorder(null);
    // Placeholder only; the constructor sets the full hint text afterwards.
    taHints.setText("P.PROGRAM_NO - program number\n\r");
    spHints.getViewport().add(taHints);
    // The hints pane is at least 600 pixels wide, or wider if the parameter panel needs more.
    spHints.setPreferredSize(new Dimension(Math.max( 600, pnlMainParameters.getPreferredSize().width ), 250));

    pnlControl.add(spHints,  BorderLayout.CENTER);

    spQuery.setAutoscrolls(true);
    spQuery.setBorder(BorderFactory.createTitledBorder(" QUERY FORM "));
    taQueryText.setLineWrap(true);
    taQueryText.setWrapStyleWord(true);
    // Placeholder only; the constructor and initFields overwrite it with whereOnSessionStr.
    taQueryText.setText("taQueryText");
    spQuery.getViewport().add(taQueryText);

    // setControlsEnabled removes and re-adds this pane depending on the database type.
    pnlControl.add(spQuery,  BorderLayout.SOUTH);

    pnlMain.setLayout(borderLayout1);
    pnlMain.add(pnlControl,  BorderLayout.CENTER);
    btnRun.setText("Search");
    btnRun.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnRun_actionPerformed(e);
      }
    });
    pnlButtons.add(btnRun, null);
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });

    pnlButtons.add(btnCancel, null);
    pnlMain.add(pnlButtons,  BorderLayout.SOUTH);
    getContentPane().add(pnlMain);
  }


  /**
   * Set data base connection object for location list Thread. Starts loading
   * of the list.
   * @param didb database connection object
   */
  public void setDIDBConnect( DIDBConnect didb )
  {
    // The new connection is used only by loaders started from now on. If a load is already
    // running, no new thread starts and the running one keeps its own connection.
    didbForLocationListThread = didb;
    loadLocationListInThread();
  }


  /**
   * Closes data base connection object for location list Thread
   * @exception InterruptedException
   */
  public void closeDIDBConnect()
    throws InterruptedException
  {
    // If a load is in progress (semaphore not green), the stop flag ends its row loop and the
    // loader rolls back. The wait ends when its finally block sets the semaphore green, and only
    // then is the connection closed. The flag is reset so later loads are not cut short.
    if( didbForLocationListThread != null )
    {
      if( !semStationListQueryIsNotRunning.isGreen() )
      {
        requestToTerminateStationListQuery = true;
        semStationListQueryIsNotRunning.waitGreen();
      }
      didbForLocationListThread.close();

      didbForLocationListThread = null;
      requestToTerminateStationListQuery = false;
    }
  }


  /**
   * Starts modal dialog with interface to compose query
   * @param true to make component visible
   */
  public void setVisible( boolean visible )
  {
    // Clears runQuery on each showing so an earlier Search does not carry over. On a modal dialog,
    // super.setVisible(true) blocks until the dialog is hidden.
    if( visible )
      runQuery = false;

    super.setVisible( visible );
  }


  /**
   * @return minimum time in query
   */
  public TimeScale getMinTime()
  {
    return minTime;
  }


  /**
   * @return maximum time in query
   */
  public TimeScale getMaxTime()
  {
    return maxTime;
  }


  /**
   * @return additional condition string of the query
   */
  public String getWhereOnSessionStr()
  {
    return whereOnSessionStr;
  }


  /**
   * @return name of the last selected location
   */
  public String getLastLocationItem()
  {
    return lastLocationItem;
  }


  /**
   * @return true if only manually scaled data is enabled
   */
  public boolean getOnlyManuallyScaledEnabled()
  {
    return onlyManuallyScaled;
  }


  /**
   * Initialize fields
   */
  private void initFields()
  {
    dateRangePanelDBtn.setStart( minTime );
    dateRangePanelDBtn.setEnd( maxTime );

    taQueryText.setText( whereOnSessionStr );
    ckbOnlyManuallyScaled.setSelected( onlyManuallyScaled );

    selectLastLocationRun( cbLocationList );
  }

  /**
   * Read essential information from Properties
   * @param properties from file
   */
  public void loadFromProperties(ApplicationProperties properties)
  {
    // Current values serve as defaults for missing keys, except OnlyManuallyScaled, which defaults
    // to false. initFields then pushes everything into the widgets and reselects the saved
    // station.
    minTime = properties.get( "QueryMinTime", minTime );
    maxTime = properties.get( "QueryMaxTime", maxTime );
    whereOnSessionStr = properties.get( "QueryWhereString", whereOnSessionStr );

    lastLocationItem = properties.get( "LastLocationItem", lastLocationItem );

    onlyManuallyScaled = properties.get( "OnlyManuallyScaled", false );

    initFields();
  }

  /**
   * Stores essential information in the properties
   * @param properties from file
   */
  public void saveToProperties(ApplicationProperties properties)
  {
    // Stores the values from the last Search, not whatever is currently typed in the widgets.
    properties.put( "QueryMinTime", minTime );
    properties.put( "QueryMaxTime", maxTime );
    properties.put( "QueryWhereString", whereOnSessionStr );

    properties.put( "LastLocationItem", lastLocationItem );

    properties.put( "OnlyManuallyScaled", onlyManuallyScaled );
  }


  /**
   * Set type of data source: DIDB or SPIDR
   * @param databaseType 0 for DIDB and 1 for SPIDR
   */
  public void setDatabaseType( int databaseType )
  {
    // Acts only on a real change, and updates controls only; the station list already loaded is
    // not reloaded for the new type.
    if( this.databaseType != databaseType )
    {
      this.databaseType = databaseType;

      setControlsEnabled();
    }
  }


  /**
   * Set the state of controls depending on database type
   */
  private void setControlsEnabled()
  {
    // spQuery is always removed first, so repeated calls never add it twice; it is re-added only
    // for DIDB.
    boolean enable = ( databaseType == 0 );

    btnStnInvTree.setEnabled( enable );
    btnCalendarInvTree.setEnabled( enable );
    btnOneStnInv.setEnabled( enable );

    pnlControl.remove( spQuery );
    if( enable )
      pnlControl.add( spQuery, BorderLayout.SOUTH );
  }


  /**
   * Start time is corrected
   */
  private void correctStartTime()
  {
    // Must run before correctEndTime, which clamps the end against this value.
    minTime = dateRangePanelDBtn.getStart();
  }


  /**
   * End time is corrected.
   * If end time is before start time it is set to start time
   */
  private void correctEndTime()
  {
    // The end is read from the panel, adjusted by -1 in TimeScale field 14, and raised to minTime
    // if it then falls before the start. It is then written back so the panel shows the value
    // actually queried.
    maxTime = dateRangePanelDBtn.getEnd();
    maxTime.add( 14, -1 );

    if( maxTime.before(minTime) )
      maxTime.setTimeInMinutes(minTime.getTimeInMinutes());

    dateRangePanelDBtn.setEnd( maxTime );
  }


  /**
   * Checks time fields in panel. Sets runQuery flag to true
   * @param e action data
   */
  private void btnRun_actionPerformed(ActionEvent e)
  {
    // runQuery becomes true only when a station is selected. With an empty list or no selection
    // the dialog just closes, and queryStr and locationID keep their old values.
    runQuery=false;

    dateRangePanelDBtn.checkOK();

    correctStartTime();
    correctEndTime();

    whereOnSessionStr=taQueryText.getText().trim();
    onlyManuallyScaled=ckbOnlyManuallyScaled.isSelected();

    // Handlers and the loader's swap both run on the event thread, so cbLocationList cannot be
    // replaced between reading the index and reading the item.
    int index = cbLocationList.getSelectedIndex();
    if( index >= 0 )
    {
      runQuery = true;
      // Returns -1 when locationIdents was never filled, for example when only the SPIDR list was
      // loaded.
      locationID = getLocationIdent( index );
      ursiCode = getUrsiCodeFromItem( (String)cbLocationList.getItemAt(index) );
      // lastLocationItem keeps just the 5-char URSI code, matching what selectLastLocationRun
      // compares.
      lastLocationItem = ursiCode;
      QueryBuilder qb = new QueryBuilder( didb, minTime, maxTime, ursiCode );
      qb.setLocationID( locationID );
      qb.setWhereStr( whereOnSessionStr );
      qb.setOnlyManuallyScaled(ckbOnlyManuallyScaled.isSelected());
      qb.setDatabaseType( databaseType );
      queryStr = qb.getQuery();
    }

    this.setVisible(false);
  }


  /**
   * Hides the dialog
   * @param e action data
   */
  private void btnCancel_actionPerformed(ActionEvent e)
  {
    this.setVisible(false);
  }


  /**
   * Reloads the list of locations
   * @param e action data
   */
  private void btnReloadLocationList_actionPerformed(ActionEvent e)
  {
    loadLocationListInThread();
  }


  /**
   * Creates thread to load location list unless one is already running.
   * List of locations can be huge, so it is loaded in background.
   */
  private void loadLocationListInThread()
  {
    // The semaphore is set red before start so that closeDIDBConnect, called right after, sees the
    // load as running even before run() sets the flag.
    if( !threadLoadStationListRunning )
    {
      LoadStationList threadLoadLocationList =
          new LoadStationList( didbForLocationListThread );
      semStationListQueryIsNotRunning.setRed();
      threadLoadLocationList.start();
    }
  }


  /**
   * @param index
   * @return database ident (primary key) in Location table on selected station
   */
  public int getLocationIdent( int index )
  {
    // Copies the field to a local first so a swap by the loader cannot change the array between
    // the bounds check and the read. Out-of-range or negative indexes give -1.
    int[] locationIdents = this.locationIdents;

    return( index > -1 && locationIdents != null && locationIdents.length > index ?
        locationIdents[index] : -1 );
  }


  /**
   * @return database ident (primary key) in Location table on selected station
   */
  public int getLocationIdent( String ursiAndName )
  {
    // The index lookup and the array read happen under SYNC, so both refer to the same combo/array
    // pair that the loader swaps in.
    synchronized( SYNC )
    {
      int index = getLocationIndex(ursiAndName);
      return( index > -1 && locationIdents != null && locationIdents.length > index ?
          locationIdents[index] : -1 );
    }
  }


  /**
   * @return index in cbLocationList on selected station
   */
  public int getLocationIndex(String ursiAndName)
  {
    // ursiAndName must equal an item's first 25 characters: the 5-char code, a space, the 18-char
    // padded name and the trailing space. The first match wins, and the result is -1 if none
    // matches.
    int tmpStationIndex = -1;

    String tmpStr;
    JComboBox cbLocationList = this.cbLocationList;

    for(int i = 0; i < cbLocationList.getItemCount(); i++)
    {
      tmpStr = ((String)cbLocationList.getItemAt(i)).substring(0,25);
      if(ursiAndName.equals(tmpStr) )
      {
        tmpStationIndex=i;
        break;
      }
    }

    return tmpStationIndex;
  }


  /**
   * Load location and time parameters from DataBase
   */
  private void loadTempLocationList(DIDBConnect didb)
    throws SQLException
  {
    // Both branches finish by reselecting the saved station, and so does this method again.
    if( databaseType == 0 )
      preloadDIDBLocationList( didb );
    else
      loadSPIDRLocationList();

    selectLastLocationRun( cbLocationList );
  }


  /**
   * Select the location of last successfull run
   */
  private void selectLastLocationRun( JComboBox cbLocationList )
  {
    // For the live combo the saved URSI code is used. For a new combo from the loader, the code of
    // the item currently selected in the old combo is used, so a reload keeps the user's current
    // choice.
    String lastLocationItem = cbLocationList == this.cbLocationList ?
        this.lastLocationItem :
        getUrsiCodeFromItem( (String)this.cbLocationList.getSelectedItem() );

    // An empty or null code leaves the selection unchanged.
    if( lastLocationItem == null || lastLocationItem.length() <= 0 )
      return;

    // Search of the last location item in list
    int index = -1;
    for(int i = 0; i < cbLocationList.getItemCount(); i++)
      if( lastLocationItem.equals(
        getUrsiCodeFromItem( (String)cbLocationList.getItemAt(i) ) ) )
      {
        index = i;
        break;
      }

    // If the code is not found, the combo keeps its default selection.
    if( index >= 0 )
      cbLocationList.setSelectedIndex( index );
  }


  /**
   * @param str to extract ursiCode from
   * @return ursi code
   */
  private String getUrsiCodeFromItem( String str )
  {
    // The URSI code is the first F_LEN_URSI (5) characters of an item.
    return str.substring( 0, 5 );
  }


  /**
   * Preload the Location List in fastest manner
   * @exception SQLException
   */
  private void preloadDIDBLocationList(DIDBConnect didb) throws SQLException
  {
    // The row count sizes locationIdents before the rows are read. The second query fills ident i
    // and item i in the same loop, so both stay in combo order sorted by name.
    String queryStr = "SELECT COUNT(*) FROM Location";
    ResultSet rs;

    didb.commit();
    Statement statement = didb.createStatement();
    rs = statement.executeQuery(queryStr);
    if (rs.next())
    {
      locationIdents = new int[rs.getInt(1)];
    }

    rs.close();

    queryStr = "SELECT Ident, UrsiCode, Name FROM Location ORDER BY name";
    rs = statement.executeQuery(queryStr);

    // Only the Location table is read, with no per-station time query. Every item gets the same
    // date pair, from a 1980 TimeScale to the current time. The background loader later replaces
    // them with per-station ranges from StationsList.
    String minTime = (new TimeScale(1980, 0, 1, 0, 0, 0)).toShortDateUT();
    String maxTime = (new TimeScale()).toShortDateUT();

    int index = 0;
    while (rs.next())
    {
      locationIdents[index] = rs.getInt(1);

      cbLocationList.addItem((new StringBuilder())
                  .append(FC.padRight(rs.getString(2), F_LEN_URSI)).append(" ")
                  .append(FC.padRight(rs.getString(3), F_LEN_STN_NAME)).append(" ")
                  .append(minTime).append(" ")
                  .append(maxTime)
                  .toString());
      index += 1;
    }
    rs.close();

    selectLastLocationRun( cbLocationList );
  }



  /**
   * Load the Location List from SPIDR database
   */
  public void loadSPIDRLocationList()
  {
    // The count sizes spidrLocationIdents and clears the combo. The second query joins stations
    // with saoData, so only stations that have saoData rows are listed, each with its earliest and
    // latest obsTime. Either query's SQLException is reported through DBUtil and not thrown.
    int index = 0;
    ResultSet rs = null;

    String queryStr = "SELECT COUNT(*) FROM stations";
    try
    {
      SPIDRConnect.dbCommit();
      rs = SPIDRConnect.executeQuery(queryStr);
      if (rs.next())
      {
        cbLocationList.removeAllItems();
        spidrLocationIdents = new String[rs.getInt(1)];
      }

      rs.close();
    }
    catch(SQLException e)
    {
      DBUtil.showSQLError( e, "Unable to execute query: \n" + queryStr );
    }


    queryStr= "SELECT L.stn, L.umlID, L.stnName, MIN(M.obsTime), MAX(M.obsTime) "
        + "FROM stations L, saoData M WHERE L.stn = M.stn "
        + "GROUP BY L.stn, L.umlID, L.stnName "
        + "ORDER BY L.stnName";
    try
    {
      rs = SPIDRConnect.executeQuery(queryStr);

      String strMinTime;
      String strMaxTime;

      TimeScale tsTime;
      while (rs.next())
      {
        // The stn code is kept in spidrLocationIdents at the same index as its combo item and is
        // also padded into the item's URSI field.
        spidrLocationIdents[index] = rs.getString(1);

        tsTime = new TimeScale( rs.getTimestamp(4).getTime() );
        strMinTime = tsTime.toShortDateUT();

        tsTime = new TimeScale( rs.getTimestamp(5).getTime() );
        strMaxTime = tsTime.toShortDateUT();

        cbLocationList.addItem((new StringBuilder())
           .append(FC.padRight( spidrLocationIdents[index],
                 QueryDialog.F_LEN_URSI ) )
           .append(" ")
           .append(FC.padRight(rs.getString(3),
                 QueryDialog.F_LEN_STN_NAME ) )
           .append(" ")
           .append(strMinTime).append(" ")
           .append(strMaxTime)
           .toString());
        index++;
      }
      rs.close();

      selectLastLocationRun( cbLocationList );
    }
    catch(SQLException e)
    {
      DBUtil.showSQLError( e, "Unable to execute query: \n" + queryStr );
    }
  }


  /**
   * @return hint on Sao
   */
  private String addSAOParamsHint()
  {
    // Only DIDB gets the SAO parameter section; SPIDR gets an empty string.
    String hint = "";

    if( databaseType == 0 )
      hint =
        "\r\n" +
        "You can even specify additional conditions on ionograms to be extracted" + "\n\r" +
        "by typing expression in Query Box which will impose restriction" + "\n\r" +
        "on some SAO parameters." + "\n\r" +
        "The SAO parameters which can be used in expression are as follows:" + "\n\r" +
        listOfSAOParamsForHint();

    return hint;
  }


  /**
   * @return hint on Sao
   */
  private String listOfSAOParamsForHint()
  {
    // Builds a numbered list whose numbers are left-padded to the digit count of qty, for example
    // qty=12 gives width 2 and lines like " 1. name - description". Names are right-padded to the
    // longest name. No line break follows the last entry.
    DIDBSAOParamCats didbSAOParamCats = new DIDBSAOParamCats( didb );

    String hint = "";

    DIDBSAOParamCatsEnumeration enumer;
    SAOParamCat saoParamCat;

    enumer = didbSAOParamCats.getEnum();

    int maxNameLength = didbSAOParamCats.getMaxNameLength();
    int qty = didbSAOParamCats.getQty();
    int maxIndexLen = (new StringBuilder()).append(qty).toString().length();
    int i=1;
    while( enumer.hasMoreElements() )
    {
      saoParamCat = enumer.nextElement();

      hint += (new StringBuilder()).append(
          FC.padLeft((new StringBuilder()).append(i).toString(), maxIndexLen))
          .append(". ")
          .append(FC.padRight(saoParamCat.getName(), maxNameLength))
          .append(" - ")
          .append(saoParamCat.getDescription())
          .append(
          i < qty ? "\n\r" : "")
          .toString();
      i++;
    }

    return hint;
  }


  /**
   * Open modal dialog to ask for confirmation
   * Construct text information of location and display it in the popup window
   */
  private void btnOneStnInv_actionPerformed(ActionEvent e)
  {
    // Ignored for SPIDR. After confirmation, runs the stored procedure StnInvAsCalendar for the
    // selected location and shows a year-by-month table in a separate window.
    if( databaseType != 0 )
      return;

    MessageWindow mw = new MessageWindow(
      frame, // parent
      "Warning", // title
      true, // modal
      "It can take several minutes to get result.\nAre you sure?"
    );

    mw.setOKButtonText( "Yes" );
    mw.addCancelButton();

    mw.setVisible( true );
    mw.dispose();
    // Exit code 1 is taken as the user declining, so nothing is queried.
    if( mw.getExitCode() == 1 )
      return;

    // show wait dialog
    WaitWindow f = new WaitWindow(frame,"Collecting current station inventory table ...");
    f.setAutomode( 60 );
    f.setVisible( true );

    ResultSet rs=null;

    // Uses the ident parallel to the selected combo item, so locationIdents must match the current
    // combo.
    String queryStr = "SELECT * FROM StnInvAsCalendar(" +
         locationIdents[cbLocationList.getSelectedIndex()] +
         ")";

    StringBuffer info = new StringBuffer();
    try
    {
      didb.commit();
      Statement statement = didb.createStatement();
      rs = statement.executeQuery(queryStr);

      info.append(cbLocationList.getSelectedItem());
      info.append("\n");
      info.append("\n");
      // Each month name in the header is preceded by a space, taking 4 characters, so each value
      // below is left-padded to 4 to sit under its month.
      info.append("Year Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec");
      info.append("\n");

      while(rs.next())
      {
        info.append(rs.getString(1));
        info.append(FC.padLeft(rs.getString(2),4));
        info.append(FC.padLeft(rs.getString(3),4));
        info.append(FC.padLeft(rs.getString(4),4));
        info.append(FC.padLeft(rs.getString(5),4));
        info.append(FC.padLeft(rs.getString(6),4));
        info.append(FC.padLeft(rs.getString(7),4));
        info.append(FC.padLeft(rs.getString(8),4));
        info.append(FC.padLeft(rs.getString(9),4));
        info.append(FC.padLeft(rs.getString(10),4));
        info.append(FC.padLeft(rs.getString(11),4));
        info.append(FC.padLeft(rs.getString(12),4));
        info.append(FC.padLeft(rs.getString(13),4));
        info.append("\n");
      }
      rs.close();

      f.dispose();

      mw = new MessageWindow(
          frame, // parent
          new StringBuilder( "Inventory information for " )
            .append(cbLocationList.getSelectedItem()).toString(),
          false, // modal
          info.toString()
      );
      // The list font keeps the table columns aligned.
      mw.setFont( listFont );
      mw.setVisible(true);
    }
    catch ( SQLException ex )
    {
      DBUtil.showSQLError( ex, "Unable to execute query: \n" + queryStr );
    }

    // Repeats the dispose from the success path so the wait window also closes after an
    // SQLException.
    f.dispose();
  }


  /**
   * Ignored for SPIDR. After the tree dialog's show() returns, a stationIndex of 0 or more means
   * the user picked a node, whose times and station are copied into the date panel and combo. That
   * index must address the current combo.
   */
  private void btnStnInvTree_actionPerformed(ActionEvent e)
  {
    if( databaseType != 0 )
      return;

    StnInvTree stnInvTree = new StnInvTree( this, "Tree of location", frame );
    stnInvTree.show();
    stnInvTree.dispose();
    if( stnInvTree.stationIndex >= 0 )
    {
      dateRangePanel.setStart( stnInvTree.startTime );
      dateRangePanel.setEnd( stnInvTree.endTime );
      dateRangePanel.checkOK();
      cbLocationList.setSelectedIndex( stnInvTree.stationIndex );
    }
  }


  /**
   * Same flow as the stations tree, but the selection comes from the calendar tree.
   */
  private void btnCalendarInvTree_actionPerformed(ActionEvent e)
  {
    if( databaseType != 0 )
      return;

    CalendarInvTree calendarInvTree = new CalendarInvTree( this, "Calendar tree", frame );
    calendarInvTree.show();
    calendarInvTree.dispose();
    if( calendarInvTree.stationIndex >= 0 )
    {
      dateRangePanel.setStart( calendarInvTree.startTime );
      dateRangePanel.setEnd( calendarInvTree.endTime );
      dateRangePanel.checkOK();
      cbLocationList.setSelectedIndex( calendarInvTree.stationIndex );
    }
  }


  /**
   * Creates combo box
   * @return combo box
   */
  private JComboBox createLocationListComboBox()
  {
    // Both the constructor and the loader thread create their combos here, so every list uses the
    // same font.
    JComboBox comboBox = new JComboBox();
    comboBox.setFont( listFont );

    return comboBox;
  }


////////////////////////////////////////////////////////////////////////////////
// INNER CLASS LoadStationList                                                //
////////////////////////////////////////////////////////////////////////////////

  /**
   * Thread class to load station List
   */
  private class LoadStationList extends Thread
  {
    /**
     * Captured when the thread is created, so a later setDIDBConnect does not affect a load
     * already running.
     */
    private DIDBConnect didb;

    /**
     * Creates Thread to load location List
     * @param didb database connection object
     */
    LoadStationList(DIDBConnect didb)
    {
      super("LoadStationList");

      this.didb = didb;
    }


    /**
     * Do actual work: load the Location List from current database
     */
    public void run()
    {
      // The Reload button is disabled for the whole load so the user cannot start a second one
      // from it.
      threadLoadStationListRunning = true;

      btnReloadLocationList.setEnabled( false );
      loadDIDBLocationList();
      btnReloadLocationList.setEnabled( true );

      threadLoadStationListRunning = false;
    }


    /**
     * Load the Location List from current database
     */
    public void loadDIDBLocationList()
    {
      // The new list and idents are built off-screen, so the visible combo stays usable during a
      // long load. On a stop request the transaction is rolled back and the partial list is
      // discarded.
      String queryStr = "";
      ResultSet rs = null;
      Vector<Integer> vLocationIdents = new Vector<Integer>();
      final JComboBox cbNewLocationList = createLocationListComboBox();

      try
      {
        didb.commit();
        Statement statement = didb.createStatement();

        // minTime and maxTime are read both natively and as CHAR(24) text. Interbase.getTimescale
        // receives both columns for each.
        queryStr = "SELECT ident, ursi, name, minTime, CAST(minTime AS CHAR(24)), maxTime, CAST(maxTime AS CHAR(24)) FROM StationsList ORDER BY name";

        rs = statement.executeQuery(queryStr);

        while(rs.next() && !requestToTerminateStationListQuery)
        {
          // Idents are added in the same order as the items, so index i of the combo matches
          // element i of the array built later.
          vLocationIdents.add( Integer.valueOf( rs.getInt(1) ) );

          String minTime = Interbase.getTimescale( rs, 4, 5 ).toShortDateUT();
          String maxTime = Interbase.getTimescale( rs, 6, 7 ).toShortDateUT();

          cbNewLocationList.addItem((new StringBuilder())
              .append(FC.padRight(rs.getString(2), QueryDialog.F_LEN_URSI )).append(" ")
              .append(FC.padRight(rs.getString(3), QueryDialog.F_LEN_STN_NAME )).append(" ")
              .append(minTime).append(" ")
              .append(maxTime)
              .toString());
        }

        rs.close();

        if( requestToTerminateStationListQuery )
          didb.rollback();
        else
        {
          didb.commit();

          // Copied into a final int[] so the event-thread Runnable can capture it.
          final int[] tmpLocationIdents = new int[ vLocationIdents.size() ];
          for( int i = 0; i < tmpLocationIdents.length; i++ )
            tmpLocationIdents[i] = vLocationIdents.get(i).intValue();

          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              synchronized( SYNC )
              {
                // Selection happens before the swap, while this.cbLocationList still refers to the
                // old combo, so the old combo's current choice is carried over.
                selectLastLocationRun( cbNewLocationList );

                pnlStations.remove( cbLocationList );
                // Inserted at position 0 so the list keeps its place before the Reload button.
                pnlStations.add( cbNewLocationList, 0 );
                cbLocationList = cbNewLocationList;
                locationIdents = tmpLocationIdents;
              }

              // Re-lays out the dialog after one component replaced another.
              validate();
            }
          } );
        }
      }
      catch( SQLException e )
      {
        DBUtil.showSQLError( e, "Unable to execute query: \n" + queryStr );
        Util.printThreadStackTrace(e);
      }
      finally
      {
        // Runs on success, stop and SQLException alike, so a closeDIDBConnect waiting on the
        // semaphore is always released.
        semStationListQueryIsNotRunning.setGreen();
      }
    }
  }
}
