/*
 * Builds one product card of a recommendation list entirely in code and binds a RecommendProduct
 * to it. The constructor wraps a CardView around a RelativeLayout and fills it with either a grid
 * layout (createColumnView) or a horizontal row layout (createLineView), chosen by viewType.
 * Later, setProduct sizes and loads the cover image, sets the title, formats the price through
 * setJdPrice, toggles the corner dots and installs a click handler that forwards to
 * clickedListener. The view fields must be created by the constructor before any bind, and
 * imageUrl carries the last loaded URL from one bind to the next.
 */
package com.weltetia.common.recommend.forlist;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.recommend.ExpoDataStore;
import com.weltetia.common.recommend.R;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendConstant;
import com.weltetia.jdsdk.utils.FontsUtil;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.entity.RecommendProduct;
import com.weltetia.common.recommend.entity.RecommendType;
import com.weltetia.common.utils.JDImageUtils;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.utils.DPIUtil;
import com.weltetia.tracker.EventCollector;

import org.json.JSONObject;


/**
 * Every view field below is assigned by whichever of createColumnView or createLineView the
 * constructor runs, so both builders must set the same fields or setProduct will hit a null view.
 */
public class RecommendDefaultProductViewHolder extends BaseRecommendAdViewHolder {
    /**
     * 左下角的点
     */
    private View leftDotView;
    /**
     * 右下角的点
     */
    private View rightDotView;

    /**
     * Last URL handed to JDImageUtils.displayImage; it starts null, so the first bind always
     * loads, and later binds of a recycled holder skip reloading when the URL is unchanged.
     */
    String imageUrl;

    /**
     * 封面图
     */
    private SimpleDraweeView imgView;

    /**
     * 标题
     */
    protected TextView name;

    /**
     * 价格
     */
    protected TextView priceView;


    /**
     * Used by setJdPrice to read the no-price string, to compare it with the formatted price.
     */
    protected BaseActivity activity;
    /**
     * Read from a string resource in the constructor and used as the price prefix unless
     * RecommendUtils.usePriceUnit() selects RecommendConstant.RECOMMEND_PRICE_UNIT instead.
     */
    protected String priceUnit;

    /**
     * Every character of a priced value gets an absolute-size span, so the view's own text size
     * does not affect it. Example with a one-character unit U and price 59.90: text "U59.90", dot
     * at index 3, so 0..1 gets 12sp, 1..3 gets 18sp and 3..6 gets 12sp. The first span covers
     * index 0 alone, so any further unit characters fall into the 18sp run.
     */
    public void setJdPrice(RecommendProduct product) {
        //价钱
        String price = RecommendUtils.getShowPrice(product.getJdPrice());
        // A price equal to the no-price resource string is shown plainly in the else branch, with
        // no unit and no spans.
        if (!TextUtils.equals(activity.getString(R.string.jdur_recommend_product_no_price), price)) {
            //只有在有价格时显示单位信息
            String priceUnitStr = RecommendUtils.usePriceUnit()?RecommendConstant.RECOMMEND_PRICE_UNIT:priceUnit;
            price = priceUnitStr + price;
            SpannableStringBuilder sp = new SpannableStringBuilder(price);
            //带小数点的设置样式，不带的直接设置样式
            int mindex = price.indexOf(".");

            // With no dot, for example "U59", mindex becomes 3 (the length), so the 18sp run
            // covers 1..3 and the last span is the empty range 3..3.
            if (mindex == -1) {
                //不带小数点的,将mindex替换为字符串长度
                mindex = sp.length();
            }
            //将首个字符（价格单位）设置为小字体
            sp.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //将小数点前面的设置为大字体
            sp.setSpan(new AbsoluteSizeSpan(18, true), 1, mindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //小数点及后面设置小字体
            sp.setSpan(new AbsoluteSizeSpan(12, true), mindex, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // When RecommendUtils.isEndWithWanOrYi accepts the text, only its final character is
            // bolded, on top of the size span that already covers it.
            if (RecommendUtils.isEndWithWanOrYi(price)) {
                //以万或亿结尾
                int start = price.length() - 1;
                int end = price.length();
                //把末位字符设置为加粗
                sp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            priceView.setText(sp);
        } else {
            // This size persists on the view, but a later priced bind is unaffected because its
            // spans set absolute sizes for all characters.
            priceView.setTextSize(16);
            priceView.setText(price);
        }
    }

    /**
     * True only for TYPE_DEFAULT_PRODUCT_SINGLE_ROW; setProduct uses it to enlarge the title to
     * 15sp.
     */
    @Override
    public boolean isShowSingle() {
        return viewType == RecommendType.TYPE_DEFAULT_PRODUCT_SINGLE_ROW;
    }

    private ImageView deleteView;

    /**
     * v is cast to ViewGroup, so the item view passed in must be one. TYPE_DEFAULT_PRODUCT gets
     * the grid card with 4dp side and 8dp bottom margins; every other viewType gets the row card
     * with 10dp side and 6dp bottom margins.
     */
    public RecommendDefaultProductViewHolder(BaseActivity activity, View v, int viewType) {
        super(v);
        // Read before anything else so setJdPrice always has a prefix to fall back on.
        priceUnit = v.getResources().getString(R.string.jdur_yangjiao);
        this.activity = activity;
        this.viewType = viewType;
        cardView = new CardView(v.getContext());
        cardView.setCardElevation(0);
        cardView.setRadius(DPIUtil.dip2px(6));
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout relativeLayout = new RelativeLayout(v.getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cardView.addView(relativeLayout);
        if (viewType == RecommendType.TYPE_DEFAULT_PRODUCT) {
            layoutParams.setMargins(DPIUtil.dip2px(4), 0, DPIUtil.dip2px(4), DPIUtil.dip2px(8));
            ((ViewGroup) v).addView(cardView, layoutParams);
            createColumnView(relativeLayout);
        } else {
            layoutParams.setMargins(DPIUtil.dip2px(10), 0, DPIUtil.dip2px(10), DPIUtil.dip2px(6));
            // Fixes the row card at 126dp, the same size as the square image that createLineView
            // places on its left.
            layoutParams.height = DPIUtil.dip2px(126);
            ((ViewGroup) v).addView(cardView, layoutParams);
            createLineView(relativeLayout);
        }
    }


    private int viewType;

    private CardView cardView;

    /**
     * 网格模式的view
     *
     * @param relativeLayout
     */
    private void createColumnView(ViewGroup relativeLayout) {
        imgView = new SimpleDraweeView(itemView.getContext());
        imgView.setId(R.id.recommend_product_item_imgview);

        ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgView.setLayoutParams(childParams);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        relativeLayout.addView(imgView);

        //右上角的删除按钮
        deleteView = new ImageView(itemView.getContext());
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The 16dp left and bottom padding enlarges the delete button's touch area towards the
        // card's interior while its icon stays near the top-right corner.
        deleteView.setPadding(DPIUtil.dip2px(16), DPIUtil.dip2px(4), DPIUtil.dip2px(4), DPIUtil.dip2px(16));
        Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.recommend_delete_img);
        deleteView.setImageDrawable(drawable);
        relativeLayout.addView(deleteView, deleteParams);

        //商品标题
        name = new TextView(itemView.getContext());
        name.setId(R.id.recommend_product_item_name);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(DPIUtil.dip2px(8), DPIUtil.dip2px(4), DPIUtil.dip2px(8), 0);
        nameParams.addRule(RelativeLayout.BELOW, R.id.recommend_product_item_imgview);
        name.setLineSpacing(DPIUtil.dip2px(2), 1);
        name.setTextColor(Color.parseColor("#1A1A1A"));
        name.setTextSize(13);
        name.setMaxLines(2);
        relativeLayout.addView(name, nameParams);

        //价格
        priceView = new TextView(itemView.getContext());
        priceView.setTextColor(Color.parseColor("#FA2C19"));
        priceView.setSingleLine();
        priceView.setTextSize(12);
        priceView.setIncludeFontPadding(false);
        FontsUtil.changeTextFont(priceView, 4099);
        RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        priceParams.addRule(RelativeLayout.BELOW, R.id.recommend_product_item_name);
        priceParams.bottomMargin = DPIUtil.dip2px(6);
        priceParams.leftMargin = DPIUtil.dip2px(8);
        priceParams.topMargin = DPIUtil.dip2px(4);
        relativeLayout.addView(priceView, priceParams);
        //左下角的点
        leftDotView = new View(itemView.getContext());
        leftDotView.setBackgroundColor(Color.parseColor("#000000"));
        // Each dot is a 0.4dp black square pinned 13dp in from a bottom corner; in the grid layout
        // it starts INVISIBLE and setProduct decides its visibility.
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(DPIUtil.dip2px(0.4F), DPIUtil.dip2px(0.4F));
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dotParams.leftMargin = DPIUtil.dip2px(13);
        leftDotView.setVisibility(View.INVISIBLE);
        relativeLayout.addView(leftDotView, dotParams);

        //右下角的点
        rightDotView = new View(itemView.getContext());
        rightDotView.setVisibility(View.INVISIBLE);
        rightDotView.setBackgroundColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams rightDotParams = new RelativeLayout.LayoutParams(DPIUtil.dip2px(0.4F), DPIUtil.dip2px(0.4F));
        rightDotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightDotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightDotParams.rightMargin = DPIUtil.dip2px(13);
        relativeLayout.addView(rightDotView, rightDotParams);

    }

    /**
     * 一行的view
     *
     * @param relativeLayout
     */
    private void createLineView(RelativeLayout relativeLayout) {
        relativeLayout.setPadding(0, 0, DPIUtil.dip2px(9), 0);
        imgView = new SimpleDraweeView(itemView.getContext());
        imgView.setId(R.id.recommend_product_item_imgview);
        ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(DPIUtil.dip2px(126), DPIUtil.dip2px(126));
        imgView.setLayoutParams(childParams);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        relativeLayout.addView(imgView);

        //右上角的删除按钮
        deleteView = new ImageView(itemView.getContext());
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteView.setPadding(DPIUtil.dip2px(16), DPIUtil.dip2px(4), DPIUtil.dip2px(4), DPIUtil.dip2px(16));
        Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.recommend_delete_img);
        deleteView.setImageDrawable(drawable);
        relativeLayout.addView(deleteView, param);


        //图片右侧的文字容器
        LinearLayout layout = new LinearLayout(itemView.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The text column fills the space to the right of the image; its 7dp top and bottom
        // padding keep the title and price inside the 126dp height.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.recommend_product_item_imgview);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.setPadding(DPIUtil.dip2px(12), DPIUtil.dip2px(7), 0, DPIUtil.dip2px(7));
        layout.setLayoutParams(layoutParams);
        relativeLayout.addView(layout);


        //商品标题
        name = new TextView(itemView.getContext());
        name.setId(R.id.recommend_product_item_name);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        name.setLineSpacing(DPIUtil.dip2px(2), 1);
        name.setTextColor(Color.parseColor("#1A1A1A"));
        name.setMaxLines(2);
        layout.addView(name, nameParams);

        //往下撑
        Space space = new Space(imgView.getContext());
        // With weight 1 the Space takes all leftover vertical room, pushing the price to the
        // bottom of the column whatever the title's line count.
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(space, spaceParams);
        //价格
        priceView = new TextView(itemView.getContext());
        priceView.setTextColor(Color.parseColor("#FA2C19"));
        priceView.setSingleLine();
        priceView.setTextSize(12);
        priceView.setIncludeFontPadding(false);
        FontsUtil.changeTextFont(priceView, 4099);
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        priceParams.topMargin = DPIUtil.dip2px(1);
        layout.addView(priceView, priceParams);


        //左下角的点
        leftDotView = new View(itemView.getContext());
        leftDotView.setBackgroundColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(DPIUtil.dip2px(0.4F), DPIUtil.dip2px(0.4F));
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dotParams.leftMargin = DPIUtil.dip2px(13);
        // In the row layout the dots start GONE rather than INVISIBLE; setProduct overwrites this
        // on every bind.
        leftDotView.setVisibility(View.GONE);
        relativeLayout.addView(leftDotView, dotParams);

        //右下角的点
        rightDotView = new View(itemView.getContext());
        rightDotView.setVisibility(View.GONE);
        rightDotView.setBackgroundColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams rightDotParams = new RelativeLayout.LayoutParams(DPIUtil.dip2px(0.4F), DPIUtil.dip2px(0.4F));
        rightDotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightDotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightDotParams.rightMargin = DPIUtil.dip2px(13);
        relativeLayout.addView(rightDotView, rightDotParams);

    }

    /**
     * Returns early for a null or GONE image. Under test plan A the ratio is forced to 1.0;
     * otherwise getViewRatio decides, and setAspectRatio is only called when the stored ratio
     * differs from the new one.
     */
    public void configImageSize(SimpleDraweeView imageView, RecommendProduct product) {
        if (imageView == null) {
            return;
        }
        if (imageView.getVisibility() == View.GONE) {
            //如果imageView不可见时不更新
            return;
        }
        if (checkHomePageTestPlanIsA()) {
            //测试方案A下比例固定为1.0
            if (imageView.getAspectRatio() != 1.0f) {
                imageView.setAspectRatio(1.0f);
            }
        } else {
            //进行普通模式的更新
            float viewRatio = getViewRatio(product);
            if (imageView.getAspectRatio() == viewRatio) {
                //如果获取到的比例和已经设置的相同，则不更新
                return;
            } else {
                //否则更新
                imageView.setAspectRatio(viewRatio);
            }
        }
    }

    /**
     * An empty or null mainVideoImg falls back to imgUrl, which is returned as is even when it is
     * empty.
     */
    public String getDisplayImageView(RecommendProduct product) {
        //如果有视频封面图，则封面图显示为视频的封面图，如果没有，则显示原始的产品图
        if (!TextUtils.isEmpty(product.mainVideoImg)) {
            return product.mainVideoImg;
        } else {
            return product.imgUrl;
        }
    }

    /**
     * Examples: longImageScale "0.75" gives 0.75. "abc" throws, is reported, and leaves ratio 0,
     * as do "0" and "-2"; the result is then 0.78 when imageurlType is nonzero and 1 otherwise. A
     * null product gives 1.
     */
    public float getViewRatio(RecommendProduct product) {
        if (product == null) {
            return 1.0f;
        }
        float ratio = 0;
        if (!TextUtils.isEmpty(product.longImageScale)) {
            try {
                ratio = Float.parseFloat(product.longImageScale);
            } catch (NumberFormatException e) {
                RecommendClientMonitoring.catchExceptionReport(e);
            }
        }
        if (ratio <= 0) {
            return product.imageurlType != 0 ? 0.78f : 1;
        } else {
            return ratio;
        }
    }

    @Override
    public void setProduct(final RecommendProduct product, final int howManyitems, ExpoDataStore expoDataStore, int from, JDDisplayImageOptions displayImageOptions) {
        // setFrom and getRecommendUIMode run before the null check, so they take effect even when
        // no product is bound.
        setFrom(from);
        getRecommendUIMode();
        if (product == null) {
            return;
        }
        //设置封面图
        configImageSize(imgView, product);
        imgView.setVisibility(View.VISIBLE);
        if(product.canClipTitleImg) {
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        String currentDisplayImageUrl = getDisplayImageView(product);
        //图片未加载或地址变化时才重新加载
        if (imgView.getDrawable() == null || imageUrl == null || (!imageUrl.equals(currentDisplayImageUrl))) {
            imageUrl = currentDisplayImageUrl;
            JDImageUtils.displayImage(imageUrl, imgView, displayImageOptions);
        }
        //背景
        cardView.setCardBackgroundColor(getColor_FFFFFF());
        //名称
        name.setText(product.getName());

        // The title size is not reset in the other case, but each holder's viewType is fixed at
        // construction, so the size stays consistent for that holder.
        if (isShowSingle()) {
            name.setTextSize(15);
        }

        setJdPrice(product);

        // At most one dot is shown: the right one for a non-monetized product and the left one for
        // a monetized one, and neither when isShowDot is false.
        rightDotView.setVisibility(product.isShowDot() && !product.isMonetized ? View.VISIBLE : View.GONE);
        leftDotView.setVisibility(product.isShowDot() && product.isMonetized ? View.VISIBLE : View.GONE);

        // The delete button is hidden and any long-click handler on the card is removed on every
        // bind, so none carries over from an earlier bind of the same holder.
        deleteView.setVisibility(View.GONE);

        cardView.setOnLongClickListener(null);

        // A new listener is installed on each bind so it captures the product of this bind rather
        // than an earlier one.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                // Rapid repeat taps return here before any JSON work or listener call.
                if (RecommendUtils.isTooFastClick()) {
                    return;
                }
                try {

                    // The parsed object is cached on the product, so later clicks reuse it;
                    // malformed JSON throws, is caught below, and clickedListener is then not
                    // called.
                    if (product.sourceValueJsonObj == null && !TextUtils.isEmpty(product.sourceValue)) {
                        product.sourceValueJsonObj = new JSONObject(product.sourceValue);
                    }

                    if (product.sourceValueJsonObj != null) {
                        //埋点上报时需要额外字段
                        product.sourceValueJsonObj.put("picsimilar", "0");
                        product.sourceValueJsonObj.put("rec_cart_buy", 0);
                    }

                    // With no listener registered, the click only updates the source JSON.
                    if (clickedListener != null) {
                        clickedListener.onProductClick(product, item);
                    }
                } catch (Exception e) {
                    // Any failure during the click is reported under the dynamic recommend system
                    // code and the click ends without further action.
                    JdCrashReport.postCaughtException(e, RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE);
                }
            }
        });
    }

}
