package ARTIST;

import CyvaVo.PolarizationFilter;
import CyvaVo.SourcesList;

import General.CommonConst;
import General.Util;

import Recognizer.AlgorithmForRS_dialog;
import Recognizer.Content;
import Recognizer.Dot;
import Recognizer.Dots;
import Recognizer.RecognitionStep;

import java.awt.Frame;
import java.io.File;

/**
 * Conveyor of recognition steps, identifies traces on an ionogram, produced by the selected instrument
 * Start RS of any selected algorithm and then do Trace Classification 
 */
public class IonoRecConveyor extends Recognizer.RecognitionStep implements IonogramRecognizer{
	                                                 private static final String	  NAME = "IonoRecConveyor";
	                                               private static final String	defaultRecognizerName = "ConveyorTraceRecognizer";
	                                              private static final File	CONFIG_DIR = new File(CommonConst.getShareResourcesDir(), "AR5config");
                                           /**
                                            * When false, the classificator runs to completion in
                                            * one call even if stepMode is on.
                                            */
                                           boolean stepModeClassification = true; /* local variable to indicate step mode during Classification step only */
                                         boolean spreadFdetectorEnabled = true; /* turn on or off Spread-F detection */
                                       boolean runSpreadFdetection = true;    /* This flag controls running Spread-F detection procedure:
                                                                               * when detection runs, flag is off, reset from spreadFdetectorEnabled in startOver()
																														    */
									   boolean runPostAnalysisWithPGH = true; /* Hmax, Am analysis with PGH data after Classification step */
IonogramImageWithContent ionogramImage;                                       /* image used to show intermediate results */
private PolarizationFilter polFilter;                                        /* selects O, X or both polarisations of the ionogram */
public String[] allRS = {
//ionogram setup procedures:
"ARTIST.RS_SetupIonogram",
"ARTIST.RS_RemoveMultiples",
"ARTIST.RS_RemoveNotVertical",
"ARTIST.RS_RemoveLeakages",
"ARTIST.RS_RemoveSpikes",
"ARTIST.RS_FillSmallHoles",
"ARTIST.RS_Ionogram2Image",

//preliminary steps and processing
"Recognizer.RS_MedianFilter",
"Recognizer.RS_AverageFilter",
"Recognizer.RS_AvTrendFilter",

//edge or maxima detectors
"Recognizer.RS_FirstEdge",
"Recognizer.RS_MaxEdge",
"Recognizer.RS_OnlyOneMaxEdge",
"Recognizer.RS_KeepAllEdge",
"Recognizer.RS_EdgeDetector_Valley",
"Recognizer.RS_EdgeDetector_A45",
"Recognizer.RS_EdgeDetector_A45Duo",

//clusters detectors
"Recognizer.RS_Histogram",         // to see profile of ionogram
"Recognizer.RS_Chord",

//additional input
"Recognizer.RS_PresetRandom",      // Preset Random Dots		
"Recognizer.RS_PresetHorisontal",  // Preset Dots by Horizontal line at equidistant steps
"Recognizer.RS_PresetVertical",    // Preset Dots by Vertical line at equidistant steps

//Tracer
"EllaLia.RS_Anna",       //EllaLia: Conveyor of Traces Recognition			

//segments building
"Recognizer.RS_Clusterer",                         // group dots into clusters and save as segments
"Recognizer.RS_SegmentsBuilder_RemoveDuplicates",
"Recognizer.RS_SegmentsBuilder_MultipleMembership",
"Recognizer.RS_CombineSegments_StraightGap",
"Recognizer.RS_CollectTraces",
};

 public   String[] selectedRsNames;			

   public   String[] selectedRsPropertyStrings;
   public   RecognitionStep[] selectedRsObj;  // objects equal in number to selected RS, created when running them
     public String classificatorPropertyString;
int extraStep = 1;
IonogramContent ionogramContent = new IonogramContent(); // input content for RS
/**
 * Value 2 is never used; anything other than 0 or 1 selects the combined O and X channel.
 */
int polarization = 0;                                   /* 0 - O, 1 - X, 3 - both polarisations */
TraceClassificator traceClassificator = new TC_PACIFIC_OX();     // this step is internal for IonoRecConveyor
SpreadFdetector spreadFdetector = new SpreadFdetector();
public SourcesList  SL ;                              // reference to instance of SourcesList (Sources dialog)
private boolean dataAreEditable = false; /* true while the current content is the ionogram itself */
  private RecognitionStep step;
private boolean newStep = true;
private int classificationStepNumber = 0; /* 0 - not done yet, 1 - completed, no need to repeat */
private boolean basicResultsShown = false;
private boolean auroralResultsShown = false;
private boolean pghAnalysisDone = false;
private boolean annaOverloadCondition = false;
private double annaOverloadRatio = 1.0; 
Artist_ControlPar cp;                                  /* program control parameters */
AlgorithmForRS_dialog dialogARS = null;

/* ====================================================================================================== */	
public IonoRecConveyor (String hostName, Artist_ControlPar cp) { //constructor
	this.setHostName(hostName);
	loadParameters();

		initializeStepDialogWindow();

   initRSObjects();
   this.cp = cp;                          /* control various aspects */
   spreadFdetectorEnabled = cp.spreadFdetector;  // turn the state of Spread-F detection
   polFilter = new PolarizationFilter();
}

public void initRSObjects ( ) {
    selectedRsObj = new RecognitionStep[selectedRsNames.length];
}

/** Not used by this recognizer */
public void		setFixThresholder( boolean bval ){}


/** Not used by this recognizer */
public void		setFixRecognizer( boolean bval ){}

/*
* @returns Recognition procedure full name
*/
public String getStepFullName() {
	return defaultRecognizerName;
}

/*
* @returns ImageContent class name 
*/
public String getInputContentClassName() {
	return "";
}

/*
* @returns ImageContent class name 
*/
public String getOutputContentClassName() {
	return "";
}

/**
 * Stores the host frame reference passed on to the recognition steps that use GUI.
 */
public void setHostFrame(Frame frame) {
	hostFrame = frame;
}

/* ========================================================================================================== */	
private String getFullName() {
	return new StringBuilder(String.valueOf(hostName)).append("_").append(NAME).toString();
}

public String getParamDesc() {
	return null;
}

public void loadParameters() {
	if ( new File(iniFileName).exists()) properties.load();
	selectedRsNames = properties.get("selRS", selectedRsNames != null ? selectedRsNames : new String[0]);
	selectedRsPropertyStrings = new String[selectedRsNames.length];
	for ( int i=0; i<selectedRsNames.length; i++) {
		selectedRsPropertyStrings[i] = "";
	}
	String[] storedPropertyStrings = properties.get("selRsProp", selectedRsPropertyStrings);
	for ( int i=0; i<selectedRsPropertyStrings.length && i<storedPropertyStrings.length; i++) {
		selectedRsPropertyStrings[i] = storedPropertyStrings[i];
	}
	classificatorPropertyString = properties.get("Classificator",classificatorPropertyString);
	if (classificatorPropertyString != null) {
		traceClassificator.setPropertyString (classificatorPropertyString);
	} else traceClassificator.results.uncertainties.reset(); // no stored classificator settings: reset uncertainties
	traceClassificator.setHostFrame( hostFrame );

}

public void saveParameters() {
	properties.clear();
	properties.put("selRS", selectedRsNames);
	properties.put("selRsProp", selectedRsPropertyStrings);
	properties.put("Classificator",traceClassificator.getPropertyString() );
	properties.save();
}

private void propagateParametersToRecognitionStep( RecognitionStep step ) {
	if ( step != null ) {
		step.setHostName(getFullName());
		step.setHostFrame(hostFrame);
		step.setBatchMode( batchMode );
		step.setConsoleMode (consoleMode);
		step.setStepMode(stepMode);
		step.setVerboseOption( verboseOption );
	}
}

/**
 * Setup selected RS and their properties
 * and the trace classification in the same (hidden) dialog	
 */
private void	initializeStepDialogWindow() {
     dialogARS = new AlgorithmForRS_dialog(null,allRS, selectedRsNames,selectedRsPropertyStrings,traceClassificator);
	 dialogARS.setInitialAtributes("Initial input","ARTIST.IonogramContent");	
	 dialogARS.setVisible(false);
 }
 

/** Returns the RecognitionStep short name */
public String getStepShortName() {
	return getName();
}

/** Returns the name of this recognizer */
public String getName() {
	return NAME;
}

public Dots getDots() {
	return null;
}

public int 	getQtyOfDotsPattern() {
	return 0; // none	
}

public Dot[] getDotsPattern( int index ) {
	return null;
}

 /*---------------------------------- Ionogram Recognizer interface implementation ---------------------------------*/	 


/** Sets reference to instance of SourcesList (Sources dialog) */
public void setSourcesList(SourcesList SL) {
	this.SL = SL;
	traceClassificator.setSourcesList(SL);
	traceClassificator.setDots(this.getDots());
}

		/** Sets the image used to show intermediate results */
public void setIonogramImage(IonogramImageWithContent ionogramImage) {
	this.ionogramImage = ionogramImage;
}

@Override
public boolean dataEditable() {
	return dataAreEditable;
}

/*-------------------------------- end of Ionogram Recognizer interface implementation --------------------------*/	 


/** Resets the conveyor and the classificator to run from the beginning */
@Override
public void startOver() {
	super.startOver();
	newStep = true;
	classificationStepNumber = 0;
	traceClassificator.startOver();
	if( !consoleMode && verboseOption ) {
		ionogramImage.setContent(ionogramContent);
		ionogramContent.setIonogram(SL.II);
		ionogramContent.setPolarizationFilter(polFilter);
	}
	runSpreadFdetection = spreadFdetectorEnabled;
	// Spread-F level 9 marks the level as not yet detected until identifySpreadCondition() stores
	// the category.
	SL.SC.setSpreadFlevel(9);
	polarization = 0;
	basicResultsShown = false;
	auroralResultsShown = false;
	pghAnalysisDone = false;
}

private void initInputContentAndPolarisation() {}

/** Runs selected RS one-by-one, first for O, then for X polarization (or both at once), then Trace Classification
* Error handling occurs in each RS
*/	
public boolean nextStep() {
	int totalSteps = selectedRsNames.length; // number of SELECTED RS, excluding classificator RS
boolean val;
	
	
	// Spread-F detection takes over the whole first call: it returns early without advancing
	// stepNumber, so the next call reaches this branch again with runSpreadFdetection now false
	// and starts the selected RS from step 0.
	if ( stepNumber==0 && runSpreadFdetection) { /* this is the first step, run method and repeat the step */
					return identifySpreadCondition();
	}
	
	if ( stepNumber==0 ) { // this produces desired polarisation as IonogramContent object
		inputContent = ionogramContent; // initial input changes depending of current "polarization" state
                ((IonogramContent)inputContent).setPolarizationFilter(polFilter);
                ((IonogramContent)inputContent).setIonogram(SL.II);                                     
		if(polarization == 0) polFilter.setOChannel();
                else if (polarization == 1) polFilter.setXChannel();
                     else polFilter.setOXChannel();                     
	}
	
	if ( stepNumber < totalSteps ) {
		if (! runNextRecognitionStep() ) return false;
		
	   String className = inputContent.getClass().getName();
	   // Traces are handed over only when the last selected RS leaves a Traces object; any other
	   // final content type stops the O/X hand-off and the conveyor never reaches classification.
	   if ( stepNumber==totalSteps && className.equals("Recognizer.Traces") ) {
	   	if(polarization ==0) {
	   		setOrdinaryTraces((Recognizer.Traces) inputContent);
	   		polarization = 1;
	   		// Resetting to 0 makes the next call rebuild the input from the ionogram with the X
	   		// channel, and reuses the RS objects already created in selectedRsObj.
	   		stepNumber = 0; // reset RS step to repeat running RS for X polarisation
	   	} else {
	   		if(polarization == 1) {
	   			setExtraordinaryTraces((Recognizer.Traces) inputContent);	
	   			// The extra increment pushes stepNumber past totalSteps so the next call skips the
	   			// RS loop and enters classification.
	   			stepNumber++; /* one more step to go on to Classification */
	   		}
	   		if(polarization == 3) {
	   			setOrdinaryTraces((Recognizer.Traces) inputContent);
	 	   		setExtraordinaryTraces(null);
	   			stepNumber++; /* one more step to go on to Classification */
	   		}
	   	}
	   }
	   
	   dataAreEditable = inputContent instanceof IonogramContent;
	   return true;
	}
	if ( stepNumber == totalSteps ) { // the last selected RS left no traces: there is nothing to classify
		Util.showWarn("Recognition chain ends with "+inputContent.getClass().getName()+" instead of traces: no trace classification");
		return false;
	}
	
	/** all RS done by this method **/
	if (classificationStepNumber == 0) {	// running Classification step
		if(stepModeClassification){
			traceClassificator.setSteppingMode(stepMode);
	 		val = traceClassificator.nextStep(); // run Classificator
	 		if(!val) classificationStepNumber++;
	 	} else {
			while( traceClassificator.nextStep() ) ;
	 		classificationStepNumber++;
	 	}
	}
	
		inputContent = traceClassificator.getOutputContent();
		draw(traceClassificator.getStepFullName(), inputContent );
		// A unipolarization result triggers exactly one rerun with both channels; polarization 3
		// prevents a second rerun after that pass.
		if(	classificationStepNumber == 1 && 
				traceClassificator.results.unipolarization && polarization != 3) {
		 /* redo cycle with *** polarization = 3 *** for bipolarization results */
			polarization = 3; stepNumber = 0; // start over with both polarizations
			traceClassificator.startOver(); // clean up everything in Classification step
			// startOver() clears the classificator's results, so the unipolarization flag is set
			// again afterwards for the final bipolarization pass.
			traceClassificator.results.unipolarization = true; // prepare classifier for final step
			classificationStepNumber = 0; // reset classification
			return true;
		}
		// Each result view returns to the caller so the image stays visible for one step; the
		// flags record which views were already shown so later calls fall through to the next
		// stage.
		if( classificationStepNumber == 1) {
		 	if( !basicResultsShown ) { 		
				basicResultsShown = true;
				if( ionogramImage != null ) {
					polFilter.setOXChannel();
					ionogramImage.showAuroral = false;
					draw("Standard traces for E and F layers",null);
					return moreClassificationSteps();
				}
			}
		
			if( !auroralResultsShown ) { 
				auroralResultsShown = true;
				if( SL.SC.Ea() && ionogramImage != null ) { // does not display when no E-auroral
					ionogramImage.showAuroral = true;
					draw("Traces for E-auroral layer",null);
					ionogramImage.showAuroral = false;	
					return moreClassificationSteps(); // proceed to PGH
				}
			}
		
			if( !pghAnalysisDone ) { // try to adjust h'max and Am using PGH station info
				pghAnalysisDone = true;
				if( runPostAnalysisWithPGH && SL.SC.DP.sp.pgh_available ) {
					traceClassificator.runPostAnalysisWithPGH();
					 		 if( ionogramImage != null ) draw("Traces adjusted for PGH",null);			 
				}
			}
		}
			
		return moreClassificationSteps();
}

/**
 * Must list the same conditions as the display stages in nextStep(); returning false ends the
 * conveyor, so a stage missing here would never be reached.
 */
private boolean moreClassificationSteps() {
		if( classificationStepNumber==0 ) return true;
		if( !basicResultsShown )          return true;
		if( SL.SC.Ea() && !auroralResultsShown )  return true; // in case of E-auroral, proceed to show its results	
		if( runPostAnalysisWithPGH && SL.SC.DP.sp.pgh_available && !pghAnalysisDone ) {
		return true;
	}
		return false;
}
	
/** 
* Runs Spread-F detection and loads the recognizer settings for the detected category.
*/
private boolean identifySpreadCondition() {
	    // A code leakage threshold of 17 dB is applied only to DPS data before detection.
	    if (SL.SC.DP.is_DPS()) { /* Spread-Fdetector is sensitive to leakage traces: clean up */
    		SL.II.setCodeLeakageThresholdLevel_dB(17);
    		SL.II.removeCodeLeakage();
	    }
    	
		 int spreadFcategory = spreadFdetector.run( SL.II, SL.SC.DP );

	    runSpreadFdetection = false;  // it is done
	    
        draw("Spread F condition category: " + SpreadFdetector.getText(spreadFcategory) + " (" + spreadFdetector.getCriterion()+")", null);
		  
	    // Loading settings can replace selectedRsNames, so totalSteps in nextStep() is read only
	    // after this call, on the next invocation.
	    loadRecognizerSettings(spreadFcategory);

		 traceClassificator.results.setSpreadFcategory(spreadFcategory);
		 SL.SC.setSpreadFlevel(spreadFcategory);
		 return true;
	 }

private boolean runNextRecognitionStep() {
	if( newStep==true) {
		// RS objects are created once per slot and then reused; startOver() below wipes their
		// state, so an X or bipolarization rerun starts clean but keeps the property settings.
		if( selectedRsObj[stepNumber]==null) {
			step = RecognitionStep.createObject (selectedRsNames[stepNumber] );
			if ( step == null ) return false;
			selectedRsObj[stepNumber] = step;
			step.setProrerties(selectedRsPropertyStrings[stepNumber]); //configure RS object using property string explicitly
		}
		else {
			step = selectedRsObj[stepNumber];
		}
		step.setInputContent(inputContent);
		step.startOver(); /* Sets up initial values for RS (previous setups are wiped out) */
	}
	propagateParametersToRecognitionStep( step );
	// In step mode one RS sub-step runs per call and newStep stays false until the RS reports
	// completion, so input content is not reset between calls.
	if (stepMode) { // the same step is run again while its nextStep() returns true
		if( ! step.nextStep()) {
			newStep = true;
			stepNumber++;
			inputContent = step.getOutputContent();
		}
		else {
			newStep = false;	
		}					
	}
	else 
	{
		
		while( step.nextStep() ) ;
		newStep = true;
		stepNumber++;
		inputContent = step.getOutputContent();
	}

	String polChar = "O";
	if( polarization == 1 ) polChar = "X";
	if( polarization == 3 ) polChar = "B"; // Bipolarization
		draw("Pol: " + polChar + " step "+stepNumber+" of "+selectedRsNames.length+ ": " +step.getStepFullName(), 
                     stepMode? step.getOutputContent() : inputContent);

	// Only takes effect on the rerun after an overload: the threshold rises by round(3 x ratio)
	// dB, e.g. 4000 dots against a limit of 1000 gives ratio 4.0 and +12 dB.
	if( step.getName().equals("SetupIonogram") && annaOverloadCondition ) { // boost the noise threshold
		int newThreshold = SL.II.getNoiseThreshold_dB() + (int) (3.0*annaOverloadRatio +0.5); 
		SL.II.setNoiseThreshold_dB(newThreshold);
		SL.II.fillUsingMPA();
	}
	if( step.getOutputContent().getClass().getName().equals("Recognizer.Dots")   ) {
		int totalDotsFound = ((Dots) step.getOutputContent()).totalNumber();
		// Overload restarts the chain once; on the rerun the flag is already set, so the else
		// branch clears it instead of restarting again, which stops an endless loop.
		if( totalDotsFound > cp.maxDotCountForAnna && !annaOverloadCondition) { 
			annaOverloadCondition = true;
			annaOverloadRatio= (double)totalDotsFound / (double) cp.maxDotCountForAnna;
			// Restarting at 0 skips Spread-F detection because runSpreadFdetection is already
			// false, and it keeps the current polarization.
			stepNumber = 0;                            // restart from the beginning
			Util.showWarn("ANNA overload protection requested: dots="+totalDotsFound+" ("+polChar+")");
		} else annaOverloadCondition = false;				
	}
	return true;
}

		
				
			 
		    private void loadRecognizerSettings (int spreadFcategory) {
		    	 String suffix;
			    	{
				    	switch (spreadFcategory) {
					        case 0: //Quiet
                                                    suffix = "Quiet.RSL";
					        	break;
					        case 1: //Moderate
                                                    suffix = "Moderate.RSL";
					        	break;
					        case 2: //Severe
                                                    suffix = "Severe.RSL";
					        	break;
					        default:
                                                    suffix = "Default.RSL";
				    	}
			    	}	
                              // Lookup order: a station file named by URSI code and category
                              // first, then a generic DPS or D256 file for the same category; if
                              // neither loads, the previous RS selection remains.
                              String filename = new File(CONFIG_DIR, SL.SC.DP.station.getLoc().ursi + "_" + suffix).getPath();
                              boolean configAvailable = dialogARS.loadRsConfiguration(filename);
                              if (!configAvailable) { // generic configuration if no configuration for ursi.
                                  String prefix="Generic";
                                  if (SL.SC.DP.is_DPS()) {
                                      prefix+="DPS_";
                                  } else prefix+="D256_";
                
                                  filename = new File(CONFIG_DIR, prefix+suffix).getPath();
                                  configAvailable = dialogARS.loadRsConfiguration(filename);
                              }
                              if (configAvailable) {
                                  selectedRsNames = dialogARS.algorithmRS;  // Tuned or default names
                                  selectedRsPropertyStrings = dialogARS.algorithmRsProperties;
                                  // The object array is rebuilt to match the new name count;
                                  // otherwise indexing by stepNumber could overrun it or reuse
                                  // steps of a different type.
                                  initRSObjects();  // selectedRsObj always refers to the same number of objects as selectedRsNames
                              }
                        }

/** Sets traces into the traceClassificator, either for O or X polarisation.
* For bipolarization analysis case, extraordinary traces are null
*/
private void setOrdinaryTraces(Recognizer.Traces traces) {
	setTraces(0, traces);
}

private void setExtraordinaryTraces(Recognizer.Traces traces) {
	setTraces(1, traces);
}

/**
 * Existing traces are always cleared first, so passing null leaves the given polarization with no
 * traces, as used for the bipolarization pass.
 */
private void setTraces(int polarization, Recognizer.Traces traces) {	
	traceClassificator.setActivePolarization(polarization);	  
	 
	traceClassificator.traces.removeAllTraces();
	if (traces == null ) return;
	for(int i=0; i<traces.getSize(); i++) {
		Trace trace = new Trace( SL, polarization, traces.getTrace(i).tracels );
		traceClassificator.traces.addTrace(trace);
	}
}


/**
* Not used.
*/
public void	selectAlgorithms() {
}
		
public void tuneParameters() {
}
		
public void draw( String title, Content content) {
	if( (stepMode || verboseOption) && !consoleMode) drawIonogram(title, content);
}
			 
			

/*===================================== Drawings ====================================*/

/**
* Just draw it existing on the dialog 	
*/
@Override
public void		drawIonogram(String title) {
	drawIonogram(  title, null  );
}

public void drawIonogram( String title,  Content content){
	  if( !consoleMode ) {
		  ionogramImage.setContent( content );
		  ionogramImage.setTitle(title);
		  ionogramImage.repaint();
	  }
  }

	public void setSpreadFdetectorEnabled(boolean state) {
		spreadFdetectorEnabled = state;		                   
	}

	public void setAdjustWithPGHEnabled(boolean state) {
		runPostAnalysisWithPGH = state;		                   
	}

}
