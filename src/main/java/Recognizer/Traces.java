/*
 * An ordered, growable list of Trace objects backed by a Vector; getTrace casts each element back
 * to Trace.
 */
package Recognizer;

import java.util.Vector;

public class Traces extends Content{
    public Traces(){}

    private Vector list = new Vector(10, 10);

    public int getSize(){
        return list.size();
    }

    public Trace getTrace(int index){
        return (Trace)list.elementAt(index);
    }

    public void removeAllTraces(){
        list.removeAllElements();
    }

    public void addTrace(Trace trace){
        list.addElement(trace);
    }
}
