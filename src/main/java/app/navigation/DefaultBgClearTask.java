/*
 * Runnable that puts a caller-chosen drawable on the bottom image and clears NavigationBase's
 * default-background flag, reversing what BackgroundRefreshTask sets. It has no null checks, so a
 * null image throws NullPointerException.
 */
package app.navigation;

import android.graphics.drawable.Drawable;

import com.weltetia.app.mall.navigationbar.BottomCropImage;
import com.weltetia.common.unification.navigationbar.NavigationBase;

public final class DefaultBgClearTask implements Runnable {
    public final BottomCropImage image;
    public final Drawable drawable;

    public DefaultBgClearTask(BottomCropImage image, Drawable drawable) {
        this.image = image;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        this.image.setImageDrawable(this.drawable);
        NavigationBase.getInstance().isUseDefaultBg = false;
    }
}
