package com.jd.jdlite.lib.home.view.itemViewProvider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jdlite.lib.home.model.entity.FeedsFloorEntity;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.babellist.multitype.BaseItemViewProvider;
import com.jd.lib.babel.ifloor.entity.BabelScope;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.recommend.ui.RecommendLiteContentLayout;

/**
 * The "ttt_feeds_recommend" floor at the end of the home list: the recommend feed, nested in the
 * home list (the floor's parent view), which starts loading when made. Outside a BaseActivity, or
 * without the parent list, the floor is an empty view.
 */
public class RecommendFeedsViewProvider extends BaseItemViewProvider {

    @Override
    public View onCreateView(ViewGroup parent, BaseFloorEntity floor, int itemPosition) {
        Context context = parent.getContext();
        View parentView = floor instanceof FeedsFloorEntity ? ((FeedsFloorEntity) floor).parentView : null;
        if (!(context instanceof BaseActivity) || !(parentView instanceof RecyclerView)) {
            return new View(context);
        }
        RecommendLiteContentLayout contentLayout = new RecommendLiteContentLayout((RecyclerView) parentView, (BaseActivity) context);
        contentLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.loadRecommendData();
        return contentLayout;
    }

    @Override
    public void onBindView(View view, BabelScope babelScope, Object floorModel, int itemPosition) {
    }
}
