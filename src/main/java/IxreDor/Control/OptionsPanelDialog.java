/*
 * Wraps an options panel of type P in a modal dialog with OK and Cancel below it, and routes every
 * way of closing into accept or cancel. accept calls the subclass's acceptPanel and then hides the
 * dialog with ok true; cancel calls resetPanel and hides it with ok false. OK clicks, Enter typed
 * on OK, Ctrl-Enter and any action event from the panel accept. Cancel clicks, Enter typed on
 * Cancel, Esc and Alt-F4 cancel. setVisible registers the keyboard dispatcher while the dialog is
 * shown and clears ok on each show.
 */
package IxreDor.Control;

import General.EventEnabledPanel;
import General.KeyboardEventDispatcher;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Modal options dialog around an options panel, with OK and Cancel. When setVisible(true)
 * returns, isAccepted tells whether the user confirmed. The subclasses give the panel's type and
 * pass OK and Cancel on to it.
 */
public abstract class OptionsPanelDialog<P extends EventEnabledPanel> extends JDialog {
    /**
     * Result of the last closing, read through isAccepted. Because the dialog is modal,
     * setVisible(true) returns only after exit or another hide, so the caller reads it then.
     */
    boolean ok = false;
    private KeyEventDispatcher keyEventDispatcher;
    private BorderLayout borderLayout = new BorderLayout();
    private FlowLayout pnlOK_CancelLayout = new FlowLayout(FlowLayout.CENTER, 40, 5);
    private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    protected P pnlOptions;
    private JPanel pnlOK_Cancel = new JPanel();
    private JButton btnOK = new JButton("OK");
    private JButton btnCancel = new JButton("Cancel");

    protected OptionsPanelDialog(Frame f, P options, String title) {
        super(f, title, true /* mode is modal */);
        pnlOptions = options;
        jbInit();
        // pack runs first so that the dialog has its final size when it is positioned relative to
        // f.
        pack();
        Draw.centerPosition(this, f);
        // The dispatcher is registered with the global focus manager while the dialog is shown
        // and removed when it is hidden.
        keyEventDispatcher = new KeyboardEventDispatcher(this, true);
        requestFocus();
    }

    private void jbInit() {

        // Any action event the panel fires counts as OK, so the panel can close the dialog with
        // its changes committed.
        pnlOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pnlOptions_actionPerformed(e);
            }
        });

        btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        btnOK.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                btnOK_keyTyped(e);
            }
        });
        btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        // Enter typed while Cancel has focus cancels, instead of acting as the dialog's OK key.
        btnCancel.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                btnCancel_keyTyped(e);
            }
        });

        pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
        pnlOK_Cancel.setLayout(pnlOK_CancelLayout);
        pnlOK_Cancel.add(btnOK, null);
        pnlOK_Cancel.add(btnCancel, null);

        getContentPane().setLayout(borderLayout);
        getContentPane().add(pnlOptions, BorderLayout.CENTER);
        getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);

        // Only keyPressed does anything; the typed and released handlers are empty.
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                OptionsPanelDialog.this.keyTyped(e);
            }

            public void keyPressed(KeyEvent e) {
                OptionsPanelDialog.this.keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                OptionsPanelDialog.this.keyReleased(e);
            }
        });
    }

    public void setVisible(boolean mode) {
        // Removing first means a second show does not register the dispatcher twice, and a hide
        // leaves it unregistered. Removing a dispatcher that is not registered does nothing.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
        if (mode) {
            // Cleared before showing, so a dialog hidden without going through exit, for example
            // by the window's close button, reports not accepted.
            ok = false;
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
        }
        // For a modal dialog, showing blocks here until it is hidden, so the dispatcher must
        // already be registered at this point.
        super.setVisible(mode);
    }

    public void requestFocus() {
        // Focus goes to the panel; GeneralOptionsPanel passes it on to its Automatic SST checkbox.
        pnlOptions.requestFocus();
    }

    public boolean isAccepted() {
        return ok;
    }

    /** Commits the panel's fields. */
    protected abstract void acceptPanel();

    /** Sets the panel's fields back to the options they were set from. */
    protected abstract void resetPanel();

    private void accept() {
        // The panel is committed before ok is set and the dialog hidden, so the caller released by
        // the hide already sees the committed options.
        acceptPanel();
        exit(true /*ok*/);
    }

    private void cancel() {
        // The panel's fields go back to the stored options, so the next show starts from them and
        // not from the abandoned edits.
        resetPanel();
        exit(false /*cancel*/);
    }

    private void exit(boolean ok) {
        // ok must be set before hiding, because hiding releases the caller blocked in
        // setVisible(true), which then reads isAccepted. setVisible(false) does not touch ok.
        this.ok = ok;
        setVisible(false /*invisible*/);
    }

    private void btnOK_actionPerformed(ActionEvent e) {
        accept();
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        cancel();
    }

    private void pnlOptions_actionPerformed(ActionEvent e) {
        accept();
    }

    private void btnOK_keyTyped(KeyEvent e) {
        // Enter arrives in keyTyped as the character '\n'.
        if (e.getKeyChar() == '\n') {
            accept();
        }
    }

    private void btnCancel_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') {
            cancel();
        }
    }

    private void keyTyped(KeyEvent e) {
    }

    private void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        int mod = e.getModifiersEx();

        // The modifiers must match exactly: Esc with none, and F4 with Alt alone. Shift-Esc or
        // Ctrl-Alt-F4 do nothing.
        if ((code == KeyEvent.VK_ESCAPE && mod == 0) || (code == KeyEvent.VK_F4 && mod == InputEvent.ALT_DOWN_MASK)) {
            cancel();
            e.consume();
        }
        else if (code == KeyEvent.VK_ENTER && mod == InputEvent.CTRL_DOWN_MASK) {
            // Ctrl-Enter accepts only while OK is visible and enabled, but the key is consumed in
            // every case.
            if (btnOK.isVisible() && btnOK.isEnabled()) {
                accept();
            }
            e.consume();
        }
    }

    private void keyReleased(KeyEvent e) {
    }

    protected void finalize() {
        // Undoes any dispatcher registration still in place.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    }
}
