/*
 * Hosts a bottom navigation bar: a full-size background image with a ComplexRadioGroup of tab
 * views stacked above it. layoutItems derives item sizes from tabHeight and left margins from the
 * width held in CashierMtaUtils.exposureCount. onConfigurationChanged re-applies those layout
 * params to the group's children whenever that width value changes. The navigation list, style and
 * page ids live in public fields that callers set, and setNavBackground paints the group with a
 * layered drawable.
 */
package com.jd.lib.ttt.elbetix.bottom;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.layout.CashierMtaUtils;
import app.layout.LayoutUtilsKt;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.ttt.elbetix.model.BottomNaviItem;
import com.weltetia.sdk.utils.DPIUtil;

import java.util.List;

public class BabelBottomNavView extends FrameLayout {

	public LinearLayout.LayoutParams itemLayoutParams;
	public LinearLayout.LayoutParams firstItemLayoutParams;
	public LinearLayout.LayoutParams centerItemLayoutParams;
	public List<BottomNaviItem> navigationEntityList;
	public ComplexRadioGroup navRadioGroup;
	public SimpleDraweeView backgroundImage;
	/**
	 * Static and overwritten by layoutItems, so every instance sees the sizes last computed by any
	 * instance.
	 */
	public static int ITEM_SIZE = DPIUtil.dip2px(49); // 列表宫格正常宽度 单位像素
	public static int ITEM_WIDTH = DPIUtil.dip2px(60);  //一级页面中央扩距式的导航图片的宽度
	public static int ITEM_WIDE_SIZE = DPIUtil.dip2px(70); // 一级页面中央扩距式的导航图片的宽度

	public String navStyle;
	/**
	 * 导航栏的高度。
	 */
	public int tabHeight = DPIUtil.dip2px(49);

	/**
	 * 记录上次的屏宽
	 */
	public int lastScreenWidth=0;

	public BabelBottomNavView(Context context) {
		super(context);
		initViews();
	}

	public BabelBottomNavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Non-positive heights are ignored and the previous value (49 dp at first) is kept; the new
	 * height takes effect at the next layoutItems or setNavBackground call.
	 */
	public void setTabHeight(int height){
		if(height>0){
			this.tabHeight=height;
		}
	}

	public final void initViews(){
		setClipChildren(false);
		setClipToPadding(false);
		// Seeds the width so that onConfigurationChanged re-lays out only when the value has
		// changed since creation.
		lastScreenWidth= CashierMtaUtils.exposureCount;
		navRadioGroup = new ComplexRadioGroup(getContext());
		navRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		navRadioGroup.setClipChildren(false);
		navRadioGroup.setClipToPadding(false);
		// Added before the radio group, so the image draws beneath the tabs.
		backgroundImage = new SimpleDraweeView(getContext());
		backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(backgroundImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		addView(navRadioGroup, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public final void layoutItems(int tabCount, String style) {
		int itemWidth;
		if (tabHeight > 0) {
			ITEM_SIZE = tabHeight;
			// Keeps the 49:60:70 dp proportions for any height; e.g. tabHeight 98 px gives
			// ITEM_SIZE 98, ITEM_WIDTH 120, ITEM_WIDE_SIZE 140.
			ITEM_WIDTH = Math.round(tabHeight * 60f / 49f);
			ITEM_WIDE_SIZE = Math.round(tabHeight * 70f / 49f);
		} else {
			ITEM_SIZE = DPIUtil.dip2px(49); // 列表宫格正常宽度 单位像素
			ITEM_WIDTH = DPIUtil.dip2px(60);  //一级页面中央扩距式的导航图片的宽度
			ITEM_WIDE_SIZE = DPIUtil.dip2px(70); // 一级页面中央扩距式的导航图片的宽度
		}
		itemWidth = CashierMtaUtils.exposureCount - (int) (0f * 2);

		// Width left after the items is split into equal left margins. With width 1080, 5 tabs and
		// sizes 49/60/70, style "1" leaves 1080-(21+245)=814, so margin 162 and first margin 81;
		// other styles leave 1080-245=835, so margin 167 and first margin 83.
		if (TextUtils.equals("1", style)) {
			// 扩距式
			itemWidth = itemWidth - (ITEM_WIDE_SIZE - ITEM_SIZE + ITEM_SIZE * tabCount);
		} else {
			// 均分式
			itemWidth = itemWidth - ITEM_SIZE * tabCount;
		}

		int leftMargin = itemWidth / tabCount;

		itemLayoutParams = new LinearLayout.LayoutParams(ITEM_SIZE,ITEM_SIZE);
		itemLayoutParams.leftMargin = leftMargin;
		firstItemLayoutParams = new LinearLayout.LayoutParams(ITEM_SIZE,ITEM_SIZE);
		// Half a margin before the first item, so the leading gap is half the gap between items.
		firstItemLayoutParams.leftMargin = leftMargin / 2;
		if (TextUtils.equals("1", style)) {
			centerItemLayoutParams = new LinearLayout.LayoutParams(ITEM_WIDE_SIZE, ITEM_WIDE_SIZE);
		} else {
			// Outside style "1" the center params are ITEM_WIDTH wide and ITEM_WIDE_SIZE tall;
			// BOTTOM gravity aligns this taller item with the bottom of the row.
			centerItemLayoutParams = new LinearLayout.LayoutParams(ITEM_WIDTH, ITEM_WIDE_SIZE);
		}
		centerItemLayoutParams.leftMargin = leftMargin;
		centerItemLayoutParams.gravity = Gravity.BOTTOM;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Children are re-sized only when the width value differs from the last one seen. Child i
		// gets the center params in style "1" when i == count/2 (index 2 for both 4 and 5 tabs),
		// else the first params at index 0, else the regular params; child order is taken to match
		// the list order.
		if(lastScreenWidth!=CashierMtaUtils.exposureCount){
			lastScreenWidth= CashierMtaUtils.exposureCount;
			if (navigationEntityList!=null&&!navigationEntityList.isEmpty()){
				int count=navigationEntityList.size();
				int center=count/2;
				layoutItems(count,navStyle);
				for (int i = 0; i < count ; i++) {
					View tab = navRadioGroup.getChildAt(i);
					if(TextUtils.equals("1",navStyle)&&i==center){
						tab.setLayoutParams(centerItemLayoutParams);
					}else if(i == 0){
						tab.setLayoutParams(firstItemLayoutParams);
					}else{
						tab.setLayoutParams(itemLayoutParams);
					}

				}
			}
		}
	}

	public void setNavBackground(String color) {
		// Opaque white is passed as parseColor's fallback color.
		int bg = LayoutUtilsKt.parseColor(color, 0xffffffff);
		setNavBackground(bg);
	}
	
	public void setNavBackground(int color) {
		// Layer 0 is a vertical gradient from transparent to about 10% black; layer 1 is the solid
		// color drawn over it. Layer 0 stops tabHeight above the bottom and layer 1 starts 6 px
		// down, so the gradient only shows in the top strip the color layer leaves uncovered.
		Drawable[] drawables = {
				new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00ffffff,0x1A000000}),
				new ColorDrawable(color)
		};
		LayerDrawable layerDrawable = new LayerDrawable(drawables);
		layerDrawable.setLayerInset(0,0,0,0,tabHeight);
		layerDrawable.setLayerInset(1,0,6,0,0);
		navRadioGroup.setBackgroundDrawable(layerDrawable);
		// The 6 px top padding keeps the tabs inside the solid color layer, below that gradient
		// strip.
		navRadioGroup.setPadding(0,6,0,0);
	}

	public String activityId;
	public String pageId;

	public String getActivityId() {
		return activityId;
	}

	public List<BottomNaviItem> getNavigationEntityList() {
		return navigationEntityList;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageInfo(String activityId, String pageId) {
		this.activityId = activityId;
		this.pageId = pageId;
	}
}
