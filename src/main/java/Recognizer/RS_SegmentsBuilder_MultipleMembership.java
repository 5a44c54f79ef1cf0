/*
 * Turns clustered rotors into trace segments in which one dot may belong to several segments at
 * once. startOver binds the input Clusters and sizes the per-dot membership table. buildSegments
 * then seeds each dot with its cluster number, splits every cluster into chains that follow the
 * rotors' next links under fresh tags, and cuts a chain where another one runs into its middle, so
 * the junction dot carries several tags. Finally each tag's dots become a TraceSegment, and only
 * long enough ones are kept. dotSegments is the state every helper edits, indexed by dot, which is
 * also the rotor and tracel index.
 */
package Recognizer;

import General.SmoothingFilter;
import General.SmoothingFilterConst;

import java.util.Vector;

/**
 *			Class 		RS_SegmentsBuilder_MultipleMembership
 * 
 * 		Input:					Clusters, Tracels
 * 
 * 		Output:					TraceSegments
 * 
 * 		Description:		Builds segments from pre - segmented Tracels
 */

public class RS_SegmentsBuilder_MultipleMembership extends RS_SegmentsBuilder {
 
    /**
     * Marks an empty membership slot; reviewClusters also skips a dot whose slot 0 holds this
     * value.
     */
    public static final int NONE_MEMBERSHIP = -1;
    
    /**
     * The membership helpers scan this many slots per dot, and addMemberShip reports false once
     * all of them are used.
     */
    public static final int MAXIMUM_MEMBERSHIP = 5;
    
    public static final int MIN_ADMITTABLE_SEGMENT_LENGTH = 3;
    
    
    public int minAdmittableSegmentLength = MIN_ADMITTABLE_SEGMENT_LENGTH;
    
    /**
     * One row per dot listing its segment tags, filled from slot 0, with NONE_MEMBERSHIP in the
     * slots after them.
     */
    int dotSegments[][];      
    int totalDots = 0;
   	Rotors rotors;
   	Clusters clusters;
   	
   	Tracels tracelPool = new Tracels();;
   	TraceSegments traceSegments;       


    private SmoothingFilter smoothingFilter;
    
    /**
     * Row width used when allocateMemory builds dotSegments, so a change takes effect at the next
     * startOver.
     */
    public int maximumMembership = MAXIMUM_MEMBERSHIP;
    

    public String getStepShortName()
    {
        return "SegmentsBuilderWithMultipleMembership";
    }
    
    public String getStepFullName()
    {
        return "Build segments using Multiple Membership";
    }
    
    
    public RS_SegmentsBuilder_MultipleMembership() {
       	smoothingFilter = new SmoothingFilterConst();
    }
    
    
  	public void startOver()
  	{
  	    super.startOver();
  	    // inputContent must hold Clusters here, otherwise the cast throws ClassCastException.
  	    allocateMemory((Clusters) inputContent);
  	}
    
    
  	void allocateMemory(Clusters clusters)
  	{
  	    // The tracel pool holds the rotors in their order, so dot indices are tracel indices.
  	    rotors = clusters.rotors;
  	    totalDots = rotors.totalNumber;
  	    this.clusters = clusters;
  	    tracelPool.setTracels(Tracels.buildTracelsFromRotors(rotors.r));
  	    outputContent = traceSegments = new TraceSegments(tracelPool, smoothingFilter);
  	    
  	    dotSegments = null;
  	    dotSegments = new int[totalDots][maximumMembership];
  	}
  	   
    
    void buildSegments()    
    {
        // Order matters: reviewClusters reads the cluster marks written by the first call, and
        // dotSegmentsToSegments reads the tags reviewClusters leaves.
        transfer2DotSegment();

     	reviewClusters();
     	
     	dotSegmentsToSegments();
    }
    

    
    
    
    private void transfer2DotSegment()
    {
        // using cluster marks to set initial membership of each member;
        for (int i = 0; i < totalDots; i++) {
            // The cluster number becomes a provisional tag, and the remaining slots are emptied so
            // that isMember stops right after it.
            dotSegments[i][0] = clusters.number[i];
            
            for (int j = 1; j < maximumMembership; j++)
                dotSegments[i][j] = NONE_MEMBERSHIP;
        }
        
        
    }
    
    
    /**
     * Puts seg in the first empty slot without checking whether the dot already holds it, and
     * changes nothing when the row is full.
     */
    boolean addMemberShip(int dot, int seg)
    {
        boolean added = false;
        
        for (int i = 0; i < MAXIMUM_MEMBERSHIP; i++)
            if (dotSegments[dot][i] == NONE_MEMBERSHIP) {
                dotSegments[dot][i] = seg;
                added = true;
                break;              
            }
            
        return added;               
    }
    
    
    /**
     * Frees only the first slot holding seg and does not shift the later slots down.
     */
    boolean deleteMemberShip(int dot, int seg)
    {
        boolean deleted = false;
        
        for (int i = 0; i < MAXIMUM_MEMBERSHIP; i++)
            if (dotSegments[dot][i] == seg) {
                dotSegments[dot][i] = NONE_MEMBERSHIP;
                deleted = true;
                break;              
            }
            
        return deleted;         
    }
    
    
    /**
     * Only the first slot equal to fromSeg is rewritten; a dot that lacks fromSeg is left as it is
     * and false is returned.
     */
    boolean changeMemberShip(int dot, int fromSeg, int toSeg)
    {
        boolean changed = false;
        
        for (int i = 0; i < MAXIMUM_MEMBERSHIP; i++)
            if (dotSegments[dot][i] == fromSeg) {
                dotSegments[dot][i] = toSeg;
                changed = true;
                break;              
            }
            
        return changed;         
    }
    
    
    boolean isMember(int dot, int segmentTag)
    {
        boolean member = false;     
        
        for (int i = 0; i < MAXIMUM_MEMBERSHIP; i++) {
            // The scan stops at the first empty slot because the tags are packed from slot 0.
            if (dotSegments[dot][i] == NONE_MEMBERSHIP)
                break;
                
            if (dotSegments[dot][i] == segmentTag) {
                member = true;
                break;  
            }           
        }
         
        return member;          
    }
    
    
    /**
     * The dots come back in ascending index order, not in next-link order, and the array is empty
     * when no dot holds the tag.
     */
    int[] getSegmentAsArray(int segmentTag)
    {
        Vector v = new Vector(20, 20);
        int segment[];
                    
        for (int i = 0; i < rotors.totalNumber; i++)
            if (isMember(i, segmentTag)) {
                v.addElement(new Integer(i));
            }
     
        segment = new int[v.size()];
            
        for (int i = 0; i < v.size(); i++)
            segment[i] = ((Integer)v.elementAt(i)).intValue();
        
        return segment;           
    }
    
    
    int getSegmentSize(int segmentTag)
    {
        int segmentSize = 0;    
                    
        for (int i = 0; i < rotors.totalNumber; i++)
            if (isMember(i, segmentTag))  
                segmentSize++;
        
        return segmentSize;           
    }
    
    
    /**
     * New tags start at totalDots, so a slot-0 value at or above it has already been retagged
     * through an earlier dot of the same cluster, while lower values are still cluster numbers.
     * unJoint may add tags, so numbering resumes after the last tag it returns.
     */
    public void reviewClusters()
    {
        int segmentTag;
        int nextIndex;
        int nextSegmentTag, startSegmentTag;
        boolean isAnyThere;     
        
        // start assigning new cluster marks with max cluster's index, i.e. totalDots
        nextSegmentTag = totalDots;
        
        // Now we have old cluster marks within dotSegments[x][0]
        // We will replace them with new ones
        for (int i = 0; i < totalDots; i++) {          
            segmentTag = dotSegments[i][0];
            
            if (segmentTag >= totalDots)
                continue;
            
            if (segmentTag == NONE_MEMBERSHIP)
                continue;
                
            isAnyThere = false;                 
            // Remembers where this cluster's tags begin so that unJoint works on them alone.
            startSegmentTag = nextSegmentTag;
                        
            // new cluster initialization for nextSegmentTag
            // find a starting member of the current old cluster
            while (true) {
                // Each pass scans the dots still carrying the old mark in ascending order and
                // retags one chain. The first dot found starts it; after that only the dot named
                // by the previous next link joins. The pass ends on NO_NEXT or on a member lying
                // past the expected dot. Example: dots 2, 4, 5, 7 with links 2→4 and 4→7 and none
                // from 5 or 7. Pass one tags 2, 4 and 7 as T; dot 5 is skipped because it is below
                // 7. Pass two tags 5 as T+1, and pass three finds nothing and stops.
                nextIndex = -1;
                isAnyThere = false;     
                
                for (int j = 0; j < totalDots; j++)
                    // find first point of the cluster
                    if (dotSegments[j][0] == segmentTag) {
                        isAnyThere = true;  
                        
                        if (nextIndex == -1) {
                            dotSegments[j][0] = nextSegmentTag;
                            nextIndex = rotors.getNext(j);
                            if (nextIndex == -1)
                                break;
                        }
                        
                        else if (j == nextIndex) {
                            dotSegments[nextIndex][0] = nextSegmentTag;
                            nextIndex = rotors.getNext(nextIndex);
                            if (nextIndex == -1)
                                break;
                        }
                        
                        else if (j > nextIndex)
                            break;
                    }
                    
                    
                // The first pass always uses a tag, because dot i itself still carries the old
                // mark.
                if (isAnyThere)
                    nextSegmentTag++;
                else
                    break;
            }

            // un-joint clusters at the same time
            nextSegmentTag = unJoint(startSegmentTag, nextSegmentTag - 1) + 1;
        }           
    }
    
    
    /**
     * When another segment's last dot links into this one and isBetterToStartFromOther agrees, the
     * two swap heads. The other segment's dots take tag first, and first's dots before the join
     * take the other tag. firstSeg is then refetched.
     */
    private void tryToRecombineSegments(int first, int last)
    {           
        int firstSeg[];
        int otherSeg[];
        int joinIndex;
        
        firstSeg = getSegmentAsArray(first);
                
        for (int i = first + 1; i <= last; i++) {
            otherSeg = getSegmentAsArray(i);            
            joinIndex = getJoinIndex(firstSeg, otherSeg);   
            
            if (joinIndex >= 0) {
                // joinable, let's decide to join or not
                if (isBetterToStartFromOther(firstSeg, otherSeg, joinIndex)) {
                    for (int j = 0; j < otherSeg.length; j++)  
                        changeMemberShip(otherSeg[j], i, first);
                            
                    for (int j = 0; j < joinIndex; j++)
                        changeMemberShip(firstSeg[j], first, i);
                        
                        firstSeg = getSegmentAsArray(first);
                    }
                }
            }   
    }
    
    
    /**
     * For each pair of tags i < j, if one segment's last dot links into the middle of the other,
     * the entered segment is split at that junction. Pairs that already share an end dot are
     * skipped, so the halves of a split are not cut again. last grows with each new tag, so later
     * pairs include the new segments too.
     */
    private int unJoint(int first, int last)
    {
        int firstSeg[] = null;
        int otherSeg[] = null;
        int joinIndex;
        
        for (int i = first; i < last; i++) {
            firstSeg = getSegmentAsArray(i);    
            
            for (int j = i + 1; j <= last; j++) { 
                otherSeg = getSegmentAsArray(j);
                
                if (firstSeg[firstSeg.length - 1] == otherSeg[0] || 
                    otherSeg[otherSeg.length - 1] == firstSeg[0]) 
                    continue;
                
                joinIndex = getJoinIndex(firstSeg, otherSeg);               
                
                // A link into index 0 only continues the segment, so it is left alone. Example:
                // tag i holds 10, 11, 12, 13, tag j holds 20, 21, and rotor 21 links to 12, so
                // joinIndex is 2. Dot 12 gains tag j and a new tag N, and 13 moves from i to N.
                // Tag i then holds 10, 11, 12 and N holds 12, 13.
                if (joinIndex > 0) {
                    addMemberShip(firstSeg[joinIndex], j);

                    // A junction at the last dot of segment i leaves nothing to split off, so no
                    // new tag is made.
                    if (joinIndex < firstSeg.length - 1) {                
                        last++;
                        addMemberShip(firstSeg[joinIndex], last);                        
                        
                        // get all past through
                        for (int k = joinIndex + 1; k < firstSeg.length; k++) 
                            changeMemberShip(firstSeg[k], i, last);                       
                    }  
                    
                    firstSeg = getSegmentAsArray(i);                    
                    continue;
                }
                
                // Mirror case: segment i runs into the middle of segment j, so j is split and the
                // junction joins i.
                joinIndex = getJoinIndex(otherSeg, firstSeg);                               
                
                if (joinIndex > 0) {
                    addMemberShip(otherSeg[joinIndex], i);  
                    
                    if (joinIndex < otherSeg.length - 1) {
                        last++;
                        addMemberShip(otherSeg[joinIndex], last);
                        
                        // get all past through
                        for (int k = joinIndex + 1; k < otherSeg.length; k++) 
                            changeMemberShip(otherSeg[k], j, last);
                    }
                }
            }
        }
         
        return last;      /// returns NEW last cluster index            
    }
    
    
    
    
    /**
     * Returns where in mainSeg the link from branchSeg's highest-index dot lands. It returns -1
     * when either array is empty, when that dot has no link, or when the target lies outside
     * mainSeg.
     */
    private int getJoinIndex(int mainSeg[], int branchSeg[])
    {
        int joinIndex = -1;
        int nextDot;
        
        if (branchSeg.length > 0 && mainSeg.length > 0) {
            nextDot = rotors.getNext(branchSeg[branchSeg.length - 1]); 
        
            if (nextDot  >= 0)        
                for (int i = 0; i < mainSeg.length; i++) 
                    if (nextDot == mainSeg[i]) {
                        joinIndex = i;
                        break;
                    }
        }
                    
        return joinIndex;  
    }
    
    
    
    /**
     * joinIndex must be at least 1 for mainSeg[joinIndex - 1] to exist.
     */
    private boolean isBetterToStartFromOther(int mainSeg[], int otherSeg[], int joinIndex)
    {
        return rotors.getFit(mainSeg[joinIndex - 1]) < rotors.getFit(otherSeg[otherSeg.length -1]);
    }

    
    
    /**
     * Rebuilds the output from scratch, trying every tag between the smallest and largest in use
     * and adding only candidates with at least minAdmittableSegmentLength tracels. With no tags at
     * all the range is empty and the output stays cleared.
     */
    private void dotSegmentsToSegments()
    {
        TraceSegment segment;
        
        traceSegments.removeAllSegments();
        
        setMinMaxSegmentTags();
        
     	for (int i = minSegmentTag; i <= maxSegmentTag; i++) {
    	   	segment = null;
    	   	  	   	
    	    segment = new TraceSegment(collectDotIndecesFromDotSegment(i), tracelPool, smoothingFilter);
    	    
    	    if (segment.totalTracels >= minAdmittableSegmentLength)
    	        traceSegments.addSegment(segment);       	    
    	}
        
    }
    
    
    /**
     * The first pass counts members to size the array exactly, and the second fills it in the same
     * ascending order as getSegmentAsArray.
     */
    private int[] collectDotIndecesFromDotSegment(int segmentTag)
    {
        int dotCounter = 0;
        int indexArray[];
        
        for (int i = 0; i < rotors.totalNumber(); i++) {
            if (isMember(i, segmentTag))
                dotCounter++;
        }
        
        indexArray = new int[dotCounter];
        
        dotCounter = 0;
        for (int i = 0; i < rotors.totalNumber(); i++) {
            if (isMember(i, segmentTag))
                indexArray[dotCounter++] = i;
        }
        
        return indexArray;
    }
    
    
    transient int minSegmentTag, maxSegmentTag;
    
    void setMinMaxSegmentTags()
    {
        // Starting at the opposite extremes lets the first tag seen set both bounds; with no
        // filled slot the bounds stay reversed.
        minSegmentTag = Integer.MAX_VALUE;
        maxSegmentTag = Integer.MIN_VALUE;
        
        for (int i = 0; i < totalDots; i++)
            for (int j = 0; j < MAXIMUM_MEMBERSHIP; j++)
                if (dotSegments[i][j] != NONE_MEMBERSHIP) {
                    if (dotSegments[i][j] < minSegmentTag)
                        minSegmentTag = dotSegments[i][j];
                        
                    if (dotSegments[i][j] > maxSegmentTag)
                        maxSegmentTag = dotSegments[i][j];
                }        
    }
}
