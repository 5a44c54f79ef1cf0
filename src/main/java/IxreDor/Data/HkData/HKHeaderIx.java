package IxreDor.Data.HkData;

/**
 * Housekeeping header of a packet, as kept in the list of the latest headers: the header itself
 * or its {@link HKHeaderInfo}.
 */
public interface HKHeaderIx {
}
