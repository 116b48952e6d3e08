/*
 * Keeps a TNContainerView in step with its reported content size. It acts only when the width or
 * height differs from the last pair it saw: it stores the new size on the view and calls the
 * delegate's updateSize. The last pair starts at 0×0, so a first report of 0×0 is ignored.
 */
package taro.container;

import com.jd.silk.api.IDataCallback;
import com.jd.wireless.taro.TNContainerView;

import java.util.concurrent.atomic.AtomicInteger;

public final class SizeChangeListener implements IDataCallback {
    public final TNContainerView view;
    public final AtomicInteger width;
    public final AtomicInteger height;

    public SizeChangeListener(TNContainerView view) {
        this.view = view;
        this.width = new AtomicInteger(0);
        this.height = new AtomicInteger(0);
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        String threadName = Thread.currentThread().getName();
        // Unchanged sizes are skipped; e.g. 320×480 reported twice in a row updates the view and
        // delegate only once.
        if (width != this.width.get() || height != this.height.get()) {
            float newWidth = (float)width;
            this.view.contentWidth = newWidth;
            this.view.contentHeight = (float)height;
            this.width.set(width);
            this.height.set(height);
            TNContainerView.ViewDelegate delegate = this.view.delegate;
            if (delegate != null) {
                delegate.updateSize(this.view, newWidth, (float)height);
            }

        }
    }
}
