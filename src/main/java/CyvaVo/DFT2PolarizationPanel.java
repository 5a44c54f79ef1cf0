/*
 * Presents three rows of controls for two-polarization display: a "show both" checkbox, an
 * interlace-group combo and a pair of O/X radio buttons. setFields copies an options object onto
 * the controls and snapshots it. accept writes the controls back into that same object and
 * compares it with the snapshot, so isChanged and the per-field isChanged methods can report what
 * moved. Checking "show both" enables the combo and disables the radios, and unchecking does the
 * reverse. When the package-level setter turns it on, each control edit is forwarded to external
 * listeners as a "SET" action event whose modifier names the control.
 */
package CyvaVo;

import General.EventEnabledPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

/**
 * This is a panel where you set various parameters for 2-polarization mode.
 *
 */
public class DFT2PolarizationPanel extends EventEnabledPanel
{
    /**
     * Modifier values carried by events from generateExternal_actionPerformed, so a listener can
     * tell which control changed; -1 is used when the source matches none of them.
     */
    public static final int SHOW_BOTH = 0;
    public static final int INTERLACE_GROUP = 1;
    public static final int POLARIZATION = 2;

    /**
     * Shared with the caller, so accept writes straight into the caller's object and it sees the
     * new values without calling getOptions. Null until setFields runs.
     */
    private DFT2PolarizationOptions options; // Reference to this, not an actual copy!
    /**
     * Snapshot taken by setFields and again at the start of each accept; the isChanged methods
     * compare against it.
     */
    private DFT2PolarizationOptions prevOptions;
    private boolean changed;

    /**
     * False by default, so user edits fire no external event until
     * setGenerateActionPerformedOnAllControlsEnable turns this on.
     */
    private boolean generateActionPerformedOnAllControls;

    // Creating unique Components that are encapsulated by this Panel
    private Border border =
        BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), "2-polarization options", 2, 2);

    private FlowLayout flowLayout1 = new FlowLayout();
    private FlowLayout flowLayout2 = new FlowLayout();
    private FlowLayout flowLayout3 = new FlowLayout();
    /**
     * Three rows, one each for the show-both, interlace-group and show-only subpanels.
     */
    private GridLayout gridLayout = new GridLayout(3, 1);
    private JCheckBox ckbShowBoth = new JCheckBox("show both ", true);
    private JLabel lblInterlacing = new JLabel("interlacing");
    private JPanel pnlShowBoth = new JPanel();
    private JLabel lblTrough = new JLabel("   through ");
    private JComboBox cbInterlaceGroup = new JComboBox();
    private JPanel pnlInterlaceGroup = new JPanel();
    private JRadioButton rbShowOnlyO = new JRadioButton("only O", true);
    private JRadioButton rbShowOnlyX = new JRadioButton("only X", true);
    private JPanel pnlShowOnly = new JPanel();

    public DFT2PolarizationPanel()
    {
        // Leaves options null, so setFields must be called before accept, getOptions or any
        // isChanged method gives a usable result.
        this(null);
    }

    public DFT2PolarizationPanel(DFT2PolarizationOptions options)
    {
        init(options);
    }

    public void setFields(DFT2PolarizationOptions options)
    {
        this.options = options; // Save this reference

        // A clone, so that accept writing into the shared object does not also alter this
        // baseline.
        prevOptions = (DFT2PolarizationOptions)options.clone();
        changed = false;

        actionEvent = null; // to prevent change notification (fireActionPerformed) while setting up some fields on screen

        ckbShowBoth.setSelected(options.getShowBothEnable());
        // Combo items are the DFT_ITEMS names in array order, lowercased the same way, so an
        // interlace group of 2 selects the lowercased DFT_ITEMS[2], and accept later reads index 2
        // back.
        cbInterlaceGroup.setSelectedItem(DX_NographConstants.DFT_ITEMS[options.getInterlaceGroup()].toLowerCase());
        // Only 0 shows O; any other stored value shows X, and accept then stores 1 for X.
        if (options.getPolarization() == 0)
        {
            rbShowOnlyO.setSelected(true);
            rbShowOnlyX.setSelected(false);
        }
        else
        {
            rbShowOnlyO.setSelected(false);
            rbShowOnlyX.setSelected(true);
        }
        // Calling setSelected on the checkbox from code fires no action event, so its handler does
        // not run and the enabled states have to be refreshed here.
        setEnablings();
    }

    private void init(DFT2PolarizationOptions options)
    {
        // Items are added before jbInit attaches the combo's listener, so the selection events
        // raised while filling the combo never reach cbInterlaceGroup_actionPerformed.
        initInterlaceGroupCombo();
        jbInit();
        if (options != null)
        {
            setFields(options);
        }
    }

    private void initInterlaceGroupCombo()
    {
        for (int i = 0; i < DX_NographConstants.DFT_ITEMS.length; i++)
        {
            cbInterlaceGroup.addItem(DX_NographConstants.DFT_ITEMS[i].toLowerCase());
        }
    }

    /**
     * Component initialization
     */
    private void jbInit()
    {
        this.setBorder(border);

        // Creating Components and Subcomponents and connecting them to controlling Listeners
        // a) "Show both"
        ckbShowBoth.setToolTipText("Check if you need to see both polarization");
        ckbShowBoth.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ckbShowBoth_actionPerformed(e);
                }
            });
        ckbShowBoth.addFocusListener(
            new FocusAdapter()
            {
                public void focusLost(FocusEvent e)
                {
                    common_focusLost(e);
                }

                public void focusGained(FocusEvent e)
                {
                    common_focusGained(e);
                }
            });
        Border showBothBorder = BorderFactory.createEmptyBorder();
        flowLayout1.setVgap(0);
        pnlShowBoth.setBorder(showBothBorder);
        pnlShowBoth.setLayout(flowLayout1);
        pnlShowBoth.add(ckbShowBoth, null);
        pnlShowBoth.add(lblInterlacing, null);
        // b) Interlace Group
        cbInterlaceGroup.setToolTipText("Choose interlace group here");
        cbInterlaceGroup.setPreferredSize(new Dimension(65, 20));
        cbInterlaceGroup.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cbInterlaceGroup_actionPerformed(e);
                }
            });
        cbInterlaceGroup.addFocusListener(
            new FocusAdapter()
            {
                public void focusLost(FocusEvent e)
                {
                    common_focusLost(e);
                }

                public void focusGained(FocusEvent e)
                {
                    common_focusGained(e);
                }
            });
        Border interlaceGroupBorder = BorderFactory.createEmptyBorder();
        flowLayout2.setVgap(0);
        pnlInterlaceGroup.setBorder(interlaceGroupBorder);
        pnlInterlaceGroup.setLayout(flowLayout2);
        pnlInterlaceGroup.add(lblTrough, null);
        pnlInterlaceGroup.add(cbInterlaceGroup, null);
        // c) "Show only X" / "Show only O"
        rbShowOnlyO.setToolTipText("Check to show only O-polarization");
        rbShowOnlyO.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    rbShowOnlyO_actionPerformed(e);
                }
            });
        rbShowOnlyO.addFocusListener(
            new FocusAdapter()
            {
                public void focusLost(FocusEvent e)
                {
                    common_focusLost(e);
                }

                public void focusGained(FocusEvent e)
                {
                    common_focusGained(e);
                }
            });
        rbShowOnlyX.setToolTipText("Check to show only X-polarization");
        rbShowOnlyX.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    rbShowOnlyX_actionPerformed(e);
                }
            });
        rbShowOnlyX.addFocusListener(
            new FocusAdapter()
            {
                public void focusLost(FocusEvent e)
                {
                    common_focusLost(e);
                }

                public void focusGained(FocusEvent e)
                {
                    common_focusGained(e);
                }
            });
        Border showOnlyBorder = BorderFactory.createEmptyBorder();
        flowLayout3.setVgap(0);
        pnlShowOnly.setBorder(showOnlyBorder);
        pnlShowOnly.setLayout(flowLayout3);
        pnlShowOnly.add(rbShowOnlyO, null);
        pnlShowOnly.add(rbShowOnlyX, null);
        // Adding to main panel
        this.setToolTipText("Here you set various parameters for 2-polarization mode");
        gridLayout.setHgap(0);
        gridLayout.setVgap(0);
        this.setLayout(gridLayout);
        this.add(pnlShowBoth, null);
        this.add(pnlInterlaceGroup, null);
        this.add(pnlShowOnly, null);
        // The checkbox starts selected, so at first the combo is enabled and both radios are
        // disabled.
        setEnablings();
    }

    /**
     * This function should be called if on screen data are accepted
     */
    public void accept()
    {
        // Taken before writing, so prevOptions holds the values from the previous accept or
        // setFields and the change flags reflect only this accept.
        prevOptions = (DFT2PolarizationOptions)options.clone();

        options.setShowBothEnable(ckbShowBoth.isSelected());
        // Stores the index rather than the text, matching the DFT_ITEMS index that setFields uses.
        options.setInterlaceGroup(cbInterlaceGroup.getSelectedIndex());
        if (rbShowOnlyO.isSelected())
        {
            options.setPolarization(0);
        }
        else
        {
            options.setPolarization(1);
        }
        // Example: if only the radio moved from O to X, polarization goes from 0 to 1, so changed
        // and isChangedPolarization are true while the other two field checks stay false.
        changed = !options.equals(prevOptions);
    }

    public boolean isChanged()
    {
        return changed;
    }

    public DFT2PolarizationOptions getOptions()
    {
        return options;
    }

    public boolean isChangedShowBoth()
    {
        // XOR is true exactly when the old and new flags differ.
        return (options.getShowBothEnable() ^ prevOptions.getShowBothEnable());
    }

    public boolean isChangedInterlaceGroup()
    {
        if (options.getInterlaceGroup() != prevOptions.getInterlaceGroup())
            return true;
        return false;
    }

    public boolean isChangedPolarization()
    {
        if (options.getPolarization() != prevOptions.getPolarization())
            return true;
        return false;
    }

    /**
     * Replaces the inherited actionEvent with one whose source is this panel rather than the
     * control, then fires it.
     */
    protected void generateExternal_actionPerformed(ActionEvent e)
    {
        // Identification of subcomponent that generated this event is supposed to be done
        // by comparing command and modifier inside external listener's actionPerformed() method.
        String command = "SET"; // or "GET" if needed
        // Stays -1 if the source is none of the four controls.
        int modifier = -1;
        if (e.getSource() == ckbShowBoth)
        {
            modifier = SHOW_BOTH;
        }
        else if (e.getSource() == cbInterlaceGroup)
        {
            modifier = INTERLACE_GROUP;
        }
        else if ((e.getSource() == rbShowOnlyO) || (e.getSource() == rbShowOnlyX))
        {
            modifier = POLARIZATION;
        }
        actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, modifier);
        fireActionPerformed();
    }

    /**
     * Package-level switch that each control's action handler checks before forwarding.
     */
    void setGenerateActionPerformedOnAllControlsEnable(boolean flag)
    {
        generateActionPerformedOnAllControls = flag;
    }

    /**
     * Sends focus to the checkbox, the first control, instead of to the panel itself.
     */
    public void requestFocus()
    {
        ckbShowBoth.requestFocus();
    }

    /**
     * Show both checked: combo on, radios off. Unchecked: combo off, radios on.
     */
    private void setEnablings()
    {
        boolean flag = ckbShowBoth.isSelected();
        cbInterlaceGroup.setEnabled(flag);
        rbShowOnlyO.setEnabled(! flag);
        rbShowOnlyX.setEnabled(! flag);
    }

    private void ckbShowBoth_actionPerformed(ActionEvent e)
    {
        setEnablings();
        if (generateActionPerformedOnAllControls)
        {
            generateExternal_actionPerformed(e);
        }
    }

    private void cbInterlaceGroup_actionPerformed(ActionEvent e)
    {
        if (generateActionPerformedOnAllControls)
        {
            generateExternal_actionPerformed(e);
        }
    }

    /**
     * The radios are not in a ButtonGroup, so this handler pairs them by hand. Selecting O clears
     * X and forwards the event. Clicking O when it is already selected unselects it, so it is
     * reselected here and nothing is forwarded.
     */
    private void rbShowOnlyO_actionPerformed(ActionEvent e)
    {
        if (rbShowOnlyO.isSelected())
        {
            rbShowOnlyX.setSelected(false);
            if (generateActionPerformedOnAllControls)
            {
                generateExternal_actionPerformed(e);
            }
        }
        else
        {
            rbShowOnlyO.setSelected(true);
        }
    }

    /**
     * Mirror of the O handler with the roles of the two buttons swapped.
     */
    private void rbShowOnlyX_actionPerformed(ActionEvent e)
    {
        if (rbShowOnlyX.isSelected())
        {
            rbShowOnlyO.setSelected(false);
            if (generateActionPerformedOnAllControls)
            {
                generateExternal_actionPerformed(e);
            }
        }
        else
        {
            rbShowOnlyX.setSelected(true);
        }
    }

    /**
     * Shared by all four controls, so the inherited focus flag stays true while any of them holds
     * focus; each gain also calls runFocusMonitor.
     */
    private void common_focusGained(FocusEvent e)
    {
        isFocused = true;
        runFocusMonitor();
    }

    private void common_focusLost(FocusEvent e)
    {
        isFocused = false;
    }

}
