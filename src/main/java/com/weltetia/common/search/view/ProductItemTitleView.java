/*
 * Renders a product title as a text view whose text is preceded by inline icon images, sized from
 * the bean's font and the active text scaling. setData stores the bean, picks text size and
 * typeface, and joins the icon track ids. A config switch then chooses how the title is built:
 * synchronously in setSpanString(list, title, view), or asynchronously through setSpanString(data,
 * ...), dealTitleIcon, setTextForView and setTextView. Both paths put one "& " placeholder per
 * loaded icon before the title and cover each "&" with an ImageSpan. Icons that fail to load are
 * dropped and passed to reportException.
 */
package com.weltetia.common.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.k;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.un.utils.UnDisplayUtil;
import com.jd.sdk.language.protocal.WidgetAutoTranslate;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.search.exceptionreport.ExceptionReportEntity;
import com.weltetia.common.search.exceptionreport.ExceptionReportUtils;
import com.weltetia.common.search.utils.ViewUtil;
import com.weltetia.common.unification.uniconfig.Callback;
import com.weltetia.common.unification.uniconfig.UnIconConfigHelper;
import com.weltetia.common.utils.text.TextScaleModeHelper;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.adapt.ScreenAdapter;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductItemTitleView extends AppCompatTextView implements WidgetAutoTranslate {
    /**
     * Construction context, used for the dp-to-pixel conversion of icon heights.
     */
    private Context context;
    /**
     * Activity found by unwrapping the construction context. If there is none, setData falls back
     * to the bean's activity, and screen-adapter text scaling needs it to be non-null.
     */
    private Activity activity;
    /**
     * Last bean given to setData. The translation hooks and the synchronous path's error reports
     * read it, and it stays null until setData has run.
     */
    private ProductTitleBean titleBean;

    public ProductItemTitleView(@NonNull Context context) {
        this(context, null);
    }

    public ProductItemTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductItemTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        activity = getActivityFromContext(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Null data is ignored, and the view keeps its previous title and bean.
     */
    public void setData(ProductTitleBean data) {
        if (data == null) {
            return;
        }
        titleBean = data;
        float size;
        // A negative font means unset and falls back to 14; a font of 0 is used as is.
        if (data.font >= 0) {
            size = data.font;
        } else {
            size = 14f;
        }
        if (activity == null) {
            activity = data.activity;
        }
        // ScreenAdapter scaling runs only when the bean is not marked adaptive, an activity is
        // known and this config value is not "1". Otherwise the JDTalriTiaUtils elder size is used
        // when isTalriTia() holds, else the app text scale mode; exactly one of the three is
        // applied.
        String degrade = JDMobileConfig.getInstance().getConfig("JDSearch", "switchIpadFontSizeAdapterDegrade15100", "switchIpadFontSizeAdapterDegrade15100", "0");
        if (!data.isAdaptivePadTextSize && activity != null && !TextUtils.equals(degrade, "1")) {
            size = ScreenAdapter.getScaledSize(activity, size, 0x1f);
        } else if (JDTalriTiaUtils.isTalriTia()) {
            size = JDTalriTiaUtils.getElderTextSize(size);
        } else {
            size = TextScaleModeHelper.Companion.getInstance().getScaleSize(JdSdk.getInstance().getApplicationContext(), size);
        }
        setTextSize(size);
        setTypeface(data.isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        // Cleared first so a bean without icons keeps no ids from an earlier call. With icons it
        // becomes the non-null entries' trackIds joined by "#": ids a, b, c give "a#b#c". The
        // separator is added only once the builder is non-empty, so a leading empty id adds no
        // "#".
        data.foreLabelMai = null;
        if (data.iconArray != null && data.iconArray.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (IconTextBean iconTextBean : data.iconArray) {
                if (iconTextBean == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(sb)) {
                    sb.append("#");
                }
                sb.append(iconTextBean.trackId);
            }
            data.foreLabelMai = sb.toString();
        }
        // When k.e returns true, the title and spans are built at once and the line count is
        // measured here. Otherwise the plain text is shown right away, and the asynchronous chain
        // later replaces it with the iconed title and sets max lines, description and line count
        // once the last icon resolves.
        if(k.e("JDSearch", "searchTitleLeGao1382", "searchTitleLeGao1382", "0", "1")){
            String describe = setSpanString(data.iconArray, data.text, this);
            setMaxLines(data.maxLine);
            setContentDescription(describe + data.text);
            data.showLineCountForMta = data.maxLine == 1 ? "1" : ViewUtil.getShowLineCountForMta(this, data.maxWidth);
        } else {
            setText(data.text);
            setSpanString(data, data.iconArray, data.text, this);
        }
    }

    /**
     * The icon list is copied because dealTitleIcon removes entries as it consumes them; without
     * the copy the bean's iconArray would be emptied, and setTranslatedText would later render no
     * icons. An empty title or null view returns early, leaving whatever text is already set.
     */
    private void setSpanString(ProductTitleBean data,List<IconTextBean> iconTextBeanList, String title, TextView textView) {
        if (TextUtils.isEmpty(title) || textView == null) {
            return;
        }

        List<ImageSpan> imageSpanList = new ArrayList<>();
        StringBuilder describe = new StringBuilder();

        if (iconTextBeanList == null) {
            iconTextBeanList = new ArrayList<>();
        }else{
            iconTextBeanList = new ArrayList<>(iconTextBeanList);
        }

        StringBuilder stringBuilder = new StringBuilder();

        dealTitleIcon(data,title,iconTextBeanList,textView,describe,imageSpanList,stringBuilder);
    }

    /**
     * Builds the title synchronously and sets it on textView. Returns the concatenated describe
     * strings of icons that got a span, or "" for an empty title or null view.
     */
    private String setSpanString(List<IconTextBean> iconTextBeanList, String title, TextView textView) {
        if (TextUtils.isEmpty(title) || textView == null) {
            return "";
        }
        // The title is replaced by ViewUtil's version before placeholders are prepended, so span
        // offsets count only the placeholders.
        if(ViewUtil.isCNLanguage()){
            title = ViewUtil.addInvisibleCharactersWithText(title);
        }

        StringBuilder describe = new StringBuilder();

        if (iconTextBeanList == null) {
            iconTextBeanList = new ArrayList<>();
        }

        int size = iconTextBeanList.size();
        List<ImageSpan> imageSpanList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            IconTextBean iconText = iconTextBeanList.get(i);
            if (null == iconText) {
                continue;
            }
            // Zero or negative heightDp falls back to 16dp when isTalriTia() holds and 12dp
            // otherwise.
            int height = UnDisplayUtil.dip2px(context, iconText.heightDp);
            if (height <= 0) {
                if (JDTalriTiaUtils.isTalriTia()) {
                    height = UnDisplayUtil.dip2px(context, 16);
                } else {
                    height = UnDisplayUtil.dip2px(context, 12);
                }
            }
            ImageSpan imageSpan = null;
            // Image sources in priority order: resCode with showName gives a text bitmap, resCode
            // alone a plain bitmap, otherwise url via UrlImageParser. A null or zero-height bitmap
            // leaves imageSpan null, so that icon gets no placeholder and is reported.
            if (!TextUtils.isEmpty(iconText.resCode) && !TextUtils.isEmpty(iconText.showName)) {
                Bitmap bitmap = UnIconConfigHelper.getTextBitmap(iconText.resCode, iconText.showName, JDTalriTiaUtils.isTalriTia());
                if (null != bitmap && bitmap.getHeight() != 0) {
                    // Width keeps the bitmap's aspect ratio at the target height; a 60x20 bitmap
                    // at a height of 36 px gets bounds 108x36.
                    float scale = (1f * bitmap.getWidth()) / (1f * bitmap.getHeight());//logo缩放比例
                    Drawable drawable = new BitmapDrawable(textView.getContext().getResources(), bitmap);
                    drawable.setBounds(0, 0, (int) (height * scale), height);
                    imageSpan = new CenterImageSpan(drawable);
                    describe.append(TextUtils.isEmpty(iconText.describe) ? "" : iconText.describe).append("");
                } else {
                    reportException(titleBean,iconText);
                }
            } else if (!TextUtils.isEmpty(iconText.resCode)) {
                Bitmap bitmap = UnIconConfigHelper.getBitmap(iconText.resCode, JDTalriTiaUtils.isTalriTia());
                if (null != bitmap && bitmap.getHeight() != 0) {
                    float scale = (1f * bitmap.getWidth()) / (1f * bitmap.getHeight());//logo缩放比例
                    Drawable drawable = new BitmapDrawable(textView.getContext().getResources(), bitmap);
                    drawable.setBounds(0, 0, (int) (height * scale), height);
                    imageSpan = new CenterImageSpan(drawable);
                    describe.append(TextUtils.isEmpty(iconText.describe) ? "" : iconText.describe).append("");
                } else {
                    reportException(titleBean,iconText);
                }
            } else {
                // An icon with neither resCode nor url is reported and skipped.
                if (TextUtils.isEmpty(iconText.url)) {
                    reportException(titleBean,iconText);
                    continue;
                }
                UrlImageParser imageParser = new UrlImageParser(textView, textView.getContext());
                Drawable drawable = imageParser.getDrawable(iconText.url, height);
                imageSpan = new CenterImageSpan(drawable);
                describe.append(TextUtils.isEmpty(iconText.describe) ? "" : iconText.describe).append("");
            }
            if (null != imageSpan) {
                imageSpanList.add(imageSpan);
            }
        }
        // One "& " pair per span, then the title. Two spans give "& & title", where span i covers
        // the "&" at index 2i and the space keeps the icons apart.
        StringBuilder sbTemp = new StringBuilder();
        for (int i = 0; i < imageSpanList.size(); i++) {
            sbTemp.append("&").append(" ");
        }
        SpannableString spannableString = new SpannableString(sbTemp.append(title).toString());
        // A failure while setting spans is caught and printed, so the title is still set.
        try {
            for (int i = 0; i < imageSpanList.size(); i++) {
                ImageSpan imageSpanTemp = imageSpanList.get(i);
                spannableString.setSpan(imageSpanTemp, 2 * i, 2 * i + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(spannableString);
        return describe.toString();
    }

    /**
     * Recursive step of the asynchronous path: takes the list head, resolves its image, appends
     * its span and describe, then calls itself with the shorter list. The next icon is requested
     * only after the previous one finishes, so spans stay in list order. When the list is empty,
     * it writes the text and the view attributes.
     */
    private void dealTitleIcon(final ProductTitleBean data,String title,List<IconTextBean> iconTextBeanList, final TextView textView, final StringBuilder describe,final List<ImageSpan> imageSpanList,final StringBuilder sbTemp){
        if(ViewUtil.isCNLanguage()){
            title = ViewUtil.addInvisibleCharactersWithText(title);
        }
        final String finalTitle = title;

        if(iconTextBeanList == null || iconTextBeanList.isEmpty()){
            setTextForView(title,textView,imageSpanList,sbTemp);

            setTextView(data, describe.toString());
            return;
        }

        // The head is removed before it is loaded, so each call sees one entry fewer; a null head
        // is simply skipped.
        IconTextBean iconText = iconTextBeanList.get(0);
        iconTextBeanList.remove(0);
        if (null == iconText) {
            dealTitleIcon(data,title,iconTextBeanList,textView,describe,imageSpanList,sbTemp);
            return;
        }
        int height = UnDisplayUtil.dip2px(context, iconText.heightDp);
        if (height <= 0) {
            if (JDTalriTiaUtils.isTalriTia()) {
                height = UnDisplayUtil.dip2px(context, 16);
            } else {
                height = UnDisplayUtil.dip2px(context, 12);
            }
        }

        final int finalHeight = height;
        // Both resCode branches load through getTextBitmapAsync, with showName or with null. A bad
        // bitmap or a failure still recurses, so later icons and the final setText still happen;
        // only this icon's span is lost, and it is reported.
        if (!TextUtils.isEmpty(iconText.resCode) && !TextUtils.isEmpty(iconText.showName)) {
            UnIconConfigHelper.getTextBitmapAsync(iconText.resCode, iconText.showName, JDTalriTiaUtils.isTalriTia(), new Callback() {
                @Override
                public void success(Bitmap bitmap) {
                    if (null != bitmap && bitmap.getHeight() != 0) {
                        float scale = (1f * bitmap.getWidth()) / (1f * bitmap.getHeight());//logo缩放比例
                        Drawable drawable = new BitmapDrawable(textView.getContext().getResources(), bitmap);
                        drawable.setBounds(0, 0, (int) (finalHeight * scale), finalHeight);
                        ImageSpan imageSpan = new CenterImageSpan(drawable);
                        describe.append(TextUtils.isEmpty(iconText.describe) ? "" : iconText.describe).append("");
                        imageSpanList.add(imageSpan);

                        dealTitleIcon(data,finalTitle,iconTextBeanList,textView, describe,imageSpanList,sbTemp);
                    } else {
                        dealTitleIcon(data,finalTitle,iconTextBeanList,textView, describe,imageSpanList,sbTemp);
                        reportException(data,iconText);
                    }
                }

                @Override
                public void failure() {
                    dealTitleIcon(data,finalTitle,iconTextBeanList,textView, describe,imageSpanList,sbTemp);
                    reportException(data,iconText);
                }
            });
        } else if (!TextUtils.isEmpty(iconText.resCode)) {
            UnIconConfigHelper.getTextBitmapAsync(iconText.resCode, null, JDTalriTiaUtils.isTalriTia(), new Callback() {
                @Override
                public void success(Bitmap bitmap) {
                    if (null != bitmap && bitmap.getHeight() != 0) {
                        float scale = (1f * bitmap.getWidth()) / (1f * bitmap.getHeight());//logo缩放比例
                        Drawable drawable = new BitmapDrawable(textView.getContext().getResources(), bitmap);
                        drawable.setBounds(0, 0, (int) (finalHeight * scale), finalHeight);
                        ImageSpan imageSpan = new CenterImageSpan(drawable);
                        describe.append(TextUtils.isEmpty(iconText.describe) ? "" : iconText.describe).append("");
                        imageSpanList.add(imageSpan);

                        dealTitleIcon(data,finalTitle,iconTextBeanList,textView,describe,imageSpanList,sbTemp);
                    } else {
                        dealTitleIcon(data,finalTitle,iconTextBeanList,textView,describe,imageSpanList,sbTemp);
                        reportException(data,iconText);
                    }
                }

                @Override
                public void failure() {
                    dealTitleIcon(data,finalTitle,iconTextBeanList,textView, describe,imageSpanList,sbTemp);
                    reportException(data,iconText);
                }
            });
        } else if (!TextUtils.isEmpty(iconText.url)) {
            UrlImageParser imageParser = new UrlImageParser(textView, textView.getContext());
            Drawable drawable = imageParser.getDrawable(iconText.url, finalHeight);
            ImageSpan imageSpan = new CenterImageSpan(drawable);
            describe.append(TextUtils.isEmpty(iconText.describe) ? "" : iconText.describe).append("");
            imageSpanList.add(imageSpan);

            dealTitleIcon(data,title,iconTextBeanList,textView,describe,imageSpanList,sbTemp);
        } else {
            dealTitleIcon(data,title,iconTextBeanList,textView,describe,imageSpanList,sbTemp);
        }
    }

    /**
     * Follows getBaseContext through ContextWrapper layers until an Activity appears. A context
     * that is neither ends the walk and returns null.
     */
    private Activity getActivityFromContext(Context context) {
        Activity activity = null;
        while (null != context && null == activity) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                context = null;
            }
        }

        return activity;
    }

    /**
     * Same placeholder layout as the synchronous builder. sbTemp comes from setSpanString and
     * receives the placeholders only here, at the end of the chain.
     */
    private static void setTextForView(String title, TextView textView, List<ImageSpan> imageSpanList, StringBuilder sbTemp){
        for (int i = 0; i < imageSpanList.size(); i++) {
            sbTemp.append("&").append(" ");
        }
        SpannableString spannableString = new SpannableString(sbTemp.append(title).toString());
        try {
            for (int i = 0; i < imageSpanList.size(); i++) {
                ImageSpan imageSpanTemp = imageSpanList.get(i);
                spannableString.setSpan(imageSpanTemp, 2 * i, 2 * i + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        textView.setText(spannableString);
    }

    /**
     * A single-line title reports "1" without measuring; otherwise ViewUtil computes the count
     * against maxWidth. The content description is the icons' describe text followed by the
     * original title.
     */
    private void setTextView(ProductTitleBean data, String describe){
        setMaxLines(data.maxLine);
        setContentDescription(describe + data.text);
        data.showLineCountForMta = data.maxLine == 1 ? "1" : ViewUtil.getShowLineCountForMta(this, data.maxWidth);
    }

    /**
     * Nothing is sent when either argument is null or when k.e returns true. The payload carries
     * the bean's keyWord, skuId and title plus the icon's fields, under fixed page and business
     * keys and a fixed error code.
     */
    private void reportException(ProductTitleBean data,IconTextBean iconTextBean){
        if(data == null || iconTextBean == null){
            return;
        }

        if(k.e("JDSearch", "searchTitleLeGaoErrorReport1386", "searchTitleLeGaoErrorReport1386", "0", "1")){
            return;
        }

        ExceptionReportEntity data2Report = new ExceptionReportEntity();
        data2Report.pageSimpleName = "searchProductList";
        data2Report.firstBusiness = "productCard";
        data2Report.secondBusiness = "title";
        data2Report.thirdBusiness = "leGaoError";
        JDJSONObject businessData = new JDJSONObject();
        businessData.put("keyWord",data.keyWord);
        businessData.put("skuId",data.skuId);
        businessData.put("title",data.text);
        businessData.put("showName",iconTextBean.showName);
        businessData.put("resCode",iconTextBean.resCode);
        businessData.put("url",iconTextBean.url);
        businessData.put("describe",iconTextBean.describe);
        data2Report.businessData = businessData;
        data2Report.errorCode = "10001";
        data2Report.bizId = ExceptionReportUtils.SEARCH_BIZ_ID_CODE;
        data2Report.moduleKey = "JDSearch";
        data2Report.eventName = ExceptionReportUtils.JD_SEARCH_MONITOR;
        ExceptionReportUtils.reportException(data2Report);
    }

    /**
     * Returns "" before setData has run, since titleBean is still null.
     */
    @Override
    public String getPendingTransText() {
        // 需要返回待翻译内容，可依赖外部持有对象也可强转自己内部对象
        return titleBean != null ? titleBean.text : "";
    }

    /**
     * Rebuilds through the asynchronous path with the stored icons and the translated text, so the
     * icons stay in front. titleBean is dereferenced here, so setData must have run first.
     */
    @Override
    public void setTranslatedText(String translatedString) {
        // 需要设置翻译后的内容，注意使用翻译后的内容进行设置，一定不要把图标丢掉
        setSpanString(titleBean, titleBean.iconArray, translatedString, this);
    }
}
