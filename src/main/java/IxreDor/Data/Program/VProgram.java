/*
 * Wraps one concrete program, held as the branch of a structure whose switch code is the program
 * version, and forwards nearly every query or update to that branch, returning a fixed default
 * when no branch is present. The constructor selects the newest version and binds an Upgrader to
 * the new instance. extract lets the superclass read the stored bytes, then records the version
 * and branch just read and passes them to the Upgrader. The length methods report the stored
 * length instead of the current one while extract is on the call stack or while one of the
 * JustRead getters sets a flag. Java serialization writes a parameter object, built through
 * getPar, in place of the structure.
 */
package IxreDor.Data.Program;

import General.IllegalDataFieldException;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.StrParams;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.AttachedArraySupport;
import IxreDor.Data.BranchedStruct;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ProField;
import IxreDor.Data.Upgradeable;
import IxreDor.Data.Upgrader;
import IxreDor.Data.Versionable;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This is the general class, which represents the versioned Program.
 * It inherits BranchedStruct, and has a ProgramVersion switch field and a branch, which holds
 * an instance of a concrete Program - see static method getPrograms() of the application-specific
 * class AppSpecificForge. Most of the methods delegate to the Program held in the branch.
 */
public class VProgram extends BranchedStruct implements AbstractProgram, Versionable, Serializable, AttachedArraySupport
{  
   // Statics   
   private static final int[] VERSIONS=Const.getProgramVersions();  
   /**
    * Example: with versions {1, 2, 3} this is 3 and LAST_VERSION is 3; an empty version array
    * would fail with ArrayIndexOutOfBoundsException when the class initializes.
    */
   private static final int NUMBER_OF_VERSIONS=VERSIONS.length;
   /**
    * The last array entry is treated as the newest version; the constructor selects it and
    * getLengthInBits compares the stored version against it.
    */
   private static final int LAST_VERSION=VERSIONS[NUMBER_OF_VERSIONS-1];
   
   public static final String MNEMONIC="PR";
   public static final String NAME="Versioned Program";
   
   // General consistency checks
   public static final int NUMBER_OF_CONSISTENCY_ERRORS=0;
   /**
    * Kept empty to match NUMBER_OF_CONSISTENCY_ERRORS being 0.
    */
   public static final String errConsistencies[]=new String[0];
   
   private static final long serialVersionUID=-776534564517466001L;
   
   /**
    * Built when the class initializes, which runs the constructor and
    * AppSpecificForge.getPrograms(); only the static getMinLength and getMaxLength use it.
    */
   private static VProgram prog=new VProgram();
   
   /**
    * Created per instance in the constructor and bound to this object; extract hands it the
    * version and branch just read.
    */
   private Upgrader upgrader;
  
   
   // Constructors
   
   /**
    * Full constructor
    * 
    */
   public VProgram ()
   {                         
      // The switch field holds the program version, and the branches come from the
      // application-specific forge.
      super(MNEMONIC, NAME, new F_ProgramVersion(), AppSpecificForge.getPrograms());
      // New instances start at the newest version; extract later replaces this code with the
      // stored one.
      putProgramVersion(LAST_VERSION);
      // Created last, after the switch code and branches have been set up by the lines above.
      upgrader=new Upgrader(this);
   } 
   
    
/*****************************************************************************************
* Function equals compares this Program with another one by version and content. 
*
*     param - object of Program, to compare with self.
*
*****************************************************************************************/
   
   public boolean equals(Object obj)
   {
      VProgram vProg;      
      AbstractProgram prog;

      // The instanceof check also covers null, so the explicit null test only makes the intent
      // visible.
      if(obj==null || (!(obj instanceof VProgram))) return false;

      vProg=(VProgram)obj;
      // Versions are compared first, so two structures with equal content but different version
      // codes are unequal.
      if(vProg.getProgramVersion()!=getProgramVersion()) return false;

      prog=vProg.getProgram();
      
      // Content equality is decided by the held programs; two empty structures are equal, and one
      // empty with one filled is not.
      if(prog!=null && getProgram()!=null) return prog.equals(getProgram());
      else if(prog==null && getProgram()==null) return true;

      return false;  
      
   }  // End of equals()

   
   public VProgram clone ()
   {
      VProgram vProg=(VProgram)super.clone();
      // Resets the read-from-storage state, so the copy's JustRead getters throw and its length
      // methods take the current-layout path until the copy is extracted again.
      vProg.versionOfProgramJustRead=-1;
      vProg.programJustRead=null;
      vProg.getLengthOfProgramJustRead=false;
      return vProg;
   }
   
   /*****************************************************************************************
   * Function returnes an object of class ProgramPar, which is equivalent to Program
   *
   *****************************************************************************************/
   
    public AbstractProgramPar getPar()
    {
         AbstractProgramPar par;

         // A new parameter object is obtained for each call, so callers never share it.
         par=AppSpecificForge.getProgramPar();
         // copy2Par dispatches on the runtime type, so a VProgramPar also receives the version
         // while any other parameter type gets only the branch content.
         copy2Par(par);
         return par;
                  

    }  // End of getPar()

   
    /*****************************************************************************************
    * Function puts the input ProgramPar object into Program
    *
    *****************************************************************************************/

    public void put(AbstractProgramPar par)
    {

       // Only a VProgramPar carries a version; any other parameter object goes straight into the
       // current branch and leaves the version unchanged.
       if(par instanceof VProgramPar) put((VProgramPar)par);      
       else
       {
          AbstractProgram program;
          
          program=getProgram();
          if(program!=null) program.put(par);
       }          

    }  // End of put()


    private void put(VProgramPar par)
    {  
       // The version is set before getProgram() is read, so the inner parameters go into whichever
       // branch is current once the switch code has changed.
       putProgramVersion(par.getProgramVersion());
       // With no branch present the version is still taken over, but the inner parameters are
       // dropped.
       if(getProgram()!=null) getProgram().put(par.getProgramPar());
    }
 
    
    public void copy2Par(AbstractProgramPar destination)
    {
       // Mirror of put(AbstractProgramPar): a VProgramPar destination also gets the version, while
       // other destinations receive the branch content only.
       if(destination instanceof VProgramPar) copy2Par((VProgramPar)destination);
       else
       {
          AbstractProgram program;
          
          program=this.getProgram();
          if(program!=null) program.copy2Par(destination);
       }
    }
    
    
    private void copy2Par(VProgramPar newPar)
    {
       newPar.setProgramVersion(getProgramVersion());
       // Nothing is copied into the inner parameters when there is no branch; the destination then
       // keeps the version only.
       if(getProgram()!=null) getProgram().copy2Par(newPar.getProgramPar());
    }    
    

    
    /*****************************************************************************************
    * Function puts the input Program object into Program, taking over its version
    *
    *****************************************************************************************/

    public void put(AbstractProgram program)
    {
       // Another VProgram brings its version with it; any other program is passed to the current
       // branch, and nothing happens when there is none.
       if(program instanceof VProgram) put((VProgram)program);
       else if(getProgram()!=null) getProgram().put(program);
          
    }  // End of put()


    private void put(VProgram vProgram)
    {
       putProgramVersion(vProgram.getProgramVersion());
       // This calls the public put(AbstractProgram) with the inner program, so that program is not
       // a VProgram and lands in this structure's branch; a null inner program is passed on to the
       // branch's put as well.
       put(vProgram.getProgram());
    }
    
   
   /*****************************************************************************************
    * Function extracts the Program from the data and upgrades the Program just read;
    * returns an error message or null
    *
    *****************************************************************************************/

     public String extract(byte data[], int offsetBytes, int offsetBits) throws IllegalDataFieldException
     {  
        // On an error message the upgrade is skipped, so the just-read state from any earlier
        // extract stays as it was.
        String errMsg=super.extract(data,offsetBytes,offsetBits);
        if(errMsg!=null) return errMsg;
        upgrade();        
        return null;

     }  // End of extract()

     private void upgrade()
     {
        // Recorded before upgrading, so the stored version stays known for getLengthInBits after
        // the upgrader has run.
        versionOfProgramJustRead=getProgramVersion();
        // Keeps a reference to the branch object as it was extracted; the JustRead getters and
        // getLengthInBits use it to report the stored length.
        programJustRead=getProgram(); 
        upgrader.upgrade(versionOfProgramJustRead,programJustRead);  
     }
     
     public Upgradeable upgradeFromPreviousVersion (Upgradeable previousData)
     {
        // Versioned programs are upgraded only through the Upgrader in upgrade(), so this entry
        // point of Upgradeable is refused.
        throw new RuntimeException("illegal call");
     }
           
     
      /*****************************************************************************************
       * Function returns a length in whole bytes of the Program just read, i.e. in the version
       * it had in storage.
       *
       ******************************************************************************************/  
      
      private int versionOfProgramJustRead=-1;
      /**
       * Stays null until a successful extract; the JustRead getters throw while it is null.
       */
      private AbstractProgram programJustRead;
      
      /**
       * Set only for the duration of a JustRead getter, so that getLengthInBits takes the
       * stored-length path without inspecting the call stack.
       */
      private boolean getLengthOfProgramJustRead=false;
      
      public int getWholeBytesLengthJustRead ()
      {
         // Precondition: a successful extract must have run on this instance; clone also clears
         // this state.
         if(programJustRead==null) throw new RuntimeException("this Program was not read from storage");
         // Any call to getLengthInBits made while the whole-bytes length is being computed returns
         // the stored length; the flag is cleared again before returning.
         getLengthOfProgramJustRead=true;
         int len=getWholeBytesLength();
         getLengthOfProgramJustRead=false;        
         return len;
         
      }  // End of getWholeBytesLengthJustRead()
      
            
      /*****************************************************************************************
       * Function returns a round-up length in bytes of the Program just read
       *
       ******************************************************************************************/  
      
      public int getRoundUpBytesLengthJustRead ()
      {
         if(programJustRead==null) throw new RuntimeException("this Program was not read from storage");
         // Same flag pattern as getWholeBytesLengthJustRead, here around the round-up byte length.
         getLengthOfProgramJustRead=true; 
         int len=getRoundUpBytesLength();
         getLengthOfProgramJustRead=false;         
         return len;
         
      }  // End of getRoundUpBytesLengthJustRead()
   
                  
      /*****************************************************************************************
       * Function returns the extra bits length of the Program just read
       *
       ******************************************************************************************/  
      
      public int getExtraBitsLengthJustRead ()
      {
         if(programJustRead==null) throw new RuntimeException("this Program was not read from storage");
         // Same flag pattern, here around the count of bits beyond whole bytes.
         getLengthOfProgramJustRead=true;
         int len=getExtraBitsLength();
         getLengthOfProgramJustRead=false;         
         return len;
         
      }  // End of getExtraBitsLengthJustRead()

      
      /*****************************************************************************************
      * Function returns a length in bits of an instance of this class. While an older version
      * is being extracted, or the length of the Program just read is asked for, the length of
      * the Program as read from storage is returned.
      *
      *****************************************************************************************/

       public int getLengthInBits()
       {
          boolean  extractInProgress=false;
          // A program read at the newest version, or never read at all (version -1 differs from
          // LAST_VERSION), is handled below; at the newest version the stored and current layouts
          // agree, so the current length is returned.
          if(versionOfProgramJustRead!=LAST_VERSION){
             // The call stack is inspected only when no JustRead getter is active, because the
             // flag already selects the stored-length path.
             if(!getLengthOfProgramJustRead) extractInProgress=Util.checkMethodInStack("extract");
             if(extractInProgress || getLengthOfProgramJustRead)
             {
                // During a first extract nothing has been recorded yet, so the current structure's
                // length is used.
                if (programJustRead==null){
                   return super.getLengthInBits();
                }else{
                   // Example: after a program stored at version 2 is extracted while LAST_VERSION
                   // is 3, getExtraBitsLengthJustRead reaches this line and returns the bit length
                   // of the branch object as it was read.
                   return ((ProField)programJustRead).getLengthInBits();                 
                }
             }else{
               return super.getLengthInBits();
             }
          }else{
             return super.getLengthInBits();          
          }
          
       }  // End of  getLengthInBits()

 
    
   public int getLength()
   {
      // The length in bytes is the rounded-up byte length, so trailing extra bits count as a whole
      // byte.
      return getRoundUpBytesLength();
      
   }  // End of getLength()
   
  // Functions

   public int getProgramVersion () {return getSwitchCode();}
   
   public int getOperationCode ()
   {
      AbstractProgram program;
      
      program=getProgram();
      
      // -1 signals that no program is held.
      if(program!=null) return program.getOperationCode();
      else return -1;
      
   }

   public int getOperationOption()
   {
      int option=-1;
      AbstractProgram program=getProgram();
      if (program!=null) option=program.getOperationOption();
      return option;
   }
   
   public void putOperationOption(int option)
   {
      AbstractProgram program=getProgram();
      if (program!=null) program.putOperationOption(option);
   }
   

   /**
    * Throws ClassCastException if the branch is set to an object that is not an AbstractProgram.
    */
   public AbstractProgram getProgram () {return ((AbstractProgram)getBranch());}

   public FieldStruct getOperation ()
   {
      AbstractProgram program;
      
      program=getProgram();
      if(program!=null) return program.getOperation();
      else return null;      

   }
   /**
    * @return number of pulses of the held Program, or 0 if there is no Program.
    */
   public int getNumberOfPulses()
   {
      if (getProgram()!=null) return getProgram().getNumberOfPulses();
      // Without a program there are no pulses, so 0 is returned.
      return 0;

   }
   
//  Puts

   public void putProgramVersion (int value) { putSwitchCode (value);}
   public void putOperationCode (int value)
   {
      AbstractProgram program;
      
      program=getProgram();
      if(program!=null) program.putOperationCode(value);
      
   }
   /**
    * Takes any object, so the check that it fits this version's branch is left to putBranch.
    */
   public void putProgram (Object someObj) {  putBranch (someObj);} 
   public void putOperation (Object operation)
   {
      AbstractProgram program;
      
      program=getProgram();
      if(program!=null) program.putOperation(operation);      

   }
   
   @Override
   public boolean isMeasurement(){
      if (getBranch()!=null){
         return ((AbstractProgram)getBranch()).isMeasurement();
      }else{
         return false;
      }
   }

   @Override
   public String check() {
      return super.check();
   }

   
   @Override
   public boolean isEngineering(){
      if (getBranch()!=null){
         return ((AbstractProgram)getBranch()).isEngineering();
      }else{
         return false;
      }
   }
   
   @Override
   public boolean isInternalLoopback(){
      if (getBranch()!=null){
         return ((AbstractProgram)getBranch()).isInternalLoopback();
      }else{
         return false;
      }
   }
   public boolean isTestPattern(){
      if (getBranch()!=null){
         return ((AbstractProgram)getBranch()).isTestPattern();
      }else{
         return false;
      }
   }  
   public boolean isEmpty(){
      AbstractProgram program;
      program=getProgram();
      // Whether a held program counts as empty is decided by the forge, not by this class.
      if (program!=null) return AppSpecificForge.isEmptyProgram(program);
      // A structure with no branch is treated as empty.
      return true;
   }

   @Override
   public long getGroupDuration_us() {
      if ((getProgram()!=null)) return getProgram().getGroupDuration_us();
      return 0;
   }

   @Override
   public int getNumberOfAntennas() {
      if (getProgram()!=null) return getProgram().getNumberOfAntennas();
      // Unlike most counters here, which default to 0, a missing program gives -1.
      return -1;
   }

   @Override
   public double[] getUniqueFrequencyList_Hz() {
      if (getProgram()!=null) return getProgram().getUniqueFrequencyList_Hz();
      return null;
   }




   @Override
   public String[] getMnemsOfMutableFields() {
      if (getProgram()!=null) return getProgram().getMnemsOfMutableFields();
      return null;
   }

   @Override
   public DataProcessing getAllDataProcessing() {
      if (getProgram()!=null) return getProgram().getAllDataProcessing();
      return null;
   }
   
   @Override
   public void putAllDataProcessing(DataProcessing dp) {
      if (getProgram()!=null)  getProgram().putAllDataProcessing(dp);
   }

   @Override
   public boolean isVariableSizeMeasurment() {
      if (getBranch()!=null) return((AbstractProgram)getBranch()).isVariableSizeMeasurment();
      return false;
   }

   @Override
   public int getOutputFormat() {
      // Always 0, whatever program is held; the branch is not consulted.
      return 0;
   }
   
   public int getBinFormat() {
      return 0;
   }


   @Override
   public DataProcessing getESCDataProcessing() {
      if (getBranch()!=null) return((AbstractProgram)getBranch()).getESCDataProcessing();      
      return null;
   }
    
   public double getDutyCycle() {
      if (getBranch()!=null) return((AbstractProgram)getBranch()).getDutyCycle();      
      return 0.0D;
   } 
   

   @Override
   public void putESCDataProcessing(DataProcessing dp) {
      
      if (getBranch()!=null) ((AbstractProgram)getBranch()).putESCDataProcessing(dp);      

      
   }

   @Override
   public void estimateTimes() {
      if (getProgram()!=null) getProgram().estimateTimes();
      
   }

   public long getDuration_us() {
      if (getProgram()!=null) return getProgram().getDuration_us();
      return 0;
   }

   @Override
   public int getSizeOfRawDataGroup() {
      if (getBranch()!=null) return ((AbstractProgram)getBranch()).getSizeOfRawDataGroup();      
      
      return 0;
   }


   @Override
   public boolean isSignalCoded() {
      if (getProgram()!=null) return getProgram().isSignalCoded();
      return false;
   
   }

   @Override
   public int getNumberOfCodes() {
      if (getProgram()!=null) return getProgram().getNumberOfCodes();
      return -1;
   }

   @Override
   public int getLowerFreqLimit() {
      if (getProgram()!=null) return getProgram().getLowerFreqLimit();
      return 0;
      
   }

   @Override
   public int getTotalUniqueFrequencies() {
      if (getProgram()!=null) return getProgram().getTotalUniqueFrequencies();
      // A missing program is reported as having one unique frequency, not zero.
      return 1;
   }

   @Override
   public double getDuration(Units<?> units) {
      if (getProgram()!=null) return getProgram().getDuration(units);
      return 0D;
   }

   @Override
   public double getLowerFreqLimit(Units<?> units) {
      if (getProgram()!=null) return getProgram().getLowerFreqLimit(units);
      return 0D;
   }

   @Override
   public int getUpperFreqLimit() {
      if (getProgram()!=null) return getProgram().getUpperFreqLimit();
      return 0;
   }

   @Override
   public double getUpperFreqLimit(Units<?> units) {
      if (getProgram()!=null) return getProgram().getUpperFreqLimit(units);
      return 0D;
   }

   @Override
   public boolean needToRecalcUniqueFrequencyList(AbstractProgram newProgram) {
      if (getBranch()!=null) return getProgram().needToRecalcUniqueFrequencyList(newProgram);
      // Without a branch the answer is true, so callers recalculate.
      return true;
   }

   @Override
   public void recalcUniqueFrequencyList() {
      if (getBranch()!=null) getProgram().recalcUniqueFrequencyList();
   }

   @Override
   public long[] getTelemetryDataVolume() {
      if (getBranch()!=null) return ((AbstractProgram)getBranch()).getTelemetryDataVolume();
      return null;
   }

   @Override
   public int getNumberOfPolarizations() {
      if (getProgram()!=null) return getProgram().getNumberOfPolarizations();
      return -1;
   }

   @Override
   public AbstractWaveform getWaveform() {
      if (getProgram()!=null) return getProgram().getWaveform();
      return null;
   }

   @Override
   public double getConsumedEnergy_J() {     
      // The capability check comes before the branch check, so this throws when energy awareness
      // is unsupported even if no program is held.
      if (!Const.getEnergyAwarenessSupported()) throw new RuntimeException("illegal call");
      if (getBranch()!=null) return ((AbstractProgram)getBranch()).getConsumedEnergy_J();
      return 0D;
   }


   @Override
   public double getVariablePartOfIdleConsumedEnergy_J() {
      if (!Const.getEnergyAwarenessSupported()) throw new RuntimeException("illegal call");
      if (getBranch()!=null) return ((AbstractProgram)getBranch()).getVariablePartOfIdleConsumedEnergy_J();
      return 0D;
   }


   @Override
   public int getLengthOfAttachedArray() {
      // The operation is cast to AttachedArraySupport; an operation of any other type raises
      // ClassCastException here and in the two methods below.
      if (getOperation()!=null) return ((AttachedArraySupport)getOperation()).getLengthOfAttachedArray();
      return 0;
   }


   @Override
   public int getMaxLengthOfAttachedArray() {
      if (getOperation()!=null) return ((AttachedArraySupport)getOperation()).getMaxLengthOfAttachedArray();
      return 0;
   }


   @Override
   public int getMinLengthOfAttachedArray() {
      if (getOperation()!=null) return ((AttachedArraySupport)getOperation()).getMinLengthOfAttachedArray();
      return 0;
      
   }

   
   public Units<?> getDurationUnits() {
      // Durations here are expressed in microseconds, matching getDuration_us.
      return U_us.get();
   }



   @Override
   public StrParams getEditorParams() {
      if (getBranch()!=null) return ((AbstractProgram)getBranch()).getEditorParams();      
      return null;
   }


   @Override
   public void setEditorParams(StrParams editorParams) {
      if (getBranch()!=null) ((AbstractProgram)getBranch()).setEditorParams(editorParams);      
      
   }


   @Override
   public long getExpectedSizeOfMeasurement() {
      if (getBranch()!=null) return ((AbstractProgram)getBranch()).getExpectedSizeOfMeasurement();
      return 0;
   }


   @Override
   public boolean isVariableSizeRawMeasurment() {
      if (getBranch()!=null) return((AbstractProgram)getBranch()).isVariableSizeRawMeasurment();
      return false;
   }


   @Override
   public long getExpectedSizeOfRawMeasurement() {
      if (getBranch()!=null) return ((AbstractProgram)getBranch()).getExpectedSizeOfRawMeasurement();      
      return 0;
   }


   @Override
   public int[] getProcessingSteps(String paramMnem) {
      if (getBranch()!=null) return ((AbstractProgram)getBranch()).getProcessingSteps(paramMnem);      
      // Without a branch the inherited RAW_IDENT value is returned for every parameter mnemonic.
      return RAW_IDENT;
   }


   @Override
   public boolean isEditableInPreface() {
      if (getBranch()!=null) return ((AbstractProgram)getBranch()).isEditableInPreface();      
      return false;
   }

   @Override
   public int getVersion(){
      // The version reported through Versionable is the switch code, the same value as
      // getProgramVersion.
      return getProgramVersion();
   }
   
   @Override
   public void setVersion(int newVersion){
      // Changing the version goes through the switch code, the same path as putProgramVersion.
      putProgramVersion(newVersion);
   }
   
   @Override
   public int[] getVersions(){
      // The versions array is shared with the class constants; it is not a copy.
      return VERSIONS;
   }

   @Override
   public Upgradeable getNotVersionedData() {
      return AppSpecificForge.getNotVersionedProgram();
   }
   
   @Override
   public Upgradeable getNotVersionedData(int version){
      return AppSpecificForge.getNotVersionedProgram(version);
   }

   public static int getMinLength(){
      // Computed from the static instance created at class initialization, so no caller-built
      // object is needed.
      return prog.getMinWholeBytesLength();
   }
   
   public static int getMaxLength(){
      return prog.getMaxWholeBytesLength();
   }
   
   public Object writeReplace() throws ObjectStreamException {
      // Serialization writes the parameter object from getPar instead of this structure, so the
      // stream holds a VProgramPar or whatever the forge supplies, with the version and branch
      // content copied in.
      return getPar();
   }

   public Object readResolve() throws ObjectStreamException {
      return  AppSpecificForge.getProgramPar();
   }
}
