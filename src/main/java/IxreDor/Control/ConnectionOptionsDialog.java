/*
 * Modal dialog that holds a ConnectionOptionsPanel and hands loading, reading, accept and reset on
 * to it.
 */
package IxreDor.Control;

import java.awt.Frame;

/**
 * Modal dialog for the {@link ConnectionOptions Connection Options}. getOptions reads the panel.
 */
public class ConnectionOptionsDialog extends OptionsPanelDialog<ConnectionOptionsPanel> {

    public ConnectionOptionsDialog(Frame f, ConnectionOptionsPanel options) {
        super(f, options, "Connection Options");
    }

    public void setFields(ConnectionOptions options) {
        pnlOptions.setFields(options);
    }

    public ConnectionOptions getOptions() {
        return pnlOptions.getOptions();
    }

    protected void acceptPanel() {
        // Writes the fields into the object given to setFields, which getOptions then returns.
        pnlOptions.accept();
    }

    protected void resetPanel() {
        pnlOptions.reset();
    }
}
