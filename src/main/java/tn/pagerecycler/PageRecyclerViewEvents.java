/*
 * Holds the event handler ids parsed for a paged recycler view, filled in by
 * PageRecyclerViewProperty.
 */
package tn.pagerecycler;

import com.jd.silk.base.attribute.BaseViewEvents;

/**
 * Events class.
 */
public final class PageRecyclerViewEvents extends BaseViewEvents {
    /**
     * Each handler id stays null until parseEvents receives its event, and then falls back to 0
     * when the value cannot be read.
     */
    public Long pullRefresh;
    public Long loadMore;
    public Long onVisibleChanged;
    public Long onScroll;
    public Long onScrollStateChange;
    public Long onScrollStart;
    public Long onEvent;
    public Long onScrollEnd;

    public PageRecyclerViewEvents() {
        // onEvent alone starts at -1 instead of null.
        onEvent = -1L;
    }

    @Override
    public String toString() {
        return "PageRecyclerViewEvents{" +
                "pullRefresh=" + pullRefresh +
                ", loadMore=" + loadMore +
                ", onVisibleChanged=" + onVisibleChanged +
                ", onScroll=" + onScroll +
                ", onScrollStateChange=" + onScrollStateChange +
                ", onScrollStart=" + onScrollStart +
                ", onEvent=" + onEvent +
                ", onScrollEnd=" + onScrollEnd +
                '}';
    }
}
