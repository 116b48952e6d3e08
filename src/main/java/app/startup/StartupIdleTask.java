/*
 * Startup task that passes startup-source data on. init takes and clears the shared
 * AppStartUtil.mtaData and posts it with CcTask to the light pool. fillMtaData fills such a record
 * from the start intent, and reportStartupSource sends a map through ExceptionReporter and can log
 * it.
 */
package app.startup;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jd.framework.json.JDJSON;
import com.jd.security.tee2.CcTask;
import com.weltetia.app.mall.AppStartUtil;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@JDInitTaskAnno(name = "StartupIdleTask")
public final class StartupIdleTask implements JDInitTask {

    /**
     * Copies the start intent into data; String.valueOf turns a null bounds, URI or component into
     * the text "null".
     */
    public static void fillMtaData(AppStartUtil.MtaData data) {
        Intent intent = AppStartUtil.getStartIntent();
        if (intent != null) {
            data.haveIntent = true;
            data.sourceBounds = String.valueOf(intent.getSourceBounds());
            data.uri = String.valueOf(intent.getData());
            data.component = String.valueOf(intent.getComponent());
            data.intentExtra = intent.getExtras();
            // Intent.getIdentifier exists only from API 29, so identifier and package stay unset
            // on older devices.
            if (Build.VERSION.SDK_INT >= 29) {
                data.mIdentifier = intent.getIdentifier();
                data.mSenderPackageName = intent.getPackage();
            }
        } else {
            data.haveIntent = false;
        }
    }

    public static void reportStartupSource(Application context, String postData) {
        HashMap map = androidx.collection.h.d("errCode", "831", "function", "source");
        map.put("postData", postData);
        map.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
        ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), map);
        Logger logger = AppStartUtil.LOGGER;
        // Checking isEnableLog first avoids building the process name and JSON string when logging
        // is off.
        if (logger.isEnableLog()) {
            logger.d(ProcessUtil.getProcessName(context) + " report startup source Data: " + JDJSON.toJSONString(map));
        }
    }

    @Override
    public void init(Context context) {
        // Reading and then nulling the shared field posts each stored record once; a later init
        // with nothing newly stored returns.
        AppStartUtil.MtaData data = AppStartUtil.mtaData;
        AppStartUtil.mtaData = null;
        if (data == null) return;
        ThreadManager.light().post(new CcTask(data, 2));
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
