/*
 * Connects the view array, the adapter, the auto player and the shared state. Each refresh records
 * the previous and current view counts and enables swiping only when it is allowed and there is
 * more than one view. The first refresh creates the adapter and may start autoplay; later
 * refreshes notify the existing adapter. The position is reset whenever the count changes.
 * pageAttrs must be set before refresh does anything, and bindAdapter and resetPosition read it
 * without a null check.
 */
package app.viewpager;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;

import com.jd.silk.view.viewpager.TNViewPager;
import com.jd.taronative.base.TNContext;

import app.viewpager2.ViewPagerAttributes;
import app.viewpager2.ViewPagerEvents;

import java.lang.ref.WeakReference;

public final class ViewPagerController {

    public final WeakReference<TNContext> contextRef;
    public final TNViewPager pager;
    public final ViewPagerState state;
    public final SparseArray<View> views = new SparseArray<>();
    public final DataObserver observer = new DataObserver();
    public ViewPagerAttributes pageAttrs;
    public ViewPagerEvents eventAttrs;
    public PageAdapter adapter;

    public PageChangeListener pageListener;

    public ViewPagerController(TNContext context, TNViewPager pager, ViewPagerState state) {
        this.pager = pager;
        this.contextRef = new WeakReference<>(context);
        this.state = state;
    }

    public void bindAdapter() {
        adapter = new PageAdapter(contextRef, views, pageAttrs.circular, state);
        adapter.registerAdapterDataObserver(observer);
        pager.setAdapter(adapter);
    }

    public void resetPosition() {
        // With 4 views and initialPageIndex 1: 1073741823 minus remainder 3, plus 1, gives
        // 1073741821, which maps to real index 1.
        int initial = pageAttrs.initialPageIndex;
        if (pageAttrs.circular && views.size() > 0) {
            // Start near the middle of the virtual range, aligned to the first page, so both directions can scroll
            initial = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % views.size() + pageAttrs.initialPageIndex;
        }
        // Jumps without animation, so no intermediate pages are scrolled through.
        pager.setCurrentItem(initial, false);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refresh() {
        // Before the attributes are assigned nothing can be bound; the sizes wait for the next
        // refresh.
        if (pageAttrs == null) {
            return;
        }
        state.previousSize = state.size;
        state.size = views.size();

        boolean enabled = !pageAttrs.disableSwiping && views.size() > 1;

        if (pageAttrs != null && pager.isUserInputEnabled() != enabled) {
            pager.setUserInputEnabled(enabled);
        }

        if (adapter == null) {
            if (pageAttrs != null && pager != null) {
                // Autoplay can start only here, on the first bind; AutoPlayer.start also checks
                // state.attrs and state.size, so state.autoPlayer and state.attrs must already be
                // set.
                bindAdapter();

                if (pageAttrs.autoplay && views.size() > 1) {
                    state.autoPlayer.start();
                }
            }
        } else {
            adapter.notifyDataSetChanged();
        }

        // This includes the first refresh, where the count moves from 0 to the number of views.
        if (state.previousSize != state.size) {
            resetPosition();
        }

    }

}
