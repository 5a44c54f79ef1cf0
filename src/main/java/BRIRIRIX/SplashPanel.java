package BRIRIRIX;

import General.ControlPar;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.AntennasStatusEvent;
import IxreDor.Control.AntennasStatusListener;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class SplashPanel extends JPanel {
     private static final Color PANEL_BACKROUND = Color.WHITE;

     private String appName;
     private String appVersion;
     private String copyright;

     /**
      * Only font and padding are set in jbInit; text, colours, opacity and visibility are set by
      * antennaGoStatusChanged.
      */
     private JLabel lblAntDamage = new JLabel();
     private JLabel lblSplash = new JLabel();
     private JLabel lblBanner = new JLabel();
     private GridBagLayout gridBagLayout = new GridBagLayout();
     private JLabel lblxCartTitle = new JLabel();
     private JLabel lblCopyright = new JLabel();
     private JLabel lblUniversity = new JLabel();
     private JLabel lblCAR = new JLabel();
     private JLabel lblURL = new JLabel();
     /**
      * Built in the constructor before jbInit, which installs it with setBorder.
      */
     private Border border;
     public SplashPanel(ControlPar cp) {
         this(cp.appName, cp.appVersion, cp.copyright);
         // The anonymous listener forwards every status event to antennaGoStatusChanged, which
         // keeps the alert label in step with the control parameters.
         Const.getCP().addAntennasStatusListener(
                 new AntennasStatusListener() {
                 public void stateChanged(AntennasStatusEvent e) {
                     antennaGoStatusChanged(e);
                 }
             });
         // Paints the current state right away; null is acceptable because antennaGoStatusChanged
         // never reads its event argument.
         antennaGoStatusChanged(null);
     }

     public SplashPanel(String appName, String appVersion, String copyright) {
         // Must precede jbInit, since jbInit applies this border to the panel.
         border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,
                 Color.white, new Color(156, 156, 158));
         this.appName = appName;
         this.appVersion = appVersion;
         this.copyright = copyright;
         jbInit();
         requestFocus();
     }

     /**
      * Lays out a two-column grid: column 0 holds seven rows (0 to 6), each left-aligned and
      * unstretched, and column 1 holds the banner spanning all seven rows.
      */
     private void jbInit() {
         lblAntDamage.setFont(new java.awt.Font("Arial", Font.BOLD, 20));
         lblAntDamage.setBorder(BorderFactory.createEmptyBorder(4, 10, 6, 10));
         // Both images are looked up as class resources relative to BRIRIRIX_2, so they must sit
         // beside that class on the classpath.
         lblSplash.setIcon(new ImageIcon(BRIRIRIX_2.class.getResource("briririx_splashscreen.png")));
         lblBanner.setIcon(new ImageIcon(BRIRIRIX_2.class.getResource("briririx_banner.png")));
         lblBanner.setText("");

         lblxCartTitle.setFont(new java.awt.Font("Tahoma", Font.BOLD | Font.ITALIC, 22));
         lblxCartTitle.setText(appName + " v " + appVersion);

         lblCopyright.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
         lblCopyright.setText(copyright);

         lblUniversity.setFont(new java.awt.Font("Tahoma", Font.ITALIC, 12));
         lblUniversity.setText("Northfield State College");

         lblCAR.setFont(new java.awt.Font("Tahoma", Font.ITALIC, 12));
         lblCAR.setText("Upper Air Studies Group");

         lblURL.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
         lblURL.setText("www.upper-air-group.example");

         setBackground(PANEL_BACKROUND);
         setBorder(border);
         setLayout(gridBagLayout);

         // A gridheight of 7 makes the banner span every left-column row, and its 20-pixel left
         // inset separates it from that column.
         add(lblBanner,
             new GridBagConstraints(1, 0, 1, 7, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));

         // Row 0 holds the alert; because it may be hidden, the rows below keep their places and
         // the hidden row takes no height.
         add(lblAntDamage,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
         add(lblxCartTitle,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
         add(lblCopyright,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 10, 20, 0), 0, 0));
        add(lblSplash, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.1,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));
         add(lblUniversity,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
         add(lblCAR,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
         // Rows 0 to 5 have weighty 0.1 and this row 0.2, so of any extra height (total weight
         // 0.8) this last row receives a quarter and each other row an eighth.
         add(lblURL,
             new GridBagConstraints(0, 6, 1, 1, 0.0, 0.2, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));

    }

    protected void paintComponent(Graphics g) {
        // The rendering hints go on g before super paints the panel background.
        Util.setQualityRendering(g);
        super.paintComponent(g);
    }

    /**
     * Ignores its event and reads the status from Const.getCP(). It returns without touching the
     * label when either the control parameters or their processing parameters are absent.
     */
    private void antennaGoStatusChanged(AntennasStatusEvent e) {
        IxreDor_ControlPar cp = Const.getCP();
        if (cp == null)
            return;
        GenGlobalProcessingParameters params = cp.getGlobalProcessingParameters();
        if (params == null)
            return;
        // With no damage the label is made transparent and hidden, so its text and unattended
        // colours are set but not shown. With damage it is made opaque, so the alert background
        // colour actually fills it, and it lists the damaged antennas.
        if (!params.isAntennasDamaged()) {
            lblAntDamage.setText("No antenna's damage");
            lblAntDamage.setForeground(Const.UNATTENDED_OP_FGCOLOR);
            lblAntDamage.setBackground(Const.UNATTENDED_OP_BGCOLOR);
            lblAntDamage.setOpaque(false);
            lblAntDamage.setVisible(false);
        } else {
            lblAntDamage.setText("Bad antenna(s): " + params.getAntennasDamagedStrList());
            lblAntDamage.setForeground(Const.ALERT_OP_FGCOLOR);
            lblAntDamage.setBackground(Const.ALERT_OP_BGCOLOR);
            lblAntDamage.setOpaque(true);
            lblAntDamage.setVisible(true);
        }
    }
}
