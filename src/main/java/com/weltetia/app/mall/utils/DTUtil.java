package com.weltetia.app.mall.utils;

import com.weltetia.common.utils.XTimeUtils;
import com.weltetia.sdk.threadpool.ThreadManager;

import config.ConfigSwitch;

import java.util.concurrent.Executors;

/**
 * DT工具类
 */
public final class DTUtil {

  public interface ReportListener{}

  /** Handed to the install task of the dial-test bundle, which runs the test. */
  public static final class ReportTask implements ReportListener {}
  
  /**
   * 是否需要执行DT操作的判断逻辑
   */
  public static void scheduleReport() {
    //XTime模式下不允许拨测
    //1.判断XTime模式
    if (XTimeUtils.isXTime()) {
      return;
    }
    //2.获取业务开关值
    boolean isSwitchOn = ConfigSwitch.isEnabled("performanceReporter", "netWorkDetect", "key", "0", "1");
    if(isSwitchOn) {
      ReportTask task = new ReportTask();
      // Any failure while posting is swallowed, so a report that cannot be scheduled is dropped
      // without notice.
      try {
        //3.执行上报数据
        ThreadManager.light().post(Executors.callable(new DialTestInstallTask(task)), "install_pub_provided", new NoopRunnerTaskCallback());
      } catch (Throwable ignored) {
      }
    }
  }

}
