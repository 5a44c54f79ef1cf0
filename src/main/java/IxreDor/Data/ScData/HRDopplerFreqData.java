package IxreDor.Data.ScData;

import General.IllegalDataFieldException;
import General.Quantities.U_m;

import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;

/**
 *  <p>Reduced-height Doppler frequency data container class:
 *     arrays of measured amplitudes and phases.</p>
 */

public final class HRDopplerFreqData extends DopplerFreqData
{

      /**
       *  Size of reduced-height range in obtained data (in meters)
       */

  public double reducedHeightSize_m;

      /**
       *  Number of heights of a given sounding frequency
       *  on reduced data for all height-reduced lines
       */

  public int numberOfReducedHeights;

//=============================================================================
//== CONSTRUCTORS =============================================================
//=============================================================================

      /**
       *  Constructor by specified preface
       */

    public HRDopplerFreqData(AbstractScPreface preface)
        throws IllegalDataFieldException
    {
        super(checkPreface(preface));
        // This runs after the super constructor, so it can use the preface field that the
        // superclass sets.
        setNumberOfReducedHeights();
    }

      /**
       *  Constructor by specified group header
       */

    public HRDopplerFreqData(ReceptionDataGroupHeader groupHeader)
        throws IllegalDataFieldException
    {
        super(checkGroupHeader(groupHeader));
        setNumberOfReducedHeights();
    }

      /**
       *  Constructor by specified preface and data
       */

    public HRDopplerFreqData(AbstractScPreface preface,
                             byte [] data, int startIndex)
        throws IllegalDataFieldException
    {
        super(checkPreface(preface),data,startIndex);
        setNumberOfReducedHeights();
    }

      /**
       *  Constructor by specified group header and data
       */

    public HRDopplerFreqData(ReceptionDataGroupHeader groupHeader,
                             byte [] data, int startIndex)
        throws IllegalDataFieldException
    {
        super(checkGroupHeader(groupHeader),data,startIndex);
        setNumberOfReducedHeights();
    }

      /**
       *  Constructor by specified header and data
       */

    public HRDopplerFreqData(ReceptionDataGroupHeader groupHeader,
                             double [][][][] amp_ph)
        throws IllegalDataFieldException
    {
        super(checkGroupHeader(groupHeader));
        setNumberOfReducedHeights();
        // The reduced range count has to be set before the data is loaded, since getNumberOfRanges
        // depends on it.
        setData(amp_ph);
    }

//=============================================================================
//== CLASS METHODS ============================================================
//=============================================================================

      /**
       *  Set fields for number of reduced heights (ranges)
       */

    private void setNumberOfReducedHeights()
    {
        AbstractReceptionProgram program =
                       (AbstractReceptionProgram) preface.getProgram();
        reducedHeightSize_m = program.getReducedHeightSize_m();
        // The 0.01 m is added so that floating-point error does not lose a step, and +1 counts
        // both end points. Example: a 300 m size with a 5 m step gives 61 heights.
        numberOfReducedHeights =
               (int) ((reducedHeightSize_m + 0.01) /
                              preface.getUniPreface().getRangeStep(U_m.get())) + 1;
    }

      /**
       *  Get the actual size of reduced height range in measured data
       */

    public int getNumberOfReducedHeights()
    {
        return numberOfReducedHeights;
    }

      /**
       *  Get the number of ranges
       *  which equals to this.numberOfReducedHeights
       */

    @Override
    public int getNumberOfRanges()
    {
        // Range-based code in the superclass therefore sees only the reduced heights, not the full
        // range count.
        return numberOfReducedHeights;
    }

//=============================================================================
//== CLASS PRIVATE METHODS ====================================================
//=============================================================================

      /**
       *  Check if *preface* is not null and it corresponds to
       *  height-reduced doppler data
       */

    private static AbstractScPreface checkPreface(AbstractScPreface preface)
    {
        if (preface == null) throw new IllegalArgumentException("*preface* is null");
        // A preface that is not for height-reduced Doppler data is rejected before the superclass
        // uses it.
        if (!preface.getUniPreface().isHRDopplerData())
             throw new RuntimeException("*preface* does not correspond to " +
                                        "height-reduced doppler data");
        return preface;
    }

      /**
       *  Check if *groupHeader* is not null and its preface corresponds to
       *  height-reduced doppler data
       */

    private static ReceptionDataGroupHeader checkGroupHeader(
                                              ReceptionDataGroupHeader groupHeader)
    {
        if (groupHeader == null) throw new IllegalArgumentException("*groupHeader* is null");
        // The group header is checked through its preface, using the same rule as the preface
        // constructors.
        checkPreface(groupHeader.getPreface());
        return groupHeader;
    }

//=============================================================================
}
