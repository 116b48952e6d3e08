/*
 * Supplies the list rows of TN floors: each created row is a TNFloorView tied to the helper passed
 * in, and binding hands the scope, floor and item position to that view's update. HomeLiteAdapter
 * passes the floor entity itself as the model for floors without item models.
 */
package com.jd.jdlite.lib.home.view.itemViewProvider;

import android.view.View;
import android.view.ViewGroup;

import com.jd.jdlite.lib.home.model.entity.TNFloorEntity;
import com.jd.jdlite.lib.home.tn.TNFloorView;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.babellist.multitype.BaseItemViewProvider;
import com.jd.lib.babel.ifloor.entity.BabelScope;

import tnhelper.TNContainerHelper2;

/**
 * The "ipaas_community_template_tn" floors: a TNFloorView each, all sharing the engine's
 * TNContainerHelper2 (and so its width and card session).
 */
public class TNViewProvider extends BaseItemViewProvider {
    private final TNContainerHelper2 tnContainerHelper;

    public TNViewProvider(TNContainerHelper2 tnContainerHelper) {
        this.tnContainerHelper = tnContainerHelper;
    }

    @Override
    public View onCreateView(ViewGroup parent, BaseFloorEntity floor, int itemPosition) {
        return new TNFloorView(parent.getContext(), tnContainerHelper);
    }

    @Override
    public void onBindView(View view, BabelScope babelScope, Object floorModel, int itemPosition) {
        // A view or model of any other type is skipped, so that row keeps its previous content.
        if (view instanceof TNFloorView && floorModel instanceof TNFloorEntity) {
            ((TNFloorView) view).update(babelScope, (TNFloorEntity) floorModel, itemPosition);
        }
    }
}
