// Stand-in for the platform SDK's open-API engine set-up: the builder collects the app's
// implementations and initOpenApiEngine keeps the built config.
package com.weltetia.sdk.platform.lib.openapi;

import android.content.Context;

import com.weltetia.sdk.platform.lib.openapi.address.IAddressUtil;
import com.weltetia.sdk.platform.lib.openapi.advert.IAdvertUtils;
import com.weltetia.sdk.platform.lib.openapi.app.IApplicationContext;
import com.weltetia.sdk.platform.lib.openapi.aura.IAuraBundleConfig;
import com.weltetia.sdk.platform.lib.openapi.cart.ICartIcon;
import com.weltetia.sdk.platform.lib.openapi.deeplink.IDeeplink;
import com.weltetia.sdk.platform.lib.openapi.favourites.IFavouritesHelper;
import com.weltetia.sdk.platform.lib.openapi.font.IFontsUtil;
import com.weltetia.sdk.platform.lib.openapi.host.IHostConfig;
import com.weltetia.sdk.platform.lib.openapi.login.ILoginApi;
import com.weltetia.sdk.platform.lib.openapi.login.ILoginUserBase;
import com.weltetia.sdk.platform.lib.openapi.mta.IJDMtaUtils;
import com.weltetia.sdk.platform.lib.openapi.ui.IPlatformLifecyleCompact;
import com.weltetia.sdk.platform.lib.openapi.ui.IXView;
import com.weltetia.sdk.platform.lib.openapi.utils.IDeviceInfo;

public final class OpenApiConfig {
    private static volatile OpenApiConfig engineConfig;

    public final Builder builder;

    private OpenApiConfig(Builder builder) {
        this.builder = builder;
    }

    public static void initOpenApiEngine(OpenApiConfig config) {
        engineConfig = config;
    }

    public static final class Builder {
        public final Context context;
        public IAddressUtil addressUtil;
        public IAdvertUtils advertUtils;
        public IAuraBundleConfig auraBundleConfig;
        public IApplicationContext applicationContext;
        public ILoginUserBase loginUserBase;
        public ICartIcon cartIcon;
        public IDeeplink deeplink;
        public IDeviceInfo deviceInfo;
        public IFavouritesHelper favouritesHelper;
        public IFontsUtil fontsUtil;
        public IHostConfig hostConfig;
        public IJDMtaUtils jdMtaUtils;
        public ILoginApi loginApi;
        public IXView xView;
        public IPlatformLifecyleCompact platformLifecyleCompact;

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder newBuilder(Context context) {
            return new Builder(context);
        }

        public Builder setiAddressUtil(IAddressUtil value) { addressUtil = value; return this; }

        public Builder setiAdvertUtils(IAdvertUtils value) { advertUtils = value; return this; }

        public Builder setiAuraBundleConfig(IAuraBundleConfig value) { auraBundleConfig = value; return this; }

        public Builder setiApplicationContext(IApplicationContext value) { applicationContext = value; return this; }

        public Builder setiLoginUserBase(ILoginUserBase value) { loginUserBase = value; return this; }

        public Builder setiCartIcon(ICartIcon value) { cartIcon = value; return this; }

        public Builder setiDeeplink(IDeeplink value) { deeplink = value; return this; }

        public Builder setiDeviceInfo(IDeviceInfo value) { deviceInfo = value; return this; }

        public Builder setiFavouritesHelper(IFavouritesHelper value) { favouritesHelper = value; return this; }

        public Builder setiFontsUtil(IFontsUtil value) { fontsUtil = value; return this; }

        public Builder setiHostConfig(IHostConfig value) { hostConfig = value; return this; }

        public Builder setIjdMtaUtils(IJDMtaUtils value) { jdMtaUtils = value; return this; }

        public Builder setiLoginApi(ILoginApi value) { loginApi = value; return this; }

        public Builder setIxView(IXView value) { xView = value; return this; }

        public Builder setPlatformLifecyleCompact(IPlatformLifecyleCompact value) { platformLifecyleCompact = value; return this; }

        public OpenApiConfig build() {
            return new OpenApiConfig(this);
        }
    }
}
