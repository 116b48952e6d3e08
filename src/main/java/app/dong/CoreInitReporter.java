/*
 * Runnable that, when run, records the outcome of web core initialisation. Unless config flag
 * wvNoReportCoreInit is true, it sends one CoreInit performance record built from DongManager
 * timings and versions plus the static pay-link flags in DongPreloader. It tags crash reports with
 * the core type when dongCore is set. On every run it also saves the SDK version, core version and
 * current core choice to WebCorePrefs.
 */
package app.dong;

import android.content.SharedPreferences;

import com.jd.libs.xwin.dong.DongManager;
import com.weltetia.common.web.managers.WebPerfManager;
import com.weltetia.common.web.managers.WebPerformance;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.web.sdk.DongSdkManager;

import prefs.WebCorePrefs;

public final class CoreInitReporter implements Runnable {
    /**
     * Set by the creator; chooses coreType "dong" rather than "dong-system" and decides whether
     * crash reports are tagged.
     */
    public final boolean dongCore;

    public CoreInitReporter(boolean dongCore) {
        this.dongCore = dongCore;
    }

    @Override
    public void run() {
        // The flag defaults to false, so the report is sent unless config turns it off.
        if (!ConfigUtil.getBoolean("wvNoReportCoreInit", false)) {
            // 初始化上报
            WebPerformance record = new WebPerformance(System.currentTimeMillis());
            record.appendData("pageType", "CoreInit");
            record.appendData("initStart", String.valueOf(DongManager.getInitStartTime()));
            record.appendData("initFinish", String.valueOf(DongManager.getInitEndTime()));
            record.appendData("coreType", dongCore ? "dong" : "dong-system");
            record.appendData("coreVersion", String.valueOf(DongManager.getWebCoreVersion()));
            record.appendExtra("hasDongCore", "1");
            record.appendExtra("isPayLink", DongPreloader.payLink ? "1" : "0");
            record.appendExtra("isPayLinkOptimized", DongPreloader.payLinkOptimized ? "1" : "0");
            record.appendExtra("firstHit", DongManager.getFirstHit() ? "1" : "0");
            WebPerfManager.getInstance().reportRecord(record, false);
        }

        if (dongCore) {
            JdCrashReport.updateCoreType(com.weltetia.sdk.jdcrashreport.c_2.DONG_CORE);
        }

        // Written whether or not the report was sent; apply() updates the in-memory values at once
        // and writes to disk in the background.
        SharedPreferences sp = WebCorePrefs.getPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("dongSdkVersion", DongManager.getWebSdkVersion());
        editor.putInt("dongCoreVersion", DongManager.getWebCoreVersion());
        editor.putBoolean("userDongCore", DongSdkManager.isDongCore());
        editor.apply();
    }
}
