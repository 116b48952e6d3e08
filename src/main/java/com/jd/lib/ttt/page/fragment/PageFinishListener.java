/*
 * Handles the end of a page request. It clears the loading flag, notifies the fragment if it is
 * attached, and reports a navigation fallback when the response cannot show top navigation and the
 * degrade conditions apply.
 */
package com.jd.lib.ttt.page.fragment;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.lib.ttt.frame.interfaces.IFinishRequestListener;
import com.jd.lib.ttt.frame.model.PageEntity;
import com.jd.lib.ttt.page.utils.BabelSwitchConfig;

/** 页面请求结束回调。 */
public final class PageFinishListener implements IFinishRequestListener {
    public final MultiPageFragment fragment;

    public PageFinishListener(MultiPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void finish(@Nullable PageEntity entity) {
        final MultiPageFragment mf = fragment;
        // This is cleared before the isAdded check, so loading ends even for a detached fragment.
        mf.pageLoading = false;
        if (mf.isAdded()) {
            mf.onFinishLoad();
            // 无可用顶部导航且满足降级条件时走兜底
            if (mf.showFallback && (entity == null || !(TextUtils.equals(
                    "0", entity.code) && !TextUtils.equals("1", entity.noContainerConfig) && entity
                    .hasElbeTix())) && (entity == null || !mf.bottomNaviAllowed || TextUtils.equals(
                    "0", entity.code) && TextUtils.equals("1", entity.noContainerConfig) || !TextUtils.equals(
                    "0", entity.code) && BabelSwitchConfig.INSTANCE
                    .degradeWhenCodeIsNot0(mf.pageKey))) {
                // Reached when the fallback is enabled and the response is not a usable success. A
                // usable success needs code "0", noContainerConfig other than "1", and navigation.
                // On top of that, one of these must hold: the entity is null, bottom navigation is
                // not allowed, code "0" comes with noContainerConfig "1", or a non-"0" code has
                // degrade enabled for pageKey.
                PageEntity last = mf.pageEntity;
                // Cached data from the previous entity is consulted only when this response is
                // null.
                boolean hasBottomNavi = last != null && last.fromCache && last.hasBottomNavi();
                mf.reportNaviFallback("no navi", entity != null ? entity.hasBottomNavi() : hasBottomNavi);
            }
        }
    }
}
