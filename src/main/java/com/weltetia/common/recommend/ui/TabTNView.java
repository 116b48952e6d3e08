/*
 * Builds its template card once, in the constructor, with this frame as the card's parent.
 * setRecommendTab stores the tab, config and page and pushes data to the card; setTabSelect pushes
 * again only when the selection really changes. Both go through load, which does nothing until
 * both the card and a tab exist.
 */
package com.weltetia.common.recommend.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.ITNDataOperator;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.entity.RecommendTab;
import com.weltetia.common.recommend.entity.TnFloorInfo;

import org.json.JSONObject;

/**
 * A tab of the recommend tab row drawn by a template card of the tab's floor; the card gets the
 * tab (title, id, position), the page and whether the tab is selected, and redraws on selection.
 */
public class TabTNView extends FrameLayout implements TabItemViewInterface {
    private final ITNCardContainer cardContainer;
    private RecommendTab recommendTab;
    private RecommendConfig recommendConfig;
    private int fromType;
    private boolean selected;

    public TabTNView(Context context, ViewGroup parent, ITNPageContainer pageContainer, ITNDataOperator dataOperator,
                     IBridgeProcessor bridgeProcessor, TnFloorInfo floorInfo) {
        super(context);
        // createTnView returns null without a page container or floor; in that case every later
        // load returns early and the frame stays empty.
        cardContainer = new RecommendTnView().createTnView(context, this, pageContainer, dataOperator, bridgeProcessor, floorInfo);
    }

    public void setRecommendTab(RecommendTab recommendTab, RecommendConfig recommendConfig, int fromType) {
        this.recommendTab = recommendTab;
        this.recommendConfig = recommendConfig;
        this.fromType = fromType;
        load();
    }

    @Override
    public void setTabSelect(boolean select) {
        // An unchanged selection is ignored, so re-applying the same state does not reload the
        // card. Because selected starts false, a first setTabSelect(false) does nothing.
        if (selected != select) {
            selected = select;
            load();
        }
    }

    private void load() {
        if (cardContainer == null || recommendTab == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("title", recommendTab.title);
            data.put("tabId", recommendTab.tabId);
            data.put("pos", recommendTab.pos);
            data.put("pageSource", fromType);
            data.put("selected", selected);
            // Dark mode counts as off when no config was given.
            data.put("isDark", recommendConfig != null && recommendConfig.isDarkEnable());
            // The JSON is wrapped to match the data-wrapper mode that RecommendTnView turns on in
            // the card's config.
            cardContainer.loadData(TNDataUtils.Companion.generateDataWrapper(data), null);
        } catch (Exception e) {
            // Failures to build or send the data are reported, not thrown, so the card keeps
            // whatever data it last had.
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }
}
