package IxreDor.Data.ScData;

import IxreDor.Data.AbstractData;

/**
 * Element of the science data stream passed between the processing steps: a data group, or a
 * marker such as {@link EndOfMeasurementMarker}.
 */
public abstract class AbstractDataGroup extends AbstractData implements Cloneable {

    /** @return true for the marker that ends a measurement */
    public boolean isEndOfMeasurementMarker() {
        // Data groups are not markers; a marker overrides this.
        return false;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, as the class is Cloneable.
            throw new RuntimeException(e.toString());
        }
    }

    /** @return copy sharing all referenced data with this one */
    public Object shallowClone() {
        try {
            // Calls Object.clone directly, so it stays shallow even where a subclass overrides
            // clone.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e.toString());
        }
    }
}
