/*
 * Shows look data in a LookDataImage below a row of presentation controls. Every control change
 * goes through presentation_actionPerformed, and so do focus loss of the min-amplitude field and
 * the end of construction. That method reads all the controls, pushes their state to the image and
 * repaints it. setData hands new data to the image. Mouse moves over the image and
 * quality-rendering changes from Util are forwarded to the image by two listeners that the
 * constructor registers and cleanup removes.
 */
package IxreDor.Display;

import General.EventEnabledPanel;
import General.FC;
import General.QualityRenderingEvent;
import General.QualityRenderingListener;
import General.Util;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Look (raw receiver samples) data display: the image and, above it, the controls of its
 * presentation (dB scale, Re/Im or Mag/Ph, time or frequency domain, phase difference, export).
 */
public class GeneralLookDataPanel extends EventEnabledPanel {

    /**
     * Parent frame given to the image; HotLookDataPanel builds this panel with null here, and
     * cleanup clears it.
     */
    protected Frame frame;
    protected IxreDor_ControlPar cp;
    protected LookDataImage image;

    protected JPanel pnlWest = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
    protected JCheckBox ckb_dBScale = new JCheckBox("dB scale");
    protected JRadioButton rbReIm = new JRadioButton("Re/Im");
    protected JRadioButton rbMagPh = new JRadioButton("Mag/Ph");
    protected JRadioButton rbTimeDomain = new JRadioButton("Time");
    protected JRadioButton rbFreqDomain = new JRadioButton("Freq");
    protected JCheckBox ckbPhaseDiff = new JCheckBox("Phase diff");
    protected JLabel lblMinAmpToShowPhase = new JLabel("Min amp for phase");
    /**
     * Text sent to image.setMinAmpToShowPhase; a negative parse result is refused and replaced by
     * prevMinAmpToShowPhase.
     */
    protected JTextField tfMinAmpToShowPhase = new JTextField("0", 5);
    protected JButton btnExport = new JButton("Export");

    /** Value of the min amplitude field kept for wrong input. */
    private double prevMinAmpToShowPhase = 0;

    /**
     * Kept in a field so cleanup can remove the very instance that jbInit added.
     */
    private final transient MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {
        public void mouseMoved(MouseEvent e) { image.mouseMoved(e); }
    };

    /**
     * Kept in a field so cleanup can pass this same instance to
     * Util.removeQualityRenderingListener.
     */
    private final transient QualityRenderingListener qualityRenderingListener =
        new QualityRenderingListener() {
            public void stateChanged(QualityRenderingEvent e) {
                image.setDisplayQuality(e.getState());
                image.repaint();
            }
        };

    public GeneralLookDataPanel(Frame frame, IxreDor_ControlPar cp) {
        this.frame = frame;
        this.cp = cp;
        // The image must exist before jbInit, which reads its representation and domain to preset
        // the radio buttons.
        image = new LookDataImage();
        image.setParentFrame(frame);
        jbInit();
    }

    private void jbInit() {
        ButtonGroup bgRepresentation = new ButtonGroup();
        bgRepresentation.add(rbReIm);
        bgRepresentation.add(rbMagPh);
        ButtonGroup bgDomain = new ButtonGroup();
        bgDomain.add(rbTimeDomain);
        bgDomain.add(rbFreqDomain);
        // The selection is copied from the image, so the first presentation pass keeps the image's
        // state; if its type matches neither constant, no button is selected and that pass sets
        // Re/Im, since magPh is false.
        rbReIm.setSelected(image.getRepresentationType() == LookDataImage.REPRESENTATION_RE_IM);
        rbMagPh.setSelected(image.getRepresentationType() == LookDataImage.REPRESENTATION_MAG_PH);
        rbTimeDomain.setSelected(!image.getFreqDomainShowEnable());
        rbFreqDomain.setSelected(image.getFreqDomainShowEnable());

        // One listener for all controls, so any change resends the full state, not just the
        // changed control.
        ActionListener presentation = new ActionListener() {
            public void actionPerformed(ActionEvent e) { presentation_actionPerformed(e); }
        };
        ckb_dBScale.addActionListener(presentation);
        rbReIm.addActionListener(presentation);
        rbMagPh.addActionListener(presentation);
        rbTimeDomain.addActionListener(presentation);
        rbFreqDomain.addActionListener(presentation);
        ckbPhaseDiff.addActionListener(presentation);
        tfMinAmpToShowPhase.addActionListener(presentation);
        // Applying the field on focus loss makes a typed value take effect without Enter; the
        // event argument is unused, so null is passed.
        tfMinAmpToShowPhase.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) { presentation_actionPerformed(null); }
        });
        btnExport.setToolTipText("Export the shown data as text");
        btnExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { image.saveDataAsText(); }
        });

        pnlWest.add(ckb_dBScale);
        pnlWest.add(rbReIm);
        pnlWest.add(rbMagPh);
        pnlWest.add(rbTimeDomain);
        pnlWest.add(rbFreqDomain);
        pnlWest.add(ckbPhaseDiff);
        pnlWest.add(lblMinAmpToShowPhase);
        pnlWest.add(tfMinAmpToShowPhase);
        pnlWest.add(btnExport);

        JPanel pnlUpper = new JPanel(new BorderLayout());
        pnlUpper.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnlUpper.add(pnlWest, BorderLayout.WEST);

        setLayout(new BorderLayout());
        add(pnlUpper, BorderLayout.NORTH);
        add(image, BorderLayout.CENTER);

        image.addMouseMotionListener(mouseMotionListener);
        Util.addQualityRenderingListener(qualityRenderingListener);
        // Runs once after the controls are built so the image gets the initial control state,
        // including a minimum amplitude of 0.
        presentation_actionPerformed(null);
    }

    /** Passes the state of the controls to the image and repaints it. */
    private void presentation_actionPerformed(ActionEvent e) {
        // Example: with 2.5 accepted before, typing -3 gives a negative value, so the field is
        // rewritten from 2.5 and 2.5 is used again.
        double minAmp = FC.StringToDouble(tfMinAmpToShowPhase.getText(), 10, -1.);
        if (minAmp < 0) {
            minAmp = prevMinAmpToShowPhase;
            tfMinAmpToShowPhase.setText(FC.doubleToString(minAmp, 1));
        }
        prevMinAmpToShowPhase = minAmp;
        boolean magPh = rbMagPh.isSelected();
        // The image takes a linear-scale flag, the inverse of the dB checkbox.
        image.setShowAmpInLinearScaleEnabled(!ckb_dBScale.isSelected());
        image.setRepresentationType(magPh ? LookDataImage.REPRESENTATION_MAG_PH
                                          : LookDataImage.REPRESENTATION_RE_IM);
        image.setFreqDomainShowEnable(rbFreqDomain.isSelected());
        image.showPhaseDiff(ckbPhaseDiff.isSelected());
        image.setMinAmpToShowPhase(minAmp);
        // phase controls mean something only with magnitude and phase shown
        if (ckb_dBScale.isEnabled()) {
            ckbPhaseDiff.setEnabled(magPh);
            lblMinAmpToShowPhase.setEnabled(magPh);
            tfMinAmpToShowPhase.setEnabled(magPh);
        }
        image.repaint();
    }

    public void setData(Object data, boolean processingChanged) {
        // Repainting here shows the new data at once, whether it comes from a hot panel or
        // elsewhere.
        image.setData(data, processingChanged);
        image.repaint();
    }

    /** Detaches the listeners and the parent frame; the panel is not used after this. */
    public void cleanup() {
        // After this the panel holds no children and the image no frame or listeners, so it must
        // not be shown again.
        removeAll();
        frame = null;
        image.setParentFrame(null);
        image.removeMouseMotionListener(mouseMotionListener);
        Util.removeQualityRenderingListener(qualityRenderingListener);
    }

    /**
     * Key events forwarded here, as HotLookDataPanel does, have no effect.
     */
    public void keyTyped(KeyEvent e) {}
    public void keyPressed(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}
}
