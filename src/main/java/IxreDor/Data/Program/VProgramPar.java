package IxreDor.Data.Program;

import General.Search;

import IxreDor.Const;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Upgradeable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class implements the versioned Program parameters. It wraps some not versioned ProgramPar
 * object together with its program version, and upgrades older versions when deserialized.
 */
public class VProgramPar extends AbstractProgramPar
                         implements Serializable
{
   
   // =========== class fields =====================   
   
   private static final int[] VERSIONS=Const.getProgramVersions();
   private static final int NUMBER_OF_VERSIONS=VERSIONS.length;
   /**
    * The newest version is the last entry of the ordered version list.
    */
   private static final int LAST_VERSION=VERSIONS[NUMBER_OF_VERSIONS-1];
    
   private static final long serialVersionUID = 78935342228346601L;
   private static final int CLASS_VERSION=1;

// ============ instance variables =======================
   private int programVersion=Integer.MIN_VALUE;   
   private AbstractProgramPar programPar;

   public int getOperationCode()
   {
      return programPar.getOperationCode();
   }

   public void putOperationCode(int operationCode)
   {
      programPar.putOperationCode(operationCode);
   }

   // ============= class constructors =================

   public VProgramPar()
   {
      // we need this here to emulate initial condition
      programVersion=LAST_VERSION;
      // A new object holds the newest version together with fresh not versioned parameters for it.
      programPar=AppSpecificForge.getNotVersionedProgramPar();
   }
   
   // ================ class methods ======================================
   private void writeObject(ObjectOutputStream oos) throws IOException, ClassNotFoundException 
   {
      //
      // Writing out the program version
      //
      oos.writeInt(LAST_VERSION);

      //
      // Writing out the object.
      // Parameters are copied into a ProgramPar of the most recent version before going in the
      // storage
      //
      AbstractProgramPar par=AppSpecificForge.getNotVersionedProgramPar(LAST_VERSION);
      // The stream always receives parameters of the newest version, whatever the held version is;
      // the version written just above is the newest one.
      par.fillFrom(programPar);
      oos.writeObject(par);
              

   }
   private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException 
   {
      int versionJustRead;
      AbstractProgramPar programParJustRead;
      //
      // Reading the program version
      //

      versionJustRead = ois.readInt();

      //
      // Reading the Upgradeable object, and adapting/upgrading to the most recent version
      //

      programParJustRead=(AbstractProgramPar)ois.readObject();
      // After reading, the object always ends up at the newest version, whatever version was found
      // in the stream.
      upgrade(versionJustRead,programParJustRead);
      
   }
   
   /**
    * Returns internal Program version.
    * @return current program version
    */
   public int getProgramVersion()
   {
      return programVersion;
   }

   /**
    * Sets the version of the internal Program.
    * @param version - new version
    */
   public void setProgramVersion(int version)
   {
      programVersion=version;
   }
   
   /**
    * Gets the internal Program
    * @return internal program parameters of any version
    */
   public AbstractProgramPar getProgramPar()
   {
      return programPar;
   }

   /**
    * Upgrade to current version
    * @param versionSoFar - version of the programParSoFar
    * @param programParSoFar
    */
   private void upgrade(int versionSoFar,Upgradeable programParSoFar)
   {      
      // The version must appear in VERSIONS; an unknown one throws IllegalArgumentException.
      int index=Search.scanOrdered(VERSIONS,versionSoFar);
      if (index<0) throw new IllegalArgumentException("illegal version, "+versionSoFar);
      // ok, now upgrading the current data to the very last version
      while (index<NUMBER_OF_VERSIONS-1)
      {
         // One step per pass: for example, with versions {1,2,3} and data of version 1, it goes 1
         // to 2, then 2 to 3, and the loop ends at index 2.
         programParSoFar=upgradeFromEarlierVersion(versionSoFar,programParSoFar);
         versionSoFar=VERSIONS[++index];            
      }
      
      // now turning to the internal representation of current version
      programVersion=LAST_VERSION;
      // The result of the upgrade is copied into a fresh parameter object of the current version.
      programPar=AppSpecificForge.getNotVersionedProgramPar();
      programPar.fillFrom((AbstractProgramPar)programParSoFar);
   }
   /**
    * General call to upgrade ProgramPar from the specified version to next one. NOTE, that highest
    * possible version is not allowed for this call. 
    * @param earlierDataVersion version to upgrade from
    * @param earlierData Earlier ProgramPar data
    * @return resultant Upgradeable data
    */
   private Upgradeable upgradeFromEarlierVersion(int earlierDataVersion, Upgradeable earlierData)
   {
      int index=Search.scanOrdered(VERSIONS,earlierDataVersion);
      if(index<0) throw new IllegalArgumentException("illegal version, "+earlierDataVersion);
      
      // The Program of the next version performs the step, so calling this with the newest version
      // would run past the end of VERSIONS.
      return getNotVersionedData(VERSIONS[index+1]).upgradeFromPreviousVersion(earlierData);
      
   }
   
   /**
    * General call to upgrade previous version of ProgramPar. NOTE, that particular class is called.
    * @param previousData Earlier ProgramPar data
    * @return resultant Upgradeable data
    */
   public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData)
   {      
      // Goes to the current version's not versioned parameters, so this works only when
      // previousData is exactly one version older.
      return getNotVersionedData().upgradeFromPreviousVersion(previousData);      
   }
      
   
   public static Upgradeable getNotVersionedData()
   {
      return AppSpecificForge.getNotVersionedProgramPar();
   }
   /**
    * Returns new not versioned object of Upgradeable
    * @return not versioned Upgradeable of the given version
    */
   public static Upgradeable getNotVersionedData(int version)
   {
      return AppSpecificForge.getNotVersionedProgramPar(version);
   }
   
}
// end of VProgramPar declaration
//--------------------------------------------------------------------------
// eof VProgramPar
