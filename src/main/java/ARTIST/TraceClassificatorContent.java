/*
 * Abstract content base that carries state for a trace classification pass: the O and X trace
 * collections, a Dots set, two Uncertainties instances, a unipolarization flag, a spread-F
 * category and a step number, with accessors for the last two. Subclasses fill and read these
 * package-visible and protected fields directly.
 */
package ARTIST;

import Recognizer.Content;
import Recognizer.Dots;

public abstract class TraceClassificatorContent extends Content {

    /**
     * Set and read only through setStepNumber and stepNumber.
     */
    private int stepNumber;
    //
    int spreadFcategory = 0;
    //-------constucted traces----------
    protected Traces oTraces;
    /**
     * Collection of traces for the second polarization, kept apart from oTraces.
     */
    protected Traces xTraces;
    //----------------------------------------
    protected Dots dots;
    //----------------------------------------
    boolean unipolarization = false;
    //-------------------
    Uncertainties
            uncertainties = new Uncertainties(),
            uncertainties_lowACL = new Uncertainties();
    //-----------------------------------------------------------------------------------

    public TraceClassificatorContent() {
        ;
    }

    public void setStepNumber(int s) {
        stepNumber = s;
    }

    public int stepNumber() {
        return stepNumber;
    }

    public void setSpreadFcategory(int s) {
        spreadFcategory = s;
    }

    public int getSpreadFcategory() {
        return spreadFcategory;
    }
}
// end of class TraceClassificatorContent
