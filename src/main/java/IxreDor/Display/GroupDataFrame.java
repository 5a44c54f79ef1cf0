package IxreDor.Display;

import IxreDor.IxreDor_ControlPar;

/**
 * Viewer of a group data (measurement) file: the groups of the chosen file, one by one.
 */
public class GroupDataFrame extends BrowseFileFrame<BrowseGroupDataPanel> {

   public GroupDataFrame(IxreDor_ControlPar cp) {
      super(cp, "Group data");
      // Set only after super returns, because the browse panel is built with this frame.
      setBrowsePanel(new BrowseGroupDataPanel(this, cp));
   }

   public BrowseGroupDataPanel getPanel() {
      return panel;
   }

   public void setRepaintAll() {
      panel.setRepaintAll();
   }

   /**
    * Cleans the panel before the frame's own cleanup and returns the frame's result.
    */
   public boolean cleanup() {
      panel.cleanup();
      return super.cleanup();
   }
}
