/*
 * Builds an echogram from IonogramFreqData groups by accumulating them into an IonoMeasurement.
 * When isNewAccumulation reports a new sounding, a fresh measurement is built from the group's
 * preface. Each group is then added to the measurement and shown through BrowseEchogramPanel.show.
 */
package IxreDor.Display;

import General.Util;

import IxreDor.Data.ScData.IonoMeasurement;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

/**
 * Hot (online) echogram: built frequency by frequency from the ionogram frequency groups of the
 * running sounding.
 */
public class HotEchogramPanel extends AbstractAccumulativeHotPanel {
   private GeneralEchogramPanel pnlEchogram;
   private IonoMeasurement echoMeas;
   private JLabel lblNoData = new JLabel();

   public HotEchogramPanel(IxreDor_ControlPar cp) {
      super(cp);
      pnlEchogram = new GeneralEchogramPanel(cp);
      setLayout(new BorderLayout());
      add(lblNoData, BorderLayout.NORTH);
      add(pnlEchogram, BorderLayout.CENTER);
   }

   public void setParentFrame(Frame frame) {
      super.setParentFrame(frame);
      pnlEchogram.setParentFrame(frame);
   }

   public void setNoDataMessage(String message) {
      lblNoData.setText(message);
   }

   public void setData(Object data, boolean processingChanged) {
      // Any other data type is ignored, so the echogram keeps what it has.
      if (!(data instanceof IonogramFreqData)) return;
      IonogramFreqData freqData = (IonogramFreqData)data;
      boolean newAccumulation = isNewAccumulation(freqData, processingChanged);
      if (newAccumulation) {
         lblNoData.setVisible(false);
         try {
            // If building fails, echoMeas stays null and every group is skipped until the next new
            // accumulation.
            echoMeas = new IonoMeasurement(freqData.getPreface());
         }
         catch (Exception e) {
            echoMeas = null;
            Util.showError("HotEchogramPanel: " + e);
         }
      }
      if (echoMeas == null) return;
      // The measurement is changed while holding pnlEchogram.image's monitor, so drawing code that
      // locks the same object never sees it half updated.
      synchronized (pnlEchogram.image) {
         echoMeas.setFreqData(freqData);
      }
      // newAccumulation tells show that this group starts a fresh echogram.
      BrowseEchogramPanel.show(pnlEchogram, echoMeas, freqData, newAccumulation);
   }

   public void keyTyped(KeyEvent e)    { pnlEchogram.keyTyped(e); }
   public void keyPressed(KeyEvent e)  { pnlEchogram.keyPressed(e); }
   public void keyReleased(KeyEvent e) { pnlEchogram.keyReleased(e); }
}
