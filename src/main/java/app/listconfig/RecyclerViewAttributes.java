/*
 * Holds the list view settings that RecyclerViewProperty.parseAttributes fills from numeric keys.
 * The field defaults below apply whenever a key is absent, and toString renders the values for
 * logging.
 */
package app.listconfig;

import androidx.annotation.NonNull;

import com.jd.silk.base.attribute.BaseViewAttributes;

public final class RecyclerViewAttributes extends BaseViewAttributes {

    public int firstPageSize = 0;
    public boolean isReachLast = false;
    public int dataSize = 0;
    public int loadBufferSize = 0;
    public int buildId = 0;
    public int orientation = 0;
    public boolean autoplay = false;
    public boolean scrollEnable = true;
    /**
     * The default of 2000 matches the fallback passed when key 103 is parsed.
     */
    public int interval = 2000;
    public boolean pagingEnabled = false;
    public int spanCount = 1;
    public boolean bounces = true;
    public int autoplayCount = 1;
    public boolean nestScroll = true;
    /**
     * Set from the same value as scrollMode when key 130 is parsed, so the two fields change
     * together.
     */
    public boolean isCircular = false;
    public int scrollMode = 1;
    /**
     * Stays -1 unless key 135 carries a non-empty string that Float.parseFloat accepts. For
     * example, "1.5" sets 1.5, while "fast" throws and leaves the value unchanged.
     */
    public float scrollSpeed = -1;
    public boolean stopAtEnd = false;

    @Override
    public @NonNull String toString() {
        return "RecyclerViewAttributes{" +
                "firstPageSize=" + firstPageSize +
                ", isReachLast=" + isReachLast +
                ", dataSize=" + dataSize +
                ", loadBufferSize=" + loadBufferSize +
                ", buildId=" + buildId +
                ", orientation=" + orientation +
                ", nestScroll=" + nestScroll +
                ", isCircular=" + false +
                ", autoplay=" + autoplay +
                ", scrollEnable=" + scrollEnable +
                ", interval=" + interval +
                ", pagingEnabled=" + pagingEnabled +
                ", spanCount=" + spanCount +
                ", bounces=" + bounces +
                ", autoplayCount=" + autoplayCount +
                ", scrollMode=" + scrollMode +
                ", scrollSpeed=" + scrollSpeed +
                '}';
    }

}
