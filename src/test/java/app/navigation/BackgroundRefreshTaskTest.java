/*
 * Checks the default background that BackgroundRefreshTask puts on a BottomCropImage under both
 * values of the static NavigationBase.isNewStyle flag, and checks that DefaultBgClearTask replaces
 * that default with a given drawable. The style flag and MainFrameHelper.instance.activityRef are
 * both process-wide statics. The two fields capture them when the test instance is built, each
 * test clears the main frame first, and restore() puts both back afterwards. As a result, every
 * test starts from the same state whatever ran before it.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.mainframe.MainFrameHelper;

import com.weltetia.app.mall.navigationbar.BottomCropImage;
import com.weltetia.common.unification.navigationbar.NavigationBase;

import holder.MainFrameHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshTaskTest {

    private final boolean newStyle = NavigationBase.isNewStyle;
    private final MainFrameHolder mainFrame = MainFrameHelper.instance.activityRef;

    @Before
    public void noMainFrame() {
        // Without a main frame there is no navigation fragment, so the bar is not immersive.
        MainFrameHelper.instance.activityRef = null;
    }

    @After
    public void restore() {
        NavigationBase.isNewStyle = newStyle;
        MainFrameHelper.instance.activityRef = mainFrame;
    }

    @Test
    public void lightNewStyleBarGetsOpaqueWhiteDefaultUntilACustomBackgroundReplacesIt() {
        Context context = RuntimeEnvironment.getApplication();
        BottomCropImage image = new BottomCropImage(context);
        NavigationBase.isNewStyle = true;

        // With the new style and no main frame, the task is expected to choose a flat colour
        // default.
        new BackgroundRefreshTask(AppRuntimeManager.getInstance(), image, context).run();

        assertTrue(image.getDrawable() instanceof ColorDrawable);
        // 0xFFFFFFFF has alpha FF and all colour channels FF, which is fully opaque white.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) image.getDrawable()).getColor());
        assertTrue(NavigationBase.getInstance().isUseDefaultBg);

        // Opaque green, a different object from the white default, so assertSame proves that the
        // drawable was replaced.
        Drawable custom = new ColorDrawable(0xFF00FF00);
        // The clear task must both set the drawable and reset isUseDefaultBg, which lives on the
        // shared NavigationBase instance.
        new DefaultBgClearTask(image, custom).run();

        assertSame(custom, image.getDrawable());
        assertFalse(NavigationBase.getInstance().isUseDefaultBg);
    }

    @Test
    public void lightOldStyleBarGetsTheGroundGlassBackground() {
        Context context = RuntimeEnvironment.getApplication();
        BottomCropImage image = new BottomCropImage(context);
        NavigationBase.isNewStyle = false;

        // The old style yields a GradientDrawable instead of a flat colour, yet still counts as
        // the default background.
        new BackgroundRefreshTask(AppRuntimeManager.getInstance(), image, context).run();

        assertTrue(image.getDrawable() instanceof GradientDrawable);
        assertTrue(NavigationBase.getInstance().isUseDefaultBg);
    }
}
