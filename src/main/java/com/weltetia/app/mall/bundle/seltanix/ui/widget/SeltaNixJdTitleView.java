/*
 * Renders one payment-channel title row: an icon, a name, a slogan, a tip line and a second tip,
 * plus a background chosen from the row's position in its group. Each text setter shows its view
 * for non-empty text and hides it otherwise, so callers may pass null for parts they lack.
 * setPayLogo keeps the loaded URL in a view tag and skips reloading an image that is already
 * shown. setUpCashierItemRoundCorner picks the corner shape and its dark or light variant from the
 * theme. initView, run by every constructor, binds the fields before any setter is used.
 */
package com.weltetia.app.mall.bundle.seltanix.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cashier.FontUtil;
import app.cashier.ThemeUtil;
import app.cashier.ViewVisibilityUtil;

import app.prepay.GouWuJinResultListener;

import com.jd.mobile.image.JDImageLoader;
import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import splitline.SplitLineType;
import image.PayLogoTarget;

public class SeltaNixJdTitleView extends FrameLayout {

    public RelativeLayout itemRoot;

    public ImageView icon;

    public TextView name;

    public TextView slogan;

    public TextView nameDesc;

    public TextView gbTip;

    public SeltaNixJdTitleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * 设置支付方式图标
     */
    public void setPayLogo(String icon) {
        // An empty URL makes the icon INVISIBLE rather than GONE, so its space is kept and the
        // text beside it does not shift.
        if (!TextUtils.isEmpty(icon)) {
            this.icon.setVisibility(VISIBLE);

            String glideUrl = icon;
            int tag = R.id.lib_cashier_pre_pay_payment_icon_tag;

            ImageView newIcon = this.icon;
            if (newIcon != null) {
                Object savedUrl = newIcon.getTag(tag);
                // The tag holds the URL of the last requested image. If it matches the new URL and
                // the view already has a drawable, nothing is loaded and the current image stays.
                if ((savedUrl instanceof CharSequence) && newIcon.getDrawable() != null
                        && TextUtils.equals((CharSequence) savedUrl, glideUrl)) {
                } else {
                    // The tag is cleared first, so the skip check above cannot pass on a stale URL
                    // while this load is pending. The target receives the same tag id along with
                    // the view.
                    newIcon.setTag(tag, null);
                    PayLogoTarget target = new PayLogoTarget(newIcon, tag);
                    JDDisplayImageOptions options = new JDDisplayImageOptions();
                    options.setPlaceholder(3);
                    // 加载支付图标
                    JDImageLoader.display(glideUrl, newIcon, options, new GouWuJinResultListener(target, glideUrl));
                }
            }

        } else {
            this.icon.setVisibility(INVISIBLE);
        }
    }

    public void setUpCashierItemRoundCorner(SplitLineType groupType) {
        if (itemRoot != null) {
            // A group type not listed here leaves the background as an earlier call set it.
            if (SplitLineType.NORMAL == groupType) {
                // NORMAL rows get a flat theme colour instead of a corner drawable, and they
                // ignore dark mode at this point.
                itemRoot.setBackgroundColor(ThemeUtil.parseThemeColor(""));
            } else if (SplitLineType.FLOOR_BOTTOM == groupType) {
                //普通底圆角
                if (ThemeUtil.isDarkMode()) {
                    itemRoot.setBackgroundResource(R.drawable.lib_cashier_pre_pay_a_bottom_corner_dark_bg);
                } else {
                    itemRoot.setBackgroundResource(R.drawable.lib_cashier_pre_pay_a_bottom_corner_bg);
                }
            } else if (SplitLineType.FLOOR_TOP_AND_NORMAL == groupType) {
                //普通顶圆角
                if (ThemeUtil.isDarkMode()) {
                    itemRoot.setBackgroundResource(R.drawable.lib_cashier_pre_pay_a_top_corner_dark_bg);
                } else {
                    itemRoot.setBackgroundResource(R.drawable.lib_cashier_pre_pay_a_top_corner_bg);
                }
            } else if (SplitLineType.FLOOR_TOP_AND_BOTTOM == groupType) {
                //顶部和底部圆角
                if (ThemeUtil.isDarkMode()) {
                    itemRoot.setBackgroundResource(R.drawable.lib_cashier_pre_pay_a_top_bottom_corner_dark_bg);
                } else {
                    itemRoot.setBackgroundResource(R.drawable.lib_cashier_pre_pay_a_top_bottom_corner_bg);
                }
            }
        }
    }

    public SeltaNixJdTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeltaNixJdTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View childView = LayoutInflater.from(context).inflate(R.layout.lib_cashier_pre_pay_jd_title_item, this, true);
        itemRoot = (RelativeLayout) childView.findViewById(R.id.lib_cashier_pre_pay_item_root_view);
        icon = (ImageView) childView.findViewById(R.id.lib_cashier_pre_pay_item_icon);
        name = (TextView) childView.findViewById(R.id.lib_cashier_pre_pay_item_name);
        slogan = (TextView) childView.findViewById(R.id.lib_cashier_pre_pay_item_slogan);
        nameDesc = (TextView) childView.findViewById(R.id.lib_cashier_pre_pay_item_name_desc);
        gbTip = (TextView) childView.findViewById(R.id.lib_cashier_pre_pay_gb_tip);
    }

    public void setGbTip(String content) {
        // Empty content hides the tip. A shown tip gets FontUtil's default typeface each time its
        // text is set.
        if (TextUtils.isEmpty(content)) {
            ViewVisibilityUtil.hideView(gbTip);
        } else {
            ViewVisibilityUtil.showView(gbTip);
            gbTip.setText(content);
            FontUtil.applyDefaultTypeface(gbTip);
        }
    }

    public void setPayChannelName(String payName) {
        if (!TextUtils.isEmpty(payName)) {
            // Name and slogan set GONE directly, which collapses their space. The two tip views
            // use ViewVisibilityUtil instead.
            name.setVisibility(VISIBLE);
            name.setText(payName);
        } else {
            name.setVisibility(GONE);
        }
    }

    public void setPayChannelSlogan(String payChannelSlogan) {
        if (!TextUtils.isEmpty(payChannelSlogan)) {
            slogan.setVisibility(VISIBLE);
            slogan.setText(payChannelSlogan);
        } else {
            slogan.setVisibility(GONE);
        }
    }

    public void setPayTip(String payTip) {
        // The tip line uses the same empty-means-hidden rule as the other setters.
        if (!TextUtils.isEmpty(payTip)) {
            ViewVisibilityUtil.showView(nameDesc);
            nameDesc.setText(payTip);
        } else {
            ViewVisibilityUtil.hideView(nameDesc);
        }
    }
}
