/*
 * Renders a product's price area as a horizontal row built from a tree of price entries: plain
 * prices, icon images, text labels and nested groups. handleComplexPrice is the entry point; it
 * picks the renderer for the root entry's type, and showGroupPrice calls the renderers again for
 * each sub-entry, recursing into nested groups. Every renderer shares one OriginPriceBean: it
 * reads and shrinks the pixel budget priceMaxWidth, merges click-tracking data into priceInfoMta,
 * and leaves the tallest font or icon height in maxValue. The caller must set priceMaxWidth before
 * binding. Clicks on the row, a group or a single entry go to the IOperation set with setListener.
 */
package com.weltetia.common.search.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.un.utils.UnDisplayUtil;
import com.weltetia.common.search.utils.DataUtil;
import com.weltetia.common.search.utils.IOperation;
import com.weltetia.common.search.utils.ViewUtil;
import com.weltetia.common.unification.uniconfig.UnIconConfigHelper;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.text.TextScaleModeHelper;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;
import com.weltetia.sdk.utils.DPIUtil;
import com.weltetia.tracker.EventCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The view lays itself out as one horizontal row. Each bind clears its children and adds new ones,
 * so the same instance can be rebound.
 */
public class GroupPriceView extends LinearLayout {
    /**
     * The click callback is read when a click happens, not when listeners are attached. Calling
     * setListener after handleComplexPrice still routes clicks made later, and a null callback
     * turns clicks into tracking-only events.
     */
    private IOperation mIOperation;

    /**
     * The one- and two-argument constructors pass through to the three-argument one, so initView
     * runs once on every path.
     */
    public GroupPriceView(Context context) {
        this(context, null);
    }

    public GroupPriceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupPriceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * This form needs API 21 because it forwards defStyleRes to the four-argument LinearLayout
     * constructor. It also calls initView to match the other constructors.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GroupPriceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Converts dp to px with DPIUtil. Other methods in this class use UnDisplayUtil.dip2px with a
     * Context for the same kind of conversion.
     */
    private int dp2px(float dp){
        return DPIUtil.dip2px(dp);
    }


    /**
     * 找到最大的字体
     * @param subItem
     * @param indexes
     * @param priceBean
     * @param tagId
     */
    private void findMaxValue(List<PriceInfoBean> subItem,List<Integer> indexes,OriginPriceBean priceBean,String tagId){
        // Finds the largest maxValue among the rendered sub-entries (each renderer stores it in
        // its PriceInfoBean) and writes it to priceBean.maxValue. indexes are positions in
        // subItem. The entry whose trimmed uniqueId equals tagId was removed for lack of space, so
        // it is skipped. Example: a price at 18, a text at 12 and an icon at 14 give 18.
        if(indexes == null || indexes.size() == 0 || priceBean == null || subItem == null || subItem.size() == 0){
            return;
        }
        try {
            // Starting at 0 means that if no counted entry has a positive value, maxValue ends at
            // 0. showGroupPrice then falls back to a wrap-content height.
            float maxValue = 0;
            for(Integer index : indexes){
                PriceInfoBean priceInfoBean = subItem.get(index);
                if(priceInfoBean == null){
                    continue;
                }
                if(!TextUtils.isEmpty(priceInfoBean.uniqueId) && TextUtils.equals(priceInfoBean.uniqueId.trim(),tagId)){
                    continue;
                }
                maxValue = priceInfoBean.maxValue > maxValue ? priceInfoBean.maxValue : maxValue;
            }
            // This overwrites priceBean.maxValue even when a nested group set it earlier. The
            // outer group still includes the nested group's height, because that height was copied
            // into the nested group's own PriceInfoBean.
            priceBean.maxValue = maxValue;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Copies one entry's tracking map into priceBean.priceInfoMta, creating the map on the first
     * call. Each renderer calls it right after adding its view, so only entries that are actually
     * shown add keys. If a key repeats, the later entry's value wins.
     */
    private void getPriceInfoMta(PriceInfoBean priceData,OriginPriceBean priceBean){
        JDJSONObject mta = new JDJSONObject();
        if(priceData == null|| priceData.mta == null|| priceBean == null){
            return;
        }
        try {
            Set<String> keySet =  priceData.mta.keySet();
            if(keySet != null && keySet.iterator() != null){
                for (String s : keySet) {
                    // Null values and empty strings are both stored as the literal "-100", so
                    // every kept key has a non-empty value. Keys that are null or empty are
                    // dropped.
                    Object value = "-100";
                    // Non-string values that are not null are copied unchanged. Only empty string
                    // values are replaced with the default.
                    if(TextUtils.isEmpty(s) || !(priceData.mta.get(s) instanceof String)){
                        if(TextUtils.isEmpty(s)){
                            continue;
                        }
                        Object obj = priceData.mta.get(s);
                        if(obj != null){
                            value = obj;
                        }
                    }else {
                        String text = (String) priceData.mta.get(s);
                        if(!TextUtils.isEmpty(text)){
                            value = text;
                        }
                    }
                    mta.put(s, value);
                }
            }
            // The map is merged into the existing one rather than replaced. handleComplexPrice
            // sets priceInfoMta to null at the start of each bind so that data from an earlier
            // bind does not carry over.
            JDJSONObject mtaOld = priceBean.priceInfoMta;
            if(mtaOld == null){
                priceBean.priceInfoMta = mta;
            }else {
                mtaOld.putAll(mta);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 后台返回的mta事件
     * @param subItem
     * @param indexes
     * @param priceBean
     * @param tagId
     */
    private void getPriceMtaNew(List<PriceInfoBean> subItem,List<Integer> indexes,OriginPriceBean priceBean,String tagId){
        // Merges the tracking maps of a group's rendered sub-entries into priceBean.priceInfoMta,
        // using the same value rules as getPriceInfoMta. The entry removed by tagId and entries
        // with no map are skipped. Running it after the layout loop puts the group's final set of
        // keys back even if the removal step deleted a key that another entry shares.
        JDJSONObject mta = new JDJSONObject();
        if(indexes == null||indexes.size() == 0 || priceBean == null || subItem == null || subItem.size() == 0){
            return;
        }
        try {
            for(Integer index : indexes){
                PriceInfoBean priceInfoBean = subItem.get(index);
                if(priceInfoBean == null){
                    continue;
                }
                if(priceInfoBean.mta == null){
                    continue;
                }
                // tagId is null unless showGroupPrice removed an overflowing entry.
                // TextUtils.equals then fails for any non-null id, so nothing is skipped.
                if(!TextUtils.isEmpty(priceInfoBean.uniqueId) && TextUtils.equals(priceInfoBean.uniqueId.trim(),tagId)){
                    continue;
                }
                Set<String> keySet =  priceInfoBean.mta.keySet();
                if(keySet == null || keySet.iterator() == null){
                    continue;
                }
                for (String s : keySet) {
                    Object value = "-100";
                    if(TextUtils.isEmpty(s) || !(priceInfoBean.mta.get(s) instanceof String)){
                        if(TextUtils.isEmpty(s)){
                            continue;
                        }
                        Object obj = priceInfoBean.mta.get(s);
                        if(obj != null){
                            value = obj;
                        }
                    }else {
                        String text = (String) priceInfoBean.mta.get(s);
                        if(!TextUtils.isEmpty(text)){
                            value = text;
                        }
                    }
                    mta.put(s, value);
                }
            }
            // If no entry had a map, an empty map is still stored or merged. priceInfoMta is
            // therefore non-null after any group bind that reaches this point.
            JDJSONObject mtaOld = priceBean.priceInfoMta;
            if(mtaOld == null){
                priceBean.priceInfoMta = mta;
            }else {
                mtaOld.putAll(mta);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 获取背景图
     * @param bgColor
     * @param radius
     * @return
     */
    private Drawable getShapeDrawable(int bgColor, float radius) {
        // Builds a solid rounded rectangle. radius comes in as dp and is converted to pixels here.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        radius = dp2px(radius);
        drawable.setCornerRadius(radius);
        // setCornerRadii takes eight values, an x and y radius for each corner in turn. Setting
        // all eight to the same value gives uniform corners and replaces the value set by
        // setCornerRadius just above.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return drawable;
    }


    private void initView() {
       // Children are added left to right. Every width check in the renderers assumes they sit
       // side by side and share priceMaxWidth.
       setOrientation(HORIZONTAL);
    }

    /**
     * Sets a group container's background from the entry's colour and corner radius. h is the
     * group height in dp, used to resolve a percentage radius.
     */
    private void setGroupBg(View v,float h,PriceInfoBean priceData){
        if(v == null || priceData == null){
            return;
        }
        Drawable drawable = null;
        // In dark mode (getUIMode() == 1) the dark colour is used when present, otherwise the
        // normal colour. In every other mode the normal colour is always used.
        String bgColor = TextUtils.isEmpty(priceData.bgColorDark) ? priceData.bgColor : priceData.bgColorDark;
        if(DeepDarkChangeManager.getInstance().getUIMode() != 1){
            bgColor = priceData.bgColor;
        }
        boolean isRight = false;
        // The colour is parsed once here only to check it. If it is invalid or empty, isRight
        // stays false, drawable stays null, and setBackground(null) clears any earlier background.
        if(!TextUtils.isEmpty(bgColor)){
            try {
                //颜色可能不合法，这里捕获一下
                Color.parseColor(bgColor);
                isRight = true;
            }catch (Exception e){
                isRight = false;
                e.printStackTrace();
            }
        }

        // A radius ending in "%" is a share of the height. For example, "50%" with h = 18 dp gives
        // 9 dp, which getShapeDrawable turns into pixels. A negative percentage becomes a square
        // corner.
        if(isRight && priceData.cornerRadius != null && priceData.cornerRadius.endsWith("%")){
            float radius = DataUtil.parseStringToFloat(priceData.cornerRadius.substring(0,priceData.cornerRadius.length()-1));
            if(radius < 0){
                radius = 0;
            }else {
                radius = (radius/100) * h;
            }
            drawable = getShapeDrawable(Color.parseColor(bgColor),radius);
        }else if(isRight){
            // Without "%" the value is read directly as dp, and negatives are clamped to 0. The
            // second parse gives the same number as the first.
            float radius = DataUtil.parseStringToFloat(priceData.cornerRadius);
            if(radius < 0){
                radius = 0;
            }else {
                radius = DataUtil.parseStringToFloat(priceData.cornerRadius);
            }
            drawable = getShapeDrawable(Color.parseColor(bgColor),radius);
        }

        v.setBackground(drawable);
    }


    /**
     * 图标价格
     * @param context
     * @param priceData
     * @param priceBean
     * @return
     */
    private int showCommonPriceByLegaoNew(Context context, final PriceInfoBean priceData, OriginPriceBean priceBean, int index,boolean isInLinearLayout,LinearLayout priceView){
        // Renders an icon entry as an image scaled to a given height. It returns index if the icon
        // was added and -1 otherwise. The budget in priceMaxWidth is reduced whenever a bitmap was
        // produced, even if the icon did not fit.
        if(priceBean == null){
            return -1;
        }
        if(context == null || priceData == null){
            return -1;
        }

        if(priceView == null){
            return -1;
        }

        String leftMargin = priceData.leftMargin;
        String uniqueId = priceData.uniqueId;
        String iconText = priceData.iconText;
        // Dark mode uses iconCodeDark if set; other modes always use iconCode. The same choice is
        // repeated by the callers before they call this method.
        String iconCode = TextUtils.isEmpty(priceData.iconCodeDark) ? priceData.iconCode : priceData.iconCodeDark;
        if(DeepDarkChangeManager.getInstance().getUIMode() != 1){
            iconCode = priceData.iconCode;
        }
        String describe = priceData.describe;
        String height = priceData.height;

        if(TextUtils.isEmpty(iconCode)){
            return -1;
        }

        // Unlike the price and text renderers, this does not zero the left margin for index 0.
        // showGroupPrice later zeroes the first child's leftMargin inside groups.
        float leftMarginFloat = DataUtil.parseStringToFloat(leftMargin);
        if(leftMarginFloat < 0){
            leftMarginFloat = 0;
        }
        int margin = UnDisplayUtil.dip2px(context,leftMarginFloat);
        // This makes the whole row visible, even when the icon is called from inside a nested
        // group.
        setVisibility(View.VISIBLE);

        // When iconText is set, the text is drawn into the icon bitmap. Elder-friendly mode
        // (isTalriTia) is passed so the icon matches that mode.
        Bitmap bitmap = !TextUtils.isEmpty(iconText)
                ? UnIconConfigHelper.getTextBitmap(iconCode, iconText, JDTalriTiaUtils.isTalriTia())
                : UnIconConfigHelper.getBitmap(iconCode, JDTalriTiaUtils.isTalriTia());


        View textImageView = PriceHelper.getImageViewByUnBitmapConfig(context, bitmap);

        // The icon height is in dp and defaults to 12. A missing, unparsable, zero or negative
        // height all fall back to 12.
        float h = 12;
        try {
            if(!TextUtils.isEmpty(height)) {
                h = Float.parseFloat(height);
            }
        }catch (Exception e){
            h = 12;
            e.printStackTrace();
        }
        h = h <= 0 ? 12 : h;

        if (JDTalriTiaUtils.isTalriTia()) {
            //适老化模式
            h = JDTalriTiaUtils.getElderTextSize(h);
        }
        // The final height is stored as this entry's maxValue, so a group's height can grow to fit
        // its tallest icon.
        priceData.maxValue = h;

        final int space = UnDisplayUtil.dip2px(context, 1);

        if (textImageView != null && bitmap != null) {

            float w = bitmap.getWidth();
            float hb = bitmap.getHeight();
            // The width keeps the bitmap's aspect ratio at the target height. Example: a 60x20
            // bitmap at h = 12 dp on a 3x screen gives a height of 36 px and a width of 36 / 20 *
            // 60 = 108 px.
            int ww = (int) (UnDisplayUtil.dip2px(context, h) / hb * w);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ww, UnDisplayUtil.dip2px(context, h));
            // When placed directly in the row (not in a nested group), the icon gets a 3 dp bottom
            // margin and no vertical gravity. Inside a nested group it is centred vertically with
            // no bottom margin.
            lp.setMargins(margin, 0, 0, isInLinearLayout?0:UnDisplayUtil.dip2px(context,3));
            if(isInLinearLayout) {
                lp.gravity = Gravity.CENTER_VERTICAL;
            }
            // The icon is added only if its width plus margin plus a 1 dp gap is strictly less
            // than the remaining budget. Icons have no always-show exception, even at index 0.
            if (ww + margin + space < priceBean.priceMaxWidth) {
                // The trimmed uniqueId is stored as the tag so showGroupPrice can find and remove
                // this view if the budget runs out.
                textImageView.setTag(uniqueId == null ? "" : uniqueId.trim());
                if(!TextUtils.isEmpty(describe)){
                    textImageView.setContentDescription(describe);
                }
                boolean isClick = priceData.canClick();
                textImageView.setClickable(isClick);
                if(isClick) {
                    textImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.onViewPreClickedStatic(v);
                            if (mIOperation != null) {
                                mIOperation.doOperation(priceData, 1);
                            }
                        }
                    });
                }
                priceView.addView(textImageView, lp);
                getPriceInfoMta(priceData,priceBean);
            } else {
                index = -1;
            }
            // Subtracting even when the icon was not added can push the budget to zero or below.
            // This makes showGroupPrice stop adding further sub-entries.
            priceBean.priceMaxWidth = priceBean.priceMaxWidth - margin - ww - space;

        } else {
            index = -1;
        }

        return index;
    }

    /**
     * 通用价格接口
     * @param context
     * @param priceData
     * @param priceBean
     * @param index
     * @param priceView
     * @return
     */
    private int showCommonPriceNew(Context context, final PriceInfoBean priceData,OriginPriceBean priceBean,int index,boolean isInLinearLayout,LinearLayout priceView) {
        // Renders a price entry as a single-line TextView. PriceHelper formats the text from the
        // entry. It returns index when the price was added and -1 otherwise, and always subtracts
        // the measured width from the budget.
        if (context == null || priceData == null) {
            return -1;
        }

        if(priceView == null){
            return -1;
        }
       // convertToCommonPrice builds the price model and dealPrice turns it into display text.
       // Empty text means no price is available, and the fallback message is shown instead.
       CommonPriceEntity commonPrice = PriceHelper.convertToCommonPrice(context,priceData);
       CharSequence price = PriceHelper.dealPrice(context,priceBean,commonPrice);
       float maxSize = 0;
       if(TextUtils.isEmpty(price)){
            String noPriceMsg = TextUtils.isEmpty(priceData.noPriceMsg) ? "暂无报价" : priceData.noPriceMsg;
           // The fallback message's size is clamped to 1 to 30, and 0 or an unparsable value
           // becomes 14. For example, "40" becomes 30. The AbsoluteSizeSpan with dip set to true
           // applies this size in dp.
           int fontMsg = (int) DataUtil.parseStringToDouble(priceData.noPriceMsgFont);
           if(fontMsg <= 0){
               fontMsg = 14;
           }else if(fontMsg > 30){
               fontMsg = 30;
           }
           maxSize = fontMsg;
           SpannableStringBuilder msgBuilder = new SpannableStringBuilder(noPriceMsg);
           if(!TextUtils.isEmpty(msgBuilder)){
               // The span covers the whole message. When the message is empty, no span is added
               // and the plain string is used.
               AbsoluteSizeSpan span = new AbsoluteSizeSpan(fontMsg,true);
               msgBuilder.setSpan(span, 0, noPriceMsg.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                price = msgBuilder;
           }else {
               price = noPriceMsg;
           }
       }else {
           maxSize = commonPrice.maxValue;
       }

       // The size used to size the group is the fallback font or the formatted price's maxValue
       // from PriceHelper.
       priceData.maxValue = maxSize;
        final TextView priceTv = new TextView(context);
        priceTv.setGravity(Gravity.CENTER);
        priceTv.setMaxLines(1);
        priceTv.setEllipsize(TextUtils.TruncateAt.END);
        priceTv.setIncludeFontPadding(false);
        priceTv.setText(price);
        PriceHelper.changeTextFontRegular(priceTv);
        String colorHex = TextUtils.isEmpty(priceData.colorDark) ? priceData.color : priceData.colorDark;
        if(DeepDarkChangeManager.getInstance().getUIMode() != 1){
            colorHex = priceData.color;
        }
        // When no colour is given, the default red depends on dark mode.
        String colorHexDefault = DeepDarkChangeManager.getInstance().getUIMode() == 1 ? "#FF3826" : "#FA2C19";
        priceTv.setTextColor(ViewUtil.parseColor(TextUtils.isEmpty(colorHex) ? colorHexDefault : colorHex));

        LinearLayout.LayoutParams arrow_tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        float leftMargin = DataUtil.parseStringToFloat(priceData.leftMargin);
        // The first entry in its container (index 0) never gets a left margin, so the row starts
        // flush. Negative margins are also clamped to 0.
        if(index == 0 || leftMargin < 0){
            leftMargin = 0;
        }
        int margin = UnDisplayUtil.dip2px(context,leftMargin);
        arrow_tv_params.leftMargin = margin;
        // Measuring with spec 0 (UNSPECIFIED for both dimensions) gives the full one-line width of
        // the text. The budget check compares against that width.
        priceTv.measure(0, 0);
        String uniqueId = priceData.uniqueId;
        String tag = uniqueId == null ? "" : uniqueId.trim();
        int actualWidth = priceTv.getMeasuredWidth();
        final int space = UnDisplayUtil.dip2px(context, 1);
        arrow_tv_params.gravity = Gravity.CENTER_VERTICAL;
        // The price is added if it fits in the budget. The first entry of a top-level container is
        // also always added, so at least the main price appears even when space is short.
        if (actualWidth + margin + space < priceBean.priceMaxWidth || ((index==0)&&(!isInLinearLayout))) {
            priceTv.setTag(tag);
            priceTv.setLayoutParams(arrow_tv_params);
            // When an entry is added without fitting, this cap on width lets the end ellipsis cut
            // the text. The cap can be zero or negative if the budget is already used up.
            priceTv.setMaxWidth(priceBean.priceMaxWidth - margin - space);
            boolean isClick = priceData.canClick();
            priceTv.setClickable(isClick);
            if(isClick) {
                priceTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.onViewPreClickedStatic(v);
                        if (mIOperation != null) {
                            mIOperation.doOperation(priceData, 1);
                        }
                    }
                });
            }
            priceView.addView(priceTv);
            getPriceInfoMta(priceData,priceBean);
        } else {
            index = -1;
        }

        // The full measured width is subtracted even when the text was shortened or not added. The
        // budget can therefore go negative and end the group loop.
        priceBean.priceMaxWidth = (priceBean.priceMaxWidth - actualWidth - margin - space);
        return index;
    }

    /**
     * 组合价格
     * @param context
     * @param priceData
     * @param priceBean
     * @param index
     * @param priceList
     * @return
     */
    private int showGroupPrice(Context context, PriceInfoBean priceData,OriginPriceBean priceBean, int index,boolean isInLinearLayout,LinearLayout priceList) {
        // Renders a group entry by laying out its sub-entries in order into priceList until the
        // budget runs out. It then sizes, pads and colours the container. It returns index if any
        // child stayed and -1 otherwise, so empty groups are dropped.
        if(priceBean == null){
            return -1;
        }
        if (context == null || priceData == null) {
            return -1;
        }
        // A budget that is already used up, for example by earlier siblings in an outer group,
        // skips the group.
        if(priceBean.priceMaxWidth <= 0){
            return -1;
        }
        // Null entries are removed before the loop. Indexes j stored in mtaIndexes are positions
        // in this cleaned list, which is the same list the helpers read later.
        DataUtil.removeNullData(priceData.subItems);
        if(DataUtil.isListEmpty(priceData.subItems)){
            return -1;
        }

        if(priceList == null){
            return -1;
        }

        float topValue = DataUtil.parseStringToFloat(priceData.paddingTop);
        float bottomValue = DataUtil.parseStringToFloat(priceData.paddingBottom);
        float leftValue = DataUtil.parseStringToFloat(priceData.paddingLeft);
        float rightValue = DataUtil.parseStringToFloat(priceData.paddingRight);

        // Negative left and right padding become 0. Top and bottom padding that is missing or not
        // positive becomes 2 dp. These top and bottom values only add to the group's height; they
        // are not used as padding.
        leftValue = leftValue < 0 ? 0 : leftValue;
        rightValue = rightValue < 0 ? 0 : rightValue;
        topValue = topValue <= 0 ? 2: topValue;
        bottomValue = bottomValue <= 0 ? 2: bottomValue;
        float leftMargin = DataUtil.parseStringToFloat(priceData.leftMargin);
        // An outer margin is used only for nested groups (isInLinearLayout), and never when it is
        // negative. A top-level group sits flush with the row.
        int margin = UnDisplayUtil.dip2px(context,isInLinearLayout && !(leftMargin < 0) ? leftMargin : 0);
        int left = UnDisplayUtil.dip2px(context,leftValue);
        int right = UnDisplayUtil.dip2px(context,rightValue);

        // The group's own horizontal padding and margin are reserved before children are measured,
        // so children only get the inner width.
        priceBean.priceMaxWidth = priceBean.priceMaxWidth - left - margin - right;
        priceList.setVisibility(View.VISIBLE);
        // Removing old children lets a reused container, including the view itself at top level,
        // be rebuilt from scratch.
        priceList.removeAllViews();
        String itemType;
        List<Integer> mtaIndexes = new ArrayList<>();
        // 空间不足时被移除的子项标识
        String tagId = null;
        // Each sub-entry is passed its position j as its index, so the first sub-entry gets the
        // no-left-margin rule. At top level it also gets the always-show rule, because
        // isInLinearLayout is passed unchanged.
        for (int j = 0; j < priceData.subItems.size(); j++) {
            PriceInfoBean priceInfoBean = priceData.subItems.get(j);
            if(priceInfoBean == null || priceInfoBean.type == null){
                continue;
            }
            itemType = priceInfoBean.type;
            // An unknown or unhandled type keeps newIndex as the incoming index and adds no view.
            // It still passes through the budget check below.
            int newIndex = index;
            if (TextUtils.equals("price", itemType.trim())) {
                newIndex = showCommonPriceNew(context,priceInfoBean,priceBean,j,isInLinearLayout, priceList);
                if(newIndex > -1){
                    mtaIndexes.add(j);
                }
            }else if(TextUtils.equals("icon",priceInfoBean.type.trim())){
                String iconCode = TextUtils.isEmpty(priceInfoBean.iconCodeDark) ? priceInfoBean.iconCode : priceInfoBean.iconCodeDark;
                if(DeepDarkChangeManager.getInstance().getUIMode() != 1){
                    iconCode = priceInfoBean.iconCode;
                }
                if(!TextUtils.isEmpty(iconCode)) {
                    newIndex = showCommonPriceByLegaoNew(context,priceInfoBean, priceBean, j,isInLinearLayout, priceList);
                    if(newIndex > -1){
                        mtaIndexes.add(j);
                    }
                }
            }else if(TextUtils.equals("text",priceInfoBean.type.trim())){
                newIndex = showPriceTextLabelNew(context,priceInfoBean,priceBean,j,isInLinearLayout,priceList);
                if(newIndex > -1){
                    mtaIndexes.add(j);
                }
            }else if(TextUtils.equals("group",priceInfoBean.type.trim())){
                LinearLayout groupPriceView = new LinearLayout(context);
                // Nested groups render into a new LinearLayout with isInLinearLayout set to true.
                // They share the same OriginPriceBean, so they draw on the same budget and add to
                // the same tracking map.
                newIndex = showGroupPrice(context,priceInfoBean,priceBean,j, true,groupPriceView);
                if(newIndex > -1){
                    // A nested group that returned success always has children, because
                    // showGroupPrice returns -1 when its container is empty. Its own click handler
                    // is attached only when its data allows clicks.
                    if(groupPriceView.getChildCount() > 0){
                        final PriceInfoBean groupData = priceInfoBean;
                        boolean isClick = priceInfoBean.canClick();
                        groupPriceView.setClickable(isClick);
                        if(isClick) {
                            groupPriceView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventCollector.onViewPreClickedStatic(v);
                                    if (mIOperation != null) {
                                        mIOperation.doOperation(groupData, 1);
                                    }
                                }
                            });
                        }
                        priceList.addView(groupPriceView);
                    }
                    mtaIndexes.add(j);
                }
            }

            // When the budget reaches zero or below after an entry, that entry's tagged views are
            // removed and its tracking keys are dropped. The loop then stops, so no later
            // sub-entry is tried.
            if(priceBean.priceMaxWidth <= 0){
                int num = priceList.getChildCount();
                for (int i = num -1; i >=0 ; i--) {
                    View view = priceList.getChildAt(i);
                    // A view is matched by its String tag against this entry's trimmed uniqueId.
                    // An entry with no uniqueId is never removed here, and tagId stays null.
                    if(view != null && view.getTag() instanceof String
                            && !TextUtils.isEmpty(priceInfoBean.uniqueId)
                            && TextUtils.equals((String)view.getTag(),priceInfoBean.uniqueId.trim())){
                        priceList.removeView(view);
                        tagId = priceInfoBean.uniqueId.trim();
                        if(priceInfoBean.mta != null && priceBean.priceInfoMta != null){
                            for (String key : priceInfoBean.mta.keySet()) {
                                priceBean.priceInfoMta.remove(key);
                            }
                        }
                    }
                }
                break;
            }
        }
        // The tracking map and maximum height are rebuilt from the entries recorded in mtaIndexes,
        // leaving out the removed entry. Tracking must be gathered before the height, but both
        // only read the list.
        getPriceMtaNew(priceData.subItems,mtaIndexes,priceBean,tagId);
        findMaxValue(priceData.subItems,mtaIndexes,priceBean,tagId);
        // Copying the maximum to the group's own bean lets an outer group include this group's
        // height in its own findMaxValue.
        priceData.maxValue = priceBean.maxValue;
        // The first visible child loses any left margin. This covers icons and the case where
        // earlier entries were skipped, so the group's content starts at its padding.
        if(priceList.getChildCount() > 0){
            View childView = priceList.getChildAt(0);
            if(childView != null && childView.getLayoutParams() instanceof LinearLayout.LayoutParams){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) childView.getLayoutParams();
                if(lp.leftMargin != 0){
                    lp.leftMargin = 0;
                    childView.requestLayout();
                }
            }
        }
        if (priceList.getChildCount() > 0) {
            // Left and right padding are applied as pixels. Vertical padding is left at 0, because
            // height and CENTER_VERTICAL handle vertical spacing.
            priceList.setPadding(dp2px(leftValue),0,dp2px(rightValue),0);
            // The height is the largest child size plus top and bottom padding in dp. For example,
            // 14 + 2 + 2 = 18 dp. A maxValue of 0 gives wrap-content instead.
            float height = priceBean.maxValue+topValue+bottomValue;
            LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,priceBean.maxValue > 0 ? dp2px(height):LayoutParams.WRAP_CONTENT);
            groupParams.leftMargin = margin;
            groupParams.gravity = Gravity.CENTER_VERTICAL;
            priceList.setLayoutParams(groupParams);
            // The same dp height is passed so a percentage corner radius is measured against the
            // real group height.
            setGroupBg(priceList,height,priceData);
        }else {
            // An empty container signals failure, so the caller neither adds a nested group nor
            // records its index.
            index = -1;
        }
        return index;
    }

    /**
     * Renders a text label as a single-line TextView with its own font, size and colour. An empty
     * text gives -1 without changing the budget. Otherwise it follows the same fit, tag and budget
     * rules as the price renderer, plus an alwaysShow flag.
     */
    private int showPriceTextLabelNew(Context context, final PriceInfoBean priceData, OriginPriceBean priceBean, int index,boolean isInLinearLayout,LinearLayout priceView) {
        if(priceBean == null){
            return -1;
        }
        if (context == null || priceData == null) {
            return -1;
        }

        if(priceView == null){
            return -1;
        }
        if (TextUtils.isEmpty(priceData.text)) {
            return -1;
        }
        final TextView textTv = new TextView(context);
        textTv.setGravity(Gravity.CENTER);
        textTv.setMaxLines(1);
        textTv.setEllipsize(TextUtils.TruncateAt.END);
        textTv.setIncludeFontPadding(false);
        textTv.setText(priceData.text);
        /**
         * 设置字体
         */
        if (TextUtils.equals("jdzh", priceData.fontFamily)) {
            // fontFamily "jdzh" uses the regular price typeface from PriceHelper. "bold" uses the
            // bold default typeface, and any other value uses the normal default typeface.
            PriceHelper.changeTextFontRegular(textTv);
        } else {
            textTv.setTypeface(TextUtils.equals("bold", priceData.fontFamily) ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        String colorHex = TextUtils.isEmpty(priceData.colorDark) ? priceData.color : priceData.colorDark;
        if(DeepDarkChangeManager.getInstance().getUIMode() != 1){
            colorHex = priceData.color;
        }
        String colorHexDefault = DeepDarkChangeManager.getInstance().getUIMode() == 1 ? "#FF3826" : "#FA2C19";
        textTv.setTextColor(ViewUtil.parseColor(TextUtils.isEmpty(colorHex) ? colorHexDefault : colorHex));
        // The font is cast to an int, so fractions are dropped. For example, "13.7" becomes 13.
        int size = (int) DataUtil.parseStringToFloat(priceData.font);

        // Size rules: 0, negative or unparsable gives 12, values over 30 become 30, and 1 to 9 are
        // raised to 10 below. For example, "8" becomes 10 and "45" becomes 30.
        if(size <= 0){
            size = 12;
        }else if(size > 30){
            size = 30;
        }

        float textSize = size >= 10 ? size :10;
        // Elder-friendly mode uses its own larger size. Otherwise the app's text-scale setting is
        // applied. In both cases the scaled value is used for the group height as well.
        if (JDTalriTiaUtils.isTalriTia()) {
            //适老化模式
            textSize = JDTalriTiaUtils.getElderTextSize(textSize);
        } else {
            //普通模式
            textSize = TextScaleModeHelper.Companion.getInstance().getScaleSize(JdSdk.getInstance().getApplicationContext(), textSize);
        }
        priceData.maxValue = textSize;
        // setTextSize(float) treats the value as sp, while group heights use it as dp. The two
        // match only when font scaling is 1.
        textTv.setTextSize(textSize);
        LinearLayout.LayoutParams arrow_tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        float leftMargin = DataUtil.parseStringToFloat(priceData.leftMargin);
        // As with prices, the first entry in its container gets no left margin.
        if (index == 0 || leftMargin < 0) {
            leftMargin = 0;
        }
        int margin = UnDisplayUtil.dip2px(context, leftMargin);
        arrow_tv_params.setMargins(margin, 0, 0, 0);
        arrow_tv_params.gravity = Gravity.CENTER_VERTICAL;
        textTv.measure(0, 0);
        String uniqueId = priceData.uniqueId;
        String tag = uniqueId == null ? "" : uniqueId.trim();
        int actualWidth = textTv.getMeasuredWidth();
        final int space = UnDisplayUtil.dip2px(context, 1);
        // alwaysShow must be exactly "1". When it is, the label is added even when the budget is
        // exceeded, and it is then shortened by the max-width cap below.
        boolean alwaysShow = TextUtils.equals("1", priceData.alwaysShow);

        if (actualWidth + margin + space < priceBean.priceMaxWidth || alwaysShow ||((index == 0)&&(!isInLinearLayout))) {

            textTv.setTag(tag);
            textTv.setLayoutParams(arrow_tv_params);
            //最大宽度以更新后的可用宽度为准
            textTv.setMaxWidth(priceBean.priceMaxWidth - margin - space);
            boolean isClick = priceData.canClick();
            textTv.setClickable(isClick);
            if(isClick) {
                textTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.onViewPreClickedStatic(v);
                        if (mIOperation != null) {
                            mIOperation.doOperation(priceData, 1);
                        }
                    }
                });
            }

            priceView.addView(textTv);
            getPriceInfoMta(priceData,priceBean);
        } else {
            index = -1;
        }

        // The measured width is always subtracted. An always-shown label can therefore use up the
        // budget and cause showGroupPrice to remove it right after adding it, if it has a
        // uniqueId.
        priceBean.priceMaxWidth = (priceBean.priceMaxWidth - actualWidth - margin - space);
        return index;
    }

    //复合模板
    public void handleComplexPrice(Context context,OriginPriceBean priceBean){
        // The view starts hidden, so any early return (no context, no bean, no data or an empty
        // type) leaves it GONE.
        setVisibility(GONE);
        if(context == null || priceBean == null){
            return;
        }
        // Clearing the tracking map first means it holds only what this bind renders, even when
        // the same bean is bound again.
        priceBean.priceInfoMta = null;
        final PriceInfoBean priceData = priceBean.priceData;
        if(priceData == null){
            return;
        }
        if(TextUtils.isEmpty(priceData.type)){
            return;
        }
        setVisibility(VISIBLE);
        // The whole row's click handler sends the root entry to the callback. Child views with
        // their own handlers take their own clicks first.
        boolean isClick = priceData.canClick();
        setClickable(isClick);
        if(isClick) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventCollector.onViewPreClickedStatic(v);
                    if (mIOperation != null) {
                        mIOperation.doOperation(priceData, 1);
                    }
                }
            });
        }

        // Old children are removed only after the checks pass. A type that matches no branch below
        // leaves the view visible and empty.
        removeAllViews();

        // The root renders at index 0 with isInLinearLayout set to false. A root price or text, or
        // a root group's first entry, is therefore always shown. The return values are not used.
        if(TextUtils.equals("price",priceData.type.trim())){
            showCommonPriceNew(context,priceData,priceBean,0,false, this);
        }else  if(TextUtils.equals("icon",priceData.type.trim())){
            String iconCode = TextUtils.isEmpty(priceData.iconCodeDark) ? priceData.iconCode : priceData.iconCodeDark;
            if(DeepDarkChangeManager.getInstance().getUIMode() != 1){
                iconCode = priceData.iconCode;
            }
            if(!TextUtils.isEmpty(iconCode)) {
                showCommonPriceByLegaoNew(context,priceData, priceBean, 0,false, this);
            }
        }else  if(TextUtils.equals("text",priceData.type.trim())){
            showPriceTextLabelNew(context,priceData,priceBean,0,false,this);
        }else  if(TextUtils.equals("group",priceData.type.trim())){
            showGroupPrice(context,priceData,priceBean,0, false,this);
        }
    }
    /**
     * Replaces the callback used by every click handler in this view, including ones already
     * attached, because they read the field when a click happens.
     */
    public void setListener(IOperation iOperation){
        this.mIOperation = iOperation;
    }


}
