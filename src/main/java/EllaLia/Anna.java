package EllaLia;

import General.ExtMath;

import Recognizer.AngularHistogram;
import Recognizer.Rotor;
import Recognizer.Rotors;

/** Class Anna is used in the Recognizer package as a single neural net.
    The static constants contained here define the parameters and bounds for a neural net.
    The important methods are
    Anna.presetRotors     :  sets the initial configuration of rotors. 
    Anna.updateOnce       :  makes one time updating iterations. 
    @see Recognizer 
   */
public class Anna {

  // rotor module selection data
  private static double temperature = (float) 2.05;
  	  /**
  	   * Static, so adjustTemperature and setTemperature in any instance change the temperature for
  	   * all instances.
  	   */
  	  public static final String ROTOR_MODEL_LINEAR = "Linear";
      public static final String ROTOR_MODEL_CIRCULAR = "Circular";
      public static final String ROTOR_MODEL_NONE = "None";
      public static final String rotorModels[] = { ROTOR_MODEL_LINEAR, ROTOR_MODEL_CIRCULAR,
                                               ROTOR_MODEL_NONE };
      public static final String DEAD_ZONE_NONE = "None";
      public static final String DEAD_ZONE_PRESYNAPTIC = "Pre-synaptic";
      public static final String DEAD_ZONE_POSTSYNAPTIC = "Post-synaptic";
      public static final String deadZones[] = { DEAD_ZONE_NONE, DEAD_ZONE_PRESYNAPTIC,
                                              DEAD_ZONE_POSTSYNAPTIC };

  // initial values
  public static final int INIT_HISTOGRAMMING = 0;
  public static final int INIT_RANDOM = 1;
  public static final int INIT_HORIZONTAL = 2;
  public static final int INIT_VERTICAL = 3;
  public static final int INIT_CHORD = 4;
  
  // axon-dendrites getDistance
  public static final float DISTANCE_FACTOR = (float) 0.5;
      // Neurons at known locations used to determine the scaling factor:
      // average distance between them / average number of links between them.
  public static final float START_RADIUS = (float) 15.0;
  public static final float STEP_RADIUS = (float) 1.0;  // NOT USED YET
  public static final float NEAR_ZONE_RANGE = (float) 3.0;
  public static final float MID_ZONE_RANGE  = (float) 9.0;
  		
  public static final boolean AUTO_TEMPERATURE_ADJUSTING = true;
  public static final double  AUTO_TEMPERATURE_COEF = 35;
  

  //.......................Run time variables copied from configuration frame
  public int initStateAlgorithm = INIT_HISTOGRAMMING;
    // 0-Histogramming 1-Random start 2-Horizontal 3-Vertical 4-Chord.
  public float distanceFactor = DISTANCE_FACTOR;
  public float startRadius    = START_RADIUS;
  public float stepRadius     = STEP_RADIUS;
  /**
   * These ranges are static and shared by every Anna instance.
   */
  public static float nearZoneRange     = NEAR_ZONE_RANGE;
  public static float midZoneRange      = MID_ZONE_RANGE;
  public       String rotorModel      = ROTOR_MODEL_CIRCULAR;

  /// Use the spread of rotor lengths to auto-adjust the sigmoid 
  /// calling adjustTemperature() before 
  /// each iteration of sigmoidProcessing().
  public       boolean autoTemperatureAdjusting    = AUTO_TEMPERATURE_ADJUSTING;
  public       double  autoTemperatureCoef         = AUTO_TEMPERATURE_COEF;

  public       boolean weightEnhancesNeuronContribution = false;
  public       boolean colorMatchEnhancesNeuronContribution = false;

  public       boolean autoTerminationCondition = true;
  public       float terminatingEnergyChange    = (float)0.1;
	    /// terminating condition checks if the energy change from the last iteration to the new iteration
		/// is greater than this value.

  public       double betaAngleTerm          = 0.1;      

  // Configuration method of axon-dendrites linkage is the following:

  // specify an axon-dendrites getDistance
  public       String deadZone = DEAD_ZONE_PRESYNAPTIC;;
  public       boolean useDeadZone = true;
  public static double distanceAttenuationLaw = 0.3;	// parameter of distance inverse power equation
  										// e.g. contribution = 1.0 / Math.pow(distance, distanceAttenuationLaw)
	public static double deadZoneAngleLimit = 45;
  /**
   * Computed once when the class loads: a later change to deadZoneAngleLimit does not update it.
   * cos 45 degrees is about 0.707.
   */
  public static double deadZoneCosineLimit = Math.cos(ExtMath.toRadian(deadZoneAngleLimit));
  
	public static float kappa;
  public final static float LIMIT_COSINE_THETA = (float) 0.6;  // NOT USED

  public static final int TOTAL_EVOLVINGS = 10;
  public static final int HISTOGRAMMING_LIMIT_F    = 5;
  public static final int HISTOGRAMMING_LIMIT_R    = 12; // if distances less then limit -
  		 // don't analyze this link by range component
  public static final int EVOLVING_LIMIT_F         = 6;
  public static final int EVOLVING_LIMIT_R         = 12;
  public static final int LINK_LIMIT_F             = 4;
  public static final int LINK_LIMIT_R             = 10;
  public static final int MINIMUM_REPETITIONS      = 1;
  public static final int MAXIMUM_REPETITIONS      = 100;

  // force and distance between a pair of neurons (rotors)
  private Rotor flippedRotor = new Rotor();   // used to flip rotor that is "behind" its pair
  // projection components of the resulted force
  private float newProjX, newProjY;

 // total energy of the net
  public double energy;

  double maxWeight = 0;

  // temporary used in updateOnce:
  private Rotors updatedRotors = new Rotors();

  /**
   * Fill rotors with initial projections values
   */
  public void presetRotors(Rotors rotors) {
    int i, j;
    double totalX, totalY;
    double length;

    //.. Adjust neurons weights to the range from 0 to 1.0
    if(weightEnhancesNeuronContribution) {
      maxWeight = 0;
      for(i = 0; i < rotors.totalNumber; i++) {
        if(rotors.getWeight(i) > maxWeight) { maxWeight = rotors.getWeight(i); }
      }
      for(i = 0; i < rotors.totalNumber; i++) {
        // Each weight is divided by the largest, so the largest becomes 1.0. If every weight is 0,
        // this divides by zero.
        rotors.setWeight(i, (rotors.getWeight(i) / maxWeight));
      }
    }

    switch(initStateAlgorithm) {
      case INIT_HISTOGRAMMING:
      {
        // 36 bins over -90 to 90 degrees gives 5 degrees per bin.
        AngularHistogram histogram = new AngularHistogram(-90.0f, 90.0f, 
                                                        36, weightEnhancesNeuronContribution);
				for(i = 0; i < rotors.totalNumber; i++) {
					histogram.run(rotors, i);
					if(!histogram.empty) {
						double field = histogram.bestTotal;
						double theta = ExtMath.toRadian(histogram.bestAngleDegrees);
						rotors.setProjX(i, (float)(field * Math.cos(theta)));
						rotors.setProjY(i, (float)(field * Math.sin(theta)));
					} else {
				  	rotors.setProjX(i, (float) 0);
            rotors.setProjY(i, (float) 0);
					}	
				}
        
      } break;
      case INIT_RANDOM:
        for(i = 0; i < rotors.totalNumber; i++) {
          rotors.setProjY(i, (float)(1.0 - Math.random()*2.0));
          // projY lies in (-1, 1] and projX = sqrt(1 - projY squared) is never negative, so each
          // random vector has unit length and points into the right half-plane.
          rotors.setProjX(i, (float)(Math.sqrt(1.0f - (rotors.getProjY(i)) * (rotors.getProjY(i)))));
        }
        break;
      case INIT_HORIZONTAL:
        for(i = 0; i < rotors.totalNumber; i++) {
          rotors.setProjX(i, (float) 1.0);
          rotors.setProjY(i, (float) 0.0);
        }
        break;
      case INIT_VERTICAL:
        for(i = 0; i < rotors.totalNumber; i++) {
          rotors.setProjX(i, (float) 0.0);
          rotors.setProjY(i, (float) 1.0);
        }
        break;
      case INIT_CHORD:
        for(i = 0; i < rotors.totalNumber; i++) {
          totalX = 0.0; totalY = 0.0;
          for(j = rotors.stepLeftIndex(i, (int)startRadius);j <= 
                   rotors.stepRightIndex(i, (int)startRadius); j++) {
            // trivial cases:
            if(i == j || !rotors.areClose(i, j)) continue;

            double distance = Math.sqrt(rotors.distance(i, j));
            double chordX = rotors.getX(j) - rotors.getX(i);
            double chordY = rotors.getY(j) - rotors.getY(i);
            // points the force at chords away from "VH quadrant"
            if(chordX < 0) { chordX = -chordX; chordY = -chordY; }
            totalX += chordX / distance;
            totalY += chordY / distance;
          }
          rotors.setProjX(i, (float)totalX);
          rotors.setProjY(i, (float)totalY);
        }
        break;
      default:
        break;
    } 
    
    // Normalize all initial vectors to the same size. 
  	double maxLength = 0;
    for(i = 0; i < rotors.totalNumber; i++) {
    	if(rotors.getLength(i) > maxLength ) maxLength = rotors.getLength(i);
    }
    
    // Each nonzero vector is divided by its own length and becomes a unit vector; zero vectors
    // stay zero.
    for(i = 0; i < rotors.totalNumber; i++) {
      length = rotors.getLength(i);

    	if(length == 0) {
        rotors.setProjX(i, (float)(0)); 
        rotors.setProjY(i, (float)(0));
       } else {
        rotors.setProjX(i, (float)(rotors.getProjX(i) / length));
        rotors.setProjY(i, (float)(rotors.getProjY(i) / length));
       }
    }
  }

  
  /** Performs one iteration for all rotors.
   */
  public void updateOnce(Rotors rotors) {
    int i; 

    // updateRotor reads only from rotors and writes to updatedRotors, so every rotor is updated
    // from the previous iteration's state, whatever the loop order.
    rotors.copyTo(updatedRotors);
    
    for(i = 0; i < rotors.totalNumber; i++) { 
      updateRotor(i, rotors, updatedRotors);
    }

		if(autoTemperatureAdjusting) {
			// Must run before sigmoidProcessing, because it reads the lengths of updatedRotors
			// that the sigmoid is about to rescale.
			adjustTemperature();
		}

		// post traitements : sigmoid function to each new projection :
		sigmoidProcessing(updatedRotors);  	
		
    // copy data from the updatedRotors vector to rotors list:
		updatedRotors.copyTo(rotors);
		
    calculateEnergy(rotors);

    
  } 

  
  /// Update the rotor at the specified position in the given rotors.
  void updateRotor(int iBase, Rotors rotors, Rotors updatedRotors) {
    int j;
    boolean engaged = false;
    
    // A non-engaged rotor keeps the projection that copyTo placed in updatedRotors.
    if(!rotors.isEngaged(iBase)) { 
      return;
    }
    
    newProjX = (float)(0);
    newProjY = (float)(0);
    
    for(j = rotors.stepLeftIndex(iBase, (int)startRadius); 
        j <= rotors.stepRightIndex(iBase, (int)startRadius); j++) {
      if(iBase != j && rotors.isEngaged(j) && rotors.areClose(iBase, j)) {
    	  if( addInputContrubution(rotors, iBase, j) ) engaged = true;
      }
    }
    
	if(engaged) {	    	
	  // negate vector if it is pointed into "left half"
	  if(newProjX < 0) {
	  	newProjX = -newProjX;  newProjY = -newProjY;
	  }
	  
      updatedRotors.setProjX(iBase, newProjX);
      updatedRotors.setProjY(iBase, newProjY);
	} else {
		// An engaged rotor with no nonzero contribution from any neighbour is set to zero.
		updatedRotors.setProjX(iBase, (float)(0));
		updatedRotors.setProjY(iBase, (float)(0));
	}
  }

  
  /// sets the sigmoid temperature from the spread of nonzero rotor lengths
	protected void adjustTemperature() {

		double maxLength = 0;
		double minLength = 10000;

		for(int i = 0; i < updatedRotors.totalNumber( ); i++) {
    	double tmpLength = updatedRotors.getLength(i);
			if( !ExtMath.areClose(tmpLength, 0.0)) {
				if(tmpLength > maxLength) maxLength = tmpLength;
				if(tmpLength < minLength) minLength = tmpLength;
			}
		}

		// Example: nonzero lengths from 0.5 to 7.5 with coefficient 35 give a temperature of 0.2.
		// If no length is nonzero, max 0 and min 10000 give a negative temperature.
		temperature = (maxLength - minLength) / autoTemperatureCoef;
	}

	
	protected void sigmoidProcessing (Rotors updatedRotors) {
		double length, coeff;

		for(int i = 0; i < updatedRotors.totalNumber( ); i++) {
			length = updatedRotors.getLength(i);
			if(length > 0) {
				// Rescales each vector to length ExtMath.tanh(length / temperature); zero-length
				// rotors are left untouched.
				coeff = ExtMath.tanh(length / temperature) / length;
				updatedRotors.setProjX(i, (float) (coeff * updatedRotors.getProjX(i)) );
				updatedRotors.setProjY(i, (float) (coeff * updatedRotors.getProjY(i)) );
			}
		}
	}

  
  /** Calculates impact of rotor[i2] on the cumulative value
   *  of rotor[i1] (thus changing values of newProjX and newProjY).
	 *  Returns true if contribution was nonzero.
   */ 
  boolean addInputContrubution(Rotors rotors, int i1, int i2) {

		double contribution = 0.0;
		double factor = 0.0;
		double weight = 1.0;
		double distance;

		distance = rotors.distance(i1, i2);

 		if(weightEnhancesNeuronContribution) weight = rotors.getWeight(i2);

    if(rotorModel.equals(ROTOR_MODEL_CIRCULAR)) {
      // depending on types of rotors in mutual location rotor may be flipped here into 2nd half
		  if(distance <= nearZoneRange) {
					flippedRotor.projX = rotors.getRotor(i2).projX;
					flippedRotor.projY = rotors.getRotor(i2).projY;
		  } else {
		  	// A neighbour inside the dead zone adds nothing and does not engage the base rotor.
		  	if(useDeadZone && insideDeadZone(rotors.getRotor(i1), rotors.getRotor(i2), distance)) return false;
		  	// It is dendritic rotor which is always flipped into right half-plane.
		  	rotors.flipRotor(i2, i1, flippedRotor);
		  }

		  // angular factor is circular rotor alignment factor:
		  contribution = getCosine(rotors.getRotor(i1), flippedRotor); 
		  // Rotors act as undirected axes: an anti-aligned neighbour is negated so the cosine
		  // becomes non-negative.
		  if(contribution < 0) {
		  	flippedRotor.projX = -flippedRotor.projX;
	      	flippedRotor.projY = -flippedRotor.projY;
	      	contribution = getCosine(rotors.getRotor(i1), flippedRotor); 
		  } 

		  double cosBeta = (     (rotors.getProjX(i1) * (rotors.getX(i2) - rotors.getX(i1))) +
				                 (rotors.getProjY(i1) * (rotors.getY(i2) - rotors.getY(i1))) ) /
				                 // ensure that cosine of beta won't be greater than 1.0
				                (rotors.getLength(i1)  * distance );

      // betaTerm rewards a neighbour lying along the base rotor's direction. It is added only when
      // contribution is positive.
      double betaTerm = Math.abs(cosBeta) * betaAngleTerm;

			if(contribution > 0) {
		  	double distanceFactor = rotorDistanceFactor(rotors, i1, i2);
		  	factor = weight * contribution * distanceFactor;
        	newProjX = (float) (newProjX + flippedRotor.projX * (factor + betaTerm));
        	newProjY = (float) (newProjY + flippedRotor.projY * (factor + betaTerm));
			}
  	}
	
  	// The circular and linear blocks are tested separately. With ROTOR_MODEL_NONE neither runs,
  	// factor stays 0, and no rotor is ever engaged.
  	if(rotorModel.equals(ROTOR_MODEL_LINEAR)) {
	  	contribution = linearRotorAlignmentFactor(rotors, i1, i2);
	  	factor = contribution * rotorDistanceFactor(rotors, i1, i2);
      	newProjX = (float) (newProjX + rotors.getProjX(i2) * factor);
      	newProjY = (float) (newProjY + rotors.getProjY(i2) * factor);
  	}

    // Reports whether this neighbour affected newProjX and newProjY.
    if(factor != 0) return true;
    else return false;
  }
    
 
  public static double circularRotorAlignmentFactor(Rotors rotors, int i1, int i2, Rotor flippedRtr) {
    return Math.abs(getCosine(rotors.getRotor(i1), flippedRtr));
  }

 
  public static double getCosine(Rotor rotor1, Rotor rotor2) {
  	double temp1 = rotor1.getLength() * rotor2.getLength( );
  	
  	// A zero-length rotor has no direction, so it gives cosine 0.
  	if(temp1 == 0) return 0.0;
  	
  	return (rotor1.projX * rotor2.projX + rotor1.projY * rotor2.projY) / temp1;
  }

  
  public boolean insideDeadZone(Rotor rotor1, Rotor rotor2, double distance) {
  	double temp1, temp2;
  	double cosine = 0.0;

  	// POSTSYNAPTIC measures the angle from rotor1's direction and PRESYNAPTIC from rotor2's. With
  	// any other deadZone value cosine stays 0, below the limit, so every pair counts as inside.
  	if(deadZone.equals(DEAD_ZONE_POSTSYNAPTIC)) {
  		temp1 = rotor1.getLength() * distance;
  		if(temp1 == 0) return true;
  		cosine = ( rotor1.projX * (rotor2.getX() - rotor1.getX()) + 
  		           rotor1.projY * (rotor2.getY() - rotor1.getY()) ) / temp1;
  	}
  	if(deadZone.equals(DEAD_ZONE_PRESYNAPTIC)) {
  		temp2 = rotor2.getLength() * distance;
  		if(temp2 == 0) return true;
  		cosine = ( rotor2.projX * (rotor2.getX() - rotor1.getX()) + 
  		           rotor2.projY * (rotor2.getY() - rotor1.getY()) ) / temp2;
  	}
  	
    // Inside means the chord lies more than deadZoneAngleLimit degrees off the rotor's axis, in
    // either direction.
    if(Math.abs(cosine) < deadZoneCosineLimit) return true;
    return false;
  }

    public double linearRotorAlignmentFactor(Rotors rotors, int i1, int i2) {
        double distance = rotors.distance(i1, i2);

        // A zero-length rotor has no direction, so it gives no contribution.
        if(rotors.getLength(i1) * rotors.getLength(i2) == 0) return 0.0;

        double cosAlpha = (rotors.getProjX(i1) * rotors.getProjX(i2) +
                           rotors.getProjY(i1) * rotors.getProjY(i2)) /
                          (rotors.getLength(i1) * rotors.getLength(i2));    

        double cosBeta = (rotors.getProjX(i1) * (rotors.getX(i2) - rotors.getX(i1)) + 
                          rotors.getProjY(i1) * (rotors.getY(i2) - rotors.getY( i1)) ) /
                          (rotors.getLength(i1) * distance );    

        // kappa is static and overwritten on every call. Range weights are 1.5 closer than 3, 1.0
        // closer than 9, and 0.5 beyond.
        if(distance < nearZoneRange)  kappa = (float)1.5;
        else  kappa = distance < midZoneRange ? (float)1.0 : (float)0.5;

        return Math.abs(cosAlpha) + kappa * Math.abs(cosBeta);
    }
    
    /** Calculate Euclidean distance factor between rotors with their numbers 
    *  in chosen rotors vector.
    */
    public static double rotorDistanceFactor(Rotors rotors, int i1, int i2) {
    	double dist = rotors.distance(i1, i2);

    	// Example: a distance of 8 with exponent 0.3 gives 1 / 1.866, about 0.536. A distance
    	// below 1 gives a factor above 1, and 0 gives infinity.
    	return (1.0 / Math.pow(dist, distanceAttenuationLaw) );
    }

  
  /**
   * Objective function of the neural net. Expresses interaction among neurons.
   * The negative of the sum of rotor lengths.
   * @param rotors Rotors object containing all neurons
   */
  public double calculateEnergy(Rotors rotors) { 
     // Energy falls as rotors grow longer, so a drop in energy means stronger alignment overall.
     energy = 0;
     for (int i = 0; i < rotors.totalNumber(); i++) {
         energy -= rotors.getLength(i);
     }
     return energy;
  }

  /**
   *  Setter and getter for the sigmoid temperature
   *
   */
  public void setTemperature(double temperature){
    // Writes the static field shared by all instances.
    Anna.temperature = temperature;
  }
  public double getTemperature(  ){
    return temperature;
  }

};

//EOF Anna
