/*
 * Holds the working state for classifying ionogram traces as O or X polarization. This includes
 * upslope lists for each polarization, cusp fitters for the F2 O and X traces, search areas,
 * baseline data and a per-frequency trace map. The constructor allocates the reusable objects
 * once, and init must be called for each ionogram to reset them against the given traces, sources
 * list and dots. whichHyperbolaBetter then compares the two fitters' support heights and hit/miss
 * ratios to choose the better polarization.
 */
package ARTIST;

import CyvaVo.SourcesList;

import General.geom.Point2D;

import Recognizer.Dots;

public class PACIFIC_OX_Content extends TraceClassificatorContent {
	F2CenterSpot f2centerspot;
	UpSlopes raw_oUpSlopes,raw_xUpSlopes;
	UpSlopes oUpSlopes,xUpSlopes;
	Traces combinedTraces;
	UpSlopes combinedUpSlopes,upSlopes;
	public CuspFitter F2xCuspFitter;
	public CuspFitter F2oCuspFitter;
	public int xscore,oscore;
	public CuspFitter cuspFitterFF;
        public int iUpslopeF2x,iUpslopeF2o;
	public SearchArea searchAreaUpslopeF2x,searchAreaUpslopeF2x_original,searchAreaUpslopeF2o;
	public Trace baseline;
	public TraceInflectionPoints baselineInflections;
        public int ihmin_baseline,ifoF1_baseline;
	public Trace f1trace,f2trace;
	public Point2D fminFseedPoint;
	public SearchArea searchAreaFminF;
	public PacificStatus status;
	public double foFrequencySpread_MHz;
	public double dfS;
	/**
	 * One entry per frequency, reallocated and zeroed by init.
	 */
	public int[] traceMap;
	/**
	 * Half the electron gyrofrequency from the IRI model, in MHz and in frequency steps. For
	 * example, fce 1.4 MHz gives 0.7 MHz, which is 14 pixels at a 0.05 MHz step.
	 */
	public double halfGyroFreq_MHz,halfGyroFreq_pixels;

	public PACIFIC_OX_Content() {
		f2centerspot = new F2CenterSpot(); 
		raw_oUpSlopes = new UpSlopes();
		raw_xUpSlopes = new UpSlopes(); 
		combinedTraces =  new Traces(); 
		combinedUpSlopes = new UpSlopes();
		// oUpSlopes is still null here, so upSlopes stays null until setActivePolarization is
		// called after init.
		upSlopes = oUpSlopes;
		F2xCuspFitter = new CuspFitter();
		F2oCuspFitter = new CuspFitter();
		xscore = 0; oscore = 0;
		cuspFitterFF = new CuspFitter();
		searchAreaUpslopeF2x = new SearchArea();
		searchAreaUpslopeF2o = new SearchArea();
		baseline = null;
		baselineInflections  = new TraceInflectionPoints();
		f1trace = null;
		f2trace = null;
		fminFseedPoint = new Point2D();
		searchAreaFminF = new SearchArea();
		status = new PacificStatus();
		traceMap = null;
        halfGyroFreq_MHz = 0.0; halfGyroFreq_pixels = 0.0;
	}
	public void init( Traces o,Traces x,SourcesList sl,Dots dots) {
		oTraces = o;
		xTraces = x;
		// -1 means no F2 upslope found yet; the Found methods test for it.
		iUpslopeF2x = -1;
		iUpslopeF2o = -1;
		setStepNumber( 0);
		searchAreaUpslopeF2o.setDataPassport( sl.SC.DP);
		searchAreaUpslopeF2x.setDataPassport( sl.SC.DP);
		f2centerspot.init( sl.SC);
		F2xCuspFitter.init( sl);
		F2oCuspFitter.init( sl);
		searchAreaFminF.setDataPassport( sl.SC.DP);
		baselineInflections.init();
		ifoF1_baseline = -1;
		ihmin_baseline = -1;
		if( baseline != null)
			baseline.rightTrim( 0);
		this.dots = dots;
		status.init();
		f2trace = null;
		f1trace = null;
		// Sized from the data passport on every call, so the map always matches the current
		// ionogram's frequency count.
		traceMap = new int[ sl.SC.DP.total_freqs()];
		for( int i=0;i<traceMap.length ;i++)
			traceMap[i] = 0;
		raw_oUpSlopes.removeAll();
		raw_xUpSlopes.removeAll();
		// The active per-polarization lists start out as the cleared raw lists.
		oUpSlopes = raw_oUpSlopes;
		xUpSlopes = raw_xUpSlopes;
		combinedUpSlopes.removeAll();
		halfGyroFreq_MHz = sl.SC.DP.iriModel.fce / 2.0;
		// Dividing by the frequency step converts MHz to frequency-index pixels.
		halfGyroFreq_pixels = halfGyroFreq_MHz / sl.SC.DP.dim.iFreq;
	}
	public boolean F2xUpslopeFound() {
		if( iUpslopeF2x != -1) return true;
		return false;
	}
	public boolean F2oUpslopeFound() {
		if( iUpslopeF2o != -1) return true;
		return false;
	}
	// 0 selects the O polarization, anything else X
	public void setActivePolarization( int polarization) {
		upSlopes = polarization == 0 ? oUpSlopes : xUpSlopes;
	}
	@Override
	public void setSpreadFcategory( int category) {
		spreadFcategory = category;
		status.spreadLevel = category;
	}
	// returns 0 for O, 1 for X, -1 if undecided
	public int whichHyperbolaBetter() {
		int answer;
		xscore = 0; oscore = 0;
		double separationTestY;
		double WeakDifference,StrongDifference,hyperbolaSeparation;
		double referenceXforXhyperbola, referenceXforOhyperbola;
		// Test height is the higher of the two weak-support Y values; the O-to-X hyperbola gap
		// there is used only to break ties.
		separationTestY = Math.max( F2xCuspFitter.getWeakSupportY(),
					    F2oCuspFitter.getWeakSupportY());
		hyperbolaSeparation = F2xCuspFitter.bestHyperbola.getX( separationTestY) - 
					F2oCuspFitter.bestHyperbola.getX( separationTestY);
		// Whichever fitter starts further left anchors the references, and the other reference is
		// offset by half the gyrofrequency. For example, with a 14-pixel offset, O at 100 and X at
		// 120: since 100 < 106, the O reference is 100 and the X reference is 114.
		if( F2oCuspFitter.startXForFitting < 
			F2xCuspFitter.startXForFitting - halfGyroFreq_pixels) {
	 		referenceXforOhyperbola = F2oCuspFitter.startXForFitting;
			referenceXforXhyperbola = F2oCuspFitter.startXForFitting + halfGyroFreq_pixels;
		} else {
			referenceXforOhyperbola = F2xCuspFitter.startXForFitting - halfGyroFreq_pixels;
			referenceXforXhyperbola = F2xCuspFitter.startXForFitting;
		}
		// Spread level 2 compares absolute support heights; other levels compare heights relative
		// to the reference X positions.
		if( status.spreadLevel == 2) {
                        WeakDifference = 
				F2oCuspFitter.getWeakSupportY() - F2xCuspFitter.getWeakSupportY();
                        StrongDifference = 
				F2oCuspFitter.getStrongSupportY() - F2xCuspFitter.getStrongSupportY();
		} else {
                        WeakDifference = 
			F2oCuspFitter.getRelativeWeakSupportY( referenceXforOhyperbola) -
				F2xCuspFitter.getRelativeWeakSupportY( referenceXforXhyperbola);
                        StrongDifference = 
			F2oCuspFitter.getRelativeStrongSupportY( referenceXforOhyperbola) -
				F2xCuspFitter.getRelativeStrongSupportY( referenceXforXhyperbola);
		}
		// Differences are O minus X, so negative values favour X. For example, weak -20 and strong
		// 10 meet the second X condition and give xscore 2.
		if( ( WeakDifference < -5.0 && StrongDifference < 0.0) ||
		WeakDifference < -15.0 && StrongDifference < 25.0) xscore+=2;
		else if( ( WeakDifference > 5.0 && StrongDifference > 0.0) ||
		WeakDifference > 15.0 && StrongDifference > -25.0) oscore+=2;
		// A ratio more than double the other's earns 2 points; otherwise the larger ratio earns 1,
		// with ties going to X, so this block always awards at least one point.
		if( F2oCuspFitter.getHitMissRatio() >
		    2 * F2xCuspFitter.getHitMissRatio()) oscore+=2;
		else
		if( F2xCuspFitter.getHitMissRatio() >
		    2 * F2oCuspFitter.getHitMissRatio()) xscore+=2;
		else
		if( F2oCuspFitter.getHitMissRatio() >
		    F2xCuspFitter.getHitMissRatio()) oscore++;
		else xscore++;
			
		// On a tie, X is returned only for unipolarization data with hyperbolas less than 3 pixels
		// apart; otherwise the result is -1 (undecided).
		if( xscore == oscore) {
			if( unipolarization &&
			    Math.abs(hyperbolaSeparation) < 3.0)
				answer = 1;
			else
				answer = -1;
		} else
		answer = ( xscore > oscore ) ? 1 : 0;
		return answer;	
	}
}
