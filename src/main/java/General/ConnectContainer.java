/*
 * Lets callers read and replace one DBConnect.
 */
package General;

public interface ConnectContainer {

    DBConnect getConnect();

    void setConnect(DBConnect connect);
}
