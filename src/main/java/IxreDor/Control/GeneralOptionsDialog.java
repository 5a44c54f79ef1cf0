/*
 * Puts GeneralOptionsPanel in the modal OK/Cancel dialog: the base class's acceptPanel and
 * resetPanel go to the panel's accept and reset, and setFields and getOptions pass straight
 * through.
 */
package IxreDor.Control;

import java.awt.Frame;

/**
 * Modal dialog for the {@link GeneralOptions General Options}. getOptions reads the panel.
 */
public class GeneralOptionsDialog extends OptionsPanelDialog<GeneralOptionsPanel> {

    public GeneralOptionsDialog(Frame f, GeneralOptionsPanel options) {
        super(f, options, "General Options");
    }

    public void setFields(GeneralOptions options) {
        pnlOptions.setFields(options);
    }

    public GeneralOptions getOptions() {
        return pnlOptions.getOptions();
    }

    protected void acceptPanel() {
        pnlOptions.accept();
    }

    protected void resetPanel() {
        pnlOptions.reset();
    }
}
