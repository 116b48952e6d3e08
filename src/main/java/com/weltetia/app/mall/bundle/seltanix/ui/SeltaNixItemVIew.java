/*
 * Renders one payment channel row. Each constructor inflates the item layout and binds every child
 * view once. The setters then fill each part from plain values, usually showing a part when its
 * value is non-empty and hiding it otherwise. The logo setter skips reloading an image already
 * shown. Coupons are rebuilt as SeltaNixCouponView children with spacing between them, and click
 * listeners go on the inner root view and on the points tip area.
 */
package com.weltetia.app.mall.bundle.seltanix.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cashier.AppHelper;
import app.cashier.FontUtil;
import app.cashier.ViewVisibilityUtil;

import app.prepay.GouWuJinResultListener;

import com.jd.mobile.image.JDImageLoader;
import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixSpannableView;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import java.util.List;

import image.PayLogoTarget;
import click.DebounceClickListener;

public class SeltaNixItemVIew extends FrameLayout {

    public SeltaNixItemVIew(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SeltaNixItemVIew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeltaNixItemVIew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The inner item root found by id, not this frame itself. The row click listener and the
     * accessibility description are applied to it.
     */
    public View rootView;
    public CashierQuickPrePayView quickPrePayView;
    public ImageView icon;
    public TextView nameText;
    public TextView statusDesc;
    public ImageView arrowIcon;
    public CheckBox checkBox;
    public TextView newerCouponText;
    public LinearLayout couponContainer;
    public SeltaNixSpannableView collectionLimit;
    public SeltaNixSpannableView bigAmountDesc;
    public TextView gbTipText;
    public TextView specialSlogan;
    public LinearLayout pointsContainer;
    public CheckBox pointsCheckBox;
    public SeltaNixSpannableView pointsName;
    public TextView nameDesc;
    public LinearLayout pointsTipContainer;

    public TextView channelTailText;
    public LinearLayout cardIconContainer;

    public TextView slogan;

    public TextView moreInfoText;


    public ImageView toastIcon;

    public ImageView listIcon1;

    public ImageView listIcon2;

    public SeltaNixDigitalCurrencyView digitalCouponView;

    public final void initView(Context context) {

        // The local rootView is the inflated result, which is this frame because it is attached;
        // the field of the same name is set on the next line.
        final View rootView = LayoutInflater.from(context).inflate(getInflaterLayout(), this, true);
        this.rootView = rootView.findViewById(R.id.lib_cashier_pre_pay_item_root_view);
        quickPrePayView = rootView.findViewById(R.id.quick_pre_pay_change_view);
        icon = rootView.findViewById(R.id.lib_cashier_pre_pay_item_icon);
        nameText = rootView.findViewById(R.id.lib_cashier_pre_pay_item_name);
        statusDesc = rootView.findViewById(R.id.lib_cashier_pre_pay_item_status_desc);
        slogan = rootView.findViewById(R.id.lib_cashier_pre_pay_item_slogan);
        toastIcon = rootView.findViewById(R.id.lib_cashier_pre_pay_item_toast_icon);
        listIcon1 = rootView.findViewById(R.id.lib_cashier_pre_pay_item_list_icon_1);
        listIcon2 = rootView.findViewById(R.id.lib_cashier_pre_pay_item_list_icon_2);
        cardIconContainer = rootView.findViewById(R.id.lib_cashier_pre_pay_international_card_icon_list_container);
        moreInfoText = rootView.findViewById(R.id.lib_cashier_pre_pay_item_more_info_tip);

        arrowIcon = rootView.findViewById(R.id.lib_cashier_pre_pay_item_arrow);
        checkBox = rootView.findViewById(R.id.lib_cashier_pre_pay_item_check);
        newerCouponText = rootView.findViewById(R.id.lib_cashier_pre_pay_item_newer_coupon_text);
        couponContainer = rootView.findViewById(R.id.lib_cashier_pre_pay_item_coupon_root);
        specialSlogan = rootView.findViewById(R.id.lib_cashier_pre_pay_item_special_slogan);
        nameDesc = rootView.findViewById(R.id.lib_cashier_pre_pay_item_name_desc);
        channelTailText = rootView.findViewById(R.id.lib_cashier_pre_pay_channel_tail_name);
        collectionLimit = rootView.findViewById(R.id.lib_cashier_pre_pay_item_collection_limit);
        bigAmountDesc = rootView.findViewById(R.id.lib_cashier_pre_pay_big_amount_desc);
        gbTipText = rootView.findViewById(R.id.lib_cashier_pre_pay_gb_tip);
        pointsContainer = rootView.findViewById(R.id.lib_cashier_pre_pay_item_points_root);
        pointsCheckBox = rootView.findViewById(R.id.lib_cashier_pre_pay_item_points_tip);
        pointsName = rootView.findViewById(R.id.lib_cashier_pre_pay_item_points_name);
        pointsTipContainer = rootView.findViewById(R.id.lib_cashier_pre_pay_item_points_tip_root);

        digitalCouponView = rootView.findViewById(R.id.lib_cashier_pre_pay_digital_coupon_view);
    }


    private int getInflaterLayout() {
        return R.layout.lib_cashier_pre_pay_jd_pay_item;
    }

    public void setPayLogo(String logo) {
        if (!TextUtils.isEmpty(logo)) {
            icon.setVisibility(VISIBLE);
            // A load is skipped only when the tag under this key is a CharSequence equal to logo
            // and the icon already has a drawable. Otherwise the tag is cleared and a
            // PayLogoTarget is given the icon and this key.
            final int iconTag = R.id.lib_cashier_pre_pay_payment_icon_tag;

            if (icon != null) {
                // 已加载相同图标时不再重复加载
                final Object curTag = icon.getTag(iconTag);
                if (curTag instanceof CharSequence && icon.getDrawable() != null && TextUtils.equals((CharSequence) curTag, logo)) {
                    return;
                }

                icon.setTag(iconTag, null);
                PayLogoTarget img = new PayLogoTarget(icon, iconTag);
                JDDisplayImageOptions options = new JDDisplayImageOptions();
                options.setPlaceholder(3);
                // The load runs through JDImageLoader, with a GouWuJinResultListener wrapping the
                // target and the logo string.
                JDImageLoader.display(
                        logo,
                        icon,
                        options,
                        new GouWuJinResultListener(img, logo));
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the rest of the row keeps its
            // position.
            icon.setVisibility(INVISIBLE);
        }

    }

    public void setPayChannelName(String name) {
        if (!TextUtils.isEmpty(name)) {
            nameText.setVisibility(VISIBLE);
            nameText.setText(name);
            nameText.setContentDescription(name);
        } else {
            nameText.setVisibility(GONE);
        }
    }

    /**
     * 设置渠道详细描述
     */
    public void setPayChannelNameMiddle(String name) {
        // The tail view may be absent, so the setter does nothing then. When hiding, the text is
        // also cleared.
        if (channelTailText == null) {
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            channelTailText.setVisibility(VISIBLE);
            channelTailText.setText(name);
        } else {
            channelTailText.setText("");
            channelTailText.setVisibility(GONE);
        }
    }

    /**
     * 设置渠道描述
     */
    public void setPayChannelSlogan(String slogan) {
        if (!TextUtils.isEmpty(slogan)) {
            this.slogan.setVisibility(VISIBLE);
            this.slogan.setText(slogan);
        } else {
            this.slogan.setVisibility(GONE);
        }
    }

    public void setPayChannelTail(String text) {
        if (!TextUtils.isEmpty(text)) {
            statusDesc.setVisibility(VISIBLE);
            statusDesc.setText(text);
        } else {
            statusDesc.setVisibility(GONE);
        }
    }


    /**
     * 设置渠道是否已选中
     */
    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    public void setOnItemClick(final View.OnClickListener onClickListener) {
        // The wrapper tolerates a null listener. The row still becomes clickable, because
        // setOnClickListener makes it so, but a click then does nothing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });

    }

    /**
     * 设置条目无障碍描述
     */
    public void setupItemContentDescription(String description) {
        // The row becomes focusable and this frame is marked important for accessibility, so the
        // description can be announced.
        rootView.setFocusable(true);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        rootView.setContentDescription(description);
    }

    public final void hideArrow() {
        arrowIcon.setVisibility(GONE);
    }

    public final void hideCheckBox() {
        checkBox.setVisibility(GONE);
    }


    /**
     * 设置首单礼金优惠文案
     */
    public void setNewerCoupon(String couponText) {
        // The content description is cleared along with hiding, so the old coupon text is not
        // announced.
        if (TextUtils.isEmpty(couponText)) {
            newerCouponText.setContentDescription("");
            ViewVisibilityUtil.hideView(newerCouponText);
        } else {
            ViewVisibilityUtil.showView(newerCouponText);
            newerCouponText.setContentDescription(couponText);
            newerCouponText.setText(couponText);
        }
    }

    public void setCouponText(List<String> coupons){
        if(couponContainer == null){
            return;
        }
        // A null or empty list hides the container but leaves its old children. A non-empty list
        // removes all children and rebuilds them.
        if(coupons == null || coupons.isEmpty()){
            ViewVisibilityUtil.hideView(couponContainer);
        }else{
            ViewVisibilityUtil.showView(couponContainer);
            couponContainer.removeAllViews();
            // The first coupon gets only a 2 dp right margin, the last only a 2 dp left margin,
            // and middle ones both. For example, three coupons get (0,2), (2,2), (2,0), leaving 4
            // dp between neighbours, and a single coupon gets (0,2). Empty strings are skipped,
            // but their index still counts, so an empty last entry leaves the one before it with
            // both margins.
            for(int i = 0; i < coupons.size(); i++){
                final String coupon = coupons.get(i);
                if(!TextUtils.isEmpty(coupon)){
                    SeltaNixCouponView couponView = new SeltaNixCouponView(getContext());
                    couponView.setCouponText(coupon);
                    if(i == 0){
                        couponView.setCouponMargins(0,AppHelper.dpToPx(getContext(), 2.0F));
                    }else if(i == coupons.size() - 1){
                        couponView.setCouponMargins(AppHelper.dpToPx(getContext(),2.0F),0);
                    }else {
                        couponView.setCouponMargins(AppHelper.dpToPx(getContext(),2.0F),AppHelper.dpToPx(getContext(), 2.0F));
                    }
                    couponContainer.addView(couponView);
                }
            }
        }
    }

    /**
     * 设置提示文案
     */
    public void setGbTip(String gbTip) {
        if (TextUtils.isEmpty(gbTip)) {
            ViewVisibilityUtil.hideView(gbTipText);
        } else {
            ViewVisibilityUtil.showView(gbTipText);
            gbTipText.setText(gbTip);
            // The default typeface is applied each time the tip is shown.
            FontUtil.applyDefaultTypeface(gbTipText);
        }
    }

    /**
     * The listener goes on the tip container rather than the checkbox. The call is ignored when
     * the layout has no such container.
     */
    public void setPointsListener(DebounceClickListener listener) {
        if (pointsTipContainer == null) {
            return;
        }
        pointsTipContainer.setOnClickListener(listener);
    }

    public void setBankCardPointsCheckBox(boolean bCheck) {
        if (pointsCheckBox == null) {
            return;
        }
        pointsCheckBox.setChecked(bCheck);
    }

    public void setMoreInfoTip(String value) {
        if (!TextUtils.isEmpty(value)) {
            moreInfoText.setVisibility(VISIBLE);
            moreInfoText.setText(value);
            moreInfoText.setContentDescription(value);
        } else {
            moreInfoText.setVisibility(GONE);
        }
    }

    public void setPayChannelSpecialSlogan(String specialSlogan) {
        if (!TextUtils.isEmpty(specialSlogan)) {
            ViewVisibilityUtil.showView(this.specialSlogan);
            this.specialSlogan.setText(specialSlogan);
        } else {
            ViewVisibilityUtil.hideView(this.specialSlogan);
        }
    }

    public void setPayTip(String payTip) {
        if (!TextUtils.isEmpty(payTip)) {
            ViewVisibilityUtil.showView(nameDesc);
            nameDesc.setText(payTip);
            nameDesc.setContentDescription(payTip);
        } else {
            ViewVisibilityUtil.hideView(nameDesc);
        }
    }

    /**
     * The width is always set to 20 dp, and only the height follows dp; setIconHeight(16) gives a
     * 20 dp wide, 16 dp tall icon.
     */
    public final void setIconHeight(int dp) {
        if (icon != null) {
            final ViewGroup.LayoutParams iconParam = icon.getLayoutParams();
            iconParam.width = AppHelper.dpToPx(getContext(), 20);
            iconParam.height = AppHelper.dpToPx(getContext(), dp);
            icon.setLayoutParams(iconParam);
        }
    }

}
