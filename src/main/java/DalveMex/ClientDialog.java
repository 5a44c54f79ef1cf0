/*
 * A dialog that lets the user pick one client by short name from a Clients list. The combo box
 * shows the names in list order, so the selected index maps straight back to a Client. OK stores
 * the chosen name and ident in public fields and clears cancel. Cancel, or closing the window,
 * leaves cancel true. Callers read these fields once the dialog is hidden.
 */
package DalveMex;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ClientDialog extends JDialog {

    /**
     * Starts true, so closing the window without a button press counts as a cancel.
     */
    public boolean cancel = true;
    public String clientName = "";
    /**
     * Set to the chosen client's ident by OK; it stays -1 until then.
     */
    public int clientID = -1;

    private String[] clientNames;

    private Clients clients;

    private BorderLayout borderLayoutLoginDilog = new BorderLayout();
    private Border borderBevel = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    private JPanel panelUserName = new JPanel();
    private JPanel panelButtons = new JPanel();
    private FlowLayout flowLayoutPanelUserName = new FlowLayout();
    private FlowLayout flowLayoutPanelButtons = new FlowLayout();
    private JLabel labelUserName = new JLabel();
    private JButton btnOK = new JButton();
    private JLabel labelPanelButtonsPad = new JLabel();
    private JButton btnCancel = new JButton();
    private JComboBox cbClientName = new JComboBox();




    public ClientDialog(Frame frame,
                        String title,
                        boolean modal,
                        Clients clients) {

        super(frame, title, modal);

        this.clients= clients;

        // Names are copied in list order; btnOK_actionPerformed relies on index i here matching
        // index i in clients.
        clientNames = new String[clients.size()];
        for(int i=0; i < clients.size(); i++) {
            Client client = clients.get(i);
            clientNames[i] = client.shortName;
        }

        // Replaces the combo box made at field initialisation, so jbInit has to run after this to
        // lay out the filled box.
        cbClientName = new JComboBox(clientNames);

        jbInit();
        pack();
        Draw.centerPosition(this, frame);
    }



    private void jbInit() {

        cbClientName.setPreferredSize(new Dimension(120, 19));
        panelUserName.setPreferredSize(new Dimension(50, 30));
        panelUserName.setLayout(flowLayoutPanelUserName);
        panelUserName.setBorder(borderBevel);
        panelUserName.setMinimumSize(new Dimension(50, 30));

        panelUserName.add(labelUserName);
        panelUserName.add(cbClientName);
        labelUserName.setText("   Select current client:");
        btnOK.setText("OK");
        btnOK.setToolTipText("Press this button to select client");
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        labelPanelButtonsPad.setPreferredSize(new Dimension(30, 19));
        btnCancel.setText("Cancel");
        btnCancel.setToolTipText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        panelButtons.setPreferredSize(new Dimension(80, 40));
        panelButtons.setLayout(flowLayoutPanelButtons);
        panelButtons.add(btnOK, null);
        panelButtons.add(labelPanelButtonsPad, null);
        panelButtons.add(btnCancel, null);
        // The fixed preferred size of the content pane sets the dialog size that pack uses.
        getContentPane().setPreferredSize(new Dimension(340, 150));
        getContentPane().setLayout(borderLayoutLoginDilog);
        getContentPane().add(panelUserName, BorderLayout.NORTH);
        getContentPane().add(panelButtons, BorderLayout.SOUTH);
    }





    private void btnOK_actionPerformed(ActionEvent e) {

        clientName = (String)cbClientName.getSelectedItem();

        // The client is looked up by index, not by name, so duplicate short names still resolve to
        // the row that was picked.
        Client client = clients.get(cbClientName.getSelectedIndex());
        clientID = client.ident;

        cancel = false;
        setVisible(false);
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        cancel = true;
        setVisible(false);
    }

}
