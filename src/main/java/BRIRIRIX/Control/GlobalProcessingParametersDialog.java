/*
 * Modal dialog that wraps a GlobalProcessingParametersPanel with OK, Cancel and Apply buttons and
 * an optional "Only DESC" checkbox, and pushes accepted values into the shared control parameters.
 * The panel fires an action event on each edit. The dialog then compares the panel's changed flags
 * with the last ones it saw, to enable Cancel and Apply and to rewrite tooltips. Apply commits the
 * panel, then stores and saves the parameters, and sends DESC parameters through the processor
 * when they changed. OK applies and closes, while Cancel resets the panel and closes. Keys reach
 * the dialog through a global dispatcher that is registered only while the dialog is shown.
 */
package BRIRIRIX.Control;

import BRIRIRIX.BRIRIRIX_Processor;

import General.C;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KeyPressedAware;
import General.KeyboardEventDispatcher;
import General.SunBug4783068Fixer;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class GlobalProcessingParametersDialog
		extends JDialog
		implements KeyPressedAware
{
	/**
	 * Result read by isAccepted(). It is cleared each time the dialog is shown and set only by
	 * exit(), so it is true only after OK, Enter on OK or Ctrl-Enter.
	 */
	boolean ok = false;
	private KeyEventDispatcher keyEventDispatcher;
	private HotKeyButtons hotKeyButtons;

	private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(
			BevelBorder.RAISED);
	private BorderLayout pnlMainBorderLayout = new BorderLayout();
	
	private GlobalProcessingParametersPanel pnlParameters;
	private JPanel pnlControl = new JPanel();
	private JPanel pnlOK_Cancel = new JPanel();
	private JPanel pnlMain = new JPanel();
	private JButton btnOK = new JButton();
	private JButton btnCancel = new JButton();
	private JButton btnApply = new JButton();
	private JCheckBox ckbShowOnlyDESCParams = new JCheckBox();

	/**
	 * Last changed states reported by the panel. Buttons and tooltips are updated only when a new
	 * report differs from these, and apply() and cancel() clear them.
	 */
	private transient boolean fieldsChanged;
	private transient boolean escFieldsChanged;
	/**
	 * Dialog size saved when "Only DESC" is switched on; it is restored when the box is switched
	 * off.
	 */
	private transient int width;
	private transient int height;

	// ////////////////////////////////////////////////////////////////////////////
	// Public Part
	//

	public GlobalProcessingParametersDialog(
											Frame frame,
											GlobalProcessingParametersPanel pnlParameters)
	{
		this(frame, pnlParameters, "Online Global Parameters");
	}

	public GlobalProcessingParametersDialog(
	                                 		Frame frame, 
	                                 		GlobalProcessingParametersPanel pnlParameters,
	                                 		String title)
	{
		super(frame, title, true);
		
		// Rejected up front because jbInit() registers a listener on the panel and adds it to the
		// layout.
		if(pnlParameters == null){
			throw new IllegalArgumentException("pnlParameters is null");
		}
		this.pnlParameters = pnlParameters;

		// The dispatcher is added to the global focus manager while the dialog is shown and is
		// removed when it is hidden.
		keyEventDispatcher = new KeyboardEventDispatcher(this, true);
		
		jbInit();
		
		// Packing must follow jbInit() so the size covers every added component before the dialog
		// is centred on its owner frame.
		pack();
		Draw.centerPosition(this, frame);
		btnOK.requestFocusInWindow();
	}

	private void jbInit()
	{
		List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();

		this.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				GlobalProcessingParametersDialog.this.keyTyped(e);
			}
			public void keyPressed(KeyEvent e) {
				GlobalProcessingParametersDialog.this.keyPressed(e);
			}
			public void keyReleased(KeyEvent e) {
				GlobalProcessingParametersDialog.this.keyReleased(e);
			}
		});
		pnlMain.setLayout(pnlMainBorderLayout);
		pnlParameters.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pnlParameters_actionPerformed(e);
			}
		});

		btnOK.setText("OK");
		btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
		btnOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnOK_actionPerformed(e);
			}
		});
		
		btnOK.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				btnOK_keyTyped(e);
			}
		});
		
		// Cancel and Apply start disabled and are enabled only after the panel reports a changed
		// field.
		btnCancel.setEnabled(false);
		btnCancel.setText("Cancel");
		btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnCancel_actionPerformed(e);
			}
		});
		
		btnCancel.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				btnCancel_keyTyped(e);
			}
		});
		
		SunBug4783068Fixer.attach(btnApply);
		KeyListener keyListener = new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// A hidden or disabled Apply button ignores the Ctrl-P hot key, so in the reduced
				// online interface that key does nothing.
				if(btnApply.isEnabled() && 
				   btnApply.isVisible())
				{
					GlobalProcessingParametersDialog.this.apply();
				}
			}
		};
		lstHotKeyButtons.add(
		                     new HotKeyButton(
				                              btnApply,
		                                      "Apply",
		                                      'p',
		                                      KeyEvent.CTRL_DOWN_MASK,
		                                      keyListener));
		btnApply.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnApply_actionPerformed(e);
			}
		});
		
		btnApply.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				btnApply_keyTyped(e);
			}
		});

		btnApply.setEnabled(false);

		keyListener = new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// The hot key flips the box by hand and calls the handler with a null event,
				// because setSelected alone fires no action event here. Consuming the key stops
				// keyPressed from acting on it.
				ckbShowOnlyDESCParams.setSelected(
						!ckbShowOnlyDESCParams.isSelected());
				ckbShowOnlyDESCParams_actionPerformed(null);
		        e.consume();
			}
		};
		lstHotKeyButtons.add(
		                     new HotKeyButton(
				                              ckbShowOnlyDESCParams,
		                                      "Only DESC",
		                                      'D',
		                                      KeyEvent.CTRL_DOWN_MASK,
		                                      keyListener));
		ckbShowOnlyDESCParams.setToolTipText("<HTML>Check to show only DESC parameters, <b>Ctrl-D</b></HTML>");
		ckbShowOnlyDESCParams.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ckbShowOnlyDESCParams_actionPerformed(e);
			}
		});

		pnlOK_Cancel.add(btnOK, null);
		pnlOK_Cancel.add(btnCancel, null);
		pnlOK_Cancel.add(btnApply, null);

		pnlControl.setBorder(borderPnlOK_Cancel);
		pnlControl.setLayout(new BorderLayout());
		// The checkbox is placed only in instrument online mode, though its Ctrl-D hot key is
		// still registered.
		if(Const.getCP().isInstrumentOnlineMode())
		{
		    pnlControl.add(ckbShowOnlyDESCParams, BorderLayout.WEST);
		}
		pnlControl.add(pnlOK_Cancel, BorderLayout.CENTER);

		pnlMain.add(pnlParameters, BorderLayout.CENTER);
		pnlMain.add(pnlControl, BorderLayout.SOUTH);
		this.getContentPane().add(pnlMain, null);

		// Re-applies button visibility whenever the general options change; the call below sets
		// the initial state.
		Const.getCP().getClnCP().getClnGeneralOptions().addInterfaceChangedListener(new InterfaceChangedListener()
		{
			@Override
			public void interfaceChanged(InterfaceChangedEvent e)
			{
				setInterface();
			}
		});
		setInterface();
		hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
		hotKeyButtons.setColor(C.COLOR_HOT_KEY);
		hotKeyButtons.removeKeys();
	}
	
	@Override
	public void	setVisible(boolean visible)
	{
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Removing first keeps the dispatcher from being registered twice when setVisible(true) is
		// called on a dialog that is already shown.
		keyboardFocusManager.removeKeyEventDispatcher(keyEventDispatcher);
		if(visible)
		{
			// Cleared before the modal super.setVisible blocks, so a stale result from an earlier
			// showing cannot leak into this one.
			ok = false;
			keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
		}
		super.setVisible(visible);
	}

	@Override
	protected void	processWindowEvent(WindowEvent e)
	{
	    // Closing the window is treated as Cancel, so the panel is reset and isAccepted() returns
	    // false.
	    if(e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			cancel();
		}
	}

	public void setFields(GlobalProcessingParameters parameters)
	{
		pnlParameters.setFields(parameters);
	}

	public GlobalProcessingParameters getParameters()
	{
		return pnlParameters.getParameters();
	}
	
	public boolean isAccepted()
	{
		return ok;
	}

	private void apply()
	{
        // The panel's accept() runs before its isChanged checks, and the buttons and flags are
        // reset whether or not anything changed.
        pnlParameters.accept();

		btnCancel.setEnabled(false);
		btnApply.setEnabled(false);
		btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
		fieldsChanged = escFieldsChanged = false;
		
		// Parameters are stored and saved only if the panel reports a change. The processor is
		// told only when DESC parameters are among them.
		if(pnlParameters.isChanged())
		{
            IxreDor_ControlPar cp = Const.getCP();
			cp.setGlobalProcessingParameters(pnlParameters.getParameters());
			cp.saveProperties();
			
			if(pnlParameters.isChangedESCParam())
			{
		        ((BRIRIRIX_Processor)cp.proc).sendGlobalParam();
			}
		}
	}

	private void accept()
	{
		apply();
		exit(true);
	}

	private void cancel()
	{
		// Discards the panel edits, then resets the buttons and tooltip the same way apply() does.
		pnlParameters.reset();

		btnCancel.setEnabled(false);
		btnApply.setEnabled(false);
		btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
		fieldsChanged = escFieldsChanged = false;

		exit(false);
	}

	private void exit(boolean ok)
	{
		// The flag is set before hiding, because setVisible(false) leaves ok alone and only a show
		// clears it.
		this.ok = ok;
		setVisible(false);
	}

	// ////////////////////////////////////////////////////////////////////////////
	// GUI Events
	//

	private void btnOK_actionPerformed(ActionEvent e)
	{
		accept();
	}

	private void btnCancel_actionPerformed(ActionEvent e)
	{
		cancel();
	}

	private void btnApply_actionPerformed(ActionEvent e)
	{
		apply();
	}

	private void ckbShowOnlyDESCParams_actionPerformed(ActionEvent e)
	{
		// The size is captured before the panel switches to the DESC-only layout and packs
		// smaller, so switching back can restore it with setSize.
		if(ckbShowOnlyDESCParams.isSelected())
		{
			width = this.getSize().width;
			height = this.getSize().height;
		}
		else
		{
			this.setSize(width, height);
		}
		pnlParameters.setLayout(ckbShowOnlyDESCParams.isSelected());
		if(ckbShowOnlyDESCParams.isSelected())
		{
			this.pack();
		}
		else
		{
			this.repaint();
		}
	}

	private void pnlParameters_actionPerformed(ActionEvent e)
	{
		boolean newFieldsChanged = pnlParameters.isFieldsChanged();
		boolean newESCFieldsChanged = pnlParameters.isESCFieldsChanged();

		// DESC-field transitions take priority for the Apply tooltip. If DESC changes are undone,
		// the tooltip falls back to the plain-apply text while other fields stay changed, or is
		// cleared otherwise.
		if(newESCFieldsChanged != escFieldsChanged)
		{
			escFieldsChanged = newESCFieldsChanged;
			if(escFieldsChanged)
			{
				btnApply.setToolTipText("<HTML>Apply changed global parameters and send GlobarPar packet to DESC, <b>Ctrl-P</b></HTML>");
			}
			else
			{
                if(fieldsChanged){
                    btnApply.setToolTipText("<HTML>Apply changed global parameters (DESC parameters are untouched), <b>Ctrl-P</b></HTML>");
                }else{
                    btnApply.setToolTipText(null);
                }
			}
		}
		else if(newFieldsChanged != fieldsChanged)
		{
			btnApply.setToolTipText("<HTML>Apply changed global parameters (DESC parameters are untouched), <b>Ctrl-P</b></HTML>");
		}

		// Example: from a clean state, an edit to a non-DESC field reports fields=true and
		// DESC=false. The Apply tooltip becomes the plain-apply text, Cancel and Apply are
		// enabled, and OK advertises apply plus close.
		if(newFieldsChanged != fieldsChanged)
		{
			fieldsChanged = newFieldsChanged;
			btnCancel.setEnabled(fieldsChanged);
			btnApply.setEnabled(fieldsChanged);

			if(!fieldsChanged)
			{
				btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
			}
			else
			{
				btnOK.setToolTipText("<HTML>equals to APPLY-button + Close window, <b>Ctrl-Enter</b></HTML>");
			}
		}
	}

	private void btnOK_keyTyped(KeyEvent e)
	{
		// Enter typed while OK has focus acts like clicking it; the Cancel and Apply handlers
		// below do the same for their buttons.
		if(e.getKeyChar() == '\n')
		{
			accept();
		}
	}

	private void btnCancel_keyTyped(KeyEvent e)
	{
		if(e.getKeyChar() == '\n')
		{
			cancel();
		}
	}
	
	private void btnApply_keyTyped(KeyEvent e)
	{
		if(e.getKeyChar() == '\n')
		{
			apply();
		}
	}

	public void keyTyped(KeyEvent e){}
		
	public void keyPressed(KeyEvent e)
	{
		// Hot keys are tried first; if one consumed the event, the fixed shortcuts below are
		// skipped.
		hotKeyButtons.keyPressed(e);
		if(e.isConsumed())
		{
			return;
		}
		
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();

		// Modifiers must match exactly. Shift-Esc does not cancel, and Ctrl-Shift-Enter does not
		// accept.
		if(
		   ((keyCode == KeyEvent.VK_ESCAPE) && (modifiers == 0x0)) ||
		   ((keyCode == KeyEvent.VK_F4) && (modifiers == KeyEvent.ALT_DOWN_MASK))
         )
		{
			cancel();
			e.consume();
		}
		else if((modifiers == KeyEvent.CTRL_DOWN_MASK) && 
				(keyCode == KeyEvent.VK_ENTER)
			   )
		{
			accept();
			e.consume();
		}
	}
	
	public void keyReleased(KeyEvent e)
	{
		hotKeyButtons.keyReleased(e);
	}

	private void setInterface()
	{
		boolean advancedInterface =
	        Const.getCP().getClnCP().getDevelopmentInterfaceEnabled();
		// In online mode without the development interface, Cancel and Apply are hidden and OK
		// simply closes; every other combination shows both buttons.
		btnCancel.setVisible(advancedInterface || !Const.getCP().isInstrumentOnlineMode());
		btnApply.setVisible(advancedInterface || !Const.getCP().isInstrumentOnlineMode());
		if(!advancedInterface && Const.getCP().isInstrumentOnlineMode())
		{
			btnOK.setToolTipText("<HTML>Close window, <b>Ctrl-Enter</b></HTML>");
		}
		else
		{
			btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
		}
	}
	
	@Override
	protected void finalize()
	{
		// Also unregisters the dispatcher when the dialog is reclaimed without having been hidden.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
	}
}
