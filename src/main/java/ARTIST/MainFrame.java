/*
 * Builds the ARTIST main window: three menus whose items delegate to a Processor, the processor's
 * ionogram image in the centre, and a status line at the bottom. The constructor registers the
 * frame in the control parameters and builds the menus. setProcessor must then be called before
 * any menu is used, because the listeners use processor without a null check. Navigation changes
 * processor.currentSession, reads that session and redraws it. Scale all and Scale period run on a
 * new thread, and Cancel only raises a flag on the processor. Closing the window ends the program.
 */
package ARTIST;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Main window of ARTIST: the ionogram with the recognition results, menus to load ionograms (file
 * or database), to scale them step by step, one by one or all, and a status line.
 */
public class MainFrame extends JFrame {

	private Artist_ControlPar cp;
	/**
	 * Null until setProcessor is called; only showStatus and setEditEnabled check for null.
	 */
	private Processor processor;

	private JMenuBar menuBar = new JMenuBar();
	private JMenu menuFile = new JMenu("File");
	private JMenu menuProcess = new JMenu("Process");
	private JMenu menuOptions = new JMenu("Options");
	private JMenuItem miOpen = new JMenuItem("Open ionogram file...");
	private JMenuItem miAdd = new JMenuItem("Add ionogram file...");
	private JMenuItem miLoadDB = new JMenuItem("Load from database...");
	private JMenuItem miConnect = new JMenuItem("Connect to database...");
	private JMenuItem miExit = new JMenuItem("Exit");
	private JMenuItem miPrevious = new JMenuItem("Previous ionogram");
	private JMenuItem miNext = new JMenuItem("Next ionogram");
	private JMenuItem miNextStep = new JMenuItem("Next step");
	private JMenuItem miScaleCurrent = new JMenuItem("Scale current ionogram");
	private JMenuItem miScaleAll = new JMenuItem("Scale all ionograms");
	private JMenuItem miScalePeriod = new JMenuItem("Scale period from database...");
	private JMenuItem miCancel = new JMenuItem("Cancel");
	private JMenuItem miClear = new JMenuItem("Clear ionogram");
	private JCheckBoxMenuItem miStepMode = new JCheckBoxMenuItem("Step mode");
	private JCheckBoxMenuItem miVerbose = new JCheckBoxMenuItem("Verbose");
	private JCheckBoxMenuItem miSpreadF = new JCheckBoxMenuItem("Spread F detection", true);
	private JCheckBoxMenuItem miPGH = new JCheckBoxMenuItem("Adjust with PGH", true);
	private JMenuItem miParameters = new JMenuItem("Recognizer parameters...");
	private JLabel lblStatus = new JLabel(" ");

	public MainFrame(Artist_ControlPar cp) {
		this.cp = cp;
		// The control parameters keep a reference to this frame, so it is registered before the
		// menus are built.
		cp.mainFrame = this;
		jbInit();
		setTitle(cp.appName + " " + cp.appVersion);
		setSize(new Dimension(900, 700));
		Draw.centerPosition(this);
	}

	private void jbInit() {
		// The default close action is disabled and replaced by a listener that calls System.exit,
		// so closing the window always ends the whole program.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { System.exit(0); }
		});
		menuFile.add(miOpen);
		menuFile.add(miAdd);
		menuFile.add(miLoadDB);
		menuFile.add(miConnect);
		menuFile.addSeparator();
		menuFile.add(miPrevious);
		menuFile.add(miNext);
		menuFile.addSeparator();
		menuFile.add(miExit);
		menuProcess.add(miNextStep);
		menuProcess.add(miScaleCurrent);
		menuProcess.add(miScaleAll);
		menuProcess.add(miScalePeriod);
		menuProcess.add(miCancel);
		menuProcess.addSeparator();
		menuProcess.add(miClear);
		menuOptions.add(miStepMode);
		menuOptions.add(miVerbose);
		menuOptions.add(miSpreadF);
		menuOptions.add(miPGH);
		menuOptions.add(miParameters);
		menuBar.add(menuFile);
		menuBar.add(menuProcess);
		menuBar.add(menuOptions);
		setJMenuBar(menuBar);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(lblStatus, BorderLayout.SOUTH);
		// The check boxes start from the loaded settings, except Adjust with PGH, which always
		// starts selected.
		miStepMode.setSelected(cp.stepMode);
		miVerbose.setSelected(cp.verboseOption);
		miSpreadF.setSelected(cp.spreadFdetector);
		// Clear stays disabled until setEditEnabled(true) turns it on.
		miClear.setEnabled(false);

		miOpen.addActionListener(new ActionListener() {
			// The boolean tells loadFromFile whether to open (false) or to add (true); the view is
			// redrawn only when loading reports success.
			public void actionPerformed(ActionEvent e) { if (processor.loadFromFile(false)) showCurrent(); }
		});
		miAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { if (processor.loadFromFile(true)) showCurrent(); }
		});
		miLoadDB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { if (processor.loadFromDB()) showCurrent(); }
		});
		miConnect.addActionListener(new ActionListener() {
			// The status line is refreshed after connecting, so it shows the new value of
			// cp.dbOnLine.
			public void actionPerformed(ActionEvent e) { processor.connect(); showStatus(); }
		});
		miExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { System.exit(0); }
		});
		miPrevious.addActionListener(new ActionListener() {
			// moveTo ignores an index outside the list: at the first ionogram, Previous asks for
			// -1 and nothing happens.
			public void actionPerformed(ActionEvent e) { moveTo(processor.currentSession - 1); }
		});
		miNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { moveTo(processor.currentSession + 1); }
		});
		miNextStep.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stepping is allowed only for a good ionogram; when nextStep returns false, the
				// results are drawn and saved.
				if (!processor.isGoodIonogram()) return;
				if (!processor.nextStep()) processor.drawAndSaveResults();
				showStatus();
			}
		});
		miScaleCurrent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { processor.processOnlyCurrentSession(); showStatus(); }
		});
		miScaleAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { runInBackground(false); }
		});
		miScalePeriod.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { runInBackground(true); }
		});
		miCancel.addActionListener(new ActionListener() {
			// Only sets processor.cancelProcessing; this menu item stops nothing by itself.
			public void actionPerformed(ActionEvent e) { processor.cancelProcessing = true; }
		});
		miClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { processor.btnClear(); }
		});
		miStepMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { processor.setStepMode(miStepMode.isSelected()); }
		});
		miVerbose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { processor.setVerboseOption(miVerbose.isSelected()); }
		});
		miSpreadF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { processor.setSpreadFdetectorEnabled(miSpreadF.isSelected()); }
		});
		miPGH.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { processor.setAdjustWithPGHEnabled(miPGH.isSelected()); }
		});
		miParameters.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { processor.setParameters(); }
		});
	}

	/** Connects the window to the processor and shows its ionogram image */
	void setProcessor(Processor processor) {
		this.processor = processor;
		// The image is added only when the processor has one; validate then lays out the newly
		// added component.
		if (processor.ionogramImage != null) getContentPane().add(processor.ionogramImage, BorderLayout.CENTER);
		processor.setFrame(this);
		validate();
	}

	private void showCurrent() {
		// The time string of the current session is passed to drawIonogram together with the
		// redraw.
		processor.drawIonogram(processor.sl.getTimeString(processor.currentSession));
		showStatus();
	}

	private void moveTo(int session) {
		// Valid sessions run from 0 to totalRecords - 1; with 5 records, Next from index 4 asks
		// for 5 and is ignored.
		if (session < 0 || session >= processor.sl.totalRecords()) return;
		// currentSession is set before readSession and showCurrent, because showCurrent takes the
		// time string from it.
		processor.currentSession = session;
		processor.readSession(session);
		showCurrent();
	}

	/** Scales the loaded list, or the period chosen from the database, without blocking the window */
	private void runInBackground(final boolean fromDatabase) {
		// A fresh thread per request keeps menu handling free while a list is scaled; showStatus
		// is then called from that thread once processing returns.
		new Thread(new Runnable() {
			public void run() {
				if (fromDatabase) processor.loadAndProcess();
				else processor.process();
				showStatus();
			}
		}).start();
	}

	public void setEditEnabled(boolean flag) {
		// The Clear item and the processor's edit state are switched together; the processor part
		// is skipped before setProcessor.
		miClear.setEnabled(flag);
		if (processor != null) processor.set_EditEnabled(flag);
	}

	/** Database state and the current ionogram in the status line */
	public void showStatus() {
		String s = "Database: " + (cp.dbOnLine ? "connected" : "off-line");
		// The shown number is currentSession + 1, while the time index is clamped to the last
		// record: with 3 records and currentSession 3, the line reads "4 of 3" and shows the time
		// of index 2.
		if (processor != null && processor.sl.totalRecords() > 0)
			s += "   Ionogram " + (processor.currentSession + 1) + " of " + processor.sl.totalRecords() +
			     ": " + processor.sl.getTimeString(Math.min(processor.currentSession, processor.sl.totalRecords() - 1));
		lblStatus.setText(s);
	}
}
