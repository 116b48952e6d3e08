/*
 * Detects whether the device data saved in files/baseinfo/kn belongs to another device model or
 * predates this install, and if so wipes stored device identifiers. checkAndClearData runs at most
 * once per process and only when remote config enables it. It compares the saved model and
 * timestamp with current values and, on a mismatch, keeps the old record, rewrites the file
 * through saveBaseInfo, then clears the identifiers. reportToDra is independent and sends a given
 * string as an exception report under its own switch.
 */
package com.weltetia.app.mall.basic.dataclear;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.h;

import app.util.SelvaNexStore;

import com.jd.android.sdk.coreinfo.util.FileUtil;
import com.jd.android.sdk.oaid.OaidManager;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.utils.HuaweiDelaySwitch;
import com.weltetia.common.utils.DeviceInfoHelper;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.talos.LogX;
import com.weltetia.sdk.uuid.UUID;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 校验保存的机型数据，发现异常时清除设备标识数据
 */
public final class MigrationDataHandler {

    public static final Logger logger = LogX.createLogger(JdSdk.getInstance().getBuildConfigDebug(), "MigrationTag");
    /**
     * Set before the config check, so a process whose first call finds the switch off never
     * re-checks later.
     */
    public static final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Null until a mismatch is found; then holds the parsed rejected record.
     */
    public static JDJSONObject invalidData;

    public interface FileKeys {
    }

    /**
     * 保存的机型与当前机型不一致或保存时间早于首次安装时间一天以上时清除标识数据
     */
    public static void checkAndClearData(Context context) {
        try {
            // getAndSet lets exactly one caller proceed, even when called from several threads at
            // once.
            if (started.getAndSet(true)) {
                return;
            }
            // The default "0" keeps the whole check off unless config explicitly returns "1".
            String enable = JDMobileConfig.getInstance().getConfig("migration", "switch", "enable", "0");
            logger.i("mobile config enable: " + enable);
            if (!"1".equals(enable)) {
                return;
            }
            File oldRootFile = new File(context.getFilesDir(), "baseinfo");
            File oldSaveFile = new File(oldRootFile, "kn");
            String oldDataStr = FileUtil.readFile(oldSaveFile);
            // Content not wrapped in braces, including an empty read, is treated as no saved data
            // and only triggers a fresh save.
            if (oldDataStr.startsWith("{") && oldDataStr.endsWith("}")) {
                JDJSONObject oldData = JDJSON.parseObject(oldDataStr);
                String oldSavedModel = oldData.optString("model");
                String oldModel = BaseInfo.getCertificationModel();
                // An empty current model skips the model comparison. The timestamp rule alone
                // still fires: with first install at T, any saved t below T minus 86,400,000 ms
                // (one day) is rejected.
                if ((!TextUtils.isEmpty(oldModel) && !TextUtils.equals(oldSavedModel, oldModel)) ||
                        oldData.optLong("t") < BaseInfo.getAppFirstInstallTime() - 24 * 3600 * 1000L) {
                    logger.e("read illegal data:" + oldDataStr);
                    invalidData = oldData;
                    // Saving before clearing makes the next check read current-device data and
                    // take the legal branch.
                    saveBaseInfo(context);
                    logger.i("run clear task");
                    Context app = JdSdk.getInstance().getApplication();
                    DeviceInfoHelper.clearIds(app);
                    SelvaNexStore store = SelvaNexStore.Holder.INSTANCE;
                    SelvaNexStore.logger.e("Migration clear selvaNex");
                    FileUtil.delete(new File(app.getFilesDir(), "stream"));
                    // Dropping the in-memory value after deleting the stream file keeps the store
                    // from serving the cleared data.
                    store.selvaNex = null;
                    UUID.clearRandomUuidInFile(app);
                    OaidManager.clearOaidInFile(app);
                } else {
                    logger.d("do nothing on read legal data:" + oldDataStr);
                }
            } else {
                logger.d("no saved data");
                saveBaseInfo(context);
            }
        } catch (Throwable e) {
            logger.e(e);
        }
    }

    /**
     * 开关打开时将迁移数据上报到dra
     *
     * @param function 上报的数据
     */
    public static void reportToDra(String function) {
        // Unlike the clearing switch, reporting defaults to on and needs an explicit non-"1" value
        // to disable.
        String enable = JDMobileConfig.getInstance().getConfig("migration", "switch", "reportToDra", "1");
        logger.i(HuaweiDelaySwitch.concat("mobile config reportToDra: ", enable));
        if (!"1".equals(enable)) {
            return;
        }
        HashMap<String, String> data = h.d("errCode", "831", "function", "migration");
        data.put("postData", function);
        data.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
        ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), data);
        logger.e("report data: " + data);
    }

    /**
     * An empty model returns without writing, leaving any existing file unchanged; write failures
     * propagate and are caught by checkAndClearData.
     */
    public static void saveBaseInfo(Context context) throws Exception {
        String model = BaseInfo.getCertificationModel();
        if (TextUtils.isEmpty(model)) {
            logger.e("got empty device model");
            return;
        }

        JDJSONObject newDate = new JDJSONObject();
        newDate.put("t", System.currentTimeMillis());
        newDate.put("model", model);
        String content = newDate.toString();

        File rootFile = new File(context.getFilesDir(), "baseinfo");
        File needSavedFile = new File(rootFile, "kn");
        FileUtil.writeToFile(needSavedFile, content, false);
        logger.d("save newData:" + content);
    }
}
