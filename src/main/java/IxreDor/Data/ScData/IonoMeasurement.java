package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractScPreface;

/**
 *  <p>Ionogram measurement: a set of ionogram frequency data groups</p>
 */

public final class IonoMeasurement extends DataGroupMeasurement
{
//=============================================================================
//== CONSTRUCTORS =============================================================
//=============================================================================

      /**
       *  Constructor
       */

    public IonoMeasurement(AbstractScPreface preface)
        throws IllegalDataFieldException
    {
        super(preface);
    }

//=============================================================================
//== CLASS METHODS ============================================================
//=============================================================================

      /**
       *  Set *dataGroup* to the freq data group
       */

    public void setFreqData(IonogramFreqData freqData)
    {
        // Only IonogramFreqData is accepted here, which is what lets getFreqData cast without
        // checking.
        setDataGroup(freqData);
    }

      /**
       *  Get the number of freq data
       */

    public int getNumberOfFreqs()
    {
        return getNumberOfDataGroups();
    }

      /**
       *  Get the value of amp (linear) from specified freq subgroup
       */

    public double getAmplitude(int freqIndex, int polIndex, int heightIndex)
    {
        // The index is passed straight to getFreqData, so it must point to a filled group;
        // isFreqFilled tells whether it does.
        return getFreqData(freqIndex).getAmplitude_lin(polIndex,heightIndex);
    }


      /**
       *  Get the value of coherent integration amp (linear) from specified freq subgroup
       */

    public double getCoherentIntegrationAmp(int freqIndex, int polIndex,
                                            int heightIndex)
    {
        return getFreqData(freqIndex).getCoherentIntegrationAmp_lin(polIndex,heightIndex);
    }

      /**
       *  Get the coherent integration phase from specified freq subgroup
       */

    public double getCoherentIntegrationPhase(int freqIndex, int polIndex,
                                              int heightIndex)
    {
        return getFreqData(freqIndex).getCoherentIntegrationPhase(polIndex,heightIndex);
    }

      /**
       *  Get the antenna amplitude from specified freq subgroup
       */

    public double getAntAmplitude(int freqIndex, int polIndex, int heightIndex,
                                  int antIndex)
    {
        return getFreqData(freqIndex).getAntAmplitude(polIndex,heightIndex,antIndex);
    }

      /**
       *  Get the value of antenna phase from specified freq subgroup
       */

    public double getAntPhase(int freqIndex, int polIndex, int heightIndex,
                              int antIndex)
    {
        return getFreqData(freqIndex).getAntPhase(polIndex,heightIndex,antIndex);
    }

//=============================================================================
//== AUXILLIARY CLASS METHODS =================================================
//=============================================================================

      /**
       *  Check if the data group for the specified frequency index is filled
       */

    public boolean isFreqFilled(int index)
    {
        return isDataGroupFilled(index);
    }

      /**
       *  Get the ionogram freq data by specified number
       */

    public IonogramFreqData getFreqData(int index)
    {
        // The cast assumes every group was stored through setFreqData; a group of any other type
        // would throw ClassCastException.
        return (IonogramFreqData) getDataGroup(index);
    }


//=============================================================================
}
