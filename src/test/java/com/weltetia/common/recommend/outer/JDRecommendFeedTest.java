package com.weltetia.common.recommend.outer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.nortenor.R;
import com.weltetia.app.mall.bundle.nortenor.recommend.UCFinishRecommendRecyclerView;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.recommend.ui.RecommendLiteContentLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The pay-completed page's list builds its recommendation feed, whose content layout is the list's recommend floor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDRecommendFeedTest {

    @Test
    public void completedPageListHostsTheFeedAsItsRecommendFloor() {
        // the feed's pages are TN containers: the app's start sets up the engine
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierUserContentCompleteActivity.class)
                .putExtra("payId", "pay-7").putExtra("orderId", "order-9");
        CashierUserContentCompleteActivity page = Robolectric.buildActivity(CashierUserContentCompleteActivity.class, intent).setup().get();

        UCFinishRecommendRecyclerView list = page.findViewById(R.id.lib_cashier_user_content_complete_recyclerview);
        assertTrue(list.createRecommendFloor().itemView instanceof RecommendLiteContentLayout);
        assertFalse(list.hasRecommendData());
    }
}
