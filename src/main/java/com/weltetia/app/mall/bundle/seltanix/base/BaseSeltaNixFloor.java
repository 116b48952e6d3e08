package com.weltetia.app.mall.bundle.seltanix.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.sdk.platform.floor.entity.BaseFloorData;
import com.weltetia.sdk.platform.floor.entity.BaseTemplateEntity;

/**
 * One floor of the pre-pay sheet: its layout (createLayout) is inflated into the parent on first
 * use, initView then looks its views up, and showData fills them from the floor's template.
 */
public abstract class BaseSeltaNixFloor<T extends BaseTemplateEntity> {
    public final Context mContext;
    public final BaseFloorData mBaseFloorData;
    public final String mFloorId;
    public final ViewGroup mParent;
    private View mRootView;

    public BaseSeltaNixFloor(Context context, BaseFloorData baseFloorData, String floorId, ViewGroup parent) {
        this.mContext = context;
        this.mBaseFloorData = baseFloorData;
        this.mFloorId = floorId;
        this.mParent = parent;
    }

    public abstract int createLayout();

    public abstract void initView();

    public abstract void showData(T template);

    public abstract void onDestroyView();

    /** The floor's root view, inflated from createLayout (not attached) and initialised on the first call. */
    public View getView() {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(mContext).inflate(createLayout(), mParent, false);
            initView();
        }
        return mRootView;
    }

    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }
}
