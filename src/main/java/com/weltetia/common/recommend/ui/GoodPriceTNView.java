/*
 * Hosts one dynamic card rendered by a card container and routes its events back to the host list.
 * setData builds the container once from a TnFloorInfo template, merges the product's fields with
 * size and config values into a JSON payload, loads it and attaches the container's root view. The
 * processor from createBridge posts add-cart and product-click events to the UI thread, where they
 * reach the listeners stored by setListener and setData. addNRecommendLabel separately lays label
 * bitmaps into a given ViewGroup until the width budget runs out.
 */
package com.weltetia.common.recommend.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.taro.BridgeInvoker;

import com.jd.framework.json.JDJSON;
import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.recommend.CommonListener;
import com.weltetia.common.recommend.RecommendConstant;
import com.weltetia.common.recommend.RecommendEvent;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.RecommendViewUtil;
import com.weltetia.common.recommend.entity.RecommendLabel;
import com.weltetia.common.recommend.entity.RecommendProduct;
import com.weltetia.common.recommend.entity.RecommendTsConfig;
import com.weltetia.common.recommend.entity.TnFloorInfo;
import com.weltetia.common.unification.uniconfig.UnIconConfigHelper;
import com.weltetia.corelib.utils.Log;
import com.weltetia.sdk.utils.DPIUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class GoodPriceTNView extends LinearLayout {
    /**
     * Created on the first setData call that has a page container, then reused so later calls only
     * reload data into it.
     */
    private ITNCardContainer cardContainer;
    private View.OnClickListener itemClickListener;
    /**
     * Receives onAddCarClick events; it is read without a null check, so setListener must run
     * before the card can send specialsPriceAddCart.
     */
    private CommonListener listener;
    /**
     * Product last passed to setData; a productClickEvent merges its click extras into this
     * product's source JSON.
     */
    private RecommendProduct product;
    private int viewHeight;
    /**
     * Pixel width from setTnViewWH, passed through DpiUtil.px2dip into the card's width and
     * tjPriceWidth fields.
     */
    private int viewWidth;

    public GoodPriceTNView(Context context) {
        super(context);
        initView();
    }

    /**
     * Adds one ImageView per usable label to viewGroup while width remains, then joins the added
     * labels' values and hands them to RecommendUtils for the product. A null or empty list
     * returns at once and touches nothing; otherwise the product must be non-null, because its
     * flag is set even when no label was added.
     */
    public void addNRecommendLabel(List<RecommendLabel> list, final RecommendProduct recommendProduct, int remainingWidth, ViewGroup viewGroup, String keySuffix) {
        if (list != null) {
            if (!list.isEmpty()) {
                final StringBuilder sb = new StringBuilder();
                for (int index = 0; index < list.size(); index++) {
                    RecommendLabel label = list.get(index);
                    // Labels without a resourceCode or key are skipped and use up no width.
                    if (label != null && !TextUtils.isEmpty(label.resourceCode) && !TextUtils.isEmpty(label.key)) {
                        ImageView imageView = new ImageView(getContext());
                        String bitmapKey = label.resourceCode;
                        // A non-empty suffix is appended to resourceCode to form the bitmap lookup
                        // key.
                        if (!TextUtils.isEmpty(keySuffix)) {
                            bitmapKey = label.resourceCode + keySuffix;
                        }
                        Bitmap textBitmap = UnIconConfigHelper.getTextBitmap(bitmapKey, label.labelTitle);
                        // A label with no text bitmap is dropped without reducing remainingWidth.
                        if (textBitmap != null) {
                            imageView.setImageBitmap(textBitmap);
                            // remaining width shrinks by each label, even when it no longer fits
                            remainingWidth = (int) (remainingWidth - (RecommendViewUtil.getViewMeasureWidth(imageView) + DPIUtil.dip2px(4.0f)));
                            // For example, with remainingWidth = 300 and labels measuring 120 and 150 px plus 8
                            // px margin each, the first fits (172 left) and the second does not
                            // (14 left is still positive, so it is added). A third label of 20 px
                            // would drop it below zero. Once remainingWidth is not positive, no later label is
                            // added.
                            if (remainingWidth > 0) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.rightMargin = DPIUtil.dip2px(4.0f);
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                imageView.setLayoutParams(layoutParams);
                                if (viewGroup != null) {
                                    viewGroup.addView(imageView);
                                }
                                // Only labels that were actually added contribute to the joined
                                // value string.
                                RecommendUtils.joinLabelValue(sb, recommendProduct, label, false);
                            }
                        }
                    }
                }
                // Runs even when no label was added, in which case the string passed is empty;
                // viewGroup is likewise shown whenever the list was non-empty.
                RecommendUtils.handleLabelValueMtaJson(sb.toString(), recommendProduct);
                recommendProduct.isMtaValueChanged = true;
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
        }
    }

    public GoodPriceTNView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public GoodPriceTNView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    /**
     * Returns a new processor on each call; setData registers it with the card container under the
     * recommend system code.
     */
    public IBridgeProcessor createBridge() {
        return new IBridgeProcessor() {
            @Override
            public final Object execute(WeakReference weakReference, String module, String method, Object... args) {
                // Calls that name a module are handed to BridgeInvoker, with this processor as the
                // target.
                return BridgeInvoker.invokeBridge(this, weakReference, module, method, args);
            }

            @Override
            public Object execute(WeakReference<Activity> weakReference, String method, final Object... args) {
                Activity activity;
                Runnable runnable;
                if ("specialsPriceAddCart".equals(method)) {
                    if (weakReference == null || weakReference.get() == null) {
                        return null;
                    }
                    activity = weakReference.get();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            GoodPriceTNView.this.listener.onResult(new RecommendEvent("onAddCarClick"));
                        }
                    };
                } else if ("productClickEvent".equals(method) && weakReference != null && weakReference.get() != null) {
                    activity = weakReference.get();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A non-empty first argument is parsed as JSON and merged into the
                                // product's source JSON, which is parsed from sourceValue the
                                // first time it is needed. A non-string argument or bad JSON lands
                                // in the empty catch, and the click is still delivered below.
                                if (args != null && args.length > 0) {
                                    String extraJson = (String) args[0];
                                    if (!TextUtils.isEmpty(extraJson)) {
                                        JSONObject extra = new JSONObject(extraJson);
                                        if (GoodPriceTNView.this.product.sourceValueJsonObj == null) {
                                            GoodPriceTNView.this.product.sourceValueJsonObj = new JSONObject(GoodPriceTNView.this.product.sourceValue);
                                        }
                                        RecommendUtils.addJsonToJson(GoodPriceTNView.this.product.sourceValueJsonObj, extra);
                                    }
                                }
                            } catch (Exception unused) {
                            }
                            GoodPriceTNView.this.itemClickListener.onClick(GoodPriceTNView.this);
                        }
                    };
                } else {
                    return null;
                }
                activity.runOnUiThread(runnable);
                return null;
            }
        };
    }

    /**
     * Called from every constructor; the vertical orientation stacks the card root view that
     * setData adds.
     */
    public void initView() {
        setOrientation(VERTICAL);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DpiUtil.dip2px(getContext(), 6.0f);
    }

    /**
     * Any exception while building or loading the card, including a missing container or a null
     * config, is swallowed and leaves the view as it was.
     */
    public void setData(final TnFloorInfo info, RecommendProduct recommendProduct, RecommendTsConfig recommendTsConfig, View.OnClickListener onClickListener, ITNPageContainer pageContainer) {
        try {
            // Stored before any container call, so bridge callbacks from this load or a later one
            // see the current product and listener.
            this.itemClickListener = onClickListener;
            this.product = recommendProduct;
            if (pageContainer != null && this.cardContainer == null) {
                // The context is cast to both Activity and BaseActivity, so this view must live in
                // a BaseActivity. The template is identified by the floor's group version code,
                // zip MD5 and CDN URL, and layout scales from a base width of 375.
                this.cardContainer = pageContainer.createCardContainer(TNContainerConfig.Companion.createBuilderV2(RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE, this, new WeakReference<>((Activity) getContext())).lifecycleOwner((BaseActivity) getContext()).scene(TNContainerConfig.Scene.REUSE).baseSize(375.0f).loadInfo(TNLoadInfo.Companion.create().templateId(info.fullGroupVersionCode).fileMd5(info.zipMd5).fileUrl(info.zipCdnUrl)).bridgeProcessor(RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE, createBridge()).useBlockLoad(true).useDataWrapperMode(true).useNewArch(true).build());
                if (this.cardContainer == null) {
                    return;
                }
            }
            // The payload starts as a copy of the product's JSON map, and the fields put below
            // overwrite any keys with the same name.
            JSONObject cardData = new JSONObject(recommendProduct.jdjsonObject.getInnerMap());
            cardData.put("width", DpiUtil.px2dip(getContext(), this.viewWidth));
            // Card height is 42 for single-row products and 40 for all others.
            cardData.put("height", recommendProduct.isSingleRow() ? 42 : 40);
            cardData.put("tjPriceWidth", DpiUtil.px2dip(getContext(), this.viewWidth));
            // Both configs are turned into JSON text and parsed back, so they nest as JSON objects
            // rather than strings; a null recommendTsConfig makes the goodPriceConfig read throw
            // into the outer catch.
            JSONObject tsConfigJson = new JSONObject(JDJSON.toJSONString(recommendTsConfig));
            JSONObject goodPriceConfigJson = new JSONObject(JDJSON.toJSONString(recommendTsConfig.goodPriceConfig));
            cardData.put("tsConfig", tsConfigJson);
            cardData.put("goodPriceConfig", goodPriceConfigJson);
            // Load results are only logged, tagged with the template version code.
            this.cardContainer.loadData(TNDataUtils.Companion.generateDataWrapper(cardData.toString()), new LoadCallback() {
                @Override
                public void onFail(@NonNull LoadCallback.ErrorInfo errorInfo) {
                    Log.d("TNNewFloor", info.fullGroupVersionCode + "------onFail-11-----");
                }

                @Override
                public void onSuccess() {
                    Log.d("TNNewFloor", info.fullGroupVersionCode + "------onSuccess-11-----");
                }
            });
            View rootView = this.cardContainer.getRootView();
            // The root view is attached only while it has no parent, so repeated setData calls on
            // a reused container never add it twice.
            if (rootView.getParent() == null) {
                rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                addView(rootView);
            }
        } catch (Exception unused) {
        }
    }

    public void setListener(CommonListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before setData for the width to take effect, because setData reads viewWidth
     * when it builds the payload.
     */
    public void setTnViewWH(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }
}
