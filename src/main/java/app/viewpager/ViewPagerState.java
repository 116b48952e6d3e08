/*
 * Mutable pager state shared by the adapter, page listener, auto player and controller: positions,
 * view counts, attributes and scroll type. copy takes a snapshot of the positions, the size and
 * the attributes, copying the attributes field by field. differs compares only the size and the
 * attribute fields.
 */
package app.viewpager;

import app.viewpager2.ViewPagerAttributes;

public final class ViewPagerState {

    /**
     * Index into the view array, written by the page listener.
     */
    public int realPosition = 0;

    /**
     * Adapter position; it equals realPosition unless the pager is circular.
     */
    public int virtualPosition = 0;

    public int previousSize = 0;

    public int size = 0;

    public ViewPagerAttributes attrs;

    /**
     * Reported with selection events: 2 before auto-play steps and 1 after stop.
     */
    public int scrollType = -1;

    /**
     * True until the first selection event has been posted.
     */
    public boolean initialScrollType = true;

    public AutoPlayer autoPlayer;

    public float offset;

    /** Y of the finger's down point in the pager (offset holds its X). */
    public float downY;

    public float speed;

    public ViewPagerState copy() {
        // The copy keeps defaults for scrollType, initialScrollType, autoPlayer, previousSize,
        // offset, downY and speed, so its scrollType is -1.
        ViewPagerState snapshot = new ViewPagerState();
        snapshot.realPosition = this.realPosition;
        snapshot.virtualPosition = this.virtualPosition;
        snapshot.size = this.size;
        ViewPagerAttributes attrsCopy;
        if (this.attrs != null) {
            // Copied field by field, so later changes to the live attributes do not alter the
            // snapshot.
            attrsCopy = new ViewPagerAttributes();
            attrsCopy.initialPageIndex = this.attrs.initialPageIndex;
            attrsCopy.autoplay = this.attrs.autoplay;
            attrsCopy.loopEndDirection = this.attrs.loopEndDirection;
            attrsCopy.vertical = this.attrs.vertical;
            attrsCopy.interval = this.attrs.interval;
            attrsCopy.circular = this.attrs.circular;
            attrsCopy.disableSwiping = this.attrs.disableSwiping;
            attrsCopy.scrollSpeed = this.attrs.scrollSpeed;
        } else {
            attrsCopy = null;
        }
        snapshot.attrs = attrsCopy;
        return snapshot;
    }

    public boolean differs(ViewPagerState other) {
        // Positions are never compared; only a null other or a different size counts as a change
        // at this stage.
        if (other == null || other.size != this.size) {
            return true;
        }
        if (this.attrs != null) {
            ViewPagerAttributes otherAttrs = other.attrs;
            // The same attributes object counts as no change without comparing any field.
            if (this.attrs == otherAttrs) {
                return false;
            }
            return otherAttrs == null
                    || this.attrs.autoplay != otherAttrs.autoplay
                    || this.attrs.interval != otherAttrs.interval
                    || this.attrs.initialPageIndex != otherAttrs.initialPageIndex
                    || this.attrs.loopEndDirection != otherAttrs.loopEndDirection
                    || this.attrs.disableSwiping != otherAttrs.disableSwiping
                    || this.attrs.circular != otherAttrs.circular
                    || this.attrs.vertical != otherAttrs.vertical
                    || this.attrs.scrollSpeed != otherAttrs.scrollSpeed;
        }
        // Reached when this state has no attributes; it reports no change even when the other
        // state has attributes.
        return false;
    }

    @Override
    public String toString() {
        return "TNViewPagerState{" +
                "realPosition=" + realPosition +
                ", virtualPosition=" + virtualPosition +
                ", size=" + size +
                ", attrs=" + attrs +
                ", scrollType=" + scrollType +
                ", isInitialScrollType=" + initialScrollType +
                ", autoPlayControl=" + autoPlayer +
                '}';
    }

}
