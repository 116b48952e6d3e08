/*
 * Runnable that carries one payload and picks a job by kind: 0 saves a string preference, 1
 * dismisses a web activity's loading dialog, and any other value runs a network quality detection.
 */
package app.cashier;

import com.weltetia.app.mall.open.JDMAWebActivity;
import com.weltetia.jdsdk.nqe.NetworkQualityDetector;

public final class ActionTask implements Runnable {
  public final int kind;
  public final Object payload;

  public ActionTask(Object object, int kind) {
    this.kind = kind;
    this.payload = object;
  }

  @Override
  public void run() {
    // The payload's type must match kind. The casts for kinds 0 and 1 sit outside any try, so a
    // mismatch throws from run; the default branch swallows its errors.
    switch (kind) {
      case 0: {
        String arg = (String) payload;
        CashierPrefs.putString("seltaNix", arg);
      }
      break;
      case 1: {
        JDMAWebActivity activity = (JDMAWebActivity) payload;
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
          try {
            activity.loadingDialog.dismissDialog();
          } catch (Throwable ignored) {

          }
        }
      }
      break;
      default: {
        try {
          ((NetworkQualityDetector) payload).detect();
        } catch (Throwable t) {

        }
      }
      break;
    }
  }
}
