/*
 * Collects static helpers for the bottom navigation bar. It reads the system navigation bar height
 * against a configured cap, decides whether custom skin data covers the current buttons, maps
 * theme and mode codes, and checks by class loading whether a tab fragment class exists. It also
 * animates a bottom view's height in and out and sends click and exposure reports. The two height
 * animators sit in shared static fields, so showing cancels a running hide and hiding cancels a
 * running show. Public static flags such as isNavFragmentResume and PAGE_RECOVER_FLAG gate the
 * page recover logic in showPageRecoverView.
 */
package com.weltetia.app.mall.navigationbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.mainframe.MainFrameHelper;
import app.navigation.AppRuntimeManager;
import com.jd.framework.json.JDJSONObject;
import com.jd.sdk.language.Language;
import com.jd.sdk.language.MultiLanguageManager;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.jump.OpenAppJumpBuilder;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.unification.customtheme.UnCustomThemeHelper;
import com.weltetia.common.unification.customtheme.entity.NavigationInfo;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.NavigationMtaUtils;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.PageRecoverController;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.bmode.util.JDBModeUtils;
import com.weltetia.sdk.oklog.OKLog;

import config.ConfigSwitch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NavigationBarUtil {
    public static String bubblePosition = "";
    public static int NAVIGATION_FROM = 0;
    public static int NAVIGATION_FIND_BUBBLE_TYPE = 0;
    /**
     * Class names that have loaded once; a hit lets isAuraLoadSuccess skip the class loader on
     * later calls. Entries are only ever added here, never removed.
     */
    private static volatile HashSet<String> NAVIGATION_FRAGMENT_VALID_CACHE = new HashSet<>(5);
    /**
     * Held statically so bottomViewShow can cancel an in-progress collapse, and bottomViewGone can
     * likewise cancel realAnimShow.
     */
    private static ValueAnimator realAnimGone;
    private static ValueAnimator realAnimShow;
    public final static String TAG = NavigationBarUtil.class.getSimpleName();
    /**
     * Together with PAGE_RECOVER_FLAG, must be true for showPageRecoverView to keep the stored
     * page info; either one being false clears it.
     */
    public static boolean isNavFragmentResume = true;
    public static boolean isIslandShowed = false;
    public static boolean PAGE_RECOVER_FLAG = true;

    /**
     * Returns the system navigation_bar_height dimension in pixels, or 0 when the resource is
     * absent, any lookup throws, or the size exceeds the configured cap. The cap comes from mobile
     * config as a string, defaulting to 60; an empty or non-numeric value keeps 60. Example: a 48
     * px bar with the default cap returns 48, while a 126 px bar returns 0.
     */
    public static int getNavigaitonBarHeight() {
        int height = 0;
        try {
            Resources resources = JdSdk.getInstance().getOriginResource();
            if (resources != null) {
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    int originHeight = resources.getDimensionPixelSize(resourceId);
                    String maxSize = JDMobileConfig.getInstance().getConfig("navigation", "navigationBar", "height", "60");
                    int max = 60;
                    try {
                        if (!TextUtils.isEmpty(maxSize)) {
                            max = Integer.parseInt(maxSize);
                        }
                    } catch (Exception ignored) {
                    }
                    // The raw pixel size is compared to the cap as is, with no density conversion.
                    if (originHeight <= max) {
                        height = resources.getDimensionPixelSize(resourceId);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return height;
    }

    /**
     * With the refreshDarkSkin switch on, keys are looked up as a prefix plus functionId. The
     * prefix is "1_" in dark UI mode or when isDarkSkin is set, else "0_". Buttons without
     * navigation info are ignored. With the switch off, the answer is simply whether the plus skin
     * type is non-zero.
     */
    public static boolean isNeedRefreshDarkForCustomSkin(boolean isDarkSkin) {
        if (ConfigSwitch.isEnabled("navigation", "refreshDarkSkin", "value", "1", "1")) {
            Map<String, NavigationInfo> map = UnCustomThemeHelper.getInstance().getAllNavigationInfos();
            String prefix = (isDarkMode() || isDarkSkin) ? "1_" : "0_";
            // A null map or one with fewer than 10 entries yields false; for example, 9 entries
            // gives false even if every button key is present.
            if (map != null && map.size() >= 10) {
                NavigationBase tabBase = NavigationBase.getInstance();
                List<NavigationButton> tabList = tabBase.buttons;
                // true only if at least one button has info and every such button has a skin entry
                boolean matched = false;
                for (NavigationButton btn : tabList) {
                    NavigationInfo info = btn.getNavigationInfo();
                    if (info != null) {
                        if (map.containsKey(prefix + info.functionId)) {
                            matched = true;
                            continue;
                        } else {
                            return false;
                        }
                    }
                }
                return matched;
            } else {
                return false;
            }
        } else {
            return UnCustomThemeHelper.getInstance().getPlusSkinType() != 0;
        }
    }

    /**
     * Sends a NavigationBar_RestoreRemind click whose extra JSON carries the experiment ids and
     * the openApp value; the page class name is filled in only while the main frame activity
     * reference is set.
     */
    public static void pageRecoverClick(String expids, String openApp) {
        JDJSONObject params = new JDJSONObject();
        params.put("touchstone_expids", expids);
        params.put("openApp", openApp);
        String pageParam = params.toJSONString();
        JDMtaUtils.sendClickDataWithExt(JdSdk.getInstance().getApplicationContext(),
                "NavigationBar_RestoreRemind",
                "",
                "",
                "NavigationBar_Main",
                "",
                "",
                MainFrameHelper.instance.activityRef != null ? MainFrameActivity.class.getName() : "",
                pageParam,
                null);
    }

    /**
     * Collapses target from startHeight to 0 and then marks it GONE, doing nothing unless it is
     * currently VISIBLE. A running show animation is cancelled first so the two never set the
     * height against each other. A duration of 0 or less hides the view at once and leaves the
     * layout height untouched. The layout params must be RelativeLayout.LayoutParams, otherwise
     * the cast throws and the catch hides the view directly.
     */
    public static void bottomViewGone(final View target, final int startHeight, long duration) {
        try {
            if (target != null && target.getVisibility() == View.VISIBLE) {//执行隐藏效果
                if (realAnimShow != null && realAnimShow.isRunning()) {
                    realAnimShow.cancel();
                }
                if (duration <= 0) {
                    target.setVisibility(View.GONE);
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
                int targetMinHeight = 0;
                realAnimGone = ValueAnimator.ofInt(startHeight, targetMinHeight);//属性动画的初始属性以及结束属性
                realAnimGone.setInterpolator(new LinearInterpolator());

                realAnimGone.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        // Reaching exactly 0 hides the view on the last frame instead of waiting
                        // for the end callback.
                        final int height = (int) (int) animation.getAnimatedValue();//动画回调获取属性值
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
                        layoutParams.height = height;
                        target.setLayoutParams(layoutParams);
                        if (height == 0) {
                            target.setVisibility(View.GONE);
                        }
                    }
                });

                realAnimGone.addListener(new AnimatorListenerAdapter() {
                    // Set by onAnimationCancel so the end callback, which also runs after a
                    // cancel, can tell a stopped collapse from a finished one.
                    public boolean cancelled = false;

                    //根据是否cancel重置高度
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                        super.onAnimationEnd(animation, isReverse);
                        // A cancelled collapse, such as one stopped by bottomViewShow, restores
                        // the full startHeight and visibility so the view is not left half shrunk.
                        if (cancelled) {
                            target.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
                            layoutParams.height = startHeight;
                            target.setLayoutParams(layoutParams);
                        } else {
                            target.setVisibility(View.GONE);
                        }
                    }
                });
                // This replaces the linear interpolator set above; only the last one takes effect,
                // so the collapse accelerates.
                realAnimGone.setInterpolator(new AccelerateInterpolator());
                realAnimGone.setDuration(duration);
                realAnimGone.start();
            }
        } catch (Exception e) {
            target.setVisibility(View.GONE);
        }
    }

    /**
     * Expands target from 0 to endHeight and makes it VISIBLE. A duration of 0 or less cancels any
     * running collapse and applies endHeight and visibility at once, even if the view is already
     * visible. Otherwise only a view that is not yet VISIBLE is animated. For a visible view it
     * just cancels a pending collapse, and the cancel path in bottomViewGone restores the height.
     * Any exception falls back to setting the final height and visibility directly.
     */
    public static void bottomViewShow(final View target, final int endHeight, long duration) {
        try {
            if (duration <= 0 && target != null) {
                if (realAnimGone != null && realAnimGone.isRunning()) {
                    realAnimGone.cancel();
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
                layoutParams.height = endHeight;
                target.setLayoutParams(layoutParams);
                target.setVisibility(View.VISIBLE);
                return;
            }
            //执行显示效果
            if (target != null && target.getVisibility() != View.VISIBLE) {
                realAnimShow = ValueAnimator.ofInt(0, endHeight);//属性动画的初始属性以及结束属性
                realAnimShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        final int height = (int) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
                        layoutParams.height = height;
                        target.setLayoutParams(layoutParams);
                    }
                });

                realAnimShow.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                        super.onAnimationEnd(animation, isReverse);
                        target.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Visible from the first frame, because the height starts at 0 and the
                        // view was not VISIBLE before.
                        target.setVisibility(View.VISIBLE);
                    }
                });

                realAnimShow.setInterpolator(new DecelerateInterpolator());
                realAnimShow.setDuration(duration);
                realAnimShow.start();
            } else if (realAnimGone != null) {
                realAnimGone.cancel();
            }
        } catch (Exception e) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
            layoutParams.height = endHeight;
            target.setLayoutParams(layoutParams);
            target.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true at once if any button uses the default icon, checked in list order. Otherwise
     * each button must have navigation info and a non-null entry under skinCustomCardId +
     * functionId, and the count of such buttons must equal the list size. An empty list gives 0 ==
     * 0 and so true. A null or empty allInfo gives false for any non-empty list. Example: 5
     * buttons with 4 keys found yields 4 != 5, so false.
     */
    public static boolean checkButtonData(String skinCustomCardId, List<NavigationButton> buttons, Map<String, NavigationInfo> allInfo) {
        List<NavigationButton> validButtons = new ArrayList<>();
        for (NavigationButton button : buttons) {
            if (button.isDefaultIcon()) {
                return true;
            }
            NavigationInfo info = button.getNavigationInfo();
            if (info != null) {
                String functionId = info.functionId;
                if (allInfo != null && !allInfo.isEmpty()) {
                    if (allInfo.get(skinCustomCardId + functionId) != null) {
                        validButtons.add(button);
                    }
                }
            }
        }

        return validButtons.size() == buttons.size();
    }

    /**
     * Normalises the theme helper's version code: "3" and "3000" become "0", "3001" becomes "1",
     * and any other value, including null, is returned unchanged.
     */
    public static String getCurVersionMoudle() {
        String state = UnCustomThemeHelper.getInstance().getCurVersionMoudle();
        if (TextUtils.equals(state, "3")
                || TextUtils.equals(state, "3000")) {
            state = "0";
        } else if (TextUtils.equals(state, "3001")) {
            state = "1";
        }
        return state;
    }

    /**
     * Same idea for the business mode: only "3" is turned into "0".
     */
    public static String getCurrentMode() {
        String modeState = JDBModeUtils.getCurrentMode();
        if (TextUtils.equals(modeState, "3")) {
            modeState = "0";
        }
        return modeState;
    }

    /**
     * 判断 NavigationFragment aura方式加载是否成功
     */
    @androidx.annotation.NonNull
    public static boolean isAuraLoadSuccess(String topTabKey) {
        // An empty key cannot name a class, so it is rejected before the cache lookup.
        if (TextUtils.isEmpty(topTabKey)) {
            return false;
        }
        boolean ifContainClassName = NAVIGATION_FRAGMENT_VALID_CACHE.contains(topTabKey);
        if (Log.D) {
            Log.d(TAG, "isAuraLoadSuccess-NAVIGATION_FRAGMENT_VALID_CACHE=" + NAVIGATION_FRAGMENT_VALID_CACHE + " ifContainClassName=" + ifContainClassName);
        }
        if (ifContainClassName) {
            return true;
        }

        // On a cache miss the key is treated as a fully qualified class name and loaded through
        // the application class loader. A success is cached, but a failure is not, so a failed
        // name is retried on each call.
        Class<?> forName = null;
        try {
            String className = topTabKey;
            ClassLoader classLoader = JdSdk.getInstance().getApplication().getClassLoader();
            forName = classLoader.loadClass(className);
            NAVIGATION_FRAGMENT_VALID_CACHE.add(topTabKey);
        } catch (Exception e) {
        }
        return forName != null;
    }

    public static boolean isDarkMode() {
        return (DeepDarkChangeManager.getInstance().getUIMode() == DeepDarkChangeManager.MODE_DARK);
    }

    public static boolean isZhLanguage() {
        return MultiLanguageManager.getInstance().getCurrentLanguage() == Language.zh_rCN;
    }

    /**
     * Opens jumpUrl through the open-app jump builder from the main frame activity; without that
     * activity nothing happens, and parse or jump errors are swallowed.
     */
    private static void jumpToDetail(String jumpUrl) {
        BaseActivity baseActivity = MainFrameHelper.instance.getActivity();
        if (baseActivity != null) {
            try {
                OpenAppJumpBuilder openAppJumpBuilder = new OpenAppJumpBuilder.Builder(Uri.parse(jumpUrl)).build();
                openAppJumpBuilder.jump(baseActivity);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * Sends the NavigationBar_RestoreRemindExpo exposure with the experiment ids as extra JSON;
     * any failure is only printed.
     */
    public static void pageRecoverExpo(String expids) {
        try {
            JDJSONObject params = new JDJSONObject();
            params.put("touchstone_expids", expids);
            if (OKLog.D) {
                params.toJSONString();
            }
            JDMtaUtils.sendExposureDataWithExt(JdSdk.getInstance().getApplicationContext(),
                    "NavigationBar_RestoreRemindExpo",
                    "",
                    "NavigationBar_Main",
                    "",
                    "",
                    params.toJSONString(),
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 引导动画点击上报
     *
     * @param name 上报的name参数
     */
    public static void reportClick4IndexGuide(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }
        try {
            List<NavigationButton> buttons = NavigationBase.getInstance().buttons;
            if (buttons != null) {
                // Only the first button, the index tab, is consulted; an empty list throws here
                // and the catch drops the report.
                NavigationButton indexBtn = buttons.get(0);
                if (indexBtn != null) {
                    int animId = indexBtn.getTabGuideType();
                    // A guide type of -100 is skipped; any other value is sent as animationidid
                    // along with a fixed marketstatus of "-100".
                    if (animId != -100) {
                        JDJSONObject params = new JDJSONObject();
                        params.put("name", name);
                        params.put("marketstatus", "-100");
                        params.put("animationidid", animId + "");
                        String strParams = params.toJSONString();
                        NavigationMtaUtils.sendClickDataWithExt(context,
                                "NavigationBar_ButtonMarket",
                                "",
                                "",
                                NavigationMtaMapUtils.PAGE_ID,
                                "",
                                "",
                                JDNavigationFragment.class.getName(),
                                strParams,
                                null);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * 重置引导动画的状态
     */
    public static void resetIndexGuideAnim() {
        List<NavigationButton> buttons = NavigationBase.getInstance().buttons;
        if (buttons != null && !buttons.isEmpty()) {
            NavigationButton indexBtn = buttons.get(0);
            if (indexBtn != null) {
                // Applies guide state 1 to the first button; a null or empty list leaves
                // everything as is.
                indexBtn.changeTabGuideState(1, null);
            }
        }
    }

    /**
     * Gates page recovery. The stored page info is cleared if the nav fragment is not resumed,
     * runtime recovery is disallowed, PAGE_RECOVER_FLAG is off, no user is logged in, or the
     * controller is closed. If all gates pass but there is no main frame activity, no stored info,
     * or the current tab index is 0, the info is kept for a later call. In every other case it is
     * cleared. Exceptions are swallowed.
     */
    public static void showPageRecoverView() {
        try {
            if (!isNavFragmentResume
                    || !AppRuntimeManager.getInstance().isRecoverAllowed()
                    || !PAGE_RECOVER_FLAG
                    || !LoginUserBase.hasLogin()
                    || !PageRecoverController.getInstance().isOpen()) {
                PageRecoverController.getInstance().savePageInfo("");
                return;
            }

            BaseActivity activity = MainFrameHelper.instance.getActivity();
            String recoverInfo = PageRecoverController.getInstance().getPageInfo();
            if (activity == null || TextUtils.isEmpty(recoverInfo)
                    || NavigationBase.getInstance().mCurrentIndex == 0) {
                return;
            }

            PageRecoverController.getInstance().savePageInfo("");
        } catch (Exception e) {
        }
    }
}
