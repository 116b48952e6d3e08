/*
 * Wraps one KeyEvent.Callback that serves two roles, and each role casts it differently. As a
 * thumbnail callback it must be a ShareActivity, and as a span Predicate it must be a
 * ReactEditText. Only the role that matches the wrapped type runs without ClassCastException.
 */
package com.zenvevik.core.react.views.textinput;

import android.view.KeyEvent;

import androidx.core.util.Predicate;

import com.weltetia.app.mall.basic.ShareActivity;
import com.zenvevik.core.react.views.text.internal.span.ReactBackgroundColorSpan;

public final class ShareThumbCallback implements Predicate , ShareActivity.NetBitmapCallback {
    public final KeyEvent.Callback wrapped;

    public ShareThumbCallback(KeyEvent.Callback callback) {
        this.wrapped = callback;
    }

    @Override
    public void onBitmapLoaded(byte[] thumbData) {
        ShareActivity shareActivity = (ShareActivity)this.wrapped;
        // A null array means the load failed, so the activity is told and neither the thumbnail
        // nor any pending share is touched.
        if (thumbData == null) {
            // value is not used
            int marker = ShareActivity.initMarker;
            shareActivity.onThumbLoadFailed();
        } else {
            shareActivity.shareMessage.thumbData = thumbData;
            // A share action queued before the thumbnail arrived runs now. With none queued, the
            // bytes are only stored.
            Runnable pendingAction = shareActivity.pendingShareAction;
            if (pendingAction != null) {
                pendingAction.run();
            }
        }

    }

    public Predicate and(Predicate predicate) {
        return androidx.core.util.f.a(this, predicate);
    }

    public Predicate negate() {
        return androidx.core.util.f.b(this);
    }

    public Predicate or(Predicate predicate) {
        return androidx.core.util.f.c(this, predicate);
    }

    public boolean test(Object span) {
        return ReactEditText.isSameBackgroundSpan((ReactEditText)this.wrapped, (ReactBackgroundColorSpan)span);
    }
}
