/*
 * Runnable that only sets the given drawable on the bottom image. Unlike DefaultBgClearTask and
 * BackgroundRefreshTask, it leaves the default-background flag untouched.
 */
package app.navigation;

import android.graphics.drawable.Drawable;

import com.weltetia.app.mall.navigationbar.BottomCropImage;

public final class ImageDrawableTask implements Runnable {
    public final BottomCropImage image;
    public final Drawable drawable;

    public ImageDrawableTask(BottomCropImage image, Drawable drawable) {
        this.image = image;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        this.image.setImageDrawable(this.drawable);
    }
}
