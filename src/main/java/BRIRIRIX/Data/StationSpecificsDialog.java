/*
 * Wraps a StationSpecificsPanel in a modal dialog with OK and Cancel buttons. The caller loads
 * values with setFields, then calls setVisible(true), which blocks until the dialog hides, and
 * then reads isAccepted. OK, or an action fired by the panel, closes the dialog only when the
 * panel's accept returns true. Cancel resets the panel and closes with the flag false.
 */
package BRIRIRIX.Data;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Modal dialog around a StationSpecificsPanel. When setVisible(true) returns, isAccepted tells
 * whether the user confirmed the (valid) changes.
 */
public class StationSpecificsDialog extends JDialog {
    /**
     * Result of the latest showing: it is cleared each time the dialog is shown, and only exit
     * sets it.
     */
    private boolean ok = false;
    private StationSpecificsPanel pnlStationSpecifics;
    private JPanel pnlOK_Cancel = new JPanel();
    private JButton btnOK = new JButton("OK");
    private JButton btnCancel = new JButton("Cancel");

    public StationSpecificsDialog(Frame f, StationSpecificsPanel panel) {
        super(f, "Station Specifics", true /* mode is modal */);
        pnlStationSpecifics = panel;
        jbInit();
        pack();
        // Centering comes after pack because the dialog's size is known only once pack has run.
        Draw.centerPosition(this, f);
    }

    private void jbInit() {
        pnlStationSpecifics.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                accept();
            }
        });
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                accept();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        pnlOK_Cancel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnlOK_Cancel.setLayout(new FlowLayout(FlowLayout.CENTER, 40, 5));
        pnlOK_Cancel.add(btnOK, null);
        pnlOK_Cancel.add(btnCancel, null);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlStationSpecifics, BorderLayout.CENTER);
        getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
    }

    public void setVisible(boolean mode) {
        if (mode) {
            // A dialog closed from its window frame skips exit, so clearing the flag here makes it
            // read as not accepted, even when an earlier showing was accepted.
            ok = false;
            pnlStationSpecifics.requestFocus();
        }
        super.setVisible(mode);
    }

    public void setFields(StationSpecifics stationSpecifics) {
        pnlStationSpecifics.setFields(stationSpecifics);
    }

    public boolean isAccepted() {
        return ok;
    }

    private void accept() {
        // An illegal SID keeps the dialog open.
        if (pnlStationSpecifics.accept()) exit(true);
    }

    /**
     * Cancel never asks the panel to accept, so the dialog closes even when the entered SID is
     * illegal.
     */
    private void cancel() {
        pnlStationSpecifics.reset();
        exit(false);
    }

    private void exit(boolean ok) {
        // The flag is stored before hiding, because hiding the modal dialog is what lets the
        // caller's setVisible(true) return and read isAccepted.
        this.ok = ok;
        setVisible(false);
    }
}
