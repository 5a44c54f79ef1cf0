/*
 * Shows a toolbar row with a quick command panel on the left and, in instrument online mode, a
 * centred data-production panel and a command panel on the right. The two data-production buttons
 * each flip one mode on the shared control parameters, then refreshControls reads the current mode
 * indexes back and restyles both buttons. setInterface runs once at construction and again on
 * every interface-changed event. When the development interface is off, it resets the production
 * modes to their defaults and hides the data-production panel.
 */
package BRIRIRIX.Control;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.BRIRIRIX_ControlPar;

import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class UpperToolPanel extends JPanel {

  public CommandPanel commandPanel;
  public QuickCommandPanel quickCommandPanel;

  private BorderLayout borderLayout = new BorderLayout();

  private JFrame frame = null;
  private BRIRIRIX_ControlPar cp   = null;

  private Border border = BorderFactory.createEtchedBorder(
      0, Color.white, new Color(156, 156, 158));

  private JPanel pnlDataProduction = new JPanel();
  private JLabel lblProducts = new JLabel();
  private JButton btnProducts = new JButton();
  private JLabel lblRawData = new JLabel();
  private JButton btnRawData = new JButton();

  public UpperToolPanel(JFrame frame, BRIRIRIX_ControlPar cp) {
    this.frame = frame;
    this.cp = cp;
    // Both child panels must exist before jbInit runs, because jbInit adds them to this panel's
    // layout.
    commandPanel = new CommandPanel(cp);
    quickCommandPanel = new QuickCommandPanel(frame, cp);
    jbInit();
    setInterface();

    // The listener is registered only after the first setInterface call, so later interface
    // switches re-apply the same show or hide rule.
    cp.getClnCP().getClnGeneralOptions().addInterfaceChangedListener(new InterfaceChangedListener() {
      public void interfaceChanged(InterfaceChangedEvent e) {
        setInterface();
      }
    });
  }

  private void jbInit() {
    Insets btnInsets = new Insets(0, 1, 0, 1);

    // ===========================================
    // Панель опций выгрузки данных
    // ===========================================
    lblProducts.setText("Save Product Data:");

    btnProducts.setFocusPainted(false);
    btnProducts.setMargin(btnInsets);
    // The empty text is temporary; refreshControls at the end of jbInit replaces it with the label
    // for the current mode.
    btnProducts.setText("");
    btnProducts.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnProducts_actionPerformed(e);
      }
    });

    JLabel lblPad = new JLabel();
    lblPad.setBorder(new EmptyBorder(0, 15, 0, 0));

    lblRawData.setText("Save Raw Data:");

    btnRawData.setFocusPainted(false);
    btnRawData.setMargin(btnInsets);
    btnRawData.setText("");
    btnRawData.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnRawData_actionPerformed(e);
      }
    });

    pnlDataProduction.setBorder(border);
    pnlDataProduction.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER));
    pnlDataProduction.add(lblProducts);
    pnlDataProduction.add(btnProducts);
    pnlDataProduction.add(lblPad);
    pnlDataProduction.add(lblRawData);
    pnlDataProduction.add(btnRawData);

    // ===========================================
    // Расположение элементов
    // ===========================================
    this.setLayout(borderLayout);
    this.add(quickCommandPanel, BorderLayout.WEST);

    // Outside online mode only the quick command panel is added. setInterface still toggles the
    // visibility of pnlDataProduction even though that panel is then never shown.
    if (cp.isInstrumentOnlineMode()) {
      this.add(pnlDataProduction, BorderLayout.CENTER);
      this.add(commandPanel, BorderLayout.EAST);
    }

    refreshControls();
  }

  private void btnRawData_actionPerformed(ActionEvent e) {
    // Flipping comes before refreshing, so the button text and colours show the new mode rather
    // than the old one.
    cp.flipRawDataProductionMode();

    refreshControls();
  }

  private void btnProducts_actionPerformed(ActionEvent e) {
    cp.flipDataProductsGenerationMode();

    refreshControls();
  }

  private void refreshControls() {

    // The same index selects from four parallel arrays, so it must lie within every one of them.
    // For example, option 1 takes the second name, foreground colour, background colour and
    // tooltip.
    int option = cp.getRawDataProduction();

    btnRawData.setText(IxreDor_ControlPar.RAW_DATA_OPTION_NAMES[option]);
    btnRawData.setForeground(ClnBRIRIRIX_ControlPar.RAW_DATA_OPTION_FG_COLORS[option]);
    btnRawData.setBackground(ClnBRIRIRIX_ControlPar.RAW_DATA_OPTION_BG_COLORS[option]);
    btnRawData.setToolTipText(ClnBRIRIRIX_ControlPar.RAW_DATA_OPTION_TOOLTIPS[option]);

    option = cp.getDataProductsSelection();

    btnProducts.setText(IxreDor_ControlPar.DATA_PRODUCTS_NAMES[option]);
    btnProducts.setForeground(ClnBRIRIRIX_ControlPar.DATA_PRODUCTS_FG_COLORS[option]);
    btnProducts.setBackground(ClnBRIRIRIX_ControlPar.DATA_PRODUCTS_BG_COLORS[option]);
    btnProducts.setToolTipText(ClnBRIRIRIX_ControlPar.DATA_PRODUCTS_TOOLTIPS[option]);

  }

  private void setInterface() {

    if (!cp.getClnCP().getDevelopmentInterfaceEnabled()) {
      // The modes are reset and the buttons refreshed before the panel is hidden, so they match
      // the default state if the panel becomes visible again.
      cp.setFilesProductionDefaultMode();
      refreshControls();
      pnlDataProduction.setVisible(false);
    } else {
      pnlDataProduction.setVisible(true);
    }
  }
}
