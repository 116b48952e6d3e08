/*
 * Uncaught-exception handler that acts on crashes in the foreground main process while not already
 * in safe mode. For those it records the crash and decides whether to enter safe mode before the
 * process is killed. It builds a short stack summary from the root cause, saves the user pin and
 * cookies to a cache file, appends the summary to a crash list capped by the configured trigger
 * count, and increments a persisted safe-mode counter. All file work is best-effort. Any other
 * crash is not recorded and the process dies at once.
 */
package safemode.crash;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.mall.safemode.SafeModeConfig;
import com.weltetia.app.mall.safemode.SafeModeFileUtil;
import com.weltetia.app.mall.safemode.SafeModeManager;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.login.SafetyManager;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.File;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SafeModeCrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 主进程前台崩溃时才保护，非主进程或者后台时不保护
        if (ProcessUtil.isMainProcess() && ProcessUtil.isForeground()) {
            SafeModeManager safeModeManager = SafeModeManager.Holder.INSTANCE;
            if (!safeModeManager.inSafeMode) {
                StringBuilder crashInfo = new StringBuilder();
                try {
                    // Walks to the innermost cause so the summary names the root failure rather
                    // than its wrappers.
                    while (e.getCause() != null) {
                        e = e.getCause();
                    }
                    crashInfo.append(e).append("\n");

                    StackTraceElement[] stackTraceElements = e.getStackTrace();
                    if (stackTraceElements != null) {
                        // 最多记录 30 行堆栈
                        int max = 30;
                        for (StackTraceElement stackTraceElement : stackTraceElements) {
                            if (max <= 0) {
                                break;
                            }
                            max--;
                            crashInfo.append(stackTraceElement.toString()).append("\n");
                        }
                    }

                } catch (Throwable ignored) {
                }

                String crashStack = crashInfo.toString();
                // Both flags are set before any file work, so they are raised even if later writes
                // fail.
                safeModeManager.crashed = true;
                safeModeManager.crashFlag.set(true);
                if (!TextUtils.isEmpty(crashStack)) {
                    // 只保留最后一个 "---" 之后的内容
                    int lastIndexOf = crashStack.lastIndexOf("---");
                    if (-1 != lastIndexOf) {
                        crashStack = crashStack.substring(lastIndexOf);
                        if (crashStack.length() > 300) {
                            crashStack = crashStack.substring(3, 300);
                        }
                    }
                    // File names include the app version code, so each version keeps its own crash
                    // and cache files in the cache directory.
                    if (safeModeManager.crashInfoFile == null) {
                        Context application = JdSdk.getInstance().getApplication();
                        safeModeManager.crashInfoFile = new File(application.getCacheDir() + "/safe_mode_crashinfo_"
                                + BaseInfo.getAppVersionCode() + ".dat");
                    }
                    try {
                        if (safeModeManager.cacheFile == null) {
                            Context application = JdSdk.getInstance().getApplication();
                            safeModeManager.cacheFile = new File(application.getCacheDir() + "/safe_mode_cache_"
                                    + BaseInfo.getAppVersionCode() + ".dat");
                        }
                        JSONObject cache = SafeModeFileUtil.readJsonFile(safeModeManager.cacheFile);
                        String userPin = LoginUserBase.getUserPin();
                        boolean changed;
                        // changed tracks whether a pin or cookies were found, and the cache file
                        // is rewritten only then.
                        if (!TextUtils.isEmpty(userPin)) {
                            cache.put("p", userPin);
                            changed = true;
                        } else {
                            changed = false;
                        }
                        String cookies = SafetyManager.getCookies();
                        if (!TextUtils.isEmpty(cookies)) {
                            cache.put("c", cookies);
                            changed = true;
                        }
                        if (changed) {
                            String cacheJson = cache.toString();
                            SafeModeFileUtil.writeFileText(safeModeManager.cacheFile, cacheJson);
                        }
                    } catch (Throwable ignored) {
                    }
                    JSONObject crashRecord = SafeModeFileUtil.readJsonFile(safeModeManager.crashInfoFile);
                    try {
                        JSONObject crashItem = new JSONObject();
                        crashItem.put("time",
                                new SimpleDateFormat("MM-dd HH:mm:ss").format(Long.valueOf(System.currentTimeMillis())));
                        crashItem.put("stack", crashStack);
                        JSONArray crashArray = crashRecord.optJSONArray("crashArray");
                        if (crashArray == null) {
                            crashArray = new JSONArray();
                        }
                        // 超过触发次数时移除最早的记录
                        while (crashArray.length() >= SafeModeConfig.Holder.INSTANCE.getConfig().triggerCount) {
                            if (crashArray.length() > 0) {
                                crashArray.remove(0);
                            }
                        }
                        crashArray.put(crashItem);
                        crashRecord.put("crashArray", crashArray);
                        String crashJson = crashRecord.toString();
                        SafeModeFileUtil.writeFileText(safeModeManager.crashInfoFile, crashJson);
                    } catch (Throwable ignored) {
                    }
                }
                JSONObject countRecord = SafeModeFileUtil.readJsonFile(safeModeManager.countFile);
                try {
                    countRecord.put("safeModeCount", countRecord.optInt("safeModeCount", 0) + 1);
                    String countJson = countRecord.toString();
                    // The counter write holds the manager's lock, so it is serialized against
                    // other code that locks the manager.
                    synchronized (safeModeManager) {
                        SafeModeFileUtil.writeFileText(safeModeManager.countFile, countJson);
                    }
                } catch (Throwable ignored) {
                }

                // Safe mode is entered only when the crash happens before the SDK reports app
                // initialization and the manager's own rule agrees.
                if (!JdSdk.getInstance().appInitialized() && SafeModeManager.Holder.INSTANCE.shouldEnterSafeMode()) {
                    SafeModeManager.enterSafeMode();
                }
            }
        }

        // Reached on every path, so the handler never returns normally to the crashing thread.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
