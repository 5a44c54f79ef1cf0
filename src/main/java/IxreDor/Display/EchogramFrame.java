package IxreDor.Display;

import IxreDor.IxreDor_ControlPar;

/**
 * Viewer of the echogram of an ionogram measurement file.
 */
public class EchogramFrame extends BrowseFileFrame<BrowseEchogramPanel> {

   public EchogramFrame(IxreDor_ControlPar cp) {
      super(cp, "Echogram");
      // The panel receives this frame; setBrowsePanel lays the frame out around it.
      setBrowsePanel(new BrowseEchogramPanel(this, cp));
   }
}
