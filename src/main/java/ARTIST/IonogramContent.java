/*
 * Carries an ionogram and its polarization filter as input content for recognition steps;
 * whichever setter runs second hands the ionogram to the filter, so the two may be set in either
 * order.
 */
package ARTIST;

import CyvaVo.Ionogram;
import CyvaVo.PolarizationFilter;

import Recognizer.Content;

public  class IonogramContent extends Content {
	private int       polarization; // stored only, not read by this class
    private Ionogram ionogram;
    private PolarizationFilter polFilter;

    
    public void setPolarization(int val) {
		this.polarization = val;
	}   


    public PolarizationFilter getPolarizationFilter() {
        return polFilter;
    }

    public void setPolarizationFilter(PolarizationFilter polFilter) {
        this.polFilter = polFilter;
        if (ionogram != null) polFilter.setIonogram(ionogram);
    }

 
	/**
	 * Replacing the ionogram also rebinds an already attached filter, so both stay in step.
	 */
	public void setIonogram(Ionogram ionogram) {
           this.ionogram=ionogram; 
           if (polFilter != null) polFilter.setIonogram(ionogram);
	}

	
	public Ionogram getIonogram() {
		return ionogram;
	}
}
