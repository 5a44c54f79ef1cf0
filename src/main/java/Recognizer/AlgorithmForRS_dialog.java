/*
 * Modal "Options" dialog that wraps an AlgorithmForRS_panel, built from the given RS name arrays
 * and TraceClassificator, with OK and Cancel buttons below it. Either button hides the dialog and
 * records the choice in ok. The ok() method then copies the panel's algorithm and property arrays
 * into the public fields, but only after OK. loadRsConfiguration fills the same fields from a file
 * without the dialog being shown.
 */
package Recognizer;

import ARTIST.TraceClassificator;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class AlgorithmForRS_dialog  extends JDialog {
  private boolean ok=false;
  public String [] algorithmRS;
  public String [] algorithmRsProperties;
  AlgorithmForRS_panel pnlARS;
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();

  public AlgorithmForRS_dialog(Frame frame,String [] allRS,String [] selectedRS,String [] algorithmRsProperties,TraceClassificator tc) {
    super(frame, "Options", true);
    try {
      jbInit();
      // pnlARS is assigned only here, after jbInit, and the later delegating methods all rely on
      // it.
      pnlARS=new AlgorithmForRS_panel(frame,allRS,selectedRS,algorithmRsProperties,tc);
            jPanel1.add(pnlARS, null);
      pack();
      Dimension d=getSize();
      // Pads the packed size by 30 pixels in each direction before centring the dialog on the
      // owner frame.
      setSize(d.width+30,d.height+30);
      Draw.centerPosition(AlgorithmForRS_dialog.this,frame);
      ok=false;
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    btnOK.setText("OK");
    btnOK.addActionListener(new AlgorithmForRS_dialog_btnOK_actionAdapter(this));
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new AlgorithmForRS_dialog_btnCancel_actionAdapter(this));
        getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(btnOK, null);
    jPanel2.add(btnCancel, null);
  }

  public void setInitialAtributes(String className,String contentName){
    pnlARS.setInitialAtributes(className, contentName);
  }

  public void setRslPath(String path){
    pnlARS.path=path;
  }

  public String getRslPath(){
    return pnlARS.path;
  }


   /**
    * Hiding the modal dialog returns control to the code that showed it, which then reads ok().
    */
   void btnOK_actionPerformed(ActionEvent e) {
     setVisible(false);
     ok=true;
  }
   void btnCancel_actionPerformed(ActionEvent e) {
     setVisible(false);
     ok=false;
  }

  /**
   * The public arrays are refreshed from the panel only when ok is true, so after Cancel they keep
   * their earlier values.
   */
  public boolean ok(){
    if(ok==true){
      algorithmRS=pnlARS.getAlgorithmArray();
      algorithmRsProperties=pnlARS.getAlgorithmPropertiesArray();
    }
    return ok;
  }

  /**
   * Returns false and leaves ok unchanged if the panel cannot load the file; otherwise it marks OK
   * and reuses ok() to copy the loaded selection into the public arrays.
   */
  public boolean loadRsConfiguration(String filename){
    if(pnlARS.loadRsConfiguration(filename)==false) return false;
    ok=true;
    return ok();
  }
}
