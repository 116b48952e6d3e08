/*
 * Implements the platform analytics and image-control interfaces on top of the app's own
 * utilities, with a singleton returned by getInstance. The tracking calls that have bodies pass
 * their arguments unchanged to the JDMtaUtils method of the same name. getThisPageInfo reads the
 * newest entry of PageTrace.pageStack, and needNoImage defers to NoImageUtils. The static log
 * helpers route through whatever ILog DependInitializer currently supplies.
 */
package app.aura.config;

import android.content.Context;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.log.ILog;
import com.jd.mobile.image.config.IImageController;
import com.weltetia.common.utils.NoImageUtils;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.platform.lib.openapi.mta.IJDMtaUtils;

import java.util.HashMap;
import java.util.NoSuchElementException;

import page.trace.PageTrace;

public final class MtaBridge implements IJDMtaUtils, IImageController {
    public static MtaBridge instance ;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static MtaBridge getInstance(){
        if(instance == null){
            instance = new MtaBridge();
        }

        return instance;
    }
    /**
     * Eight-argument overload, which forwards to JDMtaUtils with the same argument order.
     */
    @Override
    public void sendCommonData(Context pContext, String pEvent, String pageid, String pageParam, Object pReferPage, String pSkuid, String pShopId, String pOrderId) {
        JDMtaUtils.sendCommonData(pContext,pEvent,pageid,pageParam,pReferPage,pSkuid,pShopId,pOrderId);
    }

    @Override
    public void onClickWithPageId(@org.jetbrains.annotations.Nullable Context p0, @org.jetbrains.annotations.Nullable String p1, @org.jetbrains.annotations.Nullable String p2, @org.jetbrains.annotations.Nullable String p3, @org.jetbrains.annotations.Nullable String p4) {
    }

    /**
     * Forwards the pack-order page value to JDMtaUtils unchanged.
     */
    @Override
    public void onSavePackOrderPage(@org.jetbrains.annotations.Nullable String p0) {
        JDMtaUtils.onSavePackOrderPage(p0);
    }

    @Override
    public void onSaveProductOrderPage(@org.jetbrains.annotations.Nullable String p0) {
        JDMtaUtils.onSaveProductOrderPage(p0);
    }

    @Override
    public void onSaveProductOrderPageWithSkuTag(@org.jetbrains.annotations.Nullable String p0, @org.jetbrains.annotations.Nullable String p1) {
        JDMtaUtils.onSaveProductOrderPageWithSkuTag(p0,p1);
    }

    /**
     * Nine-argument overload, which forwards to the JDMtaUtils overload of the same arity. The
     * parameter positions must stay aligned with it.
     */
    @Override
    public void sendCommonData(@org.jetbrains.annotations.Nullable Context p0, @org.jetbrains.annotations.Nullable String p1, @org.jetbrains.annotations.Nullable String p2, @org.jetbrains.annotations.Nullable String p3, @org.jetbrains.annotations.Nullable Object p4, @org.jetbrains.annotations.Nullable String p5, @org.jetbrains.annotations.Nullable String p6, @org.jetbrains.annotations.Nullable String p7, @org.jetbrains.annotations.Nullable String p8) {
        JDMtaUtils.sendCommonData(p0,p1,p2,p3,p4,p5,p6,p7,p8);
    }

    @Override
    public void sendCommonDataForPromotionListPage(@org.jetbrains.annotations.Nullable Context p0, @org.jetbrains.annotations.Nullable String p1, @org.jetbrains.annotations.Nullable String p2, @org.jetbrains.annotations.Nullable String p3, @org.jetbrains.annotations.Nullable Object p4, @org.jetbrains.annotations.Nullable String p5, @org.jetbrains.annotations.Nullable Class<?> p6, @org.jetbrains.annotations.Nullable String p7, @org.jetbrains.annotations.Nullable String p8) {
    }

    @Override
    public void sendCommonDataWithExt(@org.jetbrains.annotations.Nullable Context p0, @org.jetbrains.annotations.Nullable String p1, @org.jetbrains.annotations.Nullable String p2, @org.jetbrains.annotations.Nullable String p3, @org.jetbrains.annotations.Nullable Object p4, @org.jetbrains.annotations.Nullable String p5, @org.jetbrains.annotations.Nullable String p6, @org.jetbrains.annotations.Nullable String p7, @org.jetbrains.annotations.Nullable String p8, @org.jetbrains.annotations.Nullable String p9, @org.jetbrains.annotations.Nullable HashMap<String, String> p10) {
    }

    @Override
    public void sendPagePv(@org.jetbrains.annotations.Nullable Context p0, @org.jetbrains.annotations.Nullable Object p1, @org.jetbrains.annotations.Nullable String p2, @org.jetbrains.annotations.Nullable String p3, @org.jetbrains.annotations.Nullable String p4) {
    }



    /**
     * Returns the newest page recorded in PageTrace.pageStack. It returns an empty string when
     * getLast throws NoSuchElementException on an empty stack, or when the last entry is null, so
     * callers never receive null.
     */
    @Override
    public String getThisPageInfo() {
        String info = "";
        String stackInfo = "";
        try {
            stackInfo = PageTrace.pageStack.getLast();
        } catch (NoSuchElementException e) {
        }
        if (stackInfo != null) {
            info = stackInfo;
        }
        return info;
    }

    /**
     * The image-saving decision comes entirely from NoImageUtils.
     */
    @Override
    public boolean needNoImage() {
        return NoImageUtils.needNoImage();
    }


    /**
     * Logging is skipped silently when DependInitializer has no ILog, so this can be called before
     * that logger is set up.
     */
    public static void logDebug(String tag, String msg) {
        ILog log = DependInitializer.getLog();
        if (log != null) {
            log.d(tag, msg);
        }
    }

    /**
     * Error-level counterpart of logDebug, with the same rule of doing nothing when no ILog is
     * available.
     */
    public static void logError(String tag, String msg) {
        ILog log = DependInitializer.getLog();
        if (log != null) {
            log.e(tag, msg);
        }
    }
}
