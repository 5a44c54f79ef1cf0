package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Structure of this pane is the same as password request pane. This pane allows user to input user name,
 * read only database URL to use for exchange data beetwen server and client, and password to authorize
 * client session with server.
 * <br> PasswordDB дополнительно указывается URL базы данных для обмена данными.
 */
public class PasswordDB extends JDialog
{
    /** Input user name */
    private String user = null;
    /** Input password */
    private String password = null;

    /** Fields panel */
    private JPanel pnlFields = new JPanel();
    /** Buttons panel */
    private JPanel pnlButtons = new JPanel();
    /** Border layot */
    private BorderLayout borderLayout = new BorderLayout(10,10);
    /** Grid layout */
    private GridLayout gridLayout = new GridLayout(6,1);
    /** Label that indicates field for database URL */
    private JLabel lblDatabaseURL = new JLabel();
    /** Read only text field for database URL */
    private JTextField tfDatabaseURL = new JTextField();
    /** Label that indicates field for input user name */
    private JLabel lblUserName = new JLabel();
    /** Text field for input user name */
    private JTextField tfUserName = new JTextField();
    /** Label that indicates field for input password */
    private JLabel lblPassword = new JLabel();
    /** Text field for input password */
    private JPasswordField pfPassword = new JPasswordField();
    /** "OK" button */
    private JButton btnOK = new JButton();
    /** Label that establish padding between buttons */
    private JLabel lblPadBetweenButtons = new JLabel();
    /** "Cancel" button */
    private JButton btnCancel = new JButton();

    /** Construct new PasswordDB
     * @param frame             владелец диалога
     * @param databaseURL       URL БД
     * @param userName          имя пользователя
     * @param title             заголовок диалога
     */
    public PasswordDB(Frame frame, String databaseURL, String userName, String title)
    {
        // The dialog is modal, so showing it blocks the caller until OK or Cancel hides it.
        super(frame, title, true);
        setDatabaseURL(databaseURL);
        setUserName(userName);
        jbInit();
        pack();
        // The dialog is centred on the owner only after pack(), once its final size is known.
        Draw.centerPosition(this, frame);
        tfUserName.requestFocus();
    }

    /** Initialization components */
    private void jbInit()
    {
        lblDatabaseURL.setText(" Database URL:");
        // The database URL is shown for reference only. It cannot be edited and does not take
        // focus by click.
        tfDatabaseURL.setEditable(false);
        tfDatabaseURL.setRequestFocusEnabled(false);
        lblUserName.setText(" User name:");
        // In the user-name field, Enter moves focus to the next field and Escape cancels.
        tfUserName.addKeyListener(
            new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    tfUserName_keyPressed(e);
                }
            });
        lblPassword.setText(" Enter password:");
        pfPassword.addKeyListener(
            new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    pfPassword_keyPressed(e);
                }
            });
        pnlFields.setLayout(gridLayout);
        pnlFields.add(lblDatabaseURL);
        pnlFields.add(tfDatabaseURL);
        pnlFields.add(lblUserName);
        pnlFields.add(tfUserName);
        pnlFields.add(lblPassword);
        pnlFields.add(pfPassword);
        btnOK.setText("OK");
        btnOK.addKeyListener(
            new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    btnOK_keyPressed(e);
                }
            });
        // OK reads the results. Enter on the focused OK button does the same through the key
        // listener.
        btnOK.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnOK_actionPerformed(e);
                }
            });
        // The blank label only spaces the two buttons apart.
        lblPadBetweenButtons.setText("              ");
        btnCancel.setText("Cancel");
        btnCancel.addKeyListener(
            new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    btnCancel_keyPressed(e);
                }
            });
        btnCancel.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnCancel_actionPerformed(e);
                }
            });
        pnlButtons.add(btnOK);
        pnlButtons.add(lblPadBetweenButtons);
        pnlButtons.add(btnCancel);
        getRootPane().setLayout(borderLayout);
        getRootPane().setBorder(new EmptyBorder(15, 15, 15, 15));
        getRootPane().add(pnlFields, BorderLayout.NORTH);
        getRootPane().add(pnlButtons, BorderLayout.CENTER);
    }

    /** Sets visibility state for this pane and initialize input parameters
     * @param b true - if pane shuld be visible
     */
    public void setVisible(boolean b)
    {
        if (b)
        {
            // Results are reset on every show. A dialog shown again and then closed any other way
            // reports null, just like a cancel.
            user = null;
            password = null;
        }
        super.setVisible(b);
    }

    /** Sets database URL
     * @param databaseDBURL     полный URL БД
     */
    private void setDatabaseURL(String databaseDBURL)
    {
        tfDatabaseURL.setText(databaseDBURL);
    }

    /** Sets user's name for input
     * @param userName          имя пользователя
     */
    private void setUserName(String userName)
    {
        if(userName!=null)
        {
         tfUserName.setText(userName);
        }
    }

    /** Gets user's name for input
     * @return                  имя пользователя или null, если диалог был отменен
     */
    public String getUser()
    {
        return user;
    }

    /**
     * Gets user's password
     * @return                  пароль пользователя или null, если диалог был отменен
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Handle action of pressing "OK" button
     * @param e                 входной параметр события
     */
    private void btnOK_actionPerformed(ActionEvent e)
    {
        // Leading and trailing blanks are trimmed from both the name and the password. An empty
        // field yields an empty string, not null.
        user = tfUserName.getText().trim();
        password = new String(pfPassword.getPassword()).trim();
        setVisible(false);
    }

    /**
     * Handle action of pressing "Cancel" button
     * @param e                 входной параметр события
     */
    private void btnCancel_actionPerformed(ActionEvent e)
    {
        // Null results are how callers tell a cancelled dialog from one that was accepted.
        user = null;
        password = null;
        setVisible(false);
    }

    /**
     * Handle action of pressing different keys in "OK" button
     * @param e                 входной параметр события
     */
    private void btnOK_keyPressed(KeyEvent e)
    {
        int key = e.getKeyCode();
        // Events are not needed by the action handlers, so null is passed.
        if(key == KeyEvent.VK_ENTER) btnOK_actionPerformed(null);
        else if(key == KeyEvent.VK_ESCAPE) btnCancel_actionPerformed(null);
    }

    /**
     * Handle action of pressing different keys in "Cancel" button
     * @param e                 входной параметр события
     */
    private void btnCancel_keyPressed(KeyEvent e)
    {
        int key = e.getKeyCode();
        // On the Cancel button, Enter also cancels.
        if(key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ESCAPE) btnCancel_actionPerformed(null);
    }

    /**
     * Handle action of pressing different keys in "User name" text field
     * @param e                 входной параметр события
     */
    private void tfUserName_keyPressed(KeyEvent e)
    {
        int key = e.getKeyCode();
        if(key == KeyEvent.VK_ENTER) tfUserName.transferFocus();
        else if(key == KeyEvent.VK_ESCAPE) btnCancel_actionPerformed(null);
    }

    /**
     * Handle action of pressing different keys in "Password" password field
     * @param e                 входной параметр события
     */
    private void pfPassword_keyPressed(KeyEvent e)
    {
        int key = e.getKeyCode();
        // Enter in the password field only moves focus. The user must still press OK.
        if(key == KeyEvent.VK_ENTER) pfPassword.transferFocus();
        else if(key == KeyEvent.VK_ESCAPE) btnCancel_actionPerformed(null);
    }
}
