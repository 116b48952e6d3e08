/*
 * A checkable tab cell for ComplexRadioGroup. Unchecked, it shows a background image; checked, it
 * shows an icon or, when anchors are enabled and configured, one of two anchor images picked by
 * the item's checked status. Children are shown and hidden by swapping them between a 1x1 layout
 * params object and a full-size one, both shared by all children. performClick checks the cell and
 * reports stateIndex to the listener the group registers through IComplexRadio, and setChecked
 * re-runs updateLayout. Images load through JDImageUtils with options naming babel_top_jd_icon for
 * empty and failed URIs.
 */
package com.jd.lib.ttt.elbetix.bottom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.layout.LayoutUtilsKt;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.ttt.elbetix.R;
import com.jd.lib.ttt.elbetix.model.BottomNaviItem;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.common.utils.JDImageUtils;

public class BottomDraweeView extends FrameLayout implements IComplexRadio {

	public IComplexRadio.OnCheckedChangeListener checkedChangeListener;
	public boolean checked;
	public SimpleDraweeView backgroundImage;
	public SimpleDraweeView iconImage;
	public SimpleDraweeView anchorDefaultImage;
	public SimpleDraweeView anchorClickImage;
	public TextView titleView;
	/**
	 * Set to -1 by the two full constructors and passed unchanged to the listener on every click.
	 */
	public int stateIndex;
	/**
	 * False by default; it must be true before setUrl(navItem, ...) runs for anchor images to be
	 * created.
	 */
	public boolean anchorEnabled;
	public BottomNaviItem item;
	public JDDisplayImageOptions imageOptions;
	/**
	 * Shared by every child that uses them, so setUrlAndText mutating visibleLayoutParams in place
	 * resizes all children currently holding it.
	 */
	public FrameLayout.LayoutParams hiddenLayoutParams;
	public FrameLayout.LayoutParams visibleLayoutParams;
	public FrameLayout.LayoutParams titleLayoutParams;

	public BottomDraweeView(@NonNull Context context) {
		super(context);
		imageOptions = new JDDisplayImageOptions()
				.showImageForEmptyUri(R.drawable.babel_top_jd_icon)
				.showImageOnFail(R.drawable.babel_top_jd_icon);
		hiddenLayoutParams = new LayoutParams(1, 1);
		visibleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		stateIndex = -1;
		initViews();
	}

	public BottomDraweeView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		imageOptions = new JDDisplayImageOptions()
				.showImageForEmptyUri(R.drawable.babel_top_jd_icon)
				.showImageOnFail(R.drawable.babel_top_jd_icon);
		hiddenLayoutParams = new LayoutParams(1, 1);
		visibleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		stateIndex = -1;
		initViews();
	}

	// 仅创建视图，不初始化子控件
	public BottomDraweeView(Context context, int mode) {
		super(context);
	}

	public final void initViews(){
		setClipChildren(false);
		setClickable(true);
		iconImage = new SimpleDraweeView(getContext());
		iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Children added later draw above earlier ones: the background sits above the icon, and
		// anchors added later sit above both.
		addView(iconImage);
		backgroundImage = new SimpleDraweeView(getContext());
		backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(backgroundImage);
	}

	public final void updateLayout(){
		if(item==null){
			iconImage.setLayoutParams(checked?visibleLayoutParams:hiddenLayoutParams);
			backgroundImage.setLayoutParams(checked?hiddenLayoutParams:visibleLayoutParams);
		}else{
			// Example: status 3 with pageCheck false is clamped to 1, so the icon shows instead of
			// the click anchor.
			int status=item.getCheckedStatus();
			//页面未选中时不切换到锚点图
			if(status>1&&!item.pageCheck){
				status=1;
			}
			backgroundImage.setLayoutParams(checked?hiddenLayoutParams:visibleLayoutParams);
			// Status 0 or 1 shows the icon, 2 the default anchor and 3 the click anchor; all three
			// are hidden while unchecked.
			iconImage.setLayoutParams((checked&&status<=1)?visibleLayoutParams:hiddenLayoutParams);
			if(anchorDefaultImage!=null){
				anchorDefaultImage.setLayoutParams((checked&&status==2)?visibleLayoutParams:hiddenLayoutParams);
			}
			if(anchorClickImage!=null){
				anchorClickImage.setLayoutParams((checked&&status==3)?visibleLayoutParams:hiddenLayoutParams);
			}
		}
	}

	@Override
	public final boolean performClick() {
		// we need to pre-set the checked state before firing the event
		if (!checked) {
			setChecked(!checked);
		}
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(this, stateIndex);
		}
		// super returns true when an OnClickListener ran, and View then plays the click sound
		// itself, so the sound is played here only when none ran.
		boolean post = super.performClick();
		if (!post) {
			playSoundEffect(SoundEffectConstants.CLICK);
		}
		return post;
	}

	public void setUrl(String bgUrl, String imgUrl){
		JDImageUtils.displayImage(bgUrl, backgroundImage, imageOptions, true);
		JDImageUtils.displayImage(imgUrl, iconImage, imageOptions, true);
		// Hides the icon whatever the checked state; it comes back only at the next updateLayout.
		iconImage.setLayoutParams(hiddenLayoutParams);
	}

	/**
	 * 设置图片，开启锚点且有锚点配置时再添加锚点图
	 */
	public void setUrl(BottomNaviItem navItem, String bgUrl, String imgUrl){
		setUrl(bgUrl, imgUrl);
		// item is assigned only here, so without anchors updateLayout takes the item==null branch.
		if(anchorEnabled&&navItem!=null&&navItem.anchorConfig!=null&&navItem.anchorSwitch()) {
			item=navItem;

			// Both anchor views are created once, together, and reused on later calls.
			if (anchorClickImage == null) {
				anchorClickImage = new SimpleDraweeView(getContext());
				anchorClickImage.setScaleType(ImageView.ScaleType.FIT_XY);
				addView(anchorClickImage);
				anchorDefaultImage = new SimpleDraweeView(getContext());
				anchorDefaultImage.setScaleType(ImageView.ScaleType.FIT_XY);
				addView(anchorDefaultImage);
			}
			JDImageUtils.displayImage(navItem.anchorConfig.defaultPic, anchorDefaultImage, imageOptions, true);
			JDImageUtils.displayImage(navItem.anchorConfig.clickPic, anchorClickImage, imageOptions, true);
			updateLayout();
		}
	}

	public void setUrlAndText(float size, String bgUrl, String imgUrl,String text){
		JDImageUtils.displayImage(bgUrl, backgroundImage, imageOptions, true);
		JDImageUtils.displayImage(imgUrl, iconImage, imageOptions, true);

		if(!TextUtils.isEmpty(text)) {
			// The cast requires LinearLayout params to be set already, as when the cell sits in
			// the group; if they are null the method returns early and the icon's params stay
			// unchanged.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
			if (layoutParams == null) {
				return;
			}
			// Size, bold style and color are fixed when the view is first created; later calls
			// change only the text.
			if (titleView == null) {
				titleView = new TextView(getContext());
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				titleView.setTypeface(Typeface.DEFAULT_BOLD);
				titleView.setMaxLines(1);
				titleView.setIncludeFontPadding(false);
				titleView.setText(text);
				titleView.setTextColor(LayoutUtilsKt.parseColor("#2E2D2D", 0xff000000));
				titleView.setGravity(Gravity.CENTER);
			}
			titleView.setText(text);
			//图片添加下拉的文本，图片缩小70%
			int w = (int) (getLayoutParams().width * 0.7);
			int h = (int) (getLayoutParams().height * 0.7);
			// Computed once from the first height, so later size changes don't move the title.
			if (titleLayoutParams == null) {
				titleLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getLayoutParams().height - h);
				titleLayoutParams.topMargin = h;
			}
			// The title is added only once, however many times this method runs.
			if (titleView.getParent() == null) {
				addView(titleView, titleLayoutParams);
			}
			visibleLayoutParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
			visibleLayoutParams.width = w;
			visibleLayoutParams.height = h;
			backgroundImage.setLayoutParams(visibleLayoutParams);
		}
		iconImage.setLayoutParams(hiddenLayoutParams);

	}

	@Override
	public final boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked){
		if (this.checked != checked) {
			this.checked = checked;
			updateLayout();
		}
	}

	@Override
	public void setOnCheckedChangeWidgetListener(IComplexRadio.OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
	}
}
