/*
 * Reads one ionogram frame from an open file into the Scalings and Ionogram held by a SourcesList.
 * A nonzero mode decodes the preface, builds the parameters, loads the PZAD table, allocates the
 * ionogram and fills it record by record before the MPA pass. Mode zero only scans for the next
 * entry and copies its start time and station. Returns 0 on success and 3 when no ionogram entry
 * is found; preface and data-field errors are rethrown as BadDigisondeFileException.
 */
package CyvaVo;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.ScData.Preface.Preface;

import General.FileRW;
import General.IllegalDataFieldException;
import General.ReadOptions;

import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.Data.UMSEntryLocAndIdent;
import IxreDor.Data.UMSScanner;

import java.io.IOException;

public
class IngFile
{
  private UMSScanner scanner = new UMSScanner();
  private ReadOptions readOptions = new ReadOptions();
  
  
  public int
  read(SourcesList sourcesList, 
       PZADtoColor PZAD, 
       byte [] block, 
       FileRW fin, 
       int mode
      )
  //------- -----------------------------------------------
  //The file should be positioned to the start of the ionogram frame.
  //------- -----------------------------------------------
  throws IOException, BadDigisondeFileException
  {
    Scalings sc = sourcesList.SC;
    Ionogram ion = sourcesList.II;
    BRIRIRIX_ControlPar cp = (BRIRIRIX_ControlPar)Const.getCP();
    ClnBRIRIRIX_ControlPar clnCP = (ClnBRIRIRIX_ControlPar) cp.getClnCP();
    try {
      // The flag stays false on a return of 3 or on any exception, so callers see a failed frame.
      ion.good = false;
      if (mode != 0) {
        UMSReader gr = new UMSReader(fin, fin.getFilePointer());
        AbstractScPreface preface = gr.getPreface();
        Preface uniPreface = (Preface)preface.getUniPreface();
        // The offline parameters are cloned, so the preface is given a clone rather than the
        // control parameters' own object.
        GenGlobalProcessingParameters globalParams = (GenGlobalProcessingParameters)clnCP.
              getOfflineGlobalProcessingParameters().clone();
        uniPreface.setGlobalParamsForOffline(globalParams);
        sc.DP.fillFrom(uniPreface);
        
        // Both the PZAD table and the allocation depend on sc.DP, so fillFrom must run first.
        PZAD.readTable(sc.DP);
        ion.allocate_memory(sc.DP);
        // For example, 100 groups with 4 fine steps give 96 frequency records to read.
        int numberOfRecords = (int)uniPreface.getNumberOfGroups() - 
          uniPreface.getNumberOfFineSteps();
        ion.setZenithThreshold_deg(15.);

        IonogramFreqData ifd;
        for (int i = 0; i < numberOfRecords; ++i) {
          ifd = (IonogramFreqData)gr.readNext();
          ion.fillFreqData(ifd, PZAD);
        }

        ion.fillUsingMPA();
        
        

        ion.good = true;
        return 0;
      }
      
      UMSEntryLocAndIdent umsLocation = scanner.scan(
        fin, readOptions);
      
      if (umsLocation == null)
        return 3;
      
      Preface uniPreface = (Preface)umsLocation.preface;
        
      if (uniPreface == null || 
          !uniPreface.isIonogramData())
        return 3;

      sc.DP.ts = uniPreface.getStartTime();
      sc.DP.station = (Station)uniPreface.getStation();
      // The station's system is set to the one returned for the frame's start time.
      sc.DP.station.setSys(sc.DP.station.getSys(uniPreface.getStartTime()));
      ion.good = true;
      return 0;
    } catch (BadPrefaceException ex) {
      throw new BadDigisondeFileException(ex);
    } catch (BadUddException ex) {
      throw new BadDigisondeFileException(ex);
    } catch (IllegalDataFieldException ex) {
      throw new BadDigisondeFileException(ex);
    }
  }


}
