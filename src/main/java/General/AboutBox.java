package General;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public
class AboutBox
	extends Dialog
{

	private ControlPar			cp;
	/**
	 * Added to the version as a dot suffix only when it is positive; 0 means the label shows no
	 * build number.
	 */
	private int					buildNumber;
	
	private BorderLayout		borderLayoutMain			= new BorderLayout();

	private FlowLayout			flowLayoutButtons			= new FlowLayout();
	private GridLayout			gridLayoutInfo				= new GridLayout();

	private JPanel				pnlInfo						= new JPanel();
	private JLabel				lblApplication				= new JLabel();
	private JLabel				lblCopyright				= new JLabel();
	private JLabel				lblFullName					= new JLabel();
	private JPanel				pnlButtons					= new JPanel();
	
	private JButton				btnClose					= new JButton();

	
	
	public AboutBox(Frame parent, ControlPar cp)
	{
		// Passes build number 0, so the version label gets no build suffix.
		this( parent, cp, 0 );
	}



	public AboutBox(Frame parent, ControlPar cp, int buildNumber)
	{
		super(parent);
		this.cp = cp;
		this.buildNumber = buildNumber;

		// Needed so that processWindowEvent receives WINDOW_CLOSING even though no WindowListener
		// is registered.
		enableEvents( AWTEvent.WINDOW_EVENT_MASK );
		jbInit();
		// Sizes the dialog to fit the labels and button, so it must run after jbInit has added
		// them.
		pack();
	}

	
		
	private void jbInit()
	{
		
		setTitle("About");
		setResizable(false);
		
		btnClose.setText("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		// Key listeners are set on the button as well as on the dialog because key events go to
		// the focused component.
		btnClose.addKeyListener(new KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				btnClose_KeyTyped(e);
			}
			
			public void keyPressed(KeyEvent e) {
				AboutBox.this.keyPressed(e);
			}
		});

		pnlButtons.setLayout( flowLayoutButtons );
		pnlButtons.add(btnClose, null);

		// For example, appVersion "2.1" with buildNumber 57 gives "2.1.57" after the name; with
		// buildNumber 0 the text ends at "2.1".
		lblApplication.setText( cp.appName + "  " + cp.appVersion +
								( buildNumber > 0 ? "."+buildNumber : "" ) );
		lblCopyright.setText( cp.copyright );
		lblFullName.setText( cp.fullName );
		
		gridLayoutInfo.setRows(3);
		gridLayoutInfo.setColumns(1);
		pnlInfo.setLayout( gridLayoutInfo );
		pnlInfo.setBorder( new EmptyBorder(20, 20, 20, 20) );
		pnlInfo.add(lblApplication, null);
		pnlInfo.add(lblCopyright, null);
		pnlInfo.add(lblFullName, null);

		setLayout( borderLayoutMain );
		add( pnlInfo, BorderLayout.NORTH );
		add( pnlButtons, BorderLayout.SOUTH );

		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				AboutBox.this.keyPressed(e);
			}
		});
		
	}



	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
		}
		// The superclass call still runs after dispose, so any window listeners registered on the
		// dialog also get the event.
		super.processWindowEvent(e);
	}


	
	private void cancel()
	{
		dispose();
	}



	private void btnClose_KeyTyped(KeyEvent e)
	{
		// keyTyped reports characters rather than key codes; the comparison works because VK_ENTER
		// has the same value as the '\n' character.
		if ( e.getKeyChar() == KeyEvent.VK_ENTER ) {
			cancel();
		}
	}



	private void keyPressed(KeyEvent e)
	{
		if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
			cancel();
		}
	}
	
	

}
