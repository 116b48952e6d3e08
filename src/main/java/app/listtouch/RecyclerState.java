package app.listtouch;

import app.listconfig.RecyclerViewAttributes;

import com.jd.silk.view.list.TNRecyclerView;

import java.lang.ref.WeakReference;

/**
 * State data class for TNRecyclerView.
 * Contains all state information needed by the view and its helpers.
 */
public final class RecyclerState {
    // Position tracking
    public int realPosition = 0;      // Real position in data array
    public int virtualPosition = 0;   // Virtual position for autoplay

    // Size tracking
    public int size = 0;              // Current adapter data size
    public int lastSize = 0;          // Previous size for comparison

    // Configuration
    public RecyclerViewAttributes attrs;

    // Components
    public AutoScrollController playControl;

    // Scroll state
    public int scrollType = -1;       // 1 for touch, 2 for autoplay
    public boolean initialScrollType = true;

    // Item boundary tracking
    public int itemBound = 1;         // Current item bound
    public int lastItemBound = 1;     // Previous item bound

    // Touch tracking
    public float lastMotionX = 0;
    public float lastMotionY = 0;
    
    public float lastTouchX = 0;
    public float lastTouchY = 0;

    /** Whether autoplay may run: autoplay on, at least two items and the list view still alive. */
    public boolean canAutoPlay(WeakReference<TNRecyclerView> viewRef) {
        return attrs != null && attrs.autoplay && size > 1 && viewRef != null && viewRef.get() != null;
    }

    /**
     * Creates a copy of this state.
     */
    public RecyclerState copy() {
        // lastSize, scrollType, playControl, item bounds and touch values are not copied, nor is
        // attrs.refId.
        RecyclerState state = new RecyclerState();
        state.realPosition = this.realPosition;
        state.virtualPosition = this.virtualPosition;
        state.size = this.size;
        // A fresh attrs object, so later changes to the original's attrs do not show in the copy.
        state.attrs = this.attrs != null ?
                new RecyclerViewAttributes() : null;
        if (this.attrs != null) {
            state.attrs.firstPageSize = this.attrs.firstPageSize;
            state.attrs.isReachLast = this.attrs.isReachLast;
            state.attrs.dataSize = this.attrs.dataSize;
            state.attrs.loadBufferSize = this.attrs.loadBufferSize;
            state.attrs.buildId = this.attrs.buildId;
            state.attrs.orientation = this.attrs.orientation;
            state.attrs.autoplay = this.attrs.autoplay;
            state.attrs.scrollEnable = this.attrs.scrollEnable;
            state.attrs.interval = this.attrs.interval;
            state.attrs.pagingEnabled = this.attrs.pagingEnabled;
            state.attrs.autoplayCount = this.attrs.autoplayCount;
            state.attrs.nestScroll = this.attrs.nestScroll;
            state.attrs.isCircular = this.attrs.isCircular;
            state.attrs.scrollMode = this.attrs.scrollMode;
            state.attrs.scrollSpeed = this.attrs.scrollSpeed;
            state.attrs.bounces = this.attrs.bounces;
            state.attrs.spanCount = this.attrs.spanCount;
        }
        return state;
    }

    /**
     * Checks if this state differs from another in a way that requires UI update.
     */
    public boolean differsFrom(RecyclerState other) {
        // Positions, lastSize, scrollType and touch values are not compared
        if (other == null || other.size != this.size) {
            // A null other or a different size always counts as a change.
            return true;
        }
        
        // When this has no attrs, only size is compared, whatever other.attrs holds.
        if (this.attrs != null) {
            // No attrs on the other side, or the very same attrs object, counts as a change.
            if (other.attrs == null || this.attrs == other.attrs) {
                return true;
            }
            if (this.attrs.autoplay != other.attrs.autoplay) {
                return true;
            }
            if (this.attrs.interval != other.attrs.interval) {
                return true;
            }
            if (this.attrs.scrollEnable != other.attrs.scrollEnable) {
                return true;
            }
            if (this.attrs.pagingEnabled != other.attrs.pagingEnabled) {
                return true;
            }
            if (this.attrs.orientation != other.attrs.orientation) {
                return true;
            }
            if (this.attrs.autoplayCount != other.attrs.autoplayCount) {
                return true;
            }
            // A copy() snapshot carries bounces and spanCount, so these compare like the rest.
            if (this.attrs.bounces != other.attrs.bounces) {
                return true;
            }
            if (this.attrs.spanCount != other.attrs.spanCount) {
                return true;
            }
            if (this.attrs.dataSize != other.attrs.dataSize) {
                return true;
            }
            if (this.attrs.nestScroll != other.attrs.nestScroll) {
                return true;
            }
            if (this.attrs.scrollMode != other.attrs.scrollMode) {
                return true;
            }
            if (this.attrs.scrollSpeed != other.attrs.scrollSpeed) {
                return true;
            }
            // firstPageSize, isReachLast, loadBufferSize, buildId and isCircular are not compared
        }
        return false;
    }
    
    @Override
    public String toString() {
        // lastTouchX and lastTouchY are left out.
        return "TNRecyclerViewState{" +
                "realPosition=" + realPosition +
                ", virtualPosition=" + virtualPosition +
                ", size=" + size +
                ", lastSize=" + lastSize +
                ", attrs=" + attrs +
                ", playControl=" + playControl +
                ", scrollType=" + scrollType +
                ", isInitialScrollType=" + initialScrollType +
                ", itemBound=" + itemBound +
                ", lastItemBound=" + lastItemBound +
                ", mLastMotionX=" + lastMotionX +
                ", mLastMotionY=" + lastMotionY +
                '}';
    }
}
