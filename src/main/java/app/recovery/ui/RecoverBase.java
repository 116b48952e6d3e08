/*
 * Base for recovery screens hosted by a RecoverActivity that is held only through a weak
 * reference, so each action does nothing once the activity has been collected. Subclasses build
 * the view and implement recover. submitReport first attaches the user's feedback to the pending
 * crash report through the activity's binder. It then lowers the mode to NONE for crash types on
 * the ignore list, reads the restart intents from the launching intent and hands both on.
 */
package app.recovery.ui;

import android.content.Intent;
import android.os.Binder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.cashier.CashierLogger;

import com.weltetia.sdk.jdcrashreport.CrashService;
import com.weltetia.sdk.jdcrashreport.JDCrashReportConfig;
import com.weltetia.sdk.jdcrashreport.j;
import com.weltetia.sdk.jdcrashreport.recover.RecoverActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class RecoverBase {
  public WeakReference<RecoverActivity> activityRef;
  
  public abstract View createView(RecoverActivity recoverActivity);
  
  public final void finishActivity() {
    if (this.activityRef.get() != null)
      ((RecoverActivity)this.activityRef.get()).finish(); 
  }
  
  /**
   * Returns false when the activity is gone; otherwise the activity's own handling gives the
   * result.
   */
  public boolean onKeyEvent(int keyCode, KeyEvent event) {
    if (this.activityRef.get() != null)
      return ((RecoverActivity)this.activityRef.get()).a(keyCode, event); 
    return false;
  }
  
  public void onExit() {}
  
  public abstract void recover();
  
  public final void submitReport(String feedback, NetworkParamsBridge networkParamsBridge) {
    if (this.activityRef.get() != null) {
      RecoverActivity activity = (RecoverActivity)this.activityRef.get();
      CashierLogger.d("RecoverActivity submit, mode: " + networkParamsBridge);
      try {
        Binder binder = activity.b;
        // Posting happens only over a live binder, and any failure is swallowed so the recovery
        // steps below still run.
        if (binder != null && binder.isBinderAlive()) {
          CrashService service = activity.b.a;
          CrashService.b_2 report = CrashService.a(service);
          // Sets the report's c flag and stores the feedback as its error message before it is
          // posted.
          report.c = true;
          report.a.userErrorMsg = feedback;
          CrashService.b(service).post(CrashService.a(service));
        }
      } catch (Throwable ignored) {}
      Intent intent = activity.getIntent();
      String crashType = intent.getStringExtra("crashType");
      // Crash types whose prefix is on the configured ignore list are not recovered
      if (!TextUtils.isEmpty(crashType)) {
        JDCrashReportConfig config = j.a;
        // A missing config counts as an empty list, so no prefix can match. Empty prefixes are
        // skipped because every string starts with one. For example, prefix
        // "java.lang.OutOfMemory" matches "java.lang.OutOfMemoryError", and the first match sets
        // NONE and ends the scan.
        if ((config == null ? new ArrayList<>() : config.l()) != null) {
          JDCrashReportConfig sizeConfig = j.a;
          if ((sizeConfig == null ? new ArrayList<>() : sizeConfig.l()).size() > 0) {
            JDCrashReportConfig listConfig = j.a;
            Iterator iterator = (listConfig == null ? new ArrayList<>() : listConfig.l()).iterator();
            while (iterator.hasNext()) {
              String prefix = (String) iterator.next();
              if (!TextUtils.isEmpty(prefix) && crashType.startsWith(prefix)) {
                networkParamsBridge = NetworkParamsBridge.NONE;
                CashierLogger.d("recover ignore exception: " + prefix);
                break;
              }
            }
          }
        }
      }
      // Starts empty, so a missing or unreadable RECOVER_INTENTS extra still reaches the final
      // call with no intents.
      Intent[] intents = new Intent[0];
      try {
        if (intent.hasExtra("RECOVER_INTENTS")) {
          intents = intent.getParcelableArrayListExtra("RECOVER_INTENTS").toArray(new Intent[0]);
        }
      } catch (Throwable ignored) {}
      CashierLogger.d("RecoverActivity recovery mode: " + networkParamsBridge);
      String packageName = activity.getPackageName();
      // Refuse to recover if any intent targets a component of another package
      for (Intent recoverIntent : intents) {
        recoverIntent.setPackage(packageName);
        if (recoverIntent.getComponent() != null
            && !TextUtils.equals(packageName, recoverIntent.getComponent().getPackageName())) {
          return;
        }
      }
      // Reached only when every intent passed the package check.
      jdcrashreport.i.b_2.d(j.p(), networkParamsBridge, intents);
    }
  }
}
