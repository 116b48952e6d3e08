/*
 * Base RecyclerView holder for the rows of a coupon and promotion layer. It keeps the bound item
 * and layer data, and it turns each row's configured operation into a navigation, a network
 * request, a dialog or an event. It also reports click and exposure tracking. bindData2View must
 * run first, because it fetches the CouponViewModel and copies batch, shop, sku and category ids
 * into fields that clickOperation and the tracking methods read. Most outcomes leave the holder as
 * values set on the view model's eventLiveData. Exposure reporting is deduplicated through the
 * couponLayerExpRecord list held in PdCouponParams, so holders bound to the same params object
 * share it.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.PdWhiteBarNewUser;
import com.jd.lib.productdetail.core.entitys.coupon.PDCouponReceiveEntity;
import com.jd.lib.productdetail.core.entitys.discount.PdCouponFormatText;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.core.entitys.discount.PdPreferenceGroupEntity;
import com.jd.lib.productdetail.core.entitys.temp.PdLanguageConfigHelper;
import com.jd.lib.productdetail.core.entitys.warebusiness.PdTopWhiteBarEntity;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessExpression;
import com.jd.lib.productdetail.core.entitys.web.PdWebDialogBaseEntity;
import com.jd.lib.productdetail.core.events.PDLayerEvent;
import com.jd.lib.productdetail.core.protocol.PDCouponReceiveProtocol;
import com.jd.lib.productdetail.core.protocol.PDLVProtocol;
import com.jd.lib.productdetail.core.protocol.PdLVBaseProtocol;
import com.jd.lib.productdetail.core.protocol.PdLVBody;
import com.jd.lib.productdetail.core.utils.OpenAppUtils;
import com.jd.lib.productdetail.core.utils.PDBaseDeepLinkHelper;
import com.jd.lib.productdetail.core.utils.PDManager;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.core.utils.mta.PDSPMUtils;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.jd.lib.productdetail.couponlayer.utils.PdCouponUtils;
import com.jd.lib.productdetail.couponlayer.view.PdCouponTradeInOldItem;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.deeplinkhelper.DeepLinkCommonHelper;
import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.deeplinkhelper.DeepLinkProductListHelper;
import com.weltetia.common.entity.JDReminderNewEntity;
import com.weltetia.common.jump.JumpUtil;
import com.weltetia.common.login.DeviceFinger;
import com.weltetia.common.login.ILogin;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.ui.JDCheckDialog;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;
import com.weltetia.common.utils.JDReminderNewUtils;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.corelib.utils.Log;
import com.weltetia.tracker.EventCollector;

import config.ConfigSwitch;
import openapp.OpenAppUriHelper;
import productdetail.coupon.TradeInButtonClickListener;
import productdetail.coupon.TradeInDialog;
import viewmodel.CouponViewModel;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PdDiscountHolderBase extends RecyclerView.ViewHolder implements LifecycleObserver {

    /**
     * Same object as itemEntity.preferenceEntity, assigned in bindData2View only when that entity
     * is present. Operation types 4, 6, 8, 9, 14 and 16 read it.
     */
    public PdDiscountLayerEntity.DetailPreferenceEntity preferenceEntityBase;
    public PdDistLayerItemEntity itemEntity;

    /**
     * Cached from pdCouponParams.getDiscountLayerEntity() at bind time. Its bizData supplies the
     * shop, sku and price data used by the reminder and product-list jumps.
     */
    public PdDiscountLayerEntity discountLayerEntity;
    public PdCouponParams pdCouponParams;

    /**
     * Shop, vendor, sku, brand and three category ids are copied from the layer's bizData in
     * bindData2View. They feed the product-list and promotion jumps in clickOperation.
     */
    public String mVenderId;
    public String mShopId;
    public String mCid1;
    public String mCid2;
    public String mCid3;
    public String mSkuId;
    public String mBrandId;
    /**
     * Coupon batch key: the preference entity's batchId, or its jrBatchId when that is empty. It
     * also keys the "COUPON_REMIND" reminders of operation type 5 and the batchId tracking field.
     */
    public String batchId;
    public String couponId;
    public String couponSubsidyId;
    /**
     * Copied from PdCouponParams at bind time for subclasses that choose dark colours.
     */
    public boolean isDark;

    /**
     * Assigned by subclasses. handleHttpOKResponse reads a Boolean tag on it to decide whether to
     * refresh the product. The web-dialog branch of clickOperation tags it with the preference
     * entity and forwards it in the event map.
     */
    protected View rightLayout;

    /**
     * Image options whose loading, failure and empty-URI states all show a transparent colour, so
     * no default picture flashes while an image loads.
     */
    public JDDisplayImageOptions imageTransparentOptions;

    public Context mContext;
    /**
     * Stays null until bindData2View runs inside a BaseActivity. Most event and tracking calls
     * check it before use, and without it those calls do nothing.
     */
    public CouponViewModel couponViewModel;

    public PdDiscountHolderBase(@NonNull View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // Lifecycle registration works only when the view's context is a BaseActivity. In any
        // other context the lifecycle hooks and the view-model lookup in bindData2View are
        // skipped.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).getLifecycle().addObserver(this);
        }

        imageTransparentOptions = JDDisplayImageOptions.createSimple();
        //image load
        imageTransparentOptions.showImageOnLoading(android.R.color.transparent);
        //load fail
        imageTransparentOptions.showImageOnFail(android.R.color.transparent);
        //load empty
        imageTransparentOptions.showImageForEmptyUri(android.R.color.transparent);
        // The success and failure toast texts are resolved once per holder and reused by
        // handleHttpOKResponse.
        submitSuc = mContext.getString(R.string.JDPD_LINGQUCHENGGONG);
        submitFail = mContext.getString(R.string.JDPD_LINGQUSHIBAI);
        // The observer is created here but subscribed in bindData2View, once the view model is
        // known. Each configuration value it receives is handed to the onScreenChange hook.
        configurationObserver = new Observer<Configuration>() {
            @Override
            public void onChanged(Configuration newConfig) {
                onScreenChange(newConfig);
            }
        };
        // initView runs inside this constructor, before any subclass field initializers. An
        // override must therefore not depend on subclass fields having their declared initial
        // values, and anything it assigns to an initialized subclass field is overwritten
        // afterwards.
        initView();
    }

    /**
     * Hook for subclasses to find their child views. The base does nothing.
     */
    public void initView() {

    }

    /**
     * Hook with an empty body here. Subclasses that show layer-level promotion data override it.
     */
    public void showPromotionData(PdDiscountLayerEntity layerEntity, PdCouponParams couponParams, int paddingBottomStatus) {
    }

    /**
     * Binds one row: it fetches the view model keyed by uniquenessKey, sets padding, stores the
     * item and params, and derives the id fields used later. Fields are only assigned when their
     * source is present.
     */
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        if (mContext instanceof BaseActivity) {
            couponViewModel = PdCouponUtils.getViewModel((BaseActivity) mContext, entity.uniquenessKey);
            // LiveData ignores a repeat observe call with the same owner and observer, so
            // rebinding a recycled holder in the same activity does not stack duplicate callbacks.
            couponViewModel.configurationLiveData.observe((BaseActivity) mContext, configurationObserver);
        }
        // When the layer's preferFlag is set, rows get 16dp of horizontal padding, converted to
        // pixels. Otherwise the padding is cleared, so a recycled holder does not keep the padding
        // of its previous item.
        if (entity.getDiscountLayerEntity() != null && entity.getDiscountLayerEntity().preferFlag) {
            itemView.setPadding(PDUtils.dip2px(mContext, 16), 0, PDUtils.dip2px(mContext, 16), 0);
        } else {
            itemView.setPadding(0, 0, 0, 0);
        }
        this.pdCouponParams = entity;
        this.discountLayerEntity = pdCouponParams.getDiscountLayerEntity();
        this.isDark = pdCouponParams.isDark;
        this.itemEntity = itemEntity;
        if (this.itemEntity.preferenceEntity != null) {
            this.preferenceEntityBase = this.itemEntity.preferenceEntity;
            // Example: batchId "" and jrBatchId "J1" give batchId "J1". If both are empty, the
            // field keeps whatever value it already had.
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.batchId)) {
                this.batchId = itemEntity.preferenceEntity.batchId;
            } else if (!TextUtils.isEmpty(preferenceEntityBase.jrBatchId)) {
                this.batchId = itemEntity.preferenceEntity.jrBatchId;
            }
            this.couponId = itemEntity.preferenceEntity.couponId;
            this.couponSubsidyId = itemEntity.preferenceEntity.couponSubsidyId;
        }
        // The category ids come from positions 0, 1 and 2 of bizData's category list, via
        // getCategroyId.
        if (this.pdCouponParams.getDiscountLayerEntity() != null && this.pdCouponParams.getDiscountLayerEntity().bizData != null) {
            PdDiscountLayerEntity.BizData bizData = this.pdCouponParams.getDiscountLayerEntity().bizData;
            mShopId = bizData.shopId;
            mVenderId = bizData.venderId;
            mSkuId = bizData.skuId;
            mBrandId = bizData.brandId;
            mCid1 = bizData.getCategroyId(0);
            mCid2 = bizData.getCategroyId(1);
            mCid3 = bizData.getCategroyId(2);
        }
    }

    /**
     * The request is passed as a plain string event. setValue delivers it synchronously, and
     * LiveData requires it to be called on the main thread.
     */
    public void closeLayer() {
        if (couponViewModel != null) {
            couponViewModel.eventLiveData.setValue("closeLayer");
        }
    }

    /**
     * Asks the layer's observer to reload the product. It is used after login, after a
     * brand-member receive and through the h5close_refresh flow.
     */
    public void refreshProduct() {
        if (couponViewModel != null) {
            couponViewModel.eventLiveData.setValue("refresh");
        }
    }

    /**
     * Toast texts for a coupon receive, filled in by the constructor.
     */
    private String submitSuc, submitFail;

    /**
     * Handles the coupon-receive reply delivered by the one-shot LiveData in operation type 3. It
     * decides success, updates the row's received state, may open a verification dialog, shows a
     * toast and may refresh the product.
     */
    private void handleHttpOKResponse(PDCouponReceiveEntity json) {
        boolean haveGot = false;
        boolean hasReceived = false;
        //需要走开关
        if (json != null && TextUtils.equals(json.code, "0") && json.result != null
                && ConfigSwitch.isEnabled("JDProductdetail", "isHasReceived", "enable", "true", "true")) {
            // Under the remote switch, a reply with code "0" whose bizCode is one of these listed
            // values also counts as received, even when optCode is not "9000".
            List<String> bizCodes = Arrays.asList("14", "15", "75", "86", "88", "98", "99", "108");
            hasReceived = bizCodes.contains(json.result.bizCode);
        }
        // Example: code "0", optCode "1", bizCode "15" and the switch enabled give haveGot true.
        // The same reply with the switch disabled gives false, and only optCode "9000" would
        // succeed.
        if (json != null && TextUtils.equals(json.code, "0") && json.result != null && (TextUtils.equals(json.result.optCode, "9000") || hasReceived)) {
            haveGot = true;
            // The entity and its raw couponObject are both marked received before reBuildData, so
            // that a subclass rebuilding from either source sees the new state.
            if (itemEntity != null && itemEntity.preferenceEntity != null) {
                itemEntity.preferenceEntity.isReceived = true;
                if (itemEntity.couponObject != null) {
                    itemEntity.couponObject.put("isReceived", true);
                }
                reBuildData();
            }
        }
        //未领取成功且需要实名认证时弹鉴权弹窗，地址在json.result.authenUrl
        if (!haveGot && json != null && TextUtils.equals(json.code, "0") && json.result != null && TextUtils.equals(json.result.bizCode, "54") && !TextUtils.isEmpty(json.result.authenUrl)) {
            // The address is kept in a field because the confirm listener, created once with the
            // dialog, reads it at click time. A later reply therefore redirects an existing
            // dialog.
            mJdAuthUrl = json.result.authenUrl;
            String des = !TextUtils.isEmpty(json.result.desc) ? json.result.desc : submitFail;
            // The dialog is created once per holder. Later calls only replace its message and the
            // address its confirm button opens, and show() is skipped while it is already showing.
            if (mJdAuthDialog == null) {
                mJdAuthDialog = JDDialogFactory.getInstance().createJdDialogWithStyle6(mContext, "",
                        des,
                        mContext.getString(R.string.JDPD_QUXIAO),
                        mContext.getString(R.string.JDPD_QUSHIMINGRENZHENG));
                mJdAuthDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.onViewPreClickedStatic(v);
                        PDBaseDeepLinkHelper.gotoMWithUrl(mContext, mJdAuthUrl);
                        mJdAuthDialog.dismiss();
                    }
                });
            } else {
                mJdAuthDialog.setMessage(des);
            }
            if (!mJdAuthDialog.isShowing()) {
                mJdAuthDialog.show();
            }
            // The early return skips the toast and the brand-member refresh when the verification
            // dialog is shown.
            return;
        }
        // The server's desc text wins. Without it the toast uses the local success or failure
        // text, depending on haveGot.
        String toastMsg = null;
        if (json != null && json.result != null && !TextUtils.isEmpty(json.result.desc)) {
            toastMsg = json.result.desc;
        } else if (haveGot) {
            toastMsg = submitSuc;
        } else {
            toastMsg = submitFail;
        }
        if (!TextUtils.isEmpty(toastMsg)) {
            // The icon flag is 2 for a successful receive and 1 otherwise.
            PDUtils.showToastCenterIcon(mContext, haveGot ? (byte) 2 : (byte) 1, toastMsg);
        }
        // The refresh happens only when a subclass has tagged rightLayout with Boolean true under
        // the brand-member-success key. Any other tag value or type, or no tag at all, skips it.
        if (rightLayout != null
                && rightLayout.getTag(R.id.lib_pd_coupon_enter_brand_member_success) instanceof Boolean
                && (boolean) rightLayout.getTag(R.id.lib_pd_coupon_enter_brand_member_success)) {
            refreshProduct();
        }
    }

    /**
     * Created lazily in handleHttpOKResponse and reused for every later verification prompt from
     * this holder.
     */
    private JDDialog mJdAuthDialog;
    private String mJdAuthUrl;

    /**
     * Dispatches a row operation by its numeric type. A null operation does nothing, and types
     * with no branch here, such as 15, are ignored. When checkLogin is set and the user is logged
     * out, the login screen opens instead, and the operation itself is not run after login.
     */
    public void clickOperation(PdDiscountLayerEntity.CouponOperation operation) {
        if (operation == null) {
            return;
        }
        // A successful login refreshes the product and closes the layer, rather than repeating the
        // tapped action. The method returns even when the context is not a BaseActivity, in which
        // case nothing happens.
        if (operation.checkLogin && !LoginUserBase.hasLogin()) {
            if (mContext instanceof BaseActivity) {
                DeepLinkLoginHelper.startLoginActivity((BaseActivity) mContext, null, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        refreshProduct();
                        closeLayer();
                    }
                }, "");
            }
            return;
        }
        // Type 1 opens a web address, either inside the layer as a web dialog or as a separate
        // page. An empty url makes the branch do nothing.
        if (operation.type == 1) {
            if (!TextUtils.isEmpty(operation.url)) {
                // The in-layer web dialog is used when the operation asks for it, or when the
                // item's lxType is "memberRights" or "jrApplyCardCoupon". Every other url goes to
                // gotoMWithUrl.
                if (operation.showInLayer
                        || (itemEntity != null && itemEntity.preferenceEntity != null
                        && (TextUtils.equals(itemEntity.preferenceEntity.lxType, "memberRights") || isjrApplyCardCoupon()))) {
                    // The in-layer dialog needs mManageKey. Without it, or without a view model,
                    // no dialog request is sent, yet the refresh and close events below still
                    // fire.
                    if (pdCouponParams != null && !TextUtils.isEmpty(pdCouponParams.mManageKey)) {
                        PdWebDialogBaseEntity pdWebDialogBaseEntity = new PdWebDialogBaseEntity();
                        pdWebDialogBaseEntity.webUrl = operation.url;
                        pdWebDialogBaseEntity.isNeedWebLoadLine = true;
                        if (isMemberCoupon()) {
                            pdWebDialogBaseEntity.isHideCloseImage = true;
                        } else {
                            pdWebDialogBaseEntity.isHideCloseImage = false;
                        }
                        // The close image is hidden for member coupons by default. A non-null
                        // hideX from the server overrides that choice either way.
                        if (operation.hideX != null) {
                            pdWebDialogBaseEntity.isHideCloseImage = operation.hideX;
                        }
                        pdWebDialogBaseEntity.isNeedHideWebBeforeLoadSuc = false;
                        // The dialog height defaults to 0.72 and is replaced only by a positive
                        // server value. Zero, negative or null values keep the default.
                        pdWebDialogBaseEntity.dialogHeight = 0.72f;
                        if (operation.dialogHeight != null && operation.dialogHeight > 0) {
                            pdWebDialogBaseEntity.dialogHeight = operation.dialogHeight;
                        }
                        // tagFrom marks the dialog's origin: "whiteBarLx" with entry "2" for
                        // lxType "baitiao", "kqy_show_dialog" when an h5Param exists, and
                        // otherwise left unset.
                        if (itemEntity != null && itemEntity.preferenceEntity != null && TextUtils.equals(itemEntity.preferenceEntity.lxType, "baitiao")) {
                            pdWebDialogBaseEntity.tagFrom = "whiteBarLx";
                            pdWebDialogBaseEntity.tagFromEntry = "2";
                        } else if (itemEntity != null && itemEntity.preferenceEntity != null && itemEntity.preferenceEntity.h5Param != null) {
                            pdWebDialogBaseEntity.tagFrom = "kqy_show_dialog";
                        }
                        if (couponViewModel != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("PD_COUPON_LAYER_OPEN_WEB_DIALOG", pdWebDialogBaseEntity);
                            if (rightLayout != null && itemEntity != null) {
                                rightLayout.setTag(R.id.lib_pd_coupon_web_dialog_entity, itemEntity.preferenceEntity);
                                map.put("PD_COUPON_LAYER_POST_RIGHT_LAYOUT", rightLayout);
                            }
                            // postValue dispatches later on the main thread, while the setValue
                            // calls that follow dispatch at once. Called from the main thread,
                            // observers therefore see the h5close_refresh map, and the closeLayer
                            // event if any, before this web-dialog map.
                            couponViewModel.eventLiveData.postValue(map);
                        }
                    }
                } else {
                    PDBaseDeepLinkHelper.gotoMWithUrl(mContext, operation.url);
                }

                // The refresh flag is always sent, true or false, so the observer knows whether to
                // reload when the opened page closes.
                Map<String, Object> eventRefresh = new HashMap<>();
                eventRefresh.put("h5close_refresh", operation.refresh);
                if (couponViewModel != null) {
                    couponViewModel.eventLiveData.setValue(eventRefresh);
                }

                if (operation.closeLayer) {
                    closeLayer();
                }
            }

        } else if (operation.type == 2) {
            // Type 2 opens an in-app link. In an English environment, with the remote config
            // enabled, the link is rebuilt first.
            if (TextUtils.isEmpty(operation.url)) {
                return;
            }
            String abTest = JDMobileConfig.getInstance().getConfig("JDProductdetail", "isUseNewOpenApp", "enable", "true");
            if (PdLanguageConfigHelper.isEnEnvironment(mContext) && TextUtils.equals(abTest, "true")) {
                // 英文环境下取出params重新编码后拼接跳转
                String url = operation.url;
                if (!TextUtils.isEmpty(url)) {
                    try {
                        Log.d("OpenAppUtil", "jumpUrl:" + url);
                        boolean isEncoded = false;
                        try {
                            // The url counts as encoded when decoding changes it, ignoring case.
                            // If decoding throws, isEncoded stays false and the url is used as
                            // given.
                            isEncoded = !url.equalsIgnoreCase(URLDecoder.decode(url, "UTF-8"));
                        } catch (Throwable ignored) {
                        }
                        if (isEncoded) {
                            url = URLDecoder.decode(url, "UTF-8");
                        }
                        // A url without "params=" is reported to the exception reporter and no
                        // jump is made. The refresh and close events below still fire.
                        int paramsIndex = url.indexOf("params=");
                        if (paramsIndex < 0) {
                            ExceptionReporter.reportExceptionToBugly(new Exception("not found \"params=\" in ".concat(url)));
                        } else {
                            String params = URLEncoder.encode(url.substring(paramsIndex + 7), "UTF-8");
                            String finalJumpUrl = OpenAppUriHelper.buildJumpPrefix(Uri.parse(url)) + params;
                            JumpUtil.openAppJump(mContext, finalJumpUrl);
                            Log.d("OpenAppUtil", "finalJumpUrl:" + finalJumpUrl);
                        }
                    } catch (Exception e) {
                        ExceptionReporter.reportExceptionToBugly(e);
                    }
                }
            } else {
                OpenAppUtils.openAppForInner(mContext, operation.url);
            }
            Map<String, Object> eventRefresh = new HashMap<>();
            eventRefresh.put("h5close_refresh", operation.refresh);
            if (couponViewModel != null) {
                couponViewModel.eventLiveData.setValue(eventRefresh);
            }

            if (operation.closeLayer) {
                closeLayer();
            }
        } else if (operation.type == 3) {
            // Type 3 receives the coupon over the network. The request carries the item index and
            // the layer's uniqueness key, and it is tagged so that the reply can be recognised.
            int index = itemEntity.index;
            String uniqueness = pdCouponParams.uniquenessKey;
            final PDCouponReceiveProtocol protocol = new PDCouponReceiveProtocol(index, uniqueness);
            protocol.mRequestTag = "pd_coupon_layer_receive_tag";
            try {
                // Without request data nothing is sent. The protocol object built above is simply
                // dropped.
                if (operation.data == null) {
                    return;
                }
                String jsonString = operation.data.toJSONString();
                JSONObject json = new JSONObject(jsonString);
                String eid = DeviceFinger.getFinger(mContext);
                // The device fingerprint goes in as eid, or "-1" when it is empty. The request is
                // also marked as a single, non-batch receive.
                json.put("eid", TextUtils.isEmpty(eid) ? "-1" : eid);
                json.put("isBatchReceive", 0);
                json.put("isN", true);
                protocol.setJSONObject(json);
                if (mContext instanceof BaseActivity) {
                    // A fresh LiveData is created for each request and observed with the activity
                    // as owner. The reply is delivered only while the activity is at least
                    // started.
                    final MutableLiveData<PDCouponReceiveEntity> liveData = new MutableLiveData<>();
                    liveData.observe((BaseActivity) mContext, new Observer<PDCouponReceiveEntity>() {
                        @Override
                        public void onChanged(PDCouponReceiveEntity json) {
                            // The observer reacts only to replies carrying this holder's request
                            // tag. It removes itself after the first match, so each request is
                            // handled once.
                            if (TextUtils.equals("pd_coupon_layer_receive_tag", json.mRequestTag)) {
                                handleHttpOKResponse(json);
                                liveData.removeObserver(this);
                            }
                        }
                    });
                    protocol.setRetData(liveData);
                    ((BaseActivity) mContext).addHttpGroupWithNPSSetting(protocol.request());
                }
            } catch (Exception e) {
            }
        } else if (operation.type == 4) {
            // Type 4 opens the promotion page for this coupon. couponId and couponSubsidyId are
            // normalised to "" first, which also changes the fields for later calls.
            JDJSONObject jsonObject = new JDJSONObject();
            if (TextUtils.isEmpty(couponId)) {
                couponId = "";
            }
            if (TextUtils.isEmpty(couponSubsidyId)) {
                couponSubsidyId = "";
            }
            // When the remote switch is on, the longer overload also passes couponId,
            // couponSubsidyId and an empty JSON object.
            if (ConfigSwitch.isEnabled("JDProductdetail", "surpriseBonus", "enable", "true", "true")) {
                PdCouponUtils.JumpToPromotion(mContext, preferenceEntityBase.withAvailable, batchId, mCid1, mCid2, mCid3, mSkuId, mShopId, mBrandId, false, couponId, couponSubsidyId, jsonObject);
            } else {
                PdCouponUtils.JumpToPromotion(mContext, preferenceEntityBase.withAvailable, batchId, mCid1, mCid2, mCid3, mSkuId, mShopId, mBrandId, false);
            }
        } else if (operation.type == 5) {
            // Type 5 toggles a local reminder keyed by "COUPON_REMIND", batchId and remindTime.
            // The same key is later checked by isReminderFeaturePrice to choose the button text.
            if (JDReminderNewUtils.checkReminder("COUPON_REMIND", this.batchId, operation.remindTime)) {
                if (JDReminderNewUtils.cancelReminder("COUPON_REMIND", this.batchId,
                        operation.remindTime)) {
                    PDUtils.showToastShortNormal(mContext, mContext.getResources().getString(R.string.JDPD_QUXIAOCHENGGONG));
                } else {
                    return;
                }
            } else {
                // remindTime and the current time are both epoch milliseconds, so 180000 is three
                // minutes. Example: a remindTime two minutes ahead shows the too-soon toast and
                // sets nothing.
                if (operation.remindTime - System.currentTimeMillis() <= 180000L) {
                    PDUtils.showToastShortNormal(mContext, mContext.getResources().getString(R.string.JDPD_SJKDLOKZHZBQQB));
                    return;
                }
                if (discountLayerEntity == null) {
                    return;
                }
                PdDiscountLayerEntity.BizData bizData = discountLayerEntity.bizData;
                if (discountLayerEntity == null || bizData == null || TextUtils.isEmpty(bizData.skuId)) {
                    return;
                }
                // The reminder's target is a JSON string that points to the product detail for
                // bizData.skuId.
                String target = "{\"des\":\"productDetail\",\"params\":{\"skuId\":\"" + bizData.skuId + "\"}}";
                String title = mContext.getString(R.string.JDPD_LINGQUANTIXING);
                String content = mContext.getString(R.string.JDPD_YHQYDLQSJKLLQO);
                if (JDReminderNewUtils.setReminder(new JDReminderNewEntity.ReminderBuilder("COUPON_REMIND", title, this.batchId, content, operation.remindTime, target).build())) {
                    PDUtils.showToastShortNormal(mContext, mContext.getResources().getString(R.string.JDPD_JZYHQKLQ3FENZHONGTIXINGNI));
                } else {
                    return;
                }
            }
            // The row is rebuilt only after a successful cancel or set. Failures return before
            // this, so the button text stays as it was.
            reBuildData();
        } else if (operation.type == 6) {
            // Type 6 opens the product list for this promotion. needMoney and filterType are
            // passed only when non-empty, together with the shop, sku, category and extFlag
            // values.
            Bundle extras = new Bundle();
            if (!TextUtils.isEmpty(operation.needMoney)) {
                extras.putString("needMoney", operation.needMoney);
            }
            if (!TextUtils.isEmpty(operation.filterType)) {
                extras.putString("filterType", operation.filterType);
            }
            PDBaseDeepLinkHelper.startProductListActivity(mShopId, mBrandId, mContext, preferenceEntityBase.promotionId, mSkuId, preferenceEntityBase.withAvailable, mCid1, mCid2, mCid3, operation.extFlag, extras);
        } else if (operation.type == 7) {
            // Type 7 opens the "productlistConverge" page with the payment-activity list
            // serialised to JSON. An empty or null list does nothing.
            if (operation.multiplePaymentInfoList != null && operation.multiplePaymentInfoList.size() > 0) {
                Bundle extras = new Bundle();
                extras.putString("activities", JDJSON.toJSONString(operation.multiplePaymentInfoList));
                extras.putInt("inlet", 0);
                DeepLinkCommonHelper.startActivityDirect(mContext, "productlistConverge", extras);
            }
        } else if (operation.type == 8) {
            // Type 8 opens the product list with the product's image, name and presale price, plus
            // the limit on how many of this product may be selected.
            if (discountLayerEntity != null && discountLayerEntity.bizData != null) {
                PdDiscountLayerEntity.BizData bizData = discountLayerEntity.bizData;
                PDBaseDeepLinkHelper.startProductListActivity(mContext, preferenceEntityBase.promotionId, mSkuId,
                        preferenceEntityBase.withAvailable, pdCouponParams.imageUrl, bizData.name, bizData.yuShouPrice,
                        mCid1, mCid2, mCid3, mShopId, mBrandId, operation.limitSelectedCount);
            }
        } else if (operation.type == 9) { //商卡可叠加优惠类型
            // Type 9 opens the stackable-promotion purchase list through jumpToCanAddUpPromotion.
            jumpToCanAddUpPromotion(operation.limitSelectedCount);
        } else if (operation.type == 10) {
            // Types 10 and 13 only post events for the layer's observer. Type 13 closes the layer
            // first, so "closeLayer" is delivered before "PD_COUPON_LAYER_OPEN_TRADE_IN".
            if (couponViewModel == null) return;
            couponViewModel.eventLiveData.setValue("openshop");
        } else if (operation.type == 11) {
            // Type 11 shows a confirmation dialog before exchanging points.
            pointsExchange(operation);
        } else if (operation.type == 12) {
            // Type 12 builds a trade-in dialog from the server's popup data. No popup data means
            // no dialog.
            PdDiscountLayerEntity.TradeInPop tradeInPop = operation.tradeInPop;
            if (tradeInPop != null) {
                TradeInDialog.TradeInDialogParams params = new TradeInDialog.TradeInDialogParams();
                params.title = tradeInPop.title;
                params.contentList = tradeInPop.contentList;
                params.buttonText = tradeInPop.buttonText;
                params.callback = new TradeInDialogCallback();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TradeInDialog tipDialog = new TradeInDialog(mContext, R.style.lib_pd_coupon_dialog_style);
                View layout = inflater.inflate(R.layout.lib_pd_coupon_tradein_widget_dialog_old_i, null);

                TextView mTitle = layout.findViewById(R.id.tradein_widget_dialog_old_title);
                LinearLayout mLayout = layout.findViewById(R.id.tradein_widget_dialog_old_i_layout);
                Button mNegButton = layout.findViewById(R.id.tradein_widget_dialog_i_neg_button);
                // The bottom button's listener gets both the params, which include the callback,
                // and the dialog, so it can act on the dialog and report the click.
                mNegButton.setOnClickListener(new TradeInButtonClickListener(params, tipDialog));

                mTitle.setText(params.title);
                mNegButton.setText(params.buttonText);

                // Each content entry is inflated with attachToRoot false and then added
                // explicitly. This keeps the container's layout params while letting the item be
                // cast and filled before it is attached.
                mLayout.removeAllViews();
                if (!(params.contentList == null || params.contentList.isEmpty())) {
                    for (PdDiscountLayerEntity.TradeInPop.ContentListEntity item : params.contentList) {
                        PdCouponTradeInOldItem contentItem = (PdCouponTradeInOldItem)LayoutInflater
                                .from(mContext).inflate(R.layout.lib_pd_coupon_tradein_old_item, mLayout, false);
                        contentItem.setupViewsWithData(item);
                        mLayout.addView(contentItem);
                    }
                }

                // The inflated layout becomes the dialog's content, filling it in both directions.
                tipDialog.addContentView(layout, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tipDialog.show();
            }

        } else if (operation.type == 13) {

            closeLayer();

            if (couponViewModel == null) return;

            couponViewModel.eventLiveData.setValue("PD_COUPON_LAYER_OPEN_TRADE_IN");

        } else if (operation.type == 14) {
            //弹出白条弹层
            if (preferenceEntityBase == null || preferenceEntityBase.ext == null || preferenceEntityBase.ext.optJSONObject("btGuid") == null
                    || pdCouponParams == null || TextUtils.isEmpty(pdCouponParams.mManageKey)) {
                return;
            }
            // Type 14 needs a btGuid object in the item's ext and a manage key; otherwise it
            // returns. The btGuid is parsed into a white-bar entity with type 2 and posted on the
            // event bus under that key, and parse errors go to the exception reporter.
            try {
                PdTopWhiteBarEntity pdWhiteBarEntity = new PdTopWhiteBarEntity();
                pdWhiteBarEntity.btGuid = JDJSON.parseObject(preferenceEntityBase.ext.optString("btGuid"), PdWhiteBarNewUser.class);
                pdWhiteBarEntity.type = 2;
                PDManager.getEventBus().post(new PDLayerEvent("action_event_layer_white", pdWhiteBarEntity, pdCouponParams.mManageKey));
            } catch (Exception e) {
                ExceptionReporter.reportExceptionToBugly(e);
            }

        } else if (operation.type == 16) {
            // Type 16 asks the observer to fill an order. orderExtFlag comes from the
            // received-state operation when one exists.
            if (couponViewModel == null) return;
            Map<String, Object> event = new HashMap<>();
            event.put("PD_COUPON_LAYER_JUMP_NO_THRESHOLD_FILLORDER", new Bundle());
            if (preferenceEntityBase != null && preferenceEntityBase.operationReceived != null) {
                event.put("orderExtFlag", preferenceEntityBase.operationReceived.orderExtFlag);
            }
            couponViewModel.eventLiveData.setValue(event);
        }
    }

    /**
     * Shows a two-button dialog built from brandMemberDialogInfo. Confirming sends the exchange
     * request, and the method does nothing without dialog info.
     */
    private void pointsExchange(PdDiscountLayerEntity.CouponOperation operation) {
        if (operation == null || operation.brandMemberDialogInfo == null) {
            return;
        }
        // A new dialog is built on every call; no instance is kept on the holder.
        JDCheckDialog mJdDialog = JDDialogFactory.getInstance().createJdDialogWithStyle6(mContext,
                operation.brandMemberDialogInfo.title, operation.brandMemberDialogInfo.content,
                operation.brandMemberDialogInfo.leftButton, operation.brandMemberDialogInfo.rightButton);
        mJdDialog.setOnLeftButtonClickListener(new PointsExchangeCancelListener(mJdDialog));
        mJdDialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                // Each key and value of exchangeParamMap is copied into the request body under the
                // layer's manage key. The request is sent only from a BaseActivity, and its reply
                // is not handled here.
                if (operation.exchangeParamMap != null && pdCouponParams != null) {
                    PdLVBaseProtocol protocol = new PDLVProtocol(pdCouponParams.mManageKey);
                    PdLVBody.Builder paramBuilder = new PdLVBody.Builder();
                    if (!operation.exchangeParamMap.isEmpty()) {
                        for (Map.Entry<String, Object> entry : operation.exchangeParamMap.entrySet()) {
                            paramBuilder.add(entry.getKey(), entry.getValue());
                        }
                    }
                    protocol.setInputParams(paramBuilder.getJsonValue());
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).addHttpGroupWithNPSSetting(protocol.request());
                    }
                }
                // The dialog closes after a confirm click even when no request was sent.
                mJdDialog.dismiss();
            }
        });
        if (!mJdDialog.isShowing()) {
            mJdDialog.show();
        }
    }

    /**
     * 跳转到商卡可叠加优惠页面
     *
     * @param limitSelectedCount 浮层中指定的支持选择多少个本品
     */
    private void jumpToCanAddUpPromotion(String limitSelectedCount) {
        // The method returns without navigating unless params, the preference entity, the layer
        // entity and its bizData are all present.
        if (pdCouponParams == null
                || preferenceEntityBase == null
                || discountLayerEntity == null
                || discountLayerEntity.bizData == null) return;
        Bundle extras = new Bundle();
        JDJSONObject multiSkuinfo = new JDJSONObject();
        final PdDiscountLayerEntity.BizData bizData = discountLayerEntity.bizData;
        String jprice = bizData.jprice;
        if (bizData.isYuShou && !TextUtils.isEmpty(bizData.yuShouPrice)) {
            jprice = discountLayerEntity.bizData.yuShouPrice.replace("\u00a5", "");
        }
        // multiSkuinfo describes the promotion and holds a one-element skuinfo array for the
        // current product. It is passed to the purchase list as a JSON string.
        multiSkuinfo.put("activityId", preferenceEntityBase.promotionId);
        multiSkuinfo.put("businessType", "cartSuperpositionExchange");
        multiSkuinfo.put("inlet", "0");
        multiSkuinfo.put("needMoney", jprice);
        multiSkuinfo.put("tip", preferenceEntityBase.withAvailable);

        JDJSONObject skuinfo = new JDJSONObject();
        skuinfo.put("skuId", discountLayerEntity.bizData.skuId);
        skuinfo.put("productImage", pdCouponParams.imageUrl);
        // productPrice is taken from yuShouPrice for every product, presale or not.
        skuinfo.put("productPrice", discountLayerEntity.bizData.yuShouPrice);
        skuinfo.put("productTitle", discountLayerEntity.bizData.name);

        JDJSONArray jsonArray = new JDJSONArray();
        jsonArray.add(skuinfo);

        multiSkuinfo.put("skuinfo", jsonArray);
        extras.putString("multiSkuinfo", multiSkuinfo.toJSONString());
        // The selection limit is added only when the server supplied one.
        if (!TextUtils.isEmpty(limitSelectedCount)) {
            extras.putString("limitSelectedCount", limitSelectedCount);
        }
        DeepLinkProductListHelper.startPurchaseListActivity(mContext, extras);
    }

    /**
     * A reminder applies only to an item not yet received whose not-received operation has a
     * positive remindTime. A null or zero remindTime returns false.
     */
    public boolean isNeedCheckReminder() {
        return itemEntity != null
                && itemEntity.preferenceEntity != null
                && !itemEntity.preferenceEntity.isReceived
                && itemEntity.preferenceEntity.operationNotReceived != null
                && itemEntity.preferenceEntity.operationNotReceived.remindTime != null
                && itemEntity.preferenceEntity.operationNotReceived.remindTime > 0;
    }

    /**
     * Checks whether a "COUPON_REMIND" reminder exists for this key and time. It must use the same
     * key that operation type 5 sets.
     */
    public boolean isReminderFeaturePrice(String promotionIdOrBatchId, long remindTime) {
        return JDReminderNewUtils.checkReminder("COUPON_REMIND", promotionIdOrBatchId,
                remindTime);
    }

    /**
     * Decides the default for hiding the web dialog's close image in operation type 1.
     */
    private boolean isMemberCoupon() {
        if (itemEntity != null && itemEntity.preferenceEntity != null) {
            return itemEntity.preferenceEntity.hasMemberCoupon;
        }
        return false;
    }

    /**
     * true only for lxType "jcUser" when the item's ext has a true "jcV2" flag. A missing flag
     * reads as false.
     */
    private boolean isjcUserH5() {
        if (itemEntity != null && itemEntity.preferenceEntity != null
                && TextUtils.equals(itemEntity.preferenceEntity.lxType, "jcUser")
                && itemEntity.preferenceEntity.ext != null) {
            return itemEntity.preferenceEntity.ext.optBoolean("jcV2");
        }
        return false;
    }

    /**
     * Items of lxType "jrApplyCardCoupon" open their links in the in-layer web dialog.
     */
    private boolean isjrApplyCardCoupon() {
        if (itemEntity != null && itemEntity.preferenceEntity != null
                && TextUtils.equals(itemEntity.preferenceEntity.lxType, "jrApplyCardCoupon")) {
            return true;
        }
        return false;
    }

    /**
     * Builds and sends the click tracking payload for this row. A null couponOperation falls back
     * to the item's promoOperation for jumpUrl.
     */
    public void clickCouponMtaV14(PdDiscountLayerEntity.CouponOperation couponOperation) {
        if (this.itemEntity == null) {
            return;
        }
        JDJSONObject jsonObject = new JDJSONObject();

        if (itemEntity.preferenceEntity != null) {
            jsonObject.put("clerk", itemEntity.preferenceEntity.withAvailable);
        }
        // The base getters return null, so button_clerk is added only when a subclass exposes a
        // visible right layout and a visible, non-empty button.
        if (getRightLayout() != null && getRightLayout().getVisibility() == View.VISIBLE
                && getRightTextBtn() != null && getRightTextBtn().getVisibility() == View.VISIBLE &&
                !TextUtils.isEmpty(getRightTextBtn().getText())) {

            jsonObject.put("button_clerk", getRightTextBtn().getText());
        }

        if (couponOperation == null && preferenceEntityBase != null) {
            couponOperation = preferenceEntityBase.promoOperation;
            if (couponOperation != null) {
                jsonObject.put("jumpUrl", couponOperation.url);
            }
        } else if (couponOperation != null) {
            jsonObject.put("jumpUrl", couponOperation.url);
        }
        if (!TextUtils.isEmpty(this.itemEntity.bizTypeNum)) {
            jsonObject.put("floorclass", this.itemEntity.bizTypeNum);
        }
        if (!TextUtils.isEmpty(this.batchId)) {
            jsonObject.put("batchId", this.batchId);
        }
        if (itemEntity.preferenceEntity != null && !TextUtils.isEmpty(itemEntity.preferenceEntity.couponId)) {
            jsonObject.put("couponid", itemEntity.preferenceEntity.couponId);
        }
        if (itemEntity.preferenceEntity != null && !TextUtils.isEmpty(itemEntity.preferenceEntity.promotionId)) {
            jsonObject.put("promotionid", itemEntity.preferenceEntity.promotionId);
        }
        // sort is the row position used both in the payload and in the spm built below.
        jsonObject.put("sort", this.itemEntity.sort);
        // Several fields are always present in the payload: mark_text, FinancialType,
        // eventTrackingInfo and bizType carry "-100" when their source is empty.
        if (itemEntity.preferenceEntity != null && !TextUtils.isEmpty(itemEntity.preferenceEntity.markingIconUrl)) {
            jsonObject.put("mark_text", itemEntity.preferenceEntity.markingIconUrl);
        } else {
            jsonObject.put("mark_text", "-100");
        }
        // newatypex is reported only for view type 1015 rows.
        if (this.itemEntity.viewType == 1015) {
            if (this.itemEntity.preferenceEntity != null)
                jsonObject.put("newatypex", this.itemEntity.preferenceEntity.lxType);
        }
        if (!TextUtils.isEmpty(pdCouponParams.comeFrom)) {
            jsonObject.put("discount_source", pdCouponParams.comeFrom);
        }
        if (this.itemEntity.preferenceEntity != null) {
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.subBizType)) {
                jsonObject.put("biz_newatypex", this.itemEntity.preferenceEntity.subBizType);
            }
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.activityId)) {
                jsonObject.put("activityId", this.itemEntity.preferenceEntity.activityId);
            }
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actDefaultUrlFlag)) {
                jsonObject.put("actDefaultUrlFlag", this.itemEntity.preferenceEntity.actDefaultUrlFlag);
            }
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThresholdFlag)) {
                jsonObject.put("actThresholdFlag", this.itemEntity.preferenceEntity.actThresholdFlag);
            }
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThreshold)) {
                jsonObject.put("actThreshold", this.itemEntity.preferenceEntity.actThreshold);
            }
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discountCouponFlag)) {
                jsonObject.put("discountCouponFlag", this.itemEntity.preferenceEntity.discountCouponFlag);
            }
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.quota)) {
                jsonObject.put("quota", this.itemEntity.preferenceEntity.quota);
            }
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discount)) {
                jsonObject.put("discount", this.itemEntity.preferenceEntity.discount);
            }
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.couponBatchId)) {
                jsonObject.put("couponBatchId", this.itemEntity.preferenceEntity.couponBatchId);
            }
            jsonObject.put("FinancialType",
                    TextUtils.isEmpty(itemEntity.preferenceEntity.nScene) ?
                            "-100" :
                            this.itemEntity.preferenceEntity.nScene);
            // eventTrackingInfo is sent as a JSON string, so the receiver gets text rather than a
            // nested object.
            if (this.itemEntity.preferenceEntity.ext != null) {
                JDJSON eventTrackingInfo =
                        this.itemEntity.preferenceEntity.ext.optJSONObject("eventTrackingInfo");
                jsonObject.put("eventTrackingInfo",
                        eventTrackingInfo == null ? "-100" : eventTrackingInfo.toJSONString());
            } else {
                jsonObject.put("eventTrackingInfo","-100");
            }
            // Values from the tracking entity are renamed for the payload, for example
            // promotionType to discount_point and bjActId to Baitiao_couponId. Each is added only
            // when non-empty.
            if (itemEntity.preferenceEntity.tracking != null) {
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.promotionType)) {
                    jsonObject.put("discount_point", itemEntity.preferenceEntity.tracking.promotionType);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.bestPlan)) {
                    jsonObject.put("BaiTiao_period", itemEntity.preferenceEntity.tracking.bestPlan);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.xfAmt)) {
                    jsonObject.put("BaiTiao_Interest", itemEntity.preferenceEntity.tracking.xfAmt);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.bjAmt)) {
                    jsonObject.put("reduceprice", itemEntity.preferenceEntity.tracking.bjAmt);
                }

                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.preferentialPromoType)) {
                    jsonObject.put("preferentialPromoType", itemEntity.preferenceEntity.tracking.preferentialPromoType);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.couponTag)) {
                    jsonObject.put("couponTag", itemEntity.preferenceEntity.tracking.couponTag);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.bjActId)) {
                    jsonObject.put("Baitiao_couponId", itemEntity.preferenceEntity.tracking.bjActId);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.couponType)) {
                    jsonObject.put("couponType", itemEntity.preferenceEntity.tracking.couponType);
                }
            }
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.bizType)) {
                jsonObject.put("bizType", itemEntity.preferenceEntity.bizType);
            } else {
                jsonObject.put("bizType", "-100");
            }
        }
        // No click is reported without a view model, even though the payload was built.
        if (couponViewModel != null) {
            String spm = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "" + this.itemEntity.sort);
            couponViewModel.trackClick(
                    "Productdetail_v14PromotionSpec",
                    jsonObject.toJSONString(),
                    spm
            );
        }
    }

    /**
     * Reports row exposure in two independent blocks: coupon rows of view types 1002, 1003, 1015
     * and 1006, and group rows of types 1013 and 1005 chosen by bizTypeNum. Both need preferFlag
     * and a view model. expOut decides when it runs.
     */
    public void expInHolder() {
        if (this.itemEntity == null) {
            return;
        }
        if (this.pdCouponParams != null && this.pdCouponParams.getDiscountLayerEntity() != null && this.pdCouponParams.getDiscountLayerEntity().preferFlag &&
                couponViewModel != null &&
                ((this.itemEntity.viewType == 1002) ||
                        (this.itemEntity.viewType == 1003) ||
                        (this.itemEntity.viewType == 1015) ||
                        (this.itemEntity.viewType == 1006)) && this.itemEntity.preferenceEntity != null) {
            JDJSONObject jsonObject = new JDJSONObject();
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.withAvailable)) {
                jsonObject.put("clerk", itemEntity.preferenceEntity.withAvailable);
            }
            // The button text comes from getCouponTextData, which reflects received, reminder and
            // not-opened states, and falls back to the entity's plain buttonText. It is reported
            // only if the right button is shown.
            JSONObject text = getCouponTextData(itemEntity);
            String buttonText = null;
            if (text != null) {
                buttonText = text.optString("buttonText");
            }
            if (TextUtils.isEmpty(buttonText) && itemEntity.preferenceEntity != null) {
                buttonText = itemEntity.preferenceEntity.buttonText;
            }
            if (isShowRightButton() && !TextUtils.isEmpty(buttonText)) {
                jsonObject.put("button_clerk", buttonText);
            }
            if (!TextUtils.isEmpty(this.itemEntity.bizTypeNum)) {
                jsonObject.put("floorclass", this.itemEntity.bizTypeNum);
            }
            // The operation is chosen in the same order the row's state uses: received first, then
            // needOpen, then not received. Its url becomes jumpUrl, with promoOperation's url as
            // fallback.
            PdDiscountLayerEntity.CouponOperation operation = null;
            if (itemEntity.preferenceEntity != null) {
                if (itemEntity.preferenceEntity.isReceived) {
                    operation = itemEntity.preferenceEntity.operationReceived;
                } else if (itemEntity.preferenceEntity.needOpen) {
                    operation = itemEntity.preferenceEntity.operationNotOpen;
                } else {
                    operation = itemEntity.preferenceEntity.operationNotReceived;
                }
            }
            String jumpUrl = "";
            if (operation != null) {
                jumpUrl = operation.url;
            }
            if (TextUtils.isEmpty(jumpUrl)) {
                if (this.preferenceEntityBase != null && this.preferenceEntityBase.promoOperation != null) {
                    jumpUrl = this.preferenceEntityBase.promoOperation.url;
                }
            }
            if (!TextUtils.isEmpty(jumpUrl)) {
                jsonObject.put("jumpUrl", jumpUrl);
            }

            if (!TextUtils.isEmpty(this.batchId)) {
                jsonObject.put("batchId", this.batchId);
            }
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.couponId)) {
                jsonObject.put("couponid", itemEntity.preferenceEntity.couponId);
            }
            if (!TextUtils.isEmpty(itemEntity.preferenceEntity.promotionId)) {
                jsonObject.put("promotionid", itemEntity.preferenceEntity.promotionId);
            }
            if (this.itemEntity.viewType == 1015) {
                if (this.itemEntity.preferenceEntity != null)
                    jsonObject.put("newatypex", this.itemEntity.preferenceEntity.lxType);
            }
            if (this.itemEntity.preferenceEntity != null && !TextUtils.isEmpty(this.itemEntity.preferenceEntity.markingIconUrl)) {
                jsonObject.put("mark_text", this.itemEntity.preferenceEntity.markingIconUrl);
            } else {
                jsonObject.put("mark_text", "-100");
            }
            jsonObject.put("sort", this.itemEntity.sort);
            if (!TextUtils.isEmpty(pdCouponParams.comeFrom)) {
                jsonObject.put("discount_source", pdCouponParams.comeFrom);
            }
            if (this.itemEntity.preferenceEntity != null) {
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.subBizType)) {
                    jsonObject.put("biz_newatypex", this.itemEntity.preferenceEntity.subBizType);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.activityId)) {
                    jsonObject.put("activityId", this.itemEntity.preferenceEntity.activityId);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actDefaultUrlFlag)) {
                    jsonObject.put("actDefaultUrlFlag", this.itemEntity.preferenceEntity.actDefaultUrlFlag);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThresholdFlag)) {
                    jsonObject.put("actThresholdFlag", this.itemEntity.preferenceEntity.actThresholdFlag);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThreshold)) {
                    jsonObject.put("actThreshold", this.itemEntity.preferenceEntity.actThreshold);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discountCouponFlag)) {
                    jsonObject.put("discountCouponFlag", this.itemEntity.preferenceEntity.discountCouponFlag);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.quota)) {
                    jsonObject.put("quota", this.itemEntity.preferenceEntity.quota);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discount)) {
                    jsonObject.put("discount", this.itemEntity.preferenceEntity.discount);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.couponBatchId)) {
                    jsonObject.put("couponBatchId", this.itemEntity.preferenceEntity.couponBatchId);
                }
                jsonObject.put("FinancialType",
                        TextUtils.isEmpty(itemEntity.preferenceEntity.nScene) ?
                                "-100" :
                                this.itemEntity.preferenceEntity.nScene);
                if (this.itemEntity.preferenceEntity.ext != null) {
                    JDJSON eventTrackingInfo =
                            this.itemEntity.preferenceEntity.ext.optJSONObject("eventTrackingInfo");
                    jsonObject.put("eventTrackingInfo",
                            eventTrackingInfo == null ? "-100" : eventTrackingInfo.toJSONString());
                } else {
                    jsonObject.put("eventTrackingInfo", "-100");
                }
                if (itemEntity.preferenceEntity.tracking != null) {
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.promotionType)) {
                        jsonObject.put("discount_point", itemEntity.preferenceEntity.tracking.promotionType);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.bestPlan)) {
                        jsonObject.put("BaiTiao_period", itemEntity.preferenceEntity.tracking.bestPlan);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.xfAmt)) {
                        jsonObject.put("BaiTiao_Interest", itemEntity.preferenceEntity.tracking.xfAmt);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.bjAmt)) {
                        jsonObject.put("reduceprice", itemEntity.preferenceEntity.tracking.bjAmt);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.preferentialPromoType)) {
                        jsonObject.put("preferentialPromoType",
                                itemEntity.preferenceEntity.tracking.preferentialPromoType);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.couponTag)) {
                        jsonObject.put("couponTag", itemEntity.preferenceEntity.tracking.couponTag);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.bjActId)) {
                        jsonObject.put("Baitiao_couponId", itemEntity.preferenceEntity.tracking.bjActId);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.couponType)) {
                        jsonObject.put("couponType", itemEntity.preferenceEntity.tracking.couponType);
                    }
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.bizType)) {
                    jsonObject.put("bizType", itemEntity.preferenceEntity.bizType);
                } else {
                    jsonObject.put("bizType", "-100");
                }
            }
            // is_fold is 1 when a subclass reports the row as folded; the base reports 0.
            jsonObject.put("is_fold", isFold() ? 1 : 0);
            String spm = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "" + this.itemEntity.sort);
            // flowMap
            if (PDUtils.isFlowMapExposureEnable() && this.itemEntity != null) {
                // Step 1: 获取VH位置
                int vhPos = getAdapterPosition();
                // Step 2: 初始化参数
                MtaViewParam param = new MtaViewParam();
                // Step 3: 填充参数
                param.flowMapFloorId = this.itemEntity.bizTypeNum;
                // The view is held weakly so that the tracker does not keep a recycled or detached
                // row alive.
                param.weakFlowMapView = new WeakReference<>(itemView);
                param.viewHolderPos = vhPos;
                param.flowMapPositionId = String.valueOf(this.itemEntity.sort);
                // Step 4: 上报曝光事件
                couponViewModel.trackFlowMapExpo(
                        "Productdetail_v14PromotionSpecExpo",
                        jsonObject.toJSONString(),
                        param,
                        spm
                );
                // Step 5: 更新 item view 的 flowMap 属性
                FlowMapInterfaceBean flowMapInterfaceBean = new FlowMapInterfaceBean();
                flowMapInterfaceBean.setEventId("Productdetail_v14PromotionSpecExpo");
                // The tag bean uses floor "13" when bizTypeNum is empty, while the param above
                // passes bizTypeNum as is.
                flowMapInterfaceBean.setFloorId(TextUtils.isEmpty(this.itemEntity.bizTypeNum) ? "13" : this.itemEntity.bizTypeNum);
                flowMapInterfaceBean.setPositionId(String.valueOf(this.itemEntity.sort));
                flowMapInterfaceBean.setViewHolderPos(vhPos);
                flowMapInterfaceBean.setSpm(spm);
                flowMapInterfaceBean.setPageId("Productdetail_MainPage_PromotionLayer");
                // The bean stored on itemView lets the tracking library link later exposure of
                // this view to the event.
                itemView.setTag(com.weltetia.common.R.id.jdma_flow_map_tag_id, flowMapInterfaceBean);
            } else {
                // 老的
                couponViewModel.trackExpoWithSpm(
                        "Productdetail_v14PromotionSpecExpo",
                        jsonObject.toJSONString(),
                        "",
                        spm
                );
            }
        }
        // The second block sends one exposure event per bizTypeNum from "2" to "7". Each has its
        // own event id and an optional discount_source; other values send nothing.
        if (this.pdCouponParams != null && this.pdCouponParams.getDiscountLayerEntity() != null
                && this.pdCouponParams.getDiscountLayerEntity().preferFlag && couponViewModel != null
                && (this.itemEntity.viewType == 1013
                || this.itemEntity.viewType == 1005)) {
            if (TextUtils.equals(itemEntity.bizTypeNum, "2")) {
                JDJSONObject jsonObject = new JDJSONObject();
                // For bizTypeNum "2", the payload gets type ["1"] as soon as any group has a tips
                // list. The loop stops at the first match.
                if (pdCouponParams.getDiscountLayerEntity() != null && pdCouponParams.getDiscountLayerEntity().preferenceGroupList != null) {
                    for (int i = 0; i < pdCouponParams.getDiscountLayerEntity().preferenceGroupList.size(); i++) {
                        PdPreferenceGroupEntity preferenceGroupEntity = pdCouponParams.getDiscountLayerEntity().preferenceGroupList.get(i);
                        if (preferenceGroupEntity != null && preferenceGroupEntity.groupTipsList != null) {
                            JDJSONArray url = new JDJSONArray();
                            url.add("1");
                            jsonObject.put("type", url);
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(pdCouponParams.comeFrom)) {
                    jsonObject.put("discount_source", pdCouponParams.comeFrom);
                }
                couponViewModel.trackExpo("Productdetail_zfzxExpo", jsonObject.toJSONString());
            }
            if (TextUtils.equals(itemEntity.bizTypeNum, "3")) {
                JDJSONObject jsonObject = new JDJSONObject();
                if (!TextUtils.isEmpty(pdCouponParams.comeFrom)) {
                    jsonObject.put("discount_source", pdCouponParams.comeFrom);
                }
                couponViewModel.trackExpo("Productdetail_zpztExpo", jsonObject.toJSONString());
            }
            if (TextUtils.equals(itemEntity.bizTypeNum, "4")) {
                JDJSONObject jsonObject = new JDJSONObject();
                if (!TextUtils.isEmpty(pdCouponParams.comeFrom)) {
                    jsonObject.put("discount_source", pdCouponParams.comeFrom);
                }
                couponViewModel.trackExpo("Productdetail_cdjgdExpo", jsonObject.toJSONString());
            }
            if (TextUtils.equals(itemEntity.bizTypeNum, "5")) {
                JDJSONObject jsonObject = new JDJSONObject();
                if (!TextUtils.isEmpty(pdCouponParams.comeFrom)) {
                    jsonObject.put("discount_source", pdCouponParams.comeFrom);
                }
                couponViewModel.trackExpo("Productdetail_gdkxExpo", jsonObject.toJSONString());
            }
            if (TextUtils.equals(itemEntity.bizTypeNum, "6")) {
                JDJSONObject jsonObject = new JDJSONObject();
                if (!TextUtils.isEmpty(pdCouponParams.comeFrom)) {
                    jsonObject.put("discount_source", pdCouponParams.comeFrom);
                }
                couponViewModel.trackExpo("Productdetail_ktlxExpo", jsonObject.toJSONString());
            }
            if (TextUtils.equals(itemEntity.bizTypeNum, "7")) {
                JDJSONObject jsonObject = new JDJSONObject();
                if (!TextUtils.isEmpty(pdCouponParams.comeFrom)) {
                    jsonObject.put("discount_source", pdCouponParams.comeFrom);
                }
                couponViewModel.trackExpo("Productdetail_otherpromExpo", jsonObject.toJSONString());
            }
        }
    }

    /**
     * Called when a row is exposed. It records a key in couponLayerExpRecord before reporting, so
     * each key is reported once per record list. Example: the first call with key "k" adds it and
     * reports, and a second call finds "k" and skips.
     */
    public void expOut() {
        List<String> couponLayerExpRecord = null;
        if (pdCouponParams != null) {
            couponLayerExpRecord = pdCouponParams.couponLayerExpRecord;
        }
        // Nothing is reported without params, a record list or a bound item.
        if (pdCouponParams == null || couponLayerExpRecord == null || this.itemEntity == null) {
            return;
        }
        //增加福利楼层曝光的上报
        if (this.itemEntity.viewType == 1023) {
            // Benefit rows of type 1023 are keyed by expIndexFlag and report their benefit texts.
            // The method returns here, so no other exposure runs for them.
            if (!couponLayerExpRecord.contains(itemEntity.expIndexFlag)) {
                pdCouponParams.couponLayerExpRecord.add(this.itemEntity.expIndexFlag);
                WareBusinessExpression pdDistLayerWareBusinessEntity = this.itemEntity.expression;
                if (pdDistLayerWareBusinessEntity != null) {
                    benefitContentMtaExpo(this.itemEntity, pdDistLayerWareBusinessEntity.benefitList);
                }
            }
            return;
        }
        // Rows of type 1020 are keyed by the preference entity's couponLayerIndexKey and report
        // equity-card exposure, then return.
        if (this.itemEntity.viewType == 1020) {
            if (itemEntity.preferenceEntity != null) {
                //is not already exposed
                if (!couponLayerExpRecord.contains(itemEntity.preferenceEntity.couponLayerIndexKey)) {
                    pdCouponParams.couponLayerExpRecord.add(itemEntity.preferenceEntity.couponLayerIndexKey);
                    expoBenefit(this.itemEntity);
                }
            }
            return;
        }

        // Type 1013 rows with an expression are keyed by the expression's own index key.
        // Preference and 1005 checks below can still report the same row under their own keys.
        if (this.itemEntity.expression != null) {
            if (this.itemEntity.viewType == 1013 &&
                    !couponLayerExpRecord.contains(itemEntity.expression.couponLayerIndexKey)) {
                pdCouponParams.couponLayerExpRecord.add(this.itemEntity.expression.couponLayerIndexKey);
                //exposure
                expInHolder();
            }
        }
        if (this.itemEntity.preferenceEntity != null) {
            if (!pdCouponParams.couponLayerExpRecord.contains(itemEntity.preferenceEntity.couponLayerIndexKey)) {
                pdCouponParams.couponLayerExpRecord.add(itemEntity.preferenceEntity.couponLayerIndexKey);
                //exposure
                expInHolder();
            }

            // flowMap
            if (PDUtils.isFlowMapExposureEnable()) {
                // The flow-map tag is rewritten on every call, not just the first, so that a
                // rebound row carries its current position and sort.
                try {
                    int vhPosition = getAdapterPosition();
                    String spm = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "" + this.itemEntity.sort);
                    FlowMapInterfaceBean flowMapInterfaceBean = new FlowMapInterfaceBean();
                    flowMapInterfaceBean.setEventId("Productdetail_v14PromotionSpecExpo");
                    flowMapInterfaceBean.setFloorId(this.itemEntity.bizTypeNum);
                    flowMapInterfaceBean.setSpm(spm);
                    flowMapInterfaceBean.setPositionId(String.valueOf(this.itemEntity.sort));
                    flowMapInterfaceBean.setViewHolderPos(vhPosition);
                    flowMapInterfaceBean.setPageId("Productdetail_MainPage_PromotionLayer");

                    itemView.setTag(com.weltetia.common.R.id.jdma_flow_map_tag_id, flowMapInterfaceBean);
                } catch (Exception e) {
                    ExceptionReporter.reportExceptionToBugly(e);
                }
            }
        }
        // Type 1005 rows are also keyed by expIndexFlag.
        if (this.itemEntity.viewType == 1005) {
            if (!pdCouponParams.couponLayerExpRecord.contains(itemEntity.expIndexFlag)) {
                pdCouponParams.couponLayerExpRecord.add(itemEntity.expIndexFlag);
                //exposure
                expInHolder();
            }
        }
    }

    /**
     * Reports a red-packet exposure with id, position, text, face value and expiry. It does not
     * consult or add to couponLayerExpRecord, so repeated calls report again. Exceptions are
     * dropped.
     */
    public void expRedEnvelopeOut() { //红包曝光上报
        try {
            if (pdCouponParams == null || pdCouponParams.couponLayerExpRecord == null || this.itemEntity == null || this.itemEntity.preferenceEntity == null) {
                return;
            }
            //red packet exposure
            JSONObject json = new JSONObject();
            json.put("redpacketId", this.itemEntity.preferenceEntity.hbId);
            json.put("pos", this.itemEntity.sort);
            json.put("clerk", this.itemEntity.preferenceEntity.withAvailable);
            json.put("discount", this.itemEntity.preferenceEntity.faceValue);
            json.put("expire_time", this.itemEntity.preferenceEntity.validTime);
            couponViewModel.trackExpo("Productdetail_RedPacketLayer_RedpacketExpo", json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Created in the constructor and subscribed to the view model's configuration LiveData in
     * bindData2View.
     */
    private Observer<Configuration> configurationObserver;

    /**
     * Hook run for each configuration value the view model publishes. The base ignores it.
     */
    public void onScreenChange(Configuration newConfig) {
    }

    /**
     * Hook that subclasses use to redraw from the current entity. It is called after a successful
     * receive and after a reminder is set or cancelled.
     */
    public void reBuildData() {

    }


    /**
     * 右侧按钮
     */
    public View getRightLayout() {
        // The base has no right layout. Subclasses return theirs so that click tracking can read
        // its visibility.
        return null;
    }

    /**
     * 右侧按钮
     */
    public TextView getRightTextBtn() {
        // Returning null here keeps button_clerk out of the click payload unless a subclass
        // overrides it.
        return null;
    }

    /**
     * 楼层是否折叠
     */
    public boolean isFold() {
        // Read by expInHolder for the is_fold field.
        return false;
    }

    /**
     * 是否显示右侧按钮布局
     */
    public boolean isShowRightButton() {
        // Defaults to true, so expInHolder reports the button text unless a subclass hides the
        // button.
        return true;
    }

    /**
     * Builds a rectangle with the given stroke width and colour, a fill colour and one corner
     * radius for all four corners, all in pixels.
     */
    public Drawable getItemBgWithBorder(int borderColor, int borderWidth, int cor, int ra) {
        GradientDrawable drawable = new GradientDrawable();
        //设置描边
        drawable.setStroke(borderWidth, borderColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(cor);
        drawable.setCornerRadius(ra);
        return drawable;
    }

    public Drawable getItemBgRightRadii(int cor, int radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(cor);
        // The array holds x and y radii for the top-left, top-right, bottom-right and bottom-left
        // corners, in that order. Example: radii 8 gives {0,0,8,8,8,8,0,0}, which rounds only the
        // right side.
        drawable.setCornerRadii(new float[]{0, 0, radii, radii, radii, radii, 0, 0});
        return drawable;
    }

    /**
     * Set once the activity is destroyed, and never reset.
     */
    private boolean mIsDestroy;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onLifecyclePause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onLifecycleResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifecycleDestory() {
        //destroy
        mIsDestroy = true;
    }

    /**
     * Collects the text of each non-null benefit entry into a JSON array and sends one exposure
     * event. A null or empty list still sends an empty array.
     */
    private void benefitContentMtaExpo(@NonNull PdDistLayerItemEntity itemEntity, List<PdCouponFormatText> benefitList) {

        JDJSONArray jdjsonArray = new JDJSONArray();
        if (benefitList != null) {
            for (int i = 0; i < benefitList.size(); i++) {
                PdCouponFormatText pdCouponFormatText = benefitList.get(i);
                if (pdCouponFormatText != null) {
                    jdjsonArray.add(pdCouponFormatText.text);
                }
            }
        }

        if (couponViewModel != null) {
            JDJSONObject jsonObject = new JDJSONObject();
            jsonObject.put("displayText", jdjsonArray);
            couponViewModel.trackExpo("Productdetail_PromotionLayer_SubBenefitExpo", jsonObject.toJSONString());
        }
    }


    /**
     * Sends the equity-card exposure from getBenefitItemMtaParam, using a fixed spm suffix rather
     * than the row's sort.
     */
    private void expoBenefit(@NonNull PdDistLayerItemEntity itemEntity) {
        if (couponViewModel != null) {
            JDJSONObject jsonObject = getBenefitItemMtaParam();
            String spm = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "equity_card");
            // flowMap
            if (PDUtils.isFlowMapExposureEnable() && itemEntity != null) {
                // Step 1: 获取VH位置
                int vhPos = getAdapterPosition();
                // Step 2: 初始化参数
                MtaViewParam param = new MtaViewParam();
                // Step 3: 填充参数
                param.flowMapFloorId = jsonObject.optString("className");
                param.weakFlowMapView = new WeakReference<>(itemView);
                param.viewHolderPos = vhPos;
                // The floor and position ids come back out of the payload: className is the group
                // title and index is sortNum plus one.
                param.flowMapPositionId = jsonObject.optInt("index") + "";
                // Step 4: 上报曝光事件
                couponViewModel.trackFlowMapExpo(
                        "Productdetail_PromotionLayer_EquityCardExpo",
                        jsonObject.toJSONString(),
                        param,
                        spm);
                // Step 5: 更新 item view 的 flowMap 属性
                FlowMapInterfaceBean flowMapInterfaceBean = new FlowMapInterfaceBean();
                flowMapInterfaceBean.setEventId("Productdetail_PromotionLayer_EquityCardExpo");
                flowMapInterfaceBean.setFloorId(jsonObject.optString("className"));
                flowMapInterfaceBean.setPositionId(jsonObject.optInt("index") + "");
                flowMapInterfaceBean.setViewHolderPos(vhPos);
                flowMapInterfaceBean.setPageId("Productdetail_MainPage_PromotionLayer");
                itemView.setTag(com.weltetia.common.R.id.jdma_flow_map_tag_id, flowMapInterfaceBean);
            } else {
                couponViewModel.trackExpoWithSpm("Productdetail_PromotionLayer_EquityCardExpo",
                        jsonObject.toJSONString(), "", spm);
            }
        }
    }

    /**
     * Builds the equity-card tracking fields from the preference entity. An unbound holder or a
     * missing entity gives an empty object.
     */
    public JDJSONObject getBenefitItemMtaParam() {

        JDJSONObject jsonObject = new JDJSONObject();
        if (itemEntity != null && itemEntity.preferenceEntity != null) {

            jsonObject.put("cardEquityType", itemEntity.preferenceEntity.cate2Id);
            if (itemEntity.pdPreferenceGroupEntity != null) {
                jsonObject.put("className", itemEntity.pdPreferenceGroupEntity.title);
                // pos is one-based. Example: group index 0 gives pos 1.
                jsonObject.put("pos", itemEntity.pdPreferenceGroupEntity.index + 1);
            }

            if (couponViewModel != null) {
                // checkStatus is written only when a view model is bound.
                jsonObject.put("checkStatus", itemEntity.preferenceEntity.selected ? "1" : "0");
            }

            // profit_text joins rightSubText with the text of rightMainText, in that order.
            StringBuilder profitText = new StringBuilder();
            profitText.append(itemEntity.preferenceEntity.rightSubText);

            if (itemEntity.preferenceEntity.rightMainText != null) {
                profitText.append(itemEntity.preferenceEntity.rightMainText.text);
            }
            jsonObject.put("profit_text", profitText.toString());

            if (itemEntity.preferenceEntity.leftSubText != null) {
                jsonObject.put("sub_title", itemEntity.preferenceEntity.leftSubText.text);
            }

            // index is one-based from sortNum. Example: sortNum "2" gives 3; the unparsed value
            // depends on PDUtils.stringToInt.
            jsonObject.put("index", PDUtils.stringToInt(itemEntity.preferenceEntity.sortNum) + 1);
            jsonObject.put("card_type", itemEntity.preferenceEntity.canchange ? "1" : "0");
            jsonObject.put("cardEquityName", itemEntity.preferenceEntity.leftMainText);
            jsonObject.put("eventTrackingInfo", itemEntity.preferenceEntity.eventTrackingInfo);
        }

        return jsonObject;
    }

    /**
     * Resolves the right button's text, status icon and colours for the item's current state. It
     * returns null when the item or its couponObject is missing.
     */
    public JSONObject getCouponTextData(PdDistLayerItemEntity itemEntity) {
        if (itemEntity == null || itemEntity.couponObject == null) {
            return null;
        }
        JSONObject buttonData = new JSONObject();
        try {
            // Later puts overwrite earlier ones, so precedence runs from the plain buttonText,
            // through received or not-received content and the reminder text, to not-opened
            // content. In Android's org.json a null value removes the key.
            if (itemEntity.preferenceEntity != null && !TextUtils.isEmpty(itemEntity.preferenceEntity.buttonText)) {
                buttonData.put("buttonText", itemEntity.preferenceEntity.buttonText);
            }

            if (itemEntity.preferenceEntity != null && itemEntity.preferenceEntity.isReceived) {
                if (itemEntity.preferenceEntity.contentReceived != null) {
                    buttonData.put("buttonText", itemEntity.preferenceEntity.contentReceived.buttonText);
                    buttonData.put("couponStatus", itemEntity.preferenceEntity.contentReceived.rightBottomIcon);
                    buttonData.put("btnTextColor", itemEntity.preferenceEntity.contentReceived.btnTextColor);
                    buttonData.put("btnBgColor1", itemEntity.preferenceEntity.contentReceived.btnBgColor1);
                    buttonData.put("btnBgColor", itemEntity.preferenceEntity.contentReceived.btnBgColor);
                }
            }

            if (itemEntity.preferenceEntity != null && !itemEntity.preferenceEntity.isReceived) {
                if (itemEntity.preferenceEntity.contentNotReceived != null) {
                    buttonData.put("buttonText", itemEntity.preferenceEntity.contentNotReceived.buttonText);
                    buttonData.put("couponStatus", itemEntity.preferenceEntity.contentNotReceived.rightBottomIcon);
                    buttonData.put("btnTextColor", itemEntity.preferenceEntity.contentNotReceived.btnTextColor);
                    buttonData.put("btnBgColor1", itemEntity.preferenceEntity.contentNotReceived.btnBgColor1);
                    buttonData.put("btnBgColor", itemEntity.preferenceEntity.contentNotReceived.btnBgColor);
                }

                String key = "";
                if (itemEntity.preferenceEntity != null) {
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.batchId)) {
                        key = itemEntity.preferenceEntity.batchId;
                    } else if (!TextUtils.isEmpty(itemEntity.preferenceEntity.jrBatchId)) {
                        key = itemEntity.preferenceEntity.jrBatchId;
                    }
                }
                // While a reminder applies, the text switches between its before-remind and
                // after-remind forms, using the same batchId or jrBatchId key that operation type
                // 5 stores.
                if (isNeedCheckReminder() && itemEntity.preferenceEntity.operationNotReceived != null) {
                    boolean isReminderFeaturePrice = isReminderFeaturePrice(key, itemEntity.preferenceEntity.operationNotReceived.remindTime);
                    buttonData.put("buttonText", isReminderFeaturePrice ?
                            itemEntity.preferenceEntity.operationNotReceived.btnTextAfterRemind : itemEntity.preferenceEntity.operationNotReceived.btnTextBeforeRemind);
                }

                // needOpen content is applied last among the not-received values, so it wins
                // whenever present.
                if (itemEntity.preferenceEntity.needOpen && itemEntity.preferenceEntity.contentNotOpen != null) {
                    buttonData.put("buttonText", itemEntity.preferenceEntity.contentNotOpen.buttonText);
                    buttonData.put("couponStatus", itemEntity.preferenceEntity.contentNotOpen.rightBottomIcon);
                    buttonData.put("btnTextColor", itemEntity.preferenceEntity.contentNotOpen.btnTextColor);
                    buttonData.put("btnBgColor1", itemEntity.preferenceEntity.contentNotOpen.btnBgColor1);
                    buttonData.put("btnBgColor", itemEntity.preferenceEntity.contentNotOpen.btnBgColor);
                }
            }
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so it reaches callers such as
            // expInHolder rather than being dropped.
            throw new RuntimeException(e);
        }

        return buttonData;
    }

}
