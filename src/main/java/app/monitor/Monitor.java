/*
 * Collects monitoring events and decides which reach the guard listener. postInit and postSign
 * wrap their arguments in InitTask or SignTask and post them to the shared looper handler, so
 * dispatch runs on that handler's thread. dispatch checks the runtime config and filters or
 * samples by event and code, and report turns what passes into a string map. sendCount is the only
 * state kept between calls.
 */
package app.monitor;

import android.os.Handler;

import app.guard.DynamicConfig;
import app.util.HandlerHolder;

import com.jd.security.norbelor.NorbeLorConfig;
import com.jd.security.norbelor.NorbeLorRuntime;
import com.jd.security.norbelor.core.base.interfaces.IMonitor;
import com.weltetia.common.BaseApplication;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class Monitor implements IMonitor {
  /**
   * Counts -3111 results held back by dispatch; it only grows.
   */
  public int sendCount;
  /**
   * Returns silently when there is no looper holder or handler. A zero-second delay queues the
   * task to run as soon as the looper reaches it.
   */
  public void postInit(final int code, final long time) {
    HandlerHolder looperHandler = DynamicConfig.getLooperHandler();
    if (looperHandler == null) {
      return;
    }
    final InitTask task = new InitTask(this, code, time);
    final TimeUnit delayTimeUnit = TimeUnit.SECONDS;
    Handler handler = looperHandler.handler;
    if (handler != null) {
      handler.postDelayed(task, delayTimeUnit.toMillis(0L));
    }
  }


  public void postSign(final int code, final int extra, final long time) {
    HandlerHolder looperHandler = DynamicConfig.getLooperHandler();
    if(looperHandler == null) {
      return;
    }

    final SignTask task = new SignTask(this, time, code, extra);
    final TimeUnit delayTimeUnit = TimeUnit.SECONDS;
    Handler handler = looperHandler.handler;
    if (handler != null) {
      handler.postDelayed(task, delayTimeUnit.toMillis(0L));
    }
  }

  /**
   * Nothing is reported when the event is null, the runtime config is missing or monitoring is
   * off. Codes 0, -6102, -1103 and -1104 form one group below.
   */
  public void dispatch(MonitorEvent event, MonitorData data) {
    if (event == null || NorbeLorRuntime.getConfig() == null
      || !NorbeLorRuntime.getConfig().monitorEnabled) {
      return;
    }

    int needSend = 1;
    switch (event) {
      case init:
        // init is always reported, with needSend 0 for the grouped codes and 1 otherwise.
        if (data.code == 0 || data.code == -6102 || data.code == -1103 || data.code == -1104) {
          needSend = 0;
        }
        report(MonitorEvent.init, data.code, data.time, data.extra, needSend);
        break;
      case eid:
        needSend = 0;
        report(event, data.code, data.time, data.extra, needSend);
        break;
      case sign:
      case env:
      case eva:
        if (data.code != 0 && data.code != -6102 && data.code != -1103 && data.code != -1104) {
          // the first occurrences of -3111 are only counted, later ones are reported
          if (data.code == -3111 && sendCount <= 100) {
            // sendCount <= 100 holds for counts 0 through 100, so 101 occurrences are held back
            // and the 102nd onward are reported with needSend 1.
            sendCount++;
            return;
          }
          report(event, data.code, data.time, data.extra, needSend);
        } else {
          // Grouped codes are sampled: nextInt(100) yields 0 to 99, so a rate of 10 reports about
          // one in ten, 0 reports none and 100 or more reports all, each with needSend 0.
          int sendSample = NorbeLorRuntime.getConfig().monitorSampleRate;
          boolean sendSign = false;
          {
            Random random = new Random();
            random.setSeed(System.currentTimeMillis());
            int next = random.nextInt(100);
            if (next < sendSample) {
              sendSign = true;
            }
          }
          if (sendSign) {
            needSend = 0;
            report(event, data.code, data.time, data.extra, needSend);
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Sends code as "r", extra as "s" and time as "t" under the enum's name through the listener
   * cast to GuardImpl. Any throwable there, a failed cast included, is dropped.
   */
  public static void report(MonitorEvent event, int code, long time, int extra, int needSend) {
    String eventName = event.name();
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("r", Integer.toString(code));
    map.put("s", Integer.toString(extra));
    map.put("t", Long.toString(time));
    NorbeLorConfig.IJDGuard e = app.guard.DynamicConfig.getGuardListener();
    try {
      if (e != null) {
        ((BaseApplication.GuardImpl) e).reportMonitor(needSend, eventName, map);
      }
    } catch (Throwable ignored) {
    }
  }

}
