/*
 * Builds a title bar inflated into this FrameLayout, with a back image on the left and a title
 * text. init sizes the back image as a square and caches both child views and the context. Callers
 * then pick the back icon by title style, or tint it with a colour, attach a click listener and
 * show the button. Every public method checks the cached views for null first.
 */
package com.weltetia.app.mall.bundle.nortenor.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.ActivityUtil;

import com.weltetia.app.mall.bundle.nortenor.R;
import com.weltetia.sdk.adapt.ScreenAdapter;
import com.weltetia.sdk.utils.DPIUtil;

import state.RecommendLoadState;

public class CashierUserContentTitleLeftView extends FrameLayout {

    /**
     * Kept so that showBackBtn can read the accessibility string after construction.
     */
    public Context context;
    public ImageView backImage;
    public TextView titleView;
    public CashierUserContentTitleLeftView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CashierUserContentTitleLeftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CashierUserContentTitleLeftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        final View inflate = LayoutInflater.from(context).inflate(R.layout.lib_cashier_user_content_complete_left_view_layout, this, true);
        backImage = inflate.findViewById(R.id.lib_cashier_finish_back_img);

        // 30 is used as a raw dp value when the context is not a valid Activity; otherwise it is
        // scaled as a design value. dip2px then turns the result into pixels.
        int defaultSize = 30;
        if (context instanceof Activity && ActivityUtil.isActivityValid((Activity) context)) {
            defaultSize = ScreenAdapter.getDpByDesignValue((Activity) context, 30);
        }
        ViewGroup.LayoutParams layoutParams = backImage.getLayoutParams();
        layoutParams.width  = DPIUtil.dip2px(defaultSize);
        layoutParams.height  = DPIUtil.dip2px(defaultSize);
        backImage.setLayoutParams(layoutParams);

        titleView  = inflate.findViewById(R.id.lib_cashier_finish_title);
    }

    /**
     * A null listener is ignored, so this method cannot clear a listener that was set earlier.
     */
    public void setBackOnClickListener(OnClickListener onClickListener){
        if (backImage != null && onClickListener != null){
            backImage.setOnClickListener(onClickListener);
        }
    }

    /**
     * Makes the button visible first and then sets its spoken description. A failure while reading
     * the string is only printed, so the button still stays visible.
     */
    public final void showBackBtn(){
        if (backImage != null){
            backImage.setVisibility(VISIBLE);
            try {
                if (backImage != null) {
                    backImage.setContentDescription(context.getString(R.string.JDCF_back));
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Any style other than the skin type, including null, gets the normal back drawable.
     */
    public void setBackImg(RecommendLoadState.TitleStyle titleStyle){
        int backImgResId = R.drawable.lib_cashier_finish_back_normal;
        if (RecommendLoadState.TitleStyle.USER_CONTENT_SKIN_TYPE == titleStyle){
            backImgResId = R.drawable.lib_cashier_finish_back_skin;
        }
        if (backImage != null){
            backImage.setImageResource(backImgResId);
        }
    }

    /**
     * Always switches to the skin drawable and tints it. The colour filter stays on the ImageView,
     * so it also applies to images set later through setBackImg.
     */
    public void setPlusBackBtnBg(int color) {
        if (backImage != null) {
            backImage.setImageResource(R.drawable.lib_cashier_finish_back_skin);
            backImage.setColorFilter(color);
        }
    }

    public void setTitleText(String titleText){
        if (titleView != null){
            titleView.setText(titleText);
        }
    }

    public void setTitleTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }
}
