package com.weltetia.common.unification.customtheme;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.unification.customtheme.entity.ImageInfoEntity;
import com.weltetia.common.unification.customtheme.entity.NavigationInfo;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The custom theme (skin) in use: its type, its navigation tabs and images. Skin type 0 is the
 * app's default look, which is what the app shows while no skin has been applied; the version
 * module and tab order come from remote config ("unification"/"theme").
 */
public class UnCustomThemeHelper {
    public static final int SKIN_DEFAULT = 0;

    private static final UnCustomThemeHelper INSTANCE = new UnCustomThemeHelper();

    private final Map<String, NavigationInfo> navigationInfos = new ConcurrentHashMap<>();
    private final Map<String, ImageInfoEntity> imageInfos = new ConcurrentHashMap<>();
    private volatile int skinType = SKIN_DEFAULT;
    private volatile int plusSkinType = SKIN_DEFAULT;
    private volatile boolean login;

    public static UnCustomThemeHelper getInstance() {
        return INSTANCE;
    }

    public int getSkinType() {
        return skinType;
    }

    /** The skin type of the member ("plus") skin; 0 when none applies. */
    public int getPlusSkinType() {
        return login ? plusSkinType : SKIN_DEFAULT;
    }

    /** Member skins apply only to a signed-in user. */
    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getCurVersionMoudle() {
        return JDMobileConfig.getInstance().getConfig("unification", "theme", "versionModule", "0");
    }

    public String getLangId() {
        return JDMobileConfig.getInstance().getConfig("unification", "theme", "langId", "zh_CN");
    }

    /** The tab order of the skin, as comma-separated navigation ids. */
    public String getNavigationIds() {
        return JDMobileConfig.getInstance().getConfig("unification", "theme", "navigationIds", "");
    }

    /** The skin's tab entries, keyed "0_" (light) or "1_" (dark) plus function id. */
    public Map<String, NavigationInfo> getAllNavigationInfos() {
        return Collections.unmodifiableMap(navigationInfos);
    }

    public ImageInfoEntity getImageInfo(String imageKey) {
        return imageKey == null ? null : imageInfos.get(imageKey);
    }
}
