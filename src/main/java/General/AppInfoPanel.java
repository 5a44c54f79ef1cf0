/*
 * Shows application information in tabs: a General tab of label/value rows, plus Errors and Output
 * tabs with log tails when a LogTail is given. The constructor sizes the per-tab arrays from the
 * tab count. init fills those arrays and calls fillInfoLines to build the General rows. jbInit
 * then lays out each tab and wires up the Refresh button, its Ctrl-R hot key and tab-change
 * handling. Tab index i is the shared key into tabTitles, rootPanels, scrPanes, lines and the
 * other per-tab arrays.
 */
package General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Панель, в которой выводится информация по приложению
 * 
 */
public
class AppInfoPanel
	extends EventEnabledPanel
{

	/**
	 * Largest number of lines asked of LogTail for each log tab; the same numbers appear in the
	 * tab descriptions.
	 */
	private static final int		ERROR_LOG_LINES				= 100;
	private static final int		OUTPUT_LOG_LINES			= 300;
	
	/**
	 * Horizontal and vertical gaps handed to every General row through InfoLine.setGaps.
	 */
	private static final int		H_GAP	= 5;
	private static final int		V_GAP	= 0;
	
	private LogTail					logTail;
	
	private JTabbedPane				tpInfo						= new JTabbedPane();
	
	private HotKeyButtons			hotKeyButtons;
	
	private JPanel					pnlRootGeneral				= new JPanel();

	private JScrollPane				scrPaneGeneral				= new JScrollPane();
	private JPanel					pnlAdjustedListGeneral		= new JPanel( new BorderLayout() ); 
	private JPanel					pnlListGeneral				= new JPanel();
	private BoxLayout				boxLayoutListGeneral		= new BoxLayout( pnlListGeneral, BoxLayout.Y_AXIS );
	
	private JPanel					pnlRootErrorLog				= new JPanel();
	
	private JScrollPane				scrPaneErrorLog				= new JScrollPane();
	private JTextArea				taErrorLog					= new JTextArea();
	
	private JPanel					pnlRootOutputLog			= new JPanel();
	
	private JScrollPane				scrPaneOutputLog			= new JScrollPane();
	private JTextArea				taOutputLog					= new JTextArea();
	
	private Border					borderInfoLine				= BorderFactory.createCompoundBorder(
																	BorderFactory.createLineBorder(Color.LIGHT_GRAY),
																	BorderFactory.createEmptyBorder(1, 5, 0, 5));
	
	/**
	 * Index 1 (Errors) and index 2 (Output) exist only when a LogTail is given; otherwise tab 0 is
	 * the only tab.
	 */
	private static final int		TAB_INDEX_GENERAL			= 0;
	private static final int		TAB_INDEX_ERROR_LOG			= 1;
	private static final int		TAB_INDEX_OUTPUT_LOG		= 2;
	
	/**
	 * 3 with a LogTail and 1 without; each per-tab array is created with this length.
	 */
	private final int				numberOfTabs;
	private final String			tabTitles[];
	private final String			tabDescs[];
	/**
	 * For each tab, whether the Refresh panel is shown under it and whether selecting it calls
	 * refresh; only the two log tabs use manual refresh.
	 */
	private final boolean			tabManualRefresh[];
	private final boolean			tabRefreshOnTabChange[];
	
	/**
	 * These starting arrays are replaced in init by arrays of length numberOfTabs.
	 */
	private JPanel				rootPanels[]				= { pnlRootGeneral,
																pnlRootErrorLog,
																pnlRootOutputLog };
	private JScrollPane			scrPanes[]					= { scrPaneGeneral,
																scrPaneErrorLog,
																scrPaneOutputLog };
		
	/**
	 * Only the General tab uses a list panel; the log tabs keep null here.
	 */
	private JPanel					adjustedListPanels[]		= { pnlAdjustedListGeneral, null, null, null, null };
	private JPanel					listPanels[]				= { pnlListGeneral, null, null, null, null };
	private BoxLayout				listPanelBoxLayouts[]		= { boxLayoutListGeneral, null, null, null, null };
	
	private JPanel					pnlRefresh					= new JPanel();						
	private JButton					btnRefresh					= new JButton();

	private JLabel					lblAppName					= new JLabel("Application name");
	private JLabel					lblAppNameVal				= new JLabel();
	private InfoLine				lineAppName					= new InfoLine(lblAppName, lblAppNameVal );

	private JLabel					lblAppVersion				= new JLabel("Application version:");
	private JLabel					lblAppVersionVal			= new JLabel();
	private InfoLine				lineAppVersion				= new InfoLine(lblAppVersion, lblAppVersionVal );

	private JLabel					lblWorkingDir				= new JLabel("Working dir:");
	private JLabel					lblWorkingDirVal			= new JLabel();
	private InfoLine				lineWorkingDir				= new InfoLine(lblWorkingDir, lblWorkingDirVal );

	private JLabel					lblUserDir					= new JLabel("User dir:");
	private JLabel					lblUserDirVal				= new JLabel();
	private InfoLine				lineUserDir					= new InfoLine(lblUserDir, lblUserDirVal );

	private JLabel					lblSharedResourcesDir		= new JLabel("Shared resources dir:");
	private JLabel					lblSharedResourcesDirVal	= new JLabel();
	private InfoLine				lineSharedResourcesDir		= new InfoLine(lblSharedResourcesDir, lblSharedResourcesDirVal );

	private JLabel					lblTempDir					= new JLabel("Temp dir:");
	private JLabel					lblTempDirVal				= new JLabel();
	private InfoLine				lineTempDir					= new InfoLine(lblTempDir, lblTempDirVal );

	private JLabel					lblLookAndFeel				= new JLabel("Look and Feel:");
	private JLabel					lblLookAndFeelVal			= new JLabel();
	private InfoLine				lineLookAndFeel				= new InfoLine(lblLookAndFeel, lblLookAndFeelVal );

	/**
	 * One row list per tab; only index 0 gets rows, so the log tabs' lists stay empty.
	 */
	private final List<InfoLine>	lines[];
	
	/**
	 * Конструктор 
	 * 
	 * @param logTail
	 * 				притул для аккуратного получения содержимого файлов логов
	 */
	public AppInfoPanel(LogTail logTail)
	{
		
		this.logTail = logTail;
		
		// The log tabs are created only when there is a LogTail to read from.
		if ( this.logTail != null ) {
			numberOfTabs = 3;
		}
		else {
			numberOfTabs = 1;
		}
		
		tabTitles = new String[numberOfTabs];
		tabDescs = new String[numberOfTabs];
		tabManualRefresh = new boolean[numberOfTabs];
		tabRefreshOnTabChange = new boolean[numberOfTabs];
		
		// в качестве размера берется количество вкладок
		lines = new ArrayList[numberOfTabs];

		// init must run before jbInit, because jbInit reads the per-tab arrays and lines that init
		// fills.
		init();
		jbInit();
		setPreferredSize( new Dimension(580, 450) );
		
		// настроить панель для изначально выбранной вкладки
		tpStateChanged();
		// Loads the log tails once at construction, so the log tabs have content before the first
		// manual refresh.
		refresh();
		
	}



	private
	void init()
	{
		
		int i;
		
		// Tabs are numbered here in the same order jbInit adds them to tpInfo, so Errors lands at
		// 1 and Output at 2, matching the TAB_INDEX constants.
		i = 0;
		tabTitles[i] = "General";
		tabDescs[i] = "General info";
		tabManualRefresh[i] = false;
		tabRefreshOnTabChange[i] = false;
		
		if ( logTail != null ) {
			
			i++;
			tabTitles[i] = "Errors";
			tabDescs[i] = "Tail of Error Logs (no more than " + ERROR_LOG_LINES + ")";
			tabManualRefresh[i] = true;
			tabRefreshOnTabChange[i] = false;
			
			i++;
			tabTitles[i] = "Output";
			tabDescs[i] = "Tail of Output Logs (no more than " + OUTPUT_LOG_LINES + ")";
			tabManualRefresh[i] = true;
			tabRefreshOnTabChange[i] = false;
			
		}
		
		if ( logTail != null ) {
			// Log text is wrapped at word boundaries, read-only and monospaced.
			taErrorLog.setLineWrap(true);
			taErrorLog.setWrapStyleWord(true);
			taErrorLog.setEditable(false);
			taErrorLog.setFont( new Font("Courier", Font.PLAIN, 12) );
			
			taOutputLog.setLineWrap(true);
			taOutputLog.setWrapStyleWord(true);
			taOutputLog.setEditable(false);
			taOutputLog.setFont( new Font("Courier", Font.PLAIN, 12) );
		}
		
		// Re-created here with length numberOfTabs, which is only known once the constructor has
		// run.
		rootPanels = new JPanel[numberOfTabs];
		scrPanes = new JScrollPane[numberOfTabs];
		adjustedListPanels = new JPanel[numberOfTabs];
		listPanels = new JPanel[numberOfTabs];
		listPanelBoxLayouts = new BoxLayout[numberOfTabs];
		
		i = 0;
		rootPanels[i] = pnlRootGeneral;
		scrPanes[i] = scrPaneGeneral;
		adjustedListPanels[i] = pnlAdjustedListGeneral;
		listPanels[i] = pnlListGeneral;
		listPanelBoxLayouts[i] = boxLayoutListGeneral;
		
		if ( logTail != null ) {
			
			i++;
			rootPanels[i] = pnlRootErrorLog;
			scrPanes[i] = scrPaneErrorLog;
			// A log tab puts its text area straight into the scroll pane, so it has no list panel
			// or box layout.
			adjustedListPanels[i] = null;
			listPanels[i] = null;
			listPanelBoxLayouts[i] = null;
			
			i++;
			rootPanels[i] = pnlRootOutputLog;
			scrPanes[i] = scrPaneOutputLog;
			adjustedListPanels[i] = null;
			listPanels[i] = null;
			listPanelBoxLayouts[i] = null;
			
		}
		
		fillInfoLines();
		
	}
	
	
	
	private
	void fillInfoLines()
	{
		
		// Each tab gets a list, even if it stays empty, so lines[i] is never null for a valid tab
		// index.
		for ( int i = 0; i < numberOfTabs; i++ ) {
			lines[i] = new ArrayList<InfoLine>();
		}
		
		lines[0].add(lineAppName);
		lines[0].add(lineAppVersion);
		lines[0].add(lineWorkingDir);
		lines[0].add(lineUserDir);
		lines[0].add(lineSharedResourcesDir);
		lines[0].add(lineTempDir);
		lines[0].add(lineLookAndFeel);
		
	}
	
	
	
	private void jbInit()
	{

		List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();

		lblAppNameVal.setText( CommonConst.getApplicationName() );
		lblAppVersionVal.setText( CommonConst.getApplicationVersion() );
		lblWorkingDirVal.setText( CommonConst.getWorkingDir() + "" );
		lblUserDirVal.setText( CommonConst.getUserDir() + "" );
		lblSharedResourcesDirVal.setText( CommonConst.getShareResourcesDir() + "" );
		lblTempDirVal.setText( CommonConst.getTempDir() + "" );
		lblLookAndFeelVal.setText( UIManager.getLookAndFeel().getName() );
		
		tpInfo.setFocusable(false);
		taErrorLog.setFocusable(false);
		taOutputLog.setFocusable(false);
		
		for ( int i = 0; i < numberOfTabs; i++ ) {

			// Every tab except 1 and 2 takes the list-panel path, which needs at least one row in
			// lines[i] because the scroll step reads the first row.
			if ( i != 1 && i != 2 ) {
				listPanels[i].setBorder( BorderFactory.createEmptyBorder(10, 10, 10, 10) );
				listPanels[i].setLayout(listPanelBoxLayouts[i]);
				for ( InfoLine line : lines[i] ) {
					line.setBorder(borderInfoLine);
					line.setGaps(H_GAP, V_GAP);
					listPanels[i].add(line);
				}
				// Placing the list in NORTH of a BorderLayout keeps the rows at their preferred
				// height instead of stretching them to fill the viewport.
				adjustedListPanels[i].add( listPanels[i], BorderLayout.NORTH );
				scrPanes[i].setViewportView( adjustedListPanels[i] );
				// One scroll step moves the view by the height of one info row.
				scrPanes[i].getVerticalScrollBar().setUnitIncrement( lines[i].get(0).getPreferredSize().height );
			}
			else if ( i == TAB_INDEX_ERROR_LOG ) {
				scrPanes[i].setViewportView( taErrorLog );
			}
			else if ( i == TAB_INDEX_OUTPUT_LOG ) {
				scrPanes[i].setViewportView( taOutputLog );
			}
			
			// The scroll pane takes CENTER, leaving SOUTH free for the Refresh panel that
			// tpStateChanged adds.
			rootPanels[i].setLayout( new BorderLayout(10, 0) );
			rootPanels[i].add( scrPanes[i], BorderLayout.CENTER );
			
			tpInfo.addTab( tabTitles[i], null, rootPanels[i], tabDescs[i] );
			
		}
		
		setLayout( new BorderLayout() );
		
		// With a single tab, the tab strip is left out and the General root panel is shown
		// directly.
		if ( numberOfTabs > 1 ) {
			add( tpInfo, BorderLayout.CENTER );
		}
		else {
			add( rootPanels[0], BorderLayout.CENTER );
		}
		
		SunBug4783068Fixer.attach(btnRefresh);
		// Ctrl-R handler: it refreshes only while the Refresh button is enabled and on screen,
		// which is only when it sits under the selected tab.
		KeyListener keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ( btnRefresh.isEnabled() && btnRefresh.isShowing() ) {
					refresh();
				}
			}
		};
		lstHotKeyButtons.add( new HotKeyButton( btnRefresh, "Refresh", 'R', KeyEvent.CTRL_DOWN_MASK, keyListener ) );
		
		btnRefresh.setToolTipText("<HTML>Push to refresh content, hot key: <b>Ctrl-R</b></HTML");
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		
		pnlRefresh.setBorder( BorderFactory.createRaisedBevelBorder() );
		pnlRefresh.add(btnRefresh);
		
		// The listener is added after all tabs exist, so selection changes caused by addTab never
		// reach tpStateChanged; the constructor calls it once instead.
		tpInfo.addChangeListener( new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				AppInfoPanel.this.tpStateChanged();
			}
		} );
		
		// HotKeyButtons gets the Refresh entry and receives this panel's key events through
		// keyPressed and keyReleased.
		hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
		hotKeyButtons.setColor( C.COLOR_HOT_KEY );
		hotKeyButtons.removeKeys();
		
	}



	/**
	 * Обновить данные
	 */
	public
	void refresh()
	{

		// The look and feel can change while the window is open, so its name is read again on each
		// refresh.
		lblLookAndFeelVal.setText( UIManager.getLookAndFeel().getName() );
		
		if ( logTail != null ) {
			
			String[] tail = (String[]) null;
			// Capacity allows 80 characters per line at the larger limit, 80 × 300 = 24000, and
			// the builder is reused for the second log after setLength(0).
			StringBuilder strBuf = new StringBuilder( 80 * Math.max(ERROR_LOG_LINES, OUTPUT_LOG_LINES) );
			
			tail = logTail.getErrorLogTail(ERROR_LOG_LINES); 
			// Lines are appended with no separator, so line breaks come only from the strings
			// LogTail returns.
			for ( int i = 0; i < tail.length; i++ ) {
				strBuf.append( tail[i] );
			}
			taErrorLog.setText( strBuf.toString() );
			
			tail = logTail.getOutputLogTail(OUTPUT_LOG_LINES);
			strBuf.setLength(0);
			for ( int i = 0; i < tail.length; i++ ) {
				strBuf.append( tail[i] );
			}
			taOutputLog.setText( strBuf.toString() );
			
		}
		
	}


	
	/**
	 * Переключить на следующую вкладку
	 */
	public
	void moveToNextTab()
	{
		// AppInfoFrame calls this for Ctrl-PgDown, Ctrl-Q and the Right arrow.
		Util.moveToNextTab(tpInfo);
	}

	
	
	/**
	 * Переключить на предыдущую вкладку
	 */
	public
	void moveToPrevTab()
	{
		// AppInfoFrame calls this for Ctrl-PgUp, Shift-Ctrl-Q and the Left arrow.
		Util.moveToPrevTab(tpInfo);
	}

	
	
	@Override
	public
	void keyPressed(KeyEvent e)
	{
		// Keys go to HotKeyButtons first; once it consumes an event, nothing further happens here.
		hotKeyButtons.keyPressed(e);
		if ( e.isConsumed() ) {
			return;
		}
	}
	
	
	
	@Override
	public
	void keyReleased(KeyEvent e)
	{
		// Key releases are passed on as well, so HotKeyButtons sees both halves of each keystroke.
		hotKeyButtons.keyReleased(e);
	}
	
	
	
	private void tpStateChanged()
	{
		// getSelectedIndex returns -1 when no tab is selected, hence the guard.
		int tabIndex = tpInfo.getSelectedIndex();
		if ( tabIndex >= 0 ) {
			if ( tabManualRefresh[tabIndex] ) {
				// A Swing component has only one parent, so this moves pnlRefresh from the
				// previously selected log tab to this one. Selecting General leaves it under a
				// hidden log tab, where isShowing is false.
				rootPanels[tabIndex].add( pnlRefresh, BorderLayout.SOUTH );
			}
			if ( tabRefreshOnTabChange[tabIndex] ) {
				refresh();
			}
		}
	}
	
	
	
	@Override
	protected void finalize() throws Throwable
	{
		// The message is shown only for an exact AppInfoPanel, not a subclass, and only when
		// DebugParam.debug is set.
		if ( DebugParam.debug && getClass().getName().equals(AppInfoPanel.class.getName()) ) {
			Util.showMsg(getClass().getName() + " --> GC");
		}
		super.finalize();
	}

}
