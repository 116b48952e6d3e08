/*
 * Reacts to the app moving between foreground and background once registered with the
 * BackForegroundWatcher. Going to background stores the time and tells the link-timing,
 * launch-timing and jump helpers to stand down. Returning to foreground first refreshes server
 * time and remote config. Once privacy has been accepted, it also reruns a startup task group and
 * reports a wake-up event with the time spent in background. Unless the pre-init tip gate blocks
 * it, it then refreshes title, skin and match data and fires the foreground startup stages.
 */
package com.weltetia.app.mall.init;

import android.os.Handler;
import android.os.Looper;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.ttt.page.utils.StartupTask;
import com.jd.lib.ttt.page.utils.TTTMatchUtils;
import com.jd.lib.ttt.elbetix.viewholder.ViewHolderRunnable;
import com.jd.skin.lib.JDSkinSDK;
import com.jd.skin.lib.db.AppStateType;
import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.app.mall.utils.DTUtil;
import com.weltetia.common.BaseFrameUtil;
import com.weltetia.common.kepler.KeplerJumpUtils;
import com.weltetia.common.lbs.report.LBSReportManager;
import com.weltetia.common.openlinktime.OpenLinkTimeManager;
import com.weltetia.common.unification.title.theme.ThemeTitleDataController;
import com.weltetia.common.utils.BackForegroundWatcher;
import com.weltetia.common.utils.CommonBase;
import com.weltetia.common.utils.JDPrivacyHelper;
import com.weltetia.common.utils.JMAUtils;
import com.weltetia.common.utils.XTimeUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.utils.MyCountdownTimer;
import com.weltetia.sdk.threadpool.ThreadManager;

import app.kepler.KeplerJumpInfo;
import app.startup.InitManager;

public final class AppBackForegroundListener implements BackForegroundWatcher.BackForegroundListener {

    /**
     * Wall-clock millis of the last move to background. It stays 0 until the first
     * onForeToBackground, so the wake-up report below is skipped until at least one background
     * period has been recorded.
     */
    public long backgroundTimestamp;

    /**
     * The server-time reset and the config pull run before the privacy check, so they happen on
     * every return; every step after the check needs privacy to have been accepted.
     */
    @Override
    public final void onBackToForeground() {
        XTimeUtils.resetServerTimeLastUpdateTime();
        //拉取mc配置
        ThreadManager.light().post(new StartupTask(3), "JDMobileConfig onBackToForeground");
        if (!JDPrivacyHelper.isAcceptPrivacy(JdSdk.getInstance().getApplicationContext())) {
            return;
        }
        InitManager.runTaskGroup("onBackToForeground");

        //拉取Lbs上报配置
        LBSReportManager.getInstance().getLBSReportConfig();
        JMAUtils.getCustomCtrl();
        //优化预缓存
        PreDownloadHelper.Holder.INSTANCE.schedule(false);

        /*
        * 后台活跃
        * */
        if(backgroundTimestamp>0 && BaseFrameUtil.getInstance().getCurrentMyActivity() != null){
            JDMtaUtils.onClickWithPageId(

                    BaseFrameUtil.getInstance().getCurrentMyActivity().getThisActivity(),
                    "App_Wakeup", AppBackForegroundListener.class.getName(),
                    (System.currentTimeMillis() - backgroundTimestamp) + "", "");

            // Extra params come from the latest open sequence. When there is none, a new object is
            // built with coldOrHot "2" and empty sourceApp and openAppUrl; otherwise the switch
            // JSON is merged in when present. A failure here is only printed, and a null object is
            // sent as an empty string.
            JDJSONObject jsonParam = OpenLinkTimeManager.getInstance().getOpenJsonParam(OpenLinkTimeManager.getInstance().getLatestSequence());
            try{
                if(jsonParam == null){
                    jsonParam = new JDJSONObject();
                    jsonParam.put("coldOrHot", "2");
                    jsonParam.put("sourceApp","");
                    jsonParam.put("openAppUrl","");
                }else if(OpenLinkTimeManager.getInstance().getOpenSwitchJson()!=null){
                    jsonParam.putAll(OpenLinkTimeManager.getInstance().getOpenSwitchJson());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            JDMtaUtils.sendClickDataWithExt(BaseFrameUtil.getInstance().getCurrentMyActivity().getThisActivity(),
                    "App_Wakeup_New", (System.currentTimeMillis() - backgroundTimestamp) + "",
                    "", "", AppBackForegroundListener.class.getName(),"","",
                    jsonParam != null ? jsonParam.toString() : "",null);
        }

        // Runs when the beforeInitTip property is off or the hasInitTip preference is true. The
        // skin request belongs to this block despite its indentation.
        if (!Configuration.getBooleanProperty("beforeInitTip") || CommonBase.getJdSharedPreferences().getBoolean("hasInitTip", false)) {

            //请求title bar接口
            ThemeTitleDataController.getInstance().getThemeTitleData(2);

            DTUtil.scheduleReport();

        JDSkinSDK.getInstance().getResData(AppStateType.APP_TO_BEFORE);

            AppStartUpEventDispatcher.Holder.INSTANCE.dispatch(AppStartUpEventDispatcher.StartupStage.STAGE_BACKGROUND_TO_FOREGROUND,null);

            // A second startup stage fires 3000 ms later on the main thread, after the immediate
            // dispatch above.
            new Handler(Looper.getMainLooper()).postDelayed(new ViewHolderRunnable(AppStartUpEventDispatcher.StartupStage.STAGE_BACKGROUND_TO_FOREGROUND_WITH_DELAY, 4), 3000L);

            TTTMatchUtils.INSTANCE.requestMatchRule();
        }


    }

    /**
     * Stores the background time first so the next foreground return can measure it. It then hides
     * any pending jump info and cancels its countdown timer; both are static fields that may be
     * null and are checked before use.
     */
    @Override
    public final void onForeToBackground() {
        backgroundTimestamp=System.currentTimeMillis();
        OpenLinkTimeManager.getInstance().onForeToBackground();

        LTManager.getInstance().onLaunchLoss();
        KeplerJumpInfo jumpInfo = KeplerJumpUtils.jumpInfo;
        if (jumpInfo != null) {
            jumpInfo.isShow = false;
        }
        MyCountdownTimer countdownTimer = KeplerJumpUtils.countdownTimer;
        if (countdownTimer != null) {
            countdownTimer.cancel(4);
        }
    }
}
