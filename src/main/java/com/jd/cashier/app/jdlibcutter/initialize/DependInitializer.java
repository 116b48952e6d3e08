/*
 * Gives the cashier its service implementations through static getters of three kinds. Some build
 * a cashier-side class on their first call and keep it in a volatile field. Some hand back
 * whatever NorteNorImplManager returns at that moment. The rest return null on every call. There
 * is no setter, so the answers are fixed by this class, and a caller must check for null before
 * using a result.
 */
package com.jd.cashier.app.jdlibcutter.initialize;

import com.jd.cashier.app.jdlibcutter.impl.dialog.CashierDialog;
import com.jd.cashier.app.jdlibcutter.impl.log.CashierLog;
import com.jd.cashier.app.jdlibcutter.impl.mobileconfig.JDCashierMobileConfig;
import com.jd.cashier.app.jdlibcutter.impl.mta.CashierSpmMta;
import com.jd.cashier.app.jdlibcutter.impl.pay.JDPay;
import com.jd.cashier.app.jdlibcutter.impl.thread.CashierThreadPool;
import com.jd.cashier.app.jdlibcutter.impl.toast.CashierToast;
import com.jd.cashier.app.jdlibcutter.protocol.config.IConfig;
import com.jd.cashier.app.jdlibcutter.protocol.job.IRouterToFinishJob;
import com.jd.cashier.app.jdlibcutter.protocol.log.ILog;
import com.jd.cashier.app.jdlibcutter.protocol.login.ILogin;
import com.jd.cashier.app.jdlibcutter.protocol.lsmode.ILargeScreenMode;
import com.jd.cashier.app.jdlibcutter.protocol.mobileconfig.IMobileConfig;
import com.jd.cashier.app.jdlibcutter.protocol.monitor.IExceptionMonitor;
import com.jd.cashier.app.jdlibcutter.protocol.monitor.IPerfMonitor;
import com.jd.cashier.app.jdlibcutter.protocol.mta.IMta;
import com.jd.cashier.app.jdlibcutter.protocol.mta.ISpmMta;
import com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay.IJDPay;
import com.jd.cashier.app.jdlibcutter.protocol.pay.wxpay.IWXPay;
import com.jd.cashier.app.jdlibcutter.protocol.privacy.IPrivacy;
import com.jd.cashier.app.jdlibcutter.protocol.risk.IRisk;
import com.jd.cashier.app.jdlibcutter.protocol.router.ICashierRouter;
import com.jd.cashier.app.jdlibcutter.protocol.router.IInnerRouter;
import com.jd.cashier.app.jdlibcutter.protocol.router.IOrderRouter;
import com.jd.cashier.app.jdlibcutter.protocol.router.IOuterRouter;
import com.jd.cashier.app.jdlibcutter.protocol.router.IWebRouter;
import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.IStackManager;
import com.jd.cashier.app.jdlibcutter.protocol.talritia.ITalriTia;
import com.jd.cashier.app.jdlibcutter.protocol.thread.IThreadPool;
import com.jd.cashier.app.jdlibcutter.protocol.ui.dialog.IDialog;
import com.jd.cashier.app.jdlibcutter.protocol.ui.errorview.IErrorView;
import com.jd.cashier.app.jdlibcutter.protocol.ui.title.IThemeTitle;
import com.jd.cashier.app.jdlibcutter.protocol.ui.title.ITitleChangeEventCreator;
import com.jd.cashier.app.jdlibcutter.protocol.ui.toast.IToast;
import com.weltetia.app.mall.bundle.nortenor.protocol.manager.NorteNorImplManager;

/**
 * Where the cashier finds the host's services. A getter answers the host implementation that this
 * tree holds (created on first use and kept), or null where the tree holds none; every caller
 * treats null as "service absent" and skips the step.
 */
public class DependInitializer {

    /**
     * Each field holds the instance its getter built on first call; volatile makes an instance
     * stored on one thread visible to readers on others.
     */
    private static volatile IJDPay sJDPay;
    private static volatile IMobileConfig sMobileConfig;
    private static volatile IThreadPool sThreadPool;
    private static volatile ILog sLog;
    private static volatile IToast sToast;
    private static volatile IDialog sDialog;
    private static volatile ISpmMta sSpmMta;

    /**
     * Only static access is meant, so no instance is made.
     */
    private DependInitializer() {
    }

    /**
     * There is no outer router here, so this answers null.
     */
    public static IOuterRouter getRouter() {
        return null;
    }

    /**
     * Asks NorteNorImplManager on each call instead of keeping the result, so whatever the manager
     * holds then is returned, null included.
     */
    public static IWebRouter getWebRouter() {
        return NorteNorImplManager.getWebRouter();
    }

    /**
     * Same pass-through to the manager as the web router.
     */
    public static IInnerRouter getInnerRouter() {
        return NorteNorImplManager.getInnerRouter();
    }

    /**
     * No privacy service here, so this answers null.
     */
    public static IPrivacy getPrivacy() {
        return null;
    }

    /**
     * No finish job here, so this answers null.
     */
    public static IRouterToFinishJob getRouterToFinishJob() {
        return null;
    }

    /**
     * The first call builds the CashierThreadPool and later calls reuse it, so every job pushed
     * straight to it runs one after another on its one worker thread.
     */
    public static IThreadPool getThreadPool() {
        if (sThreadPool == null) {
            sThreadPool = new CashierThreadPool();
        }
        return sThreadPool;
    }

    /**
     * CashierLog keeps no state, so one shared instance serves all tags.
     */
    public static ILog getLog() {
        if (sLog == null) {
            sLog = new CashierLog();
        }
        return sLog;
    }

    /**
     * Answers null.
     */
    public static ITalriTia getTalriTia() {
        return null;
    }

    /**
     * No stack manager here, so this answers null.
     */
    public static IStackManager getStackManager() {
        return null;
    }

    /**
     * Same build-on-first-call pattern, with JDCashierMobileConfig.
     */
    public static IMobileConfig getMobileConfig() {
        if (sMobileConfig == null) {
            sMobileConfig = new JDCashierMobileConfig();
        }
        return sMobileConfig;
    }

    /**
     * No IWXPay implementation here, so this answers null.
     */
    public static IWXPay getWXPay() {
        return null;
    }

    /**
     * Resource toasts from this instance need a caller context; text toasts take JdSdk's
     * application context.
     */
    public static IToast getToast() {
        if (sToast == null) {
            sToast = new CashierToast();
        }
        return sToast;
    }

    /**
     * Its create methods go to JDDialogFactory; the listener setters ignore any dialog that is not
     * a JDDialog.
     */
    public static IDialog getDialog() {
        if (sDialog == null) {
            sDialog = new CashierDialog();
        }
        return sDialog;
    }

    /**
     * Pass-through to the manager, not kept.
     */
    public static ITitleChangeEventCreator getTitleChangeEventCreator() {
        return NorteNorImplManager.getTitleChangeEventCreator();
    }

    /**
     * Pass-through to the manager, not kept.
     */
    public static IThemeTitle getThemeTitle() {
        return NorteNorImplManager.getThemeTitle();
    }

    /**
     * Built on first call, like the thread pool.
     */
    public static IJDPay getJDPay() {
        if (sJDPay == null) {
            sJDPay = new JDPay();
        }
        return sJDPay;
    }

    /**
     * Answers null.
     */
    public static IConfig getSdkConfig() {
        return null;
    }

    /**
     * Answers null.
     */
    public static IExceptionMonitor getExceptionMonitor() {
        return null;
    }

    /**
     * Answers null, like the exception monitor.
     */
    public static IExceptionMonitor getExcodeMonitor() {
        return null;
    }

    /**
     * Answers null.
     */
    public static IRisk getRisk() {
        return null;
    }

    /**
     * Answers null.
     */
    public static ILargeScreenMode getLargeScreenMode() {
        return null;
    }

    /**
     * This reporter forwards only eventExt, for both clicks and exposures.
     */
    public static ISpmMta getSpmMta() {
        if (sSpmMta == null) {
            sSpmMta = new CashierSpmMta();
        }
        return sSpmMta;
    }

    /**
     * Answers null.
     */
    public static IPerfMonitor getPerfMonitor() {
        return null;
    }

    /**
     * Plain MTA reporting comes from the manager, while SPM reporting uses getSpmMta's own class.
     */
    public static IMta getMta() {
        return NorteNorImplManager.getMta();
    }

    /**
     * No login service here, so this answers null.
     */
    public static ILogin getLogin() {
        return null;
    }

    /**
     * Answers null.
     */
    public static IErrorView getErrorView() {
        return null;
    }

    /**
     * Answers null.
     */
    public static ICashierRouter getCashierRouter() {
        return null;
    }

    /**
     * Answers null, like the other routers except the web and inner ones.
     */
    public static IOrderRouter getOrderRouter() {
        return null;
    }
}
