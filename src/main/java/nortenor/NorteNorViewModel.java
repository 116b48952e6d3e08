/*
 * Builds and sends the finishCommonInfo request for a finished cashier flow.
 * requestFinishCommonInfo first posts a loading value through the lazily created LoadingLiveData.
 * It then fills a FinishParams from the view model's CashierCompleteParams state, the saved global
 * address, the LBS location and the cart UUID. It copies those values into an IHttpSetting made by
 * NorteNorImplManager's creator, adding each optional key only when its value is non-empty. The
 * response goes to a CashierResultCallback whose target wraps the same FinishParams, and the data
 * store and loading holders are created on first access and then shared.
 */
package nortenor;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.cashier5.CashierResultCallback;
import app.json.JsonUtil;

import cashierhelper.FinishHelper;

import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteLoadingData;
import com.weltetia.app.mall.bundle.nortenor.protocol.http.IHttpCreator;
import com.weltetia.app.mall.bundle.nortenor.protocol.http.IHttpSetting;
import com.weltetia.app.mall.bundle.nortenor.protocol.manager.NorteNorImplManager;
import com.weltetia.app.mall.safemode.SafeModeStats;
import com.weltetia.common.entity.AddressGlobal;
import com.weltetia.common.entity.LbsAddrInfo;
import com.weltetia.common.unification.customtheme.UnCustomThemeHelper;
import com.weltetia.common.utils.AddressUtil;
import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.jdsdk.config.HostConfig;
import com.weltetia.pdj.libcore.address.LbsAddressEntity;
import com.weltetia.pdj.libcore.address.LbsAddressSDK;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

import base.BaseViewModel2;

import request.RequestWrapper;
import cashierstate.CashierCompleteParams;
import cashierparams.FinishParams;
import cashierlivedata.CompleteDataLiveData;
import cashierlivedata.FinishCallbackHolder;
import cashierlivedata.FinishChecker;
import cashierlivedata.FinishDataStore;
import cashierlivedata.LoadingLiveData;

public class NorteNorViewModel extends BaseViewModel2<CashierCompleteParams> {

    @Override
    public final CashierCompleteParams createState() {
        return new CashierCompleteParams();
    }

    public FinishHelper finishHelper;

    public CompleteDataLiveData configHolder;
    public FinishDataStore dataStore;

    public FinishCallbackHolder callbackHolder;

    public FinishChecker checker;

    public final HashMap paramMap = new HashMap<>();

    /**
     * The loading value is posted before anything else, so observers see type 1 even when no HTTP
     * creator is registered and no request goes out.
     */
    public final void requestFinishCommonInfo(FragmentActivity fragmentActivity) {
        LoadingLiveData loading = getLoadingData();
        CashierUserContentCompleteLoadingData completeLoadingData = new CashierUserContentCompleteLoadingData();
        completeLoadingData.type = 1;
        loading.postValue(completeLoadingData);
        if (finishHelper == null) {
            finishHelper = new FinishHelper();
        }
        CashierCompleteParams params = getState();
        FinishParams finishParams = new FinishParams();
        // Each string field starts empty so the TextUtils.isEmpty checks below drop any key whose
        // source is absent. Fields copied from state later may be null, and isEmpty treats null as
        // absent too.
        finishParams.appId = "";
        finishParams.orderId = "";
        finishParams.orderType = "";
        finishParams.orderPrice = "";
        finishParams.paySign = "";
        finishParams.orderTypeCode = "";
        finishParams.successDynamicStyle = "";
        finishParams.sdkToken = "";
        finishParams.paySourceId = "";
        finishParams.payId = "";
        finishParams.platPayCashierType = "";
        finishParams.touchstoneExpids = "";
        finishParams.expLabel = "";
        finishParams.addressLon = "";
        finishParams.addressLat = "";
        finishParams.addressGlobalLongitude = "";
        finishParams.addressGlobalLatitude = "";
        finishParams.showAddressName = "";
        finishParams.addressStr = "";
        finishParams.addressGlobalID = "";
        finishParams.commonClientParams = "";
        // A missing or cleared reference is replaced with one to the given activity. Only a weak
        // reference is kept, so the params do not hold the activity alive.
        if (finishParams.fragmentActivity == null || finishParams.fragmentActivity.get() == null) {
            finishParams.fragmentActivity = new WeakReference<>(fragmentActivity);
        }
        // Context fields are copied only when state exists. With no state, the empty defaults
        // above remain and all of those keys are left out.
        if (params != null) {
            finishParams.scene = params.scene;
            finishParams.channelCode = params.channelCode;
            finishParams.submitOrderExtFlag = params.submitOrderExtFlag;
            finishParams.paySourceId = params.paySourceId;
            finishParams.payId = params.payId;
            finishParams.platPayCashierType = params.platPayCashierType;
            finishParams.sdkToken = params.sdkToken;
            finishParams.successDynamicStyle = params.successDynamicStyle;
            finishParams.touchstoneExpids = params.touchstoneExpIds;
            finishParams.expLabel = params.expLabel;
            // String.valueOf never yields an empty string, so plusSkinType is always sent whenever
            // state exists.
            finishParams.plusSkinType = String.valueOf(UnCustomThemeHelper.getInstance().getPlusSkinType());
            LbsAddressEntity lbsLocation = LbsAddressSDK.Companion.getInstance()
                    .getLBSLocation("BasicShoppingProcess_LBS", null);
            // Each of the four coordinate fields reads AddressUtil.getAddressGlobal again. Each
            // falls back to an empty string when that call returns null, which drops the key from
            // the request.
            AddressGlobal addressGlobal = AddressUtil.getAddressGlobal();
            finishParams.addressLon = addressGlobal != null ? addressGlobal.getLongitude() : "";
            AddressGlobal latitudeAddress = AddressUtil.getAddressGlobal();
            finishParams.addressLat = latitudeAddress != null ? latitudeAddress.getLatitude() : "";
            AddressGlobal globalLongitudeAddress = AddressUtil.getAddressGlobal();
            finishParams.addressGlobalLongitude = globalLongitudeAddress != null ? globalLongitudeAddress.getLongitude() : "";
            AddressGlobal globalLatitudeAddress = AddressUtil.getAddressGlobal();
            finishParams.addressGlobalLatitude = globalLatitudeAddress != null ? globalLatitudeAddress.getLatitude() : "";
            // a successful LBS location overrides the address coordinates
            if (lbsLocation != null && TextUtils.equals(lbsLocation.code, "0")) {
                LbsAddrInfo address = lbsLocation.address;
                if (address != null) {
                    // Only the request-facing pair changes. With a saved address at longitude
                    // 116.30 and an LBS result at 116.40, addressLon becomes 116.40 while
                    // addressGlobalLongitude stays 116.30. addressStr then holds the whole LBS
                    // address as JSON.
                    finishParams.addressLon = address.longitude;
                    finishParams.addressLat = address.latitude;
                    finishParams.addressStr = JsonUtil.toJson(address);
                }
                // showAddressName is taken from any successful LBS result, even one with no
                // address object.
                finishParams.showAddressName = lbsLocation.showAddressName;
            }
            // A failure here is only printed. addressGlobalID and commonClientParams keep whatever
            // was assigned before the throw, and the request still goes out.
            try {
                AddressGlobal idAddress = AddressUtil.getAddressGlobal();
                // The id is turned into text by concatenation, so an id of 42 is sent as "42".
                finishParams.addressGlobalID = idAddress != null ? "" + idAddress.getId() : "";
                HashMap<String, Object> clientParams = new HashMap<>();
                // commonClientParams is a JSON object with the single key cartuuid, serialized to
                // a string before it is sent as a string parameter.
                clientParams.put("cartuuid", StatisticsReportUtil.readCartUUID());
                finishParams.commonClientParams = JsonUtil.toJson(clientParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The order fields are filled outside the try above, so an address failure cannot leave
        // them empty.
        if (params != null) {
            finishParams.appId = params.appId;
            finishParams.orderId = params.orderId;
            finishParams.orderType = params.orderType;
            finishParams.orderPrice = params.orderPrice;
            finishParams.orderTypeCode = params.orderTypeCode;
            finishParams.paySign = params.paySign;
            // The flag is inverted: multiLanEnabled false gives "1", true gives "0". With state it
            // is never empty, so the key is always sent.
            finishParams.isDegradeToZh = !params.multiLanEnabled ? "1" : "0";
        }
        finishParams.homeLinkDefaultHome = params.homeLinkDefaultHome;
        // The callback's target wraps finishParams, so whatever handles the response can reach the
        // values the request was built from.
        CashierResultCallback cashierResultCallback = new CashierResultCallback();
        RequestWrapper requestWrapper = new RequestWrapper();
        requestWrapper.params = finishParams;
        cashierResultCallback.target = requestWrapper;

        // Without a registered creator, or if createHttp returns null, the whole block is skipped
        // and no request is made, although the loading value has already been posted.
        IHttpCreator httpCreator = NorteNorImplManager.getHttpCreator();
        IHttpSetting httpSetting;
        if (httpCreator != null) {
            httpSetting = httpCreator.createHttp();
        } else {
            httpSetting = null;
        }
        if (httpSetting != null) {
            httpSetting.setListener(cashierResultCallback);
            httpSetting.setNotifyUser(false);
            httpSetting.setEffect(1);
            httpSetting.setHost(HostConfig.getInstance().getHost("JDNorteNorModule"));
            httpSetting.putJsonParam("native", "native");
            httpSetting.putJsonParam("client", "android");
            httpSetting.putJsonParam("source", SafeModeStats.getAppTypeName());
            httpSetting.setFunctionId("finishCommonInfo");
            httpSetting.setEffect(0);
            // Each optional parameter below is added only when non-empty, so a missing value is
            // left out rather than sent as an empty string.
            if (!TextUtils.isEmpty(finishParams.paySourceId)) {
                httpSetting.putJsonParam("paySourceId", finishParams.paySourceId);
            }
            if (!TextUtils.isEmpty(finishParams.sdkToken)) {
                httpSetting.putJsonParam("sdkToken", finishParams.sdkToken);
            }
            if (!TextUtils.isEmpty(finishParams.successDynamicStyle)) {
                httpSetting.putJsonParam("successDynamicStyle", finishParams.successDynamicStyle);
            }
            if (!TextUtils.isEmpty(finishParams.payId)) {
                httpSetting.putJsonParam("payId", finishParams.payId);
            }
            if (!TextUtils.isEmpty(finishParams.platPayCashierType)) {
                httpSetting.putJsonParam("platPayCashierType", finishParams.platPayCashierType);
            }
            if (!TextUtils.isEmpty(finishParams.appId)) {
                httpSetting.putJsonParam("appId", finishParams.appId);
            }
            if (!TextUtils.isEmpty(finishParams.orderId)) {
                httpSetting.putJsonParam("orderId", finishParams.orderId);
            }
            if (!TextUtils.isEmpty(finishParams.orderType)) {
                httpSetting.putJsonParam("orderType", finishParams.orderType);
            }
            // orderPrice is sent twice with the same value, once under payablePrice and once under
            // orderPrice.
            if (!TextUtils.isEmpty(finishParams.orderPrice)) {
                httpSetting.putJsonParam("payablePrice", finishParams.orderPrice);
            }
            if (!TextUtils.isEmpty(finishParams.orderPrice)) {
                httpSetting.putJsonParam("orderPrice", finishParams.orderPrice);
            }
            if (!TextUtils.isEmpty(finishParams.orderTypeCode)) {
                httpSetting.putJsonParam("orderTypeCode", finishParams.orderTypeCode);
            }
            if (!TextUtils.isEmpty(finishParams.paySign)) {
                httpSetting.putJsonParam("paySign", finishParams.paySign);
            }
            if (!TextUtils.isEmpty(finishParams.touchstoneExpids)) {
                httpSetting.putJsonParam("touchstone_expids", finishParams.touchstoneExpids);
            }
            if (!TextUtils.isEmpty(finishParams.expLabel)) {
                httpSetting.putJsonParam("expLabel", finishParams.expLabel);
            }
            // After a successful LBS lookup, addressLon and addressLat hold the LBS coordinates
            // while the addressGlobal pair holds the saved address, so both pairs go out and may
            // differ.
            if (!TextUtils.isEmpty(finishParams.addressLon)) {
                httpSetting.putJsonParam("addressLon", finishParams.addressLon);
            }
            if (!TextUtils.isEmpty(finishParams.addressLat)) {
                httpSetting.putJsonParam("addressLat", finishParams.addressLat);
            }
            if (!TextUtils.isEmpty(finishParams.addressGlobalLongitude)) {
                httpSetting.putJsonParam("addressGlobalLongitude", finishParams.addressGlobalLongitude);
            }
            if (!TextUtils.isEmpty(finishParams.addressGlobalLatitude)) {
                httpSetting.putJsonParam("addressGlobalLatitude", finishParams.addressGlobalLatitude);
            }
            if (!TextUtils.isEmpty(finishParams.addressGlobalID)) {
                httpSetting.putJsonParam("addressGlobalID", finishParams.addressGlobalID);
            }
            if (!TextUtils.isEmpty(finishParams.commonClientParams)) {
                httpSetting.putJsonParam("commonClientParams", finishParams.commonClientParams);
            }
            if (!TextUtils.isEmpty(finishParams.scene)) {
                httpSetting.putJsonParam("scene", finishParams.scene);
            }
            if (!TextUtils.isEmpty(finishParams.channelCode)) {
                httpSetting.putJsonParam("channelCode", finishParams.channelCode);
            }
            if (!TextUtils.isEmpty(finishParams.submitOrderExtFlag)) {
                // The flag arrives URL-encoded. It is decoded into a local and sent as a nested
                // JSON object, not a string. If decoding or parsing fails the key is omitted.
                try {
                    String decodedExtFlag = URLDecoder.decode(finishParams.submitOrderExtFlag, "UTF-8");
                    httpSetting.putJsonParam("submitOrderExtFlag", new JSONObject(decodedExtFlag));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(finishParams.isDegradeToZh)) {
                httpSetting.putJsonParam("isDegradeToZh", finishParams.isDegradeToZh);
            }
            if (!TextUtils.isEmpty(finishParams.plusSkinType)) {
                httpSetting.putJsonParam("plusSkinType", finishParams.plusSkinType);
            }
            if (!TextUtils.isEmpty(finishParams.homeLinkDefaultHome)) {
                httpSetting.putJsonParam("homeLinkDefaultHome", finishParams.homeLinkDefaultHome);
            }
            if (!TextUtils.isEmpty(finishParams.showAddressName)) {
                httpSetting.putJsonParam("showAddressName", finishParams.showAddressName);
            }
            if (!TextUtils.isEmpty(finishParams.addressStr)) {
                httpSetting.putJsonParam("addressStr", finishParams.addressStr);
            }
            // The weak reference may have been cleared since it was set. In that case the request
            // is sent without an activity.
            FragmentActivity activity = null;
            if (finishParams.fragmentActivity != null && finishParams.fragmentActivity.get() != null) {
                activity = finishParams.fragmentActivity.get();
            }
            if (activity == null) {
                httpSetting.doRequest();
            } else {
                httpSetting.doRequest(activity);
            }
        }
    }

    /**
     * The store is created on the first call and reused afterwards, so every caller of this view
     * model shares one FinishDataStore.
     */
    public final FinishDataStore getDataStore() {
        if (dataStore == null) {
            dataStore = new FinishDataStore();
        }
        return dataStore;
    }

    public LoadingLiveData loadingData;

    /**
     * requestFinishCommonInfo posts through this same instance, so observers obtained here receive
     * its loading values.
     */
    public final LoadingLiveData getLoadingData() {
        if (loadingData == null) {
            loadingData = new LoadingLiveData();
        }
        return loadingData;
    }
}
