package com.jd.skin.lib;

import android.app.Application;
import android.content.Context;

import com.jd.skin.lib.Utils.ColorUtils;
import com.jd.skin.lib.Utils.JDSkinSharedPreferencesUtils;
import com.jd.skin.lib.db.AppStateType;
import com.jd.skin.lib.net.RequestCurrentData;
import com.weltetia.common.utils.DeepDarkChangeManager;

/**
 * The app skin: which app (appId) asks for skins, whether the user must be signed in for that, and the skin
 * data the server last gave (kept in the skin preferences with its update time).
 */
public final class JDSkinSDK {
    private static final JDSkinSDK INSTANCE = new JDSkinSDK();
    private static final String KEY_DATA = "skinData";
    private static final String KEY_UPDATE_TIME = "skinUpdateTime";
    private static final String KEY_SKIN_ID = "skinId";

    private Context context;
    private boolean isNeedLogined;
    private boolean loginState;
    private String appId = "";

    private JDSkinSDK() {
    }

    public static JDSkinSDK getInstance() {
        return INSTANCE;
    }

    public JDSkinSDK setIsNeedLogined(boolean needLogined) {
        this.isNeedLogined = needLogined;
        return this;
    }

    public boolean getIsNeedLogined() {
        return isNeedLogined;
    }

    public JDSkinSDK setLoginState(boolean loginState) {
        this.loginState = loginState;
        return this;
    }

    public boolean getLoginState() {
        return loginState;
    }

    public JDSkinSDK setAppID(String appId) {
        this.appId = appId == null ? "" : appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    /** Starts the skin: its data is asked for once at start. */
    public void init(Application application) {
        this.context = application;
        getResData(AppStateType.APP_START);
    }

    /** When the skin data was last updated ("" before the first answer). */
    public String getSkinUpdateTime() {
        return context == null ? "" : JDSkinSharedPreferencesUtils.getString(context, KEY_UPDATE_TIME, "");
    }

    /** Asks for the current skin data; an answer is kept with its time, a failure keeps the data kept before. */
    public void getResData(AppStateType state) {
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        String skinId = JDSkinSharedPreferencesUtils.getString(ctx, KEY_SKIN_ID, "");
        RequestCurrentData.getInstance().requestData(skinId, (success, result) -> {
            if (success && result != null) {
                JDSkinSharedPreferencesUtils.putString(ctx, KEY_DATA, result);
                JDSkinSharedPreferencesUtils.putString(ctx, KEY_UPDATE_TIME, String.valueOf(System.currentTimeMillis()));
            }
        });
    }

    /** The color as the current mode shows it: its dark counterpart in dark mode, else itself. */
    public String colorConversion(String color) {
        if (DeepDarkChangeManager.getInstance().getUIMode() == DeepDarkChangeManager.MODE_DARK) {
            return ColorUtils.colorConvertDark(color);
        }
        return color;
    }
}
