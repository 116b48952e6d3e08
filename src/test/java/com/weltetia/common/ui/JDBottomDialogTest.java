/*
 * Builds a JDBottomDialog on a plain activity and checks the layout addContentWithHeight gives: a
 * container holding an optional title TextView above the content, with the content height a
 * fraction of the screen height. It then switches the shared DeepDarkChangeManager to night mode
 * and checks the dark background, restoring the activity's own configuration afterwards.
 */
package com.weltetia.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.common.utils.DeepDarkChangeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JDBottomDialogTest {

    /** The content takes its share of the screen height under a title (none when empty); with auto dark mode it is shown on dark grey at night. */
    @Test
    public void contentTakesItsShareUnderTheTitleAndFollowsDarkMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JDBottomDialog dialog = new JDBottomDialog(activity);
        View content = new View(activity);
        int screen = activity.getResources().getDisplayMetrics().heightPixels;

        dialog.addContentWithHeight(content, "Agreement", 0.6f);
        LinearLayout container = (LinearLayout) content.getParent();
        assertEquals(2, container.getChildCount());
        assertEquals("Agreement", ((TextView) container.getChildAt(0)).getText().toString());
        assertSame(content, container.getChildAt(1));
        // The float product is truncated by the cast; for example, a 1001-pixel screen at 0.6
        // gives 600.
        assertEquals((int) (screen * 0.6f), content.getLayoutParams().height);

        // Re-adding the same view with an empty title leaves the same container holding only the
        // content, with the height recomputed from 0.5.
        dialog.addContentWithHeight(content, "", 0.5f);
        assertEquals(1, container.getChildCount());
        assertEquals((int) (screen * 0.5f), content.getLayoutParams().height);

        Configuration night = new Configuration(activity.getResources().getConfiguration());
        // Only the night bits of uiMode are replaced; the other bits are copied from the
        // activity's configuration.
        night.uiMode = (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
        DeepDarkChangeManager.getInstance().handleUIModeConfiguration(night);
        dialog.setAutoDarkMode(true);
        dialog.show();
        // The colour is read while night mode is still set on the singleton.
        int background = ((ColorDrawable) container.getBackground()).getColor();
        // The singleton is reset before the assertion, so a failure does not leave later tests in
        // night mode.
        DeepDarkChangeManager.getInstance().handleUIModeConfiguration(activity.getResources().getConfiguration());
        assertEquals(Color.parseColor("#1D1D1D"), background);
    }
}
