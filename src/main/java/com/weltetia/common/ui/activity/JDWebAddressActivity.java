/*
 * Hosts a web page in an activity that can appear as a dialog-style sheet. onCreate reads the
 * intent extras, sizes a tap-to-close placeholder, sets up the themed title and adds an
 * AddressWebFragment for the given URL. The dialogAware extra hides the title, applies a dialog
 * theme and bottom animations, and rounds the web container's corners unless the device model is
 * in a configured block list. The activity registers itself and its listeners with
 * RouterExtrasHelper, ThemeTitleHelper and DeepDarkChangeManager, and onDestroy undoes each of
 * those. evaluateJs runs script in the fragment's web view, which the back key uses to run the
 * page's nav-back action.
 */
package com.weltetia.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.framework.json.JDJSON;
import com.jd.lib.ttt.page.fragment.ClickActionListener;
import com.jd.lib.un.address.R;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.UnLog;
import com.weltetia.common.dialogaware.DialogAwareCallback;
import com.weltetia.common.dialogaware.DialogAwareConfig;
import com.weltetia.common.ui.JDCornerFrameLayout;
import com.weltetia.common.ui.address.entity.ActivityRouterStore;
import com.weltetia.common.ui.address.entity.RouterExtrasHelper;
import com.weltetia.common.unification.title.theme.JdThemeTitle;
import com.weltetia.common.unification.title.theme.ThemeTitleHelper;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.UnViewUiUtils;
import com.weltetia.common.web.ui.CommonMFragment;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.oklog.OKLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class JDWebAddressActivity extends BaseActivity implements DialogAwareCallback {
    /**
     * Process-wide cache for isRoundCornerEnabled: after the first check, every instance reuses
     * the stored result.
     */
    public static boolean useRoundCorner = true;
    public static boolean roundCornerChecked = false;
    /**
     * Stays -1 when there are no extras. It keys this page's entries in RouterExtrasHelper.
     */
    public int pageId = -1;
    /**
     * Fraction of the screen height given to the web content, with the placeholder taking the
     * rest. It defaults to 0.83 when the extras omit it.
     */
    public double heightRatio;
    public JDCornerFrameLayout webContainer;
    public View placeHolderView;
    public AddressWebFragment addressFragment;
    public boolean dialogAware;
    public boolean fromOriginalBus;
    public String fromSource;
    public JdThemeTitle titleBar;
    public CouponCenterDismissListener deepDarkChangeListener;
    public AddressThemeChangeListener themeChangeListener;


    /**
     * Computes the round-corner flag once and caches it. The block list is parsed as a JSON array,
     * and corners are disabled if the build model string is one of its elements. A parse error
     * leaves corners enabled.
     */
    public static boolean isRoundCornerEnabled() {
        if (roundCornerChecked) {
            return useRoundCorner;
        }
        useRoundCorner = androidx.collection.b_2.b(
                "webAddrWidget", "useRoundCorner", "enable", "1");
        if (useRoundCorner) {
            final String buildModel = BaseInfo.getBuildModel();
            final String blackList = JDMobileConfig.getInstance().getConfig(
                    "webAddrWidget", "useRoundCorner", "blackList", "");
            // An empty model or an empty list skips parsing and keeps corners enabled.
            if (!TextUtils.isEmpty(buildModel) && !TextUtils.isEmpty(blackList)) {
                try {
                    if (JDJSON.parseArray(blackList).contains(buildModel)) {
                        useRoundCorner = false;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        roundCornerChecked = true;
        return useRoundCorner;
    }

    @Override
    public void onDialogAwareStyleChanged() {
        refreshPlaceHolder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Non-null saved state means the system is recreating the activity, so it is closed at
        // once instead of being rebuilt. super.onCreate must still run before finish, because the
        // platform requires it.
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState);
            finish();
            if (UnLog.D) {
                UnLog.d("JDWebAddressActivity", "recognize recovery ,finish ");
            }
            return;
        }
        // On API 26 only, when the window theme is translucent or floating, the requested
        // orientation is reset to unspecified through reflection before super.onCreate, because
        // that platform version rejects a fixed orientation for such windows. Each reflective step
        // reports its failure and continues.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // 透明或浮动窗口时清除固定的屏幕方向
            boolean isTranslucent = false;
            try {
                Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
                TypedArray ta = obtainStyledAttributes((int[]) styleableClass.getField("Window").get(null));
                Method getWindowIsTranslucent = ActivityInfo.class
                        .getMethod("isTranslucentOrFloating", TypedArray.class);
                getWindowIsTranslucent.setAccessible(true);
                isTranslucent = (Boolean) getWindowIsTranslucent.invoke(null, ta);
                getWindowIsTranslucent.setAccessible(false);
            } catch (Exception e) {
                ExceptionReporter.reportExceptionToBugly(e);
            }
            if (isTranslucent) {
                try {
                    Field field = Activity.class.getDeclaredField("mActivityInfo");
                    field.setAccessible(true);
                    ActivityInfo info = (ActivityInfo) field.get(this);
                    info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    field.setAccessible(false);
                } catch (Exception e) {
                    ExceptionReporter.reportExceptionToBugly(e);
                }
            }
        }
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
            if (bundle != null) {
                // dialogAware and the inherited useCustomDialogConfig take the same extra. Without
                // extras, both stay false.
                dialogAware = useCustomDialogConfig = bundle.getBoolean("dialogAware", false);
            }
        }
        super.onCreate(savedInstanceState);
        if (useCustomDialogConfig) {
            this.setTheme(com.weltetia.common.R.style.dialogAwareStyle);
        }
        // Applies the bottom animation on open, the same way finish() does on close.
        applyDialogTransition();
        statusBarTintEnable = true;
        statusBarTransparentEnable = true;
        setContentView(R.layout.activity_jdaddress_web);
        webContainer = findViewById(R.id.un_address_web_container);
        placeHolderView = findViewById(R.id.un_address_web_place_holder);
        titleBar = findViewById(R.id.common_title);
        if (bundle != null) {
            // The fragment, the placeholder size and the origin tracking all need extras. Without
            // extras the web container stays empty.
            pageId = bundle.getInt("pageId", -1);
            if (OKLog.D) {
                toString();
            }
            // Example: a ratio of 0.83 leaves 17% of the screen height for the placeholder in
            // refreshPlaceHolder.
            heightRatio = bundle.getDouble("height", 0.83d);
            refreshPlaceHolder();

            fromOriginalBus = bundle.getBoolean("fromOriginalBus", false);
            fromSource = bundle.getString("from");
            // Origin pages other than the host app's own source are recorded with
            // RouterExtrasHelper. onDestroy removes the same entry under the same condition.
            if (fromOriginalBus && !"jdMobileApp".equals(fromSource)) {
                RouterExtrasHelper.getInstance().putOriginalBusPage(fromSource);
            }
            setThemeTitle();

            addressFragment = new AddressWebFragment();
            final Bundle arguments = new Bundle();
            arguments.putString("url", bundle.getString("url"));
            // The fragment's own top bar is turned off, and this activity supplies the title.
            arguments.putBoolean("isTopBarGone", true);
            arguments.putBoolean("canUseDarkMode", true);

            final boolean useHybrid = bundle.getBoolean("webUseHybrid", false);
            final String offlineId = bundle.getString("webOfflineId", "");
            // Offline package settings are passed on only when hybrid mode is requested and an
            // offline id is given.
            if (useHybrid && !TextUtils.isEmpty(offlineId)) {
                arguments.putBoolean("webUseHybrid", useHybrid);
                arguments.putString("webOfflineId", offlineId);
            }
            addressFragment.setArguments(arguments);
            // commitNow adds the fragment synchronously, so it is attached before onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.un_address_web_container, addressFragment).commitNow();
        }
        if (placeHolderView != null) {
            placeHolderView.setOnClickListener(new FinishClickListener(this));
        }
        deepDarkChangeListener = new CouponCenterDismissListener(this);
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(deepDarkChangeListener);
        // Registered even without extras, in which case it uses pageId -1.
        RouterExtrasHelper.getInstance().setCurrentActivity(pageId, this);
    }

    private void setThemeTitle() {
        if (titleBar == null) {
            return;
        }
        // Dialog-aware pages hide the title instead of theming it, so no theme listener is
        // registered for them.
        boolean hide = this.dialogAware;
        if (UnLog.D) {
            UnLog.i("JDWebAddressActivity", "setThemeTitle hide::" + hide);
        }
        final JdThemeTitle title = titleBar;
        if (hide) {
            title.setVisibility(View.GONE);
        } else {
            title.loadTheme();
            themeChangeListener = new AddressThemeChangeListener(this);
            ThemeTitleHelper.setThemeTitleChangeListener("COUPON", themeChangeListener);
            title.setLeftIv1ClickListener(new ClickActionListener(this, 1));
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the router entries for this pageId, then unregisters each listener that onCreate
        // registered.
        RouterExtrasHelper.getInstance().onClear(pageId);
        if (themeChangeListener != null) {
            ThemeTitleHelper.removeThemeTitleChangeListener(themeChangeListener);
        }
        if (deepDarkChangeListener != null) {
            DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(deepDarkChangeListener);
            deepDarkChangeListener = null;
        }
        if (fromOriginalBus && !"jdMobileApp".equals(fromSource)) {
            RouterExtrasHelper.getInstance().removeOriginalBusPage(fromSource);
        }
    }

    /**
     * Leads to one of three results. A page that is not dialog-aware hides the placeholder. Under
     * the inner dialog style the placeholder is hidden and the container is rounded with one
     * corner pattern. Otherwise the placeholder is shown with height screen * (1 - heightRatio)
     * and a different corner pattern is used.
     */
    public void refreshPlaceHolder() {
        if (placeHolderView == null || webContainer == null) {
            return;
        }
        if (!dialogAware) {
            placeHolderView.setVisibility(View.GONE);
            return;
        }
        if (useDialogAwareStyleInner()) {
            if (isRoundCornerEnabled()) {
                // The radius is 6 dp when isButtonUi14 is true and 16 dp otherwise.
                final int cornerRadius = DpiUtil.dip2px(this, UnViewUiUtils.isButtonUi14() ? 6f : 16f);
                webContainer.setRadius(cornerRadius, 0, cornerRadius, 0);
            }
            placeHolderView.setVisibility(View.GONE);
            return;
        }
        // A failed layout-params cast, or any other error, leaves the placeholder as it was.
        try {
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) placeHolderView.getLayoutParams();
            placeHolderView.setVisibility(View.VISIBLE);
            // Example: a 2000 px screen and a ratio of 0.83 give (int)(2000 * 0.17) = 340 px.
            layoutParams.height = (int) (DpiUtil.getHeight() * (1 - heightRatio));
            if (isRoundCornerEnabled()) {
                final int cornerRadius = DpiUtil.dip2px(this, UnViewUiUtils.isButtonUi14() ? 6f : 16f);
                webContainer.setRadius(cornerRadius, cornerRadius, 0, 0);
            }
        } catch (Throwable e) {
            //ignored
        }
    }

    /**
     * Does nothing for an empty script or a missing web view. It prefers the bridge web view,
     * whose evaluateJavascript delivers the result to callback. The injectJs fallback never calls
     * callback.
     */
    public void evaluateJs(final String js, final JsCallback callback) {
        if (TextUtils.isEmpty(js)) {
            return;
        }
        final CommonMFragment fragment = addressFragment;
        if (fragment == null || fragment.getJdWebView() == null) {
            return;
        }
        final JDWebView jdWebView = addressFragment.getJdWebView();
        if (UnLog.D) UnLog.i("JDWebAddressActivity", "evaluateJavascript injectJs " + js);
        final IBridgeWebView bridgeWebView = jdWebView.getBridgeWebView();
        if (bridgeWebView != null) {
            try {
                // A failed evaluation is only logged in debug builds, and callback is then not
                // invoked.
                bridgeWebView.evaluateJavascript(js, new JsValueCallback(callback));
            } catch (Throwable evaluateE) {
                if (UnLog.D) {
                    UnLog.i("JDWebAddressActivity", "evaluateJavascript failed " + evaluateE);
                }
            }
        } else {
            jdWebView.injectJs(js);
        }
    }

    /**
     * Overrides the transition for dialog-aware launches, except under the inner dialog style.
     */
    public void applyDialogTransition() {
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().getBoolean("dialogAware", false)) {
            if (!useDialogAwareStyleInner()) {
                overridePendingTransition(com.weltetia.common.R.anim.jd_dialog_bottom_enter,
                        com.weltetia.common.R.anim.jd_dialog_bottom_exit);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after super.finish() so that it applies to the closing
        // animation.
        applyDialogTransition();
    }

    @Override
    public DialogAwareConfig getCustomeDialogAwareConfig() {
        // Builds a dialog-aware config keyed by this class name, with width and height percentages
        // of 0.5 and 1, and with this activity as the callback for style changes.
        return DialogAwareConfig.Builder.newInstance(this.getClass().getName(), true).
                percentWH(0.5f, 1f).callback(this).build();
    }

    @Override
    public int getDialogAwareStyleThreshold() {
        // The base class compares against this threshold when it chooses the dialog-aware style.
        return 744;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (addressFragment != null) {
            // Every result is passed on to the web fragment, whatever its request code.
            addressFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the page has registered a nav-back action, its script is sent first. With intercept
        // set, the key is consumed and the activity stays open; otherwise normal back handling
        // follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final ActivityRouterStore.NavBackInfo navBack = RouterExtrasHelper.getInstance().getNavBackInfo(pageId);
            if (navBack != null) {
                evaluateJs(navBack.getJsAction(), new NavBackJsCallback());
                if (navBack.intercept) {
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        // Passes the top-resumed state change on to the web fragment.
        if (addressFragment != null) {
            addressFragment.onTopResumedActivityChanged(isTopResumedActivity);
        }
    }

    /**
     * Receives the string result of a script evaluated by evaluateJs.
     */
    public interface JsCallback {
        void onReceive(String result);
    }
}
