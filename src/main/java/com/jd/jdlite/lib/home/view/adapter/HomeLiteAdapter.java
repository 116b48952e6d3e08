package com.jd.jdlite.lib.home.view.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.babellist.multitype.BaseItemViewProvider;
import com.jd.lib.babel.babellist.multitype.IEngine;
import com.jd.lib.babel.babellist.multitype.TypePool;
import com.jd.lib.babel.babellist.view.adapter.BabelFloorAdapter;

import java.util.List;

/**
 * The home list's adapter: the floors of the home page, made by the engine's type pool, with the
 * footer (null when the page shows none) after the last floor. Home floors (TN, feeds, exception)
 * keep no separate item model, so for them the floor itself is bound.
 */
public class HomeLiteAdapter extends BabelFloorAdapter {
    private boolean destroyed;

    public HomeLiteAdapter(Context context, TypePool typePool, View footer, List<BaseFloorEntity> list, IEngine engine) {
        super(context, typePool, footer, list, engine);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseFloorEntity floor = getFloorAt(position);
        int itemPosition = floor == null ? 0 : position - floor.getFirstItemPosition();
        if (destroyed || floor == null || floor.getItemFloorModel(itemPosition) != null) {
            super.onBindViewHolder(holder, position);
            return;
        }
        BaseItemViewProvider provider = mTypePool.getProvider(holder.getItemViewType());
        if (provider != null) {
            provider.onBindView(holder.itemView, mEngine.getBabelScope(), floor, itemPosition);
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
