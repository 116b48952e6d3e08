/*
 * Holds the three pager event values as nullable Longs that stay null until parsed.
 */
package app.viewpager2;

import com.jd.silk.base.attribute.BaseViewEvents;

public final class ViewPagerEvents extends BaseViewEvents {
    public Long onScrolled;
    public Long onSelected;
    public Long onStateChanged;

    @Override
    public String toString() {
        return "ViewPagerEvents{onScrolled=" + this.onScrolled + ", onSelected=" + this.onSelected + ", onStateChanged=" + this.onStateChanged + '}';
    }
}
