/*
 * Holds two views of sounding data, a group-data panel and an echogram panel, and shows one of
 * them at a time in the centre of the layout. Each data call here (setData, close,
 * getAbstractData, putAbstractData) goes to whichever view the panel field holds, cast to the
 * interface that call needs. Switching the presentation therefore also changes where later data is
 * sent.
 */
package IxreDor.Display;

import General.KeyPressedAware;

import IxreDor.Data.AbstractData;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.Closeable;
import java.io.IOException;

import javax.swing.JPanel;

/**  
 * 
 *         JPanel to display sounding data as group data or echogram
 * 
 */

public class BrowseSoundingDataPanel extends BrowseDataPanel implements DataProducer, DataConsumer, Closeable {
	private static final String NAME_GD = "group data";
	private static final String NAME_ECH = "echogram";
	protected long prevStartTime_ms = Long.MAX_VALUE;
	protected boolean stopProcessing = false;

	KeyPressedAware panelEchogram;
	KeyPressedAware panelGroupData;

	public BrowseSoundingDataPanel(Frame frame, IxreDor_ControlPar cp) {
		super();
		this.panelEchogram = new BrowseEchogramPanel(frame, cp);
		this.panelGroupData = new BrowseGroupDataPanel(frame, cp);
		// Group data is the starting presentation. It matches index 0 of getAllPresentationNames.
		this.panel = this.panelGroupData;

		jbInit();
	}
	
	protected void jbInit() {
		add((JPanel)panel, BorderLayout.CENTER);
	}

	/**
	 * The argument must be a UMSReader, and the current view must be an AbstractBrowsePanel.
	 * Otherwise the cast throws ClassCastException.
	 */
	public void setData(Object umsReader) {
		((AbstractBrowsePanel)panel).setData((UMSReader)umsReader);
	}

	@Override
	public void close() {
		try {
			((Closeable)panel).close();
		} catch(IOException ex){ex.printStackTrace();}
	}
	
	public AbstractData getAbstractData() {
		try {
			return (AbstractData)((DataProducer)panel).getAbstractData();
		} catch(InterruptedException ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public boolean putAbstractData(Object abstractData, boolean processingChanged) throws InterruptedException {
		return ((DataConsumer)panel).putAbstractData(abstractData, processingChanged);
	}
	
	public String[] getAllPresentationNames() {
		return new String[]{NAME_GD,NAME_ECH};
	}
	
	/**
	 * Index 1 selects the echogram. Any other index, for example 0 or 5, falls back to group data.
	 */
	public void setPresentation(int index) {
		KeyPressedAware currentPanel = panel;
		panel = panelGroupData;
		if(index == 1) {
			panel = panelEchogram;
		}
		
		// The components are swapped only when the view actually changes. Choosing the same
		// presentation twice leaves the layout untouched.
		if(currentPanel != panel) {
			remove((JPanel)currentPanel);
			add((JPanel)panel, BorderLayout.CENTER);
		}
	}
}
