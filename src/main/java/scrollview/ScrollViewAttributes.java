/*
 * Holds the scroll view's parsed attributes: orientation, scroll bar visibility and bounce. They
 * start as vertical, bar hidden and bounce on until parsing changes them.
 */
package scrollview;

import com.jd.silk.base.attribute.BaseViewAttributes;

public final class ScrollViewAttributes extends BaseViewAttributes {
    // 是否水平
    public boolean isHorizontal = false;
    // 是否显示滚动条
    public boolean showScrollBar = false;
    // 是否支持回弹
    public boolean bounces = true;

    @Override
    public String toString() {
        return "ScrollViewAttributes{" +
                "isHorizontal=" + isHorizontal +
                ", showScrollBar=" + showScrollBar +
                ", bounces=" + bounces +
                '}';
    }
}
