/*
 * Enumerates page kinds, each with a fixed int code from 0 to 6 in value.
 */
package pagetype;

public enum PageType {
    Normal(0),
    TN(1),
    RN(2),
    Web(3),
    XJ(4),
    XVIEW(5),
    Taro(6);
    
    public final int value;

    private PageType(int value) {
        this.value = value;
    }
}
