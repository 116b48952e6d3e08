/*
 * Checks two PdCouponUtils helpers. getViewModel must return one model per activity and layer key.
 * JumpToPromotion must start the promotion list only when a batch id is given and the link
 * resolves to an activity, and the started Intent must carry the coupon's fields.
 */
package com.jd.lib.productdetail.couponlayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PdCouponUtilsTest {

    /** Layers of one activity share a model per key and are kept apart by it. */
    @Test
    public void viewModelIsKeptPerLayerKey() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertSame(PdCouponUtils.getViewModel(activity, "a"), PdCouponUtils.getViewModel(activity, "a"));
        assertNotSame(PdCouponUtils.getViewModel(activity, "a"), PdCouponUtils.getViewModel(activity, "b"));
        // A null key and an empty key give the same model.
        assertSame(PdCouponUtils.getViewModel(activity, null), PdCouponUtils.getViewModel(activity, ""));
    }

    /** Without a batch id or a page for the link nothing opens; else the list opens with the coupon's fields. */
    @Test
    public void promotionListOpensOnlyForABatchAndAHandledLink() {
        Application app = RuntimeEnvironment.getApplication();
        // No activity is registered for the link yet, so nothing starts even with a batch id.
        PdCouponUtils.JumpToPromotion(app, "t", "b1", "1", "2", "3", "sku", "shop", "brand", false);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Registering a ResolveInfo makes the ACTION_VIEW Intent for the link resolve in
        // Robolectric's package manager.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = "PromotionListActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("jingdong://couponpromotionlist")), info);

        // With the link resolvable, an empty batch id still starts nothing.
        PdCouponUtils.JumpToPromotion(app, "t", "", "1", "2", "3", "sku", "shop", "brand", false);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The longer overload adds a coupon id, an empty subsidy id and null ext params; the empty
        // and the null values are not put as extras.
        PdCouponUtils.JumpToPromotion(app, "t", "b1", "1", "2", "3", "sku", "shop", "brand", true, "c9", "", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("jingdong://couponpromotionlist", started.getDataString());
        assertEquals("b1", started.getStringExtra("batchId"));
        assertEquals("t", started.getStringExtra("title"));
        assertEquals("sku", started.getStringExtra("skuId"));
        assertTrue(started.getBooleanExtra("fromCart", false));
        assertEquals("c9", started.getStringExtra("couponId"));
        assertFalse(started.hasExtra("couponSubsidyId"));
        assertFalse(started.hasExtra("extParams"));
        // The list is started from the application context, which Android accepts only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
