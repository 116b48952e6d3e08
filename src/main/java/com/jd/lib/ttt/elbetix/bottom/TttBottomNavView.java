/*
 * Builds a bottom tab bar inside a RelativeLayout. setup stores the activity, computes the tab
 * height, adds a bottom-aligned background image, then adds a BabelBottomNavView whose radio group
 * gets one BottomDraweeView per tab. The bar background comes either from a remote image through
 * setNaviBg or from a plain color. Until setup runs, navView, backgroundImage and tabs are null,
 * so getCurrentCheckedId reports -1 and getTabItem returns null. onConfigurationChanged recomputes
 * the height and passes it to this view and to navView.
 */
package com.jd.lib.ttt.elbetix.bottom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.layout.CashierMtaUtils;
import app.layout.ImageConfigDefaults;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.ttt.elbetix.R;
import com.jd.lib.ttt.elbetix.model.BottomNavTabEntity;
import com.jd.lib.ttt.elbetix.model.BottomNaviItem;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.app.util.image.listener.JDSimpleImageLoadingListener;
import com.weltetia.common.utils.ABTestUtils;
import com.weltetia.common.utils.JDImageUtils;
import com.weltetia.sdk.utils.DPIUtil;

import java.util.List;

public class TttBottomNavView extends RelativeLayout {
    public BabelBottomNavView navView;
    public SimpleDraweeView backgroundImage;
    public List<BottomNaviItem> tabs;
    public ComplexRadioGroup.OnCheckedChangeListener checkedChangeListener;
    public String tagText;
    public Activity activity;

    /**
     * With no image view or no URL the bar falls back to white. Otherwise the bar turns
     * transparent only after the image loads, so the picture shows through, and turns white if
     * loading fails. A cancelled load leaves the background as it was.
     */
    private void setNaviBg(String url) {
        if (backgroundImage == null || TextUtils.isEmpty(url)) {
            navView.setNavBackground(Color.WHITE);
            return;
        } else {
            int defaultValue = ImageConfigDefaults.defaultValue;
            JDImageUtils.displayImage(url, backgroundImage, null, false, new JDSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    navView.setNavBackground(Color.TRANSPARENT);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, JDFailReason failReason) {
                    navView.setNavBackground(Color.WHITE);
                }
            });
        }
    }

    public int tabHeight;
    /**
     * Picks 65 dp when the large-screen AB flag is on and DPIUtil reports a positive window size
     * for the activity, and 49 dp otherwise, converted with DPIUtil.dip2px. activity must already
     * be set, which setup does before calling this.
     */
    public final void computeTabHeight() {
        boolean useLargeScreenCompat = ABTestUtils.useLargeScreenCompat();
        boolean supportMultiMode = DPIUtil.getWindowSizeByWidth(activity) > 0;
        tabHeight = DPIUtil.dip2px(useLargeScreenCompat && supportMultiMode ? 65 : 49);
    }

    public TttBottomNavView(Context context) {
        super(context);
    }


    /**
     * Bounds-checked lookup: a null tab list or an index outside 0..size-1 yields null, e.g. index
     * 3 with three tabs.
     */
    public final BottomNaviItem getTabItem(int index) {
        if (tabs != null && tabs.size() > index && index >= 0)
            return tabs.get(index);

        return null;
    }

    public final void setup(Activity activity, BottomNavTabEntity tabEntity, int selectedIndex) {
        this.activity = activity;
        computeTabHeight();
        // The view is made 6 px taller than the tab strip and does not clip its children, so
        // content may draw past its bounds. The same LayoutParams object is later given to navView
        // as well.
        setClipChildren(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight + 6);
        setLayoutParams(layoutParams);
        this.backgroundImage = new SimpleDraweeView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The background image is CashierMtaUtils.exposureCount wide and exactly tabHeight tall.
        // It is pinned to the bottom, so it sits under the tabs and not under the extra 6 px.
        RelativeLayout.LayoutParams paramsMask = new RelativeLayout.LayoutParams(CashierMtaUtils.exposureCount, tabHeight);
        paramsMask.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(backgroundImage, paramsMask);
        navView = new BabelBottomNavView(getContext());
        navView.setLayoutParams(layoutParams);
        navView.setTabHeight(tabHeight);
        tabs = tabEntity.tabList;
        // Style "1" selects an image background; any other value, null included, uses
        // tabBackgroundColor.
        if ("1".equals(tabEntity.tabBackgroundStyle)) {
            setNaviBg(tabEntity.tabBackgroundImgUrl);
        } else {
            navView.setNavBackground(tabEntity.tabBackgroundColor);
        }
        // The brand aura value is kept only for an odd tab count, where one tab sits exactly in
        // the middle. With 4 tabs it becomes empty; with 5 tabs it is kept and centerIndex is 2.
        String brandAuraSwitch = tabs != null && tabs.size() % 2 == 1 ? tabEntity.brandAuraSwitch : "";
        if (tabs != null && !tabs.isEmpty()) {
            navView.navStyle = brandAuraSwitch;
            // A negative selection falls back to the first tab for the initial check, while
            // TabCheckedListener still receives the original selectedIndex.
            int checkedIndex = selectedIndex < 0 ? 0 : selectedIndex;
            navView.navRadioGroup.removeAllViews();
            navView.navigationEntityList = tabs;
            int size = navView.navigationEntityList.size();
            int centerIndex = tabs.size() / 2;
            navView.layoutItems(size, brandAuraSwitch);
            for (int i = 0; i < size; i++) {
                BottomDraweeView tabView = new BottomDraweeView(navView.getContext(), 0);
                JDDisplayImageOptions options = new JDDisplayImageOptions();
                int defaultIcon = R.drawable.babel_top_jd_icon;
                tabView.imageOptions = options.showImageForEmptyUri(defaultIcon).showImageOnFail(defaultIcon);
                tabView.hiddenLayoutParams = new FrameLayout.LayoutParams(1, 1);
                tabView.visibleLayoutParams = new FrameLayout.LayoutParams(-1, -1);
                // initViews runs while stateIndex is -1; the real tab index is assigned only
                // afterwards.
                tabView.stateIndex = -1;
                tabView.initViews();
                tabView.stateIndex = i;
                tabView.anchorEnabled = true;
                // Each tab takes its default and selected image URLs from its item. Its layout
                // params are then chosen in this order: center params for the aura middle tab,
                // first-item params for index 0, item params otherwise. For example, 3 tabs with
                // aura "1" give first, center, item; with a single tab the center params win over
                // the first-item ones.
                tabView.setUrl(navView.navigationEntityList.get(i), navView.navigationEntityList.get(i).tabDefaultImage, navView.navigationEntityList.get(i).tabSelectedImage);
                // 开启品牌光环时，中间的 tab 使用单独的布局参数
                tabView.setLayoutParams(TextUtils.equals("1", brandAuraSwitch) && i == centerIndex
                        ? navView.centerItemLayoutParams : i == 0 ? navView.firstItemLayoutParams : navView.itemLayoutParams);
                // Each tab's id equals its list index, which is why check(checkedIndex) and
                // getCurrentCheckedId work in tab positions.
                navView.navRadioGroup.addViewWithId(tabView, i);
            }
            // The initial check happens before TabCheckedListener is attached, so that listener is
            // not invoked for it.
            navView.navRadioGroup.check(checkedIndex);

            this.navView.navRadioGroup.setOnCheckedChangeListener(new TabCheckedListener(this, selectedIndex));
        }
        // navView is added even when there are no tabs, and after the background image, so it
        // draws on top of it.
        addView(navView);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        computeTabHeight();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams.height != tabHeight) {
                layoutParams.height = tabHeight;
                setLayoutParams(layoutParams);
            }
        }
        if (navView != null) {
            navView.setTabHeight(tabHeight);
        }
    }

    /**
     * Returns -1 before setup has created navView; otherwise it returns the checked id, which
     * equals the tab index.
     */
    public int getCurrentCheckedId() {
        return navView != null ? navView.navRadioGroup.getCheckedRadioButtonId() : -1;
    }

    // 不处理按键事件
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void setOnCheckedChangeListener(ComplexRadioGroup.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * Never returns null: a null or empty tag becomes an empty string.
     */
    public String getTagText() {
        return TextUtils.isEmpty(tagText) ? "" : tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

}
