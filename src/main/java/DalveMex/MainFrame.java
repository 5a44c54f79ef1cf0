package DalveMex;

import General.JavaConsole;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * It displays console window during whole DalveMex execution.
 * It also has manual call for algorithms and connection options.
 */

public class MainFrame extends JFrame {

/*
* constants
*/
public static final int TA_MIN_NO_OF_LINES = 1000;
public static final int TA_MAX_NO_OF_LINES = 3000;

/*
* variables for internal use
*/
private DalveMex_ControlPar cp;
private JavaConsole console;

/**
 * Standard constructor.
 *
 * @param console - JavaConsole traling all DalveMex messages produced
 * during application running for user.
 */
public MainFrame(DalveMex_ControlPar cp, JavaConsole console) {
	// Fields are set before jbInit because jbInit adds console to the content pane.
	this.cp = cp;
	this.console = console;
	jbInit();
	// Registered on cp before any batch run starts, so code holding cp can reach this frame.
	cp.mainFrame = this;
	// In batch mode processing starts on its own thread before the window is shown; the run exits
	// the JVM when it finishes.
	if(cp.isBatchMode()) {
		runMainProcess();
	}
    // Title and size are set after the batch start, so they apply whether or not a run is already
    // under way.
    setTitle("DalveMex v1.2.12");
    setSize(new Dimension(600, 400));
    Draw.centerPosition(this);
	setVisible(true);
}

//------------------------------------------- start init
private BorderLayout borderLayout1 = new BorderLayout();
private JMenuBar menuBar = new JMenuBar();
private JMenu menuProcess = new JMenu();
private JMenu menuOptions = new JMenu();
private JMenuItem miProcessAll = new JMenuItem();
private JMenuItem miLoadReq = new JMenuItem();
private JMenuItem miFlagReq = new JMenuItem();
private JMenuItem miFlagAcq = new JMenuItem();
private JMenuItem miFlagValid = new JMenuItem();
private JMenuItem miRecreateRep = new JMenuItem();
private JMenuItem miStop = new JMenuItem();
private JMenuItem miExit = new JMenuItem();
private JMenuItem miConnectionOptions = new JMenuItem();
private JMenuItem miSaveOptions = new JMenuItem();

/**
 * Component initialization.
 */
private void jbInit()
{
	miProcessAll.setText("Process all");
	miProcessAll.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			miProcessAll_actionPerformed(e);
		}
	});

	miLoadReq.setText("Load requests");
	miLoadReq.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			miLoadReq_actionPerformed(e);
		}
	});

	miFlagReq.setText("Flag requests");
	miFlagReq.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			miFlagReq_actionPerformed(e);
		}
	});

	miFlagAcq.setText("Flag acquired");
	miFlagAcq.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			miFlagAcq_actionPerformed(e);
		}
	});

	miFlagValid.setText("Flag validated");
	miFlagValid.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			miFlagValid_actionPerformed(e);
		}
	});

	miRecreateRep.setText("Recreate report");
	miRecreateRep.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			miRecreateRep_actionPerformed(e);
		}
	});

	miStop.setText("Stop");
	miStop.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			miStop_actionPerformed(e);
		}
	});

	miExit.setText("Exit");
	miExit.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			miExit_actionPerformed(e);
		}
	});

	menuProcess.setText("Process");
	menuProcess.add(miProcessAll);
	menuProcess.add(miLoadReq);
	menuProcess.add(miFlagReq);
	menuProcess.add(miFlagAcq);
	menuProcess.add(miFlagValid);
	menuProcess.add(miRecreateRep);
	menuProcess.add(miStop);
	menuProcess.add(miExit);

	miConnectionOptions.setText("Connection options...");
	miConnectionOptions.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			miConnectionOptions_actionPerformed(e);
		}
	});

	miSaveOptions.setText("Save all options");
	miSaveOptions.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			miSaveOptions_actionPerformed(e);
		}
	});

	menuOptions.setText("Options");
	menuOptions.add(miConnectionOptions);
	menuOptions.add(miSaveOptions);

	menuBar.add(menuProcess);
	menuBar.add(menuOptions);

	getContentPane().setLayout(borderLayout1);
	getContentPane().add(menuBar, BorderLayout.NORTH);
	// The console fills the centre and takes all space left by the menu bar.
	getContentPane().add(console, BorderLayout.CENTER);
}
//------------------------------------------------ end init

/**
 * Called when main window of application is closed.
 * It saves options and exits the application.
 * @param e - event.
 */
protected void processWindowEvent(WindowEvent e) {
	// Closing the window goes through the Exit path, so properties are saved and the JVM exits;
	// super is reached only if exit does not happen.
	if(e.getID() == WindowEvent.WINDOW_CLOSING) {
		miExit_actionPerformed(null);
	}
	super.processWindowEvent(e);
}

/**
 * Called from MainProcess Thread.run before MainProgress processing starting.
 * It make disable all menu items except Stop.
 */
void startMainProcessCleanUp()
{
	// Run on the worker thread, not the event thread.
	setEnabledMenuItems(false);
}

/**
 * Called from MainProcess Thread.run after MainProgress processing finishing.
 * It make enable all menu items except Stop.
 */
void finishMainProcessCleanUp()
{
	// Re-enables the process items and disables Stop once a run has ended, normally or by
	// exception.
	setEnabledMenuItems(true);
}

/**
 * Enables or disables the process menu items; Stop gets the opposite state.
 */
private void setEnabledMenuItems(boolean enable)
{
	miProcessAll.setEnabled(enable);
	miLoadReq.setEnabled(enable);
	miFlagReq.setEnabled(enable);
	miFlagAcq.setEnabled(enable);
	miFlagValid.setEnabled(enable);
	miRecreateRep.setEnabled(enable);
	// Stop is the only item whose state is the inverse, so it is usable only while a run is
	// active.
	miStop.setEnabled(!enable);
    // Exit is disabled during a run; closing the window still calls the same exit path.
    miExit.setEnabled(enable);
	repaintMenuItems();
}

/**
 * Method redraw menu items by its to screen.
 */
private void repaintMenuItems()
{
	miProcessAll.repaint();
	miLoadReq.repaint();
	miFlagReq.repaint();
	miFlagAcq.repaint();
	miFlagValid.repaint();
	miRecreateRep.repaint();
	miStop.repaint();
    miExit.repaint();
}

/**
 * Starts main process.
 */
void runMainProcess()
{
	// Reuses the mode last stored in cp, for instance from a batch start.
	runMainProcess(cp.mode);
}

/**
 * Starts main process in mode mode.
 */
void runMainProcess(int mode)
{
	// The mode is written to shared cp before the thread starts, and MainProcess reads cp.mode
	// from there.
	cp.mode = mode;
	// Each call starts a new thread; menu items are disabled before it starts, so a quick second
	// click cannot start a second run.
	setEnabledMenuItems(false);
	new Thread(new MainProcess(cp, this)).start();
}

private void miProcessAll_actionPerformed(ActionEvent e) {
	// Mode 0 runs load, flag request, flag acquired and flag validated in order, but not report
	// recreation.
	runMainProcess(0);
}

private void miLoadReq_actionPerformed(ActionEvent e) {
	runMainProcess(1);
}

private void miFlagReq_actionPerformed(ActionEvent e) {
	runMainProcess(2);
}

private void miFlagAcq_actionPerformed(ActionEvent e) {
	runMainProcess(3);
}

private void miFlagValid_actionPerformed(ActionEvent e) {
	runMainProcess(4);
}

private void miRecreateRep_actionPerformed(ActionEvent e) {
	// Mode 5 is the only mode that recreates reports.
	runMainProcess(5);
}

/**
 * Requests the running process to stop and leaves batch mode.
 */
private void miStop_actionPerformed(ActionEvent e)
{
	// Leaving batch mode keeps the worker from calling System.exit when it stops.
	cp.setBatchMode(false);
	// The flag is checked only between stages, so the current stage runs to its end; MainProcess
	// clears it afterwards.
	cp.stopDemandFromUser = true;
	miStop.setEnabled(false);
}

private void miExit_actionPerformed(ActionEvent e) {
	cp.saveProperties();
	System.exit(0);
}

private void miSaveOptions_actionPerformed(ActionEvent e) {
	cp.saveProperties();
}

private void miConnectionOptions_actionPerformed(ActionEvent e)
{
	ConnectionOptions connectionOptions = new ConnectionOptions(this, cp);
	// ConnectionOptions is shown with this frame as owner; dispose follows only when setVisible
	// returns.
	connectionOptions.setVisible(true);
	connectionOptions.dispose();
}

}	// end of class MainFrame
