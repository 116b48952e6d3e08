/*
 * Runnable that builds the navigation bar's buttons, stores them in the shared NavigationBase,
 * applies a matching background to the bottom image, and reports the buttons to the callback.
 * Forced default navigation is checked first. Mode "1" then uses the mode builder. Any other mode
 * tries a configured order for the current version module before falling back to defaults. Each
 * path ends with one onButtonsCreated call carrying whatever NavigationBase.buttons holds at that
 * point.
 */
package app.navigation;

import android.content.Context;
import android.text.TextUtils;

import app.logging.DebugLogger;
import com.weltetia.app.mall.navigationbar.BottomCropImage;
import com.weltetia.app.mall.navigationbar.NavigationBarUtil;
import com.weltetia.app.mall.navigationbar.NavigationBtnCreatedHandler;
import com.weltetia.common.unification.customtheme.UnCustomThemeHelper;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.utils.NavigationUtils;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;

import java.util.ArrayList;

public final class NaviBarCreateTask implements Runnable {
    public final AppRuntimeManager manager;
    public final Context context;
    public final String mode;
    public final BottomCropImage bottomImage;
    public final NavigationBtnCreatedHandler callback;
    public final boolean isReadRemoteValue;

    public NaviBarCreateTask(AppRuntimeManager manager, Context context, String mode, BottomCropImage bottomImage, NavigationBtnCreatedHandler callback, boolean isReadRemoteValue) {
        this.manager = manager;
        this.context = context;
        this.mode = mode;
        this.bottomImage = bottomImage;
        this.callback = callback;
        this.isReadRemoteValue = isReadRemoteValue;
    }

    @Override
    public void run() {
        // Falls back to the application context when none was given, so the builders always
        // receive a context.
        Context resolvedContext = this.context == null ? JdSdk.getInstance().getApplication() : this.context;

        if (Log.D) {
            DebugLogger.log("createNaviBar-mode=", this.mode, "Navigation");
        }

        // When default navigation is forced, the mode and the configured order are never
        // consulted.
        if (AppRuntimeManager.useDefaultNavigation()) {
            NavigationBase.getInstance().buttons = this.manager.createDefaultButtons(resolvedContext);
            this.manager.applyDefaultBackground(this.bottomImage, resolvedContext);
            this.callback.onButtonsCreated(NavigationBase.getInstance().buttons);
            return;
        }

        // A null or empty mode becomes "0". That is also the only mode in which the fallbacks
        // below rebuild the default buttons.
        String resolvedMode = TextUtils.isEmpty(this.mode) ? "0" : this.mode;

        if ("1".equals(resolvedMode)) {
            NavigationBase.getInstance().buttons = this.manager.createModeButtons(resolvedContext);
            // A null or empty result from the mode builder switches to the fallback buttons and
            // the default background.
            if (NavigationBase.getInstance().buttons != null && NavigationBase.getInstance().buttons.size() > 0) {
                this.manager.applyModeBackground(this.bottomImage, resolvedContext);
            } else {
                NavigationBase.getInstance().buttons = this.manager.createFallbackButtons(resolvedContext);
                this.manager.applyDefaultBackground(this.bottomImage, resolvedContext);
            }

            // After a mode "1" build, a selected index above 4 is reset to the first tab.
            if (NavigationBase.getInstance().mCurrentIndex > 4) {
                NavigationBase.getInstance().mCurrentIndex = 0;
            }
        } else {
            // The flagged apps take the module name from the custom-theme helper; all others take
            // it from NavigationBarUtil.
            String versionMoudle = NavigationUtils.isDjOrWmOrTjApp()
                    ? UnCustomThemeHelper.getInstance().getCurVersionMoudle()
                    : NavigationBarUtil.getCurVersionMoudle();
            UnCustomThemeHelper.getInstance().getLangId();

            if (Log.D) {
                DebugLogger.log("createNaviBar-versionMoudle=", versionMoudle, "Navigation");
            }

            String configuredOrder = AppRuntimeManager.getNavigationOrder(versionMoudle);
            if (Log.D) {
                Log.d("Navigation", "createNaviBar-isReadRemoteValue=" + this.isReadRemoteValue
                        + " remoteOrder=" + UnCustomThemeHelper.getInstance().getNavigationIds()
                        + " order=" + configuredOrder
                        + " checkNavigationOrder=" + AppRuntimeManager.checkNavigationOrder(configuredOrder)
                        + " mode=" + resolvedMode);
            }

            // Example: mode "0" with module "0" passes. Mode "0" with module "2" passes only for
            // the flagged apps.
            boolean canUseConfiguredOrder = !TextUtils.isEmpty(resolvedMode)
                    && !TextUtils.isEmpty(versionMoudle)
                    && (NavigationUtils.isDjOrWmOrTjApp() || resolvedMode.equals(versionMoudle));

            if (AppRuntimeManager.checkNavigationOrder(configuredOrder) && canUseConfiguredOrder) {
                ArrayList buttons = this.manager.createOrderedButtons(resolvedContext, configuredOrder, resolvedMode);
                // An empty ordered result falls back the same way as an invalid order below.
                if (buttons != null && buttons.size() > 0) {
                    NavigationBase.getInstance().buttons = buttons;
                    this.manager.applyOrderedBackground(this.bottomImage, resolvedContext);
                } else {
                    // isNewStyle is recomputed only on these fallback paths.
                    NavigationBase.isNewStyle = AppRuntimeManager.isNewStyle();
                    // In modes other than "0", the previous NavigationBase.buttons are kept and
                    // reported unchanged.
                    if ("0".equals(resolvedMode)) {
                        NavigationBase.getInstance().buttons = this.manager.createDefaultButtons(resolvedContext);
                    }
                    this.manager.applyDefaultBackground(this.bottomImage, resolvedContext);
                }
            } else {
                NavigationBase.isNewStyle = AppRuntimeManager.isNewStyle();
                // Same fallback as above, for an order that fails the check or a mode and module
                // that do not match.
                if ("0".equals(resolvedMode)) {
                    NavigationBase.getInstance().buttons = this.manager.createDefaultButtons(resolvedContext);
                }
                this.manager.applyDefaultBackground(this.bottomImage, resolvedContext);
            }
        }

        this.callback.onButtonsCreated(NavigationBase.getInstance().buttons);
    }
}
