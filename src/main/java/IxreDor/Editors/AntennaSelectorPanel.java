/*
 * Shows one numbered toggle button per antenna and stores which are selected, either as a boolean
 * array or as a bitmask where bit i stands for antenna i+1. A user click recalculates the attached
 * ProgramEditor, if any, restyles that button and notifies registered ChangeListeners. Unselected
 * buttons get a warning background and tooltip, and setAlert switches both to the alert wording.
 */
package IxreDor.Editors;

import General.Search;

import IxreDor.Const;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AntennaSelectorPanel extends Box {
    private int numberOfAntennas;

    private int buttonSize;

    private JToggleButton[] tbAntennas;

    private ProgramEditor editor = null;

    /**
     * These styling values apply only to unselected buttons; setAlert replaces all three and
     * restyles at once.
     */
    private Color disabledColor = Const.HAZARDOUS_OP_BGCOLOR;
    private String disabledTooltipPrefix = "";
    private String disabledTooltipSuffix = " is disabled";

    private Vector<ChangeListener> listeners = new Vector<ChangeListener>();

    public AntennaSelectorPanel(int numberOfAntennas) {
        this(numberOfAntennas, BoxLayout.X_AXIS, 10);
    }

    public AntennaSelectorPanel(int numberOfAntennas, int buttonSize) {
        this(numberOfAntennas, BoxLayout.X_AXIS, buttonSize);
    }

    /**
     * The axis is a BoxLayout constant. The array must exist before jbInit fills it, and the
     * styling pass runs last so every button starts with its unselected look.
     */
    public AntennaSelectorPanel(int numberOfAntennas, int axis, int buttonSize) {
        super(axis);
        this.numberOfAntennas = numberOfAntennas;
        this.buttonSize = buttonSize;
        tbAntennas = new JToggleButton[numberOfAntennas];
        jbInit();
        setButtonsAppearance();
    }

    public void setProgramEditor(ProgramEditor editor) {
        this.editor = editor;
    }

    public void setAlert() {
        disabledColor = Const.ALERT_OP_BGCOLOR;
        disabledTooltipPrefix = "Attention!!! ";
        disabledTooltipSuffix = " is damaged";
        setButtonsAppearance();
    }

    private void jbInit() {
        for (int i = 0; i < numberOfAntennas; i++) {
            // Labels are 1-based, so index 0 shows "1".
            tbAntennas[i] = new JToggleButton(new StringBuilder().append(i+1).toString());
            // buttonSize sets the font point size, not the button's pixel size.
            tbAntennas[i].setFont(new Font("Arial", Font.PLAIN, buttonSize));
            tbAntennas[i].setMargin(new Insets(2, 0, 2, 0));
            tbAntennas[i].addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        toggle_actionPerformed(e);
                    }
                });
            add(tbAntennas[i]);
        }
    }

    public boolean[] getAntennasAsBoolArray() {
        boolean[] antennas = new boolean[numberOfAntennas];
        for (int i = 0; i < numberOfAntennas; i++) {
            antennas[i] = tbAntennas[i].isSelected();
        }
        return antennas;
    }

    public int getAntennaOption() {
        return boolArrayToAntennaOption(getAntennasAsBoolArray());
    }

    /**
     * Decodes a bitmask, e.g. 5 (binary 101) selects antennas 1 and 3.
     */
    public void set(int ant) {
        set(antennaOptionToBoolArray(ant));
    }

    /**
     * Throws on null or on a length other than numberOfAntennas. setSelected fires no ActionEvent,
     * so neither the editor nor the listeners hear about this change.
     */
    public void set(boolean[] ant) {
        if (ant == null) {
            throw new IllegalArgumentException("*ant* is null");
        }
        if (ant.length != numberOfAntennas) {
            throw new IllegalArgumentException("*ant* contains wrong number of Antennas, "+ant.length);
        }

        for (int i = 0; i < ant.length; i++) {
            tbAntennas[i].setSelected(ant[i]);
        }
        setButtonsAppearance();
    }

    /**
     * Only the buttons are enabled or disabled; the Box's own state is left unchanged.
     */
    @Override
    public void setEnabled(boolean value) {
        for (int i = 0; i < numberOfAntennas; i++) {
            tbAntennas[i].setEnabled(value);
        }
    }

    /**
     * Only the buttons are hidden; the Box itself stays visible and keeps its space.
     */
    @Override
    public void setVisible(boolean value) {
        for (int i = 0; i < numberOfAntennas; i++) {
            tbAntennas[i].setVisible(value);
        }
    }

    /**
     * Returns true when there are no antennas.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < numberOfAntennas; i++) {
            if (! tbAntennas[i].isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The editor is recalculated before the listeners are told. The index from Search.scan is used
     * to address tbAntennas.
     */
    public void toggle_actionPerformed(ActionEvent e) {
        if (editor != null) {
            editor.calculateProgramChars();
        }
        JToggleButton button = (JToggleButton)e.getSource();
        int antIndex = Search.scan(tbAntennas, button);
        setButtonAppearance(antIndex);
        fireChangeEvent();
    }

    //EVENTS SUPPORT
    public void addChangeListener(ChangeListener e) {
        listeners.add(e);
    }

    public void removeChangeListener(ChangeListener e) {
        listeners.remove(e);
    }

    private void fireChangeEvent() {
        ChangeEvent e = new ChangeEvent(this);
        // The size is read again on each pass, so a listener added during dispatch is also called.
        for(int i = 0; i < listeners.size(); i++){
            listeners.get(i).stateChanged(e);
        }
    }

    private void setButtonsAppearance() {
        for (int i = 0; i < numberOfAntennas; i++) {
            setButtonAppearance(i);
        }
    }

    private void setButtonAppearance(int antIndex) {
        JToggleButton button = tbAntennas[antIndex];
        if (button.isSelected()) {
            button.setToolTipText(null);
        } else {
            button.setBackground(disabledColor);
            button.setToolTipText(disabledTooltipPrefix+"Antenna/Channel "+(antIndex+1)+disabledTooltipSuffix);
        }
    }

    /**
     * Bits above numberOfAntennas are ignored, e.g. 14 (binary 1110) with three antennas gives
     * false, true, true.
     */
    private boolean[] antennaOptionToBoolArray(int antOption) {
        boolean[] antennas = new boolean[numberOfAntennas];
            int mask = 1;
            for (int i = 0; i < numberOfAntennas; i++) {
                antennas[i] = (antOption & mask) != 0;
                mask <<= 1;
            }
        return antennas;
    }

    /**
     * Reverses antennaOptionToBoolArray. The 32nd antenna sets the sign bit. After 32 shifts the
     * mask is 0, so any antenna past the 32nd adds nothing.
     */
    private int boolArrayToAntennaOption(boolean[] ant) {
        int result = 0;
        int mask = 1;
        for (int i = 0; i < numberOfAntennas; i++) {
            if (ant[i]) {
                result |= mask;
            }
            mask <<= 1;
        }
        return result;
    }
}
