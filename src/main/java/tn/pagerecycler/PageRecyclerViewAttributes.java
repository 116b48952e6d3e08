/*
 * Holds the parsed attribute values for a paged recycler view, filled in by
 * PageRecyclerViewProperty.
 */
package tn.pagerecycler;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.weltetia.common.tn.list.entity.DataEntity;

/**
 * Attributes class.
 */
public final class PageRecyclerViewAttributes extends BaseViewAttributes {
    public String pageId;
    public DataEntity data;
    public String style;
    public int spanCount;
    public boolean scrollEnable;
    public boolean stickyHeader;

    /**
     * Defaults are two columns, scrolling enabled and no sticky header, matching the fallbacks
     * parseAttributes uses for spanCount and scroll.
     */
    public PageRecyclerViewAttributes() {
        spanCount = 2;
        scrollEnable = true;
        stickyHeader = false;
    }

    @Override
    public String toString() {
        // Debug text; the labels id and stickeyHeader stand for pageId and stickyHeader.
        return "PageRecyclerViewAttributes{" +
                "id='" + pageId + '\'' +
                ", data=" + data +
                ", style='" + style + '\'' +
                ", spanCount=" + spanCount +
                ", scrollEnable=" + scrollEnable +
                ", stickeyHeader=" + stickyHeader +
                '}';
    }
}
