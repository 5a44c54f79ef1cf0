package IxreDor.Data.HkData;

import General.Search;

/**
 * The set of all Sensors
 * 
 **/
@SuppressWarnings({"serial","rawtypes","unchecked"})
public class SensorConst {
	// This array is paired by index with groupTypes. Both stay null until they are set.
	private static String[] groupMnemonics = null;
	private static int[] groupTypes = null;
	private static DigitalSensorDesc_Ix[] staticDigitalSensorsEnums = null;
	private static DigitalSensorDesc_Ix[] dynamicDigitalSensorsEnums = null;
	private static DigitalMultiValueSensorDesc_Ix[]   staticDigitalMultiValueSensorsEnums = null;
	private static DigitalMultiValueSensorDesc_Ix[]   dynamicDigitalMultiValueSensorsEnums = null;
	private static AnalogSensorDesc_Ix[] staticAnalogSensorsEnums = null;
	private static AnalogSensorDesc_Ix[] dynamicAnalogSensorsEnums = null;

  public static String[] getGroupMnemonics() {
    return groupMnemonics;
  }   
  public static void setGroupMnemonics(String[] value) {
  	groupMnemonics = value;
  }
  public static int[] getGroupTypes() {
    return groupTypes;
  }   
  public static void setGroupTypes(int[] value) {
  	groupTypes = value;
  }
  public static int getGroupType(String groupMnemonic) {
  	// groupTypes is read at the same index as groupMnemonics, so both setters must be given
  	// parallel arrays of matching order and length, or this lookup returns the wrong type or
  	// throws.
  	int index = Search.scanOrdered(groupMnemonics,groupMnemonic);
  	if (index >= 0) {
  		return groupTypes[index];
  	}
  	else {
  		// -1 means the mnemonic was not found. Callers must check for it before using the result
  		// as a type.
  		return -1;
  	}
  }
  
  
	/** 
	 * <p> get static digital sensors data 
	 * @return array of sensors
	 * @see getNumberOfStaticDigitalSensors 
	 */
	public static DigitalSensorDesc_Ix[] getStaticDigitalSensorsEnums() {
		// The stored array itself is returned, so changes made through it are visible to every
		// other caller.
		return staticDigitalSensorsEnums;
	}

	/** 
	 * <p> set static digital sensors data 
	 * @see getNumberOfStaticDigitalSensors 
	 */
	public static void setStaticDigitalSensorsEnums(DigitalSensorDesc_Ix[] sensorsDesc) {
		// Every element is checked before anything is assigned, so a rejected array leaves the
		// previous value in place. A null array skips the check and clears the field. A null
		// element throws NullPointerException.
		if(sensorsDesc != null)
			for(int i=0; i<sensorsDesc.length; i++)
				if(sensorsDesc[i].isDynamic() == true) throw new java.lang.IllegalArgumentException("not all sensors are static");
		// The caller's array is kept by reference, so later edits to it change what the getters
		// and counts report and bypass the static check.
		staticDigitalSensorsEnums = sensorsDesc;
	}

	/** 
	 * <p> get dynamic digital sensors data 
	 * @return array of sensors
	 * @see getNumberOfDynamicDigitalSensors 
	 */
	public static DigitalSensorDesc_Ix[] getDynamicDigitalSensorsEnums() { 
		return dynamicDigitalSensorsEnums; 
	}

	/** 
	 * <p> set dynamic digital sensors data 
	 * @see getNumberOfDynamicDigitalSensors 
	 */
	public static void setDynamicDigitalSensorsEnums(DigitalSensorDesc_Ix[] sensorsDesc) {
		// This mirrors the static setter with the test reversed. The whole array must be dynamic,
		// so one static entry rejects the call and the old value is kept.
		if(sensorsDesc != null)
			for(int i=0; i<sensorsDesc.length; i++)
				if(sensorsDesc[i].isDynamic() == false) throw new java.lang.IllegalArgumentException("not all sensors are dynamic");
		dynamicDigitalSensorsEnums = sensorsDesc;
  }

	/** 
	 * <p> get static digital multi-value sensors data 
	 * @return array of sensors
	 * @see getNumberOfStaticDigitalMultiValueSensors 
	 */
	public static DigitalMultiValueSensorDesc_Ix[] getStaticDigitalMultiValueSensorsEnums() { 
		return staticDigitalMultiValueSensorsEnums; 
	}

	/** 
	 * <p> set static digital multi-value sensors data 
	 * @see getNumberOfStaticDigitalMultiValueSensors 
	 */
	public static void setStaticDigitalMultiValueSensorsEnums(DigitalMultiValueSensorDesc_Ix[] sensorsDesc) {
		// This has the same all-or-nothing check as the digital setter. A null array is accepted
		// and makes the count 0.
		if(sensorsDesc != null)
			for(int i=0; i<sensorsDesc.length; i++)
				if(sensorsDesc[i].isDynamic() == true) throw new java.lang.IllegalArgumentException("not all sensors are static");
		staticDigitalMultiValueSensorsEnums = sensorsDesc;
	}

	/** 
	 * <p> get dynamic digital multi-value sensors data 
	 * @return array of sensors
	 * @see getNumberOfDynamicDigitalMultiValueSensors 
	 */
	public static DigitalMultiValueSensorDesc_Ix[] getDynamicDigitalMultiValueSensorsEnums() { 
		return dynamicDigitalMultiValueSensorsEnums; 
	}

	/** 
	 * <p> set dynamic digital multi-value sensors data 
	 * @see getNumberOfDynamicDigitalMultiValueSensors 
	 */
	public static void setDynamicDigitalMultiValueSensorsEnums(DigitalMultiValueSensorDesc_Ix[] sensorsDesc) {
		// Every element must report isDynamic() true, otherwise nothing is stored.
		if(sensorsDesc != null)
			for(int i=0; i<sensorsDesc.length; i++)
				if(sensorsDesc[i].isDynamic() == false) throw new java.lang.IllegalArgumentException("not all sensors are dynamic");
		dynamicDigitalMultiValueSensorsEnums = sensorsDesc;
  }


	/** 
	 * <p> get static analog sensors data 
	 * @return array of sensors
	 * @see getNumberOfStaticAnalogSensors
	 */
	public static AnalogSensorDesc_Ix[] getStaticAnalogSensorsEnums() { 
		return staticAnalogSensorsEnums; 
	}

	/** 
	 * <p> set static analog sensors data 
	 * @see getNumberOfStaticAnalogSensors
	 */
	public static void setStaticAnalogSensorsEnums(AnalogSensorDesc_Ix[] sensorsDesc) {
		// Analog sensors follow the same static rule: the check runs first and the assignment
		// happens only if every element passes.
		if(sensorsDesc != null)
			for(int i=0; i<sensorsDesc.length; i++)
				if(sensorsDesc[i].isDynamic() == true) throw new java.lang.IllegalArgumentException("not all sensors are static");
		staticAnalogSensorsEnums = sensorsDesc;
	}
	
	/** 
	 * <p> get dynamic analog sensors data 
	 * @return array of sensors
	 * @see getNumberOfDynamicAnalogSensors 
	 */
	public static AnalogSensorDesc_Ix[] getDynamicAnalogSensorsEnums() { 
		return dynamicAnalogSensorsEnums; 
	}
	
	/** 
	 * <p> set dynamic analog sensors data 
	 * @see getNumberOfDynamicAnalogSensors 
	 */
	public static void setDynamicAnalogSensorsEnums(AnalogSensorDesc_Ix[] sensorsDesc) {
		// Analog sensors follow the same dynamic rule: one static entry rejects the whole array.
		if(sensorsDesc != null)
			for(int i=0; i<sensorsDesc.length; i++)
				if(sensorsDesc[i].isDynamic() == false) throw new java.lang.IllegalArgumentException("not all sensors are dynamic");
		dynamicAnalogSensorsEnums = sensorsDesc;
  }

	/** 
	 * <p> get number of static digital sensors 
	 * @see getStaticDigitalSensorsEnums 
	 */
	public static int getNumberOfStaticDigitalSensors() {
		// An unset (null) array counts as 0, so callers can loop on the count without a null
		// check. The getter itself still returns null in that case.
		return (staticDigitalSensorsEnums != null) ? staticDigitalSensorsEnums.length : 0;
	}

	/** 
	 * <p> get number of dynamic digital sensors 
	 * @see getDynamicDigitalSensorsEnums 
	 */
	public static int getNumberOfDynamicDigitalSensors() {
		return (dynamicDigitalSensorsEnums != null) ? dynamicDigitalSensorsEnums.length : 0;
	}

	/** 
	 * <p> get number of static digital multi-value sensors 
	 * @see getStaticDigitalMultiValueSensorsEnums 
	 */
	public static int getNumberOfStaticDigitalMultiValueSensors() {
		return (staticDigitalMultiValueSensorsEnums != null) ? staticDigitalMultiValueSensorsEnums.length : 0;
	}

	/** 
	 * <p> get number of dynamic digital multi-value sensors 
	 * @see getDynamicDigitalMultiValueSensorsEnums 
	 */
	public static int getNumberOfDynamicDigitalMultiValueSensors() {
		return (dynamicDigitalMultiValueSensorsEnums != null) ? dynamicDigitalMultiValueSensorsEnums.length : 0;
	}

	/** 
	 * <p> get number of static analog sensors 
	 * @see getStaticAnalogSensorsEnums 
	 */
	public static int getNumberOfStaticAnalogSensors() {
		return (staticAnalogSensorsEnums != null) ? staticAnalogSensorsEnums.length : 0;
	}
	
	/** 
	 * <p> get number of dynamic analog sensors 
	 * @see getDynamicAnalogSensorsEnums 
	 */
	public static int getNumberOfDynamicAnalogSensors() {
		return (dynamicAnalogSensorsEnums != null) ? dynamicAnalogSensorsEnums.length : 0;
	}

	//-----------------------------------------------------------------------------------------
	private static String[] namesOfDigitalCases = null;
	private static String[] namesOfDigitalMultiValueCases = null;
	private static String[] namesOfAnalogCases = null;

	public static String[] getNamesOfDigitalCases() { 
		return namesOfDigitalCases; 
	}
	public static void setNamesOfDigitalCases(String[] names) { 
		namesOfDigitalCases = names; 
	}
	public static String[] getNamesOfDigitalMultiValueCases() { 
		return namesOfDigitalMultiValueCases; 
	}
	public static void setNamesOfDigitalMultiValueCases(String[] names) { 
		namesOfDigitalMultiValueCases = names; 
	}
	public static String[] getNamesOfAnalogCases() { 
		return namesOfAnalogCases; 
	}
	public static void setNamesOfAnalogCases(String[] names) { 
		namesOfAnalogCases = names; 
	}

	// The count is 0 both when the names were never set and when they were set to an empty array.
	public static int getNumberOfDigitalCases() { 
		return (namesOfDigitalCases != null) ? namesOfDigitalCases.length : 0;
	}
	public static int getNumberOfDigitalMultiValueCases() { 
		return (namesOfDigitalMultiValueCases != null) ? namesOfDigitalMultiValueCases.length : 0;
	}
	public static int getNumberOfAnalogCases() { 
		return (namesOfAnalogCases != null) ? namesOfAnalogCases.length : 0;
	}

}
