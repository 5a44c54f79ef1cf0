package IxreDor.Control;

import General.EventEnabledPanel;
import General.Util;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Development tools: the commanding bus panel and, when PCI development is enabled, the panel of
 * the PCI replies. The panel is shown as a tab of the main frame or in its own frame.
 */
public class DevelopmentPanel extends EventEnabledPanel
{
	private CommandingBusPanel busPanel;
	private PCIPanel pciPanel;
	private JFrame parentFrame;

	public DevelopmentPanel(IxreDor_ControlPar cp)
	{
		busPanel = new CommandingBusPanel(cp);
		// Created even when it is not added, so getPCIPanel never returns null and setAddrData
		// works with nothing on screen.
		pciPanel = new PCIPanel();
		jbInit();
	}

	private void jbInit()
	{
		setLayout(new BorderLayout());
		busPanel.setBorder(BorderFactory.createTitledBorder("Commanding bus"));
		add(busPanel, BorderLayout.NORTH);
		// Checked once, when the panel is built.
		if (Const.getPCIDevelopmentEnabled())
			add(pciPanel, BorderLayout.CENTER);
	}

	public CommandingBusPanel getBusPanel()
	{
		return busPanel;
	}

	public PCIPanel getPCIPanel()
	{
		return pciPanel;
	}

	/**
	 * The frame that shows the panel: the main frame or the development frame.
	 */
	public void setParentFrame(JFrame frame)
	{
		// null until set.
		parentFrame = frame;
	}

	public JFrame getParentFrame()
	{
		return parentFrame;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// Keys go to the bus panel only.
		busPanel.keyPressed(e);
	}

	/**
	 * Shows the address/data pairs of the PCI replies, the latest last.
	 */
	public static class PCIPanel extends JPanel
	{
		private JTextArea taReplies = new JTextArea(8, 40);

		public PCIPanel()
		{
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder("PCI replies"));
			taReplies.setEditable(false);
			add(new JScrollPane(taReplies), BorderLayout.CENTER);
		}

		public void setAddrData(byte[] data, int offset, int numberOfPairs)
		{
			// Each call appends one line; earlier text is kept.
			taReplies.append(Util.addrDataPairs2Str(data, offset, numberOfPairs, Const.getBytesPerPCIAddress(),
			                                        Const.getBytesPerPCIData(), false));
			taReplies.append("\n");
		}
	}
}
