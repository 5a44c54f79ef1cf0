/*
 * Builds an IonoMeasurement from ionogram frequency groups and hands it to the inherited echogram
 * image, either all at once from a stored reader or one group at a time as a consumer. Both paths
 * end in the static show, which sets the panel's data and preface, resets the controls on changed
 * processing and repaints. echoMeas keeps the measurement being built between calls; close drops
 * it and shows nothing.
 */
package IxreDor.Display;

import General.Util;

import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.IonoMeasurement;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;
import java.io.Closeable;

/**
 * Echogram of a browsed (stored) ionogram measurement: all its frequency groups at once.
 */
public class BrowseEchogramPanel extends GeneralEchogramPanel
   implements AbstractBrowsePanel, DataProducer, DataConsumer, Closeable {
   private IonoMeasurement echoMeas;

   public BrowseEchogramPanel(Frame frame, IxreDor_ControlPar cp) {
      super(cp);
      setParentFrame(frame);
   }

   /**
    * Shows the measurement in the echogram panel; <code>data</code> (a frequency group of it)
    * tells the antennas and polarizations.
    */
   static void show(GeneralEchogramPanel panel, IonoMeasurement echoMeas, IonogramFreqData data,
                    boolean processingChanged) {
      panel.data = data;
      panel.preface = echoMeas == null ? null : echoMeas.getPreface();
      // With null data only the image is updated, which is how close blanks the panel.
      if (data != null) {
         if (processingChanged) {
            panel.processingChanged();
            panel.setPolarizationControls();
         }
         panel.setNumberOfAntennas();
      }
      panel.image.setMeasurement(echoMeas);
      panel.image.repaint();
   }

   /** @param umsReader reader of the measurement, whose frequency groups are all shown */
   public void setData(Object umsReader) {
      UMSReader reader = (UMSReader)umsReader;
      try {
         IonoMeasurement meas = new IonoMeasurement(reader.getPreface());
         IonogramFreqData first = null;
         GeneralDataGroup group = reader.readFirst();
         while (group != null) {
            if (group instanceof IonogramFreqData) {
               meas.setFreqData((IonogramFreqData)group);
               // The first frequency group is kept to set the antennas and polarizations in show.
               if (first == null) first = (IonogramFreqData)group;
            }
            // Reading ends at the end of the measurement or at the last record.
            group = reader.isEOM() || reader.isLast() ? null : reader.readNext();
         }
         // The reader is left at its beginning for its next user.
         reader.setPositionAtTheBeginning();
         echoMeas = meas;
         show(this, meas, first, true);
      }
      catch (Exception e) {
         Util.showError("BrowseEchogramPanel: " + e);
      }
   }

   public Object getAbstractData() {
      return data;
   }

   /** Adds a frequency group; a group of another measurement (or processing) starts a new one. */
   public boolean putAbstractData(Object abstractData, boolean processingChanged) {
      if (!(abstractData instanceof IonogramFreqData)) return false;
      IonogramFreqData freqData = (IonogramFreqData)abstractData;
      // The preface is compared by identity: a group whose unified preface is another object
      // starts a new measurement.
      boolean newMeas = echoMeas == null || processingChanged
                        || freqData.getPreface().getUniPreface() != echoMeas.getPreface();
      try {
         if (newMeas) echoMeas = new IonoMeasurement(freqData.getPreface());
      }
      catch (Exception e) {
         Util.showError("BrowseEchogramPanel: " + e);
         // The group is refused and echoMeas is left as it was.
         return false;
      }
      echoMeas.setFreqData(freqData);
      // newMeas stands in for processingChanged, so the controls are reset at the start of every
      // new measurement.
      show(this, echoMeas, freqData, newMeas);
      return true;
   }

   public void close() {
      echoMeas = null;
      show(this, null, null, false);
   }
}
