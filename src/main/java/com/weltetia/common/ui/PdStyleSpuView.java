/*
 * Builds a single-choice list of selectable entries under an optional title, making one inflated
 * item view per non-null entry and placing them in a wrapping flow layout or in a one-row
 * horizontal scroll layout, depending on isCanScroll. The appearance flags (dark, floor style,
 * storm, v14, adaptive text, widths) are read while items are built, so they must be set before
 * setupViewWithData runs. Each item holder sets its text, stock marking, sizing, colours and
 * background, and reports itself through onItemShow. Clicks move the selected state through the
 * shared selectedView field and go to the registered PdStyleSpuViewInterface. A separate frame
 * container can hold one externally supplied view aligned to the right.
 */
package com.weltetia.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.common.PDFlowLayoutFix;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessStyleSpu;
import com.jd.lib.productdetail.core.iconfont.PDIconFontUtil;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.adapt.ScreenAdapter;
import com.weltetia.sdk.utils.DPIUtil;
import com.weltetia.tracker.EventCollector;

import config.ConfigSwitch;

import java.util.ArrayList;

/**
 * 商详样式选择模块-Spu 单选
 */
public class PdStyleSpuView extends ConstraintLayout {
    /**
     * Used as the title's max width just before measuring in the v14 two-line check, so the
     * earlier half-screen cap no longer applies when the text is measured and laid out.
     */
    private static final int MAX_WIDTH_VALUE = 20000;
    public boolean isCanScroll;
    public boolean isDark;
    public boolean isFloorStyle;
    public PDFlowLayoutFix mPDFlowLayoutFix;
    public PDStyleHorScrollLayout pdStyleHorScrollLayout;
    /**
     * Item view currently shown as selected. It is shared by every item holder, set during setup
     * for entries whose selected flag is true, and swapped by the click listener.
     */
    public View selectedView;
    public com.jd.lib.productdetail.core.views.PdAutoChangeTextSize mTitle;
    private Activity mActivity;
    private Context mContext;
    public PdStyleSpuViewInterface mPdStyleSpuViewInterface;
    private boolean isStorm;
    private FrameLayout mInjetViewGroup;
    public boolean isV14UiStyle;
    /**
     * Extra horizontal space in pixels subtracted from the one-line width in the two-line check.
     * Zero subtracts nothing.
     */
    public int horizontalMarginPx = 0;
    /**
     * Overrides the screen width used by getAppWidth when positive. The default of -1 means the
     * width is queried from the activity.
     */
    public int horizontalPx = -1;
    public boolean useAdaptiveText = false;

    public void setDarkMode(boolean isDark) {
        this.isDark = isDark;
    }

    public void setFloorStyle(boolean isFloorStyle) {
        this.isFloorStyle = isFloorStyle;
    }

    public void setStorm(boolean isStorm) {
        this.isStorm = isStorm;
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }

    /**
     * Only the XML-inflation constructor exists. The context is kept in mContext, which
     * getTextScale and the storm padding use.
     */
    public PdStyleSpuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTitle = findViewById(R.id.lib_pd_style_info_spu_title);
        mPDFlowLayoutFix = findViewById(R.id.lib_pd_style_info_spu_list_new);
        pdStyleHorScrollLayout = findViewById(R.id.lib_pd_style_info_spu_list_new_scroll);
        mInjetViewGroup = findViewById(R.id.lib_pd_style_info_spu_external_inject);
    }

    public void setPdStyleSpuViewInterface(PdStyleSpuViewInterface listener) {
        mPdStyleSpuViewInterface = listener;
    }

    public PdStyleSpuViewInterface getPdStyleSpuViewInterface() {
        return mPdStyleSpuViewInterface;
    }

    /**
     * Rebuilds the whole list from data. It shows the title only when the title is non-empty,
     * clears both containers, configures spacing for the active container, and then inflates and
     * binds one item per non-null entry.
     */
    public void setupViewWithData(String title, ArrayList<WareBusinessStyleSpu> data) {
        // Runs before the null check, so the title colour follows the current dark or storm flags
        // even when data is null and nothing else changes.
        setViewDark();
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            if (isUseAdaptiveText()) {
                mTitle.setSizeCompatMode(PDStyleColorSizeView.getTextSizeCompatMode(false));
            }
            if (isFloorStyle) {
                // Storm floor style uses 15 and plain floor style uses 14. Without floor style the
                // title keeps its layout-defined size.
                mTitle.setTextSize(isStorm ? 15 : 14);
            }
            mTitle.setText(title);
            mTitle.setVisibility(VISIBLE);
        } else {
            mTitle.setVisibility(GONE);
        }
        // Both containers are emptied on every call, so repeated calls replace the items rather
        // than appending to them.
        mPDFlowLayoutFix.removeAllViews();
        pdStyleHorScrollLayout.removeAllViews();
        // The scroll variant gets a 16dp leading gap, one row, and 8dp/1dp spacing. The flow
        // variant gets 8dp spacing in both directions.
        if (isCanScroll) {
            pdStyleHorScrollLayout.setFirstItemSpace(PDUtils.dip2px(16));
            pdStyleHorScrollLayout.setMaxRows(1);
            pdStyleHorScrollLayout.setSpace(PDUtils.dip2px(getContext(), 8), PDUtils.dip2px(getContext(), 1));
        } else {
            mPDFlowLayoutFix.setSpace(PDUtils.dip2px(8), PDUtils.dip2px(8));
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int index = 0; index < data.size(); index++) {
            WareBusinessStyleSpu spu = data.get(index);
            if (spu != null) {
                // The v14 item layout is the default. The non-v14 branch below swaps it for the
                // older layout.
                int layoutId = R.layout.lib_pd_style_info_spu_item_v14;
                // Padding and margin adjustments run once for each non-null entry, and any
                // Throwable from them is swallowed so the item is still inflated and added. With
                // no non-null entries these adjustments never run.
                try {
                    if (isV14UiStyle) {
                        if (isFloorStyle) {
                            setPadding(0, 0, 0, 0);
                        } else {
                            setPadding(0, 0, 0, DPIUtil.dip2px(14));
                        }
                        if (mTitle != null) {
                            LayoutParams params = (LayoutParams) mTitle.getLayoutParams();
                            params.leftMargin = DPIUtil.dip2px(16);
                            params.rightMargin = DPIUtil.dip2px(16);
                            mTitle.setLayoutParams(params);
                        }
                        if (mPDFlowLayoutFix != null && !isCanScroll) {
                            LayoutParams params = (LayoutParams) mPDFlowLayoutFix.getLayoutParams();
                            params.leftMargin = DPIUtil.dip2px(16);
                            params.rightMargin = DPIUtil.dip2px(16);
                            mPDFlowLayoutFix.getLayoutParams();
                            mPDFlowLayoutFix.setPadding(DPIUtil.dip2px(16), 0, DPIUtil.dip2px(16), 0);
                        }
                    } else {
                        setPadding(0, 0, 0, DPIUtil.dip2px(7));
                        layoutId = R.layout.lib_pd_style_info_spu_item;
                        if (mTitle != null) {
                            LayoutParams params = (LayoutParams) mTitle.getLayoutParams();
                            params.leftMargin = DPIUtil.dip2px(18);
                            params.rightMargin = DPIUtil.dip2px(18);
                            mTitle.setLayoutParams(params);
                        }
                        if (mPDFlowLayoutFix != null && !isCanScroll) {
                            LayoutParams params = (LayoutParams) mPDFlowLayoutFix.getLayoutParams();
                            params.leftMargin = DPIUtil.dip2px(18);
                            params.rightMargin = DPIUtil.dip2px(18);
                            mPDFlowLayoutFix.setLayoutParams(params);
                            mPDFlowLayoutFix.setPadding(DPIUtil.dip2px(18), 0, DPIUtil.dip2px(18), 0);
                        }
                    }
                } catch (Throwable t) {
                }
                // Inflated against the flow layout only to generate its layout params, with attach
                // set to false. The view is then added to whichever container is active.
                PdStyleSpuItemVH vh = new PdStyleSpuItemVH(inflater.inflate(layoutId, mPDFlowLayoutFix, false));
                vh.setupViewWithData(spu);
                // Container visibility is set per item, so if every entry is null neither
                // container's visibility is touched.
                if (isCanScroll) {
                    pdStyleHorScrollLayout.setVisibility(VISIBLE);
                    mPDFlowLayoutFix.setVisibility(GONE);
                    pdStyleHorScrollLayout.addView(vh.itemView);
                } else {
                    pdStyleHorScrollLayout.setVisibility(GONE);
                    mPDFlowLayoutFix.setVisibility(VISIBLE);
                    mPDFlowLayoutFix.addView(vh.itemView);
                }
            }
        }
    }

    /**
     * Always clears the previous injected view first, so passing null removes it and returns
     * false. Returns true only after the view has been added and the frame shown. A failure while
     * adding is swallowed and reported as false.
     */
    public boolean injectGlassesExternalView(View externalView) {
        cleanExternalInjectView();
        if (externalView == null) {
            return false;
        }
        if (mInjetViewGroup != null) {
            try {
                mInjetViewGroup.removeAllViews();
                // Wraps the injected view's width, fills the frame's height, and pins it to the
                // right edge.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.RIGHT;
                mInjetViewGroup.addView(externalView, params);
                mInjetViewGroup.setVisibility(VISIBLE);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * Empties and hides the inject frame. Exceptions are swallowed, so callers can invoke it at
     * any time after inflation.
     */
    public void cleanExternalInjectView() {
        if (mInjetViewGroup != null) {
            try {
                mInjetViewGroup.removeAllViews();
                mInjetViewGroup.setVisibility(GONE);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Colour precedence is dark first, then storm, then the default colour.
     */
    private void setViewDark() {
        mTitle.setTextColor(isDark ? getResources().getColor(R.color.pd_color_E6E6E6) : isStorm ? getResources().getColor(R.color.pd_color_171A26) : getResources().getColor(R.color.pd_color_1A1A1A));
    }

    /**
     * Inner, non-static holder, so it reads the outer view's flags, resources and selectedView
     * directly. Each instance binds exactly one entry.
     */
    public class PdStyleSpuItemVH extends RecyclerView.ViewHolder {

        private final com.jd.lib.productdetail.core.views.PdAutoChangeTextSize mTitle;
        private final ImageView mIcon;

        public PdStyleSpuItemVH(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.lib_pd_style_info_spu_item_title);
            mIcon = itemView.findViewById(R.id.lib_pd_style_info_spu_item_icon);
        }

        @SuppressLint("UseCompatLoadingForColorStateLists")
        public void setupViewWithData(WareBusinessStyleSpu spu) {
            if (isUseAdaptiveText()) {
                mTitle.setSizeCompatMode(PDStyleColorSizeView.getTextSizeCompatMode(false));
            }
            if (isFloorStyle) {
                if (isStorm) {
                    mTitle.setTextSize(12);
                    mTitle.setTypeface(null, Typeface.NORMAL);
                } else {
                    mTitle.setTextSize(13);
                    mTitle.setTypeface(null, spu.selected ? Typeface.BOLD : Typeface.NORMAL);
                }
            }
            if (getContext() instanceof Activity) {
                // Caps the title at half of the width left after 45dp. For example, at density 3
                // with an app width of 1080px: (1080 − 135) / 2 = 472px.
                int appWidth = getAppWidth((Activity) getContext());
                mTitle.setMaxWidth((appWidth - PDUtils.dip2px(45F)) / 2);
            }
            mTitle.setText(spu.spuName);
            itemView.setSelected(spu.selected);
            if (spu.selected) {
                // Records the preselected item so that a later click on another item can clear its
                // selected state.
                selectedView = itemView;
            }
            // Stock value "1" shows the plain name. Any other value, including null, uses the
            // formatted string built from the name.
            if (TextUtils.equals(spu.stock, "1")) {
                mTitle.setText(spu.spuName);
            } else {
                String outOfStockText = getResources().getString(R.string.JDPD_sQUEHUO, spu.spuName);
                SpannableString spannableString = new SpannableString(outOfStockText);
                try {
                    // Colours the characters from spuName.length() to the end of the formatted
                    // string. Selected items get one colour, and unselected items get a dark or
                    // light grey. An exception here, such as a null spuName, is reported and the
                    // uncoloured text is still set.
                    spannableString.setSpan(spu.selected ? new ForegroundColorSpan(getResources().getColor(R.color.pd_color_F57665)) : new ForegroundColorSpan(isDark ? getResources().getColor(R.color.pd_color_848383) : getResources().getColor(R.color.pd_color_808080)), spu.spuName.length(), outOfStockText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    ExceptionReporter.reportExceptionToBugly(e);
                }
                mTitle.setText(spannableString);
            }
            int bg;
            if (isV14UiStyle) {
                try {
                    // The two-line handling applies only to v14 items outside floor style, when
                    // the config switch is on and the context is an activity.
                    if (!isFloorStyle && isTwoLineEnable() && getContext() instanceof Activity) {
                        int appWidth = getAppWidth((Activity) getContext());
                        mTitle.setMaxWidth(MAX_WIDTH_VALUE);
                        String text = mTitle.getText().toString();
                        float textWidth = mTitle.getPaint().measureText(text);
                        // 文案超出一行可用宽度：选中项两行展示，未选中项单行并显示图标
                        if (textWidth > appWidth - PDUtils.dip2px(56) - horizontalMarginPx) {
                            // Heights are scaled by the adaptive-text factor. A selected item
                            // becomes 50dp tall with two lines and no icon; for example, 150px ×
                            // 1.2 = 180px. An unselected item becomes 32dp tall with one line and
                            // the icon shown.
                            ViewGroup.LayoutParams params = itemView.getLayoutParams();
                            if (spu.selected) {
                                params.height = (int) (PDUtils.dip2px(50) * getTextScale(PDStyleColorSizeView.getTextSizeCompatMode(false)));
                                itemView.setLayoutParams(params);
                                ViewGroup.LayoutParams titleParams = mTitle.getLayoutParams();
                                titleParams.height = (int) (PDUtils.dip2px(50) * getTextScale(PDStyleColorSizeView.getTextSizeCompatMode(false)));
                                mTitle.setLayoutParams(titleParams);
                                mTitle.setMaxLines(2);
                                if (mIcon != null) {
                                    mIcon.setVisibility(GONE);
                                }
                                mTitle.setPadding(PDUtils.dip2px(12), 0, PDUtils.dip2px(12), 0);
                            } else {
                                params.height = (int) (PDUtils.dip2px(32) * getTextScale(PDStyleColorSizeView.getTextSizeCompatMode(false)));
                                itemView.setLayoutParams(params);
                                ViewGroup.LayoutParams titleParams = mTitle.getLayoutParams();
                                titleParams.height = (int) (PDUtils.dip2px(32) * getTextScale(PDStyleColorSizeView.getTextSizeCompatMode(false)));
                                mTitle.setLayoutParams(titleParams);
                                mTitle.setMaxLines(1);
                                mTitle.setPadding(PDUtils.dip2px(12), 0, PDUtils.dip2px(8), 0);
                                if (mIcon != null) {
                                    mIcon.setVisibility(VISIBLE);
                                }
                                // Loads the icon from the icon font, with the colour resource
                                // matching dark mode.
                                PDIconFontUtil.setImageIcon(mIcon, R.string.JDPD_xe19d, "icon_font_common").colorRes(isDark ? R.color.lib_pd_style_info_suit_textcolor_dark_v14 : R.color.lib_pd_style_info_suit_textcolor_v14);
                            }
                        } else {
                            // Text that fits stays on one line with the icon hidden. The item
                            // height is not reset here, so it keeps whatever the layout gives it.
                            mTitle.setMaxLines(1);
                            if (mIcon != null) {
                                mIcon.setVisibility(GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionReporter.reportExceptionToBugly(e);
                }
                // Storm floor items switch to a wrapped height with 8dp horizontal and 6dp
                // vertical padding, both scaled. This overrides the fixed heights from the
                // two-line branch.
                if (isFloorStyle && isStorm) {
                    mTitle.setIncludeFontPadding(false);
                    ViewGroup.LayoutParams titleLayoutParams = mTitle.getLayoutParams();
                    titleLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mTitle.setLayoutParams(titleLayoutParams);
                    float paddingLR = PDUtils.dip2px(mContext, 8);
                    int paddingLeftRight = (int) (paddingLR * getTextScale(PDStyleColorSizeView.getTextSizeCompatMode(false)));
                    float paddingTB = PDUtils.dip2px(mContext, 6);
                    int paddingTopBottom = (int) (paddingTB * getTextScale(PDStyleColorSizeView.getTextSizeCompatMode(false)));
                    mTitle.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
                }
                // Colour state lists let the selected state set on the item switch the text colour
                // without rebinding.
                if (!isFloorStyle) {
                    mTitle.setTextColor(getResources().getColorStateList(isDark ? R.color.lib_pd_style_info_suit_textcolor_dark_v14 : R.color.lib_pd_style_info_suit_textcolor_v14));
                } else {
                    if (isStorm) {
                        mTitle.setTextColor(getResources().getColorStateList(isDark ? R.color.lib_style_text_selector_dark_plan_buy_storm : R.color.lib_style_text_selector_plan_buy_storm));
                    } else {
                        int textColor = isDark ? R.color.lib_style_text_selector_dark_plan_buy_v14 : R.color.lib_style_text_selector_plan_buy_v14;
                        mTitle.setTextColor(getResources().getColorStateList(textColor));
                    }
                }
                // Background choice: floor style picks a storm or v14 drawable, and non-floor v14
                // picks the common v14 drawable. Each choice has a dark variant.
                if (isFloorStyle) {
                    if (isStorm) {
                        bg = isDark ? R.drawable.lib_pd_style_button_g_dark_plan_buy_storm : R.drawable.lib_pd_style_button_g_plan_buy_storm;
                    } else {
                        bg = isDark ? R.drawable.lib_pd_style_button_g_dark_plan_buy_v14 : R.drawable.lib_pd_style_button_g_plan_buy_v14;
                    }
                } else {
                    bg = isDark ? com.weltetia.common.R.drawable.lib_pd_style_button_g_dark_v14 : com.weltetia.common.R.drawable.lib_pd_style_button_g_v14;
                }
            } else {
                // Non-v14 items use the older text colour list and button backgrounds.
                mTitle.setTextColor(getResources().getColorStateList(isDark ? R.color.lib_pd_style_info_suit_textcolor_dark : R.color.lib_pd_style_info_suit_textcolor));
                bg = isDark ? R.drawable.lib_pd_style_button_dark : com.weltetia.common.R.drawable.lib_pd_style_button_g;
            }
            itemView.setBackgroundResource(bg);
            // Clicks on an entry already marked selected in its data are ignored. Otherwise the
            // new view is selected, the previous selectedView is cleared, and the listener is
            // told. This listener does not change spu.selected itself.
            itemView.setOnClickListener(v -> {
                EventCollector.onViewPreClickedStatic(v);
                if (spu == null || spu.selected) {
                    return;
                }
                if (v != null) {
                    v.setSelected(true);
                    if (selectedView != null && selectedView != v) {
                        selectedView.setSelected(false);
                    }
                    selectedView = v;
                }
                if (getPdStyleSpuViewInterface() != null) {
                    getPdStyleSpuViewInterface().onItemClick(spu);
                }
            });
            // onItemShow fires once per bind, so it fires again every time setupViewWithData
            // rebuilds the list.
            if (getPdStyleSpuViewInterface() != null) {
                getPdStyleSpuViewInterface().onItemShow(spu);
            }
        }
    }

    /**
     * A positive horizontalPx wins. Otherwise the width comes from the activity.
     */
    private int getAppWidth(Activity activity) {
        if (horizontalPx > 0) {
            return horizontalPx;
        }
        return DPIUtil.getAppWidth(activity);
    }

    /**
     * Returns 1.0 unless adaptive text is on. Then the explicitly set activity is preferred over
     * the constructor context, and 1.0 is kept if neither is an activity.
     */
    private float getTextScale(int mode) {
        float scale = 1.0f;
        if (isUseAdaptiveText()) {
            if (mActivity != null){
                scale = ScreenAdapter.getScaleFactor(mActivity,mode);
            } else if (mContext instanceof Activity){
                scale = ScreenAdapter.getScaleFactor((Activity)mContext,mode);
            }
        }
        return scale;
    }

    public void setV14UiStyle(boolean v14UiStyle) {
        isV14UiStyle = v14UiStyle;
    }

    /**
     * Callbacks for item exposure during binding and for clicks that pick an entry not already
     * selected.
     */
    public interface PdStyleSpuViewInterface {
        void onItemShow(WareBusinessStyleSpu spu);

        void onItemClick(WareBusinessStyleSpu spu);
    }

    public void setHorizontalMarginPx(int horizontalMarginPx) {
        this.horizontalMarginPx = horizontalMarginPx;
    }

    public void setHorizontalPx(int horizontalPx) {
        this.horizontalPx = horizontalPx;
    }

    public int getHorizontalPx() {
        return horizontalPx;
    }

    /**
     * Reads a remote configuration switch. Its result gates the v14 two-line measurement in the
     * item holder.
     */
    public static boolean isTwoLineEnable() {
        return ConfigSwitch.isEnabled("JDProductdetail", "colorSizeDialog", "spuTowLine", "true", "true");
    }

    public void setUseAdaptiveText(boolean useAdaptiveText) {
        this.useAdaptiveText = useAdaptiveText;
    }

    public boolean isUseAdaptiveText() {
        return useAdaptiveText;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
}
