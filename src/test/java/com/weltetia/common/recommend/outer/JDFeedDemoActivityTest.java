package com.weltetia.common.recommend.outer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.recommend.ui.RecommendLiteContentLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The feed demo lists ten sample rows, and its last row hosts the recommendation feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDFeedDemoActivityTest {

    @Test
    public void lastRowHostsTheRecommendationFeed() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        JDFeedDemoActivity page = Robolectric.buildActivity(JDFeedDemoActivity.class).setup().get();

        ViewGroup root = page.findViewById(android.R.id.content);
        RecyclerView list = (RecyclerView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(11, adapter.getItemCount());

        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(10));
        adapter.bindViewHolder(holder, 10);
        ShadowLooper.idleMainLooper();
        ViewGroup row = (ViewGroup) holder.itemView;
        assertEquals(1, row.getChildCount());
        assertTrue(row.getChildAt(0) instanceof RecommendLiteContentLayout);
    }
}
