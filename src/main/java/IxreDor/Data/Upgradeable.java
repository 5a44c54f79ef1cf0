package IxreDor.Data;

/**
 * Data that can be built from the data of the previous version.
 */
public interface Upgradeable {
    /**
     * Returns data of this version built from previousData.
     */
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData);
}
