/*
 * Mutable record for one probed key: its type, a validity flag, the measured time in milliseconds
 * and the formatted time of the last update.
 */
package image;

public final class IPEntity {

    /**
     * -1 is the default value
     */
    public int type = -1;
    public boolean valid;
    public String key;
    public long time;
    public String updateTime;

    @Override
    public final String toString() {
        return "\n IPEntity : {" +
                "\n    type : " + type +
                "" + valid +
                "\n    key  : " + key +
                "\n    time : " + time +
                "\n    updateTime : " + updateTime +
                "" +
                "";
    }
}
