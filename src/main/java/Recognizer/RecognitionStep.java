/*
 * Base for one stage of the recognition pipeline. A step holds its input, output and sub-pixel
 * Content, mode flags and host settings, while subclasses supply names, the content class names
 * they accept and produce, and nextStep. run resets through startOver and then calls nextStep
 * until it returns false. Parameters travel as a properties string: setProrerties parses it into
 * setAlgorithmParameters, and getProrerties fills a fresh set through getAlgorithmParameters; both
 * hooks do nothing here. createObject builds a step from a class name.
 */
package Recognizer;

import General.ApplicationProperties;
import General.CommonControl;
import General.StrictProperties;

import java.awt.Frame;
import java.awt.Graphics;

public abstract class RecognitionStep implements CommonControl
{
    public static final String TAG_RS_LIST = "selRS";
    public static final String TAG_RS_LIST_OPTIONS = "selRsProp";
    
	public Content inputContent;
	public Content outputContent;
	public Content subPixelContent;
	
	protected boolean batchMode = false;
	protected boolean consoleMode = false;
	protected boolean stepMode = false;
	protected boolean verboseOption = false;
	protected boolean tuneParametersEnabled = false;
	
	public Drawing drawing = null;
	public String hostName = "";
	public Frame hostFrame;

	public String iniFileName;
	
    public ApplicationProperties properties;
    
    public int stepNumber = 0;
 	
	public abstract String getStepShortName();
	public abstract String getStepFullName();
		
	public abstract String getInputContentClassName();
	public abstract String getOutputContentClassName();
	public abstract boolean nextStep();
	
    /**
     * createObject reaches this constructor, which clears all three contents through init; the
     * other constructors skip init.
     */
    public RecognitionStep()
    {
    	init();
    }
    
        
    public RecognitionStep(Content inputContent, Content outputContent)
    {
        this.inputContent = inputContent;
        this.outputContent = outputContent;
    }
    
    
    public RecognitionStep(Content inputContent, Content outputContent, Content subPixelContent)
    {
        this.inputContent = inputContent;
        this.outputContent = outputContent;
        this.subPixelContent = subPixelContent;
    }
 
 
    /**
     * Loads the named class, ignoring surrounding spaces, and calls its accessible no-argument
     * constructor. It prints the cause and returns null when the class is missing or cannot be
     * created. A class that is not a RecognitionStep makes the cast throw ClassCastException,
     * which is not caught here.
     */
    public static RecognitionStep createObject(String className)
    {
        RecognitionStep step = null;
        Class tmpClass = null;
            
        try {
            tmpClass = Class.forName(className.trim());
        }
        catch (ClassNotFoundException e) {
            System.out.println("Class '" + className + "' not found.");
            e.printStackTrace();
            return step;
        }               
        
        try {
            step = (RecognitionStep)tmpClass.newInstance();  
        }
        catch (IllegalAccessException e) {
            System.out.println("Access to class '" + className + "' denied.");
            e.printStackTrace();
        }
        catch (InstantiationException e) {
            System.out.println("Cannot create instance of class '" + className + "'.");
            e.printStackTrace();
        }
    
        return step;
    }


	public void init()
	{
		inputContent = null;
		outputContent = null;
		subPixelContent = null;
	}
	
	
	public void loadParameters()
	{
		;
	}
	
	
	public void tuneParameters()
	{
		;
	}
	
	
	/**
	 * Subclasses take part by overriding setAlgorithmParameters, which receives the already parsed
	 * properties.
	 */
	public void setProrerties(String propertiesString)
	{
		StrictProperties properties = new StrictProperties();
		
		properties.load(propertiesString);

		setAlgorithmParameters(properties);
	}

	
	public void setAlgorithmParameters(StrictProperties strictProperties)
	{
	    ;
	}
	
	
	public String getProrerties()
	{
		StrictProperties properties = new StrictProperties();
		
		getAlgorithmParameters(properties);
				
		return properties.getPropertiesString();
	}
	
	
	public void getAlgorithmParameters(StrictProperties strictProperties)
	{
	    ;	
	}
	
	
	public void setInputContent(Content inputContent)
	{
		this.inputContent = inputContent;
	}

	
	public void setOutputContent(Content outputContent)
	{
		this.outputContent = outputContent;
	}


	public Content getInputContent()
	{
		return this.inputContent;
	}
	
	
	public Content getOutputContent()
	{
		return this.outputContent;
	}
	
    public Content getsubPixelContent()
    {
        return this.subPixelContent;
    }
	
	
	private static boolean isTheSameContent(String firstContent, String secondContent)
	{
       // firstContent must not be null, and names must match exactly, including case.
       return firstContent.equals(secondContent);
	}
		
	
	public boolean isCompatibleInput(String content)
	{
        return isTheSameContent(content, getInputContentClassName());	
	}
	
	public boolean isCompatibleOutput(String content)
	{
		return isTheSameContent(content, getOutputContentClassName());
	}
	
    
    public void setBatchMode(boolean flag)
    {
    	this.batchMode = flag;
    }
    
    
    public void setConsoleMode(boolean flag)
    {
    	this.consoleMode = flag;
    }

    
    
    public void setStepMode(boolean flag)
    {
    	this.stepMode = flag;
    }
    
    
    public void setVerboseOption(boolean flag)
    {
    	this.verboseOption = flag;
    }
    
    
    public void setGraphics(Graphics g)   
    {      

    }
    

    public void setDrawing(Drawing d)
    {
        this.drawing = d;
    }
    
    
    /**
     * Builds the ini name from the host and the step's short name, so host Viewer and short name
     * Edges give Viewer_Edges.ini. The step's ApplicationProperties is then created from it, so
     * getStepShortName must already return its final value.
     */
    public void setHostName(String hostName)
    {
    	this.hostName = hostName;
		this.iniFileName = getFullIniFilename() + ".ini";
    	
    	properties = new ApplicationProperties(iniFileName, getStepShortName());	
    }
 
    
    public void setHostFrame(Frame frame)
    {
        this.hostFrame = frame;
    }
 
    
    public String getName()
    {
    	return getStepShortName();  	
    }
    

    private String getFullIniFilename()
    {
        return hostName + "_" + getStepShortName();
    }
    
    
    public String getParamDesc()
    {
        return null;
    }

    public String description()
    {
        return getStepFullName();
    }
	
  	
  	/**
  	 * An override that skips super.startOver leaves stepNumber unreset.
  	 */
  	public void startOver()
  	{
  	    stepNumber = 0;
  	}
  	
  	
    /**
     * Each call restarts through startOver, and the loop has no step limit, so it ends only when
     * nextStep returns false.
     */
    public void run()
    {
    	startOver();
     
        while (nextStep()) {
            ;
        }  
    }
    
    
    public boolean isTuneParametersEnabled()
    {
        return tuneParametersEnabled;
    }
}
