package BRIRIRIX.Data;

import General.Util;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to edit the station specifics: the station ident, -1 for no station.
 */
public class StationSpecificsPanel extends JPanel {
    /**
     * Null until setFields is called, so reset and accept must not run before it; the edited
     * object is shared, not copied.
     */
    private StationSpecifics stationSpecifics;
    private FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT, 10, 10);
    private JLabel lblSID = new JLabel("Station ID (SID, " + StationSpecifics.EMPTY_SID + " = none)");
    private JTextField tfSID = new JTextField(6);

    public StationSpecificsPanel() {
        jbInit();
    }

    private void jbInit() {
        setLayout(flowLayout);
        tfSID.setToolTipText("Ident of the station whose UDD file describes the instrument");
        add(lblSID, null);
        add(tfSID, null);
    }

    /** Forwards Enter in the SID field, so that the dialog can accept. */
    public void addActionListener(ActionListener l) {
        tfSID.addActionListener(l);
    }

    /** Shows the values of the given station specifics, which accept() then changes. */
    public void setFields(StationSpecifics stationSpecifics) {
        this.stationSpecifics = stationSpecifics;
        reset();
    }

    /** Shows again the values of the station specifics. */
    public void reset() {
        // The field shows the SID as a plain integer, so the EMPTY_SID value appears as that
        // number.
        tfSID.setText(String.valueOf(stationSpecifics.getSID()));
    }

    /**
     * Puts the edited values into the station specifics.
     * @return false, with an error shown, if the SID is not legal
     */
    public boolean accept() {
        String errMsg;
        // Set only so the compiler sees it assigned; it is used only after a successful parse,
        // because a parse failure always sets errMsg.
        int value = 0;
        try {
            // Blanks around the number are allowed; anything else that is not an int goes to the
            // catch.
            value = Integer.parseInt(tfSID.getText().trim());
            errMsg = StationSpecifics.checkSID(value);
        } catch (NumberFormatException e) {
            errMsg = "Station ident, " + tfSID.getText() + ", is not an integer";
        }
        if (errMsg != null) {
            Util.showError(errMsg);
            return false;
        }
        // Reached only for a legal SID, so on any error the station specifics keep their old SID.
        stationSpecifics.setSID(value);
        return true;
    }

    public void requestFocus() {
        tfSID.requestFocus();
    }
}
