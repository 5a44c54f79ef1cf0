package Recognizer;

import java.awt.Frame;
import java.awt.Graphics;

/**
 * Common control of a recognizer: naming, host, modes, parameters and the step-by-step run.
 */
public interface Recognizer {

    public String getName();

    public String description();

    public void setHostName(String hostName);

    public void setHostFrame(Frame frame);

    public String getParamDesc();

    public void setGraphics(Graphics g);

    public void setBatchMode(boolean flag);

    public void setConsoleMode(boolean flag);

    public void setStepMode(boolean flag);

    public void setVerboseOption(boolean flag);

    public void loadParameters();

    public void saveParameters();

    public void tuneParameters();

    /**
     * Brings the run back to its beginning, so that nextStep starts anew.
     */
    public void startOver();

    /**
     * Runs one step; returns false when no steps remain.
     */
    public boolean nextStep();

    public void run();

    /**
     * Gives the recognizer's dots.
     */
    public Dots getDots();
}
