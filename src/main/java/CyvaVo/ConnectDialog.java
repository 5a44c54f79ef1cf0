/*
 * Keeps a table of database connection entries (alias, URL, user name, password), shows them as a
 * selectable list, and lets the user edit one entry at a time through four text fields before
 * choosing Connect, Disconnect or Cancel. Each button handler changes the table or the text fields
 * and then rebuilds the list with setListData. When the dialog closes it holds the chosen action
 * and the index of the connected entry, which callers read through the isAction methods and
 * getAlias, getURL, getUser and getPassword. The table and that index are kept in
 * ApplicationProperties through loadFromProperties and saveToProperties.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.C;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KeyboardEventDispatcher;
import General.MessageWindow;
import General.SunBug4783068Fixer;
import General.Util;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

///////////////////////////////////////////////////////////////////////////
////////////////////////// ConnectDialog class ////////////////////////////
///////////////////////////////////////////////////////////////////////////

public abstract class ConnectDialog extends JDialog {
    
    /**
     * Values of the action field; the caller reads them through isActionCancel, isActionConnect
     * and isActionDisconnect once the dialog is hidden.
     */
    private static final int CANCEL = 0;
    private static final int CONNECT = 1;
    private static final int DISCONNECT = 2;
    
    /**
     * Row indices into connectionList; each row holds one property for every list position.
     */
    private static final int DATABASE_ALIAS = 0;
    private static final int DATABASE_URL = 1;
    private static final int DATABASE_USER = 2;
    private static final int DATABASE_PASSWORD = 3;
    
    private static final String NONE_STR = "NONE";
    
    private static final Color LAST_CONNECT_INDEX_COLOR = Color.MAGENTA;
    
    /**
     * Reset to CANCEL each time the dialog is shown, so closing it by any path other than Connect
     * or Disconnect leaves CANCEL.
     */
    private int action = CANCEL;
    
    /**
     * Put in front of every property key, so the string "A." gives keys such as "A.lastConnect"
     * and "A.DB_URL".
     */
    protected String prefix = "";
    
    /**
     * Renders each list row as an opaque label, taking background, font and enabled state from the
     * list so it looks like the default renderer.
     */
    private class MyCellRenderer extends JLabel
    implements ListCellRenderer {
        public Component getListCellRendererComponent (
                JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The value is one of the strings built by setListData.
            String text = value.toString();
            setText(text);
            Color fg = list.getSelectionForeground();
           
            // the last connected entry is drawn in a tinted foreground color
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                // The colour is blended from LAST_CONNECT_INDEX_COLOR and the list's normal
                // foreground through Util.mixColors with both weights 1.0.
                if (index != lastConnectIndex) 
                    fg = list.getSelectionForeground();
                else  fg = Util.mixColors(LAST_CONNECT_INDEX_COLOR,list.getSelectionForeground(), 1.0, 1.0);
            } else {
                setBackground(list.getBackground());
                if (index != lastConnectIndex) 
                    fg = list.getForeground();
                else  fg = Util.mixColors(LAST_CONNECT_INDEX_COLOR,list.getForeground(), 1.0, 1.0);
            }
            setForeground(fg);
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setOpaque(true);
            return this;
        }
    }
    
    /**
     * Column of connectionList last used for Connect, or -1 when no connection is chosen; every
     * getter and isConnectionChosen depend on it.
     */
    private int lastConnectIndex = -1;
    
    // rows: alias, URL, user, password; columns: list positions
    private String [] [] connectionList = {{NONE_STR, NONE_STR, NONE_STR, NONE_STR, NONE_STR,NONE_STR,NONE_STR,NONE_STR,NONE_STR, NONE_STR},
                                           {"","","","","","","","","",""},
                                           {"","","","","","","","","",""},
                                           {"","","","","","","","","",""},
                                          };
    
    /**
     * Owner frame, kept so the first setVisible(true) can position the dialog relative to it.
     */
    private Frame frame = null;
    
    /**
     * Offered in the URL field on first display and whenever an empty entry is loaded into the
     * editor; setDefaultURL turns null into "".
     */
    private String defaultURL = "";
    
        /**
         * Hot key bindings for Edit, Save, Clear in List, Clear Fields and Disconnect, built at
         * the end of jbInit.
         */
        private HotKeyButtons hotKeyButtons;
        /**
         * Registered with the global KeyboardFocusManager in the constructor and removed in
         * finalize.
         */
        private KeyEventDispatcher keyEventDispatcher;
    
    private JPanel panel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlEditAndList = new JPanel();
    private JPanel pnlControlAndStatus = new JPanel();
    private BorderLayout borderEditAndList = new BorderLayout();
    private JPanel pnlEditorAndControl = new JPanel();
    private BorderLayout borderEditorAndControl = new BorderLayout();
    private JScrollPane spConnectionList = new JScrollPane();
    private JPanel pnlEditor = new JPanel();
    private JList lstDatabase = new JList();
    private GridLayout gridLayoutEditor = new GridLayout();
    private BorderLayout borderLayoutDatabaseURL = new BorderLayout();
    private JPanel pnlAlias = new JPanel();
    private JLabel lblAlias = new JLabel();
    private JTextField tfAlias = new JTextField();
    private JPanel pnlDatabaseURL = new JPanel();
    private JTextField tfDatabaseURL = new JTextField();
    private JLabel lblDatabaseURL = new JLabel();
    private JPanel pnlUserName = new JPanel();
    private JLabel lblUserName = new JLabel();
    private JTextField tfUserName = new JTextField();
    private JPanel pnlPassword = new JPanel();
    private JLabel lblPassword = new JLabel();
    private JPasswordField pfPassword = new JPasswordField();
    private BorderLayout borderControlAndStatus = new BorderLayout();
    private JPanel pnlEditorControls = new JPanel();
    private JButton btnEditFromList = new JButton();
    private JButton btnSaveInList = new JButton();
    private JButton btnClearInList = new JButton();
    private JButton btnClearFields = new JButton();
    private JPanel pnlControlButtons = new JPanel();
    
    private JButton btnConnect = new JButton();
    private JButton btnDisconnect = new JButton();
    private JButton btnCancel = new JButton();
    
    private JLabel lblStatus = new JLabel();
    
    /**
     * Limits the initial selection, the default URL and the positioning in setVisible to the first
     * display.
     */
    private transient boolean firstTimeVisible = true;
    
    /**
     * jbInit must run first so the components exist, and clearing the fields then overwrites the
     * placeholder texts jbInit put in them. setListData fills the list from the initial table.
     */
    public ConnectDialog(Frame frame, Font listFont, String title, boolean modal) {
        super(frame, title, modal);
        this.frame = frame;
        jbInit();
        btnClearFields_actionPerformed(null);
        lstDatabase.setFont(listFont);
        setSize(new Dimension(620, 480));
        
        setListData();
        
        KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        
        // The dispatcher is given this dialog; the manager is global, so it stays registered until
        // finalize removes it.
        keyEventDispatcher = new KeyboardEventDispatcher(this, true);
        keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
    }
    
    
    /**
     * Builds the component tree. Edit, Save, Clear in List, Clear Fields and Disconnect are each
     * wrapped in a HotKeyButton with a letter, the Ctrl mask and a KeyAdapter that calls the same
     * handler as a click. Connect and Cancel are left out because keyPressed handles their keys.
     */
    private void jbInit() {
        List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();
        
        lblAlias.setText("Alias:");
        tfAlias.setColumns(20);
        tfAlias.setText("Alias");
        pnlAlias.add(lblAlias, null);
        pnlAlias.add(tfAlias, null);
        
        pnlEditor.add(pnlAlias, null);
        lblDatabaseURL.setText("Database URL:  ");
        tfDatabaseURL.setColumns(30);
        tfDatabaseURL.setText("DatabaseURL");
        pnlDatabaseURL.setLayout(borderLayoutDatabaseURL);
        pnlDatabaseURL.add(lblDatabaseURL, BorderLayout.WEST);
        pnlDatabaseURL.add(tfDatabaseURL, BorderLayout.CENTER);
        pnlEditor.add(pnlDatabaseURL, null);
        lblUserName.setText("User name:");
        tfUserName.setColumns(15);
        tfUserName.setText("UserName");
        pnlUserName.add(lblUserName, null);
        pnlUserName.add(tfUserName, null);
        pnlEditor.add(pnlUserName, null);
        lblPassword.setText("Password:");
        pfPassword.setText("Password");
        pfPassword.setColumns(15);
        pnlPassword.add(lblPassword, null);
        pnlPassword.add(pfPassword, null);
        pnlEditor.add(pnlPassword, null);
        pnlEditor.setBorder(BorderFactory.createTitledBorder("Connection property editor"));
        gridLayoutEditor.setRows(4);
        pnlEditor.setLayout(gridLayoutEditor);
        
        SunBug4783068Fixer.attach(btnEditFromList);
        
        // The handlers never read their ActionEvent argument, so the key path passes null.
        KeyListener handler = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                btnEditFromList_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnEditFromList,"Edit from List",'E', KeyEvent.CTRL_DOWN_MASK, handler));
        btnEditFromList.setToolTipText("<HTML>Copy connection parameters from current<BR>list position for editting, <b>Ctrl-E</b></HTML>");
        
        btnEditFromList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditFromList_actionPerformed(e);
            }
        });
        SunBug4783068Fixer.attach(btnSaveInList);
        handler = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                btnSaveInList_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnSaveInList,"Save in List",'S', KeyEvent.CTRL_DOWN_MASK, handler));
        btnSaveInList.setToolTipText("<HTML>Save connection parameters from editting fields<BR>to current list postion for editting, <b>Ctrl-S</b></HTML>");
        
        btnSaveInList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSaveInList_actionPerformed(e);
            }
        });
        
        SunBug4783068Fixer.attach(btnClearInList);
        handler = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                btnClearInList_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnClearInList,"Clear in List",'C', KeyEvent.CTRL_DOWN_MASK, handler));
        btnClearInList.setToolTipText("<HTML>Clear connection parameters in current list position, <b>Ctrl-C</b></HTML>");
        btnClearInList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnClearInList_actionPerformed(e);
            }
        });
        
        SunBug4783068Fixer.attach(btnClearFields);
        handler = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                btnClearFields_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnClearFields,"Clear Fields",'F', KeyEvent.CTRL_DOWN_MASK, handler));
        btnClearFields.setToolTipText("<HTML>Clear connection parameters in editting fields, <b>Ctrl-F</b></HTML>");
        btnClearFields.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnClearFields_actionPerformed(e);
            }
        });
        pnlEditorControls.add(btnEditFromList, null);
        pnlEditorControls.add(btnSaveInList, null);
        pnlEditorControls.add(btnClearInList, null);
        pnlEditorControls.add(btnClearFields, null);
        
        pnlEditorAndControl.setLayout(borderEditorAndControl);
        pnlEditorAndControl.add(pnlEditor, BorderLayout.CENTER);
        pnlEditorAndControl.add(pnlEditorControls, BorderLayout.SOUTH);
        
        // Single selection is assumed everywhere: each handler works on the one index returned by
        // getSelectedIndex.
        lstDatabase.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstDatabase.setCellRenderer(new MyCellRenderer());
        
        spConnectionList.getViewport().setView(lstDatabase);
        spConnectionList.setBorder(BorderFactory.createTitledBorder(" List of Databases "));
        // Both scrollbars are always shown, so the layout stays the same whatever the entry
        // lengths.
        spConnectionList.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        spConnectionList.setOpaque(true);
        spConnectionList.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        spConnectionList.setAutoscrolls(true);
        
        pnlEditAndList.setLayout(borderEditAndList);
        pnlEditAndList.add(pnlEditorAndControl, BorderLayout.NORTH);
        pnlEditAndList.add(spConnectionList, BorderLayout.CENTER);
        
        btnConnect.setToolTipText("<HTML>Connect to current database in the list<BR>and close window, <b>Ctrl-Enter</b></HTML>");
        btnConnect.setText("Connect");
        btnConnect.addActionListener(new java.awt.event.ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                btnConnect_actionPerformed(e);
            }
        });
        SunBug4783068Fixer.attach(btnDisconnect);
        handler = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                btnDisconnect_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnDisconnect,"Disconnect",'D', KeyEvent.CTRL_DOWN_MASK, handler));
        btnDisconnect.setToolTipText("<HTML>Disconnect from database and close window, <b>Ctrl-D</b></HTML>");
        btnDisconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDisconnect_actionPerformed(e);
            }
        });
        btnCancel.setToolTipText("<HTML>Close window, <b>Esc</b></HTML>");
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        
        pnlControlAndStatus.setLayout(borderControlAndStatus);
        pnlControlButtons.add(btnConnect, null);
        pnlControlButtons.add(btnDisconnect, null);
        pnlControlButtons.add(btnCancel, null);
        lblStatus.setText("Status:");
        pnlControlAndStatus.add(pnlControlButtons, BorderLayout.CENTER);
        pnlControlAndStatus.add(lblStatus, BorderLayout.SOUTH);
        
        
        panel1.setLayout(borderLayout1);
        panel1.setSize(new Dimension(604, 466));
        panel1.add(pnlEditAndList, BorderLayout.CENTER);
        panel1.add(pnlControlAndStatus, BorderLayout.SOUTH);
        
        
        this.getContentPane().add(panel1);
        
        // Key events that reach the dialog itself are forwarded to the private handlers below,
        // which first give the hot key buttons a chance to consume them.
        this.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                ConnectDialog.this.keyTyped(e);
            }
            
            public void keyPressed(KeyEvent e) {
                ConnectDialog.this.keyPressed(e);
            }
            
            public void keyReleased(KeyEvent e) {
                ConnectDialog.this.keyReleased(e);
            }
        });
        
        // The lists of hot key buttons and their display colour are handed over here, after all
        // entries have been added.
        hotKeyButtons  = new HotKeyButtons(lstHotKeyButtons,true, true, true);
        hotKeyButtons.setColor(C.COLOR_HOT_KEY);
        hotKeyButtons.removeKeys();
    }
    
    public void setDefaultURL(String url) {
        if(url != null)
            this.defaultURL = url;
        else  this.defaultURL = "";
    }
    
    /**
     * Showing rebuilds the list, resets the action to CANCEL and writes the status line. On the
     * first show it selects the last connected entry, or entry 0 when that index is -1 or out of
     * range, and sets the default URL. Hiding goes straight to JDialog.
     */
    public void setVisible(boolean value) {
        if(value) {
            setListData();
            
            if(firstTimeVisible) {
                // The bounds check keeps a stored index that no longer fits the table from
                // reaching setSelectedIndex.
                if(lastConnectIndex >= 0 &&
                        lastConnectIndex < connectionList[0].length) {
                    lstDatabase.setSelectedIndex(lastConnectIndex);
                }
                else lstDatabase.setSelectedIndex(0);
            }
            
            action = CANCEL;
            String status = "Status: ";
            
            // The text says "tried to": the index is set by Connect before any connection is
            // actually made.
            if(lastConnectIndex == -1)
                status += "disconnected";
            else status += "tried to connect to "+connectionList[DATABASE_ALIAS][lastConnectIndex];
            
            lblStatus.setText(status);
            if(firstTimeVisible) {
                tfDatabaseURL.setText(defaultURL);
                // Positioning happens once, so a dialog the user has moved keeps its place on
                // later shows.
                Draw.centerPosition(this, frame);
                firstTimeVisible = false;
            }
        }
        super.setVisible(value);
    }
    
    /**
     * The index is read before the four rows, and the current values are passed together with each
     * key. A loaded index whose entry has a blank URL is reset to -1, so isConnectionChosen then
     * reports false.
     */
    public void loadFromProperties(ApplicationProperties props) {
        lastConnectIndex = props.get(prefix + "lastConnect", lastConnectIndex);
        
        setAliasList(props.get(prefix + "DB_ALIAS", getAliasList()));
        // URL strings go through setURLList, so loaded URLs are converted by
        // Util.changeInterbaseToFirebirdsql before they are stored.
        setURLList (props.get(prefix + "DB_URL", getURLList()));
        setUserList(props.get(prefix + "DB_User", getUserList()));
        setPasswordList(props.get(prefix + "DB_P", getPasswordList()));
        
        String url = getURL();
        if(url == null || url.trim().length() == 0) {
            lastConnectIndex = -1;
        }
    }
    
    /**
     * A chosen entry whose URL has become blank, for example after Clear in List, is saved as -1,
     * so the next load starts disconnected.
     */
    public void saveToProperties(ApplicationProperties props) {
        String url = getURL();
        if(url == null || url.trim().length() == 0) {
            lastConnectIndex = -1;
        }
        
        props.put(prefix + "lastConnect", lastConnectIndex);
        props.put(prefix + "DB_ALIAS", getAliasList());
        props.put(prefix + "DB_URL", getURLList());
        props.put(prefix + "DB_User", getUserList());
        props.put(prefix + "DB_P", getPasswordList());
    }
    
    /**
     * True for any index other than -1; the getters below return null when this is false.
     */
    public boolean isConnectionChosen() {
        if(lastConnectIndex != -1) return true;
        return false;
    }
    
    /**
     * Only drops the chosen index; the table and the action stay as they are.
     */
    public void disconnect() {
        lastConnectIndex = -1;
    }
    
    public boolean isActionCancel() {
        if(action == CANCEL) return true;
        else return false;
    }
    
    public boolean isActionConnect() {
        if(action == CONNECT) return true;
        else return false;
    }
    
    public boolean isActionDisconnect() {
        if(action == DISCONNECT) return true;
        else return false;
    }
    
    public String getAlias() {
        if(!isConnectionChosen()) return null;
        
        // Reads column lastConnectIndex, so the value is whatever the table holds now, including
        // edits made after Connect.
        return connectionList[DATABASE_ALIAS][lastConnectIndex];
    }
    
    public String getURL() {
        if(!isConnectionChosen()) return null;
        
        return connectionList[DATABASE_URL][lastConnectIndex];
    }
    
    public String getUser() {
        if(!isConnectionChosen()) return null;
        
        return connectionList[DATABASE_USER][lastConnectIndex];
    }
    
    public String getPassword() {
        if(!isConnectionChosen()) return null;
        
        return connectionList[DATABASE_PASSWORD][lastConnectIndex];
    }
    
    /**
     * These accessors hand out and store the row arrays themselves, so saving and loading share
     * them with the properties object.
     */
    private String[] getAliasList() {
        return connectionList[DATABASE_ALIAS];
    }
    
    private void setAliasList(String[] list) {
        connectionList[DATABASE_ALIAS]  = list;
    }
        
    private String[] getURLList() {
        return connectionList[DATABASE_URL];
    }
    
    private void setURLList(String[] list) {
        // The array that comes in is converted in place and then stored.
        connectionList[DATABASE_URL] = changeInterbaseToFirebirdsql(list);
    }
        
    private String[] getUserList() {
        return connectionList[DATABASE_USER];
    }
    
    private void setUserList(String[] list) {
        connectionList[DATABASE_USER] = list;
    }
    
    private String[] getPasswordList() {
        return connectionList[DATABASE_PASSWORD];
    }
    
    private void setPasswordList(String[] list) {
        connectionList[DATABASE_PASSWORD] = list;
    }
    
    // list entries read "alias (user) url", the url shown without its leading scheme part
    private void setListData() {
        String mask = ":";
        
        // The number of rows shown follows the URL row, so all four rows must have at least this
        // length.
        int length = connectionList[DATABASE_URL].length;
        
        String listArray[] = new String[length];
        
        for(int i=0; i < length; i++) {
            listArray[i] = "";
            listArray[i] += connectionList[DATABASE_ALIAS][i]+" (";
            listArray[i] += connectionList[DATABASE_USER][i]+") ";
            
            int index = connectionList[DATABASE_URL][i].indexOf(mask);
            
            String url = connectionList[DATABASE_URL][i];
            
            // A colon at position 0 does not count, so a URL that starts with ':' is shown whole.
            if(index > 0) {
                url = url.substring(index+mask.length());
            }
            
            listArray[i] += url;
        }
        
        // Replacing the list data clears the JList selection, so the old index is saved and set
        // again.
        int selectedIndex = lstDatabase.getSelectedIndex();
        lstDatabase.setListData(listArray);
        if(selectedIndex >= 0)
            lstDatabase.setSelectedIndex(selectedIndex);
    }
    
    /**
     * Each element is replaced through Util.changeInterbaseToFirebirdsql; the same array is
     * returned.
     */
    private String[] changeInterbaseToFirebirdsql(String[] urls) {
        for(int i = 0; i < urls.length; i++) {
            urls[i] = Util.changeInterbaseToFirebirdsql(urls[i]);
        }
        return urls;
    }
    
    
    /**
     * Records the selected entry as the connection. With no selection the index is -1, getURL
     * returns null and the action becomes CANCEL. A selected entry with a blank URL also ends as
     * CANCEL with the index -1, so any earlier connection choice is dropped as well.
     */
    private void btnConnect_actionPerformed(ActionEvent e) {
        action = CONNECT;
        lastConnectIndex = lstDatabase.getSelectedIndex();
        
        String url = getURL();
        
        if(url == null || url.trim().length() == 0) {
            lastConnectIndex = -1;
        }
        
        if(lastConnectIndex == -1) action = CANCEL;
        setVisible(false);
    }
    
    /**
     * Leaves lastConnectIndex unchanged, so the earlier connection stays chosen.
     */
    private void btnCancel_actionPerformed(ActionEvent e) {
        action = CANCEL;
        setVisible(false);
    }
    
    /**
     * Copies the editor fields into the selected column. Alias, URL and user are trimmed and the
     * password is stored as typed. A missing alias, URL or user needs a Yes in the confirmation
     * window.
     */
    private void btnSaveInList_actionPerformed(ActionEvent e) {
        int current = lstDatabase.getSelectedIndex();
        if(current == -1) return;
        if(isIncomplete() && canSaveIncomplete() == false)
            return;
            
        connectionList[DATABASE_ALIAS][current]    = tfAlias.getText().trim();
        String urlText = tfDatabaseURL.getText().trim();
        // Typed URLs get the same conversion as loaded ones, so the table stays in one form.
        urlText = Util.changeInterbaseToFirebirdsql(urlText);
        connectionList[DATABASE_URL][current]      = urlText;
        // Rewrites the URL field from the table, or with the default URL when the entry counts as
        // empty in setURLfromList.
        setURLfromList(current);
        connectionList[DATABASE_USER][current]     = tfUserName.getText().trim();
        connectionList[DATABASE_PASSWORD][current] = new String(pfPassword.getPassword());
        // The list is rebuilt so the new text shows, and the saved entry is selected again.
        setListData();
        lstDatabase.setSelectedIndex(current);
    }
    
    /**
     * Only records the action; lastConnectIndex stays until disconnect() is called.
     */
    private void btnDisconnect_actionPerformed(ActionEvent e) {
        action =  DISCONNECT;
        setVisible(false);
    }
    
    /**
     * Resets the selected column to the state of a new entry: alias NONE, everything else empty.
     * Clearing the connected entry asks for confirmation. The index still points at it, and its
     * blank URL then makes saveToProperties store -1.
     */
    private void btnClearInList_actionPerformed(ActionEvent e) {
        int current = lstDatabase.getSelectedIndex();
        if(current == -1) return;
        if(current == lastConnectIndex && !canClearLastConnected()) return;
        
        connectionList[DATABASE_ALIAS][current]    = NONE_STR;
        connectionList[DATABASE_URL][current]      = "";
        connectionList[DATABASE_USER][current]     = "";
        connectionList[DATABASE_PASSWORD][current] = "";
        setListData();
        lstDatabase.setSelectedIndex(current);
    }
    
    /**
     * The password is not checked, so an empty password still counts as complete.
     */
    private boolean isIncomplete() {
        if(tfAlias.getText().trim().length() == 0 ||
                tfDatabaseURL.getText().trim().length() == 0 ||
                tfUserName.getText().trim().length() == 0) return true;
        return false;
    }
    
    private boolean canClearLastConnected() {
        String msg = "You try to clear Last Connected line. Are your sure ?";
        
        return canDoIt(msg);
    }
    
    private boolean canSaveIncomplete() {
        String msg = "You try to save incomplete editor fields. Are your sure ?";
        
        return canDoIt(msg);
    }
    
    /**
     * The MessageWindow is modal, so setVisible(true) blocks until the user answers. Closing it
     * without pressing Yes gives false.
     */
    private boolean canDoIt(String msg) {
        MessageWindow msgWin = new MessageWindow(this, "Warning", true, msg);
        msgWin.addCancelButton("No");
        msgWin.setOKButtonText("Yes");
        msgWin.setVisible(true);
        
        // exit code 0 means the "Yes" button was pressed
        if(msgWin.getExitCode() == 0) return true;
        else return false;
    }
    
    /**
     * Loads the selected column into the fields; with no selection the fields are left as they
     * are.
     */
    private void btnEditFromList_actionPerformed(ActionEvent e) {
        int current = lstDatabase.getSelectedIndex();
        if(current == -1) return;
          
        tfAlias.setText(connectionList[DATABASE_ALIAS][current]);
        tfUserName.setText(connectionList[DATABASE_USER][current]);
        pfPassword.setText(connectionList[DATABASE_PASSWORD][current]);
        setURLfromList(current);
    }
    
    /**
     * An entry with alias NONE and empty user and password counts as unused, and the default URL
     * is offered in place of its stored URL. For example, after Clear in List the field shows the
     * default URL rather than "".
     */
    private void setURLfromList(int current) {
        if(connectionList[DATABASE_ALIAS][current].equals(NONE_STR) &&
           connectionList[DATABASE_USER][current].length() == 0 &&
           connectionList[DATABASE_PASSWORD][current].length() == 0)
            tfDatabaseURL.setText(defaultURL);
        else tfDatabaseURL.setText(connectionList[DATABASE_URL][current]);
    }
    
    /**
     * Puts the fields in the same state as a cleared list entry.
     */
    private void btnClearFields_actionPerformed(ActionEvent e) {
        tfAlias.setText(NONE_STR);
        tfDatabaseURL.setText("");
        tfUserName.setText("");
        pfPassword.setText("");
    }
    
    private void keyTyped(KeyEvent e) {
    }
    
    /**
     * The hot key buttons see the event first and the rest is skipped if they consume it.
     * Modifiers must match exactly: Esc or Alt-F4 cancels, Ctrl-Enter connects, and Up or Down
     * with no modifier moves the selection. Shift-Esc, for example, does nothing here.
     */
    private void keyPressed(KeyEvent e) {
        hotKeyButtons.keyPressed(e);
        
        if(e.isConsumed()) return;
        
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();
        
        if( (keyCode == KeyEvent.VK_ESCAPE && modifiers == 0) ||
                (keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK )) {
            btnCancel_actionPerformed(null);
            e.consume();
        }
        else if(keyCode == KeyEvent.VK_ENTER && modifiers == KeyEvent.CTRL_DOWN_MASK) {
            btnConnect_actionPerformed(null);
            e.consume();
        }
        else if(keyCode == KeyEvent.VK_UP && modifiers == 0) {
            selectPrevious();
            e.consume();
        }
        else if(keyCode == KeyEvent.VK_DOWN && modifiers == 0) {
            selectNext();
            e.consume();
        }
    }
    
    private void keyReleased(KeyEvent e) {
        hotKeyButtons.keyReleased(e);
    }
    
    /**
     * Wraps around. With ten entries, Up from index 0 goes to 9, and with nothing selected (-1) it
     * also goes to 9.
     */
    private void selectPrevious() {
        int selectedIndex = lstDatabase.getSelectedIndex();
        selectedIndex--;
        if(selectedIndex < 0) selectedIndex = connectionList[0].length-1;
        lstDatabase.setSelectedIndex(selectedIndex);
    }
    
    /**
     * Wraps around. With ten entries, Down from 9 goes to 0, and with nothing selected (-1) it
     * goes to 0.
     */
    private void selectNext() {
        int selectedIndex = lstDatabase.getSelectedIndex();
        selectedIndex++;
        if(selectedIndex >= connectionList[0].length) selectedIndex = 0;
        lstDatabase.setSelectedIndex(selectedIndex);
    }
    
    /**
     * Unregisters the key dispatcher added in the constructor, so the global KeyboardFocusManager
     * no longer calls it.
     */
    protected void finalize() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    }
    
}
