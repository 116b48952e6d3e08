/*
 * Pins the content of one list row in a separate header host. attachHeaderAt moves the row's first
 * child into the host and marks the holder non-recyclable. detachHeader puts that view back and
 * restores recyclability. updateHeaderOffset shifts the pinned view so that the next sticky row
 * pushes it out of the way. stickyHolder, headerView and stickyPosition are shared between these
 * methods: attach sets all three, while detach clears only the holder and position. As a global
 * layout listener, the class reveals the header, which attach left invisible, and recomputes its
 * offset after each layout.
 */
package ui.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.tn.list.TNPageRecyclerView;
import com.weltetia.common.tn.list.sticky.IHeaderAttachListener;
import com.weltetia.common.tn.list.sticky.IHeaderHost;
import com.weltetia.common.tn.list.sticky.IStickyItemsProvider;

public final class StickyHeaderHelper implements ViewTreeObserver.OnGlobalLayoutListener
{
    @NonNull
    public final TNPageRecyclerView recyclerView;
    @Nullable
    public final IStickyItemsProvider itemsProvider;
    @Nullable
    public final IHeaderAttachListener attachListener;
    @Nullable
    public final IHeaderHost headerHost;

    public final WeakHeaderViewFactory headerViewFactory;

    @Nullable
    public RecyclerView.ViewHolder stickyHolder;
    @Nullable
    public View headerView;

    public int orientation;

    /**
     * Saved by attach so that detach can restore the holder's original recyclability.
     */
    public boolean wasRecyclable = false;
    /**
     * NO_POSITION means no row is currently pinned.
     */
    public int stickyPosition = RecyclerView.NO_POSITION;

    public StickyHeaderHelper(
            @NonNull TNPageRecyclerView recyclerView,
            @Nullable IStickyItemsProvider itemsProvider,
            @Nullable IHeaderAttachListener attachListener,
            @Nullable IHeaderHost headerHost)
    {
        this.recyclerView = recyclerView;
        this.attachListener = attachListener;
        this.headerHost = headerHost;
        this.itemsProvider = itemsProvider;
        headerViewFactory = new WeakHeaderViewFactory(recyclerView);
    }

    public void attachHeaderAt(int position)
    {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        if (headerHost == null) {
            // headerView 的宿主未设置
            return;
        }

        // 优先复用已有的 ViewHolder，否则由列表创建
        TNPageRecyclerView view = headerViewFactory.recyclerViewRef.get();
        RecyclerView.ViewHolder holder;
        // Only a non-negative position with a live list yields a holder. The visible holder at
        // that position is reused first; otherwise the list's a method is called with the
        // position.
        if (position >= 0 && view != null) {
            holder = view.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                holder = view.a(position);
            }
        } else {
            holder = null;
        }
        stickyHolder = holder;
        stickyPosition = position;

        // Only the first child of the item becomes the header. The item view itself stays in the
        // list, now without that child.
        headerView = ((ViewGroup)stickyHolder.itemView).getChildAt(0);

        // A view can have only one parent, so it is detached first. Calling addView on the host
        // while it is still attached would throw IllegalStateException.
        if (headerView.getParent() instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) headerView.getParent();
            vg.removeView(headerView);
        }

        wasRecyclable = stickyHolder.isRecyclable();
        // Keeps RecyclerView from rebinding this holder to another position while its content sits
        // in the host.
        stickyHolder.setIsRecyclable(false); // 设置成不可复用

        // The header stays hidden until the next onGlobalLayout makes it visible and sets its
        // offset.
        headerView.setVisibility(View.INVISIBLE);

        // The width always matches the host. The height is copied from the item's layout params: a
        // 48 px item gives a 48 px header, and an item with no params gives WRAP_CONTENT.
        ViewGroup.LayoutParams headerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

        ViewGroup.LayoutParams params = stickyHolder.itemView.getLayoutParams();
        int headerParamsHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        headerParams.height = headerParamsHeight;

        ((ViewGroup) headerHost).addView(headerView, headerParams);
        // After the view is added, c and then b are called on the host.
        headerHost.c();
        headerHost.b();
    }

    public void detachHeader()
    {
        if(stickyHolder != null && headerView != null) {

            if (headerView.getParent() instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) headerView.getParent();
                vg.removeView(headerView);
            }

            // Clears the shift applied by updateHeaderOffset so the view sits at rest when it
            // returns to the list.
            headerView.setTranslationY(0.0F);
            headerView.setTranslationX(0.0F);
            stickyHolder.setIsRecyclable(wasRecyclable);
            // The holder is looked up again by its bound adapter position. The view goes back only
            // if a holder is shown there and its item view is empty, so it is never added twice.
            // If the row is off screen, the view stays detached.
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(stickyHolder.getBindingAdapterPosition());
            if (headerView != null && vh != null && vh.itemView instanceof ViewGroup && ((ViewGroup) vh.itemView).getChildCount() <= 0) {
                ((ViewGroup) vh.itemView).addView(headerView);
            }

            if(headerHost != null) {
                headerHost.a();
            }

        }

        // Cleared even when nothing was attached, so a repeated detach just leaves the state
        // cleared.
        stickyPosition = RecyclerView.NO_POSITION;
        stickyHolder = null;
    }

    public void updateHeaderOffset()
    {
        if (stickyHolder == null || headerView == null) {
            return;
        }

        int position = stickyPosition;
        View nextChildView = null;
        float translationY = 0.0F;

        if (itemsProvider != null) {
            // Takes the first visible child whose layout position is after the pinned one and that
            // the provider reports as sticky. Without a provider, no child is found and the offset
            // stays 0.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                int childAdapterPosition = recyclerView.getChildLayoutPosition(child);
                boolean sticky = childAdapterPosition > position && itemsProvider.isRowSticky(childAdapterPosition);
                if (sticky) {
                    nextChildView = child;
                    break;
                }
            }
        }

        if (headerView != null && nextChildView != null) {
            if (orientation == RecyclerView.VERTICAL) {
                // Vertical push-up. With a header 60 px tall and the next sticky row at y 40, the
                // header moves to -20. Once that row's y is 60 or more, the offset stays 0.
                if (nextChildView.getY() < (float) headerView.getHeight()) {
                    translationY = nextChildView.getY() - (float) headerView.getHeight();
                }
            } else if (!headerView.isShown()) {
                translationY = -headerView.getWidth();
            } else {
                if (nextChildView.getX() < (float) headerView.getWidth()) {
                    translationY = nextChildView.getX() - (float) headerView.getWidth();
                }
            }
        }

        // The offset is applied on Y for VERTICAL and on X otherwise. With no next sticky row it
        // is 0, which undoes any earlier shift.
        if(orientation == RecyclerView.VERTICAL) {
            headerView.setTranslationY(translationY);
        } else {
            headerView.setTranslationX(translationY);
        }
    }

    @Override
    public void onGlobalLayout() {
        // headerView is not cleared by detach, so a detached header is made visible here too.
        // updateHeaderOffset then returns early because stickyHolder is null.
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
            updateHeaderOffset();
        }
    }
}
