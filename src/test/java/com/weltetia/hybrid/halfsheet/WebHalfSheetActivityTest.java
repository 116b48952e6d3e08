package com.weltetia.hybrid.halfsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jd.libs.xwin.base.halfsheet.XWinHalfSheetFragment;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;
import com.weltetia.common.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A web address marked as a bottom half sheet opens in the half-sheet page: the page is the panel's
 * fragment, the mask takes the rest of the screen, and a tap on the mask closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebHalfSheetActivityTest {

    @Test
    public void aHalfSheetUrlOpensAsABottomSheetThatTheMaskCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://pro.m.example.com/sheet.html?container_type=1&container_offset=0.6";

        assertTrue(DeepLinkMHelper.startWebActivity(from, url));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(WebHalfSheetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("0.6", started.getStringExtra("container_offset"));

        WebHalfSheetActivity sheet = Robolectric.buildActivity(WebHalfSheetActivity.class, started).setup().get();
        View mask = sheet.findViewById(R.id.mask_view);
        assertEquals((int) (DpiUtil.getHeight() * (1 - 0.6)), mask.getLayoutParams().height);
        XWinHalfSheetFragment fragment =
                (XWinHalfSheetFragment) sheet.getSupportFragmentManager().findFragmentById(R.id.slide_panel);
        assertNotNull(fragment);
        assertNotNull(fragment.getIPageController());
        assertTrue(((ViewGroup) sheet.findViewById(R.id.slide_panel)).getChildCount() > 0);

        mask.performClick();
        assertTrue(sheet.isFinishing());
    }
}
