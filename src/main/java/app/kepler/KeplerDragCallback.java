/*
 * Drag-view callback that only keeps the container view passed to its constructor.
 */
package app.kepler;

import android.view.ViewGroup;

import com.weltetia.common.kepler.DragViewCallBack;

public final class KeplerDragCallback implements DragViewCallBack {

    public final ViewGroup container;

    public KeplerDragCallback(ViewGroup container) {
        this.container = container;
    }
}
