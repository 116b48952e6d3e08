package app.taro2;

import android.content.Context;

import com.weltetia.sdk.baseinfo.BaseInfo;
import com.zenvevik.api.binding.TaroGlobalParamsBinding;

/**
 * The app identity the Taro engine hands to page scripts: version name and code from BaseInfo, the
 * package name as the host id.
 */
public class GlobalParamsBindingImpl implements TaroGlobalParamsBinding {
    @Override
    public String getVersionName(Context context) {
        return BaseInfo.getAppVersionName();
    }

    @Override
    public String getAppId(Context context) {
        return context.getPackageName();
    }

    @Override
    public String getVersionCode(Context context) {
        return String.valueOf(BaseInfo.getAppVersionCode());
    }
}
