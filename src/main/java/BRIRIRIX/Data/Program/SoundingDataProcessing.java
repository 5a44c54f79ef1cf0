/*
 * Sounding-data processing settings that pass their mnemonic, name and a fixed 1 to DataProcessing
 * for every construction path: empty, decoded from bytes, or built from explicit chained and
 * unchained processing steps.
 */
package BRIRIRIX.Data.Program;

import General.IllegalDataFieldException;

import IxreDor.Data.Program.DataProcessing;

public class SoundingDataProcessing extends DataProcessing {

   /**
    * Zero consistency errors and an empty message table: this class adds no checks of its own.
    */
   public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
   public static final String[] errConsistencies = {};
   
   public SoundingDataProcessing(String mnemonic, String name) {
      // Each constructor passes the same third argument, 1, to DataProcessing.
      super(mnemonic,name,1);
   }

   public SoundingDataProcessing(String mnemonic, String name, byte[] data)
   																throws IllegalDataFieldException {
      // Decodes from the start of the array.
      this(mnemonic,name,data,0);
   }

   public SoundingDataProcessing(String mnemonic, String name, byte[] data, int offset)
   																throws IllegalDataFieldException {
      super(mnemonic,name,1,data,offset);
   }

	public SoundingDataProcessing(String mnemonic, String name,
                                                 int chainedProcStep,
                                                 boolean[] unchainedProcSteps)
   																throws IllegalDataFieldException {
		super(mnemonic,name,1,chainedProcStep,unchainedProcSteps);
	}

	/**
	 * Adds no checks beyond the superclass result.
	 */
	public String check() {
		return super.check();
	}

}
