/*
 * Turns per-slot statistics into a rendered bubble image and a pixel hit box for an overlay on a
 * selected view, and also provides helpers for toasts, hit testing and list visibility.
 * createBubbleBitmapByMode is the entry point. In sell mode it draws a name-only bubble through
 * createSimpleBubbleBitmap. Otherwise createBubbleBitmap reads the item keyed by bubble_id and
 * picks one of the sx, market, big or small builders, single or two-value, from the id, floor id,
 * view size and index count. Each builder inflates its own layout, sizes the inner bubble from
 * Paint text measurements plus dp padding, and returns the view with a {{left, right}, {top,
 * bottom}} box relative to the selected view, which is then rendered to a Bitmap of the view's
 * size. The static MtaPopUtil.isTestData flag replaces real values with fixed sample numbers in
 * the data builders.
 */
package com.weltetia.jdma.bubble;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.BitMapBean;
import com.weltetia.jdma.bean.widget.SimpleViewBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListItemBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListRowBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.storage.ConfigManager;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.JDMATextView;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：气泡绘制
 */
public class BubblePopupHelper {
    /**
     * Shared by all callers for as long as the class is loaded. showDataToast sets it to true
     * before building its message, and nothing in this class sets it back, so only the first
     * showDataToast call gets past the check.
     */
    private static boolean toastShown = false;

    /**
     * 测量文字宽度(px)
     */
    public static int measureTextWidth(Activity activity, String text, int textSize) {
        // A fresh Paint takes its text size from the sp value converted by sp2px, and the float
        // advance is truncated to int; a measured width of 57.9 px returns 57.
        Paint p = new Paint();
        p.setTextSize(CommonUtil.sp2px(activity, textSize));
        int w = (int) p.measureText(text);
        return w;
    }

    /**
     * 测量文字宽度(px)，并加上dp边距
     */
    public static int measureTextWidthWithPadding(Activity activity, String text, int textSize, int dp) {
        // Same measurement as measureTextWidth with the dp padding converted and added: at 3 px
        // per dp, text measuring 60 px with dp 25 returns 60 + 75 = 135.
        Paint p = new Paint();
        p.setTextSize(CommonUtil.sp2px(activity, textSize));
        int w = (int) p.measureText(text);
        return w + CommonUtil.dp2px(activity, dp);
    }

    /**
     * 处理气泡类型：1小气泡、2大气泡
     */
    public static BitMapBean createBubbleBitmap(Activity activity, View selectedView, String bubble_id, String pageFunctionId, FlowMapInterfaceBean selectedFlowMapBean, HashMap<String, BubbleListItemBean> listBean, boolean isLeftToRight, List<IndexBean> indexBeanList) {
        // These default to empty, so a null map, a missing id or an empty row list reaches the
        // builders with blank text rather than null.
        String data = "";
        String unit = "";
        String upTick = "";
        BubbleListItemBean bubbleListItemBean = null;
        boolean isAB = false;

        // rowList is passed whole to the two-value builders and to measureRowsWidth, which read
        // rows 0 and 1 themselves; only row 0 feeds the single-value builders through data, unit
        // and upTick.
        List<BubbleListRowBean> rowList = null;
        if (listBean != null) {
            bubbleListItemBean = listBean.get(bubble_id);
            if (bubbleListItemBean != null) {
                // Only the exact string "1" marks an A/B item; the builders then show the AB flag
                // views and reserve extra width for them.
                if (!TextUtils.isEmpty(bubbleListItemBean.getIsAB()) && "1".equals(bubbleListItemBean.getIsAB())) {
                    isAB = true;
                }
                rowList = bubbleListItemBean.getRowList();
                // Appending "" turns a null value, unit or uptick into the text "null", so the
                // later TextUtils.isEmpty checks do not treat it as empty.
                if (bubbleListItemBean.getRowList() != null && bubbleListItemBean.getRowList().size() != 0) {
                    BubbleListRowBean bubbleListRowBean = bubbleListItemBean.getRowList().get(0);
                    if (bubbleListRowBean != null) {
                        data = bubbleListRowBean.getValue() + "";
                        unit = bubbleListRowBean.getUnit() + "";
                        upTick = bubbleListRowBean.getUptick() + "";
                    }
                }
            }
        }

        // When the global test flag is on, fixed sample values override the item's values, and the
        // negative sample uptick makes the trend read as falling below.
        if (MtaPopUtil.isTestData) {
            data = "88.8";
            unit = "万";
            upTick = "-21.8%";
        }

        boolean isUp = true;

        // The trend comes from a sign in the uptick text: "-21.8%" has length above 1 and contains
        // "-", so isUp becomes false and substring(1) leaves "21.8%". A lone "-" keeps isUp true
        // and is hidden later by each builder's "-" check. substring(1) always drops the first
        // character, so the "-" is expected in front.
        if (upTick.length() > 1 && upTick.contains("-")) {
            isUp = false;
            upTick = upTick.substring(1);
        }

        SimpleViewBean simpleViewBean = null;
        // The sx layouts apply to ids with these fragments, to any id on the product detail main
        // page, and to ids matched by the configured list, but only when the slot is wider than
        // 240 dp; narrower slots fall through to the floor and size checks below.
        if ((bubble_id.contains("sx_") || "Productdetail_MainPage".equals(pageFunctionId)
                || bubble_id.contains("Productdetail_ShopEvaluateExpo")
                || bubble_id.contains("Productdetail_SimpleMiddleRenewNowExpo")
                || bubble_id.contains("Productdetail_StoreFloorExpo")
                || bubble_id.contains("Productdetail_cmzsExpo")
                || bubble_id.contains("Productdetail_cpdgExpo")
                || bubble_id.contains("Searchlist_ShopPopup_Expo")
                || isInExcludedList(bubble_id)
                || bubble_id.contains("Searchlist_Topnewpd3_Expo"))
                && selectedView.getWidth() > CommonUtil.dp2px(activity, 240)) {
            // Two or more index entries select the two-value sx layout; a null list or a single
            // entry uses the one-value sx bubble.
            if (indexBeanList != null && indexBeanList.size() >= 2) {
                simpleViewBean = buildSxTwoBubbleView(activity, selectedView, bubble_id, rowList, indexBeanList, isAB);
            } else {
                simpleViewBean = buildSxSimpleBubbleView(activity, selectedView, bubble_id, data, unit, upTick, isUp, indexBeanList, isAB);
            }
        } else {
            // Slots whose floor id contains "home-1-90" get the market bubble at any size.
            // Otherwise a slot taller than 70 dp and wider than 120 dp whose id lacks "myjd_6" and
            // "myjd_3" gets the big bubble, and every other case gets the small bubble.
            if (selectedFlowMapBean.getFloorId().contains("home-1-90")) {
                simpleViewBean = buildMarketBubbleView(activity, selectedView, bubble_id, data, unit, upTick, isUp, indexBeanList, isAB);
            } else if (selectedView.getHeight() > CommonUtil.dp2px(activity, 70) && selectedView.getWidth() > CommonUtil.dp2px(activity, 120) && !bubble_id.contains("myjd_6") && !bubble_id.contains("myjd_3")) {
                // 大气泡
                if (indexBeanList == null || indexBeanList.size() < 2) {
                    simpleViewBean = buildBigBubbleView(activity, selectedView, bubble_id, data, unit, upTick, isUp, indexBeanList, isAB);
                } else {
                    simpleViewBean = buildBigTwoBubbleView(activity, selectedView, bubble_id, rowList, indexBeanList, isAB);
                }
            } else {
                // 小气泡
                int width = measureRowsWidth(activity, rowList);
                // measureRowsWidth gives the width two values would need, plus 22 dp for the AB
                // icon (66 px at 3 px per dp). The two-value small bubble is used only when there
                // are at least two index entries, the slot is wider than 80 dp and the slot is at
                // least that wide; otherwise a single value is shown.
                if (isAB) {
                    // AB气泡需留出AB图标的宽度
                    width += CommonUtil.dp2px(activity, 22);
                }
                if (indexBeanList != null && indexBeanList.size() >= 2 && selectedView.getWidth() > CommonUtil.dp2px(activity, 80) && selectedView.getWidth() >= width) {
                    simpleViewBean = buildSmallTwoBubbleView(activity, selectedView, bubble_id, rowList, indexBeanList, isAB);
                } else {
                    simpleViewBean = buildSmallBubbleView(activity, selectedView, bubble_id, data, unit, upTick, isUp, indexBeanList, isAB);
                }
            }
        }

        // The builder's pixel box and the rendered image travel together in the returned bean.
        BitMapBean bitMapBean = new BitMapBean();
        bitMapBean.setPopLocation(simpleViewBean.getPopLocation());
        // The bitmap is rendered at exactly the selected view's size. renderViewToBitmap returns
        // null for a zero width or height, so the bean can carry a null bitmap.
        Bitmap bitmap = renderViewToBitmap(simpleViewBean.getMainView(), selectedView.getWidth(), selectedView.getHeight());
        bitMapBean.setBitmap(bitmap);
        return bitMapBean;
    }

    /**
     * Same arithmetic as measureTextWidthWithPadding; the builders call this one with 12 sp text.
     */
    public static int measureBubbleTextWidth(Activity activity, String text, int textSize, int padding) {
        Paint p = new Paint();
        p.setTextSize(CommonUtil.sp2px(activity, textSize));
        int w = (int) p.measureText(text);
        return w + CommonUtil.dp2px(activity, padding);
    }

    /**
     * Sell-mode path: only the item's name, or "88.8" under test data, is drawn through
     * buildSxBubbleView. Uptick, unit, row list and index list are not read here.
     */
    public static BitMapBean createSimpleBubbleBitmap(Activity activity, View view, String bubble_id, String pageFunctionId, FlowMapInterfaceBean selectedFlowMapBean, HashMap<String, BubbleListItemBean> listBean, boolean isLeftToRight, List<IndexBean> indexBeanList) {
        String selectedBubbleName = "";
        String data = "";
        BubbleListItemBean bubbleListItemBean = null;

        if (listBean != null) {
            bubbleListItemBean = listBean.get(bubble_id);
            if (bubbleListItemBean != null) {
                selectedBubbleName = bubbleListItemBean.getName();
            }
        }

        if (MtaPopUtil.isTestData) {
            data = "88.8";
        }

        // With a null map or an unknown id the title stays empty, and the bubble width comes from
        // padding alone.
        SimpleViewBean simpleViewBean = buildSxBubbleView(activity, view, bubble_id, MtaPopUtil.isTestData ? data : selectedBubbleName);

        BitMapBean bitMapBean = new BitMapBean();
        bitMapBean.setPopLocation(simpleViewBean.getPopLocation());
        Bitmap bitmap = renderViewToBitmap(simpleViewBean.getMainView(), view.getWidth(), view.getHeight());
        bitMapBean.setBitmap(bitmap);
        return bitMapBean;
    }

    /**
     * 小气泡
     */
    private static SimpleViewBean buildSmallBubbleView(Activity activity, View selectedView, String bubble_id, String data, String unit, String upTick, boolean isUp, List<IndexBean> indexBeanList, boolean isAB) {
        LogUtil.w("bubble_id7", bubble_id);
        // Inflated without a parent, so the root's size comes from the layout params set next and
        // from the exact measure in renderViewToBitmap.
        View view = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_small_layout, null);
        // 单位为px
        view.setLayoutParams(new ViewGroup.LayoutParams(selectedView.getWidth(), selectedView.getHeight()));
        LinearLayout mainLayout = view.findViewById(R.id.small_layout);
        LinearLayout lv = view.findViewById(R.id.small_data_layout);
        JDMATextView tvData = view.findViewById(R.id.small_data);
        TextView tvUnit = view.findViewById(R.id.small_unit);
        ImageView ivBubble = view.findViewById(R.id.small_img);
        ImageView abLayout = view.findViewById(R.id.ab_flag_layout);

        // All sizes here are pixels. At 3 px per dp, padding is 12 and paddingHalf 6, the default
        // bubble is 300 by 57, and the bubble is inset by paddingHalf on every side.
        int padding = CommonUtil.dp2px(activity, 4);
        int paddingHalf = padding / 2;

        int width = CommonUtil.dp2px(activity, 100);
        int height = CommonUtil.dp2px(activity, 19);

        // An A/B bubble always spans the slot width minus padding, leaving room for the flag.
        // Otherwise a slot wider than 120 dp sizes the bubble to its 11 sp text plus 25 dp, and a
        // narrower slot shrinks the 100 dp default so that bubble plus padding fits the slot.
        if (isAB) {
            width = selectedView.getWidth() - padding;
            abLayout.setVisibility(View.VISIBLE);
        } else {
            abLayout.setVisibility(View.GONE);
            if (selectedView.getWidth() > CommonUtil.dp2px(activity, 120)) {
                width = measureTextWidthWithPadding(activity, data + unit, 11, 25);
            } else {
                if (width + padding > selectedView.getWidth()) {
                    width = selectedView.getWidth() - padding;
                }
            }
        }

        // Height is clamped the same way: a slot 50 px high with 12 px padding cuts a 57 px bubble
        // to 38 px.
        if (height + padding > selectedView.getHeight()) {
            height = selectedView.getHeight() - padding;
        }

        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(width, height);
        rlLp.setMargins(paddingHalf, paddingHalf, paddingHalf, paddingHalf);
        mainLayout.setLayoutParams(rlLp);

        // The visible text is cut to the bubble width minus 20 dp for A/B, or to the slot width
        // minus 10 dp otherwise. The cut is measured on data and unit joined, even though the unit
        // has its own view.
        String newData = truncateTextToWidth(activity, isAB ? (width - CommonUtil.dp2px(activity, 20)) : selectedView.getWidth() - CommonUtil.dp2px(activity, 10), data + unit, 11);
        tvData.setText(newData);
        tvUnit.setText(unit);

        ivBubble.setImageResource(isUp ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);
        // The trend icon is dropped when less than 30 px remains beside the text; this 30 is raw
        // pixels, not converted from dp.
        int measureWidth = measureTextWidth(activity, newData, 11);
        if (width - measureWidth < 30) {
            ivBubble.setVisibility(View.GONE);
        }

        // An empty uptick or a bare "-" means there is no trend, so the icon is hidden.
        if (TextUtils.isEmpty(upTick) || "-".equals(upTick)) {
            ivBubble.setVisibility(View.GONE);
        }

        // A cut string hides the unit and the icon, and for A/B only "..." is shown. When nothing
        // was cut, the data view is reset to the data alone, so the unit is not shown twice.
        if (newData.contains("...")) {
            tvUnit.setVisibility(View.GONE);
            ivBubble.setVisibility(View.GONE);
            if (isAB) {
                tvData.setText("...");
            }
        } else {
            tvData.setText(data);
        }

        // 气泡宽度小于坑位时水平居中
        int left = 0;
        // The box starts at left 0 and is centred only when the slot is wider than bubble plus
        // padding. A 400 px slot with a 300 px bubble and 12 px padding gives left (400 - 300 -
        // 12) / 2 = 44 and right 344.
        int top = paddingHalf;
        int right = width;
        if (selectedView.getWidth() > (width + padding)) {
            left = (selectedView.getWidth() - width - padding) / 2;
            right = left + width;
        }
        // The bottom uses the 19 dp default height even when the height was clamped above.
        int bottom = 0 + CommonUtil.dp2px(activity, 19) + paddingHalf;
        int popLocationArray[][] = {{left, right}, {top, bottom}};
        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(view);
        simpleViewBean.setPopLocation(popLocationArray);
        return simpleViewBean;
    }

    /**
     * 获取 size=2 列表内容宽度
     */
    private static int measureRowsWidth(Activity activity, List<BubbleListRowBean> rowList) {
        // Returns 0 if anything throws; the width test in createBubbleBitmap then passes for any
        // slot wider than 80 dp.
        int width = 0;
        try {
            String data1 = "";
            String unit1 = "";
            String upTick1 = "";

            String data2 = "";
            String unit2 = "";
            String upTick2 = "";
            // Only rows 0 and 1 are read. Later rows are ignored, and a null row leaves its
            // strings empty.
            if (rowList == null || rowList.size() == 0) {
            } else {
                for (int i = 0; i < rowList.size(); i++) {
                    BubbleListRowBean bubbleListRowBean = rowList.get(i);
                    if (bubbleListRowBean != null) {
                        if (i == 0) {
                            data1 = bubbleListRowBean.getValue() + "";
                            unit1 = bubbleListRowBean.getUnit() + "";
                            upTick1 = bubbleListRowBean.getUptick() + "";
                            if (upTick1.length() > 1 && upTick1.contains("-")) {
                                upTick1 = upTick1.substring(1);
                            }
                        } else if (i == 1) {
                            data2 = bubbleListRowBean.getValue() + "";
                            unit2 = bubbleListRowBean.getUnit() + "";
                            upTick2 = bubbleListRowBean.getUptick() + "";
                            if (upTick2.length() > 1 && upTick2.contains("-")) {
                                upTick2 = upTick2.substring(1);
                            }
                        }
                    }
                }
            }

            if (MtaPopUtil.isTestData) {
                data1 = "88.8";
                data2 = "66.6";
                unit1 = "万";
                unit2 = "万";
            }

            // The two values and two units are measured as one 11 sp string plus 32 dp; with test
            // data that string is "88.866.6万万".
            width = measureTextWidthWithPadding(activity, data1 + data2 + unit1 + unit2, 11, 32);
        } catch (Exception e) {
        }
        return width;
    }

    /**
     * home-1-90 楼层气泡
     */
    private static SimpleViewBean buildMarketBubbleView(Activity activity, View selectedView, String bubble_id, String data1, String unit1, String upTick1, boolean isUp1, List<IndexBean> indexBeanList, boolean isAB) {
        LogUtil.w("bubble_id3", bubble_id);
        // Market bubble anchored at the bottom-left of the slot and sized from the value text.
        View view = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_market_layout, null);
        // 单位为px
        view.setLayoutParams(new ViewGroup.LayoutParams(selectedView.getWidth(), selectedView.getHeight()));
        RelativeLayout mainLayout = view.findViewById(R.id.market_layout);
        TextView index1 = view.findViewById(R.id.market_index_name);
        JDMATextView data = view.findViewById(R.id.market_data);
        TextView unit = view.findViewById(R.id.market_unit);
        ImageView img = view.findViewById(R.id.market_img);
        // AB布局
        ImageView abLayout = view.findViewById(R.id.ab_flag_layout);
        View abLayoutState = view.findViewById(R.id.ab_flag_state_view);

        if (TextUtils.isEmpty(upTick1) || "-".equals(upTick1)) {
            img.setVisibility(View.GONE);
        }

        // Width is the 12 sp value text plus 30 dp, widened by 10 dp for A/B; the unit is not part
        // of the measurement.
        int width = measureBubbleTextWidth(activity, data1, 12, 30);
        int height = CommonUtil.dp2px(activity, 22);

        if (isAB) {
            abLayout.setVisibility(View.VISIBLE);
            abLayoutState.setVisibility(View.VISIBLE);
            width += CommonUtil.dp2px(activity, 10);
        } else {
            abLayout.setVisibility(View.GONE);
            abLayoutState.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(width, height);
        int pdTemp = CommonUtil.dp2px(activity, 4);
        rlLp.setMargins(pdTemp / 2, pdTemp / 2, pdTemp / 2, pdTemp / 2);
        mainLayout.setLayoutParams(rlLp);

        data.setText(data1);
        unit.setText(unit1);

        img.setImageResource(isUp1 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        // Box in pixels: at 3 px per dp, a 300 px high slot and a 66 px bubble give top 300 - 12 -
        // 66 = 222 and bottom 300, with left 6 and right width + 6.
        int left = pdTemp / 2;
        int top = (selectedView.getHeight() - pdTemp) - height;
        int right = width + pdTemp / 2;
        int bottom = selectedView.getHeight();
        // 单位为px
        int popLocationArray[][] = {{left, right}, {top, bottom}};
        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(view);
        simpleViewBean.setPopLocation(popLocationArray);
        return simpleViewBean;
    }

    /**
     * sx_气泡 2组
     */
    private static SimpleViewBean buildSxTwoBubbleView(Activity activity, View selectedView, String bubble_id, List<BubbleListRowBean> rowList, List<IndexBean> indexBeanList, boolean isAB) {
        LogUtil.w("bubble_id1", bubble_id);
        View view = null;
        // Ids with these fragments, or matched by the configured list, use the sx1 two-value
        // layout, which includes index names and is centred vertically; other ids use the layout
        // placed at the top. The same test is repeated below for width and position and must stay
        // identical in all three places.
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") ||
                bubble_id.contains("Searchlist_ShopPopup_Expo")
                || bubble_id.contains("Searchlist_Topnewpd3_Expo") || isInExcludedList(bubble_id)) {
            view = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx1_two_layout, null);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx_two_layout, null);
        }

        // 单位为px
        view.setLayoutParams(new ViewGroup.LayoutParams(selectedView.getWidth(), selectedView.getHeight()));
        int height = 0;
        String index1 = "";
        String index2 = "";
        // Index names come from the first two index entries; a null first entry leaves both names
        // empty even when a second entry exists.
        if (indexBeanList == null || indexBeanList.size() == 0 || indexBeanList.get(0) == null) {
        } else {
            index1 = indexBeanList.get(0).getName();
            if (indexBeanList.size() > 1) {
                if (indexBeanList.get(1) == null) {

                } else {
                    index2 = indexBeanList.get(1).getName();
                }
            }
        }
        String data1 = "";
        String unit1 = "";
        String upTick1 = "";
        boolean isUp1 = false;

        String data2 = "";
        String unit2 = "";
        String upTick2 = "";
        boolean isUp2 = false;
        // Rows 0 and 1 fill the first and second value. A leading "-" in an uptick marks that
        // value as falling and is stripped. A null row leaves its value empty and its trend false.
        if (rowList == null || rowList.size() == 0) {
        } else {
            for (int i = 0; i < rowList.size(); i++) {
                BubbleListRowBean bubbleListRowBean = rowList.get(i);
                if (bubbleListRowBean != null) {
                    if (i == 0) {
                        data1 = bubbleListRowBean.getValue() + "";
                        unit1 = bubbleListRowBean.getUnit() + "";
                        upTick1 = bubbleListRowBean.getUptick() + "";
                        if (upTick1.length() > 1 && upTick1.contains("-")) {
                            isUp1 = false;
                            upTick1 = upTick1.substring(1);
                        } else {
                            isUp1 = true;
                        }
                    } else if (i == 1) {
                        data2 = bubbleListRowBean.getValue() + "";
                        unit2 = bubbleListRowBean.getUnit() + "";
                        upTick2 = bubbleListRowBean.getUptick() + "";
                        if (upTick2.length() > 1 && upTick2.contains("-")) {
                            isUp2 = false;
                            upTick2 = upTick2.substring(1);
                        } else {
                            isUp2 = true;
                        }
                    }
                }
            }
        }

        if (MtaPopUtil.isTestData) {
            data1 = "88.8";
            data2 = "66.6";
            unit1 = "万";
            unit2 = "万";
            upTick1 = "-8.8%";
            upTick2 = "-8.8%";
        }

        RelativeLayout mainLayout = view.findViewById(R.id.main_layout);
        RelativeLayout lv = view.findViewById(R.id.sx_layout);
        TextView tvIndex1 = view.findViewById(R.id.sx_data_index_name1);
        JDMATextView tvData1 = view.findViewById(R.id.sx_data1);
        TextView tvUnit1 = view.findViewById(R.id.sx_unit1);
        ImageView ivBubble1 = view.findViewById(R.id.sx_img1);
        if (TextUtils.isEmpty(upTick1) || "-".equals(upTick1)) {
            ivBubble1.setVisibility(View.GONE);
        }
        TextView tvIndex2 = view.findViewById(R.id.sx_data_index_name2);
        JDMATextView tvData2 = view.findViewById(R.id.sx_data2);
        TextView tvUnit2 = view.findViewById(R.id.sx_unit2);
        ImageView ivBubble2 = view.findViewById(R.id.sx_img2);

        // The A/B views are looked up inside main_layout, so the layout has to place them under
        // it.
        ImageView abLayout = mainLayout.findViewById(R.id.ab_flag_layout);
        View abLayoutState = mainLayout.findViewById(R.id.ab_flag_state_view);

        if (isAB) {
            abLayout.setVisibility(View.VISIBLE);
            abLayoutState.setVisibility(View.VISIBLE);
        } else {
            abLayout.setVisibility(View.GONE);
            abLayoutState.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(upTick2) || "-".equals(upTick2)) {
            ivBubble2.setVisibility(View.GONE);
        }

        // The index text views are filled directly from the list with the same null checks,
        // independently of index1 and index2 above.
        if (indexBeanList != null) {
            if (indexBeanList.size() > 0) {
                if (indexBeanList.get(0) == null) {

                } else {
                    tvIndex1.setText(indexBeanList.get(0).getName());
                }
            }
            if (indexBeanList.size() > 1) {
                if (indexBeanList.get(1) == null) {

                } else {
                    tvIndex2.setText(indexBeanList.get(1).getName());
                }
            }
        }

        tvData1.setText(data1);
        tvUnit1.setText(unit1);

        ivBubble1.setImageResource(isUp1 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        tvData2.setText(data2);
        tvUnit2.setText(unit2);

        ivBubble2.setImageResource(isUp2 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);
        int width;
        // The sx1 variant measures names plus values with 40 dp; the other variant measures values
        // and units with 50 dp. Both use 12 sp text.
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") ||
                bubble_id.contains("Searchlist_ShopPopup_Expo")
                || bubble_id.contains("Searchlist_Topnewpd3_Expo") || isInExcludedList(bubble_id)) {
            width = measureBubbleTextWidth(activity, index1 + index2 + data1 + data2 + unit1 + unit2, 12, 40);
        } else {
            width = measureBubbleTextWidth(activity, data1 + data2 + unit1 + unit2, 12, 50);
        }

        // The two-value sx bubble is always 20 dp high.
        height = CommonUtil.dp2px(activity, 20);
        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(width, height);
        int paddingTemp = CommonUtil.dp2px(activity, 4);
        // The left margin is twice the padding, so the bubble starts 8 dp in while the other sides
        // get 2 dp; left in the box below matches it.
        rlLp.setMargins(paddingTemp * 2, paddingTemp / 2, paddingTemp / 2, paddingTemp / 2);
        lv.setLayoutParams(rlLp);

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        // For sx1 the box is centred on the slot's vertical midpoint: a 300 px slot and a 60 px
        // bubble height give top 120 and bottom 180. Otherwise the box sits 2 dp below the top
        // edge.
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") ||
                bubble_id.contains("Searchlist_ShopPopup_Expo")
                || bubble_id.contains("Searchlist_Topnewpd3_Expo") || isInExcludedList(bubble_id)) {
            left = paddingTemp * 2;
            right = paddingTemp * 2 + width;
            top = selectedView.getHeight() / 2 - CommonUtil.dp2px(activity, 20) / 2;
            bottom = selectedView.getHeight() / 2 + CommonUtil.dp2px(activity, 20) / 2;
        } else {
            left = paddingTemp * 2;
            right = left + width;
            top = paddingTemp / 2;
            bottom = 0 + CommonUtil.dp2px(activity, 20) + paddingTemp / 2;
        }
        // 单位为px
        int popLocationArray[][] = {{left, right}, {top, bottom}};
        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(view);
        simpleViewBean.setPopLocation(popLocationArray);


        return simpleViewBean;
    }

    /**
     * 将View布局转成bitmap
     *
     * @param view   需要转化为bitmap的view
     * @param width  期望输出的bitmap的宽
     * @param height 期望输出的bitmap的高
     * @return bitmap
     */
    public static Bitmap renderViewToBitmap(View view, int width, int height) {

        // A null view or a non-positive size returns null instead of creating a bitmap.
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }

        // 测量View的宽高
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        // 按期望的宽和高布局
        view.layout(0, 0, width, height);

        // 获取图像
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);

        // The view was measured with EXACTLY specs and laid out at 0,0, so its measured size
        // equals the requested width and height, and the canvas draws the whole tree into the
        // ARGB_4444 bitmap of that size.
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * 小气泡 2组
     */
    private static SimpleViewBean buildSmallTwoBubbleView(Activity activity, View selectedView, String bubble_id, List<BubbleListRowBean> rowList, List<IndexBean> indexBeanList, boolean isAB) {
        LogUtil.w("bubble_id6", bubble_id);
        // Small two-value bubble, centred horizontally at the top of the slot.
        View view = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_small_two_layout, null);
        // 单位为px
        view.setLayoutParams(new ViewGroup.LayoutParams(selectedView.getWidth(), selectedView.getHeight()));

        String data1 = "";
        String unit1 = "";
        String upTick1 = "";
        boolean isUp1 = false;

        String data2 = "";
        String unit2 = "";
        String upTick2 = "";
        boolean isUp2 = false;
        // Same row parsing and test-data override as the other two-value builders.
        if (rowList == null || rowList.size() == 0) {
        } else {
            for (int i = 0; i < rowList.size(); i++) {
                BubbleListRowBean bubbleListRowBean = rowList.get(i);
                if (bubbleListRowBean != null) {
                    if (i == 0) {
                        data1 = bubbleListRowBean.getValue() + "";
                        unit1 = bubbleListRowBean.getUnit() + "";
                        upTick1 = bubbleListRowBean.getUptick() + "";
                        if (upTick1.length() > 1 && upTick1.contains("-")) {
                            isUp1 = false;
                            upTick1 = upTick1.substring(1);
                        } else {
                            isUp1 = true;
                        }
                    } else if (i == 1) {
                        data2 = bubbleListRowBean.getValue() + "";
                        unit2 = bubbleListRowBean.getUnit() + "";
                        upTick2 = bubbleListRowBean.getUptick() + "";
                        if (upTick2.length() > 1 && upTick2.contains("-")) {
                            isUp2 = false;
                            upTick2 = upTick2.substring(1);
                        } else {
                            isUp2 = true;
                        }
                    }
                }
            }
        }

        if (MtaPopUtil.isTestData) {
            data1 = "88.8";
            data2 = "66.6";
            unit1 = "万";
            unit2 = "万";
            upTick1 = "-8.8%";
            upTick2 = "-8.8%";
        }

        RelativeLayout mainLayout = view.findViewById(R.id.main_layout);
        RelativeLayout lv = view.findViewById(R.id.sx_layout);
        TextView tvIndex1 = view.findViewById(R.id.sx_data_index_name1);
        JDMATextView tvData1 = view.findViewById(R.id.sx_data1);
        TextView tvUnit1 = view.findViewById(R.id.sx_unit1);
        ImageView ivBubble1 = view.findViewById(R.id.sx_img1);
        if (TextUtils.isEmpty(upTick1) || "-".equals(upTick1)) {
            ivBubble1.setVisibility(View.GONE);
        }
        TextView tvIndex2 = view.findViewById(R.id.sx_data_index_name2);
        JDMATextView tvData2 = view.findViewById(R.id.sx_data2);
        TextView tvUnit2 = view.findViewById(R.id.sx_unit2);
        ImageView ivBubble2 = view.findViewById(R.id.sx_img2);

        ImageView abLayout = view.findViewById(R.id.ab_flag_layout);
        View abLayoutState = view.findViewById(R.id.ab_flag_state_view);

        if (TextUtils.isEmpty(upTick2) || "-".equals(upTick2)) {
            ivBubble2.setVisibility(View.GONE);
        }

        if (indexBeanList != null) {
            if (indexBeanList.size() > 0) {
                if (indexBeanList.get(0) == null) {
                } else {
                    tvIndex1.setText(indexBeanList.get(0).getName());
                }
            }
            if (indexBeanList.size() > 1) {
                if (indexBeanList.get(1) == null) {

                } else {
                    tvIndex2.setText(indexBeanList.get(1).getName());
                }
            }
        }

        tvData1.setText(data1);
        tvUnit1.setText(unit1);

        ivBubble1.setImageResource(isUp1 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);
        tvData2.setText(data2);
        tvUnit2.setText(unit2);

        ivBubble2.setImageResource(isUp2 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        // Width is both values and units at 11 sp plus 30 dp; the height is fixed at 20 dp.
        int width = measureTextWidthWithPadding(activity, data1 + data2 + unit1 + unit2, 11, 30);
        int height = CommonUtil.dp2px(activity, 20);

        // The A/B flag appears only if its extra 6 dp still fits in the slot; otherwise it stays
        // hidden even for an A/B item.
        if (isAB && CommonUtil.dp2px(activity, 6) + width < selectedView.getWidth()) {
            abLayout.setVisibility(View.VISIBLE);
            abLayoutState.setVisibility(View.VISIBLE);
            width += CommonUtil.dp2px(activity, 6);
        } else {
            abLayout.setVisibility(View.GONE);
            abLayoutState.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(width, height);
        int paddingTemp = CommonUtil.dp2px(activity, 4);
        rlLp.setMargins(paddingTemp / 2, paddingTemp / 2, paddingTemp / 2, paddingTemp / 2);
        lv.setLayoutParams(rlLp);

        // The box is centred on the slot's midline and widened by padding on each side: a 400 px
        // slot and a 200 px bubble with 12 px padding give left 88 and right 312.
        int left = selectedView.getWidth() / 2 - width / 2 - paddingTemp;
        int top = paddingTemp / 2;
        int right = selectedView.getWidth() / 2 + width / 2 + paddingTemp;
        int bottom = 0 + CommonUtil.dp2px(activity, 20) + paddingTemp / 2;
        // 单位为px
        int popLocationArray[][] = {{left, right}, {top, bottom}};
        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(view);
        simpleViewBean.setPopLocation(popLocationArray);
        return simpleViewBean;
    }

    /**
     * The static sell-mode flag chooses between the name-only bubble and the data bubble; every
     * other argument passes through unchanged.
     */
    public static BitMapBean createBubbleBitmapByMode(Activity activity, View selectedView, String bubble_id, String pageFunctionId, FlowMapInterfaceBean selectedFlowMapBean, HashMap<String, BubbleListItemBean> listBean, boolean isLeftToRight, List<IndexBean> indexBeanList) {
        BitMapBean result = null;
        if (MtaPopUtil.isSellMode) {
            result = createSimpleBubbleBitmap(activity, selectedView, bubble_id, pageFunctionId, selectedFlowMapBean, listBean, isLeftToRight, indexBeanList);
        } else {
            result = createBubbleBitmap(activity, selectedView, bubble_id, pageFunctionId, selectedFlowMapBean, listBean, isLeftToRight, indexBeanList);
        }
        return result;
    }

    /**
     * Hit test in screen coordinates with inclusive edges; a null view never contains a point.
     */
    public static boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        int range[][] = {{viewX, viewX + view.getWidth()}, {viewY, viewY + view.getHeight()}};
        // A 100 by 50 view at screen position (20, 40) accepts x from 20 to 120 and y from 40 to
        // 90, so a point on the right or bottom edge counts as inside.
        return (x >= range[0][0] && x <= range[0][1]) && (y >= range[1][0] && y <= range[1][1]);
    }

    /**
     * 只展示名称的sx气泡
     */
    private static SimpleViewBean buildSxBubbleView(Activity activity, View selectedView, String bubble_id, String title) {
        LogUtil.w("bubble_id2", bubble_id);
        View view = null;
        // Name-only sx bubble; the layout choice uses the same id test as the other sx builders.
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") ||
                bubble_id.contains("Searchlist_ShopPopup_Expo")
                || bubble_id.contains("Searchlist_Topnewpd3_Expo") || isInExcludedList(bubble_id)) {
            view = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx1_layout, null);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx_layout, null);
        }

        // 单位为px
        view.setLayoutParams(new ViewGroup.LayoutParams(selectedView.getWidth(), selectedView.getHeight()));
        RelativeLayout mainLayout = view.findViewById(R.id.main_layout);
        RelativeLayout lv = view.findViewById(R.id.sx_layout);
        JDMATextView tvData = view.findViewById(R.id.sx_data);
        TextView tvUnit = view.findViewById(R.id.sx_unit);
        ImageView ivBubble = view.findViewById(R.id.sx_img);

        ImageView abLayout = mainLayout.findViewById(R.id.ab_flag_layout);
        View abLayoutState = mainLayout.findViewById(R.id.ab_flag_state_view);

        // This variant has no trend icon and no A/B flag, so both are hidden unconditionally.
        ivBubble.setVisibility(View.GONE);

        // Width is the 12 sp title plus 22 dp, but the returned box below always spans 80 dp from
        // its left edge, whatever this width is.
        int width = measureBubbleTextWidth(activity, title, 12, 22);
        int height = CommonUtil.dp2px(activity, 20);

        abLayout.setVisibility(View.GONE);
        abLayoutState.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(width, height);
        int paddingTemp = CommonUtil.dp2px(activity, 4);
        rlLp.setMargins(paddingTemp * 2, paddingTemp / 2, paddingTemp / 2, paddingTemp / 2);
        lv.setLayoutParams(rlLp);

        tvData.setText(title);

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        // Vertical placement follows the same rule as buildSxTwoBubbleView: centred for sx1, 2 dp
        // below the top otherwise.
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") ||
                bubble_id.contains("Searchlist_ShopPopup_Expo")
                || bubble_id.contains("Searchlist_Topnewpd3_Expo") || isInExcludedList(bubble_id)) {
            left = paddingTemp * 2;
            right = paddingTemp * 2 + CommonUtil.dp2px(activity, 80);
            top = selectedView.getHeight() / 2 - CommonUtil.dp2px(activity, 20) / 2;
            bottom = selectedView.getHeight() / 2 + CommonUtil.dp2px(activity, 20) / 2;
        } else {
            left = paddingTemp * 2;
            right = left + CommonUtil.dp2px(activity, 80);
            top = paddingTemp / 2;
            bottom = 0 + CommonUtil.dp2px(activity, 20) + paddingTemp / 2;
        }
        // 单位为px
        int popLocationArray[][] = {{left, right}, {top, bottom}};
        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(view);
        simpleViewBean.setPopLocation(popLocationArray);
        return simpleViewBean;
    }

    /**
     * 大气泡
     */
    private static SimpleViewBean buildBigBubbleView(Activity activity, View selectedView, String bubble_id, String data1, String unit1, String upTick1, boolean isUp1, List<IndexBean> indexBeanList, boolean isAB) {
        // Big single-value bubble anchored at the top-right corner of the slot.
        LogUtil.w("bubble_id5", bubble_id);
        View view = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_big_layout, null);
        // 单位为px
        view.setLayoutParams(new ViewGroup.LayoutParams(selectedView.getWidth(), selectedView.getHeight()));
        RelativeLayout mainLayout = view.findViewById(R.id.large_layout);
        TextView index1 = view.findViewById(R.id.large_index_name);
        JDMATextView tvData = view.findViewById(R.id.large_data);
        TextView tvUnit = view.findViewById(R.id.large_unit);
        ImageView ivBubble = view.findViewById(R.id.large_img);
        // AB布局
        ImageView abLayout = view.findViewById(R.id.ab_flag_layout);
        View abLayoutState = view.findViewById(R.id.ab_flag_state_view);

        if (TextUtils.isEmpty(upTick1) || "-".equals(upTick1)) {
            ivBubble.setVisibility(View.GONE);
        }

        String index = "";
        // Only the first index name is shown; a null or empty list leaves it blank.
        if (indexBeanList == null || indexBeanList.size() == 0 || indexBeanList.get(0) == null) {
        } else {
            index = indexBeanList.get(0).getName();
        }

        // Width covers index name and value at 12 sp plus 30 dp, widened by 16 dp for A/B.
        int width = measureBubbleTextWidth(activity, index + data1, 12, 30);
        int height = CommonUtil.dp2px(activity, 22);
        if (isAB) {
            abLayout.setVisibility(View.VISIBLE);
            abLayoutState.setVisibility(View.VISIBLE);
            width += CommonUtil.dp2px(activity, 16);
        } else {
            abLayout.setVisibility(View.GONE);
            abLayoutState.setVisibility(View.GONE);

        }


        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(width, height);
        int pdTemp = CommonUtil.dp2px(activity, 4);
        rlLp.setMargins(pdTemp / 2, pdTemp / 2, pdTemp / 2, pdTemp / 2);
        mainLayout.setLayoutParams(rlLp);

        index1.setText(index);
        tvData.setText(data1);
        tvUnit.setText(unit1);

        ivBubble.setImageResource(isUp1 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);


        try {
            FlowMapInterfaceBean mapInterfaceBean = null;
            // The flow-map bean stored in the slot's tag decides whether the search source label
            // appears below the bubble, and it shows only when the search source equals "广告". A
            // tag of another type makes the cast throw; the throw is caught and the label keeps
            // the visibility the layout gave it.
            mapInterfaceBean = (FlowMapInterfaceBean) selectedView.getTag(R.id.jdma_flow_map_tag_id);
            RelativeLayout searchSourceLayout = view.findViewById(R.id.search_source_layout);
            if (mapInterfaceBean != null && "广告".equals(mapInterfaceBean.getSearch_source())) {
                searchSourceLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(pdTemp / 2, 0, pdTemp / 2, pdTemp / 2);
                lp.addRule(RelativeLayout.BELOW, R.id.large_layout);
                searchSourceLayout.setLayoutParams(lp);
            } else {
                searchSourceLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // Right-aligned box: a 400 px slot, 12 px padding and a 150 px bubble give left 238 and
        // right 400. The box covers only the 22 dp bubble plus padding, not the label below it.
        int left = selectedView.getWidth() - pdTemp - width;
        int right = selectedView.getWidth();
        int top = 0;
        int bottom = pdTemp + CommonUtil.dp2px(activity, 22);
        // 单位为px
        int popLocationArray[][] = {{left, right}, {top, bottom}};
        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(view);
        simpleViewBean.setPopLocation(popLocationArray);
        return simpleViewBean;
    }

    /**
     * 大气泡 2组
     */
    private static SimpleViewBean buildBigTwoBubbleView(Activity activity, View selectedView, String bubble_id, List<BubbleListRowBean> rowList, List<IndexBean> indexBeanList, boolean isAB) {
        // Big two-value bubble in the top-right corner, with the two values in side-by-side
        // columns.
        LogUtil.w("bubble_id4", bubble_id);
        View view = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_big_two_layout, null);

        // 单位为px
        view.setLayoutParams(new ViewGroup.LayoutParams(selectedView.getWidth(), selectedView.getHeight()));
        String index1 = "";
        String index2 = "";
        // Same index-name extraction as buildSxTwoBubbleView.
        if (indexBeanList == null || indexBeanList.size() == 0 || indexBeanList.get(0) == null) {
        } else {
            index1 = indexBeanList.get(0).getName();
            if (indexBeanList.size() > 1) {
                if (indexBeanList.get(1) == null) {

                } else {
                    index2 = indexBeanList.get(1).getName();
                }
            }
        }

        String data1 = "";
        String unit1 = "";
        String upTick1 = "";
        boolean isUp1 = false;

        String data2 = "";
        String unit2 = "";
        String upTick2 = "";
        boolean isUp2 = false;
        if (rowList == null || rowList.size() == 0) {
        } else {
            for (int i = 0; i < rowList.size(); i++) {
                BubbleListRowBean bubbleListRowBean = rowList.get(i);
                if (bubbleListRowBean != null) {
                    if (i == 0) {
                        data1 = bubbleListRowBean.getValue() + "";
                        unit1 = bubbleListRowBean.getUnit() + "";
                        upTick1 = bubbleListRowBean.getUptick() + "";
                        if (upTick1.length() > 1 && upTick1.contains("-")) {
                            isUp1 = false;
                            upTick1 = upTick1.substring(1);
                        } else {
                            isUp1 = true;
                        }
                    } else if (i == 1) {
                        data2 = bubbleListRowBean.getValue() + "";
                        unit2 = bubbleListRowBean.getUnit() + "";
                        upTick2 = bubbleListRowBean.getUptick() + "";
                        if (upTick2.length() > 1 && upTick2.contains("-")) {
                            isUp2 = false;
                            upTick2 = upTick2.substring(1);
                        } else {
                            isUp2 = true;
                        }
                    }
                }
            }
        }

        if (MtaPopUtil.isTestData) {
            data1 = "88.8";
            data2 = "66.6";
            unit1 = "万";
            unit2 = "万";
            upTick1 = "-8.8%";
            upTick2 = "-8.8%";
        }

        RelativeLayout mainLayout = view.findViewById(R.id.large_layout);
        TextView tvIndex1 = view.findViewById(R.id.large_index_name_1);
        JDMATextView tvData1 = view.findViewById(R.id.large_data_1);
        TextView tvUnit1 = view.findViewById(R.id.large_unit_1);
        ImageView ivBubble1 = view.findViewById(R.id.large_img_1);
        if (TextUtils.isEmpty(upTick1) || "-".equals(upTick1)) {
            ivBubble1.setVisibility(View.GONE);
        }
        TextView tvIndex2 = view.findViewById(R.id.large_index_name_2);
        JDMATextView tvData2 = view.findViewById(R.id.large_data_2);
        TextView tvUnit2 = view.findViewById(R.id.large_unit_2);
        ImageView ivBubble2 = view.findViewById(R.id.large_img_2);

        ImageView abLayout = view.findViewById(R.id.ab_flag_layout);
        View abLayoutState = view.findViewById(R.id.ab_flag_state_view);

        if (TextUtils.isEmpty(upTick2) || "-".equals(upTick2)) {
            ivBubble2.setVisibility(View.GONE);
        }

        tvIndex1.setText(index1);
        tvData1.setText(data1);
        tvUnit1.setText(unit1);
        ivBubble1.setImageResource(isUp1 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        tvIndex2.setText(index2);
        tvData2.setText(data2);
        tvUnit2.setText(unit2);
        ivBubble2.setImageResource(isUp2 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);


        // Each column is as wide as the wider of its two 12 sp measurements, each measurement
        // including 14 dp.
        int width1Index = measureBubbleTextWidth(activity, index1, 12, 14);
        int width1Data = measureBubbleTextWidth(activity, data1 + unit1 + unit1, 12, 14);
        int width1 = width1Index > width1Data ? width1Index : width1Data;

        int width2Index = measureBubbleTextWidth(activity, index2, 12, 14);
        int width2Data = measureBubbleTextWidth(activity, data2 + unit2 + unit2, 12, 14);
        int width2 = width2Index > width2Data ? width2Index : width2Data;

        // The bubble width is the sum of both column widths, and its height is fixed at 38 dp.
        int widthTotal = width1 + width2;
        int height = CommonUtil.dp2px(activity, 38);

        // The extra 12 dp for the A/B flag is added only when it still fits in the slot.
        if (isAB && CommonUtil.dp2px(activity, 12) + widthTotal < selectedView.getWidth()) {
            abLayout.setVisibility(View.VISIBLE);
            abLayoutState.setVisibility(View.VISIBLE);
            widthTotal += CommonUtil.dp2px(activity, 12);
        } else {
            abLayout.setVisibility(View.GONE);
            abLayoutState.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(widthTotal, height);
        int pdTemp = CommonUtil.dp2px(activity, 4);
        rlLp.setMargins(pdTemp / 2, pdTemp / 2, pdTemp / 2, pdTemp / 2);
        mainLayout.setLayoutParams(rlLp);

        try {
            // Same search source label rule as buildBigBubbleView; here a failure is logged in
            // debug builds.
            FlowMapInterfaceBean mapInterfaceBean = (FlowMapInterfaceBean) selectedView.getTag(R.id.jdma_flow_map_tag_id);
            RelativeLayout searchSourceLayout = view.findViewById(R.id.search_source_layout);
            if (mapInterfaceBean != null && "广告".equals(mapInterfaceBean.getSearch_source())) {
                searchSourceLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthTotal, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(pdTemp / 2, 0, pdTemp / 2, pdTemp / 2);
                lp.addRule(RelativeLayout.BELOW, R.id.large_layout);
                searchSourceLayout.setLayoutParams(lp);
            } else {
                searchSourceLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        // Right-aligned like the single big bubble, but the box is 38 dp plus padding high.
        int left = selectedView.getWidth() - pdTemp - widthTotal;
        int right = selectedView.getWidth();
        int top = 0;
        int bottom = pdTemp + CommonUtil.dp2px(activity, 38);
        // 单位为px
        int popLocationArray[][] = {{left, right}, {top, bottom}};
        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(view);
        simpleViewBean.setPopLocation(popLocationArray);
        return simpleViewBean;
    }

    /**
     * 截取文字，超出宽度时以...结尾
     */
    public static String truncateTextToWidth(Activity activity, int maxW, String text, int textSize) {
        // Logs the input text and the width limit on every call.
        LogUtil.w("ViewUtil", "getVisibleSmallText 原始字符串: " + text + ",viewWidth:" + maxW);

        // newText starts as the full text, so if not even the first character fits, the loop
        // breaks at once and the full text is returned unchanged.
        String newText = text;

        Paint p = new Paint();
        p.setTextSize(CommonUtil.sp2px(activity, textSize));

        // Grows a prefix one character at a time and keeps the longest one narrower than maxW. For
        // "88.8万", where four characters fit and five do not, newText becomes "88.8".
        for (int len = 1; len < (text.length() + 1); len++) {
            try {
                String text1 = text.substring(0, len);
                float w = p.measureText(text1);// 文本占view的总宽度
                if (w < maxW) {
                    newText = text1;
                } else {
                    break;
                }
            } catch (Exception e) {
            }
        }

        try {
            // When text was cut, its last kept character is replaced by "...": "88.8" becomes
            // "88." + "..." = "88....", which can be wider than maxW.
            if (text.length() != newText.length() && newText.length() > 0) {
                newText = newText.substring(0, newText.length() - 1) + "...";
            }
        } catch (Exception e) {
        }
        LogUtil.w("ViewUtil", "getVisibleSmallText newText: " + newText);

        return newText;
    }

    /**
     * 在页面中央显示2秒的提示
     */
    public static void showToast(final Activity activity, final String data) {
        // Nothing is shown when there is no activity.
        if (activity == null) {
            return;
        }
        // 在主线程中添加新渲染好的View
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Inflation and adding to the window run on the UI thread; any exception is
                    // swallowed and no toast appears.
                    final View view = LayoutInflater.from(activity).inflate(R.layout.jdma_toast_text_layout, null);
                    TextView text = view.findViewById(R.id.text);
                    text.setText(data);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    // The view is laid over the window content and centred in both directions.
                    activity.getWindow().addContentView(view, layoutParams);
                    // The Handler is created on the UI thread inside runOnUiThread, so the removal
                    // also runs there, 2000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Removal only happens while the view still has a parent, so a view
                            // already detached is left alone.
                            if (view.getParent() != null) {
                                ((ViewGroup) view.getParent()).removeView(view);
                            }
                        }
                    }, 2000);
                } catch (Exception e) {

                }

            }
        });
    }

    public static void showDataToast(final Activity activity, final String name, List<IndexBean> indexBeanList) {
        if (activity == null) {
            return;
        }
        // Once toastShown is true, every later call returns here, even if the first toast failed
        // inside its try block.
        if (toastShown) {
            return;
        }
        toastShown = true;
        String temp = "";
        // 组合数据指标
        if (indexBeanList == null || indexBeanList.size() == 0) {

        } else {
            // Each non-empty name gets a leading space, so entries named A and B give " A B" and
            // the message reads 当前为「name」的「 A B」数据.
            for (IndexBean indexBean : indexBeanList) {
                if (indexBean != null) {
                    if (!TextUtils.isEmpty(indexBean.getName())) {
                        temp += " " + indexBean.getName();
                    }
                }
            }
        }
        // The message is built before switching threads and kept final, so the UI-thread Runnable
        // can read it.
        final String data = "当前为「" + name + "」的「" + temp + "」数据";
        // 在主线程中添加新渲染好的View
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final View view = LayoutInflater.from(activity).inflate(R.layout.jdma_toast_text_layout, null);
                    TextView text = view.findViewById(R.id.text);
                    text.setText(data);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    activity.getWindow().addContentView(view, layoutParams);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view.getParent() != null) {
                                ((ViewGroup) view.getParent()).removeView(view);
                            }
                        }
                    }, 2000);
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * 坑位id是否在配置的逗号分隔列表中
     */
    private static boolean isInExcludedList(String bubble_id) {
        try {
            // The configured value is split on commas, and each entry is matched as a substring of
            // the id, so entry "abc" matches "x_abc_1". A failure while reading counts as no
            // match.
            String excludeString = ConfigManager.getInstance().getExcludeBubbleIds();
            if (!TextUtils.isEmpty(excludeString)) {
                String[] arr = excludeString.split(",");
                for (String item : arr) {
                    if (bubble_id.contains(item)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static int[] getVisibleRange(RecyclerView.LayoutManager layoutManager) {
        // Returns {first, last} visible adapter positions. A null manager, another manager type or
        // any exception gives {0, 0}.
        int range[] = new int[2];
        int firstVisibleItem = 0;
        int lastVisibleItem = 0;
        try {
            if (layoutManager == null) {

            } else if (layoutManager instanceof LinearLayoutManager) {
                // LinearLayoutManager subclasses such as GridLayoutManager also take this branch.
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] firstArr = null;
                // Passing null lets the staggered manager allocate an array with one entry per
                // span. Only the first and last span entries are compared: the lower one is the
                // start here, and the higher one is the end below.
                firstArr = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstArr);
                firstVisibleItem = Math.min(firstArr[0], firstArr[firstArr.length - 1]);
                int[] lastArr = null;
                lastArr = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastArr);
                lastVisibleItem = Math.max(lastArr[0], lastArr[lastArr.length - 1]);
            }
            // Written only after both positions are found, so an exception above leaves the array
            // at zeros.
            range[0] = firstVisibleItem;
            range[1] = lastVisibleItem;
        } catch (Exception e) {

        }
        return range;
    }

    /**
     * sx_气泡
     */
    private static SimpleViewBean buildSxSimpleBubbleView(Activity activity, View selectedView, String bubble_id, String data1, String unit1, String upTick1, boolean isUp1, List<IndexBean> indexBeanList, boolean isAB) {
        // One-value sx bubble; layout and placement follow the same id test as
        // buildSxTwoBubbleView.
        LogUtil.w("bubble_id2", bubble_id);
        View view = null;
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") ||
                bubble_id.contains("Searchlist_ShopPopup_Expo")
                || bubble_id.contains("Searchlist_Topnewpd3_Expo") || isInExcludedList(bubble_id)) {
            view = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx1_layout, null);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx_layout, null);
        }

        // 单位为px
        view.setLayoutParams(new ViewGroup.LayoutParams(selectedView.getWidth(), selectedView.getHeight()));
        RelativeLayout mainLayout = view.findViewById(R.id.main_layout);
        RelativeLayout lv = view.findViewById(R.id.sx_layout);
        JDMATextView tvData = view.findViewById(R.id.sx_data);
        TextView tvUnit = view.findViewById(R.id.sx_unit);
        ImageView ivBubble = view.findViewById(R.id.sx_img);

        ImageView abLayout = mainLayout.findViewById(R.id.ab_flag_layout);
        View abLayoutState = mainLayout.findViewById(R.id.ab_flag_state_view);

        if (TextUtils.isEmpty(upTick1) || "-".equals(upTick1)) {
            ivBubble.setVisibility(View.GONE);
        }

        // Width is value plus unit at 12 sp plus 22 dp, widened by 10 dp for A/B, while the box
        // below spans a fixed 80 dp from left.
        int width = measureBubbleTextWidth(activity, data1 + unit1, 12, 22);
        int height = CommonUtil.dp2px(activity, 20);

        if (isAB) {
            abLayout.setVisibility(View.VISIBLE);
            abLayoutState.setVisibility(View.VISIBLE);
            width += CommonUtil.dp2px(activity, 10);
        } else {
            abLayout.setVisibility(View.GONE);
            abLayoutState.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(width, height);
        int paddingTemp = CommonUtil.dp2px(activity, 4);
        // The left margin is twice the padding and matches left in the box below.
        rlLp.setMargins(paddingTemp * 2, paddingTemp / 2, paddingTemp / 2, paddingTemp / 2);
        lv.setLayoutParams(rlLp);

        tvData.setText(data1);
        tvUnit.setText(unit1);

        ivBubble.setImageResource(isUp1 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        int left = paddingTemp * 2;
        int right = 0;
        int top = 0;
        int bottom = 0;
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") ||
                bubble_id.contains("Searchlist_ShopPopup_Expo")
                || bubble_id.contains("Searchlist_Topnewpd3_Expo") || isInExcludedList(bubble_id)) {
            right = paddingTemp * 2 + CommonUtil.dp2px(activity, 80);
            top = selectedView.getHeight() / 2 - CommonUtil.dp2px(activity, 20) / 2;
            bottom = selectedView.getHeight() / 2 + CommonUtil.dp2px(activity, 20) / 2;
        } else {
            right = left + CommonUtil.dp2px(activity, 80);
            top = paddingTemp / 2;
            bottom = 0 + CommonUtil.dp2px(activity, 20) + paddingTemp / 2;
        }
        // 单位为px
        int popLocationArray[][] = {{left, right}, {top, bottom}};
        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(view);
        simpleViewBean.setPopLocation(popLocationArray);
        return simpleViewBean;
    }

}
