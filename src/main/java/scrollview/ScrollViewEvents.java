/*
 * Holds the ids of the scroll view's change, start and end event handlers. Each starts at -1 and
 * keeps it until the matching key is parsed.
 */
package scrollview;

import com.jd.silk.base.attribute.BaseViewEvents;

public final class ScrollViewEvents extends BaseViewEvents {
    // 滚动变化事件
    public long onScrollChangeEventId = -1;
    // 滚动开始事件
    public long scrollStartEventId = -1;
    // 滚动结束事件
    public long scrollEndEventId = -1;

    @Override
    public String toString() {
        return "ScrollViewEvents{" +
                "onScrollChangeEventId=" + onScrollChangeEventId +
                ", scrollStartId=" + scrollStartEventId +
                ", scrollEndId=" + scrollEndEventId +
                '}';
    }
}
