/*
 * Runs one of three startup jobs chosen by type. Type 0 posts a crash upload task when uploading
 * is enabled, and type 1 calls ReactInstanceManager.a(). Any other value looks up a web cookie,
 * logs how long that took, then preloads the "outer" container class.
 */
package com.weltetia.sdk.jdcrashreport;

import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.utils.CookieManager;
import com.weltetia.common.web.ui.CommonPreloadHelper;
import com.zenvevik.core.react.ReactInstanceManager;

import app.crash.AsyncExecutor;
import jdcrashreport.core.CrashUploader;

public final class PreloadTask implements Runnable
{

    public final int type;

    public PreloadTask(int type)
    {
        this.type = type;
    }

    @Override // java.lang.Runnable
    public final void run()
    {
        int type = this.type;
        if (type == 0) {
            if (CrashReportManager.isUploadEnabled()) {
                // The upload task is posted while holding the CrashUploader class lock.
                synchronized (CrashUploader.class) {
                    AsyncExecutor.post(new CrashUploader.UploadTask());
                }
            }
            return;
        }
        if (type == 1) {
            ReactInstanceManager.a();
            return;
        }
        // Failures here are swallowed. The logged time covers only the cookie lookup, not the
        // class preload.
        try {
            long currentTimeMillis = System.currentTimeMillis();
            CookieManager.getInstance().getCookie("https://hybridtest-pro.shop.example");
            XLog.d("DongHybridTask", "CookieManager结束, 预热耗时：" + (System.currentTimeMillis() - currentTimeMillis));
            CommonPreloadHelper.preloadContainerClass("outer");
        } catch (Exception ignored) {
        }
    }
}
