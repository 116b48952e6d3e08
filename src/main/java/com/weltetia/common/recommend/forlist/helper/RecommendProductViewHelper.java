/*
 * Handles a feed card's product tap and its add-to-cart for one row view. setBaseData stores the
 * click listener that onItemClick later reads, but onItemClick and addCarEvent both use the row
 * and page source passed to them rather than the stored ones. A tap is first reported as a click
 * with the product's source data and then handed to the listener. Add-to-cart copies the caller's
 * parameters, adds the sku and page source, reports that JSON, then routes it to the cart and
 * relays the cart's result or an error object to the card's callback. Both methods catch any
 * exception and report it to client monitoring instead of throwing.
 */
package com.weltetia.common.recommend.forlist.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendMtaUtils;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.RecommendProduct;
import com.weltetia.common.recommend.forlist.RecommendUtil;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import org.json.JSONObject;

/**
 * Clicks and add-to-cart of a product shown on a feed card. Add-to-cart goes to the cart through
 * the router; its answer (or error) goes back to the card's callback.
 */
public class RecommendProductViewHelper {
    /** Router module and method of the cart's add-to-cart. */
    private static final String CART_MODULE = "JDCartModule";
    private static final String CART_METHOD = "addCart";

    /**
     * Only its context is used, for the click report; when null the report is skipped but the
     * listener is still told.
     */
    private final ViewGroup itemView;
    private RecommendItem item;
    private int pageFrom;
    private RecommendUtil.OnRecommendClickedListener clickedListener;

    public RecommendProductViewHelper(ViewGroup itemView) {
        this.itemView = itemView;
    }

    /**
     * onItemClick reads clickedListener from here, so until this is called a tap is only reported
     * and never opens anything.
     */
    public void setBaseData(RecommendItem item, int pageFrom, RecommendUtil.OnRecommendClickedListener clickedListener) {
        this.item = item;
        this.pageFrom = pageFrom;
        this.clickedListener = clickedListener;
    }

    /** A product tap: the click is reported and the host opens the product. */
    public void onItemClick(RecommendItem item, RecommendProduct product, int position, int pageFrom) {
        // Returns early on a missing row or product, and when RecommendUtils.isTooFastClick
        // reports a repeated tap, so neither the report nor the listener runs.
        if (item == null || product == null || RecommendUtils.isTooFastClick()) {
            return;
        }
        try {
            if (itemView != null) {
                // The report's ext data prefers the parsed source JSON object and falls back to
                // the raw sourceValue string.
                String json = product.sourceValueJsonObj != null ? product.sourceValueJsonObj.toString() : product.sourceValue;
                JDMtaUtils.sendClickDataWithExt(itemView.getContext(), RecommendMtaUtils.getPageId(pageFrom) + "_Productid", "", "",
                        RecommendMtaUtils.getPageId(pageFrom), "", "", "", json, null);
            }
            if (clickedListener != null) {
                clickedListener.onProductClick(product, item);
            }
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    /** Puts the row's product into the cart; the card's callback gets the cart's answer. */
    public void addCarEvent(Activity activity, RecommendItem item, int pageFrom, JSONObject param, final IBridgeProcessor.IBridgeCallback callback) {
        // Without an activity, row or product the call ends here and the callback is never called.
        if (activity == null || item == null || item.product == null) {
            return;
        }
        try {
            // Copying through the string form means adding skuId and pageSource leaves the
            // caller's param object unchanged; a null param starts from an empty object.
            JSONObject data = param == null ? new JSONObject() : new JSONObject(param.toString());
            // skuId is only set when wareId is non-empty; otherwise any skuId already in param is
            // kept.
            if (!TextUtils.isEmpty(item.product.wareId)) {
                data.put("skuId", item.product.wareId);
            }
            data.put("pageSource", pageFrom);
            JDMtaUtils.sendClickDataWithExt(activity, RecommendMtaUtils.getPageId(pageFrom) + "_AddtoCart", "", "",
                    RecommendMtaUtils.getPageId(pageFrom), "", "", "", data.toString(), null);
            // The cart gets the same JSON string that was reported; whichever of onComplete or
            // onError the router calls is relayed to callback when one is given.
            JDRouter.to(CART_MODULE, CART_METHOD).extraData(data.toString()).callBackListener(new CallBackWithReturnListener() {
                @Override
                public void onComplete(Object result) {
                    if (callback != null) {
                        callback.call(result);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (callback != null) {
                        // Errors reach the card as a JSON object holding the router's code, e.g.
                        // errorCode 3 gives {"code":3}.
                        JSONObject error = new JSONObject();
                        try {
                            error.put("code", errorCode);
                        } catch (Exception ignored) {
                        }
                        callback.call(error);
                    }
                }
            }).jump(activity);
        } catch (Exception e) {
            // An exception while building the data or routing is reported here, and the callback
            // may then never be called.
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }
}
