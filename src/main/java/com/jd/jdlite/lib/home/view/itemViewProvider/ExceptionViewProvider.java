package com.jd.jdlite.lib.home.view.itemViewProvider;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jdlite.lib.home.model.entity.ExceptionFloorEntity;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.babellist.multitype.BaseItemViewProvider;
import com.jd.lib.babel.ifloor.entity.BabelScope;

/**
 * The "ttt_exception" floor shown when the home page failed: a white area as high as the list was
 * when the failure came (the whole list when that height was not known yet).
 */
public class ExceptionViewProvider extends BaseItemViewProvider {

    @Override
    public View onCreateView(ViewGroup parent, BaseFloorEntity floor, int itemPosition) {
        FrameLayout view = new FrameLayout(parent.getContext());
        view.setBackgroundColor(Color.WHITE);
        int height = floor instanceof ExceptionFloorEntity ? ((ExceptionFloorEntity) floor).height : 0;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onBindView(View view, BabelScope babelScope, Object floorModel, int itemPosition) {
    }
}
