/*
 * Runs ionogram trace recognition as a resumable sequence of phases. It optionally thresholds the
 * image, cleans the image held by the sources list, extracts edges into a dot pattern, lets a
 * pluggable trace recognizer find traces and hands them to a trace classificator. Each nextStep
 * call does the work of one phase, or one recognizer step, and records the next phase in
 * phaseNumber; run simply calls startOver and then loops nextStep until it returns false. Ordinary
 * data (amplitude set 0) and extraordinary data (set 1) are processed in turn, optionally repeated
 * on rotated steep edges before classification. Settings live in a properties file named after the
 * host and are pushed into the thresholder and recognizer whenever either is created.
 */
package ARTIST;

import EllaLia.EllaLia_2;

import CyvaVo.SourcesList;
import CyvaVo.Threshold;
import CyvaVo.Thresholder;

import General.ApplicationProperties;
import General.ExtFilter;
import General.ParamDesc;
import General.R2;
import General.Search;
import General.Sort;
import General.Util;

import Recognizer.Dot;
import Recognizer.Dots;
import Recognizer.TraceRecognizer;

import java.awt.Frame;
import java.awt.Graphics;
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Pipeline state is kept in fields between nextStep calls, so the phase fields, trace vectors and
 * coordinate arrays describe the run in progress. Several public methods dereference recognizer
 * without a null check, so setFixRecognizer must have installed one before startOver, run,
 * setGraphics, setBatchMode, setStepMode or setVerboseOption is called.
 */
public class IonogramRec
    implements IonogramRecognizer
{
    private static final String NAME            = "IonogramRec";
    private static final String version         = "1.0";
    
    /**
     * Starting value of recognizerFileName, used when the properties hold no RecognizerFileName;
     * it is ignored while fixRecognizer is true because EllaLia_2 is then built directly.
     */
    private static final String defaultRecognizerName = "EllaLia";
    
    // Variables
    private String               thresholderPath    = new File("Plugins", "Digisonde_Thresholders").getPath();
    /**
     * Directory whose .jar files, stripped of the extension, become the recognizer names offered
     * in selectAlgorithms and tried in createRecognizer.
     */
    private String               recognizerPath  = new File("Plugins", "Recognizers").getPath();
    
    /**
     * Prefix for the properties file and for the host name given to plugins; for example "Host"
     * gives "Host_IonogramRec" and the file "Host_IonogramRec.ini".
     */
    private String               hostName            = "";
    private Frame                hostFrame;
    private String               iniFileName;
    private ApplicationProperties properties;
    
    /**
     * These flags choose which phases of nextStep do work; they are read in loadParameters,
     * written in putParameters and edited through selectAlgorithms.
     */
    private boolean              applyThresholder               = false;
    private boolean              applyEdgeExtractor             = true;
    private boolean              applyTraceRecognizer              = true;
    private boolean              applyTraceClassification       = true;
    /**
     * When true, the normal traces are kept in vectors and recognition is repeated on rotated dot
     * patterns, after which both sets are combined in the combine phases.
     */
    private boolean              repeatWithSteepEdges           = false;
    
    /**
     * A null name makes the create methods take the first name found in the plugin directory, when
     * there is one.
     */
    private String               thresholderFileName        = null;
    private String               recognizerFileName         = defaultRecognizerName;
    
    /**
     * Positions of the current names within the name arrays, set to 0 when the name is not found.
     */
    private int                  thresholderIndex;
    private int                  recognizerIndex;
    
    private String               thresholderNames[];
    private String               recognizerNames[];
    
    /**
     * x maps frequency index to frequency and y maps height index to height; both are built in the
     * ordinary edge phase and reused by every later phase. data is the float copy of the
     * amplitudes handed to the recognizer.
     */
    private float                x[];
    private float                y[];
    private float                data[][];
    private Graphics             g;
    
    /**
     * Mode flags are kept here as well as in the recognizer so that
     * propagateParametersToRecognizer can replay them into a newly created recognizer.
     */
    private boolean              batchMode           = false;
    private boolean              consoleMode        = false;
    private boolean              stepMode          = false;
    private boolean              verboseOption       = false;
    
    /**
     * The display is dereferenced in this class only when consoleMode is false; in console mode it
     * may stay unset.
     */
    IonogramImageWithElements         ionogramImage;
    EdgeExtractor                     edgeExtractor        = new EdgeExtractor();
    Thresholder                       thresholder          = null;
    TraceRecognizer                   recognizer        = null;
    /**
     * Receives the sources list and image through the setters below; its trace list is refilled by
     * setTraces before run is called in the classification phase.
     */
    TraceClassificator             traceClassificator   = new TC_Sequential();
    public SourcesList                SL;
    
    /**
     * Phase codes for nextStep. Phases run in rising order but several are skipped depending on
     * the flags, and reaching PHASE_COMPLETE makes nextStep return false.
     */
    public static final int PHASE_THRESHOLDING             = 0;
    public static final int PHASE_REMOVE_MULTIPLES         = 1;
    public static final int PHASE_REMOVE_NOT_VERTICAL      = 2;
    public static final int PHASE_REMOVE_LEAKAGES          = 3;
    public static final int PHASE_FILL_SMALL_HOLES         = 4;
    public static final int PHASE_EDGE_DETECTION_O         = 5;
    public static final int PHASE_TRACE_RECOGNITION_O      = 6;
    public static final int PHASE_EDGE_DETECTION_X         = 7;
    public static final int PHASE_TRACE_RECOGNITION_X      = 8;
    public static final int PHASE_EDGE_DETECTION_STEEP_O   = 9;
    public static final int PHASE_TRACE_RECOGNITION_STEEP_O   = 10;
    public static final int PHASE_EDGE_DETECTION_STEEP_X   = 11;
    public static final int PHASE_TRACE_RECOGNITION_STEEP_X   = 12;
    public static final int PHASE_TRACE_COMBINE_NORMAL_AND_STEEP_O = 13;
    public static final int PHASE_TRACE_COMBINE_NORMAL_AND_STEEP_X = 14;
    public static final int PHASE_TRACE_CLASSIFICATION     = 15;
    public static final int PHASE_TRACE_CLASSIFICATION_AURORAL = 16;
    public static final int PHASE_COMPLETE                 = 17;
    
    /**
     * stepNumber counts recognizer steps inside a recognition phase; the value 1 marks the first
     * call, on which the amplitude data are loaded into the recognizer.
     */
    public int phaseNumber = 0;
    public int stepNumber  = 1;
    
    /**
     * True from startOver until the first recognition phase begins, so callers can edit the data
     * only before recognition starts.
     */
    private boolean dataAreEditable = false;
    /**
     * True selects the built-in choice, which for the recognizer is EllaLia_2 and for the
     * thresholder is none; false loads plugin classes by name.
     */
    private boolean fixThresholder          = true;
    private boolean fixRecognizer        = true;
    
    /**
     * Created on first use in putParameters and reused afterwards; getParamDesc also triggers that
     * creation.
     */
    private ParamDesc paramDesc = null;
    
    /**
     * Snapshots of the arrays returned by recognizer.getTrace, kept only when repeatWithSteepEdges
     * is set: normal vectors after the normal passes, steep vectors after the rotated passes and
     * combined vectors after the combine phases.
     */
    Vector           tracesNormal_O  = null;
    Vector           tracesSteep_O   = null;
    Vector           tracesNormal_X  = null;
    Vector           tracesSteep_X   = null;
    Vector           tracesCombined_O= null;
    Vector           tracesCombined_X= null;
    
    /**
     * An empty host name makes the properties file "_IonogramRec.ini".
     */
    public IonogramRec()
    {
        this("");
    }
    
    /**
     * Parameters are loaded at once, but no thresholder or recognizer exists yet, so propagation
     * does nothing until setFixThresholder or setFixRecognizer creates one.
     */
    public IonogramRec(String hostName)
    {
        setHostName(hostName);
    }

    /**
     * With fixThresholder set, only a message is shown and newThresholder stays null, so
     * setNewThresholder keeps whatever thresholder was installed before. Otherwise the class name
     * is built from the chosen jar name; for example "T1" gives
     * "DigisondePlugins.Thresholders.T1.T1". Any exception shows an error and also leaves the
     * existing thresholder in place.
     */
    private void createThresholder()
    {
        Thresholder newThresholder = null;
        if(fixThresholder)
        {
            Util.showMsg("Fixed thresholder is OFF in this version");
        }
        else
        {
            thresholderNames = getThresholderNames();
            try
            {
                if((thresholderFileName == null) && (thresholderNames.length>0))
                {
                    thresholderFileName = thresholderNames[0];
                }
                if(thresholderFileName != null)
                {
                    String recClass =
                        "DigisondePlugins.Thresholders." +
                         thresholderFileName + "." +
                         thresholderFileName;
                    // The loaded class must be a Threshold, otherwise the cast throws and the
                    // catch below reports it.
                    newThresholder = (Threshold) Class.forName(recClass).newInstance();
                    // A name that is not among the directory's jars yields a negative index, which
                    // is set to 0.
                    thresholderIndex = Search.scan(thresholderNames, thresholderFileName);
                    if(thresholderIndex < 0) thresholderIndex = 0;
                }
                else
                {
                    Util.showMsg("No thresholders in directory '" + thresholderPath + "'!");
                }
            }
            catch (Exception e)
            {
                newThresholder = null;
                Util.showError(e.toString());
            }
        }
        setNewThresholder(newThresholder);
    }
    
    /**
     * A null argument is ignored, so a failed creation never removes a working thresholder; a new
     * one receives the current host name and frame.
     */
    private void setNewThresholder(Thresholder newThresholder)
    {
        if(newThresholder != null)
        {
            thresholder     = newThresholder;
            propagateParametersToThresholder();
        }
    }
    
    /**
     * With fixRecognizer set, EllaLia_2 is created directly. Otherwise the class "<name>.<name>"
     * is loaded. If that class is missing, the error is shown and the first jar name is tried
     * instead; a failure in that fallback reaches the outer catch, and newRecognizer ends up null.
     */
    private void createRecognizer()
    {
        TraceRecognizer newRecognizer = null;
        if(fixRecognizer)
        {
            newRecognizer = new EllaLia_2();
        }
        else
        {
            recognizerNames = getRecognizerNames();
            try
            {
                // A null name falls back to the first sorted jar name, when there is one.
                if((recognizerFileName == null) && (recognizerNames.length>0))
                {
                    recognizerFileName = recognizerNames[0];
                }
                if(recognizerFileName != null)
                {
                    // The default name gives "EllaLia.EllaLia".
                    String recClass = recognizerFileName + "." + recognizerFileName;
                    try
                    {
                        newRecognizer = (TraceRecognizer) Class.forName(recClass).newInstance();
                    }
                    catch(ClassNotFoundException e)
                    {
                        Util.showError(e.toString());
                    }
                    // Reached after a ClassNotFoundException; the first directory entry is tried,
                    // and if that also fails the exception goes to the outer catch.
                    if(newRecognizer == null)
                    {
                        if(recognizerNames.length>0)
                        {
                            recognizerFileName = recognizerNames[0];
                            recClass = recognizerFileName + "." + recognizerFileName;
                            newRecognizer = (TraceRecognizer) Class.forName(recClass).newInstance();
                        }
                        else
                        {
                            Util.showWarn("No recognizers in directory '" + recognizerPath + "'");
                        }
                    }
                    // The field still holds the previously installed recognizer here, because it
                    // is replaced only in setNewRecognizer, so on the first creation the index is
                    // left at 0.
                    if(recognizer != null)
                    {
                        recognizerIndex = Search.scan(recognizerNames, recognizerFileName);
                    }
                    else
                    {
                        recognizerIndex = 0;
                    }
                    if(recognizerIndex < 0) recognizerIndex = 0;
                }
                else
                {
                    Util.showWarn("No recognizers in directory '" + recognizerPath + "'");
                }
            }
            catch(Exception e)
            {
                newRecognizer = null;
                Util.showError(e.toString());
            }
        }
        setNewRecognizer(newRecognizer);
    }
    
    /**
     * Outside console mode this dereferences ionogramImage, so setIonogramImage must come first.
     * The new recognizer's dots, rotors, clusters, segments and trace list are bound to the
     * display before the stored host, frame, graphics and mode settings are replayed into it.
     */
    private void setNewRecognizer(TraceRecognizer newRecognizer)
    {
        if(newRecognizer != null)
        {
            recognizer = newRecognizer;
            if(!consoleMode)
            {
                ionogramImage.setupElements(recognizer.getDots(),
                                       recognizer.getRotors(),
                                       recognizer.getClusters(),
                                       recognizer.getTraceSegments(),
                                       recognizer.getTraceList() );
            }
            propagateParametersToRecognizer();
        }
    }
    
    /**
     * Rebuilds the properties object for the new file name, reloads every parameter and then
     * pushes the host name to any plugins already created. Each current field value is passed as
     * the fallback argument when reading.
     */
    public void setHostName(String hostName)
    {
        this.hostName = hostName;
	    
        iniFileName = getFullName() + ".ini";
        properties  = new ApplicationProperties(iniFileName, NAME);
        
        loadParameters();
        propagateParameters();
    }
    
    /**
     * The frame is stored so that plugins created later get it; an existing thresholder receives
     * it only on its next propagation.
     */
    public void setHostFrame(Frame frame)
    {
        hostFrame = frame;
        if(recognizer != null)
        {
            recognizer.setHostFrame(hostFrame);
        }
    }
    
    private String getFullName()
    {
        return hostName + "_" + NAME;
    }
    
    /**
     * Builds paramDesc on first use, then appends a delimiter line and the recognizer's own
     * description; it needs a recognizer to be installed.
     */
    public String getParamDesc()
    {
    	String delimiter = "--------------------\r\n";
    	
    	if(paramDesc == null)
    		putParameters();
        String desc = paramDesc.getDescription();
        desc += delimiter;
        desc += recognizer.getParamDesc();
        return desc;
    }
    
    /**
     * Key names must match those in putParameters. Note that the key "ApplyRecognizer" feeds
     * applyTraceRecognizer.
     */
    public void loadParameters()
    {
    	properties.load();
    	applyThresholder         = properties.get("ApplyThresholder", applyThresholder);
    	applyTraceRecognizer        = properties.get("ApplyRecognizer", applyTraceRecognizer);
    	applyTraceClassification = properties.get("ApplyTraceClassification", applyTraceClassification);
    	thresholderFileName      = properties.get("ThresholderFileName", thresholderFileName);
    	applyEdgeExtractor       = properties.get("ApplyEdgeExtractor", applyEdgeExtractor);
    	edgeExtractor.algorithm  = properties.get("EdgeExtractorAlgorithm",  edgeExtractor.algorithm);
        edgeExtractor.addSteepEdges = properties.get("EdgeExtractorAddSteepEdges", edgeExtractor.addSteepEdges);
        repeatWithSteepEdges     = properties.get("RepeatWithSteepEdges", repeatWithSteepEdges);
    	recognizerFileName       = properties.get("RecognizerFileName", recognizerFileName);
    }
    
    /**
     * Refreshes the parameter entries first so that the saved file reflects the current field
     * values.
     */
    public void saveParameters()
    {
    	putParameters();
    	properties.save();
    }
    
    /**
     * Entries are cleared before they are re-added, so a file name that has become null is left
     * out instead of keeping an old value.
     */
    public void putParameters()
    {
    	if(paramDesc == null)
    		paramDesc = new ParamDesc(properties, getName(), version);
    	paramDesc.clearParameters();
    	paramDesc.put("ApplyThresholder",          applyThresholder);
    	if(thresholderFileName != null)
    	    paramDesc.put("ThresholderFileName",   thresholderFileName);
    	paramDesc.put("ApplyEdgeExtractor",        applyEdgeExtractor);
    	paramDesc.put("EdgeExtractorAlgorithm",    edgeExtractor.algorithm);
    	paramDesc.put("EdgeExtractorAddSteepEdges",edgeExtractor.addSteepEdges);
    	paramDesc.put("RepeatWithSteepEdges",      repeatWithSteepEdges);
    	paramDesc.put("ApplyRecognizer",           applyTraceRecognizer);
    	paramDesc.put("ApplyTraceClassification",  applyTraceClassification);
    	if(recognizerFileName != null)
    	    paramDesc.put("RecognizerFileName",    recognizerFileName);
    }
    
    /**
     * The first call always creates a thresholder attempt; with the flag true that attempt only
     * shows a message.
     */
    public void setFixThresholder(boolean flag)
    {
        // The thresholder is rebuilt only when none exists yet or the flag actually changes.
        if(   (thresholder == null) || (fixThresholder != flag)   )
        {
            fixThresholder = flag;
            createThresholder();
        }
    }
    
    /**
     * The first call always creates a recognizer. Outside console mode it must follow
     * setIonogramImage because setNewRecognizer binds the display.
     */
    public void setFixRecognizer(boolean flag)
    {
        if(   (recognizer == null) || (fixRecognizer != flag)   )
        {
            fixRecognizer = flag;
            createRecognizer();
        }
    }
    
    private void propagateParametersToThresholder()
    {
        if(thresholder != null)
        {
            thresholder.setHostName(   getFullName()   );
            thresholder.setHostFrame(   hostFrame   );
        }
    }
    
    /**
     * Calling the public setters, rather than assigning the fields, forwards the stored mode flags
     * into the newly installed recognizer.
     */
    private void propagateParametersToRecognizer()
    {
        if(recognizer != null)
        {
            recognizer.setHostName(   getFullName()   );
            recognizer.setHostFrame(hostFrame);
            recognizer.setGraphics(g);
            setBatchMode(batchMode);
            setConsoleMode(consoleMode);
            setStepMode(stepMode);
            setVerboseOption(verboseOption);
        }
    }
    
    private void propagateParameters()
    {
    	propagateParametersToThresholder();
    	propagateParametersToRecognizer();
    }
    
    private String[] getThresholderNames()
    {
        return getFileNames(thresholderPath);
    }
    
    private String[] getRecognizerNames()
    {
        return getFileNames(recognizerPath);
    }
    
    /**
     * Lists the directory's jar files, sorts them, and cuts everything from the last ".jar"
     * onward; for example "EllaLia.jar" becomes "EllaLia". A directory that is missing or
     * unreadable gives an empty array.
     */
    private String[] getFileNames(String path)
    {
        String      names[];
        ExtFilter   extFilter   = new ExtFilter("jar");
        File        dir         = new File(path);
        names = dir.list( extFilter );
        if(names == null)
        {
            names = new String[0];
        }
        Sort.qsort( names );
        for( int i=0; i < names.length; i++ )
        {
            names[i] = names[i].substring( 0, names[i].lastIndexOf(".jar") );
        }
        return names;
    }
    
    // Implements IonogramRecognizer methods
    
    public String getName()
    {
        return NAME;
    }
    
    public String description()
    {
        return "";
    }
    
    /**
     * The graphics are also stored so that a recognizer created later gets them through
     * propagation.
     */
    public void setGraphics(Graphics g)
    {
        this.g          = g;
        recognizer.setGraphics(g);
    }
    
    public void setBatchMode(boolean flag)
    {
        batchMode = flag;
        recognizer.setBatchMode(flag);
    }
    
    /**
     * Unlike the other mode setters, this one works before a recognizer exists.
     */
    public void setConsoleMode(boolean flag)
    {
        consoleMode = flag;
        if(recognizer != null)
        {
            recognizer.setConsoleMode(flag);
        }
    }
    
    public void setStepMode(boolean flag)
    {
        stepMode = flag;
	    recognizer.setStepMode(flag);
    }
    
    public void setVerboseOption(boolean flag)
    {
        verboseOption = flag;
	    recognizer.setVerboseOption(flag);
    }
    
    public Dots getDots()
    { 
        return null;
    }
    
    public int getQtyOfDotsPattern()
    { 
        return 0;
    }
    
    public Dot[] getDotsPattern(int i)
    { 
        return null;
    }
    
    /**
     * SL supplies the image being cleaned (SL.II) and the scaling used for the coordinate arrays
     * (SL.SC); it must be set before run.
     */
    public void setSourcesList(SourcesList SL)
    {
        this.SL     = SL;
        traceClassificator.setSourcesList(SL);
    }

    public void setIonogramImage(IonogramImageWithContent ionogramImage){
    }

    /**
     * If no recognizer exists yet, the binding of its elements is done later by setNewRecognizer.
     */
    public void setIonogramImage(IonogramImageWithElements ionogramImage)
    {
        this.ionogramImage  = ionogramImage;
        if((recognizer != null) && (!consoleMode))
        {
            ionogramImage.setupElements(recognizer.getDots(), recognizer.getRotors(),
                        recognizer.getClusters(), recognizer.getTraceSegments(), recognizer.getTraceList() );
        }
        traceClassificator.setIonogramImage(ionogramImage);
    }
    
    public boolean dataEditable()
    {
        return dataAreEditable;
    }
    
    /**
     * All work happens in nextStep; the empty loop body just repeats it until the phase reaches
     * PHASE_COMPLETE.
     */
    public void run()
    {
        startOver();
        while(nextStep())
        {
        }
    }
    
    /**
     * Starts at thresholding only when applyThresholder is set. Otherwise the run begins with
     * removing multiples, and the display is switched to show the raw data.
     */
    public void startOver()
    {
        if(applyThresholder)
        {
            phaseNumber = PHASE_THRESHOLDING;
        }
        else
        {
            phaseNumber = PHASE_REMOVE_MULTIPLES;
        }
        stepNumber     = 1;
        recognizer.startOver();
        if(!consoleMode)
        {
            ionogramImage.setDrawData(true);
            ionogramImage.setDrawProcess(false);
        }
        dataAreEditable = true;
    }
    
    /**
     * Performs one phase action and sets the following phase. Recognition phases stay current
     * while recognizer.nextStep reports more work, one recognizer step per call. It returns true
     * while phases remain.
     */
    public boolean nextStep()
    {
        switch(phaseNumber)
        {
            case PHASE_THRESHOLDING:
            {
                // The fixed thresholder is off in this version, so without a loaded one the phase
                // is skipped.
                if(applyThresholder && (thresholder != null))
                {
                    thresholder.setSL(SL);
                    thresholder.run();
                    draw("Thresholding: " + thresholder.getName());
                }
                phaseNumber = PHASE_REMOVE_MULTIPLES;
                break;
            }
            case PHASE_REMOVE_MULTIPLES:
            {
                // These cleanup calls change the image held by the sources list, so later phases
                // read the cleaned amplitudes.
                SL.II.removeMultiples();
                draw("Multiples removed");
                phaseNumber = PHASE_REMOVE_NOT_VERTICAL;
                break;
            }
            case PHASE_REMOVE_NOT_VERTICAL:
            {
                SL.II.removeNotVertical();
                draw("Not vertical removed");
                phaseNumber = PHASE_REMOVE_LEAKAGES;
                break;
            }
            case PHASE_REMOVE_LEAKAGES:
            {
                SL.II.removePolarizationLeakage();
                draw("Remove leakages");
                // The "Keep all" edge algorithm bypasses hole filling; every other algorithm name
                // goes through it first.
                if(!edgeExtractor.algorithm.equals("Keep all"))
                {
                    phaseNumber = PHASE_FILL_SMALL_HOLES;
                }
                else
                {
                    phaseNumber = PHASE_EDGE_DETECTION_O;
                }
                break;
            }
            case PHASE_FILL_SMALL_HOLES:
            {
                SL.II.fillSmallHoles(60.);
                draw("Fill small holes");
                phaseNumber = PHASE_EDGE_DETECTION_O;
                break;
            }
            case PHASE_EDGE_DETECTION_O:
            {
                // If edge extraction is off, no new dot pattern is written and the recognizer
                // works with whatever dots it already holds.
                if(applyEdgeExtractor)
                {
                    if(!consoleMode)
                    {
                        ionogramImage.setXYSwapped(false);
                    }
                    // Coordinates are built only in this phase; the extraordinary and steep phases
                    // reuse the same x and y.
                    buildXYArrays();
                    edgeExtractor.setInputOutput(x, y, SL.II.getAmplitudes(0), recognizer.getDots());
                    edgeExtractor.selectEdges();
                    if(!consoleMode)
                    {
                        ionogramImage.setDrawData(false);
                        ionogramImage.setDrawProcess(true);
                    }
                    draw("Dot pattern created for ordinary data");
                }
                // Resetting stepNumber to 1 makes the next recognition phase load its data on its
                // first call.
                stepNumber  = 1;
                phaseNumber = PHASE_TRACE_RECOGNITION_O;
                break;
            }
            case PHASE_TRACE_RECOGNITION_O:
            {
                dataAreEditable = false;
                if(!applyTraceRecognizer)
                {
                    phaseNumber = PHASE_EDGE_DETECTION_X;
                    break;
                }
                // Data are loaded only on the first call of the phase, so later calls continue the
                // recognizer's own state.
                if(stepNumber == 1)
                {
                    recognizer.setDrawing(ionogramImage);
                    setData(SL.II.getAmplitudes(0));
                }
                if(recognizer.nextStep())
                {
                    ++stepNumber;
                    break;
                }
                // Without the steep repeat, the ordinary traces go straight to the classificator;
                // with it, they are kept aside for combination.
                if(!repeatWithSteepEdges)
                {
                    setOrdinaryTraces(traceClassificator);
                }
                else
                {
                    tracesNormal_O = getTraces();
                }
                phaseNumber = PHASE_EDGE_DETECTION_X;
                break;
            }
            case PHASE_EDGE_DETECTION_X:
            {
                if(applyEdgeExtractor)
                {
                    // The recognizer is restarted before the extraordinary dot pattern is written
                    // into its dots.
                    recognizer.startOver();
                    if(!consoleMode)
                    {
                        ionogramImage.setXYSwapped(false);
                    }
                    edgeExtractor.setInputOutput(x, y, SL.II.getAmplitudes(1), recognizer.getDots());
                    edgeExtractor.selectEdges();
                    if(!consoleMode)
                    {
                        ionogramImage.setDrawData(false);
                        ionogramImage.setDrawProcess(true);
                    }
                    draw("Dot pattern created for extraordinary data");
                }
                stepNumber  = 1;
                phaseNumber = PHASE_TRACE_RECOGNITION_X;
                break;
            }
            case PHASE_TRACE_RECOGNITION_X:
            {
                dataAreEditable = false;
                if(!applyTraceRecognizer)
                {
                    phaseNumber = PHASE_TRACE_CLASSIFICATION;
                    break;
                }
                if(stepNumber == 1)
                {
                    recognizer.setDrawing(ionogramImage);
                    setData(SL.II.getAmplitudes(1));
                }
                if(recognizer.nextStep())
                {
                    ++stepNumber;
                    break;
                }
                // When the steep repeat is on, the extraordinary traces are saved and the image is
                // filled and cleaned again before the rotated passes; hole filling is not repeated
                // here.
                if(!repeatWithSteepEdges)
                {
                    setExtraOrdinaryTraces(traceClassificator);
                    phaseNumber = PHASE_TRACE_CLASSIFICATION;
                }
                else
                {
                    tracesNormal_X = getTraces();
                    SL.II.fillUsingMPA();
                    SL.II.removeMultiples();
                    SL.II.removeNotVertical();
                    SL.II.removePolarizationLeakage();
                    phaseNumber = PHASE_EDGE_DETECTION_STEEP_O;
                }
                break;
            }
            // Steep phases are reached only from the extraordinary recognition phase with
            // repeatWithSteepEdges set, so unless the flags change between calls the saving
            // branches below are the ones taken.
            case PHASE_EDGE_DETECTION_STEEP_O:
            {
                if(applyEdgeExtractor)
                {
                    recognizer.startOver();
                    if(!consoleMode)
                    {
                        // The swapped display matches the rotated input given to
                        // setRotateInputOutput.
                        ionogramImage.setXYSwapped(true);
                    }
                    edgeExtractor.setRotateInputOutput(x, y, SL.II.getAmplitudes(0), recognizer.getDots());
                    edgeExtractor.selectEdges();
                    if(!consoleMode)
                    {
                        ionogramImage.setDrawData(false);
                        ionogramImage.setDrawProcess(true);
                    }
                    draw("Dot pattern created for steep ordinary data");
                }
                stepNumber  = 1;
                phaseNumber = PHASE_TRACE_RECOGNITION_STEEP_O;
                break;
            }
            case PHASE_TRACE_RECOGNITION_STEEP_O:
            {
                dataAreEditable = false;
                if(!applyTraceRecognizer)
                {
                    phaseNumber = PHASE_EDGE_DETECTION_STEEP_X;
                    break;
                }
                if(stepNumber == 1)
                {
                    recognizer.setDrawing(ionogramImage);
                    setData(SL.II.getAmplitudes(0));
                }
                if(recognizer.nextStep())
                {
                    ++stepNumber;
                    break;
                }
                if(!repeatWithSteepEdges)
                {
                    setOrdinaryTraces(traceClassificator);
                }
                else
                {
                    tracesSteep_O = getTraces();
                }
                phaseNumber = PHASE_EDGE_DETECTION_STEEP_X;
                break;
            }
            case PHASE_EDGE_DETECTION_STEEP_X:
            {    
                if(applyEdgeExtractor)
                {
                    recognizer.startOver();
                    if(!consoleMode)
                    {
                        ionogramImage.setXYSwapped(true);
                    }
                    edgeExtractor.setRotateInputOutput(x, y, SL.II.getAmplitudes(1), recognizer.getDots());
                    edgeExtractor.selectEdges();
                    if(!consoleMode)
                    {
                        ionogramImage.setDrawData(false);
                        ionogramImage.setDrawProcess(true);
                    }
                    draw("Dot pattern created for steep extraordinary data");
                }
                stepNumber  = 1;
                phaseNumber = PHASE_TRACE_RECOGNITION_STEEP_X;
                break;
            }
            // With recognition off, the run goes either to combining or directly to
            // classification, depending on the steep-repeat flag.
            case PHASE_TRACE_RECOGNITION_STEEP_X:
            {    
                dataAreEditable = false;
                if(!applyTraceRecognizer)
                {
                    if(!repeatWithSteepEdges)
                    {
                        phaseNumber = PHASE_TRACE_CLASSIFICATION;
                        break;
                    }
                    else
                    {
                        phaseNumber = PHASE_TRACE_COMBINE_NORMAL_AND_STEEP_O;
                        break;
                    }
                }
                if(stepNumber == 1)
                {
                    recognizer.setDrawing(ionogramImage);
                    setData(SL.II.getAmplitudes(1));
                }
                if(recognizer.nextStep())
                {
                    ++stepNumber;
                    break;
                }
                if(!repeatWithSteepEdges)
                {
                    setExtraOrdinaryTraces(traceClassificator);
                    phaseNumber = PHASE_TRACE_CLASSIFICATION;
                }
                else
                {
                    tracesSteep_X = getTraces();
                    phaseNumber = PHASE_TRACE_COMBINE_NORMAL_AND_STEEP_O;
                }
                break;
            }
            // Combines the ordinary vectors and then hands the result to the classificator for
            // polarization 0; the next phase does the same for polarization 1.
            case PHASE_TRACE_COMBINE_NORMAL_AND_STEEP_O:
            {
                combineNormalAndSteep(0);
                if(!consoleMode)
                {
                    ionogramImage.setDrawData(false);
                    ionogramImage.setDrawProcess(true);
                }
                draw("Normal and steep traces for ordinary data combined");
                setTraces(0, tracesCombined_O, traceClassificator);
                phaseNumber = PHASE_TRACE_COMBINE_NORMAL_AND_STEEP_X;
                break;
            }
            case PHASE_TRACE_COMBINE_NORMAL_AND_STEEP_X:
            {
                combineNormalAndSteep(1);
                if(!consoleMode)
                {
                    ionogramImage.setDrawData(false);
                    ionogramImage.setDrawProcess(true);
                }
                draw("Normal and steep traces for extraordinary data combined");
                setTraces(1, tracesCombined_X, traceClassificator);
                phaseNumber = PHASE_TRACE_CLASSIFICATION;
                break;
            }
            case PHASE_TRACE_CLASSIFICATION:
            {
                if(!consoleMode)
                {
                    ionogramImage.setDrawData(true);
                    ionogramImage.setDrawProcess(false);
                }
                // Turning classification off ends the run after recognition, with the display
                // already switched back to the data.
                if(!applyTraceClassification)
                {
                    phaseNumber = PHASE_COMPLETE;
                    break;
                }
                traceClassificator.run();
                if(!consoleMode)
                {
                    ionogramImage.showAuroral = false;
                }
                drawIonogram("Traces for ordinary E layer");
                // The extra auroral display phase is used only in step or verbose mode, and only
                // when SL.SC.Ea() reports true.
                if((stepMode || verboseOption) && SL.SC.Ea())
                {
                    phaseNumber = PHASE_TRACE_CLASSIFICATION_AURORAL;
                }
                else
                {
                    phaseNumber = PHASE_COMPLETE;
                }
                break;
            }
            case PHASE_TRACE_CLASSIFICATION_AURORAL:
            {
                if(!consoleMode)
                {
                    ionogramImage.showAuroral = true;
                }
                drawIonogram("Traces for E-auroral layer");
                phaseNumber = PHASE_COMPLETE;
                break;
            }
        }
        if(phaseNumber != PHASE_COMPLETE)
        {
            return true;
        }
        else
        {   
            return false;
        }
    }
    
    private void setOrdinaryTraces(TraceClassificator traceClassificator)
    {
        setTraces(0, traceClassificator);
    }
    
    private void setExtraOrdinaryTraces(TraceClassificator traceClassificator)
    {
        setTraces(1, traceClassificator);
    }
    
    /**
     * Clears the classificator's trace list, then wraps each current recognizer trace in a Trace
     * bound to SL and the given polarization.
     */
    private void setTraces(int polarization, TraceClassificator traceClassificator)
    {
        traceClassificator.setActivePolarization(polarization);
        traceClassificator.traces.removeAllTraces();
        for(int i=0; i<recognizer.getQtyOfTraces();i++)
        {
            Trace trace = new Trace(SL, polarization, recognizer.getTrace(i));
            traceClassificator.traces.addTrace(trace);
        }
    }
    
    private R2[] getTrace(int i)
    {
    	return R2.interpolateGapsAlongCurve(buildUniformTrace(recognizer.getTrace(i)));
    }
    
    /**
     * Copies the X and Y of each dot into R2 points and passes them to
     * R2.interpolateGapsAlongCurve; an empty dot array gives an empty input.
     */
    public static R2[] buildUniformTrace(Dot[] dots)
    {
    	R2[] trace = new R2[dots.length];
    	for (int i=0;i<dots.length;i++)
    	{
    		trace[i] = new R2(dots[i].getX(), dots[i].getY());
    	}
    	return R2.interpolateGapsAlongCurve(trace);
    }
    
    /**
     * Each vector element is cast to Recognizer.Tracel[], so a vector holding any other array type
     * throws ClassCastException.
     */
    private void setTraces(int polarization, Vector traces, TraceClassificator traceClassificator)
    {
        traceClassificator.setActivePolarization(polarization);
        traceClassificator.traces.removeAllTraces();
        for(int i=0; i<traces.size();i++)
        {
            Trace trace = new Trace(SL, polarization, (Recognizer.Tracel[])traces.elementAt(i));
            traceClassificator.traces.addTrace(trace);
        }
    }
    
    /**
     * Copies the integer amplitudes into a new float matrix of the same shape, with every row
     * sized by row 0, and passes it to the recognizer with the shared x and y. A fresh array is
     * made on each call and amplit must have at least one row.
     */
    private void setData(int amplit[][])
    {
        data    = null;
        data    = new float[amplit.length][amplit[0].length];
        for(int i=0; i<amplit.length; i++)
        {
            for(int j=0; j<amplit[0].length; j++)
            {
                data[i][j] = amplit[i][j];
            }
        }
        recognizer.setData(x, y, data);
    }
    
    /**
     * Fills the dialog with the current settings and shows it; only on OK are the values copied
     * back and saved. A changed recognizer name rebuilds the recognizer at once, while a changed
     * thresholder name is only stored. The dialog is disposed in both cases.
     */
    public void selectAlgorithms()
    {
        SelectAlgorithms selectAlg  = new SelectAlgorithms(thresholder, edgeExtractor, recognizer, hostFrame);
        selectAlg.ckbApplyThreshold.setSelected(applyThresholder);
        putArrayInCombo( selectAlg.cbChooseThresholder, thresholderNames);
        selectAlg.cbChooseThresholder.setSelectedItem( thresholderFileName );
        selectAlg.ckbApplyEdgeExtractor.setSelected(applyEdgeExtractor);
        selectAlg.cbChooseEdgeExtractor.setSelectedItem(edgeExtractor.algorithm);
        selectAlg.ckbAddSteepEdges.setSelected(edgeExtractor.addSteepEdges);
        selectAlg.ckbApplyTraceRecognizer.setSelected(applyTraceRecognizer);
        selectAlg.ckbRepeatWithSteepEdges.setSelected(repeatWithSteepEdges);
        selectAlg.ckbApplyTraceClassificator.setSelected(applyTraceClassification);
        putArrayInCombo( selectAlg.cbChooseTraceRecognizer, recognizerNames);
        selectAlg.cbChooseTraceRecognizer.setSelectedItem( recognizerFileName );
        selectAlg.setEnablings();
        selectAlg.show();
        if(selectAlg.ok)
        {
            applyThresholder            = selectAlg.ckbApplyThreshold.isSelected();
            applyEdgeExtractor          = selectAlg.ckbApplyEdgeExtractor.isSelected();
            applyTraceRecognizer        = selectAlg.ckbApplyTraceRecognizer.isSelected();
            applyTraceClassification    = selectAlg.ckbApplyTraceClassificator.isSelected();
            String temp                 = (String)selectAlg.cbChooseThresholder.getSelectedItem();
            if(temp!=null && !temp.equals(thresholderFileName))
            {
                thresholderFileName  = temp;
            }
            edgeExtractor.algorithm     = (String)selectAlg.cbChooseEdgeExtractor.getSelectedItem();
            edgeExtractor.addSteepEdges = selectAlg.ckbAddSteepEdges.isSelected();
            repeatWithSteepEdges               = selectAlg.ckbRepeatWithSteepEdges.isSelected();
            temp                        = (String)selectAlg.cbChooseTraceRecognizer.getSelectedItem();
            if(temp!=null && !temp.equals(recognizerFileName))
            {
                recognizerFileName   = temp;
                createRecognizer();
            }
            saveParameters();
        }
        selectAlg.dispose();
    }
    
    public void tuneParameters()
    {
        if(recognizer!=null)
            recognizer.tuneParameters();
    }
    
    /**
     * Draws only in step or verbose mode, whereas drawIonogram draws whenever a display is in use.
     */
    public void draw(String title)
    {
        if((stepMode || verboseOption) && !consoleMode){
            drawIonogram(title);
        }
    }
    
    public void drawIonogram(String title)
    {
        if(!consoleMode)
        {
            ionogramImage.setTitle(title);
            // Paints at once with the component's own Graphics, so each phase's result appears
            // before the next call.
            ionogramImage.paint(ionogramImage.getGraphics());
        }
    }
    
    /**
     * Converts every frequency and height index into its value using the scaling in SL.SC.DP.
     */
    private void buildXYArrays()
    {
        int totFreqs   = SL.SC.DP.total_freqs();
        int totHeights = SL.SC.DP.total_heights();
        x = new float[totFreqs];
        y = new float[totHeights];
        for(int i=0; i<totFreqs;   i++) x[i] = (float) SL.SC.DP.index_to_freq(i);
        for(int i=0; i<totHeights; i++) y[i] = (float) SL.SC.DP.index_to_height(i);
    }
    
    /**
     * A null array leaves the combo box empty.
     */
    private void putArrayInCombo(JComboBox cb, Object[] objects)
    {
        cb.removeAllItems();
        if(objects!=null)
            for(int i=0; i<objects.length; i++)
                cb.addItem(objects[i]);
    }
    
    /**
     * Collects references to the recognizer's current traces; it must be called before the next
     * recognizer.startOver.
     */
    private Vector getTraces()
    {
        Vector traces = new Vector(10,10);
        for(int i=0; i<recognizer.getQtyOfTraces();i++)
        {
            traces.addElement(recognizer.getTrace(i));
        }
        return traces;
    }
    
    /**
     * Polarization 0 selects the ordinary vectors and any other value selects the extraordinary
     * ones; the result is stored in the matching combined field.
     */
    private void combineNormalAndSteep(int polarization)
    {
        Vector tracesNormal;
        Vector tracesSteep;
        if(polarization == 0)
        {
            tracesNormal = tracesNormal_O;
            tracesSteep  = tracesSteep_O;
        }
        else
        {
            tracesNormal = tracesNormal_X;
            tracesSteep  = tracesSteep_X;
        }
        Vector tracesCombined = combineNormalAndSteep(tracesNormal, tracesSteep);
        if(polarization == 0)
        {
            tracesCombined_O = tracesCombined;
        }
        else
        {
            tracesCombined_X = tracesCombined;
        }
    }
    
    private Vector combineNormalAndSteep(Vector normal, Vector steep)
    {
        // Steep traces are not merged yet; the normal traces are returned unchanged
        return normal;
    }
}
