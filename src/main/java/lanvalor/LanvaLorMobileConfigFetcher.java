/*
 * Implements the config fetch by building one HTTP request for the function basicConfig through
 * HttpSupport. It dispatches the request with a callback that wraps both this fetcher and the
 * caller's callback. Setup runs from the builder to a RequestFactory to an HttpRequest2, so fields
 * on builder.config and clientBuilder must be set before builder.build().
 */
package lanvalor;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.mobileConfig.net.ConfigRequestParams;
import com.weltetia.app.mall.bundle.mobileConfig.net.IConfigFetcher;
import com.weltetia.app.mall.bundle.mobileConfig.net.IConfigFetcherCallBack;
import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.sdk.baseinfo.BaseInfoForThird;

import app.http2.HttpSupport;

import dalrarix.HttpRequest2;
import dalrarix.RequestConfig;
import dalrarix.RequestFactory;

import configsupport.ConfigListener;

import java.util.Arrays;

public final class LanvaLorMobileConfigFetcher implements IConfigFetcher {

    public ConfigListener configRequestListener;

    @Override
    public void fetch(ConfigRequestParams requestParams, final IConfigFetcherCallBack callBack) {
        // When requestParams is null, the error is reported through onError if a callback is
        // present, and nothing is sent.
        if (requestParams == null) {
            if (callBack != null) {
                callBack.onError(new RuntimeException("requestParams is null"));
            }
            return;
        }

        LanvaLorHelper.logger.i("requestParams: " + JDJSON.toJSONString(requestParams));

        RequestFactory.RequestBuilder builder = HttpSupport.createConfig();
        // Writes a static field shared by all HttpSupport users, refreshed on every fetch.
        HttpSupport.application = JdSdk.getInstance().getApplication();
        app.http2.RequestConfig.Builder clientInfo = builder.clientBuilder;
        // The label supplier is a method reference, so the device UUID is read when the client
        // calls it rather than here.
        clientInfo.labelSupplier = StatisticsReportUtil::readDeviceUUID;
        clientInfo.label = Configuration.getProperty("partner", "");
        RequestConfig config = builder.config;
        config.appId = "avatar-basic-config";
        // The gateway secret comes from the caller's params on every request.
        config.secret = requestParams.gatewaySecKey;

        config.production = true;
        config.cryptoVersion = "";
        config.encryptedFields = Arrays.asList("build", "uuid", "osVersion", "networkType", "d_brand", "d_model", "body");
        config.sdkVersion = "";
        config.logger = LanvaLorHelper.logger;

        // Manufacturer and model go through splitSubString with 12 and 25, and then all spaces are
        // removed. For example, "Pixel 7 Pro" ends as "Pixel7Pro".
        builder.addCustomParam("d_brand", StatisticsReportUtil.splitSubString(BaseInfoForThird.getDeviceManufacture("com/weltetia/app/mall/lanvalor/LanvaLorMobileConfigFetcher.fetch"), 12).replaceAll(" ", ""));
        builder.addCustomParam("d_model", StatisticsReportUtil.splitSubString(BaseInfoForThird.getDeviceModel("com/weltetia/app/mall/lanvalor/LanvaLorMobileConfigFetcher.fetch"), 25).replaceAll(" ", ""));

        RequestFactory requestFactory = builder.build();

        JDJSONObject body = new JDJSONObject();
        body.put("appId", requestParams.appId);
        body.put("userId", requestParams.userId);
        body.put("", "1");

        HttpRequest2 httpRequest = requestFactory.buildRequest();
        httpRequest.functionId = "basicConfig";
        httpRequest.body = body.toString();

        // Results reach callBack only through SafeCallbacks.RequestCallback2.
        httpRequest.callback = new SafeCallbacks.RequestCallback2(this, callBack);
        httpRequest.dispatchResult();
    }
}
