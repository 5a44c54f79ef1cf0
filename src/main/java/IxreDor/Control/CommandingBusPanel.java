/*
 * Builds a one-row Swing panel with a label for bus replies, a combo box of bus operations and a
 * send button. The button, Ctrl-N and a bare F12 all lead to the same send handler. That handler
 * asks for a script or binary commanding file, turns the selected operation index and the file
 * into a Payload, and posts it through the communication control reached via cp, as urgent or
 * normal as the payload says. Address/data pairs from a reply are shown in the label through
 * setAddrData.
 */
package IxreDor.Control;

import General.ChooseFile;
import General.EventEnabledPanel;
import General.FileRW;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class CommandingBusPanel extends EventEnabledPanel
{
	/**
	 * Gives access to the communication control that the send handler posts payloads to.
	 */
	private IxreDor_ControlPar    cp;
	private JLabel lblBusCommand = new JLabel(" ");
	private FineControls.ComboBox cbBusCommands = new FineControls.ComboBox();
	private FineControls.Button btnBusCommandSend = new FineControls.Button();

	public CommandingBusPanel(IxreDor_ControlPar cp)
	{
		this.cp=cp;
		// jbInit runs first so the combo box exists and is filled before focus is moved to it.
		jbInit();
		requestFocus();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// Set before super.paintComponent so the hints apply to the painting that follows.
		Util.setQualityRendering(g);
		super.paintComponent(g);
	}

    void jbInit()
    {
    	Insets btnInsets = new Insets(0, 1, 0, 1);
    	
		cbBusCommands.setMaximumRowCount(20);
		// Items are added in array order, so the selected index is the operation number the send
		// handler switches on.
		for (int i=0; i<Const.BUS_OPERATION_NAMES.length; i++) cbBusCommands.addItem(Const.BUS_OPERATION_NAMES[i]);
		cbBusCommands.setPreferredSize(new Dimension(100, 22));
		cbBusCommands.setToolTipText("Select bus operation. You can type first letter of operation");

		btnBusCommandSend.setText("seNd"); 
		btnBusCommandSend.setToolTipText("Select commanding file and send it using chosen operation. Hot keys: Ctrl-N or F12");
		btnBusCommandSend.setMargin(btnInsets);
		btnBusCommandSend.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e){btnBusCommandSend_actionPerformed(e);}
		});

		setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		add(lblBusCommand);
		add(cbBusCommands);
		add(btnBusCommandSend);
    }

	@Override
	public void requestFocus()
	{
		// Focus given to the panel goes to the combo box, so typing a first letter picks an
		// operation at once.
		cbBusCommands.requestFocus();
	}

    //*****************************************************
    private void btnBusCommandSend_actionPerformed(ActionEvent e)
    {
    	int operation = cbBusCommands.getSelectedIndex();
    	Payload payload = null;
    	try {
    		String fileName = getCommandingBusFileName();
    		// A null name means the file dialog was cancelled, and nothing is built or sent.
    		if (fileName != null) {
    			// Index 0 and 1 pass that same number to createPayloadCmdBus; any other index
    			// throws IllegalArgumentException, which the InterruptedException handler below
    			// does not catch, so it reaches the caller.
    			switch(operation)
    			{
    				case 0:
    											payload = AppSpecificForge.createPayloadCmdBus(0, fileName);
    											break;
    				case 1:
    											payload = AppSpecificForge.createPayloadCmdBus(1, fileName);
    											break;
    				default:
    											throw new IllegalArgumentException(" Command with ident: " + operation + " is unknown!");
    			}

    			if (payload != null) {
    				boolean result = false;
    				// post and postUrgent return false when the payload is not queued, and that is
    				// reported as a full framer queue.
    				if ( !payload.getUrgent() ) result = cp.getCommControl().post(payload);
    				else result = cp.getCommControl().postUrgent(payload);
    				
    				if ( !result ) Util.showError("Framer queue is full!");
    			}
    		}
    	}
    	catch (InterruptedException ex) { Util.showMsg(ex.toString()); }
    }

    //**************************************************************
    // Keying actions
	@Override
	public void keyTyped(KeyEvent e){}

	@Override
	public void keyPressed(KeyEvent e)
	{
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_N:
					// The modifier is tested as a bit mask, so Ctrl-Shift-N also sends, whereas
					// F12 below sends only with no modifier held.
					if ( (e.getModifiers() & InputEvent.CTRL_MASK) != 0 )
					{
						// The handler never reads its event argument, so passing null is enough.
						btnBusCommandSend_actionPerformed(null);
						e.consume();
					}
					break;
			case KeyEvent.VK_F12:
					if (e.getModifiers() == 0)
					{
						btnBusCommandSend_actionPerformed(null);
						e.consume();
					}
					break;
			default:
		}
	}

	//**************************************************************
	/** Shows the address/data pairs of a bus reply beside the operation box. */
	public void setAddrData(byte[] data, int offset, int numberOfPairs)
	{
		// Runs of whitespace, line breaks included, collapse to single spaces so the pairs fit the
		// one-line label, e.g. " 0010 FF\n 0011 AA " becomes "0010 FF 0011 AA".
		lblBusCommand.setText(Util.addrDataPairs2Str(data, offset, numberOfPairs, Const.getBytesPerBusAddress(),
		                                             Const.getBytesPerBusData(), false).trim().replaceAll("\\s+", " "));
	}

	//**************************************************************
	public static String getCommandingBusFileName()
	{
		String filename;
		
		ChooseFile cf = new ChooseFile(null, new String[]{"bin", "scr"});
		cf.setTitle("Select script/binary commanding file name");
		// The dialog opens at the last path chosen, and only a non-null choice is saved back, so
		// cancelling keeps the previous path for the next call.
		cf.setFilename( Const.getCP().getClnCP().getCommandingBusPath() );
		filename = cf.choose(false);
		if (filename != null) Const.getCP().getClnCP().setCommandingBusPath(filename);
		return filename;
	}

	// **********************************************
	public static String getCommandingBusFileNameToWrite(String defaultFilename)
	{
		String ext  = FileRW.getExt(defaultFilename);
		// The default file's extension picks both the dialog filter and the title word: "scr" in
		// any letter case gives "script", anything else "binary", e.g. an extension of "bin" gives
		// "Select binary commanding file name to save to".
		String name = ext.equalsIgnoreCase("scr") ? "script" : "binary";
		String title = "Select " + name + " commanding file name to save to";

		ChooseFile cf = new ChooseFile(null, new String[]{ext});
		cf.setFilename(defaultFilename);
		cf.setTitle(title);
		return cf.saveTo(true);
	}
	
	//##############################################
}
