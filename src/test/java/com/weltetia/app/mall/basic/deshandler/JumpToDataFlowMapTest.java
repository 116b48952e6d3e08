/*
 * Checks that opening the dataFlowMap deep link through InterfaceActivity turns the flow map on
 * and records the permitted analyst's pin. It then shows that a layer built with mtaShowMap
 * displays its page button, and that tapping the button starts the flow-map sheet activity for the
 * layer's page id. The switch and the permission live in static fields of MtaPopUtil, so the After
 * method clears them for later tests in the same process.
 */
package com.weltetia.app.mall.basic.deshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.ui.address.UnCouponDialog;
import com.weltetia.jdma.R;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The dataFlowMap link switches the flow map on for the analyst the server permits: a permitted page's
 * layer shows the overlay icon, and its page button opens the flow-map sheet (JDMAWebActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class JumpToDataFlowMapTest {

    /**
     * Runs after each test, pass or fail, so the flow map does not stay on for every later test in
     * this process.
     */
    @After
    public void switchOff() {
        MtaPopUtil.isFlowMapEnable = false;
        MtaPopUtil.sPermissionBean = null;
        MtaPopUtil.sPageIdPermissionList = null;
    }

    @Test
    public void dataFlowMapLinkShowsTheOverlayWhosePageButtonOpensTheSheet() {
        // The SDK and Fresco are initialised before the link is handled and the layer is drawn,
        // and consent is marked as given so the link is acted on.
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        JDPrivacyManager.privacyAgreed = true;
        // The des key travels URL-encoded inside the params query parameter of the virtual link.
        Uri link = Uri.parse("openapp.jdmobile://virtual?params=" + Uri.encode("{\"des\":\"dataFlowMap\"}"));
        // setup() takes the activity through create, start and resume, which is when the link is
        // handled.
        Robolectric.buildActivity(InterfaceActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        assertTrue(JDMtaUtils.isFlowMapEnable());
        assertEquals("flowmap_analyst", MtaPopUtil.sPermissionBean.getPin());

        // Runs the main-thread work queued within two simulated seconds, so anything the link
        // posted has finished before the layer is built.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UnCouponDialog.CouponBean bean = new UnCouponDialog.CouponBean();
        // mtaShowMap together with a page id asks the layer for the overlay; Home_Main is the id
        // expected back in the sheet's extra.
        bean.mtaShowMap = true;
        bean.mtaPageId = "Home_Main";
        UnCouponDialog layer = new UnCouponDialog(page, bean);
        layer.show();
        // Gives anything show() queued a simulated second to run before the views are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View decor = layer.getWindow().getDecorView();
        View pageButton = decor.findViewById(R.id.setting_page_layout);
        assertNotNull(pageButton);
        assertEquals(View.VISIBLE, pageButton.getVisibility());
        // Walks up from the button to the view directly under the decor view. Touches are
        // dispatched there so that normal hit-testing carries them down to the button, as with a
        // real tap.
        View icon = pageButton;
        while (icon.getParent() != decor) {
            icon = (View) icon.getParent();
        }
        int[] at = new int[2];
        pageButton.getLocationOnScreen(at);
        // The centre of the button; for example, a button at (100, 200) sized 40 by 20 gives (120,
        // 210).
        float x = at[0] + pageButton.getWidth() / 2f;
        float y = at[1] + pageButton.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point, sharing one down time, form a click.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        // The sheet is started from the page that hosts the layer, so the started intent is read
        // from that page's shadow.
        Intent sheet = shadowOf(page).getNextStartedActivity();
        assertEquals("com.weltetia.app.mall.open.JDMAWebActivity", sheet.getComponent().getClassName());
        // The page-id extra carries the layer's page id behind a fixed prefix.
        assertEquals("jdtrafficmap__Home_Main", sheet.getStringExtra(MtaPopUtil.PAGE_ID));
        assertEquals("flowMapPageModalBridge", sheet.getStringExtra(MtaPopUtil.JDMA_H5_JS_METHOD));
    }
}
