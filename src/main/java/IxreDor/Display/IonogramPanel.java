package IxreDor.Display;

import CyvaVo.SourcesList;

import General.EventEnabledPanel;
import General.FC;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.IxreDor_ControlPar;

import PeltaTo.IonogramImage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Viewer of an ionogram measurement file: the frequency groups of the file are read in a
 * processing thread and drawn as an ionogram. The application fills the data passport of the
 * ionogram (fillDataPassport) in its preProcessing.
 */
public abstract class IonogramPanel extends EventEnabledPanel {
   protected Frame frame;
   protected IxreDor_ControlPar cp;
   protected IonogramImage image = new IonogramImage();
   protected SourcesList sl;
   /** Noise threshold of the shown ionogram, dB. */
   protected int threshold = 0;
   protected JCheckBox ckbUseZoom = new JCheckBox("Keep zoom");
   /** First frequency group of the file. */
   protected GeneralReceptionDataGroup data;
   protected AbstractScPreface preface;
   protected String fileName;
   /**
    * Volatile because it is set from the event thread, through invokeLater, and read in
    * btnOpen_actionPerformed.
    */
   protected volatile boolean processingIsWorking = false;
   protected JPanel pnlBottom = new JPanel(new FlowLayout(FlowLayout.LEFT));

   private JButton btnOpen = new JButton("Open");
   private JLabel lblThreshold = new JLabel("Threshold, dB");
   private JTextField tfThreshold = new JTextField("0", 3);
   private JLabel lblFile = new JLabel();
   private Thread processingThread;

   public IonogramPanel(Frame frame, IxreDor_ControlPar cp) {
      this.frame = frame;
      this.cp = cp;
      image.setupMainProgramNameVersion(Const.getApplicationName() + " " + Const.getApplicationVersion());
      btnOpen.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { btnOpen_actionPerformed(); }
      });
      tfThreshold.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            int value = FC.StringToInteger(tfThreshold.getText());
            // A negative value keeps the previous threshold. The field is always rewritten with
            // the threshold in use.
            if (value >= 0) threshold = value;
            tfThreshold.setText(String.valueOf(threshold));
         }
      });
      pnlBottom.add(btnOpen);
      pnlBottom.add(lblThreshold);
      pnlBottom.add(tfThreshold);
      pnlBottom.add(ckbUseZoom);
      pnlBottom.add(lblFile);
      setLayout(new BorderLayout());
      add(image, BorderLayout.CENTER);
      add(pnlBottom, BorderLayout.SOUTH);
   }

   /**
    * Fills the source list with the data passport of the ionogram of <code>data</code>.
    * @return an error message, null when the ionogram can be shown
    */
   public abstract String fillDataPassport(GeneralReceptionDataGroup data);

   /** Parameters of the ionogram that the application adds to the passport. */
   protected abstract void setAdditionalIonogramParams();

   /**
    * Called in the processing thread once the first group is read.
    * @return false if the ionogram cannot be shown
    */
   protected boolean preProcessing() throws InterruptedException {
      // A close while the first group is being read cancels the work here, before any drawing.
      if (Thread.interrupted()) throw new InterruptedException();
      // The base check only requires a source list and a first group. Subclasses add their own
      // conditions.
      return sl != null && data != null;
   }

   protected void processingStarted() {
      processingIsWorking = true;
      btnOpen.setEnabled(false);
   }

   protected void processingFinished() {
      processingIsWorking = false;
      btnOpen.setEnabled(true);
   }

   /** Forgets the shown ionogram. */
   public void close() {
      // Interrupts the thread without waiting for it. The fields are cleared under the image lock
      // that the thread's fill also takes, so the two never interleave.
      if (processingThread != null) processingThread.interrupt();
      synchronized (image) {
         data = null;
         preface = null;
         image.setupSourcesList(null);
      }
      lblFile.setText("");
      image.repaint();
   }

   private void btnOpen_actionPerformed() {
      // Only one file is processed at a time.
      if (processingIsWorking) return;
      // The chooser starts in the outgoing data folder.
      JFileChooser chooser = new JFileChooser(cp.getOutgoingDataFolder());
      if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
      open(chooser.getSelectedFile());
   }

   /** Reads and draws the ionogram of the file in a processing thread. */
   public void open(final File file) {
      // Cancels any earlier processing and clears the old ionogram before the new file starts.
      close();
      fileName = file.getPath();
      lblFile.setText(file.getName());
      // Disables Open here. The finally block below re-enables it on the event thread, even after
      // an error or a cancel.
      processingStarted();
      processingThread = new Thread("IonogramProcessing") {
         public void run() {
            try {
               process();
            }
            catch (InterruptedException e) {
               // processing cancelled by close
            }
            catch (Exception e) {
               // Any read or format error ends the processing with a message naming the file.
               Util.showError("IonogramPanel: " + fileName + ": " + e);
            }
            finally {
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() { processingFinished(); }
               });
            }
         }
      };
      processingThread.start();
   }

   private void process() throws Exception {
      UMSReader reader = new UMSReader(fileName);
      // An unreadable file ends here, and the catch in open reports the reader's message.
      if (!reader.isOK()) throw new IllegalArgumentException(reader.getErrorMessage());
      preface = reader.getPreface();
      GeneralDataGroup group = reader.readNext();
      // A null first group also fails this check, because instanceof is false for null.
      if (!(group instanceof GeneralReceptionDataGroup))
         throw new IllegalArgumentException("not an ionogram file");
      data = (GeneralReceptionDataGroup)group;
      // A rejected ionogram draws nothing.
      if (!preProcessing()) return;
      while (group != null) {
         // Checked once per group, so close stops the reading between groups.
         if (Thread.interrupted()) throw new InterruptedException();
         // Only ionogram frequency groups are drawn; other groups are read and skipped.
         if (group instanceof IonogramFreqData)
            synchronized (image) { sl.II.fillFreqData((IonogramFreqData)group, sl.PZAD); }
         // Stops at the end of the measurement or after the last group.
         group = reader.isEOM() || reader.isLast() ? null : reader.readNext();
      }
      // A single repaint once the whole file is read.
      image.repaint();
   }
}
