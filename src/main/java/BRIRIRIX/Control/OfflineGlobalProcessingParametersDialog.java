package BRIRIRIX.Control;

import Graph.Draw;

import IxreDor.Const;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Modal dialog that edits the off-line global processing parameters through the supplied panel.
 * OK and Apply put the edits into the parameters and save the project options when something
 * changed; Cancel and the close box throw unapplied edits away.
 */
public class OfflineGlobalProcessingParametersDialog extends JDialog {
	private OfflineGlobalProcessingParametersPanel pnlParameters;
	private JPanel pnlOK_Cancel = new JPanel(new FlowLayout());
	private JButton btnOK = new JButton("OK");
	private JButton btnCancel = new JButton("Cancel");
	private JButton btnApply = new JButton("Apply");

	public OfflineGlobalProcessingParametersDialog(Frame frame,
			OfflineGlobalProcessingParametersPanel pnlParameters, String title) {
		// Modal: the caller blocks until OK, Cancel or the close box hides the dialog.
		super(frame, title, true);
		// Checked before jbInit, which registers a listener on the panel and lays it out.
		if (pnlParameters == null)
			throw new IllegalArgumentException("pnlParameters is null");
		this.pnlParameters = pnlParameters;
		jbInit();
		// Packed before centring, so the dialog has its final size when placed.
		pack();
		Draw.centerPosition(this, frame);
	}

	private void jbInit() {
		// The panel fires on each edit, keeping Apply in step with unapplied changes.
		pnlParameters.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { setButtons(); }
		});
		btnOK.addActionListener(new ActionListener() {
			// The edits are applied before the dialog hides, so the caller sees them once the
			// modal call returns.
			public void actionPerformed(ActionEvent e) { apply(); setVisible(false); }
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { cancel(); }
		});
		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { apply(); }
		});
		pnlOK_Cancel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		pnlOK_Cancel.add(btnOK);
		pnlOK_Cancel.add(btnCancel);
		pnlOK_Cancel.add(btnApply);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pnlParameters, BorderLayout.CENTER);
		getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
	}

	public void setFields(OfflineGlobalProcessingParameters parameters) {
		pnlParameters.setFields(parameters);
		setButtons();
	}

	// Apply is enabled only while the panel holds unapplied edits.
	private void setButtons() {
		boolean changed = pnlParameters.isFieldsChanged();
		btnApply.setEnabled(changed);
	}

	private void apply() {
		pnlParameters.accept();
		// The project options are saved only when the panel reports that accept changed the
		// parameters; an unchanged Apply writes nothing.
		if (pnlParameters.isChanged())
			Const.getCP().getClnCP().saveProjectOptions();
		setButtons();
	}

	private void cancel() {
		pnlParameters.reset();
		setButtons();
		setVisible(false);
	}

	/**
	 * WINDOW_CLOSING is not passed on; cancel hides the dialog itself.
	 */
	protected void processWindowEvent(WindowEvent e) {
		// Closing the window counts as Cancel.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			cancel();
		else
			super.processWindowEvent(e);
	}
}
