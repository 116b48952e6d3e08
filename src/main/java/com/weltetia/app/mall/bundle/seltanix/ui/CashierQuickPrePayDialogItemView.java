/*
 * Builds one row of the pre-checkout quick-pay dialog: it inflates a fixed layout into itself,
 * keeps the child views in public fields, and offers setters that fill or hide each part. Every
 * constructor ends in initViews, so the fields are set before any setter can run. Most text
 * setters follow one rule: non-empty text shows the view and sets it, while null or empty text
 * hides it, usually with GONE. Callers choose which setters to call for each channel, and
 * hideArrow and hideCheck remove controls a row does not use.
 */
package com.weltetia.app.mall.bundle.seltanix.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

import click.DebounceClickListener;

import image.PayLogoTarget;

import app.prepay.GouWuJinResultListener;

import com.jd.mobile.image.JDImageLoader;
import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixSpannableView;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import java.util.List;

/**
 * 预收银快捷支付弹窗条目View
 *
 */
public class CashierQuickPrePayDialogItemView extends FrameLayout {

    public ImageView icon;//通道icon
    public ImageView arrow;//右箭头
    /**
     * Looked up in initViews but set by no method in this class; callers reach them through the
     * public fields.
     */
    public ImageView listIcon1;
    public ImageView listIcon2;
    public ImageView toastIcon;//toast角标
    public TextView name;//通道名称
    public TextView statusDesc;//状态文案
    public TextView moreInfoTip;//更多信息提示
    public TextView slogan;//副文案
    public TextView specialSlogan;//特殊文案
    public TextView nameDesc;//通道说明
    public TextView gbTip;//国补提示
    public CheckBox check;//选择按钮
    public CheckBox pointsTip;//积分选择按钮
    public TextView channelTailName;//通道尾缀名称
    public SeltaNixSpannableView collectionLimit;//代收限额
    public SeltaNixSpannableView pointsName;//积分名称
    public View rootView;//整体可点击区域
    public LinearLayout couponRoot;//券区域
    public TextView newerCouponText;//新手券文案
    /**
     * Clickable container around pointsTip; setPointsListener attaches its listener here rather
     * than to the checkbox itself.
     */
    public LinearLayout pointsTipRoot;

    /**
     * All three constructors call initViews after super, so each one yields the same inflated
     * content.
     */
    public CashierQuickPrePayDialogItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public CashierQuickPrePayDialogItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CashierQuickPrePayDialogItemView(@NonNull Context context,
                                            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private int getInflaterLayout() {
        return R.layout.lib_cashier_pre_pay_quick_pay_dialog_item;
    }

    /**
     * Inflates with attachToRoot true, so the layout's children are added to this view and each
     * findViewById searches them. A lookup whose id is absent in the layout leaves that field
     * null, and several setters return early on a null field.
     */
    public final void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(getInflaterLayout(), this, true);
        rootView = root.findViewById(R.id.lib_cashier_pre_pay_item_root_view);
        icon = root.findViewById(R.id.lib_cashier_pre_pay_item_icon);
        name = root.findViewById(R.id.lib_cashier_pre_pay_item_name);
        statusDesc = root.findViewById(R.id.lib_cashier_pre_pay_item_status_desc);
        slogan = root.findViewById(R.id.lib_cashier_pre_pay_item_slogan);
        toastIcon = root.findViewById(R.id.lib_cashier_pre_pay_item_toast_icon);
        listIcon1 = root.findViewById(R.id.lib_cashier_pre_pay_item_list_icon_1);
        listIcon2 = root.findViewById(R.id.lib_cashier_pre_pay_item_list_icon_2);
        LinearLayout internationalCardIconList = root.
                findViewById(R.id.lib_cashier_pre_pay_international_card_icon_list_container);
        moreInfoTip = root.findViewById(R.id.lib_cashier_pre_pay_item_more_info_tip);
        arrow = root.findViewById(R.id.lib_cashier_pre_pay_item_arrow);
        check = root.findViewById(R.id.lib_cashier_pre_pay_item_check);
        newerCouponText = root.
                findViewById(R.id.lib_cashier_pre_pay_item_newer_coupon_text);
        couponRoot = root.findViewById(R.id.lib_cashier_pre_pay_item_coupon_root);
        specialSlogan = root.findViewById(R.id.lib_cashier_pre_pay_item_special_slogan);
        nameDesc = root.findViewById(R.id.lib_cashier_pre_pay_item_name_desc);
        channelTailName = root.findViewById(R.id.lib_cashier_pre_pay_channel_tail_name);
        collectionLimit = root.
                findViewById(R.id.lib_cashier_pre_pay_item_collection_limit);
        gbTip = root.findViewById(R.id.lib_cashier_pre_pay_gb_tip);
        LinearLayout pointsRoot = root.findViewById(R.id.lib_cashier_pre_pay_item_points_root);
        pointsTip = root.findViewById(R.id.lib_cashier_pre_pay_item_points_tip);
        pointsName = root.findViewById(R.id.lib_cashier_pre_pay_item_points_name);
        pointsTipRoot = root.
                findViewById(R.id.lib_cashier_pre_pay_item_points_tip_root);
    }

    /**
     * @param url 渠道icon url
     */
    public void setPayLogo(final String url) {
        // A null or empty url makes the icon INVISIBLE rather than GONE, so the row still keeps
        // the icon's space.
        if (!TextUtils.isEmpty(url)) {
            icon.setVisibility(VISIBLE);
            final int iconTag = R.id.lib_cashier_pre_pay_payment_icon_tag;
            ImageView logoView = icon;
            if (logoView != null) {
                // The tag under iconTag holds a url. Loading is skipped only when the tag is a
                // CharSequence equal to url and the view already has a drawable. Example: the same
                // url set twice after a finished load makes no second request, but a matching tag
                // with a null drawable loads again.
                Object tag = logoView.getTag(iconTag);
                // 同一url已展示时跳过加载
                if (!(tag instanceof CharSequence) || logoView.getDrawable() == null
                        || !TextUtils.equals((CharSequence) tag, url)) {
                    // Clearing the tag first means the next call reloads unless something sets the
                    // tag again; PayLogoTarget receives the tag key for that.
                    logoView.setTag(iconTag, null);
                    PayLogoTarget mPayLogoTarget = new PayLogoTarget(logoView, iconTag);
                    JDDisplayImageOptions jdDisplayImageOptions = new JDDisplayImageOptions();
                    jdDisplayImageOptions.setPlaceholder(3);
                    JDImageLoader.display(url, logoView, jdDisplayImageOptions, new GouWuJinResultListener(mPayLogoTarget, url));
                }
            }
        } else {
            icon.setVisibility(INVISIBLE);
        }
    }

    /**
     * @param name name
     */
    public void setPayChannelName(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.name.setVisibility(VISIBLE);
            this.name.setText(name);
            // The visible name is also given as the content description, so accessibility services
            // read the same text.
            this.name.setContentDescription(name);
        } else {
            this.name.setVisibility(GONE);
        }
    }

    /**
     * @param nameMiddle 通道尾缀
     */
    public void setPayChannelNameMiddle(String nameMiddle) {
        if (channelTailName == null) {
            return;
        }
        if (!TextUtils.isEmpty(nameMiddle)) {
            channelTailName.setVisibility(VISIBLE);
            channelTailName.setText(nameMiddle);
        } else {
            // The text is cleared before hiding, so no earlier suffix stays in the view while it
            // is hidden.
            channelTailName.setText("");
            channelTailName.setVisibility(GONE);
        }
    }

    /**
     * @param tail tail
     */
    public void setPayChannelTail(String tail) {
        // The tail string goes into statusDesc, not channelTailName, which setPayChannelNameMiddle
        // fills.
        if (!TextUtils.isEmpty(tail)) {
            this.statusDesc.setVisibility(VISIBLE);
            this.statusDesc.setText(tail);
        } else {
            this.statusDesc.setVisibility(GONE);
        }
    }

    /**
     * @param slogan slogan
     */
    public void setPayChannelSlogan(String slogan) {
        if (!TextUtils.isEmpty(slogan)) {
            this.slogan.setVisibility(VISIBLE);
            this.slogan.setText(slogan);
        } else {
            this.slogan.setVisibility(GONE);
        }
    }

    /**
     * @param slogan 特殊slogan
     */
    public void setPayChannelSpecialSlogan(String slogan) {
        if (!TextUtils.isEmpty(slogan)) {
            // Visibility here goes through ViewVisibilityUtil rather than setVisibility, so the
            // hidden state is whatever that helper applies.
            ViewVisibilityUtil.showView(specialSlogan);
            specialSlogan.setText(slogan);
        } else {
            ViewVisibilityUtil.hideView(specialSlogan);
        }
    }

    public void setPayTip(String content) {
        if (!TextUtils.isEmpty(content)) {
            ViewVisibilityUtil.showView(nameDesc);
            nameDesc.setText(content);
            nameDesc.setContentDescription(content);
        } else {
            ViewVisibilityUtil.hideView(nameDesc);
        }
    }

    /**
     * @param gbTip gbTip
     */
    public void setGbTip(String gbTip) {
        // The test is inverted compared with the other setters, but the rule is the same: empty
        // hides, non-empty shows the view, sets the text and then applies the default typeface.
        if (TextUtils.isEmpty(gbTip)) {
            ViewVisibilityUtil.hideView(this.gbTip);
        } else {
            ViewVisibilityUtil.showView(this.gbTip);
            this.gbTip.setText(gbTip);
            FontUtil.applyDefaultTypeface(this.gbTip);
        }
    }

    /**
     * @param text 描述文案
     */
    public void setMoreInfoTip(String text) {
        if (!TextUtils.isEmpty(text)) {
            moreInfoTip.setVisibility(VISIBLE);
            moreInfoTip.setText(text);
            moreInfoTip.setContentDescription(text);
        } else {
            moreInfoTip.setVisibility(GONE);
        }
    }

    /**
     * @param couponListTitle 券列表
     */
    public void setCouponText(List<String> couponListTitle) {
        // Returns without any change when the layout has no coupon container.
        if (couponRoot == null) {
            return;
        }
        if (couponListTitle != null && !couponListTitle.isEmpty()) {
            ViewVisibilityUtil.showView(couponRoot);
            // Old chips are removed first, so repeated calls replace the list instead of appending
            // to it.
            couponRoot.removeAllViews();
            for (int i = 0; i < couponListTitle.size(); i++) {
                String couponTitle = couponListTitle.get(i);
                // Empty titles are skipped but still count for i, so position-based margins follow
                // the input list, not the number of chips added. Example: for ["", "A", "B"], A
                // gets 2dp for both margins as a middle item and B gets (2dp, 0).
                if (TextUtils.isEmpty(couponTitle)) {
                    continue;
                }
                SeltaNixCouponView view =
                        new SeltaNixCouponView(getContext());
                view.setCouponText(couponTitle);
                // The first chip gets 0 as the first margin argument and the last gets 0 as the
                // second; middle chips get 2dp for both. A one-item list takes the i == 0 branch,
                // giving (0, 2dp).
                if (i == 0) {
                    view.setCouponMargins(0,
                            AppHelper.dpToPx(getContext(), 2.0F));
                } else if (i == couponListTitle.size() - 1) {
                    view.setCouponMargins(AppHelper.dpToPx(getContext(), 2.0F),
                            0);
                } else {
                    view.setCouponMargins(AppHelper.dpToPx(getContext(), 2.0F),
                            AppHelper.dpToPx(getContext(), 2.0F));
                }
                couponRoot.addView(view);
            }
        } else {
            // A null or empty list hides the container but leaves its old children in place.
            ViewVisibilityUtil.hideView(couponRoot);
        }
    }

    /**
     * @param newerCoupon 新手券
     */
    public void setNewerCoupon(String newerCoupon) {
        if (TextUtils.isEmpty(newerCoupon)) {
            // The content description is cleared too, so the hidden view carries no earlier spoken
            // text.
            newerCouponText.setContentDescription("");
            ViewVisibilityUtil.hideView(newerCouponText);
            return;
        }
        ViewVisibilityUtil.showView(newerCouponText);
        newerCouponText.setContentDescription(newerCoupon);
        newerCouponText.setText(newerCoupon);
    }

    /**
     * Only updates the checked state; it changes neither visibility nor listeners, and does
     * nothing when pointsTip is absent.
     */
    public void setBankCardPointsCheckBox(boolean isChecked) {
        if (pointsTip == null) {
            return;
        }
        pointsTip.setChecked(isChecked);
    }

    public void setPointsListener(DebounceClickListener listener) {
        if (pointsTipRoot == null) {
            return;
        }
        pointsTipRoot.setOnClickListener(listener);
    }

    public void setupItemContentDescription(String contentDescription) {
        // Makes the row one focusable unit for accessibility: the importance flag is set on this
        // FrameLayout, while the description goes on rootView.
        rootView.setFocusable(true);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        rootView.setContentDescription(contentDescription);
    }

    public void setOnItemClick(final OnClickListener listener) {
        // Clicks anywhere on rootView are forwarded to listener with the clicked view; listener is
        // only dereferenced at click time.
        rootView.setOnClickListener(v -> listener.onClick(v));
    }

    public void setChecked(boolean isChecked) {
        // Sets only the row's selection checkbox; the points checkbox is set by
        // setBankCardPointsCheckBox.
        check.setChecked(isChecked);
    }

    public final void hideArrow() {
        arrow.setVisibility(GONE);
    }

    public final void hideCheck() {
        check.setVisibility(GONE);
    }

}
