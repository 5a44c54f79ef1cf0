package IxreDor.Display;

import CyvaVo.SourcesList;

import General.FC;

import IxreDor.Const;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.IxreDor_ControlPar;

import PeltaTo.IonogramImage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Hot (online) ionogram: built frequency by frequency from the ionogram frequency groups of the
 * running sounding. The application fills the data passport of each new ionogram
 * (preProccessing); a rejected ionogram is not shown.
 */
public abstract class HotIonogramPanel extends AbstractAccumulativeHotPanel {
   protected IonogramImage image = new IonogramImage();
   protected SourcesList sl;
   /** Noise threshold of the shown ionogram, dB. */
   protected int threshold = 0;
   protected JCheckBox ckbUseZoom = new JCheckBox("Keep zoom");
   /** Start time of the latest ionogram the application rejected, -1 for none. */
   protected long lastBadIonoStartTime_ms = -1;
   /** First group of the ionogram being shown, null while none is. */
   protected GeneralReceptionDataGroup ionoData;

   private JLabel lblThreshold = new JLabel("Threshold, dB");
   private JTextField tfThreshold = new JTextField("0", 3);
   private JLabel lblNoData = new JLabel();

   public HotIonogramPanel(IxreDor_ControlPar cp) {
      super(cp);
      // One source list serves every ionogram this panel shows.
      sl = new SourcesList(Const.getApplicationName());
      image.setupMainProgramNameVersion(Const.getApplicationName() + " " + Const.getApplicationVersion());
      // A negative value keeps the previous threshold, and the field always shows the threshold in
      // use. For example, "-3" with a threshold of 0 shows "0".
      tfThreshold.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            int value = FC.StringToInteger(tfThreshold.getText());
            if (value < 0) value = threshold;
            threshold = value;
            tfThreshold.setText(String.valueOf(threshold));
         }
      });
      JPanel pnlUpper = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pnlUpper.add(lblNoData);
      pnlUpper.add(lblThreshold);
      pnlUpper.add(tfThreshold);
      pnlUpper.add(ckbUseZoom);
      setLayout(new BorderLayout());
      add(pnlUpper, BorderLayout.NORTH);
      add(image, BorderLayout.CENTER);
   }

   /**
    * Prepares the source list and the image for a new ionogram.
    * @return false if the ionogram cannot be shown
    */
   protected abstract boolean preProccessing(GeneralReceptionDataGroup data);

   public void setNoDataMessage(String message) {
      lblNoData.setText(message);
   }

   public void setData(Object data, boolean processingChanged) {
      if (!(data instanceof IonogramFreqData)) return;
      IonogramFreqData freqData = (IonogramFreqData)data;
      // The start time identifies the ionogram that a group belongs to.
      long startTime_ms = freqData.getStartTime().getTimeInMillis();
      if (isNewAccumulation(freqData, processingChanged)) {
         lblNoData.setVisible(false);
         // Set before preProccessing so the subclass can read it. When preProccessing returns
         // false, nothing of this group is drawn.
         ionoData = freqData;
         if (!preProccessing(freqData)) return;
      }
      // the groups of a rejected ionogram are skipped up to the next ionogram
      if (ionoData == null || startTime_ms == lastBadIonoStartTime_ms) return;
      // Filling happens under the image's monitor, so the image's own locked code does not see a
      // partly filled frequency.
      synchronized (image) {
         sl.II.fillFreqData(freqData, sl.PZAD);
      }
      // Repainted after every group, so the ionogram grows as the frequencies arrive.
      image.repaint();
   }
}
