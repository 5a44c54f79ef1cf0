/*
 * Holds an ordered Vector of Trace objects and picks among them: bestCandidate by the highest
 * getQuality, the availability checks by each trace's extent. Those answers come from statistics
 * cached on each trace, so traces should have their properties calculated before they are queried
 * here.
 */
package ARTIST;

import Recognizer.Content;

import java.util.Vector;

public class Traces extends Content {

    /**
     * Elements are cast back to Trace on read; any other object added through the raw Vector would
     * fail in getTrace.
     */
    private Vector list;// of Trace
    //==========================================

    public Traces() {
        list = new Vector(10, 10);
    }
    //==========================================

    public int getSize() {
        return list.size();
    }
    //==========================================

    public Trace getTrace(int index) {
        return (Trace) list.elementAt(index);
    }
    //==========================================

    public void removeAllTraces() {
        list.removeAllElements();
    }
    //==========================================

    public void addTrace(Trace trace) {
        list.addElement(trace);
    }
    //==========================================

    public void removeTrace(int index) {
        list.removeElementAt(index);
    }
    //==========================================

    public void removeTrace(Trace trace) {
        for (int i = 0; i < list.size(); i++) {
            // Matches by identity and removes only the first occurrence.
            if (getTrace(i) == trace) {
                list.removeElementAt(i);
                return;
            }
        }
    }

    //----------------------------------------------
    public int bestCandidate() {
        // -1 for an empty list; a later trace must have strictly higher quality, so ties keep the
        // earliest.
        int theIndex = -1;
        if (list.size() > 0) {
            theIndex = 0;
            Trace trace = getTrace(0);
            double bestQuality = trace.getQuality();
            for (int i = 1; i < list.size(); i++) {
                // use maximum trace quality as a criterion
                trace = getTrace(i);
                double quality = trace.getQuality();
                if (quality > bestQuality) {
                    theIndex = i;
                    bestQuality = quality;
                }
            }
            return theIndex;
        }
        return theIndex;
    }
//----------------------------------------------

    public boolean areAvailableAbove_X(double x) {
        if (list.size() == 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            Trace trace = getTrace(i);
            // Compares the last tracel's x index, not a frequency.
            if (trace.lastX() > x) {
                return true;
            }
        }
        return false;
    }

    //==========================================
    public boolean areAvailableAbove_MHz(double mhz) {
        if (list.size() == 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            Trace trace = getTrace(i);
            // Uses the cached maximum from physValueList, in the same units as getFrequency_MHz.
            if (trace.freqMax > mhz) {
                return true;
            }
        }
        return false;
    }

    //==========================================
    public boolean areAvailableWithin(SearchArea area) {
        if (list.size() == 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            Trace trace = getTrace(i);
            // True when at least one trace reaches into the area, even only at a boundary.
            if (!trace.isCompletelyOutside(area)) {
                return true;
            }
        }
        return false;
    }
    //==========================================
}
