/*
 * Shows Doppler data in a panel that builds on GeneralDopplerDataPanel and fulfils
 * DataPanelInterface. Navigation steps through heights: first, prev, next and last call the
 * height-stepping methods, and isFirst and isLast compare the height field with the range limits
 * in km. Setting non-null data picks a height and repaints the image. dataOpened and dataClosed
 * enable or disable the controls as data comes and goes.
 */
package IxreDor.Display;

import General.DebugParam;
import General.FC;
import General.Quantities.U_km;
import General.Util;

import IxreDor.Data.Program.DataProcessing;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;

/**
 * 
 *  
 *         JPanel to display Doppler data
 * 
 *         
 */

public class ColdDopplerDataPanel extends GeneralDopplerDataPanel
    implements AbstractColdPanel, DataPanelInterface {
	
	private static final String NAME = "doppler";

    public ColdDopplerDataPanel(Frame frame, IxreDor_ControlPar cp) {
        super(frame, cp, true);
    }
    
    public void setRepaintAll(){
    	image.setRepaintAll();
    }

	/**
	 * Set new data and repaint
	 * 
	 * @param data
	 */

    public void setData(Object data, boolean processingChanged){
    	// The parent stores the data first, so the height choice and repaint below see the new
    	// data. Null data skips both steps.
    	super.setData(data, processingChanged);
    	if(data != null) {
    		chooseTheBestHeight();
    		image.repaint();
    	}
    }
    
    public void setNoDataMessage(String message) {
    	image.setNoDataMessage(message);
    }

    /**
     * Interface <code>DataImageInerface</code>
     */

	public void setParentFrame(Frame frame){
		// The frame is kept here so that setTitle can change the window title later. Until a frame
		// is set, setTitle does nothing.
		this.frame = frame;
		image.setParentFrame(frame);
	}

	public void setTitle(){
		setTitle("Doppler data display ");
	}

	@Override
	public AbstractDataImage getImage() {
		return image;
	}

	/**
	 * Interface <code>DataPanelInterface</code>
	 */

	@Override
	public boolean alternateNavigationAvailable() {
		// Alternate navigation is by height, as named below, and it uses the same first, prev,
		// next and last methods.
		return true;
	}

	@Override
	public String alternateNavigationName() {
		return "height";
	}

	@Override
	public boolean exportOfMeasurementAvailable() {
		// Measurement export is not offered for Doppler data, so exportMeasurement below is left
		// empty.
		return false;
	}

	@Override
	public void exportMeasurement(String filename, DataProcessing dp) {
		
	}

	@Override
	public void first() {
		firstHeight();
	}

	@Override
	public void prev() {
		prevHeight();
	}
	
	@Override
	public void next() {
		nextHeight();
	}
	
	@Override
	public void last() {
		lastHeight();
	}
	
	@Override
	public boolean isFirst(){
		// The height text is parsed and compared with exact double equality against the start
		// range in km. For example, a field of "100" matches a start range of 100.0.
		if(FC.StringToDouble(tfHeight.getText()) == data.getRcpOperation().getStartRange(U_km.get())) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isLast(){
    	// The same exact comparison is made against the end range. A field showing a rounded value
    	// will not match.
    	if(FC.StringToDouble(tfHeight.getText()) == data.getRcpOperation().getEndRange(U_km.get())) {
			return true;
		}
    	return false;
	}

	/**
	 * Events depending on data in the image
	 */
	
	public void dataOpened() {
		ckb_dBScale.setEnabled(true);
		// Adjusting to maximum amplitude is only offered when the dB scale is off.
		ckbAjustToMaxAmplitude.setEnabled(!ckb_dBScale.isSelected());
        btnPref.setEnabled(true);
        btnPol.setEnabled(true);
        ckbAutoHeight.setEnabled(true);
        // When auto-height is selected, the height label and field are disabled, because the
        // height is then chosen by the panel.
        lblHeight.setEnabled(!ckbAutoHeight.isSelected());
        tfHeight.setEnabled(!ckbAutoHeight.isSelected());
        lblNumberOfHeights.setEnabled(true);
        tfNumberOfHeights.setEnabled(true);
	}
	
	public void dataClosed() {
		ckb_dBScale.setEnabled(false);
		ckbAjustToMaxAmplitude.setEnabled(false);
        btnPref.setEnabled(false);
        btnPol.setEnabled(false);
        ckbAutoHeight.setEnabled(false);
        lblHeight.setEnabled(false);
        tfHeight.setEnabled(false);
        lblNumberOfHeights.setEnabled(false);
        tfNumberOfHeights.setEnabled(false);
	}
	
	/**
	 * Set window title
	 * 
	 * @param title
	 */

	public void setTitle(String title)
	{
		if(frame!=null) frame.setTitle(title);
	}

	public String[] getAllPresentationNames() {
		// There is only one presentation, so setPresentation ignores its index.
		return new String[]{NAME};
	}
	
	public void setPresentation(int index) {
		
	}

	@Override
	protected void finalize() throws Throwable {
		// The debug message is shown only when the runtime class is exactly this one, not a
		// subclass.
		if(DebugParam.debug && getClass().getName().equals(ColdDopplerDataPanel.class.getName())) {
			Util.showMsg(getClass().getName() + " --> GC");
		}
		super.finalize();
	}
}
