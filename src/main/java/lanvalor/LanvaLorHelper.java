/*
 * Reads lanvalor switches from JDMobileConfig and counts startups in a file under
 * filesDir/startup. It starts SafeService once the count shows that an earlier startup was not
 * reset. recordStartup increments the count and resetSafeCount writes it back to 0, so the service
 * starts from the second recordStartup that runs with no reset in between. The started flag is set
 * by each start attempt.
 */
package lanvalor;

import android.content.Context;
import android.content.Intent;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.lanvalor.SafeService;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.Logger;
import com.tencent.tinker.loader.shareutil.ShareFileUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LanvaLorHelper {

    public static final Logger logger = new Logger(JdSdk.getInstance().getPkgType() < 1).setFixedTag("lanvalor");

    public static final AtomicBoolean pending = new AtomicBoolean(false);
    public static volatile boolean started = false;

    /**
     * The default is passed as text so the config lookup can return it unchanged. Any failure,
     * including a non-numeric value, returns def.
     */
    public static int getIntSwitch(String key, int def) {
        try {
            String value = JDMobileConfig.getInstance().getConfig("lanvalor",
                    "switch",
                    key,
                    String.valueOf(def));
            logger.d("getSwitchValue " + key + " : " + value);
            return Integer.parseInt(value);
        } catch (Throwable throwable) {
            return def;
        }
    }

    /**
     * Only the exact string "1" counts as true. Unlike getIntSwitch, exceptions from the config
     * lookup reach the caller.
     */
    public static boolean getBoolSwitch(String key, String def) {
        String value = JDMobileConfig.getInstance().getConfig("lanvalor",
                "switch",
                key,
                def);
        logger.d("getSwitchValue " + key + " : " + value);
        return "1".equals(value);
    }

    public static void resetSafeCount(Context context) {
        try {
            File safeCountDir = new File(context.getFilesDir(), "startup");
            File safeCountFile = new File(safeCountDir, "safe_count.txt");
            ShareFileUtil.writeToFile(safeCountFile, "0", false);
        } catch (Throwable t) {
            logger.e(t);
        }
    }

    public static void recordStartup(Context context) {
        try {
            if (!getBoolSwitch("autoStart", "0")) {
                //配置不允许
                return;
            }
            File safeCountDir = new File(context.getFilesDir(), "startup");
            File safeCountFile = new File(safeCountDir, "safe_count.txt");
            // -1 is the fallback read. It and 0 both write "1" without starting the service; the
            // next call then reads 1, starts the service and writes "2".
            int previousCount = ShareFileUtil.readInt(safeCountFile, -1);
            String countText;
            //已记录的计数大于0时启动安全进程并累加计数
            if (previousCount <= 0) {
                countText = "1";
            } else {
                LanvaLorHelper.startLanvaLor(context, "autoStart");
                countText = String.valueOf(previousCount + 1);
            }
            ShareFileUtil.writeToFile(safeCountFile, countText, false);
        } catch (Throwable t) {
            logger.e(t);
        }
    }

    public static void startLanvaLor(Context context, String method) {
        try {
            // Set before the intent is built, so it reads true even when startService throws.
            started = true;
            // The Exception is created only so the logger records the calling stack.
            logger.d(ProcessUtil.getProcessName(context) + " startLanvaLor", new Exception("--stack"));
            Intent intent = new Intent();
            intent.setClass(context, SafeService.class);
            intent.putExtra("startMethod", method);
            context.startService(intent);
        } catch (Throwable ex) {
            logger.e(ex);
        }
    }
}
