/*
 * Group header for a reception look whose field layout depends on the operation and on two Const
 * switches read once at class load. The constructors bind a DataPacketHeader, call setFields to
 * add the start offset and, when they apply, the restricted-frequency flag, gain code and
 * saturation fields, then write initial values. Getters for an optional field throw when that
 * field was not added, while the matching putters ignore the call. The data size comes from the
 * program operation reached through the bound DataPacketHeader, and that operation must be a
 * general-reception one.
 */
package IxreDor.Data.ScData.Group;

import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.DataPacketHeader;

public abstract
class DataPacketLookHeader extends DataPacketGroupHeader {
//===========================================================================

   private static 
   final boolean AUTOGAIN_TECHNIQUE_ENABLED = Const.getAutogainTechniqueEnabled();

   private static 
   final boolean ESC_CALCULATE_SATURATION = Const.getESCCalculateSaturationEnabled();
   
   /**
    * No consistency checks are defined, so the message array has length 0.
    */
   public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
   public static final String[] errConsistencies = new String [NUMBER_OF_CONSISTENCY_ERRORS];
   
    /**
     * Set only through setDataPacketHeader, which validates it; it stays null after the
     * two-argument constructor.
     */
    private DataPacketHeader dph;
   
// === constructors:
// -------------------------------------
   public 
   DataPacketLookHeader(String mnemonic, String name, DataPacketHeader dph, int groupStartOffset,
         	boolean restFreqFlag)
   throws IllegalDataFieldException{
      // Variant without gain and saturation values; it is usable only when both switches are off,
      // and otherwise it throws at the end, after the fields have already been set up.
      super(mnemonic,name);

      setDataPacketHeader(dph);
      putStartOffset_ms(groupStartOffset);

      setFields();

      // Listen-only headers have no RFF field, so the flag is written only for other headers.
      if(!isListenOnlyOperation()) {
         putRestrictedFreqFlag(restFreqFlag);
      }
            
      if(AUTOGAIN_TECHNIQUE_ENABLED) {
         throw new RuntimeException("Constructor is illegal for AUTOGAIN_TECHNIQUE_ENABLED == true");
      }

      if(ESC_CALCULATE_SATURATION) {
         throw new RuntimeException("Constructor is illegal for ESC_CALCULATE_SATURATION == true");
      }

   }

// -------------------------------------
   public 
   DataPacketLookHeader(String mnemonic, String name, DataPacketHeader dph,
                                   int groupStartOffset, boolean restFreqFlag,
                                   int gainCode, int saturation )
   throws IllegalDataFieldException{
      // Full variant: gainCode and saturation are stored only when their switch is on and are
      // ignored otherwise.
      super(mnemonic,name);
      setDataPacketHeader(dph);

      setFields();
      putStartOffset_ms(groupStartOffset);

      if(!isListenOnlyOperation()) {
         putRestrictedFreqFlag(restFreqFlag);
      }
      
      if(AUTOGAIN_TECHNIQUE_ENABLED) {
         putRxGainCode(gainCode);
      }

      if(ESC_CALCULATE_SATURATION) {
         putSaturation(saturation);
      }
   }
// -------------------------------------
   public 
   DataPacketLookHeader(String mnemonic, String name, DataPacketHeader dph) {
      // Adds the fields but writes no values.
      super(mnemonic,name);
      setDataPacketHeader(dph);
      setFields();
   }
// -------------------------------------
   public 
   DataPacketLookHeader(String mnemonic, String name) {
      // Leaves dph null, so getDataSize needs a later setDataPacketHeader call before it can work.
      super(mnemonic,name);
      setFields();
   }

   /**
    * Called from setFields during construction, so an implementation runs before the subclass's
    * own field initializers and must not depend on them.
    */
   public abstract boolean isListenOnlyOperation();
   
   /**
    * Builds the field list in a fixed order: start offset, then RFF, GAIN_CODE and SAT as each
    * applies; a listen-only header with both switches off holds only the start offset.
    */
   private void setFields() {
       
       add(new F_LookStartOffset());
       
       if(!isListenOnlyOperation()) {
           add(new F_RestFreqFlag());
       }
       
       if(AUTOGAIN_TECHNIQUE_ENABLED) {
           add(new F_DataPacketRxGain());
       } 

       if(ESC_CALCULATE_SATURATION){
           add(new F_DataPacketSaturation());
       }
       
   }

   @Override
   public void setDataPacketHeader(DataPacketHeader dph) {
      // Validates against the current header before replacing it; on the first call this.dph is
      // null, so only the new header is checked.
      checkDataPacketHeader(this.dph, dph);
      this.dph = dph;
   }
   @Override
   public int getDataSize() {
      // Asks the bound header's operation for its raw data group size; the cast holds because
      // checkDataPacketHeader admits only general-reception operations.
      return ((OpSpec_AbstractGeneralReception)dph.getPreface().getProgram().getOperation())
            .getSizeOfRawDataGroup();
   }
// ------------------------------
   @Override
   public long getStartOffset_ms() { return longValue("LOOK_START_OFFSET"); }

   /**
    * RFF is read as a number, and any nonzero value counts as true.
    */
   public boolean getRestrictedFreqFlag() {
      if(!isListenOnlyOperation()) {
         return longValue("RFF") != 0L;
      } else {
         throw new RuntimeException("DataPacketLookHeader.getRestrictedFreqFlag() is illegal "+
                                    "for listen-only operation");
      }
   }

   /**
    * The stored code is narrowed to int; this works only when GAIN_CODE was added.
    */
   public int getRxGainCode() {
      if(AUTOGAIN_TECHNIQUE_ENABLED) {
         return (int)longValue("GAIN_CODE");
      } else {
         throw new RuntimeException("illegal call");
      }
   }

   /**
    * Converts the stored gain code through FD_RxGain rather than keeping a second field.
    */
   public int getRxAttenuation_dB() {
      if(AUTOGAIN_TECHNIQUE_ENABLED) {
         return FD_RxGain.getAtten_dB(getRxGainCode());
      } else {
         throw new RuntimeException("illegal call");
      }
   }

   /**
    * Also derived from the gain code; the flag is passed to FD_RxGain unchanged.
    */
   public int getRxGain_dB(boolean withoutNonProgrammablePart) {
      if(AUTOGAIN_TECHNIQUE_ENABLED) {
         return FD_RxGain.getGain_dB(getRxGainCode(),withoutNonProgrammablePart);
      } else {
         throw new RuntimeException("illegal call");
      }
   }

   /**
    * Throws unless the SAT field was added, which depends on the saturation switch.
    */
   public int getSaturation() {
      if(ESC_CALCULATE_SATURATION) {
         return (int) longValue("SAT");
      } else {
         throw new RuntimeException("illegal call");
      }
   }
   public abstract long getSuggestedFrequency_Hz();
   /**
    * Defaults for headers with no polarization or code field: the getters return -1 and the
    * putters below do nothing, and subclasses may override both.
    */
   public int getPolarization() { return -1; }
   public int getCode() { return -1; }
   
// -------------------------------------
   @Override
   public void putStartOffset_ms(long offset) { put("LOOK_START_OFFSET",offset); }
// -------------------------------------
   public void putRestrictedFreqFlag(int rf) { 
      // Silently ignored for listen-only headers, unlike the getter, which throws.
      if(!isListenOnlyOperation()) {
         put("RFF",rf);
      }
   }

   public void putRestrictedFreqFlag(boolean rf) {
      // Stores true as 1 and false as 0.
      putRestrictedFreqFlag( (rf) ? 1 : 0 ); }
// -------------------------------------
   public void putRxGainCode(int value) {
      // Ignored when the autogain switch is off, so callers may pass a value either way.
      if(AUTOGAIN_TECHNIQUE_ENABLED) {
         put("GAIN_CODE",value);
      }
   }
// -------------------------------------
   public void putSaturation(int value) {
      if(ESC_CALCULATE_SATURATION) {
         put("SAT",value);
      }
   }

   public abstract void putSuggestedFrequency_Hz(long value);
   public void putPolarization(int value) {}
   public void putCode(int value) { }
// ------------------------------------------------------------------
   @Override
   public String check() {
      return super.check();
   }

    private static void checkDataPacketHeader(DataPacketHeader oldDPH, DataPacketHeader newDPH) {
      // Rejects a null header outright.
      if(newDPH == null) {
         throw new IllegalArgumentException("newDPH should not be null");
      }
      // The operation must be a general-reception one, since getDataSize casts it to that type.
      if(!(newDPH.getPreface().getProgram().getOperation() 
              instanceof OpSpec_AbstractGeneralReception)) 
      {
         throw new IllegalArgumentException("newDPH operation should be of GeneralReception type, "+
               "but is "+newDPH.getPreface().getProgram().getOperation().getClass().getName());
      }
      // When a header is already bound, the new one's operation must report the same listen-only
      // value as the old one's, or IllegalArgumentException is thrown.
      if(oldDPH != null) {
         if(((AbstractReceptionProgram)newDPH.getPreface().getProgram().getOperation()).isListenOnlyOperation() !=
            ((AbstractReceptionProgram)oldDPH.getPreface().getProgram().getOperation()).isListenOnlyOperation()) 
         {
            throw new IllegalArgumentException("newDPH and oldDPH have different listen-only value");
         }
      }
   }   
   
} // end of class DataPacketLookHeader
