package Recognizer;

public class Trace {
public Trace() {}

  public Trace(Tracel[] tracels) {
    this.tracels = tracels;
  }

  public Tracel[] tracels;

  public void setTracels(Tracel[] tracels){
    this.tracels = tracels;
  }

  // Split trace into integer X positions, fill out the gaps with interpolated points,
  // and keep the original input points where input traces are not across the borders of integers.
  // In case of multiple input points in between inverse integer positions, take the input point
  // closest to the integer position
  public static Tracel[] snapTraceToXGridWithGapInterpolation(Tracel[] input){
    if(input==null) {
      System.out.println("Null pointer passed into snapTraceToXGridWithGapInterpolation "+"\n");
      return null;
    }
    // Needs at least one point; an empty array throws here. Example: first X 2.4 and last X 7.6
    // give the grid 2..8, nine output points.
    int intXstart = (int)Math.round(input[0].getX());
    int intXstop = (int)Math.round(input[input.length-1].getX());  // Inclusive stop
    // A trace that rounds to a single grid column, or runs right to left, yields null.
    if(intXstop<=intXstart) {
      System.out.println("Xstop <= XStart in " +
                         "snapTraceToXGridWithGapInterpolation "+"\n");
      return null;
    }
    Tracel[] output = new Tracel[intXstop-intXstart+1]; // allocate new set
    int pointerOutput = 0;
    int pointerInput = 0;
    int intX, intNextInputX;
    double deltaX = Double.MAX_VALUE;

    // Attempt to assign first input point to right grid point avoiding critical gap
    while(Math.abs(input[pointerInput].getX()-intXstart)<deltaX)
      deltaX = Math.abs(input[pointerInput++].getX()-intXstart);
    output[pointerOutput] = (Tracel)input[pointerInput-1].clone();

    // Run by integers
    for(intX=intXstart+1; intX<=intXstop ; intX++){
      // Find right input point for this integer X position
      while( (pointerInput<input.length)&&
            (Math.round(input[pointerInput].getX())<intX) ) {
        pointerInput++;
      }

      // Input index already past range for given grid point,
      // or bumping into pixel occupied by other input point
      // Check for critical gap first
      double xin = input[pointerInput].getX();
      intNextInputX = (int)Math.round(xin);
      double xout = output[pointerOutput].getX();
      // A gap of more than one column is filled by linear interpolation from the last output point
      // to this input point; interpolated points get weight 0 and slope NO_SLOPE, which is what
      // isInterpolated tests.
      if(intNextInputX>intX) {        // Jumping over integer
        double outputY = output[pointerOutput].getY();
        double slope = (input[pointerInput].getY()-outputY)/(xin-xout);
        while(intX<intNextInputX){
          output[++pointerOutput] = new Tracel(intX,
              outputY+slope*(intX-xout),
              0, Double.MAX_VALUE);
          intX++;
        }
      }

      // Store input closest to X grid point
      int pointerClosestInput = pointerInput;
      while( (++pointerInput < input.length)&&
            (Math.abs(input[pointerInput].getX()-intX) < // min
              Math.abs(input[pointerClosestInput].getX()-intX)) )
        pointerClosestInput = pointerInput;

      // Clone point closest to integer
      output[++pointerOutput] = (Tracel)input[pointerClosestInput].clone();
      // The scan continues after the chosen point so the same input is never used for two columns.
      pointerInput = pointerClosestInput+1;
    }

    // Force X coordinates to be integers
    for(int i=0; i<output.length; i++){
      // Cloned input points keep fractional X until here, so X is rounded only after all slopes
      // are computed from the real positions.
      output[i].setX(Math.round(output[i].getX()));
    }

    return output;
  }

  // Stepwise approximation of Trajectory length
  public double getStepwiseLength() {
    double length = 0;
    for(int i=1; i<size(); i++){
      length += tracels[i].distance(tracels[i-1]);
    }
    return length;
  }

  public void changeStartEndIndex(int startIndex, int endIndex) {
    //replace current tracel list from startIndex to endIndex
    if((startIndex < 0) || (endIndex > size()-1) || (endIndex < startIndex))
      return;
    if((startIndex == 0) && (endIndex == size() -1))
      return;
    int length = endIndex-startIndex+1;
    Tracel[] newTracelList = new Tracel[length];
    for(int i=0; i<length; i++) {
      // Shares the Tracel objects with the old array instead of cloning them.
      newTracelList[i] = tracels[startIndex+i];
    }
    setTracels(newTracelList);
  }

  public void leftTrim(int index) {
    //trim points before index
    if((index < 0) || (index > size()-1))
      return;
    if(index == 0) //no trimming needed
      return;
    Tracel[] newTracelList = new Tracel[size()-index];
    for(int i = 0; i < newTracelList.length; i++) {
      newTracelList[i] = tracels[index + i];
    }
    setTracels(newTracelList);
  }

  public void rightTrim(int index) {
    //trim points after index to the end(size-1)
    if((index < 0) || (index > size()-1))
      return;
    if(index == size()-1) //no trimming needed
      return;
    int length = index+1;
    Tracel[] newTracelList = new Tracel[length];
    for(int i = 0; i < newTracelList.length; i++) {
      newTracelList[i] = tracels[i];
    }
    setTracels(newTracelList);
  }

  public void addTrace(Trace trace) {
    //add given trace to the tracels of current trace
    if((tracels != null) && (tracels.length != 0)){
      int newLength = trace.tracels.length + this.size();
      Tracel[] newTracelList = new Tracel[newLength];
      Tracel[] first;
      Tracel[] second;
      if(trace.tracels[0].getX() < tracels[0].getX()) {
        first = trace.tracels;
        second = tracels;
      } else {
        second = trace.tracels;
        first = tracels;
      }
      int ind = 0;
      for(int i=0; i<first.length; i++) {
        newTracelList[ind++] = (Tracel)first[i].clone();
      }
      for(int i=0; i<second.length; i++) {
        newTracelList[ind++] = (Tracel)second[i].clone();
      }
      setTracels(newTracelList);
    } else{
      setTracels(copyTracels(trace.tracels));
    }
  }

  public int size() {
    if(tracels==null) return 0;
    return tracels.length;
  }

  public double getX(int index){
    return tracels[index].getX();
  }

  public double getY(int index){
    return tracels[index].getY();
  }

  public double getSlope(int index){
    return tracels[index].slope;
  }

  public double lastX(){
    return tracels[size()-1].getX();
  }

  public double firstX(){
    return tracels[0].getX();
  }

  public static boolean isOverlaping(Trace t1, Trace t2){
    if((t1.size()==0)||(t2.size()==0)) return false;
    // Equal start X counts as overlap regardless of the ends.
    if(t1.firstX()==t2.firstX()) return true;
    Trace first = t1.firstX()<t2.firstX()?t1:t2;
    Trace second = first==t1?t2:t1;
    // Second trace lies entirely inside the first.
    if( (second.lastX() <= first.lastX()) &&
        (second.firstX() >= first.firstX()) )
      return true;
    // Second trace starts strictly inside the first; touching at an endpoint is not an overlap.
    if( (second.firstX() < first.lastX()) &&
        (second.firstX() > first.firstX()) )
      return true;
    return false;
  }

  public static Tracel[] copyTracels(Tracel[] in){
    Tracel[] newTracels = new Tracel[in.length];
    for(int i=0; i<in.length; i++){
      newTracels[i] = (Tracel)in[i].clone();
    }
    return newTracels;
  }

  //find index of point with a certain X coordinate
  //if coordinate is not found, find index of the point with next lower X coordinate
  //if coordinate not within the trace range, return -1
  public int getIndexForX(double imageCoordinateX) {
    double tmpX;
    // Assumes tracels are sorted by ascending X; an X before the first point also returns -1.
    for(int i=0;i<size();i++) {
      tmpX = tracels[i].getX();
      if(tmpX == imageCoordinateX) return i;
      if(tmpX > imageCoordinateX) return i-1;
    }
    return -1;
  }

  public boolean isInterpolated(int index) {
    if(getSlope(index)== Tracel.NO_SLOPE) return true;
    return false;
  }
}
