package IxreDor.Control;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Frame that shows the development tools when they are moved out of the main frame.
 */
public class DevelopmentFrame extends JFrame
{
	private DevelopmentPanel developmentPanel;

	public DevelopmentFrame(IxreDor_ControlPar cp)
	{
		super(Const.getApplicationName() + " - Development tools");
		developmentPanel = new DevelopmentPanel(cp);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(developmentPanel, BorderLayout.CENTER);
		// Closing the window does nothing; only cleanup hides and disposes of the frame.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setSize(640, 400);
	}

	public DevelopmentPanel getDevelopmentPanel()
	{
		return developmentPanel;
	}

	public void cleanup()
	{
		setVisible(false);
		// After dispose the frame is not meant to be shown again.
		dispose();
	}
}
