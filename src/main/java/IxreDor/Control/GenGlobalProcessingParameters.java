package IxreDor.Control;

import General.ApplicationProperties;
import General.Quantities.U_Hz;
import General.Quantities.Units;
import General.Search;
import General.StrictProperties;
import General.Util;

import IxreDor.Const;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Class incorporating general parameters of pre-processing,
* RFI mitigation, Doppler calculation and other processing steps.
*
* The class additionally supports a prefix for the property keys
* of the parameter values.
*
* To accomplish this class features the following auxiliary methods
* - add adds a particular parameter
* - set sets the values of all parameters of the class
* - clone builds a duplicate of this object
* - equals -- compares all parameters of the object with those of another one
*/

public class GenGlobalProcessingParameters {

   /**
    * Array lengths for antenna statuses are sized by this value; setDefaults, isAntennasDamaged
    * and getAntennasDamagedStrList index 0..MAX_NUMBER_OF_ANTENNAS-1, so a status array shorter
    * than this makes those loops throw ArrayIndexOutOfBoundsException.
    */
   protected static final int MAX_NUMBER_OF_ANTENNAS = Const.getMaxNumberOfAntennas();

   /**
    * Registry of known parameter names, shared by all instances and filled once by the static
    * block; only the keys matter, the values are always empty strings. Hashtable enumeration order
    * is unspecified, so getParameterNames returns names in no fixed order.
    */
   private static Hashtable<String, String> PARAMETER_NAMES = new Hashtable<String, String>(50, 0.75f);
   /**
    * Maps each registered parameter name to its array of processing step IDs; filled together with
    * PARAMETER_NAMES by add.
    */
   private static StrictProperties PROC_STEPS_IDENTS = new StrictProperties();

   public static final String NUMBER_OF_FIRST_ZERO_FILLED_SAMPLES = "NumberOfFirstZeroFilledSamples";
   public static final String NUMBER_OF_LAST_ZERO_FILLED_SAMPLES = "NumberOfLastZeroFilledSamples";

   public static final String MAX_NUMBER_OF_RFIM_ITERATIONS = "MaxNumberOfRFIMIterations";
   public static final String REF_ANTENNA_FOR_RFIM = "RefAntennaForRFIM";
   public static final String THRESHOLD_INTERFERENCE_FOR_RFIM = "ThresholdInterferenceForRFIM";
   public static final String WINDOW_LENGTH_FOR_RFIM_HZ = "WindowLengthForRFIM_Hz";

   public static final String APPLY_DOPPLER_SHIFT = "ApplyDopplerShift";
   public static final String APPLY_DOPPLER_CONVOLUTION = "ApplyDopplerConvolution";

//========================================================================
static {

   // Each name may be registered only once; a second add with the same name throws
   // RuntimeException during class initialization, which makes the whole class unusable.
   add(NUMBER_OF_FIRST_ZERO_FILLED_SAMPLES, Const.getPsCodeRaw());
   add(NUMBER_OF_LAST_ZERO_FILLED_SAMPLES, Const.getPsCodeRaw());

   add(MAX_NUMBER_OF_RFIM_ITERATIONS, Const.getPsCodeRFIM());
   add(REF_ANTENNA_FOR_RFIM, Const.getPsCodeRFIM());
   add(THRESHOLD_INTERFERENCE_FOR_RFIM, Const.getPsCodeRFIM());
   add(WINDOW_LENGTH_FOR_RFIM_HZ, Const.getPsCodeRFIM());

   add(APPLY_DOPPLER_SHIFT, Const.getPsCodeDopplerCalc());
   add(APPLY_DOPPLER_CONVOLUTION, Const.getPsCodeDopplerCalc());
}
//========================================================================
/**
* Adds the parameter to list of standard.
*
* @param name is the parameter name,
* @param procStepIdent is the ID of processing step.
*/
protected static void add(String name, int procStepIdent) {

   // Wraps a single step ID into a one-element array so both overloads share the same checks.
   add(name, new int[] {procStepIdent});
}
//========================================================================
/**
* Adds the parameter to list of standard.
*
* @param name is the parameter name,
* @param procStepIdents is the set of ID of processing steps.
*/
protected static void add(String name, int[] procStepIdents) {

   // A parameter must belong to at least one step, because getProcessingSteps treats an empty
   // array as an unknown name.
   if (procStepIdents == null) throw new IllegalArgumentException("steps is null");
   if (procStepIdents.length == 0) throw new IllegalArgumentException("steps.length is zero");

   // Duplicate names are rejected, so a subclass must not re-add a name already registered here.
   if (PARAMETER_NAMES.containsKey(name)) throw new RuntimeException("duplication of parameter, " + name);

   PARAMETER_NAMES.put(name, "");
   PROC_STEPS_IDENTS.put(name, procStepIdents);
}
//========================================================================
   private int numberOfFirstZeroFilledSamples = 0;
   private int numberOfLastZeroFilledSamples = 0;

   /**
    * Antenna numbers are one-based here, matching getAntennasDamagedStrList, which prints index n
    * as n + 1.
    */
   private int refAntennaForRFIM = 1;
   private int maxNumberOfRFIMIterations = Const.getMaxNumberOfRFIMIterations();
   private int thresholdInterferenceForRFIM = Const.getThresholdInterferenceForRFIM();
   private double windowLengthForRFIM_Hz = Const.getWindowLengthForRFIM_Hz();

   /**
    * The field initializer gives false, but the constructor always calls setDefaults, which sets
    * true, so a newly built object always starts with Doppler shift enabled.
    */
   private boolean applyDopplerShift = false;
   private boolean applyDopplerConvolution = true;

   private boolean[] antennasGoStatus;

/**
*Current prefix of the property keys.
*/
   protected String pref = "";
//========================================================================
/**
* Constructs the parameters with empty prefix.
*/
public GenGlobalProcessingParameters() {

   this("");
}
//========================================================================
/**
* Constructs the parameters with given prefix.
*
* @param pref is the prefix.
*/
public GenGlobalProcessingParameters(String pref) {

   // The prefix must be set before any get or put, because every property key is built as pref +
   // name.
   this.pref = pref;
   setDefaults();
}
//========================================================================
/**
*Sets default values of the parameters.
*/
protected void setDefaults() {

   numberOfFirstZeroFilledSamples = 0;
   numberOfLastZeroFilledSamples = 0;

   refAntennaForRFIM = 1;
   maxNumberOfRFIMIterations = Const.getMaxNumberOfRFIMIterations();
   thresholdInterferenceForRFIM = Const.getThresholdInterferenceForRFIM();
   windowLengthForRFIM_Hz = Const.getWindowLengthForRFIM_Hz();

   applyDopplerShift = true;
   applyDopplerConvolution = true;

   // A fresh array is allocated so this object does not share its status array with any array
   // handed in earlier.
   antennasGoStatus = new boolean[MAX_NUMBER_OF_ANTENNAS];
   for (int n = 0; n < MAX_NUMBER_OF_ANTENNAS; n++) {
      antennasGoStatus[n] = true;
   }
}
//========================================================================
/**
* Gets values of the parameters from an object of
* ApplicationProperties.
*
* @param props is the object.
*/
public void get(ApplicationProperties props) {

   // Each current value is passed as the fallback, so a key missing from props leaves the field
   // unchanged instead of resetting it.
   numberOfFirstZeroFilledSamples = props.get(pref + NUMBER_OF_FIRST_ZERO_FILLED_SAMPLES, numberOfFirstZeroFilledSamples);
   numberOfLastZeroFilledSamples = props.get(pref + NUMBER_OF_LAST_ZERO_FILLED_SAMPLES, numberOfLastZeroFilledSamples);

   maxNumberOfRFIMIterations = props.get(pref + MAX_NUMBER_OF_RFIM_ITERATIONS, maxNumberOfRFIMIterations);
   refAntennaForRFIM = props.get(pref + REF_ANTENNA_FOR_RFIM, refAntennaForRFIM);
   thresholdInterferenceForRFIM = props.get(pref + THRESHOLD_INTERFERENCE_FOR_RFIM, thresholdInterferenceForRFIM);
   windowLengthForRFIM_Hz = props.get(pref + WINDOW_LENGTH_FOR_RFIM_HZ, windowLengthForRFIM_Hz);

   applyDopplerShift = props.get(pref + APPLY_DOPPLER_SHIFT, applyDopplerShift);
   applyDopplerConvolution = props.get(pref + APPLY_DOPPLER_CONVOLUTION, applyDopplerConvolution);

   // The stored array is taken as returned by props; a shorter one is extended to
   // MAX_NUMBER_OF_ANTENNAS, with the added antennas marked as working.
   boolean[] statuses = props.get(pref + "AntennasGoStatus", antennasGoStatus);
   if (statuses.length < MAX_NUMBER_OF_ANTENNAS) {
      int oldLength = statuses.length;
      statuses = Arrays.copyOf(statuses, MAX_NUMBER_OF_ANTENNAS);
      Arrays.fill(statuses, oldLength, MAX_NUMBER_OF_ANTENNAS, true);
   }
   setAntennasGoStatus(statuses);
}
//========================================================================
/**
* Puts values of the parameters to an object of
* ApplicationProperties.
*
* @param props is the object.
*/
public void put(ApplicationProperties props) {

   props.put(pref + NUMBER_OF_FIRST_ZERO_FILLED_SAMPLES, numberOfFirstZeroFilledSamples);
   props.put(pref + NUMBER_OF_LAST_ZERO_FILLED_SAMPLES, numberOfLastZeroFilledSamples);

   props.put(pref + MAX_NUMBER_OF_RFIM_ITERATIONS, maxNumberOfRFIMIterations);
   props.put(pref + REF_ANTENNA_FOR_RFIM, refAntennaForRFIM);
   props.put(pref + THRESHOLD_INTERFERENCE_FOR_RFIM, thresholdInterferenceForRFIM);
   props.put(pref + WINDOW_LENGTH_FOR_RFIM_HZ, windowLengthForRFIM_Hz);

   props.put(pref + APPLY_DOPPLER_SHIFT, applyDopplerShift);
   props.put(pref + APPLY_DOPPLER_CONVOLUTION, applyDopplerConvolution);

   // The key "AntennasGoStatus" is written without a constant; it must stay identical to the key
   // read in get.
   props.put(pref + "AntennasGoStatus", antennasGoStatus);
}
//========================================================================
/**
* Assigns values of all parameters of the given
* GenGlobalProcessingParameters object
* to this object.
*
* @param parameters is the object, whose values should be assigned to this object.
*/
public void set(GenGlobalProcessingParameters parameters) {

   numberOfFirstZeroFilledSamples = parameters.numberOfFirstZeroFilledSamples;
   numberOfLastZeroFilledSamples = parameters.numberOfLastZeroFilledSamples;

   maxNumberOfRFIMIterations = parameters.maxNumberOfRFIMIterations;
   refAntennaForRFIM = parameters.refAntennaForRFIM;
   thresholdInterferenceForRFIM = parameters.thresholdInterferenceForRFIM;
   windowLengthForRFIM_Hz = parameters.windowLengthForRFIM_Hz;

   applyDopplerShift = parameters.applyDopplerShift;
   applyDopplerConvolution = parameters.applyDopplerConvolution;

   // The status array is copied so later changes to one object's statuses do not show up in the
   // other; a null array in the source throws NullPointerException.
   setAntennasGoStatus(parameters.antennasGoStatus.clone());
}
//========================================================================
/**
* Clones the object i.e. produces another one
* with all the same content.
*
* @return the cloned object.
*/
public Object clone() {

   // The new object is built with the default empty prefix and set does not copy pref, so a clone
   // of a prefixed object reads and writes different property keys.
   GenGlobalProcessingParameters parameters = new GenGlobalProcessingParameters();
   parameters.set(this);

   return parameters;
}
//========================================================================
/**
* Compares this object with another one.
*
* @param object is the object, for which this object should be compared.
*
* @return true if the objects have all the same parameters,
*         otherwise false.
*/
public boolean equals(Object object) {

   boolean result = false;

   // The prefix is not compared, so two objects with different prefixes but equal values are
   // equal; hashCode is not overridden to match.
   if (object != null && object instanceof GenGlobalProcessingParameters) {
      GenGlobalProcessingParameters parameters = (GenGlobalProcessingParameters)object;
      result = (
           numberOfFirstZeroFilledSamples == parameters.numberOfFirstZeroFilledSamples
        && numberOfLastZeroFilledSamples == parameters.numberOfLastZeroFilledSamples

        && maxNumberOfRFIMIterations == parameters.maxNumberOfRFIMIterations
        && refAntennaForRFIM == parameters.refAntennaForRFIM
        && thresholdInterferenceForRFIM == parameters.thresholdInterferenceForRFIM
        && windowLengthForRFIM_Hz == parameters.windowLengthForRFIM_Hz

        && applyDopplerShift == parameters.applyDopplerShift
        && applyDopplerConvolution == parameters.applyDopplerConvolution
        && (Arrays.equals(antennasGoStatus, parameters.antennasGoStatus))
      );
   }

   return result;
}
//========================================================================
/**
* Gets full parameters list in the form of
* {{parameter name, value image}} of the class.
*
* @return the set of parameters.
*/
public String[][] getParameters() {

   // The window length is shown in the configured RFIM frequency units with the configured number
   // of decimals, while the other values are plain string images.
   String strWindowLengthForRFIM_Hz = Util.getValInOtherUnitsAsStr(
      Const.getRFIMFrequencyUnits(),
      Const.getRFIMDecimalsForFreq(),
      U_Hz.get(),
      windowLengthForRFIM_Hz
   );

   String[][] params = {
      {NUMBER_OF_FIRST_ZERO_FILLED_SAMPLES, "" + numberOfFirstZeroFilledSamples},
      {NUMBER_OF_LAST_ZERO_FILLED_SAMPLES, "" + numberOfLastZeroFilledSamples},

      {MAX_NUMBER_OF_RFIM_ITERATIONS, "" + maxNumberOfRFIMIterations},
      {REF_ANTENNA_FOR_RFIM, "" + refAntennaForRFIM},
      {THRESHOLD_INTERFERENCE_FOR_RFIM, "" + thresholdInterferenceForRFIM},
      {WINDOW_LENGTH_FOR_RFIM_HZ, strWindowLengthForRFIM_Hz},

      {APPLY_DOPPLER_SHIFT, "" + applyDopplerShift},
      {APPLY_DOPPLER_CONVOLUTION, "" + applyDopplerConvolution},
   };

   // A "DamagedAntennas" row is appended only when at least one antenna status is false.
   return addDisabledAntennas(params);
}
//========================================================================
/**
* Gets that subset of parameters list in the form of
* {{parameter name, value image}} of the class, which
* is related to pre-processing.
*
* @return the subset of parameters.
*/
public String[][] getPreprocessingParameters() {

   String[][] params = {
      {NUMBER_OF_FIRST_ZERO_FILLED_SAMPLES, "" + numberOfFirstZeroFilledSamples},
      {NUMBER_OF_LAST_ZERO_FILLED_SAMPLES, "" + numberOfLastZeroFilledSamples},
   };

   return params;
}
//========================================================================
/**
* Gets number of samples for zero-filling at the beginning
* of pass.
*
* @return the number of samples.
*/
public int getNumberOfFirstZeroFilledSamples() {

   return numberOfFirstZeroFilledSamples;
}
//========================================================================
/**
* Sets the number of samples for zero-filling at the beginning
* of pass.
*
* @param value is the number of samples.
*/
public void setNumberOfFirstZeroFilledSamples(int value) {

   numberOfFirstZeroFilledSamples = value;
}
//========================================================================
/**
* Gets number of samples for zero-filling at the end
* of pass.
*
* @return the number of samples.
*/
public int getNumberOfLastZeroFilledSamples() {

   return numberOfLastZeroFilledSamples;
}
//========================================================================
/**
* Sets the number of samples for zero-filling at the end
* of pass.
*
* @param value is the number of samples.
*/
public void setNumberOfLastZeroFilledSamples(int value) {

   numberOfLastZeroFilledSamples = value;
}
//========================================================================
/**
* Gets maximal number of iterations done by the algorithm of RFI mitigation.
*
* @return the number of iterations.
*/
public int getMaxNumberOfRFIMIterations() {

   return maxNumberOfRFIMIterations;
}
//========================================================================
/**
* Sets the maximal number of iterations done by
* the algorithm of RFI mitigation.
*
* @param value is the number of iterations to be set.
*/
public void setMaxNumberOfRFIMIterations(int value) {

   maxNumberOfRFIMIterations = value;
}
//========================================================================
/**
* Gets the reference antenna for RFI mitigation.
*
* @return the antenna number.
*/
public int getRefAntennaForRFIM() {

   return refAntennaForRFIM;
}
//========================================================================
/**
* Sets the reference antenna for RFI mitigation.
*
* @param value is the antenna number to be set.
*/
public void setRefAntennaForRFIM(int value) {

   refAntennaForRFIM = value;
}
//========================================================================
/**
* Gets threshold value of power of interference
* for RFI mitigation algorithm.
*
* @return the threshold value.
*/
public int getThresholdInterferenceForRFIM() {

   return thresholdInterferenceForRFIM;
}
//========================================================================
/**
* Sets the threshold value of power of interference
* for RFI mitigation algorithm.
*
* @param value is the threshold value to be set.
*/
public void setThresholdInterferenceForRFIM(int value) {

   thresholdInterferenceForRFIM = value;
}
//========================================================================
/**
* Gets length of the window to be applied
* for RFI mitigation algorithm, Hz.
*
* @return the length of window in Hz.
*/
public double getWindowLengthForRFIM_Hz() {

   return windowLengthForRFIM_Hz;
}
//========================================================================
/**
* Gets length of the window to be applied
* for RFI mitigation algorithm in default units.
*
* @return the length of window in default units.
*/
public double getWindowLengthForRFIM() {

   return getWindowLengthForRFIM(Const.getRFIMFrequencyUnits());
}
//========================================================================
/**
* Gets length of the window to be applied
* for RFI mitigation algorithm in <code>units</code>.
*
* @param units are the frequency units, in which the value is desired to get.
*
* @return the length of window in required units.
*/
public double getWindowLengthForRFIM(Units<?> units) {

   // The stored value is always in Hz; it is converted to the requested units on each call.
   return U_Hz.get().qy(windowLengthForRFIM_Hz).get(units);
}
//========================================================================
/**
* Sets the length of the window to be applied
* for RFI mitigation algorithm, Hz.
*
* @param value is the length of window in Hz to be set.
*/
public void setWindowLengthForRFIM_Hz(double value) {

   windowLengthForRFIM_Hz = value;
}
//========================================================================
/**
* Sets the length of the window to be applied
* for RFI mitigation algorithm in default units.
*
* @param value is the length of window in default units to be set.
*/
public void setWindowLengthForRFIM(double value) {

   setWindowLengthForRFIM(value, Const.getRFIMFrequencyUnits());
}
//========================================================================
/**
* Sets the length of the window to be applied
* for RFI mitigation algorithm in <code>units</code>.
*
* @param value is the length of window in <code>units</code> to be set.
* @param units are the frequency units, in which <code>value</code> is given.
*/
public void setWindowLengthForRFIM(double value, Units<?> units) {

   // The value is converted from the given units to Hz before storing, so later getters in other
   // units stay consistent.
   windowLengthForRFIM_Hz = units.qy(value).get(U_Hz.get());
}
//========================================================================
/**
* Gets status of application of Doppler shift.
*
* @return true if the Doppler operation should be
* applied, otherwise false.
*/
public boolean getApplyDopplerShiftEnabled() {

   return applyDopplerShift;
}
//========================================================================
/**
* Sets status of application of Doppler shift.
*
* @param value equals true if the Doppler operation
* should be applied, otherwise false.
*/
public void setApplyDopplerShiftEnabled(boolean value) {

   applyDopplerShift = value;
}
//========================================================================
/**
* Gets status of application of Doppler convolution.
*
* @return true if the operation should be
* applied, otherwise false.
*/
public boolean getApplyDopplerConvolutionEnabled() {

   return applyDopplerConvolution;
}
//========================================================================
/**
* Sets status of application of Doppler convolution.
*
* @param value equals true if the operation
* should be applied, otherwise false.
*/
public void setApplyDopplerConvolutionEnabled(boolean value) {

   applyDopplerConvolution = value;
}
//========================================================================
/**
*Returns statuses of antennas.
*
*@return the statuses of antennas.
*/
public boolean[] getAntennasGoStatus() {

   // The internal array itself is returned, so changes by the caller change this object's statuses
   // directly.
   return antennasGoStatus;
}
//========================================================================
/**
*Sets statuses of antennas.
*
*@param newAntennasGoStatus are new values of statuses.
*/
public void setAntennasGoStatus(boolean[] newAntennasGoStatus) {

   // The given array is stored without a copy, so the caller and this object share it afterwards.
   antennasGoStatus = newAntennasGoStatus;
}
//========================================================================
/**
*Returns sign of any antenna malfunction.
*
*@return true - there is some antenna malfunction,
*        false - there are no antenna malfunction.
*/
public boolean isAntennasDamaged() {

   boolean flag = false;

   // The loop runs over MAX_NUMBER_OF_ANTENNAS rather than the array length, so the array must be
   // at least that long.
   for (int n = 0; n < MAX_NUMBER_OF_ANTENNAS; n++) {
      if (!antennasGoStatus[n]) {
         flag = true;
         break;
      }
   }

   return flag;
}
//========================================================================
/**
*Adds to the given string list a name-value pair,
*containing disabled antennas.
*
*@param params are the given list.
*
*@return new list. If all the antennas are OK,
*        then the given list is returned without any change.
*/
private String[][] addDisabledAntennas(String[][] params) {

   if (!isAntennasDamaged()) return params;

   // A copy one row longer is made, so the array passed in is left unchanged.
   String[][] extendedParams = Arrays.copyOf(params, params.length + 1);
   extendedParams[params.length] = new String[] {"DamagedAntennas", getAntennasDamagedStrList()};

   return extendedParams;
}
//========================================================================
/**
* Gets string representation of the list of antennas
* declared to be damaged.
*
* @return the list in form of comma-separated sequence of antenna numbers.
*/
public String getAntennasDamagedStrList() {

   String str = "";

   // Indexes are printed one-based; for example, false at indexes 0 and 2 gives "1,3". When all
   // are true the result is an empty string.
   for (int n = 0; n < MAX_NUMBER_OF_ANTENNAS; n++) {
      if (!antennasGoStatus[n]) {
         if (str.length() == 0) {
            str += n + 1;
         } else {
            str += "," + (n + 1);
         }
      }
   }

   return str;
}
//========================================================================
/**
* Gets IDs of steps of processing,
* which correspond to passed parameter.
*
* @param paramName is parameter name.
*
* @return the array of processing steps.
*/
public int[] getProcessingSteps(String paramName) {

   // An empty array is the marker for an unregistered name, so the name is rejected with
   // IllegalArgumentException.
   int[] steps = PROC_STEPS_IDENTS.get(paramName, new int[0]);
   if (steps.length == 0) throw new IllegalArgumentException(paramName + " is unknown");

   return steps;
}
//========================================================================
/**
* Gets parameter names, which correspond to selected step
* of processing.
*
* @param procIdent is processing step ID.
*
* @return the corresponding array of parameter names.
*/
public String[] getParameterNames(int procIdent) {

   Vector<String> vParams = new Vector<String>();

   Enumeration<String> keys = PARAMETER_NAMES.keys();
   while (keys.hasMoreElements()) {
      String name = keys.nextElement();
      // Names whose step arrays contain procIdent are kept; when none match, an empty array is
      // returned.
      int[] steps = PROC_STEPS_IDENTS.get(name, new int[0]);
      if (Search.scan(steps, procIdent) >= 0) vParams.add(name);
   }

   String[] params = new String[vParams.size()];
   vParams.copyInto(params);

   return params;
}
//========================================================================
}
