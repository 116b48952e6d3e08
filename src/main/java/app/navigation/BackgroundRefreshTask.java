/*
 * Runnable that picks a fallback background drawable for the navigation bar, puts it on the bar's
 * bottom image, and then sets the shared NavigationBase default-background flag. The choice
 * depends on the fragment's immersive flag, a platform check, dark mode and the new-style flag.
 */
package app.navigation;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.mainframe.MainFrameHelper;
import com.weltetia.app.mall.bundle.navigationbar.R;
import com.weltetia.app.mall.navigationbar.BottomCropImage;
import com.weltetia.app.mall.navigationbar.JDNavigationFragment;
import com.weltetia.app.mall.navigationbar.NavigationBarUtil;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;

public final class BackgroundRefreshTask implements Runnable {
    public final AppRuntimeManager manager;
    public final BottomCropImage image;
    public final Context context;

    public BackgroundRefreshTask(AppRuntimeManager manager, BottomCropImage image, Context context) {
        this.manager = manager;
        this.image = image;
        this.context = context;
    }

    @Override
    public void run() {
        // Any exception is caught and dropped. If the failure happens before the image is set,
        // neither the image nor the flag changes.
        try {
            boolean immersiveMode = false;
            // Immersive stays false when no navigation fragment exists yet.
            JDNavigationFragment fragment = MainFrameHelper.instance.getNavigationFragment();
            if (fragment != null) {
                immersiveMode = fragment.immersive;
            }

            // Returns without touching the shared flag when there is no image to draw into or no
            // context to load resources from.
            if (this.image == null || this.context == null) {
                return;
            }

            Drawable drawable;
            // On this platform only dark mode selects the dark drawable, and the fragment's
            // immersive flag is not considered.
            if (JDTalriTiaUtils.isTalriTia()) {
                drawable = NavigationBarUtil.isDarkMode()
                        ? this.context.getResources().getDrawable(R.drawable.main_navigation_bg_dark)
                        : this.context.getResources().getDrawable(R.drawable.main_navigation_bg_5);
            } else if (NavigationBarUtil.isDarkMode() || immersiveMode) {
                drawable = this.context.getResources().getDrawable(R.drawable.main_navigation_bg_dark);
            } else {
                // As an ARGB int, -1 is 0xFFFFFFFF, so the new style gets plain opaque white
                // instead of the ground-glass drawable.
                drawable = NavigationBase.isNewStyle
                        ? new ColorDrawable(-1)
                        : this.context.getResources().getDrawable(R.drawable.main_navigation_bg_ground_glass);
            }

            this.image.setImageDrawable(drawable);
            // Set only after a drawable has been applied. DefaultBgClearTask clears the same flag.
            NavigationBase.getInstance().isUseDefaultBg = true;
        } catch (Exception ignored) {
        }
    }
}
