/*
 * Holds an array of tracels and points the Dots array d at that same array, so Dots methods see
 * these tracels. The constructors fill it either with 10000 zero-weight tracels marked NO_SLOPE or
 * with copies of the given dots, each with no slope.
 */
package Recognizer;

import General.ExtMath;

public class Tracels extends Dots {
  private Tracel[] t;

  public Tracels(){
    super(1);
    create(10000);
    d = t;
  }

  public Tracels(Dots dots){
    super(1);
    create(dots);
    d = t;
  }

  //create output array, number of allocated elements is totalNumber
  public void create(int totalNumber) {
    // This does not update d; both constructors alias d after calling it, so a later call leaves d
    // on the old array.
    t = new Tracel[totalNumber];
    for(int i=0;i<totalNumber;i++) {
      t[i] = new Tracel();
      t[i].weight = 0;
      t[i].slope = Tracel.NO_SLOPE;
    }
    this.totalNumber = totalNumber;
  }

  //clone input dots, total numberof elements is the total number of input dots
  public void create(Dots dots){
    int i;
    t = new Tracel[dots.totalNumber];
    for(i=0;i<dots.totalNumber;i++) {
      t[i] = new Tracel(dots.d[i], Tracel.NO_SLOPE);
    }
    this.totalNumber = dots.totalNumber;
  }

  //copy tracels to given set
  public void copyTo(Tracels cloned){
    // cloned.t must already hold at least totalNumber slots, because no array is allocated here.
    cloned.totalNumber = totalNumber;
    for(int i=0;i<totalNumber; i++){
        cloned.t[i] = (Tracel)this.t[i].clone();
    }
  }

  public void setTracels(Tracel[] in) {
    this.t = in;
    d = t;
    this.totalNumber = in.length;
  }

  public static Tracel[] buildTracelsFromRotors(Rotor[] rotorArray) {
    Tracel[] newTracels = new Tracel[rotorArray.length];
    for(int i=0; i<rotorArray.length; i++){
        // The slope is the direction of the rotor's projection: atan2 of projY over projX,
        // converted with ExtMath.toDegree.
        newTracels[i] = new Tracel( rotorArray[i].getX(),
                                    rotorArray[i].getY(),
                                    rotorArray[i].getWeight(),
                                    ExtMath.toDegree(Math.atan2(rotorArray[i].projY,
                                                            rotorArray[i].projX)));
    }
    return newTracels;
  }

  public Tracel getTracel(int i) {
    return t[i];
  }

  //points with the same x-coordinate are never close
  public boolean areClose(int i, int j){
    if( d[i].getX() == d[j].getX() ) return false;
    return super.areClose(i,j);
  }

}
