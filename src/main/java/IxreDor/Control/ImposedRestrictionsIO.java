package IxreDor.Control;

/**
 * Reading and writing of the imposed restrictions (restricted frequency lists).
 */
public interface ImposedRestrictionsIO
{
	/**
	 * Fills imposedRestrictions; returns false when they could not be read.
	 */
	boolean read(GenImposedRestrictions imposedRestrictions);

	/**
	 * Counterpart of read for storing imposedRestrictions. The boolean reports the outcome, as in
	 * read.
	 */
	boolean write(GenImposedRestrictions imposedRestrictions);
}
