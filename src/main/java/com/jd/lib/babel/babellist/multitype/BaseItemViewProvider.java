package com.jd.lib.babel.babellist.multitype;

import android.view.View;
import android.view.ViewGroup;

import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.ifloor.entity.BabelScope;

/** Makes and binds the view of one kind of floor item. */
public abstract class BaseItemViewProvider {

    /** The view for items like the one at {@code itemPosition} of {@code floor}. */
    public abstract View onCreateView(ViewGroup parent, BaseFloorEntity floor, int itemPosition);

    /** Shows {@code floorModel} (the floor's model for that item) in {@code view}. */
    public abstract void onBindView(View view, BabelScope babelScope, Object floorModel, int itemPosition);
}
