/*
 * Builds a two-column form of labels and inputs under a bevel border, with OK and Cancel below,
 * and copies the control parameters into the inputs when constructed. The dialog reads cp only
 * here and changes it only in the OK handler, so values edited and then cancelled never reach cp.
 * Being modal, the caller's setVisible(true) returns once either button hides it.
 */
package DalveMex;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Modal dialog for the database connection: URL, user, password and whether the password is
 * saved. OK writes the values into the control parameters, Cancel leaves them unchanged.
 */
public class ConnectionOptions extends JDialog {

    /**
     * Shared with the caller; the OK handler changes its fields in place rather than returning new
     * values.
     */
    private DalveMex_ControlPar cp;

    private JPanel panelFields = new JPanel(new BorderLayout(6, 0));
    /**
     * Labels and inputs use matching four-row grids with the same gap, so each label lines up with
     * the input in the same row.
     */
    private JPanel panelLabels = new JPanel(new GridLayout(4, 1, 0, 4));
    private JPanel panelInputs = new JPanel(new GridLayout(4, 1, 0, 4));
    private JPanel panelButtons = new JPanel();
    private JLabel labelURL = new JLabel();
    private JLabel labelUser = new JLabel();
    private JLabel labelPassword = new JLabel();
    /**
     * Thirty columns set the preferred width; grid cells are all one size, so the other inputs
     * come out as wide.
     */
    private JTextField tfURL = new JTextField(30);
    private JTextField tfUser = new JTextField();
    private JPasswordField pfPassword = new JPasswordField();
    private JCheckBox ckbSavePassword = new JCheckBox();
    private JButton btnOK = new JButton();
    private JButton btnCancel = new JButton();

    public ConnectionOptions(Frame frame, DalveMex_ControlPar cp) {
        super(frame, "Connection options", true);
        this.cp = cp;
        // The components must exist before the fields are filled, and pack runs after filling so
        // the size accounts for the text put in.
        jbInit();
        tfURL.setText(cp.databaseURL);
        tfUser.setText(cp.user);
        pfPassword.setText(cp.password);
        ckbSavePassword.setSelected(cp.getSavePasswordEnabled());
        pack();
        Draw.centerPosition(this, frame);
    }

    private void jbInit() {
        labelURL.setText("Database URL:");
        labelUser.setText("User:");
        labelPassword.setText("Password:");
        ckbSavePassword.setText("Save password");
        panelFields.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        panelLabels.add(labelURL);
        panelInputs.add(tfURL);
        panelLabels.add(labelUser);
        panelInputs.add(tfUser);
        panelLabels.add(labelPassword);
        panelInputs.add(pfPassword);
        // A blank label fills the fourth label row so the checkbox stays in line with the other
        // inputs.
        panelLabels.add(new JLabel());
        panelInputs.add(ckbSavePassword);
        panelFields.add(panelLabels, BorderLayout.WEST);
        panelFields.add(panelInputs, BorderLayout.CENTER);
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        panelButtons.setLayout(new FlowLayout());
        panelButtons.add(btnOK);
        panelButtons.add(btnCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panelFields, BorderLayout.CENTER);
        getContentPane().add(panelButtons, BorderLayout.SOUTH);
    }

    private void btnOK_actionPerformed(ActionEvent e) {
        // URL and user are trimmed, but the password is kept exactly as typed, spaces included.
        cp.databaseURL = tfURL.getText().trim();
        cp.user = tfUser.getText().trim();
        cp.password = new String(pfPassword.getPassword());
        cp.setSavePasswordEnabled(ckbSavePassword.isSelected());
        setVisible(false);
    }

}
