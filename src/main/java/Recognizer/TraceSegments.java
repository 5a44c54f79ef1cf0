/*
 * Keeps a pool of tracels and lists of trace segments that refer to it by index, and joins two
 * segments, ordered by starting x, into one new segment. A join returns null when the second
 * segment starts at or before the first or lies inside its x range. When the ranges overlap, one
 * segment is cut at the other's edge, the cut-off piece is kept as a candidate if it is longer
 * than three tracels, and the index arrays are spliced. Each segment built here shares tracelPool
 * and filter, so both must be set before joining.
 */
package Recognizer;

import General.SmoothingFilter;

import java.util.Vector;

public class TraceSegments extends Content{
    public TraceSegments(){}

    public TraceSegments(Tracels tracelPool, SmoothingFilter filter){
        this.tracelPool = tracelPool;
        this.filter = filter;
    }

     public void setTracels(Tracels tracelPool){
        this.tracelPool = tracelPool;
    }
    
    public void setFilter(SmoothingFilter filter){
        this.filter = filter;
    }
      
    /**
     * Pool that every segment's tracel indices point into; the joins read x positions from it.
     */
    public Tracels tracelPool;
    
    protected SmoothingFilter filter; // to add new TraceSegments
    
    public TraceSegment[] segments;
    
    // vector of trace segments
    public Vector list = new Vector(10, 10);
    /**
     * Pieces cut off by the join methods go here, not into list; only removeAllSegments clears it.
     */
    public Vector candidatesList = new Vector(10, 10);
    
    public boolean active = false;
       
    /**
     * Equal starting x also counts as wrong order.
     */
    public  boolean isItWrongOrder(TraceSegment seg1, TraceSegment seg2){
        if(seg2.firstX() <= seg1.firstX())
            return true;
        else 
            return false;
    }
    
    /**
     * Inclusive on both ends, so a seg2 with exactly seg1's range counts as included.
     */
    public  boolean isSecondIncluded(TraceSegment seg1, TraceSegment seg2){
        if( (seg2.lastX() <= seg1.lastX()) &&  
            (seg2.firstX() >= seg1.firstX()) )
                return true;
        else 
            return false;
    }

    /**
     * Strict bounds: if seg2 starts exactly at seg1's last x, this is false and the join methods
     * splice both segments whole.
     */
    public boolean isOverlaped(TraceSegment seg1, TraceSegment seg2){
        if( (seg2.firstX() < seg1.lastX()) &&   
            (seg2.firstX() > seg1.firstX()) )
                return true;
        else 
            return false;
    }

    
    public TraceSegment rightJoin2Segments( TraceSegment seg1, 
                                            TraceSegment seg2 ){
        TraceSegment segment = null;
        if(isItWrongOrder(seg1,seg2)) return segment;
        // this should never happen      

        if(isSecondIncluded(seg1,seg2)) return segment;
        
        // Example: seg1 spans x 10 to 20 and seg2 spans 15 to 30, so 15 lies strictly inside. If
        // findIndexLagerThenX returns 5 for x 20, seg2 indices 0 to 4 become a candidate, since 5
        // > 3, and the result is all of seg1 followed by seg2 from index 5.
        if(isOverlaped(seg1,seg2)){
            // find first x-position larger then tracel number of seg2
            int startSeg2Index = 
                    seg2.findIndexLagerThenX(tracelPool.getX(seg1.lastTracelNumber()));
            if(startSeg2Index==-1) return segment; // this should never happen
            // if auxillary segment length more then three tracels - 
            // generate new extra segment from it
            if(startSeg2Index > 3){
                int[] indexArray = new int[startSeg2Index];
                for(int i=0; i<startSeg2Index; i++){
                    indexArray[i] = seg2.tracelIndeces[i];
                }
                TraceSegment newSegment = 
                        new  TraceSegment(indexArray, tracelPool, filter);
                candidatesList.addElement(newSegment);
            }
            return join2Segments( seg1, 0, 
                                  seg1.totalTracels, 
                                  seg2, startSeg2Index, 
                                  seg2.totalTracels-startSeg2Index );
        }         
        
        // neither of two situations: 
        else  
            return join2Segments( seg1, 0, 
                                  seg1.totalTracels, 
                                  seg2, 0, 
                                  seg2.totalTracels );     
    }
    
    public TraceSegment leftJoin2Segments(  TraceSegment seg1, 
                                            TraceSegment seg2 ){
        TraceSegment segment = null;
        if(isItWrongOrder(seg1,seg2)) return segment;
        // this should never happen      

        if(isSecondIncluded(seg1,seg2)) return segment;
        
        // Mirror of the right join: seg1 is cut at seg2's first x, and seg1's tail, not seg2's
        // head, may become a candidate.
        if(isOverlaped(seg1,seg2)){
            // find first x-position larger then tracel number of seg1
            int startSeg1Index = 
                    seg1.findIndexLagerThenX(tracelPool.getX(seg2.firstTracelNumber()));
            if(startSeg1Index==-1) return segment; // this should never happen
            // if auxillary segment length more then three tracels - 
            // generate new extra segment from it
            if(seg1.totalTracels-startSeg1Index > 3){
                int[] indexArray = new int[seg1.totalTracels-startSeg1Index];
                int nextIndex = 0;
                for(int i=startSeg1Index; i<seg1.totalTracels; i++){
                    indexArray[nextIndex++] = seg1.tracelIndeces[i];
                }
                TraceSegment newSegment = 
                        new  TraceSegment(indexArray, tracelPool, filter);
                candidatesList.addElement(newSegment);
            }
                    
            // The result keeps seg1 only up to the cut, then all of seg2, so seg1's tail survives
            // only as a candidate.
            return join2Segments( seg1, 0, 
                                  startSeg1Index, 
                                  seg2, 0, 
                                  seg2.totalTracels );     
        }         
        
        // neither of two situations: 
        else  
            return join2Segments( seg1, 0, 
                                  seg1.totalTracels, 
                                  seg2, 0, 
                                  seg2.totalTracels );     
    }
    
    /**
     * Example: 5 indices from seg1 plus 4 from seg2 give 9, with seg2's starting at slot 5; a
     * range past an array's end makes System.arraycopy throw.
     */
    private TraceSegment join2Segments( TraceSegment seg1, 
                                        int startSeg1Index, 
                                        int seg1Length, 
                                        TraceSegment seg2, 
                                        int startSeg2Index, 
                                        int seg2Length ){
        int[] indexArray = new int[seg1Length + seg2Length];  
        System.arraycopy(seg1.tracelIndeces, startSeg1Index, 
                         indexArray, 0, seg1Length);
        System.arraycopy(seg2.tracelIndeces, startSeg2Index, 
                         indexArray, seg1Length, seg2Length);
        return new TraceSegment(indexArray, tracelPool, filter);              
    }
      
   
    public TraceSegment getSegment(int index){
        return (TraceSegment)list.elementAt(index);
    }

    public void setSegment(TraceSegment segment, int index){
        list.setElementAt(segment,index);
    }
    
    public void addSegment(TraceSegment segment){
        list.addElement(segment);
    }
    
    public void removeSegment(int index){
        list.removeElementAt(index);
    }
    
    /**
     * A reset drops both the segments and the cut-off candidates.
     */
    public void removeAllSegments(){
        list.removeAllElements();
        candidatesList.removeAllElements();
    }
     
    public int size(){
        return list.size();
    }

}
