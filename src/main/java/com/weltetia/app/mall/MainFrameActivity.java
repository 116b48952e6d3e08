/*
 * Hosts the tabbed main screen. A bottom navigation fragment switches tabs, and the last attached
 * fragment receives activity results, permission results and, for the host fragments, back keys.
 * onCreate either hands off to PrivacyActivity when privacy has not been accepted, or it does the
 * full setup: it clears static fragment singletons, sizes and creates the navigation bar, picks
 * the start tab from saved state or the intent's "to" extra, and defers more setup to a one-shot
 * idle handler. Later intents arrive through onNewIntent and switch tabs via handleGoAction.
 * Listeners added in onCreate, onStart and the idle handler are removed in onDestroy, and the
 * lifecycle callbacks also feed launch timing and first-frame reports.
 */
package com.weltetia.app.mall;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import aura.update.AuraUpdateInitializer;
import share.listener.FragmentManagerHolder;
import app.config.AppConfigHelper;
import com.jd.fireeye.security.FireEyeMtaUtil;
import com.jd.fireeye.security.fireeye.FireEye;
import com.jd.fireeye.security.fireeye.FireEyeClipBoardCallback;
import com.jd.jdlite.R;
import com.jd.jdlite.home.FrameCheckTask;
import com.jd.jdlite.home.JDLiteHomeFragment;
import com.jd.jdlite.home.MainFrameLayout;
import com.jd.lib.ttt.page.utils.StartupTask;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.common.SizeModeChangeWrapper;
import com.weltetia.app.mall.common.view.JDCommonHostFragment;
import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.app.mall.init.AppStartUpEventDispatcher;
import com.weltetia.app.mall.main.PrivacyActivity;
import com.weltetia.app.mall.navigationbar.JDNavigationFragment;
import com.weltetia.app.mall.navigationbar.NavigationBarUtil;
import com.weltetia.app.mall.navigationbar.NavigationExceptionUtils;
import com.weltetia.app.mall.personel.home.JDPersonalHostFragment;
import com.weltetia.app.mall.safemode.SafeModeManager;
import com.weltetia.app.mall.utils.MyActivity;
import com.weltetia.app.mall.utils.LooperThread;
import com.weltetia.app.mall.utils.PushNotificationUtils;
import com.weltetia.aura.FragmentRestoreUtils;
import com.weltetia.aura.wrapper.AuraConfig;
import com.weltetia.cleanmvp.ui.BaseFragment;
import com.weltetia.common.ActivityNumController;
import com.weltetia.common.BaseFrameUtil;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.deeplinkhelper.DeepLinkProductListHelper;
import com.weltetia.common.frame.IMainActivity;
import com.weltetia.common.lbs.jdlocation.JDLocationManager;
import com.weltetia.common.lbs.jdlocation.JDLocationOption;
import com.weltetia.common.lbs.jdlocation.LocPerfRecord;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.permission.PermissionHelper;
import com.weltetia.common.unification.customtheme.UnCustomThemeHelper;
import com.weltetia.common.unification.navigationbar.JDTabFragment;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.NavigationSkinChangeManager;
import com.weltetia.common.unification.navigationbar.utils.NavigationUtils;
import com.weltetia.common.unification.title.theme.ThemeTitleDataController;
import com.weltetia.common.utils.CommonBase;
import com.weltetia.common.utils.ConfigurationChangedManager;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.FireEyeUtils;
import com.weltetia.common.utils.GestureBarUtils;
import com.weltetia.common.utils.JDPrivacyHelper;
import com.weltetia.common.utils.JDSharedCommandUtils;
import com.weltetia.common.utils.PersonalInfoManager;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.common.utils.TraceCustomUtil;
import com.weltetia.common.utils.text.TextScaleModeHelper;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.oklog.OKLog;

import app.startup.StartupHelper;

import de.greenrobot.event.EventBus;

import event.EventBusSubscriberHolder;

import startup.home.MainFrameStartup;

import launch.LaunchBundleHolder;
import launch.LocationCallbackAdapter;

import app.mainframe.MainFrameHelper;

import app.fido.model.UnifyReportUtils;

import app.navigation.AppRuntimeManager;

import ui.ThemeInitializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainFrameActivity extends MyActivity implements IMainActivity {
    public final String TAG = MainFrameActivity.class.getSimpleName();
    /**
     * Set only when onCreate hands off to PrivacyActivity; onDestroy then skips all listener
     * cleanup, because none of it was registered on that path.
     */
    public boolean privacyRejected = false;
    /**
     * Starts true; onStop refreshes it from ProcessUtil.isForeground(), and the background task
     * posted in onResume reads it to decide whether to request a location after a return from the
     * background.
     */
    public boolean isForeground = true;
    /**
     * These are fully qualified class names. finish() compares the current fragment's class name
     * against them and switches to tab 0 instead of finishing on a match.
     */
    public static final ArrayList<String> HOST_FRAGMENT_NAMES = new ArrayList<>();
    static {
        HOST_FRAGMENT_NAMES.add(JDCommonHostFragment.class.getName());
        HOST_FRAGMENT_NAMES.add(JDPersonalHostFragment.class.getName());
    }

    /**
     * Index of the currently selected navigation tab
     */
    public int currentIndex;
    /**
     * Currently attached fragment, receives key, activity result and permission events
     */
    public BaseFragment currentFragment;
    /**
     * Bottom navigation bar fragment
     */
    public JDNavigationFragment navigationFragment;

    /**
     * Last attached JDTabFragment outside the navigation container; onAttachFragment marks it as a
     * navigation tab.
     */
    public JDTabFragment tabFragment;

    /**
     * Created lazily by the idle handler in onCreate and registered for text size and TalriTia
     * changes; it stays null until then, and onDestroy only unregisters it when it is non-null.
     */
    public SizeModeChangeWrapper sizeModeWrapper;

    /**
     * True between onStop and the next onResume, exposed through isMainStop().
     */
    public boolean mainStopped = false;

    /**
     * Root layout and its draw callback; onResume attaches frameCallback to the layout, and
     * onPause and onStop report first-frame status through both.
     */
    public MainFrameLayout mainFrameLayout;
    public MainFrameStartup frameCallback;
    /**
     * Stays -1 until onCreate reads the system navigation bar height; getGestureBarPadding clamps
     * negative values to 0, so the unset value adds no padding.
     */
    public int navigationBarHeight = -1;
    /**
     * Container view of the bottom navigation fragment, sized in onCreate and made visible again
     * by restoreNavigationBar.
     */
    public View navigationFragmentView;

    @Override
    public final boolean isMainStop() {
        return mainStopped;
    }

    @Override
    public final void finish() {
        // When the current fragment's class name is in the list, tab 0 is selected and the
        // activity stays open.
        if (Log.D) {
            Log.d(TAG, " MainFrame -->> finish() ");
        }
        // onCreate also calls finish() on its early-exit paths, so those exits pass through this
        // check too and only close the activity when currentFragment is null or not a host
        // fragment.
        if (currentFragment != null) {
            String currentFragmentName = currentFragment.getClass().getName();
            if (!TextUtils.isEmpty(currentFragmentName) && HOST_FRAGMENT_NAMES.contains(currentFragmentName)) {
                navigationFragment.selectTab(0);
                return;
            }
        }
        super.finish();
    }

    /**
     * Posts NavigationBarRestoreTask to the activity handler when one exists; if posting throws,
     * the view is shown directly with a fixed height of 50dp converted to pixels, and its other
     * layout params are kept.
     */
    public final void restoreNavigationBar() {
        try {
            if (getHandler() != null) {
                getHandler().post(new NavigationBarRestoreTask(this, 0));
            }
        } catch (Exception e) {
            navigationFragmentView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) navigationFragmentView.getLayoutParams();
            int height = DpiUtil.dip2px(JDApp.getInstance().getApplicationContext(), 50);
            rllp.height = height;
            navigationFragmentView.setLayoutParams(rllp);
            if (Log.E) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the system navigation bar height only when GestureBarUtils reports gesture bar
     * adaptation, otherwise 0; Math.max turns the unset value -1 into 0, as happens before
     * onCreate measures it.
     */
    public final int getGestureBarPadding() {
        int gestureBar = 0;
        if (GestureBarUtils.isAdapterGestureBar()) {
            gestureBar = navigationBarHeight;
        }
        return Math.max(gestureBar, 0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (Log.D) {
            Log.d(TAG, "onActivityResult() -->> " + requestCode + "```" + resultCode);
        }
        // requests started from a fragment carry the fragment index in the upper 16 bits
        int res = requestCode >> 16;

        BaseFragment fragment = currentFragment;

        // Only request codes whose upper 16 bits are zero reach currentFragment: 0x0001 shifts to
        // 0 and is forwarded, while 0x10001 shifts to 1 and is left to super, which always runs.
        if (res == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every attached fragment becomes currentFragment through the cast. A fragment that is not a
     * BaseFragment throws ClassCastException, which is caught, so currentFragment and the
     * navigation fields keep their previous values.
     */
    @Override
    public final void onAttachFragment(Fragment fragment) {
        if (Log.D) {
            Log.d(TAG, "onAttachFragment.. -->> " + String.valueOf(fragment.getClass()));
        }
        LTManager.getInstance().onTimeStart("mainFrameActivity", "onAttachFragment");
        super.onAttachFragment(fragment);
        try {
            currentFragment = (BaseFragment) fragment;
            EventBusSubscriberHolder.getInstance();
            // True only while the most recently attached fragment is the home fragment; each
            // attach overwrites it.
            UnifyReportUtils.loggingEnabled = fragment instanceof JDLiteHomeFragment;
            // The navigation fragment is recognised by its container id before the JDTabFragment
            // check, so it is never stored as tabFragment.
            if (fragment.getId() == R.id.navigation_fragment) {
                navigationFragment = (JDNavigationFragment) fragment;
            } else if (fragment instanceof JDTabFragment) {
                this.tabFragment = (JDTabFragment) fragment;
                this.tabFragment.isNavigationTab = true;
            }
        } catch (Exception e) {
            if (Log.D) {
                e.printStackTrace();
            }
        }
        LTManager.getInstance().onTimeEnd("mainFrameActivity", "onAttachFragment");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        LTManager.getInstance().onTimeStart("mainFrameActivity", "onCreate");

        // Without accepted privacy and with the dialog not yet dismissed, super.onCreate is still
        // called because the platform requires it in every onCreate; the rest of the setup is
        // skipped.
        if (!JDPrivacyHelper.isAcceptPrivacy(this)
                && !CommonBase.getBooleanFromPreference("privacy_dialog_dismiss", false)) {
            //如果未同意隐私协议，直接打开弹框
            super.onCreate(savedInstanceState);
            Intent intent = new Intent();
            intent.setClass(this, PrivacyActivity.class);
            startActivity(intent);
            privacyRejected = true;
            finish();
            return;
        }

        PrivacyActivity.initUnDeviceHelper(getIntent(), "mainFrameActivity.onCreate");

        PrivacyActivity.startMainFlow(this);


        Bundle jdLaunchOption = LaunchBundleHolder.bundle;

        // Requests an address only after privacy acceptance. loc_fir_start stores the start
        // timestamp and loc_fir_end the time spent inside getAddress, while
        // LocationCallbackAdapter receives the start time; any exception is swallowed so startup
        // continues.
        if (JDLocationManager.isForward()) {
            try {
                if (JDPrivacyHelper.isAcceptPrivacy(JdSdk.getInstance().getApplication())) {
                    long start = System.currentTimeMillis();
                    //记录首次定位耗时时间
                    LocPerfRecord.record("loc_fir_start", start);
                    JDLocationOption option = new JDLocationOption();
                    option.setBusinessId("YOUR_LOCATION_BUSINESS_ID");
                    option.setSceneId("basicShoppingProcess");
                    option.setType(1);
                    JDLocationManager.getInstance().getAddress(option, new LocationCallbackAdapter(start));
                    LocPerfRecord.record("loc_fir_end", System.currentTimeMillis() - start);
                }
            } catch (Exception ignored) {
            }
        }

        try {
            // Reports whether location permission is granted as rightoption "1" or "0"; failures
            // are ignored.
            Bundle resourceBundle = PermissionHelper.generateBundle("MainFrameActiviy", "com.weltetia.app.mall.MainFrameActiviy", "onCreateReport");
            boolean has = PermissionHelper.hasGrantedLocation(resourceBundle);
            JSONObject ext = new JSONObject();
            ext.put("rightoption", has ? "1" : "0");
            JDMtaUtils.sendExposureDataWithExt(JdSdk.getInstance().getApplicationContext(), "Is_Open_Location", "", "", "", "", ext.toString(), null);
        } catch (Exception ignored) {
        }

        LTManager.getInstance().onFuncTimeStart("mainFrameActivity.onCreate", "sendFireEyeMta");
        FireEyeMtaUtil.sendFireEyeMta("FireEye_App_Activation_Start", null);
        LTManager.getInstance().onFuncTimeEnd("mainFrameActivity.onCreate", "sendFireEyeMta");

        setUseBasePV(false);

        //注册监听
        if (!EventBus.getDefault().isRegistered(EventBusSubscriberHolder.getInstance())) {
            EventBus.getDefault().register(EventBusSubscriberHolder.getInstance());
        }

        // Drops the saved support fragment state so super.onCreate does not recreate old
        // fragments; the navigation fragment is created fresh further down.
        if (savedInstanceState != null && savedInstanceState.getParcelable("android:support:fragments") != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        FragmentRestoreUtils.stopRestoreFragment(savedInstanceState);
        BaseFrameUtil.getInstance().setMainFrameActivity(this);
        MainFrameHelper.instance.activityRef = new holder.MainFrameHolder();
        try {
            // With fragmentNum at its default "1", any fragment already in the manager before
            // super.onCreate is reported as a bad case; nothing else changes.
            String fragmentNum = JDMobileConfig.getInstance().getConfig("navigation", "tabFragment", "fragmentNum", "1");
            if (TextUtils.equals(fragmentNum, "1")) {
                FragmentManager manager = getSupportFragmentManager();
                if (manager != null) {
                    List<Fragment> fragmentList = manager.getFragments();
                    if (fragmentList != null && !fragmentList.isEmpty()) {
                        NavigationExceptionUtils.tabFragmentBadCaseReporter("FragmentManager stack size >0");
                    }
                }
            }
        } catch (Exception ignored) {
        }

        //在MainFrameActicity 启动时候，确保单例都为null
        AppRuntimeManager.instance = null;
        // Clears the static host fragment instances and the runtime cache so this activity does
        // not reuse fragments built for an earlier instance; the home fragment reset is
        // synchronized on its class.
        if (BaseFrameUtil.getInstance().getMainFrameActivity() != null) {
            synchronized (JDLiteHomeFragment.class) {
                JDLiteHomeFragment.instance = null;
            }
            JDPersonalHostFragment.instance = null;
            JDCommonHostFragment.instance = null;
            AppRuntimeManager.cache.clear();
        }

        needCheckNet = false;
        // With no intent, the activity finishes and returns before the remaining setup.
        if (this.getIntent() == null) {
            finish();
            return;
        }
        setNetworkModel(false);
        setTheme(R.style.applicationTheme);

        ActivityNumController.exitAllActivityBeyond4ClassName("MainFrameActivity");
        FragmentManagerHolder.fragmentManager = getSupportFragmentManager();
        // Window features must be requested before setContentView or the platform throws, so these
        // calls stay above it.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

        // Decided before super.onCreate; when safe mode is needed, the process is killed right
        // after super.onCreate returns, and setup never continues.
        finishAfterSuperOnCreate = SafeModeManager.SafeModeHolder.INSTANCE.needSafeMode();

        // getInt returns 0 when the key is missing, so any non-null saved state yields at least 0.
        // For example, state saved while shouldSkipSaveIndex() was true restores tab 0 and skips
        // handleGoAction.
        int lastIndex = -1;
        if (savedInstanceState != null) {
            lastIndex = savedInstanceState.getInt("lastIndex");

            // lastIndex was already read, so it still applies after the rest of the saved state is
            // discarded whenever this check returns true.
            if (androidx.core.content.d.d("SKIN", "mainFrameActivity", "savedInstanceState", "1")) {
                // 不使用已保存的fragment状态
                savedInstanceState.clear();
                savedInstanceState = null;

            }
        }

        LTManager.getInstance().onFuncTimeStart("mainFrameActivity.onCreate", "superonCreate");
        super.onCreate(savedInstanceState);
        LTManager.getInstance().onFuncTimeEnd("mainFrameActivity.onCreate", "superonCreate");
        if (finishAfterSuperOnCreate) {
            SafeModeManager.startSafeMode();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //MainFrameActivity，全沉，状态栏前景色透明
        statusBarTransparentEnable = true;
        setContentView(R.layout.app_jd_fragment_activity);

        // With gesture bar adaptation the window draws behind a translucent system navigation bar,
        // and getGestureBarPadding then adds that bar's height to the bottom bar.
        GestureBarUtils.setNavigationBarColor(this);
        if (GestureBarUtils.isAdapterGestureBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        mainFrameLayout = (MainFrameLayout) findViewById(R.id.main_root_layout);

        frameCallback = new MainFrameStartup(this);
        // Read before getGestureBarPadding is called below, so the measured height, not -1, feeds
        // the bar height.
        navigationBarHeight = NavigationBarUtil.getNavigaitonBarHeight();

        LinearLayout llf = (LinearLayout) findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams llf_rllp = (RelativeLayout.LayoutParams) llf.getLayoutParams();
        // The margin is the padded 50dp height minus the padded 65dp height; if getPadRate
        // returned its input on a density-2 screen, this would be 100 - 130 = -30 px.
        llf_rllp.bottomMargin = NavigationUtils.getPadRate(DpiUtil.dip2px(this, 50)) - NavigationUtils.getPadRate(DpiUtil.dip2px(this, 65));
        llf.setLayoutParams(llf_rllp);

        navigationFragmentView = findViewById(R.id.navigation_fragment);

        // Bar height is the padded 65dp plus the gesture padding, aligned to the parent bottom;
        // for example, a padded 130 px plus a 48 px system bar gives 178 px.
        int height = NavigationUtils.getPadRate(DpiUtil.dip2px(this, 65));

        int navHeight = getGestureBarPadding() + height;
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, navHeight);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        navigationFragmentView.setLayoutParams(rllp);

        // A restored index wins over the intent extras. Otherwise handleGoAction reads "to" with
        // isInitMainFrame true, which sets currentIndex without calling selectTab because the
        // navigation fragment does not exist yet.
        if (lastIndex != -1) {
            currentIndex = lastIndex;
            NavigationBase.getInstance().mCurrentIndex = currentIndex;
            BaseFrameUtil.needStartImage = false;
        } else {
            handleGoAction(getIntent().getExtras(), true);
        }
        LTManager.getInstance().onFuncTimeStart("mainFrameActivity.onCreate", "JDNavigationInit");
        //进行导航栏的初始化
        int goIndex = currentIndex;
        JDNavigationFragment fragmentNavi = new JDNavigationFragment();
        Bundle args = new Bundle();
        args.putInt("lastIndex", goIndex);
        Log.e("TestIndex", "navigation==newInstance>" + goIndex);
        fragmentNavi.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.navigation_fragment, fragmentNavi, "JDNavigationBarFragment").commit();
        navigationFragment = fragmentNavi;

        LTManager.getInstance().onFuncTimeEnd("mainFrameActivity.onCreate", "JDNavigationInit");
        AppStartUpEventDispatcher.Holder.INSTANCE.dispatch(AppStartUpEventDispatcher.StartupStage.STAGE_MAINFRAME_ON_CREATE, null);

        // Runs once, when the main message queue has no pending messages, because returning false
        // removes the handler.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public final boolean queueIdle() {
                AuraUpdateInitializer.init();

                AuraConfig.registMHCallback(new AppConfigHelper(4));

                //初始化UN主题
                UnCustomThemeHelper.getInstance().setLogin(LoginUserBase.hasLogin());
                ThemeTitleDataController.getInstance().getThemeTitleData(0);//请求动态顶部title皮肤

                LooperThread.getInstance().postToLooper(new BiometricModule(MainFrameActivity.this));
                ThemeInitializer.init();

                JDSharedCommandUtils.getInstance().resumeForJDCommand(MainFrameActivity.this);

                try {
                    // PersonalInfoManager's receiver is registered here only when
                    // newUserInfoStartup is "1"; any Throwable from the config or the registration
                    // is swallowed.
                    if (TextUtils.equals(JDMobileConfig.getInstance().getConfig("JDStartup", "personalStartup", "newUserInfoStartup", "0"), "1")){
                        PersonalInfoManager.getInstance().registerLoginAndExitReceiver(JdSdk.getInstance().getApplication());
                    }
                }catch (Throwable ignored){
                }

                try {
                    // For switchModStartup, "1" registers the TalriTia login receiver here and "0"
                    // registers it directly in onCreate below, so for a given value only one of
                    // the two paths runs.
                    if (TextUtils.equals(JDMobileConfig.getInstance().getConfig("JDStartup", "personalStartup", "switchModStartup", "0"), "1")){
                        JDTalriTiaUtils.registerLoginReceiver(JdSdk.getInstance().getApplication());
                    }
                }catch (Throwable ignored){
                }


                // The null check keeps a single wrapper registered with both listeners; onDestroy
                // removes this same instance.
                if (sizeModeWrapper == null) {
                    AddressController delayTask = new AddressController(MainFrameActivity.this);
                    SizeModeChangeWrapper wrapper = new SizeModeChangeWrapper();
                    wrapper.addressController = delayTask;
                    sizeModeWrapper = wrapper;
                    TextScaleModeHelper.Companion.getInstance().addOnTextSizeChangeListener(wrapper);
                    JDTalriTiaUtils.addTalriTiaChangeListener(wrapper);
                }

                return false;
            }
        });


        try {
            if (TextUtils.equals(JDMobileConfig.getInstance().getConfig("JDStartup", "personalStartup", "switchModStartup", "0"), "0")){
                JDTalriTiaUtils.registerLoginReceiver(JdSdk.getInstance().getApplication());
            }
        }catch (Throwable ignored){
        }

        // Notification permission is requested only after the clipboard check reports completion;
        // any Throwable is printed and swallowed.
        FireEye.setFireEyeClipBoardCallback(new FireEyeClipBoardCallback() {
            @Override
            public final void finish() {
                // 剪贴板检测结束后请求通知权限
                try {
                    PushNotificationUtils.requestNotificationPermission(MainFrameActivity.this);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // StartupTask(1) runs on the activity handler 5000 ms after onCreate.
        getHandler().postDelayed(new StartupTask(1), 5000);
        LTManager.getInstance().onTimeEnd("mainFrameActivity", "onCreate");
    }

    @Override
    public final void onDestroy() {

        // On the privacy hand-off path nothing was registered, so only the platform teardown runs.
        if(privacyRejected){
            super.onDestroy();
            return;
        }

        // Removes the size mode wrapper, the shared change listener lists, the EventBus subscriber
        // and both login receivers; exceptions from the receivers are swallowed so super.onDestroy
        // still runs.
        if (sizeModeWrapper != null) {
            TextScaleModeHelper.Companion.getInstance().removeOnTextSizeChangeListener(sizeModeWrapper);
            JDTalriTiaUtils.removeTalriTiaChangeListener(sizeModeWrapper);
        }
        ConfigurationChangedManager.getInstance().clearConfigurationChangeListeners();
        DeepDarkChangeManager.getInstance().clearDeepDarkChangeListeners();
        NavigationSkinChangeManager.getInstance().clearNavigationSkinChangeListeners();
        //注销监听
        EventBus.getDefault().unregister(EventBusSubscriberHolder.getInstance());
        try {
            PersonalInfoManager.getInstance().unregisterLoginAndExitReceiver(JdSdk.getInstance().getApplication());
        }catch (Exception e){
            if (OKLog.D) {
                e.getMessage();
            }
        }

        try{
            JDTalriTiaUtils.unregisterLoginReceiver(JdSdk.getInstance().getApplication());
            JDTalriTiaUtils.onDestroy();
        }catch (Exception e){
            if (OKLog.D){
                e.getMessage();
            }
        }
        super.onDestroy();

        // Both switches are read after super.onDestroy: mainFrameDestroyKillProcess (default "0")
        // kills the process, and mainFrameDestroySetNull (default "1") clears the shared
        // MainFrameActivity reference.
        if (StartupHelper.getSwitch("mainFrameDestroyKillProcess", "0")) {
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Throwable e) {
            }
        }



        if (StartupHelper.getSwitch("mainFrameDestroySetNull", "1")) {
            BaseFrameUtil.getInstance().setMainFrameActivity(null);
        }

    }

    /**
     * Search opens the search screen. Back is always consumed here and never reaches super, so the
     * back key does not close the activity.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startToSearchActivity(currentFragment);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes first to removeXview2 and then to whichever host fragment is current; if
            // none consumes it, the back stack is cleared and tab 0 is selected, with failures of
            // either step swallowed.
            if (removeXview2()) {
                removeBackKeyTriggerListener();
                return true;
            }
            if (currentFragment instanceof JDLiteHomeFragment) {
                if (currentFragment.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            if (currentFragment instanceof JDPersonalHostFragment) {
                if (currentFragment.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            if (currentFragment instanceof JDCommonHostFragment) {
                if (currentFragment.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            try {
                FragmentManagerHolder.clearBackStack();
            } catch (Exception e) {
                if (Log.D) {
                    e.printStackTrace();
                }
            }
            try {
                navigationFragment.selectTab(0);
            } catch (Throwable e) {
                if (Log.D) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares simple class names, so the home and personal host fragments never open search from
     * the key, while other fragments, JDCommonHostFragment included, do; a null fragment does
     * nothing.
     */
    private void startToSearchActivity(final Fragment currentFragment) {
        if (currentFragment != null) {
            String currentFragmentName = currentFragment.getClass().getSimpleName();
            if (Log.D) {
                Log.d(TAG, "currentActivity -->> " + currentFragmentName);
            }
            if ("JDLiteHomeFragment".equals(currentFragmentName) || "JDPersonalHostFragment".equals(currentFragmentName)) {
                return;
            }
            if (Log.D) {
                Log.d(TAG, "showSearchActivity() -->> ");
            }
            DeepLinkProductListHelper.startSearchActivity(this, null);
        }
    }

    /**
     * A hidden navigation bar is restored first. The new extras then pick the tab and are merged
     * into the current intent, so later getIntent() callers see them.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        try {
            if (navigationFragmentView != null && (navigationFragmentView.getVisibility() == View.GONE || navigationFragmentView.getVisibility() == View.INVISIBLE)) {
                restoreNavigationBar();
            }
            if (Log.D) {
                Log.d(TAG, "onNewIntent intent:" + intent);
                Log.d(TAG, "onNewIntent intent:" + intent.getExtras());
            }
            Intent mIntent = getIntent();
            ActivityNumController.exitAllActivityBeyond4ClassName("MainFrameActivity");
            // to starts at 0; handleGoAction replaces it and already selects the tab, and the
            // navigationId extra overrides it when present.
            int to = 0;
            if (mIntent != null) {
                if (intent.getExtras() != null) {
                    to = handleGoAction(intent.getExtras(), false);
                    mIntent.putExtras(intent.getExtras());
                }
            }

            to = intent.getIntExtra("com.360buy:navigationId", to);
            if (Log.D) {
                Log.d("navigation-click", " main " + to + "  mc  " + currentIndex);
            }

            // Tab 4 makes sure the personal host fragment exists, creating and tracing it if
            // needed, and passes it the intent.
            if (to != 0 && to == 4) {
                if (JDPersonalHostFragment.instance == null) {
                    JDPersonalHostFragment.instance = new JDPersonalHostFragment();
                    TraceCustomUtil.addExtraInfo("hostInitInstance", "time_consuming_trace_init");
                }
                JDPersonalHostFragment.instance.handleIntent(intent);
            }

            // Selects only on a change. Extras with to=2 already set currentIndex to 2 inside
            // handleGoAction, so there is no second selectTab; an added navigationId of 4 would
            // then switch to tab 4.
            if (to != currentIndex) {
                currentIndex = to;
                navigationFragment.selectTab(currentIndex);
            }
        } catch (Exception e) {
            if (Log.E) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the target tab index ("to") from the bundle and switches to it.
     *
     * @return the selected tab index, or 0 if none was given
     */
    public final int handleGoAction(Bundle bundle, boolean isInitMainFrame) {
        try {
            // The local currentIndex shadows the field; with a null bundle, NavigationBase's
            // current index becomes the target.
            int currentIndex = NavigationBase.getInstance().mCurrentIndex;
            int to = currentIndex;
            if (bundle != null) {
                to = bundle.getInt("to", -1);
                if (Log.D) {
                    Log.d(TAG, "1.goAction() to = " + to + " bundle = " + bundle);
                }
                // Removed so the same bundle is not acted on again. A missing key returns 0
                // without touching the field, so extras holding only other keys leave the tab
                // unchanged.
                bundle.remove("to");
                if (to == -1) {
                    return 0;
                }
            }

            this.currentIndex = to;
            // During onCreate the navigation fragment is not created yet, so only the index is
            // stored and the fragment receives it as an argument.
            if (!isInitMainFrame) {
                navigationFragment.selectTab(to);
            }

            if (Log.D) {
                Log.d(TAG, "goAction() to = " + to + " bundle = " + bundle);
            }
            return to;

        } catch (Exception e) {
            if (Log.D) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Reports first-frame status tagged afterPause whenever the layout exists.
     */
    @Override
    public final void onPause() {
        super.onPause();

        if (mainFrameLayout != null) {
            mainFrameLayout.reportFirstFrame(frameCallback, "afterPause");
        }
    }

    @Override
    public final void onResume() {
        LTManager.getInstance().onTimeStart("mainFrameActivity", "onResume");

        // Cleared before super.onResume so isMainStop() is already false for code running inside
        // it.
        mainStopped = false;
        super.onResume();

        LTManager.getInstance().onFuncTimeStart("mainFrameActivity.onResume", "reportFireEye");
        // The FireEye upload is posted to the decor view so it runs after the current main-thread
        // work; without a window it falls back to a post delayed by 100 ms.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        FireEyeMtaUtil.sendFireEyeMta("FireEye_App_Activation_Upload", null);
                        FireEyeUtils.reportFireEyeS(MainFrameActivity.this, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        FireEyeMtaUtil.sendFireEyeMta("FireEye_App_Activation_Upload", null);
                        FireEyeUtils.reportFireEyeS(MainFrameActivity.this, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
        LTManager.getInstance().onFuncTimeEnd("mainFrameActivity.onResume", "reportFireEye");
        try {
            // On the looper thread, after a return from background (isForeground false since
            // onStop) on API levels above 28, requests an address with a listener that ignores the
            // result, then refreshes isForeground.
            LooperThread.getInstance().postToLooper(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (!isForeground) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                JDLocationOption option = new JDLocationOption();
                                option.setBusinessId("YOUR_RESUME_LOCATION_BUSINESS_ID");
                                option.setSceneId("basicShoppingProcess");
                                JDLocationManager.getInstance().getAddress(option, new NoOpLocationListener());
                                isForeground = ProcessUtil.isForeground();
                            }
                        }
                    } catch (Exception e) {
                        if (Log.D) {
                            androidx.collection.ExceptionLog.log(e, new StringBuilder(" onResume()-->> "), "Temp");
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (Log.D) {
                androidx.collection.ExceptionLog.log(e, new StringBuilder(" onResume()-->> "), "Temp");
            }
        }
        // drawListener is reassigned on every resume, but created.getAndSet(true) lets only the
        // first resume of this layout post the check, 1000 ms later.
        if (mainFrameLayout != null && (mainFrameLayout.drawListener = frameCallback) != null
                && !mainFrameLayout.created.getAndSet(true)) {
            //只会触发一次
            mainFrameLayout.postDelayed(new FrameCheckTask(mainFrameLayout), 1000L);
        }
        LTManager.getInstance().onTimeEnd("mainFrameActivity", "onResume");
    }

    @Override
    public final void onStart() {

      LTManager.getInstance().onTimeStart("mainFrameActivity", "onStart");
        super.onStart();

        //注册监听
        if (!EventBus.getDefault().isRegistered(EventBusSubscriberHolder.getInstance())) {
            EventBus.getDefault().register(EventBusSubscriberHolder.getInstance());
        }

        LTManager.getInstance().onTimeEnd("mainFrameActivity", "onStart");
    }

    @Override
    public final void onStop() {
        if (Log.D)
            Log.d(TAG, " -->> onStop ");
        EventBusSubscriberHolder.getInstance();

        // Set before super.onStop so isMainStop() reads true for the rest of the stop.
        mainStopped = true;

        try {
            super.onStop();
            isForeground = ProcessUtil.isForeground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no first frame was reported by the time of the stop, a caught exception is posted,
        // such as "unCallOnce false", or "unCallOnce  frame is null" without a callback; the
        // status is then reported tagged afterStop.
        if (mainFrameLayout != null) {
            MainFrameStartup frameCallbackInner = frameCallback;
            if (frameCallbackInner == null || !frameCallbackInner.firstFrameCalled.get()) {
                String message = "unCallOnce " + (frameCallbackInner == null
                        ? " frame is null" : String.valueOf(frameCallbackInner.firstFrameCalled.get()));
                JdCrashReport.postCaughtException(new Throwable(message), "FrameError");
            }
            mainFrameLayout.reportFirstFrame(frameCallbackInner, "afterStop");
        }
    }

    /**
     * Only the home fragment receives permission results; other fragments do not get them from
     * this activity.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (currentFragment instanceof JDLiteHomeFragment) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            AppRuntimeManager.getInstance();
            // The tab index is saved unless AppRuntimeManager asks to skip it, in which case
            // onCreate restores tab 0 because lastIndex then defaults to 0; any exception is
            // logged and swallowed.
            if (!AppRuntimeManager.shouldSkipSaveIndex()) {
                outState.putInt("lastIndex", NavigationBase.getInstance().mCurrentIndex);
            }
            if (Log.D) {
                int lastIndex = NavigationBase.getInstance().mCurrentIndex;
            }
            outState.putBoolean("isFromMainFrameInstance", true);
        } catch (Exception e) {
            if (Log.E) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onLaunchEnd is called on every focus gain, not only the first.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            LTManager.getInstance().onLaunchEnd();
        }
    }

    /**
     * The icon and record hooks required by IMainActivity are empty in this activity.
     */
    @Override
    public final void validateNewIcon() {

    }

    @Override
    public final void validateCartIcon() {

    }

    @Override
    public final void validateJdFaxianNewIcon(boolean hasNewInfo) {

    }

    @Override
    public final void removeAllRecords(boolean isFromSlideMenu){

    }

    /**
     * Forwards configuration changes to the listeners in ConfigurationChangedManager, whose list
     * onDestroy clears.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ConfigurationChangedManager.getInstance().notifyConfigurationChanged(newConfig);
    }
}
