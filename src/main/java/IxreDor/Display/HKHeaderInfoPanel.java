package IxreDor.Display;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.HkData.HKHeaderIx;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Holder of one of the latest housekeeping headers: it shows the header in the panel of the
 * application (the forge's HK header panel).
 */
public class HKHeaderInfoPanel extends JPanel implements HKHeaderPanelIx {
   private HKHeaderPanelIx hkHeaderPanel;

   public HKHeaderInfoPanel() {
      setLayout(new BorderLayout());
      // The forge chooses the panel. It must be a Component for the add below.
      hkHeaderPanel = AppSpecificForge.getHKHeaderPanel();
      add((Component)hkHeaderPanel, BorderLayout.CENTER);
   }

   /**
    * Both calls only delegate to the forge's panel.
    */
   public void setData(HKHeaderIx hkHeader) {
      hkHeaderPanel.setData(hkHeader);
   }

   public void setNoDataMessage(String message) {
      hkHeaderPanel.setNoDataMessage(message);
   }
}
