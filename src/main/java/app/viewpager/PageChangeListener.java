/*
 * Turns ViewPager2 page callbacks into events posted through the TNContext, and keeps the shared
 * ViewPagerState positions current. The pager reports virtual positions, and each callback maps
 * them to a real index modulo the view count whenever the views are still referenced and
 * non-empty. onPageSelected stores both positions, which AutoPlayer then reads to choose its next
 * step. An event is posted only when the event attributes, the specific callback and the context
 * are all present. Any exception thrown while building or posting an event is reported with code
 * 613 instead of being rethrown.
 */
package app.viewpager;

import android.util.SparseArray;
import android.view.View;

import com.jd.silk.view.viewpager.source.widget.ViewPager2;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.RenderExceptionReporter;
import com.jd.taronative.utils.TaroNativeUtils;

import app.viewpager2.ViewPagerEvents;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final WeakReference<TNContext> contextRef;
    /**
     * Held weakly; if the array has been collected, positions are passed through without wrapping.
     */
    public final WeakReference<SparseArray<View>> viewsRef;
    public final View view;
    public final ViewPagerState state;

    public ViewPagerEvents attrs;

    public PageChangeListener(ViewPagerState state, WeakReference<TNContext> contextRef, ViewPagerEvents eventAttrs,
                              SparseArray<View> views, View view) {
        this.state = state;
        this.attrs = eventAttrs;
        this.contextRef = contextRef;
        this.viewsRef = new WeakReference<>(views);
        this.view = view;
    }

    /**
     * The context may already be cleared here; it is passed on as it is.
     */
    public void reportError(String message, Throwable throwable) {
        TNContext context = contextRef.get();
        RenderExceptionReporter.sendRenderException(context, 613, "eventCallback", "componentLogicError", message, throwable);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        super.onPageScrollStateChanged(position);
        try {
            var context = contextRef.get();
            if (attrs != null && attrs.onStateChanged != null && context != null) {
                JSONObject params = new JSONObject();
                // The argument carries the pager's scroll state, sent under the key "state".
                params.put("state", position);
                params.putOpt("currentPosition", state.realPosition);
                // The view id is read from a tag and cast to Long; a tag of another type throws,
                // and the catch block below reports it.
                context.postEventWithParam((Long) view.getTag(com.jd.taronative.R.id.tn_view_id), attrs.onStateChanged, params);
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
            reportError("TNViewPagerScrollImpl dealStateChangedEvent eventCallback exception", throwable);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        int index = position;

        var views = viewsRef.get();
        if (views != null) {
            int size = views.size();
            if (size > 0) index %= size;
        }

        try {
            var context = contextRef.get();
            if (attrs != null && attrs.onScrolled != null && context != null) {
                JSONObject params = new JSONObject();
                // A zero offset skips the conversion and sends 0.
                float px2dip = positionOffsetPixels == 0 ? 0 : TaroNativeUtils.px2dip(positionOffsetPixels);
                params.putOpt("position", index);
                params.putOpt("currentPosition", state.realPosition);
                params.putOpt("positionOffset", positionOffset);
                params.putOpt("positionOffsetPixels", px2dip);

                context.postEventWithParam((Long) view.getTag(com.jd.taronative.R.id.tn_view_id), attrs.onScrolled, params);
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
            reportError("TNViewPagerScrollImpl dealScrollEvent eventCallback exception", throwable);
        }

    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        int index = position;

        var views = viewsRef.get();
        if (views != null) {
            int size = views.size();
            if (size > 0) index %= size;
        }

        // The positions are written before the event checks, so they stay current even when no
        // listener is attached.
        state.realPosition = index;
        state.virtualPosition = position;

        try {
            TNContext context = this.contextRef.get();
            if (this.attrs != null && this.attrs.onSelected != null && context != null) {
                int scrollType;
                // The first posted selection reports 2 when autoplay is on and 1 otherwise; the
                // flag is cleared only when an event is actually posted.
                if (state.initialScrollType) {
                    scrollType = state.attrs.autoplay ? 2 : 1;
                    state.initialScrollType = false;
                } else {
                    // Later selections report whatever AutoPlayer last set: 2 before its steps, 1
                    // after stop, or the initial -1 if neither has run.
                    scrollType = state.scrollType;
                }
                JSONObject params = new JSONObject();
                params.putOpt("position", index);
                params.putOpt("scrollType", scrollType);
                context.postEventWithParam((Long) view.getTag(com.jd.taronative.R.id.tn_view_id), this.attrs.onSelected, params);
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
            this.reportError("TNViewPagerScrollImpl dealSelectedEvent eventCallback exception", throwable);
        }

    }
}
