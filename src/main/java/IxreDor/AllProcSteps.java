package IxreDor;

import General.Search;

/**
 * Holds all UNI-CART operation and process step names, descriptions,
 * mnemonics and related per-operation reference information.
 */
public class AllProcSteps {

  // number of operations
  private static final int NUMBER_OF_OPERATIONS = Const.getNumberOfOperations();

  // number of all process steps
  private static final int NUMBER_OF_ALL_PROC_STEPS =
      Const.getNumberOfAllProcessSteps();
  
  // names of the operations
  private static String[] opNames;

  // descriptions of the operations
  private static String[] opDescs;
  
  // mnemonics of the operations
  private static String[] opMnems;

  // "under debugging" flag
  // (true if the operation is under debugging)
  private static boolean[] opUnderDebugging;

  // "produce data" flag
  // (true if the operation produces data)
  private static boolean[] opProduceData;

  // "housekeeping data" flag
  // (true if the operation is used solely for housekeeping)
  private static boolean[] opHousekeepingData;

  // "built-in" flag
  // (true if the operation is used in a built-in packet)
  private static boolean[] opBuiltIn;

  // "unique data processing step sequence" flag
  private static boolean[] opUniqueDataProcessingStepSequence;

  // inner UNI-CART packet type identifiers by operations
  private static int[] opPacketTypes;

  // names of the inner UNI-CART packets by operations
  private static String[] opPacketNames;

  // minimum size of the inner UNI-CART packets by operations
  private static int[] opPacketMinSizes;

  // maximum size of the inner UNI-CART packets by operations
  private static int[] opPacketMaxSizes;

  // flags whether compressed event and quicklook data is possible
  // and not prohibited for the operation by the current configuration
  private static boolean[] opCEQDataPossible;

  // NOT PROGRAM CONTROLLABLE OPTIONAL PROCESS STEPS for all operations--
  // first dimension of the array corresponds to operation code,
  // second dimension contains indexes of all disabled process steps
  // sorted in ascending order (if there are any).
  private static int[][] opNotProgramControllableOptionalSteps;
  
  // names of all process steps
  private static String[] pNames;

  // descriptions of all process steps
  private static String[] pDescs;
  
  // mnemonics of all process steps
  private static String[] pMnems;
  
  // "display in the group view"
  // (true if the process step should be displayed
  // in the group view of the applications)
  private static boolean[] groupDisplayable;

  // data processing steps by operation code
  private static OperationDPs[] operationDPs;

  /**
  * Sets packet names by operations name array
  *
  * @param opNames the operations names array, not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opNames.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpNames(String[] opNames) {
    // Each setter keeps the caller's array reference, and later changes the caller makes to that
    // array are seen through the getters. Only null and the length are checked, never the element
    // values.
    if(opNames == null) {
      throw new IllegalArgumentException("opNames is null");
    }
    // The length must equal the operation count so that every valid operation code, from 0 to
    // NUMBER_OF_OPERATIONS - 1, indexes this array directly.
    if(opNames.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opNames is " + opNames.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opNames = opNames;
  }

  /**
  * Sets descriptions for all operations
  *
  * @param opDescs the operations descriptions array, not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opDescs.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpDescs(String[] opDescs) {
    if(opDescs == null) {
      throw new IllegalArgumentException("opDescs is null");
    }
    if(opDescs.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opDescs is " + opDescs.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opDescs = opDescs;
  }
  
  /**
  * Sets mnemonics for all operations
  *
  * @param opMnems the operations' mnemonics array, not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opMnems.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpMnems(String[] opMnems) {
    if(opMnems == null) {
      throw new IllegalArgumentException("opMnems is null");
    }
    if(opMnems.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opMnems is " + opMnems.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opMnems = opMnems;
  }
  
  /**
  * Sets "under debugging" or "not" for all operations
  *
  * @param opUnderDebugging "under debugging" flags for all operations,
  * not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opUnderDebugging.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpUnderDebugging(boolean[] opUnderDebugging) {
    if(opUnderDebugging == null) {
      throw new IllegalArgumentException("opUnderDebugging is null");
    }
    if(opUnderDebugging.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opUnderDebugging is " + opUnderDebugging.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opUnderDebugging = opUnderDebugging;
  }
  
  /**
  * Sets "produce data" or "not" for all operations
  *
  * @param opProduceData "produce data" flags,
  * not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opProduceData.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpDataProduce(boolean[] opProduceData) {
    if(opProduceData == null) {
      throw new IllegalArgumentException("opProduceData is null");
    }
    if(opProduceData.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opProduceData is " + opProduceData.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opProduceData = opProduceData;
  }
  
  /**
  * Sets "housekeeping data" or "not" for all operations
  *
  * @param opHousekeepingData "housekeeping data" flags for all operations,
  * not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opHousekeepingData.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpHousekeepingData(boolean[] opHousekeepingData) {
    if(opHousekeepingData == null) {
      throw new IllegalArgumentException("opHousekeepingData is null");
    }
    if(opHousekeepingData.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opHousekeepingData is " + opHousekeepingData.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opHousekeepingData = opHousekeepingData;
  }
  
  /**
  * Sets "built-in" or "not" for all operations
  *
  * @param opBuiltIn "built-in" flags for all operations,
  * not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opBuiltIn.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpBuiltIn(boolean[] opBuiltIn) {
    if(opBuiltIn == null) {
      throw new IllegalArgumentException("opBuiltIn is null");
    }
    if(opBuiltIn.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opBuiltIn is " + opBuiltIn.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opBuiltIn = opBuiltIn;
  }

  /**
  * Sets "unique data processing step sequence" or "not" for all operations
  *
  * @param opUniqueDataProcessingStepSequence "unique data processing
  * step sequence" flags for all operations,
  * not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opUniqueDataProcessingStepSequence.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpUniqueDataProcessingStepSequence(
      boolean[] opUniqueDataProcessingStepSequence) {
    if(opUniqueDataProcessingStepSequence == null) {
      throw new IllegalArgumentException(
          "opUniqueDataProcessingStepSequence is null");
    }
    if(opUniqueDataProcessingStepSequence.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opUniqueDataProcessingStepSequence is " +
          opUniqueDataProcessingStepSequence.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opUniqueDataProcessingStepSequence =
        opUniqueDataProcessingStepSequence;
  }

  /**
  * Sets inner UNI-CART packet type identifiers by operations
  *
  * @param opPacketTypes the packet type identifiers array,
  * not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opPacketTypes.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpPacketTypes(int[] opPacketTypes) {
    if(opPacketTypes == null) {
      throw new IllegalArgumentException("opPacketTypes is null");
    }
    if(opPacketTypes.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opPacketTypes is " + opPacketTypes.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opPacketTypes = opPacketTypes;
  }
  
  /**
  * Sets inner UNI-CART packet names by operations
  *
  * @param opPacketNames the packet names array,
  * not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opPacketNames.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpPacketNames(String[] opPacketNames) {
    if(opPacketNames == null) {
      throw new IllegalArgumentException("opPacketNames is null");
    }
    if(opPacketNames.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opPacketNames is " + opPacketNames.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opPacketNames = opPacketNames;
  }
  
  /**
  * Sets minimum inner UNI-CART packet sizes by operations
  *
  * @param opPacketMinSizes the minimum packet size array,
  * not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opPacketMinSizes.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpPacketMinSizes(int[] opPacketMinSizes) {
    if(opPacketMinSizes == null) {
      throw new IllegalArgumentException("opPacketMinSizes is null");
    }
    if(opPacketMinSizes.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opPacketMinSizes is " + opPacketMinSizes.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opPacketMinSizes = opPacketMinSizes;
  }
  
  /**
  * Sets maximum inner UNI-CART packet sizes by operations
  *
  * @param opPacketMaxSizes the maximum packet size array,
  * not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opPacketMaxSizes.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpPacketMaxSizes(int[] opPacketMaxSizes) {
    if(opPacketMaxSizes == null) {
      throw new IllegalArgumentException("opPacketMaxSizes is null");
    }
    if(opPacketMaxSizes.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opPacketMaxSizes is " + opPacketMaxSizes.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opPacketMaxSizes = opPacketMaxSizes;
  }
  
  /**
  * Sets flags whether compressed event and quicklook data is possible
  * and not prohibited for operations by the current configuration
  *
  * @param opCEQDataPossible flags not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opCEQDataPossible.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpCEQDataPossible(boolean[] opCEQDataPossible) {
    if(opCEQDataPossible == null) {
      throw new IllegalArgumentException("opCEQDataPossible is null");
    }
    if(opCEQDataPossible.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opCEQDataPossible is " + opCEQDataPossible.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opCEQDataPossible = opCEQDataPossible;
  }

  /**
  * Sets NOT PROGRAM CONTROLLABLE OPTIONAL PROCESS STEPS for all operations
  *
  * @param opNotProgramControllableOptionalSteps first dimension of the array
  * corresponds to operation code, second dimension contains indexes of
  * all disabled process steps, sorted in ascending order.
  * Not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>opNotProgramControllableOptionalSteps.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOpNotProgramControllableOptionalSteps(
      int[][] opNotProgramControllableOptionalSteps) {
    if(opNotProgramControllableOptionalSteps == null) {
      throw new IllegalArgumentException(
          "opNotProgramControllableOptionalSteps is null");
    }
    // Only the outer length is checked. Inner arrays may be null or empty, and their ascending
    // order is neither checked nor enforced here.
    if(opNotProgramControllableOptionalSteps.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of opNotProgramControllableOptionalSteps is " +
          opNotProgramControllableOptionalSteps.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.opNotProgramControllableOptionalSteps =
        opNotProgramControllableOptionalSteps;
  }
  
  /**
  * Sets the data processing steps of all operations
  *
  * @param operationDPs the operations data processing steps array, not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>operationDPs.length</tt> does not equal
  * Const.getNumberOfOperations()
  */
  public static void setOperationDPs(OperationDPs[] operationDPs) {
    if(operationDPs == null) {
      throw new IllegalArgumentException("operationDPs is null");
    }
    if(operationDPs.length != NUMBER_OF_OPERATIONS) {
      throw new IllegalArgumentException(
          "length of operationDPs is " + operationDPs.length +
          ", but must be " + NUMBER_OF_OPERATIONS);
    }
    AllProcSteps.operationDPs = operationDPs;
  }
 
  /**
  * Sets names for all process steps
  *
  * @param pNames the process step names array, not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>pNames.length</tt> does not equal
  * Const.getNumberOfAllProcessSteps()
  */
  public static void setProcStepNames(String[] pNames) {
    if(pNames == null) {
      throw new IllegalArgumentException("pNames is null");
    }
    // The process step arrays are indexed by process step index, not by operation code, so they
    // are sized by NUMBER_OF_ALL_PROC_STEPS.
    if(pNames.length != NUMBER_OF_ALL_PROC_STEPS) {
      throw new IllegalArgumentException(
          "length of pNames is " + pNames.length +
          ", but must be " + NUMBER_OF_ALL_PROC_STEPS);
    }
    AllProcSteps.pNames = pNames;
  }
  
  /**
  * Sets descriptions for all process steps
  *
  * @param pDescs the process step descriptions array, not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>pDescs.length</tt> does not equal
  * Const.getNumberOfAllProcessSteps()
  */
  public static void setProcStepDescs(String[] pDescs) {
    if(pDescs == null) {
      throw new IllegalArgumentException("pDescs is null");
    }
    if(pDescs.length != NUMBER_OF_ALL_PROC_STEPS) {
      throw new IllegalArgumentException(
          "length of pDescs is " + pDescs.length +
          ", but must be " + NUMBER_OF_ALL_PROC_STEPS);
    }
    AllProcSteps.pDescs = pDescs;
  }

  /**
  * Sets mnemonics for all process steps
  *
  * @param pMnems the process step mnemonics array, not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>pMnems.length</tt> does not equal
  * Const.getNumberOfAllProcessSteps()
  */
  public static void setProcStepMnems(String[] pMnems) {
    if(pMnems == null) {
      throw new IllegalArgumentException("pMnems is null");
    }
    if(pMnems.length != NUMBER_OF_ALL_PROC_STEPS) {
      throw new IllegalArgumentException(
          "length of pMnems is " + pMnems.length +
          ", but must be " + NUMBER_OF_ALL_PROC_STEPS);
    }
    AllProcSteps.pMnems = pMnems;
  }
  
  /**
  * Sets the "display in the group view" flags for all process steps
  *
  * @param flags the flags array, not <tt>null</tt>
  * @throws IllegalArgumentException - if an argument is <tt>null</tt>
  * or <tt>flags.length</tt> does not equal
  * Const.getNumberOfAllProcessSteps()
  */
  public static void setGroupDisplayable(boolean[] flags) {
    if(flags == null) {
      throw new IllegalArgumentException("flags is null");
    }
    if(flags.length != NUMBER_OF_ALL_PROC_STEPS) {
      throw new IllegalArgumentException(
          "length of flags is " + flags.length +
          ", but must be " + NUMBER_OF_ALL_PROC_STEPS);
    }
    groupDisplayable = flags;
  }
  
  /**
  * Returns the number of all data-producing operations
  * (is calculated by using the <tt>opProduceData</tt> field)
  */
  public static int getNumberOfDataProducingOperations() {
    int qtyProduceDataOperations = 0;
    // The loop is bounded by opNames.length, so setOpNames must have been called before this
    // method, and opProduceData must be set too, otherwise a NullPointerException is thrown. Both
    // arrays have NUMBER_OF_OPERATIONS elements once set, so the indexes line up.
    for(int i = 0; i < opNames.length; i++) {
      if(opProduceData[i]) {
        qtyProduceDataOperations++;
      }
    }
    return qtyProduceDataOperations;
  }
  
  /**
  * Returns all "produce data" operation codes
  */
  public static int[] getDataProducingOperations() {
    // The count is taken first so the result array is sized exactly. For example, with 5
    // operations of which codes 1 and 3 produce data, the count is 2 and the result is {1, 3}.
    int qtyProduceDataOperations = getNumberOfDataProducingOperations();
    int[] dataOperations = new int[qtyProduceDataOperations];
    int k = 0;
    for(int i = 0; i < opNames.length; i++) {
      if(opProduceData[i]) {
        // The codes are stored in ascending order because i only grows, and k never exceeds the
        // array length because the same flags decided the count.
        dataOperations[k++] = i;
      }
    }
    return dataOperations;
  }
  
  /**
  * Returns the number of all "normal" operations
  * (i.e. operations, except operation code 0, that are not under
  * debugging and not built-in)
  */
  public static int getNumberOfNormalOperations() {
    int qtyNormalOperations = 0;
    // The loop starts at 1, so operation code 0 is never counted as normal, whatever its flags
    // say. Both opUnderDebugging and opBuiltIn must be set before this is called.
    for(int i = 1; i < opNames.length; i++) {
      if(!opUnderDebugging[i] && !opBuiltIn[i]) {
        qtyNormalOperations++;
      }
    }
    return qtyNormalOperations;
  }
  
  /**
  * Returns all "normal" operation codes
  * (i.e. operations, except operation code 0, that are not under
  * debugging and not built-in)
  */
  public static int[] getNormalOperations() {
    int qtyNormalOperations = getNumberOfNormalOperations();
    int[] dataOperations = new int[qtyNormalOperations];
    int k = 0;
    // This must use the same start index and condition as getNumberOfNormalOperations. If the two
    // disagree, the result array is the wrong size, which gives either trailing zeros or an
    // ArrayIndexOutOfBoundsException.
    for(int i = 1; i < opNames.length; i++) {
      if(!opUnderDebugging[i] && !opBuiltIn[i]) {
        dataOperations[k++] = i;
      }
    }
    return dataOperations;
  }

  /**
  * Returns the number of all operations that are used solely
  * for housekeeping (are calculated by using the opHousekeepingData field)
  */
  public static int getNumberOfHousekeepingOperations() {
    int qtyHkOperations = 0;
    // The loop is bounded by opNames.length, not opHousekeepingData.length. The two are equal only
    // because both setters enforce NUMBER_OF_OPERATIONS.
    for(int i = 0; i < opNames.length; i++) {
      if(opHousekeepingData[i]) {
        qtyHkOperations++;
      }
    }
    return qtyHkOperations;
  }
  
  /**
  * Returns all operation codes that are used only
  * for housekeeping (see opHousekeepingData field)
  */
  public static int[] getHousekeepingOperations() {
    int qtyHkOperations = getNumberOfHousekeepingOperations();
    int[] hkOperations = new int[qtyHkOperations];
    int k = 0;
    // This must match the count loop above so that k ends exactly at hkOperations.length.
    for(int i = 0; i < opNames.length; i++) {
      if(opHousekeepingData[i]) {
        hkOperations[k++] = i;
      }
    }
    return hkOperations;
  }

  /**
  * Returns operation name by operation code
  *
  * @param opCode operation code, must be a valid operation code
  * @return operation name
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static String getOpName(int opCode) {
    // checkOpCode only guards the range. If the backing array was never set, the lookup throws a
    // NullPointerException instead of an IllegalArgumentException.
    checkOpCode(opCode);
    return opNames[opCode];
  }

  /**
  * Returns operation description by operation code
  *
  * @param opCode operation code, must be a valid operation code
  * @return operation description
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static String getOpDesc(int opCode) {
    checkOpCode(opCode);
    return opDescs[opCode];
  }
  
  /**
  * Returns operation mnemonics by operation code
  *
  * @param opCode operation code, must be a valid operation code
  * @return operation mnemonics
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static String getOpMnem(int opCode) {
    checkOpCode(opCode);
    return opMnems[opCode];
  }
  
  /**
  * Tells whether data is produced by this operation
  *
  * @param opCode operation code, must be a valid operation code
  * @return <tt>true</tt> if data is produced by this operation,
  * otherwise returns <tt>false</tt>
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static boolean getOpProduceData(int opCode) {
    checkOpCode(opCode);
    return opProduceData[opCode];
  }

  /**
  * Tells whether this operation is used solely for housekeeping
  *
  * @param opCode operation code, must be a valid operation code
  * @return <tt>true</tt> if this operation is used solely for housekeeping,
  * otherwise returns <tt>false</tt>
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static boolean getOpHousekeepingData(int opCode) {
    checkOpCode(opCode);
    return opHousekeepingData[opCode];
  }
  
  /**
  * Tells whether this operation is used in a built-in packet
  *
  * @param opCode operation code, must be a valid operation code
  * @return <tt>true</tt> if this operation is used in a built-in packet,
  * otherwise returns <tt>false</tt>
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static boolean getOpBuiltIn(int opCode) {
    checkOpCode(opCode);
    return opBuiltIn[opCode];
  }

  /**
  * Tells whether a unique data processing step sequence is associated with
  * this operation
  *
  * @param opCode operation code, must be a valid operation code
  * @return <tt>true</tt> if a unique data processing step sequence is
  * associated with this operation,
  * otherwise returns <tt>false</tt>
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static boolean getOpUniqueDataProcessingStepSequence(int opCode) {
    checkOpCode(opCode);
    return opUniqueDataProcessingStepSequence[opCode];
  }

  /**
  * Returns inner package type identifier by operation code
  *
  * @param opCode operation code, must be a valid operation code
  * @return inner UNI-CART package type identifier
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static int getOpPacketType(int opCode) {
    checkOpCode(opCode);
    return opPacketTypes[opCode];
  }

  /**
  * Returns inner package name by operation code
  *
  * @param opCode operation code, must be a valid operation code
  * @return inner UNI-CART package name
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static String getOpPacketName(int opCode) {
    checkOpCode(opCode);
    return opPacketNames[opCode];
  }

  /**
  * Returns inner package minimum size by operation code
  *
  * @param opCode operation code, must be a valid operation code
  * @return inner UNI-CART package minimum size
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static int getOpPacketMinSize(int opCode) {
    checkOpCode(opCode);
    return opPacketMinSizes[opCode];
  }

  /**
  * Returns inner package maximum size by operation code
  *
  * @param opCode operation code, must be a valid operation code
  * @return inner UNI-CART package maximum size
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static int getOpPacketMaxSize(int opCode) {
    checkOpCode(opCode);
    return opPacketMaxSizes[opCode];
  }

  /**
  * Tells whether compressed event and quicklook data is possible
  * and not prohibited for this operation by the current configuration
  *
  * @param opCode operation code, must be a valid operation code
  * @return <tt>true</tt> if compressed event and quicklook data is possible
  * and not prohibited for this operation by the current configuration,
  * otherwise (or if the flags were never set) returns <tt>false</tt>
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static boolean getOpCEQDataPossible(int opCode) {
    checkOpCode(opCode);
    // These flags are optional. An unset array reads as "not possible" rather than failing.
    if(opCEQDataPossible == null) return false;
    return opCEQDataPossible[opCode];
  }

  /**
  * Returns NOT PROGRAM CONTROLLABLE OPTIONAL PROCESS STEPS for this operation
  *
  * @param opCode operation code, must be a valid operation code
  * @return indexes of all disabled process steps, sorted in ascending order,
  * or <tt>null</tt> if these steps were never set
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static int[] getOpNotProgramControllableOptionalSteps(int opCode) {
    checkOpCode(opCode);
    // An unset table yields null for every code, so callers must handle both a null result and a
    // possibly null inner array.
    if(opNotProgramControllableOptionalSteps == null) return null;
    return opNotProgramControllableOptionalSteps[opCode];
  }

  /**
  * Returns data processing steps for this operation
  *
  * @param opCode operation code, must be a valid operation code
  * @return data processing steps for this operation
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static OperationDPs getOperationDPs(int opCode) {
    checkOpCode(opCode);
    return operationDPs[opCode];
  }
  
  /**
  * Returns the number of optional process steps of an operation
  *
  * @param opCode operation code, must be a valid operation code
  * @return number of optional process steps
  * @throws IllegalArgumentException - if <tt>opCode</tt> is an invalid
  * operation code
  */
  public static int getNumberOfOptionalProcSteps(int opCode) {
    // This throws a NullPointerException if operationDPs was never set or has no entry for this
    // code.
    return getOperationDPs(opCode).getNumberOfOptionalSteps();
  }

  /**
  * Returns the process step name by index
  *
  * @param index process step index, should be >= 0 and
  * &lt; Const.getNumberOfAllProcessSteps()
  * @return process step name
  * @throws IllegalArgumentException - if <tt>index</tt> is illegal
  */
  public static String getPsName(int index) {
    checkIndex(index);
    return pNames[index];
  }

  /**
  * Returns the process step description by index
  *
  * @param index process step index, should be >= 0 and
  * &lt; Const.getNumberOfAllProcessSteps()
  * @return the process step description
  * @throws IllegalArgumentException - if <tt>index</tt> is illegal
  */
  public static String getPsDesc(int index) {
    checkIndex(index);
    return pDescs[index];
  }

  /**
  * Returns the process step mnemonics by index
  *
  * @param index process step index, should be >= 0 and
  * &lt; Const.getNumberOfAllProcessSteps()
  * @return the process step mnemonics
  * @throws IllegalArgumentException - if <tt>index</tt> is illegal
  */
  public static String getPsMnem(int index) {
    checkIndex(index);
    return pMnems[index];
  }

  /**
  * Returns whether or not the process step should be displayed
  * in the group view
  *
  * @param index process step index, should be >= 0 and
  * &lt; Const.getNumberOfAllProcessSteps()
  * @return <tt>true</tt> if the process step should be displayed
  * in the group view, or <tt>false</tt> instead
  * @throws IllegalArgumentException - if <tt>index</tt> is illegal
  */
  public static boolean getPsGroupDisplayable(int index) {
    checkIndex(index);
    return groupDisplayable[index];
  }

  /**
  * Finds and returns the operation code which corresponds to the given
  * inner UNI-CART package type.
  *
  * @param dataType inner UNI-CART packet type identifier
  * @return operation code, or -1 if <tt>dataType</tt> is not positive;
  * otherwise the result of searching the packet types
  */
  public static int getOpCodeByDataType(int dataType) {
    // Zero and negative packet types are never looked up and map straight to -1. Positive types
    // are searched in opPacketTypes, which must already be set.
    if(dataType <= 0) return -1;
    // If several operations share a packet type, the result is whatever Search.scan picks.
    return Search.scan(opPacketTypes, dataType);
  }

  /**
  * Checks whether the operation code is valid, i.e. is >= 0
  * and &lt; Const.getNumberOfOperations().
  *
  * @exception IllegalArgumentException if the operation code is invalid
  */
  private static void checkOpCode(int opCode) {
    // This re-reads Const.getNumberOfOperations() instead of using the cached constant. The arrays
    // were sized against the cached value, so the two must stay equal.
    if(!(opCode >= 0 && opCode < Const.getNumberOfOperations())) {
      throw new IllegalArgumentException(
          "illegal operation code, " + opCode +
          ", must be >= 0 and < " + NUMBER_OF_OPERATIONS);
    }
  }

  /**
  * Checks whether the process step index is valid.
  *
  * @exception IllegalArgumentException if <tt>index</tt> is invalid
  * (is not >= 0 and &lt; Const.getNumberOfAllProcessSteps())
  */
  private static void checkIndex(int index) {
    // The valid range is 0 to NUMBER_OF_ALL_PROC_STEPS - 1, which matches the length enforced on
    // every process step array.
    if(!(index >= 0 && index < NUMBER_OF_ALL_PROC_STEPS)) {
      throw new IllegalArgumentException(
          "illegal process step index, " + index +
          ", but must be >= 0 and < " + NUMBER_OF_ALL_PROC_STEPS);
    }
  }

}
