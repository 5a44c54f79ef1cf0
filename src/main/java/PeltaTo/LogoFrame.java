package PeltaTo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class LogoFrame extends JPanel
{
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private BoxLayout boxLayout1, boxLayout2;
    private JLabel jLabel1 = new JLabel();
    private JProgressBar progressBar = new JProgressBar();
    private JLabel jLabel2 = new JLabel();
    private JLabel logoLabel = new JLabel();
    private JLabel bbLabel = new JLabel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel progressLabel = new JLabel();
    /**
     * Number of nextBar calls since layout, and the value pushed into the bar.
     */
    private int currentProgressValue;

    /**Construct the frame*/
    public LogoFrame()
    {
        // Any exception from jbInit, for instance while loading either icon resource, is only
        // printed, leaving the panel with whatever was added before the failure.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**Component initialization*/
    private void jbInit() throws Exception
    {
        boxLayout1 = new BoxLayout(this,BoxLayout.X_AXIS);
        this.setLayout(boxLayout1);
        this.setSize(350, 210);
        jLabel1.setText("PeltaTo v " + SAOXConstants.APPLICATION_VERSION);
        jLabel1.setFont(new java.awt.Font("Helvetica", Font.BOLD | Font.ITALIC, 20));
        jLabel2.setText("Copyright (c) Example Lab 1998-2014");
        // Both images are looked up as resources relative to this class, so they have to be
        // packaged in the same package directory.
        logoLabel.setIcon(new ImageIcon(this.getClass().getResource("SAO-X-logo.gif")));
        bbLabel.setIcon(new ImageIcon(this.getClass().getResource("PeltaTo-version.gif")));
        // A BoxLayout must be built with the same container it is installed on, so this one is
        // tied to jPanel2 and installed on it below.
        boxLayout2 = new BoxLayout(jPanel2, BoxLayout.Y_AXIS);

        progressLabel.setText("Loading complete");
        progressBar.setMinimum(0);
        // With the range 0..1, a single nextBar call fills the bar.
        progressBar.setMaximum(1);
        progressBar.setBorder(new EmptyBorder(0, 5, 0, 0));
        currentProgressValue = 0;

        jLabel1.setForeground(Color.black);
        jLabel2.setForeground(Color.black);

        jPanel2.setLayout(boxLayout2);
        jPanel2.setBorder(null);
        // 1x5 rigid areas like this one add fixed vertical gaps between the groups of labels.
        jPanel2.add(Box.createRigidArea(new Dimension(1, 5)));
        jPanel2.add(jLabel1, null);
        jPanel2.add(jLabel2, null);
        jPanel2.add(Box.createRigidArea(new Dimension(1, 5)));
        jPanel2.add(logoLabel, null);
        jPanel2.add(Box.createRigidArea(new Dimension(1, 1)));
        jPanel2.add(progressLabel, null);
        jPanel2.add(progressBar, null);
        jPanel2.add(Box.createRigidArea(new Dimension(1, 5)));
        jLabel3.setText("Example Institute");
        jLabel3.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
        jPanel2.add(jLabel3, null);
        jLabel4.setText("Example Sciences Group");
        jLabel4.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
        jPanel2.add(jLabel4, null);
        // Vertical glue takes any spare height at the bottom, so the column stays packed at the
        // top.
        jPanel2.add(Box.createVerticalGlue());

        jPanel1.setLayout(borderLayout2);
        jPanel1.add(bbLabel, BorderLayout.NORTH);
        // Offsets the right-hand image 5 pixels down and 25 pixels right of the left column.
        jPanel1.setBorder(new EmptyBorder(5, 25, 0, 0));
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // An etched outline with 10 pixels of inner padding on every side.
        this.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
        // 10-pixel-wide spacers at both ends keep the two columns away from the side edges.
        this.add(Box.createRigidArea(new Dimension(10, 1)));
        this.add(jPanel2);
        this.add(jPanel1);
        this.add(Box.createRigidArea(new Dimension(10, 1)));
    }

    /**
     * Pre-increment, so the first call moves the bar from 0 to 1, the maximum set in jbInit.
     */
    public void nextBar(String title) { progressLabel.setText(title); progressBar.setValue(++currentProgressValue);}
}
