/*
 * Decides whether an app disk-usage report is due, then builds and sends it on a background
 * thread. report() gates on the monitor config, the "disk_report" switch and a time window kept in
 * preferences, and records the new time before any work runs. The worker reads the app's size from
 * StorageStatsManager on API 26 and later, and calls DiskUsage.collectDiskUsage for a directory
 * breakdown when the app is large, a switch asks for it, or the API is older. It then adds device
 * and install facts and hands the map to the MonitorContext reporter. Exceptions are caught at
 * each level, so a failing step drops the report or part of it.
 */
package app.perf;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.cashier3.JdCashierHelper;
import app.config.AppConfigHelper;
import app.prilevel.PrileVelFlags;
import app.prilevel.ReportTimeStore;
import app.report.MonitorContext;
import launch.monitor.MonitorConfig;

public final class DiskReporter {
   /**
    * Used only to reach the report-time preferences; the worker takes its context from
    * JdCashierHelper.application instead.
    */
   public Application app;
   /**
    * Must be non-null for report() to do anything; the worker reads it again and falls back to
    * built-in limits if it is null by then.
    */
   public MonitorConfig config;
   /**
    * Receives the finished map; if it is null the call throws and the catch drops the report.
    */
   public MonitorContext reporter;

   public final void report() {
      Application app = this.app;
      MonitorConfig mc = this.config;
      if (mc != null) {
         try {
            String diskReport = AppConfigHelper.getPerfConfig("disk_report", "");
            // Any value other than "0", including the empty default, lets the report go ahead.
            if (!"0".equals(diskReport)) {
               int limitHour = mc.limitHour;
               long last_report_time = 0;
               try { last_report_time = ReportTimeStore.getReportTimePrefs(app).getLong("last_report_time", 0); } catch (Exception ignored) {}
               long cur_time = System.currentTimeMillis();
               // The window is limitHour hours in milliseconds: for 24 that is 24 * 3600 * 1000 =
               // 86,400,000, so a report less than a day after the stored time is skipped. A
               // missing or unreadable time defaults to 0 and so passes.
               boolean shouldReport = cur_time - last_report_time >= limitHour * 3600 * 1000L;
               try {
                  if (shouldReport && !TextUtils.isEmpty("last_report_time")) {
                     // The time is saved before the scan starts, so a scan that later fails still
                     // counts, and the next attempt waits a full window.
                     SharedPreferences.Editor editor = ReportTimeStore.getReportTimePrefs(app).edit();
                     editor.putLong("last_report_time", cur_time);
                     editor.apply();
                  }
               } catch (Exception ignored) {}

               if (shouldReport) {
                  // A new single-thread executor per report keeps the file walk off the caller's
                  // thread.
                  ExecutorService executor = Executors.newSingleThreadExecutor();
                  executor.execute(new Runnable() {
                     @Override
                     public final void run() {
                        Application context = JdCashierHelper.application;
                        MonitorConfig mcx = DiskReporter.this.config;
                        if (context != null) {
                           try {
                              int maxLevel, maxSizeMB, detailLimitSizeMB, abnormalSizeMB, checkSizeMB;
                              int reportAll;
                              if (mcx != null) {
                                 maxLevel = mcx.maxLevel;
                                 maxSizeMB = mcx.maxSizeMb;
                                 reportAll = mcx.reportAll;
                                 checkSizeMB = mcx.checkSize;
                                 abnormalSizeMB = mcx.abnormalSize;
                                 detailLimitSizeMB = mcx.detailLimitSize;
                              } else {
                                 // Built-in limits when the config is gone: depth 2, a 2048 MB
                                 // check size, a 5 MB pruning threshold, a JSON cap of 512 and a
                                 // 2048 MB abnormal size.
                                 maxLevel = 2;
                                 checkSizeMB = 2048;
                                 detailLimitSizeMB = 512;
                                 abnormalSizeMB = 2048;
                                 maxSizeMB = 5;
                                 reportAll = 0;
                              }

                              long checkSize = (long)checkSizeMB;
                              boolean disk_monitor = PrileVelFlags.enabled;
                              HashMap<String, String> report = new HashMap<String, String>();
                              long appsize = 0L;
                              if (Build.VERSION.SDK_INT >= 26) {
                                 StorageStatsManager storageStatsManager = (StorageStatsManager)context.getSystemService("storagestats");
                                 ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                                 StorageStats stats = storageStatsManager.queryStatsForUid(StorageManager.UUID_DEFAULT, applicationInfo.uid);
                                 StorageStatsUtils.logAppBytes(stats);
                                 // The platform size is data bytes plus cache bytes; code bytes
                                 // are not added.
                                 appsize = stats.getDataBytes() + stats.getCacheBytes();
                                 report.put("appsize_api", String.valueOf(appsize));
                                 if (PrileVelFlags.enabled) {
                                    StorageCacheUtils.logCacheBytes(stats);
                                 }

                                 long start = SystemClock.elapsedRealtime();
                                 // checkSize is in MB; with the default 2048 the threshold is 2048
                                 // * 1024 * 1024 = 2,147,483,648 bytes, and only a larger app gets
                                 // the walk unless the "diskdetail" switch is "1".
                                 if ((appsize - 0L) > checkSize * 1024L * 1024L) {
                                    // By parameter position, maxSizeMB becomes the pruning
                                    // threshold in MB and detailLimitSizeMB becomes the JSON
                                    // length cap.
                                    DiskUsage.collectDiskUsage(context, maxLevel, maxSizeMB, detailLimitSizeMB, report, abnormalSizeMB);
                                 } else {
                                    if ("1".equals(AppConfigHelper.getPerfConfig("diskdetail", "0"))) {
                                       DiskUsage.collectDiskUsage(context, maxLevel, maxSizeMB, detailLimitSizeMB, report, abnormalSizeMB);
                                    }
                                    // Without a walk the platform size stands in as the total, so
                                    // the field is present on this path either way.
                                    if (!report.containsKey("totalAppSize")) {
                                       report.put("totalAppSize", String.valueOf(appsize));
                                    }
                                 }

                                 long consume = SystemClock.elapsedRealtime() - start;
                                 // The value is in milliseconds, since both ends come from
                                 // elapsedRealtime.
                                 report.put("elapsedSeconds", String.valueOf(consume));
                              } else {
                                 // Before API 26 there is no per-app storage query, so the walk
                                 // always runs and its total also fills appsize_api.
                                 long startx = SystemClock.elapsedRealtime();
                                 DiskUsage.collectDiskUsage(context, maxLevel, maxSizeMB, detailLimitSizeMB, report, abnormalSizeMB);
                                 long consume = SystemClock.elapsedRealtime() - startx;
                                 report.put("elapsedSeconds", String.valueOf(consume));
                                 String totalAppSize = report.get("totalAppSize");
                                 if (!TextUtils.isEmpty(totalAppSize)) {
                                    report.put("appsize_api", totalAppSize);
                                 }
                              }

                              try {
                                 File rootFile = Environment.getDataDirectory();
                                 long totalDeviceSize = rootFile.getTotalSpace();
                                 // Used space is total minus free space on the data partition.
                                 long usedDeviceSize = totalDeviceSize - rootFile.getFreeSpace();
                                 report.put("totalDeviceSize", String.valueOf(totalDeviceSize));
                                 report.put("usedDeviceSize", String.valueOf(usedDeviceSize));
                                 JSONObject reportJson = new JSONObject(report);
                                 reportJson.toString();
                              } catch (Exception ignored) {}

                              long firstInstallTime = 0;
                              try { firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime; } catch (Exception ignored) {}
                              // Install time goes from milliseconds to whole seconds; it stays 0
                              // if the lookup failed.
                              report.put("firstInstallTime", String.valueOf(firstInstallTime/1000));
                              report.put("chId", "6");
                              report.put("typeId", "11");
                              report.put("reportAll", String.valueOf(reportAll));
                              // Seconds with the milliseconds kept as the fraction. For
                              // example, 12,345,678 ms formats as "12345.678000".
                              double occurTime = System.currentTimeMillis() / 1000.0;
                              // A US symbol set keeps the decimal separator a dot whatever the
                              // device locale.
                              DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
                              report.put("occurTime", df.format(occurTime));

                              MonitorContext monitorContext = DiskReporter.this.reporter;
                              try { monitorContext.report(report); } catch (Exception ignored) {}
                           } catch (Exception ignored) {}
                        }
                     }
                  });
                  // shutdown lets the queued task run to completion and then ends the executor's
                  // thread.
                  executor.shutdown();
               }
            }
         } catch (Exception ignored) {}
      }
   }
}
