/*
 * Ties a Drawee holder's attach and detach calls to its view's window attachment, so the holder
 * follows the view's lifecycle. On detach it turns off the hierarchy's placeholder delay before
 * detaching.
 */
package image.trace;

import android.view.View;

import com.facebook.drawee.view.DraweeHolder;

import app.image.ImageUtils2;

public final class DraweeAttachListener implements View.OnAttachStateChangeListener {
    public final DraweeHolder holder;

    public DraweeAttachListener(DraweeHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        DraweeHolder h = this.holder;
        h.onAttach();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        DraweeHolder h = this.holder;
        ImageUtils2.disablePlaceholderDelay(h.getHierarchy());
        h.onDetach();
    }
}
