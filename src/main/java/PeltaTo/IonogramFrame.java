/*
 * Displays one record at a time from a sources list as an ionogram, with "<" and ">" buttons and a
 * label for position and time. Both buttons and setSourcesList go through showRecord, which reads
 * the record into the list, passes the list to the image panel, and then updates the label, the
 * buttons and the repaint. The frame keeps its own reference to the list, so a list that replaces
 * the main window's must be passed in through setSourcesList.
 */
package PeltaTo;

import CyvaVo.SourcesList;

import General.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the ionogram of one loaded record, with buttons to step to the previous and next one.
 */
public class IonogramFrame extends JFrame
{
    protected IonogramImage ionogramImage = new IonogramImage();
    private SourcesList SL;
    private JPanel pnlControl = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JButton btnPrev = new JButton();
    private JButton btnNext = new JButton();
    private JLabel lRecord = new JLabel();

    public IonogramFrame(SAOX_Frame mf)
    {
        // This is the main window's list at this moment; a list the main window assigns later
        // reaches this frame only through setSourcesList.
        SL = mf.SL;
        jbInit();
        ionogramImage.setupTmpFrame(this);
        ionogramImage.setupMainProgramNameVersion(SAOXConstants.APPLICATION_NAME + ", v " + SAOXConstants.APPLICATION_VERSION);
        setSize(new Dimension(800, 650));
    }

    private void jbInit()
    {
        setTitle("Ionogram");
        btnPrev.setText("<");
        btnPrev.setToolTipText("Previous record");
        btnPrev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The step is taken from SL.currentRecord, not from the index last passed to
                // showRecord.
                showRecord(SL.currentRecord - 1);
            }
        });
        btnNext.setText(">");
        btnNext.setToolTipText("Next record");
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showRecord(SL.currentRecord + 1);
            }
        });
        pnlControl.add(btnPrev);
        pnlControl.add(btnNext);
        pnlControl.add(lRecord);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(ionogramImage, BorderLayout.CENTER);
        getContentPane().add(pnlControl, BorderLayout.SOUTH);
    }

    /** Shows the records of another sources list, from its first one. */
    public void setSourcesList(SourcesList sl)
    {
        SL = sl;
        // If the new list is empty, showRecord returns at once, so the label and buttons keep the
        // values of the previous list.
        showRecord(0);
    }

    /**
     * Reads record i (ionogram and scaling) and shows it; an index outside the list is ignored.
     */
    public void showRecord(int i)
    {
        if (i < 0 || i >= SL.totalRecords()) return;
        try
        {
            SL.readRecord(i, 0);
            ionogramImage.setupSourcesList(SL);
            ionogramImage.setupOriginalSize();
            ionogramImage.setErrorMessage(SL.isIonogram() ? null : "No ionogram");
        }
        catch (Exception ex)
        {
            Util.showError(ex.toString());
            ionogramImage.setErrorMessage(ex.getMessage());
        }
        // The position is one-based: index 0 of 12 records reads "1 / 12", followed by that
        // record's time.
        lRecord.setText((i + 1) + " / " + SL.totalRecords() + "   " + SL.getTimeString(i));
        btnPrev.setEnabled(i > 0);
        // With 12 records, index 11 disables ">" and index 0 disables "<"; a single record
        // disables both.
        btnNext.setEnabled(i < SL.totalRecords() - 1);
        ionogramImage.repaint();
    }
}
