/*
 * Holds four indices that locate one source in SKY entry data; -1 means the index has not been
 * set.
 */
package CyvaVo;

public class SKYSourceLocation {
    public int citIndex = -1;
    public int subcaseIndex = -1;
    public int polIndex = -1;
    public int sourceIndex = -1;
}
