package IxreDor.Display;

import General.SimpleFrame;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Preface.UniPreface;

import java.awt.BorderLayout;

/**
 * Frame that shows the preface of a measurement in the preface panel of the application.
 */
public class PrefaceFrame extends SimpleFrame {
   private PrefaceGeneralPanel pnlPreface;
   private boolean readonly;

   /** @param readonly whether the program of the preface is only shown, not edited */
   public PrefaceFrame(boolean readonly) {
      super(true);
      this.readonly = readonly;
      setTitle("Preface");
      pnlPreface = AppSpecificForge.getPrefacePanel();
      pnlPreface.setParentFrame(this);
      setPanel(pnlPreface);
      getContentPane().setLayout(borderLayout1);
      getContentPane().add(pnlPreface, BorderLayout.CENTER);
   }

   public void setPreface(UniPreface preface) {
      // The preface is editable only when the frame is not read-only; pack() afterwards fits the
      // frame to the preface's content.
      pnlPreface.setPreface(preface, !readonly, null);
      pack();
   }

   public boolean cleanup() {
      // The panel is cleaned up before the frame, and the frame's result is returned.
      pnlPreface.cleanup();
      return super.cleanup();
   }
}
