/*
 * Base for a pull-to-refresh recycler view that records the layout box and padding given by the
 * Yoga layout and reports them back through the Yoga getter interfaces. updateSize stores the
 * geometry and applies the padding to the view. updateProperties keeps the property bundle and
 * casts its styles, attributes and events to the page-recycler types. Until these two methods are
 * called, the getters return 0 or null and the view tag is an empty string.
 */
package com.weltetia.common.tn.list.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.jd.silk.view.interfaces.TNViewTag;
import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;
import com.jd.taronative.base.TNContext;

import tn.pagerecycler.PageRecyclerViewAttributes;
import tn.pagerecycler.PageRecyclerViewEvents;
import tn.pagerecycler.PageRecyclerViewProperty;
import tn.pagerecycler.PageRecyclerViewStyles;

public abstract class TNPagePullToRefreshBasic extends PullToRefreshRecyclerView implements YogaLayoutInfo, YogaChildLayoutInfo,
        TNViewTag {

    private static final String TAG = "TNPagePullToRefreshBasic";

    /**
     * Layout box as passed to updateSize; only stored for the getters, never applied to the view's
     * own position or size here.
     */
    protected int left;
    protected int top;
    protected int width;
    protected int height;

    protected int paddingLeftPx;
    protected int paddingTopPx;
    protected int paddingRightPx;
    protected int paddingBottomPx;

    protected PageRecyclerViewProperty property;
    protected PageRecyclerViewStyles styles;
    protected PageRecyclerViewAttributes attrs;
    protected PageRecyclerViewEvents events;
    protected TNContext tnContext;

    public PageRecyclerViewAttributes getAttrs() {
        return attrs;
    }

    public PageRecyclerViewEvents getEvents() {
        return events;
    }

    public PageRecyclerViewProperty getProperty() {
        return property;
    }

    public PageRecyclerViewStyles getStyles() {
        return styles;
    }

    public TNPagePullToRefreshBasic(Context context) {
        super(context);
    }

    /**
     * Fails with a NullPointerException on a null property, and with a ClassCastException if the
     * styles, attributes or events are not the page-recycler types. The background is set only
     * when styles is present; otherwise the previous background stays.
     */
    public void updateProperties(TNContext context, PageRecyclerViewProperty property, boolean fromProcessor) {
        this.property = property;
        this.tnContext = context;
        this.styles = (PageRecyclerViewStyles) property.getStyles();
        this.attrs = (PageRecyclerViewAttributes) property.getAttributes();
        this.events = (PageRecyclerViewEvents) property.getEvents();
        if (styles != null) {
            setBackgroundColor(styles.backgroundColor);
        }
    }

    public TNPagePullToRefreshBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getViewTag() {
        // The tag is the refId from the attributes; before updateProperties has run, or when the
        // attributes are null, it is the empty string.
        if (attrs != null) {
            return attrs.refId;
        }
        return "";
    }

    @Override
    public int getYogaBottom() {
        // Derived from the stored box: top 20 and height 100 give a bottom of 120.
        return top + height;
    }

    @Override
    public int getYogaLeft() {
        return left;
    }

    @Override
    public int getYogaPaddingBottom() {
        return paddingBottomPx;
    }

    @Override
    public int getYogaPaddingLeft() {
        return paddingLeftPx;
    }

    @Override
    public int getYogaPaddingRight() {
        return paddingRightPx;
    }

    @Override
    public int getYogaPaddingTop() {
        return paddingTopPx;
    }

    @Override
    public int getYogaRight() {
        // Right edge is left plus width: left 10 and width 300 give 310.
        return left + width;
    }

    @Override
    public int getYogaTop() {
        return top;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void updateSize(int left, int top, int width, int height, int paddingLeftPx, int paddingTopPx, int paddingRightPx, int paddingBottomPx) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;

        this.paddingLeftPx = paddingLeftPx;
        this.paddingTopPx = paddingTopPx;
        this.paddingRightPx = paddingRightPx;
        this.paddingBottomPx = paddingBottomPx;

        // Only the padding is pushed to the view; the stored box is reported through the getters
        // and not applied here.
        setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
    }
}
