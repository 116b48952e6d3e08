package com.weltetia.jdshare.sdk.cell;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Puts a share image that has loaded into its view; the view is hidden when the image could not be had.
 */
public final class BitmapLoadCallback {
    public final ImageView targetView;

    public BitmapLoadCallback(ImageView targetView) {
        this.targetView = targetView;
    }

    /** Shows the bitmap in targetView, or hides the view when it is null; on the view's thread. */
    public void onBitmapLoaded(final Bitmap bitmap) {
        if (targetView == null) {
            return;
        }
        targetView.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    targetView.setVisibility(View.GONE);
                } else {
                    targetView.setImageBitmap(bitmap);
                    targetView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
