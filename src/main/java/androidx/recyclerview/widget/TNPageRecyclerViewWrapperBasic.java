/*
 * Extends RecyclerView with layout data supplied from outside. updateSize stores a box's position,
 * size and padding and applies the padding to the view. The Yoga getters report those values back,
 * working out the right and bottom edges from position plus size. It also holds public attributes,
 * events, property and styles references with getters, and takes its view tag from the attributes.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.silk.view.interfaces.TNViewTag;
import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;

import tn.pagerecycler.PageRecyclerViewAttributes;
import tn.pagerecycler.PageRecyclerViewEvents;
import tn.pagerecycler.PageRecyclerViewProperty;
import tn.pagerecycler.PageRecyclerViewStyles;

public class TNPageRecyclerViewWrapperBasic extends RecyclerView implements YogaLayoutInfo, YogaChildLayoutInfo, TNViewTag {
    // b, c: width and height; d, e: left and top; f to i: left, top, right and bottom padding.
    public PageRecyclerViewAttributes attrs;
    public PageRecyclerViewEvents events;
    public int c;
    public int d;
    public int i;
    public int f;
    public int h;
    public int g;
    public PageRecyclerViewProperty property;
    public PageRecyclerViewStyles styles;
    public int e;
    public int b;

    public TNPageRecyclerViewWrapperBasic(@NonNull Context context) {
        this(context, null);
    }

    public TNPageRecyclerViewWrapperBasic(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The other two constructors pass through to this one, and it sets no fields, so the layout
     * ints stay 0 until updateSize runs.
     */
    public TNPageRecyclerViewWrapperBasic(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Gets or creates the view for position through the recycler and returns its holder when the
     * layout params are RecyclerView's, otherwise null; getViewForPosition may bind a view, so
     * this is more than a lookup.
     */
    public final RecyclerView.ViewHolder a(int position) {
        View viewForPosition = this.mRecycler.getViewForPosition(position);
        if (viewForPosition.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            return ((RecyclerView.LayoutParams) viewForPosition.getLayoutParams()).mViewHolder;
        }
        return null;
    }

    public PageRecyclerViewAttributes getAttrs() {
        return this.attrs;
    }

    public PageRecyclerViewEvents getEvents() {
        return this.events;
    }

    public PageRecyclerViewProperty getProperty() {
        return this.property;
    }

    public PageRecyclerViewStyles getStyles() {
        return this.styles;
    }

    @Override // com.jd.silk.view.interfaces.TNViewTag
    public String getViewTag() {
        PageRecyclerViewAttributes pageRecyclerViewAttributes = this.attrs;
        // With no attributes set, the tag is the empty string rather than null.
        return pageRecyclerViewAttributes != null ? pageRecyclerViewAttributes.refId : "";
    }

    @Override // com.jd.silk.view.interfaces.YogaChildLayoutInfo
    public int getYogaBottom() {
        // Bottom is top plus height; for example, top 20 and height 100 give 120.
        return this.e + this.c;
    }

    @Override // com.jd.silk.view.interfaces.YogaChildLayoutInfo
    public int getYogaLeft() {
        return this.d;
    }

    @Override // com.jd.silk.view.interfaces.YogaLayoutInfo
    public int getYogaPaddingBottom() {
        return this.i;
    }

    @Override // com.jd.silk.view.interfaces.YogaLayoutInfo
    public int getYogaPaddingLeft() {
        return this.f;
    }

    @Override // com.jd.silk.view.interfaces.YogaLayoutInfo
    public int getYogaPaddingRight() {
        return this.h;
    }

    @Override // com.jd.silk.view.interfaces.YogaLayoutInfo
    public int getYogaPaddingTop() {
        return this.g;
    }

    @Override // com.jd.silk.view.interfaces.YogaChildLayoutInfo
    public int getYogaRight() {
        // Right is left plus width; for example, left 10 and width 300 give 310.
        return this.d + this.b;
    }

    @Override // com.jd.silk.view.interfaces.YogaChildLayoutInfo
    public int getYogaTop() {
        return this.e;
    }

    @Override // com.jd.silk.view.interfaces.YogaChildLayoutInfo
    public void updateSize(int left, int top, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.b = width;
        this.c = height;
        this.d = left;
        this.e = top;
        this.f = paddingLeft;
        this.g = paddingTop;
        this.h = paddingRight;
        this.i = paddingBottom;
        // Applies the padding to the RecyclerView itself, so the view's real padding matches what
        // the getYogaPadding getters return.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
