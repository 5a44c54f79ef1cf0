/*
 * Shows a DataVisualizingChooser in a non-modal frame with OK, Cancel and Apply buttons, and
 * pushes applied choices into the shared control parameters. Because a JFrame is not modal,
 * setVisible(true) returns at once, and ok can be read only after the frame hides itself. Action
 * events from the chooser compare isFieldsChanged with the cached fieldsChanged flag. Cancel and
 * Apply are enabled or disabled, and the tooltips swapped, only when that flag flips. apply()
 * commits the chooser, and if it reports a change it hands the options to the comm control, saves
 * properties and then resets. accept() is apply followed by hiding with ok true, and cancel()
 * resets and hides with ok false.
 */
package IxreDor.Editors;

import General.KeyboardEventDispatcher;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * <p>Title: DataVisualizingChooserFrame</p>
 * <p>Description: A frame wrapper for displaying the DataVisualizingChooser.</p>
 */
public class DataVisualizingChooserFrame extends JFrame
{
  /**
   * Fetched once at construction; apply uses it to publish options and save properties.
   */
  private IxreDor_ControlPar cp = Const.getCP();
  private boolean ok = false;
  private boolean readOnly = false;

  private KeyEventDispatcher keyEventDispatcher;

  private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);

  private BorderLayout borderLayout = new BorderLayout();
  private DataVisualizingChooser dataVisualizingChooser;
  private JPanel pnlOK_Cancel = new JPanel();
  private JButton btnOK = new JButton();
  private JButton btnCancel = new JButton();
  private JButton btnApply = new JButton();
  /**
   * Last value seen from dataVisualizingChooser.isFieldsChanged; apply and cancel clear it.
   */
  private transient boolean fieldsChanged;

  public DataVisualizingChooserFrame(DataVisualizingChooser dataVisualizingChooser)
  {
    this(dataVisualizingChooser, false);
  }

  public DataVisualizingChooserFrame(DataVisualizingChooser dataVisualizingChooser, boolean readOnly)
  {
    // The title reads the operation name from the chooser options, so a null chooser fails here
    // before any field is set.
    super(
      ((readOnly) ? "View " : "Choose ")+
      dataVisualizingChooser.getDataVisualizingChooserOptions().getOperationName()+
      " step for visualization"
    );
    this.dataVisualizingChooser = dataVisualizingChooser;
    this.readOnly = readOnly;
    // setup keyboard events dispatcher
    KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    keyEventDispatcher = new KeyboardEventDispatcher(this, true);
    // Registered immediately and kept while the frame is hidden; only finalize removes it.
    keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);

    jbInit();
    pack();
    // Width is raised to at least 420 px; the packed height is kept.
    setSize(Math.max(420, getSize().width), getSize().height);
    Draw.centerPosition(this);

    requestFocus();
  }

  public void setVisible(boolean flag)
  {
	  if (flag)
	  {
		  ok = false;
		  // Focus moves to the chosen entry only in editable mode.
		  if ( !readOnly ) dataVisualizingChooser.focusOnChosen();
	  }
	  super.setVisible(flag);
  }

  protected void processWindowEvent(WindowEvent e)
  {
	  // Closing the window goes through cancel, so pending chooser edits are reset.
	  if ( e.getID() == WindowEvent.WINDOW_CLOSING )
	  {
	    cancel();
	  }
  }


  private void jbInit()
  {
    addKeyListener (new KeyAdapter ()
    {
      public void keyPressed(KeyEvent e)
      {
        DataVisualizingChooserFrame.this.keyPressed(e);
      }
    });

  	dataVisualizingChooser.addActionListener
    (new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dataVisualizingChooser_actionPerformed(e);
      }
    });
    if ( readOnly )
    	  btnOK.setText("Close");
    else
      btnOK.setText("OK");
    // Initial tooltip for the unchanged state; dataVisualizingChooser_actionPerformed swaps it
    // once fields change.
    btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
    btnOK.addActionListener
      (new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnOK_actionPerformed(e);
      }
    });
    btnOK.addKeyListener (new KeyAdapter ()
    {
      public void keyTyped(KeyEvent e)
      {
        btnOK_keyTyped(e);
      }
    });
    // Cancel and Apply stay disabled until the chooser reports changed fields.
    btnCancel.setEnabled(false);
    btnCancel.setText("Cancel");
    btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
    btnCancel.addActionListener
      (new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });
    btnCancel.addKeyListener (new KeyAdapter ()
    {
      public void keyTyped(KeyEvent e)
      {
        btnCancel_keyTyped(e);
      }
      public void keyPressed(KeyEvent e)
      {
        btnCancel_keyPressed(e);
      }
    });
    btnApply.setEnabled(false);
    btnApply.setText("aPPly");
    // The mnemonic gives Alt-P; Ctrl-P is handled separately in keyPressed.
    btnApply.setMnemonic('p');
    btnApply.addActionListener
      (new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnApply_actionPerformed(e);
      }
    });
    btnApply.addKeyListener (new KeyAdapter ()
    {
      public void keyTyped(KeyEvent e)
      {
        btnApply_keyTyped(e);
      }
    });
    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    pnlOK_Cancel.add(btnOK);
    // In read-only mode only the Close button is added.
    if ( !readOnly )
    {
      pnlOK_Cancel.add(btnCancel);
      pnlOK_Cancel.add(btnApply);
    }
    getContentPane().setLayout(borderLayout);
    getContentPane().add(dataVisualizingChooser, BorderLayout.CENTER);
    getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
  }

  public boolean getOK()
  {
    return ok;
  }

  public void requestFocus()
  {
	  dataVisualizingChooser.requestFocus();
  }


  public void setDataTypeForVisualization
  (
    DataVisualizingChooserOptions dataVisualizingChooserOptions
  )
  {
    dataVisualizingChooser.setFields(dataVisualizingChooserOptions);
    // Loads new options into the chooser and clears ok; fieldsChanged and the button states are
    // not touched here.
    ok = false;
  }

  /** public DataVisualizingChooserOptions getDataVisualizingChooserOptions()
   * delegates to dataVisualizingChooser
   * @return DataVisualizingChooserOptions
   */
  public DataVisualizingChooserOptions getDataVisualizingChooserOptions()
  {
    return dataVisualizingChooser.getDataVisualizingChooserOptions();
  }

  public boolean isAccepted()
  {
    return ok;
  }

  private void btnOK_actionPerformed(ActionEvent e)
  {
	  if ( readOnly )
		  cancel();
	  else
	    accept();
  }

  private void btnCancel_actionPerformed(ActionEvent e)
  {
    cancel();
  }

  private void btnApply_actionPerformed(ActionEvent e)
  {
  	apply ();
  }

  private void dataVisualizingChooser_actionPerformed(ActionEvent e)
  {
  	boolean newFieldsChanged = dataVisualizingChooser.isFieldsChanged();
  	// For example, the first edit flips false to true and enables both buttons, and later edits
  	// that leave it true skip the update.
  	if ( newFieldsChanged!=fieldsChanged )
  	{
      fieldsChanged = newFieldsChanged;
      btnCancel.setEnabled(fieldsChanged);
      btnApply.setEnabled(fieldsChanged);
      if ( !fieldsChanged )
      {
        btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
        btnApply.setToolTipText("Fields not changed");
      }
      else
      {
        btnOK.setToolTipText("<HTML>equals to APPLY-button + Close window, <b>Ctrl-Enter</b></HTML>");
        btnApply.setToolTipText("<HTML>Apply changes, <b>Ctrl-P</b></HTML>");
      }
  	}


  }

  private void btnOK_keyTyped(KeyEvent e)
  {
    if ( e.getKeyChar()=='\n')
    {
       btnOK_actionPerformed(null);
    }
  }
  private void btnCancel_keyTyped(KeyEvent e)
  {
    if ( e.getKeyChar()=='\n')
    {
	    cancel();
    }
  }

  /**
   * Esc with no modifiers or Alt-F4 while Cancel has focus.
   */
  private void btnCancel_keyPressed(KeyEvent e)
  {
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiersEx();
    if ( (keyCode==KeyEvent.VK_ESCAPE && modifiers==0)||
         (keyCode==KeyEvent.VK_F4 && modifiers==InputEvent.ALT_DOWN_MASK)
    )
      cancel();
  }

  private void btnApply_keyTyped(KeyEvent e)
  {
    if ( e.getKeyChar()=='\n')
    {
  	  apply ();
    }
  }

  private void accept()
  {
    apply ();
    exit(true);
  }

  private void cancel()
  {
    dataVisualizingChooser.reset();
    btnCancel.setEnabled(false);
    btnApply.setEnabled(false);
    btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
    fieldsChanged = false;
    exit ( false );
  }

  private void apply()
  {
    dataVisualizingChooser.accept();
    btnCancel.setEnabled(false);
    btnApply.setEnabled(false);
    btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
    fieldsChanged = false;
    // The options are published and properties saved only when the chooser reports a change after
    // accept; otherwise only the button state is reset.
    if ( dataVisualizingChooser.isChanged() )
    {
      cp.getCommControl().setDataVisualizingChooserOptions(
        dataVisualizingChooser.getDataVisualizingChooserOptions()
      );
      cp.saveProperties();
    }
    dataVisualizingChooser.reset();
  }

  private void exit(boolean ok)
  {
    this.ok = ok;
    setVisible(false);
  }


  public void keyPressed(KeyEvent e)
  {
	  // Exact modifier checks mean Shift-Esc does not cancel.
	  if ( (e.getKeyCode()==KeyEvent.VK_ESCAPE && e.getModifiersEx()==0)||
	       (e.getKeyCode()==KeyEvent.VK_F4 && e.getModifiersEx()==InputEvent.ALT_DOWN_MASK)
	  )
    {
	    cancel();
      e.consume();
    }
    else if (e.getModifiersEx()==InputEvent.CTRL_DOWN_MASK &&
             e.getKeyCode()==KeyEvent.VK_ENTER
    )
    {
      accept();
      e.consume();
    }
    else if (e.getModifiersEx()==InputEvent.CTRL_DOWN_MASK &&
  	         e.getKeyCode()==KeyEvent.VK_P &&
  	         btnApply.isVisible() &&
  	         btnApply.isEnabled()
    )
    {
      apply ();
      e.consume();
    }
    else if ( e.getKeyCode()==KeyEvent.VK_UP && !readOnly )
    {
    	dataVisualizingChooser.choosePrevious();
      e.consume();
    }
    else if ( e.getKeyCode()==KeyEvent.VK_DOWN && !readOnly )
    {
    	dataVisualizingChooser.chooseNext();
      e.consume();
    }
    else if (e.getModifiersEx()==InputEvent.CTRL_DOWN_MASK &&
        e.getKeyCode()==KeyEvent.VK_PAGE_DOWN
   )
   {
	   dataVisualizingChooser.moveToNextTab();
     e.consume();
   }
    else if (e.getModifiersEx()==InputEvent.CTRL_DOWN_MASK &&
        e.getKeyCode()==KeyEvent.VK_PAGE_UP
   )
   {
	   dataVisualizingChooser.moveToPrevTab();
     e.consume();
   }
    else if (e.getModifiersEx()==InputEvent.CTRL_DOWN_MASK &&
      e.getKeyCode()==KeyEvent.VK_Q
   )
   {
	   dataVisualizingChooser.moveToNextTab();
     e.consume();
   }
    else if (e.getModifiersEx()==(InputEvent.CTRL_DOWN_MASK|InputEvent.SHIFT_DOWN_MASK) &&
        e.getKeyCode()==KeyEvent.VK_Q
   )
   {
	   dataVisualizingChooser.moveToPrevTab();
     e.consume();
   }
  }

  /**
   * The only place the dispatcher registered in the constructor is removed.
   */
  protected void finalize ( )
  {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
  }


}
