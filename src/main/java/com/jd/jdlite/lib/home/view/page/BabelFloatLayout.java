package com.jd.jdlite.lib.home.view.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jdlite.lib.home.model.entity.BabelFloatEntity;
import com.jd.jdlite.lib.home.view.floatview.BabelDragFloatIcon;
import com.jd.jdlite.lib.home.view.floatview.FloatTips;

/**
 * The layer above the home list that holds the page's floating icon and, once the user has
 * scrolled a screen down, the icon's tip picture.
 */
public class BabelFloatLayout extends RelativeLayout {
    public BabelDragFloatIcon floatIcon;
    public FloatTips floatTips;
    private BabelFloatEntity entity;

    public BabelFloatLayout(Context context) {
        super(context);
    }

    public BabelFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the icon of entity in place of the current one; null only removes it. */
    public void showFloatIcon(BabelFloatEntity entity) {
        if (floatIcon != null) {
            floatIcon.reSet();
            removeView(floatIcon);
            floatIcon = null;
        }
        if (floatTips != null) {
            floatTips.cancel();
            removeView(floatTips);
            floatTips = null;
        }
        this.entity = entity;
        if (entity == null) {
            return;
        }
        floatIcon = new BabelDragFloatIcon(getContext());
        addView(floatIcon);
        floatIcon.initData(entity);
    }

    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (floatIcon != null) {
            floatIcon.onScrollStateChanged(recyclerView, newState);
        }
    }

    /** show: the list is more than a screen down; the icon's tip picture slides in once. */
    public void showTips(boolean show) {
        if (!show || floatIcon == null || entity == null || TextUtils.isEmpty(entity.tipPictureUrl)) {
            return;
        }
        if (floatTips == null) {
            floatTips = new FloatTips(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, floatIcon.getHeight());
            params.addRule(RelativeLayout.ALIGN_TOP, floatIcon.getId());
            params.addRule(RelativeLayout.LEFT_OF, floatIcon.getId());
            addView(floatTips, params);
        }
        floatTips.expand(entity, floatIcon.getWidth() * 2, 2);
    }
}
