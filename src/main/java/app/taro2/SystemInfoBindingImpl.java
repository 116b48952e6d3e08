package app.taro2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.mall.bundle.taromodule.utils.AccessibilityObserverService;
import com.weltetia.app.mall.navigationbar.NavigationBarUtil;
import com.weltetia.common.accessibility.CheckAccessibilityService;
import com.weltetia.sdk.adapt.ScreenAdapter;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.bmode.util.JDBModeUtils;
import com.zenvevik.api.binding.TaroSystemInfoBinding;

/**
 * The device and display facts the Taro engine hands to page scripts, read from BaseInfo, the app's
 * display mode, the accessibility check and the screen adapter.
 */
public class SystemInfoBindingImpl implements TaroSystemInfoBinding {
    @Override
    public String getBrand() {
        return BaseInfo.getDeviceBrand();
    }

    @Override
    public String getModel() {
        return BaseInfo.getDeviceModel();
    }

    @Override
    public String getSystemVersion(Context context) {
        return BaseInfo.getAndroidVersion();
    }

    /** The display mode code: 0 standard, 1 elder, 2 large font. */
    @Override
    public int getModeType(Context context, TaroSystemCallback callback) {
        try {
            return Integer.parseInt(NavigationBarUtil.getCurrentMode());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 1 in large font mode, else 0. */
    @Override
    public int getTextMode(Context context, TaroSystemCallback callback) {
        return TextUtils.equals(JDBModeUtils.MODE_LARGE_FONT, JDBModeUtils.getCurrentMode()) ? 1 : 0;
    }

    @Override
    public boolean getIsAccessibility(Context context, TaroSystemCallback callback) {
        // Later changes reach the engine through the observer service.
        if (callback != null) {
            AccessibilityObserverService.setStateListener(callback::onChange);
            AccessibilityObserverService.startService(context);
        }
        return CheckAccessibilityService.isEnableAccessibilityService(context);
    }

    /** 1 while the activity shares the screen with another, else 0. */
    @Override
    public int getWindowMode(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode() ? 1 : 0;
    }

    @Override
    public double getScaleFactor(Context context) {
        return context instanceof Activity ? ScreenAdapter.getScaleFactor((Activity) context) : 1.0;
    }
}
