/*
 * Holds the numeric handler ids that RecyclerViewProperty.parseEvents stores for the list's
 * scroll, scroll-state, visibility and overscroll events. A field stays null when its key never
 * arrives.
 */
package app.listconfig;

import androidx.annotation.NonNull;

import com.jd.silk.base.attribute.BaseViewEvents;

public final class RecyclerViewEvents extends BaseViewEvents {

    public Long onScroll;
    public Long onScrollStateChange;
    public Long onVisibleChanged;
    public Long onOverScroll;
    @Override
    public @NonNull String toString() {
        return "RecyclerViewEvents{" +
                "onScroll=" + onScroll +
                ", onScrollStateChange=" + onScrollStateChange +
                ", onVisibleChanged=" + onVisibleChanged +
                ", onOverScroll=" + onOverScroll +
                '}';
    }
}
