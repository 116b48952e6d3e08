/*
 * Builds a title bar whose content is inflated from a layout into this FrameLayout, with a square
 * image at the centre and a title text. Each constructor runs init, which looks up the child views
 * and sizes the image. The setters then change the cached title view and do nothing if that view
 * was not found.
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

public class CashierUserContentTitleCenterView extends FrameLayout {

    public ImageView centerImage;
    public TextView titleView;
    public CashierUserContentTitleCenterView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CashierUserContentTitleCenterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CashierUserContentTitleCenterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // attachToRoot is true, so the returned view is this layout and the lookups search the
        // inflated children.
        final View inflate = LayoutInflater.from(context).inflate(R.layout.lib_cashier_user_content_complete_center_view_layout, this, true);
        centerImage = inflate.findViewById(R.id.lib_cashier_finish_center_img);

        // 20 is used as a raw dp value when the context is not a valid Activity. Otherwise
        // ScreenAdapter scales the design value 20 for that screen. In both cases dip2px then
        // converts the result to pixels for width and height.
        int defaultSize = 20;
        if (context instanceof Activity && ActivityUtil.isActivityValid((Activity) context)) {
            defaultSize = ScreenAdapter.getDpByDesignValue((Activity) context, 20);
        }
        // This relies on the layout giving the image layout params; inflating with a parent makes
        // sure they are created.
        ViewGroup.LayoutParams layoutParams = centerImage.getLayoutParams();
        layoutParams.width  = DPIUtil.dip2px(defaultSize);
        layoutParams.height  = DPIUtil.dip2px(defaultSize);
        centerImage.setLayoutParams(layoutParams);

        titleView  = inflate.findViewById(R.id.lib_cashier_finish_center_title);
    }

    /**
     * The null check covers a layout that lacks the title id.
     */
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
