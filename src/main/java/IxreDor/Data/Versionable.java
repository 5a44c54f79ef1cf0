/*
 * Data with a list of known versions, a current version, and upgrade targets for each version.
 */
package IxreDor.Data;

public interface Versionable {
    
    public int[] getVersions();
    public int getVersion();
    public void setVersion(int v);
    public Upgradeable getNotVersionedData();
    public Upgradeable getNotVersionedData(int n);
}
